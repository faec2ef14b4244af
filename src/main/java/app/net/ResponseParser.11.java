package app.net;

import app.model.SummaryRow;
import app.model.Folder;
import app.model.Library;
import app.model.ListEntry;
import app.model.CaseloadDetail;
import app.model.VisitBundle;
import app.model.Profile5;
import app.model.ModeSupportType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses the raw XML responses of web service calls into the models used by the Android client.
 */
public class ResponseParser {
	
	private SoapClient client = null;
	
	/**
	 * Fetches setup data and builds the Library: client folders, mode-of-support types, session
	 * types, indirect reasons and the direct/indirect flag. The service call runs outside the try,
	 * so its exceptions reach the caller unwrapped; only parsing failures get the function name
	 * added.
	 */
	public Library parseSetupData(String functionName, LinkedHashMap<String, String> paramNValuePairs) throws Exception {
				
		ArrayList<Folder> clientFolders = new ArrayList<>();
		ArrayList<ModeSupportType> modeOfSupport = new ArrayList<>();
		ArrayList<ModeSupportType> typeOfSession = new ArrayList<>();
		ArrayList<ModeSupportType> indirectReasons = new ArrayList<>();	
		Library returnValue = new Library();
		
		String xmlResponseData = client.callSoapForPrimitive(functionName, paramNValuePairs);		
		
		try {	
			XmlParser xmlParser = new XmlParser();		
			Document doc = xmlParser.parseDocument(xmlResponseData);						
			NodeList nodeList = doc.getElementsByTagName("Individuals");
			Element elmnt;
			Folder tempPtr;
		
			int clientsCount = nodeList.getLength(); 
			for (int j=0; j<clientsCount; j++) {
				elmnt = (Element) nodeList.item(j);
				tempPtr= new Folder();
				// Required numeric fields go straight to Integer.parseInt, so a missing or blank
				// value throws and the whole response fails through the catch below.
				tempPtr.clientId = Integer.parseInt(xmlParser.getChildText(elmnt,"ClientID"));
				tempPtr.clientName = xmlParser.getChildText(elmnt,"ClientName");
				tempPtr.employeeName = xmlParser.getChildText(elmnt,"EmployeeName");
				// Every folder starts unselected, whatever the server sends.
				tempPtr.selectedState = 0;
				tempPtr.totalTimeDuration = Integer.parseInt(xmlParser.getChildText(elmnt,"TotalTimeDuration"));
				tempPtr.availableServiceDays = Integer.parseInt(xmlParser.getChildText(elmnt,"AvailableServiceDays"));
				tempPtr.queueStatus = Integer.parseInt(xmlParser.getChildText(elmnt,"QueueStatus"));
				tempPtr.monthlyStatus = xmlParser.getChildText(elmnt, "MonthlyStatus");
				tempPtr.clientGroupStatus = Integer.parseInt(xmlParser.getChildText(elmnt,"Client_GroupStatus"));
				tempPtr.serviceCompletedCount = xmlParser.getChildText(elmnt, "ServiceCompletedCount");
				tempPtr.siteId = Integer.parseInt(xmlParser.getChildText(elmnt, "SiteID"));
				tempPtr.documentNoteId = Integer.parseInt(xmlParser.getChildText(elmnt,"DocumentNoteID"));
				tempPtr.clientStatus = xmlParser.getChildText(elmnt,"ClientStatus");
				tempPtr.groupBilling = Integer.parseInt(xmlParser.getChildText(elmnt,"GroupBilling"));
				
				// Optional flags: when the tag is absent or empty the field keeps its default
				// instead of failing the parse.
				if(xmlParser.getChildText(elmnt, "IndirectSession") != null && !xmlParser.getChildText(elmnt, "IndirectSession").equalsIgnoreCase("")) {
					tempPtr.indirectSession = Integer.parseInt(xmlParser.getChildText(elmnt, "IndirectSession"));
				}
				
				if(xmlParser.getChildText(elmnt, "FacetoFaceEligible") != null && !xmlParser.getChildText(elmnt, "FacetoFaceEligible").equalsIgnoreCase("")) {
					tempPtr.faceToFaceEligible = Integer.parseInt(xmlParser.getChildText(elmnt, "FacetoFaceEligible"));
				}

				if(xmlParser.getChildText(elmnt, "IsCovidVaccinated") != null && !xmlParser.getChildText(elmnt, "IsCovidVaccinated").equalsIgnoreCase("")) {
					tempPtr.isCovidVaccinated = Integer.parseInt(xmlParser.getChildText(elmnt, "IsCovidVaccinated"));
				}
				if(xmlParser.getChildText(elmnt, "showTherapyBaseQuestion") != null && !xmlParser.getChildText(elmnt, "showTherapyBaseQuestion").equalsIgnoreCase("")) {
					tempPtr.showTherapyBaseQuestion = Integer.parseInt(xmlParser.getChildText(elmnt, "showTherapyBaseQuestion"));
				}
				
				
				// Per-site entries are kept only when the client belongs to more than one site
				NodeList nodeList2 = elmnt.getElementsByTagName("EmployeeClients");
				// getElementsByTagName searches all descendants. With zero or one entry,
				// employeeClients stays unset, so readers must allow for it not being there.
				if (nodeList2.getLength() > 1) {
					tempPtr.employeeClients = new ArrayList<ListEntry>();
					for (int k = 0; k < nodeList2.getLength(); k++) {
						// This reuses the outer element variable. It is safe only because every
						// read of the Individuals element happens above. Any new outer field read
						// after this loop would come from the last EmployeeClients entry instead.
						elmnt = (Element) nodeList2.item(k);
						ListEntry tempFile = new ListEntry();
				        tempFile.siteId = Integer.parseInt(xmlParser.getChildText(elmnt,"SiteID"));
				        tempFile.siteName = xmlParser.getChildText(elmnt,"SiteName");
				        tempFile.serviceCompletedCount = xmlParser.getChildText(elmnt,"ServiceCompletedCount");
				        tempFile.clientGroupStatus = Integer.parseInt(xmlParser.getChildText(elmnt,"Client_GroupStatus"));
				        tempPtr.employeeClients.add(tempFile);
					}					
				}
				clientFolders.add(tempPtr);
			} 
			
			// Folders are always set, as an empty list when no Individuals are returned.
			returnValue.setFolders(clientFolders);
			
			nodeList = doc.getElementsByTagName("ModeofSupportType");
			int count;
			if (nodeList.getLength() > 0) {
				count = nodeList.getLength();
				for (int j = 0; j < count; j++) {
					elmnt = (Element) nodeList.item(j);
					ModeSupportType tempPtr2 = new ModeSupportType();
					// Each lookup list keeps the server's document order; nothing here sorts or
					// de-duplicates them.
					tempPtr2.setIndex(Integer.parseInt(xmlParser.getChildText(elmnt,"TypeID")));
					tempPtr2.setName(xmlParser.getChildText(elmnt,"ModeofType"));
					modeOfSupport.add(tempPtr2);
				} 
			}
			returnValue.setPrimaryShelves(modeOfSupport);
			
			nodeList = doc.getElementsByTagName("SessionTypes");
			if (nodeList.getLength() > 0) {
				count = nodeList.getLength();
				for (int j = 0; j < count; j++) {
					elmnt = (Element) nodeList.item(j);
					ModeSupportType tempPtr2 = new ModeSupportType();					
					tempPtr2.setIndex(Integer.parseInt(xmlParser.getChildText(elmnt,"SessionTypeID")));
					tempPtr2.setName(xmlParser.getChildText(elmnt,"SessionType"));
					// Session types also carry their category-of-service ID in the offset slot,
					// which the other two lists leave unset.
					tempPtr2.setOffset(Integer.parseInt(xmlParser.getChildText(elmnt,"SempCategoryOfServiceID")));
					typeOfSession.add(tempPtr2);
				} 						
			}
			returnValue.setShelves(typeOfSession);
			
			nodeList = doc.getElementsByTagName("IndirectReason");
			if (nodeList.getLength() > 0) {
				count = nodeList.getLength();
				for (int j = 0; j < count; j++) {
					elmnt = (Element) nodeList.item(j);
					ModeSupportType tempPtr2 = new ModeSupportType();
					tempPtr2.setIndex(Integer.parseInt(xmlParser.getChildText(elmnt,"ClientServiceGroupReasonTypeID")));
					tempPtr2.setName(xmlParser.getChildText(elmnt,"ClientServiceGroupReasonType"));
					indirectReasons.add(tempPtr2);
				} 						
			} 
			returnValue.setArchivedShelves(indirectReasons);			
			
			nodeList = doc.getElementsByTagName("ValidateDirectInDirect");
			if (nodeList.getLength() > 0) {
				// Only the first ValidateDirectInDirect element is read. Without one,
				// directOrIndirect keeps the Library's default.
				elmnt = (Element) nodeList.item(0);
				returnValue.directOrIndirect = Integer.parseInt(xmlParser.getChildText(elmnt, "DirectOrInDirect"));						
			}	
			
		}
		catch (Exception e) {
			// Wraps any parse failure with the function name so the caller can tell which call
			// broke. The original exception type is not kept.
			throw new Exception(buildErrorMessage(functionName, e));
		}
		
		return returnValue;
	}
		
