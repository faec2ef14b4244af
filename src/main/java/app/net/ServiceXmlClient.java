/*
 * Turns XML replies from named remote services into the app's model objects. Most public methods
 * pass a service name and an ordered parameter map to the shared requester and parse the returned
 * string into a DOM with a new XmlParser. They then fetch elements by tag name anywhere in the
 * document and copy each child's text into model setters or fields, converting numeric tags with
 * Integer.parseInt. In every method that calls the requester, the call sits before the try block,
 * so its failures reach the caller unchanged, while later parse or number failures are rethrown
 * with buildErrorMessage text. Several methods rebuild a two-level service tree from flat elements
 * linked by ParentID, and some must read one section before another because later values copy
 * fields set earlier.
 */
package app.net;

import android.content.Context;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.Model.BillingSummaryVendor;
import com.talbeno.android.Model.ServiceDocClientRelation;
import com.talbeno.android.Model.ServiceDocTeleHealthAttendee;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.Model.ServiceDocumentationValidation;

import app.model.AddressRecord;
import app.model.AgreementCounter;
import app.model.AgreementInfo;
import app.model.Banner;
import app.model.BudgetDocumentationData;
import app.model.Bounds;
import app.model.ContactDetails2;
import app.model.Contact2;
import app.model.DurationDetail;
import app.model.Form;
import app.model.LabelInfo;
import app.model.Line;
import app.model.Lookup;
import app.model.Memo;
import app.model.Option;
import app.model.ServiceResult;
import app.model.RelationBundle;
import app.model.Route;
import app.model.SectionItem2;
import app.model.SelectionHolder;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.model.KeyValue3;
import app.model.TaskRecord;
import app.model.UserProfile;
import app.model.WorkOrder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no state but the requester. Each method creates its own XmlParser, lists and result
 * objects per call, so results from one call are not shared with another.
 */
public class ServiceXmlClient {
	/**
	 * The one transport object used by every network-backed method here. It is created in the
	 * constructor from the caller's Context and then reused for all requests.
	 */
	private SoapClient requester = null;


	/**
	 * Builds the requester from the given Context. No call is made here; requests happen only when
	 * a fetch method runs.
	 */
	public ServiceXmlClient(Context mContext) {
		requester = new SoapClient(mContext);
	}

	/**
	 * Builds the text every wrapped failure carries, with <br> and <b> markup inside the string.
	 * For example, service "GetX" and an exception with no message give a string that ends with
	 * "<b>Service</b> :GetX<br><b>Description</b> : In-correct xml format". A null exception takes
	 * the same fallback.
	 */
	private String buildErrorMessage(String serviceName, Exception e) {
		return "Unable to retrieve data. Please try again<br><br>" +
				"<b>Details</b><br>" + "<b>Service</b> :" + serviceName + "<br>" +
				"<b>Description</b> : " + ((e == null || e.getMessage() == null) ? "In-correct xml format" : e.getMessage());
	}


