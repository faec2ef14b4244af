package app.net;

import android.content.Context;
import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.EvvReasonType;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.TORVANIXSaveReturn;
import com.talbeno.android.Model.TORVANIX_CheckListEntryDetail;
import com.talbeno.android.Model.TORVANIX_SaveMappingData;
import com.talbeno.android.Model.TORVANIX_SavedAllowableServiceData;
import com.talbeno.android.Model.TORVANIX_SavedCommentData;
import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.Model.TelehealthAppDetails;
import app.model.Assignment;
import app.model.TherapyItem;
import app.model.ClientEmployee;
import app.net.ReturnMessage;
import app.model.UserProfile;
import app.model.NameHolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * High-level API consumed by controllers. Each method calls a SOAP operation
 * and returns the response parsed into a model (or list).
 */
public class WebServiceClient {

    private SoapClient client;

    /** Returns true only when service ReturnStatus == Success. */
    public Boolean checkSuccess(String op, LinkedHashMap<String, String> params) throws Exception {
        // The SOAP call is outside the try, so its own exceptions reach the caller unchanged. Only
        // parsing failures are replaced by the generic message below.
        String xml = client.callSoapWithResult(op, params);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                // If ReturnStatus is absent, getChildText's result is dereferenced here. Any
                // exception that raises is turned into the generic message by the catch.
                return xp.getChildText(e, "ReturnStatus").equals("Success");
            }
        } catch (Exception c) {
            // This drops the original cause and op name, unlike the other methods, which use
            // buildErrorMessage.
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return false;
    }

    /** Returns a ReturnMessage carrying ReturnStatus + ErrorMsg. */
    public ReturnMessage getReturnMessage(String op, LinkedHashMap<String, String> params) throws Exception {
        String xml = client.callSoapForPrimitive(op, params);
        ReturnMessage message = new ReturnMessage();
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                message.returnStatus = xp.getChildText(e, "ReturnStatus");
                message.errorMsg = xp.getChildText(e, "ErrorMsg");
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return message;
    }

    /** Parses GeofenceData (assignments + EvvLocationType + EvvReasonType). */
    public GeofenceData getGeofenceData(String op, LinkedHashMap<String, String> params) throws Exception {
        GeofenceData data = new GeofenceData();
        String xml = client.callSoapForPrimitive(op, params);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            // These four lookups search the whole document, so matching tags nested anywhere are
            // collected, in document order.
            NodeList geofenceDetail = doc.getElementsByTagName("GeoFenceDetail");
            NodeList geofenceList = doc.getElementsByTagName("GeoFenceIndividual");
            NodeList evvLocationTypeList = doc.getElementsByTagName("EVVLocationTypes");
            NodeList evvChangeReasonList = doc.getElementsByTagName("EVVChangeReasonType");
            // Stays null unless at least one GeoFenceIndividual exists.
            ArrayList<Assignment> geoDetailList = null;
            if (geofenceList.getLength() > 0) {
                geoDetailList = new ArrayList<Assignment>();
                for (int s = 0; s < geofenceList.getLength(); s++) {
                    // A NumberFormatException drops only the current assignment; the loop goes on
                    // with the next one. Any other exception aborts the whole call through the
                    // outer catch.
                    try {
                        Assignment assign = new Assignment();
                        Element fstElmnt = (Element) geofenceList.item(s);
                        // ClientID is parsed without an empty check. A blank ClientID therefore
                        // throws NumberFormatException and the record is skipped. Optional numeric
                        // fields below are parsed only when non-empty, so they cannot cause that.
                        assign.setWidth(Integer.parseInt(xp.getChildText(fstElmnt, "ClientID")));
                        assign.setModel(xp.getChildText(fstElmnt, "GeoFenceName"));
                        // Each optional field is set only when present and non-empty, so the model
                        // keeps its own default otherwise.
                        if (xp.getChildText(fstElmnt, "GeoFenceID") != null && !xp.getChildText(fstElmnt, "GeoFenceID").equalsIgnoreCase(""))
                            assign.setSerial(Integer.parseInt(xp.getChildText(fstElmnt, "GeoFenceID")));
                        // Latitude, longitude and radius are kept as strings and are not parsed
                        // here.
                        if (xp.getChildText(fstElmnt, "GeoLatitude") != null && !xp.getChildText(fstElmnt, "GeoLatitude").equalsIgnoreCase(""))
                            assign.setColor(xp.getChildText(fstElmnt, "GeoLatitude"));
                        if (xp.getChildText(fstElmnt, "GeoLongitude") != null && !xp.getChildText(fstElmnt, "GeoLongitude").equalsIgnoreCase(""))
                            assign.setBrand(xp.getChildText(fstElmnt, "GeoLongitude"));
                        if (xp.getChildText(fstElmnt, "GeoFenceRadius") != null && !xp.getChildText(fstElmnt, "GeoFenceRadius").equalsIgnoreCase(""))
                            assign.setWeight(xp.getChildText(fstElmnt, "GeoFenceRadius"));
                        assign.setMaterial(xp.getChildText(fstElmnt, "Street"));
                        assign.setFinish(xp.getChildText(fstElmnt, "City"));
                        assign.setLabel(xp.getChildText(fstElmnt, "state"));
                        assign.setCode(xp.getChildText(fstElmnt, "Zip"));
                        if (xp.getChildText(fstElmnt, "EVVLocationTypeID") != null && !xp.getChildText(fstElmnt, "EVVLocationTypeID").equalsIgnoreCase(""))
                            assign.setHeight(Integer.parseInt(xp.getChildText(fstElmnt, "EVVLocationTypeID")));
                        assign.setTag(xp.getChildText(fstElmnt, "InternalName"));
                        if (xp.getChildText(fstElmnt, "GeofenceLocationAuthorisationRequired") != null && !xp.getChildText(fstElmnt, "GeofenceLocationAuthorisationRequired").equalsIgnoreCase(""))
                            assign.setDepth(Integer.parseInt(xp.getChildText(fstElmnt, "GeofenceLocationAuthorisationRequired")));

                        // The single GeoFenceDetail element, the first one, supplies the same
                        // warning and message text to every assignment.
                        if (geofenceDetail.getLength() > 0) {
                            Element eElement = (Element) geofenceDetail.item(0);
                            assign.setSubtype(xp.getChildText(eElement, "GeofenceLocationAuthorisationBlockwarning"));
                            assign.setNote(xp.getChildText(eElement, "LocationAuthorisationRequiredMSG"));
                        }
                        geoDetailList.add(assign);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            data.setGeoFenceDetailsArrayList(geoDetailList);

            // Location types are parsed without a per-item catch. A malformed EVVLocationTypeID
            // fails the whole call, unlike the geofence loop above.
            ArrayList<EvvLocationType> tempEvvLocationTypeList = null;
            if (evvLocationTypeList.getLength() > 0) {
                tempEvvLocationTypeList = new ArrayList<EvvLocationType>();
                for (int s = 0; s < evvLocationTypeList.getLength(); s++) {
                    Element fstElmnt = (Element) evvLocationTypeList.item(s);
                    EvvLocationType evvLocationType = new EvvLocationType();
                    if (xp.getChildText(fstElmnt, "EVVLocationTypeID") != null && !xp.getChildText(fstElmnt, "EVVLocationTypeID").equalsIgnoreCase(""))
                        evvLocationType.setEvvLocationTypeId(Integer.parseInt(xp.getChildText(fstElmnt, "EVVLocationTypeID")));
                    evvLocationType.setEvvLocationType(xp.getChildText(fstElmnt, "EVVLocationType"));
                    evvLocationType.setInternalName(xp.getChildText(fstElmnt, "InternalName"));
                    tempEvvLocationTypeList.add(evvLocationType);
                }
            }
            data.setEvvLocationTypeArrayList(tempEvvLocationTypeList);

            // The same rule applies here: one bad EVVChangeReasonTypeID makes the whole call fail.
            ArrayList<EvvReasonType> tempEvvReasonTypeList = null;
            if (evvChangeReasonList.getLength() > 0) {
                tempEvvReasonTypeList = new ArrayList<EvvReasonType>();
                for (int i = 0; i < evvChangeReasonList.getLength(); i++) {
                    Element fstElmnt = (Element) evvChangeReasonList.item(i);
                    EvvReasonType reasontype = new EvvReasonType();
                    if (xp.getChildText(fstElmnt, "EVVChangeReasonTypeID") != null && !xp.getChildText(fstElmnt, "EVVChangeReasonTypeID").equalsIgnoreCase(""))
                        reasontype.setReasonTypeId(Integer.parseInt(xp.getChildText(fstElmnt, "EVVChangeReasonTypeID")));
                    reasontype.setReason(xp.getChildText(fstElmnt, "EVVChangeReasonTypes"));
                    reasontype.setReasonInternalName(xp.getChildText(fstElmnt, "InternalName"));
                    tempEvvReasonTypeList.add(reasontype);
                }
            }
            data.setEvvReasonTypeArrayList(tempEvvReasonTypeList);
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return data;
    }

    /** Returns the client/employee pairs from the Individual records. */
    public ArrayList<ClientEmployee> getIndividuals(String op, LinkedHashMap<String, String> params) throws Exception {
        String xml = client.callSoapForPrimitive(op, params);
        ArrayList<ClientEmployee> individualList = null;
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            // The list is created before the lookup so that the zero-record result is an empty
            // list.
            individualList = new ArrayList<ClientEmployee>();
            NodeList individual = doc.getElementsByTagName("Individual");
            int totalRecords = individual.getLength();
            if (individual.getLength() > 0) {
                for (int s = 0; s < totalRecords; s++) {
                    Element fstElmnt = (Element) individual.item(s);
                    ClientEmployee individuals = new ClientEmployee();
                    // ClientID, EmployeeID and EmployeeOrder are all parsed without an empty
                    // check. One missing value in any record fails the whole call.
                    individuals.code = Integer.parseInt(xp.getChildText(fstElmnt, "ClientID"));
                    individuals.name = xp.getChildText(fstElmnt, "ClientName");
                    individuals.level = Integer.parseInt(xp.getChildText(fstElmnt, "EmployeeID"));
                    individuals.description = xp.getChildText(fstElmnt, "EmployeeName");
                    individuals.sortIndex = Integer.parseInt(xp.getChildText(fstElmnt, "EmployeeOrder"));
                    individualList.add(individuals);
                }
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return individualList;
    }

    /** Parses the SaveSession return: status + list of individuals who are
     * not TeleHealth eligible. */
    public SessionSaveReturn getSessionSaveReturn(String op, LinkedHashMap<String, String> params) throws Exception {
        String xml = client.callSoapForPrimitive(op, params);
        SessionSaveReturn ssr = new SessionSaveReturn();
        ArrayList<SessionSaveReturn.SessionIndividual> sil = new ArrayList<SessionSaveReturn.SessionIndividual>();
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            NodeList nh = doc.getElementsByTagName("NonTeleHealthClient");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                ssr.setReturnStatus(xp.getChildText(e, "ReturnStatus"));
                // The header text, not ErrorMsg, is what this operation stores as the error
                // message.
                ssr.setErrorMsg(xp.getChildText(e, "HeaderMessage"));
                // Proceed is optional. When it is absent or empty, isProceed keeps the model's
                // default.
                if (xp.getChildText(e, "Proceed") != null && !xp.getChildText(e, "Proceed").equalsIgnoreCase(""))
                    ssr.setIsProceed(Integer.parseInt(xp.getChildText(e, "Proceed")));
            }
            if (nh != null && nh.getLength() > 0) {
                for (int s = 0; s < nh.getLength(); s++) {
                    Element fstElmnt = (Element) nh.item(s);
                    // SessionIndividual is an inner class, so it needs an enclosing instance. A
                    // separate SessionSaveReturn is created for that purpose only and is not ssr.
                    SessionSaveReturn.SessionIndividual si = new SessionSaveReturn().new SessionIndividual();
                    si.setIndividualName(xp.getChildText(fstElmnt, "ClientName"));
                    // An empty ClientID here fails the whole parse.
                    si.setIndividualId(Integer.parseInt(xp.getChildText(fstElmnt, "ClientID")));
                    sil.add(si);
                }
            }
            ssr.setSessionIndividualList(sil);
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return ssr;
    }

    /** Loads saved TORVANIX data (mapping results, allowable services, comments,
     * checklist entries). Falls back to ReturnMessage if there are no checklist entries. */
    public TORVANIXSaveReturn getTorvanixData(String op, LinkedHashMap<String, String> params) throws Exception {
        TORVANIXSaveReturn torvanixSaveReturn = new TORVANIXSaveReturn();
        ArrayList<TORVANIX_SavedCommentData> torvanix_SavedCommentList = new ArrayList<TORVANIX_SavedCommentData>();
        ArrayList<TORVANIX_SavedAllowableServiceData> torvanix_SavedAllowableServiceList = new ArrayList<TORVANIX_SavedAllowableServiceData>();
        ArrayList<TORVANIX_SaveMappingData> torvanix_SaveMappingData_list = new ArrayList<TORVANIX_SaveMappingData>();
        ArrayList<TORVANIX_CheckListEntryDetail> torvanix_checkListEntryDetail_list = new ArrayList<TORVANIX_CheckListEntryDetail>();
        try {
            // This call is inside the try, so transport failures are also reported through
            // buildErrorMessage, unlike most methods here.
            String xml = client.callSoapForPrimitive(op, params);
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("MappingResult");
            NodeList torvaNix_SavedAllowableServiceList = doc.getElementsByTagName("SavedAllowableService");
            NodeList torvaNix_SavedCommentList = doc.getElementsByTagName("SavedComments");
            NodeList torvaNix_CheckListEntryDetailList = doc.getElementsByTagName("CheckListEntryDetail");

            // CheckListEntryDetail decides the branch. With at least one entry, every list is
            // filled. With none, only the ReturnMessage is read, and mapping, service and comment
            // elements are ignored even if present.
            if (torvaNix_CheckListEntryDetailList.getLength() > 0) {
                for (int j = 0; j < torvaNix_CheckListEntryDetailList.getLength(); j++) {
                    TORVANIX_CheckListEntryDetail checkListEntryDetail = new TORVANIX_CheckListEntryDetail();
                    Element eElement = (Element) torvaNix_CheckListEntryDetailList.item(j);
                    // ADLShiftID is parsed unguarded here, while the later copy onto services
                    // checks for empty first.
                    checkListEntryDetail.setADLShiftID(Integer.parseInt(xp.getChildText(eElement, "ADLShiftID")));
                    checkListEntryDetail.setClientID(xp.getChildText(eElement, "ClientID"));
                    checkListEntryDetail.setMSC_ChecklistEntryID(xp.getChildText(eElement, "MSC_ChecklistEntryID"));
                    torvanix_checkListEntryDetail_list.add(checkListEntryDetail);
                }

                // These loops run only inside the checklist branch. Zero SavedAllowableService
                // elements just leaves that list empty.
                for (int j = 0; j < torvaNix_SavedAllowableServiceList.getLength(); j++) {
                    Element eElement = (Element) torvaNix_SavedAllowableServiceList.item(j);
                    TORVANIX_SavedAllowableServiceData savedAllowableServiceData = new TORVANIX_SavedAllowableServiceData();
                    // Each ID is set only when present and non-empty. Missing ones keep the model
                    // default.
                    if (xp.getChildText(eElement, "CDPAP_AllowableServiceActivityID") != null && !xp.getChildText(eElement, "CDPAP_AllowableServiceActivityID").isEmpty())
                        savedAllowableServiceData.setCDPAP_AllowableServiceActivityID(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableServiceActivityID")));
                    if (xp.getChildText(eElement, "CDPAP_AllowableServiceID") != null && !xp.getChildText(eElement, "CDPAP_AllowableServiceID").isEmpty())
                        savedAllowableServiceData.setCDPAP_AllowableServiceID(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableServiceID")));
                    if (xp.getChildText(eElement, "MSC_ChecklistEntryID") != null && !xp.getChildText(eElement, "MSC_ChecklistEntryID").isEmpty())
                        savedAllowableServiceData.setMSC_ChecklistEntryID(Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")));
                    if (xp.getChildText(eElement, "Performed") != null && !xp.getChildText(eElement, "Performed").isEmpty())
                        savedAllowableServiceData.setPerformed(Integer.parseInt(xp.getChildText(eElement, "Performed")));
                    if (xp.getChildText(eElement, "CDPAP_AllowableService_GroupID") != null && !xp.getChildText(eElement, "CDPAP_AllowableService_GroupID").isEmpty())
                        savedAllowableServiceData.setAllowableServiceGroupId(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableService_GroupID")));
                    if (xp.getChildText(eElement, "ClientServiceGroupID") != null && !xp.getChildText(eElement, "ClientServiceGroupID").isEmpty())
                        savedAllowableServiceData.setClientServiceGroupID(Integer.parseInt(xp.getChildText(eElement, "ClientServiceGroupID")));

                    // This is a linear scan per service: 20 services and 50 checklist entries cost
                    // up to 1,000 comparisons.
                    if (torvaNix_CheckListEntryDetailList.getLength() > 0) {
                        for (int m = 0; m < torvaNix_CheckListEntryDetailList.getLength(); m++) {
                            Element checkListEntryDetailElement = (Element) torvaNix_CheckListEntryDetailList.item(m);
                            // The service's MSC_ChecklistEntryID is parsed here without the empty
                            // check used above. An empty or missing value fails the whole call
                            // even though the guarded setter skipped it.
                            if (Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")) == Integer
                                    .parseInt(xp.getChildText(checkListEntryDetailElement, "MSC_ChecklistEntryID"))) {
                                if (xp.getChildText(checkListEntryDetailElement, "ADLShiftID") != null && !xp.getChildText(checkListEntryDetailElement, "ADLShiftID").isEmpty())
                                    savedAllowableServiceData.setADLShiftID(Integer.parseInt(xp.getChildText(checkListEntryDetailElement, "ADLShiftID")));
                                if (xp.getChildText(checkListEntryDetailElement, "ClientID") != null && !xp.getChildText(checkListEntryDetailElement, "ClientID").isEmpty())
                                    savedAllowableServiceData.setClientID(Integer.parseInt(xp.getChildText(checkListEntryDetailElement, "ClientID")));
                                // Only the first checklist entry with a matching ID supplies
                                // ADLShiftID and ClientID. Later duplicates are ignored.
                                break;
                            }
                        }
                    }
                    torvanix_SavedAllowableServiceList.add(savedAllowableServiceData);
                }
                for (int j = 0; j < torvaNix_SavedCommentList.getLength(); j++) {
                    Element eElement = (Element) torvaNix_SavedCommentList.item(j);
                    TORVANIX_SavedCommentData savedCommentData = new TORVANIX_SavedCommentData();
                    if (xp.getChildText(eElement, "CDPAP_AllowableService_CommentID") != null && !xp.getChildText(eElement, "CDPAP_AllowableService_CommentID").isEmpty())
                        savedCommentData.setCommentId(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableService_CommentID")));
                    if (xp.getChildText(eElement, "CDPAP_AllowableService_GroupID") != null && !xp.getChildText(eElement, "CDPAP_AllowableService_GroupID").isEmpty())
                        savedCommentData.setCDPAP_AllowableService_GroupID(Integer.parseInt(xp.getChildText(eElement, "CDPAP_AllowableService_GroupID")));
                    savedCommentData.setComments(xp.getChildText(eElement, "Comments"));
                    if (xp.getChildText(eElement, "ClientServiceGroupID") != null && !xp.getChildText(eElement, "ClientServiceGroupID").isEmpty())
                        savedCommentData.setClientServiceGroupID(Integer.parseInt(xp.getChildText(eElement, "ClientServiceGroupID")));

                    // Comments are linked to checklist entries by MSC_ChecklistEntryID in the same
                    // way, and only ClientID is copied.
                    if (torvaNix_CheckListEntryDetailList.getLength() > 0) {
                        for (int m = 0; m < torvaNix_CheckListEntryDetailList.getLength(); m++) {
                            Element checkListEntryDetailElement = (Element) torvaNix_CheckListEntryDetailList.item(m);
                            // The comment's MSC_ChecklistEntryID is read from the comment element
                            // and parsed unguarded. A comment without it fails the whole call.
                            if (Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")) == Integer
                                    .parseInt(xp.getChildText(checkListEntryDetailElement, "MSC_ChecklistEntryID"))) {
                                if (xp.getChildText(checkListEntryDetailElement, "ClientID") != null && !xp.getChildText(checkListEntryDetailElement, "ClientID").isEmpty())
                                    savedCommentData.setClientID(Integer.parseInt(xp.getChildText(checkListEntryDetailElement, "ClientID")));
                                // The first match wins, as for services.
                                break;
                            }
                        }
                    }
                    torvanix_SavedCommentList.add(savedCommentData);
                }
                // MappingID and MSC_ChecklistEntryID must both be numeric in every MappingResult,
                // otherwise the call fails.
                for (int j = 0; j < nodes.getLength(); j++) {
                    Element eElement = (Element) nodes.item(j);
                    TORVANIX_SaveMappingData mappingData = new TORVANIX_SaveMappingData();
                    mappingData.setMappingID(Integer.parseInt(xp.getChildText(eElement, "MappingID")));
                    mappingData.setMSC_ChecklistEntryID(Integer.parseInt(xp.getChildText(eElement, "MSC_ChecklistEntryID")));
                    torvanix_SaveMappingData_list.add(mappingData);
                }

                torvanixSaveReturn.setTorvanix_saveMappingList(torvanix_SaveMappingData_list);
                torvanixSaveReturn.setSavedAlowableServiceList(torvanix_SavedAllowableServiceList);
                torvanixSaveReturn.setSavedCommentList(torvanix_SavedCommentList);
                torvanixSaveReturn.setCheckListEntryListArray(torvanix_checkListEntryDetail_list);
            } else {
                // The ReturnMessage is only read when no checklist entries exist. On the success
                // branch it stays unset.
                NodeList nodes1 = doc.getElementsByTagName("ReturnMessage");
                if (nodes1.getLength() > 0) {
                    ReturnMessage message = new ReturnMessage();
                    Element e = (Element) nodes1.item(0);
                    message.returnStatus = xp.getChildText(e, "ReturnStatus");
                    message.errorMsg = xp.getChildText(e, "ErrorMsg");
                    torvanixSaveReturn.setReturnMessage(message);
                }
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return torvanixSaveReturn;
    }

    /** Parses a ReturnMessage element => ReturnMessage(status, error), or null if absent. */
    public ReturnMessage getStatusMessage(String op, LinkedHashMap<String, String> params) throws Exception {
        String xml = client.callSoapForPrimitive(op, params);
        ReturnMessage message = null;
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            if (nodes.getLength() > 0) {
                message = new ReturnMessage();
                Element e = (Element) nodes.item(0);
                message.returnStatus = xp.getChildText(e, "ReturnStatus");
                message.errorMsg = xp.getChildText(e, "ErrorMsg");
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
        return message;
    }

    /** Fetches an employee picture as the encoded image string, or "" if absent. */
    public String getEmployeeImage(String op, LinkedHashMap<String, String> params) throws Exception {
        String encodedImage = "";
        try {
            // The call sits inside the try, so network failures are also wrapped with the
            // operation name.
            String xml = client.callSoapForPrimitive(op, params);
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList empImgData = doc.getElementsByTagName("EmployeeImageData");
            if (empImgData.getLength() > 0) {
                Element fstElmnt = (Element) empImgData.item(0);
                encodedImage = xp.getChildText(fstElmnt, "ImageData");
            }
            return encodedImage;
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(op, c));
        }
    }

    /** Returns the employee's eligible therapies. */
    public ArrayList<TherapyItem> getTherapies(String getOperationName, LinkedHashMap<String, String> request2) throws Exception {
        String xml = client.callSoapForPrimitive(getOperationName, request2);
        ArrayList<TherapyItem> therapyList = null;
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList therapy = doc.getElementsByTagName("Therapy");
            int totalRecords = therapy.getLength();
            if (therapy.getLength() > 0) {
                therapyList = new ArrayList<TherapyItem>();
                for (int s = 0; s < totalRecords; s++) {
                    TherapyItem therapyItems = new TherapyItem();
                    Element fstElmnt = (Element) therapy.item(s);
                    // TherapyID is parsed unguarded. One bad record fails the whole call.
                    therapyItems.therapyId = Integer.parseInt(xp.getChildText(fstElmnt, "TherapyID"));
                    therapyItems.billingGroup = xp.getChildText(fstElmnt, "DATherapyBillingGroup");
                    therapyItems.groupName = xp.getChildText(fstElmnt, "DATherapyGroupName");
                    therapyItems.mobile = xp.getChildText(fstElmnt, "DATherapyMobile");
                    therapyItems.therapyName = xp.getChildText(fstElmnt, "DATherapyName");
                    therapyItems.therapyType = xp.getChildText(fstElmnt, "TherapyType");
                    therapyItems.employeeTypeGroupName = xp.getChildText(fstElmnt, "EmployeeTypeGroupName");
                    therapyList.add(therapyItems);
                }
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return therapyList;
    }

    /** Returns TeleHealth app download URL + message, using a separate
     * SoapClient created for this call. */
    public TelehealthAppDetails getTelehealthAppDetails(String getOperationName, LinkedHashMap<String, String> request2, Context context) throws Exception {
        // The returned object is never null. Its fields stay unset when TeleHealthAppURL is
        // absent.
        TelehealthAppDetails teleHealthDetils = new TelehealthAppDetails();
        // This call uses its own SoapClient built from the given Context, not the shared client
        // field.
        SoapClient client2 = new SoapClient(context, Boolean.TRUE);
        String xml = client2.callSoapForPrimitive(getOperationName, request2);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList nodes = doc.getElementsByTagName("TeleHealthAppURL");
            if (nodes.getLength() > 0) {
                Element e = (Element) nodes.item(0);
                teleHealthDetils.setDownloadUrl(xp.getChildText(e, "LocalServerPath"));
                teleHealthDetils.setDownloadMessage(xp.getChildText(e, "downloadMessage"));
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return teleHealthDetils;
    }

    /** Posts an TORVANIX mapping; any MappingResult counts as success, else the ReturnMessage is used. */
    public TORVANIXSaveReturn postTorvanixMapping(String getOperationName, LinkedHashMap<String, String> request2, UserProfile userProfile) throws Exception {
        TORVANIXSaveReturn torvanixSaveReturn = new TORVANIXSaveReturn();
        try {
            // This is the only method that goes through callSoapWithCallback and passes the user
            // profile.
            String xml = client.callSoapWithCallback(getOperationName, request2, userProfile);
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList torvanixResults = doc.getElementsByTagName("MappingResult");
            ReturnMessage message = new ReturnMessage();
            // The mere presence of a MappingResult counts as success. Its content is not read, and
            // errorMsg stays unset.
            if (torvanixResults != null && torvanixResults.getLength() > 0) {
                message.returnStatus = "Success";
            } else {
                NodeList nodes1 = doc.getElementsByTagName("ReturnMessage");
                if (nodes1.getLength() > 0) {
                    Element e1 = (Element) nodes1.item(0);
                    message.returnStatus = xp.getChildText(e1, "ReturnStatus");
                    message.errorMsg = xp.getChildText(e1, "ErrorMsg");
                }
            }
            torvanixSaveReturn.setReturnMessage(message);
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return torvanixSaveReturn;
    }

    /** Returns the application's "About Us" header/bottom text. */
    public NameHolder getAboutUs(String getOperationName) throws Exception {
        NameHolder aboutUsDetails = null;
        // This operation takes no parameters, so callSoapNoParams is used.
        String xml = client.callSoapNoParams(getOperationName);
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(xml);
            NodeList aboutUsList = doc.getElementsByTagName("AboutUs");
            if (aboutUsList.getLength() > 0) {
                Element node = (Element) aboutUsList.item(0);
                aboutUsDetails = new NameHolder();
                // BottomText is stored as the first name and HeaderText as the last name. Readers
                // of NameHolder must use that mapping.
                aboutUsDetails.setFirstName(xp.getChildText(node, "BottomText"));
                aboutUsDetails.setLastName(xp.getChildText(node, "HeaderText"));
            }
        } catch (Exception c) {
            throw new Exception(buildErrorMessage(getOperationName, c));
        }
        return aboutUsDetails;
    }
}
