/*
 * Lists today's scheduled individuals of one program and site who have no arrival yet, and sends
 * arrivals for the ones the user marks. LoadTask fetches the day's attendance rows and keeps only
 * those with no members entry. A tap toggles a row's valid flag and stores the arrival time in
 * members[0].type. onSave_Click builds one XML block per marked row and hands it to SaveTask. The
 * clients list is shared by LoadTask, the adapter, the tap handler and the save step.
 */
package com.talbeno.android.program_attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.attendance.ui.ClientAttendanceAdapter;
import app.model.CaseloadDetail;
import app.model.Container;
import app.model.Grid;
import app.model.PriorityTier;
import app.model.Record;
import app.model.TherapyInfo;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Individuals of the program and site (ProgramAttendanceActivity's TherapyInfo extra) who have not
 * arrived today: a tap marks one arrived at the device time (again: unmarks), Save sends the marked
 * ones as arrivals (sav_scl_upd_ProgramAttendanceScheduledClient_GroupArrive_Mobile) and goes back to
 * the attendance list, which reloads.
 */
public class ProgramAttendanceUnarriveIndActivity extends AutoLogoutActivity {

    /**
     * Taken from the TherapyInfo extra. It must be present, because onCreate reads its fields
     * immediately.
     */
    private TherapyInfo session;
    private int siteId, therapyId;
    /**
     * The user session's firstName, or an empty string when there is no session; it is sent as
     * SysUserID.
     */
    private String sysUserId;
    /**
     * Replaced by LoadTask with the filtered rows, and the same list object is given to the
     * adapter, so toggles change the rows on screen after notifyDataSetChanged.
     */
    private List<Record> clients = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_attendance_unarrive_ind);
        GlobalData gd = (GlobalData) getApplicationContext();
        session = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
        siteId = session.siteId;
        therapyId = session.therapyId;
        sysUserId = gd.getUserSession() != null ? gd.getUserSession().firstName : "";
        ((TextView) findViewById(R.id.busSiteTextVieW)).setText(session.siteName);
        ((TextView) findViewById(R.id.busTherapyNameTextVieW)).setText(session.therapyName);
        listView = findViewById(R.id.busSheduleArriveDept_listVieW);
        listView.setOnItemClickListener(this::onItemClick);
        new LoadTask().execute();
    }

    /**
     * The tap is a three-way choice. A marked row is unmarked and its members cleared. An unmarked
     * row with kind > 0 is refused with an alert. Any other row is marked with the current device
     * time.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Record client = clients.get(position);
        if (client.valid) {
            client.valid = false;
            client.members = new ArrayList<>();
        } else if (client.kind > 0) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), "Invalid action. The selected individual is already active in another session.");
            return;
        } else {
            CaseloadDetail arrival = new CaseloadDetail();
            // A 12-hour clock with seconds and an AM/PM marker. A tap at 14:05:09 gives "2:05:09
            // PM", upper-cased with Locale.US.
            arrival.type = DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
            client.valid = true;
            client.members = new ArrayList<>();
            client.members.add(arrival);
        }
        ((ClientAttendanceAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /** The row layout's own tap (android:onClick of program_attendance_client_listrow). */
    public void onUnarrive_Click(View view) {
        // getPositionForView finds the row that contains the tapped child view, and the toggle
        // then works as for a row tap.
        onItemClick(listView, view, listView.getPositionForView(view), 0);
    }

    public void onSave_Click(View view) {
        StringBuilder request = new StringBuilder();
        GlobalData gd = (GlobalData) getApplicationContext();
        for (Record c : clients) {
            // Only marked rows are sent. Each one has exactly one members entry holding its
            // arrival time, as onItemClick guarantees.
            if (!c.valid) continue;
            // c.type is sent as ClientID. maxCount, second, first and fourth fill the BCL and
            // ServiceClientLog ids. UserID and EmployeeID come from the billing info. The date
            // comes from the same getTodaySlashDate call the load request uses.
            request.append("<BusClientLogArriveDepart><SaveDelete>1</SaveDelete><ArriveDepart>AR</ArriveDepart><ClientStatus>AR</ClientStatus><ClientServiceGroupID>0</ClientServiceGroupID><BusClientLogID>0</BusClientLogID><ClientID>")
                    .append(c.type).append("</ClientID><SiteID>").append(siteId).append("</SiteID><TherapyID>").append(therapyId)
                    .append("</TherapyID><BusID>0</BusID><Date>").append(new AppUtils().getTodaySlashDate()).append("</Date><Time>").append(c.members.get(0).type)
                    .append("</Time><UserID>").append(gd.getBillingInfo().priority).append("</UserID><EmployeeID>").append(gd.getBillingInfo().serviceCode)
                    .append("</EmployeeID><BCLTherapyID>").append(c.maxCount).append("</BCLTherapyID><BCLServiceClientLogID>").append(c.second)
                    .append("</BCLServiceClientLogID><BCLClientServiceGroupID>").append(c.first).append("</BCLClientServiceGroupID><ServiceClientLogID>").append(c.fourth)
                    .append("</ServiceClientLogID><SysUserID>").append(sysUserId).append("</SysUserID><IsForcedDepart>0</IsForcedDepart></BusClientLogArriveDepart>");
        }
        // With no row marked, an alert is shown and no request is sent.
        if (request.length() == 0) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.NoIndividualSelected));
            return;
        }
        new SaveTask().execute("<SavDelBusClientLogArriveDepartList>" + request + "</SavDelBusClientLogArriveDepartList>");
    }

    public void onBack_Click(View view) {
        finish();
    }

    public void onIndividual_Info_Click(View view) {
        try {
            PriorityTier selected = new PriorityTier();
            selected.code = session.siteId;
            selected.name = session.siteName;
            selected.level = session.therapyId;
            selected.description = session.therapyName;
            // The info button's tag holds the individual's id. Any exception, such as a missing or
            // non-Integer tag, is caught and only printed, so nothing opens.
            selected.rank = (Integer) view.getTag();
            startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class).putExtra(PriorityTier.class.getSimpleName(), selected));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ProgramAttendanceUnarriveIndActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The request asks for the given site, therapy and today's date, with pArriveDepart
            // set to 1.
            params.put("pXML", "<ProgramAttendasList><ProgramAttendas><pSiteID>" + siteId + "</pSiteID><pTherapyID>" + therapyId + "</pTherapyID><pDate>" + new AppUtils().getTodaySlashDate() + "</pDate><pArriveDepart>1</pArriveDepart></ProgramAttendas></ProgramAttendasList>");
            try {
                Grid grid = new ResponseParser(getApplicationContext()).loadProgramAttendance("get_scl_ProgramAttendanceScheduledClientServiceEntry_Mobile", params);
                // A null grid gives a generic error. A non-null header is taken as a server error,
                // with its message in category.
                if (grid == null) return getString(R.string.unexpectederror);
                if (grid.header != null) return grid.header.category;
                // The new list is built on the background thread and replaces the previous list.
                // onPostExecute then reads it on the UI thread.
                clients = new ArrayList<>();
                if (grid.rows != null) {
                    for (Record r : grid.rows) {
                        // Rows with a null or empty members list have no arrival recorded yet and
                        // are the only ones kept.
                        if (r.members == null || r.members.isEmpty()) clients.add(r);
                    }
                }
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (dialog.isShowing()) dialog.dismiss();
            // Load failures and an empty result both use showFinishAlert, while save failures
            // further down use showTitledAlert.
            if (error != null) {
                new AppUtils().showFinishAlert(ProgramAttendanceUnarriveIndActivity.this, getString(R.string.alert_title), error);
            } else if (clients.isEmpty()) {
                new AppUtils().showFinishAlert(ProgramAttendanceUnarriveIndActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
            } else {
                listView.setAdapter(new ClientAttendanceAdapter(clients, ProgramAttendanceUnarriveIndActivity.this));
            }
        }
    }

    private class SaveTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ProgramAttendanceUnarriveIndActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(String... xml) {
            // Connectivity is checked before the request is built. Offline, the message is
            // returned and nothing is sent.
            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) return getString(R.string.no_internetErrorText);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", xml[0]);
            try {
                Container response = new ResponseParser(getApplicationContext()).getProgramAttendance("sav_scl_upd_ProgramAttendanceScheduledClient_GroupArrive_Mobile", params);
                if (response == null) return getString(R.string.unexpectederror);
                // A summary with a non-null errorMessage is a failure. No summary, or a null
                // errorMessage, counts as success.
                return response.summary != null ? response.summary.errorMessage : null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (dialog.isShowing()) dialog.dismiss();
            if (error != null) {
                // On failure the activity stays open with its marks kept, so Save can be pressed
                // again.
                new AppUtils().showTitledAlert(ProgramAttendanceUnarriveIndActivity.this, getString(R.string.alert_title), error);
            } else {
                Toast.makeText(getApplicationContext(), "Arrive time saved successfully", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
