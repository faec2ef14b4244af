/*
 * Fetches the punch-in reference list off the main thread behind a non-cancelable progress dialog.
 * doInBackground sends the caller's XML as pXML, stores the reply in the result field, and returns
 * null on success or an error text on failure. onPostExecute closes the dialog and then calls
 * onPunchInListError with that text or onSuccess with the stored field.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talbeno.android.Model.FobReferential;

import app.net.FobService;

import java.util.LinkedHashMap;

public class FobPunchInListTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Written on the background thread and read in onPostExecute; onSuccess receives null if the
     * service returns null.
     */
    FobReferential result;


    public interface PunchInCallback {
        void onSuccess(FobReferential result);
        void onPunchInListError(String error);
    }

    private PunchInCallback callback;
    private boolean finished = false;

    FobPunchInListTask(Activity activity, PunchInCallback callback) {
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    protected String doInBackground(String... params) {


        try {


            FobService webService = new FobService(activity.getApplicationContext());

            String xml = params[0];
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
            requestParams.put("pXML", xml);

            result = webService.getReferentialData("get_FOB_PunchInDataList_Mobile", requestParams);

        } catch (Exception ex) {
            // An exception whose message is null is reported by its description.
            return ex.getMessage() != null ? ex.getMessage() : ex.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null) {
                callback.onPunchInListError(result);   // return error to caller
            } else {
                callback.onSuccess(this.result); // return success to caller
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
    }
}
