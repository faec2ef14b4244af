package app.net;
import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.TORVANIXReferential;
import com.talbeno.android.Model.TORVANIXSessionIndividual;
import com.talbeno.android.Model.TORVANIX_AllowableServiceData;
import com.talbeno.android.Model.TORVANIX_CheckListEntryDetail;
import com.talbeno.android.Model.TORVANIX_ReferentialAllowableServiceGroupData;
import com.talbeno.android.Model.TORVANIX_SavedAllowableServiceData;
import com.talbeno.android.Model.TORVANIX_SavedCommentData;
import com.talbeno.android.Model.TORVANIX_ShiftData;
import app.model.Counter;
import app.model.Order;
import app.model.CalendarEvent;
import app.model.ScheduleEntry;
import app.model.ClientProfile;
import model.CaseloadDetail;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Turns SOAP XML replies into model objects. The client field starts null and is used only by
 * parseReferential; parseEvaluation takes XML that has already been fetched.
 */
public class ResponseParser {
    private SoapClient client = null;

    /**
     * Fetches and parses one reply. It collects each element kind into its own list and attaches
     * them all to one TORVANIXReferential. Any exception is rethrown as a plain Exception whose
     * message comes from buildErrorMessage, so callers see no partial result. qty is copied
     * unchanged into every overlap event as its end time.
     */
    public TORVANIXReferential parseReferential(String soapAction, LinkedHashMap<String, String> params, int qty) throws Exception {
        TORVANIXReferential data = new TORVANIXReferential();
        try {
            String xml = client.callSoapForPrimitive(soapAction, params);
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(xml);

            NodeList allowableServiceGroupNodes = doc.getElementsByTagName("AllowableServiceGroup");
            NodeList shiftDetailNodes = doc.getElementsByTagName("ShiftDetail");
            NodeList checkListEntryDetailNodes = doc.getElementsByTagName("CheckListEntryDetail");
            NodeList savedAllowableServiceNode = doc.getElementsByTagName("SavedAllowableService");
            NodeList savedCommentsNode = doc.getElementsByTagName("SavedComments");
            NodeList schoolOverLapNodes = doc.getElementsByTagName("SchoolOverLap");
            NodeList clientSchoolNodes = doc.getElementsByTagName("Client");
            NodeList sessionIndividualNodes = doc.getElementsByTagName("SessionIndividual");
            NodeList individualTotalDurationNodes = doc.getElementsByTagName("IndividualTotalDuration");
            NodeList individualDailyNoteTypeNodes = doc.getElementsByTagName("IndividualDailyNoteType");
            ArrayList<TORVANIX_ReferentialAllowableServiceGroupData> referentialAllowableServiceGroupDataArrayList = new ArrayList<>();
            ArrayList<TORVANIX_ShiftData> torvanix_shiftDataArrayList = new ArrayList<>();
            ArrayList<TORVANIX_SavedAllowableServiceData> torvanix_savedAllowableServiceDataArrayList = new ArrayList<>();
            ArrayList<Counter> torvanixIndividualTotalduractionArrayList = new ArrayList<>();
            ArrayList<CaseloadDetail> TORVANIXCaseloadDetailArrayList = new ArrayList<>();
            ArrayList<TORVANIXSessionIndividual> torvanixSessionIndividualArrayList = new ArrayList<>();
            ArrayList<TORVANIX_SavedCommentData> torvanix_savedCommentDataArrayList = new ArrayList<>();
            ArrayList<TORVANIX_CheckListEntryDetail> torvanix_checkListEntryDetailArrayList = new ArrayList<>();
            ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList = new ArrayList<>();


            if (checkListEntryDetailNodes.getLength() > 0) {
                for (int i = 0; i < checkListEntryDetailNodes.getLength(); i++) {
                    TORVANIX_CheckListEntryDetail torvanixCheckListEntryDetail = new TORVANIX_CheckListEntryDetail();
                    Element element = (Element) checkListEntryDetailNodes.item(i);
                    // ADLShiftID is optional. It is parsed only when present and non-empty, and
                    // otherwise keeps the model default. ClientID and the entry id stay as text
                    // here.
                    if (parser.getChildText(element, "ADLShiftID") != null && !parser.getChildText(element, "ADLShiftID").isEmpty())
                        torvanixCheckListEntryDetail.setADLShiftID(Integer.parseInt(parser.getChildText(element, "ADLShiftID")));
                    torvanixCheckListEntryDetail.setClientID(parser.getChildText(element, "ClientID"));
                    torvanixCheckListEntryDetail.setMSC_ChecklistEntryID(parser.getChildText(element, "MSC_ChecklistEntryID"));
                    torvanix_checkListEntryDetailArrayList.add(torvanixCheckListEntryDetail);
                }
            }

            if (allowableServiceGroupNodes.getLength() > 0) {
                for (int i = 0; i < allowableServiceGroupNodes.getLength(); i++) {

                    TORVANIX_ReferentialAllowableServiceGroupData referentialAllowableServiceGroupData = new TORVANIX_ReferentialAllowableServiceGroupData();
                    Element element = (Element) allowableServiceGroupNodes.item(i);
                    if (parser.getChildText(element, "CDPAP_AllowableService_GroupID") != null && !parser.getChildText(element, "CDPAP_AllowableService_GroupID").isEmpty())
                        referentialAllowableServiceGroupData.setCDPAP_AllowableService_GroupID(Integer.parseInt(parser.getChildText(element, "CDPAP_AllowableService_GroupID")));
                    referentialAllowableServiceGroupData.setGroupName(parser.getChildText(element, "GroupName"));


                    // Allowable services are searched only under this group element. Each one
                    // keeps its own group id, which is read from its own tag rather than copied
                    // from the parent.
                    NodeList TORVANIX_AllowableServiceNode = element.getElementsByTagName("AllowableServices");
                    ArrayList<TORVANIX_AllowableServiceData> allowableServiceDataArrayList = new ArrayList<>();
                    for (int j = 0; j < TORVANIX_AllowableServiceNode.getLength(); j++) {
                        TORVANIX_AllowableServiceData allowableServiceData = new TORVANIX_AllowableServiceData();
                        Element element1 = (Element) TORVANIX_AllowableServiceNode.item(j);
                        if (parser.getChildText(element1, "CDPAP_AllowableService_GroupID") != null && !parser.getChildText(element1, "CDPAP_AllowableService_GroupID").isEmpty())
                            allowableServiceData.setCDPAP_AllowableService_GroupID(Integer.parseInt(parser.getChildText(element1, "CDPAP_AllowableService_GroupID")));
                        if (parser.getChildText(element1, "CDPAP_AllowableServiceID") != null && !parser.getChildText(element1, "CDPAP_AllowableServiceID").isEmpty())
                            allowableServiceData.setCDPAP_AllowableServiceID(Integer.parseInt(parser.getChildText(element1, "CDPAP_AllowableServiceID")));
                        allowableServiceData.setAllowableServiceDesc(parser.getChildText(element1, "AllowableServiceDesc"));
                        allowableServiceDataArrayList.add(allowableServiceData);
                    }
                    referentialAllowableServiceGroupData.setTORVANIX_ref_allowableServiceList(allowableServiceDataArrayList);

                    referentialAllowableServiceGroupDataArrayList.add(referentialAllowableServiceGroupData);
                }
            }
            if (shiftDetailNodes.getLength() > 0) {

                for (int i = 0; i < shiftDetailNodes.getLength(); i++) {

                    TORVANIX_ShiftData shiftData = new TORVANIX_ShiftData();

                    Element element = (Element) shiftDetailNodes.item(i);

                    if (parser.getChildText(element, "ADLShiftID") != null && !parser.getChildText(element, "ADLShiftID").isEmpty())
                        shiftData.setADLShiftID(Integer.parseInt(parser.getChildText(element, "ADLShiftID")));
                    shiftData.setADLShift(parser.getChildText(element, "ADLShift"));
                    shiftData.setStartTime(parser.getChildText(element, "StartTime"));
                    shiftData.setEndTime(parser.getChildText(element, "EndTime"));

                    torvanix_shiftDataArrayList.add(shiftData);

                }
            }


            if (savedCommentsNode.getLength() > 0) {

                for (int i = 0; i < savedCommentsNode.getLength(); i++) {

                    TORVANIX_SavedCommentData commentData = new TORVANIX_SavedCommentData();

                    Element element = (Element) savedCommentsNode.item(i);

                    commentData.setComments(parser.getChildText(element, "Comments"));
                    // Comment id and group id are required. A missing or empty value throws
                    // NumberFormatException and fails the whole call, unlike the optional ids
                    // below.
                    commentData.setCommentId(Integer.parseInt(parser.getChildText(element, "CDPAP_AllowableService_CommentID")));
                    commentData.setCDPAP_AllowableService_GroupID(Integer.parseInt(parser.getChildText(element, "CDPAP_AllowableService_GroupID")));


                    if (parser.getChildText(element, "MSC_ChecklistEntryID") != null && !parser.getChildText(element, "MSC_ChecklistEntryID").isEmpty())
                        commentData.setMSC_ChecklistEntryID(Integer.parseInt(parser.getChildText(element, "MSC_ChecklistEntryID")));

                    if (parser.getChildText(element, "ClientServiceGroupID") != null && !parser.getChildText(element, "ClientServiceGroupID").isEmpty())
                        commentData.setClientServiceGroupID(Integer.parseInt(parser.getChildText(element, "ClientServiceGroupID")));

                    // Uses the raw CheckListEntryDetail nodes rather than the parsed list, so
                    // ClientID is read again here as an int. A comment with no matching entry
                    // keeps its default client id.
                    for (int c = 0; c < checkListEntryDetailNodes.getLength(); c++) {
                        Element element1 = (Element) checkListEntryDetailNodes.item(c);
                        // Matches a comment to its checklist entry by numeric
                        // MSC_ChecklistEntryID. The first match supplies ClientID and the search
                        // stops there. Both sides are parsed with no empty check, so a comment
                        // with no entry id fails the whole parse, even though the setter above
                        // tolerates it.
                        if (Integer.parseInt(parser.getChildText(element1, "MSC_ChecklistEntryID")) == Integer.parseInt(parser.getChildText(element, "MSC_ChecklistEntryID"))) {
                            commentData.setClientID(Integer.parseInt(parser.getChildText(element1, "ClientID")));
                            break;
                        }
                    }

                    torvanix_savedCommentDataArrayList.add(commentData);
                }

            }

            if (savedAllowableServiceNode.getLength() > 0) {

                for (int i = 0; i < savedAllowableServiceNode.getLength(); i++) {
                    TORVANIX_SavedAllowableServiceData savedAllowableServiceData = new TORVANIX_SavedAllowableServiceData();
                    Element element = (Element) savedAllowableServiceNode.item(i);
                    // Performed defaults to 0 and is overwritten only when the reply carries a
                    // non-empty value.
                    savedAllowableServiceData.setPerformed(0);
                    if (parser.getChildText(element, "CDPAP_AllowableServiceActivityID") != null && !parser.getChildText(element, "CDPAP_AllowableServiceActivityID").isEmpty())
                        savedAllowableServiceData.setCDPAP_AllowableServiceActivityID(Integer.parseInt(parser.getChildText(element, "CDPAP_AllowableServiceActivityID")));

                    if (parser.getChildText(element, "CDPAP_AllowableServiceID") != null && !parser.getChildText(element, "CDPAP_AllowableServiceID").isEmpty())
                        savedAllowableServiceData.setCDPAP_AllowableServiceID(Integer.parseInt(parser.getChildText(element, "CDPAP_AllowableServiceID")));

                    if (parser.getChildText(element, "MSC_ChecklistEntryID") != null && !parser.getChildText(element, "MSC_ChecklistEntryID").isEmpty())
                        savedAllowableServiceData.setMSC_ChecklistEntryID(Integer.parseInt(parser.getChildText(element, "MSC_ChecklistEntryID")));

                    if (parser.getChildText(element, "Performed") != null && !parser.getChildText(element, "Performed").isEmpty())
                        savedAllowableServiceData.setPerformed(Integer.parseInt(parser.getChildText(element, "Performed")));

                    if (parser.getChildText(element, "CDPAP_AllowableService_GroupID") != null && !parser.getChildText(element, "CDPAP_AllowableService_GroupID").isEmpty())
                        savedAllowableServiceData.setAllowableServiceGroupId(Integer.parseInt(parser.getChildText(element, "CDPAP_AllowableService_GroupID")));

                    if (parser.getChildText(element, "ClientServiceGroupID") != null && !parser.getChildText(element, "ClientServiceGroupID").isEmpty())
                        savedAllowableServiceData.setClientServiceGroupID(Integer.parseInt(parser.getChildText(element, "ClientServiceGroupID")));

                    // Copies shift and client from the checklist entry that has the same
                    // MSC_ChecklistEntryID. Each saved service scans every entry, so the cost
                    // grows with services times entries.
                    if (checkListEntryDetailNodes.getLength() > 0) {
                        for (int c = 0; c < checkListEntryDetailNodes.getLength(); c++) {
                            Element element1 = (Element) checkListEntryDetailNodes.item(c);
                            // Unlike the comment lookup there is no break here, so if several
                            // checklist entries share an id, the last one wins for ADLShiftID and
                            // ClientID.
                            if (Integer.parseInt(parser.getChildText(element, "MSC_ChecklistEntryID")) == Integer.parseInt(parser.getChildText(element1, "MSC_ChecklistEntryID"))) {
                                if (parser.getChildText(element1, "ADLShiftID") != null && !parser.getChildText(element1, "ADLShiftID").isEmpty())
                                    savedAllowableServiceData.setADLShiftID(Integer.parseInt(parser.getChildText(element1, "ADLShiftID")));
                                if (parser.getChildText(element1, "ClientID") != null && !parser.getChildText(element1, "ClientID").isEmpty())
                                    savedAllowableServiceData.setClientID(Integer.parseInt(parser.getChildText(element1, "ClientID")));

                            }
                        }
                    }
                    torvanix_savedAllowableServiceDataArrayList.add(savedAllowableServiceData);

                }

            }

            int length = clientSchoolNodes.getLength();
            if (clientSchoolNodes.getLength() > 0) {
                for (int i = 0; i < length; i++) {
                    CaseloadDetail caseloadDetail = new CaseloadDetail();
                    Element element = (Element) clientSchoolNodes.item(i);
                    // Every integer field in this block is required. A missing or empty tag throws
                    // and aborts the whole reply, unlike the guarded eligibility flags below.
                    caseloadDetail.siteId = Integer.parseInt(parser.getChildText(element, "BusClientLogID"));
                    caseloadDetail.billed = Integer.parseInt(parser.getChildText(element, "CaseloadID"));
                    caseloadDetail.durationMinutes = Integer.parseInt(parser.getChildText(element, "ClientID"));
                    caseloadDetail.procedureCode = parser.getChildText(element, "ClientStatus");
                    caseloadDetail.statusCode = Integer.parseInt(parser.getChildText(element, "ClientServiceGroup_ClientSiteTherapyID"));
                    caseloadDetail.subject = parser.getChildText(element, "ClientName");
                    // Times arrive with a placeholder date prefix. Removing it leaves only the
                    // time text, for example "1/1/1900 9:30AM" becomes "9:30AM". An empty value
                    // stays empty.
                    caseloadDetail.location = parser.getChildText(element, "StartTime").replace("1/1/1900 ", "");
                    caseloadDetail.room = parser.getChildText(element, "EndTime").replace("1/1/1900 ", "");
                    // Flag a session that has started but not yet ended
                    if (caseloadDetail.room.equals("") && !caseloadDetail.location.equals("")) {
                        caseloadDetail.capacity = 1;
                    } else {
                        caseloadDetail.capacity = 0;
                    }
                    caseloadDetail.sortOrder = Integer.parseInt(parser.getChildText(element, "ServiceClientLogID"));
                    caseloadDetail.category = parser.getChildText(element, "ServiceCompletedCount");
                    caseloadDetail.startHour = Integer.parseInt(parser.getChildText(element, "TherapyID"));
                    caseloadDetail.endHour = Integer.parseInt(parser.getChildText(element, "SiteID"));
                    caseloadDetail.reference = parser.getChildText(element, "BusReason");
                    caseloadDetail.label = parser.getChildText(element, "BusSubReason");
                    caseloadDetail.retryCount = Integer.parseInt(parser.getChildText(element, "BCLSiteID"));
                    caseloadDetail.ordinal = Integer.parseInt(parser.getChildText(element, "Absent"));

                    // These flags are optional. An absent or empty tag leaves the field at its
                    // default, while a value that is present but not numeric still throws.
                    if (parser.getChildText(element, "TelehealthEligible") != null && !parser.getChildText(element, "TelehealthEligible").equalsIgnoreCase("")) {
                        caseloadDetail.pageNumber = Integer.parseInt(parser.getChildText(element, "TelehealthEligible"));
                    }
                    if (parser.getChildText(element, "FacetoFaceEligible") != null && !parser.getChildText(element, "FacetoFaceEligible").equalsIgnoreCase("")) {
                        caseloadDetail.slot = Integer.parseInt(parser.getChildText(element, "FacetoFaceEligible"));
                    }
                    if (parser.getChildText(element, "IsCovidVaccinated") != null && !parser.getChildText(element, "IsCovidVaccinated").equalsIgnoreCase("")) {
                        caseloadDetail.isCovidVaccinated = Integer.parseInt(parser.getChildText(element, "IsCovidVaccinated"));
                    }
                    if (parser.getChildText(element, "showTherapyBaseQuestion") != null && !parser.getChildText(element, "showTherapyBaseQuestion").equalsIgnoreCase("")) {
                        caseloadDetail.span = Integer.parseInt(parser.getChildText(element, "showTherapyBaseQuestion"));
                    }
                    if (parser.getChildText(element, "DefaultServiceOnlyExists") != null && !parser.getChildText(element, "DefaultServiceOnlyExists").equalsIgnoreCase("")) {
                        caseloadDetail.depth = Integer.parseInt(parser.getChildText(element, "DefaultServiceOnlyExists"));
                    }
                    if (parser.getChildText(element, "ServiceActivityExists") != null && !parser.getChildText(element, "ServiceActivityExists").equalsIgnoreCase("")) {
                        caseloadDetail.level = Integer.parseInt(parser.getChildText(element, "ServiceActivityExists"));
                    }

                    if (parser.getChildText(element, "IsDefaultServiceGiven") != null && !parser.getChildText(element, "IsDefaultServiceGiven").equalsIgnoreCase("")) {
                        caseloadDetail.index = Integer.parseInt(parser.getChildText(element, "IsDefaultServiceGiven"));
                    }

                    // Every client gets the full list of overlap events from the whole document,
                    // because they are not filtered by ClientID. Each client therefore carries its
                    // own copies, stamped with its own SiteID and TherapyID.
                    if (schoolOverLapNodes.getLength() > 0) {
                        ArrayList<CalendarEvent> classDataArrayList = new ArrayList<CalendarEvent>();
                        int length1 = schoolOverLapNodes.getLength();
                        for (int j = 0; j < length1; j++) {
                            try {
                                Element element1 = (Element) schoolOverLapNodes.item(j);
                                CalendarEvent eventData = new CalendarEvent();
                                eventData.setDuration(Integer.parseInt(parser.getChildText(element1, "ClientID")));
                                // endHour holds SiteID and startHour holds TherapyID, so the
                                // event's start time gets the site and its capacity gets the
                                // therapy.
                                eventData.setStartTime(caseloadDetail.endHour);
                                eventData.setCapacity(caseloadDetail.startHour);
                                eventData.setEndTime(qty);
                                eventData.setTitle(parser.getChildText(element1, "SchedDate"));
                                eventData.setLocation(parser.getChildText(element1, "StartTime"));
                                eventData.setDescription(parser.getChildText(element1, "EndTime"));
                                eventData.setReminder(Integer.parseInt(parser.getChildText(element1, "SchedClientSchoolID")));
                                classDataArrayList.add(eventData);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        caseloadDetail.children = classDataArrayList;
                    }
                    TORVANIXCaseloadDetailArrayList.add(caseloadDetail);
                }
            }

            if (sessionIndividualNodes.getLength() > 0) {
                for (int i = 0; i < sessionIndividualNodes.getLength(); i++) {
                    TORVANIXSessionIndividual sessionIndividual = new TORVANIXSessionIndividual();
                    Element element = (Element) sessionIndividualNodes.item(i);
                    if (parser.getChildText(element, "ClientID") != null && !parser.getChildText(element, "ClientID").isEmpty())
                        sessionIndividual.setClientId(Integer.parseInt(parser.getChildText(element, "ClientID")));
                    if (parser.getChildText(element, "rownum") != null && !parser.getChildText(element, "rownum").isEmpty())
                        sessionIndividual.setRownum(Integer.parseInt(parser.getChildText(element, "rownum")));
                    torvanixSessionIndividualArrayList.add(sessionIndividual);

                }

            }

            int length1 = individualTotalDurationNodes.getLength();
            if (length1 > 0) {
                for (int i = 0; i < length1; i++) {
                    Element element = (Element) individualTotalDurationNodes.item(i);
                    Counter countedNoReloadUrls = new Counter();
                    // Fields are matched by position: hits is the client id, misses is the session
                    // count, and elapsed is the total seconds used. TotalSecondUsed is parsed as a
                    // long, so large totals do not overflow an int.
                    countedNoReloadUrls.hits = Integer.parseInt(parser.getChildText(element, "ClientID"));
                    countedNoReloadUrls.misses = Integer.parseInt(parser.getChildText(element, "SessionCount"));
                    countedNoReloadUrls.elapsed = Long.parseLong(parser.getChildText(element, "TotalSecondUsed"));
                    torvanixIndividualTotalduractionArrayList.add(countedNoReloadUrls);
                }


            }

            if (individualDailyNoteTypeNodes.getLength() > 0) {
                for (int i = 0; i < individualDailyNoteTypeNodes.getLength(); i++) {
                    // The first unparsable note type ends the loop. Entries already read are kept,
                    // and every later one is skipped.
                    try {
                        Element element = (Element) individualDailyNoteTypeNodes.item(i);
                        IndividualDailyNoteType individualDailyNoteType = new IndividualDailyNoteType();
                        if (parser.getChildText(element, "ClientID") != null && !parser.getChildText(element, "ClientID").isEmpty())
                            individualDailyNoteType.setClientId(Integer.parseInt(parser.getChildText(element, "ClientID")));
                        individualDailyNoteType.setDailyNoteType(parser.getChildText(element, "DailyNoteType"));
                        individualDailyNoteTypeArrayList.add(individualDailyNoteType);

                    } catch (Exception e) {
                        break;
                    }
                }
            }

            data.setTORVANIXAllowableServiceGroupList(referentialAllowableServiceGroupDataArrayList);
            data.setTORVANIXShiftList(torvanix_shiftDataArrayList);
            data.setTORVANIXSavedallowableDataList(torvanix_savedAllowableServiceDataArrayList);
            data.setCaseloadArrayList(TORVANIXCaseloadDetailArrayList);
            // Sorted with the natural ordering of CaseloadDetail, so display order follows its
            // compareTo and not the reply order. The list handed to data is sorted in place.
            Collections.sort(data.getCaseloadArrayList());
            data.setTorvanixSessionIndividualArrayList(torvanixSessionIndividualArrayList);
            data.setIndividualTotalDurationArrayList(torvanixIndividualTotalduractionArrayList);
            data.setTorvanixSavedCommentDataArrayList(torvanix_savedCommentDataArrayList);
            data.setIndividualDailyNoteTypeArrayList(individualDailyNoteTypeArrayList);

            return data;
        } catch (Exception e) {


            throw new Exception(buildErrorMessage(soapAction, e));
        }

    }



    /**
     * Reads only the first EvaluationDetails element; any others are ignored. If there is none, it
     * returns an empty ClientProfile with notes left unset. Any failure is rethrown with an empty
     * message, and the cause is not attached.
     */
    public ClientProfile parseEvaluation(String xml) throws Exception {
        ClientProfile x = new ClientProfile();

        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(xml);

            NodeList evaluationDetailsNodes = doc.getElementsByTagName("EvaluationDetails");
            if (evaluationDetailsNodes.getLength() > 0) {

                Element evaluationDetails = (Element) evaluationDetailsNodes.item(0);


                // Fields are stored by position in general-purpose ClientProfile slots: the
                // evaluation id goes in clientId, the dates and texts go in name, address and
                // contact fields, and the two flags go in pageSize and pageNumber.
                x.clientId = Integer.parseInt(parser.getChildText(evaluationDetails, "EvaluationID"));

                x.firstName = parser.getChildText(evaluationDetails, "EvaluationDate");
                x.lastName = parser.getChildText(evaluationDetails, "AppointedOnCurrentPosition");
                x.street = parser.getChildText(evaluationDetails, "RatingStartDate");
                x.city = parser.getChildText(evaluationDetails, "RatingEndDate");
                x.phone = parser.getChildText(evaluationDetails, "Strength");
                x.email = parser.getChildText(evaluationDetails, "Improvement");
                x.emergencyContact = parser.getChildText(evaluationDetails, "NotYetAddressed");
                x.insurer = parser.getChildText(evaluationDetails, "DevelopmentPlan");
                x.policyNumber = parser.getChildText(evaluationDetails, "EmployeeComments");
                x.pageSize = Integer.parseInt(parser.getChildText(evaluationDetails, "SaveFlag1"));
                x.pageNumber = Integer.parseInt(parser.getChildText(evaluationDetails, "NarrativeFlag"));

                // competencies
                NodeList evaluationCompetencyNodes = evaluationDetails.getElementsByTagName("EvaluationCompetency");
                // notes is set to an empty list once an evaluation exists, so callers get an empty
                // list rather than null when it has no competencies.
                x.notes = new ArrayList<Order>();
                int length = evaluationCompetencyNodes.getLength();
                if (length > 0) {
                    for (int j = 0; j < length; j++) {
                        Element evaluationCompetencyDetails = (Element) evaluationCompetencyNodes.item(j);
                        Order note = new Order();
                        // Competency fields are stored in Order slots by position: priority holds
                        // the edit flag, subtotal the competency entry id, discount the goal,
                        // quantity the competency, weight the goal entry id, and note and
                        // trackingNumber hold the two comment texts.
                        note.priority = Integer.parseInt(parser.getChildText(evaluationCompetencyDetails, "SaveEditCommentsFLAG"));
                        note.subtotal = Integer.parseInt(parser.getChildText(evaluationCompetencyDetails, "EvaluationCompetencyID"));
                        note.discount = Integer.parseInt(parser.getChildText(evaluationCompetencyDetails, "GoalID"));
                        note.quantity = Integer.parseInt(parser.getChildText(evaluationCompetencyDetails, "CompetencyID"));
                        note.note = parser.getChildText(evaluationCompetencyDetails, "Comments");
                        note.weight = Integer.parseInt(parser.getChildText(evaluationCompetencyDetails, "EvaluationGoalID"));
                        note.trackingNumber = parser.getChildText(evaluationCompetencyDetails, "GoalComments");
                        note.details = new ArrayList<ScheduleEntry>();
                        // status details
                        int itemsLength;
                        NodeList orderDetailNodes = evaluationCompetencyDetails.getElementsByTagName("EvaluationStatusDetails");

                        itemsLength = orderDetailNodes.getLength();

                        for (int i = 0; i < itemsLength; i++) {
                            Element orderDetail = (Element) orderDetailNodes.item(i);
                            ScheduleEntry t = new ScheduleEntry();
                            // Each status detail becomes a ScheduleEntry. id is the skill, groupId
                            // is the status id, and the two free-text answers go in code and
                            // label.
                            t.id = Integer.parseInt(parser.getChildText(orderDetail, "SkillID"));
                            t.groupId = Integer.parseInt(parser.getChildText(orderDetail, "EvaluationStatusID"));
                            // An empty EvaluationStatus counts as 0, but a missing tag is not
                            // covered by this check. It is compared directly, so a null there
                            // throws and fails the whole evaluation.
                            t.sortOrder = Integer.parseInt((parser.getChildText(orderDetail, "EvaluationStatus")).equals("") ? "0" : parser.getChildText(orderDetail, "EvaluationStatus"));
                            t.code = parser.getChildText(orderDetail, "IHave");
                            t.label = parser.getChildText(orderDetail, "IPlanTo");
                            note.details.add(t);
                        }

                        x.notes.add(note);
                    }
                }
            }

        } catch (Exception e) {


            throw new Exception("");
        }

        return x;
    }



}
