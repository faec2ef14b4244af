package com.talbeno.android.incidents;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.db.AppDatabaseHelper;
import app.model.CareTask;
import app.model.Document2;
import app.model.KeyValueItem;
import app.model.Profile5;
import app.model.ScheduleEntry2;
import app.model.Selection2;
import model.TherapyInfo;
import app.model.VisitGroups;
import app.net.ResponseParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {

    private String dateMonth, dateDay;
    private String defaultLabel;
    private int defaultIncidentId;
    private Boolean hasChanges;
    public Boolean isNewIncident;
    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    private InputFilter lengthFilter;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private EditText actionInput;
    private EditText locationEdit;
    private Spinner locationSpinner, investigatorSpinner;
    private TextView titleView, dateLabel, categoryLabel, dateTextView3,
            statusLabel, dateTextView2, categoryView, descriptionView, descriptionView2;
    private Button submitButton;
    public Document2 incidentInfo;
    private ImageButton addButton, deleteButton, removeButton;
    private Selection2 cachedData;
    private LinearLayout emptyStateLayout, contributingHeader,
            investigatorLayout, victimLayout, lastNameLayout;
    public int incidentId;
    private Boolean pendingFlag;
    private TherapyInfo incidentConfig = null;
    public ScheduleEntry2 incidentRecord2;
    private ArrayList<Integer> clientIds;
    private String incidentStatus;
    private ArrayList<CareTask> investigatorChoices, contributingOptions,
            involvedChoices, originalWitnesses, linkedPersons;
    private VisitGroups investigator;

    private ExpandableHeightListView contributingList, involvedList,
            attachmentList = null, otherContributingList;

    private class SaveIncidentTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        int insertResult = 0, savedIncidentId = 0;
        Profile5 reportResult = null;
        String description, locationOther, incidentDate, dateText, reportPeriod, descriptionText, discoveredDateTime,
                categoryText, irmaNumber, protectionSaveXml, factorDetailSaveXml;
        StringBuilder consumerInjuryXml, contributingFactorXml, deleteOtherFactorXml, medicalRegimenSaveXml,
                commentBuilder, categoryBuilder, descriptionBuilder, consumerProtectionXml;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);

            // View text is captured here on the UI thread because doInBackground runs on a worker
            // thread and must not read widgets.
            locationOther = locationEdit.getText().toString().trim();
            incidentDate = categoryLabel.getText().toString().trim();
            dateText = dateLabel.getText().toString().trim();
            discoveredDateTime = dateTextView2.getText().toString().trim();
            categoryText = categoryView.getText().toString().trim();
            reportPeriod = dateTextView3.getText().toString().trim();
            descriptionText = descriptionView.getText().toString();
            description = descriptionView2.getText().toString();
            irmaNumber = actionInput.getText().toString();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {

                // A non-null result is a failure message; the early return also skips the audit
                // log below.
                if (result != null) {
                    AppUtils showAlert = new AppUtils();
                    showAlert.showFinishAlert(IncidentDetailActivity.this,
                            getString(R.string.alert_title), result);
                    return;
                } else {
                    if (incidentInfo != null) {
                        reportResult = incidentInfo.footer;
                        // insertResult 1 means the save produced a new row, so the model is
                        // rebuilt as existing and the full incident is reloaded from the service.
                        if (insertResult == 1) {
                            buildEventModel(false);
                            new LoadIncidentDataTask().execute();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incidents_save_success), Toast.LENGTH_LONG).show();
                            hasChanges = false;
                            updateSaveState(hasChanges);
                            isNewIncident = false;
                            deleteButton.setBackgroundResource(R.drawable.ic_delete_service_entry);
                        } else if (insertResult == 1 || reportResult != null) {
                            if (insertResult != 1 && reportResult != null) {
                                AppUtils showAlert = new AppUtils();
                                showAlert.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),
                                        getString(R.string.unexpectederror) +
                                                "<br><b>Details</b><br><b>Service :</b> sav_Incidents_Mobile" +
                                                "<br><b>Description :</b>" + reportResult.category);
                            }
                        } else {
                            // When the service reports neither an insert nor a footer, the model
                            // is rebuilt with the true flag and the details are refreshed from
                            // what is already loaded, without a new fetch.
                            buildEventModel(true);
                            loadIncidentDetails();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incidents_save_success), Toast.LENGTH_LONG).show();
                            hasChanges = false;
                            updateSaveState(hasChanges);
                            isNewIncident = false;
                            deleteButton.setBackgroundResource(R.drawable.ic_delete_service_entry);
                        }
                    } else if (insertResult == 1) {
                        buildEventModel(false);
                        new LoadIncidentDataTask().execute();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.incidents_save_success), Toast.LENGTH_LONG).show();
                        hasChanges = false;
                        updateSaveState(hasChanges);
                        isNewIncident = false;
                        deleteButton.setBackgroundResource(R.drawable.ic_delete_service_entry);
                    }
                }

                // The audit entry is written on every path that did not return early, including
                // the error-alert branch, using whatever savedIncidentId holds at that point.
                saveAuditLog(savedIncidentId, "EDIT", "Incident Summary Save Screen");

            } catch (Exception e) {
                AppUtils showAlert = new AppUtils();
                showAlert.showFinishAlert(IncidentDetailActivity.this,
                        getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }

        }
    }


    private class DeleteIncidentTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        Profile5 deleteResponse = null;
        int deletedIncidentId = 0, deleteResult = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... integers) {

            // The delete request is sent only while minutes is 0; any other value never reaches
            // the service, and the post-execute step decides what happens locally.
            ResponseParser xmlParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> deleteParams = new LinkedHashMap<String, String>();
            String deleteXml = null;
            try {
                if (incidentRecord2 != null && incidentRecord2.minutes == 0) {
                    deletedIncidentId = incidentRecord2.sequence;
                    deleteXml = "<IncidentDelInputparameter><IncidentID>" + incidentRecord2.sequence + "</IncidentID></IncidentDelInputparameter>";
                    deleteParams.put("pXML ", "<IncidentDelInputparameterList>" + deleteXml + "</IncidentDelInputparameterList>");
                    deleteResponse = xmlParser.getRecordResult("del_Incidents_Details_Mobile", deleteParams);
                }
            } catch (Exception e) {

                // Keep the delete request locally when the service call fails
                if (incidentRecord2 != null && incidentRecord2.minutes == 0) {

                    KeyValueItem incident = new KeyValueItem();
                    incident.label = deleteXml;
                    incident.count = incidentRecord2.sequence;

                    AppDatabaseHelper incidentDataHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    deleteResult = incidentDataHelper.saveIncidentDeleteXml(incident);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AppDatabaseHelper dataDeleter = new AppDatabaseHelper(getApplicationContext(), 74);
            try {

                // doInBackground always returns null here, so this branch only runs if a failure
                // message is returned in the future; failures currently surface through
                // deleteResponse and deleteResult.
                if (result != null) {
                    AppUtils showAlert = new AppUtils();
                    showAlert.showFinishAlert(IncidentDetailActivity.this,
                            getString(R.string.alert_title), result);
                } else {

                    // The incident has no record when it was opened without one, so the default
                    // incident id is used for the local cleanup instead.
                    int incidentId = incidentRecord2 == null ? defaultIncidentId : incidentRecord2.sequence;

                    if (deleteResponse != null) {
                        // The comparison is case-sensitive, so only the exact text "Success"
                        // counts as a deleted incident; anything else shows the service's category
                        // text as the error description.
                        if (deleteResponse.name.equals("Success")) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incident_delete), Toast.LENGTH_LONG).show();
                            dataDeleter.deleteIncidentData(incidentId);

                            // The caller gets the same result extras on every successful delete
                            // path: not submitted, submitted id 0, and the investigator flag
                            // loaded by LoadDataTask.
                            Intent data = new Intent();
                            data.putExtra("IsSubmitted", false);
                            data.putExtra("SubmittedIncidentID", 0);
                            data.putExtra("IncidentInvestigator", investigator.incidentInvestigator);
                            setResult(RESULT_OK, data);
                            finish();

                        } else {
                            AppUtils showAlert = new AppUtils();
                            showAlert.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> del_Incidents_Details_Mobile" +
                                            "<br><b>Description :</b>" + deleteResponse.category);
                        }
                    } else {
                        // With no service response, the incident is still treated as deleted when
                        // the request was stored for later (deleteResult 1) or when the record has
                        // minutes 1, which never goes to the service.
                        if (deleteResult == 1 ||
                                (incidentRecord2 != null && incidentRecord2.minutes == 1)) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incident_delete), Toast.LENGTH_LONG).show();
                            dataDeleter.deleteIncidentData(incidentId);

                            Intent data = new Intent();
                            data.putExtra("IsSubmitted", false);
                            data.putExtra("SubmittedIncidentID", 0);
                            data.putExtra("IncidentInvestigator", investigator.incidentInvestigator);
                            setResult(RESULT_OK, data);
                            finish();
                        }

                    }

                    // deletedIncidentId is set only when the service call was attempted, so
                    // deletes that stay local write no audit entry.
                    if (deletedIncidentId > 0) {
                        saveAuditLog(deletedIncidentId, "DELETE", "Incident Delete Screen");
                    }
                }


            } catch (Exception e) {
                AppUtils showAlert = new AppUtils();
                showAlert.showFinishAlert(IncidentDetailActivity.this,
                        getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }

        }
    }

    private class LoadDataTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        AppDatabaseHelper incidentWriter;
        String incidentXml = null;

        LoadDataTask(String xml) {
            incidentWriter = new AppDatabaseHelper(getApplicationContext(), 74);
            this.incidentXml = xml;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... integers) {

            String response = null;
            ResponseParser xmlParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> employeeHashMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> incidentDetailHashMap = new LinkedHashMap<>();
            GlobalData gData = (GlobalData) getApplicationContext();

            try {
                // The referential data decides the rest; when it parses to null, no personnel or
                // detail requests are made.
                investigator = xmlParser.parseIncidentReferentialData(incidentXml);

                String employeeXml = "<IncidentLIst><Incident><SiteId>" + incidentConfig.siteId +
                        "</SiteId><UserID>" + gData.getUserInfo().userId + "</UserID></Incident>" +
                        "</IncidentLIst>";
                employeeHashMap.put("pXML", employeeXml);
                // Personnel are fetched only once per activity; cachedData survives later loads so
                // reloading does not call the service again.
                if (investigator != null && cachedData == null) {
                    cachedData = xmlParser.parseIncidentPersonnel(
                            "get_IN_IndividualAndEmployeeDetails", employeeHashMap);
                }

                // Details are requested only for an existing incident; a new incident stops after
                // the referential data.
                if (investigator != null && !isNewIncident && incidentRecord2 != null) {
                    String incidentDetailXml = "<IncidentDetailsList><IncidentDetails>" +
                            "<pIncidentID>" + incidentRecord2.sequence + "</pIncidentID>" +
                            "</IncidentDetails></IncidentDetailsList>";

                    incidentDetailHashMap.put("pXML", incidentDetailXml);

                    incidentInfo = xmlParser.loadIncidentData(
                            "get_IN_IncidentDetails_Mobile", incidentDetailHashMap);

                    // The parts are written to the local database keyed by header.incidentId, so
                    // that id must be present in every response that has items.
                    if (incidentInfo != null) {
                        incidentWriter.saveIncidentInvolvements(incidentInfo.items, incidentInfo.header.incidentId);

                        incidentWriter.replaceIncidentFactors(incidentInfo.summary.factors, incidentInfo.header.incidentId);
                        incidentWriter.saveIncidentContributingFactors3(incidentInfo.summary.contributingFactors, incidentInfo.header.incidentId);

                        incidentWriter.saveIncident(incidentInfo.header, incidentInfo.header.incidentId);
                        incidentWriter.saveIncidentIndividuals(incidentInfo.entries,
                                incidentInfo.header.incidentId, true);

                        // Each client's protections, injuries and medication regimens are saved
                        // under that client's parent and detail ids, and the client id is
                        // collected into clientIds.
                        int mClientsLength = incidentInfo.entries.size();
                        for (int i = 0; i < mClientsLength; i++) {
                            incidentWriter.saveImmediateProtections(incidentInfo.entries.get(i).immediateProtections,
                                    incidentInfo.entries.get(i).parentId, incidentInfo.entries.get(i).detailId, false);

                            incidentWriter.saveIncidentInjuries(incidentInfo.entries.get(i).injuries,
                                    incidentInfo.entries.get(i).parentId, incidentInfo.entries.get(i).detailId, false);

                            incidentWriter.saveMedicationRegimens(incidentInfo.entries.get(i).medicationRegimens,
                                    incidentInfo.entries.get(i).parentId,
                                    incidentInfo.entries.get(i).detailId);

                            clientIds.add(incidentInfo.entries.get(i).clientId);
                        }
                    } else {
                        response = getString(R.string.incidents_empty_incidents);
                    }

                } else if (investigator == null) {
                    response = getString(R.string.service_error);
                }

            } catch (Exception e) {

                try {
                    loadIncidentFromDb();
                } catch (Exception ex) {
                    response = getString(R.string.service_error);
                }
            }

            // A null response means success; the post-execute step treats non-null as the message
            // to show.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result == null && investigator != null) {

                try {

                    // Submit is hidden for a new incident or when the referential data disables
                    // it; later status checks may show it again.
                    if (investigator.submitEnabled == 0 || isNewIncident) {
                        submitButton.setVisibility(View.GONE);
                    }

                    titleView.setText(incidentConfig.siteName);
                    titleView.setVisibility(View.VISIBLE);

                    CareTask defaultCareTask = new CareTask();
                    String defaultString = defaultLabel;
                    defaultCareTask.setLabel(defaultString);

                    involvedChoices = investigator.wednesday;
                    originalWitnesses = investigator.weekend;
                    contributingOptions = investigator.overnight;
                    linkedPersons = investigator.tuesday;

                    // The default label item is placed at position 0 so the spinner starts on it
                    // instead of a real person.
                    if (linkedPersons != null) {
                        linkedPersons.add(0, defaultCareTask);
                        if (linkedPersons.size() > 0) {
                            locationSpinner.setAdapter(new SpinnerTextAdapter<CareTask>(linkedPersons, IncidentDetailActivity.this));
                        }
                    }

                    investigatorChoices = investigator.monday;
                    if (investigatorChoices != null) {
                        investigatorChoices.add(0, defaultCareTask);
                        int countInvestigatorSpinner = investigatorChoices.size();
                        if (investigatorChoices != null && countInvestigatorSpinner > 0) {
                            investigatorSpinner.setAdapter(new SpinnerTextAdapter<CareTask>(investigatorChoices, IncidentDetailActivity.this));
                        }
                    }

                    victimLayout.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    contributingHeader.setVisibility(View.VISIBLE);
                    investigatorLayout.setVisibility(View.VISIBLE);

                    // Status text is shown only for an existing incident with a loaded header;
                    // Draft shows just the separator.
                    if (!isNewIncident && incidentInfo != null && incidentInfo.header != null) {
                        if (incidentStatus.equalsIgnoreCase("Draft")) {
                            statusLabel.setText(": ");
                        } else {
                            statusLabel.setText(": " + incidentInfo.header.statusName + "  " + incidentInfo.header.statusDate);
                        }

                        titleView.setText(incidentConfig.siteName);
                        titleView.setVisibility(View.VISIBLE);

                        loadIncidentDetails();

                    } else if (!isNewIncident) {
                        AppUtils showAlert = new AppUtils();
                        showAlert.showFinishAlert(IncidentDetailActivity.this,
                                getString(R.string.alert_title), getString(R.string.service_error));
                    }

                    // Reviewed and Submitted incidents are read-only; otherwise submit is shown
                    // only for users with submit permission or the investigator flag.
                    if (incidentStatus.equalsIgnoreCase("Reviewed") || incidentStatus.equalsIgnoreCase("Submitted")) {
                        disableEditing();
                    } else if (isNewIncident) {
                        submitButton.setVisibility(View.GONE);
                    } else {
                        if (investigator.submitPermission == 1 || investigator.incidentInvestigator == 1) {
                            submitButton.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    AppUtils showAlert = new AppUtils();
                    showAlert.showFinishAlert(IncidentDetailActivity.this,
                            getString(R.string.alert_title), getString(R.string.unexpectederror));
                }

            } else {

                // This branch also runs when the task returned null but the referential data is
                // missing, so a generic service error is shown in that case.
                if (result == null) {
                    result = getString(R.string.service_error);
                }
                AppUtils showAlert = new AppUtils();
                showAlert.showFinishAlert(IncidentDetailActivity.this,
                        getString(R.string.alert_title), result);
            }

        }
    }
}
