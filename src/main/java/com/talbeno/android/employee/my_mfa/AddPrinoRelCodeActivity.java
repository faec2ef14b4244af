/*
 * Collects a six-character verification code typed across six input fields, for a method described
 * by the TYPE, VALUE, TRANSPORT and OptValue extras, and submits it. onCreate first compares the
 * session's address with today's slash-formatted date; if the session is missing or the two
 * differ, it starts the upload task and returns before any layout is set. The save button joins
 * the fields and runs SaveMfaCodeTask with an XML body, and the outcome arrives in onSaveResult.
 * The resend link runs SendMfaCodeTask with a second XML body, answered in onSendResult. onStart
 * and onPause attach and detach this screen as the listener of an UpdateReceiver that drives the
 * connection icon.
 */
package com.talbeno.android.employee.my_mfa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

import listener.MfaCodeSaveListener;
import listener.MfaCodeSendListener;

import app.task.SendMfaCodeTask;
import app.task.SaveMfaCodeTask;

/**
 * Code entry screen: collects 6-digit OTP for added device.
 */
public class AddPrinoRelCodeActivity extends AutoLogoutActivity2 implements MfaCodeSaveListener, MfaCodeSendListener {

    /**
     * Set in onCreate. onSaveResult writes the opt-in flag on its current user, so the change is
     * held on the shared application object rather than in this screen.
     */
    private GlobalData globalData;
    /**
     * Created at the very start of onCreate, before the session check, so onLogoutClick can use it
     * even when onCreate returned early.
     */
    private AppUtils helper;

    private final boolean enabled = false;
    private final String blank = "";
    private ImageButton connectionButton = null;
    /**
     * A new instance is made on every onStart, and its listener is cleared in onPause.
     */
    private UpdateReceiver updateReceiver = null;

    private TextView otpMessage;
    private TextView needCodeLink;
    private TextView saveButton;
    private TextView headText;
    private EditText codeOne;
    private EditText codeTwo;
    private EditText codeThree;
    private EditText codeFour;
    private EditText codeFive;
    private EditText codeSix;

    /**
     * Filled from the TYPE, VALUE and TRANSPORT extras. Each stays null when the intent has no
     * extras, and all three are copied as they are into the XML bodies.
     */
    private String type;
    private String value;
    private String transport;
    /**
     * Read from the OptValue extra, which gives 0 when the key is absent. It is written as the
     * OptIn element and, when it is 1, copied into the user's mfaOptIn after a successful save.
     */
    private int optValue = 0;

