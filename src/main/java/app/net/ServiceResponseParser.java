/*
 * Turns SOAP responses into app model objects. Most public methods send a named service call
 * through the shared SoapClient with the given parameter map, parse the returned text into a DOM
 * document with XmlParser, and copy child-element text into model fields, converting numbers with
 * Integer.parseInt. Most of them look for a ReturnMessage element when their main element is
 * absent and rethrow its ErrorMsg through buildErrorMessage; parse and conversion failures are
 * wrapped the same way. Several list methods first read performed entries, staff support types,
 * allowable activities and images as flat element lists. They then attach each item to the
 * performed entry whose checklist entry id matches, and group those entries under services by
 * schedule detail id. Private helpers reshape clock times and dates for display and for the
 * documentation-block timer fields.
 */
package app.net;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.talbeno.android.Model.ADL_IndividualAnswers;
import com.talbeno.android.Model.ADL_StaffAnswers;
import com.talbeno.android.Model.PerformHistory;

import app.model.AdlAnswerRecord;
import app.model.AdlCommentRecord;
import app.model.Article2;
import app.model.Attribute;
import app.model.CheckTypeItem;
import app.model.CommLog;
import app.model.DateRange;
import app.model.DocumentContainer;
import app.model.Facility;
import app.model.GridCell;
import app.model.ImageEntry;
import app.model.NamedCount;
import app.model.Option2;
import app.model.Order2;
import app.model.ParcelConfig;
import app.model.Photo;
import app.model.Profile;
import app.model.ServiceResult;
import app.model.RangeParcel;
import app.model.Report4;
import app.model.Report5;
import app.model.Reservation;
import app.model.Route2;
import app.model.RouteSummary;
import app.model.RowSet;
import app.model.ServiceImage;
import app.model.TaskGroups;
import app.model.UserProfile;
import app.model.VitalSigns;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses an xml response from the API
 */
public class ServiceResponseParser {
	/**
	 * Pairs a mapping id with the checklist entry id it belongs to. getAdlServiceList fills these
	 * from ServiceResult elements and uses them to set each performed entry's endTime.
	 */
	private class MappingEntry {
		int mappingId, checkListEntryId;
	}

	/**
	 * The single SoapClient built from the constructor's Context serves every call this parser
	 * makes; no method replaces it, and each call creates its own XmlParser, so the parser holds
	 * no other state between calls.
	 */
	private SoapClient client = null;

	public ServiceResponseParser(Context context) {
		client = new SoapClient(context);
	}

	/**
	 * Reformats a 12-hour time with seconds into one without, so "09:30:15 PM" becomes "09:30 PM".
	 * Any input the "hh:mm:ss a" pattern cannot parse, including null or an empty string, comes
	 * back unchanged because the failure is swallowed.
	 */
	private String toShortTime(String t) {
		SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss a", Locale.US);

		SimpleDateFormat fmt2 = new SimpleDateFormat("hh:mm a", Locale.US);

		try {
			Date date = fmt.parse(t);

			t = fmt2.format(date);
		} catch (Exception ex) {

		}

		return t;
	}

