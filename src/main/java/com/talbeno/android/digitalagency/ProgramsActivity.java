/*
 * Builds the program list from the lstTherapies extra and, on a tap, routes by the caller's flags.
 * FOB entry is handled first, then the network is checked, then SEMP, and otherwise a background
 * ProgramTask loads the caseload or the sites and starts the next screen from onPostExecute.
 * ProgramTask also writes the chosen program into GlobalData (selectedTherapy, and activeAddress
 * for service delivery) for the screens it opens. The connection icon is kept current through
 * UpdateReceiver between onStart and onPause.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.fob.FobEntryDetailsActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.semp_note.SEMPManagerSupervisorActivity;
import com.talbeno.android.semp_note.SempMonthListActivity;
import com.talbeno.android.service_delivery.CaseManagerActivity;

import adapter3.ItemAdapter;
import app.model.BillingInfo;
import app.model.Client;
import app.model.Contact3;
import app.model.DetailedRecord;
import app.model.Facility;
import app.model.ListEntry;
import app.model.Order2;
import app.model.UserProfile;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.model.TherapyInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The programs (therapies) of the user for one module, when the module's load task found more than
 * one. The module is told by the caller's flag extra (IsServiceDelivery, IsProgramAttendance,
 * IsDocuments, IsMeeting, IsSummary, IsMedicalHistory, SEMP, IsFobEntry). Picking a program opens
 * that module's next screen the way the home screen does for a single program: the caseload for
 * service delivery, the sites of the program (FacilityActivity) for the site-based modules, the
 * SEMP month list or manager page, or the FOB entry for that program.
 */
