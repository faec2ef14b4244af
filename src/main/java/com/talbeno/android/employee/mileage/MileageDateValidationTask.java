/*
 * Checks with the service whether a mileage entry can be added or edited on a date, using the same
 * request shape as MileageAddEditTask but checking the network first. The billing user is captured
 * in onPreExecute and read by doInBackground, and a non-cancelable progress dialog covers the
 * request. On error the message is shown and onRequestFailed is called; on success the isNewEntry
 * flag chosen at construction picks which of two callbacks receives the result and the date.
 */
package com.talbeno.android.employee.mileage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.MileageDateValidationReturn;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.VisitRecord;

import app.net.ServiceClient;

import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class MileageDateValidationTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog progressDialog = null;
    private Context context;
    private MileageDateValidationCallback callback;
    private MileageDateValidationReturn validationResult;
    private VisitRecord userSession;
    private String date;
    private int therapyId;
    private int  transportationId ;
    private boolean isNewEntry;

    public MileageDateValidationTask(Context context, MileageDateValidationCallback callback,  String date, int  transportationId, boolean isNewEntry,int therapyId) {
        this.context = context;
        this.callback = callback;
        this.date=date;
        this.transportationId=transportationId;
        this.isNewEntry=isNewEntry;
        this.therapyId=therapyId;
    }
    @Override
    protected String doInBackground(Void... params) {
        ServiceClient serviceClient = new ServiceClient(context);
        LinkedHashMap<String, String> dict = new LinkedHashMap<>();
        try {
            // When offline no request is sent, and the no-internet string becomes the error that
            // onPostExecute shows before calling onRequestFailed.
            if (new AppUtils().isNetworkAvailable(context)) {

                // One input element holds the transportation id, the date as passed, the billing
                // user's priority and the therapy id, in that order, inside one list root.
                String xmlBody = "<MileageAddEditInputList><MileageAddEditInput>" + "<TransportationID>"
                        + transportationId + "</TransportationID>" + "<Date>" + date + "</Date>"
                        + "<userId>" + userSession.priority + "</userId>" +"<TherapyID>" + therapyId + "</TherapyID></MileageAddEditInput></MileageAddEditInputList>";

                dict.put("pXML", xmlBody);
                 // The parsed result is kept in a field because the return value of doInBackground
                 // carries only the error message.
                 validationResult=serviceClient.validateMileageDate("get_Mileage_AddEditPerMission_Mobile",dict);
            }
            else
                return context.getString(R.string.no_internetErrorText);
        } catch (Exception ex) {
            // Any exception's message becomes the error result.
            return ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorMessage != null) {
            new AppUtils().showCustomDialog(context, errorMessage);
            callback.onRequestFailed();
        } else {
            // New entries go to onMileageValidatedWithWarning and edits to onMileageValidated; a
            // task built with isNewEntry false ends in onMileageValidated with the original date
            // string.
            if (isNewEntry) {
                callback.onMileageValidatedWithWarning(validationResult, date);
            } else {
                callback.onMileageValidated(validationResult, date);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Must run before doInBackground, since the XML reads userSession.priority.
        userSession = ((GlobalData) context.getApplicationContext()).getBillingInfo();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false); // Set if cancelable or not
        progressDialog.show(); // Show the progress dialog
    }

    /**
     * For each completed run exactly one of these three methods is called, so implementers must
     * handle all three outcomes.
     */
    interface MileageDateValidationCallback {
        void onRequestFailed();
        void onMileageValidated(MileageDateValidationReturn result, String date);
        void onMileageValidatedWithWarning(MileageDateValidationReturn result, String date);
    }
}
