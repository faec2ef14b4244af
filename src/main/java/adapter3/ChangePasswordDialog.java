/*
 * Lets the signed-in user enter the current password, a new one and its confirmation, checks the
 * new password against local rules, and hands a valid request to PasswordChangeTask. onCreate sets
 * up the window, opens the database helper and reads the login name. bindViews then wires the
 * input filters, the eye-icon toggles and the two buttons. The OK button runs
 * submitPasswordChange, which either shows every collected error in one alert or starts the task
 * with this dialog as its PasswordChangeListener. A reported success leads to a confirmation alert
 * whose OK button opens SSOLoginActivity.
 */
package adapter3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.SSOLoginInfo;
import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.model.Agency;
import app.model.CipherKeys;
import app.sync.AesCipher;
import app.sync.AppUtils;

import listener.PasswordChangeListener;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public class ChangePasswordDialog extends Dialog implements PasswordChangeListener {
    private Activity activity;
    /**
     * Opened in onCreate; submitPasswordChange uses it to load the SSO login info and the selected
     * agency.
     */
    private AppDatabaseHelper changePasswordClient;
    private String currentHint = CipherKeys.primaryKey;
    private String newHint = CipherKeys.ivValue;
    /**
     * Each flag is true while its field shows plain text. The toggle methods flip them, and
     * bindViews resets all three to false.
     */
    boolean currentVisible = false, newVisible = false, confirmVisible = false;
    /**
     * Created in onCreate; if the AesCipher constructor throws, the exception is only printed and
     * the field stays null.
     */
    private AesCipher cipher;

    public ChangePasswordDialog(Activity activity) {
        super(activity, R.style.Theme_appcompat_dialog);
        // Only stores the activity, because the views don't exist until onCreate sets the content.
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Requested before setContentView because Android rejects window features requested
            // after content is added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.colorTransparent));
            setContentView(R.layout.dialog_change_password);
            // ADJUST_RESIZE makes the dialog window resize when the soft keyboard opens instead of
            // being covered by it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


            // A failure to build the cipher is printed and setup continues.
            try {
                cipher = new AesCipher();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
            changePasswordClient = new AppDatabaseHelper(activity, 74);
            // The login name comes from the application's GlobalData billing info. It is later
            // passed as the task's first argument and used in the username rule.
            String loginName = ((GlobalData) activity.getApplicationContext()).getBillingInfo().patientName;
            bindViews(loginName);
        } catch (Exception e) {
            // Any failure in setup is only printed, and the dialog still shows; if the failure
            // comes before bindViews, the buttons have no listeners.
            e.printStackTrace();
        }
    }

    /**
     * Replaces all of the field's filters with a single bracket filter and sets no length cap.
     */
    private void restrictCharacters(EditText editText) {
        try {
            InputFilter filter = (source, start, end, dest, dstart, dend) -> filterAngleBrackets(source, start, end, dest, dstart, dend);
            editText.setFilters(new InputFilter[]{filter});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restrictPasswordInput(EditText editText) {
        try {
            // The 16-character LengthFilter runs before the bracket filter, and setFilters
            // replaces any length limit set in the layout.
            InputFilter passwordLengthFilter = new InputFilter.LengthFilter(16);
            InputFilter customFilter = (source, start, end, dest, dstart, dend) ->
                    filterAngleBracketsWithLength(source, start, end, dest, dstart, dend);
            editText.setFilters(new InputFilter[]{passwordLengthFilter, customFilter});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static CharSequence filterAngleBrackets(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
        // Under InputFilter, returning "" discards the inserted text and null keeps it. The
        // insertion is dropped only when the whole inserted text is a substring of "<>", such as a
        // typed "<" or ">". Pasted text like "a<b" has other characters, so it is kept unchanged.
        if (sequence != null && "<>".contains("" + sequence)) {
            return "";
        }
        return null;
    }

    /**
     * Same test as filterAngleBrackets; the length limit comes from the LengthFilter placed before
     * it.
     */
    private static CharSequence filterAngleBracketsWithLength(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
        if (sequence != null && "<>".contains("" + sequence)) {
            return "";
        }
        return null;
    }
    private void bindViews(String loginName) {
        EditText etCurrentPassword = findViewById(R.id.emar_currentPassEditText);
        EditText etNewPassword = findViewById(R.id.emar_currentNewPassEditText);
        EditText etConfirmPassword = findViewById(R.id.emar_currentConfirmPassEditText);

        ImageView ivCurrentPassVisible = findViewById(R.id.current_passwordVisible);
        ImageView ivNewPassVisible = findViewById(R.id.new_passwordVisible);
      ImageView ivConfirmPassVisible = findViewById(R.id.confirm_passwordVisible);

        // Reset so that each toggle's first tap on a non-empty field reveals that field.
        currentVisible = false;
        newVisible = false;
        confirmVisible = false;


        // The current-password field gets only the bracket filter, while the new and confirm
        // fields also get the 16-character cap.
        restrictCharacters(etCurrentPassword);
        restrictPasswordInput(etNewPassword);
        restrictPasswordInput(etConfirmPassword);


        // Each icon toggles only its own field and flag; the lambdas capture the local views.
        ivCurrentPassVisible.setOnClickListener(v -> toggleCurrentVisibility(etCurrentPassword, ivCurrentPassVisible, v));
        ivNewPassVisible.setOnClickListener(v -> toggleNewVisibility(etNewPassword, ivNewPassVisible, v));
        ivConfirmPassVisible.setOnClickListener(v -> toggleConfirmVisibility(etConfirmPassword, ivConfirmPassVisible, v));

        TextView btnDialogCancel = findViewById(R.id.textViewNo);
        TextView btnDialogOk = findViewById(R.id.textViewYes);

        btnDialogCancel.setOnClickListener(v -> onCancel(v));
        btnDialogOk.setOnClickListener(v -> submitPasswordChange(etCurrentPassword, etNewPassword, etConfirmPassword, loginName, v));
    }

    private void toggleCurrentVisibility(EditText etCurrentPassword, ImageView ivCurrentPassVisible, View v) {
        // On an empty field a tap only makes the field focusable, leaving its flag and icon
        // unchanged.
        if (etCurrentPassword.getText().toString().isEmpty()) {
            etCurrentPassword.setFocusable(true);
        } else if (!currentVisible) {
            ivCurrentPassVisible.setImageResource(R.drawable.ic_eyeslash);
            // A null transformation shows plain text, and the next line puts the cursor after the
            // last character once the transformation is swapped.
            etCurrentPassword.setTransformationMethod(null);
            etCurrentPassword.setSelection(etCurrentPassword.getText().length());
            currentVisible = true;
        } else {
            ivCurrentPassVisible.setImageResource(R.drawable.ic_eye_view);
            etCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
            etCurrentPassword.setSelection(etCurrentPassword.getText().length());
            currentVisible = false;
        }
    }

    /**
     * Same three-way logic as toggleCurrentVisibility, applied to the new-password field and
     * newVisible.
     */
    private void toggleNewVisibility(EditText etNewPassword, ImageView ivNewPassVisible, View v) {
        if (etNewPassword.getText().toString().isEmpty()) {
            etNewPassword.setFocusable(true);
        } else if (!newVisible) {
            ivNewPassVisible.setImageResource(R.drawable.ic_eyeslash);
            etNewPassword.setTransformationMethod(null);
            etNewPassword.setSelection(etNewPassword.getText().length());
            newVisible = true;
        } else {
            ivNewPassVisible.setImageResource(R.drawable.ic_eye_view);
            etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
            etNewPassword.setSelection(etNewPassword.getText().length());
            newVisible = false;
        }
    }

    /**
     * Same three-way logic as toggleCurrentVisibility, applied to the confirm field and
     * confirmVisible.
     */
    private void toggleConfirmVisibility(EditText etConfirmPassword, ImageView ivConfirmPassVisible, View v) {
        if (etConfirmPassword.getText().toString().isEmpty()) {
            etConfirmPassword.setFocusable(true);
        } else if (!confirmVisible) {
            ivConfirmPassVisible.setImageResource(R.drawable.ic_eyeslash);
            etConfirmPassword.setTransformationMethod(null);
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());
            confirmVisible = true;
        } else {
            ivConfirmPassVisible.setImageResource(R.drawable.ic_eye_view);
            etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());
            confirmVisible = false;
        }
    }

    private void onCancel(View v) {
        dismiss();
    }

    private void submitPasswordChange(EditText etCurrentPassword, EditText etNewPassword,
                                      EditText etConfirmPassword, String loginName, View v)
    {
        List<String> errorMessages = new ArrayList<>();

        // All three values are trimmed, so leading or trailing spaces are neither checked nor
        // sent.
        String currentPassword = etCurrentPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        // Loaded before validation because the name rule needs the first and last names; the
        // result must not be null when that rule is reached.
        SSOLoginInfo loginInfo = changePasswordClient.loadSsoLoginInfo();

        // The current-password check and the confirm checks stand apart from the new-password
        // chain, so one submit can report up to three messages.
        if (currentPassword.equals("")) {
            errorMessages.add("Please enter current password");
        }

        // Stays true only if the new password passes every rule below. The confirm mismatch is
        // checked only then, so a bad new password isn't also reported as a mismatch.
        Boolean hasError = true;

        // The rules form an else-if chain, so only the first failing rule is reported. For
        // example, "abc" fails the 8-character rule, and the digit and case rules are never
        // reached.
        if (newPassword.equals("")) {
            errorMessages.add("Please enter new password");
            hasError = false;
        } else if (newPassword.length() < 8) {
            errorMessages.add("New password should contain at least 8 characters");
            hasError = false;
        } else if (newPassword.matches("\\b([a-zA-Z0-9])\\1\\1+\\b")) {
            errorMessages.add("New password should not contain repeating character");
            hasError = false;
        } else if (!newPassword.matches(".*\\d.*")) {
            errorMessages.add("New password should contain number");
            hasError = false;
        } else if (newPassword.equals(currentPassword)) {
            errorMessages.add("New password should not be identical to current password ");
            hasError = false;
        } else if (newPassword.equals(newPassword.toLowerCase()) || newPassword.equals(newPassword.toUpperCase())) {
            errorMessages.add("New password should contain at least one capital letter and one lower case letter");
            hasError = false;
        } else if (loginName.trim().length() >= 3 && newPassword.toUpperCase().contains(loginName.toUpperCase())) {
            errorMessages.add("New passwords must not contain your username");
            hasError = false;
        } else if (loginName.trim().length() >= 3 &&
                ((loginInfo.getFirstName().trim().length() >= 3 && newPassword.toUpperCase().contains(loginInfo.getFirstName().toUpperCase())) ||
                        (loginInfo.getLastName().trim().length() >= 3 && newPassword.toUpperCase().contains(loginInfo.getLastName().toUpperCase())))) {
            errorMessages.add("New passwords must not contain your First name or Last name");
            hasError = false;
        }

        if (confirmPassword.equals("")) {
            errorMessages.add("Please enter confirm password");
        } else if (hasError && !confirmPassword.equals(newPassword)) {
            errorMessages.add("Confirm password does not match new password");
        }

        // Any message blocks the request. Otherwise the selected agency is read, and the task
        // receives the login name, current password and new password in that order.
        if (errorMessages.size() > 0) {
            showAlert(activity, joinErrors(errorMessages));
        } else {
            Agency selectedAgency = changePasswordClient.getSelectedAgency();
            // Passes this dialog as the PasswordChangeListener argument, which is why it
            // implements showError and onPasswordChanged below.
            new PasswordChangeTask(this, activity, selectedAgency).execute(loginName, currentPassword, newPassword);
        }
    }

    /**
     * Appends a newline after each message, including the last, so the alert shows one message per
     * line.
     */
    private String joinErrors(List<String> messages) {
        StringBuilder errorBuilder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            errorBuilder.append(messages.get(i) + "\n");
        }
        return errorBuilder.toString();
    }

    /**
     * Listener callback that shows the message in the same alert used for validation errors.
     */
    @Override
    public void showError(String message) {
        showAlert(activity, message);
    }

    /**
     * Listener callback that shows the success alert with the password_changed string; any failure
     * is only printed.
     */
    @Override
    public void onPasswordChanged() {
        try {
            showSuccessAlert(activity, activity.getString(R.string.password_changed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Builds an alert from the custom alert layout through AppUtils.createCustomDialog. Its OK
     * button only closes the alert, so this dialog stays open for corrections.
     */
    public void showAlert(Activity activity, String errorMessage) {
        Dialog alertDialog = AppUtils.createCustomDialog(activity, R.layout.dialog_custom_alert);
        TextView tvDialogHeading = alertDialog.findViewById(R.id.textViewTitle);
        TextView tvDialogMessage = alertDialog.findViewById(R.id.textViewMessage);
        TextView tvDialogOk = alertDialog.findViewById(R.id.textViewYes);
        tvDialogHeading.setText(activity.getString(R.string.alert_title));
        tvDialogMessage.setText(errorMessage);
        tvDialogOk.setText("Ok");

        tvDialogOk.setOnClickListener(v -> dismissDialog(alertDialog, v));
        alertDialog.show();
    }

    /**
     * Uses the same layout as showAlert, but OK also starts SSOLoginActivity with NEW_TASK and
     * CLEAR_TOP. If that activity is already in the task, it is brought forward and the activities
     * above it are removed.
     */
    public void showSuccessAlert(Activity activity, String message) {
        Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_custom_alert);
        TextView tvDialogHeading = dialog.findViewById(R.id.textViewTitle);
        TextView tvDialogMessage = dialog.findViewById(R.id.textViewMessage);
        TextView tvDialogOk = dialog.findViewById(R.id.textViewYes);

        tvDialogHeading.setText(activity.getString(R.string.alert_title));
        tvDialogMessage.setText(message);
        tvDialogOk.setText("Ok");

        tvDialogOk.setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity.getApplicationContext(), SSOLoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });

        dialog.show();
    }

}
