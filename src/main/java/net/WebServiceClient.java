/*
 * Builds a login-style SOAP request from a user profile, sends it through the SoapClient created
 * in the constructor, and turns the XML reply into one ProgramConfig of referential data.
 * parseResponse first calls buildRequest and the client, then makes a single DOM document and
 * reads it tag by tag, filling one ProgramConfig field or nested model object per section. Besides
 * the returned object, it also writes shared state: the GPS frequency and expiry time go into the
 * application's GlobalData, and the state list goes into the TreeNode singleton. Call failures
 * become one of two localized messages. Other failures during parsing that no inner handler
 * catches are rethrown with a message from buildErrorMessage.
 */
package net;

import android.content.Context;
import com.talbeno.android.Model.CovidScreeningAttestation;
import com.talbeno.android.Model.CovidScreeningHeader;
import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.CovidTelehealthCallMode;
import com.talbeno.android.Model.CovideMarkAllText;
import com.talbeno.android.Model.GPSPunchInMessage;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.ModeOfSupportType;
import com.talbeno.android.Model.SchoolTimeOverlapReferential;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import app.model.ContactDetails;
import app.model.TreeNode;
import app.model.Option2;
import app.model.ProgramConfig;
import app.model.NamePair;
import app.model.UserProfile;
import app.net.SoapClient;
import app.net.XmlParser;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls the web service through {@link SoapClient} and parses its XML
 * responses with {@link XmlParser} into model objects.
 */
public class WebServiceClient extends app.net.WebServiceClient {
    /**
     * The one transport object used by parseResponse; it is replaced only by the constructor, so
     * every call on this instance goes through the same SoapClient.
     */
    private SoapClient client =null;

    /**
     * The same Context goes to the superclass and to the SoapClient, so both sides work against
     * one Android context.
     */
    public WebServiceClient(Context context) {
        super(context);
        client = new SoapClient(context);
    }

    /**
     * The request of the referential data call: the profile's user (agency code and user name, as
     * "agency\\user" in sysUserId) and its date and time, in the login parameter list.
     */
    private LinkedHashMap<String, String> buildRequest(UserProfile filter) {
        // A null sysUserId is treated as an empty string, so the request still builds, with an
        // empty user name and an empty agency code.
        String sysUserId = filter.sysUserId == null ? "" : filter.sysUserId;
        // The index of the first backslash splits the agency from the user; it is -1 when there is
        // none.
        int slash = sysUserId.indexOf('\\');
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("pXML", "<LoginInputParameterList>" +
                "<LoginInputParameter>" +
                "<pUsername>" + TextUtils.htmlEncode(sysUserId.substring(slash + 1)) + "</pUsername>" +
                "<DeviceDateTime>" + filter.dateTime + "</DeviceDateTime>" +
                "<AgencyCode>" + TextUtils.htmlEncode(slash < 0 ? "" : sysUserId.substring(0, slash)) + "</AgencyCode>" +
                "</LoginInputParameter>" +
                "</LoginInputParameterList>");
        return request;
    }

    /**
     * Calls the service and parses the referential data it returns.
     */
    public ProgramConfig parseResponse(String serviceCall, UserProfile filter, Context context) throws Exception{
        String xmlResponse;
        try {
            // The filter is passed to the client along with the request, so the callback variant
            // gets the profile as well as the parameters.
            xmlResponse= this.client.callSoapWithCallback(serviceCall, buildRequest(filter), filter);
        } catch (Exception e) {
            // Only a failure whose message exactly matches the no-internet string keeps that text.
            // Every other call failure becomes the generic service error, so callers can tell
            // being offline apart from other faults by message alone.
            if (e.getMessage().equals(context.getString(R.string.no_internetErrorText)))
            {
                throw new Exception(context.getString(R.string.no_internetErrorText));
            }
            else
            {
               throw new Exception(context.getString(R.string.service_error));
            }
        }

        // Any exception in this block that no inner try catches, such as a NumberFormatException
        // from a required numeric field, aborts the whole parse and reaches the outer catch.
        try{

            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xmlResponse);

            ProgramConfig authResponse = new ProgramConfig();

            // Only the first Default_MobileBusID element is read. When it is absent, version keeps
            // its default, but a non-numeric BusID fails the whole response.
            NodeList nodelist = document.getElementsByTagName("Default_MobileBusID");
            if (nodelist.getLength() > 0) {
                Element node = (Element) nodelist.item(0);
                authResponse.version = Integer.parseInt(parser.getChildText(node, "BusID"));
            }
            // Each StaffSupportType becomes a UserProfile holding its code in firstName, its name
            // in lastName and its numeric ID in age. With no per-item try, one bad ID aborts the
            // entire parse.
            nodelist = document.getElementsByTagName("StaffSupportType");
            int size = nodelist.getLength();
            List<UserProfile> staffSupportTypeList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                UserProfile cls = new UserProfile();
                Element node = (Element) nodelist.item(i);
                cls.firstName = parser.getChildText(node, "StaffSupportTypeCode");
                cls.lastName = parser.getChildText(node, "StaffSupportName");
                cls.age = Integer.parseInt(parser.getChildText(node, "StaffSupportTypeID"));
                staffSupportTypeList.add(cls);
            }

