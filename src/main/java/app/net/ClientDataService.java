/*
 * Calls SOAP methods through one SoapClient and parses each XML response into general app models:
 * a return status, log reference data with categories and subcategories, employees' individuals,
 * DA log entries, therapies and a record-save status. Each method makes the SOAP call before its
 * try block, then parses with XmlParser. Any parse failure is rethrown as a new Exception whose
 * message is the HTML text from buildErrorMessage. Several generic models hold unrelated values in
 * their fields, such as a label's size holding a subcategory id, so callers must read each result
 * by the mapping its method uses.
 */
package app.net;

import android.content.Context;

import app.model.Section;
import app.model.Label;
import app.model.ReportSection;
import app.model.MediaItem;
import app.model.ServiceResult;
import app.model.MenuOption;
import app.model.DaProgram;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

    public class ClientDataService {

    /**
     * Created once per service instance and shared by every fetch method.
     */
    private SoapClient client = null;

    public ClientDataService(Context pCon) {

        client = new SoapClient(pCon);

    }

    /**
     * Combines the method name with the exception message in HTML, or with the fixed xml-format
     * text when the exception or its message is null.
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

    public ServiceResult fetchReturnStatus(String pMethodName, LinkedHashMap<String, String> pProperties) throws Exception {

        String response = client.callSoapForPrimitive(pMethodName, pProperties);

        ServiceResult serviceResult = new ServiceResult();
        Document document;
        NodeList clientList;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);
            clientList = document.getElementsByTagName("ReturnMessage");

            // Only the first ReturnMessage is read. With none, the caller gets the empty
            // ServiceResult created above instead of null.
            if (clientList.getLength() > 0) {
                serviceResult = new ServiceResult();
                Element clientElement = (Element) clientList.item(0);
                serviceResult.name = parser.getChildText(clientElement, "ReturnStatus");
                serviceResult.category = parser.getChildText(clientElement, "ErrorMsg");
            }
        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }

        return serviceResult;
    }

    public Section fetchLogReferenceData(String pMethodName, LinkedHashMap<String, String> pProperties) throws Exception {

        String response = client.callSoapForPrimitive(pMethodName, pProperties);

        Document document;
        Element clientElement;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);
            Section logRef = new Section();

            // Only the first DALogRefrentialData element is used. ContemporaneousDays becomes the
            // section number, with -1 standing for an absent or empty value, and UserRole becomes
            // the heading.
            clientElement = (Element) document.getElementsByTagName("DALogRefrentialData").item(0);
            logRef.setNumber(parser.getChildText(clientElement, "ContemporaneousDays") != null && !parser.getChildText(clientElement, "ContemporaneousDays").equalsIgnoreCase("") ?
                    Integer.parseInt(parser.getChildText(clientElement, "ContemporaneousDays")) : -1);
            logRef.setHeading(parser.getChildText(clientElement, "UserRole"));

            ArrayList<ReportSection> reportSections = new ArrayList<ReportSection>();

            NodeList categoryList = document.getElementsByTagName("CategoryOfService");

            int mainSize = categoryList.getLength();
            for (int j = 0; j < mainSize; j++) {

                ArrayList<Label> labels = new ArrayList<Label>();

                Element mainElement = (Element) categoryList.item(j);

                ReportSection reportSection = new ReportSection();
                reportSection.setTitle(parser.getChildText(mainElement, "DALogCategory"));
                // Each CategoryOfService becomes a ReportSection whose title is the category name
                // and whose count holds DALogcategoryID, which must parse as an integer.
                reportSection.setCount(Integer.parseInt(parser.getChildText(mainElement, "DALogcategoryID")));

                // SubCategory nodes are searched among all descendants of this category element.
                NodeList subCatList = mainElement.getElementsByTagName("SubCategory");
                int subCatListSize = subCatList.getLength();
                if (subCatListSize > 0) {

                    for (int k = 0; k < subCatListSize; k++) {

                        Label label = new Label();

                        Element individualElement = (Element) subCatList.item(k);

                        // The label's size carries the subcategory id and its text the subcategory
                        // name.
                        label.setSize(Integer.parseInt(parser.getChildText(individualElement, "DALogSubCategoryID")));
                        label.setText(parser.getChildText(individualElement, "DALogSubCategory"));

                        labels.add(label);
                    }
                } else {
                    // A category without subcategories gets one placeholder label with size 0 and
                    // text N/A, so every section has at least one item.
                    Label label = new Label();
                    label.setSize(0);
                    label.setText("N/A");
                    labels.add(label);
                }

                reportSection.setItems(labels);
                reportSections.add(reportSection);
            }

            logRef.setSectionItems(reportSections);

            return logRef;

        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }
    }

    public ArrayList<MediaItem> fetchEmployeeIndividuals(String pMethodName, LinkedHashMap<String, String> pProperties) throws Exception {

        String response = client.callSoapForPrimitive(pMethodName, pProperties);

        Document document;

        NodeList employeeList;
        NodeList individualList;
        Element employeeElement;
        Element individualElement;

        // Starts as null but is replaced before the loop, and a parse failure throws instead of
        // returning, so this method never returns null.
        ArrayList<MediaItem> employeeIndividuals = null;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);
            employeeList = document.getElementsByTagName("Employee");

            int eplSize = employeeList.getLength();
            employeeIndividuals = new ArrayList<MediaItem>();

            // Flattens employees and their individuals into one list in document order. priority
            // holds the employee's index, so items from the same employee share it. Example:
            // employee 0 with two individuals and employee 1 with one give three items with
            // priorities 0, 0 and 1.
            for (int j = 0; j < eplSize; j++) {

                employeeElement = (Element) employeeList.item(j);

                individualList = employeeElement.getElementsByTagName("Individual");

                int indSize = individualList.getLength();

                for (int k = 0; k < indSize; k++) {

                    MediaItem mediaItem = new MediaItem();

                    individualElement = (Element) individualList.item(k);

                    // height carries ClientID and sequence carries EmployeeID, and both must be
                    // numeric. The name is read from the parent employee element, so it repeats
                    // for each of that employee's individuals.
                    mediaItem.height = Integer.parseInt(parser.getChildText(individualElement, "ClientID"));
                    mediaItem.caption = parser.getChildText(individualElement, "ClientName");
                    mediaItem.sequence = Integer.parseInt(parser.getChildText(individualElement, "EmployeeID"));
                    mediaItem.name = parser.getChildText(employeeElement, "EmployeeName");
                    mediaItem.priority = j;

                    employeeIndividuals.add(mediaItem);
                }
            }

        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }

        return employeeIndividuals;
    }

    public ArrayList<MenuOption> fetchDaLogs(String pMethodName,
                                              LinkedHashMap<String, String> pProperties) throws Exception {

        String response = client.callSoapForPrimitive(pMethodName, pProperties);
        Document document;
        Element clientElement;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);
            ArrayList<MenuOption> daLogs = new ArrayList<MenuOption>();

            NodeList firstNList = document.getElementsByTagName("DALog");
            int iSize = firstNList.getLength();
            for (int j = 0; j < iSize; j++) {

                clientElement = (Element) firstNList.item(j);
                MenuOption menuOption = new MenuOption();

                // rank holds DALogID, which is required. level, sort and type hold the category,
                // user and subcategory ids and are set only when present and non-empty.
                menuOption.setRank(Integer.parseInt(parser.getChildText(clientElement, "DALogID")));
                if (parser.getChildText(clientElement, "DALogcategoryID") != null &&
                        !parser.getChildText(clientElement, "DALogcategoryID").equalsIgnoreCase(""))
                    menuOption.setLevel(Integer.parseInt(parser.getChildText(clientElement, "DALogcategoryID")));
                menuOption.setLabel(parser.getChildText(clientElement, "Comments"));
                menuOption.setName(parser.getChildText(clientElement, "DALogCategory"));
                if (parser.getChildText(clientElement, "UserID") != null &&
                        !parser.getChildText(clientElement, "UserID").equalsIgnoreCase(""))
                    menuOption.setSort(Integer.parseInt(parser.getChildText(clientElement, "UserID")));
                menuOption.setUrl(parser.getChildText(clientElement, "UserName"));
                // description holds DALogDate as plain text, url holds UserName and summary holds
                // the subcategory name.
                menuOption.setDescription( parser.getChildText(clientElement, "DALogDate"));
                if (parser.getChildText(clientElement, "DALogSubCategoryID") != null &&
                        !parser.getChildText(clientElement, "DALogSubCategoryID").equalsIgnoreCase(""))
                    menuOption.setType(Integer.parseInt(parser.getChildText(clientElement, "DALogSubCategoryID")));
                menuOption.setSummary(parser.getChildText(clientElement, "DALogSubCategory"));

                daLogs.add(menuOption);
            }

            return daLogs;

        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }

    }

    public ArrayList<DaProgram> fetchTherapies(String pMethodName, LinkedHashMap<String, String> pProperties) throws Exception {

        ArrayList<DaProgram> daPrograms = new ArrayList<DaProgram>();
        String response = client.callSoapForPrimitive(pMethodName, pProperties);

        Document document;
        NodeList individualList = null;
        Element individualElement = null;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);

            individualList = document.getElementsByTagName("Therapy");

            int iSize = individualList.getLength();
            // Each Therapy element becomes a DaProgram. TherapyID and GPSRequired must parse as
            // integers, or the whole call fails with the formatted error.
            for (int j = 0; j < iSize; j++) {

                individualElement = (Element) individualList.item(j);
                DaProgram daProgram = new DaProgram();
                daProgram.billingGroup = parser.getChildText(individualElement, "DATherapyBillingGroup");
                daProgram.groupName = parser.getChildText(individualElement, "DATherapyGroupName");
                daProgram.mobile = parser.getChildText(individualElement, "DATherapyMobile");
                daProgram.therapyName = parser.getChildText(individualElement, "DATherapyName");
                daProgram.therapyId = Integer.parseInt(parser.getChildText(individualElement, "TherapyID"));
                daProgram.gpsRequired = Integer.parseInt(parser.getChildText(individualElement, "GPSRequired"));
                daProgram.therapyType = parser.getChildText(individualElement, "TherapyType");

                daPrograms.add(daProgram);
            }
        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }

        return daPrograms;
    }

        public ServiceResult fetchRecordStatus(String pMethodName,LinkedHashMap<String, String> pProperties) throws Exception {

            ServiceResult serviceResult = new ServiceResult();
            String response = client.callSoapForPrimitive(pMethodName, pProperties);

        Document document;
        NodeList clientList;

        try {

            XmlParser parser = new XmlParser();
            document = parser.parseDocument(response);
            clientList = document.getElementsByTagName("ReturnMessage");

            // Without a ReturnMessage the empty ServiceResult created at the top is returned.
            if (clientList.getLength() > 0) {

                serviceResult = new ServiceResult();

                Element clientElement = (Element) clientList.item(0);
                serviceResult.name = parser.getChildText(clientElement, "ReturnStatus");

                // RecordID is read only when ReturnStatus equals Success exactly, case included;
                // any other status gives rank 0. A null ReturnStatus makes equals throw, and the
                // catch turns that into the formatted error.
                serviceResult.rank = (serviceResult.name.equals("Success") ? Integer.parseInt(parser.getChildText(clientElement, "RecordID")) : 0);
                serviceResult.category = parser.getChildText(clientElement, "ErrorMsg");
            }

        } catch (Exception e) {
            String strErrorMessage = buildErrorMessage(pMethodName, e);
            throw new Exception(strErrorMessage);
        }

        return serviceResult;

    }

}
