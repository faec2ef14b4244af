/*
 * Deletes an MFA device off the UI thread, showing a progress dialog meanwhile, and reports to a
 * ConfirmDialogListener. The listener gets onConfirmResult with the service result when
 * doInBackground returns null, and onError with the returned text otherwise. The contact deletion
 * task uses the same listener type and reshapes its result the same way before delivery.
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

public class DeleteMfaDeviceTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ConfirmDialogListener callback;
    private ProgressDialog progressDialog;
    private ServiceResult result = null;

    public DeleteMfaDeviceTask(Context context, ConfirmDialogListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser responseParser = new ResponseParser(context);
        String sResponse = null;
        LinkedHashMap<String, String> requestProps = new LinkedHashMap<String, String>();
        // The key pXML carries the caller's first argument unchanged; any further arguments are
        // ignored.
        requestProps.put("pXML", params[0]);
        try {
            // Uses the WithContext variant of the status request. An exception with a null message
            // is reported as an error, using its string form.
            result = responseParser.sendStatusRequestWithContext("del_DAStatic_MFA_DeleteMfaDevice_Mobile", requestProps, context.getApplicationContext());
            if (result != null) {
                // the device list reads the outcome as name/category
                result.name = result.status;
                // A result with status X and errorMessage Y thus reaches the listener with name X
                // and category Y, while status and errorMessage keep their values.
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

        // Dismissed before either callback runs, on success and on error alike.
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
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
