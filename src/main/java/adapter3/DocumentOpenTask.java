/*
 * Fetches a PDF for one document note in the background and shows it. doInBackground sends the
 * note id as XML and keeps the returned Base64 text in pdfBase64. onPostExecute runs on the UI
 * thread and either shows an alert or writes the decoded bytes to a file and starts the viewer
 * activity for a result. Every failure path ends in an alert with the same title, and the message
 * depends on which step failed.
 */
package adapter3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.talbeno.android.Model.DashboardFaciltyDocData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.utils.PDFViewWithActionButtonActivity;

import app.model.Person;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

/****************************************************************
 * @DocumentOpenTask is loading API, it tries to get
 * pdf in base64 string from web and converts to file
 * and opens the built in pdf viewer
 */
public class DocumentOpenTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    /**
     * Created in onPreExecute, so onPostExecute relies on it being non-null.
     */
    private ProgressDialog progressDialog = null;
    private int documentNoteId;
    private String pdfBase64 = "";
    private Person planDetails;
    private DashboardFaciltyDocData documentDetails;
    /**
     * Passed through unchanged to the viewer under the key isFrom.
     */
    private int isFrom;
    private String title = "";

    public DocumentOpenTask(Activity activity, int documentNoteId, Person planDetails,
                            DashboardFaciltyDocData documentDetails, int isFrom, String title) {
        this.activity = activity;
        this.documentNoteId = documentNoteId;
        this.planDetails = planDetails;
        this.documentDetails = documentDetails;
        this.isFrom = isFrom;
        this.title = title;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.progressDialog_mgs), false, false);

    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            ResponseParser parser = new ResponseParser(activity.getApplicationContext());
            String methodName = "get_StaffDashBoardPlanPdf_Mobile";
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

            // For a note id of 42 this yields
            // <StaffDashboardInputList><StaffDashboardInput><DocumentNoteID>42</DocumentNoteID></StaffDashboardInput></StaffDashboardInputList>.
            String pDocumentXML = "<StaffDashboardInputList>" +
                    "<StaffDashboardInput>" +
                    "<DocumentNoteID>" + documentNoteId + "</DocumentNoteID>" +
                    "</StaffDashboardInput>" +
                    "</StaffDashboardInputList>";

            parameters.put("pXML",pDocumentXML);
            pdfBase64 = parser.getDashboardImage(methodName, parameters);
        } catch (Exception e) {
            // A non-null result marks failure, and onPostExecute shows it as the alert message.
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorMessage != null) {
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title),
                    errorMessage);

        } else {

            try {
                // A successful call can still return no data, which is reported with the same
                // message as an unreadable file.
                if(pdfBase64 == null || pdfBase64.equals("")) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title),
                            activity.getString(R.string.nopdfview));
                } else {
                    // getExternalFilesDir can return null when storage is unavailable; the
                    // resulting exception reaches the outer catch and shows the unexpected-error
                    // alert.
                    File rootSdDirectory = activity.getExternalFilesDir(null);
                    // The same file name is used every time and the stream does not append, so
                    // each open replaces the previous document.
                    File fileWithinMyDir = new File(rootSdDirectory.getPath() + "/wpta_temp_file1.pdf");

                    String notfoundMessage = null;

                    try {
                        // Flag 0 is Base64.DEFAULT. Invalid Base64 throws
                        // IllegalArgumentException, which is reported as no PDF to view, the same
                        // as a write failure.
                        byte[] pdfAsBytes = Base64.decode(pdfBase64, 0);
                        FileOutputStream os = new FileOutputStream(fileWithinMyDir, false);
                        os.write(pdfAsBytes);
                        os.flush();
                        os.close();
                    } catch (Exception e) {
                        notfoundMessage = activity.getString(R.string.nopdfview);
                    }

                    if (notfoundMessage != null) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title),
                                notfoundMessage);
                    } else {
                        Intent i = new Intent(activity, PDFViewWithActionButtonActivity.class);
                        // The File object travels as a Serializable extra, and it is sent under
                        // both keys.
                        i.putExtra("PDF_FILE", fileWithinMyDir);
                        i.putExtra("DESCRIPTION", fileWithinMyDir);
                        i.putExtra("isFrom", isFrom);
                        i.putExtra("TITLE", title);
                        i.putExtra("planDetails", planDetails);
                        i.putExtra("documentDetails", documentDetails);
                        // Started with request code 1 so the calling activity receives the
                        // viewer's result in onActivityResult.
                        activity.startActivityForResult(i, 1);
                    }
                }

            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title),
                        activity.getString(R.string.unexpectederror));
            }
        }
    }

}
