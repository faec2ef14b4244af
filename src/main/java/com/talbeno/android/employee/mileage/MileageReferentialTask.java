/*
 * Loads mileage referential data for the current user in the background while a modal progress
 * dialog is shown, then reports the outcome to a TaskListener on the main thread. onPreExecute
 * shows the dialog, and doInBackground builds a one-parameter XML request and calls the service.
 * onPostExecute then dismisses the dialog and chooses the callback. The String passed from the
 * background step to onPostExecute is an error text, and null means success. The context must be
 * an Activity, because the constructor casts it.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.net.ServiceClient;
import app.sync.AppUtils;

import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.LinkedHashMap;

public class MileageReferentialTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private TaskListener listener;
    private Activity activity;
    private MileageReferentialData referentialData;

    public MileageReferentialTask(Context context, TaskListener listener) {
        this.context = context;
        activity = (Activity) context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            AppUtils utils = new AppUtils();
            // When there is no network, no request is sent and the localized no-internet text
            // becomes the error.
            if (utils.isNetworkAvailable(context)) {
                GlobalData gd = (GlobalData) context.getApplicationContext();
                StringBuilder builder = new StringBuilder();
                // The request body has the form
                // <ReferentialInputParameterList><ReferentialInputParameter><UserID>…</UserID></ReferentialInputParameter></ReferentialInputParameterList>,
                // sent as the pXML parameter.
                builder.append("<ReferentialInputParameterList>");
                builder.append("<ReferentialInputParameter>");
                builder.append("<UserID>").append(gd.getCurrentUser().userId).append("</UserID>");
                builder.append("</ReferentialInputParameter>");
                builder.append("</ReferentialInputParameterList>");
                LinkedHashMap<String, String> xper_dynamic = new LinkedHashMap<>();
                xper_dynamic.put("pXML", builder.toString());
                ServiceClient client = new ServiceClient(context);
                // Stored in a field because only the error string travels to onPostExecute.
                referentialData = client.getMileageReferentialData("get_MileageReferentialList_Mobile", xper_dynamic);
            } else {
                return context.getString(R.string.no_internetErrorText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message may itself be null, so the exception's description is used
            // instead to keep onPostExecute on the error path.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // Null tells onPostExecute to take the success path.
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Exactly one callback runs per execution. On error, the alert is shown before onError,
        // and onLoaded is not called.
        if (error != null) {
            AppUtils util = new AppUtils();
            util.showAlertWithAction(activity, context.getString(R.string.alert_title), error, "Ok");
            listener.onError();
        } else {
            listener.onLoaded(referentialData);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
        // Cannot be cancelled, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }

    public interface TaskListener {
        void onLoaded(MileageReferentialData referentialData);

        void onError();
    }
}
