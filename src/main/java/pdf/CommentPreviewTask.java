/*
 * Runs one preview request off the main thread behind a progress dialog that cannot be cancelled.
 * doInBackground sends the XML under the pXML key, keeps the base64 reply in pdfBase64, and
 * returns null on success or the exception's message. onPostExecute then either shows an alert for
 * an error or an empty reply, or decodes the base64 into a file in the app's external files
 * directory and opens it.
 */
package pdf;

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

/**
 * Previews the comments of a monthly summary: sends the comment-preview XML to
 * get_PreviewDocument_Mobile and opens the returned PDF.
 */
public class CommentPreviewTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final String previewXml;
    private ProgressDialog progressDialog = null;
    /**
     * Set on the worker thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has finished.
     */
    private String pdfBase64 = "";

    public CommentPreviewTask(Activity activity, String previewXml) {
        this.activity = activity;
        this.previewXml = previewXml;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        LinkedHashMap<String, String> envelope = new LinkedHashMap<>();
        envelope.put("pXML", previewXml);
        try {
            pdfBase64 = new ResponseParser(activity.getApplicationContext()).getPdfPath("get_PreviewDocument_Mobile", envelope);
            return null;
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        AppUtils appUtils = new AppUtils();
        // A non-null string here always comes from an exception; a null pdfBase64 is treated the
        // same as an empty one.
        if (error != null) {
            appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title), error);
        } else if (pdfBase64 == null || pdfBase64.isEmpty()) {
            appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.nopdfview));
        } else {
            try {
                File file = new File(activity.getExternalFilesDir(null), "summary_comment_preview.pdf");
                // false overwrites the previous preview, so every preview reuses the same file
                // name.
                FileOutputStream os = new FileOutputStream(file, false);
                os.write(Base64.decode(pdfBase64, 0));
                os.close();
                appUtils.openPdfFile(file, activity);
            } catch (Exception e) {
                appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.nopdfview));
            }
        }
    }
}
