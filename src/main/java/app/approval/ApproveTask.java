package app.approval;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;
import app.net.ServiceXmlClient;

import java.util.LinkedHashMap;

/**
 * Approves one broker service log on the server (the approver is the signed-in user). On success
 * the screen closes, so the documentation list reloads and shows the new status.
 */
public class ApproveTask extends AsyncTask<Void, Void, String> {
    private final int brokerServiceLogId;
    private final Activity activity;
    private ProgressDialog progressDialog;
    private ServiceResult result;

    public ApproveTask(int brokerServiceLogId, Activity activity) {
        this.brokerServiceLogId = brokerServiceLogId;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            GlobalData gd = (GlobalData) activity.getApplicationContext();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", ServiceLogAction.xml("ApproveServiceDocumentation", brokerServiceLogId, gd));
            result = new ServiceXmlClient(activity).callReturnStatus("upd_SDS_ServiceDocumentationApprove_Mobile", params);
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ServiceLogAction.report(activity, error, result, "Service documentation approved");
    }
}
