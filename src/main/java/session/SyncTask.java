/*
 * Runs as an AsyncTask in three steps. onPreExecute shows a blocking progress dialog.
 * doInBackground asks the service for the first agency's current data and saves its URL and agency
 * row. onPostExecute dismisses the dialog. The dialog field is the only state shared between those
 * steps. Any exception becomes the returned error string, and the listener is called on every
 * outcome, so the caller always goes on to the upload.
 */
package session;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbeno.android.digitalagency.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.db.AppDatabaseHelper;
import app.model.Agency;
import app.net.ResponseParser;
import app.sync.AppPreferences;

/**
 * Before pending offline data is uploaded at sign-in: looks up the stored agency's service again
 * (get_WebServiceURL) and stores its current service URL, so the upload goes to the agency's server; then tells
 * the listener. When the lookup fails the stored URL is kept.
 */
public class SyncTask extends AsyncTask<Void, Void, String> {
    private final List<Agency> agencies;
    private final Context context;
    private final SyncListener2 listener;
    private ProgressDialog progressDialog;

    public interface SyncListener2 {
        /** The agency's service URL is stored: the pending data can be uploaded. */
        void onDataSynced();
    }

    public SyncTask(List<Agency> agencies, Context context, SyncListener2 listener) {
        this.agencies = agencies;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is not cancelable, so the user cannot leave before the listener runs.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // With nothing to look up, returning null skips the error log and still reaches the
        // listener.
        if (agencies == null || agencies.isEmpty()) return null;
        Agency stored = agencies.get(0);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Locale.US keeps the upper-casing independent of the device language.
        params.put("AgencyCode", stored.agencyCode.toUpperCase(Locale.US));
        try {
            Agency current = new ResponseParser(context).loadAgencyInfo("get_WebServiceURL", params, context.getApplicationContext());
            // If the service returns no agency or no URL, return without an error so the stored
            // URL stays in use.
            if (current == null || current.url == null) return null;
            new AppPreferences(context).saveServiceUrl(current.url);
            // The refreshed row keeps the stored username and state before it is saved.
            current.username = stored.username;
            current.state = stored.state;
            AppDatabaseHelper db = new AppDatabaseHelper(context.getApplicationContext(), 74);
            long id = db.saveAgency(current);
            // Only a positive row id is made the selected agency.
            if (id > 0) db.setSelectedAgency((int) id);
            return null;
        } catch (Exception e) {
            // An exception without a message also returns null here, so onPostExecute then logs
            // nothing.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (error != null) {
            Log.e("SyncTask", "agency service not refreshed: " + error);
        }
        listener.onDataSynced();
    }
}
