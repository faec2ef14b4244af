package app.net;

import android.content.Context;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.TeleHealthContact;

import app.model.Assignment2;
import app.model.Booking;
import app.model.Category3;
import app.model.Client;
import app.model.Collection2;
import app.model.Contact4;
import app.model.Marker;
import app.model.Option2;
import app.model.Order2;
import app.model.Prescription;
import app.model.Profile5;
import app.model.RankedItem;
import app.model.SessionStartStop;
import app.model.Table;
import app.model.Token;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Turns XML service responses into model objects.
public class ResponseParser {

    private SoapClient client = null;

    /**
     * Builds its own SoapClient from the given context rather than using the client field. Returns
     * null when the response has no ReturnMessage element.
     */
    public CommonReturnMessage submitReturnMessage(String str, LinkedHashMap<String, String> linkedHashMap, Context context) throws Exception {
        String response = new SoapClient(context, Boolean.TRUE).callSoapForPrimitive(str, linkedHashMap);
        try {
            XmlParser xmlParser = new XmlParser();
            NodeList elementsByTagName = xmlParser.parseDocument(response).getElementsByTagName("ReturnMessage");
            CommonReturnMessage returnMessage = null;
            if (elementsByTagName.getLength() > 0) {
                Element childElement = (Element) elementsByTagName.item(0);
                returnMessage = new CommonReturnMessage();
                returnMessage.setReturnStatus(xmlParser.getChildText(childElement, "ReturnStatus"));
                returnMessage.setErrorMsg(xmlParser.getChildText(childElement, "ErrorMsg"));
                // RecordID is optional. When it is null or empty, recordID stays at the model's
                // default instead of reaching parseInt, which would throw.
                if (!( xmlParser.getChildText(childElement, "RecordID") == null ||  xmlParser.getChildText(childElement, "RecordID").isEmpty())) {
                    returnMessage.setRecordID(Integer.parseInt(xmlParser.getChildText(childElement, "RecordID")));
                }

            }
            return returnMessage;
        } catch (Exception e) {
            // Any parse failure, including a non-numeric RecordID, is rethrown as a plain
            // Exception whose message comes from buildErrorMessage with the method name. The
            // original exception is not chained.
            throw new Exception(buildErrorMessage(str, e));
        }
    }

