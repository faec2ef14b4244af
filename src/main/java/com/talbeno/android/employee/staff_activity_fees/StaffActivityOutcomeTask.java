/*
 * Fetches valued outcomes for one client and therapy on a given date while a non-cancelable
 * progress dialog is shown. doInBackground sends the date, clientId and therapyId as XML to
 * get_SDS_StaffActivityValuedOutcome_Mobile and keeps the returned map. onPostExecute then takes
 * one of three paths. A thrown error becomes an alert with no callback, a ReturnMessage entry goes
 * to onOutcomeError, and in any other case the Success entry goes to onOutcomesLoaded.
 */
package com.talbeno.android.employee.staff_activity_fees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;
import app.model.Slider;

import app.sync.AppUtils;

import app.net.ServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StaffActivityOutcomeTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private Activity activity;
    private OutcomeCallback callback;
    private String date;
    private int clientId, therapyId, serviceId;
    /**
     * Written in doInBackground and read in onPostExecute on the UI thread.
     */
    HashMap<String, Object> resultMap;
    private ArrayList<Slider> outcomes;

    private ProgressDialog progressDialog = null;

    public interface OutcomeCallback {
        /**
         * clientId and serviceId are passed back unchanged; serviceId is never sent to the server
         * and is only returned here.
         */
        void onOutcomesLoaded(int clientId, int serviceId, ArrayList<Slider> outcomes);
        void onOutcomeError(ServiceResult errorMsg);
    }

    public StaffActivityOutcomeTask(String date, int clientId, int therapyId, int serviceId,
                                    Context context, OutcomeCallback callback) {
        this.context = context;
        // The context must be an Activity, because it is cast here; the error alert in
        // onPostExecute is shown on it.
        this.activity = (Activity) context;
        this.callback = callback;
        this.date = date;
        this.clientId = clientId;
        this.therapyId = therapyId;
        this.serviceId = serviceId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ServiceClient client = new ServiceClient(context);
        LinkedHashMap<String, String> paraMap = new LinkedHashMap<>();
        resultMap = new HashMap<>();

        try {
            paraMap.put("pXML",
                    "<StaffActivityOutcomeInput><StaffActivityOutcome><pDate>" + date +
                            "</pDate><ClientID>" + clientId +
                            "</ClientID><TherapyID>" + therapyId +
                            "</TherapyID></StaffActivityOutcome></StaffActivityOutcomeInput>");

            // The client returns either a "ReturnMessage" entry with a ServiceResult or a "Success"
            // entry with the outcome list.
            resultMap = client.getStaffActivityValuedOutcomes(
                    "get_SDS_StaffActivityValuedOutcome_Mobile", paraMap, clientId);
            return null;
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An error returned from doInBackground is shown as an alert, and neither callback
            // method runs.
            if (error != null) {
                new AppUtils().showSafeAlert(activity,
                        context.getString(R.string.alert_title),
                        error);
            } else if (resultMap.containsKey("ReturnMessage")) {
                ServiceResult errorMsg = (ServiceResult) resultMap.get("ReturnMessage");
                callback.onOutcomeError(errorMsg);
            } else {
                // Unchecked cast; if the map has neither ReturnMessage nor Success, a null list is
                // passed to the callback.
                outcomes = (ArrayList<Slider>) resultMap.get("Success");
                callback.onOutcomesLoaded(clientId, serviceId, outcomes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The two false arguments make the dialog not indeterminate and not cancelable, so the
        // user cannot dismiss it while the request runs.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
