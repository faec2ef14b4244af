/*
 * Drives one screen where a staff member records a single children-program service entry for a
 * client within a session: a location type, an additional service and comments, plus links to
 * separate screens for activities performed and service options. On creation it loads reference
 * lists from the local database into one ChildrenReferential, which is passed whole to the child
 * screens. It then either fetches the saved entry from the server or reads it from the database,
 * and binds it into the spinners and the comment field. Saving turns the current fields and the
 * activity, duration and option lists into one XML string for SaveServiceActionLogTask, and both
 * the success and the failure callback write the outcome back to the database. An edited flag,
 * mirrored by the save button and the home icon, tracks unsaved changes, and a chronometer with a
 * progress bar shows how much of the elapsed time the recorded activities cover.
 */
package com.talbeno.android.service_delivery.children;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.ChildrenAdditionalService;
import com.talbeno.android.Model.ChildrenLocationType;
import com.talbeno.android.Model.ChildrenReferential;
import com.talbeno.android.Model.ChildrenSavedService;
import com.talbeno.android.Model.ChildrenServiceReferential;
import com.talbeno.android.Model.ChildrenServiceSaveReturn;
import com.talbeno.android.Model.ServiceOption;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CallSession;
import app.model.CaseloadDetail;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.db.AppDatabaseHelper;
import app.duration.ActivityTimeCalculator;
import app.duration.AdditionalServiceAdapter;
import app.duration.ChildReferentialLoader;
import app.duration.LocationTypeAdapter;
import app.ui2.ProfileViewBinder;

import app.audit.AuditLogTask;
import callback.ActivityCallback2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements several listener interfaces so the background tasks, dialogs, spinners and
 * connectivity receiver it creates can all report back to this one instance; each of them is
 * constructed with or given this as its listener.
 */
public class ChildrenProgamServiceListActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, CommentDialog.CommentListener, SaveServiceActionLogTask.SaveResultListener, AdapterView.OnItemSelectedListener, FetchServiceActionLogDetailTask.DetailResultListener, ActivityCallback2 {
    /**
     * Local database helper created in onCreate; every load and save of services, activities and
     * options for this client and session goes through it.
     */
    AppDatabaseHelper db;
    /**
     * Bundle of reference lists and saved lists that is put into the intents for
     * ActivityPerformedActivity and ServiceOptionActivity; it is refreshed after each load or save
     * so those screens receive current data.
     */
    private ChildrenReferential referential;
    private ArrayList<ChildrenServiceReferential> serviceReferentials;
    private ArrayList<ChildrenLocationType> locationTypes;
    private ArrayList<ChildrenAdditionalService> additionalServices;
    /**
     * Reference list of activity types from the database, separate from activitiesPerformed, which
     * holds what was recorded for this client and session.
     */
    private ArrayList<ActivityPerformed> activityPerformedList;
    /**
     * Activities to delete on the next save; serialized by buildDeletedActivitiesXml and emptied
     * on every activity result.
     */
    private ArrayList<ActivityPerformed> removedActivities;
    private ArrayList<ServiceOption> serviceOptions;
    private ArrayList<ServiceOption> addedServiceOptions;
    /**
     * Service options marked as removed; reloaded from the database after a child screen returns,
     * sent as deletions on save and passed to ServiceOptionActivity.
     */
    private ArrayList<ServiceOption> removedServiceOptions;
    /**
     * Saved service rows for this client and session; only element 0 is ever read, so the screen
     * works with one saved service at a time.
     */
    private ArrayList<ChildrenSavedService> savedServices;
    private ArrayList<ActivityPerformed> activitiesPerformed;
    private ArrayList<ServiceOption> savedServiceOptions;
    /**
     * Read from the CLIENT_ID extra, defaulting to 0 when the extra is absent.
     */
    private int clientId;
    /**
     * siteId and therapyId are copied in onCreate from the caseload detail's endHour and the
     * session's clinicId, and are sent in the save XML and the audit log.
     */
    private int siteId;
    private int therapyId;
    private int clientServiceGroupId;
    private Spinner spinnerLocationType;
    private Spinner spinnerAdditionalService;
    /**
     * Set in buildSaveInput to one above the largest mapping id in the database, then reused by
     * onSaveError to tag the rows it stores locally.
     */
    private int mappingId;
    /**
     * Stays 0 until a saved service is loaded or a save returns an id; 0 is what a first save
     * sends.
     */
    private int serviceActionLogId;
    private int commentId;
    /**
     * Today's date from AppUtils.getTodaySlashDate, fixed when the screen is created and sent with
     * every save and to the activities screen.
     */
    private String serviceActionLogDate;
    private GlobalData globalData;
    private TextView txtComment;
    private EditText editLocationTypeValue;
    private CallSession callSession;
    private ChildrenServiceSaveReturn saveReturn;
    private CaseloadDetail caseloadDetail;
    private TextView saveButton;
    private UpdateReceiver updateReceiver;
    private ImageButton imageButtonConnection;
    /**
     * The current choices, set by onItemSelected or rebuilt by the restore methods from the saved
     * service; restored ones are new objects, so the position lookups match by id or internal name
     * rather than by identity.
     */
    private ChildrenAdditionalService selectedAdditionalService;
    private ChildrenLocationType selectedLocationType;
    private ProgressBar progressTimeUsage;
    private TextView txtTimeUsedPercentage;
    private ImageView imageViewHome;
    private Chronometer chronometerDuration;
    private ActivityTimeCalculator timeCalculator;
    /**
     * Kept in step with the save button by enableSave and disableSave; passed to the activities
     * screen and read back from both child screens.
     */
    private boolean isEdited;
    /**
     * Start time from the caller, used to start the chronometer when the caseload room field is
     * empty.
     */
    private String timerStartTime;
    private TextView headTextView;

