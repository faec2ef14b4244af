package app.net;

import android.content.Context;
import app.model.Agency;
import app.model.Category2;
import app.model.CareTask;
import app.model.DocumentBundle;
import app.model.Document2;
import app.model.Facility;
import app.model.Grid;
import app.model.IncidentData;
import app.model.InvolvedPerson;
import app.model.LineItem2;
import app.model.MedicalRegimen;
import app.model.ProgressNote;
import app.model.Profile5;
import app.model.Record;
import app.model.RecordDetail;
import app.model.Schedule3;
import app.model.ScheduleEntry2;
import app.model.Totals;
import app.model.Visit3;
import app.model.VisitInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each loader calls one service method, parses the XML reply into model objects and maps service
 * element names to model fields. Many of those fields have unrelated names, so the element name is
 * the authority for what a field holds. The client field must be set before any loader except
 * loadAgencyInfo is used.
 */
public class ResponseParser {

    //provides web service responses as string content
    private ApiClient client = null;

    public ArrayList<ScheduleEntry2> loadIncidents(String method, LinkedHashMap<String, String> parameters) throws Exception {
        // The service call sits outside the try, so network errors reach the caller unchanged
        // instead of being wrapped by buildErrorMessage.
        String xml = client.callService(method, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList nodeList = document.getElementsByTagName("Incident");
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
            // The list stays null when the response has no Incident elements, so callers get null
            // rather than an empty list for "no incidents". Any list that is returned holds at
            // least one entry.
            ArrayList<ScheduleEntry2> result = null;
            if (nodeList.getLength()>0)
            {
                result = new ArrayList<ScheduleEntry2>();
            }
            for (int i=0; i<nodeList.getLength(); i++)
            {
                Element childElement = (Element) nodeList.item(i);
                ScheduleEntry2 item = new ScheduleEntry2();
                // Integer.parseInt throws on empty or non-numeric text. In every loader a single
                // malformed numeric field fails the entire response, not just that row.
                item.sequence = Integer.parseInt(parser.getChildText(childElement, "IncidentID"));
                item.title = parser.getChildText(childElement, "IndividualName");
                item.note = parser.getChildText(childElement, "IncidentNo");
                item.place = parser.getChildText(childElement, "Date");
                item.category = parser.getChildText(childElement, "IncidentStatus");
                item.code = parser.getChildText(childElement, "SubStatusType");
                item.count = Integer.parseInt(parser.getChildText(childElement, "UserID"));
                // The date field is kept twice: the raw text in place and the parsed value in
                // startDate. The pattern must match the service text exactly, e.g. "03-14-2021
                // 09:05 PM". A text that does not match throws, and the whole call fails with no
                // partial list.
                item.startDate = df.parse( item.place );
                result.add(item);
            }
            return result;
        }
        catch(Exception ex)
        {
            // Every parse failure is rethrown as a plain Exception whose text comes from
            // buildErrorMessage for this method. The original exception type is not passed on to
            // callers.
            String errorMsg = buildErrorMessage(method, ex);
            throw new Exception(errorMsg);
        }
    }

