/*
 * Runs a modal, time-limited authentication popup where the user proves identity by password, PIN
 * or biometric prompt. The three radio groups act as one exclusive choice: each listener clears
 * the other two groups, records selectedAuthType, and restyles the fields, focus and default
 * checkbox. The auth button validates input, packs username, secret and types into an ArticleInfo,
 * and hands it to PasswordAuthTask or PinAuthTask with this object as callback. authenticate()
 * then opens SessionSummaryDialog, or first runs UpdateAuthTypeTask when a different type was
 * ticked as the new default. showAuthDialog must run first, because it builds the views, the timer
 * and the biometric helper that the other methods use.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ArticleInfo;
import app.model.Badge3;

import app.db.AppDatabaseHelper;

import app.state.FlagHolder;

import app.sync.AppUtils;
import app.sync.IntervalTimer;
import app.sync.UserSession;

import callback.ActivityCallback;
import app.callback.AuthenticationCallback;
import app.callback.AuthenticationResultCallback;

import app.listener.ErrorListener;
import app.listener.AuthListener;

import biometric.BiometricHelper;

import app.task.PasswordAuthTask;
import app.task.PinAuthTask;
import app.task.UpdateAuthTypeTask;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements four callback interfaces so that the auth tasks, the biometric helper and
 * SessionSummaryDialog can all report back to the one instance that owns the popup and its
 * countdown.
 */