    /**
     * Reads the caller's extras, builds the reference lists and spinner adapters, then loads the
     * saved entry online or offline. All steps share one try block, so an exception skips every
     * step after it and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childrenprogramservicelist);

        try {
            // Views are looked up first because every later step writes to them.
            initViews();
            headTextView.setText(getString(R.string.services));
            globalData = (GlobalData) getApplicationContext();
            clientId = getIntent().getIntExtra("CLIENT_ID", 0);
            callSession = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
            caseloadDetail = getIntent().getParcelableExtra("CASELOAD_DETAILS");
            timerStartTime = getIntent().getStringExtra("TIMER_START_TIME");
            therapyId = callSession.clinicId;
            siteId = caseloadDetail.endHour;
            clientServiceGroupId = callSession.sessionId;
            AppUtils appUtils = new AppUtils();
            // The log date is fixed here, so a screen kept open past midnight still saves with the
            // day it was opened.
            serviceActionLogDate = appUtils.getTodaySlashDate();
            db = new AppDatabaseHelper(this.getApplicationContext(), 74);
            referential = new ChildrenReferential();
            locationTypes = db.getChildrenLocationTypes();
            additionalServices = db.getChildrenAdditionalServices();
            activityPerformedList = db.getActivityPerformedList();
            serviceOptions = db.getServiceOptions();
            serviceReferentials = db.getChildrenServiceReferentials(clientId);

            // All reference lists go into the referential so they can travel to the child screens
            // as one intent extra.
            referential.setLocationTypeArrayList(locationTypes);
            referential.setAdditionalServiceArrayList(additionalServices);
            referential.setActivityPerformedArrayList(activityPerformedList);
            referential.setServiceOptionArrayList(serviceOptions);
            referential.setServiceReferentialArrayList(serviceReferentials);

            LocationTypeAdapter locationTypeAdapter = new LocationTypeAdapter(locationTypes, this);
            AdditionalServiceAdapter additionalServiceAdapter = new AdditionalServiceAdapter(additionalServices, this);
            spinnerLocationType.setAdapter(locationTypeAdapter);
            spinnerAdditionalService.setAdapter(additionalServiceAdapter);
            // Both spinners share this activity as listener; onItemSelected tells them apart by
            // view id and ignores the initial position-0 callbacks that setting an adapter
            // produces while nothing is saved.
            spinnerLocationType.setOnItemSelectedListener(this);
            spinnerAdditionalService.setOnItemSelectedListener(this);
            timeCalculator = new ActivityTimeCalculator(this);


            AppUtils appUtils2 = new AppUtils();
            // With a network the saved entry comes back asynchronously through onSuccess or
            // onError, and onError falls back to the database; without one the local copy is bound
            // right away.
            if (appUtils2.isNetworkAvailable(this)) {
                String detailInput = buildServiceActionLogInput();
                FetchServiceActionLogDetailTask fetchServiceActionLogDetailInput =
                        new FetchServiceActionLogDetailTask(this, this);
                fetchServiceActionLogDetailInput.execute(detailInput);
            } else {
                loadOfflineData();
            }

            View date = findViewById(R.id.textViewDate);
            View room = findViewById(R.id.textViewClientName);
            new AppUtils().bindServiceRecord(date, room, globalData.getLoginDetails());

            ImageView imageViewUser = findViewById(R.id.imageViewUser);
            TextView textViewIndividualName = findViewById(R.id.textViewIndividualName);
            TextView textViewJobTitle = findViewById(R.id.textViewJobTitle);
            new ProfileViewBinder().bindProfile(
                    imageViewUser,
                    textViewIndividualName,
                    textViewJobTitle,
                    caseloadDetail.subject.toUpperCase(Locale.US),
                    callSession.roomName.toUpperCase(Locale.US),
                    "");

            // Watchers are attached after the offline bind, so its setText calls do not mark the
            // screen edited; on the online path onSuccess binds later and calls disableSave
            // afterwards for the same reason.
            editLocationTypeValue.addTextChangedListener(textWatcher);
            txtComment.addTextChangedListener(textWatcher);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prompts before leaving only when save is enabled, using the button's clickable state as the
     * unsaved-changes flag; otherwise it finishes at once. No finishes without saving, Cancel just
     * closes the dialog, and Yes runs the save button's click handler but leaves the screen open,
     * since the save result arrives later.
     */
    private void showSaveChangesDialog() {

        try {
            if (saveButton.isClickable()) {
                final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
                // Not cancelable, so back or an outside tap cannot close the prompt without a
                // choice.
                dialog.setCancelable(false);
                LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
                LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayoutYes);
                LinearLayout linearLayoutCancel = dialog.findViewById(R.id.linearLayoutCancel);
                TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
                TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
                TextView textViewYesE = dialog.findViewById(R.id.textViewCancel);
                TextView textViewYes = dialog.findViewById(R.id.textViewYes);
                TextView textViewNo = dialog.findViewById(R.id.textViewNo);

                textViewTitle.setText(getString(R.string.alert_title));
                textViewMessage.setText("Do you want to save the changes?");
                textViewYes.setText("Yes");
                textViewYesE.setText("Cancel");
                textViewNo.setText("No");
                linearLayoutNo.setOnClickListener(arg0 -> {
                    dialog.dismiss();
                    finish();
                });
                linearLayoutCancel.setOnClickListener(arg0 -> {
                    dialog.dismiss();
                });
                linearLayoutYes.setOnClickListener(arg0 -> {
                    dialog.dismiss();
                    saveButton.callOnClick();

                });
                dialog.show();


            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the screen as having no unsaved changes: save is greyed and unclickable, and the home
     * icon becomes clickable. enableSave is the exact inverse, so while edits are pending home is
     * blocked and leaving goes through back and the save prompt.
     */
    private void disableSave() {
        try {
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            saveButton.setClickable(false);
            imageViewHome.setImageResource(R.drawable.ic_home_new);
            imageViewHome.setClickable(true);
            isEdited = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void enableSave() {
        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            saveButton.setClickable(true);
            imageViewHome.setImageResource(R.drawable.ic_home_disabled_new);
            imageViewHome.setClickable(false);
            isEdited = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any change to the comment or offsite location text enables save, including changes made from
     * code by setText once the watcher is attached.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void afterTextChanged(Editable s) {
            enableSave();
        }
    };

    /**
     * Sets the connection icon from the network state at start; later changes arrive through
     * onConnectionChanged while the receiver is registered.
     */
    protected void onStart() {
        super.onStart();

        try {

            AppUtils appUtils = new AppUtils();
            imageButtonConnection.setImageResource(appUtils.isNetworkAvailable(getApplicationContext()) ?
                    R.drawable.ic_wifi_new:
                    R.drawable.ic_no_wifi_new);
        } catch (Exception ex) {

            ex.printStackTrace();
        }


    }

    /**
     * On return from the background, a profile whose address field no longer matches today's date
     * is handed to AppUtils as an expired session and nothing else runs. Otherwise the chronometer
     * that onStop halted restarts, but only under the empty-room condition that updateTimeUsage
     * also uses to run it live.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            // The session is only valid on the day it was opened
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().handleSessionExpired(this);
                return;
            }
            if (caseloadDetail != null && caseloadDetail.room.isEmpty() && chronometerDuration != null) {
                chronometerDuration.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers a connectivity receiver only when none is held; onPause unregisters it and clears
     * the field, so each resume registers exactly one fresh receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
            if (updateReceiver == null) {
                updateReceiver = new UpdateReceiver();
                registerReceiver(updateReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            }
            updateReceiver.setListener(this);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {

            // The listener is detached before unregistering so a late broadcast cannot update a
            // paused screen.
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }

            ((GlobalData) getApplicationContext()).currentActivity = null;
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The null check guards against a callback arriving before initViews has run.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (imageButtonConnection != null) {
            imageButtonConnection.setImageResource(isConnected ?
                    R.drawable.ic_wifi_new:
                    R.drawable.ic_no_wifi_new);
        }
    }
    /**
     * A failed detail fetch falls back to the entry stored in the local database.
     */
    @Override
    public void onError(String message) {
        loadOfflineData();
    }

    /**
     * Online save succeeded: the first returned record's lists are written to the database with
     * mapping id 0, activities and options are reloaded from the database and pushed into the
     * referential. Save is disabled first, so an empty return list still clears the edited state,
     * but then no toast or audit entry follows.
     */
    @Override
    public void onSaveSuccess(ArrayList<ChildrenServiceSaveReturn> serviceReturnList) {
        try {
            disableSave();
            if (serviceReturnList.size() > 0) {
                this.saveReturn = serviceReturnList.get(0);
                this.serviceActionLogId = this.saveReturn.getServiceActionLogId();
                this.savedServices = this.saveReturn.getSavedServiceArrayList();
                this.activitiesPerformed = this.saveReturn.getActivityPerformedArrayList();
                this.savedServiceOptions = this.saveReturn.getServiceOptionArrayList();

                if (this.savedServices != null && !this.savedServices.isEmpty()) {
                    this.commentId = this.savedServices.get(0).getCommentId();
                    this.db.saveChildService(this.savedServices.get(0), this.clientServiceGroupId, this.clientId, 0);
                }
                if (this.activitiesPerformed != null && !this.activitiesPerformed.isEmpty())
                    this.db.saveWorkShopActivityPerformed(activitiesPerformed, clientServiceGroupId, clientId, 0);
                // Called even when the returned option list is null or empty, unlike the two saves
                // above it.
                this.db.saveChildrenServiceOptions(this.savedServiceOptions, this.clientServiceGroupId, this.clientId, 0);

                this.activitiesPerformed = db.loadActivitiesPerformed(clientId, clientServiceGroupId);
                this.savedServiceOptions = db.getSavedServiceOptions(clientId, clientServiceGroupId);

                // Runs only on this success path, not in onSaveError, so removals recorded during
                // a failed save stay in the database.
                db.deleteRemovedServiceOptions(clientServiceGroupId, clientId);
                this.referential.setChildrenServiceArrayList(this.savedServices);
                this.referential.setSavedServiceOptionArrayList(this.savedServiceOptions);
                this.referential.setSavedActivityPerformedArrayList(this.activitiesPerformed);
                Toast.makeText(ChildrenProgamServiceListActivity.this, "Data Saved Successfully", Toast.LENGTH_SHORT).show();
                saveAuditLog(this.serviceActionLogId, "EDIT", "Service Entry Save Screen");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failed online save: a local service record is built from the current selections because no
     * server record exists, and serviceActionLogId and commentId keep whatever was last loaded, so
     * an entry that was never saved stores 0 for both. This relies on both selections having been
     * made or restored before the save was started.
     */
    @Override
    public void onSaveError(String message, String serviceInput) {
        // Keep the save input locally when the online save fails
        int outLog = (int) db.saveChildrenServiceXml(serviceInput, clientId, clientServiceGroupId, mappingId);
        savedServices = new ArrayList<>();

        ChildrenSavedService service = new ChildrenSavedService();
        service.setAdditionalService(selectedAdditionalService.getAdditionalService());
        service.setAdditionalServiceId(selectedAdditionalService.getAdditionServiceId());
        service.setLocationTypeValue(selectedLocationType.getLocationTypeValue());
        service.setLocationType(selectedLocationType.getLocationType());
        service.setLocationTypeInternalName(selectedLocationType.getLocationInternalName());
        service.setServiceActionLogId(serviceActionLogId);
        service.setClientServiceGroupId(clientServiceGroupId);
        service.setClientId(clientId);
        service.setCommentId(commentId);
        service.setComments(txtComment.getText().toString());

        savedServices.add(service);
        // A result of -1 means the input was not stored; then nothing else is written, save stays
        // enabled and no message is shown.
        if (outLog != -1) {
            if(savedServices != null && !savedServices.isEmpty()) {
                // Rows are tagged with mappingId instead of 0, linking them to the input stored
                // above.
                db.saveChildService(savedServices.get(0), clientServiceGroupId, clientId, mappingId);
            }
            if(activitiesPerformed != null && !activitiesPerformed.isEmpty())
                db.saveWorkShopActivityPerformed(activitiesPerformed, clientServiceGroupId, clientId, mappingId);
            if(savedServiceOptions != null && !savedServiceOptions.isEmpty())
                db.saveChildrenServiceOptions(savedServiceOptions, clientServiceGroupId, clientId, mappingId);

            activitiesPerformed = db.loadActivitiesPerformed(clientId, clientServiceGroupId);
            savedServiceOptions = db.getSavedServiceOptions(clientId, clientServiceGroupId);


            referential.setChildrenServiceArrayList(savedServices);
            referential.setSavedServiceOptionArrayList(savedServiceOptions);
            referential.setSavedActivityPerformedArrayList(activitiesPerformed);

        }

        if (outLog != -1) {
            disableSave();
            saveAuditLog(serviceActionLogId, "EDIT", "Service Entry Save Screen");
            Toast.makeText(ChildrenProgamServiceListActivity.this, "Data Saved Successfully", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only plain view lookups; spinner adapters and listeners are wired in onCreate.
     */
    private void initViews() {
        headTextView = findViewById(R.id.head_TextView);
        spinnerLocationType = (Spinner) findViewById(R.id.spinnerLocationType);
        spinnerAdditionalService = (Spinner) findViewById(R.id.spinnerAdditionalService);
        txtComment = (TextView) findViewById(R.id.txtComment);
        saveButton = (TextView) findViewById(R.id.Save_Button);
        imageButtonConnection = (ImageButton) findViewById(R.id.imageButtonConnection);
        editLocationTypeValue = findViewById(R.id.editLocationTypeValue);
        progressTimeUsage = findViewById(R.id.progressTimeUsage);
        txtTimeUsedPercentage = findViewById(R.id.txtTimeUSedPercentage);
        imageViewHome = findViewById(R.id.imageViewHome);
        chronometerDuration = findViewById(R.id.chronometerDuration);
    }

    /**
     * Before opening the activities screen, copies the offsite text into the selected location
     * type, or clears it for any other type, so the child screen receives the current location.
     * Returns early with an alert when offsite is chosen but the text is empty.
     */
    public void onActivityPerformedClick(View view) {
        String comments;
        // With no location type selected yet, both branches below leave it untouched.
        if(selectedLocationType != null && selectedLocationType.getLocationInternalName().equalsIgnoreCase("OFFSITE")){
            if(editLocationTypeValue.getText().toString().isEmpty()){
                AppUtils utils = new AppUtils();
                utils.showAlert(this,
                        getString(R.string.alert_title),
                        "Please enter Offsite location",
                        "Ok");
                return;
            }
            else{
                selectedLocationType.setLocationTypeValue(editLocationTypeValue.getText().toString());
            }
        }
        else if (selectedLocationType != null) {
            selectedLocationType.setLocationTypeValue("");
        }
        comments = txtComment.getText().toString();

        Intent intent = new Intent(this, ActivityPerformedActivity.class);
        intent.putExtra("REFERENTIAL", this.referential);
        intent.putExtra("CASELOAD_DETAILS", this.caseloadDetail);
        intent.putExtra("CLIENTSERVICE_GROUP", this.callSession);
        intent.putExtra("SERVICE_ACTION_LOG_ID", this.serviceActionLogId);
        intent.putExtra("SELECTED_ADDITIONAL_SERVICE", this.selectedAdditionalService);
        intent.putExtra("SELECTED_LOCATION_TYPE", this.selectedLocationType);
        intent.putExtra("SERVICE_ACTION_LOG_DATE", this.serviceActionLogDate);
        intent.putExtra("COMMENTS", comments);
        intent.putExtra("COMMENT_ID", this.commentId);
        intent.putExtra("IS_EDITED", this.isEdited);
        intent.putExtra("TIMER_START_TIME", timerStartTime);
        // Request code 1112 marks this screen's result in onActivityResult, and 1111 marks the
        // service-option screen's result.
        startActivityForResult(intent, 1112);
    }

    /**
     * Builds an audit entry from the current user's service code and user name, the stored ids and
     * the given log type and source, then runs AuditLogTask with a database helper of its own.
     */
    private void saveAuditLog(int serviceActionLog, String logType, String sourceLocation) {
        AuditLogCommonModel auditLogCommonModel = new AuditLogTask().buildAuditLog(
                globalData.getCurrentUser().serviceCode != 0 ?
                        globalData.getCurrentUser().serviceCode : 0,
                this.therapyId,
                this.siteId,
                this.clientId,
                serviceActionLog,
                globalData.getCurrentUser().userName,
                logType,
                "ROSTER",
                "FACILITY",
                sourceLocation
        );
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(),
                74);
        AuditLogTask auditLogTask = new AuditLogTask(this, dbHelper,  auditLogCommonModel);
        auditLogTask.execute();
    }

    public void onBackClick(View v) {
        showSaveChangesDialog();
    }

    @Override
    public void onBackPressed() {
        showSaveChangesDialog();
    }

    /**
     * Opens the comment dialog filled with the current text; the edited text comes back through
     * onCommentSaved.
     */
    public void onCommentClick(View v) {
        CommentDialog dialog = new CommentDialog(this, this);
        dialog.showCommentDialog(txtComment.getText().toString());
    }

    /**
     * Enables save when the returned text differs from the shown text, compared ignoring case,
     * then shows the returned text.
     */
    @Override
    public void onCommentSaved(String comments, boolean hasChanges) {
        if (!txtComment.getText().toString().equalsIgnoreCase(comments)) {
            enableSave();
        }
        txtComment.setText(comments);
    }

    public void onHomeClick(View v) {
        try {


            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP brings an existing home screen forward and removes the activities above
            // it, this one included.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Concatenates one SavServiceActivityAll element per recorded activity, nesting its durations
     * from buildDurationXml. IsManuel is 1 when the duration was edited by hand and 0 otherwise;
     * for example an activity of 90 seconds that was not edited sends DurationSec 90 and IsManuel
     * 0. A null list gives an empty string and so an empty wrapper in the save input.
     */
    private String buildActivityPerformedXml() {
        String createXML = "";
        if (activitiesPerformed != null) {
            for (ActivityPerformed act : activitiesPerformed) {
                int hasEdited = act.isDurationEdited() ? 1 : 0;
                createXML += "<SavServiceActivityAll>" +
                        "<ServiceActivityID>" + act.getServiceActivityId() + "</ServiceActivityID>" +
                        "<ActivityTypeID>" + act.getRtsActivityTypeId() + "</ActivityTypeID>" +
                        "<DurationSec>" + act.getDurationSecondsTotal() + "</DurationSec>" +
                        "<IsManuel>" + hasEdited + "</IsManuel>" +
                        "<ServiceDurationList>" + buildDurationXml(act.getDurationArrayList()) + "</ServiceDurationList>" +
                        "</SavServiceActivityAll>";
            }
        }
        return createXML;
    }

    /**
     * One DelServiceActivity element per removed activity carrying only its id; empty when nothing
     * was removed.
     */
    private String buildDeletedActivitiesXml() {
        String createXML = "";
        if (this.removedActivities != null) {
            for (ActivityPerformed act : this.removedActivities) {
                createXML += "<DelServiceActivity>" +
                        "<ServiceActivityID>" + act.getServiceActivityId() + "</ServiceActivityID>" +
                        "</DelServiceActivity>";
            }
        }
        return createXML;
    }

    /**
     * Input for ChildReferentialLoader, built from the session's clinicId and sessionId.
     */
    private String buildRelatedServicesXml(CallSession callSession) {
        String createXML = "<RelatedServiceInputList>" +
                "<RelatedServices>" +
                "<TherapyID>" + callSession.clinicId + "</TherapyID>" +
                "<ClientServiceGroupID>" + callSession.sessionId + "</ClientServiceGroupID>" +
                "</RelatedServices>" +
                "</RelatedServiceInputList>";
        return createXML;
    }

    /**
     * Result of the detail fetch started in onCreate: applies the same database write-through as a
     * save, then binds the fetched values and disables save, since freshly loaded data carries no
     * edits. Here serviceActionLogId comes from the first saved service, and the VIEW audit entry
     * is written only when such a service exists.
     */
    @Override
    public void onSuccess(ChildrenServiceSaveReturn output) {
        ChildrenServiceSaveReturn serviceReturnList = output;
        try {
            this.saveReturn = serviceReturnList;
            this.savedServices = this.saveReturn.getSavedServiceArrayList();
            this.activitiesPerformed = this.saveReturn.getActivityPerformedArrayList();
            this.savedServiceOptions = this.saveReturn.getServiceOptionArrayList();

            if (this.savedServices != null && !this.savedServices.isEmpty()) {
                this.serviceActionLogId = this.savedServices.get(0).getServiceActionLogId();
                this.commentId = this.savedServices.get(0).getCommentId();
                this.db.saveChildService(this.savedServices.get(0), this.clientServiceGroupId, this.clientId, 0);
                saveAuditLog(this.serviceActionLogId, "VIEW", "RTS Service List Screen");
            }
            if (this.activitiesPerformed != null && !this.activitiesPerformed.isEmpty())
                this.db.saveWorkShopActivityPerformed(activitiesPerformed, clientServiceGroupId, clientId, 0);
            this.db.saveChildrenServiceOptions(this.savedServiceOptions, this.clientServiceGroupId, this.clientId, 0);

            this.activitiesPerformed = db.loadActivitiesPerformed(clientId, clientServiceGroupId);
            this.savedServiceOptions = db.getSavedServiceOptions(clientId, clientServiceGroupId);

            this.referential.setChildrenServiceArrayList(this.savedServices);
            this.referential.setSavedServiceOptionArrayList(this.savedServiceOptions);
            this.referential.setSavedActivityPerformedArrayList(this.activitiesPerformed);
            bindSavedService();
            disableSave();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refresh callback; reloads and rebinds from the database.
     */
    @Override
    public void onDataRefreshed(CallSession callSession, String input) {
        loadOfflineData();
    }

    /**
     * Order matters: the lists must be loaded before bindSavedService reads savedServices, and
     * disableSave comes last so the setSelection callbacks during binding do not leave the screen
     * marked edited.
     */
    private void loadOfflineData() {
        loadSavedServices();
        bindSavedService();
        disableSave();
    }

    /**
     * One ServiceDuration element per interval; a null start or stop time becomes an empty
     * element, so a duration without a stop time is sent with an empty EndTime.
     */
    private String buildDurationXml(ArrayList<ActivityPerformedDuration> diffTimeList) {
        String startTimeStr;
        String endTimeStr;
        String createXML = "";
        for (ActivityPerformedDuration diffTime : diffTimeList) {
            startTimeStr = (diffTime.getStartTime() == null) ? "" : diffTime.getStartTime();
            endTimeStr = (diffTime.getStopTime() == null) ? "" : diffTime.getStopTime();
            createXML += "<ServiceDuration>" +
                    "<ServiceDurationID>" + diffTime.getDurationId() + "</ServiceDurationID>" +
                    "<StartTime>" + startTimeStr + "</StartTime>" +
                    "<EndTime>" + endTimeStr + "</EndTime>" +
                    "</ServiceDuration>";
        }
        return createXML;
    }

    /**
     * Request body for the detail fetch, keyed by session and client; for example session 12 and
     * client 40 give a single input element holding those two ids.
     */
    private String buildServiceActionLogInput() {
        String createXML = "<CLDServiceActionLogInputList>" +
                "<CLDServiceActionLogInput>" +
                "<ClientServiceGroupID>" + this.clientServiceGroupId + "</ClientServiceGroupID>" +
                "<ClientID>" + this.clientId + "</ClientID>" +
                "</CLDServiceActionLogInput>" +
                "</CLDServiceActionLogInputList>";
        return createXML;
    }

    /**
     * One DelServiceOptions element per removed option carrying only its id; empty when the list
     * is null or empty.
     */
    private String buildDeletedServiceOptionsXml() {
        String createXML = "";
        if (this.removedServiceOptions != null) {
            for (ServiceOption serviceOption : this.removedServiceOptions) {
                createXML += "<DelServiceOptions>" +
                        "<ServiceOptionID>" + serviceOption.getServiceOptionId() + "</ServiceOptionID>" +
                        "</DelServiceOptions>";
            }
        }
        return createXML;
    }

    /**
     * Each call takes a fresh mapping id, so every save attempt gets a new one even when an
     * earlier attempt failed. Reads the spinners' current items directly rather than the selected
     * fields, fills SysUserID from the profile's firstName and BusClientLogID from the caseload
     * detail's siteId, and nests the four list builders, each of which may be empty.
     */
    private String buildSaveInput() {
        this.mappingId = this.db.getMaxMappingId() + 1;
        ChildrenAdditionalService childrenAdditionalService = (ChildrenAdditionalService) this.spinnerAdditionalService.getSelectedItem();
        ChildrenLocationType locationType = (ChildrenLocationType) this.spinnerLocationType.getSelectedItem();
        // Free text is escaped so it cannot break the XML
        String comments = TextUtils.htmlEncode(this.txtComment.getText().toString());
        String locationValue = TextUtils.htmlEncode(this.editLocationTypeValue.getText().toString());

        return "<SavOCcupationalAll>" +
                "<MappingID>" + this.mappingId + "</MappingID>" +
                "<ServiceActionLogID>" + this.serviceActionLogId + "</ServiceActionLogID>" +
                "<ClientID>" + this.clientId + "</ClientID>" +
                "<SiteID>" + this.siteId + "</SiteID>" +
                "<TherapyID>" + this.therapyId + "</TherapyID>" +
                "<ServiceActionLogDate>" + this.serviceActionLogDate + "</ServiceActionLogDate>" +
                "<AdditionalServiceID>" + childrenAdditionalService.getAdditionServiceId() + "</AdditionalServiceID>" +
                "<ClientServiceGroupID>" + this.clientServiceGroupId + "</ClientServiceGroupID>" +
                "<UserID>" + this.globalData.getLoginDetails().userId + "</UserID>" +
                "<SysUserID>" + this.globalData.getUserProfile().firstName + "</SysUserID>" +
                "<ServiceCommentsID>" + this.commentId + "</ServiceCommentsID>" +
                "<ServiceComments>" + comments + "</ServiceComments>" +
                "<LocationTypeValue>" + locationValue + "</LocationTypeValue>" +
                "<LocationInternalName>" + locationType.getLocationInternalName() + "</LocationInternalName>" +
                "<BusClientLogID>" + this.caseloadDetail.siteId + "</BusClientLogID>" +
                "<DelServiceActivityList>" + buildDeletedActivitiesXml() + "</DelServiceActivityList>" +
                "<SavServiceActivityAllList>" + buildActivityPerformedXml() + "</SavServiceActivityAllList>" +
                "<DelServiceOptionsList>" + buildDeletedServiceOptionsXml() + "</DelServiceOptionsList>" +
                "<SavServiceServiceOptionsList>" + buildServiceOptionsXml() + "</SavServiceServiceOptionsList>" +
                "</SavOCcupationalAll>";
    }

    /**
     * Reads the saved service, activities and options for this client and session from the
     * database and takes the log and comment ids from the first saved service; with nothing saved,
     * both ids keep their previous values.
     */
    private void loadSavedServices() {
        try {

            this.savedServices = this.db.loadChildrenServices(clientId, clientServiceGroupId);
            this.activitiesPerformed = this.db.loadActivitiesPerformed(clientId, clientServiceGroupId);
            this.savedServiceOptions = this.db.getSavedServiceOptions(clientId, clientServiceGroupId);
            this.referential.setSavedServiceOptionArrayList(this.savedServiceOptions);
            this.referential.setSavedActivityPerformedArrayList(this.activitiesPerformed);
            this.referential.setChildrenServiceArrayList(this.savedServices);
            if (this.savedServices != null && !this.savedServices.isEmpty()) {
                this.serviceActionLogId = this.savedServices.get(0).getServiceActionLogId();
                this.commentId = this.savedServices.get(0).getCommentId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }



    }

    /**
     * Linear search by id returning the first match, or 0 when none matches; with ids 4, 7, 9 a
     * selected id 7 gives 1 and id 8 gives 0. Callers check that a selection exists first.
     */
    private int getAdditionalServicePosition() {
        int selectedPos = 0;
        for (int i = 0; i < this.additionalServices.size(); i++) {
            int additionalServiceId = this.additionalServices.get(i).getAdditionServiceId();
            if (additionalServiceId == this.selectedAdditionalService.getAdditionServiceId()) {
                selectedPos = i;
                break;
            }
        }
        return selectedPos;
    }

    /**
     * Same search as above, but matching the internal name with case-sensitive equals.
     */
    private int getLocationTypePosition() {
        int selectedPos = 0;
        for (int i = 0; i < this.locationTypes.size(); i++) {

            if (this.locationTypes.get(i).getLocationInternalName().equals(
                    this.selectedLocationType.getLocationInternalName())) {
                selectedPos = i;
                break;
            }
        }
        return selectedPos;
    }

    /**
     * Stores the new selection and enables save only for a real change. With nothing saved,
     * position 0 counts as no choice; with a saved service, picking the saved id or internal name
     * again is ignored. For example, when the saved additional service has id 7, the callback
     * fired by setSelection onto id 7 leaves save as it was, while picking id 9 enables it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        int viewId = parent.getId();
        if (viewId == R.id.spinnerAdditionalService) {
            this.selectedAdditionalService = (ChildrenAdditionalService) parent.getSelectedItem();
            if (savedServices == null || savedServices.isEmpty()) {
                if (pos == 0)
                    return;
            } else {
                if (this.savedServices.get(0).getAdditionalServiceId() == this.selectedAdditionalService.getAdditionServiceId()) {
                    return;
                }
            }
        } else if (viewId == R.id.spinnerLocationType) {
            this.selectedLocationType = (ChildrenLocationType) parent.getSelectedItem();
            // The offsite text field is shown only for the OFFSITE internal name, matched ignoring
            // case.
            if (selectedLocationType != null && selectedLocationType.getLocationInternalName() != null
                    && selectedLocationType.getLocationInternalName().equalsIgnoreCase("OFFSITE")) {
                editLocationTypeValue.setVisibility(View.VISIBLE);
            } else {
                editLocationTypeValue.setVisibility(View.GONE);
            }
            if (savedServices == null || savedServices.isEmpty()) {
                if (pos == 0) return;
            } else {
                if (this.savedServices.get(0).getLocationTypeInternalName().equals(this.selectedLocationType.getLocationInternalName())) {
                    return;
                }
            }
        } else {
            // Any other spinner falls through here without touching the save state.
            return;
        }
        enableSave();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One SavServiceServiceOptions element per saved option; a null month becomes an empty
     * ServiceOptionDate.
     */
    private String buildServiceOptionsXml() {
        String createXML = "";
        String monthStr;
        if (savedServiceOptions != null) {
            for (ServiceOption serviceOption : this.savedServiceOptions) {
                monthStr = (serviceOption.getMonth() == null) ? "" : serviceOption.getMonth();
                createXML += "<SavServiceServiceOptions>" +
                        "<ServiceOptionID>" + serviceOption.getServiceOptionId() + "</ServiceOptionID>" +
                        "<ServiceOptionTypeID>" + serviceOption.getServiceOptionTypeId() + "</ServiceOptionTypeID>" +
                        "<ServiceOptionDate>" + monthStr + "</ServiceOptionDate>" +
                        "</SavServiceServiceOptions>";
            }
        }
        return createXML;
    }

    public void onLogoutClick(View view) {
        try {

            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Validates the offsite text, then builds the input and runs the save task; the result arrives
     * in onSaveSuccess, or in onSaveError together with an input string that it stores locally.
     */
    public void onSaveClick(View view) {

        if (selectedLocationType != null && selectedLocationType.getLocationInternalName().equalsIgnoreCase("OFFSITE")){
            if(editLocationTypeValue.getText().toString().isEmpty()){
                AppUtils utils = new AppUtils();
                utils.showAlert(this,
                        getString(R.string.alert_title),
                        "Please enter Offsite location", "Ok");
                return;
            }

        }
        String saveInput = buildSaveInput();
        SaveServiceActionLogTask saveServiceLog =
                new SaveServiceActionLogTask(this, this);
        saveServiceLog.execute(saveInput);
    }

    /**
     * Request code 1111 lets onActivityResult tell this screen's result from the activities
     * screen's.
     */
    public void onServiceOptionClick(View v) {
        Intent intent = new Intent(this, ServiceOptionActivity.class);
        intent.putExtra("REFERENTIAL", this.referential);
        intent.putExtra("CLIENT_ID", this.clientId);
        intent.putExtra("CLIENT_SERVICE_GROUP_ID", this.clientServiceGroupId);
        intent.putExtra("CASELOAD_DETAILS", this.caseloadDetail);
        intent.putExtra("CLIENTSERVICE_GROUP", this.callSession);
        intent.putExtra("REMOVED_SERVICE_OPTION_LIST", this.removedServiceOptions);
        startActivityForResult(intent, 1111);
    }

    /**
     * Sets the chronometer, then shows the share of elapsed time covered by recorded activities.
     * The result equals the activity seconds over elapsed seconds, truncated and capped: with 600
     * seconds elapsed and 450 recorded, (600 - 450) / 600 is 0.25, which gives 100 - 25 = 75%.
     * With no recorded time it shows 0%, and 700 recorded against 600 elapsed gives 116, which is
     * capped to 100.
     */
    private void updateTimeUsage() {
        try {

            // A non-empty caseload room selects a fixed, stopped display based on updatedAt; an
            // empty one runs the chronometer from timerStartTime.
            if (!this.caseloadDetail.room.isEmpty()) {
                timeCalculator.setChronometerElapsed(this.caseloadDetail.updatedAt, chronometerDuration);
                stopChronometer();
            } else {
                timeCalculator.startChronometerFrom(timerStartTime, chronometerDuration);
            }
            // Milliseconds since the chronometer base, converted to whole seconds.
            int elapsedSec = (int) (SystemClock.elapsedRealtime() - chronometerDuration.getBase()) / 1000;
            int activityPerformedTime = new ActivityTimeCalculator(this).runningTotalSeconds(this.activitiesPerformed);
            int progress = 0;
            // Share of the elapsed time covered by the recorded activities
            if (activityPerformedTime != 0) {
                progress = 100 - (int) (((elapsedSec - activityPerformedTime) / (double) elapsedSec) * 100);
            }
            if (progress > 100) progress = 100;
            progressTimeUsage.setProgress(progress);
            txtTimeUsedPercentage.setText(progress + "%");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the selections from the first saved service, fills the offsite text, moves both
     * spinners to the matching positions, shows the stored comments and refreshes the time usage.
     * With nothing saved, the current selections and text stay as they are.
     */
    private void bindSavedService() {
        restoreAdditionalService();
        restoreLocationType();
        // A non-empty restored location value implies a saved service exists, so reading element 0
        // here is only reached when savedServices has one.
        if(selectedLocationType != null && selectedLocationType.getLocationTypeValue() != null && !selectedLocationType.getLocationTypeValue().isEmpty())
            editLocationTypeValue.setText(savedServices.get(0).getLocationTypeValue());
        if (this.selectedAdditionalService != null) this.spinnerAdditionalService.setSelection(getAdditionalServicePosition());
        if (this.selectedLocationType != null) this.spinnerLocationType.setSelection(getLocationTypePosition());
        if (this.savedServices != null && !this.savedServices.isEmpty() && this.savedServices.get(0).getComments() != null) {
            this.txtComment.setText(this.savedServices.get(0).getComments());
        }
        updateTimeUsage();
    }

    /**
     * Creates a new object holding only the id and the name; getAdditionalServicePosition maps it
     * back to the adapter's item.
     */
    private void restoreAdditionalService() {
        if (this.savedServices != null && !this.savedServices.isEmpty()) {

            this.selectedAdditionalService = new ChildrenAdditionalService();
            this.selectedAdditionalService.setAdditionServiceId(this.savedServices.get(0).getAdditionalServiceId());
            this.selectedAdditionalService.setAdditionalService(this.savedServices.get(0).getAdditionalService());


        }
    }

    /**
     * Creates a new object holding only the internal name, value and type; getLocationTypePosition
     * maps it back by internal name.
     */
    private void restoreLocationType() {
        if (this.savedServices != null && !this.savedServices.isEmpty()) {
            this.selectedLocationType = new ChildrenLocationType();
            this.selectedLocationType.setLocationInternalName(this.savedServices.get(0).getLocationTypeInternalName());
            this.selectedLocationType.setLocationTypeValue(this.savedServices.get(0).getLocationTypeValue());
            this.selectedLocationType.setLocationType(this.savedServices.get(0).getLocationType());

        }
    }

    /**
     * Reloads all saved data from the database on every return, whatever the request or result
     * code. Only IS_EDITED depends on an OK result from one of the two child screens; otherwise
     * isEdited keeps its previous value. removedActivities is emptied here and not reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            this.addedServiceOptions = new ArrayList<>();
            this.removedServiceOptions = new ArrayList<>();
            this.activitiesPerformed = new ArrayList<>();
            this.removedActivities = new ArrayList<>();
            if(data != null && requestCode == 1111 && resultCode == RESULT_OK){
                isEdited = data.getBooleanExtra("IS_EDITED", false);
            }
            else if(data != null && requestCode == 1112 && resultCode == RESULT_OK){
                isEdited = data.getBooleanExtra("IS_EDITED", false);
            }
            this.removedServiceOptions = this.db.getRemovedServiceOptions(clientId, clientServiceGroupId);

            this.savedServices = this.db.loadChildrenServices(clientId, clientServiceGroupId);
            this.activitiesPerformed = this.db.loadActivitiesPerformed(clientId, clientServiceGroupId);
            this.savedServiceOptions = this.db.getSavedServiceOptions(clientId, clientServiceGroupId);
            this.referential.setSavedServiceOptionArrayList(this.savedServiceOptions);
            this.referential.setSavedActivityPerformedArrayList(this.activitiesPerformed);
            // Reference services are set again from the list loaded in onCreate; they are not read
            // from the database again.
            this.referential.setServiceReferentialArrayList(this.serviceReferentials);
            if (this.savedServices != null && !this.savedServices.isEmpty()) {
                this.serviceActionLogId = this.savedServices.get(0).getServiceActionLogId();
                this.commentId = this.savedServices.get(0).getCommentId();
            }
            if (this.selectedAdditionalService != null) this.spinnerAdditionalService.setSelection(getAdditionalServicePosition());
            if (this.selectedLocationType != null) this.spinnerLocationType.setSelection(getLocationTypePosition());

            // Save follows the flag, so edits made in a child screen keep save enabled even when
            // nothing changed here.
            if(isEdited) enableSave(); else disableSave();
            updateTimeUsage();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void stopChronometer() {
        try {
            if (this.chronometerDuration != null) {
                this.chronometerDuration.stop();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Chronometer.stop only halts display updates while the base stays unchanged, so time keeps
     * counting and shows correctly when onRestart starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {

            stopChronometer();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Starts ChildReferentialLoader for the current session with the related-services input and
     * passes this activity as its callback.
     */
    public void loadRelatedServices(){
            String input = buildRelatedServicesXml(callSession);
            new ChildReferentialLoader(this, callSession.sessionId, this, callSession, false)
                    .execute(input);
    }

}
