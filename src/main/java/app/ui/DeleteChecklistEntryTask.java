/*
 * Deletes one checklist entry through the Del_ChecklistEntry procedure and reports the outcome.
 * onPreExecute clears errorMessage and shows a progress dialog. doInBackground fills errorMessage
 * when the call throws or does not return Success. onPostExecute dismisses the dialog and shows
 * either a custom error dialog or a success toast. The constructor's context must be an Activity,
 * since onPostExecute casts it.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.sync.AppUtils;

import java.util.LinkedHashMap;

import app.net.ResponseParser;

public class DeleteChecklistEntryTask extends AsyncTask<Integer, Void, Void> {


    ProgressDialog progressDialog = null;
    ServiceResult response = null;
    String errorMessage;
    private Context context;

    public DeleteChecklistEntryTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Integer... params) {


        ResponseParser serviceHelper = new ResponseParser(context.getApplicationContext());
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        // The single Integer argument is the entry ID, sent as its decimal string.
        parameters.put("pChecklistentryID", params[0].toString());
        try {
            response = serviceHelper.getReturnMessage("Del_ChecklistEntry", parameters);
        } catch (Exception e) {
            // A null exception message falls back to a fixed retry text, so errorMessage is never
            // null after a failure.
            errorMessage = e.getMessage() != null ? e.getMessage() : "Unable to delete service entry. Try Again !";
            return null;
        }
        // Any ReturnStatus other than Success counts as failure; the ErrorMsg is shown as the
        // detail when present.
        if (response == null || !response.returnStatus.equals("Success")) {
            // The detail text uses HTML-style line break and bold tags and names the service;
            // without an ErrorMsg, only the generic retry text is shown.
            if (response != null && response.errorMsg != null)
                errorMessage = context.getString(R.string.unexpectederror) + "<br>" + "<b>Details</b>" + "<br>" + "<b>Service :</b> Del_ChecklistEntry" + "<br>" + "<b>Description :</b>" + response.errorMsg;
            else
                errorMessage = "Unable to delete service entry. Try Again !";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
       // The cast sits before the try, so a context that is not an Activity throws here instead of
       // being caught below.
       Activity activity=(Activity)context;
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // A null errorMessage is the success signal, which is why onPreExecute resets it
            // before each run.
            if (errorMessage != null) {

                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(activity, errorMessage);
            } else {
                Toast.makeText(context.getApplicationContext(), "Service entry deleted successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorMessage = null;
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);

    }

}
