/*
 * Fetches a comment-summary preview PDF as Base64 text in the background, writes it to a file in
 * the app's external files directory, and opens it. onPreExecute shows a progress dialog that the
 * user cannot cancel. doInBackground calls ResponseParser.getPdfPath with the request as its only
 * parameter and keeps the result in pdfData. It returns an error message only if that call throws.
 * onPostExecute dismisses the progress dialog, then shows the error, shows a no-PDF alert, or
 * opens the file.
 */
package app.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;

import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import app.sync.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

public class PdfDownloadTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private ProgressDialog progressDialog = null;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
     * background step visible to the completion step.
     */
    private String pdfData = "";
    private String request;

    public PdfDownloadTask(Activity activity, String request) {
        this.activity =  activity;
        this.request = request;
    }
    @Override
    protected String doInBackground(Void... voids) {
        ResponseParser responseParser = new ResponseParser(activity.getApplicationContext());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pXML ", this.request);
        try {
            pdfData = responseParser.getPdfPath("get_CommentSummaryPreviewDocument_Mobile", params);
        } catch (Exception ex) {
            return  ex.getMessage();
        }
        return  null;
    }



    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // progressDialog is assigned in onPreExecute, which AsyncTask runs before the background
        // step.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (s != null) {
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(activity,activity.getString(R.string.alert_title),s);
            return;
        }
        try{
            // A null or empty result skips the file entirely and shows the nopdfview alert
            // instead.
            if (pdfData != null && !pdfData.equals("")) {
                File sdCard = activity.getExternalFilesDir(null);
                // The file name is fixed and opened with append false, so each download overwrites
                // the previous file.
                File file1 = new File(sdCard.getPath() + "/wpta_temp_file1.pdf");
                try {
                    byte[] decodedString1 = Base64.decode(pdfData, Base64.DEFAULT);
                    FileOutputStream fos1 = new FileOutputStream(file1, false);
                    fos1.write(decodedString1);
                    fos1.flush();
                    fos1.close();

                } catch (Exception e) {
                    // s is null on reaching this point, so it is reused to carry the nopdfview
                    // message when decoding the Base64 text or writing the file throws.
                    s = activity.getString(R.string.nopdfview);
                }
                if (s != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showTitledAlert(activity,activity.getString(R.string.alert_title),s);
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.openPdfFile(file1,activity);
                }
            } else {
                AppUtils appUtils2 = new AppUtils();
                appUtils2.showTitledAlert(activity,activity.getString(R.string.alert_title),activity.getString(R.string.nopdfview));
            }
        }
        catch (Exception ex){
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(activity,activity.getString(R.string.alert_title),activity.getString(R.string.unexpectederror));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The last two arguments make the progress indeterminate=false and cancelable=false, so
        // only onPostExecute closes it.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }
}
