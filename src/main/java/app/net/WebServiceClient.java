/*
 * Calls SOAP operations and turns their XML replies into the app's model objects. Most public
 * methods pass an operation name and an ordered parameter map to a SoapClient, parse the reply
 * into a DOM with XmlParser, and copy the text of named child elements into model fields, using
 * Integer.parseInt for numeric ones. When the expected data is absent, several methods fall back
 * to the reply's ReturnMessage element (ReturnStatus, ErrorMsg). Parsing failures are rethrown as
 * a new Exception whose text usually comes from buildErrorMessage. The package-level helpers turn
 * signed, approved, review and queue values into status labels and compare clock times; four
 * methods parse XML text they are given and make no call.
 */
package app.net;

import android.content.Context;
import android.util.Base64;
import com.talbeno.android.Model.TeleHealthContact;
import app.model.ReportBundle;
import app.model.ChildItem;
import app.model.Template;
import app.model.Range2;
import app.model.ItemRecord;
import app.model.ScoreItem;
import app.model.ServiceResult;
import app.model.ReportBundle3;
import app.model.Event2;
import app.model.Event3;
import app.model.UserSession;
import app.model.DocumentInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import app.model.Appointment;
import app.model.EvaluationDueDate;
import app.model.ClientProfile;
import app.model.Event;
import app.model.ItemParcel;
import app.model.LineItem;
import app.model.Option2;
import app.model.Order;
import app.model.Outline;
import app.model.PageInfo;
import app.model.Profile2;
import app.model.Schedule;
import app.model.Schedule4;
import app.model.ScheduleEntry;
import app.model.Summary2;
import app.model.UserProfile;
import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.EvvReasonType;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.TORVANIXSaveReturn;
import com.talbeno.android.Model.TORVANIX_CheckListEntryDetail;
import com.talbeno.android.Model.TORVANIX_SaveMappingData;
import com.talbeno.android.Model.TORVANIX_SavedAllowableServiceData;
import com.talbeno.android.Model.TORVANIX_SavedCommentData;
import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.Model.TelehealthAppDetails;
import app.model.Assignment;
import app.model.TherapyItem;
import app.model.ClientEmployee;
import app.model.Category3;
import app.model.NameHolder;
import com.talbeno.android.Model.AttendnaceReviewDetails;
import com.talbeno.android.Model.AuthoriseValidation;
import app.model.Address2;
import app.model.Amount;
import app.model.CareTask;
import app.model.ContactInfo;
import app.model.DetailRecord;
import app.model.KeyValue2;
import app.model.Measure;
import app.model.MedicalRegimen;
import app.model.Order2;
import app.model.Person;
import app.model.Range;
import app.model.Selection2;
import app.model.VisitGroups;
import com.talbeno.android.Model.CovidDocumentList;
import app.model.StatusInfo;
import app.model.ProjectDetail;
import app.model.Schedule2;
import app.model.Info;
import app.model.Catalog2;
import app.model.MeetingListItem;
import app.model.ServiceImage;

public class WebServiceClient {
	/**
	 * The one SoapClient shared by every call this instance makes, except getTelehealthAppDetails,
	 * parseReturnMessage and parseSimpleReturnMessage, which each build their own client from a
	 * Context with a true flag. The methods that take XML text directly never use it.
	 */
	private SoapClient client = null;
	/**
	 * The client is built once here, so each later call through the field reuses the same
	 * SoapClient and the Context given to the constructor.
	 */
	public WebServiceClient(Context mContext) {
		client = new SoapClient(mContext);
	}
	/**
	 * Folds a status code into one of three values by case-insensitive match. For example "so" and
	 * "DT" both give "DT", "na" gives "NA", and anything else, including an empty string, gives
	 * "AR".
	 */
	String toStatusCode(String status) {
		try {
			if (status.equalsIgnoreCase("NA")) {
				return "NA";
			} else if (status.equalsIgnoreCase("DT")
					|| status.equalsIgnoreCase("SO")) {
				return "DT";
			} else {
				// A null status throws on equalsIgnoreCase; the exception is swallowed and the
				// method falls through to the final "AR".
				return "AR";
			}
		} catch (Exception ex) {
		}
		return "AR";
	}

	/**
	 * Buckets templates by their body text, which parsePomsResult fills from OutcomestypeGroup.
	 * Within a bucket, templates keep their input order, but HashMap gives no order between
	 * buckets. An empty input gives an empty map, and a null body becomes the HashMap's null key.
	 */
	protected HashMap<String, ArrayList<Template>> groupByOutcomeGroup(
			ArrayList<Template> mainList) {
		HashMap<String, ArrayList<Template>> catList = new HashMap<>();
		ArrayList<Template> list;
		String key;
		for (Template outcome : mainList) {
			key = outcome.body;
			if (catList.containsKey(key)) {
				list = catList.get(key);
			} else {
				list = new ArrayList<>();
			}
			list.add(outcome);
			// When the key already exists this stores the same list object again, so the put
			// changes nothing; it only matters for a new key.
			catList.put(key, list);
		}
		return catList;
	}

	/**
	 * Linear scan that stops at the first contact whose client id equals clntID. An empty list
	 * gives false, and duplicates don't matter because only the first match is needed.
	 */
	protected boolean containsClient(
			ArrayList<TeleHealthContact.IndividualContact> mainList, int clntID) {
		for (TeleHealthContact.IndividualContact contact : mainList) {
			if (contact.getClientId() == clntID)
				return true;
		}
		return false;
	}

	/**
	 * Picks one "-Processing" label, with signed taking priority over approved and approved over
	 * review. For example signed "" with approved "x" gives "Approve-Processing", and all three
	 * empty gives "".
	 */
	String pendingStatus(String signed, String approved, String review) {
		String status = "";
		try {
			if (!signed.equals("")) {
				status = "Sign-Processing";
			} else if (!approved.equals("")) {
				status = "Approve-Processing";
			} else if (!review.equals(""))
				status = "Review-Processing";
		} catch (Exception e) {
			// A null argument throws on equals before status changes, and this catch turns that
			// case into "Signed".
			e.printStackTrace();
			status = "Signed";
		}
		return status;
	}

