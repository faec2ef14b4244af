package app.net;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualResponse;
import app.model.IdName;
import app.model.Container;
import app.model.ServiceEntry;
import app.model.ExtendedSchedule;
import app.model.ServerDataCache;
import app.model.Option2;
import app.model.SupplyItem;
import app.model.Record;
import app.model.Facility;
import app.model.CaseloadDetail;
import app.model.ServiceResult;
import app.model.UserSession;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parser for service response data.
 */
public class ResponseParser {

    /**
     * Requests go through this client; it is null unless assigned elsewhere, so every request
     * method below relies on it being set first.
     */
    private ApiClient client = null;

    // ---------------- Attendance ----------------

    public Container getProgramAttendance(String method, LinkedHashMap<String, String> data) throws Exception {
        // Both lists are created up front so callers get empty lists, not null, when the response
        // has no matching elements.
        Container container = new Container();
        container.notes = new ArrayList();
        container.attachments = new ArrayList();

        // request + parse
        String body = client.request(method, data);
        Document doc = null;

        try {
            XmlParser jsonParser = new XmlParser();
            doc = jsonParser.parseDocument(body);

            // records
            List<Record> attendanceRecords = new ArrayList();
            // Matching is by tag name across the whole document, so these elements are found
            // wherever they sit in the response tree.
            NodeList ndList = doc.getElementsByTagName("ProgramAttendanceClient");
            int length = ndList.getLength();
            for (int idx = 0; idx < length; idx += 1) {
                Element ndEl = (Element) ndList.item(idx);

                Record record = new Record();
                // Every numeric child is required: an empty or non-numeric value makes parseInt
                // throw, and the catch below turns that into a failure of the whole call,
                // discarding records already parsed.
                record.type = Integer.parseInt(jsonParser.getChildText(ndEl, "ClientID"));
                record.label = jsonParser.getChildText(ndEl, "ClientName");
                record.minCount = Integer.parseInt(jsonParser.getChildText(ndEl, "ServiceFlag"));
                record.maxCount = Integer.parseInt(jsonParser.getChildText(ndEl, "BCLTherapyID"));
                record.step = Integer.parseInt(jsonParser.getChildText(ndEl, "BCLSiteID"));
                record.total = Integer.parseInt(jsonParser.getChildText(ndEl, "ArriveBusID"));
                record.start = Integer.parseInt(jsonParser.getChildText(ndEl, "TherapyDepartStatus"));
                record.end = jsonParser.getChildText(ndEl, "ClientStatus");
                record.limit = Integer.parseInt(jsonParser.getChildText(ndEl, "IsLunchSched"));
                record.size = Integer.parseInt(jsonParser.getChildText(ndEl, "IsLunchOverRide"));
                record.rank = Integer.parseInt(jsonParser.getChildText(ndEl, "LunchOverrideReasonID"));
                record.note = jsonParser.getChildText(ndEl, "LunchOverrideComments");
                record.first = Integer.parseInt(jsonParser.getChildText(ndEl, "BCLClientServiceGroupID"));
                record.second = Integer.parseInt(jsonParser.getChildText(ndEl, "BCLServiceClientLogID"));
                record.third = Integer.parseInt(jsonParser.getChildText(ndEl, "ClientServiceGroupID"));
                record.fourth = Integer.parseInt(jsonParser.getChildText(ndEl, "ServiceClientLogID"));
                record.fifth = Integer.parseInt(jsonParser.getChildText(ndEl, "DepartBusID"));
                record.tag = jsonParser.getChildText(ndEl, "DepartBusName");
                record.title = jsonParser.getChildText(ndEl, "DepartBusTime");
                record.position = Integer.parseInt(jsonParser.getChildText(ndEl, "DepartScheduledBusID"));
                record.kind = Integer.parseInt(jsonParser.getChildText(ndEl, "IsSessionStarted"));
                record.description = jsonParser.getChildText(ndEl, "BCLTherapyName");

                // getElementsByTagName searches all descendants, so Status elements nested at any
                // depth under this client are collected.
                NodeList ndList2 = ndEl.getElementsByTagName("Status");
                int len = ndList2.getLength();
                if (len > 0) {
                    record.members = new ArrayList();
                    for (int idx2 = 0; idx2 < len; idx2 += 1) {

                        CaseloadDetail statusItem = new CaseloadDetail();
                        Element ndEl2 = (Element) ndList2.item(idx2);

                        CaseloadDetail item = statusItem;
                        item.durationMinutes = Integer.parseInt(jsonParser.getChildText(ndEl2, "ClientID"));
                        item.siteId = Integer.parseInt(jsonParser.getChildText(ndEl2, "BusClientLogID"));
                        item.type = jsonParser.getChildText(ndEl2, "TimeArrive");
                        item.group = jsonParser.getChildText(ndEl2, "TimeDepart");
                        record.members.add(statusItem);
                    }
                    // Status entries are sorted by their natural ordering, so the order the server
                    // sent them in is not kept; an element with no Status children leaves members
                    // unset rather than empty.
                    Collections.sort(record.members);
                }
                attendanceRecords.add(record);
            }

            // Records are added only after every client parsed, so a failure leaves the container
            // without partial attendance data.
            container.notes.addAll(attendanceRecords);

            // saved clients
            ndList = doc.getElementsByTagName("SavedClient");
            length = ndList.getLength();
            for (int idx = 0; idx < length; idx += 1) {
                Element ndEl = (Element) ndList.item(idx);
                IdName lstItem = new IdName();
                lstItem.number = Integer.parseInt(jsonParser.getChildText(ndEl, "ClientID"));
                lstItem.name = jsonParser.getChildText(ndEl, "ClientName");
                container.attachments.add(lstItem);
            }

            // Only the first ReturnMessage is read; when none is present the summary stays unset,
            // so callers must allow for a missing result.
            NodeList ndList2 = doc.getElementsByTagName("ReturnMessage");
            if (ndList2.getLength() > 0) {
                Element ndEl = (Element) ndList2.item(0);
                ServiceResult serviceResult = new ServiceResult();
                container.summary = serviceResult;

                serviceResult.status = jsonParser.getChildText(ndEl, "ReturnStatus");
                serviceResult.errorMessage = jsonParser.getChildText(ndEl, "ErrorMsg");

            }
        } catch (Exception ex) {
            // Any parse or conversion error is rethrown as a plain Exception carrying only a built
            // message, so the original exception type is not passed to callers.
            throw new Exception(buildErrorMessage(method, ex));
        }
        return container;
    }

