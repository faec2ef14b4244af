/*
 * Records the activities performed for one client service group, shows how much session time is
 * left, and saves everything as one XML document. onCreate reads the session context from intent
 * extras, lays locally stored activities over the referential's list, then either freezes the
 * chronometer or starts it with a ten-second refresh, and hands the list to
 * ActivityPerformedAdapter. saveActivities and onSaveClick build the document with buildSaveXml
 * and send it through SaveServiceActionLogTask. onSaveSuccess stores the returned rows locally and
 * in the referential. onSaveError passes the error message to the database together with mappingId
 * and keeps a local copy of the entry.
 */
package com.talbeno.android.service_delivery.children;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.ChildrenAdditionalService;
import com.talbeno.android.Model.ChildrenLocationType;
import com.talbeno.android.Model.ChildrenReferential;
import com.talbeno.android.Model.ChildrenSavedService;
import com.talbeno.android.Model.ChildrenServiceSaveReturn;
import com.talbeno.android.Model.ServiceOption;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.duration.ActivityTimeCalculator;
import app.duration.ChildReferentialLoader;
import app.model.CallSession;
import app.model.CaseloadDetail;
import app.model.UserProfile;
import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;
import app.sync.DividerDecoration;
import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import callback.ActivityCallback2;

import app.audit.AuditLogTask;

public class ActivityPerformedActivity extends AutoLogoutActivity implements ActivityPerformedAdapter.ActivityCallback, SaveServiceActionLogTask.SaveResultListener, UpdateReceiver.ConnectivityListener, ActivityCallback2 {

    /**
     * These views are looked up in bindViews, so every path that touches them must run after
     * setContentView and bindViews in onCreate.
     */
    private TextView headTextView, durationTitleView, hoursLeftView, minutesLeftView;
    private ChildrenServiceSaveReturn serviceSaveReturn;
    /**
     * performedList is the list shown by the adapter and is replaced in saveActivities;
     * savedPerformedList holds stored or server-returned rows that mergeSavedActivities lays over
     * it.
     */
    private ArrayList<ActivityPerformed> performedList, savedPerformedList;
    private Handler handler;
    private String comments, timerStartTime, serviceActionLogDate;
    private RecyclerView recyclerView;
    private ArrayList<ChildrenSavedService> savedServices;
    private Chronometer chronometer;
    /**
     * elapsedSeconds is the time left: chronometer seconds minus the seconds already booked to
     * activities. mappingId is set by every buildSaveXml call and read back by onSaveError, so the
     * two must stay paired.
     */
    private int serviceActionLogId, clientId, therapyId, siteId, additionalServiceId, clientServiceGroupId, commentId, billingValue, elapsedSeconds, mappingId;
    private CallSession clientServiceGroup;
    private ChildrenReferential referential;
    /**
     * serviceOptions are sent as options to save; removedServiceOptions is read from the database
     * once in onCreate and sent as options to delete.
     */
    private ArrayList<ServiceOption> serviceOptions, removedServiceOptions;
    private AppUtils helper;
    private ActivityTimeCalculator timerHelper;
    /**
     * Only one Timer is kept; startTimerUpdates cancels the old one before scheduling, and
     * onDestroy cancels it.
     */
    private Timer timer;
    private GlobalData globalData;
    /**
     * Returned to the calling screen in onBackPressed and cleared after any save result, success
     * or error.
     */
    private boolean isEdited;
    private AppDatabaseHelper dataAccess;
    private ChildrenAdditionalService additionalService;
    private ChildrenLocationType locationType;
    private CaseloadDetail caseloadDetails;
    private ImageButton connectionButton;
    /**
     * Registered in onResume and unregistered and nulled in onPause, so at most one receiver
     * exists while the screen is in the foreground.
     */
    private UpdateReceiver receiver;

