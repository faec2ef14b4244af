package com.talbeno.android.service_delivery;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import model.CaseloadDetail;
import model.CaseloadResponse;
import model.ClientServiceGroup;
import app.model.Contact;
import app.model.Counter;
import app.model.PageRange;
import app.model.VisitBundle;

import sync.AppUtils;
import app.sync.LocationHelper;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.db.AppDatabaseHelper;
import app.net.ResponseParser;
import app.serviceentry.SessionIndividualAdapter;
import app.location.LocationTracker;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import listeners.ActivityCallback;
import listeners.CaseloadCallbacks;
import listeners.RetryListener;
import listeners.SessionUpdateCallback;
import audit.AuditLogTask;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,
        LocationTracker.LocationTrackerCallback, ReasonHost.ClickListener,
        CdpapServiceLoader.ListDialogListener, LocationProviderReceiver.ProviderStateListener,
        SessionUpdateCallback, CheckListEntry.OnSelectListener, CaseloadCallbacks,
        TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback,
        ActivityCallback, RetryListener {

    private final Contact dataManager;
    private String sessionKey = null;
    private String clientId;
    private String serviceType;

    private ListView clientListView = null;
    private List<CaseloadDetail> caseloadItems = null;
    private List<CaseloadDetail> caseloadItemsCopy = null;
    private List<Counter> services = null;
    private int selectedIndex = -1;
    private ClientServiceGroup serviceGroup = null;

    private SessionIndividualAdapter adapter = null;
    private SparseArray<List<CaseloadDetail>> serviceGroups;

    private boolean isLoaded;
    private boolean autoStartFlag;
    private Boolean hasStartPending;
    private Boolean readOnly;
    private Boolean confirmPending;

    private String[] options;
    private int sessionStepIndex;

    private LinearLayout footerLayout;
    private ConstraintLayout contentLayout;
    private ViewGroup bottomBar;

    private final Handler uiHandler;
    private GlobalData globalData;
    private Location currentLocation;
    private GeofenceData geofenceData;

    /**
     * Background save of one client's attendance log for the current service group. It builds a
     * BusClientLogList XML request and sends it, or queues it in the local store, then rebuilds
     * the roster. Execute with params[0], which is passed on to onAttendanceSaved, and params[1],
     * which is sent as the Time element.
     */
    private class SaveClientLogTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;
        private VisitBundle saveResponse = null;
        private PageRange reasonData;
        private CaseloadDetail clientRecord;
        private int resultCode;
        private String errorMessage;
        private int position;
        private View anchorView;
        private String pendingMessage;
        private Boolean showAsAlert;
        private String clientStatus = null;
        private final ServiceScreeningQuestions screeningQuestions;
        private AppDatabaseHelper dataHelper = null;

        SaveClientLogTask(int pos, View anchor, CaseloadDetail record, PageRange reason, String message, ServiceScreeningQuestions questions) {
            this.position = pos;
            this.anchorView = anchor;
            this.clientRecord = record;
            this.resultCode = 0;
            this.saveResponse = null;
            this.reasonData = reason;
            this.pendingMessage = message;
            this.showAsAlert = false;
            this.screeningQuestions = questions;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(com.talbeno.android.digitalagency.R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            this.clientStatus = getClientStatus(this.clientRecord);
            Boolean networkErrorOccurred = Boolean.FALSE;
            ResponseParser responseParser = new ResponseParser(getApplicationContext());

            this.dataHelper = new AppDatabaseHelper(getApplicationContext(), 74);

            LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
            String requestXml = null;
            try {
                GlobalData data = (GlobalData) getApplicationContext();
                String sysUserXml = "<PresentNotPresent></PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>"
                        + SessionActivity.this.clientId + "</SysUserID>";
                if (SessionActivity.this.readOnly) {
                    if (this.clientRecord.procedureCode.equals("NA")) {
                        sysUserXml = "<PresentNotPresent>0</PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>"
                                + SessionActivity.this.clientId + "</SysUserID>";
                    } else {
                        if (this.clientRecord.ordinal == 0) {
                            sysUserXml = "<PresentNotPresent>" + (this.clientRecord.ordinal == 0 ? 1 : 0) + "</PresentNotPresent><ReasonID>" + this.reasonData.startPage + "</ReasonID><SubReasonID>" + this.reasonData.endPage + "</SubReasonID><Comments>" + this.reasonData.heading + "</Comments><SysUserID>" + SessionActivity.this.clientId + "</SysUserID>";
                        } else {
                            sysUserXml = "<PresentNotPresent>0</PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>" + SessionActivity.this.clientId + "</SysUserID>";
                        }
                    }
                }
                StringBuilder requestBuilder = new StringBuilder();
                requestBuilder.append("<BusClientLogList><BusClientLog><ClientServiceGroupID>").append(serviceGroup.sessionId).append("</ClientServiceGroupID><BusClientLogID>").append(this.clientRecord.siteId).append("</BusClientLogID><ClientStatus>").append(this.clientStatus).append("</ClientStatus><SiteID>").append(this.clientRecord.endHour).append("</SiteID><TherapyID>").append(this.clientRecord.startHour).append("</TherapyID><ClientID>").append(this.clientRecord.durationMinutes).append("</ClientID><Date>").append(new AppUtils().getCurrentDate()).append("</Date><Time>").append(params[1]).append("</Time><UserID>").append(data.getLoginInfo().userId).append("</UserID>").append(sysUserXml).append(buildClientDetailsXml(this.clientRecord.durationMinutes));
                requestBuilder.append("<Covid19>").append(this.screeningQuestions.getCovid19()).append("</Covid19>");
                requestBuilder.append("<EligibileorNot>").append(this.screeningQuestions.getIsEligible()).append("</EligibileorNot>");
                requestBuilder.append("<Comments>").append(this.screeningQuestions.getComments()).append("</Comments>");
                requestBuilder.append("<PreciseLocation>").append(new LocationHelper(SessionActivity.this).describeLocation(currentLocation)).append("</PreciseLocation>");
                requestBuilder.append("<CovidScreeningQuestionList>").append(buildScreeningQuestionsXml(screeningQuestions)).append("</CovidScreeningQuestionList>");
                requestBuilder.append("</BusClientLog></BusClientLogList>");

                requestXml = requestBuilder.toString();
                // A non-zero count of pending service-group uploads blocks a direct send while the
                // device is online. In that case nothing is sent, doInBackground returns early,
                // and onPostExecute shows the pending-upload alert instead of refreshing the list.
                this.resultCode = this.dataHelper.getPendingServiceGroupId();
                hashMap.put("pXML", requestXml);

                // The send is attempted when nothing is pending, or when the device is offline. In
                // the offline case resultCode is reset to 0 so that onPostExecute does not treat
                // the save as blocked by pending uploads.
                if (this.resultCode == 0) {
                    networkErrorOccurred = Boolean.TRUE;
                    this.saveResponse = responseParser.parseClients("Sav_scl_OfflineData_BusClientLog", hashMap);
                } else {
                    boolean isconnected = new AppUtils().isNetworkAvailable(getApplicationContext());
                    if (!isconnected) {
                        this.resultCode = 0;
                        networkErrorOccurred = Boolean.TRUE;
                        this.saveResponse = responseParser.parseClients("Sav_scl_OfflineData_BusClientLog", hashMap);
                    }
                }

                // Reached with the flag still false only when uploads are pending and the network
                // is up. The request is neither sent nor stored locally in that case.
                if (!networkErrorOccurred) {
                    return null;
                }

                if (this.saveResponse != null && this.saveResponse.summary != null) {
                    // A summary named "Success" means the log was accepted. The roster is then
                    // fetched again from the server so the list shows the stored state.
                    if (this.saveResponse.summary.name.equals("Success")) {
                        try {
                            LinkedHashMap<String, String> data2 = new LinkedHashMap<>();
                            data2.put("pClientServiceGroupID", String.valueOf(serviceGroup.sessionId));
                            CaseloadResponse result = responseParser.fetchCaseload("get_Caseload_ClientServiceGroupID", data2, SessionActivity.this);
                            SessionActivity.this.caseloadItems = result.entries;
                            // The unmerged list is kept before mergeIndividualsUnique runs,
                            // because buildServiceGroups takes both the raw and the merged lists.
                            List<CaseloadDetail> savedCaseloadItems = new ArrayList<>(SessionActivity.this.caseloadItems);
                            SessionActivity.this.caseloadItems = mergeIndividualsUnique(SessionActivity.this.caseloadItems);
                            SessionActivity.this.serviceGroups = new SparseArray<>();
                            buildServiceGroups(savedCaseloadItems, caseloadItems, services);
                            onAttendanceSaved(this.clientRecord, Boolean.TRUE, params[0], this.reasonData);
                        } catch (Exception ex) {
                            // Failures after a successful save are shown through showErrorDialog
                            // rather than the plain alert.
                            this.showAsAlert = true;
                            this.errorMessage = ex.getMessage();
                        }
                    } else {
                        this.errorMessage = getString(com.talbeno.android.digitalagency.R.string.unexpectederror) + "<br><b>Details</b>" + "<br><b>Service :</b> " + "Sav_scl_OfflineData_BusClientLog" + "<br><b>Description :</b>" + this.saveResponse.summary.category;
                    }
                } else if (this.saveResponse != null) {
                    SessionActivity.this.caseloadItems = this.saveResponse.visits;
                    caseloadItemsCopy = copyCaseloadItems(saveResponse.visits);
                    List<CaseloadDetail> savedCaseloadItems = new ArrayList<>(caseloadItems);
                    caseloadItems = mergeIndividualsUnique(caseloadItems);
                    serviceGroups = new SparseArray<>();
                    buildServiceGroups(savedCaseloadItems, caseloadItems, services);
                    onAttendanceSaved(this.clientRecord, Boolean.TRUE, params[0], this.reasonData);
                } else {
                    // Any other outcome is routed into the local-store fallback below.
                    throw new Exception("Error occured");
                }
            } catch (Exception e) {
                // Sending failed: keep the log for a later upload and reload the roster from the local store
                try {
                    // The outer list element is stripped, so the stored upload holds only the
                    // BusClientLog element. If the exception came before the request was built,
                    // requestXml is still null; this call then throws, and the inner catch reports
                    // the original error.
                    requestXml = requestXml.replace("<BusClientLogList>", "").replace("</BusClientLogList>", "");
                    this.dataHelper.saveCaseLoadUpload(requestXml, serviceGroup.sessionId);
                    try {
                        // There is a short pause between writing the queued upload and reading the
                        // roster back from the same store.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // The group's remark chooses which local table the roster is read from. Any
                    // remark not listed falls through to loadServiceClientStartStops.
                    if (serviceGroup.remark.equals(GlobalData.groupTypeStartStop)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceStartStop)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeStartStopLog)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceRecord)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        SessionActivity.this.caseloadItems = this.dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }
                    SessionActivity.this.prepareCaseloadItems(SessionActivity.this.caseloadItems);
                    caseloadItemsCopy = copyCaseloadItems(caseloadItems);
                    List<CaseloadDetail> savedCaseloadItems = new ArrayList<>(caseloadItems);
                    caseloadItems = mergeIndividualsUnique(caseloadItems);
                    serviceGroups = new SparseArray<>();
                    buildServiceGroups(savedCaseloadItems, caseloadItems, services);
                    // position indexes the merged list here. It must match the row the user tapped
                    // after mergeIndividualsUnique, or a different client is marked. FALSE records
                    // that the log was stored locally rather than sent.
                    onAttendanceSaved(SessionActivity.this.caseloadItems.get(this.position), Boolean.FALSE, params[0], this.reasonData);
                    // The roster is read again after onAttendanceSaved, so the list shown matches
                    // the local store after that call.
                    if (serviceGroup.remark.equals(GlobalData.groupTypeStartStop)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceStartStop)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeStartStopLog)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceRecord)) {
                        SessionActivity.this.caseloadItems = this.dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        SessionActivity.this.caseloadItems = this.dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }
                    prepareCaseloadItems(caseloadItems);
                    caseloadItemsCopy = copyCaseloadItems(caseloadItems);
                    savedCaseloadItems = new ArrayList<>(caseloadItems);
                    caseloadItems = mergeIndividualsUnique(caseloadItems);
                    serviceGroups = new SparseArray<>();
                    buildServiceGroups(savedCaseloadItems, caseloadItems, services);
                } catch (Exception ex) {
                    // The original sending error is reported, not the fallback's own exception.
                    this.errorMessage = e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            super.onPostExecute(arg0);
            // The tapped view is re-enabled on every outcome.
            if (this.anchorView != null) {
                this.anchorView.setClickable(true);
            }
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Pending uploads take precedence over any error or refresh. The list is not rebuilt
            // in this branch.
            if (this.resultCode > 0) {
                new AppUtils().showPendingUploadAlert(SessionActivity.this, resultCode);
            } else if (this.errorMessage != null) {
                if (showAsAlert) {
                    SessionActivity.this.showErrorDialog(getString(com.talbeno.android.digitalagency.R.string.alert_title), errorMessage);
                } else {
                    new AppUtils().showAlert(SessionActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title), this.errorMessage, "Ok");
                }
            } else {
                // The attendance-mode adjustment runs only when agency settings exist and the mode
                // is not 1.
                if (globalData.getAgencySettings() != null && globalData.getAgencySettings().attendanceMode != 1) {
                    applyAttendanceMode();
                }
                // Marks the saved row as billed. This uses the same merged-list index as the rest
                // of the task.
                caseloadItems.get(position).billed = Boolean.TRUE;
                // A new adapter is built because caseloadItems and serviceGroups were replaced in
                // doInBackground.
                adapter = new SessionIndividualAdapter(caseloadItems, serviceGroups, SessionActivity.this, sessionKey, readOnly, false, serviceGroup.userRole, options, autoStartFlag, SessionActivity.this.serviceGroup);
                clientListView.setAdapter(adapter);
                // For FACE-TO-FACE or Other services, the bottom controls are hidden once
                // attendance is complete or at most one individual remains.
                if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other")) && (checkAttendanceComplete() || caseloadItems.size() <= 1)) {
                    bottomBar.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                }
                updateSessionControls();
                if (pendingMessage != null) {
                    // The pending message goes through showPendingMessage only when neither a
                    // confirmation nor an auto start is pending. Otherwise it is shown as a plain
                    // message dialog.
                    if (!confirmPending && !autoStartFlag) {
                        showPendingMessage(pendingMessage);
                    } else {
                        showMessageDialog(null, null, pendingMessage, null, false);
                    }
                }

                // The audit ids default to 0 when no client record was given.
                int duration = 0, iSelectedSite = 0, iSelectedService = 0;
                if (this.clientRecord != null) {
                    duration = clientRecord.durationMinutes;
                    iSelectedSite = clientRecord.endHour;
                    iSelectedService = clientRecord.siteId;
                }

                //Audit Log
                AuditLogCommonModel log = new AuditLogTask().buildModel(globalData.getLoginInfo().agencyId,
                        serviceGroup != null ? serviceGroup.clinicId : 0, iSelectedSite, duration, iSelectedService, globalData.getLoginInfo().userName,
                        "EDIT", "ROSTER", "FACILITY",
                        "Individual Attendance Activity Save Screen");
                // The audit entry is written only after a save that produced no error and was not
                // blocked by pending uploads.
                AppDatabaseHelper dataHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                new AuditLogTask(SessionActivity.this, dataHelper, log).execute();

            }

        }

    }
}
