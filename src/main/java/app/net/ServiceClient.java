/*
 * Turns SOAP service responses into the app's model objects. Each public method either sends a
 * request through the shared SoapClient, with or without a UserProfile, or receives a response
 * string that was fetched elsewhere. It then parses the string into a DOM Document with XmlParser,
 * walks the named elements and copies child text into fields, converting numbers with
 * Integer.parseInt or Double.parseDouble. When the expected element is missing, most methods look
 * for a ReturnMessage element and either return its status and error text or throw it. Parse
 * failures are rethrown as an Exception carrying the HTML text from buildErrorMessage. Dated lists
 * are sorted newest first and tagged for grouping, and 12-hour times are turned into milliseconds
 * so that entries whose out time is earlier than their in time can be flagged.
 */
package app.net;

import android.content.Context;

import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.EmployeeHistoryFilter;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileageDateValidationReturn;
import com.talbeno.android.Model.MileageFacility;
import com.talbeno.android.Model.MileageFavoritesLocation;
import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageSearchType;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.Model.MileageVendor;
import com.talbeno.android.Model.StaffActivityFacility;
import com.talbeno.android.Model.StaffActivityFeeListData;
import com.talbeno.android.Model.StaffActivityFilterType;
import com.talbeno.android.Model.StaffActivityReferentialData;
import com.talbeno.android.Model.StaffActivityTherapy;
import com.talbeno.android.Model.StaffActivityTypeOfExpense;
import com.talbeno.android.Model.StaffActivityVendors;
import com.talbeno.android.Model.StaffFeeIndividuals;
import com.talbeno.android.Model.StaffFeesAttchaments;

import app.model.MileageTrip;
import app.model.Status2;
import app.model.Rating;
import app.model.Badge3;
import app.model.Section3;
import app.model.Pair2;
import app.model.Facility;
import app.model.FilterState;
import app.model.SelectOption;
import app.model.TaskGroup;
import app.model.ServiceResult;
import app.model.Batch;
import app.model.Invoice;
import app.model.Invoice2;
import app.model.Patient2;
import app.model.Slider;
import app.model.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls SOAP methods through SoapClient and maps the XML responses into model objects. Parse
 * failures are rethrown with a formatted HTML message built by buildErrorMessage.
 */
public class ServiceClient
{

    /**
     * The only state in the class. The constructor replaces the null initializer, and every method
     * that makes a network call goes through this one instance. parseTherapyDepartments,
     * parseTherapies and getEmployeeReasons never use it, because they are given a response string
     * that was already fetched.
     */
    private SoapClient requestSender = null;

    /**
     * The Context goes straight to SoapClient and is not kept here. Create the client on a path
     * that has a usable Context, because no method works without the SoapClient.
     */
    public ServiceClient(Context context)
    {
        requestSender = new SoapClient(context);
    }

    /**
     * Reads the first EmployeeTimeDetail element. It fills the scalar fields, then the therapy
     * list, the department list, the time entries with their clients and the active-session
     * fields. If no EmployeeTimeDetail is present, it returns a fresh Invoice whose
     * shippingAddress holds the ReturnMessage error text. If that element is missing too, it
     * returns an Invoice with only constructor defaults.
     */
    public Invoice getEmployeeTimeDetail(String method, LinkedHashMap<String, String> params) throws Exception
    {
        // The SOAP call sits outside the try, so transport exceptions from SoapClient reach the
        // caller unformatted. Only parse and mapping errors pass through buildErrorMessage.
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        Invoice invoice = new Invoice();
        // The parser, document and node count are declared outside the try so the ReturnMessage
        // fallback after the catch can reuse them. The compiler treats them as definitely assigned
        // there because the catch block always throws.
        XmlParser XMLParser;
        int nodesLen;
        Document document;

        try
        {
            XMLParser = new XmlParser();
            // One parse per call. Every lookup below runs against this in-memory Document, not
            // against the raw string, except the two substring captures that slice serviceResponse
            // directly.
            document = XMLParser.parseDocument(serviceResponse);

            NodeList nodes = document.getElementsByTagName("EmployeeTimeDetail");


            nodesLen = nodes.getLength();
            // Only item(0) is read, so any further EmployeeTimeDetail elements are ignored. With
            // zero matches, nodesLen stays 0 and the ReturnMessage fallback below runs after the
            // try.
            if (nodesLen > 0)
            {
                Element elem;
                elem = (Element) nodes.item(0);

                // Status, Maxhoursallowed, HoursUsed, OvertimeThreshold and
                // MultipleIndividualAllowed are parsed without a guard. Empty or non-numeric text
                // throws NumberFormatException, and the catch reports it for the whole call, so no
                // partial Invoice is returned.
                invoice.discount = Integer.parseInt(XMLParser.getChildText(elem, "Status"));
                invoice.customerName = XMLParser.getChildText(elem, "EmployeeTimeToday");
                invoice.customerPhone = XMLParser.getChildText(elem, "EmployeeTimeWeek");
                invoice.year = Integer.parseInt(XMLParser.getChildText(elem, "Maxhoursallowed"));
                invoice.month = Integer.parseInt(XMLParser.getChildText(elem, "HoursUsed"));
                invoice.day = Integer.parseInt(XMLParser.getChildText(elem, "OvertimeThreshold"));
                invoice.minute = Integer.parseInt(XMLParser.getChildText(elem, "MultipleIndividualAllowed"));
                // TimePeriod and the two EmployeeTimeToday and EmployeeTimeWeek values are kept as
                // raw text with no format check.
                invoice.reference=XMLParser.getChildText(elem, "TimePeriod");
                //Therapy List
                NodeList childNLTherapyType = elem.getElementsByTagName("Therapy");
                // The Therapy lookup runs on the EmployeeTimeDetail element and matches
                // descendants at any depth, in document order. The payments list is created before
                // the loop, so it is non-null and simply empty when no Therapy element exists.
                invoice.payments = new ArrayList<Facility>();
                int childNLTherapyType_Len = childNLTherapyType.getLength();
                if (childNLTherapyType_Len > 0)
                {
                    for (int i = 0; i < childNLTherapyType_Len; i++)
                    {
                        Facility inner = new Facility();
                        Element innerElem = (Element) childNLTherapyType.item(i);
                        // TherapyID, EmpTimeReqAttdApprove, SDSFlag, MobileDirectPunchInActive and
                        // IsBudgetOverSpentRequired are mandatory here. One bad value in any
                        // Therapy fails the whole call.
                        inner.code = Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyID"));
                        inner.name = XMLParser.getChildText(innerElem, "TherapyType");
                        inner.zip=XMLParser.getChildText(innerElem, "DATherapyGroupName");
                        inner.ordinal= Integer.parseInt(XMLParser.getChildText(innerElem, "EmpTimeReqAttdApprove"));
                        inner.sequence= Integer.parseInt(XMLParser.getChildText(innerElem, "SDSFlag"));
                        inner.depth= Integer.parseInt(XMLParser.getChildText(innerElem, "MobileDirectPunchInActive"));
                        inner.width= Integer.parseInt(XMLParser.getChildText(innerElem, "IsBudgetOverSpentRequired"));
                        // TeleHealthActive, FaceTOFaceQTSActive and IsSiteBased are optional. Each
                        // is parsed only when its text is non-null and non-empty. Otherwise
                        // maxHours, minHours and height keep whatever a new Facility holds.
                        if(XMLParser.getChildText(innerElem, "TeleHealthActive")!=null && !XMLParser.getChildText(innerElem, "TeleHealthActive").equalsIgnoreCase
                                (""))
                        {
                            inner.maxHours= Integer.parseInt(XMLParser.getChildText(innerElem, "TeleHealthActive"));
                        }
                        if(XMLParser.getChildText(innerElem, "FaceTOFaceQTSActive")!=null && !XMLParser.getChildText(innerElem, "FaceTOFaceQTSActive").equalsIgnoreCase
                                (""))
                        {
                            inner.minHours= Integer.parseInt(XMLParser.getChildText(innerElem, "FaceTOFaceQTSActive"));
                        }
                        if(XMLParser.getChildText(innerElem, "IsSiteBased")!=null && !XMLParser.getChildText(innerElem, "IsSiteBased").equalsIgnoreCase
                                (""))
                        {
                            inner.height= Integer.parseInt(XMLParser.getChildText(innerElem, "IsSiteBased"));
                        }
                        inner.email= XMLParser.getChildText(innerElem, "EmpTimeDepValidation");

                        // CommentsRequiredForIndirectPunch is unguarded here, unlike in
                        // parseTherapies. AllowBlockPunchin, on the next lines, is optional.
                        inner.first=Integer.parseInt(XMLParser.getChildText(innerElem, "CommentsRequiredForIndirectPunch"));
                        if(XMLParser.getChildText(innerElem, "AllowBlockPunchin")!=null && !XMLParser.getChildText(innerElem, "AllowBlockPunchin").isEmpty())
                        {
                            inner.fourth=Integer.parseInt(XMLParser.getChildText(innerElem, "AllowBlockPunchin"));
                        }
                        // The two GPS tracking values are stored as raw strings in note and extra,
                        // with no numeric conversion.
                        inner.note=XMLParser.getChildText(innerElem, "GPSTrackingForEmployeePunchInEnable");
                        inner.extra=XMLParser.getChildText(innerElem, "GPSTrackingForEmployeePunchInEnableForPunchInTherapy");
                        invoice.payments.add(inner);
                        // Keeps the raw XML from the first "<TherapyList>" through its closing
                        // tag. indexOf finds the start of "</TherapyList>", and adding 14, that
                        // tag's length (2 + 11 + 1), moves the end just past it. For example, with
                        // the opening tag at 100 and the closing tag at 400, subSequence(100, 414)
                        // keeps both tags. The slice is taken again on every iteration with the
                        // same result, and it is set only when at least one Therapy exists.
                        invoice.currency = serviceResponse.subSequence(
                                serviceResponse.indexOf("<" + "TherapyList" + ">"),
                                serviceResponse.indexOf(
                                        "</" + "TherapyList" + ">")
                                        + 14).toString();


                    }
                }

                //Therapy department List
                NodeList childNLTherapyDeptType = elem.getElementsByTagName("TherapyDepartment");
                // Builds the department list from TherapyDepartment descendants. The list is
                // non-null even when empty.
                invoice.notes = new ArrayList<Rating>();
                int childNLTherapyDeptType_Len = childNLTherapyDeptType.getLength();
                if (childNLTherapyDeptType_Len > 0)
                {
                    for (int i = 0; i < childNLTherapyDeptType_Len; i++)
                    {
                        Rating inner = new Rating();
                        Element innerElem = (Element) childNLTherapyDeptType.item(i);
                        inner.therapyId = Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyID"));
                        inner.therapyDepartmentId = Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyDepartmentID"));
                        inner.depDescription=XMLParser.getChildText(innerElem, "DepDescription");
                        // SDSDeptExists is optional and is parsed only when present and non-empty.
                        // TherapyID and TherapyDepartmentID are required.
                        if(XMLParser.getChildText(innerElem, "SDSDeptExists")!=null && !XMLParser.getChildText(innerElem,
                                "SDSDeptExists").isEmpty())
                        {
                            inner.sdsDeptExists = Integer.parseInt(XMLParser.getChildText(innerElem, "SDSDeptExists"));
                        }
                        invoice.notes.add(inner);
                        // The same raw-XML capture as currency, for "<TherapyDepartmentList>". The
                        // 24 added to the closing tag's index is the length of
                        // "</TherapyDepartmentList>" (2 + 21 + 1), so the slice ends right after
                        // it.
                        invoice.status = serviceResponse.subSequence(
                                serviceResponse.indexOf("<" + "TherapyDepartmentList" + ">"),
                                serviceResponse.indexOf(
                                        "</" + "TherapyDepartmentList" + ">")
                                        + 24).toString();


                    }
                }

                //Time Detail List
                NodeList childNLTimeDetail = elem.getElementsByTagName("TimeDetail");
                // Each TimeDetail becomes a Patient2 in lineItems, in document order. The
                // timestamps and comments are copied as text without parsing.
                invoice.lineItems = new ArrayList<Patient2>();
                int childNLTimeDetail_Len = childNLTimeDetail.getLength();
                if (childNLTimeDetail_Len > 0)
                {
                    for (int i = 0; i < childNLTimeDetail_Len; i++)
                    {
                        Patient2 inner = new Patient2();
                        Element innerElem = (Element) childNLTimeDetail.item(i);
                        // TimeCaptureDetailID becomes visitId, the key used to match ClientDetail
                        // entries below. Together with the two reason IDs, TherapyID and
                        // TherapyDepartmentID, it must be numeric or the call fails.
                        inner.visitId = Integer.parseInt(XMLParser.getChildText(innerElem, "TimeCaptureDetailID"));
                        inner.ageYears = Integer.parseInt(XMLParser.getChildText(innerElem, "InTimeCaptureReasonID"));
                        inner.heightCm=Integer.parseInt(XMLParser.getChildText(innerElem, "OutTimeCaptureReasonID"));
                        inner.gender = XMLParser.getChildText(innerElem, "Intime");
                        inner.maritalStatus = XMLParser.getChildText(innerElem, "OutTime");
                        inner.firstName = XMLParser.getChildText(innerElem, "InComments");
                        inner.lastName = XMLParser.getChildText(innerElem, "OutComments");
                        inner.lastVisitDays=Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyID"));
                        inner.referralSource=XMLParser.getChildText(innerElem, "TherapyType");
                        inner.rating=Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyDepartmentID"));
                        inner.notes=XMLParser.getChildText(innerElem, "DepDescription");
                        // ClientDetail is looked up on the whole EmployeeTimeDetail element, not
                        // on innerElem. Each TimeDetail therefore scans every ClientDetail in the
                        // response and keeps those whose TimeCaptureDetailID equals its visitId.
                        // For example, clients tagged 7, 7 and 9 give the entry with visitId 7 two
                        // clients and the entry with 9 one. The work grows as TimeDetail count
                        // times ClientDetail count.
                        NodeList childNLClient = elem.getElementsByTagName("ClientDetail");
                        ArrayList<Pair2> arrayList = new ArrayList<Pair2>();
                        int client_Len = childNLClient.getLength();
                        if (client_Len > 0)
                        {
                            for (int j = 0; j < client_Len; j++)
                            {
                                Pair2 client = new Pair2();
                                Element clientElem = (Element) childNLClient.item(j);
                                // ClientID and TimeCaptureDetailID are parsed before the match
                                // test. A non-numeric value in any ClientDetail fails the call
                                // even when it belongs to another entry.
                                client.y = Integer.parseInt(XMLParser.getChildText(clientElem, "ClientID"));
                                client.label = XMLParser.getChildText(clientElem, "ClientName");
                                client.x=Integer.parseInt(XMLParser.getChildText(clientElem, "TimeCaptureDetailID"));
                                if(inner.visitId==client.x)
                                    arrayList.add(client);
                            }

                        }
                        // Each Patient2 gets its own new list holding the matched clients, and an
                        // empty list when none match.
                        inner.lineItems = new ArrayList<>();
                        inner.lineItems.addAll(arrayList);
                        invoice.lineItems.add(inner);
                    }
                }


                //Active Session list
                int activeLen = document.getElementsByTagName("ActiveSessions").getLength();
                if (activeLen > 0)
                {
                    invoice.version= Integer.parseInt(XMLParser.getChildText(elem, "ActiveSession"));
                    invoice.total=Integer.parseInt(XMLParser.getChildText(elem, "ActiveTherapyID"));
                    invoice.memo=XMLParser.getChildText(elem, "ActiveTherapyType");
                }

            }
        }
        catch (Exception e)
        {
            // Wraps the parse failure into the HTML text naming the method. The original exception
            // is not attached as a cause, so only its message survives.
            throw new Exception(buildErrorMessage(method, e));
        }


        // Reached only when parsing succeeded but no EmployeeTimeDetail was found. Any
        // ReturnMessage replaces the result with a new Invoice whose shippingAddress is a
        // ServiceResult carrying ErrorMsg in category.
        if (nodesLen == 0)
        {
            try
            {
                NodeList nodes = document.getElementsByTagName("ReturnMessage");
                int returnLen = nodes.getLength();
                if (returnLen > 0)
                {
                    // Creating a new Invoice here discards nothing, because no field was filled
                    // when nodesLen is 0. Callers detect the error case through shippingAddress.
                    invoice = new Invoice();
                    invoice.shippingAddress = new ServiceResult();
                    Element elem;
                    elem = (Element) nodes.item(0);
                    invoice.shippingAddress.category = XMLParser.getChildText(elem, "ErrorMsg");
                }
            }
            catch (Exception e)
            {
                throw new Exception(buildErrorMessage(method, e));
            }


        }
        // The result is non-null on every path that does not throw. It holds either the parsed
        // detail, the error-carrying Invoice or an empty Invoice.
        return invoice;
    }

