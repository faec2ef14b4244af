/*
 * Unless isBackground is set, shows a progress dialog that cannot be cancelled. It then deletes
 * each table of pending uploads in turn off the main thread and dismisses the dialog when done.
 * The deletions run in a fixed order inside one try block, and nothing is reported back to the
 * caller.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.db.AppDatabaseHelper;

/**
 * "Clear data" of the pending-sync dialog: discards every record still waiting on this device to be
 * sent, so the login can go on without uploading it.
 */
public class UnsyncedDeleteTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    /**
     * A boxed Boolean that onPreExecute unboxes, so callers must pass true or false, not null.
     */
    private final Boolean isBackground;
    private ProgressDialog progressDialog;

    public UnsyncedDeleteTask(Activity activity, Boolean isBackground) {
        this.activity = activity;
        this.isBackground = isBackground;
    }

    @Override
    protected void onPreExecute() {
        if (!isBackground) {
            // Indeterminate and not cancelable, so the user cannot leave the screen through the
            // dialog before the deletions finish.
            progressDialog = ProgressDialog.show(activity, null, "Clearing data...", true, false);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The first exception skips every later deletion and is only printed, so tables after the
        // failing one keep their records.
        try {
            // Opened on the application context so the helper does not hold the activity.
            AppDatabaseHelper db = new AppDatabaseHelper(activity.getApplicationContext(), 74);
            db.deleteCdpapEntries();
            db.deleteCovidNotes();
            db.deleteTorvanixServices();
            db.deleteSoapNotes();
            db.deleteBusClientLogs();
            db.deleteBusLogs();
            db.deleteBusPickups();
            db.deleteMonthlySummaryApproval();
            db.deleteDocumentSignQueue();
            db.deleteSempBusClientLogs();
            db.deleteSempMonthlySummaries();
            db.deleteSempSignatures();
            db.deleteMeetings();
            db.deleteMeetingSignQueue();
            db.deleteMeetingDeletions();
            db.deleteSignatures();
            db.deleteMscMonthlySummaryDates();
            db.deleteMscNotes();
            db.deleteMscNoteDeletions();
            db.deleteMscSignQueue();
            db.deleteAllergySaves();
            db.deleteAllergyDeletions();
            db.deleteVitalSaves();
            db.deleteGlucoseSaves();
            db.deleteCholesterolSaves();
            db.deleteSeizureSaves();
            db.deleteMapSaves();
            db.deleteMapDeletions();
            db.deleteIncidentApprovals();
            db.deletePomsApprovals();
            db.deleteFobCdpapEntries();
            db.deleteFobServiceEntries();
            db.deleteAuditLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // progressDialog stays null in background mode; the isShowing check also skips a dialog
        // already closed with the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
