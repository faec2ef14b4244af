package com.talbeno.android.encounter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import callback.ActivityCallback;
import app.db.AppDatabaseHelper;
import app.model.Bounds2;
import app.model.Document3;
import app.model.DocumentDraft;
import app.model.EncounterDetail;
import app.model.FileRecord;
import app.model.ReportBundle2;
import app.model.Reminder2;
import app.model.Profile5;
import app.model.Section4;
import app.model.Tag;
import app.net.ResponseParser;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.Model.EncounterEmployee;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class EncounterDetailScreen extends LogoutAlarmActivity implements AdapterView.OnItemSelectedListener, UpdateReceiver.ConnectivityListener, EmployeesDialog.EmployeesListener, ActivityCallback {
    public DocumentDraft encounter;
    private AppDatabaseHelper dataManager;
    private FileRecord placeOfCareData;
    private Document3 encounterInfo;
    private ArrayList<EncounterEmployee> employees;
    private ArrayList<Integer> premedicationIds;
    private ArrayList<Integer> diagnosisIds;
    private ArrayList<Integer> diagnosisIds2;

    private EncounterDetail encounterDetails;

    //UI Controls
    private TextView appointmentTypeText;
    private TextView phoneText;
    private TextView approveNameText;
    private CheckBox homeCheckBox;
    private TextView headerLabel;
    private TextView clientNameView;
    private TextView addressText;
    private TextView dateText;
    private TextView dateLabel;
    private TextView episodeTypeText;
    private TextView followUpText;
    private TextView chiefComplaintText;
    private TextView chiefComplaintText2;
    private TextView cityLabel;
    Spinner typeSpinner;
    private ImageButton connectionButton = null;

    //Local
    private boolean isLoaded = false;
    public int encounterId = 0;
    public int episodeId = 0;
    public int parentId = 0;
    private int clientId;

    private ArrayList<Section4> premedications;
    private ArrayList<Reminder2> diagnoses;
    private ArrayList<Bounds2> followupItems;
    private ArrayList<Tag> dispositionList2;

    private String dispositionName = "";
    private String signatureData = null;

    public int lastDiagnosisCount = 0;
    private boolean hasEncounterId = false;
    private String defaultDisposition = "Select";

    private boolean dispositionChanged = false;

    private boolean canEdit = true;

    public int activityCallFrom = 0;

    /**
     * Escapes HTML/XML special characters in String.valueOf(value). A null value is sent as the
     * text "null", not as an empty string.
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the encounter save request as XML and posts it. If anything throws, it stores the
     * same XML and the pending deletions locally instead. It returns the server's error text, or
     * null.
     */
    private class SaveEncounterTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private int clearedForDailyRoutine = 0;
        private int followUpRequired = 0;
        private int dispositionId = 0;
        private String employeeName;
        int employeeId;
        private String dateText, dateLabel, signatureTitle, infoText, comments, encounterDetailxml;
        int mappingId = 0;
        int encounterId2 = 0;
        private boolean isReadOnly;
        private ReportBundle2 result;

        @Override
        protected String doInBackground(Void... params) {
            String strErrorMessage = null;
            try {
                service = new ResponseParser(getApplicationContext());
                result = new ReportBundle2();
                dispositionId = 0;

                // The id is matched by exact label. If no label matches, including the "Select"
                // placeholder, the id stays 0.
                for (Tag tag : dispositionList2) {
                    if (tag.label.equals(dispositionName)) {
                        dispositionId = tag.position;
                        break;
                    }
                }

                String negativesXML = "";
                Iterator<Section4> premedicationIte = premedications.iterator();
                while (premedicationIte.hasNext()) {
                    Section4 obj = premedicationIte.next();
                    negativesXML += "<PremedicationDetails>" +
                            "<PremedicationInfoId>" + obj.total + "</PremedicationInfoId>" +
                            "<PreMedicationId>" + obj.id + "</PreMedicationId>" +
                            "<Medication>" + xmlText(obj.notes) + "</Medication>" +
                            "<Dosage>" + xmlText(obj.color) + "</Dosage>" +
                            "<Time>" + xmlText(obj.format) + "</Time>" +
                            "</PremedicationDetails>";
                }
                String monitoringXML = "";
                Iterator<Bounds2> followupIte = followupItems.iterator();
                while (followupIte.hasNext()) {
                    Bounds2 obj = followupIte.next();
                    monitoringXML += "<MedicationOrderedDetail>" +
                            "<MedicationOrderedID>" + obj.x + "</MedicationOrderedID>" +
                            "<MedicationOrdered>" + xmlText(obj.name) + "</MedicationOrdered>" +
                            "<RxWritten>" + obj.width + "</RxWritten>" +
                            "<EScript>" + obj.height + "</EScript>" +
                            "<StartImmediately>" + obj.depth + "</StartImmediately>" +
                            "</MedicationOrderedDetail>";
                }
                String medicalConditionXML = "";
                Iterator<Reminder2> diagnosisIte = diagnoses.iterator();
                while (diagnosisIte.hasNext()) {
                    Reminder2 obj = diagnosisIte.next();
                    medicalConditionXML += "<TreatmentRenderedDetail>" +
                            "<TreatmentRenderedID>" + obj.reminderId + "</TreatmentRenderedID>" +
                            "<TreatmentRendered>" + xmlText(obj.title) + "</TreatmentRendered>" +
                            "<ROS_BodySystemID>" + obj.channelType + "</ROS_BodySystemID>" +
                            "<Diagnosis>" + xmlText(obj.message) + "</Diagnosis>" +
                            "</TreatmentRenderedDetail>";
                }

                String signatureXML = "";
                // The signature is sent as it is, without escaping, unlike the other text fields
                // beside it.
                if (signatureData != null && signatureData.length() > 0) {
                    signatureXML = "<PatientSignatureDetail>" +
                            "<SignatureImage>" + signatureData + "</SignatureImage>" +
                            "<Name>" + xmlText(infoText) + "</Name>" +
                            "<Title>" + xmlText(signatureTitle) + "</Title>" +
                            "<SignatureDate>" + xmlText(dateLabel) + "</SignatureDate>" +
                            "</PatientSignatureDetail>";
                }

                String delPremedicationIdsXML = "";
                Iterator<Integer> premedicationIds2 = premedicationIds.iterator();
                while (premedicationIds2.hasNext()) {
                    Integer obj = premedicationIds2.next();
                    // An id of 0 marks a row that was never stored on the server, so it has
                    // nothing to delete there.
                    if (obj != 0) {
                        delPremedicationIdsXML += "<PremedicationInfoId>" + obj + "</PremedicationInfoId>";
                    }
                }

                String delMonitoringIdsXML = "";
                Iterator<Integer> medicationIdsIte = diagnosisIds.iterator();
                while (medicationIdsIte.hasNext()) {
                    Integer obj = medicationIdsIte.next();
                    if (obj != 0) {
                        delMonitoringIdsXML += "<MedicationOrderedID>" + obj + "</MedicationOrderedID>";
                    }
                }

                String delMedicalConditionIdsXML = "";
                Iterator<Integer> treatmentIdsIte = diagnosisIds2.iterator();
                while (treatmentIdsIte.hasNext()) {
                    Integer obj = treatmentIdsIte.next();
                    if (obj != 0) {
                        delMedicalConditionIdsXML += "<TreatmentRenderedID>" + obj + "</TreatmentRenderedID>";
                    }
                }

                // In mode 1, deletions saved locally during an earlier offline save are added to
                // this save. These ids skip the zero check.
                if (activityCallFrom == 1) {
                    ArrayList<Integer> arrTemp = dataManager.getPremedicationDeleteIds(encounterId);
                    ArrayList<Integer> arrDeletedMedicationIds = dataManager.getDeletedMedicationIds(encounterId);
                    ArrayList<Integer> arrDeletedTreatmentIds = dataManager.getDeletedTreatmentIds(encounterId);
                    Iterator<Integer> delTempPremedicationIte = arrTemp.iterator();
                    while (delTempPremedicationIte.hasNext()) {
                        Integer obj = delTempPremedicationIte.next();
                        delPremedicationIdsXML += "<PremedicationInfoId>" + obj + "</PremedicationInfoId>";
                    }

                    Iterator<Integer> delTempDiagnosisIte = arrDeletedMedicationIds.iterator();
                    while (delTempDiagnosisIte.hasNext()) {
                        Integer obj = delTempDiagnosisIte.next();
                        delMonitoringIdsXML += "<MedicationOrderedID>" + obj + "</MedicationOrderedID>";
                    }

                    Iterator<Integer> delTempMedicalConditionIte = arrDeletedTreatmentIds.iterator();
                    while (delTempMedicalConditionIte.hasNext()) {
                        Integer obj = delTempMedicalConditionIte.next();
                        delMedicalConditionIdsXML += "<TreatmentRenderedID>" + obj + "</TreatmentRenderedID>";
                    }
                }

                String encounterIdXML = "";
                if (hasEncounterId) {
                    encounterIdXML = "<EncounterId>" + encounterId + "</EncounterId>";
                }

                // "MM-dd-yyyy hh:mm AM/PM" is sent as "yyyy-MM-dd H:mm:00"
                String[] arrDateTime = dateText.split(" ");
                String[] arrDate = arrDateTime[0].split("-");
                String[] arrTime = arrDateTime[1].split(":");
                String hour = arrTime[0];
                if (arrDateTime[2].trim().equals("PM")) {
                    // Converting the 12-hour clock to 24-hour: 1 PM becomes 13. 12 PM becomes 24
                    // and is reset to 0 on the next line. AM hours are never changed, so 12 AM is
                    // sent as hour 12.
                    hour = String.valueOf(Integer.parseInt(hour) + 12);
                    if (Integer.parseInt(hour) == 24) {
                        hour = "0";
                    }
                }

                encounter.owner = encounterInfo.owner;
                encounter.pageCount = encounterId;
                encounter.updatedAt = encounterInfo.encoding;
                encounter.region = placeOfCareData.title;
                encounter.height = parentId;

                // Outside mode 2, a top-level encounter takes its label from path. Mode 2 and
                // child encounters (parentId set) take it from status.
                if (activityCallFrom != 2 && parentId == 0) {
                    encounter.label = encounterInfo.path;
                } else {
                    encounter.label = encounterInfo.status;
                }

                // The "Select" placeholder means no choice was made and is sent as an empty name.
                dispositionName = dispositionName.equals("Select") ? "" : dispositionName;
                // Only a move away from an earlier real choice counts as a change. Choosing "Home"
                // never sets the flag.
                if (!defaultDisposition.equals("Select") && !dispositionName.equals(defaultDisposition) && !dispositionName.equals("Home")) {
                    dispositionChanged = true;
                }
                encounter.number = episodeId;
                encounterDetails.episodeId = episodeId;
                encounterDetails.parentId = parentId;
                encounterDetails.dispositionName = dispositionName;
                encounterDetails.comments = comments;
                encounterDetails.clientId = clientId;

                encounterDetails.dispositionId = dispositionId;
                encounterDetails.employeeName = employeeName;
                encounterDetails.employeeId = employeeId;
                encounterDetails.clearedForDailyRoutine = clearedForDailyRoutine;
                encounterDetails.encounterInfo = encounterInfo;
                encounterDetails.placeOfCareData = placeOfCareData;
                encounterDetails.premedications = premedications;
                encounterDetails.followupItems = followupItems;
                encounterDetails.diagnoses = diagnoses;
                // Only when this screen is opened in mode 0 is title copied into author.
                if (activityCallFrom == 0) {
                    encounterDetails.encounterInfo.author = encounterDetails.encounterInfo.title;
                }

                encounterDetails.encounterInfo.charCount = encounterId;
                encounterDetails.dateLabel = dateLabel;
                encounterDetails.infoText = infoText;
                encounterDetails.signatureTitle = signatureTitle;

                int episodeSave = 0;

                // An encounter that has never been saved to the server is sent with episode 0,
                // unless this screen was opened in mode 2.
                if (encounterDetails.lastDiagnosisCount == 0 && activityCallFrom != 2) {
                    episodeSave = 0;
                } else {
                    episodeSave = episodeId;
                }
                mappingId = encounterId;
                // Picks the id the server sees. 0 asks for a new encounter. The current id updates
                // one that is already synced.
                if (activityCallFrom != 0) {
                    if (lastDiagnosisCount == 1) {
                        mappingId = encounterId;
                    } else if (encounterDetails.lastDiagnosisCount == 0) {
                        mappingId = 0;
                    }
                } else if (lastDiagnosisCount == 0 && encounterDetails.lastDiagnosisCount == 0) {
                    mappingId = 0;
                }
                // The date parts are reordered from month-day-year to year-month-day. For example,
                // "03-07-2024 02:15 PM" is sent as "2024-03-07 14:15:00".
                String encounterDate = arrDate[2] + "-" + arrDate[0] + "-" + arrDate[1] + " " + hour + ":" + arrTime[1] + ":00";
                String LDMP = "";
                LDMP = encounterInfo.summary;
                if (encounterInfo.owner.trim().equals("Gynecology") && LDMP != null && LDMP.length() > 0) {
                    // Only a non-empty value for "Gynecology" is reordered the same way, at
                    // midnight. For example, "03-01-2024" becomes "2024-03-01 00:00:00". Every
                    // other owner sends an empty value.
                    String[] arrLDMP = LDMP.split("-");
                    LDMP = arrLDMP[2] + "-" + arrLDMP[0] + "-" + arrLDMP[1] + " 00:00:00";
                } else {
                    LDMP = "";
                }

                LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
                // Mode 2 and child encounters are sent as EncounterType 2. This overwrites
                // encounterInfo.revision itself, not a copy.
                if (activityCallFrom == 2 || parentId != 0) {
                    encounterInfo.revision = 2;
                }
                String employeeIDValue = "";
                if (employeeId != 0) {
                    employeeIDValue = employeeId + "";
                }
                if (employeeName == null) {
                    employeeName = "";
                }
                encounterId2 = mappingId;

                // MappingID is always written as 0 here. The catch block finds this exact literal
                // text and swaps in the local encounter id, so it must not be reformatted.
                encounterDetailxml = "<ClientEncounterSave><MappingID>0</MappingID>" +
                        "<EncounterId>" + mappingId + "</EncounterId>" +
                        "<EpisodeId>" + episodeSave + "</EpisodeId>" +
                        "<ParentId>" + parentId + "</ParentId>" +
                        "<EncounterType>" + encounterInfo.revision + "</EncounterType>" +
                        "<ClientID>" + clientId + "</ClientID>" +
                        "<EncounterDate>" + xmlText(encounterDate) + "</EncounterDate>" +
                        "<PlaceOfcare>" + xmlText(placeOfCareData.title) + "</PlaceOfcare>" +
                        "<Reason>" + xmlText(encounterInfo.status) + "</Reason>" +
                        "<ContactName>" + xmlText(placeOfCareData.subject) + "</ContactName>" +
                        "<Street>" + xmlText(placeOfCareData.keywords) + "</Street>" +
                        "<City>" + xmlText(placeOfCareData.description) + "</City>" +
                        "<State>" + xmlText(placeOfCareData.path) + "</State>" +
                        "<Zip>" + xmlText(placeOfCareData.mimeType) + "</Zip>" +
                        "<TypeOfCareID>" + encounterInfo.size + "</TypeOfCareID>" +
                        "<DispositionID>" + dispositionId + "</DispositionID>" +
                        "<TransportationID>" + encounterInfo.version + "</TransportationID>" +
                        "<PlaceofCareID>" + placeOfCareData.version + "</PlaceofCareID>" +
                        "<Comments>" + xmlText(comments) + "</Comments>" +
                        "<HealthcareTypeID>" + encounterInfo.priority + "</HealthcareTypeID>" +
                        "<ChiefComplaint>" + xmlText(encounterInfo.path) + "</ChiefComplaint>" +
                        "<DateOfLastMenstrualPeriod>" + xmlText(LDMP) + "</DateOfLastMenstrualPeriod>" +
                        "<OtherDescription>" + xmlText(placeOfCareData.author) + "</OtherDescription>" +
                        "<TeamMemberAttended>" + xmlText(employeeName) + "</TeamMemberAttended>" +
                        "<MIPSCurrent>" + encounterInfo.wordCount + "</MIPSCurrent>" +
                        "<AppointmentType>" + encounterInfo.pageCount + "</AppointmentType>" +
                        "<PhoneTypeID>" + placeOfCareData.size + "</PhoneTypeID>" +
                        "<Phone>" + xmlText(placeOfCareData.createdBy) + "</Phone>" +
                        "<PhoneExt>" + xmlText(placeOfCareData.checksum) + "</PhoneExt>" +

                        "<ClearedForDailyRoutine>" + clearedForDailyRoutine + "</ClearedForDailyRoutine>" +
                        "<SysUserID>" + ((GlobalData) getApplicationContext()).getSysUserInfo().sysUserId + "</SysUserID>" +
                        "<FollowUpRequired>" + followUpRequired + "</FollowUpRequired>" +
                        "<EmployeeID>" + employeeIDValue + "</EmployeeID>" +
                        "<DelPremedicationDetailsList>" + delPremedicationIdsXML + "</DelPremedicationDetailsList>" +
                        "<DelMedicationOrderedDetailList>" + delMonitoringIdsXML + "</DelMedicationOrderedDetailList>" +
                        "<DelTreatmentRenderedDetailList>" + delMedicalConditionIdsXML + "</DelTreatmentRenderedDetailList>" +
                        "<DelPhysicianSignatureDetails>" + encounterIdXML + "</DelPhysicianSignatureDetails>" +
                        "<PremedicationDetailsList>" + negativesXML + "</PremedicationDetailsList>" +
                        "<MedicationOrderedDetailList>" + monitoringXML + "</MedicationOrderedDetailList>" +
                        "<TreatmentRenderedDetailList>" + medicalConditionXML + "</TreatmentRenderedDetailList>" +
                        "<PatientSignatureDetailList>" + signatureXML + "</PatientSignatureDetailList>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getUserInfo().userId + "</UserID>" +
                        "</ClientEncounterSave>";

                details.put("pXML", "<SaveEncounterList><SaveEncounter>" + encounterDetailxml + "</SaveEncounter></SaveEncounterList>");

                result = service.loadEncounterResults("sav_EN_EncounterDetails_Mobile", details);
                // These flags are set as soon as the request returns, even when the reply carries
                // an error profile.
                lastDiagnosisCount = 1;
                encounter.version = 1;
                encounterDetails.lastDiagnosisCount = lastDiagnosisCount;
                Profile5 xmlProfile = result.summary;
                // A reply with no error profile must contain at least one visit, because its first
                // encounter id replaces the current one.
                if (xmlProfile == null) {
                    encounterId = result.visits.get(0).encounterId;
                } else {
                    strErrorMessage = xmlProfile.category;
                }
            } catch (Exception e) {
                // The local save runs only when something in the try block throws, including the
                // request itself. A server reply that reports an error does not throw and comes
                // back as the returned message instead.
                e.printStackTrace();
                // Saving to the server failed: keep the encounter locally
                try {
                    // An encounter that never got a server id takes the next local id. A new
                    // episode reuses that same id as its episode id.
                    if (encounterId == 0) {
                        encounterId = dataManager.nextEncounterId();
                        if (episodeId == 0) {
                            episodeId = encounterId;
                        }
                        encounter.pageCount = encounterId;
                        encounterDetails.encounterInfo.charCount = encounterId;
                        encounter.number = episodeId;
                        encounterDetails.episodeId = episodeId;
                        lastDiagnosisCount = 0;
                        // This replace can only match while encounterDetailxml is set, which means
                        // the failure came from the request, not while building the XML. If
                        // building failed, encounterDetailxml is null, this throws, and the inner
                        // catch swallows it, so nothing is stored.
                        encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                        encounterDetails.lastDiagnosisCount = lastDiagnosisCount;
                        encounter.version = 0;
                    } else if (activityCallFrom == 1) {
                        if (encounterDetails.lastDiagnosisCount == 0) {
                            encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                            lastDiagnosisCount = 0;
                        }
                        // lastDiagnosisCount was set to 1 only after a request that returned. A
                        // non-zero value here means an earlier save reached the server, so the
                        // record stays marked as synced.
                        if (lastDiagnosisCount != 0) {
                            encounterDetails.lastDiagnosisCount = 1;
                            encounter.version = 1;
                        } else {
                            encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                        }
                    } else {
                        encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                    }
                    // The signature is stored with the encounter id only when the screen already
                    // had one. Otherwise 0 is passed.
                    dataManager.saveEncounterSignature(encounterId, encounterDetailxml, signatureData, hasEncounterId ? encounterId : 0);
                    dataManager.savePremedicationIds(encounterId, premedicationIds);
                    dataManager.deleteMedicationOrdered(encounterId, diagnosisIds);
                    dataManager.deleteTreatmentRendered(encounterId, diagnosisIds2);
                    saveEncounterData();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return strErrorMessage;
        }
    }
}
