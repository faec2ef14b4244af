/*
 * Screen for adding a multi-factor authentication method for the visit's user. onCreate checks the
 * session, binds the views and starts GetMfaReferentialDataTask with an XML request. The task
 * hands its result to onReferentialLoaded, which fills the device type spinner. Choices in the
 * type spinner, and then in the device selection spinner, decide which input groups are shown and
 * how the text field behaves. The Next button runs submitDevice, which checks the inputs and opens
 * the FOB code, QR reader or transport activity with TYPE, VALUE, NICKNAME, TRANSPORT and OptValue
 * extras. The referential model is shared state that exists only after the task's callback.
 */
package com.talbeno.android.employee.my_mfa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.talbeno.android.Model.MfaReferentialModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.VisitRecord;
import app.model.UserProfile;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

import app.task.GetMfaReferentialDataTask;

import app.mfa.adapter.MfaDeviceSpinnerAdapter;
import adapter.MfaDeviceTypeSpinnerAdapter;

import listener.MfaReferentialListener;

import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own listener for both spinners, for the referential task and for the
 * UpdateReceiver, so all of these call back into the methods below.
 */
public class AddPrinoRelActivity extends AutoLogoutActivity2 implements AdapterView.OnItemSelectedListener, MfaReferentialListener {

    private Spinner deviceTypeSpinner;
    private Spinner deviceSelectionSpinner;
    private Group deviceEntryGroup;
    private Group fobGroup;
    private Group authenticatorGroup;
    private EditText deviceInput;
    private EditText fobSerial;
    private EditText fobNickname;
    private TextView saveButton;
    private TextView headerTitle;
    /**
     * Set only in onReferentialLoaded; the type-spinner branch of onItemSelected and the transport
     * lookup in submitDevice read device lists from it.
     */
    private MfaReferentialModel referentialModel;
    private GlobalData globalData;
    private AppUtils appHelper;
    /**
     * Found in onCreate; onConnectionChanged null-checks it because the receiver callback may
     * arrive when the view setup did not run.
     */
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;


