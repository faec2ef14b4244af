/*
 * Runs the sign/approve call off the main thread, then handles the Base64 PDF it returns on the
 * main thread. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground
 * builds a one-record XML payload from the request and session data and calls ResponseParser with
 * get_SignDocument_Mobile. onPostExecute dismisses the dialog, reports any error, may start
 * NextSignFetcher, and otherwise decodes the PDF into a fixed file and opens it. pdfBase64 carries
 * the result from the background phase to the UI phase. For service-documentation requests, the
 * activity's isSigned flag and read-only mode are also updated.
 */
package com.talbeno.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_documentation.ServiceDocumentationAddEditActivity;

import app.model.AgreementApprovalRequest;

import app.sync.AppUtils;
import app.sync.NextSignFetcher;

import app.net.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

/**
 * Submits an approval request to the sign-document API and opens the returned PDF.
 */
public class SignDocumentTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    /**
     * Written in doInBackground and read in onPostExecute; it stays "" when the call throws, and
     * null or empty responses both lead to the nopdfview alert.
     */
    private String pdfBase64 = "";
    /**
     * Set to true once the decode-and-write step has been attempted, whether or not it succeeded.
     */
    private boolean pdfSaved;
    private ProgressDialog progressDialog = null;
    private AgreementApprovalRequest request;
    private Boolean approved;
    AgreementSubmitter.SubmitListener listener;

    public SignDocumentTask(Activity activity, AgreementApprovalRequest request,
                            AgreementSubmitter.SubmitListener listener, Boolean approved) {
        this.activity = activity;
        this.request = request;
        this.approved = approved;
        this.pdfSaved = false;
        this.listener = listener;
    }

    // Escapes a value for use as XML element text; null is written as "null".
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    protected String doInBackground(Void... params) {
        // A null value means success; otherwise the message is shown by onPostExecute, which then
        // returns early.
        String error = null;

        GlobalData globalData = (GlobalData) activity.getApplicationContext();
        ResponseParser parser = new ResponseParser(activity.getApplicationContext());

        LinkedHashMap<String, String> args = new LinkedHashMap<>();

        // Null dates become "", so the element is left empty; a null passed to xmlText would
        // instead be written as the text "null".
        String recordDate = request.getRecordDate() != null ? request.getRecordDate() : "";
        String startDate = request.getRecordDate() != null ? request.getRecordDate() : "";
        String endDate = request.getEndDate() != null ? request.getEndDate() : "";

        // Values are escaped in a fixed element order; for example, a note title "A&B" is written
        // as A&amp;B.
        String xml = new StringBuilder()
                .append("<SavSignApproveInputList><SavSignApproveInput>")
                .append("<ClientID>").append(xmlText(request.getClientId())).append("</ClientID>")
                .append("<RecordID>").append(xmlText(request.getRecordId())).append("</RecordID>")
                .append("<TherapyID>").append(xmlText(request.getTherapyId())).append("</TherapyID>")
                .append("<RecordDate>").append(xmlText(recordDate)).append("</RecordDate>")
                .append("<NoteTitle>").append(xmlText(request.getNoteTitle())).append("</NoteTitle>")
                .append("<UserID>").append(xmlText(globalData.getUserInfo().userId)).append("</UserID>")
                .append("<AgencyCode>").append(xmlText(globalData.agencyCode)).append("</AgencyCode>")
                .append("<ActionText>").append(xmlText(request.getActionText())).append("</ActionText>")
                .append("<Actions>").append(xmlText(request.getActions())).append("</Actions>")
                .append("<StartDate>").append(xmlText(startDate)).append("</StartDate>")
                .append("<EndDate>").append(xmlText(endDate)).append("</EndDate>")
                .append("</SavSignApproveInput></SavSignApproveInputList>")
                .toString();

        // The whole payload goes under a single argument; LinkedHashMap keeps any arguments in
        // insertion order.
        args.put("pXML ", xml);

        try {
            // Any exception is turned into its message, or into the unexpectederror string when
            // the message is null.
            pdfBase64 = parser.getPdfPath("get_SignDocument_Mobile", args);
        } catch (Exception e) {
            error = e.getMessage() != null ? e.getMessage() : activity.getString(R.string.unexpectederror);
        }

        return error;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);

        // progressDialog is created in onPreExecute, which AsyncTask runs on the main thread
        // before doInBackground.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (error != null) {
            new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), error);
            // On failure, a service-documentation screen is marked signed and its read-only mode
            // is turned off before returning.
            if (request.isFromServiceDocumentation()) {
                ServiceDocumentationAddEditActivity docActivity = (ServiceDocumentationAddEditActivity) activity;
                docActivity.isSigned = true;
                docActivity.setReadOnlyMode(false);
            }
            return;
        }

        // Start the follow-up task before the PDF is shown.
        if (request.isNextSignRequired()) {
            if (request.isFromServiceDocumentation()) {
                new NextSignFetcher(activity, request, true).execute();
            } else {
                new NextSignFetcher(activity, request).execute();
            }
        }

        try {
            if (pdfBase64 != null && !pdfBase64.equals("")) {
                File baseDir = activity.getExternalFilesDir(null);
                // The file name is fixed and the stream opens with append set to false, so each
                // run overwrites the previous PDF.
                File outFile = new File(baseDir.getPath() + "/wpta_temp_file1.pdf");

                try {
                    // Flag 0 is Base64.DEFAULT; malformed input throws and leads to the nopdfview
                    // alert instead of opening the file.
                    byte[] decoded = Base64.decode(pdfBase64, 0);
                    FileOutputStream fos = new FileOutputStream(outFile, false);
                    fos.write(decoded);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    error = activity.getString(R.string.nopdfview);
                }

                if (error != null) {
                    new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), error);
                } else {
                    if (listener != null) {
                        // The listener hears about the PDF only when the decode and write
                        // succeeded, and before the viewer is opened.
                        listener.onPdfReady(approved);
                    }
                    new AppUtils().openPdfFile(outFile, activity);
                }

                pdfSaved = true;
                if (request.isFromServiceDocumentation()) {
                    ((ServiceDocumentationAddEditActivity) activity).isSigned = false;
                }
            } else {
                new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.nopdfview));
            }
        } catch (Exception e) {
            // This also catches a null external files directory, because baseDir.getPath() would
            // then throw.
            new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.unexpectederror));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The last two arguments make the dialog determinate and not cancelable, so only
        // onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }
}
