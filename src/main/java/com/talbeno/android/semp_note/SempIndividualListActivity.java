/*
 * Lists the SEMP individuals for one month and case manager, and opens staff actions for the
 * tapped individual. LoadTask builds the request XML from the intent extras and the therapy. In
 * the background it fills individuals and the per-client plan maps. On the UI thread it then binds
 * the individuals' names to the list in the same order. openStaffActions reads those maps by
 * client id and packs everything into Options for StaffActionActivity.
 */
package com.talbeno.android.semp_note;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.model.Category3;
import app.model.Options;
import app.model.TherapyInfo;
import app.net.ResponseParser;
import app.net.WebServiceClient;
import app.net.XmlParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

/**
 * The case manager's SEMP individuals for one month (opened from SempMonthListActivity); tapping one
 * opens StaffActionActivity with that individual's Options (width = client id, height = user id,
 * author = month, level = therapy, depth = site, title = client name, verbose = online).
 */
public class SempIndividualListActivity extends AutoLogoutActivity {
    private TherapyInfo therapy;
    private ArrayList<Category3> individuals = new ArrayList<Category3>();
    private ListView listView;
    /** Per client id: minutes and days left in the month's service plan, and "performed/total" services. */
    private final HashMap<Integer, int[]> plans = new HashMap<Integer, int[]>();
    private final HashMap<Integer, String> serviceSummaries = new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semp_session);
        // The therapy is passed in as a serializable extra under its class name string; the
        // request and Options both depend on it being present.
        therapy = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
        ((TextView) findViewById(R.id.semp_session_title)).setText(getIntent().getStringExtra("DisplayDate"));
        // The shared session layout is reused here, so its Stop button is hidden.
        findViewById(R.id.semp_session_stop).setVisibility(android.view.View.GONE);
        listView = (ListView) findViewById(R.id.semp_session_individuals);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // The position indexes individuals directly, which works because the adapter's names are
        // built from that list in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> openStaffActions(individuals.get(position)));
        new LoadTask().execute();
    }

    private void openStaffActions(Category3 individual) {
        Options options = new Options();
        options.width = individual.code;
        options.height = ((GlobalData) getApplicationContext()).getBillingInfo().userId;
        options.author = getIntent().getStringExtra("DisplayDate");
        options.level = therapy.code;
        options.depth = therapy.siteId;
        options.title = individual.name;
        options.email = therapy.name;
        // Actions are enabled only when the caller marks the month as current; without the extra
        // this is false.
        options.enabled = getIntent().getBooleanExtra("CurrentMonth", false);
        options.verbose = true;
        // If an individual has no plan row, the defaults are 0 minutes, 0 days and a "0/0" service
        // summary.
        int[] plan = plans.containsKey(individual.code) ? plans.get(individual.code) : new int[]{0, 0};
        options.offset = plan[0];
        options.limit = plan[1];
        options.prefix = serviceSummaries.containsKey(individual.code) ? serviceSummaries.get(individual.code) : "0/0";
        ((GlobalData) getApplicationContext()).setCurrentTherapy(therapy);
        startActivity(new Intent(this, StaffActionActivity.class).putExtra(Options.class.toString(), options)
                .putExtra(TherapyInfo.class.toString(), therapy));
    }

    private class LoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                int caseManagerId = getIntent().getIntExtra("CaseManagerID", 0);
                LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
                // A CaseManagerID of 0, or no such extra, means the list belongs to the signed-in
                // user, so that user's employeeId is sent instead.
                request.put("pXML", "<SEMPIndividualInputList><SEMPIndividualInput><EmployeeID>"
                        + (caseManagerId == 0 ? ((GlobalData) getApplicationContext()).getCurrentUser().employeeId : caseManagerId)
                        + "</EmployeeID><TherapyID>" + therapy.code + "</TherapyID><Month>"
                        + getIntent().getStringExtra("DisplayDate") + "</Month></SEMPIndividualInput></SEMPIndividualInputList>");
                ArrayList<Category3> list = new WebServiceClient(getApplicationContext()).getIndividuals("get_SEMPIndividualList_Mobile", request);
                // A null result leaves the previous list, which is empty on the first load.
                if (list != null) individuals = list;
                // The same rows carry each individual's service plan for the month: minutes and days left and
                // "performed/total" services, which StaffActionActivity checks before a new action.
                String xml = new ResponseParser(getApplicationContext()).fetchRawResponse("get_SEMPIndividualList_Mobile", request);
                XmlParser parser = new XmlParser();
                NodeList rows = parser.parseDocument(xml).getElementsByTagName("Individual");
                for (int i = 0; i < rows.getLength(); i++) {
                    Element row = (Element) rows.item(i);
                    // A ClientID, RemainingTime or RemainingDays that is not an integer makes
                    // parseInt throw. The catch below turns that into an error alert, and no list
                    // is bound.
                    int clientId = Integer.parseInt(parser.getChildText(row, "ClientID"));
                    // Index 0 holds the minutes left and index 1 the days left, read as offset and
                    // limit in openStaffActions.
                    plans.put(clientId, new int[]{Integer.parseInt(parser.getChildText(row, "RemainingTime")),
                            Integer.parseInt(parser.getChildText(row, "RemainingDays"))});
                    serviceSummaries.put(clientId, parser.getChildText(row, "ServiceSummary"));
                }
                return null;
            } catch (Exception e) {
                // A non-null return value is the error message shown in onPostExecute; null means
                // success.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                new AppUtils().showAlertWithAction(SempIndividualListActivity.this, getString(R.string.alert_title), error, "Ok");
                // On error the alert is shown and the list stays empty.
                return;
            }
            ArrayList<String> names = new ArrayList<String>();
            for (Category3 individual : individuals) names.add(individual.name);
            listView.setAdapter(new ArrayAdapter<String>(SempIndividualListActivity.this, android.R.layout.simple_list_item_1, names));
        }
    }
}
