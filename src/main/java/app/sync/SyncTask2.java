/*
 * Pushes locally queued offline data to the server in one background pass and reconciles the local
 * database with each response. doInBackground reads every queue from AppDatabaseHelper, then runs
 * the steps in a fixed order: checklist deletions, checklist entries, children services, TORVANIX
 * services, SOAP notes, CDPAP entries, client log, site-therapy deletions and not-eligible notes,
 * each guarded by a null or emptiness check on its input. A failed step increments failureCount
 * and the run continues with the next step. onPostExecute then starts a single retry, ends the
 * chain once that retry also fails, or on a clean run refreshes whichever screen GlobalData marks
 * as current. The static running and retryCount fields carry state across these chained instances.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.Model.ChildrenServiceSaveReturn;
import com.talbeno.android.Model.TORVANIXSaveReturn;
import com.talbeno.android.Model.NotEligibleSaveXML;
import com.talbeno.android.Model.SaveCDPAPXML;
import com.talbeno.android.Model.SaveChildrenXML;
import com.talbeno.android.Model.TaldaZaSaveReturnModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.ServiceEntryEditActivity;
import com.talbeno.android.service_delivery.SessionActivity;
import com.talbeno.android.service_delivery.children.ActivityPerformedActivity;
import com.talbeno.android.service_delivery.children.ChildrenProgamServiceListActivity;
import com.talbeno.android.service_delivery.children.ServiceOptionActivity;
import com.talbeno.android.service_delivery.torvanix.TORVANIXServiceDetailActivity;
import com.talbeno.android.service_delivery.torvanix.TORVANIXServiceListActivity;
import com.talbeno.android.service_delivery.soap_note.TaldaZaServiceEntryActivity;

import app.db.AppDatabaseHelper;
import app.model.Bundle3;
import app.model.Delivery;
import app.model.OfflineChecklistEntry;
import app.model.ServiceResult;
import app.model.Result;
import app.model.UserProfile;
import app.model.VisitBundle;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SyncTask2 extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Static, so every instance shares it: the constructor sets it true and only onPostExecute
     * clears it, either after a clean run or after the single retry also fails, so it stays true
     * across the retry chain.
     */
    public static Boolean running = false;
    private LinkedHashMap<String, String> requestParams;
    private ResponseParser webServiceClient = null;
    /**
     * Static so the count survives into the retry instance started from onPostExecute; it reaches
     * at most 1 and is reset to 0 when the chain ends.
     */
    private static int retryCount = 0;
    private GlobalData globalData = null;
    /**
     * Result of the most recent checklist upload; with several queued entries only the last one is
     * kept, and onPostExecute reads it only after a run with no failures.
     */
    private Result lastOfflineResult;
    // true whenever the last sync step counted a failure
    private Boolean lastSuccess = null;
    private Boolean clientLogSaved = false;
    private int serviceGroupId = 0;
    /**
     * Per-instance count of failed steps; its only use is the greater-than-zero test in
     * onPostExecute, so the exact number does not matter. A step can add more than one, as when an
     * exception in the checklist-deletion step is counted in its catch and again by the check
     * after it.
     */
    private int failureCount = 0;
    /**
     * Set only when the TORVANIX or SOAP step replaced local data; these flags gate the refresh of
     * the matching screens in onPostExecute.
     */
    private boolean torvanixSaved = false;
    private boolean soapSaved = false;

    /**
     * serviceGroupId is kept for the SOAP, client-log and caseload saves and passed unchanged to
     * the retry task. The dialog is left null here and created in onPreExecute.
     */
    public SyncTask2(Context context, int serviceGroupId) {
        this.running = true;
        this.context = context;
        webServiceClient = new ResponseParser(context);
        // Casting the application context requires the app's Application class to be GlobalData;
        // it supplies the user profile and the current activity.
        globalData = (GlobalData) context.getApplicationContext();
        lastSuccess = false;
        progressDialog = null;
        this.serviceGroupId = serviceGroupId;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
        ArrayList<SaveCDPAPXML> addCDPAPSessionServiceModelstaticArray = null;
        ArrayList<SaveChildrenXML> addChildrenSessionServiceModelstaticArray = null;
        Delivery delivery = null;
        List<OfflineChecklistEntry> chkListArray = null;

        String entiredelxml = null;
        String torvanixXMl = null;
        String taldaZaXML = null;
        String clientLogXML = null;
        String d_therapyxml = null;
        ArrayList<NotEligibleSaveXML> addNotEligibleServiceSessionModelstaticArray = null;
        addCDPAPSessionServiceModelstaticArray = db.getSavedCDPAPXmlList();
        addChildrenSessionServiceModelstaticArray = db.getSavedChildrenXmlList();
        delivery = db.getOfflineSyncData();
        // The Delivery row bundles four queues: its lines are checklist entries, name holds the
        // checklist deletion XML, street the client-log XML and city the site-therapy deletion
        // XML.
        chkListArray = delivery.lines;
        entiredelxml = delivery.name;
        torvanixXMl = db.getTorvanixServicesXml();
        taldaZaXML = db.getTaldaZaServicesXml();
        clientLogXML = delivery.street;
        d_therapyxml = delivery.city;
        addNotEligibleServiceSessionModelstaticArray = db.getNotEligibleSaveXmlList();
        UserProfile userProfile = null;
        userProfile = globalData.getUserProfile();
        // When the global profile is not set, it is loaded through AppUtils.loadServiceKey so the
        // calls below that take a profile still receive one.
        if (userProfile == null) {
            AppUtils AppUtils = new AppUtils();
            userProfile = AppUtils.loadServiceKey(context);
        }

        // Queued deletions are sent first as one XML payload. The returned results are applied
        // locally by updateDeletedChecklistEntries, whose Boolean goes into lastSuccess, where
        // true is then counted as a failure. An empty or missing list also counts: a response with
        // zero results sets lastSuccess to true and adds one to failureCount.
        if (entiredelxml != null) {
            requestParams = new LinkedHashMap<String, String>();
            List<ServiceResult> teserrorlist = null;
            requestParams.put("pXML", entiredelxml);
            try {
                teserrorlist = webServiceClient.
                        deleteOfflineChecklistEntries("Del_OfflineData_ChecklistEntry", requestParams, userProfile);
            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                teserrorlist = null;
            }
            if (teserrorlist != null && teserrorlist.size() > 0) {
                lastSuccess = db.updateDeletedChecklistEntries(teserrorlist);
            } else {
                lastSuccess = true;
            }
            if (lastSuccess) {
                failureCount++;
            }

        }

        // Checklist entries go out one request per entry, each with its own XML. A null summary
        // means the local row with that entryId is updated from the result; a non-null summary
        // counts as a failure. An exception on one entry is counted and the loop moves on to the
        // next.
        if (chkListArray != null && chkListArray.size() > 0) {
            for (int i = 0; i < chkListArray.size(); i++) {
                //SYNC ONLINE
                requestParams = new LinkedHashMap<String, String>();
                requestParams.put("pXML", chkListArray.get(i).xml);
                try {
                    Result result = webServiceClient.
                            parseCheckList("sav_scl_OfflineData_ChecklistEntry", requestParams, userProfile);
                    lastOfflineResult = result;
                    if (result.summary == null) {
                        lastSuccess = db.updateSyncedChecklistEntry(result, chkListArray.get(i).entryId);
                    } else {
                        lastSuccess = true;
                    }
                    if (lastSuccess) {
                        //FAIL
                        failureCount++;
                    }
                } catch (Exception ex) {
                    lastSuccess = true;
                    failureCount++;
                }
            }
        }

        // All saved children services go out in a single request: the XML fragments are
        // concatenated in list order and wrapped in one root element, so fragments <a/> and <b/>
        // become <SavOCcupationalAllList><a/><b/></SavOCcupationalAllList>.
        if (addChildrenSessionServiceModelstaticArray != null && !addChildrenSessionServiceModelstaticArray.isEmpty()) {
            ArrayList<ChildrenServiceSaveReturn> chServiceloweModelStatisArray = null;
            String inputXML = "";
            for (SaveChildrenXML saveChildrenXML : addChildrenSessionServiceModelstaticArray) {
                inputXML += saveChildrenXML.getXml();
            }
            String pXMl = "<SavOCcupationalAllList>" + inputXML + "</SavOCcupationalAllList>";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("pXML", pXMl);
            try {
                chServiceloweModelStatisArray = webServiceClient.
                        saveChildrenServices("sav_CLD_ServiceActionLog_Mobile", params);
            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                e.printStackTrace();
                chServiceloweModelStatisArray = null;
            }
            // Each returned row is handled on its own: any status other than FAIL, compared
            // case-insensitively, deletes the matching local row by service group, client and
            // mapping ID, while each FAIL row adds one failure and leaves its row queued. A null
            // or empty response counts as one failure.
            if (chServiceloweModelStatisArray != null && !chServiceloweModelStatisArray.isEmpty()) {
                for (ChildrenServiceSaveReturn chServiceloweModel : chServiceloweModelStatisArray) {
                    if (!chServiceloweModel.getReturnStatus().toUpperCase().equals("FAIL")) {
                        db.deleteSavedChildrenService(chServiceloweModel.getClientServiceGroupId(),
                                chServiceloweModel.getClientId(), chServiceloweModel.getMappingId());
                    } else {
                        lastSuccess = true;
                        failureCount++;
                    }
                }
            } else {
                lastSuccess = true;
                failureCount++;
            }
        }

        // The TORVANIX queue is read as one XML string and only wrapped in a root element; there
        // is no per-item loop as in the list-based steps.
        if (torvanixXMl != null && !torvanixXMl.isEmpty()) {
            String pXMl = "<SavTORVANIXServicesList>" + torvanixXMl + "</SavTORVANIXServicesList>";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("pXML", pXMl);
            TORVANIXSaveReturn torvanixSaveReturn = new TORVANIXSaveReturn();
            try {
                torvanixSaveReturn = webServiceClient.
                        saveTorvanixServices("sav_TORVANIX_AllowableServiceComments_Mobile", params, userProfile);
                if (torvanixSaveReturn != null && torvanixSaveReturn.getCheckListEntryListArray() != null &&
                        torvanixSaveReturn.getCheckListEntryListArray().size() > 0) {
                    // Local TORVANIX data is cleared only after the server returned a non-empty
                    // checklist list, so an empty or failed response leaves the queued data in
                    // place.
                    db.clearTorvanixSavedData();
                    // Returned checklist entries are written first, then allowable services, and
                    // comments only when the response carries any.
                    db.saveTorvanixChecklistEntries(torvanixSaveReturn.getCheckListEntryListArray());
                    if (torvanixSaveReturn.getCheckListEntryListArray() != null && torvanixSaveReturn.getCheckListEntryListArray().size() > 0) {
                        db.saveTorvanixAllowableServices(torvanixSaveReturn.getSavedAlowableServiceList());
                    }
                    if (torvanixSaveReturn.getSavedCommentList() != null && torvanixSaveReturn.getSavedCommentList().size() > 0) {
                        db.saveTorvanixComments(torvanixSaveReturn.getSavedCommentList());
                    }
                    torvanixSaved = true; //Success
                } else {
                    lastSuccess = true;
                    failureCount++;
                }

            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                e.printStackTrace();
            }
        }
        if (taldaZaXML != null && !taldaZaXML.isEmpty()) {
            String pXMl = "<SavSOAPServicesList>" + taldaZaXML + "</SavSOAPServicesList>";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("pXML", pXMl);
            TaldaZaSaveReturnModel taldaZaSaveReturnModel = null;
            try {
                taldaZaSaveReturnModel = webServiceClient.
                        saveSoapNotes("sav_SOAPServiceNote_Mobile", params);
                if (taldaZaSaveReturnModel != null && taldaZaSaveReturnModel.getArrayListSavedService() != null &&
                        taldaZaSaveReturnModel.getArrayListSavedService().size() > 0) {
                    // As with TORVANIX, the local SOAP note data is replaced only when the response
                    // carries at least one saved service.
                    db.clearTaldaZaSavedData();
                    if (taldaZaSaveReturnModel.getArrayListSavedService() != null) {
                        // The SOAP services are stored under this task's serviceGroupId.
                        db.saveTaldaZaServices(taldaZaSaveReturnModel.getArrayListSavedService(), serviceGroupId);
                    }
                    if (taldaZaSaveReturnModel.getArrayListCheckEntryDetail() != null && taldaZaSaveReturnModel.getArrayListCheckEntryDetail().size() > 0) {
                        db.saveTaldaZaChecklistEntries(taldaZaSaveReturnModel.getArrayListCheckEntryDetail());
                    }
                    soapSaved = true; //Success
                } else {
                    lastSuccess = true;
                    failureCount++;
                }

            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                e.printStackTrace();
            }
        }

        // CDPAP entries are batched like the children services, but the response is not checked
        // row by row: any non-empty list deletes every saved CDPAP XML row, and a null or empty
        // list counts as one failure.
        if (addCDPAPSessionServiceModelstaticArray != null && !addCDPAPSessionServiceModelstaticArray.isEmpty()) {
            ArrayList<CDPAPSessionService> aryCDPAPSessionServiceModelStaticArray = new ArrayList<>();
            String macInputXML = "";
            for (SaveCDPAPXML savCDPAPXML : addCDPAPSessionServiceModelstaticArray) {
                macInputXML += savCDPAPXML.getXml();
            }
            String pXMl = "<CDPAPChecklistEntryList>" + macInputXML + "</CDPAPChecklistEntryList>";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("pXML", pXMl);
            try {
                aryCDPAPSessionServiceModelStaticArray = webServiceClient.
                        saveCdpapEntries("sav_CDPAP_MSCChecklistEntry_Mobile", params);
            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                e.printStackTrace();
                aryCDPAPSessionServiceModelStaticArray = null;
            }
            if (aryCDPAPSessionServiceModelStaticArray != null && !aryCDPAPSessionServiceModelStaticArray.isEmpty()) {
                db.deleteSavedCDPAPXml();
            } else {
                lastSuccess = true;
                failureCount++;
            }
        }

        // The client-log upload has three outcomes. A null summary with visits replaces the local
        // client log and saves those visits as caseload clients; a null summary with no visits
        // changes nothing and is not a failure; a summary named Success clears the log and then
        // reloads the caseload for this service group from the server.
        if (clientLogXML != null) {
            VisitBundle visitBundle = null;
            requestParams = new LinkedHashMap<String, String>();
            requestParams.put("pXML", clientLogXML);
            try {
                visitBundle = webServiceClient.
                        saveBusClientLog("Sav_scl_OfflineData_BusClientLog", requestParams, userProfile);
            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                visitBundle = null;
            }
            if (visitBundle != null && visitBundle.summary == null) {
                if (visitBundle.visits.size() > 0) {
                    clientLogSaved = true;
                    db.clearClientLogData();
                    db.saveCaseloadClients(visitBundle.visits, serviceGroupId, true);
                } else {
                    //NO DATA TO SAVE
                }
            } else if (visitBundle != null && visitBundle.summary.name.equals("Success")) {
                clientLogSaved = true;
                //SUCCESS - SYNC CLIENT DATA AND UPDATE BASE TABLES
                db.clearClientLogData();
                requestParams = new LinkedHashMap<String, String>();
                requestParams.put("pClientServiceGroupID", String.valueOf(serviceGroupId));
                Bundle3 caseload = null;
                try {
                    // A failed caseload fetch is swallowed and not added to failureCount, so the
                    // local caseload stays as it was after clearClientLogData and the run can
                    // still count as clean.
                    caseload = webServiceClient.getCaseload("get_scl_Caseload_ClientServiceGroupID", requestParams, context);
                } catch (Exception ex) {

                }
                if (caseload != null) {
                    db.saveCaseloadClients(caseload.entries, serviceGroupId, true);
                    db.saveCaseloadDetails(caseload.extras, serviceGroupId);
                }
            } else {
                lastSuccess = true;
                failureCount++;
                //FAIL
            }
        }
        // Site-therapy deletions follow the same rule as the checklist deletions: the Boolean from
        // updateDeletedTherapyEntries lands in lastSuccess, and true, or an empty or missing
        // result list, adds a failure.
        if (d_therapyxml != null) {
            requestParams = new LinkedHashMap<String, String>();
            List<ServiceResult> teserrorlist = null;
            requestParams.put("pXML", d_therapyxml);
            try {
                teserrorlist = webServiceClient.
                        deleteSiteTherapyEntries("Del_SCL_OfflineData_ClientServiceGroup_ClientSiteTherapy", requestParams, userProfile);
            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                teserrorlist = null;
            }
            if (teserrorlist != null && teserrorlist.size() > 0) {
                lastSuccess = db.updateDeletedTherapyEntries(teserrorlist);
            } else {
                lastSuccess = true;
            }
            if (lastSuccess) {
                failureCount++;
            }
        }
        // The concatenation sits inside the try, so an exception while building the payload is
        // counted the same way as a failed call.
        if (addNotEligibleServiceSessionModelstaticArray != null && !addNotEligibleServiceSessionModelstaticArray.isEmpty()) {
            ServiceResult validationSave = null;
            String aryNotEligibleStaticArray = "";
            try {
                for (NotEligibleSaveXML notEligibleServiceSessionModel : addNotEligibleServiceSessionModelstaticArray) {
                    aryNotEligibleStaticArray += notEligibleServiceSessionModel.getInputXML();
                }
                String pXMl = "<SavCovidTelehealthFacetoFaceList>" + aryNotEligibleStaticArray + "</SavCovidTelehealthFacetoFaceList>";
                requestParams = new LinkedHashMap<String, String>();
                requestParams.put("pXML", pXMl);
                validationSave = webServiceClient.
                        saveCovidNotes("sav_CovidTelehealthFacetoFace_Mobile", requestParams);
            } catch (Exception e) {
                lastSuccess = true;
                failureCount++;
                e.printStackTrace();
                validationSave = null;
            }
            // Success is a case-insensitive match on the returned name, so Success or SUCCESS both
            // delete all saved not-eligible XML; anything else, including a null result after an
            // exception, adds another failure.
            if (validationSave != null && validationSave.name.toUpperCase().equals("SUCCESS")) {
                db.deleteNotEligibleSaveXml();
            } else {
                lastSuccess = true;
                failureCount++;
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The dialog exists only if onPreExecute found a current activity.
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
        // Any failure triggers one retry: with retryCount at 0 a new task with the same context
        // and group ID is started and the counter goes to 1; if that retry also fails, the counter
        // resets to 0 and running is cleared. The screen refresh below happens only after a run
        // with no failures.
        if (failureCount > 0) {
            lastSuccess = false;
            if (retryCount < 1) {
                retryCount++; //INCREMENR RETRY
                new SyncTask2(context, serviceGroupId).execute();
            } else {
                retryCount = 0; //REST RETRY
                running = false; //SET SYNCING FALSE
            }
        } else {
            // The current activity is cast to ServiceEntryEditActivity; on any other screen the
            // cast throws and the empty catch skips the update. For every returned entry whose
            // projectId matches the screen's service ID, the fragment on the current page receives
            // the entry's total as its entry ID and redraws.
            if (lastOfflineResult != null) {
                try {
                    ServiceEntryEditActivity act = (ServiceEntryEditActivity) globalData.currentActivity;
                    int serviceId = act.getHpServiceId();
                    for (int i = 0; i < lastOfflineResult.entries.size(); i++) {
                        if (lastOfflineResult.entries.get(i).projectId == serviceId) {
                            ((app.serviceentry.ServiceEntryFragment) act.fragments.get(act.currentPage())).setEntryId(lastOfflineResult.entries.get(i).total);
                            ((app.serviceentry.ServiceEntryFragment) act.fragments.get(act.currentPage())).refreshEntryView(false);
                        }
                    }
                } catch (Exception ex) {

                }
            }
            // The current screen is matched by simple class name and only the first matching
            // branch runs. The session screen restarts itself with its own intent; the children,
            // activity-performed and service-option screens are told their data changed; the
            // TORVANIX and SOAP screens are touched only when their step saved data in this run.
            if (globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("SessionActivity")) {
                try {
                    SessionActivity home = (SessionActivity) globalData.currentActivity;
                    if (home != null) {
                        globalData.currentActivity.startActivity(globalData.currentActivity.getIntent());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else if(globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("ChildrenProgamServiceListActivity")) {
                try
                {
                    ChildrenProgamServiceListActivity home= (ChildrenProgamServiceListActivity) globalData.currentActivity;
                    if(home!=null){
                        home.onDataRefreshed(globalData.getCallSession(), null);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("ActivityPerformedActivity")) {
                try
                {
                    ActivityPerformedActivity home= (ActivityPerformedActivity) globalData.currentActivity;
                    if(home!=null){
                        home.onDataRefreshed(globalData.getCallSession(), null);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("ServiceOptionActivity")) {
                try
                {
                    ServiceOptionActivity home= (ServiceOptionActivity) globalData.currentActivity;
                    if(home!=null){
                        home.onRelatedServicesSaved(null, null);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(torvanixSaved && globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("TORVANIXServiceListActivity")) {
                try
                {
                    TORVANIXServiceListActivity home= (TORVANIXServiceListActivity) globalData.currentActivity;
                    if(home!=null){
                       home.syncServiceIds();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(torvanixSaved && globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("TORVANIXServiceDetailActivity")) {
                try
                {
                    TORVANIXServiceDetailActivity home= (TORVANIXServiceDetailActivity) globalData.currentActivity;
                    if(home!=null){
                        home.syncedOnline = true;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(soapSaved && globalData.currentActivity != null && globalData.currentActivity.getClass().getSimpleName().equals("TaldaZaServiceEntryActivity")) {
                try
                {
                    TaldaZaServiceEntryActivity home= (TaldaZaServiceEntryActivity) globalData.currentActivity;
                    if(home!=null){
                       home.refreshCurrentEntry();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // A clean run ends the chain: both counters return to zero and running is cleared.
            failureCount = 0;
            retryCount = 0;
            running = false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown over the activity GlobalData marks as current, is not indeterminate
        // and cannot be cancelled by the user; with no current activity the sync runs without one.
        Activity activity = globalData.currentActivity;

        // Cleared before the background work so onPostExecute only sees a result produced by this
        // run.
        lastOfflineResult = null;
        if (activity != null) {
            progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
        }
    }

}
