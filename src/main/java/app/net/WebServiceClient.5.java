package app.net;
import android.util.Base64;
import com.talbeno.android.Model.CovidDocumentList;
import com.talbeno.android.Model.SessionSaveReturn;
import app.model.StatusInfo;
import app.model.ProjectDetail;
import app.model.Schedule2;
import app.model.ScoreItem;
import app.model.Info;
import app.model.Profile5;
import app.model.Catalog2;
import app.model.MeetingListItem;
import app.model.Event3;
import app.model.UserProfile;
import app.model.ServiceImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Turns SOAP responses into model objects. Most methods call the service through client, parse the
 * reply with XmlParser and rethrow any parse failure as a plain Exception whose message comes from
 * buildErrorMessage. Failures inside the SOAP call happen before each try block and propagate
 * unwrapped.
 */
public class WebServiceClient {

    private SoapClient client;

    /**
     * Reads the first ReturnMessage for status and error text, then one SessionIndividual per
     * SessionClient element. The individual list is always set, and it is empty when the reply has
     * no SessionClient elements.
     */
    public SessionSaveReturn parseSessionSaveReturn2(String soapActionName,LinkedHashMap<String, String> requestData) throws Exception {

        String result = client.callSoapForPrimitive(soapActionName, requestData);
        SessionSaveReturn ssi = new SessionSaveReturn();
        ArrayList<SessionSaveReturn.SessionIndividual> taskList = new ArrayList<>();

        try {
                XmlParser xmlParserObj = new XmlParser();
                Document doc = xmlParserObj.parseDocument(result);

                NodeList meHomePageNode = doc.getElementsByTagName("ReturnMessage");

                NodeList taskNode = doc.getElementsByTagName("SessionClient");



                if (meHomePageNode.getLength() > 0) {
                    Element e = (Element) meHomePageNode.item(0);
                    ssi.setReturnStatus(xmlParserObj.getChildText(e, "ReturnStatus"));
                    ssi.setErrorMsg(xmlParserObj.getChildText(e, "ErrorMsg"));
                }
                if (taskNode != null && taskNode.getLength() > 0) {

                    for (int i = 0; i < taskNode.getLength(); i++) {
                        Element e = (Element) taskNode.item(i);

                        SessionSaveReturn seSaveObj = new SessionSaveReturn();
                        // SessionIndividual is an inner class, so it needs an enclosing instance.
                        // A fresh SessionSaveReturn is created for that on each pass, not ssi, so
                        // the individuals are bound to throwaway outer objects.
                        SessionSaveReturn.SessionIndividual individualTaskObj = seSaveObj.new SessionIndividual();

                        individualTaskObj.setIndividualName(xmlParserObj.getChildText(e, "ClientName"));
                        taskList.add(individualTaskObj);

                    }
                }
                ssi.setSessionIndividualList(taskList);

        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(soapActionName, ex));
        }

