package com.talbeno.android.incidents;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import app.sync.LogoutAlarmActivity;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import app.db.AppDatabaseHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import app.model.CareTask;
import app.model.Document2;
import app.model.InvolvedPerson;
import app.model.KeyValueItem;
import app.model.MedicalRegimen;
import app.model.Profile5;
import app.model.ProgressNote;
import app.model.ScheduleEntry2;
import app.model.Selection2;
import model.TherapyInfo;
import app.net.ResponseParser;

public class IncidentDetailActivity extends LogoutAlarmActivity implements
        UpdateReceiver.ConnectionListener, ActivityCallback {

    private Button submitButton;
    private ImageButton removeButton;
    private LinearLayout lastNameLayout;
    public Document2 incidentInfo;

    private TextView categoryView, descriptionView, descriptionLabel, dateLabel, titleView, locationEdit;

    private TextView durationView, dateTextView2, dateTextView3, dateView4, categoryLabel, statusLabel;
    private InputFilter lengthFilter;

    private EditText locationEdit2, dateEdit, lastNameEdit;
    private EditText actionInput;
    private Spinner spinner;
    private ImageButton addButton;

    private ArrayList<InvolvedPerson> involvedPersons;

    private String dateMonth;
    private int locationId;
    private int categoryId;
    public ScheduleEntry2 incidentRecord2;
    private ArrayList<ProgressNote> individuals;
    private ArrayList<CareTask> contributingFactors2;

    private ExpandableHeightListView involvedList, attachmentList;
    private ExpandableHeightListView contributingList;
    private ExpandableHeightListView otherContributingList = null;
    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    private TextView incidentLabel = null;

    private TherapyInfo incidentConfig = null;
    private ArrayList<CareTask> contributingFactors;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private ArrayList<Integer> actionIds;
    private String involvedId;
    private ArrayList<Integer> actionIds2;
    private ArrayList<Integer> attachmentIds;
    private ArrayList<Integer> clientIds;
    private ArrayList<Integer> witnessIds;
    private int defaultIncidentId;

    public Boolean isNewIncident;
    private Selection2 cachedData;

    private Boolean pendingFlag;

    /**
     * Builds the save request XML from the screen's lists and sends it to the server. If the send
     * fails, the request and its data are kept in the local database under a local incident id.
     * The result string is always null.
     */
    private class SaveIncidentTask extends AsyncTask<Integer, Void, String> {

        /**
         * Opens the local database helper with the value 74, as it stands.
         */
        AppDatabaseHelper handler = new AppDatabaseHelper(getApplicationContext(), 74);
        int resultPK = 0;
        ProgressDialog pd = null;
        String locOther, sDatePart, sTimePart, discoveredDate, discoveredTime, reportedDate, reportedTime;
        String sbConsumerInvolved, sbDeleteInvolvedPersonList, sbDeleteConsumerList;
        String factorDetailSaveXml, otherFactorDetailSaveXml, sIncidentIrma, sIncidentDescription;
        StringBuilder sbpdfList, sbIncidentConsumer, sbContibutingFactor, sbOtherCont;
        StringBuilder sbDeleteInvolvedList, sbDeleteIncidentConsumerlist, sbDeleteContributingFactorList, sbDeleteOtherFactorList;
        StringBuilder sbDeleteProtection, sbSaveProtection, sbDeleteInjuryList, sbSaveInjuryList;
        StringBuilder deleteMedicalRegimens, saveMedicalRegimens;
        String sProtection, sInjury, sbConsumerIncident, sbSaveIncidentMobileXml;
        String sbDeleteProtect, sbInjuriesDelete, sbWitnessList, sbOtherWitnessList;
        Profile5 ReportList = null;
        int savedIncidentId = 0;

        /**
         * String.valueOf turns null into the text "null" before HTML encoding. For example, a last
         * name of O'Neil & Co becomes O&#39;Neil &amp; Co.
         */
        private String xmlText(Object value) {
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        @Override
        protected String doInBackground(Integer... params) {

            try {


                GlobalData gdsc = ((GlobalData) getApplicationContext());
                // All builders are created fresh at each run, so a repeated save never carries
                // over fragments from an earlier one.
                sbpdfList = new StringBuilder();
                sbIncidentConsumer = new StringBuilder();
                sbContibutingFactor = new StringBuilder();
                sbOtherCont = new StringBuilder();
                sbSaveInjuryList = new StringBuilder();
                sbSaveProtection = new StringBuilder();
                sbDeleteInvolvedList = new StringBuilder();
                sbDeleteIncidentConsumerlist = new StringBuilder();
                sbDeleteContributingFactorList = new StringBuilder();
                sbDeleteOtherFactorList = new StringBuilder();
                deleteMedicalRegimens = new StringBuilder();
                saveMedicalRegimens = new StringBuilder();

//                IncidentsMobileSave is built from child node lists: involved persons,
//                consumers with their protections, injuries and medical regimens,
//                contributing factors and other factors.
//
//                Involved Person List
                if (involvedPersons != null) {
                    int pdfSize = involvedPersons.size();
                    for (int i = 0; i < pdfSize; i++) {
                        // Only persons flagged with selected == 1 are sent. Unselected entries are
                        // dropped from the save list.
                        if(involvedPersons.get(i).selected == 1) {
                            sbConsumerInvolved = "<IncidentInvolvedPersonSave><Incident_PersonID>" + involvedPersons.get(i).personId
                                    + "</Incident_PersonID><Incident_InvolvementTypeID>" + involvedPersons.get(i).involvementTypeId
                                    + "</Incident_InvolvementTypeID><Person_GroupType>" + involvedPersons.get(i).groupType
                                    + "</Person_GroupType><Person_FirstName>" + xmlText(involvedPersons.get(i).firstName)
                                    + " </Person_FirstName><Person_LastName>" + xmlText(involvedPersons.get(i).lastName)
                                    + " </Person_LastName><ClientID>" + involvedPersons.get(i).clientId
                                    + " </ClientID><EmployeeID>" + involvedPersons.get(i).employeeId
                                    + " </EmployeeID></IncidentInvolvedPersonSave>";

                            sbpdfList.append(sbConsumerInvolved);
                        }
                    }
                }
//                DeleteInvolvedPerson
                if (actionIds != null) {
                    int pdfSize = actionIds.size();
                    for (int i = 0; i < pdfSize; i++) {

                        sbDeleteInvolvedPersonList = "<DeleteInvolvedPerson> <Incident_PersonID>" + actionIds.get(i) + "</Incident_PersonID></DeleteInvolvedPerson>";


                        sbDeleteInvolvedList.append(sbDeleteInvolvedPersonList);
                    }

                }
//                DeleteConsumer
                if (actionIds2 != null) {
                    int pdfSize = actionIds2.size();
                    for (int i = 0; i < pdfSize; i++) {


                        sbDeleteConsumerList = " <DeleteIncidentConsumer> <Incident_ConsumerID>" + actionIds2.get(i) + "</Incident_ConsumerID></DeleteIncidentConsumer>";

                        sbDeleteIncidentConsumerlist.append(sbDeleteConsumerList);
                    }

                }
//                IncidentConsumerSave
                if (individuals != null) {
                    int consumerSize = individuals.size();
                    for (int i = 0; i < consumerSize; i++) {
                        // Delete builders for protections and injuries are reset for every
                        // consumer, so each consumer element carries only its own delete entries.
                        sbDeleteProtection = new StringBuilder();
                        sbDeleteInjuryList = new StringBuilder();
                        // Only consumers with pageCount 1 are written to IncidentConsumerSave. Any
                        // other value skips the consumer and all of its child lists.
                        if (individuals.get(i).pageCount == 1) {
                            if (individuals.get(i).interventions != null) {
                                int iL = individuals.get(i).interventions.size();
                                sbSaveProtection = new StringBuilder();

                                for (int j = 0; j < iL; j++) {

                                    // Within a consumer's interventions, endMinute == 1 marks a
                                    // protection to save. endHour is sent as the protection row id
                                    // and startMinute as the type id.
                                    if (individuals.get(i).interventions.get(j).endMinute == 1) {
                                        sProtection = "<ConsumerProtectionSave><Incident_ConsumerProtectionID>" + individuals.get(i).interventions.get(j).endHour
                                                + "</Incident_ConsumerProtectionID> <ProtectionTypeID>" + individuals.get(i).interventions.get(j).startMinute
                                                + "</ProtectionTypeID></ConsumerProtectionSave>";

                                        sbSaveProtection.append(sProtection);
                                    }

                                }


                            }

                            if (individuals.get(i).goals != null) {
                                int iL = individuals.get(i).goals.size();
                                sbSaveInjuryList = new StringBuilder();
                                for (int j = 0; j < iL; j++) {

                                    // Injuries with category 1 are saved. flags is sent as the
                                    // injury row id, code as the type and startMinute as the body
                                    // part.
                                    if (individuals.get(i).goals.get(j).category == 1) {
                                        sInjury = "<ConsumerInjurySave> <Incident_InjuryID>" + individuals.get(i).goals.get(j).flags
                                                + "</Incident_InjuryID><Injury_TypeID>" + individuals.get(i).goals.get(j).code
                                                + "</Injury_TypeID><BodyPartID>" + individuals.get(i).goals.get(j).startMinute
                                                + "</BodyPartID></ConsumerInjurySave>";

                                        sbSaveInjuryList.append(sInjury);


                                    }

                                }

                            }
                            if (individuals.get(i).tags != null) {
                                int iL = individuals.get(i).tags.size();
                                for (int j = 0; j < iL; j++) {

                                    if (individuals.get(i).goals.get(j).category == 1) {

                                        sbInjuriesDelete = "<DeleteConsumerInjury><Incident_InjuryID>" + individuals.get(i).tags.get(j)
                                                + "</Incident_InjuryID></DeleteConsumerInjury>";

                                        sbDeleteInjuryList.append(sbInjuriesDelete);

                                    }

                                }

                            }
                            // Every id in flags becomes a protection delete entry, with no
                            // selection check.
                            if (individuals.get(i).flags != null) {
                                int iL = individuals.get(i).flags.size();

                                for (int j = 0; j < iL; j++) {

                                    sbDeleteProtect = " <DeleteConsumerProtection> <Incident_ConsumerProtectionID>" + individuals.get(i).flags.get(j) + "</Incident_ConsumerProtectionID></DeleteConsumerProtection>";
                                    sbDeleteProtection.append(sbDeleteProtect);

                                }

                            }

                            ArrayList deleteRegimens = new ArrayList<>();
                            // scores holds the regimen ids to delete. They are appended to a
                            // builder shared across consumers.
                            deleteRegimens = individuals.get(i).scores;
                            if (deleteRegimens != null) {
                                int iL = deleteRegimens.size();
                                for (int j = 0; j < iL; j++) {
                                    deleteMedicalRegimens.append("<DeletIncidentMedicalRegimen><IncidentMedicationRegimenID>" + deleteRegimens.get(j) + "</IncidentMedicationRegimenID></DeletIncidentMedicalRegimen>");

                                }
                            }


                            ArrayList<MedicalRegimen> medicalRegimens = individuals.get(i).responses;

                            if (medicalRegimens != null) {
                                int iL = medicalRegimens.size();
                                saveMedicalRegimens = new StringBuilder();

                                for (int k = 0; k < iL; k++) {

                                    // Only regimens with selected == 1 are written. Comments are
                                    // encoded, while ids are sent as they are.
                                    if (medicalRegimens.get(k).selected == 1) {

                                        saveMedicalRegimens.append("<IncidentMedicalRegimenSave><IncidentMedicationRegimenID>"
                                                + medicalRegimens.get(k).incidentMedicationRegimenId + "</IncidentMedicationRegimenID><MedicationRegimenID>"
                                                + medicalRegimens.get(k).medicationRegimenId + "</MedicationRegimenID><Comments>"
                                                + xmlText(medicalRegimens.get(k).comments) + "</Comments> </IncidentMedicalRegimenSave>");
                                    }

                                }

                            }
                            // The consumer element reuses fields of the progress note: day is sent
                            // as ClientID, startHour as the category and startMinute as the class.
                            // The nested lists are the builders filled above for this consumer.
                            sbConsumerIncident = "<IncidentConsumerSave><Incident_ConsumerID>" + individuals.get(i).consumerId
                                    + "</Incident_ConsumerID><ClientID>" + individuals.get(i).day
                                    + "</ClientID><Consumer_Firstname>" + xmlText(individuals.get(i).reviewer)
                                    + "</Consumer_Firstname><Consumer_Lastname>" + xmlText(individuals.get(i).status)
                                    + "</Consumer_Lastname><Incident_CategoryID>" + individuals.get(i).startHour
                                    + "</Incident_CategoryID><Incident_ClassID>" + individuals.get(i).startMinute
                                    + "</Incident_ClassID><Injury_OriginTypeID>" + individuals.get(i).endHour
                                    + "</Injury_OriginTypeID><Injury_OriginOther>" + xmlText(individuals.get(i).location)
                                    + "</Injury_OriginOther><MedError_OriginTypeID>" + individuals.get(i).units
                                    + "</MedError_OriginTypeID><Crime_Committed>" + individuals.get(i).duration
                                    + "</Crime_Committed><Medication_Received>" + individuals.get(i).visitCount
                                    + "</Medication_Received><IsAdditionalStepsTaken>" + individuals.get(i).mileage
                                    + "</IsAdditionalStepsTaken><AdditionalStepsTaken>" + xmlText(individuals.get(i).notes)
                                    + "</AdditionalStepsTaken><UserID_Provide_AddlSteps>" + individuals.get(i).priority
                                    + "</UserID_Provide_AddlSteps><Date_Provide_AddlSteps>" + individuals.get(i).summary
                                    + "</Date_Provide_AddlSteps><Employee_FirstName>" + xmlText(individuals.get(i).contact)
                                    + "</Employee_FirstName><Employee_LastName>" + xmlText(individuals.get(i).buildingName)
                                    + " </Employee_LastName><DeleteConsumerProtectionList>" + sbDeleteProtection.toString()
                                    + " </DeleteConsumerProtectionList><ConsumerProtectionSaveList>" + sbSaveProtection.toString()
                                    + "</ConsumerProtectionSaveList><DeleteConsumerInjuryList>" + sbDeleteInjuryList.toString()
                                    + "</DeleteConsumerInjuryList><ConsumerInjurySaveList>" + sbSaveInjuryList.toString()
                                    + "</ConsumerInjurySaveList><DeletIncidentMedicalRegimenList>" + deleteMedicalRegimens.toString()
                                    + "</DeletIncidentMedicalRegimenList><IncidentMedicalRegimenSaveList>" + saveMedicalRegimens.toString()
                                    + " </IncidentMedicalRegimenSaveList></IncidentConsumerSave>";

                            sbIncidentConsumer.append(sbConsumerIncident);
                        }

                    }

                }
//                DeleteContributing
                if (witnessIds != null) {
                    int witnessSize = witnessIds.size();
                    for (int i = 0; i < witnessSize; i++) {

                        sbWitnessList = " <DeleteContributingFactor> <Incident_CtrbFactorID>" + witnessIds.get(i) + "</Incident_CtrbFactorID></DeleteContributingFactor>";

                        sbDeleteContributingFactorList.append(sbWitnessList);
                    }

                }
//                DeleteOther
                if (attachmentIds != null) {
                    int attachmentSize = attachmentIds.size();
                    for (int i = 0; i < attachmentSize; i++) {

                        sbOtherWitnessList = " <DeleteOtherFactor> <Incident_CtrbFactorID>"
                                + attachmentIds.get(i) + "</Incident_CtrbFactorID></DeleteOtherFactor>";

                        sbDeleteOtherFactorList.append(sbOtherWitnessList);
                    }


                }
//                ContributingFactorDetail
                if (contributingFactors2 != null) {
                    int cfSize = contributingFactors2.size();
                    for (int i = 0; i < cfSize; i++) {
                        // Selected contributing factors send duration as the factor row id and
                        // code as the factor type. Other factors below use the same element name,
                        // ContributingFactorDetail.
                        if(contributingFactors2.get(i).selected == 1) {
                            factorDetailSaveXml = "<ContributingFactorDetail> <Incident_CtrbFactorID>" + contributingFactors2.get(i).duration
                                    + "</Incident_CtrbFactorID><Incident_FactorTypeID>" + contributingFactors2.get(i).code
                                    + "</Incident_FactorTypeID></ContributingFactorDetail>";

                            sbContibutingFactor.append(factorDetailSaveXml);
                        }
                    }
                }
//                OtherFactorDetail
                if (contributingFactors != null) {
                    int ocfSize = contributingFactors.size();
                    for (int i = 0; i < ocfSize; i++) {
                        if(contributingFactors.get(i).selected == 1) {
                            otherFactorDetailSaveXml = "<ContributingFactorDetail> <Incident_CtrbFactorID>" + contributingFactors.get(i).duration
                                    + "</Incident_CtrbFactorID><Incident_FactorTypeID>" + contributingFactors.get(i).code
                                    + "</Incident_FactorTypeID></ContributingFactorDetail>";

                            sbOtherCont.append(otherFactorDetailSaveXml);
                        }
                    }
                }
                savedIncidentId = 0;
                // An incident with a non-empty note is treated as already known to the server and
                // sends its sequence as IncidentID. Otherwise 0 is sent, which asks for a new
                // incident.
                if(incidentRecord2 != null && incidentRecord2.note != null && !incidentRecord2.note.equalsIgnoreCase("")) {
                    savedIncidentId = incidentRecord2.sequence;
                }

                // Child lists sit in fixed positions inside IncidentsMobileSave: delete lists come
                // before save lists, and factors are nested under IncidentFactorsSave. An empty
                // builder still yields an empty element. Free text goes through xmlText, while
                // numeric ids are concatenated as they are.
                sbSaveIncidentMobileXml = "<SavIncidentsMobileList><SavIncidentsMobile><IncidentsMobileSave><MappingID>0</MappingID><IncidentID>"
                        + savedIncidentId + "</IncidentID><SiteID>" + incidentConfig.siteId
                        + "</SiteID><TherapyID>" + categoryId + "</TherapyID><IncidentLocationID>" + locationId
                        + "</IncidentLocationID><Location_Other>"
                        + xmlText(locOther) + "</Location_Other><Incident_Date>" + sDatePart + "</Incident_Date><Incident_Time>"
                        + sTimePart + "</Incident_Time><Discovered_DateTime>" + discoveredDate + "</Discovered_DateTime><Discovered_Time>"
                        + discoveredTime + "</Discovered_Time><Reported_Date>" + reportedDate + "</Reported_Date><Reported_Time>" + reportedTime
                        + "</Reported_Time><Incident_StatusTypeID>" + (incidentInfo != null && incidentInfo.header != null ? incidentInfo.header.statusTypeId : 0)
                        + "</Incident_StatusTypeID><Incident_StatusSubTypeID>" + (incidentInfo != null && incidentInfo.header != null ? incidentInfo.header.statusSubTypeId : 0)
                        + "</Incident_StatusSubTypeID><Incident_IrmaNumber>"
                        + xmlText(sIncidentIrma) + "</Incident_IrmaNumber><Incident_Description>" + xmlText(sIncidentDescription) + "</Incident_Description><UserID>" + gdsc.i().userId + "</UserID><SysUserId>" + ((GlobalData) getApplicationContext()).g().sysUserId + "</SysUserId><DeleteInvolvedPersonList>"
                        + sbDeleteInvolvedList.toString() + "</DeleteInvolvedPersonList><IncidentInvolvedPersonSaveList>" + sbpdfList.toString()
                        + "</IncidentInvolvedPersonSaveList><DeleteIncidentConsumerList>" + sbDeleteIncidentConsumerlist.toString()
                        + "</DeleteIncidentConsumerList><IncidentConsumerSaveList>" + sbIncidentConsumer.toString() + "</IncidentConsumerSaveList><IncidentFactorsSaveList>"
                        + "<IncidentFactorsSave><DeleteContributingFactorList>" + sbDeleteContributingFactorList.toString() + " </DeleteContributingFactorList><ContributingFactorDetailList>"
                        + sbContibutingFactor.toString() + "</ContributingFactorDetailList><DeleteOtherFactorList>" + sbDeleteOtherFactorList.toString() + " </DeleteOtherFactorList><OtherFactorDetailList>"
                        + sbOtherCont.toString() + "</OtherFactorDetailList></IncidentFactorsSave></IncidentFactorsSaveList></IncidentsMobileSave></SavIncidentsMobile></SavIncidentsMobileList>";

                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> hm = new LinkedHashMap<String, String>();
                // The parameter name includes a trailing space, and it is passed exactly as
                // written.
                hm.put("pXML ", sbSaveIncidentMobileXml);
                try {
                    // The server result replaces incidentInfo. If this call throws, the catch
                    // below stores everything locally instead, so the local tables are written on
                    // both paths.
                    incidentInfo = parser.loadIncidentData("sav_Incidents_Mobile", hm);

                    // When the call returns null, neither the server result nor the local fallback
                    // is stored.
                    if(incidentInfo != null) {
                        if(clientIds != null && clientIds.size() > 0){
                            clientIds.clear();
                        }
                        // Every local table is keyed by the id the server returned. They are all
                        // written before savedIncidentId is updated.
                        handler.saveIncidentInvolvements(incidentInfo.items, incidentInfo.header.id);
                        handler.replaceIncidentFactors(incidentInfo.summary.items, incidentInfo.header.id);
                        handler.saveIncidentContributingFactors3(incidentInfo.summary.entries, incidentInfo.header.id);
                        handler.saveIncident(incidentInfo.header, incidentInfo.header.id);
                        handler.saveIncidentIndividuals(incidentInfo.entries, incidentInfo.header.id, Boolean.TRUE);
                        handler.saveIncidentEvent(toEventFromRecord(incidentInfo.header), incidentInfo.header.id);
                        if(incidentInfo.entries != null && incidentInfo.entries.size() > 0){
                            int mL = incidentInfo.entries.size();
                            for(int m = 0; m < mL; m++){
                                // The consumer's month field from the server result is passed as
                                // the consumer key for its child rows.
                                handler.saveImmediateProtections(incidentInfo.entries.get(m).interventions, incidentInfo.header.id, incidentInfo.entries.get(m).month, Boolean.FALSE);
                                handler.saveIncidentInjuries(incidentInfo.entries.get(m).goals, incidentInfo.header.id, incidentInfo.entries.get(m).month, Boolean.FALSE);
                                handler.saveMedicationRegimens(incidentInfo.entries.get(m).responses, incidentInfo.header.id, incidentInfo.entries.get(m).month);
                                // clientIds ends up holding the client ids of the consumers just
                                // saved. It is cleared first so ids from an earlier save do not
                                // remain.
                                clientIds.add(incidentInfo.entries.get(m).day);
                            }
                        }
                        savedIncidentId = incidentInfo.header.id;
                        setEventFromRecord(incidentInfo.header);
                    }
                }catch(Exception e){
                    // Server save failed: keep the request and its data locally under a mapping id
                    defaultIncidentId = incidentRecord2 == null ? handler.nextIncidentId() : incidentRecord2.sequence;
                    // Swaps the zero mapping id for the local incident id so the stored request
                    // can later be matched to the rows written below. This only works while the
                    // opening tag above stays exactly "<MappingID>0</MappingID>".
                    sbSaveIncidentMobileXml = sbSaveIncidentMobileXml.replace("<MappingID>0</MappingID>", "<MappingID>" + defaultIncidentId + "</MappingID>");
                    KeyValueItem kvi = new KeyValueItem();
                    kvi.label = sbSaveIncidentMobileXml;
                    // The stored request is keyed by the existing record's sequence when there is
                    // one, otherwise by the newly allocated local id, so a second failed save of
                    // the same incident reuses its key.
                    kvi.count = incidentRecord2 == null ? defaultIncidentId : incidentRecord2.sequence;
                    resultPK = handler.saveIncidentXml2(kvi);
                    handler.saveIncidentInvolvements(involvedPersons, defaultIncidentId);
                    handler.replaceIncidentFactors(contributingFactors2, defaultIncidentId);
                    handler.saveIncidentContributingFactors3(contributingFactors, defaultIncidentId);
                    handler.saveIncident(buildIncidentRecord(), defaultIncidentId);
                    handler.saveIncidentEvent(buildCurrentEvent(), defaultIncidentId);
                    // Removes earlier local consumer rows for this incident before the consumers
                    // are written again one by one, so repeated offline saves do not add
                    // duplicates.
                    handler.deleteIncidentIndividual(defaultIncidentId);
                    if (clientIds != null && clientIds.size() > 0) {
                        clientIds.clear();
                    }
                    if(individuals != null){
                        int m = individuals.size();
                        for(int p = 0; p < m; p++){
                            ArrayList<ProgressNote> prog2 = new ArrayList<>();
                            prog2.add(individuals.get(p));
                            // Each consumer is saved on its own so its local key can be captured.
                            // Protections, injuries, regimens and the pending delete ids are then
                            // attached to that key. A key of zero or less skips the child rows.
                            int tempConsumerPK = handler.saveIncidentIndividuals(prog2, defaultIncidentId, Boolean.FALSE);
                            if (tempConsumerPK > 0) {
                                // A failure in one consumer's child rows is only printed, so the
                                // loop goes on with the remaining consumers.
                                try {
                                    handler.saveImmediateProtections(prog2.get(0).interventions, defaultIncidentId, tempConsumerPK, Boolean.FALSE);
                                    handler.saveIncidentInjuries(prog2.get(0).goals, defaultIncidentId, tempConsumerPK, Boolean.FALSE);
                                    handler.saveMedicationRegimens(prog2.get(0).responses, defaultIncidentId, tempConsumerPK);
                                    handler.deleteSempClientIds(prog2.get(0).flags, defaultIncidentId, tempConsumerPK);
                                    handler.deleteSempClientIds2(prog2.get(0).tags, defaultIncidentId, tempConsumerPK);
                                    handler.saveRegimenIds(prog2.get(0).scores, defaultIncidentId, tempConsumerPK);
                                    clientIds.add(prog2.get(0).day);
                                }catch(Exception e2){
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                    // The removals the user made are kept locally, so they are still part of the
                    // offline copy of the incident.
                    handler.saveDeletedPersonIds(actionIds, defaultIncidentId);
                    handler.saveDeletedConsumerIds(actionIds2, defaultIncidentId);
                    handler.saveIncidentContributingFactors(witnessIds, defaultIncidentId);
                    handler.saveIncidentContributingFactors2(attachmentIds, defaultIncidentId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