    /**
     * Clears the receiver's listener so connection changes no longer reach this activity while it
     * is paused; onStart attaches a fresh receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current network state on the connection icon at once, then registers for later
     * changes, which arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            else
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            appHelper = new AppUtils();
            globalData = (GlobalData) getApplicationContext();
            UserProfile profile = globalData.getUserProfile();
            // Stops setup when there is no profile or its address field differs from
            // getTodaySlashDate; runUploadTask is called and the return skips setContentView, so
            // no views are bound.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs only when the session check passed or threw; the second try keeps view setup
            // apart from that check.
            appHelper.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_add_mfa_devices);

            VisitRecord visitRecord = globalData.getVisitRecord();
            ImageView imageView = findViewById(R.id.imageViewUser);
            TextView textView = findViewById(R.id.textViewIndividualName);
            TextView textView2 = findViewById(R.id.textViewJobTitle);
            // Locale.US keeps the upper-casing of patientId the same whatever the device locale
            // is, for example under Turkish dotted and dotless i rules.
            new ProfileViewBinder().bindProfile(imageView,textView,textView2,visitRecord.patientId.toUpperCase(Locale.US),visitRecord.caseNumber,visitRecord.category);

            // Fills the logout bar's date and customer name from the same visit record used in the
            // profile header.
            appHelper.bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName), globalData.getVisitRecord());

            deviceTypeSpinner = findViewById(R.id.spinnerDeviceType);
            deviceSelectionSpinner = findViewById(R.id.spinnerDeviceSelection);
            deviceEntryGroup = findViewById(R.id.groupEnterDevice);
            fobGroup = findViewById(R.id.groupFob);
            authenticatorGroup = findViewById(R.id.groupAuthenticator);
            deviceInput = findViewById(R.id.editTextEnterDevice);
            fobNickname = findViewById(R.id.editTextEnterFobNickName);
            fobSerial = findViewById(R.id.editTextEnterFoFobSerial);
            saveButton = findViewById(R.id.Save_Button);
            headerTitle = findViewById(R.id.head_TextView);
            connectionButton = findViewById(R.id.imageButtonConnection);
            headerTitle.setText("Add MFA Methods");
            saveButton.setText("Next");

            // Only the selection spinner gets its listener here; the type spinner's listener is
            // attached in onReferentialLoaded, after its adapter and the model exist.
            deviceSelectionSpinner.setOnItemSelectedListener(this);

            // The visit record captured here is later read by submitDevice for its durationHours
            // check.
            saveButton.setOnClickListener(v -> submitDevice(visitRecord, v));
            // Formats typed digits in US style; submitDevice removes every non-digit again before
            // sending a phone value on.
            deviceInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
            GetMfaReferentialDataTask getMfaReferentialDataTask = new GetMfaReferentialDataTask(this, this);
            // Runs in the background; the loaded referential data comes back through
            // onReferentialLoaded.
            getMfaReferentialDataTask.execute(buildMfaDeviceInputXml());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the visit's patientName in the request XML; htmlEncode escapes characters such as <
     * and & so the name cannot break the markup, and an exception leaves the empty string as the
     * result.
     */
    private String buildMfaDeviceInputXml() {
        String xmlString = "";
        try {
            xmlString = "<MFADeviceInputList><MFADeviceInput><UserName>" + TextUtils.htmlEncode(String.valueOf(((GlobalData) getApplicationContext()).getVisitRecord().patientName)) + "</UserName></MFADeviceInput></MFADeviceInputList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlString;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spinnerDeviceType:
                ArrayList<MfaReferentialModel.MfaDeviceSelectionListModel> mfaDeviceSelectionListModels = new ArrayList<>();
                MfaReferentialModel.MfaDeviceTypeListModel listModel = (MfaReferentialModel.MfaDeviceTypeListModel) deviceTypeSpinner.getSelectedItem();
                // Keeps only selections whose device type matches the chosen type, ignoring case;
                // a "Phone" type with selections typed phone, email and phone keeps the two phone
                // entries.
                for (int j = 0; j < referentialModel.getDeviceSelectionArrayList().size(); j++) {
                    if (listModel.getDeviceType().equalsIgnoreCase(referentialModel.getDeviceSelectionArrayList().get(j).getDeviceType())) {
                        mfaDeviceSelectionListModels.add(referentialModel.getDeviceSelectionArrayList().get(j));
                    }
                }
                deviceInput.setText("");
                // FOB hides the selection spinner and free-text entry and shows the serial and
                // nickname fields.
                if (listModel != null && listModel.getDeviceType().equalsIgnoreCase("FOB")) {
                    deviceEntryGroup.setVisibility(View.GONE);
                    authenticatorGroup.setVisibility(View.GONE);
                    fobGroup.setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewDeviceSelectionTitle).setVisibility(View.GONE);
                    findViewById(R.id.relativeLayoutDeviceSelection).setVisibility(View.GONE);
                } else if (listModel != null && listModel.getDeviceType().equalsIgnoreCase("AUTHENTICATOR")) {
                    fobGroup.setVisibility(View.GONE);
                    deviceEntryGroup.setVisibility(View.GONE);
                    authenticatorGroup.setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewDeviceSelectionTitle).setVisibility(View.GONE);
                    findViewById(R.id.relativeLayoutDeviceSelection).setVisibility(View.GONE);
                    fobSerial.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    fobSerial.setText("");
                    fobNickname.setText("");
                } else {
                    fobGroup.setVisibility(View.GONE);
                    deviceEntryGroup.setVisibility(View.VISIBLE);
                    authenticatorGroup.setVisibility(View.GONE);
                    findViewById(R.id.textViewDeviceSelectionTitle).setVisibility(View.VISIBLE);
                    findViewById(R.id.relativeLayoutDeviceSelection).setVisibility(View.VISIBLE);
                    deviceSelectionSpinner.setAdapter(new MfaDeviceSpinnerAdapter(this, mfaDeviceSelectionListModels));
                }
                break;
            case R.id.spinnerDeviceSelection:
                MfaReferentialModel.MfaDeviceSelectionListModel mfaReferentialModel = (MfaReferentialModel.MfaDeviceSelectionListModel) deviceSelectionSpinner.getSelectedItem();
                MfaReferentialModel.MfaDeviceTypeListModel typeListModel1 = (MfaReferentialModel.MfaDeviceTypeListModel) deviceTypeSpinner.getSelectedItem();
                // The "other" entry is the only one that asks the user to type a new address or
                // number.
                if (mfaReferentialModel.getValue().equalsIgnoreCase("other")) {
                    deviceEntryGroup.setVisibility(View.VISIBLE);
                } else
                    deviceEntryGroup.setVisibility(View.GONE);
                // The field is set from the chosen type, not the selection: 50 characters for
                // email, 14 for phone, which fits a formatted US number such as "(555) 123-4567"
                // (1+3+1+1+3+1+4 = 14).
                if (typeListModel1.getDeviceType().equalsIgnoreCase("email")) {
                    deviceInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    deviceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    deviceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                } else {
                    deviceInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    deviceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    deviceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Returns false for null or empty input; otherwise the whole string must match the platform
     * email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Each path that succeeds starts the next activity and returns; every other path falls to the
     * final dialog, which shows errorMsg, initially "Missing Nickname".
     */
    private void submitDevice(VisitRecord visitRecord, View v) {
        String emailOrPhoneNumber;
        String errorMsg = "Missing Nickname";
        MfaReferentialModel.MfaDeviceSelectionListModel deviceSelectionValue = (MfaReferentialModel.MfaDeviceSelectionListModel) deviceSelectionSpinner.getSelectedItem();
        MfaReferentialModel.MfaDeviceTypeListModel typeListModel = (MfaReferentialModel.MfaDeviceTypeListModel) deviceTypeSpinner.getSelectedItem();
        if (typeListModel == null) {
            return;
        }
        String type = typeListModel.getDeviceType();
        if (type.equalsIgnoreCase("FOB")) {
            String nickName = fobNickname.getText().toString();
            String serial = fobSerial.getText().toString();
            // Both fields empty gives the resource message, a nickname with no serial gives
            // "Missing Serial Number", a serial with no nickname keeps "Missing Nickname", and
            // only both filled clears the error.
            if (nickName.isEmpty() && serial.isEmpty()) {
                errorMsg = getString(R.string.mfa_fob_alert_message);
            } else if (!nickName.isEmpty())
                if (!serial.isEmpty())
                    errorMsg = null;
                else
                    errorMsg = "Missing Serial Number";
            if (errorMsg == null) {
                Intent intent = new Intent(this, AddMfaFobCodeActivity.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("VALUE", serial);
                intent.putExtra("NICKNAME", nickName);
                startActivity(intent);
                return;
            }
        } else if (type.equalsIgnoreCase("AUTHENTICATOR")) {
            String nickName = fobNickname.getText().toString();
            if (!nickName.isEmpty()) {
                Intent intent = new Intent(this, QRCodeReaderActivity.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("NICKNAME", nickName);
                startActivity(intent);
                return;
            }
        } else {

            // The value comes from the text field for "other" and from the selected entry
            // otherwise; phone values are cut to digits, so "(555) 123-4567" becomes "5551234567".
            if (deviceSelectionValue.getValue().equalsIgnoreCase("other")) {
                if (!deviceSelectionValue.getDeviceType().equalsIgnoreCase("phone")) {
                    emailOrPhoneNumber = deviceInput.getText().toString();
                } else
                    emailOrPhoneNumber = deviceInput.getText().toString().replaceAll("[^0-9]", "");
            } else {
                if (!deviceSelectionValue.getDeviceType().equalsIgnoreCase("phone")) {
                    emailOrPhoneNumber = deviceSelectionValue.getValue();
                } else
                    emailOrPhoneNumber = deviceSelectionValue.getValue().replaceAll("[^0-9]", "");
            }
            // An empty "other" field is reported by the chosen type; a non-empty phone is not
            // checked further here, while a non-empty email must pass isValidEmail.
            if (deviceSelectionValue.getValue().equalsIgnoreCase("other") && deviceInput.getText().toString().isEmpty()) {
                if (typeListModel.getDeviceType().equalsIgnoreCase("email"))
                    errorMsg = "You have entered an invalid email";
                else
                    errorMsg = "You have entered an invalid phone number";
            } else if (deviceSelectionValue.getValue().equalsIgnoreCase("other")
                    && typeListModel.getDeviceType().equalsIgnoreCase("email") && !deviceInput.getText().toString().isEmpty() && !isValidEmail(deviceInput.getText().toString())) {
                errorMsg = "You have entered an invalid email";
            } else {
                // Only transport options whose device type matches the chosen type, ignoring case,
                // are passed to the next screen.
                ArrayList<MfaReferentialModel.MfaDeviceTransportModel> deviceTransportModels = new ArrayList<>();
                for (int i = 0; i < referentialModel.getDeviceTransportArrayList().size(); i++) {
                    if (typeListModel.getDeviceType().equalsIgnoreCase(referentialModel.getDeviceTransportArrayList().get(i).getDeviceType())) {
                        deviceTransportModels.add(referentialModel.getDeviceTransportArrayList().get(i));
                    }
                }
                // The primary-contact question is asked only for a phone selection when
                // durationHours is 0; all other cases go straight on with OptValue 0.
                if (visitRecord.durationHours != 0 || !deviceSelectionValue.getDeviceType().equalsIgnoreCase("phone")) {
                    Intent intent = new Intent(this, AddPrinoRelTransportActivity.class);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("VALUE", emailOrPhoneNumber);
                    intent.putExtra("TRANSPORT", deviceTransportModels);
                    intent.putExtra("OptValue", 0);
                    startActivity(intent);
                } else {
                    showPrimaryContactDialog(type, emailOrPhoneNumber, deviceTransportModels);
                }
                return;
            }
        }
        appHelper.showOkDialog(this, getString(R.string.alert_title), errorMsg, "Ok");
    }

    /**
     * Builds the yes/no dialog; both answers lead to the same transport activity and differ only
     * in OptValue.
     */
    private void showPrimaryContactDialog(String type, String emailOrPhoneNumber, ArrayList<MfaReferentialModel.MfaDeviceTransportModel> deviceTransportModels) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

        LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);


        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText("Do you want to update the phone number as your primary contact?");

        linearLayoutYes.setOnClickListener(v -> onPrimaryContactYesClick(dialog, type, emailOrPhoneNumber, deviceTransportModels, v));

        linearLayoutNo.setOnClickListener(v -> onPrimaryContactNoClick(dialog, type, emailOrPhoneNumber, deviceTransportModels, v));
        dialog.show();
    }

    /**
     * Yes sends OptValue 1; the dialog is dismissed before the next activity starts.
     */
    private void onPrimaryContactYesClick(Dialog dialog, String type, String emailOrPhoneNumber, ArrayList deviceTransportModels, View v) {
        dialog.dismiss();
        Intent intent = new Intent(AddPrinoRelActivity.this, AddPrinoRelTransportActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("VALUE", emailOrPhoneNumber);
        intent.putExtra("TRANSPORT", deviceTransportModels);
        intent.putExtra("OptValue", 1);
        startActivity(intent);
    }

    /**
     * No sends OptValue 0, the same value used when the dialog is skipped.
     */
    private void onPrimaryContactNoClick(Dialog dialog, String type, String emailOrPhoneNumber, ArrayList deviceTransportModels, View v) {
        dialog.dismiss();
        Intent intent = new Intent(AddPrinoRelActivity.this, AddPrinoRelTransportActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("VALUE", emailOrPhoneNumber);
        intent.putExtra("TRANSPORT", deviceTransportModels);
        intent.putExtra("OptValue", 0);
        startActivity(intent);
    }

    /**
     * Shows an error message from the referential listener in the same OK dialog that submitDevice
     * uses.
     */
    @Override
    public void showAlertMessage(String errorMsg) {
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), errorMsg, "Ok");
    }

    /**
     * Closes the screen and replaces the default exit animation with the slide-right pair.
     */
    public void onBackClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP brings back an existing home screen and removes the activities above it; NEW_TASK
     * goes with starting from the application context.
     */
    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(getApplicationContext(),
                    HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The logout flow, confirmation included, is left to AppUtils.
     */
    public void onLogoutClick(View v) {
        try {
            appHelper.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is not used; the network is queried again so the icon matches the state at this
     * moment.
     */
    @Override
    public void onConnectionChanged(Boolean flag) {
        if (connectionButton != null) {
            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            else
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * The model is stored before the adapter is set, because the type branch of onItemSelected
     * reads it as soon as a selection event arrives.
     */
    @Override
    public void onReferentialLoaded(MfaReferentialModel mfaReferentialModel) {
        this.referentialModel = mfaReferentialModel;
        deviceTypeSpinner.setAdapter(new MfaDeviceTypeSpinnerAdapter(this, mfaReferentialModel.getDeviceTypeArrayList()));
        deviceTypeSpinner.setOnItemSelectedListener(this);
    }
}