    /**
     * Builds the request for related services as a single RelatedServices entry; for example,
     * clinicId 7 and sessionId 12 give TherapyID 7 and ClientServiceGroupID 12.
     */
    private String buildRelatedServiceXml(CallSession clientServiceGroup) {
        int theapyID = clientServiceGroup.clinicId;
        int groupID = clientServiceGroup.sessionId;

        StringBuilder sb = new StringBuilder();
        sb.append("<RelatedServiceInputList><RelatedServices>");

        sb.append("<TherapyID>").append(theapyID).append("</TherapyID>");
        sb.append("<ClientServiceGroupID>").append(groupID).append("</ClientServiceGroupID>");

        sb.append("</RelatedServices></RelatedServiceInputList>");

        return sb.toString();
    }

    /**
     * Writes one ServiceDuration entry per interval, with a null start or stop time written as
     * empty text. A null or empty list returns an empty string, so the surrounding
     * ServiceDurationList element is left empty.
     */
    private String buildDurationXml(ArrayList<ActivityPerformedDuration> list) {
        StringBuilder sb = new StringBuilder();

        if (list != null && !list.isEmpty())
            for (ActivityPerformedDuration activityPerformedDuration : list) {

                String startTime = activityPerformedDuration.getStartTime() == null ? "" : activityPerformedDuration.getStartTime();
                String stopTime = activityPerformedDuration.getStopTime() == null ? "" : activityPerformedDuration.getStopTime();

                sb.append("<ServiceDuration>")
                        .append("<ServiceDurationID>").append(activityPerformedDuration.getDurationId()).append("</ServiceDurationID>")
                        .append("<StartTime>").append(startTime).append("</StartTime>")
                        .append("<EndTime>").append(stopTime).append("</EndTime>")
                        .append("</ServiceDuration>");
            }

        return sb.toString();
    }

    /**
     * Uses the same selection rule as buildPerformedXml: an activity is kept when its duration was
     * edited by hand or it has at least one interval. Each kept item is stamped with clientId in
     * place, so the objects in performedList are changed as well.
     */
    private ArrayList<ActivityPerformed> getEditedPerformed() {
        ArrayList<ActivityPerformed> activityPerformedArrayList = new ArrayList<>();
        for (int i = 0; i < performedList.size(); i++) {
            ActivityPerformed activityPerformed = performedList.get(i);
            if (activityPerformed.isDurationEdited() || (activityPerformed.getDurationArrayList() != null && !activityPerformed.getDurationArrayList().isEmpty())) {
                activityPerformed.setClientId(clientId);
                activityPerformedArrayList.add(activityPerformed);
            }
        }
        return activityPerformedArrayList;
    }

    /**
     * Emits one DelServiceOptions entry per removed option and an empty string when the list is
     * null.
     */
    private String buildDeletedOptionsXml() {
        StringBuilder sb = new StringBuilder();
        if (removedServiceOptions != null) {
            for (ServiceOption deletedServiceOption : removedServiceOptions) {
                sb.append("<DelServiceOptions><ServiceOptionID>")
                        .append(deletedServiceOption.getServiceOptionId())
                        .append("</ServiceOptionID></DelServiceOptions>");
            }
        }
        return sb.toString();
    }

