package com.talbeno.android.incidents;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import callback.ActivityCallback;
import app.db.AppDatabaseHelper;
import app.model.CareTask;
import app.model.Category2;
import app.model.Document2;
import app.model.InvolvedPerson;
import app.model.KeyValueItem;
import app.model.MedicalRegimen;
import app.model.RecordDetail;
import app.model.ScheduleEntry2;
import app.model.Schedule3;
import app.model.Selection2;
import model.ServiceResult;
import model.TherapyInfo;
import app.model.VisitGroups;
import app.net.ResponseParser;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {

    private TherapyInfo incidentConfig = null;
    public ScheduleEntry2 incidentRecord2;

    private ArrayList<CareTask> displayedParties;

    private VisitGroups investigator;
    public Boolean isNewIncident;
    public Document2 incidentInfo;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private int defaultIncidentId;
    private LinearLayout lastNameLayout;
    private ArrayList<Integer> clientIds;
    private ImageButton removeButton;
    private ImageButton addButton;
    private Selection2 cachedData;
    private ArrayList<InvolvedPerson> involvedPersons;
    private String defaultInvolvedType;

    private ExpandableHeightListView attachmentList = null;
    private EditText actionInput;

    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    private ArrayList<Integer> actionIds;
    private ArrayList<Integer> clientIdDeleteList;
    private ArrayList<Integer> attachmentIds;
    private ArrayList<Integer> witnessIds;
    private EditText locationEdit;
    private EditText lastNameEdit;

    private Spinner spinner;


    // Submit Incident.
    private class SubmitIncidentStatusTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        String submitXml;
        ServiceResult submitResult = null;
        int submitStatus = 0;

        @Override
        protected String doInBackground(Integer... arg0) {
            // If reading login or user info throws, submitXml stays null and the request below is
            // still sent with "null" embedded in the pXML value.
            try {
                submitXml = "<IncidentSubmitDetailSav> <IncidentStatusProgressID> 0</IncidentStatusProgressID><IncidentID>" +
                        incidentRecord2.sequence + "</IncidentID><IncidentStatusSubTypeID>2</IncidentStatusSubTypeID><UserName>" +
                        ((GlobalData) getApplicationContext()).getLoginInfo().userName +
                        "</UserName><SysUserID>" +
                        ((GlobalData) getApplicationContext()).getUserInfo().userId +
                        " </SysUserID></IncidentSubmitDetailSav>";

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> nvps = new LinkedHashMap<String, String>();
            nvps.put("pXML", "<SavIncidentSubmitDetailList><SavIncidentSubmitDetail>" +
                    submitXml +
                    "</SavIncidentSubmitDetail></SavIncidentSubmitDetailList>");
            try {
                submitResult = parser.getRecordResult("sav_Incident_StatusProgressSubmit_Mobile", nvps);
            } catch (Exception ex) {
                // The service call failed: keep the submit XML locally
                if (incidentRecord2 != null && incidentRecord2.minutes == 0) {
                    KeyValueItem item = new KeyValueItem();
                    item.label = submitXml;
                    item.count = incidentRecord2.sequence;
                    // submitStatus becomes whatever saveIncidentXml returns; onPostExecute treats
                    // only 1 as a successful offline save.
                    submitStatus = new AppDatabaseHelper(getApplicationContext(), 74).saveIncidentXml(item);
                }
            }
            // Always returns null, so onPostExecute never takes the errorMessage branch; success
            // or failure is signalled only through submitResult and submitStatus.
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), errorMessage);
            } else {
                try {
                    // A non-null submitResult means the service answered; the status must equal
                    // "Success" exactly (case-sensitive) before the caller is told the incident
                    // was submitted.
                    if (submitResult != null) {
                        if (!submitResult.status.equals("Success")) {
                            AppUtils utils = new AppUtils();
                            utils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> " + "sav_Incident_StatusProgressSubmit_Mobile" + "<br><b>Description :</b>" + submitResult.message);
                            return;
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.incident_submit_success), Toast.LENGTH_LONG).show();
                            // The result intent carries IsSubmitted, SubmittedIncidentID and
                            // IncidentInvestigator; investigator must be set before submitting or
                            // reading its name throws and finish() is skipped.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("IsSubmitted", true);
                            returnIntent.putExtra("SubmittedIncidentID", incidentRecord2.sequence);
                            returnIntent.putExtra("IncidentInvestigator", investigator.name);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    } else if (submitStatus == 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.incident_submit_success), Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("IsSubmitted", true);
                        returnIntent.putExtra("SubmittedIncidentID", incidentRecord2.sequence);
                        returnIntent.putExtra("IncidentInvestigator", investigator.name);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, which blocks the user until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Works out which party list the involved-person popup should offer, then opens the popup on
     * the UI thread.
     */
    private class LoadPartyListTask extends AsyncTask<Integer, Void, String> {
        InvolvedPerson party;
        Boolean clearParties = false;
        int partyPosition = 0;

        /**
         * erase true opens an empty popup for a new party; otherwise pos must index an existing
         * entry in involvedPersons.
         */
        LoadPartyListTask(InvolvedPerson party, int pos, boolean erase) {
            this.party = party;
            this.clearParties = erase;
            this.partyPosition = pos;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                if (party != null) {
                    // Any type other than "Individual" or "Staff" (case-insensitive) falls into
                    // "Other", which gets an empty list to choose from.
                    if (!party.type.equalsIgnoreCase("Individual")) {
                        if (party.type.equalsIgnoreCase("Staff")) {
                            defaultInvolvedType = "Staff";
                        } else {
                            defaultInvolvedType = "Other";
                        }
                    } else {
                        defaultInvolvedType = "Individual";
                    }
                } else {
                    defaultInvolvedType = "Individual";
                }

                // With no cachedData the popup receives a null list, not an empty one.
                if (cachedData != null) {
                    if (defaultInvolvedType.equalsIgnoreCase("Individual")) {
                        displayedParties = cachedData.primary;
                    } else if (defaultInvolvedType.equalsIgnoreCase("Staff")) {
                        displayedParties = cachedData.secondary;
                    } else {
                        displayedParties = new ArrayList<>();
                    }
                } else {
                    displayedParties = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Always returns null, so the unexpected-error alert in onPostExecute is never shown.
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            } else {
                try {
                    if (clearParties) {
                        showInvolvedPopup(null, 0);
                    } else {
                        showInvolvedPopup(involvedPersons.get(partyPosition), partyPosition);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // Loads the stored incident and its involved consumers from the local database.
    private class LoadIncidentDetailTask extends AsyncTask<Integer, Void, Void> {
        String errorMessage;

        @Override
        protected Void doInBackground(Integer... arg0) {
            AppDatabaseHelper database = new AppDatabaseHelper(getApplicationContext(), 74);
            errorMessage = null;
            try {
                int incidentId;
                // Without a loaded record, the id passed in as defaultIncidentId is used instead.
                if (incidentRecord2 == null) {
                    incidentId = defaultIncidentId;
                } else {
                    incidentId = incidentRecord2.sequence;
                }
                incidentInfo.summary = database.getIncidentSummary(incidentId);
                incidentInfo.details = database.getIncidentDetails(incidentId);
                incidentInfo.record = new RecordDetail();
                incidentInfo.record.primaryList = database.getRecordPrimaryList(incidentId);
                incidentInfo.record.secondaryList = database.getRecordSecondaryList(incidentId);
                incidentInfo.involvedConsumers = database.getInvolvedConsumers(incidentId);
                // Queries the consumer list a second time for its size; both queries must return
                // the same rows or the index below can run past the list.
                int size = database.getInvolvedConsumers(incidentId).size();
                if (clientIds != null && clientIds.size() > 0) {
                    // clientIds is reused, not replaced, so it must be non-null before this task
                    // runs or the add below throws and the load fails.
                    clientIds.clear();
                }
                for (int i = 0; i < size; i++) {
                    // Regimens, categories and schedules are fetched for the whole incident on
                    // every pass and then filtered by personId; a consumer whose personId matches
                    // none ends with an empty list, while a null query result leaves the field
                    // untouched.
                    ArrayList<MedicalRegimen> regimens = database.getMedicalRegimens(incidentId);
                    if (regimens != null) {
                        incidentInfo.involvedConsumers.get(i).regimens = new ArrayList<>();
                        int count = regimens.size();
                        for (int j = 0; j < count; j++) {
                            if (incidentInfo.involvedConsumers.get(i).personId == regimens.get(j).personId) {
                                incidentInfo.involvedConsumers.get(i).regimens.add(regimens.get(j));
                            }
                        }
                    }
                    ArrayList<Category2> categories = database.getCategories(incidentId);
                    if (categories != null) {
                        incidentInfo.involvedConsumers.get(i).categories = new ArrayList<>();
                        int count = categories.size();
                        for (int j = 0; j < count; j++) {
                            if (incidentInfo.involvedConsumers.get(i).personId == categories.get(j).personId) {
                                incidentInfo.involvedConsumers.get(i).categories.add(categories.get(j));
                            }
                        }
                    }
                    ArrayList<Schedule3> schedules = database.getSchedules(incidentId);
                    if (schedules != null) {
                        incidentInfo.involvedConsumers.get(i).schedules = new ArrayList<>();
                        int count = schedules.size();
                        for (int j = 0; j < count; j++) {
                            if (incidentInfo.involvedConsumers.get(i).personId == schedules.get(j).personId) {
                                incidentInfo.involvedConsumers.get(i).schedules.add(schedules.get(j));
                            }
                        }
                    }
                    incidentInfo.involvedConsumers.get(i).factorDetails = database.getFactorDetails(String.valueOf(incidentId),
                            String.valueOf(incidentInfo.involvedConsumers.get(i).personId));
                    incidentInfo.involvedConsumers.get(i).otherFactorDetails = database.getOtherFactorDetails(String.valueOf(incidentId),
                            String.valueOf(incidentInfo.involvedConsumers.get(i).personId));
                    incidentInfo.involvedConsumers.get(i).protectionDetails = database.getProtectionDetails(String.valueOf(incidentId),
                            String.valueOf(incidentInfo.involvedConsumers.get(i).personId));
                    // clientIds ends with one entry per involved consumer, in the same order as
                    // involvedConsumers.
                    clientIds.add(Integer.valueOf(incidentInfo.involvedConsumers.get(i).clientId));
                }
                attachmentIds = database.getAttachmentIds(String.valueOf(incidentId));
                clientIdDeleteList = database.getDeletedClientIds(String.valueOf(incidentId));
                // These lists are cleared and then replaced with fresh query results, so any other
                // holder of the old list sees it emptied.
                if (actionIds != null && actionIds.size() > 0) {
                    actionIds.clear();
                }
                if (witnessIds != null && witnessIds.size() > 0) {
                    witnessIds.clear();
                }
                actionIds = database.getActionIds(String.valueOf(incidentId));
                witnessIds = database.getWitnessIds(String.valueOf(incidentId));
                return null;
            } catch (Exception ex) {
                // Any database failure is kept as a message; onPostExecute then shows the service
                // error alert, which ends the screen.
                errorMessage = ex.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Details must be present as well as no error; an incident with no stored details
                // is treated as a failed load.
                if (errorMessage == null && incidentInfo.details != null) {
                    populateIncidentDetails();
                    return;
                }
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
            } catch (Exception ex) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            incidentInfo = new Document2();
        }
    }

    /**
     * Holds the XML fragments and builders for saving an incident, one each for new or changed
     * rows and for deletions.
     */
    private class SaveIncidentTask extends AsyncTask<Integer, Void, String> {
        String injurySaveXml;
        String protectionSaveXml;
        String involvedPersonSaveXml;
        String incidentConsumerSaveXml;
        String factorDetailSaveXml;
        String otherFactorDetailSaveXml;
        String reportCause;
        String deleteInvolvedPersonItemXml;
        String deleteConsumerItemXml;
        String deleteProtectionItemXml;
        String deleteInjuryItemXml;
        String deleteFactorItemXml;
        String deleteOtherFactorItemXml;

        String locationOther;
        String incidentDate;
        String dateText;
        String discoveredDateTime;
        String reportPeriod;
        String descriptionText;
        String categoryText;
        String description;

        String irmaNumber;

        StringBuilder commentBuilder;
        StringBuilder descriptionBuilder;
        StringBuilder categoryBuilder;
        StringBuilder consumerInjuryXml;
        StringBuilder consumerProtectionXml;
        StringBuilder contributingFactorXml;
        StringBuilder deleteConsumerInjuryXml;
        StringBuilder deleteConsumerXml;
        StringBuilder deleteConsumerProtectionXml;
        StringBuilder deleteContributingFactorXml;
        StringBuilder deleteInvolvedPersonXml;
        StringBuilder deleteOtherFactorXml;
        StringBuilder medicalRegimenSaveXml;
        StringBuilder deleteMedicalRegimenXml;

        ProgressDialog progressDialog = null;
        ServiceResult reportResult = null;
        int insertResult = 0;

        /**
         * The helper is created with the outer activity's application context when the task object
         * is constructed.
         */
        AppDatabaseHelper database = new AppDatabaseHelper(getApplicationContext(), 74);
        int savedIncidentId = 0;

    }

}