	/**
	 * Gets list of parents of the client for which the call was made.
	 * @param functionName Name of the function to be called on the web service
	 * @param paramNValuePairs Name value pairs to be passed in the function call
	 * @return Lists of parent associated with client
	 * @throws Exception
	 */
	public List<SummaryRow> parseIndividualParents (String functionName, LinkedHashMap<String, String> paramNValuePairs) throws Exception {
		// The list is empty, never null, when no IndividualParent elements come back.
		String xmlResponseData = client.callSoapForPrimitive(functionName, paramNValuePairs);		
		List<SummaryRow> contactList = new ArrayList<>();
		
		try {
			Element tempElement;
			XmlParser p = new XmlParser();			
			Document doc = p.parseDocument(xmlResponseData);								
			NodeList nodeList = doc.getElementsByTagName("IndividualParent");	
			int nodeCount = nodeList.getLength();
			for (int j = 0; j < nodeCount; j++) {
				tempElement = (Element) nodeList.item(j);
				SummaryRow clientContact = new SummaryRow();
				clientContact.clientId = Integer.parseInt(p.getChildText(tempElement,"ClientID"));
				clientContact.parentName = p.getChildText(tempElement,"ParentName");
				clientContact.relation = p.getChildText(tempElement,"Relation");
				clientContact.primaryContact = Integer.parseInt(p.getChildText(tempElement,"PrimaryContact"));
				contactList.add(clientContact);
			}			
		}
		catch (Exception e) {
			throw new Exception(buildErrorMessage(functionName, e));
		}
		return contactList;
	}

