/*
 * Asks the server for app version information. doInBackground sends the version id from params[0],
 * today's date from AppUtils and the platform "ANDROID" to get_AppUpdate. onPostExecute passes
 * either the error text to showInfoMessage or the parsed AppUpdateInfo to onAppVersionChecked. A
 * null return value is the success signal, and appVersionInfo carries the data between the two
 * threads.
 */
package app.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.AppUpdateInfo;
import app.net.ResponseParser;
import listeners.UpdateCallback;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class AppUpdateTask extends AsyncTask<String, Void, String> {
    private Context context;
    private UpdateCallback listener;
    private ProgressDialog loadingDialog;
    private AppUpdateInfo appVersionInfo;

    public AppUpdateTask(Context ctx, UpdateCallback l) {
        this.context = ctx;
        listener = l;
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> buffer = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so anything iterating it sees pVersionNumberID,
        // pDate and pPlatform in that order.
        buffer.put("pVersionNumberID", params[0]);
        AppUtils appUtils = new AppUtils();
        buffer.put("pDate", appUtils.getCurrentDate());
        buffer.put("pPlatform", "ANDROID");
        try {
            ResponseParser webService = new ResponseParser(context.getApplicationContext());
            appVersionInfo = webService.getVersionInfo("get_AppUpdate", buffer, context);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (result != null) {
            listener.showInfoMessage(result);
        } else {
            listener.onAppVersionChecked(appVersionInfo);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
