package app.net;

import android.content.Context;
import app.model.LinkRecord;
import app.model.CaseManagerItem;
import app.model.CaseManagerResponse;
import app.model.BusClientItem;
import app.model.AttachmentAdapter;
import app.model.ServiceResult;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

	//Initialize
	private ApiClient client 							= null;
	
	
	public List<BusClientItem> loadClients(String api,
			LinkedHashMap<String, String> params,
			int serviceType)
			throws Exception
	{
		// Initialize
		String xml									= null;
		NodeList nl									= null;
		Element e									= null;
		List<BusClientItem> rows					= null;
		BusClientItem item							= null;
		int getCount								= 0;
		
		// The network call sits outside the try, so its exceptions reach the caller without the
		// API-specific message.
		xml = client.execute(api, params);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(xml);			
	
			//Parse the document by Tag and Attributes.
			rows = new ArrayList<BusClientItem>();
		
			nl = doc.getElementsByTagName("Client");
			getCount = nl.getLength();
			for (int i=0; i<getCount; i++) {
				e = (Element) nl.item(i);
				item = new BusClientItem();
				// These numeric fields are required. An empty or non-numeric value throws
				// NumberFormatException, which is rewrapped below, so the whole list is lost.
				item.status = Integer.parseInt(parser.getChildText(e, "ClientID"));
				item.label = parser.getChildText(e, "ClientName");
				item.memo = parser.getChildText(e, "ClientStatus");
				item.priority = Integer.parseInt(parser.getChildText(e, "TherapyID"));
				item.shipping = Integer.parseInt(parser.getChildText(e, "SCLClientCount"));
				item.rank = Integer.parseInt(parser.getChildText(e, "ArriveBusID"));
				item.stage = Integer.parseInt(parser.getChildText(e, "DepartBusID"));
				item.currency = parser.getChildText(e, "TimeArrive");
				item.region = parser.getChildText(e, "TimeDepart");
				// ServiceFlag is read only for type 1.
				if (serviceType == 1) {
					item.discountRate = Integer.parseInt(parser.getChildText(e, "ServiceFlag"));
				}
				if (serviceType == 2) {
					// Refunded means a depart time is present, and the reference holds that same
					// time.
					item.refunded = !item.region.equals("");
					item.reference = item.region;
				}
				item.version = Integer.parseInt(parser.getChildText(e, "BusClientLogID"));
				item.attempts = Integer.parseInt(parser.getChildText(e, "ClientServiceGroupID"));
				item.retries = Integer.parseInt(parser.getChildText(e, "ServiceClientLogID"));
				item.discount = Integer.parseInt(parser.getChildText(e, "BCLSiteID"));
				// Only the time that decides the mode counts: service type 1 checks the arrive
				// time and other types check the depart time. Empty gives 0 and anything else
				// gives 1. For example, type 2 with TimeDepart "" gives 0.
				item.serial = (serviceType == 1 ? item.currency.equals("") : item.region.equals("")) ? 0 : 1;
				item.tax = Integer.parseInt(parser.getChildText(e, "IsSessionStarted"));
				//parse Therapy data
				NodeList ntherapy  = e.getElementsByTagName("Therapy");
				int countTherapy = ntherapy.getLength();
				// With two or more therapies, each one becomes a row in item.lines. With exactly
				// one therapy, its flags go onto the item itself and lines is never created. With
				// none, only the client-level fields are set.
				if (countTherapy > 1) {
					//allocate room for the object
					item.lines = new ArrayList<AttachmentAdapter>();
					//set up reusable objects for model
					Element et;
					AttachmentAdapter row;
					String departProgram;
					//grab all attachments
					for (int j = 0; j < countTherapy; j++) {
						et = (Element) ntherapy.item(j);
						row = new AttachmentAdapter();
						//Common Fields to Both / All call types
						row.code			= Integer.parseInt(parser.getChildText(et, "TherapyID")); 
						row.title 			= parser.getChildText(et, "TherapyType");
						row.breakMinutes 	= Integer.parseInt(parser.getChildText(et, "ClientServiceGroupID"));
						row.endTime 		= Integer.parseInt(parser.getChildText(et, "ServiceClientLogID"));
						row.startTime		= Integer.parseInt(parser.getChildText(et, "BusClientLogID"));
						// These fields are optional. An absent or empty value leaves the field at
						// its default instead of failing parseInt.
						if (parser.getChildText(et, "TeleHealthActive") != null &&
								!parser.getChildText(et, "TeleHealthActive").equalsIgnoreCase("")) {						
							row.travelMinutes = Integer.parseInt(parser.getChildText(et, "TeleHealthActive"));
						}
						if (parser.getChildText(et, "FaceTOFaceQTSActive") != null &&
								!parser.getChildText(et, "FaceTOFaceQTSActive").equalsIgnoreCase("")) {						
							row.overtimeMinutes = Integer.parseInt(parser.getChildText(et, "FaceTOFaceQTSActive"));
						}
						if (parser.getChildText(et, "IsSiteBased") != null &&
								!parser.getChildText(et, "IsSiteBased").equalsIgnoreCase("")) {						
							row.mileage = Integer.parseInt(parser.getChildText(et, "IsSiteBased"));
						}	
						if (parser.getChildText(et, "FacetoFaceEligible") != null &&
								!parser.getChildText(et, "FacetoFaceEligible").equalsIgnoreCase("")) {						
							// This is written onto the client, not the row. Each therapy with a
							// value overwrites it, so the last non-empty one wins.
							item.quantity = Integer.parseInt(parser.getChildText(et, "FacetoFaceEligible"));
						}		
						if (parser.getChildText(et, "IsCovidVaccinated") != null &&
								!parser.getChildText(et, "IsCovidVaccinated").isEmpty()) {
							// This also sits on the client, so the last non-empty therapy wins.
							item.heightMm = Integer.parseInt(parser.getChildText(et, "IsCovidVaccinated"));
						}
						if (parser.getChildText(et, "showTherapyBaseQuestion") != null &&
								!parser.getChildText(et, "showTherapyBaseQuestion").isEmpty()) {
							// In the multi-therapy case this value goes to each row. In the
							// single-therapy case it becomes the item's sort key.
							row.setFlags(Integer.parseInt(parser.getChildText(et, "showTherapyBaseQuestion")));
						}
						departProgram = parser.getChildText(et, "DepartTimeProgram");
						if (serviceType == 1) {
							// For type 1 the log ids always come from the first therapy. This
							// overwrites the client-level ids read above.
							if (j == 0) {
								//	Take the log ids from the first therapy.
								item.version = Integer.parseInt(parser.getChildText(et, "BusClientLogID"));
								item.attempts = Integer.parseInt(parser.getChildText(et, "ClientServiceGroupID"));
								item.retries = Integer.parseInt(parser.getChildText(et, "ServiceClientLogID"));
							}
						} else if (compareTimes(item.region, departProgram) == 0) {
							//Take the log ids from the therapy whose depart time matches the client's.
							item.version = Integer.parseInt(parser.getChildText(et, "BusClientLogID"));
							item.attempts = Integer.parseInt(parser.getChildText(et, "ClientServiceGroupID"));
							item.retries = Integer.parseInt(parser.getChildText(et, "ServiceClientLogID"));
						}
						// Arrive and depart programs are kept only for non-type-1 calls, matching
						// which time drives the log id choice.
						if (serviceType != 1) {
							row.remarks = parser.getChildText(et, "ArriveTimeProgram");
							row.status = parser.getChildText(et, "DepartTimeProgram");
						}
						//Add attachment to case load
						item.lines.add(row);
					}
				} else if (countTherapy == 1) {
					//grab the attachment
					Element ete = (Element) ntherapy.item(0);
					if (parser.getChildText(ete, "TeleHealthActive") != null &&
							!parser.getChildText(ete, "TeleHealthActive").equalsIgnoreCase("")) {						
						item.weightGrams = Integer.parseInt(parser.getChildText(ete, "TeleHealthActive"));
					}
					if (parser.getChildText(ete, "FaceTOFaceQTSActive") != null &&
							!parser.getChildText(ete, "FaceTOFaceQTSActive").equalsIgnoreCase("")) {						
						item.lengthMm = Integer.parseInt(parser.getChildText(ete, "FaceTOFaceQTSActive"));
					}
					if (parser.getChildText(ete, "IsSiteBased") != null &&
							!parser.getChildText(ete, "IsSiteBased").equalsIgnoreCase("")) {						
						item.widthMm = Integer.parseInt(parser.getChildText(ete, "IsSiteBased"));
					}	
					if (parser.getChildText(ete, "FacetoFaceEligible") != null &&
							!parser.getChildText(ete, "FacetoFaceEligible").equalsIgnoreCase("")) {						
						item.quantity = Integer.parseInt(parser.getChildText(ete, "FacetoFaceEligible"));
					}	
					if (parser.getChildText(ete, "IsCovidVaccinated") != null &&
							!parser.getChildText(ete, "IsCovidVaccinated").isEmpty()) {
						item.heightMm = Integer.parseInt(parser.getChildText(ete, "IsCovidVaccinated"));
					}
					if (parser.getChildText(ete, "showTherapyBaseQuestion") != null &&
							!parser.getChildText(ete, "showTherapyBaseQuestion").isEmpty()) {
						item.setSortKey(Integer.parseInt(parser.getChildText(ete, "showTherapyBaseQuestion")));
					}						
				}
				rows.add(item);
			}
		} catch (Exception e0) {
			// Every parse failure becomes a plain Exception. The original type survives only
			// through the built message.
			throw new Exception(buildErrorMessage(api, e0));
		}
		
		return rows;
	}	
	
	public ServiceResult requestReturnMessage(String api, LinkedHashMap<String, String> params, Context context)
			throws Exception
	{
		// Initialize
		String xml									= null;
		NodeList nl									= null;
		Element e									= null;
		ServiceResult item							= null;
		int getCount								= 0;
			
		// This uses its own ApiClient built from the given context, not the shared client field.
		xml = (new ApiClient(context, true)).execute(api, params);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(xml);			
	
			nl = doc.getElementsByTagName("ReturnMessage");
			getCount = nl.getLength();
			// With no ReturnMessage element, null is returned, not an empty result.
			if (getCount > 0) {
				item = new ServiceResult();
				e = (Element) nl.item(0);
				item.name = parser.getChildText(e, "ReturnStatus");
				item.category = parser.getChildText(e, "ErrorMsg");
			}
		} catch (Exception e0) {
			throw new Exception(buildErrorMessage(api, e0));
		}
		
		return item;
	}
		
	public ArrayList<LinkRecord> loadClientContacts(String api, LinkedHashMap<String, String> params) 
			throws Exception 
	{
		// Initialize
		String xml									= null;
		NodeList nl									= null;
		ArrayList<LinkRecord> result				= null;
		Element e									= null;
		LinkRecord item								= null;
		int getCount								= 0;
		XmlParser parser							= null;
		Document doc								= null;
			
		result = new ArrayList<LinkRecord>();
		xml = client.execute(api, params);
		try {
			parser = new XmlParser();
			doc = parser.parseDocument(xml);
			
			// The tag name must match the server's element name exactly, including its spelling.
			nl = doc.getElementsByTagName("DSPClientConact");
			getCount = nl.getLength();
			if (getCount > 0) {
				for (int i = 0; i < getCount; i++) {
					e = (Element) nl.item(i);
					item = new LinkRecord();

					item.rank = Integer.parseInt(parser.getChildText(e, "ClientID"));
					item.title = parser.getChildText(e, "LastName");
					item.summary = parser.getChildText(e, "FirstName");
					item.id = Integer.parseInt(parser.getChildText(e, "RelationID"));
					item.url = parser.getChildText(e, "Relation");
					item.source = parser.getChildText(e, "Relative");
					item.hits = Integer.parseInt(parser.getChildText(e, "EvaluationStageID"));
					item.updated = parser.getChildText(e, "Email");
					
					result.add(item);
				}
			}
		} catch (Exception e0) {
			throw new Exception(buildErrorMessage(api, e0));
		}

		// If no contacts are returned,
		//  check the return message of the XML & throw it back
		//	up to the caller.
		if (getCount == 0) {
			try {
				nl = doc.getElementsByTagName("ReturnMessage");
				if (nl.getLength() > 0) {
					e = (Element) nl.item(0);
					// This throw is caught just below and rewrapped, so the caller sees the
					// ErrorMsg passed through buildErrorMessage.
					throw new Exception(parser.getChildText(e, "ErrorMsg"));
				}
			} catch(Exception e0) {
				throw new Exception(buildErrorMessage(api, e0));
			}
		}
		
		return result;
	}	

	
	public CaseManagerResponse loadCaseLoad(String api, LinkedHashMap<String, String> params) 
			throws Exception 
	{
		// Initialize
		String xml									= null;
		NodeList nl									= null;
		ArrayList<CaseManagerItem> chapters			= null;
		CaseManagerResponse result					= null;
		Element e									= null;
		CaseManagerItem item						= null;
		int getCount								= 0;
			
		xml = client.execute(api, params);
		try {
			XmlParser parser = new XmlParser();
			Document doc = parser.parseDocument(xml);
			
			nl = doc.getElementsByTagName("Case");
			getCount = nl.getLength();
			if (getCount > 0) {
				result = new CaseManagerResponse();
			}
			//The first Case element carries the case load flag
			e = (Element) nl.item(0);
			result.count = Integer.parseInt(parser.getChildText(e, "IsCaseLoad"));
			
			
			nl = doc.getElementsByTagName("CaseManagers");
			getCount = nl.getLength();
			if (getCount > 0) {
				chapters = new ArrayList<CaseManagerItem>();
			}
			for (int i = 0; i<getCount; i++) {

				item = new CaseManagerItem();

				e = (Element) nl.item(i);
				
				// An empty id or flag maps to 0 instead of failing the parse.
				item.setCode(parser.getChildText(e, "SupervisorEmployeeID").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "SupervisorEmployeeID")));
				item.setRank(parser.getChildText(e, "CaseManagerEmployeeID").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "CaseManagerEmployeeID")));
				item.setLevel(parser.getChildText(e, "IsManager").equals("") ? 0 : Integer.parseInt(parser.getChildText(e, "IsManager")));
				item.setName(parser.getChildText(e, "CaseManagerName"));
				item.setLabel(parser.getChildText(e, "SupervisorName"));
				
				chapters.add(item);
			}
			result.chapters = chapters;
		}
		catch (Exception e0) {
			throw new Exception(buildErrorMessage(api, e0));
		}
		
		return result;
	}


	/**
	 * Returns the raw XML response of a service call.
	 * 
	 * @param api Web API service endpoint
	 * @param params Request parameters
	 * @return XML document
	 * @throws Exception 
	 */
	public String fetchRawResponse(String api, LinkedHashMap<String, String> params) 
			throws Exception 
	{
		// No parsing or error wrapping happens here. The caller gets the response string as
		// returned.
		return client.execute(api, params);		
	}
}
