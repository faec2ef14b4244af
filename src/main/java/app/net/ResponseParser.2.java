package app.net;

import com.talbeno.android.Model.AttendanceReview;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.DashboardDspWrittenData;
import com.talbeno.android.Model.FacilityDocuments;
import com.talbeno.android.Model.RejectionModel;
import com.talbeno.android.Model.StaffDocuments;
import app.model.ItemParcel;
import app.model.LineItem;
import app.model.Order;
import app.model.Schedule;
import app.model.ScheduleEntry;
import app.model.Progress;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.ServiceBundle2;
import app.model.Option2;
import app.model.PageInfo;
import app.model.Schedule4;
import app.model.Profile5;
import app.model.Record2;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls the SOAP web methods and converts their XML responses into the app's data classes.
 * Every parse failure is rethrown with the web method's name attached (see buildErrorMessage).
 */
public class ResponseParser {


	private SoapClient client = null;




	public CommonReturnMessage parseReturnMessage(String strMethodName, LinkedHashMap<String, String> mapInputs) throws Exception {
        // The SOAP call is outside the try, so transport errors reach the caller unwrapped; only
        // parse errors get the method name attached.
        String response = client.callSoapForPrimitive(strMethodName, mapInputs);
        try {
			CommonReturnMessage commonReturnMessage = null;
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);

			// Without a ReturnMessage element the method returns null.
			NodeList nodeList_ReturnMessage = doc.getElementsByTagName("ReturnMessage");
			int ndReturnMessage = nodeList_ReturnMessage.getLength();
			// Only the first ReturnMessage is read; any further ones are ignored.
			if (ndReturnMessage > 0) {

				commonReturnMessage = new CommonReturnMessage();
				Element elmntReturnMessage = (Element) nodeList_ReturnMessage.item(0);
				commonReturnMessage.setReturnStatus(xmlParser.getChildText(elmntReturnMessage, "ReturnStatus"));
				// RecordID is required; blank or non-numeric text fails Integer.parseInt and is
				// rethrown with the method name.
				commonReturnMessage.setRecordID(Integer.parseInt(xmlParser.getChildText(elmntReturnMessage, "RecordID")));

			}

			return  commonReturnMessage;

            } catch (Exception e) {
        	throw new Exception(buildErrorMessage(strMethodName, e));
        }
    }









	public Profile5 parseReturnStatus(String strMethodName, LinkedHashMap<String, String> mapInputs) throws Exception
	{

		Profile5 returnMsg = new Profile5();


		String response;
		try
		{
			response = client.callSoapForPrimitive(strMethodName, mapInputs);
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);
			NodeList nodeList_ReturnMessage = doc.getElementsByTagName("ReturnMessage");
			// No length check: if the response has no ReturnMessage, item(0) is null and the next
			// getChildText call receives that null.
			Element elmntReturnMessage = (Element) nodeList_ReturnMessage.item(0);
			xmlParser.getChildText(elmntReturnMessage, "ReturnStatus");
			returnMsg.errorMessage = xmlParser.getChildText(elmntReturnMessage, "ErrorMsg");
			returnMsg.returnStatus = xmlParser.getChildText(elmntReturnMessage, "ReturnStatus");
			// A blank ErrorNo becomes 0, so only non-empty, non-numeric text makes
			// Integer.parseInt fail here.
			if(!xmlParser.getChildText(elmntReturnMessage, "ErrorNo").equals(""))
			{
				returnMsg.errorNumber = Integer.parseInt(xmlParser.getChildText(elmntReturnMessage, "ErrorNo"));
			}
			else
			{
				returnMsg.errorNumber = 0;
			}
		}
		catch (Exception e)
		{
			throw new Exception(buildErrorMessage(strMethodName, e));
		}
		return returnMsg;
	}




    public ClientProfile parseEvaluationDetails(String strMethodName, LinkedHashMap<String, String> mapInputs) throws Exception
        {
            ClientProfile evaluationDetail = null;
            // Called before the try, so a failed call propagates as thrown, without
            // buildErrorMessage.
            String response = client.callSoapForPrimitive(strMethodName, mapInputs);
            Document doc = null;
            XmlParser xmlParser;
            try
            {

                xmlParser = new XmlParser();
                doc = xmlParser.parseDocument(response);
                //Extract evaluation information
                NodeList ndAssessment = doc.getElementsByTagName("DSPEvaluationDetails");
                int ndAssessmentCount = ndAssessment.getLength();
                if (ndAssessmentCount > 0)
                {
                    evaluationDetail = new ClientProfile();
                    Element elmntAssessment = (Element) ndAssessment.item(0);
                    // Every Integer.parseInt below needs a numeric child; one blank or non-numeric
                    // field aborts the whole evaluation, not just that field.
                    evaluationDetail.evaluationId = Integer.parseInt(xmlParser.getChildText(elmntAssessment, "EvaluationID"));
                    evaluationDetail.evaluationDate = (xmlParser.getChildText(elmntAssessment, "EvaluationDate"));
                    evaluationDetail.appointedOnCurrentPosition = (xmlParser.getChildText(elmntAssessment, "AppointedOnCurrentPosition"));
                    evaluationDetail.hireDate = (xmlParser.getChildText(elmntAssessment, "HireDate"));
                    evaluationDetail.ratingStartDate = (xmlParser.getChildText(elmntAssessment, "RatingStartDate"));
                    evaluationDetail.ratingEndDate = (xmlParser.getChildText(elmntAssessment, "RatingEndDate"));
                    evaluationDetail.workType = (xmlParser.getChildText(elmntAssessment, "WorkType"));
                    evaluationDetail.location = (xmlParser.getChildText(elmntAssessment, "Location"));
                    evaluationDetail.strength = (xmlParser.getChildText(elmntAssessment, "Strength"));
                    evaluationDetail.improvement = (xmlParser.getChildText(elmntAssessment, "Improvement"));
                    evaluationDetail.notYetAddressed = (xmlParser.getChildText(elmntAssessment, "NotYetAddressed"));
                    evaluationDetail.developmentPlan = (xmlParser.getChildText(elmntAssessment, "DevelopmentPlan"));
                    evaluationDetail.employeeComments = (xmlParser.getChildText(elmntAssessment, "EmployeeComments"));
                    evaluationDetail.noteTitleId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "NoteTitleID")));
                    evaluationDetail.documentNoteId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "DocumentNoteID")));
                    evaluationDetail.supervisorSignedUserName = (xmlParser.getChildText(elmntAssessment, "SupervisorSignedUserName"));
                    evaluationDetail.employeeSignedUserName = (xmlParser.getChildText(elmntAssessment, "EmployeeSignedUserName"));
                    evaluationDetail.reviewedUser = (xmlParser.getChildText(elmntAssessment, "ReviewedUser"));
                    evaluationDetail.supervisorSignedDateTime = (xmlParser.getChildText(elmntAssessment, "SupervisorSignedDateTime"));
                    // The six "...Que" fields below are copied as raw text; only QueueStatus is
                    // parsed to an int, so a blank QueueStatus fails the whole call.
                    evaluationDetail.employeeSignedDateTime = (xmlParser.getChildText(elmntAssessment, "EmployeeSignedDateTime"));
                    evaluationDetail.reviewedDateTime = (xmlParser.getChildText(elmntAssessment, "ReviewedDateTime"));
                    evaluationDetail.setAcknowledgedBy(xmlParser.getChildText(elmntAssessment, "AcknowledgedBy"));
                    evaluationDetail.setAcknowledgedDatetime(xmlParser.getChildText(elmntAssessment, "AcknowledgedDatetime"));
                    evaluationDetail.supervisorSignedUserQue = xmlParser.getChildText(elmntAssessment, "SupervisorSignedUserQue");
                    evaluationDetail.employeeSignedUserQue = xmlParser.getChildText(elmntAssessment, "EmployeeSignedUserQue");
                    evaluationDetail.reviewedUserQue = xmlParser.getChildText(elmntAssessment, "ReviewedUserQue");
                    evaluationDetail.supervisorSignedDateQue = xmlParser.getChildText(elmntAssessment, "SupervisorSignedDateQue");
                    evaluationDetail.employeeSignedDateQue = xmlParser.getChildText(elmntAssessment, "EmployeeSignedDateQue");
                    evaluationDetail.reviewedDateQue = xmlParser.getChildText(elmntAssessment, "ReviewedDateQue");
                    evaluationDetail.queueStatus = Integer.parseInt(xmlParser.getChildText(elmntAssessment, "QueueStatus"));

                    evaluationDetail.relationId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "RelationID")));
                    evaluationDetail.relation = (xmlParser.getChildText(elmntAssessment, "Relation"));
                    evaluationDetail.supComments = (xmlParser.getChildText(elmntAssessment, "Sup_Comments"));
                    evaluationDetail.isSds = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "IsSDS")));
                    evaluationDetail.evaluationStageId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "EvaluationStageID")));
                    evaluationDetail.evaluationTypeDueId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "EvaluationTypeDueID")));
                    evaluationDetail.validationDate = (xmlParser.getChildText(elmntAssessment, "ValidationDate"));

                    evaluationDetail.isEditable = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "IsEditable")));
                    evaluationDetail.evaluationLinkId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "EvaluationLinkID")));
                    evaluationDetail.clientId = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "ClientID")));
                    evaluationDetail.clientName = (xmlParser.getChildText(elmntAssessment, "ClientName"));
                    evaluationDetail.firstName = (xmlParser.getChildText(elmntAssessment, "FirstName"));
                    evaluationDetail.lastName = (xmlParser.getChildText(elmntAssessment, "LastName"));
                    evaluationDetail.emailAddress = (xmlParser.getChildText(elmntAssessment, "EmailAddress"));
                    evaluationDetail.createdDate = (xmlParser.getChildText(elmntAssessment, "CreatedDate"));
                    evaluationDetail.url = (xmlParser.getChildText(elmntAssessment, "URL"));
                    evaluationDetail.evaluationStage = (xmlParser.getChildText(elmntAssessment, "EvaluationStage"));
                    evaluationDetail.jobTitle = (xmlParser.getChildText(elmntAssessment, "JobTitle"));
                    evaluationDetail.empCommentFlag = (Integer.parseInt(xmlParser.getChildText(elmntAssessment, "EmpCommentFlag")));
                    evaluationDetail.writtenSubmittedDateTime = (xmlParser.getChildText(elmntAssessment, "WrittenSubmittedDateTime"));
                    evaluationDetail.preparedBy = (xmlParser.getChildText(elmntAssessment, "PreparedBy"));
                    evaluationDetail.setCompletedByUserName(xmlParser.getChildText(elmntAssessment, "CompletedByUserName"));
                    evaluationDetail.setCompletedByDateTime(xmlParser.getChildText(elmntAssessment, "CompletedByDateTime"));
                    // The tag is spelled "AcknowldgeVisibility" and must match the server's
                    // spelling exactly.
                    evaluationDetail.setAcknowledgeVisibility(Integer.parseInt(xmlParser.getChildText(elmntAssessment, "AcknowldgeVisibility")));
