/*
 * Uploads locally queued incident changes in the background and moves any open incident screen
 * over to the ids in the response. doInBackground loads three queues from the database: save
 * requests, a delete request and a status submission. It posts each save request, stores the
 * returned incident data locally and updates the current detail, list or individual screen, then
 * sends the delete and status requests. onPreExecute and onPostExecute bracket this with a
 * progress dialog, and when every queue was emptied the current activity is restarted from its own
 * intent.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.db.AppDatabaseHelper;
import app.model.Document2;
import app.model.ScheduleEntry2;
import app.model.ServiceResult;
import app.model.Span;
import app.model.TagGroup2;
import app.model.UserProfile;
import app.net.ResponseParser;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.incidents.IncidentDetailActivity;
import com.talbeno.android.incidents.IncidentIndividualActivity;
import com.talbeno.android.incidents.IncidentListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UploadIncidentsTask extends AsyncTask<Integer, Void, String> {

    public Activity activity = null;
    /**
     * This static flag is set true by every constructor and false by every onPostExecute, so when
     * two tasks overlap, the first to finish lowers it.
     */
    public static Boolean uploadInProgress = false;
    /**
     * Set true only when all three queues were emptied and no individual screen is open.
     * onPostExecute then restarts the activity.
     */
    private Boolean allDone = false;
    private GlobalData globalData = null;
    private ProgressDialog progressDialog = null;
    private AppDatabaseHelper db;
    private Context context;
    private LinkedHashMap<String, String> params;
    private ResponseParser service = null;
    private IncidentDetailActivity detailActivity = null;
    private IncidentListActivity listActivity = null;
    private IncidentIndividualActivity individualActivity = null;
    private Document2 response = null;
    private Span incidentResult = null;
    private ScheduleEntry2 incidentDetail = null;

    public UploadIncidentsTask(Context context) {
        uploadInProgress = true;
        this.context = context;
        this.service = new ResponseParser(context);
        this.globalData = (GlobalData) context.getApplicationContext();
        // Holds the activity that was current at construction. The casts in doInBackground, the
        // progress dialog and the restart all use this one reference.
        this.activity = this.globalData.currentActivity;
    }

    @Override
    protected String doInBackground(Integer... integers) {

        TagGroup2 incidentResults = null;
        String statusSubmitXml = null;

        ArrayList<String> xmlRequests = null;
        String deleteXml = null;
        ServiceResult mRsltMsg = null;

        this.db = new AppDatabaseHelper(this.context, 74);
        // The bundle carries the save requests in tags, the delete request in title and the status
        // submission in description. Each of the three is checked for null before use.
        incidentResults = db.loadIncidentXmlBundle();
        xmlRequests = incidentResults.tags;
        deleteXml = incidentResults.title;
        statusSubmitXml = incidentResults.description;

        UserProfile profile = globalData.getUserProfile();
        // When GlobalData has no profile, the service key is loaded through AppUtils instead.
        if (profile == null) {
            profile = new AppUtils().loadServiceKey(this.context);
        }
        if (xmlRequests != null) {
            try {
                if (this.activity != null) {

                    // A cast to the wrong screen type throws ClassCastException, which is caught
                    // and leaves that field null. Each field is therefore set only when the
                    // activity is of that type.
                    try {
                        detailActivity = (IncidentDetailActivity) activity;
                    } catch (Exception e) {
                        detailActivity = null;
                        e.printStackTrace();
                    }
                    try {
                        listActivity = (IncidentListActivity) activity;
                    } catch (Exception ex) {
                        listActivity = null;
                    }
                    try {
                        individualActivity = (IncidentIndividualActivity) activity;
                    } catch (Exception ex) {
                        individualActivity = null;
                    }
                }

                // The size is reread on every pass because successfully saved requests are removed
                // from the list inside the loop.
                for (int i = 0; i < xmlRequests.size(); i++) {
                    params = new LinkedHashMap<>();
                    params.put("pXML", xmlRequests.get(i));
                    // Each request is sent on its own as the pXML parameter. The response carries
                    // the saved incident, its individuals and the related lists.
                    this.response = service.parseIncidentReport("sav_Incidents_Mobile", params, app.model.UserSession.of(profile));
                    if (response != null && response.header != null) {
                        // startOffset is the id matched on the screens below, and endOffset is the
                        // id that replaces it. startLabel and endLabel are passed on as the Status
                        // and IncidentNo extras.
                        this.incidentResult = response.settings;
                        // Local rows under the old id are deleted first, and the returned data is
                        // then stored under header.incidentId.
                        db.deleteIncidentRecords(incidentResult.startOffset, incidentResult.endOffset, 1);
                        // A summary row built from the result is saved last, through a second
                        // saveIncident call made after the full header has been stored.
                        this.incidentDetail = new ScheduleEntry2();
                        this.incidentDetail.sequence = incidentResult.endOffset;
                        // The header is checked before any local record is deleted, so a response
                        // without one leaves the request queued for the next run.
                        this.incidentDetail.place = response.header != null ? response.header.firstName + " " + response.header.lastName : "";
                        this.incidentDetail.category = incidentResult.startLabel;
                        this.incidentDetail.note = incidentResult.endLabel;
                        this.incidentDetail.minutes = 0;
                        db.deleteIncidentSaveXml(incidentResult.endOffset);
                        db.saveIncidentInvolvements(response.items, response.header.incidentId);
                        db.replaceIncidentFactors(response.summary.items, response.header.incidentId);
                        db.saveContributingFactors(response.summary.archivedItems, response.header.incidentId);
                        db.saveIncident(response.header, response.header.incidentId);
                        db.saveIncidentIndividuals(response.entries, response.header.incidentId, true);
                        // For each individual, its year and month fields are passed as the keys
                        // for its protections, injuries and medication lists.
                        if (response.entries != null) {
                            for (int rec = 0; rec < response.entries.size(); rec++) {
                                db.saveImmediateProtections(response.entries.get(rec).interventions, response.entries.get(rec).year, response.entries.get(rec).month, true);
                                db.saveIncidentInjuries(response.entries.get(rec).goals, response.entries.get(rec).year, response.entries.get(rec).month, true);
                                db.saveMedicationRegimens(response.entries.get(rec).responses, response.entries.get(rec).year, response.entries.get(rec).month);
                            }
                        }
                        db.saveIncident(this.incidentDetail, response.header.incidentId);
                        // Removing the sent request and stepping i back keeps the next request at
                        // the same index. Example: with three requests and the first sent, index 0
                        // now holds the former second one. Requests left in the list are the ones
                        // not yet saved.
                        xmlRequests.remove(i);
                        i--;
                    }

                    // Runs even when response was null, so incidentResult may still hold the
                    // previous request's result; while it is null the screens are left as they are.
                    if (detailActivity != null && incidentResult != null) {

                        if (incidentResult.startOffset == detailActivity.incidentInfo.header.incidentId && detailActivity.incidentInfo.header.pending == 1) {
                            detailActivity.incidentInfo.header.incidentId = incidentResult.endOffset;
                            detailActivity.incidentInfo.header.pending = 0;
                        }
                        if (incidentResult.startOffset == detailActivity.incidentRecord2.sequence && detailActivity.incidentRecord2.minutes == 1) {
                            detailActivity.incidentRecord2.sequence = incidentResult.endOffset;
                            detailActivity.incidentRecord2.minutes = 0;
                        }
                        // These extras are rewritten whenever a result exists, even if neither id
                        // matched. The intent reused by the restart in onPostExecute therefore
                        // carries the new id.
                        detailActivity.setIntent(detailActivity.getIntent().putExtra("IsNew", false));
                        detailActivity.setIntent(detailActivity.getIntent().putExtra("IncidentId", incidentResult.endOffset));
                        detailActivity.setIntent(detailActivity.getIntent().putExtra("SynID", 0));
                        detailActivity.setIntent(detailActivity.getIntent().putExtra("IncidentNo", incidentResult.endLabel));
                        detailActivity.setIntent(detailActivity.getIntent().putExtra("Status", incidentResult.startLabel));

                    }
                    if (listActivity != null && incidentResult != null) {
                        // Every list row still holding the old id takes the new one and has its
                        // minutes field cleared to 0.
                        for (int y = 0; y < listActivity.incidents.size(); y++) {
                            if (incidentResult.startOffset == listActivity.incidents.get(y).sequence) {
                                listActivity.incidents.get(y).sequence = incidentResult.endOffset;
                                listActivity.incidents.get(y).minutes = 0;
                            }
                        }
                    }
                    if (individualActivity != null && incidentResult != null) {

                        // With an individual record open, that record's year field is compared
                        // with the old id; otherwise the screen's incidentId is compared. A match
                        // returns RESULT_OK with the new id and labels and closes the screen.
                        if (individualActivity.individualDetail != null) {
                            if (incidentResult.startOffset == individualActivity.individualDetail.year) {
                                Intent data = new Intent();
                                data.putExtra("IsUpdate", false);
                                data.putExtra("IncidentID", incidentResult.endOffset);
                                data.putExtra("IncidentNo", incidentResult.endLabel);
                                data.putExtra("Status", incidentResult.startLabel);
                                individualActivity.setResult(Activity.RESULT_OK, data);
                                individualActivity.finish();
                            }
                        } else {
                            if (incidentResult.startOffset == individualActivity.incidentId) {
                                Intent data = new Intent();
                                data.putExtra("IsUpdate", false);
                                data.putExtra("IncidentID", incidentResult.endOffset);
                                data.putExtra("IncidentNo", incidentResult.endLabel);
                                data.putExtra("Status", incidentResult.startLabel);
                                individualActivity.setResult(Activity.RESULT_OK, data);
                                individualActivity.finish();
                            }
                        }

                    }
                }
            } catch (Exception ex) {
                // Any exception ends the loop with the unsent requests still queued. If the
                // exception has no message, the call here throws and the task returns at once
                // without sending the delete or status requests. Otherwise it carries on to them.
                try {
                    ex.getMessage().toString();
                } catch (Exception ec) {
                    ec.printStackTrace();
                    return null;
                }
            }
        }
        try {
            // The delete request is cleared locally only on a Success reply. deleteXml is then set
            // to null so the completion check below treats it as done.
            if (deleteXml != null) {
                params = new LinkedHashMap<>();
                params.put("pXML", deleteXml);
                try {
                    // Unlike the save calls above, this passes the profile itself rather than a
                    // UserSession built from it.
                    mRsltMsg = service.getStatusResult("del_Incidents_Details_Mobile", params, profile);
                    if (mRsltMsg != null && mRsltMsg.name.equals("Success")) {
                        db.deleteIncidentsXml();
                        deleteXml = null;
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            // Status submissions follow the same pattern, clearing the local queue and the
            // variable only on Success.
            if (statusSubmitXml != null) {
                params = new LinkedHashMap<>();
                params.put("pXML", statusSubmitXml);
                try {
                    mRsltMsg = service.getStatusResult("sav_Incident_StatusProgressSubmit_Mobile", params, profile);
                    if (mRsltMsg != null && mRsltMsg.name.equals("Success")) {
                        db.clearIncidentsSubmit();
                        statusSubmitXml = null;
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }

            // An open individual screen keeps allDone false, so onPostExecute never restarts that
            // screen.
            if (deleteXml == null && statusSubmitXml == null && (xmlRequests == null || xmlRequests.size() == 0) && (individualActivity == null)) {
                allDone = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        uploadInProgress = false;
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // The restart rebuilds the current screen from its intent, including the extras rewritten
        // in doInBackground.
        if (allDone) {
            if (this.activity != null) {
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.activity != null) {
            // The dialog is shown only when there is an activity to host it. It is not
            // indeterminate and cannot be cancelled by the user.
            this.progressDialog = ProgressDialog.show(activity, "",
                    "Uploading data to server. Please wait..", false,
                    false);
        }
    }
}