            authResponse.enrollments = staffSupportTypeList;

            // ChecklistEntry and PreVocationalCue below use the same child tags, cue ID and
            // CueText, but land in different fields: schedules here and assignments there.
            nodelist = document.getElementsByTagName("ChecklistEntry");
            List<UserProfile> checklistEntryList = new ArrayList<>();
            for (int i = 0; i < nodelist.getLength(); i++) {
                UserProfile cls = new UserProfile();
                Element node = (Element) nodelist.item(i);
                cls.firstName = parser.getChildText(node, "MSC_ChecklistCueID");
                cls.lastName = parser.getChildText(node, "CueText");
                checklistEntryList.add(cls);
            }
            // region holds the full raw response text rather than a parsed value, so the whole XML
            // stays available on the result.
            authResponse.region = xmlResponse;
            authResponse.schedules = checklistEntryList;

            nodelist = document.getElementsByTagName("PreVocationalCue");
            List<UserProfile> preVocationalEntryList = new ArrayList<>();
            for (int i = 0; i < nodelist.getLength(); i++) {
                UserProfile cls = new UserProfile();
                Element node = (Element) nodelist.item(i);
                cls.firstName = parser.getChildText(node, "MSC_ChecklistCueID");
                cls.lastName = parser.getChildText(node, "CueText");
                preVocationalEntryList.add(cls);
            }
            authResponse.region = xmlResponse;
            authResponse.assignments = preVocationalEntryList;


            // The first PhotoUploadLimit's Key_Value becomes capacity; when the element is
            // missing, capacity is left untouched.
            nodelist = document.getElementsByTagName("PhotoUploadLimit");
            if (nodelist.getLength() > 0) {
                Element node = (Element) nodelist.item(0);
                authResponse.capacity = Integer.parseInt(parser.getChildText(node, "Key_Value"));
            }


            // The first showsmsconsentflag's numeric smsconsentflag is stored in mode.
            nodelist = document.getElementsByTagName("showsmsconsentflag");
            if (nodelist.getLength() > 0) {
                Element node = (Element) nodelist.item(0);
                authResponse.mode = Integer.parseInt(parser.getChildText(node, "smsconsentflag"));
            }

            /* parse 'AllUserType' nodes
             */


            int sizeOfUserTypes = 0;
            // User types are collected as plain strings, one per AllUserType element in document
            // order, and copied into a fresh codes list.
            List<String> allUserTypes = new ArrayList<>();
            nodelist = document.getElementsByTagName("AllUserType");
            sizeOfUserTypes = nodelist.getLength();
            for (int i = 0; i < sizeOfUserTypes; i++) {
                 Element node = (Element) nodelist.item(i);
                 String userType =parser.getChildText(node, "UserType");
                 allUserTypes.add(userType);
            }
            authResponse.codes = new ArrayList<>();
            authResponse.codes.addAll(allUserTypes);


            // Unlike PhotoUploadLimit, this Key_Value is kept as text in label without parsing.
            nodelist = document.getElementsByTagName("PdfReaderExclusion");
            if (nodelist.getLength() > 0) {
                Element node = (Element) nodelist.item(0);
                authResponse.label = parser.getChildText(node, "Key_Value");
            }