public class AuthDialog implements AuthenticationCallback, AuthenticationResultCallback, ErrorListener, AuthListener {
    private final Context context;
    private final ActivityCallback callback;
    private GlobalData globalData;
    private Badge3 savedRequest;
    private ArticleInfo authRequest;
    private AppDatabaseHelper authService;
    /**
     * Created by startTimer, and each restart replaces it with a new timer counting from
     * remainingMillis; it stays null until showAuthDialog has started it.
     */
    private IntervalTimer timer = null;
    /**
     * Not read here except to pass on to SessionSummaryDialog, which hands it back through
     * callback.onAuthenticationConfirmed.
     */
    private int mode = 0;
    private Dialog dialog;
    private TextView timerView;
    private TextView usernameView;
    private EditText passwordInput;
    private EditText pinInput;
    private CheckBox defaultCheckbox;
    private RadioButton biometricOption;
    private ImageView passwordVisibleIcon;
    private ImageView pinVisibleIcon;
    private ImageView biometricIcon;
    private ViewGroup biometricLayout;
    private ViewGroup passwordContainer;
    private RelativeLayout passwordLayout;
    private RelativeLayout pinLayout;
    private RadioGroup passwordOptionGroup;
    private RadioGroup pinOptionGroup;
    private RadioGroup biometricOptionGroup;
    private TextView authButton;
    /**
     * Countdown budget in milliseconds. onTick overwrites it with the time left, so a restart
     * after an error message resumes from that point instead of starting over at 60 seconds.
     */
    private long remainingMillis = 60000;
    /**
     * Empty until a radio listener sets PASSWORD, PIN or BIOMETRIC. onAuthButtonClicked proceeds
     * only for the first two, and onAuthenticated stores the value as the default only when it is
     * non-empty.
     */
    private String selectedAuthType = "";
    private boolean passwordVisible = false;
    private boolean pinVisible = false;
    private boolean hasSavedRequest = false;
    private BiometricHelper biometricHelper;
    /**
     * Handles selection of the password option. clearCheck on another group fires that group's
     * listener with -1, so each other group is cleared with its listener detached and then
     * reattached. This keeps the three groups exclusive without re-entering these handlers.
     */
    private RadioGroup.OnCheckedChangeListener passwordOptionListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {  // If a password option is selected
                try {
                    resetPasswordField();
                    resetPinField();
                    // Only the password visibility toggle is usable
                    passwordVisibleIcon.setEnabled(true);
                    pinVisibleIcon.setEnabled(false);

                    pinOptionGroup.setOnCheckedChangeListener(null);  // Remove listener
                    pinOptionGroup.clearCheck();
                    pinOptionGroup.setOnCheckedChangeListener(pinOptionListener);  // Re-add listener

                    biometricOptionGroup.setOnCheckedChangeListener(null);  // Remove listener
                    biometricOptionGroup.clearCheck();
                    biometricOptionGroup.setOnCheckedChangeListener(biometricOptionListener);  // Re-add listener
                    selectedAuthType = "PASSWORD";
                    // Focus moves from the PIN field to the password field, and the PIN text and
                    // error are wiped so that the request built on submit carries an empty PIN.
                    disableFocus(pinInput);
                    enableFocus(passwordInput);
                    pinInput.setText("");
                    pinInput.setError(null);
                    authButton.setVisibility(View.VISIBLE);
                    usernameView.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                    // The default checkbox is offered only when the chosen type differs, ignoring
                    // case, from the stored default. For example, a default of PIN with PASSWORD
                    // chosen enables it, while a default of PASSWORD greys it out with #888888.
                    if (!selectedAuthType.equalsIgnoreCase(globalData.getUserInfo().defaultAuthType)) {
                        defaultCheckbox.setEnabled(true);
                        defaultCheckbox.setTextColor(Color.BLACK);
                    } else {
                        defaultCheckbox.setEnabled(false);
                        defaultCheckbox.setTextColor(Color.parseColor("#888888"));
                    }
                    passwordLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                    pinLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * PIN counterpart of the password listener: it clears the other groups the same way, but
     * applies PIN focus and PIN styling and wipes the password field.
     */
    private RadioGroup.OnCheckedChangeListener pinOptionListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                try {
                    resetPasswordField();
                    resetPinField();
                    // Only the PIN visibility toggle is usable
                    passwordVisibleIcon.setEnabled(false);
                    pinVisibleIcon.setEnabled(true);
                    passwordOptionGroup.setOnCheckedChangeListener(null);  // Remove listener
                    passwordOptionGroup.clearCheck();
                    passwordOptionGroup.setOnCheckedChangeListener(passwordOptionListener);  // Re-add listener

                    biometricOptionGroup.setOnCheckedChangeListener(null);  // Remove listener
                    biometricOptionGroup.clearCheck();
                    biometricOptionGroup.setOnCheckedChangeListener(biometricOptionListener);  // Re-add listener
                    authButton.setVisibility(View.VISIBLE);
                    selectedAuthType = "PIN";
                    if (!selectedAuthType.equalsIgnoreCase(globalData.getUserInfo().defaultAuthType)) {
                        defaultCheckbox.setEnabled(true);
                        defaultCheckbox.setTextColor(Color.BLACK);
                    } else {
                        defaultCheckbox.setEnabled(false);
                        defaultCheckbox.setTextColor(Color.parseColor("#888888"));
                    }
                    disableFocus(passwordInput);
                    enableFocus(pinInput);
                    passwordInput.setText("");
                    passwordInput.setError(null);
                    // The username and password backgrounds both switch to the disabled style, and
                    // only the PIN box gets the active one.
                    usernameView.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    passwordLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    pinLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles the biometric option, which has no text input, so it hides the auth button and
     * starts the prompt instead of waiting for a click.
     */
    private RadioGroup.OnCheckedChangeListener biometricOptionListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Availability is checked before anything else, so an unusable biometric choice is
            // undone and explained while the other groups stay as they were.
            if (biometricOption.isChecked()) {
                if (!isBiometricAvailable()) {
                    // Clear biometric radio group first
                    group.setOnCheckedChangeListener(null);
                    group.clearCheck();
                    group.setOnCheckedChangeListener(biometricOptionListener);
                    AppUtils utilitySet = new AppUtils();
                    utilitySet.showOkDialog(context,
                            context.getString(R.string.alert_title),
                            "Biometric authentication is not enabled",
                            "Ok");
                    return;
                }
            }
            // If biometric is available or not checked, proceed normally
            if (checkedId != -1) {
                try {
                    resetPasswordField();
                    resetPinField();
                    // Neither visibility toggle is usable
                    passwordVisibleIcon.setEnabled(false);
                    pinVisibleIcon.setEnabled(false);
                    passwordOptionGroup.setOnCheckedChangeListener(null);  // Remove listener
                    passwordOptionGroup.clearCheck();
                    passwordOptionGroup.setOnCheckedChangeListener(passwordOptionListener);  // Re-add listener

                    pinOptionGroup.setOnCheckedChangeListener(null);  // Remove listener
                    pinOptionGroup.clearCheck();
                    pinOptionGroup.setOnCheckedChangeListener(pinOptionListener);  // Re-add listener
                    // The auth button is hidden because this path submits through
                    // biometricHelper.startAuthentication below rather than through
                    // onAuthButtonClicked.
                    authButton.setVisibility(View.GONE);
                    selectedAuthType = "BIOMETRIC";
                    if (!selectedAuthType.equalsIgnoreCase(globalData.getUserInfo().defaultAuthType)) {
                        defaultCheckbox.setEnabled(true);
                        defaultCheckbox.setTextColor(Color.BLACK);
                    } else {
                        defaultCheckbox.setEnabled(false);
                        defaultCheckbox.setTextColor(Color.parseColor("#888888"));
                    }
                    // Clear both password and PIN fields
                    disableFocus(passwordInput);
                    disableFocus(pinInput);
                    passwordInput.setText("");
                    passwordInput.setError(null);
                    pinInput.setText("");
                    pinInput.setError(null);

                    pinLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    usernameView.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    passwordLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    biometricHelper.startAuthentication();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Used when no prior request is supplied; the username shown is then the logged-in user's name
     * from GlobalData.
     */
    public AuthDialog(Context context, ActivityCallback callbackfun, int mode) {
        this.context = context;
        this.globalData = (GlobalData) context.getApplicationContext();
        this.callback = callbackfun;
        this.mode = mode;
    }
    /**
     * Variant that carries a saved request. showAuthDialog then shows its label as the username,
     * and shows the biometric section only when its points value equals the current userId.
     */
    public AuthDialog(Context context, ActivityCallback callbackfun, int mode, Badge3 request) {
        this.context = context;
        this.globalData = (GlobalData) context.getApplicationContext();
        this.callback = callbackfun;
        this.mode = mode;
        this.savedRequest = request;
        hasSavedRequest = true;
    }
    /**
     * Maps null to the empty string so the equalsIgnoreCase checks can treat missing and empty
     * values the same way.
     */
    private String nonNull(String str) {
        return (str == null) ? "" : str;
    }
    /**
     * Only clears focusability; unlike enableFocus, it leaves the clickable and enabled states as
     * they were.
     */
    private void disableFocus(EditText textView) {
        try {
            textView.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * setFocusableInTouchMode(true) also makes the view focusable again, which undoes
     * disableFocus.
     */
    private void enableFocus(EditText textView) {
        try {
            textView.setClickable(true);
            textView.setEnabled(true);
            textView.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True only when the session has biometrics switched on, the helper can authenticate and the
     * session is not locked. It relies on biometricHelper, so it must not run before
     * showAuthDialog creates it.
     */
    private boolean isBiometricAvailable() {
        UserSession session = new UserSession(context.getApplicationContext());
        return session.isBiometricEnabled() &&
                biometricHelper.canAuthenticate() &&
                !session.isBiometricLocked();
    }
    /**
     * A null or zero-length value counts as missing, but whitespace-only text passes.
     */
    private boolean hasPasswordText(String password) {
        return password != null && password.length() > 0;
    }
    private boolean hasPinText(String pin) {
        return pin != null && pin.length() > 0;
    }
    /**
     * Does nothing while the field is empty. A null transformation shows plain text, and the
     * setSelection call puts the cursor back at the end after the switch.
     */
    private void togglePasswordVisibility(View view) {
        if (passwordInput.getText().toString().isEmpty()) {
            return;
        }
        if (!passwordVisible) {
            passwordVisibleIcon.setImageResource(R.drawable.ic_eyeslash);
            passwordInput.setTransformationMethod(null);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = true;
        } else {
            passwordVisibleIcon.setImageResource(R.drawable.ic_eye_view);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = false;
        }
    }
    /**
     * Same toggle as the password field, applied to the PIN field and pinVisible.
     */
    private void togglePinVisibility(View view) {
        if (pinInput.getText().toString().isEmpty()) {
            return;
        }
        if (!pinVisible) {
            pinVisibleIcon.setImageResource(R.drawable.ic_eyeslash);
            pinInput.setTransformationMethod(null);
            pinInput.setSelection(pinInput.getText().length());
            pinVisible = true;
        } else {
            pinVisibleIcon.setImageResource(R.drawable.ic_eye_view);
            pinInput.setTransformationMethod(new PasswordTransformationMethod());
            pinInput.setSelection(pinInput.getText().length());
            pinVisible = false;
        }
    }
    /**
     * Stops the countdown before dismissing so that onFinish does not later report an expired
     * session. toggleSoftInput flips the keyboard's visibility rather than forcing it to show.
     */
    private void onCancelButtonClicked(View view) {
        timer.cancel();
        dialog.dismiss();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
    /**
     * Validates the checked option in order: empty password, then empty PIN, then PIN length. It
     * stops at the first failure and sets an error on the field. The PIN must match pinLength
     * exactly, and the LengthFilter already caps input at that length, so with a pinLength of 4
     * only entries of 1 to 3 digits are rejected here.
     */
    private void onAuthButtonClicked(RadioButton optionpassword, RadioButton optionpin, View v) {
        String password = passwordInput.getText().toString();
        String pin = pinInput.getText().toString();

        if (optionpassword.isChecked()) {
            if (!hasPasswordText(password)) {
                passwordInput.setError("Please enter your password");
                return;
            }
        }
        if (optionpin.isChecked()) {
            if (!hasPinText(pin)) {
                pinInput.setError("Please enter your pin");
                return;
            }
        }

        if (optionpin.isChecked()) {
            if (pinInput.getText().toString().length() != globalData.getUserInfo().pinLength) {
                pinInput.setError("Please enter at least " + globalData.getUserInfo().pinLength + " digits");
                return;
            }
        }

        // Biometric or empty selections stop here and do not build a request from this button.
        if (!selectedAuthType.equalsIgnoreCase("PASSWORD") && !selectedAuthType.equalsIgnoreCase("PIN")) {
            return;
        }

        // The countdown is stopped while the task runs. If an error comes back through onError,
        // onMessageDismissed restarts it from remainingMillis.
        timer.cancel();

        // ArticleInfo carries the request: subtitle holds the username, author the password, date
        // the PIN, title the selected type and url the stored default. authenticate() later
        // compares title with url to decide whether the default must change.
        this.authRequest = new ArticleInfo();
        authRequest.setSubtitle(usernameView.getText().toString());
        authRequest.setAuthor(password);
        authRequest.setDate(pin);
        authRequest.setTitle(selectedAuthType);
        authRequest.setUrl(globalData.getUserInfo().defaultAuthType);

        // Each task receives this object as its callback, so its outcome returns through the
        // interface methods below.
        if (selectedAuthType.equalsIgnoreCase("PASSWORD")) {
            new PasswordAuthTask(context, authRequest, this).execute();
        } else if (selectedAuthType.equalsIgnoreCase("PIN")) {
            new PinAuthTask(context, authRequest, this).execute();
        }
    }
   /**
    * Closes the error popup and starts a new timer counting from remainingMillis. For example,
    * 23000 ms left at the last tick gives a 23-second countdown.
    */
   private void onMessageDismissed(Dialog dialog, View view) {
        dialog.dismiss();
        try {
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   /**
    * Returns the password field to masked text with the ic_eye_view icon and clears
    * passwordVisible, so every option change starts hidden.
    */
   private void resetPasswordField() {
        try {
            passwordVisibleIcon.setImageResource(R.drawable.ic_eye_view);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            passwordInput.setSelection(passwordInput.getText().length());
            passwordVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * PIN counterpart of resetPasswordField.
     */
    private void resetPinField() {
        try {
            pinVisibleIcon.setImageResource(R.drawable.ic_eye_view);
            pinInput.setTransformationMethod(new PasswordTransformationMethod());
            pinInput.setSelection(pinInput.getText().length());
            pinVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reshows the existing popup only if it is hidden; nothing happens before showAuthDialog has
     * built it.
     */
    @Override
    public void showDialog(String message) {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
    /**
     * Errors are shown in a separate alert whose Ok button restarts the countdown.
     */
    @Override
    public void onError(String message) {
        try {
            showMessageDialog(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh IntervalTimer of remainingMillis with one-second ticks, replacing any earlier
     * one. The formatter treats a millisecond count as a time of day, so it is set to UTC: 45000
     * becomes 00:45, whereas a half-hour zone offset would shift the minutes. setTimeZone runs
     * after the anonymous class is created but before start.
     */
    public void startTimer() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.US);
            timer = new IntervalTimer(remainingMillis, 1000) {
                // On expiry the display reads 00:00, the popup closes if it is open, the activity
                // callback shows the expiry message, and a running biometric prompt is cancelled
                // when biometrics are available.
                @Override
                public void onFinish() {
                    timerView.setText(dateFormat.format(0));
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    callback.showMessage("Your session expired for authentication");
                    if (isBiometricAvailable()) {
                        biometricHelper.cancelAuthentication();
                    }
                }
                // Saves the time left on every tick so that a later restart resumes from it.
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    String ms = "Time Remaining : " + dateFormat.format(millisUntilFinished);
                    timerView.setText(ms);
                }
            };
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            timer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the request with only the username, the selected type and the stored default, with
     * no password or PIN. It then goes straight to authenticate() with the countdown stopped.
     */
    @Override
    public void retryAuthentication() {
        timer.cancel();
        this.authRequest = new ArticleInfo();
        authRequest.setSubtitle(usernameView.getText().toString());
        authRequest.setTitle(selectedAuthType);
        authRequest.setUrl(globalData.getUserInfo().defaultAuthType);
        authenticate();
    }

    /**
     * Forwards a message to the activity callback; failures are only logged.
     */
    @Override
    public void notifyCallback(String message) {
        try {
            callback.showMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the selected type as the default in GlobalData's user info unless it is empty. It then
     * opens the summary, passing this as its listener so that confirming there dismisses this
     * popup.
     */
    @Override
    public void onAuthenticated() {
        try {
            // Save default auth
            if (!nonNull(selectedAuthType).equalsIgnoreCase(""))
                globalData.getUserInfo().defaultAuthType = selectedAuthType;


            SessionSummaryDialog summaryDialog = new SessionSummaryDialog(context, callback, mode, this);
            summaryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by SessionSummaryDialog on confirm; the dialog must already have been built by
     * showAuthDialog.
     */
    @Override
    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Builds a separate alert each time, renders the message as HTML, and wires its Ok button to
     * dismiss the alert and restart the auth countdown. The local dialog shadows the field, so the
     * auth popup itself is not touched.
     */
    public void showMessageDialog(String message) {
        Dialog dialog = AppUtils.createCustomDialog(context,
                R.layout.dialog_custom_alert);
        TextView title = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView yes = dialog.findViewById(R.id.textViewYes);
        title.setText(context.getString(R.string.alert_title));
        textViewMessage.setText(AppUtils.fromHtml(message));
        yes.setText("Ok");
        yes.setOnClickListener(view -> onMessageDismissed(dialog, view));
        dialog.show();
    }

    /**
     * Closes the auth popup, then branches on authRequest, which must already have been built by
     * onAuthButtonClicked or retryAuthentication.
     */
    @Override
    public void authenticate() {
        try {
            if(dialog!=null)
            {
                if(dialog.isShowing())
                    dialog.dismiss();
            }
            // The default type is only updated when the selected one differs and the checkbox is ticked
            if (authRequest.getTitle().equalsIgnoreCase(authRequest.getUrl()) || !defaultCheckbox.isChecked()) {
               SessionSummaryDialog summaryDialog = new SessionSummaryDialog(context, callback, mode, this);
               summaryDialog.show();
            } else {
                // Reached only when the types differ and the box is ticked, for example a stored
                // default of PIN, PASSWORD selected and the checkbox ticked; the task gets this
                // object to report back.
                new UpdateAuthTypeTask(context, this, authRequest).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds and wires the popup. The timer starts before the views are looked up. The radio
     * groups are cleared before listeners are attached, so clearing triggers nothing. The default
     * option is checked afterwards, so its listener applies the matching styling and
     * selectedAuthType.
     */
    public void showAuthDialog() {
        try {
            dialog = AppUtils.createCustomDialog(context, R.layout.user_authentication_popup);
            // Back presses and outside touches do not close the popup.
            dialog.setCancelable(false);
            passwordVisible = false;
            pinVisible = false;
            timerView = dialog.findViewById(R.id.timer_textview);
            startTimer();

            usernameView = dialog.findViewById(R.id.username_entryEditText);
            passwordInput = dialog.findViewById(R.id.password_entryEditText);
            pinInput = dialog.findViewById(R.id.user_pin_entryEditText);
            defaultCheckbox = dialog.findViewById(R.id.default_checkbox);
            passwordVisibleIcon = dialog.findViewById(R.id.passwordVisible);
            passwordLayout = dialog.findViewById(R.id.password_layout);

            pinVisibleIcon = dialog.findViewById(R.id.pinVisible);
            pinLayout = dialog.findViewById(R.id.pin_layout);

            biometricIcon = dialog.findViewById(R.id.imgBtnBiometric);
            biometricLayout = dialog.findViewById(R.id.biometric_layout);
            authButton = dialog.findViewById(R.id.autentication_button);
            passwordContainer = dialog.findViewById(R.id.passwordLayout);
            if (hasSavedRequest) {
                usernameView.setText(savedRequest.label);
                if (savedRequest.points == globalData.getUserInfo().userId) {
                    biometricLayout.setVisibility(View.VISIBLE);
                } else {
                    biometricLayout.setVisibility(View.GONE);
                }
            } else {
                usernameView.setText(globalData.getUserInfo().userName);
            }
            biometricHelper = new BiometricHelper(context, this);
            passwordInput.setTypeface(Typeface.DEFAULT);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            // Caps PIN input at the user's pinLength, so the exact-length check in
            // onAuthButtonClicked can fail only on short entries.
            pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(globalData.getUserInfo().pinLength)});
            // Access RadioButtons
            RadioButton optionpassword = dialog.findViewById(R.id.radioButtonPassword);
            RadioButton optionpin = dialog.findViewById(R.id.radioButton2);
            biometricOption = dialog.findViewById(R.id.radioButtonBiometric);
            // Initial focus follows the stored default: PASSWORD favours the password field, and
            // any other value, including BIOMETRIC, favours the PIN field.
            if (globalData.getUserInfo().defaultAuthType.equalsIgnoreCase("PASSWORD")) {
                disableFocus(pinInput);
                enableFocus(passwordInput);
                usernameView.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
            } else {
                enableFocus(pinInput);
                disableFocus(passwordInput);
                pinLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                usernameView.setBackgroundResource(R.drawable.disabled_rounded_corner);
            }

            // At first the default checkbox is usable only when no default is stored, whether null
            // or empty; the listeners fired below recompute it for the chosen option.
            if (nonNull(globalData.getUserInfo().defaultAuthType).equalsIgnoreCase("")) {
                defaultCheckbox.setEnabled(true);
                defaultCheckbox.setTextColor(Color.BLACK);
            } else {
                defaultCheckbox.setEnabled(false);
                defaultCheckbox.setTextColor(Color.parseColor("#888888"));
            }

            passwordOptionGroup = dialog.findViewById(R.id.radioGroupPasswordOption);
            pinOptionGroup = dialog.findViewById(R.id.radioGroupPinOption);
            biometricOptionGroup = dialog.findViewById(R.id.radioGroupBiometric);

            // Clear any previous checks from all RadioGroups
            passwordOptionGroup.clearCheck();
            // Cleared before the listeners are attached, so no handler runs here.
            pinOptionGroup.clearCheck();
            biometricOptionGroup.clearCheck();
            // Add listeners
            passwordOptionGroup.setOnCheckedChangeListener(passwordOptionListener);
            pinOptionGroup.setOnCheckedChangeListener(pinOptionListener);
            biometricOptionGroup.setOnCheckedChangeListener(biometricOptionListener);

            // Checking a button now fires the matching listener, which sets selectedAuthType and
            // the styling. For BIOMETRIC the button is checked only if biometrics are available;
            // otherwise no option starts selected.
            if (globalData.getUserInfo().defaultAuthType.equalsIgnoreCase("PASSWORD")){
                optionpassword.setChecked(true);
            } else if (globalData.getUserInfo().defaultAuthType.equalsIgnoreCase("PIN")){
                optionpin.setChecked(true);
            } else if (globalData.getUserInfo().defaultAuthType.equalsIgnoreCase("BIOMETRIC")) {
                if(isBiometricAvailable()) {
                    biometricOption.setChecked(true);
                    authButton.setVisibility(View.GONE);
                    biometricHelper.startAuthentication();

                }
            }

            // Each eye icon toggles masking of its own field, and each toggle ignores empty text.
            dialog.findViewById(R.id.passwordVisible)
                    .setOnClickListener(view -> togglePasswordVisibility(view));
            dialog.findViewById(R.id.pinVisible)
                    .setOnClickListener(view -> togglePinVisibility(view));

            dialog.findViewById(R.id.cancel_button)
                    .setOnClickListener(view -> onCancelButtonClicked(view));

            // The two option buttons are captured so the click handler can tell which one is
            // checked.
            authButton.setOnClickListener(view -> onAuthButtonClicked(optionpassword, optionpin, view));

            dialog.setCancelable(false);
            // When biometrics are usable the popup stays hidden and the prompt starts; otherwise
            // the popup is shown for manual entry.
            if (!isBiometricAvailable()) {
                dialog.show();
            } else {
                biometricHelper.startAuthentication();
            }
            // Stored login info decides the SSO case: an upper-cased auth type containing SSO_
            // hides the password option and, unless the default is BIOMETRIC, selects PIN.
            authService = new AppDatabaseHelper(context, 74);
            String userType = authService.loadSsoLoginInfo().getAuthType().toUpperCase();
            if (userType.contains("SSO_")) {
                passwordContainer.setVisibility(View.GONE);
                if (!globalData.getUserInfo().defaultAuthType.equalsIgnoreCase("BIOMETRIC")) {
                    optionpin.setChecked(true);
                    pinOptionGroup.setOnCheckedChangeListener(pinOptionListener);
                    pinLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                }
            }
            // A set global flag hides the biometric section, whatever visibility was chosen
            // earlier.
            FlagHolder holder = FlagHolder.getInstance();
            if (holder.isEnabled()) {
                biometricLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showDialog: reshows the built popup only when it is hidden.
     */
    @Override
    public void resumeDialog() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


}
