/*
 * Lets a signed-in employee set a first PIN or change an existing one, using two dialogs that read
 * PINs from masked text fields. onCreate checks for a profile with today's date, builds the
 * screen, and asks PinViewModel whether a PIN already exists. The LiveData from fetchPin drives
 * handleStatusResponse, which stores the answer in hasPin and opens the new-PIN dialog when none
 * exists. Either dialog's Save button checks its fields, then calls savePin, and
 * handleSaveResponse shows the server's message. A 401 on either call goes to
 * AppUtils.runUploadTask instead of showing an error dialog.
 */
package com.talbeno.android.employee.mypin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.talbeno.android.data.model.MyPinSave;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.MyPinResponse;
import com.talbeno.android.data.pojo.MyPinSaveResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.chat2.DialogHelper;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.model.Agency;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

import viewmodel.PinViewModel;

import app.db.AppDatabaseHelper;

import java.util.List;

public class EmployeePinActivity extends AutoLogoutActivity2 {
    /**
     * Exact number of characters a PIN must have. It is read from the visit record in onCreate and
     * used both as the input length limit and as the length check on save.
     */
    private int pinLength;
    private AppDatabaseHelper userRepository;
    private TextView userDetailsText;
    /**
     * 1 when the server reported an existing PIN and 0 otherwise. It is sent with every save and
     * decides whether the change dialog requires the current PIN.
     */
    private int hasPin = 0;
    /**
     * These visibility flags belong to the activity, not to a dialog, so each eye icon's state
     * carries over if a dialog is opened again.
     */
    private boolean currentPinVisible = false;
    private GlobalData globalData;
    private boolean enterPinVisible = false;
    private boolean confirmPinVisible = false;
    private PinViewModel viewModel;
    private String parentActivity = null;

    /**
     * The save is asynchronous. Each call observes a fresh LiveData from the view model with this
     * activity as lifecycle owner, so updates stop once the activity is destroyed.
     */
    private void savePin(String currentpin, String newPin) {

        // hasPin goes along with the two strings, so the request carries whether this is a first
        // PIN or a change.
        MyPinSave myPinSave = new MyPinSave(currentpin, newPin, hasPin);

        PinViewModel viewModel = this.viewModel;
        viewModel.savePin(myPinSave).observe(EmployeePinActivity.this,
                this::handleSaveResponse);
    }

    /**
     * Called once from onCreate. hasPin stays at its initial 0 until the SUCCESS update arrives in
     * handleStatusResponse.
     */
    private void loadPinStatus() {
        PinViewModel viewModel = this.viewModel;
        viewModel.fetchPin()
                .observe(EmployeePinActivity.this, this::handleStatusResponse);
    }

