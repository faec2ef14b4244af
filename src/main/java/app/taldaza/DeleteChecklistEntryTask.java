/*
 * Deletes one checklist entry through a remote service call off the UI thread, with a
 * non-cancelable wait dialog shown meanwhile. onPreExecute opens the dialog, doInBackground sends
 * the id and keeps the parsed ServiceResult in a field, and onPostExecute closes the dialog and
 * picks the callback from the returned string: null means success, any other value is the error
 * text.
 */
package app.taldaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.model.ServiceResult;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

/**
 * Calls Del_ChecklistEntry for the given checklist entry id and reports the
 * result to the callback.
 */
public class DeleteChecklistEntryTask extends AsyncTask<String, Void, String> {
    private Context context;
    private DeleteCallback callback;
    private ProgressDialog progressDialog;
    private ServiceResult result;

    public DeleteChecklistEntryTask(Context context, DeleteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser rp = new ResponseParser(context);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // Expects the checklist entry id as the first execute argument.
        linkedHashMap.put("pChecklistentryID", strings[0]);
        try {
            result = rp.getReturnMessage("Del_ChecklistEntry", linkedHashMap);
        } catch (Exception e) {
            // A non-null return signals failure to onPostExecute; toString covers exceptions
            // without a message, so the failure branch still gets some text.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (s != null) {
            callback.onDeleteFailed(s);
        } else {
            callback.onDeleteSucceeded(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Please wait..", false, false);
        progressDialog.show();
    }

    public interface DeleteCallback {
        void onDeleteSucceeded(ServiceResult result);
        void onDeleteFailed(String error);
    }
}
