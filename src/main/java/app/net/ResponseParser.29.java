package app.net;

import android.content.Context;
import android.util.Base64;
import com.talbeno.android.Model.CDPAPService;
import com.talbeno.android.Model.CDPAPSessionService;
import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.IndividualResponse;
import app.model.SummaryRow;
import app.model.Counter;
import app.model.CalendarEvent;
import app.model.Session;
import app.model.Schedule2;
import app.model.ChecklistDateSettings;
import app.model.ScoreItem;
import app.model.Option2;
import app.model.SupplyItem;
import app.model.Catalog;
import app.model.Visit3;
import app.model.ChecklistDetailRecord;
import app.model.Event3;
import app.model.ServiceImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds typed objects from service responses.
 */
public class ResponseParser {
    /**
     * Never assigned in this class, so every call to parseServiceData dereferences whatever value
     * it holds when the call is made.
     */
    private SoapClient client = null;

    /**
     * Calls the given service method and parses its XML response into a Catalog.
     */
    public Catalog parseServiceData(String method, LinkedHashMap<String, String> params,
                                    Context context) throws Exception {
        // One formatter serves every date field below. Each StartDate, EndDate, LastUpdateDateTime
        // or DateAdded value must match "MM/dd/yyyy HH:mm:ss a" in US locale, or parse() throws
        // and the whole call fails.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);
        Catalog catalog = new Catalog();
        // The call returns the response as XML text; parse it into a DOM.
        String rawResponse = client.callSoapForPrimitive(method, params);
        // Any exception in this block that no inner try catches ends up as a single rethrown
        // Exception. Built lists are then never returned, because the catalog only reaches the
        // caller when every section succeeds.
        try {
            // Read before the loops because each SchoolOverLap event takes it as its end time. If
            // the key is absent or not numeric, those events fail to parse and are dropped one by
            // one.
            String bctID = params.get("pClientServiceGroupID");
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(rawResponse);
            // getElementsByTagName searches the whole document at any depth, so a tag name also
            // used inside another section is collected here too.
            NodeList clientCategaoryList = doc.getElementsByTagName("Client");
            NodeList learnCategaoryList = doc.getElementsByTagName("SessionTypeList");
            String userSession = null;
            // Only the first SessionTypeList is read. When none is present, every visit's memo
            // stays null.
            if (learnCategaoryList.getLength() > 0) {
                Element dataNode = (Element) learnCategaoryList.item(0);
                userSession = parser.getChildText(dataNode, "SessionType");
            }

            catalog.groups = new ArrayList<>();
            Visit3 clientVisit = null;

            // Each Client must carry every unguarded numeric child. One non-numeric value aborts
            // the whole parse, because these parseInt calls sit outside any inner catch.
            for (int i = 0, count = clientCategaoryList.getLength(); i < count; i++) {
                clientVisit = new Visit3();
                Element dataNode = (Element) clientCategaoryList.item(i);
                clientVisit.siteId = Integer.parseInt(parser.getChildText(dataNode, "BusClientLogID"));
                clientVisit.priority = Integer.parseInt(parser.getChildText(dataNode, "CaseloadID"));
                clientVisit.durationMinutes = Integer.parseInt(parser.getChildText(dataNode, "ClientID"));
                clientVisit.procedureCode = parser.getChildText(dataNode, "ClientStatus");
                clientVisit.statusCode = Integer.parseInt(parser.getChildText(dataNode, "ClientServiceGroup_ClientSiteTherapyID"));
                clientVisit.subject = parser.getChildText(dataNode, "ClientName");
                // The 1/1/1900 date prefix is stripped, leaving only the time part. For example,
                // "1/1/1900 9:00AM" becomes "9:00AM".
                clientVisit.location = parser.getChildText(dataNode, "StartTime").replace("1/1/1900 ", "");
                clientVisit.room = parser.getChildText(dataNode, "EndTime").replace("1/1/1900 ", "");

                // Capacity is 1 only when a start time exists without an end time, and 0 in every
                // other case, including when both are empty.
                if (clientVisit.room.equals("") && !clientVisit.location.equals("")) {
                    clientVisit.capacity = 1;
                } else {
                    clientVisit.capacity = 0;
                }
                clientVisit.sortOrder = Integer.parseInt(parser.getChildText(dataNode, "ServiceClientLogID"));

                clientVisit.category = parser.getChildText(dataNode, "ServiceCompletedCount");
                clientVisit.startHour = Integer.parseInt(parser.getChildText(dataNode, "TherapyID"));
                clientVisit.endHour = Integer.parseInt(parser.getChildText(dataNode, "SiteID"));
                clientVisit.reference = parser.getChildText(dataNode, "BusReason");
                clientVisit.label = parser.getChildText(dataNode, "BusSubReason");
                clientVisit.retryCount = Integer.parseInt(parser.getChildText(dataNode, "BCLSiteID"));
                clientVisit.ordinal = Integer.parseInt(parser.getChildText(dataNode, "Absent"));
                // These optional flags are parsed only when present and non-empty. Otherwise the
                // field keeps whatever default Visit3 gives it.
                if (parser.getChildText(dataNode, "TelehealthEligible") != null &&
                        !parser.getChildText(dataNode, "TelehealthEligible").equalsIgnoreCase("")) {
                    clientVisit.pageNumber = Integer.parseInt(parser.getChildText(dataNode, "TelehealthEligible"));
                }
                if (parser.getChildText(dataNode, "FacetoFaceEligible") != null &&
                        !parser.getChildText(dataNode, "FacetoFaceEligible").equalsIgnoreCase("")) {
                    clientVisit.slot = Integer.parseInt(parser.getChildText(dataNode, "FacetoFaceEligible"));
                }
                if (parser.getChildText(dataNode, "IsCovidVaccinated") != null &&
                        !parser.getChildText(dataNode, "IsCovidVaccinated").equalsIgnoreCase("")) {
                    clientVisit.covidVaccinated = Integer.parseInt(parser.getChildText(dataNode, "IsCovidVaccinated"));
                }
                if (parser.getChildText(dataNode, "showTherapyBaseQuestion") != null &&
                        !parser.getChildText(dataNode, "showTherapyBaseQuestion").equalsIgnoreCase("")) {
                    clientVisit.showTherapyBase = Integer.parseInt(parser.getChildText(dataNode, "showTherapyBaseQuestion"));
                }
                if (parser.getChildText(dataNode, "DefaultServiceOnlyExists") != null &&
                        !parser.getChildText(dataNode, "DefaultServiceOnlyExists").equalsIgnoreCase("")) {
                    clientVisit.depth = Integer.parseInt(parser.getChildText(dataNode, "DefaultServiceOnlyExists"));
                }
                if (parser.getChildText(dataNode, "ServiceActivityExists") != null &&
                        !parser.getChildText(dataNode, "ServiceActivityExists").equalsIgnoreCase("")) {
                    clientVisit.level = Integer.parseInt(parser.getChildText(dataNode, "ServiceActivityExists"));
                }
                if (parser.getChildText(dataNode, "IsDefaultServiceGiven") != null &&
                        !parser.getChildText(dataNode, "IsDefaultServiceGiven").equalsIgnoreCase("")) {
                    clientVisit.index = Integer.parseInt(parser.getChildText(dataNode, "IsDefaultServiceGiven"));
                }

                clientVisit.memo = userSession;

                // This lookup is document-wide and does not depend on the current Client. Every
                // visit therefore gets its own copy of events built from all SchoolOverLap nodes,
                // and only start time and capacity differ per visit.
                NodeList overLapListChildren = doc.getElementsByTagName("SchoolOverLap");
                ArrayList<CalendarEvent> calendarEventArrayList = new ArrayList<>();
                if (overLapListChildren.getLength() > 0) {
                    CalendarEvent eventsDetails;
                    for (int k = 0, counts = overLapListChildren.getLength(); k < counts; k++) {

                        // A bad number in one overlap entry skips only that entry. Any other
                        // exception type still escapes to the outer catch.
                        try {
                            eventsDetails = new CalendarEvent();
                            Element dataNodes = (Element) overLapListChildren.item(k);
                            eventsDetails.setDuration(Integer.parseInt(parser.getChildText(dataNodes, "ClientID")));
                            eventsDetails.setStartTime(clientVisit.endHour);
                            eventsDetails.setCapacity(clientVisit.startHour);
                            eventsDetails.setEndTime(Integer.parseInt(bctID));
                            eventsDetails.setTitle(parser.getChildText(dataNodes, "SchedDate"));
                            eventsDetails.setLocation(parser.getChildText(dataNodes, "SchoolStartTime"));
                            eventsDetails.setDescription(parser.getChildText(dataNodes, "SchoolEndTime"));
                            eventsDetails.setReminder(Integer.parseInt(parser.getChildText(dataNodes, "SchedClientSchoolID")));
                            calendarEventArrayList.add(eventsDetails);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }

                }
                // The events list is attached before the visit is added to the catalog.
                clientVisit.children = calendarEventArrayList;
                catalog.groups.add(clientVisit);
            }
            // Sorting uses Visit3's natural ordering, so Visit3 must be Comparable.
            Collections.sort(catalog.groups);

            NodeList servicesCategaoryList = doc.getElementsByTagName("Services");

            catalog.rules = new ArrayList<>();
            Session serviceDetails = null;

            for (int i = 0, count = servicesCategaoryList.getLength(); i < count; i++) {
                serviceDetails = new Session();
                Element dataNode = (Element) servicesCategaoryList.item(i);
                serviceDetails.pageSize = Integer.parseInt(parser.getChildText(dataNode, "ClientID"));
                serviceDetails.sequence = Integer.parseInt(parser.getChildText(dataNode, "SiteID"));
                serviceDetails.pageNumber = Integer.parseInt(parser.getChildText(dataNode, "TherapyID"));
                // MSC_HPDocType is optional here and required in the ServiceCount loop below,
                // where a missing value aborts the parse.
                if (parser.getChildText(dataNode, "MSC_HPDocType") != null && !parser.getChildText(dataNode, "MSC_HPDocType").isEmpty()) {
                    serviceDetails.ordinal = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPDocType"));
                }
                serviceDetails.token = parser.getChildText(dataNode, "Servicetxt");
                serviceDetails.score = Integer.parseInt(parser.getChildText(dataNode, "HPServicesID"));
                serviceDetails.rank = Integer.parseInt(parser.getChildText(dataNode, "NewServiceID"));

                // An empty date string becomes null rather than a parse error. A missing element
                // still reaches equals() and fails.
                Date startDate = !parser.getChildText(dataNode, "StartDate").equals("") ? dateFormatter.parse(parser.getChildText(dataNode, "StartDate")) : null;
                serviceDetails.setStartDate(startDate);
                serviceDetails.quantity = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServiceTypeID"));
                serviceDetails.limit = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesFrequencyID"));
                Date endDate = !parser.getChildText(dataNode, "EndDate").equals("") ? dateFormatter.parse(parser.getChildText(dataNode, "EndDate")) : null;
                serviceDetails.setEndDate(endDate);
                serviceDetails.email = parser.getChildText(dataNode, "SubProgram");
                serviceDetails.phone = parser.getChildText(dataNode, "FrequencyTxt");
                serviceDetails.category = parser.getChildText(dataNode, "ServiceTypeCode");
                serviceDetails.notes = parser.getChildText(dataNode, "ValuedOutcomesTitle");
                catalog.rules.add(serviceDetails);
            }
            NodeList ServiceList = doc.getElementsByTagName("ServiceCount");
            catalog.schedules = new ArrayList<>();
            Schedule2 serviceDatas = null;

            for (int i = 0, count = ServiceList.getLength(); i < count; i++) {
                serviceDatas = new Schedule2();
                Element dataNode = (Element) ServiceList.item(i);
                serviceDatas.dayStart = Integer.parseInt(parser.getChildText(dataNode, "ClientID"));
                serviceDatas.dayEnd = Integer.parseInt(parser.getChildText(dataNode, "SiteID"));
                serviceDatas.slots = Integer.parseInt(parser.getChildText(dataNode, "TherapyID"));
                serviceDatas.repeat = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPDocType"));
                serviceDatas.created = parser.getChildText(dataNode, "Servicetxt");

                Date startDate = !parser.getChildText(dataNode, "StartDate").equals("") ? dateFormatter.parse(parser.getChildText(dataNode, "StartDate")) : null;
                serviceDatas.setDeadline(startDate);

                serviceDatas.location = parser.getChildText(dataNode, "MSC_ChecklistCueID");
                serviceDatas.priority = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPInstanceID"));
                serviceDatas.weight = Integer.parseInt(parser.getChildText(dataNode, "ChecklistEntryID"));
                serviceDatas.duration = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID"));
                serviceDatas.owner = parser.getChildText(dataNode, "UserID");
                serviceDatas.team = parser.getChildText(dataNode, "LastUpdateUserID");
                serviceDatas.tag = parser.getChildText(dataNode, "ChangeReasonID");

                Date endDate = !parser.getChildText(dataNode, "LastUpdateDateTime").equals("") ? dateFormatter.parse(parser.getChildText(dataNode, "LastUpdateDateTime")) : null;
                serviceDatas.setEndTime(endDate);

                Date reminder = !parser.getChildText(dataNode, "DateAdded").equals("") ? dateFormatter.parse(parser.getChildText(dataNode, "DateAdded")) : null;
                serviceDatas.setReminder(reminder);

                serviceDatas.title = parser.getChildText(dataNode, "UserInitial");
                serviceDatas.summary = parser.getChildText(dataNode, "Column1");

                catalog.schedules.add(serviceDatas);
            }

            /* ServiceCommentsData */
            NodeList serviceDataList = doc.getElementsByTagName("CommentsMinLength");
            /* StaffPromptData */
            NodeList ChecklistServiceTypeList = doc.getElementsByTagName("StaffPrompt");
            NodeList ChecklistPromptCueList = doc.getElementsByTagName("ServicelocationMandatoryFlag");
            NodeList autoAlertList = doc.getElementsByTagName("Service");

            catalog.alerts = new ArrayList<>();
            ChecklistDateSettings autoAlertDetails = null;

            // The CommentsMinLength, StaffPrompt and ServicelocationMandatoryFlag settings come
            // from the first node of each list only. Every Service entry receives the same values.
            for (int i = 0, count = autoAlertList.getLength(); i < count; i++) {
                autoAlertDetails = new ChecklistDateSettings();
                Element dataNode = (Element) autoAlertList.item(i);
                // item(0) returns null on an empty list. That null is only read when the length
                // check below passes.
                Element childnode = (Element) serviceDataList.item(0);
                Element childnodeStaffPrompt = (Element) ChecklistServiceTypeList.item(0);
                autoAlertDetails.serviceId = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID"));
                autoAlertDetails.method = parser.getChildText(dataNode, "Method");
                autoAlertDetails.text = parser.getChildText(dataNode, "Servicetxt");
                autoAlertDetails.ignoreComments = Integer.parseInt(parser.getChildText(dataNode, "IgnoreCommentsForRTS"));
                if (serviceDataList.getLength() > 0) {
                    autoAlertDetails.keyValue = Integer.parseInt(parser.getChildText(childnode, "Key_Value"));
                }

                // getElementsByTagName never returns null, so only the length check matters.
                if (ChecklistPromptCueList != null && ChecklistPromptCueList.getLength() > 0) {
                    Element childnodeCue = (Element) ChecklistPromptCueList.item(0);
                    autoAlertDetails.locationRequired = Integer.parseInt(parser.getChildText(childnodeCue, "ServiceLocationRequired"));
                    autoAlertDetails.staffPromptRequired = Integer.parseInt(parser.getChildText(childnodeCue, "StaffPromptRequired"));
                    autoAlertDetails.allowableRequired = Integer.parseInt(parser.getChildText(childnodeCue, "AllowableServiceRequired"));
                }

                if (ChecklistServiceTypeList.getLength() > 0) {
                    autoAlertDetails.staffPromptAllowed = Integer.parseInt(parser.getChildText(childnodeStaffPrompt, "RTS_STAFFPROMPT_YES_ALLOWED"));
                }
                catalog.alerts.add(autoAlertDetails);
            }

            /* ChecklistEntryList */
            NodeList eventDataList = doc.getElementsByTagName("CheckListEntry");
            catalog.events = new ArrayList<>();
            ChecklistDetailRecord eventDetails = null;

            for (int i = 0, count = eventDataList.getLength(); i < count; i++) {
                eventDetails = new ChecklistDetailRecord();
                Element dataNode = (Element) eventDataList.item(i);
                // Only &gt; and &lt; are turned back into characters. Any other escaped entity
                // text stays as it is.
                eventDetails.comments = parser.getChildText(dataNode, "Comments").replace("&gt;", ">").replace("&lt;", "<");
                // An empty id is mapped to 0 before parsing, so an empty element never throws
                // here.
                eventDetails.userId = Integer.parseInt(parser.getChildText(dataNode, "UserID").equals("") ? "0" : parser.getChildText(dataNode, "UserID"));
                eventDetails.cueId = parser.getChildText(dataNode, "MSC_ChecklistCueID");
                eventDetails.entryId = Integer.parseInt(parser.getChildText(dataNode, "MSC_ChecklistEntryID").equals("") ? "0" : parser.getChildText(dataNode, "MSC_ChecklistEntryID"));
                eventDetails.serviceId = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID").equals("") ? "0" : parser.getChildText(dataNode, "MSC_HPServicesID"));

                eventDetails.serviceLocation = parser.getChildText(dataNode, "ServiceLocation").replace("&gt;", ">").replace("&lt;", "<");
                eventDetails.locationDescription = parser.getChildText(dataNode, "ServiceLocationDescription").replace("&gt;", ">").replace("&lt;", "<");
                eventDetails.locationStaff = parser.getChildText(dataNode, "LocationStaff").replace("&gt;", ">").replace("&lt;", "<");

                catalog.events.add(eventDetails);
            }

            /* StaffSupportList tab data */
            NodeList BookingDatas = doc.getElementsByTagName("SST_ChecklistEntry");
            catalog.notes = new ArrayList<>();
            Event3 BookingInfos = null;

            for (int i = 0, count = BookingDatas.getLength(); i < count; i++) {
                BookingInfos = new Event3();
                Element dataNode = (Element) BookingDatas.item(i);
                BookingInfos.eventId = Integer.parseInt(parser.getChildText(dataNode, "MSC_CheckListEntry_StaffSupportTypeID"));
                // An empty PromptCount sets startHour to 0 and waitlisted to 1. Any value sets
                // waitlisted to 0.
                if (parser.getChildText(dataNode, "PromptCount").equalsIgnoreCase("")) {
                    BookingInfos.startHour = 0;
                    BookingInfos.waitlisted = 1;
                } else {
                    BookingInfos.startHour = Integer.parseInt(parser.getChildText(dataNode, "PromptCount"));
                    BookingInfos.waitlisted = 0;
                }
                BookingInfos.name = parser.getChildText(dataNode, "StaffSupportName");
                BookingInfos.location = parser.getChildText(dataNode, "StaffSupportTypeCode");
                BookingInfos.endHour = Integer.parseInt(parser.getChildText(dataNode, "StaffSupportTypeID"));
                BookingInfos.capacity = Integer.parseInt(parser.getChildText(dataNode, "MSC_ChecklistEntryID").equals("") ? "0" : parser.getChildText(dataNode, "MSC_ChecklistEntryID"));
                BookingInfos.booked = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID").equals("") ? "0" : parser.getChildText(dataNode, "MSC_HPServicesID"));
                catalog.notes.add(BookingInfos);
            }

            /* RTS_Activity */
            NodeList DepartmentDatas = doc.getElementsByTagName("Activities");
            catalog.primaryChoices = new ArrayList<>();
            ScoreItem DepartmentInfos = null;

            for (int i = 0, count = DepartmentDatas.getLength(); i < count; i++) {
                DepartmentInfos = new ScoreItem();
                Element dataNode = (Element) DepartmentDatas.item(i);
                DepartmentInfos.level = Integer.parseInt(parser.getChildText(dataNode, "RTS_ActivityTypeID"));
                DepartmentInfos.title = parser.getChildText(dataNode, "ActivityType");
                catalog.primaryChoices.add(DepartmentInfos);
            }

            /* ChecklistEntry_Activity */
            NodeList CommunityLengthDatas = doc.getElementsByTagName("Activity");
            catalog.secondaryChoices = new ArrayList<>();
            ScoreItem CommunityLengthDetails = null;

            for (int i = 0, count = CommunityLengthDatas.getLength(); i < count; i++) {
                CommunityLengthDetails = new ScoreItem();
                Element dataNode = (Element) CommunityLengthDatas.item(i);
                CommunityLengthDetails.offset = Integer.parseInt(parser.getChildText(dataNode, "ChecklistEntry_ActivityID"));
                CommunityLengthDetails.minimum = Integer.parseInt(parser.getChildText(dataNode, "ChecklistEntryID"));
                CommunityLengthDetails.maximum = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID"));
                CommunityLengthDetails.level = Integer.parseInt(parser.getChildText(dataNode, "RTS_ActivityTypeID"));
                catalog.secondaryChoices.add(CommunityLengthDetails);
            }

            /* ServiceImage */
            Set<Integer> itemIdsArray = new HashSet<>();
            NodeList RequiredImageListDatas = doc.getElementsByTagName("Image");
            catalog.reminders = new ArrayList<>();
            ServiceImage RequiredImageListDetails = null;

            for (int i = 0, count = RequiredImageListDatas.getLength(); i < count; i++) {
                RequiredImageListDetails = new ServiceImage();
                Element dataNode = (Element) RequiredImageListDatas.item(i);
                RequiredImageListDetails.imageId = Integer.parseInt(parser.getChildText(dataNode, "MSC_ServiceImageID"));
                RequiredImageListDetails.description = parser.getChildText(dataNode, "ImageDescription");

                // Decode the Base64 thumbnail into raw bytes.
                RequiredImageListDetails.thumbnail = Base64.decode(parser.getChildText(dataNode, "ThumbnailImage"), Base64.DEFAULT);
                RequiredImageListDetails.serviceId = Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID"));
                itemIdsArray.add(RequiredImageListDetails.serviceId);
                catalog.reminders.add(RequiredImageListDetails);
            }
            catalog.codes = new ArrayList<>();
            catalog.codes.addAll(itemIdsArray);

            // Signatures are applied after the checklist entries exist, so this section must stay
            // below the CheckListEntry loop.
            NodeList signatureList = doc.getElementsByTagName("Signature");
            int eventDataListLength = catalog.events.size();
            for (int i = 0, count = signatureList.getLength(); i < count; i++) {
                Element signatureNode = (Element) signatureList.item(i);

                int MSCChecklistEntryUserSigID = Integer.parseInt(parser.getChildText(signatureNode, "MSCChecklistEntryUserSigID"));
                int mscCheckListEntryID = Integer.parseInt(parser.getChildText(signatureNode, "MSC_CheckListEntryID"));
                String signedDate = parser.getChildText(signatureNode, "SignedDate");
                String userID = parser.getChildText(signatureNode, "UserID");
                String userTitle = parser.getChildText(signatureNode, "Title");
                String userType = parser.getChildText(signatureNode, "UserType");

                // Only the first entry with a matching entryId gets the signature. A signature
                // with no matching entry is ignored.
                for (int j = 0; j < eventDataListLength; j++) {
                    if (catalog.events.get(j).entryId == mscCheckListEntryID) {
                        catalog.events.get(j).signatureId = MSCChecklistEntryUserSigID;
                        catalog.events.get(j).signedDate = signedDate;
                        catalog.events.get(j).signerId = userID;
                        catalog.events.get(j).signerTitle = userTitle;
                        catalog.events.get(j).signerType = userType;
                        break;
                    }
                }
            }

            /* Individual parent */
            NodeList ParenDatas = doc.getElementsByTagName("IndividualParent");
            catalog.options = new ArrayList<>();
            SummaryRow ParenDatasValue = null;

            for (int i = 0, count = ParenDatas.getLength(); i < count; i++) {
                ParenDatasValue = new SummaryRow();
                Element dataNode = (Element) ParenDatas.item(i);
                ParenDatasValue.sequence = Integer.parseInt(parser.getChildText(dataNode, "ClientID"));
                ParenDatasValue.detail = parser.getChildText(dataNode, "ParentName");
                ParenDatasValue.caption = parser.getChildText(dataNode, "Relation");
                ParenDatasValue.span = Integer.parseInt(parser.getChildText(dataNode, "PrimaryContact"));
                catalog.options.add(ParenDatasValue);
            }

            /*Individual Total Duration*/
            NodeList UsetDurationDatas = doc.getElementsByTagName("IndividualTotalDuration");
            catalog.choices = new ArrayList<>();
            Counter TotalDurationInfoss = null;
            // TotalSecondUsed is parsed as a long so large second counts do not overflow an int.
            for (int i = 0; i < UsetDurationDatas.getLength(); i++) {
                TotalDurationInfoss = new Counter();
                Element dataNode = (Element) UsetDurationDatas.item(i);
                TotalDurationInfoss.hits = Integer.parseInt(parser.getChildText(dataNode, "ClientID"));
                TotalDurationInfoss.misses = Integer.parseInt(parser.getChildText(dataNode, "SessionCount"));
                TotalDurationInfoss.elapsed = Long.parseLong(parser.getChildText(dataNode, "TotalSecondUsed"));
                catalog.choices.add(TotalDurationInfoss);
            }

            //CDPAPService
            NodeList cdpapServiceDatas = doc.getElementsByTagName("CDPAPService");
            catalog.services = new ArrayList<>();
            CDPAPService cdpapServiceInfos = null;
            // From here on, each section has its own catch. A bad entry stops only that section,
            // keeping the entries already added, while earlier sections are unaffected.
            try {


                for (int i = 0; i < cdpapServiceDatas.getLength(); i++) {
                    cdpapServiceInfos = new CDPAPService();
                    Element dataNode = (Element) cdpapServiceDatas.item(i);
                    if (parser.getChildText(dataNode, "CDPAP_AllowableServiceID") != null && !parser.getChildText(dataNode, "CDPAP_AllowableServiceID").equalsIgnoreCase("")) {
                        cdpapServiceInfos.setCdpap_serviceId(Integer.parseInt(parser.getChildText(dataNode, "CDPAP_AllowableServiceID")));
                    }
                    cdpapServiceInfos.setCdpap_serviceDesc(parser.getChildText(dataNode, "AllowableServiceDesc"));

                    if (parser.getChildText(dataNode, "ClientID") != null && !parser.getChildText(dataNode, "ClientID").equalsIgnoreCase("")) {
                        cdpapServiceInfos.setClientId(Integer.parseInt(parser.getChildText(dataNode, "ClientID")));
                    }
                    catalog.services.add(cdpapServiceInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            //CDPAPComments
            NodeList cdpapServiceCommentDatas = doc.getElementsByTagName("CDPAPComments");
            // This list is replaced by cdpapSessionServices below. If the loop fails partway, the
            // entries collected so far are kept.
            catalog.sessions = new ArrayList<CDPAPSessionService>();
            ArrayList<CDPAPSessionService> cdpapSessionServices = new ArrayList<CDPAPSessionService>();
            CDPAPSessionService cdpapServiceCommentInfos = null;
            try {


                for (int i = 0; i < cdpapServiceCommentDatas.getLength(); i++) {
                    Element dataNode = (Element) cdpapServiceCommentDatas.item(i);
                    cdpapServiceCommentInfos = new CDPAPSessionService();
                    cdpapServiceCommentInfos.setCdpapComments(parser.getChildText(dataNode, "Comments"));
                    if (parser.getChildText(dataNode, "ClientID") != null && !parser.getChildText(dataNode, "ClientID").equalsIgnoreCase("")) {
                        cdpapServiceCommentInfos.setClientId(Integer.parseInt(parser.getChildText(dataNode, "ClientID")));
                    }
                    if (parser.getChildText(dataNode, "MSC_ChecklistEntryID") != null && !parser.getChildText(dataNode, "MSC_ChecklistEntryID").equalsIgnoreCase("")) {
                        cdpapServiceCommentInfos.setMscChecklistEntryId(Integer.parseInt(parser.getChildText(dataNode, "MSC_ChecklistEntryID")));
                    }
                    if (parser.getChildText(dataNode, "MSC_HPServicesID") != null && !parser.getChildText(dataNode, "MSC_HPServicesID").equalsIgnoreCase("")) {
                        cdpapServiceCommentInfos.setMscHPServiceId(Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServicesID")));
                    }
                    cdpapServiceCommentInfos.setMscChecklistCueId(parser.getChildText(dataNode, "MSC_ChecklistCueID"));

                    if (parser.getChildText(dataNode, "SiteID") != null && !parser.getChildText(dataNode, "SiteID").equalsIgnoreCase("")) {
                        cdpapServiceCommentInfos.setSiteId(Integer.parseInt(parser.getChildText(dataNode, "SiteID")));
                    }

                    if (parser.getChildText(dataNode, "TherapyID") != null && !parser.getChildText(dataNode, "TherapyID").equalsIgnoreCase("")) {
                        cdpapServiceCommentInfos.setTherapyId(Integer.parseInt(parser.getChildText(dataNode, "TherapyID")));
                    }
                    cdpapServiceCommentInfos.setChecklistDate(parser.getChildText(dataNode, "ChecklistDate"));

                    if (parser.getChildText(dataNode, "ClientServiceGroupID") != null && !parser.getChildText(dataNode, "ClientServiceGroupID").equalsIgnoreCase("")) {
                        cdpapServiceCommentInfos.setClientServiceGroupId(Integer.parseInt(parser.getChildText(dataNode, "ClientServiceGroupID")));
                    }
                    cdpapServiceCommentInfos.setSysUserId(parser.getChildText(dataNode, "SysUserID"));
                    cdpapServiceCommentInfos.setDateTime(parser.getChildText(dataNode, "Date"));

                    //CDPAPService
                    NodeList cdpapServiceNodeDatas = doc.getElementsByTagName("CDPAPSessionService");
                    if (cdpapServiceNodeDatas.getLength() > 0) {
                        try {
                            ArrayList<CDPAPService> cdpapServices = new ArrayList<CDPAPService>();
                            for (int j = 0; j < cdpapServiceNodeDatas.getLength(); j++) {

                                CDPAPService cdpapService = new CDPAPService();
                                Element dataNodes = (Element) cdpapServiceNodeDatas.item(j);
                                if (parser.getChildText(dataNodes, "CDPAP_AllowableServiceID") != null && !parser.getChildText(dataNodes, "CDPAP_AllowableServiceID").equalsIgnoreCase("")) {
                                    cdpapService.setCdpap_serviceId(Integer.parseInt(parser.getChildText(dataNodes, "CDPAP_AllowableServiceID")));
                                }
                                cdpapService.setCdpap_serviceDesc(parser.getChildText(dataNodes, "AllowableServiceDesc"));
                                if (parser.getChildText(dataNodes, "CDPAP_AllowableServiceActivityID") != null && !parser.getChildText(dataNodes, "CDPAP_AllowableServiceActivityID").equalsIgnoreCase("")) {
                                    cdpapService.setCdpap_serviceActivityId(Integer.parseInt(parser.getChildText(dataNodes, "CDPAP_AllowableServiceActivityID")));
                                }

                                if (parser.getChildText(dataNodes, "Performed") != null && !parser.getChildText(dataNodes, "Performed").equalsIgnoreCase("")) {
                                    cdpapService.setIsPerformed(Integer.parseInt(parser.getChildText(dataNodes, "Performed")));
                                }
                                if (parser.getChildText(dataNodes, "ClientID") != null && !parser.getChildText(dataNodes, "ClientID").equalsIgnoreCase("")) {
                                    cdpapService.setClientId(Integer.parseInt(parser.getChildText(dataNodes, "ClientID")));
                                }


                                // Services are attached to a comment by clientId only. When
                                // ClientID is absent on both sides, they match through the
                                // setters' default values.
                                if (cdpapServiceCommentInfos.getClientId() == cdpapService.getClientId()) {
                                    cdpapServices.add(cdpapService);
                                }
                            }
                            cdpapServiceCommentInfos.setCdpapServiceArrayList(cdpapServices);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cdpapSessionServices.add(cdpapServiceCommentInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            catalog.sessions = cdpapSessionServices;


            //PeriodicSupport
            NodeList supplyDetailDatas = doc.getElementsByTagName("PeriodicSupport");
            catalog.entries2 = new ArrayList<>();
            SupplyItem supplyDetailDetails = null;
            try {

                for (int i = 0; i < supplyDetailDatas.getLength(); i++) {
                    supplyDetailDetails = new SupplyItem();
                    Element dataNode = (Element) supplyDetailDatas.item(i);
                    if (parser.getChildText(dataNode, "ClientID") != null && !parser.getChildText(dataNode, "ClientID").equalsIgnoreCase("")) {
                        supplyDetailDetails.setCode(Integer.parseInt(parser.getChildText(dataNode, "ClientID")));
                    }
                    supplyDetailDetails.setTitle(parser.getChildText(dataNode, "PeriodicValue"));

                    if (parser.getChildText(dataNode, "PlanAdditionalInfoID") != null && !parser.getChildText(dataNode, "PlanAdditionalInfoID").equalsIgnoreCase("")) {
                        supplyDetailDetails.setQuantity(Integer.parseInt(parser.getChildText(dataNode, "PlanAdditionalInfoID")));
                    }
                    supplyDetailDetails.setRemark(parser.getChildText(dataNode, "AdditionalInfo"));

                    catalog.entries2.add(supplyDetailDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //DynamicServiceLabels
            NodeList labelList = doc.getElementsByTagName("DynamicLabels");
            catalog.labels = new ArrayList<>();
            try {


                // Results are collected in a local list and assigned only when every label parses.
                // Any failure leaves catalog.labels as the empty list.
                if (labelList.getLength() > 0) {
                    ArrayList<DynamicServiceLabel> serviceLabelArrayList = new ArrayList<>();
                    for (int i = 0; i < labelList.getLength(); i++) {
                        Element dataNode = (Element) labelList.item(i);
                        DynamicServiceLabel dynamicServiceLabel = new DynamicServiceLabel();
                        dynamicServiceLabel.setInternalName(parser.getChildText(dataNode, "InternalName"));
                        dynamicServiceLabel.setLabelName(parser.getChildText(dataNode, "Label"));
                        if (parser.getChildText(dataNode, "ClientID") != null && !parser.getChildText(dataNode, "ClientID").isEmpty()) {
                            dynamicServiceLabel.setClientId(Integer.parseInt(parser.getChildText(dataNode, "ClientID")));
                        }
                        serviceLabelArrayList.add(dynamicServiceLabel);
                    }
                    catalog.labels = serviceLabelArrayList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //ServiceLocations
            NodeList serviceLocationList = doc.getElementsByTagName("ServiceLocations");
            catalog.forms = new ArrayList<Option2>();
            try {


                // All-or-nothing, like labels: one bad entry discards every location.
                if (serviceLocationList.getLength() > 0) {
                    List<Option2> option2List = new ArrayList<>();
                    for (int i = 0; i < serviceLocationList.getLength(); i++) {
                        Element dataNode = (Element) serviceLocationList.item(i);
                        Option2 option2 = new Option2();
                        if (parser.getChildText(dataNode, "ServiceLocationID") != null && !parser.getChildText(dataNode, "ServiceLocationID").isEmpty()) {
                            option2.setOrder(Integer.parseInt(parser.getChildText(dataNode, "ServiceLocationID")));
                        }
                        option2.setDescription(parser.getChildText(dataNode, "ServiceLocation"));
                        option2List.add(option2);
                    }
                    catalog.forms = option2List;
                }
            } catch (Exception e) {
                // malformed entries leave the empty list in place
            }

            //individualresponse
            NodeList individualresponseList = doc.getElementsByTagName("Individualresponse");
            catalog.responses = new ArrayList<IndividualResponse>();
            try {

                // All-or-nothing as well: one malformed response discards all responses.
                if (individualresponseList.getLength() > 0) {
                    ArrayList<IndividualResponse> individualResponseArrayList = new ArrayList<>();
                    for (int i = 0; i < individualresponseList.getLength(); i++) {
                        Element dataNode = (Element) individualresponseList.item(i);
                        IndividualResponse individualResponse = new IndividualResponse();
                        if (parser.getChildText(dataNode, "MSC_HPServiceTypeID") != null && !parser.getChildText(dataNode, "MSC_HPServiceTypeID").isEmpty()) {
                            individualResponse.setMscHpServiceTypeId(Integer.parseInt(parser.getChildText(dataNode, "MSC_HPServiceTypeID")));
                        }
                        individualResponse.setMscCheckListCueId(parser.getChildText(dataNode, "MSC_ChecklistCueID"));
                        individualResponse.setCueText(parser.getChildText(dataNode, "CueText"));
                        if (parser.getChildText(dataNode, "IndirectResponse") != null && !parser.getChildText(dataNode, "IndirectResponse").isEmpty()) {
                            individualResponse.setIndirectResponse(Integer.parseInt(parser.getChildText(dataNode, "IndirectResponse")));
                        }
                        individualResponseArrayList.add(individualResponse);
                    }
                    catalog.responses = individualResponseArrayList;
                }
            } catch (Exception e) {
                // malformed entries leave the empty list in place
            }

            //IndividualDailyNoteType
            NodeList individualDailyNotesList = doc.getElementsByTagName("IndividualDailyNoteType");
            catalog.noteTypes = new ArrayList<>();
            try {

                // All-or-nothing as well: one malformed note type discards all note types.
                if (individualDailyNotesList.getLength() > 0) {
                    ArrayList<IndividualDailyNoteType> IndividualDailyNoteArrayList = new ArrayList<>();
                    for (int i = 0; i < individualDailyNotesList.getLength(); i++) {
                        Element dataNode = (Element) individualDailyNotesList.item(i);
                        IndividualDailyNoteType individualDailyNote = new IndividualDailyNoteType();
                        if (parser.getChildText(dataNode, "ClientID") != null && !parser.getChildText(dataNode, "ClientID").isEmpty()) {
                            individualDailyNote.setClientId(Integer.parseInt(parser.getChildText(dataNode, "ClientID")));
                        }
                        individualDailyNote.setDailyNoteType(parser.getChildText(dataNode, "DailyNoteType"));
                        IndividualDailyNoteArrayList.add(individualDailyNote);
                    }
                    catalog.noteTypes = IndividualDailyNoteArrayList;
                }
            } catch (Exception e) {
                // malformed entries leave the empty list in place
            }

        } catch (Exception e) {
            // Only the message text built by buildErrorMessage is kept. The original exception is
            // not attached as the cause.
            throw new Exception(buildErrorMessage(method, e));
        }
        return catalog;
    }

}
