/*
 * Fetches the current MFA contacts in the background and delivers them to an MfaContactsListener
 * as a list of MfaContactsModel. onPreExecute shows the progress dialog, and doInBackground stores
 * the list in the contacts field. onPostExecute dismisses the dialog, then calls onContactsLoaded
 * when the returned string is null, or onLoadFailed with that string otherwise.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.MfaContactsModel;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import callbacks.MfaContactsListener;

public class GetMfaContactsTask extends AsyncTask<String, Void, String> {
    private Context context;
    private MfaContactsListener callback;
    private ProgressDialog progressDialog;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the background write
     * visible there.
     */
    private ArrayList<MfaContactsModel> contacts;

    public GetMfaContactsTask(Context context, MfaContactsListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser responseParser = new ResponseParser(context);
        String sResponse = null;
        LinkedHashMap<String, String> requestProps = new LinkedHashMap<>();
        requestProps.put("pXML", params[0]);
        try {
            // Whatever list the parser returns, including an empty one, is passed on unchanged.
            contacts = responseParser.getMfaContacts("get_DAStaticMFAGetCurrentMfaContacts_Mobile", requestProps, context.getApplicationContext());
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
            callback.onContactsLoaded(contacts);
        } else {
            callback.onLoadFailed(sResponse);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
