/*
 * Loads the therapy list for the signed-in user in the background. The user id comes from the
 * application-wide GlobalData, and a small XML request is built around it. A progress dialog shows
 * while the call runs. onPostExecute then chooses onError or onTherapyListLoaded. A thrown
 * exception, a null list or an empty list all go to onError, with the exception message or a fixed
 * "empty programs" string.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Facility;
import app.model.TherapyInfo;
import app.net.FobService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FobTherapyListTask extends AsyncTask<String, Void, Void> {
    private ProgressDialog progressDialog = null;
    private ArrayList<Facility> therapyList = null;
    private int entryCount = 0;
    private Activity activity;
    private String errorMessage;
    private LinkedHashMap<String, String> requestParams;
    private TherapyInfo therapyRecord = null;
    private int userId = 0;
    private int pageIndex = 0;
    private FobTherapyListCallback callback;

    FobTherapyListTask(Activity parentActivity, FobTherapyListCallback callback) {
        this.activity = parentActivity;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Reset inside the background step, so the post-execute check sees only this run's error.
        errorMessage = null;
        FobService fobService = new FobService(activity.getApplicationContext());
        // The application context must be a GlobalData instance; the cast throws otherwise.
        userId = ((GlobalData) activity.getApplicationContext()).getUserInfo().userId;
        try {
            entryCount = 0;
            requestParams = new LinkedHashMap<String, String>();
            // For a user id of 42, the request is
            // <FOBTherapyParameters><FOBTherapy><pUserID>42</pUserID></FOBTherapy></FOBTherapyParameters>.
            String input = "<FOBTherapyParameters><FOBTherapy><pUserID>" + String.valueOf(userId) + "</pUserID></FOBTherapy></FOBTherapyParameters>";
            requestParams.put("pXML ", input);
            therapyList = fobService.getTherapies("get_FOB_TherapyList_Mobile", requestParams);
        } catch (Exception ex) {
            // If the exception has no message, errorMessage stays null, but therapyList also stays
            // null, so onError still fires with the empty-programs text.
            errorMessage = ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorMessage != null || therapyList == null || therapyList.size() == 0) {
            // The exception text wins whenever there is one; the resource string covers a null or
            // empty list.
            errorMessage = (errorMessage != null ? errorMessage : activity.getResources().getString(R.string.EmptyPrograms));
            callback.onError(errorMessage);
        } else if (therapyList != null && therapyList.size() > 0) {
            callback.onTherapyListLoaded(therapyList);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If creating or showing the dialog fails, the error is printed and the task still runs.
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public interface FobTherapyListCallback {
        void onTherapyListLoaded(ArrayList<Facility> list);

        void onError(String error);
    }
}
