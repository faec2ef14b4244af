package app.net;

import android.content.Context;
import app.model.CaseManager;
import app.model.AppUpdateInfo;
import app.model.Counter;
import app.model.VisitInfo;
import app.model.FilterSet;
import app.model.Contact;
import app.model.ConfContact;
import app.model.GroupLists2;
import app.model.ClientProfile;
import app.model.BoxSize;
import app.model.Schedule4;
import app.model.Info;
import app.model.Visit3;
import app.model.Profile5;
import app.model.Bundle3;
import app.model.Totals;
import app.model.UserSession;
import app.model.DocumentBundle;
import app.model.LineItem2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Converts web service XML responses into typed model objects.
 * <p>
 * All parsing uses {@link XmlParser}; parse failures are rethrown with
 * a message naming the service that was called.
 * </p>
 */
public class ResponseParser {

	private SoapClient client = null;

	/**
	 * Maps contacts, instructions, contact types and meeting URL into a
	 * {@link app.model.FilterSet}.
	 */
	public FilterSet getVideoConfDetails(String metService,
			LinkedHashMap<String, String> envelopeData) throws Exception {
		FilterSet result = new FilterSet();
		String response = null;
		// The SOAP call sits outside the try, so transport failures reach the caller as thrown and
		// are not wrapped with the service name. Only parse and mapping errors get the
		// buildErrorMessage text.
		response = client.callSoapForPrimitive(metService, envelopeData);
		try {
			ArrayList<ConfContact> lstConfContactData = null;
			ArrayList<String> lstInstructionData = null;
			ArrayList<String> lstSendTypeData = null;
			// The title defaults to the empty string, not null, when the response has no URL
			// element.
			String url = "";
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList dataItems = xmlDoc
					.getElementsByTagName("VideoConfiSndContactDetail");
			int rowCount = dataItems.getLength();
			// Each list is created only when its element occurs at least once. Otherwise the
			// setter receives null, not an empty list, so readers of the FilterSet must check for
			// null.
			if (rowCount > 0) {
				lstConfContactData = new ArrayList<ConfContact>();
				for (int rowNum = 0; rowNum < rowCount; rowNum++) {
					ConfContact contactData = new ConfContact();
					Element dataItem = (Element) dataItems.item(rowNum);
					contactData.setPerson(xmlParser
							.getChildText(dataItem, "Person"));
					contactData.setTo(xmlParser.getChildText(dataItem, "To"));
					contactData.setType(xmlParser.getChildText(dataItem, "Type"));
					lstConfContactData.add(contactData);
				}
			}
			dataItems = xmlDoc.getElementsByTagName("VideoInstruction");
			rowCount = dataItems.getLength();
			if (rowCount > 0) {
				lstInstructionData = new ArrayList<String>();
				for (int rowNum = 0; rowNum < rowCount; rowNum++) {
					Element dataItem = (Element) dataItems.item(rowNum);
					lstInstructionData.add(xmlParser.getChildText(dataItem,
							"Instruction"));
				}
			}
			dataItems = xmlDoc.getElementsByTagName("VideoContactType");
			rowCount = dataItems.getLength();
			if (rowCount > 0) {
				lstSendTypeData = new ArrayList<String>();
				for (int rowNum = 0; rowNum < rowCount; rowNum++) {
					Element dataItem = (Element) dataItems.item(rowNum);
					lstSendTypeData.add(xmlParser.getChildText(dataItem,
							"SendType"));
				}
			}
			dataItems = xmlDoc.getElementsByTagName("URL");
			rowCount = dataItems.getLength();
			if (rowCount > 0) {
				// Only the first URL element is read; any further ones are ignored.
				Element dataItem = (Element) dataItems.item(0);
				url = xmlParser.getChildText(dataItem, "ConfeURL");
			}
			result.setItems(lstConfContactData);
			result.setTags(lstInstructionData);
			result.setNames(lstSendTypeData);
			result.setTitle(url);
			return result;
		} catch (Exception ex) {
			// A new Exception built from a string keeps only the message. The original exception
			// is not attached as the cause, so its stack trace is lost.
			throw new Exception(buildErrorMessage(metService, ex));
		}

	}

