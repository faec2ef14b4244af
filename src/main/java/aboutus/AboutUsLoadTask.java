/*
 * Loads the about-us content off the UI thread and reports it through a callback. onPreExecute
 * shows a progress dialog, doInBackground checks the network and fetches a NameHolder into a
 * field, and onPostExecute dismisses the dialog and calls either onContentLoaded or onError. The
 * background step signals success by returning null and failure by returning a message, so the
 * result string doubles as the error channel.
 */
package aboutus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.NameHolder;

import app.sync.AppUtils;

import app.net.WebServiceClient;

import callbacks.AboutUsCallback;

public class AboutUsLoadTask extends AsyncTask<String, Void, String> {
    private Context context;
    private AboutUsCallback listener;
    private NameHolder aboutUs;
    private ProgressDialog progressDialog;

    public AboutUsLoadTask(Context pContext, AboutUsCallback pListener) {
        context = pContext;
        listener = pListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(context)) {
                aboutUs = new WebServiceClient(context).getAboutUs("get_AboutUs_Mobile");
                return null;
            } else {
                return context.getString(R.string.no_internetErrorText);
            }
        } catch (Exception e) {
            // Any fetch failure becomes its message string for onError; an exception whose message
            // is null returns null, which onPostExecute treats as success.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error == null) {
                listener.onContentLoaded(aboutUs);
            } else {
                listener.onError(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // show the progress bar
        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.progressDialog_mgs), false, false);
    }
}
