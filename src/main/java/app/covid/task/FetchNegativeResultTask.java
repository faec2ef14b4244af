/*
 * Loads the employee's COVID test results in the background. A non-cancellable progress dialog is
 * shown, the XML from execute is sent as pXML, and the parsed list is kept. After the dialog
 * closes, either that list or the error text goes to the starting screen, which must act as the
 * callback.
 */
package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.WebServiceClient;
import com.talbeno.android.Model.CovidDocumentList;
import com.talbeno.android.digitalagency.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import listener.NegativeListCallback;

/**
 * Loads the employee's COVID test results on file (EmpNegativeResltInput{EmployeeID}). params[0] is sent as pXML (get_EMP_CovidNegativeResult_Mobile); the result goes to
 * NegativeListCallback.onDocumentsLoaded, a failure's message to onFetchError.
 */
public class FetchNegativeResultTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final NegativeListCallback callback;
    private ProgressDialog progressDialog;
    private ArrayList<CovidDocumentList> result;

    /**
     * The context must implement NegativeListCallback, or the constructor throws
     * ClassCastException.
     */
    public FetchNegativeResultTask(Context context) {
        this.context = context;
        // The screen that starts the task hears the result.
        this.callback = (NegativeListCallback) context;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        // The request XML comes from the first execute argument, and any others are ignored.
        request.put("pXML", params[0]);
        try {
            // The parsed list is stored for onPostExecute, and a thrown failure leaves it null.
            result = new WebServiceClient(context.getApplicationContext()).parseCovidDocuments("get_EMP_CovidNegativeResult_Mobile", request);
            return null;
        } catch (Exception e) {
            // A failure without a message falls back to toString, so a failed call is never
            // mistaken for success.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The list reaches onDocumentsLoaded only when no error was returned. Otherwise
        // onFetchError gets the message.
        if (error == null) {
            callback.onDocumentsLoaded(result);
        } else {
            callback.onFetchError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog can't be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
