package com.talbeno.android.encounter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import adapter.CaseManagerAdapter;
import callback.ActivityCallback;
import com.talbeno.android.Model.EncounterEmployee;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.db.AppDatabaseHelper;
import model.ClientSite;
import app.model.DocumentDraft;
import app.model.EncounterDetail;
import model.EncounterOptions;
import model.GenericUnit;
import app.model.Info;
import app.model.NamedCount;
import model.PhysicianSignature;
import app.model.ReportBundle2;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EncounterDetailScreen extends LogoutAlarmActivity implements AdapterView.OnItemSelectedListener, UpdateReceiver.ConnectivityListener, EncounterEmployeeTask.EmployeesListener, ActivityCallback {

    private TextView headerLabel;
    private TextView followUpText;
    private TextView dateLabel;
    private TextView addressText;
    private TextView cityLabel;
    public DocumentDraft encounter;
    private EncounterDetail encounterDetails;
    private int clientId;
    public int activityCallFrom;
    private EncounterOptions attendeeOptions;
    private GenericUnit clientSiteDetail;
    private PhysicianSignature physicianSignature;
    private ArrayList<ClientSite> clientSites;
    private AppDatabaseHelper dataManager;
    private TextView attendedText;
    private TextView attendeeText;
    private ArrayList<EncounterEmployee> employees;
    private TextView dateText;
    private TextView phoneText;
    private ImageButton backButton;
    Spinner typeSpinner;
    private int pageIndex;
    private TextView statusView;
    private TextView timeText;
    public int encounterId = 0;
    private String dispositionName = "";
    private String signatureData = null;
    public int lastDiagnosisCount = 0;
    private boolean approveRequested = false;
    private boolean dispositionChanged = false;
    private boolean isBusy = false;
    /**
     * This single line declares both defaultFlag and isDraftFlag, each starting as FALSE.
     */
    Boolean defaultFlag = isDraftFlag = Boolean.FALSE;

    public void showEmployeePopup() {
        try {
            final Dialog employeePickerDialog = new Dialog(this);
            employeePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            employeePickerDialog.setContentView(R.layout.encounter_employee_popup);
            typeSpinner = employeePickerDialog.findViewById(R.id.spinner_employee);
            final CaseManagerAdapter caseManagerAdapter = new CaseManagerAdapter(this, employees);
            typeSpinner.setAdapter(caseManagerAdapter);
            // When called from mode 1 with more than one employee, the spinner starts on the
            // matching employee; otherwise it stays on position 0.
            if(activityCallFrom == 1 && employees.size() != 1){
                int index  =  findEmployeeIndex(employees);
                typeSpinner.setSelection(index);
            }
            typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            final Button cancelButton = employeePickerDialog.findViewById(R.id.enc_emp_cancel_button);
            final Button doneButton = employeePickerDialog.findViewById(R.id.enc_emp_done_button);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    employeePickerDialog.dismiss();
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex = typeSpinner.getSelectedItemPosition();
                    // Only the "Other" entry lets the attendee name be typed in
                    if (employees.get(pageIndex).getEncEmpName().equalsIgnoreCase("Other")) {
                        attendeeText.setBackgroundResource(R.drawable.enable_rounded_corner);
                        attendeeText.setEnabled(true);
                        // Only an encounter with no employee id (0) had a typed attendee name, so
                        // only then is that name put back in the field.
                        if (encounterDetails.attendeeName != null && encounterDetails.employeeId == 0) {
                            attendeeText.setText(encounterDetails.attendeeName);
                        }
                    } else {
                        attendeeText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                        attendeeText.setEnabled(false);
                        // Any named employee clears and locks the free-text attendee field.
                        attendeeText.setText("");
                    }
                    // The padding is set again after setBackgroundResource because changing the
                    // background drawable can reset the view's padding.
                    attendeeText.setPadding(10, 10, 10, 10);
                    // defaultFlag only ever goes from false to true here. After one different
                    // pick, every later Done press refreshes the button states, even a pick that
                    // goes back to the original employee.
                    if (employees.get(pageIndex).getEncEmpId().intValue() != encounterDetails.employeeId) {
                        defaultFlag = true;
                    }
                    if(defaultFlag){
                        updateButtonStates();
                    }
                    attendedText.setText(employees.get(pageIndex).getEncEmpName());
                    employeePickerDialog.dismiss();
                }
            });
            employeePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This task fetches the physician signature for encounterId and, if one comes back, opens the
     * signature dialog in its read-only form (true).
     */
    private class PhysicianSignatureTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private boolean flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                service = new ResponseParser(getApplicationContext());
                StringBuilder sb = new StringBuilder();
                sb.append("<PhysicianSignatureDetails>");

                sb.append("<PhysicianSignature>");
                sb.append("<EncounterId>").append(encounterId).append("</EncounterId>");
                sb.append("</PhysicianSignature>");

                sb.append("</PhysicianSignatureDetails>");
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", sb.toString());
                String methodName = "get_EN_PhysicianSignature_Mobile";
                physicianSignature = service.getPhysicianSignature(methodName, params);
            } catch (Exception e) {
                // Any exception, including a failed parse, sets flag so that onPostExecute shows
                // the service error alert instead of the signature.
                flag = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (flag) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.service_error));
            } else {
                // With no error and a null signature, the progress dialog closes and nothing else
                // happens.
                if (physicianSignature != null) {
                    // isBusy is set before the signature dialog opens, and signatureData takes the
                    // number field of the result.
                    isBusy = true;
                    signatureData = physicianSignature.number;
                    showSignatureDialog(true);
                }
            }
        }
    }

    /**
     * actionId is sent as SignActionID. The record goes to the server, or into the local queue
     * when the call throws.
     */
    private class SaveSignQueueTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private Info response;
        private String dateText = null;
        private AppDatabaseHelper dataManager;
        private String pxml = null;
        private int actionId;

        SaveSignQueueTask(int actionId) {
            this.actionId = actionId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
            dateText = EncounterDetailScreen.this.dateText.getText().toString().trim();
            // The helper and dateText are read on the UI thread before doInBackground starts, so
            // the background work never touches views.
            dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                service = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                response = new Info();
                // dateText is expected as "MM-dd-yyyy ..." and only the part before the first
                // space is used; e.g. "03-07-2024 10:15 AM" gives recordDate "2024-03-07". Text
                // with no space or fewer than two dashes throws and falls into the offline branch
                // below.
                String[] str = dateText.split(" ");
                String[] arr = str[0].split("-");
                String recordDate = arr[2] + "-" + arr[0] + "-" + arr[1];
                AppUtils apputil = new AppUtils();
                // getNowSlashDateTimeAmPm is split as "MM/dd/yyyy hh:mm AM"; e.g. "03/07/2024
                // 09:05 PM" becomes actionDate "2024-03-07 09:05:00 PM". Seconds are always
                // written as 00.
                str = apputil.getNowSlashDateTimeAmPm().split(" ");
                String[] result = str[0].split("/");
                String[] str1 = str[1].split(":");
                String timeValue = str[2];
                String actionDate = result[2] + "-" + result[0] + "-" + result[1] + " " + str1[0] + ":" + str1[1] + ":00" + " " + timeValue;
                StringBuilder sb = new StringBuilder();
                sb.append("<RecordID>").append(encounterId).append("</RecordID>");
                // The note title id comes from attendeeOptions.scale and the site from
                // clientSiteDetail.code; both must be loaded before this task runs, or building
                // the XML throws and the request is queued.
                sb.append("<pNoteTitleID>").append(String.valueOf(attendeeOptions.scale)).append("</pNoteTitleID>");
                sb.append("<DocumentNoteID>0</DocumentNoteID>");
                sb.append("<UserID>").append(((GlobalData) getApplicationContext()).getUserInfo().userId).append("</UserID>");
                sb.append("<ActionDate>").append(actionDate).append("</ActionDate>");
                sb.append("<ClientID>").append(clientId).append("</ClientID>");
                sb.append("<TherapyID>").append(0).append("</TherapyID>");
                sb.append("<SiteID>").append(clientSiteDetail.code).append("</SiteID>");
                sb.append("<SignActionID>").append(actionId).append("</SignActionID>");
                sb.append("<RecordDate>").append(recordDate).append("</RecordDate>");
                sb.append("<SysUserID>").append(((GlobalData) getApplicationContext()).getSessionInfo().sysUserId).append("</SysUserID>");
                pxml = sb.toString();
                sb = new StringBuilder();
                sb.append("<SaveDocumentSignQueueMobileList>");
                sb.append("<SaveDocumentSignQueueMobile>");
                sb.append(pxml);
                sb.append("</SaveDocumentSignQueueMobile>");
                sb.append("</SaveDocumentSignQueueMobileList>");
                params.put("pXML", sb.toString());
                String methodName = "sav_DocumentSignQueue_Encounter_Mobile";
                response = service.parseReturnMessage6(methodName, params);
                // Only a "Fail" label counts as an error; its value becomes the alert text. Any
                // other label falls through to the success path.
                if (response.label.equals("Fail")) {
                    return response.value;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An encounter that has never been saved has id 0, so a local id is taken first
                // and the queued XML is stored under that id.
                if (encounterId == 0) {
                    encounterId = dataManager.nextEncounterId();
                }
                // pxml is still null here if the failure came before it was built, and that null
                // is what gets stored.
                dataManager.saveEncounterApproveSign(encounterId, pxml);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                AppUtils appUtils = new AppUtils();
                String alertMessage = getString(R.string.unexpectederror) + "<br><b>" + "Details" + "</b>" +
                        "<br>" + "<b>Service :</b>" + "sav_DocumentSignQueue_Encounter_Mobile" +
                        "<br>" + "<b>Description :</b>" + result;
                appUtils.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), alertMessage);
            } else {
                String savedData = ((GlobalData) getApplicationContext()).getUserInfo().userName;
                String msg;
                // A Draft stores the user name and time in zipCode/extra and passes true
                // (signing); any other status uses country/street and passes false (approval).
                // Both set flags to 1.
                if (encounter.status.equals("Draft")) {
                    encounter.zipCode = savedData;
                    encounter.extra = getCurrentDateTime();
                    encounter.flags = 1;
                    dataManager.updateEncounterApproval(encounterId, encounter, true);
                    msg = "Your encounter have been submitted for signing";
                } else {
                    encounter.country = savedData;
                    encounter.street = getCurrentDateTime();
                    encounter.flags = 1;
                    dataManager.updateEncounterApproval(encounterId, encounter, false);
                    msg = "Your encounter have been submitted for approval";
                }
                Toast.makeText(EncounterDetailScreen.this, msg, Toast.LENGTH_SHORT).show();
                // The disposition dialog opens only when approval was requested, the disposition
                // changed and lastDiagnosisCount is exactly 1; in every other case the screen
                // closes.
                if (approveRequested && dispositionChanged) {
                    if (lastDiagnosisCount == 1) {
                        showDispositionDialog(dispositionName);
                    } else {
                        closeScreen();
                    }
                } else {
                    closeScreen();
                }
            }
        }
    }

    /**
     * The encounter is removed locally first. The server result only chooses between a success
     * toast with the audit log and follow-up count, and an alert.
     */
    private class DeleteEncounterTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private NamedCount response;
        private String pxml;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("<pEncounter>").append(encounterId).append("</pEncounter>");
                pxml = sb.toString();
                sb = new StringBuilder();
                sb.append("<EncounterDetailList><EncounterDetail>");
                sb.append(pxml);
                // The comparison is never true, so the closing tags are always appended.
                sb.append("</EncounterDetailList>".equals("") ? "" : "</EncounterDetail></EncounterDetailList>");
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", sb.toString());
                String methodName = "Del_EN_Encounter_Mobile";
                service = new ResponseParser(getApplicationContext());
                // The local row is deleted before the server call, so it is gone even when the
                // call then fails.
                dataManager.deleteEncounter(encounterId);
                response = service.getResultStatus(methodName, params);
            } catch (Exception e) {
                // When the server call throws, the delete XML is kept for later only if
                // lastDiagnosisCount is 1; otherwise nothing is kept.
                if(lastDiagnosisCount == 1) {
                    dataManager.saveEncounterDeletePxml(encounterId, pxml);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null response means the call threw, and this is reported as a successful
                // delete just like "Success". A non-success response only shows the server
                // description, yet the screen still closes below.
                if (response != null) {
                    if (response.name.equals("Success")) {
                        Toast.makeText(EncounterDetailScreen.this, "Encounter deleted successfully", Toast.LENGTH_SHORT).show();
                        dataManager.updateFollowUpCount(encounterDetails.id, false);
                        sendAuditLog(encounterId, "DELETE", "Encounter Delete Screen");
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), response.description);
                    }
                } else {
                    sendAuditLog(encounterId, "DELETE", "Encounter Delete Screen");
                    Toast.makeText(EncounterDetailScreen.this, "Encounter deleted successfully", Toast.LENGTH_SHORT).show();
                    dataManager.updateFollowUpCount(encounterDetails.id, false);
                }
                // activityCallFrom is set to 4 before closeScreen on every path that reaches this
                // line, including a server refusal.
                activityCallFrom = 4;
                closeScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SaveEncounterTask extends AsyncTask<Void, Void, String> {
        private String pxml;
        private String dateLabel;
        private String signatureTitle;
        private String infoText;
        private String employeeName;
        private String comments;
        private ReportBundle2 response;
        private String impression;
        int employeeId;
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private int clearedForDailyRoutine = 0;
        private int followUpRequired = 0;
        private int dispositionId = 0;
        int encounterId = 0;
        int resultEncounterId = 0;
        private boolean isReadOnly;

        SaveEncounterTask(boolean readOnly) {
            isReadOnly = readOnly;
        }
    }
}
