/*
 * Fetches offline data for one client service group through the "get_scl_OfflineData" call, saves
 * each part of the returned catalog into the local database and reports back through
 * ActivityCallback2. A blocking progress dialog is shown as soon as the task is constructed and is
 * dismissed after the background work. The group ID must be the first argument to execute(). A
 * failure is kept as a message and shown as an alert when the network is up; otherwise the
 * callback receives the sync target and an optional daily note type.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.digitalagency.R;

import callback.ActivityCallback2;
import app.db.AppDatabaseHelper;
import app.model.Catalog;
import app.model.CallSession;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class OfflineDataSyncTask extends AsyncTask<Integer, Void, Void> {
    private ProgressDialog progressDialog;
    private Context context;
    private boolean notifyEnabled;
    private String dailyNoteType;
    private String errorMessage = null;
    private CallSession syncTarget;
    private ActivityCallback2 callback;
    private boolean includeDailyNotes;

    /**
     * Construct this on the UI thread, because the dialog is shown here and not in onPreExecute.
     */
    public OfflineDataSyncTask(Context context, ActivityCallback2 callback, CallSession syncTarget, boolean includeDailyNotes) {
        this.context = context;
        this.callback = callback;
        this.syncTarget = syncTarget;
        this.notifyEnabled = true;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
        this.includeDailyNotes = includeDailyNotes;
    }

    @Override
    protected Void doInBackground(Integer... integers) {
        ResponseParser parser = new ResponseParser(context);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // integers[0] is required, and this line sits outside the try block, so an empty argument
        // list throws ArrayIndexOutOfBoundsException here.
        params.put("pClientServiceGroupID", String.valueOf(integers[0]));

        try {
            Catalog catalog = parser.parseServiceData("get_scl_OfflineData", params, context);

            // Save to local DB
            AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
            // Every save is keyed by the same group ID. An exception in any of them skips the
            // rest, while the saves already done stay written.
            db.saveServiceClientStartStopOffline(catalog.groups,        integers[0], true);
            db.saveServiceDurations(catalog.choices,                    integers[0]);
            // Deleting before inserting replaces this group's services rather than adding to them.
            db.deleteServices(integers[0]);
            db.insertServices(catalog.rules,                            integers[0]);
            db.saveServiceEntries(catalog.schedules,                    integers[0], true);
            db.saveChecklistServiceDates(catalog.alerts,                integers[0]);
            db.saveChecklistDetails(catalog.events,                     integers[0], true);
            db.saveChecklistEntries(catalog.notes,                      integers[0], true);
            db.saveServicePhotos(catalog.reminders,                     integers[0], catalog.codes);
            db.saveAllowableServiceList(catalog.primaryChoices,         integers[0]);
            db.replaceAllowableServices(catalog.secondaryChoices,       integers[0]);
            db.saveServiceParents(catalog.options,                      integers[0]);
            db.saveCdpapServices(catalog.services,                      integers[0]);
            db.saveCdpapSessionServices(catalog.sessions,                     integers[0]);
            db.savePeriodicSupports(catalog.entries2,                   integers[0]);
            // Labels are replaced only when the response has some, so an empty or missing list
            // leaves the stored labels in place.
            if (catalog.labels != null && !catalog.labels.isEmpty()) db.replaceDynamicServiceLabels(catalog.labels, integers[0]);
            db.saveServiceLocations(catalog.forms,                      integers[0]);
            db.replaceIndividualResponses(catalog.responses,            integers[0]);

            if (includeDailyNotes) {
                if (catalog.noteTypes != null) {
                    db.saveDailyNoteTypes(catalog.noteTypes, integers[0]);
                    // When several note types carry a value, the last non-empty one wins.
                    for (IndividualDailyNoteType val : catalog.noteTypes) {
                        if (val.getDailyNoteType() != null && !val.getDailyNoteType().isEmpty())
                            dailyNoteType = val.getDailyNoteType();
                    }
                }
            }

        } catch (Exception ex) {
            // onPostExecute reads this message to choose between an alert and the callback.
            errorMessage = ex.getMessage();
            ex.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try{
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The alert needs context to be an Activity. When there is an error but no network, no
            // alert appears and the callback runs instead.
            if (errorMessage != null && new AppUtils().isNetworkAvailable(context)){
                Activity activity = (Activity)context;
                new AppUtils().showAlert(activity,errorMessage);
            }

            else{
                if (notifyEnabled){
                    // Callers that did not ask for daily notes always get null here.
                    if(!includeDailyNotes)
                        dailyNoteType = null;
                    callback.onOfflineDataLoaded(syncTarget,dailyNoteType);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
