package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.ResponseParser;
import callback.NegativeResultCallback;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.digitalagency.R;
import java.util.LinkedHashMap;

/**
 * Saves a COVID test result with its file (SavEMPCovidNegativeReslt{DocumentNoteID,StartDate,FileName,EmployeeID,TestRslt,ImageType,SysUSerID}). params[0] is sent as pXML (sav_EMP_CovidNegativeResult_Mobile); the result goes to
 * NegativeResultCallback.onSaveSuccess, a failure's or the server's refusal's message to onError.
 */
public class SaveNegativeResultTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final NegativeResultCallback callback;
    private ProgressDialog progressDialog;
    private CovidDocumentSaveResponse result;

    public SaveNegativeResultTask(Context context) {
        this.context = context;
        // The screen that starts the task hears the result.
        this.callback = (NegativeResultCallback) context;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML", params[0]);
        try {
            result = new ResponseParser(context.getApplicationContext()).parseCovidSaveResponse("sav_EMP_CovidNegativeResult_Mobile", request);
            return null;
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // A refused save (ReturnStatus Fail) shows the server's ErrorMsg, as the other save tasks do.
        if (error == null && result != null && "FAIL".equalsIgnoreCase(result.getReturnStatus())) {
            callback.onError(result.getErrorMsg());
        } else if (error == null) {
            callback.onSaveSuccess(result);
        } else {
            callback.onError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
