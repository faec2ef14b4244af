/*
 * Shows a CDPAP service checklist for one client and service group, lets the user tick performed
 * services and edit a comment, then sends the checklist to a web service. onCreate reads client
 * ids from the intent, loads the services and any stored session from SQLite through
 * AppDatabaseHelper, creates a new session when none is stored, and hands the services list to
 * CDPAPServiceAdapter. Toggles and comment edits make the save button clickable, and handleBack
 * reads that state to decide whether to ask about saving. On save, SaveChecklistTask builds an XML
 * payload from the session, the comment and the services and posts it, then writes the result to
 * SQLite. Audit entries are logged when the screen is viewed and when it is saved.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.CDPAPService;
import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.audit.AuditLogTask;
import com.google.android.gms.location.FusedLocationProviderClient;

import app.model.CallSession;
import app.model.Session;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.db.AppDatabaseHelper;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.DividerDecoration;
import app.sync.LocationUpdater;

import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * This Activity Class handles the CDPAP service entry checklist.
 * It displays and manages the service list.
 * * Gets data from SQLite via AppDatabaseHelper
 * * Show services in a RecyclerView with checkboxes.
 * * Allow user to add comments.
 * * Includes custom dialogs (e.g., save changes, enter comments).
 * * Uses AppUtils to show alerts when something is wrong.
 * * Save service checklist data to server
 * * Logs audit entries
 * */
public class ServicesCDPAPActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, CDPAPServiceAdapter.ServiceSelectionListener, LocationUpdater.UpdateListener {
    /**
     * Created in onStart and detached in onPause, so connectivity callbacks stop while the screen
     * is paused.
     */
    private UpdateReceiver receiver;
    private TextView headTextView;


    /**
     * Home button in header
     */
    private ImageView homeImage;
    private boolean isTablet;

    // Records of client
    private int clientServiceGroupId, clientId, therapyId, siteId;
    /**
     * Taken from the group's retryCount when a CallSession extra arrives; otherwise it stays 0.
     */
    private int serviceGroupType = 0;
    /**
     * Copied into a new session by createSession, so it must be loaded before that call; it stays
     * 0 when the group query finds nothing.
     */
    private int hpServiceId;

    // List of service data from SQLite
    private ArrayList<CDPAPService> services;
    /**
     * Rows from the group query; only the first one is read, for its score.
     */
    private ArrayList<Session> therapyEntries;
    /**
     * Records returned by the save request; doInBackground sets this on the worker thread and
     * onPostExecute reads it afterwards.
     */
    private ArrayList<CDPAPSessionService> savedSessions;

    // SQLite Database manager
    private AppDatabaseHelper dataManager;
    /**
     * The checklist being edited, either loaded from SQLite or built by createSession; most fields
     * of the XML payload come from it.
     */
    private CDPAPSessionService session;

    // UI elements
    RecyclerView serviceList;
    private TextView saveButton;
    private TextView commentText;

    private CDPAPServiceAdapter serviceAdapter;
    private CallSession clientServiceGroup;
    private String clientName;
    private GlobalData globalData;

    /**
     * Network state icon; onStart sets it and onConnectionChanged updates it.
     */
    private ImageButton connectionButton = null;

