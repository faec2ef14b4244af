/*
 * Uploads records that were queued in the local database while offline, one module at a time, and
 * clears each local queue once the matching remote call reports success. onPreExecute runs on the
 * UI thread: it shows a blocking progress dialog and starts a report-issue sync. doInBackground
 * then walks the modules in a fixed order, and each module runs only when its count in the shared
 * LoginContext is above zero. Each module wraps its XML in a pXML request map, calls one of the
 * service clients, deletes the local rows on success and rewrites its count in place.
 * onPostExecute dismisses the dialog and calls the listener; some modules also push saved server
 * ids into the open screen through runOnUiThread.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.Model.ChildrenServiceSaveReturn;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.FobSaveServiceEntry;
import com.talbeno.android.Model.TORVANIXSaveReturn;
import com.talbeno.android.Model.NotEligibleSaveXML;
import com.talbeno.android.Model.SaveCDPAPXML;
import com.talbeno.android.Model.SaveChildrenXML;
import com.talbeno.android.Model.SaveFobServiceXML;
import com.talbeno.android.Model.TaldaZaSaveReturnModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.incidents.IncidentDetailActivity;
import com.talbeno.android.incidents.IncidentIndividualActivity;
import com.talbeno.android.incidents.IncidentListActivity;
import com.talbeno.android.msc_note.MSCAddNoteActivity;
import com.talbeno.android.msc_note.MSCListActivity;
import com.talbeno.android.msc_note.MSCSummaryActivity;
import com.talbeno.android.semp_note.StaffActionEntryViewActivity;

import app.db.AdlSyncStore;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.db.ServiceDocStore;
import app.model.Reservation;
import app.model.Address3;
import app.model.Bounds;
import app.model.Bundle3;
import app.model.ClientProfile;
import app.model.Credentials;
import app.model.Delivery;
import app.model.Document2;
import app.model.IdGroup;
import app.model.Event2;
import app.model.EventEntry;
import app.model.Group3;
import app.model.Info;
import app.model.Invoice2;
import app.model.KeyValue;
import app.model.KeyValuePair;
import app.model.LoginContext;
import app.model.NameValue;
import app.model.NamedCount;
import app.model.NamedList;
import app.model.OfflineChecklistEntry;
import app.model.Profile4;
import app.model.ServiceResult;
import app.model.Range2;
import app.model.Range3;
import app.model.Report;
import app.model.ReportBundle;
import app.model.Result;
import app.model.ScheduleEntry2;
import app.model.Bundle2;
import app.model.Settings2;
import app.model.Span;
import app.model.Session2;
import app.model.UserSession;
import app.model.StringList;
import app.model.Table;
import app.model.Tag2;
import app.model.Tag3;
import app.model.TagGroup2;
import app.model.Ticket;
import app.model.Timesheet;
import app.model.UserProfile;
import app.model.VisitBundle;
import app.model.RangeParcel;
import app.net.ServiceClient;
import app.net.FobService;
import app.net.ResponseParser;
import app.net.ServiceResponseParser;
import app.net.ServiceXmlClient;
import adapter3.SelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Declared with Void for params, progress and result, so it returns no value. Its output is the
 * mutated LoginContext passed in, the changes made to the local database and the listener
 * callback. The fields hold state shared across the long doInBackground. A fresh map is assigned
 * to requestParams before almost every call, so no call sees an earlier call's parameters.
 */
