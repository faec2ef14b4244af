/*
 * Runs a SEMP session screen for one client service group. CaseloadTask first makes sure the
 * session's clients are stored locally, fetching them from the server only if none are stored.
 * loadIndividuals then rebuilds the parallel lists clients and individuals and the checkable list
 * from the database. Stop splits the rows by their check state, fetches the service history and
 * passes everything to SempServiceSummaryActivity. The activity registers itself in
 * GlobalData.sempActivity while it exists, and the save callbacks either reload the rows or start
 * the same stop flow.
 */
package com.talbeno.android.semp_note;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.SempSessionServiceHistory;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.SaveNonDocumentationTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.db.AppDatabaseHelper;
import app.model.Assessment;
import app.model.CallSession;
import app.model.CalendarEntry;
import app.model.SessionStartStop;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

/**
 * The running SEMP session: the individuals in the session's client group with their start/stop
 * logs; Stop hands the ticked individuals (served) and the others (no service given) to
 * SempServiceSummaryActivity, which saves the summary and signatures.
 */
public class SempSessionActivity extends AutoLogoutActivity implements SaveNonDocumentationTask.SaveResultListener {

    /** One group a session individual (id = client id), holding that individual's start/stop logs. */
    public ArrayList<Assessment> individuals = new ArrayList<Assessment>();
    /**
     * Kept index-aligned with individuals and with the list rows, because stopSession maps checked
     * positions back through it.
     */
    private ArrayList<CalendarEntry> clients = new ArrayList<CalendarEntry>();
    private CallSession clientService;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semp_session);
        ((GlobalData) getApplicationContext()).sempActivity = this;
        clientService = getIntent().getParcelableExtra("mClientservice");
        if (clientService == null) {
            // Without the extra an empty CallSession is used, so the session id is whatever its
            // default is.
            clientService = new CallSession();
        }
        // The staff action entry of this session reads the running session's group from here.
        ((GlobalData) getApplicationContext()).setCurrentService(clientService);
        ((TextView) findViewById(R.id.semp_session_title)).setText(getString(R.string.semp_session_title, clientService.sessionId));
        listView = (ListView) findViewById(R.id.semp_session_individuals);
        ((Button) findViewById(R.id.semp_session_stop)).setOnClickListener(v -> stopSession());
        new CaseloadTask().execute();
    }

    /**
     * A session resumed on a device that did not start it has no individuals stored: they are read from the server
     * (get_scl_Caseload_ClientServiceGroupID) and kept; offline the stored ones are shown.
     */
    private class CaseloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            // Stored clients for this session mean the server is not asked at all; the rows
            // already stored are shown as they are.
            if (!db.getSessionClients(String.valueOf(clientService.sessionId)).isEmpty()) return null;
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pClientServiceGroupID", String.valueOf(clientService.sessionId));
            try {
                ArrayList<CalendarEntry> rows = new ArrayList<CalendarEntry>();
                for (app.model.Visit3 row : new ResponseParser(getApplicationContext())
                        .getCaseload("get_scl_Caseload_ClientServiceGroupID", request, getApplicationContext()).entries) {
                    CalendarEntry client = toClient(row);
                    // Clients marked not present are dropped before saving, so they never appear
                    // in the session.
                    if (client != null) rows.add(client);
                }
                // The fetched rows are saved under the session id so that loadIndividuals, which
                // reads only the database, can find them.
                db.saveCaseloadClients(rows, clientService.sessionId, true);
            } catch (Exception e) {
                // On a failed fetch nothing is saved, and onPostExecute still loads whatever is
                // stored, possibly nothing.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, so the list is filled only after any
            // server rows have been saved.
            loadIndividuals();
        }
    }

    /** An individual of the session's caseload, or null when marked not present. */
    private static CalendarEntry toClient(app.model.Visit3 row) {
        if (row.notPresentFlag == 1) return null;
        CalendarEntry client = new CalendarEntry();
        // CalendarEntry fields are reused: year holds the client id, month the end hour and day
        // the log id. The rest of this class matches logs and groups on year.
        client.year = row.clientId;
        client.month = row.endHour;
        client.day = row.busClientLogId;
        client.label = row.name;
        return client;
    }

    private void loadIndividuals() {
        AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
        // Both lists are cleared because this method also runs again from onSaveList; otherwise
        // rows would be duplicated.
        clients.clear();
        individuals.clear();
        List<Object> rows = db.getSessionClients(String.valueOf(clientService.sessionId));
        List<SessionStartStop> logs = db.getSessionStartStops(clientService.sessionId);
        ArrayList<String> names = new ArrayList<String>();
        for (Object row : rows) {
            // the session screen keeps its roster as the server's caseload rows
            if (row instanceof app.model.Visit3) row = toClient((app.model.Visit3) row);
            // Rows of any other type are skipped, so they are in neither list and the positions
            // stay aligned.
            if (!(row instanceof CalendarEntry)) continue;
            CalendarEntry client = (CalendarEntry) row;
            clients.add(client);
            names.add(client.label);
            Assessment group = new Assessment();
            group.id = client.year;
            group.title = client.label;
            ArrayList<SessionStartStop> own = new ArrayList<SessionStartStop>();
            // Each client's group gets only the start/stop logs whose clientId equals the client
            // id in year.
            for (SessionStartStop log : logs) {
                if (log.clientId == client.year) own.add(log);
            }
            group.setQuestions(own);
            individuals.add(group);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < clients.size(); i++) {
            // A null selected value counts as unchecked, because Boolean.TRUE.equals(null) is
            // false.
            listView.setItemChecked(i, Boolean.TRUE.equals(clients.get(i).selected));
        }
    }

    private void stopSession() {
        ArrayList<CalendarEntry> served = new ArrayList<CalendarEntry>();
        ArrayList<CalendarEntry> noService = new ArrayList<CalendarEntry>();
        // When there are no checked positions (null), every client goes to the no-service list.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < clients.size(); i++) {
            if (checked != null && checked.get(i)) served.add(clients.get(i));
            else noService.add(clients.get(i));
        }
        new ServiceHistoryTask(served, noService).execute();
    }

    /**
     * The stop summary pages: each individual's service time, services and signatures of the session
     * (get_ServiceDetails_Mobile), handed to SempServiceSummaryActivity with the served and no-service lists.
     */
    private class ServiceHistoryTask extends AsyncTask<Void, Void, String> {
        private final ArrayList<CalendarEntry> served;
        private final ArrayList<CalendarEntry> noService;
        private ArrayList<SempSessionServiceHistory> history;
        private ProgressDialog progressDialog;

        /**
         * The two lists are built before the task starts and passed unchanged to the summary
         * screen.
         */
        ServiceHistoryTask(ArrayList<CalendarEntry> served, ArrayList<CalendarEntry> noService) {
            this.served = served;
            this.noService = noService;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(SempSessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", "<ServiceInputList><ServiceInput><ClientServiceGroupID>" + clientService.sessionId
                    + "</ClientServiceGroupID></ServiceInput></ServiceInputList>");
            try {
                history = new ResponseParser(getApplicationContext()).parseSessionServiceHistory("get_ServiceDetails_Mobile", request);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // The dialog is dismissed before the error check, so it closes on both success and
            // failure.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (error != null) {
                new AppUtils().showOkDialog(SempSessionActivity.this, getString(R.string.alert_title), error, "Ok");
                return;
            }
            // If the history request fails, only the alert is shown and the summary screen is not
            // opened.
            Intent intent = new Intent(SempSessionActivity.this, SempServiceSummaryActivity.class);
            intent.putExtra("CLIENTSERVICE", clientService);
            intent.putParcelableArrayListExtra("DEPART_INDIVIDUAL_LIST", served);
            intent.putParcelableArrayListExtra("NO_SERVICE_GIVEN_INDIVIDUALS", noService);
            intent.putParcelableArrayListExtra("SERVICE_HISTORY", history);
            startActivity(intent);
        }
    }

    @Override
    public void onSaveList(List<CalendarEntry> clientList, String remark, List<CalendarEntry> otherClients, boolean flag) {
        // Reloads from the database so that rows and checks reflect the saved state.
        loadIndividuals();
    }

    @Override
    public void onSaveSession(ArrayList<CalendarEntry> clientList, Dialog dialog, ArrayList<CalendarEntry> otherClients, boolean flag) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Here the caller supplies the served and other lists instead of this screen's check
        // marks.
        new ServiceHistoryTask(clientList, otherClients).execute();
    }

    @Override
    protected void onDestroy() {
        GlobalData globalData = (GlobalData) getApplicationContext();
        // Another instance may have registered itself since, and that newer registration must not
        // be cleared.
        if (globalData.sempActivity == this) globalData.sempActivity = null;
        super.onDestroy();
    }
}
