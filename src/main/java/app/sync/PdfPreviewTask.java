/*
 * Fetches a document preview as a Base64 PDF from the web service, writes it to a fixed file and
 * opens it. onPreExecute shows a blocking progress dialog. doInBackground builds the XML request
 * from the AgreementApprovalRequest plus the current user and agency. onPostExecute closes the
 * dialog, decodes and saves the PDF, then opens it. The background step returns null on success or
 * an exception message on failure, while the PDF itself passes through the pdfBase64 field.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.PDFViewWithActionButtonActivity;

import app.model.AgreementApprovalRequest;
import app.net.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

public class PdfPreviewTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private ProgressDialog progressDialog = null;
    private String pdfBase64 = "";
    /**
     * True selects the in-app viewer with action buttons; false hands the file to
     * AppUtils.openPdfFile.
     */
    private boolean openInViewer = false;
    private AgreementApprovalRequest previewData;
    public PdfPreviewTask(Activity activity, AgreementApprovalRequest previewData) {
        this.activity = activity;
        this.previewData= previewData;
    }
    @Override
    protected String doInBackground(Void... voids) {
        String result = null;
        String apiName = "get_PreviewDocument_Mobile";
        GlobalData gd = (GlobalData) activity.getApplicationContext();
        ResponseParser envHelper = new ResponseParser(activity.getApplicationContext());

        LinkedHashMap<String, String> envelope = new LinkedHashMap<String, String>();

        // A null record date is sent as an empty element rather than the text "null" that string
        // concatenation would produce.
        String recordDate = previewData.getRecordDate() !=  null ? previewData.getRecordDate():"";
        // The free-text fields NoteTitle and ActionText pass through xmlEscape; the other values
        // are concatenated as they are.
        String param = "<GetPreviewInputList><GetPreviewInput>" +
                "<ClientID>" +
                previewData.getClientId() +
                "</ClientID>" +
                "<RecordID>" +
                previewData.getRecordId() +
                "</RecordID>" +
                "<TherapyID>" +
                previewData.getTherapyId() +
                "</TherapyID>" +
                "<RecordDate>" +
                recordDate+
                "</RecordDate>" +
                "<NoteTitle>" +
                xmlEscape(previewData.getNoteTitle()) +
                "</NoteTitle>" +
                "<UserID>" +
                gd.getCurrentUser().userId +
                "</UserID>" +
                "<AgencyCode>" +
                gd.agencyCode +
                "</AgencyCode>" +
                "<ActionText>" +
                xmlEscape(previewData.getActionText()) +
                "</ActionText>" +
                "<Actions>" +
                previewData.getActions() +
                "</Actions>" +
                "</GetPreviewInput></GetPreviewInputList>";
        envelope.put("pXML ", param);


        try {
            pdfBase64 = envHelper.getPdfPath(apiName, envelope);
        } catch (Exception ex) {

            // The exception message becomes the result, which onPostExecute shows as an alert in
            // place of the PDF.
            result = ex.getMessage();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        String errorMsg = null;

        // progressDialog is set in onPreExecute, which AsyncTask runs before this method.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(result != null){
            new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), result);
            return;
        }
        try {


            if (pdfBase64 != null && !pdfBase64.equals("")) {

                File dwldsPath = activity.getExternalFilesDir(null);
                // The file name is the same on every run, and the stream opens with append false,
                // so each preview overwrites the previous one.
                dwldsPath =  new File(dwldsPath.getPath() + "/" + "wpta_temp_file1.pdf");

                FileOutputStream os;
                try {
                    // Flag 0 is Base64.DEFAULT.
                    byte[] pdfAsBytes = Base64.decode(pdfBase64, 0);
                    os = new FileOutputStream(dwldsPath, false);
                    os.write(pdfAsBytes);
                    os.flush();
                    os.close();

                } catch (Exception e) {
                    // A decode or write failure is reported as having no PDF to view.
                    errorMsg = activity.getString(R.string.nopdfview);
                }

                if (errorMsg != null) {
                    new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), errorMsg);


                } else {
                    if (openInViewer) {
                        Intent intent = new Intent(activity, PDFViewWithActionButtonActivity.class);
                        // The viewer receives the File, the preview request and a title, and it
                        // returns under request code 1.
                        intent.putExtra("PDF_FILE", dwldsPath);
                        intent.putExtra("isFrom", PDFViewWithActionButtonActivity.FROM_DOCUMENT_PREVIEW);
                        intent.putExtra("TITLE", "Document");
                        intent.putExtra("SERVICE_SIGNDETAILS", previewData);
                        activity.startActivityForResult(intent, 1);
                    } else {
                        new AppUtils().openPdfFile(dwldsPath, activity);
                    }
                }
            } else {
                new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.nopdfview));

            }
        } catch (Exception e) {
            new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.unexpectederror));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.progressDialog_mgs), false, false);

    }

    /**
     * String.valueOf turns null into "null", then TextUtils.htmlEncode replaces <, >, &, and both
     * quote marks with entities.
     */
    private static String xmlEscape(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