    /**
     * Reads one Client per Consumer element. A single missing or non-numeric integer field aborts
     * the whole list, because every parseInt here is unguarded except the one for
     * AttendanceServiceRequird.
     */
    public ArrayList<Client> getConsumers(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        // The SOAP call sits outside the try, so transport errors reach the caller unwrapped. Only
        // parsing errors are wrapped.
        String callSoapForPrimitive = this.client.callSoapForPrimitive(str, linkedHashMap);
        try {
            XmlParser xmlParser = new XmlParser();
            NodeList elementsByTagName = xmlParser.parseDocument(callSoapForPrimitive).getElementsByTagName("Consumer");
            int length = elementsByTagName.getLength();
            ArrayList<Client> consumers = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Client consumer = new Client();
                Element childElement = (Element) elementsByTagName.item(i);
                consumer.clientId = Integer.parseInt(xmlParser.getChildText(childElement, "ClientID"));
                consumer.clientName = xmlParser.getChildText(childElement, "ClientName");
                consumer.clientStatus = xmlParser.getChildText(childElement, "ClientStatus");
                consumer.groupStatus = Integer.parseInt(xmlParser.getChildText(childElement, "Client_GroupStatus"));
                consumer.employeeName = xmlParser.getChildText(childElement, "EmployeeName");
                consumer.serviceCompletedCount = xmlParser.getChildText(childElement, "ServiceCompletedCount");
                consumer.therapyId = Integer.parseInt(xmlParser.getChildText(childElement, "TherapyID"));
                consumer.siteId = Integer.parseInt(xmlParser.getChildText(childElement, "SiteID"));
                consumer.bclTherapyId = Integer.parseInt(xmlParser.getChildText(childElement, "BCLTherapyID"));
                consumer.therapyDepartStatus = Integer.parseInt(xmlParser.getChildText(childElement, "TherapyDepartStatus"));
                consumer.absent = Integer.parseInt(xmlParser.getChildText(childElement, "Absent"));
                consumer.bclSiteId = Integer.parseInt(xmlParser.getChildText(childElement, "BCLSiteID"));
                consumer.bclSiteId = Integer.parseInt(xmlParser.getChildText(childElement, "BCLSiteID"));
                consumer.clientServiceGroupId = Integer.parseInt(xmlParser.getChildText(childElement, "ClientServiceGroupID"));
                consumer.isDirectSession = Integer.parseInt(xmlParser.getChildText(childElement, "IsDirectSession"));
                consumer.groupBilling = Integer.parseInt(xmlParser.getChildText(childElement, "GroupBilling"));
                // The tag name is spelled AttendanceServiceRequird, and it must match the response
                // exactly. The field is optional, and a blank value leaves
                // attendanceServiceRequired at its default.
                if (xmlParser.getChildText(childElement, "AttendanceServiceRequird") != null &&  !xmlParser.getChildText(childElement, "AttendanceServiceRequird").isEmpty()) {
                    consumer.attendanceServiceRequired = Integer.parseInt(xmlParser.getChildText(childElement, "AttendanceServiceRequird"));

                }
                consumer.bclTherapyName = xmlParser.getChildText(childElement, "BCLTherapyName");
                // getElementsByTagName searches all descendants of this Consumer, so nested Site
                // elements at any depth are counted.
                NodeList elementsByTagName2 = childElement.getElementsByTagName("Site");
                int length2 = elementsByTagName2.getLength();
                // The sites list is created only when there are two or more Site elements. With
                // zero or one, consumer.sites is never assigned, and callers must allow for that.
                if (length2 > 1) {
                    consumer.sites = new ArrayList<>();
                    for (int i2 = 0; i2 < length2; i2++) {
                        Element childElement2 = (Element) elementsByTagName2.item(i2);
                        Order2 site = new Order2();
                        site.number = Integer.parseInt(xmlParser.getChildText(childElement2, "SiteID"));
                        site.title = xmlParser.getChildText(childElement2, "SiteName");
                        // Site fields are mapped onto Order2 members by position in the response,
                        // not by name. For example, ServiceCompletedCount goes into owner and
                        // ClientServiceGroupID goes into startHour.
                        site.owner = xmlParser.getChildText(childElement2, "ServiceCompletedCount");
                        site.location = xmlParser.getChildText(childElement2, "ClientStatus");
                        site.quantity = Integer.parseInt(xmlParser.getChildText(childElement2, "BCLSiteID"));
                        site.startHour = Integer.parseInt(xmlParser.getChildText(childElement2, "ClientServiceGroupID"));
                        site.tag = xmlParser.getChildText(childElement2, "BCLTherapyName");
                        consumer.sites.add(site);
                    }
                }
                consumers.add(consumer);
            }
            return consumers;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }

    public String prepareRequest(String str) throws Exception {
        return this.client.callSoapNoParams(str);
    }

