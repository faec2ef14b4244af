/*
 * Sends a payload to the sav_SmsCenter_SetPhoneIsConsented_Mobile service off the UI thread and
 * reports the outcome to the callback. doInBackground leaves the parsed reply in returnMessage and
 * returns either null or an error text. onPostExecute closes the progress dialog and chooses
 * onError or onConsentSent from that text and the reply's status.
 */
package app.sms;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.digitalagency.R;

import callbacks.ResultCallback;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class SmsConsentSaveTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private ProgressDialog progressDialog;
    /**
     * Set in doInBackground and read in onPostExecute; it is null when the payload was blank or
     * the parser returned nothing.
     */
    private CommonReturnMessage returnMessage;
    private final ResultCallback callback;

    public SmsConsentSaveTask(Context context, ResultCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {


        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML", strings[0]);

        try {
            AppUtils appUtils = new AppUtils();
            if (!appUtils.isNetworkAvailable(context)) {
                return context.getString(R.string.no_internetErrorText);
            }
            // A blank payload skips the call and leaves returnMessage null, which onPostExecute
            // turns into the generic save error.
            if (strings[0] != null && !strings[0].equalsIgnoreCase("")) {
                ResponseParser response = new ResponseParser(context);

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", strings[0]);

                returnMessage = response.submitReturnMessage("sav_SmsCenter_SetPhoneIsConsented_Mobile", params, context);
                // No error text, or no message at all, returns null here; onPostExecute tells the
                // two apart.
                if (returnMessage == null || returnMessage.getErrorMsg() == null || returnMessage.getErrorMsg().equals("")) {

                } else if (returnMessage.getErrorMsg() != null && !returnMessage.getErrorMsg().equals("")) {
                    // The error text is built as HTML markup, naming the service and the server's
                    // error message.
                    return context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_SmsCenter_SetPhoneIsConsented_Mobile <br><b>Description :</b>" + returnMessage.getErrorMsg();
                } else {
                    return "Unable to save the details. Try Again !";
                }
            }


        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Text from doInBackground takes precedence, covering the offline case, exceptions and
            // server error messages.
            if (s != null) {
                callback.onError(s);
            } else {
                // A null status throws here, and the catch below only prints it,
                // so no callback runs. The status check ignores case.
                if (returnMessage == null) {
                    callback.onError("Unable to save the details. Try Again !");
                } else if (returnMessage.getReturnStatus().toUpperCase().equals("FAIL")) {
                    callback.onError(returnMessage.getErrorMsg());
                } else {
                    // Any status other than FAIL is treated as success.
                    callback.onConsentSent(returnMessage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before the work starts and not cancelable; it stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
