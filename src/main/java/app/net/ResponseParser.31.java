package app.net;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;
import com.talbeno.android.Model.ChildrenSavedService;
import com.talbeno.android.Model.ChildrenServiceSaveReturn;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.Model.PA_ArrivedClientListModel;
import com.talbeno.android.Model.PA_UnarrivedSaveResponseModel;
import com.talbeno.android.Model.ServiceOption;
import app.model.ItemGroup;
import app.model.Option2;
import app.model.Info;
import app.model.Profile5;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Turns SOAP responses into model objects. Each public method makes its own call through client
 * and reads the reply with a new XmlParser.
 */
public class ResponseParser {

    private SoapClient client = null;

    /**
     * Returns one ChildrenServiceSaveReturn per ClientServiceActionLogList element, each marked
     * SUCCESS. If there are none, the list holds a single entry built from ReturnMessage. Any
     * exception, including a network failure, is rethrown as a plain Exception carrying
     * buildErrorMessage text.
     */
    public ArrayList<ChildrenServiceSaveReturn> parseChildrenServiceSaveReturns(String methodName, LinkedHashMap<String, String> requestData) throws Exception {
        ArrayList<ChildrenServiceSaveReturn> listReturn = new ArrayList<ChildrenServiceSaveReturn>();

        try {
            String result = client.callSoapForPrimitive(methodName, requestData);

            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(result);

            // GET CLIENT LOOP
            NodeList nodeClientServiceArray = document.getElementsByTagName("ClientServiceActionLogList");
            // An empty list of ClientServiceActionLogList elements is treated as a server-side
            // failure, and the else branch reads ReturnMessage instead.
            if (nodeClientServiceArray.getLength() > 0) {
                for (int i = 0; i < nodeClientServiceArray.getLength(); i++) {
                    ChildrenServiceSaveReturn save_Service_Return = new ChildrenServiceSaveReturn();
                    save_Service_Return.setReturnStatus("SUCCESS");
                    Element ele_Outter_loop = (Element) nodeClientServiceArray.item(i);

                    // This holds the ServiceActionLogID of the last ServiceActionLog read for this
                    // client. The MappingResult loop below matches against it, so it must stay
                    // declared outside the service loop. With no ServiceActionLog elements it
                    // stays 0.
                    int service_Action_Log_Id = 0;

                    // GET SERVICE LOOP
                    NodeList nodeServiceActionLogArray = ele_Outter_loop.getElementsByTagName("ServiceActionLog");
                    NodeList nodeActivityPerformedArray = ele_Outter_loop.getElementsByTagName("SavedServicActivity");
                    NodeList nodeServiceOptionsArray = ele_Outter_loop.getElementsByTagName("ServiceOptions");

                    if (nodeServiceActionLogArray.getLength() > 0) {
                        ArrayList<ChildrenSavedService> listSaveServices = new ArrayList<ChildrenSavedService>();

                        for (int j = 0; j < nodeServiceActionLogArray.getLength(); j++) {
                            Element ele_One = (Element) nodeServiceActionLogArray.item(j);
                            // The ID is assigned before the try block. A record that later fails
                            // with NumberFormatException is dropped from the list, but its ID
                            // still becomes the value used for mapping.
                            if (parser.getChildText(ele_One, "ServiceActionLogID") != null && !parser.getChildText(ele_One, "ServiceActionLogID").isEmpty()) {
                                service_Action_Log_Id = Integer.parseInt(parser.getChildText(ele_One, "ServiceActionLogID"));
                            }
                            // A NumberFormatException only skips the current ServiceActionLog, and
                            // parsing continues with the next one. Fields set on
                            // save_Service_Return before the failure keep their values.
                            try {
                                // These setters overwrite the client-level object on every
                                // iteration. After the loop it holds the values of the last
                                // ServiceActionLog, and an element that lacks a tag keeps the
                                // previous element's value.
                                if (parser.getChildText(ele_One, "ClientID") != null && !parser.getChildText(ele_One, "ClientID").isEmpty()) {
                                    save_Service_Return.setClientId(Integer.parseInt(parser.getChildText(ele_One, "ClientID")));
                                }

                                if (parser.getChildText(ele_One, "SiteID") != null && !parser.getChildText(ele_One, "SiteID").isEmpty()) {
                                    save_Service_Return.setSiteId(Integer.parseInt(parser.getChildText(ele_One, "SiteID")));
                                }

                                if (parser.getChildText(ele_One, "TherapyID") != null && !parser.getChildText(ele_One, "TherapyID").isEmpty()) {
                                    save_Service_Return.setTherapyId(Integer.parseInt(parser.getChildText(ele_One, "TherapyID")));
                                }

                                save_Service_Return.setServiceActionLogDate(parser.getChildText(ele_One, "ServiceActionLogDate"));

                                if (parser.getChildText(ele_One, "AdditionalServiceID") != null && !parser.getChildText(ele_One, "AdditionalServiceID").isEmpty()) {
                                    save_Service_Return.setAdditionalServiceId(Integer.parseInt(parser.getChildText(ele_One, "AdditionalServiceID")));
                                }

                                if (parser.getChildText(ele_One, "ClientServiceGroupID") != null && !parser.getChildText(ele_One, "ClientServiceGroupID").isEmpty()) {
                                    save_Service_Return.setClientServiceGroupId(Integer.parseInt(parser.getChildText(ele_One, "ClientServiceGroupID")));
                                }

                                if (parser.getChildText(ele_One, "UserID") != null && !parser.getChildText(ele_One, "UserID").isEmpty()) {
                                    save_Service_Return.setUserId(Integer.parseInt(parser.getChildText(ele_One, "UserID")));
                                }
                                // ARRAY - SAVE SERVICE ARRAY LIST

                                ChildrenSavedService saveService = new ChildrenSavedService();
                                // The copied fields are read back from save_Service_Return, so
                                // each saved service gets the values as they stand after this
                                // iteration's updates. If a tag is missing here, the value comes
                                // from an earlier element.
                                saveService.setServiceActionLogId(service_Action_Log_Id);
                                saveService.setClientId(save_Service_Return.getClientId());
                                saveService.setClientServiceGroupId(save_Service_Return.getClientServiceGroupId());
                                saveService.setAdditionalServiceId(save_Service_Return.getAdditionalServiceId());

                                saveService.setComments(parser.getChildText(ele_One, "Comments"));

                                if (parser.getChildText(ele_One, "ServiceCommentsID") != null && !parser.getChildText(ele_One, "ServiceCommentsID").isEmpty()) {
                                    saveService.setCommentId(Integer.parseInt(parser.getChildText(ele_One, "ServiceCommentsID")));
                                }

                                saveService.setLocationTypeInternalName(parser.getChildText(ele_One, "LocationInternalName"));
                                saveService.setLocationType(parser.getChildText(ele_One, "LocationType"));
                                saveService.setLocationTypeValue(parser.getChildText(ele_One, "LocationTypeValue"));
                                saveService.setAdditionalService(parser.getChildText(ele_One, "AdditionalService"));


                                listSaveServices.add(saveService);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // This is set only when at least one ServiceActionLog exists. Otherwise
                        // the saved-service list is left as ChildrenServiceSaveReturn initialises
                        // it.
                        save_Service_Return.setSavedServiceArrayList(listSaveServices);
                    }


                    // GET ACTIVITY PERFORMED LOOP
                    if (nodeActivityPerformedArray.getLength() > 0) {
                        ArrayList<ActivityPerformed> listActivities = new ArrayList<ActivityPerformed>();

                        for (int a = 0; a < nodeActivityPerformedArray.getLength(); a++) {

                            // This resets to 0 for every activity, so an activity without a
                            // ServiceActionLogID gets 0 rather than the previous activity's ID.
                            int activity_Service_Action_Log_Id = 0;
                            Element ele_Five = (Element) nodeActivityPerformedArray.item(a);

                            // The activity loop has no local catch. A non-numeric value here or
                            // below aborts the whole method through the outer catch instead of
                            // skipping one activity.
                            if (parser.getChildText(ele_Five, "ServiceActionLogID") != null && !parser.getChildText(ele_Five, "ServiceActionLogID").isEmpty()) {
                                activity_Service_Action_Log_Id = Integer.parseInt(parser.getChildText(ele_Five, "ServiceActionLogID"));
                            }

                            ActivityPerformed activity = new ActivityPerformed();
                            activity.setServiceActionLogId(activity_Service_Action_Log_Id);

                            if (parser.getChildText(ele_Five, "ServiceActivityID") != null && !parser.getChildText(ele_Five, "ServiceActivityID").isEmpty()) {
                                activity.setServiceActivityId(Integer.parseInt(parser.getChildText(ele_Five, "ServiceActivityID")));
                            }

                            // ActivityTypeID and RTS_ActivityTypeID both feed
                            // setRtsActivityTypeId. When both are present, RTS_ActivityTypeID wins
                            // because it is applied later.
                            if (parser.getChildText(ele_Five, "ActivityTypeID") != null && !parser.getChildText(ele_Five, "ActivityTypeID").isEmpty()) {
                                activity.setRtsActivityTypeId(Integer.parseInt(parser.getChildText(ele_Five, "ActivityTypeID")));
                            }

                            // DurationSec and DurationSecondsTotal both feed
                            // setDurationSecondsTotal. When both are present, DurationSecondsTotal
                            // wins because it is applied later.
                            if (parser.getChildText(ele_Five, "DurationSec") != null && !parser.getChildText(ele_Five, "DurationSec").isEmpty()) {
                                activity.setDurationSecondsTotal(Integer.parseInt(parser.getChildText(ele_Five, "DurationSec")));
                            }

                            if (parser.getChildText(ele_Five, "ClientID") != null && !parser.getChildText(ele_Five, "ClientID").isEmpty()) {
                                activity.setClientId(Integer.parseInt(parser.getChildText(ele_Five, "ClientID")));
                            }

                            if (parser.getChildText(ele_Five, "RTS_ActivityTypeID") != null && !parser.getChildText(ele_Five, "RTS_ActivityTypeID").isEmpty()) {
                                activity.setRtsActivityTypeId(Integer.parseInt(parser.getChildText(ele_Five, "RTS_ActivityTypeID")));
                            }

                            if (parser.getChildText(ele_Five, "DurationHours") != null && !parser.getChildText(ele_Five, "DurationHours").isEmpty()) {
                                activity.setDurationHours(Integer.parseInt(parser.getChildText(ele_Five, "DurationHours")));
                            }

                            if (parser.getChildText(ele_Five, "DurationMinutes") != null && !parser.getChildText(ele_Five, "DurationMinutes").isEmpty()) {
                                activity.setDurationMinutes(Integer.parseInt(parser.getChildText(ele_Five, "DurationMinutes")));
                            }

                            if (parser.getChildText(ele_Five, "DurationSecondsTotal") != null && !parser.getChildText(ele_Five, "DurationSecondsTotal").isEmpty()) {
                                activity.setDurationSecondsTotal(Integer.parseInt(parser.getChildText(ele_Five, "DurationSecondsTotal")));
                            }

                            if (parser.getChildText(ele_Five, "BillingUnit") != null && !parser.getChildText(ele_Five, "BillingUnit").isEmpty()) {
                                activity.setBillingUnit(Integer.parseInt(parser.getChildText(ele_Five, "BillingUnit")));
                            }

                            if (parser.getChildText(ele_Five, "ActivityType") != null && !parser.getChildText(ele_Five, "ActivityType").isEmpty()) {
                                activity.setActivityType(parser.getChildText(ele_Five, "ActivityType"));
                            }

                            if (parser.getChildText(ele_Five, "ActivityGroup") != null && !parser.getChildText(ele_Five, "ActivityGroup").isEmpty()) {
                                activity.setActivityGroup(parser.getChildText(ele_Five, "ActivityGroup"));
                            }

                            if (parser.getChildText(ele_Five, "ActivityTypeCode") != null && !parser.getChildText(ele_Five, "ActivityTypeCode").isEmpty()) {
                                activity.setActivityTypeCode(parser.getChildText(ele_Five, "ActivityTypeCode"));
                            }

                            // Only the numeric value 1 maps to true. Any other integer maps to
                            // false, and a non-integer such as "true" throws
                            // NumberFormatException.
                            if (parser.getChildText(ele_Five, "IsRunning") != null && !parser.getChildText(ele_Five, "IsRunning").isEmpty()) {
                                activity.setActivityRunning(Integer.parseInt(parser.getChildText(ele_Five, "IsRunning")) == 1);
                            }

                            // The tag name is spelled IsManuel in the response and must be matched
                            // exactly as written. As with IsRunning, only 1 means true.
                            if (parser.getChildText(ele_Five, "IsManuel") != null && !parser.getChildText(ele_Five, "IsManuel").isEmpty()) {
                                activity.setDurationEdited(Integer.parseInt(parser.getChildText(ele_Five, "IsManuel")) == 1);
                            }
                            activity.setServiceActionLogId(activity_Service_Action_Log_Id);

                            // Durations are gathered from any depth under this activity. The list
                            // is attached only when at least one ActivityDuration exists.
                            NodeList nodeDurationsArray = ele_Five.getElementsByTagName("ActivityDuration");
                            if (nodeDurationsArray.getLength() > 0) {
                                ArrayList<ActivityPerformedDuration> listDurations = new ArrayList<ActivityPerformedDuration>();

                                for (int c = 0; c < nodeDurationsArray.getLength(); c++) {
                                    Element ele_Inner = (Element) nodeDurationsArray.item(c);

                                    // ARRAY - DURATION LIST

                                    ActivityPerformedDuration duration = new ActivityPerformedDuration();

                                    if (parser.getChildText(ele_Inner, "ServiceActivityID") != null && !parser.getChildText(ele_Inner, "ServiceActivityID").isEmpty()) {
                                        duration.setServiceActivityId(Integer.parseInt(parser.getChildText(ele_Inner, "ServiceActivityID")));
                                    }

                                    // Start and end times are kept as the raw strings from the
                                    // response, with no parsing or format check.
                                    duration.setStartTime(parser.getChildText(ele_Inner, "StartTime"));
                                    duration.setStopTime(parser.getChildText(ele_Inner, "EndTime"));

                                    if (parser.getChildText(ele_Inner, "ServiceDuration") != null && !parser.getChildText(ele_Inner, "ServiceDuration").isEmpty()) {
                                        duration.setDuration(Integer.parseInt(parser.getChildText(ele_Inner, "ServiceDuration")));
                                    }

                                    if (parser.getChildText(ele_Inner, "ServiceDurationID") != null && !parser.getChildText(ele_Inner, "ServiceDurationID").isEmpty()) {
                                        duration.setDurationId(Integer.parseInt(parser.getChildText(ele_Inner, "ServiceDurationID")));
                                    }

                                    // ARRAY - END

                                    listDurations.add(duration);
                                }

                                activity.setDurationArrayList(listDurations);
                            }

                            listActivities.add(activity);
                        }

                        save_Service_Return.setActivityPerformedArrayList(listActivities);
                    }


                    // GET SERVICE OPTIONS LOOP
                    if (nodeServiceOptionsArray.getLength() > 0) {
                        ArrayList<ServiceOption> listServiceOptions = new ArrayList<ServiceOption>();

                        for (int b = 0; b < nodeServiceOptionsArray.getLength(); b++) {
                            Element ele_Four = (Element) nodeServiceOptionsArray.item(b);

                            // SERVICE OPTIONS INFORMATION

                            // Parsed only to reject a malformed ServiceActionLogID; the value is read again below
                            if (parser.getChildText(ele_Four, "ServiceActionLogID") != null && !parser.getChildText(ele_Four, "ServiceActionLogID").isEmpty()) {
                                Integer.parseInt(parser.getChildText(ele_Four, "ServiceActionLogID"));
                            }


                            // Inside this try block, a malformed numeric field drops only this
                            // service option. The check above runs outside the try, so a bad
                            // ServiceActionLogID fails the whole method instead.
                            try {
                                ServiceOption serviceOption = new ServiceOption();

                                if (parser.getChildText(ele_Four, "ServiceOptionID") != null && !parser.getChildText(ele_Four, "ServiceOptionID").isEmpty()) {
                                    serviceOption.setServiceOptionId(Integer.parseInt(parser.getChildText(ele_Four, "ServiceOptionID")));
                                }

                                if (parser.getChildText(ele_Four, "ServiceOptionTypeID") != null && !parser.getChildText(ele_Four, "ServiceOptionTypeID").isEmpty()) {
                                    serviceOption.setServiceOptionTypeId(Integer.parseInt(parser.getChildText(ele_Four, "ServiceOptionTypeID")));
                                }

                                if (parser.getChildText(ele_Four, "ServiceActionLogID") != null && !parser.getChildText(ele_Four, "ServiceActionLogID").isEmpty()) {
                                    serviceOption.setServiceActionLogId(Integer.parseInt(parser.getChildText(ele_Four, "ServiceActionLogID")));
                                }

                                if (parser.getChildText(ele_Four, "ClientID") != null && !parser.getChildText(ele_Four, "ClientID").isEmpty()) {
                                    serviceOption.setClientId(Integer.parseInt(parser.getChildText(ele_Four, "ClientID")));
                                }

                                // ServiceOptionDate is stored through setMonth unchanged, as a
                                // string.
                                serviceOption.setMonth(parser.getChildText(ele_Four, "ServiceOptionDate"));

                                // ARRAY - SERVICE OPTION LIST
                                listServiceOptions.add(serviceOption);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        save_Service_Return.setServiceOptionArrayList(listServiceOptions);
                    }

                    // GET MAPPING RESULT LOOP
                    NodeList nodeMappingResultArray = document.getElementsByTagName("MappingResult");
                    if (nodeMappingResultArray.getLength() > 0) {

                        for (int d = 0; d < nodeMappingResultArray.getLength(); d++) {
                            int mapping_Id = 0;
                            int service_action_log_id = 0;

                            Element ele_Three = (Element) nodeMappingResultArray.item(d);

                            if (parser.getChildText(ele_Three, "MappingID") != null && !parser.getChildText(ele_Three, "MappingID").isEmpty()) {
                                mapping_Id = Integer.parseInt(parser.getChildText(ele_Three, "MappingID"));
                            }

                            if (parser.getChildText(ele_Three, "ServiceActionLogID") != null && !parser.getChildText(ele_Three, "ServiceActionLogID").isEmpty()) {
                                service_action_log_id = Integer.parseInt(parser.getChildText(ele_Three, "ServiceActionLogID"));
                            }

                            // Only a mapping whose ServiceActionLogID equals this client's last
                            // read log ID is applied. If several match, the last one in document
                            // order wins. If none match, the mapping fields keep their defaults.
                            // When both IDs are 0, a mapping without a ServiceActionLogID matches.
                            if (service_action_log_id == service_Action_Log_Id) {
                                save_Service_Return.setMappingId(mapping_Id);
                                save_Service_Return.setServiceActionLogId(service_action_log_id);
                            }
                        }
                    }

                    listReturn.add(save_Service_Return);
                }
            } else {
                // This expects a ReturnMessage element. If it is absent, item(0) is null and the
                // outcome depends on getChildText's handling of a null element. Any exception
                // becomes the wrapped Exception.
                Element ele_return_message = (Element) document.getElementsByTagName("ReturnMessage").item(0);

                ChildrenServiceSaveReturn save_Service_Return = new ChildrenServiceSaveReturn();
                save_Service_Return.setReturnStatus(parser.getChildText(ele_return_message, "ReturnStatus"));
                save_Service_Return.setErrorMessage(parser.getChildText(ele_return_message, "ErrorMsg"));

                listReturn.add(save_Service_Return);
            }
            return listReturn;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    /**
     * Reads the first ReturnMessage into Info: value is ErrorMsg, label is ReturnStatus, and count
     * is ErrorNo.
     */
    public Info parseReturnMessage6(String method, LinkedHashMap<String, String> rawParam) throws Exception {

        Info msg = new Info();

        // This call sits outside the try block, so failures from client propagate unwrapped. Only
        // parsing errors get the buildErrorMessage text.
        String result = client.callSoapForPrimitive(method, rawParam);

        try {

            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(result);

            // Get Ticket Return Array
            NodeList node_ticket_return_array = doc.getElementsByTagName("ReturnMessage");
            Element ele_one = (Element) node_ticket_return_array.item(0);

            // Fetch ReturnMessage data from xml using xml parser.
            msg.value = xmlParser.getChildText(ele_one, "ErrorMsg");
            msg.label = xmlParser.getChildText(ele_one, "ReturnStatus");
            // An empty ErrorNo gives 0. A missing ErrorNo reaches equals on null and is wrapped by
            // the catch. For example, "12" gives count 12.
            msg.count = xmlParser.getChildText(ele_one, "ErrorNo").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(ele_one, "ErrorNo"));

            return msg;

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(method, e));
        }
    }


    /**
     * Returns null when the response has no ReturnMessage element. Callers must check for null
     * before using the result.
     */
    public CovidDocumentSaveResponse parseCovidDocumentSaveResponse(String method, LinkedHashMap<String, String> rawParam) throws Exception {

        CovidDocumentSaveResponse msg = null;

        String result = client.callSoapForPrimitive(method, rawParam);

        try {

            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(result);

            // Get Ticket Return Array
            NodeList node_ticket_return_array = doc.getElementsByTagName("ReturnMessage");
            if (node_ticket_return_array.getLength() > 0) {
                Element ele_one = (Element) node_ticket_return_array.item(0);

                msg = new CovidDocumentSaveResponse();
                msg.setReturnStatus(xmlParser.getChildText(ele_one, "ReturnStatus"));
                msg.setErrorMsg(xmlParser.getChildText(ele_one, "ErrorMsg"));
                // The alert flag is set only when it is present and non-empty. A non-numeric value
                // fails the whole call through the catch.
                if (xmlParser.getChildText(ele_one, "Covid19VaccineAlertShowFlag") != null && !xmlParser.getChildText(ele_one, "Covid19VaccineAlertShowFlag").isEmpty()) {
                    msg.setCovid19VaccineAlertShowFlag(Integer.parseInt(xmlParser.getChildText(ele_one, "Covid19VaccineAlertShowFlag")));
                }

                if (xmlParser.getChildText(ele_one, "Covid19VaccineRequired") != null && !xmlParser.getChildText(ele_one, "Covid19VaccineRequired").isEmpty()) {
                    msg.setCovid19VaccineRequired(xmlParser.getChildText(ele_one, "Covid19VaccineRequired"));
                }

                if (xmlParser.getChildText(ele_one, "Covid19AlertMessage") != null && !xmlParser.getChildText(ele_one, "Covid19AlertMessage").isEmpty()) {
                    msg.setCovid19ModuleAlertMessage(xmlParser.getChildText(ele_one, "Covid19AlertMessage"));
                }

                if (xmlParser.getChildText(ele_one, "EmployeeCOVID19Required") != null && !xmlParser.getChildText(ele_one, "EmployeeCOVID19Required").isEmpty()) {
                    msg.setEmployeeCOVID19Required(xmlParser.getChildText(ele_one, "EmployeeCOVID19Required"));
                }


            }

            return msg;

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Returns an ItemGroup even when the response has neither DSPRefertinialDataWritten nor
     * ReturnMessage; its fields are then left at their defaults.
     */
    public ItemGroup parseDspRefertinialData(String method, LinkedHashMap<String, String> rawParam) throws Exception {

        ItemGroup mReferralData = null;
        // This call is outside the try block, so failures from client are not wrapped with
        // buildErrorMessage.
        String result = client.callSoapForPrimitive(method, rawParam);

        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(result);

            // DSPRefertinialDataWritten
            NodeList node_ref_info_array = doc.getElementsByTagName("DSPRefertinialDataWritten");

            mReferralData = new ItemGroup();

            if (node_ref_info_array.getLength() > 0) {
                Element ele_ = (Element) node_ref_info_array.item(0);
                mReferralData.code = xmlParser.getChildText(ele_, "AppointedOnCurrentPosition");
                // EvaluationStageID and EvaluationTypeID must be present and numeric. Otherwise
                // parsing fails and the method throws.
                mReferralData.count = Integer.parseInt(xmlParser.getChildText(ele_, "EvaluationStageID"));
                mReferralData.title = xmlParser.getChildText(ele_, "EvaluationStage");
                mReferralData.total = Integer.parseInt(xmlParser.getChildText(ele_, "EvaluationTypeID"));
                mReferralData.startDate = xmlParser.getChildText(ele_, "EvaluationType");
                mReferralData.endDate = xmlParser.getChildText(ele_, "EvaluationTypeCode");
            }

            // DSPRelation
            if (node_ref_info_array.getLength() > 0) {

                mReferralData.secondaryItems = new ArrayList<Option2>();

                NodeList node_dsp_relation_array = doc.getElementsByTagName("DSPRelation");
                // GET DSPRelation loop.
                if (node_dsp_relation_array.getLength() > 0) {
                    for (int l = 0; l < node_dsp_relation_array.getLength(); l++) {
                        Element element = (Element) node_dsp_relation_array.item(l);

                        Option2 dsp_relation = new Option2();
                        // RelationID is stored in order and the relation text in description. Both
                        // are kept in document order.
                        dsp_relation.order = Integer.parseInt(xmlParser.getChildText(element, "RelationID"));
                        dsp_relation.description = xmlParser.getChildText(element, "Relation");

                        mReferralData.secondaryItems.add(dsp_relation);
                    }
                }

                // DSPPersonSupported
                mReferralData.primaryItems = new ArrayList<Option2>();

                NodeList node_dsp_person_array = doc.getElementsByTagName("DSPPersonSupported");
                // GET DSPPersonSupported loop.
                if (node_dsp_person_array.getLength() > 0) {
                    for (int e = 0; e < node_dsp_person_array.getLength(); e++) {
                        Element element = (Element) node_dsp_person_array.item(e);

                        Option2 dsp_person = new Option2();
                        // ClientID is stored in order and ClientName in description. A missing or
                        // non-numeric ClientID aborts the whole method.
                        dsp_person.order = Integer.parseInt(xmlParser.getChildText(element, "ClientID"));
                        dsp_person.description = xmlParser.getChildText(element, "ClientName");

                        mReferralData.primaryItems.add(dsp_person);
                    }
                }
            }

            // When the referral info is absent, the server's ErrorMsg is thrown. The catch below
            // wraps it, so the caller sees buildErrorMessage applied to that text.
            if (node_ref_info_array.getLength() == 0) {

                // Get Ticket Return Array
                NodeList node_ticket_return_array = doc.getElementsByTagName("ReturnMessage");
                if (node_ticket_return_array.getLength() > 0) {
                    Element ele_one = (Element) node_ticket_return_array.item(0);

                    String errorMessage = xmlParser.getChildText(ele_one, "ErrorMsg");
                    throw new Exception(errorMessage);
                }

            }

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(method, e));
        }

        return mReferralData;
    }

    /**
     * Fills a response holding the ReturnMessage fields and, only on success, the list of saved
     * clients.
     */
    public PA_UnarrivedSaveResponseModel parseUnarrivedSaveResponse(String method, LinkedHashMap<String, String> rawParam) throws Exception {

        PA_UnarrivedSaveResponseModel response = new PA_UnarrivedSaveResponseModel();

        ArrayList<PA_ArrivedClientListModel> listModels = new ArrayList<>();

        // This call is outside the try block, so failures from client propagate without the
        // buildErrorMessage wrapping.
        String result = client.callSoapForPrimitive(method, rawParam);

        try {
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parseDocument(result);

            Profile5 returnMsg = new Profile5();

            // ReturnMessage Array
            NodeList node_return_message_array = doc.getElementsByTagName("ReturnMessage");

            // SavedClient Array
            NodeList node_client_array = doc.getElementsByTagName("SavedClient");

            // Fetch ReturnMessage data from xml using xml parser.
            Element ele_one = (Element) node_return_message_array.item(0);
            returnMsg.status = xmlParser.getChildText(ele_one, "ReturnStatus");

            // The comparison is case-sensitive against "Success". Any other status, including
            // "SUCCESS" or a differently cased value, takes the error branch and leaves the client
            // list empty. A missing ReturnStatus throws here and is wrapped.
            if (!returnMsg.status.equals("Success")) {

                returnMsg.errorMessage = xmlParser.getChildText(ele_one, "ErrorMsg");
                // An empty ErrorNo or RecordID gives 0. For example, ErrorNo "5" and RecordID ""
                // give errorNo 5 and recordId 0.
                returnMsg.errorNo = xmlParser.getChildText(ele_one, "ErrorNo").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(ele_one, "ErrorNo"));
                returnMsg.recordId = xmlParser.getChildText(ele_one, "RecordID").equals("") ? 0 : Integer.parseInt(xmlParser.getChildText(ele_one, "RecordID"));

            } else {

                if (node_client_array.getLength() > 0) {
                    for (int i = 0; i < node_client_array.getLength(); i++) {
                        Element ele_two = (Element) node_client_array.item(i);

                        PA_ArrivedClientListModel model = new PA_ArrivedClientListModel();
                        // Both ClientID and BusClientLogID are required to be integers. One bad
                        // SavedClient fails the whole call rather than being skipped.
                        model.setClientID(Integer.parseInt(xmlParser.getChildText(ele_two, "ClientID")));
                        model.setBusClientLogID(Integer.parseInt(xmlParser.getChildText(ele_two, "BusClientLogID")));
                        listModels.add(model);
                    }
                }

            }

            // The list is always set, even on failure, so callers get an empty list rather than
            // null.
            response.setReturnMessage(returnMsg);
            response.setArrivedClientList(listModels);

        } catch (Exception e) {
            throw new Exception(buildErrorMessage(method, e));
        }

        return response;
    }

}
