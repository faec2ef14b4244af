/*
 * Calls the MFA code send service and reports to an MfaCodeSendListener. Like the save task, it
 * uses requestReturnMessage and stores the ServiceResult in result during doInBackground.
 * onPostExecute dismisses the progress dialog, then calls onSendResult when no error string came
 * back, or onError with that string otherwise.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import listener.MfaCodeSendListener;

public class SendMfaCodeTask extends AsyncTask<String, Void, String> {
    private Context context;
    private MfaCodeSendListener callback;
    private ProgressDialog progressDialog;
    private ServiceResult result = null;

    public SendMfaCodeTask(Context context, MfaCodeSendListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser responseParser = new ResponseParser(context);
        String sResponse = null;
        LinkedHashMap<String, String> requestProps = new LinkedHashMap<String, String>();
        requestProps.put("pXML", params[0]);
        try {
            // The service name is the only difference from SaveMfaCodeTask's request; the map and
            // the parser call are the same.
            result = responseParser.requestReturnMessage("sav_DAStaticMFASendCreateMFACode_Mobile", requestProps, context.getApplicationContext());
        } catch (Exception e) {
            sResponse = e.getMessage();
        }
        return sResponse;
    }

    @Override
    protected void onPostExecute(String sResponse) {
        super.onPostExecute(sResponse);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (sResponse == null) {
            callback.onSendResult(result);
        } else {
            callback.onError(sResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown with an empty title and not cancelable, so it stays until onPostExecute dismisses
        // it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
