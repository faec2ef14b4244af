/*
 * Calls SOAP methods through one SoapClient and turns each XML response into billing models: a
 * direct-session status, a detailed billing summary, a list of broker billing summaries and a
 * vendor detail. Each public method makes the SOAP call first, outside its try block, so errors
 * from the call reach the caller unchanged. It then parses the response with XmlParser inside a
 * try whose catch rethrows any failure as a new Exception carrying the HTML text from
 * buildErrorMessage. fetchBillingSummary is the only caller of the two private helpers: it splits
 * services into top-level and sub services, attachSubServices nests them, and
 * removeDuplicateLogDates merges summary entries that share a log date.
 */
package app.net;

import android.content.Context;

import com.talbeno.android.Model.BillingSummary;
import com.talbeno.android.Model.BillingSummaryVendor;
import com.talbeno.android.Model.BillngSummaryRejectionList;
import com.talbeno.android.Model.BrokerBillingSummary;
import com.talbeno.android.Model.BrokerSummaryDetails;
import com.talbeno.android.Model.BrokerSummaryInvoiceDetails;
import com.talbeno.android.Model.BrokerSummaryServiceDuration;
import com.talbeno.android.Model.BrokerSummaryServiceProvided;

import app.model.ServiceResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BillingSummaryService {

    /**
     * Built once from the Context in the constructor and shared by every fetch method of this
     * instance.
     */
    private SoapClient client = null;

    public BillingSummaryService(Context pCon) {

        client = new SoapClient(pCon);

    }


    /**
     * Builds an HTML fragment with br and b tags that names the SOAP method and the exception
     * message; when the exception or its message is null, the description falls back to the fixed
     * xml-format text.
     */
    private String buildErrorMessage(String pServiceName, Exception pE) {

        String strErrorMessage = "Unable to retrieve data. Please try again" +
                "<br><br>" +
                "<b>Details</b><br>" +
                "<b>Service</b> :" + pServiceName + "<br>" +
                "<b>Description</b> : " + ((pE != null && pE.getMessage() != null) ? pE.getMessage()
                : "In-correct xml format");

        return strErrorMessage;

    }

    // Keeps the first entry per log date and gives it the service durations of all entries with that date
    private ArrayList<BrokerSummaryDetails> removeDuplicateLogDates(ArrayList<BrokerSummaryDetails> pBrokerSummaryDetailsArrayList)
    {
        // tempDate records each log date already emitted, so the outer loop skips later entries
        // whose date it has seen, and the output keeps the order in which dates first appear.
        ArrayList<String> tempDate = new ArrayList<>();
        ArrayList<BrokerSummaryDetails> brokerSummaryDetailsArrayList = new ArrayList<>();
        try{
            for (int i = 0; i < pBrokerSummaryDetailsArrayList.size(); i++) {
                ArrayList<BrokerSummaryServiceDuration> tempSummaryServiceDurationlist = new ArrayList<>();
                if (!tempDate.contains(pBrokerSummaryDetailsArrayList.get(i).getBrokerServiceLogDate())) {
                    tempDate.add(pBrokerSummaryDetailsArrayList.get(i).getBrokerServiceLogDate());
                    // For a new date the inner loop scans the whole list, including entry i
                    // itself, and collects durations in list order. Example: A(date d1, [x]),
                    // B(d2, [y]), C(d1, [z]) give A with [x, z] and B with [y], and C is dropped.
                    for (int j = 0; j < pBrokerSummaryDetailsArrayList.size(); j++) {
                        if (pBrokerSummaryDetailsArrayList.get(i).getBrokerServiceLogDate().equalsIgnoreCase(pBrokerSummaryDetailsArrayList.get(j).getBrokerServiceLogDate())) {
                            tempSummaryServiceDurationlist.addAll(pBrokerSummaryDetailsArrayList.get(j).getBrokerSummaryServiceDurationList());
                        }
                    }
                    // Replaces the duration list on the input object itself, so the returned
                    // entries are the same instances as those in the argument list.
                    pBrokerSummaryDetailsArrayList.get(i).setBrokerSummaryServiceDurationList(tempSummaryServiceDurationlist);
                    brokerSummaryDetailsArrayList.add(pBrokerSummaryDetailsArrayList.get(i));
                }
            }
        }catch (Exception e)
        {
            // Any exception is only printed, and the caller gets the entries collected before it
            // rather than an exception.
            e.printStackTrace();
        }
        return brokerSummaryDetailsArrayList;
    }

    // Attaches to each service the sub services whose parent id and log id match it
    private ArrayList<BrokerSummaryServiceProvided> attachSubServices(ArrayList<BrokerSummaryServiceProvided> pBrokerSummaryServiceProvidedArrayList,
                                                                     ArrayList<BrokerSummaryServiceProvided> pBrokerSummarySubServiceProvidedArrayList)
    {
        // Each top-level service gets a fresh list of sub services that match both its id (through
        // parentId) and its log id. Sub services with no matching parent are dropped. Example:
        // service id 5 with log 10 receives sub id 7 with parent 5 and log 10, but not sub id 8
        // with parent 5 and log 11.
        ArrayList<BrokerSummaryServiceProvided> summaryServiceProvidedArrayList = new ArrayList<>();
        for (int j = 0; j < pBrokerSummaryServiceProvidedArrayList.size(); j++) {
            ArrayList<BrokerSummaryServiceProvided> BrokerSummarySubServiceProvidedArrayList = new ArrayList<>();
            for (int i = 0; i < pBrokerSummarySubServiceProvidedArrayList.size(); i++) {
                if ((pBrokerSummarySubServiceProvidedArrayList.get(i).getParentId()) == (pBrokerSummaryServiceProvidedArrayList.get(j).getBrokerServiceId()) && pBrokerSummarySubServiceProvidedArrayList.get(i).getBrokerServiceLogId() ==
                        pBrokerSummaryServiceProvidedArrayList.get(j).getBrokerServiceLogId())
                    BrokerSummarySubServiceProvidedArrayList.add(pBrokerSummarySubServiceProvidedArrayList.get(i));
            }
            // The sub-service list is set on the object passed in, so the result holds the same
            // instances as the first argument, in the same order.
            pBrokerSummaryServiceProvidedArrayList.get(j).setSubServiceList(BrokerSummarySubServiceProvidedArrayList);
            summaryServiceProvidedArrayList.add(pBrokerSummaryServiceProvidedArrayList.get(j));
        }
        return summaryServiceProvidedArrayList;
    }
    public ServiceResult fetchDirectSessionStatus(String pMethodName,
                                         LinkedHashMap pProperties) throws Exception {
        String response = client.callSoapForPrimitive(pMethodName, pProperties);
        ServiceResult result = new ServiceResult();

        ArrayList<String> arrDirectSession = new ArrayList<>();
        try {

            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            // Only the first ReturnMessage is read. Without one, the method returns a
            // ServiceResult with nothing set, and DirectSession nodes are not looked at.
            NodeList firstNList = document.getElementsByTagName("ReturnMessage");

            if (firstNList != null && firstNList.getLength() > 0) {

                Element firstElement = (Element) firstNList.item(0);
                result.setName(parser.getChildText(firstElement, "ReturnStatus"));
                result.setCategory(parser.getChildText(firstElement, "ErrorMsg"));
                // Proceed is optional: it is parsed into the level only when it is present and
                // non-empty, and a non-numeric value throws NumberFormatException, which ends in
                // the formatted error.
                if((parser.getChildText(firstElement, "Proceed")) != null && !(parser.getChildText(firstElement, "Proceed")).equalsIgnoreCase("")) {
                    result.setLevel(Integer.parseInt(parser.getChildText(firstElement, "Proceed")));
                }
                // DirectSession nodes are searched across the whole document, not under
                // ReturnMessage. Each one adds its DirectSessionTime text in document order, and
                // with none the tags become an empty list.
                NodeList firstList = document.getElementsByTagName("DirectSession");
                if(firstList.getLength() > 0)
                {
                    for (int i = 0; i < firstList.getLength(); i++) {
                        firstElement = (Element) firstList.item(i);
                        String dirSessionTime = parser.getChildText(firstElement, "DirectSessionTime");
                        arrDirectSession.add(dirSessionTime);
                    }

                }
                result.setTags(arrDirectSession);
            }

        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }
        return result;
    }

    /**
     * Builds one BillingSummary: a BrokerSummaryDetails for each BillingSummary element, merged by
     * log date, plus invoice details and summary-level rejections. Failures inside a single
     * service, rejection or invoice node skip only that node, while a failure anywhere else aborts
     * the whole call with the formatted error.
     */
    public BillingSummary fetchBillingSummary(String pMethodName,LinkedHashMap<String, String> pProperties) throws Exception {
        String response = client.callSoapForPrimitive(pMethodName, pProperties);
        try {
            ArrayList<BrokerSummaryDetails> BrokerSummaryDetailsArrayList = new ArrayList<>();
            ArrayList<BrokerSummaryInvoiceDetails> InvoiceDetailsArrayList = new ArrayList<>();
            ArrayList<BillngSummaryRejectionList> BillingRejectionArrayList = new ArrayList<>();
            BillingSummary billingSummary = new BillingSummary();

            Element element;
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            // All four node lists come from the whole document once. The per-summary loop below
            // re-filters the DocumentRejection nodes by log id for each summary.
            NodeList billingSummaryList = document.getElementsByTagName("BillingSummary");
            NodeList billingRejectionList = document.getElementsByTagName("DocumentRejection");
            NodeList invoiceDetailList = document.getElementsByTagName("InvoiceDetail");
            NodeList brokerSummaryRejectList = document.getElementsByTagName("BrokerSummaryRejects");
            int TotalSummary = billingSummaryList.getLength();

            BillngSummaryRejectionList tempBillingSummaryRejectionList;
            BrokerSummaryDetails brokerSummaryDetail;
            BrokerSummaryInvoiceDetails brokerSummaryInvoiceDetailsObj;
            for (int i = 0; i < TotalSummary; i++) {
                Element brokerSummaryElement = (Element) billingSummaryList.item(i);
                ArrayList<BillngSummaryRejectionList> tempBillingSummaryRejectionArrayList = new ArrayList<>();
                brokerSummaryDetail = new BrokerSummaryDetails();
                // BrokerServiceLogID, ClientID, ParentID, TherapyID, IsRejection and
                // RejectionCount go through Integer.parseInt, so a non-numeric value in any
                // BillingSummary element aborts the whole call through the outer catch.
                brokerSummaryDetail.setBrokerServiceLogID(Integer.parseInt(parser.getChildText(brokerSummaryElement, "BrokerServiceLogID")));
                brokerSummaryDetail.setBrokerServiceLogDate(parser.getChildText(brokerSummaryElement, "BrokerServiceLogDate").trim());
                brokerSummaryDetail.setClientId(Integer.parseInt(parser.getChildText(brokerSummaryElement, "ClientID")));
                brokerSummaryDetail.setParentId(Integer.parseInt(parser.getChildText(brokerSummaryElement, "ParentID")));
                brokerSummaryDetail.setBillableDuration(parser.getChildText(brokerSummaryElement, "BillableDuration").trim());
                brokerSummaryDetail.setBrokerType(parser.getChildText(brokerSummaryElement, "BrokerType").trim());
                brokerSummaryDetail.setTherapyId(Integer.parseInt(parser.getChildText(brokerSummaryElement, "TherapyID")));
                // Only the exact integer 1 marks a rejection; 0 or any other number gives false.
                if (Integer.parseInt(parser.getChildText(brokerSummaryElement, "IsRejection")) == 1)
                    brokerSummaryDetail.setRejection(true);
                else
                    brokerSummaryDetail.setRejection(false);
                brokerSummaryDetail.setRejectionCount(Integer.parseInt(parser.getChildText(brokerSummaryElement, "RejectionCount")));
                ArrayList<BrokerSummaryServiceProvided> tempBrokerSummaryServiceProvidedList = new ArrayList<>();
                ArrayList<BrokerSummaryServiceProvided> tempBrokerSummarySubServiceProvidedList = new ArrayList<>();
                ArrayList<BrokerSummaryServiceDuration> tempBrokerSummaryServiceDurationlist = new ArrayList<>();
                // Each summary element yields exactly one duration entry here.
                // removeDuplicateLogDates later gathers the entries of summaries that share a
                // date.
                BrokerSummaryServiceDuration tempBrokerSummaryServiceDurationObject = new BrokerSummaryServiceDuration();
                tempBrokerSummaryServiceDurationObject.setServiceType(parser.getChildText(brokerSummaryElement, "SDSServiceType").trim());
                tempBrokerSummaryServiceDurationObject.setServiceDuration(parser.getChildText(brokerSummaryElement, "ServiceDuration").trim());
                tempBrokerSummaryServiceDurationObject.setDescription(parser.getChildText(brokerSummaryElement, "Description"));
                tempBrokerSummaryServiceDurationObject.setParentComments(parser.getChildText(brokerSummaryElement, "ParentComments").trim());
                tempBrokerSummaryServiceDurationObject.setAcknowledgedBy(parser.getChildText(brokerSummaryElement, "AcknowledgedBy").trim());
                tempBrokerSummaryServiceDurationObject.setAcknowledgedDateTime(parser.getChildText(brokerSummaryElement, "AcknowledgedDateTime").trim());
                tempBrokerSummaryServiceDurationObject.setBrokerServiceLogID(Integer.parseInt(parser.getChildText(brokerSummaryElement, "BrokerServiceLogID")));
                tempBrokerSummaryServiceDurationObject.setServiceDate(parser.getChildText(brokerSummaryElement, "BrokerServiceLogDate").trim());
                // getElementsByTagName on an element returns every descendant ServiceProvided
                // node, at any depth below this summary.
                NodeList brokerSummaryServiceProvidedNodeList = brokerSummaryElement.getElementsByTagName("ServiceProvided");
                int totalBrokerSummaryServiceProvided = brokerSummaryServiceProvidedNodeList.getLength();
                for (int j = 0; j < totalBrokerSummaryServiceProvided; j++) {
                    try{
                        Element brokerSummaryServiceProvidedElement = (Element) brokerSummaryServiceProvidedNodeList.item(j);
                        try{
                            BrokerSummaryServiceProvided tempBrokerSummaryServiceProvidedObject = new BrokerSummaryServiceProvided();
                            tempBrokerSummaryServiceProvidedObject.setBrokerServiceId(Integer.parseInt(parser.getChildText(brokerSummaryServiceProvidedElement, "BrokerServiceID")));
                            String brokerServices = parser.getChildText(brokerSummaryServiceProvidedElement, "BrokerServices").trim();
                            tempBrokerSummaryServiceProvidedObject.setBrokerServices(brokerServices);
                            tempBrokerSummaryServiceProvidedObject.setBrokerServiceLogId(Integer.parseInt(parser.getChildText(brokerSummaryServiceProvidedElement, "BrokerServiceLogID")));
                            tempBrokerSummaryServiceProvidedObject.setParentId(Integer.parseInt(parser.getChildText(brokerSummaryServiceProvidedElement, "ParentID")));
                            // Services whose log id differs from this summary's are ignored. Of
                            // the rest, those with both a non-zero service id and a non-zero
                            // parent id are sub services, and all others are top-level. Example:
                            // ServiceID 5 with ParentID 0 is top-level, and ServiceID 7 with
                            // ParentID 5 is nested under service 5.
                            if (brokerSummaryDetail.getBrokerServiceLogID() == tempBrokerSummaryServiceProvidedObject.getBrokerServiceLogId()) {
                                if (tempBrokerSummaryServiceProvidedObject.getBrokerServiceId() != 0 && tempBrokerSummaryServiceProvidedObject.getParentId() != 0)
                                    tempBrokerSummarySubServiceProvidedList.add(tempBrokerSummaryServiceProvidedObject);
                                else
                                    tempBrokerSummaryServiceProvidedList.add(tempBrokerSummaryServiceProvidedObject);
                            }
                        }catch (Exception e)
                        {
                            // A ServiceProvided node that fails to parse is printed and skipped,
                            // and the remaining services are still read.
                            e.printStackTrace();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Nesting happens before the list is stored, so sub services that match no
                // top-level service of this summary do not appear in the result.
                ArrayList<BrokerSummaryServiceProvided> tempBrokerSummaryServiceProvidedArraylist = attachSubServices(tempBrokerSummaryServiceProvidedList, tempBrokerSummarySubServiceProvidedList);
                tempBrokerSummaryServiceDurationObject.setServiceProvidedList(tempBrokerSummaryServiceProvidedArraylist);
                int totalBillingRejection = billingRejectionList.getLength();
                // Every DocumentRejection in the document is parsed again for each summary and
                // kept only when its log id equals this summary's. Example: rejections for logs
                // 10, 10 and 11 give two rejections to the summary with log 10.
                for (int j = 0; j < totalBillingRejection; j++) {
                    try{
                        element = (Element) billingRejectionList.item(j);
                        tempBillingSummaryRejectionList = new BillngSummaryRejectionList();
                        tempBillingSummaryRejectionList.setRejectServiceLogId(Integer.parseInt(parser.getChildText(element, "BrokerServiceLogID")));
                        tempBillingSummaryRejectionList.setRejectionNoteId(Integer.parseInt(parser.getChildText(element, "DocumentRejectionNoteID")));
                        tempBillingSummaryRejectionList.setRejectionNote(parser.getChildText(element, "RejectionNotes"));
                        tempBillingSummaryRejectionList.setRejectedBy(parser.getChildText(element, "Rejectedby").trim());
                        tempBillingSummaryRejectionList.setRejectionDate(parser.getChildText(element, "RejectionDate").trim());
                        if (brokerSummaryDetail.getBrokerServiceLogID() == tempBillingSummaryRejectionList.getRejectServiceLogId())
                            tempBillingSummaryRejectionArrayList.add(tempBillingSummaryRejectionList);
                    }catch (Exception e)
                    {
                        // A rejection node that fails to parse is printed and skipped.
                        e.printStackTrace();
                    }

                }
                tempBrokerSummaryServiceDurationObject.setRejectionLists(tempBillingSummaryRejectionArrayList);
                tempBrokerSummaryServiceDurationlist.add(tempBrokerSummaryServiceDurationObject);
                brokerSummaryDetail.setBrokerSummaryServiceDurationList(tempBrokerSummaryServiceDurationlist);
                int totalInvoiceDetailList = invoiceDetailList.getLength();
                // An InvoiceDetail node whose AmountUsed or HourlyFee does not parse as a double
                // is printed and skipped.
                for (int j = 0; j < totalInvoiceDetailList; j++) {
                    try{
                        Element invoiceTabElement = (Element) invoiceDetailList.item(j);
                        brokerSummaryInvoiceDetailsObj = new BrokerSummaryInvoiceDetails();
                        brokerSummaryInvoiceDetailsObj.setTotalWorkingHours(parser.getChildText(invoiceTabElement, "TotalWorkinghrs").trim());
                        brokerSummaryInvoiceDetailsObj.setAmountUsed(Double.parseDouble(parser.getChildText(invoiceTabElement, "AmountUsed")));
                        brokerSummaryInvoiceDetailsObj.setHourlyFee(Double.parseDouble(parser.getChildText(invoiceTabElement, "HourlyFee")));
                        brokerSummaryInvoiceDetailsObj.setTotalBillableDuration(parser.getChildText(invoiceTabElement, "TotalBillableDuration").trim());
                        InvoiceDetailsArrayList.add(brokerSummaryInvoiceDetailsObj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                BrokerSummaryDetailsArrayList.add(brokerSummaryDetail);
            }
            // Merging runs after all summaries are built. Entries with the same
            // BrokerServiceLogDate collapse into the first one, which keeps its own log id and
            // other fields and gains the combined duration lists.
            ArrayList<BrokerSummaryDetails> brokerDetailsFullLogList = removeDuplicateLogDates(BrokerSummaryDetailsArrayList);
            billingSummary.setBrokerSummaryDetailsArrayList(brokerDetailsFullLogList);
            billingSummary.setInvoiceDetailsArrayList(InvoiceDetailsArrayList);
            int TotalBillingRejection = brokerSummaryRejectList.getLength();
            // Summary-level rejections come from BrokerSummaryRejects nodes and fill only date,
            // notes and rejected-by, untrimmed. Unlike the per-log loop, a single bad node here
            // aborts the call.
            for (int i = 0; i < TotalBillingRejection; i++) {
                element = (Element) brokerSummaryRejectList.item(i);
                tempBillingSummaryRejectionList = new BillngSummaryRejectionList();
                tempBillingSummaryRejectionList.setRejectionDate(parser.getChildText(element, "RejectionDate"));
                tempBillingSummaryRejectionList.setRejectionNote(parser.getChildText(element, "RejectionNotes"));
                tempBillingSummaryRejectionList.setRejectedBy(parser.getChildText(element, "Rejectedby"));
                BillingRejectionArrayList.add(tempBillingSummaryRejectionList);
            }
            billingSummary.setBillingRejectionArrayList(BillingRejectionArrayList);
            return billingSummary;
        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }
    }

    /**
     * Maps each BillingSummary element to a BrokerBillingSummary in document order; a response
     * without such elements gives an empty list.
     */
    public ArrayList<BrokerBillingSummary> fetchBrokerBillingSummaries(String pMethodName,
                                                              LinkedHashMap<String, String> pProperties) throws Exception {
        String response = client.callSoapForPrimitive(pMethodName, pProperties);


        try {

            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(response);
            NodeList billingSummaryList = document.getElementsByTagName("BillingSummary");

            ArrayList<BrokerBillingSummary> BrokerBillingSummaryList = new ArrayList<>();

            int firstSize = billingSummaryList.getLength();
            for (int j = 0; j < firstSize; j++) {

                Element firstElement = (Element) billingSummaryList.item(j);
                BrokerBillingSummary tempBillingSummaryobj = new BrokerBillingSummary();
                // SDSBrokerSummaryID, ClientID and BrokerID are required integers, and a
                // non-numeric value aborts the call with the formatted error.
                tempBillingSummaryobj.setBillingSummaryId(Integer.parseInt(parser.getChildText(firstElement, "SDSBrokerSummaryID")));
                tempBillingSummaryobj.setClientId(Integer.parseInt(parser.getChildText(firstElement, "ClientID")));
                tempBillingSummaryobj.setStartDate(parser.getChildText(firstElement, "StartDate"));
                tempBillingSummaryobj.setEndDate(parser.getChildText(firstElement, "EndDate"));
                tempBillingSummaryobj.setBrokerName(parser.getChildText(firstElement, "BrokerName"));
                tempBillingSummaryobj.setBrokerId(Integer.parseInt(parser.getChildText(firstElement, "BrokerID")));
                tempBillingSummaryobj.setActualDuration(parser.getChildText(firstElement, "ActualDuration"));
                tempBillingSummaryobj.setBillableDuration(parser.getChildText(firstElement, "BillableDuration"));
                // HourlyRate, InvoiceAmount, userid, PaidToID and SignFlag are parsed only when
                // their text is not empty, so a blank value leaves the model's default. A null
                // text makes equalsIgnoreCase throw, which ends in the formatted error.
                if (!parser.getChildText(firstElement, "HourlyRate").equalsIgnoreCase(""))
                    tempBillingSummaryobj.setHourlyRate(Double.parseDouble(parser.getChildText(firstElement, "HourlyRate")));
                if (!parser.getChildText(firstElement, "InvoiceAmount").equalsIgnoreCase(""))
                    tempBillingSummaryobj.setInvoiceAmount(Double.parseDouble(parser.getChildText(firstElement, "InvoiceAmount")));
                tempBillingSummaryobj.setPaymentStatus(parser.getChildText(firstElement, "PaymentStatus"));
                tempBillingSummaryobj.setApprovalUserName(parser.getChildText(firstElement, "ApprovalUserName"));
                tempBillingSummaryobj.setApprovalDateTime(parser.getChildText(firstElement, "ApprovalDateTime"));
                tempBillingSummaryobj.setSignedUserName(parser.getChildText(firstElement, "SignedUserName"));
                tempBillingSummaryobj.setSignedDateTime(parser.getChildText(firstElement, "SignedDateTime"));
                tempBillingSummaryobj.setReviewedUserName(parser.getChildText(firstElement, "ReviwedUser"));
                tempBillingSummaryobj.setReviewedDateTime(parser.getChildText(firstElement, "ReviewDateTime"));
                tempBillingSummaryobj.setUserName(parser.getChildText(firstElement, "UserName"));
                if (!parser.getChildText(firstElement, "userid").equalsIgnoreCase(""))
                    tempBillingSummaryobj.setUserId(Integer.parseInt(parser.getChildText(firstElement, "userid")));
                if (!parser.getChildText(firstElement, "PaidToID").equalsIgnoreCase(""))
                    tempBillingSummaryobj.setPaidToId(Integer.parseInt(parser.getChildText(firstElement, "PaidToID")));
                tempBillingSummaryobj.setVendorName(parser.getChildText(firstElement, "Vendor"));
                tempBillingSummaryobj.setSummaryStatus(parser.getChildText(firstElement, "SummaryStatus"));
                if (!parser.getChildText(firstElement, "SignFlag").equalsIgnoreCase(""))
                    tempBillingSummaryobj.setSignFlag(Integer.parseInt(parser.getChildText(firstElement, "SignFlag")));

                tempBillingSummaryobj.setNoteTitle(parser.getChildText(firstElement, "NoteTitle"));
                tempBillingSummaryobj.setRejectedBy(parser.getChildText(firstElement, "rejectedBy"));

                BrokerBillingSummaryList.add(tempBillingSummaryobj);
            }

            return BrokerBillingSummaryList;
        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }

    }

    public void  fetchVendorDetail(String pMethodName,
                                  LinkedHashMap<String, String> pProperties) throws Exception {
        String response = client.callSoapForPrimitive(pMethodName, pProperties);

        BillingSummaryVendor vendorDetailList = new BillingSummaryVendor();
        Document document;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);
            NodeList clientList = document.getElementsByTagName("VendorDetail");
            // Only the first VendorDetail element is read: PaidToID becomes the vendor id and
            // Vendor the display name. NodeList.item(0) returns null when there is no such
            // element.
            Element firstElement = (Element) clientList.item(0);
            vendorDetailList.setVendorID(Integer.parseInt(parser.getChildText(firstElement, "PaidToID")));
            vendorDetailList.setDisplayName(parser.getChildText(firstElement, "Vendor"));

        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }
    }

}
