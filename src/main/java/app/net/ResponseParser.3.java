package app.net;

import android.content.Context;
import com.talbeno.android.Model.DashboardFaciltyDocData;
import com.talbeno.android.Model.SurveyMonkeyDetails;
import app.model.ItemParcel;
import app.model.LineItem;
import app.model.EmployeeServiceDuration;
import app.model.Group2;
import app.model.Order;
import app.model.Schedule;
import app.model.ScheduleEntry;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.ListQuery;
import app.model.PageInfo;
import app.model.Schedule4;
import app.model.Profile5;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Turns SOAP XML responses into model objects. Each public method calls one service method by
 * name, parses the reply with XmlParser and walks it with DOM tag lookups. Any parse or number
 * error is rethrown as a plain Exception built by buildErrorMessage, so callers see the method
 * name with the cause.
 */
public class ResponseParser {

    private SoapClient client = null;


    /**
     * Fills the shared SurveyMonkeyDetails instance rather than a new object. The instance is
     * cleared first so fields from an earlier call cannot survive a reply that has no SurveyMonkey
     * element.
     */
    public SurveyMonkeyDetails getSurveyMonkeyDetails(String strMethodName,
                                                      LinkedHashMap<String, String> soapParameters, Context context) throws Exception {
        String stream;
        SurveyMonkeyDetails obj_surveymonkey = SurveyMonkeyDetails.getInstance();
        // This must run before the SOAP call. If the call throws, the shared instance is left
        // empty rather than holding data from a previous call.
        obj_surveymonkey.clearAll();
        try {
            // This method alone builds its own SoapClient from the given context and calls it
            // inside the try. A transport failure is therefore wrapped with the method name too.
            stream = new SoapClient(context, Boolean.TRUE).callSoapWithCallback(strMethodName, soapParameters, null);
            XmlParser xh = new XmlParser();
            Document doc = xh.parseDocument(stream);
            org.w3c.dom.NodeList nlImageFileInformation = doc.getElementsByTagName("SurveyMonkey");
            int totalCount = nlImageFileInformation.getLength();
            if (totalCount > 0) {
                // Every row writes into the same single object, so when the reply holds several
                // SurveyMonkey rows only the last row's values remain.
                for (int cnt = 0; cnt < totalCount; cnt++) {
                    org.w3c.dom.Element rowImageFileInformation = (org.w3c.dom.Element) nlImageFileInformation
                            .item(cnt);
                    // Integer.parseInt throws on an empty or non-numeric SurveyID. The whole call
                    // then fails through the catch instead of returning partial details.
                    obj_surveymonkey.setSurveyId(Integer.parseInt(xh
                            .getChildText(rowImageFileInformation, "SurveyID")));
                    obj_surveymonkey.setSurveyTitle(xh.getChildText(rowImageFileInformation, "SurveyTitle"));
                    obj_surveymonkey.setSurveyHashMobile(xh.getChildText(rowImageFileInformation, "SurveyHashMobile"));
                    obj_surveymonkey.setSurveyHashWeb(xh.getChildText(rowImageFileInformation, "SurveyHashWeb"));
                }
            }


        } catch (Exception e) {
            throw new Exception(buildErrorMessage(strMethodName,e));
        }
        return obj_surveymonkey;
    }

