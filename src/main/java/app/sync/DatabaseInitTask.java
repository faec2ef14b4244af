/*
 * Clears the incident tables off the main thread: doInBackground builds an AppDatabaseHelper with
 * 74, as UploadIncidentsTask does, calls clearIncidentTables and prints any exception.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

import app.db.AppDatabaseHelper;

public class DatabaseInitTask extends AsyncTask<Void, Void, Void> {
    private AppDatabaseHelper db;
    private Context context;

    public DatabaseInitTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            this.db = new AppDatabaseHelper(this.context, 74);
            db.clearIncidentTables();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
