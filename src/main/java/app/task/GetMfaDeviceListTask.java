/*
 * Loads a user's MFA devices off the UI thread as PrinoRelModel entries and passes them to an
 * MfaDevicesListener. A blocking progress dialog covers the request. onPostExecute removes it,
 * then calls onDevicesLoaded with the list, or showMessage with the error text returned from
 * doInBackground. The request body is the caller's first argument, sent under the single key pXML.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.PrinoRelModel;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import listener.MfaDevicesListener;

/**
 * Loads the MFA devices for a username. params[0] is sent as pXML. The devices list goes to
 * onPrinoRelLoaded when no error string is set.
 */
public class GetMfaDeviceListTask extends AsyncTask<String, Void, String> {
    private Context context;
    private MfaDevicesListener callback;
    private ProgressDialog progressDialog;
    /**
     * Set only by doInBackground from the parser's getPrinoRel call; this is the list handed to
     * onDevicesLoaded.
     */
    private ArrayList<PrinoRelModel> devices;

    public GetMfaDeviceListTask(Context context, MfaDevicesListener callback) {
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
            devices = responseParser.getPrinoRel("get_DAStaticMFADeviceListByUsername_Mobile", requestProps, context.getApplicationContext());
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
            callback.onDevicesLoaded(devices);
        } else {
            // Errors go to showMessage here, not to an onError method as in the save and send
            // tasks.
            callback.showMessage(sResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