	/**
	 * Returns visits sorted by CaseloadDetail's own ordering when any Client element exists.
	 * Otherwise it returns a bundle holding only the ReturnMessage summary, or null when neither
	 * is present.
	 */
	public VisitBundle parseClients(String functionName, LinkedHashMap<String, String> paramNValuePairs) throws Exception {
		String xmlResponseData = client.callSoapForPrimitive(functionName, paramNValuePairs);		
		
		try {			
			XmlParser p = new XmlParser();			
			Document doc = p.parseDocument(xmlResponseData);						
			NodeList nodeList = doc.getElementsByTagName("Client");				
		
			int clientsCount = nodeList.getLength();
			VisitBundle bundle = null;
			if (clientsCount > 0) {
				bundle = new VisitBundle();
				ArrayList<CaseloadDetail> visits = new ArrayList<CaseloadDetail>();
				for (int j = 0; j < clientsCount; j++) {
					CaseloadDetail tempFile = new CaseloadDetail();
					Element elmnt = (Element) nodeList.item(j);
					tempFile.busClientLogId = Integer.parseInt(p.getChildText(elmnt,"BusClientLogID"));
					tempFile.clientId = Integer.parseInt(p.getChildText(elmnt,"ClientID"));
					tempFile.clientStatus = p.getChildText(elmnt,"ClientStatus");
					tempFile.clientSiteTherapyId = Integer.parseInt(p.getChildText(elmnt,"ClientServiceGroup_ClientSiteTherapyID"));
					tempFile.clientName = p.getChildText(elmnt,"ClientName");
					
					// Strips the placeholder date the service puts in front of time-only values,
					// e.g. "1/1/1900 9:30 AM" becomes "9:30 AM". A missing StartTime or EndTime
					// element throws here, because replace is called on the result directly.
					tempFile.startTime = p.getChildText(elmnt,"StartTime").replace("1/1/1900 ","");	
					tempFile.endTime = p.getChildText(elmnt,"EndTime").replace("1/1/1900 ","");
					// Started but not yet ended
					tempFile.inProgress = tempFile.endTime.equals("") && !tempFile.startTime.equals("") ? 1 : 0;
					tempFile.serviceCompletedCount = p.getChildText(elmnt,"ServiceCompletedCount");
					// Extra data is never filled from this response.
					tempFile.extraData = null;
					tempFile.therapyId = Integer.parseInt(p.getChildText(elmnt,"TherapyID"));
					tempFile.siteId = Integer.parseInt(p.getChildText(elmnt, "SiteID"));
					tempFile.busReason = p.getChildText(elmnt,"BusReason");
					tempFile.sessionType = p.getChildText(elmnt,"SessionType");
					tempFile.busSubReason = p.getChildText(elmnt,"BusSubReason");
					tempFile.bclSiteId = Integer.parseInt(p.getChildText(elmnt,"BCLSiteID"));
					tempFile.serviceClientLogId = Integer.parseInt(p.getChildText(elmnt,"ServiceClientLogID"));
					tempFile.absent = Integer.parseInt(p.getChildText(elmnt,"Absent"));

					// Each optional flag is left at its default when absent or empty, so older
					// responses without these tags still parse.
					if(p.getChildText(elmnt,"TelehealthEligible") != null && !p.getChildText(elmnt,"TelehealthEligible").equalsIgnoreCase("")) {
						tempFile.telehealthEligible = Integer.parseInt(p.getChildText(elmnt,"TelehealthEligible"));
					}

					if(p.getChildText(elmnt, "FacetoFaceEligible") != null && !p.getChildText(elmnt, "FacetoFaceEligible").equalsIgnoreCase("")) {
						tempFile.faceToFaceEligible = Integer.parseInt(p.getChildText(elmnt, "FacetoFaceEligible"));
					}

					if(p.getChildText(elmnt, "IsCovidVaccinated") != null && !p.getChildText(elmnt, "IsCovidVaccinated").equalsIgnoreCase("")) {
						tempFile.isCovidVaccinated = Integer.parseInt(p.getChildText(elmnt, "IsCovidVaccinated"));
					}

                    if(p.getChildText(elmnt, "showTherapyBaseQuestion") != null && !p.getChildText(elmnt, "showTherapyBaseQuestion").equalsIgnoreCase("")) {
                        tempFile.showTherapyBaseQuestion = Integer.parseInt(p.getChildText(elmnt, "showTherapyBaseQuestion"));
                    }
					if(p.getChildText(elmnt, "DefaultServiceOnlyExists") != null && !p.getChildText(elmnt, "DefaultServiceOnlyExists").equalsIgnoreCase("")) {
						tempFile.defaultServiceOnlyExists = Integer.parseInt(p.getChildText(elmnt, "DefaultServiceOnlyExists"));
					}
					if(p.getChildText(elmnt, "ServiceActivityExists") != null && !p.getChildText(elmnt, "ServiceActivityExists").equalsIgnoreCase("")) {
						tempFile.serviceActivityExists = Integer.parseInt(p.getChildText(elmnt, "ServiceActivityExists"));
					}
					if(p.getChildText(elmnt, "IsDefaultServiceGiven") != null && !p.getChildText(elmnt, "IsDefaultServiceGiven").equalsIgnoreCase("")) {
						tempFile.isDefaultServiceGiven = Integer.parseInt(p.getChildText(elmnt, "IsDefaultServiceGiven"));
					}
					visits.add(tempFile);
				}				
				// Sorting happens before the list is handed to the bundle, so consumers always see
				// the ordered list.
				Collections.sort(visits);
				bundle.setVisits(visits);
			}
			else {
				// An empty client list is not an error on its own; the service's status and error
				// text are passed back through the summary's name and category.
				nodeList = doc.getElementsByTagName("ReturnMessage");
				if (nodeList.getLength() > 0) {
					bundle = new VisitBundle();
					Profile5 summary = new Profile5();
					Element elmnt = (Element) nodeList.item(0);
					// ReturnStatus goes in name and ErrorMsg in category; readers of the summary
					// depend on this mapping.
					summary.name = p.getChildText(elmnt, "ReturnStatus");
					summary.category = p.getChildText(elmnt, "ErrorMsg");		
					bundle.setSummary(summary);
				}				
			}			
			return bundle;
		}
		catch (Exception e) {
			throw new Exception(buildErrorMessage(functionName, e));
		}
		
	}	