    /**
     * A variant of getEmployeeTimeDetail that sends through callSoapWithCallback with the user
     * profile. It reads fewer fields: no MultipleIndividualAllowed, TimePeriod or active session,
     * only four Therapy values plus AllowBlockPunchin, and no SDSDeptExists.
     */
    public Invoice getEmployeeTimeDetailForRequest(String method, LinkedHashMap<String, String> params, UserProfile
            userProfile) throws Exception
    {
        // As in the other methods, the request runs outside the try, so SoapClient errors are not
        // passed through buildErrorMessage.
        String serviceResponse = requestSender.callSoapWithCallback(method, params, userProfile);

        Invoice invoice = new Invoice();
        XmlParser XMLParser;
        Document document;
        int nodesLen;

        try
        {
            XMLParser = new XmlParser();
            document = XMLParser.parseDocument(serviceResponse);

            NodeList nodes = document.getElementsByTagName("EmployeeTimeDetail");


            nodesLen = nodes.getLength();
            if (nodesLen > 0)
            {
                Element elem;
                elem = (Element) nodes.item(0);

                // These scalars are mandatory and unguarded, exactly as in getEmployeeTimeDetail.
                // One empty value fails the whole call.
                invoice.discount = Integer.parseInt(XMLParser.getChildText(elem, "Status"));
                invoice.customerName = XMLParser.getChildText(elem, "EmployeeTimeToday");
                invoice.customerPhone = XMLParser.getChildText(elem, "EmployeeTimeWeek");
                invoice.year = Integer.parseInt(XMLParser.getChildText(elem, "Maxhoursallowed"));
                invoice.month = Integer.parseInt(XMLParser.getChildText(elem, "HoursUsed"));
                invoice.day = Integer.parseInt(XMLParser.getChildText(elem, "OvertimeThreshold"));
                //Therapy List
                NodeList childNLTherapyType = elem.getElementsByTagName("Therapy");
                invoice.payments = new ArrayList<Facility>();
                int childNLTherapyType_Len = childNLTherapyType.getLength();
                if (childNLTherapyType_Len > 0)
                {
                    for (int i = 0; i < childNLTherapyType_Len; i++)
                    {
                        Facility inner = new Facility();
                        Element innerElem = (Element) childNLTherapyType.item(i);
                        inner.code = Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyID"));
                        inner.name = XMLParser.getChildText(innerElem, "TherapyType");
                        inner.zip=XMLParser.getChildText(innerElem, "DATherapyGroupName");
                        // Only TherapyID, TherapyType, DATherapyGroupName and
                        // EmpTimeReqAttdApprove are read, plus the optional AllowBlockPunchin. The
                        // other Facility fields keep their defaults in this variant.
                        inner.ordinal= Integer.parseInt(XMLParser.getChildText(innerElem, "EmpTimeReqAttdApprove"));

                        if(XMLParser.getChildText(innerElem, "AllowBlockPunchin")!=null && !XMLParser.getChildText(innerElem, "AllowBlockPunchin").isEmpty())
                        {
                            inner.fourth=Integer.parseInt(XMLParser.getChildText(innerElem, "AllowBlockPunchin"));
                        }
                        invoice.payments.add(inner);
                        // The same raw TherapyList capture, using 14 as the closing tag's length
                        // so the slice includes "</TherapyList>".
                        invoice.currency = serviceResponse.subSequence(
                                serviceResponse.indexOf("<" + "TherapyList" + ">"),
                                serviceResponse.indexOf(
                                        "</" + "TherapyList" + ">")
                                        + 14).toString();


                    }
                }

                //Therapy department List
                NodeList childNLTherapyDeptType = elem.getElementsByTagName("TherapyDepartment");
                invoice.notes = new ArrayList<Rating>();
                int childNLTherapyDeptType_Len = childNLTherapyDeptType.getLength();
                if (childNLTherapyDeptType_Len > 0)
                {
                    for (int i = 0; i < childNLTherapyDeptType_Len; i++)
                    {
                        Rating inner = new Rating();
                        Element innerElem = (Element) childNLTherapyDeptType.item(i);
                        inner.therapyId = Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyID"));
                        inner.therapyDepartmentId = Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyDepartmentID"));
                        inner.depDescription=XMLParser.getChildText(innerElem, "DepDescription");
                        invoice.notes.add(inner);
                        // The same TherapyDepartmentList capture, using 24, the length of
                        // "</TherapyDepartmentList>".
                        invoice.status = serviceResponse.subSequence(
                                serviceResponse.indexOf("<" + "TherapyDepartmentList" + ">"),
                                serviceResponse.indexOf(
                                        "</" + "TherapyDepartmentList" + ">")
                                        + 24).toString();


                    }
                }

                //Time Detail List
                NodeList childNLTimeDetail = elem.getElementsByTagName("TimeDetail");
                invoice.lineItems = new ArrayList<Patient2>();
                int childNLTimeDetail_Len = childNLTimeDetail.getLength();
                if (childNLTimeDetail_Len > 0)
                {
                    for (int i = 0; i < childNLTimeDetail_Len; i++)
                    {
                        Patient2 inner = new Patient2();
                        Element innerElem = (Element) childNLTimeDetail.item(i);
                        inner.visitId = Integer.parseInt(XMLParser.getChildText(innerElem, "TimeCaptureDetailID"));
                        inner.ageYears = Integer.parseInt(XMLParser.getChildText(innerElem, "InTimeCaptureReasonID"));
                        inner.heightCm=Integer.parseInt(XMLParser.getChildText(innerElem, "OutTimeCaptureReasonID"));
                        inner.gender = XMLParser.getChildText(innerElem, "Intime");
                        inner.maritalStatus = XMLParser.getChildText(innerElem, "OutTime");
                        inner.firstName = XMLParser.getChildText(innerElem, "InComments");
                        inner.lastName = XMLParser.getChildText(innerElem, "OutComments");
                        inner.lastVisitDays=Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyID"));
                        inner.referralSource=XMLParser.getChildText(innerElem, "TherapyType");
                        inner.rating=Integer.parseInt(XMLParser.getChildText(innerElem, "TherapyDepartmentID"));
                        inner.notes=XMLParser.getChildText(innerElem, "DepDescription");
                        // Clients are again collected from the whole EmployeeTimeDetail element
                        // and filtered by TimeCaptureDetailID equal to the entry's visitId.
                        NodeList childNLClient = elem.getElementsByTagName("ClientDetail");
                        ArrayList<Pair2> arrayList = new ArrayList<Pair2>();
                        int client_Len = childNLClient.getLength();
                        if (client_Len > 0)
                        {
                            for (int j = 0; j < client_Len; j++)
                            {
                                Pair2 client = new Pair2();
                                Element clientElem = (Element) childNLClient.item(j);
                                client.y = Integer.parseInt(XMLParser.getChildText(clientElem, "ClientID"));
                                client.label = XMLParser.getChildText(clientElem, "ClientName");
                                client.x=Integer.parseInt(XMLParser.getChildText(clientElem, "TimeCaptureDetailID"));
                                if(inner.visitId==client.x)
                                    arrayList.add(client);
                            }

                        }
                        inner.lineItems = new ArrayList<>();
                        inner.lineItems.addAll(arrayList);
                        invoice.lineItems.add(inner);
                    }
                }


            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }


        // Looks for a ReturnMessage only when no EmployeeTimeDetail was found. A failure inside
        // this block is reformatted by buildErrorMessage as well.
        if (nodesLen == 0)
        {
            try
            {
                NodeList nodes = document.getElementsByTagName("ReturnMessage");
                int returnLen = nodes.getLength();
                if (returnLen > 0)
                {
                    // A new Invoice is created before the error text is written into its
                    // shippingAddress.category.
                    invoice = new Invoice();
                    Element elem;
                    elem = (Element) nodes.item(0);
                    invoice.shippingAddress.category = XMLParser.getChildText(elem, "ErrorMsg");
                }
            }
            catch (Exception e)
            {
                throw new Exception(buildErrorMessage(method, e));
            }


        }
        return invoice;
    }

    /**
     * Builds the time history. The label comes from EmployeeTimeWeek, the filter choices from
     * SearchTypes, and one Section3 per EMPTimeDetail day holds that day's time entries with their
     * clients. There is no ReturnMessage handling, so a response without EmployeeTimeDetail yields
     * a FilterState with only constructor defaults.
     */
    public FilterState getEmployeeTimeHistory(String method, LinkedHashMap<String, String> params) throws Exception
    {
        FilterState filterState = new FilterState();
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);

            NodeList nodes = document.getElementsByTagName("EmployeeTimeDetail");
            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                Element elem;
                elem = (Element) nodes.item(0);
                filterState.label = XMLParser.getChildText(elem, "EmployeeTimeWeek");

                // EMPTimeDetail and SearchTypes are both searched below the first
                // EmployeeTimeDetail element, at any depth.
                NodeList childNLEMPTimeDetail = elem.getElementsByTagName("EMPTimeDetail");
                NodeList childNLSearchTYpes = elem.getElementsByTagName("SearchTypes");
                filterState.options = new ArrayList<Section3>();

                int childNLEMPTimeDetailLen = childNLEMPTimeDetail.getLength();
                ArrayList<EmployeeHistoryFilter> employeeHistoryFilterList = new ArrayList<>();
                int childSearchTypesListLen = childNLSearchTYpes.getLength();
                // Every SearchTypes element must have a numeric ID, or the whole history call
                // fails. setFilters then receives the list, which is empty when no SearchTypes
                // exist.
                if (childSearchTypesListLen > 0)
                {
                    for (int i = 0; i < childSearchTypesListLen; i++)
                    {
                        EmployeeHistoryFilter employeeHistoryFilter = new EmployeeHistoryFilter();
                        Element searchElem = (Element) childNLSearchTYpes.item(i);
                        employeeHistoryFilter.setFilterId( Integer.parseInt(XMLParser.getChildText(searchElem, "ID")));
                        employeeHistoryFilter.setFilterType(XMLParser.getChildText(searchElem, "SearchType"));
                        employeeHistoryFilterList.add(employeeHistoryFilter);
                    }
                }
                filterState.setFilters(employeeHistoryFilterList);

                if (childNLEMPTimeDetailLen > 0)
                {
                    for (int i = 0; i < childNLEMPTimeDetailLen; i++)
                    {
                        Section3 section = new Section3();
                        Element dayElem = (Element) childNLEMPTimeDetail.item(i);
                        // The section label is the raw TimeCaptureDate text of that day element,
                        // with no date parsing.
                        section.label =
                                XMLParser.getChildText(dayElem, "TimeCaptureDate");

                        //Time Detail List
                        section.children = new ArrayList<Patient2>();
                        // Unlike the client lookup further down, TimeDetail is searched inside the
                        // current day element, so each section gets only its own entries.
                        NodeList childNLTimeDetail = dayElem.getElementsByTagName("TimeDetail");
                        int childNLTimeDetail_Len = childNLTimeDetail.getLength();
                        if (childNLTimeDetail_Len > 0)
                        {
                            for (int j = 0; j < childNLTimeDetail_Len; j++)
                            {
                                Patient2 inner = new Patient2();
                                Element timeElem = (Element) childNLTimeDetail.item(j);
                                inner.visitId = Integer.parseInt(XMLParser.getChildText(timeElem, "TimeCaptureDetailID"));
                                inner.ageYears = Integer.parseInt(XMLParser.getChildText(timeElem, "InTimeCaptureReasonID"));
                                inner.heightCm = Integer.parseInt(XMLParser.getChildText(timeElem, "OutTimeCaptureReasonID"));
                                // Only this method fills middleName and dateOfBirth, with the in
                                // and out reason texts. The detail methods read only the reason
                                // IDs.
                                inner.middleName = XMLParser.getChildText(timeElem, "InTimeCaptureReason");
                                inner.dateOfBirth = XMLParser.getChildText(timeElem, "OutTimeCaptureReason");
                                inner.gender = XMLParser.getChildText(timeElem, "InTime");
                                inner.maritalStatus = XMLParser.getChildText(timeElem, "OutTime");
                                inner.firstName = XMLParser.getChildText(timeElem, "InComments");
                                inner.lastName = XMLParser.getChildText(timeElem, "OutComments");
                                inner.lastVisitDays = Integer.parseInt(XMLParser.getChildText(timeElem, "TherapyID"));
                                inner.referralSource = XMLParser.getChildText(timeElem, "TherapyType");
                                inner.notes = XMLParser.getChildText(timeElem, "DepDescription");

                                // flag entries whose out time lies before the in time
                                if (inner.maritalStatus != null && !inner.maritalStatus.equalsIgnoreCase("") && inner.gender != null && !inner.gender.equalsIgnoreCase(""))
                                {
                                    // Both times pass through parseTimeToMillis. With in "11:00
                                    // PM" (82,800,000) and out "01:00 AM" (3,600,000), the
                                    // difference is negative and visitCount becomes 1. With in
                                    // "09:00 AM" (32,400,000) and out "05:30 PM" (63,000,000), it
                                    // becomes 0, and equal times also give 0. If either time is
                                    // null or empty, visitCount keeps its default.
                                    long millis = parseTimeToMillis(inner.maritalStatus) -
                                            parseTimeToMillis(inner.gender);
                                    if (millis < 0)
                                    {
                                        inner.visitCount = 1;
                                    }
                                    else
                                    {
                                        inner.visitCount = 0;
                                    }
                                }

                                ArrayList<Pair2> arrayList = new ArrayList<Pair2>();

                                // TimeCaptureClient is searched on the whole EmployeeTimeDetail
                                // element, so every client in the response is checked against each
                                // entry. Only TimeCaptureDetailID is parsed before the match;
                                // ClientID and ClientName are parsed only for matching clients.
                                NodeList childNLClient = elem.getElementsByTagName("TimeCaptureClient");
                                int client_Len = childNLClient.getLength();

                                for (int m = 0; m < client_Len; m++)
                                {
                                    Pair2 client = new Pair2();
                                    Element clientElem = (Element) childNLClient.item(m);
                                    client.x = Integer.parseInt(XMLParser.getChildText(clientElem, "TimeCaptureDetailID"));
                                    if (client.x == inner.visitId)
                                    {
                                        client.y = Integer.parseInt(XMLParser.getChildText(clientElem, "ClientID"));
                                        client.label = XMLParser.getChildText(clientElem, "ClientName");
                                        arrayList.add(client);
                                    }
                                }
                                // The list is assigned directly, and it is empty when no client
                                // matches this entry's visitId.
                                inner.lineItems = arrayList;
                                section.children.add(inner);
                            }
                        }
                        filterState.options.add(section);
                    }
                }
            }
            // Returned inside the try. A failure at any depth replaces the whole result with the
            // formatted exception.
            return filterState;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Sends with the user profile and maps the first ReturnMessage: ReturnStatus into name,
     * ErrorMsg into category and, when present and non-empty, RecordID into rank. The status is
     * not checked, so a failure status still returns normally. The result is null when no
     * ReturnMessage exists, so callers must test for null.
     */
    public ServiceResult saveRecordResult(String method, LinkedHashMap<String, String> params, UserProfile
            userProfile) throws Exception
    {
        String serviceResponse = requestSender.callSoapWithCallback(method, params, userProfile);
        try
        {

            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("ReturnMessage");
            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                ServiceResult profile = new ServiceResult();
                Element elem;
                elem = (Element) nodes.item(0);
                profile.name = XMLParser.getChildText(elem, "ReturnStatus");
                profile.category = XMLParser.getChildText(elem, "ErrorMsg");
                // RecordID is optional. When absent or empty, rank keeps the ServiceResult
                // default. When present but non-numeric, the call fails through the catch.
                if(XMLParser.getChildText(elem, "RecordID")!=null && !XMLParser.getChildText(elem,
                        "RecordID").isEmpty())
                {
                    profile.rank = Integer.parseInt(XMLParser.getChildText(elem, "RecordID"));
                }
                return profile;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }

    }

