/*
 * Deletes the vaccine card picture in the background. A modal progress dialog covers the call, and
 * the XML given to execute is sent as pXML. The parsed response or the error text then goes to the
 * callback passed in. Unlike the other COVID tasks, the listener is supplied separately, so it
 * need not be the context.
 */
package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.ResponseParser;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.digitalagency.R;
import java.util.LinkedHashMap;
import listeners.VaccineCardCallback;

/**
 * Deletes the picture of the vaccine card (DelEMPCovidVaccineCardReslt{DocumentNoteID,EmployeeID}). params[0] is sent as pXML (del_EMP_CovidVaccineCard_Mobile); the result goes to
 * VaccineCardCallback.onVaccineCardDeleted, a failure's message to onRequestFailed.
 */
public class DeleteVaccineCardTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final VaccineCardCallback callback;
    private ProgressDialog progressDialog;
    private CovidDocumentSaveResponse result;

    public DeleteVaccineCardTask(Context context, VaccineCardCallback callback) {
        this.context = context;
        // Any VaccineCardCallback works here, including one that is not the context.
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        // The first execute argument must be the request XML, and extra arguments are ignored.
        request.put("pXML", params[0]);
        try {
            // result is assigned only when the call and parsing succeed, so a failure leaves it
            // null.
            result = new ResponseParser(context.getApplicationContext()).parseCovidSaveResponse("del_EMP_CovidVaccineCard_Mobile", request);
            return null;
        } catch (Exception e) {
            // The exception's toString is used when it has no message, which keeps the returned
            // error non-null for every failure.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // A null error means success, and only then is result handed on.
        if (error == null) {
            callback.onVaccineCardDeleted(result);
        } else {
            callback.onRequestFailed(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A non-cancellable dialog keeps the user from leaving while the card is being deleted.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
