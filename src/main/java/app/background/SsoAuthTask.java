/*
 * Sends an SSO security XML from params[0] to get_SSO_SecurityAuth_Mobile while a spinner shows.
 * It delivers the parsed CommonReturnMessage to onReturnMessage, or the error text to
 * showServerError. The returned String is null on success. The server message lives in the field
 * named result, which onPostExecute reaches as this.result because its parameter has the same
 * name.
 */
package app.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.digitalagency.R;

import listeners.SsoListener;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class SsoAuthTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog loadingDialog;
    private SsoListener listener;
    private CommonReturnMessage result;

    public SsoAuthTask(Context context, SsoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser webService = new ResponseParser(context);
        LinkedHashMap<String, String> buffer = new LinkedHashMap<>();
        buffer.put("pXML",params[0]);
        try {
            result = webService.getCommonReturnMessage("get_SSO_SecurityAuth_Mobile",buffer);
            return  null;
        } catch (Exception e) {
            // Falling back to toString keeps the result non-null, so a failure is never delivered
            // as success.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(result!=null){
            listener.showServerError(result);
        }else {
            listener.onReturnMessage(this.result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
