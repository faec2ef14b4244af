/*
 * Clears the locally stored POMs tables on a background thread. Any exception is printed and the
 * task simply ends, with no result or callback.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

import app.db.AppDatabaseHelper;

/**
 * Clears the locally stored POMs tables.
 */
public class OfflineDataFlushTask extends AsyncTask<Void, Void, Void> {
    private Context context = null;
    private AppDatabaseHelper localStore;

    public OfflineDataFlushTask(Context pContext) {
        this.context = pContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The helper is created inside doInBackground, so the database work stays off the main
            // thread.
            localStore = new AppDatabaseHelper(context, 74);
            localStore.clearPomsTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
