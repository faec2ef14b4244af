/*
 * Deletes an MFA contact on a background thread while a non-cancelable progress dialog is shown,
 * then hands the service result to a ConfirmDialogListener. AsyncTask runs onPreExecute,
 * doInBackground and onPostExecute in that order. So the dialog exists before the work starts, and
 * the result field, filled in the background, is read only after that work finishes.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import callbacks.ConfirmDialogListener;

public class DeleteMfaContactTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ConfirmDialogListener callback;
    private ProgressDialog progressDialog;
    /**
     * Stays null if the parser returns null, in which case onConfirmResult receives null.
     */
    private ServiceResult result = null;

    public DeleteMfaContactTask(Context context, ConfirmDialogListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser responseParser = new ResponseParser(context);
        String sResponse = null;
        LinkedHashMap<String, String> requestProps = new LinkedHashMap<>();
        // Only params[0] is sent, as the pXML value, so execute must get at least one string.
        requestProps.put("pXML", params[0]);
        try {
            // On success sResponse stays null. An exception with a null message is reported as
            // an error, using its string form.
            result = responseParser.sendStatusRequest("del_DAStatic_MFA_DeleteMfaContact_Mobile", requestProps, context.getApplicationContext());
            if (result != null) {
                // the contact list reads the outcome as name/category
                result.name = result.status;
                result.category = result.errorMessage;
            }
        } catch (Exception e) {
            sResponse = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return sResponse;
    }

    @Override
    protected void onPostExecute(String sResponse) {
        super.onPostExecute(sResponse);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (sResponse == null) {
            callback.onConfirmResult(result);
        } else {
            callback.onError(sResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context must be able to host a dialog, such as an Activity, since the dialog is
        // shown with it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