	/**
	 * Maps error message, status text and error number into an {@link Info}.
	 */
	public Info getReturnStatus(String metService,
			LinkedHashMap<String, String> envelopeData, UserSession userSession)
			throws Exception {
		Info result = new Info();
		String response = null;
		response = client.callSoapWithCallback(metService, envelopeData,
				userSession);
		try {
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList nodeList = xmlDoc.getElementsByTagName("ReturnMessage");
			// Only the first ReturnMessage element is read.
			Element firstTable = (Element) nodeList.item(0);
			result.value = xmlParser.getChildText(firstTable, "ErrorMsg");
			result.label = xmlParser.getChildText(firstTable, "ReturnStatus");
			// An empty ErrorNo maps to 0. A non-numeric value throws NumberFormatException, which
			// the catch rewraps with the service name.
			result.count = (!xmlParser.getChildText(firstTable, "ErrorNo").equals(""))
					? Integer.parseInt(xmlParser.getChildText(firstTable, "ErrorNo"))
					: 0;
			return result;
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(metService, ex));
		}

	}

	/**
	 * Returns a {@link Bundle3} containing all scheduled sessions and
	 * individual therapy totals.
	 */
	public Bundle3 getCaseloadDetails(String metService,
			LinkedHashMap<String, String> envelopeData, Context ctx) throws Exception {
		Bundle3 result = new Bundle3();
		String response = null;

		response = client.callSoapForPrimitive(metService, envelopeData);
		try {
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList scheduledItems = xmlDoc.getElementsByTagName("Client");
			List<Visit3> scheduledDetails = new ArrayList<Visit3>();
			int rowCount = scheduledItems.getLength();
			for (int rowNum = 0; rowNum < rowCount; rowNum++) {
				Visit3 scheduleItem = new Visit3();
				Element dataItem = (Element) scheduledItems.item(rowNum);
				// Integer.parseInt throws on an empty or non-numeric value. Any required numeric
				// field that is blank makes the whole caseload call fail rather than skipping the
				// row.
				scheduleItem.siteId = Integer.parseInt(xmlParser.getChildText(dataItem, "BusClientLogID"));
				scheduleItem.durationMinutes = Integer.parseInt(xmlParser.getChildText(dataItem, "ClientID"));
				scheduleItem.procedureCode = xmlParser.getChildText(dataItem, "ClientStatus");
				scheduleItem.statusCode = Integer.parseInt(xmlParser.getChildText(dataItem, "ClientServiceGroup_ClientSiteTherapyID"));
				scheduleItem.subject = xmlParser.getChildText(dataItem, "ClientName");
				// The service sends times with a placeholder date in front, so the prefix is
				// stripped to leave the time alone. For example, "1/1/1900 9:30 AM" becomes "9:30
				// AM". A value with no prefix passes through unchanged, and an empty value stays
				// empty, which the started-but-not-ended check below relies on.
				scheduleItem.location = xmlParser.getChildText(dataItem, "StartTime").replace("1/1/1900 ", "");
				scheduleItem.room = xmlParser.getChildText(dataItem, "EndTime").replace("1/1/1900 ", "");
				// 1 when the session has started but has no end time yet
				if (scheduleItem.room.equals("") && !scheduleItem.location.equals(""))
					scheduleItem.retryCount = 1;
				else
					scheduleItem.retryCount = 0;
				scheduleItem.sortOrder = Integer.parseInt(xmlParser.getChildText(dataItem, "ServiceClientLogID"));
				scheduleItem.capacity = xmlParser.getChildText(dataItem,
						"ServiceCompletedCount");
				// The comment is cleared explicitly, so no caseload item carries one from this
				// response.
				scheduleItem.comment = null;

				scheduleItem.startHour = Integer.parseInt(xmlParser.getChildText(dataItem,
						"TherapyID"));
				scheduleItem.endHour = Integer.parseInt(xmlParser.getChildText(dataItem,
						"SiteID"));
				scheduleItem.reference = xmlParser.getChildText(dataItem,"BusReason");
				scheduleItem.label = xmlParser.getChildText(dataItem,"BusSubReason");
				scheduleItem.bclSiteId = Integer.parseInt(xmlParser.getChildText(dataItem,"BCLSiteID"));
				scheduleItem.ordinal = Integer.parseInt(xmlParser.getChildText(dataItem,"Absent"));
				scheduleItem.memo = xmlParser.getChildText(dataItem,"SessionType");

				// These flags are optional. When a tag is absent or empty, the field keeps
				// whatever default Visit3 gives it instead of failing the parse.
				if(xmlParser.getChildText(dataItem,"TelehealthEligible")!=null && !xmlParser.getChildText(dataItem,"TelehealthEligible").equalsIgnoreCase(""))
					scheduleItem.pageNumber = Integer.parseInt(xmlParser.getChildText(dataItem,"TelehealthEligible"));

				if(xmlParser.getChildText(dataItem,"FacetoFaceEligible")!=null && !xmlParser.getChildText(dataItem,"FacetoFaceEligible").equalsIgnoreCase(""))
					scheduleItem.slot = Integer.parseInt(xmlParser.getChildText(dataItem,"FacetoFaceEligible"));

				if(xmlParser.getChildText(dataItem,"IsCovidVaccinated")!=null && !xmlParser.getChildText(dataItem,"IsCovidVaccinated").equalsIgnoreCase(""))
					scheduleItem.covidVaccinated = Integer.parseInt(xmlParser.getChildText(dataItem,"IsCovidVaccinated"));

				if(xmlParser.getChildText(dataItem,"showTherapyBaseQuestion")!=null && !xmlParser.getChildText(dataItem,"showTherapyBaseQuestion").equalsIgnoreCase(""))
					scheduleItem.span = Integer.parseInt(xmlParser.getChildText(dataItem,"showTherapyBaseQuestion"));

				if(xmlParser.getChildText(dataItem,"DefaultServiceOnlyExists")!=null && !xmlParser.getChildText(dataItem,"DefaultServiceOnlyExists").equalsIgnoreCase(""))
					scheduleItem.depth = Integer.parseInt(xmlParser.getChildText(dataItem,"DefaultServiceOnlyExists"));

				if(xmlParser.getChildText(dataItem,"ServiceActivityExists")!=null && !xmlParser.getChildText(dataItem,"ServiceActivityExists").equalsIgnoreCase(""))
					scheduleItem.level = Integer.parseInt(xmlParser.getChildText(dataItem,"ServiceActivityExists"));

				if(xmlParser.getChildText(dataItem,"IsDefaultServiceGiven")!=null && !xmlParser.getChildText(dataItem,"IsDefaultServiceGiven").equalsIgnoreCase(""))
					scheduleItem.index = Integer.parseInt(xmlParser.getChildText(dataItem,"IsDefaultServiceGiven"));
				scheduledDetails.add(scheduleItem);
			}
			// Sorting uses Visit3's natural ordering, so Visit3 must stay Comparable for this call
			// to compile. The order of Client elements in the XML is not preserved.
			Collections.sort(scheduledDetails);

			// The sorted items are copied into an ArrayList before being stored on the result.
			ArrayList<Visit3> lstScheduleDetails = new ArrayList<Visit3>();
			lstScheduleDetails.addAll(scheduledDetails);


			scheduledItems = xmlDoc.getElementsByTagName("IndividualTotalDuration");
			ArrayList<Counter> lstIndividualTherapy = new ArrayList<Counter>();
			rowCount = scheduledItems.getLength();
			for (int rowNum = 0; rowNum < rowCount; rowNum++)
			{
				Element dataItem = (Element) scheduledItems.item(rowNum);
				Counter indTherapyData = new Counter();
				indTherapyData.hits = Integer.parseInt(xmlParser.getChildText(dataItem,"ClientID"));
				indTherapyData.misses = Integer.parseInt(xmlParser.getChildText(dataItem,"SessionCount"));
				// Seconds are parsed as a long because they are a running total, which can be
				// larger than a per-row value.
				indTherapyData.elapsed = Long.parseLong(xmlParser.getChildText(dataItem,"TotalSecondUsed"));
				lstIndividualTherapy.add(indTherapyData);
			}

			// Both lists are always non-null here and are empty when the response has no matching
			// rows.
			result.scheduleDetails = lstScheduleDetails;
			result.individualTotals = lstIndividualTherapy;

			return result;
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(metService, ex));
		}
	}

	/**
	 * Calls the service through a new client without a user session and
	 * returns an {@link app.model.AppUpdateInfo} or {@code null} when no
	 * version record is found on the server.
	 */
	public AppUpdateInfo getVersionInfo(String metService,
			LinkedHashMap<String, String> envelopeData, Context ctx) throws Exception {
		AppUpdateInfo result = null;
		String response = null;
		// This local client shadows the field. It is built from the given context and is called
		// with a null session, so the version check runs without the field being set.
		SoapClient client = new SoapClient(ctx, Boolean.TRUE);
		response = client.callSoapWithCallback(metService, envelopeData, null);
		// The null check exists only in this method. Every failure here, including parse errors
		// below, ends in the same user-facing message with no service name.
		if (response == null)
			throw new Exception("Unable to retrieve data. Please try again");

		try {
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList nodeList = xmlDoc.getElementsByTagName("Version");
			int rowCount = nodeList.getLength();
			// With no Version element the result stays null, which tells the caller that no update
			// record exists.
			if (rowCount > 0) {
				result = new AppUpdateInfo();
				Element firstTable = (Element) nodeList.item(0);
				result.versionNumber = xmlParser.getChildText(firstTable,
						"VersionNumber");
				result.description = xmlParser.getChildText(firstTable,
						"Description");
				result.appUpdateLocation = xmlParser.getChildText(firstTable,
						"AppUpdateLocation");
				result.localServerPath = xmlParser.getChildText(firstTable,
						"LocalServerPath");
				// Boolean.parseBoolean yields true only for "true" in any letter case. An empty,
				// missing or "1" value gives false.
				result.mandatoryUpdate = Boolean.parseBoolean(xmlParser
						.getChildText(firstTable, "MandatoryUpdate"));
				result.minimumVersion = xmlParser.getChildText(firstTable,
						"MinimumVersion");

				result.appMessages = xmlParser.getChildText(firstTable,
						"AppMessages");
			}
			return result;
		} catch (Exception ex) {
			// The cause is dropped and the fixed user-facing message is thrown instead of the
			// buildErrorMessage text.
			throw new Exception("Unable to retrieve data. Please try again");
		}

	}
	
	/**
	 * Returns a {@link GroupLists2} with two lists of {@link BoxSize}:
	 * balance warnings (first) and overbalance triggers (second).
	 */
	public GroupLists2 getBudgetThresholds(String metService, LinkedHashMap<String, String> envelopeData) throws Exception 
	{
		GroupLists2 result = new GroupLists2();
		String response = null;
		
		response = client.callSoapForPrimitive(metService, envelopeData);
		try {
			// As in the video-conference parser, a list stays null when its element is absent.
			// First and second can each be null independently.
			ArrayList<BoxSize> lstBalanceThresholds = null;
			ArrayList<BoxSize> lstOverbalance = null;
			
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList dataItems = xmlDoc.getElementsByTagName("BudgetTreshHoldBalanceTime");
			int rowCount = dataItems.getLength();
			if (rowCount > 0)
			{
				lstBalanceThresholds = new ArrayList<BoxSize>();
				for (int rowNum = 0; rowNum < rowCount; rowNum++) 
				{
					BoxSize scheduleItem = new BoxSize();
					Element dataItem = (Element) dataItems.item(rowNum);
					// Both blocks map the same child tags in the same way; only the source element
					// differs. A change to one mapping should be mirrored in the other.
					scheduleItem.setDepth(Integer.parseInt(xmlParser.getChildText(dataItem,"ClientID")));
					scheduleItem.setLabel(xmlParser.getChildText(dataItem,"ClientName"));
					scheduleItem.setHeight(Integer.parseInt(xmlParser.getChildText(dataItem,"BalanceSeconds")));
					scheduleItem.setProceed(Integer.parseInt(xmlParser.getChildText(dataItem,"Proceed")));
					scheduleItem.setColor(xmlParser.getChildText(dataItem,"Message"));
					lstBalanceThresholds.add(scheduleItem);	
				}
			}
			dataItems = xmlDoc.getElementsByTagName("BudgetAmountOverBalanceTime");
			rowCount = dataItems.getLength();
			if (rowCount > 0)
			{
				lstOverbalance = new ArrayList<BoxSize>();
				for (int rowNum = 0; rowNum < rowCount; rowNum++)
				{
					BoxSize scheduleItem = new BoxSize();
					Element dataItem = (Element) dataItems.item(rowNum);
					scheduleItem.setDepth(Integer.parseInt(xmlParser.getChildText(dataItem,"ClientID")));
					scheduleItem.setLabel(xmlParser.getChildText(dataItem,"ClientName"));
					scheduleItem.setHeight(Integer.parseInt(xmlParser.getChildText(dataItem,"BalanceSeconds")));
					scheduleItem.setProceed(Integer.parseInt(xmlParser.getChildText(dataItem,"Proceed")));
					scheduleItem.setColor(xmlParser.getChildText(dataItem,"Message"));
					lstOverbalance.add(scheduleItem);	
				}
			}
			
			result.setFirst(lstBalanceThresholds);
			result.setSecond(lstOverbalance);
			
			return result;
		} 
		catch (Exception ex) 
		{
			throw new Exception(buildErrorMessage(metService, ex));
		}
		
	}

	/**
	 * Parses the Jitsi token, domain and room name into a {@link Contact}.
	 */
	public Contact getJitsiToken(String metService, LinkedHashMap<String, String> envelopeData, Context ctx) throws Exception {
		String response = null;

		response = client.callSoapForPrimitive(metService, envelopeData);

		// When the response has no JitsiToken, an empty Contact is returned rather than null or an
		// exception.
		Contact jitsiTokenDataItem = new Contact();
		try {
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList nodeList = xmlDoc.getElementsByTagName("JitsiToken");
			int rowCount = nodeList.getLength();
			if (rowCount > 0) {
				// Only the first JitsiToken element is used.
				Element dataItem = (Element) nodeList.item(0);
				jitsiTokenDataItem.setFirstName(xmlParser.getChildText(dataItem, "Token"));
				jitsiTokenDataItem.setLastName(xmlParser.getChildText(dataItem, "Domain"));
				jitsiTokenDataItem.setEmail(xmlParser.getChildText(dataItem, "Room"));
			}
			return jitsiTokenDataItem;
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(metService, ex));
		}
	}

	/**
	 * Returns a {@link app.model.DocumentBundle} with the meeting results,
	 * return status, meeting attendees and valued outcomes.
	 */
	public DocumentBundle getMeetingResults(String metService,
			LinkedHashMap<String, String> envelopeData, UserSession userSession) throws Exception {
		DocumentBundle result = new DocumentBundle();
		String response = null;
		// These lists start empty, so sections and lines are never null on the returned bundle,
		// even when no rows come back.
		ArrayList<Totals> lstDocuments = new ArrayList<Totals>();
		List<LineItem2> lstDocumentSections = new ArrayList<LineItem2>();

		response = client.callSoapWithCallback(metService, envelopeData,
				userSession);
		try {
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList dataItems = xmlDoc.getElementsByTagName("MeetingResult");
			int rowCount = dataItems.getLength();
			for (int rowNum = 0; rowNum < rowCount; rowNum++) {
				Totals docData = new Totals();
				Element dataItem = (Element) dataItems.item(rowNum);
				docData.total = Integer.parseInt(xmlParser.getChildText(
						dataItem, "MappingID"));
				docData.paid = Integer.parseInt(xmlParser.getChildText(
						dataItem, "MeetingID"));
				docData.balance = Integer.parseInt(xmlParser.getChildText(
						dataItem, "IspDocID"));
				lstDocuments.add(docData);
			}

			dataItems = xmlDoc.getElementsByTagName("ReturnMessage");
			rowCount = dataItems.getLength();
			// The meta field is set only when a ReturnMessage is present; otherwise it keeps the
			// bundle's default.
			if (rowCount > 0) {
				Profile5 docServiceData = new Profile5();
				Element dataItem = (Element) dataItems.item(0);
				docServiceData.name = xmlParser.getChildText(dataItem,
						"ReturnStatus");
				docServiceData.category = xmlParser.getChildText(dataItem,
						"ErrorMsg");
				result.meta = docServiceData;
			}

			dataItems = xmlDoc.getElementsByTagName("ClientMeetingAttendees");
			rowCount = dataItems.getLength();
			for (int rowNum = 0; rowNum < rowCount; rowNum++) {
				LineItem2 docSectionData = new LineItem2();
				Element dataItem = (Element) dataItems.item(rowNum);
				// Only the exact text "0" hides the attendee. Any other value, including an empty
				// one, is treated as attended.
				docSectionData.setVisible(xmlParser.getChildText(dataItem,
						"Attended").equals("0") ? false : true);
				docSectionData.setLabel(xmlParser.getChildText(dataItem,
						"AttendeeName"));
				docSectionData.setPageNumber(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ClientMeetingAttendeeID")));
				docSectionData.setTitle(xmlParser.getChildText(dataItem,
						"ClientMeetingID"));
				docSectionData.setWidth(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ClientMeetingAttendeeSigID")));
				docSectionData.setUrl(xmlParser.getChildText(dataItem, "Title"));
				docSectionData.setOrder(Integer.parseInt(xmlParser
						.getChildText(dataItem, "TitleID")));

				lstDocumentSections.add(docSectionData);
			}

			dataItems = xmlDoc.getElementsByTagName("ValuedOutcome");
			rowCount = dataItems.getLength();
			for (int rowNum = 0; rowNum < rowCount; rowNum++) {
				VisitInfo docQuestionData = new VisitInfo();
				Element dataItem = (Element) dataItems.item(rowNum);
				docQuestionData.setVisitId(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ClientISPID")));
				docQuestionData.setRating(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ClientMeetingID")));
				docQuestionData.setStartHour(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ISPDocID")));
				docQuestionData.setEndHour(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ISPDocValuedOutcomeID")));
				docQuestionData.setNote(xmlParser.getChildText(dataItem,
						"Description"));
				docQuestionData.setCity(xmlParser.getChildText(dataItem,
						"RequestedBy"));
				docQuestionData.setAddress(xmlParser.getChildText(dataItem,
						"Title"));
				docQuestionData.setClientId(Integer.parseInt(xmlParser
						.getChildText(dataItem, "ValuedOutcomeID")));

				// Valued outcomes are appended straight onto result.notes, so DocumentBundle must
				// create that list itself. Rows are appended in document order.
				result.notes.add(docQuestionData);
			}

			result.sections = lstDocuments;
			result.lines = lstDocumentSections;

			return result;
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(metService, ex));
		}
	}

	/**
	 * Returns the list of {@link app.model.CaseManager} objects.
	 */
	public ArrayList<CaseManager> getCaseManagers(String metService, LinkedHashMap<String, String> envelopeData) throws Exception 
	{
		String response = null;
		
		response = client.callSoapForPrimitive(metService, envelopeData);
		try 
		{
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList nodeList = xmlDoc.getElementsByTagName("CaseManagers");
			int rowCount = nodeList.getLength();
			// An empty list, never null, is returned when there are no CaseManagers rows.
			ArrayList<CaseManager> caseManagerDetails = new ArrayList<CaseManager>();
			for (int rowNum = 0; rowNum < rowCount; rowNum++)
			{
				Element dataItem = (Element) nodeList.item(rowNum);
				CaseManager scheduleItem = new CaseManager();
				scheduleItem.employeeId = Integer.parseInt(xmlParser.getChildText(dataItem,"EmployeeID"));
				scheduleItem.userId = Integer.parseInt(xmlParser.getChildText(dataItem,"UserID"));
				scheduleItem.name = xmlParser.getChildText(dataItem,"Name");
				caseManagerDetails.add(scheduleItem);
			}
			return caseManagerDetails;
		} 
		catch (Exception ex) 
		{
			throw new Exception(buildErrorMessage(metService, ex));
		}      
	}

	/**
	 * Returns the DSP evaluation details as a
	 * {@link app.model.ClientProfile}, including any linked documents.
	 * When no evaluation is found, the server's error message is thrown.
	 */
	public ClientProfile getDspEvaluation(String metService, LinkedHashMap<String, String> envelopeData) throws Exception {
		ClientProfile result = null;
		String response = null;

		response = client.callSoapForPrimitive(metService, envelopeData);
		try {
			XmlParser xmlParser = new XmlParser();
			Document xmlDoc = xmlParser.parseDocument(response);
			NodeList nodeList = xmlDoc.getElementsByTagName("DSPEvaluationDetails");
			int rowCount = nodeList.getLength();
			if (rowCount > 0) {
				result = new ClientProfile();
				// Only the first DSPEvaluationDetails element is read. The linked notes are
				// gathered from the whole document, not only from within that element.
				Element firstTable = (Element) nodeList.item(0);
				result.clientId = Integer.parseInt(xmlParser.getChildText(firstTable, "EvaluationID"));
				result.firstName = xmlParser.getChildText(firstTable, "EvaluationDate");

				// The linked-document list is always created once an evaluation exists, so it is
				// empty rather than null when no notes are linked.
				result.allergyList = new ArrayList<Schedule4>();
				NodeList noteList = xmlDoc.getElementsByTagName("DSPDocumentNotesLinked");
				int noteCount = noteList.getLength();
				if (noteCount > 0) {
					for (int rowNum = 0; rowNum < noteCount; rowNum++) {
						Element dataItem = (Element) noteList.item(rowNum);
						Schedule4 scheduleItem = new Schedule4();
						scheduleItem.number = Integer.parseInt(xmlParser.getChildText(dataItem, "documentNoteID"));
						scheduleItem.title = xmlParser.getChildText(dataItem, "Description");
						scheduleItem.code = xmlParser.getChildText(dataItem, "DocumentDate");
						scheduleItem.count = Integer.parseInt(xmlParser.getChildText(dataItem, "DocumentNotesLinkedID"));
						scheduleItem.note = xmlParser.getChildText(dataItem, "DocumentType");
						scheduleItem.startHour = Integer.parseInt(xmlParser.getChildText(dataItem, "NoteTitleID"));
						scheduleItem.endHour = Integer.parseInt(xmlParser.getChildText(dataItem, "RecordID"));
						scheduleItem.location = xmlParser.getChildText(dataItem, "Exceeds");
						scheduleItem.owner = xmlParser.getChildText(dataItem, "Meets");
						scheduleItem.contact = xmlParser.getChildText(dataItem, "MakingProgress");
						scheduleItem.phone = xmlParser.getChildText(dataItem, "DoesNotMeets");
						result.allergyList.add(scheduleItem);
					}

				}
			}
			// The server's error is raised only when no evaluation row exists and a ReturnMessage
			// is present. With neither element, the method returns null, so callers must handle a
			// null result.
			if(rowCount==0){
				nodeList = xmlDoc.getElementsByTagName("ReturnMessage");
				if (nodeList.getLength() > 0) {
					Element firstTable = (Element) nodeList.item(0);
					// This exception is thrown inside the try, so the catch below catches it and
					// rewraps it through buildErrorMessage. Callers therefore get the server's
					// ErrorMsg with the service name added, not the bare text.
					throw new Exception(xmlParser.getChildText(firstTable, "ErrorMsg"));
				}
			}
			return result;
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(metService, ex));
		}

	}
}
