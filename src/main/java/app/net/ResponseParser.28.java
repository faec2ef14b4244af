package app.net;

import com.talbeno.android.Model.CDPAPService;
import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.Model.TaldaZaServiceModel;
import app.model.LineItem;
import app.model.Order;
import app.model.Schedule;
import app.model.ScheduleEntry;
import app.model.Counters;
import app.model.Visit2;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.Profile5;
import app.model.NamedCount;
import app.model.UserProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Transforms raw XML responses from ApiClient into typed model objects.
 */
public class ResponseParser {

    private ApiClient client=null;

    public ClientProfile parseReferentialData(String serviceName, LinkedHashMap<String, String> params) throws Exception {
        ClientProfile profileObj = null;
        Document doc = null;
        int length = 0;
        // The service call is made outside the try, so its exceptions reach the caller unwrapped.
        // Only parse and field errors get the service name prefix from buildErrorMessage.
        String result = client.callService(serviceName, params);

        try {
            XmlParser xmlParser = new XmlParser();
            doc = xmlParser.parse(result);
            NodeList n = doc.getElementsByTagName("DSPReferentialData");
            length = n.getLength();
            if (length > 0) {
                profileObj = new ClientProfile();

                // Only the first DSPReferentialData element is read. Any later ones are ignored.
                Element e = (Element) n.item(0);
                profileObj.hireDate = xmlParser.getValue(e, "HireDate");
                profileObj.ratingStartDate = xmlParser.getValue(e, "RatingStartDate");
                profileObj.ratingEndDate = xmlParser.getValue(e, "RatingEndDate");
                profileObj.validationDate = xmlParser.getValue(e, "ValidationDate");
                profileObj.appointedOnCurrentPosition = xmlParser.getValue(e, "AppointedOnCurrentPosition");
                profileObj.location = xmlParser.getValue(e, "Location");
                // Integer.parseInt throws on an empty or missing value. Any numeric field absent
                // from the response therefore aborts the whole parse with a wrapped error, not a
                // default.
                profileObj.empCommentFlag = Integer.parseInt(xmlParser.getValue(e, "EmpCommentFlag"));

                // The goal, status, relation, stage, person and due-date tags are searched across
                // the whole document, not only inside DSPReferentialData, so matching tags
                // anywhere in the response are collected.
                NodeList evalGoalNodes = doc.getElementsByTagName("EvaluationGoal");
                ArrayList<Schedule> evalGoalList = new ArrayList<Schedule>();

                if (evalGoalNodes.getLength() > 0) {
                    int evalSize = evalGoalNodes.getLength();
                    for (int i = 0; i < evalSize; i++) {

                        Schedule schedule = new Schedule();
                        Element EvalEle = (Element) evalGoalNodes.item(i);
                        schedule.goalId = Integer.parseInt(xmlParser.getValue(EvalEle, "GoalID"));
                        schedule.goalName = xmlParser.getValue(EvalEle, "GoalName");

                        // getElementsByTagName matches all descendants, not just direct children.
                        // ECompetency and ESkill elements nested deeper under this goal are still
                        // included.
                        NodeList eCompetencyNodes = EvalEle.getElementsByTagName("ECompetency");
                        if (eCompetencyNodes.getLength() > 0) {
                            // competencies and skills are created only when at least one child
                            // element exists. Otherwise they stay whatever the model initializes
                            // them to, so they may be null rather than empty.
                            schedule.competencies = new ArrayList<Order>();
                            int competencySize = eCompetencyNodes.getLength();
                            for (int j = 0; j < competencySize; j++) {

                                Element compEle = (Element) eCompetencyNodes.item(j);
                                Order order = new Order();
                                order.competencyId = Integer.parseInt(xmlParser.getValue(compEle, "CompetencyID"));
                                order.competencyName = xmlParser.getValue(compEle, "Competency");
                                // Each competency copies its parent goal's name and id so that it
                                // can be used without the schedule.
                                order.goalName = schedule.goalName;
                                order.goalId = schedule.goalId;

                                NodeList eSkillNodes = compEle.getElementsByTagName("ESkill");
                                if (eSkillNodes.getLength() > 0) {
                                    order.skills = new ArrayList<ScheduleEntry>();
                                    int skillSize = eSkillNodes.getLength();
                                    for (int k = 0; k < skillSize; k++) {

                                        Element skillEle = (Element) eSkillNodes.item(k);
                                        ScheduleEntry entry = new ScheduleEntry();

                                        entry.id = Integer.parseInt(xmlParser.getValue(skillEle, "SkillID"));
                                        entry.name = xmlParser.getValue(skillEle, "Skill");
                                        entry.status = Integer.parseInt(xmlParser.getValue(skillEle, "AllowNotApplicable"));
                                        order.skills.add(entry);
                                    }
                                }
                                schedule.competencies.add(order);
                            }
                        }
                        evalGoalList.add(schedule);
                    }
                }
                profileObj.evaluationGoals = evalGoalList;

                profileObj.evaluationStatuses = new ArrayList<LineItem>();
                NodeList n2 = doc.getElementsByTagName("EvaluationStatusType");
                int evalStatusSize = n2.getLength();
                if (evalStatusSize > 0) {
                    for (int i = 0; i < evalStatusSize; i++) {
                        Element e2 = (Element) n2.item(i);
                        LineItem eStatus = new LineItem();
                        eStatus.statusTypeId = Integer.parseInt(xmlParser.getValue(e2, "EvaluationStatusTypeID"));
                        eStatus.statusData = xmlParser.getValue(e2, "EvaluationStatusData");
                        // An empty EvaluationScore becomes 0. Any other text must parse as a float
                        // or the whole response fails. For example "3.5" gives 3.5f.
                        eStatus.score = xmlParser.getValue(e2, "EvaluationScore").equals("") ? 0 : Float.parseFloat(xmlParser.getValue(e2, "EvaluationScore"));
                        profileObj.evaluationStatuses.add(eStatus);
                    }
                }

                // Each of the following lookup lists is reset to empty before its own tag is
                // scanned, so a response that lacks a section still yields an empty list, never
                // null.
                profileObj.relations = new ArrayList<Option2>();
                n2 = doc.getElementsByTagName("DSPRelation");
                int evalRelationSize = n2.getLength();
                if (evalRelationSize > 0) {
                    for (int i = 0; i < evalRelationSize; i++) {
                        Element e2 = (Element) n2.item(i);
                        Option2 evalR = new Option2();
                        evalR.id = Integer.parseInt(xmlParser.getValue(e2, "RelationID"));
                        evalR.name = xmlParser.getValue(e2, "Relation");
                        profileObj.relations.add(evalR);
                    }
                }
                profileObj.evaluationStages = new ArrayList<Option2>();
                n2 = doc.getElementsByTagName("DSPEvaluationStage");
                int evalStageSize = n2.getLength();
                if (evalStageSize > 0) {
                    for (int i = 0; i < evalStageSize; i++) {
                        Element e2 = (Element) n2.item(i);
                        Option2 evalS = new Option2();
                        evalS.id = Integer.parseInt(xmlParser.getValue(e2, "EvaluationStageID"));
                        evalS.name = xmlParser.getValue(e2, "EvaluationStage");
                        profileObj.evaluationStages.add(evalS);
                    }

                }
                profileObj.personsSupported = new ArrayList<Option2>();
                n2 = doc.getElementsByTagName("DSPPersonSupported");
                int personCount = n2.getLength();
                if (personCount > 0) {
                    for (int i = 0; i < personCount; i++) {
                        Element e2 = (Element) n2.item(i);
                        Option2 person = new Option2();
                        person.id = Integer.parseInt(xmlParser.getValue(e2, "ClientID"));
                        person.name = xmlParser.getValue(e2, "ClientName");
                        profileObj.personsSupported.add(person);
                    }

                }
                profileObj.evaluationDueDates = new ArrayList<EvaluationDueDate>();
                n2 = doc.getElementsByTagName("EvaluationDueDate");
                int evalDue = n2.getLength();
                if (evalDue > 0) {
                    for (int i = 0; i < evalDue; i++) {
                        Element e2 = (Element) n2.item(i);
                        EvaluationDueDate eval2 = new EvaluationDueDate();
                        eval2.dueTypeId = Integer.parseInt(xmlParser.getValue(e2, "EvaluationTypeDueID"));
                        eval2.dueDate = xmlParser.getValue(e2, "DueDate");
                        eval2.preEvaluationDate = xmlParser.getValue(e2, "PreEvaluationDate");
                        eval2.postEvaluationDate = xmlParser.getValue(e2, "PostEvaluationDate");
                        eval2.preRatingStartDate = xmlParser.getValue(e2, "PreRatingStartDate");
                        eval2.postRatingStartDate = xmlParser.getValue(e2, "PostRatingStartDate");
                        eval2.ratingStartDate = xmlParser.getValue(e2, "RatingStartDate");
                        eval2.ratingEndDate = xmlParser.getValue(e2, "RatingEndDate");

                        profileObj.evaluationDueDates.add(eval2);
                    }

                }

            }

        } catch (Exception e1) {
            throw new Exception(buildErrorMessage(serviceName, e1));
        }

        // Runs only when no DSPReferentialData element was found. If a ReturnMessage exists, its
        // ErrorMsg is thrown, caught by the handler just below and rethrown through
        // buildErrorMessage. Without a ReturnMessage the method returns null.
        if (length == 0) {
            try {
                NodeList n = doc.getElementsByTagName("ReturnMessage");
                if (n.getLength() > 0) {
                    XmlParser xmlParser = new XmlParser();
                    Element e = (Element) n.item(0);
                    // This exception is thrown inside the surrounding try, so the catch below
                    // wraps it a second time with the service name instead of letting it escape as
                    // is.
                    throw new Exception(xmlParser.getValue(e, "ErrorMsg"));
                }
            } catch (Exception e) {
                throw new Exception(buildErrorMessage(serviceName, e));
            }
        }
        return profileObj;
    }