//Extract Goal information
                    NodeList ndAnnualGoal = elmntAssessment.getElementsByTagName("Goal");
                    evaluationDetail.goals = new ArrayList<Schedule>();
                    int ndAnnualGoalCount = ndAnnualGoal.getLength();
                    if (ndAnnualGoalCount > 0)
                    {
                        for (int anAnnualGoalInt = 0; anAnnualGoalInt < ndAnnualGoalCount; anAnnualGoalInt++)
                        {
                            Schedule annualGoal = new Schedule();
                            Element elmntAnnualGoal = (Element) ndAnnualGoal.item(anAnnualGoalInt);
                            annualGoal.goalId = (Integer.parseInt(xmlParser.getChildText(elmntAnnualGoal, "GoalID")));
                            annualGoal.goalName = (xmlParser.getChildText(elmntAnnualGoal, "GoalName"));
                            annualGoal.goalScore = (xmlParser.getChildText(elmntAnnualGoal, "GoalScore"));
                            annualGoal.goalPercentage = (xmlParser.getChildText(elmntAnnualGoal, "GoalPercentage"));
                            annualGoal.evaluationGoalId = (Integer.parseInt(xmlParser.getChildText(elmntAnnualGoal, "EvaluationGoalID")));
                            annualGoal.goalComments = (xmlParser.getChildText(elmntAnnualGoal, "GoalComments"));

                            // Competency lists start empty per goal, so goals without competencies
                            // still carry a non-null list.
                            NodeList ndGoalStat = elmntAnnualGoal.getElementsByTagName("Competency");
                            int ndGoalStatCount = ndGoalStat.getLength();
                            annualGoal.competencies = new ArrayList<Order>();
                            //Extract competency information; only competencies with skills are kept
                            if (ndGoalStatCount > 0)
                            {
                                for (int aGoalStatInt = 0; aGoalStatInt < ndGoalStatCount; aGoalStatInt++)
                                {
                                    Element elmntGoalStat = (Element) ndGoalStat.item(aGoalStatInt);
                                    Order goalStatus = new Order();
                                    goalStatus.competencyId = (Integer.parseInt(xmlParser.getChildText(elmntGoalStat, "CompetencyID")));
                                    goalStatus.competencyName = (xmlParser.getChildText(elmntGoalStat, "CompetencyName"));
                                    goalStatus.comments = (xmlParser.getChildText(elmntGoalStat, "Comments"));
                                    // Each competency copies its parent goal's id and name, which
                                    // is why the goal fields are read first.
                                    goalStatus.goalId = (annualGoal.goalId);
                                    goalStatus.evaluationCompetencyId = (Integer.parseInt(xmlParser.getChildText(elmntGoalStat, "EvaluationCompetencyID")));
                                    goalStatus.competencyScore = (xmlParser.getChildText(elmntGoalStat, "CompetencyScore"));
                                    goalStatus.competencyPercentage = (xmlParser.getChildText(elmntGoalStat, "CompetencyPercentage"));
                                    goalStatus.goalName = (annualGoal.goalName);


                                    // The skills list is created only when Skill elements exist,
                                    // so a competency's skills field is set only for the
                                    // competencies that are kept.
                                    NodeList ndGoalSatusNote = elmntGoalStat.getElementsByTagName("Skill");
                                    int ndGoalSatusNoteCount = ndGoalSatusNote.getLength();

                                    if (ndGoalSatusNoteCount > 0)
                                    {
                                        goalStatus.skills = new ArrayList<ScheduleEntry>();
                                        for (int aGoalSatusNoteInt = 0; aGoalSatusNoteInt < ndGoalSatusNoteCount; aGoalSatusNoteInt++)
                                        {
                                            Element elmntGoalStatNode = (Element) ndGoalSatusNote.item(aGoalSatusNoteInt);
                                            ScheduleEntry scheduleEntry = new ScheduleEntry();
                                            scheduleEntry.skillId = (Integer.parseInt(xmlParser.getChildText(elmntGoalStatNode, "SkillID")));
                                            scheduleEntry.skillName = (xmlParser.getChildText(elmntGoalStatNode, "SkillName"));
                                            scheduleEntry.evaluationStatusScore = xmlParser.getChildText(elmntGoalStatNode, "EvaluationStatusScore");
                                            scheduleEntry.evaluationStatus = (Integer.parseInt(xmlParser.getChildText(elmntGoalStatNode, "EvaluationStatus")));
                                            scheduleEntry.evaluationStatusId = (Integer.parseInt(xmlParser.getChildText(elmntGoalStatNode, "EvaluationStatusID")));
                                            scheduleEntry.allowNotApplicable = (Integer.parseInt(xmlParser.getChildText(elmntGoalStatNode, "AllowNotApplicable")));

                                            scheduleEntry.iHave = (xmlParser.getChildText(elmntGoalStatNode, "IHave"));
                                            scheduleEntry.iPlanTo = (xmlParser.getChildText(elmntGoalStatNode, "IPlanTo"));
                                            goalStatus.skills.add(scheduleEntry);
                                        }
                                        // A competency is added only here, inside the skills
                                        // branch, so one with no Skill children is parsed and then
                                        // dropped; goals themselves are always kept.
                                        annualGoal.competencies.add(goalStatus);
                                    }
                                }
                            }
                            evaluationDetail.goals.add(annualGoal);
                        }
                    }

                    int ndDSPRelationCount = 0;
                    // Each list is created before its lookup, so the caller gets an empty list,
                    // never null, when the tag is absent.
                    evaluationDetail.relations = (new ArrayList<Option2>());
                    // These lookups run on the whole document, not on the evaluation element, so
                    // matching tags anywhere in the response are collected, including ones outside
                    // DSPEvaluationDetails.
                    NodeList ndDSPRelation = doc.getElementsByTagName("DSPRelation");
                    ndDSPRelationCount = ndDSPRelation.getLength();
                    if (ndDSPRelationCount > 0)
                    {
                        for (int aDSPRelationInt = 0; aDSPRelationInt < ndDSPRelationCount; aDSPRelationInt++)
                        {
                            Element elmntShift = (Element) ndDSPRelation.item(aDSPRelationInt);
                            Option2 option = new Option2();
                            option.id = (Integer.parseInt(xmlParser.getChildText(elmntShift, "RelationID")));
                            option.name = (xmlParser.getChildText(elmntShift, "Relation"));
                            evaluationDetail.relations.add(option);
                        }
                    }

                    int ndDSPPersonSupportedCount = 0;
                    evaluationDetail.personsSupported = (new ArrayList<>());
                    NodeList ndDSPPersonSupported = doc.getElementsByTagName("DSPPersonSupported");
                    ndDSPPersonSupportedCount = ndDSPPersonSupported.getLength();
                    if (ndDSPPersonSupportedCount > 0)
                    {
                        for (int aDSPPersonSupportedInt = 0; aDSPPersonSupportedInt < ndDSPPersonSupportedCount; aDSPPersonSupportedInt++)
                        {
                            Element elmntShift = (Element) ndDSPPersonSupported.item(aDSPPersonSupportedInt);
                            Option2 option = new Option2();
                            option.id = (Integer.parseInt(xmlParser.getChildText(elmntShift, "ClientID")));
                            option.name = (xmlParser.getChildText(elmntShift, "ClientName"));
                            evaluationDetail.personsSupported.add(option);
                        }
                    }

                    int ndDSPAdditionalSkillCount = 0;
                    evaluationDetail.additionalSkills = (new ArrayList<>());
                    NodeList ndDSPAdditionalSkill = doc.getElementsByTagName("AdditionalSkill");
                    ndDSPAdditionalSkillCount = ndDSPAdditionalSkill.getLength();
                    if (ndDSPAdditionalSkillCount > 0)
                    {
                        for (int aDSPAdditionalSkillInt = 0; aDSPAdditionalSkillInt < ndDSPAdditionalSkillCount; aDSPAdditionalSkillInt++)
                        {
                            Element elmntShift = (Element) ndDSPAdditionalSkill.item(aDSPAdditionalSkillInt);
                            ItemParcel option = new ItemParcel();
                            option.id = (Integer.parseInt(xmlParser.getChildText(elmntShift, "EvaluationAdditionalSkillID")));
                            option.name = (xmlParser.getChildText(elmntShift, "EvaluationAdditionalSkill"));
                            evaluationDetail.additionalSkills.add(option);
                        }
                    }

                    int ndDSPEvaluationLegendCount =0;
                    evaluationDetail.evaluationStatusTypes = (new ArrayList<>());
                    NodeList ndDSPEvaluationLegend = doc.getElementsByTagName("EvaluationStatusType");
                    ndDSPEvaluationLegendCount = ndDSPEvaluationLegend.getLength();
                    if (ndDSPEvaluationLegendCount > 0)
                    {
                        for (int aDSPEvaluationLegendInt = 0; aDSPEvaluationLegendInt < ndDSPEvaluationLegendCount; aDSPEvaluationLegendInt++)
                        {
                            Element elmntShift = (Element) ndDSPEvaluationLegend.item(aDSPEvaluationLegendInt);
                            LineItem lineItem = new LineItem();

                            lineItem.statusTypeId = (Integer.parseInt(xmlParser.getChildText(elmntShift, "EvaluationStatusTypeID")));
                            lineItem.statusData = (xmlParser.getChildText(elmntShift, "EvaluationStatusData"));
                            // A blank score becomes 0.0f rather than failing Float.parseFloat; any
                            // other non-numeric text still fails the whole call.
                            lineItem.score = xmlParser.getChildText(elmntShift, "EvaluationScore").equals("") ? 0.0f : Float.parseFloat(xmlParser.getChildText(elmntShift, "EvaluationScore"));

                            evaluationDetail.evaluationStatusTypes.add(lineItem);
                        }
                    }

                    evaluationDetail.evaluationStages = (new ArrayList<>());
                    NodeList ndDSPEvaluationStage = doc.getElementsByTagName("DSPEvaluationStage");
                    int ndDSPEvaluationStageCount = ndDSPEvaluationStage.getLength();
                    if (ndDSPEvaluationStageCount > 0)
                    {
                        for (int aDSPEvaluationStageInt = 0; aDSPEvaluationStageInt < ndDSPEvaluationStageCount; aDSPEvaluationStageInt++)
                        {
                            Element elmntDSPEvaluationStage = (Element) ndDSPEvaluationStage.item(aDSPEvaluationStageInt);
                            Option2 options = new Option2();
                            options.id = (Integer.parseInt(xmlParser.getChildText(elmntDSPEvaluationStage, "EvaluationStageID")));
                            options.name = (xmlParser.getChildText(elmntDSPEvaluationStage, "EvaluationStage"));
                            evaluationDetail.evaluationStages.add(options);
                        }
                    }

                    evaluationDetail.evaluationDueDates = (new ArrayList<>());
                    NodeList ndEvaluationDueDate = doc.getElementsByTagName("EvaluationDueDate");
                    int ndEvaluationDueDateCount = ndEvaluationDueDate.getLength();
                    if (ndEvaluationDueDateCount > 0)
                    {
                        for (int aEvaluationDueDateInt = 0; aEvaluationDueDateInt < ndEvaluationDueDateCount; aEvaluationDueDateInt++)
                        {
                            Element elmntDSPEvaluationStage = (Element) ndEvaluationDueDate.item(aEvaluationDueDateInt);
                            EvaluationDueDate evaluationDueDate = new EvaluationDueDate();
                            evaluationDueDate.evaluationTypeDueId = (Integer.parseInt(xmlParser.getChildText(elmntDSPEvaluationStage, "EvaluationTypeDueID")));
                            evaluationDueDate.dueDate = xmlParser.getChildText(elmntDSPEvaluationStage, "DueDate");
                            evaluationDueDate.preEvaluationDate = xmlParser.getChildText(elmntDSPEvaluationStage, "PreEvaluationDate");
                            evaluationDueDate.postEvaluationDate = xmlParser.getChildText(elmntDSPEvaluationStage, "PostEvaluationDate");
                            evaluationDueDate.preRatingStartDate = xmlParser.getChildText(elmntDSPEvaluationStage, "PreRatingStartDate");
                            evaluationDueDate.postRatingStartDate = xmlParser.getChildText(elmntDSPEvaluationStage, "PostRatingStartDate");

                            evaluationDueDate.ratingStartDate = (xmlParser.getChildText(elmntDSPEvaluationStage, "RatingStartDate"));
                            evaluationDueDate.ratingEndDate = (xmlParser.getChildText(elmntDSPEvaluationStage, "RatingEndDate"));
                            evaluationDetail.evaluationDueDates.add(evaluationDueDate);
                        }
                    }

                    evaluationDetail.recordTypes = (new ArrayList<>());
                    int ndDSPDARecordTypeCount;
                    NodeList ndDSPDARecordType = doc.getElementsByTagName("DSPDARecordType");
                    ndDSPDARecordTypeCount = ndDSPDARecordType.getLength();
                    if (ndDSPDARecordTypeCount > 0)
                    {
                        for (int aDSPDARecordTypeInt = 0; aDSPDARecordTypeInt < ndDSPDARecordTypeCount; aDSPDARecordTypeInt++)
                        {
                            Element elmntDSPDARecordType = (Element) ndDSPDARecordType.item(aDSPDARecordTypeInt);
                            PageInfo pageInfo = new PageInfo();
                            pageInfo.noteTitleId = (Integer.parseInt(xmlParser.getChildText(elmntDSPDARecordType, "NoteTitleID")));
                            pageInfo.noteTitle = (xmlParser.getChildText(elmntDSPDARecordType, "NoteTitle"));
                            evaluationDetail.recordTypes.add(pageInfo);
                        }
                    }

                    evaluationDetail.linkedDocumentNotes = (new ArrayList<>());
                    NodeList ndDSPDocumentNotesLinked = doc.getElementsByTagName("DSPDocumentNotesLinked");
                    int ndDSPDocumentNotesLinkedCount = ndDSPDocumentNotesLinked.getLength();
                    if (ndDSPDocumentNotesLinkedCount > 0)
                    {
                        for (int aDSPDocumentNotesLinkedInt = 0; aDSPDocumentNotesLinkedInt < ndDSPDocumentNotesLinkedCount; aDSPDocumentNotesLinkedInt++)
                        {
                            Element elmntDSPDocumentNotesLinked = (Element) ndDSPDocumentNotesLinked.item(aDSPDocumentNotesLinkedInt);
                            Schedule4 schedule4 = new Schedule4();
                            // The tag is "documentNoteID" with a lowercase d; XML tag names are
                            // case-sensitive, so "DocumentNoteID" would not match.
                            schedule4.documentNoteId = (Integer.parseInt(xmlParser.getChildText(elmntDSPDocumentNotesLinked, "documentNoteID")));
                            schedule4.description = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "Description"));
                            schedule4.documentDate = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "DocumentDate"));
                            schedule4.documentNotesLinkedId = (Integer.parseInt(xmlParser.getChildText(elmntDSPDocumentNotesLinked, "DocumentNotesLinkedID")));
                            schedule4.documentType = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "DocumentType"));
                            schedule4.noteTitleId = (Integer.parseInt(xmlParser.getChildText(elmntDSPDocumentNotesLinked, "NoteTitleID")));
                            schedule4.recordId = (Integer.parseInt(xmlParser.getChildText(elmntDSPDocumentNotesLinked, "RecordID")));
                            schedule4.exceeds = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "Exceeds"));
                            schedule4.meets = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "Meets"));
                            schedule4.makingProgress = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "MakingProgress"));
                            schedule4.doesNotMeets = (xmlParser.getChildText(elmntDSPDocumentNotesLinked, "DoesNotMeets"));
                            evaluationDetail.linkedDocumentNotes.add(schedule4);
                        }
                    }


                }
            }
            catch (Exception e)
            {
                // Any parse error, including NumberFormatException from a blank numeric field, is
                // rewrapped with the method name and the partly built object is discarded.
                throw new Exception(buildErrorMessage(strMethodName, e));
            }