        return ssi;

    }

    /**
     * Builds one CovidDocumentList per EMPCovidNegativeReslt element. Fields whose text is null or
     * empty are skipped and keep their default values, so a record with no children still adds an
     * entry.
     */
    public ArrayList<CovidDocumentList> parseCovidDocuments(String soapActionName,LinkedHashMap<String, String> requestData) throws Exception {

        String result = client.callSoapForPrimitive(soapActionName, requestData);
        ArrayList<CovidDocumentList> documentList = new ArrayList<>();

        try {
                XmlParser xmlParserObj = new XmlParser();
                Document doc = xmlParserObj.parseDocument(result);

                NodeList documentListNode = doc.getElementsByTagName("EMPCovidNegativeReslt");



                if (documentListNode != null && documentListNode.getLength() > 0) {
                    for (int i = 0; i < documentListNode.getLength(); i++) {
                        CovidDocumentList document = new CovidDocumentList();
                        Element e = (Element) documentListNode.item(i);
                        if (xmlParserObj.getChildText(e, "DocumentNoteID") != null && !xmlParserObj.getChildText(e, "DocumentNoteID").isEmpty()){
                            // Integer.parseInt throws on non-numeric text such as "12.0" or " 5".
                            // That aborts the whole list through the catch below, not just this
                            // record.
                            document.setDocumentNoteID(Integer.parseInt(xmlParserObj.getChildText(e, "DocumentNoteID")));
                        }
                        if (xmlParserObj.getChildText(e, "NoteTitleID") != null && !xmlParserObj.getChildText(e, "NoteTitleID").isEmpty()){
                            document.setNoteTitleID(Integer.parseInt(xmlParserObj.getChildText(e, "NoteTitleID")));
                        }
                        if (xmlParserObj.getChildText(e, "FolderPath") != null && !xmlParserObj.getChildText(e, "FolderPath").isEmpty()){
                            document.setFolderPath(xmlParserObj.getChildText(e, "FolderPath"));
                        }
                        if (xmlParserObj.getChildText(e, "StartDate") != null && !xmlParserObj.getChildText(e, "StartDate").isEmpty()){
                            document.setStartDate(xmlParserObj.getChildText(e, "StartDate"));
                        }
                        if (xmlParserObj.getChildText(e, "FileName") != null && !xmlParserObj.getChildText(e, "FileName").isEmpty()){
                            document.setFileName(xmlParserObj.getChildText(e, "FileName"));
                        }
                        if (xmlParserObj.getChildText(e, "Description") != null && !xmlParserObj.getChildText(e, "Description").isEmpty()){
                            document.setDescription(xmlParserObj.getChildText(e, "Description"));
                        }

                        documentList.add(document);
                    }
                }


        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(soapActionName, ex));
        }

        return documentList;

    }

    /**
     * Returns one MeetingListItem per ClientMeeting element, or an empty list when there are none.
     * Any malformed record fails the whole call.
     */
    public ArrayList<MeetingListItem> parseClientMeetings(String soapActionName,
                                                       LinkedHashMap<String, String> requestData) throws Exception {


        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            MeetingListItem meetingInfo = new MeetingListItem();

            ArrayList<MeetingListItem> meetingList = new ArrayList<MeetingListItem>();
            Document doc = xmlParserObj.parseDocument(result);


            NodeList MeetingNode = doc.getElementsByTagName("ClientMeeting");
            int meetingCount = MeetingNode.getLength();

            for (int i = 0; i < meetingCount; i++){
                meetingInfo = new MeetingListItem();
                Element e = (Element) MeetingNode.item(i);
                // The ternary returns "" whether the text is empty or not-empty, so it only
                // changes the result if getChildText can return something else. It also calls
                // equals on the result, so a null here throws NullPointerException and ends up in
                // the catch.
                meetingInfo.clientMeetingId = xmlParserObj.getChildText(e, "ClientMeetingID").equals("") ? "" : xmlParserObj.getChildText(e, "ClientMeetingID");
                meetingInfo.date = xmlParserObj.getChildText(e, "Date").equals("") ? "" : xmlParserObj.getChildText(e, "Date");
                meetingInfo.type= xmlParserObj.getChildText(e, "Type").equals("") ? "" : xmlParserObj.getChildText(e, "Type");
                // An empty QueueStatus or DocumentNoteID becomes 0. Event and IndividualPresent
                // have no such guard, so an empty value there makes parseInt throw and the whole
                // call fail.
                meetingInfo.queueStatus = xmlParserObj.getChildText(e, "QueueStatus").equals("") ? 0: (Integer.parseInt(xmlParserObj.getChildText(e, "QueueStatus")));
                meetingInfo.documentNoteId = xmlParserObj.getChildText(e, "DocumentNoteID").equals("") ? 0: (Integer.parseInt(xmlParserObj.getChildText(e, "DocumentNoteID")));
                meetingInfo.event = Integer.parseInt(xmlParserObj.getChildText(e, "Event"));
                meetingInfo.individualPresent = Integer.parseInt(xmlParserObj.getChildText(e, "IndividualPresent"));
                meetingInfo.userName = xmlParserObj.getChildText(e, "Username");
                meetingInfo.queueDate = xmlParserObj.getChildText(e, "QDate");
                meetingInfo.approvalUserName = xmlParserObj.getChildText(e, "ApprovalUserName");
                meetingInfo.approvalDateTime = xmlParserObj.getChildText(e, "ApprovalDateTime");
                meetingInfo.approvalUserQueue = xmlParserObj.getChildText(e, "ApprovalUserQueue");
                meetingInfo.approvalDateTimeQueue = xmlParserObj.getChildText(e, "ApprovalDateTimeQueue");
                meetingList.add(meetingInfo);
            }


            return meetingList;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

    }

    /**
     * Returns one Schedule2 per ServiceCount element. Date fields that are empty become null. All
     * other numeric fields must be valid integers or the whole call fails.
     */
    public ArrayList<Schedule2> parseServiceCounts(String soapActionName,
                                                      LinkedHashMap<String, String> requestData) throws Exception {
        Schedule2 scheduleInfo ;
        Date dateinput = null;
        // The pattern reads a 12-hour-looking clock with "HH", which is 0-23, plus an AM/PM
        // marker. SimpleDateFormat is lenient by default, so "03/15/2021 02:30:00 PM" parses to
        // 02:30, not 14:30. Changing to "hh" would reinterpret every stored time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);


        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);



            NodeList scNode = doc.getElementsByTagName("ServiceCount");
            ArrayList<Schedule2> scList = new ArrayList<Schedule2>();
            int scCount = scNode.getLength();
            for (int i = 0; i < scCount; i++){
                Element e = (Element) scNode.item(i);
                scheduleInfo = new Schedule2();
                scheduleInfo.clientId = Integer.parseInt(xmlParserObj.getChildText(e, "ClientID"));
                scheduleInfo.siteId = Integer.parseInt(xmlParserObj.getChildText(e, "SiteID"));
                scheduleInfo.therapyId = Integer.parseInt(xmlParserObj.getChildText(e, "TherapyID"));
                scheduleInfo.docType = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPDocType"));
                scheduleInfo.serviceText = xmlParserObj.getChildText(e, "ServiceTxt");
                // dateinput is reused for all four dates. Each value is handed to its setter
                // before the variable is reassigned, so that order must be kept.
                dateinput = xmlParserObj.getChildText(e, "StartDate").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "StartDate")));
                scheduleInfo.setStartDate(dateinput);
                scheduleInfo.checklistCueId = xmlParserObj.getChildText(e, "MSC_ChecklistCueID");
                scheduleInfo.instanceId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPInstanceID"));
                scheduleInfo.checklistEntryId = Integer.parseInt(xmlParserObj.getChildText(e, "ChecklistEntryID"));
                dateinput = xmlParserObj.getChildText(e, "ChecklistDate").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "ChecklistDate")));
                scheduleInfo.setChecklistDate(dateinput);
                scheduleInfo.servicesId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPServicesID"));
                scheduleInfo.userId = xmlParserObj.getChildText(e, "UserID");
                scheduleInfo.lastUpdateUserId = xmlParserObj.getChildText(e, "LastUpdateUserID");
                scheduleInfo.changeReasonId = xmlParserObj.getChildText(e, "ChangeReasonID");
                dateinput = xmlParserObj.getChildText(e, "LastUpdateDateTime").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "LastUpdateDateTime")));
                scheduleInfo.setLastUpdateDateTime(dateinput);
                dateinput = xmlParserObj.getChildText(e, "DateAdded").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "DateAdded")));
                scheduleInfo.setDateAdded(dateinput);
                scheduleInfo.userInitial = xmlParserObj.getChildText(e, "UserInitial");
                scheduleInfo.column1 = xmlParserObj.getChildText(e, "Column1");
                // userId is set again from the same element as above, so the value does not
                // change.
                scheduleInfo.userId = xmlParserObj.getChildText(e, "UserID");

                scList.add(scheduleInfo);
            }

            return scList;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

    }

    /**
     * The parameter is treated as the XML response itself, not as an action name; no SOAP call is
     * made. It collects ValuedOutcomes titles and Requestedby entries. Any failure is replaced by
     * a fixed user-facing message, and the cause is discarded.
     */
    public Catalog2 parseValuedOutcomes(String soapActionName) throws Exception {
        // BroughtBylist is never filled or returned.
        ArrayList<String> BroughtBylist = new ArrayList<String>();
        ArrayList<Catalog2.Label> bylist = new ArrayList<>();
        Catalog2 broughtby = new Catalog2();
        ArrayList<Catalog2.Memo> ListTitle ;

        try {


            String result = soapActionName;
            XmlParser xmlParserObj = new XmlParser();
            ListTitle = new ArrayList<Catalog2.Memo>();

            Document doc = xmlParserObj.parseDocument(result);
            NodeList TitleNode = doc.getElementsByTagName("ValuedOutcomes");
            int titleCount = TitleNode.getLength();
            for (int i = 0; i < titleCount; i++){
                Catalog2.Memo cl = new Catalog2.Memo();

                cl.setTitle(xmlParserObj.getChildText((Element) TitleNode.item(i), "Title"));
                ListTitle.add(cl);
            }

            NodeList byNode = doc.getElementsByTagName("Requestedby");
            int byCount = byNode.getLength();
            for (int i = 0; i < byCount; i++){
                Element e = (Element) byNode.item(i);
                Catalog2.Label cl = new Catalog2.Label();

                cl.setRequestedBy(xmlParserObj.getChildText(e, "RequestedBy"));

                bylist.add(cl);
            }


            broughtby.setTitles(ListTitle);
            broughtby.setRequestedByList(bylist);


        } catch (Exception e) {

            throw new Exception("Unable to retrieve data. Please try again");
        }
        return broughtby;
    }

    /**
     * A CheckListData element means success. Its entry ID becomes recordId, and returnStatus is
     * the literal "Success". Otherwise ReturnMessage supplies status, record ID and error text.
     * The method returns null when neither element is present, so callers must check for null.
     */
    public UserProfile parseCheckListResult(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {
        UserProfile userInfo;
        String result = client.callSoapForPrimitive(soapActionName, requestData);
        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);


                NodeList checkListDataNode = doc.getElementsByTagName("CheckListData");
                if (checkListDataNode.getLength() > 0) {
                    Element e = (Element) checkListDataNode.item(0);
                    userInfo = new UserProfile();
                    userInfo.returnStatus = "Success";

                    userInfo.recordId= xmlParserObj.getChildText(e, "MSC_ChecklistEntryID");

                } else {

                    NodeList userInfoNode = doc.getElementsByTagName("ReturnMessage");
                    if (userInfoNode.getLength() > 0) {
                        Element e = (Element) userInfoNode.item(0);
                        userInfo = new UserProfile();
                        userInfo.returnStatus = ((xmlParserObj.getChildText(e, "ReturnStatus")));
                        userInfo.recordId = xmlParserObj.getChildText(e, "RecordID");
                        userInfo.errorMessage = xmlParserObj.getChildText(e, "ErrorMsg");

                    } else
                        userInfo = null;
                }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return userInfo;

    }

    /**
     * Only the first ReturnMessage is read. If there is none, e is null and getChildText's
     * handling of null decides the outcome; any exception is wrapped by the catch. An empty
     * ErrorNo maps to 0.
     */
    public Info parseReturnMessage5(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {

        Info getUserInfo = new Info();
        String result = client.callSoapForPrimitive(soapActionName, requestData);


        try {
            XmlParser xmlParserObj = new XmlParser();

            Document doc = xmlParserObj.parseDocument(result);
            NodeList taskNode = doc.getElementsByTagName("ReturnMessage");
            Element e = (Element) taskNode.item(0);
            getUserInfo.errorMessage = (xmlParserObj.getChildText(e, "ErrorMsg"));
            getUserInfo.returnStatus = xmlParserObj.getChildText(e, "ReturnStatus");
            getUserInfo.errorNumber = xmlParserObj.getChildText(e, "ErrorNo").equals("") ? 0: Integer.parseInt(xmlParserObj.getChildText(e, "ErrorNo"));
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return getUserInfo;
    }

    /**
     * Returns the ResltData text of the first CovidresltView element, or null when the reply has
     * none. Callers must tell null (element missing) apart from an empty string.
     */
    public String parseCovidResult(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {

        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);
            NodeList covidResultNode = doc.getElementsByTagName("CovidresltView");
            Element e = (Element) covidResultNode.item(0);

            if (e == null){
                return null;
            }else {

                String status = xmlParserObj.getChildText(e, "ResltData");

                return status;
            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }
    }

    /**
     * Passes the raw response text through without parsing or wrapping errors.
     */
    public String fetchResponseText(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {
        return client.callSoapForPrimitive(soapActionName, requestData);
    }

    /**
     * Decodes the IndividualImage text of the first MSCImage from Base64 into bytes. It returns
     * null when no MSCImage exists. Invalid Base64 makes Base64.decode throw
     * IllegalArgumentException, which the catch wraps.
     */
    public ServiceImage parseServiceImage(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {

        ServiceImage key;

        String result = client.callSoapForPrimitive(soapActionName, requestData);
        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);

            NodeList keyNode = doc.getElementsByTagName("MSCImage");
            if (keyNode.getLength() > 0) {
                key = new ServiceImage();
                Element e = (Element) keyNode.item(0);
                key.imageDescription = xmlParserObj.getChildText(e, "ImageDescription");
                key.individualImage = Base64.decode((xmlParserObj.getChildText(e, "IndividualImage")), Base64.DEFAULT);
            } else
                key = null;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return key;
    }

    /**
     * Takes response XML that was already fetched. Like parseValuedOutcomes, any failure becomes a
     * fixed message with the cause dropped.
     */
    public ArrayList<StatusInfo> parseMeetingTypes(String result) throws Exception {
        try {
            XmlParser xmlParserObj = new XmlParser();
            ArrayList<StatusInfo> meeingTypeList = new ArrayList<StatusInfo>();
            Document doc = xmlParserObj.parseDocument(result);

            NodeList meetingTypeNode = doc.getElementsByTagName("MeetingType");
            int meetingTypeCount = meetingTypeNode.getLength();
            for (int i = 0; i < meetingTypeCount; i++){
                StatusInfo mt = new StatusInfo();
                Element e = (Element) meetingTypeNode.item(i);
                mt.setMeetingTypeId(Integer.parseInt(xmlParserObj.getChildText(e, "MeetingTypeID")));
                mt.setMeetingTypeName(xmlParserObj.getChildText(e, "MeetingTypeName"));
                mt.setEvent(Integer.parseInt(xmlParserObj.getChildText(e, "Event")));

                meeingTypeList.add(mt);
            }

            return meeingTypeList;
        } catch (Exception e) {
            throw new Exception("Unable to retrieve data. Please try again");
        }

    }

    /**
     * The returned object is never null. With CheckListData present, the header IDs, entries,
     * images and activities are filled. Otherwise only returnMessage is set, and that only when a
     * ReturnMessage exists, so entries, images and activities stay unassigned on that path.
     */
    public ProjectDetail parseCheckListData(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {
        ProjectDetail  checkListData;


        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);
            checkListData = new ProjectDetail();

            NodeList columnNode = doc.getElementsByTagName("CheckListData");

            int len = columnNode.getLength();
            if (len > 0) {

                Element e = (Element) columnNode.item(0);
                checkListData.checklistEntryId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_ChecklistEntryID"));
                checkListData.servicesId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPServicesID"));
                checkListData.userSignatureId = Integer.parseInt(xmlParserObj.getChildText(e, "MSCChecklistEntryUserSigID"));

                // getElementsByTagName searches the whole document, not just the first
                // CheckListData element. Entries, images and activities from every matching
                // element anywhere in the reply are collected.
                NodeList itemNode = doc.getElementsByTagName("ChecklistEntry");
                checkListData.entries = new ArrayList<Event3>();
                for (int i = 0; i < itemNode.getLength(); i++) {
                    Event3 item = new Event3();
                    Element itemElement = (Element) itemNode.item(i);
                    item.entryStaffSupportTypeId = Integer.parseInt(xmlParserObj.getChildText(itemElement, "MSC_CheckListEntry_StaffSupportTypeID"));
                    // an empty prompt count is stored as 0 and flagged as missing
                    if (xmlParserObj.getChildText(itemElement, "PromptCount").equalsIgnoreCase("")) {
                        item.promptCount = (0);
                        item.promptCountMissing = (1);
                    } else {
                        item.promptCount = (Integer.parseInt(xmlParserObj.getChildText(itemElement, "PromptCount")));
                        item.promptCountMissing = (0);
                    }
                    item.staffSupportName = xmlParserObj.getChildText(itemElement, "StaffSupportName");
                    item.staffSupportTypeCode = (xmlParserObj.getChildText(itemElement, "StaffSupportTypeCode"));
                    item.staffSupportTypeId = Integer.parseInt((xmlParserObj.getChildText(itemElement, "StaffSupportTypeID")));

                    // An empty entry or services ID on an item becomes 0, unlike the header IDs
                    // above, which must parse.
                    item.checklistEntryId = (xmlParserObj.getChildText(itemElement, "MSC_ChecklistEntryID").equals("") ?  0  : Integer.parseInt(xmlParserObj.getChildText(itemElement, "MSC_ChecklistEntryID")));
                    item.servicesId = (xmlParserObj.getChildText(itemElement, "MSC_HPServicesID").equals("") ?  0  : (Integer.parseInt(xmlParserObj.getChildText(itemElement, "MSC_HPServicesID"))));
                    checkListData.entries.add(item);
                }

                NodeList imageNode = doc.getElementsByTagName("Image");
                checkListData.images = new ArrayList<ServiceImage>();
                int imageCount = imageNode.getLength();
                for (int i = 0; i < imageCount; i++){
                    Element imageElement = (Element) imageNode.item(i);
                    ServiceImage si = new ServiceImage();
                    si.serviceImageId = Integer.parseInt(xmlParserObj.getChildText(imageElement, "MSC_ServiceImageID"));
                    si.imageDescription = (xmlParserObj.getChildText(imageElement, "ImageDescription"));
                    // Thumbnails are decoded eagerly, so one bad image string fails the entire
                    // checklist load.
                    si.thumbnailImage = Base64.decode((xmlParserObj.getChildText(imageElement, "ThumbnailImage")), Base64.DEFAULT);
                    si.servicesId = Integer.parseInt(xmlParserObj.getChildText(imageElement, "MSC_HPServicesID"));
                    checkListData.images.add(si);
                }

                NodeList issueNode = doc.getElementsByTagName("Activity");
                checkListData.activities = new ArrayList<ScoreItem>();
                int issueCount = issueNode.getLength();
                for (int i = 0; i < issueCount; i++){
                    Element issueElement = (Element) issueNode.item(i);
                    ScoreItem oi = new ScoreItem();
                    oi.activityTypeId = Integer.parseInt(xmlParserObj.getChildText(issueElement, "RTS_ActivityTypeID"));
                    oi.servicesId = Integer.parseInt(xmlParserObj.getChildText(issueElement, "MSC_HPServicesID"));
                    checkListData.activities.add(oi);

                }
            }else {
                NodeList columnNode2 = doc.getElementsByTagName("ReturnMessage");
                if (columnNode2.getLength() > 0) {
                    Element e = (Element) columnNode2.item(0);
                    checkListData.returnMessage = new Profile5();
                    checkListData.returnMessage.returnStatus = (xmlParserObj.getChildText(e, "ReturnStatus"));
                    checkListData.returnMessage.errorMessage = (xmlParserObj.getChildText(e, "ErrorMsg"));
                }
            }


        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return checkListData;

    }

    /**
     * Uses the callback variant of the SOAP call with callBackListener. After that it parses a
     * ReturnMessage the same way as parseReturnMessage5, with an empty ErrorNo becoming 0.
     */
    public Profile5 submitCheckListResult(String soapActionName, LinkedHashMap<String, String> requestData, UserProfile callBackListener) throws Exception {
        Profile5 copyMeResut = new Profile5();
        String result = client.callSoapWithCallback(soapActionName, requestData, callBackListener);

        try {
            XmlParser xmlParserObj = new XmlParser();


            Document doc = xmlParserObj.parseDocument(result);
            NodeList meHomePageNode = doc.getElementsByTagName("ReturnMessage");
            Element e = (Element) meHomePageNode.item(0);
            copyMeResut.errorMessage = (xmlParserObj.getChildText(e, "ErrorMsg"));
            copyMeResut.returnStatus = xmlParserObj.getChildText(e, "ReturnStatus");
            copyMeResut.errorNumber = xmlParserObj.getChildText(e, "ErrorNo").equals("") ? 0: Integer.parseInt(xmlParserObj.getChildText(e, "ErrorNo"));
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return copyMeResut;

    }
}