    /**
     * Initializes the activity to show button , textviews and to set data based to views
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // bindViews must run after setContentView, so the lookups search this layout.
        setContentView(R.layout.activity_service_cdpap);
        // Find Ui components
        bindViews();
        headTextView.setText("Service List");
        try {
            // Global data Class
            globalData = (GlobalData) getApplicationContext();
            // Fills the date and customer name in the logout area from the current visit record.
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getVisitRecord());

            UserProfile userProfile_db = globalData.getUserProfile();
            // If there is no stored user profile, or its stored value does not equal today's
            // slash-formatted date, the upload task runs and onCreate returns here, leaving the
            // list, the session and the adapter unset.
            if (userProfile_db == null || !userProfile_db.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            // Retrieve intent data (ClientId,ClientName,SiteId,TherapyId,ClientServiceGroup)
            if (getIntent() != null && getIntent().getExtras() != null) {
                clientId = getIntent().getIntExtra("ClientID", 0);
                clientName = getIntent().getStringExtra("ClientName");
                therapyId = getIntent().getIntExtra("TherapyID", 0);
                siteId = getIntent().getIntExtra("SiteID", 0);
                clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
            }
            // Gives the field a list at once; the database load below replaces it.
            services = new ArrayList<>();
            // Extract client service group details
            if (clientServiceGroup != null) {
                clientServiceGroupId = clientServiceGroup.sessionId;
                serviceGroupType = clientServiceGroup.retryCount;
            }
            //Set Profile Name
            if (clientName != null) {
                ImageView userImage = (ImageView) findViewById(R.id.imageViewUser);
                TextView formatFirstName = (TextView) findViewById(R.id.textViewIndividualName);
                TextView serviceGroupName = (TextView) findViewById(R.id.textViewJobTitle);
                ProfileViewBinder binder = new ProfileViewBinder();
                binder.bindProfile(userImage,
                        formatFirstName,
                        serviceGroupName,
                        clientName.toUpperCase(Locale.US),
                        clientServiceGroup.roomName.toUpperCase(Locale.US),
                        "");
            }
            // Display current records day and client for whom we are going to add data
            new AppUtils().bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), globalData.getVisitRecord());
            // Initialize SQLiteDatabase Helper
            dataManager = new AppDatabaseHelper(this, 74);
            // Load the available CDPAP services
            services = dataManager.getCdpapServices(clientServiceGroupId, clientId);

            // Load existing session
            session = dataManager.loadCdpapSession(clientServiceGroupId, clientId);

            therapyEntries = dataManager.getServicesByGroup(clientId, siteId, therapyId, clientServiceGroupId);

            // Only the first entry of the group supplies the HP service id; an empty result leaves
            // it at 0.
            if (!therapyEntries.isEmpty()) {
                hpServiceId = therapyEntries.get(0).score;
            }

            // Create a new session if none is stored
            if (session == null) {
                // createSession reads hpServiceId and commentText, so it must come after the group
                // lookup and after bindViews.
                createSession();
            }
            logAudit(session != null ? session.getMscChecklistEntryId() : 0, "VIEW", "Service Entry Screen");
            // The session and the adapter now refer to the same list object.
            session.setCdpapServiceArrayList(services);
            // Set the service data in the adapter
            serviceAdapter = new CDPAPServiceAdapter(this, services, this);
            serviceList.setLayoutManager(new LinearLayoutManager(this));
            DividerDecoration divider_decor = new DividerDecoration(

                    ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
            serviceList.addItemDecoration(divider_decor);
            serviceList.setNestedScrollingEnabled(false);
            serviceList.setAdapter(serviceAdapter);
            // The comment label shows the stored session comment, and tapping it opens the comment
            // editor prefilled with that text.
            commentText.setText(session.getCdpapComments());
            commentText.setOnClickListener(this::showCommentDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No location handling is done on this screen; the callback is left empty.
     */
    @Override
    public void onLocation(Location loc) {

    }

    @Override
    public void onClientReady(FusedLocationProviderClient client) {

    }

