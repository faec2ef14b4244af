/*
 * Collects a six-digit code from six single-character boxes, builds an XML save request from it
 * together with the user name and the type, nickname and value passed in by the launching intent,
 * and hands that request to SaveMfaCodeTask. The task reports back through onSaveResult or
 * onError: success returns to EmployeeMfaActivity, and any failure shows a dialog. onCreate first
 * checks the user session; when the session is missing or its address field does not equal today's
 * slash-formatted date, it starts the upload task and leaves the screen without a layout. onStart
 * and onPause attach and detach the activity as listener on a fresh UpdateReceiver, and
 * onConnectionChanged switches the connection icon.
 */
package com.talbeno.android.employee.my_mfa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import app.task.SaveMfaCodeTask;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import listener.MfaCodeSaveListener;

public class AddMfaFobCodeActivity extends AutoLogoutActivity2 implements MfaCodeSaveListener {
    private GlobalData globalData;
    private AppUtils utils;
    private TextView headTextView,saveButton;
    private ImageButton connectionButton = null;
    private UpdateReceiver receiver = null;
    private EditText codeOneInput,codeTwoInput,codeThreeInput,codeFourInput,codeFiveInput,codeSixInput;

    /**
     * Read from the TYPE extra in onCreate; it stays null when the intent carries no extras at
     * all.
     */
    private String type;

    /**
     * Sent in the ValueExtended element of the request, not in Value.
     */
    private String value;

    /**
     * Sent in the Value element of the request.
     */
    private String nickname;

