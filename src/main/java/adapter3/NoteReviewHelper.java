/*
 * Sends a note review status to the server in the background and reports the outcome to the
 * hosting screen. submitReview starts a ReviewTask, which shows a blocking progress dialog and
 * posts an XML payload. The payload holds the note id, the status, the stored login user name,
 * today's date and the session's system user id. The task then calls onReviewed with the same
 * status on success, or onReviewFailed otherwise.
 */
package adapter3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.model.BillingInfo;
import app.model.ServiceResult;
import app.net.ResponseParser;
import app.sync.AppUtils;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.LinkedHashMap;

public class NoteReviewHelper {

    private Context context;
    private ReviewListener listener;
    private Activity activity;
    private ResponseParser client;
    private BillingInfo loginInfo = null;

    /**
     * The context must be an Activity that implements ReviewListener, or one of the casts throws
     * ClassCastException. The login info is read once here and reused by every task this helper
     * starts.
     */
    public NoteReviewHelper(Context context) {
        this.context = context;
        this.listener = (ReviewListener) context;
        activity = (Activity) context;
        loginInfo =  ((GlobalData) context.getApplicationContext()).getLoginInfo();
        this.client = new ResponseParser(context);
    }

    public void submitReview(int noteId, int status) {
        new ReviewTask(noteId, status).execute();
    }

    /**
     * An inner class, so it can read the helper's activity, loginInfo and listener. Each
     * submitReview call creates a new instance, because an AsyncTask runs only once.
     */
    public class ReviewTask extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog;
        private ServiceResult response = null;
        private ResponseParser client;
        private int noteId;
        private int status;

        private ReviewTask(int noteId, int status) {
            this.client = new ResponseParser(activity);
            this.noteId = noteId;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog non-indeterminate and not cancelable, so it
            // stays on screen until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();

            String postXMl = "<SavDocumentNotesReviewList> <SavDocumentNotesReview> <DocumentNoteSav> " +
                    " <DocumentNotesReviewID>0</DocumentNotesReviewID> " +
                    " <DocumentNoteID>" + noteId + "</DocumentNoteID>" +
                    "  <ReviewedBy>" + loginInfo.userName + "</ReviewedBy>" +
                    "  <ReviewedDate>" + new AppUtils().getTodayIsoDate() + "</ReviewedDate>" +
                    "  <DocuementReviewStatus>" + status + "</DocuementReviewStatus>" +
                    "  <SysUserId>"+((GlobalData)activity.getApplicationContext()).getSessionInfo().sysUserId+"</SysUserId>" +
                    " </DocumentNoteSav> </SavDocumentNotesReview></SavDocumentNotesReviewList>";

            paramMap.put("pXML", postXMl);

            try {
                response = client.parseReturnMessage7("sav_DocumentNotesReview_Mobile", paramMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Only a result whose name is exactly "Success" counts as success. Any other name,
                // including the same word in a different case, goes to onReviewFailed.
                if (response != null && response.getName().equals("Success")) {
                    listener.onReviewed(status);
                } else {
                    listener.onReviewFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public interface ReviewListener {
        void onReviewed(int status);
        void onReviewFailed();
    }
}
