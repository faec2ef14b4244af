/*
 * doInBackground loads the service key and checks connectivity off the main thread. onPostExecute
 * then starts each offline upload on the main thread when the device is online. Each upload is
 * started only if its own static running flag is clear, so this dispatcher never starts a second
 * copy of an upload that is still going.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Starts the uploads of the data kept while offline (audit log, GPS points, bus log, monthly
 * summaries, time capture and staff activity fees, ADL responses). The service key is loaded
 * first, because every upload needs it; an upload whose previous run is still going is skipped.
 */
public class SyncDispatchTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;

    public SyncDispatchTask(Context context) {
        // Keeps the application context, so neither this task nor the uploads it hands the context
        // to hold a reference to a screen.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        AppUtils appUtils = new AppUtils();
        appUtils.loadServiceKey(context);
        // The key is loaded before the connectivity check, whatever the result, so it is in place
        // before any upload starts.
        return appUtils.isNetworkAvailable(context);
    }

    @Override
    protected void onPostExecute(Boolean online) {
        super.onPostExecute(online);
        // The uploads are started here, on the main thread, since they show their progress and
        // refresh the open screen when done.
        if (online == null || !online) return;
        // Each flag is read just before its task is created; the uploads are independent, so one
        // being busy does not stop the others.
        if (!AuditLogSyncTask.isRunning) new AuditLogSyncTask(context).execute();
        if (!MapOfflineSyncTask.running) new MapOfflineSyncTask(context).execute();
        if (!BusLogSyncTask.isRunning) new BusLogSyncTask(context).execute();
        if (!MonthlySummarySyncTask.running) new MonthlySummarySyncTask(context).execute();
        if (!StaffFeesSyncTask.running) new StaffFeesSyncTask(context, null).execute();
        if (!AdlSyncTask.syncInProgress) new AdlSyncTask(context).execute();
    }
}
