package app.net;

import android.content.Context;
import com.talbeno.android.Model.AttendnaceReviewDetails;
import com.talbeno.android.Model.AuthoriseValidation;
import app.model.Address2;
import app.model.Amount;
import app.model.CareTask;
import app.model.ContactInfo;
import app.model.DetailRecord;
import app.model.KeyValue2;
import app.model.Measure;
import app.model.MedicalRegimen;
import app.model.Order2;
import app.model.Person;
import app.model.Profile5;
import app.model.Range;
import app.model.Selection2;
import app.model.VisitGroups;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls web service methods through ApiClient and parses the XML responses into model objects.
 */
public class WebServiceClient {
    private ApiClient client = null;

    /**
     * Builds one Order2 per Facility element, in document order. SiteID, ArriveBusCount and
     * DepartBusCount must be integer text. One blank or non-numeric value in any row fails the
     * whole call, and no partial list is returned.
     */
    public ArrayList<Order2> parseFacilities(String urlString,
                                              LinkedHashMap<String, String> params) throws Exception {
        // callApi runs outside the try, so its exceptions reach the caller as thrown, without the
        // buildErrorMessage wrapping that parse errors get.
        String xmlData = client.callApi(urlString, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            NodeList result = doc.getElementsByTagName("Facility");
            int nodeCount = result.getLength();
            ArrayList<Order2> facilityList = new ArrayList<>();
            for (int i = 0; i < nodeCount; i++) {
                Element e = (Element) result.item(i);
                Order2 facilityItem = new Order2();
                facilityItem.number = Integer.parseInt(xmlParser.getChildText(e, "SiteID"));
                facilityItem.title = xmlParser.getChildText(e, "SiteName");
                facilityItem.priority = Integer.parseInt(xmlParser.getChildText(e, "ArriveBusCount"));
                facilityItem.rank = Integer.parseInt(xmlParser.getChildText(e, "DepartBusCount"));
                facilityList.add(facilityItem);
            }
            return facilityList;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(urlString, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Returns null when the response has no ReturnMessage element. Otherwise ReturnStatus goes
     * into name and ErrorMsg into category.
     */
    public Profile5 parseReturnMessage(String strMethodName,
                                       LinkedHashMap<String, String> params,
                                       Context context) throws Exception {
        // This local ApiClient, built from the given context, shadows the field. Only this call
        // uses it.
        ApiClient client = new ApiClient(context, true);
        String xmlData = client.callApi(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);

            Profile5 returnStatus = null;
            NodeList result = doc.getElementsByTagName("ReturnMessage");
            int nodeCount = result.getLength();

            if (nodeCount > 0) {
                returnStatus = new Profile5();
                // Only the first ReturnMessage is read. Any later ones are ignored.
                Element e = (Element) result.item(0);
                returnStatus.name = xmlParser.getChildText(e, "ReturnStatus");
                returnStatus.category = xmlParser.getChildText(e, "ErrorMsg");
            }
            return returnStatus;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Joins three parts of one response. EmpServiceSummaryAll rows become DetailRecords.
     * EmpTimeCaptureService rows are attached to them by SessionID and ClientID. EmpTimeCapture
     * rows become the punch list.
     */
    public AttendnaceReviewDetails parseAttendanceReview(String strMethodName,
                                                          LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callApi(strMethodName, params);
        AttendnaceReviewDetails summary = new AttendnaceReviewDetails();
        ArrayList<DetailRecord> planOthersServices = new ArrayList<>();
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            NodeList nodeListMessage = doc.getElementsByTagName("EmpSessionServiceSummary");
            int nodeCountMessage = nodeListMessage.getLength();
            // Every EmpSessionServiceSummary row writes to the same summary fields, so the last
            // row's values are the ones kept.
            for (int i = 0; i < nodeCountMessage; i++) {
                // Errors in a single session-summary row are printed and skipped, so a bad row
                // here does not abort the rest of the parse.
                try {
                    Element e = (Element) nodeListMessage.item(i);
                    summary.setTherapy(xmlParser.getChildText(e, "Therapy"));
                    summary.setEmpDate(xmlParser.getChildText(e, "EMPDate"));
                    summary.setEmpDuration(xmlParser.getChildText(e, "EmployeeDuration"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This list must be fully built before the EmpTimeCaptureService loop below, because
            // that loop attaches ranges only to details that already exist.
            NodeList nodeList = doc.getElementsByTagName("EmpServiceSummaryAll");
            int nodeCount = nodeList.getLength();
            for (int i = 0; i < nodeCount; i++) {
                DetailRecord detail = new DetailRecord();
                // Both lists are created empty, so callers get empty lists rather than null when a
                // detail has no services or ranges.
                detail.subItems = new ArrayList<>();
                detail.extras = new ArrayList<>();
                Element e = (Element) nodeList.item(i);
                detail.code = Integer.parseInt(xmlParser.getChildText(e, "SessionID"));
                detail.index = Integer.parseInt(xmlParser.getChildText(e, "TimeCaptureID"));
                detail.kind = Integer.parseInt(xmlParser.getChildText(e, "ServiceCount"));
                detail.name = xmlParser.getChildText(e, "ServiceDuration");
                detail.score = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                detail.summary = xmlParser.getChildText(e, "ClientName");
                // Searches only the descendants of this EmpServiceSummaryAll element, so
                // ServiceSummary rows stay with their own detail.
                NodeList nodeServiceList = e.getElementsByTagName("ServiceSummary");
                int Servicecount = nodeServiceList.getLength();
                if (Servicecount > 0) {
                    for (int j = 0; j < Servicecount; j++) {
                        Amount serviceSummary = new Amount();
                        Element ee = (Element) nodeServiceList.item(j);
                        serviceSummary.minor = Integer.parseInt(xmlParser.getChildText(ee, "ClientID"));
                        serviceSummary.scale = Integer.parseInt(xmlParser.getChildText(ee, "MSC_HPServiceID"));
                        serviceSummary.currency = xmlParser.getChildText(ee, "ServiceText");
                        serviceSummary.unit = xmlParser.getChildText(ee, "CueText");
                        // major is the 1-based position of the service within its detail. For
                        // example, the third ServiceSummary under a detail gets major 3.
                        serviceSummary.major = j + 1;
                        detail.extras.add(serviceSummary);
                    }
                }
                planOthersServices.add(detail);
            }
            NodeList nodeListServiceCapture = doc.getElementsByTagName("EmpTimeCaptureService");
            ArrayList<Range> empTimeCaptureList = new ArrayList<>();

            int nodeCountService = nodeListServiceCapture.getLength();
            for (int i = 0; i < nodeCountService; i++) {
                Range objModel = new Range();
                Element e = (Element) nodeListServiceCapture.item(i);
                objModel.max = Integer.parseInt(xmlParser.getChildText(e, "SessionID"));
                objModel.min = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                objModel.average = Integer.parseInt(xmlParser.getChildText(e, "BusClientLogID"));
                objModel.name = xmlParser.getChildText(e, "StartTime");
                objModel.unit = xmlParser.getChildText(e, "EndTime");
                // A range is added to every detail whose code (SessionID) and score (ClientID)
                // both match. It can land in several details, or in none, and it is kept in
                // empTimeCaptureList either way.
                for (int j = 0; j < planOthersServices.size(); j++) {
                    if (planOthersServices.get(j).code == objModel.max && planOthersServices.get(j).score == objModel.min)
                        planOthersServices.get(j).subItems.add(objModel);
                }
                empTimeCaptureList.add(objModel);
            }
            NodeList nodeCapture = doc.getElementsByTagName("EmpTimeCapture");
            int nodeCountCapture = nodeCapture.getLength();
            // setPunchList is called only when at least one EmpTimeCapture exists. With none, the
            // summary keeps whatever punch list it already had.
            if (nodeCountCapture > 0) {
                ArrayList<KeyValue2> punchList = new ArrayList<>();
                for (int i = 0; i < nodeCountCapture; i++) {

                    KeyValue2 objPunchModel = new KeyValue2();
                    Element e = (Element) nodeCapture.item(i);
                    objPunchModel.label = xmlParser.getChildText(e, "InTime");
                    objPunchModel.value = xmlParser.getChildText(e, "OutTime");
                    punchList.add(objPunchModel);
                }
                summary.setPunchList(punchList);
            }
            // These setters run only after all three loops finish without error. A failure
            // anywhere leaves them unset and throws instead.
            summary.setEmpTimeCaptureList(empTimeCaptureList);
            summary.setSummaryDetails(planOthersServices);

        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
        return summary;
    }

    /**
     * Returns null when IncidentReferentialData is absent. When present, the EmployeeDetail and
     * IndividualDetail lists are searched across the whole document, not just inside that element.
     */
    public Selection2 parseIncidentPersonnel(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callApi(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            Selection2 incidentPersonelItem = null;
            NodeList result = doc.getElementsByTagName("IncidentReferentialData");
            int nodeCount = result.getLength();
            if (nodeCount > 0) {

                NodeList officerResult = doc.getElementsByTagName("EmployeeDetail");
                NodeList individualResult = doc.getElementsByTagName("IndividualDetail");
                incidentPersonelItem = new Selection2();
                ArrayList<CareTask> officersList = new ArrayList<>();
                ArrayList<CareTask> individualsList = new ArrayList<>();

                // EmployeeID and ClientID must be integer text, or the whole call fails.
                for (int i = 0; i < officerResult.getLength(); i++) {
                    CareTask officerDetail = new CareTask();
                    Element e = (Element) officerResult.item(i);
                    officerDetail.code = Integer.parseInt(xmlParser.getChildText(e, "EmployeeID"));
                    officerDetail.label = xmlParser.getChildText(e, "EmployeeName");
                    officersList.add(officerDetail);
                }
                if (individualResult.getLength() > 0) {
                    for (int i = 0; i < individualResult.getLength(); i++) {
                        CareTask indidualDetail = new CareTask();
                        Element e = (Element) individualResult.item(i);
                        indidualDetail.code = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                        indidualDetail.label = xmlParser.getChildText(e, "IndividualName");
                        individualsList.add(indidualDetail);
                    }
                }
                // Both lists are always set once the item exists, and are empty when no matching
                // elements were found.
                incidentPersonelItem.primary = officersList;
                incidentPersonelItem.secondary = individualsList;
            }

            return incidentPersonelItem;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Returns an empty list, never null, when there are no StaffDashBoardPlan rows or all of them
     * are filtered out.
     */
    public ArrayList<Person> parseStaffDashBoardPlans(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callApi(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            ArrayList<Person> staffDashboardPlanList = new ArrayList<>();
            NodeList listStaffPlans = doc.getElementsByTagName("StaffDashBoardPlan");
            int nodeCountPlans = listStaffPlans.getLength();
            if (nodeCountPlans > 0) {
                for (int i = 0; i < nodeCountPlans; i++) {
                    Person objStaffDashboardPlanItem = new Person();
                    Element e = (Element) listStaffPlans.item(i);
                    // RecordID, ClientID, DocumentNoteID and ReviewFlag must be integer text. A
                    // blank value throws and fails the whole call.
                    objStaffDashboardPlanItem.setScore(Integer.parseInt(xmlParser.getChildText(e, "RecordID")));
                    objStaffDashboardPlanItem.setAge(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
                    objStaffDashboardPlanItem.setName(xmlParser.getChildText(e, "ClientName"));
                    objStaffDashboardPlanItem.setCity(xmlParser.getChildText(e, "PlanType"));
                    objStaffDashboardPlanItem.setEmail(xmlParser.getChildText(e, "PlanDate"));
                    objStaffDashboardPlanItem.setLevel(Integer.parseInt(xmlParser.getChildText(e, "DocumentNoteID")));
                    objStaffDashboardPlanItem.setRank(Integer.parseInt(xmlParser.getChildText(e, "ReviewFlag")));

                    // A row is kept when ClientID, DocumentNoteID or RecordID is nonzero, or
                    // PlanType is non-empty. A row with all three ids at 0 and an empty PlanType
                    // is dropped. ReviewFlag plays no part in this test.
                    if (objStaffDashboardPlanItem.getAge() != 0 || objStaffDashboardPlanItem.getLevel() != 0 || objStaffDashboardPlanItem.getScore() != 0
                            || !objStaffDashboardPlanItem.getCity().equals(""))
                        staffDashboardPlanList.add(objStaffDashboardPlanItem);
                }
            }

            return staffDashboardPlanList;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Reads the same shape as parseReturnMessage: null when ReturnMessage is missing, otherwise
     * first element only.
     */
    public Profile5 parseSimpleReturnMessage(String strMethodName,
                                                LinkedHashMap<String, String> params,
                                                Context context) throws Exception {
        // Uses its own ApiClient built from the context, not the field.
        ApiClient client = new ApiClient(context, true);
        String xmlData = client.callApi(strMethodName, params);

        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);

            Profile5 serviceStatus = null;
            NodeList result = doc.getElementsByTagName("ReturnMessage");
            int nodeCount = result.getLength();

            if (nodeCount > 0) {
                serviceStatus = new Profile5();
                Element e = (Element) result.item(0);
                serviceStatus.name = xmlParser.getChildText(e, "ReturnStatus");
                serviceStatus.category = xmlParser.getChildText(e, "ErrorMsg");
            }
            return serviceStatus;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Always returns a non-null AuthoriseValidation whose individual list may be empty. Status
     * fields stay unset when ReturnMessage is absent.
     */
    public AuthoriseValidation parseAuthoriseValidation(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callApi(strMethodName, params);
        AuthoriseValidation schIndividualList = new AuthoriseValidation();
        ArrayList<AuthoriseValidation.AuthoriseIndividual> sessionIndividualList = new ArrayList<>();
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            NodeList nodeListReturnMessage = doc.getElementsByTagName("ReturnMessage");
            NodeList nodeListSessionUnitHours = doc.getElementsByTagName("SessionUnitHoursClient");
            int nodeCountReturnMessage = nodeListReturnMessage.getLength();
            if (nodeCountReturnMessage > 0) {
                Element e = (Element) nodeListReturnMessage.item(0);
                schIndividualList.setReturnStatus(xmlParser.getChildText(e, "ReturnStatus"));
                // Proceed must be integer text whenever ReturnMessage is present, or the call
                // fails.
                schIndividualList.setIsProceed(Integer.parseInt(xmlParser.getChildText(e, "Proceed")));
                schIndividualList.setErrorMsg(xmlParser.getChildText(e, "HeaderMSg"));
            }
            if (nodeListSessionUnitHours != null && nodeListSessionUnitHours.getLength() > 0) {
                for (int i = 0; i < nodeListSessionUnitHours.getLength(); i++) {
                    Element e = (Element) nodeListSessionUnitHours.item(i);
                    AuthoriseValidation objSessionIndividual = new AuthoriseValidation();
                    // AuthoriseIndividual is an inner class, so it needs an outer instance. A
                    // separate AuthoriseValidation is created for each row only to supply that
                    // instance, and it is not used further.
                    AuthoriseValidation.AuthoriseIndividual objIndividualItem = objSessionIndividual.new AuthoriseIndividual();
                    objIndividualItem.setIndividualName(xmlParser.getChildText(e, "ClientName"));
                    objIndividualItem.setIndividualId(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
                    objIndividualItem.setMessage(xmlParser.getChildText(e, "ValidationMessage"));
                    sessionIndividualList.add(objIndividualItem);
                }
            }
            // The list is set only when parsing succeeds. On an exception it is not set and an
            // Exception is thrown.
            schIndividualList.setSessionIndividualList(sessionIndividualList);
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
        return schIndividualList;
    }

    /**
     * Parses XML the caller already has, and makes no network call. Returns null when
     * IncidentReferentialData is absent.
     */
    public VisitGroups parseIncidentReferentialData(String xmlData) throws Exception {
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);

            NodeList result = doc.getElementsByTagName("IncidentReferentialData");
            int nodeCount = result.getLength();
            VisitGroups referentialData = null;
            if (nodeCount > 0) {
                referentialData = new VisitGroups();
                // The three numeric flags come from the first IncidentReferentialData element
                // only.
                Element node1 = (Element) result.item(0);
                referentialData.totalVisits = Integer.parseInt(xmlParser.getChildText(node1, "EditIncident"));
                referentialData.totalMinutes = Integer.parseInt(xmlParser.getChildText(node1, "IncidentInvestigator"));
                referentialData.totalCount = Integer.parseInt(xmlParser.getChildText(node1, "IncidentReviewer"));

                // These lookups cover the whole document, so matching tags anywhere in the
                // response are included.
                NodeList programResult = doc.getElementsByTagName("Program");
                NodeList incidentLocationResult = doc.getElementsByTagName("IncidentLocationDetails");
                NodeList involvementResult = doc.getElementsByTagName("InvolvementTypeDetails");
                NodeList incidentCateogoryResult = doc.getElementsByTagName("IncidentCategoryDetail");
                NodeList injuryOriginResult = doc.getElementsByTagName("InjuryOrginDetail");
                NodeList medicineErrorOriginResult = doc.getElementsByTagName("MedicationErrorDetail");
                NodeList injuryTypeResult = doc.getElementsByTagName("InjuryTypeDetail");
                NodeList bodyPartResult = doc.getElementsByTagName("BodyPartDetail");
                NodeList classificationResult = doc.getElementsByTagName("ClassificationDetail");
                NodeList contributingFacterResult = doc.getElementsByTagName("ContributingFacterDetail");
                NodeList otherFacterResult = doc.getElementsByTagName("OtherfacterDetail");
                NodeList immediateProtectionResult = doc.getElementsByTagName("ImmediateProtectionDetail");
                NodeList medicalRegimenResult = doc.getElementsByTagName("MedicalRegimenDetail");

                ArrayList<CareTask> incidentprogramlist = new ArrayList<>();
                ArrayList<CareTask> incidentLocationlist = new ArrayList<>();
                ArrayList<CareTask> incidentInvolvementlist = new ArrayList<>();
                ArrayList<CareTask> incidentCategoryList = new ArrayList<>();
                ArrayList<CareTask> injuryOriginlist = new ArrayList<>();
                ArrayList<CareTask> medicineErrorOriginlist = new ArrayList<>();


                ArrayList<CareTask> injuryTypelist = new ArrayList<>();
                ArrayList<ContactInfo> bodyPartlist = new ArrayList<>();
                ArrayList<Measure> classificationlist = new ArrayList<>();
                ArrayList<CareTask> contributingFacterlist = new ArrayList<>();

                ArrayList<CareTask> otherFacterList = new ArrayList<>();
                ArrayList<CareTask> immediateProtectionList = new ArrayList<>();
                ArrayList<MedicalRegimen> medicalRegimenList = new ArrayList<>();

                for (int i = 0; i < programResult.getLength(); i++) {
                    CareTask program = new CareTask();
                    Element e = (Element) programResult.item(i);
                    program.code = Integer.parseInt(xmlParser.getChildText(e, "TherapyID"));
                    program.label = xmlParser.getChildText(e, "TherapyType");
                    incidentprogramlist.add(program);
                }
                for (int i = 0; i < incidentLocationResult.getLength(); i++) {
                    CareTask incidentLocationDetails = new CareTask();
                    Element e = (Element) incidentLocationResult.item(i);
                    incidentLocationDetails.code = Integer.parseInt(xmlParser.getChildText(e, "IncidentLocationID"));
                    incidentLocationDetails.label = xmlParser.getChildText(e, "IncidentLocation");
                    incidentLocationlist.add(incidentLocationDetails);
                }
                for (int i = 0; i < involvementResult.getLength(); i++) {
                    CareTask involvement = new CareTask();
                    Element e = (Element) involvementResult.item(i);
                    involvement.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_InvolvementTypeID"));
                    involvement.label = xmlParser.getChildText(e, "InvolvementType");
                    incidentInvolvementlist.add(involvement);
                }
                for (int i = 0; i < incidentCateogoryResult.getLength(); i++) {
                    CareTask incidentcategory = new CareTask();
                    Element e = (Element) incidentCateogoryResult.item(i);
                    incidentcategory.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_CategoryID"));
                    incidentcategory.label = xmlParser.getChildText(e, "Incident_Category");
                    incidentCategoryList.add(incidentcategory);
                }

                for (int i = 0; i < injuryOriginResult.getLength(); i++) {
                    CareTask injuryorigin = new CareTask();
                    Element e = (Element) injuryOriginResult.item(i);
                    injuryorigin.code = Integer.parseInt(xmlParser.getChildText(e, "Injury_OriginTypeID"));
                    injuryorigin.label = xmlParser.getChildText(e, "Injury_OriginType");
                    injuryOriginlist.add(injuryorigin);
                }
                for (int i = 0; i < medicineErrorOriginResult.getLength(); i++) {
                    CareTask medicineErrorCategory = new CareTask();
                    Element e = (Element) medicineErrorOriginResult.item(i);
                    medicineErrorCategory.code = Integer.parseInt(xmlParser.getChildText(e, "MedError_OriginTypeID"));
                    medicineErrorCategory.label = xmlParser.getChildText(e, "MedError_OriginType");
                    medicineErrorOriginlist.add(medicineErrorCategory);
                }
                for (int i = 0; i < injuryTypeResult.getLength(); i++) {
                    CareTask injurytype = new CareTask();
                    Element e = (Element) injuryTypeResult.item(i);
                    injurytype.code = Integer.parseInt(xmlParser.getChildText(e, "InjuryTypeID"));
                    injurytype.label = xmlParser.getChildText(e, "InjuryType");
                    injuryTypelist.add(injurytype);
                }
                for (int i = 0; i < bodyPartResult.getLength(); i++) {
                    ContactInfo bodyPart = new ContactInfo();
                    Element e = (Element) bodyPartResult.item(i);
                    bodyPart.id = Integer.parseInt(xmlParser.getChildText(e, "BodyPartID"));
                    bodyPart.email = xmlParser.getChildText(e, "BodyPart_Name");
                    bodyPart.phone = xmlParser.getChildText(e, "BodyPosition");
                    bodyPartlist.add(bodyPart);
                }
                for (int i = 0; i < classificationResult.getLength(); i++) {
                    Measure classification = new Measure();
                    Element e = (Element) classificationResult.item(i);
                    classification.min = Integer.parseInt(xmlParser.getChildText(e, "IncidentClassificationID"));
                    classification.unit = xmlParser.getChildText(e, "IncidentClassification");
                    // Each classification keeps its Incident_CategoryID in max, which links it to
                    // an entry in the category list built above.
                    classification.max = Integer.parseInt(xmlParser.getChildText(e, "Incident_CategoryID"));
                    classificationlist.add(classification);
                }
                for (int i = 0; i < contributingFacterResult.getLength(); i++) {
                    CareTask contributingFacter = new CareTask();
                    Element e = (Element) contributingFacterResult.item(i);
                    contributingFacter.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_FactorTypeID"));
                    contributingFacter.label = xmlParser.getChildText(e, "Incident_FactorType");
                    contributingFacterlist.add(contributingFacter);
                }
                for (int i = 0; i < otherFacterResult.getLength(); i++) {
                    CareTask otherFacter = new CareTask();
                    Element e = (Element) otherFacterResult.item(i);
                    // Uses the same child tag names as the contributing-factor rows. The two lists
                    // differ only by their parent tag, OtherfacterDetail versus
                    // ContributingFacterDetail.
                    otherFacter.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_FactorTypeID"));
                    otherFacter.label = xmlParser.getChildText(e, "Incident_FactorType");
                    otherFacterList.add(otherFacter);
                }
                for (int i = 0; i < immediateProtectionResult.getLength(); i++) {
                    CareTask immediateprotect = new CareTask();
                    Element e = (Element) immediateProtectionResult.item(i);
                    immediateprotect.code = Integer.parseInt(xmlParser.getChildText(e, "ProtectionTypeID"));
                    immediateprotect.label = xmlParser.getChildText(e, "ProtectionTypeName");
                    immediateProtectionList.add(immediateprotect);
                }
                for (int i = 0; i < medicalRegimenResult.getLength(); i++) {
                    MedicalRegimen medicationRegimen = new MedicalRegimen();
                    Element e = (Element) medicalRegimenResult.item(i);
                    medicationRegimen.regimenId = Integer.parseInt(xmlParser.getChildText(e, "MedicationRegimenID"));
                    medicationRegimen.regimenName = xmlParser.getChildText(e, "MedicationRegimen");
                    medicalRegimenList.add(medicationRegimen);
                }
                // Each list is assigned even when empty, so none of these fields is left null once
                // referentialData exists.
                referentialData.monday = incidentprogramlist;
                referentialData.tuesday = incidentLocationlist;
                referentialData.wednesday = incidentInvolvementlist;
                referentialData.thursday = incidentCategoryList;

                referentialData.friday = injuryOriginlist;
                referentialData.saturday = medicineErrorOriginlist;

                referentialData.sunday = injuryTypelist;
                referentialData.holidays = bodyPartlist;
                referentialData.exceptions = classificationlist;
                referentialData.overnight = contributingFacterlist;
                referentialData.weekend = otherFacterList;
                referentialData.urgent = immediateProtectionList;
                referentialData.notes = medicalRegimenList;
            }
            return referentialData;
        } catch (Exception e) {
            // The fixed label "Referential" stands in for a method name, because this overload
            // receives XML rather than a method name.
            String errorMsg = buildErrorMessage("Referential", e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Parses SMS consent data from XML response.
     */
    public Address2 parseSmsConsent(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callApi(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            // Stays null when the response has no SmsCenterPhoneconsent element.
            Address2 smsCenterPhoneconsent = null;
            NodeList result = doc.getElementsByTagName("SmsCenterPhoneconsent");
            int nodeCount = result.getLength();
            if (nodeCount > 0) {
                // Only the first SmsCenterPhoneconsent element is read.
                Element node1 = (Element) result.item(0);
                smsCenterPhoneconsent = new Address2();
                smsCenterPhoneconsent.setCity(xmlParser.getChildText(node1, "PhoneNumber"));
                // IsConsented is parsed only when present and non-empty. Otherwise priority keeps
                // its default rather than failing with NumberFormatException. It must still be
                // integer text when given.
                if (xmlParser.getChildText(node1, "IsConsented") != null && !xmlParser.getChildText(node1, "IsConsented").isEmpty()) {
                    smsCenterPhoneconsent.setPriority(Integer.parseInt(xmlParser.getChildText(node1, "IsConsented")));
                }
                // The remaining fields are plain text copied as returned, without validation.
                smsCenterPhoneconsent.setStreet(xmlParser.getChildText(node1, "SmsConsent"));
                smsCenterPhoneconsent.setCountry(xmlParser.getChildText(node1, "AlertText"));
                smsCenterPhoneconsent.setRegion(xmlParser.getChildText(node1, "HelpNumber"));
                smsCenterPhoneconsent.setPostalCode(xmlParser.getChildText(node1, "Datarate"));
                smsCenterPhoneconsent.setLine2(xmlParser.getChildText(node1, "TermsText"));
                smsCenterPhoneconsent.setLine1(xmlParser.getChildText(node1, "ShareText"));
                smsCenterPhoneconsent.setUnit(xmlParser.getChildText(node1, "OptedText"));
                smsCenterPhoneconsent.setBuilding(xmlParser.getChildText(node1, "RegisterSmsText"));
                smsCenterPhoneconsent.setLandmark(xmlParser.getChildText(node1, "PhoneNumberText"));
            }
            return smsCenterPhoneconsent;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }
}
