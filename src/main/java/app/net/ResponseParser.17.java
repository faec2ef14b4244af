package app.net;

import app.model.Counter;
import app.model.ScoredItem;
import app.model.SummaryRecord;
import app.model.EmployerLocation;
import app.model.Sticker;
import app.model.PatientChart;
import model.ServiceResult;
import app.model.Assessment;
import app.model.SessionStartStop;
import app.model.Frame;
import app.model.CallSession;
import app.model.PageCursor;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses raw XML responses into app models. The raw response string is
 * obtained from ApiClient.callSoapForPrimitive(...) and then parsed
 * here with XmlParser.
 */
public class ResponseParser {

    private ApiClient client = null;

    /**
     * Parses one response into a PatientChart with twelve lists, one per element kind. Once past
     * the ReturnMessage check, every list is created even when its element is absent, so an empty
     * section gives an empty list, not null. Any parse failure is rethrown as a plain Exception
     * carrying buildErrorMessage's text.
     */
    public PatientChart parseClientDetails(String soapMethod, LinkedHashMap<String, String> params) throws Exception {
        String raw = client.callSoapForPrimitive(soapMethod, params);
        try {
            PatientChart chart = new PatientChart();
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(raw);
            NodeList returnMessageError = doc.getElementsByTagName("ReturnMessage");
            // Any ReturnMessage element anywhere in the document short-circuits parsing: the chart
            // comes back with only provider set and every list left null, so callers must check
            // provider before reading the lists.
            if (returnMessageError != null && returnMessageError.getLength() > 0) {
                chart.provider = new ServiceResult();
                // The lookup passes null instead of an element, so these texts come from whatever
                // getChildText does with a null parent, not from inside the ReturnMessage node
                // found above.
                chart.provider.name = parser.getChildText(null, "ReturnStatus");
                chart.provider.category = parser.getChildText(null, "ErrorMsg");
                return chart;
            }

            // 1. Parse <SessionClient> -> diagnoses
            NodeList sessionClientNodes = doc.getElementsByTagName("SessionClient");
            int sessionClientCount = sessionClientNodes.getLength();
            chart.diagnoses = new ArrayList<>();
            for (int i = 0; i < sessionClientCount; i++) {
                Element e = (Element) sessionClientNodes.item(i);
                Assessment d = new Assessment();
                d.id = Integer.parseInt(parser.getChildText(e, "ClientID"));
                d.label = parser.getChildText(e, "ServiceCompletedCount");

                d.code = parser.getChildText(e, "ClientName");
                // The same ClientStatus text feeds both the boolean flag and the status title, so
                // the two always come from one value.
                d.passes = isOtherStatus(parser.getChildText(e, "ClientStatus"));
                d.setTitle(toStatusCode(parser.getChildText(e, "ClientStatus")));

                d.maxScore = Integer.parseInt(parser.getChildText(e, "BusClientLogID"));
                d.sequence = Integer.parseInt(parser.getChildText(e, "MSC_HPInstanceID"));
                d.minScore = Integer.parseInt(parser.getChildText(e, "SiteID"));
                // Optional integer fields are parsed only when the element text is non-null and
                // non-empty; otherwise the field keeps its default. Required fields like ClientID
                // above go straight to Integer.parseInt, so a missing or empty value throws and
                // the whole chart fails.
                if ((parser.getChildText(e, "FacetoFaceEligible")!=null)&&(!parser.getChildText(e, "FacetoFaceEligible").equalsIgnoreCase("")))
                d.weight = Integer.parseInt(parser.getChildText(e, "FacetoFaceEligible"));
                if ((parser.getChildText(e, "TelehealthEligible")!=null)&&(!parser.getChildText(e, "TelehealthEligible").equalsIgnoreCase("")))
                d.version = Integer.parseInt(parser.getChildText(e, "TelehealthEligible"));
                if ((parser.getChildText(e, "IsCovidVaccinated")!=null)&&(!parser.getChildText(e, "IsCovidVaccinated").equalsIgnoreCase("")))
                d.durationMinutes = Integer.parseInt(parser.getChildText(e, "IsCovidVaccinated"));
                if ((parser.getChildText(e, "showTherapyBaseQuestion")!=null)&&(!parser.getChildText(e, "showTherapyBaseQuestion").equalsIgnoreCase("")))
                d.attempts = Integer.parseInt(parser.getChildText(e, "showTherapyBaseQuestion"));

                chart.diagnoses.add(d);
            }

            // 2. Parse <Client> -> medications
            NodeList clientNodes = doc.getElementsByTagName("Client");
            chart.medications = new ArrayList<>();
            int clientCount = clientNodes.getLength();
            for (int i = 0; i < clientCount; i++) {
                Element e = (Element) clientNodes.item(i);
                SessionStartStop m = new SessionStartStop();
                m.startStopFlag = isOtherStatus(parser.getChildText(e, "StartStopFlag"));
                m.status = toStatusCode(parser.getChildText(e, "StartStopFlag"));
                m.actionLogId = Integer.parseInt(parser.getChildText(e, "SempActionLogID"));
                m.clientId = Integer.parseInt(parser.getChildText(e, "ClientID"));
                m.serviceClientLogId = Integer.parseInt(parser.getChildText(e, "ServiceClientLogID"));
                // The 1/1/1900 date is removed by plain substring replace, so a time such as
                // "1/1/1900 10:30" keeps its time part; the result goes to durationSeconds.
                m.startTime = parser.getChildText(e, "StartTime").replace("1/1/1900", "");
                m.endTime = parser.getChildText(e, "EndTime").replace("1/1/1900", "");
                m.duration = durationSeconds(m.startTime, m.endTime);
                chart.medications.add(m);
            }

            // 3. Parse <SempActionNewLog> -> allergies
            NodeList actionLogNodes = doc.getElementsByTagName("SempActionNewLog");
            chart.allergies = new ArrayList<>();
            int actionLogCount = actionLogNodes.getLength();
            for (int i = 0; i < actionLogCount; i++) {
                Element e = (Element) actionLogNodes.item(i);
                SummaryRecord a = new SummaryRecord();
                a.key = Integer.parseInt(parser.getChildText(e, "SempActionLogID"));
                a.limit = Integer.parseInt(parser.getChildText(e, "ClientID"));
                a.title = parser.getChildText(e, "SempActionLogDate");
                a.summary = parser.getChildText(e, "OtherLocations");
                a.source = parser.getChildText(e, "ServicePerformed");
                a.startIndex = Integer.parseInt(parser.getChildText(e, "FaceToFaceID"));
                a.endIndex = Integer.parseInt(parser.getChildText(e, "SempCategoryServiceID"));
                a.flags = Integer.parseInt(parser.getChildText(e, "ClientServiceGroupReasonTypeID"));
                chart.allergies.add(a);
            }

            // 4. Parse <SessionTypes> -> visits
            NodeList sessionTypeNodes = doc.getElementsByTagName("SessionTypes");
            chart.visits = new ArrayList<>();
            // This length check is redundant with the loop bound; an empty node list simply adds
            // nothing.
            if (sessionTypeNodes.getLength() > 0) {
                int sessionTypeCount = sessionTypeNodes.getLength();
                for (int i = 0; i < sessionTypeCount; i++) {
                    Element e = (Element) sessionTypeNodes.item(i);
                    PageCursor c = new PageCursor();
                    c.setIndex(Integer.parseInt(parser.getChildText(e, "SessionTypeID")));
                    c.setName(parser.getChildText(e, "SessionType"));
                    c.setOffset(Integer.parseInt(parser.getChildText(e, "SempCategoryOfServiceID")));
                    chart.visits.add(c);
                }
            }

            // 5. Parse <ModeofSupportType> -> upcomingVisits
            NodeList modeOfSupportNodes = doc.getElementsByTagName("ModeofSupportType");
            chart.upcomingVisits = new ArrayList<>();
            if (modeOfSupportNodes.getLength() > 0) {
                int modeCount = modeOfSupportNodes.getLength();
                for (int i = 0; i < modeCount; i++) {
                    Element e = (Element) modeOfSupportNodes.item(i);
                    PageCursor u = new PageCursor();
                    u.setIndex(Integer.parseInt(parser.getChildText(e, "TypeID")));
                    u.setName(parser.getChildText(e, "ModeofType"));
                    chart.upcomingVisits.add(u);
                }
            }

            // 6. Parse <IndirectReason> -> pastVisits
            NodeList indirectReasonNodes = doc.getElementsByTagName("IndirectReason");
            chart.pastVisits = new ArrayList<>();
            if (indirectReasonNodes.getLength() > 0) {
                int reasonCount = indirectReasonNodes.getLength();
                for (int i = 0; i < reasonCount; i++) {
                    Element e = (Element) indirectReasonNodes.item(i);
                    PageCursor p = new PageCursor();
                    p.setIndex(Integer.parseInt(parser.getChildText(e, "ClientServiceGroupReasonTypeID")));
                    p.setName(parser.getChildText(e, "ClientServiceGroupReasonType"));
                    chart.pastVisits.add(p);
                }
            }

            // 7. Parse <ClientEmployer> -> procedures
            NodeList clientEmployerNodes = doc.getElementsByTagName("ClientEmployer");
            chart.procedures = new ArrayList<>();
            int employerCount = clientEmployerNodes.getLength();
            for (int i = 0; i < employerCount; i++) {
                Element e = (Element) clientEmployerNodes.item(i);
                EmployerLocation r = new EmployerLocation();
                r.clientId = Integer.parseInt(parser.getChildText(e, "ClientID"));
                r.employerName = parser.getChildText(e, "EmployerName");
                r.employmentId = Integer.parseInt(parser.getChildText(e, "EmploymentID"));
                r.city = parser.getChildText(e, "City");
                r.state = parser.getChildText(e, "State");
                r.street = parser.getChildText(e, "Street");
                r.zip = parser.getChildText(e, "Zip");
                chart.procedures.add(r);
            }

            // 8. Parse <EmployerLocation> -> referrals
            NodeList employerLocNodes = doc.getElementsByTagName("EmployerLocation");
            chart.referrals = new ArrayList<>();
            int locCount = employerLocNodes.getLength();
            for (int i = 0; i < locCount; i++) {
                Element e = (Element) employerLocNodes.item(i);
                EmployerLocation l = new EmployerLocation();
                l.sempActionLogId = Integer.parseInt(parser.getChildText(e, "SempActionLogID"));
                l.city = parser.getChildText(e, "City");
                l.employerName = parser.getChildText(e, "EmployerName");
                l.employmentId = Integer.parseInt(parser.getChildText(e, "EmploymentID"));
                l.otherLocations = parser.getChildText(e, "OtherLocations");
                l.state = parser.getChildText(e, "State");
                l.street = parser.getChildText(e, "Street");
                l.workSpaceFlag = Integer.parseInt(parser.getChildText(e, "WorkSpaceFlag"));
                l.zip = parser.getChildText(e, "Zip");
                chart.referrals.add(l);
            }

            // 9. Parse <SempActionServices> -> vitals
            NodeList actionServicesNodes = doc.getElementsByTagName("SempActionServices");
            chart.vitals = new ArrayList<>();
            int servicesCount = actionServicesNodes.getLength();
            for (int i = 0; i < servicesCount; i++) {
                Element e = (Element) actionServicesNodes.item(i);
                Frame v = new Frame();
                v.right = Integer.parseInt(parser.getChildText(e, "ClientID"));
                v.bottom = Integer.parseInt(parser.getChildText(e, "SempActionLogID"));
                v.top = Integer.parseInt(parser.getChildText(e, "MSC_HPServicesID"));
                v.caption = parser.getChildText(e, "ServiceTxt");
                // An empty Performed value is read as 0 instead of failing parseInt; a missing
                // element still depends on getChildText's result.
                v.left = Integer.parseInt(
                        parser.getChildText(e, "Performed").equals("") ? "0" : parser.getChildText(e, "Performed"));
                chart.vitals.add(v);
            }

            // 10. Parse <Services> -> orders
            NodeList servicesNodes = doc.getElementsByTagName("Services");
            chart.orders = new ArrayList<>();
            int serviceCount = servicesNodes.getLength();
            for (int i = 0; i < serviceCount; i++) {
                Element e = (Element) servicesNodes.item(i);
                Frame o = new Frame();
                o.right = Integer.parseInt(parser.getChildText(e, "ClientID"));
                o.top = Integer.parseInt(parser.getChildText(e, "MSC_HPServicesID"));
                o.caption = parser.getChildText(e, "ServiceText");
                chart.orders.add(o);
            }

            // 11. Parse <ServiceActivities> -> goals
            NodeList serviceActivityNodes = doc.getElementsByTagName("ServiceActivities");
            chart.goals = new ArrayList<>();
            int activityCount = serviceActivityNodes.getLength();
            for (int i = 0; i < activityCount; i++) {
                Element e = (Element) serviceActivityNodes.item(i);
                ScoredItem g = new ScoredItem();
                g.column = Integer.parseInt(parser.getChildText(e, "ClientID"));
                g.span = Integer.parseInt(parser.getChildText(e, "MSC_HPServicesID"));
                g.row = Integer.parseInt(parser.getChildText(e, "SempActionLogID"));
                g.activityType = Integer.parseInt(parser.getChildText(e, "SEMPActivityTypeID"));
                chart.goals.add(g);
            }

            // 12. Parse <IndividualTotalDuration> -> contacts
            NodeList durationNodes = doc.getElementsByTagName("IndividualTotalDuration");
            chart.contacts = new ArrayList<>();
            int durationCount = durationNodes.getLength();
            for (int i = 0; i < durationCount; i++) {
                Element e = (Element) durationNodes.item(i);
                Counter k = new Counter();
                k.hits = Integer.parseInt(parser.getChildText(e, "ClientID"));
                k.misses = Integer.parseInt(parser.getChildText(e, "SessionCount"));
                k.elapsed = Long.parseLong(parser.getChildText(e, "TotalSecondUsed"));
                chart.contacts.add(k);
            }

            return chart;

        } catch (Exception e) {
            // The original exception is not chained; only the message built from it survives, so
            // the stack trace of the cause is lost.
            throw new Exception(buildErrorMessage(soapMethod, e));
        }
    }

