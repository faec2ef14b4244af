package app.net;

import android.content.Context;
import com.talbeno.android.Model.TaldaZaCheckEntryDetailModel;
import com.talbeno.android.Model.TaldaZaSaveReturnModel;
import com.talbeno.android.Model.TaldaZaSavedMappingDataModel;
import com.talbeno.android.Model.TaldaZaServiceDetailModel;
import com.talbeno.android.Model.TeleHealthCallDetails;
import com.talbeno.android.Model.UniquesDeviceDetails;
import app.net.DaNotification;
import app.net.LoginSessionInfo;
import model.CdpapServiceLoader;
import app.net.TherapyDetails;
import model.ServiceResult;
import app.model.CallSession;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Turns service responses into app models.
public class ResponseParser {

    private ApiClient client = null;

    public ArrayList<DaNotification> fetchNotifications(String methodName,
                                                        LinkedHashMap<String, String> params,
                                                        int forceServiceCall, Context mContext) throws Exception {
        // This method builds its own client for each call and does not use the shared field.
        ApiClient apiClient = new ApiClient(mContext, true);
        // The network call runs before the try block. Its failures reach the caller unwrapped,
        // without the buildErrorMessage text that parse failures get.
        String rawXml = apiClient.callSoapWithCallback(methodName, params, null);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(rawXml);

            // getElementsByTagName matches the tag name exactly and case-sensitively, and it
            // searches the whole document at any depth. This string must therefore match the
            // element name the service sends, character for character.
            NodeList nodes = doc.getElementsByTagName("DANotiication");
            int length = nodes.getLength();
            // The method returns null, not an empty list, when the response has no notification
            // elements, so callers must check for null.
            ArrayList<DaNotification> notifications = null;
            if (length > 0) {
                notifications = new ArrayList<>();
                for (int index = 0; index < length; index++) {
                    DaNotification notification = new DaNotification();
                    Element element = (Element) nodes.item(index);
                    // Integer.parseInt throws on an empty, null or non-numeric value. One bad
                    // element aborts the whole list, and the exception is rewrapped below.
                    notification.setTotal(Integer.parseInt(xml.getChildText(element, "DANotificationID")));
                    notification.setStatus(xml.getChildText(element, "Content"));
                    notification.setLabel(xml.getChildText(element, "CreationDateTime"));
                    // count is 0 only when forceServiceCall is exactly 0. Any other value, such as
                    // 2 or -1, gives 1.
                    if (forceServiceCall == 0) {
                        notification.setCount(0);
                    } else {
                        notification.setCount(1);
                    }
                    notifications.add(notification);
                }
            }
            return notifications;
        } catch (Exception ex) {
            // Every parse failure becomes a plain Exception carrying the buildErrorMessage text.
            // The original exception is not attached as the cause, so its stack trace does not
            // reach the caller.
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    public LoginSessionInfo fetchLoginSessionInfo(String methodName,
                                                  LinkedHashMap<String, String> params,
                                                  Boolean isEmployer,
                                                  Context mContext) throws Exception {
        // This uses the shared client field. As in the other methods, the call sits outside the
        // try, so network errors are not wrapped.
        String rawXml = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(rawXml);

            LoginSessionInfo loginSessionInfo = new LoginSessionInfo();

            // Employer logins read SEMPInfo and all others read LoginInfo. Both branches then read
            // the same child names.
            String infoTag = isEmployer ? "SEMPInfo" : "LoginInfo";
            NodeList loginInfoNodes = doc.getElementsByTagName(infoTag);
            // Only the first matching element is read. If there is none, these fields keep their
            // model defaults.
            if (loginInfoNodes.getLength() > 0) {
                Element element = (Element) loginInfoNodes.item(0);
                // These four numbers are parsed without an empty check. A blank value in any of
                // them fails the whole login parse.
                loginSessionInfo.maxHoursAllowed = Integer.parseInt(xml.getChildText(element, "Maxhoursallowed"));
                loginSessionInfo.hoursUsed = Integer.parseInt(xml.getChildText(element, "HoursUsed"));
                loginSessionInfo.overtimeThreshold = Integer.parseInt(xml.getChildText(element, "OvertimeThreshold"));
                loginSessionInfo.meeThreshold = Integer.parseInt(xml.getChildText(element, "Meethreshold"));
                loginSessionInfo.punchInSessionMsg = xml.getChildText(element, "PunchInSessionMsg");
            }

            // Whether ClientServiceGroup is present decides the result's shape. With it,
            // clientServiceGroup is filled and therapies is null. Without it, clientServiceGroup
            // is null and therapies is a list. Callers can tell the two cases apart by which field
            // is null.
            NodeList sessionNodes = doc.getElementsByTagName("ClientServiceGroup");
            // The object is created before the presence check so its fields can be written. The
            // else branch replaces it with null.
            loginSessionInfo.clientServiceGroup = new CallSession();
            if (sessionNodes.getLength() > 0) {
                Element element = (Element) sessionNodes.item(0);
                loginSessionInfo.clientServiceGroup.clientServiceGroupId = Integer.parseInt(xml.getChildText(element, "ClientServiceGroupID"));
                loginSessionInfo.clientServiceGroup.employeeId = Integer.parseInt(xml.getChildText(element, "EmployeeID"));
                loginSessionInfo.clientServiceGroup.siteId = Integer.parseInt(xml.getChildText(element, "SiteID"));
                loginSessionInfo.clientServiceGroup.therapyId = Integer.parseInt(xml.getChildText(element, "TherapyID"));
                loginSessionInfo.clientServiceGroup.startTime = xml.getChildText(element, "StartTime");
                loginSessionInfo.clientServiceGroup.endTime = xml.getChildText(element, "EndTime");
                loginSessionInfo.clientServiceGroup.siteName = xml.getChildText(element, "SiteName");
                loginSessionInfo.clientServiceGroup.therapyType = xml.getChildText(element, "TherapyType");
                loginSessionInfo.clientServiceGroup.daTherapyMobile = xml.getChildText(element, "DATherapyMobile");
                loginSessionInfo.clientServiceGroup.daTherapyName = xml.getChildText(element, "DATherapyName");
                loginSessionInfo.clientServiceGroup.daTherapyGroupName = xml.getChildText(element, "DATherapyGroupName");
                loginSessionInfo.clientServiceGroup.daTherapyBillingGroup = xml.getChildText(element, "DATherapyBillingGroup");
                // The unguarded fields (the IDs, GPSRequired and BillingUnit) must be present and
                // numeric. The guarded fields below are optional and keep their defaults when
                // missing or blank.
                loginSessionInfo.clientServiceGroup.gpsRequired = Integer.parseInt(xml.getChildText(element, "GPSRequired"));

                // sempFlag is set to 1 only for employer logins. Other logins leave it at its
                // default.
                if (isEmployer) {
                    loginSessionInfo.clientServiceGroup.sempFlag = 1;
                    loginSessionInfo.clientServiceGroup.modeOfSupport = xml.getChildText(element, "ModeOfSupport");
                    loginSessionInfo.clientServiceGroup.sessionType = xml.getChildText(element, "SessionType");
                    // Each guard calls getChildText up to three times for the same child, reading
                    // the element again every time.
                    if (xml.getChildText(element, "SempCategoryOfServiceID") != null && !xml.getChildText(element, "SempCategoryOfServiceID").isEmpty()) {
                        loginSessionInfo.clientServiceGroup.sempCategoryOfServiceId = Integer.parseInt(xml.getChildText(element, "SempCategoryOfServiceID"));
                    }
                    if (xml.getChildText(element, "SessionTypeID") != null && !xml.getChildText(element, "SessionTypeID").isEmpty()) {
                        loginSessionInfo.clientServiceGroup.sessionTypeId = Integer.parseInt(xml.getChildText(element, "SessionTypeID"));
                    }
                    if (xml.getChildText(element, "ClientServiceGroupReasonTypeID") != null && !xml.getChildText(element, "ClientServiceGroupReasonTypeID").isEmpty()) {
                        loginSessionInfo.clientServiceGroup.clientServiceGroupReasonTypeId = Integer.parseInt(xml.getChildText(element, "ClientServiceGroupReasonTypeID"));
                    }
                    // CaseManagerID has no empty check, so every employer response must carry a
                    // numeric value for it.
                    loginSessionInfo.clientServiceGroup.caseManagerId = Integer.parseInt(xml.getChildText(element, "CaseManagerID"));
                }

                loginSessionInfo.clientServiceGroup.billingUnit = Integer.parseInt(xml.getChildText(element, "BillingUnit"));
                // equalsIgnoreCase("") behaves the same as isEmpty here.
                if (xml.getChildText(element, "IsIndirectRequired") != null && !xml.getChildText(element, "IsIndirectRequired").equalsIgnoreCase("")) {
                    loginSessionInfo.clientServiceGroup.isIndirectRequired = Integer.parseInt(xml.getChildText(element, "IsIndirectRequired"));
                }
                if (xml.getChildText(element, "FaceTOFaceQTSActive") != null && !xml.getChildText(element, "FaceTOFaceQTSActive").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.faceToFaceQtsActive = Integer.parseInt(xml.getChildText(element, "FaceTOFaceQTSActive"));
                }

                if (xml.getChildText(element, "TeleHealthActive") != null && !xml.getChildText(element, "TeleHealthActive").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.teleHealthActive = Integer.parseInt(xml.getChildText(element, "TeleHealthActive"));
                }
                // This reads the same child as the employer branch did, so for employers it writes
                // the same text again.
                loginSessionInfo.clientServiceGroup.modeOfSupport = xml.getChildText(element, "ModeOfSupport");
                if (xml.getChildText(element, "MobileServiceMandatory") != null && !xml.getChildText(element, "MobileServiceMandatory").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.mobileServiceMandatory = Integer.parseInt(xml.getChildText(element, "MobileServiceMandatory"));
                }
                if (xml.getChildText(element, "AcceptServices") != null && !xml.getChildText(element, "AcceptServices").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.acceptServices = Integer.parseInt(xml.getChildText(element, "AcceptServices"));
                }
                if (xml.getChildText(element, "GeoFenceRequired") != null && !xml.getChildText(element, "GeoFenceRequired").equalsIgnoreCase("")) {
                    loginSessionInfo.clientServiceGroup.geoFenceRequired = Integer.parseInt(xml.getChildText(element, "GeoFenceRequired"));
                }
                if (xml.getChildText(element, "SessionOverlapAllowed") != null && !xml.getChildText(element, "SessionOverlapAllowed").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.sessionOverlapAllowed = Integer.parseInt(xml.getChildText(element, "SessionOverlapAllowed"));
                }
                if (xml.getChildText(element, "IsBudgetOverSpentRequired") != null && !xml.getChildText(element, "IsBudgetOverSpentRequired").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.isBudgetOverSpentRequired = Integer.parseInt(xml.getChildText(element, "IsBudgetOverSpentRequired"));
                }
                if (xml.getChildText(element, "AllowMultipleSessionForPunchIn") != null && !xml.getChildText(element, "AllowMultipleSessionForPunchIn").isEmpty()) {
                    // Boolean.parseBoolean gives true only for "true", ignoring case. A value such
                    // as "1" or "yes" gives false.
                    loginSessionInfo.clientServiceGroup.allowMultipleSessionForPunchIn = Boolean.parseBoolean(xml.getChildText(element, "AllowMultipleSessionForPunchIn"));
                }
                if (xml.getChildText(element, "EVVRequired") != null && !xml.getChildText(element, "EVVRequired").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.evvRequired = Integer.parseInt(xml.getChildText(element, "EVVRequired"));
                }
                if (xml.getChildText(element, "GroupSessionAllowed") != null && !xml.getChildText(element, "GroupSessionAllowed").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.groupSessionAllowed = Integer.parseInt(xml.getChildText(element, "GroupSessionAllowed"));
                }
                if (xml.getChildText(element, "LastSignInSignOutFlag") != null && !xml.getChildText(element, "LastSignInSignOutFlag").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.lastSignInSignOutFlag = Integer.parseInt(xml.getChildText(element, "LastSignInSignOutFlag"));
                }
                loginSessionInfo.clientServiceGroup.serviceScreenRedirection = xml.getChildText(element, "ServiceScreenRedirection");

                if (xml.getChildText(element, "MobileServiceMandatoryOnIndividualStop") != null && !xml.getChildText(element, "MobileServiceMandatoryOnIndividualStop").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.mobileServiceMandatoryOnIndividualStop = Integer.parseInt(xml.getChildText(element, "MobileServiceMandatoryOnIndividualStop"));
                }
                // This is kept as the raw string and is not parsed into a number.
                loginSessionInfo.clientServiceGroup.gpsTrackingForEmployeePunchInEnable = xml.getChildText(element, "GPSTrackingForEmployeePunchInEnable");

                if (xml.getChildText(element, "EnableServiceActivity") != null
                        && !xml.getChildText(element, "EnableServiceActivity").isEmpty()) {
                    loginSessionInfo.clientServiceGroup.enableServiceActivity = Integer.parseInt(xml.getChildText(element, "EnableServiceActivity"));
                }
                // TeleHealthCall is searched from the document root, not inside the
                // ClientServiceGroup element, and only the first match is used. If there is none,
                // teleHealthCallDetails keeps its default.
                NodeList teleHealthNodes = doc.getElementsByTagName("TeleHealthCall");
                if (teleHealthNodes.getLength() > 0) {
                    Element telehealthelement = (Element) teleHealthNodes.item(0);
                    TeleHealthCallDetails CallDetails = new TeleHealthCallDetails();
                    CallDetails.setStaffPhoneNumber(xml.getChildText(telehealthelement, "PhoneEmployee"));
                    CallDetails.setIndividualPhoneNumber(xml.getChildText(telehealthelement, "PhoneClient"));
                    CallDetails.setCallMode(xml.getChildText(telehealthelement, "TypeofCall"));
                    CallDetails.setCallNote(xml.getChildText(telehealthelement, "Notes"));
                    CallDetails.setCallModeInternalName(xml.getChildText(telehealthelement, "InternalName"));
                    loginSessionInfo.clientServiceGroup.teleHealthCallDetails = CallDetails;
                }

                // In the session branch therapies is always null, which callers use to tell the
                // two response shapes apart.
                loginSessionInfo.therapies = null;
            } else {
                loginSessionInfo.clientServiceGroup = null;
                // The list stays empty, not null, when the response has no ActiveTherapyGroup
                // elements.
                ArrayList<CdpapServiceLoader> activeTherapyGroupDetails = new ArrayList<>();
                NodeList activeTherapyNodes = doc.getElementsByTagName("ActiveTherapyGroup");
                int activeTherapyGroupLength = activeTherapyNodes.getLength();
                for (int idx = 0; idx < activeTherapyGroupLength; idx++) {
                    CdpapServiceLoader therapy = new CdpapServiceLoader();
                    Element element = (Element) activeTherapyNodes.item(idx);
                    // TherapyID is parsed without a check, so each active therapy group must carry
                    // a numeric ID.
                    therapy.setCode(Integer.parseInt(xml.getChildText(element, "TherapyID")));
                    therapy.setText(xml.getChildText(element, "TherapyType"));
                    activeTherapyGroupDetails.add(therapy);
                }
                // The active therapy group list is stored through setPhotos.
                loginSessionInfo.setPhotos(activeTherapyGroupDetails);
                loginSessionInfo.therapies = new ArrayList<>();
                // Only elements named exactly "Therapy" match. Children such as "TherapyID" or
                // "TherapyType" are different names and are not picked up.
                NodeList therapyNodes = doc.getElementsByTagName("Therapy");
                int therapyNodesLength = therapyNodes.getLength();
                for (int pos = 0; pos < therapyNodesLength; pos++) {
                    TherapyDetails therapy = new TherapyDetails();
                    Element element = (Element) therapyNodes.item(pos);
                    // Everything from TherapyID through IsBudgetOverSpentRequired that is parsed
                    // here without a check must be numeric in every Therapy element. One blank
                    // value fails the whole login parse.
                    therapy.therapyId = Integer.parseInt(xml.getChildText(element, "TherapyID"));
                    therapy.therapyType = xml.getChildText(element, "TherapyType");
                    therapy.daTherapyMobile = xml.getChildText(element, "DATherapyMobile");
                    therapy.daTherapyName = xml.getChildText(element, "DATherapyName");
                    therapy.gpsRequired = Integer.parseInt(xml.getChildText(element, "GPSRequired"));
                    therapy.lastSignInSignOutFlag = Integer.parseInt(xml.getChildText(element, "LastSignInSignOutFlag"));
                    therapy.empPunchInActive = Integer.parseInt(xml.getChildText(element, "EmpPunchInActive"));
                    therapy.punchInTherapyId = Integer.parseInt(xml.getChildText(element, "PunchInTherapyID"));
                    therapy.punchInTherapyType = xml.getChildText(element, "PunchInTherapyType");
                    therapy.indirect = Integer.parseInt(xml.getChildText(element, "Indirect"));
                    therapy.clientId = Integer.parseInt(xml.getChildText(element, "ClientID"));
                    therapy.clientName = xml.getChildText(element, "ClientName");
                    therapy.timeCaptureReason = xml.getChildText(element, "TimeCaptureReason");
                    // Only "true", in any case, gives true. A missing value gives false.
                    therapy.allowMultipleSessionForPunchIn = Boolean.parseBoolean(xml.getChildText(element, "AllowMultipleSessionForPunchIn"));
                    therapy.daTherapyGroupName = xml.getChildText(element, "DATherapyGroupName");
                    therapy.isBudgetOverSpentRequired = Integer.parseInt(xml.getChildText(element, "IsBudgetOverSpentRequired"));
                    if (xml.getChildText(element, "IsIndirectRequired") != null && !xml.getChildText(element, "IsIndirectRequired").isEmpty()) {
                        therapy.isIndirectRequired = Integer.parseInt(xml.getChildText(element, "IsIndirectRequired"));
                    }
                    if (xml.getChildText(element, "FaceTOFaceQTSActive") != null && !xml.getChildText(element, "FaceTOFaceQTSActive").isEmpty()) {
                        therapy.faceToFaceQtsActive = Integer.parseInt(xml.getChildText(element, "FaceTOFaceQTSActive"));
                    }

                    if (xml.getChildText(element, "TeleHealthActive") != null && !xml.getChildText(element, "TeleHealthActive").isEmpty()) {
                        therapy.teleHealthActive = Integer.parseInt(xml.getChildText(element, "TeleHealthActive"));
                    }
                    if (xml.getChildText(element, "MobileServiceMandatory") != null && !xml.getChildText(element, "MobileServiceMandatory").isEmpty()) {
                        therapy.mobileServiceMandatory = Integer.parseInt(xml.getChildText(element, "MobileServiceMandatory"));
                    }
                    if (xml.getChildText(element, "AcceptServices") != null && !xml.getChildText(element, "AcceptServices").isEmpty()) {
                        therapy.acceptServices = Integer.parseInt(xml.getChildText(element, "AcceptServices"));
                    }
                    if (xml.getChildText(element, "SessionOverlapAllowed") != null && !xml.getChildText(element, "SessionOverlapAllowed").isEmpty()) {
                        therapy.sessionOverlapAllowed = Integer.parseInt(xml.getChildText(element, "SessionOverlapAllowed"));
                    }
                    if (xml.getChildText(element, "EVVRequired") != null && !xml.getChildText(element, "EVVRequired").isEmpty()) {
                        therapy.evvRequired = Integer.parseInt(xml.getChildText(element, "EVVRequired"));
                    }
                    if (xml.getChildText(element, "GroupSessionAllowed") != null && !xml.getChildText(element, "GroupSessionAllowed").isEmpty()) {
                        therapy.groupSessionAllowed = Integer.parseInt(xml.getChildText(element, "GroupSessionAllowed"));
                    }
                    therapy.cdpapValidationMsg = xml.getChildText(element, "CDPAPValidationMsg");
                    // WarningType is optional. When it is blank, the model default stays.
                    if (xml.getChildText(element, "WarningType") != null && !xml.getChildText(element, "WarningType").isEmpty()) {
                        therapy.warningType = Integer.parseInt(xml.getChildText(element, "WarningType"));
                    }

                    therapy.serviceScreenRedirection = xml.getChildText(element, "ServiceScreenRedirection");
                    therapy.empTimeDepValidation = xml.getChildText(element, "EmpTimeDepValidation");
                    if (xml.getChildText(element, "MobileServiceMandatoryOnIndividualStop") != null &&
                            !xml.getChildText(element, "MobileServiceMandatoryOnIndividualStop").isEmpty()) {
                        therapy.mobileServiceMandatoryOnIndividualStop = Integer.parseInt(xml.getChildText(element, "MobileServiceMandatoryOnIndividualStop"));
                    }
                    if (xml.getChildText(element, "PunchInSessionActiveFlag") != null && !xml.getChildText(element, "PunchInSessionActiveFlag").isEmpty()) {
                        therapy.punchInSessionActiveFlag = Integer.parseInt(xml.getChildText(element, "PunchInSessionActiveFlag"));
                    }
                    if (xml.getChildText(element, "AllowBlockPunchin") != null && !xml.getChildText(element, "AllowBlockPunchin").isEmpty()) {
                        therapy.allowBlockPunchin = Integer.parseInt(xml.getChildText(element, "AllowBlockPunchin"));
                    }
                    therapy.gpsTrackingForEmployeePunchInEnable = xml.getChildText(element, "GPSTrackingForEmployeePunchInEnable");

                    if (xml.getChildText(element, "EnableServiceActivity") != null && !xml.getChildText(element, "EnableServiceActivity").isEmpty()) {
                        therapy.enableServiceActivity = Integer.parseInt(xml.getChildText(element, "EnableServiceActivity"));
                    }
                    // This is kept as the raw string, like the session-level GPS tracking flag.
                    therapy.gpsTrackingForEmployeePunchInEnableForPunchInTherapy = xml.getChildText(element, "GPSTrackingForEmployeePunchInEnableForPunchInTherapy");
                    loginSessionInfo.therapies.add(therapy);
                }
            }
            return loginSessionInfo;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    // Return message only
    public ServiceResult fetchReturnMessage(String methodName, LinkedHashMap<String, String> params) throws Exception {
        String rawXml = client.callSoapForPrimitive(methodName, params);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(rawXml);

            NodeList returnMessageNodes = doc.getElementsByTagName("ReturnMessage");
            // The result stays null when the response has no ReturnMessage, so callers must handle
            // null.
            ServiceResult result = null;
            if (returnMessageNodes.getLength() > 0) {
                result = new ServiceResult();
                Element element = (Element) returnMessageNodes.item(0);
                result.returnStatus = xml.getChildText(element, "ReturnStatus");
                result.errorMsg = xml.getChildText(element, "ErrorMsg");
            }
            return result;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    public TaldaZaSaveReturnModel fetchTaldaZaSaveResult(String methodName, LinkedHashMap<String, String> params) throws Exception {
        // The returned model is never null. Which parts are filled depends on whether
        // MappingResult elements are present.
        TaldaZaSaveReturnModel returnModel = new TaldaZaSaveReturnModel();
        ArrayList<TaldaZaSavedMappingDataModel> arrayListSavedMappingModel = new ArrayList<>();
        ArrayList<TaldaZaCheckEntryDetailModel> arrayListCheckEntryDetailModel = new ArrayList<>();
        ArrayList<TaldaZaServiceDetailModel> arrayListServiceDetailModel = new ArrayList<>();
        try {
            // Unlike the other methods, this call sits inside the try, so network failures are
            // also rewrapped with buildErrorMessage.
            String rawXml = this.client.callSoapForPrimitive(methodName, params);
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(rawXml);
            NodeList mappingNodes = doc.getElementsByTagName("MappingResult");
            NodeList servicesNodes = doc.getElementsByTagName("SavedSOApServices");
            NodeList checkEntryDetailNodes = doc.getElementsByTagName("CheckListEntryDetail");
            int mappingLength = mappingNodes.getLength();
            // Saved services and checklist entries are read only when at least one MappingResult
            // exists. Without one, they are ignored even if present.
            if (mappingLength > 0) {
                // The same children, MSC_ChecklistEntryID and ClientID, are parsed as required
                // integers in all three loops.
                for (int index = 0; index < mappingNodes.getLength(); index++) {
                    TaldaZaSavedMappingDataModel mappingData = new TaldaZaSavedMappingDataModel();
                    Element element = (Element) mappingNodes.item(index);
                    mappingData.setMappingID(Integer.parseInt(xmlParser.getChildText(element, "MappingID")));
                    mappingData.setMSC_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element, "MSC_ChecklistEntryID")));
                    mappingData.setMSC_ChecklistEntryTaldaZaID(Integer.parseInt(xmlParser.getChildText(element, "MSC_ChecklistEntryTaldaZaID")));
                    arrayListSavedMappingModel.add(mappingData);
                }
                if (servicesNodes.getLength() > 0) {
                    for (int index2 = 0; index2 < servicesNodes.getLength(); index2++) {
                        TaldaZaServiceDetailModel serviceDetailModel = new TaldaZaServiceDetailModel();
                        Element element2 = (Element) servicesNodes.item(index2);
                        serviceDetailModel.setHPServicesID(Integer.parseInt(xmlParser.getChildText(element2, "HPServicesID")));
                        serviceDetailModel.setMSC_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element2, "MSC_ChecklistEntryID")));
                        serviceDetailModel.setClientID(Integer.parseInt(xmlParser.getChildText(element2, "ClientID")));
                        serviceDetailModel.setIsChangeCurrentGoals(Integer.parseInt(xmlParser.getChildText(element2, "IsChangeCurrentGoals")));
                        serviceDetailModel.setIsChangeIndividualStatusGoals(Integer.parseInt(xmlParser.getChildText(element2, "IsChangeIndividualStatusGoals")));
                        serviceDetailModel.setSubjective(xmlParser.getChildText(element2, "Subjective"));
                        serviceDetailModel.setAssessment(xmlParser.getChildText(element2, "Assessment"));
                        serviceDetailModel.setPlan(xmlParser.getChildText(element2, "Plan"));
                        serviceDetailModel.setChangeIndividualStatusGoals(xmlParser.getChildText(element2, "ChangeIndividualStatusGoals"));
                        serviceDetailModel.setChangeCurrentGoals(xmlParser.getChildText(element2, "ChangeCurrentGoals"));
                        serviceDetailModel.setObjective(xmlParser.getChildText(element2, "Objective"));
                        arrayListServiceDetailModel.add(serviceDetailModel);
                    }
                }
                if (checkEntryDetailNodes.getLength() > 0) {
                    for (int index3 = 0; index3 < checkEntryDetailNodes.getLength(); index3++) {
                        TaldaZaCheckEntryDetailModel entryDetailModel = new TaldaZaCheckEntryDetailModel();
                        Element element3 = (Element) checkEntryDetailNodes.item(index3);
                        entryDetailModel.setMSC_ChecklistEntryID(Integer.parseInt(xmlParser.getChildText(element3,"MSC_ChecklistEntryID")));
                        entryDetailModel.setClientID(Integer.parseInt(xmlParser.getChildText(element3,"ClientID")));
                        entryDetailModel.setClientServiceGroupID(Integer.parseInt(xmlParser.getChildText(element3,"ClientServiceGroupID")));
                        arrayListCheckEntryDetailModel.add(entryDetailModel);
                    }
                }
                // The lists are set even when empty. Empty services or checklist entries therefore
                // come back as empty lists, not null.
                returnModel.setArrayListSaveMappingData(arrayListSavedMappingModel);
                returnModel.setArrayListCheckEntryDetail(arrayListCheckEntryDetailModel);
                returnModel.setArrayListSavedService(arrayListServiceDetailModel);
            } else {
                // ReturnMessage is read only when there are no MappingResult elements. If that
                // element is also absent, the model is returned with neither lists nor a return
                // message set here.
                NodeList returnMessageNodes = doc.getElementsByTagName("ReturnMessage");
                if (returnMessageNodes.getLength() > 0) {
                    ServiceResult serviceResult = new ServiceResult();
                    Element element = (Element) returnMessageNodes.item(0);
                    serviceResult.returnStatus = xmlParser.getChildText(element, "ReturnStatus");
                    serviceResult.errorMsg = xmlParser.getChildText(element, "ErrorMsg");
                    returnModel.setReturnMessage(serviceResult);
                }
            }
            return returnModel;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    // Return message, fetched through a fresh client
    public ServiceResult fetchStatusMessage(String methodName, LinkedHashMap<String, String> params, Context mContext) throws Exception {
        // This method builds its own client, so it works without the shared field. Its network
        // call is still outside the try.
        ApiClient apiClient = new ApiClient(mContext, true);
        String rawXml = apiClient.callSoapForPrimitive(methodName, params);
        try {
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(rawXml);

            NodeList returnMessageNodes = doc.getElementsByTagName("ReturnMessage");
            // The result stays null when there is no ReturnMessage element.
            ServiceResult result = null;
            if (returnMessageNodes.getLength() > 0) {
                Element element = (Element) returnMessageNodes.item(0);
                result = new ServiceResult();
                result.returnStatus = xml.getChildText(element, "ReturnStatus");
                result.errorMsg = xml.getChildText(element, "ErrorMsg");
            }
            return result;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    // Unique device list
    public ArrayList<UniquesDeviceDetails> fetchUniqueDevices(String methodName, LinkedHashMap params, Context context) throws Exception {
        // The method returns this empty list when there are no devices and no FAIL message with
        // text.
        ArrayList<UniquesDeviceDetails> deviceDetailsArrayList = new ArrayList<>();
        try {
            String rawXml = client.callSoapForPrimitive(methodName, params);
            // A null response raises this message, which the catch below then wraps again with
            // buildErrorMessage.
            if (rawXml == null) {
                throw new Exception("Unable to retrieve data. Please try again");
            }
            XmlParser xml = new XmlParser();
            Document doc = xml.parseDocument(rawXml);

            NodeList registedDeviceNodes = doc.getElementsByTagName("UniqueDeviceRegister");
            int length = registedDeviceNodes.getLength();
            // Only UniqueDeviceRegister elements count as devices. ReturnMessage is checked only
            // when there are none.
            if (length > 0) {
                for (int pos = 0; pos < registedDeviceNodes.getLength(); pos++) {
                    UniquesDeviceDetails deviceDetails = new UniquesDeviceDetails();
                    Element element = (Element) registedDeviceNodes.item(pos);
                    deviceDetails.setUniqueDeviceId(xml.getChildText(element, "UniqueDeviceID"));
                    // LoginUserID, IsDelete and EnableNotification must be numeric in every device
                    // element, or the whole list fails.
                    deviceDetails.setLastLoginUserId(Integer.parseInt(xml.getChildText(element, "LoginUserID")));
                    deviceDetails.setIsUserDeleted(Integer.parseInt(xml.getChildText(element, "IsDelete")));
                    deviceDetails.setIsPushEnabled(Integer.parseInt(xml.getChildText(element, "EnableNotification")));
                    deviceDetails.setLastLoginDateTime(xml.getChildText(element, "LastLoginDate"));
                    deviceDetails.setUserName(xml.getChildText(element, "FullName"));
                    deviceDetailsArrayList.add(deviceDetails);
                }
            } else {
                NodeList returnMessageNodes = doc.getElementsByTagName("ReturnMessage");
                if (returnMessageNodes.getLength() > 0) {
                    Element element = (Element) returnMessageNodes.item(0);
                    String returnStatus = xml.getChildText(element, "ReturnStatus");
                    // The status is compared to FAIL ignoring case. Any other status, or a missing
                    // one, falls through and returns the empty list.
                    if (returnStatus != null && returnStatus.equalsIgnoreCase("FAIL")) {
                        // A FAIL with a blank ErrorMsg does not throw, so the caller sees an empty
                        // list, the same as when there are no devices.
                        if (xml.getChildText(element, "ErrorMsg") != null && !xml.getChildText(element, "ErrorMsg").isEmpty()) {
                            // This exception is thrown inside the try, so the caller receives it
                            // wrapped by buildErrorMessage, not with the bare server text.
                            throw new Exception(xml.getChildText(element, "ErrorMsg"));
                        }
                    }
                }
            }

            return deviceDetailsArrayList;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }
}
