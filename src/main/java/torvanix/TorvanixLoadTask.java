/*
 * Fetches the referential data for one session from the get_TORVANIXReferentialList_Mobile
 * service, stores each of its parts in the local database, and hands the session and a daily note
 * type back to the caller. onPreExecute shows a blocking progress dialog. doInBackground parses
 * the response and saves each non-null list, keyed by the session's ID. onPostExecute dismisses
 * the dialog and then either shows an alert or calls ActivityCallback2.onReferentialLoaded. The
 * referential and dailyNoteType fields carry results from the background thread to onPostExecute.
 */
package torvanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.TORVANIXReferential;

import app.model.CallSession;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import callback.ActivityCallback2;

import app.db.AppDatabaseHelper;
import app.sync.AppUtils;

/**
 * The background result is the exception message, or null when loading and saving completed;
 * onPostExecute shows the message while the network is up, and otherwise calls back.
 */
public class TorvanixLoadTask extends AsyncTask<String, Void, String> {
    private Context context;
    private TORVANIXReferential referential;
    private CallSession formData;
    private int unitId;
    private ProgressDialog progressDialog;
    private ActivityCallback2 callback;
    private String dailyNoteType;
    private boolean loadDailyNotes;

    /**
     * unitId is copied from the session's sessionId here and used as the key for every save, so
     * form must be non-null.
     */
    public TorvanixLoadTask(Context context, ActivityCallback2 callback, CallSession form, boolean loadDailyNotes) {
        this.context = context;
        this.formData = form;
        this.unitId = formData.sessionId;
        this.callback=callback;
        this.loadDailyNotes=loadDailyNotes;
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser responseParser = new ResponseParser(context);
        LinkedHashMap<String, String> envelodeInput = new LinkedHashMap<>();
        // execute must be given at least one string; only the first is used, as the pXML envelope
        // value.
        envelodeInput.put("pXML",strings[0]);
        String error=null;
        try {
            referential=responseParser.parseReferential("get_TORVANIXReferentialList_Mobile", envelodeInput, unitId);
            // When no referential is parsed, all saves are skipped and no error is returned, so
            // the callback still fires, with dailyNoteType unset.
            if(referential!=null){
                AppDatabaseHelper appDatabaseHelper=new AppDatabaseHelper(context, 74);
                if(referential.getTORVANIXAllowableServiceGroupList()!=null)
                    appDatabaseHelper.saveAllowableServices(referential.getTORVANIXAllowableServiceGroupList(),unitId);
                if(referential.getTORVANIXSavedallowableDataList()!=null)
                    appDatabaseHelper.saveSavedAllowableData(referential.getTORVANIXSavedallowableDataList(),unitId,0,0,false);
                if(referential.getTORVANIXShiftList()!=null)
                    appDatabaseHelper.saveShifts(referential.getTORVANIXShiftList(),unitId);
                if(referential.getTorvanixSavedCommentDataArrayList()!=null)
                    appDatabaseHelper.saveTorvanixComments(referential.getTorvanixSavedCommentDataArrayList(),unitId,0,false);
                if(referential.getCaseloadArrayList()!=null)
                    appDatabaseHelper.saveServiceClientStartStopOffline(referential.getCaseloadArrayList(), unitId,true);
                if(referential.getIndividualTotalDurationArrayList()!=null)
                    appDatabaseHelper.saveServiceDurations(referential.getIndividualTotalDurationArrayList(),unitId);
                // Note types are saved and scanned only when the caller asked for daily notes;
                // e.g. types "", "A", "B" leave dailyNoteType as "B".
                if(loadDailyNotes) {
                    if(referential.getIndividualDailyNoteTypeArrayList()!=null)
                        appDatabaseHelper.saveDailyNoteTypes(referential.getIndividualDailyNoteTypeArrayList(),unitId);
                    // The last non-empty note type wins
                    for(IndividualDailyNoteType individualDailyNoteType:referential.getIndividualDailyNoteTypeArrayList()){
                        if(individualDailyNoteType.getDailyNoteType()!=null&&!individualDailyNoteType.getDailyNoteType().isEmpty())
                            dailyNoteType= individualDailyNoteType.getDailyNoteType();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including one thrown by a database save, stops the remaining saves,
            // and its message becomes the result. An exception with no message yields null, which
            // onPostExecute treats the same as success.
            error=e.getMessage();
        }
        return error;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        // The dialog is dismissed before either outcome, so it never stays up after the result
        // arrives.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A failure is shown while the network is up. When it is down, the callback still fires, so
        // callers can work with whatever is already stored.
        if (error != null && new AppUtils().isNetworkAvailable(context)) {
            new AppUtils().showAlert(context, error);
            return;
        }
        // When daily notes were not requested, the callback always receives null for the type.
        if (!loadDailyNotes){
            dailyNoteType = null;
        }
        callback.onReferentialLoaded(formData, dailyNoteType);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is not cancelable, so the user cannot dismiss it before onPostExecute runs;
        // the context must be able to host a dialog, such as an Activity.
        progressDialog = ProgressDialog.show(context, "", "Please wait..", false,false);
        progressDialog.show();
    }
}
