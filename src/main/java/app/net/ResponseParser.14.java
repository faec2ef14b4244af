package app.net;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;
import com.talbeno.android.Model.ChildrenSavedService;
import com.talbeno.android.Model.ChildrenServiceSaveReturn;
import com.talbeno.android.Model.ServiceOption;
import com.talbeno.android.Model.SessionSaveReturn;
import app.model.FilterOptions;
import app.model.Counters;
import app.model.UserProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

    private SoapClient client = null;

    /**
     * Fetches a SOAP response and builds the monthly summary status plus the list of clients not
     * yet completed. The SOAP call is outside the try, so its exceptions propagate as thrown.
     * Parse errors are rewrapped through buildErrorMessage.
     */
    public SessionSaveReturn parseMonthlySummary(String methodName,
                                                 LinkedHashMap<String, String> p)
            throws Exception {
        String soapResult = client.callSoapForPrimitive(methodName, p);
        SessionSaveReturn ob = new SessionSaveReturn();
        ArrayList<SessionSaveReturn.SessionIndividual> arrdc = new ArrayList<SessionSaveReturn.SessionIndividual>();
        try {
            XmlParser xcs = new XmlParser();
            Document doc = xcs.parseDocument(soapResult);

            NodeList MonthlySummaryReturnMessageNode = doc
                    .getElementsByTagName("MonthlySummaryReturnMessage");
            NodeList NotCompletedMonthlyClientNode = doc
                    .getElementsByTagName("NotCompletedMonthlyClient");

            // Only the first MonthlySummaryReturnMessage is read. If none is present, the status
            // fields keep their defaults.
            if (MonthlySummaryReturnMessageNode.getLength() > 0) {
                Element MonthlySummaryReturnMessageelement = (Element) MonthlySummaryReturnMessageNode
                        .item(0);

                ob.setMonthlySummaryReturnStatus(xcs.getChildText(
                        MonthlySummaryReturnMessageelement,
                        "MonthlySummaryReturnStatus"));

                ob.setMonthlySummaryErrorMsg(xcs.getChildText(
                        MonthlySummaryReturnMessageelement,
                        "MonthlySummaryErrorMsg"));
                ob.setMonthlySummaryrequirdCompletiondaysFlag(xcs.getChildText(
                        MonthlySummaryReturnMessageelement,
                        "MonthlySummaryrequirdCompletiondaysFlag"));
            }

            if (NotCompletedMonthlyClientNode != null && NotCompletedMonthlyClientNode.getLength() > 0) {
                for (int i = 0; i < NotCompletedMonthlyClientNode.getLength(); i++) {
                    Element NotCompletedMonthlyClientelement = (Element) NotCompletedMonthlyClientNode
                            .item(i);
                    // The inner class needs an enclosing instance, so a throwaway
                    // SessionSaveReturn is created for it rather than using ob.
                    SessionSaveReturn.SessionIndividual individualData = new SessionSaveReturn().new SessionIndividual();
                    individualData.setIndividualName(xcs.getChildText(
                            NotCompletedMonthlyClientelement, "ClientName"));
                    // A missing or non-numeric ClientID makes parseInt throw, which fails the
                    // whole call instead of skipping that client.
                    individualData.setIndividualId(Integer.parseInt(xcs.getChildText(
                            NotCompletedMonthlyClientelement, "ClientID")));
                    arrdc.add(individualData);

                }
            }
            // Always set, so callers get an empty list rather than none when no clients are
            // listed.
            ob.setMonthlySummaryNotCompletedClientList(arrdc);

            return ob;
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
    }

    /**
     * Reads RetMsg into FilterOptions. If RetMsg is absent, it falls back to the ErrorMsg under
     * ReturnMessage.
     */
    public FilterOptions parseReturnMessage3(String methodName,
                                       LinkedHashMap<String, String> p) throws Exception {
        FilterOptions filterOptions = new FilterOptions();
        XmlParser xmlParser = null;
        Document xmlDoc = null;
        Element xmlElement = null;
        String soapResult = client.callSoapForPrimitive(methodName, p);
        try {
            xmlParser = new XmlParser();
            xmlDoc = xmlParser.parseDocument(soapResult);
            NodeList retMessage = xmlDoc.getElementsByTagName("RetMsg");
            if (retMessage.getLength() > 0) {
                xmlElement = (Element) retMessage.item(0);
                // parseBoolean returns true only for "true", ignoring case. A missing or other
                // value gives false.
                filterOptions.enabled = Boolean.parseBoolean(xmlParser.getChildText(xmlElement,
                        "Success"));
                // The mapping is Message to keyword, ErrorMessage to sortKey and ResetPassword to
                // pinned.
                filterOptions.keyword = xmlParser.getChildText(xmlElement, "Message");
                filterOptions.sortKey = xmlParser.getChildText(xmlElement,
                        "ErrorMessage");
                filterOptions.pinned = Boolean.parseBoolean(xmlParser.getChildText(xmlElement,
                        "ResetPassword"));

            } else {
                NodeList retReturnMessage = xmlDoc
                        .getElementsByTagName("ReturnMessage");
                xmlElement = (Element) retReturnMessage.item(0);
                // The fallback path marks the result as not enabled and archived, with the error
                // text in sortKey. keyword and pinned are left at their defaults.
                filterOptions.enabled = false;
                filterOptions.sortKey = xmlParser.getChildText(xmlElement,
                        "ErrorMsg");
                filterOptions.archived = true;
            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }
        return filterOptions;
    }

    /**
     * Returns one Counters per MedicalResult element, in document order. With no elements, the
     * list is empty.
     */
    public ArrayList<Counters> parseMedicalResults2(String methodName,
                                                    LinkedHashMap<String, String> p, UserProfile userProfile) throws Exception {
        ArrayList<Counters> mydata = new ArrayList<>();
        String soapResult = client.callSoapWithCallback(methodName, p, userProfile);
        try {
            XmlParser xmlParser = new XmlParser();
            Document xmlDoc = xmlParser.parseDocument(soapResult);
            Counters value;
            NodeList retLookups = xmlDoc.getElementsByTagName("MedicalResult");
            int count = retLookups.getLength();
            for (int i = 0; i < count; i++) {
                Element propertyelement = (Element) retLookups.item(i);
                value = new Counters();
                // MedicalId goes to countB and MappingID to countA. A missing or non-numeric value
                // fails the whole call.
                value.countB = Integer.parseInt(xmlParser.getChildText(propertyelement, "MedicalId"));
                value.countA = Integer.parseInt(xmlParser.getChildText(propertyelement, "MappingID"));
                mydata.add(value);
            }
        } catch (Exception e) {
            // Every parse failure is replaced by this fixed message, and the original cause is not
            // kept.
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return mydata;
    }

    /**
     * Fetches a SOAP response and turns it into one ChildrenServiceSaveReturn. Unlike the other
     * parsers, the SOAP call sits inside the try here, so call failures are also rewrapped through
     * buildErrorMessage.
     */
    public ChildrenServiceSaveReturn parseChildrenServiceSave(String methodName,
                                                              LinkedHashMap<String, String> p) throws Exception {
        ChildrenServiceSaveReturn ob = new ChildrenServiceSaveReturn();
        XmlParser xmlParser = null;
        Document xmlDoc = null;
        Element xmlElement = null;
        try {
            String soapResult = client.callSoapForPrimitive(methodName, p);
            xmlParser = new XmlParser();
            xmlDoc = xmlParser.parseDocument(soapResult);

            NodeList retClientServiceActionLogList = xmlDoc
                    .getElementsByTagName("ClientServiceActionLogList");
            // The presence of any ClientServiceActionLogList is what counts as success. Without
            // one, the method reads ReturnStatus and ErrorMsg from ReturnMessage instead.
            if (retClientServiceActionLogList.getLength() > 0) {
                // Each list found overwrites the three result lists and the scalar ids on ob, so
                // with several lists the last one that holds a given child kind wins.
                for (int i = 0; i < retClientServiceActionLogList.getLength(); i++) {
                    ob.setReturnStatus("SUCCESS");
                    xmlElement = (Element) retClientServiceActionLogList.item(i);

                    // getElementsByTagName on an element searches all descendants, not only direct
                    // children, so nested entries are picked up too.
                    NodeList retServiceActionLog = xmlElement
                            .getElementsByTagName("ServiceActionLog");
                    NodeList retSavedServicActivity = xmlElement
                            .getElementsByTagName("SavedServicActivity");
                    NodeList retServiceOptions = xmlElement
                            .getElementsByTagName("ServiceOptions");

                    if (retServiceActionLog.getLength() > 0) {
                        ChildrenSavedService value = null;
                        ArrayList<ChildrenSavedService> mydata = new ArrayList<ChildrenSavedService>();
                        // savedId is declared outside the entry loop. An entry with no
                        // ServiceActionLogID keeps the id of the entry before it (0 only for the
                        // first). In the activity and option loops it resets to 0 for each entry
                        // instead.
                        int savedId = 0;
                        for (int j = 0; j < retServiceActionLog.getLength(); j++) {
                            Element retConfElement = (Element) retServiceActionLog
                                    .item(j);
                            if (xmlParser.getChildText(retConfElement,
                                    "ServiceActionLogID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ServiceActionLogID").isEmpty()) {
                                // This parse is outside the per-entry try. A non-numeric
                                // ServiceActionLogID aborts the whole method through the outer
                                // catch rather than skipping one entry.
                                savedId = Integer.parseInt(xmlParser
                                        .getChildText(retConfElement,
                                                "ServiceActionLogID"));
                            }

                            // A non-numeric field here only drops this entry, with a stack trace.
                            // Any ids already copied into ob before the failing field stay set.
                            try {
                                if (xmlParser.getChildText(retConfElement,
                                        "ClientID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "ClientID").isEmpty()) {
                                    // ClientID, SiteID, TherapyID, AdditionalServiceID,
                                    // ClientServiceGroupID and UserID go onto ob itself. Each
                                    // entry overwrites them, so ob ends up holding the last
                                    // entry's values.
                                    ob.setClientId(Integer.parseInt(xmlParser
                                            .getChildText(retConfElement,
                                                    "ClientID")));
                                }

                                if (xmlParser.getChildText(retConfElement,
                                        "SiteID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "SiteID").isEmpty()) {
                                    ob.setSiteId(Integer.parseInt(xmlParser
                                            .getChildText(retConfElement,
                                                    "SiteID")));
                                }

                                if (xmlParser.getChildText(retConfElement,
                                        "TherapyID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "TherapyID")
                                        .isEmpty()) {
                                    ob.setTherapyId(Integer.parseInt(xmlParser
                                            .getChildText(retConfElement,
                                                    "TherapyID")));
                                }

                                ob.setServiceActionLogDate(xmlParser
                                        .getChildText(retConfElement,
                                                "ServiceActionLogDate"));

                                if (xmlParser.getChildText(retConfElement,
                                        "AdditionalServiceID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement,
                                        "AdditionalServiceID").isEmpty()) {
                                    ob.setAdditionalServiceId(Integer
                                            .parseInt(xmlParser.getChildText(
                                                    retConfElement,
                                                    "AdditionalServiceID")));
                                }

                                if (xmlParser.getChildText(retConfElement,
                                        "ClientServiceGroupID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement,
                                        "ClientServiceGroupID").isEmpty()) {
                                    ob.setClientServiceGroupId(Integer
                                            .parseInt(xmlParser.getChildText(
                                                    retConfElement,
                                                    "ClientServiceGroupID")));
                                }

                                if (xmlParser.getChildText(retConfElement,
                                        "UserID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "UserID").isEmpty()) {
                                    ob.setUserId(Integer.parseInt(xmlParser
                                            .getChildText(retConfElement,
                                                    "UserID")));
                                }

                                // The entry takes its client, group and additional-service ids
                                // from ob, not from its own element. If an entry lacks one of
                                // those tags, it inherits the value set by an earlier entry.
                                value = new ChildrenSavedService();
                                value.setServiceActionLogId(savedId);
                                value.setClientId(ob.getClientId());
                                value.setClientServiceGroupId(ob
                                        .getClientServiceGroupId());
                                value.setAdditionalServiceId(ob
                                        .getAdditionalServiceId());

                                value.setComments(xmlParser.getChildText(
                                        retConfElement, "Comments"));

                                if (xmlParser.getChildText(retConfElement,
                                        "ServiceCommentsID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "ServiceCommentsID")
                                        .isEmpty()) {
                                    value.setCommentId(Integer
                                            .parseInt(xmlParser.getChildText(
                                                    retConfElement,
                                                    "ServiceCommentsID")));
                                }

                                value.setLocationTypeInternalName(xmlParser
                                        .getChildText(retConfElement,
                                                "LocationInternalName"));
                                value.setLocationType(xmlParser.getChildText(
                                        retConfElement, "LocationType"));
                                value.setLocationTypeValue(xmlParser
                                        .getChildText(retConfElement,
                                                "LocationTypeValue"));

                                value.setAdditionalService(xmlParser
                                        .getChildText(retConfElement,
                                                "AdditionalService"));
                                mydata.add(value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        ob.setSavedServiceArrayList(mydata);
                    }

                    if (retSavedServicActivity.getLength() > 0) {

                        ArrayList<ActivityPerformed> mydata1 = new ArrayList<ActivityPerformed>();
                        for (int j = 0; j < retSavedServicActivity.getLength(); j++) {
                            // Reset per activity, so an activity with no ServiceActionLogID gets 0
                            // rather than the previous activity's id.
                            int savedId = 0;
                            Element retConfElement = (Element) retSavedServicActivity
                                    .item(j);
                            if (xmlParser.getChildText(retConfElement,
                                    "ServiceActionLogID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ServiceActionLogID").isEmpty()) {
                                // This block has no per-entry try. Any non-numeric number field in
                                // an activity fails the whole method.
                                savedId = Integer.parseInt(xmlParser
                                        .getChildText(retConfElement,
                                                "ServiceActionLogID"));
                            }

                            ActivityPerformed aap = new ActivityPerformed();
                            aap.setServiceActionLogId(savedId);

                            if (xmlParser.getChildText(retConfElement,
                                    "ServiceActivityID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ServiceActivityID").isEmpty()) {
                                aap.setServiceActivityId(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement,
                                                "ServiceActivityID")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "ActivityTypeID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ActivityTypeID").isEmpty()) {
                                // Both ActivityTypeID and RTS_ActivityTypeID feed the same setter.
                                // When both are present, RTS_ActivityTypeID is applied second and
                                // wins.
                                aap.setRtsActivityTypeId(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement,
                                                "ActivityTypeID")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "DurationSec") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "DurationSec").isEmpty()) {
                                // DurationSec and DurationSecondsTotal both set the total.
                                // DurationSecondsTotal is read later and overrides DurationSec
                                // when both are present.
                                aap.setDurationSecondsTotal(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement, "DurationSec")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "ClientID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ClientID").isEmpty()) {
                                aap.setClientId(Integer.parseInt(xmlParser
                                        .getChildText(retConfElement, "ClientID")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "RTS_ActivityTypeID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "RTS_ActivityTypeID").isEmpty()) {
                                aap.setRtsActivityTypeId(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement,
                                                "RTS_ActivityTypeID")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "DurationHours") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "DurationHours").isEmpty()) {
                                aap.setDurationHours(Integer.parseInt(xmlParser
                                        .getChildText(retConfElement,
                                                "DurationHours")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "DurationMinutes") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "DurationMinutes").isEmpty()) {
                                aap.setDurationMinutes(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement,
                                                "DurationMinutes")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "DurationSecondsTotal") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "DurationSecondsTotal").isEmpty()) {
                                aap.setDurationSecondsTotal(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement,
                                                "DurationSecondsTotal")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "BillingUnit") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "BillingUnit").isEmpty()) {
                                aap.setBillingUnit(Integer
                                        .parseInt(xmlParser.getChildText(
                                                retConfElement, "BillingUnit")));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "ActivityType") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ActivityType").isEmpty()) {
                                aap.setActivityType(xmlParser.getChildText(
                                        retConfElement, "ActivityType"));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "ActivityGroup") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ActivityGroup").isEmpty()) {
                                aap.setActivityGroup(xmlParser.getChildText(
                                        retConfElement, "ActivityGroup"));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "ActivityTypeCode") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ActivityTypeCode").isEmpty()) {
                                aap.setActivityTypeCode(xmlParser.getChildText(
                                        retConfElement, "ActivityTypeCode"));
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "IsRunning") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "IsRunning").isEmpty()) {
                                // Only the value 1 counts as running. Any other integer, such as 0
                                // or 2, gives false.
                                aap.setActivityRunning(Integer.parseInt(xmlParser
                                        .getChildText(retConfElement,
                                                "IsRunning")) == 1);
                            }

                            if (xmlParser.getChildText(retConfElement,
                                    "IsManuel") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "IsManuel").isEmpty()) {
                                // Same rule as IsRunning: only 1 marks the duration as manually
                                // edited.
                                aap.setDurationEdited(Integer.parseInt(xmlParser
                                        .getChildText(retConfElement,
                                                "IsManuel")) == 1);
                            }

                            aap.setServiceActionLogId(savedId);
                            // ActivityDuration elements anywhere under this activity are
                            // collected. The duration list is only set when at least one exists,
                            // so otherwise it keeps whatever the ActivityPerformed constructor
                            // gives it.
                            NodeList retActivityDuration = retConfElement
                                    .getElementsByTagName("ActivityDuration");
                            if (retActivityDuration.getLength() > 0) {
                                ArrayList<ActivityPerformedDuration> mydata2 = new ArrayList<ActivityPerformedDuration>();
                                for (int k = 0; k < retActivityDuration
                                        .getLength(); k++) {
                                    Element activitydurationlement = (Element) retActivityDuration
                                            .item(k);
                                    ActivityPerformedDuration apd = new ActivityPerformedDuration();
                                    if (xmlParser.getChildText(
                                            activitydurationlement,
                                            "ServiceActivityID") != null
                                            && !xmlParser.getChildText(
                                            activitydurationlement,
                                            "ServiceActivityID").isEmpty()) {
                                        apd.setServiceActivityId(Integer
                                                .parseInt(xmlParser
                                                        .getChildText(
                                                                activitydurationlement,
                                                                "ServiceActivityID")));
                                    }
                                    apd.setStartTime(xmlParser.getChildText(
                                            activitydurationlement, "StartTime"));
                                    apd.setStopTime(xmlParser.getChildText(
                                            activitydurationlement, "EndTime"));
                                    if (xmlParser.getChildText(
                                            activitydurationlement,
                                            "ServiceDuration") != null
                                            && !xmlParser.getChildText(
                                            activitydurationlement,
                                            "ServiceDuration").isEmpty()) {
                                        apd.setDuration(Integer.parseInt(xmlParser
                                                .getChildText(
                                                        activitydurationlement,
                                                        "ServiceDuration")));
                                    }
                                    if (xmlParser.getChildText(
                                            activitydurationlement,
                                            "ServiceDurationID") != null
                                            && !xmlParser.getChildText(
                                            activitydurationlement,
                                            "ServiceDurationID").isEmpty()) {
                                        apd.setDurationId(Integer.parseInt(xmlParser
                                                .getChildText(
                                                        activitydurationlement,
                                                        "ServiceDurationID")));
                                    }
                                    mydata2.add(apd);
                                }
                                aap.setDurationArrayList(mydata2);
                            }
                            mydata1.add(aap);
                        }
                        ob.setActivityPerformedArrayList(mydata1);
                    }

                    if (retServiceOptions.getLength() > 0) {
                        ServiceOption value = null;
                        ArrayList<ServiceOption> mydata = new ArrayList<ServiceOption>();
                        for (int j = 0; j < retServiceOptions.getLength(); j++) {
                            int savedId = 0;
                            Element retConfElement = (Element) retServiceOptions
                                    .item(j);
                            if (xmlParser.getChildText(retConfElement,
                                    "ServiceActionLogID") != null
                                    && !xmlParser.getChildText(retConfElement,
                                    "ServiceActionLogID").isEmpty()) {
                                // Reset per option and parsed outside the option's try, so a bad
                                // id here fails the whole method. savedId itself is not used
                                // afterwards in this loop; the option id comes from the separate
                                // parse below.
                                savedId = Integer.parseInt(xmlParser
                                        .getChildText(retConfElement,
                                                "ServiceActionLogID"));
                            }
                            // A NumberFormatException inside this block skips only this option.
                            try {
                                value = new ServiceOption();

                                if (xmlParser.getChildText(retConfElement,
                                        "ServiceOptionID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "ServiceOptionID")
                                        .isEmpty()) {
                                    value.setServiceOptionId(Integer
                                            .parseInt(xmlParser.getChildText(
                                                    retConfElement,
                                                    "ServiceOptionID")));
                                }
                                if (xmlParser.getChildText(retConfElement,
                                        "ServiceOptionTypeID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "ServiceOptionTypeID")
                                        .isEmpty()) {
                                    value.setServiceOptionTypeId(Integer
                                            .parseInt(xmlParser.getChildText(
                                                    retConfElement,
                                                    "ServiceOptionTypeID")));
                                }
                                if (xmlParser.getChildText(retConfElement,
                                        "ServiceActionLogID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "ServiceActionLogID")
                                        .isEmpty()) {
                                    value.setServiceActionLogId(Integer
                                            .parseInt(xmlParser.getChildText(
                                                    retConfElement,
                                                    "ServiceActionLogID")));
                                }

                                if (xmlParser.getChildText(retConfElement,
                                        "ClientID") != null
                                        && !xmlParser.getChildText(
                                        retConfElement, "ClientID").isEmpty()) {
                                    value.setClientId(Integer.parseInt(xmlParser
                                            .getChildText(retConfElement,
                                                    "ClientID")));
                                }

                                // ServiceOptionDate is stored through setMonth as the raw text.
                                value.setMonth(xmlParser.getChildText(
                                        retConfElement, "ServiceOptionDate"));

                                mydata.add(value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        ob.setServiceOptionArrayList(mydata);
                    }
                }
            } else {
                // If no ReturnMessage element exists, item(0) yields null.
                NodeList retReturnMessage = xmlDoc
                        .getElementsByTagName("ReturnMessage");
                xmlElement = (Element) retReturnMessage.item(0);

                ob.setReturnStatus(xmlParser.getChildText(xmlElement,
                        "ReturnStatus"));
                ob.setErrorMessage(xmlParser.getChildText(xmlElement,
                        "ErrorMsg"));

            }
        } catch (Exception e) {
            throw new Exception(buildErrorMessage(methodName, e));
        }

        return ob;
    }

}
