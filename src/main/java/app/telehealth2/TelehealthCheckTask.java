/*
 * Asks the server for telehealth app details while a progress dialog covers the screen, then
 * reports to the listener. onPreExecute shows the dialog, and doInBackground sends the caller's
 * XML under pXML to get_ICM_TelehealthServerPath_Mobile and keeps the parsed details in a field.
 * onPostExecute closes the dialog and calls onError with the exception text or onSuccess with
 * those details.
 */
package app.telehealth2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.TelehealthAppDetails;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import app.listener.AppInstallListener;

public class TelehealthCheckTask extends AsyncTask<String, Void, String> {
    private Context context;
    private AppInstallListener listener;
    private ProgressDialog progressDialog;

    private TelehealthAppDetails appDetails;

    public TelehealthCheckTask(Context context, AppInstallListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so it stays until onPostExecute dismisses it; context must be able to
        // show a dialog.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser responseParser = new ResponseParser(context);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // execute must receive the request XML as its first argument. This read sits outside the
        // try, so calling execute with no arguments never reaches onError.
        linkedHashMap.put("pXML", strings[0]);

        try {
            appDetails = responseParser.getTelehealthAppDetails("get_ICM_TelehealthServerPath_Mobile", linkedHashMap, context);
            return null;
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (s != null) {
            listener.onError(s);
        } else {
            listener.onSuccess(appDetails);
        }
    }
}
