/*
 * Sends an XML payload to the server in the background and passes the outcome to a SaveCallback on
 * the UI thread. onPreExecute resets entry and shows a progress dialog that cannot be cancelled.
 * doInBackground wraps the first execute argument as the "pXML" parameter and has FobService parse
 * the reply into entry. onPostExecute closes the dialog, then either shows the exception message
 * in an alert or checks the return message on entry. The constructor casts the context to
 * Activity, so it must be one.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.FOBEntry;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import app.net.FobService;

import java.util.LinkedHashMap;

public class SaveServiceTask extends AsyncTask<String, Void, String> {

    private Context context;
    private Activity activity;
    private SaveCallback callback;
    FOBEntry entry;
    ProgressDialog progressDialog;

    public SaveServiceTask(Context context, SaveCallback callback) {
        this.context = context;
        this.activity = (Activity) context;
        this.callback = callback;
    }

    /**
     * onSaveError gets the server's message, or "Some error occurred" when a FAIL status comes
     * with an empty or null message.
     */
    public interface SaveCallback {
        void onSaved(FOBEntry jobRecord);
        void onSaveError(String error);
    }

    @Override
    protected String doInBackground(String... values) {
        try {
            String xml = values[0];
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("pXML", xml);

            FobService webService = new FobService(context);
            entry = webService.parseFobEntry("sav_FOB_ClientServiceGroup_Mobile", param, context);
        } catch (Exception e) {
            e.printStackTrace();
            // A non-null return marks failure. An exception with no message falls back to
            // toString, so the value passed on is never null.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String erroMsg) {
        super.onPostExecute(erroMsg);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (erroMsg != null) {
            // An exception is shown as an alert here, and neither callback runs.
            new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), erroMsg);
        } else {
            // The status is compared with "FAIL" ignoring case, so "fail" counts as a failure. Any
            // other status, or a missing return message, is treated as saved.
            if (entry.getReturnMessage() != null && entry.getReturnMessage().status.toUpperCase().equalsIgnoreCase("FAIL")) {
                if (entry.getReturnMessage().message != null && !entry.getReturnMessage().message.isEmpty())
                    callback.onSaveError(entry.getReturnMessage().message);
                else
                    callback.onSaveError("Some error occurred");
            } else
                callback.onSaved(entry);
        }
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // entry starts as a new FOBEntry, so it is non-null before the background call replaces
        // it.
        entry = new FOBEntry();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
        progressDialog.setCancelable(false);
    }
}
