/*
 * Downloads an APK over HTTPS into the app's external files directory and checks that it is this
 * application, signed like the installed build. It then clears the session and opens the package
 * installer. doInBackground streams the file and publishes percentages, which onProgressUpdate
 * turns into a horizontal bar. onPostExecute shows an alert with any returned text; on null it
 * resets the session and launches the install intent. apkFile carries the file from the worker
 * thread to onPostExecute. The context must be an Activity, because resetSession and onPostExecute
 * cast it.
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

import app.navigation.NavigationController;
import app.session.SessionStore;
import app.sync.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class ApkDownloadAndInstallTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog loadingDialog, progressDialog;
    private String responseMessage;
    /**
     * Read in onPostExecute only when the result is null. That result is reached only after the
     * download and the signature check both pass.
     */
    private File apkFile;

    public ApkDownloadAndInstallTask(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds a NavigationController over the shared SessionStore, clears its data and then
     * finishes the session, before the installer starts.
     */
    private void resetSession() {
        Activity activity = (Activity) context;
        SessionStore sessionStore = SessionStore.getInstance(activity);
        NavigationController navigationController = new NavigationController(activity, sessionStore, null);
        navigationController.clearData();
        navigationController.finishSession();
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
            // Arrays.equals compares the signature lists element by element, in order. An archive
            // with no signatures fails even if the installed app also reports none. Any exception
            // counts as a mismatch.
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
            // Without a network, the localized no-internet text becomes the error result and no
            // connection is opened.
            if (!utils.isNetworkAvailable(context)) {
                return context.getString(R.string.no_internetErrorText);
            }
            URL url = new URL(sParam[0]);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.connect();
            responseMessage = connection.getResponseMessage();
            // Success is decided by the HTTP reason phrase "OK", compared without case, not by the
            // status code. Any other phrase, or none, yields service_error.
            if (responseMessage != null && responseMessage.equalsIgnoreCase("OK")) {
                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = connection.getInputStream();
                File d = context.getExternalFilesDir(null);
                // The name is fixed, so each download overwrites the previous file.
                apkFile = new File(d, "app-release.apk");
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
                connection.disconnect();
                // A file that fails the check is deleted before service_error is returned, so it
                // cannot be installed later.
                if (!matchesInstalledPackage(apkFile)) {
                    apkFile.delete();
                    return context.getString(R.string.service_error);
                }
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
        // Null is the only success signal that onPostExecute acts on.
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
            resetSession();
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
            context.startActivity(intent);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            int per = values[0];
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Values from 0 to 99 show or update the bar. 100 and above, or negative values from
            // an unknown length, dismiss it. The spinner closes on the first update.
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
        // The spinner cannot be cancelled. progressDialog is only created here and is shown by
        // onProgressUpdate.
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
        progressDialog = new ProgressDialog(context);
    }
}
