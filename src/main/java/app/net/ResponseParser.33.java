package app.net;
import app.model.Checklist;
import app.model.EncounterDetail;
import app.model.Document3;
import app.model.Bounds2;
import app.model.Order2;
import app.model.Facility;
import app.model.ScreeningForm;
import app.model.Profile5;
import app.model.FileRecord;
import app.model.NamedCount;
import app.model.PagedResult;
import app.model.Section4;
import app.model.Event2;
import app.model.TreatmentRendered;
import app.model.UserProfile;
import app.model.Encounter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each public method sends one SOAP call through the client and maps elements of the XML reply
 * onto model objects. A parsing failure inside the try block is rethrown as a plain Exception
 * whose message comes from buildErrorMessage(method, ex). An exception from the SOAP call itself
 * propagates unchanged, because the call is made before the try block.
 */
public class ResponseParser {

    private SoapClient client = null;

    // getEncounterDetails
    public EncounterDetail getEncounterDetails(String method, LinkedHashMap<String, String> param) throws Exception {

		String sResponse = "";
		// The SOAP call is outside the try block, so a transport error reaches the caller as
		// thrown. Only errors from parsing the reply are wrapped with the method name.
		sResponse = client.callSoapForPrimitive(method, param);
		try {
			EncounterDetail oEncounter = new EncounterDetail();
			ArrayList<Section4> oDocTemplateSectionArray = new ArrayList<>();
			ArrayList<TreatmentRendered> oTreatmentArray = new ArrayList<>();
			ArrayList<Bounds2> oOrderedArray = new ArrayList<>();
			Document3 oDocument = new Document3();
			FileRecord oDocDetails = new FileRecord();
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(sResponse);

			//Get the child of the parent node.
			NodeList oEncounterNodeList = doc.getElementsByTagName("Encounter");
			// Only the first Encounter element is read. Every mandatory numeric child below goes
			// through Integer.parseInt, so one empty or non-numeric value aborts the whole detail
			// and no partial object is returned.
			Element oEncounterElement = (Element) oEncounterNodeList.item(0);

			oEncounter.episodeId = Integer.parseInt(parser.getChildText(oEncounterElement, "EpisodeID"));
			// EncounterID is stored in charCount. The pre-medication, medication and treatment
			// rows below copy this value as their link to the encounter, so it must be assigned
			// before those loops run.
			oDocument.charCount = Integer.parseInt(parser.getChildText(oEncounterElement, "EncounterID"));
			oEncounter.parentId = Integer.parseInt(parser.getChildText(oEncounterElement, "ParentID"));
			oDocument.revision = Integer.parseInt(parser.getChildText(oEncounterElement, "EncounterType"));
			oEncounter.clientId = Integer.parseInt(parser.getChildText(oEncounterElement, "ClientID"));
			oDocument.title = parser.getChildText(oEncounterElement, "EncounterDate");
			oDocument.author = parser.getChildText(oEncounterElement, "EncounterMainDate");
			oDocument.language = parser.getChildText(oEncounterElement, "EncounterFollowupDate");
			oDocument.note = parser.getChildText(oEncounterElement, "LatestFollowupDate");
			oDocument.encoding = parser.getChildText(oEncounterElement, "TypeofCare");
			oEncounter.dispositionType = parser.getChildText(oEncounterElement, "DispositionType");
			oDocDetails.title = parser.getChildText(oEncounterElement, "PlaceofCare");
			oDocument.mimeType = parser.getChildText(oEncounterElement, "Transportation");
			oDocument.checksum = parser.getChildText(oEncounterElement, "Reason");
			oDocDetails.subject = parser.getChildText(oEncounterElement, "ContactName");
			oDocDetails.keywords = parser.getChildText(oEncounterElement, "Street");
			oDocDetails.description = parser.getChildText(oEncounterElement, "City");
			oDocDetails.path = parser.getChildText(oEncounterElement, "State");
			oDocDetails.mimeType = parser.getChildText(oEncounterElement, "Zip");
			oDocument.size = Integer.parseInt(parser.getChildText(oEncounterElement, "TypeOfCareID"));
			oDocDetails.version = Integer.parseInt(parser.getChildText(oEncounterElement, "PlaceofCareID"));
			oEncounter.comments = parser.getChildText(oEncounterElement, "Comments");
			oDocument.reviewCount = Integer.parseInt(parser.getChildText(oEncounterElement, "FollowupCount"));
			oEncounter.groupCount = Integer.parseInt(parser.getChildText(oEncounterElement, "GroupCount"));
			oDocument.priority = Integer.parseInt(parser.getChildText(oEncounterElement, "HealthcareTypeID"));
			oDocument.owner = parser.getChildText(oEncounterElement, "EpisodeType");
			oDocument.path = parser.getChildText(oEncounterElement, "ChiefComplaint");
			oEncounter.dispositionTypeId = Integer.parseInt(parser.getChildText(oEncounterElement, "DispositionTypeID"));
			oDocument.version = Integer.parseInt(parser.getChildText(oEncounterElement, "TransportationID"));

			String sLmpDate = parser.getChildText(oEncounterElement, "DateOfLastMenstrualPeriod");
			// The date is optional. When it is present, only the part before the first space is
			// kept, so "05/01/2020 00:00:00" becomes "05/01/2020". When it is absent or empty,
			// summary keeps its default value.
			if (sLmpDate != null && sLmpDate.length() > 0) {
				String[] dtArr = sLmpDate.split(" ");
				oDocument.summary = dtArr[0];
			}

			oDocDetails.author = parser.getChildText(oEncounterElement, "OtherDescription");

			oEncounter.teamMemberAttended = parser.getChildText(oEncounterElement, "TeamMemberAttended");
			oEncounter.employeeId = Integer.parseInt(parser.getChildText(oEncounterElement, "EmployeeID"));
			oDocument.pageCount = Integer.parseInt(parser.getChildText(oEncounterElement, "AppointmentType"));
			oDocument.wordCount = Integer.parseInt(parser.getChildText(oEncounterElement, "MIPSCurrent"));
			oDocDetails.checksum = parser.getChildText(oEncounterElement, "PhoneExt");
			oDocDetails.createdBy = parser.getChildText(oEncounterElement, "Phone");
			oDocDetails.modifiedBy = parser.getChildText(oEncounterElement, "PhoneType");
			oDocDetails.size = Integer.parseInt(parser.getChildText(oEncounterElement, "PhoneTypeID"));

			oEncounter.clearedForDailyRoutine = Integer.parseInt(parser.getChildText(oEncounterElement, "ClearedForDailyRoutine"));
			oEncounter.name = parser.getChildText(oEncounterElement, "Name");
			oEncounter.title = parser.getChildText(oEncounterElement, "Title");
			oEncounter.signedDate = parser.getChildText(oEncounterElement, "SignedDate");

			// Pre-medication administered.
			NodeList oPreMedAdminList = doc.getElementsByTagName("PreMedicationAdministrated");
			int preLength = oPreMedAdminList.getLength();

			for (int i = 0; i < preLength; i++) {
				Element oPreMedAdminElement = (Element) oPreMedAdminList.item(i);
				Section4 oDocTemplateSection = new Section4();

				oDocTemplateSection.color = parser.getChildText(oPreMedAdminElement, "Dosage");
				// Each section gets the encounter id that was read earlier from EncounterID.
				oDocTemplateSection.index = oDocument.charCount;
				oDocTemplateSection.notes = parser.getChildText(oPreMedAdminElement, "Medication");
				oDocTemplateSection.title = parser.getChildText(oPreMedAdminElement, "PreMedication");

				oDocTemplateSection.total = Integer.parseInt(parser.getChildText(oPreMedAdminElement, "PreMedicationInfoID"));
				oDocTemplateSection.id = Integer.parseInt(parser.getChildText(oPreMedAdminElement, "PreMedicationID"));
				oDocTemplateSection.format = parser.getChildText(oPreMedAdminElement, "Time");
				oDocTemplateSectionArray.add(oDocTemplateSection);
			}

			// Medication Ordered.
			NodeList oMedicationOrderedNodeList = doc.getElementsByTagName("MedicationOrderedDetails");
			int orderedLength = oMedicationOrderedNodeList.getLength();
			for (int i = 0; i < orderedLength; i++) {

				Element oMedicationOrderedElement = (Element) oMedicationOrderedNodeList.item(i);
				Bounds2 oArea = new Bounds2();

				oArea.height = Integer.parseInt(parser.getChildText(oMedicationOrderedElement, "EScript"));
				oArea.name = parser.getChildText(oMedicationOrderedElement, "MedicationOrdered");
				oArea.x = Integer.parseInt(parser.getChildText(oMedicationOrderedElement, "MedicationOrderedID"));
				oArea.width = Integer.parseInt(parser.getChildText(oMedicationOrderedElement, "RxWritten"));
				oArea.depth = Integer.parseInt(parser.getChildText(oMedicationOrderedElement, "StartImmediately"));
				// The y field carries the encounter id, which links each ordered medication to its
				// encounter.
				oArea.y = oDocument.charCount;
				oOrderedArray.add(oArea);
			}

			// Treatment rendered
			NodeList oDiagnosticTreatmentNodeList = doc.getElementsByTagName("DiagnosticsAndTreatment");

			int diagnosticLength = oDiagnosticTreatmentNodeList.getLength();
			for (int i = 0; i < diagnosticLength; i++) {
				Element oDiagnosticTreatmentElement = (Element) oDiagnosticTreatmentNodeList.item(i);
				TreatmentRendered oTreatmentRendered = new TreatmentRendered();

				oTreatmentRendered.rosBodySystemId = Integer.parseInt(parser.getChildText(oDiagnosticTreatmentElement, "ROS_BodySystemID"));
				oTreatmentRendered.bodySystem = parser.getChildText(oDiagnosticTreatmentElement, "BodySystem");
				oTreatmentRendered.diagnosis = parser.getChildText(oDiagnosticTreatmentElement, "Diagnosis");
				// documentId holds the encounter id taken from EncounterID, not an id from the
				// treatment element itself.
				oTreatmentRendered.documentId = oDocument.charCount;
				oTreatmentRendered.treatmentRendered = parser.getChildText(oDiagnosticTreatmentElement, "TreatmentRendered");
				oTreatmentRendered.treatmentRenderedId = Integer.parseInt(parser.getChildText(oDiagnosticTreatmentElement, "TreatmentRenderedID"));
				oTreatmentArray.add(oTreatmentRendered);
			}

			// The lists are attached only after all three loops have finished. An exception in any
			// loop therefore discards the entire result.
			oEncounter.document = oDocument;
			oEncounter.details = oDocDetails;
			oEncounter.treatments = oTreatmentArray;
			oEncounter.medications = oOrderedArray;
			oEncounter.sections = oDocTemplateSectionArray;

			return oEncounter;
		}
		catch (Exception ex) {
			// The original exception is not chained as a cause. Only the message built by
			// buildErrorMessage reaches the caller.
			throw new Exception(buildErrorMessage(method, ex));
		}
	}

