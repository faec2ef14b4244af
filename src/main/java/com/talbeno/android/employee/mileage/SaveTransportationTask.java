/*
 * Submits a transportation record to the service and reports either success with the returned rank
 * or failure with a reason and the original model. The caller supplies the inner XML, which the
 * task wraps in a list element and an item element and sends as pXML. Three failures are returned
 * from doInBackground: the no-internet string, an exception message, or the category of a result
 * that has one. A result without a category is judged in onPostExecute by its name.
 */
package com.talbeno.android.employee.mileage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.MileageReport;
import app.model.ServiceResult;

import app.sync.AppUtils;

import app.net.ServiceClient;

import java.util.LinkedHashMap;

class SaveTransportationTask  extends AsyncTask<Void, Void, String> {


    private ProgressDialog progressDialog = null;
    private String xmlPayload;
    private Context context;
    private ServiceResult result;
    SaveTransportationCallback callback;
    /**
     * Handed back unchanged through both onSaveFailed calls.
     */
    private MileageReport transportationModel;

    SaveTransportationTask(String xmlPayload, MileageReport transportationModel, Context context, SaveTransportationCallback callback) {
        // xmlPayload must already be well-formed inner XML, because it is inserted verbatim
        // between the wrapper tags.
        this.xmlPayload = xmlPayload;

        this.context = context;
        this.callback = callback;
        this.transportationModel=transportationModel;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            if(new AppUtils().isNetworkAvailable(context)) {
                LinkedHashMap<String, String> dict = new LinkedHashMap<>();
                // A payload "<A>1</A>" is sent as the list open tag, the item open tag, <A>1</A>,
                // then both closing tags.
                dict.put("pXML", "<SaveEMPTransportationMobileList><SaveEMPTransportationMobile>" + xmlPayload + "</SaveEMPTransportationMobile></SaveEMPTransportationMobileList>");
                ServiceClient serviceClient = new ServiceClient(context);
                result = serviceClient.submitChecked("sav_EMP_Transportation_Mobile", dict);
                // A result with a category is treated as a server-side error, and the category is
                // returned as the failure reason.
                if (result != null && result.getCategory() != null) {
                    // ends the request as a failure
                    return String.valueOf(result.getCategory());
                }
            }
            else
                return context.getString(R.string.no_internetErrorText);

        } catch (Exception ex) {
            // Falls back to toString when the message is null, so the error path is still taken; a
            // null return here would be read as success.
            return ex.getMessage() != null ? ex.getMessage() : ex.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        try{
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                callback.onSaveFailed(errorMessage, transportationModel);
            }
            else {
                // Only a name of "SUCCESS", in any case, triggers onSaveSucceeded with the rank.
                // Any other name reports a failure, and a null result is caught below.
                if(result.getName().toUpperCase().equalsIgnoreCase("SUCCESS")){
                  callback.onSaveSucceeded(result.getRank());
                } else {
                  callback.onSaveFailed(result.getName(), transportationModel);
                }
            }
        }
        catch (Exception ex){
            // Any exception here, including a null result or a null name, is only logged, and
            // neither callback runs.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and cancelable are both false, so the dialog stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    /**
     * onSaveFailed receives as its reason the no-internet string, an exception message, a category
     * value or a result name that is not SUCCESS.
     */
    public interface SaveTransportationCallback {
        void onSaveSucceeded(int rank);
        void onSaveFailed(String failedReason, MileageReport employeeOutOfClientAreaClassInstance);

    }
}