    /**
     * Builds the full save document from the screen's fields and the three list builders below.
     * Because mappingId is recalculated here, each call takes a new ID from the database: if the
     * last stored XML ID is 41, this call uses 42.
     */
    private String buildSaveXml() {
        mappingId = dataAccess.getLastChildrenSaveXmlId() + 1;
        StringBuilder xmlString = new StringBuilder();
        // Non-null comments are HTML-encoded so characters such as ampersands and angle brackets
        // do not break the document; BusClientLogID is filled from caseloadDetails.siteId.
        xmlString.append("<SavOCcupationalAll>")
                .append("<MappingID>").append(mappingId).append("</MappingID>") // Unique ID
                .append("<ServiceActionLogID>").append(serviceActionLogId).append("</ServiceActionLogID>")
                .append("<ClientID>").append(clientId).append("</ClientID>")
                .append("<SiteID>").append(siteId).append("</SiteID>")
                .append("<TherapyID>").append(therapyId).append("</TherapyID>")
                .append("<ServiceActionLogDate>").append(serviceActionLogDate).append("</ServiceActionLogDate>")
                .append("<AdditionalServiceID>").append(additionalServiceId).append("</AdditionalServiceID>")
                .append("<ClientServiceGroupID>").append(clientServiceGroupId).append("</ClientServiceGroupID>")
                .append("<UserID>").append(globalData.getCurrentUser().userId).append("</UserID>")
                .append("<SysUserID>").append(globalData.getUserProfile().firstName).append("</SysUserID>")
                .append("<ServiceCommentsID>").append(commentId).append("</ServiceCommentsID>")
                .append("<ServiceComments>").append(comments == null ? comments : TextUtils.htmlEncode(comments)).append("</ServiceComments>")
                .append("<LocationTypeValue>").append(locationType.getLocationTypeValue()).append("</LocationTypeValue>")
                .append("<LocationInternalName>").append(locationType.getLocationInternalName()).append("</LocationInternalName>")
                .append("<BusClientLogID>").append(caseloadDetails.siteId).append("</BusClientLogID>")
                .append("<DelServiceActivityList></DelServiceActivityList>")
                .append("<SavServiceActivityAllList>").append(buildPerformedXml()).append("</SavServiceActivityAllList>")
                .append("<DelServiceOptionsList>").append(buildDeletedOptionsXml()).append("</DelServiceOptionsList>")
                .append("<SavServiceServiceOptionsList>").append(buildServiceOptionsXml()).append("</SavServiceServiceOptionsList>")
                .append("</SavOCcupationalAll>");
        return xmlString.toString();
    }

    /**
     * Only activities that were edited by hand or have intervals are written. IsManuel is 1 only
     * for hand-edited ones. For example, an unedited activity with two intervals gives IsManuel 0,
     * its total DurationSec and two ServiceDuration entries, while an unedited activity with no
     * intervals is skipped.
     */
    private String buildPerformedXml() {
        StringBuilder sb = new StringBuilder();
        for (ActivityPerformed performed : performedList) {
            boolean isManual = false;
            boolean appendXml = false;

            if (performed.isDurationEdited()) {
                isManual = performed.isDurationEdited();
                appendXml = true;
            } else if (performed.getDurationArrayList() != null && !performed.getDurationArrayList().isEmpty()) {
                appendXml = true;
                isManual = performed.isDurationEdited();
            }
            if (appendXml) {
                sb.append("<SavServiceActivity><ServiceActivityID>")
                        .append(performed.getServiceActivityId())
                        .append("</ServiceActivityID>")
                        .append("<ActivityTypeID>")
                        .append(performed.getRtsActivityTypeId())
                        .append("</ActivityTypeID>")
                        .append("<DurationSec>")
                        .append(performed.getDurationSecondsTotal())
                        .append("</DurationSec>")
                        .append("<IsManuel>")
                        .append(isManual ? 1 : 0)
                        .append("</IsManuel><ServiceDurationList>")
                        .append(buildDurationXml(performed.getDurationArrayList()))
                        .append("</ServiceDurationList></SavServiceActivity>");
            }
        }
        return sb.toString();
    }


    /**
     * Writes each option's ID, type and month, the month going into ServiceOptionDate; a null
     * month becomes empty text and a null list gives an empty string.
     */
    private String buildServiceOptionsXml() {
        StringBuilder sb = new StringBuilder();

        if (serviceOptions != null)
            for (ServiceOption serviceOption : serviceOptions) {
                String month = serviceOption.getMonth() == null ? "" : serviceOption.getMonth();
                sb.append("<SavServiceServiceOptions><ServiceOptionID>")
                        .append(serviceOption.getServiceOptionId())
                        .append("</ServiceOptionID><ServiceOptionTypeID>")
                        .append(serviceOption.getServiceOptionTypeId())
                        .append("</ServiceOptionTypeID><ServiceOptionDate>")
                        .append(month)
                        .append("</ServiceOptionDate></SavServiceServiceOptions>");

            }

        return sb.toString();
    }

