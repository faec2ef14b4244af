/*
 * Fetches service details in the background for the XML passed as strings[0]. It shows a
 * non-cancelable progress dialog while the call runs. Afterwards it either shows a finishing alert
 * with the error text or hands the loaded details to the callback. The error text returned by
 * doInBackground is what decides between these two outcomes.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.digitalagency.R;

import app.net.FobService;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class FobServiceDetailsTask extends AsyncTask<String, Void, String> {

    private FobServiceDetails serviceDetails;
    private ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private FobServiceDetailsCallback callback;

    /**
     * context must be an Activity; the cast throws otherwise, and the activity is needed for the
     * alert.
     */
    public FobServiceDetailsTask(Context context, FobServiceDetailsCallback callback) {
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

            serviceDetails = fobService.getServiceDetails("get_FOB_EVV_ServiceDetails_Mobile", request);


        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to toString keeps the result non-null when the exception has no
            // message, so the alert still appears.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // Null on success, so onPostExecute passes the details to the callback.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A non-null result always means an exception, so the callback is skipped and only the
        // alert is shown.
        if (result != null) {
            AppUtils utils = new AppUtils();
            utils.showFinishAlert(activity, context.getString(R.string.alert_title), result);
        } else {
            callback.onDetailsLoaded(serviceDetails);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The last two arguments make the dialog determinate and non-cancelable, so it closes only
        // in onPostExecute.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    interface FobServiceDetailsCallback {
        void onDetailsLoaded(FobServiceDetails details);
    }
}
