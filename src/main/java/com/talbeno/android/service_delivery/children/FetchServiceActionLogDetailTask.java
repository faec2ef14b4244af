/*
 * Runs one remote detail lookup off the UI thread and hands the parsed ChildrenServiceSaveReturn
 * to a DetailResultListener. onPreExecute shows a non-cancelable progress dialog, and
 * doInBackground sends the caller's XML under the "pXML" key and keeps the parsed reply in the
 * result field. onPostExecute then dismisses the dialog and calls onSuccess or onError depending
 * on whether the background step returned an error string.
 */
package com.talbeno.android.service_delivery.children;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.ChildrenServiceSaveReturn;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class FetchServiceActionLogDetailTask extends AsyncTask<String, Void, String> {

    private ProgressDialog dialog;
    private Context context;
    private DetailResultListener listener;

    private ChildrenServiceSaveReturn result;

    public interface DetailResultListener {
        void onSuccess(ChildrenServiceSaveReturn result);

        void onError(String error);
    }

    public FetchServiceActionLogDetailTask(Context context, DetailResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser parser = new ResponseParser(context);
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML", params[0]);
        try {
            result = parser.parseChildrenServiceSave("get_CLD_ServiceActionLogClientDetail_Mobile", request);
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
            listener.onSuccess(result);
        } else {
            listener.onError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(context, "", "Please wait..", false, false);
        dialog.show();
    }
}
