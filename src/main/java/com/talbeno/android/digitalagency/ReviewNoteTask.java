/*
 * Saves a review status for one document note through a SOAP call and reports the outcome to a
 * ReviewCallback. The constructor captures the note id, the status and the activity, and
 * onPreExecute shows a blocking progress dialog. doInBackground builds the XML request, taking the
 * reviewer and user from the application's GlobalData, and stores the parsed reply in response.
 * onPostExecute dismisses the dialog and chooses the callback from that reply.
 */
package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;
import app.net.ResponseParser;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class ReviewNoteTask extends AsyncTask<String, Void, Void> {
    int noteId,reviewStatus;
    Activity activity;
    ReviewCallback callback;
    /**
     * Stays null when the background call throws, and onPostExecute treats null as failure.
     */
    ServiceResult response = null;
    private ProgressDialog progressDialog;
    ResponseParser api;

    public ReviewNoteTask(Activity program, int documentNoteId, int reviewStatus, ReviewCallback callback) {
        try {

            this.api = new ResponseParser(program);
            noteId = documentNoteId;
            this.reviewStatus = reviewStatus;
            activity = program;
            this.callback=callback;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            // DocumentNotesReviewID is sent as 0 for every save. ReviewedBy comes from the billing
            // info's patientName and SysUserId from the session's firstName.
            String pXml = "<SavDocumentNotesReviewList> " +
                    "<SavDocumentNotesReview> " +
                    "<DocumentNoteSav> " +
                    " <DocumentNotesReviewID>0</DocumentNotesReviewID> " +
                    " <DocumentNoteID>" + noteId + "</DocumentNoteID> " +
                    " <ReviewedBy>" + ((GlobalData) activity.getApplicationContext()).getBillingInfo().patientName + "</ReviewedBy> " +
                    " <ReviewedDate>" + new AppUtils().getTodayIsoDate() + "</ReviewedDate> " +
                    " <DocuementReviewStatus>" + reviewStatus + "</DocuementReviewStatus> " +
                    " <SysUserId>" + ((GlobalData) activity.getApplicationContext()).getUserSession().firstName +"</SysUserId> "+
                    "</DocumentNoteSav> " +
                    "</SavDocumentNotesReview>" +
                    "</SavDocumentNotesReviewList>";
            params.put("pXML", pXml);
            response = api.parseReturnMessage7("sav_DocumentNotesReview_Mobile", params);
        } catch (Exception e) {
            // Errors are only printed; response then keeps its null start value and the callback
            // reports failure.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void avoid) {
        super.onPostExecute(avoid);
        try {
            // progressDialog was created in onPreExecute, which runs first. Below, only a status
            // equal to Success, in exactly that letter case, counts as saved.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // onReviewFailed is reached when no Success result came back, or when dismissing the
            // dialog or onReviewSaved itself throws.
            if (response != null && response.getName().equals("Success")) callback.onReviewSaved();
            else callback.onReviewFailed();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReviewFailed();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
        progressDialog  = ProgressDialog.show(activity, "",activity.getString(R.string.progressDialog_mgs), false, false);
    }

    public interface ReviewCallback{
        void onReviewSaved();
        void onReviewFailed();
    }
}