    public Grid loadProgramAttendance(String method, LinkedHashMap<String, String> parameters) throws Exception
    {
        Grid result = new Grid();
        String xml = client.callService(method, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList nodeList = document.getElementsByTagName("ProgramAttendanceAll");
            Element childElement;
            if (nodeList.getLength() > 0)
            {
                childElement = (Element) nodeList.item(0);
                // The billing unit is taken only from the first ProgramAttendanceAll element. If
                // that element is absent, index keeps its default value.
                result.index = Integer.parseInt(parser.getChildText(childElement, "BillingUnit"));
            }
            nodeList = document.getElementsByTagName("ProgramAttendanceClient");

            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            List<Record> records = new ArrayList<Record>();

            int count = nodeList.getLength();
            Record record;
            // rows is always a non-null list, even when the ReturnMessage branch runs. Callers can
            // read it without a null check and should use header to tell an error reply from an
            // empty roster.
            result.rows = new ArrayList<Record>();
            if (count > 0 )
            {
                Date now = new Date();
                for (int i=0; i<count; i++)
                {
                    childElement = (Element) nodeList.item(i);
                    record = new Record();
                    record.type = Integer.parseInt(parser.getChildText(childElement, "ClientID"));
                    record.label = parser.getChildText(childElement, "ClientName");
                    record.minCount = Integer.parseInt(parser.getChildText(childElement, "ServiceFlag"));
                    record.maxCount = Integer.parseInt(parser.getChildText(childElement, "BCLTherapyID"));
                    record.step = Integer.parseInt(parser.getChildText(childElement, "BCLSiteID"));
                    record.total = Integer.parseInt(parser.getChildText(childElement, "ArriveBusID"));
                    record.start = Integer.parseInt(parser.getChildText(childElement, "TherapyDepartStatus"));
                    record.end = parser.getChildText(childElement, "ClientStatus");
                    record.limit = Integer.parseInt(parser.getChildText(childElement, "IsLunchSched"));
                    record.size = Integer.parseInt(parser.getChildText(childElement, "IsLunchOverRide"));
                    record.rank = Integer.parseInt(parser.getChildText(childElement, "LunchOverrideReasonID"));
                    record.note = parser.getChildText(childElement, "LunchOverrideComments");
                    record.first = Integer.parseInt(parser.getChildText(childElement, "BCLClientServiceGroupID"));
                    record.second = Integer.parseInt(parser.getChildText(childElement, "BCLServiceClientLogID"));
                    record.third = Integer.parseInt(parser.getChildText(childElement, "ClientServiceGroupID"));
                    record.fourth = Integer.parseInt(parser.getChildText(childElement, "ServiceClientLogID"));
                    record.fifth = Integer.parseInt(parser.getChildText(childElement, "DepartBusID"));
                    record.tag = parser.getChildText(childElement, "DepartBusName");
                    record.title = parser.getChildText(childElement, "DepartBusTime");
                    record.position = Integer.parseInt(parser.getChildText(childElement, "DepartScheduledBusID"));
                    record.kind = Integer.parseInt(parser.getChildText(childElement, "IsSessionStarted"));
                    record.description = parser.getChildText(childElement, "BCLTherapyName");
                    record.stamp = Long.parseLong(parser.getChildText(childElement, "TotalSecondUsed"));
                    record.ordinal = Integer.parseInt(parser.getChildText(childElement, "GroupFlag"));

                    // Wall-clock time minus the seconds already used, so the formatted token is
                    // the moment the session would have started if it ran without pause. Example:
                    // a stamp of 90 moves the time back 90,000 ms. The one Date object is reused
                    // for every client, so each row's token comes from the current clock at parse
                    // time and not from the response.
                    now.setTime(System.currentTimeMillis() - 1000L*record.stamp);
                    record.token = df.format(now);

                    NodeList childNodeList = childElement.getElementsByTagName("Status");
                    int childCount = childNodeList.getLength();
                    if (childCount > 0)
                    {
                        record.members = new ArrayList<Visit3>();
                        for (int j=0; j<childCount; j++)
                        {
                            Element grandElement = (Element) childNodeList.item(j);
                            Visit3 status = new Visit3();
                            status.durationMinutes = Integer.parseInt(parser.getChildText(grandElement, "ClientID"));
                            status.siteId = Integer.parseInt(parser.getChildText(grandElement, "BusClientLogID"));
                            status.type = parser.getChildText(grandElement, "TimeArrive");
                            status.group = parser.getChildText(grandElement, "TimeDepart");
                            record.members.add(status);
                        }
                        // Sorting relies on Visit3's own natural ordering. The members list exists
                        // only when at least one Status child is present; otherwise it stays at
                        // whatever Record sets by default.
                        Collections.sort(record.members);
                    }
                   records.add(record);
                }
                result.rows.addAll(records);
            }
            else
            {
                // The ReturnMessage status and error text are read only when there are no client
                // rows. A message that comes along with client data is ignored.
                nodeList = document.getElementsByTagName("ReturnMessage");
                if (nodeList.getLength() > 0)
                {
                    childElement = (Element) nodeList.item(0);
                    result.header = new Profile5();
                    result.header.name =  parser.getChildText(childElement, "ReturnStatus");
                    result.header.category =  parser.getChildText(childElement, "ErrorMsg");
                }
            }
        }
        catch(Exception ex)
        {
            String errorMsg = buildErrorMessage(method, ex);
            throw new Exception(errorMsg);
        }
        return result;
    }