    /**
     * Gets every status update of a save: LOADING shows the shared spinner and SUCCESS hides it
     * and shows the returned message. Any other status either hands a 401 to runUploadTask or
     * shows the error text.
     */
    private void handleSaveResponse(ApiResponse response) {
        if (response == null) return;

        try {

            if (response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().show(EmployeePinActivity.this);
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();
                // The cast relies on the view model putting a MyPinSaveResponse in the data of a
                // successful save. Any other type throws ClassCastException, which the catch below
                // logs.
                MyPinSaveResponse data = (MyPinSaveResponse) response.getData();
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(EmployeePinActivity.this, data.getMessage());
            }  else {
                // On 401 the loader is not dismissed here; control passes to runUploadTask.
                if (response.getStatusCode() == 401) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.runUploadTask(EmployeePinActivity.this);
                } else {
                    LoadingManager.getInstance().dismiss();
                    DialogHelper dialogHelper = new DialogHelper(EmployeePinActivity.this);
                    dialogHelper.showMessageDialog(response.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the fetchPin result into hasPin. It also opens the new-PIN dialog automatically when
     * the server reports no PIN, so a user without a PIN is asked for one at once.
     */
    private void handleStatusResponse(ApiResponse response) {
        if (response == null) return;

        try {

            if (response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().show(EmployeePinActivity.this);
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();

                // Only the first list element is read. An empty list throws
                // IndexOutOfBoundsException inside the try, which is logged, and hasPin keeps its
                // previous value.
                List<MyPinResponse> result = (List<MyPinResponse>) response.getData();

                // Only a result of exactly 1 counts as having a PIN. Any other value, such as 0 or
                // 2, takes the new-PIN path.
                if (result.get(0).getResult() == 1) {
                    hasPin = 1;
                } else {
                    hasPin = 0;
                    showNewPinDialog();
                }
            }  else {
                if (response.getStatusCode() == 401) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.runUploadTask(EmployeePinActivity.this);
                } else {
                    LoadingManager.getInstance().dismiss();
                    DialogHelper dialogHelper = new DialogHelper(EmployeePinActivity.this);
                    dialogHelper.showMessageDialog(response.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty field, mismatch, wrong
     * length. For example, with pinLength 4, "123" typed twice passes the match check but fails
     * the length check with "Pin should be 4 digit".
     */
    private void onNewPinSave(EditText editTextPin, EditText editTextConfirm, Dialog dialog, View v) {
        if(editTextPin.getText().toString().isEmpty() || editTextConfirm.getText().toString().isEmpty())
        {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this,"Please enter PIN");
            return;
        }
        if(!editTextPin.getText().toString().equals(editTextConfirm.getText().toString()))
        {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this,"Pin mismatch");
            return;
        }
        // The input filter only caps the length, so this check is what rejects PINs that are too
        // short.
        if(editTextPin.getText().toString().length()!=pinLength)
        {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this,"Pin should be " + pinLength + " digit");
            return;
        }
        // By this point both fields are equal, so the new PIN is passed as both arguments and
        // reaches MyPinSave in the current-PIN position too. The dialog closes before the
        // asynchronous save answers.
        savePin(editTextPin.getText().toString(),editTextConfirm.getText().toString());
        dialog.dismiss();
    }
    /**
     * Cancelling the first-PIN dialog also closes the activity, so the screen is never left open
     * without a PIN dialog for a user who has none.
     */
    private void onNewPinCancel(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);

    }
    /**
     * Back on the first-PIN dialog behaves like Cancel: it closes both dialog and activity.
     */
    private boolean onNewPinKey(Dialog dialog, DialogInterface arg0, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Acting only on ACTION_DOWN stops one press from running twice, because the listener
            // also gets the ACTION_UP event.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs afterwards.
        return false;
    }
    /**
     * The same checks as onNewPinSave, with one more check placed first: the current PIN is
     * required only when hasPin is not 0.
     */
    private void onChangePinSave(EditText editTextCurrentPin, EditText editTextPin, EditText editTextConfirm, Dialog dialog, View v) {
        if (hasPin != 0 && editTextCurrentPin.getText().toString().isEmpty()) {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this, "Please enter Current Pin");
            return;
        }
        if(editTextPin.getText().toString().isEmpty() || editTextConfirm.getText().toString().isEmpty())
        {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this, "Please enter PIN");
            return;
        }
        if(!editTextPin.getText().toString().equals(editTextConfirm.getText().toString()))
        {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this,"Pin mismatch");
            return;
        }
        if(editTextPin.getText().toString().length()!=pinLength)
        {
            AppUtils apputility = new AppUtils();
            apputility.showThemedAlert(EmployeePinActivity.this,"Pin should be " + pinLength + " digit");
            return;
        }
        // Unlike the new-PIN path, the current PIN field goes first and the new PIN second.
        savePin(editTextCurrentPin.getText().toString(),editTextPin.getText().toString());
        dialog.dismiss();

    }
    /**
     * Cancelling a change only closes the dialog. The activity stays open because the user already
     * has a PIN.
     */
    private static void onChangePinCancel(Dialog dialog, View v) {
        dialog.dismiss();
    }
    /**
     * Back closes only the change dialog, on key-down, and returns false so the event is not
     * consumed.
     */
    private static boolean onChangePinKey(Dialog dialog, DialogInterface arg0, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Builds the first-PIN dialog and its listeners, then shows it. It is reached only from
     * handleStatusResponse when no PIN exists.
     */
    private void showNewPinDialog() {
        Dialog myDialog = AppUtils.createCustomDialog(EmployeePinActivity.this, R.layout.employee_new_pin_dailog);
        try {
            EditText editTextPin = myDialog.findViewById(R.id.editTextPin);
            EditText editTextConfirm = myDialog.findViewById(R.id.editTextConfirm);
            ImageView enter_passwordVisible = myDialog.findViewById(R.id.enter_passwordVisible);
            ImageView confirm_passwordVisible = myDialog.findViewById(R.id.confirm_passwordVisible);
            TextView textViewSave = myDialog.findViewById(R.id.textViewSave);
            TextView textViewNo = myDialog.findViewById(R.id.textViewNo);
            TextView enterpin_label = myDialog.findViewById(R.id.enterpin_label);
            // Html.fromHtml builds a black label followed by a red asterisk, marking the field as
            // required.
            Spanned pin = Html.fromHtml("<font color='#000000'>Enter New Pin </font><font color='#FF0000'>*</font>");
            enterpin_label.setText(pin);
            TextView confirmpin_label = myDialog.findViewById(R.id.confirmpin_label);
            Spanned confirm = Html.fromHtml("<font color='#000000'>Confirm Pin </font><font color='#FF0000'>*</font>");
            confirmpin_label.setText(confirm);

            // LengthFilter drops any typing past pinLength characters. With pinLength 4, a fifth
            // digit is not accepted.
            editTextPin.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(pinLength)});
            editTextConfirm.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(pinLength)});
            enter_passwordVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field only asks for focus and does not toggle, so the icon and the
                    // flag stay in sync with the field's real display.
                    if(editTextPin.getText().toString().isEmpty())
                    {
                        editTextPin.setFocusable(true);
                        return;
                    }
                    if (!enterPinVisible){
                        enter_passwordVisible.setImageResource(R.drawable.ic_eyeslash);
                        // A null transformation method shows the raw digits, and a
                        // PasswordTransformationMethod masks them again. Moving the selection
                        // keeps the cursor at the end after the display changes.
                        editTextPin.setTransformationMethod(null);
                        editTextPin.setSelection(editTextPin.getText().length());
                        enterPinVisible = true;
                    }else{
                        enter_passwordVisible.setImageResource(R.drawable.ic_eye_view);
                        editTextPin.setTransformationMethod(new PasswordTransformationMethod());
                        editTextPin.setSelection(editTextPin.getText().length());
                        enterPinVisible = false;
                    }

                }
            });
            confirm_passwordVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editTextConfirm.getText().toString().isEmpty())
                    {
                        editTextConfirm.setFocusable(true);
                        return;
                    }
                    if (!confirmPinVisible){
                        confirm_passwordVisible.setImageResource(R.drawable.ic_eyeslash);
                        editTextConfirm.setTransformationMethod(null);
                        editTextConfirm.setSelection(editTextConfirm.getText().length());
                        confirmPinVisible = true;
                    }else{
                        confirm_passwordVisible.setImageResource(R.drawable.ic_eye_view);
                        editTextConfirm.setTransformationMethod(new PasswordTransformationMethod());
                        editTextConfirm.setSelection(editTextConfirm.getText().length());
                        confirmPinVisible = false;
                    }

                }
            });
            final Dialog finalMyDialog = myDialog;
            // Each button and the back key get this same dialog instance, so every handler closes
            // the dialog it belongs to.
            textViewSave.setOnClickListener(v -> onNewPinSave(editTextPin, editTextConfirm, finalMyDialog, v));
            textViewNo.setOnClickListener(v -> onNewPinCancel(finalMyDialog, v));
            myDialog.setOnKeyListener((arg0, keyCode, event) -> onNewPinKey(finalMyDialog, arg0, keyCode, event));
            myDialog.show();
        } catch (Exception ex) {
            if (myDialog != null)
                myDialog.dismiss();
        }
    }
    /**
     * Builds the change dialog with an extra current-PIN field. It is opened only from the
     * change-PIN button through onChangepinClick and works whatever hasPin is.
     */
    private void showChangePinDialog() {
        Dialog myDialog = AppUtils.createCustomDialog(EmployeePinActivity.this, R.layout.employee_change_pin_dailog);
        try {
            EditText editTextPin = myDialog.findViewById(R.id.editTextPin);
            EditText editTextCurrentPin = myDialog.findViewById(R.id.editTextCurrentPin);
            EditText editTextConfirm = myDialog.findViewById(R.id.editTextConfirm);
            ImageView current_passwordVisible = myDialog.findViewById(R.id.current_passwordVisible);
            ImageView enter_passwordVisible = myDialog.findViewById(R.id.enter_passwordVisible);
            ImageView confirm_passwordVisible = myDialog.findViewById(R.id.confirm_passwordVisible);
            TextView textViewSave = myDialog.findViewById(R.id.textViewSave);
            TextView textViewNo = myDialog.findViewById(R.id.textViewNo);
            TextView currentpin_label = myDialog.findViewById(R.id.currentpin_label);
            Spanned currentPin = Html.fromHtml("<font color='#000000'>Current Pin </font><font color='#FF0000'>*</font>");
            currentpin_label.setText(currentPin);
            TextView enterpin_label = myDialog.findViewById(R.id.enterpin_label);
            Spanned pin = Html.fromHtml("<font color='#000000'>Enter New Pin </font><font color='#FF0000'>*</font>");
            enterpin_label.setText(pin);
            TextView confirmpin_label = myDialog.findViewById(R.id.confirmpin_label);
            Spanned confirm = Html.fromHtml("<font color='#000000'>Confirm Pin </font><font color='#FF0000'>*</font>");
            confirmpin_label.setText(confirm);

            // All three fields share the same pinLength cap, including the current PIN.
            editTextCurrentPin.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(pinLength)});
            editTextPin.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(pinLength)});
            editTextConfirm.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(pinLength)});
            // The three eye icons work the same way, each with its own flag. An empty field only
            // requests focus and does not toggle.
            current_passwordVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editTextCurrentPin.getText().toString().isEmpty())
                    {
                        editTextCurrentPin.setFocusable(true);
                        return;
                    }
                    if (!currentPinVisible){
                        current_passwordVisible.setImageResource(R.drawable.ic_eyeslash);
                        editTextCurrentPin.setTransformationMethod(null);
                        editTextCurrentPin.setSelection(editTextCurrentPin.getText().length());
                        currentPinVisible = true;
                    }else{
                        current_passwordVisible.setImageResource(R.drawable.ic_eye_view);
                        editTextCurrentPin.setTransformationMethod(new PasswordTransformationMethod());
                        editTextCurrentPin.setSelection(editTextCurrentPin.getText().length());
                        currentPinVisible = false;
                    }

                }
            });
            enter_passwordVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editTextPin.getText().toString().isEmpty())
                    {
                        editTextPin.setFocusable(true);
                        return;
                    }
                    if (!enterPinVisible){
                        enter_passwordVisible.setImageResource(R.drawable.ic_eyeslash);
                        editTextPin.setTransformationMethod(null);
                        editTextPin.setSelection(editTextPin.getText().length());
                        enterPinVisible = true;
                    }else{
                        enter_passwordVisible.setImageResource(R.drawable.ic_eye_view);
                        editTextPin.setTransformationMethod(new PasswordTransformationMethod());
                        editTextPin.setSelection(editTextPin.getText().length());
                        enterPinVisible = false;
                    }

                }
            });
            confirm_passwordVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editTextConfirm.getText().toString().isEmpty())
                    {
                        editTextConfirm.setFocusable(true);
                        return;
                    }
                    if (!confirmPinVisible){
                        confirm_passwordVisible.setImageResource(R.drawable.ic_eyeslash);
                        editTextConfirm.setTransformationMethod(null);
                        editTextConfirm.setSelection(editTextConfirm.getText().length());
                        confirmPinVisible = true;
                    }else{
                        confirm_passwordVisible.setImageResource(R.drawable.ic_eye_view);
                        editTextConfirm.setTransformationMethod(new PasswordTransformationMethod());
                        editTextConfirm.setSelection(editTextConfirm.getText().length());
                        confirmPinVisible = false;
                    }

                }
            });
            final Dialog finalMyDialog = myDialog;
            textViewSave.setOnClickListener(v -> onChangePinSave(editTextCurrentPin, editTextPin, editTextConfirm, finalMyDialog, v));
            textViewNo.setOnClickListener(v -> onChangePinCancel(finalMyDialog, v));
            // The back key is sent to onChangePinKey, which closes only this dialog and not the
            // activity.
            myDialog.setOnKeyListener((arg0, keyCode, event) -> onChangePinKey(finalMyDialog, arg0, keyCode, event));
            myDialog.show();
        } catch (Exception ex) {
            if (myDialog != null)
                myDialog.dismiss();
        }
    }
    /**
     * Click handler for the change-PIN button. Any exception from building the dialog is logged,
     * so a failed dialog never closes the screen.
     */
    public void onChangepinClick(View view) {
        try {
            showChangePinDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes the screen with the same right-slide animation used by the other exit paths.
     */
    public void onBackClick(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The steps run in a dependent order: globalData must be set before the visit record is read,
     * setContentView must run before any findViewById, and viewModel must exist before
     * loadPinStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The application object is cast to GlobalData. Its profile and visit record supply
            // the date check, the PIN length and the employee id.
            globalData = (GlobalData) getApplicationContext();
            UserProfile profile = globalData.getUserProfile();
            // Stop here when there is no profile or its stored date is not today's
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                // When the profile check fails, runUploadTask takes over and the method returns
                // before any layout is set.
                AppUtils appUtils = new AppUtils();
                appUtils.runUploadTask(this);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            AppUtils appUtility = new AppUtils();
            appUtility.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_employeepin);
            // Both getIntent() and getExtras() are checked for null so that an intent with no
            // extras leaves parentActivity null.
            if(getIntent() != null && getIntent().getExtras() != null)
                parentActivity = getIntent().getExtras().getString("PARENT_ACTIVITY");

            userRepository = new AppDatabaseHelper(EmployeePinActivity.this, 74);
            // endHour of the current visit record is used as the required PIN length. Changing
            // that field changes the filters and the length checks in both dialogs.
            pinLength= globalData.getVisitRecord().endHour;
            userDetailsText = findViewById(R.id.txtUser_details);

            VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            TextView txtSchedulDate = findViewById(R.id.logout_Date);
            TextView txtSchedulPatient = findViewById(R.id.logout_CustomerName);
            new AppUtils().bindServiceRecord(txtSchedulDate, txtSchedulPatient, visitRecord);

            // Read before the request starts, but only used after it. The PIN status arrives
            // asynchronously, while the agency name is shown at once.
            List<Agency> agency= userRepository.getAgencies();
            TextView head_textView = findViewById(R.id.head_TextView);
            head_textView.setText("Employee Pin");

            viewModel = new ViewModelProvider(EmployeePinActivity.this)
                    .get(PinViewModel.class);

            // The server request starts here. Its result arrives later through
            // handleStatusResponse and may open the new-PIN dialog.
            loadPinStatus();

            // Only the first agency is shown. An empty list throws inside the try, which is
            // logged, and the user details text stays unset.
            String userDetails = agency.get(0).agencyName + " Employee ID :" + globalData.getVisitRecord().employeeId;
            userDetailsText.setText(userDetails);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Closes this screen the same way as the back button.
     */
    public void onHomeClick(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Logout is handed to AppUtils.confirmLogout; this activity does not finish itself here.
     */
    public void onLogoutClick(View view) {
        try {
            AppUtils appUtility = new AppUtils();
            appUtility.confirmLogout(EmployeePinActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