    @Override
    public void onServiceSelectionChanged(boolean isChecked, ArrayList<CDPAPService> mservices) {
        try {
            // The adapter passes the list it was built with, so this is normally the same object
            // the field already holds.
            services = mservices;
            // Any toggle marks the screen as changed, even one that brings a box back to its first
            // state.
            enableSaveButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves the service checklist in the background
    private class SaveChecklistTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = null;
        /**
         * Kept after the request so onPostExecute can queue the same payload offline if the
         * request failed.
         */
        private String checklistXml = null;

        /**
         * Displays a loading dialog while saving the checklist
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot leave it while the request runs.
            progressDialog = ProgressDialog.show(ServicesCDPAPActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        /**
         * Send checklist to server (create web service request)
         * */
        @Override
        protected String doInBackground(String... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            try {
                // Built on the worker thread from the session fields, the current comment label
                // text and the services list.
                checklistXml = buildChecklistXml();
                String wrappedXml = "<CDPAPChecklistEntryList>"
                        + checklistXml
                        + "</CDPAPChecklistEntryList>";

                LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", wrappedXml);
                // On success, savedSessions holds the server's records and null is returned, which
                // onPostExecute reads as no error.
                savedSessions = responseParser.parseCdpapChecklist("sav_CDPAP_MSCChecklistEntry_Mobile", requestParams);
                return null;
            } catch (Exception e) {
                // The returned string is the error message: the exception message when the network
                // is up, otherwise the internet error text. For example, a request that throws
                // while the device is offline gives onPostExecute the internet error string.
                return new AppUtils().isNetworkAvailable(ServicesCDPAPActivity.this)
                        ? e.getMessage()
                        : getString(R.string.internet_error);
            }
        }

        /**
         * Close progress dialog and store the result in SQLite.
         * If an error exists → save the checklist offline and show an alert when the network is available.
         * Otherwise → show success message, log the audit and close the activity
         */
        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Stays 0 unless the server returned records; the EDIT audit uses it as the entry id.
            int checklistEntryId = 0;

            // If server returned updated records, save them and read checklist ID
            if (savedSessions != null && !savedSessions.isEmpty()) {
                checklistEntryId = savedSessions.get(0).getMscChecklistEntryId();
                dataManager.saveCdpapSessionServices(savedSessions, clientServiceGroupId);
            } else {
                // Otherwise save the new checklist into SQLite
                session.setCdpapComments(commentText.getText().toString());
                // The long row id is cast down to int before it is stored on the session.
                int mappingId = (int) dataManager.saveCdpapSession(session, clientServiceGroupId, clientId);
                session.setMappingId(mappingId);
            }

            // If service error exists → save checklist offline
            if (errorMessage != null) {
                if (checklistXml != null && !checklistXml.equalsIgnoreCase("")) {
                    dataManager.saveOfflineChecklist(checklistXml, session);
                }
                // If the network is available → show the error message
                if (new AppUtils().isNetworkAvailable(ServicesCDPAPActivity.this)) {
                    new AppUtils().showAlertWithAction(ServicesCDPAPActivity.this,
                            getString(R.string.alert_title),
                            errorMessage,
                            "Ok");
                    return;
                }
            } else {
                // If everything was saved successfully → show success toast
                Toast.makeText(ServicesCDPAPActivity.this, "Data saved successfully", Toast.LENGTH_SHORT).show();
            }
            // Log audit for edit
            logAudit(checklistEntryId, "EDIT", "Service Entry Save Screen");
            // Close the screen
            finish();
        }
    }

    /**
     * Creates a new CDPAPSessionService object and fills in all required fields
     */
    private void createSession() {
        // Builds a fresh checklist from the intent ids, the current time and date, the comment
        // label text and the logged-in user. The cue id is always "F", and hpServiceId must
        // already be loaded.
        session = new CDPAPSessionService();
        session.setClientId(clientId);
        session.setSiteId(siteId);
        session.setTherapyId(therapyId);
        session.setDateTime(new AppUtils().getNowSlashDateTime12h());
        session.setCdpapComments(commentText.getText().toString());
        session.setChecklistDate(new AppUtils().getTodaySlashDate());
        session.setSysUserId(globalData.getUserDetails().sysUserId);
        session.setClientServiceGroupId(clientServiceGroupId);
        session.setMscChecklistCueId("F");
        session.setMscHPServiceId(hpServiceId);
    }
    /**
     * Create the XML string sent to the web service for saving checklist data
     */
    private String buildChecklistXml() {
        // Values are joined into the XML without escaping, except Comments, which htmlEncode
        // escapes so characters such as < or & do not break the document. UserID comes from the
        // visit record's priority field, not from the session.
        return "<CDPAPChecklistEntry>" + "<MappingID>" +
                session.getMappingId() +
                "</MappingID>" +
                "<MSC_ChecklistEntryID>" +
                session.getMscChecklistEntryId() +
                "</MSC_ChecklistEntryID>" +
                "<MSC_HPServicesID>" +
                session.getMscHPServiceId() +
                "</MSC_HPServicesID>" +
                "<ChecklistDate>" +
                session.getChecklistDate() +
                "</ChecklistDate>" +
                "<ClientID>" +
                session.getClientId() +
                "</ClientID>" +
                "<SiteID>" +
                session.getSiteId() +
                "</SiteID>" +
                "<TherapyID>" +
                session.getTherapyId() +
                "</TherapyID>" +
                "<UserID>" +
                globalData.getVisitRecord().priority +
                "</UserID>" +
                "<Date>" +
                session.getDateTime() +
                "</Date>" +
                "<MSC_ChecklistCueID>" +
                session.getMscChecklistCueId() +
                "</MSC_ChecklistCueID>" +
                "<Comments>" +
                TextUtils.htmlEncode(commentText.getText().toString()) +
                "</Comments>" +
                "<ClientServiceGroupID>" +
                session.getClientServiceGroupId() +
                "</ClientServiceGroupID>" +
                "<SysUserID>" +
                session.getSysUserId() +
                "</SysUserID>" +
                buildServicesXml() +
                "<MapsDataList></MapsDataList>"
                + "</CDPAPChecklistEntry>";
    }
    /**
     * Adds one CDPAPAllowableService element per service, in list order, each with its activity
     * id, service id and performed flag. For example, two services with flags 1 and 0 give two
     * child elements with Performed 1 and 0; an empty list gives an empty
     * CDPAPAllowableServiceList element.
     */
    private String buildServicesXml() {
        String tempString = "";
        for (CDPAPService s : services) {
            tempString += "<CDPAPAllowableService>"
                    + "<CDPAP_AllowableServiceActivityID>"
                    + s.getCdpap_serviceActivityId()
                    + "</CDPAP_AllowableServiceActivityID>"
                    + "<CDPAP_AllowableServiceID>"
                    + s.getCdpap_serviceId()
                    + "</CDPAP_AllowableServiceID>"
                    + "<Performed>"
                    + s.getIsPerformed()
                    + "</Performed>"
                    + "</CDPAPAllowableService>";
        }
        return "<CDPAPAllowableServiceList>" + tempString + "</CDPAPAllowableServiceList>";
    }

