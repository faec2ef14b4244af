/*
 * Fetches a document from the server as base64 PDF text for a given document id, then writes it to
 * a fixed file in app-specific external storage and opens it. onPreExecute shows a blocking
 * progress dialog. doInBackground calls the get_DocumentPDF_Mobile service and keeps the text in
 * pdfBase64. onPostExecute dismisses the dialog, then shows a permission prompt or an error alert,
 * or decodes and opens the file.
 */
package app.sync;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

public class PdfDownloadTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog progressDialog = null;
    /**
     * Null or empty here leads to the no-PDF alert in onPostExecute.
     */
    private String pdfBase64 = "";
    private Activity activity;
    private int documentId;
    public PdfDownloadTask(Activity activity, int pDocumentID) {
        this.activity =  activity;
        this.documentId = pDocumentID;
    }

    @Override
    protected String doInBackground(Void... params) {
        ResponseParser mResponseParser = new ResponseParser(this.activity.getApplicationContext());

        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();

        LinkedHashMap<String, String> requestParams2 = new LinkedHashMap<>();
        // The document id is sent as text under pDocumentID.
        requestParams2.put("pDocumentID", String.valueOf(documentId));

        try {
            pdfBase64 = mResponseParser.getPdfPath("get_DocumentPDF_Mobile", requestParams2);
            return null;
        } catch (Exception e) {
            // The message is shown as an alert by onPostExecute.
            return e.getMessage();
        }
    }
    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);

        // progressDialog is created in onPreExecute, which runs before this, so it is not null
        // here.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }/* To check the permission is enabled i not */

        // Before KitKat, without write storage permission, the user is sent to the permission
        // dialog and the fetched PDF is not written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(activity,R.string.storagePermissionTurnOnText);
        }
        else if (errorMessage != null) {
            AppUtils mAppUtils = new AppUtils();
            mAppUtils.showTitledAlert(this.activity, this.activity.getString(R.string.alert_title), errorMessage);
        }
        else{
            try{
                /*Write the decoded pdf to a file and open it */
                if(pdfBase64 != null && !pdfBase64.equals("")){
                    File path = activity.getExternalFilesDir(null);
                    // The name is the same every time, and append false overwrites the previous
                    // file.
                    File file = new File(path.getPath() + "/wpta_temp_file1.pdf");
                    String error = null;
                    try{
                        // Decode failures and write failures both map to the nopdfview alert.
                        byte[] pdfAsBytes = Base64.decode(pdfBase64, Base64.DEFAULT);
                        FileOutputStream os = new FileOutputStream(
                                file, false);
                        os.write(pdfAsBytes);
                        // The stream is flushed and closed before openPdfFile, so the viewer reads
                        // the complete file.
                        os.flush();
                        os.close();
                    }catch(Exception e){
                        error = activity.getString(R.string.nopdfview);
                    }
                    if(error != null) {
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.showTitledAlert(this.activity, this.activity.getString(R.string.alert_title), error);
                    }
                    else{
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.openPdfFile(file,this.activity);

                    }
                }else{
                    AppUtils mAppUtils = new AppUtils();
                    mAppUtils.showTitledAlert(this.activity, this.activity.getString(R.string.alert_title), this.activity.getString(R.string.nopdfview));
                }
            }catch(Exception ex){
                // Other failures, such as getExternalFilesDir returning null when storage is
                // unavailable, show the generic unexpected-error alert.
                AppUtils mAppUtils = new AppUtils();
                mAppUtils.showTitledAlert(this.activity, this.activity.getString(R.string.alert_title), this.activity.getString(R.string.unexpectederror));
            }
        }
    }
    /**
     * Builds a non-cancelable dialog with a centered custom title and a message taken from an HTML
     * string resource. OK opens this app's system settings page so the user can grant the
     * permission; Cancel just closes the dialog.
     */
    public void showPermissionDialog(final Activity activity, int msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        TextView myMsg = new TextView(activity);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8,8,8,8);
        myMsg.setText(R.string.alert_title);
        myMsg.setTextSize(20);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setCustomTitle(myMsg);
        alertDialogBuilder.setMessage(Html.fromHtml(activity.getString(msg)));

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // The package: URI selects this app's details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialogBuilder.setNeutralButton("Cancel", null);

        AlertDialog dialog = alertDialogBuilder.show();
        // The message view exists only after show(), so it is centered afterwards.
        TextView message = dialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is not cancelable, so it stays until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.progressDialog_mgs), false, false);
    }



}
