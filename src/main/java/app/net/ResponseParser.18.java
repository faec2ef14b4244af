package app.net;

import android.content.Context;
import com.talbeno.android.Model.SempSessionServiceHistory;
import com.talbeno.android.Model.SempSessionStopReferential;
import com.talbeno.android.Model.TeleHealthCallDetails;
import app.model.AllergyCategory;
import app.model.GroupLists;
import app.model.TaskItem;
import app.model.BloodGlucose;
import app.model.CholesterolRecord;
import app.model.GeofenceEntry;
import app.model.Inventory;
import app.model.SeizureRecord;
import app.model.CodeRecord;
import app.model.VitalsRecord;
import app.model.CalendarEntry;
import app.model.RankedItem;
import app.model.Token;
import app.model.Measurement;
import app.model.RecordSummary;
import app.model.Profile5;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ResponseParser - parses the XML strings returned by the web service into model objects.
 *
 * Most methods follow the same pattern:
 *   1. Call client.callSOAP(serviceName, params) to get the raw XML String.
 *   2. Parse the string with XmlParser.parseDocument() to get a DOM tree.
 *   3. Walk the tree using getElementsByTagName() to find the repeating nodes.
 *   4. For each node, call the getChildText() helper to read individual fields.
 *   5. Populate a new model object and add it to the result list.
 */
public class ResponseParser {

    /**
     * Every method that calls the service dereferences this field. If it is still null at call
     * time, the call throws. Inside a try block that exception is wrapped like any other failure;
     * in parseSessionStopReferential and parseMedicalOfflineLog the call sits before the try and
     * the exception escapes unwrapped.
     */
    private SoapClient client = null;

