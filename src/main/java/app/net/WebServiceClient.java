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
import app.model.Profile5;
import app.model.ReportBundle3;
import app.model.Event2;
import app.model.Event3;
import app.model.UserSession;
import app.model.PomsInterview;
import app.model.ServicePhoto;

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

public class WebServiceClient {
	private SoapClient client = null;
	public WebServiceClient(Context mContext) {
		client = new SoapClient(mContext);
	}
	/**
	 * Maps a status code to one of three codes: "NA" stays "NA", "DT" and "SO" both become "DT",
	 * and anything else becomes "AR". Matching ignores case. A null status throws inside the try
	 * and also falls through to "AR".
	 */
	private String toStatusCode(String status) {
		try {
			if (status.equalsIgnoreCase("NA")) {
				return "NA";
			} else if (status.equalsIgnoreCase("DT")
					|| status.equalsIgnoreCase("SO")) {
				return "DT";
			} else {
				return "AR";
			}
		} catch (Exception ex) {
		}
		return "AR";
	}

	/**
	 * Groups outcomes by their body text. Each group keeps the input order, but the HashMap keeps
	 * no order between groups. A null body is a valid key, so those outcomes form one group of
	 * their own.
	 */
	private HashMap<String, ArrayList<Template>> groupByOutcomeGroup(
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
			catList.put(key, list);
		}
		return catList;
	}

	/**
	 * Linear scan over the list that stops at the first contact whose client id matches. An empty
	 * list returns false.
	 */
	private boolean containsClient(
			ArrayList<TeleHealthContact.IndividualContact> mainList, int clntID) {
		for (TeleHealthContact.IndividualContact contact : mainList) {
			if (contact.getClientId() == clntID)
				return true;
		}
		return false;
	}

	/**
	 * Only the first non-empty field counts, in the order signed, approved, review. If all three
	 * are empty the result is "". A null field throws, and the catch turns that into "Signed".
	 */
	private String pendingStatus(String signed, String approved, String review) {
		String status = "";
		try {
			if (!signed.equals("")) {
				status = "Sign-Processing";
			} else if (!approved.equals("")) {
				status = "Approve-Processing";
			} else if (!review.equals(""))
				status = "Review-Processing";
		} catch (Exception e) {
			e.printStackTrace();
			status = "Signed";
		}
		return status;
	}

	/**
	 * "Draft" covers both fields empty and also approved set while signed is empty. A null signed
	 * field leaves it at "Draft".
	 */
	private String signedStatus(String signed, String approved) {
		String status = "Draft";
		try {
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
	 * Approved set with signed empty gives "Approved" only when review is empty. With review set,
	 * signed empty and approved set, the result is the empty string. Nulls leave "Draft".
	 */
	private String fullReviewStatus(String signed, String approved,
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
				status = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Unlike signedStatus, a non-empty approved field alone is enough for "Approved", whatever
	 * signed holds.
	 */
	private String approvalStatus(String signed, String approved) {
		String status = "Draft";
		try {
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
	 * Same branching as approvalStatus, but returns the "-Processing" labels used while the
	 * document sits in a queue.
	 */
	private String processingStatus(String signed, String approved) {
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
	 * Returns the sign of the parsed time comparison, or 0 when both times are null or empty. It
	 * returns -1 when only one time is blank or when either time fails to parse against
	 * "HH:mm:ss".
	 */
	private int compareTimes(String time1, String time2) {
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
				result = 0;
			}
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Returns null when the response has no MSCMonthlySummary element. Any parse failure is
	 * replaced by a generic message, so the original cause is not passed on.
	 */
	public static Event2 parseMonthlySummary(
			String sotData) throws Exception {
		try {
			    Event2 result=null;
			    XmlParser xmlParser = new XmlParser();

				Document doc = xmlParser.parseDocument(sotData);
				NodeList nl = doc.getElementsByTagName("MSCMonthlySummary");

				if (nl.getLength() > 0) {
					result=new Event2();
					Element e2 = (Element) nl.item(0);
					
					// Each numeric flag defaults to 0 when its tag is empty. Non-numeric text
					// throws and ends the whole parse.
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
			throw (new Exception(
					"Unable to retrieve data. Please try again"));
		}
	}

	
	/**
	 * Every ReturnData entry must carry a numeric ReferentialID. One bad entry discards all the
	 * entries read so far and throws.
	 */
	public List<Profile5> parseReturnData(String method,
			LinkedHashMap<String, String> fields, UserSession user)
			throws Exception {
		List<Profile5> result = new ArrayList<Profile5>();
		String tmp = client.callSoapWithCallback(method, fields, user);
		try {
			Profile5 rtdata = null;
			Element elm;
			XmlParser xmlParser = new XmlParser();
			Document doc = xmlParser.parseDocument(tmp);
			NodeList nl = doc.getElementsByTagName("ReturnData");
			for (int i = 0; i < nl.getLength(); i++) {
				elm = (Element) nl.item(i);
				rtdata = new Profile5();
				rtdata.name = xmlParser.getChildText(elm, "ReturnStatus");
				rtdata.rank = Integer.parseInt(xmlParser.getChildText(elm, "ReferentialID"));
				result.add(rtdata);
			}

		} catch (Exception ex) {
			throw (new Exception(buildErrorMessage(method, ex)));
		}

		return result;
	}

	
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
				ci.supportTypeId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_CheckListEntry_StaffSupportTypeID"));
				ci.supportName = xmlParser.getChildText(e2, "StaffSupportName");
				// promptMissing tells an empty PromptCount apart from a real count of 0, since
				// promptCount is 0 in both cases.
				if (xmlParser.getChildText(e2, "PromptCount").equalsIgnoreCase(
						""))
				{
					ci.promptCount = 0;
					ci.promptMissing = 1;
				}
				else
				{
					ci.promptCount = Integer.parseInt(xmlParser.getChildText(e2, "PromptCount"));
					ci.promptMissing = 0;
				}
				

				list.add(ci);
			}
			result.entries = new ArrayList<Event3>();
			result.entries.addAll(list);
			NodeList imgN = doc.getElementsByTagName("Image");
			int totalImg = imgN.getLength();
			ServicePhoto img = null;
			List<ServicePhoto> imgLst = new ArrayList<ServicePhoto>();
			for (int i = 0; i < totalImg; i++) {
				e2 = (Element) imgN.item(i);
				img = new ServicePhoto();
				img.servicesId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_HPServicesID"));
				img.description = xmlParser.getChildText(e2, "ImageDescription");
				img.checklistEntryId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_ChecklistEntryID"));
				img.imageId = Integer.parseInt(xmlParser.getChildText(e2,
						"MSC_ServiceImageID"));
				// The thumbnail arrives as Base64 text and is stored decoded as bytes.
				img.thumbnail = Base64.decode(xmlParser.getChildText(e2,
						"ThumbnailImage"), Base64.DEFAULT);
				imgLst.add(img);
			}
			result.images = new ArrayList<ServicePhoto>();
			result.images.addAll(imgLst);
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
			nl = doc.getElementsByTagName("UserSig");
			// Only the first UserSig element is read. Without one, the signature fields keep their
			// defaults.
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
	 * The message holds HTML markup, so it is meant for a view that renders HTML. A null exception
	 * or message shows the fixed xml-format text instead.
	 */
	private String buildErrorMessage(String serviceName, Exception exp) {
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
	 * Returns 0 for "NA", "SO" or "DT" in any case and 1 for every other code. A null code returns
	 * 0 through the catch, whereas toStatusCode turns null into "AR".
	 */
	private int isOtherStatus(String code) {
		try {
			if (code.equalsIgnoreCase("NA") || code.equalsIgnoreCase("SO")
					|| code.equalsIgnoreCase("DT"))
				return 0;
			else
				return 1;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Works only with time of day. Both values get the same dummy date prepended, so a span past
	 * midnight comes out negative and is reported as 0. For example, "09:00:00 AM" to "09:01:30
	 * AM" gives 90 seconds.
	 */
	private long durationSeconds(String str1, String str2) {
		Date date1;
		Date date2;
		long seconds = 0;
		if (str1 != null && !str1.equals("")) {
			// A missing end time means "now", formatted in the same 12-hour pattern the parser
			// expects.
			if (str2 == null || str2.equals(""))
				str2 = new SimpleDateFormat("hh:mm:ss a", Locale.US)
						.format(new Date(System.currentTimeMillis()));
			SimpleDateFormat format = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
			try {
				date1 = format.parse("1/1/1900 " + str1);
				date2 = format.parse("1/1/1900 " + str2);
				long difference = date2.getTime() - date1.getTime();
				// Zero or negative spans stay 0. Integer division drops milliseconds, so 1999 ms
				// becomes 1.
				if (difference > 0)
					seconds = difference / 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return seconds;
	}

	public ReportBundle parsePomsResult(String method,
			LinkedHashMap<String, String> fields, UserSession user)
			throws Exception {
		String tmp = client.callSoapWithCallback(method, fields, user);

		ReportBundle result = null;
		PomsInterview tbSetting = null;
		XmlParser xmlParser;
		Document doc = null;
		int iCount = 0;
		try {
			xmlParser = new XmlParser();
			doc = xmlParser.parseDocument(tmp);
			NodeList nl = doc.getElementsByTagName("POMSAllResult");
			// The number of POMSAllResult elements decides both whether a bundle is built and
			// whether the error branch after the try runs.
			iCount = nl.getLength();
			nl = doc.getElementsByTagName("Outcomeassessed");
			Range2 hdnData = null;
			// The header range stays null when there is no Outcomeassessed element.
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

				// Only the first PomsReviewHistoryDetail is used. The child lists below are
				// searched through all of its descendants, not just its direct children.
				Element e2 = (Element) nl.item(0);

				tbSetting = new PomsInterview();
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

				// A QueueStatus of 0 labels the record from the signed and approved dates. Any
				// other value labels it from the queue fields (SignDateQue, ApprovedDateQue).
				tbSetting.status = tbSetting.quantity == 0 ? approvalStatus(
						tbSetting.email, tbSetting.zipCode) : processingStatus(
						tbSetting.notes, tbSetting.fax);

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
						
						// An empty yes/no answer becomes 2, which is kept apart from explicit
						// answer values.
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
						// An empty or non-numeric Percentage throws and aborts the whole result.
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

				
				result.profile = tbSetting;
				result.tasks = lst;
				result.subtasks = lstHI;
				// This response fills no visits, notes or attachments, so readers must handle null
				// in those fields.
				result.visits = null;
				result.notes = null;
				result.attachments = null;
				result.signatures = lstTossc;
				result.checklists = lstOutcome;
				result.photos = lstTos;
				result.header = hdnData;
			}

		} catch (Exception ex) {
			// Every failure inside the try, including the ReturnMessage exception below if it were
			// moved here, is wrapped with the service name.
			throw (new Exception(buildErrorMessage(method,ex)));
		}
		// With no POMSAllResult entries, the server's ErrorMsg is raised as the exception message.
		// If there is no ReturnMessage either, the method returns null.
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
				// Rethrows with the same text, so the ErrorMsg from the server reaches the caller
				// unchanged.
				throw (new Exception(e.getMessage()));
			}
		}
		return result;

	}
	
	/**
	 * Parses a fresh service call. It reads the present flag from the IsIndividual_Present tag,
	 * which is a different tag name from the one parseMonthlySummary reads.
	 */
	public Event2 parseMonthlySummaryResult(String type,
			LinkedHashMap<String, String> params) throws Exception
	{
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
				 // With no summary, the result still comes back non-null and carries the status
				 // and error text from the first ReturnMessage. A caller must check label and
				 // placeholder to tell this case apart from real data.
				 nl2 = doc.getElementsByTagName("ReturnMessage");
				 e2 = (Element) nl2.item(0);
				result=new  Event2();
				result.label=xmlParser.getChildText(e2, "ReturnStatus");
				result.placeholder=xmlParser.getChildText(e2, "ErrorMsg");
			}
			return result;
		}
		 catch (Exception ex) {
				// A response that has neither element fails here and is reported through the HTML
				// error message.
				throw (new Exception(buildErrorMessage(type,ex)));
		}
	}
}
