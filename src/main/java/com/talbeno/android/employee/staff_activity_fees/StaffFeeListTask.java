/*
 * Loads the individuals attached to a staff activity for a given date, program and therapy.
 * onPreExecute shows a non-cancelable progress dialog and reads the visit record from GlobalData
 * into userData. doInBackground uses userData for the UserID element before calling
 * get_StaffActivity_IndividualList_Mobile. onPostExecute hands a non-empty list to
 * onFeeIndividualsLoaded and otherwise shows a dialog itself.
 */
package com.talbeno.android.employee.staff_activity_fees;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.StaffFeeIndividuals;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.VisitRecord;

import app.sync.AppUtils;

import app.net.ServiceClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StaffFeeListTask extends AsyncTask<Integer, Void, String> {
    private Context context;
    private IndividualsCallback callback;
    ProgressDialog progressDialog = null;
    private ArrayList<StaffFeeIndividuals> feeIndividuals;
    private String activityDate;
    private String program;
    private int therapyId;
    /**
     * Set on the UI thread in onPreExecute, which AsyncTask runs before doInBackground;
     * doInBackground depends on that order.
     */
    VisitRecord userData;

    public interface IndividualsCallback {
        void onFeeIndividualsLoaded(ArrayList<StaffFeeIndividuals> list);
        void onLoadFailed();
    }

    /**
     * Package-private, so the task can be created only from this package; the Integer values
     * passed to execute are ignored.
     */
    StaffFeeListTask(Context context,
                     IndividualsCallback callback,
                     String activityDate,
                     String program,
                     int therapyId) {
        this.context = context;
        this.callback = callback;
        this.activityDate = activityDate;
        this.program = program;
        this.therapyId = therapyId;
    }

    @Override
    protected String doInBackground(Integer... params) {
        ServiceClient client = new ServiceClient(context);
        LinkedHashMap<String, String> paraMap = new LinkedHashMap<>();

        try {
            // userData.priority is sent as UserID, together with the date, program and therapyId
            // given to the constructor.
            paraMap.put("pXML",
                    "<StaffActivityInputList><StaffActivityInput><UserID>" + userData.priority + "" +
                            "</UserID><StaffActivityDate>" + activityDate +
                            "</StaffActivityDate><Program>" + program +
                            "</Program><TherapyID>" + therapyId +
                            "</TherapyID></StaffActivityInput></StaffActivityInputList>");

            feeIndividuals = client.getStaffActivityClients("get_StaffActivity_IndividualList_Mobile", paraMap);
            return null;
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A request error is shown with showCustomDialog, and the method returns without
            // calling either callback method.
            if (error != null) {
                new AppUtils().showCustomDialog(context, error);
                return;
            }

            // A null or empty result both end in a "No individual found" dialog, again with no
            // callback.
            if (feeIndividuals != null && !feeIndividuals.isEmpty()) {
                callback.onFeeIndividualsLoaded(feeIndividuals);
            } else {
                new AppUtils().showOkDialog(context, context.getString(R.string.alert_title),"No individual found","Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onLoadFailed is called only when something in this method throws.
            callback.onLoadFailed();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
        GlobalData gd = (GlobalData) context.getApplicationContext();
        userData = gd.getVisitRecord();
    }
}
