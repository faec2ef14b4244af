/*
 * Loads valued outcomes for a client, date and therapy from the service and sends the parsed map
 * to one of two callbacks. doInBackground builds a single-element XML request and stores the map
 * returned by the service client. onPostExecute checks the keys: a ReturnMessage entry goes to
 * onReturnMessage, and otherwise the Success entry is cast to a list and passed to
 * onValuedOutcomesLoaded with the client and reference ids given at construction. Errors are shown
 * in an alert on the activity and no callback runs.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.Status2;
import app.model.ServiceResult;

import app.sync.AppUtils;

import app.net.ServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ValuedOutcomeTask extends AsyncTask<Void, Void, String>  {
    private ProgressDialog progressDialog = null;
    private Context context;
    private ValuedOutcomeCallback  callback;
    private Activity activity;
    private ArrayList<Status2> resultList;
    private String date;
    private int clientId;
    private int therapyId,referenceId;

    HashMap<String, Object> resultMap;

    public ValuedOutcomeTask(String date, int clientId,int therapyId, int referenceId, Context context, ValuedOutcomeCallback callback) {
        this.context = context;
        // Requires an Activity context, which the error alert uses.
        this.activity=(Activity)context;
        this.callback=callback;
        this.date=date;
        this.clientId= clientId;
        this.therapyId=therapyId;
        // referenceId is not sent to the service; it is only handed back with the loaded list.
        this.referenceId=referenceId;
    }
    @Override
    protected String doInBackground(Void... params) {
        ServiceClient serviceClient = new ServiceClient(context);
        LinkedHashMap<String, String> dict = new LinkedHashMap<>();
        // Starts as an empty map, so onPostExecute finds a map even when getValuedOutcomes throws
        // before assigning one.
        resultMap = new HashMap<>();
        try {
            String xmlBody = "<MileageValuedOutcomeInput><MileageValuedOutcome>"
                    + "<pDate>" + date + "</pDate>"
                    + "<ClientID>" + clientId + "</ClientID>"
                    + "<TherapyID>" + therapyId + "</TherapyID>"
                    + "</MileageValuedOutcome></MileageValuedOutcomeInput>";

            dict.put("pXML",xmlBody);
            // clientId goes both into the XML and, as a separate argument, to the service client.
            resultMap =serviceClient.getValuedOutcomes("get_SDS_Mileage_ValuedOutcome_Mobile",dict,clientId);


        } catch (Exception ex) {
            return ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorMessage != null) {

                new AppUtils().showSafeAlert(activity, context.getString(R.string.alert_title), errorMessage);
            } else {

                // ReturnMessage takes precedence, so a Success entry is ignored whenever
                // ReturnMessage is present.
                if(resultMap.containsKey("ReturnMessage")) {
                    ServiceResult returnMessage = (ServiceResult) resultMap.get("ReturnMessage");
                    callback.onReturnMessage(returnMessage);
                }
                else{
                    // If neither key is present, get returns null and a null list is passed on.
                    resultList=(ArrayList<Status2>) resultMap.get("Success");
                    callback.onValuedOutcomesLoaded(clientId,referenceId,resultList);
                }

            }
        } catch (Exception e) {
                // A value of the wrong type under either key ends here as a ClassCastException
                // that is only logged, and no callback runs.
                e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and cancelable are both false, so the dialog stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    public interface ValuedOutcomeCallback {
        void onValuedOutcomesLoaded(int clientId, int referenceId, ArrayList<Status2> list);

        void onReturnMessage(ServiceResult message);
    }
}