    public ArrayList<Facility> getTherapies2(String method, LinkedHashMap<String, String> data) throws Exception {

        ArrayList<Facility> ret = new ArrayList<>();

        String body = client.request(method, data);

        Document doc = null;
        try {
            XmlParser jsonParser = new XmlParser();
            doc = jsonParser.parseDocument(body);

            NodeList ndList = doc.getElementsByTagName("Therapy");

            // A response with no Therapy elements returns an empty list.
            int len = ndList.getLength();
            for (int idx = 0; idx < len; idx += 1) {
                Facility therapy = new Facility();
                Element ndEl = (Element) ndList.item(idx);
                therapy.code = Integer.parseInt(jsonParser.getChildText(ndEl, "TherapyID"));
                therapy.name = jsonParser.getChildText(ndEl, "TherapyType");
                therapy.city = jsonParser.getChildText(ndEl, "DATherapyName");
                therapy.address = jsonParser.getChildText(ndEl, "DATherapyMobile");
                ret.add(therapy);
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(method, ex));
        }
        return ret;
    }

    public Boolean hasMeetingResult(String method, LinkedHashMap<String, String> data, UserSession u) throws Exception {
        // request + parse
        String body = client.requestWithSession(method, data, u);
        Document doc = null;

        try {
            XmlParser jsonParser = new XmlParser();
            doc = jsonParser.parseDocument(body);

            NodeList ndList = doc.getElementsByTagName("MeetingResult");
            if (ndList.getLength() > 0) {
                // Only the presence of a MeetingResult element counts; its content is never read,
                // and an empty response yields false.
                return true;
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(method, ex));
        }
        return false;
    }

