/*
 * Calls SOAP services through a SoapClient and turns each XML reply into model objects. Each
 * public method sends a service name and an ordered parameter map, passes the returned string to
 * XmlParser.parseDocument, and collects elements by tag name across the whole document. It then
 * copies each element's child texts into setters or public fields, converting numeric ones with
 * Integer.parseInt. The single SoapClient field is built in the constructor and used by every
 * public method except validatePunch, which builds its own. Every method except validatePunch
 * rewraps parse failures through buildErrorMessage; validatePunch throws a plain message, and the
 * methods share no other state.
 */
package app.net;

import android.content.Context;

import com.talbeno.android.Model.FOBDeviceDetails;
import com.talbeno.android.Model.FOBEntry;
import com.talbeno.android.Model.FOBIndividualValidation;
import com.talbeno.android.Model.FOBIndividualValidationReturn;
import com.talbeno.android.Model.FobAllowableActivities;
import com.talbeno.android.Model.FobCDPAPService;
import com.talbeno.android.Model.FobCDPAPSessionService;
import com.talbeno.android.Model.FobCheckListEntry;
import com.talbeno.android.Model.FobEntryListIndividuals;
import com.talbeno.android.Model.FobReferential;
import com.talbeno.android.Model.FobSST_ChecklistEntryList;
import com.talbeno.android.Model.FobSaveServiceEntry;
import com.talbeno.android.Model.FobServiceCountEntries;
import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.Model.FobServicetext;
import com.talbeno.android.Model.FobValidation;
import com.talbeno.android.Model.Fob_Department;
import com.talbeno.android.Model.Fob_ListData;
import com.talbeno.android.Model.IndividualResponse;
import com.talbeno.android.Model.SearchType;

import app.model.Attachment;
import app.model.Facility;
import app.model.JobRecord;
import app.model.Option2;
import app.model.ServiceResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * API 계열 네트워크 호출 및 XML 파싱을 담당하는 서비스 클래스.
 * EVV/FOB 관련 응답을 모델 객체/리스트로 변환한다.
 */
public class FobService {

    /**
     * Set once in the constructor and read by every public method except validatePunch, whose
     * local variable of the same name shadows this field.
     */
    private SoapClient apiClient = null;

    /**
     * The Context is only handed to SoapClient here; the methods that take their own Context
     * parameter do not read this one.
     */
    public FobService(Context context) {

        apiClient = new SoapClient(context);
    }

    /* ===========================
       Helper (내부 유틸)
       =========================== */

    private String buildErrorMessage(String serviceName, Exception exception) {
        // Builds an HTML-styled message using br and b tags, so the caller must show it somewhere
        // that renders markup. The Description is the exception's message, or "In-correct xml
        // format" when the exception or its message is null. For example, service "GetX" failing
        // on Integer.parseInt("") gives "...<b>Service</b> :GetX<br><b>Description</b> : For input
        // string: \"\"".
        return "Unable to retrieve data. Please try again"
                + "<br><br><b>Details</b><br>"
                + "<b>Service</b> :" + serviceName
                + "<br><b>Description</b> : "
                + ((exception != null && exception.getMessage() != null)
                ? exception.getMessage()
                : "In-correct xml format");
    }

    /**
     * Linear scan that returns true at the first service with the same group id and false for an
     * empty list. getServiceDetails calls it once per parsed service, so the header marking costs
     * time quadratic in the number of services.
     */
    private boolean containsServiceGroup(ArrayList<FobServices> listServices, int clientServiceGroupId) {
        for (FobServices fobServices : listServices) {
            if (fobServices.getClientServiceGroupId() == clientServiceGroupId) {
                return true;
            }
        }
        return false;
    }

    /* ===========================
       Public APIs (xml parse)
       =========================== */

