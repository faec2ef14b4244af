/*
 * Asks the server to validate a set of JobRecord clients for a therapy and date range, then passes
 * the result to a ValidateCallback. doInBackground builds a comma-joined id list and an XML
 * request, sends it as "pXML" through FobService.validateIndividual and keeps the reply in
 * validation. onPostExecute closes the progress dialog and replaces the reply's valid consumer
 * list with the matching local client objects. It then calls onError or onValidated. The
 * constructor casts the context to Activity, which onPreExecute uses to show the progress dialog.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.FOBIndividualValidation;
import com.talbeno.android.digitalagency.R;

import app.model.JobRecord;

import app.net.FobService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ValidateSerialTask extends AsyncTask<String, Void, String> {

    private Context context;
    private Activity activity;
    private ValidateCallback callback;
    private List<JobRecord> clients;
    private int therapyId;
    private String startDate, endDate;

    private FOBIndividualValidation validation;
    private ProgressDialog progressDialog;
    private FobService webService;

    public ValidateSerialTask(Context context, List<JobRecord> clients, int therapyId, String startDate,
                               String endDate, ValidateCallback callback) {
        this.context = context;
        this.activity = (Activity) context;
        this.clients = clients;
        this.callback = callback;
        this.therapyId = therapyId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * onError receives the exception text; onValidated receives the reply after its valid list has
     * been remapped.
     */
    interface ValidateCallback {
        void onValidated(FOBIndividualValidation validation);
        void onError(String error);
    }

    /**
     * Each valid entry in the reply is replaced by every local client with the same job id, and
     * the reply's start and end notes are copied onto that client. The result follows the reply's
     * order: reply ids [5, 9] against clients [9, 5, 7] give clients 5 and 9, and 7 is dropped. A
     * null, missing or empty valid list leaves the reply untouched.
     */
    private void updateValidConsumers() {
        ArrayList<JobRecord> list = new ArrayList<>();
        if (validation != null && validation.getValidConsumerList() != null
                && !validation.getValidConsumerList().isEmpty()) {
            for (JobRecord valid : validation.getValidConsumerList()) {
                for (JobRecord client : clients) {
                    if (client.getJobId() == valid.getJobId()) {
                        client.setEndNote(valid.getEndNote());
                        client.setStartNote(valid.getStartNote());
                        list.add(client);
                    }
                }
            }
            validation.setValidConsumerList(list);
        }
    }

    /**
     * Builds one ClientserviceCountInput element per client, joined with no separator. An empty
     * client list gives an empty string.
     */
    private String buildClientServiceXml() {
        String xml = "";
        for (JobRecord client : clients) {
            xml += "<ClientserviceCountInput>" +
                    "<ClientID>" + client.getJobId() + "</ClientID>" +
                    "<SiteID>" + client.getPriority() + "</SiteID>" +
                    "<TherapyID>" + therapyId + "</TherapyID>" +
                    "<StartPunchIndate>" + startDate + "</StartPunchIndate>" +
                    "<EndPunchIndate>" + endDate + "</EndPunchIndate>" +
                    "</ClientserviceCountInput>";
        }
        return xml;
    }

    /**
     * Wraps the comma-joined ids and the per-client elements in a single ValidateIndividual
     * element.
     */
    private String buildValidateXml(String clientList) {
        String xml = "<ValidateIndividualList>" +
                "<ValidateIndividual>" +
                "<ClientList>" + clientList + "</ClientList>" +
                "<ClientserviceCountInputList>" + buildClientServiceXml() + "</ClientserviceCountInputList>" +
                "</ValidateIndividual>" +
                "</ValidateIndividualList>";
        return xml;
    }

    @Override
    protected String doInBackground(String... values) {
        webService = new FobService(context.getApplicationContext());
        try {
            StringBuffer clientList = new StringBuffer();
            // Joins the ids with commas and no trailing comma: ids 4, 8 and 15 give "4,8,15". The
            // else branch is reached only at the last index.
            for (int i = 0; i < clients.size(); i++) {
                if (i < clients.size() - 1)
                    clientList.append(clients.get(i).getJobId() + ",");
                else if (i == clients.size() - 1)
                    clientList.append(clients.get(i).getJobId());
            }

            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("pXML", buildValidateXml(clientList.toString()));

            FOBIndividualValidation fob = webService.validateIndividual("get_FOB_ValidateSerialNo_Mobile", param);
            validation = fob;
        } catch (Exception e) {
            // The message is returned as the error signal; an exception whose message is null is
            // reported by its description.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String erroMsg) {
        super.onPostExecute(erroMsg);

       if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Runs before either callback. validation is set only after a successful call, so after an
        // error it is still null and nothing changes.
        updateValidConsumers();

        if (erroMsg != null)
            callback.onError(erroMsg);
        else
            callback.onValidated(validation);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown on the Activity before the background work starts. It has an empty title, spins
        // without progress and cannot be cancelled.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
    }

}
