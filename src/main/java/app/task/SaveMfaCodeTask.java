/*
 * Sends an MFA code to the save service and reports the outcome to an MfaCodeSaveListener. The
 * work runs in doInBackground behind a progress dialog, and the parsed ServiceResult is kept in
 * result. After onPostExecute dismisses the dialog, the result goes to onSaveResult, or the error
 * text goes to onError.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceResult;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import listener.MfaCodeSaveListener;

public class SaveMfaCodeTask extends AsyncTask<String, Void, String> {
    private Context context;
    private MfaCodeSaveListener callback;
    private ProgressDialog progressDialog;
    /**
     * Unlike in the delete tasks, the result is passed on as parsed, with no fields copied into
     * name or category.
     */
    private ServiceResult result = null;

    public SaveMfaCodeTask(Context context, MfaCodeSaveListener callback) {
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
            // This uses the simple return-message parser, unlike SendMfaCodeTask. An exception
            // with a null message is reported through its string form.
            result = responseParser.requestReturnMessage("Sav_DAStaticMFASaveMfaCodeIfValid_Mobile", requestProps, context.getApplicationContext());
        } catch (Exception e) {
            sResponse = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return sResponse;
    }

    @Override
    protected void onPostExecute(String sResponse) {
        super.onPostExecute(sResponse);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (sResponse == null) {
            // Any result the parser returns, whatever its content, reaches onSaveResult; onError
            // is reached only through a caught exception.
            callback.onSaveResult(result);
        } else {
            callback.onError(sResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
