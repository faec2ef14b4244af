package app.net;
import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualDailyNoteType;
import com.talbeno.android.Model.TaldaZaReferentialModel;
import com.talbeno.android.Model.TaldaZaServiceDetailModel;
import com.talbeno.android.Model.TaldaZaServiceModel;
import com.talbeno.android.Model.TaldaZaSessionIndividualModel;
import app.model.Counter;
import app.model.IdName;
import app.model.Report;
import app.model.CalendarEvent;
import app.model.ChecklistDateSettings;
import app.model.Deal;
import model.SubClient;
import model.CaseloadDetail;
import app.model.Profile5;
import app.model.CallSession;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses SOAP envelope responses (XML) into typed result objects used by the
 * rest of the app.
 */
public class ResponseParser {
    /**
     * Both parse methods call through this field without a null check, so it must be set before
     * either one is used.
     */
    private SoapClient client = null;

    /**
     * Builds one referential model from a single SOAP response. RTSArriveBusId is copied into
     * every school-overlap calendar event. Any failure in a required field aborts the whole parse
     * and is rethrown as a plain Exception.
     */
    public TaldaZaReferentialModel parseTaldaZaXml(String methodName, LinkedHashMap<String, String> serviceParameters, int RTSArriveBusId, CallSession result) throws Exception
    {

        TaldaZaReferentialModel taldaZaReferentialModel =new TaldaZaReferentialModel();
        try {

            // The SOAP call sits inside the try, so network failures are wrapped with the method
            // name just like parse failures.
            String response = this.client.callSoapForPrimitive(methodName, serviceParameters);
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(response);
            // getElementsByTagName matches every descendant with that tag in document order.
            // "Services" and "Service" are separate tags feeding separate lists.
            NodeList taldaZaServiceNodeList = doc.getElementsByTagName("Services");
            NodeList taldaZaServiceListNodeList = doc.getElementsByTagName("Service");
            NodeList taldaZaServiceDetailNodeList = doc.getElementsByTagName("SoapDetails");
            NodeList taldaZaCaseLoadNodeList = doc.getElementsByTagName("Client");
            NodeList taldaZaSessionNodeList = doc.getElementsByTagName("SessionIndividual");
            NodeList individualTotalDurationNodeList = doc.getElementsByTagName("IndividualTotalDuration");

            NodeList dynamicLabelNodeList=doc.getElementsByTagName("DynamicLabels");
            NodeList commentsLLengthNodeList= doc.getElementsByTagName("CommentsMinLength");
            NodeList serviceLocationNodeList= doc.getElementsByTagName("ServicelocationMandatoryFlag");
            NodeList schoolOverLapNodeList= doc.getElementsByTagName("SchoolOverLap");
            NodeList individualDailyNoteTypeNodeList= doc.getElementsByTagName("IndividualDailyNoteType");

            ArrayList<DynamicServiceLabel> dynamicServiceLabelList = new ArrayList<>();
            ArrayList<TaldaZaServiceModel> taldaZaServices = new ArrayList<>();
            ArrayList<TaldaZaServiceDetailModel> taldaZaServiceDetails = new ArrayList<>();
            ArrayList<TaldaZaSessionIndividualModel> taldaZaSessionIndividualList = new ArrayList<>();
            ArrayList<Counter> individualTotalDurationList = new ArrayList<>();
            ArrayList<CaseloadDetail> taldaZaCaseLoadList = new ArrayList<>();
            ArrayList<ChecklistDateSettings> serviceCheckMethodList = new ArrayList<>();
            ArrayList<CalendarEvent> sessionCalendarEventList = new ArrayList<>();
            ArrayList<IndividualDailyNoteType> arrayListIndividualDailyNoteType= new ArrayList<>();

            if (taldaZaServiceNodeList.getLength() > 0) {

                for (int i = 0; i < taldaZaServiceNodeList.getLength(); i++) {
                    TaldaZaServiceModel serviceModel = new TaldaZaServiceModel();
                    Element serviceElmnt = (Element) taldaZaServiceNodeList.item(i);
                    // Required numeric fields: a value that is not an int ends the whole parse
                    // through the outer catch.
                    serviceModel.setClientID(Integer.parseInt(parser.getValue(serviceElmnt, "ClientID")));
                    serviceModel.setSiteID(Integer.parseInt(parser.getValue(serviceElmnt, "SiteID")));
                    serviceModel.setTherapyID(Integer.parseInt(parser.getValue(serviceElmnt, "TherapyID")));
                    serviceModel.setHPServicesID(Integer.parseInt(parser.getValue(serviceElmnt, "HPServicesID")));
                    serviceModel.setNewServiceID(Integer.parseInt(parser.getValue(serviceElmnt, "NewServiceID")));
                    serviceModel.setMSC_HPServiceTypeID(Integer.parseInt(parser.getValue(serviceElmnt, "MSC_HPServiceTypeID")));
                    serviceModel.setMSC_HPServicesFrequencyID(Integer.parseInt(parser.getValue(serviceElmnt, "MSC_HPServicesFrequencyID")));
                    serviceModel.setMSC_HPDocType(parser.getValue(serviceElmnt, "MSC_HPDocType"));
                    serviceModel.setServicetxt(parser.getValue(serviceElmnt, "Servicetxt"));
                    serviceModel.setStartDate(parser.getValue(serviceElmnt, "StartDate"));
                    serviceModel.setFrequencyTxt(parser.getValue(serviceElmnt, "FrequencyTxt"));
                    serviceModel.setEndDate(parser.getValue(serviceElmnt, "EndDate"));
                    serviceModel.setSubProgram(parser.getValue(serviceElmnt, "SubProgram"));
                    serviceModel.setServiceTypeCode(parser.getValue(serviceElmnt, "ServiceTypeCode"));
                    serviceModel.setValuedOutcomesTitle(parser.getValue(serviceElmnt, "ValuedOutcomesTitle"));
                    taldaZaServices.add(serviceModel);
                }
            }

            if (taldaZaServiceDetailNodeList.getLength() > 0) {
                for (int i = 0; i < taldaZaServiceDetailNodeList.getLength(); i++) {
                    TaldaZaServiceDetailModel taldaZaServiceModel = new TaldaZaServiceDetailModel();
                    Element serviceElmnt = (Element) taldaZaServiceDetailNodeList.item(i);
                    taldaZaServiceModel.setHPServicesID(Integer.parseInt(parser.getValue(serviceElmnt, "HPServicesID")));
                    taldaZaServiceModel.setMSC_ChecklistEntryID(Integer.parseInt(parser.getValue(serviceElmnt, "MSC_ChecklistEntryID")));
                    taldaZaServiceModel.setClientID(Integer.parseInt(parser.getValue(serviceElmnt, "ClientID")));
                    taldaZaServiceModel.setIsChangeCurrentGoals(Integer.parseInt(parser.getValue(serviceElmnt, "IsChangeCurrentGoals")));
                    taldaZaServiceModel.setIsChangeIndividualStatusGoals(Integer.parseInt(parser.getValue(serviceElmnt, "IsChangeIndividualStatusGoals")));
                    taldaZaServiceModel.setSubjective(parser.getValue(serviceElmnt, "Subjective"));
                    taldaZaServiceModel.setAssessment(parser.getValue(serviceElmnt, "Assessment"));
                    taldaZaServiceModel.setPlan(parser.getValue(serviceElmnt, "Plan"));
                    taldaZaServiceModel.setChangeIndividualStatusGoals(parser.getValue(serviceElmnt, "ChangeIndividualStatusGoals"));
                    taldaZaServiceModel.setChangeCurrentGoals(parser.getValue(serviceElmnt, "ChangeCurrentGoals"));
                    taldaZaServiceModel.setObjective(parser.getValue(serviceElmnt, "Objective"));
                    taldaZaServiceDetails.add(taldaZaServiceModel);
                }
            }


            // Read once; the loop below is bounded by this count.
            int max=taldaZaCaseLoadNodeList.getLength();

            if (taldaZaCaseLoadNodeList.getLength() > 0) {
                for (int iLocal = 0; iLocal < max; iLocal++) {
                    CaseloadDetail caseloadDetail = new CaseloadDetail();
                    Element groupElmnt = (Element) taldaZaCaseLoadNodeList.item(iLocal);
                    caseloadDetail.busCaseLoadID = Integer.parseInt(parser.getValue(groupElmnt, "BusClientLogID"));
                    caseloadDetail.caseloadID = Integer.parseInt(parser.getValue(groupElmnt, "CaseloadID"));
                    caseloadDetail.clientID = Integer.parseInt(parser.getValue(groupElmnt, "ClientID"));
                    caseloadDetail.clientStatus = parser.getValue(groupElmnt, "ClientStatus");
                    caseloadDetail.clientSiteTherapyID = Integer.parseInt(parser.getValue(groupElmnt, "ClientServiceGroup_ClientSiteTherapyID"));
                    caseloadDetail.clientName = parser.getValue(groupElmnt, "ClientName");
                    String arrVal = parser.getValue(groupElmnt, "StartTime");
                    // Strips the placeholder date so only the time remains, e.g. "1/1/1900 9:30AM"
                    // becomes "9:30AM". An empty value stays empty, which the in-progress check
                    // relies on.
                    arrVal = arrVal.replace("1/1/1900 ", "");
                    caseloadDetail.arrTime = arrVal;
                    String depVal = parser.getValue(groupElmnt, "EndTime");
                    depVal = depVal.replace("1/1/1900 ", "");
                    caseloadDetail.depTime = depVal;
                    // arrived but not yet departed
                    if (caseloadDetail.depTime.equals("") && !caseloadDetail.arrTime.equals(""))
                        caseloadDetail.inProgress = 1;
                    else
                        caseloadDetail.inProgress = 0;
                    caseloadDetail.serviceClientLogID = Integer.parseInt(parser.getValue(groupElmnt, "ServiceClientLogID"));
                    caseloadDetail.serviceCompletedCount = parser.getValue(groupElmnt, "ServiceCompletedCount");
                    caseloadDetail.therapyID = Integer.parseInt(parser.getValue(groupElmnt, "TherapyID"));
                    caseloadDetail.siteID = Integer.parseInt(parser.getValue(groupElmnt, "SiteID"));
                    caseloadDetail.caseLoadBusReason = parser.getValue(groupElmnt, "BusReason");
                    caseloadDetail.caseLoadBusSubReason = parser.getValue(groupElmnt, "BusSubReason");
                    caseloadDetail.bclSiteID = Integer.parseInt(parser.getValue(groupElmnt, "BCLSiteID"));
                    caseloadDetail.absent = Integer.parseInt(parser.getValue(groupElmnt, "Absent"));
                    // Optional flag: an absent or empty value leaves the field at its default
                    // instead of failing parseInt.
                    if(parser.getValue(groupElmnt, "TelehealthEligible")!=null && !parser.getValue(groupElmnt, "TelehealthEligible").equalsIgnoreCase(""))
                    {
                        caseloadDetail.telehealthEligible = Integer.parseInt(parser.getValue(groupElmnt, "TelehealthEligible"));
                    }
                    if(parser.getValue(groupElmnt, "FacetoFaceEligible")!=null && !parser.getValue(groupElmnt, "FacetoFaceEligible").equalsIgnoreCase(""))
                    {
                        caseloadDetail.faceToFaceEligible = Integer.parseInt(parser.getValue(groupElmnt, "FacetoFaceEligible"));
                    }
                    if(parser.getValue(groupElmnt, "IsCovidVaccinated")!=null && !parser.getValue(groupElmnt, "IsCovidVaccinated").equalsIgnoreCase(""))
                    {
                        caseloadDetail.isCovidVaccinated = Integer.parseInt(parser.getValue(groupElmnt, "IsCovidVaccinated"));
                    }
                    if(parser.getValue(groupElmnt, "showTherapyBaseQuestion")!=null && !parser.getValue(groupElmnt, "showTherapyBaseQuestion").equalsIgnoreCase(""))
                    {
                        caseloadDetail.showTherapyBaseQuestion = Integer.parseInt(parser.getValue(groupElmnt, "showTherapyBaseQuestion"));
                    }
                    if(parser.getValue(groupElmnt, "DefaultServiceOnlyExists")!=null && !parser.getValue(groupElmnt, "DefaultServiceOnlyExists").equalsIgnoreCase(""))
                    {
                        caseloadDetail.defaultServiceOnlyExists = Integer.parseInt(parser.getValue(groupElmnt, "DefaultServiceOnlyExists"));
                    }
                    if(parser.getValue(groupElmnt, "ServiceActivityExists")!=null && !parser.getValue(groupElmnt, "ServiceActivityExists").equalsIgnoreCase(""))
                    {
                        caseloadDetail.serviceActivityExists = Integer.parseInt(parser.getValue(groupElmnt, "ServiceActivityExists"));
                    }
                    if(parser.getValue(groupElmnt, "IsDefaultServiceGiven")!=null && !parser.getValue(groupElmnt, "IsDefaultServiceGiven").equalsIgnoreCase(""))
                    {
                        caseloadDetail.isDefaultServiceGiven = Integer.parseInt(parser.getValue(groupElmnt, "IsDefaultServiceGiven"));
                    }
                    // Runs inside the per-client loop, so every SchoolOverLap element is added
                    // once per Client. The site and therapy are taken from the current client,
                    // e.g. 3 clients and 2 overlaps give 6 events.
                    if(schoolOverLapNodeList.getLength()>0)
                    {
                        int schoolDataCount=schoolOverLapNodeList.getLength();
                        for(int j=0;j<schoolDataCount;j++)
                        {
                            // A bad number drops only this calendar event; the other events and
                            // the client are still parsed.
                            try {
                                Element eleSchool=(Element)schoolOverLapNodeList.item(j);
                                CalendarEvent calendarEvent=new CalendarEvent();
                                calendarEvent.setClientId(Integer.parseInt(parser.getValue(eleSchool,"ClientID")));
                                calendarEvent.setSiteId(caseloadDetail.siteID);
                                calendarEvent.setTherapyId(caseloadDetail.therapyID);
                                calendarEvent.setArriveBusId(RTSArriveBusId);
                                // Dates and times are stored exactly as received, with no
                                // stripping.
                                calendarEvent.setSchedDate(parser.getValue(eleSchool,"SchedDate"));
                                calendarEvent.setSchoolStartTime(parser.getValue(eleSchool,"SchoolStartTime"));
                                calendarEvent.setSchoolEndTime(parser.getValue(eleSchool,"SchoolEndTime"));
                                calendarEvent.setSchedClientSchoolId(Integer.parseInt(parser.getValue(eleSchool,"SchedClientSchoolID")));
                                sessionCalendarEventList.add(calendarEvent);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    taldaZaCaseLoadList.add(caseloadDetail);
                }
            }

            int iRec = 0;
            int individualTotalDurationCount = individualTotalDurationNodeList.getLength();
            if (individualTotalDurationCount > 0) {
                for (iRec = 0; iRec < individualTotalDurationCount; iRec++) {
                    Element clientElme = (Element) individualTotalDurationNodeList.item(iRec);
                    Counter individualTotalDurationClass = new Counter();
                    individualTotalDurationClass.clientId = Integer.parseInt(parser.getValue(clientElme, "ClientID"));
                    individualTotalDurationClass.sessionCount = Integer.parseInt(parser.getValue(clientElme, "SessionCount"));
                    // Parsed as long, so large second totals do not overflow an int.
                    individualTotalDurationClass.totalSecondUsed = Long.parseLong(parser.getValue(clientElme, "TotalSecondUsed"));
                    individualTotalDurationList.add(individualTotalDurationClass);
                }
            }

            if (taldaZaSessionNodeList.getLength() > 0) {
                for (int i = 0; i < taldaZaSessionNodeList.getLength(); i++) {
                    TaldaZaSessionIndividualModel taldaZaSessionModel = new TaldaZaSessionIndividualModel();
                    Element serviceElmnt = (Element) taldaZaSessionNodeList.item(i);
                    // Both session fields are optional; an empty value leaves the model default
                    // rather than failing.
                    if(parser.getValue(serviceElmnt, "ClientID")!=null && !parser.getValue(serviceElmnt, "ClientID").isEmpty())
                        taldaZaSessionModel.setClientID(Integer.parseInt(parser.getValue(serviceElmnt, "ClientID")));
                    if(parser.getValue(serviceElmnt, "rownum")!=null && !parser.getValue(serviceElmnt, "rownum").isEmpty())
                        taldaZaSessionModel.setRownum(Integer.parseInt(parser.getValue(serviceElmnt, "rownum")));
                    taldaZaSessionIndividualList.add(taldaZaSessionModel);
                }
            }


            //for getting DynamicServiceLabel
            try
            {
                // The label block has its own catch, so a bad label stops label parsing but not
                // the rest. Labels added before the failure are kept.
                if(dynamicLabelNodeList.getLength()>0)
                {
                    int count=dynamicLabelNodeList.getLength();
                    for(int i=0;i<count;i++)
                    {

                        Element dynamicElmnt = (Element) dynamicLabelNodeList.item(i);
                        DynamicServiceLabel dynamicobj=new DynamicServiceLabel();
                        dynamicobj.setInternalName(parser.getValue(dynamicElmnt,"InternalName"));
                        dynamicobj.setLabelName(parser.getValue(dynamicElmnt,"Label"));
                        // ClientID is optional on a label; a label without one keeps the default
                        // id.
                        if(parser.getValue(dynamicElmnt,"ClientID")!=null && !parser.getValue(dynamicElmnt,"ClientID").isEmpty()){
                            dynamicobj.setClientId(Integer.parseInt(parser.getValue(dynamicElmnt,"ClientID")));
                        }
                        dynamicServiceLabelList.add(dynamicobj);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            //get Checkdate method of Service
            if(taldaZaServiceListNodeList.getLength()>0)
            {
                int serViceCount=taldaZaServiceListNodeList.getLength();
                for(int i=0;i<serViceCount;i++)
                {
                    ChecklistDateSettings checklistDateSettings=new ChecklistDateSettings();
                    Element eleSNodes=(Element)taldaZaServiceListNodeList.item(i);
                    // MSC_HPServicesID and IgnoreCommentsForRTS are required here; a bad value
                    // ends the whole parse.
                    checklistDateSettings.serviceID = Integer.parseInt(parser.getValue(eleSNodes,"MSC_HPServicesID"));
                    checklistDateSettings.method = parser.getValue(eleSNodes,"Method");
                    checklistDateSettings.serviceTxt = parser.getValue(eleSNodes,"Servicetxt");
                    checklistDateSettings.ignoreCommentsForRTS = Integer.parseInt(parser.getValue(eleSNodes,"IgnoreCommentsForRTS"));
                    // Only the first CommentsMinLength element is read, and it is copied into
                    // every service's settings.
                    if(commentsLLengthNodeList.getLength()>0)
                    {
                        // Reuses eleSNodes. This is safe only because every read from the service
                        // element happens above this line.
                        eleSNodes=(Element)commentsLLengthNodeList.item(0);
                        checklistDateSettings.commentsMinLength = Integer.parseInt(parser.getValue(eleSNodes,"Key_Value"));
                    }
                    // Also only the first element, copied into every service setting. The three
                    // flags are required once the element exists.
                    if(serviceLocationNodeList!=null && serviceLocationNodeList.getLength()>0)
                    {
                        eleSNodes=(Element)serviceLocationNodeList.item(0);
                        checklistDateSettings.serviceLocationRequired = Integer.parseInt(parser.getValue(eleSNodes,"ServiceLocationRequired"));
                        checklistDateSettings.staffPromptRequired = Integer.parseInt(parser.getValue(eleSNodes,"StaffPromptRequired"));
                        checklistDateSettings.allowableServiceRequired = Integer.parseInt(parser.getValue(eleSNodes,"AllowableServiceRequired"));
                    }
                    serviceCheckMethodList.add(checklistDateSettings);
                }
            }

            // Getting Daily Notes Types
            if(individualDailyNoteTypeNodeList.getLength()>0){

                int dailyNoteTypeCount=individualDailyNoteTypeNodeList.getLength();
                for(int i=0;i<dailyNoteTypeCount;i++){
                    // A bad daily note type stops the loop. Entries parsed before it are kept, and
                    // the rest are skipped.
                    try
                    {
                        Element elemDailyNoteType=(Element)individualDailyNoteTypeNodeList.item(i);
                        IndividualDailyNoteType individualDailyNoteType=new IndividualDailyNoteType();
                        // ClientID is optional; DailyNoteType is stored as-is.
                        if(parser.getValue(elemDailyNoteType,"ClientID")!=null && !parser.getValue(elemDailyNoteType,"ClientID").isEmpty()){
                            individualDailyNoteType.setClientId(Integer.parseInt(parser.getValue(elemDailyNoteType,"ClientID")));
                        }
                        individualDailyNoteType.setDailyNoteType(parser.getValue(elemDailyNoteType,"DailyNoteType"));
                        arrayListIndividualDailyNoteType.add(individualDailyNoteType);
                    }
                    catch (Exception e)
                    {
                        break;
                    }

                }

            }




            taldaZaReferentialModel.setArrayListTaldaZaServiceList(taldaZaServices);
            taldaZaReferentialModel.setArrayListTaldaZaServiceDetailList(taldaZaServiceDetails);
            taldaZaReferentialModel.setArrayListCaseLoadList(taldaZaCaseLoadList);
            // Sorts in place using CaseloadDetail's natural ordering, so CaseloadDetail must be
            // Comparable. This runs after the list is set, so the model holds the sorted list.
            Collections.sort(taldaZaReferentialModel.getArrayListCaseLoadList());
            taldaZaReferentialModel.setArrayListTaldaZaSessionIndividualList(taldaZaSessionIndividualList);
            taldaZaReferentialModel.setArrayListIndividualTotalDuration(individualTotalDurationList);
            taldaZaReferentialModel.setArrayListDynamicLabel(dynamicServiceLabelList);

            taldaZaReferentialModel.setArrayListMethodService(serviceCheckMethodList);
            taldaZaReferentialModel.setIndividualDailyNoteTypeArrayList(arrayListIndividualDailyNoteType);
        } catch (Exception e) {
            // Every failure becomes a plain Exception with a message from buildErrorMessage, so
            // callers cannot tell a parse error from a network error by type.
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return taldaZaReferentialModel;
    }




    /**
     * iFromPage selects the view. When it is 1, arrival decides the check status, ServiceFlag is
     * read and saved clients are collected. When it is 2, departure fields are filled. Any value
     * other than 1 uses the departure time for the check status and reads the program times on
     * multi-therapy clients.
     */
    public Report parseClientListXml(String methodName, LinkedHashMap<String, String> serviceParameters, int iFromPage) throws Exception
    {
        Report report = new Report();
        // This call is outside the try, so a failure here propagates without the buildErrorMessage
        // wrapping.
        String response = this.client.callSoapForPrimitive(methodName, serviceParameters);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(response);
            List<Deal> clientList = new ArrayList<>();
            NodeList nodeClient = doc.getElementsByTagName("Client");
            int max = nodeClient.getLength();
            for (int i = 0; i < max; i++) {
                Element clientElmnt = (Element) nodeClient.item(i);
                Deal client = new Deal();
                client.clientID = Integer.parseInt(parser.getValue(clientElmnt, "ClientID"));
                client.clientStatus = parser.getValue(clientElmnt, "ClientStatus");
                client.clientName = parser.getValue(clientElmnt, "ClientName");
                client.therapyID = Integer.parseInt(parser.getValue(clientElmnt, "TherapyID"));
                client.arriveBusID = Integer.parseInt(parser.getValue(clientElmnt, "ArriveBusID"));
                client.departBusID = Integer.parseInt(parser.getValue(clientElmnt, "DepartBusID"));
                client.timeArrive = parser.getValue(clientElmnt, "TimeArrive");
                client.timeDepart = parser.getValue(clientElmnt, "TimeDepart");
                client.bclSiteID = Integer.parseInt(parser.getValue(clientElmnt, "BCLSiteID"));
                // Page 1 counts a client as checked once an arrival time exists; other pages count
                // a client as checked once a departure time exists.
                boolean pickupDeparture = iFromPage == 1 ? !client.timeArrive.equals("") : !client.timeDepart.equals("");
                client.checkStatus = pickupDeparture ? 1 : 0;
                client.isSessionStarted = Integer.parseInt(parser.getValue(clientElmnt, "IsSessionStarted"));
                if (iFromPage == 1) {
                    client.serviceFlag = Integer.parseInt(parser.getValue(clientElmnt, "ServiceFlag"));
                }
                if (iFromPage == 2) {
                    client.departed = !client.timeDepart.equals("");
                    // serviceBusID holds the departure time string, not a numeric id.
                    client.serviceBusID = client.timeDepart;
                }
                // Client-level ids. For clients with several therapies, the first Therapy element
                // overwrites these below.
                client.busClientLogID = Integer.parseInt(parser.getValue(clientElmnt, "BusClientLogID"));
                client.clientServiceGroupID = Integer.parseInt(parser.getValue(clientElmnt, "ClientServiceGroupID"));
                client.serviceClientLogID = Integer.parseInt(parser.getValue(clientElmnt, "ServiceClientLogID"));
                // Searches only inside this Client element, so therapies from other clients are
                // never mixed in.
                NodeList nodeTherapy = clientElmnt.getElementsByTagName("Therapy");
                int therapyCount = nodeTherapy.getLength();
                // Three cases. More than one therapy builds subClients. Exactly one puts its flags
                // on the client itself. With none, subClients is left unset, so callers must allow
                // null.
                if (therapyCount > 1) {
                    client.subClients = new ArrayList<>();
                    for (int c = 0; c < therapyCount; c++) {
                        Element therapyElmnt = (Element) nodeTherapy.item(c);
                        SubClient subClient = new SubClient();
                        subClient.therapyID = Integer.parseInt(parser.getValue(therapyElmnt, "TherapyID"));
                        subClient.therapyType = parser.getValue(therapyElmnt, "TherapyType");
                        subClient.clientServiceGroupID = Integer.parseInt(parser.getValue(therapyElmnt, "ClientServiceGroupID"));
                        subClient.serviceClientLogID = Integer.parseInt(parser.getValue(therapyElmnt, "ServiceClientLogID"));
                        subClient.busClientLogID = Integer.parseInt(parser.getValue(therapyElmnt, "BusClientLogID"));
                        if(parser.getValue(therapyElmnt, "TeleHealthActive")!=null && !parser.getValue(therapyElmnt, "TeleHealthActive").equalsIgnoreCase(""))
                            subClient.teleHealthActive = Integer.parseInt(parser.getValue(therapyElmnt, "TeleHealthActive"));
                        if(parser.getValue(therapyElmnt, "FaceTOFaceQTSActive")!=null && !parser.getValue(therapyElmnt, "FaceTOFaceQTSActive").equalsIgnoreCase(""))
                            subClient.faceTOFaceQTSActive = Integer.parseInt(parser.getValue(therapyElmnt, "FaceTOFaceQTSActive"));
                        if(parser.getValue(therapyElmnt, "IsSiteBased")!=null && !parser.getValue(therapyElmnt, "IsSiteBased").equalsIgnoreCase(""))
                            subClient.isSiteBased = Integer.parseInt(parser.getValue(therapyElmnt, "IsSiteBased"));
                        // Written to the client on every pass, so the last therapy with a
                        // non-empty value wins.
                        if(parser.getValue(therapyElmnt, "FacetoFaceEligible")!=null && !parser.getValue(therapyElmnt, "FacetoFaceEligible").equalsIgnoreCase(""))
                            client.faceTOFaceQTSActive1 = Integer.parseInt(parser.getValue(therapyElmnt, "FacetoFaceEligible"));
                        // Also client-level, so the last non-empty value wins.
                        if(parser.getValue(therapyElmnt,"IsCovidVaccinated")!=null && !parser.getValue(therapyElmnt, "IsCovidVaccinated").isEmpty()){
                            client.isCovidVaccinated = Integer.parseInt(parser.getValue(therapyElmnt, "IsCovidVaccinated"));
                        }
                        if(parser.getValue(therapyElmnt,"showTherapyBaseQuestion")!=null && !parser.getValue(therapyElmnt, "showTherapyBaseQuestion").isEmpty())
                            subClient.setShowTherapyBaseQuestion(Integer.parseInt(parser.getValue(therapyElmnt, "showTherapyBaseQuestion")));
                        // The first therapy's ids replace the client-level ids read above.
                        if (c == 0) {
                            client.busClientLogID = Integer.parseInt(parser.getValue(therapyElmnt, "BusClientLogID"));
                            client.clientServiceGroupID = Integer.parseInt(parser.getValue(therapyElmnt, "ClientServiceGroupID"));
                            client.serviceClientLogID = Integer.parseInt(parser.getValue(therapyElmnt, "ServiceClientLogID"));
                        }
                        // Program times are read only when the view is not 1; otherwise they keep
                        // their defaults.
                        if (iFromPage != 1) {
                            subClient.arriveTimeProgram = parser.getValue(therapyElmnt, "ArriveTimeProgram");
                            subClient.departTimeProgram = parser.getValue(therapyElmnt, "DepartTimeProgram");
                        }
                        client.subClients.add(subClient);
                    }
                } else {
                    if (therapyCount == 1) {
                        Element therapyElmnt = (Element) nodeTherapy.item(0);
                        // The single-therapy flags go onto the client, some into fields different
                        // from those in the multi-therapy branch, e.g. FaceTOFaceQTSActive goes to
                        // faceTOFaceQTSActiveFromSingleTherapy.
                        if(parser.getValue(therapyElmnt,"TeleHealthActive")!=null && !parser.getValue(therapyElmnt, "TeleHealthActive").equalsIgnoreCase(""))
                            client.teleHealthActive = Integer.parseInt(parser.getValue(therapyElmnt, "TeleHealthActive"));
                        if(parser.getValue(therapyElmnt,"FaceTOFaceQTSActive")!=null && !parser.getValue(therapyElmnt, "FaceTOFaceQTSActive").equalsIgnoreCase(""))
                            client.faceTOFaceQTSActiveFromSingleTherapy = Integer.parseInt(parser.getValue(therapyElmnt, "FaceTOFaceQTSActive"));
                        if(parser.getValue(therapyElmnt,"FacetoFaceEligible")!=null && !parser.getValue(therapyElmnt, "FacetoFaceEligible").equalsIgnoreCase(""))
                            client.faceTOFaceQTSActive1 = Integer.parseInt(parser.getValue(therapyElmnt, "FacetoFaceEligible"));
                        if(parser.getValue(therapyElmnt,"IsSiteBased")!=null && !parser.getValue(therapyElmnt, "IsSiteBased").equalsIgnoreCase(""))
                            client.isSiteBased = Integer.parseInt(parser.getValue(therapyElmnt, "IsSiteBased"));
                        if(parser.getValue(therapyElmnt,"IsCovidVaccinated")!=null && !parser.getValue(therapyElmnt, "IsCovidVaccinated").isEmpty()){
                            client.isCovidVaccinated = Integer.parseInt(parser.getValue(therapyElmnt, "IsCovidVaccinated"));
                        }
                        if(parser.getValue(therapyElmnt,"showTherapyBaseQuestion")!=null && !parser.getValue(therapyElmnt, "showTherapyBaseQuestion").isEmpty())
                            client.setShowTherapyBaseQuestion(Integer.parseInt(parser.getValue(therapyElmnt, "showTherapyBaseQuestion")));
                    }
                }
                clientList.add(client);
            }
            // Only the first ReturnMessage is read. If none exists, returnMessage stays unset.
            NodeList nodeReturnMessage = doc.getElementsByTagName("ReturnMessage");
            if (nodeReturnMessage.getLength() > 0) {
                Profile5 pf = new Profile5();
                Element eleReturnStatus = (Element) nodeReturnMessage.item(0);
                pf.returnStatus = parser.getValue(eleReturnStatus, "ReturnStatus");
                pf.errorMsg = parser.getValue(eleReturnStatus, "ErrorMsg");
                report.returnMessage = pf;
            }
            // Always a new list, possibly empty, even when the response has no clients.
            report.clients = new ArrayList<>();
            report.clients.addAll(clientList); //add all of the records in the Arraylist
            // Always created, so callers get an empty list rather than null when the view is not
            // 1.
            report.savedClients = new ArrayList<>();
            if (iFromPage == 1) {
                NodeList savedClients = doc.getElementsByTagName("SavedClient");
                for (int z = 0; z < savedClients.getLength(); z++) {
                    Element currentClient = (Element) savedClients.item(z);

                    IdName object = new IdName();
                    // ClientID is required for a saved client; a bad value ends the whole parse.
                    object.id = Integer.parseInt(parser.getValue(currentClient, "ClientID"));
                    object.name = parser.getValue(currentClient, "ClientName");
                    report.savedClients.add(object);
                }
            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return report;
    }

  }
