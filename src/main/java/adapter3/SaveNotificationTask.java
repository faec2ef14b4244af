/*
 * Sends a notification-enable setting to the SavEnableNotification_Mobile service call in the
 * background while a non-cancelable progress dialog shows. The first argument travels as pXML.
 * onPostExecute dismisses the dialog and then calls onSyncFinished with the error, or
 * onSyncPreferenceChanged on success, passing the reload flag given at construction to either one.
 */
package adapter3;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.net.ResponseParser;

import listeners.AlertListener;

import java.util.LinkedHashMap;

public class SaveNotificationTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private ServiceResult result;
    /**
     * Passed unchanged to whichever callback runs, so the caller decides what happens after the
     * save.
     */
    private boolean reload;
    private AlertListener callback;
    public SaveNotificationTask(Context ctx, AlertListener listener, boolean flag) {
        context = ctx;
        this.callback=listener;
        this.reload=flag;
    }
    @Override
    protected String doInBackground(String... baseXmls) {
        ResponseParser client = new ResponseParser(context);
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        try {
            String pXML = baseXmls[0];
            hashmap.put("pXML", pXML);
            result = client.parseReturnStatus("SavEnableNotification_Mobile", hashmap, context);
        } catch (Exception exception) {
            // Any failure, including a missing argument, becomes the error message handed to
            // onPostExecute. A missing message falls back to the exception's description.
            return exception.getMessage() != null ? exception.getMessage() : exception.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (error != null) {
           callback.onSyncFinished(error,this.reload);
        } else {
           callback.onSyncPreferenceChanged(this.reload);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before doInBackground starts, and onPostExecute checks that it is still showing
        // before dismissing it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