public class OfflineSyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * The main client for most calls in this class. The map module replaces it with a new instance
     * built from the same application context, so every module after the map module uses that new
     * instance.
     */
    private ResponseParser syncService = null;
    private FobService fobService = null;
    /**
     * This map is reused as the request body by most modules. Each step assigns a new
     * LinkedHashMap to it before putting its pXML entry.
     */
    private LinkedHashMap<String, String> requestParams;
    private GlobalData globalData = null;
    /**
     * Holds the outcome of the latest step in the service, FOB and audit-log modules. Its
     * assignments also serve as the conditions that decide whether errorCount grows.
     */
    private Boolean failed = null;
    /**
     * Counts failures in the service, FOB and audit-log modules. Only the total reached at the end
     * of the service module decides whether serviceCount is kept.
     */
    private int errorCount = 0;
    private Report busLogResult = null;
    /**
     * Starts false from the constructor. It is set true when either bus call throws or leaves its
     * result null, and it then decides whether busLogCount is kept.
     */
    private Boolean busLogFailed = null;
    private AppDatabaseHelper localDb = null;
    private SelectionListener resultActivity = null;
    private Activity activity = null;
    /**
     * Counts of queued records per module, owned by the caller. Each module runs only while its
     * count is above zero and rewrites that count in place, so the caller reads the outcome from
     * this same object after the task.
     */
    private LoginContext pendingCounts = null;
    private Boolean isBackground = false;
    /**
     * Created in onPreExecute on the UI thread and dismissed in onPostExecute. It stays null until
     * onPreExecute has run.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts true. Any failed or throwing step of the medical module sets it false, not only the
     * allergy steps, and it then decides whether medicalCount is cleared.
     */
    private Boolean allergySuccess = true;
    /**
     * The response of the bus pickup/drop-off save. A null value here marks the bus-log module as
     * failed.
     */
    private Group3 pickupResult=null;
    /**
     * The response of the first DSP stage. Its clientId and visitCount are spliced into the
     * second-stage XML, but only in the run that saved stage 1.
     */
    private ClientProfile evaluationResult=null;
    /**
     * Called from onPostExecute on the UI thread once every module has run.
     */
    private SyncCompleteListener listener;

    /**
     * Every client, the database helper and the GlobalData reference are built from the given
     * Activity or its application context. Casting getApplicationContext() to GlobalData throws
     * ClassCastException unless the application object is a GlobalData.
     */
    public OfflineSyncTask(LoginContext pendingCounts, Activity activity, Boolean isBackground, SyncCompleteListener listener) {
        syncService = new ResponseParser(activity.getApplicationContext());
        fobService=new FobService(activity);
        globalData = (GlobalData) activity.getApplicationContext();
        failed = false;
        progressDialog=null;
        busLogFailed = false;
        this.activity = activity;
        this.pendingCounts = pendingCounts;
        localDb = new AppDatabaseHelper(this.activity.getApplicationContext(), 74);
        this.isBackground = isBackground;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The service credentials are read once here. The same object is passed to every
        // authenticated call below.
        UserProfile loginCredentials = new AppUtils().loadServiceKey(activity.getApplicationContext());

        // Service module. All payloads are read first; then come checklist entries, children
        // services, TORVANIX services, SOAP notes, the bus client log, checklist and site-therapy
        // deletes, MSC checklist entries and not-eligible notes, in that order. Each failure is
        // counted in errorCount, and the count is rewritten after the last step.
        if (pendingCounts.serviceCount > 0) {
            // One payload object carries the checklist entries in lines and three XML strings in
            // name, street and city, which are unpacked below.
            Delivery serviceSyncModel = localDb.getServiceSyncPayload();
            List<OfflineChecklistEntry> checkListXmlArr = serviceSyncModel.lines;
            String deleteChecklistXml = serviceSyncModel.name;
            String busClientLogXml = serviceSyncModel.street;
            String deleteSiteTherapyXml = serviceSyncModel.city;

            // Every queue is read before any request is sent. Later steps in this module therefore
            // work on the lists as they stood at this point.
            ArrayList<SaveChildrenXML> saveChildrenXML = localDb.getChildrenSaveXmls();
            ArrayList<SaveCDPAPXML> saveCDPAPXML = localDb.getCdpapXmlList();
            String saveServicesXML = localDb.getServiceSaveXml();
            String saveSOAPServicesXML = localDb.getTaldaZaXml();
            ArrayList<NotEligibleSaveXML> saveCovidNotesXML = localDb.getNotEligibleSaveXmls();

            // Each checklist entry is sent in its own request, so one failing entry does not stop
            // the entries after it.
            if (checkListXmlArr != null && checkListXmlArr.size() > 0) {
                // Save offline checklist entries one by one
                for (int i = 0; i < checkListXmlArr.size(); i++) {
                    // A new map is made per entry, so pXML never carries an earlier entry's XML.
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", checkListXmlArr.get(i).xml);
                    try {
                        Result offlineXMLPayLoadResult = syncService.parseCheckList("sav_scl_OfflineData_ChecklistEntry", requestParams, loginCredentials);
                        // A success needs a response with no summary and a non-null entries list.
                        // Anything else counts as one failure for that entry and keeps it queued.
                        if (offlineXMLPayLoadResult.summary == null && offlineXMLPayLoadResult.entries != null) {
                            // The boolean from the local save is assigned to failed and then
                            // tested. A true return therefore adds one error even though the
                            // remote call succeeded. The entry's own id is passed along with the
                            // response so the right row is updated.
                            if (failed = localDb.saveChecklistSignatures(offlineXMLPayLoadResult, checkListXmlArr.get(i).entryId))
                                errorCount += 1;
                            else
                                errorCount += 0;
                        } else if (failed = true)
                            errorCount += 1;
                        else
                            errorCount += 0;
                    } catch (Exception ex) {
                        // Assigning true makes this test pass, so a thrown call sets failed and
                        // adds one to errorCount before the loop moves to the next entry. The same
                        // assignment pattern is used in every failure branch of the service, FOB
                        // and audit-log modules.
                        if (failed = true)
                            errorCount += 1;
                        else
                            errorCount += 0;
                    }
                }
            }
            // Save children services
            if (saveChildrenXML != null && !saveChildrenXML.isEmpty()) {
                // Every queued children row is joined into one request body. For example, rows A
                // and B give <SavOCcupationalAllList>AB</SavOCcupationalAllList>.
                String gXml = "";
                for (SaveChildrenXML model : saveChildrenXML) {
                    gXml += (model.getXml());
                }
                gXml = "<SavOCcupationalAllList>" + gXml + "</SavOCcupationalAllList>";
                LinkedHashMap<String, String> pXML = new LinkedHashMap<>();
                pXML.put("pXML", gXml);
                ArrayList<ChildrenServiceSaveReturn> cssr = null;
                try {
                    // Unlike the checklist save, this call takes no credentials.
                    cssr = syncService.saveChildrenServices("sav_CLD_ServiceActionLog_Mobile", pXML);
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    // After a throw, cssr stays null, so the else branch below adds a second
                    // error. A single exception here therefore counts twice.
                    e.printStackTrace();
                }

                // The response carries one status per saved row.
                if (cssr != null && !cssr.isEmpty()) { // no error in save, delete saved records
                    for (ChildrenServiceSaveReturn cs : cssr) {
                        // The status is compared after upper-casing, so fail and Fail are also
                        // treated as FAIL. Each row not marked FAIL is deleted locally by its
                        // group, client and mapping ids, while each FAIL row adds one error and
                        // stays queued.
                        if (!cs.getReturnStatus().toUpperCase().equals("FAIL")) {
                            localDb.deleteChildrenService(cs.getClientServiceGroupId(), cs.getClientId(), cs.getMappingId());
                        } else {
                            if (failed = true)
                                errorCount += 1;
                            else
                                errorCount += 0;
                        }
                    }
                } else {
                    // A null or empty response counts one error and leaves every children row
                    // queued.
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                } // end else
            } // end if save children services
            // Save TORVANIX services
            if (saveServicesXML != null && !saveServicesXML.isEmpty()) { // if torvanix
                // service xml is
                // not null
                String pXmlService = "<SavTORVANIXServicesList>" + saveServicesXML + "</SavTORVANIXServicesList>";
                // The TORVANIX XML is wrapped in a list element and sent as one request body.
                LinkedHashMap<String, String> pServicesNoteXml = new LinkedHashMap<>();
                pServicesNoteXml.put("pXML", pXmlService);
                // If the call returns null or has no return message, no error is counted and the
                // TORVANIX rows stay queued.
                TORVANIXSaveReturn pServiceNoteSavRetrun = new TORVANIXSaveReturn();
                try {
                    pServiceNoteSavRetrun = syncService.saveTorvanixServices("sav_TORVANIX_AllowableServiceComments_Mobile",
                            pServicesNoteXml, loginCredentials);
                    if (pServiceNoteSavRetrun != null && pServiceNoteSavRetrun.getReturnMessage() != null) {
                        // Only a Success status, compared ignoring case, clears the local TORVANIX
                        // rows. Any other status counts one error and keeps them.
                        if (pServiceNoteSavRetrun.getReturnMessage().getStatus().equalsIgnoreCase("Success")) // if
                            // webservice
                            // return
                            // success
                            // message,
                            // delete
                            // from
                            // table
                            localDb.deleteTorvanixServices();
                        else {
                            if (failed = true)
                                errorCount += 1;
                            else
                                errorCount += 0;
                        }
                    }
                } catch (Exception e) {
                    // A thrown call counts one error and leaves the TORVANIX rows queued.
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    e.printStackTrace();
                }

            }
            // Save SOAP Note services
            if (saveSOAPServicesXML != null && !saveSOAPServicesXML.isEmpty()) { // if SOAP
                // note service
                // xml is not null
                String pSoapServicesXML = "<SavSOAPServicesList>" + saveSOAPServicesXML + "</SavSOAPServicesList>";
                // The SOAP notes follow the same pattern: the stored XML is wrapped in one list
                // element and sent once.
                LinkedHashMap<String, String> pServicesNoteXml = new LinkedHashMap<>();
                pServicesNoteXml.put("pXML", pSoapServicesXML);
                TaldaZaSaveReturnModel pSoapServiceNoteSavRetrun = null;

                try {
                    pSoapServiceNoteSavRetrun = syncService.saveSoapNotes("sav_SOAPServiceNote_Mobile",
                            pServicesNoteXml);
                    // A non-null response with at least one saved-service entry clears every local
                    // SOAP note. A null response or an empty list counts one error and keeps the
                    // notes queued.
                    if (pSoapServiceNoteSavRetrun != null) {
                        if (pSoapServiceNoteSavRetrun.getArrayListSavedService() == null
                                || pSoapServiceNoteSavRetrun.getArrayListSavedService().isEmpty()) {
                            if (failed = true)
                                errorCount += 1;
                            else
                                errorCount += 0;
                        } else {
                            // delete saved records
                            localDb.deleteSoapNotes();
                        }
                    } else {
                        if (failed = true)
                            errorCount += 1;
                        else
                            errorCount += 0;
                    }
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    e.printStackTrace();
                }

            }
            // Save Bus Client Log
            if (busClientLogXml != null) {
                // This step runs whenever the XML is non-null, even when it is empty. The steps
                // above also skip empty strings.
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", busClientLogXml);
                VisitBundle busClientLogResult = null;
                try {
                    busClientLogResult = syncService.saveBusClientLog("Sav_scl_OfflineData_BusClientLog",
                            requestParams, loginCredentials);
                } catch (Exception e) {
                    // After a throw, the result stays null and the final else below adds a second
                    // error, so a single exception counts twice.
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
                // There are two success shapes. With no summary, the returned visits are written
                // into the caseload and the log is cleared, but only when at least one visit came
                // back; an empty visit list does nothing and counts no error. With a summary named
                // Success, the log is cleared and the caseload is fetched again.
                if (busClientLogResult != null && busClientLogResult.summary == null) {
                    if (busClientLogResult.visits.size() > 0) {
                        localDb.saveCaseloadEntries(busClientLogResult.visits, pendingCounts.serviceCount, true);
                        localDb.deleteBusClientLogs();
                    }
                } else if (busClientLogResult != null && busClientLogResult.summary.name.equals("Success")) {
                    localDb.deleteBusClientLogs();
                    requestParams = new LinkedHashMap<>();
                    // The pending serviceCount value is sent as pClientServiceGroupID and is also
                    // used as the group key in the caseload saves below.
                    requestParams.put("pClientServiceGroupID", String.valueOf(pendingCounts.serviceCount));
                    Bundle3 loginResult = null;
                    try {
                        // This call takes the activity instead of the credentials.
                        loginResult = syncService.getCaseload("get_Caseload_ClientServiceGroupID",
                                requestParams, activity);
                    } catch (Exception ex) {
                    }
                    // If get_Caseload_ClientServiceGroupID throws, loginResult stays null at this
                    // point and the local caseload is left as it is.
                    if (loginResult != null) {
                        localDb.saveCaseloadEntries(loginResult.entries, pendingCounts.serviceCount, true);
                        localDb.saveCaseloadExtras(loginResult.extras, pendingCounts.serviceCount);
                    }

                } else {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
            }
            // delete service checklist entries
            if (deleteChecklistXml != null) {
                // The checklist delete XML is sent as is, with no wrapper element.
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", deleteChecklistXml);
                List<ServiceResult> checklistIds = null;
                try {
                    checklistIds = syncService.deleteChecklistEntries("Del_OfflineData_ChecklistEntry",
                            requestParams, loginCredentials);
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
                // The response lists the deleted ids. A non-empty list is applied to the local
                // rows, and the local method's boolean is assigned to failed, adding one error
                // when it is true. A null or empty list counts one error; after a throw it is the
                // second error for the same step.
                if (checklistIds != null && checklistIds.size() > 0) {
                    if (failed = localDb.deleteChecklistEntries(checklistIds))
                        errorCount += 1;
                    else
                        errorCount += 0;
                } else {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
            }
            // delete site therapy checklist entries
            if (deleteSiteTherapyXml != null) {
                // The site-therapy deletes follow the checklist-delete pattern: one request, then
                // the returned ids are applied locally.
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", deleteSiteTherapyXml);
                List<ServiceResult> siteIds = null;
                try {
                    siteIds = syncService
                            .deleteSiteTherapyEntries("Del_OfflineData_ClientServiceGroup_ClientSiteTherapy",
                                    requestParams, loginCredentials);
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
                if (siteIds != null && siteIds.size() > 0) {
                    // As with checklist deletes, a true return from the local delete adds one
                    // error, and an empty or null id list adds one more.
                    if (failed = localDb.deleteSiteTherapyEntries(siteIds))
                        errorCount += 1;
                    else
                        errorCount += 0;
                } else {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
            }

            // Save MSC checklist entries
            if (saveCDPAPXML != null && !saveCDPAPXML.isEmpty()) {
                // Every queued MSC checklist row is joined into one body. For example, rows A and
                // B give <CDPAPChecklistEntryList>AB</CDPAPChecklistEntryList>.
                String gXml = "";
                for (SaveCDPAPXML oc : saveCDPAPXML) {
                    gXml += (oc.getXml());
                }
                gXml = "<CDPAPChecklistEntryList>" + gXml + "</CDPAPChecklistEntryList>";
                LinkedHashMap<String, String> pXML = new LinkedHashMap<>();
                pXML.put("pXML", gXml);
                ArrayList<CDPAPSessionService> returnData = null;
                try {
                    returnData = syncService.saveCdpapEntries("sav_CDPAP_MSCChecklistEntry_Mobile", pXML);
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    e.printStackTrace();
                }
                // Any non-empty response clears every local MSC checklist row. Unlike the children
                // services, statuses are not checked per row. A throw followed by this else counts
                // two errors.
                if (returnData != null && !returnData.isEmpty()) { // no error in save, delete saved records
                    localDb.deleteCdpapEntries();
                } else {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                } // end else
            } // end if save MSC checklist entries
            // covid
            if (saveCovidNotesXML != null && !saveCovidNotesXML.isEmpty()) {
                // The body is built inside the try, so an exception from any row's getInputXML
                // counts the same as a failed call.
                ServiceResult covidNotesResult = null;
                try {
                    String gXml = "";
                    for (NotEligibleSaveXML oc : saveCovidNotesXML) {
                        gXml += (oc.getInputXML());
                    }
                    gXml = "<SavCovidTelehealthFacetoFaceList>" + gXml + "</SavCovidTelehealthFacetoFaceList>";
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", gXml);
                    covidNotesResult = syncService.saveCovidNotes("sav_CovidTelehealthFacetoFace_Mobile",
                            requestParams);
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    e.printStackTrace();
                }
                // The name is compared after upper-casing, so success and Success both clear the
                // local notes. Anything else, including a null result after a throw, counts one
                // more error.
                if (covidNotesResult != null && covidNotesResult.name.toUpperCase().equals("SUCCESS")) {
                    localDb.deleteCovidNotes();
                } else {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                }
            }
            // covid End

        }
        // keep the pending count only if any module above failed
        pendingCounts.serviceCount = errorCount > 0 ? pendingCounts.serviceCount : 0;

        // Bus-log module. The arrive/depart log and the pickup/drop-off log are sent as two
        // separate calls, and each non-null response clears its own local table. Because
        // busLogFailed is shared, one failure keeps the whole count.
        if (pendingCounts.busLogCount > 0) {
            String deleteBusLogXml = null;
            try {
                requestParams = new LinkedHashMap<>();
                // The XML read here is sent to a save-and-delete procedure, as its name shows.
                deleteBusLogXml = localDb.getBusLogXml();
                if (deleteBusLogXml != null) {
                    requestParams.put("pXML", deleteBusLogXml);

                    busLogResult = syncService
                            .saveBusLog("sav_del_scl_BusLog_Arrive_Depart",
                                    requestParams, 0, loginCredentials);
                }

            } catch (Exception e) {
                busLogFailed = true;
            }
            // A null result covers three cases: no XML was queued, the call threw, or the response
            // was null. All three mark the module failed, so the count is kept even when there was
            // nothing to send.
            if (busLogResult == null)
                busLogFailed = true;
            else {
                // Any non-null response counts as success. No status is checked.
                localDb.deleteBusLogs();
            }
            try {
                requestParams = new LinkedHashMap<>();
                // The same local variable is reused for the pickup/drop-off XML.
                deleteBusLogXml = localDb.getBusPickupXml();
                if (deleteBusLogXml != null) {
                    requestParams.put("pXML", deleteBusLogXml);

                    pickupResult = syncService
                            .saveBusPickupDropOff("sav_BusClientLogPickupDropOff_Mobile",
                                    requestParams, loginCredentials);
                }

            } catch (Exception e) {
                busLogFailed = true;
            }
            // As with the arrive/depart log, a null result also follows from an empty queue and
            // keeps busLogCount.
            if (pickupResult == null)
                busLogFailed = true;
            else {
                localDb.deleteBusPickups();
            }
        }

        // busLogFailed is never reset between the two calls. A failure in either one keeps the
        // full count, even after the other call has cleared its table.
        pendingCounts.busLogCount = (busLogFailed ? pendingCounts.busLogCount : 0);

        // Document-sign module. One record holds the monthly-summary approval XML in name and the
        // sign-queue XML in value. The queue is sent after the approval only when the approval
        // succeeds, and on its own only when no approval is queued.
        if (pendingCounts.documentSignCount > 0) {
            try {
                KeyValuePair signleRecord = localDb.getDocumentSignRecord();
                String approveXml = signleRecord.name;
                String documentSignQXml = signleRecord.value;
                if (approveXml != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", approveXml);
                    Ticket approveResult = null;
                    try {
                        approveResult = syncService.saveMonthlySummary("sav_MonthlySummary_Mobile", requestParams, loginCredentials);
                    } catch (Exception ex) {
                        ex.getMessage().toString();
                    }

                    // The code is compared to Success exactly, so any other casing or value leaves
                    // both the approval and the queue for a later run.
                    if (approveResult != null && approveResult.getCode().equals("Success")) {
                        localDb.deleteMonthlySummaryApproval();
                        if (documentSignQXml != null) {
                            Log.i("Approve xml", documentSignQXml);
                            requestParams = new LinkedHashMap<>();
                            requestParams.put("pXML", documentSignQXml);
                            try {
                                // In this path any non-null response clears the sign queue. The
                                // queue-only path below also requires the name Success.
                                ServiceResult loginResult = syncService.submitXml(
                                        "sav_DocumentSignQueue_Mobile", requestParams, loginCredentials);
                                if (loginResult != null) {
                                    localDb.deleteDocumentSignQueue();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                } else if (documentSignQXml != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", documentSignQXml);
                    try {
                        ServiceResult loginResult = syncService.submitXml("sav_DocumentSignQueue_Mobile",
                                requestParams, loginCredentials);

                        // In the queue-only path, only an exact Success name deletes the local
                        // sign queue.
                        if (loginResult != null && loginResult.name.equals("Success")) {
                            localDb.deleteDocumentSignQueue();
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The count is read again from the database instead of being zeroed. It therefore reflects
        // whatever rows remain after the calls above, and this line runs whether or not the module
        // ran.
        pendingCounts.documentSignCount = localDb.getDocumentSignPendingCount();

        // SEMP module. It sends the start/stop log, each action log, the bus client log, the
        // monthly summary, the signatures and the not-eligible notes in turn, and each step nulls
        // its local variable on success. sempCount is cleared only when all these variables are
        // null and every action log was saved.
        if (pendingCounts.sempCount > 0) {
            String jsonServiceXml = null, jsonBusClientXml = null, jsonMonthlySummaryXml = null, jsonSignatureXml = null;
            Boolean notesUpdated = true;
            try {
                jsonServiceXml = localDb.getSempStartStopXml();
                if (jsonServiceXml != null) {
                    requestParams = new LinkedHashMap<>();
                    // The start/stop XML is wrapped in three nested elements before it is sent.
                    requestParams.put("pXML", "<SaveServiceClientLogList><SaveServiceClientLog><ServiceOfflineLog>" + jsonServiceXml
                            + "</ServiceOfflineLog></SaveServiceClientLog></SaveServiceClientLogList>");
                    try {
                        Table saveServiceNoteResult = syncService.parseSempMappings(
                                "sav_SEMPActionLog_ServiceClientLog", requestParams, loginCredentials);
                        // A response with no header counts as a success. Its details map offline
                        // log ids to server ids and are written back locally before the open
                        // screen is updated.
                        if (saveServiceNoteResult != null && saveServiceNoteResult.header == null) {
                            localDb.updateSempServiceLogIds(saveServiceNoteResult.details);
                            jsonServiceXml = null;
                            try {
                                StaffActionEntryViewActivity staffActionEntryActivity = null;
                                try {
                                    // The cast throws ClassCastException when the activity is some
                                    // other screen. The catch leaves the reference null, and the
                                    // screen update is skipped.
                                    staffActionEntryActivity = (StaffActionEntryViewActivity) activity;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (staffActionEntryActivity != null) {
                                    for (int i = 0; i < saveServiceNoteResult.details.size(); i++) {
                                        // For each returned mapping, the screen is updated only
                                        // when the mapping's total equals the screen's
                                        // sempActionLogId and the screen is in log mode 0. The
                                        // passed value then becomes the session sequence and the
                                        // mode is set to 1.
                                        if ((saveServiceNoteResult.details.get(i).total == staffActionEntryActivity.sempActionLogId) && (staffActionEntryActivity.logMode == 0)) {
                                            staffActionEntryActivity.sessionData.sequence = (saveServiceNoteResult.details.get(i).passed);
                                            staffActionEntryActivity.sessionData.mode=(1);
                                            // The session is stored in the screen's intent under
                                            // the key Settings2.class.toString(), which is the
                                            // text "class " followed by the class's full name.
                                            // Readers of the extra must build the key the same
                                            // way.
                                            staffActionEntryActivity.setIntent(staffActionEntryActivity.getIntent().putExtra(Settings2.class.toString(), staffActionEntryActivity.sessionData));
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                List<NameValue> xmls = null;
                // notesUpdated is reset to true here. Any action log that fails or throws sets it
                // false, and the failed log stays queued for the next run.
                notesUpdated = true;
                xmls = localDb.getSempActionLogXmls();
                if (xmls != null && xmls.size() > 0) {
                    for (int i = 0; i < xmls.size(); i++) {
                        requestParams = new LinkedHashMap<>();
                        // Each action log is sent in its own request with the XML held in value.
                        // The row is deleted by its name.
                        requestParams.put("pXML", xmls.get(i).value);
                        try {
                            Bundle2 serviceNoteResult = syncService.parseSempResult(
                                    "sav_SEMPActionLog", requestParams, loginCredentials);
                            // A non-null response whose meta is null counts as saved. Any other
                            // result keeps the row and blocks sempCount.
                            if (serviceNoteResult != null && serviceNoteResult.meta == null)
                                localDb.deleteSempActionLog(xmls.get(i).name);
                            else
                                notesUpdated = false;
                        } catch (Exception ex) {
                            notesUpdated = false;
                        }
                    }
                }
                jsonBusClientXml = localDb.getSempBusClientLogXml();
                if (jsonBusClientXml != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", jsonBusClientXml);
                    ServiceResult serviceSaveResult = null;
                    try {
                        serviceSaveResult = syncService.deleteSempBusClientLog(
                                "Del_scl_SempBusClientLog_New_Mobile", requestParams, loginCredentials);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Only an exact Success deletes the local SEMP bus logs and nulls the
                    // variable, so that this step no longer blocks the count.
                    if (serviceSaveResult != null && serviceSaveResult.name.equals("Success")) {
                        localDb.deleteSempBusClientLogs();
                        jsonBusClientXml = null;
                    }
                }
                jsonMonthlySummaryXml = localDb.getSempMonthlySummaryXml();
                if (jsonMonthlySummaryXml != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", jsonMonthlySummaryXml);
                    try {
                        ServiceResult summarySaveResult = syncService
                                .submitXml("sav_SempActionMonthly_Mobile",
                                        requestParams, loginCredentials);
                        // Only an exact Success clears the SEMP monthly summaries. A thrown call
                        // keeps them queued and keeps the count.
                        if (summarySaveResult != null && summarySaveResult.name.equals("Success")) {
                            localDb.deleteSempMonthlySummaries();
                            jsonMonthlySummaryXml = null;
                        }
                    } catch (Exception ex) {
                    }
                }
                jsonSignatureXml = localDb.getSempSignatureXml();
                if (jsonSignatureXml != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", jsonSignatureXml);
                    try {
                        ServiceResult signatureSaveResult = syncService.submitXml(
                                "sav_DocumentSignQueue_SEMPMobile", requestParams, loginCredentials);
                        // The SEMP signatures use their own sign-queue procedure, and they are
                        // also cleared only on an exact Success.
                        if (signatureSaveResult != null && signatureSaveResult.name.equals("Success")) {
                            localDb.deleteSempSignatures();
                            jsonSignatureXml = null;
                        }
                    } catch (Exception ex) {
                    }
                }

                ArrayList<NotEligibleSaveXML> saveCovidNotesXML = null;
                // The not-eligible notes that the service module sends are read again here and
                // sent in the same request format if any remain. Only a null list or a successful
                // send leaves this variable null; an empty list keeps it non-null, and that keeps
                // sempCount.
                saveCovidNotesXML = localDb.getNotEligibleSaveXmls();
                if (saveCovidNotesXML != null && !saveCovidNotesXML.isEmpty()) {
                    try {
                        String gXml = "";
                        for (NotEligibleSaveXML oc : saveCovidNotesXML) {
                            gXml += (oc.getInputXML());
                        }
                        gXml = "<SavCovidTelehealthFacetoFaceList>" + gXml + "</SavCovidTelehealthFacetoFaceList>";
                        requestParams = new LinkedHashMap<>();
                        requestParams.put("pXML", gXml);
                        ServiceResult covidNotesResult = syncService.saveCovidNotes("sav_CovidTelehealthFacetoFace_Mobile",
                                requestParams);
                        if (covidNotesResult != null && covidNotesResult.name.toUpperCase().equals("SUCCESS")) {
                            localDb.deleteCovidNotes();
                            saveCovidNotesXML = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // All six conditions must hold. Any step that failed leaves sempCount unchanged,
                // so the whole module runs again on the next sync.
                if (jsonServiceXml == null && notesUpdated
                        && jsonBusClientXml == null && jsonMonthlySummaryXml == null && jsonSignatureXml == null
                        && saveCovidNotesXML == null
                )
                    pendingCounts.sempCount = 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Meeting module. The meeting save must succeed, or have nothing queued, before the
        // meeting sign queue is sent. The meeting deletes are sent on their own.
        if (pendingCounts.meetingCount > 0) {
            String jsonData = localDb.getMeetingXml();
            if (jsonData != null) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", jsonData);
                try {
                    // The Boolean is unboxed in the if tests below. A null return would throw
                    // NullPointerException, which the catch swallows, leaving the meeting queued.
                    Boolean saveMeeting = syncService.saveMeeting("sav_Meeting", requestParams,
                            loginCredentials);
                    if (saveMeeting)
                        jsonData = null;

                    if (saveMeeting)
                        localDb.deleteMeetings();
                } catch (Exception ex) {

                }
            }
            Tag3 meetingSignQXml = null;

            meetingSignQXml = localDb.getMeetingSignQueue();
            // The sign queue is sent only when jsonData is null, that is, when the meeting save
            // succeeded or nothing was queued. While a meeting is still pending, the queue waits
            // for a later run.
            if (jsonData == null && meetingSignQXml.label != null) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", meetingSignQXml.label);
                try {
                    ServiceResult documentSignResult = syncService.saveMeetingSignQueue(
                            "sav_DocumentSignQueueMeeting_Mobile", requestParams, loginCredentials);
                    if (documentSignResult != null && documentSignResult.name.equals("Success")) {
                        meetingSignQXml = null;
                        localDb.deleteMeetingSignQueue();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (meetingSignQXml.label == null) {
                // A missing queue label counts as nothing pending, so the variable is nulled to
                // let the final check pass.
                meetingSignQXml = null;
            }


            String deleteJsonData;
            // The meeting delete XML is read and sent whether or not the save and sign steps
            // succeeded.
            deleteJsonData = localDb.getMeetingDeleteXml();
            if (deleteJsonData != null) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", deleteJsonData);
                try {
                    ServiceResult deleteResult = syncService.deleteRecords(
                            "Del_ClientMeeting", requestParams, loginCredentials);
                    // Only an exact Success clears the local meeting deletions and nulls
                    // deleteJsonData.
                    if (deleteResult != null && deleteResult.name.equals("Success")) {
                        localDb.deleteMeetingDeletions();
                        deleteJsonData = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            // The count is cleared only when all three values are null. A label that is present
            // but held back by a pending meeting keeps the count.
            pendingCounts.meetingCount = (jsonData == null && meetingSignQXml == null
                    && deleteJsonData == null ? 0 : pendingCounts.meetingCount);
        }
        // Signature module: a single call. Only an exact Success clears the local signatures and
        // zeroes signatureCount. A missing or empty XML leaves the count as it was.
        if (pendingCounts.signatureCount > 0) {
            String signJson = null;
            signJson = localDb.getSignatureXml();
            if (signJson != null && signJson.length() > 0) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", signJson);
                ServiceResult signatureSaveResult = null;
                try {
                    signatureSaveResult = syncService.saveSignatures("sav_DocumentSignQueue_Mobile_Signature", requestParams, loginCredentials);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (signatureSaveResult != null && signatureSaveResult.name.equals("Success")) {
                    localDb.deleteSignatures();
                    pendingCounts.signatureCount = 0;
                }
            }
        }
        // MSC module. One record carries four XML strings in state, postcode, street and suburb.
        // The monthly-summary dates, the notes, the note deletes and the sign queue are sent in
        // that order. A monthly summary returned by the notes or delete call is stored back as XML
        // at the end.
        if (pendingCounts.mscCount > 0) {
            Address3 mscModule = null;
            mscModule = localDb.getMscSyncData();
            String monthlySummaryJson = mscModule.state;
            String deleteJsonJson = mscModule.postcode;
            String monthlySummaryDatesJson = mscModule.street;
            String documentSquenceJson = mscModule.suburb;
            ArrayList<Session2> staffList = null;
            Event2 monthlySummary = null;
            // The dates step comes first, so the staff list it returns can be passed to the
            // summary screen when the notes step succeeds later in this run.
            if (monthlySummaryDatesJson != null) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", monthlySummaryDatesJson);
                NamedList getDatesResults = null;
                try {
                    getDatesResults = syncService.loadOtherStaffWithOptions("sav_MSC_MonthlySummary  ",
                            requestParams, loginCredentials);
                    // The returned staff list is kept even when the status is not Success. It
                    // reaches the summary screen only if the notes step also succeeds.
                    if (getDatesResults != null)
                        staffList = getDatesResults.entries;
                    // Only Success, in any case, replaces the local staff entries and clears the
                    // dates XML.
                    if (getDatesResults.name.equalsIgnoreCase("Success")) {
                        localDb.deleteMscMonthlySummaryDates();
                        localDb.saveMscStaffEntries(staffList);
                        monthlySummaryDatesJson = null;
                    }
                } catch (Exception ex) {
                    ex.getMessage().toString();
                }
            }
            if (monthlySummaryJson != null) {
                requestParams = new LinkedHashMap<>();
                // The notes XML is wrapped in an MSCNotesList element before sending.
                requestParams.put("pXML", "<MSCNotesList>" + monthlySummaryJson + "</MSCNotesList>");
                Profile4 getSummaryResposne = null;
                try {
                    getSummaryResposne = syncService.getMscSummaryWithInput("sav_MSC_MSCNotes", requestParams, UserSession.of(loginCredentials));
                } catch (Exception ex) {
                    ex.getMessage().toString();
                }
                // Any non-null response counts as saved. The local notes are deleted before the
                // returned ids are applied, and the response's meta becomes the monthly summary
                // that is stored at the end.
                if (getSummaryResposne != null) {
                    try {
                        localDb.deleteMscNotes();
                        monthlySummaryJson = null;
                        if (getSummaryResposne != null) {
                            monthlySummary = getSummaryResposne.meta;
                            ArrayList<Range3> savedMonthlySummaryTagsList = getSummaryResposne.tags;
                            ArrayList<Timesheet> afterSaveTagsList = getSummaryResposne.entries;
                            if (savedMonthlySummaryTagsList != null) {
                                for (int i = 0; i < savedMonthlySummaryTagsList.size(); i++) {
                                    // Each tag maps an offline note id in min to its server id in
                                    // max, and the local note is renumbered with the flag 1. For
                                    // example, min 7 and max 1502 renumber local note 7 to 1502.
                                    localDb.updateMscNoteId(savedMonthlySummaryTagsList.get(i).min,
                                            savedMonthlySummaryTagsList.get(i).max, 1);
                                }
                                // update back into log screen...monthly summary
                                MSCListActivity listActivity = null;
                                MSCAddNoteActivity addNoteActivity = null;
                                MSCSummaryActivity summaryActivity = null;
                                if (activity != null) {
                                    try {
                                        // A cast that does not match the activity's class throws
                                        // ClassCastException. The catch leaves that reference
                                        // null, so only the matching screen is updated.
                                        listActivity = (MSCListActivity) activity;
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        addNoteActivity = (MSCAddNoteActivity) activity;
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        summaryActivity = (MSCSummaryActivity) activity;
                                    } catch (Exception ex) {
                                    }
                                }
                                if (savedMonthlySummaryTagsList != null) {
                                    for (int i = 0; i < savedMonthlySummaryTagsList.size(); i++) {
                                        // Both the server id and the offline id are refreshed for
                                        // each tag, so rows under either id are brought up to
                                        // date.
                                        localDb.refreshMscNote(savedMonthlySummaryTagsList.get(i).max);
                                        localDb.refreshMscNote(savedMonthlySummaryTagsList.get(i).min);
                                    }
                                    // The tag times from the response are saved locally before the
                                    // screen is touched.
                                    localDb.saveMscTagTimes(afterSaveTagsList);
                                    // The open screen's lists and fields belong to its UI thread, so they are
                                    // updated there, through final copies of the screens and the staff list.
                                    final MSCSummaryActivity summaryScreen = summaryActivity;
                                    final MSCListActivity listScreen = listActivity;
                                    final MSCAddNoteActivity addNoteScreen = addNoteActivity;
                                    final ArrayList<Session2> savedStaffList = staffList;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        MSCSummaryActivity summaryActivity = summaryScreen;
                                        MSCListActivity listActivity = listScreen;
                                        MSCAddNoteActivity addNoteActivity = addNoteScreen;
                                        ArrayList<Session2> staffList = savedStaffList;
                                        try {
                                    // The summary screen gets the staff list. Each pass sets the
                                    // record's items to the whole list and appends one staff
                                    // entry, so a list of n entries adds each entry once to
                                    // otherStaffList.
                                    if (summaryActivity != null && staffList != null) {
                                        for (int i = 0; i < staffList.size(); i++) {
                                            summaryActivity.serviceRecord.items = staffList;
                                            summaryActivity.otherStaffList.add(staffList.get(i));
                                        }
                                    }
                                    if (listActivity != null) {
                                        // The loop is nested over the screen's notes and the tags.
                                        // Each note whose id equals a tag's offline id takes the
                                        // server id, which is also added to noteIds. For example,
                                        // with a tag of min 7 and max 1502, note 7 becomes 1502.
                                        for (int i = 0; i < listActivity.notes.size(); i++)
                                            for (int j = 0; j < savedMonthlySummaryTagsList.size(); j++) {
                                                if (savedMonthlySummaryTagsList.get(j).min == listActivity.notes
                                                        .get(i).getId()) {
                                                    listActivity.notes.get(i).setId(savedMonthlySummaryTagsList.get(j).max);
                                                    listActivity.noteIds.add(savedMonthlySummaryTagsList.get(j).max);
                                                }
                                            }
                                    }
                                    if (addNoteActivity != null) {
                                        EventEntry jsonMonthlySummary = addNoteActivity.noteEntry;
                                        for (int j = 0; j < savedMonthlySummaryTagsList.size(); j++) {
                                            // The add-note screen's entry is renumbered only while
                                            // its attempts value is 0, and retries is then reset.
                                            // Every tag's server id is added to savedNoteIds,
                                            // whether or not it matched.
                                            if (savedMonthlySummaryTagsList.get(j).min == jsonMonthlySummary.getId()
                                                    && jsonMonthlySummary.attempts == 0) {
                                                jsonMonthlySummary.setId(savedMonthlySummaryTagsList.get(j).max);
                                                jsonMonthlySummary.retries = 0;
                                            }
                                            addNoteActivity.savedNoteIds
                                                    .add(savedMonthlySummaryTagsList.get(j).max);
                                        }
                                        // For the tag that matches the renumbered entry, tag times
                                        // are copied into tagTimeList by position, and the inner
                                        // loop also advances j. For example, with two readings and
                                        // two saved times: l 0 takes time 0 and j becomes 1, l 1
                                        // takes time 1 and j becomes 2, and the outer j++ then
                                        // ends the loop.
                                        if (afterSaveTagsList != null) {
                                            for (int j = 0; j < afterSaveTagsList.size(); j++) {
                                                for (int k = 0; k < savedMonthlySummaryTagsList.size(); k++) {
                                                    if (savedMonthlySummaryTagsList.get(k).max == jsonMonthlySummary.getId()) {
                                                        for (int l = 0; l < jsonMonthlySummary.readings.size(); l++) {
                                                            addNoteActivity.tagTimeList.get(l).minutes = afterSaveTagsList.get(j).getMinutes();
                                                            addNoteActivity.tagTimeList.get(l).seconds = afterSaveTagsList.get(j).getSeconds();
                                                            j++;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The updated entry is put back into the screen's intent
                                        // under MSCNoteList, so later reads of that intent see the
                                        // server id.
                                        addNoteActivity.setIntent(addNoteActivity.getIntent().putExtra("MSCNoteList", jsonMonthlySummary));
                                    }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        }
                                    });
                                }// end if list not null
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The delete call uses the same client method as the notes save, and its meta is read
            // directly. A non-null meta clears the local note deletions and replaces any summary
            // from the notes step.
            if (deleteJsonJson != null) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", deleteJsonJson);
                try {
                    monthlySummary = syncService.getMscSummaryWithInput("del_MSCNotes_Mobile ",
                            requestParams, UserSession.of(loginCredentials)).meta;
                    if (monthlySummary != null) {
                        localDb.deleteMscNoteDeletions();
                        deleteJsonJson = null;
                    }
                } catch (Exception ex) {
                    ex.getMessage().toString();
                }
            }
            if (documentSquenceJson != null) {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", documentSquenceJson);
                ServiceResult apprveResponse = null;
                try {
                    apprveResponse = syncService.submitXml("sav_DocumentSignQueueMSCNotes_Mobile  ", requestParams, loginCredentials);
                    // Only an exact Success clears the MSC sign queue. The procedure name is
                    // passed exactly as written, trailing spaces included.
                    if (apprveResponse != null && apprveResponse.name.equals("Success")) {
                        localDb.deleteMscSignQueue();
                        documentSquenceJson = null;
                    }
                } catch (Exception ex) {
                    ex.getMessage().toString();
                }
            }
            // The last non-null summary is turned back into XML and stored locally: the one from
            // the delete call if it returned one, otherwise the one from the notes save.
            if (monthlySummary != null) {
                saveMscMonthlySummary(monthlySummary);
            }

            // The count is cleared only when all four values are null. A failed step leaves its
            // XML queued and keeps the count.
            pendingCounts.mscCount = (monthlySummaryJson == null
                    && monthlySummaryDatesJson == null
                    && deleteJsonJson == null && documentSquenceJson == null ? 0
                    : pendingCounts.mscCount);
        }
        // medical data
        if (pendingCounts.medicalCount > 0) {
            // save allergy
            String aSaveXML = localDb.getMedicalSaveXml("Medical_allergy_save");
            // Medical module. Allergy, vital, blood glucose, cholesterol and seizure records each
            // have a save step and a delete step, run in that order and independently of each
            // other. Any failed or throwing step sets allergySuccess false, and medicalCount is
            // cleared only if none did. An empty XML string skips its step without counting as a
            // failure.
            String aDeleteXML = "";
            // This starts as an empty object and is replaced by the response of the allergy
            // delete.
            NamedCount allergySaveSuccess = new NamedCount();
            if (aSaveXML != null) {
                try {
                    if (aSaveXML.length() > 0) {
                        // For example, a stored allergy XML X is sent as
                        // <SaveAllergyList><SaveAllergy>X</SaveAllergy></SaveAllergyList>.
                        aSaveXML = "<SaveAllergyList><SaveAllergy>" + aSaveXML + "</SaveAllergy></SaveAllergyList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aSaveXML);

                        // The result is unboxed in the if test. A null Boolean would throw
                        // NullPointerException, which the catch treats as a failure.
                        Boolean allergySave = syncService.saveAllergies(
                                "sav_Allergy_Mobile", requestParams, loginCredentials);

                        if (allergySave) {
                            localDb.deleteAllergySaves();
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }

            }
            // delete allergy
            aDeleteXML = localDb.getAllergyDeleteXml();

            // The allergy delete runs even when the allergy save failed.
            if (aDeleteXML != null) {
                try {
                    if (aDeleteXML.length() > 0) {
                        aDeleteXML = "<DeleteAllergyList><DeleteAllergyDetails>"
                                + aDeleteXML + "</DeleteAllergyDetails></DeleteAllergyList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aDeleteXML);

                        allergySaveSuccess = syncService.deleteAllergies(
                                "Del_Allergy_Mobile", requestParams,
                                loginCredentials);

                        // Only an exact Success clears the allergy deletions. Any other name
                        // counts as a medical failure.
                        if (allergySaveSuccess != null
                                && allergySaveSuccess.name.equals("Success")) {
                            localDb.deleteAllergyDeletions();
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }

            }

            // save vital
            aSaveXML = localDb.getMedicalSaveXml("Medical_vital_save");

            if (aSaveXML != null) {
                try {
                    if (aSaveXML.length() > 0) {
                        aSaveXML = "<SaveMedVitalsList><SaveMedVitals>" + aSaveXML
                                + "</SaveMedVitals></SaveMedVitalsList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aSaveXML);

                        // The vital, glucose, cholesterol and seizure saves all go through
                        // saveMedicalRecords. They differ only in procedure name, wrapper elements
                        // and the local table cleared on success.
                        Boolean medicalVitalSuccess = syncService
                                .saveMedicalRecords("sav_MedicalVital_Mobile", requestParams,
                                        loginCredentials);

                        if (medicalVitalSuccess) {
                            localDb.deleteVitalSaves();
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }

            }

            // delete vital
            aDeleteXML = localDb.getMedicalDeleteXml("Medical_vital_delete");
            ServiceResult deleteData = new ServiceResult();
            if (aDeleteXML != null) {
                try {
                    if (aDeleteXML.length() > 0) {
                        aDeleteXML = "<DeleteClientMedVitalList><DeleteClientMedVital>"
                                + aDeleteXML
                                + "</DeleteClientMedVital></DeleteClientMedVitalList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aDeleteXML);

                        // The vital, glucose, cholesterol and seizure deletes all go through
                        // deleteRecords. An exact Success clears the named delete table through
                        // clearTable.
                        deleteData = syncService.deleteRecords(
                                "Del_ClientMedVitals", requestParams,
                                loginCredentials);

                        if (deleteData != null && deleteData.name.equals("Success")) {
                            localDb.clearTable("Medical_vital_delete");
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }
            }

            // save blood glucose
            aSaveXML = localDb.getMedicalSaveXml("Medical_glucose_save");

            if (aSaveXML != null) {
                try {
                    if (aSaveXML.length() > 0) {
                        aSaveXML = "<SaveBloodGlucoseList><SaveBloodGlucose>"
                                + aSaveXML + "</SaveBloodGlucose></SaveBloodGlucoseList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aSaveXML);

                        // The glucose save uses the same Boolean result as the other medical
                        // saves; false, null or a throw marks the module failed.
                        Boolean glucosSaveSuccess = syncService
                                .saveMedicalRecords("sav_BloodGlucose_Mobile", requestParams,
                                        loginCredentials);

                        if (glucosSaveSuccess) {
                            localDb.deleteGlucoseSaves();
                        } else
                            allergySuccess = false;
                    }

                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }

            }

            // delete blood glucose
            aDeleteXML = localDb.getMedicalDeleteXml("Medical_glucose_delete");
            deleteData = new ServiceResult();
            if (aDeleteXML != null) {
                try {
                    if (aDeleteXML.length() > 0) {
                        aDeleteXML = "<DeleteClientBloodGlucoseList><DeleteClientBloodGlucose>"
                                + aDeleteXML
                                + "</DeleteClientBloodGlucose></DeleteClientBloodGlucoseList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aDeleteXML);

                        deleteData = syncService.deleteRecords(
                                "Del_ClientBloodGlucose", requestParams,
                                loginCredentials);

                        if (deleteData != null && deleteData.name.equals("Success")) {
                            localDb.clearTable("Medical_glucose_delete");
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }
            }

            // save cholesterol
            aSaveXML = localDb.getMedicalSaveXml("Medical_cholesterol_save");
            if (aSaveXML != null) {
                try {
                    if (aSaveXML.length() > 0) {
                        aSaveXML = "<SaveCholestrolList><SaveCholestrol>"
                                + aSaveXML + "</SaveCholestrol></SaveCholestrolList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aSaveXML);

                        // The cholesterol wrapper elements use the spelling Cholestrol, which is
                        // the text the request carries.
                        Boolean cholesterolSaveSuccess = syncService
                                .saveMedicalRecords("sav_Cholestrol_Mobile", requestParams,
                                        loginCredentials);

                        if (cholesterolSaveSuccess) {
                            localDb.deleteCholesterolSaves();
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }

            }

            // delete Cholesterol
            aDeleteXML = localDb.getMedicalDeleteXml("Medical_cholesterol_delete");
            deleteData = new ServiceResult();
            if (aDeleteXML != null) {
                try {
                    if (aDeleteXML.length() > 0) {
                        aDeleteXML = "<DeleteCholestrolList><DeleteCholestrol>"
                                + aDeleteXML
                                + "</DeleteCholestrol></DeleteCholestrolList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aDeleteXML);

                        deleteData = syncService
                                .deleteRecords("Del_Cholesterol_Mobile",
                                        requestParams, loginCredentials);

                        if (deleteData != null && deleteData.name.equals("Success")) {
                            localDb.clearTable("Medical_cholesterol_delete");
                        } else
                            allergySuccess = false;
                    }

                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }
            }

            // save seizure
            aSaveXML = localDb.getMedicalSaveXml("Medical_seizure_save");
            if (aSaveXML != null) {
                try {
                    if (aSaveXML.length() > 0) {
                        aSaveXML = "<SaveClientMedSeizureList><SaveClientMedSeizure>"
                                + aSaveXML
                                + "</SaveClientMedSeizure></SaveClientMedSeizureList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aSaveXML);

                        // The seizure save is the last medical save. Its failure keeps
                        // medicalCount like any other step.
                        Boolean seizureSaveSuccess = syncService
                                .saveMedicalRecords("sav_ClientMedSeizure_Mobile",
                                        requestParams, loginCredentials);

                        if (seizureSaveSuccess) {
                            localDb.deleteSeizureSaves();
                        } else
                            allergySuccess = false;
                    }
                } catch (Exception ex) {
                    allergySuccess = false;
                    ex.printStackTrace();
                }

            }

            // delete Seizure
            aDeleteXML = localDb.getMedicalDeleteXml("Medical_seizure_delete");
            deleteData = new ServiceResult();
            try {
                // Here the null check sits inside the try, unlike the other delete steps. An
                // exception from it is still caught and marks the module failed.
                if (aDeleteXML != null) {
                    if (aDeleteXML.length() > 0) {
                        aDeleteXML = "<DeleteClientMedSeizureList><DeleteClientMedSeizure>"
                                + aDeleteXML
                                + "</DeleteClientMedSeizure></DeleteClientMedSeizureList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", aDeleteXML);

                        deleteData = syncService.deleteRecords(
                                "Del_ClientMedSeizure_Mobile",
                                requestParams, loginCredentials);

                        if (deleteData != null && deleteData.name.equals("Success")) {
                            localDb.clearTable("Medical_seizure_delete");
                        } else
                            allergySuccess = false;
                    }
                }
            } catch (Exception ex) {
                allergySuccess = false;
                ex.printStackTrace();
            }

            // if the sync is successfull clear the flag
            if (allergySuccess)
                pendingCounts.medicalCount = 0;
        }
        // map data
        if (pendingCounts.mapCount > 0) {
            // This local counter shadows the field failed, so map failures stay out of the field
            // and out of errorCount. It counts the map save and delete calls that fail or throw.
            // At the end, mapCount becomes 0 when none failed and 1 otherwise, not the original
            // count.
            int failed = 0;
            // save map data
            String mapSaveXML = localDb.getMapSaveXml(activity);
            // Both the save XML and the delete XML are read before any call. The save XML is read
            // with the activity as an argument.
            String mapDeleteXML = localDb.getMapDeleteXml();
            if (mapSaveXML != null) {
                if (mapSaveXML.length() > 0) {
                    // This replaces the shared syncService field, so every later module uses the
                    // new instance.
                    syncService = new ResponseParser(activity.getApplicationContext());
                    // For example, a save XML X is sent as <DAMapOffline>X</DAMapOffline>.
                    mapSaveXML = "<DAMapOffline>" + mapSaveXML + "</DAMapOffline>";
                    requestParams = new LinkedHashMap<String, String>();
                    requestParams.put("pXML", mapSaveXML);
                    try {
                        ServiceResult dailyAccount = syncService.saveMapData("sav_MapsData_Mobile",
                                requestParams, loginCredentials);
                        if (dailyAccount != null && dailyAccount.name.equals("Success")) {
                            localDb.deleteMapSaves();
                        } else
                            failed += 1;
                    } catch (Exception ex) {
                        failed += 1;
                    }
                }
            }
            // delete map data
            if (mapDeleteXML != null) {
                syncService = new ResponseParser(activity.getApplicationContext());
                // Deletes are sent to the same save procedure, wrapped in the same element as
                // saves. Unlike the save step, an empty delete string is still sent.
                mapDeleteXML = "<DAMapOffline>" + mapDeleteXML + "</DAMapOffline>";
                requestParams = new LinkedHashMap<String, String>();
                requestParams.put("pXML", mapDeleteXML);
                try {
                    ServiceResult mapSaveResult = syncService.saveMapData("sav_MapsData_Mobile",
                            requestParams, loginCredentials);
                    // Only an exact Success clears the local map deletions. Anything else adds one
                    // to the local failure counter.
                    if (mapSaveResult != null && mapSaveResult.name.equals("Success")) {
                        localDb.deleteMapDeletions();
                    } else
                        failed += 1;
                } catch (Exception ex) {
                    failed += 1;
                }
            }
            // if the sync is successfull clear the flag
            pendingCounts.mapCount = failed == 0 ? 0 : 1;
        }
        // encounters

        if (pendingCounts.encounterCount > 0) {
            // save Encounter
            String saveEncounter = localDb.getOfflineXml("EncounterSave");
            // Encounter module. The save, the approve-and-sign step and the delete are sent
            // independently, and each nulls its local value on success. encounterCount is cleared
            // only when all three are clear.
            if (saveEncounter != null) {
                try {
                    if (saveEncounter.length() > 0) {
                        saveEncounter = "<SaveEncounterList><SaveEncounter>"
                                + saveEncounter + "</SaveEncounter></SaveEncounterList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", saveEncounter);

                        // The Boolean is unboxed in the if test. A null return throws
                        // NullPointerException, which is caught and leaves the save queued.
                        Boolean encounterSuccess = syncService
                                .saveEncounters("sav_EN_EncounterDetails_Mobile",
                                        requestParams, loginCredentials);

                        if (encounterSuccess) {
                            localDb.deleteOfflineXml("EncounterSave");
                            saveEncounter = null;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // approve and sign Encounter
            IdGroup deleteEncounter = localDb.loadEncounterApproveSign();

            try {
                // deleteEncounter holds the approval XML in name. It is nulled on success, and a
                // null name also counts as nothing pending in the final check.
                String approvalXml = deleteEncounter.name;
                if (approvalXml != null) {
                    if (approvalXml.length() > 0) {
                        approvalXml = "<SaveDocumentSignQueueMobileList><SaveDocumentSignQueueMobile>"
                                + approvalXml
                                + "</SaveDocumentSignQueueMobile></SaveDocumentSignQueueMobileList>";

                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", approvalXml);

                        Info deleteEncounterSuccess = syncService.saveEncounterSignQueue(
                                "sav_DocumentSignQueue_Encounter_Mobile",
                                requestParams, loginCredentials);

                        // The label is compared to Success exactly before the EncounterApproveSign
                        // XML is deleted.
                        if (deleteEncounterSuccess != null
                                && deleteEncounterSuccess.label.equals("Success")) {
                            localDb.deleteOfflineXml("EncounterApproveSign");
                            deleteEncounter = null;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // delete Encounter
            String approveEncounter = localDb.getOfflineXml("EncounterDelete");
            if (approveEncounter != null) {
                requestParams = new LinkedHashMap<String, String>();
                ServiceResult encounterSucess = null;
                try {

                    // The delete XML is wrapped in an EncounterDetailList element. The local row
                    // is deleted only on an exact Success.
                    requestParams.put(
                            "pXML",
                            "<EncounterDetailList><EncounterDetail>"
                                    + approveEncounter
                                    + "</EncounterDetail></EncounterDetailList>");
                    encounterSucess = syncService.deleteRecords("Del_EN_Encounter_Mobile",
                            requestParams, loginCredentials);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (encounterSucess != null && encounterSucess.name.equals("Success")) {
                    localDb.deleteOfflineXml("EncounterDelete");
                    approveEncounter = null;

                }

            }

            // An empty save XML that was never sent keeps encounterCount, because saveEncounter is
            // nulled only after a successful call.
            pendingCounts.encounterCount = (saveEncounter == null
                    && (deleteEncounter == null || deleteEncounter.name == null)
                    && approveEncounter == null ? 0 : pendingCounts.encounterCount);
        }

        // incidents
        if (pendingCounts.incidentCount > 0) {
            // Incident module. Each queued incident XML is saved in order, and each saved one is
            // rewritten locally under its server id together with its items, details, notes,
            // header, entries and summary. The screen recorded in globalData.currentActivity is
            // then updated on the UI thread. An approval XML is sent afterwards, and incidentCount
            // is read again from the database.
            TagGroup2 editDetails = localDb.getIncidentSyncData();
            ArrayList<String> xmls = editDetails.tags;
            String approveXml = editDetails.title;
            Span ls = null;
            // This local shadows the field activity. Incident screen updates therefore follow
            // whichever screen globalData records as current, not the screen that started the
            // task.
            Activity activity = globalData.currentActivity;
            try {
                if (xmls != null) {
                    IncidentDetailActivity detailActivity = null;
                    IncidentListActivity listActivity = null;
                    IncidentIndividualActivity individualActivity = null;
                    if (activity != null) {
                        try {
                            // Each cast that does not match throws ClassCastException. The catch
                            // leaves that reference null, so only a matching screen is updated.
                            detailActivity = (IncidentDetailActivity) activity;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            listActivity = (IncidentListActivity) activity;
                        } catch (Exception ex) {
                        }
                        try {
                            individualActivity = (IncidentIndividualActivity) activity;
                        } catch (Exception ex) {
                        }
                    }
                    try {
                        for (int i = 0; i < xmls.size(); i++) {
                            requestParams = new LinkedHashMap<>();
                            requestParams.put("pXML", xmls.get(i));
                            Document2 saveResponse = syncService
                                    .saveIncident("sav_Incidents_Mobile", requestParams,
                                            loginCredentials);
                            // A response with a header counts as saved. A null or header-less
                            // response leaves the XML in the list; the screen update is still
                            // posted, with ls from an earlier save or null if none saved yet.
                            if (saveResponse != null && saveResponse.header != null) {
                                // Removing the entry and stepping i back keeps the index on the
                                // next entry. With three XMLs, saving the first removes it and
                                // sets i to -1, and the loop's i++ returns to 0, where the second
                                // XML now sits.
                                xmls.remove(i--);
                                // settings carries the id mapping: startOffset is the offline id
                                // and endOffset the server id. startLabel and endLabel carry the
                                // status and incident number used by the screens below.
                                ls = saveResponse.settings;
                                localDb.updateIncidentId(ls.startOffset,
                                        ls.endOffset, 1);
                                // The summary row takes the server id as sequence, the header's
                                // first and last names joined by a space as place, the status as
                                // category, the incident number as note, and minutes 0. Minutes 0
                                // is the same value the screens below set once an id is replaced.
                                ScheduleEntry2 jsonModel = new ScheduleEntry2();
                                jsonModel.sequence = ls.endOffset;
                                jsonModel.place = (saveResponse.header != null ? saveResponse.header.firstName + " "
                                        + saveResponse.header.lastName : "");
                                jsonModel.category = ls.startLabel;
                                jsonModel.note = ls.endLabel;
                                jsonModel.minutes = 0;
                                localDb.refreshIncident(ls.endOffset);
                                localDb.saveIncidentItems(saveResponse.items, saveResponse.header.incidentId);
                                localDb.saveIncidentDetails(saveResponse.summary.items, saveResponse.header.incidentId);
                                localDb.saveIncidentNotes(saveResponse.summary.archivedItems,
                                        saveResponse.header.incidentId);
                                localDb.saveIncidentHeader(saveResponse.header,
                                        saveResponse.header.incidentId);
                                localDb.saveIncidentEntries(saveResponse.entries,
                                        saveResponse.header.incidentId, true);
                                if (saveResponse.entries != null) {
                                    int m4Length = saveResponse.entries.size();
                                    for (int x = 0; x < m4Length; x++) {
                                        // Interventions and goals are keyed by each entry's year
                                        // and month. Responses are keyed by incident id and month.
                                        localDb.saveIncidentInterventions(saveResponse.entries.get(x).interventions,
                                                saveResponse.entries.get(x).year, saveResponse.entries.get(x).month, true);
                                        localDb.saveIncidentGoals(saveResponse.entries.get(x).goals,
                                                saveResponse.entries.get(x).year, saveResponse.entries.get(x).month, true);
                                        localDb.saveIncidentResponses(saveResponse.entries.get(x).responses,
                                                saveResponse.header.incidentId, saveResponse.entries.get(x).month);
                                    }
                                }
                                localDb.saveIncidentSummary(jsonModel, saveResponse.header.incidentId);
                            }
                            // The open screen's fields belong to its UI thread, so they are updated there,
                            // through final copies of the screens and of ls.
                            final Span savedIds = ls;
                            final IncidentDetailActivity detailScreen = detailActivity;
                            final IncidentListActivity listScreen = listActivity;
                            final IncidentIndividualActivity individualScreen = individualActivity;
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                Span ls = savedIds;
                                IncidentDetailActivity detailActivity = detailScreen;
                                IncidentListActivity listActivity = listScreen;
                                IncidentIndividualActivity individualActivity = individualScreen;
                                try {
                            if (detailActivity != null && ls != null) {
                                Document2 navArgs = detailActivity.incidentInfo;
                                // The header is switched only while it still has the offline id
                                // and the pending flag 1. For example, startOffset 7 and endOffset
                                // 1502 turn a header with id 7 and pending 1 into id 1502 and
                                // pending 0.
                                if (ls.startOffset == navArgs.header.incidentId
                                        && navArgs.header.pending == 1) {
                                    navArgs.header.incidentId = (ls.endOffset);
                                    navArgs.header.pending = (0);
                                }
                                ScheduleEntry2 entry = detailActivity.incidentRecord2;
                                if (ls.startOffset == entry.sequence
                                        && entry.minutes == 1) {
                                    entry.sequence = (ls.endOffset);
                                    entry.minutes = (0);
                                }
                                // The intent extras are rewritten to match the saved incident:
                                // IsNew false, the server id, SynID 0, and the number and status
                                // labels. Later reads of this intent then see the saved incident.
                                detailActivity.setIntent(detailActivity
                                        .getIntent().putExtra("IsNew", false));
                                detailActivity.setIntent(detailActivity
                                        .getIntent().putExtra("IncidentId",
                                                ls.endOffset));
                                detailActivity.setIntent(detailActivity
                                        .getIntent().putExtra("SynID", 0));
                                detailActivity.setIntent(detailActivity
                                        .getIntent().putExtra("IncidentNo",
                                                ls.endLabel));
                                detailActivity.setIntent(detailActivity
                                        .getIntent().putExtra("Status",
                                                ls.startLabel));
                            }
                            // Any list row still holding the offline id takes the server id, and
                            // its minutes are set to 0.
                            if (listActivity != null && ls != null) {
                                int size = listActivity.incidents.size();
                                for (int k = 0; k < size; k++) {
                                    if (ls.startOffset == listActivity.incidents.get(k).sequence) {
                                        listActivity.incidents.get(k).sequence = (ls.endOffset);
                                        listActivity.incidents.get(k).minutes = (0);
                                    }
                                }
                            }
                            // The individual screen returns the new id, number and status to its
                            // caller with RESULT_OK and then closes. When a detail is loaded it
                            // matches on individualDetail.year, otherwise on its incidentId field.
                            if (individualActivity != null && ls != null) {
                                if (individualActivity.individualDetail != null) {
                                    if (ls.startOffset == individualActivity.individualDetail.year) {
                                        Intent replyIntent = new Intent();
                                        replyIntent.putExtra("IsUpdate", false);
                                        replyIntent.putExtra("IncidentID",
                                                ls.endOffset);
                                        replyIntent.putExtra("IncidentNo",
                                                ls.endLabel);
                                        replyIntent.putExtra("Status",
                                                ls.startLabel);

                                        individualActivity.setResult(
                                                Activity.RESULT_OK,
                                                replyIntent);
                                        individualActivity.finish();
                                    }
                                } else if (ls.startOffset == individualActivity.incidentId) {
                                    Intent replyIntent = new Intent();
                                    replyIntent.putExtra("IsUpdate", false);
                                    replyIntent.putExtra("IncidentID",
                                            ls.endOffset);
                                    replyIntent.putExtra("IncidentNo",
                                            ls.endLabel);
                                    replyIntent.putExtra("Status",
                                            ls.startLabel);

                                    individualActivity.setResult(
                                            Activity.RESULT_OK, replyIntent);
                                    individualActivity.finish();
                                }
                            }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.getMessage().toString();
                    }
                }
                // Only an exact Success removes the queued incident approvals. Any other name
                // leaves them for a later run.
                if (approveXml != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", approveXml);
                    ServiceResult savApprove;
                    try {
                        savApprove = syncService.submitXml("del_Incidents_Details_Mobile",
                                requestParams, loginCredentials);
                        if (savApprove != null) {
                            if (savApprove.name.equals("Success"))
                                localDb.deleteIncidentApprovals();
                        }

                    } catch (Exception ex) {
                        ex.getMessage().toString();
                    }
                }
                // This sits inside the outer try, so an exception earlier in the module leaves
                // incidentCount unchanged instead of reading it again.
                pendingCounts.incidentCount = localDb.getIncidentPendingCount();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // DSP
        if (pendingCounts.dspCount > 0) {
            // DSP module. The stage 1 evaluation must be saved first. Its response ids are written
            // into the stage 2 sign-queue XML, which is then sent. When both stages are gone,
            // dspCount is cleared and the GlobalData dspActivity is registered as the result
            // activity.
            Tag2 modelStage1 = localDb.getDspEvaluation(1);
            if (modelStage1 != null) {// send stage1 to DSP Ws
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", modelStage1.label);
                try {
                    evaluationResult = syncService.saveDspEvaluation("sav_DSP_Evaluation_Mobile", requestParams, loginCredentials);
                    String serviceError = null;
                    // serviceError serves as the success test. A null response, or one with a
                    // nickname message, keeps stage 1 queued. The message text is built but not
                    // shown in this method.
                    if (evaluationResult == null) {
                        serviceError = activity.getString(R.string.unexpectederror)
                                + "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_DSP_Mobile<br><b>Description :</b> Unable to process the details. Try Again !";
                    }
                    if (evaluationResult != null && evaluationResult.nickname != null) {
                        serviceError = activity.getString(R.string.unexpectederror)
                                + "<br><b>Details</b><br><b>Service :</b> sav_DSP_Evaluation_Mobile<br><b>Description :</b>"
                                + evaluationResult.nickname;
                    }
                    if (serviceError == null) {
                        // The stage 1 row is deleted by its rank, and the variable is nulled so
                        // that stage 2 can run.
                        localDb.deleteDspEvaluation(modelStage1.rank);
                        modelStage1 = null;
                    }
                } catch (Exception ex) {
                }
            }
            Tag2 modelStage2 = null;
            // Stage 2 is read only once stage 1 is gone, either saved in this run or already
            // absent. While stage 1 stays queued, stage 2 waits.
            if (modelStage1 == null) {
                modelStage2 = localDb.getDspEvaluation(2);
                // The ids are spliced in only when this run saved stage 1. When stage 1 was saved
                // in an earlier run, evaluationResult is null and the stored stage 2 XML is sent
                // as it is.
                if (evaluationResult != null && modelStage2 != null) {
                    String xml = modelStage2.label;
                    // The span from <EvaluationID> up to <NoteTitleID> is replaced by a new
                    // EvaluationID element that holds clientId, with a leading space. For example,
                    // with clientId 42, <EvaluationID>0</EvaluationID> becomes "
                    // <EvaluationID>42</EvaluationID>". String.replace swaps every occurrence of
                    // that span.
                    xml = xml.replace(xml.substring(xml.indexOf("<EvaluationID>"), modelStage2.label.indexOf("<NoteTitleID>")), " <EvaluationID>" + evaluationResult.clientId + "</EvaluationID>");
                    // The NoteTitleID span is cut from the original label, not from the edited
                    // xml, and then replaced in xml with visitCount. It still matches because the
                    // first replacement left that span untouched.
                    xml = xml.replace(modelStage2.label.substring(modelStage2.label.indexOf("<NoteTitleID>"), modelStage2.label.indexOf("<DocumentNoteID>")), "<NoteTitleID>" + evaluationResult.visitCount + "</NoteTitleID>");
                    modelStage2.label = xml;
                    // The edited XML is stored back, so a later run sends the same ids even if
                    // stage 2 fails now.
                    localDb.updateDspEvaluationXml(modelStage2.rank, xml);
                }
                if (modelStage2 != null) {
                    requestParams = new LinkedHashMap<>();
                    requestParams.put("pXML", modelStage2.label);
                    try {
                        ServiceResult dspSignQueueResult = syncService.saveDspSignQueue("sav_DocumentSignQueue_DSP_Mobile", requestParams, loginCredentials);
                        if (dspSignQueueResult != null) {
                            // Only an exact Success removes stage 2. The other branches only load
                            // the error string and keep the row queued.
                            if (dspSignQueueResult.name.equals("Success")) {
                                localDb.deleteDspEvaluation(modelStage2.rank);
                                modelStage2 = null;
                            } else if (dspSignQueueResult.category != null && !dspSignQueueResult.category.equals("")) {
                                activity.getString(R.string.unexpectederror);
                            } else {
                                activity.getString(R.string.unexpectederror);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

            }
            // Both stages must be null. When stage 2 is still queued the count is kept and the
            // result activity is left as it was.
            if (modelStage1 == null && modelStage2 == null) {
                pendingCounts.dspCount = 0;
                // The cast to SelectionListener throws ClassCastException when the stored screen
                // does not implement it. The catch then leaves resultActivity unchanged.
                Activity dspActivity = ((GlobalData) activity.getApplicationContext()).dspActivity;
                if (dspActivity != null) {
                    try {
                        setResultActivity((SelectionListener) dspActivity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }


        // StaffAssessment
        if (pendingCounts.staffAssessmentCount > 0) {
            // save staff assessment
            String assessEntry = null;
            // Staff assessment module: a single wrapped save. An exact Success deletes the queued
            // XML and zeroes the count. An empty, failing or throwing entry keeps the count.
            if (((assessEntry = localDb.getOfflineXml("StaffAssessmentSave")) != null)) {
                if (assessEntry.length() > 0) {
                    assessEntry = "<savSfAssessmentMobileList><savSfAssessmentMobile>" + assessEntry + "</savSfAssessmentMobile></savSfAssessmentMobileList>";
                    requestParams = new LinkedHashMap<String, String>();
                    requestParams.put("pXML ", assessEntry);
                    ServiceResult encounterSucess = null;
                    try {
                        encounterSucess = syncService.submitXml("sav_SA_StaffAssessment_Mobile", requestParams, loginCredentials);
                    } catch (Exception e) {
                        ((java.lang.Exception) e).printStackTrace();
                    }
                    if ((encounterSucess != null) && encounterSucess.name.equals("Success")) {
                        localDb.deleteOfflineXml("StaffAssessmentSave");
                        pendingCounts.staffAssessmentCount = 0;
                    }
                }
            }
        }
        // staff activity, time capture and transportation
        if (pendingCounts.staffActivityCount > 0) {
            // save staff activity data
            String aSaveXML = "";
            // Staff activity module. It reads the time capture, transportation, report-issue,
            // activity save and activity delete XML through OfflineSyncStore and sends them with
            // ServiceClient and a new ResponseParser. staffActivityCount is cleared only when all
            // five strings are null or empty.
            String transportationXML = "";
            String timeCaptureXML = "";
            String reportIssueXML = "";
            String deleteActivityXML = "";
            try {
                OfflineSyncStore serviceSyncModel = new OfflineSyncStore(
                        activity.getApplicationContext());
                // get sync data
                Credentials timeCaptureData = serviceSyncModel
                        .getTimeCaptureData();
                // In the record read above, username holds the time capture XML and password holds
                // the transportation XML.
                timeCaptureXML = timeCaptureData.username;
                // The report-issue XML is read only to decide the count below. It is not sent in
                // this method, so a non-empty value keeps staffActivityCount.
                reportIssueXML = serviceSyncModel.getReportIssueXml();
                transportationXML = timeCaptureData.password;
                aSaveXML = serviceSyncModel.getStaffActivitySaveXml();
                deleteActivityXML = serviceSyncModel.getStaffActivityDeleteXml();

                ServiceClient service = new ServiceClient(activity.getApplicationContext());

                if (timeCaptureXML != null) {

                    requestParams = new LinkedHashMap<String, String>();
                    requestParams.put("pXML", timeCaptureXML);

                    try {
                        // Any non-null response counts as saved and clears the local time
                        // captures.
                        if (service.getEmployeeTimeDetailForRequest("sav_EMP_TimeCaptureDetails_Mobile",
                                requestParams, loginCredentials) != null) {
                            serviceSyncModel.deleteTimeCaptures();
                            // timeCaptureXML is cleared only when the call returns a response.
                            timeCaptureXML = null;
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
                if (aSaveXML != null && aSaveXML.length() > 0) {
                    aSaveXML = "<savStaffActivityList><savStaffActivity>" + aSaveXML + "</savStaffActivity></savStaffActivityList>";

                    requestParams = new LinkedHashMap<String, String>();
                    requestParams.put("pXML", aSaveXML);

                    try {
                        ArrayList<Invoice2> staffActivitySave = service.getStaffActivityResults(
                                "sav_SDS_StaffActivityList_Mobile", requestParams, loginCredentials);
                        // A success is a non-empty list whose first entry has a null or empty
                        // name. The sync flag is then updated and the local activity, detail, note
                        // and task tables are cleared.
                        if (staffActivitySave.size() > 0
                                && (staffActivitySave.get(0).name == null || staffActivitySave
                                .get(0).name.length() <= 0)) {
                            aSaveXML = null;
                            serviceSyncModel.updateStaffActivitySync(0, true);
                            serviceSyncModel.clearStaffActivities();
                            serviceSyncModel.clearStaffActivityDetails();
                            serviceSyncModel.clearStaffActivityDetails();
                            serviceSyncModel.clearStaffActivityNotes();
                            serviceSyncModel.clearStaffActivityTasks();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (deleteActivityXML != null && deleteActivityXML.length() > 0) {
                    requestParams = new LinkedHashMap<String, String>();
                    ResponseParser deleteService = new ResponseParser(activity.getApplicationContext());

                    requestParams.put("pXML",
                            "<DelStaffActivityInputList>" + deleteActivityXML
                                    + "</DelStaffActivityInputList>");

                    // This call has no inner try. A throw ends the module through the outer catch,
                    // which skips the transportation step and the count check.
                    NamedCount deleteActivity = deleteService.deleteStaffActivities(
                            "del_SDS_StaffActivity_Mobile", requestParams);
                    if (deleteActivity != null) {
                        if (deleteActivity.name.equalsIgnoreCase("Success")) {
                            serviceSyncModel.deleteStaffActivityDeletions();
                            deleteActivityXML = null;
                        }

                    }
                }

                if (transportationXML != null) {
                    if (!transportationXML.isEmpty()) {
                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", "<SaveEMPTransportationMobileList><SaveEMPTransportationMobile>" + transportationXML + "</SaveEMPTransportationMobile></SaveEMPTransportationMobileList>");
                        ServiceResult resultData = null;

                        try {
                            resultData = service.submitCheckedForRequest("sav_EMP_Transportation_Mobile", requestParams, loginCredentials);
                            // Success is matched ignoring case. The transportation record and its
                            // trips, stops, riders and logs are then cleared.
                            if (resultData != null && resultData.getStatus().toUpperCase().equalsIgnoreCase("SUCCESS")) {
                                transportationXML = null;
                                serviceSyncModel.clearTransportation();
                                serviceSyncModel.clearTransportationTrips();
                                serviceSyncModel.clearTransportationStops();
                                serviceSyncModel.clearTransportationRiders();
                                serviceSyncModel.clearTransportationLogs();
                                transportationXML = null;
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }
                // The empty branches only test for leftovers. The count is zeroed only when the
                // final else is reached, meaning none of the five strings still holds text.
                if (timeCaptureXML != null && !timeCaptureXML.isEmpty()) {
                } else if (reportIssueXML != null && !reportIssueXML.isEmpty()) {
                } else if (transportationXML != null && !transportationXML.isEmpty()) {
                } else if (aSaveXML != null && !aSaveXML.isEmpty()) {
                } else if (deleteActivityXML != null && !deleteActivityXML.isEmpty()) {
                } else {
                    pendingCounts.staffActivityCount = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


        // ADL module. The response, checklist, delete, vital save and vital delete are sent in
        // turn, each with its own parser instance, and each step nulls its variable on success.
        // adlCount is cleared when all five are null or empty.
        if (pendingCounts.adlCount > 0) { // Activities of daily living
            String jsonXml = null, jsonCheckListXml = null, jsonDeleteJsonXml = null, jsonVitalXml = null, jsonDeleteVital = null;
            try {
                AdlSyncStore services;
                services = new AdlSyncStore(activity.getApplicationContext());

                jsonXml = services.getAdlResponseXml();
                if (jsonXml != null) {
                    // This block declares its own requestParams, shadowing the field. The delete
                    // step further down assigns the field instead.
                    LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
                    requestParams.put("pXML", "<savADLResponseList><savADLResponse>" + jsonXml + "</savADLResponse></savADLResponseList>");
                    ServiceResult dailyLivingResponse = null;
                    try {
                        ServiceResponseParser adlParser = new ServiceResponseParser(activity.getApplicationContext());

                        dailyLivingResponse = adlParser.getReturnStatusAuthed("sav_ADL_Response_Mobile", requestParams, loginCredentials);
                        // Only an exact Success deletes the local ADL responses.
                        if (dailyLivingResponse != null && dailyLivingResponse.name.equals("Success")) {
                            services.deleteAdlResponses();
                            jsonXml = null;
                        }                //END OF ADL RESPONSE
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }

                jsonCheckListXml = services.getAdlChecklistXml();
                if (jsonCheckListXml != null) {
                    LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
                    requestParams.put("pXML", jsonCheckListXml);
                    ArrayList<Reservation> adlChecklistSaveResponse = null;

                    try {
                        ServiceResponseParser adlParser = new ServiceResponseParser(activity.getApplicationContext());

                        adlChecklistSaveResponse = adlParser.getAdlServiceList("sav_ADL_CheckListEntryServices_Mobile", requestParams, loginCredentials);
                        // Any non-empty list counts as saved and clears the local ADL checklists.
                        if (adlChecklistSaveResponse != null && adlChecklistSaveResponse.size() > 0) {
                            services.deleteAdlChecklists();
                            jsonCheckListXml = null;
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }

                jsonDeleteJsonXml = services.getAdlDeleteXml();
                if (jsonDeleteJsonXml != null) {
                    try {
                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", "<DelADLCheckListEntryParameterList>" + jsonDeleteJsonXml + "</DelADLCheckListEntryParameterList>");
                        ServiceResult deleteADLSave = null;
                        ServiceResponseParser adlParser = new ServiceResponseParser(activity.getApplicationContext());

                        // Only an exact Success clears the local ADL deletions.
                        deleteADLSave = adlParser.getOptionalReturnStatusAuthed("del_ADL_MSCCheckListEntry_Mobile", requestParams, loginCredentials);

                        if (deleteADLSave != null && deleteADLSave.name.equals("Success")) {
                            services.deleteAdlDeletions();
                            jsonDeleteJsonXml = null;
                        }                // END OF ADL DELETE
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
                // The vital save and vital delete XML come from localDb, not from AdlSyncStore,
                // and their tables are cleared by name.
                jsonVitalXml = localDb.getAdlVitalSaveXml();
                if (jsonVitalXml != null) {
                    try {
                        if (jsonVitalXml.length() > 0) {
                            jsonVitalXml = "<SaveMedVitalsList><SaveMedVitals>" + jsonVitalXml + "</SaveMedVitals></SaveMedVitalsList>";
                            requestParams = new LinkedHashMap<String, String>();
                            requestParams.put("pXML", jsonVitalXml);
                            ArrayList<RangeParcel> adlMedicalVitalSaveReturn = null;
                            ServiceResponseParser adlParser = new ServiceResponseParser(activity.getApplicationContext());

                            adlMedicalVitalSaveReturn = adlParser.getMedicalResultsAuthed("sav_ADL_MedicalVital_Mobile", requestParams, loginCredentials);
                            // Any non-empty list counts as saved. An empty string is left as it
                            // is, and it still counts as clear in the check below.
                            if (adlMedicalVitalSaveReturn != null && adlMedicalVitalSaveReturn.size() > 0) {
                                localDb.clearTable("Adl_vital_saveTbl");
                                jsonVitalXml = null;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                jsonDeleteVital = localDb.getAdlVitalDeleteXml();
                if (jsonDeleteVital != null) {
                    try {
                        if (jsonDeleteVital.length() > 0) {
                            jsonDeleteVital = "<DeleteClientMedVitalList><DeleteClientMedVital>" + jsonDeleteVital + "</DeleteClientMedVital></DeleteClientMedVitalList>";
                            requestParams = new LinkedHashMap<String, String>();
                            requestParams.put("pXML", jsonDeleteVital);
                            NamedCount simpleerror = null;
                            ServiceResponseParser adlParser = new ServiceResponseParser(activity.getApplicationContext());

                            simpleerror = adlParser.getReturnMessageAuthed("Del_ClientMedVitals", requestParams, loginCredentials);

                            // Only an exact Success clears the ADL vital delete table.
                            if (simpleerror != null && simpleerror.name.equals("Success")) {
                                localDb.clearTable("Adl_vital_deteleTbl");
                                jsonDeleteVital = null;
                            }                            //END ADL VITAL DELETE
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if ((jsonXml == null || jsonXml.isEmpty())
                        && (jsonCheckListXml == null || jsonCheckListXml.isEmpty())
                        && (jsonDeleteJsonXml == null || jsonDeleteJsonXml.isEmpty())
                        && (jsonVitalXml == null || jsonVitalXml.isEmpty())
                        && (jsonDeleteVital == null || jsonDeleteVital.isEmpty())) {
                    pendingCounts.adlCount = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        // POMS module. Each information-gathering XML is saved in order, and each saved one is
        // renumbered locally and has the placeholder ids in its pending checklist XML filled in.
        // The approval XML is sent afterwards. pomsCount is cleared only when no information XML
        // is left unsaved.
        if (pendingCounts.pomsCount > 0) { // POMS START HERE
            Boolean pomsSaveStatus = true;
            try {
                StringList pomsModel = localDb.getPomsSyncData();
                ArrayList<String> selectedPomsXmls = pomsModel.values;
                ArrayList<ReportBundle> pomsSavedResults = new ArrayList<>();
                String pomsApprovalXML = pomsModel.title;
                if (selectedPomsXmls != null) {
                    for (int i = 0; i < selectedPomsXmls.size(); i++) {
                        requestParams = new LinkedHashMap<>();
                        requestParams.put("pXML", selectedPomsXmls.get(i));
                        // This call has no try of its own. A throw stops the loop and, through the
                        // outer catch, skips the approval step and the count update.
                        ReportBundle resultPomsSave = syncService.savePomsInformation(
                                "sav_POMS_InformationGathering_Mobile", requestParams,
                                loginCredentials);
                        if (resultPomsSave != null) {
                            // Removing the entry and stepping i back keeps the index on the next
                            // XML, as in the incident loop.
                            selectedPomsXmls.remove(i--);
                            // replace the offline POMS ids with the saved ones
                            Range2 pomSettings = resultPomsSave.header;
                            // start is the offline id and end the server id, as the checklist
                            // lookup by start below shows.
                            localDb.updatePomsId(pomSettings.start, pomSettings.end, 1);
                            localDb.refreshPomsEntry(pomSettings.end);
                            String deleteOfflineChecklistXML = localDb.getPomsChecklistXml(pomSettings.start);
                            if (!(deleteOfflineChecklistXML == null || deleteOfflineChecklistXML.equalsIgnoreCase(""))) {
                                String noteTitleIdXml = "<pNoteTitleID>" + resultPomsSave.profile.category + "</pNoteTitleID>";
                                String documentNoteIdXml = "<pDocumentNoteID>" + resultPomsSave.profile.kind + "</pDocumentNoteID>";
                                String outcomeAssessedIdXml = "<pPomsOutcomeassessedID>" + resultPomsSave.profile.number + "</pPomsOutcomeassessedID>";
                                // The placeholder zeros for the note title id and the document
                                // note id, and the offline outcome id, are replaced with the
                                // profile's category, kind and number. For example, with start 7
                                // and number 88,
                                // <pPomsOutcomeassessedID>7</pPomsOutcomeassessedID> becomes
                                // <pPomsOutcomeassessedID>88</pPomsOutcomeassessedID>.
                                deleteOfflineChecklistXML = deleteOfflineChecklistXML.replace("<pNoteTitleID>0</pNoteTitleID>", noteTitleIdXml).replace("<pDocumentNoteID>0</pDocumentNoteID>", documentNoteIdXml)
                                        .replace("<pPomsOutcomeassessedID>" + pomSettings.start + "</pPomsOutcomeassessedID>", outcomeAssessedIdXml);
                                localDb.updatePomsChecklistXml(deleteOfflineChecklistXML, pomSettings.start,
                                        resultPomsSave.profile.number);
                            }

                        }
                        pomsSavedResults.add(resultPomsSave);
                    }
                }
                // The approval XML from the sync record only decides whether this step runs. The
                // text actually sent is read again with getPomsApprovalXml.
                if (pomsApprovalXML != null && !pomsApprovalXML.isEmpty()) {
                    ServiceResult savApprove;

                    try {
                        requestParams = new LinkedHashMap<>();
                        pomsApprovalXML = localDb.getPomsApprovalXml();
                        requestParams.put("pXML", pomsApprovalXML);
                        savApprove = syncService.submitXml("sav_DocumentSignQueue_POMS_Mobile",
                                requestParams, loginCredentials);
                        if (savApprove != null) {
                            if (savApprove.name.equals("Success")) {
                                localDb.deletePomsApprovals();
                                pomsApprovalXML = null;
                            }
                        }
                    } catch (Exception ex) {
                        ex.getMessage().toString();
                    }
                }
                // The approval result does not affect the count. Only information XML that is
                // still unsaved keeps pomsCount.
                if (selectedPomsXmls != null && selectedPomsXmls.size() > 0)
                    pomsSaveStatus = false;

                pendingCounts.pomsCount = pomsSaveStatus ? 0 : pendingCounts.pomsCount;
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        // POMS END

        if (pendingCounts.agreementCount > 0) { // Agreements
            // Agreement module. The save XML (key) and the delete XML (value) are sent
            // independently. The final check uses the values read before the calls, which are not
            // nulled on success, so a run that sends data keeps agreementCount and a later run
            // that finds both queues empty clears it.
            try {
                ServiceDocStore brokerSyncModel = new ServiceDocStore(activity.getApplicationContext());
                KeyValue brokerModel = brokerSyncModel.getAgreementXml();
                String serviceDocInputXML = brokerModel.key;
                String serviceDocDeleteXML = brokerModel.value;

                ServiceXmlClient serviceXmlClient = new ServiceXmlClient(activity.getApplicationContext());
                if (serviceDocInputXML != null) {
                    requestParams = new LinkedHashMap<String, String>();

                    requestParams.put("pXML", serviceDocInputXML);

                    try {
                        // Any non-null response counts as saved and clears the local agreement
                        // saves.
                        if (serviceXmlClient.getAgreementDetailsWithOptions("sav_SDS_Agreement_Mobile", requestParams,
                                loginCredentials) != null) {
                            brokerSyncModel.deleteAgreementSaves();
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }

                if (serviceDocDeleteXML != null) {
                    if (serviceDocDeleteXML.length() > 0) {
                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", "<DelAgreementparameterList>"
                                + serviceDocDeleteXML + "</DelAgreementparameterList>");
                        try {
                            ServiceResult deleted = serviceXmlClient.callReturnMessageOrNullWithOptions(
                                    "del_SDS_Agreement_Mobile", requestParams, loginCredentials);
                            // Success is matched ignoring case before the local agreement
                            // deletions are cleared.
                            if (deleted != null && deleted.name.equalsIgnoreCase("Success")) {
                                brokerSyncModel.deleteAgreementDeletions();
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }

                if ((serviceDocInputXML == null || serviceDocInputXML.isEmpty())
                        && (serviceDocDeleteXML == null || serviceDocDeleteXML.isEmpty())) {
                    pendingCounts.agreementCount = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Service documentation module: one save and one broker-log delete, each cleared on
        // success. Both calls run without an inner try, so a throw skips the rest of the module
        // and keeps the count.
        if (pendingCounts.serviceDocCount > 0) { // Services
            // Document
            try {
                ServiceXmlClient serviceXmlClient = new ServiceXmlClient(activity.getApplicationContext());
                ServiceDocStore brokerSyncModel = new ServiceDocStore(activity.getApplicationContext());
                String serviceDocInputXML = brokerSyncModel.getServiceDocumentationXml();

                Bounds serviceDocInsertSucess = null;
                if (serviceDocInputXML != null) {
                    if (serviceDocInputXML.length() > 0) {
                        serviceDocInputXML = "<savServiceDocumentationList><savServiceDocumentation>"
                                + serviceDocInputXML + "</savServiceDocumentation></savServiceDocumentationList>";
                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", serviceDocInputXML);
                        serviceDocInsertSucess = serviceXmlClient.getBrokerServiceMappingWithOptions("sav_ServiceDocumentation_Mobile",
                                requestParams, loginCredentials);
                    }
                }
                // A maximum above zero counts as saved. The save table is then cleared, and the
                // document, signature and attachment states are reset to 0.
                if (serviceDocInsertSucess != null && serviceDocInsertSucess.maximum > 0) {
                    brokerSyncModel.clearTable("ServiceDoc_SaveTable");
                    brokerSyncModel.setDocumentState(0);
                    brokerSyncModel.setSignatureState(0);
                    brokerSyncModel.setAttachmentState(0);
                    serviceDocInputXML = null;
                }

                // Broker Doc
                String brokerlogdeleteXML = brokerSyncModel.getBrokerLogDeleteXml();
                ServiceResult serviceDocDeleteSuccess = null;
                if (brokerlogdeleteXML != null) {
                    if (brokerlogdeleteXML.length() > 0) {
                        brokerlogdeleteXML = "<DelSDSBrokerServiceLogList>"
                                + brokerlogdeleteXML + "</DelSDSBrokerServiceLogList>";
                        requestParams = new LinkedHashMap<String, String>();
                        requestParams.put("pXML", brokerlogdeleteXML);
                        serviceDocDeleteSuccess = serviceXmlClient.callReturnStatusWithOptions("del_SDS_BrokerServiceLog_Mobile", requestParams, loginCredentials);

                    }
                }

                // Only an exact Success clears the broker-log delete table.
                if (serviceDocDeleteSuccess != null) {
                    if (serviceDocDeleteSuccess.name.equals("Success")) {
                        brokerSyncModel.clearTable("ServiceDoc_DeleteTable");
                        brokerlogdeleteXML = null;
                    }
                }

                // An empty save or delete string was never sent, so it counts as clear here.
                if ((serviceDocInputXML == null || serviceDocInputXML.isEmpty())
                        && (brokerlogdeleteXML == null || brokerlogdeleteXML.isEmpty())) {
                    pendingCounts.serviceDocCount = 0;
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

        }
        //FOB sync data start

        if (pendingCounts.fobCount > 0) {
            // FOB module. The CDPAP entries go as one joined request, and any non-null response
            // clears them. The service entries are sent one per request. Failures add to
            // errorCount, and fobCount is not changed in this method.
            ArrayList<SaveCDPAPXML> saveCDPAPXML = localDb.getFobCdpapXmls();
            if (saveCDPAPXML != null && !saveCDPAPXML.isEmpty()) {
                String gXml = "";
                for (SaveCDPAPXML oc : saveCDPAPXML) {
                    gXml += (oc.getXml());
                }
                // For example, rows A and B give
                // <FOBCDPAPChecklistEntryList>AB</FOBCDPAPChecklistEntryList>.
                gXml = "<FOBCDPAPChecklistEntryList>" + gXml + "</FOBCDPAPChecklistEntryList>";
                LinkedHashMap<String, String> fobCDPAPXml = new LinkedHashMap<>();
                fobCDPAPXml.put("pXML", gXml);
                ServiceResult returnData = null;
                try {
                    returnData = fobService.getReturnMessage("sav_FOB_CDPAP_MSCChecklistEntry_Mobile", fobCDPAPXml);
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    // After a throw, returnData stays null and the else below adds a second error.
                    e.printStackTrace();
                }
                if (returnData != null) { // no error in save, delete saved records
                    localDb.deleteFobCdpapEntries();
                } else {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                } // end else
            } // end if Fob save CDPAP
            ArrayList<SaveFobServiceXML> saveFobServiceXMLS = localDb.getFobServiceXmls();
            if (saveFobServiceXMLS != null && !saveFobServiceXMLS.isEmpty()) {
                String gXml = "";
                FobSaveServiceEntry fobServiceReturnData = null;
                for (SaveFobServiceXML oc : saveFobServiceXMLS) {
                    // Each entry is sent in its own request, and the loop stops at the first
                    // entry that is not saved.
                    gXml = (oc.getXml());
                    LinkedHashMap<String, String> fobSaveEntriesXml = new LinkedHashMap<>();
                    fobSaveEntriesXml.put("pXML", gXml);
                    fobServiceReturnData = null;
                    try {
                        fobServiceReturnData = fobService.saveServiceEntry("sav_FOB_OfflineDataChecklistEntry_Mobile", fobSaveEntriesXml);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null response stops the loop, so no entry after the failing one is sent in
                    // this run.
                    if (fobServiceReturnData == null)
                        break;
                }
                // A non-null response for every entry clears all local FOB service entries.
                if (fobServiceReturnData != null) { // no error in save, delete saved records
                    localDb.deleteFobServiceEntries();
                } else {
                    // After a break, the entries saved before the failing one are also kept
                    // locally. They are sent again in a later run, together with the rest.
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                } // end else
            } // end if Fob save service

        }
        //FOB sync data end

        if (pendingCounts.auditLogCount > 0) {
            // Audit-log module. The whole log is wrapped and sent once. A success status, matched
            // ignoring case, deletes the local logs, and a failure adds one error. auditLogCount
            // is left as it was in this method.
            String auditLogXML = localDb.getAuditLogXml();
            if (auditLogXML != null && !auditLogXML.isEmpty()) {
                LinkedHashMap<String, String> auditLogXml = new LinkedHashMap<>();
                auditLogXml.put("pXML", "<SavDAAuditLogList>" + auditLogXML + "</SavDAAuditLogList>");
                CommonReturnMessage returnMessage = null;
                try {
                    returnMessage = syncService.saveAuditLog("sav_DAAudit_Log_Mobile", auditLogXml);
                    if (returnMessage != null && returnMessage.getReturnStatus().equalsIgnoreCase("success")) {
                        localDb.deleteAuditLogs();
                    } else {
                        if (failed = true)
                            errorCount += 1;
                        else
                            errorCount += 0;
                    }
                } catch (Exception e) {
                    if (failed = true)
                        errorCount += 1;
                    else
                        errorCount += 0;
                    e.printStackTrace();
                }
            }

        }
        // Returning null is required by the Void result type. The caller gets the outcome through
        // pendingCounts, the database and the listener.
        return null;
    }
    /**
     * Runs on the UI thread after doInBackground. The dialog is dismissed only if it exists and is
     * still showing, and then the listener is called.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onSyncComplete();
    }
    /**
     * Called by the DSP module with the screen stored in GlobalData.dspActivity, once both DSP
     * stages are cleared.
     */
    public void setResultActivity(SelectionListener activity) {
        resultActivity = activity;
    }
    /**
     * Implemented by the caller to learn that the sync has finished. At that point pendingCounts
     * holds the per-module results.
     */
    public interface SyncCompleteListener {
        void onSyncComplete();
    }
    /**
     * Rebuilds the monthly summary as XML from the model's getters, in a fixed element order, and
     * stores it under getCount. Values are joined by string conversion, so a null getter result is
     * written as the text null. Any exception is only logged.
     */
    public void saveMscMonthlySummary(Event2 model) {
        try {
            // The getter names do not match the element names. This mapping, such as getCount to
            // MonthlySummaryID and getImageUrl to SummaryNote, defines the stored layout.
            String xml = "<MSCMonthlySummaryList>"
                    + "<MSCMonthlySummary>"
                    + "<MonthlySummaryID>" + model.getCount() + "</MonthlySummaryID>"
                    + "<IsIndividualPresent>" + model.getPriority() + "</IsIndividualPresent>"
                    + "<IsLCEDReview>" + model.getDepth() + "</IsLCEDReview>"
                    + "<IsTwoContacts>" + model.getRows() + "</IsTwoContacts>"
                    + "<IsFaceToFace>" + model.getHeight() + "</IsFaceToFace>"
                    + "<IsTransition>" + model.getPadding() + "</IsTransition>"
                    + "<IsISPReview>" + model.getWidth() + "</IsISPReview>"
                    + "<IsHomeVisit>" + model.getSpacing() + "</IsHomeVisit>"
                    + "<IsNoBilling>" + model.getColumns() + "</IsNoBilling>"
                    + "<TransitionRateTypeID>" + model.getMargin() + "</TransitionRateTypeID>"
                    + "<ISP_ReviewDate>" + model.getTitle() + "</ISP_ReviewDate>"
                    + "<MSCAgmt_ReviewDate>" + model.getSubtitle() + "</MSCAgmt_ReviewDate>"
                    + "<LCED_ReviewDate>" + model.getSummary() + "</LCED_ReviewDate>"
                    + "<ISPSupport_Answer>" + model.getSource() + "</ISPSupport_Answer>"
                    + "<LifeChange_Answer>" + model.getAuthor() + "</LifeChange_Answer>"
                    + "<HealthIssue_Answer>" + model.getUrl() + "</HealthIssue_Answer>"
                    + "<SummaryNote>" + model.getImageUrl() + "</SummaryNote>"
                    + "</MSCMonthlySummary>"
                    + "</MSCMonthlySummaryList>  ";

            localDb.saveMonthlySummaryXml(xml, model.getCount());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread before doInBackground. It shows the progress dialog over the activity
     * and then starts the report-issue sync helper.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog has an empty title, indeterminate false and cancelable false, so it stays
        // until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
        // The helper gets both the application context and the activity, and its sync starts
        // before doInBackground begins.
        ReportIssueSyncHelper reportIssueHelper = new ReportIssueSyncHelper(activity.getApplicationContext(), activity);
        reportIssueHelper.startSync();
    }
}
