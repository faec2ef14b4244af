/*
 * Sends the locally queued notes to the server in one sav_MSC_MSCNotes request from a background
 * thread, then updates the local store from the reply. On a non-null reply, doInBackground first
 * calls deleteMscNotes, then passes each returned id pair to updateMscNoteId, then saves any
 * returned attendees. onPostExecute passes the returned ids to the list screen. The static
 * isRunning flag goes up when a task is built and down when it finishes.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.db.AppDatabaseHelper;
import app.model.Address3;
import app.model.Profile4;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

/**
 * Sends the MSC notes queued by the add-note screen (sav_MSC_MSCNotes) and renumbers the local
 * notes from their offline ids (MappingID) to the server's MSCNotesID.
 */
public class MscNoteUploadTask extends AsyncTask<Void, Void, Profile4> {
    /**
     * Shared by all tasks. It stays true from construction until onPostExecute, which also runs
     * when doInBackground returns null.
     */
    public static boolean isRunning = false;
    private final Context context;
    private final Activity activity;

    public MscNoteUploadTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        isRunning = true;
    }

    @Override
    protected Profile4 doInBackground(Void... params) {
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
            Address3 pending = db.getMscSyncData();
            // When nothing is queued, the method returns null before any request, so the local
            // store is left as it is.
            if (pending.state == null || pending.state.isEmpty()) return null;
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
            requestParams.put("pXML", "<MSCNotesList>" + pending.state + "</MSCNotesList>");
            // The application context must be GlobalData. Otherwise the cast throws, the catch
            // returns null and nothing is sent or changed.
            Profile4 result = new ResponseParser(context).getMscSummaryWithInput("sav_MSC_MSCNotes",
                    requestParams, ((com.talbeno.android.global.GlobalData) context.getApplicationContext()).getUserSession());
            if (result != null) {
                db.deleteMscNotes();
                if (result.tags != null) {
                    for (int i = 0; i < result.tags.size(); i++) {
                        // Each tag's min and max are passed in that order. The same max values go
                        // to the list screen in onPostExecute.
                        db.updateMscNoteId(result.tags.get(i).min, result.tags.get(i).max, 1);
                    }
                }
                if (result.entries != null) db.saveMscNoteAttendees(result.entries);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Profile4 result) {
        isRunning = false;
        if (result != null && result.tags != null && activity instanceof com.talbeno.android.msc_note.MSCListActivity) {
            com.talbeno.android.msc_note.MSCListActivity list = (com.talbeno.android.msc_note.MSCListActivity) activity;
            for (int i = 0; i < result.tags.size(); i++) list.noteIds.add(result.tags.get(i).max);
        }
    }
}
