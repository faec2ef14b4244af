package com.talbeno.android.service_delivery;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.location.LocationTracker;
import app.model.Bundle3;
import app.model.CallSession;
import app.model.Contact;
import app.model.Counter;
import app.model.PageRange;
import app.model.Profile5;
import app.model.Visit3;
import app.model.VisitBundle;
import app.net.ResponseParser;
import app.serviceentry.SessionIndividualAdapter;
import sync.AppUtils;
import app.sync.LocationHelper;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;
import ui.ActivityCallback;
import ui.ActivityCallback2;
import ui.CaseloadCallbacks;
import ui.RetryListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for recording attendance of the individuals in one service session (serviceGroup). Saving
 * happens in background tasks that fall back to the local database whenever the upload cannot
 * complete.
 */
public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback,SaveNonDocumentationTask.SaveResultListener, ServiceDeliveryDialogs.DialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, FaceToFaceQuestionPagerAdapter.PageBinder, CaseloadCallbacks,TelehealthCallDialog.CallDialogListener,TelehealthScreeningController.ScreeningCallback, ActivityCallback,RetryListener {

    private final Contact dataManager;
    // UI references
    private ListView clientListView = null;
    private List<Visit3> individuals = null;
    private List<Visit3> caseloadClients = null;
    private SparseArray<List<Visit3>> groupedClients;
    private List<Counter> services = null;
    private int selectedIndex = -1;
    private int authorizedUnits;

    // Service entry context fields
    private CallSession serviceGroup = null;
    private SessionIndividualAdapter adapter = null;
    private String sessionKey = null;
    private Boolean readOnly;
    private Boolean confirmPending;
    private Boolean hasStartPending;
    private boolean autoStartFlag;
    private boolean isLoaded;
    private TelehealthCallDialog individualLoader;
    private ConstraintLayout contentLayout;
    private LinearLayout footerLayout;
    private ViewGroup bottomBar;

    private String serviceType;
    private final Handler uiHandler;
    private String clientId;
    private GlobalData globalData;
    private String[] options;

    private Location currentLocation;

    private GeofenceData geofence;

    private GeoFenceReferentialData geoFence;


    /**
     * Saves the attendance of the given clients; when the upload fails the records are kept locally
     * and the client list is rebuilt from the local store.
     */
    private class SaveAttendanceTask extends AsyncTask<String, Void, Void> {

        private final List<Visit3> clientList;
        private AppDatabaseHelper dataHelper = null;
        private PageRange reason;
        private VisitBundle response;
        private int resultCode;
        private String errorMessage;
        private ProgressDialog progressDialog = null;
        private String clientStatus = null;
        private Boolean useTitledAlert = false;
        private String alertMessage;
        private int actionType;

        SaveAttendanceTask(List<Visit3> clientList, PageRange selectedReason, String alertMessage, int actionType) {
            this.clientList = clientList;
            this.resultCode = 0;
            this.response = null;
            this.reason = selectedReason;
            this.alertMessage = alertMessage;
            this.useTitledAlert = false;
            this.actionType = actionType;
        }

        @Override
        protected Void doInBackground(String... params) {
            ResponseParser rs = new ResponseParser(getApplicationContext());
            Boolean proceed = false;
            ServiceScreeningQuestions screeningQuestions;
            dataHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            String DALogListXML ="";
            Map<String, String> queryKeys = new LinkedHashMap<String, String>();

            try {
                GlobalData gd = (GlobalData) getApplicationContext();

                Iterator itr = clientList.iterator();
                while (itr.hasNext()) {
                    Visit3 client = (Visit3) itr.next();

                    screeningQuestions = getScreeningQuestions(client.clientId);

                    clientStatus = getClientStatus(client);

                    // Default reason block: an empty attendance reason carrying only the
                    // SysUserID. It is sent for every client unless readOnly is true.
                    String mainreason = "<PresentNotPresent></PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>" + (clientId) + "</SysUserID>";
                    // When readOnly is true, a client whose statusCode is not "NA" and whose
                    // notPresentFlag is 0 is sent as present (1) with the chosen reason. Every
                    // other client is sent as not present (0) with empty reason fields.
                    if((readOnly)) {
                        if (!client.statusCode.equals("NA") && client.notPresentFlag == 0) {
                            mainreason = "<PresentNotPresent>" + (client.notPresentFlag == 0? 1:0) + "</PresentNotPresent><ReasonID>" + reason.reasonId + "</ReasonID><SubReasonID>" + reason.subReasonId + "</SubReasonID><Comments>" + xmlText(reason.comments) +  "</Comments><SysUserID>" + (clientId) + "</SysUserID>";
                        } else {
                            mainreason = "<PresentNotPresent>0</PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>" + (clientId) + "</SysUserID>";
                        }
                    }


                    // Each client adds one BusClientLog element. The list wrapper is added only
                    // after the loop, so the fragments stay bare until then.
                    DALogListXML += "<BusClientLog>" +
                            "<ClientServiceGroupID>" + serviceGroup.sessionId + "</ClientServiceGroupID>" +
                            "<BusClientLogID>" + client.busClientLogId + "</BusClientLogID>" +
                            "<ClientStatus>" + clientStatus + "</ClientStatus>" +
                            "<SiteID>" + client.siteId + "</SiteID>" +
                            "<TherapyID>" + client.therapyId + "</TherapyID>" +
                            "<ClientID>" + client.clientId + "</ClientID>" +
                            "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                            "<Time>" + params[1] + "</Time>" +
                            "<UserID>" + gd.getUserInfo().userId + "</UserID>" +
                            mainreason +
                            buildClientAttendanceXml(client.clientId) +
                            "<Covid19>" + screeningQuestions.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + screeningQuestions.getIsEligible() + "</EligibileorNot>" +
                            "<Comments>" + xmlText(screeningQuestions.getComments()) + "</Comments>" +
                            "<PreciseLocation>" + new LocationHelper(SessionActivity.this).describeLocation(currentLocation) + "</PreciseLocation>" +
                            "<CovidScreeningQuestionList>" + buildScreeningQuestionsXml(screeningQuestions) + "</CovidScreeningQuestionList></BusClientLog>";
                }

                // The wrapper is stripped again in the catch block below, so that only the bare
                // BusClientLog elements are saved locally.
                DALogListXML = "<BusClientLogList>" + DALogListXML + "</BusClientLogList>";
                // A nonzero value from getPendingServiceGroupId blocks the upload and makes
                // onPostExecute show the plan sync dialog instead of the result.
                resultCode = dataHelper.getPendingServiceGroupId();
                Map<String, String> params1 = new LinkedHashMap<String, String>();
                params1.put("pXML", DALogListXML);

                // The upload runs only when nothing is pending, or when no network is available.
                // In the second case resultCode is reset to 0 so the sync dialog is not shown. A
                // failure of that call lands in the catch block, which keeps the records locally.
                if (resultCode == 0) {
                    proceed = true;
                    this.response = rs.parseClients("Sav_scl_OfflineData_BusClientLog", params1);
                } else if(!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    resultCode = 0;
                    proceed = true;
                    this.response = rs.parseClients("Sav_scl_OfflineData_BusClientLog", params1);
                }

                if (proceed) {
                    // A null response is turned into an exception on purpose, so that it takes the
                    // local-save path in the catch block below.
                    if (this.response == null) {
                        throw new Exception("Error occured");
                    }

                    // When returnStatus is "Success", the caseload is fetched again by session id.
                    // When returnStatus is null, the clients in the response itself are used.
                    if (this.response != null && this.response.returnStatus != null) {
                        if (this.response.returnStatus.status.equals("Success")) {
                            try {
                                Map<String, String> queryKeysserviceDetails = new LinkedHashMap<String, String>();
                                queryKeysserviceDetails.put("pClientServiceGroupID", String.valueOf(serviceGroup.sessionId));
                                Bundle3 siteBundle = rs.getCaseloadList("get_Caseload_ClientServiceGroupID", queryKeysserviceDetails, SessionActivity.this);
                                individuals = siteBundle.clients;
                                // The unmerged copy must be taken before mergeIndividualsUnique
                                // replaces individuals. groupClients needs both the full list and
                                // the merged one.
                                List<Visit3> caseloadList = new ArrayList<Visit3>(individuals);
                                individuals = mergeIndividualsUnique(individuals);
                                groupedClients = new SparseArray<List<Visit3>>();
                                // Now group.
                                groupClients(caseloadList,individuals,services);
                                buildSessionRecords(clientList, proceed, params[0],reason);
                            } catch (Exception ex) {
                                // A failure after a successful upload is shown through showAlert
                                // rather than the plain OK dialog.
                                useTitledAlert = true;
                                errorMessage = ex.getMessage();
                            }
                        } else {
                            // The server answered but did not report "Success". Its description is
                            // shown as HTML, and no local copy is made in this case.
                            errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b>" + "<br><b>Service :</b> " +"Sav_scl_OfflineData_BusClientLog" + "<br><b>Description :</b>" + this.response.returnStatus.description;
                        }
                    } else {
                        individuals = response.clients;
                        caseloadClients = copyCaseloads(response.clients);
                        List<Visit3> caseloadList = new ArrayList<Visit3>(individuals);
                        individuals = mergeIndividualsUnique(individuals);
                        groupedClients = new SparseArray<List<Visit3>>();
                        // Now group.
                        groupClients(caseloadList,individuals,services);
                        buildSessionRecords(clientList, proceed, params[0],reason);
                    }
                }
            } catch (Exception ex) {
                // Every failure of the block above ends here. This includes a null response and an
                // exception from the caseload refresh after a successful save.
                try {
                    DALogListXML = DALogListXML.replace("<BusClientLogList>", "");
                    DALogListXML = DALogListXML.replace("</BusClientLogList>", "");
                    // The records are saved under the session id so they can be uploaded later.
                    dataHelper.saveCaseLoadUpload(DALogListXML,serviceGroup.sessionId);
                    try {
                        // Half-second pause between writing the upload and reading the session
                        // records back.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<Visit3> localClients = null;

                    // serviceGroup.remark decides which local table the session's clients are read
                    // from. Any remark not listed falls through to loadServiceClientStartStops.
                    if (serviceGroup.remark.equals(GlobalData.START_STOP_TYPE)) {
                        localClients = dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.SERVICE_START_STOP_TYPE)) {
                        localClients = dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_LOG_TYPE)) {
                        localClients = dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_RECORD_TYPE)) {
                        localClients = dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        localClients = dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }

                    individuals = localClients;
                    prepareClientList(localClients);
                    caseloadClients = copyCaseloads(localClients);
                    List<Visit3> caseloadList = new ArrayList<Visit3>(individuals);

                    individuals = mergeIndividualsUnique(individuals);
                    groupedClients = new SparseArray<List<Visit3>>();
                    // Now group.
                    groupClients(caseloadList,individuals,services);
                    // proceed is passed as false here, marking these records as not uploaded.
                    buildSessionRecords(clientList,false,params[0],reason);

                    // The clients are read a second time after buildSessionRecords, and this
                    // second list replaces the first one shown.
                    List<Visit3> localClients2 = new ArrayList<>();
                    if (serviceGroup.remark.equals(GlobalData.START_STOP_TYPE)) {
                        localClients2 = dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.SERVICE_START_STOP_TYPE)) {
                        localClients2 = dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_LOG_TYPE)) {
                        localClients2 = dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_RECORD_TYPE)) {
                        localClients2 = dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        localClients2 = dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }

                    individuals = localClients2;
                    prepareClientList(individuals);

                    caseloadList = new ArrayList<Visit3>(individuals);
                    individuals = mergeIndividualsUnique(individuals);
                    groupedClients = new SparseArray<List<Visit3>>();
                    // Now group.
                    groupClients(caseloadList,individuals,services);
                }
                catch (Exception ex1)
                {
                    // The message comes from the original failure (ex), not from a failure of the
                    // local save. If the local save fails, the original error is reported.
                    errorMessage = ex.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A pending service group takes precedence over any error message and over the normal
            // refresh.
            if (resultCode > 0) {
                new AppUtils().showPlanSyncDialog(SessionActivity.this, resultCode);
            } else if (errorMessage != null) {
                if(useTitledAlert)
                {
                    showAlert(getString(R.string.alert_title),errorMessage);
                }else
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            } else {
                // The telehealth list is refreshed only for actionType 0.
                if (serviceType != null && serviceType.equalsIgnoreCase("TELEHEALTH") && actionType == 0 ) {
                    individualLoader.new RefreshTask().execute();
                }

                // Every listed individual is marked saved before the adapter is rebuilt.
                for (Visit3 individual : individuals) {
                    individual.saved = true;
                }

                adapter = new SessionIndividualAdapter(individuals, groupedClients, SessionActivity.this, sessionKey, readOnly, false, serviceGroup.userRole,options,autoStartFlag,serviceGroup);

                clientListView.setAdapter(adapter);

                if (alertMessage != null && actionType ==0)
                {
                 // If no confirmation is pending and auto start is off, the all-ended dialog is
                 // shown. Otherwise the stop-session dialog carries the message.
                 if(!confirmPending && !autoStartFlag)
                   showAllEndedDialog(alertMessage);
                 else
                     showStopSessionDialog(null,null,alertMessage,null,false);
                }

                if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other"))) {
                    selectedIndex = -1;
                    // selectedIndex is reset first so that selecting position 0 is treated as a
                    // new selection.
                    selectPosition(0);

                    // The footer and bottom bar are hidden when a caseload is active or when at
                    // most one individual is listed.
                    if (hasActiveCaseloads() || individuals.size() <= 1 ) {
                        footerLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                updateTelehealthVisibility();
                ArrayList<AuditLogCommonModel> auditLog = new ArrayList<>();
                for (Visit3 data : clientList) {
                    // A null entry is still logged, with client, site and log ids of 0.
                    int clientId = 0;
                    int siteId = 0;
                    int logId = 0;

                    if (data != null) {
                        clientId = data.clientId;
                        siteId = data.siteId;
                        logId = data.busClientLogId;
                    }

                    // One audit entry is written per saved client. A null serviceGroup gives
                    // programId 0.
                    auditLog.add(new AuditLogTask().buildEntry(globalData.getUserInfo().agencyId, serviceGroup != null?serviceGroup.programId:0, siteId,clientId,logId,globalData.getUserInfo().loginId, "EDIT", "ROSTER", "FACILITY", "Individual Attendance Activity Save Screen"));
                }

                new AuditLogTask(SessionActivity.this, new AppDatabaseHelper(getApplicationContext(), 74), auditLog).execute();
               // actionType 1 means the save came from a start request, so the session is started
               // after the save.
               if(actionType == 1)
               {
                   startSessionIfOnline(actionType);
               }
            }
        }
    }


    /**
     * Saves COVID screening answers for a batch of caseload clients, then continues with
     * submitCaseloadLog.
     */
    private class SaveCovidScreeningTask extends AsyncTask<Integer, Void, String> {

        private final boolean showFlag;
        private final ArrayList<ServiceScreeningQuestions> screeningQuestions;
        private final Calendar calendar;
        private final String sessionNote;
        private final boolean isOffline;
        Profile5 response;
        ProgressDialog progressDialog;
        GlobalData globalData;
        int screeningType;
        private final AppDatabaseHelper offlineStore;

        /**
         * Constructs the SaveCovidScreeningTask with the input data.
         *
         * @param screeningQuestions List of screening questions to be saved.
         * @param type              Value handed on to submitCaseloadLog.
         * @param showFlag          Flag handed on to submitCaseloadLog.
         * @param calendar          Calendar handed on to submitCaseloadLog.
         * @param offlineSave       Flag handed on to submitCaseloadLog.
         * @param sessionNote       Session note handed on to submitCaseloadLog.
         */
        SaveCovidScreeningTask(ArrayList<ServiceScreeningQuestions> screeningQuestions, int type, boolean showFlag, boolean offlineSave, Calendar calendar, String sessionNote) {
            this.screeningType = type;
            this.showFlag = showFlag;
            this.calendar = calendar;
            this.sessionNote = sessionNote;
            this.isOffline = offlineSave;
            this.screeningQuestions = screeningQuestions;
            this.offlineStore = new AppDatabaseHelper(SessionActivity.this, 74);
        }

        /**
         * Uploads the screening answers; if the upload fails each answer is stored locally instead.
         *
         * @param values Not used.
         * @return always null.
         */
        @Override
        protected String doInBackground(Integer... values) {
            ResponseParser rs = new ResponseParser(getApplicationContext());
            String xml = "";
            Map<String, String> queryKeys = new LinkedHashMap<String, String>();
            try {
                for (ServiceScreeningQuestions question : screeningQuestions) {
                    // All answers go out in one SavCovidTelehealthFacetoFaceList request. Each
                    // DALogDate is taken when its element is built.
                    xml += "<SavCovidTelehealthFacetoFace><DALogDate>" + new AppUtils().getNowSlashDateTime() + "</DALogDate>" +
                            "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                            "<ClientID>" + question.getCaseload().clientId + "</ClientID>" +
                            "<TherapyID>" + question.getCaseload().therapyId + "</TherapyID>" +
                            "<Comments>" + xmlText(question.getComments()) + "</Comments>" +
                            "<Covid19>" + question.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + question.getIsEligible() + "</EligibileorNot>" +
                            "<SysUserID>" + (clientId) + "</SysUserID>" +
                            "<CovidScreeningQuestionList>" + buildScreeningQuestionsXml(question) + "</CovidScreeningQuestionList>" +
                            "</SavCovidTelehealthFacetoFace>";
                }
                xml = "<SavCovidTelehealthFacetoFaceList>" + xml + "</SavCovidTelehealthFacetoFaceList>";
                queryKeys.put("pXML", xml);
                response = rs.getReturnStatusResult("sav_CovidTelehealthFacetoFace_Mobile", queryKeys);
            } catch (Exception ex) {
                // On failure each answer is rebuilt as its own element and stored per client under
                // the current session id.
                for (ServiceScreeningQuestions question : screeningQuestions) {
                    String singleXML = "<SavCovidTelehealthFacetoFace><DALogDate>" + new AppUtils().getNowSlashDateTime() + "</DALogDate>" +
                            "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                            "<ClientID>" + question.getCaseload().clientId + "</ClientID>" +
                            "<TherapyID>" + question.getCaseload().therapyId + "</TherapyID>" +
                            "<Comments>" + xmlText(question.getComments()) + "</Comments>" +
                            "<Covid19>" + question.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + question.getIsEligible() + "</EligibileorNot>" +
                            "<SysUserID>" + (clientId) + "</SysUserID>" +
                            "<CovidScreeningQuestionList>" + buildScreeningQuestionsXml(question) + "</CovidScreeningQuestionList>" +
                            "</SavCovidTelehealthFacetoFace>";

                    offlineStore.saveNotEligibleXml(serviceGroup.sessionId, question.getCaseload().clientId, singleXML);
                }
                // Both paths return null, so onPostExecute always goes on to submitCaseloadLog. It
                // does so even when the answers were only stored locally.
                return null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            // globalData must be set here, before doInBackground reads the user id from it.
            globalData = (GlobalData) getApplicationContext();
        }

        /**
         * Handles UI updates on the completion of the saving task.
         *
         * @param errorMessage Error message to show, or null to go on.
         */
        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            // Any exception here is only printed, so a failure in submitCaseloadLog does not reach
            // the caller.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (errorMessage != null) {
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    submitCaseloadLog(screeningQuestions, screeningType, showFlag, isOffline, calendar, sessionNote);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Encodes a value for use as XML text. A null value becomes the text "null" because of
     * String.valueOf.
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
