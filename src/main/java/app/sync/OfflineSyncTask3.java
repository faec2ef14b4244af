/*
 * Fetches one client service group's offline data with get_scl_OfflineData and writes its three
 * parts into the local database, each with the group id and true: groups as start/stop records,
 * schedules as service entries and notes as checklist entries. Any failure is only printed, so if
 * a later save throws, the earlier saves remain.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedHashMap;

import app.db.AppDatabaseHelper;
import app.model.Catalog;
import app.net.ResponseParser;

/**
 * Refreshes a session's offline copy (individuals, service entries, checklist) from the server in
 * the background, without a dialog; used when the server was updating during a stop.
 */
public class OfflineSyncTask3 extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final int clientServiceGroupId;

    public OfflineSyncTask3(Context context, int clientServiceGroupId) {
        this.context = context;
        this.clientServiceGroupId = clientServiceGroupId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pClientServiceGroupID", String.valueOf(clientServiceGroupId));
        try {
            Catalog catalog = new ResponseParser(context).parseServiceData("get_scl_OfflineData", params, context);
            AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
            // If parsing yields null, this field access throws and the exception is caught below,
            // so nothing is saved.
            db.saveServiceClientStartStopOffline(catalog.groups, clientServiceGroupId, true);
            db.saveServiceEntries(catalog.schedules, clientServiceGroupId, true);
            db.saveChecklistEntries(catalog.notes, clientServiceGroupId, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
