package app.net;

import android.content.Context;
import com.talbeno.android.Model.BannerDetails;
import com.talbeno.android.Model.Covid19Referential;
import app.model.Department;
import app.model.Patient;
import app.model.FilterOptions;
import app.model.Progress2;
import app.model.Sticker;
import app.model.Contact3;
import model.CaseloadDetail;
import app.model.VisitBundle;
import model.ServiceResult;
import model.BillingInfo;
import app.model.Attachment2;
import model.UserSession;
import app.state.IntHolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {
    // Parses XML service responses into model objects.
    private SoapClient client = null;

    /**
     * Makes the login call and maps the reply. If a User element exists, the first one fills
     * patient2.location and the optional sections below. Otherwise the first ReturnMessage, if
     * any, fills patient2.result. Any failure in the call's parsing is rethrown as an Exception
     * built by buildErrorMessage.
     */
    public Patient parseLogin(String tag, LinkedHashMap<String, String> linkedHashMap, Context context) throws Exception {
        String str = this.client.callSoapForPrimitive(tag, linkedHashMap);
        // Only module access entries with one of these internal names are kept.
        List asList = Arrays.asList(new String[]{"SERVICEDELIVERY", "TRANSPORTATION", "PROGRAMATTENDANCE", "MONTHLYSUMMARY", "MEETING", "DOCUMENTS", "SEMPNOTE", "MSCNOTE", "MEDICALHISTORY", "INCIDENTS", "ENCOUNTER", "TRAININGVIDEOS", "EMARWEBSITE", "DSPEVALUATION", "POMS", "STAFFASSESSMENT", "STAFFASSESSMENT", "DALOG", "ADL", "BROKERAGREEMENT", "BROKERSERVICES", "BROKERBILLING", "FOB", "MESSAGING", "NY-START", "WORKSCHEDULE", "MILEAGE", "STAFFACTIVITYFEES", "EMAR", "DOCUMENT_SCAN"});
        try {
            XmlParser xmlParser = new XmlParser();
            Document parseDocument = xmlParser.parseDocument(str);
            // BannerDetails and IntHolder come from getInstance. Values set on them below outlive
            // this call and are visible to any other code that reads those instances.
            BannerDetails bannerDetails = BannerDetails.getInstance();
            IntHolder intHolder = IntHolder.getInstance();
            NodeList elementsByTagName = parseDocument.getElementsByTagName("User");
            NodeList elementsByTagName2 = parseDocument.getElementsByTagName("UserRight");
            NodeList elementsByTagName3 = parseDocument.getElementsByTagName("CaseManagerProgramWiseAccess");
            NodeList elementsByTagName4 = parseDocument.getElementsByTagName("UserModuleAccessDetail");
            Patient patient2 = new Patient();
            if (elementsByTagName.getLength() > 0) {
                Element element = (Element) elementsByTagName.item(0);
                
                BillingInfo BI = new BillingInfo();
                patient2.location = BI;
                BI.patientName = xmlParser.getChildText(element, "UserName");
                BI.patientId = xmlParser.getChildText(element, "FullName");
                BI.caseNumber = xmlParser.getChildText(element, "JobTitle");
                BI.code = xmlParser.getChildText(element, "UserRole");
                // Integer.parseInt throws on an empty or non-numeric value. These numeric User
                // fields must therefore always be present and numeric, or the whole login parse
                // fails.
                BI.priority = Integer.parseInt(xmlParser.getChildText(element, "UserID"));
                BI.serviceCode = Integer.parseInt(xmlParser.getChildText(element, "EmployeeID"));
                BI.sequence = Integer.parseInt(xmlParser.getChildText(element, "Admin"));
                // Stores the raw XML from the opening "<UserRights>" up to, but not including,
                // "</LoginInfo>", wrapped in a "<UserPermission>" root so it can be parsed again
                // later. If either tag is absent, indexOf returns -1 and substring throws. The
                // catch below then rethrows that as an Exception.
                BI.carer = "<UserPermission>" + str.substring(str.indexOf("<UserRights>"), str.indexOf("</LoginInfo>")) + "</UserPermission>";
                
                ArrayList<Progress2> arrayList = new ArrayList<>();
                for (int i = 0; i < elementsByTagName2.getLength(); i++) {
                    Progress2 Pr = new Progress2();
                    Element element2 = (Element) elementsByTagName2.item(i);
                    Pr.setPhase(xmlParser.getChildText(element2, "ModuleName"));
                    Pr.setDoneCount(Integer.parseInt(xmlParser.getChildText(element2, "SignRight")));
                    Pr.setTotalCount(Integer.parseInt(xmlParser.getChildText(element2, "ApproveRight")));
                    Pr.setPercent(Integer.parseInt(xmlParser.getChildText(element2, "ReviewRight")));
                    arrayList.add(Pr);
                }
                BI.tasks = arrayList;
                ArrayList<Contact3> arrayList2 = new ArrayList<>();
                for (int i2 = 0; i2 < elementsByTagName3.getLength(); i2++) {
                    Contact3 contact = new Contact3();
                    Element element3 = (Element) elementsByTagName3.item(i2);
                    contact.setName(xmlParser.getChildText(element3, "TherapyType"));
                    contact.setAge(Integer.parseInt(xmlParser.getChildText(element3, "TherapyID")));
                    contact.setName(xmlParser.getChildText(element3, "TherapyType"));
                    contact.setEmail(xmlParser.getChildText(element3, "EmployeeTypeGroupName"));
                    arrayList2.add(contact);
                }
                BI.services = arrayList2;
                ArrayList<Attachment2> arrayList3 = new ArrayList<>();
                for (int i3 = 0; i3 < elementsByTagName4.getLength(); i3++) {
                    Attachment2 access = new Attachment2();
                    Element element4 = (Element) elementsByTagName4.item(i3);
                    access.id = Integer.parseInt(xmlParser.getChildText(element4, "UserID"));
                    access.size = Integer.parseInt(xmlParser.getChildText(element4, "ModuleID"));
                    access.pages = Integer.parseInt(xmlParser.getChildText(element4, "DefaultModule"));
                    access.rotation = xmlParser.getChildText(element4, "InternalName");
                    access.name = xmlParser.getChildText(element4, "Module");
                    // Only entries whose InternalName is in asList reach attachments. Any other
                    // module name is silently dropped.
                    if (asList.contains(access.rotation)) {
                        arrayList3.add(access);
                    }
                    // This check runs on every access entry, even ones dropped by the name filter
                    // above. An "ENROLLUSERS" entry therefore sets approved, even though that
                    // entry is not kept in attachments.
                    if (access.rotation.equalsIgnoreCase("ENROLLUSERS")) {
                        BI.approved = Boolean.TRUE;
                    }
                }
                BI.attachments = arrayList3;
                // Each optional section below reads only the first matching element. When a
                // section's tag is absent, the fields it would set are left untouched.
                NodeList elementsByTagName5 = parseDocument.getElementsByTagName("IsPwdExpiryList");
                if (elementsByTagName5.getLength() > 0) {
                    patient2.firstName = xmlParser.getChildText((Element) elementsByTagName5.item(0), "IsPwdExpiry");
                }
                
                NodeList elementsByTagName51 = parseDocument.getElementsByTagName("IsManagerSupervisor");
                if (elementsByTagName51.getLength() > 0) {
                    Element element5 = (Element) elementsByTagName51.item(0);
                    BI.distance = Integer.parseInt(xmlParser.getChildText(element5, "IsManager"));
                    BI.rate = Integer.parseInt(xmlParser.getChildText(element5, "IsSupervisor"));
                }
                
                NodeList elementsByTagName52 = parseDocument.getElementsByTagName("ETCDetails");
                if (elementsByTagName52.getLength() > 0) {
                    Element element6 = (Element) elementsByTagName52.item(0);
                    BI.cost = Integer.parseInt(xmlParser.getChildText(element6, "ClientPhotoEditPermission"));
                    BI.reference = xmlParser.getChildText(element6, "LastPunchingTime");
                    BI.visitCount = Integer.parseInt(xmlParser.getChildText(element6, "TimeInOutFlag"));
                    BI.startMinute = Integer.parseInt(xmlParser.getChildText(element6, "IsDirectPunchInActive"));
                    BI.retries = Integer.parseInt(xmlParser.getChildText(element6, "SessionAlertInterval"));
                    BI.notes = xmlParser.getChildText(element6, "UserAuthenticationSettings");
                    BI.endHour = Integer.parseInt(xmlParser.getChildText(element6, "EmployeesPinLength"));
                    // Optional field: when the value is null or empty, the parse is skipped and
                    // endMinute keeps whatever value it already had.
                    if (!(xmlParser.getChildText(element6, "EmployeePINExistsOrNot") == null || xmlParser.getChildText(element6, "EmployeePINExistsOrNot").isEmpty())) {
                        BI.endMinute = Integer.parseInt(xmlParser.getChildText(element6, "EmployeePINExistsOrNot"));
                    }
                    BI.location = xmlParser.getChildText(element6, "EmployeePinMandatoryOrNot");
                    if (!(xmlParser.getChildText(element6, "EmployeePhoneNumberExists") == null || xmlParser.getChildText(element6, "EmployeePhoneNumberExists").isEmpty())) {
                        BI.durationHours = Integer.parseInt(xmlParser.getChildText(element6, "EmployeePhoneNumberExists"));
                    }
                    // A Covid19Referential is attached to patient2 only when ETCDetails exists.
                    // Otherwise patient2.screening is not set here.
                    Covid19Referential covid19Referential = new Covid19Referential();
                    if (!(xmlParser.getChildText(element6, "Covid19VaccineAlertShowFlag") == null || xmlParser.getChildText(element6, "Covid19VaccineAlertShowFlag").isEmpty())) {
                        covid19Referential.setCovid19VaccineAlertShowFlag(Integer.parseInt(xmlParser.getChildText(element6, "Covid19VaccineAlertShowFlag")));
                    }
                    covid19Referential.setCovid19VaccineRequired(xmlParser.getChildText(element6, "Covid19VaccineRequired"));

                    covid19Referential.setCovid19ModuleAlertMessage(xmlParser.getChildText(element6, "Covid19AlertMessage"));

                    covid19Referential.setEmployeeCovid19Required(xmlParser.getChildText(element6, "EmployeeCOVID19Required"));
                    patient2.screening = covid19Referential;
                }
                
                NodeList elementsByTagName6 = parseDocument.getElementsByTagName("PomsSignatureCount");
                if (elementsByTagName6.getLength() > 0) {
                    BI.type = Integer.parseInt(xmlParser.getChildText((Element) elementsByTagName6.item(0), "POMSSignCount"));
                }
                
                NodeList elementsByTagName61 = parseDocument.getElementsByTagName("IsSessionActiveList");
                if (elementsByTagName61.getLength() > 0) {
                    Element element7 = (Element) elementsByTagName61.item(0);
                    
                    BI.mode = Integer.parseInt(xmlParser.getChildText(element7, "IsSessionActive"));
                    BI.month = Integer.parseInt(xmlParser.getChildText(element7, "ActiveTherapyID"));
                    BI.remark = xmlParser.getChildText(element7, "ActiveTherapyType");
                    if (!(xmlParser.getChildText(element7, "EVVRequired") == null || xmlParser.getChildText(element7, "EVVRequired").isEmpty())) {
                        BI.day = Integer.parseInt(xmlParser.getChildText(element7, "EVVRequired"));
                    }
                }
                
                NodeList elementsByTagName62 = parseDocument.getElementsByTagName("UserSignaExists");
                if (elementsByTagName62.getLength() > 0) {
                    BI.year = Integer.parseInt(xmlParser.getChildText((Element) elementsByTagName62.item(0), "UserSigExists"));
                }

                NodeList elementsByTagName620 = parseDocument.getElementsByTagName("UserSignatureMandatory");
                if (elementsByTagName620.getLength() > 0) {
                    BI.startHour = Integer.parseInt(xmlParser.getChildText((Element) elementsByTagName620.item(0), "UserSignatureMandatoryFlag"));
                }

                NodeList encryPwd = parseDocument.getElementsByTagName("EncryptionpwdList");
                if (encryPwd.getLength() > 0){
                    patient2.lastName = xmlParser.getChildText((Element) encryPwd.item(0), "Encryptionpwd");
                }

                NodeList mockLoc = parseDocument.getElementsByTagName("IsMockLocationAlertList");
                if (mockLoc.getLength() > 0){
                    Element element8 = (Element) mockLoc.item(0);
                    Department department = new Department();
                    department.setMockLocationMsg(xmlParser.getChildText(element8, "MockLocationMsg"));
                    department.setMockLocationAlert(xmlParser.getChildText(element8, "IsMockLocationAlert"));
                    BI.setDepartment(department);
                }

                NodeList elementsByDocument = parseDocument.getElementsByTagName("DocumentReviewSiteBased");
                if (elementsByDocument.getLength() > 0) {
                    BI.durationMinutes  = Integer.parseInt(xmlParser.getChildText((Element) elementsByDocument.item(0), "DocumentReviewSiteBasedFlag"));
                }

                NodeList elementsByGPSAccuracy = parseDocument.getElementsByTagName("EnableGPSAccuracy");
                if (elementsByGPSAccuracy.getLength() > 0) {
                    BI.travelMinutes = Integer.parseInt(xmlParser.getChildText((Element) elementsByGPSAccuracy.item(0), "EnableGPSAccuracyFlag"));
                }

                NodeList bannerdetaildNodes = parseDocument.getElementsByTagName("BannerDetail");
                if (bannerdetaildNodes != null && bannerdetaildNodes.getLength() > 0) {
                    Element siteElement = (Element) bannerdetaildNodes.item(0);
                    if (!(xmlParser.getChildText(siteElement, "DABannerID") == null || xmlParser.getChildText(siteElement, "DABannerID").equalsIgnoreCase(""))) {
                        bannerDetails.setBannerId(Integer.parseInt(xmlParser.getChildText(siteElement, "DABannerID")));
                    }
                    bannerDetails.setBannerTitle(xmlParser.getChildText(siteElement, "DABannerTitle"));
                    bannerDetails.setBannerText(xmlParser.getChildText(siteElement, "DABannerText"));
                    bannerDetails.setBannerType(xmlParser.getChildText(siteElement, "BannerType"));

                    if (!(xmlParser.getChildText(siteElement, "AgreementID") == null || xmlParser.getChildText(siteElement, "AgreementID").equalsIgnoreCase(""))) {
                        bannerDetails.setBannerAgreementId(Integer.parseInt(xmlParser.getChildText(siteElement, "AgreementID")));
                    }
                    bannerDetails.setBannerAgreementText(xmlParser.getChildText(siteElement, "AgreementText"));
                }

                NodeList challengeNodes = parseDocument.getElementsByTagName("MFAIsChallengeRequired");
                if (challengeNodes.getLength() > 0) {
                    // The challenge flag goes into the shared IntHolder, not into the returned
                    // Patient.
                    intHolder.setValue(Integer.parseInt(xmlParser.getChildText((Element) challengeNodes.item(0), "IsChallengeRequired")));
                }

                // A response with a User element returns here. ReturnMessage is therefore only
                // read when no User element is present.
                return patient2;
            }
            // Error path: this only runs when the response has no User element. If there is no
            // ReturnMessage either, an empty Patient is returned with result unset.
            NodeList elementsByTagName7 = parseDocument.getElementsByTagName("ReturnMessage");
            if (elementsByTagName7.getLength() > 0) {
                ServiceResult result = new ServiceResult();
                patient2.result = result;
                Element element9 = (Element) elementsByTagName7.item(0);
                result.name = xmlParser.getChildText(element9, "ReturnStatus");
                result.category = xmlParser.getChildText(element9, "ErrorMsg");
                if (!(xmlParser.getChildText(element9, "ErrorCode") == null || xmlParser.getChildText(element9, "ErrorCode").equalsIgnoreCase(""))) {
                    result.size = Integer.parseInt(xmlParser.getChildText(element9, "ErrorCode"));
                }
            }
            return patient2;
        } catch (Exception e) {
            // Every failure, whether from parsing, a missing tag, or a number format, reaches the
            // caller as a plain Exception whose message comes from buildErrorMessage.
            throw new Exception(buildErrorMessage(tag, e));
        }
    }

    /**
     * Returns null, not an empty list, when the response has no SempMonth elements. Callers must
     * check for null.
     */
    public ArrayList<Sticker> parseSempMonths(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        String str2 = this.client.callSoapForPrimitive(str, linkedHashMap);
        ArrayList<Sticker> arrayList = null;
        try {
            XmlParser xmlParser = new XmlParser();
            NodeList elementsByTagName = xmlParser.parseDocument(str2).getElementsByTagName("SempMonth");
            int length = elementsByTagName.getLength();
            if (length > 0) {
                arrayList = new ArrayList<>();
            }
            for (int i = 0; i < length; i++) {
                Element element = (Element) elementsByTagName.item(i);
                Sticker sticker = new Sticker();
                sticker.setLabel(xmlParser.getChildText(element, "Month"));
                // An empty value maps to 0 instead of being parsed. For example, Draft "" gives a
                // width of 0, and Draft "3" gives 3.
                sticker.setWidth(xmlParser.getChildText(element, "Draft").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element, "Draft")));
                sticker.setHeight(xmlParser.getChildText(element, "Signed").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element, "Signed")));
                sticker.setColor(xmlParser.getChildText(element, "Approved").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element, "Approved")));
                sticker.setOpacity(xmlParser.getChildText(element, "MonthStatus").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element, "MonthStatus")));
                arrayList.add(sticker);
            }
            return arrayList;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }

    /**
     * A RetMsg element takes priority. Only when it is absent is the first ReturnMessage read, and
     * the result is then marked as not enabled and archived.
     */
    public FilterOptions parsePasswordReset(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        FilterOptions options = new FilterOptions();
        String str2 = this.client.callSoapForPrimitive(str, linkedHashMap);
        try {
            XmlParser xmlParser = new XmlParser();
            Document parseDocument = xmlParser.parseDocument(str2);
            NodeList elementsByTagName = parseDocument.getElementsByTagName("RetMsg");
            if (elementsByTagName.getLength() > 0) {
                Element element = (Element) elementsByTagName.item(0);
                options.enabled = Boolean.parseBoolean(xmlParser.getChildText(element, "Success"));
                options.keyword = xmlParser.getChildText(element, "Message");
                options.sortKey = xmlParser.getChildText(element, "ErrorMessage");
                options.pinned = Boolean.parseBoolean(xmlParser.getChildText(element, "ResetPassword"));
            } else {
                // This branch expects a ReturnMessage element to be present.
                Element element2 = (Element) parseDocument.getElementsByTagName("ReturnMessage").item(0);
                options.enabled = Boolean.FALSE;
                options.sortKey = xmlParser.getChildText(element2, "ErrorMsg");
                options.archived = Boolean.TRUE;
            }
            return options;
        } catch (Exception e2) {
            throw new Exception(buildErrorMessage(str, e2));
        }
    }

    /**
     * Returns a bundle of sorted visits when any Client element exists. Otherwise it returns a
     * bundle carrying only the ReturnMessage summary, or null when neither element is present.
     */
    public VisitBundle parseClients2(String str, LinkedHashMap<String, String> linkedHashMap, UserSession authSession) throws Exception {
        String str2 = this.client.callSoapWithCallback(str, linkedHashMap, authSession);
        try {
            XmlParser xmlParser = new XmlParser();
            Document parseDocument = xmlParser.parseDocument(str2);
            NodeList elementsByTagName = parseDocument.getElementsByTagName("Client");

            ArrayList arrayList = new ArrayList();
            int length = elementsByTagName.getLength();
            if(length > 0){
                VisitBundle caseloads = new VisitBundle();
                for (int i = 0; i < length; i++) {
                    CaseloadDetail caseload = new CaseloadDetail();
                    Element element = (Element) elementsByTagName.item(i);

                    caseload.siteId = Integer.parseInt(xmlParser.getChildText(element, "BusClientLogID"));
                    caseload.durationMinutes = Integer.parseInt(xmlParser.getChildText(element, "ClientID"));
                    caseload.procedureCode = xmlParser.getChildText(element, "ClientStatus");
                    caseload.statusCode = Integer.parseInt(xmlParser.getChildText(element, "ClientServiceGroup_ClientSiteTherapyID"));
                    caseload.subject = xmlParser.getChildText(element, "ClientName");
                    caseload.memo = xmlParser.getChildText(element, "SessionType");
                    // Removes the placeholder date prefix from the time. For example, "1/1/1900
                    // 9:30 AM" becomes "9:30 AM".
                    caseload.location = xmlParser.getChildText(element, "StartTime").replace("1/1/1900 ", "");
                    caseload.room = xmlParser.getChildText(element, "EndTime").replace("1/1/1900 ", "");
                    // capacity is 1 only when there is a start time but no end time, which means
                    // the session has begun but not ended. It is 0 in every other case, including
                    // when both times are empty.
                    caseload.capacity = caseload.room.equals("") && !caseload.location.equals("") ? 1 : 0;
                    caseload.sortOrder = Integer.parseInt(xmlParser.getChildText(element, "ServiceClientLogID"));
                    caseload.category = xmlParser.getChildText(element, "ServiceCompletedCount");
                    // comment is always cleared here. It is never taken from the response.
                    caseload.comment = null;
                    caseload.startHour = Integer.parseInt(xmlParser.getChildText(element, "TherapyID"));
                    caseload.endHour = Integer.parseInt(xmlParser.getChildText(element, "SiteID"));
                    caseload.retryCount = Integer.parseInt(xmlParser.getChildText(element, "BCLSiteID"));
                    caseload.ordinal = Integer.parseInt(xmlParser.getChildText(element, "Absent"));

                    // Optional flag: when the value is null or empty, the field keeps its default
                    // instead of making parseInt throw.
                    if (!(xmlParser.getChildText(element, "TelehealthEligible") == null || xmlParser.getChildText(element, "TelehealthEligible").equalsIgnoreCase(""))) {
                        caseload.pageNumber = Integer.parseInt(xmlParser.getChildText(element, "TelehealthEligible"));
                    }
                    if (!(xmlParser.getChildText(element, "FacetoFaceEligible") == null || xmlParser.getChildText(element, "FacetoFaceEligible").equalsIgnoreCase(""))) {
                        caseload.slot = Integer.parseInt(xmlParser.getChildText(element, "FacetoFaceEligible"));
                    }

                    if (!(xmlParser.getChildText(element, "IsCovidVaccinated") == null || xmlParser.getChildText(element, "IsCovidVaccinated").equalsIgnoreCase(""))) {
                        caseload.covidVaccinated = Integer.parseInt(xmlParser.getChildText(element, "IsCovidVaccinated"));
                    }

                    if (!(xmlParser.getChildText(element, "showTherapyBaseQuestion") == null || xmlParser.getChildText(element, "showTherapyBaseQuestion").equalsIgnoreCase(""))) {
                        caseload.span = Integer.parseInt(xmlParser.getChildText(element, "showTherapyBaseQuestion"));
                    }
                    if (!(xmlParser.getChildText(element, "DefaultServiceOnlyExists") == null || xmlParser.getChildText(element, "DefaultServiceOnlyExists").equalsIgnoreCase(""))) {
                        caseload.depth = Integer.parseInt(xmlParser.getChildText(element, "DefaultServiceOnlyExists"));
                    }
                    if (!(xmlParser.getChildText(element, "ServiceActivityExists") == null || xmlParser.getChildText(element, "ServiceActivityExists").equalsIgnoreCase(""))) {
                        caseload.level = Integer.parseInt(xmlParser.getChildText(element, "ServiceActivityExists"));
                    }
                    if (!(xmlParser.getChildText(element, "IsDefaultServiceGiven") == null || xmlParser.getChildText(element, "IsDefaultServiceGiven").equalsIgnoreCase(""))) {
                        caseload.index = Integer.parseInt(xmlParser.getChildText(element, "IsDefaultServiceGiven"));
                    }

                    arrayList.add(caseload);
                }
                // Sorting relies on CaseloadDetail's natural ordering, so the visits are returned
                // in that order rather than in response order.
                Collections.sort(arrayList);
                caseloads.setVisits(arrayList);
                return caseloads;
            }

            // This is reached only when there are no Client elements. Only ReturnStatus and
            // ErrorMsg are copied; ErrorCode is not read here.
            NodeList elementsByTagName2 = parseDocument.getElementsByTagName("ReturnMessage");
            VisitBundle visitBundle;
            if (elementsByTagName2.getLength() > 0) {
                visitBundle = new VisitBundle();
                ServiceResult result = new ServiceResult();
                Element element2 = (Element) elementsByTagName2.item(0);
                result.name = xmlParser.getChildText(element2, "ReturnStatus");
                result.category = xmlParser.getChildText(element2, "ErrorMsg");
                visitBundle.setSummary(result);
            } else {
                visitBundle = null;
            }
            return visitBundle;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }

}
