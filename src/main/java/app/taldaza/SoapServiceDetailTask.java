/*
 * Fetches the detail list for a service through a remote call on a background thread, keeping a
 * non-cancelable wait dialog up from onPreExecute until onPostExecute. doInBackground stores the
 * parsed model in a field and returns null, or returns the exception message on failure.
 * onPostExecute then hands either the original CallSession with the model, or the error, to the
 * callback.
 */
package app.taldaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.TaldaZaServiceDetailModel;

import app.model.CallSession;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import callback.ServiceDetailCallback;

public class SoapServiceDetailTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ServiceDetailCallback callback;
    private ProgressDialog progressDialog;
    private TaldaZaServiceDetailModel detailModel;
    private CallSession request;
    private int mode;

    public SoapServiceDetailTask(Context context, ServiceDetailCallback callback, CallSession request) {
        this.context = context;
        this.request = request;
        this.mode = request.sessionId;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser rp = new ResponseParser(context);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // The first execute argument is sent as the request XML.
        linkedHashMap.put("pXML", strings[0]);
        try {
            detailModel = rp.getTaldaZaServiceDetail("get_SOAP_ServiceDetailList_Mobile", linkedHashMap);
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null return means the call completed; detailModel is passed on exactly as the parser
        // returned it.
        if (error == null) {
            callback.onDetailLoaded(request, detailModel);
        } else {
            callback.onLoadFailed(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Please wait..", false, false);
        progressDialog.show();
    }
}
