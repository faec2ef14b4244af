/*
 * Sends a session validation request, given as XML in params[0], through the response parser on a
 * background thread. Any error is kept in a field rather than returned. onPreExecute clears that
 * field and shows a non-cancelable progress dialog. onPostExecute dismisses the dialog and either
 * shows a titled alert or passes the save result to the callback, along with the two flags that
 * were given to the constructor. The task reads neither flag itself; it only forwards them.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class FobSessionValidationTask extends AsyncTask<String, Void, Void> {
    private final Context context;
    private final FobSessionValidationCallback callback;
    /**
     * reloadAfter and closeAfter are carried unchanged to onSessionSaved.
     */
    private final boolean reloadAfter;
    private final boolean closeAfter;
    private SessionSaveReturn saveResult;
    private String errorMessage;
    private ProgressDialog progressDialog = null;


    public FobSessionValidationTask(Context ctx, FobSessionValidationCallback callback,
                                    boolean reloadAfter, boolean closeAfter) {
        context = ctx;
        this.callback = callback;
        this.reloadAfter = reloadAfter;
        this.closeAfter = closeAfter;
    }

    @Override
    protected Void doInBackground(String... params) {
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        ResponseParser parser = new ResponseParser(context);
        requestParams.put("pXML", params[0]);

        try {
            // On success, errorMessage stays null, and that is what later selects the callback
            // branch.
            saveResult = parser.parseSessionSaveReturn("get_FOB_IndividualSessionValidation_Mobile",
                    requestParams);
        } catch (Exception e) {
            // An exception with a null message falls back to its description, so an alert is
            // still shown instead of running the callback.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The cast requires that the context given to the constructor is an Activity.
        Activity activity = (Activity) context;
        // Only a failure in this run sets errorMessage, because onPreExecute resets it before the
        // background step.
        if (errorMessage != null) {
            AppUtils utils = new AppUtils();
            utils.showTitledAlert(activity, context.getString(R.string.alert_title), errorMessage);
        } else {
            // saveResult is passed on as returned by the parser; the task does not inspect its
            // contents.
            callback.onSessionSaved(saveResult, reloadAfter, closeAfter);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorMessage = null;
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);

    }

    interface FobSessionValidationCallback {
        void onSessionSaved(SessionSaveReturn saveReturn, boolean reload, boolean close);
    }
}
