/*
 * Asks the service whether a mileage entry may be added or edited for a date, transportation id
 * and therapy id, and reports the answer through a callback together with the start time it was
 * given. onPreExecute reads the billing user from the application before doInBackground builds the
 * request, so the task relies on AsyncTask running those steps in that order. A non-null message
 * is shown in a dialog and followed by onRequestFailed, and a null one passes the parsed result to
 * onMileageValidated.
 */
package com.talbeno.android.employee.mileage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.MileageDateValidationReturn;
import com.talbeno.android.global.GlobalData;

import app.model.VisitRecord;

import app.sync.AppUtils;

import app.net.ServiceClient;

import java.util.LinkedHashMap;

public class MileageAddEditTask  extends AsyncTask<Void, Void, String> {
    private ProgressDialog progressDialog = null;
    private Context context;
    private MileageAddEditCallback callback;
    private MileageDateValidationReturn validationResult;
    private VisitRecord userSession;
    private String date;
    private int therapyId;
    private int  transportationId ;
    private int startTime;
    private boolean isNewEntry;

    /**
     * isNewEntry is fixed to true here, and startTime is not sent to the service; it is only
     * carried through to the success callback.
     */
    public MileageAddEditTask(Context context, MileageAddEditCallback callback,  String date, int
                              transportationId, int startTime,int therapyId) {
        this.context = context;
        this.callback = callback;
        this.date=date;
        this.transportationId=transportationId;
        this.isNewEntry=true;
        this.startTime=startTime;
        this.therapyId=therapyId;
    }
    @Override
    protected String doInBackground(Void... params) {
        ServiceClient serviceClient = new ServiceClient(context);
        LinkedHashMap<String, String> dict = new LinkedHashMap<>();
        try {
                // A single input element, with the date inserted exactly as the caller formatted
                // it and the user id taken from the billing info read in onPreExecute.
                String xmlBody = "<MileageAddEditInputList><MileageAddEditInput>" + "<TransportationID>"
                        + transportationId + "</TransportationID>" + "<Date>" + date + "</Date>"
                        + "<userId>" + userSession.priority + "</userId>" +"<TherapyID>" + therapyId + "</TherapyID>" +
                        "</MileageAddEditInput>" +
                        "</MileageAddEditInputList>";

                dict.put("pXML", xmlBody);
                // No network check is made before this call, so any exception it throws becomes
                // the error message.
                validationResult=serviceClient.validateMileageDate("get_Mileage_AddEditPerMission_Mobile",dict);

        } catch (Exception ex) {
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
        // On the error path the dialog is shown first and onRequestFailed runs after it, both on
        // the UI thread.
        if (errorMessage != null) {
            new AppUtils().showCustomDialog(context, errorMessage);
            callback.onRequestFailed();
        } else {
            callback.onMileageValidated(validationResult, startTime);

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reading the billing info here, on the UI thread before doInBackground, is what gives
        // userSession a value when the XML is built.
        userSession = ((GlobalData) context.getApplicationContext()).getBillingInfo();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");

        progressDialog.show(); // Show the progress dialog
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface MileageAddEditCallback {
        void onRequestFailed();
        void onMileageValidated(MileageDateValidationReturn result,int startTime);
    }
}
