/*
 * Runs one approval call in the background. onPreExecute puts up a modal progress dialog.
 * doInBackground builds the request XML from the log id and the signed-in user and session, then
 * sends it. onPostExecute closes the dialog and hands the error or server result to
 * ServiceLogAction.report. The action element, stored procedure name and success message are
 * fields, so UnapproveTask reuses the same flow with other values.
 */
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
    private final String action;
    private final String method;
    private final String done;
    private ProgressDialog progressDialog;
    /**
     * Written by doInBackground and read in onPostExecute. AsyncTask runs them in that order and
     * makes the value visible to the main thread.
     */
    private ServiceResult result;

    public ApproveTask(int brokerServiceLogId, Activity activity) {
        // The approve action: the XML element name, the stored procedure called, and the message
        // shown on success.
        this(brokerServiceLogId, activity, "ApproveServiceDocumentation", "upd_SDS_ServiceDocumentationApprove_Mobile",
                "Service documentation approved");
    }

    /** The same call for another action on the log (UnapproveTask). */
    protected ApproveTask(int brokerServiceLogId, Activity activity, String action, String method, String done) {
        this.brokerServiceLogId = brokerServiceLogId;
        this.activity = activity;
        this.action = action;
        this.method = method;
        this.done = done;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog can't be cancelled, so the user stays on the screen until the call returns.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The application object must be GlobalData, since the request needs the user and
            // session ids it holds.
            GlobalData gd = (GlobalData) activity.getApplicationContext();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", ServiceLogAction.xml(action, brokerServiceLogId, gd));
            result = new ServiceXmlClient(activity).callReturnStatus(method, params);
        } catch (Exception e) {
            // Any failure, such as the cast or the network call, becomes the error text. An
            // exception with no message returns null, and since result then stays null, report
            // shows the unexpected-error alert.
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
        // The dialog is closed before the alert appears, so the two never overlap.
        ServiceLogAction.report(activity, error, result, done);
    }
}