    public ArrayList<Facility> loadTherapies(String method, LinkedHashMap<String, String> parameters) throws Exception
    {
        ArrayList<Facility> result = new ArrayList<Facility>();
        String xml = client.callService(method, parameters);
        try
        {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList nodeList = document.getElementsByTagName("Therapy");
            int count =  nodeList.getLength();
            Element childElement;
            Facility item;
            for (int i=0; i<count; i++)
            {
                childElement = (Element) nodeList.item(i);
                item = new Facility();
                item.code= Integer.parseInt(parser.getChildText(childElement, "TherapyID"));
                item.name= parser.getChildText(childElement, "TherapyType");
                item.address = parser.getChildText(childElement, "DATherapyMobile");
                item.city = parser.getChildText(childElement, "DATherapyName");
                item.zip = parser.getChildText(childElement, "EmployeeTypeGroupName");
                item.mask = Integer.parseInt(parser.getChildText(childElement, "IsCircleOfSupportRequired"));
                // Therapies whose EmployeeTypeGroupName is empty are dropped after being fully
                // parsed. Their numeric fields must still parse, so a bad number in a skipped row
                // still fails the whole call.
                if (!item.zip.equals("")) result.add(item);
            }
        }
        catch(Exception ex)
        {
            String errorMsg = buildErrorMessage(method, ex);
            throw new Exception(errorMsg);
        }
        return result;
    }

