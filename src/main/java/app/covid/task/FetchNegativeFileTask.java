/*
 * Fetches the file of one COVID test result in the background. A modal progress dialog covers the
 * call, and the XML from execute is sent as pXML. The file content returned by the client is then
 * handed to the callback, or the error text is passed on instead. The starting screen is both the
 * context and the callback.
 */
package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.WebServiceClient;
import com.talbeno.android.digitalagency.R;
import java.util.LinkedHashMap;
import listener.FileViewCallback;

/**
 * Loads the file of one COVID test result (GetEmpCovidTestReslt{DocumentNoteID}) as base64. params[0] is sent as pXML (get_EMP_CovidNegativeResultFile_Mobile); the result goes to
 * FileViewCallback.onFileLoaded, a failure's message to onFetchError.
 */
public class FetchNegativeFileTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final FileViewCallback callback;
    private ProgressDialog progressDialog;
    private String result;

    /**
     * The context has to implement FileViewCallback, or the constructor throws ClassCastException.
     */
    public FetchNegativeFileTask(Context context) {
        this.context = context;
        // The screen that starts the task hears the result.
        this.callback = (FileViewCallback) context;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        // Only params[0] is sent, so execute must receive the request XML first.
        request.put("pXML", params[0]);
        try {
            // The parsed string is kept for onPostExecute, and it stays null when the call throws.
            result = new WebServiceClient(context.getApplicationContext()).parseCovidResult("get_EMP_CovidNegativeResultFile_Mobile", request);
            return null;
        } catch (Exception e) {
            // When the exception has no message, its toString is returned instead, so every
            // failure reaches onFetchError.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The loaded file is passed on only when no error was returned.
        if (error == null) {
            callback.onFileLoaded(result);
        } else {
            callback.onFetchError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress dialog can't be cancelled, so the fetch can't be left mid-way from the
        // screen.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