	/**
	 * Starts from "Draft" and upgrades it: a signed value alone gives "Signed", and signed plus
	 * approved gives "Approved". Approved without signed matches no branch and stays "Draft".
	 */
	private String signedStatus(String signed, String approved) {
		String status = "Draft";
		try {
			// Both empty keeps the initial "Draft"; the empty block exists only to stop the later
			// branches from running.
			if (signed.equals("") && approved.equals("")) {
			} else if (!signed.equals("") && approved.equals("")) {
				status = "Signed";

			} else if (!signed.equals("") && !approved.equals("")) {
				status = "Approved";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Adds a "Reviewed" stage to signedStatus. Traces: all empty gives "Draft"; signed only gives
	 * "Signed"; approved with empty review gives "Approved" whether or not signed is set; all
	 * three set gives "Reviewed". Approved and review set with signed empty reach the final else
	 * and give "".
	 */
	String fullReviewStatus(String signed, String approved,
			String review) {
		String status = "Draft";
		try {
			if (signed.equals("") && approved.equals("")) {
			} else if (!signed.equals("") && approved.equals("")) {
				status = "Signed";

			} else if (review.equals("") && !approved.equals("")) {
				status = "Approved";

			} else if (!review.equals("") && !signed.equals("")
					&& !approved.equals("")) {
				status = "Reviewed";
			} else {
				// The only path that returns an empty label instead of one of the four stage
				// names.
				status = "";
			}
		} catch (Exception e) {
			// A null argument leaves the status at "Draft", because the exception is only printed.
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Label used by parsePomsResult and getPomsReviews when the queue status is 0. Both empty
	 * gives "Draft", signed only gives "Signed", and any approved value gives "Approved" whether
	 * signed is set or not.
	 */
	String approvalStatus(String signed, String approved) {
		String status = "Draft";
		try {
			// Both empty keeps "Draft"; the empty block stops the later checks from running.
			if (signed.equals("") && approved.equals("")) {

			} else if (!signed.equals("") && approved.equals("")) {
				status = "Signed";

			} else if (!approved.equals("")) {
				status = "Approved";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Queue-side twin of approvalStatus, used when the queue status is non-zero. Signed only gives
	 * "Sign-Processing", any approved value gives "Approve-Processing", both empty leaves "Draft",
	 * and null input also leaves "Draft".
	 */
	String processingStatus(String signed, String approved) {
		String status = "Draft";
		try {

			if (signed.equals("") && approved.equals("")) {
			} else if (!signed.equals("") && approved.equals("")) {
				status = "Sign-Processing";

			} else if (!approved.equals("")) {
				status = "Approve-Processing";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Orders two "HH:mm:ss" strings the way Date.compareTo does. Two empty or null times count as
	 * equal (0). If exactly one is empty, or either fails to parse, the result stays at the
	 * default -1, so a caller can't tell "earlier" from "missing". For example "09:00:00" against
	 * "17:30:00" gives -1.
	 */
	protected int compareTimes(String time1, String time2) {
		// HH reads a 24-hour clock, so "17:30:00" parses and an "AM"/"PM" suffix is ignored. A new
		// formatter per call keeps this free of shared SimpleDateFormat state.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale
				.getDefault());
		Date date1;
		Date date2;
		int result = -1;
		try {
			if (time1 != null && !time1.equalsIgnoreCase("") && time2 != null
					&& !time2.equalsIgnoreCase("")) {
				date1 = dateFormat.parse(time1);
				date2 = dateFormat.parse(time2);
				result = date1.compareTo(date2); // if time1>time2 result = 1;
													// if time1= time2 result =
													// 0; if time1<time2 result
													// = -1;
			} else if ((time1 == null || time1.equalsIgnoreCase(""))
					&& (time2 == null || time2.equalsIgnoreCase(""))) {
				// Two blanks count as the same time, so callers see 0 and not the -1 that a single
				// blank gives.
				result = 0;
			}
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Static parser for monthly-summary XML that the caller already holds; it makes no SOAP call.
	 * Only the first MSCMonthlySummary element is read, and the method returns null when there is
	 * none.
	 */
	public static Event2 parseMonthlySummary(
			String sotData) throws Exception {
		try {
			    Event2 result=null;
			    // A fresh XmlParser per call, because a static method cannot use an instance
			    // field.
			    XmlParser xmlParser = new XmlParser();

				Document doc = xmlParser.parseDocument(sotData);
				NodeList nl = doc.getElementsByTagName("MSCMonthlySummary");

				if (nl.getLength() > 0) {
					result=new Event2();
					Element e2 = (Element) nl.item(0);
					
					// Each numeric flag becomes 0 when its element text is empty; otherwise it
					// must parse as an int or the whole call fails with the generic message. For
					// example an IsISPReview of "1" sets width to 1, and "" sets it to 0.
					result.setWidth(xmlParser.getChildText(e2, "IsISPReview").equals("") ? 0 
									        : Integer
											.parseInt(xmlParser.getChildText(e2, "IsISPReview")));
					
					result.setHeight(xmlParser.getChildText(e2, "IsFaceToFace").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsFaceToFace")));

					result.setDepth(xmlParser.getChildText(e2, "IsLCEDReview").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsLCEDReview")));

					result.setRows(xmlParser.getChildText(e2, "IsTwoContacts").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsTwoContacts")));	
					result.setColumns(xmlParser.getChildText(e2, "IsNoBilling").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsNoBilling")));
					
					result.setSpacing(xmlParser.getChildText(e2, "IsHomeVisit").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsHomeVisit")));
					result.setPadding(xmlParser.getChildText(e2, "IsTransition").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsTransition")));
					result.setMargin(xmlParser.getChildText(e2, "TransitionRateTypeID").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "TransitionRateTypeID")));
					result.setPriority(xmlParser.getChildText(e2, "IsIndividualPresent").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "IsIndividualPresent")));
					
					// Dates and answers are copied as raw strings, with no date parsing, so their
					// format is whatever the server sent.
					result.setTitle(xmlParser.getChildText(e2, "ISP_ReviewDate"));
					result.setSubtitle(xmlParser.getChildText(e2, "MSCAgmt_ReviewDate"));
					result.setCount(xmlParser.getChildText(e2, "MonthlySummaryID").equals("") ? 0 
									      : Integer
											.parseInt(xmlParser.getChildText(e2, "MonthlySummaryID")));
					result.setSummary(xmlParser.getChildText(e2, "LCED_ReviewDate"));
					result.setSource(xmlParser.getChildText(e2, "ISPSupport_Answer"));
					result.setAuthor(xmlParser.getChildText(e2, "LifeChange_Answer"));
					result.setUrl(xmlParser.getChildText(e2, "HealthIssue_Answer"));
					result.setNote(xmlParser.getChildText(e2, "SummaryNote"));

				}

				return result;
			
		} catch (Exception e) {
			// Unlike buildErrorMessage, this replaces any failure with the bare retry text and
			// drops the service name and cause.
			throw (new Exception(
					"Unable to retrieve data. Please try again"));
		}
	}

	
	/**
	 * Sends the call with the session object and returns one ServiceResult per ReturnData element,
	 * in document order. name holds ReturnStatus and rank holds ReferentialID. No ReturnData gives
	 * an empty list, not null.
	 */
	public List<ServiceResult> parseReturnData(String method,
			LinkedHashMap<String, String> fields, UserSession user)
			throws Exception {
		List<ServiceResult> result = new ArrayList<ServiceResult>();
		// The call sits outside the try, so a transport failure reaches the caller unwrapped; only
		// parsing errors get buildErrorMessage text.
		String tmp = client.callSoapWithCallback(method, fields, user);
		try {
			ServiceResult rtdata = null;
			Element elm;
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(tmp);
			NodeList nl = doc.getElementsByTagName("ReturnData");
			for (int i = 0; i < nl.getLength(); i++) {
				elm = (Element) nl.item(i);
				rtdata = new ServiceResult();
				rtdata.name = xmlParser.getChildText(elm, "ReturnStatus");
				// ReferentialID must be a valid int; an empty or missing value makes parseInt
				// throw, which aborts the whole list and not just this entry.
				rtdata.rank = Integer.parseInt(xmlParser.getChildText(elm, "ReferentialID"));
				result.add(rtdata);
			}

		} catch (Exception ex) {
			throw (new Exception(buildErrorMessage(method, ex)));
		}

		return result;
	}

	
	/**
	 * Builds a checklist bundle from four sections of one reply: ChecklistEntry rows, Image
	 * thumbnails, Activity rows and an optional UserSig. Each getElementsByTagName searches the
	 * whole document, so nesting does not matter. Any parse failure discards everything and throws
	 * buildErrorMessage text.
	 */
	public ReportBundle3 parseChecklist(String method,
			LinkedHashMap<String, String> fields) throws Exception {
		String tmp = client.callSoapForPrimitive(method, fields);
		ReportBundle3 result = new ReportBundle3();
		try {
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(tmp);
			NodeList nl = doc.getElementsByTagName("ChecklistEntry");
			Element e2 = null;
			Event3 ci = null;
			int total = nl.getLength();
			List<Event3> list = new ArrayList<Event3>();
			for (int i = 0; i < total; i++) {
				e2 = (Element) nl.item(i);
				ci = new Event3();
				// The support-type id is required; an empty value throws and ends the whole parse.
				ci.supportTypeId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_CheckListEntry_StaffSupportTypeID"));
				ci.name = xmlParser.getChildText(e2, "StaffSupportName");
				// An empty PromptCount sets promptCount 0 and promptMissing 1. Otherwise the
				// parsed count is stored on startHour and promptMissing is set to 0, so
				// promptMissing tells the two cases apart.
				if (xmlParser.getChildText(e2, "PromptCount").equalsIgnoreCase(
						""))
				{
					ci.promptCount = 0;
					ci.promptMissing = 1;
				}
				else
				{
					ci.startHour = Integer.parseInt(xmlParser.getChildText(e2, "PromptCount"));
					ci.promptMissing = 0;
				}
				

				list.add(ci);
			}
			// The bundle gets its own new list filled from the local one, so later changes to the
			// local list cannot reach the result.
			result.entries = new ArrayList<Event3>();
			result.entries.addAll(list);
			NodeList imgN = doc.getElementsByTagName("Image");
			int totalImg = imgN.getLength();
			ServiceImage img = null;
			List<ServiceImage> imgLst = new ArrayList<ServiceImage>();
			for (int i = 0; i < totalImg; i++) {
				e2 = (Element) imgN.item(i);
				img = new ServiceImage();
				img.servicesId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_HPServicesID"));
				img.description = xmlParser.getChildText(e2, "ImageDescription");
				img.checklistEntryId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_ChecklistEntryID"));
				img.imageId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_ServiceImageID"));
				// ThumbnailImage is Base64 text decoded with Android's DEFAULT flags. Malformed
				// text throws IllegalArgumentException, which the outer catch turns into a failure
				// of the whole call.
				img.thumbnail = Base64.decode(xmlParser.getChildText(e2,
						"ThumbnailImage"), Base64.DEFAULT);
				imgLst.add(img);
			}
			result.images = new ArrayList<ServiceImage>();
			result.images.addAll(imgLst);
			// nl and total are reused for the Activity section, so the ChecklistEntry list is no
			// longer reachable after this point.
			nl = doc.getElementsByTagName("Activity");
			total = nl.getLength();
			ScoreItem ca = null;
			List<ScoreItem> listA = new ArrayList<ScoreItem>();
			for (int i = 0; i < total; i++) {
				e2 = (Element) nl.item(i);
				ca = new ScoreItem();
				ca.activityId = Integer.parseInt(xmlParser.getChildText(e2,
						"ChecklistEntry_ActivityID"));
				ca.checklistEntryId = Integer.parseInt(xmlParser.getChildText(e2,
						"ChecklistEntryID"));
				ca.servicesId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_HPServicesID"));
				ca.activityTypeId = Integer.parseInt(xmlParser.getChildText(e2,
						"RTS_ActivityTypeID"));

				listA.add(ca);
			}
			result.activities = new ArrayList<ScoreItem>();
			result.activities.addAll(listA);
			// Only the first UserSig is read. When there is none, userSigId and the signer strings
			// keep whatever defaults ReportBundle3 gives them.
			nl = doc.getElementsByTagName("UserSig");
			if (nl.getLength() > 0) {
				e2 = (Element) nl.item(0);
				result.userSigId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSCChecklistEntryUserSigID"));
				result.signedDate = xmlParser.getChildText(e2, "SignedDate");
				result.userId = xmlParser.getChildText(e2, "UserID");
				result.title = xmlParser.getChildText(e2, "Title");
				result.userType = xmlParser.getChildText(e2, "UserType");
			}

		} catch (Exception ex) {
			throw (new Exception(buildErrorMessage(method,ex)));
		}
		return result;
	}

	
	/**
	 * Builds the user-facing failure text: the fixed retry prompt, then line-break and bold
	 * markup, the service name and the exception message. An exception that is null or has a null
	 * message gets "In-correct xml format". For example a NumberFormatException with message For
	 * input string: "" appears verbatim after "Description".
	 */
	protected String buildErrorMessage(String serviceName, Exception exp) {
		String prefix = "Unable to retrieve data. Please try again";

		String errMsg = prefix
				+ "<br>"
				+ "<br>"
				+ "<b>Details</b>"
				+ "<br>"
				+ "<b>Service</b> :"
				+ serviceName
				+ "<br>"
				+ "<b>Description</b> : "
				+ (exp != null && exp.getMessage() != null ? exp.getMessage()
						: "In-correct xml format");
		return errMsg;
	}

	/**
	 * Returns 0 for the codes toStatusCode treats as special (NA, SO, DT, any case) and 1 for
	 * everything else, including an empty string.
	 */
	int isOtherStatus(String code) {
		try {
			if (code.equalsIgnoreCase("NA") || code.equalsIgnoreCase("SO")
					|| code.equalsIgnoreCase("DT"))
				return 0;
			else
				return 1;
		} catch (Exception ex) {
			// A null code lands here and counts as 0, the same as the special codes.
			return 0;
		}
	}

	/**
	 * Whole seconds from startTime to endTime, both 12-hour clock strings such as "09:00:00 AM".
	 * An empty start gives 0. An empty end is replaced by the current time, so an open session
	 * measures up to now.
	 */
	protected long durationSeconds(String startTime, String endTime) {
		Date start;
		Date end;
		long seconds = 0;
		if (startTime != null && !startTime.equals("")) {
			if (endTime == null || endTime.equals(""))
				endTime = new SimpleDateFormat("hh:mm:ss a", Locale.US)
						.format(new Date(System.currentTimeMillis()));
			SimpleDateFormat format = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a", Locale.US);
			try {
				// Both times get the same fixed calendar date so their difference is pure time of
				// day. For example "09:00:00 AM" to "10:30:15 AM" is 5,415,000 ms, which gives
				// 5415 seconds.
				start = format.parse("1/1/1900 " + startTime);
				end = format.parse("1/1/1900 " + endTime);
				long difference = end.getTime() - start.getTime();
				// A zero or negative difference, such as a start at 11:00:00 PM and an end at
				// 01:00:00 AM on the next day, leaves the result at 0 because no day rollover is
				// applied.
				if (difference > 0)
					seconds = difference / 1000;
			} catch (Exception e) {
				// An unparseable time is only printed, and the method still returns 0.
				e.printStackTrace();
			}
		}
		return seconds;
	}

	/**
	 * Parses a POMS review. The presence of any POMSAllResult element decides between two
	 * outcomes: a ReportBundle built from the first PomsReviewHistoryDetail, or the server's
	 * ErrorMsg thrown as an exception. An optional Outcomeassessed element supplies the header
	 * range.
	 */
	public ReportBundle parsePomsResult(String method,
			LinkedHashMap<String, String> fields, UserProfile user)
			throws Exception {
		// The call runs outside the try, so transport exceptions propagate unwrapped, while
		// parsing failures get buildErrorMessage text.
		String tmp = client.callSoapWithCallback(method, fields, user);

		ReportBundle result = null;
		DocumentInfo tbSetting = null;
		XmlParser xmlParser;
		Document doc = null;
		int iCount = 0;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(tmp);
			NodeList nl = doc.getElementsByTagName("POMSAllResult");
			// The number of POMSAllResult elements is saved before nl is reused, because it later
			// decides whether the error branch runs.
			iCount = nl.getLength();
			nl = doc.getElementsByTagName("Outcomeassessed");
			Range2 hdnData = null;
			// The header stays null unless an Outcomeassessed element exists; when it does, start
			// gets MappingID and end gets OutcomeassessedID.
			if (nl.getLength() > 0) {
				hdnData = new Range2();
				Element e2 = (Element) nl.item(0);
				hdnData.start = Integer.parseInt(xmlParser.getChildText(e2, "MappingID"));
				hdnData.end = Integer.parseInt(xmlParser.getChildText(e2,"OutcomeassessedID"));

			}

			nl = doc.getElementsByTagName("PomsReviewHistoryDetail");

			// the review detail is read whenever the response holds POMSAllResult entries
			if (iCount > 0) {
				result = new ReportBundle();

				// nl now holds the PomsReviewHistoryDetail list, and only its first element feeds
				// the profile and the child lists below.
				Element e2 = (Element) nl.item(0);

				tbSetting = new DocumentInfo();
				// These integer fields are required; an empty one throws and sends the whole call
				// to the catch.
				tbSetting.number = Integer.parseInt(xmlParser.getChildText(e2,
						"PomsOutcomeassessedID"));
				tbSetting.title = xmlParser.getChildText(e2, "TypeID");

				tbSetting.owner = xmlParser.getChildText(e2, "ReviewDate");
				tbSetting.header = xmlParser.getChildText(e2,
						"PomsInterviewDate");
				tbSetting.firstName = xmlParser.getChildText(e2,
						"InterViewTeam");
				tbSetting.lastName = xmlParser.getChildText(e2,
						"FamilyMember");
				tbSetting.address = xmlParser.getChildText(e2,
						"Staff");
				tbSetting.city = xmlParser
						.getChildText(e2, "Other");

				tbSetting.width = Integer.parseInt(xmlParser.getChildText(e2,
						"PomsOutcomesPresentYesScore"));
				tbSetting.height = Integer.parseInt(xmlParser.getChildText(e2,
						"PomsOutcomesPresentNoScore"));
				tbSetting.depth = Integer.parseInt(xmlParser.getChildText(e2,
						"PomsSupportPresentYesScore"));
				tbSetting.weight = Integer.parseInt(xmlParser.getChildText(e2,
						"PomsSupportPresentNoScore"));
				tbSetting.state = xmlParser.getChildText(e2,
						"ApprovalUserName");
				tbSetting.zipCode = xmlParser.getChildText(e2,
						"ApprovalDateTime");
				tbSetting.country = xmlParser.getChildText(e2,
						"SignedUser");
				tbSetting.email = xmlParser.getChildText(e2, "DateSigned");
				tbSetting.quantity = Integer.parseInt(xmlParser.getChildText(
						e2, "QueueStatus"));
				tbSetting.website = xmlParser
						.getChildText(e2, "ApprovedUserQue");
				tbSetting.fax = xmlParser
						.getChildText(e2, "ApprovedDateQue");
				tbSetting.mobile = xmlParser.getChildText(e2,
						"SignedUserQue");
				tbSetting.notes = xmlParser.getChildText(e2,
						"SignDateQue");
				tbSetting.category = Integer.parseInt(xmlParser
						.getChildText(e2, "NoteTitleID"));
				tbSetting.kind = Integer.parseInt(xmlParser
						.getChildText(e2, "DocumentNoteID"));
				tbSetting.priority = Integer.parseInt(xmlParser
						.getChildText(e2, "ClientID"));

				// QueueStatus chooses the label source. When it is 0, DateSigned and
				// ApprovalDateTime go to approvalStatus; otherwise SignDateQue and ApprovedDateQue
				// go to processingStatus. For example QueueStatus 1 with SignDateQue set and
				// ApprovedDateQue empty gives "Sign-Processing".
				tbSetting.status = tbSetting.quantity == 0 ? approvalStatus(
						tbSetting.email, tbSetting.zipCode) : processingStatus(
						tbSetting.notes, tbSetting.fax);

				// Searching from e2 limits each child list to descendants of this review detail,
				// unlike the document-wide searches above.
				nl = e2.getElementsByTagName("PomsTypeName");
				int total = nl.getLength();
				ArrayList<ChildItem> lst = new ArrayList<ChildItem>();
				if (total > 0) {
					ChildItem sn = null;
					for (int i = 0; i < total; i++) {
						sn = new ChildItem();
						Element child = (Element) nl.item(i);
						sn.age = Integer.parseInt(xmlParser.getChildText(child,
								"PomsDetailID"));
						sn.childId = Integer.parseInt(xmlParser.getChildText(child,
								"PomsTypeID"));
						// PomsOtherReason is kept as text, and the two ids go on age and childId.
						sn.guardian = xmlParser.getChildText(child,
								"PomsOtherReason");
						lst.add(sn);
					}
				}
				nl = e2.getElementsByTagName("LifeStress");
				total = nl.getLength();
				ArrayList<ChildItem> lstHI = new ArrayList<ChildItem>();
				if (total > 0) {
					ChildItem hi = null;
					for (int i = 0; i < total; i++) {
						hi = new ChildItem();
						Element child = (Element) nl.item(i);
						hi.age = Integer.parseInt(xmlParser.getChildText(child,
								"PomsStressDetailID"));
						hi.childId = Integer.parseInt(xmlParser.getChildText(child,
								"PomsStressID"));
						hi.guardian = xmlParser.getChildText(child,
								"PomsSignificantOtherReason");
						lstHI.add(hi);
					}
				}

				nl = e2.getElementsByTagName("PomsOutcomestype");
				total = nl.getLength();
				ArrayList<Template> lstTos = new ArrayList<Template>();
				if (total > 0) {
					Template tos = null;
					for (int i = 0; i < total; i++) {
						tos = new Template();
						Element child = (Element) nl.item(i);
						tos.sortOrder = Integer.parseInt(xmlParser.getChildText(
								child, "OutcomeAssessedDetailID"));
						tos.title = xmlParser.getChildText(child,
								"OutcomeInformation");
						
						// An empty OutcomePresentYesonNo becomes 2, a value outside any parsed
						// yes/no number, so "no answer" stays apart from a real 0 or 1. The same
						// rule applies to SupportPresentYesonNo below.
						tos.columns = xmlParser.getChildText(child,
								"OutcomePresentYesonNo").equals("")?2:Integer.parseInt(xmlParser
								.getChildText(child, "OutcomePresentYesonNo"));
						tos.footer = xmlParser.getChildText(
								child, "Poms_SupportInformation");
						tos.rows = xmlParser.getChildText(
								child, "SupportPresentYesonNo").equals("")?2:Integer.parseInt(xmlParser
								.getChildText(child, "SupportPresentYesonNo"));
						
						tos.kind = Integer.parseInt(xmlParser.getChildText(
								child, "PomsOutcomesTypeID"));
						tos.width = Integer.parseInt(xmlParser.getChildText(
								child, "PomsThemesID"));
						tos.styleName = xmlParser.getChildText(
								child, "PomsThemesName");
						tos.body = xmlParser.getChildText(
								child, "OutcomestypeGroup");
						// Percentage must parse as a float; an empty value throws and aborts the
						// whole review.
						tos.scale = Float.parseFloat(xmlParser.getChildText(child,
								"Percentage"));

						lstTos.add(tos);
					}
				}

				nl = e2.getElementsByTagName("IndividualStrength");
				total = nl.getLength();
				ArrayList<ItemRecord> lstTossc = new ArrayList<ItemRecord>();
				if (total > 0) {
					ItemRecord tosrs = null;
					for (int i = 0; i < total; i++) {
						tosrs = new ItemRecord();
						Element child = (Element) nl.item(i);
						tosrs.position = Integer.parseInt(xmlParser.getChildText(
								child, "IndividualStrengthID"));
						tosrs.title = xmlParser.getChildText(child,
								"Strength");
						lstTossc.add(tosrs);
					}
				}
				
				nl = e2.getElementsByTagName("IndividualOutcome");
				total = nl.getLength();
				ArrayList<ItemRecord> lstOutcome = new ArrayList<ItemRecord>();
				if (total > 0) {
					ItemRecord tosrs = null;
					for (int i = 0; i < total; i++) {
						tosrs = new ItemRecord();
						Element child = (Element) nl.item(i);
						tosrs.position = Integer.parseInt(xmlParser.getChildText(
								child, "IndividualOutcomeID"));
						tosrs.url= xmlParser.getChildText(child,"Outcome");
						lstOutcome.add(tosrs);
					}
				}

				
				// The parsed lists are stored on bundle fields whose names differ from their
				// contents, and visits, notes and attachments are set to null explicitly. Callers
				// must null-check those three.
				result.profile = tbSetting;
				result.tasks = lst;
				result.subtasks = lstHI;
				result.visits = null;
				result.notes = null;
				result.attachments = null;
				result.signatures = lstTossc;
				result.checklists = lstOutcome;
				result.photos = lstTos;
				// Null when the reply had no Outcomeassessed element.
				result.header = hdnData;
			}

		} catch (Exception ex) {
			throw (new Exception(buildErrorMessage(method,ex)));
		}
		// Runs only when no POMSAllResult was found. A ReturnMessage's ErrorMsg is thrown as the
		// exception text; with no ReturnMessage the method returns the still-null result.
		if (iCount == 0) {
			try {
				Element e2;
				NodeList nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					e2 = (Element) nl.item(0);
					String sMessage = xmlParser.getChildText(e2, "ErrorMsg");
					throw (new Exception(sMessage));

				}
			} catch (Exception e) {
				// The inner throw is caught here and rethrown with the same message, so the caller
				// sees the server's ErrorMsg without the buildErrorMessage wrapper.
				throw (new Exception(e.getMessage()));
			}
		}
		return result;

	}
	
	/**
	 * Fetches and parses a monthly summary, reading the same fields as parseMonthlySummary. When
	 * no MSCMonthlySummary exists it returns an Event2 carrying the ReturnMessage instead of null,
	 * with label set to ReturnStatus and placeholder set to ErrorMsg.
	 */
	public Event2 parseMonthlySummaryResult(String type,
			LinkedHashMap<String, String> params) throws Exception
	{
		// The call runs outside the try, so transport errors propagate unwrapped.
		String tmp = client.callSoapForPrimitive(type, params);
        try {
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(tmp);
			NodeList nl = doc.getElementsByTagName("MSCMonthlySummary");
			 Event2 result=null;
			 NodeList nl2;
			 Element e2;
			if(nl.getLength()>0)
			{
				result=new Event2();
				e2 = (Element) nl.item(0);
				
				// Each flag becomes 0 when its element text is empty and is parsed as an int
				// otherwise; a non-numeric value fails the whole call.
				result.setWidth(xmlParser.getChildText(e2, "IsISPReview").equals("") ? 0 
								        : Integer
										.parseInt(xmlParser.getChildText(e2, "IsISPReview")));
				
				result.setHeight(xmlParser.getChildText(e2, "IsFaceToFace").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsFaceToFace")));

				result.setDepth(xmlParser.getChildText(e2, "IsLCEDReview").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsLCEDReview")));

				result.setRows(xmlParser.getChildText(e2, "IsTwoContacts").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsTwoContacts")));	
				result.setColumns(xmlParser.getChildText(e2, "IsNoBilling").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsNoBilling")));
				
				result.setSpacing(xmlParser.getChildText(e2, "IsHomeVisit").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsHomeVisit")));
				result.setPadding(xmlParser.getChildText(e2, "IsTransition").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsTransition")));
				result.setMargin(xmlParser.getChildText(e2, "TransitionRateTypeID").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "TransitionRateTypeID")));
				result.setPriority(xmlParser.getChildText(e2, "IsIndividual_Present").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "IsIndividual_Present")));
				
				result.setTitle(xmlParser.getChildText(e2, "ISP_ReviewDate"));
				result.setSubtitle(xmlParser.getChildText(e2, "MSCAgmt_ReviewDate"));
				result.setCount(xmlParser.getChildText(e2, "MonthlySummaryID").equals("") ? 0 
								      : Integer
										.parseInt(xmlParser.getChildText(e2, "MonthlySummaryID")));
				result.setSummary(xmlParser.getChildText(e2, "LCED_ReviewDate"));
				result.setSource(xmlParser.getChildText(e2, "ISPSupport_Answer"));
				result.setAuthor(xmlParser.getChildText(e2, "LifeChange_Answer"));
				result.setUrl(xmlParser.getChildText(e2, "HealthIssue_Answer"));
				result.setNote(xmlParser.getChildText(e2, "SummaryNote"));
					
			}
			else
			{
				 // Fallback path: the first ReturnMessage supplies the status and message, and the
				 // summary fields keep Event2's defaults, so callers check label to tell the two
				 // outcomes apart.
				 nl2 = doc.getElementsByTagName("ReturnMessage");
				 e2 = (Element) nl2.item(0);
				result=new  Event2();
				result.label=xmlParser.getChildText(e2, "ReturnStatus");
				result.placeholder=xmlParser.getChildText(e2, "ErrorMsg");
			}
			return result;
		}
		 catch (Exception ex) {
				throw (new Exception(buildErrorMessage(type,ex)));
		}
	}

    /**
     * Loads one staff evaluation from the first DSPEvaluationDetails element: its scalar fields,
     * then a goal → competency → skill tree, then several lookup lists read from the whole
     * document. When no evaluation is present it returns a ClientProfile whose only field set is
     * nickname, holding the ErrorMsg; with no ReturnMessage either, it returns null.
     */
    public ClientProfile getEvaluation(String operation, LinkedHashMap<String, String> params, UserProfile user) throws Exception {
        // Called outside the try, so transport errors reach the caller unwrapped; parse errors get
        // buildErrorMessage text.
        String response = client.callSoapWithCallback(operation, params, user);
        try {
            ClientProfile eval = null;

            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("DSPEvaluationDetails");

            int count = nodes.getLength();

            if (count > 0) {
                eval = new ClientProfile();

                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(0);

                // Every Integer.parseInt here needs a non-empty numeric value; one empty id such
                // as NoteTitleID fails the whole evaluation.
                eval.clientId = Integer.parseInt(parser.getChildText(el, "EvaluationID"));
                eval.firstName = parser.getChildText(el, "EvaluationDate");
                eval.lastName = parser.getChildText(el, "AppointedOnCurrentPosition");
                eval.street = parser.getChildText(el, "RatingStartDate");
                eval.city = parser.getChildText(el, "RatingEndDate");
                eval.dateOfBirth = parser.getChildText(el, "HireDate");
                eval.state = parser.getChildText(el, "WorkType");
                eval.providerNumber = parser.getChildText(el, "Location");
                eval.phone = parser.getChildText(el, "Strength");
                eval.email = parser.getChildText(el, "Improvement");
                eval.emergencyContact = parser.getChildText(el, "NotYetAddressed");
                eval.insurer = parser.getChildText(el, "DevelopmentPlan");
                eval.policyNumber = parser.getChildText(el, "EmployeeComments");
                eval.visitCount = Integer.parseInt(parser.getChildText(el, "NoteTitleID"));
                eval.activeDays = Integer.parseInt(parser.getChildText(el, "DocumentNoteID"));
                eval.birthplace = parser.getChildText(el, "SupervisorSignedUserName");
                eval.ethnicity = parser.getChildText(el, "EmployeeSignedUserName");
                eval.occupation = parser.getChildText(el, "ReviewedUser");
                eval.maritalStatus = parser.getChildText(el, "SupervisorSignedDateTime");
                eval.religion = parser.getChildText(el, "EmployeeSignedDateTime");
                eval.language = parser.getChildText(el, "ReviewedDateTime");
                eval.diagnosisCode = parser.getChildText(el, "SupervisorSignedUserQue");
                eval.procedureCode = parser.getChildText(el, "EmployeeSignedUserQue");
                eval.insuranceGroup = parser.getChildText(el, "ReviewedUserQue");
                eval.allergy = parser.getChildText(el, "SupervisorSignedDateQue");
                eval.dosage = parser.getChildText(el, "EmployeeSignedDateQue");
                eval.frequency = parser.getChildText(el, "ReviewedDateQue");
                eval.durationDays = Integer.parseInt(parser.getChildText(el, "QueueStatus"));
                eval.score = Integer.parseInt(parser.getChildText(el, "RelationID"));
                eval.startDate = parser.getChildText(el, "Relation");
                eval.endDate = parser.getChildText(el, "Sup_Comments");
                eval.status = Integer.parseInt(parser.getChildText(el, "IsSDS"));
                eval.weight = Integer.parseInt(parser.getChildText(el, "EvaluationStageID"));
                eval.maxRetries = Integer.parseInt(parser.getChildText(el, "EvaluationTypeDueID"));
                eval.facility = parser.getChildText(el, "ValidationDate");
                eval.episodeCount = Integer.parseInt(parser.getChildText(el, "IsEditable"));
                eval.sortOrder = Integer.parseInt(parser.getChildText(el, "EvaluationLinkID"));
                eval.length = Integer.parseInt(parser.getChildText(el, "ClientID"));
                eval.admitDate = parser.getChildText(el, "FirstName");
                eval.dischargeDate = parser.getChildText(el, "LastName");
                eval.remarks = parser.getChildText(el, "ClientName");
                eval.referralSource = parser.getChildText(el, "EmailAddress");
                eval.referralName = parser.getChildText(el, "CreatedDate");
                eval.provider = parser.getChildText(el, "URL");
                eval.signatureUrl = parser.getChildText(el, "EvaluationStage");
                eval.gender = parser.getChildText(el, "JobTitle");
                eval.rating = Integer.parseInt(parser.getChildText(el, "EmpCommentFlag"));
                eval.serviceType = parser.getChildText(el, "WrittenSubmittedDateTime");
                eval.statusNote = parser.getChildText(el, "PreparedBy");
                // The three values after CompletedByUserName are stored through setters and not
                // through fields; AcknowldgeVisibility must be an int.
                eval.setToken(parser.getChildText(el, "CompletedByUserName"));
                eval.setSessionId(parser.getChildText(el, "CompletedByDateTime"));
                eval.setExpiresIn(Integer.parseInt(parser.getChildText(el, "AcknowldgeVisibility")));

                // Goals are searched under the evaluation element only, and the documents list is
                // created even when there are none, so it is never null on this path.
                org.w3c.dom.NodeList goalNodes = el.getElementsByTagName("Goal");
                eval.documents = new ArrayList<Schedule>();

                count = goalNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Schedule s = new Schedule();

                        // el is reassigned here and again inside the competency and skill loops,
                        // so every goal field is read before the competency loop starts; reading a
                        // goal field after that loop would hit the last skill element.
                        el = (org.w3c.dom.Element) goalNodes.item(i);

                        s.sequence = Integer.parseInt(parser.getChildText(el, "GoalID"));
                        s.title = parser.getChildText(el, "GoalName");
                        s.subtitle = parser.getChildText(el, "GoalScore");
                        s.notes = parser.getChildText(el, "GoalPercentage");
                        s.status = Integer.parseInt(parser.getChildText(el, "EvaluationGoalID"));
                        s.code = parser.getChildText(el, "GoalComments");

                        org.w3c.dom.NodeList detailNodes = el.getElementsByTagName("Competency");
                        int detailCount = detailNodes.getLength();

                        s.competencies = new ArrayList<Order>();

                        if (detailCount > 0) {
                            for (int j = 0; j < detailCount; j++) {
                                el = (org.w3c.dom.Element) detailNodes.item(j);
                                Order o = new Order();
                                o.quantity = Integer.parseInt(parser.getChildText(el, "CompetencyID"));
                                o.customerName = parser.getChildText(el, "CompetencyName");
                                o.note = parser.getChildText(el, "Comments");
                                // discount and address copy the parent goal's sequence and title,
                                // so each competency carries its goal's id and name.
                                o.discount = s.sequence;
                                o.subtotal = Integer.parseInt(parser.getChildText(el, "EvaluationCompetencyID"));
                                o.promoCode = parser.getChildText(el, "CompetencyScore");
                                o.shippingAddress = parser.getChildText(el, "CompetencyPercentage");
                                o.address = s.title;

                                org.w3c.dom.NodeList subDetailNodes = el.getElementsByTagName("Skill");
                                int subDetailCount = subDetailNodes.getLength();

                                ScheduleEntry se = null;

                                // Only competencies that carry skills are kept
                                if (subDetailCount > 0) {
                                    o.details = new ArrayList<ScheduleEntry>();

                                    for (int k = 0; k < subDetailCount; k++) {
                                        el = (org.w3c.dom.Element) subDetailNodes.item(k);
                                        se = new ScheduleEntry();
                                        se.id = Integer.parseInt(parser.getChildText(el, "SkillID"));
                                        se.name = parser.getChildText(el, "SkillName");
                                        se.sortOrder = Integer.parseInt(parser.getChildText(el, "EvaluationStatus"));
                                        se.groupId = Integer.parseInt(parser.getChildText(el, "EvaluationStatusID"));
                                        se.notes = parser.getChildText(el, "EvaluationStatusScore");
                                        se.status = Integer.parseInt(parser.getChildText(el, "AllowNotApplicable"));
                                        se.code = parser.getChildText(el, "IHave");
                                        se.label = parser.getChildText(el, "IPlanTo");
                                        o.details.add(se);
                                    }

                                    s.competencies.add(o);
                                }

                            }
                        }

                        // A goal is added even when none of its competencies qualified, which
                        // leaves an empty competencies list.
                        eval.documents.add(s);
                    }
                }
                
                eval.tasks = new ArrayList<Option2>();
                // From here on the lists are searched across the whole document, not inside the
                // evaluation element. Each list is created before its loop, so an absent section
                // gives an empty list and never null.
                org.w3c.dom.NodeList relationNodes = doc.getElementsByTagName("DSPRelation");
                count = relationNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) relationNodes.item(i);

                        Option2 op = new Option2();
                        op.order = Integer.parseInt(parser.getChildText(el, "RelationID"));
                        op.description = parser.getChildText(el, "Relation");

                        eval.tasks.add(op);
                    }
                }

                eval.pendingTasks = new ArrayList<Option2>();
                org.w3c.dom.NodeList clientNodes = doc.getElementsByTagName("DSPPersonSupported");
                count = clientNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) clientNodes.item(i);

                        Option2 op = new Option2();
                        op.order = Integer.parseInt(parser.getChildText(el, "ClientID"));
                        op.description = parser.getChildText(el, "ClientName");

                        eval.pendingTasks.add(op);
                    }
                }
                
                eval.goals = new ArrayList<ItemParcel>();
                org.w3c.dom.NodeList skillNodes = doc.getElementsByTagName("AdditionalSkill");
                count = skillNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) skillNodes.item(i);

                        ItemParcel ip = new ItemParcel();
                        ip.itemId = Integer.parseInt(parser.getChildText(el, "EvaluationAdditionalSkillID"));
                        ip.itemName = parser.getChildText(el, "EvaluationAdditionalSkill");

                        eval.goals.add(ip);
                    }
                }

                eval.appointments = new ArrayList<LineItem>();
                org.w3c.dom.NodeList typeNodes = doc.getElementsByTagName("EvaluationStatusType");
                count = typeNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) typeNodes.item(i);

                        LineItem li = new LineItem();
                        li.itemId = Integer.parseInt(parser.getChildText(el, "EvaluationStatusTypeID"));
                        li.description = parser.getChildText(el, "EvaluationStatusData");
                        // An empty EvaluationScore becomes 0; otherwise it must parse as a float.
                        li.price = parser.getChildText(el, "EvaluationScore").equals("") ? 0 : Float.parseFloat(parser.getChildText(el, "EvaluationScore"));

                        eval.appointments.add(li);
                    }
                }
                
                eval.completedTasks = new ArrayList<Option2>();
                org.w3c.dom.NodeList stageNodes = doc.getElementsByTagName("DSPEvaluationStage");
                count = stageNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) stageNodes.item(i);

                        Option2 op = new Option2();
                        op.order = Integer.parseInt(parser.getChildText(el, "EvaluationStageID"));
                        op.description = parser.getChildText(el, "EvaluationStage");

                        eval.completedTasks.add(op);
                    }
                }
                
