/*
 * Runs one service documentation validation call off the main thread and reports the ServiceResult
 * to a ValidationListener. The constructor picks one of two modes. One mode posts caller-built XML
 * to the plus validation service. The other builds the input XML from client, therapy, agreement,
 * face-to-face, duration and log date values plus the signed-in user's billing info, then picks
 * the approve or add validation service by action. onPreExecute shows a progress dialog and reads
 * the billing info; doInBackground makes the call and stores the result; onPostExecute closes the
 * dialog and passes the listener either the result or the error message.
 */
package com.talbeno.android.service_documentation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AddressRecord;
import app.model.BillingInfo;
import app.model.Config;
import app.model.Lookup;
import app.model.ServiceForm;
import app.model.ServiceResult;

import app.sync.AppUtils;

import app.net.ServiceXmlClient;

import java.util.LinkedHashMap;

public class ValidationTask extends AsyncTask<Void,Void,String> {
    private Context context;
    private ProgressDialog progressDialog;
    private String logDate;
    private String action;
    /**
     * Set only by the raw-XML constructor, which also sets useRawXml to true so doInBackground
     * skips building XML.
     */
    String validationXml=null;
    boolean useRawXml=false;
    private Lookup faceToFaceInfo;
    private AddressRecord client;
    private Config therapyInfo;
    private ServiceForm sdsAgreementInfo;
    private BillingInfo user;
    private ValidationListener listener;
    private AppUtils appUtils;
    private Activity activity;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null when the call throws.
     */
    ServiceResult validationResult;
    private long durationMillis;

    /**
     * Builds a task that assembles its own input XML. The context must be an Activity, since it is
     * cast here; durationMillis is later sent in whole seconds.
     */
    public ValidationTask(long durationMillis,String logDate, Lookup faceToFaceInfo, AddressRecord client, Config therapyInfo, ServiceForm sdsAgreementInfo, String action, ValidationListener listener, Context context) {
        this.logDate=logDate;
        this.faceToFaceInfo=faceToFaceInfo;
        this.therapyInfo=therapyInfo;
        this.sdsAgreementInfo=sdsAgreementInfo;
        this.action=action;
        this.listener=listener;
        this.context=context;
        this.client=client;
        appUtils=new AppUtils();
        activity=(Activity)context;
        this.useRawXml=false;
        this.durationMillis=durationMillis;
    }

    /**
     * Builds a task that sends xml as given. action stays null in this mode, so onValidationResult
     * receives null as its action.
     */
    public ValidationTask(String xml,ValidationListener listener, Context context) {
        this.validationXml=xml;
        this.useRawXml=true;
        this.listener=listener;
        this.context=context;

    }


    @Override
    protected String doInBackground(Void... voids) {
        try {
            LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<>();
            ServiceResult serviceResult = null;
            if (useRawXml) {
                nameValuePairs.put("pXML", validationXml);
                serviceResult = new ServiceXmlClient(context).callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", nameValuePairs, true);
            } else {
                String pXml;
                // IsFaceToFace is "1" only when the lookup exists and its code is "TRUE" in any
                // letter case; a missing lookup or any other code sends "0".
                String f2fStatus = "0";
                if (faceToFaceInfo != null && !faceToFaceInfo.code.equalsIgnoreCase("") && faceToFaceInfo.code.toUpperCase().equalsIgnoreCase("TRUE")) {
                    f2fStatus = "1";
                }
                // Duration is sent in seconds
                long duration = 0;
                if (durationMillis != 0) {
                    // Integer division drops the remainder, so 125999 ms is sent as 125.
                    duration = durationMillis / 1000;
                }
                int brokerServiceLogID = 0;
                // The agreement's versionNumber is sent as BrokerServiceLogID only when its
                // durationMinutes equals 1; otherwise 0 is sent.
                if (sdsAgreementInfo != null && sdsAgreementInfo.durationMinutes==1) {
                    brokerServiceLogID = sdsAgreementInfo.versionNumber;
                }
                // user is set in onPreExecute, which runs before doInBackground, so the BrokerID
                // read here depends on that order.
                pXml = "<ValidationInputList><Validationinput><ClientID>" + client.stage + "</ClientID><BrokerID>" + user.priority + "</BrokerID><BrokerServiceLogID>" + brokerServiceLogID + "</BrokerServiceLogID><IsFaceToFace>" + f2fStatus + "</IsFaceToFace><Duration>" + duration + "</Duration><LogDate>" + logDate + "</LogDate><SiteID>" + therapyInfo.key + "</SiteID><TherapyID>" + therapyInfo.width + "</TherapyID><SDSAgreementInstanceID>" + sdsAgreementInfo.statusCode + "</SDSAgreementInstanceID></Validationinput></ValidationInputList>";
                nameValuePairs.put("pXML", pXml);
                ServiceXmlClient serviceXmlClientSDSValidation = new ServiceXmlClient(context);
                // Any action other than APPROVE_CLICK, in any letter case, goes to the
                // add-documentation validation service.
                if (action.equalsIgnoreCase("APPROVE_CLICK")) {
                    serviceResult = serviceXmlClientSDSValidation.callReturnStatusWithProceed("get_SDS_Approve_Validation_Mobile", nameValuePairs, true);
                } else {
                    serviceResult = serviceXmlClientSDSValidation.callReturnStatusWithProceed("get_SDS_ADD_ServiceDocumentationValidation_Mobile", nameValuePairs, true);
                }
            }
            validationResult=serviceResult;
        } catch (Exception e) {
            // The message becomes the argument of onPostExecute and is reported through
            // onValidationError.
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error){
        super.onPostExecute(error);
        try
        {
            if ((progressDialog != null) && (progressDialog.isShowing()))
                progressDialog.dismiss();
            if(error!=null){
                listener.onValidationError(error);
            }else{
                listener.onValidationResult(validationResult, action);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
        // Loaded on the main thread before the background work starts, so the built XML can
        // include the user's BrokerID.
        user = ((GlobalData) context.getApplicationContext()).getBillingInfo();
    }

    /**
     * Called on the main thread after the progress dialog is closed; action is the one given at
     * construction.
     */
    public interface ValidationListener{
        void onValidationResult(ServiceResult result,String action);
        void onValidationError(String result);
    }
}
