package app.net;

import android.content.Context;
import android.util.Base64;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.MonthlyDueFacilities;
import com.talbeno.android.Model.MonthlySummaryDueTherapy;
import com.talbeno.android.Model.UniquesDeviceDetails;
import app.model.AssessmentPoint;
import app.model.Goal;
import app.model.GoalCompetency;
import app.model.GoalSkill;
import app.model.ListEntry;
import app.model.MedicalResult;
import app.model.MonthlyDueIndividual;
import app.model.PhysicianSignature;
import app.model.PostalAddress;
import app.model.Program;
import app.model.ServiceResult;
import app.model.StaffAssessmentGoalList;
import app.model.Therapy;
import app.model.TherapySummaryDue;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses XML service responses into model objects.
 */
public class ResponseParser {
    /**
     * Never assigned in this class, so every call depends on client having been set before a
     * method runs.
     */
    private SoapClient client = null;

    public PhysicianSignature getPhysicianSignature(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            PhysicianSignature psObj = new PhysicianSignature();
            // Takes the first PhysicianSignatureList; when it is absent, the element is null and
            // the calls below throw, which is reported through buildErrorMessage.
            Element childobjElement = (Element) doc.getElementsByTagName("PhysicianSignatureList").item(0);
            // A missing or non-numeric PhysicianSignatureID throws from parseInt and fails the
            // whole call.
            psObj.physicianSignatureId = Integer.parseInt(parser.getChildText(childobjElement, "PhysicianSignatureID"));
            psObj.signatureImage = parser.getChildText(childobjElement, "SignatureImage");
            psObj.name = parser.getChildText(childobjElement, "Name");
            psObj.signedDate = parser.getChildText(childobjElement, "SignedDate");
            psObj.title = parser.getChildText(childobjElement, "Title");
            return psObj;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    public ArrayList<MedicalResult> getMedicalResults(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output;
        ArrayList<MedicalResult> arrMedicalResults = new ArrayList<>();
        ServiceResult returnMsg = null;

        // The SOAP call sits outside the try, so its exceptions reach the caller without the
        // generic message.
        output = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("MedicalResult");
            int nCount = nlistClient.getLength();
            if (nCount > 0) {
                for (int i = 0; i < nCount; i++) {
                    MedicalResult objAllergies = new MedicalResult();
                    Element childobjElement = (Element) nlistClient.item(i);
                    objAllergies.allergyId = Integer.parseInt(parser.getChildText(childobjElement, "AllergyId"));
                    objAllergies.mappingId = Integer.parseInt(parser.getChildText(childobjElement, "MappingID"));
                    objAllergies.medicalId = Integer.parseInt(parser.getChildText(childobjElement, "MedicalID"));
                    arrMedicalResults.add(objAllergies);
                    // Real result rows always carry a null returnMessage, which marks them apart
                    // from the status-only row built below.
                    objAllergies.returnMessage = null;
                }
            } else {
                // With no MedicalResult elements, a ReturnMessage is wrapped in a single
                // MedicalResult whose only set field is returnMessage. Callers tell the two cases
                // apart by that field; the list is empty when neither element is present.
                nlistClient = doc.getElementsByTagName("ReturnMessage");
                if (nlistClient.getLength() > 0) {
                    Element childobjElement = (Element) nlistClient.item(0);
                    returnMsg = new ServiceResult();
                    returnMsg.returnStatus = parser.getChildText(childobjElement, "ReturnStatus");
                    returnMsg.errorMsg = parser.getChildText(childobjElement, "ErrorMsg");
                    MedicalResult objMedicalResults = new MedicalResult();
                    objMedicalResults.returnMessage = returnMsg;
                    arrMedicalResults.add(objMedicalResults);
                }
            }
            return arrMedicalResults;
        } catch (Exception e) {
            // Unlike the other methods, the cause is discarded and a fixed user-facing message is
            // thrown instead.
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    public ServiceResult getReturnMessage4(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output;
        ServiceResult returnMsg = null;

        output = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("ReturnMessage");
            // Returns null, not an empty object, when the response has no ReturnMessage element.
            if (nlistClient.getLength() > 0) {
                Element childobjElement = (Element) nlistClient.item(0);
                returnMsg = new ServiceResult();
                returnMsg.returnStatus = parser.getChildText(childobjElement, "ReturnStatus");
                returnMsg.errorMsg = parser.getChildText(childobjElement, "ErrorMsg");
            }
            return returnMsg;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    public ArrayList<Goal> getGoals(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output = client.callSoapForPrimitive(methodName, params);
        int nCount = 0;
        XmlParser parser;
        Document doc;
        ArrayList<Goal> goalDetails;
        try {
            parser = new XmlParser();
            doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("Goal");
            nCount = nlistClient.getLength();
            goalDetails = new ArrayList<>();
            if (nCount > 0) {
                for (int i = 0; i < nCount; i++) {
                    Goal objGoal = new Goal();
                    Element childobjElement = (Element) nlistClient.item(i);
                    // Integer.parseInt throws on missing or non-numeric text, which aborts the
                    // whole goal list through the catch below.
                    objGoal.id = Integer.parseInt(parser.getChildText(childobjElement, "GoalID"));
                    objGoal.name = parser.getChildText(childobjElement, "GoalName");
                    // Competency elements are searched at any depth under the Goal, so
                    // competencies of a nested Goal would also be picked up here.
                    NodeList childobjNlst = childobjElement.getElementsByTagName("Competency");
                    int childnCount = childobjNlst.getLength();
                    if (childnCount > 0) {
                        // competencies stays null when a Goal has no Competency children, so
                        // callers must check for null rather than for an empty list.
                        objGoal.competencies = new ArrayList<GoalCompetency>();
                        for (int j = 0; j < childnCount; j++) {
                            Element elementPromptChild2 = (Element) childobjNlst.item(j);
                            GoalCompetency objGoalCompetency = new GoalCompetency();
                            objGoalCompetency.id = Integer.parseInt(parser.getChildText(elementPromptChild2, "CompetencyID"));
                            objGoalCompetency.name = parser.getChildText(elementPromptChild2, "CompetencyName");
                            // The competency's goalId comes from the parent Goal element, not from
                            // the Competency element itself.
                            objGoalCompetency.goalId = Integer.parseInt(parser.getChildText(childobjElement, "GoalID"));
                            NodeList childChildobjNlst = elementPromptChild2.getElementsByTagName("Skill");
                            int iChildchildCount = childChildobjNlst.getLength();
                            if (iChildchildCount > 0) {
                                // skills is likewise left null when a competency has no Skill
                                // elements.
                                objGoalCompetency.skills = new ArrayList<GoalSkill>();
                                for (int k = 0; k < iChildchildCount; k++) {
                                    Element elementchild3 = (Element) childChildobjNlst.item(k);
                                    GoalSkill objGoalSkill = new GoalSkill();
                                    objGoalSkill.skillId = Integer.parseInt(parser.getChildText(elementchild3, "SkillID"));
                                    objGoalSkill.goalId = Integer.parseInt(parser.getChildText(elementchild3, "GoalID"));
                                    objGoalSkill.competencyId = Integer.parseInt(parser.getChildText(elementchild3, "CompetencyID"));
                                    objGoalSkill.skillName = parser.getChildText(elementchild3, "SkillName");
                                    objGoalSkill.evaluationStatus = Integer.parseInt(parser.getChildText(elementchild3, "EvaluationStatus"));
                                    objGoalCompetency.skills.add(objGoalSkill);
                                }
                            }
                            objGoal.competencies.add(objGoalCompetency);
                        }
                    }
                    goalDetails.add(objGoal);
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        // Runs only when no Goal element was found. A ReturnMessage is turned into an exception
        // carrying its ErrorMsg; without one, the empty list is returned.
        if (nCount == 0) {
            try {
                NodeList nlistClient = doc.getElementsByTagName("ReturnMessage");
                if (nlistClient.getLength() > 0) {
                    Element childobjElement = (Element) nlistClient.item(0);
                    // This throw is caught just below and rewrapped through buildErrorMessage, so
                    // callers see the server text in that wrapped form.
                    throw new Exception(parser.getChildText(childobjElement, "ErrorMsg"));
                }
            } catch (Exception e) {
                throw new Exception(buildErrorMessage(methodName, e));
            }
        }
        return goalDetails;
    }

    public TherapySummaryDue getMonthlySummaryDue(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            // getElementsByTagName searches all descendants, so nested TherapyList elements would
            // also be returned here.
            NodeList nlistClient = doc.getElementsByTagName("TherapyList");

            NodeList nlistMonths;
            // Month elements are read from the whole document, not per therapy, so every therapy
            // shares one month list in document order.
            nlistMonths = doc.getElementsByTagName("Month");
            TherapySummaryDue monthlySummaryDue = new TherapySummaryDue();
            monthlySummaryDue.months = new ArrayList<String>();
            int nMonthCount = nlistMonths.getLength();
            for (int iMonth = 0; iMonth < nMonthCount; iMonth++) {
                Element elementClient = (Element) nlistMonths.item(iMonth);
                monthlySummaryDue.months.add(parser.getChildText(elementClient, "SummaryMonth"));
            }

            monthlySummaryDue.dueTherapies = new ArrayList<MonthlySummaryDueTherapy>();
            int nCount = nlistClient.getLength();
            for (int i = 0; i < nCount; i++) {
                Element elementPromptchild = (Element) nlistClient.item(i);
                MonthlySummaryDueTherapy monthlyDueTherapy = new MonthlySummaryDueTherapy();
                monthlyDueTherapy.setTherapyId(Integer.parseInt(parser.getChildText(elementPromptchild, "TherapyID")));
                monthlyDueTherapy.setTherapyType(parser.getChildText(elementPromptchild, "TherapyType"));
                // This instance is never stored; only the per-client rows built below are added to
                // dueTherapies, so the therapy-level object never reaches the result.
                new MonthlySummaryDueTherapy();

                NodeList nlistClient1;
                nlistClient1 = elementPromptchild.getElementsByTagName("Client");
                int nclientCnt = nlistClient1.getLength();
                // Each client becomes its own row carrying the therapy id and type, with a 1-based
                // index, e.g. the third Client element gets index 3.
                for (int iclient = 0; iclient < nclientCnt; iclient++) {
                    // A failure inside one client is printed and swallowed, so that client is left
                    // out of dueTherapies while the remaining clients and therapies are still
                    // parsed.
                    try {
                        Element elementClient = (Element) nlistClient1.item(iclient);
                        MonthlySummaryDueTherapy monthlyDueTherapyclient = new MonthlySummaryDueTherapy();
                        monthlyDueTherapyclient.setTherapyId(Integer.parseInt(parser.getChildText(elementPromptchild, "TherapyID")));
                        monthlyDueTherapyclient.setTherapyType(monthlyDueTherapy.getTherapyType());
                        monthlyDueTherapyclient.setHeader(false);
                        monthlyDueTherapyclient.setIndex(iclient + 1);
                        monthlyDueTherapyclient.setClientId(Integer.parseInt(parser.getChildText(elementClient, "ClientID")));
                        monthlyDueTherapyclient.setClientName(parser.getChildText(elementClient, "ClientName"));

                        NodeList nlistSite = elementClient.getElementsByTagName("Site");
                        ArrayList<MonthlyDueFacilities> lMonthlyDueFacilitys = new ArrayList<>();
                        // Reads only index 0 of the Site list; further Site elements under the
                        // same Client are ignored. With no Site element, item(0) is null and
                        // reading it throws, which drops this client through the per-client catch.
                        for (int iSite = 0; iSite < 1; iSite++) {
                            Element elementSite = (Element) nlistSite.item(iSite);

                            // Only the first Site element is read
                            MonthlyDueFacilities monthlyDueFacilities = new MonthlyDueFacilities();
                            // The facility is added only when the Site's TherapyID and ClientID
                            // match this client row; otherwise the facilities list stays empty.
                            if (monthlyDueTherapyclient.getTherapyId() == Integer.parseInt(parser.getChildText(elementSite, "TherapyID")) &&
                                    monthlyDueTherapyclient.getClientId() == Integer.parseInt(parser.getChildText(elementSite, "ClientID"))) {
                                monthlyDueFacilities.setSiteId(Integer.parseInt(parser.getChildText(elementSite, "SiteID")));
                                monthlyDueFacilities.setSiteName(parser.getChildText(elementSite, "SiteName"));
                                lMonthlyDueFacilitys.add(monthlyDueFacilities);
                            }
                        }
                        monthlyDueTherapyclient.setMonthlyDueFacilities(lMonthlyDueFacilitys);

                        nlistSite = elementClient.getElementsByTagName("Status");
                        int iSiteCount = nlistSite.getLength();
                        ArrayList<PostalAddress> lMonthDueStatus = new ArrayList<>();
                        for (int iSite = 0; iSite < iSiteCount; iSite++) {
                            Element elementSite = (Element) nlistSite.item(iSite);

                            // Loop for each site by month
                            PostalAddress monthDueStatus = new PostalAddress();
                            // get(0) throws when no Site matched above, since the list is then
                            // empty but not null; that exception skips this client entirely
                            // through the catch below.
                            if (monthlyDueTherapyclient.getTherapyId() == Integer.parseInt(parser.getChildText(elementSite, "TherapyID")) &&
                                    monthlyDueTherapyclient.getMonthlyDueFacilities() != null &&
                                    ((MonthlyDueFacilities) monthlyDueTherapyclient.getMonthlyDueFacilities().get(0)).getSiteId() == Integer.parseInt(parser.getChildText(elementSite, "SiteID")) &&
                                    monthlyDueTherapyclient.getClientId() == Integer.parseInt(parser.getChildText(elementSite, "ClientID"))) {
                                monthDueStatus.setSummaryDate(parser.getChildText(elementSite, "SummaryDate"));
                                monthDueStatus.setMonthlyStatus(parser.getChildText(elementSite, "MonthlyStatus"));
                                lMonthDueStatus.add(monthDueStatus);
                            }
                        }
                        monthlyDueTherapyclient.setMonthlyDueStatus(lMonthDueStatus);
                        monthlySummaryDue.dueTherapies.add(monthlyDueTherapyclient);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return monthlySummaryDue;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    public ArrayList<ListEntry> getSites(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("Site");
            int nCount = nlistClient.getLength();
            ArrayList<ListEntry> lListItems = new ArrayList<>();
            for (int i = 0; i < nCount; i++) {
                Element elementSite = (Element) nlistClient.item(i);
                // Only the id and name come from the response; the remaining constructor arguments
                // are always the same fixed values for every site.
                ListEntry objListItems = new ListEntry(Integer.parseInt(parser.getChildText(elementSite, "SiteID")),
                        parser.getChildText(elementSite, "SiteName"), "", "", "NA", 0);
                lListItems.add(objListItems);
            }
            return lListItems;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    public CommonReturnMessage getCommonReturnMessage(String methodName, LinkedHashMap params)
            throws Exception {
        String output;
        CommonReturnMessage returnMsg = null;
        try {
            // Here the SOAP call is inside the try, so its failures are also wrapped by
            // buildErrorMessage.
            output = client.callSoapForPrimitive(methodName, params);
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("ReturnMessage");
            // Returns null when no ReturnMessage element is present.
            if (nlistClient.getLength() > 0) {
                Element characters = (Element) nlistClient.item(0);
                returnMsg = new CommonReturnMessage();
                returnMsg.setReturnStatus(parser.getChildText(characters, "ReturnStatus"));
                returnMsg.setErrorMsg(parser.getChildText(characters, "ErrorMsg"));
            }
            return returnMsg;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    public ArrayList<UniquesDeviceDetails> getUniqueDevices(String methodName, LinkedHashMap params, Context context)
            throws Exception {
        String output;
        ArrayList<UniquesDeviceDetails> arrUniqueDevices = new ArrayList<>();
        try {
            output = client.callSoapForPrimitive(methodName, params);
            // A null response is rejected here with a generic message, before parsing is
            // attempted.
            if (output == null) {
                throw new Exception("Unable to retrieve data. Please try again");
            }

            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("UniqueDeviceRegister");
            int nCount = nlistClient.getLength();
            if (nCount > 0) {
                for (int i = 0; i < nlistClient.getLength(); i++) {
                    UniquesDeviceDetails objUniqueDevices = new UniquesDeviceDetails();
                    Element returnMessageElement = (Element) nlistClient.item(i);
                    objUniqueDevices.setUniqueDeviceId(parser.getChildText(returnMessageElement, "UniqueDeviceID"));
                    // Optional numeric fields are parsed only when present and non-empty; absent
                    // ones keep the model's default value.
                    if (parser.getChildText(returnMessageElement, "LoginUserID") != null && !parser.getChildText(returnMessageElement, "LoginUserID").isEmpty()) {
                        objUniqueDevices.setLastLoginUserId(Integer.parseInt(parser.getChildText(returnMessageElement, "LoginUserID")));
                    }
                    if (parser.getChildText(returnMessageElement, "LoginFirst") != null && !parser.getChildText(returnMessageElement, "LoginFirst").isEmpty()) {
                        objUniqueDevices.setIsDeviceFirstLogin(Integer.parseInt(parser.getChildText(returnMessageElement, "LoginFirst")));
                    }
                    if (parser.getChildText(returnMessageElement, "IsDelete") != null && !parser.getChildText(returnMessageElement, "IsDelete").isEmpty()) {
                        objUniqueDevices.setIsUserDeleted(Integer.parseInt(parser.getChildText(returnMessageElement, "IsDelete")));
                    }
                    if (parser.getChildText(returnMessageElement, "EnableNotification") != null && !parser.getChildText(returnMessageElement, "EnableNotification").isEmpty()) {
                        objUniqueDevices.setIsPushEnabled(Integer.parseInt(parser.getChildText(returnMessageElement, "EnableNotification")));
                    }
                    objUniqueDevices.setLastLoginDateTime(parser.getChildText(returnMessageElement, "LastLoginDate"));
                    arrUniqueDevices.add(objUniqueDevices);
                }
            } else {
                // Only reached when there are no device entries. A FAIL status with a non-empty
                // ErrorMsg becomes an exception; any other status returns an empty list.
                nlistClient = doc.getElementsByTagName("ReturnMessage");
                if (nlistClient.getLength() > 0) {
                    Element returnMessageElement = (Element) nlistClient.item(0);
                    String strErrorMsg = parser.getChildText(returnMessageElement, "ReturnStatus");
                    // The status is compared without regard to case, so "fail" and "Fail" are
                    // treated as "FAIL".
                    if (strErrorMsg != null && strErrorMsg.equalsIgnoreCase("FAIL")) {
                        if (parser.getChildText(returnMessageElement, "ErrorMsg") != null &&
                                !parser.getChildText(returnMessageElement, "ErrorMsg").isEmpty()) {
                            throw new Exception(parser.getChildText(returnMessageElement, "ErrorMsg"));
                        }
                    }
                }
            }
            return arrUniqueDevices;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    public ArrayList<StaffAssessmentGoalList> getStaffAssessmentGoals(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output = client.callSoapForPrimitive(methodName, params);
        ArrayList<StaffAssessmentGoalList> staffAssessmentGoals;
        int nCount;
        XmlParser parser;
        Document doc;
        try {
            parser = new XmlParser();
            doc = parser.parseDocument(output);
            // Requires a TotalPercentage element; when it is absent, item(0) is null and this
            // throws, failing the whole call before any goal is read.
            String distributionPercentage = ((Element) doc.getElementsByTagName("TotalPercentage").item(0)).getTextContent();
            NodeList nlistClient = doc.getElementsByTagName("StaffAssessmentGoal");
            // ImageData is collected once for the whole document and then matched to assessment
            // points by CompetencyID.
            NodeList nodeListImage = doc.getElementsByTagName("ImageData");
            nCount = nlistClient.getLength();
            staffAssessmentGoals = new ArrayList<>();
            if (nCount > 0) {
                for (int i = 0; i < nCount; i++) {
                    StaffAssessmentGoalList staffAssessmentGoal = new StaffAssessmentGoalList();
                    Element elementStaffAssessmentGoal = (Element) nlistClient.item(i);
                    staffAssessmentGoal.goalId = Integer.parseInt(parser.getChildText(elementStaffAssessmentGoal, "GoalID"));
                    staffAssessmentGoal.goal = parser.getChildText(elementStaffAssessmentGoal, "Goal");
                    staffAssessmentGoal.distributionPercentage = distributionPercentage;
                    NodeList nlistAssessmentPoint = elementStaffAssessmentGoal.getElementsByTagName("AssessmentPoint");
                    int nCount2 = nlistAssessmentPoint.getLength();
                    if (nCount2 > 0) {
                        // assessmentPoints stays null for a goal that has no AssessmentPoint
                        // elements.
                        staffAssessmentGoal.assessmentPoints = new ArrayList<AssessmentPoint>();
                        for (int j = 0; j < nCount2; j++) {
                            Element elementAssessmentPoint = (Element) nlistAssessmentPoint.item(j);
                            AssessmentPoint assessmentPoint = new AssessmentPoint();
                            assessmentPoint.competencyId = Integer.parseInt(parser.getChildText(elementAssessmentPoint, "CompetencyID"));
                            assessmentPoint.competency = parser.getChildText(elementAssessmentPoint, "Competency");
                            assessmentPoint.goalId = Integer.parseInt(parser.getChildText(elementAssessmentPoint, "GoalID"));
                            assessmentPoint.positive = Integer.parseInt(parser.getChildText(elementAssessmentPoint, "Positive"));
                            assessmentPoint.negative = Integer.parseInt(parser.getChildText(elementAssessmentPoint, "Negative"));
                            assessmentPoint.percentage = parser.getChildText(elementAssessmentPoint, "Percentage");
                            staffAssessmentGoal.assessmentPoints.add(assessmentPoint);
                            if (nodeListImage.getLength() > 0) {
                                for (int k = 0; k < nodeListImage.getLength(); k++) {
                                    Element elementImageData = (Element) nodeListImage.item(k);
                                    // Entries with an empty CompetencyID are skipped before
                                    // parseInt so they cannot throw. A missing CompetencyID child,
                                    // if getChildText returns null, would still throw here.
                                    if (!(parser.getChildText(elementImageData, "CompetencyID").equalsIgnoreCase(""))) {
                                        if (assessmentPoint.competencyId ==
                                                Integer.parseInt(parser.getChildText(elementImageData, "CompetencyID"))) {
                                            String signatureTag = parser.getChildText(elementImageData, "Image");
                                            if (signatureTag != null && signatureTag.length() > 0) {
                                                // The Image text is Base64 and is stored as raw
                                                // bytes; a malformed string makes Base64.decode
                                                // throw, failing the whole call.
                                                byte[] decodedString = Base64.decode(signatureTag, Base64.DEFAULT);
                                                assessmentPoint.image = decodedString;
                                            }
                                            // Stops at the first ImageData entry whose
                                            // CompetencyID matches, even when its Image is empty;
                                            // later entries for the same competency are never
                                            // looked at.
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    staffAssessmentGoals.add(staffAssessmentGoal);
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        // Same fallback as in getGoals, except the rethrow keeps only the message and does not
        // wrap it with buildErrorMessage.
        if (nCount == 0) {
            try {
                NodeList nlistClient = doc.getElementsByTagName("ReturnMessage");
                if (nlistClient.getLength() > 0) {
                    Element childobjElement = (Element) nlistClient.item(0);
                    throw new Exception(parser.getChildText(childobjElement, "ErrorMsg"));
                }
            } catch (Exception ex) {
                throw new Exception(ex.getMessage());
            }
        }
        return staffAssessmentGoals;
    }

    public ArrayList<Therapy> getProgramSummaryRejected(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        String output = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(output);
            NodeList nlistClient = doc.getElementsByTagName("ProgramSummaryRejected");

            NodeList nlistMonths = doc.getElementsByTagName("MonthRejected");
            ArrayList<Therapy> lTherapys = new ArrayList<>();
            ArrayList<Program> lMonthRejected = new ArrayList<>();
            int nMonthCount = nlistMonths.getLength();
            // All MonthRejected entries are collected first so each individual below can pick the
            // entries matching its ClientID and TherapyID.
            for (int iMonth = 0; iMonth < nMonthCount; iMonth++) {
                Element elementMonth = (Element) nlistMonths.item(iMonth);
                Program objR = new Program();
                objR.setClientId(Integer.parseInt(parser.getChildText(elementMonth, "ClientID")));
                objR.setTherapyId(Integer.parseInt(parser.getChildText(elementMonth, "TherapyID")));
                objR.setSummaryMonth(parser.getChildText(elementMonth, "SummaryMonth"));
                lMonthRejected.add(objR);
            }

            int nCount = nlistClient.getLength();
            for (int i = 0; i < nCount; i++) {
                Element elementTherapy = (Element) nlistClient.item(i);
                Therapy objProgramSummaryRejected = new Therapy();
                objProgramSummaryRejected.setTherapyId(Integer.parseInt(parser.getChildText(elementTherapy, "TherapyID")));
                objProgramSummaryRejected.setTherapyType(parser.getChildText(elementTherapy, "TherapyType"));
                objProgramSummaryRejected.setSummaryRequired(Integer.parseInt(parser.getChildText(elementTherapy, "SummaryRequired")));
                NodeList nlistSite = elementTherapy.getElementsByTagName("Individual");
                int nCountSite = nlistSite.getLength();
                ArrayList<MonthlyDueIndividual> lMonthlyDueIndividuals = new ArrayList<>();
                for (int iSite = 0; iSite < nCountSite; iSite++) {
                    // A bad Individual is printed and skipped; the therapy is still added with the
                    // individuals that parsed.
                    try {
                        Element elementIndividual = (Element) nlistSite.item(iSite);
                        MonthlyDueIndividual objMonthlyDueIndividual = new MonthlyDueIndividual();
                        objMonthlyDueIndividual.setTherapyId(Integer.parseInt(parser.getChildText(elementIndividual, "TherapyID")));
                        objMonthlyDueIndividual.setSiteId(Integer.parseInt(parser.getChildText(elementIndividual, "SiteID")));
                        objMonthlyDueIndividual.setClientName(parser.getChildText(elementIndividual, "ClientName"));
                        objMonthlyDueIndividual.setClientId(Integer.parseInt(parser.getChildText(elementIndividual, "ClientID")));
                        // Type and SummaryRequired are copied from the enclosing therapy element,
                        // not from the Individual.
                        objMonthlyDueIndividual.setTherapyType(parser.getChildText(elementTherapy, "TherapyType"));
                        objMonthlyDueIndividual.setSummaryRequired(Integer.parseInt(parser.getChildText(elementTherapy, "SummaryRequired")));
                        ArrayList<Program> objProgramSummaryRejectedList = new ArrayList<>();
                        // This is a linear scan per individual, so the cost grows as individuals
                        // times rejected months.
                        for (int iMonth = 0; iMonth < lMonthRejected.size(); iMonth++) {
                            // ClientID and TherapyID are re-parsed on every pass; a non-numeric
                            // value throws and drops this individual through the catch below.
                            if (lMonthRejected.get(iMonth).getClientId() == Integer.parseInt(parser.getChildText(elementIndividual, "ClientID")) &&
                                    lMonthRejected.get(iMonth).getTherapyId() == Integer.parseInt(parser.getChildText(elementIndividual, "TherapyID"))) {
                                objProgramSummaryRejectedList.add(lMonthRejected.get(iMonth));
                            }
                        }
                        objMonthlyDueIndividual.setRejectedMonths(objProgramSummaryRejectedList);
                        lMonthlyDueIndividuals.add(objMonthlyDueIndividual);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                objProgramSummaryRejected.setIndividuals(lMonthlyDueIndividuals);
                lTherapys.add(objProgramSummaryRejected);

            }
            return lTherapys;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

}
