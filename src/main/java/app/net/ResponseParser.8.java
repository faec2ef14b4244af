package app.net;

import android.content.Context;
import android.util.Base64;
import com.talbeno.android.Model.CovidVaccineInfoManufactureDosage;
import com.talbeno.android.Model.CovidVaccineInfoRefrential;
import com.talbeno.android.Model.CovidVaccineManufacture;
import com.talbeno.android.Model.SavedCovidVaccinInfo;
import com.talbeno.android.Model.SavedCovidVaccineInfoDosage;
import com.talbeno.android.Model.SessionSaveReturn;
import app.model.AccountAddress;
import app.model.ProjectDetail;
import app.model.FileRef;
import app.model.Profile3;
import app.model.Group3;
import app.model.Bundle2;
import app.model.DetailedReport;
import app.model.Profile5;
import app.model.Range3;
import app.model.Ticket;
import app.model.Event3;
import app.model.Result;
import app.model.UserProfile;
import app.model.ServicePhoto;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses XML response documents into model objects.
 */
public class ResponseParser {
	private SoapClient client = null;

	/**
	 * Parses Covid Vaccine Info xml to model class
	 */
	public CovidVaccineInfoRefrential parseVaccineInfo(String operation, LinkedHashMap<String, String> headers)
			throws Exception {
		// The network call happens outside the try, so failures from callSoap propagate unwrapped.
		// Only parsing errors get the operation-specific message.
		String response = client.callSoap(operation, headers);
		XmlParser xmlParser;
		CovidVaccineInfoRefrential covidVaccineInfoRefrential = new CovidVaccineInfoRefrential();
		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);

			NodeList covidVaccinationManufactureNl = doc.getElementsByTagName("VaccineManufacture");
			NodeList covidVaccineInfoNl = doc.getElementsByTagName("EmpVaccinationManufacture");

			// When no VaccineManufacture elements exist, setManufactureArrayList is never called
			// on the result.
			if (covidVaccinationManufactureNl != null && covidVaccinationManufactureNl.getLength() > 0) {
				ArrayList<CovidVaccineManufacture> manufactureArrayList = new ArrayList<CovidVaccineManufacture>();
				for (int j = 0; j < covidVaccinationManufactureNl.getLength(); j++) {
					Element e = (Element) covidVaccinationManufactureNl.item(j);
					CovidVaccineManufacture manufacture = new CovidVaccineManufacture();
					// Numeric children are parsed only when present and non-empty. Missing ones
					// leave the setter uncalled, so the model keeps its default.
					if (xmlParser.getChildText(e, "VaccineManufacturerID") != null
							&& !xmlParser.getChildText(e, "VaccineManufacturerID").isEmpty())
						manufacture.setManufacturerId(Integer.parseInt(xmlParser.getChildText(e, "VaccineManufacturerID")));
					manufacture.setManufacturerCode(xmlParser.getChildText(e, "ManufacturerCode"));
					manufacture.setManufacturer(xmlParser.getChildText(e, "Manufacturer"));

					// getElementsByTagName matches all descendants, so Manufacture elements nested
					// anywhere under this VaccineManufacture are gathered into its dosage list.
					NodeList modelManufactureNl = e.getElementsByTagName("Manufacture");
					if (modelManufactureNl.getLength() > 0) {
						ArrayList<CovidVaccineInfoManufactureDosage> modelManufactureArrayList = new ArrayList<CovidVaccineInfoManufactureDosage>();

						for (int k = 0; k < modelManufactureNl.getLength(); k++) {
							Element e1 = (Element) modelManufactureNl.item(k);
							CovidVaccineInfoManufactureDosage model = new CovidVaccineInfoManufactureDosage();
							if (xmlParser.getChildText(e1, "VaccineManufacturerID") != null
									&& !xmlParser.getChildText(e1, "VaccineManufacturerID").isEmpty())
								model.setManufacturerId(Integer.parseInt(xmlParser.getChildText(e1, "VaccineManufacturerID")));
							if (xmlParser.getChildText(e1, "VaccineDosageID") != null
									&& !xmlParser.getChildText(e1, "VaccineDosageID").isEmpty())
								model.setVaccineDosageId(Integer.parseInt(xmlParser.getChildText(e1, "VaccineDosageID")));
							model.setDescription(xmlParser.getChildText(e1, "Description"));
							if (xmlParser.getChildText(e1, "Order") != null
									&& !xmlParser.getChildText(e1, "Order").isEmpty())
								model.setOrder(Integer.parseInt(xmlParser.getChildText(e1, "Order")));
							modelManufactureArrayList.add(model);
						}
						manufacture.setVaccineInfoManufactureDosageArrayList(modelManufactureArrayList);
					}
					manufactureArrayList.add(manufacture);
				}
				covidVaccineInfoRefrential.setManufactureArrayList(manufactureArrayList);
			}

