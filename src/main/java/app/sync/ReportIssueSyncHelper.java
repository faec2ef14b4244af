/*
 * Uploads report-issue entries queued as JSON in OfflineSyncStore and serves as the callback for
 * that upload. startSync shows a progress dialog, sets the static running flag and reads the
 * queued JSON. sendIssues parses the JSON into ReportIssueSave objects and hands them to
 * ReportIssueRepository, with this object as the callback. onSuccess clears the queue, while
 * onFailure keeps it for a later run; both dismiss the dialog and clear the flag.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import app.callback.CompletionCallback;
import app.db.OfflineSyncStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import app.repository.ReportIssueRepository;

import com.talbeno.android.data.model.ReportIssueSave;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.List;

public class ReportIssueSyncHelper implements CompletionCallback {

    public static Boolean running = false;

    private Context context;
    public Activity activity = null;
    private ProgressDialog progressDialog;
    private OfflineSyncStore store;
    private GlobalData g = null;

    public ReportIssueSyncHelper(Context context, Activity activity) {
        this.context = context;
        g = (GlobalData) context.getApplicationContext();
        this.activity = activity;
        // When no screen is given, the application's defaultActivity is used to host the progress
        // dialog.
        if (this.activity == null) {
            this.activity = g.defaultActivity;
        }
    }

    @Override
    public void onSuccess() {
        try {
            running = false;
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // store is created in startSync, so this callback depends on startSync having run
            // first. Otherwise the null store throws and the exception is printed.
            String json = store.getReportIssueJson();
            if (json != null && json.length() > 0) {
                // The queue is cleared only after the server has accepted the upload.
                store.clearReportIssueJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSync() {
        if(activity != null) {
            progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
        }
        running = true;
        store = new OfflineSyncStore(context);
        String json = store.getReportIssueJson();
        if (json != null && json.length() > 0) {
            sendIssues(json);
        } else {
            running = false;
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    public void sendIssues(String json) {
        try {
            if (json != null && json.length() > 0) {
                Gson gson = new Gson();
                // The TypeToken carries the generic List type, which Gson cannot read from a plain
                // class literal.
                List<ReportIssueSave> list = gson.fromJson(json, new TypeToken<List<ReportIssueSave>>() {
                }.getType());
                ReportIssueRepository repo = new ReportIssueRepository();
                repo.saveReportIssueWithCallback(list, this);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON ends the sync without a callback, so the flag is reset and the
            // progress dialog is dismissed here.
            onFailure();
            e.printStackTrace();
        }
    }
}
