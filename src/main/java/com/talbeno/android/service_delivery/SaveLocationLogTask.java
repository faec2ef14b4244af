/*
 * Sends a location log request, given as XML in the first execute argument, to
 * sav_ServiceClientLogLocation_Mobile and acts on the returned status list. onPreExecute creates
 * the ResponseParser and the progress dialog, so service is set before doInBackground runs.
 * onPostExecute shows an alert for an exception, calls the listener when the first entry is
 * "SUCCESS", and otherwise shows the second entry as a message.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class SaveLocationLogTask extends AsyncTask<String, Void, Void> {

    private ProgressDialog progressDialog;
    private String errorMessage = null;
    private ResponseParser service;
    private Context context;
    private Activity activity;
    private ArrayList<String> result;
    private SaveLogListener callback;

    public interface SaveLogListener {
        void onLogSuccess();
    }

    public SaveLocationLogTask(Context c, SaveLogListener callback) {
        context = c;
        activity = (Activity) c;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... strings) {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        // This is read outside the try, so calling execute without an argument throws here instead
        // of being reported as an error.
        parameters.put("pXML", strings[0]);
        try {
            result = service.getStatusList("sav_ServiceClientLogLocation_Mobile", parameters);
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        // service is created on the UI thread here and used later by doInBackground on the worker
        // thread.
        service = new ResponseParser(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (errorMessage != null) {
            new AppUtils().showAlert(activity, context.getString(R.string.alert_title), errorMessage);
        } else {
            // The first list element is the status and the second is the message shown on failure;
            // the comparison ignores case.
            if (result.get(0).toUpperCase().equalsIgnoreCase("SUCCESS")) {
                callback.onLogSuccess();
            } else {
                new AppUtils().showMessage(activity, result.get(1));
            }
        }
    }
}
