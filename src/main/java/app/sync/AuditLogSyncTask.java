/*
 * Uploads the audit log entries held in the local database to a web service as one XML batch, and
 * clears them once the server reports success. The constructor sets the static isRunning flag,
 * onPreExecute shows a progress dialog, doInBackground does the upload, and onPostExecute
 * dismisses the dialog and decides whether to start another attempt. retryCount is static, so a
 * failed run leads to at most one fresh task before isRunning is cleared.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class AuditLogSyncTask extends AsyncTask<Integer, Void, String> {
    public static Boolean isRunning = Boolean.FALSE;
    /**
     * Shared by every instance. A first failure sees 0, raises it to 1 and starts a new task; if
     * that task fails too, it sees 1, resets it to 0 and stops.
     */
    private static int retryCount = 0;
    private GlobalData globalData = null;
    private ResponseParser webService = null;
    private Context context = null;
    private ProgressDialog progressDialog = null;
    /**
     * Kept per instance, so every new task, including a retry, starts with no failures recorded.
     */
    private int failureCount = 0;
    private Boolean hasFailed = false;


    public AuditLogSyncTask(Context pContext) {
        isRunning = true;
        hasFailed = false;
        this.context = pContext;
        webService = new ResponseParser(pContext);
        globalData = (GlobalData) pContext.getApplicationContext();
    }

    @Override
    protected String doInBackground(Integer... params) {
        AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
        LinkedHashMap<String, String> requestParams;
        String auditXml = db.getAuditLogXml();
        // A null or empty value means nothing is queued: no request is sent, failureCount stays 0
        // and onPostExecute ends the run.
        if (auditXml != null && !auditXml.isEmpty()) {
            requestParams = new LinkedHashMap<>();
            // The stored text is wrapped in a single root element before it is sent as the pXML
            // parameter.
            auditXml = "<SavDAAuditLogList>" + auditXml + "</SavDAAuditLogList>";
            requestParams.put("pXML", auditXml);
            try {
                // A failed upload is counted so that onPostExecute can retry it
                CommonReturnMessage commonReturnMessage = webService.getCommonReturnMessage("sav_DAAudit_Log_Mobile", requestParams);
                // Logs are cleared only for a non-null reply whose status equals "success",
                // ignoring case; any other reply leaves them in the database for the retry.
                if (commonReturnMessage != null && commonReturnMessage.getReturnStatus().equalsIgnoreCase("success")) {
                    db.clearAuditLogs();
                } else {
                    hasFailed = true;
                    // hasFailed was set just above, so this always adds one to failureCount.
                    failureCount = hasFailed ? failureCount += 1 : (failureCount += 0);
                }
            } catch (Exception e) {
                hasFailed = true;
                failureCount = hasFailed ? failureCount += 1 : (failureCount += 0);
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Close progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (failureCount > 0) {
            hasFailed = false;
            if (retryCount < 1) {
                retryCount += 1;
                // Start thread again
                new AuditLogSyncTask(context).execute();
            } else {
                retryCount = 0;
                isRunning = false;
            }
        } else {
            failureCount = 0;
            retryCount = 0;
            isRunning = false;
        }
    }

    @Override
    protected void onPreExecute() {
        // Start progress dialog
        super.onPreExecute();
        if (globalData.currentActivity != null) {
            // The dialog cannot be cancelled by the user and stays until onPostExecute dismisses
            // it; when there is no current activity, none is shown.
            progressDialog = ProgressDialog.show(globalData.currentActivity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
        }
    }
}
