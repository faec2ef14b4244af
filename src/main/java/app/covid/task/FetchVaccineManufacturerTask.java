package app.covid.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import app.net.ResponseParser;
import com.talbeno.android.Model.CovidVaccineInfoRefrential;
import com.talbeno.android.digitalagency.R;
import java.util.LinkedHashMap;
import listeners.ManufacturerCallback;

/**
 * Loads the vaccine manufacturers with their doses and the employee's saved vaccination (EmpVaccineInput{EmployeeID}). params[0] is sent as pXML (get_EMP_CovidVaccineInfo_Mobile); the result goes to
 * ManufacturerCallback.onVaccineInfoLoaded, a failure's message to onRequestError.
 */
public class FetchVaccineManufacturerTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final ManufacturerCallback callback;
    private ProgressDialog progressDialog;
    private CovidVaccineInfoRefrential result;

    public FetchVaccineManufacturerTask(Context context) {
        this.context = context;
        // The screen that starts the task hears the result.
        this.callback = (ManufacturerCallback) context;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML", params[0]);
        try {
            result = new ResponseParser(context.getApplicationContext()).parseVaccineInfo("get_EMP_CovidVaccineInfo_Mobile", request);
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
            callback.onVaccineInfoLoaded(result);
        } else {
            callback.onRequestError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