    /**
     * Reads the first ReturnMessage element. If there is none, item(0) returns null and the
     * lookups run against a null parent. An empty ErrorNo gives count 0.
     */
    public ServiceResult parseReturnMessage4(String soapMethod, LinkedHashMap<String, String> params) throws Exception {
        String raw = client.callSoapForPrimitive(soapMethod, params);
        ServiceResult status = new ServiceResult();
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(raw);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            Element e = (Element) nodes.item(0);
            status.category = parser.getChildText(e, "ErrorMsg");
            status.name = parser.getChildText(e, "ReturnStatus");
            status.count = !parser.getChildText(e, "ErrorNo").equals("")
                    ? Integer.parseInt(parser.getChildText(e, "ErrorNo"))
                    : 0;
            // Only spaces are percent-encoded, so the URL is usable only if it holds no other
            // characters needing escaping.
            status.phone = parser.getChildText(e, "ReturnURL").replace(" ", "%20");
            status.code = parser.getChildText(e, "ImageData");
            return status;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(soapMethod, ex));
        }
    }

    /**
     * Returns null when no ClientServiceGroup element exists; only the first such element is read.
     * isCaseloadVideoAudio is unboxed, so passing null throws a NullPointerException, which is
     * then wrapped by the catch below.
     */
    public CallSession parseClientServiceGroup(String soapMethod, LinkedHashMap<String, String> params, Boolean isCaseloadVideoAudio) throws Exception {
        String raw = client.callSoapForPrimitive(soapMethod, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(raw);
            NodeList nodes = doc.getElementsByTagName("ClientServiceGroup");
            CallSession session;
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                session = new CallSession();
                session.sessionId = Integer.parseInt(parser.getChildText(e, "ClientServiceGroupID"));
                session.providerId = Integer.parseInt(parser.getChildText(e, "EmployeeID"));
                session.patientId = Integer.parseInt(parser.getChildText(e, "SiteID"));
                session.clinicId = Integer.parseInt(parser.getChildText(e, "TherapyID"));
                session.serverUrl = parser.getChildText(e, "StartTime");
                session.joinUrl = parser.getChildText(e, "EndTime");
                session.hostName = parser.getChildText(e, "SiteName");
                session.roomName = parser.getChildText(e, "TherapyType");
                session.patientName = parser.getChildText(e, "DATherapyMobile");
                session.patientPhone = parser.getChildText(e, "DATherapyName");
                session.providerName = parser.getChildText(e, "DATherapyGroupName");
                session.providerPhone = parser.getChildText(e, "DATherapyBillingGroup");
                session.retryCount = Integer.parseInt(parser.getChildText(e, "GPSRequired"));
                // The CaseManagerID and the SessionType fields are read only for the caseload
                // video/audio case, so in the other case those fields keep their defaults even
                // when the response contains them.
                if (isCaseloadVideoAudio)
                session.maxDuration = Integer.parseInt(parser.getChildText(e, "CaseManagerID"));
                session.userRole = Integer.parseInt(parser.getChildText(e, "BillingUnit"));
                if (isCaseloadVideoAudio) {
                    session.timeout = Integer.parseInt(parser.getChildText(e, "SessionTypeID"));
                    session.note = parser.getChildText(e, "SessionType");
                    if ((parser.getChildText(e, "SempCategoryOfServiceID")!=null)&&(!parser.getChildText(e, "SempCategoryOfServiceID").equalsIgnoreCase("")))
                    session.retries = Integer.parseInt(parser.getChildText(e, "SempCategoryOfServiceID"));
                }
                if ((parser.getChildText(e, "IsIndirectRequired")!=null)&&(!parser.getChildText(e, "IsIndirectRequired").equalsIgnoreCase("")))
                session.errorCode = Integer.parseInt(parser.getChildText(e, "IsIndirectRequired"));
                if ((parser.getChildText(e, "FaceTOFaceQTSActive")!=null)&&(!parser.getChildText(e, "FaceTOFaceQTSActive").equalsIgnoreCase("")))
                session.attempts = Integer.parseInt(parser.getChildText(e, "FaceTOFaceQTSActive"));
                if ((parser.getChildText(e, "TeleHealthActive")!=null)&&(!parser.getChildText(e, "TeleHealthActive").equalsIgnoreCase("")))
                session.priority = Integer.parseInt(parser.getChildText(e, "TeleHealthActive"));
                session.callToken = parser.getChildText(e, "ModeOfSupport");
                if ((parser.getChildText(e, "MobileServiceMandatory")!=null)&&(!parser.getChildText(e, "MobileServiceMandatory").equalsIgnoreCase("")))
                session.bitrate = Integer.parseInt(parser.getChildText(e, "MobileServiceMandatory"));
                if ((parser.getChildText(e, "AcceptServices")!=null)&&(!parser.getChildText(e, "AcceptServices").equalsIgnoreCase("")))
                session.width = Integer.parseInt(parser.getChildText(e, "AcceptServices"));
                if ((parser.getChildText(e, "GeoFenceRequired")!=null)&&(!parser.getChildText(e, "GeoFenceRequired").equalsIgnoreCase("")))
                session.height = Integer.parseInt(parser.getChildText(e, "GeoFenceRequired"));
                if ((parser.getChildText(e, "SessionOverlapAllowed")!=null)&&(!parser.getChildText(e, "SessionOverlapAllowed").equalsIgnoreCase("")))
                session.fps = Integer.parseInt(parser.getChildText(e, "SessionOverlapAllowed"));
                if ((parser.getChildText(e, "IsBudgetOverSpentRequired")!=null)&&(!parser.getChildText(e, "IsBudgetOverSpentRequired").equalsIgnoreCase("")))
                session.audioLevel = Integer.parseInt(parser.getChildText(e, "IsBudgetOverSpentRequired"));
                // Boolean.parseBoolean yields true only for "true" in any case; values such as "1"
                // become false.
                if ((parser.getChildText(e, "AllowMultipleSessionForPunchIn")!=null)&&(!parser.getChildText(e, "AllowMultipleSessionForPunchIn").equalsIgnoreCase("")))
                session.muted = Boolean.parseBoolean(parser.getChildText(e, "AllowMultipleSessionForPunchIn"));
                // From here the checks use isEmpty(), which means the same as the
                // equalsIgnoreCase("") test used above.
                if ((parser.getChildText(e, "EVVRequired")!=null)&&(!parser.getChildText(e, "EVVRequired").isEmpty()))
                session.sequence = Integer.parseInt(parser.getChildText(e, "EVVRequired"));
                if ((parser.getChildText(e,  "GroupSessionAllowed")!=null)&&(!parser.getChildText(e, "GroupSessionAllowed").isEmpty()))
                session.statusCode = Integer.parseInt(parser.getChildText(e, "GroupSessionAllowed"));
                if ((parser.getChildText(e,  "LastSignInSignOutFlag")!=null)&&(!parser.getChildText(e, "LastSignInSignOutFlag").isEmpty()))
                session.signInSignOutFlag = Integer.parseInt(parser.getChildText(e, "LastSignInSignOutFlag"));
                session.remark = parser.getChildText(e, "ServiceScreenRedirection");
                if ((parser.getChildText(e,  "MobileServiceMandatoryOnIndividualStop")!=null)&&(!parser.getChildText(e, "MobileServiceMandatoryOnIndividualStop").isEmpty()))
                session.region = Integer.parseInt(parser.getChildText(e, "MobileServiceMandatoryOnIndividualStop"));
                if ((parser.getChildText(e,  "ClientServiceGroupReasonTypeID")!=null)&&(!parser.getChildText(e, "ClientServiceGroupReasonTypeID").isEmpty()))
                session.elapsedSeconds = Integer.parseInt(parser.getChildText(e, "ClientServiceGroupReasonTypeID"));
                session.reason = parser.getChildText(e, "GPSTrackingForEmployeePunchInEnable");
                if ((parser.getChildText(e,  "EnableServiceActivity")!=null)&&(!parser.getChildText(e, "EnableServiceActivity").isEmpty()))
                session.ordinal = Integer.parseInt(parser.getChildText(e, "EnableServiceActivity"));
            } else {
                session = null;
            }
            return session;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapMethod, e));
        }
    }

    /**
     * Returns null, not an empty list, when no MscMonth elements exist, so callers must
     * null-check. Empty Draft, Signed, Approved or MonthStatus values become 0.
     */
    public ArrayList<Sticker> parseMonthList(String soapMethod, LinkedHashMap<String, String> params) throws Exception {
        String raw = client.callSoapForPrimitive(soapMethod, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(raw);
            NodeList nodes = doc.getElementsByTagName("MscMonth");
            int count = nodes.getLength();
            // The list exists only when count > 0; the add below is reached only in that case, so
            // it never runs on null.
            ArrayList<Sticker> stickers = count > 0 ? new ArrayList<Sticker>() : null;
            for (int i = 0; i < count; i++) {
                Element e = (Element) nodes.item(i);
                Sticker s = new Sticker();
                s.setLabel(parser.getChildText(e, "Month"));
                s.setWidth(parser.getChildText(e, "Draft").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "Draft")));
                s.setHeight(parser.getChildText(e, "Signed").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "Signed")));
                s.setColor(parser.getChildText(e, "Approved").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "Approved")));
                s.setOpacity(parser.getChildText(e, "MonthStatus").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "MonthStatus")));
                stickers.add(s);
            }
            return stickers;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapMethod, e));
        }
    }

}
