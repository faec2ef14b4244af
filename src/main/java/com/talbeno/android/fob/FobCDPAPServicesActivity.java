package com.talbeno.android.fob;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.Model.FobCDPAPService;
import com.talbeno.android.Model.FobCDPAPSessionService;
import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.Model.FobServicetext;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Facility;
import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.db.AppDatabaseHelper;
import app.net.FobService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FobCDPAPServicesActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, ServiceAdapter.ServiceCheckListener, FobServiceDetailsTask.FobServiceDetailsCallback {

    RecyclerView listViewService;
    private ServiceAdapter serviceAdapter;
    private List<FobCDPAPService> cdpapServices;
    private Facility therapy;
    private ArrayList<FobServicetext> servicesText;
    private TextView commentText;
    private List<FobCDPAPSessionService> sessionServices;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver;

    private Button saveButton;
    private ImageButton homeButton;
    private GlobalData globalData;

    private int siteId;
    private int clientId;
    private String clientName;

    private int hpServiceId;
    private AppDatabaseHelper syncManager;
    int mscChecklistEntryId = 0;
    private int clientServiceGroupId;
    private FobServiceDetails serviceDetails;
    private int commentMinLength;
    private int ignoreCommentsForRts = 0;
    private int isAllowableServiceRequired = 0;
    private CDPAPSessionService sessionService;
    private boolean isTablet;
    private int isEditable;
    private final int defaultValue = 0;

    /**
     * This method is called when the back button is pressed by the user. It checks
     * whether the save button is clickable (i.e., there are changes to be saved),
     * and if so, calls {@link #showSaveConfirmDialog()} to prompt the user to save
     * their changes. If the save button is not clickable (i.e., there are no changes
     * to be saved), this method simply finishes the activity.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Handles the back button click event.
     * This method is typically triggered when a user clicks on a "Back" button in the user interface.
     * If the save button is clickable, it indicates that there are unsaved changes.
     * In such cases, a confirmation dialog is displayed to the user, giving them the option to save or discard their changes.
     * If the save button is not clickable, it means there are no unsaved changes, so the activity is simply finished.
     */
    public void onBack_Click(View view) {
        handleBackPress();
    }

    /**
     * This method is called when the activity is first created. It sets up the UI and initializes the necessary objects to prepare for displaying the activity.
     *
     * @param savedInstanceState A Bundle containing the activity's previously saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        isTablet = (getResources().getBoolean(R.bool.isTablet));
        setContentView(R.layout.activity_fob_service_cdpap);
        bindViews();
        try {
            globalData = (GlobalData) getApplicationContext();
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getUserDetails());
            UserSession session = globalData.getUserSession();
            // When there is no session or its date is not today, the upload task runs and the
            // screen is never filled in or loaded.
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);


            } else {
                if (getIntent() != null && getIntent().getExtras() != null) {
                    clientId = getIntent().getIntExtra("ClientID", 0);
                    clientName = getIntent().getStringExtra("ClientName");
                    therapy = getIntent().getParcelableExtra("Therapy");
                    siteId = getIntent().getIntExtra("SiteID", 0);
                    clientServiceGroupId = getIntent().getIntExtra("ClientserviceGroupId", 0);
                    isEditable = getIntent().getIntExtra("IsFOBEntryEditable", 0);

                }
                cdpapServices = new ArrayList<>();
                // The helper takes the literal 74 as its second argument.
                syncManager = new AppDatabaseHelper(this, 74);
                if (clientName != null) {
                    ((TextView) findViewById(R.id.username_textview_mobile)).setText(clientName);
                }
                new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getUserDetails());
                // The details load asynchronously; onDetailsLoaded fills the list and builds
                // sessionService, so saving before that point has no session to work from.
                new FobServiceDetailsTask(this, this).execute(buildDetailInputXml());
                commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentDialog("Comments");
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when the activity is being destroyed. It clears this activity's reference from the application.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) (this.getApplicationContext())).currentActivity = null;
    }

    public void onHome_Click(View view) {
        /**This listener allows user to navigate to the Home screen.
         * It calls the Intent class that navigates to the project's home screen
         * namely the Homescreen class.
         */
        try {
            //Create an intent using the current global application context which will take to Homescreen class.
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);                           //Starting the activity as per the object passed to it.
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * This method is called when the logout button is clicked.
     *
     * @param view The view that was clicked.
     */
    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when the activity is being paused. It detaches this activity from the connectivity receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            // The listener is removed while paused, so connectivity callbacks do not reach an
            // inactive screen.
            updateReceiver.setListener(null);
        }

    }

    /**
     * This method is called when the activity is being restarted. It checks the user session again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {

                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when the activity is being resumed. It registers this activity as the current one in the application.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) (this.getApplicationContext())).currentActivity = this;
    }

    /**
     * This method handles the click event of the save button. It validates the comment and starts a new task to save the checklist data.
     *
     * @param view The view that was clicked.
     */
    public void onSaveButtonClick(View view) {
        if (validateComment()) {
            new SaveChecklistTask().execute();
        }
    }

    /**
     * This method is called when the activity is starting. It creates the connectivity receiver and shows the current connection state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // The indicator is set once from the current state, because the listener only reports
            // later changes.
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when the network connection changes. It updates the connection indicator.
     *
     * @param isOnline True if the device is connected to the network; false otherwise.
     */
    @Override
    public void onConnectionChanged(Boolean isOnline) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isOnline ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    private void buildSessionService(FobServices service, String checklistDate, String mscChecklistCueId) {
        sessionService = new CDPAPSessionService();
        // Uses the entry id as it stands now: 0 for a new entry, or the saved entry's id.
        sessionService.setMscChecklistEntryId(mscChecklistEntryId);
        sessionService.setClientId(this.clientId);
        sessionService.setSiteId(siteId);
        sessionService.setTherapyId(therapy.code);
        sessionService.setDateTime(new AppUtils().getNowSlashDateTime12h());
        sessionService.setCdpapComments(commentText.getText().toString());
        sessionService.setChecklistDate(checklistDate);
        // The user session's firstName field is what is sent as the SysUserID.
        sessionService.setSysUserId(globalData.getUserSession().firstName);
        sessionService.setClientServiceGroupId(clientServiceGroupId);
        sessionService.setMscChecklistCueId(mscChecklistCueId);
        sessionService.setMscHPServiceId(service.getHpServicesID());
    }

    /**
     * This method displays a confirmation dialog to the user asking if they would like to save their changes before exiting the activity. This
     * prevents data loss due to accidental exits.
     */
    private void showSaveConfirmDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Saving from the prompt still goes through comment validation; if that fails
                    // the screen stays open.
                    onSaveButtonClick(null);
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the screen as having unsaved changes: highlights and enables the save button and disables the home button.
     */
    private void enableSaveButton() {
        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            // The home button is disabled while changes are pending, so leaving is only possible
            // through the back path and its save prompt.
            homeButton.setClickable(false);
            saveButton.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method builds an XML document that contains the service data that has been entered by the user for the activity. It includes the
     * mapping, checklist, client, site, therapy and user IDs, the comments and the list of allowable services.
     *
     * @return An XML document that contains the service data for the activity.
     */

    private String buildChecklistXml() {
        String dataXml;
        String allowableServicesXml = buildAllowableServicesXml();
        dataXml = "<FOBCDPAPChecklistEntry>" +
                "<MappingID>" + sessionService.getMappingId() + "</MappingID>" +
                "<MSC_ChecklistEntryID>" + sessionService.getMscChecklistEntryId() + "</MSC_ChecklistEntryID>" +
                "<MSC_HPServicesID>" + sessionService.getMscHPServiceId() + "</MSC_HPServicesID>" +
                "<ChecklistDate>" + sessionService.getChecklistDate() + "</ChecklistDate>" +
                "<ClientID>" + sessionService.getClientId() + "</ClientID>" +
                "<SiteID>" + sessionService.getSiteId() + "</SiteID>" +
                "<TherapyID>" + sessionService.getTherapyId() + "</TherapyID>" +
                "<UserID>" + globalData.getUserDetails().userId + "</UserID>" +
                "<Date>" + sessionService.getDateTime() + "</Date>" +
                "<MSC_ChecklistCueID>" + sessionService.getMscChecklistCueId() + "</MSC_ChecklistCueID>" +
                "<Comments>" + TextUtils.htmlEncode(commentText.getText().toString()) + "</Comments>" +
                "<ClientServiceGroupID>" + sessionService.getClientServiceGroupId() + "</ClientServiceGroupID>" +
                "<SysUserID>" + sessionService.getSysUserId() + "</SysUserID>" +
                allowableServicesXml +
                "</FOBCDPAPChecklistEntry>";
        return dataXml;
    }

    /**
     * This method builds an XML document that contains the client ID and client service group ID for the activity. This information is used to
     * request the service details for the activity.
     *
     * @return An XML document that contains the client ID and client service group ID for the activity.
     */
    private String buildDetailInputXml() {
        return "<FobDetailInputList>" +
                "<FobDetailInput>" +
                "<EVVClientServiceGroupID>" + clientServiceGroupId + "</EVVClientServiceGroupID>" +
                "<ClientID>" + clientId + "</ClientID>" +
                "</FobDetailInput>" +
                "</FobDetailInputList>";
    }

    private String buildAllowableServicesXml() {
        String dataXml = "";
        for (FobCDPAPService item : cdpapServices) {
            // Builds the string by repeated concatenation, one element per service holding its
            // activity id, service id and performed flag.
            dataXml = dataXml + "<CDPAPAllowableService>" +
                    "<CDPAP_AllowableServiceActivityID>" + item.getCdpap_serviceActivityId() + "</CDPAP_AllowableServiceActivityID>" +
                    "<CDPAP_AllowableServiceID>" + item.getCdpap_serviceId() + "</CDPAP_AllowableServiceID>" +
                    "<Performed>" + item.getIsPerformed() + "</Performed>" +
                    "</CDPAPAllowableService>";
        }
        // The wrapper element is always written, so an empty service list still produces an empty
        // CDPAPAllowableServiceList element.
        dataXml = "<CDPAPAllowableServiceList>" +
                dataXml +
                "</CDPAPAllowableServiceList>";

        return dataXml;
    }

    private void bindViews() {
        listViewService = findViewById(R.id.listViewService);
        commentText = findViewById(R.id.comment_text);
        connectionButton = findViewById(R.id.session_ConnectionImageButton);
        homeButton = findViewById(R.id.logout_HomeButton);
        saveButton = findViewById(R.id.btnSave);
    }

    private boolean validateComment() {
        try {
            // The length check applies only while ignoreCommentsForRts is 0; any other value lets
            // an empty comment through.
            if (ignoreCommentsForRts == 0 && commentText.getText().toString().trim().length() < commentMinLength) {
                new AppUtils().showAlert(this, "Please enter at least " + commentMinLength + " characters in comment");
                return false;
            }
            if (isAllowableServiceRequired == 1 && !hasPerformedService()) {
                new AppUtils().showAlert(this, "Please select at least one service");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean hasPerformedService() {
        if (cdpapServices != null) {
            for (FobCDPAPService item : cdpapServices) {
                if (item.getIsPerformed() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method handles the click event of the back button. If there are unsaved changes, it displays a confirmation dialog asking if the user
     * would like to save their changes before exiting the activity. This prevents data loss due to accidental exits.
     */
    private void handleBackPress() {
        // The save button's clickable state is the only unsaved-changes flag; enableSaveButton is
        // what sets it.
        if (saveButton.isClickable()) {
            showSaveConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * This method displays a dialog box to the user allowing them to enter comments for the activity. The dialog box includes a save and dismiss
     * button for the user to interact with.
     *
     * @param title The title of the dialog box.
     */
    private void showCommentDialog(String title) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.adl_comments_dailog);

            final EditText commentsEditText = dialog.findViewById(R.id.comments_EditText);
            TextView adlCommentsHeadTextView = dialog.findViewById(R.id.adl_commentsHead_TextView);

            adlCommentsHeadTextView.setText(title);


            commentsEditText.setText(commentText.getText().toString().trim());
            // Input is capped at 8000 characters and also passed through the tag filter.
            commentsEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8000), new AppUtils().createTagFilter()});

            if (isEditable == 0) {
                commentsEditText.setEnabled(false);
            }

            final View commentsSaveButton = dialog.findViewById(R.id.commentsSaveButton);
            commentsSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the value 1 allows editing; any other value shows the read-only
                    // message, matching the EditText disabled above for 0.
                    if (isEditable == 1) {

                        // It confirms that the entered commentary fulfills the requirements of having a minimum length.
                        if (commentsEditText.getText().toString().trim().length() >= commentMinLength) {
                            dialog.dismiss();
                            enableSaveButton();
                            // The trimmed text is stored, so trailing spaces never count toward
                            // the minimum.
                            commentText.setText(commentsEditText.getText().toString().trim());
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {
                            Toast.makeText(FobCDPAPServicesActivity.this, "Please enter at least " + commentMinLength + " characters in comment", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showCustomDialog(FobCDPAPServicesActivity.this, getString(R.string.service_entry_staff_EditMessage));
                    }
                }
            });
            final View commentsCancelButton = dialog.findViewById(R.id.commentsCancelButton);
            commentsCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The cursor goes to the end of the pre-filled text; its length is taken from the same
            // trimmed value set above.
            commentsEditText.setSelection(commentText.getText().toString().trim().length());
            dialog.setCancelable(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceChecked(boolean isChecked, List<FobCDPAPService> cdpapService) {
        try {
            cdpapServices = cdpapService;
            enableSaveButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetailsLoaded(FobServiceDetails details) {
        try {
            serviceDetails = details;
            if (details != null) {
                String checklistDate;
                String mscChecklistCueId;
                cdpapServices = details.getCdpapServiceList();
                servicesText = details.getLstServicesText();
                sessionServices = details.getCdpapSessionServiceList();
                if (sessionServices != null && !sessionServices.isEmpty()) {
                    commentText.setText(sessionServices.get(0).getCdpapComments());
                    cdpapServices.clear();
                    // The saved entry's own service list replaces the default one, so the adapter
                    // shows what was recorded rather than the template; the clear above runs on
                    // the list from the details object before the reference is swapped.
                    cdpapServices=sessionServices.get(0).getCdpapServiceArrayList();
                     checklistDate = sessionServices.get(0).getChecklistDate();
                     mscChecklistCueId = sessionServices.get(0).getMscChecklistCueId();
                     mscChecklistEntryId = sessionServices.get(0).getMscChecklistEntryId();
                } else {
                    // With no saved session this is a new entry: the cue id is the literal "F" and
                    // the entry id stays at its initial 0.
                    mscChecklistCueId = "F";
                    // Assumes the service list holds at least one FobServices item; if it is empty
                    // the exception is caught below and the screen is left without an adapter or
                    // session.
                    checklistDate = ((FobServices) details.getListServices().get(0)).getFobStartDate();

                }


                serviceAdapter = new ServiceAdapter(this, cdpapServices, this, isEditable);

                //add the ui (recyclerview) and it set the layout to vertical
                listViewService.setLayoutManager(new LinearLayoutManager(this));
                //set the above adapter to the recyclerview
                listViewService.setAdapter(serviceAdapter);

                // Comment rules arrive with the details; until then commentMinLength is 0, so any
                // comment passes validation.
                if (servicesText != null && !servicesText.isEmpty()) {
                    commentMinLength = servicesText.get(0).getCommentMinLength();
                    ignoreCommentsForRts = servicesText.get(0).getIgnoreCommentsForRTS();
                    isAllowableServiceRequired = servicesText.get(0).getIsAllowableServiceRequired();
                }

                // These values come from the first service only, and siteId from the intent is
                // overwritten here.
                hpServiceId = ((FobServices) details.getListServices().get(0)).getHpServicesID();
                siteId = ((FobServices) details.getListServices().get(0)).getSiteID();
                // The session is built last, after the comment text and services are set, because
                // it copies the current comment text.
                buildSessionService((FobServices) details.getListServices().get(0), checklistDate, mscChecklistCueId);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This class represents an AsyncTask that saves checklist data to the server asynchronously. It extends the AsyncTask class and overrides
     * three methods: onPreExecute(), doInBackground(String... params), and onPostExecute(String result).
     */
    private class SaveChecklistTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        private ServiceResult saveResult;
        private String checklistXml = null;

        /**
         * Constructor for SaveChecklistTask.
         */
        private SaveChecklistTask() {
            progressDialog = null;

        }

        /**
         * This method performs the actual save operation in the background. It creates the checklist XML and sends it to the server via a service
         * call.
         *
         * @param params Unused.
         * @return The error message of the save operation, or null on success.
         */
        @Override
        protected String doInBackground(String... params) {
            FobService service = new FobService(getApplicationContext());
            try {
                // The XML is built on the background thread and reads the comment view and
                // sessionService from there.
                checklistXml = buildChecklistXml();
                String pXML = "<FOBCDPAPChecklistEntryList>" + checklistXml + "</FOBCDPAPChecklistEntryList>";
                LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", pXML);

                saveResult = service.getReturnMessage("sav_FOB_CDPAP_MSCChecklistEntry_Mobile", requestParams);
                // Any status other than SUCCESS, in any letter case, is treated as a failure and
                // its message is returned.
                if (!saveResult.returnStatus.equalsIgnoreCase("SUCCESS")) {
                    return saveResult.errorMessage;
                }
            } catch (Exception e) {
                // When the call throws and the device is offline, the generic internet error is
                // returned in place of the exception text.
                if (!new AppUtils().isNetworkAvailable(FobCDPAPServicesActivity.this)) {
                    return getString(R.string.internet_error);
                }
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        /**
         * This method is executed after the background operation has completed. It hides the progress dialog and displays the result of the save
         * operation to the user.
         *
         * @param result The result of the save operation, as a string.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                // On any failure the built XML is stored locally together with the session, so the
                // entry is kept for a later sync.
                if (checklistXml != null && !checklistXml.equalsIgnoreCase("")) {
                    syncManager.saveCdpapXml(checklistXml,sessionService);
                }
                // When online, the error alert handles closing the screen, so this returns early;
                // when offline, the screen finishes right after the local save.
                if (new AppUtils().isNetworkAvailable(FobCDPAPServicesActivity.this)) {
                    new AppUtils().showFinishAlert(FobCDPAPServicesActivity.this, getString(R.string.alert_title), result);
                    return;
                }
            } else {
                Toast.makeText(FobCDPAPServicesActivity.this, "Data saved successfully", Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        /**
         * This method is executed before the background operation starts. It displays a progress dialog to the user indicating the save
         * operation is in progress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user cannot leave the screen while the save is
            // running.
            progressDialog = ProgressDialog.show(FobCDPAPServicesActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

}
