/*
 * Fetches web-service credentials for a list of agencies in the background and stores them
 * locally. onPreExecute shows a blocking progress dialog and opens the database helper.
 * doInBackground turns the agency codes into an XML request, sends it through fetchAgencies and
 * saves the parsed records. onPostExecute closes the dialog, records a successful update and
 * notifies the listener. The string handed from the background step to the UI step is null on
 * success and an error message otherwise.
 */
package adapter3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.AgencyMasterDetails;
import com.talbeno.android.digitalagency.R;

import app.model.Agency;

import app.db.AppDatabaseHelper;
import app.sync.AppPreferences;

import app.net.SoapClient;
import app.net.XmlParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AgencyCredentialsTask extends AsyncTask<String, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private AppDatabaseHelper syncHelper;

    /**
     * Filled by doInBackground with the parsed response; stays null when no request is made or the
     * call fails.
     */
    ArrayList<AgencyMasterDetails> agencies = null;
    List<Agency> credentials;

    private OnSyncFinishedListener listener;

    /**
     * The listener is called unconditionally in onPostExecute, so it must not be null.
     */
    public AgencyCredentialsTask(List<Agency> list, Context context, OnSyncFinishedListener agencyDetailsActivity) {
        this.credentials = list;

        this.context = context;
        this.listener = agencyDetailsActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses
        // it.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.OfflineSynkingMgs), false, false);

        this.syncHelper = new AppDatabaseHelper(context.getApplicationContext(), 74);
    }

    /**
     * Wraps each agency code in its own element inside one list element; for a single code A1 the
     * result is
     * <AgencyCredentialsList><AgencyCredentials><AgencyCode>A1</AgencyCode></AgencyCredentials></AgencyCredentialsList>.
     * An empty list yields an empty string rather than an empty wrapper.
     */
    private String buildXml(List<Agency> list) {
        String xml = null;
        try {
            StringBuilder nodes = new StringBuilder();


            for (int i = 0; i < list.size(); i++) {
                nodes.append("<AgencyCredentials>");
                nodes.append("<AgencyCode>").append(list.get(i).agencyCode).append("</AgencyCode>");
                nodes.append("</AgencyCredentials>");
            }
            xml = "";

            if (!nodes.toString().isEmpty()) {
                xml = "<AgencyCredentialsList>" + nodes.toString() + "</AgencyCredentialsList>";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return xml;
    }

    @Override
    protected String doInBackground(String... strings) {
        String xml = buildXml(this.credentials);

        LinkedHashMap<String, String> args = new LinkedHashMap<>();
        args.put("pXML", xml);

        // With an empty list the request is skipped and null is returned, which onPostExecute
        // treats as success.
        if (xml != null && !xml.equalsIgnoreCase("")) {
            try {
                this.agencies = fetchAgencies("get_ICM_AgencyCredentials_Mobile", args);
                if (agencies != null) {
                    // Saving happens on the background thread, so the database write is finished
                    // before onPostExecute runs.
                    syncHelper.saveAgencies(agencies);
                }
            } catch (Exception e) {
                // Any failure from the network, parsing or saving becomes the task result and
                // skips the remaining steps.
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Runs on the background thread, and context must be an Activity because its Application is
     * needed for the SOAP client. A missing response and any parsing error both surface with the
     * same exception message. Each AgencyCredentials element becomes one record; a response with
     * none yields an empty list, not null.
     */
    public ArrayList<AgencyMasterDetails> fetchAgencies(String methodName, LinkedHashMap<String, String> parameters) throws Exception {
        String xmlResponse;

        ArrayList<AgencyMasterDetails> ls = new ArrayList<AgencyMasterDetails>();

        Activity activity = (Activity) context;

        SoapClient soapClient = new SoapClient(activity.getApplication(), Boolean.TRUE);

        xmlResponse = soapClient.callMethod(methodName, parameters, null);
        if (xmlResponse == null) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        try {
            XmlParser xmlParser = new XmlParser();
            NodeList agencyList = xmlParser.parseDocument(xmlResponse).getElementsByTagName("AgencyCredentials");
            if (agencyList.getLength() > 0) {
                for (int i = 0, length = agencyList.getLength(); i < length; i++) {
                    AgencyMasterDetails agency = new AgencyMasterDetails();

                    Element agencyElement = (Element) agencyList.item(i);

                    // Five child texts are copied from each element: the code, user id, password,
                    // URL and domain name.
                    agency.setAgencyCode(xmlParser.getChildText(agencyElement,"AgencyCode"));
                    agency.setMasterUID(xmlParser.getChildText(agencyElement, "WebServiceUID"));
                    agency.setMasterPassword(xmlParser.getChildText(agencyElement, "WebServicePWD"));
                    agency.setAgencyURL(xmlParser.getChildText(agencyElement, "WebServiceURL"));
                    agency.setDomainName(xmlParser.getChildText(agencyElement, "DomainName"));

                    ls.add(agency);
                }
            }
            return ls;
        } catch (Exception e) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Runs after success and failure alike. s holds an error message on failure, so the flag is
        // set only when s is null; the listener is called every time.
        if (s == null) {
            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.markAgencyDbUpdated();
        }
        listener.onSyncFinished();
    }

    public interface OnSyncFinishedListener {
        void onSyncFinished();
    }
}
