/*
 * Runs one budget-spending validation request off the main thread and hands the parsed result to a
 * callback. onPreExecute clears any earlier error and shows a non-cancelable progress dialog.
 * doInBackground sends the caller's XML as the pXML form value. onPostExecute closes the dialog
 * and then either shows the stored error as an alert or passes the result on. The context must be
 * an Activity, because onPostExecute casts it to one.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.GroupLists2;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class FobBudgetValidationTask extends AsyncTask<String, Void, Void> {


    // === Internal State ===
    private ProgressDialog progressDialog = null;
    private GroupLists2 result = null;
    /**
     * Set only by a failed call; when it is non-null the callback is skipped.
     */
    private String errorMessage;

    // === UI References ===
    private Context context;

    // === Callback for UI Decisions ===
    private BudgetValidationCallback callback;

    FobBudgetValidationTask(Context context, BudgetValidationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        ResponseParser responseParser = new ResponseParser(context);
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();

        try {
            // Build parameters and call web service
            postParams.put("pXML", params[0]);
            // If this returns null without throwing, the callback still runs and receives null.
            result = responseParser.getBudgetThresholds("get_FOB_BudgetSpentValidation_Mobile", postParams);
        } catch (Exception e) {
            // Falls back to toString, so an exception without a message still counts as an error.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        Activity activity = (Activity) context;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Handle errors
        if (errorMessage != null) {
            new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), errorMessage);
            return;
        }

        // Success - pass the result to the callback
        callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorMessage = null;
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    interface BudgetValidationCallback {
        void onResult(GroupLists2 budget);
    }
}
