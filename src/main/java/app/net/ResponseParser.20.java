package app.net;
import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualResponse;
import app.model.VisitInfo;
import app.model.Session;
import app.model.ServiceBundle;
import app.model.TaskGroups;
import app.model.CheckTypeItem;
import app.model.PersonName;
import app.model.Option2;
import app.model.SupplyItem;
import app.model.Counts;
import app.model.ItemBundle;
import app.model.Profile5;
import app.model.SessionStartStop;
import app.model.Table;
import app.model.UserProfile;
import app.model.LineItem2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls the web service and parses its XML responses into model objects.
 */
public class ResponseParser {

    private ApiClient client=null;

    public ServiceBundle parseServiceData(String envelope, LinkedHashMap<String, String> config) throws Exception {
        ServiceBundle bundle = new ServiceBundle();
        // Pattern with a 24-hour field plus an AM/PM marker. With Locale.US, "03/15/2020 14:05:09
        // PM" parses. The format is shared by both dates in each Services element and is not
        // thread-safe, so it stays local to this call.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);
        new Session();

        String response =   client.callSoapForPrimitive(envelope, config);

        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);

            // Several lists are read from the same response
            NodeList nl = x.getElementsByTagName("Services");
            ArrayList<Session> list = new ArrayList<>();
            for (int i = 0, cnt = nl.getLength(); i < cnt; i++) {
                Element e = (Element) nl.item(i);
                Session s = new Session();
                // Every numeric field in a Services element is parsed without an empty check, so
                // one blank or missing value throws. The whole call then fails through the outer
                // catch, unlike the per-item catches in the lists below.
                s.pageSize = Integer.parseInt(doc.getChildText(e, "ClientID"));
                s.sequence = Integer.parseInt(doc.getChildText(e, "SiteID"));
                s.pageNumber = Integer.parseInt(doc.getChildText(e, "TherapyID"));
                s.ordinal = Integer.parseInt(doc.getChildText(e, "MSC_HPDocType"));
                s.token = doc.getChildText(e, "Service");
                s.score = Integer.parseInt(doc.getChildText(e, "HPServicesID"));
                s.rank = Integer.parseInt(doc.getChildText(e, "NewServiceID"));
                // An empty StartDate or EndDate becomes null; any other text must match the
                // pattern above or df.parse throws and fails the whole response.
                s.setStartDate(doc.getChildText(e, "StartDate").equals("") ? null : df.parse(doc.getChildText(e, "StartDate")));
                s.quantity = Integer.parseInt(doc.getChildText(e, "MSC_HPServiceTypeID"));
                s.limit = Integer.parseInt(doc.getChildText(e, "MSC_HPServicesFrequencyID"));
                s.setEndDate(doc.getChildText(e, "EndDate").equals("") ? null : df.parse(doc.getChildText(e, "EndDate")));
                s.email = doc.getChildText(e, "SubProgram");
                s.phone = doc.getChildText(e, "FrequencyTxt");
                s.setCategory(doc.getChildText(e, "ServiceTypeCode"));
                s.notes = doc.getChildText(e, "ValuedOutcomesTitle");
                list.add(s);
            }
            bundle.setExtras(list);

