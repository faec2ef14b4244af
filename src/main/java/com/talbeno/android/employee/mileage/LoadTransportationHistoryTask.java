/*
 * Loads the transportation history of one mileage trip in the background and passes it to
 * HistoryCallback. The request is sent only when the network is available; otherwise the
 * no-internet message becomes the error. onPostExecute dismisses the progress dialog, then either
 * shows the error in an alert or hands over the history map.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.model.VisitRecord;
import app.net.ServiceClient;
import app.sync.AppUtils;

import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class LoadTransportationHistoryTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog = null;
    private Employee_MileageList mileageItem;
    private HashMap<String, Object> history;
    VisitRecord userInfo;
    private HistoryCallback callback;

    public interface HistoryCallback {
        void onHistoryLoaded(HashMap<String, Object> history);
    }

    public LoadTransportationHistoryTask(Employee_MileageList mileageItem, Context context,
                                         HistoryCallback callback) {
        this.context = context;
        this.mileageItem = mileageItem;
        // The context must be an Activity, and its application must be GlobalData. The visit
        // record is read once here, not when the task runs.
        this.activity = (Activity) context;
        this.userInfo = ((GlobalData) context.getApplicationContext()).getVisitRecord();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ServiceClient client = new ServiceClient(context);
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        try {
            // Connectivity is checked before the request is built, so an offline device gets a
            // readable message instead of a network exception.
            if (new AppUtils().isNetworkAvailable(context)) {
                String xmlRet = "<TransportationList>";
                xmlRet += "<Transportation>";
                xmlRet += "<TransportationID>" + mileageItem.getTransportationId() + "</TransportationID>";
                xmlRet += "<MileageTripID>" + mileageItem.getMileageTripId() + "</MileageTripID>";
                // The UserID element takes the visit record's priority field.
                xmlRet += "<UserID>" + userInfo.priority + "</UserID>";
                xmlRet += "</Transportation>";
                xmlRet += "</TransportationList>";
                parameter.put("pXML", xmlRet);
                history = client.getMileageTransportation("get_EMP_TransportationHistory_Mobile", parameter);
            } else {
                return context.getString(R.string.no_internetErrorText);
            }
        } catch (Exception ex) {
            return ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String err) {
        super.onPostExecute(err);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Non-null means failure, whether from the offline check or an exception; the history map
        // is passed on only on success.
        if (err != null) {
            AppUtils appUtils = new AppUtils();
            appUtils.showSafeAlert(activity, context.getString(R.string.alert_title), err);
            return;
        }
        callback.onHistoryLoaded(history);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
