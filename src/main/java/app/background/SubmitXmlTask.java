/*
 * Posts params[0] as pXML to the web service named in the constructor while a spinner shows.
 * onPostExecute only dismisses the spinner, so neither the returned error text nor the outcome of
 * the call reaches any caller.
 */
package app.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class SubmitXmlTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ProgressDialog loadingDialog;
    private String serviceName;

    public SubmitXmlTask(Context ctx, String ws) {
        this.context = ctx;
        this.serviceName = ws;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser webService = new ResponseParser(context);
        LinkedHashMap<String, String> buffer = new LinkedHashMap<>();
        try {
            buffer.put("pXML", params[0]);
            webService.submitXml(serviceName, buffer, context);
            return null;
        } catch (Exception e) {
            // The message returned here is passed to onPostExecute, which does not read it.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
