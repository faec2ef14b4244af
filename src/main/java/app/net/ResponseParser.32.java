package app.net;

import android.content.Context;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.Model.DashboardStaffDocData;
import com.talbeno.android.Model.EncounterEmployee;
import com.talbeno.android.Model.UniquesDeviceDetails;
import app.model.MonthlySupport;
import app.model.ReasonHost;
import app.model.Info;
import app.model.DetailedReport;
import app.model.ReferentialData;
import app.model.ReferentialService;
import app.model.ReferentialSignApproval;
import app.model.ReferentialSummary;
import app.model.ServiceResult;
import app.model.Appointment2;
import app.model.UserSession;
import app.model.TextBlock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {


    private ApiClient client = null;


    public ReferentialData getSempActionLogData(String methodName, LinkedHashMap<String, String> param) throws Exception {
        ReferentialData obReturnData = new ReferentialData();
        XmlParser oParser;
        ArrayList<MonthlySupport> arrSupportQuestions = new ArrayList<>();
        ArrayList<MonthlySupport> arrLifeQuestions = new ArrayList<>();
        ArrayList<MonthlySupport> arrHealthQuestions = new ArrayList<>();

        String xmlResult = client.callService(methodName, param);

        try {
            oParser = new XmlParser();
            Document rootDoc = oParser.parse(xmlResult);

            NodeList actionLogNode = rootDoc.getElementsByTagName("SEMPStaffActionLog");
            // Only the first SEMPStaffActionLog is read; if the response has none, item(0) is null
            // and the getValue calls below fail, which surfaces as the wrapped exception from the
            // catch.
            Element actionLogElement = (Element)actionLogNode.item(0);
            obReturnData.title = oParser.getValue(actionLogElement, "ThisMonth");
            obReturnData.reference = oParser.getValue(actionLogElement, "TotalTime");
            obReturnData.status = Integer.parseInt(oParser.getValue(actionLogElement, "EmployedFlag"));
            // An empty MSC_HpInstanceID becomes 0, but EmployedFlag, SempStatus and BufferDays
            // above and below have no such guard, so an empty value there makes parseInt throw and
            // the whole call fails.
            obReturnData.limit = Integer.parseInt((oParser.getValue(actionLogElement, "MSC_HpInstanceID").equals("")) ? "0":oParser.getValue(actionLogElement, "MSC_HpInstanceID") );
            obReturnData.total = Integer.parseInt(oParser.getValue(actionLogElement, "SempStatus"));
            // BufferDays and SempSummaryDate are read here, before the summary section, because
            // they are copied into the summary object later and must exist even though that object
            // is built conditionally.
            int AutoLaunchSEMP = Integer.parseInt(oParser.getValue(actionLogElement, "BufferDays"));
            String UseLogDateInSummary = oParser.getValue(actionLogElement, "SempSummaryDate");
            // IndirectSession is optional: when absent or empty, priority keeps whatever value a
            // new ReferentialData starts with instead of failing the parse.
            if (oParser.getValue(actionLogElement, "IndirectSession") != null && !oParser.getValue(actionLogElement, "IndirectSession").equalsIgnoreCase("")) {
                obReturnData.priority = Integer.parseInt(oParser.getValue(actionLogElement, "IndirectSession"));
            }
            obReturnData.tags = new ArrayList<>();
            // SempLog is searched under the action log element only, so logs elsewhere in the
            // document are not collected.
            NodeList itemsLogList = actionLogElement.getElementsByTagName("SempLog");
            int itemsLogCount = itemsLogList.getLength();
            for (int i=0; i<itemsLogCount; i++) {
                Appointment2 sempLog = new Appointment2();
                Element e = (Element)itemsLogList.item(i);
                sempLog.title = oParser.getValue(e, "SempActionLogDate");
                sempLog.priority = Integer.parseInt(oParser.getValue(e, "SempActionLogID"));
                // Every numeric field in a SempLog except MSC_HPInstanceID must be a parseable
                // integer; one empty or non-numeric value aborts the whole response, not just that
                // row.
                sempLog.flag = Integer.parseInt(oParser.getValue(e, "MSC_HPInstanceID").equals("")? "0":oParser.getValue(e, "MSC_HPInstanceID"));
                sempLog.owner = oParser.getValue(e, "DurationOfService");
                sempLog.status = Integer.parseInt(oParser.getValue(e, "FaceToFace"));
                sempLog.notes = oParser.getValue(e, "ServicePerformedBy");
                sempLog.location = oParser.getValue(e, "SempActionLogType");
                sempLog.color = Integer.parseInt(oParser.getValue(e, "DateFlag"));
                sempLog.hidden = Integer.parseInt(oParser.getValue(e, "ClientServiceGroupID"));
                sempLog.startHour = Integer.parseInt((oParser.getValue(e, "BusClientLogID")));
                sempLog.startMinute = Integer.parseInt((oParser.getValue(e, "GroupRatio")));
                sempLog.endHour = Integer.parseInt((oParser.getValue(e, "UserId")));
                sempLog.endMinute = Integer.parseInt((oParser.getValue(e, "SessionType")));
                sempLog.label = oParser.getValue(e, "ClientStatus");
                obReturnData.tags.add(sempLog);
            }


            NodeList SempActionMonthNode = rootDoc.getElementsByTagName("SempActionMonth");
            int SempActionMonthNodeCount = SempActionMonthNode.getLength();
            ReferentialSignApproval approvalInfo = null;
            // The approval block is optional; with no SempActionMonth element, author is left
            // null, so callers must check for null before use.
            if( SempActionMonthNodeCount > 0 ) {
                approvalInfo = new ReferentialSignApproval();
                Element actionMonthElement = (Element)SempActionMonthNode.item(0);
                approvalInfo.setTitle(oParser.getValue(actionMonthElement, "SignedUser"));
                approvalInfo.setSubtitle(oParser.getValue(actionMonthElement, "DateSigned"));
                approvalInfo.setFirstName(oParser.getValue(actionMonthElement, "ApprovalUsername"));
                approvalInfo.setLastName(oParser.getValue(actionMonthElement, "ApprovalDateTime"));
                approvalInfo.setPhone(oParser.getValue(actionMonthElement, "SignedUserQue"));
                approvalInfo.setEmail(oParser.getValue(actionMonthElement, "SignedDateQue"));
                approvalInfo.setPostcode(oParser.getValue(actionMonthElement, "ApprovedUserQue"));
                approvalInfo.setAddress(oParser.getValue(actionMonthElement, "ApprovedDateQue"));
                // Each numeric approval field falls back to 0 when empty, so a 0 here can mean
                // either "absent" or an actual zero from the service.
                approvalInfo.setHeight(oParser.getValue(actionMonthElement, "QueueStatus").equals("") ?
                        0 : Integer.parseInt(oParser.getValue(actionMonthElement, "QueueStatus")));
                approvalInfo.setId(oParser.getValue(actionMonthElement, "NoteTitleID").equals("") ?
                        0 : Integer.parseInt(oParser.getValue(actionMonthElement, "NoteTitleID")));
                approvalInfo.setAge(oParser.getValue(actionMonthElement, "DocumentNoteID").equals("") ?
                        0 : Integer.parseInt(oParser.getValue(actionMonthElement, "DocumentNoteID")));
            }


            NodeList SempMonthlySummaryNode = rootDoc.getElementsByTagName("SEMPMonthlySummary");
            int SempMonthlySummaryNodeCount = SempMonthlySummaryNode.getLength();
            ReferentialSummary sempMonthlySummary = null;
            // The monthly summary is optional; with no SEMPMonthlySummary element, owner stays
            // null and the values read from BufferDays and SempSummaryDate are dropped.
            if( SempMonthlySummaryNodeCount > 0 ) {
                sempMonthlySummary = new ReferentialSummary();
                Element SempMonthlySummary = (Element)SempMonthlySummaryNode.item(0);
                sempMonthlySummary.setMiddleName(oParser.getValue(SempMonthlySummary, "RejectionNotes"));
                sempMonthlySummary.setDate(oParser.getValue(SempMonthlySummary, "RejectionDate"));
                sempMonthlySummary.setCity(oParser.getValue(SempMonthlySummary, "RejectionUser"));
                sempMonthlySummary.setCount(oParser.getValue(SempMonthlySummary, "ConsumerResponse").equals("") ?
                        0 : Integer.parseInt(oParser.getValue(SempMonthlySummary, "ConsumerResponse")));
                sempMonthlySummary.setNarrative(oParser.getValue(SempMonthlySummary, "NarrativeTxt"));
                sempMonthlySummary.setTitle(oParser.getValue(SempMonthlySummary,"Employertxt"));
                sempMonthlySummary.setTime(oParser.getValue(SempMonthlySummary, "Support_Answer"));
                sempMonthlySummary.setLocation(oParser.getValue(SempMonthlySummary, "LifeChange_Answer"));
                sempMonthlySummary.setProvider(oParser.getValue(SempMonthlySummary, "HealthIssue_Answer"));
                sempMonthlySummary.setSupportComments(oParser.getValue(SempMonthlySummary, "SupportComments"));
                sempMonthlySummary.setCode(oParser.getValue(SempMonthlySummary, "LifeChangeComments"));
                sempMonthlySummary.setReason(oParser.getValue(SempMonthlySummary, "HealthIssueComments"));
                sempMonthlySummary.setEmail(oParser.getValue(SempMonthlySummary, "AnswerDescription"));
                sempMonthlySummary.setStatus(oParser.getValue(SempMonthlySummary, "SempMonthlySummaryID").equals("") ?
                        0 : Integer.parseInt(oParser.getValue(SempMonthlySummary, "SempMonthlySummaryID")));
                sempMonthlySummary.setDuration(oParser.getValue(SempMonthlySummary, "ClientID").equals("") ?
                        0 : Integer.parseInt(oParser.getValue(SempMonthlySummary, "ClientID")));
                // These two values come from the action log element, not from the summary element.
                sempMonthlySummary.setType(AutoLaunchSEMP);
                sempMonthlySummary.setState(UseLogDateInSummary);
                NodeList clientAddressInfoNode = SempMonthlySummary.getElementsByTagName("ServicePerfomed");
                ArrayList<ReferentialService> ServicePerfomedObj = new ArrayList<ReferentialService>();
                int clientAddressInfoNodeCount = clientAddressInfoNode.getLength();
                for (int i=0; i<clientAddressInfoNodeCount; i++) {
                    ReferentialService obj = new ReferentialService();
                    Element ServicePerfomedElt = (Element) clientAddressInfoNode.item(i);
                    // These child lookups go straight through getElementsByTagName(...).item(0);
                    // if a ServicePerfomed entry lacks ServiceTxt, Performed, ClientID or
                    // ServiceCount, item(0) is null and the call throws. Empty text is mapped to 0
                    // only when the element exists.
                    obj.setDrugName(ServicePerfomedElt.getElementsByTagName("ServiceTxt").item(0).getTextContent());
                    obj.dose = ServicePerfomedElt.getElementsByTagName("Performed").item(0).getTextContent().equals("") ?
                            0 : Integer.parseInt(ServicePerfomedElt.getElementsByTagName("Performed").item(0).getTextContent());
                    obj.refills = ServicePerfomedElt.getElementsByTagName("ClientID").item(0).getTextContent().equals("") ?
                            0 : Integer.parseInt(ServicePerfomedElt.getElementsByTagName("ClientID").item(0).getTextContent());
                    obj.frequency = ServicePerfomedElt.getElementsByTagName("ServiceCount").item(0).getTextContent().equals("") ?
                            0 : Integer.parseInt(ServicePerfomedElt.getElementsByTagName("ServiceCount").item(0).getTextContent());

                    ServicePerfomedObj.add(obj);
                }
                sempMonthlySummary.setItems(ServicePerfomedObj);
            }



            // Support, LifeChange and HealthIssue are searched across the whole document, so
            // matching tags anywhere in the response are collected, in document order. With none
            // present, the list stays empty rather than null.
            NodeList unknownNodeList = rootDoc.getElementsByTagName("Support");
            int unknownNodeList_Length = unknownNodeList.getLength();

            if(unknownNodeList_Length>0){
                for (int i=0; i<unknownNodeList_Length; i++) {
                    Element e = (Element)unknownNodeList.item(i);
                    MonthlySupport mnSupport = new MonthlySupport();
                    mnSupport.setDescription(oParser.getValue(e, "Answer"));
                    // MonthlySummaryQTSID and CommentMandatory have no empty-value fallback; a
                    // blank one fails the whole parse.
                    mnSupport.setOrder(Integer.parseInt(oParser.getValue(e, "MonthlySummaryQTSID")));
                    mnSupport.setPriority(Integer.parseInt(oParser.getValue(e, "CommentMandatory")));
                    arrSupportQuestions.add(mnSupport);
                }
            }
            unknownNodeList = rootDoc.getElementsByTagName("LifeChange");
            unknownNodeList_Length = unknownNodeList.getLength();
            if(unknownNodeList_Length>0){
                for (int i=0; i<unknownNodeList_Length; i++) {
                    Element e = (Element)unknownNodeList.item(i);
                    MonthlySupport lifeChange = new MonthlySupport();
                    lifeChange.setDescription(oParser.getValue(e, "Answer"));
                    lifeChange.setOrder(Integer.parseInt(oParser.getValue(e, "MonthlySummaryQTSID")));
                    lifeChange.setPriority(Integer.parseInt(oParser.getValue(e, "CommentMandatory")));
                    arrLifeQuestions.add(lifeChange);
                }
            }
            unknownNodeList = rootDoc.getElementsByTagName("HealthIssue");
            unknownNodeList_Length = unknownNodeList.getLength();
            if(unknownNodeList_Length>0){
                for (int i=0; i<unknownNodeList_Length; i++) {
                    Element e = (Element)unknownNodeList.item(i);
                    MonthlySupport healthQuestion = new MonthlySupport();
                    healthQuestion.setDescription(oParser.getValue(e, "Answer"));
                    healthQuestion.setOrder(Integer.parseInt(oParser.getValue(e, "MonthlySummaryQTSID")));
                    healthQuestion.setPriority(Integer.parseInt(oParser.getValue(e, "CommentMandatory")));
                    arrHealthQuestions.add(healthQuestion);
                }
            }
            obReturnData.owner = sempMonthlySummary;
            obReturnData.author = approvalInfo;
            obReturnData.setPrimary(arrSupportQuestions);
            obReturnData.setSecondary(arrLifeQuestions);
            obReturnData.setTertiary(arrHealthQuestions);
            return obReturnData;
        } catch (Exception e) {
            // Any failure, including a parse error, a missing element or a number format error, is
            // rethrown as a plain Exception whose message comes from buildErrorMessage, so the
            // original exception type is not kept.
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    /**
     * Returns a report holding logId when SempResult is present. Otherwise it holds a
     * ServiceResult built from ReturnMessage, or it is null when neither element is found.
     */
    public DetailedReport submitSempLog(String methodName, LinkedHashMap<String, String> params)
            throws Exception {
        DetailedReport modelResponse = null;
        XmlParser xmlParser;
        String xmlResult = client.callService(methodName, params);
        try {
            xmlParser = new XmlParser();
            Document rootDoc = xmlParser.parse(xmlResult);
            NodeList SEMPLogResult = rootDoc.getElementsByTagName("SempResult");
            int SEMPLogResultCount = SEMPLogResult.getLength();
            // SempResult wins over ReturnMessage; the two are never both read.
            if (SEMPLogResultCount > 0) {
                modelResponse = new DetailedReport();
                Element SempResultEL = (Element) SEMPLogResult.item(0);
                // An empty SempActionLogID throws rather than defaulting to 0.
                modelResponse.logId = Integer.parseInt(xmlParser.getValue(SempResultEL , "SempActionLogID") );
            }else {
                NodeList SEMPLogEmp = rootDoc.getElementsByTagName("ReturnMessage");
                int SEMPLogEmpCount = SEMPLogEmp.getLength();
                if (SEMPLogEmpCount > 0) {
                    modelResponse = new DetailedReport();
                    modelResponse.summary = new ServiceResult();
                    Element ReturnMessageEL = (Element) SEMPLogEmp.item(0);
                    modelResponse.summary.name = xmlParser.getValue(ReturnMessageEL,"ReturnStatus");
                    modelResponse.summary.category = xmlParser.getValue(ReturnMessageEL,"ErrorMsg");
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return modelResponse;
    }

    /**
     * Uses the session-aware call. A response with no ReturnMessage makes item(0) null, and the
     * lookups fail inside the try, so it is rethrown as a wrapped exception.
     */
    public Info getReturnResult2(String methodName, LinkedHashMap<String, String> params, UserSession session)
            throws Exception {

        Info returnMessage = new Info();
        String xmlResult = client.callServiceWithSession(methodName, params,session);

        try {
            XmlParser parser = new XmlParser();
            Document rootDoc = parser.parse(xmlResult);

            NodeList returnMsg = rootDoc.getElementsByTagName("ReturnMessage");
            Element e = (Element)returnMsg.item(0);
            returnMessage.value = parser.getValue(e, "ErrorMsg");
            returnMessage.label = parser.getValue(e, "ReturnStatus");
            // A blank ErrorNo counts as 0; a non-numeric one throws.
            returnMessage.count = (!parser.getValue(e, "ErrorNo").equals("") ? Integer.parseInt(parser.getValue(e, "ErrorNo")): 0 );

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return returnMessage;
    }

    /**
     * Returns null when the response has no ReturnMessage. Optional fields are set only when
     * present and non-empty, so missing ones keep the object's defaults.
     */
    public CovidDocumentSaveResponse parseCovidSaveResponse(String methodName, LinkedHashMap<String, String> param) throws Exception
    {

        String xmlResult = client.callService(methodName, param);
        CovidDocumentSaveResponse item = null;

        try
        {
            XmlParser oParser = new XmlParser();
            Document rootDoc = oParser.parse(xmlResult);
            NodeList nodeList = rootDoc.getElementsByTagName("ReturnMessage");
            int nCount = nodeList.getLength();
            if (nCount > 0)
            {
                Element e = (Element)nodeList.item(0);
                item = new CovidDocumentSaveResponse();

                item.setReturnStatus(oParser.getValue(e, "ReturnStatus"));
                item.setErrorMsg(oParser.getValue(e, "ErrorMsg"));

                // Only this optional flag is parsed as an integer; a non-numeric value throws even
                // though the others are stored as text.
                if (oParser.getValue(e, "Covid19VaccineAlertShowFlag") != null  && ! oParser.getValue(e, "Covid19VaccineAlertShowFlag").isEmpty())
                    item.setCovid19VaccineAlertShowFlag(Integer.parseInt( oParser.getValue(e, "Covid19VaccineAlertShowFlag")));

                if (oParser.getValue(e, "Covid19VaccineRequired") != null  && ! oParser.getValue(e, "Covid19VaccineRequired").isEmpty())
                    item.setCovid19VaccineRequired(oParser.getValue(e, "Covid19VaccineRequired"));

                if (oParser.getValue(e, "Covid19AlertMessage") != null  && ! oParser.getValue(e, "Covid19AlertMessage").isEmpty())
                    item.setCovid19ModuleAlertMessage(oParser.getValue(e, "Covid19AlertMessage"));

                if (oParser.getValue(e, "EmployeeCOVID19Required") != null  && ! oParser.getValue(e, "EmployeeCOVID19Required").isEmpty()) {
                    item.setEmployeeCOVID19Required(oParser.getValue(e, "EmployeeCOVID19Required"));
                }

            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return item;
    }

    public ArrayList<EncounterEmployee> getEncounterEmployees(String methodName, LinkedHashMap<String, String> params)
            throws Exception {

        ArrayList<EncounterEmployee> aEncEmp = new ArrayList<>();

        // Unlike the other methods, the service call sits inside the try, so transport failures
        // are also wrapped by buildErrorMessage.
        String xmlResult = null;
        try {
            xmlResult = client.callService(methodName, params);

            XmlParser parser = new XmlParser();

            Document rootDoc = parser.parse(xmlResult);

            NodeList itemsEmployeeList = rootDoc.getElementsByTagName("EmployeeDetail");
            // An EmployeeDetail with an empty EmployeeID aborts the whole list.
            for (int i = 0; i < itemsEmployeeList.getLength(); i++) {
                Element e = (Element) itemsEmployeeList.item(i);
                EncounterEmployee item = new EncounterEmployee();

                item.setEncEmpId(Integer.parseInt(parser.getValue(e, "EmployeeID")));
                item.setEncEmpName((parser.getValue(e, "EmployeeName")));

                aEncEmp.add(item);
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return aEncEmp;
    }

    public List<TextBlock> getBusReasons(String methodName, LinkedHashMap<String, String> params)
            throws Exception {

        List<TextBlock> aBusReason =  new ArrayList<>();
        String xmlResult = client.callService(methodName, params);
        try {
            XmlParser parser = new XmlParser();

            Document rootDoc = parser.parse(xmlResult);

            NodeList itemsList = rootDoc.getElementsByTagName("ReasonList");
            int listCount = itemsList.getLength();
            for (int i=0; i<listCount; i++) {
                TextBlock item = new TextBlock();
                Element e = (Element)itemsList.item(i);
                item.position = Integer.parseInt(parser.getValue(e, "BusReasonID"));
                item.title = (parser.getValue(e, "BusReason"));
                item.body = (parser.getValue(e, "InternalName"));
                // SubReason is searched under each ReasonList, so each reason holds only its own
                // sub-reasons; entries is an empty list, never null, when there are none.
                NodeList itemsSubReasonList = e.getElementsByTagName("SubReason");
                item.entries = new ArrayList<>();
                for (int j = 0; j < itemsSubReasonList.getLength(); j++) {
                    ReasonHost subReason = new ReasonHost();
                    Element subReasonElt = (Element)itemsSubReasonList.item(j);
                    subReason.points = Integer.parseInt(parser.getValue(subReasonElt, "BusSubReasonID"));
                    subReason.label = (parser.getValue(subReasonElt, "BusSubReason"));
                    item.entries.add(subReason);
                }
                aBusReason.add(item);
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return aBusReason;
    }



    public ArrayList<DashboardStaffDocData>  getStaffDocuments(String methodName, LinkedHashMap<String, String> param) throws Exception
    {
        XmlParser oParser;
        String xmlResult = client.callService(methodName, param);
        ArrayList<DashboardStaffDocData> arr = null;
        try
        {
            oParser = new XmlParser();
            Document rootDoc = oParser.parse(xmlResult);
            // The list is created inside the try, so a returned value is never null; it is empty
            // when neither StaffDocumentDetail nor ReturnMessage is present.
            arr = new ArrayList<DashboardStaffDocData>();
            NodeList unknownNodeList = rootDoc.getElementsByTagName("StaffDocumentDetail");
            int unknownNodeList_Length = unknownNodeList.getLength();
            if(unknownNodeList_Length>0)
            {
                for (int i=0; i<unknownNodeList_Length; i++)
                {
                    Element e = (Element)unknownNodeList.item(i);
                    DashboardStaffDocData obData = new DashboardStaffDocData();
                    obData.setDocumentNoteID(Integer.parseInt(oParser.getValue(e , "DocumentNoteID")));
                    obData.setFileName(oParser.getValue(e, "FileName"));
                    obData.setDescription((oParser.getValue(e, "Description")));
                    obData.setReviewFlag(Integer.parseInt(oParser.getValue(e, "ReviewFlag")));
                    obData.setStartDate(oParser.getValue(e, "StartDate"));
                    arr.add(obData);
                }
            }
            else
            {
                // With no documents, a ReturnMessage is treated as an error: its ErrorMsg is
                // thrown and then wrapped again by the catch below.
                unknownNodeList = rootDoc.getElementsByTagName("ReturnMessage");
                unknownNodeList_Length = unknownNodeList.getLength();
                if(unknownNodeList_Length>0)
                {
                    Element e = (Element)unknownNodeList.item(0);
                    String sUserName = oParser.getValue(e, "ErrorMsg");
                    throw new Exception(sUserName);
                }
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return arr;
    }




    /**
     * Parses the same way as parseCovidSaveResponse: null without a ReturnMessage, with optional
     * fields set only when non-empty.
     */
    public CovidDocumentSaveResponse parseCovidSaveResponseCopy(String methodName, LinkedHashMap<String, String> param)
            throws Exception {

        String xmlResult = client.callService(methodName, param);
        CovidDocumentSaveResponse item = null;

        try {
            XmlParser oParser = new XmlParser();
            Document rootDoc = oParser.parse(xmlResult);
            NodeList nodeList = rootDoc.getElementsByTagName("ReturnMessage");
            int nCount = nodeList.getLength();
            if (nCount > 0) {
                Element e = (Element) nodeList.item(0);
                item = new CovidDocumentSaveResponse();

                item.setReturnStatus(oParser.getValue(e, "ReturnStatus"));
                item.setErrorMsg(oParser.getValue(e, "ErrorMsg"));

                if (oParser.getValue(e, "Covid19VaccineAlertShowFlag") != null  && ! oParser.getValue(e, "Covid19VaccineAlertShowFlag").isEmpty())
                    item.setCovid19VaccineAlertShowFlag(Integer.parseInt( oParser.getValue(e, "Covid19VaccineAlertShowFlag")));

                if (oParser.getValue(e, "Covid19VaccineRequired") != null  && ! oParser.getValue(e, "Covid19VaccineRequired").isEmpty())
                    item.setCovid19VaccineRequired(oParser.getValue(e, "Covid19VaccineRequired"));

                if (oParser.getValue(e, "Covid19AlertMessage") != null  && ! oParser.getValue(e, "Covid19AlertMessage").isEmpty())
                    item.setCovid19ModuleAlertMessage(oParser.getValue(e, "Covid19AlertMessage"));

                if (oParser.getValue(e, "EmployeeCOVID19Required") != null  && ! oParser.getValue(e, "EmployeeCOVID19Required").isEmpty())
                    item.setEmployeeCOVID19Required(oParser.getValue(e, "EmployeeCOVID19Required"));
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return item;
    }

    /**
     * Never returns null; without a ReturnMessage, the result has name and category unset.
     */
    public ServiceResult getReturnMessageStatus(String methodName, LinkedHashMap<String, String> params)throws Exception {
        String xmlResult = client.callService(methodName, params);
        ServiceResult oRtnMsg = new ServiceResult();
        try {
            XmlParser parser = new XmlParser();
            Document rootDoc = parser.parse(xmlResult);
            NodeList unknownNodeList = rootDoc.getElementsByTagName("ReturnMessage");
            int nLength = unknownNodeList.getLength();
            if(nLength > 0){
                Element e = (Element) unknownNodeList.item(0);
                oRtnMsg.name = parser.getValue(e, "ReturnStatus");
                oRtnMsg.category = parser.getValue(e, "ErrorMsg");
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return oRtnMsg;
    }

    public ArrayList<UniquesDeviceDetails> getUniqueDevices2(final String methodName, final LinkedHashMap params, final Context context) throws Exception {
        XmlParser oParser;
        ArrayList<UniquesDeviceDetails> arrUniqueDeviceDetails = new ArrayList<>();
        try {
            String xmlResult = client.callService(methodName, params);
            // A null service response is turned into an explicit error, and this message is also
            // passed through buildErrorMessage.
            if (xmlResult == null) {
                throw new Exception("Unable to retrieve data. Please try again");
            }
            oParser = new XmlParser();
            Document rootDoc = oParser.parse(xmlResult);

            // UniqueDeviceRegister node'u arıyoruz
            NodeList unknownNodeList = rootDoc.getElementsByTagName("UniqueDeviceRegister");
            int unknownNodeList_Length = unknownNodeList.getLength();

            if (unknownNodeList_Length > 0) {
                for (int i = 0; i < unknownNodeList.getLength(); i++) {
                    UniquesDeviceDetails oUniqueDeviceDetails = new UniquesDeviceDetails();
                    Element e = (Element) unknownNodeList.item(i);
                    oUniqueDeviceDetails.setUniqueDeviceId(oParser.getValue(e, "UniqueDeviceID"));
                    // LoginUserID, IsDelete and EnableNotification must be integers; a blank one
                    // aborts the whole list.
                    oUniqueDeviceDetails.setLastLoginUserId(Integer.parseInt(oParser.getValue(e, "LoginUserID")));
                    oUniqueDeviceDetails.setIsUserDeleted(Integer.parseInt(oParser.getValue(e, "IsDelete")));
                    oUniqueDeviceDetails.setIsPushEnabled(Integer.parseInt(oParser.getValue(e, "EnableNotification")));
                    oUniqueDeviceDetails.setLastLoginDateTime(oParser.getValue(e, "LastLoginDate"));
                    oUniqueDeviceDetails.setUserName(oParser.getValue(e, "FullName"));

                    arrUniqueDeviceDetails.add(oUniqueDeviceDetails);
                }
            } else {
                // ReturnMessage node'u kontrolü
                unknownNodeList = rootDoc.getElementsByTagName("ReturnMessage");
                unknownNodeList_Length = unknownNodeList.getLength();
                if (unknownNodeList_Length > 0) {
                    Element e = (Element) unknownNodeList.item(0);
                    String strReturnStatus = oParser.getValue(e, "ReturnStatus");
                    if (strReturnStatus != null
                            && strReturnStatus.equalsIgnoreCase("FAIL")
                            && oParser.getValue(e, "ErrorMsg") != null
                            && !oParser.getValue(e, "ErrorMsg").isEmpty()) {
                        throw new Exception(oParser.getValue(e, "ErrorMsg"));
                    }
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }

        return arrUniqueDeviceDetails;
    }





}
