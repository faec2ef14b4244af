package app.net;

import app.model.ChildItem;
import app.model.DocumentInfo;
import app.model.ItemRecord;
import app.model.Bounds2;
import app.model.Profile5;
import app.model.Reminder2;
import app.model.ReportBundle;
import app.model.ReportBundle2;
import app.model.Section4;
import app.model.Template;
import app.model.Triplet;
import app.model.UserProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Parses the XML returned by the service calls into model objects.
public class ResponseParser {
    private SoapClient client = null;

    /**
     * Fetches the review history through the SOAP client and maps the first detail record and its
     * nested lists into a ReportBundle. It returns null when the response holds no detail record
     * and no ReturnMessage, and throws when a ReturnMessage is present or when any field fails to
     * parse.
     */
    public ReportBundle parseReviewHistory(String str, LinkedHashMap<String, String> linkedHashMap) throws Exception {
        ReportBundle reportBundle;
        int i;
        // The service call sits outside the try block, so its exceptions reach the caller
        // unwrapped, without the buildErrorMessage context.
        String callSoapForPrimitive = this.client.callSoapForPrimitive(str, linkedHashMap);
        XmlParser xmlParser;
        Document parseDocument;
        try {
            xmlParser = new XmlParser();
            parseDocument = xmlParser.parseDocument(callSoapForPrimitive);
            NodeList elementsByTagName = parseDocument.getElementsByTagName("PomsReviewHistoryDetail");
            i = elementsByTagName.getLength();
            if (i > 0) {
                reportBundle = new ReportBundle();
                DocumentInfo documentInfo = new DocumentInfo();
                // Only the first PomsReviewHistoryDetail is read; any further matches in the
                // response are ignored.
                Element element = (Element) elementsByTagName.item(0);
                documentInfo.number = Integer.parseInt(xmlParser.getChildText(element, "PomsOutcomeassessedID"));
                documentInfo.title = xmlParser.getChildText(element, "TypeID");
                documentInfo.owner = xmlParser.getChildText(element, "ReviewDate");
                documentInfo.header = xmlParser.getChildText(element, "PomsInterviewDate");
                documentInfo.summary = xmlParser.getChildText(element, "PomsComments");
                documentInfo.firstName = xmlParser.getChildText(element, "InterViewTeam");
                documentInfo.lastName = xmlParser.getChildText(element, "FamilyMember");
                documentInfo.address = xmlParser.getChildText(element, "Staff");
                documentInfo.city = xmlParser.getChildText(element, "Other");
                documentInfo.width = Integer.parseInt(xmlParser.getChildText(element, "PomsOutcomesPresentYesScore"));
                documentInfo.height = Integer.parseInt(xmlParser.getChildText(element, "PomsOutcomesPresentNoScore"));
                documentInfo.depth = Integer.parseInt(xmlParser.getChildText(element, "PomsSupportPresentYesScore"));
                documentInfo.weight = Integer.parseInt(xmlParser.getChildText(element, "PomsSupportPresentNoScore"));
                documentInfo.state = xmlParser.getChildText(element, "ApprovalUserName");
                documentInfo.zipCode = xmlParser.getChildText(element, "ApprovalDateTime");
                documentInfo.country = xmlParser.getChildText(element, "SignedUser");
                documentInfo.email = xmlParser.getChildText(element, "DateSigned");
                documentInfo.quantity = Integer.parseInt(xmlParser.getChildText(element, "QueueStatus"));
                documentInfo.website = xmlParser.getChildText(element, "ApprovedUserQue");
                documentInfo.fax = xmlParser.getChildText(element, "ApprovedDateQue");
                documentInfo.mobile = xmlParser.getChildText(element, "SignedUserQue");
                documentInfo.notes = xmlParser.getChildText(element, "SignDateQue");
                documentInfo.category = Integer.parseInt(xmlParser.getChildText(element, "NoteTitleID"));
                documentInfo.kind = Integer.parseInt(xmlParser.getChildText(element, "DocumentNoteID"));
                documentInfo.priority = Integer.parseInt(xmlParser.getChildText(element, "ClientID"));
                // QueueStatus decides which pair of fields yields the status: when it is 0 the
                // status comes from DateSigned and ApprovalDateTime, otherwise from SignDateQue
                // and ApprovedDateQue, so the same record can report differently depending on
                // whether it is still queued.
                documentInfo.status = documentInfo.quantity == 0 ? approvalStatus(documentInfo.email, documentInfo.zipCode) : processingStatus(documentInfo.notes, documentInfo.fax);
                // getElementsByTagName on the element searches all descendants, not only direct
                // children, so nested elements with this tag are collected too. The same holds for
                // the lists below.
                NodeList elementsByTagName2 = element.getElementsByTagName("PomsTypeName");
                ArrayList<ChildItem> arrayList = new ArrayList<>();
                int length = elementsByTagName2.getLength();
                if (length > 0) {
                    for (int i2 = 0; i2 < length; i2++) {
                        ChildItem childItem = new ChildItem();
                        Element element2 = (Element) elementsByTagName2.item(i2);
                        childItem.age = Integer.parseInt(xmlParser.getChildText(element2, "PomsDetailID"));
                        childItem.childId = Integer.parseInt(xmlParser.getChildText(element2, "PomsTypeID"));
                        childItem.guardian = xmlParser.getChildText(element2, "PomsOtherReason");
                        arrayList.add(childItem);
                    }
                }
                NodeList elementsByTagName3 = element.getElementsByTagName("LifeStress");
                ArrayList<ChildItem> arrayList2 = new ArrayList<>();
                int length2 = elementsByTagName3.getLength();
                if (length2 > 0) {
                    for (int i3 = 0; i3 < length2; i3++) {
                        ChildItem childItem2 = new ChildItem();
                        Element element3 = (Element) elementsByTagName3.item(i3);
                        childItem2.age = Integer.parseInt(xmlParser.getChildText(element3, "PomsStressDetailID"));
                        childItem2.childId = Integer.parseInt(xmlParser.getChildText(element3, "PomsStressID"));
                        childItem2.guardian = xmlParser.getChildText(element3, "PomsSignificantOtherReason");
                        arrayList2.add(childItem2);
                    }
                }
                NodeList elementsByTagName4 = element.getElementsByTagName("PomsOutcomestype");
                ArrayList<Template> arrayList3 = new ArrayList<>();
                int length3 = elementsByTagName4.getLength();
                if (length3 > 0) {
                    for (int i4 = 0; i4 < length3; i4++) {
                        Template template = new Template();
                        Element element4 = (Element) elementsByTagName4.item(i4);
                        template.sortOrder = Integer.parseInt(xmlParser.getChildText(element4, "OutcomeAssessedDetailID"));
                        template.title = xmlParser.getChildText(element4, "OutcomeInformation");
                        // An empty OutcomePresentYesonNo defaults to 2 instead of failing
                        // Integer.parseInt; the same default applies to SupportPresentYesonNo
                        // below. Every other numeric field has no such default, so an empty value
                        // there aborts the whole parse.
                        template.columns = xmlParser.getChildText(element4, "OutcomePresentYesonNo").equals("") ? 2 : Integer.parseInt(xmlParser.getChildText(element4, "OutcomePresentYesonNo"));
                        template.footer = xmlParser.getChildText(element4, "Poms_SupportInformation");
                        template.rows = xmlParser.getChildText(element4, "SupportPresentYesonNo").equals("") ? 2 : Integer.parseInt(xmlParser.getChildText(element4, "SupportPresentYesonNo"));
                        template.kind = Integer.parseInt(xmlParser.getChildText(element4, "PomsOutcomesTypeID"));
                        template.width = Integer.parseInt(xmlParser.getChildText(element4, "PomsThemesID"));
                        template.styleName = xmlParser.getChildText(element4, "PomsThemesName");
                        template.body = xmlParser.getChildText(element4, "OutcomestypeGroup");
                        // Percentage is parsed as a float, so a value such as "37.5" is accepted,
                        // while an empty value throws.
                        template.scale = Float.parseFloat(xmlParser.getChildText(element4, "Percentage"));
                        arrayList3.add(template);
                    }
                }
                NodeList elementsByTagName5 = element.getElementsByTagName("IndividualStrength");
                ArrayList<ItemRecord> arrayList4 = new ArrayList<>();
                int length4 = elementsByTagName5.getLength();
                if (length4 > 0) {
                    for (int i5 = 0; i5 < length4; i5++) {
                        ItemRecord itemRecord = new ItemRecord();
                        Element element5 = (Element) elementsByTagName5.item(i5);
                        itemRecord.position = Integer.parseInt(xmlParser.getChildText(element5, "IndividualStrengthID"));
                        itemRecord.title = xmlParser.getChildText(element5, "Strength");
                        arrayList4.add(itemRecord);
                    }
                }
                NodeList elementsByTagName6 = element.getElementsByTagName("IndividualOutcome");
                ArrayList<ItemRecord> arrayList5 = new ArrayList<>();
                int length5 = elementsByTagName6.getLength();
                if (length5 > 0) {
                    for (int i6 = 0; i6 < length5; i6++) {
                        ItemRecord itemRecord2 = new ItemRecord();
                        Element element6 = (Element) elementsByTagName6.item(i6);
                        itemRecord2.position = Integer.parseInt(xmlParser.getChildText(element6, "IndividualOutcomeID"));
                        itemRecord2.url = xmlParser.getChildText(element6, "Outcome");
                        arrayList5.add(itemRecord2);
                    }
                }
                reportBundle.profile = documentInfo;
                reportBundle.tasks = arrayList;
                reportBundle.subtasks = arrayList2;
                // header, footer and attachments are set to null explicitly, so callers must check
                // them before use.
                reportBundle.header = null;
                reportBundle.footer = null;
                reportBundle.attachments = null;
                reportBundle.signatures = arrayList4;
                reportBundle.checklists = arrayList5;
                reportBundle.photos = arrayList3;
            } else {
                reportBundle = null;
            }
        } catch (Exception e) {
            // Any parse failure, including a NumberFormatException from an empty or non-numeric
            // numeric field, is rethrown as a plain Exception whose message is built from the
            // method name and the cause; the original stack trace is not attached.
            throw new Exception(buildErrorMessage(str, e));
        }
        // This runs only when no PomsReviewHistoryDetail element was found, so reportBundle is
        // null here; a ReturnMessage in the response turns that into an exception carrying its
        // ErrorMsg text, and without one the caller simply receives null.
        if (i == 0) {
            try {
                NodeList elementsByTagName7 = parseDocument.getElementsByTagName("ReturnMessage");
                if (elementsByTagName7.getLength() > 0) {
                    throw new Exception(xmlParser.getChildText((Element) elementsByTagName7.item(0), "ErrorMsg"));
                }
            } catch (Exception e2) {
                // The rethrow keeps only the message, so the ErrorMsg text thrown just above
                // reaches the caller as is rather than wrapped by buildErrorMessage.
                throw new Exception(e2.getMessage());
            }
        }
        return reportBundle;
    }

