package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.ResponseParser;
import com.talbeno.android.Model.CovidVaccineInfoSaveReturn;
import com.talbeno.android.digitalagency.R;
import java.util.LinkedHashMap;
import listeners.VaccinationSaveCallback;

/**
 * Saves the employee's vaccination and vaccine card (SavEMPVaccination{VaccinationID,EmployeeID,VaccinationDate,VaccineDosageID,...}). params[0] is sent as pXML (sav_EMP_CovidVaccination_Mobile); the result goes to
 * VaccinationSaveCallback.onVaccinationSaved, a failure's message to onRequestFailed.
 */
public class SaveVaccinationTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final VaccinationSaveCallback callback;
    private ProgressDialog progressDialog;
    private CovidVaccineInfoSaveReturn result;

    public SaveVaccinationTask(Context context) {
        this.context = context;
        // The screen that starts the task hears the result.
        this.callback = (VaccinationSaveCallback) context;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML", params[0]);
        try {
            result = new ResponseParser(context.getApplicationContext()).saveCovidVaccineInfo("sav_EMP_CovidVaccination_Mobile", request);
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
        if (error == null) {
            callback.onVaccinationSaved(result);
        } else {
            callback.onRequestFailed(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
