/*
 * Retrieves MFA referential data as a single MfaReferentialModel and returns it to an
 * MfaReferentialListener. onPreExecute shows a non-cancelable progress dialog, and doInBackground
 * sends the first argument as pXML and keeps the parsed model in referentialData. onPostExecute
 * dismisses the dialog, then calls onReferentialLoaded on success or showAlertMessage with the
 * error text.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.MfaReferentialModel;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import listener.MfaReferentialListener;

public class GetMfaReferentialDataTask extends AsyncTask<String, Void, String> {
    private Context context;
    private MfaReferentialListener callback;
    private ProgressDialog progressDialog;
    /**
     * Holds one model rather than a list; it is read only after doInBackground has finished.
     */
    private MfaReferentialModel referentialData;

    public GetMfaReferentialDataTask(Context context, MfaReferentialListener callback) {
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
            referentialData = responseParser.getMfaReferentialData("get_MFARefrentialData_Mobile", requestProps, context.getApplicationContext());
        } catch (Exception e) {
            // The exception message becomes the returned string, which sends control to
            // showAlertMessage.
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
            callback.onReferentialLoaded(referentialData);
        } else {
            callback.showAlertMessage(sResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
