/*
 * Lets a signed-in user register a time-based authenticator and confirm it with a six-digit code.
 * Tapping the authenticator button creates a random secret and opens an otpauth URI with it. The
 * user then types the code into six digit boxes, and Done joins them, requires exactly six
 * characters, and builds an XML request for SaveMfaCodeTask. The task reports back through
 * onSaveResult or onError. The secret field links launchAuthenticator, buildRequestXml and the
 * saved instance state, so the same secret survives recreation while the user is in the other app.
 */
package com.talbeno.android.employee.my_mfa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.RandomStringGenerator;

import listener.MfaCodeSaveListener;

import app.task.SaveMfaCodeTask;

/**
 * Implements MfaCodeSaveListener so SaveMfaCodeTask can hand its outcome back to this activity
 * through onSaveResult and onError.
 */
public class QRCodeReaderActivity extends AutoLogoutActivity2 implements MfaCodeSaveListener {
    /**
     * type and nickname come from the launching intent's extras. secret is set only by
     * launchAuthenticator or by restored state, and until then it is null, which escapeXml turns
     * into the text "null".
     */
    private String type, nickname, secret;
    private Button authenticatorButton;
    private AppUtils utilities;
    private EditText codeOne, codeTwo, codeThree, codeFour, codeFive, codeSix;
    private ImageView qrImage;

