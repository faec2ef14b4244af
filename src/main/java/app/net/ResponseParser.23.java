package app.net;

import android.content.Context;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.Model.MfaContactsModel;
import com.talbeno.android.Model.PrinoRelModel;
import com.talbeno.android.Model.ServiceGiven;
import com.talbeno.android.Model.SessionServiceHistory;
import com.talbeno.android.Model.TimeCaptureServiceDelayReason;
import com.talbeno.android.digitalagency.R;
import app.model.DocumentNote;
import app.model.CalendarEntry;
import app.model.Token;
import app.model.StatusResult;
import app.model.Measurement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses SOAP responses into model objects.
 */
public class ResponseParser {
    private SoapClient client = null;

    /**
     * Uses its own SoapClient built from the given context rather than the shared field, and
     * returns an empty list when no MFADeviceContacts elements are found.
     */
    public ArrayList<MfaContactsModel> getMfaContacts(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo, Context context) throws Exception {
        String result = null;

        // The SOAP call sits outside the try, so transport failures propagate unwrapped while only
        // parsing errors get the method-name message.
        result = new SoapClient(context, true).callSoapForPrimitive(METHOD_NAME, propertyInfo);
        ArrayList<MfaContactsModel> contacts = new ArrayList<MfaContactsModel>();
        XmlParser xmlParser;
        Document doc;
        try {
            xmlParser = new XmlParser();
            doc = xmlParser.parseDocument(result);

            NodeList nl = doc.getElementsByTagName("MFADeviceContacts");
            if (nl != null && nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    MfaContactsModel item = new MfaContactsModel();
                    Element e = (Element) nl.item(i);
                    // Each field is set only when its text is non-empty, so absent fields keep the
                    // model's defaults; a non-numeric GlobalMfaContactID still throws and fails
                    // the call.
                    if (xmlParser.getChildText(e, "Username") != null && !xmlParser.getChildText(e, "Username").isEmpty())
                        item.setUsername(xmlParser.getChildText(e, "Username"));
                    if (xmlParser.getChildText(e, "Value") != null && !xmlParser.getChildText(e, "Value").isEmpty())
                        item.setValue(xmlParser.getChildText(e, "Value"));
                    if (xmlParser.getChildText(e, "GlobalMfaContactID") != null && !xmlParser.getChildText(e, "GlobalMfaContactID").isEmpty())
                        item.setGlobalMfaContactID(Integer.parseInt(xmlParser.getChildText(e, "GlobalMfaContactID")));
                    if (xmlParser.getChildText(e, "Type") != null && !xmlParser.getChildText(e, "Type").isEmpty())
                        item.setType(xmlParser.getChildText(e, "Type"));
                    contacts.add(item);
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }
        return contacts;
    }

    /**
     * Reads the clients in the group and the billable clients into the returned object, failing
     * early when the server reports Fail.
     */
    public ServiceGiven getServiceGiven(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo) throws Exception {

        ServiceGiven byId = new ServiceGiven();
        ArrayList<CalendarEntry> noServiceGivenList = new ArrayList<CalendarEntry>();
        List<CalendarEntry> noServiceGivenBillableList = new ArrayList<CalendarEntry>();
        XmlParser xmlParser;
        Document doc;

        String result = client.callSoapForPrimitive(METHOD_NAME, propertyInfo);

        try {
            xmlParser = new XmlParser();
            doc = xmlParser.parseDocument(result);
            NodeList nl = doc.getElementsByTagName("ReturnMessage");
            if (nl.getLength() > 0) {
                Element e = (Element) nl.item(0);
                // A Fail status aborts parsing before any client lists are read, and the thrown
                // message is the server's ErrorMsg, which is then wrapped again by the catch
                // below.
                if (xmlParser.getChildText(e, "ReturnStatus").equals("Fail")) {
                    throw new Exception(xmlParser.getChildText(e, "ErrorMsg"));
                }
            }
            nl = doc.getElementsByTagName("ClientInGroup");
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    CalendarEntry noServices = new CalendarEntry();
                    // BusClientLogID is stored in the day field and ClientID in the year field of
                    // the calendar entry; readers of these lists must use those fields as stored.
                    noServices.day = Integer.parseInt(xmlParser.getChildText(e, "BusClientLogID"));
                    noServices.label = xmlParser.getChildText(e, "ClientName");
                    noServices.year = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                    noServiceGivenList.add(noServices);
                }
            }
            // Both lists are set even when empty, so callers get empty lists rather than null when
            // the response has no matching elements.
            byId.setNoServiceGivenIndividualList(noServiceGivenList);

            nl = doc.getElementsByTagName("BillableIndividuals");
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    CalendarEntry noServices = new CalendarEntry();
                    // Billable entries carry no BusClientLogID, so their day field stays at its
                    // default.
                    noServices.label = xmlParser.getChildText(e, "ClientName");
                    noServices.year = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                    noServiceGivenBillableList.add(noServices);
                }
            }
            byId.setNoBillableServiceIndividualList(noServiceGivenBillableList);
            nl = doc.getElementsByTagName("MissingIndividualAllList");
            if (nl.getLength() > 0) {
                // Only the first MissingIndividualAllList element is read; if none exists the
                // message is left unset.
                Element e = (Element) nl.item(0);
                byId.setMessage(xmlParser.getChildText(e, "BillableMessage"));
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }
        return byId;
    }

    /**
     * Returns null when the response has no ReturnMessage element; otherwise name holds
     * ReturnStatus and category holds ErrorMsg.
     */
    public StatusResult getReturnStatus(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo) throws Exception {

        String result = null;

        result = client.callSoapForPrimitive(METHOD_NAME, propertyInfo);
        StatusResult createServiceGivenResponse = null;
        XmlParser xmlParser;
        Document doc;

        try {
            xmlParser = new XmlParser();
            doc = xmlParser.parseDocument(result);

            NodeList nl = doc.getElementsByTagName("ReturnMessage");
            if (nl.getLength() > 0) {
                createServiceGivenResponse = new StatusResult();
                Element e = (Element) nl.item(0);
                createServiceGivenResponse.name = xmlParser.getChildText(e, "ReturnStatus");
                createServiceGivenResponse.category = xmlParser.getChildText(e, "ErrorMsg");
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }

        return createServiceGivenResponse;
    }

    /**
     * Behaves the same as getReturnStatus: null without a ReturnMessage, otherwise status in name
     * and error text in category.
     */
    public StatusResult getReturnStatusAlt(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo) throws Exception {

        String result = null;
        result = client.callSoapForPrimitive(METHOD_NAME, propertyInfo);

        StatusResult createServiceGivenResponse = null;
        XmlParser xmlParser;
        Document doc;
        try {
            xmlParser = new XmlParser();
            doc = xmlParser.parseDocument(result);

            NodeList nl = doc.getElementsByTagName("ReturnMessage");
            if (nl.getLength() > 0) {
                Element e = (Element) nl.item(0);
                createServiceGivenResponse = new StatusResult();
                createServiceGivenResponse.name = xmlParser.getChildText(e, "ReturnStatus");
                createServiceGivenResponse.category = xmlParser.getChildText(e, "ErrorMsg");
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }

        return createServiceGivenResponse;
    }

    /**
     * Returns null when no DSP_WrittenEvalExist element is present, because item(0) on an empty
     * list yields null; otherwise returns the EvaluationDate text of the first match.
     */
    public String getEvaluationDate(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo) throws Exception {
        String result = null;
        result = client.callSoapForPrimitive(METHOD_NAME, propertyInfo);
        XmlParser xmlParser;
        Document doc;

        try {
            xmlParser = new XmlParser();
            doc = xmlParser.parseDocument(result);

            NodeList nl = doc.getElementsByTagName("DSP_WrittenEvalExist");

            Element e = (Element) nl.item(0);
            if (e == null) {
                return null;
            }

            String evaluationDate = xmlParser.getChildText(e, "EvaluationDate");

            return evaluationDate;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }
    }

    /**
     * Returns one DocumentNote per DocumentsNote element in document order; an empty response
     * yields an empty list rather than null.
     */
    public ArrayList<DocumentNote> getDocumentNotes(String Method_Name, LinkedHashMap<String, String> propertyInfo) throws Exception {
        /*
         * Make a soap request and record the response
         */
        ArrayList<DocumentNote> al = new ArrayList<DocumentNote>();
        String result = null;

        result = client.callSoapForPrimitive(Method_Name, propertyInfo);

        /*
         * Parse the response into the list of note groups
         */
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(result);

            NodeList nl = doc.getElementsByTagName("DocumentsNote");
            DocumentNote tempDocumentNote;
            for (int i = 0, len = nl.getLength(); i < len; i++) {
                tempDocumentNote = new DocumentNote();
                Element e = (Element) nl.item(i);
                tempDocumentNote.noteGroup = xmlParser.getChildText(e, "NoteGroup");
                // An empty NoteGroupID becomes 0 instead of failing, but packetflag has no such
                // fallback, so an empty packetflag aborts the whole list.
                tempDocumentNote.noteGroupId = xmlParser.getChildText(e, "NoteGroupID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(e, "NoteGroupID"));
                tempDocumentNote.packetFlag = Integer.parseInt(xmlParser.getChildText(e, "packetflag"));

                al.add(tempDocumentNote);
            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(Method_Name, e));
        }

        return al;
    }

    /**
     * Same pattern as getMfaContacts, reading MFADeviceUserName elements through a client built
     * from the given context.
     */
    public ArrayList<PrinoRelModel> getPrinoRel(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo, Context context) throws Exception {
        String result = null;

        result = new SoapClient(context, true).callSoapForPrimitive(METHOD_NAME, propertyInfo);
        ArrayList<PrinoRelModel> devices = new ArrayList<PrinoRelModel>();
        XmlParser xmlParser;
        Document doc;
        try {
            xmlParser = new XmlParser();
            doc = xmlParser.parseDocument(result);

            NodeList nl = doc.getElementsByTagName("MFADeviceUserName");
            if (nl != null && nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); i++) {
                    PrinoRelModel item = new PrinoRelModel();
                    Element e = (Element) nl.item(i);
                    if (xmlParser.getChildText(e, "CreatedOn") != null && !xmlParser.getChildText(e, "CreatedOn").isEmpty())
                        item.setCreatedOn(xmlParser.getChildText(e, "CreatedOn"));
                    if (xmlParser.getChildText(e, "LastSeenOn") != null && !xmlParser.getChildText(e, "LastSeenOn").isEmpty())
                        item.setLastSeenOn(xmlParser.getChildText(e, "LastSeenOn"));
                    // GlobalDeviceID is the only numeric field here; a non-numeric value throws
                    // and the whole device list is lost.
                    if (xmlParser.getChildText(e, "GlobalDeviceID") != null && !xmlParser.getChildText(e, "GlobalDeviceID").isEmpty())
                        item.setGlobalDeviceID(Integer.parseInt(xmlParser.getChildText(e, "GlobalDeviceID")));
                    if (xmlParser.getChildText(e, "OSFamily") != null && !xmlParser.getChildText(e, "OSFamily").isEmpty())
                        item.setOSFamily(xmlParser.getChildText(e, "OSFamily"));
                    if (xmlParser.getChildText(e, "UAFamily") != null && !xmlParser.getChildText(e, "UAFamily").isEmpty())
                        item.setUAFamily(xmlParser.getChildText(e, "UAFamily"));
                    devices.add(item);
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }
        return devices;
    }

    /**
     * Builds one SessionServiceHistory per SessionServiceTime element, attaching its service times
     * with start and stop geofence points, the matching session services and the shared
     * document-wide flags. The context is used only to resolve the EVV status strings.
     */
    public ArrayList<SessionServiceHistory> getSessionServiceHistory(String METHOD_NAME, LinkedHashMap<String, String> propertyInfo, int serviceGroupId, Context context) throws Exception {

        ArrayList<SessionServiceHistory> al = new ArrayList<SessionServiceHistory>();
        try {
            String result = null;
            result = client.callSoapForPrimitive(METHOD_NAME, propertyInfo);

            /* Parse the response. */
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(result);

            NodeList nlServiceTime = doc.getElementsByTagName("SessionServiceTime");
            NodeList nlServiceTheropy = doc.getElementsByTagName("SessionService");

            NodeList nlRespiteFlag = doc.getElementsByTagName("RespiteFlag");
            NodeList nlTeleHealthIndividualRatio = doc.getElementsByTagName("TelehealthIndividualRatio");
            NodeList nlTeleHealthReasonList = doc.getElementsByTagName("TeleHealthReasonList");
            NodeList nlIsLocationEditAllowed = doc.getElementsByTagName("IsLocationEditAllowed");
            NodeList nlIsServicesgivenList = doc.getElementsByTagName("ServicesGiven");
            NodeList nlReasonServiceDelay = doc.getElementsByTagName("IndirectReasonTime");
            NodeList nlTimeCaptureServiceDelayReason = doc.getElementsByTagName("TimeCaptureServiceDelayReason");

            // Loop until all of the service time for one group are fully
            // described
            int len = nlServiceTime.getLength();
            int len2;

            for (int count = 0; count < len; count++) {
                ArrayList<SessionServiceHistory.ServiceTime> serviceTimeArrayList = new ArrayList<SessionServiceHistory.ServiceTime>();
                SessionServiceHistory sessionServiceHistory = new SessionServiceHistory();
                Element e = (Element) nlServiceTime.item(count);
                // ClientID and BusClientLogID are parsed without an empty check, so a missing or
                // blank value throws NumberFormatException and the whole call fails with no
                // partial list.
                sessionServiceHistory.setSessionClientId(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
                sessionServiceHistory.setSessionClientName(xmlParser.getChildText(e, "ClientName"));
                sessionServiceHistory.setSessionServiceDuration(xmlParser.getChildText(e, "ServiceDuration"));
                sessionServiceHistory.setSessionServiceGivenBy(xmlParser.getChildText(e, "ServiceGivenBy"));
                sessionServiceHistory.setSessionBusClientLogID(Integer.parseInt(xmlParser.getChildText(e, "BusClientLogID")));
                // Optional numeric fields are only parsed when present and non-empty; otherwise
                // the setter is skipped and the model keeps whatever default it was constructed
                // with.
                if (xmlParser.getChildText(e, "LocationAuthorisationRequired") != null && !xmlParser.getChildText(e, "LocationAuthorisationRequired").equalsIgnoreCase(""))
                    sessionServiceHistory.setIsLocationAuthorisationRequired(Integer.parseInt(xmlParser.getChildText(e, "LocationAuthorisationRequired")));
                if (xmlParser.getChildText(e, "IndividualServiceDelayDurationDiffExists") != null && !xmlParser.getChildText(e, "IndividualServiceDelayDurationDiffExists").isEmpty())
                    sessionServiceHistory.setIsServiceDurationDelayExist(Integer.parseInt(xmlParser.getChildText(e, "IndividualServiceDelayDurationDiffExists")));

                // getElementsByTagName searches all descendants of this session element, not only
                // direct children, so ServiceTime elements nested at any depth under it are
                // collected.
                NodeList nlServiceTimeDuplicate = e.getElementsByTagName("ServiceTime");
                len2 = nlServiceTimeDuplicate.getLength();
                for (int i = 0; i < len2; i++) {
                    Element element = (Element) nlServiceTimeDuplicate.item(i);

                    SessionServiceHistory.ServiceTime serviceTime = sessionServiceHistory.new ServiceTime();
                    serviceTime.setServiceClientId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                    serviceTime.setServiceStartTime(xmlParser.getChildText(element, "StartTime"));
                    serviceTime.setServiceEndTime(xmlParser.getChildText(element, "EndTime"));

                    if (xmlParser.getChildText(element, "IsServiceValidateForSignature") != null && !xmlParser.getChildText(element, "IsServiceValidateForSignature").isEmpty())
                        serviceTime.setIsServiceValidateForSignature(Integer.parseInt(xmlParser.getChildText(element, "IsServiceValidateForSignature")));
                    GeofenceServiceLocation geofenceServiceLocation = new GeofenceServiceLocation();
                    // The geofence record takes its bus log id from the parent session rather than
                    // from the ServiceTime element, so all start and stop points of one session
                    // share that id.
                    geofenceServiceLocation.setBusclientLogId(sessionServiceHistory.getSessionBusClientLogID());
                    if (xmlParser.getChildText(element, "ServiceClientLogID") != null && !xmlParser.getChildText(element, "ServiceClientLogID").equalsIgnoreCase(""))
                        geofenceServiceLocation.setServiceClientLogId(Integer.parseInt(xmlParser.getChildText(element, "ServiceClientLogID")));
                    geofenceServiceLocation.setClientId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                    // The group id comes from the caller, not from the response, so every location
                    // in the result carries the same group id.
                    geofenceServiceLocation.setClientServiceGroupId(serviceGroupId);
                    geofenceServiceLocation.setStartTime(xmlParser.getChildText(element, "StartTime"));
                    geofenceServiceLocation.setEndTime(xmlParser.getChildText(element, "EndTime"));
                    if (xmlParser.getChildText(element, "ServiceLocationID") != null && !xmlParser.getChildText(element, "ServiceLocationID").isEmpty())
                        geofenceServiceLocation.setServiceLocationId(Integer.parseInt(xmlParser.getChildText(element, "ServiceLocationID")));

                    ArrayList<GeofenceServiceLocationGeocoordinates> geofenceServiceLocationGeocoordinatesArrayList = new ArrayList<GeofenceServiceLocationGeocoordinates>();
                    GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates = new GeofenceServiceLocationGeocoordinates();
                    geofenceServiceLocationGeocoordinates.setLocationAddress(xmlParser.getChildText(element, "StartAddress"));
                    geofenceServiceLocationGeocoordinates.setLocationLatitude(xmlParser.getChildText(element, "StartLatitude"));
                    geofenceServiceLocationGeocoordinates.setLocationLongitude(xmlParser.getChildText(element, "StartLongitude"));

                    geofenceServiceLocationGeocoordinates.setLocationStreet(xmlParser.getChildText(element, "StartStreet"));
                    geofenceServiceLocationGeocoordinates.setLocationCity(xmlParser.getChildText(element, "StartCity"));
                    geofenceServiceLocationGeocoordinates.setLocationState(xmlParser.getChildText(element, "StartState"));
                    geofenceServiceLocationGeocoordinates.setLocationZip(xmlParser.getChildText(element, "StartPostalCode"));

                    // Index 0 of the coordinate list is always the START point and index 1 always
                    // the STOP point; code reading these lists may rely on that order.
                    geofenceServiceLocationGeocoordinates.setLocationStartStop("START");
                    // Session latitude and longitude are filled from the same start fields as the
                    // location latitude and longitude, so both pairs hold identical text here.
                    geofenceServiceLocationGeocoordinates.setSessionLatitude(xmlParser.getChildText(element, "StartLatitude"));
                    geofenceServiceLocationGeocoordinates.setSessionLongitude(xmlParser.getChildText(element, "StartLongitude"));
                    geofenceServiceLocationGeocoordinates.setGpsStatus(xmlParser.getChildText(element, "StartGpsStatus"));

                    if (xmlParser.getChildText(element, "StartEVVLocationTypeID") != null && !xmlParser.getChildText(element, "StartEVVLocationTypeID").isEmpty())
                        geofenceServiceLocationGeocoordinates.setEvvLocationId(Integer.parseInt(xmlParser.getChildText(element, "StartEVVLocationTypeID")));
                    // A verified value of exactly 1 maps to the verified string; any other
                    // integer, including 0 or 2, maps to the not-verified string. A non-numeric
                    // value throws and fails the whole call.
                    if (xmlParser.getChildText(element, "StartEvvVerified") != null && !xmlParser.getChildText(element, "StartEvvVerified").isEmpty())
                        geofenceServiceLocationGeocoordinates.setEvvStatus(Integer.parseInt(xmlParser.getChildText(element, "StartEvvVerified")) == 1 ? context.getString(R.string.evv_status_verified) : context.getString(R.string.evv_status_not_verified));
                    if (xmlParser.getChildText(element, "StartGeoFenceID") != null && !xmlParser.getChildText(element, "StartGeoFenceID").isEmpty())
                        geofenceServiceLocationGeocoordinates.setLocationGeofenceId(Integer.parseInt(xmlParser.getChildText(element, "StartGeoFenceID")));
                    if (xmlParser.getChildText(element, "StartLocationIsAuthorized") != null && !xmlParser.getChildText(element, "StartLocationIsAuthorized").isEmpty())
                        geofenceServiceLocationGeocoordinates.setIsLocationAuthorised(Integer.parseInt(xmlParser.getChildText(element, "StartLocationIsAuthorized")));
                    geofenceServiceLocationGeocoordinates.setEvvLocationType(xmlParser.getChildText(element, "StartEVVLocationType"));
                    geofenceServiceLocationGeocoordinatesArrayList.add(geofenceServiceLocationGeocoordinates);
                    GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates1 = new GeofenceServiceLocationGeocoordinates();
                    geofenceServiceLocationGeocoordinates1.setLocationAddress(xmlParser.getChildText(element, "StopAddress"));
                    geofenceServiceLocationGeocoordinates1.setLocationLatitude(xmlParser.getChildText(element, "StopLatitude"));
                    geofenceServiceLocationGeocoordinates1.setLocationLongitude(xmlParser.getChildText(element, "StopLongitude"));

                    geofenceServiceLocationGeocoordinates1.setLocationStreet(xmlParser.getChildText(element, "StopStreet"));
                    geofenceServiceLocationGeocoordinates1.setLocationCity(xmlParser.getChildText(element, "StopCity"));
                    geofenceServiceLocationGeocoordinates1.setLocationState(xmlParser.getChildText(element, "StopState"));
                    geofenceServiceLocationGeocoordinates1.setLocationZip(xmlParser.getChildText(element, "StopPostalCode"));

                    // The STOP entry mirrors the START entry field by field, reading the
                    // Stop-prefixed elements instead.
                    geofenceServiceLocationGeocoordinates1.setLocationStartStop("STOP");
                    geofenceServiceLocationGeocoordinates1.setSessionLatitude(xmlParser.getChildText(element, "StopLatitude"));
                    geofenceServiceLocationGeocoordinates1.setSessionLongitude(xmlParser.getChildText(element, "StopLongitude"));
                    geofenceServiceLocationGeocoordinates1.setGpsStatus(xmlParser.getChildText(element, "StopGpsStatus"));
                    if (xmlParser.getChildText(element, "StopEVVLocationTypeID") != null && !xmlParser.getChildText(element, "StopEVVLocationTypeID").isEmpty())
                        geofenceServiceLocationGeocoordinates1.setEvvLocationId(Integer.parseInt(xmlParser.getChildText(element, "StopEVVLocationTypeID")));
                    if (xmlParser.getChildText(element, "StopEvvVerified") != null && !xmlParser.getChildText(element, "StopEvvVerified").isEmpty())
                        geofenceServiceLocationGeocoordinates1.setEvvStatus(Integer.parseInt(xmlParser.getChildText(element, "StopEvvVerified")) == 1 ? context.getString(R.string.evv_status_verified) : context.getString(R.string.evv_status_not_verified));
                    if (xmlParser.getChildText(element, "StopGeoFenceID") != null && !xmlParser.getChildText(element, "StopGeoFenceID").isEmpty())
                        geofenceServiceLocationGeocoordinates1.setLocationGeofenceId(Integer.parseInt(xmlParser.getChildText(element, "StopGeoFenceID")));
                    if (xmlParser.getChildText(element, "StopLocationIsAuthorized") != null && !xmlParser.getChildText(element, "StopLocationIsAuthorized").isEmpty())
                        geofenceServiceLocationGeocoordinates1.setIsLocationAuthorised(Integer.parseInt(xmlParser.getChildText(element, "StopLocationIsAuthorized")));
                    geofenceServiceLocationGeocoordinates1.setEvvLocationType(xmlParser.getChildText(element, "StopEVVLocationType"));
                    geofenceServiceLocationGeocoordinatesArrayList.add(geofenceServiceLocationGeocoordinates1);


                    geofenceServiceLocation.setGeofenceServiceLocationGeocoordinates(geofenceServiceLocationGeocoordinatesArrayList);
                    serviceTime.setGeofenceServiceLocation(geofenceServiceLocation);

                    // Only service times whose client matches the enclosing session's client are
                    // kept, so a ServiceTime nested under one SessionServiceTime but carrying
                    // another ClientID is dropped rather than attached to the wrong person.
                    if (serviceTime.getServiceClientId().equals(sessionServiceHistory.getSessionClientId()))
                        serviceTimeArrayList.add(serviceTime);

                }

                sessionServiceHistory.setServiceTimeArrayList(serviceTimeArrayList);

                // SessionService entries are read from the whole document, not from the current
                // SessionServiceTime element, so every session scans the full list and the client
                // check below decides which entries belong to it.
                len2 = nlServiceTheropy.getLength();
                ArrayList<SessionServiceHistory.SessionService> sessionServiceArrayList = new ArrayList<SessionServiceHistory.SessionService>();
                for (int i = 0; i < len2; i++) {
                    Element element = (Element) nlServiceTheropy.item(i);
                    SessionServiceHistory.SessionService sessionService = sessionServiceHistory.new SessionService();
                    sessionService.setServiceClientId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                    sessionService.setServiceMSC_HPServicesId(xmlParser.getChildText(element, "MSC_HPServicesID"));
                    sessionService.setServiceText(xmlParser.getChildText(element, "ServiceTxt"));
                    sessionService.setServiceCueText(xmlParser.getChildText(element, "CueText"));
                    sessionService.setBillableStatus(xmlParser.getChildText(element, "Billable"));
                    // Same client filter as for service times; with N sessions and M service
                    // entries this loop runs N times M in total.
                    if (sessionService.getServiceClientId().equals(sessionServiceHistory.getSessionClientId()))
                        sessionServiceArrayList.add(sessionService);

                }
                sessionServiceHistory.setSessionServiceArrayList(sessionServiceArrayList);

                // The respite flag, telehealth ratio, services-given, reason-required,
                // location-edit and delay values are document-wide and read from the first match
                // only, so every session in the result receives the same copies of these settings.
                if (nlRespiteFlag != null && nlRespiteFlag.getLength() > 0) {
                    Element element = (Element) nlRespiteFlag.item(0);
                    Token respiteToken = new Token();
                    respiteToken.setName(xmlParser.getChildText(element, "Description"));
                    respiteToken.setCode(Integer.parseInt(xmlParser.getChildText(element, "IsRespite")));
                    sessionServiceHistory.setAcknowledgeTelhealthContact(respiteToken);
                }
                if (nlTeleHealthIndividualRatio != null && nlTeleHealthIndividualRatio.getLength() > 0) {
                    Element element = (Element) nlTeleHealthIndividualRatio.item(0);
                    Measurement teleHealth = new Measurement();
                    teleHealth.setUnit(xmlParser.getChildText(element, "MinStaffWarningMsg"));
                    // GroupFlag and MinStaffReqRatio are parsed unguarded, so a ratio element
                    // present with a blank value fails the whole request.
                    teleHealth.setCode(Integer.parseInt(xmlParser.getChildText(element, "GroupFlag")));
                    teleHealth.setWeight(Float.parseFloat(xmlParser.getChildText(element, "MinStaffReqRatio")));
                    sessionServiceHistory.setValidateStaffCountTelehealth(teleHealth);
                }

                if (nlIsServicesgivenList != null && nlIsServicesgivenList.getLength() > 0) {
                    Element element = (Element) nlIsServicesgivenList.item(0);
                    if (xmlParser.getChildText(element, "IsServicesgiven") != null && !xmlParser.getChildText(element, "IsServicesgiven").isEmpty())
                        sessionServiceHistory.setIsServiceGiven(Integer.parseInt(xmlParser.getChildText(element, "IsServicesgiven")));
                }
                if (nlTeleHealthReasonList != null && nlTeleHealthReasonList.getLength() > 0) {
                    Element element = (Element) nlTeleHealthReasonList.item(0);
                    if (xmlParser.getChildText(element, "IsReasonRequired") != null && !xmlParser.getChildText(element, "IsReasonRequired").isEmpty())
                        sessionServiceHistory.setIsReasonRequired(Integer.parseInt(xmlParser.getChildText(element, "IsReasonRequired")));
                }

                if (nlIsLocationEditAllowed != null && nlIsLocationEditAllowed.getLength() > 0) {
                    Element element = (Element) nlIsLocationEditAllowed.item(0);
                    if (xmlParser.getChildText(element, "LocationEditAllowed") != null && !xmlParser.getChildText(element, "LocationEditAllowed").isEmpty())
                        sessionServiceHistory.setIsLocationEditAllowed(Integer.parseInt(xmlParser.getChildText(element, "LocationEditAllowed")));
                }
                // A fresh delay-reason list is built for each session from the same document-wide
                // nodes, so sessions never share one list instance, although their contents are
                // equal.
                ArrayList<TimeCaptureServiceDelayReason> timeCaptureServiceDelayReasonArrayList = new ArrayList<TimeCaptureServiceDelayReason>();
                // Get delay Time Capture service Reason Time List
                if (nlTimeCaptureServiceDelayReason != null && nlTimeCaptureServiceDelayReason.getLength() > 0) {
                    TimeCaptureServiceDelayReason timeCaptureServiceDelayReason;
                    for (int i = 0; i < nlTimeCaptureServiceDelayReason.getLength(); i++) {
                        Element element = (Element) nlTimeCaptureServiceDelayReason.item(i);
                        timeCaptureServiceDelayReason = new TimeCaptureServiceDelayReason();
                        timeCaptureServiceDelayReason.setDelayReason(xmlParser.getChildText(element, "TimeCaptureServiceReason"));
                        if (xmlParser.getChildText(element, "TimeCaptureServiceDelayReasonTypeID") != null && !xmlParser.getChildText(element, "TimeCaptureServiceDelayReasonTypeID").isEmpty())
                            timeCaptureServiceDelayReason.setReasonTypeId(Integer.parseInt(xmlParser.getChildText(element, "TimeCaptureServiceDelayReasonTypeID")));
                        timeCaptureServiceDelayReasonArrayList.add(timeCaptureServiceDelayReason);
                    }
                }
                // get the employee max indirect time allowed and the service delay message
                if (nlReasonServiceDelay != null && nlReasonServiceDelay.getLength() > 0) {
                    Element element = (Element) nlReasonServiceDelay.item(0);
                    sessionServiceHistory.setEmpMaxIndirectTimeAllowed(xmlParser.getChildText(element, "EMPMaxIndirectTimeAllowed"));
                    sessionServiceHistory.setReasonServiceDelayMessage(xmlParser.getChildText(element, "ReasonServiceDelayMsg"));
                }
                sessionServiceHistory.setTimeCaptureServiceDelayReasonArrayList(timeCaptureServiceDelayReasonArrayList);
                al.add(sessionServiceHistory);
            }

            return al;

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(METHOD_NAME, e));
        }
    }
}
