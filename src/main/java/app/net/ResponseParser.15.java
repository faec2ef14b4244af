package app.net;
import app.model.EventEntry;
import app.model.Timesheet;
import app.model.Note;
import app.model.Comment;
import app.model.PairRecord;
import app.model.EmployerLocation;
import app.model.Project;
import app.model.Session2;
import app.model.LabeledPriority;
import app.model.ProfileItem;
import app.model.Contact4;
import app.model.SessionStartStop;
import app.model.Event2;
import app.model.Frame;
import app.model.Statistic;
import app.model.ScoreItem;
import app.model.Report2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {
    private SoapClient client = null;

    public Project parseSempNewLog(String method, LinkedHashMap<String, String> bindings)
            throws Exception {
        Project output = new Project();
        // The SOAP call sits outside the try, so a transport failure reaches the caller unwrapped,
        // while parse failures below are wrapped with the method name.
        String xml = client.callSoapForPrimitive(method, bindings);
        try {
            XmlParser xmlParserx = new XmlParser();
            Document docx = xmlParserx.parseDocument(xml);
            NodeList nodesx = docx.getElementsByTagName("SEMPNewLog");
            // Only the first SEMPNewLog element is read; if none is present, item(0) is null and
            // the following reads fail, ending in the wrapped exception.
            Element elementx = (Element) nodesx.item(0);
            // Numeric fields here are parsed without an empty check, so an empty or missing value
            // throws NumberFormatException and aborts the whole parse, unlike the guarded parsing
            // in parseMscList.
            output.sempActionLogId = Integer.parseInt(xmlParserx.getChildText(elementx,
                    "SempActionLogID"));
            output.sempActionLogDate = xmlParserx.getChildText(elementx, "SempActionLogDate");
            output.otherLocations = xmlParserx.getChildText(elementx, "OtherLocations");
            output.servicePerformed = xmlParserx.getChildText(elementx, "ServicePerformed");
            output.faceToFaceId = Integer.parseInt(xmlParserx.getChildText(elementx, "FaceToFaceID"));
            output.sempCategoryServiceId = Integer.parseInt(xmlParserx.getChildText(elementx, "SempCategoryServiceID"));
            output.position = Integer.parseInt(xmlParserx.getChildText(elementx, "ClientServiceGroupReasonTypeID"));
            output.attachments = new ArrayList<>();
            // EmployerList must exist; without it item(0) is null and the cast and call throw.
            // Only Employer elements under the first EmployerList are collected.
            nodesx = ((Element) docx.getElementsByTagName("EmployerList").item(0))
                    .getElementsByTagName("Employer");
            int itemCountx = nodesx.getLength();
            for (int i = 0; i < itemCountx; i++) {
                elementx = (Element) nodesx.item(i);
                EmployerLocation tmp = new EmployerLocation();
                tmp.city = xmlParserx.getChildText(elementx, "City");
                tmp.employerName = xmlParserx.getChildText(elementx, "EmployerName");
                tmp.employmentId = Integer.parseInt(xmlParserx.getChildText(elementx, "EmploymentID"));
                tmp.otherLocations = xmlParserx.getChildText(elementx, "OtherLocations");
                tmp.state = xmlParserx.getChildText(elementx, "State");
                tmp.street = xmlParserx.getChildText(elementx, "Street");
                tmp.workSpaceFlag = Integer.parseInt((xmlParserx.getChildText(elementx, "WorkSpaceFlag")));
                tmp.zip = xmlParserx.getChildText(elementx, "ZIP");

                output.attachments.add(tmp);
            }
            output.replies = new ArrayList<>();
            // StaffActionService is searched across the whole document, not under a particular
            // parent, so every such element at any depth becomes one Frame.
            nodesx = docx.getElementsByTagName("StaffActionService");
            itemCountx = nodesx.getLength();
            for (int i = 0; i < itemCountx; i++) {
                elementx = (Element) nodesx.item(i);
                Frame tmp = new Frame();
                tmp.top = Integer.parseInt(xmlParserx.getChildText(elementx, "MSC_HPServicesID"));
                tmp.caption = xmlParserx.getChildText(elementx, "ServiceTxt");
                tmp.left = Integer.parseInt(xmlParserx.getChildText(elementx, "Performed"));
                tmp.children = new ArrayList<>();
                // getElementsByTagName searches all descendants, so Activities nested at any depth
                // under this service are collected as its children.
                NodeList nodesxx = elementx
                        .getElementsByTagName("Activities");
                // An empty NodeList still leaves children as an empty list, never null.
                if (nodesxx != null && (nodesxx.getLength() > 0)) {
                    int itemCountxx = nodesxx.getLength();
                    for (int j = 0; j < itemCountxx; j++) {
                        ScoreItem tmpj = new ScoreItem();
                        Element elementxx = (Element) nodesxx.item(j);
                        tmpj.serial = Integer.parseInt(xmlParserx.getChildText(elementxx, "SEMPActivityTypeID"));
                        tmpj.title = xmlParserx.getChildText(elementxx, "Activity");
                        tmp.children.add(tmpj);
                    }
                }
                output.replies.add(tmp);
            }
            output.links = new ArrayList<>();
            // SessionServiceTime elements are also searched document-wide; zero matches leave
            // links as an empty list.
            nodesx = docx.getElementsByTagName("SessionServiceTime");
            itemCountx = nodesx.getLength();
            for (int i = 0; i < itemCountx; i++) {
                elementx = (Element) nodesx.item(i);
                SessionStartStop tmp = new SessionStartStop();
                tmp.serviceClientLogId = Integer.parseInt(xmlParserx.getChildText(elementx, "ServiceClientLogID"));
                tmp.sempActionLogId = Integer.parseInt(xmlParserx.getChildText(elementx, "SempActionLogID"));
                tmp.startTime = xmlParserx.getChildText(elementx, "StartTime").replace("1/1/1900", "");
                // Both times are stripped of the same "1/1/1900" text before the duration is
                // computed from them, so the duration always sees the stripped values, not the raw
                // ones.
                tmp.endTime = xmlParserx.getChildText(elementx, "EndTime").replace("1/1/1900", "");
                // StartStopFlag is read twice, once into a flag and once into a status code, so
                // both fields come from the same raw value.
                tmp.startStopFlag = isOtherStatus(xmlParserx.getChildText(elementx, "StartStopFlag"));
                tmp.statusCode = toStatusCode(xmlParserx.getChildText(elementx, "StartStopFlag"));
                // Duration is derived after the replacements above; reordering these lines would
                // feed the unstripped text to durationSeconds.
                tmp.duration = durationSeconds(tmp.startTime, tmp.endTime);
                output.links.add(tmp);
            }
        } catch (Exception ex) {
            // Every failure inside the parse, including a missing element or a non-numeric field,
            // is rethrown as a plain Exception whose message comes from buildErrorMessage; the
            // original exception is not chained, so its stack trace is lost to callers.
            throw new Exception(buildErrorMessage(method, ex));
        }
        return output;
    }

    public Report2 parseMscList(String method,
                                final LinkedHashMap<String, String> bindings) throws Exception {
        String xml = client.callSoapForPrimitive(method, bindings);
        // Stays null when the response has no MSCList element; callers then receive null rather
        // than an empty Report2.
        Report2 output = null;
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("MSCList");
            // All lists below are looked up over the whole document once MSCList is known to
            // exist; their position relative to MSCList is not checked.
            if (nodes.getLength() > 0) {
                NodeList nodes1 = doc.getElementsByTagName("MSCAddNote");
                NodeList nodes2 = doc.getElementsByTagName("MSCMonthlySummary");
                NodeList nodes3 = doc.getElementsByTagName("MSCSignApproval");
                NodeList nodes4 = doc.getElementsByTagName("MSCPurpose");
                NodeList nodes5 = doc.getElementsByTagName("MSCAttendeeTitle");
                NodeList nodes6 = doc.getElementsByTagName("MSCStaff");
                NodeList nodes7 = doc.getElementsByTagName("MSCTransitionRate");
                NodeList nodes8 = doc.getElementsByTagName("CommunicationType");
                NodeList nodes9 = doc.getElementsByTagName("MSCMeetingLocation");
                NodeList nodes10 = doc.getElementsByTagName("OtherMSC");


                output = new Report2();
                // Each list below is created only when its element count is above zero, so an
                // absent section leaves the matching Report2 field null instead of an empty list.
                int nodes10Count = nodes10.getLength();
                ArrayList<Session2> list10 = null;
                if (nodes10Count > 0) {
                    list10 = new ArrayList<>();
                }
                Element element10;

                for (int i = 0; i < nodes10Count; i++) {
                    Session2 o10 = new Session2();
                    element10 = (Element) nodes10.item(i);
                    // An empty field becomes 0 rather than throwing; a non-empty, non-numeric
                    // value still throws and aborts the parse.
                    o10.setCode((xmlParser.getChildText(element10, "EmployeeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element10, "EmployeeID")));
                    o10.setMinute((xmlParser.getChildText(element10, "MonthlySummaryID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element10, "MonthlySummaryID")));
                    o10.setHour(xmlParser.getChildText(element10, "MSC_MonthlyOtherStaffID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element10, "MSC_MonthlyOtherStaffID")));
                    o10.setTitle(xmlParser.getChildText(element10, "EmpName"));
                    o10.duration = 0;
                    o10.offset = 0;
                    list10.add(o10);
                }

                // Only the first MSCMonthlySummary is read. The OtherMSC staff list is attached to
                // it, so that list is reachable only when a summary exists.
                Event2 o2 = null;
                if (nodes2.getLength() > 0) {
                    o2 = new Event2();
                    Element element2 = (Element) nodes2.item(0);
                    o2.setWidth((xmlParser.getChildText(element2, "IsISPReview").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsISPReview"))));
                    o2.setHeight((xmlParser.getChildText(element2, "IsFaceToFace").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsFaceToFace"))));
                    o2.setDepth((xmlParser.getChildText(element2, "IsLCEDReview").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsLCEDReview"))));
                    o2.setRows((xmlParser.getChildText(element2, "IsTwoContacts").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsTwoContacts"))));
                    o2.setColumns((xmlParser.getChildText(element2, "IsNoBilling").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsNoBilling"))));
                    o2.setSpacing((xmlParser.getChildText(element2, "IsHomeVisit").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsHomeVisit"))));
                    o2.setPadding((xmlParser.getChildText(element2, "IsTransition").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsTransition"))));
                    o2.setMargin((xmlParser.getChildText(element2, "TransitionRateTypeID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "TransitionRateTypeID"))));
                    o2.setPriority((xmlParser.getChildText(element2, "IsIndividual_Present").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "IsIndividual_Present"))));
                    o2.setTitle(xmlParser.getChildText(element2, "ISP_ReviewDate"));
                    o2.setSubtitle(xmlParser.getChildText(element2, "MSCAgmt_ReviewDate"));
                    o2.setCount((xmlParser.getChildText(element2, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element2, "MonthlySummaryID"))));
                    o2.setSummary(xmlParser.getChildText(element2, "LCED_ReviewDate"));
                    o2.setSource(xmlParser.getChildText(element2, "ISPSupport_Answer"));
                    o2.setAuthor(xmlParser.getChildText(element2, "LifeChange_Answer"));
                    o2.setUrl(xmlParser.getChildText(element2, "HealthIssue_Answer"));
                    o2.setSummaryNote(xmlParser.getChildText(element2, "SummaryNote"));
                    // list10 may be null here when no OtherMSC elements were returned.
                    o2.setItems(list10);
                }
                // Only the first MSCSignApproval is read; with none, the footer stays null.
                Contact4 o3 = null;
                if (nodes3.getLength() > 0) {
                    o3 = new Contact4();
                    Element element3 = (Element) nodes3.item(0);
                    o3.setTitle(xmlParser.getChildText(element3, "SignedUser"));
                    o3.setSubtitle(xmlParser.getChildText(element3, "DateSigned"));
                    o3.setFirstName(xmlParser.getChildText(element3, "ApprovalUsername"));
                    o3.setLastName(xmlParser.getChildText(element3, "ApprovalDateTime"));
                    o3.setPhone(xmlParser.getChildText(element3, "SignedUserQue"));
                    o3.setEmail(xmlParser.getChildText(element3, "SignedDateQue"));
                    o3.setPostcode(xmlParser.getChildText(element3, "ApprovedUserQue"));
                    o3.setAddress(xmlParser.getChildText(element3, "ApprovedDateQue"));
                    o3.setHeight((xmlParser.getChildText(element3, "QueueStatus").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element3, "QueueStatus")));
                    o3.setId((xmlParser.getChildText(element3, "NoteTitleID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element3, "NoteTitleID")));
                    o3.setAge((xmlParser.getChildText(element3, "DocumentNoteID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element3, "DocumentNoteID")));
                }
                int nodes4Count = nodes4.getLength();
                ArrayList<ProfileItem> list4 = null;
                if (nodes4Count > 0) {
                    list4 = new ArrayList<>();
                }
                Element element4;
                for (int i = 0; i < nodes4Count; i++) {
                    ProfileItem o4 = new ProfileItem();
                    element4 = (Element) nodes4.item(i);
                    o4.setId((xmlParser.getChildText(element4, "NotesPurposeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element4, "NotesPurposeID")));
                    o4.setName(xmlParser.getChildText(element4, "NotesPurpose"));
                    o4.setDescription(xmlParser.getChildText(element4, "NotesPurposeClass"));
                    o4.setTag(xmlParser.getChildText(element4, "PurposeSelect"));
                    list4.add(o4);
                }

                int nodes5Count = nodes5.getLength();
                ArrayList<Note> list5 = null;
                if (nodes5Count > 0) {
                    list5 = new ArrayList<>();
                }
                Element element5;
                for (int i = 0; i < nodes5Count; i++) {
                    Note o5 = new Note();
                    element5 = (Element) nodes5.item(i);
                    o5.setPriority(xmlParser.getChildText(element5, "meetingattendeetypeid").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(
                            element5, "meetingattendeetypeid")));
                    o5.setText2(xmlParser.getChildText(element5, "meetingattendeetype"));
                    list5.add(o5);
                }

                int nodes6Count = nodes6.getLength();
                ArrayList<LabeledPriority> list6 = null;
                if (nodes6Count > 0) {
                    list6 = new ArrayList<>();
                }
                Element element6;
                for (int i = 0; i < nodes6Count; i++) {
                    LabeledPriority labeledPriority6 = new LabeledPriority();
                    element6 = (Element) nodes6.item(i);
                    labeledPriority6.setPriority(xmlParser.getChildText(
                            element6, "MSCID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(
                            element6, "MSCID")));
                    labeledPriority6.setLabel(xmlParser.getChildText(
                            element6, "Name"));
                    list6.add(labeledPriority6);
                }

                int nodes7Count = nodes7.getLength();
                ArrayList<Statistic> list7 = null;
                if (nodes7Count > 0) {
                    list7 = new ArrayList<>();
                }
                Element element7;
                for (int i = 0; i < nodes7Count; i++) {
                    Statistic o7 = new Statistic();
                    element7 = (Element) nodes7.item(i);
                    o7.setValue((xmlParser.getChildText(element7, "TransitionRateTypeID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element7, "TransitionRateTypeID"))));
                    o7.setUnit(xmlParser.getChildText(element7, "TransitionRateType"));
                    list7.add(o7);
                }


                int nodes8Count = nodes8.getLength();
                ArrayList<Comment> list8 = null;
                if (nodes8Count > 0) {
                    list8 = new ArrayList<>();
                }
                Element element8;
                for (int i = 0; i < nodes8Count; i++) {
                    Comment o8 = new Comment();
                    element8 = (Element) nodes8.item(i);
                    o8.setRating((xmlParser.getChildText(element8, "CommTypeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element8, "CommTypeID")));
                    o8.setBody(xmlParser.getChildText(element8, "CommType"));
                    list8.add(o8);
                }


                int nodes9Count = nodes9.getLength();
                ArrayList<PairRecord> list9 = null;
                if (nodes9Count > 0) {
                    list9 = new ArrayList<>();
                }
                Element element9;
                for (int i = 0; i < nodes9Count; i++) {
                    PairRecord o9 = new PairRecord();
                    element9 = (Element) nodes9.item(i);
                    o9.setLevel((xmlParser.getChildText(element9, "MSC_MeetingLocationTypeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element9, "MSC_MeetingLocationTypeID")));
                    o9.setDescription(xmlParser.getChildText(element9, "MeetingLocationType"));
                    list9.add(o9);
                }

                int nodes1Count = nodes1.getLength();
                ArrayList<EventEntry> list1 = null;
                if (nodes1Count > 0) {
                    list1 = new ArrayList<>();
                }
                Element element1;
                // Note dates must be in month-day-year order with dashes, for example
                // "03-15-2024"; anything else makes parse throw and fails the whole call. The US
                // locale keeps parsing independent of the device locale. SimpleDateFormat is not
                // thread-safe, so it is created per call.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
                for (int i = 0; i < nodes1Count; i++) {
                    EventEntry o1 = new EventEntry();
                    element1 = (Element) nodes1.item(i);
                    // The raw date text is kept in note alongside the parsed timestamp.
                    o1.note = xmlParser.getChildText(element1, "NotesDate");
                    o1.setLocation(xmlParser.getChildText(element1, "NotesPurpose"));
                    o1.setId((xmlParser.getChildText(element1, "NotesPurposeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "NotesPurposeID")));
                    o1.setCount((xmlParser.getChildText(element1, "MSCNotesID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "MSCNotesID")));
                    o1.setTitle(xmlParser.getChildText(element1, "Notes"));
                    o1.setCategory(xmlParser.getChildText(element1, "NonPrintingInfo"));
                    o1.setDuration((xmlParser.getChildText(element1, "CommTypeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "CommTypeID")));
                    o1.setPriority((xmlParser.getChildText(element1, "MeetingLocationTypeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "MeetingLocationTypeID")));
                    o1.setDescription(xmlParser.getChildText(element1, "meetingLocationOther"));
                    o1.setLevel((xmlParser.getChildText(element1, "MSCFFPresent").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "MSCFFPresent")));
                    o1.setScore((xmlParser.getChildText(element1, "NotesStatusTypeID").equals("")) ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "NotesStatusTypeID")));
                    // Parsing happens after all other fields are set, but a failure still discards
                    // the entire response, not just this entry.
                    o1.timestamp = simpleDateFormat.parse(o1.note);
                    // Attendees are searched under this note element only, so each note gets its
                    // own attendee list.
                    NodeList nodes11 = element1.getElementsByTagName("Attendees");
                    int nodes11Count = nodes11.getLength();
                    // Left null when the note has no Attendees; setReadings is then never called
                    // for it.
                    ArrayList<Timesheet> list11 = null;
                    if (nodes11Count > 0) {
                        list11 = new ArrayList<>();
                    }
                    for (int j = 0; j < nodes11Count; j++) {
                        Timesheet o11 = new Timesheet();
                        Element element11 = (Element) nodes11.item(j);
                        // Attendee fields are read with item(0) directly, so any Attendees element
                        // missing one of these children throws on the null node and fails the
                        // parse.
                        o11.setLastName(element11.getElementsByTagName("AttendeeName").item(0).getTextContent());
                        o11.setFirstName(element11.getElementsByTagName("AttendeeTitle").item(0).getTextContent());
                        // The text is fetched twice, once for the empty check and once for the
                        // parse; empty maps to 0.
                        o11.setHours((element11.getElementsByTagName("ClientMeetingID").item(0).getTextContent().equals("")) ? 0 :
                                Integer.parseInt(element11.getElementsByTagName("ClientMeetingID").item(0).getTextContent()));
                        o11.setDays((element11.getElementsByTagName("MSCNotesID").item(0).getTextContent().equals("")) ? 0 :
                                Integer.parseInt(element11.getElementsByTagName("MSCNotesID").item(0).getTextContent()));
                        o11.setRate((element11.getElementsByTagName("MSCNotesAttendeeID").item(0).getTextContent().equals("")) ? 0 :
                                Integer.parseInt(element11.getElementsByTagName("MSCNotesAttendeeID").item(0).getTextContent()));
                        list11.add(o11);
                        // The same list is set again on every iteration; the end state is
                        // identical to setting it once after the loop.
                        o1.setReadings(list11);
                    }
                    list1.add(o1);
                }
                // Fields are assigned only here, after every section has parsed, so a failure
                // partway never leaves a partly filled Report2 visible to the caller.
                output.tags = list4;
                output.header = o2;
                output.footer = o3;
                output.signatures = list9;
                output.attachments = list7;
                output.alerts = list8;
                output.notes = list5;
                output.sections = list6;
                output.items = list1;
                // Sorting uses the natural ordering of EventEntry, so it must be Comparable. The
                // guard skips sorting when items is null.
                if ((list1 != null) && (list1.size() > 0)) {
                    Collections.sort(output.items);
                }

            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(method, ex));
        }
        return output;
    }
}