public class ProgramsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Each Facility carries one program: code is sent as the therapy id, address is tested for
     * service delivery, and the other fields are copied into TherapyInfo when a program opens.
     */
    private ArrayList<Facility> therapies;
    private ImageButton connectionButton;
    /**
     * A new receiver is made in every onStart; onPause only detaches its listener.
     */
    private UpdateReceiver updateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.programs_screen);
        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            // A stale session (no profile, or logged in on another day) goes back through the
            // upload task instead of building the list.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                // runUploadTask takes over and this screen stops here, with the layout set but no
                // list bound and no connection button found.
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            // A failure in the check, such as a profile whose address is null, is only printed,
            // and the list is built anyway.
            e.printStackTrace();
        }
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),
                ((GlobalData) getApplicationContext()).getVisitRecord());
        connectionButton = findViewById(R.id.imageButtonConnection);
        ((TextView) findViewById(R.id.programsTitleTextView)).setText(getString(R.string.programs_title));
        therapies = getIntent().getParcelableArrayListExtra("lstTherapies");
        // A missing extra gives an empty list rather than null, for both the adapter and the click
        // handler.
        if (therapies == null) therapies = new ArrayList<>();
        ListView listView = findViewById(R.id.programs_listview);
        listView.setAdapter(new ItemAdapter<>(therapies, this));
        // The click position indexes therapies directly, because the adapter shows that same list.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> openProgram(therapies.get(position)));
    }

    private void openProgram(Facility therapy) {
        // The FOB check comes before the network check, so the entry screen opens even offline.
        if (getIntent().getBooleanExtra("IsFobEntry", false)) {
            // The FOB list started this screen for a result; the entry screen hands its result on
            // to it, so the list reloads once the entry is saved.
            startActivity(new Intent(this, FobEntryDetailsActivity.class)
                    .putExtra("CONTEMPERANEOUSDAYS", getIntent().getIntExtra("CONTEMPERANEOUSDAYS", 0))
                    .putExtra("THERAPY", therapy)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            // Finishing removes this list, so leaving the entry screen returns to the FOB list
            // beneath it.
            finish();
            return;
        }
        // Every other module needs the network, so it is checked once here for all of them.
        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            return;
        }
        if (getIntent().getBooleanExtra("SEMP", false)) {
            openSemp(therapy);
            return;
        }
        if (getIntent().getBooleanExtra("IsServiceDelivery", false)
                && (therapy.address == null || therapy.address.length() == 0)) {
            // A program without an entry mode has no caseload to open.
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.EmptyIndividual), "Ok");
            return;
        }
        // Service delivery and the site-based modules all load through ProgramTask; the intent
        // flags decide which call it makes.
        new ProgramTask(therapy).execute();
    }

    /**
     * SEMP case managers go to the month list; every other employee type to the manager /
     * supervisor page, with the type as the group name.
     */
    private void openSemp(Facility therapy) {
        // The fields are copied one by one, and type is turned into text with String.valueOf.
        TherapyInfo di = new TherapyInfo();
        di.code = therapy.code;
        di.name = therapy.name;
        di.type = String.valueOf(therapy.type);
        di.width = therapy.width;
        di.weight = therapy.weight;
        // The employee type is the email field of the first service named SEMP, compared ignoring
        // case; with no services or no match it stays empty.
        ArrayList<Contact3> services = ((GlobalData) getApplicationContext()).getBillingInfo().services;
        String employeeType = "";
        if (services != null) {
            for (Contact3 service : services) {
                if ("SEMP".equalsIgnoreCase(service.getName())) {
                    employeeType = service.getEmail();
                    break;
                }
            }
        }
        // For example, a SEMP service whose email is CaseManager opens the month list; Supervisor,
        // or an empty type, opens the manager page with that value as the group name.
        if ("CASEMANAGER".equalsIgnoreCase(employeeType)) {
            startActivity(new Intent(getApplicationContext(), SempMonthListActivity.class)
                    .putExtra(TherapyInfo.class.toString(), di));
        } else {
            startActivity(new Intent(getApplicationContext(), SEMPManagerSupervisorActivity.class)
                    .putExtra(TherapyInfo.class.toString(), di)
                    .putExtra("EmployeeTypeGroupName", employeeType));
        }
    }

    /**
     * Status is fixed to CURRENT and the department, district, site and client-service-therapy
     * filters to 0. For employee 12 and therapy 5 the XML carries <pEmployeeID>12</pEmployeeID>
     * and <pTherapyID>5</pTherapyID>, with deviceTime inserted as given.
     */
    private String buildCaseLoadXml(int employeeId, int therapyId, String deviceTime) {
        return "<CaseLoadInputParameterList><CaseLoadInputParameter>"
                + "<pEmployeeID>" + employeeId + "</pEmployeeID>"
                + "<pStatus>CURRENT</pStatus>"
                + "<pTherapyID>" + therapyId + "</pTherapyID>"
                + "<pDepartmentID>0</pDepartmentID><pDistrictID>0</pDistrictID><pSiteID>0</pSiteID>"
                + "<pClientServiceTherapyID>0</pClientServiceTherapyID>"
                + "<pCurrentDeviceTime>" + deviceTime + "</pCurrentDeviceTime>"
                + "</CaseLoadInputParameter></CaseLoadInputParameterList>";
    }

    /**
     * Loads what the chosen program opens on: its caseload (service delivery) or its sites.
     */
    private class ProgramTask extends AsyncTask<Void, Void, String> {
        private final Facility therapy;
        private ProgressDialog progressDialog;
        /**
         * Only the list for the active flag is filled; the others stay null, and onPostExecute
         * reads just that one.
         */
        private ArrayList<Client> consumers;
        private ArrayList<ListEntry> sites;
        private ArrayList<Order2> attendanceSites;

        ProgramTask(Facility therapy) {
            this.therapy = therapy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so no other program can be tapped while a load runs.
            progressDialog = ProgressDialog.show(ProgramsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            GlobalData globalData = (GlobalData) getApplicationContext();
            BillingInfo user = globalData.getBillingInfo();
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                if (getIntent().getBooleanExtra("IsServiceDelivery", false)) {
                    // GlobalData is updated before the request, so the selection remains even when
                    // the call fails.
                    globalData.selectedTherapy = therapy;
                    globalData.activeAddress = therapy.address;
                    // The employee id sent is the billing info's serviceCode, together with the
                    // current device time.
                    params.put("pXML", buildCaseLoadXml(user.serviceCode, therapy.code, new AppUtils().getNowTimestampIso()));
                    consumers = parser.getConsumers("get_SCL_Caseload_ConsumerListByEmployeeID_Mobile", params);
                } else {
                    // The site modules send TherapyID and UserID (the priority field) as plain
                    // parameters to one procedure.
                    params.put("TherapyID", String.valueOf(therapy.code));
                    params.put("UserID", String.valueOf(user.priority));
                    if (getIntent().getBooleanExtra("IsProgramAttendance", false)) {
                        // Attendance parses the answer into Order2 rows through getSiteList and
                        // leaves selectedTherapy untouched; the other site modules use getSites
                        // and do set it.
                        attendanceSites = parser.getSiteList("get_Site_TherapyIDUserID", params);
                    } else {
                        sites = parser.getSites("get_Site_TherapyIDUserID", params);
                        globalData.selectedTherapy = therapy;
                    }
                }
            } catch (Exception e) {
                // The exception message becomes the task result and is shown in an alert by
                // onPostExecute.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            // The dialog is dismissed first, so every branch below, error or success, leaves no
            // dialog behind.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            AppUtils appUtils = new AppUtils();
            if (errorMessage != null) {
                appUtils.showOkDialog(ProgramsActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                return;
            }
            Intent intent = getIntent();
            if (intent.getBooleanExtra("IsServiceDelivery", false)) {
                if (consumers != null && consumers.size() > 0) {
                    // IsAdd is false only when the program's address is exactly SERVICES, and true
                    // for any other value.
                    startActivity(new Intent(getApplicationContext(), CaseManagerActivity.class)
                            .putParcelableArrayListExtra("lstConsumer", consumers)
                            .putExtra("IsAdd", !"SERVICES".equals(therapy.address)));
                } else {
                    appUtils.showOkDialog(ProgramsActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual), "Ok");
                }
                return;
            }
            if (intent.getBooleanExtra("IsProgramAttendance", false)) {
                if (attendanceSites != null && attendanceSites.size() > 0) {
                    // Attendance passes only code, therapyName and minHours in its TherapyInfo.
                    TherapyInfo therapyInfo = new TherapyInfo();
                    therapyInfo.code = therapy.code;
                    therapyInfo.therapyName = therapy.name;
                    therapyInfo.minHours = therapy.minHours;
                    startActivity(new Intent(getApplicationContext(), FacilityActivity.class)
                            .putParcelableArrayListExtra("lstFacalities", attendanceSites)
                            .putExtra("IsProgramAttendance", true)
                            .putExtra(TherapyInfo.class.toString(), therapyInfo));
                } else {
                    appUtils.showOkDialog(ProgramsActivity.this, getString(R.string.alert_title), getString(R.string.EmptySite), "Ok");
                }
                return;
            }
            // An empty or missing site list stops here with the EmptySite alert.
            if (sites == null || sites.size() == 0) {
                appUtils.showOkDialog(ProgramsActivity.this, getString(R.string.alert_title), getString(R.string.EmptySite), "Ok");
                return;
            }
            Intent facilityIntent = new Intent(getApplicationContext(), FacilityActivity.class)
                    .putParcelableArrayListExtra("lstFacalities", sites);
            if (intent.getBooleanExtra("IsMedicalHistory", false)) {
                // Medical history gets a DetailedRecord with the therapy id and name instead of a
                // TherapyInfo.
                DetailedRecord medicalData = new DetailedRecord();
                medicalData.therapyId = therapy.code;
                medicalData.therapyName = therapy.name;
                facilityIntent.putExtra("IsMedicalHistory", true).putExtra("MEDICALDATA", medicalData);
            } else {
                TherapyInfo therapyInfo = new TherapyInfo();
                therapyInfo.code = therapy.code;
                therapyInfo.name = therapy.name;
                therapyInfo.address = therapy.address;
                // The mapping is not name for name: zip becomes employeeTypeGroupName, city
                // becomes programName, rank and state become therapyRank and therapyState, and
                // code fills both code and therapyId.
                therapyInfo.employeeTypeGroupName = therapy.zip;
                therapyInfo.mask = therapy.mask;
                therapyInfo.therapyId = therapy.code;
                therapyInfo.programName = therapy.city;
                therapyInfo.therapyRank = therapy.rank;
                therapyInfo.therapyState = therapy.state;
                facilityIntent.putExtra(TherapyInfo.class.toString(), therapyInfo);
                // Meeting takes precedence over Documents; a caller with neither flag, IsSummary
                // or not, opens the summary mode.
                if (intent.getBooleanExtra("IsMeeting", false)) {
                    facilityIntent.putExtra("IsMeeting", true).putExtra("TherapyID", therapy.code);
                } else if (intent.getBooleanExtra("IsDocuments", false)) {
                    facilityIntent.putExtra("IsDocuments", true);
                } else {
                    facilityIntent.putExtra("IsSummary", true);
                }
            }
            startActivity(facilityIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateReceiver = new UpdateReceiver();
        // The icon is set at once instead of waiting for the first connectivity change.
        onConnectionChanged(true);
        updateReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this screen from the receiver; the next onStart attaches a fresh one.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }

    @Override
    public void onConnectionChanged(Boolean isOnline) {
        // The icon follows a fresh isNetworkAvailable check each time; the null check covers the
        // early return in onCreate, which leaves the button unset while onStart still runs.
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