//No evaluation returned: throw the server's error message, if any

            if (evaluationDetail == null)
            {
                try {
                    NodeList nodeList_ReturnMessage = doc.getElementsByTagName("ReturnMessage");
                    int ndReturnMessage = nodeList_ReturnMessage.getLength();
                    if (ndReturnMessage > 0) {
                        Element elmntReturnMessage = (Element) nodeList_ReturnMessage.item(0);

                        // This exception is caught just below and wrapped again, so the caller
                        // sees the method name plus the server's ErrorMsg.
                        throw new Exception(xmlParser.getChildText(elmntReturnMessage, "ErrorMsg"));

                    }
                } catch (Exception e)
                {
                    throw new Exception(buildErrorMessage(strMethodName, e));
                }
            }

            return evaluationDetail;
        }



    //Dashboard - Summary Returns Dashboard Summary Info
    public ServiceBundle2 parseDashboardSummary(String strMethodName, LinkedHashMap<String, String> mapInputs) throws Exception
    {
        // Returned even when sections are absent; each list setter below then receives null, not
        // an empty list.
        ServiceBundle2 serviceBundle2 = new ServiceBundle2();
        String response = "";

        // Outside the try, so call failures are not wrapped with the method name.
        response = client.callSoapForPrimitive(strMethodName, mapInputs);

        try {

            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(response);

            // step : MonthlySummarydue

            NodeList ndMonthlySummarydue = doc.getElementsByTagName("MonthlySummarydue");
            int ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<Progress> progressList = null;
            if (ndMonthlySummarydueCount > 0) {
                Element elmntMonthlySummarydue = null;
                progressList = new ArrayList<Progress>();
                // Only this loop catches NumberFormatException per entry: a bad TherapyID skips
                // that entry and parsing continues. In every other section one bad number aborts
                // the whole call.
                for (int therapyIntCount = 0; therapyIntCount < ndMonthlySummarydueCount; therapyIntCount++) {
                    try {
                        Progress progress = new Progress();
                        elmntMonthlySummarydue = (Element) ndMonthlySummarydue.item(therapyIntCount);
                        progress.setTherapyId(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "TherapyID")));
                        progress.setTherapyType(xmlParser.getChildText(elmntMonthlySummarydue, "TherapyType"));
                        // DueCount and SummaryRequired are optional: null or blank leaves the
                        // Progress default untouched.
                        if (xmlParser.getChildText(elmntMonthlySummarydue, "DueCount") != null && !(xmlParser.getChildText(elmntMonthlySummarydue, "DueCount").equalsIgnoreCase(""))) {
                            progress.setDueCount(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "DueCount")));
                        }
                        if (xmlParser.getChildText(elmntMonthlySummarydue, "SummaryRequired") != null && !(xmlParser.getChildText(elmntMonthlySummarydue, "SummaryRequired").equalsIgnoreCase(""))) {
                            progress.setSummaryRequired(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "SummaryRequired")));
                        }
                        progressList.add(progress);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            //step : Reviewplans
            ndMonthlySummarydue = doc.getElementsByTagName("Reviewplans");
            ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<Record2> RecordList = null;
            if(ndMonthlySummarydueCount > 0) {
                RecordList = new ArrayList<Record2>();
                for(int therapyIntCount=0;therapyIntCount<ndMonthlySummarydueCount;therapyIntCount++){
                    Record2 planNote = new Record2();
                    Element elmntMonthlySummarydue = (Element)ndMonthlySummarydue.item(therapyIntCount);
                    // ReviewCount is required here and fails the call if blank, unlike the guarded
                    // ReviewCount in StaffReviewCount.
                    planNote.setReviewCount(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewCount")));
                    planNote.setReviewPlan(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewPlan"));
                    planNote.setPlanType(xmlParser.getChildText(elmntMonthlySummarydue, "PlanType"));
                    RecordList.add(planNote);
                }
            }

            //step : StaffReviewCount

            ndMonthlySummarydue = doc.getElementsByTagName("StaffReviewCount");
            ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<AttendanceReview> attendanceReviewList = null;
            if(ndMonthlySummarydueCount > 0) {
                attendanceReviewList = new ArrayList<AttendanceReview>();
                for(int therapyIntCount=0;therapyIntCount<ndMonthlySummarydueCount;therapyIntCount++){
                    AttendanceReview attendanceReview = new AttendanceReview();
                    Element elmntMonthlySummarydue = (Element)ndMonthlySummarydue.item(therapyIntCount);
                    // TherapyID and ReviewCount are optional here; blank values leave the defaults
                    // in place.
                    if(xmlParser.getChildText(elmntMonthlySummarydue, "TherapyID") != null && !(xmlParser.getChildText(elmntMonthlySummarydue, "TherapyID").equalsIgnoreCase(""))){
                        attendanceReview.setTherapyId(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "TherapyID")));
                    }
                    attendanceReview.setTherapyType(xmlParser.getChildText(elmntMonthlySummarydue, "TherapyType"));
                    if(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewCount") != null && !(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewCount").equalsIgnoreCase(""))){
                        attendanceReview.setReviewCount(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewCount")));
                    }
                    attendanceReviewList.add(attendanceReview);
                }
            }

            //step : RejectedCount

            ndMonthlySummarydue = doc.getElementsByTagName("RejectedCount");
            ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<RejectionModel> dashboardRejectedCount = null;
            if(ndMonthlySummarydueCount > 0) {
                dashboardRejectedCount = new ArrayList<RejectionModel>();
                for(int therapyIntCount=0;therapyIntCount<ndMonthlySummarydueCount;therapyIntCount++){
                    RejectionModel rejectedCount = new RejectionModel();
                    Element elmntMonthlySummarydue = (Element)ndMonthlySummarydue.item(therapyIntCount);
                    rejectedCount.setPlanType(xmlParser.getChildText(elmntMonthlySummarydue, "PlanType"));
                    rejectedCount.setInternalName(xmlParser.getChildText(elmntMonthlySummarydue, "InternalName"));
                    // The tag is RejectCount, while the setter name says RejectedCount.
                    if(xmlParser.getChildText(elmntMonthlySummarydue, "RejectCount") != null && !(xmlParser.getChildText(elmntMonthlySummarydue, "RejectCount").equalsIgnoreCase(""))){
                        rejectedCount.setRejectedCount(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "RejectCount")));
                    }
                    dashboardRejectedCount.add(rejectedCount);
                }
            }

            //step : FacilityDocuments

            ndMonthlySummarydue = doc.getElementsByTagName("FacilityDocuments");
            ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<FacilityDocuments> dashboardFacilityDocumentsList = null;
            if(ndMonthlySummarydueCount > 0) {
                dashboardFacilityDocumentsList = new ArrayList<FacilityDocuments>();
                for(int therapyIntCount=0;therapyIntCount<ndMonthlySummarydueCount;therapyIntCount++){
                    Element elmntMonthlySummarydue = (Element)ndMonthlySummarydue.item(therapyIntCount);
                    FacilityDocuments facilityDocuments = new FacilityDocuments();
                    facilityDocuments.setPlanType(xmlParser.getChildText(elmntMonthlySummarydue, "PlanType"));
                    facilityDocuments.setReviewPlan(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewPlan"));
                    // NoteTitleID and ReviewCount are required; a blank value in any
                    // FacilityDocuments entry fails the whole dashboard.
                    facilityDocuments.setNoteTitleID(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "NoteTitleID")));
                    facilityDocuments.setReviewCount(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewCount")));
                    dashboardFacilityDocumentsList.add(facilityDocuments);

                }
            }

            //step : StaffDocuments
            ndMonthlySummarydue = doc.getElementsByTagName("StaffDocuments");
            ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<StaffDocuments> dashboardStaffDocumentsList = null;
            if(ndMonthlySummarydueCount > 0)
            {
                dashboardStaffDocumentsList = new ArrayList<StaffDocuments>();
                for(int therapyIntCount=0;therapyIntCount<ndMonthlySummarydueCount;therapyIntCount++)
                {
                    Element elmntMonthlySummarydue = (Element)ndMonthlySummarydue.item(therapyIntCount);
                    StaffDocuments staffDocumentsList = new StaffDocuments();
                    staffDocumentsList.setInternalName(xmlParser.getChildText(elmntMonthlySummarydue, "InternalName"));
                    // All four numeric fields are required; any blank value fails the whole
                    // dashboard.
                    staffDocumentsList.setNoteTitleID(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "NoteTitleID")));
                    staffDocumentsList.setNoteTitle(xmlParser.getChildText(elmntMonthlySummarydue, "NoteTitle"));
                    staffDocumentsList.setDocumentNoteID(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "DocumentNoteID")));
                    staffDocumentsList.setTemplateFileName(xmlParser.getChildText(elmntMonthlySummarydue, "TemplateFileName"));
                    staffDocumentsList.setAcknowledged(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "Acknowledged")));
                    staffDocumentsList.setReviewCount(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "ReviewCount")));
                    dashboardStaffDocumentsList.add(staffDocumentsList);
                }
            }

            //step : DSPWrittenCount
            ndMonthlySummarydue = doc.getElementsByTagName("DSPWrittenCount");
            ndMonthlySummarydueCount = ndMonthlySummarydue.getLength();
            ArrayList<DashboardDspWrittenData> dashboardDspWrittenDataList = null;
            if(ndMonthlySummarydueCount > 0) {
                dashboardDspWrittenDataList = new ArrayList<DashboardDspWrittenData>();
                for(int therapyIntCount=0;therapyIntCount<ndMonthlySummarydueCount;therapyIntCount++){
                    Element elmntMonthlySummarydue = (Element)ndMonthlySummarydue.item(therapyIntCount);
                    DashboardDspWrittenData dspWrittenData = new DashboardDspWrittenData();
                    dspWrittenData.setInternalName(xmlParser.getChildText(elmntMonthlySummarydue, "InternalName"));
                    dspWrittenData.setEvaluationType(xmlParser.getChildText(elmntMonthlySummarydue, "EvaluationType"));
                    // WrittenSubmitted is required numeric text.
                    dspWrittenData.setWrittenSubmitted(Integer.parseInt(xmlParser.getChildText(elmntMonthlySummarydue, "WrittenSubmitted")));
                    dashboardDspWrittenDataList.add(dspWrittenData);
                }
            }


            // The sections are assigned only after all of them parse, so a failure leaves the
            // caller with an exception, never a half-filled bundle.
            serviceBundle2.setMonthlySummaryDue(progressList);
            serviceBundle2.setReviewPlans(RecordList);
            serviceBundle2.setDashboardStaffReviewCount(attendanceReviewList);
            serviceBundle2.setDashboardRejectedCount(dashboardRejectedCount);
            serviceBundle2.setDashboardFacilityDocuments(dashboardFacilityDocumentsList);
            serviceBundle2.setDashboardStaffDocuments(dashboardStaffDocumentsList);
            serviceBundle2.setDashboardDspWrittenData(dashboardDspWrittenDataList);

        } catch (Exception e) {
            // Wrapping with buildErrorMessage puts the web method name in the message for every
            // parse failure in this method.
            throw new Exception(buildErrorMessage(strMethodName, e));
        }
        return serviceBundle2;
    }

}
