/*
 * Loads the fee details of one staff activity in the background while a progress dialog is shown.
 * The constructor captures the activity id and date, and onPreExecute shows the dialog.
 * doInBackground posts an XML query to get_SDS_StaffActivityDetail_Mobile through ServiceClient.
 * onPostExecute dismisses the dialog and reports either the parsed StaffActivityFeeListData or an
 * error message to DetailCallback.
 */
package com.talbeno.android.employee.staff_activity_fees;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.StaffActivityFeeListData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.net.ServiceClient;

import java.util.LinkedHashMap;

public class StaffActivityFeeDetailTask extends AsyncTask<Void, Void, String> {
    Context context;
    ProgressDialog progressDialog;
    private DetailCallback callback;
    private StaffActivityFeeListData feeListData;
    private String activityDate = null;
    private int staffActivityId;

    public StaffActivityFeeDetailTask(Context ctx, DetailCallback cb, String date, int staffActivityId) {
        context = ctx;
        // The dialog is created here but is shown only in onPreExecute.
        progressDialog = new ProgressDialog(context);
        callback = cb;
        activityDate = date;
        this.staffActivityId = staffActivityId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            ServiceClient client = new ServiceClient(context);
            LinkedHashMap<String, String> paraMap = new LinkedHashMap<>();
            paraMap.put("pXML",
                    "<StaffActivityDetailinputList><StaffActivityDetailinput><pStaffActivityID>" + staffActivityId +
                            "</pStaffActivityID><pActivityDate>" + activityDate +
                            "</pActivityDate><UserID>" + ((GlobalData) context.getApplicationContext()).getVisitRecord().priority +
                            "</UserID></StaffActivityDetailinput > </StaffActivityDetailinputList>");
            feeListData = client.getStaffActivityDetails("get_SDS_StaffActivityDetail_Mobile", paraMap);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error == null) {
                callback.onDetailLoaded(feeListData);
            } else {
                callback.onDetailError(error);
            }
        } catch (Exception e) {
            callback.onDetailError(e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface DetailCallback {
        void onDetailLoaded(StaffActivityFeeListData data);
        void onDetailError(String errorMsg);
    }
}
