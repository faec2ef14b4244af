/*
 * Deletes one COVID test result off the main thread. onPreExecute shows a modal progress dialog,
 * and doInBackground sends the XML given to execute and keeps the parsed save response.
 * onPostExecute closes the dialog and calls either the success or the error method of the
 * callback. The string returned by doInBackground is the only signal between the steps: null means
 * the call went through.
 */
package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.ResponseParser;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.digitalagency.R;
import java.util.LinkedHashMap;
import listener.NegativeResultCallback;

/**
 * Deletes one COVID test result (DelEMPCovidNeagativeReslt{DocumentNoteID,EmployeeID}). params[0] is sent as pXML (del_EMP_CovidNegativeResult_Mobile); the result goes to
 * NegativeResultCallback.onDeleteSuccess, a failure's message to onDeleteError.
 */
public class DeleteNegativeResultTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final NegativeResultCallback callback;
    private ProgressDialog progressDialog;
    private CovidDocumentSaveResponse result;

    /**
     * The context must also implement NegativeResultCallback, or the constructor throws
     * ClassCastException.
     */
    public DeleteNegativeResultTask(Context context) {
        this.context = context;
        // The screen that starts the task hears the result.
        this.callback = (NegativeResultCallback) context;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        // execute must be given the request XML as its first argument, and any further arguments
        // are ignored.
        request.put("pXML", params[0]);
        try {
            // result is set only when parsing succeeds, and onPostExecute reads it only when no
            // error was returned.
            result = new ResponseParser(context.getApplicationContext()).parseCovidSaveResponse("del_EMP_CovidNegativeResult_Mobile", request);
            return null;
        } catch (Exception e) {
            // A failure with no message falls back to toString, so a failed call never returns
            // null and is never taken for success.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (error == null) {
            callback.onDeleteSuccess(result);
        } else {
            callback.onDeleteError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog can't be cancelled, so the screen waits for the delete to finish.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