	// getSiteList
	public ArrayList<Order2> getSiteList(String method, LinkedHashMap<String, String> param) throws Exception {

		String sResponse = "";
		sResponse = client.callSoapForPrimitive(method, param);
		try {

			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(sResponse);

			//Get the child of the parent node.
			NodeList oSiteListNodeList = doc.getElementsByTagName("Site");
			// An empty reply produces an empty list, not null.
			int iLenght = oSiteListNodeList.getLength();
			ArrayList<Order2> oOrderArray = new ArrayList<>();
			for (int i = 0; i < iLenght; i++) {

				Element oSiteElement = (Element) oSiteListNodeList.item(i);
				Order2 oOrder = new Order2();
				// SiteID and IndividualCount must both be numeric. Otherwise parsing stops and the
				// call fails with the wrapped message.
				oOrder.number = Integer.parseInt(parser.getChildText(oSiteElement, "SiteID"));
				oOrder.title = parser.getChildText(oSiteElement, "SiteName");
				oOrder.flags = Integer.parseInt(parser.getChildText(oSiteElement, "IndividualCount"));
				oOrderArray.add(oOrder);
			}

			return oOrderArray;
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}
	}

	// Get return message.
	public String getReturnStatus4(String method, LinkedHashMap<String, String> param) throws Exception {

		String sResponse = "";
		sResponse = client.callSoapForPrimitive(method, param);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(sResponse);

			NodeList oEmailStatusNodeList = doc.getElementsByTagName("ReturnMessage");
			// There is no length check here. If the reply has no ReturnMessage element, item(0)
			// yields null, the lookup fails, and the caller gets the fixed message below.
			Element oEmailStatusElement = (Element) oEmailStatusNodeList.item(0);
			String sReturnStatus = parser.getChildText(oEmailStatusElement, "ReturnStatus");
			return sReturnStatus;
		}
		catch (Exception ex) {
			// Unlike the other methods, this one discards the method name and the cause. The
			// caller always sees the same generic text.
			throw new Exception("Unable to retrieve data. Please try again");
		}
	}

	// Get return message
	public Profile5 getStatusResponse(String method, LinkedHashMap<String, String> param, UserProfile DeviceInfo) throws Exception {
		String response = "";
		// This variant sends the call through callSoapWithCallback, which also passes the device
		// profile.
		response = client.callSoapWithCallback(method, param, DeviceInfo);
		Profile5 oMessageStatus = new Profile5();
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);
			NodeList nodes = doc.getElementsByTagName("ReturnMessage");
			// When there is no ReturnMessage element, the method returns an empty Profile5 rather
			// than null or an exception. Compare parseReturnMessage7, which returns null in the
			// same case.
			if (nodes.getLength() > 0) {
				Element element = (Element) nodes.item(0);
				oMessageStatus.returnStatus = parser.getChildText(element, "ReturnStatus");
				oMessageStatus.errorMessage = parser.getChildText(element, "ErrorMsg");
			}
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}

		return oMessageStatus;
	}

	// Get error message.
	public NamedCount getResultStatus(String method, LinkedHashMap<String, String> param) throws Exception {

		NamedCount oReturnMessage = new NamedCount();

		String response = "";
		response = client.callSoapForPrimitive(method, param);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);
			Element element = (Element) doc.getElementsByTagName("ReturnMessage").item(0);
			oReturnMessage.description = parser.getChildText(element, "ErrorMsg");
			oReturnMessage.name = parser.getChildText(element, "ReturnStatus");
			// An empty ErrorNo string is treated as 0. Any other non-numeric text still makes
			// parseInt throw.
			oReturnMessage.count = Integer.parseInt(parser.getChildText(element, "ErrorNo").equals("") ? "0" : parser.getChildText(element, "ErrorNo"));
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}

		return oReturnMessage;
	}

	// Get Individual List
	public ArrayList<Checklist> getIndividualList(String method, LinkedHashMap<String, String> param) throws Exception {
		String response = "";

		response = client.callSoapForPrimitive(method, param);

		Checklist oIndividual;

		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);

			//Get the child of the parent node.
			NodeList oIndividualNodeList = doc.getElementsByTagName("Individual");

			// Iterate the individual list.
			ArrayList<Checklist> oIndividualArray = new ArrayList<>();
			// The loop calls getLength on each pass. For a list that is not modified while
			// iterating, this gives the same result as reading the length once before the loop.
			for (int i = 0; i < oIndividualNodeList.getLength(); i++) {
				Element oIndividualElement = (Element) oIndividualNodeList.item(i);
				oIndividual = new Checklist();
				oIndividual.position = Integer.parseInt(parser.getChildText(oIndividualElement, "ClientID"));
				oIndividual.name = parser.getChildText(oIndividualElement, "ClientName");
				oIndividualArray.add(oIndividual);
			}

			return oIndividualArray;
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}
	}

    // Get employee therapy list
    public PagedResult getEmployeeTherapyList(String method, LinkedHashMap<String, String> param) throws Exception {
        String response = "";
        // Every entry must pass all of its mandatory parseInt calls. One bad Therapy entry fails
        // the whole list.
        Facility oTherapy = null;
        ArrayList<Facility> oTherapyArray = new ArrayList<>();
        response = client.callSoapForPrimitive(method, param);
        PagedResult oPaTherapyList = new PagedResult();
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(response);

            //Get the PAEmpTherapyList parent node.
            NodeList paEmpNodeList = doc.getElementsByTagName("PAEmpTherapyList");
            // Without a PAEmpTherapyList element, the PagedResult comes back with no totals set
            // and with setItems never called.
            if (paEmpNodeList.getLength() > 0) {
                Element paEmpElement = (Element) paEmpNodeList.item(0);
                // The setter names differ from the tags: total holds Maxhoursallowed, page holds
                // HoursUsed, pageSize holds OvertimeThreshold and count holds Meethreshold.
                oPaTherapyList.setTotal(Integer.parseInt(parser.getChildText(paEmpElement, "Maxhoursallowed")));
                oPaTherapyList.setPage(Integer.parseInt(parser.getChildText(paEmpElement, "HoursUsed")));
                oPaTherapyList.setPageSize(Integer.parseInt(parser.getChildText(paEmpElement, "OvertimeThreshold")));
                oPaTherapyList.setCount(Integer.parseInt(parser.getChildText(paEmpElement, "Meethreshold")));

                // Therapy elements are collected from the whole document, not only from under
                // PAEmpTherapyList.
                NodeList therapyListElement = doc.getElementsByTagName("Therapy");
                int iLength = therapyListElement.getLength();
                for (int i = 0; i < iLength; i++) {
                    oTherapy = new Facility();
                    Element oFacilityElement = (Element) therapyListElement.item(i);
                    oTherapy.code = Integer.parseInt(parser.getChildText(oFacilityElement, "TherapyID"));
                    oTherapy.name = parser.getChildText(oFacilityElement, "TherapyType");
                    oTherapy.city = parser.getChildText(oFacilityElement, "DATherapyName");
                    oTherapy.address = parser.getChildText(oFacilityElement, "DATherapyMobile");
                    oTherapy.lastSignInSignOutFlag = Integer.parseInt(parser.getChildText(oFacilityElement, "LastSignInSignOutFlag"));
                    oTherapy.punchInActive = Integer.parseInt(parser.getChildText(oFacilityElement, "EmpPunchInActive"));
                    oTherapy.punchInTherapyId = Integer.parseInt(parser.getChildText(oFacilityElement, "PunchInTherapyID"));
                    oTherapy.label = parser.getChildText(oFacilityElement, "PunchInTherapyType");
                    oTherapy.count = Integer.parseInt(parser.getChildText(oFacilityElement, "Indirect"));
                    oTherapy.limit = Integer.parseInt(parser.getChildText(oFacilityElement, "ClientID"));
                    oTherapy.region = parser.getChildText(oFacilityElement, "ClientName");
                    oTherapy.district = parser.getChildText(oFacilityElement, "TimeCaptureReason");
                    oTherapy.zip = parser.getChildText(oFacilityElement, "DATherapyGroupName");

                    // The following flags are optional. They are parsed only when present and
                    // non-empty, and otherwise keep their default values.
                    if (parser.getChildText(oFacilityElement, "FaceTOFaceQTSActive") != null && !parser.getChildText(oFacilityElement, "FaceTOFaceQTSActive").equalsIgnoreCase("")) {
                        oTherapy.minHours = Integer.parseInt(parser.getChildText(oFacilityElement, "FaceTOFaceQTSActive"));
                    }
                    if (parser.getChildText(oFacilityElement, "TeleHealthActive") != null && !parser.getChildText(oFacilityElement, "TeleHealthActive").equalsIgnoreCase("")) {
                        oTherapy.maxHours = Integer.parseInt(parser.getChildText(oFacilityElement, "TeleHealthActive"));
                    }
                    if (parser.getChildText(oFacilityElement, "IsSiteBased") != null && !parser.getChildText(oFacilityElement, "IsSiteBased").equalsIgnoreCase("")) {
                        oTherapy.height = Integer.parseInt(parser.getChildText(oFacilityElement, "IsSiteBased"));
                    }

                    oTherapy.email = parser.getChildText(oFacilityElement, "EmpTimeDepValidation");


                    // The check uses isEmpty here and equalsIgnoreCase("") above. For these
                    // strings both test for an empty value.
                    if (parser.getChildText(oFacilityElement, "AllowBlockPunchin") != null && !parser.getChildText(oFacilityElement, "AllowBlockPunchin").isEmpty()) {
                        oTherapy.fourth = Integer.parseInt(parser.getChildText(oFacilityElement, "AllowBlockPunchin"));
                    }

                    // The GPS flag is stored as text only when it is non-empty, so an empty value
                    // leaves note at its default.
                    if (parser.getChildText(oFacilityElement, "GPSTrackingForEmployeePunchInEnable") != null && !parser.getChildText(oFacilityElement, "GPSTrackingForEmployeePunchInEnable").isEmpty()) {
                        oTherapy.note = parser.getChildText(oFacilityElement, "GPSTrackingForEmployeePunchInEnable");
                    }

                    // This field is copied as it arrives, including an empty or null value.
                    oTherapy.extra = parser.getChildText(oFacilityElement, "GPSTrackingForEmployeePunchInEnableForPunchInTherapy");

                    oTherapyArray.add(oTherapy);

                }
                oPaTherapyList.setItems(oTherapyArray);
            }
            return oPaTherapyList;
        }
        catch (Exception ex) {
            throw new Exception(buildErrorMessage(method, ex));
        }
    }

	// Get Monthly Summary value.
	public Event2 getMonthlySummary(String method, LinkedHashMap<String, String> param, UserProfile DeviceInfo) throws Exception {
		String response = "";
		response = client.callSoapWithCallback(method, param, DeviceInfo);

		// The result stays null only if the try block throws. Both branches below assign a new
		// Event2.
		Event2 oMonthlySummary = null;

		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);

			//Get the length of the parent node.
			NodeList oMahsRiskNodeList = doc.getElementsByTagName("MSCMonthlySummary");

			// When a summary element is present, each numeric field treats an empty string as 0.
			// Any other non-numeric text still throws.
			if (oMahsRiskNodeList.getLength() > 0) {
				//If records exists then parse the records.
				oMonthlySummary = new Event2();
				Element oMSCMonthlySummaryElement = (Element) oMahsRiskNodeList.item(0);
				// Each numeric field goes through the same pattern: "" gives 0, and "1" gives 1.
				oMonthlySummary.setWidth(parser.getChildText(oMSCMonthlySummaryElement, "IsISPReview").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsISPReview")));
				oMonthlySummary.setHeight(parser.getChildText(oMSCMonthlySummaryElement, "IsFaceToFace").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsFaceToFace")));
				oMonthlySummary.setDepth(parser.getChildText(oMSCMonthlySummaryElement, "IsLCEDReview").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsLCEDReview")));
				oMonthlySummary.setRows(parser.getChildText(oMSCMonthlySummaryElement, "IsTwoContacts").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsTwoContacts")));
				oMonthlySummary.setColumns(parser.getChildText(oMSCMonthlySummaryElement, "IsNoBilling").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsNoBilling")));
				oMonthlySummary.setSpacing(parser.getChildText(oMSCMonthlySummaryElement, "IsHomeVisit").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsHomeVisit")));
				oMonthlySummary.setPadding(parser.getChildText(oMSCMonthlySummaryElement, "IsTransition").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsTransition")));
				oMonthlySummary.setMargin(parser.getChildText(oMSCMonthlySummaryElement, "TransitionRateTypeID").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "TransitionRateTypeID")));
				oMonthlySummary.setPriority(parser.getChildText(oMSCMonthlySummaryElement, "IsIndividual_Present").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "IsIndividual_Present")));
				oMonthlySummary.setTitle(parser.getChildText(oMSCMonthlySummaryElement, "ISP_ReviewDate"));
				oMonthlySummary.setSubtitle(parser.getChildText(oMSCMonthlySummaryElement, "MSCAgmt_ReviewDate"));
				oMonthlySummary.setCount(parser.getChildText(oMSCMonthlySummaryElement, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(parser.getChildText(oMSCMonthlySummaryElement, "MonthlySummaryID")));
				oMonthlySummary.setSummary(parser.getChildText(oMSCMonthlySummaryElement, "LCED_ReviewDate"));
				oMonthlySummary.setSource(parser.getChildText(oMSCMonthlySummaryElement, "ISPSupport_Answer"));
				oMonthlySummary.setAuthor(parser.getChildText(oMSCMonthlySummaryElement, "LifeChange_Answer"));
				oMonthlySummary.setUrl(parser.getChildText(oMSCMonthlySummaryElement, "HealthIssue_Answer"));
				oMonthlySummary.setNote(parser.getChildText(oMSCMonthlySummaryElement, "SummaryNote"));
			}
			else {
				// No summary returned; read the return message instead.
				Element oMonthlySummaryStatusElement = (Element) doc.getElementsByTagName("ReturnMessage").item(0);
				String sReturnStatus = parser.getChildText(oMonthlySummaryStatusElement, "ReturnStatus");
				String sErroMsg = parser.getChildText(oMonthlySummaryStatusElement, "ErrorMsg");
				oMonthlySummary = new Event2();
				oMonthlySummary.label = sReturnStatus;
				oMonthlySummary.placeholder = sErroMsg;
			}

		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}

		return oMonthlySummary;
	}

	// Get return message.
	public Profile5 parseReturnMessage7(String method, LinkedHashMap<String, String> param) throws Exception {

		// Returns null when the reply has no ReturnMessage element. getStatusResponse returns an
		// empty object in that case instead.
		Profile5 oMessageStatus = null;

		String response = "";
		response = client.callSoapForPrimitive(method, param);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);
			NodeList nodes = doc.getElementsByTagName("ReturnMessage");
			if (nodes.getLength() > 0) {
				Element element = (Element) nodes.item(0);
				oMessageStatus = new Profile5();
				oMessageStatus.returnStatus = parser.getChildText(element, "ReturnStatus");
				oMessageStatus.errorMessage = parser.getChildText(element, "ErrorMsg");
			}
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}

		return oMessageStatus;
	}

	// Get return message
	public Profile5 getActionStatus(String method, LinkedHashMap<String, String> param, UserProfile DeviceInfo) throws Exception {
		String response;
		Profile5 oMessageStatus;
		oMessageStatus = new Profile5();
		response = client.callSoapWithCallback(method, param, DeviceInfo);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);
			Element element = (Element) doc.getElementsByTagName("ReturnMessage").item(0);
			oMessageStatus.errorMessage = parser.getChildText(element, "ErrorMsg");
			oMessageStatus.returnStatus = parser.getChildText(element, "ReturnStatus");
			// An empty ErrorNo string is read as 0, the same way getResultStatus handles it.
			oMessageStatus.errorNumber = Integer.parseInt(parser.getChildText(element, "ErrorNo").equals("") ? "0" : parser.getChildText(element, "ErrorNo"));
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}

		return oMessageStatus;
	}

	/**
	 * If bRecordArray is true, RecentEncounter elements are read and client id and name are filled
	 * in. If it is false, Encounter elements are read.
	 */
	public ArrayList<Encounter> getEncounterList(String method, LinkedHashMap<String, String> param, boolean bRecordArray) throws Exception {
		String response = "";

		response = client.callSoapForPrimitive(method, param);

		Encounter oEncounter;

		try {
			XmlParser parser = new XmlParser();
			ArrayList<Encounter> oEncounterArray;
			Document doc = parser.parseDocument(response);

			//Get the child of the parent node.
			NodeList oEncounterNodeList = null;
			if (bRecordArray) {
				oEncounterNodeList = doc.getElementsByTagName("RecentEncounter");
			}
			else {
				oEncounterNodeList = doc.getElementsByTagName("Encounter");
			}
			int iLength = oEncounterNodeList.getLength();
			oEncounterArray = new ArrayList<Encounter>();
			Element oEncounterElement = null;
			for (int i = 0; i < iLength; i++) {

				oEncounterElement = (Element) oEncounterNodeList.item(i);
				oEncounter = new Encounter();

				oEncounter.encounterId = Integer.parseInt(parser.getChildText(oEncounterElement, "EncounterID"));
				oEncounter.episodeId = Integer.parseInt(parser.getChildText(oEncounterElement, "EpisodeID"));
				oEncounter.encounterDate = parser.getChildText(oEncounterElement, "EncounterDate");
				oEncounter.typeOfCare = parser.getChildText(oEncounterElement, "TypeofCare");
				oEncounter.documentNoteId = Integer.parseInt(parser.getChildText(oEncounterElement, "DocumentNoteID"));

				oEncounter.placeOfCare = parser.getChildText(oEncounterElement, "PlaceofCare");
				String sReason = parser.getChildText(oEncounterElement, "Reason");
				oEncounter.reason = sReason;

				// Get the Reason if present else assign the Chief Complaint.
				if (sReason == null || sReason.length() <= 0) {
					oEncounter.reason = parser.getChildText(oEncounterElement, "ChiefComplaint");
				}

				oEncounter.episodeType = parser.getChildText(oEncounterElement, "EpisodeType");
				String sEpisodeDate = parser.getChildText(oEncounterElement, "EpisodeDate");
				// The code assumes EpisodeDate is present and keeps only the text before the first
				// space, so "05/01/2020 10:00" becomes "05/01/2020".
				oEncounter.episodeDate = sEpisodeDate.split(" ")[0];
				oEncounter.parentId = Integer.parseInt(parser.getChildText(oEncounterElement, "ParentID"));

				oEncounter.followUpRequired = Integer.parseInt(parser.getChildText(oEncounterElement, "FollowUpRequired"));
				oEncounter.latestFollowUpDate = parser.getChildText(oEncounterElement, "LatestFollowUpDate");
				oEncounter.approvalUserName = parser.getChildText(oEncounterElement, "ApprovalUserName");
				oEncounter.approvalDateTime = parser.getChildText(oEncounterElement, "ApprovalDateTime");
				oEncounter.signedUser = parser.getChildText(oEncounterElement, "SignedUser");
				oEncounter.dateSigned = parser.getChildText(oEncounterElement, "DateSigned");
				oEncounter.queueStatus = Integer.parseInt(parser.getChildText(oEncounterElement, "QueueStatus"));
				oEncounter.approvedUserQueue = parser.getChildText(oEncounterElement, "ApprovedUserQue");
				oEncounter.approvedDateQueue = parser.getChildText(oEncounterElement, "ApprovedDateQue");
				oEncounter.signedUserQueue = parser.getChildText(oEncounterElement, "SignedUserQue");
				oEncounter.signDateQueue = parser.getChildText(oEncounterElement, "SignDateQUe");

				// If web method getRecentEncounter
				String sClientId = parser.getChildText(oEncounterElement, "ClientID");
				// Client data is read only for the recent-encounter form, and only when ClientID
				// is non-empty.
				if (bRecordArray && sClientId != null && !sClientId.isEmpty()) {
					oEncounter.clientId = Integer.parseInt(sClientId);
					oEncounter.clientName = parser.getChildText(oEncounterElement, "ClientName");
				}


				// Get the encounter status based on the queue status
				if (oEncounter.queueStatus == 0) {
					oEncounter.status = signedStatus(oEncounter.dateSigned, oEncounter.approvalDateTime);
				}
				else {
					oEncounter.status = signedStatus(oEncounter.signDateQueue, oEncounter.approvedDateQueue);
				}
				oEncounterArray.add(oEncounter);


			}
			return oEncounterArray;
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}
	}


	// Get the program attendance individual list.
	public ArrayList<ScreeningForm> getProgramAttendanceList(String method, LinkedHashMap<String, String> param) throws Exception {

		String response;
		response = client.callSoapForPrimitive(method, param);
		ScreeningForm oClient;
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(response);

			//Get the length of the parent node.
			NodeList oClientNodeList = doc.getElementsByTagName("ProgramAttendanceIndividual");

			//If records exists then parse the records.
			int clLength = oClientNodeList.getLength();
			// The list is created only when at least one record exists, so an empty reply returns
			// null rather than an empty list.
			ArrayList<ScreeningForm> clientArray = null;
			if (clLength > 0) {
				clientArray = new ArrayList<ScreeningForm>();
			}
			Element clientElement = null;
			for (int i = 0; i < clLength; i++) {

				clientElement = (Element) oClientNodeList.item(i);
				oClient = new ScreeningForm();
				oClient.clientId = Integer.parseInt(parser.getChildText(clientElement, "ClientID"));
				oClient.clientName = parser.getChildText(clientElement, "ClientName");
				oClient.scheduledBusId = Integer.parseInt(parser.getChildText(clientElement, "ScheduledBusID"));
				oClient.busArriveTime = parser.getChildText(clientElement, "FacilityBusArriveTime");
				oClient.busName = parser.getChildText(clientElement, "BusName");
				oClient.siteId = Integer.parseInt(parser.getChildText(clientElement, "BCLSiteID"));

				// FacilityBusArriveTime and ScheduledBusID are each read into two fields. Both
				// pairs of fields always hold the same values.
				oClient.facilityBusArriveTime = parser.getChildText(clientElement, "FacilityBusArriveTime");
				oClient.busId = Integer.parseInt(parser.getChildText(clientElement, "ScheduledBusID"));
				oClient.sessionStarted = Integer.parseInt(parser.getChildText(clientElement, "IsSessionStarted"));

				// These three flags are optional. They are parsed only when present and non-empty,
				// and otherwise keep their default values.
				if (parser.getChildText(clientElement, "FacetoFaceEligible") != null && !parser.getChildText(clientElement, "FacetoFaceEligible").equalsIgnoreCase("")) {
					oClient.faceToFaceEligible = Integer.parseInt(parser.getChildText(clientElement, "FacetoFaceEligible"));
				}
				if (parser.getChildText(clientElement, "IsCovidVaccinated") != null && !parser.getChildText(clientElement, "IsCovidVaccinated").equalsIgnoreCase("")) {
					oClient.covidVaccinated = Integer.parseInt(parser.getChildText(clientElement, "IsCovidVaccinated"));
				}
				if (parser.getChildText(clientElement, "showTherapyBaseQuestion") != null && !parser.getChildText(clientElement, "showTherapyBaseQuestion").equalsIgnoreCase("")) {
					oClient.setStatus(Integer.parseInt(parser.getChildText(clientElement, "showTherapyBaseQuestion")));
				}

				clientArray.add(oClient);
			}

			return clientArray;
		}
		catch (Exception ex) {
			throw new Exception(buildErrorMessage(method, ex));
		}
	}

}
