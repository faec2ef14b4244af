/*
 * Sends one save request for service action log entries in the background and reports the outcome
 * to a SaveResultListener. The caller's XML fragment is wrapped in a SavOCcupationalAllList
 * element before it is sent under "pXML". The unwrapped fragment is kept in requestXml and passed
 * back with every error callback. onPostExecute dismisses the progress dialog and judges success
 * from both the exception outcome and the first parsed result.
 */
package com.talbeno.android.service_delivery.children;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.ChildrenServiceSaveReturn;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SaveServiceActionLogTask extends AsyncTask<String, Void, String> {

    private ProgressDialog dialog;
    private Context context;
    private SaveResultListener listener;

    private ArrayList<ChildrenServiceSaveReturn> results;
    private String requestXml = "";

    public interface SaveResultListener {
        void onSaveSuccess(ArrayList<ChildrenServiceSaveReturn> results);

        void onSaveError(String error, String requestXml);
    }

    public SaveServiceActionLogTask(Context context, SaveResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser parser = new ResponseParser(context);
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        requestXml = params[0];
        request.put("pXML", "<SavOCcupationalAllList>" + params[0] + "</SavOCcupationalAllList>");
        try {
            results = parser.parseChildrenServiceSaveReturns("sav_CLD_ServiceActionLog_Mobile", request);
            // A null return is the success signal that onPostExecute checks, so a normal reply
            // never reaches the error branch directly.
            return null;
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (error == null) {
            // Only the first result decides. A null or empty list counts as success. A status of
            // fail in any letter case, for example "Fail" uppercased to "FAIL", sends that
            // result's error message to onSaveError instead.
            if (results == null || results.isEmpty() || !results.get(0).getReturnStatus().toUpperCase().equals("FAIL")) {
                listener.onSaveSuccess(results);
            } else {
                listener.onSaveError(results.get(0).getErrorMessage(), requestXml);
            }
        } else {
            listener.onSaveError(error, requestXml);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(context, "", "Please wait..", false, false);
        dialog.show();
    }
}
