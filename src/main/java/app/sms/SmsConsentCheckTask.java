/*
 * Calls the get_SmsCenter_IsPhoneConsented_Mobile service off the UI thread and reports the parsed
 * Address2 or an error to the callback. onPreExecute shows a progress dialog, and doInBackground
 * returns null on success or an error text. onPostExecute closes the dialog and picks the callback
 * from that string.
 */
package app.sms;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import callbacks.ResultCallback;

import app.model.Address2;

import app.sync.AppUtils;

import app.net.WebServiceClient;

import java.util.LinkedHashMap;

public class SmsConsentCheckTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private ProgressDialog progressDialog;
    private final ResultCallback callback;
    /**
     * Written by doInBackground and read in onPostExecute; it stays null when the input is blank.
     */
    private Address2 result;

    public SmsConsentCheckTask(Context context, ResultCallback callback) {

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
            // A null or empty payload skips the call, so onPostExecute reports success with a null
            // result.
            if (strings[0] != null && !strings[0].equalsIgnoreCase("")) {
                WebServiceClient response = new WebServiceClient(context);

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", strings[0]);

                result = response.parseSmsConsent("get_SmsCenter_IsPhoneConsented_Mobile", params);
            }


        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (s == null) {
            callback.onConsentDetailsLoaded(result);
        } else {

            callback.onError(s);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