    // ======================================================================================
    // PARSE: Session Stop Referential
    // Reads the individuals in the group, the respite flag, the telehealth staff ratio,
    // whether a reason is required and the telehealth call details.
    // ======================================================================================
    public SempSessionStopReferential parseSessionStopReferential(String serviceName, LinkedHashMap<String, String> requestParameters) throws Exception {
        ArrayList<CalendarEntry> individuals = new ArrayList<>();
        // This call sits outside the try block. A transport failure therefore reaches the caller
        // as thrown, without the service name that buildErrorMessage adds to parse failures.
        String responseRaw = client.callSOAP(serviceName, requestParameters);
        SempSessionStopReferential returnObject = new SempSessionStopReferential();
        Measurement validate_staff_count_telehealth;
        try {
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(responseRaw);

            // A "Fail" status aborts the whole parse, and the server's ErrorMsg becomes the
            // exception text. The catch below then wraps that text again with the service name. If
            // there is no ReturnMessage node, or the status is anything other than exactly "Fail",
            // parsing continues.
            NodeList nList1 = document.getElementsByTagName("ReturnMessage");
            if (nList1.getLength() > 0) {
                Element element = (Element) nList1.item(0);
                String ReturnStatus = xmlParser.getChildText(element, "ReturnStatus");
                // If ReturnStatus is absent, the text can come back null and this equals call
                // throws. That lands in the catch as a generic parse error.
                if (ReturnStatus.equals("Fail")) {
                    String ErrorMsg = xmlParser.getChildText(element, "ErrorMsg");
                    throw new Exception(ErrorMsg);
                }
            }
            // getElementsByTagName searches the whole document, not just direct children. These
            // lists include matching nodes at any depth.
            NodeList nList = document.getElementsByTagName("ClientInGroup");
            NodeList respiteFlagList = document.getElementsByTagName("RespiteFlag");
            NodeList telehealthValidArrayList = document.getElementsByTagName("TelehealthIndividualRatio");
            NodeList telehealthReasonList = document.getElementsByTagName("TeleHealthReasonList");
            // This local shadows the SoapClient field for the rest of the try block. Inside this
            // scope, "client" means the CalendarEntry being built.
            CalendarEntry client;

            for (int index = 0; index < nList.getLength(); index++) {
                Element element = (Element) nList.item(index);
                client = new CalendarEntry();
                // Fields are mapped by position. day holds BusClientLogID and year holds ClientID.
                // An empty or non-numeric value throws NumberFormatException, which fails the
                // whole response rather than skipping the one client.
                client.day = (Integer.parseInt(xmlParser.getChildText(element, "BusClientLogID")));
                client.label = xmlParser.getChildText(element, "ClientName");
                client.year = (Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                individuals.add(client);
            }
            returnObject.setSessionStopIndividualsList(individuals);

            // Only the first RespiteFlag node is read. If there are none, the acknowledge field is
            // simply left unset. NodeList from getElementsByTagName is never null, so the null
            // check has no effect.
            if (respiteFlagList != null && respiteFlagList.getLength() > 0) {
                Token respite;
                Element element = (Element) respiteFlagList.item(0);
                respite = new Token();
                String respiteFlag = xmlParser.getChildText(element, "Description");
                respite.setName(respiteFlag);
                String isRespite = xmlParser.getChildText(element, "IsRespite");
                // IsRespite must be an integer string such as "0" or "1". An empty value throws
                // and aborts the whole parse.
                respite.setCode(Integer.parseInt(isRespite));
                returnObject.setAcknowledgeTelhealthContact(respite);
            }

            if (telehealthValidArrayList != null && telehealthValidArrayList.getLength() > 0) {
                Element element = (Element) telehealthValidArrayList.item(0);
                // The Measurement fields are reused with different meanings here. unit holds the
                // warning message, code holds GroupFlag, and weight holds the minimum staff ratio
                // parsed as a float, for example "0.5" becomes 0.5f.
                validate_staff_count_telehealth = new Measurement();
                String message = xmlParser.getChildText(element, "MinStaffWarningMsg");
                validate_staff_count_telehealth.setUnit(message);
                String status = xmlParser.getChildText(element, "GroupFlag");
                validate_staff_count_telehealth.setCode(Integer.parseInt(status));
                String MinStaffReqRatio = xmlParser.getChildText(element, "MinStaffReqRatio");
                validate_staff_count_telehealth.setWeight(Float.parseFloat(MinStaffReqRatio));
                returnObject.setValidateStaffCountTelehealth(validate_staff_count_telehealth);
            }

            if (telehealthReasonList != null && telehealthReasonList.getLength() > 0) {
                Element element = (Element) telehealthReasonList.item(0);
                // IsReasonRequired is optional. When it is missing or empty, the setter is skipped
                // and the field keeps its default. Any other non-numeric text still throws.
                if (xmlParser.getChildText(element, "IsReasonRequired") != null && !xmlParser.getChildText(element, "IsReasonRequired").isEmpty()) {
                    String MinStaffReqRatio = xmlParser.getChildText(element, "IsReasonRequired");
                    returnObject.setIsReasonRequired(Integer.parseInt(MinStaffReqRatio));
                }
            }

            NodeList nList3 = document.getElementsByTagName("TeleHealthCall");
            TeleHealthCallDetails teleHealthCallDetails;
            // Telehealth call details are set only when a TeleHealthCall node exists. Otherwise
            // the referential has none.
            if (nList3.getLength() > 0) {
                Element element = (Element) nList3.item(0);
                teleHealthCallDetails = new TeleHealthCallDetails();
                teleHealthCallDetails.setStaffPhoneNumber(xmlParser.getChildText(element, "PhoneEmployee"));
                teleHealthCallDetails.setIndividualPhoneNumber(xmlParser.getChildText(element, "PhoneClient"));
                teleHealthCallDetails.setCallMode(xmlParser.getChildText(element, "TypeofCall"));
                teleHealthCallDetails.setCallNote(xmlParser.getChildText(element, "Notes"));
                teleHealthCallDetails.setCallModeInternalName(xmlParser.getChildText(element, "InternalName"));
                returnObject.setTeleHealthCallDetails(teleHealthCallDetails);

            }

        } catch (Exception e) {
            // Every exception from parsing, including the server "Fail" message, is replaced by
            // one that carries the service name. The original exception is not chained as a cause.
            throw new Exception(buildErrorMessage(serviceName, e));
        }

        return returnObject;
    }

    // ======================================================================================
    // PARSE: Generic Return Status
    // Extracts the "ReturnStatus" string of the response and wraps it in a Profile5 object.
    // ======================================================================================
    public Profile5 parseReturnStatus(String serviceName, LinkedHashMap requestParameters, Context context) throws Exception {
        // If there is no ReturnMessage node, the returned Profile5 keeps its default returnStatus.
        // No error is raised for that case.
        Profile5 profile5 = new Profile5();
        try {
            String responseRaw = client.callSOAP(serviceName, requestParameters);
            // A null response is reported as a retry message. It then passes through the catch
            // below, so the service name gets attached to it.
            if (responseRaw == null)
                throw new Exception("Unable to retrieve data. Please try again");
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(responseRaw);
            NodeList nList = document.getElementsByTagName("ReturnMessage");
            if (nList.getLength() > 0) {
                Element element = (Element) nList.item(0);
                String ReturnStatus = xmlParser.getChildText(element, "ReturnStatus");
                profile5.returnStatus = ReturnStatus;
            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(serviceName, e));
        }

        return profile5;
    }

    // ======================================================================================
    // PARSE: Full Offline Medical Log
    // Lists parsed: allergies, vitals, blood glucose, cholesterol, seizures + their symptoms.
    // Each seizure's symptoms are sorted before being stored.
    // ======================================================================================
    public Inventory parseMedicalOfflineLog(LinkedHashMap<String, String> params) throws Exception {
        Inventory medicalOfflineLog = new Inventory();
        // The service name is fixed here, and the call is made outside the try block. Transport
        // errors therefore propagate without the generic retry message.
        String responseRaw = client.callSOAP("get_MedicalOfflineLog_Mobile", params);

        try {
            ArrayList<RecordSummary> categories = new ArrayList<>();
            ArrayList<VitalsRecord> products = new ArrayList<>();
            ArrayList<BloodGlucose> variants = new ArrayList<>();
            ArrayList<SeizureRecord> images = new ArrayList<>();
            ArrayList<CholesterolRecord> reviews = new ArrayList<>();


            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(responseRaw);

            NodeList nodeList = document.getElementsByTagName("MedicalOfflineLog");
            // This assumes at least one MedicalOfflineLog node exists. If there is none, item(0)
            // is null and the parse fails. The MedicalID read here becomes the revision stamped on
            // every record below.
            Element element = (Element) nodeList.item(0);
            String revision = xmlParser.getChildText(element, "MedicalID");
            medicalOfflineLog.setRevision(Integer.parseInt(revision));

            NodeList nodes;
            nodes = document.getElementsByTagName("Allergies");
            int allergyCount = nodes.getLength();
            for (int rank = 0; rank < allergyCount; rank++) {
                RecordSummary category;
                Element element1 = (Element) nodes.item(rank);
                category = new RecordSummary();

                category.label = xmlParser.getChildText(element1, "Allergy");
                category.width = (Integer.parseInt(xmlParser.getChildText(element1, "AllergyID")));
                category.height = (Integer.parseInt(xmlParser.getChildText(element1, "ClientID")));
                category.tag = xmlParser.getChildText(element1, "Medication");
                category.color = xmlParser.getChildText(element1, "Reaction");
                category.hint = xmlParser.getChildText(element1, "Notes");
                // Unlike the vitals fields, the allergy numeric fields have no empty-string guard.
                // Any blank ID or Active flag makes the whole log fail with the generic message.
                category.level = Integer.parseInt(xmlParser.getChildText(element1, "Active"));
                category.rank = (Integer.parseInt(xmlParser.getChildText(element1, "AllergyCategoryID")));
                category.group = xmlParser.getChildText(element1, "AllergyCategory");
                category.count = (Integer.parseInt(xmlParser.getChildText(element1, "AllergyTypeID")));
                category.text = xmlParser.getChildText(element1, "AllergyType");
                category.setState(medicalOfflineLog.getRevision());
                categories.add(category);
            }

            nodes = document.getElementsByTagName("MedVitals");
            int medVitalCount = nodes.getLength();
            for (int rank = 0; rank < medVitalCount; rank++) {
                VitalsRecord product;
                Element element1 = (Element) nodes.item(rank);
                product = new VitalsRecord();
                String BPDiastolic = xmlParser.getChildText(element1, "BloodPressureDiastolic");
                // An empty string maps to 0 for the numeric vitals fields, so "" and a real 0
                // cannot be told apart. A null value, meaning the tag is missing, throws at equals
                // instead.
                product.bloodPressureDiastolic = (BPDiastolic.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "BloodPressureDiastolic")));
                String BPSystolic = xmlParser.getChildText(element1, "BloodPressureSystolic");
                product.bloodPressureSystolic = (BPSystolic.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "BloodPressureSystolic")));
                String BPMethod = xmlParser.getChildText(element1, "BloodPressureMethod");
                product.bloodPressureMethod = BPMethod;
                String ClientHeight = xmlParser.getChildText(element1, "ClientHeight");
                product.clientHeight = (ClientHeight.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "ClientHeight")));
                String Cottage = xmlParser.getChildText(element1, "ClientID");
                product.clientId = (Cottage.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "ClientID")));
                String Complaints = xmlParser.getChildText(element1, "Pain");
                // An empty Pain value defaults to 1, not 0, unlike every other numeric vital.
                product.pain = (Complaints.equals("") ? 1 : Integer.parseInt(xmlParser.getChildText(element1, "Pain")));
                String id = xmlParser.getChildText(element1, "ClientMedVitalsID");
                product.vitalsId = (id.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "ClientMedVitalsID")));
                String ClientWeight = xmlParser.getChildText(element1, "ClientWeight");
                // Weight and oxygen saturation are sent as decimals and rounded to the nearest
                // int. For example "150.5" becomes 151 and "97.4" becomes 97.
                product.clientWeight = (ClientWeight.equals("") ? 0 : Math.round(Float.parseFloat(xmlParser.getChildText(element1, "ClientWeight"))));
                String Comments = xmlParser.getChildText(element1, "Comments");
                product.comments = Comments;
                String OxygenSaturation = xmlParser.getChildText(element1, "OxygenSaturation");
                product.oxygenSaturation = (OxygenSaturation.equals("") ? 0 : Math.round(Float.parseFloat(xmlParser.getChildText(element1, "OxygenSaturation"))));
                String pulse = xmlParser.getChildText(element1, "Pulse");
                product.pulse = (pulse.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "Pulse")));
                String PulseLoc = xmlParser.getChildText(element1, "PulseLoc");
                product.pulseLocation = PulseLoc;
                String PulseMethod = xmlParser.getChildText(element1, "PulseMethod");
                product.pulseMethod = PulseMethod;
                String PulseRhythm = xmlParser.getChildText(element1, "PulseRhythm");
                product.pulseRhythm = PulseRhythm;
                String PulseStrength = xmlParser.getChildText(element1, "PulseStrength");
                product.pulseStrength = PulseStrength;
                String respiration = xmlParser.getChildText(element1, "Respiration");
                product.respiration = (respiration.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "Respiration")));
                String respirationSound = xmlParser.getChildText(element1, "RespirationSounds");
                product.respirationSounds = (respirationSound);
                String Temperature = xmlParser.getChildText(element1, "Temperature");
                // Temperature keeps its fraction as a float. For example "98.6" becomes 98.6f, and
                // an empty value becomes 0.
                product.temperature = (Temperature.equals("") ? 0 : Float.parseFloat(xmlParser.getChildText(element1, "Temperature")));
                String TemperatureLoc = xmlParser.getChildText(element1, "TemperatureLoc");
                product.temperatureLocation = TemperatureLoc;
                String VitalsDate = xmlParser.getChildText(element1, "VitalsDate");
                product.vitalsDate = VitalsDate;
                String VitalsDetails = xmlParser.getChildText(element1, "VitalsDetails");
                product.vitalsDetails = VitalsDetails;
                product.setEnteredBy(xmlParser.getChildText(element1, "EnteredBy"));
                product.setRevision(medicalOfflineLog.getRevision());
                products.add(product);
            }

            nodes = document.getElementsByTagName("BloodGlucose");
            int bbloodGlucoseCounnt = nodes.getLength();
            for (int rank = 0; rank < bbloodGlucoseCounnt; rank++) {
                BloodGlucose variant;
                Element element1 = (Element) nodes.item(rank);
                variant = new BloodGlucose();

                String bloodGlucose = xmlParser.getChildText(element1, "BloodGlucoseValue");
                variant.glucoseValue = (bloodGlucose.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "BloodGlucoseValue")));
                String CottageID = xmlParser.getChildText(element1, "ClientID");
                variant.clientId = (CottageID.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "ClientID")));
                String bloodGlucoseId = xmlParser.getChildText(element1, "ClientMedBloodGlucoseID");
                variant.glucoseId = (bloodGlucoseId.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "ClientMedBloodGlucoseID")));
                String Complains = xmlParser.getChildText(element1, "Comments");
                variant.comments = (Complains);
                String Fasting = xmlParser.getChildText(element1, "Fasting");
                // Boolean.parseBoolean is true only for "true", case-insensitive. "1", "" and null
                // all give false.
                variant.fasting = Boolean.parseBoolean(Fasting);
                String Insulin = xmlParser.getChildText(element1, "Insulin");
                variant.insulin = Boolean.parseBoolean(Insulin);
                String respirationSound = xmlParser.getChildText(element1, "InsulinAmount");
                variant.insulinAmount = (respirationSound.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "InsulinAmount")));
                String MealHours = xmlParser.getChildText(element1, "MealHours");
                variant.mealHours = (MealHours.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "MealHours")));
                String Method = xmlParser.getChildText(element1, "Method");
                variant.method = (Method);
                String ReadingDate = xmlParser.getChildText(element1, "ReadingDate");
                variant.readingDate = (ReadingDate);
                String GlucoseDetails = xmlParser.getChildText(element1, "GlucoseDetails");
                variant.glucoseDetails = (GlucoseDetails);
                variant.setRevision(medicalOfflineLog.getRevision());
                variants.add(variant);
            }

            // The tag name is spelled "Cholestrol" and must match the response exactly, while the
            // child fields use "Cholesterol" spellings. Renaming either one would make the list
            // come back empty.
            nodes = document.getElementsByTagName("Cholestrol");
            int cholestrolCount = nodes.getLength();
            for (int rank = 0; rank < cholestrolCount; rank++) {
                CholesterolRecord review;
                Element element1 = (Element) nodes.item(rank);
                review = new CholesterolRecord();

                String CholestrolID = xmlParser.getChildText(element1, "CholesterolID");
                // The cholesterol and client IDs are required numbers. A blank value throws,
                // unlike the optional lab values that follow, which default to 0.
                review.cholesterolId = (Integer.parseInt(CholestrolID));
                String ClientID = xmlParser.getChildText(element1, "ClientID");
                review.clientId = (Integer.parseInt(ClientID));
                String Comments = xmlParser.getChildText(element1, "Comments");
                review.comments = Comments;
                String HDL = xmlParser.getChildText(element1, "HDL");
                review.hdl = (HDL.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "HDL")));
                String LDL = xmlParser.getChildText(element1, "LDL");
                review.ldl = (LDL.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "LDL")));
                String TotalCholestrol = xmlParser.getChildText(element1, "TotalCholesterol");
                review.totalCholesterol = (TotalCholestrol.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "TotalCholesterol")));
                String Triglycerides = xmlParser.getChildText(element1, "Triglycerides");
                review.triglycerides = (Triglycerides.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "Triglycerides")));
                String CholestrolDate = xmlParser.getChildText(element1, "Date");
                // Only the part before the first space is kept. For example "2020-01-02 00:00:00"
                // stores the date part only.
                String[] CholestrolDate1 = CholestrolDate.split(" ");
                review.date = (CholestrolDate1[0]);
                String CholesterolDetails = xmlParser.getChildText(element1, "CholestrolDetails");
                review.cholesterolDetails = (CholesterolDetails);
                review.setRevision(medicalOfflineLog.getRevision());
                reviews.add(review);
            }

            nodes = document.getElementsByTagName("MedSeizure");
            int seizureCount = nodes.getLength();

            for (int rank = 0; rank < seizureCount; rank++) {
                SeizureRecord image;
                Element element1 = (Element) nodes.item(rank);
                image = new SeizureRecord();

                String ApprovalDatetime = xmlParser.getChildText(element1, "ApprovalDatetime");
                image.approvalDateTime = (ApprovalDatetime);
                String ApprovalUsername = xmlParser.getChildText(element1, "ApprovalUsername");
                image.approvalUsername = (ApprovalUsername);
                String Called911 = xmlParser.getChildText(element1, "Called911");
                image.called911 = (Called911.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "Called911")));
                String Called911Outcome = xmlParser.getChildText(element1, "Called911Outcome");
                image.called911Outcome = (Called911Outcome);
                String CottageID = xmlParser.getChildText(element1, "ClientID");
                image.clientId = (Integer.parseInt(CottageID));
                String SeizureID = xmlParser.getChildText(element1, "ClientMedSeizureID");
                image.seizureId = (Integer.parseInt(SeizureID));
                String Complains = xmlParser.getChildText(element1, "Comments");
                image.comments = (Complains);
                String durationHours = xmlParser.getChildText(element1, "Duration");
                // Duration must be "H:M:S", with exactly three numeric parts. For example
                // "01:05:30" gives hours 1, minutes 5 and seconds 30. An empty or shorter value
                // throws, and the whole log is lost.
                String[] dateTime = durationHours.split(":");
                image.durationHours = (Integer.parseInt(dateTime[0]));
                image.durationMinutes = (Integer.parseInt(dateTime[1]));
                image.durationSeconds = (Integer.parseInt(dateTime[2]));
                String IncidentLocationID = xmlParser.getChildText(element1, "IncidentLocationID");
                image.incidentLocationId = (IncidentLocationID.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "IncidentLocationID")));
                String IncidentLocation = xmlParser.getChildText(element1, "IncidentLocation");
                image.incidentLocation = (IncidentLocation);
                String LocationSpecify = xmlParser.getChildText(element1, "LocationSpecify");
                image.locationSpecify = (LocationSpecify);
                String PriorToSeizure = xmlParser.getChildText(element1, "PriorToSeizure");
                image.priorToSeizure = (PriorToSeizure);
                String SeizureDateTime = xmlParser.getChildText(element1, "SeizureDateTime");
                image.seizureDateTime = (SeizureDateTime);
                String SiteID = xmlParser.getChildText(element1, "SiteID");
                image.siteId = (SiteID.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "SiteID")));
                String SiteName = xmlParser.getChildText(element1, "SiteName");
                image.siteName = (SiteName);
                String TherapyName = xmlParser.getChildText(element1, "TherapyName");
                image.therapyName = (TherapyName);
                String SymptomSpecifiy = xmlParser.getChildText(element1, "SymptomSpecifiy");
                image.symptomSpecify = (SymptomSpecifiy);
                String TherapyID = xmlParser.getChildText(element1, "TherapyID");
                image.therapyId = (TherapyID.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(element1, "TherapyID")));
                String Witnesses = xmlParser.getChildText(element1, "Witnesses");
                image.witnesses = (Witnesses);
                String SeizureDetails = xmlParser.getChildText(element1, "SeizureDetails");
                image.seizureDetails = (SeizureDetails);
                image.setRevision(medicalOfflineLog.getRevision());

                // Symptoms are looked up only under this seizure element, so one seizure's
                // symptoms do not leak into another's list.
                NodeList nList = element1.getElementsByTagName("SeizureSymptoms");
                ArrayList<RankedItem> group = new ArrayList<>();
                int symptomCount = nList.getLength();
                for (int groupSymptomID = 0; groupSymptomID < symptomCount; groupSymptomID++) {
                    RankedItem symptom;
                    Element element2 = (Element) nList.item(groupSymptomID);
                    symptom = new RankedItem();
                    String SeizureID1 = xmlParser.getChildText(element2, "ClientMedSeizureID");
                    symptom.serialNumber = (Integer.parseInt(SeizureID1));
                    String SymptomFlag = xmlParser.getChildText(element2, "SymptomFlag");
                    // Any SymptomFlag other than "0" marks the symptom as flagged and sets rank to
                    // 1. Unflagged symptoms keep rank's default. A missing flag, which is null,
                    // throws here.
                    if (!SymptomFlag.equals("0")) {
                        symptom.flagged = (true);
                        symptom.rank = 1;
                    } else symptom.flagged = (false);
                    String SeizureSymptom = xmlParser.getChildText(element2, "SeizureSymptom");
                    symptom.text = (SeizureSymptom);
                    String SeizureSymptomID = xmlParser.getChildText(element2, "SeizureSymptomID");
                    symptom.kind = (Integer.parseInt(SeizureSymptomID));
                    group.add(symptom);
                }
                // The sort uses RankedItem's natural ordering, which must be defined by its
                // compareTo. Sorting happens before the list is attached, so stored symptoms are
                // always in that order.
                Collections.sort(group);
                image.symptoms = group;
                images.add(image);
            }
            medicalOfflineLog.categories = categories;
            medicalOfflineLog.images = (images);
            medicalOfflineLog.products = (products);
            medicalOfflineLog.reviews = (reviews);
            medicalOfflineLog.variants = (variants);

        } catch (Exception exception) {
            // Any failure anywhere, including a single malformed record or a missing required tag,
            // discards the whole log. The caller gets only this fixed message, and the cause is
            // dropped.
            throw new Exception("Unable to retrieve data. Please try again");
        }


        return medicalOfflineLog;
    }

    // ======================================================================================
    // PARSE: Session Service History
    // Each SessionServiceTime node is one client; its nested ServiceTime ranges and the
    // SessionService entries with the same ClientID are attached to it.
    // Respite, telehealth, services-given and location flags from separate sections are merged in.
    // ======================================================================================
    public ArrayList<SempSessionServiceHistory> parseSessionServiceHistory(String serviceName, LinkedHashMap<String, String> parameters) throws Exception {
        Measurement validate_staff_count_telehealth;

        ArrayList<SempSessionServiceHistory> serviceHistoryArrayList = new ArrayList<>();
        try {
            String responseRaw = client.callSOAP(serviceName, parameters);
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(responseRaw);
            NodeList SessionServiceTimeList, SessionServiceList, respiteFlagList, telehealthValidArrayList;
            NodeList ServicesGivenList, telehealthReasonList, IsLocationEditAllowedList;
            SempSessionServiceHistory sempSessionServiceHistory;
            ArrayList<GeofenceEntry> encompassingFence;
            ArrayList<CodeRecord> serviceList;
            CodeRecord service;

            SessionServiceTimeList = document.getElementsByTagName("SessionServiceTime");
            SessionServiceList = document.getElementsByTagName("SessionService");
            respiteFlagList = document.getElementsByTagName("RespiteFlag");
            telehealthValidArrayList = document.getElementsByTagName("TelehealthIndividualRatio");
            telehealthReasonList = document.getElementsByTagName("TeleHealthReasonList");
            IsLocationEditAllowedList = document.getElementsByTagName("IsLocationEditAllowed");
            ServicesGivenList = document.getElementsByTagName("ServicesGiven");

            // Each SessionServiceTime node produces one history entry, in document order. A
            // response with no such nodes yields an empty list rather than an error.
            for (int curClientIndex = 0; curClientIndex < SessionServiceTimeList.getLength(); curClientIndex++) {

                encompassingFence = new ArrayList<>();
                sempSessionServiceHistory = new SempSessionServiceHistory();
                Element element = (Element) SessionServiceTimeList.item(curClientIndex);
                sempSessionServiceHistory.setSessionClientId(Integer.parseInt(xmlParser.getChildText(element, "ClientID")));
                sempSessionServiceHistory.setSessionClientName(xmlParser.getChildText(element, "ClientName"));
                sempSessionServiceHistory.setSessionServiceDuration(xmlParser.getChildText(element, "ServiceDuration"));
                sempSessionServiceHistory.setSessionServiceGivenBy(xmlParser.getChildText(element, "ServiceGivenBy"));
                sempSessionServiceHistory.setSessionBusClientLogID(Integer.parseInt(xmlParser.getChildText(element, "BusClientLogID")));
                // LocationAuthorisationRequired is optional. It is applied only when the text is
                // non-null and non-empty.
                if (xmlParser.getChildText(element, "LocationAuthorisationRequired") != null && !xmlParser.getChildText(element, "LocationAuthorisationRequired").equalsIgnoreCase("")) {
                    sempSessionServiceHistory.setIsLocationAuthorisationRequired(Integer.parseInt(xmlParser.getChildText(element, "LocationAuthorisationRequired")));
                }

                // ServiceTime ranges are searched inside this client's node. A range is still kept
                // only when its own ClientID matches, so a nested entry for another client is
                // dropped. The GeofenceEntry fields are reused: radius holds ClientID, address
                // holds StartTime, and label holds EndTime.
                NodeList nList = element.getElementsByTagName("ServiceTime");
                int GroupCurClientCut = nList.getLength();
                for (int groupIndex = 0; groupIndex < GroupCurClientCut; groupIndex++) {
                    GeofenceEntry term;
                    Element ele = (Element) nList.item(groupIndex);
                    term = new GeofenceEntry();
                    term.setRadius(Integer.parseInt(xmlParser.getChildText(ele, "ClientID")));
                    term.setAddress(xmlParser.getChildText(ele, "StartTime"));
                    term.setLabel(xmlParser.getChildText(ele, "EndTime"));
                    // The comparison uses equals on the getter results. For that to work, both
                    // getters must return a boxed Integer; comparing with == would test identity
                    // instead of value.
                    if (term.getRadius().equals(sempSessionServiceHistory.getSessionClientId())) {
                        encompassingFence.add(term);
                    }
                }
                sempSessionServiceHistory.setArrayListServiceTime(encompassingFence);
                // SessionService nodes are read from the whole document and filtered by ClientID.
                // The full list is rescanned for every client, so the cost is clients × services.
                // A service with no matching client is never attached anywhere.
                int catalogueSize = SessionServiceList.getLength();
                serviceList = new ArrayList<>();
                for (int catalogueIndex = 0; catalogueIndex < catalogueSize; catalogueIndex++) {

                    Element element1 = (Element) SessionServiceList.item(catalogueIndex);
                    service = new CodeRecord();
                    service.setCode(Integer.parseInt(xmlParser.getChildText(element1, "ClientID")));
                    // The CodeRecord fields are reused: code holds ClientID, label holds the
                    // service ID, description holds ServiceTxt, remark holds CueText, and
                    // reference holds Billable.
                    service.setLabel(xmlParser.getChildText(element1, "MSC_HPServicesID"));
                    service.setDescription(xmlParser.getChildText(element1, "ServiceTxt"));
                    service.setRemark(xmlParser.getChildText(element1, "CueText"));
                    service.setReference(xmlParser.getChildText(element1, "Billable"));

                    if (service.getCode().equals(sempSessionServiceHistory.getSessionClientId()))
                        serviceList.add(service);

                }
                sempSessionServiceHistory.setArrayListSessionService(serviceList);

                // The respite, telehealth, services-given, reason and location-edit flags are
                // document-wide. The same first-node values are copied onto every client's entry,
                // and the telehealth Measurement is rebuilt for each client.
                if (respiteFlagList != null && respiteFlagList.getLength() > 0) {
                    Token respite;
                    Element element1 = (Element) respiteFlagList.item(0);
                    respite = new Token();
                    String respiteFlag = xmlParser.getChildText(element1, "Description");
                    respite.setName(respiteFlag);
                    String isRespite = xmlParser.getChildText(element1, "IsRespite");
                    respite.setCode(Integer.parseInt(isRespite));
                    sempSessionServiceHistory.setAcknowledgeTelhealthContact(respite);
                }

                if (telehealthValidArrayList != null && telehealthValidArrayList.getLength() > 0) {
                    Element element1 = (Element) telehealthValidArrayList.item(0);
                    validate_staff_count_telehealth = new Measurement();
                    String message = xmlParser.getChildText(element1, "MinStaffWarningMsg");
                    validate_staff_count_telehealth.setUnit(message);
                    String status = xmlParser.getChildText(element1, "GroupFlag");
                    validate_staff_count_telehealth.setCode(Integer.parseInt(status));
                    String MinStaffReqRatio = xmlParser.getChildText(element1, "MinStaffReqRatio");
                    validate_staff_count_telehealth.setWeight(Float.parseFloat(MinStaffReqRatio));
                    sempSessionServiceHistory.setValidateStaffCountTelehealth(validate_staff_count_telehealth);
                }

                // IsServicesgiven, with a lowercase "g", must match the tag exactly. When it is
                // missing or empty, the setter is skipped.
                if (ServicesGivenList != null && ServicesGivenList.getLength() > 0) {
                    Element element1 = (Element) ServicesGivenList.item(0);
                    if (xmlParser.getChildText(element1, "IsServicesgiven") != null && !xmlParser.getChildText(element1, "IsServicesgiven").isEmpty()) {
                        String MinStaffReqRatio = xmlParser.getChildText(element1, "IsServicesgiven");
                        sempSessionServiceHistory.setIsServiceGiven(Integer.parseInt(MinStaffReqRatio));
                    }
                }

                if (telehealthReasonList != null && telehealthReasonList.getLength() > 0) {
                    Element element1 = (Element) telehealthReasonList.item(0);

                    if (xmlParser.getChildText(element1, "IsReasonRequired") != null && !xmlParser.getChildText(element1, "IsReasonRequired").isEmpty()) {
                        String IsReasonRequired = xmlParser.getChildText(element1, "IsReasonRequired");
                        sempSessionServiceHistory.setIsReasonRequired(Integer.parseInt(IsReasonRequired));
                    }
                }

                if (IsLocationEditAllowedList != null && IsLocationEditAllowedList.getLength() > 0) {
                    Element element1 = (Element) IsLocationEditAllowedList.item(0);

                    if (xmlParser.getChildText(element1, "LocationEditAllowed") != null && !xmlParser.getChildText(element1, "LocationEditAllowed").isEmpty()) {
                        String IsReasonRequired = xmlParser.getChildText(element1, "LocationEditAllowed");
                        sempSessionServiceHistory.setIsLocationEditAllowed(Integer.parseInt(IsReasonRequired));
                    }
                }

                serviceHistoryArrayList.add(sempSessionServiceHistory);
            }

        } catch (Exception e) {
            // Any parse error for any client discards the entire list. The message is wrapped with
            // the service name.
            throw new Exception(buildErrorMessage(serviceName, e));
        }

        return serviceHistoryArrayList;
    }

    // ======================================================================================
    // PARSE: Allergy categories and allergy types
    // Parses an already retrieved XML string into the category list and the type list.
    // ======================================================================================
    public GroupLists parseAllergyCategories(String responseRaw) throws Exception {
        GroupLists groupLists = new GroupLists();
        ArrayList<AllergyCategory> alpha = new ArrayList<>();
        try {
            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parseDocument(responseRaw);

            NodeList nNodes = document.getElementsByTagName("AllergyCategories");
            AllergyCategory allergyCategory;

            for (int index = 0; index < nNodes.getLength(); index++) {
                Element element = (Element) nNodes.item(index);
                allergyCategory = new AllergyCategory();

                allergyCategory.setName(xmlParser.getChildText(element, "AllergyCategory"));
                // A category ID that is blank or non-numeric aborts the whole parse with the
                // generic message.
                allergyCategory.setId(Integer.parseInt(xmlParser.getChildText(element, "AllergyCategoryID")));
                alpha.add(allergyCategory);
            }

            ArrayList<TaskItem> beta = new ArrayList<>();
            nNodes = document.getElementsByTagName("AllergyTypes");
            for (int i = 0; i < nNodes.getLength(); i++) {
                Element element = (Element) nNodes.item(i);
                TaskItem item = new TaskItem();

                // The TaskItem fields are reused: weight holds the parent AllergyCategoryID, which
                // links the type to its category, and level holds the AllergyTypeID.
                item.setWeight(Integer.parseInt(xmlParser.getChildText(element, "AllergyCategoryID")));
                item.setLevel(Integer.parseInt(xmlParser.getChildText(element, "AllergyTypeID")));
                item.setDescription(xmlParser.getChildText(element, "AllergyType"));
                beta.add(item);
            }

            groupLists.setItems(alpha);
            groupLists.setGroups(beta);
        } catch (Exception exception) {
            // The underlying cause is dropped. The caller sees the same message whether the XML
            // was malformed or a field was blank.
            throw new Exception("Unable to retrieve data. Please try again");
        }

        return groupLists;
    }

}
