/*
 * Turns a PDF into a temporary file in the app's external files directory and hands it to AppUtils
 * to open. It shows an alert when there is nothing to show or the file can't be written.
 * downloadAndShow reads a URL on a worker thread, Base64-encodes the bytes and posts them to
 * openBase64Pdf on the Handler's thread, so both paths share the same decode-and-write code. The
 * Handler is bound to the thread that constructs the viewer, and the context must be an Activity.
 * Both open methods write the same file name, so each call overwrites the previous PDF.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import com.talbeno.android.digitalagency.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads or decodes a PDF, writes it to a temporary file in the app's
 * external files directory and opens it.
 */
public class PdfViewer {
    Context context;
    Activity activity;
    Handler h;
    private ProgressDialog pd;

    /**
     * Handler() takes the Looper of the constructing thread, so build this on the main thread; the
     * Activity cast fails for any other kind of context.
     */
    public PdfViewer(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        h = new Handler();
    }

    /** Downloads a remote PDF URL into memory and opens it */
    public void downloadAndShow(String pdfUrl) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The dialog is shown before the worker starts and is dismissed from several posted
            // runnables; the isShowing check makes repeat dismisses harmless.
            pd = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        URL url = new URL(pdfUrl);
                        URLConnection connection = url.openConnection();
                        is = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        // read returns -1 at end of stream, which ends the copy; the whole PDF is
                        // held in memory.
                        while ((len = is.read(buffer)) > 0) {
                            baos.write(buffer, 0, len);
                        }
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pd != null && pd.isShowing()) pd.dismiss();
                            }
                        });
                        // Encoding to Base64 here lets the download reuse openBase64Pdf, which
                        // decodes it back into the same bytes.
                        String base64 = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);
                        // The file write and the open are posted to the thread owning the Handler,
                        // where the alerts and the viewer launch must run.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                openBase64Pdf(base64);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any IOException, including a malformed URL, shows its message in a toast
                        // on the Handler's thread.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pd != null && pd.isShowing()) pd.dismiss();
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
                        // This is posted on every outcome, so the dialog closes even when the
                        // success path was not reached.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pd != null && pd.isShowing()) pd.dismiss();
                            }
                        });
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when showing the dialog or starting the thread fails.
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (pd != null && pd.isShowing()) pd.dismiss();
                }
            });
        }
    }

    /** Decodes a Base64 PDF string into a temporary file and opens it */
    public void openBase64Pdf(String base64) {
        try {
            // Null or empty input shows the nopdfview alert instead of writing a file.
            if (base64 != null && !base64.equals("")) {
                String errorMsg = null;
                File externalFilesDir = context.getExternalFilesDir(null);
                // getExternalFilesDir can return null when shared storage is unavailable; that
                // leads to the unexpected-error alert below.
                File file = new File(externalFilesDir.getPath() + "/wpta_temp_file1.pdf");
                try {
                    byte[] pdfBytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
                    // Opening with append set to false truncates any earlier temp file.
                    FileOutputStream fos = new FileOutputStream(file, false);
                    fos.write(pdfBytes);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    // decode throws IllegalArgumentException on invalid Base64, so bad input and
                    // write failures give the same alert.
                    errorMsg = context.getString(R.string.nopdfview);
                }
                if (errorMsg != null) {
                    new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), errorMsg);
                } else {
                    new AppUtils().openPdfFile(file, activity);
                }
            } else {
                new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.nopdfview));
            }
        } catch (Exception ex) {
            // Any other failure ends here, including one thrown inside openPdfFile.
            new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.unexpectederror));
        }
    }


    /**
     * Uses the same decode-and-write steps as openBase64Pdf, but AppUtils.openPdfWithTitle opens
     * the file and shows the given title and subtitle.
     */
    public void openBase64PdfWithArgs(String base64, String title, String subtitle) {
        try {
            if (base64 != null && !base64.equals("")) {
                String errorMsg = null;
                File externalFilesDir = context.getExternalFilesDir(null);
                File file = new File(externalFilesDir.getPath() + "/wpta_temp_file1.pdf");
                try {
                    byte[] pdfBytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(file, false);
                    fos.write(pdfBytes);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    errorMsg = context.getString(R.string.nopdfview);
                }
                if (errorMsg != null) {
                    new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), errorMsg);
                } else {
                    new AppUtils().openPdfWithTitle(file, activity, title, subtitle);
                }
            } else {
                new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.nopdfview));
            }
        } catch (Exception ex) {
            new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.unexpectederror));
        }
    }
}