	/**
	 * Returns the first ChecklistEntry as a positional list, or null when there is none. The index
	 * order is the contract: entry ID, cue ID, comments, user ID, service location, service group
	 * ID, location description, location staff.
	 */
	public List<String> parseChecklistEntry(String functionName, LinkedHashMap<String, String> paramNValuePairs) throws Exception {
		String xmlResponseData = client.callSoapForPrimitive(functionName, paramNValuePairs);		
		
		try {			
			XmlParser p = new XmlParser();			
			Document doc = p.parseDocument(xmlResponseData);						
			NodeList nodeList = doc.getElementsByTagName("ChecklistEntry");				

			List<String> returnValue = null;
			if (nodeList.getLength() > 0) {
				returnValue = new ArrayList<>();				
				// Only the first ChecklistEntry is read; any later ones are ignored.
				Element elmnt = (Element) nodeList.item(0);
												
				returnValue.add(p.getChildText(elmnt,"MSC_ChecklistEntryID"));
				returnValue.add(p.getChildText(elmnt,"MSC_ChecklistCueID"));
				// Free-text fields may still hold escaped angle brackets after XML parsing, so
				// they are unescaped here. The ID fields are passed through as raw strings, with
				// no parsing.
				returnValue.add(p.getChildText(elmnt,"Comments").replace("&gt;", ">").replace("&lt;", "<"));
				returnValue.add(p.getChildText(elmnt,"UserID"));
				returnValue.add(p.getChildText(elmnt,"ServiceLocation").replace("&gt;", ">").replace("&lt;", "<"));
				returnValue.add(p.getChildText(elmnt,"ClientServiceGroupID"));
				returnValue.add(p.getChildText(elmnt,"ServiceLocationDescription").replace("&gt;", ">").replace("&lt;", "<"));
				returnValue.add(p.getChildText(elmnt,"LocationStaff").replace("&gt;", ">").replace("&lt;", "<"));
			}			
			return returnValue;
		}
		catch (Exception e) {
			throw new Exception(buildErrorMessage(functionName, e));
		}
	}
	
}