    /**
     * Sends without a profile and returns the first ReturnMessage's ReturnStatus and ErrorMsg, or
     * null when there is none. The status value is not interpreted.
     */
    public ServiceResult getReturnMessage(String method, LinkedHashMap<String, String> params) throws Exception
    {
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("ReturnMessage");
            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                ServiceResult profile = new ServiceResult();
                Element elem;
                elem = (Element) nodes.item(0);
                profile.name = XMLParser.getChildText(elem, "ReturnStatus");

                    profile.category = XMLParser.getChildText(elem, "ErrorMsg");

                return profile;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }

    }

    /**
     * The result is always a non-null Invoice2. On success the first StaffActivityReslt supplies
     * the StaffActivityID as quantity and the MappingID. Otherwise the first ReturnMessage
     * supplies ErrorMsg as name and ReturnStatus as unit. With neither element, every field keeps
     * its default.
     */
    public Invoice2 getStaffActivityResult(String method, LinkedHashMap<String, String> params) throws Exception
    {
        Invoice2 profile = new Invoice2();
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("StaffActivityReslt");
            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                Element elem;
                elem = (Element) nodes.item(0);
                // Both IDs are mandatory, so a non-numeric value fails the call instead of falling
                // back to the ReturnMessage branch.
                profile.quantity = Integer.parseInt(XMLParser.getChildText(elem, "StaffActivityID"));
                profile.mappingId = Integer.parseInt(XMLParser.getChildText(elem, "MappingID"));
            }
            else
            {
                // The ReturnMessage branch runs only when no StaffActivityReslt exists at all.
                nodes = document.getElementsByTagName("ReturnMessage");
                nodesLen = nodes.getLength();

                if (nodesLen > 0)
                {
                    Element elem;
                    elem = (Element) nodes.item(0);
                    profile.name = XMLParser.getChildText(elem, "ErrorMsg");
                    profile.unit = XMLParser.getChildText(elem, "ReturnStatus");
                }
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }

        return profile;
    }

    /**
     * The list form of getStaffActivityResult, sent with the user profile. Each StaffActivityReslt
     * adds one Invoice2, in document order. Without any, a ReturnMessage adds a single Invoice2
     * with only name set, to ErrorMsg, and the ReturnStatus is not read. With neither, the list is
     * empty.
     */
    public ArrayList<Invoice2> getStaffActivityResults(String method, LinkedHashMap<String, String> params, UserProfile
            userProfile) throws Exception
    {
        ArrayList<Invoice2> profiles = new ArrayList<>();
        String serviceResponse = requestSender.callSoapWithCallback(method, params, userProfile);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes1 = document.getElementsByTagName("StaffActivityReslt");
            int nodes1Len = nodes1.getLength();

            if (nodes1Len > 0)
            {
                for (int i = 0; i < nodes1Len; i++)
                {
                    Invoice2 item = new Invoice2();
                    Element elem;
                    elem = (Element) nodes1.item(i);
                    item.quantity = Integer.parseInt(XMLParser.getChildText(elem, "StaffActivityID"));
                    item.mappingId = Integer.parseInt(XMLParser.getChildText(elem, "MappingID"));
                    profiles.add(item);
                }

            }
            else
            {
                nodes1 = document.getElementsByTagName("ReturnMessage");
                nodes1Len = nodes1.getLength();

                if (nodes1Len > 0)
                {
                    Element elem;
                    elem = (Element) nodes1.item(0);
                    // On the error path the list has one element carrying the error text. Callers
                    // must tell it apart from a real result by its fields, not by the list size.
                    Invoice2 profile = new Invoice2();
                    profile.name = XMLParser.getChildText(elem, "ErrorMsg");
                    profiles.add(profile);
                }
            }
            return profiles;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Succeeds only when the first ReturnMessage's ReturnStatus, trimmed, equals "Success"
     * exactly, case included. It then stores the status in name and the optional RecordID in rank.
     * Any other status, or a missing ReturnMessage, makes it throw.
     */
    public ServiceResult submitChecked(String method, LinkedHashMap<String, String> params) throws Exception
    {
        String serviceResponseString = requestSender.callSoapForPrimitive(method, params);
        try
        {
            //Parse xml response to get the number of records in the list.
            XmlParser XMLParser = new XmlParser();
            Document serviceResponse = XMLParser.parseDocument(serviceResponseString);


            ServiceResult profile = new ServiceResult();
            NodeList values = serviceResponse.getElementsByTagName("ReturnMessage");

            Element line;
            // item(0) is taken before the length check. NodeList.item returns null past the end,
            // so with no ReturnMessage, line is null, name stays null and the else branch runs.
            line = (Element) values.item(0);
            String name = null;
            if (values.getLength() > 0)
                name = XMLParser.getChildText(line, "ReturnStatus");
            // " Success " passes because of trim, while "success" or "SUCCESS" does not.
            if (name != null && name.trim().equals("Success"))
            {
                profile.setName(name);
                if(XMLParser.getChildText(line, "RecordID")!=null && !XMLParser.getChildText(line,
                        "RecordID").isEmpty())
                {
                    profile.setRank(Integer.parseInt(XMLParser.getChildText(line, "RecordID")));
                }
            }
            else
            {
                String error = XMLParser.getChildText(line, "ReturnStatus");
                String error1 = XMLParser.getChildText(line, "ErrorMsg");
                // The message joins status and error with ":-". For example, "Failed" and
                // "Duplicate" give "Failed:-Duplicate". The catch below catches this too and
                // formats it again, so the final message nests one buildErrorMessage text inside
                // the Description of another.
                throw new Exception(buildErrorMessage(method, new Exception(error + ":-" + error1)));
            }
            return profile;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Same success rule as submitChecked: trimmed ReturnStatus must equal "Success". The request
     * is sent with the user profile, and RecordID is not read, so rank is never set here.
     */
    public ServiceResult submitCheckedForRequest(String method, LinkedHashMap<String, String> params, UserProfile userProfile)
            throws
            Exception
    {
        String serviceResponseString = requestSender.callSoapWithCallback(method, params, userProfile);
        try
        {
            //Parse xml response to get the number of records in the list.
            XmlParser XMLParser = new XmlParser();
            Document serviceResponse = XMLParser.parseDocument(serviceResponseString);


            ServiceResult profile = new ServiceResult();
            NodeList values = serviceResponse.getElementsByTagName("ReturnMessage");

            String name = null;
            if (values.getLength() > 0)
            {
                // Here the element is fetched only after the length check. The else branch below
                // still calls item(0) again, which is null when there is no ReturnMessage.
                Element line = (Element) values.item(0);
                name = XMLParser.getChildText(line, "ReturnStatus");
            }
            if (name != null && name.trim().equals("Success"))
            {
                profile.setName(name);
            }
            else
            {
                Element line = (Element) values.item(0);
                String error = XMLParser.getChildText(line, "ReturnStatus");
                String error1 = XMLParser.getChildText(line, "ErrorMsg");
                // Thrown into the catch below and wrapped a second time by buildErrorMessage, as
                // in submitChecked.
                throw new Exception(buildErrorMessage(method, new Exception(error + ":-" + error1)));
            }
            return profile;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Maps the first ReturnMessage into name and category, or returns null when there is none, the
     * same mapping as getReturnMessage.
     */
    public ServiceResult parseReturnMessage(String method, LinkedHashMap<String, String> params) throws Exception
    {
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("ReturnMessage");
            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                ServiceResult profile = new ServiceResult();
                Element elem;
                elem = (Element) nodes.item(0);
                profile.name = XMLParser.getChildText(elem, "ReturnStatus");
                profile.category = XMLParser.getChildText(elem, "ErrorMsg");
                return profile;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }

    }

    /**
     * Returns one SelectOption per EMPClient, with ClientID as code and ClientName as label. When
     * none exist, a ReturnMessage turns into a thrown error. When neither exists, the result is an
     * empty list.
     */
    public ArrayList<SelectOption> getEmpClients(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ArrayList<SelectOption> options = new ArrayList<>();
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        XmlParser XMLParser;
        Document document;
        int nodesLen;

        try
        {
            XMLParser = new XmlParser();
            document = XMLParser.parseDocument(serviceResponse);

            NodeList nodes = document.getElementsByTagName("EMPClient");


            nodesLen = nodes.getLength();
            if (nodesLen > 0)
            {
                for (int i = 0; i < nodesLen; i++)
                {
                    Element elem;
                    elem = (Element) nodes.item(i);
                    SelectOption option = new SelectOption();
                    // ClientID is mandatory, so one non-numeric client fails the call and no
                    // partial list is returned.
                    option.code = Integer.parseInt(XMLParser.getChildText(elem, "ClientID"));
                    option.label = XMLParser.getChildText(elem, "ClientName");
                    options.add(option);
                }

            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }

        if (nodesLen == 0)
        {
            try
            {
                NodeList nodes = document.getElementsByTagName("ReturnMessage");

                if (nodes.getLength() > 0)
                {
                    Element elem;
                    elem = (Element) nodes.item(0);
                    // The ErrorMsg becomes the exception message, which the catch just below
                    // passes to buildErrorMessage as the Description. A null ErrorMsg gives a null
                    // message, and the Description then falls back to "In-correct xml format".
                    throw new Exception(XMLParser.getChildText(elem, "ErrorMsg"));
                }
            }
            catch (Exception e)
            {
                throw new Exception(buildErrorMessage(method, e));
            }
        }


        return options;
    }

    /**
     * Parses an already-fetched response and never throws. On any failure the stack trace is
     * printed and the departments added so far are returned. For example, if the third of five
     * entries has a bad TherapyID, the caller gets two.
     */
    public ArrayList<Rating> parseTherapyDepartments(String serviceResponse)
    {
        ArrayList<Rating> ratings = new ArrayList<>();
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("TherapyDepartment");
            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                for (int i = 0; i < nodesLen; i++)
                {
                    Element elem;
                    elem = (Element) nodes.item(i);
                    Rating option = new Rating();
                    option.therapyId = Integer.parseInt(XMLParser.getChildText(elem, "TherapyID"));
                    option.therapyDepartmentId = Integer.parseInt(XMLParser.getChildText(elem, "TherapyDepartmentID"));
                    option.depDescription=XMLParser.getChildText(elem, "DepDescription");
                    // SDSDeptExists is optional, matching the department parsing in
                    // getEmployeeTimeDetail.
                    if(XMLParser.getChildText(elem, "SDSDeptExists")!=null && !XMLParser.getChildText(elem,
                            "SDSDeptExists").isEmpty())
                    {
                        option.sdsDeptExists = Integer.parseInt(XMLParser.getChildText(elem, "SDSDeptExists"));
                    }
                    ratings.add(option);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ratings;
    }

    /**
     * Returns null when no EmpInformationDetail exists. Otherwise it returns a TaskGroup with
     * contact text, OptIn, image fields, therapies from AccessPrograms in items and sites from
     * AccessSites in subItems. Each list stays null, not empty, when no matching elements exist,
     * so callers must test for null.
     */
    public TaskGroup getEmployeeInformation(String method, LinkedHashMap<String, String> params) throws Exception
    {
        TaskGroup taskGroup = null;
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("EmpInformationDetail");

            ArrayList<SelectOption> therapies = null;
            ArrayList<SelectOption> accessSites = null;
            int nodesLen = nodes.getLength();
            if (nodesLen > 0)
            {
                taskGroup = new TaskGroup();
                Element elem;

                // Both lists are searched across the whole document, not only under
                // EmpInformationDetail.
                NodeList nodesTherapy = document.getElementsByTagName("AccessPrograms");
                NodeList nodesAccessSites = document.getElementsByTagName("AccessSites");

                // elem is reused by the loops below, so every scalar field must be read from the
                // detail element before those loops overwrite it.
                elem = (Element) nodes.item(0);
                taskGroup.title = XMLParser.getChildText(elem, "Address");
                taskGroup.label = XMLParser.getChildText(elem, "Tel");
                taskGroup.code = XMLParser.getChildText(elem, "Email");
                // OptIn is optional. Address, Tel and Email are copied as text without checks.
                if(XMLParser.getChildText(elem, "OptIn")!=null && !XMLParser.getChildText(elem,
                        "OptIn").isEmpty())
                {
                    taskGroup.count = Integer.parseInt(XMLParser.getChildText(elem, "OptIn"));
                }
                // Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg" and other characters
                // are left as they are. The call on the getChildText result assumes EmployeeImage
                // is present.
                taskGroup.note = XMLParser.getChildText(elem, "EmployeeImage").replace(" ", "%20");
                taskGroup.status = XMLParser.getChildText(elem, "ImageData");

                if (nodesTherapy.getLength() > 0)
                {
                    therapies = new ArrayList<>();
                    for (int i = 0; i < nodesTherapy.getLength(); i++)
                    {
                        SelectOption option = new SelectOption();
                        elem = (Element) nodesTherapy.item(i);
                        option.label = XMLParser.getChildText(elem, "TherapyType");
                        // TherapyID and SiteID are mandatory. One bad entry fails the call, and
                        // the caller gets the formatted exception instead of a TaskGroup.
                        option.code = Integer.parseInt(XMLParser.getChildText(elem, "TherapyID"));
                        therapies.add(option);
                    }
                }

                if (nodesAccessSites.getLength() > 0)
                {
                    accessSites = new ArrayList<>();
                    for (int i = 0; i < nodesAccessSites.getLength(); i++)
                    {
                        SelectOption option = new SelectOption();
                        elem = (Element) nodesAccessSites.item(i);
                        option.label = XMLParser.getChildText(elem, "SiteName");
                        option.code = Integer.parseInt(XMLParser.getChildText(elem, "SiteID"));
                        accessSites.add(option);
                    }
                }

                taskGroup.items = therapies;
                taskGroup.subItems = accessSites;
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return taskGroup;
    }

    /**
     * Parses an already-fetched response into Facility objects and never throws. On any failure it
     * prints the trace and returns the entries added before it. Unlike the Therapy parsing in
     * getEmployeeTimeDetail, CommentsRequiredForIndirectPunch is optional here, and SDSFlag,
     * MobileDirectPunchInActive, IsBudgetOverSpentRequired and the second GPS flag are not read.
     */
    public ArrayList<Facility> parseTherapies(String serviceResponse)
    {
        ArrayList<Facility> facilities = new ArrayList<>();

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("Therapy");

            int nodesLen = nodes.getLength();

            if (nodesLen > 0)
            {
                for (int i = 0; i < nodesLen; i++)
                {
                    Element elem;
                    elem = (Element) nodes.item(i);
                    //TherapyID, TherapyType, DATherapyGroupName, EmpTimeReqAttdApprove
                    Facility therapy = new Facility();
                    // TherapyID and EmpTimeReqAttdApprove are the only numeric values parsed
                    // without a guard. The flags below are parsed only when non-null and
                    // non-empty.
                    therapy.code = Integer.parseInt(XMLParser.getChildText(elem, "TherapyID"));
                    therapy.name = XMLParser.getChildText(elem, "TherapyType");
                    therapy.zip = XMLParser.getChildText(elem, "DATherapyGroupName");
                    therapy.ordinal = Integer.parseInt(XMLParser.getChildText(elem, "EmpTimeReqAttdApprove"));
                    //TeleHealthActive, FaceTOFaceQTSActive, IsSiteBased, EmpTimeDepValidation
                    if(XMLParser.getChildText(elem, "TeleHealthActive")!=null && !XMLParser.getChildText(elem, "TeleHealthActive").equalsIgnoreCase
                            (""))
                    {
                        therapy.maxHours = Integer.parseInt(XMLParser.getChildText(elem, "TeleHealthActive"));
                    }
                    if(XMLParser.getChildText(elem, "FaceTOFaceQTSActive")!=null && !XMLParser.getChildText(elem, "FaceTOFaceQTSActive").equalsIgnoreCase
                            (""))
                    {
                        therapy.minHours = Integer.parseInt(XMLParser.getChildText(elem, "FaceTOFaceQTSActive"));
                    }
                    if(XMLParser.getChildText(elem, "IsSiteBased")!=null && !XMLParser.getChildText(elem, "IsSiteBased").equalsIgnoreCase
                            (""))
                    {
                        therapy.height = Integer.parseInt(XMLParser.getChildText(elem, "IsSiteBased"));
                    }
                    therapy.email = XMLParser.getChildText(elem, "EmpTimeDepValidation");
                    if(XMLParser.getChildText(elem, "CommentsRequiredForIndirectPunch")!=null && !XMLParser.getChildText(elem,
                            "CommentsRequiredForIndirectPunch").equalsIgnoreCase(
                            ""))
                    {
                        therapy.first = Integer.parseInt(XMLParser.getChildText(elem, "CommentsRequiredForIndirectPunch"));
                    }
                    if(XMLParser.getChildText(elem, "AllowBlockPunchin")!=null && !XMLParser.getChildText(elem,
                            "AllowBlockPunchin").equalsIgnoreCase(
                            ""))
                    {
                        therapy.fourth = Integer.parseInt(XMLParser.getChildText(elem, "AllowBlockPunchin"));
                    }
                    therapy.note = XMLParser.getChildText(elem, "GPSTrackingForEmployeePunchInEnable");


                    facilities.add(therapy);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return facilities;
    }

    /**
     * Returns the SigImage text of the first Signature element as it stands, or null when there is
     * none. No ReturnMessage is checked.
     */
    public String getSignatureImage(String method, LinkedHashMap<String, String> params) throws Exception
    {
        String signature = null;
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("Signature");

            int nodesLen = nodes.getLength();
            if (nodesLen > 0)
            {
                Element elem;
                elem = (Element) nodes.item(0);
                signature = XMLParser.getChildText(elem, "SigImage");
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }


        return signature;
    }

    /**
     * Maps every CaseManager into a Badge3: EmployeeID to level, UserID to points, EmployeeName to
     * icon, UserName to label and UserSigFlag to rank. All three numbers are mandatory. No
     * ReturnMessage fallback exists, so an empty response gives an empty list.
     */
    public ArrayList<Badge3> getCaseManagers(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ArrayList<Badge3> options = new ArrayList<>();
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);

            NodeList nodes = document.getElementsByTagName("CaseManager");
            int nodesLen = nodes.getLength();
            for (int i = 0; i < nodesLen; i++)
            {
                Element elem;
                elem = (Element) nodes.item(i);
                Badge3 badge = new Badge3();
                badge.level = Integer.parseInt(XMLParser.getChildText(elem, "EmployeeID"));
                badge.points = Integer.parseInt(XMLParser.getChildText(elem, "UserID"));
                badge.icon = XMLParser.getChildText(elem, "EmployeeName");
                badge.label = XMLParser.getChildText(elem, "UserName");
                badge.rank = Integer.parseInt(XMLParser.getChildText(elem, "UserSigFlag"));

                options.add(badge);
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return options;
    }

    /**
     * Like getEmpClients but for Individual elements. It adds three optional flags:
     * FacetoFaceEligible into min, IsCovidVaccinated into max and showTherapyBaseQuestion into
     * step, each left at its default when absent or empty.
     */
    public ArrayList<SelectOption> getIndividualClients(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ArrayList<SelectOption> options = new ArrayList<>();
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        XmlParser XMLParser;
        Document document;
        int nodesLen;

        try
        {
            XMLParser = new XmlParser();
            document = XMLParser.parseDocument(serviceResponse);

            NodeList nodes = document.getElementsByTagName("Individual");

            nodesLen = nodes.getLength();
            if (nodesLen > 0)
            {
                for (int i = 0; i < nodesLen; i++)
                {
                    Element elem;
                    elem = (Element) nodes.item(i);
                    SelectOption option = new SelectOption();

                    option.code = Integer.parseInt(XMLParser.getChildText(elem, "ClientID"));
                    option.label = XMLParser.getChildText(elem, "ClientName");
                    if(XMLParser.getChildText(elem, "FacetoFaceEligible")!=null && !XMLParser.getChildText(elem,
                            "FacetoFaceEligible").isEmpty())
                    {
                        option.min = Integer.parseInt(XMLParser.getChildText(elem, "FacetoFaceEligible"));
                    }
                    if(XMLParser.getChildText(elem, "IsCovidVaccinated")!=null && !XMLParser.getChildText(elem,
                            "IsCovidVaccinated" ).
                            isEmpty())
                    {
                        option.max = Integer.parseInt(XMLParser.getChildText(elem, "IsCovidVaccinated"));
                    }
                    if(XMLParser.getChildText(elem, "showTherapyBaseQuestion")!=null && !XMLParser.getChildText(elem,
                            "showTherapyBaseQuestion").
                            isEmpty())
                    {
                        option.step = Integer.parseInt(XMLParser.getChildText(elem, "showTherapyBaseQuestion"));
                    }
                    options.add(option);

                }

            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }

        // An empty Individual list combined with a ReturnMessage makes the call throw that
        // ErrorMsg, formatted. An empty list alone is returned as is.
        if (nodesLen == 0)
        {
            try
            {
                NodeList nodes = document.getElementsByTagName("ReturnMessage");

                if (nodes.getLength() > 0)
                {
                    Element elem;
                    elem = (Element) nodes.item(0);
                    throw new Exception(XMLParser.getChildText(elem, "ErrorMsg"));
                }
            }
            catch (Exception e)
            {
                throw new Exception(buildErrorMessage(method, e));
            }
        }


        return options;
    }

    /**
     * Returns null when no ReturnMessage exists. Otherwise it returns the status, error text,
     * optional Proceed flag and MileageRate text. Any Facility elements in the document are
     * attached as MileageFacility entries with an optional SiteID and a SiteName.
     */
    public MileageDateValidationReturn validateMileageDate(String method, LinkedHashMap<String, String> params)
            throws Exception
    {
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        // The facility list is created before the try but attached only when at least one Facility
        // exists, so otherwise the return value keeps its own default list.
        ArrayList<MileageFacility> mileageFacilityList = new ArrayList<>();

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("ReturnMessage");

            MileageDateValidationReturn docReturnValue = null;
            if (nodes.getLength() > 0)
            {
                Element elem;
                elem = (Element) nodes.item(0);
                docReturnValue = new MileageDateValidationReturn();
                docReturnValue.setReturnStatus(XMLParser.getChildText(elem, "ReturnStatus"));
                docReturnValue.setErrorMsg(XMLParser.getChildText(elem, "ErrorMsg"));
                if(XMLParser.getChildText(elem, "Proceed")!=null && !XMLParser.getChildText(elem,
                        "Proceed").equalsIgnoreCase(""))
                {
                    docReturnValue.setActionProceed(Integer.parseInt(XMLParser.getChildText(elem,
                            "Proceed")));
                }
                docReturnValue.setMileageRate(XMLParser.getChildText(elem, "MileageRate"));

                // Facility is searched across the whole document, not only below the
                // ReturnMessage.
                NodeList facilityNodeList = document.getElementsByTagName("Facility");
                MileageFacility mileageFacility = null;
                if (facilityNodeList.getLength() > 0)
                {
                    for (int j = 0; j < facilityNodeList.getLength(); j++)
                    {
                        elem = (Element) facilityNodeList.item(j);
                        mileageFacility = new MileageFacility();

                        if(XMLParser.getChildText(elem, "SiteID")!=null && !XMLParser.getChildText(elem,
                                "SiteID").isEmpty())
                        {
                            mileageFacility.setSiteId(Integer.parseInt(XMLParser.getChildText(elem,
                                    "SiteID")));
                        }
                        mileageFacility.setSiteName(XMLParser.getChildText(elem, "SiteName"));
                        mileageFacilityList.add(mileageFacility);
                    }
                    docReturnValue.setMileageFacilityArrayList(mileageFacilityList);
                }
            }
            return docReturnValue;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Loads one transportation record. The request call is inside the try here, so SoapClient
     * failures are formatted by buildErrorMessage as well. Trips come from TripList, clients with
     * their valued outcomes from ClientList, and receipt photos from ReceiptImage, all searched
     * across the whole document.
     */
    public HashMap<String, Object> getMileageTransportation(String method, LinkedHashMap<String, String> params)
            throws Exception
    {
        HashMap<String, Object> retrievedData = new HashMap<>();
        try
        {
            Emp_Mileage_Locations mileageTripData = null;
            ArrayList<Emp_Mileage_Locations> tripDataArrayList = new ArrayList<>();
            ArrayList<MileageTrip> clientDataArrayList = new ArrayList<>();
            List<MileagePhoto> mileagePhotoList = new ArrayList<>();
            String serviceResponse = requestSender.callSoapForPrimitive(method, params);

            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList mileageTransportationNode = document.getElementsByTagName("EmpTransportation");
            Element elem;
            String key = "";
            Object value = null;
            if (mileageTransportationNode.getLength() > 0)
            {
                // The three lists are read only when an EmpTransportation element exists. Their
                // contents need not sit below it, because the searches run on the document.
                NodeList tripDataList = document.getElementsByTagName("TripList");
                NodeList clientDataList = document.getElementsByTagName("ClientList");
                NodeList photoList = document.getElementsByTagName("ReceiptImage");

                Element tripData = null;
                MileageTrip mileageClientData = null;
                MileagePhoto mileagePhoto = null;

                if (tripDataList.getLength() > 0)
                {
                    for (int i = 0; i < tripDataList.getLength(); i++)
                    {
                        mileageTripData = new Emp_Mileage_Locations();

                        tripData = (Element) tripDataList.item(i);
                        // MileageTripID, TransportationID, StartIsManual, StopIsManual, StartMiles
                        // and StopMiles are checked only for empty text, while ByAmount and SiteID
                        // are also checked for null. When a value is non-empty, it must parse or
                        // the whole call fails.
                        if(!XMLParser.getChildText(tripData, "MileageTripID").equalsIgnoreCase(""))
                        {
                            mileageTripData.setMileageTripID(Integer.parseInt(XMLParser.getChildText
                                    (tripData, "MileageTripID")));
                        }
                        if(!XMLParser.getChildText(tripData, "TransportationID").equalsIgnoreCase(
                                ""))
                        {
                            mileageTripData.setTransportationID(Integer.parseInt(XMLParser.getChildText
                                    (tripData, "TransportationID")));
                        }
                        if(!XMLParser.getChildText(tripData, "StartIsManual").equalsIgnoreCase(""))
                        {
                            // Boolean.parseBoolean gives true only for "true" in any case. Values
                            // such as "1" or "yes" become false.
                            mileageTripData.setStartIsManual(Boolean.parseBoolean(XMLParser.getChildText
                                    (tripData,
                                            "StartIsManual")));
                        }
                        // Addresses, coordinates, times, PaidTo, TripSequence, SDSReceiptID and
                        // Amount are stored as raw text, with no parsing.
                        mileageTripData.setStartTrip(XMLParser.getChildText(tripData, "StartTrip"));
                        mileageTripData.setStartTimeOfTrip(XMLParser.getChildText(tripData, "StartTimeOfTrip"));
                        mileageTripData.setStartLatitude(XMLParser.getChildText(tripData, "StartLatitude"));
                        mileageTripData.setStartLongitude(XMLParser.getChildText(tripData, "StartLongitude"));
                        mileageTripData.setStartStreet(XMLParser.getChildText(tripData, "StartStreet"));
                        mileageTripData.setStartCity(XMLParser.getChildText(tripData, "StartCity"));
                        mileageTripData.setStartState(XMLParser.getChildText(tripData, "StartState"));
                        mileageTripData.setStartPostalCode(XMLParser.getChildText(tripData, "StartPostalCode"));
                        if(!XMLParser.getChildText(tripData, "StopIsManual").equalsIgnoreCase(""))
                        {
                            mileageTripData.setStopIsManual(Boolean.parseBoolean(XMLParser.getChildText
                                    (tripData,
                                            "StopIsManual")));
                        }
                        mileageTripData.setStopTrip(XMLParser.getChildText(tripData, "StopTrip"));
                        mileageTripData.setStopTimeOfTrip(XMLParser.getChildText(tripData, "StopTimeOfTrip"));
                        mileageTripData.setStopLatitude(XMLParser.getChildText(tripData, "StopLatitude"));
                        mileageTripData.setStopLongitude(XMLParser.getChildText(tripData, "StopLongitude"));
                        mileageTripData.setStopStreet(XMLParser.getChildText(tripData, "StopStreet"));
                        mileageTripData.setStopCity(XMLParser.getChildText(tripData, "StopCity"));
                        mileageTripData.setStopState(XMLParser.getChildText(tripData, "StopState"));
                        mileageTripData.setStopPostalCode(XMLParser.getChildText(tripData, "StopPostalCode"));
                        mileageTripData.setPaidto(XMLParser.getChildText(tripData, "PaidTo"));
                        mileageTripData.setTripSequence(XMLParser.getChildText(tripData, "TripSequence"));
                        mileageTripData.setSDSReceiptID(XMLParser.getChildText(tripData, "SDSReceiptID"));
                        mileageTripData.setAmount(XMLParser.getChildText(tripData, "Amount"));

                        if(XMLParser.getChildText(tripData, "ByAmount")!=null && !XMLParser.getChildText(tripData,
                                "ByAmount").equalsIgnoreCase(""))
                        {
                            mileageTripData.setByamount(Integer.parseInt(XMLParser.getChildText
                                    (tripData, "ByAmount")));
                        }
                        if(!XMLParser.getChildText(tripData, "StartMiles").equalsIgnoreCase(""))
                        {
                            // StartMiles and StopMiles are parsed as double, so text such as
                            // "12.5" keeps its fraction.
                            mileageTripData.setStartKilometer
                                    (Double.parseDouble(XMLParser.getChildText(tripData,
                                            "StartMiles")));
                        }
                        if(!XMLParser.getChildText(tripData, "StopMiles").equalsIgnoreCase(""))
                        {
                            mileageTripData.setStopKilometer
                                    (Double.parseDouble(XMLParser.getChildText(tripData,
                                            "StopMiles")));
                        }
                        if(XMLParser.getChildText(tripData, "SiteID")!=null && !XMLParser.getChildText(tripData,
                                "SiteID").equalsIgnoreCase(""))
                        {
                            mileageTripData.setSiteId(Integer.parseInt(XMLParser.getChildText(tripData,
                                    "SiteID")));
                        }
                        mileageTripData.setSiteName(XMLParser.getChildText(tripData,
                                "SiteName"));
                        tripDataArrayList.add(mileageTripData);
                    }
                }

                if (clientDataList.getLength() > 0)
                {
                    // statusList is created once, outside the client loop. Every client is given
                    // the same list object, which ends up holding the valued outcomes of all
                    // clients. setTotal on each entry records the ID of the client it came from.
                    ArrayList<Status2> statusList = new ArrayList<>();
                    for (int j = 0; j < clientDataList.getLength(); j++)
                    {
                        elem = (Element) clientDataList.item(j);
                        mileageClientData = new MileageTrip();
                        if(XMLParser.getChildText(elem, "ClientID")!=null && !XMLParser.getChildText(elem,
                                "ClientID").equalsIgnoreCase(""))
                        {
                            mileageClientData.toId = Integer.parseInt(XMLParser.getChildText(elem,
                                    "ClientID"));
                            // The client ID goes both into toId and, through setStatus, into the
                            // status field. Both keep their defaults when ClientID is absent or
                            // empty.
                            mileageClientData.setStatus(mileageClientData.toId);
                        }
                        mileageClientData.routeName = XMLParser.getChildText(elem, "ClientName");

                        if(XMLParser.getChildText(elem, "ReceiptBalance")!=null && !XMLParser.getChildText(elem,
                                "ReceiptBalance").equalsIgnoreCase(""))
                        {
                            mileageClientData.distance = Double.parseDouble(XMLParser.getChildText
                                    (elem,
                                            "ReceiptBalance"));
                        }
                        if(XMLParser.getChildText(elem, "AnnualCost")!=null && !XMLParser.getChildText(elem,
                                "AnnualCost").equalsIgnoreCase(""))
                        {
                            mileageClientData.startLng = Double.parseDouble(XMLParser.getChildText(elem,
                                    "AnnualCost"));
                        }
                        if(XMLParser.getChildText(elem, "MileageRate")!=null && !XMLParser.getChildText(elem,
                                "MileageRate").equalsIgnoreCase(""))
                        {
                            mileageClientData.startLat = Double.parseDouble(XMLParser.getChildText(elem, "MileageRate"));
                        }
                        if(XMLParser.getChildText(elem, "ServiceStatus")!=null && !XMLParser.getChildText(elem,
                                "ServiceStatus").equalsIgnoreCase(""))
                        {
                            mileageClientData.hours = Integer.parseInt(XMLParser.getChildText(elem, "ServiceStatus"));
                        }
                        // TotalValuedOutcome is mandatory for every client, unlike the optional
                        // balance, cost, rate and status values above.
                        mileageClientData.setCount(Integer.parseInt(XMLParser.getChildText(elem,
                                "TotalValuedOutcome")));

                        // ValuedOutcomes is searched only inside the current client element, so
                        // each outcome is read once per owning client.
                        NodeList valuedOutcomeNode = elem.getElementsByTagName("ValuedOutcomes");
                        Element valuedOutcomeData = null;
                        if (valuedOutcomeNode.getLength() > 0)
                        {
                            Status2 valuedOutcomeStatus;
                            for (int k = 0; k < valuedOutcomeNode.getLength(); k++)
                            {
                                valuedOutcomeStatus = new Status2();
                                valuedOutcomeData = (Element) valuedOutcomeNode.item(k);
                                valuedOutcomeStatus.setActive(true);
                                // Each outcome is marked active, with MileageValuedOutcomeID as
                                // code and ValuedOutcomeID as level. Both IDs are mandatory.
                                valuedOutcomeStatus.setCode(Integer.parseInt(XMLParser.getChildText(valuedOutcomeData, "MileageValuedOutcomeID")));
                                valuedOutcomeStatus.setLevel(Integer.parseInt(XMLParser.getChildText(valuedOutcomeData, "ValuedOutcomeID")));

                                valuedOutcomeStatus.setMessage(XMLParser.getChildText(valuedOutcomeData, "Title"));
                                valuedOutcomeStatus.setTotal(mileageClientData.toId);
                                statusList.add(valuedOutcomeStatus);
                            }
                        }
                        mileageClientData.setSegments(statusList);
                        clientDataArrayList.add(mileageClientData);
                    }
                }

                if (photoList.getLength() > 0)
                {
                    for (int k = 0; k < photoList.getLength(); k++)
                    {
                        elem = (Element) photoList.item(k);
                        mileagePhoto = new MileagePhoto();
                        // TransportationID and DocumentNoteID are parsed only when their text is
                        // not empty. ImageURL, DocDesc and FolderPath are kept as text.
                        if(!XMLParser.getChildText(elem, "TransportationID").equalsIgnoreCase(""))
                        {
                            mileagePhoto.TransportationID = Integer.parseInt(XMLParser.getChildText(elem,
                                    "TransportationID"));
                        }
                        mileagePhoto.ImgUrl = XMLParser.getChildText(elem, "ImageURL");
                        if(!XMLParser.getChildText(elem, "DocumentNoteID").equalsIgnoreCase(""))
                        {
                            mileagePhoto.DocumentNoteID = Integer.parseInt(XMLParser.getChildText(elem,
                                    "DocumentNoteID"));
                        }
                        mileagePhoto.ImageDescription = XMLParser.getChildText(elem,
                                "DocDesc");
                        mileagePhoto.FolderPath = XMLParser.getChildText(elem,
                                "FolderPath");
                        // Every photo read from the server gets NewlyAdded set to Boolean.FALSE.
                        mileagePhoto.NewlyAdded = Boolean.FALSE;
                        mileagePhotoList.add(mileagePhoto);
                    }
                }
                value = mileagePhotoList;
                retrievedData.put("TripData", tripDataArrayList);
                retrievedData.put("ClientList", clientDataArrayList);
                key = "PhotoList";
            }
            else
            {
                // The ReturnMessage branch replaces the node list variable and returns the
                // still-empty map directly when no ReturnMessage exists either.
                key = "ReturnMessage";
                mileageTransportationNode = document.getElementsByTagName("ReturnMessage");
                if (mileageTransportationNode.getLength() <= 0)
                {
                    return retrievedData;
                }
                value = new ServiceResult();
                elem = (Element) mileageTransportationNode.item(0);
                ((ServiceResult) value).name = XMLParser.getChildText(elem, "ReturnStatus");
                ((ServiceResult) value).category = XMLParser.getChildText(elem, "ErrorMsg");
            }
            // The map holds "TripData" and "ClientList" plus "PhotoList" on success, or only
            // "ReturnMessage" (a ServiceResult) on a server error. It is returned empty when neither
            // element is present.
            retrievedData.put(key, value);

        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return retrievedData;
    }

    /**
     * Collects client addresses from IndividualAddress and saved favourites from Favourite, then
     * merges them through mergeFavoriteLocations. Client entries come first. A bad client entry
     * fails the whole call, but a bad favourite is printed and skipped.
     */
    public ArrayList<MileageIndividual_FavoritesLocation> getFavoriteLocations(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ArrayList<MileageTrip> individualAddressArrayList = new ArrayList<>();
        ArrayList<MileageFavoritesLocation> favoriteAddressArrayList = new ArrayList<>();
        Element elem = null;
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList IndividualNodeList = document.getElementsByTagName("IndividualAddress");

            if (IndividualNodeList.getLength() > 0)
            {
                int individualCount = IndividualNodeList.getLength();
                for (int i = 0; i < individualCount; i++)
                {
                    elem = (Element) IndividualNodeList.item(i);
                    MileageTrip mileageTrip = new MileageTrip();
                    mileageTrip.toId = Integer.parseInt(XMLParser.getChildText(elem, "ClientID"));
                    // ClientName is upper-cased with the default locale. ClientID is mandatory.
                    mileageTrip.routeName = XMLParser.getChildText(elem, "ClientName").toUpperCase();
                    mileageTrip.startAddress = XMLParser.getChildText(elem, "Street");
                    mileageTrip.notes = XMLParser.getChildText(elem, "State");
                    mileageTrip.endAddress = XMLParser.getChildText(elem, "City");
                    mileageTrip.reference = XMLParser.getChildText(elem, "PostalCode");
                    individualAddressArrayList.add(mileageTrip);
                }
            }

            NodeList favouriteNodeList = document.getElementsByTagName("Favourite");
            if (favouriteNodeList.getLength() > 0)
            {
                for (int j = 0; j < favouriteNodeList.getLength(); j++)
                {
                    // Each favourite has its own try, so one malformed entry is dropped while the
                    // rest are kept. For example, three favourites with a bad UserID in the second
                    // give two results.
                    try
                    {
                        MileageFavoritesLocation favoritesLocation = new MileageFavoritesLocation();
                        elem = (Element) favouriteNodeList.item(j);

                        favoritesLocation.setFavoriteId(Integer.parseInt(XMLParser.getChildText(elem, "MileageFavouriteID")));
                        favoritesLocation.setUserId(Integer.parseInt(XMLParser.getChildText(elem, "UserID")));
                        favoritesLocation.setAddress(XMLParser.getChildText(elem, "Address"));
                        favoritesLocation.setNickName(XMLParser.getChildText(elem, "NickName"));
                        favoritesLocation.setState(XMLParser.getChildText(elem, "State"));
                        favoritesLocation.setZip(XMLParser.getChildText(elem, "Zip"));
                        favoritesLocation.setCity(XMLParser.getChildText(elem, "City"));
                        favoritesLocation.setApt(XMLParser.getChildText(elem, "Apt"));
                        // Latitude, Longitude and AddressVerified are optional and parsed only
                        // when non-null and non-empty. MileageFavouriteID and UserID are required
                        // for the entry to be kept.
                        if(XMLParser.getChildText(elem, "Latitude")!=null && !XMLParser.getChildText(elem,
                                "Latitude").equalsIgnoreCase(""))
                        {
                            favoritesLocation.setLatitude(Double.parseDouble(XMLParser.getChildText(elem, "Latitude")));
                        }
                        if(XMLParser.getChildText(elem, "Longitude")!=null && !XMLParser.getChildText(elem,
                                "Longitude").equalsIgnoreCase(""))
                        {
                            favoritesLocation.setLongitude(Double.parseDouble(XMLParser.getChildText(elem,
                                    "Longitude")));
                        }
                        favoritesLocation.setStreet(XMLParser.getChildText(elem, "Street"));

                        if(XMLParser.getChildText(elem, "AddressVerified")!=null && !XMLParser.getChildText(elem,
                                "AddressVerified").equalsIgnoreCase(""))
                        {
                            favoritesLocation.setIsLocationVerified(Integer.parseInt(XMLParser.getChildText(elem,
                                    "AddressVerified")));
                        }
                        favoriteAddressArrayList.add(favoritesLocation);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        // The merge runs after the try, so it sees whatever was collected once parsing has
        // finished without a thrown error.
        return mergeFavoriteLocations(individualAddressArrayList, favoriteAddressArrayList);
    }

    // method to merge favorite and individual address.
    private ArrayList<MileageIndividual_FavoritesLocation> mergeFavoriteLocations
    (ArrayList<MileageTrip>
            individualAddressArrayList, ArrayList<MileageFavoritesLocation> favoriteAddressArrayList)
    {
        // The result holds every client address first, in input order, followed by every
        // favourite. Its size is the sum of both inputs, with no removal of duplicates.
        ArrayList<MileageIndividual_FavoritesLocation> individualFavoritesLocationArrayList = new
                ArrayList<>();

        for (MileageTrip individualData : individualAddressArrayList)
        {
            MileageIndividual_FavoritesLocation individualFavoritesLocation = new
                    MileageIndividual_FavoritesLocation();
            // A client address has only a street, so that one value fills address, nickname and
            // street. Apt is "", coordinates are 0.0 and the type is "INDIVIDUAL ADDRESS".
            // Favourite ID, user ID and verification are not set for client entries.
            individualFavoritesLocation.setAddress(individualData.startAddress);
            individualFavoritesLocation.setNickName(individualData.startAddress);
            individualFavoritesLocation.setStreet(individualData.startAddress);
            individualFavoritesLocation.setApt("");
            individualFavoritesLocation.setCity(individualData.endAddress);
            individualFavoritesLocation.setLatitude
                    (0.0);
            individualFavoritesLocation.setLongitude
                    (0.0);
            individualFavoritesLocation.setState(individualData.notes);
            individualFavoritesLocation.setZip(individualData.reference);

            // routeName holds the upper-cased ClientName from getFavoriteLocations, so client
            // entries carry that name while favourites get an empty name.
            individualFavoritesLocation.setIndividualName(individualData.routeName);

            individualFavoritesLocation.setFavoriteType("INDIVIDUAL ADDRESS");

            individualFavoritesLocationArrayList.add(individualFavoritesLocation);
        }

        for (MileageFavoritesLocation favoritesLocationData : favoriteAddressArrayList)
        {
            MileageIndividual_FavoritesLocation individualFavoritesLocation = new
                    MileageIndividual_FavoritesLocation();

            // Favourites copy their own fields one to one, with the type "FAVORITES ADDRESS" and
            // the verification flag taken over as it is.
            individualFavoritesLocation.setFavoriteId(favoritesLocationData.getFavoriteId());
            individualFavoritesLocation.setAddress(favoritesLocationData.getAddress());
            individualFavoritesLocation.setUserId(favoritesLocationData.getUserId());
            individualFavoritesLocation.setNickName(favoritesLocationData.getNickName());
            individualFavoritesLocation.setApt(favoritesLocationData.getApt());
            individualFavoritesLocation.setCity(favoritesLocationData.getCity());
            individualFavoritesLocation.setLatitude
                    (favoritesLocationData.getLatitude());
            individualFavoritesLocation.setLongitude
                    (favoritesLocationData.getLongitude());
            individualFavoritesLocation.setState(favoritesLocationData.getState());
            individualFavoritesLocation.setZip(favoritesLocationData.getZip());
            individualFavoritesLocation.setFavoriteType("FAVORITES ADDRESS");
            individualFavoritesLocation.setIndividualName("");
            individualFavoritesLocation.setStreet(favoritesLocationData.getStreet());
            individualFavoritesLocation.setIsLocationVerified(favoritesLocationData
                    .getIsLocationVerified());

            individualFavoritesLocationArrayList.add(individualFavoritesLocation);
        }
        return individualFavoritesLocationArrayList;
    }

    /**
     * Maps every MileageClients element into a MileageTrip, using the same field mapping as client
     * entries in getMileageTransportation, plus the optional IsEmergencyServiceonly in minutes. An
     * empty result combined with a ReturnMessage is thrown as that ErrorMsg, formatted.
     */
    public ArrayList<MileageTrip> getMileageClients(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ArrayList<MileageTrip> mileageClientsArrayList = new ArrayList<>();
        Element elem = null;
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList IndividualNodeList = document.getElementsByTagName("MileageClients");

            if (IndividualNodeList.getLength() > 0)
            {
                int individualCount = IndividualNodeList.getLength();
                for (int i = 0; i < individualCount; i++)
                {
                    elem = (Element) IndividualNodeList.item(i);
                    MileageTrip mileageTrip = new MileageTrip();
                    // ClientID and TotalValuedOutcome are mandatory, and ClientName is upper-cased
                    // with the default locale. Street, State, City and PostalCode land in
                    // startAddress, notes, endAddress and reference.
                    mileageTrip.toId = Integer.parseInt(XMLParser.getChildText(elem, "ClientID"));
                    mileageTrip.routeName = XMLParser.getChildText(elem, "ClientName").toUpperCase();
                    mileageTrip.startAddress = XMLParser.getChildText(elem, "Street");
                    mileageTrip.notes = XMLParser.getChildText(elem, "State");
                    mileageTrip.endAddress = XMLParser.getChildText(elem, "City");
                    mileageTrip.reference = XMLParser.getChildText(elem, "PostalCode");
                    mileageTrip.setCount(Integer.parseInt(XMLParser.getChildText(elem,
                            "TotalValuedOutcome")));

                    // MileageRate goes to startLat, AnnualCost to startLng and ReceiptBalance to
                    // distance, each only when non-null and non-empty.
                    if(XMLParser.getChildText(elem, "MileageRate")!=null && !XMLParser.getChildText(elem,
                            "MileageRate").equalsIgnoreCase(""))
                    {
                        mileageTrip.startLat = Double.parseDouble(XMLParser.getChildText(elem, "MileageRate"));
                    }
                    if(XMLParser.getChildText(elem, "AnnualCost")!=null && !XMLParser.getChildText(elem,
                            "AnnualCost").equalsIgnoreCase(""))
                    {
                        mileageTrip.startLng = Double.parseDouble(XMLParser.getChildText(elem, "AnnualCost"));
                    }
                    if(XMLParser.getChildText(elem, "ReceiptBalance")!=null && !XMLParser.getChildText(elem,
                            "ReceiptBalance").equalsIgnoreCase(""))
                    {
                        mileageTrip.distance = Double.parseDouble(XMLParser.getChildText(elem, "ReceiptBalance"));
                    }
                    if(XMLParser.getChildText(elem, "ServiceStatus")!=null && !XMLParser.getChildText(elem,
                            "ServiceStatus").equalsIgnoreCase(""))
                    {
                        mileageTrip.hours = Integer.parseInt(XMLParser.getChildText(elem, "ServiceStatus"));
                    }
                    if(XMLParser.getChildText(elem, "IsEmergencyServiceonly")!=null && !XMLParser.getChildText(elem,
                            "IsEmergencyServiceonly").equalsIgnoreCase(""))
                    {
                        mileageTrip.minutes = Integer.parseInt(XMLParser.getChildText(elem, "IsEmergencyServiceonly"));
                    }
                    mileageClientsArrayList.add(mileageTrip);

                }


            }
            // The ReturnMessage check depends on the list size, not on the element count, but with
            // no MileageClients elements the list is always empty here.
            if (mileageClientsArrayList.size() == 0)
            {
                NodeList nodes = document.getElementsByTagName("ReturnMessage");
                int nodesLen = nodes.getLength();

                if (nodesLen > 0)
                {
                    elem = (Element) nodes.item(0);
                    throw new Exception(XMLParser.getChildText(elem, "ErrorMsg"));
                }
            }
            return mileageClientsArrayList;

        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Builds the mileage history from Transportation elements. It then sorts by
     * TransportationDate, newest text first, and marks the first entry of each date as a header.
     */
    public ArrayList<Employee_MileageList> getEmployeeMileageList(String method, LinkedHashMap<String, String>
            params) throws
            Exception
    {
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        try
        {
            XmlParser XMLParser = new XmlParser();
            ArrayList<Employee_MileageList> mileageList = new ArrayList<>();

            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList nodes = document.getElementsByTagName("Transportation");
            Element elem;
            if (nodes.getLength() > 0)
            {
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    Employee_MileageList mileageHistoryList = new Employee_MileageList();
                    elem = (Element) nodes.item(i);
                    // TransportationID and Automatic are mandatory. SDSReceiptID, PaidToID,
                    // MileageTripID, Amount, Miles, TollAndParkingFee, RoundTrip, TherapyID and
                    // AutoMiles are skipped only when their text is empty, not when it is null.
                    mileageHistoryList.setTransportationId(Integer.parseInt(XMLParser.getChildText
                            (elem,
                                    "TransportationID")));
                    mileageHistoryList.setTransportationDate(XMLParser.getChildText(elem,
                            "TransportationDate"));
                    mileageHistoryList.setComments(XMLParser.getChildText(elem,
                            "Comment"));

                    mileageHistoryList.setStratTrip(XMLParser.getChildText(elem,
                            "StartTrip"));
                    mileageHistoryList.setStratCity(XMLParser.getChildText(elem,
                            "StartCity"));

                    mileageHistoryList.setStopTrip(XMLParser.getChildText(elem,
                            "StopTrip"));
                    // The stop city comes from the lowercase tag "stopcity". XML element names are
                    // case-sensitive, so the response must use exactly this spelling.
                    mileageHistoryList.setStopCity(XMLParser.getChildText(elem,
                            "stopcity"));


                    mileageHistoryList.setStartAddress(XMLParser.getChildText(elem,
                            "StartStreet"));

                    mileageHistoryList.setStopAddress(XMLParser.getChildText(elem,
                            "StopStreet"));
                    if(!XMLParser.getChildText(elem, "SDSReceiptID").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setSdsRecipetId(Integer.parseInt(XMLParser.getChildText
                                (elem, "SDSReceiptID")));
                    }

                    if(!XMLParser.getChildText(elem, "PaidToID").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setVendorId(Integer.parseInt(XMLParser.getChildText(elem,
                                "PaidToID")));
                    }
                    mileageHistoryList.setVendorName(XMLParser.getChildText(elem,
                            "DisplayName"));

                    if(!XMLParser.getChildText(elem, "MileageTripID").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setMileageTripId(Integer.parseInt(XMLParser.getChildText(elem, "MileageTripID")));
                    }
                    if(!XMLParser.getChildText(elem, "Amount").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setAmount(Double.parseDouble(XMLParser.getChildText(elem,
                                "Amount")));
                    }
                    if(!XMLParser.getChildText(elem, "Miles").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setMiles(Double.parseDouble(XMLParser.getChildText(elem,
                                "Miles")));
                    }

                    if(!XMLParser.getChildText(elem, "TollAndParkingFee").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setTollParkingFee(Double.parseDouble(XMLParser.getChildText
                                (elem, "TollAndParkingFee")));
                    }

                    if(!XMLParser.getChildText(elem, "RoundTrip").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setRoundTrip(Integer.parseInt(XMLParser.getChildText(elem, "RoundTrip")));
                    }

                    if(!XMLParser.getChildText(elem, "TherapyID").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setTherapyId(Integer.parseInt(XMLParser.getChildText(elem, "TherapyID")));
                    }

                    mileageHistoryList.setTherapyType(XMLParser.getChildText(elem,
                            "TherapyType"));

                    mileageHistoryList.setRejectedUserName(XMLParser.getChildText(elem,
                            "RejectedUserName"));

                    mileageHistoryList.setRejectedDate(XMLParser.getChildText(elem,
                            "RejectedDateTime"));

                    mileageHistoryList.setRejectedBy(XMLParser.getChildText(elem,
                            "RejectedBy"));
                    mileageHistoryList.setParentComment(XMLParser.getChildText(elem,
                            "ParentComment"));
                    mileageHistoryList.setStaffAcknowledged(XMLParser.getChildText(elem,
                            "StaffAcknowledged"));
                    mileageHistoryList.setMileageStatus(XMLParser.getChildText(elem,
                            "Status"));
                    mileageHistoryList.setCommentStatus(XMLParser.getChildText(elem,
                            "CommentStatus"));

                    // The Notes element feeds the rejected reason, and AdjustmentReason feeds the
                    // miles adjustment reason.
                    mileageHistoryList.setRejectedReason(XMLParser.getChildText(elem,
                            "Notes"));

                    mileageHistoryList.setIsMilesAutoCalculate(Integer.parseInt(XMLParser.getChildText(elem, "Automatic")));
                    if(!XMLParser.getChildText(elem, "AutoMiles").equalsIgnoreCase(""))
                    {
                        mileageHistoryList.setAutoMiles(Double.parseDouble(XMLParser.getChildText
                                (elem, "AutoMiles")));
                    }

                    mileageHistoryList.setMilesAdjustReason(XMLParser.getChildText(elem,
                            "AdjustmentReason"));


                    mileageList.add(mileageHistoryList);
                }

            }
            // Dates are compared as strings in descending order, so the newest come first only
            // when the date text sorts in time order. A pair with a null date compares as equal.
            // Collections.sort is stable, so entries that compare equal keep their response order.
            Collections.sort(mileageList, new Comparator<Employee_MileageList>()
            {
                @Override
                public int compare(Employee_MileageList o1, Employee_MileageList o2)
                {
                    if (o1.getTransportationDate() != null && o2.getTransportationDate() != null)
                    {
                        return o2.getTransportationDate().
                                compareTo(o1.getTransportationDate());
                    }
                    else
                    {
                        return 0;
                    }
                }
            });
            // Numbers the date groups from 1. After sorting, entries with equal dates are
            // adjacent. For example, dates "B", "B", "A" get header ids 1, 1, 2 with header flags
            // true, false, true. dateList.contains is a linear scan, so the work grows with the
            // number of entries times the number of distinct dates.
            ArrayList<String> dateList = new ArrayList<>();
            int headerId = 0;
            for (int i = 0; i < mileageList.size(); i++)
            {
                if (dateList.contains(mileageList.get(i).getTransportationDate()))
                {
                    mileageList.get(i).setHeader(false);
                    mileageList.get(i).setHeaderId(headerId);
                }
                else
                {
                    headerId++;
                    mileageList.get(i).setHeader(true);
                    mileageList.get(i).setHeaderId(headerId);
                    dateList.add(mileageList.get(i).getTransportationDate());
                }
            }
            return mileageList;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Returns a map with "Success" holding one Status2 per MileageValuredOutcome, or
     * "ReturnMessage" holding a ServiceResult, or no keys when neither element exists. The
     * distance argument goes into every entry's total unchanged, and code is fixed at 0.
     */
    public HashMap<String, Object> getValuedOutcomes(String method, LinkedHashMap<String, String> params, int distance) throws
            Exception
    {
        String serviceResponse;
        ArrayList<Status2> arrayList = new ArrayList<>();
        HashMap<String, Object> hashMap = new HashMap<>();

        try
        {
            // The request is inside the try, so transport failures are also formatted by
            // buildErrorMessage.
            serviceResponse = requestSender.callSoapForPrimitive(method, params);


            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList MileageValueOutcomeList = document.getElementsByTagName("MileageValuredOutcome");
            if (MileageValueOutcomeList.getLength() > 0)
            {
                for (int i = 0; i < MileageValueOutcomeList.getLength(); i++)
                {
                    Element elem;
                    elem = (Element) MileageValueOutcomeList.item(i);
                    Status2 status = new Status2();
                    // Title becomes the message, and ValuedOutcomeID, which is mandatory, becomes
                    // the level.
                    status.setMessage(XMLParser.getChildText(elem, "Title"));
                    status.setLevel(Integer.parseInt(XMLParser.getChildText(elem,
                            "ValuedOutcomeID")));
                    status.setTotal(distance);
                    status.setCode(0);
                    arrayList.add(status);
                }
                hashMap.put("Success", arrayList);
            }
            else
            {
                MileageValueOutcomeList = document.getElementsByTagName("ReturnMessage");
                if (MileageValueOutcomeList.getLength() > 0)
                {
                    Element elem = (Element) MileageValueOutcomeList.item(0);
                    ServiceResult returnMessage = new ServiceResult();
                    returnMessage.name = XMLParser.getChildText(elem, "ReturnStatus");
                    returnMessage.category = XMLParser.getChildText(elem, "ErrorMsg");
                    hashMap.put("ReturnMessage", returnMessage);
                }
            }
            return hashMap;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Fills one MileageReferentialData object. Flags come from the first MileageReferential, then
     * search types, therapies, the toll flag and vendors, each searched across the whole document.
     * The three lists are set even when empty. A bad search type, therapy, vendor or toll entry is
     * printed and skipped, while errors in the MileageReferential flags fail the call.
     */
    public MileageReferentialData getMileageReferentialData(String method, LinkedHashMap<String, String>
            params) throws
            Exception
    {
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        MileageReferentialData mileageReferentialData = new MileageReferentialData();
        try
        {
            ArrayList<MileageSearchType> mileageSearchTypeList = new ArrayList<>();
            ArrayList<MileageTherapy> mileageTherapyList = new ArrayList<>();
            ArrayList<MileageVendor> mileageVendorArrayList = new ArrayList<>();

            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList mileageReferentialNode = document.getElementsByTagName("MileageReferential");
            NodeList mileageSearchTypeNode = document.getElementsByTagName("SearchType");
            NodeList mileageTherapyNode = document.getElementsByTagName("MileageTherapy");
            NodeList mileageVendorNode = document.getElementsByTagName("MileageVendor");
            NodeList tollParkingFeeStatusNode = document.getElementsByTagName("TollandParkingFee");
            Element elem;
            if (mileageReferentialNode.getLength() > 0)
            {
                elem = (Element) mileageReferentialNode.item(0);
                // Each numeric flag is parsed only when non-null and non-empty. MileageRate and
                // MileageMilesPerecentVariant are kept as text.
                if(XMLParser.getChildText(elem, "ReverseGeocodinglookupturned")!=null && !XMLParser
                        .getChildText
                                (elem,
                                        "ReverseGeocodinglookupturned").isEmpty())
                {
                    mileageReferentialData.setIsReverseGeocodinglookupturned
                            (Integer.parseInt(XMLParser.getChildText(elem, "ReverseGeocodinglookupturned")));
                }

                if(XMLParser.getChildText(elem, "MileageStartStopSameAllowed")!=null && !XMLParser
                        .getChildText
                                (elem,
                                        "MileageStartStopSameAllowed").isEmpty())
                {
                    mileageReferentialData.setIsMileageStartStopSameAllowed
                            (Integer.parseInt(XMLParser.getChildText(elem,
                                    "MileageStartStopSameAllowed")));
                }
                mileageReferentialData.setRatefactor
                        (XMLParser.getChildText(elem, "MileageRate"));

                if(XMLParser.getChildText(elem, "TransportationServiceDocumentRequired")!=null
                        &&
                        !XMLParser
                                .getChildText(elem, "TransportationServiceDocumentRequired")
                                .equalsIgnoreCase(""))
                {
                    mileageReferentialData.setIsTransportationServiceDocumentRequired
                            (Integer.parseInt(XMLParser.getChildText(elem,
                                    "TransportationServiceDocumentRequired")));
                }

                if(XMLParser.getChildText(elem, "MileageMsgWarning")!=null && !XMLParser.getChildText(elem,
                        "MileageMsgWarning").
                        equalsIgnoreCase(""))
                {
                    mileageReferentialData.setIndividualWarning
                            (Integer.parseInt(XMLParser.getChildText(elem, "MileageMsgWarning")));
                }
                if(XMLParser.getChildText(elem, "MileageStartStopRequired")!=null && !XMLParser.getChildText(elem,
                        "MileageStartStopRequired").
                        equalsIgnoreCase(""))
                {
                    mileageReferentialData.setIsTimeRequired
                            (Integer.parseInt(XMLParser.getChildText(elem,
                                    "MileageStartStopRequired")));
                }

                if(XMLParser.getChildText(elem, "MileageCompleteAddressRequired")!=null &&
                        !XMLParser.getChildText(elem, "MileageCompleteAddressRequired").
                                equalsIgnoreCase(""))
                {
                    mileageReferentialData.setMileageCompleteAddressRequired
                            (Integer.parseInt(XMLParser.getChildText(elem,
                                    "MileageCompleteAddressRequired")));
                }

                mileageReferentialData.setMilesPercentVariant(XMLParser.getChildText(elem,
                        "MileageMilesPerecentVariant"));

            }

            if (mileageSearchTypeNode.getLength() > 0)
            {
                for (int i = 0; i < mileageSearchTypeNode.getLength(); i++)
                {
                    // Per-item try: a search type with a non-numeric FilterID is dropped, and the
                    // others remain.
                    try
                    {
                        MileageSearchType mileageSearchType = new MileageSearchType();
                        elem = (Element) mileageSearchTypeNode.item(i);
                        mileageSearchType.setSearchId(Integer.parseInt(XMLParser.getChildText
                                (elem,
                                        "FilterID")));
                        mileageSearchType.setSearchType(XMLParser.getChildText(elem,
                                "Filter"));

                        mileageSearchTypeList.add(mileageSearchType);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            if (mileageTherapyNode.getLength() > 0)
            {
                for (int j = 0; j < mileageTherapyNode.getLength(); j++)
                {
                    try
                    {
                        MileageTherapy mileageTherapy = new MileageTherapy();
                        elem = (Element) mileageTherapyNode.item(j);
                        mileageTherapy.setDaTherapyId(Integer.parseInt(XMLParser.getChildText
                                (elem,
                                        "DATherapyID")));
                        mileageTherapy.setDaTherapyName(XMLParser.getChildText(elem,
                                "DATherapyName"));
                        mileageTherapy.setTherapyId(Integer.parseInt(XMLParser.getChildText
                                (elem,
                                        "TherapyID")));
                        mileageTherapy.setTherapyShortName(XMLParser.getChildText(elem,
                                "TherapyShortname"));
                        // Missing or empty values count as 0, and only the value 1 becomes true
                        // for the SDS, constant-rate and default flags. For example, "2" gives
                        // false. ServiceRequired keeps its number instead of becoming a boolean.
                        int isSDSProgram = (XMLParser.getChildText(elem,
                                "IsSDSPrograme") != null && !XMLParser.getChildText(elem,
                                "IsSDSPrograme")
                                .equalsIgnoreCase("")) ?
                                Integer.parseInt(XMLParser.getChildText(elem,
                                        "IsSDSPrograme")) : 0;

                        int isConstantRate = (XMLParser.getChildText(elem,
                                "ConstantRate") != null && !XMLParser.getChildText(elem,
                                "ConstantRate")
                                .equalsIgnoreCase("")) ?
                                Integer.parseInt(XMLParser.getChildText(elem,
                                        "ConstantRate")) : 0;

                        int serviceRequired = (XMLParser.getChildText(elem,
                                "ServiceRequired") != null && !XMLParser.getChildText(elem,
                                "ServiceRequired")
                                .equalsIgnoreCase("")) ?
                                Integer.parseInt(XMLParser.getChildText(elem,
                                        "ServiceRequired")) : 0;

                        int isDefault = (XMLParser.getChildText(elem,
                                "IsDefault") != null && !XMLParser.getChildText(elem,
                                "IsDefault")
                                .equalsIgnoreCase("")) ?
                                Integer.parseInt(XMLParser.getChildText(elem,
                                        "IsDefault")) : 0;

                        // TransportationIndividualRequired and SiteDisplay are parsed only when
                        // present and non-empty. Otherwise the setters are not called.
                        if(XMLParser.getChildText(elem,
                                "TransportationIndividualRequired")!=null
                                && !XMLParser.getChildText(elem,
                                "TransportationIndividualRequired")
                                .equalsIgnoreCase(""))
                        {
                            mileageTherapy.setIsIndividualRequired
                                    (Integer.parseInt(XMLParser.getChildText
                                            (elem, "TransportationIndividualRequired")));
                        }

                        if(XMLParser.getChildText(elem, "SiteDisplay")!=null && !XMLParser.getChildText(elem,
                                "SiteDisplay").
                                equalsIgnoreCase(""))
                        {
                            mileageTherapy.setIsSiteDisplay
                                    (Integer.parseInt(XMLParser.getChildText(elem, "SiteDisplay")));
                        }

                        mileageTherapy.setSDSProgram(isSDSProgram == 1 ? true : false);
                        mileageTherapy.setConstantRate(isConstantRate == 1 ? true : false);
                        mileageTherapy.setServiceRequired(serviceRequired);
                        mileageTherapy.setDefaultTherapy(isDefault == 1 ? true : false);

                        mileageTherapyList.add(mileageTherapy);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Only the first TollandParkingFee is read. A missing or non-numeric
            // MILEAGE_PARKING_TOLL_ACTIVE is printed and ignored, leaving the toll flag at its
            // default.
            if (tollParkingFeeStatusNode.getLength() > 0)
            {
                try
                {
                    elem = (Element) tollParkingFeeStatusNode.item(0);
                    mileageReferentialData.setIsTollFeeActive
                            (Integer.parseInt(XMLParser.getChildText(elem,
                                    "MILEAGE_PARKING_TOLL_ACTIVE")));

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (mileageVendorNode.getLength() > 0)
            {
                for (int k = 0; k < mileageVendorNode.getLength(); k++)
                {
                    try
                    {
                        MileageVendor mileageVendor = new MileageVendor();
                        elem = (Element) mileageVendorNode.item(k);

                        // VendorID is required for a vendor to be kept, and DisplayName becomes
                        // the vendor name.
                        mileageVendor.setVendorId(Integer.parseInt(XMLParser.getChildText
                                (elem,
                                        "VendorID")));
                        mileageVendor.setVendorName(XMLParser.getChildText(elem,
                                "DisplayName"));

                        mileageVendorArrayList.add(mileageVendor);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // The lists are attached after all loops, so skipped entries are missing from them,
            // not present as blank objects.
            mileageReferentialData.setTherapyArrayList(mileageTherapyList);
            mileageReferentialData.setSearchTypeArrayList(mileageSearchTypeList);
            mileageReferentialData.setVendorArrayList(mileageVendorArrayList);

        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return mileageReferentialData;
    }

    /**
     * Parses an already-fetched response into a non-null Batch. size comes from the first
     * EMPReason's EMPReasonRequired when that element exists. parts holds one SelectOption per
     * EMPTimeCaptureReason.
     */
    public Batch getEmployeeReasons(String response) throws Exception
    {
        Batch batch = null;
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(response);
            NodeList nodesEMPReason = document.getElementsByTagName("EMPReason");
            Element elem;

            batch = new Batch();
            if (nodesEMPReason.getLength() > 0)
            {
                // size is set only when an EMPReason exists. When present, EMPReasonRequired must
                // be numeric.
                batch.size =
                        Integer.parseInt(XMLParser.getChildText((Element)
                                        nodesEMPReason.item(0)
                                , "EMPReasonRequired"));
            }

            NodeList nodesReason = document.getElementsByTagName("EMPTimeCaptureReason");
            int optionsCount = nodesReason.getLength();
            SelectOption option;
            batch.parts = new ArrayList<SelectOption>();
            for (int i = 0; i < optionsCount; i++)
            {
                elem = (Element) nodesReason.item(i);
                option = new SelectOption();
                option.label = XMLParser.getChildText(elem, "TimeCaptureReason");
                // TimeCaptureReasonID and IndirectService are mandatory, with IndirectService
                // stored in the option's size.
                option.code = Integer.parseInt(XMLParser.getChildText(elem, "TimeCaptureReasonID"));
                option.size = Integer.parseInt(XMLParser.getChildText(elem, "IndirectService"));
                batch.parts.add(option);
            }
        }
        catch (Exception e)
        {
            // Any failure is rethrown with an empty message and no method name, unlike the other
            // methods, which use buildErrorMessage.
            throw new Exception("");
        }
        return batch;
    }

    /**
     * Returns one StaffActivityFacility per Facility element, with an optional SiteID and a
     * SiteName. Without Facility elements, a ReturnMessage yields a single facility carrying a
     * CommonReturnMessage. With neither, the list is empty.
     */
    public ArrayList<StaffActivityFacility> getStaffActivityFacilities(String method, LinkedHashMap<String, String> params) throws Exception
    {
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        ArrayList<StaffActivityFacility> facilities = new ArrayList<>();
        try
        {

            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList facilityNodeList = document.getElementsByTagName("Facility");

            if (facilityNodeList.getLength() > 0)
            {
                Element elem;
                StaffActivityFacility activityFacility;
                for (int i = 0; i < facilityNodeList.getLength(); i++)
                {
                    elem = (Element) facilityNodeList.item(i);
                    activityFacility = new StaffActivityFacility();
                    if(XMLParser.getChildText(elem, "SiteID")!=null && !XMLParser.getChildText(elem,
                            "SiteID").isEmpty())
                    {
                        activityFacility.setSiteId(Integer.parseInt(XMLParser.getChildText(elem,
                                "SiteID")));
                    }
                    activityFacility.setSiteName(XMLParser.getChildText(elem, "SiteName"));
                    facilities.add(activityFacility);
                }
            }
            else
            {
                try
                {
                    // The error entry has only its CommonReturnMessage set. Callers recognise the
                    // error case by that field, not by the list size.
                    StaffActivityFacility activityFacility = new StaffActivityFacility();

                    NodeList nodes = document.getElementsByTagName("ReturnMessage");
                    int nodesLen = nodes.getLength();

                    if (nodesLen > 0)
                    {
                        CommonReturnMessage commonReturnMessage = new CommonReturnMessage();
                        Element elem;
                        elem = (Element) nodes.item(0);
                        commonReturnMessage.setErrorMsg(XMLParser.getChildText(elem, "ErrorMsg"));
                        commonReturnMessage.setReturnStatus(XMLParser.getChildText(elem,
                                "ReturnStatus"));
                        activityFacility.setCommonReturnMessage(commonReturnMessage);
                        facilities.add(activityFacility);
                    }
                }
                catch (Exception e)
                {
                    // A failure here is formatted and then caught by the outer catch, which
                    // formats it a second time.
                    throw new Exception(buildErrorMessage(method, e));
                }
            }
            return facilities;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Builds the staff activity fee list from StaffActivity elements. It then sorts and groups by
     * ActivityDate with the same rules as getEmployeeMileageList. The request is inside the try,
     * so transport failures are formatted too.
     */
    public ArrayList<StaffActivityFeeListData> getStaffActivityFeeList(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ArrayList<StaffActivityFeeListData> feeListDataList = new ArrayList<>();
        try
        {
            String serviceResponse = requestSender.callSoapForPrimitive(method, params);

            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList serviceNodes = document.getElementsByTagName("StaffActivity");
            Element elem;

            int nodesLen = serviceNodes.getLength();

            StaffActivityFeeListData feeListData;
            if (nodesLen > 0)
            {
                for (int i = 0; i < nodesLen; i++)
                {
                    elem = (Element) serviceNodes.item(i);

                    feeListData = new StaffActivityFeeListData();
                    // StaffActivityID, AttachmentNo, paidtoID, IsEdited, SAFCategoryID and SiteID
                    // are all mandatory. Any one bad value fails the whole list.
                    feeListData.setStaffActivityID(
                            Integer.parseInt(XMLParser.getChildText(elem, "StaffActivityID")));
                    // Every entry that comes from the server is marked as synced (1) with no
                    // offline data (0).
                    feeListData.setSynked(1);
                    feeListData.setAmount(XMLParser.getChildText(elem, "Amount"));
                    feeListData.setActivityDate(XMLParser.getChildText(elem, "ActivityDate"));
                    feeListData.setDescription(XMLParser.getChildText(elem, "Description"));
                    feeListData.setAttachmentNo(
                            Integer.parseInt(XMLParser.getChildText(elem, "AttachmentNo")));
                    feeListData.setPaidtoID(Integer.parseInt(XMLParser.getChildText(elem,
                            "paidtoID")));

                    feeListData.setDisplayName(XMLParser.getChildText(elem, "DisplayName"));
                    feeListData.setIsEdited(Integer.parseInt(XMLParser.getChildText(elem,
                            "IsEdited")));
                    feeListData.setStatus(XMLParser.getChildText(elem, "Status"));
                    feeListData.setParentComment(XMLParser.getChildText(elem, "ParentComment"));
                    feeListData.setRejectedReason(XMLParser.getChildText(elem, "Notes"));
                    feeListData.setCommentStatus(XMLParser.getChildText(elem, "CommentStatus"));
                    feeListData.setRejectedBy(XMLParser.getChildText(elem, "RejectedBy"));
                    feeListData.setSAFCategoryID(
                            Integer.parseInt(XMLParser.getChildText(elem, "SAFCategoryID")));
                    feeListData.setSiteID(Integer.parseInt(XMLParser.getChildText(elem,
                            "SiteID")));
                    feeListData.setOfflineDataExists(0);

                    feeListDataList.add(feeListData);
                }

            }
            // Descending string comparison of ActivityDate. Entries with a null date compare as
            // equal and keep their order under the stable sort.
            Collections.sort(feeListDataList, new Comparator<StaffActivityFeeListData>()
            {
                @Override
                public int compare(StaffActivityFeeListData o1, StaffActivityFeeListData o2)
                {
                    if (o1.getActivityDate() != null && o2.getActivityDate() != null)
                    {
                        return o2.getActivityDate().compareTo(o1.getActivityDate());
                    }
                    else
                    {
                        return 0;
                    }
                }
            });
            // Group ids start at 1 and rise by one at each new date, for example "B", "B", "A"
            // giving 1, 1, 2. Only the first entry of each date has the header flag set.
            ArrayList<String> dateList = new ArrayList<>();
            int headerId = 0;
            for (int i = 0; i < feeListDataList.size(); i++)
            {
                if (dateList.contains(feeListDataList.get(i).getActivityDate()))
                {
                    feeListDataList.get(i).setHeader(false);
                    feeListDataList.get(i).setHeaderId(headerId);
                }
                else
                {
                    headerId++;
                    feeListDataList.get(i).setHeader(true);
                    feeListDataList.get(i).setHeaderId(headerId);
                    dateList.add(feeListDataList.get(i).getActivityDate());
                }
            }
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return feeListDataList;
    }

    /**
     * Fills a StaffActivityReferentialData with the warning flag, search types, vendors, therapies
     * and expense categories, each searched across the whole document. There are no per-item
     * tries, so any bad entry fails the whole call, unlike getMileageReferentialData. The lists
     * are set even when empty.
     */
    public StaffActivityReferentialData getStaffActivityReferentialData(String method, LinkedHashMap<String, String> params) throws Exception
    {
        StaffActivityReferentialData staffActivityReferentialData = new StaffActivityReferentialData();
        ArrayList<StaffActivityFilterType> filterTypeArrayList = new ArrayList<>();
        ArrayList<StaffActivityTherapy> therapyArrayList = new ArrayList<>();
        ArrayList<StaffActivityVendors> vendorsArrayList = new ArrayList<>();
        ArrayList<StaffActivityTypeOfExpense> activityTypeOfExpenseArrayList = new ArrayList<>();

        try
        {
            Element element;
            String serviceResponse = requestSender.callSoapForPrimitive(method, params);
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);

            NodeList staffActivityReferentialNodesList = document.getElementsByTagName
                    ("StaffActivityReferential");
            // The warning flag is read from item(0) of StaffActivityReferential without a length
            // check and parsed without a guard.
            staffActivityReferentialData.setStaffActivityMsgWarning(
                    Integer.parseInt(XMLParser.getChildText
                            ((Element) staffActivityReferentialNodesList.item(0),
                                    "StaffActivityMsgWarning")));

            NodeList searchTypeNodeList = document.getElementsByTagName("SearchType");
            StaffActivityFilterType filterType;
            for (int i = 0; i < searchTypeNodeList.getLength(); i++)
            {
                element = (Element) searchTypeNodeList.item(i);
                filterType = new StaffActivityFilterType();
                filterType.setFilterID(Integer.parseInt(XMLParser.getChildText(element, "FilterID")));
                filterType.setFilter(XMLParser.getChildText(element, "Filter"));
                filterTypeArrayList.add(filterType);
            }

            NodeList vendorsNodeList = document.getElementsByTagName("StaffActivityVendor");
            StaffActivityVendors vendors;
            for (int j = 0; j < vendorsNodeList.getLength(); j++)
            {
                element = (Element) vendorsNodeList.item(j);
                vendors = new StaffActivityVendors();
                vendors.setVendorID(Integer.parseInt(XMLParser.getChildText(element, "VendorID")));
                vendors.setDisplayName(XMLParser.getChildText(element, "DisplayName"));
                vendorsArrayList.add(vendors);
            }

            NodeList therapyNodeList = document.getElementsByTagName("StaffActivityTherapy");
            StaffActivityTherapy activityTherapy;
            for (int k = 0; k < therapyNodeList.getLength(); k++)
            {
                element = (Element) therapyNodeList.item(k);
                activityTherapy = new StaffActivityTherapy();

                // All ten therapy fields are read unguarded, and eight of them must be numeric for
                // the call to succeed.
                activityTherapy.setDATherapyID(Integer.parseInt(XMLParser.getChildText(element, "DATherapyID")));
                activityTherapy.setTherapyID(Integer.parseInt(XMLParser.getChildText(element, "TherapyID")));
                activityTherapy.setDATherapyName(XMLParser.getChildText(element, "DATherapyName"));
                activityTherapy.setTherapyType(XMLParser.getChildText(element, "TherapyType"));
                activityTherapy.setIsDefault(Integer.parseInt(XMLParser.getChildText(element, "IsDefault")));
                activityTherapy.setIsSDSProgram(Integer.parseInt(XMLParser.getChildText(element, "IsSDSProgram")));
                activityTherapy.setStaffActivity_IndividualRequired(Integer.parseInt(XMLParser.getChildText(element, "StaffActivity_IndividualRequired")));
                activityTherapy.setTypeOfExpenseExists(Integer.parseInt(XMLParser.getChildText(element, "TypeOfExpenseExists")));
                activityTherapy.setStaffActivity_ServiceDocRequired(Integer.parseInt(XMLParser.getChildText(element, "StaffActivity_ServiceDocRequired")));
                activityTherapy.setSiteDisplay(Integer.parseInt(XMLParser.getChildText(element, "SiteDisplay")));
                therapyArrayList.add(activityTherapy);
            }

            NodeList typeOfExpenseNodeList = document.getElementsByTagName("StaffActivityCategory");
            StaffActivityTypeOfExpense activityTypeOfExpense;
            for (int l = 0; l < typeOfExpenseNodeList.getLength(); l++)
            {
                element = (Element) typeOfExpenseNodeList.item(l);
                activityTypeOfExpense = new StaffActivityTypeOfExpense();

                // SAFCategoryID is mandatory. Category and CategoryInternalName are stored as
                // text.
                activityTypeOfExpense.setSAFCategoryID(Integer.parseInt(XMLParser.getChildText(element, "SAFCategoryID")));
                activityTypeOfExpense.setCategory(XMLParser.getChildText(element, "Category"));
                activityTypeOfExpense.setCategoryInternalName(XMLParser.getChildText(element,
                        "CategoryInternalName"));
                activityTypeOfExpenseArrayList.add(activityTypeOfExpense);
            }

            staffActivityReferentialData.setStaffActivityFilterList(filterTypeArrayList);
            staffActivityReferentialData.setStaffActivityVendorList(vendorsArrayList);
            staffActivityReferentialData.setStaffActivityTherapyList(therapyArrayList);
            staffActivityReferentialData.setStaffActivityTypeofExpense(activityTypeOfExpenseArrayList);
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return staffActivityReferentialData;
    }

    /**
     * Like getValuedOutcomes, but it returns Slider objects from StaffActivityValuedOutcome. Title
     * becomes the label, ValuedOutcomeID the max value, the distance argument the current value,
     * and the min value is 0. The keys are "Success" or "ReturnMessage", and the map is empty when
     * neither element exists.
     */
    public HashMap<String, Object> getStaffActivityValuedOutcomes(String method, LinkedHashMap<String, String>
            params, int distance) throws Exception
    {
        String serviceResponse;
        ArrayList<Slider> arrayList = new ArrayList<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        try
        {
            serviceResponse = requestSender.callSoapForPrimitive(method, params);

            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList MileageValueOutcomeList = document.getElementsByTagName("StaffActivityValuedOutcome");
            if (MileageValueOutcomeList.getLength() > 0)
            {
                Element elem;
                for (int i = 0; i < MileageValueOutcomeList.getLength(); i++)
                {
                    elem = (Element) MileageValueOutcomeList.item(i);
                    Slider sliderData = new Slider();
                    sliderData.setLabel(XMLParser.getChildText(elem, "Title"));
                    sliderData.setMaxValue(Integer.parseInt(XMLParser.getChildText(elem, "ValuedOutcomeID")));
                    sliderData.setCurrentValue(distance);
                    sliderData.setMinValue(0);
                    arrayList.add(sliderData);
                }
                hashMap.put("Success", arrayList);
            }
            else
            {
                MileageValueOutcomeList = document.getElementsByTagName("ReturnMessage");
                if (MileageValueOutcomeList.getLength() > 0)
                {
                    Element elem = (Element) MileageValueOutcomeList.item(0);
                    ServiceResult returnMessage = new ServiceResult();
                    returnMessage.name = XMLParser.getChildText(elem, "ReturnStatus");
                    returnMessage.category = XMLParser.getChildText(elem, "ErrorMsg");
                    hashMap.put("ReturnMessage", returnMessage);
                }
            }
            return hashMap;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Always returns a non-null ServiceResult. When a ReturnMessage exists, the first one supplies
     * ReturnStatus as name, ErrorMsg as category and the Proceed flag as level.
     */
    public ServiceResult getProceedStatus(String method, LinkedHashMap<String, String> params) throws Exception
    {
        ServiceResult profile5 = new ServiceResult();
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);
        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList proceedNodeList = document.getElementsByTagName("ReturnMessage");
            Element element;

            if (proceedNodeList.getLength() > 0)
            {
                profile5 = new ServiceResult();
                element = (Element) proceedNodeList.item(0);
                profile5.name = XMLParser.getChildText(element, "ReturnStatus");
                profile5.category = XMLParser.getChildText(element, "ErrorMsg");
                // Proceed is required once a ReturnMessage exists; a non-numeric value fails the
                // call. With no ReturnMessage, an empty ServiceResult is returned.
                profile5.setLevel(Integer.parseInt(XMLParser.getChildText(element, "Proceed")));
            }

            return profile5;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Builds one activity's details. The therapy comes from the first ProgramList. Clients come
     * from ClientList, each with its saved valued outcomes. Attachments come from
     * StaffActivityImage, each given the ImageData whose DocumentNoteID matches. Both lists are
     * set even when empty.
     */
    public StaffActivityFeeListData getStaffActivityDetails(String method, LinkedHashMap<String, String> params) throws Exception
    {
        StaffActivityFeeListData staffActivityFeeListData = new StaffActivityFeeListData();
        try
        {
            Element elem;
            ArrayList<StaffFeeIndividuals> staffActivityIndividualArrayList = new ArrayList<>();
            ArrayList<StaffFeesAttchaments> staffActivityAttachmentArrayList = new ArrayList<>();
            StaffFeeIndividuals activityIndividual;
            StaffFeesAttchaments activityAttachment;

            String serviceResponse = requestSender.callSoapForPrimitive(method, params);
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            // ClientList, StaffActivityImage and ImageData are searched across the whole document.
            NodeList staffActivityIndividualList = document.getElementsByTagName("ClientList");
            NodeList staffActivityAttachmentList = document.getElementsByTagName("StaffActivityImage");
            NodeList staffActivityImageList = document.getElementsByTagName("ImageData");

            NodeList therapyNodeList = document.getElementsByTagName("ProgramList");
            if (therapyNodeList.getLength() > 0)
            {
                elem = (Element) therapyNodeList.item(0);
                // TherapyID is mandatory when a ProgramList exists. Without one, the therapy
                // fields keep their defaults.
                staffActivityFeeListData.setTherapyID(Integer.parseInt(XMLParser.getChildText(elem, "TherapyID")));
                staffActivityFeeListData.setTherapyType(XMLParser.getChildText(elem, "TherapyType"));
            }

            if (staffActivityIndividualList.getLength() > 0)
            {
                for (int i = 0; i < staffActivityIndividualList.getLength(); i++)
                {
                    elem = (Element) staffActivityIndividualList.item(i);
                    activityIndividual = new StaffFeeIndividuals();

                    // Every numeric client value here is optional and parsed only when non-null
                    // and non-empty. ClientName is kept as text.
                    if(XMLParser.getChildText(elem, "StaffActivityClientID")!=null && !XMLParser.getChildText(elem,
                            "StaffActivityClientID").equalsIgnoreCase(""))
                    {
                        activityIndividual.setStaffActivityClientID(
                                Integer.parseInt(XMLParser.getChildText(elem,
                                        "StaffActivityClientID")));
                    }
                    if(XMLParser.getChildText(elem, "ClientID")!=null && !XMLParser.getChildText(elem,
                            "ClientID").equalsIgnoreCase(""))
                    {
                        activityIndividual.setClientId(Integer.parseInt(XMLParser.getChildText(elem,
                                "ClientID")));
                    }
                    activityIndividual.setClientName(XMLParser.getChildText(elem,
                            "ClientName"));
                    if(XMLParser.getChildText(elem, "ReceiptBalance")!=null && !XMLParser.getChildText(elem,
                            "ReceiptBalance").equalsIgnoreCase(""))
                    {
                        activityIndividual.setReciptBalance
                                (Double.parseDouble(XMLParser.getChildText(elem,
                                        "ReceiptBalance")));
                    }
                    if(XMLParser.getChildText(elem, "AnnualCost")!=null && !XMLParser.getChildText(elem,
                            "AnnualCost").equalsIgnoreCase(""))
                    {
                        activityIndividual.setAnnualCost
                                (Double.parseDouble(XMLParser.getChildText(elem,
                                        "AnnualCost")));
                    }
                    if(XMLParser.getChildText(elem, "MileageRate")!=null && !XMLParser.getChildText(elem,
                            "MileageRate").equalsIgnoreCase(""))
                    {
                        activityIndividual.setRate(Double.parseDouble(XMLParser.getChildText(elem,
                                "MileageRate")));
                    }
                    if(XMLParser.getChildText(elem, "ServiceStatus")!=null && !XMLParser.getChildText(elem,
                            "ServiceStatus").equalsIgnoreCase(""))
                    {
                        activityIndividual.setServiceStatus(Integer.parseInt(XMLParser.getChildText(elem,
                                "ServiceStatus")));
                    }
                    if(XMLParser.getChildText(elem, "TotalValuedOutcome")!=null && !XMLParser.getChildText(elem,
                            "TotalValuedOutcome").equalsIgnoreCase(""))
                    {
                        activityIndividual.setTotalValuedOutcome
                                (Integer.parseInt(XMLParser.getChildText(elem,
                                        "TotalValuedOutcome")));
                    }

                    // ValuedOutcomes is searched inside the client element, but elem is then
                    // overwritten by each outcome. Every client field is read before this loop, so
                    // any new client field must be read above it.
                    NodeList valuedOutcomeNodeList = elem.getElementsByTagName("ValuedOutcomes");
                    int length = valuedOutcomeNodeList.getLength();
                    Slider slider;
                    ArrayList<Slider> sliderArrayList = new ArrayList<>();
                    for (int j = 0; j < length; j++)
                    {
                        elem = (Element) valuedOutcomeNodeList.item(j);
                        slider = new Slider();
                        // Mapping for saved outcomes: ClientID becomes the current value,
                        // ValuedOutcomeID the max value and StaffActivityValuedOutcomeID the min
                        // value. All three are mandatory.
                        slider.setCurrentValue(Integer.parseInt(XMLParser.getChildText(elem, "ClientID")));
                        slider.setMaxValue(Integer.parseInt(XMLParser.getChildText(elem, "ValuedOutcomeID")));
                        slider.setLabel(XMLParser.getChildText(elem, "Title"));
                        slider.setMinValue(Integer.parseInt(XMLParser.getChildText(elem, "StaffActivityValuedOutcomeID")));
                        sliderArrayList.add(slider);
                    }
                    activityIndividual.setSavedValuedOutcomes(sliderArrayList);
                    staffActivityIndividualArrayList.add(activityIndividual);

                }
            }

            if (staffActivityAttachmentList.getLength() > 0)
            {
                for (int k = 0; k < staffActivityAttachmentList.getLength(); k++)
                {
                    elem = (Element) staffActivityAttachmentList.item(k);
                    activityAttachment = new StaffFeesAttchaments();

                    // DocumentNoteID is parsed only when not empty. The match below compares it
                    // with each ImageData's ID.
                    if(!XMLParser.getChildText(elem, "DocumentNoteID").equalsIgnoreCase(""))
                    {
                        activityAttachment.setDocumentNoteID(Integer.parseInt(XMLParser.getChildText(elem, "DocumentNoteID")));
                    }
                    activityAttachment.setImagePath(XMLParser.getChildText(elem,
                            "ImagePath"));
                    activityAttachment.setImageDesc(XMLParser.getChildText(elem,
                            "DocDesc"));
                    activityAttachment.setFileName(XMLParser.getChildText(elem,
                            "FileName"));
                    activityAttachment.setNewlyAdded(false);
                    // Each attachment scans the ImageData list and takes the encoded image of the
                    // first entry with an equal DocumentNoteID, then stops. For example,
                    // attachment 12 against ImageData 10, 12, 12 takes the first 12. The work
                    // grows as attachments times images.
                    if (staffActivityImageList.getLength() > 0)
                    {
                        for (int m = 0; m < staffActivityImageList.getLength(); m++)
                        {
                            elem = (Element) staffActivityImageList.item(m);
                            if(!XMLParser.getChildText(elem, "DocumentNoteID").equalsIgnoreCase(""))
                            {
                                int docNoteId = Integer.parseInt(XMLParser.getChildText(elem, "DocumentNoteID"));
                                if (activityAttachment.getDocumentNoteID() == docNoteId)
                                {
                                    activityAttachment.setEncodedImg(XMLParser.getChildText(elem, "Image"));
                                    break;
                                }
                            }
                        }
                    }
                    staffActivityAttachmentArrayList.add(activityAttachment);
                }
            }
            staffActivityFeeListData.setAttachmentList(staffActivityAttachmentArrayList);
            staffActivityFeeListData.setClientsArrayList(staffActivityIndividualArrayList);
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
        return staffActivityFeeListData;
    }

    /**
     * Maps every StaffActivityClients element into a StaffFeeIndividuals. ClientID and
     * TotalValuedOutcome are mandatory, and rate, cost, balance and service status are optional.
     * An empty result combined with a ReturnMessage is thrown as that ErrorMsg, formatted.
     */
    public ArrayList<StaffFeeIndividuals> getStaffActivityClients(String method, LinkedHashMap<String, String>
            params) throws
            Exception
    {
        ArrayList<StaffFeeIndividuals> arrayList = new ArrayList<>();
        Element elem = null;
        String serviceResponse = requestSender.callSoapForPrimitive(method, params);

        try
        {
            XmlParser XMLParser = new XmlParser();
            Document document = XMLParser.parseDocument(serviceResponse);
            NodeList IndividualNodeList = document.getElementsByTagName("StaffActivityClients");

            if (IndividualNodeList.getLength() > 0)
            {
                int individualCount = IndividualNodeList.getLength();
                for (int i = 0; i < individualCount; i++)
                {
                    elem = (Element) IndividualNodeList.item(i);
                    StaffFeeIndividuals staffFeeIndividuals = new StaffFeeIndividuals();
                    staffFeeIndividuals.setClientId(Integer.parseInt(XMLParser.getChildText
                            (elem,
                                    "ClientID")));
                    // ClientName is upper-cased with the default locale, and PostalCode is stored
                    // through setZip.
                    staffFeeIndividuals.setClientName(XMLParser.getChildText(elem,
                            "ClientName").toUpperCase());
                    staffFeeIndividuals.setStreet(XMLParser.getChildText(elem,
                            "Street"));
                    staffFeeIndividuals.setState(XMLParser.getChildText(elem,
                            "State"));
                    staffFeeIndividuals.setCity(XMLParser.getChildText(elem,
                            "City"));
                    staffFeeIndividuals.setZip(XMLParser.getChildText(elem,
                            "PostalCode"));
                    staffFeeIndividuals.setTotalValuedOutcome(Integer.parseInt(XMLParser.getChildText(elem, "TotalValuedOutcome")));

                    if(XMLParser.getChildText(elem, "MileageRate")!=null && !XMLParser.getChildText(elem,
                            "MileageRate").equalsIgnoreCase(""))
                    {
                        staffFeeIndividuals.setRate
                                (Double.parseDouble(XMLParser.getChildText(elem,
                                        "MileageRate")));
                    }
                    if(XMLParser.getChildText(elem, "AnnualCost")!=null && !XMLParser.getChildText(elem,
                            "AnnualCost").equalsIgnoreCase(""))
                    {
                        staffFeeIndividuals.setAnnualCost
                                (Double.parseDouble(XMLParser.getChildText(elem,
                                        "AnnualCost")));
                    }
                    if(XMLParser.getChildText(elem, "ReceiptBalance")!=null && !XMLParser.getChildText(elem,
                            "ReceiptBalance").equalsIgnoreCase(""))
                    {
                        staffFeeIndividuals.setReciptBalance
                                (Double.parseDouble(XMLParser.getChildText(elem,
                                        "ReceiptBalance")));
                    }
                    if(XMLParser.getChildText(elem, "ServiceStatus")!=null && !XMLParser.getChildText(elem,
                            "ServiceStatus").equalsIgnoreCase(""))
                    {
                        staffFeeIndividuals.setServiceStatus(Integer.parseInt(XMLParser.getChildText(elem,
                                "ServiceStatus")));
                    }

                    arrayList.add(staffFeeIndividuals);
                }
            }
            // Checked on the list size, so an empty response without a ReturnMessage returns an
            // empty list instead of throwing.
            if (arrayList.size() == 0)
            {
                NodeList nodes = document.getElementsByTagName("ReturnMessage");
                int nodesLen = nodes.getLength();

                if (nodesLen > 0)
                {
                    elem = (Element) nodes.item(0);
                    throw new Exception(XMLParser.getChildText(elem, "ErrorMsg"));
                }
            }

            return arrayList;
        }
        catch (Exception e)
        {
            throw new Exception(buildErrorMessage(method, e));
        }
    }

    /**
     * Converts a 12-hour "hh:mm a" time to "HH:mm". For example, "02:30 PM" becomes "14:30" and
     * "12:15 AM" becomes "00:15". Locale.US makes the AM/PM markers parse the same way whatever
     * the device locale is. On a parse failure it prints the trace and returns null.
     */
    private String convertTo24HourTime(String time)
    {
        String convertedTime = null;
        SimpleDateFormat inputFormat;
        SimpleDateFormat outputFormat;
        try
        {
            inputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            outputFormat = new SimpleDateFormat("HH:mm", Locale.US);

            Date date = inputFormat.parse(time);
            convertedTime = outputFormat.format(date);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertedTime;
    }

    /**
     * Gives milliseconds since midnight for a 12-hour time. For example, "02:30 PM" becomes
     * "14:30", which is 14 × 3,600,000 + 30 × 60,000 = 52,200,000. Null or empty input gives 0.
     */
    private long parseTimeToMillis(String time)
    {
        long milliSeconds = 0;
        String timenew;
        if (time != null && !time.equalsIgnoreCase(""))
        {
            String[] sp;
            timenew = convertTo24HourTime(time); // 12 hour to 24 hour
            sp = timenew.split(":");
            // The largest result, for 23:59, is 86,340,000, so the int multiplication stays well
            // within range before widening to long.
            milliSeconds = ((Integer.parseInt(sp[0])) * 3600000) + ((Integer.parseInt(sp[1])) * 60000);
        }

        return milliSeconds;
    }

    /**
     * Builds the HTML error text shown to the user. Method "GetData" with message "Timeout" gives
     * "Unable to retrieve data. Please try again<br><br><b>Details</b><br><b>Service</b>
     * :GetData<br><b>Description</b> : Timeout". A null exception or null message gives the
     * Description "In-correct xml format".
     */
    private String buildErrorMessage(String method, Exception e)
    {
        String errorMessage = e != null && e.getMessage() != null ? e.getMessage() : "In-correct xml format";
        StringBuilder sb = new StringBuilder();
        sb.append("Unable to retrieve data. Please try again");
        sb.append("<br><br><b>Details</b>");
        sb.append("<br><b>Service</b> :").append(method);
        sb.append("<br><b>Description</b> : ").append(errorMessage);
        return sb.toString();
    }

}
