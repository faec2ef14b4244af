/*
 * Downloads an installer package through the system DownloadManager into app-specific external
 * storage. A background thread polls the download and drives a progress dialog, then opens the
 * package installer view when the download succeeds. downloadApk starts everything, and openApk is
 * called from the polling thread on success. The context must be an Activity, because progress
 * updates go through runOnUiThread.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadInstaller {
    private Context context;
    private Activity activity;


    public DownloadInstaller(Context context) {
        this.context = context;
        // A context that is not an Activity makes this cast throw ClassCastException.
        this.activity = (Activity) context;
    }
    private void openApk(String filePath, Uri destinationUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            Uri photoURI = FileProvider.getUriForFile(
                    context,
                    "com.talbeno.android.digitalagency.provider",  // This must match your manifest
                    file
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(photoURI);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Older versions get the plain file URI with the package-archive MIME type, so the
            // installer handles it.
            intent.setDataAndType(destinationUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Silences the lint warning that getColumnIndex may return -1; only standard DownloadManager
     * columns are read.
     */
    @SuppressLint("Range")
    public void downloadApk(String url) {
        DownloadManager downloadManager;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        File path = context.getExternalFilesDir(null);
        File file = new File(path,"telehealth.apk");
        Uri destinationUri = Uri.parse("file://"+file.getAbsolutePath());

        // Delete existing file if present
        if (file.exists()) {
            file.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("talbeNo Telehealth Downloading");
        request.setTitle("talbeNo Telehealth");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setDestinationUri(destinationUri);
        // The returned id is used below to limit every query to this one download.
        final long downloadId = downloadManager.enqueue(request);

        final String filePath = file.getAbsolutePath();
        final ProgressDialog progressDialog = ProgressDialog.show(this.context, "", "Downloading talbeNo Telehealth...", false, false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);

        // Poll the download until it completes, updating the progress bar
        Thread uiRunner = new Thread() {
            @Override
            public void run() {
                boolean downloading = true;
                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(q);
                    // No row means the download no longer exists, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        progressDialog.dismiss();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        cursor.close();
                        progressDialog.dismiss();
                        break;
                    }

                    // Success ends the loop after this pass; the progress update below still runs
                    // once more.
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                        progressDialog.dismiss();
                        openApk(filePath, destinationUri);
                    }

                    // Multiplying by the long 100L avoids int overflow, since 30,000,000 bytes
                    // times 100 exceeds the int maximum; 15,000,000 of 30,000,000 gives 50.
                    final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                    // The dialog is updated on the UI thread; dl_progress is final so the Runnable
                    // can capture it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(dl_progress);
                        }
                    });

                    cursor.close();
                }
            }
        };

        uiRunner.start();
    }
}