    public ServerDataCache getServices(String method, LinkedHashMap<String, String> data) throws Exception {

        ArrayList<ExtendedSchedule> servicePlans = new ArrayList<>();
        ArrayList<DynamicServiceLabel> dynamicLabels = new ArrayList<>();
        ArrayList<Option2> serviceLocations = new ArrayList<>();
        ArrayList<IndividualResponse> individualResponses = new ArrayList<>();
        ServerDataCache serverDataCache = new ServerDataCache();
        // The pattern is 12-hour "hh"-style text parsed with "HH" plus an "a" marker, so a value
        // such as "03/14/2020 02:30:00 PM" is read with hour 2 and the AM/PM marker applied; the
        // format is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);

        // request + parse
        String body = client.request(method, data);

        try {
            XmlParser jsonParser = new XmlParser();
            Document doc = jsonParser.parseDocument(body);

            // services
            NodeList ndList = doc.getElementsByTagName("Services");
            int len = ndList.getLength();
            for (int idx = 0; idx < len; idx += 1) {

                Element ndEl = (Element) ndList.item(idx);

                ExtendedSchedule servicePlan = new ExtendedSchedule();
                servicePlan.entries = new ArrayList<ServiceEntry>();

                servicePlan.clientId = Integer.parseInt(jsonParser.getChildText(ndEl, "ClientID"));
                servicePlan.siteId = Integer.parseInt(jsonParser.getChildText(ndEl, "SiteID"));
                servicePlan.therapyId = Integer.parseInt(jsonParser.getChildText(ndEl, "TherapyID"));
                servicePlan.docType = Integer.parseInt(jsonParser.getChildText(ndEl, "MSC_HPDocType"));
                servicePlan.serviceName = jsonParser.getChildText(ndEl, "Service");
                servicePlan.serviceId = Integer.parseInt(jsonParser.getChildText(ndEl, "HPServicesID"));
                servicePlan.newServiceId = Integer.parseInt(jsonParser.getChildText(ndEl, "NewServiceID"));
                // An empty StartDate leaves the plan with a null start date instead of throwing;
                // any other text that does not match the pattern throws ParseException and fails
                // the whole call through the outer catch.
                servicePlan.setStartDate((!jsonParser.getChildText(ndEl, "StartDate").equals(""))
                        ? formatter.parse(jsonParser.getChildText(ndEl, "StartDate")) : null);
                servicePlan.serviceTypeId = Integer.parseInt(jsonParser.getChildText(ndEl, "MSC_HPServiceTypeID"));
                servicePlan.frequencyId = Integer.parseInt(jsonParser.getChildText(ndEl, "MSC_HPServicesFrequencyID"));
                servicePlan.setEndDate((!jsonParser.getChildText(ndEl, "EndDate").equals(""))
                        ? formatter.parse(jsonParser.getChildText(ndEl, "EndDate")) : null);
                servicePlan.subProgram = jsonParser.getChildText(ndEl, "SubProgram");
                servicePlan.frequencyText = jsonParser.getChildText(ndEl, "FrequencyTxt");
                servicePlan.serviceTypeCode = jsonParser.getChildText(ndEl, "ServiceTypeCode");
                servicePlan.valuedOutcomesTitle = jsonParser.getChildText(ndEl, "ValuedOutcomesTitle");

                // Searched under this Services element only, so each plan gets just its own
                // ServiceCount entries.
                NodeList ndList2 = ndEl.getElementsByTagName("ServiceCount");
                int len2 = ndList2.getLength();
                for (int idx2 = 0; idx2 < len2; idx2 += 1) {

                    ServiceEntry question = new ServiceEntry();
                    Element ndEl2 = (Element) ndList2.item(idx2);

                    ServiceEntry item = question;
                    // Each date field follows the same rule: empty text maps to null, anything
                    // else must match the shared pattern or the whole response is rejected.
                    item.setDeadline((!jsonParser.getChildText(ndEl2, "StartDate1").equals(""))
                            ? formatter.parse(jsonParser.getChildText(ndEl2, "StartDate1")) : null);
                    item.location = jsonParser.getChildText(ndEl2, "MSC_ChecklistCueID");
                    item.priority = Integer.parseInt(jsonParser.getChildText(ndEl2, "MSC_HPInstanceID"));
                    item.weight = Integer.parseInt(jsonParser.getChildText(ndEl2, "ChecklistEntryID"));
                    item.setStartTime((!jsonParser.getChildText(ndEl2, "ChecklistDate").equals(""))
                            ? formatter.parse(jsonParser.getChildText(ndEl2, "ChecklistDate")) : null);
                    item.owner = jsonParser.getChildText(ndEl2, "UserID");
                    item.team = jsonParser.getChildText(ndEl2, "LastUpdateUserID");
                    item.tag = jsonParser.getChildText(ndEl2, "ChangeReasonID");
                    item.setEndTime((!jsonParser.getChildText(ndEl2, "LastUpdateDateTime").equals(""))
                            ? formatter.parse(jsonParser.getChildText(ndEl2, "LastUpdateDateTime")) : null);
                    item.setReminder((!jsonParser.getChildText(ndEl2, "DateAdded").equals(""))
                            ? formatter.parse(jsonParser.getChildText(ndEl2, "DateAdded")) : null);
                    item.title = jsonParser.getChildText(ndEl2, "UserInitial");
                    item.summary = jsonParser.getChildText(ndEl2, "StaffSupportType");
                    item.version = Integer.parseInt(jsonParser.getChildText(ndEl2, "ClientServiceGroupID"));

                    servicePlan.entries.add(question);

                }
                servicePlans.add(servicePlan);
            }
            // The plans are stored before the optional sections are parsed; those sections catch
            // their own errors, so a malformed optional entry never discards the plans.
            serverDataCache.setQuestions(servicePlans);

            NodeList ndList3 = doc.getElementsByTagName("PeriodicSupport");
            ArrayList<SupplyItem> supplyItemArrayList = new ArrayList<>();
            int ndList3Len = ndList3.getLength();
            if (ndList3Len > 0) {
                // This inner catch keeps a malformed PeriodicSupport entry from failing the whole
                // services response; entries after the first bad one are skipped, and the partial
                // list is still stored below.
                try {
                    for (int i = 0; i < ndList3Len; i++) {
                        SupplyItem supplyItem = new SupplyItem();
                        Element ndEl2 = (Element) ndList3.item(i);
                        // ClientID is optional here: a null or empty value leaves the code unset
                        // instead of throwing, unlike the Services block where every numeric field
                        // is required.
                        if (jsonParser.getChildText(ndEl2, "ClientID") != null
                                && !(jsonParser.getChildText(ndEl2, "ClientID").equalsIgnoreCase("")))
                            supplyItem.setCode(Integer.parseInt(jsonParser.getChildText(ndEl2, "ClientID")));
                        supplyItem.setTitle(jsonParser.getChildText(ndEl2, "PeriodicValue"));
                        if (jsonParser.getChildText(ndEl2, "PlanAdditionalInfoID") != null
                                && !(jsonParser.getChildText(ndEl2, "PlanAdditionalInfoID").equalsIgnoreCase("")))
                            supplyItem.setQuantity(Integer.parseInt(jsonParser.getChildText(ndEl2, "PlanAdditionalInfoID")));
                        supplyItem.setRemark(jsonParser.getChildText(ndEl2, "AdditionalInfo"));
                        supplyItemArrayList.add(supplyItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            serverDataCache.setForms(supplyItemArrayList);

            NodeList ndList4 = doc.getElementsByTagName("DynamicLabels");
            int ndList4Len = ndList4.getLength();
            if (ndList4Len > 0) {
                try {
                    for (int i = 0; i < ndList4Len; i++) {
                        Element ndEl = (Element) ndList4.item(i);
                        DynamicServiceLabel dynamicServiceLabel = new DynamicServiceLabel();
                        dynamicServiceLabel.setInternalName(jsonParser.getChildText(ndEl, "InternalName"));
                        dynamicServiceLabel.setLabelName(jsonParser.getChildText(ndEl, "Label"));
                        // A missing or empty ClientID leaves the label's client id unset instead
                        // of aborting the loop.
                        if (jsonParser.getChildText(ndEl, "ClientID") != null && !jsonParser.getChildText(ndEl, "ClientID").isEmpty())
                            dynamicServiceLabel.setClientId(Integer.parseInt(jsonParser.getChildText(ndEl, "ClientID")));
                        dynamicLabels.add(dynamicServiceLabel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            serverDataCache.setServiceLabels(dynamicLabels);

            NodeList ndList5 = doc.getElementsByTagName("ServiceLocations");
            int ndList5Len = ndList5.getLength();
            if (ndList5Len > 0) {
                try {
                    for (int i = 0; i < ndList5Len; i++) {
                        Element ndEl = (Element) ndList5.item(i);
                        Option2 option = new Option2();
                        if (jsonParser.getChildText(ndEl, "ServiceLocationID") != null
                                && !jsonParser.getChildText(ndEl, "ServiceLocationID").isEmpty())
                            option.setOrder(Integer.parseInt(jsonParser.getChildText(ndEl, "ServiceLocationID")));
                        option.setDescription(jsonParser.getChildText(ndEl, "ServiceLocation"));
                        serviceLocations.add(option);
                    }
                } catch (Exception e) {
                    // keep the locations parsed before the first malformed entry
                }
            }
            serverDataCache.setTasks(serviceLocations);

            NodeList ndList6 = doc.getElementsByTagName("Individualresponse");
            int ndList6Len = ndList6.getLength();
            if (ndList6Len > 0) {
                try {
                    for (int i = 0; i < ndList6Len; i++) {
                        Element ndEl = (Element) ndList6.item(i);
                        IndividualResponse individualResponse = new IndividualResponse();

                        if (jsonParser.getChildText(ndEl, "MSC_HPServiceTypeID") != null
                                && !jsonParser.getChildText(ndEl, "MSC_HPServiceTypeID").isEmpty())
                            individualResponse.setMscHpServiceTypeId(Integer.parseInt(jsonParser.getChildText(ndEl,
                                    "MSC_HPServiceTypeID")));
                        individualResponse.setMscCheckListCueId(jsonParser.getChildText(ndEl, "MSC_ChecklistCueID"));
                        individualResponse.setCueText(jsonParser.getChildText(ndEl, "CueText"));
                        if (jsonParser.getChildText(ndEl, "IndirectResponse") != null
                                && !jsonParser.getChildText(ndEl, "IndirectResponse").isEmpty())
                            individualResponse.setIndirectResponse(Integer.parseInt(jsonParser.getChildText(ndEl,
                                    "IndirectResponse")));
                        individualResponses.add(individualResponse);
                    }
                } catch (Exception e) {
                    // keep the responses parsed before the first malformed entry
                }
            }
            serverDataCache.setResponses(individualResponses);

        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(method, ex));
        }
        return serverDataCache;
    }

}