    public DocumentBundle loadMeetingResults(String method, LinkedHashMap<String, String> parameters) throws Exception
    {
        DocumentBundle bundle = new DocumentBundle();
        ArrayList<Totals> grids = new ArrayList<Totals>();
        List<LineItem2> lines = new ArrayList<LineItem2>();
        Totals item;
        String xml = client.callService(method, parameters);
        try
        {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList nodeList = document.getElementsByTagName("MeetingResult");
            int count =  nodeList.getLength();
            Element childElement;
            for (int i=0; i<count; i++)
            {
                item = new Totals();
                childElement = (Element)nodeList.item(i);
                item.total = Integer.parseInt(parser.getChildText(childElement, "MappingID"));
                item.paid = Integer.parseInt(parser.getChildText(childElement, "MeetingID"));
                item.balance = Integer.parseInt(parser.getChildText(childElement, "IspDocID"));
                grids.add(item);
            }
            nodeList = document.getElementsByTagName("ReturnMessage");
            if (nodeList.getLength() > 0)
            {
                Profile5 profile= new Profile5();
                childElement = (Element) nodeList.item(0);
                profile.name = parser.getChildText(childElement, "ReturnStatus");
                profile.category = parser.getChildText(childElement, "ErrorMsg");
                bundle.meta = profile;
            }

            nodeList = document.getElementsByTagName("ClientMeetingAttendees");
            count = nodeList.getLength();
            for (int i=0; i<count; i++)
            {
                LineItem2 line = new LineItem2();
                childElement = (Element) nodeList.item(i);
                // Any Attended text other than exactly "0" counts as visible, including an empty
                // string.
                line.setVisible(!parser.getChildText(childElement, "Attended").equals("0"));
                line.setLabel(parser.getChildText(childElement, "AttendeeName"));
                line.setPageNumber(Integer.parseInt(parser.getChildText(childElement, "ClientMeetingAttendeeID")));
                line.setTitle(parser.getChildText(childElement, "ClientMeetingID"));
                line.setUrl(parser.getChildText(childElement, "Title"));
                line.setOrder(Integer.parseInt(parser.getChildText(childElement, "TitleID")));
                line.setWidth(Integer.parseInt(parser.getChildText(childElement, "ClientMeetingAttendeeSigID")));
                lines.add(line);
            }

            nodeList = document.getElementsByTagName("ValuedOutcome");
            count = nodeList.getLength();
            for (int i=0; i<count; i++)
            {
                VisitInfo visit = new VisitInfo();
                childElement = (Element)nodeList.item(i);
                visit.setVisitId(Integer.parseInt(parser.getChildText(childElement, "ClientISPID")));
                visit.setRating(Integer.parseInt(parser.getChildText(childElement, "ClientMeetingID")));
                visit.setStartHour(Integer.parseInt(parser.getChildText(childElement, "ISPDocID")));
                visit.setEndHour(Integer.parseInt(parser.getChildText(childElement, "ISPDocValuedOutcomeID")));
                visit.setNote(parser.getChildText(childElement, "Description"));
                visit.setCity(parser.getChildText(childElement, "RequestedBy"));
                visit.setAddress(parser.getChildText(childElement, "Title"));
                visit.setClientId(Integer.parseInt(parser.getChildText(childElement, "ValuedOutcomeID")));
                bundle.notes.add(visit);
            }
        }
        catch(Exception ex)
        {
            String errorMsg = buildErrorMessage(method, ex);
            throw new Exception(errorMsg);
        }
        // The grids and lines are attached only after the try block completes. If parsing throws,
        // the exception leaves the method and the bundle is never returned half filled, while
        // notes are added to the bundle as they are parsed.
        bundle.sections = grids;
        bundle.lines = lines;
        return bundle;
    }

