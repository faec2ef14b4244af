/*
 * Lets the user choose how a verification code is delivered, for the method described by the TYPE,
 * VALUE and OptValue extras, and then asks the service to send it. onCreate runs the same daily
 * session check as the code screen, binds the profile header, and fills a spinner from the
 * parcelable TRANSPORT list. Each spinner selection stores that item's transport code, and Next
 * builds the send-code XML from it and runs SendMfaCodeTask. On Success, onSendResult opens
 * AddPrinoRelCodeActivity and passes the chosen transport code under the TRANSPORT key, the same
 * key under which this screen received the whole list.
 */
package com.talbeno.android.employee.my_mfa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeno.android.Model.MfaReferentialModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

import adapter.MfaTransportAdapter;

import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.Locale;

import listener.MfaCodeSendListener;

import app.task.SendMfaCodeTask;

/**
 * Transport selection screen: user selects a transport, triggers send code.
 */
public class AddPrinoRelTransportActivity extends AutoLogoutActivity2 implements AdapterView.OnItemSelectedListener, MfaCodeSendListener {

    private GlobalData globalData;
    private AppUtils helper;

    private final boolean enabled = false;
    private ImageButton connectionButton = null;
    /**
     * A new instance is made in onStart, and its listener is cleared in onPause.
     */
    private UpdateReceiver updateReceiver = null;

    private Spinner transportSpinner;
    private TextView saveButton;
    private TextView headText;

    /**
     * Transport code of the current spinner item. It is null until onItemSelected first runs, and
     * it is sent as it is in the Transport element.
     */
    private String selectedTransport;
    /**
     * Parcelable list read from the TRANSPORT extra; it is used only to fill the spinner adapter.
     */
    private ArrayList<MfaReferentialModel.MfaDeviceTransportModel> transportList;
    private String type;
    private String value;
    /**
     * Read from the OptValue extra, 0 when the key is missing. This screen only forwards it to the
     * code screen.
     */
    private int optValue = 0;

    // Escapes a value for use inside the XML request body.
    private static String escapeXml(Object text) {
        // Turns characters such as < and & into entities so values keep the XML well formed; a
        // null argument becomes the text null.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Returns the empty string if reading the current user or any value throws, and that empty
     * body is still sent.
     */
    private String buildSendCodeXml(){
        String xml = "";
        try {
            xml = "<SavDAStaticMFASendCreateCodeList>" +
                    "<SavDAStaticMFASendCreateCode>" +
                    "<Username>" + escapeXml(((GlobalData) getApplicationContext()).getCurrentUser().userName) + "</Username>" +
                    "<Type>" + escapeXml(type) + "</Type>" +
                    "<Value>" + escapeXml(value) + "</Value>" +
                    "<Transport>" + escapeXml(selectedTransport) + "</Transport>" +
                    "</SavDAStaticMFASendCreateCode></SavDAStaticMFASendCreateCodeList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    private void sendCreateCode(View view){
        // The first code is sent from here, before the code screen opens. The code screen's resend
        // link repeats the request with the same transport.
        new SendMfaCodeTask(this, this).execute(buildSendCodeXml());
    }

    @Override
    public void onSendResult(ServiceResult result) {
        if(result.name.equalsIgnoreCase("Success")) {
            // The extras use the keys the code screen reads: TYPE, VALUE, TRANSPORT as a single
            // code string, and OptValue.
            Intent i = new Intent(this, AddPrinoRelCodeActivity.class);
            i.putExtra("TYPE", type);
            i.putExtra("VALUE", value);
            i.putExtra("TRANSPORT", selectedTransport);
            i.putExtra("OptValue", optValue);
            startActivity(i);
        } else {
            // On failure the user stays on this screen, and the category text is shown.
            helper.showOkDialog(this, getString(R.string.alert_title), result.getCategory(), "Ok");
        }
    }

    @Override
    public void onError(String message) {
        helper.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            helper = new AppUtils();
            globalData = (GlobalData) getApplicationContext();
            UserSession session = globalData.getSession();
            // Same check as the code screen: a missing session, or an address that is not today's
            // slash date, starts the upload task and returns before the layout is set.
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            helper.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_add_mfa_devices_transport);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                type = extras.getString("TYPE");
                value = extras.getString("VALUE");
                transportList = extras.getParcelableArrayList("TRANSPORT");
                optValue = extras.getInt("OptValue");
            }
            ImageView imageUser = findViewById(R.id.imageViewUser);
            TextView individualName = findViewById(R.id.textViewIndividualName);
            TextView jobtitle = findViewById(R.id.textViewJobTitle);

            ProfileViewBinder binder = new ProfileViewBinder();
            // patientId is upper-cased with Locale.US so the result does not change with the
            // device language. If patientId is null this throws, and the shared catch then skips
            // all remaining wiring, including the spinner and the button.
            binder.bindProfile(
                    imageUser,
                    individualName,
                    jobtitle,
                    globalData.getCurrentUser().patientId.toUpperCase(Locale.US),
                    globalData.getCurrentUser().caseNumber,
                    globalData.getCurrentUser().profilePhoto
            );

            helper.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getCurrentUser());
            connectionButton = findViewById(R.id.imageButtonConnection);
            transportSpinner = findViewById(R.id.spinnerTransport);
            saveButton = findViewById(R.id.Save_Button);
            headText = findViewById(R.id.head_TextView);
            headText.setText("Add MFA Methods");
            saveButton.setText("Next");

            // The listener is set after the adapter. The spinner also reports its initial
            // selection through it, which fills selectedTransport before the user taps anything.
            transportSpinner.setAdapter(new MfaTransportAdapter(this, transportList));
            transportSpinner.setOnItemSelectedListener(this);

            saveButton.setOnClickListener(this::sendCreateCode);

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
            helper.confirmLogout(AddPrinoRelTransportActivity.this);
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
        // connectionButton is null if onCreate returned before binding views. The onLine argument
        // is ignored, and the network state is queried again.
        if (connectionButton != null) {
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id check ties this handler to the transport spinner. The item is read through
        // getSelectedItem rather than by position, then cast to the transport model to get its
        // code.
        if(parent.getId()==R.id.spinnerTransport){
            selectedTransport = ((MfaReferentialModel.MfaDeviceTransportModel)transportSpinner.getSelectedItem()).getTransportCode();
        }
    }

    /**
     * Does nothing, so selectedTransport keeps its last value when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