			// vaccine info
			if (covidVaccineInfoNl != null && covidVaccineInfoNl.getLength() > 0) {
				SavedCovidVaccinInfo savedCovidVaccinInfo = new SavedCovidVaccinInfo();

				// Only the first EmpVaccinationManufacture element is read; any further ones in
				// the response are ignored.
				for (int j = 0; j < 1; j++) {
					Element e = (Element) covidVaccineInfoNl.item(j);
					if (xmlParser.getChildText(e, "VaccinationID") != null
							&& !xmlParser.getChildText(e, "VaccinationID").isEmpty())
						savedCovidVaccinInfo.setVaccineId(Integer.parseInt(xmlParser.getChildText(e, "VaccinationID")));
					if (xmlParser.getChildText(e, "EmployeeID") != null
							&& !xmlParser.getChildText(e, "EmployeeID").isEmpty())
						savedCovidVaccinInfo.setEmployeeId(Integer.parseInt(xmlParser.getChildText(e, "EmployeeID")));
					if (xmlParser.getChildText(e, "VaccineManufacturerID") != null
							&& !xmlParser.getChildText(e, "VaccineManufacturerID").isEmpty())
						savedCovidVaccinInfo.setManufactureId(Integer.parseInt(xmlParser.getChildText(e, "VaccineManufacturerID")));
					savedCovidVaccinInfo.setVaccineManufacturer(xmlParser.getChildText(e, "Manufacturer"));
					if (xmlParser.getChildText(e, "DocumentNoteID") != null
							&& !xmlParser.getChildText(e, "DocumentNoteID").isEmpty())
						savedCovidVaccinInfo.setDocumentNoteId(Integer.parseInt(xmlParser.getChildText(e, "DocumentNoteID")));
					if (xmlParser.getChildText(e, "NoteTitleID") != null
							&& !xmlParser.getChildText(e, "NoteTitleID").isEmpty())
						savedCovidVaccinInfo.setNoteTitleId(Integer.parseInt(xmlParser.getChildText(e, "NoteTitleID")));
					savedCovidVaccinInfo.setFileName(xmlParser.getChildText(e, "FileName"));
					savedCovidVaccinInfo.setFileDescription(xmlParser.getChildText(e, "Description"));

					// getElementsByTagName searches all descendants, not only direct children, so
					// nested VaccinationManufacture elements at any depth are collected.
					NodeList modelCovidVaccinInfoNl = e.getElementsByTagName("VaccinationManufacture");
					if (modelCovidVaccinInfoNl.getLength() > 0) {
						ArrayList<SavedCovidVaccineInfoDosage> savedCovidVaccineInfoDosageArrayList = new ArrayList<SavedCovidVaccineInfoDosage>();

						for (int k = 0; k < modelCovidVaccinInfoNl.getLength(); k++) {
							Element e1 = (Element) modelCovidVaccinInfoNl.item(k);
							SavedCovidVaccineInfoDosage savedCovidVaccineInfoDosage = new SavedCovidVaccineInfoDosage();
							if (xmlParser.getChildText(e1, "VaccinationID") != null
									&& !xmlParser.getChildText(e1, "VaccinationID").isEmpty())
								savedCovidVaccineInfoDosage.setVaccinationId(Integer.parseInt(xmlParser.getChildText(e1, "VaccinationID")));
							if (xmlParser.getChildText(e1, "VaccineDosageID") != null
									&& !xmlParser.getChildText(e1, "VaccineDosageID").isEmpty())
								savedCovidVaccineInfoDosage.setDosageId(Integer.parseInt(xmlParser.getChildText(e1, "VaccineDosageID")));
							savedCovidVaccineInfoDosage.setDate(xmlParser.getChildText(e1, "VaccinationDate"));
							savedCovidVaccineInfoDosage.setDescription(xmlParser.getChildText(e1, "Description"));
							savedCovidVaccineInfoDosageArrayList.add(savedCovidVaccineInfoDosage);
						}
						savedCovidVaccinInfo.setDosageArrayList(savedCovidVaccineInfoDosageArrayList);
					}
				}
				covidVaccineInfoRefrential.setCovidVaccinInfo(savedCovidVaccinInfo);
			}
		} catch (Exception e) {
			// Any parse failure, including NumberFormatException and ClassCastException, is
			// replaced by a plain Exception whose message comes from buildErrorMessage. The
			// original exception is not attached as the cause.
			throw new Exception(buildErrorMessage(operation, e));
		}
		return covidVaccineInfoRefrential;

	}

	public Result parseCheckList(String operation, LinkedHashMap<String, String> headers, UserProfile auth_info)
			throws Exception {
		// The call takes the user profile, unlike callSoap. Its exceptions also escape without
		// being wrapped.
		String response = client.callSoapWithCallback(operation, headers, auth_info);

		try {
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);

			Result result = new Result();
			NodeList nl = doc.getElementsByTagName("CheckListData");
			int count = nl.getLength();
			Element e, e1;
			if (count > 0) {
				result.entries = new ArrayList<ProjectDetail>();
				for (int i = 0; i < count; i++) {
					ProjectDetail list = new ProjectDetail();
					e = (Element) nl.item(i);
					// These ids are parsed without an emptiness check, so an empty or non-numeric
					// value throws NumberFormatException. That is rethrown through
					// buildErrorMessage below.
					list.total = Integer.parseInt(xmlParser.getChildText(e, "MSC_ChecklistEntryID"));
					list.projectId = Integer.parseInt(xmlParser.getChildText(e, "MSC_HPServicesID"));
					list.count = Integer.parseInt(xmlParser.getChildText(e, "MSCChecklistEntryUserSigID"));
					list.title = xmlParser.getChildText(e, "SignedDate");

					// Both lists are taken from the same CheckListData element. Because
					// getElementsByTagName searches all descendants, ChecklistEntry or Image
					// elements nested deeper are included as well.
					NodeList nl2 = e.getElementsByTagName("ChecklistEntry");
					NodeList nl3 = e.getElementsByTagName("Image");
					Event3 event;
					list.phases = new ArrayList<Event3>();
					int count2 = nl2.getLength();
					for (int m = 0; m < count2; m++) {
						event = new Event3();
						e1 = (Element) nl2.item(m);
						// An empty MSC_HPServicesID is mapped to "0" before parsing, so
						// Integer.parseInt never sees an empty string here. A zero result means
						// the entry is skipped below.
						event.booked = Integer.parseInt(xmlParser.getChildText(e1, "MSC_HPServicesID")
								.equals("") ? "0" : xmlParser.getChildText(e1, "MSC_HPServicesID"));
						// Only entries with a non-zero MSC_HPServicesID reach the phases list.
						// Entries with an empty or "0" service id are dropped.
						if (event.booked != 0) {
							event.eventId = Integer.parseInt(xmlParser.getChildText(e1, "MSC_CheckListEntry_StaffSupportTypeID"));
							// An empty PromptCount is not an error. It sets startHour to 0 and
							// waitlisted to 1; any other value is parsed and sets waitlisted to 0.
							if (xmlParser.getChildText(e1, "PromptCount")
									.equalsIgnoreCase("")) {
								event.startHour = 0;
								event.waitlisted = 1;
							} else {
								event.startHour = Integer.parseInt(xmlParser.getChildText(e1, "PromptCount"));
								event.waitlisted = 0;
							}
							event.name = (xmlParser.getChildText(e1, "StaffSupportName"));
							event.location = (xmlParser.getChildText(e1, "StaffSupportTypeCode"));
							event.endHour = Integer.parseInt(xmlParser.getChildText(e1, "StaffSupportTypeID"));

							// An empty MSC_ChecklistEntryID becomes capacity 0 instead of a parse
							// failure.
							event.capacity = Integer.parseInt(xmlParser.getChildText(e1, "MSC_ChecklistEntryID")
									.equals("") ? "0" : xmlParser.getChildText(e1, "MSC_ChecklistEntryID"));
							list.phases.add(event);
						}
					}

					list.milestones = new ArrayList<ServicePhoto>();
					int count3 = nl3.getLength();
					ServicePhoto servicePhoto;
					for (int n = 0; n < count3; n++) {
						e1 = (Element) nl3.item(n);
						servicePhoto = new ServicePhoto();
						servicePhoto.serviceImageId = Integer.parseInt(xmlParser.getChildText(e1, "MSC_ServiceImageID"));
						servicePhoto.description = (xmlParser.getChildText(e1, "ImageDescription"));
						// Flag 0 is Base64.DEFAULT. The thumbnail text is decoded into raw bytes
						// held on the photo.
						servicePhoto.thumbnail = Base64.decode(xmlParser.getChildText(e1, "ThumbnailImage"), 0);
						servicePhoto.hpServicesId = Integer.parseInt(xmlParser.getChildText(e1, "MSC_HPServicesID"));
						list.milestones.add(servicePhoto);
					}

					result.entries.add(list);
				}
			} // no checklist data: read the return message instead

			else {

				// The ReturnMessage is read only when no CheckListData was found. In that case
				// result.entries stays unset and only result.summary carries the status and error
				// text.
				nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					e = (Element) nl.item(0);
					result.summary = new Profile5();
					result.summary.name = (xmlParser.getChildText(e, "ReturnStatus"));
					result.summary.category = (xmlParser.getChildText(e, "ErrorMsg"));
				}
			}
			// result.entries is left unset when no CheckListData exists, and result.summary is set
			// only if a ReturnMessage was found.
			return result;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(operation, e));
		}

	}

	public Group3 parseClients(String operation, LinkedHashMap<String, String> headers, UserProfile auth_info) throws Exception {
		Group3 group3 = new Group3();
		String response = client.callSoapWithCallback(operation, headers, auth_info);
		XmlParser xmlParser;
		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);
			// children is set before parsing, so a response with clients yields a non-null list.
			group3.children = new ArrayList<Profile3>();

			NodeList nl = doc.getElementsByTagName("Client");
			Element e;
			Profile3 profile3;
			int count = nl.getLength();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					e = (Element) nl.item(i);
					profile3 = new Profile3();
					profile3.karma = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
					profile3.following = Integer.parseInt(xmlParser.getChildText(e, "PickupDropOffID"));
					profile3.displayName = (xmlParser.getChildText(e, "ClientName"));
					profile3.joinYear = Integer.parseInt(xmlParser.getChildText(e, "PickUpBusID"));
					profile3.level = Integer.parseInt(xmlParser.getChildText(e, "DropoffBusID"));
					profile3.nickname = (xmlParser.getChildText(e, "PickupStartTime"));
					profile3.bio = xmlParser.getChildText(e, "PickupEndTime");
					profile3.website = xmlParser.getChildText(e, "DropOffStartTime");
					profile3.avatar = xmlParser.getChildText(e, "DropoffEndTime");
					group3.children.add(profile3);
				}
			}

			// The ReturnMessage is consulted only when no Client element exists. group3 is then
			// replaced by a fresh Group3 that carries just the error message in header.category.
			if (count == 0) {
				nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					group3 = new Group3();
					e = (Element) nl.item(0);
					group3.header.category = (xmlParser.getChildText(e, "ErrorMsg"));
				}
			}

		} catch (Exception e) {
			throw new Exception(buildErrorMessage(operation, e));
		}

		return group3;
	}

	public SessionSaveReturn parseSessionSave(String operation, LinkedHashMap<String, String> headers)
			throws Exception {
		String response = client.callSoap(operation, headers);
		XmlParser xmlParser;
		SessionSaveReturn sessionSaveReturn = new SessionSaveReturn();
		ArrayList<SessionSaveReturn.SessionIndividual> sessionIndividual = new ArrayList<SessionSaveReturn.SessionIndividual>();
		ArrayList<SessionSaveReturn.SessionIndividual> notCompletedMonthlyClient = new ArrayList<SessionSaveReturn.SessionIndividual>();
		ArrayList<SessionSaveReturn.SessionIndividual> overWeekIndividual = new ArrayList<SessionSaveReturn.SessionIndividual>();
		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);
			NodeList returnMessageNl = doc.getElementsByTagName("ReturnMessage");
			NodeList sessionClientNl = doc.getElementsByTagName("SessionClient");
			NodeList monthlySummaryReturnNl = doc.getElementsByTagName("MonthlySummaryReturnMessage");
			NodeList overWeekReturnNl = doc.getElementsByTagName("IRAWavierReturnMessage");
			NodeList notCompletedNl = doc.getElementsByTagName("NotCompletedMonthlyClient");
			NodeList overWeekClientNl = doc.getElementsByTagName("IRAwavierClient");
			NodeList sessionCountNl = doc.getElementsByTagName("IndividualSessionGroupratio");
			// return message
			if (returnMessageNl.getLength() > 0) {
				Element e = (Element) returnMessageNl.item(0);
				sessionSaveReturn.setReturnStatus(xmlParser.getChildText(e, "ReturnStatus"));
				sessionSaveReturn.setErrorMsg(xmlParser.getChildText(e, "ErrorMsg"));
			}

			// session client
			if (sessionClientNl != null && sessionClientNl.getLength() > 0) {
				for (int i = 0; i < sessionClientNl.getLength(); i++) {
					Element e = (Element) sessionClientNl.item(i);
					// Each SessionIndividual is an inner-class instance, so it needs an enclosing
					// SessionSaveReturn. A throwaway one is created for every individual instead
					// of using sessionSaveReturn.
					SessionSaveReturn.SessionIndividual individual = new SessionSaveReturn().new SessionIndividual();
					individual.setIndividualName(xmlParser.getChildText(e, "ClientName"));
					individual.setIndividualId(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
					sessionIndividual.add(individual);
				}
			}
			// The list is assigned even when no SessionClient elements exist, so callers receive
			// an empty list, not null.
			sessionSaveReturn.setSessionIndividualList(sessionIndividual);

			// monthly summary return message
			if (monthlySummaryReturnNl.getLength() > 0) {
				Element e = (Element) monthlySummaryReturnNl.item(0);
				sessionSaveReturn.setMonthlySummaryReturnStatus(xmlParser.getChildText(e, "MonthlySummaryReturnStatus"));
				sessionSaveReturn.setMonthlySummaryErrorMsg(xmlParser.getChildText(e, "MonthlySummaryErrorMsg"));
				sessionSaveReturn.setMonthlySummaryrequirdCompletiondaysFlag(
						xmlParser.getChildText(e, "MonthlySummaryrequirdCompletiondaysFlag"));
			}

			// not completed monthly client
			if (notCompletedNl != null && notCompletedNl.getLength() > 0) {
				for (int j = 0; j < notCompletedNl.getLength(); j++) {
					Element e = (Element) notCompletedNl.item(j);
					SessionSaveReturn.SessionIndividual individual = new SessionSaveReturn().new SessionIndividual();
					individual.setIndividualName(xmlParser.getChildText(e, "ClientName"));
					individual.setIndividualId(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
					notCompletedMonthlyClient.add(individual);
				}
			}
			// Always assigned, possibly empty, like the session individual list.
			sessionSaveReturn.setMonthlySummaryNotCompletedClientList(notCompletedMonthlyClient);

			// weekendValidation is always attached to the result. Its status fields stay unset
			// when no IRAWavierReturnMessage is present, and its individual list is always
			// assigned.
			SessionSaveReturn.OverWeekendValidation weekendValidation = new SessionSaveReturn().new OverWeekendValidation();

			// over week ira return message
			if (overWeekReturnNl.getLength() > 0) {
				Element e = (Element) overWeekReturnNl.item(0);
				weekendValidation.setOverWeekendReturnStatus(xmlParser.getChildText(e, "IRAWavierReturnStatus"));
				weekendValidation.setOverWeekendErrorMsg(xmlParser.getChildText(e, "IRAWavierErrorMsg"));
				weekendValidation.setOverWeekendActionStatus(xmlParser.getChildText(e, "ComHabIRaValidationFlag"));
				weekendValidation.setHeaderText(xmlParser.getChildText(e, "IRAWavierHeaderText"));
			}

			if (overWeekClientNl != null && overWeekClientNl.getLength() > 0) {
				for (int k = 0; k < overWeekClientNl.getLength(); k++) {
					Element e = (Element) overWeekClientNl.item(k);
					SessionSaveReturn.SessionIndividual individual = new SessionSaveReturn().new SessionIndividual();
					individual.setIndividualName(xmlParser.getChildText(e, "ClientName"));
					individual.setIndividualId(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
					overWeekIndividual.add(individual);
				}
			}
			weekendValidation.setOverWeekendIndividualList(overWeekIndividual);
			sessionSaveReturn.setOverWeekendValidation(weekendValidation);

			// session count
			if (sessionCountNl != null && sessionCountNl.getLength() > 0) {
				// Only the first IndividualSessionGroupratio element is read. A non-numeric
				// IndividualSessionRatioStatus aborts the whole parse through the catch below.
				Element e = (Element) sessionCountNl.item(0);
				SessionSaveReturn.SessionCount sessionCount = new SessionSaveReturn().new SessionCount();
				sessionCount.setIndividualSessionMsg(xmlParser.getChildText(e, "IndividualSessionMsg"));
				sessionCount.setIndividualSessionRatioStatus(Integer.parseInt(xmlParser.getChildText(e, "IndividualSessionRatioStatus")));
				sessionSaveReturn.setSessionCountList(sessionCount);
			}
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(operation, e));
		}

		return sessionSaveReturn;

	}

	public Ticket parseNoteTitle(String operation, LinkedHashMap<String, String> headers, UserProfile auth_info) throws Exception {
		String response = client.callSoapWithCallback(operation, headers, auth_info);
		XmlParser xmlParser;
		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);

			NodeList nl = doc.getElementsByTagName("NoteTitle");

			Element e;
			Ticket ticket = new Ticket();
			// With no NoteTitle element the ticket is marked "Fail" and priority and index are
			// left unset. Otherwise only the first NoteTitle is used.
			if (nl.getLength() == 0)
				ticket.setCode("Fail");
			else {
				e = (Element) nl.item(0);
				// An empty SummaryID or NoteTitleID maps to 0 instead of failing to parse.
				ticket.setPriority(xmlParser.getChildText(e, "SummaryID")
						.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(e, "SummaryID")));
				ticket.setIndex(xmlParser.getChildText(e, "NoteTitleID")
						.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(e, "NoteTitleID")));
				ticket.setCode("Success");
			}
			return ticket;
		} catch (Exception e) {

			throw new Exception(buildErrorMessage(operation, e));
		}

	}

	public AccountAddress parseVideoConfRoom(String operation, LinkedHashMap<String, String> headers, Context context)
			throws Exception {

		String response = client.callSoap(operation, headers);
		XmlParser xmlParser;
		AccountAddress roomInfo = new AccountAddress();

		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);
			NodeList nl = doc.getElementsByTagName("VideoConfRoomDetail");

			Element e;
			// Only the first VideoConfRoomDetail is used. With none, an empty AccountAddress is
			// returned rather than null.
			if (nl.getLength() > 0) {
				e = (Element) nl.item(0);
				// VideoConfRoomID and RoomNumber must be numeric. An empty value throws and
				// surfaces as the wrapped exception.
				roomInfo.setYear(Integer.parseInt(xmlParser.getChildText(e, "VideoConfRoomID")));
				roomInfo.setMonth(Integer.parseInt(xmlParser.getChildText(e, "RoomNumber")));
				roomInfo.setStreet(xmlParser.getChildText(e, "RoomNumberReadable"));
				roomInfo.setCity(xmlParser.getChildText(e, "StartDateTime"));
				roomInfo.setZip(xmlParser.getChildText(e, "EndDateTime"));
				roomInfo.setCountry(xmlParser.getChildText(e, "AgencyCode"));
				roomInfo.setState(xmlParser.getChildText(e, "AgencyRoom"));
				roomInfo.setDistrict(xmlParser.getChildText(e, "NamespacedAgencyRoom"));
			}

		} catch (Exception e) {
			throw new Exception(buildErrorMessage(operation, e));
		}

		return roomInfo;
	}

	public Bundle2 parseSempResult(String operation, LinkedHashMap<String, String> headers, UserProfile auth_info)
			throws Exception {
		String response = client.callSoapWithCallback(operation, headers, auth_info);
		XmlParser xmlParser;
		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);
			// A Bundle2 is built only when at least one SempResult exists. Each item is a
			// DetailedReport carrying only SempActionLogID in max.
			NodeList nl = doc.getElementsByTagName("SempResult");
			Element e;
			if (nl.getLength() > 0) {
				Bundle2 bundle3 = new Bundle2();
				bundle3.items = new ArrayList<Range3>();
				for (int i = 0; i < nl.getLength(); i++) {
					Range3 list_item = new DetailedReport();
					e = (Element) nl.item(i);
					list_item.max = Integer.parseInt(xmlParser.getChildText(e, "SempActionLogID"));
					bundle3.items.add(list_item);
				}
				return bundle3;
			} else {

				// With no SempResult, the caller gets null whether or not a ReturnMessage is
				// present.
				nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					DetailedReport report = new DetailedReport();
					report.summary = new Profile5();
					e = (Element) nl.item(0);
					report.summary.name = (xmlParser.getChildText(e, "ReturnStatus"));
					report.summary.category = (xmlParser.getChildText(e, "ErrorMsg"));
				}
				return null;
			}

		} catch (Exception e) {
			throw new Exception(buildErrorMessage(operation, e));
		}
	}

	public ArrayList<FileRef> parseBuses(String operation, LinkedHashMap<String, String> headers, int direction) throws Exception {

		String response = client.callSoap(operation, headers);
		XmlParser xmlParser;
		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(response);
			NodeList nl = doc.getElementsByTagName("Bus");
			Element e;
			FileRef list_item;
			int count = nl.getLength();

			ArrayList<FileRef> list_items = new ArrayList<FileRef>();
			// When no Bus element exists, an empty list is returned rather than null.
			for (int i = 0; i < count; i++) {
				e = (Element) nl.item(i);
				list_item = new FileRef();
				// direction 1 reads the arrival time into path. Any other value reads the
				// departure time.
				list_item.path = (xmlParser.getChildText(e, direction == 1 ? "TimeArrive" : "TimeDepart"));
				list_item.size = (Integer.parseInt(xmlParser.getChildText(e, "BusID")));
				list_item.mimeType = (xmlParser.getChildText(e, "Route"));
				list_item.flags = (Integer.parseInt(xmlParser.getChildText(e, "IndividualCount")));
				list_items.add(list_item);
			}

			return list_items;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(operation, e));
		}

	}

}