                eval.diagnoses = new ArrayList<EvaluationDueDate>();
                org.w3c.dom.NodeList dueNodes = doc.getElementsByTagName("EvaluationDueDate");
                count = dueNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) dueNodes.item(i);

                        EvaluationDueDate ei = new EvaluationDueDate();

                        // Every date field is copied as raw text; only EvaluationTypeDueID is
                        // parsed as a number.
                        ei.dueDateId = Integer.parseInt(parser.getChildText(el, "EvaluationTypeDueID"));
                        ei.dueDate = parser.getChildText(el, "DueDate");
                        ei.preEvaluationDate = parser.getChildText(el, "PreEvaluationDate");
                        ei.postEvaluationDate = parser.getChildText(el, "PostEvaluationDate");
                        ei.preRatingStartDate = parser.getChildText(el, "PreRatingStartDate");
                        ei.postRatingStartDate = parser.getChildText(el, "PostRatingStartDate");
                        ei.ratingStartDate = parser.getChildText(el, "RatingStartDate");
                        ei.ratingEndDate = parser.getChildText(el, "RatingEndDate");

                        eval.diagnoses.add(ei);
                    }
                }
                
                eval.medicationList = new ArrayList<PageInfo>();
                org.w3c.dom.NodeList dataNodes = doc.getElementsByTagName("DSPDARecordType");
                count = dataNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) dataNodes.item(i);

                        PageInfo pi = new PageInfo();
                        pi.number =  Integer.parseInt(parser.getChildText(el, "NoteTitleID"));
                        pi.title = parser.getChildText(el, "NoteTitle");

                        eval.medicationList.add(pi);
                    }
                }
                
                eval.allergyList = new ArrayList<Schedule4>();
                org.w3c.dom.NodeList linkNodes = doc.getElementsByTagName("DSPDocumentNotesLinked");
                count = linkNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) linkNodes.item(i);

                        Schedule4 s4 = new Schedule4();
                        
                        // The id is read from the tag spelled documentNoteID with a lower-case d;
                        // tag lookup is case-sensitive, so the name must match the reply exactly.
                        s4.number = Integer.parseInt(parser.getChildText(el, "documentNoteID"));
                        s4.title = parser.getChildText(el, "Description");
                        s4.code = parser.getChildText(el, "DocumentDate");
                        s4.count = Integer.parseInt(parser.getChildText(el, "DocumentNotesLinkedID"));
                        s4.note = parser.getChildText(el, "DocumentType");
                        s4.startHour = Integer.parseInt(parser.getChildText(el, "NoteTitleID"));
                        s4.endHour = Integer.parseInt(parser.getChildText(el, "RecordID"));
                        s4.location = parser.getChildText(el, "Exceeds");
                        s4.owner = parser.getChildText(el, "Meets");
                        s4.contact = parser.getChildText(el, "MakingProgress");
                        s4.phone = parser.getChildText(el, "DoesNotMeets");

                        eval.allergyList.add(s4);
                    }
                }
            }
            else {
                // No evaluation in the response: read the server's error message instead
                org.w3c.dom.NodeList nodeList = doc.getElementsByTagName("ReturnMessage");

                // eval stays null when neither an evaluation nor a ReturnMessage is present.
                if (nodeList.getLength() > 0) {
                    eval = new ClientProfile();
                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodeList.item(0);
                    eval.nickname = parser.getChildText(el, "ErrorMsg");
                }
            }

            return eval;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Returns the ReturnStatus text of the first ReturnMessage, or null when the reply has none.
     */
    public String getReturnStatus2(String operation, LinkedHashMap<String, String> params) throws Exception {
        String response = client.callSoapForPrimitive(operation, params);
        try {
            String status = null;

            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("ReturnMessage");

            int count = nodes.getLength();

            if (count > 0) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(0);

                status = parser.getChildText(el, "ReturnStatus");
            }

            return status;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Builds one list of places: FavouritLocation entries first, then GeoFenceLocation entries,
     * each tagged with source "FAVORITES" or "GEOFENCE". An empty reply gives an empty list.
     */
    public ArrayList<Profile2> getLocations(String operation, LinkedHashMap<String, String> params) throws Exception {
        ArrayList<Profile2> locations = new ArrayList<Profile2>();

        String response = client.callSoapForPrimitive(operation, params);
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("FavouritLocation");

            int count = nodes.getLength();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Profile2 location = new Profile2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                    // The favourite id, latitude and longitude are set only when non-empty, so
                    // missing values keep Profile2's defaults and don't throw.
                    if (parser.getChildText(el, "LocationFavouriteID") != null && !parser.getChildText(el, "LocationFavouriteID").equalsIgnoreCase(""))
                        location.setFavouriteId(Integer.parseInt(parser.getChildText(el, "LocationFavouriteID")));
                    // ClientID has no empty check; an empty value fails the whole call.
                    location.setClientId(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    location.setFriendlyName(parser.getChildText(el, "FriendlyName"));

                    if (parser.getChildText(el, "Latitude") != null && !parser.getChildText(el, "Latitude").equalsIgnoreCase(""))
                        location.setLatitude(parser.getChildText(el, "Latitude"));

                    if (parser.getChildText(el, "Longitude") != null && !parser.getChildText(el, "Longitude").equalsIgnoreCase(""))
                        location.setLongitude(parser.getChildText(el, "Longitude"));

                    location.setAddress(parser.getChildText(el, "Address"));
                    location.setStreet(parser.getChildText(el, "Street"));
                    location.setCity(parser.getChildText(el, "City"));
                    location.setState(parser.getChildText(el, "State"));
                    location.setZip(parser.getChildText(el, "Zip"));
                    location.setSource("FAVORITES");

                    // The first entry of each group is flagged
                    if (i == 0)
                        location.setSectionHeader(true);

                    locations.add(location);
                }
            }

            // nodes and count are reused for the geofence section; the favourite entries are
            // already in the list.
            nodes = doc.getElementsByTagName("GeoFenceLocation");

            count = nodes.getLength();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Profile2 location = new Profile2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                    if (parser.getChildText(el, "GeoFenceID") != null && !parser.getChildText(el, "GeoFenceID").equalsIgnoreCase(""))
                        location.setGeoFenceId(Integer.parseInt(parser.getChildText(el, "GeoFenceID")));

                    location.setClientId(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    location.setGeoFenceName(parser.getChildText(el, "GeoFenceName"));

                    if (parser.getChildText(el, "GeoLatitude") != null && !parser.getChildText(el, "GeoLatitude").equalsIgnoreCase(""))
                        location.setLatitude(parser.getChildText(el, "GeoLatitude"));

                    if (parser.getChildText(el, "GeoLongitude") != null && !parser.getChildText(el, "GeoLongitude").equalsIgnoreCase(""))
                        location.setLongitude(parser.getChildText(el, "GeoLongitude"));

                    // The radius is copied as text, with no numeric parse.
                    location.setGeoFenceRadius(parser.getChildText(el, "GeoFenceRadius"));
                    location.setStreet(parser.getChildText(el, "Street"));
                    location.setCity(parser.getChildText(el, "City"));
                    location.setState(parser.getChildText(el, "State"));
                    location.setZip(parser.getChildText(el, "Zip"));

                    // The location type id is optional, like the geofence id above.
                    if (parser.getChildText(el, "EVVLocationTypeID") != null && !parser.getChildText(el, "EVVLocationTypeID").equalsIgnoreCase(""))
                        location.setLocationTypeId(Integer.parseInt(parser.getChildText(el, "EVVLocationTypeID")));

                    location.setInternalName(parser.getChildText(el, "InternalName"));
                    location.setSource("GEOFENCE");

                    // Marks the first geofence entry as the start of the second section.
                    if (i == 0)
                        location.setSectionHeader(true);

                    locations.add(location);
                }
            }

            return locations;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Lists POMS reviews, one Appointment per PomsReview, each with a parsed date and a status
     * label. A reply with no reviews gives an empty list.
     */
    public ArrayList<Appointment> getPomsReviews(String operation, LinkedHashMap<String, String> params) throws Exception {
        String response = client.callSoapForPrimitive(operation, params);
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            ArrayList<Appointment> pomsReviews = new ArrayList<Appointment>();

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("PomsReview");

            int count = nodes.getLength();
            // ReviewDate is expected in month-day-year form with dashes and US locale; one
            // formatter is reused for every row.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Appointment ev = new Appointment();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                    ev.version = Integer.parseInt(parser.getChildText(el, "Poms_OutcomeassessedID"));
                    ev.label = parser.getChildText(el, "ReviewDate");
                    ev.start = Integer.parseInt(parser.getChildText(el, "OutcomesPresenTyesScore"));
                    ev.end = Integer.parseInt(parser.getChildText(el, "OutcomesPresentNosScore"));
                    ev.offset = Integer.parseInt(parser.getChildText(el, "SupportPresentYesScore"));
                    ev.duration = Integer.parseInt(parser.getChildText(el, "SupportPresentNoScore"));
                    ev.subject = parser.getChildText(el, "ApprovalUserName");
                    ev.location = parser.getChildText(el, "ApprovalDateTime");
                    ev.organizer = parser.getChildText(el, "SignedUser");
                    ev.notes = parser.getChildText(el, "DateSigned");
                    ev.priority = Integer.parseInt(parser.getChildText(el, "QueueStatus"));
                    ev.host = parser.getChildText(el, "ApprovedUserQue");
                    ev.contact = parser.getChildText(el, "ApprovedDateQue");
                    ev.phone = parser.getChildText(el, "SignedUserQue");
                    ev.email= parser.getChildText(el, "SignDateQue");
                    ev.category = Integer.parseInt(parser.getChildText(el, "DocumentNoteID"));
                    // All the score and id fields here are required integers; one empty value
                    // fails the whole list.
                    ev.tier =  Integer.parseInt(parser.getChildText(el, "NoteTitleID"));

                    // A ReviewDate in any other shape throws ParseException, which aborts the
                    // whole list.
                    ev.date = sdf.parse(ev.label);
                    // The same rule as parsePomsResult: QueueStatus 0 uses DateSigned and
                    // ApprovalDateTime, otherwise SignDateQue and ApprovedDateQue. For example
                    // priority 0 with notes set and location empty gives "Signed".
                    ev.status = (ev.priority == 0) ? approvalStatus(ev.notes, ev.location) : processingStatus(ev.email, ev.contact);

                    pomsReviews.add(ev);
                }
            }

            return pomsReviews;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Reads a saved TeleHealth session into three lists on an Outline: SavedTeleHealth rows as
     * events, SessionIndividual rows as subtasks and RelationShipAll rows as markers. Each list is
     * left null, not empty, when its section is missing.
     */
    public Outline getSavedTeleHealth(String operation, LinkedHashMap<String, String> params) throws Exception {
        Outline outline = new Outline();

        // Called outside the try, so transport errors are not wrapped.
        String response = client.callSoapForPrimitive(operation, params);
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            // The three node lists are fetched up front from the whole document, so the order of
            // sections in the reply does not matter.
            org.w3c.dom.NodeList sessionNodes = doc.getElementsByTagName("SavedTeleHealth");
            org.w3c.dom.NodeList clientNodes = doc.getElementsByTagName("SessionIndividual");
            org.w3c.dom.NodeList groupNodes = doc.getElementsByTagName("RelationShipAll");

            int count = sessionNodes.getLength();

            java.util.ArrayList<Event> events = null;

            if (count > 0) {
                events = new java.util.ArrayList<Event>();

                for (int i = 0; i < count; i++) {
                    Event ev = new Event();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) sessionNodes.item(i);

                    // All four ids must be valid ints; the names and titles are copied as text.
                    ev.setOrder(Integer.parseInt(parser.getChildText(el, "ClientServiceGroupSigID")));
                    ev.setVersion(Integer.parseInt(parser.getChildText(el, "BusClientLogID")));
                    ev.setDuration(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    ev.setProgress(Integer.parseInt(parser.getChildText(el, "RelationID")));
                    ev.setOwner(parser.getChildText(el, "ClientName"));
                    ev.setLocation(parser.getChildText(el, "Usertype"));
                    ev.setNotes(parser.getChildText(el, "Title"));
                    ev.setTitle(parser.getChildText(el, "SignedBy"));

                    events.add(ev);
                }
            }

            outline.setEvents(events);

            count = clientNodes.getLength();

            java.util.ArrayList<Summary2> subtasks = null;

            if (count > 0) {
                subtasks = new java.util.ArrayList<Summary2>();

                for (int i = 0; i < count; i++) {
                    Summary2 sum2 = new Summary2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) clientNodes.item(i);

                    sum2.setCount(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    sum2.setLabel(parser.getChildText(el, "ClientName"));

                    subtasks.add(sum2);
                }
            }

            outline.setSubtasks(subtasks);

            count = groupNodes.getLength();

            java.util.ArrayList<Summary2> markers = null;

            if (count > 0) {
                markers = new java.util.ArrayList<Summary2>();

                for (int i = 0; i < count; i++) {
                    Summary2 sum2 = new Summary2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) groupNodes.item(i);

                    sum2.setCount(Integer.parseInt(parser.getChildText(el, "RelationID")));
                    sum2.setLabel(parser.getChildText(el, "Relation"));
                    sum2.setDescription(parser.getChildText(el, "RelationInternalName"));

                    markers.add(sum2);
                }
            }

            outline.setMarkers(markers);

            return outline;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /** Returns true only when service ReturnStatus == Success. */
    public Boolean checkSuccess(String op, LinkedHashMap<String, String> params) throws Exception {
        // This uses callSoapWithResult, unlike the other checks here. The comparison is
        // case-sensitive, so a reply of "success" gives false.
        String xml = client.callSoapWithResult(op, params);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                return xp.getChildText(e, "ReturnStatus").equals("Success");
            }
        } catch (Exception c) {
            // Parse failures give the bare retry text, without the service name or cause.
            throw new Exception("Unable to retrieve data. Please try again");
        }
        // Reached when there is no ReturnMessage element, so a reply without one counts as
        // failure.
        return false;
    }

    /** Parses GeofenceData (assignments + EvvLocationType + EvvReasonType). */
    public GeofenceData getGeofenceData(String op, LinkedHashMap<String, String> params) throws Exception {
        // Fills GeofenceData with three lists: per-individual geofences from GeoFenceIndividual,
        // EVVLocationTypes and EVVChangeReasonType. Each list is set to null when its section is
        // absent.
        GeofenceData data = new GeofenceData();
        String xml = client.callSoapForPrimitive(op, params);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList geofenceDetail = doc.getElementsByTagName("GeoFenceDetail");
            NodeList geofenceList = doc.getElementsByTagName("GeoFenceIndividual");
            NodeList evvLocationTypeList = doc.getElementsByTagName("EVVLocationTypes");
            NodeList evvChangeReasonList = doc.getElementsByTagName("EVVChangeReasonType");
            ArrayList<Assignment> geoDetailList = null;
            if (geofenceList.getLength() > 0) {
                geoDetailList = new ArrayList<Assignment>();
                for (int s = 0; s < geofenceList.getLength(); s++) {
                    // This inner try catches only NumberFormatException, so an individual with a
                    // bad number is skipped and the rest are kept. Any other exception still
                    // aborts the call.
                    try {
                        Assignment assign = new Assignment();
                        Element fstElmnt = (Element) geofenceList.item(s);
                        assign.setWidth(Integer.parseInt(xp.getChildText(fstElmnt, "ClientID")));
                        assign.setModel(xp.getChildText(fstElmnt, "GeoFenceName"));
                        if (xp.getChildText(fstElmnt, "GeoFenceID") != null && !xp.getChildText(fstElmnt, "GeoFenceID").equalsIgnoreCase(""))
                            assign.setSerial(Integer.parseInt(xp.getChildText(fstElmnt, "GeoFenceID")));
                        if (xp.getChildText(fstElmnt, "GeoLatitude") != null && !xp.getChildText(fstElmnt, "GeoLatitude").equalsIgnoreCase(""))
                            assign.setColor(xp.getChildText(fstElmnt, "GeoLatitude"));
                        if (xp.getChildText(fstElmnt, "GeoLongitude") != null && !xp.getChildText(fstElmnt, "GeoLongitude").equalsIgnoreCase(""))
                            assign.setBrand(xp.getChildText(fstElmnt, "GeoLongitude"));
                        if (xp.getChildText(fstElmnt, "GeoFenceRadius") != null && !xp.getChildText(fstElmnt, "GeoFenceRadius").equalsIgnoreCase(""))
                            assign.setWeight(xp.getChildText(fstElmnt, "GeoFenceRadius"));
                        assign.setMaterial(xp.getChildText(fstElmnt, "Street"));
                        assign.setFinish(xp.getChildText(fstElmnt, "City"));
                        // The state value comes from a lower-case "state" tag.
                        assign.setLabel(xp.getChildText(fstElmnt, "state"));
                        assign.setCode(xp.getChildText(fstElmnt, "Zip"));
                        if (xp.getChildText(fstElmnt, "EVVLocationTypeID") != null && !xp.getChildText(fstElmnt, "EVVLocationTypeID").equalsIgnoreCase(""))
                            assign.setHeight(Integer.parseInt(xp.getChildText(fstElmnt, "EVVLocationTypeID")));
                        assign.setTag(xp.getChildText(fstElmnt, "InternalName"));
                        if (xp.getChildText(fstElmnt, "GeofenceLocationAuthorisationRequired") != null && !xp.getChildText(fstElmnt, "GeofenceLocationAuthorisationRequired").equalsIgnoreCase(""))
                            assign.setDepth(Integer.parseInt(xp.getChildText(fstElmnt, "GeofenceLocationAuthorisationRequired")));

                        // The first GeoFenceDetail's warning and message are copied onto every
                        // assignment, so each one carries the same authorisation texts.
                        if (geofenceDetail.getLength() > 0) {
                            Element eElement = (Element) geofenceDetail.item(0);
                            assign.setSubtype(xp.getChildText(eElement, "GeofenceLocationAuthorisationBlockwarning"));
                            assign.setNote(xp.getChildText(eElement, "LocationAuthorisationRequiredMSG"));
                        }
                        geoDetailList.add(assign);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            data.setGeoFenceDetailsArrayList(geoDetailList);

            ArrayList<EvvLocationType> tempEvvLocationTypeList = null;
            if (evvLocationTypeList.getLength() > 0) {
                tempEvvLocationTypeList = new ArrayList<EvvLocationType>();
                for (int s = 0; s < evvLocationTypeList.getLength(); s++) {
                    Element fstElmnt = (Element) evvLocationTypeList.item(s);
                    EvvLocationType evvLocationType = new EvvLocationType();
                    // The type id is optional, and the display and internal names are copied as
                    // text.
                    if (xp.getChildText(fstElmnt, "EVVLocationTypeID") != null && !xp.getChildText(fstElmnt, "EVVLocationTypeID").equalsIgnoreCase(""))
                        evvLocationType.setEvvLocationTypeId(Integer.parseInt(xp.getChildText(fstElmnt, "EVVLocationTypeID")));
                    evvLocationType.setEvvLocationType(xp.getChildText(fstElmnt, "EVVLocationType"));
                    evvLocationType.setInternalName(xp.getChildText(fstElmnt, "InternalName"));
                    tempEvvLocationTypeList.add(evvLocationType);
                }
            }
            data.setEvvLocationTypeArrayList(tempEvvLocationTypeList);

            ArrayList<EvvReasonType> tempEvvReasonTypeList = null;
            if (evvChangeReasonList.getLength() > 0) {
                tempEvvReasonTypeList = new ArrayList<EvvReasonType>();
                for (int i = 0; i < evvChangeReasonList.getLength(); i++) {
                    Element fstElmnt = (Element) evvChangeReasonList.item(i);
                    EvvReasonType reasontype = new EvvReasonType();
                    if (xp.getChildText(fstElmnt, "EVVChangeReasonTypeID") != null && !xp.getChildText(fstElmnt, "EVVChangeReasonTypeID").equalsIgnoreCase(""))
                        reasontype.setReasonTypeId(Integer.parseInt(xp.getChildText(fstElmnt, "EVVChangeReasonTypeID")));
                    reasontype.setReason(xp.getChildText(fstElmnt, "EVVChangeReasonTypes"));
                    reasontype.setReasonInternalName(xp.getChildText(fstElmnt, "InternalName"));
                    tempEvvReasonTypeList.add(reasontype);
                }
            }
            data.setEvvReasonTypeArrayList(tempEvvReasonTypeList);
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return data;
    }

    /** Returns the client/employee pairs from the Individual records. */
    public ArrayList<Category3> getIndividuals(String op, LinkedHashMap<String, String> params) throws Exception {
        // Returns one Category3 per Individual element. The list is created before the loop, so no
        // individuals gives an empty list, unlike getTherapies, which returns null.
        String xml = client.callSoapForPrimitive(op, params);
        ArrayList<Category3> individualList = null;
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            individualList = new ArrayList<Category3>();
            NodeList individual = doc.getElementsByTagName("Individual");
            int totalRecords = individual.getLength();
            if (individual.getLength() > 0) {
                for (int s = 0; s < totalRecords; s++) {
                    Element fstElmnt = (Element) individual.item(s);
                    Category3 individuals = new Category3();
                    individuals.code = Integer.parseInt(xp.getChildText(fstElmnt, "ClientID"));
                    individuals.name = xp.getChildText(fstElmnt, "ClientName");
                    individuals.level = Integer.parseInt(xp.getChildText(fstElmnt, "EmployeeID"));
                    individuals.description = xp.getChildText(fstElmnt, "EmployeeName");
                    // EmployeeOrder, like both ids, must be an int; one bad value fails the call.
                    individuals.sortIndex = Integer.parseInt(xp.getChildText(fstElmnt, "EmployeeOrder"));
                    individualList.add(individuals);
                }
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return individualList;
    }

    /** Parses the SaveSession return: status + list of individuals who are
     * not TeleHealth eligible. */
    public SessionSaveReturn getSessionSaveReturn(String op, LinkedHashMap<String, String> params) throws Exception {
        // Reads the first ReturnMessage's ReturnStatus, HeaderMessage (stored as the error text)
        // and optional Proceed flag, plus every NonTeleHealthClient as a SessionIndividual. The
        // individuals list is always set, even when empty.
        String xml = client.callSoapForPrimitive(op, params);
        SessionSaveReturn ssr = new SessionSaveReturn();
        ArrayList<SessionSaveReturn.SessionIndividual> sil = new ArrayList<SessionSaveReturn.SessionIndividual>();
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            NodeList nh = doc.getElementsByTagName("NonTeleHealthClient");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                ssr.setReturnStatus(xp.getChildText(e, "ReturnStatus"));
                ssr.setErrorMsg(xp.getChildText(e, "HeaderMessage"));
                // Proceed is parsed only when non-empty; otherwise isProceed keeps its default.
                if (xp.getChildText(e, "Proceed") != null && !xp.getChildText(e, "Proceed").equalsIgnoreCase(""))
                    ssr.setIsProceed(Integer.parseInt(xp.getChildText(e, "Proceed")));
            }
            if (nh != null && nh.getLength() > 0) {
                for (int s = 0; s < nh.getLength(); s++) {
                    Element fstElmnt = (Element) nh.item(s);
                    // SessionIndividual is an inner class, so each entry needs an enclosing
                    // SessionSaveReturn; a new one is made per entry and is not the returned ssr.
                    SessionSaveReturn.SessionIndividual si = new SessionSaveReturn().new SessionIndividual();
                    si.setIndividualName(xp.getChildText(fstElmnt, "ClientName"));
                    si.setIndividualId(Integer.parseInt(xp.getChildText(fstElmnt, "ClientID")));
                    sil.add(si);
                }
            }
            ssr.setSessionIndividualList(sil);
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return ssr;
    }

    /** Loads saved TORVANIX data (mapping results, allowable services, comments,
     * checklist entries). Falls back to ReturnMessage if there are no checklist entries. */
    public TORVANIXSaveReturn getTorvanixData(String op, LinkedHashMap<String, String> params) throws Exception {
        // Loads saved TORVANIX data. When CheckListEntryDetail elements exist, it builds the entry
        // details, saved allowable services, saved comments and mapping results, and links
        // services and comments to an entry detail by MSC_ChecklistEntryID. Otherwise only the
        // ReturnMessage is kept.
        TORVANIXSaveReturn torvanixSaveReturn = new TORVANIXSaveReturn();
        ArrayList<TORVANIX_SavedCommentData> torvanix_SavedCommentList = new ArrayList<TORVANIX_SavedCommentData>();
        ArrayList<TORVANIX_SavedAllowableServiceData> torvanix_SavedAllowableServiceList = new ArrayList<TORVANIX_SavedAllowableServiceData>();
        ArrayList<TORVANIX_SaveMappingData> torvanix_SaveMappingData_list = new ArrayList<TORVANIX_SaveMappingData>();
        ArrayList<TORVANIX_CheckListEntryDetail> torvanix_checkListEntryDetail_list = new ArrayList<TORVANIX_CheckListEntryDetail>();
        try {
            // The call runs inside the try, so transport failures also reach the caller as
            // buildErrorMessage text.
            String xml = client.callSoapForPrimitive(op, params);
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("MappingResult");
            NodeList torvaNix_SavedAllowableServiceList = doc.getElementsByTagName("SavedAllowableService");
            NodeList torvaNix_SavedCommentList = doc.getElementsByTagName("SavedComments");
            NodeList torvaNix_CheckListEntryDetailList = doc.getElementsByTagName("CheckListEntryDetail");

            // Every list is parsed only inside this branch; with no entry details, the services,
            // comments and mappings in the reply are ignored.
            if (torvaNix_CheckListEntryDetailList.getLength() > 0) {
                for (int j = 0; j < torvaNix_CheckListEntryDetailList.getLength(); j++) {
                    TORVANIX_CheckListEntryDetail checkListEntryDetail = new TORVANIX_CheckListEntryDetail();
                    Element eElement = (Element) torvaNix_CheckListEntryDetailList.item(j);
                    // ADLShiftID is required, while ClientID and the entry id are passed to their
                    // setters as raw text.
                    checkListEntryDetail.setADLShiftID(Integer.parseInt(xp.getChildText(eElement, "ADLShiftID")));
                    checkListEntryDetail.setClientID(xp.getChildText(eElement, "ClientID"));
                    checkListEntryDetail.setMSC_ChecklistEntryID(xp.getChildText(eElement, "MSC_ChecklistEntryID"));
                    torvanix_checkListEntryDetail_list.add(checkListEntryDetail);
                }

                for (int j = 0; j < torvaNix_SavedAllowableServiceList.getLength(); j++) {
                    Element eElement = (Element) torvaNix_SavedAllowableServiceList.item(j);
                    TORVANIX_SavedAllowableServiceData savedAllowableServiceData = new TORVANIX_SavedAllowableServiceData();
                    // Each service field is set only when present, so a missing one keeps the
                    // model default and doesn't throw.
                    if (xp.getChildText(eElement, "CDPAP_AllowableServiceActivityID") != null && !xp.getChildText(eElement, "CDPAP_AllowableServiceActivityID").isEmpty())
                        savedAllowableServiceData.setCDPAP_AllowableServiceActivityID(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableServiceActivityID")));
                    if (xp.getChildText(eElement, "CDPAP_AllowableServiceID") != null && !xp.getChildText(eElement, "CDPAP_AllowableServiceID").isEmpty())
                        savedAllowableServiceData.setCDPAP_AllowableServiceID(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableServiceID")));
                    if (xp.getChildText(eElement, "MSC_ChecklistEntryID") != null && !xp.getChildText(eElement, "MSC_ChecklistEntryID").isEmpty())
                        savedAllowableServiceData.setMSC_ChecklistEntryID(Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")));
                    if (xp.getChildText(eElement, "Performed") != null && !xp.getChildText(eElement, "Performed").isEmpty())
                        savedAllowableServiceData.setPerformed(Integer.parseInt(xp.getChildText(eElement, "Performed")));
                    if (xp.getChildText(eElement, "CDPAP_AllowableService_GroupID") != null && !xp.getChildText(eElement, "CDPAP_AllowableService_GroupID").isEmpty())
                        savedAllowableServiceData.setAllowableServiceGroupId(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableService_GroupID")));
                    if (xp.getChildText(eElement, "ClientServiceGroupID") != null && !xp.getChildText(eElement, "ClientServiceGroupID").isEmpty())
                        savedAllowableServiceData.setClientServiceGroupID(Integer.parseInt(xp.getChildText(eElement, "ClientServiceGroupID")));

                    // Links the service to the first entry detail with the same
                    // MSC_ChecklistEntryID and copies that detail's ADLShiftID and ClientID. For
                    // example a service on entry 42, with details for entries 41 and 42, takes
                    // both values from the second detail, and the break stops the search there.
                    if (torvaNix_CheckListEntryDetailList.getLength() > 0) {
                        for (int m = 0; m < torvaNix_CheckListEntryDetailList.getLength(); m++) {
                            Element checkListEntryDetailElement = (Element) torvaNix_CheckListEntryDetailList.item(m);
                            if (Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")) == Integer
                                    .parseInt(xp.getChildText(checkListEntryDetailElement, "MSC_ChecklistEntryID"))) {
                                if (xp.getChildText(checkListEntryDetailElement, "ADLShiftID") != null && !xp.getChildText(checkListEntryDetailElement, "ADLShiftID").isEmpty())
                                    savedAllowableServiceData.setADLShiftID(Integer.parseInt(xp.getChildText(checkListEntryDetailElement, "ADLShiftID")));
                                if (xp.getChildText(checkListEntryDetailElement, "ClientID") != null && !xp.getChildText(checkListEntryDetailElement, "ClientID").isEmpty())
                                    savedAllowableServiceData.setClientID(Integer.parseInt(xp.getChildText(checkListEntryDetailElement, "ClientID")));
                                break;
                            }
                        }
                    }
                    torvanix_SavedAllowableServiceList.add(savedAllowableServiceData);
                }
                for (int j = 0; j < torvaNix_SavedCommentList.getLength(); j++) {
                    Element eElement = (Element) torvaNix_SavedCommentList.item(j);
                    TORVANIX_SavedCommentData savedCommentData = new TORVANIX_SavedCommentData();
                    if (xp.getChildText(eElement, "CDPAP_AllowableService_CommentID") != null && !xp.getChildText(eElement, "CDPAP_AllowableService_CommentID").isEmpty())
                        savedCommentData.setCommentId(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableService_CommentID")));
                    if (xp.getChildText(eElement, "CDPAP_AllowableService_GroupID") != null && !xp.getChildText(eElement, "CDPAP_AllowableService_GroupID").isEmpty())
                        savedCommentData.setCDPAP_AllowableService_GroupID(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableService_GroupID")));
                    savedCommentData.setComments(xp.getChildText(eElement, "Comments"));
                    if (xp.getChildText(eElement, "ClientServiceGroupID") != null && !xp.getChildText(eElement, "ClientServiceGroupID").isEmpty())
                        savedCommentData.setClientServiceGroupID(Integer.parseInt(xp.getChildText(eElement, "ClientServiceGroupID")));

                    // Comments are matched the same way, but only ClientID is copied from the
                    // matching entry detail.
                    if (torvaNix_CheckListEntryDetailList.getLength() > 0) {
                        for (int m = 0; m < torvaNix_CheckListEntryDetailList.getLength(); m++) {
                            Element checkListEntryDetailElement = (Element) torvaNix_CheckListEntryDetailList.item(m);
                            if (Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")) == Integer
                                    .parseInt(xp.getChildText(checkListEntryDetailElement, "MSC_ChecklistEntryID"))) {
                                if (xp.getChildText(checkListEntryDetailElement, "ClientID") != null && !xp.getChildText(checkListEntryDetailElement, "ClientID").isEmpty())
                                    savedCommentData.setClientID(Integer.parseInt(xp.getChildText(checkListEntryDetailElement, "ClientID")));
                                break;
                            }
                        }
                    }
                    torvanix_SavedCommentList.add(savedCommentData);
                }
                // Every MappingResult needs integer MappingID and MSC_ChecklistEntryID values.
                for (int j = 0; j < nodes.getLength(); j++) {
                    Element eElement = (Element) nodes.item(j);
                    TORVANIX_SaveMappingData mappingData = new TORVANIX_SaveMappingData();
                    mappingData.setMappingID(Integer.parseInt(xp.getChildText(eElement, "MappingID")));
                    mappingData.setMSC_ChecklistEntryID(Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")));
                    torvanix_SaveMappingData_list.add(mappingData);
                }

                torvanixSaveReturn.setTorvanix_saveMappingList(torvanix_SaveMappingData_list);
                torvanixSaveReturn.setSavedAlowableServiceList(torvanix_SavedAllowableServiceList);
                torvanixSaveReturn.setSavedCommentList(torvanix_SavedCommentList);
                torvanixSaveReturn.setCheckListEntryListArray(torvanix_checkListEntryDetail_list);
            } else {
                // With no entry details, only ReturnStatus and ErrorMsg are stored and every list
                // setter is skipped, so the returned object has no lists set.
                NodeList nodes1 = doc.getElementsByTagName("ReturnMessage");
                if (nodes1.getLength() > 0) {
                    ServiceResult message = new ServiceResult();
                    Element e = (Element) nodes1.item(0);
                    message.returnStatus = xp.getChildText(e, "ReturnStatus");
                    message.errorMsg = xp.getChildText(e, "ErrorMsg");
                    torvanixSaveReturn.setReturnMessage(message);
                }
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return torvanixSaveReturn;
    }

    /** Parses a ReturnMessage element => ReturnMessage(status, error), or null if absent. */
    public ServiceResult getStatusMessage(String op, LinkedHashMap<String, String> params) throws Exception {
        // Returns the first ReturnMessage's ReturnStatus and ErrorMsg as a ServiceResult, or null
        // when there is none; callers must null-check.
        String xml = client.callSoapForPrimitive(op, params);
        ServiceResult message = null;
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            if (nodes.getLength() > 0) {
                message = new ServiceResult();
                Element e = (Element) nodes.item(0);
                message.returnStatus = xp.getChildText(e, "ReturnStatus");
                message.errorMsg = xp.getChildText(e, "ErrorMsg");
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return message;
    }

    /** Fetches an employee picture as the encoded image string, or "" if absent. */
    public String getEmployeeImage(String op, LinkedHashMap<String, String> params) throws Exception {
        String encodedImage = "";
        try {
            // Called inside the try, so transport failures are also wrapped. The image text is
            // returned as sent, with no decoding.
            String xml = client.callSoapForPrimitive(op, params);
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList empImgData = doc.getElementsByTagName("EmployeeImageData");
            if (empImgData.getLength() > 0) {
                Element fstElmnt = (Element) empImgData.item(0);
                encodedImage = xp.getChildText(fstElmnt, "ImageData");
            }
            return encodedImage;
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
    }

    /** Returns the employee's eligible therapies. */
    public ArrayList<TherapyItem> getTherapies(String getOperationName, LinkedHashMap<String, String> request2) throws Exception {
        String xml = client.callSoapForPrimitive(getOperationName, request2);
        // Stays null when the reply has no Therapy element, so callers must null-check instead of
        // expecting an empty list.
        ArrayList<TherapyItem> therapyList = null;
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList therapy = doc.getElementsByTagName("Therapy");
            int totalRecords = therapy.getLength();
            if (therapy.getLength() > 0) {
                therapyList = new ArrayList<TherapyItem>();
                for (int s = 0; s < totalRecords; s++) {
                    TherapyItem therapyItems = new TherapyItem();
                    Element fstElmnt = (Element) therapy.item(s);
                    // TherapyID is the only numeric field; the rest are copied as text.
                    therapyItems.therapyId = Integer.parseInt(xp.getChildText(fstElmnt, "TherapyID"));
                    therapyItems.billingGroup = xp.getChildText(fstElmnt, "DATherapyBillingGroup");
                    therapyItems.groupName = xp.getChildText(fstElmnt, "DATherapyGroupName");
                    therapyItems.mobile = xp.getChildText(fstElmnt, "DATherapyMobile");
                    therapyItems.therapyName = xp.getChildText(fstElmnt, "DATherapyName");
                    therapyItems.therapyType = xp.getChildText(fstElmnt, "TherapyType");
                    therapyItems.employeeTypeGroupName = xp.getChildText(fstElmnt, "EmployeeTypeGroupName");
                    therapyList.add(therapyItems);
                }
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return therapyList;
    }

    /** Returns TeleHealth app download URL + message, using a separate
     * SoapClient created for this call. */
    public TelehealthAppDetails getTelehealthAppDetails(String getOperationName, LinkedHashMap<String, String> request2, Context context) throws Exception {
        TelehealthAppDetails teleHealthDetils = new TelehealthAppDetails();
        // A separate client built from the given context with a TRUE flag; the instance field is
        // not used for this call.
        SoapClient client2 = new SoapClient(context, Boolean.TRUE);
        String xml = client2.callSoapForPrimitive(getOperationName, request2);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("TeleHealthAppURL");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                // The URL comes from LocalServerPath. Both fields stay unset when TeleHealthAppURL
                // is absent, and the returned object is never null.
                teleHealthDetils.setDownloadUrl(xp.getChildText(e, "LocalServerPath"));
                teleHealthDetils.setDownloadMessage(xp.getChildText(e, "downloadMessage"));
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return teleHealthDetils;
    }

    /** Posts an TORVANIX mapping; any MappingResult counts as success, else the ReturnMessage is used. */
    public TORVANIXSaveReturn postTorvanixMapping(String getOperationName, LinkedHashMap<String, String> request2, UserProfile userProfile) throws Exception {
        // Posts a mapping with the session object. Any MappingResult element counts as success
        // without reading its content; otherwise ReturnStatus and ErrorMsg come from the first
        // ReturnMessage.
        TORVANIXSaveReturn torvanixSaveReturn = new TORVANIXSaveReturn();
        try {
            // Inside the try, so transport failures are wrapped too.
            String xml = client.callSoapWithCallback(getOperationName, request2, userProfile);
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList torvanixResults = doc.getElementsByTagName("MappingResult");
            ServiceResult message = new ServiceResult();
            if (torvanixResults != null && torvanixResults.getLength() > 0) {
                // Only returnStatus is set on success; errorMsg keeps its default.
                message.returnStatus = "Success";
            } else {
                NodeList nodes1 = doc.getElementsByTagName("ReturnMessage");
                if (nodes1.getLength() > 0) {
                    Element e1 = (Element) nodes1.item(0);
                    message.returnStatus = xp.getChildText(e1, "ReturnStatus");
                    message.errorMsg = xp.getChildText(e1, "ErrorMsg");
                }
            }
            // The message is attached even when neither element was found, so it may have no
            // status at all.
            torvanixSaveReturn.setReturnMessage(message);
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return torvanixSaveReturn;
    }

    /** Returns the application's "About Us" header/bottom text. */
    public NameHolder getAboutUs(String getOperationName) throws Exception {
        NameHolder aboutUsDetails = null;
        // The only call that takes no parameter map.
        String xml = client.callSoapNoParams(getOperationName);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList aboutUsList = doc.getElementsByTagName("AboutUs");
            if (aboutUsList.getLength() > 0) {
                Element node = (Element) aboutUsList.item(0);
                aboutUsDetails = new NameHolder();
                // BottomText goes on firstName and HeaderText on lastName; the method returns null
                // when AboutUs is absent.
                aboutUsDetails.setFirstName(xp.getChildText(node, "BottomText"));
                aboutUsDetails.setLastName(xp.getChildText(node, "HeaderText"));
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return aboutUsDetails;
    }

    /**
     * One Order2 per Facility: number is SiteID, title is SiteName, priority is the arrive count
     * and rank the depart count. All three counts and ids must be ints, and no facilities gives an
     * empty list.
     */
    public ArrayList<Order2> parseFacilities(String urlString,
                                              LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callSoapForPrimitive(urlString, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            NodeList result = doc.getElementsByTagName("Facility");
            int nodeCount = result.getLength();
            ArrayList<Order2> facilityList = new ArrayList<>();
            for (int i = 0; i < nodeCount; i++) {
                Element e = (Element) result.item(i);
                Order2 facilityItem = new Order2();
                facilityItem.number = Integer.parseInt(xmlParser.getChildText(e, "SiteID"));
                facilityItem.title = xmlParser.getChildText(e, "SiteName");
                facilityItem.priority = Integer.parseInt(xmlParser.getChildText(e, "ArriveBusCount"));
                facilityItem.rank = Integer.parseInt(xmlParser.getChildText(e, "DepartBusCount"));
                facilityList.add(facilityItem);
            }
            return facilityList;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(urlString, e);
            throw new Exception(errorMsg);
        }
    }

    public ServiceResult parseReturnMessage(String strMethodName,
                                       LinkedHashMap<String, String> params,
                                       Context context) throws Exception {
        // This local SoapClient, built from the given context, shadows the field. Only this call
        // uses it.
        SoapClient client = new SoapClient(context, true);
        String xmlData = client.callSoapForPrimitive(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);

            ServiceResult returnStatus = null;
            NodeList result = doc.getElementsByTagName("ReturnMessage");
            int nodeCount = result.getLength();

            if (nodeCount > 0) {
                returnStatus = new ServiceResult();
                Element e = (Element) result.item(0);
                // name holds ReturnStatus and category holds ErrorMsg; with no ReturnMessage the
                // method returns null.
                returnStatus.name = xmlParser.getChildText(e, "ReturnStatus");
                returnStatus.category = xmlParser.getChildText(e, "ErrorMsg");
            }
            return returnStatus;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Builds an attendance review: session summary texts, one DetailRecord per
     * EmpServiceSummaryAll with its service lines, the time-capture rows attached to the matching
     * details, and an optional in/out punch list. An empty reply still gives a summary with empty
     * lists.
     */
    public AttendnaceReviewDetails parseAttendanceReview(String strMethodName,
                                                          LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callSoapForPrimitive(strMethodName, params);
        AttendnaceReviewDetails summary = new AttendnaceReviewDetails();
        ArrayList<DetailRecord> planOthersServices = new ArrayList<>();
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            NodeList nodeListMessage = doc.getElementsByTagName("EmpSessionServiceSummary");
            int nodeCountMessage = nodeListMessage.getLength();
            // Each EmpSessionServiceSummary overwrites the same three fields, so the last element
            // wins. A failure here is only printed, and the parse goes on.
            for (int i = 0; i < nodeCountMessage; i++) {
                try {
                    Element e = (Element) nodeListMessage.item(i);
                    summary.setTherapy(xmlParser.getChildText(e, "Therapy"));
                    summary.setEmpDate(xmlParser.getChildText(e, "EMPDate"));
                    summary.setEmpDuration(xmlParser.getChildText(e, "EmployeeDuration"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NodeList nodeList = doc.getElementsByTagName("EmpServiceSummaryAll");
            int nodeCount = nodeList.getLength();
            for (int i = 0; i < nodeCount; i++) {
                DetailRecord detail = new DetailRecord();
                detail.subItems = new ArrayList<>();
                detail.extras = new ArrayList<>();
                Element e = (Element) nodeList.item(i);
                // code holds SessionID and score holds ClientID; the time-capture pass below uses
                // this pair to find the detail.
                detail.code = Integer.parseInt(xmlParser.getChildText(e, "SessionID"));
                detail.index = Integer.parseInt(xmlParser.getChildText(e, "TimeCaptureID"));
                detail.kind = Integer.parseInt(xmlParser.getChildText(e, "ServiceCount"));
                detail.name = xmlParser.getChildText(e, "ServiceDuration");
                detail.score = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                detail.summary = xmlParser.getChildText(e, "ClientName");
                // ServiceSummary is searched only under this detail, so each detail gets only its
                // own service lines.
                NodeList nodeServiceList = e.getElementsByTagName("ServiceSummary");
                int Servicecount = nodeServiceList.getLength();
                if (Servicecount > 0) {
                    for (int j = 0; j < Servicecount; j++) {
                        Amount serviceSummary = new Amount();
                        Element ee = (Element) nodeServiceList.item(j);
                        serviceSummary.minor = Integer.parseInt(xmlParser.getChildText(ee, "ClientID"));
                        serviceSummary.scale = Integer.parseInt(xmlParser.getChildText(ee, "MSC_HPServiceID"));
                        serviceSummary.currency = xmlParser.getChildText(ee, "ServiceText");
                        serviceSummary.unit = xmlParser.getChildText(ee, "CueText");
                        // major numbers the service lines from 1 in document order within each
                        // detail, for example 1, 2, 3 for three lines.
                        serviceSummary.major = j + 1;
                        detail.extras.add(serviceSummary);
                    }
                }
                planOthersServices.add(detail);
            }
            NodeList nodeListServiceCapture = doc.getElementsByTagName("EmpTimeCaptureService");
            ArrayList<Range> empTimeCaptureList = new ArrayList<>();

            int nodeCountService = nodeListServiceCapture.getLength();
            for (int i = 0; i < nodeCountService; i++) {
                Range objModel = new Range();
                Element e = (Element) nodeListServiceCapture.item(i);
                objModel.max = Integer.parseInt(xmlParser.getChildText(e, "SessionID"));
                objModel.min = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                objModel.average = Integer.parseInt(xmlParser.getChildText(e, "BusClientLogID"));
                objModel.name = xmlParser.getChildText(e, "StartTime");
                objModel.unit = xmlParser.getChildText(e, "EndTime");
                // Each capture is added to every detail with the same SessionID and ClientID, and
                // also to the flat list. For example a capture with SessionID 7 and ClientID 3
                // joins the detail whose code is 7 and score is 3. Details must be parsed first,
                // because captures are matched against them.
                for (int j = 0; j < planOthersServices.size(); j++) {
                    if (planOthersServices.get(j).code == objModel.max && planOthersServices.get(j).score == objModel.min)
                        planOthersServices.get(j).subItems.add(objModel);
                }
                empTimeCaptureList.add(objModel);
            }
            NodeList nodeCapture = doc.getElementsByTagName("EmpTimeCapture");
            int nodeCountCapture = nodeCapture.getLength();
            // The punch list is set only when EmpTimeCapture rows exist; otherwise it keeps the
            // summary's default.
            if (nodeCountCapture > 0) {
                ArrayList<KeyValue2> punchList = new ArrayList<>();
                for (int i = 0; i < nodeCountCapture; i++) {

                    KeyValue2 objPunchModel = new KeyValue2();
                    Element e = (Element) nodeCapture.item(i);
                    objPunchModel.label = xmlParser.getChildText(e, "InTime");
                    objPunchModel.value = xmlParser.getChildText(e, "OutTime");
                    punchList.add(objPunchModel);
                }
                summary.setPunchList(punchList);
            }
            summary.setEmpTimeCaptureList(empTimeCaptureList);
            summary.setSummaryDetails(planOthersServices);

        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
        return summary;
    }

    /**
     * Returns the employees (primary) and individuals (secondary) for an incident, or null when
     * there is no IncidentReferentialData element. Both lists are searched across the whole
     * document and are set even when empty.
     */
    public Selection2 parseIncidentPersonnel(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callSoapForPrimitive(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            Selection2 incidentPersonelItem = null;
            NodeList result = doc.getElementsByTagName("IncidentReferentialData");
            int nodeCount = result.getLength();
            if (nodeCount > 0) {

                NodeList officerResult = doc.getElementsByTagName("EmployeeDetail");
                NodeList individualResult = doc.getElementsByTagName("IndividualDetail");
                incidentPersonelItem = new Selection2();
                ArrayList<CareTask> officersList = new ArrayList<>();
                ArrayList<CareTask> individualsList = new ArrayList<>();

                for (int i = 0; i < officerResult.getLength(); i++) {
                    CareTask officerDetail = new CareTask();
                    Element e = (Element) officerResult.item(i);
                    // Each employee needs an integer EmployeeID; one bad id fails the whole call.
                    officerDetail.code = Integer.parseInt(xmlParser.getChildText(e, "EmployeeID"));
                    officerDetail.label = xmlParser.getChildText(e, "EmployeeName");
                    officersList.add(officerDetail);
                }
                if (individualResult.getLength() > 0) {
                    for (int i = 0; i < individualResult.getLength(); i++) {
                        CareTask indidualDetail = new CareTask();
                        Element e = (Element) individualResult.item(i);
                        indidualDetail.code = Integer.parseInt(xmlParser.getChildText(e, "ClientID"));
                        indidualDetail.label = xmlParser.getChildText(e, "IndividualName");
                        individualsList.add(indidualDetail);
                    }
                }
                incidentPersonelItem.primary = officersList;
                incidentPersonelItem.secondary = individualsList;
            }

            return incidentPersonelItem;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Lists staff dashboard plans, skipping blank rows.
     */
    public ArrayList<Person> parseStaffDashBoardPlans(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callSoapForPrimitive(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            ArrayList<Person> staffDashboardPlanList = new ArrayList<>();
            NodeList listStaffPlans = doc.getElementsByTagName("StaffDashBoardPlan");
            int nodeCountPlans = listStaffPlans.getLength();
            if (nodeCountPlans > 0) {
                for (int i = 0; i < nodeCountPlans; i++) {
                    Person objStaffDashboardPlanItem = new Person();
                    Element e = (Element) listStaffPlans.item(i);
                    objStaffDashboardPlanItem.setScore(Integer.parseInt(xmlParser.getChildText(e, "RecordID")));
                    objStaffDashboardPlanItem.setAge(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
                    objStaffDashboardPlanItem.setName(xmlParser.getChildText(e, "ClientName"));
                    objStaffDashboardPlanItem.setCity(xmlParser.getChildText(e, "PlanType"));
                    objStaffDashboardPlanItem.setEmail(xmlParser.getChildText(e, "PlanDate"));
                    objStaffDashboardPlanItem.setLevel(Integer.parseInt(xmlParser.getChildText(e, "DocumentNoteID")));
                    objStaffDashboardPlanItem.setRank(Integer.parseInt(xmlParser.getChildText(e, "ReviewFlag")));

                    // A row is kept if ClientID, DocumentNoteID or RecordID is non-zero, or if
                    // PlanType is non-empty. For example a row with 0, 0, 0 and an empty PlanType
                    // is dropped.
                    if (objStaffDashboardPlanItem.getAge() != 0 || objStaffDashboardPlanItem.getLevel() != 0 || objStaffDashboardPlanItem.getScore() != 0
                            || !objStaffDashboardPlanItem.getCity().equals(""))
                        staffDashboardPlanList.add(objStaffDashboardPlanItem);
                }
            }

            return staffDashboardPlanList;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    public ServiceResult parseSimpleReturnMessage(String strMethodName,
                                                LinkedHashMap<String, String> params,
                                                Context context) throws Exception {
        // Uses its own SoapClient built from the context, not the field.
        SoapClient client = new SoapClient(context, true);
        String xmlData = client.callSoapForPrimitive(strMethodName, params);

        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);

            ServiceResult serviceStatus = null;
            NodeList result = doc.getElementsByTagName("ReturnMessage");
            int nodeCount = result.getLength();

            if (nodeCount > 0) {
                serviceStatus = new ServiceResult();
                Element e = (Element) result.item(0);
                // name holds ReturnStatus and category holds ErrorMsg; the result is null when
                // there is no ReturnMessage.
                serviceStatus.name = xmlParser.getChildText(e, "ReturnStatus");
                serviceStatus.category = xmlParser.getChildText(e, "ErrorMsg");
            }
            return serviceStatus;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Reads the validation result: status, Proceed flag and header message from the first
     * ReturnMessage, plus one AuthoriseIndividual per SessionUnitHoursClient with its own
     * validation message. The individuals list is always set.
     */
    public AuthoriseValidation parseAuthoriseValidation(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        String xmlData = client.callSoapForPrimitive(strMethodName, params);
        AuthoriseValidation schIndividualList = new AuthoriseValidation();
        ArrayList<AuthoriseValidation.AuthoriseIndividual> sessionIndividualList = new ArrayList<>();
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            NodeList nodeListReturnMessage = doc.getElementsByTagName("ReturnMessage");
            NodeList nodeListSessionUnitHours = doc.getElementsByTagName("SessionUnitHoursClient");
            int nodeCountReturnMessage = nodeListReturnMessage.getLength();
            if (nodeCountReturnMessage > 0) {
                Element e = (Element) nodeListReturnMessage.item(0);
                schIndividualList.setReturnStatus(xmlParser.getChildText(e, "ReturnStatus"));
                // Here Proceed is parsed without an empty check, so a blank value fails the whole
                // call, unlike getSessionSaveReturn. The header text is read from the tag spelled
                // HeaderMSg.
                schIndividualList.setIsProceed(Integer.parseInt(xmlParser.getChildText(e, "Proceed")));
                schIndividualList.setErrorMsg(xmlParser.getChildText(e, "HeaderMSg"));
            }
            if (nodeListSessionUnitHours != null && nodeListSessionUnitHours.getLength() > 0) {
                for (int i = 0; i < nodeListSessionUnitHours.getLength(); i++) {
                    Element e = (Element) nodeListSessionUnitHours.item(i);
                    AuthoriseValidation objSessionIndividual = new AuthoriseValidation();
                    // The inner class needs an enclosing AuthoriseValidation; a new one is made
                    // per row and is not the returned object.
                    AuthoriseValidation.AuthoriseIndividual objIndividualItem = objSessionIndividual.new AuthoriseIndividual();
                    objIndividualItem.setIndividualName(xmlParser.getChildText(e, "ClientName"));
                    objIndividualItem.setIndividualId(Integer.parseInt(xmlParser.getChildText(e, "ClientID")));
                    objIndividualItem.setMessage(xmlParser.getChildText(e, "ValidationMessage"));
                    sessionIndividualList.add(objIndividualItem);
                }
            }
            schIndividualList.setSessionIndividualList(sessionIndividualList);
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
        return schIndividualList;
    }

    /**
     * Parses incident lookup data from XML text passed in, with no call made. It reads three
     * integer flags from the first IncidentReferentialData element and thirteen lookup lists from
     * the whole document. It returns null when that element is missing.
     */
    public VisitGroups parseIncidentReferentialData(String xmlData) throws Exception {
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);

            NodeList result = doc.getElementsByTagName("IncidentReferentialData");
            int nodeCount = result.getLength();
            VisitGroups referentialData = null;
            if (nodeCount > 0) {
                referentialData = new VisitGroups();
                Element node1 = (Element) result.item(0);
                // The edit, investigator and reviewer values go on totalVisits, totalMinutes and
                // totalCount and must be ints.
                referentialData.totalVisits = Integer.parseInt(xmlParser.getChildText(node1, "EditIncident"));
                referentialData.totalMinutes = Integer.parseInt(xmlParser.getChildText(node1, "IncidentInvestigator"));
                referentialData.totalCount = Integer.parseInt(xmlParser.getChildText(node1, "IncidentReviewer"));

                NodeList programResult = doc.getElementsByTagName("Program");
                NodeList incidentLocationResult = doc.getElementsByTagName("IncidentLocationDetails");
                NodeList involvementResult = doc.getElementsByTagName("InvolvementTypeDetails");
                NodeList incidentCateogoryResult = doc.getElementsByTagName("IncidentCategoryDetail");
                NodeList injuryOriginResult = doc.getElementsByTagName("InjuryOrginDetail");
                NodeList medicineErrorOriginResult = doc.getElementsByTagName("MedicationErrorDetail");
                NodeList injuryTypeResult = doc.getElementsByTagName("InjuryTypeDetail");
                NodeList bodyPartResult = doc.getElementsByTagName("BodyPartDetail");
                NodeList classificationResult = doc.getElementsByTagName("ClassificationDetail");
                NodeList contributingFacterResult = doc.getElementsByTagName("ContributingFacterDetail");
                NodeList otherFacterResult = doc.getElementsByTagName("OtherfacterDetail");
                NodeList immediateProtectionResult = doc.getElementsByTagName("ImmediateProtectionDetail");
                NodeList medicalRegimenResult = doc.getElementsByTagName("MedicalRegimenDetail");

                ArrayList<CareTask> incidentprogramlist = new ArrayList<>();
                ArrayList<CareTask> incidentLocationlist = new ArrayList<>();
                ArrayList<CareTask> incidentInvolvementlist = new ArrayList<>();
                ArrayList<CareTask> incidentCategoryList = new ArrayList<>();
                ArrayList<CareTask> injuryOriginlist = new ArrayList<>();
                ArrayList<CareTask> medicineErrorOriginlist = new ArrayList<>();


                ArrayList<CareTask> injuryTypelist = new ArrayList<>();
                ArrayList<ContactInfo> bodyPartlist = new ArrayList<>();
                ArrayList<Measure> classificationlist = new ArrayList<>();
                ArrayList<CareTask> contributingFacterlist = new ArrayList<>();

                ArrayList<CareTask> otherFacterList = new ArrayList<>();
                ArrayList<CareTask> immediateProtectionList = new ArrayList<>();
                ArrayList<MedicalRegimen> medicalRegimenList = new ArrayList<>();

                for (int i = 0; i < programResult.getLength(); i++) {
                    CareTask program = new CareTask();
                    Element e = (Element) programResult.item(i);
                    program.code = Integer.parseInt(xmlParser.getChildText(e, "TherapyID"));
                    program.label = xmlParser.getChildText(e, "TherapyType");
                    incidentprogramlist.add(program);
                }
                for (int i = 0; i < incidentLocationResult.getLength(); i++) {
                    CareTask incidentLocationDetails = new CareTask();
                    Element e = (Element) incidentLocationResult.item(i);
                    incidentLocationDetails.code = Integer.parseInt(xmlParser.getChildText(e, "IncidentLocationID"));
                    incidentLocationDetails.label = xmlParser.getChildText(e, "IncidentLocation");
                    incidentLocationlist.add(incidentLocationDetails);
                }
                for (int i = 0; i < involvementResult.getLength(); i++) {
                    CareTask involvement = new CareTask();
                    Element e = (Element) involvementResult.item(i);
                    involvement.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_InvolvementTypeID"));
                    involvement.label = xmlParser.getChildText(e, "InvolvementType");
                    incidentInvolvementlist.add(involvement);
                }
                for (int i = 0; i < incidentCateogoryResult.getLength(); i++) {
                    CareTask incidentcategory = new CareTask();
                    Element e = (Element) incidentCateogoryResult.item(i);
                    incidentcategory.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_CategoryID"));
                    incidentcategory.label = xmlParser.getChildText(e, "Incident_Category");
                    incidentCategoryList.add(incidentcategory);
                }

                for (int i = 0; i < injuryOriginResult.getLength(); i++) {
                    CareTask injuryorigin = new CareTask();
                    Element e = (Element) injuryOriginResult.item(i);
                    injuryorigin.code = Integer.parseInt(xmlParser.getChildText(e, "Injury_OriginTypeID"));
                    injuryorigin.label = xmlParser.getChildText(e, "Injury_OriginType");
                    injuryOriginlist.add(injuryorigin);
                }
                for (int i = 0; i < medicineErrorOriginResult.getLength(); i++) {
                    CareTask medicineErrorCategory = new CareTask();
                    Element e = (Element) medicineErrorOriginResult.item(i);
                    medicineErrorCategory.code = Integer.parseInt(xmlParser.getChildText(e, "MedError_OriginTypeID"));
                    medicineErrorCategory.label = xmlParser.getChildText(e, "MedError_OriginType");
                    medicineErrorOriginlist.add(medicineErrorCategory);
                }
                for (int i = 0; i < injuryTypeResult.getLength(); i++) {
                    CareTask injurytype = new CareTask();
                    Element e = (Element) injuryTypeResult.item(i);
                    injurytype.code = Integer.parseInt(xmlParser.getChildText(e, "InjuryTypeID"));
                    injurytype.label = xmlParser.getChildText(e, "InjuryType");
                    injuryTypelist.add(injurytype);
                }
                for (int i = 0; i < bodyPartResult.getLength(); i++) {
                    ContactInfo bodyPart = new ContactInfo();
                    Element e = (Element) bodyPartResult.item(i);
                    bodyPart.id = Integer.parseInt(xmlParser.getChildText(e, "BodyPartID"));
                    bodyPart.email = xmlParser.getChildText(e, "BodyPart_Name");
                    bodyPart.phone = xmlParser.getChildText(e, "BodyPosition");
                    bodyPartlist.add(bodyPart);
                }
                for (int i = 0; i < classificationResult.getLength(); i++) {
                    Measure classification = new Measure();
                    Element e = (Element) classificationResult.item(i);
                    // Each classification keeps its Incident_CategoryID in max, which links it to
                    // an entry of the category list.
                    classification.min = Integer.parseInt(xmlParser.getChildText(e, "IncidentClassificationID"));
                    classification.unit = xmlParser.getChildText(e, "IncidentClassification");
                    classification.max = Integer.parseInt(xmlParser.getChildText(e, "Incident_CategoryID"));
                    classificationlist.add(classification);
                }
                for (int i = 0; i < contributingFacterResult.getLength(); i++) {
                    CareTask contributingFacter = new CareTask();
                    Element e = (Element) contributingFacterResult.item(i);
                    contributingFacter.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_FactorTypeID"));
                    contributingFacter.label = xmlParser.getChildText(e, "Incident_FactorType");
                    contributingFacterlist.add(contributingFacter);
                }
                // Other factors read the same child tags as contributing factors, but from
                // OtherfacterDetail elements, so the two lists stay separate.
                for (int i = 0; i < otherFacterResult.getLength(); i++) {
                    CareTask otherFacter = new CareTask();
                    Element e = (Element) otherFacterResult.item(i);
                    otherFacter.code = Integer.parseInt(xmlParser.getChildText(e, "Incident_FactorTypeID"));
                    otherFacter.label = xmlParser.getChildText(e, "Incident_FactorType");
                    otherFacterList.add(otherFacter);
                }
                for (int i = 0; i < immediateProtectionResult.getLength(); i++) {
                    CareTask immediateprotect = new CareTask();
                    Element e = (Element) immediateProtectionResult.item(i);
                    immediateprotect.code = Integer.parseInt(xmlParser.getChildText(e, "ProtectionTypeID"));
                    immediateprotect.label = xmlParser.getChildText(e, "ProtectionTypeName");
                    immediateProtectionList.add(immediateprotect);
                }
                for (int i = 0; i < medicalRegimenResult.getLength(); i++) {
                    MedicalRegimen medicationRegimen = new MedicalRegimen();
                    Element e = (Element) medicalRegimenResult.item(i);
                    medicationRegimen.regimenId = Integer.parseInt(xmlParser.getChildText(e, "MedicationRegimenID"));
                    medicationRegimen.regimenName = xmlParser.getChildText(e, "MedicationRegimen");
                    medicalRegimenList.add(medicationRegimen);
                }
                // The lists are stored on fields named after weekdays and similar words: program,
                // location, involvement and category go on monday to thursday, then injury origin,
                // medication error, injury type, body part, classification, contributing factor,
                // other factor, protection and regimen follow in that order.
                referentialData.monday = incidentprogramlist;
                referentialData.tuesday = incidentLocationlist;
                referentialData.wednesday = incidentInvolvementlist;
                referentialData.thursday = incidentCategoryList;

                referentialData.friday = injuryOriginlist;
                referentialData.saturday = medicineErrorOriginlist;

                referentialData.sunday = injuryTypelist;
                referentialData.holidays = bodyPartlist;
                referentialData.exceptions = classificationlist;
                referentialData.overnight = contributingFacterlist;
                referentialData.weekend = otherFacterList;
                referentialData.urgent = immediateProtectionList;
                referentialData.notes = medicalRegimenList;
            }
            return referentialData;
        } catch (Exception e) {
            // The error text names "Referential", because no operation name is passed to this
            // method.
            String errorMsg = buildErrorMessage("Referential", e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Parses SMS consent data from XML response.
     */
    public Address2 parseSmsConsent(String strMethodName, LinkedHashMap<String, String> params) throws Exception {
        // Returns the first SmsCenterPhoneconsent as an Address2, or null when it is absent. The
        // consent texts go on address-named setters.
        String xmlData = client.callSoapForPrimitive(strMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(xmlData);
            Address2 smsCenterPhoneconsent = null;
            NodeList result = doc.getElementsByTagName("SmsCenterPhoneconsent");
            int nodeCount = result.getLength();
            if (nodeCount > 0) {
                Element node1 = (Element) result.item(0);
                smsCenterPhoneconsent = new Address2();
                smsCenterPhoneconsent.setCity(xmlParser.getChildText(node1, "PhoneNumber"));
                // IsConsented is parsed only when non-empty, so a missing value keeps the default
                // priority and doesn't throw.
                if (xmlParser.getChildText(node1, "IsConsented") != null && !xmlParser.getChildText(node1, "IsConsented").isEmpty()) {
                    smsCenterPhoneconsent.setPriority(Integer.parseInt(xmlParser.getChildText(node1, "IsConsented")));
                }
                smsCenterPhoneconsent.setStreet(xmlParser.getChildText(node1, "SmsConsent"));
                smsCenterPhoneconsent.setCountry(xmlParser.getChildText(node1, "AlertText"));
                smsCenterPhoneconsent.setRegion(xmlParser.getChildText(node1, "HelpNumber"));
                smsCenterPhoneconsent.setPostalCode(xmlParser.getChildText(node1, "Datarate"));
                smsCenterPhoneconsent.setLine2(xmlParser.getChildText(node1, "TermsText"));
                smsCenterPhoneconsent.setLine1(xmlParser.getChildText(node1, "ShareText"));
                smsCenterPhoneconsent.setUnit(xmlParser.getChildText(node1, "OptedText"));
                smsCenterPhoneconsent.setBuilding(xmlParser.getChildText(node1, "RegisterSmsText"));
                smsCenterPhoneconsent.setLandmark(xmlParser.getChildText(node1, "PhoneNumberText"));
            }
            return smsCenterPhoneconsent;
        } catch (Exception e) {
            String errorMsg = buildErrorMessage(strMethodName, e);
            throw new Exception(errorMsg);
        }
    }

    /**
     * Reads the first ReturnMessage's status and ErrorMsg, and keeps only the ClientName of each
     * SessionClient; client ids are not read. The list is always set, even when empty.
     */
    public SessionSaveReturn parseSessionSaveReturn2(String soapActionName,LinkedHashMap<String, String> requestData) throws Exception {

        String result = client.callSoapForPrimitive(soapActionName, requestData);
        SessionSaveReturn ssi = new SessionSaveReturn();
        ArrayList<SessionSaveReturn.SessionIndividual> taskList = new ArrayList<>();

        try {
                XmlParser xmlParserObj = new XmlParser();
                Document doc = xmlParserObj.parseDocument(result);

                NodeList meHomePageNode = doc.getElementsByTagName("ReturnMessage");

                NodeList taskNode = doc.getElementsByTagName("SessionClient");



                if (meHomePageNode.getLength() > 0) {
                    Element e = (Element) meHomePageNode.item(0);
                    ssi.setReturnStatus(xmlParserObj.getChildText(e, "ReturnStatus"));
                    ssi.setErrorMsg(xmlParserObj.getChildText(e, "ErrorMsg"));
                }
                if (taskNode != null && taskNode.getLength() > 0) {

                    for (int i = 0; i < taskNode.getLength(); i++) {
                        Element e = (Element) taskNode.item(i);

                        SessionSaveReturn seSaveObj = new SessionSaveReturn();
                        // A new enclosing SessionSaveReturn per row is needed to create the inner
                        // SessionIndividual.
                        SessionSaveReturn.SessionIndividual individualTaskObj = seSaveObj.new SessionIndividual();

                        individualTaskObj.setIndividualName(xmlParserObj.getChildText(e, "ClientName"));
                        taskList.add(individualTaskObj);

                    }
                }
                ssi.setSessionIndividualList(taskList);

        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(soapActionName, ex));
        }

        return ssi;

    }

    /**
     * One CovidDocumentList per EMPCovidNegativeReslt element, with every field optional; missing
     * or empty values leave the model defaults. No elements gives an empty list.
     */
    public ArrayList<CovidDocumentList> parseCovidDocuments(String soapActionName,LinkedHashMap<String, String> requestData) throws Exception {

        String result = client.callSoapForPrimitive(soapActionName, requestData);
        ArrayList<CovidDocumentList> documentList = new ArrayList<>();

        try {
                XmlParser xmlParserObj = new XmlParser();
                Document doc = xmlParserObj.parseDocument(result);

                NodeList documentListNode = doc.getElementsByTagName("EMPCovidNegativeReslt");



                if (documentListNode != null && documentListNode.getLength() > 0) {
                    for (int i = 0; i < documentListNode.getLength(); i++) {
                        CovidDocumentList document = new CovidDocumentList();
                        Element e = (Element) documentListNode.item(i);
                        if (xmlParserObj.getChildText(e, "DocumentNoteID") != null && !xmlParserObj.getChildText(e, "DocumentNoteID").isEmpty()){
                            document.setDocumentNoteID(Integer.parseInt(xmlParserObj.getChildText(e, "DocumentNoteID")));
                        }
                        if (xmlParserObj.getChildText(e, "NoteTitleID") != null && !xmlParserObj.getChildText(e, "NoteTitleID").isEmpty()){
                            document.setNoteTitleID(Integer.parseInt(xmlParserObj.getChildText(e, "NoteTitleID")));
                        }
                        if (xmlParserObj.getChildText(e, "FolderPath") != null && !xmlParserObj.getChildText(e, "FolderPath").isEmpty()){
                            document.setFolderPath(xmlParserObj.getChildText(e, "FolderPath"));
                        }
                        if (xmlParserObj.getChildText(e, "StartDate") != null && !xmlParserObj.getChildText(e, "StartDate").isEmpty()){
                            document.setStartDate(xmlParserObj.getChildText(e, "StartDate"));
                        }
                        if (xmlParserObj.getChildText(e, "FileName") != null && !xmlParserObj.getChildText(e, "FileName").isEmpty()){
                            document.setFileName(xmlParserObj.getChildText(e, "FileName"));
                        }
                        if (xmlParserObj.getChildText(e, "Description") != null && !xmlParserObj.getChildText(e, "Description").isEmpty()){
                            document.setDescription(xmlParserObj.getChildText(e, "Description"));
                        }

                        documentList.add(document);
                    }
                }


        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(soapActionName, ex));
        }

        return documentList;

    }

    /**
     * One MeetingListItem per ClientMeeting. QueueStatus and DocumentNoteID become 0 when empty,
     * while Event and IndividualPresent must be ints.
     */
    public ArrayList<MeetingListItem> parseClientMeetings(String soapActionName,
                                                       LinkedHashMap<String, String> requestData) throws Exception {


        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            MeetingListItem meetingInfo = new MeetingListItem();

            ArrayList<MeetingListItem> meetingList = new ArrayList<MeetingListItem>();
            Document doc = xmlParserObj.parseDocument(result);


            NodeList MeetingNode = doc.getElementsByTagName("ClientMeeting");
            int meetingCount = MeetingNode.getLength();

            for (int i = 0; i < meetingCount; i++){
                meetingInfo = new MeetingListItem();
                Element e = (Element) MeetingNode.item(i);
                meetingInfo.clientMeetingId = xmlParserObj.getChildText(e, "ClientMeetingID").equals("") ? "" : xmlParserObj.getChildText(e, "ClientMeetingID");
                meetingInfo.date = xmlParserObj.getChildText(e, "Date").equals("") ? "" : xmlParserObj.getChildText(e, "Date");
                meetingInfo.type= xmlParserObj.getChildText(e, "Type").equals("") ? "" : xmlParserObj.getChildText(e, "Type");
                meetingInfo.queueStatus = xmlParserObj.getChildText(e, "QueueStatus").equals("") ? 0: (Integer.parseInt(xmlParserObj.getChildText(e, "QueueStatus")));
                meetingInfo.documentNoteId = xmlParserObj.getChildText(e, "DocumentNoteID").equals("") ? 0: (Integer.parseInt(xmlParserObj.getChildText(e, "DocumentNoteID")));
                meetingInfo.event = Integer.parseInt(xmlParserObj.getChildText(e, "Event"));
                meetingInfo.individualPresent = Integer.parseInt(xmlParserObj.getChildText(e, "IndividualPresent"));
                meetingInfo.userName = xmlParserObj.getChildText(e, "Username");
                meetingInfo.queueDate = xmlParserObj.getChildText(e, "QDate");
                meetingInfo.approvalUserName = xmlParserObj.getChildText(e, "ApprovalUserName");
                meetingInfo.approvalDateTime = xmlParserObj.getChildText(e, "ApprovalDateTime");
                meetingInfo.approvalUserQueue = xmlParserObj.getChildText(e, "ApprovalUserQueue");
                meetingInfo.approvalDateTimeQueue = xmlParserObj.getChildText(e, "ApprovalDateTimeQueue");
                meetingList.add(meetingInfo);
            }


            return meetingList;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

    }

    /**
     * One Schedule2 per ServiceCount element, with ids parsed as ints and four timestamps parsed
     * as dates.
     */
    public ArrayList<Schedule2> parseServiceCounts(String soapActionName,
                                                      LinkedHashMap<String, String> requestData) throws Exception {
        Schedule2 scheduleInfo ;
        Date dateinput = null;
        // The server sends a 12-hour clock with an AM/PM marker, so "hh" reads
        // "03/15/2021 02:30:00 PM" as 14:30.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);


        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);



            NodeList scNode = doc.getElementsByTagName("ServiceCount");
            ArrayList<Schedule2> scList = new ArrayList<Schedule2>();
            int scCount = scNode.getLength();
            for (int i = 0; i < scCount; i++){
                Element e = (Element) scNode.item(i);
                scheduleInfo = new Schedule2();
                scheduleInfo.clientId = Integer.parseInt(xmlParserObj.getChildText(e, "ClientID"));
                scheduleInfo.siteId = Integer.parseInt(xmlParserObj.getChildText(e, "SiteID"));
                scheduleInfo.therapyId = Integer.parseInt(xmlParserObj.getChildText(e, "TherapyID"));
                scheduleInfo.docType = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPDocType"));
                scheduleInfo.serviceText = xmlParserObj.getChildText(e, "ServiceTxt");
                // An empty StartDate is stored as null; a non-empty value in any other shape
                // throws ParseException and fails the whole list.
                dateinput = xmlParserObj.getChildText(e, "StartDate").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "StartDate")));
                scheduleInfo.setStartDate(dateinput);
                scheduleInfo.checklistCueId = xmlParserObj.getChildText(e, "MSC_ChecklistCueID");
                scheduleInfo.instanceId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPInstanceID"));
                scheduleInfo.checklistEntryId = Integer.parseInt(xmlParserObj.getChildText(e, "ChecklistEntryID"));
                dateinput = xmlParserObj.getChildText(e, "ChecklistDate").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "ChecklistDate")));
                scheduleInfo.setChecklistDate(dateinput);
                scheduleInfo.servicesId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPServicesID"));
                scheduleInfo.userId = xmlParserObj.getChildText(e, "UserID");
                scheduleInfo.lastUpdateUserId = xmlParserObj.getChildText(e, "LastUpdateUserID");
                scheduleInfo.changeReasonId = xmlParserObj.getChildText(e, "ChangeReasonID");
                dateinput = xmlParserObj.getChildText(e, "LastUpdateDateTime").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "LastUpdateDateTime")));
                scheduleInfo.setLastUpdateDateTime(dateinput);
                dateinput = xmlParserObj.getChildText(e, "DateAdded").equals("") ? null : (dateFormat.parse(xmlParserObj.getChildText(e, "DateAdded")));
                scheduleInfo.setDateAdded(dateinput);
                scheduleInfo.userInitial = xmlParserObj.getChildText(e, "UserInitial");
                scheduleInfo.column1 = xmlParserObj.getChildText(e, "Column1");
                scheduleInfo.userId = xmlParserObj.getChildText(e, "UserID");

                scList.add(scheduleInfo);
            }

            return scList;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

    }

    /**
     * Parses XML passed in through the parameter named soapActionName; it makes no call. Titles
     * from ValuedOutcomes become memos, and RequestedBy texts from Requestedby elements become
     * labels.
     */
    public Catalog2 parseValuedOutcomes(String soapActionName) throws Exception {
        ArrayList<String> BroughtBylist = new ArrayList<String>();
        ArrayList<Catalog2.Label> bylist = new ArrayList<>();
        Catalog2 broughtby = new Catalog2();
        ArrayList<Catalog2.Memo> ListTitle ;

        try {


            String result = soapActionName;
            XmlParser xmlParserObj = new XmlParser();
            ListTitle = new ArrayList<Catalog2.Memo>();

            Document doc = xmlParserObj.parseDocument(result);
            NodeList TitleNode = doc.getElementsByTagName("ValuedOutcomes");
            int titleCount = TitleNode.getLength();
            for (int i = 0; i < titleCount; i++){
                Catalog2.Memo cl = new Catalog2.Memo();

                cl.setText(xmlParserObj.getChildText((Element) TitleNode.item(i), "Title"));
                ListTitle.add(cl);
            }

            NodeList byNode = doc.getElementsByTagName("Requestedby");
            int byCount = byNode.getLength();
            for (int i = 0; i < byCount; i++){
                Element e = (Element) byNode.item(i);
                Catalog2.Label cl = new Catalog2.Label();

                cl.setText(xmlParserObj.getChildText(e, "RequestedBy"));

                bylist.add(cl);
            }


            broughtby.setMemos(ListTitle);
            broughtby.setLabels(bylist);


        } catch (Exception e) {

            // Any failure gives the bare retry text without details.
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return broughtby;
    }

    /**
     * Returns a UserProfile with status "Success" and the checklist entry id when CheckListData
     * exists. Otherwise it returns the ReturnMessage's status, RecordID and ErrorMsg, and null
     * when neither element is present.
     */
    public UserProfile parseCheckListResult(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {
        UserProfile userInfo;
        String result = client.callSoapForPrimitive(soapActionName, requestData);
        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);


                NodeList checkListDataNode = doc.getElementsByTagName("CheckListData");
                if (checkListDataNode.getLength() > 0) {
                    Element e = (Element) checkListDataNode.item(0);
                    userInfo = new UserProfile();
                    // The success status is set here by the client, not read from the reply.
                    userInfo.returnStatus = "Success";

                    userInfo.recordId= xmlParserObj.getChildText(e, "MSC_ChecklistEntryID");

                } else {

                    NodeList userInfoNode = doc.getElementsByTagName("ReturnMessage");
                    if (userInfoNode.getLength() > 0) {
                        Element e = (Element) userInfoNode.item(0);
                        userInfo = new UserProfile();
                        userInfo.returnStatus = ((xmlParserObj.getChildText(e, "ReturnStatus")));
                        userInfo.recordId = xmlParserObj.getChildText(e, "RecordID");
                        userInfo.errorMessage = xmlParserObj.getChildText(e, "ErrorMsg");

                    } else
                        userInfo = null;
                }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return userInfo;

    }

    /**
     * Reads ErrorMsg, ReturnStatus and ErrorNo from the first ReturnMessage into an Info; an empty
     * ErrorNo becomes 0.
     */
    public Info parseReturnMessage5(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {

        Info getUserInfo = new Info();
        String result = client.callSoapForPrimitive(soapActionName, requestData);


        try {
            XmlParser xmlParserObj = new XmlParser();

            Document doc = xmlParserObj.parseDocument(result);
            NodeList taskNode = doc.getElementsByTagName("ReturnMessage");
            // item(0) is taken without a length check, so a reply with no ReturnMessage gives a
            // null element here.
            Element e = (Element) taskNode.item(0);
            getUserInfo.value = (xmlParserObj.getChildText(e, "ErrorMsg"));
            getUserInfo.label = xmlParserObj.getChildText(e, "ReturnStatus");
            getUserInfo.count = xmlParserObj.getChildText(e, "ErrorNo").equals("") ? 0: Integer.parseInt(xmlParserObj.getChildText(e, "ErrorNo"));
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return getUserInfo;
    }

    /**
     * Returns the ResltData text of the first CovidresltView element, or null when there is none.
     */
    public String parseCovidResult(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {

        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);
            NodeList covidResultNode = doc.getElementsByTagName("CovidresltView");
            // A DOM NodeList returns null for an index out of range, so an empty list reaches the
            // null check below instead of throwing.
            Element e = (Element) covidResultNode.item(0);

            if (e == null){
                return null;
            }else {

                String status = xmlParserObj.getChildText(e, "ResltData");

                return status;
            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }
    }

    /**
     * Returns the raw reply text without parsing it, for callers that handle the XML themselves.
     */
    public String fetchResponseText(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {
        return client.callSoapForPrimitive(soapActionName, requestData);
    }

    /**
     * Returns the first MSCImage's description and decoded image bytes, or null when there is
     * none.
     */
    public ServiceImage parseServiceImage(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {

        ServiceImage key;

        String result = client.callSoapForPrimitive(soapActionName, requestData);
        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);

            NodeList keyNode = doc.getElementsByTagName("MSCImage");
            if (keyNode.getLength() > 0) {
                key = new ServiceImage();
                Element e = (Element) keyNode.item(0);
                key.description = xmlParserObj.getChildText(e, "ImageDescription");
                // IndividualImage is Base64 text decoded with DEFAULT flags; malformed text fails
                // the whole call.
                key.thumbnailBytes = Base64.decode((xmlParserObj.getChildText(e, "IndividualImage")), Base64.DEFAULT);
            } else
                key = null;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return key;
    }

    /**
     * Parses meeting types from XML text passed in; it makes no call. Each MeetingType needs
     * integer MeetingTypeID and Event values, and any failure gives the bare retry text.
     */
    public ArrayList<StatusInfo> parseMeetingTypes(String result) throws Exception {
        try {
            XmlParser xmlParserObj = new XmlParser();
            ArrayList<StatusInfo> meeingTypeList = new ArrayList<StatusInfo>();
            Document doc = xmlParserObj.parseDocument(result);

            NodeList meetingTypeNode = doc.getElementsByTagName("MeetingType");
            int meetingTypeCount = meetingTypeNode.getLength();
            for (int i = 0; i < meetingTypeCount; i++){
                StatusInfo mt = new StatusInfo();
                Element e = (Element) meetingTypeNode.item(i);
                mt.setMeetingTypeId(Integer.parseInt(xmlParserObj.getChildText(e, "MeetingTypeID")));
                mt.setMeetingTypeName(xmlParserObj.getChildText(e, "MeetingTypeName"));
                mt.setEvent(Integer.parseInt(xmlParserObj.getChildText(e, "Event")));

                meeingTypeList.add(mt);
            }

            return meeingTypeList;
        } catch (Exception e) {
            throw new Exception("Unable to retrieve data. Please try again");
        }

    }

    /**
     * Always returns a ProjectDetail. With CheckListData it fills the totals, entries, images and
     * activities; without it, only returnMessage is filled from ReturnMessage, and even that is
     * skipped when no ReturnMessage exists.
     */
    public ProjectDetail parseCheckListData(String soapActionName, LinkedHashMap<String, String> requestData) throws Exception {
        ProjectDetail  checkListData;


        String result = client.callSoapForPrimitive(soapActionName, requestData);

        try {
            XmlParser xmlParserObj = new XmlParser();
            Document doc = xmlParserObj.parseDocument(result);
            checkListData = new ProjectDetail();

            NodeList columnNode = doc.getElementsByTagName("CheckListData");

            int len = columnNode.getLength();
            if (len > 0) {

                Element e = (Element) columnNode.item(0);
                // The entry id goes on total, the services id on projectId and the signature id on
                // count.
                checkListData.total = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_ChecklistEntryID"));
                checkListData.projectId = Integer.parseInt(xmlParserObj.getChildText(e, "MSC_HPServicesID"));
                checkListData.count = Integer.parseInt(xmlParserObj.getChildText(e, "MSCChecklistEntryUserSigID"));

                NodeList itemNode = doc.getElementsByTagName("ChecklistEntry");
                checkListData.entries = new ArrayList<Event3>();
                for (int i = 0; i < itemNode.getLength(); i++) {
                    Event3 item = new Event3();
                    Element itemElement = (Element) itemNode.item(i);
                    item.eventId = Integer.parseInt(xmlParserObj.getChildText(itemElement, "MSC_CheckListEntry_StaffSupportTypeID"));
                    // an empty prompt count is stored as 0 and flagged as missing
                    if (xmlParserObj.getChildText(itemElement, "PromptCount").equalsIgnoreCase("")) {
                        item.promptCount = (0);
                        item.promptCountMissing = (1);
                    } else {
                        // A non-empty PromptCount is parsed and stored on startHour.
                        item.startHour = (Integer.parseInt(xmlParserObj.getChildText(itemElement, "PromptCount")));
                        item.promptCountMissing = (0);
                    }
                    item.name = xmlParserObj.getChildText(itemElement, "StaffSupportName");
                    item.location = (xmlParserObj.getChildText(itemElement, "StaffSupportTypeCode"));
                    item.endHour = Integer.parseInt((xmlParserObj.getChildText(itemElement, "StaffSupportTypeID")));

                    // An empty MSC_ChecklistEntryID or MSC_HPServicesID becomes 0 here, unlike
                    // StaffSupportTypeID above, which must parse.
                    item.capacity = (xmlParserObj.getChildText(itemElement, "MSC_ChecklistEntryID").equals("") ?  0  : Integer.parseInt(xmlParserObj.getChildText(itemElement, "MSC_ChecklistEntryID")));
                    item.booked = (xmlParserObj.getChildText(itemElement, "MSC_HPServicesID").equals("") ?  0  : (Integer.parseInt(xmlParserObj.getChildText(itemElement, "MSC_HPServicesID"))));
                    checkListData.entries.add(item);
                }

                NodeList imageNode = doc.getElementsByTagName("Image");
                checkListData.images = new ArrayList<ServiceImage>();
                int imageCount = imageNode.getLength();
                for (int i = 0; i < imageCount; i++){
                    Element imageElement = (Element) imageNode.item(i);
                    ServiceImage si = new ServiceImage();
                    si.serviceImageId = Integer.parseInt(xmlParserObj.getChildText(imageElement, "MSC_ServiceImageID"));
                    si.imageDescription = (xmlParserObj.getChildText(imageElement, "ImageDescription"));
                    // Thumbnails are Base64 decoded with DEFAULT flags; a malformed one fails the
                    // whole call.
                    si.thumbnailImage = Base64.decode((xmlParserObj.getChildText(imageElement, "ThumbnailImage")), Base64.DEFAULT);
                    si.servicesId = Integer.parseInt(xmlParserObj.getChildText(imageElement, "MSC_HPServicesID"));
                    checkListData.images.add(si);
                }

                NodeList issueNode = doc.getElementsByTagName("Activity");
                checkListData.activities = new ArrayList<ScoreItem>();
                int issueCount = issueNode.getLength();
                for (int i = 0; i < issueCount; i++){
                    Element issueElement = (Element) issueNode.item(i);
                    ScoreItem oi = new ScoreItem();
                    // Only the activity type id and services id are kept, on level and maximum.
                    oi.level = Integer.parseInt(xmlParserObj.getChildText(issueElement, "RTS_ActivityTypeID"));
                    oi.maximum = Integer.parseInt(xmlParserObj.getChildText(issueElement, "MSC_HPServicesID"));
                    checkListData.activities.add(oi);

                }
            }else {
                // The lists above stay unset on this path, so callers should check returnMessage
                // first.
                NodeList columnNode2 = doc.getElementsByTagName("ReturnMessage");
                if (columnNode2.getLength() > 0) {
                    Element e = (Element) columnNode2.item(0);
                    checkListData.returnMessage = new ServiceResult();
                    checkListData.returnMessage.returnStatus = (xmlParserObj.getChildText(e, "ReturnStatus"));
                    checkListData.returnMessage.errorMessage = (xmlParserObj.getChildText(e, "ErrorMsg"));
                }
            }


        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return checkListData;

    }

    /**
     * Submits checklist results with the callback object and reads the first ReturnMessage's
     * ErrorMsg, ReturnStatus and ErrorNo; an empty ErrorNo becomes 0.
     */
    public ServiceResult submitCheckListResult(String soapActionName, LinkedHashMap<String, String> requestData, UserProfile callBackListener) throws Exception {
        ServiceResult copyMeResut = new ServiceResult();
        String result = client.callSoapWithCallback(soapActionName, requestData, callBackListener);

        try {
            XmlParser xmlParserObj = new XmlParser();


            Document doc = xmlParserObj.parseDocument(result);
            NodeList meHomePageNode = doc.getElementsByTagName("ReturnMessage");
            // item(0) is taken without a length check, so the reply is expected to carry a
            // ReturnMessage.
            Element e = (Element) meHomePageNode.item(0);
            copyMeResut.errorMessage = (xmlParserObj.getChildText(e, "ErrorMsg"));
            copyMeResut.returnStatus = xmlParserObj.getChildText(e, "ReturnStatus");
            copyMeResut.count = xmlParserObj.getChildText(e, "ErrorNo").equals("") ? 0: Integer.parseInt(xmlParserObj.getChildText(e, "ErrorNo"));
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(soapActionName, e));
        }

        return copyMeResut;

    }
}