            NodeList nl2 = x.getElementsByTagName("PeriodicSupport");
            ArrayList<SupplyItem> suppliesListInner = new ArrayList<>();
            if (nl2.getLength() > 0) {
                for (int i = 0, cnt = nl2.getLength(); i < cnt; i++) {
                    try {
                        SupplyItem supply = new SupplyItem();
                        Element e = (Element) nl2.item(i);

                        // ClientID and PlanAdditionalInfoID are optional here; when missing or
                        // empty the setter is not called and the item keeps its default code or
                        // quantity.
                        if (doc.getChildText(e, "ClientID") != null && !doc.getChildText(e, "ClientID").equalsIgnoreCase("")) {
                            supply.setCode(Integer.parseInt(doc.getChildText(e, "ClientID")));
                        }

                        supply.setTitle(doc.getChildText(e, "PeriodicValue"));
                        if (doc.getChildText(e, "PlanAdditionalInfoID") != null && !doc.getChildText(e, "PlanAdditionalInfoID").equalsIgnoreCase(""))
                            supply.setQuantity(Integer.parseInt(doc.getChildText(e, "PlanAdditionalInfoID")));
                        supply.setRemark(doc.getChildText(e, "AdditionalInfo"));

                        suppliesListInner.add(supply);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            bundle.setItems(suppliesListInner);
            //Labels List
            NodeList labelNl = x.getElementsByTagName("DynamicLabels");
            ArrayList<DynamicServiceLabel> labels = new ArrayList<>();
            if (labelNl.getLength() > 0) {
                for (int i = 0, cnt = labelNl.getLength(); i < cnt; i++) {
                    try {
                        Element e = (Element) labelNl.item(i);
                        DynamicServiceLabel label = new DynamicServiceLabel();
                        label.setInternalName(doc.getChildText(e, "InternalName"));
                        label.setLabelName(doc.getChildText(e, "Label"));
                        if ((doc.getChildText(e, "ClientID") != null) && !doc.getChildText(e, "ClientID").isEmpty())
                            label.setClientId(Integer.parseInt(doc.getChildText(e, "ClientID")));
                        labels.add(label);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            bundle.setLabels(labels);

            //Options
            NodeList optionNl = x.getElementsByTagName("ServiceLocations");
            ArrayList<Option2> options = new ArrayList<>();
            if (optionNl.getLength() > 0) {
                for (int i = 0, cnt = optionNl.getLength(); i < cnt; i++) {
                    try {
                    Element e = (Element) optionNl.item(i);
                    Option2 option = new Option2();
                    if (doc.getChildText(e, "ServiceLocationID")!=null && !doc.getChildText(e, "ServiceLocationID").isEmpty()){
                        option.setOrder(Integer.parseInt(doc.getChildText(e, "ServiceLocationID")));
                    }
                    option.setDescription(doc.getChildText(e, "ServiceLocation"));
                    options.add(option);
                    } catch (Exception e) {
                        // A failure on any ServiceLocations element drops that element and every
                        // later one without logging; earlier options are kept.
                        break;
                    }
                }
            }
            bundle.setOptions(options);

            //Individual Response
            NodeList indResponseNl = x.getElementsByTagName("Individualresponse");
            ArrayList<IndividualResponse> individualResponses = new ArrayList<>();
            if (indResponseNl.getLength() > 0) {
                for (int i = 0, cnt = indResponseNl.getLength(); i < cnt; i++) {
                    try {
                        Element e = (Element) indResponseNl.item(i);
                        IndividualResponse indResponse = new IndividualResponse();
                        if (doc.getChildText(e, "MSC_HPServiceTypeID") != null && !doc.getChildText(e, "MSC_HPServiceTypeID").isEmpty()) {
                            indResponse.setMscHpServiceTypeId(Integer.parseInt(doc.getChildText(e, "MSC_HPServiceTypeID")));
                        }
                        indResponse.setMscCheckListCueId((doc.getChildText(e, "MSC_ChecklistCueID")));
                        indResponse.setCueText(doc.getChildText(e, "CueText"));
                        if (doc.getChildText(e, "IndirectResponse") != null && !doc.getChildText(e, "IndirectResponse").isEmpty()) {
                            indResponse.setIndirectResponse(Integer.parseInt(doc.getChildText(e, "IndirectResponse")));
                        }
                        individualResponses.add(indResponse);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            bundle.setResponses(individualResponses);

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(envelope, e));
        }
        return bundle;
    }
    public TaskGroups parseVitalSignTypes(String response) throws Exception {
        TaskGroups types = new TaskGroups();
        ArrayList<CheckTypeItem> mLstStrength = new ArrayList<CheckTypeItem>();
        ArrayList<CheckTypeItem> mLstRhythm = new ArrayList<CheckTypeItem>();
        ArrayList<CheckTypeItem> mLstSmpofCount = new ArrayList<CheckTypeItem>();
        ArrayList<CheckTypeItem> mLstPulseLocatonType = new ArrayList<CheckTypeItem>();
        ArrayList<CheckTypeItem> mLstTemperatureLocatonType = new ArrayList<CheckTypeItem>();
        ArrayList<CheckTypeItem> mLstSoundsLocatonType = new ArrayList<CheckTypeItem>();
        ArrayList<CheckTypeItem> mLstBloodPressureMethodType = new ArrayList<CheckTypeItem>();
        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            Element e;
            NodeList nl;
            CheckTypeItem mVitalSignTypes;
            nl = x.getElementsByTagName("StrengthTypes");
            int cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes  = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "Strength"));
                // ID is required on every entry; a blank or missing ID aborts the whole parse
                // rather than one entry.
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstStrength.add(mVitalSignTypes);
            }
            nl = x.getElementsByTagName("RhythmTypes");
            cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes  = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "Rhythm"));
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstRhythm.add(mVitalSignTypes);
            }
            nl = x.getElementsByTagName("PulseLocationTypes");
            cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes  = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "PulseLocation"));
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstSmpofCount.add(mVitalSignTypes);
            }
            nl = x.getElementsByTagName("MethodTypes");
            cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes  = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "Method"));
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstPulseLocatonType.add(mVitalSignTypes);
            }
            nl = x.getElementsByTagName("TemperatureLocationTypes");
            cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes  = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "TemperatureLocation"));
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstTemperatureLocatonType.add(mVitalSignTypes);
            }

            nl = x.getElementsByTagName("SoundsLocationTypes");
            cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes  = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "Sounds"));
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstSoundsLocatonType.add(mVitalSignTypes);
            }
            nl = x.getElementsByTagName("BloodPressureMethodTypes");
            cnt = nl.getLength();
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                mVitalSignTypes = new CheckTypeItem();
                mVitalSignTypes.setName(doc.getChildText(e, "BloodPressureMethod"));
                mVitalSignTypes.setId(Integer.parseInt(doc.getChildText(e, "ID")));
                mLstBloodPressureMethodType.add(mVitalSignTypes);
            }
            // The lists are stored under setters whose names do not follow the tag they came from.
            // For example, MethodTypes goes to setOverdue and PulseLocationTypes to setInProgress.
            // Keep this pairing when consumers read them back.
            types.setPending(mLstStrength);
            types.setDrafts(mLstBloodPressureMethodType);
            types.setCompleted(mLstRhythm);
            types.setOverdue(mLstPulseLocatonType);
            types.setInProgress(mLstSmpofCount);
            types.setArchived(mLstSoundsLocatonType);
            types.setTrash(mLstTemperatureLocatonType);
        } catch (Exception ex) {
            throw new Exception("Unable to retrieve data. Please try again");
        }

        return types;
    }

    public Table parseSempMappings(String envelope, LinkedHashMap<String, String> config, UserProfile token) throws Exception {
        Table table = new Table();
        String response =  client.callSoapWithCallback(envelope, config, token);
        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            Element e;
            NodeList nl;

            nl = x.getElementsByTagName("SempMappingList");
            // Service time rows are read only when at least one mapping exists. Without mappings,
            // the ReturnMessage status is used instead and rows stay unset.
            if (nl != null && nl.getLength() > 0) {
                table.details = new ArrayList<>();
                int cnt = nl.getLength();
                for (int i = 0; i < cnt; i++) {
                    e = (Element) nl.item(i);
                    Counts item = new Counts();
                    item.total = Integer.parseInt(doc.getChildText(e, "MappingID"));
                    item.passed = Integer.parseInt(doc.getChildText(e, "SempActionLogID"));
                    // In this variant ClientID and ClientServiceGroupID may be empty and are then
                    // left at their default. parseSempMappingsLite parses them unconditionally and
                    // fails on blanks.
                    if ((doc.getChildText(e, "ClientID")!=null) && !doc.getChildText(e, "ClientID").isEmpty())
                        item.failed = Integer.parseInt(doc.getChildText(e, "ClientID"));
                    if ((doc.getChildText(e, "ClientServiceGroupID")!=null) && !doc.getChildText(e, "ClientServiceGroupID").isEmpty())
                        item.skipped = Integer.parseInt(doc.getChildText(e, "ClientServiceGroupID"));
                    table.details.add(item);
                }
                // Service time rows
                nl = x.getElementsByTagName("SempServiceTime");
                if (nl != null && nl.getLength() > 0) {
                    table.rows = new ArrayList<>();
                    cnt = nl.getLength();
                    for (int i = 0; i < cnt; i++) {
                        e = (Element) nl.item(i);
                        SessionStartStop item = new SessionStartStop();
                        // The same StartStopFlag text feeds both the boolean flag and the status
                        // code.
                        item.flag = isOtherStatus(doc.getChildText(e, "StartStopFlag"));
                        item.statusCode = toStatusCode(doc.getChildText(e, "StartStopFlag"));
                        item.sempActionLogId = Integer.parseInt(doc.getChildText(e, "SempActionLogID"));
                        item.clientId = Integer.parseInt(doc.getChildText(e, "ClientID"));
                        item.serviceClientLogId = Integer.parseInt(doc.getChildText(e, "ServiceClientLogID"));
                        // The literal date prefix is removed so only the time part remains. For
                        // example, "1/1/1900 08:30 AM" becomes " 08:30 AM"; the leading space is
                        // kept. The trimmed strings are what durationSeconds receives below.
                        item.startTime = doc.getChildText(e, "StartTime").replace("1/1/1900", "");
                        item.endTime = doc.getChildText(e, "EndTime").replace("1/1/1900", "");
                        item.clientServiceGroupId = Integer.parseInt(doc.getChildText(e, "ClientServiceGroupID"));
                        item.duration = durationSeconds(item.startTime, item.endTime);
                        table.rows.add(item);
                    }
                }
            } else {
                // No mappings: read the status message instead.
                NodeList nl2 = x.getElementsByTagName("ReturnMessage");
                // If neither mappings nor a ReturnMessage exist, the initial empty Table is
                // returned with details, rows and header all unset.
                if (nl2.getLength() > 0) {
                    e = (Element) nl2.item(0);
                    // The Table is replaced so the result carries only the header, never partial
                    // lists.
                    table = new Table();
                    table.header = new Profile5();
                    table.header.name = doc.getChildText(e, "ReturnStatus");
                    table.header.category = doc.getChildText(e, "ErrorMsg");
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(envelope, e));
        }
        return table;
    }

        public String fetchRawData(String envelope) throws Exception {
        return  client.callSoapNoParams(envelope);

    }

    public String getVaccineCard(String envelope, LinkedHashMap<String, String> config) throws Exception {
        String response =  client.callSoapForPrimitive(envelope, config);
        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            Element e;
            NodeList nl;
            nl = x.getElementsByTagName("CovidVaccineCardView");
                // Only the first CovidVaccineCardView is read; with none present the method
                // returns null instead of throwing.
                e = (Element) nl.item(0);
                if (e == null )
                    return null;
            return doc.getChildText(e, "VaccineCard");
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(envelope, e));
        }
    }

    public ItemBundle parseClientMeeting(String envelope, LinkedHashMap<String, String> config) throws Exception {
        String response = client.callSoapForPrimitive(envelope, config);
        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            Element e;
            NodeList nl;
            ItemBundle item = new ItemBundle();
            nl = x.getElementsByTagName("ClientMeeting");
            // Only the first ClientMeeting is used. If it is absent, e is null and the field reads
            // below throw, which surfaces as the wrapped error.
            e = (Element) nl.item(0);
            item.clientMeetingId = doc.getChildText(e, "ClientMeetingID");
            item.meetingTypeId = doc.getChildText(e, "MeetingTypeID");
            item.meetingDate = doc.getChildText(e, "MeetingDate");
            // An empty EventType counts as 0. The summary below then comes from MeetingSummary,
            // while any other value selects EventSummary.
            item.eventType = doc.getChildText(e, "EventType").equals("") ? 0 : Integer.parseInt(doc.getChildText(e, "EventType"));
            item.therapyType = doc.getChildText(e, "TherapyType");
            item.siteName = doc.getChildText(e, "SiteName");
            item.serviceFlag = Integer.parseInt(doc.getChildText(e, "serviceflag"));
            // The flag becomes 1 only for the text "true", ignoring case; anything else, including
            // "1", gives 0.
            item.circleOfSupport = Boolean.parseBoolean(doc.getChildText(e, "CircleOfSupportMeeting")) ? 1 : 0;
            item.challenges = doc.getChildText(e, "Challenges");
            item.servicesSupports = doc.getChildText(e, "Services_Supports");
            item.strategies = doc.getChildText(e, "Strategies");
            item.satisfaction = doc.getChildText(e, "Satisfaction");
            item.ispDocId = Integer.parseInt(doc.getChildText(e, "ISPDocID"));
            item.summary = item.eventType == 0 ? doc.getChildText(e, "MeetingSummary") : doc.getChildText(e, "EventSummary");
            item.progressNotes = doc.getChildText(e, "SummaryProgressNotes");

            nl = x.getElementsByTagName("ClientMeetingAttendees");
            item.groups = new ArrayList<>();
            for (int i = 0, cnt = nl.getLength(); i < cnt; i++) {
                LineItem2 item2 = new LineItem2();
                e = (Element) nl.item(i);
                item2.setTitle(doc.getChildText(e, "ClientMeetingID"));
                item2.setPageNumber(Integer.parseInt(doc.getChildText(e, "ClientMeetingAttendeeID")));
                item2.setLabel(doc.getChildText(e, "AttendeeName"));
                item2.setUrl(doc.getChildText(e, "Title"));
                item2.setOrder(Integer.parseInt(doc.getChildText(e, "TitleID")));
                item2.setCaption(doc.getChildText(e, "AttendeeOtherTitleName"));
                // Any Attended value other than exactly "0", including empty, marks the attendee
                // visible.
                item2.setVisible(!doc.getChildText(e, "Attended").equals("0"));
                item2.setWidth(Integer.parseInt(doc.getChildText(e, "ClientMeetingAttendeeSigID")));
                // Depth is kept equal to width, both from ClientMeetingAttendeeSigID.
                item2.setDepth(item2.getWidth());
                item.groups.add(item2);
            }

            nl = x.getElementsByTagName("ValuedOutcome");
            item.items = new ArrayList<>();
            for (int i = 0, cnt = nl.getLength(); i < cnt; i++) {
                VisitInfo item2 = new VisitInfo();
                e = (Element) nl.item(i);
                item2.setVisitId(Integer.parseInt(doc.getChildText(e, "ClientISPID")));
                item2.setNote(doc.getChildText(e, "Description"));
                item2.setAddress(doc.getChildText(e, "Title"));
                item2.setStartHour(Integer.parseInt(doc.getChildText(e, "ISPDocID")));
                item2.setEndHour(Integer.parseInt(doc.getChildText(e, "ISPDocValuedOutcomeID")));
                item2.setClientId(Integer.parseInt(doc.getChildText(e, "ValuedOutcomeID")));
                item2.setCity(doc.getChildText(e, "RequestedBy"));
                // Every ValuedOutcome gets the meeting's ClientMeetingID as rating. That ID must
                // therefore be numeric whenever outcomes exist, or the whole call fails.
                item2.setRating(Integer.parseInt(item.clientMeetingId));
                item.items.add(item2);
            }
            return item;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(envelope, e));
        }
    }

    public ArrayList<PersonName> parseMonthlySummaries(String envelope, LinkedHashMap<String, String> config) throws Exception {
        String response =  client.callSoapForPrimitive(envelope, config);
        try {
            ArrayList<PersonName> list = new ArrayList<>();
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            NodeList nl = x.getElementsByTagName("MonthlySummaryService");
            Element e;
            int len = nl.getLength();
            if (len > 0)
                for (int i = 0; i < len; i++) {
                    e = (Element) nl.item(i);
                    PersonName name = new PersonName();
                    name.setFirstName(doc.getChildText(e, "Date"));
                    name.setMiddleName(doc.getChildText(e, "cuetext"));
                    name.setLastName(doc.getChildText(e, "Comments"));
                    name.setSuffix(doc.getChildText(e, "UserName"));
                    list.add(name);
                }
            return list;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(envelope, e));
        }
    }

    public String[] parsePulseMethods(String response) throws Exception {
        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            Element e;
            NodeList nl = x.getElementsByTagName("PMethod");
            int cnt = nl.getLength();
            // The array length equals the number of PMethod elements, so an empty response gives a
            // zero-length array, not null.
            String[] methods = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                e = (Element) nl.item(i);
                methods[i] = doc.getChildText(e, "PulseMethod");
            }
            return methods;
        } catch (Exception ex) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    /**
     * Same shape as parseSempMappings, but it uses callSoapForPrimitive without a user profile.
     * All four mapping IDs are required, and every row gets kind 0.
     */
    public Table parseSempMappingsLite(String envelope, LinkedHashMap<String, String> config) throws Exception {

        Table table = new Table();
        String response =  client.callSoapForPrimitive(envelope, config);
        try {
            XmlParser doc = new XmlParser();
            Document x = doc.parseDocument(response);
            Element e;
            NodeList nl;
            nl = x.getElementsByTagName("SempMappingList");
            if (nl != null && nl.getLength() > 0) {
                table.details = new ArrayList<>();
                int cnt = nl.getLength();
                for (int i = 0; i < cnt; i++) {
                    e = (Element) nl.item(i);
                    Counts item = new Counts();
                    item.total = Integer.parseInt(doc.getChildText(e, "MappingID"));
                    item.passed = Integer.parseInt(doc.getChildText(e, "SempActionLogID"));
                    // No empty checks here: a blank ClientID or ClientServiceGroupID fails the
                    // whole response.
                    item.failed = Integer.parseInt(doc.getChildText(e, "ClientID"));
                    item.skipped = Integer.parseInt(doc.getChildText(e, "ClientServiceGroupID"));
                    table.details.add(item);
                }
                // Service time rows
                nl = x.getElementsByTagName("SempServiceTime");
                if (nl != null && nl.getLength() > 0) {
                    table.rows = new ArrayList<>();
                    cnt = nl.getLength();
                    for (int i = 0; i < cnt; i++) {
                        e = (Element) nl.item(i);
                        SessionStartStop item = new SessionStartStop();
                        item.flag = isOtherStatus(doc.getChildText(e, "StartStopFlag"));
                        item.statusCode = toStatusCode(doc.getChildText(e, "StartStopFlag"));
                        item.sempActionLogId = Integer.parseInt(doc.getChildText(e, "SempActionLogID"));
                        item.clientId = Integer.parseInt(doc.getChildText(e, "ClientID"));
                        item.serviceClientLogId = Integer.parseInt(doc.getChildText(e, "ServiceClientLogID"));
                        item.startTime = doc.getChildText(e, "StartTime").replace("1/1/1900", "");
                        item.endTime = doc.getChildText(e, "EndTime").replace("1/1/1900", "");
                        item.clientServiceGroupId = Integer.parseInt(doc.getChildText(e, "ClientServiceGroupID"));
                        // Rows built here always have kind 0; parseSempMappings leaves kind at its
                        // default.
                        item.kind = 0;
                        item.duration = durationSeconds(item.startTime, item.endTime);
                        table.rows.add(item);
                    }
                }
            } else {
                // No mappings: read the status message instead.
                NodeList nl2 = x.getElementsByTagName("ReturnMessage");
                if (nl2.getLength() > 0) {
                    e = (Element) nl2.item(0);
                    table = new Table();
                    table.header = new Profile5();
                    table.header.name = doc.getChildText(e, "ReturnStatus");
                    table.header.category = doc.getChildText(e, "ErrorMsg");
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(envelope, e));
        }
        return table;
    }


}
