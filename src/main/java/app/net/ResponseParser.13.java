package app.net;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;
import com.talbeno.android.Model.ChildrenAdditionalService;
import com.talbeno.android.Model.ChildrenLocationType;
import com.talbeno.android.Model.ChildrenReferential;
import com.talbeno.android.Model.ChildrenSavedService;
import com.talbeno.android.Model.ChildrenServiceReferential;
import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.ServiceOption;
import app.model.Counter;
import app.model.CalendarEvent;
import app.model.CodeEntry;
import app.model.CaseloadDetail;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

	/**
	 * Both public methods dereference this field, so it must be assigned before either is called.
	 */
	private SoapClient client = null;

	/**
	 * Parses all referential-type results from a SOAP method that returns a {@link ChildrenReferential}
	 * (e.g. service activities, options, saved services, and caseload data).
	 */
	public ChildrenReferential getReferential(String methodName, LinkedHashMap<String, String> params, int siteId) throws Exception {
		ChildrenReferential referential = new ChildrenReferential();

		try {
			// The SOAP call is inside the try, so network failures also become the generic message
			// below.
			String raw = client.callSoapForPrimitive(methodName, params);

			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(raw);

			// Get list of tag names
			NodeList ndlLocationOption = doc.getElementsByTagName("AllLocationType");
			NodeList ndlAdditionalService = doc.getElementsByTagName("AdditionalServiceName");
			NodeList ndlActivity = doc.getElementsByTagName("ServiceActivities");
			NodeList ndlServiceOption = doc.getElementsByTagName("ServiceOptions");
			NodeList ndlServiceActivityLog = doc.getElementsByTagName("SavedServicActivity");
			NodeList ndlServiceOptionLog = doc.getElementsByTagName("SavedServiceOptions");
			NodeList ndlSavedServiceActionLog = doc.getElementsByTagName("ServiceActionLog");
			NodeList ndlCaseloads = doc.getElementsByTagName("Client");
			NodeList ndlSchoolOverLap = doc.getElementsByTagName("SchoolOverLap");
			NodeList ndlDurations = doc.getElementsByTagName("IndividualTotalDuration");
			doc.getElementsByTagName("IndividualTotalDuration");
			NodeList ndlSessionIndividual = doc.getElementsByTagName("SessionIndividual");

			ArrayList<ChildrenLocationType> childrenLocationTypes = new ArrayList<>();
			ArrayList<ChildrenAdditionalService> childrenAdditionalServices = new ArrayList<>();
			ArrayList<ActivityPerformed> activityPerformedArrayList = new ArrayList<>();
			ArrayList<ServiceOption> serviceOptions = new ArrayList<>();
			ArrayList<ActivityPerformed> savedActivityPerformedArrayList = new ArrayList<>();
			ArrayList<ServiceOption> savedServiceOptions = new ArrayList<>();
			ArrayList<ChildrenSavedService> childrenSavedServices = new ArrayList<>();
			ArrayList<Counter> durationsList = new ArrayList<>();
			ArrayList<CaseloadDetail> caseLoadList = new ArrayList<>();
			ArrayList<ChildrenServiceReferential> childrenServiceReferentialsList = new ArrayList<>();
			ArrayList<IndividualDailyNoteType> individualDailyNoteTypes = new ArrayList<>();

			String sessionType = null;
			NodeList ndlSessionTypeList = doc.getElementsByTagName("SessionTypeList");
			NodeList ndlIndividualDailyNoteType = doc.getElementsByTagName("IndividualDailyNoteType");
			if (ndlSessionTypeList.getLength() > 0) {
				Element eChildSessionType = (Element) ndlSessionTypeList.item(0);
				// Only the first SessionTypeList is read. Its SessionType is copied into the memo
				// of every caseload below, and it stays null when the element is absent.
				sessionType = xml.getChildText(eChildSessionType, "SessionType");
			}
			// adding location types
			if (ndlLocationOption.getLength() > 0) {
				for (int i = 0; i < ndlLocationOption.getLength(); i++) {
					ChildrenLocationType childrenLocationType = new ChildrenLocationType();
					Element eLocationOption = (Element) ndlLocationOption.item(i);
					childrenLocationType.setLocationType(xml.getChildText(eLocationOption, "LocationType"));
					childrenLocationType.setLocationInternalName(xml.getChildText(eLocationOption, "LocationInternalName"));
					childrenLocationTypes.add(childrenLocationType);

				}
				referential.setLocationTypeArrayList(childrenLocationTypes);


			}
			// adding additional service
			if (ndlAdditionalService.getLength() > 0) {
				for (int i = 0; i < ndlAdditionalService.getLength(); i++) {
					ChildrenAdditionalService childrenAdditionalService = new ChildrenAdditionalService();
					Element eAdditionalService = (Element) ndlAdditionalService.item(i);

					// Numeric fields follow this pattern throughout: an absent or empty value
					// leaves the model's default. Text that is present but not numeric throws and
					// fails the whole call.
					if (xml.getChildText(eAdditionalService, "AdditionalServiceID") != null && !xml.getChildText(eAdditionalService, "AdditionalServiceID").isEmpty()) {
						childrenAdditionalService.setAdditionServiceId(Integer.parseInt(xml.getChildText(eAdditionalService, "AdditionalServiceID")));
					}
					childrenAdditionalService.setAdditionalService(xml.getChildText(eAdditionalService, "AdditionalService"));
					childrenAdditionalServices.add(childrenAdditionalService);
				}
				referential.setAdditionalServiceArrayList(childrenAdditionalServices);
			}
			// activity performed list
			if (ndlActivity.getLength() > 0) {
				for (int i = 0; i < ndlActivity.getLength(); i++) {

					Element eActivity = (Element) ndlActivity.item(i);

					ActivityPerformed activityPerformed = new ActivityPerformed();

					if (xml.getChildText(eActivity, "RTS_ActivityTypeID") != null && !xml.getChildText(eActivity, "RTS_ActivityTypeID").isEmpty()) {
						activityPerformed.setRtsActivityTypeId(Integer.parseInt(xml.getChildText(eActivity, "RTS_ActivityTypeID")));
					}
					activityPerformed.setActivityType(xml.getChildText(eActivity, "ActivityType"));
					activityPerformed.setActivityGroup(xml.getChildText(eActivity, "ActivityGroup"));
					activityPerformed.setActivityTypeCode(xml.getChildText(eActivity, "ActivityTypeCode"));

					activityPerformedArrayList.add(activityPerformed);
				}
				referential.setActivityPerformedArrayList(activityPerformedArrayList);
			}


			// service options list

			if (ndlServiceOption.getLength() > 0) {
				for (int i = 0; i < ndlServiceOption.getLength(); i++) {

					Element eServiceOption = (Element) ndlServiceOption.item(i);
					ServiceOption serviceOption = new ServiceOption();

					if (xml.getChildText(eServiceOption, "ServiceOptionTypeID") != null && !xml.getChildText(eServiceOption, "ServiceOptionTypeID").isEmpty()) {
						serviceOption.setServiceOptionTypeId(Integer.parseInt(xml.getChildText(eServiceOption, "ServiceOptionTypeID")));
					}
					serviceOption.setServiceOptionType(xml.getChildText(eServiceOption, "ServiceOptionType"));

					if (xml.getChildText(eServiceOption, "TherapyID") != null && !xml.getChildText(eServiceOption, "TherapyID").isEmpty()) {
						serviceOption.setTherapyId(Integer.parseInt(xml.getChildText(eServiceOption, "TherapyID")));
					}
					serviceOption.setServiceOptionTypeCode(xml.getChildText(eServiceOption, "ServiceOptionTypeCode"));
					if (xml.getChildText(eServiceOption, "DateRequired") != null && !xml.getChildText(eServiceOption, "DateRequired").isEmpty()) {
						serviceOption.setIsDateRequired(Integer.parseInt(xml.getChildText(eServiceOption, "DateRequired")));
					}

					serviceOptions.add(serviceOption);
				}
				referential.setServiceOptionArrayList(serviceOptions);
			}

			// For service reference list
			if (ndlSessionIndividual.getLength() > 0) {
				// Client and billing values stay at their defaults when absent. Entries are kept
				// in document order, one per SessionIndividual element.
				for (int i = 0; i < ndlSessionIndividual.getLength(); i++) {
					ChildrenServiceReferential childrenServiceReferential = new ChildrenServiceReferential();

					Element eServiceReference = (Element) ndlSessionIndividual.item(i);
					if (xml.getChildText(eServiceReference, "ClientID") != null && !xml.getChildText(eServiceReference, "ClientID").isEmpty()) {
						childrenServiceReferential.setClientId(Integer.parseInt(xml.getChildText(eServiceReference, "ClientID")));
					}
					if (xml.getChildText(eServiceReference, "BillingCalculateValue") != null && !xml.getChildText(eServiceReference, "BillingCalculateValue").isEmpty()) {
						childrenServiceReferential.setBillingValue(Integer.parseInt(xml.getChildText(eServiceReference, "BillingCalculateValue")));
					}
					childrenServiceReferentialsList.add(childrenServiceReferential);
				}
				referential.setServiceReferentialArrayList(childrenServiceReferentialsList);
			}

			// service activity log saved data
			if (ndlServiceActivityLog.getLength() > 0) {

				for (int i = 0; i < ndlServiceActivityLog.getLength(); i++) {
					ArrayList<ActivityPerformedDuration> duration = new ArrayList<ActivityPerformedDuration>();

					Element eServiceActivityLog = (Element) ndlServiceActivityLog.item(i);

					ActivityPerformed activityPerformed = new ActivityPerformed();
					if (xml.getChildText(eServiceActivityLog, "ClientID") != null && !xml.getChildText(eServiceActivityLog, "ClientID").isEmpty()) {
						activityPerformed.setClientId(Integer.parseInt(xml.getChildText(eServiceActivityLog, "ClientID")));
					}
					if (xml.getChildText(eServiceActivityLog, "RTS_ActivityTypeID") != null && !xml.getChildText(eServiceActivityLog, "RTS_ActivityTypeID").isEmpty()) {
						activityPerformed.setRtsActivityTypeId(Integer.parseInt(xml.getChildText(eServiceActivityLog, "RTS_ActivityTypeID")));
					}
					if (xml.getChildText(eServiceActivityLog, "DurationHours") != null && !xml.getChildText(eServiceActivityLog, "DurationHours").isEmpty()) {
						activityPerformed.setDurationHours(Integer.parseInt(xml.getChildText(eServiceActivityLog, "DurationHours")));
					}

					if (xml.getChildText(eServiceActivityLog, "DurationMinutes") != null && !xml.getChildText(eServiceActivityLog, "DurationMinutes").isEmpty()) {
						activityPerformed.setDurationMinutes(Integer.parseInt(xml.getChildText(eServiceActivityLog, "DurationMinutes")));
					}

					if (xml.getChildText(eServiceActivityLog, "DurationSecondsTotal") != null && !xml.getChildText(eServiceActivityLog, "DurationSecondsTotal").isEmpty()) {
						activityPerformed.setDurationSecondsTotal(Integer.parseInt(xml.getChildText(eServiceActivityLog, "DurationSecondsTotal")));
					}
					if (xml.getChildText(eServiceActivityLog, "BillingUnit") != null && !xml.getChildText(eServiceActivityLog, "BillingUnit").isEmpty()) {
						activityPerformed.setBillingUnit(Integer.parseInt(xml.getChildText(eServiceActivityLog, "BillingUnit")));
					}

					if (xml.getChildText(eServiceActivityLog, "ServiceActionLogID") != null && !xml.getChildText(eServiceActivityLog, "ServiceActionLogID").isEmpty()) {
						activityPerformed.setServiceActionLogId(Integer.parseInt(xml.getChildText(eServiceActivityLog, "ServiceActionLogID")));
					}

					if (xml.getChildText(eServiceActivityLog, "ServiceActivityID") != null && !xml.getChildText(eServiceActivityLog, "ServiceActivityID").isEmpty()) {
						activityPerformed.setServiceActivityId(Integer.parseInt(xml.getChildText(eServiceActivityLog, "ServiceActivityID")));
					}

					if (xml.getChildText(eServiceActivityLog, "IsRunning") != null && !xml.getChildText(eServiceActivityLog, "IsRunning").isEmpty()) {
						int temp;
						temp = Integer.parseInt(xml.getChildText(eServiceActivityLog, "IsRunning"));
						// Only the value 1 sets running. Any other integer, such as 0 or 2, clears
						// it. An absent or empty value leaves the model's default.
						if (temp == 1)
							activityPerformed.setActivityRunning(true);
						else
							activityPerformed.setActivityRunning(false);
					}

					if (xml.getChildText(eServiceActivityLog, "IsManuel") != null && !xml.getChildText(eServiceActivityLog, "IsManuel").isEmpty()) {
						int temp;
						temp = Integer.parseInt(xml.getChildText(eServiceActivityLog, "IsManuel"));
						// Same rule as IsRunning: only 1 marks the duration as manually edited.
						if (temp == 1)
							activityPerformed.setDurationEdited(true);
						else
							activityPerformed.setDurationEdited(false);

					}
					// activity durations
					NodeList ndlAdditionalServices = eServiceActivityLog.getElementsByTagName("ActivityDuration");

					if (ndlAdditionalServices.getLength() > 0) {
						for (int j = 0; j < ndlAdditionalServices.getLength(); j++) {
							Element eActivityDuration = (Element) ndlAdditionalServices.item(j);
							ActivityPerformedDuration activityPerformedDuration = new ActivityPerformedDuration();

							if (xml.getChildText(eActivityDuration, "ServiceActivityID") != null && !xml.getChildText(eActivityDuration, "ServiceActivityID").isEmpty()) {
								activityPerformedDuration.setServiceActivityId(Integer.parseInt(xml.getChildText(eActivityDuration, "ServiceActivityID")));
							}
							activityPerformedDuration.setStartTime(xml.getChildText(eActivityDuration, "StartTime"));
							// The EndTime element is stored as the stop time.
							activityPerformedDuration.setStopTime(xml.getChildText(eActivityDuration, "EndTime"));

							if (xml.getChildText(eActivityDuration, "Duration") != null && !xml.getChildText(eActivityDuration, "Duration").isEmpty()) {
								activityPerformedDuration.setDuration(Integer.parseInt(xml.getChildText(eActivityDuration, "Duration")));
							}
							if (xml.getChildText(eActivityDuration, "ServiceDurationID") != null && !xml.getChildText(eActivityDuration, "ServiceDurationID").isEmpty()) {
								activityPerformedDuration.setDurationId(Integer.parseInt(xml.getChildText(eActivityDuration, "ServiceDurationID")));
							}

							duration.add(activityPerformedDuration);
						}
					}
					// A fresh list is built for each saved activity, so durations are never shared
					// between entries. An activity with no ActivityDuration gets an empty list,
					// not null.
					activityPerformed.setDurationArrayList(duration);
					savedActivityPerformedArrayList.add(activityPerformed);
				}
				referential.setSavedActivityPerformedArrayList(savedActivityPerformedArrayList);
			}

			// Saved service options list
			if (ndlServiceOptionLog.getLength() > 0) {

				for (int i = 0; i < ndlServiceOptionLog.getLength(); i++) {
					Element eServiceOptionLog = (Element) ndlServiceOptionLog.item(i);

					ServiceOption serviceOption = new ServiceOption();
					if (xml.getChildText(eServiceOptionLog, "ClientID") != null && !xml.getChildText(eServiceOptionLog, "ClientID").isEmpty()) {
						serviceOption.setClientId(Integer.parseInt(xml.getChildText(eServiceOptionLog, "ClientID")));
					}
					if (xml.getChildText(eServiceOptionLog, "ServiceOptionTypeID") != null && !xml.getChildText(eServiceOptionLog, "ServiceOptionTypeID").isEmpty()) {
						serviceOption.setServiceOptionTypeId(Integer.parseInt(xml.getChildText(eServiceOptionLog, "ServiceOptionTypeID")));
					}
					if (xml.getChildText(eServiceOptionLog, "ServiceActionLogID") != null && !xml.getChildText(eServiceOptionLog, "ServiceActionLogID").isEmpty()) {
						serviceOption.setServiceActionLogId(Integer.parseInt(xml.getChildText(eServiceOptionLog, "ServiceActionLogID")));
					}

					if (xml.getChildText(eServiceOptionLog, "ServiceOptionID") != null && !xml.getChildText(eServiceOptionLog, "ServiceOptionID").isEmpty()) {
						serviceOption.setServiceOptionId(Integer.parseInt(xml.getChildText(eServiceOptionLog, "ServiceOptionID")));
					}
					// The ServiceOptionDate text is stored through setMonth as it arrives, without
					// any parsing.
					serviceOption.setMonth(xml.getChildText(eServiceOptionLog, "ServiceOptionDate"));

					savedServiceOptions.add(serviceOption);
				}
				referential.setSavedServiceOptionArrayList(savedServiceOptions);
			}


			// saved Services actino log
			if (ndlSavedServiceActionLog.getLength() > 0) {
				for (int i = 0; i < ndlSavedServiceActionLog.getLength(); i++) {
					ChildrenSavedService childrenSavedService = new ChildrenSavedService();
					Element eSavedService = (Element) ndlSavedServiceActionLog.item(i);

					if (xml.getChildText(eSavedService, "ClientServiceGroupID") != null && !xml.getChildText(eSavedService, "ClientServiceGroupID").isEmpty()) {
						childrenSavedService.setClientServiceGroupId(Integer.parseInt(xml.getChildText(eSavedService, "ClientServiceGroupID")));
					}
					if (xml.getChildText(eSavedService, "ClientID") != null && !xml.getChildText(eSavedService, "ClientID").isEmpty()) {
						childrenSavedService.setClientId(Integer.parseInt(xml.getChildText(eSavedService, "ClientID")));
					}
					if (xml.getChildText(eSavedService, "TotalDuration") != null && !xml.getChildText(eSavedService, "TotalDuration").isEmpty()) {
						childrenSavedService.setTotalDuration(Integer.parseInt(xml.getChildText(eSavedService, "TotalDuration")));
					}
					if (xml.getChildText(eSavedService, "ServiceActionLogID") != null && !xml.getChildText(eSavedService, "ServiceActionLogID").isEmpty()) {
						childrenSavedService.setServiceActionLogId(Integer.parseInt(xml.getChildText(eSavedService, "ServiceActionLogID")));
					}

					if (xml.getChildText(eSavedService, "AdditionalServiceID") != null && !xml.getChildText(eSavedService, "AdditionalServiceID").isEmpty()) {
						childrenSavedService.setAdditionalServiceId(Integer.parseInt(xml.getChildText(eSavedService, "AdditionalServiceID")));
					}

					childrenSavedService.setAdditionalService(xml.getChildText(eSavedService, "AdditionalService"));
					childrenSavedService.setLocationType(xml.getChildText(eSavedService, "LocationType"));

					childrenSavedService.setLocationTypeInternalName(xml.getChildText(eSavedService, "LocationInternalName"));
					childrenSavedService.setLocationTypeValue(xml.getChildText(eSavedService, "LocationTypeValue"));

					if (xml.getChildText(eSavedService, "ServiceCommentsID") != null && !xml.getChildText(eSavedService, "ServiceCommentsID").isEmpty()) {
						childrenSavedService.setCommentId(Integer.parseInt(xml.getChildText(eSavedService, "ServiceCommentsID")));
					}
					childrenSavedService.setComments(xml.getChildText(eSavedService, "Comments"));
					// The element name is read exactly as "Timeleft", and lookups match that
					// spelling.
					if (xml.getChildText(eSavedService, "Timeleft") != null && !xml.getChildText(eSavedService, "Timeleft").isEmpty()) {
						childrenSavedService.setTimeLeft(Integer.parseInt(xml.getChildText(eSavedService, "Timeleft")));
					}

					childrenSavedServices.add(childrenSavedService);
				}
				referential.setChildrenServiceArrayList(childrenSavedServices);
			}

			// Method to add caseload in referential
			int caseLoadListSize = ndlCaseloads.getLength();
			if (ndlCaseloads.getLength() > 0) {

				// Each caseload gets its own new school event list, which is also stored as its
				// children.
				for (int i = 0; i < caseLoadListSize; i++) {

					CaseloadDetail caseLoadDetail = new CaseloadDetail();
					Element eCase = (Element) ndlCaseloads.item(i);

					// Unlike most fields in this method, these caseload fields are parsed without
					// a null or empty check. A missing or non-numeric value aborts the whole call
					// instead of leaving a default. Each target field receives the element named
					// on its line, whatever the field is called.
					caseLoadDetail.siteId = (Integer.parseInt(xml.getChildText(eCase, "BusClientLogID")));
					caseLoadDetail.priority = (Integer.parseInt(xml.getChildText(eCase, "CaseloadID")));
					caseLoadDetail.durationMinutes = (Integer.parseInt(xml.getChildText(eCase, "ClientID")));
					caseLoadDetail.procedureCode = (xml.getChildText(eCase, "ClientStatus"));
					caseLoadDetail.statusCode = (Integer.parseInt(xml.getChildText(eCase, "ClientServiceGroup_ClientSiteTherapyID")));
					caseLoadDetail.subject = (xml.getChildText(eCase, "ClientName"));

					// now parse start time
					String location = xml.getChildText(eCase, "StartTime");
					// Removes the fixed date prefix so only the time part is kept, e.g. "1/1/1900
					// 9:30 AM" becomes "9:30 AM". A missing StartTime makes this call throw, which
					// fails the whole parse.
					location = location.replace("1/1/1900 ", "");
					caseLoadDetail.location = (location);

					String strRoom = xml.getChildText(eCase, "EndTime");
					// Same prefix removal as StartTime. An empty EndTime stays "" after the
					// replace, and that is what the next check tests.
					strRoom = strRoom.replace("1/1/1900 ", "");
					caseLoadDetail.room = (strRoom);

					// The flag is 1 only when a start time exists and the end time is empty. For
					// example, "9:30 AM" with "" gives 1, while "9:30 AM" with "10:00 AM" gives 0,
					// and so does "" with "".
					caseLoadDetail.capacity = strRoom.equals("") && !location.equals("") ? 1 : 0;

					caseLoadDetail.sortOrder = (Integer.parseInt(xml.getChildText(eCase, "ServiceClientLogID")));
					caseLoadDetail.category = (xml.getChildText(eCase, "ServiceCompletedCount"));
					caseLoadDetail.startHour = Integer.parseInt(xml.getChildText(eCase, "TherapyID"));
					caseLoadDetail.endHour = Integer.parseInt(xml.getChildText(eCase, "SiteID"));
					caseLoadDetail.reference = (xml.getChildText(eCase, "BusReason"));
					caseLoadDetail.label = (xml.getChildText(eCase, "BusSubReason"));
					caseLoadDetail.retryCount = (Integer.parseInt(xml.getChildText(eCase, "BCLSiteID")));
					caseLoadDetail.ordinal = (Integer.parseInt(xml.getChildText(eCase, "Absent")));
					// A comparison with the empty string ignoring case is the same as an emptiness
					// check. These eligibility flags stay at their defaults when blank.
					if (xml.getChildText(eCase, "TelehealthEligible") != null && !xml.getChildText(eCase, "TelehealthEligible").equalsIgnoreCase(""))
						caseLoadDetail.pageNumber = Integer.parseInt(xml.getChildText(eCase, "TelehealthEligible"));
					if (xml.getChildText(eCase, "FacetoFaceEligible") != null && !xml.getChildText(eCase, "FacetoFaceEligible").equalsIgnoreCase(""))
						caseLoadDetail.slot = Integer.parseInt(xml.getChildText(eCase, "FacetoFaceEligible"));
					if (xml.getChildText(eCase, "IsCovidVaccinated") != null && !xml.getChildText(eCase, "IsCovidVaccinated").equalsIgnoreCase("")) {
						caseLoadDetail.covidVaccinated = Integer.parseInt(xml.getChildText(eCase, "IsCovidVaccinated"));
					}
					if (xml.getChildText(eCase, "showTherapyBaseQuestion") != null && !xml.getChildText(eCase, "showTherapyBaseQuestion").equalsIgnoreCase("")) {
						caseLoadDetail.span = Integer.parseInt(xml.getChildText(eCase, "showTherapyBaseQuestion"));
					}
					if (xml.getChildText(eCase, "DefaultServiceOnlyExists") != null && !xml.getChildText(eCase, "DefaultServiceOnlyExists").equalsIgnoreCase("")) {
						caseLoadDetail.depth = Integer.parseInt(xml.getChildText(eCase, "DefaultServiceOnlyExists"));
					}
					if (xml.getChildText(eCase, "ServiceActivityExists") != null && !xml.getChildText(eCase, "ServiceActivityExists").equalsIgnoreCase("")) {
						caseLoadDetail.level = Integer.parseInt(xml.getChildText(eCase, "ServiceActivityExists"));
					}
					if (xml.getChildText(eCase, "IsDefaultServiceGiven") != null && !xml.getChildText(eCase, "IsDefaultServiceGiven").equalsIgnoreCase("")) {
						caseLoadDetail.index = Integer.parseInt(xml.getChildText(eCase, "IsDefaultServiceGiven"));
					}
					caseLoadDetail.memo = sessionType;

					ArrayList<CalendarEvent> schoolEvents = new ArrayList<>();

					// Every SchoolOverLap element in the document is attached to every caseload,
					// not only to the one with a matching ClientID. Site and therapy come from the
					// current caseload, and the log site comes from the siteId argument.
					if (ndlSchoolOverLap.getLength() > 0) {
						int schoolOverLapListSize = ndlSchoolOverLap.getLength();

						for (int j = 0; j < schoolOverLapListSize; j++) {
							try {
								Element eSchoolOverLap = (Element) ndlSchoolOverLap.item(j);
								CalendarEvent calendarEvent = new CalendarEvent();

								calendarEvent.setClientId(Integer.parseInt(xml.getChildText(eSchoolOverLap, "ClientID")));
								// Site and therapy ids come from the caseload fields filled above,
								// endHour from SiteID and startHour from TherapyID. Those
								// assignments must therefore run before this loop.
								calendarEvent.setSiteId(caseLoadDetail.endHour);
								calendarEvent.setTherapyId(caseLoadDetail.startHour);
								calendarEvent.setLogSiteId(siteId);
								calendarEvent.setSchedDate(xml.getChildText(eSchoolOverLap, "SchedDate"));
								calendarEvent.setSchoolStartTime(xml.getChildText(eSchoolOverLap, "SchoolStartTime"));
								String strValue = (xml.getChildText(eSchoolOverLap, "SchoolEndTime"));
								calendarEvent.setSchoolEndTime(strValue);

								calendarEvent.setSchedClientSchoolId(Integer.parseInt(xml.getChildText(eSchoolOverLap, "SchedClientSchoolID")));

								schoolEvents.add(calendarEvent);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}

					caseLoadDetail.children = schoolEvents;

					caseLoadList.add(caseLoadDetail);

					// This runs once per caseload. The alert list therefore ends up as the list
					// built for the last caseload, and it is left unset when there are no Client
					// elements.
					referential.setSchoolTimeAlertList(schoolEvents);
				}
			}

			// Unlike the earlier sections, the caseload, duration and note-type lists are always
			// set, even when empty. The earlier sections leave the referential's own value in
			// place when no elements exist.
			referential.setCaseloadArrayList(caseLoadList);

			// Sorting relies on CaseloadDetail's natural ordering. It runs on the list stored in
			// the referential, including an empty one.
			Collections.sort(referential.getCaseloadArrayList());
			// For Individual Total Duration
			int durationsListSize = ndlDurations.getLength();
			if (durationsListSize > 0) {
				for (int j = 0; j < durationsListSize; j++) {

					Element eDuration = (Element) ndlDurations.item(j);
					Counter counter = new Counter();
					// ClientID and TotalSecondUsed are required, so a missing value fails the
					// whole call. SessionCount is optional and keeps its default when absent or
					// empty. Elapsed is parsed as a long so that large second totals fit.
					counter.hits = Integer.parseInt(xml.getChildText(eDuration, "ClientID"));
					if (xml.getChildText(eDuration, "SessionCount") != null && !xml.getChildText(eDuration, "SessionCount").isEmpty()) {
						counter.misses = (Integer.parseInt(xml.getChildText(eDuration, "SessionCount")));
					}
					counter.elapsed = Long.parseLong(xml.getChildText(eDuration, "TotalSecondUsed"));
					durationsList.add(counter);
				}
			}
			referential.setIndividualTotalDurationArrayList(durationsList);

			// Method for adding individual daily note type in referential
			int durationsListSize1 = ndlIndividualDailyNoteType.getLength();
			if (durationsListSize1 > 0) {
				for (int j = 0; j < durationsListSize1; j++) {
					try {
						Element eDuration = (Element) ndlIndividualDailyNoteType.item(j);
						IndividualDailyNoteType individualDailyNoteType = new IndividualDailyNoteType();
						if (xml.getChildText(eDuration, "ClientID") != null && !xml.getChildText(eDuration, "ClientID").isEmpty()) {
							individualDailyNoteType.setClientId(Integer.parseInt(xml.getChildText(eDuration, "ClientID")));

						}

						individualDailyNoteType.setDailyNoteType(xml.getChildText(eDuration, "DailyNoteType"));
						individualDailyNoteTypes.add(individualDailyNoteType);
					}catch (Exception e){
						break;
					}
				}
			}
			referential.setIndividualDailyNoteTypeArrayList(individualDailyNoteTypes);




		} catch (Exception e) {
			// Any failure in this block is replaced by one generic message, and the original cause
			// is dropped. A missing required caseload field, a null StartTime or a malformed
			// number all surface the same way, and no partial referential is returned.
			throw new Exception("Unable to retrieve data. Please try again");
		}
		return referential;
	}

	/**
	 * Parses lunch override reasons from the SOAP response.
	 */
	public ArrayList<CodeEntry> getLunchOverrideReasons(String methodName) throws Exception {
		ArrayList<CodeEntry> entries = new ArrayList<>();

		// This call sits outside the try, so its exceptions propagate unchanged. Only parsing
		// failures are rewrapped with buildErrorMessage.
		String raw = client.callSoapNoParams(methodName);

		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(raw);

			NodeList ndl = doc.getElementsByTagName("LunchoverRide");
			int listSize = ndl.getLength();
			// An empty response or no LunchoverRide elements yields an empty list, not an error.
			for (int i = 0; i < listSize; i++) {
				CodeEntry code = new CodeEntry();
				Element element = (Element) ndl.item(i);

				code.description = xml.getChildText(element, "Reason");
				// The reason id is required, and a missing or non-numeric id fails the whole list.
				// The id is stored in the count field.
				code.count = Integer.parseInt(xml.getChildText(element, "LunchOverrideReasonID"));

				entries.add(code);
			}

		} catch (Exception e) {
			throw new Exception(buildErrorMessage(methodName, e));
		}

		return entries;
	}

}
