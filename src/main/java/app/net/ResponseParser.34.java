package app.net;

import android.content.Context;
import com.talbeno.android.Model.EncounterTherapy;
import app.model.Code;
import app.model.Tag;
import app.model.Badge;
import app.model.Badge2;
import app.model.PlaceOfCare;
import app.model.Pair;
import app.model.ContactInfo2;
import app.model.TransportationItem;
import app.model.TypeOfCareItem;
import app.model.Bounds2;
import app.model.Triplet;
import app.model.OtherMsc;
import app.model.Info;
import app.model.Facility;
import app.model.ReportBundle2;
import app.model.NamedList;
import app.model.Profile5;
import app.model.NamedCount;
import app.model.Section4;
import app.model.Drawing;
import app.model.Reminder2;
import app.model.UserProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

    private SoapClient client = null;

    public NamedList loadOtherStaff(String action, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList statusList = document.getElementsByTagName("ReturnStatus");
            NodeList staffList = document.getElementsByTagName("MscOtherStaff");
            // ReturnStatus is read with getTextContent on the first match anywhere in the
            // document, so it takes all nested text of that element, not one named child.
            String name = ((Element) statusList.item(0)).getTextContent();
            int total;
            Element element;
            NamedList result = new NamedList();
            total = staffList.getLength();
            ArrayList<OtherMsc> items = null;
            // The list is created only when at least one MscOtherStaff element is present, so when
            // there are none, result.entries stays null rather than becoming an empty list.
            if (total > 0)
                items = new ArrayList<OtherMsc>();
            for (int a = 0; a < total; a++) {
                OtherMsc item = new OtherMsc();
                element = (Element) staffList.item(a);
                // An empty EmployeeID, MonthlySummaryID or MSC_MonthlyOtherStaffID maps to 0, but
                // any other non-numeric text makes Integer.parseInt throw, and the whole call then
                // fails through the catch below.
                item.setCode(parser.getChildText(element, "EmployeeID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "EmployeeID")));
                item.setMinute(parser.getChildText(element, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "MonthlySummaryID")));
                item.setHour(parser.getChildText(element, "MSC_MonthlyOtherStaffID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "MSC_MonthlyOtherStaffID")));
                item.setTitle(parser.getChildText(element, "EmpName"));
                // duration and offset are always zero here; this response never carries them.
                item.duration = 0;
                item.offset = 0;
                items.add(item);
            }
            // When the response has no MscOtherStaff elements, entries is null, and callers have
            // to check for null before iterating.
            result.entries = items;
            result.name = name;
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    public Info submitRecord(String action, LinkedHashMap<String, String> parameters) throws Exception {
        Info result = new Info();
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList messageList = document.getElementsByTagName("ReturnMessage");
            Element element = (Element) messageList.item(0);
            result.value = parser.getChildText(element, "ErrorMsg");
            result.label = parser.getChildText(element, "ReturnStatus");
            // RecordID and ErrorNo fall back to 0 only when they are empty. The field mapping is
            // value = ErrorMsg, label = ReturnStatus, size = RecordID, count = ErrorNo.
            result.size = parser.getChildText(element, "RecordID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "RecordID"));
            result.count = !parser.getChildText(element, "ErrorNo").equals("") ? Integer.parseInt(parser.getChildText(element, "ErrorNo")) : 0;
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    /**
     * This method builds its own SoapClient from the given Context instead of using the shared
     * client field. It returns null, not an empty Profile5, when the response has no ReturnMessage
     * element.
     */
    public Profile5 sendStatusRequest(String action, LinkedHashMap<String, String> parameters, Context context) throws Exception {
        SoapClient clientWithContext = new SoapClient(context, Boolean.TRUE);
        String response = clientWithContext.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList messageList = document.getElementsByTagName("ReturnMessage");
            Profile5 result = null;
            if (messageList.getLength() > 0) {
                result = new Profile5();
                Element element = (Element) messageList.item(0);
                result.status = parser.getChildText(element, "ReturnStatus");
                result.errorMessage = parser.getChildText(element, "ErrorMsg");
            }
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    /**
     * This method parses text that is already fetched and does no network call. Every id field is
     * parsed with Integer.parseInt and has no empty-string fallback, so one blank or missing id in
     * any list makes the whole lookup load fail.
     */
    public Drawing parseLookupData(String response) throws Exception {
        Drawing result = new Drawing();
        try {
            ArrayList<TypeOfCareItem> typesOfCare = new ArrayList<TypeOfCareItem>();
            ArrayList<TransportationItem> transportations = new ArrayList<TransportationItem>();
            ArrayList<Tag> dispositions = new ArrayList<Tag>();
            ArrayList<Code> bodySystems = new ArrayList<Code>();
            ArrayList<Badge> healthcareTypes = new ArrayList<Badge>();
            ArrayList<PlaceOfCare> placesOfCare = new ArrayList<PlaceOfCare>();
            ArrayList<ContactInfo2> states = new ArrayList<ContactInfo2>();
            ArrayList<Pair> preMedications = new ArrayList<Pair>();
            ArrayList<Badge2> phoneTypes = new ArrayList<Badge2>();
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList careList = document.getElementsByTagName("TypeOfCare");
            int total1 = careList.getLength();
            for (int a = 0; a < total1; a++) {
                Element element = (Element) careList.item(a);
                TypeOfCareItem care = new TypeOfCareItem();
                care.id = Integer.parseInt(parser.getChildText(element, "TypeOfCareID"));
                care.name = parser.getChildText(element, "TypeofCare");
                typesOfCare.add(care);
            }
            // The tag name "TranspotationList" is matched exactly as the server sends it; changing
            // its spelling here would silently produce an empty list.
            NodeList transportationList = document.getElementsByTagName("TranspotationList");
            int total2 = transportationList.getLength();
            for (int a = 0; a < total2; a++) {
                Element element = (Element) transportationList.item(a);
                TransportationItem transportation = new TransportationItem();
                transportation.id = Integer.parseInt(parser.getChildText(element, "TransportationID"));
                transportation.name = parser.getChildText(element, "Transportation");
                transportations.add(transportation);
            }
            NodeList dispositionList = document.getElementsByTagName("DispositionList");
            int total3 = dispositionList.getLength();
            for (int a = 0; a < total3; a++) {
                Element element = (Element) dispositionList.item(a);
                Tag disposition = new Tag();
                disposition.id = Integer.parseInt(parser.getChildText(element, "DispositionTypeID"));
                disposition.name = parser.getChildText(element, "DispositionType");
                dispositions.add(disposition);
            }
            NodeList bodySystemList = document.getElementsByTagName("BodySystemList");
            int total4 = bodySystemList.getLength();
            for (int a = 0; a < total4; a++) {
                Element element = (Element) bodySystemList.item(a);
                Code bodySystem = new Code();
                bodySystem.id = Integer.parseInt(parser.getChildText(element, "ROS_BodySystemID"));
                bodySystem.name = parser.getChildText(element, "BodySystem");
                bodySystems.add(bodySystem);
            }
            NodeList healthcareTypeList = document.getElementsByTagName("HealthcareTypeList");
            int total5 = healthcareTypeList.getLength();
            for (int a = 0; a < total5; a++) {
                Element element = (Element) healthcareTypeList.item(a);
                Badge healthcareType = new Badge();
                healthcareType.id = Integer.parseInt(parser.getChildText(element, "HealthcareTypeID"));
                healthcareType.name = parser.getChildText(element, "HealthcareType");
                healthcareTypes.add(healthcareType);
            }
            NodeList placeList = document.getElementsByTagName("PlaceOfCareList");
            int total6 = placeList.getLength();
            for (int a = 0; a < total6; a++) {
                Element element = (Element) placeList.item(a);
                PlaceOfCare place = new PlaceOfCare();
                place.id = Integer.parseInt(parser.getChildText(element, "HealthcareProviderID"));
                place.name = parser.getChildText(element, "HealthcareProviderName");
                place.contactName = parser.getChildText(element, "Name");
                place.street = parser.getChildText(element, "Street");
                place.city = parser.getChildText(element, "City");
                place.state = parser.getChildText(element, "State");
                place.zip = parser.getChildText(element, "Zip");
                // PhoneTypeID is required to be numeric on every place of care, just like the id
                // fields.
                place.phoneTypeId = Integer.parseInt(parser.getChildText(element, "PhoneTypeID"));
                place.phoneType = parser.getChildText(element, "PhoneType");
                place.phone = parser.getChildText(element, "Phone");
                place.phoneExt = parser.getChildText(element, "PhoneExt");
                placesOfCare.add(place);
            }
            NodeList stateList = document.getElementsByTagName("StateList");
            int total7 = stateList.getLength();
            for (int a = 0; a < total7; a++) {
                Element element = (Element) stateList.item(a);
                ContactInfo2 state = new ContactInfo2();
                state.id = Integer.parseInt(parser.getChildText(element, "StateID"));
                state.code = parser.getChildText(element, "StateCode");
                state.name = parser.getChildText(element, "StateName");
                states.add(state);
            }
            NodeList preMedicationList = document.getElementsByTagName("PreMedicationList");
            int total8 = preMedicationList.getLength();
            for (int a = 0; a < total8; a++) {
                Element element = (Element) preMedicationList.item(a);
                Pair preMedication = new Pair();
                preMedication.id = Integer.parseInt(parser.getChildText(element, "PreMedicationID"));
                preMedication.name = parser.getChildText(element, "PreMedication");
                preMedications.add(preMedication);
            }
            NodeList phoneTypeList = document.getElementsByTagName("PhoneTypeList");
            int total9 = phoneTypeList.getLength();
            for (int a = 0; a < total9; a++) {
                Element element = (Element) phoneTypeList.item(a);
                Badge2 phoneType = new Badge2();
                phoneType.id = Integer.parseInt(parser.getChildText(element, "PhoneTypeID"));
                phoneType.name = parser.getChildText(element, "PhoneType");
                phoneTypes.add(phoneType);
            }
            // NoteTitleDetail is mandatory. If that element is absent, item(0) is null and the
            // lookup throws, even when every list above parsed correctly.
            result.noteTitleId = Integer.parseInt(parser.getChildText((Element) document.getElementsByTagName("NoteTitleDetail").item(0),
                    "NoteTitleID"));
            result.bodySystems = bodySystems;
            result.dispositions = dispositions;
            result.healthcareTypes = healthcareTypes;
            result.phoneTypes = phoneTypes;
            result.placesOfCare = placesOfCare;
            result.preMedications = preMedications;
            result.states = states;
            result.transportations = transportations;
            result.typesOfCare = typesOfCare;
            return result;
        } catch (Exception e) {
            // Only the message is kept here, not the buildErrorMessage wrapping, because this
            // method has no action name to report.
            throw new Exception(e.getMessage());
        }
    }

    public String getDashboardImage(String action, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList node = document.getElementsByTagName("DashBoard");
            // A missing DashBoard element is a normal outcome and yields null; only parse failures
            // are converted into an exception.
            Element element = (Element) node.item(0);
            if (null == element)
                return null;
            String image = parser.getChildText(element, "ImageData");
            return image;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    public NamedList loadOtherStaffWithOptions(String action, LinkedHashMap<String, String> parameters, UserProfile profile) throws Exception {
        // The callback variant passes the user profile through to the SOAP call. Apart from that,
        // parsing matches loadOtherStaff, including the null entries when no staff are returned.
        String response = client.callSoapWithCallback(action, parameters, profile);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList statusList = document.getElementsByTagName("ReturnStatus");
            NodeList itemList = document.getElementsByTagName("MscOtherStaff");
            int total = itemList.getLength();
            String name = ((Element) statusList.item(0)).getTextContent();
            NamedList result = new NamedList();
            ArrayList<OtherMsc> items = null;
            Element element;
            if (total > 0)
                items = new ArrayList<OtherMsc>();
            for (int a = 0; a < total; a++) {
                OtherMsc item = new OtherMsc();
                element = (Element) itemList.item(a);
                item.setCode(parser.getChildText(element, "EmployeeID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "EmployeeID")));
                item.setMinute(parser.getChildText(element, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "MonthlySummaryID")));
                item.setHour(parser.getChildText(element, "MSC_MonthlyOtherStaffID").equals("") ? 0 : Integer.parseInt(parser.getChildText(element, "MSC_MonthlyOtherStaffID")));
                item.setTitle(parser.getChildText(element, "EmpName"));
                item.duration = 0;
                item.offset = 0;
                items.add(item);
            }
            result.entries = items;
            result.name = name;
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    /**
     * The ErrorNo field is parsed into errorNo and is 0 when empty. A missing ReturnMessage leads
     * to a failure in the catch block, not to a null result.
     */
    public Profile5 submitRecordWithOptions(String action, LinkedHashMap<String, String> parameters, UserProfile profile) throws Exception {
        Profile5 result = new Profile5();
        String response = client.callSoapWithCallback(action, parameters, profile);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList messageList = document.getElementsByTagName("ReturnMessage");
            Element element = (Element) messageList.item(0);
            result.errorMessage = parser.getChildText(element, "ErrorMsg");
            result.status = parser.getChildText(element, "ReturnStatus");
            result.errorNo = !parser.getChildText(element, "ErrorNo").equals("") ? Integer.parseInt(parser.getChildText(element, "ErrorNo")) : 0;
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    /**
     * This method is identical in behaviour to sendStatusRequest: it uses a fresh SoapClient and
     * returns null when no ReturnMessage element is present.
     */
    public Profile5 sendStatusRequestWithContext(String action, LinkedHashMap<String, String> parameters, Context context) throws Exception {
        SoapClient clientWithContext = new SoapClient(context, Boolean.TRUE);
        String response = clientWithContext.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList messageList = document.getElementsByTagName("ReturnMessage");
            Profile5 result = null;
            if (messageList.getLength() > 0 ) {
                result = new Profile5();
                Element element = (Element) messageList.item(0);
                result.status = parser.getChildText(element, "ReturnStatus");
                result.errorMessage = parser.getChildText(element, "ErrorMsg");
            }
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    /**
     * This returns the raw SOAP response string without parsing it.
     */
    public String buildRequestUrl(String action, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(action, parameters);
        return response;
    }

    public String getPdfPath(String action, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList node = document.getElementsByTagName("PDF");
            Element element = (Element) node.item(0);
            // A response with no PDF element yields null rather than an error.
            if (null == element)
                return null;
            String path = parser.getChildText(element, "PDFPath");
            return path;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    public ArrayList<Facility> loadTherapies2(String action, LinkedHashMap<String, String> parameters) throws Exception {
        ArrayList<Facility> result = new ArrayList<Facility>();
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList nodeList = document.getElementsByTagName("Therapy");
            int total = nodeList.getLength();
            for (int a = 0; a < total; a++) {
                Element element = (Element) nodeList.item(a);
                // The fifth constructor argument is always 0. TherapyID and SummaryRequired must
                // both be numeric, so a blank value fails the whole list.
                Facility therapy = new Facility(Integer.parseInt(parser.getChildText(element, "TherapyID")),
                        parser.getChildText(element, "TherapyType"),
                        parser.getChildText(element, "DATherapyMobile"),
                        parser.getChildText(element, "DATherapyName"),
                        parser.getChildText(element, "EmployeeTypeGroupName"),
                        0, Integer.parseInt(parser.getChildText(element, "SummaryRequired")));
                result.add(therapy);
            }
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }

    public ReportBundle2 loadEncounterResults(String action, LinkedHashMap<String, String> parameters) throws Exception {
        ReportBundle2 finalResultFinal = new ReportBundle2();
        ArrayList<Triplet> triplets = new ArrayList<Triplet>();
        List<Section4> notes = new ArrayList<Section4>();
        List<Reminder2> reminders = new ArrayList<Reminder2>();
        List<Bounds2> charges = new ArrayList<Bounds2>();
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList resultNodes = document.getElementsByTagName("EncounterResult");
            int total1 = resultNodes.getLength();
            // The detail lists are read only when at least one EncounterResult is present.
            // Otherwise, the ReturnMessage is used as the summary, and the four lists are returned
            // empty rather than null.
            if (total1 > 0) {
                for (int x = 0; x < total1; x++) {
                    Element node = (Element) resultNodes.item(x);
                    Triplet t1 = new Triplet();
                    // The Triplet fields map as x = MappingID, y = EncounterID, z = EpisodeID.
                    t1.x = Integer.parseInt(parser.getChildText(node, "MappingID"));
                    t1.y = Integer.parseInt(parser.getChildText(node, "EncounterID"));
                    t1.z = Integer.parseInt(parser.getChildText(node, "EpisodeID"));
                    triplets.add(t1);
                }
                // All detail elements are taken from the whole document and are not grouped under
                // their EncounterResult. The EncounterID copied into each item is what links it
                // back to its result.
                NodeList notesList = document.getElementsByTagName("PreMedicationAdministrated");
                int total2 = notesList.getLength();
                for(int y = 0; y < total2; y++) {
                    // The Section4 fields map as color = Dosage, index = EncounterID, notes =
                    // Medication, title = PreMedication, id = PreMedicationID, format = Time,
                    // total = PreMedicationInfoID.
                    Section4 item = new Section4();
                    Element element = (Element) notesList.item(y);
                    item.color = parser.getChildText(element, "Dosage");
                    item.index = Integer.parseInt(parser.getChildText(element, "EncounterID"));
                    item.notes = parser.getChildText(element, "Medication");
                    item.title = parser.getChildText(element, "PreMedication");
                    item.id = Integer.parseInt(parser.getChildText(element, "PreMedicationID"));
                    item.format = parser.getChildText(element, "Time");
                    item.total = Integer.parseInt(parser.getChildText(element, "PreMedicationInfoID"));
                    notes.add(item);
                }
                NodeList reminderList = document.getElementsByTagName("DiagnosticsAndTreatment");
                int total3 = reminderList.getLength();
                for (int z = 0; z < total3; z++) {
                    // The Reminder2 fields map as channelType = ROS_BodySystemID, sound =
                    // BodySystem, message = Diagnosis, intervalDays = EncounterID, title =
                    // TreatmentRendered, reminderId = TreatmentRenderedID.
                    Reminder2 rem1 = new Reminder2();
                    Element e2 = (Element) reminderList.item(z);
                    rem1.channelType = Integer.parseInt(parser.getChildText(e2, "ROS_BodySystemID"));
                    rem1.sound = parser.getChildText(e2, "BodySystem");
                    rem1.message = parser.getChildText(e2, "Diagnosis");
                    rem1.intervalDays = Integer.parseInt(parser.getChildText(e2, "EncounterID"));
                    rem1.title = parser.getChildText(e2, "TreatmentRendered");
                    rem1.reminderId = Integer.parseInt(parser.getChildText(e2, "TreatmentRenderedID"));
                    reminders.add(rem1);
                }
                NodeList nodeList = document.getElementsByTagName("MedicationOrderedDetails");
                int total4 = nodeList.getLength();
                for (int a = 0; a < total4; a++) {
                    Element element = (Element) nodeList.item(a);
                    // The Bounds2 fields map as height = EScript, x = MedicationOrderedID, width =
                    // RxWritten, depth = StartImmediately, y = EncounterID. The three flag-like
                    // fields must be numeric text.
                    Bounds2 bounds2 = new Bounds2();
                    bounds2.height = Integer.parseInt(parser.getChildText(element, "EScript"));
                    bounds2.name = parser.getChildText(element, "MedicationOrdered");
                    bounds2.x = Integer.parseInt(parser.getChildText(element, "MedicationOrderedID"));
                    bounds2.width = Integer.parseInt(parser.getChildText(element, "RxWritten"));
                    bounds2.depth = Integer.parseInt(parser.getChildText(element, "StartImmediately"));
                    bounds2.y = Integer.parseInt(parser.getChildText(element, "EncounterID"));
                    charges.add(bounds2);
                }
            }
            else {
                NodeList retValList = document.getElementsByTagName("ReturnMessage");
                if (retValList.getLength() > 0) {
                    Profile5 summary = new Profile5();
                    Element element = (Element) retValList.item(0);
                    summary.status = parser.getChildText(element, "ReturnStatus");
                    summary.errorMessage = parser.getChildText(element, "ErrorMsg");
                    finalResultFinal.summary = summary;
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
        // The lists are assigned after the try block, so a parse failure never returns a partly
        // filled bundle; it throws instead.
        finalResultFinal.visits = triplets;
        finalResultFinal.notes = notes;
        finalResultFinal.alerts = reminders;
        finalResultFinal.charges = charges;
        return finalResultFinal;
    }

    /**
     * Unlike the other calls, any parse failure here is replaced by a fixed user-facing message,
     * and the action name and cause are dropped.
     */
    public NamedCount sendRequestStatusWithOptions(String action, LinkedHashMap<String, String> parameters, UserProfile profile) throws Exception {
        String response = client.callSoapWithCallback(action, parameters, profile);
        NamedCount result = new NamedCount();
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList messageList = document.getElementsByTagName("ReturnMessage");
            Element element = (Element) messageList.item(0);
            result.description = parser.getChildText(element, "ErrorMsg");
            result.name = parser.getChildText(element, "ReturnStatus");
            // ErrorNo is 0 when it is empty, and it must be numeric otherwise.
            result.count = !parser.getChildText(element, "ErrorNo").equals("") ? Integer.parseInt(parser.getChildText(element, "ErrorNo")) : 0;
            return result;
        } catch (Exception e) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    /**
     * Unlike loadTherapies2, this method reads group and billing-group names and does not read
     * SummaryRequired. Only TherapyID has to parse as a number.
     */
    public ArrayList<EncounterTherapy> loadEncounterTherapies(String action, LinkedHashMap<String, String> parameters) throws Exception {
        String response = client.callSoapForPrimitive(action, parameters);
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList nodeList = document.getElementsByTagName("Therapy");
            int total = nodeList.getLength();
            ArrayList<EncounterTherapy> result = new ArrayList<>();
            for (int a = 0; a < total; a++) {
                Element element = (Element) nodeList.item(a);
                EncounterTherapy therapy1 = new EncounterTherapy();
                therapy1.setTherapyID(Integer.parseInt(parser.getChildText(element, "TherapyID")));
                therapy1.setTherapyType(parser.getChildText(element, "TherapyType"));
                therapy1.setDATherapyName(parser.getChildText(element, "DATherapyName"));
                therapy1.setDATherapyGroupName(parser.getChildText(element, "DATherapyGroupName"));
                therapy1.setDATherapyBillingGroup(parser.getChildText(element, "DATherapyBillingGroup"));
                therapy1.setDATherapyMobile(parser.getChildText(element, "DATherapyMobile"));
                result.add(therapy1);
            }
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(action, e));
        }
    }
}
