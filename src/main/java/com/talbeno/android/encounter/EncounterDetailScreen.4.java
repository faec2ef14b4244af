package com.talbeno.android.encounter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import app.encounter.ItemAdapter;
import app.auth.AuthDialog;
import callback.ActivityCallback;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.db.AppDatabaseHelper;
import app.model.Bounds2;
import app.model.Checkpoint;
import app.model.Document3;
import app.model.Drawing;
import model.Encounter;
import app.model.EncounterDetail;
import app.model.FileRecord;
import app.model.PhoneNumber;
import app.model.ReportBundle2;
import app.model.Reminder2;
import app.model.Section4;
import app.model.Tag;
import app.net.ResponseParser;
import com.talbeno.android.Model.EncounterEmployee;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EncounterDetailScreen extends LogoutAlarmActivity implements AdapterView.OnItemSelectedListener, UpdateReceiver.ConnectivityListener, EncounterEmployeeTask.EmployeesListener, ActivityCallback {
    public ListView listContainer;
    public ListView footerContainer;
    public ListView eligibleQuestions;
    public Encounter encounter;
    public int encounterId = 0, episodeId = 0, parentId = 0, lastDiagnosisCount = 0;
    public int activityCallFrom;
    private ArrayList<Reminder2> sessionStepIndex;
    private TextView geofenceReferential;
    private Button addFollowUpButton;
    Spinner typeSpinner;
    private LinearLayout followupSection, buttonBar;
    private TextView dateText, descriptionText, attendedText, attendeeText, dateView, extraInfoView;
    private LinearLayout detailsLayout;
    private boolean isLoaded = false;
    private CheckBox homeCheckBox, followUpCheckBox;
    private int clientId, pageIndex;
    private String dispositionName = "", signatureData = null, docStatus = "Draft";
    private boolean followupSaved = false, approveRequested = false, finishRequested = false, hasEncounterId = false;
    private String defaultDisposition = "Select";
    private boolean dispositionChanged = false;
    private boolean followUpRequested = false;
    private ItemAdapter pendingFlag;
    private MedicationOrderedAdapter amountEditIcon;
    private ArrayList<Section4> uiHandler;
    private ArrayList<Bounds2> sessionState;
    private ArrayList<String> activeFlag;
    private ArrayList<Tag> geoFenceInfo;
    private AppDatabaseHelper dataManager;
    private Drawing attendeeOptions;
    private ArrayList<EncounterEmployee> employees;
    private Document3 encounterInfo;
    private EncounterDetail encounterDetails;
    private FileRecord placeOfCareData;
    private ItemAdapter addPhotoIcon;
    private Checkpoint therapies;
    private Spinner dispositionSpinner;
    private ImageButton deleteMedicationButton, connectionButton = null;
    private TextView footerView, clientNameView;
    private Button addVitalsButton;
    private LinearLayout attendeeLayout;
    private LinearLayout diagnosisHeader;
    private Boolean isDraftFlag;
    private boolean isFromRecentList = false;
    // Loads the referential data and the encounter details, falling back to the local database when the service fails
    private class LoadEncounterTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                service = new ResponseParser(getApplicationContext());
                AppDatabaseHelper dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
                String resultXml = EncounterDetailScreen.this.dataManager.getEncounterRefXml(clientId);
                // The service is called for referential data only when opened from the recent list
                // and nothing is cached for this client; otherwise the cached XML is parsed even
                // if it is null.
                if (isFromRecentList && resultXml == null) {
                    LinkedHashMap<String, String> request = new LinkedHashMap<>();
                    int uId = ((GlobalData) getApplicationContext()).getUserInfo().userId;
                    String pXML = "<EncounterReferentialDataList> <EncounterReferentialData>  " +
                            "<pClientID>" + clientId + "</pClientID>" +
                            " <pUserID>" + uId + "</pUserID> " +
                            "</EncounterReferentialData></EncounterReferentialDataList>";

                    request.put("pXML", pXML);
                    String webMethod = "get_EN_ReferentialData_Mobile";
                    resultXml = service.buildRequestUrl(webMethod, request);
                    dataManager.saveReferentialData(therapies.referentialKey, resultXml);
                }
                attendeeOptions = service.parseLookupData(resultXml);

                encounterInfo = new Document3();
                placeOfCareData = new FileRecord();
                activeFlag = new ArrayList<>();
                docStatus = encounter.documentStatus;
                // The encounter is written to the local store before the details request, so it is
                // kept even when that request throws and the catch block runs.
                EncounterDetailScreen.this.dataManager.saveEncounter(encounter, clientId);
                geoFenceInfo = attendeeOptions.lines;
                String pXml = "<EncounterDetailList>" +
                        "<Encounter>" +
                        "<pEncounterID>" + encounter.encounterId + "</pEncounterID>" +
                        "</Encounter>" +
                        "</EncounterDetailList>";
                LinkedHashMap<String, String> request2 = new LinkedHashMap<>();
                request2.put("pXML", pXml);
                encounterDetails = service.getEncounterDetails("get_EN_getEncounterDetials_Mobile", request2);
                // Saved through the local helper created above rather than the activity field; the
                // catch block reads back through the activity field.
                dataManager.saveEncounterDetails(encounterDetails);
                sendAuditLog(encounter.encounterId, "VIEW", "Encounter Details Screen");
            } catch (Exception ex) {
                // Fallback path: any exception in the try block, including one from the
                // referential fetch, lands here and the details are read from the local store
                // instead of the service.
                encounterDetails = dataManager.loadEncounter(encounter.encounterId);
                // Status 1 marks an encounter already saved on the server, so only then is the
                // real id logged; otherwise the audit entry uses id 0.
                if (encounterDetails != null && encounterDetails.status == 1) {
                    sendAuditLog(encounter.encounterId, "VIEW", "Encounter Details Screen");
                } else {
                    sendAuditLog(0, "VIEW", "Encounter Details Screen");
                }
                // Only while nothing is recorded as saved (count 0) is the locally stored
                // signature consulted to recover the encounter id.
                if (lastDiagnosisCount == 0) {
                    PhoneNumber signatureInfo = dataManager.getEncounterSignature(encounter.encounterId);
                    if (signatureInfo != null) {
                        encounterId = signatureInfo.type;
                        // A stored type of 0 or less leaves hasEncounterId false, so later steps
                        // treat the encounter as having no id yet.
                        hasEncounterId = encounterId > 0;
                        // An empty stored number is normalized to null, so callers only need a
                        // null check for "no signature".
                        signatureData = signatureInfo.number != null && !signatureInfo.number.equals("") ? signatureInfo.number : null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null result means both the service and the local fallback failed, so the
                // screen shows a finishing alert instead of the details.
                if (encounterDetails != null) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    lastDiagnosisCount = encounterDetails.status;
                    encounterInfo = encounterDetails.encounterInfo;
                    placeOfCareData = encounterDetails.placeOfCare;
                    defaultDisposition = encounterDetails.disposition;
                    // A review count of zero or less hides the edit button; any positive count
                    // shows it.
                    if (encounterInfo.reviewCount <= 0) {
                        setEditButtonVisible(false);
                    } else {
                        setEditButtonVisible(true);
                    }
                    // Ids are taken from the loaded details only when the screen was not opened
                    // from source 0; for source 0 the values set before loading are kept.
                    if (activityCallFrom != 0) {
                        encounterId = encounterInfo.charCount;
                        episodeId = encounterDetails.episodeId;
                        parentId = encounterDetails.parentId;
                    }
                    bindEncounterData();
                    // Each list is shown only when it has items; an empty list clears the adapter
                    // so no stale rows stay from an earlier load.
                    if (encounterDetails.sectionItems.size() > 0) {
                        attendeeLayout.setVisibility(View.VISIBLE);
                        addPhotoIcon = new ItemAdapter(encounterDetails.sectionItems, EncounterDetailScreen.this);
                        listContainer.setAdapter(addPhotoIcon);
                        // The adapter and this field share the same list, so clearing and
                        // refilling it after a save also changes what the details object holds.
                        uiHandler = encounterDetails.sectionItems;
                        setListViewHeight(listContainer);
                    } else {
                        listContainer.setAdapter(null);
                    }
                    if (encounterDetails.diagnosisItems.size() > 0) {
                        diagnosisHeader.setVisibility(View.VISIBLE);
                        pendingFlag = new ItemAdapter(encounterDetails.diagnosisItems, EncounterDetailScreen.this);
                        footerContainer.setAdapter(pendingFlag);
                        sessionStepIndex = encounterDetails.diagnosisItems;
                        setListViewHeight(footerContainer);
                    } else {
                        footerContainer.setAdapter(null);
                    }
                    if (encounterDetails.rangeItems.size() > 0) {
                        followupSection.setVisibility(View.VISIBLE);
                        amountEditIcon = new MedicationOrderedAdapter(encounterDetails.rangeItems, EncounterDetailScreen.this, isLoaded);
                        eligibleQuestions.setAdapter(amountEditIcon);
                        sessionState = encounterDetails.rangeItems;
                        setListViewHeight(eligibleQuestions);
                    } else {
                        eligibleQuestions.setAdapter(null);
                    }
                } else {
                    AppUtils objutil = new AppUtils();
                    objutil.showFinishAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.service_error));
                }
            } catch (Exception er) {
                AppUtils objutil = new AppUtils();
                objutil.showFinishAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        }
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String resultXml = dataManager.getEncounterRefXml(clientId);
                service = new ResponseParser(getApplicationContext());
                activeFlag = new ArrayList<>();
                attendeeOptions = service.parseLookupData(resultXml);
                geoFenceInfo = attendeeOptions.lines;
            } catch (Exception pe) {
                pe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // "Select" always sits at position 0, so spinner positions are one ahead of the
                // matching indexes in geoFenceInfo.
                activeFlag.add("Select");
                // The labels are added only when parsing produced at least one line; if parsing
                // failed in the background only "Select" is offered.
                if (attendeeOptions != null && attendeeOptions.lines.size() > 0) {
                    for (Tag val : geoFenceInfo) {
                        activeFlag.add(val.label);
                    }
                }
                StringSpinnerAdapter dispositionAdapter = new StringSpinnerAdapter(activeFlag, EncounterDetailScreen.this);
                dispositionSpinner.setAdapter(dispositionAdapter);
                // The listener is set after the adapter so the selection callback works on the new
                // entries.
                dispositionSpinner.setOnItemSelectedListener(EncounterDetailScreen.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Saves the encounter; a non-null result of the background work is the error description
    private class SaveEncounterTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private int clearedForDailyRoutine = 0, followUpRequired = 0, dispositionId = 0;
        int encounterId = 0, encounterId2 = 0;
        private String dateText, dateLabel, comments, comments2, infoText, employeeName, requestXml;
        int employeeId;
        private ReportBundle2 result;
        private boolean isReadOnly;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
                // The cleared-for-daily-routine flag is read only for the "Home" disposition and
                // stays 0 for every other one.
                if (dispositionName.trim().equals("Home")) {
                    clearedForDailyRoutine = homeCheckBox.isChecked() ? 1 : 0;
                }
                dateText = EncounterDetailScreen.this.dateText.getText().toString().trim();
                comments = geofenceReferential.getText().toString().trim();
                // With "Other" the typed name is sent with employee id 0; otherwise the name comes
                // from the loaded employee list at pageIndex, or from the existing details when
                // that list was never loaded.
                if (EncounterDetailScreen.this.attendedText.getText().toString().equalsIgnoreCase("Other")) {
                    employeeName = attendeeText.getText().toString().trim();
                    employeeId = 0;
                } else {
                    if (employees != null) {
                        employeeName = employees.get(pageIndex).getEncEmpName();
                        employeeId = employees.get(pageIndex).getEncEmpId();
                    } else {
                        employeeName = encounterDetails.employeeName;
                        employeeId = encounterDetails.employeeId;
                    }
                }
                comments2 = descriptionText.getText().toString().trim();
                dateLabel = dateView.getText().toString().trim();
                infoText = extraInfoView.getText().toString().trim();

                // Only the part before the first space is kept as the date, e.g. "03/14/2024 10:30
                // AM" becomes "03/14/2024".
                encounter.encounterDate = dateText.split(" ")[0];

                encounter.followUp = followUpRequired = followUpCheckBox.isChecked() ? 1 : 0;

                // Source 0 uses the encounter date as the episode date, and source 2 takes it from
                // the intent; any other source keeps the existing value.
                if (activityCallFrom == 0) {
                    encounter.episodeDate = encounter.encounterDate;
                } else if (activityCallFrom == 2) {
                    encounter.episodeDate = getIntent().getStringExtra("FollowupEpisodeDate");
                }

            } catch (Exception er) {
                er.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                service = new ResponseParser(getApplicationContext());
                int uId = ((GlobalData) getApplicationContext()).getUserInfo().userId;
                requestXml = service.constructNotesXml_Encounter(encounter, uId, dateLabel, infoText, dateText, geoFenceInfo, comments2, comments, encounterInfo, dispositionId, dispositionName, placeOfCareData, attendeeOptions, clearedForDailyRoutine, followUpRequired, employeeId, employeeName);

                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                request.put("pXML", requestXml);

                result = service.doSaveEncounter("sav_EN_EncounterDetails_Mobile", request);
                return null;
            } catch (Exception er) {
                er.printStackTrace();
                // The exception message is returned in place of null so onPostExecute can tell a
                // failure from success; a null message would look like success.
                return er.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the alert names the service and the message, and no state is changed.
                if (result2 != null) {
                    AppUtils objutil = new AppUtils();
                    objutil.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>sav_EN_EncounterDetails_Mobile<br><b>Description :</b>" + result2);
                    return;
                }
                updateSaveAndHomeButtons();
                // The ids returned by the server are copied into the activity, the encounter and
                // the details, so later saves update this record instead of creating a new one.
                if (result.visits != null && result.visits.size() > 0) {
                    EncounterDetailScreen.this.encounterId = result.visits.get(0).encounterId;
                    encounterId2 = EncounterDetailScreen.this.encounterId;
                    encounterDetails.encounterInfo.charCount = EncounterDetailScreen.this.encounterId;
                    encounter.encounterId = EncounterDetailScreen.this.encounterId;
                    episodeId = result.visits.get(0).episodeId;
                    encounter.episodeId = episodeId;
                    encounterDetails.episodeId = episodeId;
                    // Setting the count and the statuses to 1 marks the encounter as saved; the
                    // disposition dialog below depends on this.
                    lastDiagnosisCount = 1;
                    encounterDetails.status = 1;
                    encounter.statusCode = 1;

                    if (result.notes.size() > 0) {
                        // The list is cleared and refilled in place because the details object and
                        // the adapter hold the same list.
                        uiHandler.clear();
                        uiHandler.addAll(result.notes);
                        addPhotoIcon = new ItemAdapter(uiHandler, EncounterDetailScreen.this);
                        listContainer.setAdapter(addPhotoIcon);
                        setListViewHeight(listContainer);
                        encounterDetails.sectionItems = uiHandler;
                    }
                    if (result.charges.size() > 0) {
                        sessionState.clear();
                        sessionState.addAll(result.charges);
                        amountEditIcon = new MedicationOrderedAdapter(sessionState, EncounterDetailScreen.this, isLoaded);
                        setListViewHeight(eligibleQuestions);
                        eligibleQuestions.setAdapter(amountEditIcon);
                        sessionState = encounterDetails.rangeItems;
                        encounterDetails.rangeItems = sessionState;
                    }
                    if (result.alerts.size() > 0) {
                        sessionStepIndex.clear();
                        sessionStepIndex.addAll(result.alerts);
                        pendingFlag = new ItemAdapter(sessionStepIndex, EncounterDetailScreen.this);
                        footerContainer.setAdapter(pendingFlag);
                        setListViewHeight(footerContainer);
                        encounterDetails.diagnosisItems = sessionStepIndex;
                    }
                    saveEncounterData();

                }
                // The audit entry uses the id returned by this save; it stays 0 when the server
                // sent no visits.
                String screenName = activityCallFrom == 2 ? "Followup Save Screen" : "Encounter Save Screen";
                sendAuditLog(encounterId2, "EDIT", screenName);
                if (activityCallFrom == 0 || activityCallFrom == 2) {
                    setEditButtonVisible(false);
                }
                boolean needsApproval;
                // A follow-up is counted on its parent only on its first save; followupSaved stops
                // a repeat save from counting it again.
                if (activityCallFrom == 2 && !followupSaved) {
                    dataManager.updateFollowUpCount(encounterDetails.parentId, true);
                    showFollowUpSavedDialog();
                    followupSaved = true;
                    // After a follow-up is saved without an approval request, the task stops so
                    // the follow-up dialog stays on screen.
                    if (!approveRequested) {
                        return;
                    }
                    needsApproval = hasEncountersPermission();

                } else if (!approveRequested) {
                    // A plain save either closes the screen, or first shows the disposition dialog
                    // when the disposition changed and the encounter is saved.
                    if (!isReadOnly) {
                        if (dispositionChanged) {
                            if (lastDiagnosisCount == 1) {
                                showDispositionDialog(dispositionName);
                            } else {
                                closeScreen();
                            }
                        } else {
                            closeScreen();
                        }
                    } else {
                        buttonBar.setVisibility(View.VISIBLE);
                        addVitalsButton.setVisibility(View.VISIBLE);
                        addFollowUpButton.setVisibility(View.GONE);
                        if (followUpRequested) {
                            startNewFollowUp();
                        }
                    }
                    needsApproval = false;
                } else {
                    needsApproval = hasEncountersPermission();
                }
                // Approval needs the permission check to pass; finishRequested picks auth mode 2,
                // and mode 1 is used otherwise.
                if (needsApproval) {
                    AuthDialog authDialog = finishRequested ? new AuthDialog(EncounterDetailScreen.this, EncounterDetailScreen.this, 2) : new AuthDialog(EncounterDetailScreen.this, EncounterDetailScreen.this, 1);
                    authDialog.showAuthDialog();
                    Toast.makeText(EncounterDetailScreen.this, "Encounter details updated successfully", Toast.LENGTH_SHORT).show();
                }
            } catch (
                    Exception er) {
                er.printStackTrace();
            }
        }
    }

}
