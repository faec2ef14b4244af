package app.net;

import android.content.Context;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.MfaReferentialModel;
import com.talbeno.android.Model.SurveyMonkeyDetails;
import app.model.GroupCount;
import app.model.CaseManagerEmployee;
import app.model.ItemGroups;
import app.model.FilterOptions;
import app.model.Country;
import app.model.ReportRow;
import app.model.Visit2;
import app.model.Option2;
import app.model.Seat;
import app.model.Profile5;
import app.model.UserProfile;
import app.model.DocumentItem;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses SOAP XML responses into model objects.
 */
public class ResponseParser {

    private SoapClient client = null;

    /** Calls the service with the account data and parses the <ReturnMessage> element, or returns null if there is none. */
    public Profile5 getReturnMessageSigned(String method, LinkedHashMap<String, String> params, UserProfile accountDataObject) throws Exception {
        String response = client.callSoapWithCallback(method, params, accountDataObject);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nl = doc.getElementsByTagName("ReturnMessage");
            Profile5 returnMsg = null;
            if (nl.getLength() > 0) {
                returnMsg = new Profile5();
                Element el = (Element) nl.item(0);
                returnMsg.name = xml.getChildText(el, "ReturnStatus");
                returnMsg.category = xml.getChildText(el, "ErrorMsg");
            }
            return returnMsg;
        } catch (Exception ex) {
            // Any parse failure is rethrown as a plain Exception with the message built by
            // buildErrorMessage for this method, so the original exception type does not reach the
            // caller.
            throw new Exception(buildErrorMessage(method, ex));
        }
    }

    /**
     * Returns a Profile5 whose name holds ReturnStatus and category holds ErrorMsg. When no
     * ReturnMessage element is present the object is still returned, with those fields left at
     * their defaults.
     */
    public Profile5 getReturnMessage3(String methodName, LinkedHashMap parameters) throws Exception {
        String response = client.callSoapForPrimitive(methodName, parameters);
        Profile5 returnMessage = new Profile5();
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList elements = doc.getElementsByTagName("ReturnMessage");
            if (elements != null && elements.getLength() > 0) {
                Element element = (Element) elements.item(0);
                returnMessage.setName(xml.getChildText(element, "ReturnStatus"));
                returnMessage.setCategory(xml.getChildText(element, "ErrorMsg"));
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return returnMessage;
    }

    /**
     * Builds one DocumentItem for each DocumentsNoteCategoryCategory element, in document order. A
     * response with no such elements yields an empty list, not an exception.
     */
    public ArrayList<DocumentItem> getDocumentNotes2(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        ArrayList<DocumentItem> alDocuments = new ArrayList<>();
        String response = client.callSoapForPrimitive(methodName, parameters);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nodeL = doc.getElementsByTagName("DocumentsNoteCategoryCategory");
            int rows = nodeL.getLength();
            for (int k = 0; k < rows; k++) {
                DocumentItem documentObject = new DocumentItem();
                Element el = (Element) nodeL.item(k);
                documentObject.category = xml.getChildText(el, "Category");
                documentObject.clientName = xml.getChildText(el, "ClientName");
                documentObject.documentNoteDescription = xml.getChildText(el, "DocDesc");
                // An empty DocumentNoteID maps to 0. Any other non-numeric text throws
                // NumberFormatException, which the catch below wraps.
                documentObject.documentNoteId = xml.getChildText(el, "DocumentNoteID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "DocumentNoteID"));
                documentObject.edt = xml.getChildText(el, "EndDate");
                documentObject.sdt = xml.getChildText(el, "StartDate");
                documentObject.statusType = xml.getChildText(el, "StatusTypeonDocList");
                documentObject.recordId = xml.getChildText(el, "RecordID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "RecordID"));
                // Unlike DocumentNoteID and RecordID, NoteTitleID has no empty-string guard. An
                // empty or missing value therefore fails the whole parse, not just this row.
                documentObject.noteTitleId = Integer.parseInt(xml.getChildText(el, "NoteTitleID"));

                // Only signatures that do not exist yet are collected
                NodeList nodeSignature = el.getElementsByTagName("Signature");
                int signatureCount = nodeSignature.getLength();
                ArrayList<Seat> List_DocumentNoteSignatureObject = new ArrayList<>();
                for (int j = 0; j < signatureCount; j++) {
                    Seat documentNoteSignatureObject = new Seat();
                    Element elementSignature = (Element) nodeSignature.item(j);
                    // Only the exact text "0" counts as not existing. Every other value, including
                    // empty, skips the signature, so a document can end up with an empty
                    // signatures list.
                    if (xml.getChildText(elementSignature, "Exists").equals("0")) {
                        documentNoteSignatureObject.signatureID = Integer.parseInt(xml.getChildText(elementSignature, "SignatureID"));
                        documentNoteSignatureObject.signatureText = xml.getChildText(elementSignature, "SignatureText");
                        List_DocumentNoteSignatureObject.add(documentNoteSignatureObject);
                    }
                }
                documentObject.signatures = List_DocumentNoteSignatureObject;
                alDocuments.add(documentObject);
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return alDocuments;
    }

    /**
     * Uses its own SoapClient built from the given context instead of the shared client field.
     */
    public MfaReferentialModel getMfaReferentialData(String methodName, LinkedHashMap<String, String> parameters,
                                                     Context context) throws Exception {
        SoapClient mSoapClient = new SoapClient(context, Boolean.TRUE);
        String response = mSoapClient.callSoapForPrimitive(methodName, parameters);
        MfaReferentialModel mfaReferentialModel = new MfaReferentialModel();
        ArrayList<MfaReferentialModel.MfaDeviceTypeListModel> mfaDeviceTypeListModels = new ArrayList<>();
        ArrayList<MfaReferentialModel.MfaDeviceSelectionListModel> mfaDeviceSelectionListModels = new ArrayList<>();
        ArrayList<MfaReferentialModel.MfaDeviceTransportModel> mfaDeviceTransportModels = new ArrayList<>();
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nodeLTypes = doc.getElementsByTagName("DeviceType");
            NodeList nodeLContacts = doc.getElementsByTagName("DefaultContacts");
            NodeList nodeLTransport = doc.getElementsByTagName("TransportOptions");
            // For each of the three lists, fields whose child text is null or empty are not set
            // and keep the model's default values. The entry is still added to its list.
            if (nodeLTypes != null && nodeLTypes.getLength() > 0) {
                for (int i = 0; i < nodeLTypes.getLength(); i++) {
                    MfaReferentialModel.MfaDeviceTypeListModel deviceTypeModel = new MfaReferentialModel.MfaDeviceTypeListModel();
                    Element e = (Element) nodeLTypes.item(i);
                    if (xml.getChildText(e, "Type") != null && !xml.getChildText(e, "Type").isEmpty()) {
                        deviceTypeModel.setDeviceType(xml.getChildText(e, "Type"));
                    }
                    if (xml.getChildText(e, "DeviceID") != null && !xml.getChildText(e, "DeviceID").isEmpty()) {
                        deviceTypeModel.setDeviceTypeId(Integer.parseInt(xml.getChildText(e, "DeviceID")));
                    }
                    mfaDeviceTypeListModels.add(deviceTypeModel);
                }
            }
            if (nodeLContacts != null && nodeLContacts.getLength() > 0) {
                for (int i = 0; i < nodeLContacts.getLength(); i++) {
                    MfaReferentialModel.MfaDeviceSelectionListModel deviceselectionModel = new MfaReferentialModel.MfaDeviceSelectionListModel();
                    Element e = (Element) nodeLContacts.item(i);
                    if (xml.getChildText(e, "Type") != null && !xml.getChildText(e, "Type").isEmpty()) {
                        deviceselectionModel.setDeviceType(xml.getChildText(e, "Type"));
                    }
                    if (xml.getChildText(e, "Value") != null && !xml.getChildText(e, "Value").isEmpty()) {
                        deviceselectionModel.setValue(xml.getChildText(e, "Value"));
                    }
                    mfaDeviceSelectionListModels.add(deviceselectionModel);
                }
            }
            if (nodeLTransport != null && nodeLTransport.getLength() > 0) {
                for (int i = 0; i < nodeLTransport.getLength(); i++) {
                    MfaReferentialModel.MfaDeviceTransportModel mfaDeviceTransportModel = new MfaReferentialModel.MfaDeviceTransportModel();
                    Element e = (Element) nodeLTransport.item(i);
                    if (xml.getChildText(e, "Type") != null && !xml.getChildText(e, "Type").isEmpty()) {
                        mfaDeviceTransportModel.setDeviceType(xml.getChildText(e, "Type"));
                    }
                    if (xml.getChildText(e, "TransportOption") != null && !xml.getChildText(e, "TransportOption").isEmpty()) {
                        mfaDeviceTransportModel.setTransportMethod(xml.getChildText(e, "TransportOption"));
                    }
                    if (xml.getChildText(e, "Code") != null && !xml.getChildText(e, "Code").isEmpty()) {
                        mfaDeviceTransportModel.setTransportCode(xml.getChildText(e, "Code"));
                    }
                    mfaDeviceTransportModels.add(mfaDeviceTransportModel);
                }
            }
            // All three lists are attached even when empty, so callers receive empty lists rather
            // than nulls when a section is absent.
            mfaReferentialModel.setDeviceTypeListModelArrayList(mfaDeviceTypeListModels);
            mfaReferentialModel.setDeviceSelectionListModelArrayList(mfaDeviceSelectionListModels);
            mfaReferentialModel.setDeviceTransportModelArrayList(mfaDeviceTransportModels);
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return mfaReferentialModel;
    }

    /**
     * On "Success", rank holds RecordID and count stays at its default. Otherwise category holds
     * ErrorMsg and count holds ErrorNo. In both cases an empty number field becomes 0. The
     * ReturnStatus comparison is case-sensitive.
     */
    public Profile5 getRecordResult(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(methodName, parameters);
        Document doc;
        Profile5 returnMessage;
        try {
            XmlParser xml = new XmlParser();
            doc = xml.parseDocument(response);
            returnMessage = new Profile5();
            NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
            // item(0) is read without checking the list length, so this method depends on the
            // response always containing a ReturnMessage.
            Element element = (Element) nodeList.item(0);
            returnMessage.name = xml.getChildText(element, "ReturnStatus");
            if (!returnMessage.name.equals("Success")) {
                returnMessage.category = xml.getChildText(element, "ErrorMsg");
                int errCode = 0;
                if (!xml.getChildText(element, "ErrorNo").equals("")) {
                    errCode = Integer.parseInt(xml.getChildText(element, "ErrorNo"));
                }
                returnMessage.count = errCode;
            } else {
                int recordId = 0;
                if (!xml.getChildText(element, "RecordID").equals("")) {
                    recordId = Integer.parseInt(xml.getChildText(element, "RecordID"));
                }
                returnMessage.rank = recordId;
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return returnMessage;
    }

    /**
     * A RetMsg element takes precedence. Only when it is absent is ReturnMessage read as the
     * fallback.
     */
    public FilterOptions getPasswordResetResult(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        FilterOptions filterOptions = new FilterOptions();
        String response = client.callSoapForPrimitive(methodName, parameters);
        Document doc;
        try {
            XmlParser xml = new XmlParser();
            doc = xml.parseDocument(response);
            NodeList nodeList = doc.getElementsByTagName("RetMsg");
            if (nodeList.getLength() > 0) {
                Element element = (Element) nodeList.item(0);
                // Boolean.parseBoolean yields true only for "true", ignoring case. Empty or any
                // other text becomes false.
                filterOptions.active = Boolean.parseBoolean(xml.getChildText(element, "Success"));
                filterOptions.scheme = xml.getChildText(element, "Message");
                filterOptions.mode = xml.getChildText(element, "ErrorMessage");
                filterOptions.available = Boolean.parseBoolean(xml.getChildText(element, "ResetPassword"));
            } else {
                nodeList = doc.getElementsByTagName("ReturnMessage");
                Element element = (Element) nodeList.item(0);
                // The fallback path marks the result as not active and sets enabled to true. This
                // lets callers tell a ReturnMessage error apart from a RetMsg reply, which never
                // sets enabled.
                filterOptions.active = false;
                filterOptions.mode = xml.getChildText(element, "ErrorMsg");
                filterOptions.enabled = true;
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return filterOptions;
    }

    public Profile5 getReturnStatusResult(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(methodName, parameters);
        Profile5 returnMessage = new Profile5();
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
            if (nodeList != null && nodeList.getLength() > 0) {
                Element element = (Element) nodeList.item(0);
                returnMessage.setName(xml.getChildText(element, "ReturnStatus"));
                returnMessage.setCategory(xml.getChildText(element, "ErrorMsg"));
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return returnMessage;
    }

    /**
     * count and rank are filled from IsCasemanager and IsCompleted only when a CaseManagers
     * element exists. Otherwise they keep their defaults.
     */
    public GroupCount getCaseManagers2(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        GroupCount caseManager = new GroupCount();
        String response = client.callSoapForPrimitive(methodName, parameters);
        Document doc;
        XmlParser xml;
        int childCount;
        try {
            xml = new XmlParser();
            doc = xml.parseDocument(response);
            NodeList countNode = doc.getElementsByTagName("CaseManagers");
            if (countNode.getLength() > 0) {
                Element elementCount = (Element) countNode.item(0);
                // These numeric fields are parsed without an empty-string guard. A blank value
                // makes the whole call fail through the catch below.
                caseManager.count = Integer.parseInt(xml.getChildText(elementCount, "IsCasemanager"));
                caseManager.rank = Integer.parseInt(xml.getChildText(elementCount, "IsCompleted"));
            }
            NodeList nodeL = doc.getElementsByTagName("DSPCaseManagers");
            childCount = nodeL.getLength();
            if (childCount > 0) {
                caseManager.list = new ArrayList<>();
                for (int i = 0; i < childCount; i++) {
                    Element el = (Element) nodeL.item(i);
                    CaseManagerEmployee caseManagerEmployeeObject = new CaseManagerEmployee();
                    caseManagerEmployeeObject.employeeId = Integer.parseInt(xml.getChildText(el, "EmployeeID"));
                    caseManagerEmployeeObject.annualEvaluationDueDays = Integer.parseInt(xml.getChildText(el, "EvaluationDueDays"));
                    caseManagerEmployeeObject.initialEvaluationDate = xml.getChildText(el, "InitialEvaluationDate");
                    caseManagerEmployeeObject.annualEvaluationDate = xml.getChildText(el, "AnnualEvaluationDate");
                    caseManagerEmployeeObject.jobTitle = xml.getChildText(el, "JobTitle");
                    caseManagerEmployeeObject.hiredate = xml.getChildText(el, "HireDate");
                    caseManagerEmployeeObject.name = xml.getChildText(el, "EmployeeName");
                    caseManagerEmployeeObject.providerName = xml.getChildText(el, "ProviderName");
                    caseManagerEmployeeObject.providerId = Integer.parseInt(xml.getChildText(el, "ProviderID"));
                    caseManagerEmployeeObject.userId = Integer.parseInt(xml.getChildText(el, "UserID"));
                    caseManagerEmployeeObject.queueStatus = Integer.parseInt(xml.getChildText(el, "QueueStatus"));
                    caseManagerEmployeeObject.reviewedDateTime = xml.getChildText(el, "ReviewedDateTime");
                    caseManagerEmployeeObject.empSignDateTime = xml.getChildText(el, "EmployeeSignedDateTime");
                    caseManagerEmployeeObject.supervisorSignedDateTime = xml.getChildText(el, "SupervisorSignedDateTime");
                    caseManagerEmployeeObject.reviewedDateQue = xml.getChildText(el, "ReviewedDateQue");
                    caseManagerEmployeeObject.empSignDateQue = xml.getChildText(el, "EmployeeSignedDateQue");
                    caseManagerEmployeeObject.supervisorSignedDateQue = xml.getChildText(el, "SupervisorSignedDateQue");
                    caseManagerEmployeeObject.evaluationId = Integer.parseInt(xml.getChildText(el, "EvaluationID"));
                    caseManagerEmployeeObject.documentNoteId = Integer.parseInt(xml.getChildText(el, "DocumentNoteID"));
                    caseManagerEmployeeObject.evaluationType = xml.getChildText(el, "EvaluationType");
                    caseManagerEmployeeObject.workType = xml.getChildText(el, "WorkType");
                    caseManagerEmployeeObject.siteID = Integer.parseInt(xml.getChildText(el, "SiteID"));
                    caseManagerEmployeeObject.active = Integer.parseInt(xml.getChildText(el, "Active"));
                    // reviewStatus is derived only when evaluationId is positive. QueueStatus 0
                    // selects the completed date-time fields, and any other value selects the
                    // queued fields. With no evaluation it is left empty.
                    if (caseManagerEmployeeObject.evaluationId > 0) {
                        if (caseManagerEmployeeObject.queueStatus == 0) {
                            caseManagerEmployeeObject.reviewStatus = fullReviewStatus(caseManagerEmployeeObject.supervisorSignedDateTime, caseManagerEmployeeObject.empSignDateTime, caseManagerEmployeeObject.reviewedDateTime);
                        } else {
                            caseManagerEmployeeObject.reviewStatus = pendingStatus(caseManagerEmployeeObject.supervisorSignedDateQue, caseManagerEmployeeObject.empSignDateQue, caseManagerEmployeeObject.reviewedDateQue);
                        }
                    } else {
                        caseManagerEmployeeObject.reviewStatus = "";
                    }
                    caseManager.list.add(caseManagerEmployeeObject);
                }
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        // No case managers returned: report the service's error message, if any
        if (childCount == 0) {
            try {
                NodeList nodeLE = doc.getElementsByTagName("ReturnMessage");
                if (nodeLE.getLength() > 0) {
                    Element elementE = (Element) nodeLE.item(0);
                    String errorMsg = xml.getChildText(elementE, "ErrorMsg");
                    // This exception is thrown inside the try, so it is caught just below and
                    // rethrown wrapped by buildErrorMessage. When there are no rows and no
                    // ReturnMessage, an object without a list is returned.
                    throw new Exception(errorMsg);
                }
            } catch (Exception ex) {
                throw new Exception(buildErrorMessage(methodName, ex));
            }
        }
        return caseManager;
    }

    /**
     * Returns the ImageData text of the first ImageDataList only. When that element is absent, an
     * empty string is returned rather than null. Unlike the other methods, the service call itself
     * sits inside the try, so call failures are wrapped too.
     */
    public String getImageData(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        try {
            String response = client.callSoapForPrimitive(methodName, parameters);
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nodeL = doc.getElementsByTagName("ImageDataList");
            if (nodeL.getLength() > 0) {
                Element imageDataElement = (Element) nodeL.item(0);
                return xml.getChildText(imageDataElement, "ImageData");
            }
            return "";
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * The fields are filled only when ReturnStatus is not exactly "Success": category holds
     * ErrorMsg, count holds ErrorNo, and rank holds RecordID, with empty numbers becoming 0. On
     * success only name is set.
     */
    public Profile5 getStatusResult(String methodName, LinkedHashMap<String, String> parameters,
                                   UserProfile accountDataObject) throws Exception {
        String response = client.callSoapWithCallback(methodName, parameters, accountDataObject);
        Document doc;
        Profile5 returnMessage;
        try {
            XmlParser xml = new XmlParser();
            doc = xml.parseDocument(response);
            NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
            returnMessage = new Profile5();
            Element element = (Element) nodeList.item(0);
            returnMessage.name = xml.getChildText(element, "ReturnStatus");
            if (!returnMessage.name.equals("Success")) {
                returnMessage.category = xml.getChildText(element, "ErrorMsg");
                int errCode = 0;
                if (!xml.getChildText(element, "ErrorNo").equals("")) {
                    errCode = Integer.parseInt(xml.getChildText(element, "ErrorNo"));
                }
                returnMessage.count = errCode;
                int recordId = 0;
                if (!xml.getChildText(element, "RecordID").equals("")) {
                    recordId = Integer.parseInt(xml.getChildText(element, "RecordID"));
                }
                returnMessage.rank = recordId;
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return returnMessage;
    }

    /**
     * Only the presence of a MedicalResult element matters. Its content is never read.
     */
    public Boolean hasMedicalResult(String methodName, LinkedHashMap<String, String> parameters,
                                    UserProfile accountDataObject) throws Exception {
        String response = client.callSoapWithCallback(methodName, parameters, accountDataObject);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nodeL = doc.getElementsByTagName("MedicalResult");
            if (nodeL.getLength() > 0) {
                return Boolean.TRUE;
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return Boolean.FALSE;
    }

    public SurveyMonkeyDetails loadSurveyMonkeyDetails(String methodName, LinkedHashMap<String, String> parameters, Context context) throws Exception {
        // The shared instance is cleared before the request. If the call or the parse fails, the
        // instance stays cleared for every holder of it.
        SurveyMonkeyDetails surveyMonkeyDetails = SurveyMonkeyDetails.getInstance();
        surveyMonkeyDetails.clearAll();
        try {
            SoapClient mSoapClient = new SoapClient(context, Boolean.TRUE);
            // Passes null account data, unlike the other callback calls in this class.
            String response = mSoapClient.callSoapWithCallback(methodName, parameters, null);
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(response);
            NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
            if (nodeList.getLength() > 0) {
                Element element = (Element) nodeList.item(0);
                CommonReturnMessage returnMessage = new CommonReturnMessage();
                returnMessage.setReturnStatus(xml.getChildText(element, "ReturnStatus"));
                returnMessage.setErrorMsg(xml.getChildText(element, "ErrorMsg"));
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return surveyMonkeyDetails;
    }

    /**
     * Each StaffAssementComment becomes a Country, with Comment stored in countryName and
     * Commented stored in countryCode.
     */
    public ArrayList<Country> getStaffAssessmentComments(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        ArrayList<Country> alComm = new ArrayList<>();
        String response = client.callSoapForPrimitive(methodName, parameters);
        Document doc;
        XmlParser xml;
        int childCount;
        try {
            xml = new XmlParser();
            doc = xml.parseDocument(response);
            NodeList nodeL = doc.getElementsByTagName("StaffAssementComment");
            childCount = nodeL.getLength();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    Element el = (Element) nodeL.item(i);
                    Country cgObj = new Country();
                    cgObj.countryName = xml.getChildText(el, "Comment");
                    cgObj.countryCode = xml.getChildText(el, "Commented");
                    alComm.add(cgObj);
                }
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        // No comments returned: report the service's error message, if any
        if (childCount == 0) {
            try {
                NodeList nodeLE = doc.getElementsByTagName("ReturnMessage");
                if (nodeLE.getLength() > 0) {
                    Element elementE = (Element) nodeLE.item(0);
                    String errorMsg = xml.getChildText(elementE, "ErrorMsg");
                    throw new Exception(errorMsg);
                }
            } catch (Exception ex) {
                // Here the rethrow keeps only the message and does not pass it through
                // buildErrorMessage. The service's ErrorMsg therefore reaches the caller
                // unprefixed, unlike in getCaseManagers2.
                throw new Exception(ex.getMessage());
            }
        }
        return alComm;
    }

    /**
     * Sorts the sections into separate lists: MonthlyProgres goes to alerts, Support to pending,
     * LifeChange to done, HealthIssue to active, and MonthlySummary to groups. The lists are
     * attached only after the whole parse succeeds, so a failure returns nothing partial.
     */
    public ItemGroups getMonthlyProgressSummary(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        ItemGroups itemGroupData = new ItemGroups();
        ArrayList<Visit2> master = new ArrayList<>();
        ArrayList<Option2> pending = new ArrayList<>();
        ArrayList<Option2> done = new ArrayList<>();
        ArrayList<Option2> active = new ArrayList<>();
        ArrayList<ReportRow> alerts = new ArrayList<>();
        String response = client.callSoapForPrimitive(methodName, parameters);
        Document doc;
        try {
            XmlParser xml = new XmlParser();
            doc = xml.parseDocument(response);
            NodeList nodeLA = doc.getElementsByTagName("MonthlyProgres");
            int rows = nodeLA.getLength();
            if (rows > 0) {
                for (int k = 0; k < rows; k++) {
                    Element el = (Element) nodeLA.item(k);
                    ReportRow monthlyProgress = new ReportRow();
                    monthlyProgress.setTitle(xml.getChildText(el, "MonthlyProgressCode"));
                    monthlyProgress.setId(Integer.parseInt(xml.getChildText(el, "MonthlyProgressID")));
                    monthlyProgress.setDescription(xml.getChildText(el, "MonthlyProgress"));
                    alerts.add(monthlyProgress);
                }
            }
            NodeList nodeL = doc.getElementsByTagName("Support");
            rows = nodeL.getLength();
            if (rows > 0) {
                for (int k = 0; k < rows; k++) {
                    Element el = (Element) nodeL.item(k);
                    Option2 monthlySummaryAnswers = new Option2();
                    monthlySummaryAnswers.setDescription(xml.getChildText(el, "Answer"));
                    // MonthlySummaryQTSID and CommentMandatory have no empty guard, so a blank
                    // value fails the entire call.
                    monthlySummaryAnswers.setOrder(Integer.parseInt(xml.getChildText(el, "MonthlySummaryQTSID")));
                    monthlySummaryAnswers.setPriority(Integer.parseInt(xml.getChildText(el, "CommentMandatory")));
                    pending.add(monthlySummaryAnswers);
                }
            }
            nodeL = doc.getElementsByTagName("LifeChange");
            rows = nodeL.getLength();
            if (rows > 0) {
                for (int k = 0; k < rows; k++) {
                    Element el = (Element) nodeL.item(k);
                    Option2 monthlySummaryAnswers = new Option2();
                    monthlySummaryAnswers.setDescription(xml.getChildText(el, "Answer"));
                    monthlySummaryAnswers.setOrder(Integer.parseInt(xml.getChildText(el, "MonthlySummaryQTSID")));
                    monthlySummaryAnswers.setPriority(Integer.parseInt(xml.getChildText(el, "CommentMandatory")));
                    done.add(monthlySummaryAnswers);
                }
            }
            nodeL = doc.getElementsByTagName("HealthIssue");
            rows = nodeL.getLength();
            if (rows > 0) {
                for (int k = 0; k < rows; k++) {
                    Element el = (Element) nodeL.item(k);
                    Option2 monthlySummaryAnswers = new Option2();
                    monthlySummaryAnswers.setDescription(xml.getChildText(el, "Answer"));
                    monthlySummaryAnswers.setOrder(Integer.parseInt(xml.getChildText(el, "MonthlySummaryQTSID")));
                    monthlySummaryAnswers.setPriority(Integer.parseInt(xml.getChildText(el, "CommentMandatory")));
                    active.add(monthlySummaryAnswers);
                }
            }
            nodeL = doc.getElementsByTagName("MonthlySummary");
            rows = nodeL.getLength();
            for (int k = 0; k < rows; k++) {
                Element el = (Element) nodeL.item(k);
                Visit2 monthlySummaryData = new Visit2();
                // ClientID is parsed without a guard, while the ID fields below map an empty value
                // to 0.
                monthlySummaryData.clientId = Integer.parseInt(xml.getChildText(el, "ClientID"));
                monthlySummaryData.monthlySummaryDate = xml.getChildText(el, "SummaryDate");
                monthlySummaryData.monthlySummaryDate1 = xml.getChildText(el, "SummaryDate1");
                monthlySummaryData.monthlySummaryId = xml.getChildText(el, "MSC_HPMonthlySummaryID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "MSC_HPMonthlySummaryID"));
                monthlySummaryData.approvalDateTime = xml.getChildText(el, "ApprovalDateTime");
                monthlySummaryData.approvalUsername = xml.getChildText(el, "ApprovalUsername");
                monthlySummaryData.signedDate = xml.getChildText(el, "DateSigned");
                monthlySummaryData.signedUsername = xml.getChildText(el, "SignedUser");
                monthlySummaryData.instanceId = xml.getChildText(el, "MSC_HPInstanceID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "MSC_HPInstanceID"));
                monthlySummaryData.documentNoteId = xml.getChildText(el, "DocumentNoteID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "DocumentNoteID"));
                monthlySummaryData.noteTitleId = xml.getChildText(el, "NoteTitleID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "NoteTitleID"));
                monthlySummaryData.queueStatus = xml.getChildText(el, "QueueStatus").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "QueueStatus"));
                monthlySummaryData.documentNoteIdQue = xml.getChildText(el, "DocumentNoteID").equals("") ? 0 : Integer.parseInt(xml.getChildText(el, "DocumentNoteID"));
                monthlySummaryData.approvalDateTimeQue = xml.getChildText(el, "ApprovedDateQue");
                monthlySummaryData.approvalUsernameQue = xml.getChildText(el, "ApprovedUserQue");
                monthlySummaryData.signedDateQue = xml.getChildText(el, "SignedDateQue");
                monthlySummaryData.signedUsernameQue = xml.getChildText(el, "SignedUserQue");
                monthlySummaryData.setPlanEffDate(xml.getChildText(el, "PlanEffDate"));
                master.add(monthlySummaryData);
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        itemGroupData.setPending(pending);
        itemGroupData.setActive(active);
        itemGroupData.setDone(done);
        itemGroupData.setGroups(master);
        itemGroupData.setAlerts(alerts);
        return itemGroupData;
    }

}