    /**
     * This implements the processing when the user presses the save button.
     */
    public void onSaveClick(View v) {
        // The flag starts true and is cleared at the first service whose performed value is 1, so
        // a true value after the loop means nothing is performed and the alert is shown instead of
        // saving.
        boolean isAnyServicePerformed = true;
        for (CDPAPService activityService : services) {
            if (activityService.getIsPerformed() == 1) {
                isAnyServicePerformed = false;
                break;
            }
        }
        if (isAnyServicePerformed) {
            new AppUtils().showOkDialog(
                    this,
                    getString(R.string.alert_title),
                    "Please select at least one service",
                    "Ok"
            );
        } else {
            // A new task object is created for each save, because an AsyncTask instance can run
            // only once.
            new SaveChecklistTask().execute();
        }
    }

    /**
     * This implements the processing when the user presses the Input Comment option.
     */

    private void showCommentDialog(View view) {
        showCommentEditor(getString(R.string.adl_comment_textHeading));
    }

    /**
     * Set text in comment box field
     */
    private void applyComment(Dialog dialog, EditText commentET, View v) {
        // Done applies the text and enables saving even when the comment is unchanged.
        dialog.dismiss();
        enableSaveButton();
        // The comment is trimmed before it is shown, and save reads the comment from this label.
        commentText.setText(commentET.getText().toString().trim());
        // Hides the keyboard that the comment dialog forced open.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * This implements the processing when the user input back
     * button
     */
    private void handleBack() {
        // Whether the save button is clickable stands for unsaved changes; in this class only
        // enableSaveButton makes it clickable.
        if (saveButton.isClickable()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * When the user presses the back button.
     */
    public void onBackClick(View v) {
        // The back button and the system back key share the same logic.
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Set the Save button color active
     */
    private void enableSaveButton() {
        try {
            // Turns the label blue, stops clicks on the home image and makes save clickable, which
            // handleBack then reads as a change.
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            homeImage.setClickable(false);
            saveButton.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows dialog asking user if they want to save changes.
     */
    private void showSaveDialog() {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            // The dialog cannot be cancelled, so the user must pick one of the three options.
            dialog.setCancelable(false);
            LinearLayout llYes = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout llNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.linearLayoutCancel);
            TextView heading = (TextView) dialog.findViewById(R.id.textViewTitle);
            heading.setText(getString(R.string.alert_title));
            TextView messgText = (TextView) dialog.findViewById(R.id.textViewMessage);
            messgText.setText("Would you like to save your changes ?");
            TextView textViewCancel = (TextView) dialog.findViewById(R.id.textViewCancel);
            TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);
            textViewYes.setText("Yes");
            textViewCancel.setText("Cancel");
            textViewNo.setText("No");
            llYes.setOnClickListener(v -> discardAndFinish(dialog, v));
            llCancel.setOnClickListener(v -> dismissDialog(dialog, v));
            llNo.setOnClickListener(v -> saveAndFinish(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes the screen without saving anything.
     */
    private void discardAndFinish(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }
    /**
     * Runs the same check as the save button: if no service is performed, the alert shows and the
     * screen stays open; otherwise SaveChecklistTask saves and closes it.
     */
    private void saveAndFinish(Dialog dialog, View v) {
        dialog.dismiss();
        // null is fine here because onSaveClick never reads its view argument.
        onSaveClick(null);
    }

    /**
     * This handles the processing when the user presses the home button.
     */
    public void onHomeClick(View view) {
        try {
            // NEW_TASK with CLEAR_TOP brings the existing home screen to the front and removes the
            // activities above it in the stack.
            startActivity(new Intent(this.getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * This handles the processing when the user presses the Log Out button.
     */
    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global current-activity reference that onResume set.
        globalData.currentActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            // Stops connectivity callbacks while paused; onStart attaches a new receiver.
            receiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Repeats the profile date check from onCreate when the user comes back to the screen;
            // the local GlobalData hides the field of the same name.
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile_db = globalData.getUserProfile();
            if (userProfile_db == null || !userProfile_db.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        globalData = (GlobalData) getApplicationContext();
        // Registers this screen as the app's current activity; onDestroy clears it.
        globalData.currentActivity = this;

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on each start, and the icon is set from the current network
            // state before the listener is attached.
            receiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change connection icon to server (on and off)
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // Skips the update if the views have not been bound yet.
        if (connectionButton != null) {
            connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
    /**
     * Finds Ui components by their IDs and assigns them to the class variables
     */
    private void bindViews() {
        // Every view used elsewhere in this class is looked up here once.
        headTextView = (TextView) findViewById(R.id.head_TextView);
        serviceList = (RecyclerView) findViewById(R.id.listViewService);
        commentText = (TextView) findViewById(R.id.comment_text);
        connectionButton = (ImageButton) findViewById(R.id.session_ConnectionImageButton);
        homeImage = (ImageView) findViewById(R.id.imageViewHome);
        saveButton = (TextView) findViewById(R.id.Save_Button);
    }
    /**
     * Create an audit log entry for actions like view and edit
     */
    private void logAudit(int entryId, String eventName, String settingName) {
        // Builds the audit model from the current visit record and this screen's client, site and
        // therapy ids, then runs AuditLogTask with its own database helper. Any failure is only
        // printed.
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            VisitRecord visitRecord = globalData.getVisitRecord();
            AuditLogCommonModel auditLogCommonModel = new AuditLogTask().buildAuditModel(
                    visitRecord.serviceCode == 0 ? 0 : visitRecord.serviceCode,
                    therapyId,
                    siteId,
                    clientId,
                    entryId,
                    visitRecord.patientName,
                    eventName,
                    "ROSTER",
                    "FACILITY",
                    settingName
            );
            AppDatabaseHelper helper = new AppDatabaseHelper(this, 74);
            AuditLogTask auditLogTask = new AuditLogTask(this, helper, auditLogCommonModel);
            auditLogTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * comment dialog box style
     */
    private void showCommentEditor(String title) {
        try {
            // Opens a comment editor prefilled with the current trimmed comment; Done applies the
            // text and Cancel discards it.
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new);
            TextView heading = (TextView) dialog.findViewById(R.id.textViewTitle);
            EditText commentET = (EditText) dialog.findViewById(R.id.editTextDescription);
            TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);
            textViewYes.setText("Done");
            textViewNo.setText("Cancel");
            heading.setText("Comments");
            heading.setText(title);
            commentET.setText(commentText.getText().toString().trim());
            // Input is limited to 8000 characters and also passes through the tag filter from
            // AppUtils.
            commentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8000), new AppUtils().createTagFilter()});
            textViewYes.setOnClickListener(v -> applyComment(dialog, commentET, v));
            textViewNo.setOnClickListener(v -> dismissQuietly(dialog, v));
            // Puts the cursor at the end of the prefilled text.
            commentET.setSelection(commentText.getText().toString().trim().length());
            dialog.setCancelable(false);
            // The dialog cannot be cancelled, and the keyboard opens with it; applyComment hides
            // the keyboard again afterwards.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cancel closes the dialog without changing the comment or the save button state.
     */
    private static void dismissQuietly(Dialog dialog, View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