            // to get Paycom URLs

            int sizeOfPaycom = 0;

            // Each Paycom element yields a UserProfile that carries only the PaycomURL, set as its
            // email; the list is copied into exceptions further down.
            nodelist = document.getElementsByTagName("Paycom");
            sizeOfPaycom = nodelist.getLength();
            List<UserProfile> paycomUrlList = new ArrayList<>();
            sizeOfPaycom = nodelist.getLength();
            for (int i = 0; i < sizeOfPaycom; i++)
            {
                Element node = (Element) nodelist.item(i);
                UserProfile paycom = new UserProfile();

                paycom.setEmail(parser.getChildText(node, "PaycomURL"));
                paycomUrlList.add(paycom);

            }

            // to get Monthly records visible

            nodelist = document.getElementsByTagName("MonthlySummaryVisible");
            // item(0) is read without a length check. Boolean.parseBoolean gives true only for
            // "true" in any letter case, so "TRUE" sets enabled while "1", "yes" or null give
            // false.
            Element node = (Element) nodelist.item(0);
            String MonthlytimerecordVisi = parser.getChildText(node, "MonthlySummaryflag");
            boolean isMonthlyRecordvisible = Boolean.parseBoolean(MonthlytimerecordVisi);

            authResponse.enabled = isMonthlyRecordvisible;
            // exceptions is rebuilt from the Paycom list, so each call replaces any earlier
            // contents with this response's URLs.
            authResponse.exceptions = new ArrayList<>();
            authResponse.exceptions.addAll(paycomUrlList);


            /* parse 'AllUserTypeServiceDelivery' nodes
             */


            int sizeOfserviceDelivery = 0;
            // Each AllUserTypeServiceDelivery becomes a NamePair, with the display value as first
            // and the internal name as last, and the pairs are copied into levels.
            List<NamePair> allServiceLevel = new ArrayList<>();
            nodelist = document.getElementsByTagName("AllUserTypeServiceDelivery");
            sizeOfserviceDelivery = nodelist.getLength();
            for (int i = 0; i < sizeOfserviceDelivery; i++) {
                node = (Element) nodelist.item(i);
                NamePair serviceDevilerry = new NamePair();
                serviceDevilerry.setFirst(parser.getChildText(node, "UserTypeServiceDelivery"));
                serviceDevilerry.setLast(parser.getChildText(node, "UserTypeInternalName"));
                allServiceLevel.add(serviceDevilerry);
            }
            authResponse.levels= new ArrayList<>();
            authResponse.levels.addAll(allServiceLevel);

