package app.net;

import android.content.Context;
import android.util.Log;
import app.state.IntHolder;
import app.model.Form2;
import app.model.BookDetails;
import app.model.ReportRow;
import app.model.Slot;
import app.model.SessionSummary;
import app.model.ViewConfig;
import app.model.ScoreItem;
import app.model.Report3;
import app.model.Progress2;
import app.model.Login;
import app.model.Info;
import app.model.Profile5;
import app.model.VisitRecord;
import app.model.Payment;
import app.model.UserProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

    private SoapClient mSoapClient = null;

    // ──────────────────────────────────────────────
    // Evaluations
    // ──────────────────────────────────────────────

    public Form2 getEvaluations(String wsMethodName, LinkedHashMap<String, String> params,
                                Boolean allowsSelfReview, int reviewType) throws Exception {

        int rowCount = 0;
        List<SessionSummary> filtered = new ArrayList<>();
        Form2 evalSummary3 = new Form2();

        // The SOAP call sits outside the try, so its own exceptions reach the caller as thrown,
        // not wrapped by buildErrorMessage.
        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        XmlParser xmlParser;
        Document xmlDoc;
        try {
            xmlParser = new XmlParser();
            xmlDoc = xmlParser.parseDocument(response);

            NodeList administrationNodes = xmlDoc.getElementsByTagName("DSPAllEvaluation");
            if (administrationNodes.getLength() > 0) {
                Element administrationNode = (Element) administrationNodes.item(0);
                evalSummary3.title = xmlParser.getChildText(administrationNode, "ProviderName");
                // Integer.parseInt throws on empty or non-numeric text. A header without a numeric
                // ProviderID fails the whole call through the catch below.
                evalSummary3.version = Integer.parseInt(xmlParser.getChildText(administrationNode, "ProviderID"));
            }

            evalSummary3.questions = new ArrayList<>();
            NodeList reviewNodes = xmlDoc.getElementsByTagName("DSPEvaluations");
            rowCount = reviewNodes.getLength();
            if (rowCount > 0) {
                for (int i = 0; i < rowCount; i++) {
                    Element reviewNode = (Element) reviewNodes.item(i);
                    SessionSummary row = new SessionSummary();
                    row.code = xmlParser.getChildText(reviewNode, "EvaluationType");
                    row.description = xmlParser.getChildText(reviewNode, "EvaluationTypeCode");
                    row.typeId = Integer.parseInt(xmlParser.getChildText(reviewNode, "EvaluationTypeID"));
                    row.subtitle = xmlParser.getChildText(reviewNode, "AverageScore");
                    row.title = xmlParser.getChildText(reviewNode, "EvaluationDate");
                    row.status = Integer.parseInt(xmlParser.getChildText(reviewNode, "EvaluationID"));
                    row.count = Integer.parseInt(xmlParser.getChildText(reviewNode, "DocumentNoteID"));
                    row.kind = Integer.parseInt(xmlParser.getChildText(reviewNode, "QueueStatus"));
                    row.sender = xmlParser.getChildText(reviewNode, "ReviewedDateTime");
                    row.recipient = xmlParser.getChildText(reviewNode, "EmployeeSignedDateTime");
                    row.phone = xmlParser.getChildText(reviewNode, "SupervisorSignedDateTime");
                    row.email = xmlParser.getChildText(reviewNode, "ReviewedDateQue");
                    row.address = xmlParser.getChildText(reviewNode, "EmployeeSignedDateQue");
                    row.city = xmlParser.getChildText(reviewNode, "SupervisorSignedDateQue");
                    row.order = Integer.parseInt(xmlParser.getChildText(reviewNode, "IsCompleted"));
                    row.rank = Integer.parseInt(xmlParser.getChildText(reviewNode, "AcknowldgeVisibility"));
                    // QueueStatus 0 builds the note from the three signed date-time fields; any
                    // other value builds it from the three queue fields, passed in the reverse
                    // field order.
                    row.note = row.kind == 0
                            ? fullReviewStatus(row.phone, row.recipient, row.sender)
                            : pendingStatus(row.city, row.address, row.email);

                    if (allowsSelfReview) {
                        // With self review allowed, a row is kept when IsCompleted is 1 or its
                        // type code is SELF_EVALUATION (any letter case), whatever reviewType
                        // says.
                        if (row.order == 1 || row.description.equalsIgnoreCase("SELF_EVALUATION")) {
                            filtered.add(row);
                        }
                    } else {
                        // && binds tighter than ||, so this reads (order == 1 && reviewType == 1)
                        // || reviewType == 0. With reviewType 0 every row is kept, with 1 only
                        // rows whose IsCompleted is 1 are kept, and any other value keeps no rows.
                        if (row.order == 1 && reviewType == 1 || reviewType == 0) {
                            filtered.add(row);
                        }
                    }
                }
                // Rows are added only after the loop finishes, so a parse failure on any row
                // leaves questions empty before the exception is rethrown.
                evalSummary3.questions.addAll(filtered);
            }

            evalSummary3.choices = new ArrayList<>();
            NodeList statageNodes = xmlDoc.getElementsByTagName("DSPEvaluationType");
            int statageCount = statageNodes.getLength();
            if (statageCount > 0) {
                for (int i = 0; i < statageCount; i++) {
                    Element documents = (Element) statageNodes.item(i);
                    Slot row = new Slot();
                    row.index = Integer.parseInt(xmlParser.getChildText(documents, "EvaluationTypeID"));
                    row.label = xmlParser.getChildText(documents, "EvaluationTypeCode");
                    row.value = xmlParser.getChildText(documents, "EvaluationType");
                    row.width = Integer.parseInt(xmlParser.getChildText(documents, "Allowable"));
                    // Tag names are matched exactly as the server spells them, so "Seperate" must
                    // stay as written.
                    row.height = Integer.parseInt(xmlParser.getChildText(documents, "Seperate"));
                    // A type is offered when Allowable is 1, or its code is SELF_EVALUATION or
                    // WRITTEN_TOOL, compared ignoring case.
                    if (row.width == 1
                            || row.label.equalsIgnoreCase("SELF_EVALUATION")
                            || row.label.equalsIgnoreCase("WRITTEN_TOOL")) {
                        evalSummary3.choices.add(row);
                    }
                }
            }

            evalSummary3.notes = new ArrayList<>();
            NodeList fileNodes = xmlDoc.getElementsByTagName("DSPEvaluationWritten");
            int fileCount = fileNodes.getLength();
            if (fileCount > 0) {
                for (int i = 0; i < fileCount; i++) {
                    Element fileNode = (Element) fileNodes.item(i);
                    Report3 file = new Report3();
                    file.year = Integer.parseInt(xmlParser.getChildText(fileNode, "EvaluationID"));
                    file.count = Integer.parseInt(xmlParser.getChildText(fileNode, "EvaluationTypeID"));
                    file.title = xmlParser.getChildText(fileNode, "EvaluationType");
                    file.publisher = xmlParser.getChildText(fileNode, "EvaluationDate");
                    file.summary = xmlParser.getChildText(fileNode, "SendBy");
                    file.reviewer = xmlParser.getChildText(fileNode, "SendTo");
                    file.reviewNote = xmlParser.getChildText(fileNode, "EmailAddress");
                    file.score = Integer.parseInt(xmlParser.getChildText(fileNode, "EvaluationStageID"));
                    file.region = xmlParser.getChildText(fileNode, "EvaluationStage");
                    file.notes = xmlParser.getChildText(fileNode, "EvaluationScore");
                    file.pages = Integer.parseInt(xmlParser.getChildText(fileNode, "ClientID"));
                    file.volume = Integer.parseInt(xmlParser.getChildText(fileNode, "RelationID"));
                    file.isbn = xmlParser.getChildText(fileNode, "FirstName");
                    file.edition = xmlParser.getChildText(fileNode, "LastName");
                    file.language = xmlParser.getChildText(fileNode, "ReviewedDate");
                    file.status = xmlParser.getChildText(fileNode, "EvaluationTypeCode");
                    file.rank = Integer.parseInt(xmlParser.getChildText(fileNode, "AcknowldgeVisibility"));
                    evalSummary3.notes.add(file);
                }
            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }

        // rowCount is the number of DSPEvaluations nodes before filtering. ReturnMessage is only
        // checked when the response held no evaluation rows at all, not when the filter dropped
        // every row. An empty result with no ReturnMessage still returns the empty summary.
        if (rowCount == 0) {
            try {
                NodeList responseNodes = xmlDoc.getElementsByTagName("ReturnMessage");
                if (responseNodes.getLength() > 0) {
                    Element responseNode = (Element) responseNodes.item(0);
                    String errorMsg = xmlParser.getChildText(responseNode, "ErrorMsg");
                    // This throw is caught just below and wrapped again by buildErrorMessage, so
                    // callers see the server's ErrorMsg inside the method-specific message.
                    throw new Exception(errorMsg);
                }
            } catch (Exception e) {
                throw new Exception(buildErrorMessage(wsMethodName, e));
            }
        }

        return evalSummary3;
    }

    // ──────────────────────────────────────────────
    // Signature
    // ──────────────────────────────────────────────

    public String getSignatureImage(String wsMethodName,
                                    LinkedHashMap<String, String> params) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            NodeList imageNodes = xmlDoc.getElementsByTagName("AttendeSig");
            if (imageNodes.getLength() > 0) {
                Element imageNode = (Element) imageNodes.item(0);
                return xmlParser.getChildText(imageNode, "SignatureImage");
            }
        } catch (Exception e) {
            // Any parse failure is replaced by this fixed message and the cause is dropped, unlike
            // the other methods, which use buildErrorMessage. A response without AttendeSig
            // returns null instead.
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return null;
    }

    // ──────────────────────────────────────────────
    // ServiceDetails
    // ──────────────────────────────────────────────

    public List<String> getServiceDetails(String wsMethodName,
                                          LinkedHashMap<String, String> params) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            List<String> result = null;

            NodeList serviceNodes = xmlDoc.getElementsByTagName("Service");
            if (serviceNodes.getLength() > 0) {
                result = new ArrayList<>();
                Element serviceNode = (Element) serviceNodes.item(0);
                result.add(xmlParser.getChildText(serviceNode, "ServiceTxt")); // 0
                result.add(xmlParser.getChildText(serviceNode, "Method"));     // 1
                result.add(xmlParser.getChildText(serviceNode, "MSC_HPServicesID")); // 2
                result.add(xmlParser.getChildText(serviceNode, "IgnoreCommentsForRTS")); // 3
            }

            // These groups append to the list, so their indexes hold only when every earlier group
            // was present. With no location node, Key_Value lands at index 4 instead of 7.
            NodeList locationNodes = xmlDoc.getElementsByTagName("ServicelocationMandatoryFlag");
            if (locationNodes.getLength() > 0) {
                Element locationNode = (Element) locationNodes.item(0);
                result.add(xmlParser.getChildText(locationNode, "ServiceLocationRequired")); // 4
                result.add(xmlParser.getChildText(locationNode, "StaffPromptRequired"));     // 5
                result.add(xmlParser.getChildText(locationNode, "AllowableServiceRequired")); // 6
            }

            NodeList minLengthNodes = xmlDoc.getElementsByTagName("CommentsMinLength");
            if (minLengthNodes.getLength() > 0) {
                Element minLengthNode = (Element) minLengthNodes.item(0);
                result.add(xmlParser.getChildText(minLengthNode, "Key_Value")); // 7
            }

            NodeList staffPromptNodes = xmlDoc.getElementsByTagName("StaffPrompt");
            if (staffPromptNodes.getLength() > 0) {
                Element staffPromptNode = (Element) staffPromptNodes.item(0);
                // The staff prompt flag is appended last, at index 8 when all earlier groups were
                // present.
                result.add(xmlParser.getChildText(staffPromptNode, "RTS_STAFFPROMPT_YES_ALLOWED"));
            }
            return result;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    // ──────────────────────────────────────────────
    // UserDetails
    // ──────────────────────────────────────────────

    public VisitRecord getUserDetails(String wsMethodName,
                                   LinkedHashMap<String, String> params,
                                   Context ctx) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            // This is a process-wide instance. It is written only when an MFAIsChallengeRequired
            // node is present, so without one it keeps whatever value an earlier call left.
            final IntHolder KEEP_ME_SIGNED_ID = IntHolder.getInstance();
            NodeList loginNodes = xmlDoc.getElementsByTagName("User");
            NodeList rightsNodes = xmlDoc.getElementsByTagName("UserRight");

            // With no User node, an empty record is returned with tasks and carer left unset, but
            // the MFA flag below is still read.
            VisitRecord serviceDetails = new VisitRecord();
            if (loginNodes.getLength() > 0) {
                Element loginNode = (Element) loginNodes.item(0);
                serviceDetails.patientName = xmlParser.getChildText(loginNode, "UserName");
                serviceDetails.patientId = xmlParser.getChildText(loginNode, "FullName");
                serviceDetails.caseNumber = xmlParser.getChildText(loginNode, "JobTitle");
                serviceDetails.code = xmlParser.getChildText(loginNode, "UserRole");
                serviceDetails.priority = Integer.parseInt(xmlParser.getChildText(loginNode, "UserID"));
                serviceDetails.serviceCode = Integer.parseInt(xmlParser.getChildText(loginNode, "EmployeeID"));
                serviceDetails.sequence = Integer.parseInt(xmlParser.getChildText(loginNode, "Admin"));

                // This takes the raw response text from the start of "<UserRights>" up to, but not
                // including, "</LoginInfo>", and wraps it in UserPermission tags. For
                // "<LoginInfo><UserRights>X</UserRights></LoginInfo>" the result is
                // "<UserPermission><UserRights>X</UserRights></UserPermission>". If either tag is
                // absent, indexOf gives -1 and substring throws, which the catch wraps.
                int startIndex = response.indexOf("<UserRights>");
                int endIndex = response.indexOf("</LoginInfo>");
                serviceDetails.carer = "<UserPermission>" + response.substring(startIndex , endIndex) + "</UserPermission>";

                ArrayList<Progress2> items = new ArrayList<>();
                // Every UserRight node in the document is read, not only those under the first
                // User, and all three right flags must be numeric.
                for (int i = 0; i < rightsNodes.getLength(); i++) {
                    Progress2 item = new Progress2();
                    Element reviewStatusNode = (Element) rightsNodes.item(i);
                    item.setPhase(xmlParser.getChildText(reviewStatusNode, "ModuleName"));
                    item.setDoneCount(Integer.parseInt(xmlParser.getChildText(reviewStatusNode, "SignRight")));
                    item.setTotalCount(Integer.parseInt(xmlParser.getChildText(reviewStatusNode, "ApproveRight")));
                    item.setPercent(Integer.parseInt(xmlParser.getChildText(reviewStatusNode, "ReviewRight")));

                    items.add(item);
                }
                serviceDetails.tasks = items;
            }

            NodeList mfaNodes = xmlDoc.getElementsByTagName("MFAIsChallengeRequired");
            if (mfaNodes.getLength() > 0) {
                Element mfaNode = (Element) mfaNodes.item(0);
                int IS_CHALLENGE_REQUIRED = Integer.parseInt(xmlParser.getChildText(mfaNode, "IsChallengeRequired"));
                KEEP_ME_SIGNED_ID.setValue(IS_CHALLENGE_REQUIRED);
            }

            return serviceDetails;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    // ──────────────────────────────────────────────
    // ReturnStatus
    // ──────────────────────────────────────────────

    public ArrayList<String> getReturnMessages(String wsMethodName,
                                           LinkedHashMap<String, String> params) throws Exception {

        // The call is inside the try here, so transport failures are also wrapped by
        // buildErrorMessage.
        String response = null;
        ArrayList<String> status = new ArrayList<>();
        try {
            response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            NodeList statusNodes = xmlDoc.getElementsByTagName("ReturnMessage");
            // Only the first ReturnMessage is read, and none is checked for here.
            Element statusNode = (Element) statusNodes.item(0);

            String returnStatus = xmlParser.getChildText(statusNode, "ReturnStatus");
            String errorMessage = xmlParser.getChildText(statusNode, "ErrorMsg");
            // The full raw response is written to the log.
            Log.i("XML", response);

            // The result order is fixed: index 0 holds ReturnStatus, index 1 holds ErrorMsg.
            status.add(returnStatus);
            status.add(errorMessage);

            return status;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    public Info getReturnResult(String wsMethodName,
                                 LinkedHashMap<String, String> params,
                                 UserProfile userSecret) throws Exception {

        Info status = new Info();
        String response = mSoapClient.callSoapWithCallback(wsMethodName, params, userSecret);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            NodeList statusNodes = xmlDoc.getElementsByTagName("ReturnMessage");
            Element statusNode = (Element) statusNodes.item(0);

            status.value = xmlParser.getChildText(statusNode, "ErrorMsg");
            status.label = xmlParser.getChildText(statusNode, "ReturnStatus");
            // An empty ErrorNo becomes 0; any other non-numeric text throws and is wrapped.
            status.count = !xmlParser.getChildText(statusNode, "ErrorNo").equals("") ? Integer.parseInt(
                    xmlParser.getChildText(statusNode, "ErrorNo")) : 0;
            return status;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    // ──────────────────────────────────────────────
    // MscConsumers
    // ──────────────────────────────────────────────

    public ArrayList<ViewConfig> getMscConsumers(String wsMethodName,
                                                  LinkedHashMap<String, String> params) throws Exception {
        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            NodeList listNodes = xmlDoc.getElementsByTagName("MscConsumer");
            int count = listNodes.getLength();

            ArrayList<ViewConfig> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Element listNode = (Element) listNodes.item(i);
                ViewConfig item = new ViewConfig();
                // Each numeric field maps empty text to 0 before parsing, so a missing value does
                // not abort the row, while non-numeric text still throws.
                item.setPageSize(xmlParser.getChildText(listNode, "ClientID").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "ClientID")));
                item.setColumns(xmlParser.getChildText(listNode, "TherapyID").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "TherapyID")));
                item.setMinHeight(xmlParser.getChildText(listNode, "UserID").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "UserID")));
                item.setTitle(xmlParser.getChildText(listNode, "ClientName"));
                item.setSubtitle(xmlParser.getChildText(listNode, "EmployeeName"));
                item.setMaxWidth(xmlParser.getChildText(listNode, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "MonthlySummaryID")));

                // The point fields are parsed as floats, with empty text mapped to 0.
                item.setScaleX(xmlParser.getChildText(listNode, "A_Points").equals("") ? 0 : Float.parseFloat(
                        xmlParser.getChildText(listNode, "A_Points")));
                item.setScaleY(xmlParser.getChildText(listNode, "B_Points").equals("") ? 0 : Float.parseFloat(
                        xmlParser.getChildText(listNode, "B_Points")));

                item.setGravity(xmlParser.getChildText(listNode, "IsSigned").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "IsSigned")));
                item.setPaddingLeft(xmlParser.getChildText(listNode, "IsApproved").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "IsApproved")));
                item.setHint(xmlParser.getChildText(listNode, "ProgramInternalCode"));
                item.setPaddingTop(xmlParser.getChildText(listNode, "IsNoBilling").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "IsNoBilling")));
                item.setMarginLeft(xmlParser.getChildText(listNode, "MonthlyOtherStatusID").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "MonthlyOtherStatusID")));
                item.setMarginTop(xmlParser.getChildText(listNode, "IsSubmittedForBilling").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "IsSubmittedForBilling")));
                item.selectedIndex = xmlParser.getChildText(listNode, "IsANote").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "IsANote"));
                item.pageIndex = xmlParser.getChildText(listNode, "IsBNote").equals("") ? 0 : Integer.parseInt(
                        xmlParser.getChildText(listNode, "IsBNote"));

                list.add(item);
            }
            return list;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    public ArrayList<Login> getNotificationEntries(String wsMethodName,
                                                     LinkedHashMap<String, String> params,
                                                     Context ctx) throws Exception {
        // This stays null when no DANotificationEntry exists, so callers get null rather than an
        // empty list.
        ArrayList<Login> userStats = null;
        int rowCount = 0;
        // This uses a new client built from ctx instead of the shared mSoapClient, and passes no
        // user profile to the callback call.
        SoapClient localCopy = new SoapClient(ctx, true);
        String response = localCopy.callSoapWithCallback(wsMethodName, params, null);

        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            NodeList statNodes = xmlDoc.getElementsByTagName("DANotificationEntry");
            rowCount = statNodes.getLength();
            if (rowCount > 0) {
                userStats = new ArrayList<>();
                for (int i = 0; i < rowCount; i++) {
                    Login item = new Login();
                    Element statNode = (Element) statNodes.item(i);
                    item.setAttempts(Integer.parseInt(xmlParser.getChildText(statNode, "MessageCount")));
                    item.setUsername(xmlParser.getChildText(statNode, "MessageName"));
                    item.setToken(xmlParser.getChildText(statNode, "InternalName"));
                    userStats.add(item);
                }
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
        return userStats;
    }

    public List<ScoreItem> getActivities(String wsMethodName,
                                                    LinkedHashMap<String, String> params) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            // The tag name "Acticities" is matched exactly as the server sends it.
            NodeList messageNodes = xmlDoc.getElementsByTagName("Acticities");
            int rowCount = messageNodes.getLength();
            // Returns null rather than an empty list when no nodes match.
            ArrayList<ScoreItem> messages = null;
            if (rowCount > 0) {
                messages = new ArrayList<>();
            }
            for (int i = 0; i < rowCount; i++) {
                ScoreItem item = new ScoreItem();
                Element messageNode = (Element) messageNodes.item(i);
                item.title = xmlParser.getChildText(messageNode, "ActivityType");
                item.level = Integer.parseInt(xmlParser.getChildText(messageNode, "RTS_ActivityTypeID"));
                messages.add(item);
            }
            return messages;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    public Profile5 getMessageStatus(String wsMethodName,
                                    LinkedHashMap<String, String> params,
                                    UserProfile userSecret) throws Exception {

        String response = mSoapClient.callSoapWithCallback(wsMethodName, params, userSecret);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            // Null is returned when the response has no ReturnMessage.
            Profile5 status = null;

            NodeList statusNodes = xmlDoc.getElementsByTagName("ReturnMessage");
            if (statusNodes.getLength() > 0) {
                status = new Profile5();
                Element statusNode = (Element) statusNodes.item(0);

                status.name = xmlParser.getChildText(statusNode, "ReturnStatus");
                status.category = xmlParser.getChildText(statusNode, "ErrorMsg");
            }

            return status;

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    public Profile5 getRecordStatus(String wsMethodName,
                                    LinkedHashMap<String, String> params) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            Profile5 status = null;

            NodeList statusNodes = xmlDoc.getElementsByTagName("ReturnMessage");
            // RecordID must be numeric whenever a ReturnMessage exists, or the whole call fails.
            if (statusNodes != null && statusNodes.getLength() > 0) {
                status = new Profile5();
                Element statusNode = (Element) statusNodes.item(0);

                status.name = xmlParser.getChildText(statusNode, "ReturnStatus");
                status.category = xmlParser.getChildText(statusNode, "ErrorMsg");
                status.rank = Integer.parseInt(xmlParser.getChildText(statusNode, "RecordID"));
            }

            return status;

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    public Profile5 getStatusMessage2(String wsMethodName,
                                     LinkedHashMap<String, String> params) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            Profile5 status = null;

            NodeList statusNodes = xmlDoc.getElementsByTagName("ReturnMessage");
            if (statusNodes.getLength() > 0) {
                Element statusNode = (Element) statusNodes.item(0);
                status = new Profile5();

                status.name = xmlParser.getChildText(statusNode, "ReturnStatus");
                status.category = xmlParser.getChildText(statusNode, "ErrorMsg");
            }
            return status;

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

    /**
     * Everything below is read only when an MSData node exists. Otherwise an empty details object
     * is returned with items, reviews and subtitle unset.
     */
    public BookDetails getMonthlySummaryData(String wsMethodName,
                                              LinkedHashMap<String, String> params) throws Exception {

        String response = mSoapClient.callSoapForPrimitive(wsMethodName, params);
        ArrayList<Payment> items = new ArrayList<>();
        ArrayList<ReportRow> reviewStatuses = new ArrayList<>();
        BookDetails subProfile = new BookDetails();

        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(response);

            NodeList summaryNodes = xmlDoc.getElementsByTagName("MSData");
            if (summaryNodes.getLength() > 0) {
                NodeList summaryNodes2 = xmlDoc.getElementsByTagName("SummaryData");
                if (summaryNodes2.getLength() > 0) {
                    Element summaryNode = (Element) summaryNodes2.item(0);
                    subProfile.title = xmlParser.getChildText(summaryNode, "SummaryDescription");
                    subProfile.imageUrl = xmlParser.getChildText(summaryNode, "Support_Answer");
                    subProfile.author = xmlParser.getChildText(summaryNode, "LifeChange_Answer");
                    subProfile.publisher = xmlParser.getChildText(summaryNode, "HealthIssue_Answer");
                    subProfile.setIsbn(xmlParser.getChildText(summaryNode, "RejectionNotes"));
                    subProfile.setLanguage(xmlParser.getChildText(summaryNode, "RejectionDate"));
                    subProfile.setFormat(xmlParser.getChildText(summaryNode, "RejectionUser"));
                    subProfile.setEdition(xmlParser.getChildText(summaryNode, "SupportComments"));
                    subProfile.setGenre(xmlParser.getChildText(summaryNode, "LifeChangeComments"));
                    subProfile.setPublishedDate(xmlParser.getChildText(summaryNode, "HealthIssueComments"));
                    subProfile.setCoverUrl(xmlParser.getChildText(summaryNode, "AnswerDescription"));
                }

                NodeList itemNodes = xmlDoc.getElementsByTagName("MonthlySummary");
                int rowCount = itemNodes.getLength();
                if (rowCount > 0) {
                    for (int i = 0; i < rowCount; i++) {
                        Payment item = new Payment();
                        Element orderNode = (Element) itemNodes.item(i);

                        // Empty numeric fields map to 0 before parsing; non-numeric text still
                        // throws for the whole response.
                        item.minute = xmlParser.getChildText(orderNode, "MSC_HPServicesID").equals("") ? 0 : Integer.parseInt(
                                xmlParser.getChildText(orderNode, "MSC_HPServicesID"));
                        item.memo = xmlParser.getChildText(orderNode, "ServiceTxt");
                        item.cardLast4 = xmlParser.getChildText(orderNode, "MonthlyProgress");
                        item.payerName = xmlParser.getChildText(orderNode, "StartDate");
                        item.payeeName = xmlParser.getChildText(orderNode, "EndDate");
                        item.year = xmlParser.getChildText(orderNode, "FullyEngaged").equals("") ? 0 : Integer.parseInt(
                                xmlParser.getChildText(orderNode, "FullyEngaged"));
                        item.month = xmlParser.getChildText(orderNode, "PartiallyEngaged").equals("") ? 0 : Integer.parseInt(
                                xmlParser.getChildText(orderNode, "PartiallyEngaged"));
                        item.day = xmlParser.getChildText(orderNode, "Refused").equals("") ? 0 : Integer.parseInt(
                                xmlParser.getChildText(orderNode, "Refused"));
                        item.hour = xmlParser.getChildText(orderNode, "ServiceTypeCode").equals("") ? 0 : Integer.parseInt(
                                xmlParser.getChildText(orderNode, "ServiceTypeCode"));
                        // This assigns the same MonthlyProgress text already stored above.
                        item.cardLast4 = xmlParser.getChildText(orderNode, "MonthlyProgress");
                        item.method = xmlParser.getChildText(orderNode, "TEXT");
                        item.currency = xmlParser.getChildText(orderNode, "IndividualResponse");
                        item.status = xmlParser.getChildText(orderNode, "Comments"
                        );
                        item.setReceiptNumber(xmlParser.getChildText(orderNode, "StaffResponse"));
                        item.feeCents = xmlParser.getChildText(orderNode, "MSC_HPMonthlySummaryID").equals("") ? 0 : Integer.parseInt(
                                xmlParser.getChildText(orderNode, "MSC_HPMonthlySummaryID"));
                        items.add(item);
                    }
                    // Items are set only when at least one MonthlySummary exists, while reviews
                    // below are always set, even when empty.
                    subProfile.setItems(items);
                }

                NodeList monthlyProgressNodes = xmlDoc.getElementsByTagName("BufferDaysList");
                if (monthlyProgressNodes.getLength() > 0) {
                    Element documentsElement = (Element) monthlyProgressNodes.item(0);
                    // BufferDays must be numeric when BufferDaysList is present; empty text throws
                    // here, unlike the summary fields.
                    subProfile.setPageCount(Integer.parseInt(
                            xmlParser.getChildText(documentsElement, "BufferDays")));
                }

                // "MonthlyProgres" is a different tag from the "MonthlyProgress" child read above
                // and must match the server's spelling.
                NodeList orderNodes = xmlDoc.getElementsByTagName("MonthlyProgres");
                int orderCount = orderNodes.getLength();
                if (orderCount > 0) {
                    for (int i = 0; i < orderCount; i++) {
                        ReportRow row = new ReportRow();
                        Element orderNode = (Element) orderNodes.item(i);
                        row.setTitle(xmlParser.getChildText(orderNode, "MonthlyProgressCode"));
                        row.setId(Integer.parseInt(xmlParser.getChildText(orderNode, "MonthlyProgressID")));
                        row.setDescription(xmlParser.getChildText(orderNode, "MonthlyProgress"));
                        reviewStatuses.add(row);
                    }
                }
                subProfile.setReviews(reviewStatuses);
                // The raw response is kept in subtitle alongside the parsed fields.
                subProfile.subtitle = response;
            }
            return subProfile;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(wsMethodName, e));
        }
    }

}
