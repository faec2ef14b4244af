/*
 * Downloads an APK over HTTPS and verifies its package name and signing certificates against the
 * installed app. It then starts the package installer from doInBackground itself, as soon as the
 * check passes. Progress goes from publishProgress to onProgressUpdate, which replaces the spinner
 * with a horizontal bar. onPostExecute gets a String that is null on success; in that case it
 * gives the constructor's database helper to SecureDatabase.prepareForUpdate, otherwise it shows
 * the string in an alert. The installer is therefore requested before prepareForUpdate runs. The
 * context must be an Activity, because onPostExecute casts it.
 */
package app.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.talbeno.android.digitalagency.R;

import app.db.AppDatabaseHelper;
import app.db.SecureDatabase;
import app.sync.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog loadingDialog, progressDialog;
    private String responseMessage;
    private AppDatabaseHelper db;

    public ApkDownloadTask(Context ctx) {
        this.context = ctx;
        // Created on the calling thread and used only in onPostExecute for the post-download
        // SecureDatabase step.
        db = new AppDatabaseHelper(context.getApplicationContext(), 74);
    }

    // Confirms the archive is this application, signed with the same certificates as the installed build
    private boolean matchesInstalledPackage(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // A null archive means the file could not be parsed as a package; a different package
            // name is also rejected.
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The signatures must be non-empty and equal to the installed ones in the same order.
            // Any exception counts as a mismatch.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected String doInBackground(String... sParam) {
        try {
            AppUtils utils = new AppUtils();
            // Without a network, the localized no-internet text becomes the result and nothing is
            // downloaded.
            if (!utils.isNetworkAvailable(context)) {
                return context.getString(R.string.no_internetErrorText);
            }
            URL url = new URL(sParam[0]);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.connect();
            responseMessage = connection.getResponseMessage();
            // Success is decided by the HTTP reason phrase "OK", compared without case; any other
            // phrase, or none, yields service_error.
            if (responseMessage != null && responseMessage.equalsIgnoreCase("OK")) {
                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = connection.getInputStream();
                File d = context.getExternalFilesDir(null);
                File apkFile = new File(d, "app-release.apk");
                FileOutputStream output = new FileOutputStream(apkFile);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // A mismatching file is deleted and the connection closed before service_error is
                // returned, so the intent below is never built for it.
                if (!matchesInstalledPackage(apkFile)) {
                    apkFile.delete();
                    connection.disconnect();
                    return context.getString(R.string.service_error);
                }
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//To open the downloaded APK
                    Uri contentUri = FileProvider.getUriForFile(context, "com.talbeno.android.digitalagency.provider", apkFile);
                    intent = new Intent(Intent.ACTION_VIEW, contentUri);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri contentUri = Uri.fromFile(apkFile);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The installer is launched here, while the task is still in the background,
                // before onPostExecute runs.
                context.startActivity(intent);
                connection.disconnect();
            } else {
                return context.getString(R.string.service_error);
            }
        } catch (Exception e) {
            // An exception with a message returns that message; one without a message falls back
            // to service_error.
            if (e.getMessage() != null) {
                return e.getMessage();
            } else {
                return context.getString(R.string.service_error);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Activity activity = (Activity) context;
        if (result != null) {
            AppUtils appUtils = new AppUtils();
            appUtils.showAlert(activity, result);
        } else {
            SecureDatabase secureDatabase = new SecureDatabase(db,context);
            // Runs only when doInBackground returned null, which happens only after the installer
            // was launched.
            secureDatabase.prepareForUpdate();

        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            int per = values[0];
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Values from 0 to 99 show the bar. 100 and above, or negative values, dismiss it. The
            // spinner closes on the first update.
            if (per >= 0 && per < 100) {
                progressDialog.setMessage("Downloading file..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgress(per);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else if (per >= 100 || per < 0) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
        progressDialog = new ProgressDialog(context);
    }
}