            // parse state
                nodelist = document.getElementsByTagName("States");
                size = nodelist.getLength();
                // StateID becomes sortOrder, StateCode becomes name and StateName becomes
                // description. This one list instance is shared below by the TreeNode singleton
                // and by tags.
                ArrayList<TreeNode> stateTypeList=new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Element node1 = (Element) nodelist.item(i);
                    TreeNode cls = new TreeNode();
                    cls.sortOrder = Integer.parseInt(parser.getChildText(node1, "StateID"));
                    cls.name = parser.getChildText(node1, "StateCode");
                    cls.description = parser.getChildText(node1, "StateName");
                    stateTypeList.add(cls);
                }

            // GPSFrequency defaults to 0 when the child is missing or empty, for example
            // <GPSFrequency/> gives 0. The value is stored in the application's GlobalData, not in
            // the returned config, and the cast requires the application context to be a
            // GlobalData.
            nodelist = document.getElementsByTagName("MobileAppFrequency");
            if (nodelist.getLength() > 0) {
                Element node1 = (Element) nodelist.item(0);
                int GPSFrequency=0;
                if(parser.getChildText(node1, "GPSFrequency")!=null && !(parser.getChildText(node1, "GPSFrequency").equalsIgnoreCase("")))
                {
                    GPSFrequency= Integer.parseInt(parser.getChildText(node1, "GPSFrequency"));
                }

                GlobalData globalData=(GlobalData)context.getApplicationContext();
                globalData.setGpsFrequency(GPSFrequency);
            }

            // Unlike the GPS frequency, Key_Value here is parsed with no empty check, so an empty
            // or missing value aborts the whole parse before the later sections are read.
            nodelist = document.getElementsByTagName("ExpiryTime");
            if (nodelist.getLength() > 0) {
                Element node1 = (Element) nodelist.item(0);
                GlobalData globalData=(GlobalData)context.getApplicationContext();
                globalData.setExpiryTime(Integer.parseInt(parser.getChildText(node1, "Key_Value")));
            }

            // The singleton receives the same list object that becomes tags, so a change through
            // either one shows in the other.
            TreeNode treeStateObject=TreeNode.getInstance();
                treeStateObject.setChildren(stateTypeList);

            authResponse.tags = stateTypeList;


        /* Parse ServiceLocations
         */
            List<Option2> locationList = new ArrayList<>();
            // ServiceLocationID becomes order and ServiceLocationName becomes description; the
            // list is assigned to members further down.
            nodelist = document.getElementsByTagName("ServiceLocation");
            for (int i = 0; i < nodelist.getLength(); i++) {
                Option2 cls = new Option2();
                Element node1 = (Element) nodelist.item(i);
                cls.order = Integer.parseInt(parser.getChildText(node1, "ServiceLocationID"));
                cls.description = parser.getChildText(node1, "ServiceLocationName");
                locationList.add(cls);
            }


        /* Parse Assigned Modes of Support Types
         */
            List<ModeOfSupportType> modeOfSupportTypeList = new ArrayList<>();
            // Each support type is parsed in its own try, so an entry with a non-numeric TypeID is
            // logged and skipped while the rest are kept.
            nodelist = document.getElementsByTagName("ModeofSupportType");
            for (int i = 0; i < nodelist.getLength(); i++) {
                try {
                    ModeOfSupportType cls = new ModeOfSupportType();
                    Element node1 = (Element) nodelist.item(i);
                    cls.setTypeId(Integer.parseInt(parser.getChildText(node1, "TypeID")));
                    cls.setModeOfType(parser.getChildText(node1, "ModeofType"));
                    modeOfSupportTypeList.add(cls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            new ArrayList<>();
            authResponse.supportModes = modeOfSupportTypeList;

            //Parsing COVID attestations of all modules into one list

            List<CovidScreeningAttestation> covidScreeningAttestationsListFinal = new ArrayList<>();
            // Attestations from three tags are merged into one list in a fixed order: service
            // delivery, then program attendance, then employee. Each entry is labelled with a
            // module constant instead of a value from the XML, and a bad FaceTofaceFlag drops only
            // that entry.
            try {
                nodelist = document.getElementsByTagName("CovidAttestationServiceDelivery");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    try {
                        CovidScreeningAttestation cls = new CovidScreeningAttestation();
                        Element node1 = (Element) nodelist.item(i);
                        cls.setIsFaceToFace(Integer.parseInt(parser.getChildText(node1, "FaceTofaceFlag")));
                        cls.setAttestationText(parser.getChildText(node1, "AttestationText"));
                        cls.setModule("SERVICE_DELIVERY");
                        String attestetionText = parser.getChildText(node1, "AttestationText");
                        covidScreeningAttestationsListFinal.add(cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same shape as the service-delivery section, labelled PROGRAM_ATTENDANCE.
                nodelist = document.getElementsByTagName("CovidAttestationProgramAttendance");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    try {
                        CovidScreeningAttestation cls = new CovidScreeningAttestation();
                        Element node1 = (Element) nodelist.item(i);
                        cls.setIsFaceToFace(Integer.parseInt(parser.getChildText(node1, "FaceTofaceFlag")));
                        cls.setAttestationText(parser.getChildText(node1, "AttestationText"));
                        cls.setModule("PROGRAM_ATTENDANCE");
                        String attestetionText = parser.getChildText(node1, "AttestationText");
                        covidScreeningAttestationsListFinal.add(cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                    // Same shape again, labelled EMPLOYEE; its entries come last in the merged
                    // list.
                    nodelist = document.getElementsByTagName("CovidAttestationEmployee");
                    for (int i = 0; i < nodelist.getLength(); i++) {
                        try {
                            CovidScreeningAttestation cls = new CovidScreeningAttestation();
                            Element node1 = (Element) nodelist.item(i);
                            cls.setIsFaceToFace(Integer.parseInt(parser.getChildText(node1, "FaceTofaceFlag")));
                            cls.setAttestationText(parser.getChildText(node1, "AttestationText"));
                            cls.setModule("EMPLOYEE");
                            String attestetionText = parser.getChildText(node1, "AttestationText");
                            covidScreeningAttestationsListFinal.add(cls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike the attestations, each header's module comes from its own Module child, and
            // its face-to-face flag comes from FacetoFace.
            List<CovidScreeningHeader> covidHeaderTextList = new ArrayList<>();
            try {
                nodelist = document.getElementsByTagName("CovidHeaderText");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    try {
                        CovidScreeningHeader cls = new CovidScreeningHeader();
                        Element node1 = (Element) nodelist.item(i);
                        cls.setIsFaceToFace(Integer.parseInt(parser.getChildText(node1, "FacetoFace")));
                        cls.setHeaderText(parser.getChildText(node1, "covidheader"));
                        cls.setModule(parser.getChildText(node1, "Module"));
                        covidHeaderTextList.add(cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            List<CovidScreeningQuestions> covidScreeningQuestionsList = new ArrayList<>();
            // The question ID, TeleHealth and YesorNo are required integers, and a failure on any
            // of them drops only that question.
            nodelist = document.getElementsByTagName("CovidScreeningQuestions");
            for (int i = 0; i < nodelist.getLength(); i++) {
                try {
                    Element node1 = (Element) nodelist.item(i);
                    CovidScreeningQuestions cls = new CovidScreeningQuestions();
                    cls.setQtsId(Integer.parseInt(parser.getChildText(node1, "CovidScreeningQtsID")));
                    cls.setQuestions(parser.getChildText(node1, "CovidScreeningQuestion"));
                    cls.setQuestionInternalName(parser.getChildText(node1, "QuestionInternalName"));
                    cls.setIsTeleHealth(Integer.parseInt(parser.getChildText(node1, "TeleHealth")));
                    cls.setIsYesOrNo(Integer.parseInt(parser.getChildText(node1, "YesorNo")));

                    // SiteID, TherapyID and IsQuestionAddedOnComments are optional. Their setters
                    // run only when the text is non-null and non-empty, so otherwise the model
                    // keeps its own default.
                    if (parser.getChildText(node1, "SiteID") != null && !parser.getChildText(node1, "SiteID").isEmpty()) {
                        cls.setSiteId(Integer.parseInt(parser.getChildText(node1, "SiteID")));
                    }

                    if (parser.getChildText(node1, "TherapyID") != null && !parser.getChildText(node1, "TherapyID").isEmpty()) {
                        cls.setTherapyId(Integer.parseInt(parser.getChildText(node1, "TherapyID")));
                    }

                    if (parser.getChildText(node1, "IsQuestionAddedOnComments") != null && !parser.getChildText(node1, "IsQuestionAddedOnComments").isEmpty()) {
                        cls.setIsQuestionAddedOnComments(Integer.parseInt(parser.getChildText(node1, "IsQuestionAddedOnComments")));
                    }

                    cls.setDateLabel(parser.getChildText(node1, "DateLable"));

                    // A missing or empty IsUserSelectable counts as 1, so questions are selectable
                    // unless the response says otherwise.
                    if (parser.getChildText(node1, "IsUserSelectable") != null && !parser.getChildText(node1, "IsUserSelectable").isEmpty()) {
                        cls.setIsUserSelectable(Integer.parseInt(parser.getChildText(node1, "IsUserSelectable")));
                    } else {
                        cls.setIsUserSelectable(1);
                    }

                    // This searches only under the current question element, so data points never
                    // mix across questions.
                    NodeList nodelistTemp = node1.getElementsByTagName("QtsDataPoints");
                    ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItemsArrayList = new ArrayList<>();

                    if (nodelistTemp.getLength() > 0) {
                        // a failing data point stops parsing the remaining ones
                        try {
                            for (int j = 0; j < nodelistTemp.getLength(); j++) {
                                Element node2 = (Element) nodelistTemp.item(j);
                                CovidScreeningQtsSubItems covidScreeningQtsSubItems = new CovidScreeningQtsSubItems();
                                covidScreeningQtsSubItems.setItemId(Integer.parseInt(parser.getChildText(node2, "DataPointID")));
                                covidScreeningQtsSubItems.setItemName(parser.getChildText(node2, "DataItem"));
                                covidScreeningQtsSubItems.setCovidScreeningQtsId(Integer.parseInt(parser.getChildText(node2, "CovidScreeningQtsID")));
                                covidScreeningQtsSubItemsArrayList.add(covidScreeningQtsSubItems);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The list is set even when empty or partial. If the third of five data points
                    // fails, the first two are kept and the last three are lost.
                    cls.setCovidScreeningQtsSubItemsArrayList(covidScreeningQtsSubItemsArrayList);

                    covidScreeningQuestionsList.add(cls);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            //Parsing COVID Mark All

            List<CovideMarkAllText> covideMarkAllTextArrayList = new ArrayList<>();
            try {
                // Each CovidMark needs numeric FaceTofaceFlag and IsTherapyBase values; an entry
                // where either one fails is skipped.
                nodelist = document.getElementsByTagName("CovidMark");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    try {
                        CovideMarkAllText cls = new CovideMarkAllText();
                        Element node1 = (Element) nodelist.item(i);
                        cls.setIsFacetoFace(Integer.parseInt(parser.getChildText(node1, "FaceTofaceFlag")));
                        cls.setIsTherapyBase(Integer.parseInt(parser.getChildText(node1, "IsTherapyBase")));
                        cls.setMarkText(parser.getChildText(node1, "CovidMarkText"));
                        covideMarkAllTextArrayList.add(cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }





            // The four COVID lists are bundled into one CovidScreeningQts, which becomes the
            // screening field of the result.
            CovidScreeningQts covidScreeningQtsList=new CovidScreeningQts();

            covidScreeningQtsList.setCovidScreeningAttestationList(covidScreeningAttestationsListFinal);
            covidScreeningQtsList.setCovidScreeningHeaderArrayList(covidHeaderTextList);
            covidScreeningQtsList.setCovidScreeningQuestionsList(covidScreeningQuestionsList);
            covidScreeningQtsList.setCovideMarkAllTextList(covideMarkAllTextArrayList);

            CovidScreeningQts covidScreeningQts=new CovidScreeningQts();
            authResponse.screening = covidScreeningQtsList;


            List<ContactDetails> localBusinessLocationList = new ArrayList<>();

            // Service locations parsed earlier are published here as members.
            authResponse.members = locationList;

        /* Parse Call Type list
         */
            List<CovidTelehealthCallMode> covidTelehealthCallModeList = new ArrayList<>();
            // Each call type needs a numeric ModeofCallTypeID; the name, internal name and
            // description are stored as text, and failing entries are skipped.
            nodelist = document.getElementsByTagName("TypeofCallType");
            for (int i = 0; i < nodelist.getLength(); i++) {
                try {
                    Element node1 = (Element) nodelist.item(i);
                    CovidTelehealthCallMode cls = new CovidTelehealthCallMode();
                    cls.setModeOfCallId(Integer.parseInt(parser.getChildText(node1, "ModeofCallTypeID")));
                    cls.setModeOfCallType(parser.getChildText(node1, "ModeofCallTypeName"));
                    cls.setModeInternalName(parser.getChildText(node1, "InternalName"));
                    cls.setCallTypedescription(parser.getChildText(node1, "CovidReferetialDescription"));
                    covidTelehealthCallModeList.add(cls);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            authResponse.callModes = covidTelehealthCallModeList;


	/* Parse Mode of Bold list
	 */
            List<ContactDetails> covidTelehealthModeboldList = new ArrayList<>();
            // Bold-text entries reuse ContactDetails: the call-type ID is kept as priority, the
            // name as nickname, the internal name as address and BoldText as phone.
            nodelist = document.getElementsByTagName("CovidModeofBold");
            for (int i = 0; i < nodelist.getLength(); i++) {
                try {
                    Element node1 = (Element) nodelist.item(i);
                    ContactDetails cls = new ContactDetails();

                    cls.setPriority(Integer.parseInt(parser.getChildText(node1, "ModeofCallTypeID")));
                    cls.setNickname(parser.getChildText(node1, "ModeofCallTypeName"));
                    cls.setAddress(parser.getChildText(node1, "InternalName"));
                    cls.setPhone(parser.getChildText(node1, "BoldText"));
                    covidTelehealthModeboldList.add(cls);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            authResponse.groups = covidTelehealthModeboldList;


				/*
				 Parse School Time overlap
				 */

            SchoolTimeOverlapReferential schoolTimeOverlapReferential = new SchoolTimeOverlapReferential();

            nodelist = document.getElementsByTagName("SchoolTimeOverLap");

            // Only the first SchoolTimeOverLap is read. Any failure here is logged, and the
            // object, possibly still at its defaults, is still assigned to overlaps.
            try {
                Element node1 = (Element) nodelist.item(0);
                schoolTimeOverlapReferential.setProceedStatus(parser.getChildText(node1, "keyValue"));
                schoolTimeOverlapReferential.setMessage(parser.getChildText(node1, "SchoolTimeMsg"));
                schoolTimeOverlapReferential.setMultipleStartMessage(parser.getChildText(node1, "SchoolTimeMultipleMsg"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            authResponse.overlaps = schoolTimeOverlapReferential;

				/*
				 Parse GeoFence Data Points
				 */

            GeoFenceReferentialData geoFenceReferentialData = new GeoFenceReferentialData();

            nodelist = document.getElementsByTagName("GeoFenceFlags");

            // The flags and the messages fill the same GeoFenceReferentialData in separate tries,
            // so a failure in one group still lets the other group be set.
            try {
                Element node1 = (Element) nodelist.item(0);
                geoFenceReferentialData.setEvvValidationMode(parser.getChildText(node1, "EVVValidationMode"));
                geoFenceReferentialData.setEvvDistance(parser.getChildText(node1, "EVVDistance"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            nodelist = document.getElementsByTagName("EVVvalidationModemsg");

            try {
                Element node1 = (Element) nodelist.item(0);
                geoFenceReferentialData.setEvvValidationMessage(parser.getChildText(node1, "EVVvalidatonmsg"));
                geoFenceReferentialData.setEvvPunchInMessage(parser.getChildText(node1, "EvvPunchInmsg"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            authResponse.geofence = geoFenceReferentialData;


            nodelist = document.getElementsByTagName("MobileGroupSession");
            // threshold changes only when the element exists and its value is numeric; otherwise
            // the failure is logged and threshold is left as it was.
            if (nodelist.getLength() > 0) {
                try {
                    Element node1 = (Element) nodelist.item(0);
                    authResponse.threshold = Integer.parseInt(parser.getChildText(node1, "MobileGroupsessionAllowed"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



				/*
				 Parse GPS punchIn message
				 */

            GPSPunchInMessage gpsPunchInMessage = new GPSPunchInMessage();

            nodelist = document.getElementsByTagName("GPSTrackingPunchInMsg");

            // on a failing entry the response is returned without the punch-in message
            try {
                // A mode of WARNING, in any letter case, sets the warning text. Any other non-null
                // mode sets the stop text, and entries with no mode are ignored. When several
                // entries have the same kind, the last one wins.
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element node1 = (Element) nodelist.item(i);
                    if (parser.getChildText(node1, "GPSTrackingMode") != null) {
                        if (parser.getChildText(node1, "GPSTrackingMode").equalsIgnoreCase("WARNING")) {
                            gpsPunchInMessage.setGpsPunchInWarningMessage(parser.getChildText(node1, "GPSTrackingPunchInMsgs"));
                        } else {
                            gpsPunchInMessage.setGpsPunchInStopMessage(parser.getChildText(node1, "GPSTrackingPunchInMsgs"));
                        }
                    }
                }

                // This assignment is reached only after the loop finishes without an exception.
                authResponse.punchMessage = gpsPunchInMessage;
            } catch (Exception e) {
                e.printStackTrace();
            }


            return authResponse;

        }catch (Exception e){
         // The original exception is not kept as a cause; only the text built from the service
         // name and the exception is passed on.
         String errorMessage=buildErrorMessage(serviceCall, e);
         throw new Exception(errorMessage);
        }


    }


}