    // Escapes XML special characters so input can't alter the request structure
    private String escapeXml(String text) {
        // String.valueOf turns a null argument into the text "null" before encoding, so a missing
        // extra is sent as that word instead of throwing.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Concatenates one SavDAStaticMFACodeIfValid record with every variable field passed through
     * escapeXml; OptIn is always sent as 0.
     */
    private String buildSaveRequest(String code) {
        String request = "";

        try {
            // The user name comes from the application object at build time, not from a field
            // cached in onCreate.
            GlobalData gb = (GlobalData) getApplicationContext();
            request = "<SavDAStaticMFACodeIfValidList><SavDAStaticMFACodeIfValid>" + "<UserName>"
                    + escapeXml(gb.getCurrentUser().userName) + "</UserName>" + "<Type>" + escapeXml(type) + "</Type>" + "<Value>" + escapeXml(nickname)
                    + "</Value>" + "<Code>" + escapeXml(code) + "</Code>" + "<ValueExtended>" + escapeXml(value)
                    + "</ValueExtended>" + "<OptIn>0</OptIn>"
                    + "</SavDAStaticMFACodeIfValid></SavDAStaticMFACodeIfValidList>";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If any step above throws, the stack trace is printed and the empty string is still
        // returned, so the task receives an empty request.
        return request;
    }

    /**
     * Joins the text of the six boxes in order, skipping empty ones, and only submits when the
     * joined code has exactly six characters.
     */
    private void submitCode(View v) {
        String completeCode = "";

        if(!codeOneInput.getText().toString().isEmpty()){
            completeCode = codeOneInput.getText().toString();
        }
        if(!codeTwoInput.getText().toString().isEmpty()){
            completeCode = completeCode+codeTwoInput.getText().toString();
        }
        if(!codeThreeInput.getText().toString().isEmpty()){
            completeCode = completeCode+codeThreeInput.getText().toString();
        }
        if(!codeFourInput.getText().toString().isEmpty()){
            completeCode = completeCode+codeFourInput.getText().toString();
        }
        if(!codeFiveInput.getText().toString().isEmpty()){
            completeCode = completeCode+codeFiveInput.getText().toString();
        }
        if(!codeSixInput.getText().toString().isEmpty()){
            completeCode = completeCode+codeSixInput.getText().toString();
        }

        // Example: boxes "1", "2", "", "4", "5", "6" join to "12456", whose length is 5, so the
        // dialog is shown and no task runs.
        if (completeCode.length()!=6){
            new AppUtils().showOkDialog(AddMfaFobCodeActivity.this, getString(R.string.alert_title),
                    "Please enter a valid code", "OK");
        }else{
            // The activity is passed both as context and as the MfaCodeSaveListener, so the result
            // arrives in onSaveResult or onError.
            new SaveMfaCodeTask(AddMfaFobCodeActivity.this, this)
                    .execute(new String[]{buildSaveRequest(completeCode)});
        }
    }

    @Override
    public void onSaveResult(ServiceResult result) {
        // The result name is matched case-insensitively, so "SUCCESS" and "success" both count as
        // success.
        if (result.name.equalsIgnoreCase("Success")) {
            Intent i = new Intent(AddMfaFobCodeActivity.this, EmployeeMfaActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear back history
            // EmployeeMfaActivity reads this extra into its isFromSave field; that field stays 0
            // when the extra is absent.
            i.putExtra("IS_FROM_SAVE",1);
            startActivity(i);
        } else {
            // On any non-success result, the result's category text is shown as the dialog
            // message.
            new AppUtils().showOkDialog(AddMfaFobCodeActivity.this, getString(R.string.alert_title),
                    result.getCategory(), "OK");
        }


    }

    @Override
    public void onError(String message) {
        new AppUtils().showOkDialog(AddMfaFobCodeActivity.this, getString(R.string.alert_title),
                message, "Ok");
    }

    public void onBackClick(View view) {
        try {
            finish();
            // The right-side slide animation is applied after finish so the closing transition
            // replaces the default one.
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            utils = new AppUtils();
            globalData = (GlobalData) getApplicationContext();
            UserSession us = globalData.getUserSession();
            // A missing session or a session whose address does not match today's date ends setup
            // here; the return skips setContentView, so every view field stays null.
            if (us == null || !us.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(AddMfaFobCodeActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            utils.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_add_mfa_fob_code);

            // get values from intent
            Bundle extras = getIntent().getExtras();
            // Without extras, type, value and nickname remain null and reach the request through
            // escapeXml.
            if (extras != null) {
                type = extras.getString("TYPE");
                value = extras.getString("VALUE");
                nickname = extras.getString("NICKNAME");
            }

            connectionButton = findViewById(R.id.imageButtonConnection);
            codeOneInput = findViewById(R.id.editTextCodeOne);
            codeTwoInput = findViewById(R.id.editTextCodeTwo);
            codeThreeInput = findViewById(R.id.editTextCodeThree);
            codeFourInput = findViewById(R.id.editTextCodeFour);
            codeFiveInput = findViewById(R.id.editTextCodeFive);
            codeSixInput = findViewById(R.id.editTextCodeSix);
            saveButton = findViewById(R.id.Save_Button);
            headTextView = findViewById(R.id.head_TextView);
            headTextView.setText("Add MFA Device");
            View vDate = findViewById(R.id.logout_Date);
            View vCustomerName = findViewById(R.id.logout_CustomerName);
            utils.bindServiceRecord(vDate,vCustomerName,globalData.getCurrentUser());

            // The method reference matches View.OnClickListener, so each click runs submitCode
            // with the clicked view.
            saveButton.setOnClickListener(this::submitCode);

            // The watchers form a focus chain: a box that gains text moves focus forward, and a
            // box that becomes empty moves focus back, so backspacing walks from the last box to
            // the first.
            codeOneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    // The first box has no box before it, so it only moves focus forward.
                    if(!s.toString().isEmpty()) codeTwoInput.requestFocus();
                }
            });

            codeTwoInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()) codeThreeInput.requestFocus();
                    else codeOneInput.requestFocus();
                }
            });

            codeThreeInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()) codeFourInput.requestFocus();
                    else codeTwoInput.requestFocus();
                }
            });

            codeFourInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()) codeFiveInput.requestFocus();
                    else codeThreeInput.requestFocus();
                }
            });

            codeFiveInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().isEmpty()) codeSixInput.requestFocus();
                    else codeFourInput.requestFocus();
                }
            });

            codeSixInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // The last box only moves focus back; a filled sixth box keeps focus until the
                    // user taps save.
                    if(s.toString().isEmpty()) codeFiveInput.requestFocus();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onHomeClick(View view) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // The intent is built from the application context, so NEW_TASK is added, and
            // CLEAR_TOP drops any screens above an existing home screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onLogoutClick(View view) {
        try {
            utils.confirmLogout(AddMfaFobCodeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (receiver != null) {
                // Detaching the listener stops connection callbacks from updating this screen
                // while it is paused.
                receiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on every start, and the connection icon is set immediately
            // instead of waiting for the first callback.
            receiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // The null check covers the case where onCreate returned before the connection button was
        // looked up.
        if (connectionButton != null) {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        }
    }
}