    // Escapes a value for use inside the XML request body.
    private static String escapeXml(Object text) {
        // htmlEncode turns characters such as < and & into entities, so a field value cannot break
        // the element structure. String.valueOf turns a null argument into the text null.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Builds the verify request from the user name, type, value, joined code and opt-in flag;
     * ValueExtended is always sent empty. If anything inside throws, for example a missing current
     * user, the exception is printed and the empty string is returned, and that empty body is
     * still passed to the task.
     */
    private String buildVerifyCodeXml(String code) {
        String xml = "";
        try {
            xml = "<SavDAStaticMFACodeIfValidList><SavDAStaticMFACodeIfValid>"
                    + "<UserName>" + escapeXml(((GlobalData) getApplicationContext()).getCurrentUser().userName) + "</UserName>"
                    + "<Type>" + escapeXml(type) + "</Type>"
                    + "<Value>" + escapeXml(value) + "</Value>"
                    + "<Code>" + escapeXml(code) + "</Code>"
                    + "<ValueExtended></ValueExtended>"
                    + "<OptIn>" + optValue + "</OptIn>"
                    + "</SavDAStaticMFACodeIfValid></SavDAStaticMFACodeIfValidList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Has the same shape as the request the transport screen builds, but the transport comes from
     * the TRANSPORT extra received here rather than from a spinner choice. Returns the empty
     * string if building it throws.
     */
    private String buildSendCodeXml(){
        String xml = "";
        try {
            xml = "<SavDAStaticMFASendCreateCodeList>" +
                    "<SavDAStaticMFASendCreateCode>" +
                    "<Username>" + escapeXml(((GlobalData) getApplicationContext()).getCurrentUser().userName) + "</Username>" +
                    "<Type>" + escapeXml(type) + "</Type>" +
                    "<Value>" + escapeXml(value) + "</Value>" +
                    "<Transport>" + escapeXml(transport) + "</Transport>" +
                    "</SavDAStaticMFASendCreateCode></SavDAStaticMFASendCreateCodeList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    private void resendCode(View view){
        // Each tap starts a fresh task, and its outcome arrives later in onSendResult rather than
        // here.
        new SendMfaCodeTask(this, this).execute(buildSendCodeXml());
    }

    /**
     * Fields are appended in order and empty ones are skipped, so a gap shortens the code instead
     * of leaving a hole. Entries 1,_,3,4,5,6 give 13456 with length 5, and the dialog appears;
     * entries 1,2,3,4,5,6 give 123456, and the save task runs.
     */
    private void submitCode(View view) {
        String code = "";
        if(!codeOne.getText().toString().isEmpty()){
            code = codeOne.getText().toString();
        }
        if(!codeTwo.getText().toString().isEmpty()){
            code = code + codeTwo.getText().toString();
        }
        if(!codeThree.getText().toString().isEmpty()){
            code = code + codeThree.getText().toString();
        }
        if(!codeFour.getText().toString().isEmpty()){
            code = code + codeFour.getText().toString();
        }
        if(!codeFive.getText().toString().isEmpty()){
            code = code + codeFive.getText().toString();
        }
        if(!codeSix.getText().toString().isEmpty()){
            code = code + codeSix.getText().toString();
        }
        // Only the length is tested; the characters themselves go to the service as typed.
        if(code.length() != 6){
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please enter a valid code", "OK");
        } else {
            new SaveMfaCodeTask(this, this).execute(buildVerifyCodeXml(code));
        }

    }

    @Override
    public void onSaveResult(ServiceResult result) {
        // The name is compared with Success ignoring case. Any other name is treated as a failure,
        // and its category text is shown to the user.
        if(result.name.equalsIgnoreCase("Success")) {
            // With optValue 0 the user's existing mfaOptIn is left as it was.
            if(optValue==1){
                globalData.getCurrentUser().mfaOptIn = 1;
            }
            Intent i = new Intent(this, EmployeeMfaActivity.class);
            // When an EmployeeMfaActivity is already in the task, CLEAR_TOP removes every activity
            // above it, including this screen. IS_FROM_SAVE with value 1 is passed along for the
            // target to read.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("IS_FROM_SAVE", 1);
            startActivity(i);
        } else {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), result.getCategory(), "OK");
        }
    }

    @Override
    public void onSendResult(ServiceResult result) {
        // Success only shows a toast. The typed fields are kept, so the user goes on entering the
        // code on this screen.
        if(result.name.equalsIgnoreCase("Success")) {
            Toast.makeText(this, "Code resent successfully", Toast.LENGTH_SHORT).show();
        } else {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), result.getCategory(), "Ok");
        }

    }



    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            helper = new AppUtils();
            globalData = (GlobalData) getApplicationContext();
            UserSession session = globalData.getSession();
            // A missing session, or an address that differs from today's slash date, sends the
            // user to the upload task. Returning here skips setContentView, so every view field
            // stays null.
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            // A failure in the session check is only printed, and setup goes on as if the session
            // were valid.
            e.printStackTrace();
        }
        // Everything below shares one try block. An exception part way through, such as a missing
        // view, leaves the later views unbound and their listeners unset.
        try {
            helper.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_add_mfa_devices_code);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                type = extras.getString("TYPE");
                value = extras.getString("VALUE");
                transport = extras.getString("TRANSPORT");
                optValue = extras.getInt("OptValue");
            }
            connectionButton = findViewById(R.id.imageButtonConnection);
            codeOne = findViewById(R.id.editTextCodeOne);
            codeTwo = findViewById(R.id.editTextCodeTwo);
            codeThree = findViewById(R.id.editTextCodeThree);
            codeFour = findViewById(R.id.editTextCodeFour);
            codeFive = findViewById(R.id.editTextCodeFive);
            codeSix = findViewById(R.id.editTextCodeSix);
            needCodeLink = findViewById(R.id.textViewNeedCodeClickHere);
            otpMessage = findViewById(R.id.textViewOtpMessage);
            saveButton = findViewById(R.id.Save_Button);
            headText = findViewById(R.id.head_TextView);
            headText.setText("Add MFA Methods");
            // The value is wrapped in bold tags and rendered through fromHtml, so it stands out in
            // the prompt.
            String otpMessageString = "Enter the OTP sent to <b>"+value+"</b> ";
            otpMessage.setText(AppUtils.fromHtml(otpMessageString));

            helper.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getCurrentUser());

            needCodeLink.setOnClickListener(this::resendCode);
            saveButton.setOnClickListener(this::submitCode);

            // The watchers chain focus across the six fields. A field that becomes non-empty moves
            // focus to the next one, and a field that is emptied, for example by deleting its
            // character, moves focus back to the previous one.
            codeOne.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The first field has no field before it, so clearing it keeps focus in place.
                    if(!s.toString().isEmpty()){
                        codeTwo.requestFocus();
                    }
                }
            });

            codeTwo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()){
                        codeThree.requestFocus();
                    } else {
                        codeOne.requestFocus();
                    }
                }
            });
            codeThree.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()){
                        codeFour.requestFocus();
                    } else {
                        codeTwo.requestFocus();
                    }
                }
            });
            codeFour.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()){
                        codeFive.requestFocus();
                    } else {
                        codeThree.requestFocus();
                    }
                }
            });
            codeFive.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()){
                        codeSix.requestFocus();
                    } else {
                        codeFour.requestFocus();
                    }
                }
            });
            codeSix.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last field has no field after it. Filling it leaves focus here, and only
                    // clearing it moves focus back to the fifth field.
                    if(s.toString().isEmpty()){
                        codeFive.requestFocus();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // These flags ask for the home screen and clear any activities stacked above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onLogoutClick(View v) {
        try {
            helper.confirmLogout(AddPrinoRelCodeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View v) {
        try {
            finish();
            // Called right after finish so that the slide-right animation replaces the default
            // exit transition.
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                // Detaching the listener stops connection callbacks from reaching this screen
                // while it is paused.
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // The icon is set from the current network state at start, so it is correct before any
            // change is reported.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean onLine) {
        // connectionButton is null when onCreate returned before binding views. The onLine
        // argument is not used; the network state is queried again instead.
        if (connectionButton != null) {
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onError(String message) {
        // Shows the reported message in a plain alert dialog with an Ok button.
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }
}