    private void bindViews() {
        headTextView = findViewById(R.id.head_TextView);
        recyclerView = findViewById(R.id.recyclerActivity);
        hoursLeftView = findViewById(R.id.txtTimeLeftHours);
        minutesLeftView = findViewById(R.id.txtTimeLeftMinutes);
        chronometer = findViewById(R.id.chronometerDuration);
        durationTitleView = findViewById(R.id.txtTitleDuration);
        connectionButton = findViewById(R.id.imageButtonConnection);
    }

    /**
     * Decides whether the duration title is shown. It returns true when any activity has a
     * non-empty interval list and is not running, or was edited by hand. It also returns true when
     * caseloadDetails.room is non-empty, but only if the list has at least one item, because that
     * test sits inside the loop; an empty list always gives false.
     */
    private boolean hasActiveActivity() {
        for (ActivityPerformed performed : performedList)
            if (((performed.getDurationArrayList() != null && !performed.getDurationArrayList().isEmpty()) && !performed.isActivityRunning())
                    || !caseloadDetails.room.isEmpty() || performed.isDurationEdited()) {
                return true;
            }
        return false;
    }

    // Replaces each activity with the saved one of the same activity type
    private void mergeSavedActivities() {
        // When several saved entries share an activity type, the last one in savedPerformedList
        // wins. Items with no match keep their object. savedPerformedList must be non-null here.
        for (int i = 0; i < performedList.size(); i++) {
            for (ActivityPerformed savedActivity : savedPerformedList) {
                if (savedActivity.getRtsActivityTypeId() == performedList.get(i).getRtsActivityTypeId())
                    performedList.set(i, savedActivity);
            }
        }
    }

    /**
     * Builds an audit record with the user's serviceCode, the screen's IDs and the fixed source
     * labels. The record is written through a freshly created database helper by AuditLogTask.
     */
    private void logAuditEvent(int serviceActionLogId, String actionType, String screenName) {
        int userId = globalData.getCurrentUser().serviceCode != 0 ? globalData.getCurrentUser().serviceCode : 0;
        AuditLogCommonModel auditLogCommonModel = new AuditLogTask().buildAuditModel(userId, therapyId, siteId, clientId, serviceActionLogId, globalData.getCurrentUser().userName, actionType, "ROSTER", "FACILITY", screenName);
        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
        new AuditLogTask(this, databaseHelper, auditLogCommonModel).execute();
    }

    /**
     * Refreshes the time-left display every 10000 ms, with the first run at once. The TimerTask
     * runs off the main thread and posts to handler, which onCreate created on the main thread, so
     * the views are only touched on the UI thread.
     */
    private void startTimerUpdates() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            //Runs the timer every 10th second
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // runningTotalSeconds is used here, while getUnitSize, saveActivities
                            // and onCreate use sumDurationSecondsTotal.
                            int timeUnits = timerHelper.runningTotalSeconds(performedList);
                            long elapsedTime = SystemClock.elapsedRealtime();
                            long chronoBase = chronometer.getBase();
                            // For example, a chronometer base 5400 s in the past with 1800 s
                            // booked gives 3600, which shows 1 hour and 0 minutes. A result of
                            // 3700 shows 1 hour and 61 - 60 = 1 minute. If booked time exceeds
                            // elapsed time, the value is negative: -90 shows 0 hours and -1
                            // minutes.
                            elapsedSeconds = (int) ((elapsedTime - chronoBase) / 1000 - timeUnits);

                            //Obtains the total elapsed seconds and grabs the hours out of the seconds
                            hoursLeftView.setText(String.valueOf(TimeUnit.SECONDS.toHours(elapsedSeconds)));

