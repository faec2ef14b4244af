/*
 * Shows an SMS consent screen and lets the user switch consent on or off. onCreate first checks
 * the stored user session against today's date, and if the session is missing or out of date it
 * hands off to runUploadTask and stops. Otherwise it binds the views and, when a network is
 * available, starts SmsConsentCheckTask with XML built from the visit record's patientName; with
 * no network it shows a retry dialog. onConsentDetailsLoaded keeps the returned Address2 and fills
 * the labels, onSMSOptClick sends the toggled value through SmsConsentSaveTask, and onConsentSent
 * runs the check again so the screen shows the saved state.
 */
package com.talbeno.android.employee.sms_consent;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Address2;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.sms.SmsConsentCheckTask;
import app.sms.SmsConsentSaveTask;

import callbacks.ResultCallback;

public class SMSConsentActivity extends AutoLogoutActivity implements ResultCallback {

    /**
     * Application object cast in onCreate; buildConsentInputXml reads the visit record through it,
     * so it must be assigned before any check task is started.
     */
    private GlobalData globalData;

    // Loaded consent details and the consent value to send
    private Address2 consentDetails;
    /**
     * Starts at 0; onSMSOptClick overwrites it just before buildSaveConsentXml reads it.
     */
    private int consentWanted = 0;

    // Views
    private TextView phoneText, optButton, dataRateText, helpNumberText, alertText,
            shareText, termsText, registerText, optedText;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout; any
     * exception is only logged, so later code may see null views.
     */
    private void bindViews() {
        try {
            phoneText = findViewById(R.id.txtphone);
            optButton = findViewById(R.id.opt_btn);
            dataRateText = findViewById(R.id.datarate);
            helpNumberText = findViewById(R.id.help_number);
            alertText = findViewById(R.id.alert_text);
            shareText = findViewById(R.id.share_text);
            termsText = findViewById(R.id.terms_text);
            registerText = findViewById(R.id.txtregister);
            optedText = findViewById(R.id.txtopted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets callers treat null and "" the same way, as in the emptiness checks of
     * onConsentDetailsLoaded and the PhoneNumber element.
     */
    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }


    /**
     * Wraps the visit record's patientName in a UserName element for SmsConsentCheckTask; if
     * reading it throws, the error is logged and "" is returned.
     */
    private String buildConsentInputXml() {
        String xml = "";
        try {
            xml = "<SmsConsentInputList><SmsConsentInput><UserName>"
                    + globalData.getVisitRecord().patientName + "</UserName></SmsConsentInput></SmsConsentInputList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }


    /**
     * Replaces each two-character sequence of a backslash followed by n with the platform line
     * separator, so "Reply YES\nReply STOP" shows on two lines. Null or empty text leaves the
     * target's current text as it was. The return value is always "" and no caller uses it.
     */
    private String setTextWithLineBreaks(String text, TextView target) {
        if (text == null) text = "";
        try {
            if (!text.equalsIgnoreCase("")) {
                // Replacing \\n with the system line separator
                target.setText(text.replace("\\n", System.getProperty("line.separator")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * PhoneNumber comes from consentDetails.getCity(), with null becoming "", and IsConsentWanted
     * comes from consentWanted. Details must therefore be loaded and consentWanted set before this
     * runs; it returns "" if building throws.
     */
    private String buildSaveConsentXml() {
        String xml = "";
        try {
            xml = "<SavSmsCenterPhoneConsentList><SavSmsCenterPhoneConsent><PhoneNumber>"
                    + nullToEmpty(consentDetails.getCity())
                    + "</PhoneNumber><IsConsentWanted>" + String.valueOf(consentWanted)
                    + "</IsConsentWanted></SavSmsCenterPhoneConsent></SavSmsCenterPhoneConsentList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    @Override
    public void onConsentSent(CommonReturnMessage result) {
        try {
            Toast.makeText(SMSConsentActivity.this, "Consent sent Successfully", Toast.LENGTH_SHORT).show();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new SmsConsentCheckTask(this, this)
                        .execute(buildConsentInputXml());
            } else {
                showRetryDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry closes the dialog and reloads only once a network is available, so taps while offline
     * leave it open; Cancel closes both the dialog and the activity.
     */
    public void showRetryDialog() {
        try {
            final Dialog dialog = new Dialog(this, com.karumi.dexter.R.style.Theme_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customretrydialog);


            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView btnRetry = dialog.findViewById(R.id.btnRetry);
            TextView btnCancel = dialog.findViewById(R.id.btnCancel);


            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(getString(R.string.no_internetErrorText));

            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        dialog.dismiss();
                        new SmsConsentCheckTask(SMSConsentActivity.this,
                                SMSConsentActivity.this)
                                .execute(buildConsentInputXml());
                    }
                }
            });



            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss(); // Dismiss the dialog
                    finish();
                    // Uses the same slide-out transition as onBackButton_Click.
                    overridePendingTransition(R.animator.trans_right_in,R.animator.trans_right_out);
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConsentDetailsLoaded(Address2 details) {
        try {
            consentDetails = details;
            if (consentDetails != null) {
                optButton.setVisibility(View.VISIBLE);
                phoneText.setText(nullToEmpty(consentDetails.getLine2()) + " " +
                        new AppUtils().formatPhoneNumber(consentDetails.getCity()));
                if (!nullToEmpty(consentDetails.getPostalCode()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getPostalCode(), dataRateText);
                }
                if (!nullToEmpty(consentDetails.getCountry()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getCountry(), alertText);
                }
                if (!nullToEmpty(consentDetails.getRegion()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getRegion(), helpNumberText);
                }
                if (!nullToEmpty(consentDetails.getLine1()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getLine1(), shareText);
                }
                if (!nullToEmpty(consentDetails.getLandmark()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getLandmark(), termsText);
                }
                if (!nullToEmpty(consentDetails.getStreet()).equals("")) {
                    optButton.setText(Html.fromHtml(consentDetails.getStreet()));
                }
                if (!nullToEmpty(consentDetails.getBuilding()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getBuilding(), registerText);
                }
                if (!nullToEmpty(consentDetails.getUnit()).equals("")) {
                    setTextWithLineBreaks(consentDetails.getUnit(), optedText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // Shows the message in a themed alert and leaves the screen open.
        new AppUtils().showThemedAlert(SMSConsentActivity.this, message);
    }


    /**
     * Closes the screen with the right-hand slide animation.
     */
    public void onBackButton_Click(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils utils = new AppUtils();
        utils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.sms_consent_layout);
        try {
            globalData = (GlobalData) getApplicationContext();
            UserSession s = globalData.getUserSession();
            // A missing session, or one whose address value differs from today's slash-formatted
            // date, starts runUploadTask and returns early, so no views are bound and no check
            // runs.
            if (s == null || !s.address.equals(utils.getTodaySlashDate())) {
                utils.runUploadTask(this);
                return;
            }
            // Views must be bound before the check starts, because its result is written into
            // them.
            bindViews();
            if (utils.isNetworkAvailable(this.getApplicationContext())) {
                new SmsConsentCheckTask(this, this)
                        .execute(buildConsentInputXml());
            } else {
                showRetryDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserSession s = gd.getUserSession();
            if (s == null || !s.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler of opt_btn, which stays hidden until the check task returns consentDetails.
     */
    public void onSMSOptClick(View view) {
        // The checks run in order: first the network, then a non-empty getCity() value; only when
        // both pass is the toggled consent saved.
        boolean isConnectionAvailable = new AppUtils().isNetworkAvailable(this.getApplicationContext());
        if (isConnectionAvailable) {
            if (!nullToEmpty(consentDetails.getCity()).equalsIgnoreCase("")) {
                // Determine consentWanted based on the current priority value
                consentWanted = consentDetails.getPriority() == 0 ? 1 : 0;
                // Save the consent with the updated consentWanted value
                new SmsConsentSaveTask(this, this)
                        .execute(buildSaveConsentXml());
            } else {
                // With no number to send, the save is refused and a no_phone_number alert is
                // shown.
                new AppUtils().showSafeAlert(this,getString(R.string.alert_title), getString(R.string.no_phone_number));
            }
        } else {
            new AppUtils().showSafeAlert(this,getString(R.string.alert_title), getString(R.string.no_internetErrorText));
        }
    }

    public void onSaveButtonClick(View v) {
        // Closes without the slide transition used by the back handlers.
        finish();
    }
    
}
