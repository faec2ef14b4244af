package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.JobRecord;
import app.model.Facility;
import app.model.TherapyInfo;

import app.net.FobService;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * FOB Individual List Task
 *
 * Fetches the FOB individual list in the background and reports
 * the outcome to an {@link IndividualListCallback}.
 */
public class FobIndividualListTask extends AsyncTask<String, Void, Void> {

    // === Internal State ===
    private FobService webService;
    private ProgressDialog progressDialog = null;
    private String errorMessage;
    private ArrayList<JobRecord> resultItems = null;
    private int resultCount = 0;
    private LinkedHashMap<String, String> requestParams;
    private TherapyInfo referenceData = null;
    private int userId = 0;
    private int requestIndex = 0;
    private Activity activity;
    private Context context;
    private String viewType;
    private Facility therapyInfo;
    private String punchInDate;
    private String punchOutDate;

    private IndividualListCallback callback;

    /**
     * Constructor
     *
     * @param context      Activity context for dialogs and results
     * @param callback     Listener for async completion
     * @param therapy      Selected facility/therapy info
     * @param viewType     View type sent with the request
     * @param punchInDate  Selected punch-in date
     * @param punchOutDate Selected punch-out date
     */
    FobIndividualListTask(Context context, IndividualListCallback callback, Facility therapy, String viewType, String punchInDate, String punchOutDate) {
        this.context = context;
        // The context must be an Activity, or this cast throws; it is used for the progress dialog
        // and for string lookups.
        this.activity = (Activity) context;
        this.callback = callback;
        this.therapyInfo = therapy;
        // The user id is read once here, on the UI thread, so a later change of user does not
        // affect a task that is already built.
        this.userId = ((GlobalData) context.getApplicationContext()).getCurrentUser().userId;
        this.viewType = viewType;
        this.punchInDate = punchInDate;
        this.punchOutDate = punchOutDate;
    }

    /**
     * Step 1: Pre-Execute - Show Progress Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }

    /**
     * Step 2: Build Request XML
     * Backend expects: UserID, TherapyID, ViewType, PunchInDate, PunchOutDate
     */
    private String buildRequestXml(String userId, int therapyId, String todayDate, String viewType) {
        return "<FOBClientsParameters>"
                + "<FOBClients>"
                + "<UserID>" + userId + "</UserID>"
                + "<TherapyID>" + therapyId + "</TherapyID>"
                + "<ViewType>" + viewType + "</ViewType>"
                + "<PunchInDate>" + punchInDate + "</PunchInDate>"
                + "<PunchOutDate>" + punchOutDate + "</PunchOutDate>"
                + "</FOBClients>"
                + "</FOBClientsParameters>";
    }


    /**
     * Step 3: Do In Background - Execute Network Call
     * Runs on background thread
     */
    @Override
    protected Void doInBackground(String... params) {
        errorMessage = null;
        webService = new FobService(context.getApplicationContext());

        try {
            resultCount = 0;

            // ========== PHASE 1: BUILD REQUEST ==========
            // Create parameters for web service call
            requestParams = new LinkedHashMap<>();
            AppUtils appUtils = new AppUtils();
            String todayDate = appUtils.getTodayDate();

            // Build XML request
            String requestXml = this.buildRequestXml(
                    String.valueOf(userId),
                    (therapyInfo.getCode()),
                    todayDate,
                    viewType
            );
            requestParams.put("pXML", requestXml);

            // ========== PHASE 2: NETWORK CALL ==========
            // Call backend web service
            resultItems = webService.getClients("get_FOB_IndividualList_Mobile", requestParams);

            requestIndex = 0;
        } catch (Exception ex) {
            // Any failure, including a missing therapy code, ends up as errorMessage and goes to
            // onIndividualListError. Its message may be null, and then the code falls through to the
            // empty-result check.
            errorMessage = ex.getMessage();
        }
        return null;
    }

    /**
     * Step 4: Post Execute - Process Results
     * Runs on main thread after doInBackground completes
     */
    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);

        // Hide progress dialog
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Check for errors first
        if (errorMessage != null) {
            callback.onIndividualListError(errorMessage);
            return;
        }

        // Check for empty results
        if (resultItems == null || resultItems.size() == 0) {
            errorMessage = activity.getResources().getString(R.string.EmptyIndividual);
            callback.onIndividualListError(errorMessage);
            return;
        }

        // Validate results
        if (resultItems != null && resultItems.size() > 0) {
            // Success - Pass results to callback
            callback.onListLoaded(resultItems,viewType);
        }
    }



    // ============================================
    // CALLBACK INTERFACE
    // ============================================

    /**
     * Callback Interface for FOB List Operations
     * Allows the caller to handle async completion
     */
    public interface IndividualListCallback {
        /**
         * Called when list loads successfully
         *
         * @param items List of FOB individuals to display
         */
        void onListLoaded(ArrayList<JobRecord> items,String viewType);

        /**
         * Called when any error occurs during async operation
         *
         * @param error Error message
         */
        void onIndividualListError(String error);
    }
}