	/**
	 * Without a ReturnMessage, an empty ServiceResult is returned rather than null.
	 */
	public ServiceResult callReturnStatus(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		// Starts as an empty result so the method can return something non-null when the reply has
		// no ReturnMessage.
		ServiceResult data = new ServiceResult();
		// Runs outside the try, so a failure in the request itself is not rewritten into the
		// user-facing message.
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			// Only the first ReturnMessage is read, and a fresh object replaces the empty default.
			// ReturnStatus goes to name and ErrorMsg to category.
			if (nl.getLength() > 0) {
				data = new ServiceResult();
				Element e = (Element) nl.item(0);
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
			}
		} catch (Exception e) {
			// The check sees data as it was when the failure happened: the empty default, or the
			// replacement with whatever was already read. Only a non-empty category is used on its
			// own as the exception text; anything else gets the generic service message.
			if (data.category != null && !data.category.isEmpty())
				throw new Exception(data.category);
			else throw new Exception(buildErrorMessage(serviceName, e));
		}
		return data;
	}

	/**
	 * Without a ReturnMessage, an empty ServiceResult is returned. Every parse failure, including a
	 * non-numeric Proceed, becomes the generic message.
	 */
	public ServiceResult callReturnStatusWithProceed(String serviceName, LinkedHashMap<String, String> params, boolean proceed) throws Exception {
		// Follows the same path as callReturnStatus but adds the optional Proceed flag. It does
		// not prefer an ErrorMsg in the catch.
		ServiceResult data = new ServiceResult();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			if (nl.getLength() > 0) {
				data = new ServiceResult();
				Element e = (Element) nl.item(0);
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
				// The blank test uses equalsIgnoreCase against "", which acts as a plain emptiness
				// check. A Proceed of "2" sets level 2, and an empty Proceed leaves level at the
				// ServiceResult default.
				if (xml.getChildText(e, "Proceed") != null && !xml.getChildText(e, "Proceed").equalsIgnoreCase(""))
					data.setLevel(Integer.parseInt(xml.getChildText(e, "Proceed")));
			}
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		return data;
	}

	/**
	 * Returns null rather than an empty result when the reply has no ReturnMessage, so callers
	 * must null-check before reading name or category.
	 */
	public ServiceResult callReturnMessageOrNull(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {

			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);

			// Stays null unless a ReturnMessage exists. This null is how callers tell "no status
			// element" apart from "status element with empty texts".
			ServiceResult data = null;
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			if (nl.getLength() > 0) {
				Element e = (Element) nl.item(0);
				data = new ServiceResult();
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}


	/**
	 * Same parsing as callReturnMessageOrNull. The request goes through callSoapWithCallback with
	 * the user profile instead of callSoapForPrimitive.
	 */
	public ServiceResult callReturnMessageOrNullWithOptions(String serviceName, LinkedHashMap<String, String> params, UserProfile options) throws Exception {
		// Also outside the try, so transport failures from the callback path propagate as thrown.
		String responseXml = requester.callSoapWithCallback(serviceName, params, options);
		try {

			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);

			ServiceResult data = null;
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			if (nl.getLength() > 0) {
				Element e = (Element) nl.item(0);
				data = new ServiceResult();
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}

	/**
	 * Without a ReturnMessage, an empty ServiceResult is returned. An ErrorMsg already read is
	 * preferred as the exception text.
	 */
	public ServiceResult callReturnStatusOrThrow(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		// Matches callReturnStatus line for line: empty default result, first ReturnMessage only,
		// and the same choice of exception text in the catch.
		ServiceResult data = new ServiceResult();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			if (nl.getLength() > 0) {
				data = new ServiceResult();
				Element e = (Element) nl.item(0);
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
			}
		} catch (Exception e) {
			// A category counts as usable only when it is non-null and non-empty. Otherwise the
			// generic text built from serviceName and the caught exception is thrown.
			if (data.category != null && !data.category.isEmpty())
				throw new Exception(data.category);
			else throw new Exception(buildErrorMessage(serviceName, e));
		}
		return data;
	}


	/**
	 * This is sent through callSoapWithCallback with options. Without a ReturnMessage, an empty
	 * ServiceResult is returned.
	 */
	public ServiceResult callReturnStatusWithOptions(String serviceName, LinkedHashMap<String, String> params, UserProfile options) throws Exception {
		// The profile travels only to the requester. Parsing and the fallback to an empty result
		// match callReturnStatus.
		ServiceResult data = new ServiceResult();
		String responseXml = requester.callSoapWithCallback(serviceName, params, options);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			if (nl.getLength() > 0) {
				data = new ServiceResult();
				Element e = (Element) nl.item(0);
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
			}
		} catch (Exception e) {
			// Same preference as the other status readers: a non-empty category is thrown as is,
			// and anything else gets the generic message.
			if (data.category != null && !data.category.isEmpty())
				throw new Exception(data.category);
			else throw new Exception(buildErrorMessage(serviceName, e));
		}
		return data;
	}

	/**
	 * Builds one AgreementInfo from a single reply. Agreement services and missing services become
	 * two-level trees, affiliated brokers a flat list, and scalar fields come from
	 * AgreementDetail, AgreementStatus, ServiceDocumentExpiredData, NewServiceValidation and
	 * ServiceDateRange. An absent section leaves its part empty or at the AgreementInfo default.
	 * One non-numeric integer tag anywhere aborts the whole call with the generic message.
	 */
	public AgreementInfo getAgreementDetails(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		AgreementInfo cInfo = new AgreementInfo();
		ArrayList<Route> cServices = new ArrayList<Route>();
		ArrayList<Route> mServices = new ArrayList<Route>();
		ArrayList<Option> aBrokers = new ArrayList<Option>();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {

			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			// get AgreementService from the given elements
			NodeList nl = doc.getElementsByTagName("AgreementService");
			// Kept so the inner scan can revisit every AgreementService element for each parent.
			// Tree building therefore does about n² ParentID reads: 30 services mean 900 reads.
			int clientsize = nl.getLength();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				Route cService = new Route();
				cService.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				// ParentID 0 marks a top-level service. Any other element is used only as a child
				// of the top-level service whose BrokerServiceID equals its ParentID. An element
				// whose parent is itself a child, or whose parent id matches no top-level service,
				// lands in no list.
				if (cService.getEnd() == 0) {
					cService.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					cService.setLabel(xml.getChildText(e, "BrokerServices"));
					cService.setNote(xml.getChildText(e, "EndDate"));
					cService.setSpan(Integer.parseInt(xml.getChildText(e, "EndServiceID")));
					cService.setLevel(Integer.parseInt(xml.getChildText(e, "SDSAgreementServiceID")));
					cService.setText(xml.getChildText(e, "InstanceStartDate"));
					cService.setRegion(xml.getChildText(e, "ServiceType"));
					cService.setOrder(Integer.parseInt(xml.getChildText(e, "ServiceTypeID")));
					cService.setTag(xml.getChildText(e, "StartDate"));
					cService.setCode("Selected");
					// Inverts the flag: IsDefault "1" stores total 0, and any other number, such
					// as "0", stores 1.
					cService.setTotal(Integer.parseInt(xml.getChildText(e, "IsDefault")) == 1 ? 0 : 1);

					ArrayList<Route> cServices1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route cService1 = new Route();
						Element e1 = (Element) nl.item(j);
						cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						// Children are collected in document order. With a parent whose
						// BrokerServiceID is 12, every AgreementService whose ParentID is 12
						// becomes one of its stops, wherever it appears in the reply.
						if (cService1.getEnd() == cService.getWeight()) {
							// Children get id, label, dates and the inverted default flag, but not
							// ServiceType, ServiceTypeID or StartDate, which only top-level routes
							// carry.
							cService1.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							cService1.setLabel(xml.getChildText(e1, "BrokerServices"));
							cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							cService1.setCode("Selected");
							cService1.setNote(xml.getChildText(e1, "EndDate"));
							cService1.setSpan(Integer.parseInt(xml.getChildText(e1, "EndServiceID")));
							cService1.setLevel(Integer.parseInt(xml.getChildText(e1, "SDSAgreementServiceID")));
							cService1.setText(xml.getChildText(e1, "InstanceStartDate"));
							cService1.setTotal(Integer.parseInt(xml.getChildText(e1, "IsDefault")) == 1 ? 0 : 1);
							cServices1.add(cService1);
						}
					}
					cService.setStops(cServices1);
					cServices.add(cService);
				}
			}

			// Missing services use the same ParentID tree rule, but each route keeps only its
			// BrokerServiceID and BrokerServices label. No code, dates or flags are set on them.
			NodeList nl2 = doc.getElementsByTagName("MissingService");

			// Reassigned so the inner loop below scans the MissingService list, not the earlier
			// AgreementService count.
			clientsize = nl2.getLength();
			for (int i = 0; i < nl2.getLength(); i++) {
				Element e = (Element) nl2.item(i);
				Route cService = new Route();
				cService.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (cService.getEnd() == 0) {
					cService.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					cService.setLabel(xml.getChildText(e, "BrokerServices"));

					ArrayList<Route> cServices1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route cService1 = new Route();
						Element e1 = (Element) nl2.item(j);
						cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (cService1.getEnd() == cService.getWeight()) {
							cService1.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							cService1.setLabel(xml.getChildText(e1, "BrokerServices"));
							cServices1.add(cService1);
						}
					}
					cService.setStops(cServices1);
					mServices.add(cService);
				}
			}

			NodeList nl3 = doc.getElementsByTagName("AffiliatedBrokers");

			clientsize = nl3.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl3.item(i);
				Option aBroker = new Option();
				// Reads the tags spelled AffilatedBrokerID, AffilatedBrokerName and
				// AffilatedBrokerUserID. The user id goes into weight, and every broker is marked
				// "Selected".
				aBroker.setRank(Integer.parseInt(xml.getChildText(e, "AffilatedBrokerID")));
				aBroker.setLabel(xml.getChildText(e, "AffilatedBrokerName"));
				aBroker.setDescription(xml.getChildText(e, "AuthorizationNumber"));
				aBroker.setWeight(Integer.parseInt(xml.getChildText(e, "AffilatedBrokerUserID")));
				aBroker.setHint("Selected");
				aBrokers.add(aBroker);
			}

			NodeList nl4 = doc.getElementsByTagName("AgreementDetail");
			clientsize = nl4.getLength();
			// Each AgreementDetail element overwrites the same AgreementInfo fields, so with
			// several elements the last one in document order wins.
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl4.item(i);
				cInfo.setAgreementInstanceId(Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID")));
				cInfo.setAgreementId(Integer.parseInt(xml.getChildText(e, "SDSAgreementID")));
				cInfo.setInstanceType(xml.getChildText(e, "InstanceType"));
				cInfo.setInstanceTypeId(Integer.parseInt(xml.getChildText(e, "InstanceTypeID")));
				cInfo.setInstanceStartDate(xml.getChildText(e, "InstanceStartDate"));
				cInfo.setTotalAnnualHours(xml.getChildText(e, "TotalAnnualHours"));
				cInfo.setHourlyFee(xml.getChildText(e, "HourlyFee"));
				cInfo.setTotalAnnualCost(xml.getChildText(e, "TotalAnnualCost"));
				cInfo.setDescription(xml.getChildText(e, "Description"));
				cInfo.setSiteId(Integer.parseInt(xml.getChildText(e, "SiteID")));
				cInfo.setTherapyId(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				cInfo.setTherapyType(xml.getChildText(e, "TherapyType"));
				cInfo.setMeetingDate(xml.getChildText(e, "MeetingDate"));
				cInfo.setUserName(xml.getChildText(e, "UserName"));
				cInfo.setSignedDate(xml.getChildText(e, "SignedDate"));
				cInfo.setApprovalUsername(xml.getChildText(e, "ApprovalUsername"));
				cInfo.setApprovalDateTime(xml.getChildText(e, "ApprovalDateTime"));
				cInfo.setBrokerPaymentType(xml.getChildText(e, "BrokerPaymentType"));
				cInfo.setAgreementType(xml.getChildText(e, "AgreementType"));
				cInfo.setBrokerName(xml.getChildText(e, "BrokerName"));
				cInfo.setPaidTo(xml.getChildText(e, "PaidTo"));
				cInfo.setClientMeetingId(Integer.parseInt(xml.getChildText(e, "ClientMeetingID")));
				cInfo.setApproved(Integer.parseInt(xml.getChildText(e, "Approved")));
				cInfo.setBrokerId(Integer.parseInt(xml.getChildText(e, "BrokerID")));
				cInfo.setEndInstanceId(Integer.parseInt(xml.getChildText(e, "EndInstanceID")));
				cInfo.setPaidToId(Integer.parseInt(xml.getChildText(e, "PaidToID")));
				cInfo.setNoteTitle(xml.getChildText(e, "NoteTitle"));
				cInfo.setStatus(xml.getChildText(e, "Status"));
				cInfo.setReviewDate(xml.getChildText(e, "ReviewDate"));
				cInfo.setPaidToName(xml.getChildText(e, "PaidToName"));
				cInfo.setParentReviewed(xml.getChildText(e, "ParentReviwed"));
				cInfo.setParentReviewDate(xml.getChildText(e, "ParentReviewDate"));
				// InstanceStartDate feeds both the instance start date and the agreement start
				// date.
				cInfo.setAgreementStartDate(xml.getChildText(e, "InstanceStartDate"));
				cInfo.setReviewFlag(Integer.parseInt(xml.getChildText(e, "ReviewFlag")));
			}

			NodeList nl5 = doc.getElementsByTagName("AgreementStatus");
			clientsize = nl5.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl5.item(i);
				// As with the detail loop, several AgreementStatus elements leave only the last
				// AvailableStatus.
				cInfo.setAvailableStatus(Integer.parseInt(xml.getChildText(e, "AvailableStatus")));
			}
			NodeList nl6 = doc.getElementsByTagName("ServiceDocumentExpiredData");
			clientsize = nl6.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl6.item(i);
				cInfo.setServiceDocumentExpiredDate(xml.getChildText(e, "ServiceDocumentExpiredDate"));
			}
			NodeList nl7 = doc.getElementsByTagName("NewServiceValidation");
			clientsize = nl7.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl7.item(i);
				// TriggerNewServiceValidation must be numeric; the two dates are copied as raw
				// text.
				cInfo.setTriggerNewServiceValidation(Integer.parseInt(xml.getChildText(e, "TriggerNewServiceValidation")));
				cInfo.setNewServiceStartDate(xml.getChildText(e, "NewServiceStartDate"));
				cInfo.setNewServiceEndDate(xml.getChildText(e, "NewServiceEndDate"));
			}
			NodeList nl8 = doc.getElementsByTagName("ServiceDateRange");
			clientsize = nl8.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl8.item(i);
				cInfo.setStartDateRange(xml.getChildText(e, "StartDateRange"));
				cInfo.setEndDateRange(xml.getChildText(e, "EndDateRange"));
			}
			// The lists are attached only after every section has parsed. A failure part-way
			// returns nothing, because the catch throws.
			cInfo.setAgreementServices(cServices);
			cInfo.setMissingServices(mServices);
			cInfo.setAffiliatedBrokers(aBrokers);
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		return cInfo;
	}

	/**
	 * Reads agreement types, selected and unselected service trees, affiliated brokers and a date
	 * range into a generic Form. The determine argument is stamped onto every service route as its
	 * tag.
	 */
	public Form getAgreementTypeWithServices(String serviceName, LinkedHashMap<String, String> params, String determine) throws Exception {
		Form cInfo = new Form();
		ArrayList<TaskRecord> cTypes = new ArrayList<TaskRecord>();
		ArrayList<Route> cServices = new ArrayList<Route>();
		ArrayList<Route> mServices = new ArrayList<Route>();
		ArrayList<Option> aBrokers = new ArrayList<Option>();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			// get AgreementType from the given elements
			NodeList nl = doc.getElementsByTagName("AgreementType");
			int clientsize = nl.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl.item(i);
				TaskRecord cType = new TaskRecord();
				// TaskRecord fields carry reply values under unrelated names: email holds
				// AuthorisedAmount, address AnnualStaffHours, phone HourlyFee, priority BrokerID,
				// note BrokerName, score TherapyID and level SiteID.
				cType.setId(Integer.parseInt(xml.getChildText(e, "TypeID")));
				cType.setName(xml.getChildText(e, "Type"));
				cType.setEmail(xml.getChildText(e, "AuthorisedAmount"));
				cType.setAddress(xml.getChildText(e, "AnnualStaffHours"));
				cType.setPhone(xml.getChildText(e, "HourlyFee"));
				cType.setPriority(Integer.parseInt(xml.getChildText(e, "BrokerID")));
				cType.setNote(xml.getChildText(e, "BrokerName"));
				cType.setScore(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				cType.setLevel(Integer.parseInt(xml.getChildText(e, "SiteID")));
				cTypes.add(cType);
			}


			// get AgreementService from the given elements
			NodeList nl1 = doc.getElementsByTagName("AgreementService");
			clientsize = nl1.getLength();
			for (int i = 0; i < nl1.getLength(); i++) {
				Element e = (Element) nl1.item(i);
				Route cService = new Route();
				cService.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (cService.getEnd() == 0) {
					cService.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					cService.setLabel(xml.getChildText(e, "BrokerServices"));
					// Every route built from this reply gets the caller's determine value as its
					// tag, on parents and children alike.
					cService.setTag(determine);
					// Unlike getAgreementDetails, the IsDefault text is kept raw in title and is
					// not inverted into a number.
					cService.setTitle(xml.getChildText(e, "IsDefault"));
					cService.setCode("Selected");

					ArrayList<Route> cServices1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route cService1 = new Route();
						Element e1 = (Element) nl1.item(j);
						cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (cService1.getEnd() == cService.getWeight()) {
							cService1.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							cService1.setLabel(xml.getChildText(e1, "BrokerServices"));
							cService1.setTag(determine);
							cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							cService1.setTitle(xml.getChildText(e1, "IsDefault"));
							cService1.setCode("Selected");
							cServices1.add(cService1);
						}
					}
					cService.setStops(cServices1);
					cServices.add(cService);
				}
			}

			// BrokerService elements form the same kind of two-level tree, but every route is
			// coded "Not Selected", which is how callers tell them apart from AgreementService
			// routes.
			NodeList nl2 = doc.getElementsByTagName("BrokerService");
			clientsize = nl2.getLength();
			for (int i = 0; i < nl2.getLength(); i++) {
				Element e = (Element) nl2.item(i);
				Route cService = new Route();
				cService.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (cService.getEnd() == 0) {
					cService.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					cService.setLabel(xml.getChildText(e, "BrokerServices"));
					cService.setTitle(xml.getChildText(e, "IsDefault"));
					cService.setCode("Not Selected");
					cService.setTag(determine);

					ArrayList<Route> cServices1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route cService1 = new Route();
						Element e1 = (Element) nl2.item(j);
						cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (cService1.getEnd() == cService.getWeight()) {
							cService1.setCode("Not Selected");
							cService1.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							cService1.setLabel(xml.getChildText(e1, "BrokerServices"));
							cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							cService1.setTitle(xml.getChildText(e1, "IsDefault"));
							cService1.setTag(determine);
							cServices1.add(cService1);
						}
					}
					cService.setStops(cServices1);
					mServices.add(cService);
				}
			}

			NodeList nl3 = doc.getElementsByTagName("AffiliatedBrokers");

			clientsize = nl3.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl3.item(i);
				Option aBroker = new Option();
				// This reply uses the AffiliatedBrokerID and AffiliatedBrokerName spellings and
				// puts TherapyID into score. No broker user id is read here.
				aBroker.setRank(Integer.parseInt(xml.getChildText(e, "AffiliatedBrokerID")));
				aBroker.setLabel(xml.getChildText(e, "AffiliatedBrokerName"));
				aBroker.setScore(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				aBroker.setHint("Selected");
				aBroker.setDescription(xml.getChildText(e, "AuthorizationNumber"));
				aBrokers.add(aBroker);
			}

			NodeList nl4 = doc.getElementsByTagName("ServiceDateRange");

			clientsize = nl4.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl4.item(i);
				// The last ServiceDateRange wins: its start goes to subtitle and its end to
				// footer.
				cInfo.setSubtitle(xml.getChildText(e, "StartDateRange"));
				cInfo.setFooter(xml.getChildText(e, "EndDateRange"));
			}
			// Slot mapping on Form: images hold agreement types, questions the selected tree,
			// extraQuestions the unselected tree and options the brokers.
			cInfo.setImages(cTypes);
			cInfo.setExtraQuestions(mServices);
			cInfo.setQuestions(cServices);
			cInfo.setOptions(aBrokers);
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		return cInfo;
	}



	/**
	 * Gathers the reference data for an agreement screen into one Form: flags and messages, a date
	 * window, brokers, selected and unselected service trees, client vendors, states, meetings,
	 * agreement types, vendor agencies and payment types. Sections are independent except that the
	 * BudgetEffective date must be read before the service tree.
	 */
	public Form getAgreementReferenceData(String serviceName, LinkedHashMap<String, String> params) throws Exception {

		Form cInfo = new Form();
		ArrayList<WorkOrder> cServiceVendors = new ArrayList<WorkOrder>();
		ArrayList<Banner> cServiceNotes = new ArrayList<Banner>();

		ArrayList<Route> cServices = new ArrayList<Route>();
		ArrayList<Route> mServices = new ArrayList<Route>();
		ArrayList<TaskRecord> cTypes = new ArrayList<TaskRecord>();
		ArrayList<String> cReferences = new ArrayList<String>();
		ArrayList<WorkOrder> sVendors = new ArrayList<WorkOrder>();
		ArrayList<Memo> cStates = new ArrayList<Memo>();
		ArrayList<Option> aBrokers = new ArrayList<Option>();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);

		try {

			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);

			NodeList nl = doc.getElementsByTagName("AgreementRefrentialData");
			if (nl.getLength() > 0) {
				Element e = (Element) nl.item(0);
				// Only the first AgreementRefrentialData element is used, and RoleUser must be
				// numeric. Without it, version keeps the Form default.
				cInfo.setVersion(Integer.parseInt(xml.getChildText(e, "RoleUser")));
			}

			// Must run before the AgreementService section, because each selected route's tag
			// copies cInfo.getTitle(). Moving it later would leave those tags at the Form's
			// default title.
			NodeList nl11 = doc.getElementsByTagName("BudgetEffective");
			int clientsize = nl11.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl11.item(i);
				cInfo.setTitle(xml.getChildText(e, "BudgetEffectiveDate"));
			}
			NodeList nl1 = doc.getElementsByTagName("ExternalVendorIndividualFlag");
			clientsize = nl1.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl1.item(i);
				// The individual-vendor message goes to owner and its numeric flag to rank. The
				// agency pair below uses signature and total.
				cInfo.setOwner(xml.getChildText(e, "ExternalIndividualMsg"));
				cInfo.setRank(Integer.parseInt(xml.getChildText(e, "ExternalIndividualFlag")));
			}
			NodeList nl111 = doc.getElementsByTagName("ExternalVendorAgencyFlag");
			clientsize = nl111.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl111.item(i);
				cInfo.setSignature(xml.getChildText(e, "ExternalAgencyMsg"));
				cInfo.setTotal(Integer.parseInt(xml.getChildText(e, "ExternalAgencyFlag")));
			}
			NodeList nl2 = doc.getElementsByTagName("NewAgreementServiceDate");
			clientsize = nl2.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl2.item(i);
				// The new-service start and end dates share the subtitle and footer slots that
				// other methods use for date ranges.
				cInfo.setSubtitle(xml.getChildText(e, "NewServiceStartDate"));
				cInfo.setFooter(xml.getChildText(e, "NewServiceEndDate"));
			}
			NodeList nl3 = doc.getElementsByTagName("AffiliatedBrokers");
			clientsize = nl3.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl3.item(i);
				Option mBroker = new Option();
				// Brokers here follow the AffiliatedBroker spelling and carry TherapyID in score,
				// matching getAgreementTypeWithServices.
				mBroker.setRank(Integer.parseInt(xml.getChildText(e, "AffiliatedBrokerID")));
				mBroker.setLabel(xml.getChildText(e, "AffiliatedBrokerName"));
				mBroker.setScore(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				mBroker.setHint("Selected");
				mBroker.setDescription(xml.getChildText(e, "AuthorizationNumber"));
				aBrokers.add(mBroker);
			}
			// get AgreementService from the given elements
			NodeList nl4 = doc.getElementsByTagName("AgreementService");
			clientsize = nl4.getLength();
			for (int i = 0; i < nl4.getLength(); i++) {
				Element e = (Element) nl4.item(i);
				Route cService = new Route();
				cService.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (cService.getEnd() == 0) {
					cService.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					cService.setLabel(xml.getChildText(e, "BrokerServices"));
					// The tag is the BudgetEffectiveDate read above. With no BudgetEffective
					// element it is whatever title the Form starts with.
					cService.setTag(cInfo.getTitle());
					cService.setTitle(xml.getChildText(e, "IsDefault"));
					cService.setCode("Selected");

					ArrayList<Route> cServices1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route cService1 = new Route();
						Element e1 = (Element) nl4.item(j);
						cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (cService1.getEnd() == cService.getWeight()) {
							cService1.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							cService1.setLabel(xml.getChildText(e1, "BrokerServices"));
							cService1.setTag(cInfo.getTitle());
							cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							cService1.setTitle(xml.getChildText(e1, "IsDefault"));
							cService1.setCode("Selected");
							cServices1.add(cService1);
						}
					}
					cService.setStops(cServices1);
					cServices.add(cService);
				}
			}

			// Unselected BrokerService routes get no tag in this method, unlike
			// getAgreementTypeWithServices, where both trees carry one.
			NodeList nl5 = doc.getElementsByTagName("BrokerService");
			clientsize = nl5.getLength();
			for (int i = 0; i < nl5.getLength(); i++) {
				Element e = (Element) nl5.item(i);
				Route cService = new Route();
				cService.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (cService.getEnd() == 0) {
					cService.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					cService.setLabel(xml.getChildText(e, "BrokerServices"));
					cService.setTitle(xml.getChildText(e, "IsDefault"));
					cService.setCode("Not Selected");

					ArrayList<Route> cServices1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route cService1 = new Route();
						Element e1 = (Element) nl5.item(j);
						cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (cService1.getEnd() == cService.getWeight()) {
							cService1.setCode("Not Selected");
							cService1.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							cService1.setLabel(xml.getChildText(e1, "BrokerServices"));
							cService1.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							cService1.setTitle(xml.getChildText(e1, "IsDefault"));
							cServices1.add(cService1);
						}
					}
					cService.setStops(cServices1);
					mServices.add(cService);
				}
			}

			// get ClientVendors from the given elements
			NodeList nl6 = doc.getElementsByTagName("ClientVendors");
			clientsize = nl6.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl6.item(i);
				WorkOrder cServiceBuilder = new WorkOrder();
				// ClientVendorID goes to orderId, VendorID to priority, the vendor name to
				// customerName, and the numeric IsStartUp flag to duration.
				cServiceBuilder.setOrderId(Integer.parseInt(xml.getChildText(e, "ClientVendorID")));
				cServiceBuilder.setPriority(Integer.parseInt(xml.getChildText(e, "VendorID")));
				cServiceBuilder.setCustomerName(xml.getChildText(e, "Vendor"));
				cServiceBuilder.setDuration(Integer.parseInt(xml.getChildText(e, "IsStartUp")));
				cServiceVendors.add(cServiceBuilder);
			}

			NodeList nl7 = doc.getElementsByTagName("States");
			clientsize = nl7.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl7.item(i);
				// StateID must be numeric and becomes priority. The code goes to title and the
				// full name to body.
				Memo cState = new Memo();
				cState.setPriority(Integer.parseInt(xml.getChildText(e, "StateID")));
				cState.setTitle(xml.getChildText(e, "StateCode"));
				cState.setBody(xml.getChildText(e, "StateName"));
				cStates.add(cState);
			}



			// get IndividualMeeting from the given elements
			NodeList nl8 = doc.getElementsByTagName("IndividualMeeting");
			clientsize = nl8.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl8.item(i);
				// One Banner per IndividualMeeting. Its ids and Approved flag are parsed as
				// integers, so a blank value there aborts the call.
				Banner clearedTime = new Banner();
				clearedTime.setClientMeetingId(Integer.parseInt(xml.getChildText(e, "ClientMeetingID")));
				clearedTime.setTherapyId(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				clearedTime.setSiteId(Integer.parseInt(xml.getChildText(e, "SiteID")));
				clearedTime.setApproved(Integer.parseInt(xml.getChildText(e, "Approved")));
				clearedTime.setMeetingDate(xml.getChildText(e, "MeetingDate"));
				clearedTime.setTherapyType(xml.getChildText(e, "TherapyType"));
				clearedTime.setSiteName(xml.getChildText(e, "SiteName"));
				clearedTime.setMeetingType(xml.getChildText(e, "MeetingType"));
				cServiceNotes.add(clearedTime);
			}
			NodeList nl9 = doc.getElementsByTagName("AgreementType");
			clientsize = nl9.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl9.item(i);
				TaskRecord cType = new TaskRecord();
				// Same TaskRecord mapping as in getAgreementTypeWithServices, so both screens read
				// type details from the same fields.
				cType.setId(Integer.parseInt(xml.getChildText(e, "TypeID")));
				cType.setName(xml.getChildText(e, "Type"));
				cType.setEmail(xml.getChildText(e, "AuthorisedAmount"));
				cType.setAddress(xml.getChildText(e, "AnnualStaffHours"));
				cType.setPhone(xml.getChildText(e, "HourlyFee"));
				cType.setPriority(Integer.parseInt(xml.getChildText(e, "BrokerID")));
				cType.setNote(xml.getChildText(e, "BrokerName"));
				cType.setScore(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				cType.setLevel(Integer.parseInt(xml.getChildText(e, "SiteID")));
				cTypes.add(cType);
			}


			NodeList nl10 = doc.getElementsByTagName("VendorAgency");
			clientsize = nl10.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl10.item(i);
				// Vendor agencies keep the id in priority and spread the address over extra,
				// contact, notes and reference for street, city, state and zip.
				WorkOrder cServiceBuilder = new WorkOrder();
				cServiceBuilder.setPriority(Integer.parseInt(xml.getChildText(e, "VendorID")));
				cServiceBuilder.setCustomerName(xml.getChildText(e, "DisplayName"));
				cServiceBuilder.setExtra(xml.getChildText(e, "Address"));
				cServiceBuilder.setContact(xml.getChildText(e, "City"));
				cServiceBuilder.setNotes(xml.getChildText(e, "State"));
				cServiceBuilder.setReference(xml.getChildText(e, "Zip"));
				sVendors.add(cServiceBuilder);
			}
			NodeList nl12 = doc.getElementsByTagName("BrokerPaymentType");
			clientsize = nl12.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl12.item(i);
				// Only the PaymentType text of each element is kept, in document order; duplicates
				// are not removed.
				String data = xml.getChildText(e, "PaymentType");
				cReferences.add(data);
			}



			// Form slots: answers hold client vendors, banners meetings, labels payment types,
			// savedAnswers vendor agencies and notes states. The service trees, types and brokers
			// use the same slots as getAgreementTypeWithServices.
			cInfo.setAnswers(cServiceVendors);
			cInfo.setQuestions(cServices);
			cInfo.setBanners(cServiceNotes);
			cInfo.setExtraQuestions(mServices);
			cInfo.setImages(cTypes);
			cInfo.setLabels(cReferences);
			cInfo.setSavedAnswers(sVendors);
			cInfo.setNotes(cStates);
			cInfo.setOptions(aBrokers);
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		return cInfo;
	}


	/**
	 * Maps every VendorDetail element to a BillingSummaryVendor with matching field names.
	 * VendorID and UserID must be integers or the whole list is lost to the generic error.
	 */
	public ArrayList<BillingSummaryVendor> getBillingSummaryVendors(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("VendorDetail");
			// Created inside the try, so a reply with no VendorDetail returns an empty list rather
			// than null.
			ArrayList<BillingSummaryVendor> data = new ArrayList<BillingSummaryVendor>();
			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				Element el = (Element) nl.item(i);
				BillingSummaryVendor bsVendordt = new BillingSummaryVendor();
				bsVendordt.setVendorID(Integer.parseInt(xml.getChildText(el, "VendorID")));
				bsVendordt.setDisplayName(xml.getChildText(el, "DisplayName"));
				bsVendordt.setAddress(xml.getChildText(el, "Address"));
				bsVendordt.setCity(xml.getChildText(el, "City"));
				bsVendordt.setState(xml.getChildText(el, "State"));
				bsVendordt.setZip(xml.getChildText(el, "Zip"));
				bsVendordt.setUserId(Integer.parseInt(xml.getChildText(el, "UserID")));
				data.add(bsVendordt);
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}


	/**
	 * Reads BrokerClients rows into AddressRecord fields that do not share the tags' names.
	 */
	public ArrayList<AddressRecord> getBrokerClients(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("BrokerClients");
			ArrayList<AddressRecord> data = new ArrayList<AddressRecord>();
			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				Element el = (Element) nl.item(i);
				AddressRecord broker = new AddressRecord();
				// Field mapping: email is AgreementDate, phone BudgetDate, stage ClientID, name
				// ClientName, street Dob, zip Gender, count TabsID and city MedicaidNo. Only stage
				// and count are parsed as numbers.
				broker.email = xml.getChildText(el, "AgreementDate");
				broker.phone = xml.getChildText(el, "BudgetDate");
				broker.stage = Integer.parseInt(xml.getChildText(el, "ClientID"));
				broker.name = xml.getChildText(el, "ClientName");
				broker.street = xml.getChildText(el, "Dob");
				broker.zip = xml.getChildText(el, "Gender");
				broker.count = Integer.parseInt(xml.getChildText(el, "TabsID"));
				broker.city = xml.getChildText(el, "MedicaidNo");
				data.add(broker);
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}

	/**
	 * Reads the first ReturnMessage and, when the status is not a success, also its error details.
	 * The ReturnMessage element is expected to exist, because its count is not checked before use.
	 */
	public ServiceResult callReturnMessageWithDetails(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			ServiceResult data = new ServiceResult();
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			Element e = (Element) nl.item(0);
			data.name = xml.getChildText(e, "ReturnStatus");
			// The comparison is case-sensitive, so only exactly "Success" skips the detail block.
			// On success, category, count, rank, level and score keep their ServiceResult
			// defaults.
			if (!data.name.equals("Success")) {
				data.category = xml.getChildText(e, "ErrorMsg");
				// An empty ErrorNo or RecordID maps to 0 rather than failing. ErrorNo "" gives
				// count 0, and RecordID "42" gives rank 42.
				data.count = xml.getChildText(e, "ErrorNo").equals("") ? 0 : Integer.parseInt(xml.getChildText(e, "ErrorNo"));
				data.rank = xml.getChildText(e, "RecordID").equals("") ? 0 : Integer.parseInt(xml.getChildText(e, "RecordID"));
				// Proceed and MissingServiceExist are optional. Each is parsed only when
				// non-empty, into level and score respectively.
				if (xml.getChildText(e, "Proceed") != null && !xml.getChildText(e, "Proceed").equalsIgnoreCase(""))
					data.setLevel(Integer.parseInt(xml.getChildText(e, "Proceed")));
				if (xml.getChildText(e, "MissingServiceExist") != null && !xml.getChildText(e, "MissingServiceExist").equalsIgnoreCase(""))
					data.setScore(Integer.parseInt(xml.getChildText(e, "MissingServiceExist")));
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}


	/**
	 * Parses XML that the caller already holds, with no request. It swallows every failure,
	 * printing the stack trace, and returns the bundle as far as it got, so callers cannot tell a
	 * partial result from a full one.
	 */
	public RelationBundle parseServiceDocumentationData(String xml) {
		RelationBundle dataUsage = new RelationBundle();
		try {
			ArrayList<Lookup> groupSessionModes = new ArrayList<Lookup>();
			ArrayList<KeyValue3> locations = new ArrayList<KeyValue3>();
			ArrayList<Line> attendeeTypes = new ArrayList<Line>();
			ArrayList<ServiceDocClientRelation> clientRelations = new ArrayList<ServiceDocClientRelation>();
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(xml);
			NodeList nl = doc.getElementsByTagName("ServiceTypeDetails");
			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				Element e = (Element) nl.item(i);
				Lookup item = new Lookup();
				// Each ServiceTypeDetails becomes a Lookup: IsFaceToFace text in code, name and id
				// from the service type, and the two numeric flags stored in sortOrder and
				// parentId.
				item.code = parser.getChildText(e, "IsFaceToFace");
				item.name = parser.getChildText(e, "SDSServiceType");
				item.id = Integer.parseInt(parser.getChildText(e, "SDSServiceTypeID"));
				// Boolean.parseBoolean yields true only for "true" in any letter case. A reply
				// sending "1" here gives false.
				item.active = Boolean.parseBoolean(parser.getChildText(e, "IsBillable"));
				item.sortOrder = Integer.parseInt(parser.getChildText(e, "IsAttendeeFlag"));
				item.parentId = Integer.parseInt(parser.getChildText(e, "IsIndividualRequired"));
				groupSessionModes.add(item);
			}
			NodeList location = doc.getElementsByTagName("ServiceLocationDetails");
			size = location.getLength();
			for (int i = 0; i < size; i++) {
				Element e = (Element) location.item(i);
				KeyValue3 item = new KeyValue3();
				item.name = parser.getChildText(e, "SDSServiceLocation");
				// Location ids must be numeric. The site street address is kept as the item's
				// value next to the location name.
				item.code = Integer.parseInt(parser.getChildText(e, "SDSServiceLocationID"));
				item.value = parser.getChildText(e, "SiteStreetAddress");
				locations.add(item);
			}
			NodeList attende = doc.getElementsByTagName("ServiceAttendeeType");
			size = attende.getLength();
			for (int i = 0; i < size; i++) {
				Element e = (Element) attende.item(i);
				Line item = new Line();
				// Tags here are lower-case, meetingattendeetype and meetingattendeetypeid, and the
				// tag-name lookup matches them exactly as written.
				item.setLabel(parser.getChildText(e, "meetingattendeetype"));
				item.setAmount(Integer.parseInt(parser.getChildText(e, "meetingattendeetypeid")));
				attendeeTypes.add(item);
			}
			// The three lists are attached only after all three loops finish. A parse failure in
			// any of them leaves every one of these slots at the bundle's default.
			dataUsage.lines = groupSessionModes;
			dataUsage.details = locations;
			dataUsage.remarks = attendeeTypes;
			NodeList configurationNodes = doc.getElementsByTagName("ServiceDocumentationReferentialData");
			if (configurationNodes.getLength() > 0) {
				Element configurationItem = (Element) configurationNodes.item(0);
				// Only the first referential-data element is read. Its CommentsMinLength becomes
				// the bundle's count, and without it count stays at the default.
				dataUsage.setCount(Integer.parseInt(parser.getChildText(configurationItem, "CommentsMinLength")));
			}
			NodeList nl1 = doc.getElementsByTagName("ClientRelation");
			if (nl1.getLength() > 0) {
				for (int i = 0; i < nl1.getLength(); i++) {
					Element e1 = (Element) nl1.item(i);
					ServiceDocClientRelation clientRelation = new ServiceDocClientRelation();
					clientRelation.setRelationId(Integer.parseInt(parser.getChildText(e1, "RelationID")));
					clientRelation.setRelation(parser.getChildText(e1, "Relation"));
					clientRelation.setRelationInternalName(parser.getChildText(e1, "RelationInternalName"));
					clientRelations.add(clientRelation);
				}
			}
			// Relations are attached last, so any earlier failure leaves them unset even when the
			// ClientRelation elements themselves are well formed.
			dataUsage.setRelations(clientRelations);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataUsage;
	}

	/**
	 * Reads a numeric external-vendor flag into total and every TherapyDetail into an
	 * AgreementCounter list stored as entries.
	 */
	public SelectionHolder getExternalVendorData(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		SelectionHolder data = new SelectionHolder();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("ExternalVendorFlag");
			if (nl.getLength() > 0) {
				Element e = (Element) nl.item(0);
				// Only the first ExternalVendorFlag counts. When it is absent, total keeps the
				// SelectionHolder default while entries are still filled.
				data.setTotal(Integer.parseInt(xml.getChildText(e, "ExternalVendor")));
			}
			NodeList nl1 = doc.getElementsByTagName("TherapyDetail");
			ArrayList<AgreementCounter> units = new ArrayList<AgreementCounter>();
			int clientsize = nl1.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl1.item(i);
				AgreementCounter message = new AgreementCounter();
				message.setTherapyId(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				message.setTherapyType(xml.getChildText(e, "TherapyType"));
				message.setAgreementInstanceId(Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID")));
				message.setAgreementId(Integer.parseInt(xml.getChildText(e, "SDSAgreementID")));
				message.setTherapyName(xml.getChildText(e, "DATherapyName"));
				message.setInstanceTypeId(Integer.parseInt(xml.getChildText(e, "InstanceTypeID")));
				message.setInstanceStartDate(xml.getChildText(e, "InstanceStartDate"));
				message.setInstanceEndDate(xml.getChildText(e, "InstanceEndDate"));
				message.setTotalAnnualHours(xml.getChildText(e, "TotalAnnualHours"));
				message.setHourlyFee(xml.getChildText(e, "HourlyFee"));
				message.setTotalAnnualCost(xml.getChildText(e, "TotalAnnualCost"));
				message.setSiteId(Integer.parseInt(xml.getChildText(e, "SiteID")));
				message.setBrokerId(Integer.parseInt(xml.getChildText(e, "BrokerID")));
				message.setStatus(xml.getChildText(e, "Status"));
				message.setDescription(xml.getChildText(e, "Description"));
				// SDSAgreementInstanceID feeds both agreementInstanceId and instanceId, so the two
				// always hold the same value here.
				message.setInstanceId(Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID")));
				units.add(message);
			}
			data.setEntries(units);
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}


	/**
	 * Reads the same VendorDetail rows as getBillingSummaryVendors, but into ContactDetails2 under
	 * shifted names: code is VendorID, city DisplayName, email Address, state City, zip State and
	 * phone Zip.
	 */
	public ArrayList<ContactDetails2> getVendorList(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("VendorDetail");
			ArrayList<ContactDetails2> data = new ArrayList<ContactDetails2>();
			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				Element el = (Element) nl.item(i);
				ContactDetails2 clients = new ContactDetails2();
				clients.setCode(Integer.parseInt(xml.getChildText(el, "VendorID")));
				clients.setCity(xml.getChildText(el, "DisplayName"));
				clients.setEmail(xml.getChildText(el, "Address"));
				clients.setState(xml.getChildText(el, "City"));
				clients.setZip(xml.getChildText(el, "State"));
				clients.setPhone(xml.getChildText(el, "Zip"));
				data.add(clients);
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}

	/**
	 * Returns the reply text exactly as the requester gives it, with no parsing and no wrapping of
	 * failures, for callers that read the XML themselves.
	 */
	public String requestRawResponse(String serviceName, LinkedHashMap<String, String> params) throws Exception {

		return requester.callSoapForPrimitive(serviceName, params);
	}

	/**
	 * Builds a ServiceDocument from one reply: a lock flag, a filtered two-level service tree with
	 * the ids of selected services, durations, attendees, approval and date fields, a telehealth
	 * summary with its attendees, and attachments. agreementStatus controls filtering, and
	 * isStartUp forces every kept service to "Not Selected".
	 */
	public ServiceDocument getServiceDocumentDetails(String serviceName, LinkedHashMap<String, String> params, String agreementStatus, boolean isStartUp) throws Exception {
		ServiceDocument serviceReportData = new ServiceDocument();
		ArrayList<SectionItem2> components = new ArrayList<SectionItem2>();
		ArrayList<DurationDetail> childInput = new ArrayList<DurationDetail>();
		ArrayList<ServiceDocTeleHealthAttendee> attendeeArrayList = new ArrayList<ServiceDocTeleHealthAttendee>();
		ArrayList<AttachmentData> sections = new ArrayList<AttachmentData>();
		ArrayList<LabelInfo> extra = new ArrayList<LabelInfo>();

		ArrayList<Integer> rules = new ArrayList<Integer>();

		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nfi = doc.getElementsByTagName("FIExists");
			// The first FIExists element is read without checking the count, and its FIExist text
			// sets locked through Boolean.parseBoolean, so only "true" in any case locks.
			Element e = (Element) nfi.item(0);
			serviceReportData.locked = Boolean.parseBoolean(xml.getChildText(e, "FIExist"));
			NodeList nl = doc.getElementsByTagName("ServicesDetail");
			int clientsize = nl.getLength();
			for (int i = 0; i < clientsize; i++) {
				e = (Element) nl.item(i);
				SectionItem2 assignService = new SectionItem2();
				assignService.parentId = Integer.parseInt(xml.getChildText(e, "ParentID"));
				// These document-level fields are rewritten by every ServicesDetail element,
				// before the approval filter, so the last element in document order wins, even one
				// that is then skipped.
				serviceReportData.title = xml.getChildText(e, "");
				serviceReportData.subtitle = xml.getChildText(e, "AgreementDate");
				serviceReportData.title = xml.getChildText(e, "InstanceStartDate");
				serviceReportData.footer = xml.getChildText(e, "LatestInstanceStartDate");
				serviceReportData.pageNumber = Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID"));
				// BrokerServiceLogID goes both to the route's serviceLogId and to the document's
				// version.
				assignService.serviceLogId = serviceReportData.version = Integer.parseInt(xml.getChildText(e, "BrokerServiceLogID"));
				// Top-level services are filtered and classified here. For a non-approved
				// agreement with SelectStatus 1 and isStartUp false, the service is "Selected" and
				// its BrokerServiceLogServiceID is added to rules.
				if (assignService.parentId == 0) {
					// approved agreements only list selected services
					if (agreementStatus.equalsIgnoreCase("Approved") && Integer.parseInt(xml.getChildText(e, "SelectStatus")) == 0)
						continue;
					assignService.brokerServiceId = Integer.parseInt(xml.getChildText(e, "BrokerServiceID"));
					assignService.serviceLogServiceId = Integer.parseInt(xml.getChildText(e, "BrokerServiceLogServiceID"));
					assignService.brokerServices = xml.getChildText(e, "BrokerServices");
					assignService.endDate = xml.getChildText(e, "EndDate");
					assignService.endServiceId = Integer.parseInt(xml.getChildText(e, "EndServiceID"));
					assignService.agreementServiceId = Integer.parseInt(xml.getChildText(e, "SDSAgreementServiceID"));
					// Start-up mode ignores SelectStatus. Every kept service becomes "Not
					// Selected", clears its log service id to 0, adds nothing to rules, and hides
					// the document.
					if (isStartUp) {
						assignService.selectionStatus = "Not Selected";
						serviceReportData.visible = false;
						assignService.serviceLogServiceId = 0;
					} else {
						// visible is only ever set to false in this method. One unselected service
						// anywhere hides the document, and otherwise it keeps the ServiceDocument
						// default.
						if (Integer.parseInt(xml.getChildText(e, "SelectStatus")) == 0) {
							assignService.selectionStatus = "Not Selected";
							serviceReportData.visible = false;
						} else {
							assignService.selectionStatus = "Selected";
							// rules collects the log service ids of selected services, parents and
							// children alike, in visiting order, and ends up as tagIds.
							rules.add(assignService.serviceLogServiceId);
						}
					}
					assignService.serviceType = xml.getChildText(e, "ServiceType");
					assignService.serviceTypeId = Integer.parseInt(xml.getChildText(e, "ServiceTypeID"));
					assignService.startDate = xml.getChildText(e, "StartDate");

					ArrayList<SectionItem2> services1 = new ArrayList<SectionItem2>();
					// Children are every ServicesDetail whose ParentID equals this parent's
					// BrokerServiceID. A parent skipped by the approval filter never has its
					// children visited.
					for (int j = 0; j < clientsize; j++) {
						SectionItem2 assignService1 = new SectionItem2();
						Element e1 = (Element) nl.item(j);
						assignService1.parentId = Integer.parseInt(xml.getChildText(e1, "ParentID"));
						if (assignService1.parentId == assignService.brokerServiceId) {
							// For example, with agreementStatus "Approved", a child with
							// SelectStatus 0 is dropped entirely, while under "Draft" it is kept
							// as "Not Selected" and the document is hidden.
							if (agreementStatus.equalsIgnoreCase("Approved") && Integer.parseInt(xml.getChildText(e1, "SelectStatus")) == 0)
								continue;
							assignService1.brokerServiceId = Integer.parseInt(xml.getChildText(e1, "BrokerServiceID"));
							assignService1.serviceLogServiceId = Integer.parseInt(xml.getChildText(e1, "BrokerServiceLogServiceID"));
							assignService1.brokerServices = xml.getChildText(e1, "BrokerServices");
							assignService1.endDate = xml.getChildText(e1, "EndDate");
							assignService1.endServiceId = Integer.parseInt(xml.getChildText(e1, "EndServiceID"));
							assignService1.agreementServiceId = Integer.parseInt(xml.getChildText(e1, "SDSAgreementServiceID"));
							assignService1.serviceLogId = Integer.parseInt(xml.getChildText(e1, "BrokerServiceLogID"));
							// This first status is replaced by the branch just below, which gives
							// the same result outside start-up mode and "Not Selected" inside it.
							assignService1.selectionStatus = Integer.parseInt(xml.getChildText(e1, "SelectStatus")) == 0 ? "Not Selected" : "Selected";
							if (isStartUp) {
								assignService1.selectionStatus = "Not Selected";
								serviceReportData.visible = false;
								assignService1.serviceLogServiceId = 0;
							} else {
								if (Integer.parseInt(xml.getChildText(e1, "SelectStatus")) == 0) {
									assignService1.selectionStatus = "Not Selected";
									serviceReportData.visible = false;
								} else {
									assignService1.selectionStatus = "Selected";
									rules.add(assignService1.serviceLogServiceId);
								}
							}
							assignService1.serviceType = xml.getChildText(e1, "ServiceType");
							assignService1.serviceTypeId = Integer.parseInt(xml.getChildText(e1, "ServiceTypeID"));
							assignService1.startDate = xml.getChildText(e1, "StartDate");
							services1.add(assignService1);
						}
					}
					// Each parent's children are attached before the parent is added, so
					// components lists only top-level services, each with its own subServices.
					assignService.subServices = services1;
					components.add(assignService);
				}
			}


			NodeList nl1 = doc.getElementsByTagName("DurationDetails");
			clientsize = nl1.getLength();
			for (int i = 0; i < clientsize; i++) {
				e = (Element) nl1.item(i);
				DurationDetail duration = new DurationDetail();
				// Each DurationDetails row keeps its client date, duration and times as text. The
				// duration, client, site and therapy ids must be numeric.
				duration.clientDate = xml.getChildText(e, "BrokerServiceLogClientDate");
				duration.durationId = Integer.parseInt(xml.getChildText(e, "DurationID"));
				duration.clientId = Integer.parseInt(xml.getChildText(e, "ClientID"));
				duration.duration = xml.getChildText(e, "Duration");
				duration.siteId = Integer.parseInt(xml.getChildText(e, "SiteID"));
				duration.therapyId = Integer.parseInt(xml.getChildText(e, "TherapyID"));
				duration.startTime = xml.getChildText(e, "StartTime");
				duration.endTime = xml.getChildText(e, "EndTime");
				childInput.add(duration);
			}

			NodeList nl2 = doc.getElementsByTagName("BrokerServiceLogAttendee");
			clientsize = nl2.getLength();
			for (int i = 0; i < clientsize; i++) {
				e = (Element) nl2.item(i);
				LabelInfo label = new LabelInfo();
				label.setSubtitle(xml.getChildText(e, "AttendeeName"));
				label.setTitle(xml.getChildText(e, "MeetingAttendeeType"));
				// An attendee counts as present only when AttendeePresent is exactly 1. The
				// numeric ids go into priority and sequence.
				label.setEnabled(Integer.parseInt(xml.getChildText(e, "AttendeePresent")) == 1);
				label.setPriority(Integer.parseInt(xml.getChildText(e, "BrokerServiceLogAttendeeID")));
				label.setSequence(Integer.parseInt(xml.getChildText(e, "MeetingAttendeeTypeID")));
				label.setSummary(xml.getChildText(e, "OtherAttendeeTitleName"));
				extra.add(label);
			}

			NodeList nl3 = doc.getElementsByTagName("AgreementApprove");
			if (nl3.getLength() > 0) {
				Element eA = (Element) nl3.item(0);
				// draft comes from Boolean.parseBoolean of AgreementStatus, so only "true" in any
				// case marks it.
				serviceReportData.draft = Boolean.parseBoolean(xml.getChildText(eA, "AgreementStatus"));
				// Runs after the service loop, so when AgreementApprove exists, its
				// SDSAgreementInstanceID replaces the pageNumber set from ServicesDetail.
				serviceReportData.pageNumber = Integer.parseInt(xml.getChildText(eA, "SDSAgreementInstanceID"));
				serviceReportData.createdBy = xml.getChildText(eA, "AcknowledgedBy");
				serviceReportData.reviewedBy = xml.getChildText(eA, "ParentComments");
				serviceReportData.signatureUrl = xml.getChildText(eA, "AcknowledgedDateTime");
			}
			NodeList nl4 = doc.getElementsByTagName("AgreementStartEndDate");
			if (nl4.getLength() > 0) {
				Element eS = (Element) nl4.item(0);
				// The agreement start and end dates are stored in patientName and providerName.
				serviceReportData.patientName = xml.getChildText(eS, "AgreementStartDate");
				serviceReportData.providerName = xml.getChildText(eS, "AgreementEndDate");
			}
			NodeList nl5 = doc.getElementsByTagName("ClientServiceGroupTeleSig");
			// The summary object is created and attached even without a ClientServiceGroupTeleSig
			// element. In that case only the attendee data below is filled and
			// teleHealthSummaryExists is never set true.
			ServiceDocTelehealthSummary telehealthSummaryData = new ServiceDocTelehealthSummary();
			if (nl5.getLength() > 0) {
				Element eT = (Element) nl5.item(0);
				telehealthSummaryData.setClientServiceGroupTeleHealthId(Integer.parseInt(xml.getChildText(eT, "ClientServiceGroupTeleHealthID")));
				telehealthSummaryData.setSessionStatus(Integer.parseInt(xml.getChildText(eT, "SessionSuccessful")));
				telehealthSummaryData.setComment(xml.getChildText(eT, "SessionStatusComments"));
				telehealthSummaryData.setFollowUpPlans(xml.getChildText(eT, "FollowupPlans"));
				telehealthSummaryData.setCallFrom(xml.getChildText(eT, "CallFrom"));
				telehealthSummaryData.setCallTo(xml.getChildText(eT, "CallTo"));
				telehealthSummaryData.setCallType(xml.getChildText(eT, "TypeofCall"));
				telehealthSummaryData.setDescription(xml.getChildText(eT, "Notes"));
				// The respite acknowledgment is true only for a numeric value of 1, and any other
				// integer gives false.
				telehealthSummaryData.setTeleHealthRespiteAck((Integer.parseInt(xml.getChildText(eT, "TeleHealthRespiteAck")) == 1));
				telehealthSummaryData.setIndividualLocation(xml.getChildText(eT, "IndividualLocation"));
				telehealthSummaryData.setTeleHealthSummaryExists(true);
			}
			NodeList nl6 = doc.getElementsByTagName("TeleHealthAttendee");
			ServiceDocTeleHealthAttendee attendee;
			clientsize = nl6.getLength();
			// noAttendeePresent simply reflects whether any TeleHealthAttendee element exists,
			// whatever the rows contain.
			if (clientsize > 0) {
				telehealthSummaryData.setNoAttendeePresent(false);
			} else {
				telehealthSummaryData.setNoAttendeePresent(true);
			}
			for (int i = 0; i < clientsize; i++) {
				Element eA = (Element) nl6.item(i);
				attendee = new ServiceDocTeleHealthAttendee();
				attendee.setClientServiceGroupSigId(Integer.parseInt(xml.getChildText(eA, "ClientServiceGroupSigID")));
				attendee.setTitle(xml.getChildText(eA, "Title"));
				attendee.setRelationship(xml.getChildText(eA, "Usertype"));
				attendee.setName(xml.getChildText(eA, "SignedBy"));
				attendeeArrayList.add(attendee);
			}

			NodeList nl7 = doc.getElementsByTagName("BrokerServiceImage");
			clientsize = nl7.getLength();
			AttachmentData sectionInfo;
			for (int i = 0; i < clientsize; i++) {
				e = (Element) nl7.item(i);
				sectionInfo = new AttachmentData();
				sectionInfo.setDocDesc(xml.getChildText(e, "DocDesc"));
				sectionInfo.setBrokerServiceLogDate(xml.getChildText(e, "BrokerServiceLogDate"));
				sectionInfo.setImageURL(xml.getChildText(e, "ImageURL"));
				sectionInfo.setFolderPath(xml.getChildText(e, "FolderPath"));
				// Every attachment read from the reply is marked with local-file value 0, setting
				// it apart from files held on the device.
				sectionInfo.setLocalFile(0);
				sectionInfo.setDocumentNoteID(Integer.parseInt(xml.getChildText(e, "DocumentNoteID")));
				sectionInfo.setBrokerServiceLogID(Integer.parseInt(xml.getChildText(e, "BrokerServiceLogID")));
				sections.add(sectionInfo);
			}

			// The attendee list is attached after its loop, and the summary and all lists are
			// attached to the document only once every section has parsed.
			telehealthSummaryData.setAttendeeArrayList(attendeeArrayList);
			serviceReportData.setSummary(telehealthSummaryData);
			serviceReportData.tasks = childInput;
			serviceReportData.sections = components;
			serviceReportData.notes = extra;
			serviceReportData.tagIds = rules;
			serviceReportData.attachments = sections;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		return serviceReportData;

	}
	/**
	 * Reads budget figures from the first BudgetDetails element and one ServiceForm per
	 * DocumentationDetails row, plus optional lock-date validation. Rows copy site, therapy and
	 * note title from the budget, so the budget section must be read first.
	 */
	public  BudgetDocumentationData getBudgetAndDocumentation(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		BudgetDocumentationData budgetDocumentationData = new BudgetDocumentationData();
		ArrayList<ServiceForm> answers = new ArrayList<ServiceForm>();
		ServiceDocumentationValidation objServiceValidation=new ServiceDocumentationValidation();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("BudgetDetails");
			if(nl.getLength()>0)
			{
				Element e = (Element) nl.item(0);
				// All amounts and hours stay as text. Only SiteID and TherapyID are parsed, and a
				// blank one aborts the call.
				budgetDocumentationData.additionalAmount=xml.getChildText(e, "AdditionalAmount");
				budgetDocumentationData.amountUsed=xml.getChildText(e, "AmountUsed");
				budgetDocumentationData.annualHours=xml.getChildText(e, "AnnualHours");
				budgetDocumentationData.balanceHours=xml.getChildText(e, "BalanceHours");
				budgetDocumentationData.balanceAmount=xml.getChildText(e, "BalanceAmount");
				budgetDocumentationData.budgetAmount=xml.getChildText(e, "BudgetAmount");
				budgetDocumentationData.budgetEffectiveDate=xml.getChildText(e, "BudgetEffectiveDate");
				budgetDocumentationData.hoursUsed=xml.getChildText(e, "HoursUsed");
				budgetDocumentationData.siteId=Integer.parseInt(xml.getChildText(e, "SiteID"));
				budgetDocumentationData.therapyId=Integer.parseInt(xml.getChildText(e, "TherapyID"));
				budgetDocumentationData.noteTitle=xml.getChildText(e, "NoteTitle");

			}

			NodeList nl1= doc.getElementsByTagName("DocumentationDetails");
			int length=nl1.getLength();
			for (int i = 0; i < length; i++) {
				Element e = (Element) nl1.item(i);
				ServiceForm item = new ServiceForm();
				// ServiceForm fields carry reply values under other names, for example
				// versionNumber is BrokerServiceLogID, statusCode SDSAgreementInstanceID,
				// clientAddress SDSServiceType and clientPhone SDSServiceLocation.
				item.versionNumber = Integer.parseInt(xml.getChildText(e, "BrokerServiceLogID"));
				item.statusCode  = Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID"));
				// Keeps only the text before the first space: a value "D T" yields "D", and a
				// value with no space is kept whole.
				item.clientName=xml.getChildText(e,"BrokerServiceLogDate").split(" ")[0];
				item.clientAddress=xml.getChildText(e, "SDSServiceType");
				item.clientPhone=xml.getChildText(e, "SDSServiceLocation");
				item.clientEmail=xml.getChildText(e, "Description");
				item.providerName=xml.getChildText(e, "Duration");
				item.providerPhone=xml.getChildText(e, "ApprovalDateTime");
				item.providerAddress=xml.getChildText(e, "ApprovalUsername");
				item.guardianName=xml.getChildText(e, "OtherServiceLocation");
				item.guardianPhone=xml.getChildText(e, "IndividualApprovalRequired");
				item.startHour = Integer.parseInt(xml.getChildText(e, "DocumentNoteID"));
				item.endHour= Integer.parseInt(xml.getChildText(e, "NoteTitleID"));
				// These three values come from the budget fields set above. Without a
				// BudgetDetails element, every row gets the BudgetDocumentationData defaults.
				item.outcome=budgetDocumentationData.noteTitle;
				item.location=xml.getChildText(e, "IndividualReviewStatus");
				item.room=xml.getChildText(e, "ReviewdBy");
				item.notes=xml.getChildText(e, "DocumentStatus");
				item.serviceType=xml.getChildText(e, "InstanceStartDate");
				item.diagnosis=xml.getChildText(e, "PortalSignedFullName");
				item.guardianEmail=xml.getChildText(e, "ServiceDocumentApprovalRequired");
				item.attendeeFlag=Integer.parseInt(xml.getChildText(e, "IsAttendeeFlag"));
				item.modifier1=xml.getChildText(e, "RejectionDate");
				item.reason=xml.getChildText(e, "RejectedBy");
				item.modifier2=xml.getChildText(e, "AcknowledgedBy");
				item.modifier4=xml.getChildText(e, "AcknowledgedDateTime");
				item.modifier3=xml.getChildText(e, "ParentComments");
				item.setSignature(xml.getChildText(e,"EnteredBy"));
				// approved is true only when IsEditable is 1. CreatedUserID is stored as
				// pageNumber.
				item.setApproved( Integer.parseInt(xml.getChildText(e, "IsEditable"))==1);
				item.setPageNumber(Integer.parseInt(xml.getChildText(e, "CreatedUserID")));
				// durationMinutes is set to 1 for every row regardless of the Duration text, which
				// sits in providerName.
				item.durationMinutes=1;
				item.units=budgetDocumentationData.siteId;
				item.billingCode=budgetDocumentationData.therapyId;
				budgetDocumentationData.documentations.add(item);

			}
			NodeList nlvl= doc.getElementsByTagName("Validations");
			if(nlvl.getLength()>0)
			{
				Element e = (Element) nlvl.item(0);

				// a failure while reading the validation data leaves it unset
				try {
					// The lock date is copied only when non-empty. A non-empty Monthday must be
					// numeric, or the catch below leaves validation unassigned even though the
					// lock date was already set on the unattached object.
					if(xml.getChildText(e, "BrokerLockDate")!=null && !xml.getChildText(e, "BrokerLockDate").equalsIgnoreCase(""))
						objServiceValidation.setLockDate(xml.getChildText(e, "BrokerLockDate"));
					if(xml.getChildText(e, "Monthday")!=null && !xml.getChildText(e, "Monthday").equalsIgnoreCase(""))
						objServiceValidation.setMonthDays(Integer.parseInt(xml.getChildText(e, "Monthday")));
					// Assigned only after both optional fields succeed, so a failed read leaves
					// validation at its default while the rest of the result still returns.
					budgetDocumentationData.validation=objServiceValidation;
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}


		return budgetDocumentationData;
	}
	/**
	 * Reads the next signing action from the GetNextSignReslt element. When that element is
	 * missing, it reads the ErrorMsg of any ReturnMessage into owner instead.
	 */
	public Contact2 getNextSignResult(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		Contact2 responseData = new Contact2();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		XmlParser xml;
		Document doc;
		int length;
		try {
			// Parse XML
			xml = new XmlParser();
			doc = xml.parseDocument(responseXml);

			// The tag is spelled GetNextSignReslt, and the lookup must match the reply exactly.
			NodeList nl = doc.getElementsByTagName("GetNextSignReslt");
			length = nl.getLength();

			if (length > 0) {
				Element e = (Element) nl.item(0);

				// Extract required fields from XML
				responseData.setAddress(xml.getChildText(e, "SignActionText"));
				// SignActionText goes to address and the numeric SignActionID to priority.
				responseData.setPriority(Integer.parseInt(xml.getChildText(e, "SignActionID")));
			}
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}

		// length must hold a value here; the compiler accepts this because every path through the
		// catch above throws.
		if (length == 0) {
			try {
				// Extract return messages from XML
				NodeList nl = doc.getElementsByTagName("ReturnMessage");

				if (nl.getLength() > 0) {
					// owner is created only when a ReturnMessage exists, so after a reply with
					// neither element it keeps the Contact2 default.
					responseData.owner = new ServiceResult();
					Element e = (Element) nl.item(0);
					responseData.owner.category = xml.getChildText(e, "ErrorMsg");
				}
			} catch (Exception e) {
				throw new Exception(buildErrorMessage(serviceName, e));
			}
		}

		return responseData;
	}

	/**
	 * Parses the same sections as getAgreementDetails, but only when at least one AgreementService
	 * exists. Otherwise it falls back to the reply's ReturnMessage and stores its ErrorMsg as
	 * returnMessage.
	 */
	public AgreementInfo getAgreementDetailsOrReturnMessage(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		AgreementInfo serviceReportData = new AgreementInfo();
		ArrayList<Route> cServices = new ArrayList<Route>();
		ArrayList<Route> mServices = new ArrayList<Route>();
		ArrayList<Option> aBrokers = new ArrayList<Option>();
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		XmlParser xml;
		Document doc;
		int clientsize;
		try {
			xml = new XmlParser();
			doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("AgreementService");
			clientsize = nl.getLength();
			// Every section, including details and brokers, is read only inside this block, so a
			// reply with no AgreementService leaves the whole AgreementInfo at defaults apart from
			// returnMessage.
			if (clientsize > 0) {
				for (int i = 0; i < clientsize; i++) {
					Element e = (Element) nl.item(i);
					Route route = new Route();
					route.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
					if (route.getEnd() == 0) {
						route.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
						route.setLabel(xml.getChildText(e, "BrokerServices"));
						route.setNote(xml.getChildText(e, "EndDate"));
						route.setSpan(Integer.parseInt(xml.getChildText(e, "EndServiceID")));
						route.setLevel(Integer.parseInt(xml.getChildText(e, "SDSAgreementServiceID")));
						route.setText(xml.getChildText(e, "InstanceStartDate"));
						route.setRegion(xml.getChildText(e, "ServiceType"));
						route.setOrder(Integer.parseInt(xml.getChildText(e, "ServiceTypeID")));
						route.setTag(xml.getChildText(e, "StartDate"));
						route.setCode("Selected");
						route.setTotal(Integer.parseInt(xml.getChildText(e, "IsDefault")) == 1 ? 0 : 1);
						ArrayList<Route> route1 = new ArrayList<Route>();
						for (int j = 0; j < clientsize; j++) {
							Route route2 = new Route();
							Element e1 = (Element) nl.item(j);
							route2.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							if (route2.getEnd() == route.getWeight()) {
								route2.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
								route2.setLabel(xml.getChildText(e1, "BrokerServices"));
								route2.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
								route2.setCode("Selected");
								route2.setNote(xml.getChildText(e1, "EndDate"));
								route2.setSpan(Integer.parseInt(xml.getChildText(e1, "EndServiceID")));
								route2.setLevel(Integer.parseInt(xml.getChildText(e1, "SDSAgreementServiceID")));
								route2.setText(xml.getChildText(e1, "InstanceStartDate"));
								route2.setTotal(Integer.parseInt(xml.getChildText(e1, "IsDefault")) == 1 ? 0 : 1);
								route1.add(route2);
							}
						}
						route.setStops(route1);
						cServices.add(route);
					}
				}
				NodeList nl2 = doc.getElementsByTagName("MissingService");
				// Separate counters keep each section's size apart, unlike getAgreementDetails,
				// which reuses one variable.
				int missingSize = nl2.getLength();
				for (int i = 0; i < missingSize; i++) {
					Element e = (Element) nl2.item(i);
					Route route = new Route();
					route.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
					if (route.getEnd() == 0) {
						route.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
						route.setLabel(xml.getChildText(e, "BrokerServices"));
						ArrayList<Route> route1 = new ArrayList<Route>();
						for (int j = 0; j < missingSize; j++) {
							Route route2 = new Route();
							Element e1 = (Element) nl2.item(j);
							route2.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							if (route2.getEnd() == route.getWeight()) {
								route2.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
								route2.setLabel(xml.getChildText(e1, "BrokerServices"));
								route1.add(route2);
							}
						}
						route.setStops(route1);
						mServices.add(route);
					}
				}
				NodeList nl3 = doc.getElementsByTagName("AffiliatedBrokers");
				int brokerSize = nl3.getLength();
				for (int i = 0; i < brokerSize; i++) {
					Element e = (Element) nl3.item(i);
					Option affiliated = new Option();
					// Uses the Affilated spelling and stores the broker user id in weight, as
					// getAgreementDetails does.
					affiliated.setRank(Integer.parseInt(xml.getChildText(e, "AffilatedBrokerID")));
					affiliated.setLabel(xml.getChildText(e, "AffilatedBrokerName"));
					affiliated.setDescription(xml.getChildText(e, "AuthorizationNumber"));
					affiliated.setWeight(Integer.parseInt(xml.getChildText(e, "AffilatedBrokerUserID")));
					affiliated.setHint("Selected");
					aBrokers.add(affiliated);
				}
				NodeList nl4 = doc.getElementsByTagName("AgreementDetail");
				int detailSize = nl4.getLength();
				for (int i = 0; i < detailSize; i++) {
					Element e = (Element) nl4.item(i);
					serviceReportData.setAgreementInstanceId(Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID")));
					serviceReportData.setAgreementId(Integer.parseInt(xml.getChildText(e, "SDSAgreementID")));
					serviceReportData.setInstanceType(xml.getChildText(e, "InstanceType"));
					serviceReportData.setInstanceTypeId(Integer.parseInt(xml.getChildText(e, "InstanceTypeID")));
					serviceReportData.setInstanceStartDate(xml.getChildText(e, "InstanceStartDate"));
					serviceReportData.setTotalAnnualHours(xml.getChildText(e, "TotalAnnualHours"));
					serviceReportData.setHourlyFee(xml.getChildText(e, "HourlyFee"));
					serviceReportData.setTotalAnnualCost(xml.getChildText(e, "TotalAnnualCost"));
					serviceReportData.setDescription(xml.getChildText(e, "Description"));
					serviceReportData.setSiteId(Integer.parseInt(xml.getChildText(e, "SiteID")));
					serviceReportData.setTherapyId(Integer.parseInt(xml.getChildText(e, "TherapyID")));
					serviceReportData.setTherapyType(xml.getChildText(e, "TherapyType"));
					serviceReportData.setMeetingDate(xml.getChildText(e, "MeetingDate"));
					serviceReportData.setUserName(xml.getChildText(e, "UserName"));
					serviceReportData.setSignedDate(xml.getChildText(e, "SignedDate"));
					serviceReportData.setApprovalUsername(xml.getChildText(e, "ApprovalUsername"));
					serviceReportData.setApprovalDateTime(xml.getChildText(e, "ApprovalDateTime"));
					serviceReportData.setBrokerPaymentType(xml.getChildText(e, "BrokerPaymentType"));
					serviceReportData.setAgreementType(xml.getChildText(e, "AgreementType"));
					serviceReportData.setBrokerName(xml.getChildText(e, "BrokerName"));
					serviceReportData.setPaidTo(xml.getChildText(e, "PaidTo"));
					serviceReportData.setClientMeetingId(Integer.parseInt(xml.getChildText(e, "ClientMeetingID")));
					serviceReportData.setApproved(Integer.parseInt(xml.getChildText(e, "Approved")));
					serviceReportData.setBrokerId(Integer.parseInt(xml.getChildText(e, "BrokerID")));
					serviceReportData.setEndInstanceId(Integer.parseInt(xml.getChildText(e, "EndInstanceID")));
					serviceReportData.setPaidToId(Integer.parseInt(xml.getChildText(e, "PaidToID")));
					serviceReportData.setNoteTitle(xml.getChildText(e, "NoteTitle"));
					serviceReportData.setStatus(xml.getChildText(e, "Status"));
					serviceReportData.setReviewDate(xml.getChildText(e, "ReviewDate"));
					serviceReportData.setPaidToName(xml.getChildText(e, "PaidToName"));
					serviceReportData.setParentReviewed(xml.getChildText(e, "ParentReviwed"));
					serviceReportData.setParentReviewDate(xml.getChildText(e, "ParentReviewDate"));
					serviceReportData.setAgreementStartDate(xml.getChildText(e, "InstanceStartDate"));
					serviceReportData.setReviewFlag(Integer.parseInt(xml.getChildText(e, "ReviewFlag")));
				}
				NodeList nl5 = doc.getElementsByTagName("AgreementStatus");
				int statusSize = nl5.getLength();
				for (int i = 0; i < statusSize; i++) {
					Element e = (Element) nl5.item(i);
					serviceReportData.setAvailableStatus(Integer.parseInt(xml.getChildText(e, "AvailableStatus")));
				}

				NodeList nl6 = doc.getElementsByTagName("ServiceDocumentExpiredData");
				int expiredSize = nl6.getLength();
				for (int i = 0; i < expiredSize; i++) {
					Element e = (Element) nl6.item(i);
					serviceReportData.setServiceDocumentExpiredDate(xml.getChildText(e, "ServiceDocumentExpiredDate"));
				}
				NodeList nl7 = doc.getElementsByTagName("NewServiceValidation");
				int validationSize = nl7.getLength();
				for (int i = 0; i < validationSize; i++) {
					Element e = (Element) nl7.item(i);
					serviceReportData.setTriggerNewServiceValidation(Integer.parseInt(xml.getChildText(e, "TriggerNewServiceValidation")));
					serviceReportData.setNewServiceStartDate(xml.getChildText(e, "NewServiceStartDate"));
					serviceReportData.setNewServiceEndDate(xml.getChildText(e, "NewServiceEndDate"));
				}

				// clientsize ends up holding the ServiceDateRange count
				NodeList nl8 = doc.getElementsByTagName("ServiceDateRange");
				clientsize = nl8.getLength();
				for (int i = 0; i < clientsize; i++) {
					Element e = (Element) nl8.item(i);
					serviceReportData.setStartDateRange(xml.getChildText(e, "StartDateRange"));
					serviceReportData.setEndDateRange(xml.getChildText(e, "EndDateRange"));
				}
				serviceReportData.setAgreementServices(cServices);
				serviceReportData.setMissingServices(mServices);
				serviceReportData.setAffiliatedBrokers(aBrokers);
			}
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		// The fallback runs when clientsize is 0: either there was no AgreementService, or there
		// were services but no ServiceDateRange element. In the second case returnMessage is also
		// set if a ReturnMessage exists.
		if (clientsize == 0) {
			try {
				NodeList nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					// returnMessage gets only the ErrorMsg as category; ReturnStatus is not read
					// here.
					serviceReportData.returnMessage = new ServiceResult();
					Element e = (Element) nl.item(0);
					serviceReportData.returnMessage.category = xml.getChildText(e, "ErrorMsg");
				}
			} catch (Exception e) {
				throw new Exception(buildErrorMessage(serviceName, e));
			}
		}
		return serviceReportData;
	}
	/**
	 * Same parsing as getAgreementDetails, including the reused clientsize counter and the
	 * last-element-wins detail fields. The request goes through callSoapWithCallback with the user
	 * profile, and no ReturnMessage fallback is attempted.
	 */
	public AgreementInfo getAgreementDetailsWithOptions(String serviceName, LinkedHashMap<String, String> params, UserProfile options) throws Exception {
		AgreementInfo serviceReportData = new AgreementInfo();
		ArrayList<Route> cServices = new ArrayList<Route>();
		ArrayList<Route> mServices = new ArrayList<Route>();
		ArrayList<Option> aBrokers = new ArrayList<Option>();
		String responseXml = requester.callSoapWithCallback(serviceName, params, options);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("AgreementService");
			int clientsize = nl.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl.item(i);
				Route route = new Route();
				route.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (route.getEnd() == 0) {
					route.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					route.setLabel(xml.getChildText(e, "BrokerServices"));
					route.setNote(xml.getChildText(e, "EndDate"));
					route.setSpan(Integer.parseInt(xml.getChildText(e, "EndServiceID")));
					route.setLevel(Integer.parseInt(xml.getChildText(e, "SDSAgreementServiceID")));
					route.setText(xml.getChildText(e, "InstanceStartDate"));
					route.setRegion(xml.getChildText(e, "ServiceType"));
					route.setOrder(Integer.parseInt(xml.getChildText(e, "ServiceTypeID")));
					route.setTag(xml.getChildText(e, "StartDate"));
					route.setCode("Selected");
					route.setTotal(Integer.parseInt(xml.getChildText(e, "IsDefault")) == 1 ? 0 : 1);
					ArrayList<Route> route1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route route2 = new Route();
						Element e1 = (Element) nl.item(j);
						route2.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (route2.getEnd() == route.getWeight()) {
							route2.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							route2.setLabel(xml.getChildText(e1, "BrokerServices"));
							route2.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
							route2.setCode("Selected");
							route2.setNote(xml.getChildText(e1, "EndDate"));
							route2.setSpan(Integer.parseInt(xml.getChildText(e1, "EndServiceID")));
							route2.setLevel(Integer.parseInt(xml.getChildText(e1, "SDSAgreementServiceID")));
							route2.setText(xml.getChildText(e1, "InstanceStartDate"));
							route2.setTotal(Integer.parseInt(xml.getChildText(e1, "IsDefault")) == 1 ? 0 : 1);
							route1.add(route2);
						}
					}
					route.setStops(route1);
					cServices.add(route);
				}
			}
			NodeList nl2 = doc.getElementsByTagName("MissingService");
			// Reassigned before the loop so the inner child scan covers the MissingService list
			// rather than the AgreementService count.
			clientsize = nl2.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl2.item(i);
				Route route = new Route();
				route.setEnd(Integer.parseInt(xml.getChildText(e, "ParentID")));
				if (route.getEnd() == 0) {
					route.setWeight(Integer.parseInt(xml.getChildText(e, "BrokerServiceID")));
					route.setLabel(xml.getChildText(e, "BrokerServices"));
					ArrayList<Route> route1 = new ArrayList<Route>();
					for (int j = 0; j < clientsize; j++) {
						Route route2 = new Route();
						Element e1 = (Element) nl2.item(j);
						route2.setEnd(Integer.parseInt(xml.getChildText(e1, "ParentID")));
						if (route2.getEnd() == route.getWeight()) {
							route2.setWeight(Integer.parseInt(xml.getChildText(e1, "BrokerServiceID")));
							route2.setLabel(xml.getChildText(e1, "BrokerServices"));
							route1.add(route2);
						}
					}
					route.setStops(route1);
					mServices.add(route);
				}
			}
			NodeList nl3 = doc.getElementsByTagName("AffiliatedBrokers");
			clientsize = nl3.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl3.item(i);
				Option affiliated = new Option();
				affiliated.setRank(Integer.parseInt(xml.getChildText(e, "AffilatedBrokerID")));
				affiliated.setLabel(xml.getChildText(e, "AffilatedBrokerName"));
				affiliated.setDescription(xml.getChildText(e, "AuthorizationNumber"));
				affiliated.setWeight(Integer.parseInt(xml.getChildText(e, "AffilatedBrokerUserID")));
				affiliated.setHint("Selected");
				aBrokers.add(affiliated);
			}
			NodeList nl4 = doc.getElementsByTagName("AgreementDetail");
			clientsize = nl4.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl4.item(i);
				serviceReportData.setAgreementInstanceId(Integer.parseInt(xml.getChildText(e, "SDSAgreementInstanceID")));
				serviceReportData.setAgreementId(Integer.parseInt(xml.getChildText(e, "SDSAgreementID")));
				serviceReportData.setInstanceType(xml.getChildText(e, "InstanceType"));
				serviceReportData.setInstanceTypeId(Integer.parseInt(xml.getChildText(e, "InstanceTypeID")));
				serviceReportData.setInstanceStartDate(xml.getChildText(e, "InstanceStartDate"));
				serviceReportData.setTotalAnnualHours(xml.getChildText(e, "TotalAnnualHours"));
				serviceReportData.setHourlyFee(xml.getChildText(e, "HourlyFee"));
				serviceReportData.setTotalAnnualCost(xml.getChildText(e, "TotalAnnualCost"));
				serviceReportData.setDescription(xml.getChildText(e, "Description"));
				serviceReportData.setSiteId(Integer.parseInt(xml.getChildText(e, "SiteID")));
				serviceReportData.setTherapyId(Integer.parseInt(xml.getChildText(e, "TherapyID")));
				serviceReportData.setTherapyType(xml.getChildText(e, "TherapyType"));
				serviceReportData.setMeetingDate(xml.getChildText(e, "MeetingDate"));
				serviceReportData.setUserName(xml.getChildText(e, "UserName"));
				serviceReportData.setSignedDate(xml.getChildText(e, "SignedDate"));
				serviceReportData.setApprovalUsername(xml.getChildText(e, "ApprovalUsername"));
				serviceReportData.setApprovalDateTime(xml.getChildText(e, "ApprovalDateTime"));
				serviceReportData.setBrokerPaymentType(xml.getChildText(e, "BrokerPaymentType"));
				serviceReportData.setAgreementType(xml.getChildText(e, "AgreementType"));
				serviceReportData.setBrokerName(xml.getChildText(e, "BrokerName"));
				serviceReportData.setPaidTo(xml.getChildText(e, "PaidTo"));
				serviceReportData.setClientMeetingId(Integer.parseInt(xml.getChildText(e, "ClientMeetingID")));
				serviceReportData.setApproved(Integer.parseInt(xml.getChildText(e, "Approved")));
				serviceReportData.setBrokerId(Integer.parseInt(xml.getChildText(e, "BrokerID")));
				serviceReportData.setEndInstanceId(Integer.parseInt(xml.getChildText(e, "EndInstanceID")));
				serviceReportData.setPaidToId(Integer.parseInt(xml.getChildText(e, "PaidToID")));
				serviceReportData.setNoteTitle(xml.getChildText(e, "NoteTitle"));
				serviceReportData.setStatus(xml.getChildText(e, "Status"));
				serviceReportData.setReviewDate(xml.getChildText(e, "ReviewDate"));
				serviceReportData.setPaidToName(xml.getChildText(e, "PaidToName"));
				serviceReportData.setParentReviewed(xml.getChildText(e, "ParentReviwed"));
				serviceReportData.setParentReviewDate(xml.getChildText(e, "ParentReviewDate"));
				serviceReportData.setAgreementStartDate(xml.getChildText(e, "InstanceStartDate"));
				serviceReportData.setReviewFlag(Integer.parseInt(xml.getChildText(e, "ReviewFlag")));
			}
			NodeList nl5 = doc.getElementsByTagName("AgreementStatus");
			clientsize = nl5.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl5.item(i);
				serviceReportData.setAvailableStatus(Integer.parseInt(xml.getChildText(e, "AvailableStatus")));
			}
			NodeList nl6 = doc.getElementsByTagName("ServiceDocumentExpiredData");
			clientsize = nl6.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl6.item(i);
				serviceReportData.setServiceDocumentExpiredDate(xml.getChildText(e, "ServiceDocumentExpiredDate"));
			}
			NodeList nl7 = doc.getElementsByTagName("NewServiceValidation");
			clientsize = nl7.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl7.item(i);
				serviceReportData.setTriggerNewServiceValidation(Integer.parseInt(xml.getChildText(e, "TriggerNewServiceValidation")));
				serviceReportData.setNewServiceStartDate(xml.getChildText(e, "NewServiceStartDate"));
				serviceReportData.setNewServiceEndDate(xml.getChildText(e, "NewServiceEndDate"));
			}
			NodeList nl8 = doc.getElementsByTagName("ServiceDateRange");
			clientsize = nl8.getLength();
			for (int i = 0; i < clientsize; i++) {
				Element e = (Element) nl8.item(i);
				serviceReportData.setStartDateRange(xml.getChildText(e, "StartDateRange"));
				serviceReportData.setEndDateRange(xml.getChildText(e, "EndDateRange"));
			}
			serviceReportData.setAgreementServices(cServices);
			serviceReportData.setMissingServices(mServices);
			serviceReportData.setAffiliatedBrokers(aBrokers);
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
		return serviceReportData;
	}



	/**
	 * Reads the mapping result of a broker service. MappingID goes to minimum and
	 * BrokerServiceLogID to maximum; otherwise the ReturnMessage ErrorMsg goes to unit.
	 */
	public Bounds getBrokerServiceMapping(String serviceName, LinkedHashMap<String, String> params) throws Exception {

		Bounds responseData = null;
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			// Created only after parsing succeeds, and any earlier failure throws, so the method
			// never returns the initial null.
			responseData = new Bounds();
			NodeList nl = doc.getElementsByTagName("BrokerServiceReslt");
			int length = nl.getLength();
			if (length > 0) {
				Element e = (Element) nl.item(0);
				responseData.minimum = Integer.parseInt(xml.getChildText(e, "MappingID"));
				responseData.maximum = Integer.parseInt(xml.getChildText(e, "BrokerServiceLogID"));
			} else {
				// Reached only when no BrokerServiceReslt exists. With neither element, the Bounds
				// comes back with minimum, maximum and unit all at their defaults.
				nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					Element item3 = (Element) nl.item(0);
					responseData.unit = xml.getChildText(item3, "ErrorMsg");
				}
			}

		} catch (Exception e2) {
			throw new Exception(buildErrorMessage(serviceName, e2));
		}
		return responseData;
	}

	/**
	 * Same as getBrokerServiceMapping, with the request sent through callSoapWithCallback with the
	 * user profile.
	 */
	public Bounds getBrokerServiceMappingWithOptions(String serviceName, LinkedHashMap<String, String> params, UserProfile options) throws Exception {

		Bounds responseData = null;
		String responseXml = requester.callSoapWithCallback(serviceName, params, options);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			responseData = new Bounds();
			NodeList nl = doc.getElementsByTagName("BrokerServiceReslt");
			int length = nl.getLength();
			if (length > 0) {
				Element e = (Element) nl.item(0);
				responseData.minimum = Integer.parseInt(xml.getChildText(e, "MappingID"));
				responseData.maximum = Integer.parseInt(xml.getChildText(e, "BrokerServiceLogID"));
			} else {
				nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					Element item3 = (Element) nl.item(0);
					responseData.unit = xml.getChildText(item3, "ErrorMsg");
				}
			}

		} catch (Exception e2) {
			throw new Exception(buildErrorMessage(serviceName, e2));
		}
		return responseData;
	}



	/**
	 * Reads VendorDetail rows with their five billing address lines into WorkOrder fields body,
	 * summary, footer, title and subtitle, in that order, plus city, state and zip in contact,
	 * notes and reference.
	 */
	public ArrayList<WorkOrder> getVendorAddressList(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		// Created before the try, so a reply with no VendorDetail returns an empty list.
		ArrayList<WorkOrder> data = new ArrayList<WorkOrder>();
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);
			NodeList nl = doc.getElementsByTagName("VendorDetail");
			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				Element el = (Element) nl.item(i);
				WorkOrder orderItem = new WorkOrder();
				orderItem.setPriority(Integer.parseInt(xml.getChildText(el, "VendorID")));
				orderItem.setCustomerName(xml.getChildText(el, "DisplayName"));
				orderItem.setBody(xml.getChildText(el, "BillAddrLine1"));
				orderItem.setSummary(xml.getChildText(el, "BillAddrLine2"));
				orderItem.setFooter(xml.getChildText(el, "BillAddrLine3"));
				orderItem.setTitle(xml.getChildText(el, "BillAddrLine4"));
				orderItem.setSubtitle(xml.getChildText(el, "BillAddrLine5"));
				orderItem.setContact(xml.getChildText(el, "City"));
				orderItem.setNotes(xml.getChildText(el, "State"));
				orderItem.setReference(xml.getChildText(el, "Zip"));
				data.add(orderItem);
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}

	/**
	 * Parses exactly as callReturnMessageOrNull does: null without a ReturnMessage, otherwise
	 * status and error text from the first one.
	 */
	public ServiceResult callReturnMessageStatus(String serviceName, LinkedHashMap<String, String> params) throws Exception {
		String responseXml = requester.callSoapForPrimitive(serviceName, params);
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseXml);

			ServiceResult data = null;
			NodeList nl = doc.getElementsByTagName("ReturnMessage");
			if (nl.getLength() > 0) {
				Element e = (Element) nl.item(0);
				data = new ServiceResult();
				data.name = xml.getChildText(e, "ReturnStatus");
				data.category = xml.getChildText(e, "ErrorMsg");
			}
			return data;
		} catch (Exception e) {
			throw new Exception(buildErrorMessage(serviceName, e));
		}
	}



}
