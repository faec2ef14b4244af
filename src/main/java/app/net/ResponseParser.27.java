package app.net;
import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.CovidVaccineInfoSaveReturn;
import com.talbeno.android.Model.TaldaZaServiceDetailModel;
import app.model.IdName;
import app.model.Report;
import app.model.ReportRow;
import app.model.Section2;
import app.model.Visit2;
import app.model.SectionData;
import app.model.TextSpan;
import app.model.Option2;
import app.model.Deal;
import app.model.ServiceRecord;
import app.model.NamedCount;
import app.model.UserSession;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses XML SOAP responses from the web service into the model objects used
 * by the UI layer. Every public method issues a {@code callService(...)} or
 * {@code callServiceWithSession(...)} call through {@link ApiClient}, parses
 * the returned XML, and maps the relevant nodes onto one or more model objects
 * defined in {@code app.model.*}.
 *
 * Parsing errors are rethrown as exceptions whose message is built from the
 * method name and the cause, or as a generic message. When the staff
 * assessment goal list is empty, the {@code <ErrorMsg>} of the
 * {@code <ReturnMessage>} element is thrown instead.
 */
public class ResponseParser {

    private ApiClient client = null;

    /**
     * Saves Covid-19 vaccine information and returns the result, including
     * the Covid-19 referential details taken from the response.
     *
     * @param methodName the web service method name
     * @param params     POST parameters describing the vaccination data
     * @return a populated {@link CovidVaccineInfoSaveReturn} or {@code null}
     *         when the response contains no return message
     * @throws Exception with a parsed error message when saving fails
     */
    public CovidVaccineInfoSaveReturn saveCovidVaccineInfo(String methodName, LinkedHashMap<String, String> params) throws Exception {
        CovidVaccineInfoSaveReturn covidVaccineInfoSaveReturn = null;

        String queryResponse = client.callService(methodName, params);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(queryResponse);

            NodeList nodeList = doc.getElementsByTagName("ReturnMessage");

            // When there is no ReturnMessage, the method returns null rather than an empty object,
            // so callers must check for null.
            if (nodeList.getLength() > 0) {
                Element jElement = (Element) nodeList.item(0);

                covidVaccineInfoSaveReturn = new CovidVaccineInfoSaveReturn();

                covidVaccineInfoSaveReturn.setReturnStatus(parser.getChildText(jElement, "ReturnStatus"));
                covidVaccineInfoSaveReturn.setErrorMsg(parser.getChildText(jElement, "ErrorMsg"));
                // RecordID and the alert flag are parsed only when present and non-empty. When
                // they are missing, the model keeps its defaults instead of throwing.
                if (parser.getChildText(jElement, "RecordID") != null && !parser.getChildText(jElement, "RecordID").isEmpty()) {
                    covidVaccineInfoSaveReturn.setRecordID(Integer.parseInt(parser.getChildText(jElement, "RecordID")));
                }

                //Creating Covid MOdel object Here
                Covid19Referential covid19Referential = new Covid19Referential();

                if (parser.getChildText(jElement, "Covid19VaccineAlertShowFlag") != null && !parser.getChildText(jElement, "Covid19VaccineAlertShowFlag").isEmpty()) {
                    covid19Referential.setCovid19VaccineAlertShowFlag(Integer.parseInt(parser.getChildText(jElement, "Covid19VaccineAlertShowFlag")));
                }
                covid19Referential.setCovid19VaccineRequired(parser.getChildText(jElement, "Covid19VaccineRequired"));
                covid19Referential.setCovid19ModuleAlertMessage(parser.getChildText(jElement, "Covid19AlertMessage"));
                // The message-shown flag is always set to true on a saved result, whatever the
                // response says.
                covid19Referential.setMessageShown(true);
                covid19Referential.setEmployeeCovid19Required(parser.getChildText(jElement, "EmployeeCOVID19Required"));
                covidVaccineInfoSaveReturn.setCovid19Referential(covid19Referential);
            }

        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }

        return covidVaccineInfoSaveReturn;
    }

    /**
     * Retrieves staff assessment goals and maps each goal to a
     * {@link TextSpan} carrying the assessment date, scored value, and
     * assessor name.
     *
     * @param methodName the web service method name
     * @param params     POST parameters
     * @return a list of assessment goal spans
     * @throws Exception with a parsed error message on failure
     */
    public ArrayList<TextSpan> getStaffAssessmentGoals2(String methodName, LinkedHashMap<String, String> params) throws Exception {
        ArrayList<TextSpan> goalList = new ArrayList<TextSpan>();

        XmlParser parser;
        Document doc;
        NodeList nodeList = null;

        String queryResponse = client.callService(methodName, params);
        int sAGLength = 0;
        try {
            parser = new XmlParser();
            doc = parser.parseDocument(queryResponse);
            nodeList = doc.getElementsByTagName("StaffAssessmentGoal");
            sAGLength = nodeList.getLength();
            if (sAGLength > 0) {
                for (int i = 0; i < sAGLength; i++) {
                    Element jElement = (Element) nodeList.item(i);

                    TextSpan textSpan = new TextSpan();
                    textSpan.label = parser.getChildText(jElement, "AssessmentBy");
                    textSpan.text = parser.getChildText(jElement, "CompetencyAssessmentDate");
                    // AssessmentPoint must be numeric; a blank value aborts the whole list.
                    // endIndex is set to 1 only for a positive score, so a score of 0 or below
                    // keeps the default endIndex.
                    textSpan.startIndex = Integer.parseInt(parser.getChildText(jElement, "AssessmentPoint"));
                    if (textSpan.startIndex > 0) {
                        textSpan.endIndex = 1;
                    }
                    goalList.add(textSpan);
                }
            }
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));

        }
        NodeList nodeList1 = null;
        // An empty goal list is not treated as a valid result. When the response has a
        // ReturnMessage, its ErrorMsg is thrown and then wrapped by the catch below. When there is
        // no ReturnMessage either, an empty list is returned.
        if (sAGLength == 0) {
            try {
                nodeList1 = doc.getElementsByTagName("ReturnMessage");
                if (nodeList1.getLength() > 0) {
                    Element jElement = (Element) nodeList1.item(0);
                    // This exception is thrown on purpose inside the try block. The catch block
                    // then rewraps it, so the caller sees buildErrorMessage applied to the
                    // server's ErrorMsg.
                    throw new Exception(parser.getChildText(jElement, "ErrorMsg"));
                }
            } catch (Exception ex) {
                throw new Exception(buildErrorMessage(methodName, ex));
            }
        }
        return goalList;
    }

    /**
     * Retrieves the monthly summary for an individual, including the monthly
     * progress items, the support, life-change and health-issue answers, and
     * the per-client summaries.
     *
     * @param methodName the web service method name
     * @param params     POST parameters
     * @return a populated {@link Section2}, or {@code null} when no individual
     *         summary is present in the response
     * @throws Exception with a parsed error message on failure
     */
    public Section2 getMonthlySummary(String methodName, LinkedHashMap<String, String> params) throws Exception {

        XmlParser parser;
        Document doc;
        NodeList nodeList;
        ArrayList<ReportRow> monthlyProgressItems = new ArrayList<>();
        ArrayList<Option2> monthlySummarySupport = new ArrayList<>();
        ArrayList<Option2> monthlySummaryLifeChanges = new ArrayList<>();
        ArrayList<Option2> monthlySummaryHealthIssues = new ArrayList<>();

        String queryResponse = client.callService(methodName, params);
        try {
            parser = new XmlParser();
            doc = parser.parseDocument(queryResponse);

            nodeList = doc.getElementsByTagName("MonthlySummaryIndividual");
            Section2 section = null;

            if (nodeList.getLength() > 0) {
                // This assumes a MonthList element exists whenever MonthlySummaryIndividual does.
                // If MonthList is missing, item(0) is null and reading from it fails inside the
                // try block.
                Element nElement = (Element) doc.getElementsByTagName("MonthList").item(0);
                String pastMonth = parser.getChildText(nElement, "pastMonth");
                String currentMonth = parser.getChildText(nElement, "currentMonth");
                String lastMonth = parser.getChildText(nElement, "lastMonth");
                nodeList = doc.getElementsByTagName("MonthlyProgres");
                int size = nodeList.getLength();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Element jElement = (Element) nodeList.item(i);
                        ReportRow monthlyProgress = new ReportRow();
                        monthlyProgress.setTitle(parser.getChildText(jElement, "MonthlyProgressCode"));
                        monthlyProgress.setId(Integer.parseInt(parser.getChildText(jElement, "MonthlyProgressID")));
                        monthlyProgress.setDescription(parser.getChildText(jElement, "MonthlyProgress"));
                        monthlyProgressItems.add(monthlyProgress);
                    }
                }

                nodeList = doc.getElementsByTagName("Support");
                size = nodeList.getLength();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Element jElement = (Element) nodeList.item(i);
                        Option2 monthlySummarySupport2 = new Option2();
                        monthlySummarySupport2.setDescription(parser.getChildText(jElement, "Answer"));
                        // MonthlySummaryQTSID and CommentMandatory have no empty guard, so each
                        // must be an integer in every Support, LifeChange and HealthIssue element.
                        monthlySummarySupport2.setOrder(Integer.parseInt(parser.getChildText(jElement, "MonthlySummaryQTSID")));
                        monthlySummarySupport2.setPriority(Integer.parseInt(parser.getChildText(jElement, "CommentMandatory")));
                        monthlySummarySupport.add(monthlySummarySupport2);
                    }
                }

                nodeList = doc.getElementsByTagName("LifeChange");
                size = nodeList.getLength();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Element jElement = (Element) nodeList.item(i);
                        Option2 monthlySummarySupport2 = new Option2();
                        monthlySummarySupport2.setDescription(parser.getChildText(jElement, "Answer"));
                        monthlySummarySupport2.setOrder(Integer.parseInt(parser.getChildText(jElement, "MonthlySummaryQTSID")));
                        monthlySummarySupport2.setPriority(Integer.parseInt(parser.getChildText(jElement, "CommentMandatory")));
                        monthlySummaryLifeChanges.add(monthlySummarySupport2);
                    }
                }

                nodeList = doc.getElementsByTagName("HealthIssue");
                size = nodeList.getLength();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Element jElement = (Element) nodeList.item(i);
                        Option2 monthlySummarySupport2 = new Option2();
                        monthlySummarySupport2.setDescription(parser.getChildText(jElement, "Answer"));
                        monthlySummarySupport2.setOrder(Integer.parseInt(parser.getChildText(jElement, "MonthlySummaryQTSID")));
                        monthlySummarySupport2.setPriority(Integer.parseInt(parser.getChildText(jElement, "CommentMandatory")));
                        monthlySummaryHealthIssues.add(monthlySummarySupport2);
                    }
                }

                // Each Individual gets its own SectionData. Its Summary children are searched only
                // within that Individual, so summaries are never mixed between clients.
                nodeList = doc.getElementsByTagName("Individual");
                section = new Section2();
                size = nodeList.getLength();
                ArrayList<SectionData> clientList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    SectionData subSection2 = new SectionData();
                    Element nElement2 = (Element) nodeList.item(i);
                    subSection2.setLabel(parser.getChildText(nElement2, "ClientName"));
                    // An empty ClientID becomes "0" before parsing. Other non-numeric values still
                    // throw.
                    subSection2.setPosition(Integer.parseInt(parser.getChildText(nElement2, "ClientID").equals("") ? "0" : parser.getChildText(nElement2, "ClientID")));
                    subSection2.setNote(parser.getChildText(nElement2, "EmployeeName"));
                    NodeList nodeList10 = nElement2.getElementsByTagName("Summary");
                    ArrayList<Visit2> monthlySummaryClients = new ArrayList<>();
                    int size2 = nodeList10.getLength();
                    for (int j = 0; j < size2; j++) {
                        Visit2 monthlySummarySupport2 = new Visit2();
                        Element nElement3 = (Element) nodeList10.item(j);
                        monthlySummarySupport2.setId(parser.getChildText(nElement3, "ClientID").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "ClientID")));
                        monthlySummarySupport2.setInstanceId(parser.getChildText(nElement3, "MSC_HPInstanceID").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "MSC_HPInstanceID")));
                        monthlySummarySupport2.setMonthlySummaryId(parser.getChildText(nElement3, "MSC_HPMonthlySummaryID").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "MSC_HPMonthlySummaryID")));
                        monthlySummarySupport2.setDocumentNoteId(parser.getChildText(nElement3, "DocumentNoteID").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "DocumentNoteID")));
                        monthlySummarySupport2.setNoteTitleId(parser.getChildText(nElement3, "NoteTitleID").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "NoteTitleID")));
                        monthlySummarySupport2.setQueueStatus(parser.getChildText(nElement3, "QueueStatus").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "QueueStatus")));
                        monthlySummarySupport2.setSummaryDate(parser.getChildText(nElement3, "SummaryDate"));
                        monthlySummarySupport2.setSummaryDate1(parser.getChildText(nElement3, "SummaryDate1"));
                        monthlySummarySupport2.setSignedUser(parser.getChildText(nElement3, "SignedUser"));
                        monthlySummarySupport2.setDateSigned(parser.getChildText(nElement3, "DateSigned"));
                        monthlySummarySupport2.setApprovalUsername(parser.getChildText(nElement3, "ApprovalUsername"));
                        // The ApprovalDateTime value is stored through setNoteText, so the note
                        // text field carries the approval time.
                        monthlySummarySupport2.setNoteText(parser.getChildText(nElement3, "ApprovalDateTime"));
                        monthlySummarySupport2.setSignedUserQue(parser.getChildText(nElement3, "SignedUserQue"));
                        monthlySummarySupport2.setSignedDateQue(parser.getChildText(nElement3, "SignedDateQue"));
                        monthlySummarySupport2.setApprovedUserQue(parser.getChildText(nElement3, "ApprovedUserQue"));
                        monthlySummarySupport2.setApprovedDateQue(parser.getChildText(nElement3, "ApprovedDateQue"));
                        monthlySummarySupport2.setMonthFlag(parser.getChildText(nElement3, "MonthFlag"));
                        monthlySummarySupport2.setPlanCount(parser.getChildText(nElement3, "PlanCount").equals("") ? 0 : Integer.parseInt(parser.getChildText(nElement3, "PlanCount")));
                        monthlySummaryClients.add(monthlySummarySupport2);
                        // The same list object is assigned again on every iteration; after the
                        // loop it holds all of the summaries. An Individual with no Summary
                        // children never calls setSignatures.
                        subSection2.setSignatures(monthlySummaryClients);
                    }
                    clientList.add(subSection2);
                }
                section.setSubsections(clientList);
                // The three month labels are stored in footer, header and caption respectively.
                // Code that reads the Section2 depends on this mapping.
                section.footer = currentMonth;
                section.header = pastMonth;
                section.caption = lastMonth;
                section.setAlphaItems(monthlyProgressItems);
                section.setBetaItems(monthlySummarySupport);
                section.setGammaItems(monthlySummaryLifeChanges);
                section.setDeltaItems(monthlySummaryHealthIssues);
            }
            return section;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * Retrieves the SOAP note service detail record for a given service.
     *
     * @param methodName the web service method name
     * @param params     POST parameters identifying the service
     * @return a populated {@link TaldaZaServiceDetailModel}, or {@code null}
     *         when no detail record is returned
     * @throws Exception with a parsed error message on failure
     */
    public TaldaZaServiceDetailModel getTaldaZaServiceDetail(String methodName, LinkedHashMap<String, String> params) throws Exception {

        XmlParser parser;
        Document doc;
        NodeList nodeList;
        TaldaZaServiceDetailModel taldaZaServiceDetail = null;
        try {
            // Here the service call sits inside the try block, so transport failures are also
            // wrapped by buildErrorMessage. Other methods call the service before the try, so
            // their call failures reach the caller unwrapped.
            String queryResponse = client.callService(methodName, params);
            parser = new XmlParser();
            doc = parser.parseDocument(queryResponse);

            nodeList = doc.getElementsByTagName("SOAPServicesDetail");
            int size = nodeList.getLength();
            if (size > 0) {
                // Each iteration replaces the result object, so when several SOAPServicesDetail
                // elements arrive, only the last one is returned.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    taldaZaServiceDetail = new TaldaZaServiceDetailModel();
                    Element jElement = (Element) nodeList.item(i);
                    // All five numeric fields are parsed without an empty guard. A blank value in
                    // any of them fails the whole call.
                    taldaZaServiceDetail.setHPServicesID(Integer.parseInt(parser.getChildText(jElement, "HPServicesID")));
                    taldaZaServiceDetail.setMSC_ChecklistEntryID(Integer.parseInt(parser.getChildText(jElement, "MSC_ChecklistEntryID")));
                    taldaZaServiceDetail.setClientID(Integer.parseInt(parser.getChildText(jElement, "ClientID")));
                    taldaZaServiceDetail.setIsChangeCurrentGoals(Integer.parseInt(parser.getChildText(jElement, "IsChangeCurrentGoals")));
                    taldaZaServiceDetail.setIsChangeIndividualStatusGoals(Integer.parseInt(parser.getChildText(jElement, "IsChangeIndividualStatusGoals")));
                    taldaZaServiceDetail.setSubjective(parser.getChildText(jElement, "Subjective"));
                    taldaZaServiceDetail.setAssessment(parser.getChildText(jElement, "Assessment"));
                    taldaZaServiceDetail.setPlan(parser.getChildText(jElement, "Plan"));
                    taldaZaServiceDetail.setChangeIndividualStatusGoals(parser.getChildText(jElement, "ChangeIndividualStatusGoals"));
                    taldaZaServiceDetail.setChangeCurrentGoals(parser.getChildText(jElement, "ChangeCurrentGoals"));
                    taldaZaServiceDetail.setObjective(parser.getChildText(jElement, "Objective"));
                }
            }
            return taldaZaServiceDetail;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
    }

    /**
     * Retrieves the list of clients for a given service context and maps each
     * client to a {@link Deal} with its associated therapy services. When
     * {@code linkMode} is 1, also extracts the saved clients.
     *
     * @param methodName the web service method name
     * @param params     POST parameters identifying the service context
     * @param linkMode   client list mode flag; values other than 1 suppress
     *                   the saved-client extraction
     * @param session    session passed along with the request
     * @return a populated {@link Report} containing clients and optional saved
     *         clients
     * @throws Exception with a parsed error message on failure
     */
    public Report getClientListResult(String methodName, LinkedHashMap<String, String> params, int linkMode, UserSession session) throws Exception {

        Report clientReportList = new Report();
        XmlParser parser;
        Document doc;

        String queryResponse = client.callServiceWithSession(methodName, params, session);
        List<Deal> serviceClientList = null;
        try {
            parser = new XmlParser();
            doc = parser.parseDocument(queryResponse);
            serviceClientList = new ArrayList<>();

            NodeList nodeList = doc.getElementsByTagName("Client");
            int size = nodeList.getLength();
            for (int i = 0; i < size; i++) {
                Element jElement = (Element) nodeList.item(i);
                Deal serviceClient = new Deal();
                // An empty ClientID, TherapyID or bus ID is mapped to 0 before parsing, because
                // Integer.parseInt("") would throw.
                serviceClient.status = Integer.parseInt(parser.getChildText(jElement, "ClientID").equals("") ? "0" : parser.getChildText(jElement, "ClientID"));
                serviceClient.memo = parser.getChildText(jElement, "ClientStatus");
                serviceClient.label = parser.getChildText(jElement, "ClientName");
                serviceClient.priority = Integer.parseInt(parser.getChildText(jElement, "TherapyID").equals("") ? "0" : parser.getChildText(jElement, "TherapyID"));
                serviceClient.rank = Integer.parseInt(parser.getChildText(jElement, "ArriveBusID").equals("") ? "0" : parser.getChildText(jElement, "ArriveBusID"));
                serviceClient.stage = Integer.parseInt(parser.getChildText(jElement, "DepartBusID").equals("") ? "0" : parser.getChildText(jElement, "DepartBusID"));
                // Removing "1/1/1990" and "1/1/1900" leaves only the time part, or an empty string
                // when the date was the whole value. The serial and refunded flags below depend on
                // that empty result.
                serviceClient.currency = parser.getChildText(jElement, "TimeArrive").replace("1/1/1990", "").replace("1/1/1900", "");
                serviceClient.region = parser.getChildText(jElement, "TimeDepart").replace("1/1/1990", "").replace("1/1/1900", "");
                // BCLSiteID and IsSessionStarted are parsed without an empty-string guard. A blank
                // value throws a NumberFormatException, which the catch below turns into an error
                // for the whole list.
                serviceClient.discount = Integer.parseInt(parser.getChildText(jElement, "BCLSiteID"));
                serviceClient.tax = Integer.parseInt(parser.getChildText(jElement, "IsSessionStarted"));
                if (linkMode == 1) {
                    serviceClient.discountRate = Integer.parseInt(parser.getChildText(jElement, "ServiceFlag"));
                }
                if (linkMode == 2) {
                    // In mode 2, refunded records whether a departure time is present and
                    // reference holds that time. In other modes neither field is set.
                    serviceClient.refunded = !serviceClient.region.equals("");
                    serviceClient.reference = serviceClient.region;
                }

                serviceClient.paid = Boolean.FALSE;
                // Serial is a 0/1 flag taken from the arrival time when linkMode is 1 and from the
                // departure time otherwise. Both times have already had the 1/1/1990 and 1/1/1900
                // placeholders removed, so a placeholder-only time counts as 0.
                serviceClient.serial = linkMode == 1 ? serviceClient.currency.equals("") ? 0 : 1 : serviceClient.region.equals("") ? 0 : 1;
                // This getElementsByTagName call searches all descendants of the client element,
                // not only its direct children. Therapy elements nested at any depth below the
                // client are therefore collected.
                NodeList nodeList14 = jElement.getElementsByTagName("Therapy");
                int size0 = nodeList14.getLength();
                // The therapy list is filled only when a client has two or more Therapy entries.
                // With zero or one entry, lines stays unset, and version, attempts and retries
                // keep their defaults.
                if (size0 > 1) {
                    serviceClient.lines = new ArrayList<>();
                    for (int l = 0; l < size0; l++) {
                        Element nElement3 = (Element) nodeList14.item(l);
                        ServiceRecord clientService = new ServiceRecord();
                        clientService.code = Integer.parseInt(parser.getChildText(nElement3, "TherapyID"));
                        clientService.title = parser.getChildText(nElement3, "TherapyType");
                        clientService.breakMinutes = Integer.parseInt(parser.getChildText(nElement3, "ClientServiceGroupID"));
                        clientService.startTime = Integer.parseInt(parser.getChildText(nElement3, "BusClientLogID"));
                        clientService.endTime = Integer.parseInt(parser.getChildText(nElement3, "ServiceClientLogID"));
                        clientService.approved = Boolean.FALSE;
                        // The first therapy's log and group IDs are copied onto the client itself.
                        // Any later therapy IDs appear only in the lines list.
                        if (l == 0) {
                            serviceClient.version = Integer.parseInt(parser.getChildText(nElement3, "BusClientLogID"));
                            serviceClient.attempts = Integer.parseInt(parser.getChildText(nElement3, "ClientServiceGroupID"));
                            serviceClient.retries = Integer.parseInt(parser.getChildText(nElement3, "ServiceClientLogID"));
                        }
                        if (linkMode != 1) {
                            clientService.remarks = parser.getChildText(nElement3, "ArriveTimeProgram");
                            clientService.status = parser.getChildText(nElement3, "DepartTimeProgram");
                        }

                        serviceClient.lines.add(clientService);
                    }
                }
                serviceClientList.add(serviceClient);
            }

            clientReportList.entries = new ArrayList<>();
            clientReportList.entries.addAll(serviceClientList);

            clientReportList.idNames = new ArrayList<>();
            // SavedClient entries are read only in mode 1. In any other mode, idNames stays an
            // empty list rather than null.
            if (linkMode == 1) {
                NodeList nodeList1 = doc.getElementsByTagName("SavedClient");
                for (int i = 0; i < nodeList1.getLength(); i++) {
                    Element jElement1 = (Element) nodeList1.item(i);
                    IdName clientList = new IdName();
                    clientList.number = Integer.parseInt(parser.getChildText(jElement1, "ClientID"));
                    clientList.name = parser.getChildText(jElement1, "ClientName");
                    clientReportList.idNames.add(clientList);
                }
            }

        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(methodName, ex));
        }
        return clientReportList;

    }

    /**
     * Checks whether the response contains at least one {@code <MedicalResult>}
     * entry.
     *
     * @param methodName the web service method name
     * @param params     POST parameters
     * @param session    session passed along with the request
     * @return {@link Boolean#TRUE} when a medical result is present,
     *         {@link Boolean#FALSE} otherwise
     * @throws Exception with a generic message when parsing fails
     */
    public Boolean hasMedicalResult2(String methodName, LinkedHashMap<String, String> params, UserSession session) throws Exception {
        String queryResponse = client.callServiceWithSession(methodName, params, session);
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(queryResponse);

            NodeList nodeList = doc.getElementsByTagName("MedicalResult");
            // Any parsing failure is reported with a fixed message and the original cause is
            // dropped. A response with no MedicalResult gives FALSE rather than an error.
            return (nodeList.getLength() > 0);
        } catch (Exception e) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    /**
     * Parses a return message result and maps the status, error message, and
     * error number onto a {@link NamedCount}.
     *
     * @param methodName the web service method name
     * @param params     POST parameters
     * @return a populated {@link NamedCount}
     * @throws Exception with a generic message when parsing fails
     */
    public NamedCount getReturnResult(String methodName, LinkedHashMap<String, String> params) throws Exception {

        String queryResponse = client.callService(methodName, params);
        NamedCount moduleReturnModel = new NamedCount();
        try {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseDocument(queryResponse);
            // A missing ReturnMessage makes jElement null, which ends in the generic error below
            // rather than an empty result.
            Element jElement = (Element) doc.getElementsByTagName("ReturnMessage").item(0);
            moduleReturnModel.description = parser.getChildText(jElement, "ErrorMsg");
            moduleReturnModel.name = parser.getChildText(jElement, "ReturnStatus");
            // An empty ErrorNo maps to a count of 0.
            moduleReturnModel.count = parser.getChildText(jElement, "ErrorNo").equals("") ? 0 : Integer.parseInt(parser.getChildText(jElement, "ErrorNo"));
        } catch (Exception ex) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return moduleReturnModel;
    }

}
