package app.net;
import android.util.Base64;
import com.talbeno.android.Model.SessionSaveReturn;
import app.model.SectionItem;
import app.model.AssessmentPoint;
import app.model.Category;
import app.model.BookDetails;
import app.model.ReportRow;
import app.model.Schedule4;
import app.model.Profile5;
import app.model.Payment;
import app.model.UserProfile;
import app.model.AssessmentComment;

import common.AppUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses the XML responses of SOAP calls.
 */
public class ResponseParser {

    private SoapClient client = null;


    /**
     * Parses every StaffAssement element, each with its nested GoalCompetency children, into a
     * SectionItem carrying a list of AssessmentComment.
     */
    public java.util.ArrayList<SectionItem> getStaffAssessments(String methodName, java.util.LinkedHashMap<String, String> params) throws Exception {
        String actionXml = client.callSoapForPrimitive(methodName, params);

        java.util.ArrayList<SectionItem> roomList = null;
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(actionXml);
            NodeList rooms = doc.getElementsByTagName("StaffAssement");

            int roomListCount = rooms.getLength();
            roomList = new java.util.ArrayList<SectionItem>();

            for (int i = 0; i < roomListCount; i++) {
                ArrayList<AssessmentComment> commnetList = new ArrayList<AssessmentComment>();
                Element room = (Element) rooms.item(i);
                SectionItem details = new SectionItem();
                NodeList gd = room.getElementsByTagName("GoalCompetency");
                AppUtils mUtil = new AppUtils();
                // Shows "Today" only when the trimmed AssessmentDate text equals
                // AppUtils.getCurrentDate() exactly; otherwise the untrimmed text is kept as sent.
                details.assessmentDate = (mUtil.getCurrentDate().equals(parser.getChildText(room, "AssessmentDate").trim()) ? "Today" : parser.getChildText(room, "AssessmentDate"));
                // Integer.parseInt throws on empty or non-numeric text, so one malformed number
                // ends the whole parse rather than skipping that entry.
                details.positivePercentage = Integer.parseInt(parser.getChildText(room, "PositivePercentage"));
                int gdLength = gd.getLength();
                for (int j = 0; j < gdLength; j++) {
                    AssessmentComment comment = new AssessmentComment();
                    Element gdRoom = (Element) gd.item(j);
                    comment.pointsCommentsFlag = Integer.parseInt(parser.getChildText(gdRoom, "PointsCommentsFLAG"));
                    comment.commentId = Integer.parseInt(parser.getChildText(gdRoom, "CommentID"));
                    comment.comment = parser.getChildText(gdRoom, "Comment");
                    comment.commentTime = parser.getChildText(gdRoom, "CommentTime");
                    comment.staffAssessmentPointId = Integer.parseInt(parser.getChildText(gdRoom, "StaffAssessmentPointID"));
                    comment.goalId = Integer.parseInt(parser.getChildText(gdRoom, "GoalID"));
                    comment.goal = parser.getChildText(gdRoom, "Goal").trim();
                    // Both calls read the same "Goal" child, so this trim is replaced by the
                    // guarded read on the next line; only a CompetencyID parse failure between
                    // them would leave this value in place.
                    comment.competencyId = Integer.parseInt(parser.getChildText(gdRoom, "CompetencyID"));
                    comment.goal = !parser.getChildText(gdRoom, "Goal").equals("") ? parser.getChildText(gdRoom, "Goal").trim() : "";
                    comment.competency = !parser.getChildText(gdRoom, "Competency").equals("") ? parser.getChildText(gdRoom, "Competency").trim() : "";
                    comment.assessmentPoint = Integer.parseInt(parser.getChildText(gdRoom, "AssessmentPoint"));
                    comment.pointTime = parser.getChildText(gdRoom, "PointTime");
                    comment.supervisorId = Integer.parseInt(parser.getChildText(gdRoom, "SupervisorID"));
                    comment.supervisorName = parser.getChildText(gdRoom, "SuperVisorName");
                    commnetList.add(comment);
                }
                details.comments = commnetList;
                // An assessment with no GoalCompetency children is dropped, so the result holds
                // only entries with at least one comment.
                if (gdLength > 0)
                    roomList.add(details);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomList;
    }

    /**
     * Reads the first ReturnMessage into a Profile5, reusing its name, category and rank fields
     * for ReturnStatus, ErrorMsg and RecordID. With no ReturnMessage, an empty Profile5 is
     * returned rather than null.
     */
    public Profile5 fetchReturnMessage2(String methodName,
                                        LinkedHashMap<String, String> params) throws Exception {

        String resultXml = client.callSoapForPrimitive(methodName, params);
        Profile5 profile = new Profile5();

        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(resultXml);
            NodeList status = doc.getElementsByTagName("ReturnMessage");
            if (status != null && status.getLength() > 0) {
                Element returnStatus = (Element) status.item(0);
                profile.setName(parser.getChildText(returnStatus, "ReturnStatus"));
                profile.setCategory(parser.getChildText(returnStatus, "ErrorMsg"));
                // An empty or missing RecordID makes parseInt throw, which turns into the wrapped
                // exception below even though the status and message were already read.
                profile.setRank(Integer.parseInt(parser.getChildText(returnStatus,
                        "RecordID")));
            }
            return profile;
        } catch (Exception ex) {

            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * Collects the status of the first ReturnMessage and the name of every SessionClient in the
     * document. The individual list is always set, and is empty when there are no clients.
     */
    public SessionSaveReturn parseSessionSave2(String methodName, LinkedHashMap<String, String> params) throws Exception {
        String sessionLoadMsg = client.callSoapForPrimitive(methodName, params);
        SessionSaveReturn sessionSaveReturn = new SessionSaveReturn();
        ArrayList<SessionSaveReturn.SessionIndividual> sessionClientList = new ArrayList<SessionSaveReturn.SessionIndividual>();


        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(sessionLoadMsg);

            NodeList sessionSaveReturnList = doc.getElementsByTagName("ReturnMessage");
            NodeList sessionClients = doc.getElementsByTagName("SessionClient");


            if (sessionSaveReturnList.getLength() > 0) {
                Element retEl = (Element) sessionSaveReturnList.item(0);

                sessionSaveReturn.setReturnStatus(parser.getChildText(retEl, "ReturnStatus"));
                sessionSaveReturn.setErrorMsg(parser.getChildText(retEl, "ErrorMsg"));

            }
            if (sessionClients != null && sessionClients.getLength() > 0) {
                for (int i = 0; i < sessionClients.getLength(); i++) {
                    Element sessionClient = (Element) sessionClients.item(i);
                    // SessionIndividual is an inner class, so each one needs an enclosing
                    // SessionSaveReturn; a fresh throwaway instance serves here instead of the
                    // returned one.
                    SessionSaveReturn.SessionIndividual sessionIndividual = (new SessionSaveReturn()).new SessionIndividual();
                    sessionIndividual.setIndividualName(parser.getChildText(sessionClient, "ClientName"));
                    sessionClientList.add(sessionIndividual);
                }
            }
            sessionSaveReturn.setSessionIndividualList(sessionClientList);
            return sessionSaveReturn;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * Sends through the callback variant of the SOAP call and returns null when the response has
     * no ReturnMessage, so callers must check for null.
     */
    public app.model.Profile5 postReturnMessage(String methodName, LinkedHashMap<String,String> params, UserProfile profile) throws Exception {
        String resultXml = client.callSoapWithCallback(methodName, params, profile);
        app.model.Profile5 profile1 = null;

        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(resultXml);

            NodeList statusParentList = doc.getElementsByTagName("ReturnMessage");

            if (statusParentList.getLength() > 0) {
                profile1 = new app.model.Profile5();
                Element status = (Element) statusParentList.item(0);
                profile1.returnStatus = parser.getChildText(status, "ReturnStatus");
                profile1.errorMsg = parser.getChildText(status, "ErrorMsg");

            }
            return profile1;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * Returns null, not an empty list, when no DSPDocumentNotesUnLinkedMobile element is present.
     */
    public java.util.ArrayList<Schedule4>  getDocumentNotes3(String methodName,
                                                            java.util.LinkedHashMap<String, String> params) throws Exception {

        String actionXml = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(actionXml);
            NodeList rooms = doc.getElementsByTagName("DSPDocumentNotesUnLinkedMobile");

            int roomListCount = rooms.getLength();
            java.util.ArrayList<Schedule4> roomList = null;

            if (roomListCount > 0) {
                roomList = new java.util.ArrayList<Schedule4>();
                for (int i = 0; i < roomListCount; i++) {
                    Schedule4 details = new Schedule4();

                    Element room = (Element) rooms.item(i);
                    // The tag is matched case-sensitively with a lowercase leading "d", so it must
                    // match the server's casing exactly.
                    details.documentNoteId = Integer.parseInt(parser.getChildText(room, "documentNoteID"));
                    details.description = parser.getChildText(room, "Description");
                    details.documentDate = parser.getChildText(room, "DocumentDate");
                    details.documentType = parser.getChildText(room, "DocumentType");
                    details.noteTitleId = Integer.parseInt(parser.getChildText(room,
                            "NoteTitleID"));
                    details.recordId = Integer.parseInt(parser.getChildText(room,
                            "RecordID"));
                    details.exceeds = parser.getChildText(room, "Exceeds");
                    details.meets = parser.getChildText(room, "Meets");
                    details.makingProgress = parser.getChildText(room, "MakingProgress");
                    details.doesNotMeet = parser.getChildText(room, "DoesNotMeets");

                    roomList.add(details);
                }
            }

            return roomList;
        } catch (Exception ex) {

            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * Parses an XML string that is already in hand. Nothing is read unless an MSData element
     * exists, and in that case an empty BookDetails is returned. Any failure is replaced by a
     * generic message, so the cause is not passed on.
     */
    public BookDetails getSummaryData(String resultXML) throws Exception {
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(resultXML);
            ArrayList<Payment> monlySummaryList = null;
            ArrayList<ReportRow> notes = new ArrayList<ReportRow>();
            BookDetails summaryData = new BookDetails();

            NodeList MSDataList = doc.getElementsByTagName("MSData");
            if (MSDataList.getLength() > 0) {

                NodeList SummaryDataList = doc.getElementsByTagName("SummaryData");
                if (SummaryDataList.getLength() > 0) {
                    Element retEl = (Element) SummaryDataList.item(0);

                    summaryData.summaryDescription = (parser.getChildText(retEl, "SummaryDescription"));
                    summaryData.supportAnswer = (parser.getChildText(retEl, "Support_Answer"));
                    summaryData.lifeChangeAnswer = (parser.getChildText(retEl, "LifeChange_Answer"));
                    summaryData.healthIssueAnswer = (parser.getChildText(retEl, "HealthIssue_Answer"));
                    summaryData.setRejectionNotes((parser.getChildText(retEl, "RejectionNotes")));
                    summaryData.setRejectionDate((parser.getChildText(retEl, "RejectionDate")));
                    summaryData.setRejectionUser((parser.getChildText(retEl, "RejectionUser")));
                    summaryData.setSupportComments(parser.getChildText(retEl, "SupportComments"));
                    summaryData.setLifeChangeComments(parser.getChildText(retEl, "LifeChangeComments"));
                    summaryData.setHealthIssueComments(parser.getChildText(retEl, "HealthIssueComments"));
                    summaryData.setAnswerDescription(parser.getChildText(retEl, "AnswerDescription"));
                }

                NodeList MonthlySummaryNodes = doc.getElementsByTagName("MonthlySummary");
                int MonthlySummaryNodesCount = MonthlySummaryNodes.getLength();
                if (MonthlySummaryNodesCount > 0) {
                    monlySummaryList = new ArrayList<Payment>();
                    for (int i = 0; i < MonthlySummaryNodesCount; i++) {
                        Payment monthlySummary = new Payment();
                        Element monthlySummaryEl = (Element) MonthlySummaryNodes.item(i);
                        // The numeric fields of each MonthlySummary map empty text to 0, while
                        // non-numeric text still throws.
                        monthlySummary.servicesId = parser.getChildText(monthlySummaryEl, "MSC_HPServicesID").equals("") ? 0 : Integer.parseInt(parser.getChildText(monthlySummaryEl, "MSC_HPServicesID"));
                        monthlySummary.serviceText = parser.getChildText(monthlySummaryEl, "ServiceTxt");
                        monthlySummary.monthlyProgress = parser.getChildText(monthlySummaryEl, "MonthlyProgress");
                        monthlySummary.startDate = parser.getChildText(monthlySummaryEl, "StartDate");
                        monthlySummary.endDate = parser.getChildText(monthlySummaryEl, "EndDate");
                        monthlySummary.fullyEngaged = parser.getChildText(monthlySummaryEl, "FullyEngaged").equals("") ? 0 : Integer.parseInt(parser.getChildText(monthlySummaryEl, "FullyEngaged"));
                        monthlySummary.partiallyEngaged = parser.getChildText(monthlySummaryEl, "PartiallyEngaged").equals("") ? 0 : Integer.parseInt(parser.getChildText(monthlySummaryEl, "PartiallyEngaged"));
                        monthlySummary.refused = parser.getChildText(monthlySummaryEl, "Refused").equals("") ? 0 : Integer.parseInt(parser.getChildText(monthlySummaryEl, "Refused"));
                        monthlySummary.serviceTypeCode = parser.getChildText(monthlySummaryEl, "ServiceTypeCode").equals("") ? 0 : Integer.parseInt(parser.getChildText(monthlySummaryEl, "ServiceTypeCode"));
                        monthlySummary.text = parser.getChildText(monthlySummaryEl, "TEXT");
                        monthlySummary.individualResponse = parser.getChildText(monthlySummaryEl, "IndividualResponse");
                        monthlySummary.comments = parser.getChildText(monthlySummaryEl, "Comments");
                        monthlySummary.setStaffResponse(parser.getChildText(monthlySummaryEl, "StaffResponse"));
                        monthlySummary.monthlySummaryId = parser.getChildText(monthlySummaryEl, "MSC_HPMonthlySummaryID").equals("") ? 0 : Integer.parseInt(parser.getChildText(monthlySummaryEl, "MSC_HPMonthlySummaryID"));
                        monlySummaryList.add(monthlySummary);
                    }
                    summaryData.setMonthlySummaryList(monlySummaryList);
                }
                // Reads only the first BufferDaysList. If none exists, item(0) gives null and the
                // read either fails or yields text that parseInt rejects; both end in the generic
                // error.
                NodeList BufferDaysList = doc.getElementsByTagName("BufferDaysList");
                Element BufferDaysIndex = (Element) BufferDaysList.item(0);
                summaryData.setBufferDays(Integer.parseInt(parser.getChildText(BufferDaysIndex, "BufferDays")));

                // The tag is spelled "MonthlyProgres" without a final "s" and must match the
                // response as sent.
                NodeList MonthlyProgressList = doc.getElementsByTagName("MonthlyProgres");
                int monthlyProgressCount = MonthlyProgressList.getLength();
                if (monthlyProgressCount > 0) {
                    ReportRow noteLine;

                    for (int i = 0; i < monthlyProgressCount; i++) {
                        Element MonthlyProgress = (Element) MonthlyProgressList.item(i);
                        noteLine = new ReportRow();
                        noteLine.setMonthlyProgressCode(parser.getChildText(MonthlyProgress, "MonthlyProgressCode"));
                        noteLine.setMonthlyProgressId(Integer.parseInt(parser.getChildText(MonthlyProgress, "MonthlyProgressID")));
                        noteLine.setMonthlyProgress(parser.getChildText(MonthlyProgress, "MonthlyProgress"));
                        notes.add(noteLine);
                    }
                }
                // The progress list is always set when MSData exists, even if it is empty. The
                // monthly summary list is set only when entries exist.
                summaryData.setMonthlyProgressList(notes);
            }
            return summaryData;
        } catch (Exception ex) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    /**
     * Builds a Category for each StaffGoal, holding its StaffCompetency children. The competencies
     * field stays unset when a goal has none.
     */
    public java.util.ArrayList<Category>  getStaffGoals(String methodName,
                                                       java.util.LinkedHashMap<String, String> params) throws Exception {

        String actionXml = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(actionXml);
            NodeList goals = doc.getElementsByTagName("StaffGoal");

            int categoryListCount = goals.getLength();
            // The list is created only when there is at least one goal. With zero goals the loop
            // never runs, so null is returned.
            java.util.ArrayList<Category> categoryList = null;

            if (categoryListCount > 0) {
                categoryList = new java.util.ArrayList<Category>();
            }

            for (int i = 0; i < goals.getLength(); i++) {
                Element category = (Element) goals.item(i);

                Category categoryDetails = new Category();
                categoryDetails.goalId = Integer.parseInt(parser.getChildText(category,
                        "GoalID"));
                categoryDetails.goal = parser.getChildText(category, "Goal");
                // getElementsByTagName searches all descendants, so competencies nested at any
                // depth under this goal are included.
                NodeList competencies = category.getElementsByTagName("StaffCompetency");
                int competencyListCount = competencies.getLength();
                if (competencyListCount > 0) {
                    categoryDetails.competencies = new java.util.ArrayList<AssessmentPoint>();

                    for (int k = 0; k < competencyListCount; k++) {
                        Element competency = (Element) competencies.item(k);

                        AssessmentPoint competencyDetails = new AssessmentPoint();
                        competencyDetails.goalId = Integer.parseInt(parser
                                .getChildText(competency, "GoalID"));

                        competencyDetails.competencyId = Integer.parseInt(parser.getChildText(
                                competency, "CompetencyID"));
                        competencyDetails.competency = parser.getChildText(competency,
                                "Competency");

                        competencyDetails.description = parser.getChildText(competency,
                                "Description");
                        String imageStr = parser.getChildText(competency, "CompetencyImage");

                        // The image field is decoded only for non-empty text. Malformed Base64
                        // makes Base64.decode throw IllegalArgumentException, which fails the
                        // whole call through the wrapper below.
                        if (imageStr != null && imageStr.length() > 0) {
                            competencyDetails.image = Base64.decode(imageStr, Base64.DEFAULT);
                        }

                        categoryDetails.competencies.add(competencyDetails);
                    }
                }

                categoryList.add(categoryDetails);
            }
            return categoryList;
        } catch (Exception ex) {

            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }
}
