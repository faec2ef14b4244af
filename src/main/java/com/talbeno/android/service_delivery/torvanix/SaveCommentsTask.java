/*
 * Sends one XML string, params[0], to the sav_TORVANIX_AllowableServiceComments_Mobile web service
 * under the key pXML, on a background thread, while a progress dialog is shown. doInBackground
 * stores the parsed reply in saveResult and returns null on success or an error text on an
 * exception. onPostExecute uses that null/non-null return to choose the callback, on the UI
 * thread. A reply whose message equals FAIL, ignoring case, is reported as a failure even though
 * no exception was thrown.
 */
package com.talbeno.android.service_delivery.torvanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.net.WebServiceClient;

import com.talbeno.android.Model.TORVANIXSaveReturn;

import java.util.LinkedHashMap;

public class SaveCommentsTask extends AsyncTask<String, Void, String> {

    public interface SaveCallback {
        void onSaveSuccess(TORVANIXSaveReturn saveReturn);
        void onSaveFailed(String errorMsg);
    }

    private ProgressDialog pd;
    private Context context;
    private SaveCallback callback;
    private TORVANIXSaveReturn saveResult;

    public SaveCommentsTask(Context context, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        WebServiceClient serviceCaller = new WebServiceClient(context);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("pXML", params[0]);
        try {
            saveResult = serviceCaller.getTorvanixData("sav_TORVANIX_AllowableServiceComments_Mobile", map);
            // The return value only carries errors, so the reply reaches onPostExecute through the
            // saveResult field.
            return null; // success
        } catch (Exception e) {
            // Falls back to toString when the message is null, so a failure never returns null,
            // which would be read as success.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String response_error) {
        super.onPostExecute(response_error);
        if (pd != null && pd.isShowing()) pd.dismiss();
        if (response_error == null) {
            // A null reply or a missing message goes down the success path, so onSaveSuccess may
            // receive null.
            if (saveResult != null && saveResult.getReturnMessage() != null &&
                    saveResult.getReturnMessage().getMessage() != null &&
                    saveResult.getReturnMessage().getMessage().toUpperCase().equals("FAIL")) {
                callback.onSaveFailed(saveResult.getReturnMessage().getMessage());
            } else {
                callback.onSaveSuccess(saveResult);
            }
        } else {
            callback.onSaveFailed(response_error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled, so the user cannot dismiss it; onPostExecute closes it
        // once the call ends.
        pd = ProgressDialog.show(context, "", "Please wait..", false, false);
        pd.show();
    }
}
