/*
 * Fetches a child's referential data in the background, stores each part of it in the local
 * database, then reports back on the UI thread through ActivityCallback2. The caller passes the
 * request body as the first execute argument, and it is sent as the pXML parameter together with
 * the child id. onPreExecute shows a progress dialog only when the network is available,
 * doInBackground saves each list that came back, and onPostExecute either shows an error alert or
 * hands the caller's CallSession and the chosen daily note type to onReferentialLoaded. Fields
 * carry results from the background step to the UI step.
 */
package app.duration;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.ChildrenReferential;
import com.talbeno.android.Model.IndividualDailyNoteType;

import app.db.AppDatabaseHelper;
import app.model.CallSession;
import app.net.ResponseParser;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

import callback.ActivityCallback2;

public class ChildReferentialLoader extends AsyncTask<String, Void, String> {

    private CallSession dataCallback;
    private ActivityCallback2 callback;
    private Context context;
    private ProgressDialog progressDialog;
    private int childId;
    /**
     * Set in the background step only when loadNoteType is true, and read in onPostExecute.
     */
    private String dailyNoteType;
    /**
     * When false, daily note types are neither saved nor searched, and the callback receives null.
     */
    private boolean loadNoteType;
    private ChildrenReferential childrenReferential;

    public ChildReferentialLoader(Context context, int childId, ActivityCallback2 callback,
                                  CallSession dataCallback, boolean loadNoteType) {
        this.context = context;
        this.childId=childId;
        this.callback = callback;
        this.dataCallback=dataCallback;
        this.loadNoteType=loadNoteType;
    }

    @Override
    protected String doInBackground(String... params) {
        ResponseParser responseParser = new ResponseParser(context);

        LinkedHashMap<String, String> children = new LinkedHashMap<String, String>();
        // params[0] must be present, since it is read without a length check.
        children.put("pXML", params[0]);

        try {
            childrenReferential = responseParser.getReferential("get_ChildReferentialList_Mobile",children,childId);

            // A null referential saves nothing and still returns null, so onPostExecute goes on to
            // call the callback as on success.
            if(childrenReferential!=null) {

                AppDatabaseHelper dbHelper = new AppDatabaseHelper(context, 74);

                // Each list is written only when the server sent it; for an absent section the
                // matching save call is skipped.
                if (childrenReferential.getLocationTypeArrayList() != null)
                    dbHelper.saveLocationTypes(childrenReferential.getLocationTypeArrayList(), childId);

                if (childrenReferential.getAdditionalServiceArrayList() != null)
                    dbHelper.replaceAdditionalServices(childrenReferential.getAdditionalServiceArrayList(), childId);

                if (childrenReferential.getChildrenServiceArrayList() != null)
                    dbHelper.saveChildrenSavedServices(childrenReferential.getChildrenServiceArrayList(), childId);

                if (childrenReferential.getActivityPerformedArrayList() != null)
                    dbHelper.replaceActivitiesPerformed(childrenReferential.getActivityPerformedArrayList(), childId);

                if(childrenReferential.getServiceOptionArrayList()!=null)
                    dbHelper.saveChildrenServiceOptions(childrenReferential.getServiceOptionArrayList(),childId);

                if(childrenReferential.getServiceReferentialArrayList()!=null)
                    dbHelper.saveChildrenServiceReferentials(childrenReferential.getServiceReferentialArrayList(),childId);

                if (childrenReferential.getSavedActivityPerformedArrayList() != null)
                    dbHelper.saveActivityPerformed(childrenReferential.getSavedActivityPerformedArrayList(), childId);

                if (childrenReferential.getSavedServiceOptionArrayList() != null)
                    dbHelper.saveServiceOptions(childrenReferential.getSavedServiceOptionArrayList(), childId);

                 if (childrenReferential.getCaseloadArrayList() != null)
                     dbHelper.saveServiceClientStartStopOffline(childrenReferential.getCaseloadArrayList(),childId,true);

                if (childrenReferential.getIndividualTotalDurationArrayList() != null)
                    dbHelper.saveServiceDurations(childrenReferential.getIndividualTotalDurationArrayList(),childId);

                // Runs whenever a referential arrived, after the saves above, whichever lists were
                // present.
                dbHelper.deleteRemovedServiceOptions();

                if(loadNoteType) {
                    if(childrenReferential.getIndividualDailyNoteTypeArrayList() != null)
                        dbHelper.saveDailyNoteTypes(childrenReferential.getIndividualDailyNoteTypeArrayList(),childId );

                    // When several note types carry a non-empty value, the last one in list order
                    // wins.
                    for(IndividualDailyNoteType daily:childrenReferential.getIndividualDailyNoteTypeArrayList()){
                       if(daily.getDailyNoteType()!=null && !daily.getDailyNoteType().isEmpty())
                           dailyNoteType=daily.getDailyNoteType();
                    }
                }

            }

        } catch (Exception e) {
            // The error message is returned, and onPostExecute shows it while the network is up.
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The dialog exists only if the network was up during onPreExecute, hence the null check.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // A failure is shown while the network is up. When it is down, the callback still fires, so
        // callers can work with whatever is already stored.
        if (result != null && new AppUtils().isNetworkAvailable(context)) {
            new AppUtils().showAlert(context, result);
            // Returning here skips the callback, so the caller gets no onReferentialLoaded call
            // after an alerted failure.
            return;
        }

        // Makes the callback receive null whenever note types were not requested.
        if(!loadNoteType)
            dailyNoteType=null;

        callback.onReferentialLoaded(dataCallback,dailyNoteType);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (new AppUtils().isNetworkAvailable(context)) {
            progressDialog = ProgressDialog.show(context, "", "Please wait..", false, false);
            progressDialog.show();
        }
    }
}