    public ArrayList<Visit2> parseMonthlyPlans(String serviceName, LinkedHashMap<String, String> params) throws Exception {
        ArrayList<Visit2> returnList = null;
        String result = client.callService(serviceName, params);

        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parse(result);
            // The list is created before the loop, so a response with no MonthlyPlans returns an
            // empty list rather than null or an error.
            returnList = new ArrayList<Visit2>();
            NodeList n = doc.getElementsByTagName("MonthlyPlans");
            int length = n.getLength();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    Visit2 monthlyPlan = new Visit2();
                    Element e = (Element) n.item(i);
                    monthlyPlan.setInstanceId(Integer.parseInt(xmlParser.getValue(e, "MSC_HPInstanceID")));
                    monthlyPlan.setClientId(Integer.parseInt(xmlParser.getValue(e, "ClientID")));
                    monthlyPlan.setSummaryDate(xmlParser.getValue(e, "SummaryDate"));
                    // PlanDate is filled from SummaryDate as well. There is no separate PlanDate
                    // tag read here.
                    monthlyPlan.setPlanDate(xmlParser.getValue(e, "SummaryDate"));
                    monthlyPlan.setStartDate(xmlParser.getValue(e, "StartDate"));
                    monthlyPlan.setEndDate(xmlParser.getValue(e, "EndDate"));
                    monthlyPlan.setMonthlySummaryId(Integer.parseInt(xmlParser.getValue(e, "MSC_HPMonthlySummaryID")));
                    monthlyPlan.setQueueStatus(Integer.parseInt(xmlParser.getValue(e, "QueueStatus")));
                    monthlyPlan.setNoteText(xmlParser.getValue(e, "ApprovalDateTime"));
                    monthlyPlan.setDateSigned(xmlParser.getValue(e, "DateSigned"));
                    monthlyPlan.setApprovalUsername(xmlParser.getValue(e, "ApprovalUsername"));
                    monthlyPlan.setSignedUser(xmlParser.getValue(e, "SignedUser"));
                    monthlyPlan.setSignedDateQue(xmlParser.getValue(e, "SignedDateQue"));
                    monthlyPlan.setSignedUserQue(xmlParser.getValue(e, "SignedUserQue"));
                    monthlyPlan.setApprovedDateQue(xmlParser.getValue(e, "ApprovedDateQue"));
                    monthlyPlan.setApprovedUserQue(xmlParser.getValue(e, "ApprovedUserQue"));
                    monthlyPlan.setSummaryDate1(xmlParser.getValue(e, "SummaryDate1"));
                    monthlyPlan.setNoteTitleId(Integer.parseInt(xmlParser.getValue(e, "NoteTitleID")));
                    monthlyPlan.setDocumentNoteId(Integer.parseInt(xmlParser.getValue(e, "DocumentNoteID")));
                    returnList.add(monthlyPlan);
                }
            }

        } catch (Exception e2) {
            throw new Exception(buildErrorMessage(serviceName, e2));
        }
        return returnList;
    }

    public ArrayList<TaldaZaServiceModel> parseSoapServices(String serviceName, LinkedHashMap<String, String> params) throws Exception {
        try {
            // Here the service call sits inside the try, so its failures are wrapped by
            // buildErrorMessage too, unlike the other parsers.
            String result = client.callService(serviceName, params);
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parse(result);
            NodeList n = doc.getElementsByTagName("SOAPServices");
            ArrayList<TaldaZaServiceModel> returnList = new ArrayList<TaldaZaServiceModel>();
            if (n.getLength() > 0) {
                for (int i = 0; i < n.getLength(); i++) {
                    TaldaZaServiceModel taldaZaServiceModel = new TaldaZaServiceModel();
                    Element e = (Element) n.item(i);
                    taldaZaServiceModel.setClientID(Integer.parseInt(xmlParser.getValue(e, "ClientID")));
                    taldaZaServiceModel.setSiteID(Integer.parseInt(xmlParser.getValue(e, "SiteID")));
                    taldaZaServiceModel.setTherapyID(Integer.parseInt(xmlParser.getValue(e, "TherapyID")));
                    taldaZaServiceModel.setHPServicesID(Integer.parseInt(xmlParser.getValue(e, "HPServicesID")));
                    taldaZaServiceModel.setNewServiceID(Integer.parseInt(xmlParser.getValue(e, "NewServiceID")));
                    taldaZaServiceModel.setMSC_HPServiceTypeID(Integer.parseInt(xmlParser.getValue(e, "MSC_HPServiceTypeID")));
                    taldaZaServiceModel.setMSC_HPServicesFrequencyID(Integer.parseInt(xmlParser.getValue(e, "MSC_HPServicesFrequencyID")));
                    taldaZaServiceModel.setMSC_HPDocType(xmlParser.getValue(e, "MSC_HPDocType"));
                    taldaZaServiceModel.setServicetxt(xmlParser.getValue(e, "Servicetxt"));
                    taldaZaServiceModel.setStartDate(xmlParser.getValue(e, "StartDate"));
                    taldaZaServiceModel.setFrequencyTxt(xmlParser.getValue(e, "FrequencyTxt"));
                    taldaZaServiceModel.setEndDate(xmlParser.getValue(e, "EndDate"));
                    taldaZaServiceModel.setSubProgram(xmlParser.getValue(e, "SubProgram"));
                    taldaZaServiceModel.setServiceTypeCode(xmlParser.getValue(e, "ServiceTypeCode"));
                    taldaZaServiceModel.setValuedOutcomesTitle(xmlParser.getValue(e, "ValuedOutcomesTitle"));
                    returnList.add(taldaZaServiceModel);
                }
            }
            return returnList;

        } catch (Exception e1) {
            throw new Exception(buildErrorMessage(serviceName, e1));
        }
    }

    public ArrayList<CDPAPSessionService> parseCdpapChecklist(String serviceName, LinkedHashMap<String, String> params) throws Exception {
        String result = "";
        ArrayList<CDPAPSessionService> returnList = new ArrayList<CDPAPSessionService>();
        result = client.callService(serviceName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parse(result);
            NodeList n = doc.getElementsByTagName("CheckListAllReslt");
            // Each CheckListAllReslt group is flattened into one list. Entries from all groups are
            // appended in document order.
            if (n != null && n.getLength() > 0) {
                for (int i = 0; i < n.getLength(); i++) {
                    Element e = (Element) n.item(i);
                    NodeList n1 = e.getElementsByTagName("CDPAPCheckListEntry");
                    if (n1 != null && n1.getLength() > 0) {
                        for (int j = 0; j < n1.getLength(); j++) {
                            CDPAPSessionService checkListArray = new CDPAPSessionService();
                            Element e1 = (Element) n1.item(j);
                            checkListArray.setClientId(Integer.parseInt(xmlParser.getValue(e1, "ClientID")));
                            checkListArray.setMscChecklistEntryId(Integer.parseInt(xmlParser.getValue(e1, "MSC_ChecklistEntryID")));
                            checkListArray.setMscHPServiceId(Integer.parseInt(xmlParser.getValue(e1, "MSC_HPServicesID")));
                            checkListArray.setMscChecklistCueId(xmlParser.getValue(e1, "MSC_ChecklistCueID"));
                            checkListArray.setCdpapComments(xmlParser.getValue(e1, "Comments"));
                            checkListArray.setSiteId(Integer.parseInt(xmlParser.getValue(e1, "SiteID")));
                            checkListArray.setTherapyId(Integer.parseInt(xmlParser.getValue(e1, "TherapyID")));
                            checkListArray.setClientServiceGroupId(Integer.parseInt(xmlParser.getValue(e1, "ClientServiceGroupID")));
                            checkListArray.setChecklistDate(xmlParser.getValue(e1, "ChecklistDate"));
                            checkListArray.setDateTime(xmlParser.getValue(e1, "Date"));
                            checkListArray.setSysUserId(xmlParser.getValue(e1, "SysUserID"));
                            NodeList n2 = e1.getElementsByTagName("CDPAPActivity");
                            // A fresh activity list is attached to every entry, so an entry with
                            // no CDPAPActivity gets an empty list and never null.
                            ArrayList<CDPAPService> cdpapServiceArrayList = new ArrayList<CDPAPService>();
                            for (int k = 0; k < n2.getLength(); k++) {
                                CDPAPService cdpapService = new CDPAPService();
                                Element e2 = (Element) n2.item(k);
                                cdpapService.setClientId(Integer.parseInt(xmlParser.getValue(e2, "ClientID")));
                                cdpapService.setCdpap_serviceDesc(xmlParser.getValue(e2, "AllowableServiceDesc"));
                                cdpapService.setCdpap_serviceId(Integer.parseInt(xmlParser.getValue(e2, "CDPAP_AllowableServiceID")));
                                cdpapService.setCdpap_serviceActivityId(Integer.parseInt(xmlParser.getValue(e2, "CDPAP_AllowableServiceActivityID")));
                                cdpapService.setIsPerformed(Integer.parseInt(xmlParser.getValue(e2, "Performed")));
                                cdpapServiceArrayList.add(cdpapService);
                            }

                            checkListArray.setCdpapServiceArrayList(cdpapServiceArrayList);
                            // This looks up ChecklistMapping under the outer CheckListAllReslt
                            // element, not under the entry, so every entry scans every mapping in
                            // its group. When several mappings share the same MSCChecklistEntryID,
                            // the last one wins. When none matches, the mapping id is never set.
                            NodeList n3 = e.getElementsByTagName("ChecklistMapping");
                            if (n3 != null && n3.getLength() > 0) {
                                for (int k = 0; k < n3.getLength(); k++) {
                                    Element e3 = (Element) n3.item(k);
                                    // The MSCChecklistEntryID of every mapping is parsed as an int
                                    // before comparing, so any mapping with an empty or
                                    // non-numeric ID fails the whole response, even one that
                                    // belongs to another entry.
                                    if (checkListArray.getMscChecklistEntryId() == Integer.parseInt(xmlParser.getValue(e3, "MSCChecklistEntryID"))) {
                                        checkListArray.setMappingId(Integer.parseInt(xmlParser.getValue(e3, "MappingID")));
                                    }
                                }
                            }
                            returnList.add(checkListArray);
                        }
                    }
                }

            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
        return returnList;
    }

    public ArrayList<Counters> parseMedicalResults(String serviceName, LinkedHashMap<String, String> params) throws Exception {
        String error = "Unable to retrieve data. Please try again";
        ArrayList<Counters> returnList;
        returnList = new ArrayList<Counters>();
        String result = client.callService(serviceName, params);
        Document doc;
        try {
            XmlParser xmlParser = new XmlParser();
            doc = xmlParser.parse(result);
            NodeList n = doc.getElementsByTagName("MedicalResult");

            int length = n.getLength();
            if (length > 0) {

                for (int i = 0; i < length; i++) {
                    Element e = (Element) n.item(i);
                    Counters r = new Counters();
                    r.countB = Integer.parseInt(xmlParser.getValue(e, "MedicalId"));
                    r.countC = Integer.parseInt(xmlParser.getValue(e, "MedicalIDNew"));
                    r.countA = Integer.parseInt(xmlParser.getValue(e, "MappingID"));
                    // For data rows detail is left null, which marks this entry as a result and
                    // not as a returned message.
                    r.detail=null;
                    returnList.add(r);
                }
            } else {
                n = doc.getElementsByTagName("ReturnMessage");
                if (n.getLength() > 0) {
                    Profile5 retMsg = new Profile5();
                    Element e = (Element) n.item(0);
                    retMsg.returnStatus = xmlParser.getValue(e, "ReturnStatus");
                    retMsg.errorMsg = xmlParser.getValue(e, "ErrorMsg");
                    Counters rMsg = new Counters();
                    rMsg.detail=retMsg;
                    returnList.add(rMsg);
                }
            }
        } catch (Exception e) {
            error = "Unable to retrieve data. Please try again";
            throw new Exception(error);
        }
        return returnList;
    }

    public NamedCount parseReturnMessage(String serviceName, LinkedHashMap<String, String> params, UserProfile profile) throws Exception {
        String result = client.callServiceForUser(serviceName, params, profile);
        NamedCount result2 = new NamedCount();

        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parse(result);
            NodeList n = doc.getElementsByTagName("ReturnMessage");
            // item(0) returns null when there is no ReturnMessage. The failure that follows is
            // caught and reported as the generic message, so a response without this element can
            // never yield a result.
            Element e = (Element) n.item(0);
            result2.errorMsg = xmlParser.getValue(e, "ErrorMsg");
            result2.returnStatus = xmlParser.getValue(e, "ReturnStatus");
            // An empty ErrorNo becomes 0. Anything else must be an integer. For example "12" gives
            // 12, while "abc" turns into the generic retrieve error.
            result2.errorNo = (!xmlParser.getValue(e, "ErrorNo").equals("")) ? Integer.parseInt(xmlParser.getValue(e, "ErrorNo")) : 0;
        } catch (Exception e) {
            throw new Exception ("Unable to retrieve data. Please try again");
        }
        return result2;
    }

    public ArrayList<String> parseSkillSets(String serviceName, LinkedHashMap<String, String> params) throws Exception {
        ArrayList<String> returnList = new ArrayList<String>();
        String result = client.callService(serviceName, params);
        Document doc = null;
        int length = 0;
        try {
            XmlParser xmlParser = new XmlParser();
            doc = xmlParser.parse(result);
            NodeList n = doc.getElementsByTagName("SkillSetMobile");
            length = n.getLength();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    Element e = (Element) n.item(i);
                    returnList.add(xmlParser.getValue(e, "SkillSet"));
                }

            }
        } catch (Exception e1) {
            throw new Exception(buildErrorMessage(serviceName, e1));
        }
        // Same fallback as in parseReferentialData. When there are no SkillSetMobile elements, a
        // server ReturnMessage is turned into an exception, and without one an empty list is
        // returned.
        if (length == 0) {
            try {
                NodeList n = doc.getElementsByTagName("ReturnMessage");
                if (n.getLength() > 0) {
                    XmlParser xmlParser = new XmlParser();
                    Element e = (Element) n.item(0);
                    throw new Exception(xmlParser.getValue(e, "ErrorMsg"));
                }
            } catch (Exception e) {
                throw new Exception(buildErrorMessage(serviceName, e));
            }
        }
        return returnList;
    }
}