	/**
	 * Keeps the second and third space-separated tokens of a date-time value, so text made of a
	 * date, "9:00:00" and "AM" yields "9:00:00 AM". With fewer than three tokens, or a null input,
	 * the stack trace is printed and an empty string is returned, which toShortTime and
	 * adjustEndTime then pass through unchanged.
	 */
	private String extractDatePart(String t) {
		String formatedDate = "";
		try {
			formatedDate = t.split(" ")[1] + " " + t.split(" ")[2];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatedDate;
	}

	/**
	 * Normalises an end time that stops one second short of a minute: when the seconds are 59, one
	 * second is added, so "10:59:59 AM" becomes "11:00:00 AM". The input comes back unchanged when
	 * it equals the start time ignoring case, when its seconds are not 59, or when it fails to
	 * parse; a null startTime throws inside the try and also yields the input.
	 */
	private String adjustEndTime(String startTime, String input) {
		String s = input;

		try {

			if (startTime.equalsIgnoreCase(input))
				return s;

			SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss a", Locale.US);

			Date date = fmt.parse(input);

			Calendar cal = Calendar.getInstance();

			cal.setTime(date);

			int second = cal.get(Calendar.SECOND);

			if (second == 59) {
				// Adding 1000 ms rolls the clock onto the next whole minute. That result is used
				// unless it would equal the start time, in which case the original time is
				// returned, reformatted by the same "hh:mm:ss a" pattern.
				Date temp = new Date(date.getTime() + 1000);

				if (startTime.equalsIgnoreCase(fmt.format(temp)))
					return fmt.format(date);
				else
					return fmt.format(temp);
			}
		} catch (Exception ex) {

		}

		return s;
	}

	/**
	 * Parses the input as "hh:mm:ss a" but returns the input string itself whether or not the
	 * parse succeeds, so the validatedEndTime fields set from it hold the end time exactly as the
	 * response sent it.
	 */
	private String validateTime(String input) {
		String s = input;

		try {
			SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss a", Locale.US);

			Date date = fmt.parse(input);

			Calendar cal = Calendar.getInstance();

			cal.setTime(date);

		} catch (Exception ex) {

		}

		return s;
	}

	/**
	 * Produces the end time without seconds for display. When startTime is non-null and equals the
	 * input ignoring case, the input is only shortened. Otherwise a value with 59 seconds is first
	 * moved up one second, so "10:59:59 AM" becomes "11:00 AM", while "10:45:30 AM" becomes "10:45
	 * AM". An input that does not parse as "hh:mm:ss a" comes back unchanged.
	 */
	private String formatEndTime(String startTime, String input) {
		String s = input;

		try {

			SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss a", Locale.US);

			SimpleDateFormat fmt2 = new SimpleDateFormat("hh:mm a", Locale.US);

			Date date = fmt.parse(input);

			Calendar cal = Calendar.getInstance();

			cal.setTime(date);

			// The null check lets a missing start time skip the equality case and fall through to
			// the 59-second rule.
			if (startTime != null) {

				if (startTime.equalsIgnoreCase(input)) {
					try {
						s = fmt2.format(date);
					} catch (Exception ex1) {
					}

					return s;
				}
			}

			int second = cal.get(Calendar.SECOND);

			if (second == 59) {
				Date temp = new Date(date.getTime() + 1000);
				try {
					s = fmt2.format(temp);
				} catch (Exception ex1) {
				}
			} else {
				try {
					s = fmt2.format(date);
				} catch (Exception ex1) {
				}
			}
		} catch (Exception ex) {

		}

		return s;
	}

	/**
	 * Builds the user-facing error text with HTML line breaks and bold labels, naming the service
	 * and the exception message. A null exception, or one without a message, gets the description
	 * "In-correct xml format". Most count==0 error paths in this class pass the server's ErrorMsg
	 * through here by throwing it and catching it again.
	 */
	private String buildErrorMessage(String serviceName, Exception ex) {
		return "Unable to retrieve data. Please try again" + "<br><br><b>Details</b>"
				+ "<br><b>Service</b> :" + serviceName + "<br><b>Description</b> : "
				+ ((ex != null && ex.getMessage() != null) ? ex.getMessage()
						: "In-correct xml format");
	}

	/**
	 * Reads comment history. Each PerformHistory element becomes one record holding its comment,
	 * response date and time, user, and the ADLAnswerName of every ADLAnswer inside it, in
	 * document order. Parse and conversion failures are rethrown through buildErrorMessage. When
	 * there are no PerformHistory elements, a ReturnMessage's ErrorMsg is thrown; when none is
	 * present either, an empty list is returned.
	 */
	public ArrayList<AdlCommentRecord> getCommentHistory(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		// The SOAP call runs outside the try, so anything it throws reaches the caller as
		// SoapClient threw it, without the buildErrorMessage wrapping used for parse failures
		// below; the same holds for every method here that calls the client before its try.
		String callResult = client.callSoapForPrimitive(serviceName, templates);

		ArrayList<AdlCommentRecord> _commentHistory = new ArrayList<AdlCommentRecord>();
		XmlParser xmlParser;
		Document doc = null;
		int count = 0;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("PerformHistory");

			count = nodeList.getLength();

			// inflate data
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					Element e = (Element) nodeList.item(i);

					AdlCommentRecord item = new AdlCommentRecord();
					item.comment = xmlParser.getChildText(e, "Comment");
					item.responseDate = xmlParser.getChildText(e, "ResponseDate");
					item.responseTime = xmlParser.getChildText(e, "ResponseTime");
					item.user = xmlParser.getChildText(e, "User");

					// getElementsByTagName searches all descendants of this element, so ADLAnswer
					// elements nested at any depth under the PerformHistory are collected.
					NodeList questionList = e.getElementsByTagName("ADLAnswer");

					int qcount = questionList.getLength();

					for (int j = 0; j < qcount; j++) {
						Element q = (Element) questionList.item(j);

						String question = xmlParser.getChildText(q, "ADLAnswerName");

						question = xmlParser.getChildText(q, "ADLAnswerName");

						item.answers.add(question);
					}

					// entries without answers are kept only when they carry a comment
					if ((qcount > 0)
							|| (item.comment != null && item.comment.isEmpty() == false))
						_commentHistory.add(item);
				}
			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// The server error is looked for only when no PerformHistory element existed; a response
		// whose entries were all filtered out returns an empty list without any ReturnMessage
		// check.
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					// This throw is caught by the catch just below, which wraps the server's
					// ErrorMsg as the Description of a buildErrorMessage text; a null ErrorMsg
					// shows as "In-correct xml format".
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}
		}

		return _commentHistory;

	}

	/**
	 * Returns the MethodsPlainText child of the first MethodDetailList element. With no such
	 * element, item(0) is null and is passed to getChildText as is; any exception raised on the
	 * way is rewrapped with buildErrorMessage.
	 */
	public String getMethodsPlainText(String methodName,
			LinkedHashMap<String, String> templates) throws Exception {
		String callResult = client.callSoapForPrimitive(methodName, templates);
		XmlParser xmlParser;

		try {
			xmlParser = new XmlParser();

			Document doc = xmlParser.parseDocument(callResult);
			NodeList detailList = doc.getElementsByTagName("MethodDetailList");

			return xmlParser.getChildText((Element) detailList.item(0), "MethodsPlainText");
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(methodName, ex));
		}
	}

	/**
	 * Builds staff entries from ADLUsers elements, parsing EmployeeID and UserID as integers.
	 * Every exception after the SOAP call, including a bad number, is only printed, so the caller
	 * gets the entries read before the failure, possibly an empty list. No ReturnMessage is
	 * checked.
	 */
	public ArrayList<ADL_StaffAnswers> getStaffList(String Methodname,
			LinkedHashMap<String, String> params) throws Exception {
		
		
		String callResult = client.callSoapForPrimitive(Methodname, params);
		ADL_StaffAnswers staff=null;
		ArrayList<ADL_StaffAnswers> _StaffList = new ArrayList<ADL_StaffAnswers>();
		XmlParser xmlParser;

		try {			
			xmlParser = new XmlParser();

			Document doc = xmlParser.parseDocument(callResult);
			NodeList detailList = doc.getElementsByTagName("ADLUsers");
			int count = detailList.getLength();
			for (int i = 0; i < count; i++) {
				staff = new ADL_StaffAnswers();
				Element e = (Element) detailList.item(i);
				staff.setEmployeeID(Integer.parseInt(xmlParser.getChildText(e, "EmployeeID")));
				staff.setEmployeeName(xmlParser.getChildText(e, "EmployeeName"));
				staff.setUserID(Integer.parseInt(xmlParser.getChildText(e, "UserID")));
				_StaffList.add(staff);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return _StaffList;
	}

	/**
	 * Parses the string argument itself as the XML document; no service call is made here, so
	 * callers pass response text in methodName. Seven element kinds each become a list of
	 * label-and-ID items. Each list lands in a TaskGroups slot: StrengthTypes in pending,
	 * RhythmTypes in completed, PulseLocationTypes in inProgress, MethodTypes in overdue,
	 * TemperatureLocationTypes in trash, SoundsLocationTypes in archived and
	 * BloodPressureMethodTypes in drafts.
	 */
	public TaskGroups getTypeLists(String methodName) throws Exception {
		TaskGroups result = new TaskGroups();

		ArrayList<CheckTypeItem> _StrengthTypes = new ArrayList<CheckTypeItem>();
		ArrayList<CheckTypeItem> _RhythmTypes = new ArrayList<CheckTypeItem>();
		ArrayList<CheckTypeItem> _PulseLocationTypes = new ArrayList<CheckTypeItem>();
		ArrayList<CheckTypeItem> _MethodTypes = new ArrayList<CheckTypeItem>();
		ArrayList<CheckTypeItem> _TemperatureLocationTypes = new ArrayList<CheckTypeItem>();
		ArrayList<CheckTypeItem> _SoundsLocationTypes = new ArrayList<CheckTypeItem>();
		ArrayList<CheckTypeItem> _BloodPressureMethodTypes = new ArrayList<CheckTypeItem>();

		XmlParser xmlParser;
		try {

			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(methodName);

			// Every ID in all seven loops must parse as an integer; one empty or non-numeric value
			// fails the whole call.
			NodeList detailList = doc.getElementsByTagName("StrengthTypes");

			int count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "Strength"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));

				_StrengthTypes.add(item);
			}

			detailList = doc.getElementsByTagName("RhythmTypes");

			count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "Rhythm"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));

				_RhythmTypes.add(item);
			}

			detailList = doc.getElementsByTagName("PulseLocationTypes");

			count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "PulseLocation"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));

				_PulseLocationTypes.add(item);
			}

			detailList = doc.getElementsByTagName("MethodTypes");

			count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "Method"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));

				_MethodTypes.add(item);
			}

			detailList = doc.getElementsByTagName("TemperatureLocationTypes");

			count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "TemperatureLocation"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));

				_TemperatureLocationTypes.add(item);
			}

			detailList = doc.getElementsByTagName("SoundsLocationTypes");

			count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "Sounds"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));

				_SoundsLocationTypes.add(item);
			}

			detailList = doc.getElementsByTagName("BloodPressureMethodTypes");

			count = detailList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) detailList.item(i);

				CheckTypeItem item = new CheckTypeItem();
				item.setLabel(xmlParser.getChildText(e, "BloodPressureMethod"));
				item.setId(Integer.parseInt(xmlParser.getChildText(e, "ID")));
				_BloodPressureMethodTypes.add(item);
			}

			// The lists are stored even when empty, so a missing element kind yields an empty list
			// rather than an error.
			result.setPending(_StrengthTypes);
			result.setDrafts(_BloodPressureMethodTypes);
			result.setCompleted(_RhythmTypes);
			result.setOverdue(_MethodTypes);
			result.setInProgress(_PulseLocationTypes);
			result.setArchived(_SoundsLocationTypes);
			result.setTrash(_TemperatureLocationTypes);

		} catch (Exception ex) {
			// The cause is dropped here, unlike the buildErrorMessage paths, so the caller sees
			// only the generic retry message with no service name or description.
			throw new Exception( "Unable to retrieve data. Please try again");
		}

		return result;
	}

	/**
	 * Returns a ServiceResult with ReturnStatus in name and ErrorMsg in category. When there is no
	 * ReturnMessage, the fields stay at their defaults, and the object is still not null.
	 */
	public ServiceResult getReturnStatus(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		ServiceResult result = new ServiceResult();
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		XmlParser xmlParser;
		Document doc;
		NodeList errorList;
		Element errorNode;
		try {

			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			errorList = doc.getElementsByTagName("ReturnMessage");

			// Only the first ReturnMessage element is consulted; any later ones are ignored.
			if (errorList.getLength() > 0) {
				result = new ServiceResult();
				errorNode = (Element) errorList.item(0);
				result.name = xmlParser.getChildText(errorNode, "ReturnStatus");
				result.category = xmlParser.getChildText(errorNode, "ErrorMsg");
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Works like getReturnStatus but sends the request through callSoapWithCallback with the
	 * user's profile. It returns a non-null ServiceResult whose name and category stay at their
	 * defaults when no ReturnMessage is present.
	 */
	public ServiceResult getReturnStatusAuthed(String serviceName,
			LinkedHashMap<String, String> templates, UserProfile user) throws Exception {
		ServiceResult result = new ServiceResult();
		String callResult = client.callSoapWithCallback(serviceName, templates, user);
		XmlParser xmlParser;
		Document doc;
		NodeList errorList;
		Element errorNode;
		try {

			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			errorList = doc.getElementsByTagName("ReturnMessage");

			if (errorList.getLength() > 0) {
				result = new ServiceResult();
				errorNode = (Element) errorList.item(0);
				result.name = xmlParser.getChildText(errorNode, "ReturnStatus");
				result.category = xmlParser.getChildText(errorNode, "ErrorMsg");
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Works like getReturnStatus and also parses RecordID into rank when a ReturnMessage exists. A
	 * missing or non-numeric RecordID makes the whole call throw, even when ReturnStatus and
	 * ErrorMsg were readable.
	 */
	public ServiceResult getReturnStatusWithRecordId(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		ServiceResult result = new ServiceResult();
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		XmlParser xmlParser;
		Document doc;
		NodeList errorList;
		Element errorNode;
		try {

			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			errorList = doc.getElementsByTagName("ReturnMessage");

			if (errorList.getLength() > 0) {
				result = new ServiceResult();
				errorNode = (Element) errorList.item(0);
				result.name = xmlParser.getChildText(errorNode, "ReturnStatus");
				result.category = xmlParser.getChildText(errorNode, "ErrorMsg");
				result.rank = Integer.parseInt(xmlParser.getChildText(errorNode,
						"RecordID"));
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Reads one service detail. The first ADLServices element fills the Reservation's numeric and
	 * text fields, and the first ADLPerformed fills primaryGuest. Every StaffSupportType,
	 * AllowableActivities and Image element is attached to that single primaryGuest without
	 * matching checklist entry ids. Unlike the list readers, a missing ADLServices does not throw:
	 * the ErrorMsg of a ReturnMessage, if any, is stored in cancelPolicy and the reservation is
	 * returned.
	 */
	public Reservation getAdlServiceDetail(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		Reservation reservation = new Reservation();
		XmlParser xmlParser;
		Document doc;
		int count = 0;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("ADLServices");

			// inflate data
			count = nodeList.getLength();
			// Only the first ADLServices element is used. Its numeric fields go through
			// Integer.parseInt, so any empty or non-numeric one fails the whole call with
			// buildErrorMessage.
			if (count > 0) {

				Element e = (Element) nodeList.item(0);
				reservation = new Reservation();
				reservation.adults = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_HPInstanceID"));

				reservation.children = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_HPServicesID"));
				reservation.infants = Integer.parseInt(xmlParser.getChildText(e,
						"ClientID"));
				reservation.rooms = Integer.parseInt(xmlParser.getChildText(e, "SiteID"));
				reservation.nights = Integer.parseInt(xmlParser.getChildText(e,
						"TherapyID"));
				reservation.checkInDate = xmlParser.getChildText(e, "Service");
				reservation.checkOutDate = xmlParser.getChildText(e, "Method");
				reservation.minPrice = Integer.parseInt(xmlParser.getChildText(e,
						"IgnoreCommentsForRTS"));
				reservation.maxPrice = Integer.parseInt(xmlParser.getChildText(e, "ADLScheduleDetailID"));
				
				reservation.hotelName = xmlParser.getChildText(e, "ScheduleStartTime");
				reservation.hotelCode = xmlParser.getChildText(e, "ScheduleEndTime");
				reservation.starRating = Integer.parseInt(xmlParser.getChildText(e, "MinAttempts"));
				
			}
			RouteSummary primaryPerson;
			// inflate primary person
			nodeList = doc.getElementsByTagName("ADLPerformed");
			// primaryGuest always gets an object before the lists below attach to it, so staff
			// support types, activities and images can be stored even when no ADLPerformed element
			// exists.
			reservation.primaryGuest = new RouteSummary();

			if (nodeList.getLength() > 0) {
				Element e = (Element) nodeList.item(0);

				primaryPerson = new RouteSummary();
				primaryPerson.routeId = Integer.parseInt(xmlParser.getChildText(e, "MSC_HPServicesID"));
				primaryPerson.stopCount = Integer.parseInt(xmlParser.getChildText(e, "MSC_ChecklistEntryID"));
				primaryPerson.priority = Integer.parseInt(xmlParser.getChildText(e, "ADLScheduleDetailID"));
				primaryPerson.startName = xmlParser.getChildText(e, "ChecklistDate");
				primaryPerson.endName = xmlParser.getChildText(e, "MSC_ChecklistCueID");
				primaryPerson.driverName = xmlParser.getChildText(e,"PerformedStaffSupportType");
				primaryPerson.vehicleName = xmlParser.getChildText(e, "ServiceStartTime");
				primaryPerson.notes = xmlParser.getChildText(e, "ServiceEndTime");
				primaryPerson.status = xmlParser.getChildText(e, "Comments");
				primaryPerson.code = xmlParser.getChildText(e, "ServiceLocation");
				primaryPerson.signature = xmlParser.getChildText(e,"ServiceLocationDescription");
				primaryPerson.comments = xmlParser.getChildText(e,"LocationStaff");
				// startTime is set to 1 for the performed entry here, as it is for every performed
				// entry in getAdlServiceList and getArriveServiceList.
				primaryPerson.startTime = 1;
				reservation.primaryGuest = primaryPerson;
			}

			// inflate staff support types
			nodeList = doc.getElementsByTagName("StaffSupportType");

			int supportCount = nodeList.getLength();

			// The stops list is created only when at least one StaffSupportType exists; otherwise
			// primaryGuest.stops keeps whatever a new RouteSummary starts with. The legs and
			// photos lists below follow the same rule.
			if (supportCount > 0) {

				reservation.primaryGuest.stops = new ArrayList<VitalSigns>();
			}

			for (int i = 0; i < supportCount; i++) {

				Element e = (Element) nodeList.item(i);
				VitalSigns item = new VitalSigns();

				item.systolic = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_ChecklistEntryID"));
				item.diastolic = Integer.parseInt(xmlParser
						.getChildText(e, "MSC_CheckListEntry_StaffSupportTypeID"));
				item.pulse = Integer.parseInt(xmlParser.getChildText(e,
						"StaffSupportTypeID"));

				// An empty PromptCount is recorded as spo2 0 with tempCode 1, while a present
				// count sets spo2 to it with tempCode 0, so tempCode tells a missing prompt count
				// apart from an explicit 0.
				if (xmlParser.getChildText(e, "PromptCount").equalsIgnoreCase("")) {
					item.spo2 = 0;
					item.tempCode = 1;

				} else {
					item.spo2 = Integer.parseInt(xmlParser
							.getChildText(e, "PromptCount"));
					item.tempCode = 0;
				}

				item.bpUnit = xmlParser.getChildText(e, "StaffSupportName");
				item.comment = xmlParser.getChildText(e, "StaffSupportTypeCode");

				reservation.primaryGuest.stops.add(item);
			}

			// inflate allowable activities
			nodeList = doc.getElementsByTagName("AllowableActivities");

			int activityCount = nodeList.getLength();

			if (activityCount > 0)
				reservation.primaryGuest.legs = new ArrayList<GridCell>();

			for (int i = 0; i < activityCount; i++) {
				Element e = (Element) nodeList.item(i);
				GridCell bedType = new GridCell();
				bedType.rowIndex = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_ChecklistEntryID"));
				bedType.columnIndex = Integer.parseInt(xmlParser.getChildText(e,
						"RTS_ActivityTypeID"));
				bedType.spanCount = Integer.parseInt(xmlParser.getChildText(e,
						"ChecklistEntry_ActivityID"));

				reservation.primaryGuest.legs.add(bedType);
			}

			// inflate service images
			nodeList = doc.getElementsByTagName("Image");

			int imageCount = nodeList.getLength();

			if (imageCount > 0)
				reservation.primaryGuest.photos = new ArrayList<ServiceImage>();

			for (int i = 0; i < imageCount; i++) {
				Element e = (Element) nodeList.item(i);
				ServiceImage photo = new ServiceImage();

				photo.photoId = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_ServiceImageID"));
				photo.checklistEntryId = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_ChecklistEntryID"));
				photo.description = xmlParser.getChildText(e, "ImageDescription");
				// Base64.decode with flag 0 (Base64.DEFAULT) throws IllegalArgumentException on
				// malformed input, which here fails the whole call like any other parse error.
				photo.thumbnail = Base64.decode(
						xmlParser.getChildText(e, "ThumbnailImage"), 0);
				photo.servicesId = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_HPServicesID"));

				reservation.primaryGuest.photos.add(photo);
			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			// ReturnMessage is consulted only when ADLServices was absent, and its ErrorMsg is
			// returned in cancelPolicy rather than thrown, so callers must check that field to see
			// a server error.
			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);

					reservation.cancelPolicy = xmlParser.getChildText(errorNode,
							"ErrorMsg");

				}
			} catch (Exception ex) {
				// Exceptions raised while reading the ReturnMessage itself are still wrapped and
				// thrown.
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return reservation;
	}

	/**
	 * Builds the service list for a user's request. Each ADLServices element becomes a Reservation
	 * and each ADLPerformed a RouteSummary; staff support types, allowable activities and images
	 * attach to the performed entry whose checklist entry id matches. Performed entries are then
	 * grouped under every reservation sharing their ADLScheduleDetailID, and each reservation gets
	 * its 1-based position in roomType. With no ADLServices, a ReturnMessage's ErrorMsg is thrown,
	 * or an empty list returned.
	 */
	public ArrayList<Reservation> getAdlServiceList(String serviceName,
			LinkedHashMap<String, String> templates, UserProfile user) throws Exception {
		ArrayList<Reservation> result = new ArrayList<Reservation>();

		String callResult = client.callSoapWithCallback(serviceName, templates, user);

		XmlParser xmlParser;
		Document doc;
		int count = 0;
		int routeCount = 0;
		NodeList errorList;
		Element errorNode;
		Element e;
		try {
			
			ArrayList<RouteSummary> routes = new ArrayList<RouteSummary>();
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);

			// ServiceResult elements map checklist entry ids to mapping ids; they are read first
			// so the performed entries below can look up theirs.
			NodeList nodeList = doc.getElementsByTagName("ServiceResult");

			count = nodeList.getLength();
			ArrayList<MappingEntry> mapping = new ArrayList<MappingEntry>();

			for (int i = 0; i < count; i++) {
				e = (Element) nodeList.item(i);

				MappingEntry entry = new MappingEntry();
				entry.mappingId = (Integer.parseInt(xmlParser.getChildText(e, "MappingID")));
				entry.checkListEntryId = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_CheckListEntryID"));

				mapping.add(entry);
			}

			nodeList = doc.getElementsByTagName("ADLServices");

			// count now holds the ADLServices total; the grouping loop and the error check after
			// the try both use this value, not the ServiceResult count.
			count = nodeList.getLength();

			for (int i = 0; i < count; i++) {

				e = (Element) nodeList.item(i);

				Reservation reservation = new Reservation();
				reservation.adults = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_HPInstanceID"));

				reservation.children = Integer.parseInt(xmlParser.getChildText(e,
						"MSC_HPServicesID"));
				reservation.infants = Integer.parseInt(xmlParser.getChildText(e,
						"ClientID"));
				reservation.rooms = Integer.parseInt(xmlParser.getChildText(e, "SiteID"));
				reservation.nights = Integer.parseInt(xmlParser.getChildText(e,
						"TherapyID"));
				reservation.checkInDate = xmlParser.getChildText(e, "Service");
				reservation.checkOutDate = xmlParser.getChildText(e, "Method");
				reservation.minPrice = Integer.parseInt(xmlParser.getChildText(e,
						"IgnoreCommentsForRTS"));
				reservation.maxPrice = Integer.parseInt(xmlParser.getChildText(e,
						"ADLScheduleDetailID"));

				reservation.hotelName = xmlParser.getChildText(e,
						"ScheduleStartTime");
				reservation.hotelCode = xmlParser.getChildText(e, "ScheduleEndTime");
				reservation.starRating = Integer.parseInt(xmlParser.getChildText(e,
						"MinAttempts"));

				// totalCents is set to 1 on every reservation built here.
				reservation.totalCents = 1;

				result.add(reservation);
			}

			// inflate performed entries

			nodeList = doc.getElementsByTagName("ADLPerformed");

			routeCount = nodeList.getLength();

			for (int i = 0; i < routeCount; i++) {
				Element el = (Element) nodeList.item(i);
				RouteSummary route = new RouteSummary();

				route.routeId = Integer.parseInt(xmlParser.getChildText( el, "MSC_HPServicesID"));
				route.stopCount = Integer.parseInt(xmlParser.getChildText(el, "MSC_ChecklistEntryID"));
				route.priority = Integer.parseInt(xmlParser.getChildText(el, "ADLScheduleDetailID"));
				route.startName = xmlParser.getChildText(el, "ChecklistDate");
				route.endName = xmlParser.getChildText(el, "MSC_ChecklistCueID");
				route.driverName = xmlParser.getChildText(el,"PerformedStaffSupportType");
				route.vehicleName = xmlParser.getChildText(el, "ServiceStartTime");
				route.notes = xmlParser.getChildText(el, "ServiceEndTime");
				route.status = xmlParser.getChildText(el, "Comments");
				route.code = xmlParser.getChildText(el, "ServiceLocation");
				route.signature = xmlParser.getChildText(el,"ServiceLocationDescription");
				route.comments = xmlParser.getChildText(el,"LocationStaff");
				route.startTime = 1;

				// The loop does not stop at the first hit, so when several mapping entries share a
				// checklist entry id the last one wins; with no match, endTime keeps the value a
				// new RouteSummary starts with.
				for (MappingEntry entry : mapping) {
					if (entry.checkListEntryId == route.stopCount)
						route.endTime = entry.mappingId;
				}

				routes.add(route);
			}

			// inflate staff support types
			nodeList = doc.getElementsByTagName("StaffSupportType");

			int supportCount = nodeList.getLength();

			for (int i = 0; i < supportCount; i++) {

				Element el = (Element) nodeList.item(i);
				VitalSigns item = new VitalSigns();

				item.systolic = Integer.parseInt(xmlParser.getChildText(el, "MSC_ChecklistEntryID"));
				item.diastolic = Integer.parseInt(xmlParser.getChildText(el, "MSC_CheckListEntry_StaffSupportTypeID"));
				item.pulse = Integer.parseInt(xmlParser.getChildText(el, "StaffSupportTypeID"));

				if (xmlParser.getChildText(el, "PromptCount").equalsIgnoreCase(""))
				{
					item.spo2 = 0;
					item.tempCode = 1;
				}
				else
				{
					item.spo2 = Integer.parseInt(xmlParser.getChildText(el, "PromptCount"));
					item.tempCode = 0;
				}

				item.bpUnit = xmlParser.getChildText(el, "StaffSupportName");
				item.comment = xmlParser.getChildText(el, "StaffSupportTypeCode");

				// Each support type goes to the first performed entry with the same checklist
				// entry id and the search stops there; an item with no match is dropped. The stops
				// list is created on first use, so entries without support types get no new list.
				for (int k = 0; k < routeCount; k++) {
					if (routes.get(k).stopCount == item.systolic) 
					{

						if (routes.get(k).stops == null) 
						{
							routes.get(k).stops = new ArrayList<VitalSigns>();
						}

						routes.get(k).stops.add(item);

						break;
					}
				}
			}

			// inflate allowable activities
			nodeList = doc.getElementsByTagName("AllowableActivities");

			int activityCount = nodeList.getLength();

			for (int i = 0; i < activityCount; i++) {
				Element el = (Element) nodeList.item(i);

				GridCell leg = new GridCell();

				leg.rowIndex = Integer.parseInt(xmlParser.getChildText(el, "MSC_ChecklistEntryID"));
				leg.columnIndex = Integer.parseInt(xmlParser.getChildText(el, "RTS_ActivityTypeID"));
				leg.spanCount = Integer.parseInt(xmlParser.getChildText(el, "ChecklistEntry_ActivityID"));
				
				// Activities follow the same rule: they attach to the first matching performed
				// entry by checklist entry id, the list is created on demand, and unmatched
				// activities are discarded.
				for (int k = 0; k < routeCount; k++) 
				{

					if (routes.get(k).stopCount == leg.rowIndex) 
					{

						if (routes.get(k).legs == null) 
						{
							routes.get(k).legs = new ArrayList<GridCell>();
						}

						routes.get(k).legs.add(leg);

						break;
					}
				}
			}

			// inflate photos
			nodeList = doc.getElementsByTagName("Image");

			int imageCount = nodeList.getLength();

			for (int i = 0; i < imageCount; i++) {
				Element el = (Element) nodeList.item(i);
				ServiceImage thumb = new ServiceImage();

				thumb.photoId = Integer.parseInt(xmlParser.getChildText(el, "MSC_ServiceImageID"));
				thumb.checklistEntryId = Integer.parseInt(xmlParser.getChildText(el, "MSC_ChecklistEntryID"));
				thumb.description = xmlParser.getChildText(el, "ImageDescription");
				thumb.thumbnail = Base64.decode(xmlParser.getChildText(el, "ThumbnailImage"), 0);
				thumb.servicesId = Integer.parseInt(xmlParser.getChildText(el, "MSC_HPServicesID"));

				// Images attach the same way, matched through checklistEntryId; an image whose
				// entry is not among the ADLPerformed elements is dropped after its thumbnail has
				// been decoded.
				for (int k = 0; k < routeCount; k++) {

					if (routes.get(k).stopCount == thumb.checklistEntryId) {

						if (routes.get(k).photos == null) {
							routes.get(k).photos = new ArrayList<ServiceImage>();
						}

						routes.get(k).photos.add(thumb);

						break;

					}
				}
			}

			// A performed entry is added to every reservation whose ADLScheduleDetailID (maxPrice)
			// equals its own (priority), so two reservations with the same schedule detail id
			// share the same RouteSummary objects.
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < routeCount; j++) {
					if (result.get(i).maxPrice == routes.get(j).priority) {

						if (result.get(i).guests == null)
							result.get(i).guests = new ArrayList<RouteSummary>();

						result.get(i).guests.add(routes.get(j));
					}
				}

				Reservation m = result.get(i);
				// A starRating of 0 sets bedCount to 0 without dividing.
				if (result.get(i).starRating == 0) {
					result.get(i).bedCount = 0;
				} else {
					result.get(i).bedCount = (int) ((double) (result.get(i).guests != null ? result.get(i).guests.size() : 0)
							/ result.get(i).starRating) / 100;
				}

				// roomType records the reservation's 1-based position in the list, so the third
				// ADLServices element gets 3.
				m.roomType = i + 1;
			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return result;
	}

	/**
	 * Maps each MedicalResult element to a RangeParcel with MedicalId in maxValue and MappingID in
	 * minValue. Any failure, including an empty or non-numeric value, is replaced by the generic
	 * retry message with no details. No ReturnMessage is checked, so a response without results
	 * yields an empty list.
	 */
	public ArrayList<RangeParcel> getMedicalResults(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		ArrayList<RangeParcel> result = new ArrayList<RangeParcel>();

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;

		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("MedicalResult");

			int count = nodeList.getLength();

			Element e;

			for (int i = 0; i < count; i++) {
				e = (Element) nodeList.item(i);

				RangeParcel codeReference = new RangeParcel();

				codeReference.maxValue = Integer.parseInt(xmlParser.getChildText(e,
						"MedicalId"));
				codeReference.minValue = Integer.parseInt(xmlParser.getChildText(e, "MappingID"));

				result.add(codeReference);
			}
		} catch (Exception ex) {
			throw new Exception("Unable to retrieve data. Please try again");
		}

		return result;
	}

	/**
	 * Same as getMedicalResults, but the request goes through callSoapWithCallback with the user's
	 * profile.
	 */
	public ArrayList<RangeParcel> getMedicalResultsAuthed(String serviceName,
			LinkedHashMap<String, String> templates, UserProfile user) throws Exception {
		ArrayList<RangeParcel> result = new ArrayList<RangeParcel>();

		String callResult = client.callSoapWithCallback(serviceName, templates, user);

		XmlParser xmlParser;

		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("MedicalResult");

			int count = nodeList.getLength();

			Element e;

			for (int i = 0; i < count; i++) {
				e = (Element) nodeList.item(i);

				RangeParcel codeReference = new RangeParcel();

				codeReference.maxValue = Integer.parseInt(xmlParser.getChildText(e,
						"MedicalId"));
				codeReference.minValue = Integer.parseInt(xmlParser.getChildText(e, "MappingID"));

				result.add(codeReference);
			}
		} catch (Exception ex) {
			throw new Exception("Unable to retrieve data. Please try again");
		}

		return result;
	}

	/**
	 * Reads the first ReturnMessage into a NamedCount: ErrorMsg as description, ReturnStatus as
	 * name and ErrorNo as count. An empty ErrorNo becomes 0, while a non-numeric one ends in an
	 * exception wrapped by buildErrorMessage.
	 */
	public NamedCount getReturnMessage(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		NamedCount result = new NamedCount();

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;

		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("ReturnMessage");

			// Only the first ReturnMessage is read; no presence check precedes it.
			Element e = (Element) nodeList.item(0);

			result.description = xmlParser.getChildText(e, "ErrorMsg");
			result.name = xmlParser.getChildText(e, "ReturnStatus");

			String p = xmlParser.getChildText(e, "ErrorNo");

			// A null p would throw on equals, and that exception is wrapped like any other.
			result.count = p.equals("") ? 0 : Integer.parseInt(p);

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Same as getReturnMessage, with the request sent through callSoapWithCallback for the given
	 * user.
	 */
	public NamedCount getReturnMessageAuthed(String serviceName,
			LinkedHashMap<String, String> templates, UserProfile user) throws Exception {
		NamedCount result = new NamedCount();

		String callResult = client.callSoapWithCallback(serviceName, templates, user);

		XmlParser xmlParser;

		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("ReturnMessage");

			Element e = (Element) nodeList.item(0);

			result.description = xmlParser.getChildText(e, "ErrorMsg");
			result.name = xmlParser.getChildText(e, "ReturnStatus");

			String p = xmlParser.getChildText(e, "ErrorNo");

			result.count = p.equals("") ? 0 : Integer.parseInt(p);

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Returns null when the response has no ReturnMessage; otherwise it returns a ServiceResult
	 * with ReturnStatus in name and ErrorMsg in category. Callers must null-check, unlike with
	 * getReturnStatusAuthed, which always returns an object.
	 */
	public ServiceResult getOptionalReturnStatusAuthed(String serviceName,
			LinkedHashMap<String, String> templates, UserProfile user) throws Exception {
		String callResult = client.callSoapWithCallback(serviceName, templates, user);
		ServiceResult result = null;
		XmlParser xmlParser;
		Document doc;
		NodeList errorList;
		Element errorNode;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			errorList = doc.getElementsByTagName("ReturnMessage");

			if (errorList.getLength() > 0) {
				result = new ServiceResult();
				errorNode = (Element) errorList.item(0);
				result.name = xmlParser.getChildText(errorNode, "ReturnStatus");
				result.category = xmlParser.getChildText(errorNode, "ErrorMsg");
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Same as getOptionalReturnStatusAuthed without the user: a null result means no ReturnMessage
	 * was present.
	 */
	public ServiceResult getOptionalReturnStatus(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		ServiceResult result = null;
		XmlParser xmlParser;
		Document doc;
		NodeList errorList;
		Element errorNode;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			errorList = doc.getElementsByTagName("ReturnMessage");

			if (errorList.getLength() > 0) {
				result = new ServiceResult();
				errorNode = (Element) errorList.item(0);
				result.name = xmlParser.getChildText(errorNode, "ReturnStatus");
				result.category = xmlParser.getChildText(errorNode, "ErrorMsg");
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Builds an employee summary report. Each Individual under each Employee becomes a Photo entry
	 * holding performed over scheduled as a percent, and a client repeated within one employee
	 * collapses into a single entry listing all its site ids. The first Facility element fills the
	 * report header, its image is looked up among ImageData elements by ServiceCategoryID, and the
	 * Count under CommlogCount goes into priority. The error check afterwards keys on the number
	 * of Employee elements.
	 */
	public Report4 getEmployeeSummary(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		Report4 result = new Report4();

		ArrayList<Photo> sections = new ArrayList<Photo>();
		Document doc = null;

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;
		int count = 0;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			NodeList itemList = doc.getElementsByTagName("Employee");

			count = itemList.getLength();
			
			Element employee;

			for (int j = 0; j < count; j++) {
				employee = (Element) itemList.item(j);

				NodeList subList = employee.getElementsByTagName("Individual");

				int subCount = subList.getLength();
				Photo s;

				// client ids already added; a repeated client replaces its previous entry and keeps collecting site ids
				ArrayList<Integer> temp = new ArrayList<Integer>();
				ArrayList<Integer> pageNumbers = new ArrayList<Integer>();

				for (int k = 0; k < subCount; k++) {
					s = new Photo();

					Element e = (Element) subList.item(k);
					s.rotation = Integer.parseInt(xmlParser.getChildText(e,
							"ClientID"));
					s.path = xmlParser.getChildText(e, "ClientName");
					s.size = Integer.parseInt(xmlParser.getChildText(e, "SiteID"));
					s.height = Integer.parseInt(xmlParser.getChildText(e, "EmployeeID"));
					// EmployeeName is read from the enclosing Employee element, so every entry
					// under one employee carries the same caption.
					s.caption = xmlParser.getChildText(employee, "EmployeeName");
					s.left = Integer.parseInt(xmlParser.getChildText(e, "Age"));
					s.zoom = Integer.parseInt(xmlParser.getChildText(e, "Favourite"));
					String g;

					g = xmlParser.getChildText(e, "Gender");
					// A null or empty Gender is stored as 2.
					if (g != null && g.isEmpty() == false) {
						s.top = Integer.parseInt(g);
					} else {
						s.top = 2;
					}

					s.bottom = Integer.parseInt( xmlParser.getChildText(e, "Scheduled"));

					// The completion percent is rounded: 2 performed of 3 scheduled gives 66.67,
					// stored as 67. With 0 scheduled the division is skipped and Performed is not
					// read at all, so right keeps the value a new Photo starts with.
					if (s.bottom > 0) {
						s.right = (int) Math.round((double) Integer.parseInt(xmlParser.getChildText( e, "Performed")) / s.bottom * 100.0);
					}

					// Over-performance is capped, so 5 of 4 gives 125, stored as 100.
					if (s.right > 100)
					{
						s.right = 100;
					}

					// quality records the employee index j, so the duplicate search below only
					// stops at entries of the current employee.
					s.quality = j;

					// When a client repeats under the same employee, the search walks back from
					// the end of sections to that client's earlier entry. It takes over that
					// entry's site-id list, appends the new SiteID and removes the old entry, and
					// the new Photo is then appended carrying the accumulated list. Client 7 at
					// site 3 and then at site 5 thus leaves one entry for client 7 with site ids
					// [3, 5], holding the other fields of the later Individual.
					if (temp.contains(s.rotation) == true) {
						int prev = sections.size() - 1;
						while (sections.get(prev).quality != j || sections.get(prev).rotation != s.rotation)
							prev--;
						pageNumbers = sections.get(prev).pageNumbers;

						pageNumbers.add(s.size);

						sections.remove(prev); // remove this client's previous entry
					} else {
						pageNumbers = new ArrayList<Integer>();

						pageNumbers.add(s.size);
					}

					s.pageNumbers = pageNumbers;

					sections.add(s);

					// temp is created anew for each employee, so the same client under two
					// employees produces two separate entries.
					temp.add(s.rotation);
				}
			}
			
			new ArrayList<Integer>();

			result.sections = sections;

			itemList = doc.getElementsByTagName("Facility");
			NodeList itemList2 = doc.getElementsByTagName("ImageData");

			// Only the first Facility element is read; without one, the header fields keep
			// Report4's starting values and no image is looked up.
			if (itemList.getLength() > 0) {
				Element e = (Element) itemList.item(0);

				result.pageCount = Integer.parseInt(xmlParser.getChildText(e,
						"ServiceCategoryID"));
				result.title = xmlParser.getChildText(e, "ServiceCategoryName");
				result.author = xmlParser.getChildText(e, "ServiceCategoryImage");
				result.date = xmlParser.getChildText(e, "ServiceCategoryGroup");
				result.height = Integer.parseInt(xmlParser.getChildText(e, "Scheduled"));
				result.rank = Integer.parseInt(xmlParser.getChildText(e, "ScheduledCount"));

				if (result.height > 0) {
					// Unlike the entries above, this percent is truncated rather than rounded: 2
					// of 3 gives 66. Values over 100 are capped, and with 0 scheduled width is
					// left untouched.
					result.width = (int) ((double) Integer.parseInt(xmlParser.getChildText(e, "Performed")) / result.height * 100.0);

					result.width = result.width > 100 ? 100 : result.width;
				}

				Element e2;

				int count1 = itemList2.getLength();

				if (count1 > 0) {
					for (int u = 0; u < count1; u++) {
						e2 = (Element) itemList2.item(u);

						// ImageData elements without a ServiceCategoryID are skipped so parseInt
						// never sees an empty string. The first one whose id matches pageCount
						// supplies the Image text, stored unchanged through setNotes, and ends the
						// search.
						if (xmlParser.getChildText(e2, "ServiceCategoryID").equalsIgnoreCase("")) {
							continue;
						}

						int serviceId = Integer.parseInt(xmlParser.getChildText(e2,
								"ServiceCategoryID"));

						if (result.pageCount == serviceId) {
							result.setNotes(xmlParser.getChildText(e2, "Image"));
							break;
						}
					}
				}
			}

			// The CommlogCount element is read without a presence check, and its Count must parse
			// as an integer, or the whole call fails with buildErrorMessage.
			Element countNode = (Element) doc.getElementsByTagName("CommlogCount").item(0);

			result.priority = Integer.parseInt(xmlParser.getChildText(countNode, "Count"));

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			// This runs only when no Employee element was found, and by then the Facility and
			// CommlogCount reads above must already have succeeded.
			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);

					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return result;
	}

	
	/**
	 * Returns the unparsed response text of a parameterless call; no XML handling or error
	 * wrapping is done here.
	 */
	public String getRawResponse(String serviceName) throws Exception
	{

		return client.callSoapNoParams(serviceName);
	}
	
	/**
	 * Lists sites from Facility elements, each giving an Order2 with SiteID as number and SiteName
	 * as title. With no Facility, a ReturnMessage's ErrorMsg is thrown, or an empty list returned
	 * when there is none.
	 */
	public ArrayList<Order2> getSiteList(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		Document doc = null;
		XmlParser xmlParser;
		ArrayList<Order2> carts = new ArrayList<Order2>();

		int count = 0;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("Facility");

			count = nodeList.getLength();

			Element e;
			Order2 cart;

			for (int i = 0; i < count; i++) {
				e = (Element) nodeList.item(i);

				cart = new Order2();

				cart.number = Integer.parseInt(xmlParser.getChildText(e,
						"SiteID"));
				cart.title = xmlParser.getChildText(e, "SiteName");

				carts.add(cart);

			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode,
							"ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return carts;
	}

	/**
	 * Builds a flat list in which each ServiceCategoryType contributes a header Article2, with
	 * header set to 1, followed by one Article2 per SeriesDetail inside it. Each detail gets a
	 * time range, a completion percent and a colour, and its header then receives totals summed
	 * over its details. The header's thumbnail comes from the first ImageData with a matching
	 * ServiceTypeID, decoded at half size.
	 */
	public ArrayList<Article2> getServiceTypes(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {
		ArrayList<Article2> result = new ArrayList<Article2>();

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;
		Document doc;
		int count = 0;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("ServiceCategoryType");
			NodeList thumbNodes = doc.getElementsByTagName("ImageData");
			count = nodeList.getLength();

			Element e;
			Element e2;
			Article2 article;

			for (int i = 0; i < count; i++) {
				e = (Element) nodeList.item(i);

				article = new Article2();

				int serviceTypeId;

				article.serviceTypeName = xmlParser.getChildText(e, "ServiceTypeName");
				article.serviceTypeCode = xmlParser.getChildText(e, "ServiceTypeCode");

				serviceTypeId = Integer.parseInt(xmlParser.getChildText(e,
						"ServiceTypeID"));

				int thumbCount = thumbNodes.getLength();

				if (thumbCount > 0) {
					for (int a = 0; a < thumbCount; a++) {
						e2 = (Element) thumbNodes.item(a);

						// ImageData without a ServiceTypeID is skipped so parseInt never sees an
						// empty string; the first match ends the search whether or not it carries
						// an image.
						if (xmlParser.getChildText(e2, "ServiceTypeID").equalsIgnoreCase("")) {
							continue;
						}

						if (serviceTypeId == Integer.parseInt(xmlParser.getChildText( e2, "ServiceTypeID"))) {
							String thumb = xmlParser.getChildText(e2, "Image");

							if (thumb != null && !thumb.isEmpty()) {
								byte[] data = Base64.decode(thumb, 0);
								// An inSampleSize of 2 makes BitmapFactory decode at half the
								// width and height, a quarter of the pixels of the full image.
								System.gc();
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 2;
								article.setThumbnail(BitmapFactory.decodeStream(	new ByteArrayInputStream( data), null, options));
							}
							break;
						}
					}
				}

				article.header = 1;

				result.add(article);

				// position marks the header just added, so the totals computed after the detail
				// loop go back to it even though the details are appended after it.
				int position = result.size() - 1;
				NodeList nodeList2 = e.getElementsByTagName("SeriesDetail");
				int count2 = nodeList2.getLength();

				int unpackCollapse = 0;

				Article2 orderItem;

				int packItemHasPendingReservation = 0;
				int packResrvationsCount = 0;
				int packCapacity = 0;

				for (int j = 0; j < count2; j++) {
					orderItem = new Article2();

					e2 = (Element) nodeList2.item(j);
					// A detail's ServiceTypeCode is read from the parent category element e, not
					// from the SeriesDetail.
					orderItem.serviceTypeCode = xmlParser.getChildText(e, "ServiceTypeCode");
					orderItem.serviceTypeId = Integer.parseInt(xmlParser.getChildText(e2, "ServiceTypeID"));

					orderItem.seriesId = Integer.parseInt(xmlParser.getChildText(e2, "ADLSeriesID"));
					orderItem.seriesName = xmlParser.getChildText(e2, "ADLSeriesName");
					orderItem.scheduleDetailId = Integer.parseInt(xmlParser.getChildText(e2, "ADLScheduleDetailID"));
				
					orderItem.performCount = Integer.parseInt(xmlParser.getChildText(e2, "PerformCount"));
					orderItem.scheduledCount = Integer.parseInt(xmlParser.getChildText(e2, "ScheduledCount"));
					
					// The range joins the start and end with " - ". Each value is cut to its time
					// tokens by extractDatePart, the end passes through adjustEndTime against the
					// start, and both are shortened by toShortTime. A start of "9:00:00 AM" and an
					// end of "9:59:59 AM" give "09:00 AM - 10:00 AM".
					orderItem.timeRange = toShortTime(extractDatePart(xmlParser.getChildText(e2, "StartTime")))+ " - "+ toShortTime(adjustEndTime(extractDatePart(xmlParser.getChildText(e2, "StartTime")), extractDatePart(xmlParser.getChildText(e2, "EndTime"))));
													
					int discrepancy = 0;

					// pending is 1 only when fewer were performed than scheduled; an exact match
					// or over-performance gives 0.
					discrepancy = orderItem.performCount == orderItem.scheduledCount ? 0 : (orderItem.performCount < orderItem.scheduledCount ? 1
							: 0);

					orderItem.pending = discrepancy;

					String color;

					// Goldenrod "#daa520" marks a detail behind schedule, meaning its scheduled
					// count is above zero and its performed count below it; all others are black
					// "#000000".
					color = (orderItem.scheduledCount != 0 && orderItem.performCount < orderItem.scheduledCount) ? "#daa520"
							: "#000000";

					orderItem.color = color;

					orderItem.serviceTypeName = result.get(position).serviceTypeName;

					// Once any detail of the category is pending, unpackCollapse stays 1 for the
					// rest of the loop, so the header is pending if any of its details is.
					if (unpackCollapse != 1)
						unpackCollapse = orderItem.pending;

					int myDispatch = orderItem.performCount;
					int myStock = orderItem.scheduledCount;

					// Each detail adds at most its scheduled count to the header's performed
					// total, so over-performance in one detail cannot cover a shortfall in
					// another: details at 5 of 4 and 1 of 4 add up to 4 + 1 = 5 of 8.
					if (myDispatch > myStock)
						packResrvationsCount += orderItem.scheduledCount;
					else
						packResrvationsCount += orderItem.performCount;

					packCapacity += orderItem.scheduledCount;

					// The detail percent is rounded and capped: 3 of 4 gives 75 and 5 of 4 gives
					// 100. With nothing scheduled, any performance counts as 100, and 0 of 0
					// leaves percent at Article2's starting value.
					if (myStock > 0) {
						double mySiteCount = myDispatch;
						double stock = myStock;

						int parcelTotal = (int) Math.round(mySiteCount / stock * 100.0);
						orderItem.percent = parcelTotal;

						if (parcelTotal > 100)
							parcelTotal = 100;

						orderItem.percent = parcelTotal;
					} else if (myDispatch > 0)
						orderItem.percent = 100;

					result.add(orderItem);
				}

				result.get(position).pending = unpackCollapse;
				result.get(position).performCount = packResrvationsCount;
				result.get(position).scheduledCount = packCapacity;
				// The header percent uses the capped sums, so 5 of 8 gives 62.5, rounded to 63; a
				// category with nothing scheduled gets 0.
				result.get(position).percent = result.get(position).scheduledCount == 0 ? 0 : (int) Math.round((double) result.get(position).performCount/ (double) result.get(position).scheduledCount * 100.0);

				result.get(position).percent = result.get(position).percent > 100 ? 100 : result.get(position).percent;
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return result;
	}

	/**
	 * Maps every CommLogClient element to a CommLog marked as linked to a client. A null or empty
	 * Gender becomes 2, and every other numeric field must parse. No ReturnMessage is checked, so
	 * a response without CommLogClient elements yields an empty list.
	 */
	public ArrayList<CommLog> getCommLogs(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {

		ArrayList<CommLog> _AdlServicesList = new ArrayList<CommLog>();
		CommLog adl = null;

		String callResult = client.callSoapForPrimitive(serviceName, templates);
		XmlParser xmlParser;
		Document doc;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			NodeList detailList = doc.getElementsByTagName("CommLogClient");
			int count = detailList.getLength();
			for (int i = 0; i < count; i++) {
				adl = new CommLog();
				Element e = (Element) detailList.item(i);
				adl.commLogId = Integer.parseInt(xmlParser.getChildText(e,
						"ADLCommLogID"));
				adl.date = xmlParser.getChildText(e, "CommLogDate");
				adl.userFullName = xmlParser.getChildText(e, "UserFullName");
				adl.userId = Integer.parseInt(xmlParser.getChildText(e, "UserID"));
				adl.clientName = xmlParser.getChildText(e, "ClientName");
				adl.clientId = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
				adl.age = Integer.parseInt(xmlParser.getChildText(e, "Age"));
				String g;

				g = xmlParser.getChildText(e, "Gender");
				if (g != null && g.isEmpty() == false) {
					adl.gender = Integer.parseInt(g);
				} else {
					adl.gender = 2;
				}

				adl.status = Integer.parseInt(xmlParser.getChildText(e, "CommLogStatus"));
				adl.plainText = xmlParser.getChildText(e, "CommLogPlainText");
				adl.linked = 1;
				adl.ackStatus = Integer.parseInt(xmlParser.getChildText(e, "AckStatus"));
				_AdlServicesList.add(adl);

			}
		} catch (Exception ex) {

			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return _AdlServicesList;

	}

	/**
	 * Builds a map of question series keyed by ADLQuestionSeriesID. Each Profile holds the
	 * question, its answer type and flags, and the list of its Answer elements with the child
	 * question series each answer opens. A repeated series id replaces the earlier entry, because
	 * HashMap.put keeps the last value. The error check afterwards keys on the number of Series
	 * elements.
	 */
	public Map<Integer, Profile> getAdlSeriesMap(String serviceName,LinkedHashMap<String, String> templates) throws Exception {

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		AdlAnswerRecord item = null;

		Map<Integer, Profile> result = new HashMap<Integer, Profile>();

		XmlParser xmlParser;
		Document doc = null;
		int count = 0;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("Series");

			count = nodeList.getLength();

			Profile boxType;
			Element e;

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					e = (Element) nodeList.item(i);

					boxType = new Profile();

					boxType.userId = Integer.parseInt(xmlParser.getChildText(e,
							"ADLQuestionSeriesID"));
					boxType.tier = Integer.parseInt(xmlParser.getChildText(e,
							"QuestionID"));

					boxType.name = xmlParser.getChildText(e, "ADLQuestion");
					boxType.alias = xmlParser.getChildText(e, "ADLQuestionDescription");
					boxType.score = Integer.parseInt(xmlParser.getChildText(e,
							"ADLAnswerTypeID"));

					boxType.city = xmlParser.getChildText(e, "ADLAnswerType");
					boxType.country = xmlParser.getChildText(e, "HINT");

					boxType.hours = Integer.parseInt(xmlParser.getChildText(e,
							"CommentRequired"));
					boxType.minutes = Integer.parseInt(xmlParser.getChildText(e,
							"AnswerMandatory"));

					boxType.seconds = Integer.parseInt(xmlParser.getChildText(e,
							"ParentID"));
					boxType.days = Integer.parseInt(xmlParser.getChildText(e,
							"ParentAnswerID"));

					int isDummy = 0;
					isDummy = Integer.parseInt(xmlParser.getChildText(e,
							"IsDummayQuestion"));

					// A non-zero IsDummayQuestion value sets both enabled and verified to true,
					// and zero sets both false.
					boxType.enabled = boxType.verified = isDummy != 0;

					NodeList questions = e.getElementsByTagName("Answer");

					int qcount = questions.getLength();
					Element q;

					// tags is created only for series that have at least one Answer.
					if (qcount > 0) {

						boxType.tags = new ArrayList<AdlAnswerRecord>();

						for (int j = 0; j < qcount; j++) {
							q = (Element) questions.item(j);

							item = new AdlAnswerRecord();

							ArrayList<Integer> _childQuestions = new ArrayList<Integer>();

							item.questionSeriesId = Integer.parseInt(xmlParser
									.getChildText(q, "ADLQuestionSeriesID"));
							item.answerId = Integer.parseInt(xmlParser.getChildText(q,
									"ADLAnswerID"));
							item.questionId = Integer.parseInt(xmlParser.getChildText(q,
									"ADLQuestionID"));

							// label and answer share the ADLAnswer text, value and answerCode
							// share the answer code, and helpText and answerDescription share the
							// description, so either name of each pair reads the same value.
							item.label = item.answer = xmlParser.getChildText(q, "ADLAnswer");
							item.value = item.answerCode = xmlParser.getChildText(q, "ADLAnswerCode");

							item.commentRequired = Integer.parseInt(xmlParser
									.getChildText(q, "AnswerCommentRequired"));

							item.helpText = item.answerDescription = xmlParser.getChildText(q,
									"ADLAnswerDescription");

							// Blank ADLChildQuestionSeriesID entries are skipped before parsing
							// and ids of 0 or below are dropped, so only positive ids reach
							// setChildQuestionIds; an answer without child questions gets an empty
							// list.
							NodeList childQuestions = q.getElementsByTagName("ChildQuestion");

							int childQuestionCount = childQuestions.getLength();

							if (childQuestionCount > 0) {
								for (int k = 0; k < childQuestionCount; k++) {
									// The outer variable e is reused for the child element here.
									// The series element has been fully read by this point, and
									// the next series iteration reassigns e before reading from
									// it.
									e = (Element) childQuestions.item(k);

									String temp = xmlParser.getChildText(e,
											"ADLChildQuestionSeriesID");

									if (temp == null || temp.isEmpty() == true)
										continue;

									int res;
									res = Integer.parseInt(xmlParser.getChildText(e,
											"ADLChildQuestionSeriesID"));

									if (res > 0) {
										_childQuestions.add(res);
									}
								}

							}

							item.setChildQuestionIds(_childQuestions);

							boxType.tags.add(item);
						}
					}

					result.put(boxType.userId, boxType);
				}
			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return result;
	}

	/**
	 * Collects the parts of an individual response form. IndividualResponse cue ids and texts go
	 * into sections, StaffSupportType into alerts and AllowableActivities into comments. The
	 * ServicelocationMandatoryFlag and StaffPrompt flags go in through setWidth, setHeight,
	 * setDepth and setWeight, and ServiceLocations into tags. The section, alert and comment lists
	 * are always created, so they are empty rather than unset when their elements are missing.
	 */
	public Report5 getIndividualResponses(String serviceName, LinkedHashMap<String, String> templates) throws Exception {

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		Report5 result = new Report5();
		XmlParser xmlParser;
		Document doc;
		int count = 0;
		NodeList errorList;
		Element errorNode;
		Attribute keyValue;
		GridCell racisim;
		VitalSigns alert;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);

			NodeList nodeList = doc.getElementsByTagName("IndividualResponse");
			int responseCount = nodeList.getLength();

			result.sections = new ArrayList<Attribute>();

			for (int i = 0; i < responseCount; i++) {
				Element e = (Element) nodeList.item(i);

				keyValue = new Attribute();

				keyValue.key = xmlParser.getChildText(e, "MSC_ChecklistCueID");
				keyValue.value = xmlParser.getChildText(e, "CueText");

				result.sections.add(keyValue);
			}

			nodeList = doc.getElementsByTagName("StaffSupportType");

			int alertCount = nodeList.getLength();

			result.alerts = new ArrayList<VitalSigns>();

			for (int i = 0; i < alertCount; i++) {
				Element e = (Element) nodeList.item(i);

				alert = new VitalSigns();

				alert.pulse = Integer.parseInt(xmlParser.getChildText(e,
						"StaffSupportTypeID"));
				alert.comment = xmlParser.getChildText(e, "StaffSupportTypeCode");

				alert.bpUnit = xmlParser.getChildText(e, "StaffSupportName");

				result.alerts.add(alert);
			}

			// the error check below uses this count unless service locations are present
			nodeList = doc.getElementsByTagName("AllowableActivities");

			count = nodeList.getLength();

			result.comments = new ArrayList<GridCell>();

			for (int i = 0; i < count; i++) {
				Element e = (Element) nodeList.item(i);

				racisim = new GridCell();
				racisim.columnIndex = Integer.parseInt(xmlParser.getChildText(e,
						"RTS_ActivityTypeID"));
				racisim.label = xmlParser.getChildText(e, "ActivityType");

				result.comments.add(racisim);

			}

			nodeList = doc.getElementsByTagName("ServicelocationMandatoryFlag");

			// Only the first flags element is read: ServiceLocationRequired goes to width,
			// StaffPromptRequired to height and AllowableServiceRequired to depth.
			if (nodeList.getLength() > 0) {

				Element e = (Element) nodeList.item(0);

				result.setWidth(Integer.parseInt(xmlParser.getChildText(e,
						"ServiceLocationRequired")));
				result.setHeight(Integer.parseInt(xmlParser.getChildText(e,
						"StaffPromptRequired")));
				result.setDepth(Integer.parseInt(xmlParser.getChildText(e,
						"AllowableServiceRequired")));

			}

			nodeList = doc.getElementsByTagName("StaffPrompt");

			if (nodeList.getLength() > 0) {

				Element e = (Element) nodeList.item(0);

				// RTS_STAFFPROMPT_YES_ALLOWED of the first StaffPrompt is stored as weight.
				result.setWeight(Integer.parseInt(xmlParser.getChildText(e,
						"RTS_STAFFPROMPT_YES_ALLOWED")));
			}

			nodeList = doc.getElementsByTagName("ServiceLocations");

			ArrayList<Option2> tags = new ArrayList<Option2>();

			if (nodeList.getLength() > 0) {
				count = nodeList.getLength();

				Option2 pair = null;
				for (int i = 0; i < count; i++) {
					// Each location is parsed in its own try: a failure stops reading further
					// locations but keeps those already added and does not fail the call. A blank
					// ServiceLocationID leaves the order unset.
					try {
						Element e = (Element) nodeList.item(i);

						pair = new Option2();

			
						if (xmlParser.getChildText(e, "ServiceLocationID")!= null&& xmlParser.getChildText(e, "ServiceLocationID").isEmpty() == false)
							pair.setOrder(Integer.parseInt(xmlParser.getChildText(e,"ServiceLocationID")));

						pair.setDescription(xmlParser.getChildText(e, "ServiceLocation"));

						tags.add(pair);
					} catch (Exception ex) {
						break;
					}
				}
			}

			// tags is always set, and is empty when no ServiceLocations exist.
			result.setTags(tags);

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}
		return result;

	}

	/**
	 * Reads the services of a client service group, building and linking reservations, performed
	 * entries and their staff support types, activities and images as getAdlServiceList does. The
	 * group's id and telehealth flag are copied onto every reservation and performed entry.
	 * Reservations also get display times, a completion percent in bedCount and, in extras, the
	 * Individualresponse entries for their service type.
	 */
	public ArrayList<Reservation> getArriveServiceList(String serviceName,
			LinkedHashMap<String, String> templates) throws Exception {

		ArrayList<Reservation> result = new ArrayList<Reservation>();

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;
		Document doc;
		int count = 0;
		int routeCount = 0;

		try {

			ArrayList<RouteSummary> _stops = new ArrayList<RouteSummary>();
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);

			// The first ArriveClientServiceGroupList is read before anything else, so a
			// non-numeric ArriveClientServiceGroupID or isTelehealth fails the call before any
			// service is built.
			Element data = (Element) doc.getElementsByTagName("ArriveClientServiceGroupList").item(0);
			int arriveClientServiceGroupID = Integer.parseInt(xmlParser.getChildText(data, "ArriveClientServiceGroupID"));

			int istelehealth=Integer.parseInt(xmlParser.getChildText(data, "isTelehealth"));
			
			NodeList nodeList = doc.getElementsByTagName("ADLServices");

			count = nodeList.getLength();

			for (int i = 0; i < count; i++) {
				Element e = (Element) nodeList.item(i);

				Reservation reservation = new Reservation();
				reservation.adults = Integer.parseInt(xmlParser.getChildText(e,"MSC_HPInstanceID"));

				reservation.children = Integer.parseInt(xmlParser.getChildText(e, "MSC_HPServicesID"));
				reservation.infants = Integer.parseInt(xmlParser.getChildText(e,	"ClientID"));
				reservation.rooms = Integer.parseInt(xmlParser.getChildText(e, "SiteID"));
				reservation.nights = Integer.parseInt(xmlParser.getChildText(e,"TherapyID"));
				reservation.checkInDate = xmlParser.getChildText(e, "Service");
				reservation.checkOutDate = xmlParser.getChildText(e, "Method");
				reservation.minPrice = Integer.parseInt(xmlParser.getChildText(e,"IgnoreCommentsForRTS"));
				reservation.maxPrice = Integer.parseInt(xmlParser.getChildText(e,"ADLScheduleDetailID"));

				// hotelName holds the schedule start without seconds. hotelCode is the end passed
				// through formatEndTime with that shortened start, and city is the end shortened
				// directly by toShortTime without the 59-second rule. An end of "10:59:59 AM"
				// therefore gives hotelCode "11:00 AM" and city "10:59 AM".
				reservation.hotelName = toShortTime(xmlParser.getChildText(e,"ScheduleStartTime"));

				reservation.hotelCode = formatEndTime( reservation.hotelName,xmlParser.getChildText(e, "ScheduleEndTime"));
				
				reservation.city = toShortTime(xmlParser.getChildText(e, "ScheduleEndTime"));

				reservation.starRating = Integer.parseInt(xmlParser.getChildText( e, "MinAttempts"));

				reservation.status = xmlParser.getChildText(e, "FrequencyTxt");
				reservation.serviceTypeCode = xmlParser.getChildText(e,"ServiceTypeCode");

				reservation.setNotes(xmlParser.getChildText(e,"ValuedOutcomesTitle"));

				reservation.serviceTypeId = Integer.parseInt(xmlParser.getChildText(e,"MSC_HPServiceTypeID"));

				
				reservation.totalCents = 1;

				// The group id goes into tax here and into distance on each performed entry, and
				// isTelehealth goes into priority.
				reservation.tax = arriveClientServiceGroupID;
				reservation.priority = istelehealth;
										
				result.add(reservation);
			}

			nodeList = doc.getElementsByTagName("ADLPerformed");

			routeCount = nodeList.getLength();

			for (int i = 0; i < routeCount; i++) {
				Element el = (Element) nodeList.item(i);
				RouteSummary route = new RouteSummary();

				route.routeId = Integer.parseInt(xmlParser.getChildText(	el,	"MSC_HPServicesID"));
				route.stopCount = Integer.parseInt(xmlParser.getChildText(	el, "MSC_ChecklistEntryID"));
				route.priority = Integer.parseInt(xmlParser.getChildText(	el, "ADLScheduleDetailID"));
				route.startName = xmlParser.getChildText(el, "ChecklistDate");
				route.endName = xmlParser.getChildText(el, "MSC_ChecklistCueID");
				route.driverName = xmlParser.getChildText(el,	"PerformedStaffSupportType");
				route.vehicleName = xmlParser.getChildText(el, "ServiceStartTime");
				route.notes = xmlParser.getChildText(el, "ServiceEndTime");
				route.status = xmlParser.getChildText(el, "Comments");
				route.code = xmlParser.getChildText(el, "ServiceLocation");
				route.signature = xmlParser.getChildText(	el,	"ServiceLocationDescription");
				route.distance = arriveClientServiceGroupID;

				route.comments = xmlParser.getChildText(el,	"LocationStaff");

				route.startTime = 1;

				_stops.add(route);
			}

			// staff support types
			nodeList = doc.getElementsByTagName("StaffSupportType");

			int supportCount = nodeList.getLength();

			for (int i = 0; i < supportCount; i++) {
				Element e = (Element) nodeList.item(i);
				VitalSigns item = new VitalSigns();

				item.systolic = Integer.parseInt(xmlParser.getChildText(e, "MSC_ChecklistEntryID"));
				item.diastolic = Integer.parseInt(xmlParser.getChildText(e,"MSC_CheckListEntry_StaffSupportTypeID"));
				item.pulse = Integer.parseInt(xmlParser.getChildText(e,"StaffSupportTypeID"));

				if (xmlParser.getChildText(e, "PromptCount").equalsIgnoreCase("")) {
					item.spo2 = 0;
					item.tempCode = 1;

				} else {
					item.spo2 = Integer.parseInt(xmlParser.getChildText(e,"PromptCount"));
					item.tempCode = 0;
				}

				item.bpUnit = xmlParser.getChildText(e, "StaffSupportName");
				item.comment = xmlParser.getChildText(e, "StaffSupportTypeCode");

				// Support types, activities and images attach to the first performed entry with
				// the same checklist entry id, exactly as in getAdlServiceList; unmatched ones are
				// dropped.
				for (int k = 0; k < routeCount; k++) 
				{
					if (_stops.get(k).stopCount == item.systolic) {

						if (_stops.get(k).stops == null) 
						{
							_stops.get(k).stops = new ArrayList<VitalSigns>();
						}

						_stops.get(k).stops.add(item);

						break;

					}
				}
			}

			nodeList = doc.getElementsByTagName("AllowableActivities");

			int activityCount = nodeList.getLength();

			for (int i = 0; i < activityCount; i++) {
				Element el = (Element) nodeList.item(i);

				GridCell leg = new GridCell();

				leg.rowIndex = Integer.parseInt(xmlParser.getChildText(	el, "MSC_ChecklistEntryID"));
				leg.columnIndex = Integer.parseInt(xmlParser.getChildText(	el, "RTS_ActivityTypeID"));
				leg.spanCount = Integer.parseInt(xmlParser.getChildText(	el, "ChecklistEntry_ActivityID"));

				for (int k = 0; k < routeCount; k++) 
				{
					if (_stops.get(k).stopCount == leg.rowIndex) 
					{
						if (_stops.get(k).legs == null) 
						{
							_stops.get(k).legs = new ArrayList<GridCell>();
						}

						_stops.get(k).legs.add(leg);

						break;
					}
				}
			}

			// photos
			nodeList = doc.getElementsByTagName("Image");

			int imageCount = nodeList.getLength();

			for (int i = 0; i < imageCount; i++) {
				Element el = (Element) nodeList.item(i);
				ServiceImage thumb = new ServiceImage();

				thumb.photoId = Integer.parseInt(xmlParser.getChildText(el, "MSC_ServiceImageID"));
				thumb.checklistEntryId = Integer.parseInt(xmlParser.getChildText(el,"MSC_ChecklistEntryID"));
				thumb.description = xmlParser.getChildText(el, "ImageDescription");
				thumb.thumbnail = Base64.decode(xmlParser.getChildText(el, "ThumbnailImage"), 0);
				thumb.servicesId = Integer.parseInt(xmlParser.getChildText(el, "MSC_HPServicesID"));

				for (int k = 0; k < routeCount; k++) {

					if (_stops.get(k).stopCount == thumb.checklistEntryId) {

						if (_stops.get(k).photos == null) {
							_stops.get(k).photos = new ArrayList<ServiceImage>();
						}

						_stops.get(k).photos.add(thumb);

						break;
					}
				}
			}

			ArrayList<Attribute> attr = new ArrayList<Attribute>();
			// getElementsByTagName matches tag names case-sensitively, so only elements spelled
			// exactly "Individualresponse" are read here.
			nodeList = doc.getElementsByTagName("Individualresponse");

			int responseCount = nodeList.getLength();

			if (responseCount > 0) 
			{
				Attribute keyValue;
				for (int i = 0; i < responseCount; i++) 
				{
					// A failure while parsing one response stops reading the rest but keeps those
					// already collected. A blank MSC_HPServiceTypeID or IndirectResponse leaves
					// order or flags unset.
					try {
						Element e = (Element) nodeList.item(i);

						keyValue = new Attribute();

						if (xmlParser.getChildText(e, "MSC_HPServiceTypeID") != null && xmlParser.getChildText(e, "MSC_HPServiceTypeID").isEmpty() == false) 
						{
							keyValue.order = Integer.parseInt(xmlParser.getChildText(e, "MSC_HPServiceTypeID")); 
						}

						keyValue.key = xmlParser.getChildText(e, "MSC_ChecklistCueID");
						keyValue.value = xmlParser.getChildText(e, "CueText");

						if (xmlParser.getChildText(e, "IndirectResponse") != null	&& xmlParser.getChildText(e, "IndirectResponse").isEmpty() == false) 
						{

							keyValue.flags = Integer.parseInt( xmlParser.getChildText(e, "IndirectResponse"));

						}

						attr.add(keyValue);

					} catch (Exception ex) 
					{

						break;
					}
				}
			}

			// Grouping works as in getAdlServiceList: each performed entry joins every reservation
			// with the same ADLScheduleDetailID.
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < routeCount; j++) {
					if (result.get(i).maxPrice == _stops.get(j).priority) {

						if (result.get(i).guests == null)
							result.get(i).guests = new ArrayList<RouteSummary>();

						result.get(i).guests.add(_stops.get(j));
					}
				}

				// bedCount is a completion percent, performed entries over MinAttempts, rounded
				// and capped at 100. 3 entries against 4 attempts give 75 and 5 against 4 give
				// 100; with 0 attempts, one or more entries count as 100 and none as 0.
				int guestCount = result.get(i).guests != null ? result.get(i).guests.size() : 0;

				if ( result.get(i).starRating == 0 && guestCount > 0) 
				{

					result.get(i).bedCount = 100;

				} else if (result.get(i).starRating > 0)
				{

					result.get(i).bedCount = (int) Math.round((double) guestCount / result.get(i).starRating * 100.0);

				}
				else 
				{

					result.get(i).bedCount = 0;
				}

				result.get(i).bedCount = result.get(i).bedCount > 100 ? 100 : result.get(i).bedCount;

				result.get(i).roomType = i + 1;
			}

			// responses without a service type apply to services that have no specific ones
			ArrayList<Attribute> temp1, temp2;
			temp1 = new ArrayList<Attribute>();

			// Responses with order 0 form the shared fallback list.
			for (int i = 0; i < attr.size(); i++) {

				if (attr.get(i).order == 0) {
					temp1.add(attr.get(i));
				}
			}

			for (int i = 0; i < result.size(); i++) {
				temp2 = new ArrayList<Attribute>();

				boolean match = false;

				for (int j = 0; j < attr.size(); j++) {

					// A reservation gets every response whose order equals its
					// MSC_HPServiceTypeID. With no match it gets the fallback list, and since the
					// same list object is assigned to each such reservation, a change to one
					// reservation's extras shows in all of them.
					if (result.get(i).serviceTypeId == attr.get(j).order) {
						temp2.add(attr.get(j));

						match = true;
					}

				}

				if (match == false) {
					result.get(i).extras = temp1;
				} else {
					result.get(i).extras = temp2;
				}

			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}
		return result;
	}

	/**
	 * Reads the previous, current and next documentation blocks into origin, destination and stop
	 * of a Route2 whose count is set to 1. Each block gets its shift, dates and times, with
	 * endTime passed through adjustEndTime. origin and destination also get the timer fields from
	 * setBlockEnd; stop does not. Only a missing DocumentationBlock triggers the ReturnMessage
	 * check.
	 */
	public Route2 getDocumentationBlocks(String serviceName,LinkedHashMap<String, String> templates) throws Exception {

		Route2 result = new Route2();

		result.count = 1;

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;
		Document doc = null;
		int count = 0;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("PreviousDocumenationBlock");

			Element e;
			if (nodeList.getLength() > 0) {
				e = (Element) nodeList.item(0);

				result.origin = new DateRange();

				result.origin.shiftId = Integer.parseInt(xmlParser.getChildText(e, "ADLShiftID"));

				result.origin.shiftName = xmlParser.getChildText(e, "ADLShift");

				result.origin.startDate = xmlParser.getChildText(e, "PreviousStartDate");
				result.origin.endDate = xmlParser.getChildText(e, "PreviousEndDate");

				result.origin.startTime = xmlParser.getChildText(e, "PreviousStartTime");
				result.origin.endTime = xmlParser.getChildText(e, "PreviousEndTime");

				// validatedEndTime keeps the end time as sent, before the 59-second adjustment on
				// the next line, and setBlockEnd derives clockTime from it.
				result.origin.validatedEndTime = validateTime(xmlParser.getChildText(e, "PreviousEndTime"));

				result.origin.endTime = adjustEndTime(result.origin.startTime, result.origin.endTime);
				// setBlockEnd must follow the date and time assignments because it reads endDate,
				// startDate and validatedEndTime.
				setBlockEnd(result.origin);
			}

			nodeList = doc.getElementsByTagName("DocumentationBlock");

			count = nodeList.getLength();

			if (count > 0) {
				e = (Element) nodeList.item(0);

				result.destination = new DateRange();

				result.destination.shiftId = Integer.parseInt(xmlParser.getChildText(e, "ADLShiftID"));

				result.destination.shiftName = xmlParser.getChildText(e, "ADLShift");

				result.destination.startDate = xmlParser.getChildText(e, "StartDate");
				result.destination.endDate = xmlParser.getChildText(e, "EndDate");

				result.destination.startTime = xmlParser.getChildText(e, "StartTime");
				result.destination.endTime = xmlParser.getChildText(e, "EndTime");
				result.destination.validatedEndTime = validateTime(xmlParser.getChildText(e, "EndTime"));

				result.destination.endTime = adjustEndTime(result.destination.startTime,result.destination.endTime);
				setBlockEnd(result.destination);

			}

			nodeList = doc.getElementsByTagName("NextDocumentationBlock");

			if (nodeList.getLength() > 0) {
				e = (Element) nodeList.item(0);

				result.stop = new DateRange();

				// The next block uses its own Next-prefixed tags, such as NextADLShiftID, rather
				// than the names shared by the previous and current blocks.
				result.stop.shiftId = Integer.parseInt(xmlParser.getChildText(e, "NextADLShiftID"));

				result.stop.shiftName = xmlParser.getChildText(e, "NextADLShift");

				result.stop.startDate = xmlParser.getChildText(e, "NextStartDate");
				result.stop.endDate = xmlParser.getChildText(e, "NextEndDate");

				result.stop.startTime = xmlParser.getChildText(e, "NextStartTime");
				result.stop.endTime = xmlParser.getChildText(e, "NextEndTime");
				result.stop.validatedEndTime = validateTime(xmlParser.getChildText(e, "NextEndTime"));

				result.stop.endTime = adjustEndTime(result.stop.startTime, result.stop.endTime);
			}

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}

		}

		return result;
	}
	
	/**
	 * Reads a therapy bundle: the AutoNextFlag of the first ADLTherapyList as title, the three
	 * documentation blocks into options as getDocumentationBlocks does, and every Therapy element
	 * as a Facility in blocks. The ReturnMessage check runs only when there is no Therapy element,
	 * so missing documentation blocks alone raise no error.
	 */
	public DocumentContainer getTherapyBundle(String serviceName,LinkedHashMap<String, String> templates)     throws Exception  
	{

		DocumentContainer result = new DocumentContainer();
		
		result.options = new Route2();
		
		result.options.count = 1;
		
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		
		XmlParser xmlParser; Document doc = null;
		
		int count = 0;
		
		try
		{

			xmlParser = new XmlParser();
			
			doc = xmlParser.parseDocument(callResult);
			
			
			NodeList therapyList = doc.getElementsByTagName("ADLTherapyList");
			
			
			if (therapyList.getLength() > 0 )
			{
				Element therapy=(Element) therapyList.item(0);
				result.title = xmlParser.getChildText(therapy, "AutoNextFlag");
				
			}
			
			
			NodeList nodeList = doc.getElementsByTagName("PreviousDocumenationBlock");
			
			
			if (nodeList.getLength() > 0 )
			{
				
				Element e = (Element) nodeList.item(0);
					
				result.options.origin = new DateRange();
			
				result.options.origin.shiftId = Integer.parseInt(xmlParser.getChildText(e, "ADLShiftID"));
				result.options.origin.shiftName = xmlParser.getChildText(e, "ADLShift");

				result.options.origin.startDate = xmlParser.getChildText(e, "PreviousStartDate");
				result.options.origin.endDate = xmlParser.getChildText(e, "PreviousEndDate");

				result.options.origin.startTime = xmlParser.getChildText(e, "PreviousStartTime");
				result.options.origin.endTime = xmlParser.getChildText(e, "PreviousEndTime");
				
				result.options.origin.validatedEndTime = validateTime(xmlParser.getChildText(e, "PreviousEndTime"));
				
				result.options.origin.endTime = adjustEndTime(result.options.origin.startTime,result.options.origin.endTime);
				setBlockEnd(result.options.origin);
			}
			

			
			nodeList = doc.getElementsByTagName("DocumentationBlock");
			
				
			
			if (nodeList.getLength() > 0 )
			{
			
				
				Element e = (Element) nodeList.item(0);
					
				result.options.destination = new DateRange();
			
				result.options.destination.shiftId = Integer.parseInt(xmlParser.getChildText(e, "ADLShiftID"));
				result.options.destination.shiftName = xmlParser.getChildText(e, "ADLShift");

				result.options.destination.startDate = xmlParser.getChildText(e, "StartDate");
				result.options.destination.endDate = xmlParser.getChildText(e, "EndDate");

				result.options.destination.startTime = xmlParser.getChildText(e, "StartTime");
				result.options.destination.endTime = xmlParser.getChildText(e, "EndTime");
				result.options.destination.validatedEndTime = validateTime(xmlParser.getChildText(e, "EndTime"));
				
				result.options.destination.endTime = adjustEndTime(result.options.destination.startTime,result.options.destination.endTime);
				setBlockEnd(result.options.destination);
			
			}
			

			
			nodeList = doc.getElementsByTagName("NextDocumentationBlock");
			
			if (nodeList.getLength() > 0 )
			{
			
				
				Element e = (Element) nodeList.item(0);
					
				result.options.stop = new DateRange();
			
				result.options.stop.shiftId = Integer.parseInt( xmlParser.getChildText(e, "NextADLShiftID"));
				result.options.stop.shiftName = xmlParser.getChildText(e, "NextADLShift");

				result.options.stop.startDate = xmlParser.getChildText(e, "NextStartDate");
				result.options.stop.endDate = xmlParser.getChildText(e, "NextEndDate");

				result.options.stop.startTime = xmlParser.getChildText(e, "NextStartTime");
				result.options.stop.endTime = xmlParser.getChildText(e, "NextEndTime");
				result.options.stop.validatedEndTime = validateTime(xmlParser.getChildText(e, "NextEndTime"));
				
				result.options.stop.endTime = adjustEndTime(result.options.stop.startTime,result.options.stop.endTime);
			
			}
			
			
			// count is taken from Therapy elements, so they, not the documentation blocks, decide
			// the error check below.
			NodeList services = doc.getElementsByTagName("Therapy");
			
			count=services.getLength();
			
			result.blocks = new ArrayList<Facility>();
			
			for(int i=0;i<count;i++)
			{
				Facility f=new Facility();
				
				Element serviceElement=(Element)services.item(i);	
				
				f.code = Integer.parseInt(xmlParser.getChildText(serviceElement, "TherapyID"));
				f.name = xmlParser.getChildText(serviceElement, "TherapyType");
				
				f.city = xmlParser.getChildText(serviceElement, "DATherapyName");
				f.address = xmlParser.getChildText(serviceElement, "DATherapyMobile");
				
				
				// IsSiteBased must be numeric; it is stored in minute, and TherapyID in code.
				f.minute = Integer.parseInt(xmlParser.getChildText(serviceElement, "IsSiteBased"));

				result.blocks.add(f);
				
			}
			
		}
		catch(Exception ex)
		{
			throw new Exception(buildErrorMessage(serviceName, ex));	
		}
		
		//read error
		if(count==0)
		{
			
			try
			{
			NodeList errorList=doc.getElementsByTagName("ReturnMessage");
			
			 if(errorList.getLength()>0)
			 {
				 Element errorNode=(Element)errorList.item(0);
				 throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));
				 
			 }
			}
			catch(Exception ex)
			{
				throw new Exception(buildErrorMessage(serviceName, ex));
				
			}
			
		}
		
		return result;
	}
		
	/**
	 * Maps each ADLMedVitals element to a ParcelConfig. Numeric fields sent empty become 0, except
	 * Pain, which becomes 1; Temperature is parsed as a float. ADLScheduleDetailID has no empty
	 * check and must be numeric. No ReturnMessage is checked, so a response without vitals yields
	 * an empty list.
	 */
	public ArrayList<ParcelConfig> getMedVitals(String serviceName,LinkedHashMap<String, String> templates) throws Exception {
		ArrayList<ParcelConfig> result = new ArrayList<ParcelConfig>();
		ParcelConfig item;

		String callResult = client.callSoapForPrimitive(serviceName, templates);

		XmlParser xmlParser;

		try {
			xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("ADLMedVitals");

			int count = nodeList.getLength();

			Element e;
			for (int i = 0; i < count; i++) {
				e = (Element) nodeList.item(i);

				item = new ParcelConfig();

				// Each optional number calls getChildText twice, once for the empty test and once
				// to parse; a non-empty but non-numeric value still fails the whole call.
				item.rank = xmlParser.getChildText(e, "BloodPressureDiastolic")
						.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(e,
						"BloodPressureDiastolic"));

				item.count = xmlParser.getChildText(e, "BloodPressureSystolic")
						.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(e,
						"BloodPressureSystolic"));
				item.remark = xmlParser.getChildText(e, "BloodPressureMethod");

				item.height = xmlParser.getChildText(e, "ClientHeight").equals("") ? 0
						: Integer.parseInt(xmlParser.getChildText(e, "ClientHeight"));

				item.sortOrder = xmlParser.getChildText(e, "ClientID").equals("") ? 0
						: Integer.parseInt(xmlParser.getChildText(e, "ClientID"));

				// An empty Pain is stored as 1, not 0, unlike every other empty number in this
				// element.
				item.offset = xmlParser.getChildText(e, "Pain").equals("") ? 1
						: Integer.parseInt(xmlParser.getChildText(e, "Pain"));

				item.groupId = xmlParser.getChildText(e, "ClientMedVitalsID")
						.equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(e,
						"ClientMedVitalsID"));

				item.depth = xmlParser.getChildText(e, "ClientWeight").equals("") ? 0
						: Integer.parseInt(xmlParser.getChildText(e, "ClientWeight"));

				item.unit = xmlParser.getChildText(e, "Comments");

				item.width = xmlParser.getChildText(e, "OxygenSaturation").equals("") ? 0
						: Integer.parseInt(xmlParser.getChildText(e, "OxygenSaturation"));

				item.level = xmlParser.getChildText(e, "Pulse").equals("") ? 0
						: Integer.parseInt(xmlParser.getChildText(e, "Pulse"));

				item.note = xmlParser.getChildText(e, "PulseLoc");

				item.region = xmlParser.getChildText(e, "PulseMethod");

				item.site = xmlParser.getChildText(e, "PulseRhythm");

				item.zone = xmlParser.getChildText(e, "PulseStrength");

				item.weight = xmlParser.getChildText(e, "Respiration").equals("") ? 0
						: Integer.parseInt(xmlParser.getChildText(e, "Respiration"));

				item.category = xmlParser.getChildText(e, "RespirationSounds");

				item.ratio = xmlParser.getChildText(e, "Temperature").equals("") ? 0.0f
						: Float.parseFloat(xmlParser.getChildText(e, "Temperature"));

				item.label = xmlParser.getChildText(e, "TemperatureLoc");

				item.title = xmlParser.getChildText(e, "VitalsDate");
				item.code = xmlParser.getChildText(e, "VitalsDetails");
				item.limit = Integer.parseInt(xmlParser.getChildText(e, "ADLScheduleDetailID"));

				item.setToken(xmlParser.getChildText(e, "EnteredBy"));

				result.add(item);
			}
		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		return result;
	}

	/**
	 * Builds service category rows with their counts, a capped completion percent in margin and an
	 * optional half-size thumbnail, and stores the CommlogCount of the first CommlogCountList in
	 * count. The error check keys on the number of ServiceCategory elements.
	 */
	public RowSet getServiceCategories(String serviceName,	LinkedHashMap<String, String> templates) throws Exception {
		String callResult = client.callSoapForPrimitive(serviceName, templates);

		RowSet result = new RowSet();
		result.rows = new ArrayList<ImageEntry>();

		ImageEntry item;

		Document doc = null;

		XmlParser xmlParser;
		int count = 0;
		try {
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			NodeList itemList = doc.getElementsByTagName("ServiceCategory");
			NodeList itemList2 = doc.getElementsByTagName("ImageData");

			count = itemList.getLength();
			Element category, e;
			for (int j = 0; j < count; j++) {
				item = new ImageEntry();
				category = (Element) itemList.item(j);

				item.number = Integer.parseInt(xmlParser.getChildText(category, "ServiceCategoryID"));
				// trim removes surrounding whitespace from the category name before it is stored
				// as the caption.
				item.caption = xmlParser.getChildText(category, "ServiceCategoryName").trim();
				item.rowSpan = Integer.parseInt(xmlParser.getChildText(category, "ScheduledCount"));
				item.colSpan = Integer.parseInt(xmlParser.getChildText(category, "PerformCount"));
				item.weight = Integer.parseInt(xmlParser.getChildText(category, "ScheduledDataCount"));

				// The percent is performed over scheduled, rounded and capped: 3 of 4 gives 75 and
				// 6 of 4 gives 100. With 0 scheduled, margin keeps the value a new ImageEntry
				// starts with.
				if (item.rowSpan > 0) {
					item.margin = (int) Math.round((double) item.colSpan / item.rowSpan * 100.0);
					item.margin = item.margin > 100 ? 100 : item.margin;
				}

				int count1 = itemList2.getLength();

				if (count1 > 0) {
					for (int u = 0; u < count1; u++) {
						e = (Element) itemList2.item(u);

						// ImageData entries without a ServiceCategoryID are skipped. The first
						// match ends the search, and its Base64 image is decoded at half size as
						// in getServiceTypes.
						if (xmlParser.getChildText(e, "ServiceCategoryID").equalsIgnoreCase("")) {
							continue;
						}

						int serviceId = Integer.parseInt(xmlParser.getChildText(e,	"ServiceCategoryID"));

						if (item.number == serviceId) {
							String thumb = xmlParser.getChildText(e, "Image");

							if (thumb != null && !thumb.isEmpty()) {
								byte[] data = Base64.decode(thumb, 0);
								System.gc();
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 2;
								item.setThumbnail(BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options));
							}

							break;
						}
					}
				}

				item.tag = xmlParser.getChildText(category, "ServiceCategoryCode");

				result.rows.add(item);
			}

			// CommlogCountList is read without a presence check, after all rows are built, and its
			// count must parse for the call to succeed.
			e = (Element) doc.getElementsByTagName("CommlogCountList").item(0);

			result.count = Integer.parseInt(xmlParser.getChildText(e,"CommlogCount"));

		} catch (Exception ex) {
			throw new Exception(buildErrorMessage(serviceName, ex));
		}

		// read error
		if (count == 0) {

			try {
				NodeList errorList = doc.getElementsByTagName("ReturnMessage");

				if (errorList.getLength() > 0) {
					Element errorNode = (Element) errorList.item(0);
					throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

				}
			} catch (Exception ex) {
				throw new Exception(buildErrorMessage(serviceName, ex));
			}
		}

		return result;

	}
	
	 
	/**
	 * Returns the ClientServiceGroupID of the first CurrentSessionList element, or 0 when there is
	 * none; a non-numeric id is wrapped with buildErrorMessage.
	 */
	public int getClientServiceGroupId(String serviceName,LinkedHashMap<String, String> templates) throws Exception 
	{
		new ServiceResult();
		
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		int id=0;
		XmlParser xmlParser; Document doc;
		try
		{
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			NodeList errorList = doc.getElementsByTagName("CurrentSessionList");

			 if(errorList.getLength() > 0)
			 {
				 Element errorNode = (Element) errorList.item(0);
			
				 id=Integer.parseInt(xmlParser.getChildText(errorNode, "ClientServiceGroupID"));
			 }
			} 
		catch(Exception ex) 
		{
			throw new Exception(buildErrorMessage(serviceName, ex));
		}
		
		return id;

	}
	
	/**
	 * Maps each CommLogSite to a CommLog. Client fields are filled, and linked set to 1, only when
	 * ClientName is non-empty; entries without a client skip Age, Gender and ClientID entirely.
	 */
	public ArrayList<CommLog> getCommLogSites(String serviceName,LinkedHashMap<String, String> templates)throws Exception 
	{
		ArrayList<CommLog> _AdlServicesList = new ArrayList<CommLog>();
	
		CommLog adl=null;
		
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		
		XmlParser xmlParser; Document doc;
		try
		{
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			NodeList detailList = doc.getElementsByTagName("CommLogSite");
			int count=detailList.getLength();			
			for(int i=0;i<count;i++)
			{
				adl=new CommLog();
				Element e=(Element)detailList.item(i);
				adl.userFullName = xmlParser.getChildText(e, "UserFullName");
				adl.userId = Integer.parseInt(xmlParser.getChildText(e, "UserID"));
				adl.clientName = xmlParser.getChildText(e, "ClientName");
				adl.commLogId = Integer.parseInt(xmlParser.getChildText(e, "ADLCommLogID"));				
				adl.date = xmlParser.getChildText(e, "CommLogDate");
				adl.plainText = xmlParser.getChildText(e,"CommLogPlainText");
				adl.ackStatus = Integer.parseInt(xmlParser.getChildText(e, "AckStatus"));
				
				if(adl.clientName != null && adl.clientName.equalsIgnoreCase("") == false )
				{
					adl.linked = 1;
					adl.age = Integer.parseInt(xmlParser.getChildText(e,"Age") );					
					
					String g;
					
					g=xmlParser.getChildText(e, "Gender");
					if(g!=null && g.isEmpty()==false)
					{
					   adl.gender = Integer.parseInt(g);
					}
					else
					{
						adl.gender = 2;
					}
					
					adl.clientId = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
				}
				_AdlServicesList.add(adl);

			}
			
			
			// read error
			if (count == 0)
			{
				// This check sits inside the outer try, so the exception thrown here is wrapped
				// twice: the inner catch builds a buildErrorMessage text, and the outer catch
				// wraps that whole text again as its Description.
				try
				{
					NodeList errorList = doc.getElementsByTagName("ReturnMessage");
					
					if (errorList.getLength() > 0)
					{
						Element errorNode = (Element) errorList.item(0);
						throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));

					}
				} catch (Exception ex)
				{
					throw new Exception(buildErrorMessage(serviceName, ex));
				}

			}
			
		}
		catch(Exception ex) 
		{
			throw new Exception(buildErrorMessage(serviceName, ex));
		}
		return _AdlServicesList;
	}

	
	/**
	 * Builds ADL_IndividualAnswers entries from ADLClient elements. As in getStaffList, any
	 * exception after the SOAP call is only printed, so the list read so far, possibly empty, is
	 * returned.
	 */
	public ArrayList<ADL_IndividualAnswers> getIndividualAnswers(String Methodname,LinkedHashMap<String, String> templates) throws Exception 
	{
		
		String callResult = client.callSoapForPrimitive(Methodname, templates);
		
		ADL_IndividualAnswers staff=null;
		ArrayList<ADL_IndividualAnswers> _StaffList = new ArrayList<ADL_IndividualAnswers>();
		XmlParser xmlParser;

		try {			
			xmlParser = new XmlParser();

			Document doc = xmlParser.parseDocument(callResult);
			NodeList detailList = doc.getElementsByTagName("ADLClient");
			int count = detailList.getLength();
			for (int i = 0; i < count; i++) {
				staff = new ADL_IndividualAnswers();
				Element e = (Element) detailList.item(i);
				staff.setClientID(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
				staff.setClientName(xmlParser.getChildText(e, "ClientName"));
				staff.setSeriesCount(Integer.parseInt(xmlParser.getChildText(e, "SeriesCount")));
				staff.setSheduleStatus(Integer.parseInt(xmlParser.getChildText(e, "SheduleStatus")));
				_StaffList.add(staff);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return _StaffList;
	}

	
	
	/**
	 * Returns the ImageData text of the first ClientInfo element as sent, without decoding. The
	 * SOAP call is inside the try here, so its failures are wrapped too, and an OutOfMemoryError
	 * becomes a plain Exception carrying the error's message.
	 */
	public String getClientImage(String serviceName,LinkedHashMap<String, String> templates)throws Exception 
	{
		try
		{
			String callResult = client.callSoapForPrimitive(serviceName, templates);
			XmlParser xmlParser;Document doc;
			
			xmlParser = new XmlParser();

			doc = xmlParser.parseDocument(callResult);
			
			NodeList nodeList = doc.getElementsByTagName("ClientInfo");
			
			// inflate data
			int count = nodeList.getLength();
			
			if (count > 0 )
			{		
				Element e = (Element) nodeList.item(0);							
			
				return xmlParser.getChildText(e, "ImageData");
			
			}
			else
			{				
				// With no ClientInfo, the message is built from an exception without a message,
				// giving the "In-correct xml format" description; the catch below then wraps that
				// text once more.
				Exception ex2=new Exception();
				
				throw new Exception(buildErrorMessage(serviceName,ex2));
			}
		}
		catch(OutOfMemoryError er)
		{
		
			throw new Exception(er.getMessage());	
			
		}catch(Exception ex)
		{
			throw new Exception(buildErrorMessage(serviceName,ex));	
		}
	}
	
	/**
	 * Reads perform history. Each Response becomes a PerformHistory, and its Series rows are
	 * grouped into PerformSeries objects, one per run of consecutive rows sharing an
	 * ADLQuestionSeriesID, with each run collecting one answer per row. A failure inside a
	 * response stops the loop and keeps the responses already added. The ReturnMessage check runs
	 * when there are no Response elements.
	 */
	public ArrayList<PerformHistory> getPerformHistory(String serviceName,LinkedHashMap<String, String> templates) 	throws Exception 
	{
		new ServiceResult();
		String callResult = client.callSoapForPrimitive(serviceName, templates);
		XmlParser xmlParser; Document doc;
		ArrayList<PerformHistory> historyArrayList = new ArrayList<PerformHistory>();
		int count;
		try
		{
			
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(callResult);
			NodeList nodeList = doc.getElementsByTagName("Response");			
			// inflate data
			count = nodeList.getLength();
			int seriesCount,responseCount;
			PerformHistory performHistoryObj = null;
			if (count > 0 )
			{
				Element elementNode;
				NodeList seriesNodeList;
				for(responseCount=0;responseCount<count;responseCount++)
				 {
				try 
					{
					elementNode = (Element) nodeList.item(responseCount);
						
					 performHistoryObj=new PerformHistory();
			
					performHistoryObj.setPerformResponseId
					(Integer.parseInt(xmlParser.getChildText(elementNode, "ADLResponseID").trim()));
			
					performHistoryObj.setPerformUserId
					(Integer.parseInt(xmlParser.getChildText(elementNode, "UserID").trim()));
					performHistoryObj.setPerformUserName(xmlParser.getChildText(elementNode, "UserName")); 					
					performHistoryObj.setPerformResponseDate(xmlParser.getChildText(elementNode , "ResponseDate")); 
					performHistoryObj.setPerformResponseTime(xmlParser.getChildText(elementNode , "ResponseTime")); 
					performHistoryObj.setPerformADLSeriesName(xmlParser.getChildText(elementNode , "ADLSeriesName")); 
								
					// Series rows are searched among all descendants of the Response; a response
					// without rows is still added, with no series list set.
					seriesNodeList = elementNode.getElementsByTagName("Series");								
					
					seriesCount = seriesNodeList.getLength();
								
					ArrayList<Integer> seriesIdArrayList = new ArrayList<Integer>();
					
					if (seriesCount > 0 )
					   {
						   PerformHistory.PerformSeries performSeriesObj = null;
						   ArrayList<PerformHistory.PerformSeries> performSeriesArrayList = new ArrayList<PerformHistory.PerformSeries>();
							
				    	   int elementCounter,currSeriesID=0,seriesID;
															
						   String seriesQstType;
					
							for(elementCounter=0; elementCounter < seriesCount;	elementCounter++)
							{
								elementNode = (Element) seriesNodeList.item(elementCounter);
								 
								seriesQstType=xmlParser.getChildText(elementNode, "ADLAnswerType");
								
								 seriesID =
										 Integer.parseInt(xmlParser.getChildText(elementNode, "ADLQuestionSeriesID").trim());
								 
								
								// A row continuing the current series only adds another answer;
								// the first row of a new series creates a PerformSeries and fills
								// its question and response fields. Series ids 5, 5, 8 yield
								// series 5 with two answers and series 8 with one.
								if(currSeriesID == seriesID )
								{
									String ans=null;
									
									// The answer depends on the answer type: Staff uses
									// EmployeeName, Individual uses IndividualName, and other
									// types use SelectedAnswer. For the single, single Q&A,
									// multiple and yes/no types, an "Other" selection becomes
									// "Other- " followed by Response_Other, and a null selection
									// adds a null answer.
									if(seriesQstType.equalsIgnoreCase("Staff")
											==true)
									ans=xmlParser.getChildText(elementNode , "EmployeeName");
									else if(seriesQstType.equalsIgnoreCase("Individual")==true)
										ans=xmlParser.getChildText(elementNode , "IndividualName");
									else
									{
										String ban=xmlParser.getChildText(elementNode , "SelectedAnswer");
										
										if(seriesQstType.equals("Single Answer") || seriesQstType.equals("Single Q&A") || seriesQstType.equals("Multiple Answer") || seriesQstType.equals("Yes/No"))
										{
											if(ban!=null)
												{
													if(ban.equalsIgnoreCase("Other"))
													ans=ban+ "- " + xmlParser.getChildText(elementNode , "Response_Other");
												else
													ans=ban;
												}
											
										}
										else
											ans=ban;
										
									}
									
									performSeriesObj.seriesSelectedAnswer.add(ans);
								
									// A run ending at the last row is added here, since no
									// following row will start a new series and flush it.
									if( elementCounter == seriesCount-1 ) //end of series
									{
										performSeriesArrayList.add(performSeriesObj);
										
										performHistoryObj.setPerformSeriesArrayList(performSeriesArrayList);
									}
										
								}
								else
								{
								
									// Starting a new series first flushes the previous one into
									// the list; the list is set on the history object again each
									// time, always the same list instance.
									if(performSeriesObj!=null)
									{
										performSeriesArrayList.add(performSeriesObj);
										performHistoryObj.setPerformSeriesArrayList(performSeriesArrayList);
									}
										
									
									// PerformSeries is an inner class, so it is created through
									// the owning PerformHistory instance.
									performSeriesObj = performHistoryObj.new PerformSeries();
									
									currSeriesID=
											Integer.parseInt(xmlParser.getChildText(elementNode, "ADLQuestionSeriesID").trim());
									performSeriesObj.setSeriesPerformResponseId
									(Integer.parseInt(xmlParser.getChildText(elementNode , "ADLResponseID").trim())); 
									
									performSeriesObj.setSeriesQuestionSeriesId
									(Integer.parseInt(xmlParser.getChildText(elementNode , "ADLQuestionSeriesID").trim())); 
									
									performSeriesObj.setSeriesQuestionId
									(Integer.parseInt(xmlParser.getChildText(elementNode, "ADLQuestionID").trim()));				
						
									performSeriesObj.setSeriesQuestion
									(xmlParser.getChildText(elementNode , "ADLQuestion")); 
									
									
									String ans=null;
									
									// The first row of a series chooses its answer by the same
									// answer-type rules as a continuing row.
									if(seriesQstType.equalsIgnoreCase("Staff")
											==true)
									ans=xmlParser.getChildText(elementNode , "EmployeeName");
									else if(seriesQstType.equalsIgnoreCase("Individual")==true)
										ans=xmlParser.getChildText(elementNode , "IndividualName");
									else
									{
										String ban=xmlParser.getChildText(elementNode , "SelectedAnswer");
										
										if(seriesQstType.equals("Single Answer") || seriesQstType.equals("Single Q&A") || seriesQstType.equals("Multiple Answer") || seriesQstType.equals("Yes/No"))
										{
											if(ban!=null)
												{
													if(ban.equalsIgnoreCase("Other"))
													ans=ban+ "- " + xmlParser.getChildText(elementNode , "Response_Other");
												else
													ans=ban;
												}
											
										}
										else
											ans=ban;
										
									}
									
									performSeriesObj.seriesSelectedAnswer.add(ans);
									
									
									performSeriesObj.setSeriesResponseDescription
									(xmlParser.getChildText(elementNode , "Response_Description")); 
						
									performSeriesObj.setSeriesResponseDateTime
									(xmlParser.getChildText(elementNode , "Response_DateTime"));
						
									performSeriesObj.setSeriesResponseNumeric
									(xmlParser.getChildText(elementNode , "Response_Numeric")); 
						
									performSeriesObj.setSeriesComment
									(xmlParser.getChildText(elementNode , "Comment")); 
						
									performSeriesObj.setSeriesResponseOther
									(xmlParser.getChildText(elementNode , "Response_Other")); 
						
									performSeriesObj.setSeriesAnswerCode
									(xmlParser.getChildText(elementNode , "ADLAnswerCode")); 
									
									performSeriesObj.setSeriesAnswerType
									(seriesQstType);	
						
									performSeriesObj.setSeriesAnswerMandatory
									(xmlParser.getChildText(elementNode , "AnswerMandatory"));									
			
									
									if( elementCounter == seriesCount-1 ) //end of series
									   {
										   performSeriesArrayList.add(performSeriesObj);
										   performHistoryObj.setPerformSeriesArrayList(performSeriesArrayList);
									   }
								}
									
								seriesIdArrayList.add(Integer.parseInt(xmlParser.getChildText(elementNode, "ADLQuestionSeriesID").trim()));
						 	} //end series list itr
					    }							
						historyArrayList.add(performHistoryObj);
				 }  //end of response itr
				 catch (NumberFormatException nfe) 
				 {
					 // a malformed response stops reading the remaining ones
					 nfe.printStackTrace();
					 break;
			     } 
				 catch (Exception e) 
			     {
				// Any other exception also ends the loop after printing; responses added so far
				// are still returned.
				e.printStackTrace();
				break;
			      }
			}//end of for response
		}//end of count>0
		
	   }
		catch(Exception ex) 
		{
			throw new Exception(buildErrorMessage(serviceName, ex));
		}
		
		// With no Response elements, a server ErrorMsg is thrown, wrapped by buildErrorMessage;
		// without a ReturnMessage, an empty list is returned.
		if(count==0)
		  {
			 try
			  {
				  NodeList errorList=doc.getElementsByTagName("ReturnMessage");
			
				   if(errorList.getLength()>0)
				   {
				 	  Element errorNode=(Element)errorList.item(0);
					  throw new Exception(xmlParser.getChildText(errorNode, "ErrorMsg"));						
				 
					}
			  }
			catch(Exception ex)
			{
				throw new Exception(buildErrorMessage(serviceName, ex));
			}
		  }
		
		return historyArrayList;
	}
	

	/** The block's end as the ADL doc-block timer reads it (isoDate "yyyy-MM-dd", clockTime "hh:mm:ss a") and its date ("yyyy-MM-dd"), from dates sent as "MM/dd/yyyy" or "yyyy-MM-dd" and times with or without seconds. */
	private static void setBlockEnd(DateRange block) {
		// isoDate comes from the end date and serviceDate from the start date; toIsoDate rewrites
		// month/day/year text year-first and leaves anything else unchanged.
		block.isoDate = toIsoDate(block.endDate);
		block.serviceDate = toIsoDate(block.startDate);
		// clockTime starts as the validated end time, so any value that the "hh:mm a" pattern
		// below cannot parse keeps that text; "10:30 AM" becomes "10:30:00 AM".
		block.clockTime = block.validatedEndTime;
		try {
			block.clockTime = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(new SimpleDateFormat("hh:mm a", Locale.US).parse(block.validatedEndTime));
		} catch (Exception e) {
			// already "hh:mm:ss a"
		}
	}

	/**
	 * Converts "MM/dd/yyyy" text to "yyyy-MM-dd"; input in another shape, such as text already
	 * year-first, or null, is returned unchanged.
	 */
	private static String toIsoDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