    /**
     * Builds one Assignment2 from a single response. The three answer lists and the optional
     * summary and signature blocks are attached at the end.
     */
    public Assignment2 getSempStaffActionLog(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        Assignment2 actionLog = new Assignment2();
        ArrayList<Option2> primaryList = new ArrayList<>();
        ArrayList<Option2> secondaryList = new ArrayList<>();
        ArrayList<Option2> tertiaryList = new ArrayList<>();
        String callSoapForPrimitive = this.client.callSoapForPrimitive(str, linkedHashMap);
        try {
            XmlParser xmlParser = new XmlParser();
            Document parseDocument = xmlParser.parseDocument(callSoapForPrimitive);
            // Only the first SEMPStaffActionLog is read. If it is absent, item(0) is null and the
            // following getChildText calls fail inside the try, so the error is wrapped.
            Element childElement = (Element) parseDocument.getElementsByTagName("SEMPStaffActionLog").item(0);
            actionLog.title = xmlParser.getChildText(childElement, "ThisMonth");
            actionLog.reference = xmlParser.getChildText(childElement, "TotalTime");
            actionLog.status = Integer.parseInt(xmlParser.getChildText(childElement, "EmployedFlag"));
            // An empty MSC_HpInstanceID maps to 0. This guard compares with "", so a null value
            // would still throw.
            actionLog.limit = Integer.parseInt(xmlParser.getChildText(childElement, "MSC_HpInstanceID").equals("") ? "0" : xmlParser.getChildText(childElement, "MSC_HpInstanceID"));
            actionLog.total = Integer.parseInt(xmlParser.getChildText(childElement, "SempStatus"));
            // BufferDays and SempSummaryDate are read here but only stored on the Booking further
            // down. They are dropped when there is no SEMPMonthlySummary.
            int parseInt = Integer.parseInt(xmlParser.getChildText(childElement, "BufferDays"));
            String childText = xmlParser.getChildText(childElement, "SempSummaryDate");
            // IndirectSession is optional. When it is null or empty, priority keeps its default.
            if ( xmlParser.getChildText(childElement, "IndirectSession") != null &&  !xmlParser.getChildText(childElement, "IndirectSession").equalsIgnoreCase("")) {
                actionLog.priority = Integer.parseInt(xmlParser.getChildText(childElement, "IndirectSession"));
            }
            actionLog.tags = new ArrayList<>();
            NodeList elementsByTagName = parseDocument.getElementsByTagName("SempActionMonth");
            // Stays null when no SempActionMonth element exists, and is then assigned to
            // actionLog.author as null.
            Contact4 contact4 = null;
            if (elementsByTagName.getLength() > 0) {
                contact4 = new Contact4();
                Element childElement2 = (Element) elementsByTagName.item(0);
                contact4.setTitle(xmlParser.getChildText(childElement2, "SignedUser"));
                contact4.setSubtitle(xmlParser.getChildText(childElement2, "DateSigned"));
                contact4.setFirstName(xmlParser.getChildText(childElement2, "ApprovalUsername"));
                contact4.setLastName(xmlParser.getChildText(childElement2, "ApprovalDateTime"));
                contact4.setPhone(xmlParser.getChildText(childElement2, "SignedUserQue"));
                contact4.setEmail(xmlParser.getChildText(childElement2, "SignedDateQue"));
                contact4.setPostcode(xmlParser.getChildText(childElement2, "ApprovedUserQue"));
                contact4.setAddress(xmlParser.getChildText(childElement2, "ApprovedDateQue"));
                // These three ids treat an empty string as 0. A non-empty, non-numeric value still
                // throws and fails the whole call.
                contact4.setHeight(xmlParser.getChildText(childElement2, "QueueStatus").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(childElement2, "QueueStatus")));
                contact4.setId(xmlParser.getChildText(childElement2, "NoteTitleID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(childElement2, "NoteTitleID")));
                contact4.setAge(xmlParser.getChildText(childElement2, "DocumentNoteID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(childElement2, "DocumentNoteID")));
            }
            NodeList elementsByTagName2 = parseDocument.getElementsByTagName("SEMPMonthlySummary");
            // Stays null when there is no SEMPMonthlySummary, so actionLog.owner is null in that
            // case.
            Booking booking = null;
            if (elementsByTagName2.getLength() > 0) {
                booking = new Booking();
                Element childElement3 = (Element) elementsByTagName2.item(0);
                booking.setCity(xmlParser.getChildText(childElement3, "RejectionNotes"));
                booking.setAddress(xmlParser.getChildText(childElement3, "RejectionDate"));
                booking.setTitle(xmlParser.getChildText(childElement3, "RejectionUser"));
                booking.setCount(xmlParser.getChildText(childElement3, "ConsumerResponse").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(childElement3, "ConsumerResponse")));
                booking.setDate(xmlParser.getChildText(childElement3, "NarrativeTxt"));
                booking.setEmployerText(xmlParser.getChildText(childElement3, "Employertxt"));
                booking.setTime(xmlParser.getChildText(childElement3, "Support_Answer"));
                booking.setLocation(xmlParser.getChildText(childElement3, "LifeChange_Answer"));
                booking.setProvider(xmlParser.getChildText(childElement3, "HealthIssue_Answer"));
                booking.setSupportComments(xmlParser.getChildText(childElement3, "SupportComments"));
                booking.setCode(xmlParser.getChildText(childElement3, "LifeChangeComments"));
                booking.setReason(xmlParser.getChildText(childElement3, "HealthIssueComments"));
                booking.setEmail(xmlParser.getChildText(childElement3, "AnswerDescription"));
                booking.setStatus(xmlParser.getChildText(childElement3, "SempMonthlySummaryID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(childElement3, "SempMonthlySummaryID")));
                booking.setDuration(xmlParser.getChildText(childElement3, "ClientID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(childElement3, "ClientID")));
                booking.setType(parseInt);
                booking.setState(childText);
                // Note the spelling ServicePerfomed, which must match the response. The search
                // covers all descendants of the first summary element only.
                NodeList elementsByTagName3 = childElement3.getElementsByTagName("ServicePerfomed");
                ArrayList<Prescription> items = new ArrayList<Prescription>();
                int len = elementsByTagName3.getLength();
                for (int i = 0; i < len; i++) {
                    Prescription prescription = new Prescription();
                    Element childElement4 = (Element) elementsByTagName3.item(i);
                    // Reads child elements directly instead of going through getChildText. A
                    // ServicePerfomed entry lacking any of these four children makes item(0) null
                    // and aborts the whole parse.
                    prescription.setDrugName(childElement4.getElementsByTagName("ServiceTxt").item(0).getTextContent());
                    // An empty text becomes 0. For example, Performed "" gives dose 0 and
                    // Performed "3" gives dose 3.
                    prescription.dose = childElement4.getElementsByTagName("Performed").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(childElement4.getElementsByTagName("Performed").item(0).getTextContent());
                    prescription.refills = childElement4.getElementsByTagName("ClientID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(childElement4.getElementsByTagName("ClientID").item(0).getTextContent());
                    prescription.frequency = childElement4.getElementsByTagName("ServiceCount").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(childElement4.getElementsByTagName("ServiceCount").item(0).getTextContent());
                    items.add(prescription);
                }
                booking.setItems(items);
            }
            // Support, LifeChange and HealthIssue are searched across the whole document. These
            // three loops are identical apart from the target list, and each fills one of primary,
            // secondary and tertiary.
            NodeList elementsByTagName4 = parseDocument.getElementsByTagName("Support");
            int length2 = elementsByTagName4.getLength();
            if (length2 > 0) {
                for (int i2 = 0; i2 < length2; i2++) {
                    Element childElement5 = (Element) elementsByTagName4.item(i2);
                    Option2 option = new Option2();
                    option.setDescription(xmlParser.getChildText(childElement5, "Answer"));
                    // MonthlySummaryQTSID and CommentMandatory have no empty-string guard, unlike
                    // the summary fields. A blank value fails the whole call.
                    option.setOrder(Integer.parseInt(xmlParser.getChildText(childElement5, "MonthlySummaryQTSID")));
                    option.setPriority(Integer.parseInt(xmlParser.getChildText(childElement5, "CommentMandatory")));
                    primaryList.add(option);
                }
            }
            Element childElement6;
            Option2 option;
            NodeList elementsByTagName5 = parseDocument.getElementsByTagName("LifeChange");
            int length3 = elementsByTagName5.getLength();
            if (length3 > 0) {
                for (int i3 = 0; i3 < length3; i3++) {
                    childElement6 = (Element) elementsByTagName5.item(i3);
                    option = new Option2();
                    option.setDescription(xmlParser.getChildText(childElement6, "Answer"));
                    option.setOrder(Integer.parseInt(xmlParser.getChildText(childElement6, "MonthlySummaryQTSID")));
                    option.setPriority(Integer.parseInt(xmlParser.getChildText(childElement6, "CommentMandatory")));
                    secondaryList.add(option);
                }
            }
            NodeList elementsByTagName6 = parseDocument.getElementsByTagName("HealthIssue");
            int length4 = elementsByTagName6.getLength();
            if (length4 > 0) {
                for (int i4 = 0; i4 < length4; i4++) {
                    childElement6 = (Element) elementsByTagName6.item(i4);
                    option = new Option2();
                    option.setDescription(xmlParser.getChildText(childElement6, "Answer"));
                    option.setOrder(Integer.parseInt(xmlParser.getChildText(childElement6, "MonthlySummaryQTSID")));
                    option.setPriority(Integer.parseInt(xmlParser.getChildText(childElement6, "CommentMandatory")));
                    tertiaryList.add(option);
                }
            }
            actionLog.owner = booking;
            actionLog.author = contact4;
            actionLog.setPrimary(primaryList);
            actionLog.setSecondary(secondaryList);
            actionLog.setTertiary(tertiaryList);
            return actionLog;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }

    /**
     * Unlike the other methods, this one parses the XML string it is given and makes no service
     * call.
     */
    public Collection2 getSeizureDetails(String str) throws Exception {
        // Markers come from SeizureIncidentLocation and go into notes. Ranked items come from
        // SeizureSeizureSymptom and go into rankings. Both lists are empty rather than null when
        // the tags are absent.
        Collection2 seizureDetails = new Collection2();
        ArrayList<RankedItem> quaternary = new ArrayList<>();
        ArrayList<Marker> primary = new ArrayList<>();
        try {
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(str);
            NodeList elementsByTagName = document.getElementsByTagName("SeizureIncidentLocation");
            int length = elementsByTagName.getLength();
            for (int i = 0; i < length; i++) {
                Marker marker = new Marker();
                Element childElement = (Element) elementsByTagName.item(i);
                marker.text = xmlParser.getChildText(childElement, "Incidentlocation");
                marker.sequence = Integer.parseInt(xmlParser.getChildText(childElement, "IncidentLocationID"));
                primary.add(marker);
            }
            NodeList elementsByTagName2 = document.getElementsByTagName("SeizureSeizureSymptom");
            int length2 = elementsByTagName2.getLength();
            for (int i2 = 0; i2 < length2; i2++) {
                RankedItem symptom = new RankedItem();
                Element childElement2 = (Element) elementsByTagName2.item(i2);
                symptom.text = xmlParser.getChildText(childElement2, "SeizureSymptom");
                symptom.kind = Integer.parseInt(xmlParser.getChildText(childElement2, "SeizureSymptomID"));
                quaternary.add(symptom);
            }
            seizureDetails.notes = primary;
            seizureDetails.rankings = quaternary;
            return seizureDetails;
        } catch (Exception unused) {
            // Every failure here produces the same fixed user-facing message. The cause is
            // discarded, unlike the buildErrorMessage path used elsewhere.
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    /**
     * Here the SOAP call is inside the try, so transport failures are also wrapped with
     * buildErrorMessage.
     */
    public Table getSempMapping(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        Table mapping = new Table();
        try {
            String callSoapForPrimitive = this.client.callSoapForPrimitive(str, linkedHashMap);
            XmlParser xmlParser = new XmlParser();
            Document parseDocument = xmlParser.parseDocument(callSoapForPrimitive);
            NodeList elementsByTagName = parseDocument.getElementsByTagName("SempMappingList");
            // SempMappingList is optional. Without it, pageIndex and pageCount keep their
            // defaults.
            if (elementsByTagName != null && elementsByTagName.getLength() > 0) {
                Element childElement = (Element) elementsByTagName.item(0);
                mapping.pageIndex = Integer.parseInt(xmlParser.getChildText(childElement, "BusClientLogID"));
                mapping.pageCount = Integer.parseInt(xmlParser.getChildText(childElement, "SempActionLogID"));
            }
            NodeList elementsByTagName2 = parseDocument.getElementsByTagName("SempServiceTime");
            if (elementsByTagName2 != null && elementsByTagName2.getLength() > 0) {
                int length = elementsByTagName2.getLength();
                // rows is assigned only when at least one SempServiceTime exists. Otherwise it
                // stays at the model's default.
                mapping.rows = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    Element childElement2 = (Element) elementsByTagName2.item(i);
                    SessionStartStop session = new SessionStartStop();
                    session.flag = isOtherStatus(xmlParser.getChildText(childElement2, "StartStopFlag"));
                    session.statusCode = toStatusCode(xmlParser.getChildText(childElement2, "StartStopFlag"));
                    session.actionLogId = Integer.parseInt(xmlParser.getChildText(childElement2, "SempActionLogID"));
                    session.clientId = Integer.parseInt(xmlParser.getChildText(childElement2, "ClientID"));
                    session.serviceClientLogId = Integer.parseInt(xmlParser.getChildText(childElement2, "ServiceClientLogID"));
                    // The 1/1/1900 text is stripped before durationSeconds runs, so the duration
                    // is computed from the cleaned strings. For example, "1/1/1900 10:30 AM"
                    // becomes " 10:30 AM". Reordering these lines changes what durationSeconds
                    // receives.
                    session.startTime = xmlParser.getChildText(childElement2, "StartTime").replace("1/1/1900", "");
                    session.endTime = xmlParser.getChildText(childElement2, "EndTime").replace("1/1/1900", "");
                    session.clientServiceGroupId = Integer.parseInt(xmlParser.getChildText(childElement2, "ClientServiceGroupID"));
                    session.durationSeconds = durationSeconds(session.startTime, session.endTime);
                    mapping.rows.add(session);
                }
            }
            // When a ReturnMessage is present, the Table is replaced by a new one holding only the
            // header. Any pageIndex, pageCount or rows read above are not returned.
            NodeList elementsByTagName3 = parseDocument.getElementsByTagName("ReturnMessage");
            if (elementsByTagName3.getLength() > 0) {
                Element childElement3 = (Element) elementsByTagName3.item(0);
                mapping = new Table();
                mapping.header = new Profile5();
                mapping.header.name = xmlParser.getChildText(childElement3, "ReturnStatus");
                mapping.header.category = xmlParser.getChildText(childElement3, "ErrorMsg");
            }
            // This check runs last. If DirectServicesRunning is present, the Table is replaced
            // again, so only footer is set and any header from ReturnMessage is also dropped.
            NodeList elementsByTagName4 = parseDocument.getElementsByTagName("DirectServicesRunning");
            if (elementsByTagName4.getLength() > 0) {
                Element childElement4 = (Element) elementsByTagName4.item(0);
                mapping = new Table();
                mapping.footer = new Profile5();
                mapping.footer.name = xmlParser.getChildText(childElement4, "ReturnStatus");
                mapping.footer.category = xmlParser.getChildText(childElement4, "ErrorMsg");
            }
            return mapping;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }

    /**
     * Returns the raw SOAP response string without parsing it.
     */
    public String callService(String str, LinkedHashMap<String, String> con) throws Exception {
        String callSoapForPrimitive = this.client.callSoapForPrimitive(str, con);
        return callSoapForPrimitive;
    }

    /**
     * Builds the user phone list and the individual phone list, each always ending with an "Other"
     * entry, plus an optional respite flag.
     */
    public TeleHealthContact getTeleHealthContacts(String str, LinkedHashMap<String, String> con) throws Exception {
        Token token;
        String callSoapForPrimitive = this.client.callSoapForPrimitive(str, con);
        try {
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(callSoapForPrimitive);
            NodeList elementsByTagName = document.getElementsByTagName("UserPhnoList");
            NodeList elementsByTagName2 = document.getElementsByTagName("IndividualPhno");
            NodeList elementsByTagName3 = document.getElementsByTagName("RespiteFlag");
            TeleHealthContact universalPhoneInfo = new TeleHealthContact();
            ArrayList<TeleHealthContact.UserContact> userContactArrayList = new ArrayList<>();
            ArrayList<TeleHealthContact.IndividualContact> individualContactArrayList = new ArrayList<>();
            // Each entry is parsed in its own try, so a bad UserPhnoList entry is logged and
            // skipped rather than failing the call.
            if (elementsByTagName.getLength() > 0) {
                int j = 0;

                for (int i = 0; i < elementsByTagName.getLength(); i++) {

                    try {
                        Element childElement = (Element) elementsByTagName.item(i);
                        TeleHealthContact.UserContact submitregisteredPhone = new TeleHealthContact().new UserContact();

                        // j is assigned before the rest of the entry is read. It ends up holding
                        // the last UserID that parsed successfully, which the trailing "Other"
                        // entry then uses. If no UserID ever parses, j stays 0.
                        j = Integer.parseInt(xmlParser.getChildText(childElement, "UserID"));
                        submitregisteredPhone.setUserId(Integer.parseInt(xmlParser.getChildText(childElement, "UserID")));
                        submitregisteredPhone.setUserPhoneNumber(xmlParser.getChildText(childElement, "Phone"));
                        // Users without a phone number are left out of the list, although their
                        // UserID still updates j.
                        if (!(submitregisteredPhone.getUserPhoneNumber() == null ||  submitregisteredPhone.getUserPhoneNumber().equalsIgnoreCase(""))) {
                            userContactArrayList.add(submitregisteredPhone);

                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The "Other" entry is always appended last, whether or not any real entries were
                // added. When UserPhnoList is empty, the else branch below adds it with user id 0.
                TeleHealthContact.UserContact submitregisteredPhone = new TeleHealthContact().new UserContact();
                submitregisteredPhone.setUserId(j);
                submitregisteredPhone.setHeader(false);
                submitregisteredPhone.setUserPhoneNumber("Other");
                userContactArrayList.add(submitregisteredPhone);
            } else {
                TeleHealthContact.UserContact submitregisteredPhone = new TeleHealthContact().new UserContact();
                submitregisteredPhone.setUserId(0);
                submitregisteredPhone.setHeader(false);
                submitregisteredPhone.setUserPhoneNumber("Other");
                userContactArrayList.add(submitregisteredPhone);
            }
            universalPhoneInfo.setUserContactArrayList(userContactArrayList);
            if (elementsByTagName2.getLength() > 0) {

                for (int j = 0; j < elementsByTagName2.getLength(); j++) {

                    try {
                        Element childElement = (Element) elementsByTagName2.item(j);
                        // The ClientID is parsed first so that a non-numeric id skips this entry
                        // through the inner catch before anything is added.
                        int i = Integer.parseInt(xmlParser.getChildText(childElement, "ClientID"));
                        TeleHealthContact.IndividualContact submitregisteredPhoneIndvidual = new TeleHealthContact().new IndividualContact();
                        submitregisteredPhoneIndvidual.setClientId(Integer.parseInt(xmlParser.getChildText(childElement, "ClientID")));
                        submitregisteredPhoneIndvidual.setClientPhoneNumber(xmlParser.getChildText(childElement, "Phone"));
                        submitregisteredPhoneIndvidual.setClientName(xmlParser.getChildText(childElement, "ClientName"));


                        // The first entry seen for a ClientID, as judged by containsClient, is
                        // marked as a header and kept even without a phone. A later entry for the
                        // same client is kept only when it has a phone, and is not a header.
                        if (!containsClient(individualContactArrayList, i)) {
                            submitregisteredPhoneIndvidual.setHeader(true);

                        } else {
                            submitregisteredPhoneIndvidual.setHeader(false);
                            if (submitregisteredPhoneIndvidual.getClientPhoneNumber() == null ||  submitregisteredPhoneIndvidual.getClientPhoneNumber().equalsIgnoreCase(""))
                                continue;

                        }

                        individualContactArrayList.add(submitregisteredPhoneIndvidual);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The "Other" individual uses client id 0 and is always the last element. Both
                // branches add an identical entry.
                TeleHealthContact.IndividualContact submitregisteredPhoneIndvidual = new TeleHealthContact().new IndividualContact();
                submitregisteredPhoneIndvidual.setClientId(0);
                submitregisteredPhoneIndvidual.setClientPhoneNumber("Other");
                submitregisteredPhoneIndvidual.setClientName("Other");
                submitregisteredPhoneIndvidual.setHeader(false);
                individualContactArrayList.add(submitregisteredPhoneIndvidual);
            } else {
                TeleHealthContact.IndividualContact submitregisteredPhoneIndvidual = new TeleHealthContact().new IndividualContact();
                submitregisteredPhoneIndvidual.setClientId(0);
                submitregisteredPhoneIndvidual.setClientPhoneNumber("Other");
                submitregisteredPhoneIndvidual.setClientName("Other");
                submitregisteredPhoneIndvidual.setHeader(false);

                individualContactArrayList.add(submitregisteredPhoneIndvidual);
            }
            universalPhoneInfo.setIndividualContactArrayList(individualContactArrayList);

            // RespiteFlag is optional. When it is absent, no acknowledgement token is set, and a
            // non-numeric IsRespite fails the whole call.
            if (elementsByTagName3 != null && elementsByTagName3.getLength() > 0) {
                Element childElement3 = (Element) elementsByTagName3.item(0);
                token = new Token();
                token.setName(xmlParser.getChildText(childElement3, "Description"));
                token.setCode(Integer.parseInt(xmlParser.getChildText(childElement3, "IsRespite")));
                universalPhoneInfo.setAcknowledgeTelhealthContact(token);
            }
            return universalPhoneInfo;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }

    /**
     * Maps each EmployeeClients element to a Category3. ClientID goes to code and EmployeeID goes
     * to level, and a non-numeric value in either aborts the list.
     */
    public ArrayList<Category3> getEmployeeClients(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        String callSoapForPrimitive =this.client.callSoapForPrimitive(str, linkedHashMap);
        try {
            XmlParser xmlParser = new XmlParser();
            NodeList elementsByTagName = xmlParser.parseDocument(callSoapForPrimitive).getElementsByTagName("EmployeeClients");
            ArrayList<Category3> employeeClients = new ArrayList<>();
            int length = elementsByTagName.getLength();
            for (int i = 0; i < length; i++) {
                Element childElement = (Element) elementsByTagName.item(i);
                Category3 employeeClient = new Category3();
                employeeClient.code = Integer.parseInt(xmlParser.getChildText(childElement, "ClientID"));
                employeeClient.name = xmlParser.getChildText(childElement, "ClientName");
                employeeClient.description = xmlParser.getChildText(childElement, "EmployeeName");
                employeeClient.level = Integer.parseInt(xmlParser.getChildText(childElement, "EmployeeID"));
                employeeClients.add(employeeClient);
            }
            return employeeClients;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
    }
}
