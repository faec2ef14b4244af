package app.net;
import app.model.BusClientItem;
import app.model.ClientDetail;
import app.model.ClientListItem;
import app.model.Counters;
import app.model.Group3;
import app.model.Profile5;
import app.model.Reminder;
import app.model.Section5;
import app.model.ServiceRecord;
import app.model.Ticket;
import app.model.UserDetail;
import app.model.UserProfile;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.SessionSaveReturn;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

	private ApiClient client=null;

	
	/**
	 * Fetches the XML for method and maps every Client element to a BusClientItem, in document
	 * order. Any parse or number failure inside the try is rethrown as one Exception built from
	 * the method name; a failure in client.invoke is thrown as is, since it happens before the
	 * try.
	 */
	public ArrayList<BusClientItem> parseClientList(String method,LinkedHashMap<String, String> params,int classtype ) throws Exception{
		String xmlString = client.invoke(method, params);

    	try{
    		
	    	XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	
	    	ArrayList<BusClientItem>clients=new ArrayList<BusClientItem>();
	    	ServiceRecord record = null;
	    	BusClientItem client=null;
	    
	    	NodeList nodeList = doc.getElementsByTagName("Client");
	    	int l=nodeList.getLength();
	    	
	    	for(int i =0; i<l; i++){
	    		Element ele= (Element)nodeList.item(i);
	    		client=new BusClientItem();
	    		// ClientID, TherapyID and the log IDs go through Integer.parseInt with no guard,
	    		// so a missing or empty tag in any Client aborts the whole list rather than
	    		// skipping that client.
	    		client.status = Integer.parseInt(xmlParser.getChildText(ele, "ClientID"));
	    		client.memo = xmlParser.getChildText(ele, "ClientStatus");
	    		client.label = xmlParser.getChildText(ele, "ClientName");
	    		client.currency = xmlParser.getChildText(ele, "TimeArrive");
	    		client.region = xmlParser.getChildText(ele,  "TimeDepart");
	    		// Only classtype 2 derives refunded and reference from TimeDepart: refunded is
	    		// true whenever TimeDepart is non-empty, e.g. "10:30" gives true and "" gives
	    		// false.
	    		if(classtype ==2){
		    		client.refunded = !client.region.equals("");
		    		client.reference = client.region;
	    		}
	    		
	    		client.priority = Integer.parseInt(xmlParser.getChildText(ele,  "TherapyID"));
	    		client.discount = Integer.parseInt(xmlParser.getChildText(ele, "BCLSiteID"));
	    		client.version = Integer.parseInt(xmlParser.getChildText(ele, "BusClientLogID"));
	    		client.attempts = Integer.parseInt(xmlParser.getChildText(ele, "ClientServiceGroupID"));
	    		client.retries = Integer.parseInt(xmlParser.getChildText(ele, "ServiceClientLogID"));
	    		client.memo = xmlParser.getChildText(ele, "ClientStatus");
	    		client.tax = Integer.parseInt(xmlParser.getChildText(ele, "IsSessionStarted"));


	    		// getElementsByTagName searches all descendants, so nested Therapy elements at any
	    		// depth are counted here.
	    		NodeList serviceList = ele.getElementsByTagName("Therapy");
	    		int sl=serviceList.getLength();
	    		
	    		// With two or more Therapy elements each becomes a ServiceRecord in client.lines;
	    		// with exactly one, its values go straight onto the client and lines is not set by
	    		// this method; with none, both steps are skipped.
	    		if(sl>1)
	    		{
	    		
   					client.lines = new ArrayList<ServiceRecord>();
   					for(int j=0;j<sl;j++)
   					{
				    	Element serviceElement= (Element)serviceList.item(j);
				    	record = new ServiceRecord();
				    	record.code = Integer.parseInt(xmlParser.getChildText(serviceElement, "TherapyID"));
				    	record.title = xmlParser.getChildText(serviceElement, "TherapyType");
				    	record.startTime = Integer.parseInt(xmlParser.getChildText(serviceElement, "BusClientLogID"));
				    	record.breakMinutes = Integer.parseInt(xmlParser.getChildText(serviceElement, "ClientServiceGroupID"));
				    	record.endTime = Integer.parseInt(xmlParser.getChildText(serviceElement, "ServiceClientLogID"));
				    	// The optional numeric tags are read only when present and non-empty; a
				    	// non-numeric value still makes parseInt throw and aborts the whole parse.
				    	if(xmlParser.getChildText(serviceElement, "TeleHealthActive")!=null&&(!xmlParser.getChildText(serviceElement, "TeleHealthActive").equalsIgnoreCase("")))
				    		record.travelMinutes = Integer.parseInt(xmlParser.getChildText(serviceElement, "TeleHealthActive"));
				    	if(xmlParser.getChildText(serviceElement, "FaceTOFaceQTSActive")!=null&&(!xmlParser.getChildText(serviceElement, "FaceTOFaceQTSActive").equalsIgnoreCase("")))
				    		record.overtimeMinutes = Integer.parseInt(xmlParser.getChildText(serviceElement, "FaceTOFaceQTSActive"));
				    	if(xmlParser.getChildText(serviceElement, "IsSiteBased")!=null&&!xmlParser.getChildText(serviceElement, "IsSiteBased").equalsIgnoreCase(""))
				    		record.mileage = Integer.parseInt(xmlParser.getChildText(serviceElement, "IsSiteBased"));
				    	// In the multi-therapy branch quantity and heightMm live on the client, so
				    	// each Therapy overwrites them and the last one that carries the tag wins.
				    	if(xmlParser.getChildText(serviceElement, "FacetoFaceEligible")!=null&&!xmlParser.getChildText(serviceElement, "FacetoFaceEligible").equalsIgnoreCase(""))
				    		client.quantity = Integer.parseInt(xmlParser.getChildText(serviceElement, "FacetoFaceEligible"));
				    	if(xmlParser.getChildText(serviceElement, "IsCovidVaccinated")!=null&&!xmlParser.getChildText(serviceElement, "IsCovidVaccinated").isEmpty())
				    		client.heightMm = Integer.parseInt(xmlParser.getChildText(serviceElement, "IsCovidVaccinated"));
						if(xmlParser.getChildText(serviceElement, "showTherapyBaseQuestion")!=null&&!xmlParser.getChildText(serviceElement, "showTherapyBaseQuestion").isEmpty())
							record.setSortKey(Integer.parseInt(xmlParser.getChildText(serviceElement, "showTherapyBaseQuestion")));
				    	
				    	// ArriveTimeProgram and DepartTimeProgram are read for every classtype
				    	// except 1, and only in the multi-therapy branch.
				    	if(classtype!=1)
				    	{
				    		record.remarks = xmlParser.getChildText(serviceElement, "ArriveTimeProgram");
				    		record.status = xmlParser.getChildText(serviceElement, "DepartTimeProgram");
				    	}
				    	
				    	
				    	client.lines.add(record);	 
	    				
   					}
	    		}
	    		else if(sl==1)
	    		{
   					// The single-therapy branch writes the same tags to different client fields
   					// than the multi branch (weightGrams, lengthMm, widthMm), so callers must know
   					// which shape they received.
   					Element serviceElement= (Element)serviceList.item(0);
			    	if(xmlParser.getChildText(serviceElement, "TeleHealthActive")!=null&&(!xmlParser.getChildText(serviceElement, "TeleHealthActive").equalsIgnoreCase("")))
			    		client.weightGrams = Integer.parseInt(xmlParser.getChildText(serviceElement, "TeleHealthActive"));
			    	if(xmlParser.getChildText(serviceElement, "FaceTOFaceQTSActive")!=null&&(!xmlParser.getChildText(serviceElement, "FaceTOFaceQTSActive").equalsIgnoreCase("")))
			    		client.lengthMm = Integer.parseInt(xmlParser.getChildText(serviceElement, "FaceTOFaceQTSActive"));
			    	if(xmlParser.getChildText(serviceElement, "FacetoFaceEligible")!=null&&!xmlParser.getChildText(serviceElement, "FacetoFaceEligible").equalsIgnoreCase(""))
			    		client.quantity = Integer.parseInt(xmlParser.getChildText(serviceElement, "FacetoFaceEligible"));
			    	if(xmlParser.getChildText(serviceElement, "IsSiteBased")!=null&&!xmlParser.getChildText(serviceElement, "IsSiteBased").equalsIgnoreCase(""))
			    		client.widthMm = Integer.parseInt(xmlParser.getChildText(serviceElement, "IsSiteBased"));
			    	if(xmlParser.getChildText(serviceElement, "IsCovidVaccinated")!=null&&!xmlParser.getChildText(serviceElement, "IsCovidVaccinated").isEmpty())
			    		client.heightMm = Integer.parseInt(xmlParser.getChildText(serviceElement, "IsCovidVaccinated"));

					if(xmlParser.getChildText(serviceElement, "showTherapyBaseQuestion")!=null&&!xmlParser.getChildText(serviceElement, "showTherapyBaseQuestion").isEmpty())
						client.setSortKey(Integer.parseInt(xmlParser.getChildText(serviceElement, "showTherapyBaseQuestion")));

	    		}
	    		clients.add(client);
	    	}
    	return clients;
    	}catch (Exception e) {
			throw new Exception(buildErrorMessage(method,e));
		}
       
	}
	
	/**
	 * Returns an empty Profile5 when the response has no ReturnMessage element; when it does,
	 * RecordID must be a number or the whole call throws.
	 */
	public Profile5 parseReturnMessage2(String method,LinkedHashMap<String, String> params)throws Exception{
		String xmlString = client.invoke(method, params);
		Profile5 returnMsg=new Profile5();
		try{
			XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	
	    	NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
	    	if(nodeList!=null && nodeList.getLength()>0){
	    		Element ele= (Element)nodeList.item(0);
	    		returnMsg.setName(xmlParser.getChildText(ele, "ReturnStatus"));
	    		returnMsg.setCategory(xmlParser.getChildText(ele, "ErrorMsg"));
	    		returnMsg.setRank(Integer.parseInt(xmlParser.getChildText(ele, "RecordID")));
	    	}
			
			return returnMsg;
		}catch (Exception e) {
			throw new Exception(buildErrorMessage(method,e));
		}
		
	}

	public String sendRawRequest(String soapAction) throws Exception{
		return client.invokeRaw(soapAction);
    }
	/**
	 * Returns null when there is no ClientInfo element. Each ContactInfo element in the document
	 * becomes one Section5, each with its PhoneInformation children as Reminder entries.
	 */
	public ClientDetail parseClientInfo(String method,LinkedHashMap<String, String> params) throws Exception{
    	String xmlString = client.invoke(method, params);
    	try{
	    	XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	NodeList nodeList = doc.getElementsByTagName("ClientInfo");
			if(nodeList.getLength()>0){
				NodeList list = doc.getElementsByTagName("ContactInfo");
				if(nodeList.getLength()>0){
					ClientDetail clientInfo = new ClientDetail();
					ArrayList<Section5> sectionList = new ArrayList<Section5>();
					Section5 section = null;
					Reminder entry;
					
					Element ele= (Element)nodeList.item(0);
					clientInfo.clientName = xmlParser.getChildText(ele, "ClientName");
					clientInfo.clientId = Integer.parseInt(xmlParser.getChildText(ele, "ClientID"));
					clientInfo.dob = xmlParser.getChildText(ele, "DOB");
					clientInfo.gender = xmlParser.getChildText(ele, "Gender");
					clientInfo.residenceName = xmlParser.getChildText(ele, "ResidenceName");
					clientInfo.residenceType = xmlParser.getChildText(ele, "ResidenceType");
					clientInfo.address = xmlParser.getChildText(ele, "ADDRESS");
					clientInfo.imageData = xmlParser.getChildText(ele, "ImageData");
					
					if(list.getLength()>0){
						for(int j=0;j<list.getLength();j++){
							section = new Section5();
							Element contactEle= (Element)list.item(j);
							section.title = xmlParser.getChildText(contactEle, "ContactName");
							section.description = xmlParser.getChildText(contactEle, "Email");
							// This reads ClientContactID from the ClientInfo element, not from the
							// contact, so every section gets the same sortOrder.
							section.sortOrder = Integer.parseInt(xmlParser.getChildText(ele, "ClientContactID"));
							NodeList childlist = contactEle.getElementsByTagName("PhoneInformation");
							if(childlist.getLength()>0){
								section.entries = new ArrayList<Reminder>();
								
								for(int i=0;i<childlist.getLength();i++){
									Element phoneEle= (Element)childlist.item(i);
									entry = new Reminder();
									entry.minute = Integer.parseInt(xmlParser.getChildText(phoneEle, "ClientContactID"));
									entry.channel = xmlParser.getChildText(phoneEle, "PhoneType");
									entry.message = xmlParser.getChildText(phoneEle, "Phone");
									// IsEmergancy is spelled as the service sends it; renaming it
									// here would make parseInt receive a missing value.
									entry.hour = Integer.parseInt(xmlParser.getChildText(phoneEle, "IsEmergancy"));
									section.entries.add(entry);
								}
								
							}
							sectionList.add(section);
						}
						
					}
					clientInfo.contacts = sectionList;
					return clientInfo;
				}
				
			}
		}catch (Exception e) {
			throw new Exception(buildErrorMessage(method,e));
		}
		return null;
    }
	
	/**
	 * Unlike the other parsers, the invoke call sits inside the try, so transport errors are also
	 * wrapped with the method name. Returns null when there is no ReturnMessage; RecordID is
	 * optional.
	 */
	public CommonReturnMessage parseCommonReturnMessage(String method,LinkedHashMap params)throws Exception{
		CommonReturnMessage commonReturnMessage = null;
		try{
			String xmlString = client.invoke(method, params);
			XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
	    	if(nodeList.getLength()>0){
	    		Element ele= (Element)nodeList.item(0);
	    		commonReturnMessage = new CommonReturnMessage();
	    		commonReturnMessage.setReturnStatus(xmlParser.getChildText(ele, "ReturnStatus"));
	    		commonReturnMessage.setErrorMsg(xmlParser.getChildText(ele, "ErrorMsg"));
				if(xmlParser.getChildText(ele, "RecordID")!=null&&!xmlParser.getChildText(ele, "RecordID").isEmpty())
					commonReturnMessage.setRecordID( Integer.parseInt(xmlParser.getChildText(ele, "RecordID")));
	    	}		
				
		}catch (Exception ex) {
			throw new Exception(buildErrorMessage(method,ex));
		}
		return commonReturnMessage;
		
	}
	
	/**
	 * Returns null when the response has no UserInfo element.
	 */
	public UserDetail parseUserInfo(String method,LinkedHashMap<String, String> params) throws Exception{
    	String xmlString = client.invoke(method, params);
    	
    	try{
	    	XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	NodeList nodeList = doc.getElementsByTagName("UserInfo");
	    	UserDetail info=null;
	    	if(nodeList.getLength()>0){
	    		Element ele= (Element)nodeList.item(0);
	    		info=new UserDetail();
	    		info.userId=Integer.parseInt(xmlParser.getChildText(ele, "UserID"));
	    		info.clientImage=xmlParser.getChildText(ele, "ClientImage");
	    		// Spaces in the image path are percent-encoded so it can be used in a URL, e.g. "a
	    		// b.png" becomes "a%20b.png". A missing ClientImage makes this line throw.
	    		info.clientImage=info.clientImage.replace(" ","%20");
	    		info.imageData=xmlParser.getChildText(ele, "ImageData");
	    		info.userName=xmlParser.getChildText(ele, "UserName");
	    		
	    		info.jobTitle=xmlParser.getChildText(ele, "JobTitle");
	    		info.work=xmlParser.getChildText(ele, "Work");
	    		info.officePhoneExt=xmlParser.getChildText(ele, "Office_PhoneExt");
	    		
	    		info.home=xmlParser.getChildText(ele, "Home");
	    		info.cellular=xmlParser.getChildText(ele, "Cellular");
	    		info.email=xmlParser.getChildText(ele, "Email");
	    		
	    		info.siteName=xmlParser.getChildText(ele, "SiteName");
	    		info.workType=xmlParser.getChildText(ele, "WorkType");
	    		info.hireDate=xmlParser.getChildText(ele, "HireDate");
	    	}
	    	return info;
    	}catch (Exception e) {
			throw new Exception(buildErrorMessage(method,e));
		}
	}
	
	/**
	 * Any failure while parsing is replaced by a fixed user-facing message and the original cause
	 * is dropped; an invoke failure is thrown before the try and is not replaced.
	 */
	public ArrayList<Counters> parseMedicalResults(String method,LinkedHashMap<String, String> params,UserProfile user) throws Exception{
		ArrayList <Counters>medicalResults=new ArrayList<Counters>();
    	String xmlString = client.invokeForUser(method, params,user);
    	try{
	    	XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	NodeList nodeList = doc.getElementsByTagName("MedicalResult");
	    	Counters medical=null;
	    	int l=nodeList.getLength();
	    	for(int i=0;i<l;i++){
	    		medical=new Counters();
	    		Element ele= (Element)nodeList.item(i);
	    		medical.countB = Integer.parseInt(xmlParser.getChildText(ele, "AllergyId"));
	    		medical.countA = Integer.parseInt(xmlParser.getChildText(ele, "MappingID"));
	    		medicalResults.add(medical);
	    	}
    	}catch(Exception ex){
    		throw new Exception("Unable to retrieve data. Please try again");
    	}
    	return medicalResults;
       
	}
	
	/**
	 * When no Client elements come back, a ReturnMessage error text is looked for and, if found,
	 * replaces info with a fresh Group3 that holds only that message.
	 */
	public Group3 parsePickupDropOffList(String method,LinkedHashMap<String, String> params) throws Exception{
		Group3 info=new Group3();
		String xmlString = client.invoke(method, params);
		XmlParser xmlParser;
		Document doc;
		int length;
    	try{
	    	xmlParser = new XmlParser();
	    	doc= xmlParser.parseDocument(xmlString);
	    	
	    	info.children=new ArrayList<ClientListItem>();
	    	
	    	NodeList nodeList = doc.getElementsByTagName("Client");
	    	
	    	length = nodeList.getLength();
	    	if(length>0)
	    	{
		    	int l=length;
		    	ClientListItem item=null;
		    	for(int i=0;i<l;i++){
		    		item=new ClientListItem();
		    		Element ele= (Element)nodeList.item(i);
		    		item.karma=Integer.parseInt(xmlParser.getChildText(ele, "ClientID"));
		    		item.following=Integer.parseInt(xmlParser.getChildText(ele, "PickupDropOffID"));
		    		item.displayName=xmlParser.getChildText(ele, "ClientName");
		    		item.joinYear=Integer.parseInt(xmlParser.getChildText(ele, "PickUpBusID"));
		    		item.level=Integer.parseInt(xmlParser.getChildText(ele, "DropoffBusID"));
		    		
		    		item.nickname =xmlParser.getChildText(ele, "PickupStartTime") ;
		    		item.bio =xmlParser.getChildText(ele, "PickupEndTime") ;
		    		item.website =xmlParser.getChildText(ele, "DropOffStartTime") ;
		    		item.avatar =xmlParser.getChildText(ele, "DropoffEndTime") ;
		    		
		    		info.children.add(item);
		    	}
		    }
    	}catch(Exception ex){
    		throw new Exception(buildErrorMessage(method,ex));
    	}
    	
    	// length and doc are always assigned here, because every failure in the first try has
    	// already thrown.
    	if(length==0)
    	{
    		try{
    			NodeList nodeList = doc.getElementsByTagName("ReturnMessage");
    	    	if(nodeList.getLength()>0){
    	    		info=new Group3();
    	    		Element ele= (Element)nodeList.item(0);
        	    	info.header.errorMsg=xmlParser.getChildText(ele, "ErrorMsg");
    	    	}
    		}catch(Exception ex){
    			throw new Exception(buildErrorMessage(method,ex));
    		}
    	}
    	return info;
       
	}
	
	/**
	 * The lists are always set, and stay empty when their elements are absent; the session count
	 * is set only when an IndividualSessionGroupratio element exists, and only its first
	 * occurrence is used.
	 */
	public SessionSaveReturn parseSessionSaveReturn(String method,LinkedHashMap<String, String> params) throws Exception{
    	String xmlString = client.invoke(method, params);
    	SessionSaveReturn sessionSaveReturn = new SessionSaveReturn();
    	SessionSaveReturn.SessionIndividual sessionIndividual =null;
    	ArrayList<SessionSaveReturn.SessionIndividual> list = new ArrayList<SessionSaveReturn.SessionIndividual>();
    	ArrayList<SessionSaveReturn.SessionIndividual> notCompltedList = new ArrayList<SessionSaveReturn.SessionIndividual>();
    	//===============SessionCount================
    	SessionSaveReturn.SessionCount sessionCount =null;
    	try{
	    	XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	NodeList nodeList = doc.getElementsByTagName("ReturnMessage");	    	
	    	NodeList sessionClient = doc.getElementsByTagName("SessionClient");
	    	NodeList MonthlySummary = doc.getElementsByTagName("MonthlySummaryReturnMessage");
	    	NodeList MonthlyNotcompletedList= doc.getElementsByTagName("NotCompletedMonthlyClient");	    	
	    	NodeList groupRatioalertList =doc.getElementsByTagName("IndividualSessionGroupratio");
	    	if(nodeList.getLength()>0){
	    		Element ele= (Element)nodeList.item(0);
	    		sessionSaveReturn.setReturnStatus(xmlParser.getChildText(ele, "ReturnStatus"));
	    		sessionSaveReturn.setErrorMsg(xmlParser.getChildText(ele, "ErrorMsg"));
	    	}
	     	if(sessionClient!=null && sessionClient.getLength()>0){
	    		for(int i= 0 ; i<sessionClient.getLength();i++){
	    			Element ele= (Element)sessionClient.item(i);
		    		// SessionIndividual is an inner class, so each one needs its own enclosing
		    		// SessionSaveReturn instance.
		    		sessionIndividual = new SessionSaveReturn().new SessionIndividual();
		    		sessionIndividual.setIndividualName(xmlParser.getChildText(ele, "ClientName"));
		    		sessionIndividual.setIndividualId( Integer.parseInt(xmlParser.getChildText(ele, "ClientID")));
		    		list.add(sessionIndividual);
	    		}
	    	}
	     	sessionSaveReturn.setSessionIndividualList(list);
	     	
	     	if(MonthlySummary.getLength()>0){
	    		Element ele= (Element)MonthlySummary.item(0);
	    		sessionSaveReturn.setMonthlySummaryReturnStatus(xmlParser.getChildText(ele, "MonthlySummaryReturnStatus"));
	    		sessionSaveReturn.setMonthlySummaryErrorMsg(xmlParser.getChildText(ele, "MonthlySummaryErrorMsg"));
	    		sessionSaveReturn.setMonthlySummaryrequirdCompletiondaysFlag(xmlParser.getChildText(ele,"MonthlySummaryrequirdCompletiondaysFlag"));
	    	}
	     	
	     	if(MonthlyNotcompletedList!=null && MonthlyNotcompletedList.getLength()>0){
	    		for(int i= 0 ; i<MonthlyNotcompletedList.getLength();i++){
	    			Element ele= (Element)MonthlyNotcompletedList.item(i);
	    			sessionIndividual = new SessionSaveReturn().new SessionIndividual();
	    			sessionIndividual.setIndividualName(xmlParser.getChildText(ele, "ClientName"));
	    			sessionIndividual.setIndividualId( Integer.parseInt(xmlParser.getChildText(ele, "ClientID")));
	    			notCompltedList.add(sessionIndividual);
	    		}
	    	}
	     	sessionSaveReturn.setMonthlySummaryNotCompletedClientList(notCompltedList);
	     	
	     	//====================Individual Session Group Ratio===============
	    	if(groupRatioalertList!=null && groupRatioalertList.getLength()>0){
	    		Element ele= (Element)groupRatioalertList.item(0);
	    		sessionCount=new SessionSaveReturn().new SessionCount();
	    		sessionCount.setIndividualSessionMsg(xmlParser.getChildText(ele, "IndividualSessionMsg"));
	    		sessionCount.setIndividualSessionRatioStatus(Integer.parseInt(xmlParser.getChildText(ele, "IndividualSessionRatioStatus")));
	    		sessionSaveReturn.setSessionCountList(sessionCount);
	    	}
	    	
    	}catch (Exception ex) {
			throw new Exception(buildErrorMessage(method,ex));
		}
    	return sessionSaveReturn;
	       
	}
	
	/**
	 * A response without NoteTitle is read as a ReturnMessage, whose status and error text are
	 * copied to the ticket; with NoteTitle, code is set to "Success".
	 */
	public Ticket parseNoteReturn(String method,LinkedHashMap<String, String> params) throws Exception{
		String xmlString = client.invoke(method, params);
		try{
	    	XmlParser xmlParser = new XmlParser();
	    	Document doc= xmlParser.parseDocument(xmlString);
	    	NodeList nodeList = doc.getElementsByTagName("NoteTitle");
	    	Ticket info=new Ticket();
	    	if(nodeList.getLength()==0)
	    	{
	    		nodeList = doc.getElementsByTagName("ReturnMessage");
	    		// If neither NoteTitle nor ReturnMessage exists, item(0) returns null and the
	    		// failure is rethrown as a wrapped exception.
	    		Element ele= (Element)nodeList.item(0);
	    		info=new Ticket();
	    		info.setCode(xmlParser.getChildText(ele,"ReturnStatus"));
	    		info.setNote(xmlParser.getChildText(ele, "ErrorMsg"));
	    	}
	    	else
	    	{
		    	Element ele= (Element)nodeList.item(0);
	    		// An empty SummaryID or NoteTitleID maps to 0 instead of failing, e.g. "" gives 0
	    		// and "42" gives 42.
	    		info.setPriority(xmlParser.getChildText(ele, "SummaryID").equals("")?0:Integer.parseInt(xmlParser.getChildText(ele, "SummaryID")));
	    		info.setIndex(xmlParser.getChildText(ele, "NoteTitleID").equals("")?0:Integer.parseInt(xmlParser.getChildText(ele, "NoteTitleID")));
	    		info.setCode("Success");
	    	}

	    		
	    	return info;

		}catch (Exception e) {
			throw new Exception(buildErrorMessage(method,e));
		}
    }
}
