package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter3.IndividualListAdapter;

import app.db.AppDatabaseHelper;

import listeners.ActivityCallback;
import listeners.ActivityCallback2;
import listeners.CaseloadCallbacks;
import listeners.RetryListener;

import app.location.LocationTracker;

import app.model.Assignment;
import model.BusReason;
import model.BusSubReason;
import app.model.CallSession;
import app.model.Counter;
import model.ServiceSchedule;
import app.model.UserProfile;
import app.model.Visit3;

import app.sync.AlertLevel;
import app.sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;

import app.telehealth.NotEligibleDialogs;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

import app.net.XmlParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,
        LocationTracker.LocationTrackerCallback,
        SaveNonDocumentationTask.SaveResultListener,
        ServiceDeliveryDialogs.DialogListener,
        LocationProviderReceiver.ProviderStateListener,
        ActivityCallback2,
        FaceToFaceQuestionPagerAdapter.PageBinder,
        CaseloadCallbacks,
        TelehealthCallDialog.CallDialogListener,
        TelehealthScreeningController.ScreeningCallback,
        ActivityCallback,
        RetryListener {
    private CallSession currentVisit = null;

    private ListView clientListView = null;
    private SparseArray<List<Visit3>> groupedClients;
    private List<Visit3> caseloadItems = null;
    private Boolean readOnly;
    private boolean autoStartFlag;
    private Dialog activeDialog;
    private ArrayList<Assignment> geoFenceDetails;
    private int sessionStepIndex;
    private boolean isOffline;
    private boolean isStopRequested;
    private Boolean confirmPending;

    private LocationTracker locationHelper;

    private ArrayList<ServiceScreeningQuestions> screeningQuestions;

    public static int covidYes = 1;
    public static int defaultIsEligible = 1;
    public static int eligibleFlag;

    private void onClientRowClick(View row) {
        // The row's tag carries its caseload index as text; a missing or non-numeric tag throws
        // here.
        int clientIndex = Integer.parseInt(row.getTag().toString());
        AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
        refreshIfStale();
        // Activity sessions block opening another client while any activity for a client in AR or
        // SI status is still running.
        if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_ACTIVITY) && (caseloadItems.get(clientIndex).procedureCode.equals("AR") || caseloadItems.get(clientIndex).procedureCode.equals("SI"))) {
            ArrayList<ActivityPerformed> performed = db.loadActivitiesPerformed(caseloadItems.get(clientIndex).durationMinutes, currentVisit.sessionId);
            if (isAnyActivityRunning(performed)) {
                new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), getString(R.string.stop_running_activity), "Ok");
                return;
            }
        }
        // A fresh location fix is requested only on the first sequence, on the first retry, or
        // when the alert reason is WARNING or STOP (compared case-insensitively); otherwise the
        // click goes straight through.
        if (currentVisit.sequence == 1
                || currentVisit.retryCount == 1
                || (currentVisit.reason != null
                && (currentVisit.reason.toUpperCase().equals(AlertLevel.WARNING.name())
                || currentVisit.reason.toUpperCase().equals(AlertLevel.STOP.name())))) {
            // Offline, or with no tracker, the click proceeds without a location fix rather than
            // waiting for one.
            if (!isOffline && locationHelper != null) {
                locationHelper.requestCurrentLocation(row, false, false);
            } else {
                onUnitClick(row);
            }
        } else {
            onUnitClick(row);
        }
    }

    private String buildRelatedServiceXml(CallSession visit) {
        return "<RelatedServiceInputList><RelatedServices><TherapyID>" + visit.clinicId + "</TherapyID><ClientServiceGroupID>" + visit.sessionId + "</ClientServiceGroupID></RelatedServices></RelatedServiceInputList>";
    }

    private ArrayList<Assignment> geoFencesById(Integer fenceId) {
        ArrayList<Assignment> selected = new ArrayList<>();
        try {
            if (this.geoFenceDetails != null) {
                for (Assignment fence : this.geoFenceDetails) {
                    if (fence.getWidth() == fenceId)
                        selected.add(fence);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selected;
    }

    private void loadRelatedStatuses(List<Visit3> data) {
        AppDatabaseHelper datasource = new AppDatabaseHelper(getApplicationContext(), 74);
        int callCount = 0;
        // The index advances exactly once on every branch, so each row is visited once and the
        // loop ends after data.size() passes.
        while (callCount < data.size()) {
            String status = datasource.getDailyNoteType2(data.get(callCount).durationMinutes, currentVisit.sessionId);
            // Rows with no daily note type keep their category and level unchanged.
            if (status == null || status.isEmpty()) {
                callCount += 1;
            } else {
                // Group notes take the session-wide completed count; individual notes take the
                // count for this client only. Any other type leaves the category as it was.
                if ((!status.isEmpty() && status.equals(GlobalData.NOTE_TYPE_GROUP))) {
                    String servicesCount = datasource.getServiceCompletedCount(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).category = servicesCount;
                } else if ((!status.isEmpty() && status.equals(GlobalData.NOTE_TYPE_INDIVIDUAL))) {
                    String servicesCountForClient = datasource.getServiceCompletedCountForClient(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).category = servicesCountForClient;
                }
                // A level is filled in only while it is still 0, so a value already set is never
                // overwritten; which count is used depends on the visit's service type.
                if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_CDPAP) && data.get(callCount).level == 0) {
                    int cdpapSaves = datasource.countCdpapSaves(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).level = cdpapSaves;
                    callCount += 1;
                } else if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_ACTIVITY) && data.get(callCount).level == 0) {
                    int savedRecords = datasource.countSavedServices(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).level = savedRecords;
                    callCount += 1;
                } else {
                    if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_THERAPY) && data.get(callCount).level == 0) {
                        int allowableService = datasource.hasAllowableService(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                        data.get(callCount).level = allowableService;
                        callCount += 1;
                    } else {
                        callCount += 1;
                    }
                }
            }
        }
    }

    /** Builds the ServiceInputList XML string expected by the task. */
    private String buildServiceInputXml(Integer sessionId) {
        return "<ServiceInputList><ServiceInput><ClientServiceGroupID>" + currentVisit.sessionId + "</ClientServiceGroupID></ServiceInput></ServiceInputList>";
    }

    // Parses the bus reasons and their sub reasons from the response XML.
    private List<BusReason> parseReasonList(String xml) throws Exception {
        List<BusReason> reasons = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            NodeList reasonNodes = parser.getDocument(xml).getElementsByTagName("ReasonList");
            for (int i = 0; i < reasonNodes.getLength(); i++) {
                BusReason reason = new BusReason();
                Element element = (Element) reasonNodes.item(i);
                reason.reasonId = Integer.parseInt(parser.getValue(element, "BusReasonID"));
                reason.reasonName = parser.getValue(element, "BusReason");
                reason.internalName = parser.getValue(element, "InternalName");
                NodeList subReasonNodes = element.getElementsByTagName("SubReason");
                reason.subReasons = new ArrayList<>();
                for (int j = 0; j < subReasonNodes.getLength(); j++) {
                    BusSubReason subReason = new BusSubReason();
                    Element subElement = (Element) subReasonNodes.item(j);
                    subReason.subReasonId = Integer.parseInt(parser.getValue(subElement, "BusSubReasonID"));
                    subReason.subReasonName = parser.getValue(subElement, "BusSubReason");
                    reason.subReasons.add(subReason);
                }
                reasons.add(reason);
            }
            return reasons;
        } catch (Exception e) {
            throw new Exception(getString(R.string.ReadError));
        }
    }

    /**
     * Returns whole seconds between two clock times on the same day; a blank start gives 0, and a
     * blank end means now.
     */
    private long elapsedSeconds(String startTime, String endTime) {
        if (startTime == null || startTime.equals(""))
            return 0L;
        if (endTime == null || endTime.equals(""))
            endTime = new SimpleDateFormat("hh:mm:ss a", Locale.US)
                    .format(new Date(System.currentTimeMillis()));

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
        long elapsed = 0L;
        try {
            // Both times are pinned to the same dummy date so only the time of day counts. For
            // example 09:00:00 AM to 09:01:30 AM gives 90; an end earlier than the start gives a
            // negative result, and a parse failure leaves 0.
            Date start = formatter.parse("1/1/1900 " + startTime);
            Date end = formatter.parse("1/1/1900 " + endTime);
            elapsed = (end.getTime() - start.getTime()) / 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elapsed;
    }

    // Sums the recorded durations of the given client within a group of the given size.
    private long sumCounterElapsed(List<Counter> durations, int clientId, int clientCount) {
        int size = durations.size();
        long total = 0L;
        for (int i = 0; i < size; i++) {
            if (durations.get(i).clientId == clientId && durations.get(i).clientCount == clientCount) {
                total += durations.get(i).duration;
            }
        }
        return total;
    }

    private void computeDurations(List<Visit3> therapyNotes, List<Visit3> rows, List<Counter> durations) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            Date time = new Date();
            List<Visit3> linkedNotes = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                // The group size passed is rows.size(), tying the counted durations to the current
                // number of rows.
                long runningSeconds = sumCounterElapsed(durations, rows.get(i).durationMinutes, rows.size());
                for (int j = 0; j < therapyNotes.size(); j++) {
                    // Each note for this client that has therapy notes adds its own start-to-end
                    // seconds and is collected for this row.
                    if (rows.get(i).durationMinutes == therapyNotes.get(j).durationMinutes && hasTherapyNotes(therapyNotes.get(j))) {
                        runningSeconds += elapsedSeconds(therapyNotes.get(j).location, therapyNotes.get(j).room);
                        linkedNotes.add(therapyNotes.get(j));
                    }
                }
                // Clients in AR or SI status get a start timestamp set back by the total elapsed
                // time, so a running clock can continue from there; e.g. 90 seconds elapsed gives
                // now minus 90 s. Other rows store the plain seconds total.
                if (rows.get(i).procedureCode.equals("AR") || rows.get(i).procedureCode.equals("SI")) {
                    time.setTime(System.currentTimeMillis() - (runningSeconds * 1000L));
                    rows.get(i).tag = formatter.format(time);
                } else
                    rows.get(i).updatedAt = runningSeconds;
                // Notes are keyed by row position; a fresh list is made for each row so rows never
                // share one list.
                groupedClients.append(i, linkedNotes);
                linkedNotes = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String joinItemNames(List<CovidScreeningQtsSubItems> subItems) {
        String selected = "";
        if (subItems != null && subItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int idx = 0; idx < subItems.size(); idx++) {
                sb.append(subItems.get(idx).getItemName());
                sb.append(",");
            }
            // Drops the trailing comma; the list is non-empty here, so the builder always has one
            // to remove.
            sb.deleteCharAt(sb.length() - 1);
            selected = sb.toString();
        }
        return selected;
    }

    private String joinDurationMinutes(List<Visit3> rows) {
        String joined = "";
        if (rows != null && rows.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int idx = 0; idx < rows.size(); idx++) {
                sb.append(rows.get(idx).getDurationMinutes());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            joined = sb.toString();
        }
        return joined;
    }

    private String resolveStatus(Visit3 row) {
        // In read-only mode NA and DT map to AR, AR maps to DT, and any other status gives null.
        if (readOnly) {
            if (row.procedureCode.equals("NA") || row.procedureCode.equals("DT")) {
                return "AR";
            }
            return row.procedureCode.equals("AR") ? "DT" : null;
        }
        // Editable rows with a start but no end read as DT, otherwise AR.
        return !row.location.equals("") && row.room.equals("") ? "DT" : "AR";
    }

    private String classifyStatus(Visit3 row) {
        if (readOnly) {
            return row.procedureCode.equals("NA") ? "DT" : row.procedureCode;
        }
        // A start without an end is AR; a missing start is NA; both present is DT.
        if (!row.location.equals("") && row.room.equals("")) {
            return "AR";
        }
        if (row.location.equals("") || row.room.equals("")) {
            return "NA";
        }
        return "DT";
    }

    private ArrayList<Visit3> filterNaOrDtItems() {
        ArrayList<Visit3> result = new ArrayList<>();
        for (Visit3 record : caseloadItems) {
            if (record.procedureCode.equalsIgnoreCase("NA") || record.procedureCode.equalsIgnoreCase("DT")) {
                result.add(record);
            }
        }
        return result;
    }

    private void dismissAndReload(Dialog dialog, View ignoredView) {
        dialog.dismiss();
        reloadList(false);
    }

    private void dismissAndConfirm(Dialog dialog, View actionView, int index, Boolean isFinal, Calendar callTime, String locationText, View ignoredView) {
        dialog.dismiss();
        confirmAndProceed(actionView, index, isFinal, callTime, locationText);
    }

    private static void hideDialogOne(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogTwo(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogThree(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogFour(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogFive(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private void dismissAndRecheck(Dialog dialog, Boolean isFinal, View checkInView, int index, Calendar callTime, String locationText, View actionView) {
        dialog.dismiss();
        checkLocationAndSave(isFinal, checkInView, index, callTime, locationText);
    }

    private void closeActiveDialog(View ignoredView) {
        activeDialog.dismiss();
    }

    // Option 1 and option 2 apply the picked time with the flag set or cleared; any other option does nothing.
    private void onTimeOptionSelected(Dialog dialog, int option, Calendar callTime, String timeText, View ignoredView) {
        dialog.dismiss();
        boolean isFirstOption = true;
        // Option 1 applies the time with the flag true, option 2 with it false; other values
        // return after the dismissal only.
        if (option != 1) {
            if (option != 2) {
                return;
            }
            isFirstOption = false;
        }
        applySessionTime(callTime, timeText, isFirstOption);
    }

    // Dismisses the dialog, then either asks for the pending plan sync or fetches the missing services.
    private void dismissAndSync(Dialog dialog, String sequenceNumberText, View ignoredView) {
        dialog.dismiss();
        AppDatabaseHelper localDb = new AppDatabaseHelper(getApplicationContext(), 74);
        int pendingGroupId = localDb.getPendingServiceGroupId();
        // The missing-services fetch runs when there is no pending plan group or no network; only
        // an online device with a pending group is sent to the plan sync first.
        if (pendingGroupId <= 0 || !new AppUtils().isNetworkAvailable(getApplicationContext())) {
            new MissingServicesTask().execute(String.valueOf(currentVisit.sessionId), sequenceNumberText);
        } else {
            new AppUtils().showPlanSyncDialog(SessionActivity.this, pendingGroupId);
        }
    }

    private String currentTimeString() {
        return DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }

    private void onEligibilityChanged(Button button, RadioGroup group, int checkedId) {
        String label;
        if (group.getCheckedRadioButtonId() == R.id.radioButtonYes) {
            label = "Proceed to Session";
        } else {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.not_elegible_warning), "Ok");
            label = "Not Telehealth Eligible";
        }
        button.setText(label);
    }

    /**
     * Online, a pending plan group takes priority over fetching missing services; offline, only a
     * notice is shown.
     */
    private void checkMissingServices() {
        try {
            AppUtils appUtils = new AppUtils();
            boolean isConnected = appUtils.isNetworkAvailable(getApplicationContext());
            if (isConnected) {
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                int plncount = db.getPendingServiceGroupId();
                if (plncount > 0) {
                    appUtils.showPlanSyncDialog(SessionActivity.this, plncount);
                } else {
                    new MissingServicesTask().execute(String.valueOf(currentVisit.sessionId), null);
                }
            } else {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetSessionAlert), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Warns when the client has a scheduled service overlapping now; otherwise goes on to the location check.
    private void validateScheduleAndCheckIn(View checkInView, int index, Boolean isFinal) {
        try {
            Calendar callTime = Calendar.getInstance();
            String timeText = currentTimeString();
            GlobalData globalData = (GlobalData) getApplicationContext();
            ArrayList<ServiceSchedule> schedules = new AppDatabaseHelper(this, 74).getServiceSchedules(caseloadItems.get(index), currentVisit.sessionId);
            // The warning applies only when the client needs a schedule check, a schedule alert is
            // configured and schedules exist; the first schedule overlapping now decides the
            // outcome.
            if (requiresScheduleCheck(caseloadItems.get(index)) && globalData.getSessionSettings().scheduleAlert != null && schedules != null && !schedules.isEmpty()) {
                for (ServiceSchedule schedule : schedules) {
                    Date start = new AppUtils().parseDateTime(schedule.getDate() + " " + schedule.getStartTime());
                    Date end = new AppUtils().parseDateTime(schedule.getDate() + " " + schedule.getEndTime());
                    if (start != null && end != null && isInTimeWindow(start, end)) {
                        // A WARNING proceed status lets the user confirm and continue; any other
                        // status only shows the message and check-in stops.
                        if (globalData.getSessionSettings().scheduleAlert.getProceedStatus().equalsIgnoreCase("WARNING")) {
                            showProceedConfirmation(globalData.getSessionSettings().scheduleAlert.getMessage(), checkInView, index, isFinal, callTime, timeText);
                        } else {
                            new AppUtils().showOkDialog(this, getString(R.string.alert_title), globalData.getSessionSettings().scheduleAlert.getMessage(), "Ok");
                        }
                        return;
                    }
                }
            }
            checkLocationAndSave(isFinal, checkInView, index, callTime, timeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload task when there is no login info or its date is not today's.
     */
    private void refreshIfStale() {
        try {
            UserProfile loginInfo = ((GlobalData) getApplicationContext()).getUserProfile();
            // The profile's address field holds the login date here; when it is not today, or
            // there is no profile, an upload runs first.
            if (loginInfo == null || !loginInfo.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(SessionActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stop-session checks one stage per call; pendingFlags records which lists were
     * already shown (0 started, 3 not documented, 2 blocked, 1 service warnings) so each list is
     * shown at most once before the final action.
     */
    private void bindPendingPanel(List pendingFlags, CheckBox locationCheckBox, List startedIndividuals, ListView contentList, TextView titleLabel, TextView errorButton, List notDocumentedClients, List blockedClients, TextView actionButton, List serviceWarnings, ArrayList submittedNotes, String callDuration, ArrayList feedbackList, View clientView) {
        // When the last shown stage was the service warnings and stopping was requested with the
        // box unchecked, the user is warned to document later instead of continuing.
        if (!pendingFlags.isEmpty() && ((Integer) pendingFlags.get(pendingFlags.size() - 1)).intValue() == 1) {
            if (isStopRequested && !locationCheckBox.isChecked()) {
                showDocumentLaterWarning();
                return;
            }
        }
        if (!pendingFlags.contains(Integer.valueOf(0)) && startedIndividuals != null && startedIndividuals.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(startedIndividuals, this, this.currentVisit, this.autoStartFlag));
            pendingFlags.add(Integer.valueOf(0));
            titleLabel.setText(getString(R.string.sessionStopStartedIndividuals));
            // Visibility 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE.
            errorButton.setVisibility(8);
            locationCheckBox.setVisibility(8);
            pendingFlags.add(Integer.valueOf(0));
            return;
        }
        if (!pendingFlags.contains(Integer.valueOf(3)) && notDocumentedClients != null && notDocumentedClients.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(notDocumentedClients, this, this.currentVisit, this.autoStartFlag));
            pendingFlags.add(Integer.valueOf(3));
            titleLabel.setText(getString(R.string.sessionStopNoActionIndividuals));
            errorButton.setVisibility(8);
            locationCheckBox.setVisibility(8);
            return;
        }
        if (!pendingFlags.contains(Integer.valueOf(2)) && blockedClients != null && blockedClients.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(blockedClients, this, this.currentVisit, this.autoStartFlag));
            pendingFlags.add(Integer.valueOf(2));
            titleLabel.setText(getString(R.string.sessionStopIndividuals_block));
            errorButton.setVisibility(8);
            locationCheckBox.setVisibility(8);
            // Blocked clients hide the action button, so the stop cannot go on past this list.
            actionButton.setVisibility(4);
            return;
        }
        if (!this.confirmPending.booleanValue() && !this.autoStartFlag && !pendingFlags.contains(Integer.valueOf(1)) && serviceWarnings != null && serviceWarnings.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(serviceWarnings, this, this.currentVisit, this.autoStartFlag));
            // Step index 1 allows continuing with the checkbox preset; step 2 makes services
            // mandatory and hides the action; other steps only warn.
            if (this.sessionStepIndex != 1) {
                if (this.sessionStepIndex == 2) {
                    titleLabel.setText(getString(R.string.session_service_mandatory));
                    errorButton.setVisibility(8);
                    locationCheckBox.setVisibility(8);
                    actionButton.setVisibility(4);
                } else {
                    titleLabel.setText(getString(R.string.session_service_warning));
                    errorButton.setVisibility(8);
                    locationCheckBox.setVisibility(8);
                    actionButton.setVisibility(0);
                }
            } else {
                actionButton.setText("Continue");
                titleLabel.setText(getString(R.string.session_service_warning));
                errorButton.setVisibility(0);
                locationCheckBox.setVisibility(0);
                locationCheckBox.setChecked(true);
            }
            pendingFlags.add(Integer.valueOf(1));
            return;
        }
        // With every list already shown, a pending confirm or auto start opens the stop dialog;
        // otherwise step 1 with the box checked saves without documentation, and anything else
        // submits normally.
        if (this.confirmPending.booleanValue() || this.autoStartFlag) {
            showStopSessionDialog(notDocumentedClients, null, null, feedbackList, false);
        } else if (this.sessionStepIndex == 1 && locationCheckBox.isChecked()) {
            new SaveNonDocumentationTask(this, submittedNotes, callDuration, feedbackList, locationCheckBox.isChecked(), this.currentVisit.sessionId, serviceWarnings).execute(new String[0]);
        } else {
            dispatchSubmit(submittedNotes, callDuration, feedbackList, locationCheckBox.isChecked());
        }
    }

    private void updateFooterVisibility(int position, Boolean isVisible) {
        try {
            int firstListItemPosition = this.clientListView.getFirstVisiblePosition();
            // getChildAt takes an index among visible children, so the adapter position is offset
            // by the first visible position; an off-screen row makes the view null and the
            // exception is caught.
            View containerView = this.clientListView.getChildAt(position - firstListItemPosition);
            containerView.findViewById(R.id.session_individualFooter).setVisibility(isVisible.booleanValue() ? 0 : 8);
            this.clientListView.getAdapter().getView(position, containerView, this.clientListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCovidAnswer(RadioButton radioButtonYes, final Dialog dialog, ServiceScreeningQuestions question, EditText editTextComments, int position, final View checkInView, final Boolean isFinal, final Calendar callTime, final String locationText, View anchorView) {
        // A yes answer marks the client eligible and goes on to check-in; a no answer needs
        // comments and leads to the not-eligible dialog with the dialog still open.
        if (radioButtonYes.isChecked()) {
            dialog.dismiss();
            question.setCovid19(covidYes);
            question.setIsEligible(defaultIsEligible);
            question.setComments(editTextComments.getText().toString());
            question.setClientId(this.caseloadItems.get(position).durationMinutes);
            question.setTherapyId(this.caseloadItems.get(position).startHour);
            question.setCaseload(this.caseloadItems.get(position));
            this.screeningQuestions.add(question);
            submitScreening(checkInView, position, isFinal, question, callTime, locationText);
        } else if (editTextComments.getText().toString().equalsIgnoreCase("")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please enter comments", "Ok");
        } else {
            question.setCovid19(covidYes);
            question.setIsEligible(eligibleFlag);
            question.setComments(editTextComments.getText().toString());
            question.setClientId(this.caseloadItems.get(position).durationMinutes);
            question.setTherapyId(this.caseloadItems.get(position).startHour);
            question.setCaseload(this.caseloadItems.get(position));
            this.screeningQuestions.add(question);
            ArrayList<ServiceScreeningQuestions> arrayList = new ArrayList<>();
            arrayList.add(question);
            new NotEligibleDialogs(this).showNotEligibleAlert(dialog, this, arrayList, position, true, false, callTime, locationText);
        }
    }

    private void submitScreening(final View clientListViewItem, final int clientIndex, final Boolean isClock, ServiceScreeningQuestions question, final Calendar calendar, final String currentTime) {
        try {
            if (clientListViewItem != null) {
                clientListViewItem.setClickable(false);
            }
            Calendar localCalendar;
            if (calendar == null) {
                localCalendar = Calendar.getInstance();
            } else {
                localCalendar = calendar;
            }
            String locationText = currentTime;
            if (locationText == null || locationText.isEmpty()) {
                locationText = currentTimeString();
            }
            // Calendar fields 11, 12 and 13 are hour of day, minute and second, unpadded, e.g.
            // 9:5:7; the date is pinned as in the elapsed-time parsing.
            String time = localCalendar.get(11) + ":" + localCalendar.get(12) + ":" + localCalendar.get(13);
            String createdTime = "1/1/1900 " + time;
            String scannedAt = null;
            // Clock-flow submissions clear the client, answer and comments and stamp the scan time
            // instead.
            if (isClock.booleanValue()) {
                question.setClientId(0);
                question.setCovid19(0);
                question.setComments("");
                scannedAt = new AppUtils().getNowSlashDateTime();
            }
            new SaveClientLogTask(clientIndex, clientListViewItem, caseloadItems.get(clientIndex), null, scannedAt, question)
                    .execute(new String[] { locationText, createdTime });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
