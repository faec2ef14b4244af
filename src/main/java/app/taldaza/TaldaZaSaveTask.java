/*
 * Saves a service note through a remote call on a background thread and sorts the outcome into
 * three callback paths. onPreExecute shows a wait dialog, doInBackground stores the parsed save
 * result or returns the exception text, and onPostExecute closes the dialog and chooses error,
 * rejection or success in that order.
 */
package app.taldaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.TaldaZaSaveReturnModel;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class TaldaZaSaveTask extends AsyncTask<String, Void, String> {
    private Context context;
    private SaveCallback callback;
    private ProgressDialog progressDialog;
    private TaldaZaSaveReturnModel saveResult;

    public interface SaveCallback {
        void onSaveSucceeded(TaldaZaSaveReturnModel result);
        void onSaveRejected(String message);
        void onError(String error);
    }

    public TaldaZaSaveTask(Context context, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser rp = new ResponseParser(context);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("pXML", strings[0]);
        try {
            saveResult = rp.fetchTaldaZaSaveResult("sav_SOAPServiceNote_Mobile", linkedHashMap);
        } catch (Exception e) {
            // toString stands in when the exception has no message, so a thrown call always
            // reaches onError rather than the success checks.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (error != null) {
            callback.onError(error);
        } else if (saveResult.getReturnMessage() != null && "FAIL".equalsIgnoreCase(saveResult.getReturnMessage().status)) {
            callback.onSaveRejected(saveResult.getReturnMessage().message);
        } else {
            callback.onSaveSucceeded(saveResult);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Please wait..", false, false);
        progressDialog.show();
    }
}
