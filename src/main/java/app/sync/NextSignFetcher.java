/*
 * Asks the get_NextSign_Mobile web service for the next signing step of an agreement, off the UI
 * thread, and hands the reply to the starting Activity. onPreExecute shows a blocking progress
 * dialog. doInBackground builds the request XML and turns the reply into an error string or null.
 * onPostExecute dismisses the dialog and calls NextSignListener. The Activity passed in must
 * implement NextSignListener, because the background step casts it to that interface.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AgreementApprovalRequest;
import app.model.Contact2;
import app.net.ServiceXmlClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class NextSignFetcher extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Reply from the service, filled in the background and passed to the listener on both the
     * success path and the reload path.
     */
    private Contact2 result = null;
    private NextSignListener listener = null;
    private AgreementApprovalRequest signInRequest;
    /**
     * When true, an error still reports the reply through onSignInResult(result, true) instead of
     * onSignInCancelled.
     */
    private boolean reloadOnSuccess = false;

    public interface NextSignListener {
        void onSignInResult(Contact2 result, boolean reloadOnSuccess);
        void onSignInCancelled();
    }

    public NextSignFetcher(Activity activity, AgreementApprovalRequest signInRequest) {
        this.activity = activity;
        this.signInRequest = signInRequest; // Store it
        this.reloadOnSuccess = false;
    }

    // Overloaded constructor with an explicit reloadOnSuccess flag
    public NextSignFetcher(Activity activity, AgreementApprovalRequest signInRequest, boolean reloadOnSuccess) {
        this.activity = activity;
        this.signInRequest = signInRequest;
        this.reloadOnSuccess = reloadOnSuccess;
    }

    @Override
    protected String doInBackground(Void... params) {
        GlobalData global = ((GlobalData) activity.getApplicationContext());

        if(activity!=null) {
            listener = (NextSignListener) activity;
        }
        ServiceXmlClient webService = new ServiceXmlClient(activity.getApplicationContext());

        LinkedHashMap<String, String> requestHashTable = new LinkedHashMap<String, String>();
        // Every value taken from the request and from global state goes through xmlEscape; only
        // the date is inserted as it comes.
        String pXML = "<GetNextSignInputList><GetNextSignInput>" +
                "<ClientID>" + xmlEscape(signInRequest.getClientId()) + "</ClientID>" +
                "<RecordID>" + xmlEscape(signInRequest.getRecordId()) + "</RecordID>" +
                "<TherapyID>" + xmlEscape(signInRequest.getTherapyId()) + "</TherapyID>" +
                "<RecordDate>" + new AppUtils().getTodayIsoDate() + "</RecordDate>" +
                "<NoteTitle>" + xmlEscape(signInRequest.getNoteTitle()) + "</NoteTitle>" +
                "<UserID>" + xmlEscape(global.getCurrentUser().priority) + "</UserID>" +
                "<AgencyCode>" + xmlEscape(global.agencyCode) + "</AgencyCode>" +
                "</GetNextSignInput></GetNextSignInputList>";

        requestHashTable.put("pXML ", pXML);

        String mResult = null;
        try {
            result = webService.getNextSignResult("get_NextSign_Mobile", requestHashTable);
            // A reply that carries an owner counts as a failure. An empty category gives a retry
            // message; any other category is shown inside an HTML error that names the service.
            if (result != null && result.owner != null) {
                if (result.owner.category == null || result.owner.category.equals("")) {
                    mResult = "Unable to save the details. Try Again !";
                } else {
                    mResult = activity.getString(R.string.unexpectederror) + "<br>" +
                            "<b>Details</b><br>" +
                            "<b>Service :</b> get_NextSign_Mobile<br>" +
                            "<b>Description :</b>" + result.owner.category;
                }
            }
        } catch (Exception e) {
            mResult = e.getMessage();
        }

        return mResult;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);

        // progressDialog is created in onPreExecute, which AsyncTask runs before this method.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A non-null string means failure: the alert is shown first, then the listener is told to
        // reload or cancel.
        if (errorMessage != null) {
            new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), errorMessage);
            if (reloadOnSuccess) {
                listener.onSignInResult(result, true);
            } else {
                listener.onSignInCancelled();
            }
        } else {
            // If the listener throws here, the user gets a generic unexpected-error alert instead
            // of the UI thread crashing.
            try {
                listener.onSignInResult(result, false);
            } catch (Exception e) {
                new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), activity.getString(R.string.unexpectederror));
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null". htmlEncode then escapes &, <, > and quotes,
     * so "A&B" becomes "A&amp;B".
     */
    private static String xmlEscape(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }
}