    private GlobalData globalData;
    /**
     * Starts null so onConnectionChanged can tell whether bindViews has run yet.
     */
    private ImageButton wifiButton = null;
    /**
     * A new receiver is created on each onStart, and onPause detaches this activity as its
     * listener.
     */
    private UpdateReceiver updateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            utilities = new AppUtils();
            globalData = (GlobalData) getApplicationContext();
            UserSession userSession = globalData.getUserSession();
            // The session counts as current only if its address field equals today's date as
            // AppUtils formats it. Otherwise the upload task runs.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(QRCodeReaderActivity.this);
                // Returning here skips setContentView and bindViews, so every view field stays
                // null. The later handlers rely on their try blocks or null checks when that
                // happens.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Must come before bindViews, because findViewById only finds views once the layout
            // has been inflated.
            utilities.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_qr_code_reader);
            bindViews();
            type = getIntent().getStringExtra("TYPE");
            nickname = getIntent().getStringExtra("NICKNAME");
            // Keeping the earlier secret matters because the authenticator already holds it. A new
            // secret would make the user's codes fail to match.
            if (savedInstanceState != null) {
                secret = savedInstanceState.getString("SECRET");
            }

            View viewDate1 = findViewById(R.id.logout_Date);
            View homeLayout = findViewById(R.id.logout_CustomerName);
            // Fills the header's date and customer views from the current billing info.
            utilities.bindServiceRecord(viewDate1, homeLayout, globalData.getBillingInfo());

            TextView headTextView = findViewById(R.id.head_TextView);
            headTextView.setText("Add MFA device");
            attachTextWatchers();
            authenticatorButton.setOnClickListener(v -> launchAuthenticator(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves focus to the next digit box once filled, and back when cleared.
    private void attachTextWatchers() {
        // Each watcher acts in afterTextChanged, once the edit is applied. A filled box moves
        // focus forward and an emptied box moves it back, so the user can type or delete straight
        // through all six boxes.
        codeOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first box has no earlier box, so clearing it leaves focus where it is.
                if (!s.toString().isEmpty()) {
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
                if (!s.toString().isEmpty()) {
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
                if (!s.toString().isEmpty()) {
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
                if (!s.toString().isEmpty()) {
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
                if (!s.toString().isEmpty()) {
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
                // The last box has no next box, so filling it keeps focus there until Done. Only
                // clearing it steps back to the fifth box.
                if (s.toString().isEmpty()) {
                    codeFive.requestFocus();
                }

            }
        });
    }

    // Escapes a value for use as XML text; null becomes "null" as with plain concatenation.
    private static String escapeXml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds a one-item list carrying the user name from billing info, the type, the nickname as
     * Value, the code, and the secret as ValueExtended, with OptIn always "0".
     */
    private String buildRequestXml(String code) {
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            BillingInfo mBillingInfo = globalData.getBillingInfo();

            return "<SavDAStaticMFACodeIfValidList><SavDAStaticMFACodeIfValid>" +
                    "<UserName>" + escapeXml(mBillingInfo.patientName) + "</UserName>" +
                    "<Type>" + escapeXml(type) + "</Type>" +
                    "<Value>" + escapeXml(nickname) + "</Value>" +
                    "<Code>" + escapeXml(code) + "</Code>" +
                    "<ValueExtended>" + escapeXml(secret) + "</ValueExtended>" +
                    "<OptIn>" + "0" + "</OptIn>" +
                    "</SavDAStaticMFACodeIfValid></SavDAStaticMFACodeIfValidList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when reading billing info throws, for example on a null BillingInfo. The caller
        // still sends this empty string to the task.
        return "";
    }

    private void bindViews() {
        qrImage = findViewById(R.id.idIVQrcode);

        codeOne = findViewById(R.id.editTextCodeOne);
        codeTwo = findViewById(R.id.editTextCodeTwo);
        codeThree = findViewById(R.id.editTextCodeThree);
        codeFour = findViewById(R.id.editTextCodeFour);
        codeFive = findViewById(R.id.editTextCodeFive);
        codeSix = findViewById(R.id.editTextCodeSix);

        wifiButton = findViewById(R.id.imageButtonConnection);

        authenticatorButton = findViewById(R.id.buttonLaunchAuthenticator);
    }

    /**
     * Each tap makes a new secret and overwrites the old one, so the typed code must come from the
     * account added by the latest tap.
     */
    private void launchAuthenticator(View v) {
        try {
            BillingInfo mBillingInfo = globalData.getBillingInfo();

            secret = new RandomStringGenerator().generate();
            // The URI label is "portal.example:" plus the patient name, and the query carries the
            // new secret. An authenticator app uses these to add a matching account.
            String data = "otpauth://totp/portal.example:" + mBillingInfo.patientName + "?secret=" + secret;
            // ACTION_VIEW hands the URI to whatever installed app handles it. If none exists, the
            // catch shows a dialog, but the secret has already been replaced.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        } catch (ActivityNotFoundException e) {
            utilities.showOkDialog(QRCodeReaderActivity.this, getString(R.string.alert_title), "No application found to open the authenticator", "Ok");
        }

    }

    @Override
    public void onSaveResult(ServiceResult mServiceResult) {
        // The result name is compared to "Success" ignoring case. Any other name shows the
        // result's category as the dialog message.
        if (mServiceResult.name.equalsIgnoreCase("Success")) {
            Intent intent = new Intent(QRCodeReaderActivity.this, EmployeeMfaActivity.class);
            // CLEAR_TOP removes the activities above an existing EmployeeMfaActivity in the task,
            // including this one. IS_FROM_SAVE = 1 tells it the return came from a save.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_FROM_SAVE", 1);
            startActivity(intent);
        } else {
            new AppUtils().showOkDialog(QRCodeReaderActivity.this, getString(R.string.alert_title), mServiceResult.getCategory(), "OK");
        }
    }

    @Override
    public void onError(String msg) {
        new AppUtils().showOkDialog(QRCodeReaderActivity.this, getString(R.string.alert_title), msg, "Ok");
    }

    public void onBackClick(View v) {
        try {
            finish();
            // Called right after finish so that this exit uses the right-slide animation pair
            // instead of the default.
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the boxes in order and skips empty ones. For example, "1","2","","4","5","6" gives
     * "12456", whose length 5 fails the check below.
     */
    public void onDoneClick(View v) {
        try {
            String code = "";
            if (!codeOne.getText().toString().isEmpty()) {
                code = codeOne.getText().toString();
            }
            if (!codeTwo.getText().toString().isEmpty()) {
                code += codeTwo.getText().toString();
            }
            if (!codeThree.getText().toString().isEmpty()) {
                code += codeThree.getText().toString();
            }
            if (!codeFour.getText().toString().isEmpty()) {
                code += codeFour.getText().toString();
            }
            if (!codeFive.getText().toString().isEmpty()) {
                code += codeFive.getText().toString();
            }
            if (!codeSix.getText().toString().isEmpty()) {
                code += codeSix.getText().toString();
            }

            // The check counts total characters, not filled boxes, so the code is accepted only
            // when the joined text is exactly six long.
            if (code.length() != 6) {
                new AppUtils().showOkDialog(QRCodeReaderActivity.this, getString(R.string.alert_title), "Please enter a valid code", "OK");
            } else {
                // This activity is passed as both arguments, and as the listener it receives
                // onSaveResult or onError.
                new SaveMfaCodeTask(this, this).execute(buildRequestXml(code));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            // NEW_TASK is needed because the start uses the application context rather than an
            // activity. CLEAR_TOP drops anything stacked above an existing home screen.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onLogoutClick(View v) {
        try {
            utilities.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the secret so onCreate can restore it after the activity is recreated.
        outState.putString("SECRET", secret);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                // Detaching the listener stops the receiver from calling back into this activity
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
            boolean networkAvailable = new AppUtils().isNetworkAvailable(getApplicationContext());
            // Sets the icon from the current network state right away, rather than waiting for a
            // change notification.
            wifiButton.setImageResource(networkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // This guard covers calls made before bindViews and calls after onCreate returned early.
        // The isConnected argument is ignored, and availability is queried again.
        if (wifiButton != null) {
            boolean isConnected1 = new AppUtils().isNetworkAvailable(getApplicationContext());
            wifiButton.setImageResource(isConnected1 ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
}
