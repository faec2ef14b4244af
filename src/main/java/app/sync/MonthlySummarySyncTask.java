/*
 * Uploads locally stored offline data in the background: first the monthly summary XML, then the
 * document sign-queue XML. Each local set is deleted only after the server reports success for it.
 * The static running flag is true from construction until onPostExecute. A non-cancelable progress
 * dialog covers the work when an activity is current. When a summary is stored, the sign queue is
 * sent only if the summary upload succeeded; with no stored summary, the sign queue is sent alone.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.model.KeyValuePair;
import app.model.ServiceResult;
import app.model.Ticket;
import app.model.UserProfile;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class MonthlySummarySyncTask extends AsyncTask<Integer, Void, String> {

    /**
     * Shared across all instances. It is set in the constructor rather than in onPreExecute, so it
     * is already true for a task that has been created but not yet executed.
     */
    public static Boolean running = false;

    private GlobalData globalData = null;
    private ResponseParser client = null;
    private LinkedHashMap<String, String> params;
    private ProgressDialog progressDialog = null;
    private final Context context;

    public MonthlySummarySyncTask(Context context) {
        running = true;
        this.context = context;
        client = new ResponseParser(context);
        globalData = ((GlobalData) context.getApplicationContext());
    }

    @Override
    protected String doInBackground(Integer... params) {
        AppDatabaseHelper appHelper = new AppDatabaseHelper(context, 74);

        // Here name holds the summary XML and value holds the sign-queue XML; either may be null.
        KeyValuePair summaryXml = appHelper.loadSummaryXml();
        String xmlSummaryStr = summaryXml.name;
        String xmlSignQ = summaryXml.value;
        UserProfile servicePortal = globalData.getUserProfile();
        // Falls back to the service key saved by AppUtils when the application holds no user
        // profile in memory.
        servicePortal = servicePortal == null ? (new AppUtils().loadServiceKey(context)) : servicePortal;

        if (xmlSummaryStr != null) {
            this.params = new LinkedHashMap<>();
            this.params.put("pXML", xmlSummaryStr);
            Ticket ticket = null;
            try {
                // An exception leaves ticket null, so nothing is cleared and the stored summary
                // stays in place for a later run.
                ticket = client.parseNoteTitle("sav_MonthlySummary_Mobile ", this.params, servicePortal);
            } catch (Exception ex) {
                String errMsg = ex.getMessage();
            }

            if (ticket != null) {
                if (ticket.getCode().equals("Success")) {

                    appHelper.clearSummaryDetails();

                    if (xmlSignQ != null) {
                        this.params = new LinkedHashMap<>();
                        this.params.put("pXML", xmlSignQ);
                        try {
                            ServiceResult result = client.getStatusResult("sav_DocumentSignQueue_Mobile", this.params, servicePortal);

                            if (result != null && result.name.equals("Success")) {
                                appHelper.clearSignApprovals();
                            }
                        } catch (Exception e) {
                           // This is the only path that returns a message. onPostExecute receives
                           // it but only passes it on to super.
                           return e.getMessage();
                        }
                    }
                }
            }
        } else {
            if (xmlSignQ != null) {
                this.params = new LinkedHashMap<>();
                this.params.put("pXML", xmlSignQ);
                try {
                    // On this path a failure is swallowed, and the task returns null as it does on
                    // every path except the one above.
                    ServiceResult result = client.getStatusResult("sav_DocumentSignQueue_Mobile", this.params, servicePortal);

                    if (result != null && result.name.equals("Success")) {
                        appHelper.clearSignApprovals();
                    }
                } catch (Exception e) { }
            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(String errorMsg) {
        super.onPostExecute(errorMsg);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        running = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (globalData.currentActivity != null) {
            progressDialog = ProgressDialog.show(globalData.currentActivity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
        }
    }
}