    /**
     * FobOfflineData 응답을 FOBEntry로 변환한다. 없으면 ReturnMessage만 채운다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @param context Android Context
     * @return 계산/조회 결과값
     */
    public FOBEntry parseFobEntry(String serviceName, LinkedHashMap<String, String> nvc, Context context) throws Exception {
        // Declared outside the try so the ReturnMessage-only path can fall through to the final
        // return after the try block.
        FOBEntry fobEntry;
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        // Checked before the try, so a null reply throws this short message without the
        // service-and-description detail that buildErrorMessage adds.
        if (strXml == null) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        // Any exception inside, including the one rethrown by the inner ReturnMessage catch, is
        // wrapped again here. A ReturnMessage failure therefore carries a full wrapped message as
        // its own Description.
        try {
            fobEntry = new FOBEntry();
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            // The presence of at least one FobOfflineData element picks the full-entry path. The
            // other four lookups scan the whole document, not just the inside of FobOfflineData.
            NodeList fobNodeList = doc.getElementsByTagName("FobOfflineData");
            if (fobNodeList != null && fobNodeList.getLength() > 0) {
                NodeList sessionNodeList = doc.getElementsByTagName("EvvSessionDetail");
                NodeList clientList = doc.getElementsByTagName("Caseload");
                NodeList deviceNodeList = doc.getElementsByTagName("DeviceLocation");
                NodeList therapyDepartmentList = doc.getElementsByTagName("TherapyDepartment");
                // Only the first EvvSessionDetail is read; any further ones are ignored.
                if (sessionNodeList != null && sessionNodeList.getLength() > 0) {
                    Node sessionNode = sessionNodeList.item(0);
                    Element sessionElement = (Element) sessionNode;
                    // This inner try stops at the first failing field but keeps the fields already
                    // set and goes on to the lists. For example, an empty FobID makes parseInt
                    // throw after the punch numbers are stored, so the locations, codes, site,
                    // group id and flags keep the FOBEntry defaults, and the error is only
                    // printed.
                    try {
                        fobEntry.setFobTherapyId(Integer.parseInt(xmlParser.getChildText(sessionElement, "TherapyID")));
                        fobEntry.setFobTherapyType(xmlParser.getChildText(sessionElement, "TherapyType"));
                        fobEntry.setPunchInDate(xmlParser.getChildText(sessionElement, "StartDate"));
                        fobEntry.setPunchInTime(xmlParser.getChildText(sessionElement, "StartTime"));
                        fobEntry.setPunchOutDate(xmlParser.getChildText(sessionElement, "EndDate"));
                        fobEntry.setPunchOutTime(xmlParser.getChildText(sessionElement, "EndTime"));
                        fobEntry.setFobPunchInNumber(xmlParser.getChildText(sessionElement, "PunchInNo"));
                        fobEntry.setFobPunchOutNumber(xmlParser.getChildText(sessionElement, "PunchOutNo"));
                        fobEntry.setFobId(Integer.parseInt(xmlParser.getChildText(sessionElement, "FobID")));
                        fobEntry.setStartDeviceLocation(xmlParser.getChildText(sessionElement, "StartLocation"));
                        fobEntry.setStartDeviceCode(xmlParser.getChildText(sessionElement, "StartDeviceCode"));
                        fobEntry.setEndDeviceLocation(xmlParser.getChildText(sessionElement, "EndLocation"));
                        fobEntry.setEndDeviceCode(xmlParser.getChildText(sessionElement, "EndDeviceCode"));
                        fobEntry.setSiteId(Integer.parseInt(xmlParser.getChildText(sessionElement, "SiteID")));
                        fobEntry.setIsAcceptService(Integer.parseInt(xmlParser.getChildText(sessionElement, "AcceptServices")));
                        fobEntry.setFobTherapyGroupName(xmlParser.getChildText(sessionElement, "DATherapyGroupName"));
                        fobEntry.setClientServiceGroupId(Integer.parseInt(xmlParser.getChildText(sessionElement, "ClientServiceGroupID")));
                        fobEntry.setIsEditable(Integer.parseInt(xmlParser.getChildText(sessionElement, "IsEdit")));
                        // Only IsDepartmentMandatory is skipped when null or empty. The other
                        // numeric session fields above throw when empty and end the block through
                        // the catch below.
                        if (xmlParser.getChildText(sessionElement, "IsDepartmentMandatory") != null &&
                                !xmlParser.getChildText(sessionElement, "IsDepartmentMandatory").isEmpty()) {
                            fobEntry.setIsDepartmentMandatory(Integer.parseInt(xmlParser.getChildText(sessionElement, "IsDepartmentMandatory")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The Caseload loop has no try of its own: a non-numeric or empty ClientID throws
                // to the outer catch and fails the whole call, unlike a bad session field.
                ArrayList<JobRecord> listCosumer = new ArrayList<JobRecord>();
                if (clientList != null && clientList.getLength() > 0) {
                    for (int i = 0; i < clientList.getLength(); i++) {
                        Node node = clientList.item(i);
                        Element element = (Element) node;
                        JobRecord consumer = new JobRecord();
                        // Caseload children are stored in JobRecord fields with other names.
                        // ClientID and ClientName go to jobId and jobName, the two log ids to
                        // retryCount and durationMinutes, and the group and site ids to sequence
                        // and priority.
                        consumer.setJobId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                        consumer.setJobName(xmlParser.getChildText(element, "ClientName"));
                        // The log ids, group id and site id are parsed only when present and
                        // non-empty. Otherwise the JobRecord keeps its own default for that field.
                        if (xmlParser.getChildText(element, "BusClientLogID") != null &&
                                !xmlParser.getChildText(element, "BusClientLogID").equalsIgnoreCase("")) {
                            consumer.setRetryCount(Integer.parseInt(xmlParser.getChildText(element, "BusClientLogID")));
                        }
                        if (xmlParser.getChildText(element, "ServiceClientLogID") != null &&
                                !xmlParser.getChildText(element, "ServiceClientLogID").equalsIgnoreCase("")) {
                            consumer.setDurationMinutes(Integer.parseInt(xmlParser.getChildText(element, "ServiceClientLogID")));
                        }
                        // StartTime and EndTime are kept as raw strings in closeNote and summary;
                        // no time parsing happens here.
                        consumer.setCloseNote(xmlParser.getChildText(element, "StartTime"));
                        consumer.setSummary(xmlParser.getChildText(element, "EndTime"));
                        if (xmlParser.getChildText(element, "ClientServiceGroupID") != null &&
                                !xmlParser.getChildText(element, "ClientServiceGroupID").equalsIgnoreCase("")) {
                            consumer.setSequence(Integer.parseInt(xmlParser.getChildText(element, "ClientServiceGroupID")));
                        }
                        if (xmlParser.getChildText(element, "SiteID") != null &&
                                !xmlParser.getChildText(element, "SiteID").equalsIgnoreCase("")) {
                            consumer.setPriority(Integer.parseInt(xmlParser.getChildText(element, "SiteID")));
                        }
                        consumer.setEndNote(xmlParser.getChildText(element, "StartServiceCount"));
                        consumer.setStartNote(xmlParser.getChildText(element, "EndServiceCount"));
                        consumer.setOwner(xmlParser.getChildText(element, "SessionType"));
                        listCosumer.add(consumer);
                    }
                }
                // On this path all three lists are always set, possibly empty, so callers can
                // iterate them without a null check.
                fobEntry.setConsumerArrayList(listCosumer);
                ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList = new ArrayList<>();
                if (deviceNodeList != null && deviceNodeList.getLength() > 0) {
                    // Each DeviceLocation becomes one FOBDeviceDetails holding only string fields,
                    // so this loop cannot fail on number format.
                    for (int i = 0; i < deviceNodeList.getLength(); i++) {
                        Node deviceNode = deviceNodeList.item(i);
                        Element deviceElement = (Element) deviceNode;
                        FOBDeviceDetails fobDeviceDetails = new FOBDeviceDetails();
                        fobDeviceDetails.setDeviceCode(xmlParser.getChildText(deviceElement, "DeviceCode"));
                        fobDeviceDetails.setDeviceLocation(xmlParser.getChildText(deviceElement, "Location"));
                        fobDeviceDetailsArrayList.add(fobDeviceDetails);
                    }
                }
                fobEntry.setFobDeviceDetailsArrayList(fobDeviceDetailsArrayList);
                ArrayList<Fob_Department> departmentArrayList = new ArrayList<>();
                // Each TherapyDepartment in the document becomes one Fob_Department. DepartmentID
                // is parsed only when non-empty, while the name and description are copied as
                // given.
                if (therapyDepartmentList != null && therapyDepartmentList.getLength() > 0) {
                    for (int i = 0; i < therapyDepartmentList.getLength(); i++) {
                        Node departmentNode = therapyDepartmentList.item(i);
                        Element departmentElement = (Element) departmentNode;
                        Fob_Department fobDepartment = new Fob_Department();
                        if (xmlParser.getChildText(departmentElement, "DepartmentID") != null &&
                                !xmlParser.getChildText(departmentElement, "DepartmentID").isEmpty()) {
                            fobDepartment.setDepartmentId(Integer.parseInt(xmlParser.getChildText(departmentElement, "DepartmentID")));
                        }
                        fobDepartment.setDepartmentName(xmlParser.getChildText(departmentElement, "DepartmentName"));
                        fobDepartment.setDepartmentDescription(xmlParser.getChildText(departmentElement, "DepartmentDescription"));
                        departmentArrayList.add(fobDepartment);
                    }
                }
                fobEntry.setDepartmentArrayList(departmentArrayList);
                // Returning here skips the ReturnMessage block, so a full entry never carries a
                // return message.
                return fobEntry;
            }
            // Reached only when no FobOfflineData exists. Here the entry gets at most a return
            // message, and its session fields and lists are never filled.
            try {
                NodeList nodeListReturn = doc.getElementsByTagName("ReturnMessage");
                // Only the first ReturnMessage is read, and RecordID is not read on this path,
                // unlike getReturnMessage.
                if (nodeListReturn != null && nodeListReturn.getLength() > 0) {
                    ServiceResult objReturn = new ServiceResult();
                    Node node = nodeListReturn.item(0);
                    Element element = (Element) node;
                    objReturn.returnStatus = xmlParser.getChildText(element, "ReturnStatus");
                    objReturn.errorMessage = xmlParser.getChildText(element, "ErrorMsg");
                    fobEntry.setReturnMessage(objReturn);
                }
            } catch (Exception e) {
                throw new Exception(buildErrorMessage(serviceName, e));
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
        // Returns the entry with only a return message, or an entry with nothing set when the
        // reply has neither FobOfflineData nor ReturnMessage.
        return fobEntry;
    }

    /**
     * FOBClients 응답을 대상자 목록으로 변환한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 조회된 목록 데이터를 배열 형태로 반환
     */
    public ArrayList<JobRecord> getClients(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // There is no null check here, unlike parseFobEntry. The reply goes straight into
        // parseDocument inside the try, and any exception from that step is wrapped by
        // buildErrorMessage.
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        try {
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            // Each FOBClients element becomes one JobRecord. A single bad numeric child in any
            // client throws out of the loop, so the caller gets no partial list.
            NodeList books = doc.getElementsByTagName("FOBClients");
            ArrayList<JobRecord> list = new ArrayList<JobRecord>();
            for (int i = 0, size = books.getLength(); i < size; i++) {
                Node node = books.item(i);
                Element element = (Element) node;
                JobRecord jobDefinition = new JobRecord();
                ArrayList<Attachment> attachments = new ArrayList<>();
                jobDefinition.setJobId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                jobDefinition.setJobName(xmlParser.getChildText(element, "ClientName"));
                // EmployeeName, FacetoFaceEligible and EmployeeID are stored in clientName, budget
                // and jobType. The last two must be integers or the whole call fails.
                jobDefinition.setClientName(xmlParser.getChildText(element, "EmployeeName"));
                jobDefinition.setBudget(Integer.parseInt(xmlParser.getChildText(element, "FacetoFaceEligible")));
                jobDefinition.setJobType(Integer.parseInt(xmlParser.getChildText(element, "EmployeeID")));
                // IsCovidVaccinated is optional. When it is missing or empty, progress keeps the
                // JobRecord default.
                if(xmlParser.getChildText(element, "IsCovidVaccinated")!=null && !xmlParser.getChildText(element, "IsCovidVaccinated").isEmpty()) {
                    jobDefinition.setProgress(Integer.parseInt(xmlParser.getChildText(element, "IsCovidVaccinated")));
                }
                // Element.getElementsByTagName searches only this client's descendants, at any
                // depth, so each client gets just its own Sites.
                NodeList node1 = element.getElementsByTagName("Sites");
                for (int j = 0, size2 = node1.getLength(); j < size2; j++) {
                    Node node2 = node1.item(j);
                    Element element2 = (Element) node2;
                    Attachment attachmentItem = new Attachment();
                    // Site data is stored in Attachment fields. SiteID goes to size,
                    // ServiceCompletedCount to fileName, SiteName to mimeType and
                    // showTherapyBaseQuestion to version; SiteID and showTherapyBaseQuestion must
                    // be integers.
                    attachmentItem.setSize(Integer.parseInt(xmlParser.getChildText(element2, "SiteID")));
                    attachmentItem.setFileName(xmlParser.getChildText(element2, "ServiceCompletedCount"));
                    attachmentItem.setMimeType(xmlParser.getChildText(element2, "SiteName"));
                    attachmentItem.setVersion(Integer.parseInt(xmlParser.getChildText(element2, "showTherapyBaseQuestion")));
                    attachments.add(attachmentItem);
                }
                jobDefinition.setSteps(attachments);
                // Every client returned by this method starts inactive.
                jobDefinition.setActive(false);
                list.add(jobDefinition);
            }
            return list;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
    }

    /**
     * 펀치 인/아웃 장치 검증 결과를 조회한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @param context Android Context
     * @return 계산/조회 결과값
     */
    public FobValidation validatePunch(String serviceName, LinkedHashMap<String, String> nvc, Context context) throws Exception {
        // This method uses its own SoapClient built with the extra false argument and the
        // callback-style call, not the shared client from the constructor.
        SoapClient apiClient = new SoapClient(context, false);
        // The null third argument is passed as the callback.
        String strXml = apiClient.callSoapWithCallback(serviceName, nvc, null);
        if (strXml == null) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        try {
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            // The result stays null unless a PunchInOutValidReturnMsg element exists. The punch-in
            // and punch-out parts are each optional and are read from their first element only.
            NodeList nodeListReturn = doc.getElementsByTagName("PunchInOutValidReturnMsg");
            NodeList nodeListPunchInCode = doc.getElementsByTagName("PunchInDeviceValid");
            NodeList nodeListPunchOutCode = doc.getElementsByTagName("PunchOutDeviceValid");
            FobValidation validation = null;
            if (nodeListReturn != null && nodeListReturn.getLength() > 0) {
                validation = new FobValidation();
                Element element = (Element) nodeListReturn.item(0);
                String message = xmlParser.getChildText(element, "InValidMsg");
                validation.setInvalidMessage(message);
                if (nodeListPunchInCode != null && nodeListPunchInCode.getLength() > 0) {
                    Element element2 = (Element) nodeListPunchInCode.item(0);
                    validation.setPunchInCode(xmlParser.getChildText(element2, "Code"));
                    validation.setPunchInExpectedDateTime(xmlParser.getChildText(element2, "ExpectedTime"));
                    validation.setPunchInInspectedDate(xmlParser.getChildText(element2, "InspectedDate"));
                    validation.setPunchInInspectedTime(xmlParser.getChildText(element2, "InspectedTime"));
                    // Boolean.parseBoolean yields true only for "true" in any letter case. Any
                    // other text, including null, gives false.
                    validation.setPunchInValid(Boolean.parseBoolean(xmlParser.getChildText(element2, "IsValid")));
                }
                if (nodeListPunchOutCode != null && nodeListPunchOutCode.getLength() > 0) {
                    Element element3 = (Element) nodeListPunchOutCode.item(0);
                    validation.setPunchOutCode(xmlParser.getChildText(element3, "Code"));
                    validation.setPunchOutExpectedDateTime(xmlParser.getChildText(element3, "ExpectedTime"));
                    validation.setPunchOutInspectedDate(xmlParser.getChildText(element3, "InspectedDate"));
                    validation.setPunchOutInspectedTime(xmlParser.getChildText(element3, "InspectedTime"));
                    validation.setPunchOutValid(Boolean.parseBoolean(xmlParser.getChildText(element3, "IsValid")));
                }
            }
            // Returns null when the reply lacks PunchInOutValidReturnMsg, so callers must check
            // for null before reading it.
            return validation;
        } catch (Exception e) {
            // Unlike the other methods, the cause is dropped and the generic message is thrown
            // without service or description detail.
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    /**
     * FOB 펀치 목록과 검색 유형을 조회한다. 목록은 펀치인 날짜 내림차순으로 정렬된다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 계산/조회 결과값
     */
    public FobReferential getReferentialData(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // Created before the call so the EVV days value, the list and the search types can be
        // filled in separate steps and returned together.
        FobReferential objReferentialData = new FobReferential();
        ArrayList<Fob_ListData> fobListArrayList = new ArrayList<>();
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(strXml);
            NodeList nodeListEvvContempore = doc.getElementsByTagName("FOBAllData");
            NodeList performedTypeList = doc.getElementsByTagName("SearchType");
            // The contemporaneous-days setting comes from the first FOBAllData only. It is skipped
            // when null or empty, leaving the FobReferential default.
            if (nodeListEvvContempore.getLength() > 0) {
                Node node = nodeListEvvContempore.item(0);
                Element element = (Element) node;
                if (xmlParser.getChildText(element, "EVVContemporaneousDays") != null &&
                        !xmlParser.getChildText(element, "EVVContemporaneousDays").isEmpty()) {
                    objReferentialData.setEvvContemporaneousDays(Integer.parseInt(xmlParser.getChildText(element, "EVVContemporaneousDays")));
                }
            }
            NodeList nodeListPunchIn = doc.getElementsByTagName("FobPunchInData");
            // Each FobPunchInData becomes one Fob_ListData. ClientServiceGroupID and TherapyID
            // must be integers or the whole call fails.
            for (int i = 0, size = nodeListPunchIn.getLength(); i < size; i++) {
                Node node2 = nodeListPunchIn.item(i);
                ArrayList<FobEntryListIndividuals> listIndividualsDisplayList = new ArrayList<>();
                Fob_ListData fobListData = new Fob_ListData();
                Element element2 = (Element) node2;
                fobListData.setClientServicegroupID(Integer.parseInt(xmlParser.getChildText(element2, "ClientServiceGroupID")));
                fobListData.setPunchIntime(xmlParser.getChildText(element2, "PunchInTime"));
                fobListData.setPunchOutTime(xmlParser.getChildText(element2, "PunchOutTime"));
                fobListData.setPunchInDate(xmlParser.getChildText(element2, "PunchInDate"));
                fobListData.setPunchOutDate(xmlParser.getChildText(element2, "PunchOutDate"));
                fobListData.setTherapyID(Integer.parseInt(xmlParser.getChildText(element2, "TherapyID")));
                fobListData.setProgram(xmlParser.getChildText(element2, "Program"));
                // The three flags are each parsed only when present and non-empty.
                if (xmlParser.getChildText(element2, "IsEdit") != null &&
                        !xmlParser.getChildText(element2, "IsEdit").isEmpty()) {
                    fobListData.setIsEditable(Integer.parseInt(xmlParser.getChildText(element2, "IsEdit")));
                }
                if (xmlParser.getChildText(element2, "IsFOB") != null &&
                        !xmlParser.getChildText(element2, "IsFOB").isEmpty()) {
                    fobListData.setIsFob(Integer.parseInt(xmlParser.getChildText(element2, "IsFOB")));
                }
                if (xmlParser.getChildText(element2, "IsPendingSerivce") != null &&
                        !xmlParser.getChildText(element2, "IsPendingSerivce").isEmpty()) {
                    fobListData.setIsServicePending(Integer.parseInt(xmlParser.getChildText(element2, "IsPendingSerivce")));
                }
                // Individuals are searched only under this punch entry. Their names are joined
                // with a comma and no space; for example, "Ann" then "Bo" gives "Ann,Bo", and no
                // individuals gives "".
                NodeList node3 = element2.getElementsByTagName("Individual");
                String strAssignedIndividuals = "";
                for (int j = 0, size2 = node3.getLength(); j < size2; j++) {
                    Node node22 = node3.item(j);
                    FobEntryListIndividuals listIndividuals = new FobEntryListIndividuals();
                    Element element22 = (Element) node22;
                    // The group id is read from the parent punch entry, not from the individual,
                    // so every individual in one entry shares the entry's group id.
                    listIndividuals.setClientServicegroupID(Integer.parseInt(xmlParser.getChildText(element2, "ClientServiceGroupID")));
                    listIndividuals.setClientID(Integer.parseInt(xmlParser.getChildText(element22, "ClientID")));
                    listIndividuals.setClientName(xmlParser.getChildText(element22, "ClientName"));
                    if (j == 0) {
                        strAssignedIndividuals = xmlParser.getChildText(element22, "ClientName");
                    } else {
                        strAssignedIndividuals = strAssignedIndividuals + "," + xmlParser.getChildText(element22, "ClientName");
                    }
                    listIndividualsDisplayList.add(listIndividuals);
                }
                fobListData.setIndividualstoShow(strAssignedIndividuals);
                fobListData.setIndividualList(listIndividualsDisplayList);
                fobListArrayList.add(fobListData);
            }
            // The dates are compared as strings with String.compareTo, in reverse, so the order is
            // by character, descending: "03/10/2024" comes before "01/05/2024". When either date
            // is null, the pair compares as equal.
            Collections.sort(fobListArrayList, new Comparator<Fob_ListData>() {
                @Override
                public int compare(Fob_ListData obj1, Fob_ListData obj2) {
                    if (obj1.getPunchInDate() != null && obj2.getPunchInDate() != null) {
                        return obj2.getPunchInDate().compareTo(obj1.getPunchInDate());
                    }
                    return 0;
                }
            });
            ArrayList<SearchType> searchTypeArrayList = new ArrayList<>();
            if (performedTypeList != null && performedTypeList.getLength() > 0) {
                // Each SearchType becomes one SearchType object. FilterID must be an integer, and
                // a bad value fails the whole call.
                for (int i2 = 0; i2 < performedTypeList.getLength(); i2++) {
                    Node node4 = performedTypeList.item(i2);
                    Element element3 = (Element) node4;
                    SearchType searchType = new SearchType();
                    searchType.setSearchId(Integer.parseInt(xmlParser.getChildText(element3, "FilterID")));
                    searchType.setSearchType(xmlParser.getChildText(element3, "Filter"));
                    searchTypeArrayList.add(searchType);
                }
            }
            objReferentialData.setSearchTypeArrayList(searchTypeArrayList);
            objReferentialData.setFobList(fobListArrayList);
            return objReferentialData;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
    }

    /**
     * 서비스 상세(서비스, 체크리스트, 활동, CDPAP, 서비스 위치)를 조회한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 계산/조회 결과값
     */
    public FobServiceDetails getServiceDetails(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // The pattern combines 24-hour HH with an am/pm marker, for the start and end dates. For
        // example, "03/04/2024 14:05:00 PM" is read with hour 14. The times an entry was added and
        // last updated come on a 12-hour clock ("02:05:00 PM"), which df12 reads as 14:05.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);
        // The df12 pattern uses hh, a 12-hour clock with the marker, and the service-count entries
        // use it for their added and last-update times.
        SimpleDateFormat df12 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        IndividualResponse objIndividualResponse;
        FobServiceDetails fobServiceDetails = new FobServiceDetails();
        // These lists are created empty up front, so every setter below receives a list, possibly
        // empty, even when the reply has no matching tags.
        ArrayList<FobServices> listServices = new ArrayList<>();
        ArrayList<IndividualResponse> listIndividualResponse = new ArrayList<>();
        ArrayList<FobServiceCountEntries> listServiceCountEntries = new ArrayList<>();
        ArrayList<FobCheckListEntry> listCheckListEntries = new ArrayList<>();
        ArrayList<FobServicetext> listServicesText = new ArrayList<>();
        ArrayList<FobSST_ChecklistEntryList> listSSTChecklistEntryLists = new ArrayList<>();
        ArrayList<FobAllowableActivities> listAllowableActivites = new ArrayList<>();
        ArrayList<FobAllowableActivities> listAllowableActivityDetails = new ArrayList<>();
        ArrayList<Option2> listLocations = new ArrayList<>();
        ArrayList<FobCDPAPService> listCDPAPServices = new ArrayList<>();
        ArrayList<FobCDPAPSessionService> listCDPAPSessionServices = new ArrayList<>();
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(strXml);
            // Services are read in document order. The while loop with its break works like an
            // ordinary index loop from 0 to size.
            NodeList nodeList = doc.getElementsByTagName("Services");
            int size = nodeList.getLength();
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                }
                Node node = nodeList.item(i);
                Element element = (Element) node;
                FobServices objFobServices = new FobServices();
                // Eight numeric children of each service are parsed without guards: ClientID,
                // SiteID, TherapyID, MSC_HPDocType, HPServicesID, NewServiceID and the two MSC_HP
                // type ids. One bad value fails the entire call.
                objFobServices.setClientID(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                objFobServices.setSiteID(Integer.parseInt(xmlParser.getChildText(element, "SiteID")));
                objFobServices.setTherapyID(Integer.parseInt(xmlParser.getChildText(element, "TherapyID")));
                objFobServices.setMsc_HPDocType(Integer.parseInt(xmlParser.getChildText(element, "MSC_HPDocType")));
                objFobServices.setService(xmlParser.getChildText(element, "Servicetxt"));
                objFobServices.setHpServicesID(Integer.parseInt(xmlParser.getChildText(element, "HPServicesID")));
                objFobServices.setNewServiceID(Integer.parseInt(xmlParser.getChildText(element, "NewServiceID")));
                // An empty StartDate or EndDate becomes null. Any other text must match df, or the
                // ParseException fails the whole call.
                objFobServices.setStartDate(xmlParser.getChildText(element, "StartDate").equals("") ? null :
                        df.parse(xmlParser.getChildText(element, "StartDate")));
                objFobServices.setMsc_HPServiceTypeID(Integer.parseInt(xmlParser.getChildText(element, "MSC_HPServiceTypeID")));
                objFobServices.setMsc_HPServicesFrequencyID(Integer.parseInt(xmlParser.getChildText(element, "MSC_HPServicesFrequencyID")));
                objFobServices.setEndDate(xmlParser.getChildText(element, "EndDate").equals("") ? null :
                        df.parse(xmlParser.getChildText(element, "EndDate")));
                objFobServices.setSubProgram(xmlParser.getChildText(element, "SubProgram"));
                objFobServices.setFrequencyText(xmlParser.getChildText(element, "FrequencyTxt"));
                objFobServices.setServiceType(xmlParser.getChildText(element, "ServiceTypeCode"));
                objFobServices.setVoText(xmlParser.getChildText(element, "ValuedOutcomesTitle"));
                if (xmlParser.getChildText(element, "ClientServiceGroupID") != null &&
                        !xmlParser.getChildText(element, "ClientServiceGroupID").equalsIgnoreCase("")) {
                    objFobServices.setClientServiceGroupId(Integer.parseInt(xmlParser.getChildText(element, "ClientServiceGroupID")));
                }
                // The Fob start and end dates are kept as raw strings, unlike the parsed StartDate
                // and EndDate above.
                objFobServices.setFobStartDate(xmlParser.getChildText(element, "FobStartDate"));
                objFobServices.setFobEndDate(xmlParser.getChildText(element, "FobEndDate"));
                // The header flag is computed before this service is added, so it marks the first
                // service of each group in reply order. For example, groups 5, 5, 7, 5 give
                // headers true, false, true, false.
                if (!containsServiceGroup(listServices, objFobServices.getClientServiceGroupId())) {
                    objFobServices.setHeader(true);
                } else {
                    objFobServices.setHeader(false);
                }
                listServices.add(objFobServices);
                i++;
            }
            // The individual responses are shared by all services and matched to them further down
            // by service type id.
            NodeList nodeListIndividualResponse = doc.getElementsByTagName("Individualresponse");
            if (nodeListIndividualResponse.getLength() > 0) {
                int size2 = nodeListIndividualResponse.getLength();
                int i2 = 0;
                while (i2 < size2) {
                    // A failure in one response ends the loop with a break. The responses before
                    // it are kept and the rest are dropped without failing the call.
                    try {
                        Node node2 = nodeListIndividualResponse.item(i2);
                        Element element2 = (Element) node2;
                        objIndividualResponse = new IndividualResponse();
                        // The type id is parsed only when present and non-empty, and the response
                        // keeps the model's own value otherwise.
                        if (!(xmlParser.getChildText(element2, "MSC_HPServiceTypeID") == null || xmlParser.getChildText(element2, "MSC_HPServiceTypeID").isEmpty())) {
                            objIndividualResponse.setMscHpServiceTypeId(Integer.parseInt(xmlParser.getChildText(element2, "MSC_HPServiceTypeID")));
                        }
                        objIndividualResponse.setMscCheckListCueId(xmlParser.getChildText(element2, "MSC_ChecklistCueID"));
                        objIndividualResponse.setCueText(xmlParser.getChildText(element2, "CueText"));
                        if (!(xmlParser.getChildText(element2, "IndirectResponse") == null || xmlParser.getChildText(element2, "IndirectResponse").isEmpty())) {
                            objIndividualResponse.setIndirectResponse(Integer.parseInt(xmlParser.getChildText(element2, "IndirectResponse")));
                        }
                        listIndividualResponse.add(objIndividualResponse);
                        i2++;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            // 서비스 유형별 응답이 없으면 유형 0(기본) 응답을 사용한다.
            ArrayList<IndividualResponse> listIndividualRespDefault = new ArrayList<>();
            for (int k = 0; k < listIndividualResponse.size(); k++) {
                if (listIndividualResponse.get(k).getMscHpServiceTypeId() == 0) {
                    listIndividualRespDefault.add(listIndividualResponse.get(k));
                }
            }
            // Each service collects every response whose type id equals its own. For example, with
            // responses of types 0, 0 and 3, a type-3 service gets the one type-3 response and a
            // type-4 service gets the two type-0 ones.
            for (int l = 0; l < listServices.size(); l++) {
                boolean found = false;
                ArrayList<IndividualResponse> listIndividualRespCustom = new ArrayList<>();
                for (int m = 0; m < listIndividualResponse.size(); m++) {
                    if (listServices.get(l).getMsc_HPServiceTypeID().intValue() == listIndividualResponse.get(m).getMscHpServiceTypeId()) {
                        found = true;
                        listIndividualRespCustom.add(listIndividualResponse.get(m));
                    }
                }
                if (!found) {
                    // The same default list object is passed to every service that had no matching
                    // response.
                    listServices.get(l).setIndividualResponseArrayList(listIndividualRespDefault);
                } else {
                    listServices.get(l).setIndividualResponseArrayList(listIndividualRespCustom);
                }
            }
            fobServiceDetails.setListServices(listServices);
            NodeList nodeListServiceCount = doc.getElementsByTagName("ServiceCount");
            // Each ServiceCount becomes one FobServiceCountEntries. ClientID, SiteID, TherapyID,
            // MSC_HPDocType and the three MSC ids must be integers, or the call fails.
            for (int x = 0, size3 = nodeListServiceCount.getLength(); x < size3; x++) {
                Node node3 = nodeListServiceCount.item(x);
                Element element3 = (Element) node3;
                FobServiceCountEntries objFobServiceCountEntries = new FobServiceCountEntries();
                objFobServiceCountEntries.setClientID(Integer.parseInt(xmlParser.getChildText(element3, "ClientID")));
                objFobServiceCountEntries.setSiteId(Integer.parseInt(xmlParser.getChildText(element3, "SiteID")));
                objFobServiceCountEntries.setTherapyID(Integer.parseInt(xmlParser.getChildText(element3, "TherapyID")));
                objFobServiceCountEntries.setMsc_HPDocType(Integer.parseInt(xmlParser.getChildText(element3, "MSC_HPDocType")));
                objFobServiceCountEntries.setServiceTxt(xmlParser.getChildText(element3, "Servicetxt"));
                objFobServiceCountEntries.setEndDate(xmlParser.getChildText(element3, "StartDate").equals("") ? null :
                        df.parse(xmlParser.getChildText(element3, "StartDate")));
                objFobServiceCountEntries.setMsc_ChecklistCueID(xmlParser.getChildText(element3, "MSC_ChecklistCueID"));
                objFobServiceCountEntries.setMsc_HPInstanceID(Integer.parseInt(xmlParser.getChildText(element3, "MSC_HPInstanceID")));
                objFobServiceCountEntries.setChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element3, "ChecklistEntryID")));
                objFobServiceCountEntries.setMsc_HPServicesID(Integer.parseInt(xmlParser.getChildText(element3, "MSC_HPServicesID")));
                // The user ids and change reason are kept as strings here, although other entry
                // types parse UserID as an integer.
                objFobServiceCountEntries.setUserID(xmlParser.getChildText(element3, "UserID"));
                objFobServiceCountEntries.setLastUpdateUserID(xmlParser.getChildText(element3, "LastUpdateUserID"));
                objFobServiceCountEntries.setChangeReasonID(xmlParser.getChildText(element3, "ChangeReasonID"));
                objFobServiceCountEntries.setLastUpdateDateTime(xmlParser.getChildText(element3, "LastUpdateDateTime").equals("") ? null :
                        df12.parse(xmlParser.getChildText(element3, "LastUpdateDateTime")));
                objFobServiceCountEntries.setDateAdded(xmlParser.getChildText(element3, "DateAdded").equals("") ? null :
                        df12.parse(xmlParser.getChildText(element3, "DateAdded")));
                objFobServiceCountEntries.setUserInitial(xmlParser.getChildText(element3, "UserInitial"));
                objFobServiceCountEntries.setColumn1(xmlParser.getChildText(element3, "Column1"));
                // ClientServiceGroupID is optional here, as it is for every record type in this
                // method.
                if (xmlParser.getChildText(element3, "ClientServiceGroupID") != null &&
                        !xmlParser.getChildText(element3, "ClientServiceGroupID").isEmpty()) {
                    objFobServiceCountEntries.setClientServiceGroupID(Integer.parseInt(xmlParser.getChildText(element3, "ClientServiceGroupID")));
                }
                listServiceCountEntries.add(objFobServiceCountEntries);
            }
            fobServiceDetails.setListServiceCountEntries(listServiceCountEntries);
            // These three tags hold document-wide settings: only their first element is read, and
            // it is copied into every FobServicetext.
            NodeList nodeListComments = doc.getElementsByTagName("CommentsMinLength");
            NodeList nodeListRTSStaffPrompt = doc.getElementsByTagName("StaffPrompt");
            NodeList nodeListLocationMandatoy = doc.getElementsByTagName("ServicelocationMandatoryFlag");
            // getElementsByTagName matches the exact name, so this finds only "Service" elements,
            // not "Services" or "ServiceCount".
            NodeList nodeListServices = doc.getElementsByTagName("Service");
            int size4 = nodeListServices.getLength();
            int i3 = 0;
            while (i3 < size4) {
                FobServicetext objServicesText = new FobServicetext();
                Node node4 = nodeListServices.item(i3);
                Element element4 = (Element) node4;
                // item(0) on an empty NodeList returns null, so these can be null. They are only
                // read inside the length checks below.
                Element commentLength = (Element) nodeListComments.item(0);
                Element staffPrompt = (Element) nodeListRTSStaffPrompt.item(0);
                objServicesText.setMsc_HPServicesID(Integer.parseInt(xmlParser.getChildText(element4, "MSC_HPServicesID")));
                objServicesText.setMethod(xmlParser.getChildText(element4, "Method"));
                objServicesText.setServicetxt(xmlParser.getChildText(element4, "Servicetxt"));
                objServicesText.setIgnoreCommentsForRTS(Integer.parseInt(xmlParser.getChildText(element4, "IgnoreCommentsForRTS")));
                // When CommentsMinLength exists, its Key_Value must be an integer or the whole
                // call fails.
                if (nodeListComments.getLength() > 0) {
                    objServicesText.setCommentMinLength(Integer.parseInt(xmlParser.getChildText(commentLength, "Key_Value")));
                }
                if (nodeListRTSStaffPrompt.getLength() > 0) {
                    // This flag is written to a public field directly rather than through a
                    // setter.
                    objServicesText.IsStaffPromptYesFlagOn = Integer.parseInt(xmlParser.getChildText(staffPrompt, "RTS_STAFFPROMPT_YES_ALLOWED"));
                }
                // All three flags come from the first ServicelocationMandatoryFlag. Each must be
                // an integer whenever the element exists.
                if (nodeListLocationMandatoy != null && nodeListLocationMandatoy.getLength() > 0) {
                    Element ServicelocationMandatoryFlag = (Element) nodeListLocationMandatoy.item(0);
                    objServicesText.setIsSiteBased(Integer.parseInt(xmlParser.getChildText(ServicelocationMandatoryFlag, "ServiceLocationRequired")));
                    objServicesText.setStaffPromptRequired(Integer.parseInt(xmlParser.getChildText(ServicelocationMandatoryFlag, "StaffPromptRequired")));
                    objServicesText.setIsAllowableServiceRequired(Integer.parseInt(xmlParser.getChildText(ServicelocationMandatoryFlag, "AllowableServiceRequired")));
                }
                listServicesText.add(objServicesText);
                i3++;
            }
            fobServiceDetails.setLstServicesText(listServicesText);
            // Each CheckListEntry becomes one FobCheckListEntry. The text fields go through the
            // same two replacements as Comments.
            NodeList nodeListCheckListEntry = doc.getElementsByTagName("CheckListEntry");
            int size5 = nodeListCheckListEntry.getLength();
            int i4 = 0;
            while (i4 < size5) {
                FobCheckListEntry objCheckListEntry = new FobCheckListEntry();
                Node node5 = nodeListCheckListEntry.item(i4);
                Element element5 = (Element) node5;
                // The text fields are unescaped for > and < only. Other entities such as &amp; are
                // left as they are.
                objCheckListEntry.setComments(xmlParser.getChildText(element5, "Comments").replace("&gt;", ">").replace("&lt;", "<"));
                // An empty UserID, MSC_ChecklistEntryID or MSC_HPServicesID becomes "0" before
                // parsing, so an empty value yields 0 instead of an exception.
                objCheckListEntry.setUserID(Integer.parseInt(xmlParser.getChildText(element5, "UserID").equals("") ? "0" : xmlParser.getChildText(element5, "UserID")));
                objCheckListEntry.setMsc_ChecklistCueID(xmlParser.getChildText(element5, "MSC_ChecklistCueID"));
                objCheckListEntry.setMsc_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element5, "MSC_ChecklistEntryID").equals("") ? "0" : xmlParser.getChildText(element5, "MSC_ChecklistEntryID")));
                objCheckListEntry.setMsc_HPServicesID(Integer.parseInt(xmlParser.getChildText(element5, "MSC_HPServicesID").equals("") ? "0" : xmlParser.getChildText(element5, "MSC_HPServicesID")));
                objCheckListEntry.setServiceLocation(xmlParser.getChildText(element5, "ServiceLocation").replace("&gt;", ">").replace("&lt;", "<"));
                objCheckListEntry.setServiceLocationDescription(xmlParser.getChildText(element5, "ServiceLocationDescription").replace("&gt;", ">").replace("&lt;", "<"));
                objCheckListEntry.setLocationStaff(xmlParser.getChildText(element5, "LocationStaff").replace("&gt;", ">").replace("&lt;", "<"));
                if (xmlParser.getChildText(element5, "ClientServiceGroupID") != null &&
                        !xmlParser.getChildText(element5, "ClientServiceGroupID").isEmpty()) {
                    objCheckListEntry.setClientserviceGroupId(Integer.parseInt(xmlParser.getChildText(element5, "ClientServiceGroupID")));
                }
                listCheckListEntries.add(objCheckListEntry);
                i4++;
            }
            fobServiceDetails.setLstCheckListEntries(listCheckListEntries);
            // Each SST_ChecklistEntry becomes one FobSST_ChecklistEntryList. The staff-support
            // type ids must be integers, while the two MSC ids map empty to 0.
            NodeList nodeListSST = doc.getElementsByTagName("SST_ChecklistEntry");
            for (int y = 0, size6 = nodeListSST.getLength(); y < size6; y++) {
                Node node6 = nodeListSST.item(y);
                Element element6 = (Element) node6;
                FobSST_ChecklistEntryList objSST_ChecklistEntryList = new FobSST_ChecklistEntryList();
                objSST_ChecklistEntryList.setMSC_CheckListEntry_StaffSupportTypeID(Integer.parseInt(xmlParser.getChildText(element6, "MSC_CheckListEntry_StaffSupportTypeID")));
                // An empty PromptCount is stored as count 0 with the none flag 1, while "3" is
                // stored as count 3 with the none flag 0.
                if (xmlParser.getChildText(element6, "PromptCount").equalsIgnoreCase("")) {
                    objSST_ChecklistEntryList.setPromptCount(0);
                    objSST_ChecklistEntryList.setIsPromtNone(1);
                } else {
                    objSST_ChecklistEntryList.setPromptCount(Integer.parseInt(xmlParser.getChildText(element6, "PromptCount")));
                    objSST_ChecklistEntryList.setIsPromtNone(0);
                }
                objSST_ChecklistEntryList.setStaffSupportName(xmlParser.getChildText(element6, "StaffSupportName"));
                objSST_ChecklistEntryList.setStaffSupportTypeCode(xmlParser.getChildText(element6, "StaffSupportTypeCode"));
                objSST_ChecklistEntryList.setStaffSupportTypeID(Integer.parseInt(xmlParser.getChildText(element6, "StaffSupportTypeID")));
                objSST_ChecklistEntryList.setMSC_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element6, "MSC_ChecklistEntryID").equals("") ? "0" : xmlParser.getChildText(element6, "MSC_ChecklistEntryID")));
                objSST_ChecklistEntryList.setMSC_HPServicesID(Integer.parseInt(xmlParser.getChildText(element6, "MSC_HPServicesID").equals("") ? "0" : xmlParser.getChildText(element6, "MSC_HPServicesID")));
                if (xmlParser.getChildText(element6, "ClientServiceGroupID") != null &&
                        !xmlParser.getChildText(element6, "ClientServiceGroupID").isEmpty()) {
                    objSST_ChecklistEntryList.setClientserviceGroupId(Integer.parseInt(xmlParser.getChildText(element6, "ClientServiceGroupID")));
                }
                listSSTChecklistEntryLists.add(objSST_ChecklistEntryList);
            }
            fobServiceDetails.setLstSSTChecklistEntryLists(listSSTChecklistEntryLists);
            // "Activities" holds the allowable activity types, with an id and a name. The separate
            // "Activity" tag below holds per-entry activity records; both are stored as
            // FobAllowableActivities.
            NodeList nodeListActivities = doc.getElementsByTagName("Activities");
            for (int p = 0, size7 = nodeListActivities.getLength(); p < size7; p++) {
                Node node7 = nodeListActivities.item(p);
                Element element7 = (Element) node7;
                FobAllowableActivities objFobAllowableActivites = new FobAllowableActivities();
                objFobAllowableActivites.setRTS_ActivityTypeID(Integer.parseInt(xmlParser.getChildText(element7, "RTS_ActivityTypeID")));
                objFobAllowableActivites.setActivity(xmlParser.getChildText(element7, "ActivityType"));
                listAllowableActivites.add(objFobAllowableActivites);
            }
            fobServiceDetails.setLstAllowableActivites(listAllowableActivites);
            NodeList nodeListActivityDetails = doc.getElementsByTagName("Activity");
            // Each Activity needs four integer ids, any of which fails the whole call when bad.
            // Only ClientServiceGroupID is optional.
            for (int q = 0, size8 = nodeListActivityDetails.getLength(); q < size8; q++) {
                Node node8 = nodeListActivityDetails.item(q);
                Element element8 = (Element) node8;
                FobAllowableActivities objFobAllowableActivitesDetails = new FobAllowableActivities();
                objFobAllowableActivitesDetails.setChecklistEntry_ActivityID(Integer.parseInt(xmlParser.getChildText(element8, "ChecklistEntry_ActivityID")));
                objFobAllowableActivitesDetails.setChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element8, "ChecklistEntryID")));
                objFobAllowableActivitesDetails.setMSC_HPServicesID(Integer.parseInt(xmlParser.getChildText(element8, "MSC_HPServicesID")));
                objFobAllowableActivitesDetails.setRTS_ActivityTypeID(Integer.parseInt(xmlParser.getChildText(element8, "RTS_ActivityTypeID")));
                if (xmlParser.getChildText(element8, "ClientServiceGroupID") != null &&
                        !xmlParser.getChildText(element8, "ClientServiceGroupID").isEmpty()) {
                    objFobAllowableActivitesDetails.setClientserviceGroupId(Integer.parseInt(xmlParser.getChildText(element8, "ClientServiceGroupID")));
                }
                listAllowableActivityDetails.add(objFobAllowableActivitesDetails);
            }
            fobServiceDetails.setLstAllowableActivityDetails(listAllowableActivityDetails);
            NodeList nodeListCDPAPServicesDetailsList = doc.getElementsByTagName("CDPAPService");
            // A failure in one CDPAP service ends the loop with a break. Earlier items are kept
            // and the call continues; z only advances after an item is fully added.
            if (nodeListCDPAPServicesDetailsList.getLength() > 0) {
                int z = 0;
                for (int size9 = nodeListCDPAPServicesDetailsList.getLength(); z < size9; ) {
                    try {
                        Node node9 = nodeListCDPAPServicesDetailsList.item(z);
                        Element element9 = (Element) node9;
                        FobCDPAPService objCDPAPService = new FobCDPAPService();
                        // The service id and client id are parsed only when present and non-empty.
                        if (!(xmlParser.getChildText(element9, "CDPAP_AllowableServiceID") == null || xmlParser.getChildText(element9, "CDPAP_AllowableServiceID").equalsIgnoreCase(""))) {
                            objCDPAPService.setCdpap_serviceId(Integer.parseInt(xmlParser.getChildText(element9, "CDPAP_AllowableServiceID")));
                        }
                        objCDPAPService.setCdpap_serviceDesc(xmlParser.getChildText(element9, "AllowableServiceDesc"));
                        if (!(xmlParser.getChildText(element9, "ClientID") == null || xmlParser.getChildText(element9, "ClientID").equalsIgnoreCase(""))) {
                            objCDPAPService.setClientId(Integer.parseInt(xmlParser.getChildText(element9, "ClientID")));
                        }
                        listCDPAPServices.add(objCDPAPService);
                        z++;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
            }
            fobServiceDetails.setCdpapServiceList(listCDPAPServices);
            NodeList nodeListCDPAPSession = doc.getElementsByTagName("CDPAPComments");
            if (nodeListCDPAPSession.getLength() > 0) {
                int individualResponse = 0;
                // Each CDPAPComments becomes one FobCDPAPSessionService. A failure before the add
                // below stops the loop, keeping the items already added.
                for (int size10 = nodeListCDPAPSession.getLength(); individualResponse < size10; ) {
                    try {
                        Node node10 = nodeListCDPAPSession.item(individualResponse);
                        Element element10 = (Element) node10;
                        FobCDPAPSessionService objCDPAPSessionService = new FobCDPAPSessionService();
                        objCDPAPSessionService.setCdpapComments(xmlParser.getChildText(element10, "Comments"));
                        // Each numeric child is parsed only when present and non-empty. The cue
                        // id, dates and user id are kept as strings.
                        if (!(xmlParser.getChildText(element10, "ClientID") == null || xmlParser.getChildText(element10, "ClientID").equalsIgnoreCase(""))) {
                            objCDPAPSessionService.setClientId(Integer.parseInt(xmlParser.getChildText(element10, "ClientID")));
                        }
                        if (!(xmlParser.getChildText(element10, "MSC_ChecklistEntryID") == null || xmlParser.getChildText(element10, "MSC_ChecklistEntryID").equalsIgnoreCase(""))) {
                            objCDPAPSessionService.setMscChecklistEntryId(Integer.parseInt(xmlParser.getChildText(element10, "MSC_ChecklistEntryID")));
                        }
                        if (!(xmlParser.getChildText(element10, "MSC_HPServicesID") == null || xmlParser.getChildText(element10, "MSC_HPServicesID").equalsIgnoreCase(""))) {
                            objCDPAPSessionService.setMscHPServiceId(Integer.parseInt(xmlParser.getChildText(element10, "MSC_HPServicesID")));
                        }
                        objCDPAPSessionService.setMscChecklistCueId(xmlParser.getChildText(element10, "MSC_ChecklistCueID"));
                        if (!(xmlParser.getChildText(element10, "SiteID") == null || xmlParser.getChildText(element10, "SiteID").equalsIgnoreCase(""))) {
                            objCDPAPSessionService.setSiteId(Integer.parseInt(xmlParser.getChildText(element10, "SiteID")));
                        }
                        if (!(xmlParser.getChildText(element10, "TherapyID") == null || xmlParser.getChildText(element10, "TherapyID").equalsIgnoreCase(""))) {
                            objCDPAPSessionService.setTherapyId(Integer.parseInt(xmlParser.getChildText(element10, "TherapyID")));
                        }
                        objCDPAPSessionService.setChecklistDate(xmlParser.getChildText(element10, "ChecklistDate"));
                        if (xmlParser.getChildText(element10, "ClientServiceGroupID") != null &&
                                !xmlParser.getChildText(element10, "ClientServiceGroupID").equalsIgnoreCase("")) {
                            objCDPAPSessionService.setClientServiceGroupId(Integer.parseInt(xmlParser.getChildText(element10, "ClientServiceGroupID")));
                        }
                        objCDPAPSessionService.setSysUserId(xmlParser.getChildText(element10, "SysUserID"));
                        objCDPAPSessionService.setDateTime(xmlParser.getChildText(element10, "Date"));
                        // This lookup runs again for every comment and scans the whole document.
                        // Each comment re-parses all CDPAPSessionService elements and keeps only
                        // its own.
                        NodeList nodeListCDPAPSessionService = doc.getElementsByTagName("CDPAPSessionService");
                        if (nodeListCDPAPSessionService.getLength() > 0) {
                            ArrayList<FobCDPAPService> listSessionServiceArrayList = new ArrayList<>();
                            // 같은 대상자/서비스 그룹의 세션 서비스만 모은다. 파싱 오류 시 목록은 설정하지 않는다.
                            try {
                                // a1 advances only at the end of the body, so the first exception
                                // leaves this inner loop and skips the setter below.
                                for (int a1 = 0, size11 = nodeListCDPAPSessionService.getLength(); a1 < size11; ) {
                                    Node node11 = nodeListCDPAPSessionService.item(a1);
                                    Element element11 = (Element) node11;
                                    FobCDPAPService objCDPAPSessionServiceRes = new FobCDPAPService();
                                    if (!(xmlParser.getChildText(element11, "CDPAP_AllowableServiceID") == null || xmlParser.getChildText(element11, "CDPAP_AllowableServiceID").equalsIgnoreCase(""))) {
                                        objCDPAPSessionServiceRes.setCdpap_serviceId(Integer.parseInt(xmlParser.getChildText(element11, "CDPAP_AllowableServiceID")));
                                    }
                                    objCDPAPSessionServiceRes.setCdpap_serviceDesc(xmlParser.getChildText(element11, "AllowableServiceDesc"));
                                    if (!(xmlParser.getChildText(element11, "CDPAP_AllowableServiceActivityID") == null || xmlParser.getChildText(element11, "CDPAP_AllowableServiceActivityID").equalsIgnoreCase(""))) {
                                        objCDPAPSessionServiceRes.setCdpap_serviceActivityId(Integer.parseInt(xmlParser.getChildText(element11, "CDPAP_AllowableServiceActivityID")));
                                    }
                                    if (!(xmlParser.getChildText(element11, "Performed") == null || xmlParser.getChildText(element11, "Performed").equalsIgnoreCase(""))) {
                                        objCDPAPSessionServiceRes.setIsPerformed(Integer.parseInt(xmlParser.getChildText(element11, "Performed")));
                                    }
                                    if (!(xmlParser.getChildText(element11, "ClientID") == null || xmlParser.getChildText(element11, "ClientID").equalsIgnoreCase(""))) {
                                        objCDPAPSessionServiceRes.setClientId(Integer.parseInt(xmlParser.getChildText(element11, "ClientID")));
                                    }
                                    if (!(xmlParser.getChildText(element11, "ClientServiceGroupID") == null || xmlParser.getChildText(element11, "ClientServiceGroupID").equalsIgnoreCase(""))) {
                                        objCDPAPSessionServiceRes.setClientServiceGroupId(Integer.parseInt(xmlParser.getChildText(element11, "ClientServiceGroupID")));
                                    }
                                    // An item is kept only when both its client id and its group
                                    // id equal those of the comment. For example, a comment for
                                    // client 12 and group 3 keeps only session services with
                                    // client 12 and group 3.
                                    if (objCDPAPSessionService.getClientId() == objCDPAPSessionServiceRes.getClientId() && objCDPAPSessionService.getClientServiceGroupId() == objCDPAPSessionServiceRes.getClientServiceGroupId()) {
                                        listSessionServiceArrayList.add(objCDPAPSessionServiceRes);
                                    }
                                    a1++;
                                }
                                objCDPAPSessionService.setCdpapServiceArrayList(listSessionServiceArrayList);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        // The comment is added even when its session-service parsing failed.
                        listCDPAPSessionServices.add(objCDPAPSessionService);
                        individualResponse++;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        break;
                    }
                }
            }
            fobServiceDetails.setCdpapSessionServiceList(listCDPAPSessionServices);
            NodeList nodeListServiceLocations = doc.getElementsByTagName("ServiceLocations");
            if (nodeListServiceLocations.getLength() > 0) {
                // Each ServiceLocations becomes one Option2, with ServiceLocationID in order and
                // ServiceLocation in description. A failure breaks the loop and keeps earlier
                // items.
                for (int b1 = 0, size12 = nodeListServiceLocations.getLength(); b1 < size12; ) {
                    try {
                        Node node12 = nodeListServiceLocations.item(b1);
                        Element element12 = (Element) node12;
                        Option2 objOption2 = new Option2();
                        if (!(xmlParser.getChildText(element12, "ServiceLocationID") == null || xmlParser.getChildText(element12, "ServiceLocationID").isEmpty())) {
                            objOption2.setOrder(Integer.parseInt(xmlParser.getChildText(element12, "ServiceLocationID")));
                        }
                        objOption2.setDescription(xmlParser.getChildText(element12, "ServiceLocation"));
                        listLocations.add(objOption2);
                        b1++;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            fobServiceDetails.setServiceLocationList(listLocations);
            return fobServiceDetails;
        } catch (Exception e6) {
            throw new Exception(buildErrorMessage(serviceName, e6));
        }
    }

    /**
     * EVV 세션 상세 응답을 FOBEntry로 변환한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 계산/조회 결과값
     */
    public FOBEntry getEvvSessionEntry(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // Created before the call so it can be returned with whatever the session block managed to
        // fill before an inner failure.
        FOBEntry fobEntry = new FOBEntry();
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        // As in parseFobEntry, a null reply throws the short message without the service and
        // description detail.
        if (strXml == null) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        try {
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            // Unlike parseFobEntry, this method does not require FobOfflineData and has no
            // ReturnMessage fallback. It reads the session and the three lists from whatever the
            // reply contains.
            NodeList sessionNodeList = doc.getElementsByTagName("EvvSessionDetail");
            NodeList clientList = doc.getElementsByTagName("Caseload");
            NodeList deviceNodeList = doc.getElementsByTagName("DeviceLocation");
            NodeList therapyDepartmentList = doc.getElementsByTagName("TherapyDepartment");
            if (sessionNodeList != null && sessionNodeList.getLength() > 0) {
                Node sessionNode = sessionNodeList.item(0);
                Element sessionElement = (Element) sessionNode;
                // A failing session field stops the remaining session fields but not the lists.
                // Earlier fields keep their values, and the error is only printed.
                try {
                    fobEntry.setFobTherapyId(Integer.parseInt(xmlParser.getChildText(sessionElement, "TherapyID")));
                    fobEntry.setFobTherapyType(xmlParser.getChildText(sessionElement, "TherapyType"));
                    fobEntry.setPunchInDate(xmlParser.getChildText(sessionElement, "StartDate"));
                    fobEntry.setPunchInTime(xmlParser.getChildText(sessionElement, "StartTime"));
                    fobEntry.setPunchOutDate(xmlParser.getChildText(sessionElement, "EndDate"));
                    fobEntry.setPunchOutTime(xmlParser.getChildText(sessionElement, "EndTime"));
                    fobEntry.setFobPunchInNumber(xmlParser.getChildText(sessionElement, "PunchInNo"));
                    fobEntry.setFobPunchOutNumber(xmlParser.getChildText(sessionElement, "PunchOutNo"));
                    fobEntry.setFobId(Integer.parseInt(xmlParser.getChildText(sessionElement, "FobID")));
                    fobEntry.setStartDeviceLocation(xmlParser.getChildText(sessionElement, "StartLocation"));
                    fobEntry.setStartDeviceCode(xmlParser.getChildText(sessionElement, "StartDeviceCode"));
                    fobEntry.setEndDeviceLocation(xmlParser.getChildText(sessionElement, "EndLocation"));
                    fobEntry.setEndDeviceCode(xmlParser.getChildText(sessionElement, "EndDeviceCode"));
                    fobEntry.setSiteId(Integer.parseInt(xmlParser.getChildText(sessionElement, "SiteID")));
                    fobEntry.setIsAcceptService(Integer.parseInt(xmlParser.getChildText(sessionElement, "AcceptServices")));
                    fobEntry.setFobTherapyGroupName(xmlParser.getChildText(sessionElement, "DATherapyGroupName"));
                    fobEntry.setClientServiceGroupId(Integer.parseInt(xmlParser.getChildText(sessionElement, "ClientServiceGroupID")));
                    fobEntry.setIsEditable(Integer.parseInt(xmlParser.getChildText(sessionElement, "IsEdit")));
                    // IsDepartmentMandatory is the one session integer skipped when null or empty.
                    if (xmlParser.getChildText(sessionElement, "IsDepartmentMandatory") != null &&
                            !xmlParser.getChildText(sessionElement, "IsDepartmentMandatory").isEmpty()) {
                        fobEntry.setIsDepartmentMandatory(Integer.parseInt(xmlParser.getChildText(sessionElement, "IsDepartmentMandatory")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ArrayList<JobRecord> listCosumer = new ArrayList<>();
            if (clientList != null && clientList.getLength() > 0) {
                // A bad ClientID here fails the whole call through the outer catch; the other
                // numeric children are parsed only when non-empty.
                for (int i = 0; i < clientList.getLength(); i++) {
                    Node node = clientList.item(i);
                    Element element = (Element) node;
                    JobRecord consumer = new JobRecord();
                    consumer.setJobId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                    consumer.setJobName(xmlParser.getChildText(element, "ClientName"));
                    if (xmlParser.getChildText(element, "BusClientLogID") != null &&
                            !xmlParser.getChildText(element, "BusClientLogID").equalsIgnoreCase("")) {
                        consumer.setRetryCount(Integer.parseInt(xmlParser.getChildText(element, "BusClientLogID")));
                    }
                    if (xmlParser.getChildText(element, "ServiceClientLogID") != null &&
                            !xmlParser.getChildText(element, "ServiceClientLogID").equalsIgnoreCase("")) {
                        consumer.setDurationMinutes(Integer.parseInt(xmlParser.getChildText(element, "ServiceClientLogID")));
                    }
                    consumer.setCloseNote(xmlParser.getChildText(element, "StartTime"));
                    consumer.setSummary(xmlParser.getChildText(element, "EndTime"));
                    if (xmlParser.getChildText(element, "ClientServiceGroupID") != null &&
                            !xmlParser.getChildText(element, "ClientServiceGroupID").equalsIgnoreCase("")) {
                        consumer.setSequence(Integer.parseInt(xmlParser.getChildText(element, "ClientServiceGroupID")));
                    }
                    if (xmlParser.getChildText(element, "SiteID") != null &&
                            !xmlParser.getChildText(element, "SiteID").equalsIgnoreCase("")) {
                        consumer.setPriority(Integer.parseInt(xmlParser.getChildText(element, "SiteID")));
                    }
                    consumer.setEndNote(xmlParser.getChildText(element, "StartServiceCount"));
                    consumer.setStartNote(xmlParser.getChildText(element, "EndServiceCount"));
                    consumer.setOwner(xmlParser.getChildText(element, "SessionType"));
                    listCosumer.add(consumer);
                }
            }
            // The three lists are always set on the returned entry, possibly empty.
            fobEntry.setConsumerArrayList(listCosumer);
            ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList = new ArrayList<>();
            if (deviceNodeList != null && deviceNodeList.getLength() > 0) {
                for (int i = 0; i < deviceNodeList.getLength(); i++) {
                    Node deviceNode = deviceNodeList.item(i);
                    Element deviceElement = (Element) deviceNode;
                    FOBDeviceDetails fobDeviceDetails = new FOBDeviceDetails();
                    fobDeviceDetails.setDeviceCode(xmlParser.getChildText(deviceElement, "DeviceCode"));
                    fobDeviceDetails.setDeviceLocation(xmlParser.getChildText(deviceElement, "Location"));
                    fobDeviceDetailsArrayList.add(fobDeviceDetails);
                }
            }
            fobEntry.setFobDeviceDetailsArrayList(fobDeviceDetailsArrayList);
            ArrayList<Fob_Department> departmentArrayList = new ArrayList<>();
            // DepartmentID is parsed only when non-empty; the name and description are copied as
            // they are.
            if (therapyDepartmentList != null && therapyDepartmentList.getLength() > 0) {
                for (int i = 0; i < therapyDepartmentList.getLength(); i++) {
                    Node departmentNode = therapyDepartmentList.item(i);
                    Element departmentElement = (Element) departmentNode;
                    Fob_Department fobDepartment = new Fob_Department();
                    if (xmlParser.getChildText(departmentElement, "DepartmentID") != null && !xmlParser.getChildText(departmentElement, "DepartmentID").isEmpty()) {
                        fobDepartment.setDepartmentId(Integer.parseInt(xmlParser.getChildText(departmentElement, "DepartmentID")));
                    }
                    fobDepartment.setDepartmentName(xmlParser.getChildText(departmentElement, "DepartmentName"));
                    fobDepartment.setDepartmentDescription(xmlParser.getChildText(departmentElement, "DepartmentDescription"));
                    departmentArrayList.add(fobDepartment);

                }
            }
            fobEntry.setDepartmentArrayList(departmentArrayList);
            return fobEntry;
        } catch (
                Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
    }

    /**
     * Therapy 목록과 각 부서 정보를 조회한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 조회된 목록 데이터를 배열 형태로 반환
     */
    public ArrayList<Facility> getTherapies(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // Filled in document order, one Facility per Therapy element.
        ArrayList<Facility> arrJobList = new ArrayList<>();
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        try {
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            // Each Therapy becomes one Facility. TherapyID, GPSRequired, AcceptServices,
            // TeleHealthActive and FaceTOFaceQTSActive must be integers, or the whole call fails.
            NodeList books = doc.getElementsByTagName("Therapy");
            for (int i = 0, size = books.getLength(); i < size; i++) {
                Node node = books.item(i);
                Element element = (Element) node;
                Facility facility = new Facility();
                facility.code = Integer.parseInt(xmlParser.getChildText(element, "TherapyID"));
                facility.name = xmlParser.getChildText(element, "TherapyType");
                // Therapy data is stored in Facility fields with other names. DATherapyMobile goes
                // to address, DATherapyName to city, DATherapyGroupName to zip, TeleHealthActive
                // to maxHours and FaceTOFaceQTSActive to minHours.
                facility.address = xmlParser.getChildText(element, "DATherapyMobile");
                facility.city = xmlParser.getChildText(element, "DATherapyName");
                facility.gpsRequired = Integer.parseInt(xmlParser.getChildText(element, "GPSRequired"));
                facility.mode = Integer.parseInt(xmlParser.getChildText(element, "AcceptServices"));
                facility.zip = xmlParser.getChildText(element, "DATherapyGroupName");
                facility.maxHours = Integer.parseInt(xmlParser.getChildText(element, "TeleHealthActive"));
                facility.minHours = Integer.parseInt(xmlParser.getChildText(element, "FaceTOFaceQTSActive"));
                // The next three flags are optional, parsed only when present and non-empty.
                // IsBudgetOverSpentRequired goes to width and IsDepartmentMandatory to status.
                if (xmlParser.getChildText(element, "SessionOverlapAllowed") != null && !xmlParser.getChildText(element, "SessionOverlapAllowed").isEmpty()) {
                    facility.sessionOverlapAllowed = Integer.parseInt(xmlParser.getChildText(element, "SessionOverlapAllowed"));
                }
                if (xmlParser.getChildText(element, "IsBudgetOverSpentRequired") != null && !xmlParser.getChildText(element, "IsBudgetOverSpentRequired").isEmpty()) {
                    facility.width = Integer.parseInt(xmlParser.getChildText(element, "IsBudgetOverSpentRequired"));
                }
                if (xmlParser.getChildText(element, "IsDepartmentMandatory") != null && !xmlParser.getChildText(element, "IsDepartmentMandatory").isEmpty()) {
                    facility.status = Integer.parseInt(xmlParser.getChildText(element, "IsDepartmentMandatory"));
                }
                // EmpTimeDepValidation is stored as raw text in email.
                facility.email = xmlParser.getChildText(element, "EmpTimeDepValidation");
                // The search is limited to this Therapy's descendants, so each facility gets only
                // its own departments.
                NodeList node1 = element.getElementsByTagName("TherapyDepartment");
                ArrayList<Fob_Department> listDepartment = new ArrayList<>();
                for (int j = 0, size2 = node1.getLength(); j < size2; j++) {
                    Node node2 = node1.item(j);
                    Element element2 = (Element) node2;
                    Fob_Department objDepartmentResponse = new Fob_Department();
                    // DepartmentID, TherapyID and SDSDeptExists are each parsed only when present
                    // and non-empty, so an empty value never fails the call here.
                    if (xmlParser.getChildText(element2, "DepartmentID") != null && !xmlParser.getChildText(element2, "DepartmentID").isEmpty()) {
                        objDepartmentResponse.setDepartmentId(Integer.parseInt(xmlParser.getChildText(element2, "DepartmentID")));
                    }
                    if (xmlParser.getChildText(element2, "TherapyID") != null && !xmlParser.getChildText(element2, "TherapyID").isEmpty()) {
                        objDepartmentResponse.setTherapyId(Integer.parseInt(xmlParser.getChildText(element2, "TherapyID")));
                    }
                    objDepartmentResponse.setDepartmentName(xmlParser.getChildText(element2, "DepartmentName"));
                    objDepartmentResponse.setDepartmentDescription(xmlParser.getChildText(element2, "DepartmentDescription"));
                    if (xmlParser.getChildText(element2, "SDSDeptExists") != null && !xmlParser.getChildText(element2, "SDSDeptExists").isEmpty()) {
                        objDepartmentResponse.setiSSDSDeptExists(Integer.parseInt(xmlParser.getChildText(element2, "SDSDeptExists")));
                    }
                    listDepartment.add(objDepartmentResponse);
                }
                // A fresh list is built and assigned for each facility, so facilities do not share
                // department lists.
                facility.departments = listDepartment;
                arrJobList.add(facility);
            }
            return arrJobList;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
    }

    /**
     * FOB 시리얼 번호와 대상자 검증 결과를 조회한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 계산/조회 결과값
     */
    public FOBIndividualValidation validateIndividual(String serviceName, LinkedHashMap nvc) throws Exception {
        // Created up front so each section below can fill its part independently.
        FOBIndividualValidation validation = new FOBIndividualValidation();
        try {
            // Here the SOAP call is inside the try, so its own exceptions are also wrapped by
            // buildErrorMessage. In the other methods, exceptions from callSoapForPrimitive reach
            // the caller unwrapped.
            String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(strXml);
            NodeList nodeListValidation = doc.getElementsByTagName("FobValidateSerialNo");
            // The serial-number message comes from the first FobValidateSerialNo only. When it is
            // absent, the message is left unset.
            if (nodeListValidation.getLength() > 0) {
                Node node = nodeListValidation.item(0);
                Element element = (Element) node;
                validation.setValidationMessage(xmlParser.getChildText(element, "ValidateMessage"));
            }
            NodeList nodeListReturnClients = doc.getElementsByTagName("ValidateIndividual");
            ArrayList<FOBIndividualValidationReturn> returnClientList = new ArrayList<>();
            if (nodeListReturnClients.getLength() > 0) {
                for (int i = 0; i < nodeListReturnClients.getLength(); i++) {
                    // Only NumberFormatException is caught per item: a client with a non-numeric
                    // ClientID is skipped and the loop goes on. Any other exception ends the whole
                    // call.
                    try {
                        Node node2 = nodeListReturnClients.item(i);
                        Element element2 = (Element) node2;
                        FOBIndividualValidationReturn returnClient = new FOBIndividualValidationReturn();
                        returnClient.setClientId(Integer.parseInt(xmlParser.getChildText(element2, "ClientID")));
                        returnClient.setClientName(xmlParser.getChildText(element2, "ClientName"));
                        returnClientList.add(returnClient);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The client list is always set, possibly empty.
            validation.setReturnClientList(returnClientList);
            NodeList nodeListClientsCount = doc.getElementsByTagName("IndividualServiceCount");
            ArrayList<JobRecord> listValidConsumers = new ArrayList<>();
            if (nodeListClientsCount.getLength() > 0) {
                for (int i = 0; i < nodeListClientsCount.getLength(); i++) {
                    try {
                        Node node2 = nodeListClientsCount.item(i);
                        Element element3 = (Element) node2;
                        JobRecord consumer = new JobRecord();
                        // ClientID must be numeric or the item is skipped. StartServiceCount and
                        // EndServiceCount are stored as raw text in endNote and startNote.
                        consumer.setJobId(Integer.parseInt(xmlParser.getChildText(element3, "ClientID")));
                        consumer.setJobName(xmlParser.getChildText(element3, "ClientName"));
                        consumer.setEndNote(xmlParser.getChildText(element3, "StartServiceCount"));
                        consumer.setStartNote(xmlParser.getChildText(element3, "EndServiceCount"));
                        listValidConsumers.add(consumer);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The valid-consumer list is always set, possibly empty.
            validation.setValidConsumerList(listValidConsumers);
            // FOBSerialNo elements become device entries with the code and location taken as text.
            NodeList nodeListDeviceLocations = doc.getElementsByTagName("FOBSerialNo");
            ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList = new ArrayList<>();
            if (nodeListDeviceLocations.getLength() > 0) {
                for (int i = 0; i < nodeListDeviceLocations.getLength(); i++) {
                    try {
                        FOBDeviceDetails fobDeviceDetails = new FOBDeviceDetails();
                        Node node3 = nodeListDeviceLocations.item(i);
                        Element element4 = (Element) node3;
                        fobDeviceDetails.setDeviceCode(xmlParser.getChildText(element4, "DeviceCode"));
                        fobDeviceDetails.setDeviceLocation(xmlParser.getChildText(element4, "Location"));
                        fobDeviceDetailsArrayList.add(fobDeviceDetails);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The device list is always set, possibly empty, so all three lists are non-null on
            // return.
            validation.setFobDeviceDetailsArrayList(fobDeviceDetailsArrayList);
            return validation;
        } catch (Exception e2) {
            throw new Exception(buildErrorMessage(serviceName, e2));
        }
    }

    /**
     * ReturnMessage 응답을 파싱한다. 응답에 없으면 null을 반환한다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 계산/조회 결과값
     */
    public ServiceResult getReturnMessage(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // The result stays null unless the reply contains a ReturnMessage, so callers must check
        // for null.
        ServiceResult objReturn = null;
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        try {
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            NodeList nodeListReturn = doc.getElementsByTagName("ReturnMessage");
            if (nodeListReturn != null && nodeListReturn.getLength() > 0) {
                objReturn = new ServiceResult();
                Node node = nodeListReturn.item(0);
                Element element = (Element) node;
                objReturn.returnStatus = xmlParser.getChildText(element, "ReturnStatus");
                objReturn.errorMessage = xmlParser.getChildText(element, "ErrorMsg");
                // RecordID is required here: an empty or non-numeric value throws and fails the
                // call, even when the status and message were read.
                objReturn.recordId = Integer.parseInt(xmlParser.getChildText(element, "RecordID"));
            }
            // Only the first ReturnMessage is read.
            return objReturn;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }
    }

    /**
     * 서비스 저장 응답을 파싱한다. FOBCheckListData가 없으면 ReturnMessage만 채운다.
     * @param serviceName 호출하는 서비스 이름
     * @param nvc 요청 파라미터 맵
     * @return 계산/조회 결과값
     */
    public FobSaveServiceEntry saveServiceEntry(String serviceName, LinkedHashMap<String, String> nvc) throws Exception {
        // Used only for the return-message path; the checklist path builds and returns
        // objSaveServiceEntry2 instead.
        FobSaveServiceEntry objSaveServiceEntry = null;
        String strXml = apiClient.callSoapForPrimitive(serviceName, nvc);
        try {
            XmlParser xmlParser = new XmlParser();
            // String to Document
            Document doc = xmlParser.parseDocument(strXml);
            FobSaveServiceEntry objSaveServiceEntry2 = new FobSaveServiceEntry();
            ArrayList<FobCheckListEntry> listCheckListEntry = new ArrayList<>();
            ArrayList<FobAllowableActivities> listAllowableActivitesResponse = new ArrayList<>();
            ArrayList<FobSST_ChecklistEntryList> listSST_checklistEntryLists = new ArrayList<>();
            NodeList nodeList = doc.getElementsByTagName("FOBCheckListData");
            // The presence of FOBCheckListData picks the checklist path. Its first element
            // supplies the two ids, which must both be integers.
            if (nodeList.getLength() > 0) {
                Element e = (Element) nodeList.item(0);
                objSaveServiceEntry2.setMscChecklistEntryId(Integer.parseInt(xmlParser.getChildText(e, "MSC_ChecklistEntryID")));
                objSaveServiceEntry2.setMscHpServiceId(Integer.parseInt(xmlParser.getChildText(e, "MSC_HPServicesID")));
                // The SST, Activity and CheckListEntry lookups scan the whole document, not just
                // FOBCheckListData. They follow the same parsing rules as in getServiceDetails.
                NodeList nodeListSST = doc.getElementsByTagName("SST_ChecklistEntry");
                for (int i = 0; i < nodeListSST.getLength(); i++) {
                    Element element = (Element) nodeListSST.item(i);
                    FobSST_ChecklistEntryList objSST_ChecklistEntryList = new FobSST_ChecklistEntryList();
                    objSST_ChecklistEntryList.setMSC_CheckListEntry_StaffSupportTypeID(Integer.parseInt(xmlParser.getChildText(element, "MSC_CheckListEntry_StaffSupportTypeID")));
                    // An empty PromptCount becomes count 0 with the none flag 1; otherwise the
                    // parsed count comes with the none flag 0.
                    if (xmlParser.getChildText(element, "PromptCount").equalsIgnoreCase("")) {
                        objSST_ChecklistEntryList.setPromptCount(0);
                        objSST_ChecklistEntryList.setIsPromtNone(1);
                    } else {
                        objSST_ChecklistEntryList.setPromptCount(Integer.parseInt(xmlParser.getChildText(element, "PromptCount")));
                        objSST_ChecklistEntryList.setIsPromtNone(0);
                    }
                    objSST_ChecklistEntryList.setStaffSupportName(xmlParser.getChildText(element, "StaffSupportName"));
                    objSST_ChecklistEntryList.setStaffSupportTypeCode(xmlParser.getChildText(element, "StaffSupportTypeCode"));
                    objSST_ChecklistEntryList.setStaffSupportTypeID(Integer.parseInt(xmlParser.getChildText(element, "StaffSupportTypeID")));
                    // An empty MSC_ChecklistEntryID or MSC_HPServicesID becomes 0 instead of
                    // throwing.
                    objSST_ChecklistEntryList.setMSC_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element, "MSC_ChecklistEntryID").equals("") ? "0" : xmlParser.getChildText(element, "MSC_ChecklistEntryID")));
                    objSST_ChecklistEntryList.setMSC_HPServicesID(Integer.parseInt(xmlParser.getChildText(element, "MSC_HPServicesID").equals("") ? "0" : xmlParser.getChildText(element, "MSC_HPServicesID")));
                    if (xmlParser.getChildText(element, "ClientServiceGroupID") != null &&
                            !xmlParser.getChildText(element, "ClientServiceGroupID").isEmpty()) {
                        objSST_ChecklistEntryList.setClientserviceGroupId(Integer.parseInt(xmlParser.getChildText(element, "ClientServiceGroupID")));
                    }
                    listSST_checklistEntryLists.add(objSST_ChecklistEntryList);
                }
                objSaveServiceEntry2.setSstChecklistEntryLists(listSST_checklistEntryLists);
                NodeList nodeListActivityDetails = doc.getElementsByTagName("Activity");
                // Each Activity needs four integer ids, and one bad value fails the whole call.
                for (int j = 0, size = nodeListActivityDetails.getLength(); j < size; j++) {
                    Node node = nodeListActivityDetails.item(j);
                    Element element2 = (Element) node;
                    FobAllowableActivities objFobAllowableActivitesDetails = new FobAllowableActivities();
                    objFobAllowableActivitesDetails.setChecklistEntry_ActivityID(Integer.parseInt(xmlParser.getChildText(element2, "ChecklistEntry_ActivityID")));
                    objFobAllowableActivitesDetails.setChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element2, "ChecklistEntryID")));
                    objFobAllowableActivitesDetails.setMSC_HPServicesID(Integer.parseInt(xmlParser.getChildText(element2, "MSC_HPServicesID")));
                    objFobAllowableActivitesDetails.setRTS_ActivityTypeID(Integer.parseInt(xmlParser.getChildText(element2, "RTS_ActivityTypeID")));
                    if (xmlParser.getChildText(element2, "ClientServiceGroupID") != null &&
                            !xmlParser.getChildText(element2, "ClientServiceGroupID").isEmpty()) {
                        objFobAllowableActivitesDetails.setClientserviceGroupId(Integer.parseInt(xmlParser.getChildText(element2, "ClientServiceGroupID")));
                    }
                    listAllowableActivitesResponse.add(objFobAllowableActivitesDetails);
                }
                objSaveServiceEntry2.setSavedAllowableActivites(listAllowableActivitesResponse);
                NodeList nodeListCheckList = doc.getElementsByTagName("CheckListEntry");
                for (int i2 = 0, size2 = nodeListCheckList.getLength(); i2 < size2; i2++) {
                    Node node2 = nodeListCheckList.item(i2);
                    Element element3 = (Element) node2;
                    FobCheckListEntry objCheckListEntry = new FobCheckListEntry();
                    // The text fields are unescaped for &gt; and &lt; only, as in
                    // getServiceDetails.
                    objCheckListEntry.setComments(xmlParser.getChildText(element3, "Comments").replace("&gt;", ">").replace("&lt;", "<"));
                    // An empty UserID or MSC id becomes 0 before parsing.
                    objCheckListEntry.setUserID(Integer.parseInt(xmlParser.getChildText(element3, "UserID").equals("") ? "0" : xmlParser.getChildText(element3, "UserID")));
                    objCheckListEntry.setMsc_ChecklistCueID(xmlParser.getChildText(element3, "MSC_ChecklistCueID"));
                    objCheckListEntry.setMsc_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element3, "MSC_ChecklistEntryID").equals("") ? "0" : xmlParser.getChildText(element3, "MSC_ChecklistEntryID")));
                    objCheckListEntry.setMsc_HPServicesID(Integer.parseInt(xmlParser.getChildText(element3, "MSC_HPServicesID").equals("") ? "0" : xmlParser.getChildText(element3, "MSC_HPServicesID")));
                    objCheckListEntry.setServiceLocation(xmlParser.getChildText(element3, "ServiceLocation").replace("&gt;", ">").replace("&lt;", "<"));
                    objCheckListEntry.setServiceLocationDescription(xmlParser.getChildText(element3, "ServiceLocationDescription").replace("&gt;", ">").replace("&lt;", "<"));
                    objCheckListEntry.setLocationStaff(xmlParser.getChildText(element3, "LocationStaff").replace("&gt;", ">").replace("&lt;", "<"));
                    if (xmlParser.getChildText(element3, "ClientServiceGroupID") != null &&
                            !xmlParser.getChildText(element3, "ClientServiceGroupID").isEmpty()) {
                        objCheckListEntry.setClientserviceGroupId(Integer.parseInt(xmlParser.getChildText(element3, "ClientServiceGroupID")));
                    }
                    listCheckListEntry.add(objCheckListEntry);
                }
                objSaveServiceEntry2.setLstCheckListEntries(listCheckListEntry);
                // The checklist path returns without a return message.
                return objSaveServiceEntry2;
            }
            // Reached only when no FOBCheckListData exists. This entry carries just the return
            // message.
            objSaveServiceEntry = new FobSaveServiceEntry();
            ServiceResult objReturn = null;
            NodeList nodeListReturn = doc.getElementsByTagName("ReturnMessage");
            if (nodeListReturn.getLength() > 0) {
                Element element5 = (Element) nodeListReturn.item(0);
                objReturn = new ServiceResult();
                objReturn.setReturnStatus(xmlParser.getChildText(element5, "ReturnStatus"));
                objReturn.setErrorMessage(xmlParser.getChildText(element5, "ErrorMsg"));
            }
            // The return message is set even when it is null, so callers receive an entry whose
            // return message is null when the reply had neither tag.
            objSaveServiceEntry.setReturnMessage(objReturn);
            return objSaveServiceEntry;
        } catch (Exception e4) {
            // Any parse failure on either path is wrapped with the service name and the cause's
            // message.
            throw new Exception(buildErrorMessage(serviceName, e4));
        }
    }
}
