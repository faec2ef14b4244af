/*
 * Fetches a pending-review result in the background while a progress dialog blocks the screen.
 * onPreExecute clears the error and shows the dialog. doInBackground sends the single XML argument
 * as pXML through ResponseParser.getReviewPlans. onPostExecute closes the dialog, then either
 * shows the error in an alert or hands the response to ResultCallback.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.Client;
import app.model.ServiceBundle2;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.LinkedHashMap;
import java.util.List;

public class PendingReviewTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private ResultCallback listener;
    ProgressDialog progressDialog = null;
    List<Client> results = null;
    ServiceBundle2 response = null;
    String statusText = "";
    String errorMessage;

    PendingReviewTask(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        ResponseParser parser = new ResponseParser(context.getApplicationContext());
        LinkedHashMap<String, String> input = new LinkedHashMap<String, String>();
        try {
            String xml = params[0];
            input.put("pXML", xml);
            response = parser.getReviewPlans("get_StaffDashBoardPendingReview_Mobile", input);

        } catch (Exception e) {
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The context must be an Activity for this cast and for the alert.
        Activity activity = (Activity) context;

        // dismisses the ProgressDialog if it is still showing
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // On error the callback is never called, and the message falls back to the exception's
        // toString when it has no message.
        if (errorMessage != null) {
            // displays an alert with the error message
            AppUtils helper = new AppUtils();
            helper.showTitledAlert(activity, context.getString(R.string.alert_title), errorMessage);
        } else {
            listener.onResultReady(response);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the main thread and is not cancelable, so it stays until
        // onPostExecute dismisses it.
        errorMessage = null;
        // initializes the progress dialog
        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.progressDialog_mgs), false,
                false);
    }

    interface ResultCallback {
        void onResultReady(ServiceBundle2 result);
    }
}
