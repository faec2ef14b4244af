/*
 * Fetches a bundle of offline reference data through a remote call and writes each non-empty part
 * to the local database on a background thread. A wait dialog is shown only when the network is
 * available. The constructor copies sessionId from the CallSession as the mode handed to the
 * parser and to most save calls. doInBackground does the fetch and every save, then onPostExecute
 * closes the dialog and passes the request and the chosen daily note type to the callback.
 */
package app.taldaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.TaldaZaReferentialModel;

import app.model.CallSession;

import app.sync.AppUtils;

import app.db.AppDatabaseHelper;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import callback.ActivityCallback2;

/**
 * Loads the SOAP offline reference data (services, service details, caseload,
 * total durations, dynamic labels, method services and, optionally, daily note
 * types) and stores it in the local database.
 */
public class SoapOfflineDataTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ActivityCallback2 callback;
    private ProgressDialog progressDialog;
    private TaldaZaReferentialModel referentialModel;
    private CallSession request;
    /**
     * Copied from request.sessionId and used for every save except the dynamic labels, which take
     * the second execute argument instead.
     */
    private int mode;
    /**
     * Last non-empty daily note type found in the fetched list; written on the background thread
     * and read in onPostExecute.
     */
    private String dailyNoteType;
    private boolean loadDailyNoteTypes;

    public SoapOfflineDataTask(Context context, ActivityCallback2 callback,
                               CallSession request, boolean loadDailyNoteTypes) {
        this.context = context;
        this.request = request;
        this.mode = request.sessionId;
        this.callback = callback;
        this.loadDailyNoteTypes = loadDailyNoteTypes;
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser rp = new ResponseParser(context);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // The first execute argument is the request XML; the second, used only for dynamic labels,
        // must parse as an int.
        linkedHashMap.put("pXML", strings[0]);
        try {
            referentialModel = rp.parseTaldaZaXml("get_SOAP_OfflineData_Mobile", linkedHashMap, mode, request);
            // A null model skips every save, and onPostExecute still reports to the callback with
            // dailyNoteType left null.
            if (referentialModel != null) {
                AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
                // Each section is saved only when present and non-empty, so an empty section
                // causes no save call for it in this task.
                if (referentialModel.getArrayListTaldaZaServiceList() != null && !referentialModel.getArrayListTaldaZaServiceList().isEmpty()) {
                    db.saveTaldaZaServices(referentialModel.getArrayListTaldaZaServiceList(), mode);
                }
                if (referentialModel.getArrayListTaldaZaServiceDetailList() != null && !referentialModel.getArrayListTaldaZaServiceDetailList().isEmpty()) {
                    db.saveTaldaZaServiceDetails(referentialModel.getArrayListTaldaZaServiceDetailList(), mode);
                }
                if (referentialModel.getArrayListCaseLoadList() != null && !referentialModel.getArrayListCaseLoadList().isEmpty()) {
                    db.saveServiceClientStartStopOffline(referentialModel.getArrayListCaseLoadList(), mode, true);
                }
                if (referentialModel.getArrayListIndividualTotalDuration() != null && !referentialModel.getArrayListIndividualTotalDuration().isEmpty()) {
                    db.saveServiceDurations(referentialModel.getArrayListIndividualTotalDuration(), mode);
                }
                if (referentialModel.getArrayListDynamicLabel() != null && !referentialModel.getArrayListDynamicLabel().isEmpty()) {
                    // A non-numeric second argument throws here; the exception is caught below, so
                    // the saves after this one do not run.
                    db.replaceDynamicServiceLabels(referentialModel.getArrayListDynamicLabel(), Integer.parseInt(strings[1]));
                }
                if (referentialModel.getArrayListMethodService() != null && !referentialModel.getArrayListMethodService().isEmpty()) {
                    db.saveChecklistServiceDates(referentialModel.getArrayListMethodService(), mode);
                }
                if (loadDailyNoteTypes) {
                    if (referentialModel.getIndividualDailyNoteTypeArrayList() != null) {
                        db.saveDailyNoteTypes(referentialModel.getIndividualDailyNoteTypeArrayList(), mode);
                    }
                    // The loop keeps overwriting, so the last entry with a non-empty type wins:
                    // types A, empty, B give B.
                    for (IndividualDailyNoteType individualDailyNoteType : referentialModel.getIndividualDailyNoteTypeArrayList()) {
                        if (individualDailyNoteType.getDailyNoteType() != null && !individualDailyNoteType.getDailyNoteType().isEmpty()) {
                            dailyNoteType = individualDailyNoteType.getDailyNoteType();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is returned; onPostExecute does not branch on it and calls the
            // callback the same way.
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Ensures the callback gets a null note type whenever daily note types were not requested.
        if (!loadDailyNoteTypes) {
            dailyNoteType = null;
        }
        callback.onOfflineDataLoaded(request, dailyNoteType);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppUtils appUtils = new AppUtils();
        // Without a network no dialog is created; the null check in onPostExecute covers that
        // case.
        if (appUtils.isNetworkAvailable(context)) {
            progressDialog = ProgressDialog.show(context, "", "Please wait..", false, false);
            progressDialog.show();
        }
    }
}
