/*
 * Loads EVV session details for the XML passed as strings[0] on a background thread. A
 * non-cancelable progress dialog covers the call. The result string then chooses between a
 * finishing alert with the error text and passing the loaded session entry to the callback. The
 * cast to Activity in the constructor is there so that the alert can be shown.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.FOBEntry;
import com.talbeno.android.digitalagency.R;

import app.net.FobService;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class FobSessionDetailsTask extends AsyncTask<String, Void, String> {

    private FOBEntry sessionEntry;
    private ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private FobSessionDetailsCallback callback;

    /**
     * The constructor casts context to Activity, so any other Context type throws here.
     */
    public FobSessionDetailsTask(Context context, FobSessionDetailsCallback callback) {
        this.context = context;
        this.activity = (Activity) context;
        this.callback = callback;

    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            FobService fobService = new FobService(context.getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", strings[0]);

            sessionEntry = fobService.getEvvSessionEntry("get_FOB_EVV_SessionDetails_Mobile", request);


        } catch (Exception e) {
            // Returning the message routes to the finishing alert; an exception without a message
            // is reported by its description so that it still reaches the alert.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // A null result marks success; sessionEntry then holds whatever the service call returned.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The callback runs only when no exception occurred; on failure the caller gets only the
        // alert and is never called back.
        if (result != null) {
            AppUtils utils = new AppUtils();
            utils.showFinishAlert(activity, context.getString(R.string.alert_title), result);
        } else {
            callback.onSessionLoaded(sessionEntry);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is determinate and cannot be cancelled, so it stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    interface FobSessionDetailsCallback {
        void onSessionLoaded(FOBEntry details);
    }
}
