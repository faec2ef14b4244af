/*
 * Loads the employee list for one site in the background and hands it to a listener. The steps run
 * in order: onPreExecute shows a progress dialog and stores the site XML in requestParams,
 * doInBackground sends those params through the parser, and onPostExecute closes the dialog and
 * calls the listener. If the load fails, the listener gets an empty list and no error text.
 */
package com.talbeno.android.encounter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.EncounterEmployee;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EncounterEmployeeTask extends AsyncTask<String, Void, String> {
    EmployeesListener listener;
    int siteId;
    ResponseParser dataService;
    ArrayList<EncounterEmployee> employees;
    LinkedHashMap<String, String> requestParams;
    ProgressDialog progressDialog;
    String errorMessage;
    Context context;
    Activity activity;

    /**
     * The context must be an Activity or the cast throws a ClassCastException; the same context is
     * used for the parser and the dialog.
     */
    public EncounterEmployeeTask(int siteId, Context context, EmployeesListener listener) {
        this.siteId = siteId;
        this.context = context;
        this.dataService = new ResponseParser(context);
        this.progressDialog = new ProgressDialog(context);
        this.requestParams = new LinkedHashMap<>();
        this.listener = listener;
        this.activity = (Activity) context;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // requestParams is filled by onPreExecute, which AsyncTask runs first, so pXML is
            // present here.
            employees = dataService.getEncounterEmployees("get_EN_EmployeeDetails_Mobile", requestParams);
            return null;
        } catch (Exception e) {
            // On failure the listener receives an empty list instead of null.
            employees = new ArrayList<>();
            errorMessage = e.getMessage();
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onEmployeesLoaded(employees);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (progressDialog != null) {
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
// For example, siteId 12 gives
// <EncounterParameterList><EncounterParameter><SiteID>12</SiteID></EncounterParameter></EncounterParameterList>.
String pXML = "<EncounterParameterList>" +
        "<EncounterParameter>" +
        "<SiteID>" + siteId + "</SiteID>" +
        "</EncounterParameter>" +
        "</EncounterParameterList>";
        this.requestParams.put("pXML", pXML);
    }
    interface EmployeesListener {
        void onEmployeesLoaded(ArrayList<EncounterEmployee> employees);
    }

}
