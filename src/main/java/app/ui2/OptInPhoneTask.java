/*
 * Sends a phone opt-in XML payload to the service in the background, shows a blocking progress
 * dialog meanwhile, and reports the outcome to a TaskCallback. doInBackground stores the parsed
 * reply in a field and returns null on success or an error string on failure. onPostExecute
 * dismisses the dialog and uses that string to choose onTaskSuccess or onTaskError.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.net.ResponseParser;

import app.listener.TaskCallback;

import java.util.LinkedHashMap;

public class OptInPhoneTask extends AsyncTask<String, Void, String> {
    private Context context;
    private TaskCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the write visible to
     * the main thread.
     */
    private ServiceResult result = null;
    private ProgressDialog progressDialog;

    public OptInPhoneTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String...params) {
        ResponseParser apiClient = new ResponseParser(context);
        LinkedHashMap<String, String> params1 = new LinkedHashMap<>();
        // The caller must pass the complete XML as the first argument to execute. Calling execute
        // with no arguments throws here, before the try block.
        params1.put("pXML", params[0]);

        try {
            // Call the API and get the result
            result = apiClient.requestReturnMessage("sav_OptInEmpPhone_Mobile", params1,context.getApplicationContext());
            return null; // Return null if successful
        } catch (Exception e) {
            // If the exception has no message its string form is returned, so the failure still
            // reaches onTaskError.
            return e.getMessage() != null ? e.getMessage() : e.toString(); // Return error message
        }
    }

    @Override
    protected void onPostExecute(String strErrorMsg) {
        super.onPostExecute(strErrorMsg);
        // Guarded because onPreExecute may not have managed to create the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null string means success, so the stored result is passed on; any other string is
        // treated as an error message.
        if (strErrorMsg == null) {
            callback.onTaskSuccess(result);
        } else {
            callback.onTaskError(strErrorMsg);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown with an empty title, not indeterminate and not cancelable, so the user cannot
        // dismiss it before onPostExecute runs.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
    }
