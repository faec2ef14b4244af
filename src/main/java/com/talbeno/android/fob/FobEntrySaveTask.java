/*
 * Saves a service entry off the main thread. onPreExecute shows a non-cancelable progress dialog,
 * doInBackground sends the XML in strings[0] and keeps the parsed entry, and onPostExecute closes
 * the dialog and calls exactly one callback method. A non-null result string means the call threw.
 * Otherwise, the entry's return message decides between onSaved and one of two showError texts.
 * Every error is reported together with the request XML.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.net.FobService;

import com.talbeno.android.Model.FobSaveServiceEntry;
import com.talbeno.android.digitalagency.R;

import java.util.LinkedHashMap;

public class FobEntrySaveTask extends AsyncTask<String, Void, String> {
    private final Activity activity;
    ProgressDialog progressDialog = null;
    FobSaveServiceEntry entryResult;
    private FobSaveCallback callback;
    private Context context;
    private String requestXml = "";
    private String sessionKey;

    /**
     * ctx must be an Activity, because the cast throws otherwise.
     */
    FobEntrySaveTask(Context ctx, FobSaveCallback callback, String sessionKey) {
        this.context = ctx;
        this.activity = (Activity) ctx;
        this.callback = callback;
        this.sessionKey = sessionKey;
        entryResult = null;
    }

    @Override
    protected String doInBackground(String... strings) {
        FobService fobService = new FobService(context.getApplicationContext());
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML ", strings[0]);
        try {
            // The XML is kept so that showError can return the exact request that failed.
            requestXml = strings[0];
            entryResult = fobService.saveServiceEntry("sav_FOB_OfflineDataChecklistEntry_Mobile",
                    request);
            // Returning null sends onPostExecute to the checks on entryResult.
            return null;
        } catch (Exception e) {
            // An exception with a null message also returns null; entryResult then stays null, so
            // the user gets the generic "not saved" text.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The order matters: first a thrown exception, then no return message (saved), then a
        // return message with a description, and finally anything else.
        if (result != null) {
            callback.showError(result, requestXml);
        } else if (entryResult != null && entryResult.getReturnMessage() == null) {
            callback.onSaved(entryResult, sessionKey);
        } else if (entryResult != null && entryResult.getReturnMessage() != null && entryResult.getReturnMessage().getDescription() != null) {
            // The message uses HTML tags: the unexpected-error text, then a bold Details heading,
            // the service name and the server's description, separated by line breaks.
            result = context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_FOB_OfflineDataChecklistEntry_Mobile" +
                    "<br><b>Description :</b>" + entryResult.getReturnMessage().getDescription();
            callback.showError(result, requestXml);
        } else {
            result = "Service entry not saved. Try Again !";
            callback.showError(result, requestXml);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    interface FobSaveCallback {
        void onSaved(FobSaveServiceEntry entry, String sessionKey);

        void showError(String message, String requestXml);
    }
}