                            //Grabs the minutes from the total seconds by subtracting it by hours
                            long totalMinutes = TimeUnit.SECONDS.toMinutes(elapsedSeconds) - TimeUnit.SECONDS.toHours(elapsedSeconds) * 60;
                            minutesLeftView.setText(String.valueOf(totalMinutes));

                        }
                    });
                }
            }, 0, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current time left as seconds of chronometer time minus booked activity seconds,
     * and also stores it in the elapsedSeconds field.
     */
    @Override
    public int getUnitSize() {
        int timeUnits = timerHelper.sumDurationSecondsTotal(performedList);
        long elapsedTime = SystemClock.elapsedRealtime();
        long chronoBase = chronometer.getBase();
        elapsedSeconds = (int) ((elapsedTime - chronoBase) / 1000 - timeUnits);
        return elapsedSeconds;
    }


    /**
     * Called with the adapter's updated list; it refreshes the display and sends a save. The
     * duration title visibility is decided from the current performedList, before the passed list
     * replaces it.
     */
    @Override
    public void saveActivities(ArrayList<ActivityPerformed> activityPerformedArrayList) {
        try {
            if (hasActiveActivity()) {
                durationTitleView.setVisibility(View.VISIBLE);
            } else {
                durationTitleView.setVisibility(View.GONE);
            }

            performedList = activityPerformedArrayList;
            int timeUnits = timerHelper.sumDurationSecondsTotal(activityPerformedArrayList);
            long elapsedTime = SystemClock.elapsedRealtime();
            long chronoBase = chronometer.getBase();
            long elapsedSeconds = (elapsedTime - chronoBase) / 1000;

            elapsedSeconds = elapsedSeconds - timeUnits;

            this.elapsedSeconds = (int) elapsedSeconds;

            //Obtains the total elapsed seconds and grabs the hours out of the seconds
            hoursLeftView.setText(String.valueOf(TimeUnit.SECONDS.toHours(this.elapsedSeconds)));

            //Grabs the minutes from the total seconds by subtracting it by hours
            long totalMinutes = TimeUnit.SECONDS.toMinutes(this.elapsedSeconds) - TimeUnit.SECONDS.toHours(this.elapsedSeconds) * 60;
            minutesLeftView.setText(String.valueOf(totalMinutes));
            // buildSaveXml reads performedList, so this must come after the assignment above. The
            // task reports back through onSaveSuccess or onSaveError.
            new SaveServiceActionLogTask(this, this).execute(buildSaveXml());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first returned element is used; an empty list changes nothing, and isEdited stays
     * as it was.
     */
    @Override
    public void onSaveSuccess(ArrayList<ChildrenServiceSaveReturn> dataList) {
        try {

            if (dataList.size() > 0) {
                serviceSaveReturn = dataList.get(0);
                serviceActionLogId = serviceSaveReturn.getServiceActionLogId();
                savedServices = serviceSaveReturn.getSavedServiceArrayList();
                savedPerformedList = serviceSaveReturn.getActivityPerformedArrayList();
                serviceOptions = serviceSaveReturn.getServiceOptionArrayList();
                // Merging first lets the displayed objects pick up the server's activity IDs
                // before they are stored.
                if (savedPerformedList != null)
                    mergeSavedActivities();
                if (savedServices != null && !savedServices.isEmpty()) {
                    commentId = savedServices.get(0).getCommentId();
                    // Rows stored here use mapping ID 0, while onSaveError stores its rows under
                    // the pending mappingId.
                    dataAccess.saveChildService(savedServices.get(0), clientServiceGroupId, clientId, 0);
                }

                if (savedPerformedList != null && !savedPerformedList.isEmpty())
                    dataAccess.saveActivityPerformed(savedPerformedList, clientServiceGroupId, clientId, 0);

                dataAccess.saveChildrenServiceOptions(serviceOptions, clientServiceGroupId, clientId, 0);

                // After a successful save, the removed-option rows kept in the database for this
                // client and group are deleted.
                dataAccess.deleteRemovedServiceOptions(clientServiceGroupId, clientId);
                // The lists are reloaded from the database so the referential holds what was
                // stored, not the raw response.
                savedPerformedList = dataAccess.loadActivitiesPerformed(clientId, clientServiceGroupId);
                serviceOptions = dataAccess.getServiceOptions(clientId, clientServiceGroupId);
                referential.setChildrenServiceArrayList(savedServices);
                referential.setSavedServiceOptionArrayList(serviceOptions);
                referential.setSavedActivityPerformedArrayList(savedPerformedList);
                isEdited = false;
                logAuditEvent(serviceActionLogId, "EDIT", "Service Entry Save Screen");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the entry locally when the server save fails. The error message is stored with
     * clientId, group and mappingId, the same value written into the XML by the last buildSaveXml
     * call. The entry's details are rebuilt from the screen's current selections.
     */
    @Override
    public void onSaveError(String storedProcedureName, String errorMessage) {
        ArrayList<ActivityPerformed> activityPerformedArrayList = getEditedPerformed();
        int result = (int) dataAccess.saveChildrenServiceXml(errorMessage, clientId, clientServiceGroupId, mappingId);
        savedServices = new ArrayList<>();
        ChildrenSavedService childrenSavedService = new ChildrenSavedService();
        childrenSavedService.setAdditionalService(additionalService.getAdditionalService());
        childrenSavedService.setAdditionalServiceId(additionalService.getAdditionServiceId());
        childrenSavedService.setLocationTypeValue(locationType.getLocationTypeValue());
        childrenSavedService.setLocationType(locationType.getLocationType());
        childrenSavedService.setLocationTypeInternalName(locationType.getLocationInternalName());
        childrenSavedService.setServiceActionLogId(serviceActionLogId);
        childrenSavedService.setClientServiceGroupId(clientServiceGroupId);
        childrenSavedService.setClientId(clientId);
        childrenSavedService.setCommentId(commentId);
        childrenSavedService.setComments(comments);

        savedServices.add(childrenSavedService);
        // The audit record is written whatever the database result is.
        logAuditEvent(serviceActionLogId, "EDIT", "Service Entry Save Screen");
        // A result of -1 from saveChildrenServiceXml skips all local copies, but isEdited is still
        // cleared below.
        if (result != -1) {
            if (savedServices != null && !savedServices.isEmpty())
                dataAccess.saveChildService(savedServices.get(0), clientServiceGroupId, clientId, mappingId);
            if (activityPerformedArrayList != null && !activityPerformedArrayList.isEmpty())
                dataAccess.saveActivityPerformed(activityPerformedArrayList, clientServiceGroupId, clientId, mappingId);
            if (serviceOptions != null && !serviceOptions.isEmpty())
                dataAccess.saveChildrenServiceOptions(serviceOptions, clientServiceGroupId, clientId, mappingId);
            savedPerformedList = dataAccess.loadActivitiesPerformed(clientId, clientServiceGroupId);
            serviceOptions = dataAccess.getServiceOptions(clientId, clientServiceGroupId);
            referential.setChildrenServiceArrayList(savedServices);
            referential.setSavedServiceOptionArrayList(serviceOptions);
            referential.setSavedActivityPerformedArrayList(savedPerformedList);
        }
        isEdited = false;
    }

    /**
     * Restarts the chronometer from the start time passed in the intent and resumes the periodic
     * display; the argument is not read.
     */
    @Override
    public void onActivityStarted(String isActivityType) {
        timerHelper.startChronometerFrom(timerStartTime, chronometer);
        startTimerUpdates();
    }

    /**
     * Sends the related-service request for the current session through ChildReferentialLoader.
     */
    public void requestRelatedServices() {
        String xml = buildRelatedServiceXml(clientServiceGroup);
        new ChildReferentialLoader(this, clientServiceGroup.sessionId, this, clientServiceGroup, false).execute(xml);
    }

    /**
     * The null check covers onDestroy running when onCreate failed before bindViews.
     */
    public void stopChronometer() {
        try {
            if (chronometer != null) {
                chronometer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Always finishes with RESULT_OK and passes the edit flag back under IS_EDITED; the default
     * back handling is not called.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent ();
        data.putExtra("IS_EDITED", isEdited);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Every setup step is inside one try block, so an exception is only logged, and any step after
     * the failing one, including the adapter, is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performed_activity);
        try {
            referential = getIntent().getParcelableExtra("REFERENTIAL");
            caseloadDetails = getIntent().getParcelableExtra("CASELOAD_DETAILS");
            clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
            serviceActionLogId = getIntent().getIntExtra("SERVICE_ACTION_LOG_ID", 0);
            additionalService = getIntent().getParcelableExtra("SELECTED_ADDITIONAL_SERVICE");
            locationType = getIntent().getParcelableExtra("SELECTED_LOCATION_TYPE");
            serviceActionLogDate = getIntent().getStringExtra("SERVICE_ACTION_LOG_DATE");
            comments = getIntent().getStringExtra("COMMENTS");
            commentId = getIntent().getIntExtra("COMMENT_ID", 0);
            isEdited = getIntent().getBooleanExtra("IS_EDITED", false);
            timerStartTime = getIntent().getStringExtra("TIMER_START_TIME");
            bindViews();
            headTextView.setText(getString(R.string.activity_performed));
            // clientId comes from caseloadDetails.durationMinutes and siteId from
            // caseloadDetails.endHour.
            clientId = caseloadDetails.durationMinutes;
            siteId = caseloadDetails.endHour;
            therapyId = clientServiceGroup.clinicId;
            handler = new Handler();
            clientServiceGroupId = clientServiceGroup.sessionId;
            additionalServiceId = additionalService.getAdditionServiceId();
            // performedList is the referential's own list object, and the adapter later receives
            // the same object.
            performedList = referential.getActivityPerformedArrayList();
            // Requires a non-empty service referential list; the first entry supplies the billing
            // value given to the adapter.
            billingValue = referential.getServiceReferentialArrayList().get(0).getBillingValue();
            helper = new AppUtils();
            timerHelper = new ActivityTimeCalculator(this);
            dataAccess = new AppDatabaseHelper(getApplicationContext(), 74);

            serviceOptions = referential.getSavedServiceOptionArrayList();
            savedServices = referential.getChildrenServiceArrayList();
            savedPerformedList = dataAccess.loadActivitiesPerformed(clientId, clientServiceGroupId);
            removedServiceOptions = dataAccess.getRemovedServiceOptions(clientId, clientServiceGroupId);
            // Merging happens before the adapter is built so the rows start with stored values.
            mergeSavedActivities();
            // globalData must be set before logAuditEvent or buildSaveXml run, because both read
            // the current user from it.
            globalData = (GlobalData) getApplicationContext();
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.textViewDate),
                    findViewById(R.id.textViewClientName),
                    globalData.getCurrentUser()
            );
            ProfileViewBinder binder = new ProfileViewBinder();
            binder.bindProfile(
                    findViewById(R.id.imageViewUser),
                    findViewById(R.id.textViewIndividualName),
                    findViewById(R.id.textViewJobTitle),
                    caseloadDetails.subject.toUpperCase(Locale.US),
                    clientServiceGroup.roomName.toUpperCase(Locale.US),
                    ""
            );

            long elapsedSeconds;
            int timeUnits = timerHelper.sumDurationSecondsTotal(performedList);

            if (performedList != null) {
                // A non-empty room means the session is fixed: the chronometer is set from
                // caseloadDetails.updatedAt and stopped, with no periodic refresh. Otherwise it
                // runs from the intent's start time. The timer is still null at this point in
                // onCreate.
                if (!caseloadDetails.room.isEmpty()) {
                    timerHelper.setChronometerElapsed(caseloadDetails.updatedAt, chronometer);
                    stopChronometer();
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    timerHelper.startChronometerFrom(timerStartTime, chronometer);
                    startTimerUpdates();
                }

                // Same time-left calculation as in startTimerUpdates, done once here so the values
                // show before the first timer run.
                long elapsedTime = SystemClock.elapsedRealtime();
                long chronoBase = chronometer.getBase();
                elapsedSeconds = (elapsedTime - chronoBase) / 1000;

                elapsedSeconds = elapsedSeconds - timeUnits;

                this.elapsedSeconds = (int) elapsedSeconds;

                //Obtains the total elapsed seconds and grabs the hours out of the seconds
                hoursLeftView.setText(String.valueOf(TimeUnit.SECONDS.toHours(this.elapsedSeconds)));

                //Grabs the minutes from the total seconds by subtracting it by hours
                long totalMinutes = TimeUnit.SECONDS.toMinutes(this.elapsedSeconds) - TimeUnit.SECONDS.toHours(this.elapsedSeconds) * 60;
                minutesLeftView.setText(String.valueOf(totalMinutes));
            }
            // Records a VIEW audit event on each creation of the screen.
            logAuditEvent(serviceActionLogId, "VIEW", "Service Entry Screen");
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            DividerDecoration dividerItemDecoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(new ActivityPerformedAdapter(this, performedList, this, billingValue, caseloadDetails));
            // The title visibility is set after the list is final, using hasActiveActivity.
            if (hasActiveActivity()) {
                durationTitleView.setVisibility(View.VISIBLE);
            } else {
                durationTitleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the Timer stops queued tasks from posting updates to views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (timer != null) {
                timer.cancel();
            }
            stopChronometer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK brings back an existing home screen and removes the screens above
     * it.
     */
    public void onHomeClick(View view) {
        Intent intent;
        try {
            intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLogoutClick(View view) {
        AppUtils helper;
        try {
            helper = new AppUtils();
            helper.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener and clears the global current activity before unregistering, so no
     * connectivity callback reaches a paused screen; pairs with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            receiver.setListener(null);
            ((GlobalData) getApplicationContext()).currentActivity = null;
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * When there is no profile, or its address field differs from today's slash-formatted date,
     * the upload task runs on restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils helper;
        try {
            UserProfile loginDetail = ((GlobalData) getApplicationContext()).getUserProfile();
            helper = new AppUtils();
            if (loginDetail == null || !(loginDetail.address.equals(helper.getTodaySlashDate()))) {
                helper.runUploadTask(ActivityPerformedActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for connectivity broadcasts only when no receiver exists, which after onPause is
     * always the case. It also marks this screen as the global current activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
            if (receiver == null) {
                receiver = new UpdateReceiver();
                registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            receiver.setListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current list without recomputing the time left; each click takes a new mappingId.
     */
    public void onSaveClick(View view) {
        new SaveServiceActionLogTask(this, this).execute(buildSaveXml());
    }

    /**
     * Sets the connection icon from the network state at start, because broadcasts only update it
     * after onResume registers the receiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppUtils helper;
        try {
            helper = new AppUtils();
            connectionButton.setImageResource(helper.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The null check covers a callback arriving before bindViews has run.
     */
    @Override
    public void onConnectionChanged(Boolean serviceConnected) {
        if (connectionButton != null)
            connectionButton.setImageResource(serviceConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    /**
     * Reloads the stored services, activities and options, copies them into the referential, takes
     * the log and comment IDs from the first service, then merges again. Neither argument is read,
     * and a null activity list from the database ends in the catch block.
     */
    @Override
    public void onDataRefreshed(CallSession clientServiceModel, String readOnly) {
        try {
            savedServices = dataAccess.loadChildrenServices(clientId, clientServiceGroupId);
            savedPerformedList = dataAccess.loadActivitiesPerformed(clientId, clientServiceGroupId);
            serviceOptions = dataAccess.getServiceOptions(clientId, clientServiceGroupId);
            referential.setChildrenServiceArrayList(savedServices);
            referential.setSavedServiceOptionArrayList(serviceOptions);
            referential.setSavedActivityPerformedArrayList(savedPerformedList);
            if (savedServices != null && !savedServices.isEmpty()) {
                serviceActionLogId = savedServices.get(0).getServiceActionLogId();
                commentId = savedServices.get(0).getCommentId();
            }
            mergeSavedActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