    /**
     * Returns null when the reply has neither a DSPEvaluationDetails nor a ReturnMessage element.
     * It returns a profile with only errorMsg set when only a ReturnMessage is present, and a
     * fully populated profile otherwise.
     */
    public ClientProfile getEvaluationDetails(String strMethodName,
                                      LinkedHashMap<String, String> soapParameters) throws Exception {
        ClientProfile objGender = null;
        // The SOAP call sits outside the try, so a failure while calling is thrown unwrapped,
        // without the method name added by buildErrorMessage.
        String stream = client.callSoapForPrimitive(strMethodName, soapParameters);
            XmlParser xh;
            Document doc = null;
        try {
            xh = new XmlParser();
             doc = xh.parseDocument(stream);
            org.w3c.dom.NodeList nlDSPEvaluationDetails = doc.getElementsByTagName("DSPEvaluationDetails");
            int totalCount = nlDSPEvaluationDetails.getLength();
            if (totalCount > 0) {
                objGender = new ClientProfile();
                // Only the first DSPEvaluationDetails element is read, even when totalCount is
                // larger. Any further rows in the reply are ignored.
                for (int cnt = 0; cnt < 1; cnt++) {
                    org.w3c.dom.Element rowDSPEvaluationDetails = (org.w3c.dom.Element) nlDSPEvaluationDetails.item(cnt);
                    // Each numeric field goes through Integer.parseInt. One empty or missing
                    // numeric child, such as EvaluationID or QueueStatus, aborts the whole
                    // evaluation with an exception rather than defaulting to zero.
                    objGender.evaluationId = Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "EvaluationID"));
                    objGender.evaluationDate = xh.getChildText(rowDSPEvaluationDetails, "EvaluationDate");
                    objGender.appointedOnCurrentPosition = xh.getChildText(rowDSPEvaluationDetails, "AppointedOnCurrentPosition");
                    objGender.ratingStartDate = xh.getChildText(rowDSPEvaluationDetails, "RatingStartDate");
                    objGender.ratingEndDate = xh.getChildText(rowDSPEvaluationDetails, "RatingEndDate");
                    objGender.hireDate = xh.getChildText(rowDSPEvaluationDetails, "HireDate");
                    objGender.workType = xh.getChildText(rowDSPEvaluationDetails, "WorkType");
                    objGender.location = xh.getChildText(rowDSPEvaluationDetails, "Location");
                    objGender.strength = xh.getChildText(rowDSPEvaluationDetails, "Strength");
                    objGender.improvement = xh.getChildText(rowDSPEvaluationDetails, "Improvement");
                    objGender.notYetAddressed = xh.getChildText(rowDSPEvaluationDetails, "NotYetAddressed");
                    objGender.developmentPlan = xh.getChildText(rowDSPEvaluationDetails, "DevelopmentPlan");
                    objGender.employeeComments = xh.getChildText(rowDSPEvaluationDetails, "EmployeeComments");
                    objGender.noteTitleId=Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "NoteTitleID"));
                    objGender.documentNoteId=Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "DocumentNoteID"));
                    objGender.supervisorSignedUserName=xh.getChildText(rowDSPEvaluationDetails, "SupervisorSignedUserName");
                    objGender.employeeSignedUserName=xh.getChildText(rowDSPEvaluationDetails, "EmployeeSignedUserName");
                    objGender.reviewedUser=xh.getChildText(rowDSPEvaluationDetails, "ReviewedUser");
                    objGender.supervisorSignedDateTime=xh.getChildText(rowDSPEvaluationDetails, "SupervisorSignedDateTime");
                    objGender.employeeSignedDateTime=xh.getChildText(rowDSPEvaluationDetails, "EmployeeSignedDateTime");
                    objGender.reviewedDateTime=xh.getChildText(rowDSPEvaluationDetails, "ReviewedDateTime");
                    objGender.supervisorSignedUserQue = xh.getChildText(rowDSPEvaluationDetails, "SupervisorSignedUserQue");
                    objGender.employeeSignedUserQue = xh.getChildText(rowDSPEvaluationDetails,      "EmployeeSignedUserQue");
                    objGender.reviewedUserQue = xh.getChildText(rowDSPEvaluationDetails,     "ReviewedUserQue");
                    objGender.supervisorSignedDateQue = xh.getChildText(rowDSPEvaluationDetails,     "SupervisorSignedDateQue");
                    objGender.employeeSignedDateQue = xh.getChildText(rowDSPEvaluationDetails, "EmployeeSignedDateQue");
                    objGender.reviewedDateQue = xh.getChildText(rowDSPEvaluationDetails,     "ReviewedDateQue");
                    objGender.queueStatus = Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "QueueStatus"));


                    objGender.relationId = Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "RelationID"));
                    objGender.relation = xh.getChildText(rowDSPEvaluationDetails,"Relation");
                    objGender.supComments = xh.getChildText(rowDSPEvaluationDetails,"Sup_Comments");
                    objGender.isSds = Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "IsSDS"));
                    objGender.evaluationStageId= Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "EvaluationStageID"));
                    objGender.evaluationTypeDueId= Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "EvaluationTypeDueID"));
                    objGender.validationDate= xh.getChildText(rowDSPEvaluationDetails,"ValidationDate");
                    objGender.isEditable= Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "IsEditable"));
                    objGender.evaluationLinkId= Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "EvaluationLinkID"));

                    objGender.clientId= Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "ClientID"));
                    objGender.firstName= xh.getChildText(rowDSPEvaluationDetails,"FirstName");
                    objGender.lastName= xh.getChildText(rowDSPEvaluationDetails,"LastName");
                    objGender.clientName= xh.getChildText(rowDSPEvaluationDetails,"ClientName");
                    objGender.emailAddress= xh.getChildText(rowDSPEvaluationDetails,"EmailAddress");
                    objGender.createdDate= xh.getChildText(rowDSPEvaluationDetails,"CreatedDate");
                    objGender.url= xh.getChildText(rowDSPEvaluationDetails,"URL");
                    objGender.evaluationStage= xh.getChildText(rowDSPEvaluationDetails,"EvaluationStage");
                    objGender.jobTitle= xh.getChildText(rowDSPEvaluationDetails,"JobTitle");
                    objGender.empCommentFlag = Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "EmpCommentFlag"));
                    objGender.writtenSubmittedDateTime= xh.getChildText(rowDSPEvaluationDetails,"WrittenSubmittedDateTime");
                    objGender.preparedBy = xh.getChildText(rowDSPEvaluationDetails,"PreparedBy");
                    // These three values are read from CompletedByUserName, CompletedByDateTime
                    // and AcknowldgeVisibility but stored through setToken, setSessionId and
                    // setExpiresIn. Code reading them back must use these setter names, not the
                    // tag names.
                    objGender.setToken(xh.getChildText(rowDSPEvaluationDetails,"CompletedByUserName"));
                    objGender.setSessionId(xh.getChildText(rowDSPEvaluationDetails,"CompletedByDateTime"));
                    objGender.setExpiresIn(Integer.parseInt(xh.getChildText(rowDSPEvaluationDetails, "AcknowldgeVisibility")));
                    // getElementsByTagName searches all descendants of the evaluation row, not
                    // only its direct children. A Goal element nested at any depth is collected.
                    org.w3c.dom.NodeList nlGoal = rowDSPEvaluationDetails.getElementsByTagName("Goal");
                    objGender.goals = new ArrayList<>();
                    int nCount_q = nlGoal.getLength();
                    if (nCount_q > 0) {
                        for (int i_q = 0; i_q < nCount_q; i_q++) {
                            Schedule objCountryGroup=    new Schedule();
                            org.w3c.dom.Element rowGender_Goal = (org.w3c.dom.Element) nlGoal.item(i_q);
                            objCountryGroup.goalId = Integer.parseInt(xh.getChildText(rowGender_Goal, "GoalID"));
                            objCountryGroup.goalName = xh.getChildText(rowGender_Goal, "GoalName");
                            objCountryGroup.goalScore = xh.getChildText(rowGender_Goal, "GoalScore");
                            objCountryGroup.goalPercentage = xh.getChildText(rowGender_Goal, "GoalPercentage");
                            objCountryGroup.evaluationGoalId = Integer.parseInt(xh.getChildText(rowGender_Goal, "EvaluationGoalID"));
                            objCountryGroup.goalComments = xh.getChildText(rowGender_Goal,"GoalComments");



                            // The Competency search is scoped to this goal's element, so
                            // competencies are attached only to the goal that contains them.
                            org.w3c.dom.NodeList nlCompetency =   rowGender_Goal.getElementsByTagName("Competency");
                            int nCount_CalendarEventSchedule =    nlCompetency.getLength();
                            objCountryGroup.competencies= new ArrayList<>();

                            if (nCount_CalendarEventSchedule > 0) {
                                for (int i_schedule = 0; i_schedule < nCount_CalendarEventSchedule; i_schedule++) {
                                    org.w3c.dom.Element rowCompetency = (org.w3c.dom.Element) nlCompetency.item(i_schedule);
                                    Order objCalendarEventSchedule = new Order();
                                    objCalendarEventSchedule.competencyId = Integer.parseInt(xh.getChildText(rowCompetency, "CompetencyID"));
                                    objCalendarEventSchedule.competencyName = xh.getChildText(rowCompetency, "CompetencyName");
                                    objCalendarEventSchedule.comments = xh.getChildText(rowCompetency, "Comments");
                                    // Each competency copies the id and name of its parent goal,
                                    // so it can be used without a link back to the goal object.
                                    objCalendarEventSchedule.goalId=objCountryGroup.goalId;
                                    objCalendarEventSchedule.evaluationCompetencyId=Integer.parseInt(xh.getChildText(rowCompetency,"EvaluationCompetencyID"));
                                    objCalendarEventSchedule.competencyScore=  xh.getChildText(rowCompetency,"CompetencyScore");
                                    objCalendarEventSchedule.competencyPercentage=     xh.getChildText(rowCompetency,"CompetencyPercentage");
                                    objCalendarEventSchedule.goalName= objCountryGroup.goalName;

                                    org.w3c.dom.NodeList nlScheduleEvent = rowCompetency.getElementsByTagName("Skill");
                                    int nCount_ScheduleEvent = nlScheduleEvent.getLength();

                                    // only competencies that carry skills are added to the goal
                                    if (nCount_ScheduleEvent > 0) {
                                        // The skills list is created only inside this branch. A
                                        // competency's skills field is set here only when it has
                                        // at least one Skill.
                                        objCalendarEventSchedule.skills=new ArrayList<>();
                                        for (int i_ScheduleEvent = 0; i_ScheduleEvent < nCount_ScheduleEvent; i_ScheduleEvent++) {
                                            org.w3c.dom.Element rowScheduleEvent = (org.w3c.dom.Element) nlScheduleEvent.item(i_ScheduleEvent);
                                            ScheduleEntry objScheduleEvent = new ScheduleEntry();
                                            objScheduleEvent.skillId=Integer.parseInt(xh.getChildText(rowScheduleEvent,"SkillID"));
                                            objScheduleEvent.skillName=xh.getChildText(rowScheduleEvent,"SkillName");
                                            objScheduleEvent.evaluationStatus= Integer.parseInt(xh.getChildText(rowScheduleEvent,"EvaluationStatus"));
                                            objScheduleEvent.evaluationStatusId= Integer.parseInt(xh.getChildText(rowScheduleEvent,"EvaluationStatusID"));
                                            objScheduleEvent.evaluationStatusScore= xh.getChildText(rowScheduleEvent,"EvaluationStatusScore");
                                            objScheduleEvent.allowNotApplicable= Integer.parseInt(xh.getChildText(rowScheduleEvent,"AllowNotApplicable"));
                                            objScheduleEvent.iHave= xh.getChildText(rowScheduleEvent,"IHave");
                                            objScheduleEvent.iPlanTo= xh.getChildText(rowScheduleEvent,"IPlanTo");


                                            objCalendarEventSchedule.skills.add(objScheduleEvent);
                                        }
                                        objCountryGroup.competencies.add(objCalendarEventSchedule);
                                    }}
                            }
                            objGender.goals.add(objCountryGroup);
                        }
                    }


                    objGender.relations = new ArrayList<>();
                    // Unlike goals, this list and the lookup lists that follow are searched across
                    // the whole document, not under the evaluation row. Matching elements anywhere
                    // in the reply are included.
                    org.w3c.dom.NodeList nlRelationList = doc.getElementsByTagName("DSPRelation");
                    int nCountRelationList = nlRelationList.getLength();
                    if (nCountRelationList > 0) {
                        for (int i = 0; i < nCountRelationList; i++) {
                            Option2 objGenderList = new Option2();
                            org.w3c.dom.Element rowRelationList = (org.w3c.dom.Element) nlRelationList.item(i);
                            // A relation's id comes from RelationID, the same tag name read for
                            // the evaluation's own relationId. The two reads are on different
                            // elements, so they do not clash.
                            objGenderList.id = Integer.parseInt(xh.getChildText(rowRelationList, "RelationID"));
                            objGenderList.name = xh.getChildText(rowRelationList,"Relation");
                            objGender.relations.add(objGenderList);
                        }
                    }

                    objGender.personsSupported = new ArrayList<>();
                    org.w3c.dom.NodeList nlPersonSupportedList = doc.getElementsByTagName("DSPPersonSupported");
                    int nCountPersonSupportedList = nlPersonSupportedList.getLength();
                    if (nCountPersonSupportedList > 0) {
                        for (int i = 0; i < nCountPersonSupportedList; i++) {
                            Option2 objGenderList = new Option2();
                            org.w3c.dom.Element rowPersonSupportedList = (org.w3c.dom.Element) nlPersonSupportedList.item(i);
                            // A supported person maps ClientID to id and ClientName to name,
                            // reusing the Option2 id/name pair.
                            objGenderList.id = Integer.parseInt(xh.getChildText(rowPersonSupportedList, "ClientID"));
                            objGenderList.name = xh.getChildText(rowPersonSupportedList,"ClientName");
                            objGender.personsSupported.add(objGenderList);
                        }
                    }

                    objGender.additionalSkills = new ArrayList<>();
                    org.w3c.dom.NodeList nlAdditionalSkillsList = doc.getElementsByTagName("AdditionalSkill");
                    int nCountAdditionalSkillsList = nlAdditionalSkillsList.getLength();
                    if (nCountAdditionalSkillsList > 0) {
                        for (int i = 0; i < nCountAdditionalSkillsList; i++) {
                            ItemParcel objGenderList = new ItemParcel();
                            org.w3c.dom.Element rowAdditionalSkillsList = (org.w3c.dom.Element) nlAdditionalSkillsList.item(i);
                            objGenderList.id = Integer.parseInt(xh.getChildText(rowAdditionalSkillsList, "EvaluationAdditionalSkillID"));
                            objGenderList.name = xh.getChildText(rowAdditionalSkillsList,"EvaluationAdditionalSkill");
                            objGender.additionalSkills.add(objGenderList);
                        }
                    }


                    objGender.evaluationStatusTypes = new ArrayList<>();
                    org.w3c.dom.NodeList nlEvaluationStatusTypeResult = doc.getElementsByTagName("EvaluationStatusType");
                    int nCEvaluationStatusType = nlEvaluationStatusTypeResult.getLength();
                    if (nCEvaluationStatusType > 0) {
                        for (int i_EvaluationStatusType = 0; i_EvaluationStatusType < nCEvaluationStatusType; i_EvaluationStatusType++) {
                            LineItem objEvaluationStatusTypeResult = new LineItem();
                            org.w3c.dom.Element rowEvaluationStatusType = (org.w3c.dom.Element) nlEvaluationStatusTypeResult
                                    .item(i_EvaluationStatusType);

                            objEvaluationStatusTypeResult.statusTypeId = Integer.parseInt(xh.getChildText(rowEvaluationStatusType,"EvaluationStatusTypeID"));
                            objEvaluationStatusTypeResult.statusData = xh.getChildText(rowEvaluationStatusType,"EvaluationStatusData");
                            // An empty EvaluationScore becomes 0.0F instead of throwing. Any other
                            // value must parse as a float; for example "2.5" gives 2.5F, while
                            // "n/a" aborts the whole call.
                            objEvaluationStatusTypeResult.score = xh.getChildText(rowEvaluationStatusType,"EvaluationScore").equals("") ? 0.0F :   Float.parseFloat(xh.getChildText(rowEvaluationStatusType, "EvaluationScore"));
                            objGender.evaluationStatusTypes.add(objEvaluationStatusTypeResult);
                        }
                    }

                    objGender.evaluationStages = new ArrayList<>();
                    org.w3c.dom.NodeList nlEvaluationStageList = doc.getElementsByTagName("DSPEvaluationStage");
                    int nCountEvaluationStageList = nlEvaluationStageList.getLength();
                    if (nCountEvaluationStageList > 0) {
                        for (int i = 0; i < nCountEvaluationStageList; i++) {
                            Option2 objGenderList = new Option2();
                            org.w3c.dom.Element rowRelationList = (org.w3c.dom.Element) nlEvaluationStageList.item(i);
                            objGenderList.id = Integer.parseInt(xh.getChildText(rowRelationList, "EvaluationStageID"));
                            objGenderList.name = xh.getChildText(rowRelationList,"EvaluationStage");
                            objGender.evaluationStages.add(objGenderList);
                        }
                    }

                    //get the evaluation due date

                    objGender.evaluationDueDates = new ArrayList<>();
                    // Each due-date entry keeps its own rating start and end dates, separate from
                    // the evaluation-level ratingStartDate and ratingEndDate read above.
                    org.w3c.dom.NodeList nlEvaluationDueDateList = doc.getElementsByTagName("EvaluationDueDate");
                    int nCountEvaluationDueDateList = nlEvaluationDueDateList.getLength();
                    if (nCountEvaluationDueDateList > 0) {
                        for (int i = 0; i < nCountEvaluationDueDateList; i++) {
                            EvaluationDueDate objGenderList = new EvaluationDueDate();
                            org.w3c.dom.Element rowRelationList = (org.w3c.dom.Element) nlEvaluationDueDateList.item(i);
                            objGenderList.evaluationTypeDueId = Integer.parseInt(xh.getChildText(rowRelationList, "EvaluationTypeDueID"));
                            objGenderList.dueDate = xh.getChildText(rowRelationList,"DueDate");
                            objGenderList.preEvaluationDate = xh.getChildText(rowRelationList,"PreEvaluationDate");
                            objGenderList.postEvaluationDate = xh.getChildText(rowRelationList,"PostEvaluationDate");
                            objGenderList.preRatingStartDate = xh.getChildText(rowRelationList,"PreRatingStartDate");
                            objGenderList.postRatingStartDate = xh.getChildText(rowRelationList,"PostRatingStartDate");
                            objGenderList.ratingStartDate = xh.getChildText(rowRelationList,"RatingStartDate");
                            objGenderList.ratingEndDate = xh.getChildText(rowRelationList,"RatingEndDate");
                            objGender.evaluationDueDates.add(objGenderList);
                        }
                    }


                    objGender.recordTypes = new ArrayList<>();
                    org.w3c.dom.NodeList nlNoteTitleList = doc.getElementsByTagName("DSPDARecordType");
                    int nCountNoteTitleList = nlNoteTitleList.getLength();
                    if (nCountNoteTitleList > 0) {

                        for (int i = 0; i < nCountNoteTitleList; i++) {
                           PageInfo objGenderList = new PageInfo();
                            org.w3c.dom.Element rowRelationList = (org.w3c.dom.Element) nlNoteTitleList.item(i);
                            objGenderList.noteTitleId = Integer.parseInt(xh.getChildText(rowRelationList, "NoteTitleID"));
                            objGenderList.noteTitle = xh.getChildText(rowRelationList,"NoteTitle");
                            objGender.recordTypes.add(objGenderList);
                        }
                    }
                    objGender.linkedDocumentNotes = new ArrayList<>();
                    org.w3c.dom.NodeList doc_nlDSPServiceCodeDropDownList = doc.getElementsByTagName("DSPDocumentNotesLinked");
                    int nCount_doc_nl_QuestionList = doc_nlDSPServiceCodeDropDownList.getLength();
                    if (nCount_doc_nl_QuestionList > 0) {

                        for (int i_doc_ModifiedQuestionList = 0; i_doc_ModifiedQuestionList < nCount_doc_nl_QuestionList; i_doc_ModifiedQuestionList++) {
                            Schedule4 objServiceCodeGroup = new Schedule4();
                            org.w3c.dom.Element doc_rowServiceCode_QuestionsList = (org.w3c.dom.Element) doc_nlDSPServiceCodeDropDownList
                                    .item(i_doc_ModifiedQuestionList);
                            // The tag here is documentNoteID with a lower-case first letter,
                            // unlike DocumentNoteID on the evaluation row. XML tag names are
                            // case-sensitive, so the spelling must match the reply exactly.
                            objServiceCodeGroup.documentNoteId = Integer
                                    .parseInt(xh.getChildText(doc_rowServiceCode_QuestionsList, "documentNoteID"));
                            objServiceCodeGroup.description = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "Description");
                            objServiceCodeGroup.documentDate = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "DocumentDate");
                            objServiceCodeGroup.documentNotesLinkedId = Integer
                                    .parseInt(xh.getChildText(doc_rowServiceCode_QuestionsList, "DocumentNotesLinkedID"));

                            objServiceCodeGroup.documentType = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "DocumentType");
                            objServiceCodeGroup.noteTitleId = Integer
                                    .parseInt(xh.getChildText(doc_rowServiceCode_QuestionsList, "NoteTitleID"));
                            objServiceCodeGroup.recordId = Integer
                                    .parseInt(xh.getChildText(doc_rowServiceCode_QuestionsList, "RecordID"));
                            objServiceCodeGroup.exceeds = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "Exceeds");
                            objServiceCodeGroup.meets = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "Meets");
                            objServiceCodeGroup.makingProgress = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "MakingProgress");
                            // The model field doesNotMeet is read from the tag DoesNotMeets.
                            objServiceCodeGroup.doesNotMeet = xh.getChildText(
                                    doc_rowServiceCode_QuestionsList, "DoesNotMeets");
                            objGender.linkedDocumentNotes.add(objServiceCodeGroup);
                        }
                    }
                }
            }
            // A ReturnMessage is looked at only when no evaluation row exists, so an error message
            // next to real data is not reported.
            if (totalCount == 0) {
                org.w3c.dom.NodeList nlReturnType = doc.getElementsByTagName("ReturnMessage");
                int nCountReturnType = nlReturnType.getLength();
                if (nCountReturnType > 0)
                {
                    org.w3c.dom.Element rowReturnType = (org.w3c.dom.Element) nlReturnType.item(0);
                    objGender = new ClientProfile();
                    // In this case the returned profile carries only errorMsg. Every other field
                    // keeps its default value and every list stays null.
                    objGender.errorMsg=xh.getChildText(rowReturnType, "ErrorMsg");
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(strMethodName, e));
        }
        return objGender;
    }


    /**
     * Returns null when the reply has no ReturnMessage element. Otherwise it reads the status and
     * error text from the first ReturnMessage only.
     */
    public Profile5 getReturnMessage(String strMethodName,
                                           LinkedHashMap<String, String> soapParameters) throws Exception {
        Profile5 objReturn = null;
        String stream = client.callSoapForPrimitive(strMethodName, soapParameters);
        try {
            XmlParser xh = new XmlParser();
            Document doc = xh.parseDocument(stream);
            org.w3c.dom.NodeList nlReturnType = doc.getElementsByTagName("ReturnMessage");
            int nCountReturnType = nlReturnType.getLength();
            if (nCountReturnType > 0)
            {
                org.w3c.dom.Element rowReturnType = (org.w3c.dom.Element) nlReturnType.item(0);
                objReturn = new Profile5();
                objReturn.returnStatus=xh.getChildText(rowReturnType,"ReturnStatus");
                objReturn.errorMsg=xh.getChildText(rowReturnType,"ErrorMsg");
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(strMethodName,e));
        }
        return objReturn;
    }

    /**
     * Builds a flat list for display. Each facility adds one header entry, with the header flag
     * true, followed by one entry for each of its DocumentDetail children, with the flag false.
     */
    public ArrayList<DashboardFaciltyDocData> getFacilityDocuments(String strMethodName,
                                             LinkedHashMap<String, String> soapParameters) throws Exception {
        DashboardFaciltyDocData objDocuments;
        ArrayList<DashboardFaciltyDocData> arr_listDocuments = null;
        String stream = client.callSoapForPrimitive(strMethodName, soapParameters);
        try {
            XmlParser xh = new XmlParser();
            Document doc = xh.parseDocument(stream);
            // The list is created before any rows are read, so a reply with no Facility and no
            // ReturnMessage returns an empty list rather than null.
            arr_listDocuments = new ArrayList<>();
            org.w3c.dom.NodeList nl_Facility = doc.getElementsByTagName("Facility");
            int nCount_Facility = nl_Facility.getLength();
            if (nCount_Facility > 0) {
                for (int cnt = 0; cnt < nCount_Facility; cnt++) {
                    org.w3c.dom.Element rowFacility = (org.w3c.dom.Element)  nl_Facility.item(cnt);
                    org.w3c.dom.NodeList nl_ImageFileInformation = rowFacility.getElementsByTagName("DocumentDetail");
                    objDocuments=new DashboardFaciltyDocData();
                    objDocuments.setSiteID(Integer.parseInt(xh.getChildText(rowFacility, "SiteID")));
                    objDocuments.setSiteName(xh.getChildText(rowFacility, "SiteName"));
                    // A header entry sets only SiteID, SiteName and the header flag. Document
                    // fields such as FileName stay unset on it.
                    objDocuments.setHeader(true);
                    // The header is added before its documents, so in the resulting list each
                    // facility's documents directly follow its header.
                    arr_listDocuments.add(objDocuments);
                    int nCount_Employer = nl_ImageFileInformation.getLength();
                    if (nCount_Employer > 0) {
                        for (int cnt_in = 0; cnt_in < nCount_Employer; cnt_in++) {
                            objDocuments=new DashboardFaciltyDocData();
                            org.w3c.dom.Element rowImageFileInformation = (org.w3c.dom.Element) nl_ImageFileInformation.item(cnt_in);
                            objDocuments.setDocumentNoteID(Integer.parseInt(xh.getChildText(rowImageFileInformation, "DocumentNoteID")));
                            objDocuments.setFileName(xh.getChildText(rowImageFileInformation, "FileName"));
                            // A document's SiteID is taken from its own element, not copied from
                            // the enclosing facility.
                            objDocuments.setSiteID(Integer.parseInt(xh.getChildText(rowImageFileInformation, "SiteID")));
                            objDocuments.setReviewFlag(Integer.parseInt(xh.getChildText(rowImageFileInformation, "ReviewFlag")));
                            objDocuments.setStartDate(xh.getChildText(rowImageFileInformation, "StartDate"));
                            objDocuments.setHeader(false);
                            arr_listDocuments.add(objDocuments);
                        }
                    }
                }
            } else {
                org.w3c.dom.NodeList nReturnMessage = doc.getElementsByTagName("ReturnMessage");
                int nCount_ReturnMessage = nReturnMessage.getLength();
                if (nCount_ReturnMessage > 0) {
                    org.w3c.dom.Element rowReturnMessage = (org.w3c.dom.Element) nReturnMessage.item(0);
                    // This exception is caught just below and wrapped again, so the caller sees
                    // the server's ErrorMsg inside the buildErrorMessage text, not on its own.
                    throw new Exception(xh.getChildText(rowReturnMessage, "ErrorMsg"));
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(strMethodName,e));
        }
        return arr_listDocuments;
    }

    /**
     * Returns one Group2 for each EMPTimeCaptureService element, and an empty list when there are
     * none. A service with no durations still appears, with an empty durations list.
     */
    public ArrayList<Group2> getTimeCaptureServices(String strMethodName,
                                                    LinkedHashMap<String, String> soapParameters) throws Exception {
        String stream = client.callSoapForPrimitive(strMethodName, soapParameters);
        ArrayList<Group2> arrlist_ClientSignStatus = new ArrayList<>();
        try {

            XmlParser xh = new XmlParser();
            Document doc = xh.parseDocument(stream);
            org.w3c.dom.NodeList nl_EMPTimeCaptureService = doc.getElementsByTagName("EMPTimeCaptureService");
            int nCountEMPTimeCaptureService = nl_EMPTimeCaptureService.getLength();
            for(int indexEMPTimeCaptureService=0; indexEMPTimeCaptureService<nCountEMPTimeCaptureService;indexEMPTimeCaptureService++) {
                Group2 objGroup = new Group2();
                // The durations list is created before it is filled, so it is never null even when
                // a service has no EmpServiceDuration children.
                objGroup.durations=new ArrayList<>();
                org.w3c.dom.Element rowEMPTimeCaptureService = (org.w3c.dom.Element) nl_EMPTimeCaptureService.item(indexEMPTimeCaptureService);
                objGroup.serviceDate=xh.getChildText(rowEMPTimeCaptureService,"ServiceDate");
                org.w3c.dom.NodeList nl_EmpServiceDuration = rowEMPTimeCaptureService.getElementsByTagName("EmpServiceDuration");
                int nCountEmpServiceDurationList = nl_EmpServiceDuration.getLength();
                if (nCountEmpServiceDurationList > 0) {
                    for (int i_EmpServiceDuration = 0; i_EmpServiceDuration < nCountEmpServiceDurationList; i_EmpServiceDuration++) {
                        EmployeeServiceDuration list_itemEmpServiceDuration = new EmployeeServiceDuration();
                        org.w3c.dom.Element rowEmpServiceDuration = (org.w3c.dom.Element)nl_EmpServiceDuration.item(i_EmpServiceDuration);
                        list_itemEmpServiceDuration.id = Integer.parseInt(xh.getChildText(rowEmpServiceDuration, "ID"));
                        // The tag is spelled IndividualServerd in the reply and must be matched
                        // exactly.
                        list_itemEmpServiceDuration.individualServed=Integer.parseInt(xh.getChildText(rowEmpServiceDuration, "IndividualServerd"));
                        list_itemEmpServiceDuration.therapyId = Integer.parseInt(xh.getChildText(rowEmpServiceDuration, "TherapyID"));
                        list_itemEmpServiceDuration.employeeDuration = xh.getChildText(rowEmpServiceDuration, "EmployeeDuration");
                        list_itemEmpServiceDuration.serviceDuration = xh.getChildText(rowEmpServiceDuration, "ServiceDuration");
                        list_itemEmpServiceDuration.therapyType = xh.getChildText(rowEmpServiceDuration, "TherapyType");
                        objGroup.durations.add(list_itemEmpServiceDuration);
                    }}
                arrlist_ClientSignStatus.add(objGroup);}
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(strMethodName,e));
        }
        return arrlist_ClientSignStatus;
    }

    /**
     * Returns an empty list when there are no log rows. Server error messages are not checked
     * here.
     */
    public  ArrayList<ListQuery>  getTelehealthCallLogs(String strMethodName,
                                           LinkedHashMap<String, String> soapParameters) throws Exception {
        String stream;
        ArrayList<ListQuery> arrLstLogDetails = new ArrayList<>();
        try {
            // Unlike most methods in this class, the SOAP call here is inside the try, so a
            // transport failure is also wrapped with the method name.
            stream = client.callSoapForPrimitive(strMethodName, soapParameters);
            XmlParser xh = new XmlParser();
            Document doc = xh.parseDocument(stream);
            org.w3c.dom.NodeList nlLogDetails = doc.getElementsByTagName("TelehealthSystemCallLog");
            // The Isrespite element is looked up once for the whole document. Its first occurrence
            // supplies the same respite value to every log entry.
            org.w3c.dom.NodeList nlIsRespite = doc.getElementsByTagName("Isrespite");
            int iCount = nlLogDetails.getLength();
            if (iCount > 0) {
                for (int j = 0; j < iCount; j++) {
                    ListQuery objLogDetails = new ListQuery();
                    org.w3c.dom.Element rowLogDetails = (org.w3c.dom.Element) nlLogDetails.item(j);
                    objLogDetails.setCallLogId(Integer.parseInt(xh.getChildText(rowLogDetails, "TeleHealthCallLogID")));
                    objLogDetails.setLogCategory(xh.getChildText(rowLogDetails, "LogCategory"));
                    objLogDetails.setLogDateTime(xh.getChildText(rowLogDetails, "LogDateTime"));
                    objLogDetails.setLogDetail(xh.getChildText(rowLogDetails, "LogDetail"));
                    objLogDetails.setLogSource(xh.getChildText(rowLogDetails, "LogSource"));
                    // The respite value is set only when an Isrespite element exists and its
                    // IsRespite child is neither null nor empty. Otherwise the entry keeps the
                    // model's default respite value.
                    if(nlIsRespite.getLength()>0)
                    {
                        org.w3c.dom.Element rowRespite = (org.w3c.dom.Element) nlIsRespite.item(0);
                        if ((xh.getChildText(rowRespite, "IsRespite") !=null) && (!xh.getChildText(rowRespite, "IsRespite").equalsIgnoreCase("")))
                            objLogDetails.setRespite(Integer.parseInt(xh.getChildText(rowRespite, "IsRespite")));
                    }
                    arrLstLogDetails.add(objLogDetails);
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(strMethodName,e));

        }
        return arrLstLogDetails;
    }

}