    /**
     * Fetches encounter results and collects them together with premedications, diagnostics and
     * ordered medications. The returned bundle is never null: on an empty result its lists are
     * empty, and summary holds ReturnStatus and ErrorMsg when the service sent a ReturnMessage.
     */
    public ReportBundle2 parseEncounterResults(String str, LinkedHashMap<String, String> linkedHashMap, UserProfile userProfile) throws Exception {
        ReportBundle2 reportBundle2 = new ReportBundle2();
        ArrayList<Triplet> arrayList = new ArrayList<>();
        List<Section4> visits = new ArrayList<>();
        List<Reminder2> alerts = new ArrayList<>();
        List<Bounds2> charges = new ArrayList<>();
        String callSoapWithCallback = this.client.callSoapWithCallback(str, linkedHashMap, userProfile);
        try {
            XmlParser xmlParser = new XmlParser();
            Document parseDocument = xmlParser.parseDocument(callSoapWithCallback);
            NodeList elementsByTagName = parseDocument.getElementsByTagName("EncounterResult");
            // The secondary lists are read only when at least one EncounterResult exists, so any
            // premedication or medication data in a response without results is discarded.
            if (elementsByTagName.getLength() > 0) {
                for (int i = 0; i < elementsByTagName.getLength(); i++) {
                    Triplet triplet = new Triplet();
                    Element element = (Element) elementsByTagName.item(i);
                    triplet.mappingId = Integer.parseInt(xmlParser.getChildText(element, "MappingID"));
                    triplet.encounterId = Integer.parseInt(xmlParser.getChildText(element, "EncounterID"));
                    triplet.episodeId = Integer.parseInt(xmlParser.getChildText(element, "EpisodeID"));
                    arrayList.add(triplet);
                }
                // These lists are searched across the whole document rather than under each
                // EncounterResult, so entries from every encounter are mixed together; the
                // EncounterID stored on each entry is what links it back to its encounter.
                NodeList elementsByTagName2 = parseDocument.getElementsByTagName("PreMedicationAdministrated");
                int length = elementsByTagName2.getLength();
                for (int i2 = 0; i2 < length; i2++) {
                    Section4 section4 = new Section4();
                    Element element2 = (Element) elementsByTagName2.item(i2);
                    section4.color = xmlParser.getChildText(element2, "Dosage");
                    section4.index = Integer.parseInt(xmlParser.getChildText(element2, "EncounterID"));
                    section4.notes = xmlParser.getChildText(element2, "Medication");
                    section4.title = xmlParser.getChildText(element2, "PreMedication");
                    section4.id = Integer.parseInt(xmlParser.getChildText(element2, "PreMedicationID"));
                    section4.total = Integer.parseInt(xmlParser.getChildText(element2, "PreMedicationInfoID"));
                    section4.format = xmlParser.getChildText(element2, "Time");
                    visits.add(section4);
                }
                NodeList elementsByTagName3 = parseDocument.getElementsByTagName("DiagnosticsAndTreatment");
                int length2 = elementsByTagName3.getLength();
                for (int i3 = 0; i3 < length2; i3++) {
                    Reminder2 reminder2 = new Reminder2();
                    Element element3 = (Element) elementsByTagName3.item(i3);
                    reminder2.channelType = Integer.parseInt(xmlParser.getChildText(element3, "ROS_BodySystemID"));
                    reminder2.sound = xmlParser.getChildText(element3, "BodySystem");
                    reminder2.message = xmlParser.getChildText(element3, "Diagnosis");
                    reminder2.intervalDays = Integer.parseInt(xmlParser.getChildText(element3, "EncounterID"));
                    reminder2.title = xmlParser.getChildText(element3, "TreatmentRendered");
                    reminder2.reminderId = Integer.parseInt(xmlParser.getChildText(element3, "TreatmentRenderedID"));
                    alerts.add(reminder2);
                }
                NodeList elementsByTagName4 = parseDocument.getElementsByTagName("MedicationOrderedDetails");
                int length3 = elementsByTagName4.getLength();
                for (int i4 = 0; i4 < length3; i4++) {
                    Element element4 = (Element) elementsByTagName4.item(i4);
                    Bounds2 bounds2 = new Bounds2();
                    bounds2.height = Integer.parseInt(xmlParser.getChildText(element4, "EScript"));
                    bounds2.name = xmlParser.getChildText(element4, "MedicationOrdered");
                    bounds2.x = Integer.parseInt(xmlParser.getChildText(element4, "MedicationOrderedID"));
                    bounds2.width = Integer.parseInt(xmlParser.getChildText(element4, "RxWritten"));
                    bounds2.depth = Integer.parseInt(xmlParser.getChildText(element4, "StartImmediately"));
                    bounds2.y = Integer.parseInt(xmlParser.getChildText(element4, "EncounterID"));
                    charges.add(bounds2);
                }
            } else {
                NodeList elementsByTagName5 = parseDocument.getElementsByTagName("ReturnMessage");
                if (elementsByTagName5.getLength() > 0) {
                    Profile5 profile5 = new Profile5();
                    Element element5 = (Element) elementsByTagName5.item(0);
                    profile5.name = xmlParser.getChildText(element5, "ReturnStatus");
                    profile5.category = xmlParser.getChildText(element5, "ErrorMsg");
                    // summary is set only on this branch; when results are present it keeps
                    // whatever value the ReportBundle2 constructor gives it.
                    reportBundle2.summary = profile5;
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(str, e));
        }
        // The Triplet list is stored in the field named visits, while the Section4 list held in
        // the local variable named visits is stored in notes; these names do not line up.
        reportBundle2.visits = arrayList;
        reportBundle2.notes = visits;
        reportBundle2.alerts = alerts;
        reportBundle2.charges = charges;
        return reportBundle2;
    }
}