    public Agency loadAgencyInfo(String method, LinkedHashMap<String, String> query, Context context) throws Exception
    {
        // This lookup uses its own client built from the supplied context rather than the shared
        // client field. The callback argument is null, so the call returns its text directly.
        ApiClient noReportClient = new ApiClient(context, Boolean.TRUE);
        Agency result = null;
        String xml = noReportClient.callServiceWithCallback(method, query, null);
        // A null response and any parse failure both produce the same generic message. The
        // underlying cause is not kept, unlike the other loaders, which pass it through
        // buildErrorMessage.
        if (xml == null) throw new Exception("Unable to retrieve data. Please try again");
        try
        {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList nodeList = document.getElementsByTagName("AgencyInfo");
            Element childElement;
            // The result is null when there is no AgencyInfo element, and only the first such
            // element is read.
            if (nodeList.getLength()>0)
            {
                result = new Agency();
                childElement = (Element) nodeList.item(0);
                result.agencyCode = parser.getChildText(childElement, "AgencyCode");
                result.agencyName = parser.getChildText(childElement, "AgencyName");
                result.webServiceUrl = parser.getChildText(childElement, "WebServiceURL");
                result.domainName = parser.getChildText(childElement, "DomainName");
                result.username = parser.getChildText(childElement, "Username");
                result.password = parser.getChildText(childElement, "Password");
            }
        }
        catch(Exception ex)
        {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return result;
    }

    public Document2 loadIncidentData(String method, LinkedHashMap<String, String> parameters) throws Exception
    {
        String xml = client.callService(method, parameters);
        try
        {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList nodeList = document.getElementsByTagName("IncidentData");
            // The result is null only when there is no IncidentData element. Once IncidentData
            // exists, the people and consumer lists are always non-null, although header and
            // summary may still be null.
            Document2 result = null;
            if (nodeList.getLength()>0)
            {
                // These lookups search the whole document and not only inside IncidentData, so
                // matching elements anywhere in the response are included.
                NodeList incidentList = document.getElementsByTagName("IncidentDetails");
                NodeList involvedList = document.getElementsByTagName("InvolvedPersonDetail");
                NodeList consumerList = document.getElementsByTagName("IncidentConsumerDetail");
                NodeList factorList = document.getElementsByTagName("InitialFinding");

                result = new Document2();
                Element childElement;
                IncidentData incident = null;
                if (incidentList.getLength()>0)
                {
                    childElement = (Element) incidentList.item(0);
                    incident = new IncidentData();
                    incident.incidentNo = parser.getChildText(childElement, "DAIncidentNo");
                    incident.siteId = Integer.parseInt(parser.getChildText(childElement, "SiteID"));
                    incident.incidentId = Integer.parseInt(parser.getChildText(childElement, "IncidentID"));
                    incident.userId = Integer.parseInt(parser.getChildText(childElement, "UserID"));
                    incident.therapyId = Integer.parseInt(parser.getChildText(childElement, "TherapyID"));
                    incident.locationId = Integer.parseInt(parser.getChildText(childElement, "IncidentLocationID"));
                    incident.statusTypeId = Integer.parseInt(parser.getChildText(childElement, "Incident_StatusTypeID"));
                    incident.statusSubTypeId = Integer.parseInt(parser.getChildText(childElement, "Incident_StatusSubTypeID"));
                    incident.incidentDate = parser.getChildText(childElement, "IncidentDate");
                    incident.discoveredDate = parser.getChildText(childElement, "DiscoveredDate");
                    incident.reportedDate = parser.getChildText(childElement, "ReportedDate");
                    incident.incidentTime = parser.getChildText(childElement, "IncidentTime");
                    incident.discoveredTime = parser.getChildText(childElement, "DiscoveredTime");
                    incident.reportedTime = parser.getChildText(childElement, "ReportedTime");
                    incident.siteName = parser.getChildText(childElement, "SiteName");
                    incident.therapyType = parser.getChildText(childElement, "TherapyType");
                    incident.incidentLocation = parser.getChildText(childElement, "IncidentLocation");
                    incident.locationOther = parser.getChildText(childElement, "Location_other");
                    incident.description = parser.getChildText(childElement, "Incident_Description");
                    incident.submittedUser = parser.getChildText(childElement, "SubmittedUser");
                    incident.submittedDate = parser.getChildText(childElement, "SubmittedDate");
                    incident.irmaNo = parser.getChildText(childElement, "IRMANo");
                }

                InvolvedPerson person;
                ArrayList<InvolvedPerson> people = new ArrayList<InvolvedPerson>();
                if (involvedList.getLength()>0)
                {
                    for (int i=0; i<involvedList.getLength(); i++)
                    {
                        person = new InvolvedPerson();
                        childElement = (Element) involvedList.item(i);
                        person.involvementTypeId = Integer.parseInt(parser.getChildText(childElement, "Incident_InvolvementTypeID"));
                        person.personId = Integer.parseInt(parser.getChildText(childElement, "Incident_PersonID"));
                        person.incidentId = Integer.parseInt(parser.getChildText(childElement, "IncidentID"));
                        person.incidentNo = parser.getChildText(childElement, "DAIncidentNo");
                        person.name = parser.getChildText(childElement, "Name");
                        person.personType = parser.getChildText(childElement, "PersonType");
                        person.firstName = parser.getChildText(childElement, "FirstName");
                        person.lastName = parser.getChildText(childElement, "LastName");
                        person.involvementType = parser.getChildText(childElement, "InvolvementType");
                        person.personGroupType = parser.getChildText(childElement, "PersonGroupType");
                        person.employeeId = Integer.parseInt(parser.getChildText(childElement, "EmployeeID"));
                        person.clientId = Integer.parseInt(parser.getChildText(childElement, "ClientID"));
                        people.add(person);
                    }
                }

                ProgressNote consumer;
                ArrayList<ProgressNote> consumers = new ArrayList<ProgressNote>();
                if (consumerList.getLength()>0)
                {
                    int count = consumerList.getLength();
                    for (int i=0; i<count; i++)
                    {
                        consumer = new ProgressNote();
                        childElement = (Element) consumerList.item(i);
                        consumer.year = Integer.parseInt(parser.getChildText(childElement, "IncidentID"));
                        consumer.month = Integer.parseInt(parser.getChildText(childElement, "Incident_ConsumerID"));
                        consumer.title = parser.getChildText(childElement, "DAIncidentNo");
                        consumer.day = Integer.parseInt(parser.getChildText(childElement, "ClientID"));
                        consumer.startHour = Integer.parseInt(parser.getChildText(childElement, "Incident_CategoryID"));
                        consumer.startMinute = Integer.parseInt(parser.getChildText(childElement, "Incident_ClassID"));
                        consumer.endHour = Integer.parseInt(parser.getChildText(childElement, "Injury_OriginTypeID"));
                        consumer.location = parser.getChildText(childElement, "Injury_OriginOther");
                        consumer.visitCount = Integer.parseInt(parser.getChildText(childElement, "Medication_Received"));
                        consumer.duration = Integer.parseInt(parser.getChildText(childElement, "Crime_Committed"));
                        consumer.units = Integer.parseInt(parser.getChildText(childElement, "MedError_OriginTypeID"));
                        consumer.mileage = Integer.parseInt(parser.getChildText(childElement, "IsAdditionalStepsTaken"));
                        consumer.author = parser.getChildText(childElement, "ConsumerName");
                        consumer.reviewer = parser.getChildText(childElement, "FirstName");
                        consumer.status = parser.getChildText(childElement, "LastName");
                        // buildingName is assigned twice, and the EmpLastName value written on the
                        // next line is the one that remains.
                        consumer.buildingName = parser.getChildText(childElement, "EmployeeName");
                        consumer.buildingName = parser.getChildText(childElement, "EmpLastName");
                        consumer.contact = parser.getChildText(childElement, "EmpFirstName");
                        consumer.priority = Integer.parseInt(parser.getChildText(childElement, "EmployeeID"));
                        consumer.notes = parser.getChildText(childElement, "AdditionalStepsTaken");
                        consumer.summary = parser.getChildText(childElement, "Date_Provide_AddlSteps");
                        // getElementsByTagName searches all descendants and not just direct
                        // children. Nested elements with the same name would be gathered into this
                        // consumer's list as well.
                        NodeList childList = childElement.getElementsByTagName("InJuryDetail");
                        if (childList.getLength()>0)
                        {
                            consumer.goals = new ArrayList<RecordDetail>();
                            for (int j=0; j<childList.getLength(); j++)
                            {
                                Element grandChild = (Element) childList.item(j);
                                RecordDetail detail = new RecordDetail();
                                detail.code = Integer.parseInt(parser.getChildText(grandChild, "InjuryTypeID"));
                                detail.priority = Integer.parseInt(parser.getChildText(grandChild, "IncidentID"));
                                detail.endMinute = Integer.parseInt(parser.getChildText(grandChild, "Incident_ConsumerID"));
                                detail.flags = Integer.parseInt(parser.getChildText(grandChild, "Incident_InjuryID"));
                                detail.title = parser.getChildText(grandChild, "InjuryType");
                                detail.note = parser.getChildText(grandChild, "BodyPart_Name");
                                detail.startMinute = Integer.parseInt(parser.getChildText(grandChild, "BodyPartID"));
                                detail.owner = parser.getChildText(grandChild, "Comments");
                                detail.status = parser.getChildText(grandChild, "BodyPosition");
                                consumer.goals.add(detail);
                            }
                        }

                        childList = childElement.getElementsByTagName("IndividualProtection");
                        if (childList.getLength()>0)
                        {
                            consumer.interventions = new ArrayList<Schedule3>();
                            for (int j=0; j<childList.getLength(); j++)
                            {
                                Element grandChild = (Element) childList.item(j);
                                Schedule3 schedule = new Schedule3();
                                schedule.slot = Integer.parseInt(parser.getChildText(grandChild, "IncidentID"));
                                schedule.startHour = Integer.parseInt(parser.getChildText(grandChild, "Incident_ConsumerID"));
                                schedule.startMinute = Integer.parseInt(parser.getChildText(grandChild, "ProtectionTypeID"));
                                schedule.endHour = Integer.parseInt(parser.getChildText(grandChild, "Incident_ConsumerProtectionID"));
                                schedule.room = parser.getChildText(grandChild, "ProtectionTypeName");
                                consumer.interventions.add(schedule);
                            }
                        }

                        childList = childElement.getElementsByTagName("IncidentMedicalRegimen");
                        if (childList.getLength()>0)
                        {
                            consumer.responses = new ArrayList<MedicalRegimen>();
                            for (int j=0; j<childList.getLength(); j++)
                            {
                                Element grandChild = (Element) childList.item(j);
                                MedicalRegimen regimen = new MedicalRegimen();
                                regimen.consumerId = Integer.parseInt(parser.getChildText(grandChild, "Incident_ConsumerID"));
                                regimen.incidentId = Integer.parseInt(parser.getChildText(grandChild, "IncidentID"));
                                regimen.incidentRegimenId = Integer.parseInt(parser.getChildText(grandChild, "IncidentMedicationRegimenID"));
                                regimen.medicationRegimenId= Integer.parseInt(parser.getChildText(grandChild, "MedicationRegimenID"));
                                regimen.medicationRegimen = parser.getChildText(grandChild, "MedicationRegimen");
                                regimen.comments = parser.getChildText(grandChild, "Comments");
                                consumer.responses.add( regimen );
                            }
                        }

                        consumers.add(consumer);
                    }
                }

                // only the last initial finding is kept
                Category2 factor = null;
                if (factorList.getLength()>0)
                {
                    int count = factorList.getLength();
                    for (int i=0; i<count; i++)
                    {
                        // A new Category2 replaces the previous one on each pass, so only the last
                        // InitialFinding reaches result.summary. Earlier findings are parsed and
                        // then discarded.
                        factor = new Category2();
                        childElement = (Element) factorList.item(i);
                        factor.name = parser.getChildText(childElement, "IncidentID");

                        NodeList childList = childElement.getElementsByTagName("ContributingFactorDetail");
                        if (childList.getLength()>0)
                        {
                            factor.items = new ArrayList<CareTask>();
                            for (int j=0; j<childList.getLength(); j++)
                            {
                                Element grandChild = (Element) childList.item(j);
                                CareTask item = new CareTask();
                                item.code = Integer.parseInt(parser.getChildText(grandChild, "Incident_FactorTypeID"));
                                item.duration = Integer.parseInt(parser.getChildText(grandChild, "Incident_CtrbFactorID"));
                                factor.items.add(item);
                            }
                        }

                        // The tag name is matched exactly as written here, so the service must
                        // emit this same spelling for archivedItems to be filled.
                        childList = childElement.getElementsByTagName("OtherFactorDetailDetail");
                        if (childList.getLength()>0)
                        {
                            factor.archivedItems = new ArrayList<CareTask>();
                            for (int j=0; j<childList.getLength(); j++)
                            {
                                Element grandChild = (Element) childList.item(j);
                                CareTask item = new CareTask();
                                item.code = Integer.parseInt(parser.getChildText(grandChild, "Incident_FactorTypeID"));
                                item.duration = Integer.parseInt(parser.getChildText(grandChild, "Incident_CtrbFactorID"));
                                factor.archivedItems.add(item);
                            }
                        }

                    }
                }

                result.header = incident;
                result.entries = consumers;
                result.items = people;
                result.summary = factor;
            }
            return result;
        }
        catch(Exception e)
        {
            String errorMsg = buildErrorMessage(method, e);
            throw new Exception(errorMsg);
        }
    }
}
