/*
 * Uploads POMs records saved offline, one request per stored XML, after first sending any queued
 * delete requests. For each record the server accepts, the local rows are rebuilt from the
 * server's reply under the id it returns. If the activity held in the global data is a POMs screen
 * showing that record, the screen is updated: its id is switched, a callback gets the rebuilt
 * data, or it finishes with a result. The queued signature records then go out in one request.
 * onPostExecute dismisses the progress dialog and restarts the detail or history screen.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.poms.POMsAddDetailActivity;
import com.talbeno.android.poms.POMsDetailActivity;
import com.talbeno.android.poms.POMsTypeDetailActivity;
import com.talbeno.android.poms.POMsTypesListActivity;
import com.talbeno.android.poms.PomsHistoryList;

import app.db.AppDatabaseHelper;
import app.model.Appointment;
import app.model.EntryBundle;
import app.model.InterviewTeamEntry;
import app.model.ServiceResult;
import app.model.Range2;
import app.model.ReportBundle;
import app.model.StatusFlags;
import app.model.UserProfile;
import app.model.Visit;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PomsUploadTask extends AsyncTask<Integer, Void, String> {
    /**
     * Set true by the constructor and cleared at the start of onPostExecute.
     */
    public static Boolean isRunning = Boolean.FALSE;
    /**
     * Captured from the global data at construction. The casts in doInBackground decide which
     * screen updates apply.
     */
    public Activity activity = null;
    private GlobalData globalData = null;
    private ResponseParser webService = null;
    private Context context = null;
    private AppDatabaseHelper localStore = null;
    private ProgressDialog progressDialog = null;
    /**
     * Reassigned on every loop pass, so it is null after a failed request and the screen updates
     * for that pass are skipped.
     */
    private ReportBundle pomsResponse = null;
    private POMsDetailActivity detailActivity = null;
    private POMsAddDetailActivity addDetailActivity = null;
    private PomsHistoryList historyList = null;
    private POMsTypesListActivity typesListActivity = null;
    private POMsTypeDetailActivity typeDetailActivity = null;
    private LinkedHashMap<String, String> requestParams;
    /**
     * Starts as an empty Intent with no component. It is replaced by the activity's own intent
     * when a shown record is uploaded, and onPostExecute uses it only when it has a component.
     */
    private Intent resultIntent = null;
    private int counter = 0;
    public PomsUploadTask(Context pContext) {
        isRunning = Boolean.TRUE;
        this.context = pContext;
        webService = new ResponseParser(pContext);
        globalData = (GlobalData) context.getApplicationContext();
        this.activity = globalData.activity;
        resultIntent = new Intent();
    }

    /**
     * Sends the queued POMs delete requests to the server and clears the local delete table on success.
     */
    private void deleteGatheredInfo() {
        LinkedHashMap<String, String> _objSDTRequestParams;
        StringBuilder _StringBuilder;
        String pomsDeleteKey = "";
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(activity, 74);
            // Each value is one queued delete request; the map's iteration order decides their
            // order in the batch.
            HashMap<String, String> pomsDeleteXmlMap = db.loadPomsDeleteXmlMap();
            if (pomsDeleteXmlMap != null && !pomsDeleteXmlMap.isEmpty()) {
                Iterator<String> iterator = pomsDeleteXmlMap.keySet().iterator();
                _StringBuilder = new StringBuilder();
                while (iterator.hasNext()) {
                    pomsDeleteKey = iterator.next();
                    _StringBuilder.append(pomsDeleteXmlMap.get(pomsDeleteKey));
                }
                pomsDeleteKey = _StringBuilder.toString();
                // The per-request wrappers are stripped and one wrapper is put back. For example,
                // two values "<DelPOMSParameterList> <x/></DelPOMSParameterList>" become
                // "<DelPOMSParameterList><x/><x/> </DelPOMSParameterList>". The opening tag is
                // removed only when it is followed by a space.
                pomsDeleteKey = pomsDeleteKey.replace("<DelPOMSParameterList> ", "");
                pomsDeleteKey = pomsDeleteKey.replace("</DelPOMSParameterList>", "");
                pomsDeleteKey = pomsDeleteKey + " ";
                pomsDeleteKey = "<DelPOMSParameterList>" + pomsDeleteKey + "</DelPOMSParameterList>";
                _objSDTRequestParams = new LinkedHashMap<>();
                _objSDTRequestParams.put("pXML", pomsDeleteKey);
                if (new ResponseParser(activity).parseReturnStatus("Del_POMS_InformationGathering_Mobile", _objSDTRequestParams).status.trim().equalsIgnoreCase("Success")) {
                    // localStore is assigned in doInBackground before this method is called.
                    localStore.clearPomsDeleteTable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies six profile fields of the latest reply into an Appointment for savePomsHistory. On an
     * exception, the partly filled object is still returned.
     */
    private Appointment buildOutcomeRecord() {
        Appointment appointment = new Appointment();
        try {
            appointment.version = pomsResponse.profile.number;
            appointment.label = pomsResponse.profile.owner;
            appointment.start = pomsResponse.profile.width;
            appointment.end = pomsResponse.profile.height;
            appointment.offset = pomsResponse.profile.depth;
            appointment.duration = pomsResponse.profile.weight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appointment;
    }

    /**
     * Adds one note per non-empty profile field, each with a fixed label, in the order Interview
     * Team, Staff, Family Member/Guardian, Other. Null and empty fields add nothing.
     */
    private void addPersonNotes() {
        try {
            if (pomsResponse.profile.firstName != null && !pomsResponse.profile.firstName.equalsIgnoreCase("")) {
                addNote(pomsResponse.profile.firstName, "Interview Team");
            }
            if (pomsResponse.profile.address != null && !pomsResponse.profile.address.equalsIgnoreCase("")) {
                addNote(pomsResponse.profile.address, "Staff");
            }
            if (pomsResponse.profile.lastName != null && !pomsResponse.profile.lastName.equalsIgnoreCase("")) {
                addNote(pomsResponse.profile.lastName, "Family Member/Guardian");
            }
            if (pomsResponse.profile.city != null && !pomsResponse.profile.city.equalsIgnoreCase("")) {
                addNote(pomsResponse.profile.city, "Other");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addNote(String pNoteValue, String pNoteLabel) {
        try {
            InterviewTeamEntry note = new InterviewTeamEntry();
            note.label = pNoteLabel;
            note.name = pNoteValue;
            notes.add(note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once per task and only appended to. It becomes the attachments of the bundle passed
     * to the add-detail screen.
     */
    private ArrayList<InterviewTeamEntry> notes = new ArrayList<>();

    private EntryBundle outcomeRecord = null;
    /**
     * Header of the last accepted reply. start is the record's local id, treated below as
     * temporary; end is the id under which its data is saved again.
     */
    private Range2 savedRecord = null;
    /**
     * Set only when the history screen is shown and neither records nor signature requests remain
     * queued.
     */
    private Boolean needsFinish = Boolean.FALSE;

    /**
     * Builds the flags from the reply's status and quantity, enabled set to true, and the saved id
     * as rank. savedRecord must already hold the current reply's header.
     */
    private StatusFlags buildAssessment() {
        StatusFlags assessment = new StatusFlags();
        try {
            assessment.status = pomsResponse.profile.status;
            assessment.level = pomsResponse.profile.quantity;
            assessment.enabled = Boolean.TRUE;
            assessment.rank = savedRecord.end;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assessment;
    }

    @Override
    protected String doInBackground(Integer... params) {
        String offlineSaveXml = null;
        ArrayList<String> recordList = null;
        ServiceResult retVal;
        // Assigned first, because deleteGatheredInfo and every later step use it.
        localStore = new AppDatabaseHelper(context, 74);
        recordList = localStore.getPomsSaveData().first;
        // Send pending delete requests first
        deleteGatheredInfo();
        UserProfile profile = globalData.getUserProfile();
        if (profile == null)
            profile = new AppUtils().loadServiceKey(context);
        if (recordList != null) {
            try {
                // A cast succeeds only when the stored activity is of that screen type. A failed
                // cast leaves the field null, so the matching update block below is skipped.
                if (activity != null) {
                    try {
                        detailActivity = (POMsDetailActivity) activity;
                    } catch (Exception e) {
                        detailActivity = null;
                        e.printStackTrace();
                    }
                    try {
                        historyList = (PomsHistoryList) activity;
                    } catch (Exception e) {
                        historyList = null;
                        e.printStackTrace();
                    }
                    try {
                        addDetailActivity = (POMsAddDetailActivity) activity;
                        // The callback is cast after the activity. If it is not implemented, the
                        // catch clears addDetailActivity, so a non-null addDetailActivity always
                        // comes with a callback.
                        addDetailCallback = (AddDetailCallback) activity;
                    } catch (Exception e) {
                        addDetailActivity = null;
                    }
                    try {
                        typesListActivity = (POMsTypesListActivity) activity;
                        typesListCallback = (TypesListCallback) activity;
                    } catch (Exception e) {
                        typesListActivity = null;
                    }
                    try {
                        typeDetailActivity = (POMsTypeDetailActivity) activity;
                    } catch (Exception e) {
                        typeDetailActivity = null;
                    }
                }
                int currentIndex = 0;
                // An accepted record is removed and the index decremented, so the increment at the
                // bottom stays on the same slot. For example, with [a, b] and a accepted, the list
                // becomes [b] and the index goes -1 then 0, which sends b next. Failed records
                // stay, so the list ends holding only failures.
                while (currentIndex < recordList.size()) {
                    requestParams = new LinkedHashMap<>();
                    offlineSaveXml = recordList.get(currentIndex);
                    requestParams.put("pXML", offlineSaveXml);

                    // A null reply counts as a failure: the record is kept and this pass makes no
                    // local changes.
                    pomsResponse = webService.parsePomsResult("sav_POMS_InformationGathering_Mobile", requestParams, profile);
                    if (pomsResponse != null) {
                        recordList.remove(currentIndex);
                        currentIndex--;

                        savedRecord = pomsResponse.header;
                        // History is removed under the local id, and the access row is updated to
                        // map the local id to the saved one.
                        localStore.deletePomsHistory(savedRecord.start);

                        localStore.updatePomsAccess(savedRecord.start, savedRecord.end, 1);

                        // The entry is deleted under the saved id before each section is written,
                        // so every table then holds only the reply's rows for it.
                        localStore.deletePomsEntry(savedRecord.end);
                        localStore.savePomsStrengths(pomsResponse.signatures, savedRecord.end);
                        localStore.replacePomsDesiredOutcomes(pomsResponse.checklists, savedRecord.end);
                        localStore.savePomsInterview(savedRecord.end, pomsResponse.profile);
                        localStore.savePomsOutcomes(pomsResponse.tasks, savedRecord.end);
                        localStore.savePomsDetails(pomsResponse.subtasks, savedRecord.end);
                        localStore.savePomsQuestions(pomsResponse.photos, savedRecord.end, true);
                        Appointment outcomeRecord = buildOutcomeRecord();
                        localStore.savePomsHistory(outcomeRecord, savedRecord.end, pomsResponse.profile.priority);

                        // Check if poms sign request is required to send to server after saving offline poms
                        if (pomsResponse != null) {
                            // Check if poms sign is already queued
                            String signApprovalXml = localStore.getSignApprovalXml(savedRecord.start);
                            if (signApprovalXml != null && !signApprovalXml.equalsIgnoreCase("")) {
                                String pNoteTitleID = "<pNoteTitleID>" + pomsResponse.profile.category + "</pNoteTitleID>";
                                String pDocumentNoteID = "<pDocumentNoteID>" + pomsResponse.profile.kind + "</pDocumentNoteID>";
                                String pOutcomeID = "<pPomsOutcomeassessedID>" + pomsResponse.profile.number + "</pPomsOutcomeassessedID>";

                                // Replace tmp data with server generated data
                                signApprovalXml = signApprovalXml.replace("<pNoteTitleID>0</pNoteTitleID>", pNoteTitleID);
                                signApprovalXml = signApprovalXml.replace("<pDocumentNoteID>0</pDocumentNoteID>", pDocumentNoteID);
                                int tmp_pomsID = savedRecord.start;
                                signApprovalXml = signApprovalXml.replace("<pPomsOutcomeassessedID>" + tmp_pomsID + "</pPomsOutcomeassessedID>", pOutcomeID);

                                // Update the queued sign xml in the local DB
                                localStore.updatePomsSignXml(signApprovalXml, savedRecord.start, pomsResponse.profile.number);
                            }
                        }
                    }

                    // After a failed upload savedRecord still holds the previous item, or null if
                    // none succeeded; the screen updates below are skipped in that case.
                    if (detailActivity != null && savedRecord != null && pomsResponse != null && savedRecord.start == detailActivity.pomsRecord.profile.number && detailActivity.pomsRecord.profile.score == 1) {
                        // getIntent returns the activity's own intent, so these extras, IsNew
                        // false and the saved POMsID, go onto it. onPostExecute restarts with
                        // them.
                        detailActivity.pomsRecord.profile = pomsResponse.profile;
                        resultIntent = new Intent();
                        resultIntent = activity.getIntent();
                        resultIntent.putExtra("IsNew", false);
                        resultIntent.putExtra("POMsID", savedRecord.end);
                    }

                    if (addDetailActivity != null && savedRecord != null &&
                            pomsResponse != null && savedRecord.start == addDetailActivity.pomsId) {
                        // The screen's id is switched to the saved id so later actions on it refer
                        // to the server record.
                        addDetailActivity.pomsId = savedRecord.end;

                        outcomeRecord = new EntryBundle();
                        outcomeRecord.activeEntries = pomsResponse.tasks;
                        outcomeRecord.pendingEntries = pomsResponse.subtasks;
                        addPersonNotes();
                        outcomeRecord.attachments = notes;
                        outcomeRecord.header = new StatusFlags();
                        outcomeRecord.header.status = pomsResponse.profile.status;
                        outcomeRecord.header.level = pomsResponse.profile.quantity;
                        outcomeRecord.header.enabled = Boolean.TRUE;
                        outcomeRecord.header.rank = savedRecord.end;

                        // Called from doInBackground, so the callback runs on the worker thread.
                        addDetailCallback.onEntryBundleReady(outcomeRecord);
                    }

                    if (typesListActivity != null && savedRecord != null && pomsResponse != null && savedRecord.start == typesListActivity.pomsId) {
                        // Same id switch as above. The list screen receives the visits and the
                        // assessment flags through its callback.
                        typesListActivity.pomsId = savedRecord.end;
                        resultIntent = new Intent();
                        resultIntent = activity.getIntent();
                        Visit visitObj = new Visit();
                        visitObj.backupSlots = pomsResponse.visits;
                        visitObj.place = buildAssessment();
                        typesListCallback.onVisitReady(visitObj);
                    }

                    if (typeDetailActivity != null && savedRecord != null &&
                            pomsResponse != null && savedRecord.start == typeDetailActivity.pomsIndex) {
                        // This screen is finished here with RESULT_OK and the visit as its result.
                        typeDetailActivity.pomsIndex = savedRecord.end;
                        resultIntent = new Intent();
                        resultIntent = activity.getIntent();
                        Visit visitObj = new Visit();
                        visitObj.backupSlots = pomsResponse.visits;
                        visitObj.place = buildAssessment();
                        resultIntent.putExtra("ActivityObj", visitObj);
                        typeDetailActivity.setResult(Activity.RESULT_OK, resultIntent);
                        typeDetailActivity.finish();
                        // Clearing the field makes onPostExecute skip dismissing the dialog that
                        // was shown over the finished screen.
                        progressDialog = null;
                    }

                    currentIndex++;
                }
            } catch (Exception e) {
                // An exception with a message falls through to the signature upload; one without a
                // message returns here and skips it.
                try {
                    // Throws when the exception carries no message
                    e.getMessage().toString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }

        // Upload 'sign_poms..' records and respond to completion of the sync event
        try {
            String signQueueXml = localStore.getPomsSignQueueXml();
            if (signQueueXml != null) {
                // Finish activity in Onpostexecute
                try {
                    // Cast again here because the earlier casts run only when saved records exist
                    // and the activity is set.
                    historyList = (PomsHistoryList) activity;
                } catch (Exception e) {
                    historyList = null;
                    e.printStackTrace();
                }
                requestParams = new LinkedHashMap<>();
                requestParams.put("pXML", signQueueXml);
                try {
                    retVal = webService.getStatusResult("sav_DocumentSignQueue_POMS_Mobile", requestParams, profile);
                    // Setting signQueueXml to null after success is what allows needsFinish below.
                    if (retVal != null && retVal.status.equals("Success")) {
                        localStore.clearPomsSignApprovals();
                        signQueueXml = null;
                    }
                } catch (Exception e) {
                    String excMsg = e.getMessage().toString();
                }
            }
            // recordList is null when nothing was stored, or empty when every record was accepted.
            // Either way the history screen is restarted.
            if (signQueueXml == null && (recordList == null || recordList.size() == 0)) {
                if (historyList != null)
                    needsFinish = Boolean.TRUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Cleared first, so the flag drops even if the restart below throws.
            isRunning = Boolean.FALSE;
            // Close progress dialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Restart the calling activity so it shows the synced data
            if (detailActivity != null) {
                // Restarts the detail screen, using resultIntent, which carries the server POMs id
                // when this record was the one shown.
                activity.finish();
                // With no shown record uploaded, resultIntent is still the empty constructor
                // Intent with no component, and the activity's own intent is used.
                activity.startActivity(resultIntent.getComponent() != null ? resultIntent : activity.getIntent());
            }
            // Restarts the history screen so it lists the synced records.
            if (needsFinish && activity != null) {
                activity.finish();
                activity.startActivity(activity.getIntent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            // Non-cancelable; dismissed in onPostExecute unless a finished type-detail screen
            // cleared it.
            progressDialog = ProgressDialog.show(activity, "", "Uploading data to server. Please wait..", false, false);
        }
    }

    /**
     * Implemented by the add-detail screen and reached through the cast in doInBackground.
     */
    public interface AddDetailCallback {
        void onEntryBundleReady(EntryBundle pData);
    }

    private AddDetailCallback addDetailCallback;

    public interface TypesListCallback {
        void onVisitReady(Visit pData);
    }

    private TypesListCallback typesListCallback;
}
