/*
 * Records that the current user accepted an end-user agreement by sending a SOAP save request and
 * reading the service's ReturnMessage reply. The constructor takes the agreement id from the
 * banner and the username from the application's billing info. doInBackground builds the XML
 * request and calls sendAndParse, which stores the parsed status in the response field.
 * onPostExecute then dismisses the progress dialog shown in onPreExecute and reports acceptance or
 * an error to the EulaListener.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.BannerDetails;
import com.talbeno.android.Model.EndUserLicenseAgreement;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.ServiceResult;
import app.net.SoapClient;
import app.net.XmlParser;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EulaAcceptTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Shared between the background step and onPostExecute; name holds ReturnStatus and category
     * holds ErrorMsg.
     */
    private ServiceResult response;
    private EulaListener listener;
    private int agreementId;
    private String username;

    public EulaAcceptTask(HomescreenActivity context, EulaListener listener, BannerDetails bannerDetails) {
        BillingInfo synCriteria = ((GlobalData) context.getApplicationContext()).getBillingInfo();
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.listener = listener;
        this.agreementId=bannerDetails.getBannerAgreementId();
        // The username sent in the request is the billing info's patientName field.
        this.username=synCriteria.patientName;
    }
    public interface EulaListener {
        void onEulaAccepted();
        void onEulaError(String error);
    }
    /**
     * A null SOAP reply and any parsing exception both surface as the same generic exception
     * message, which doInBackground returns as the error string. If the reply has no ReturnMessage
     * element, the field keeps whatever value it already held.
     */
    private ServiceResult sendAndParse(String methodName, LinkedHashMap<String, String> params) throws Exception {
        SoapClient soapClient = new SoapClient(context, Boolean.TRUE);
        String xmlResponse = soapClient.callSoapWithCallback(methodName, params, null);
        if (xmlResponse == null) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        try {
            EndUserLicenseAgreement eulaAgreement = new EndUserLicenseAgreement();
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(xmlResponse);
            // Only the first ReturnMessage element is read.
            NodeList nodeList = document.getElementsByTagName("ReturnMessage");

             if (nodeList != null && nodeList.getLength() > 0) {
                    response = new ServiceResult();
                    Element element = (Element) nodeList.item(0);
                    response.name = xmlParser.getChildText(element, "ReturnStatus");
                    response.category = xmlParser.getChildText(element, "ErrorMsg");
             }
     }catch (Exception e){
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return response;
    }
    @Override
    protected String doInBackground(Void... voids) {
        AppUtils appUtils = new AppUtils();
        String todayDate = appUtils.getTodayIsoDate();
        // AckDateTime is today's date in the ISO form that AppUtils produces, and AgreementID is
        // the banner's agreement id.
        String xmlRequest = "<SavEULAcceptanceMobileList><SavEULAcceptanceMobile>" +
                "<AgreementID>" + agreementId + "</AgreementID>" +
                "<Username>" + username + "</Username>" +
                "<AckDateTime>" + todayDate + "</AckDateTime>" +
                "</SavEULAcceptanceMobile></SavEULAcceptanceMobileList>";
        LinkedHashMap<String, String> soapParams = new LinkedHashMap<>();
        soapParams.put("pXML", xmlRequest);

        try {
            if (xmlRequest != null && !xmlRequest.equalsIgnoreCase("")) {
                response = sendAndParse("sav_ICM_EULA_Acceptance_Mobile", soapParams);
            }
        } catch (Exception e) {
            return e.getMessage();
        }



        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage == null) {
                // The status must read SUCCESS in any letter case. Any other status, including a
                // null one, passes ErrorMsg to onEulaError.
                if (response.getName() != null && response.getName().toUpperCase().equalsIgnoreCase("SUCCESS")) {
                    listener.onEulaAccepted();
                } else {
                    listener.onEulaError(response.getCategory());
                }
            } else {
                listener.onEulaError(errorMessage);
            }
        } catch (Exception e) {
            // An exception thrown while dismissing the dialog or inside a listener callback is
            // only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown before the background work starts and is dismissed in onPostExecute.
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
    }
}
