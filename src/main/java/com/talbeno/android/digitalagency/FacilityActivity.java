package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.documents.DocumentIndividualActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.incidents.IncidentListActivity;
import com.talbeno.android.medical_history.MedicalIndividualList;
import com.talbeno.android.meeting.MeetingIndividualsActivity;
import com.talbeno.android.monthly_summary.SummaryIndividualActivity;
import com.talbeno.android.monthly_summary.SummaryManagerActivity;
import com.talbeno.android.program_attendance.ProgramAttendanceActivity;

import app.model.DetailedRecord;
import app.model.Order2;
import app.model.Category3;
import app.model.Section2;
import app.model.TherapyInfo;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.DatabaseInitTask;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import adapter3.ItemAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives connectivity callbacks through UpdateReceiver.ConnectivityListener and inherits
 * AutoLogoutActivity's behaviour.
 */
public class FacilityActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    private ListView listView = null;
    /**
     * Built in onCreate from the "lstFacalities" extra in the same order as that extra, and
     * indexed by click position in every mode, including modes whose adapter shows the raw extra
     * list instead of this one.
     */
    private List<Order2> facilities = null;
    /**
     * Mode flags read from intent extras in onCreate; each defaults to false when its extra is
     * absent. The click listener tests them in its own order, not declaration order, and isSummary
     * is read only in onDestroy.
     */
    private Boolean isProgramAttendance = false;
    private Boolean isMeeting = false;
    private Boolean isSemp = false;
    private Boolean isDocuments = false;
    private Boolean isMedicalHistory = false;
    private Boolean isIncidents = false;
    /**
     * TherapyInfo taken from the intent outside incidents and medical history modes. The click
     * path and several tasks write site id and name into this one object, so each tap overwrites
     * the previous site on it.
     */
    private TherapyInfo selectedFacility = null;
    /**
     * Set only in medical history mode from the "MEDICALDATA" extra; MedicalListTask reads this
     * same object and writes the tapped site into it.
     */
    private DetailedRecord medicalData;
    private TextView programNameView = null;
    private Boolean isSummary = false;
    private ImageButton connectionButton = null;
    /**
     * Created anew in every onStart with this activity as listener; onPause clears that listener.
     */
    private UpdateReceiver updateReceiver = null;

    /**
     * Asks for confirmation before opening program attendance for a site whose flags value is zero
     * or below. OK starts ProgramAttendanceActivity with the given therapy under the TherapyInfo
     * class-name key; Cancel only closes the dialog.
     */
    public void showNoIndividualsDialog(final TherapyInfo therapy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(8, 8, 8, 8);
        title.setText(getString(R.string.alert_title));
        title.setTextSize(20);
        builder.setCustomTitle(title);
        builder.setMessage(Html.fromHtml("There are no individuals scheduled in this facility. Do you still wish to continue?"));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton1) {
                startActivity(new Intent(getApplicationContext(), ProgramAttendanceActivity.class).putExtra(TherapyInfo.class.toString(), therapy));
            }
        });
        builder.setNeutralButton("Cancel", null);
        AlertDialog alertDialog = builder.show();
        // The dialog's message view exists only once show() has built the dialog, so centering it
        // has to come after the show call.
        TextView dialogMsg = (TextView) alertDialog.findViewById(android.R.id.message);
        dialogMsg.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // Finishing here returns to whichever screen launched this one.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.facility_screen);
        // A missing profile, or a profile whose address field differs from today's date in
        // AppUtils' slash format, triggers runUploadTask and an early return before any view is
        // bound, so the list stays empty. A null address throws into the catch, which only logs,
        // and setup then carries on.
        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            VisitRecord serviceRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            // Fills the date and customer-name views from the global visit record.
            appUtils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), serviceRecord);
            isProgramAttendance = getIntent().getBooleanExtra("IsProgramAttendance", false);
            isSummary = getIntent().getBooleanExtra("IsSummary", false);
            isSemp = getIntent().getBooleanExtra("SEMP", false);
            isIncidents = getIntent().getBooleanExtra("IsIncidents", false);
            listView = (ListView) findViewById(R.id.facility_listview);
            facilities = new ArrayList<>();
            // Callers hand over sites either as Order2 or as the parser's ListEntry rows.
            for (android.os.Parcelable site : getIntent().<android.os.Parcelable>getParcelableArrayListExtra("lstFacalities")) {
                // ListEntry items become new Order2 objects built from siteId, siteName, owner and
                // location plus null and 0; any other item is cast to Order2, so a different
                // Parcelable type throws ClassCastException into the outer catch.
                facilities.add(site instanceof app.model.ListEntry ? new Order2(((app.model.ListEntry) site).siteId, ((app.model.ListEntry) site).siteName,
                        ((app.model.ListEntry) site).owner, ((app.model.ListEntry) site).location, null, 0) : (Order2) site);
            }
            isMeeting = getIntent().getBooleanExtra("IsMeeting", false);
            isMedicalHistory = getIntent().getBooleanExtra("IsMedicalHistory", false);
            isDocuments = getIntent().getBooleanExtra("IsDocuments", false);
            // This inner try keeps header failures, such as a missing therapy extra, from stopping
            // the list and click setup below.
            try {
                programNameView = (TextView) findViewById(R.id.facilityPgmNmeTextView);
                connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
                // Incidents mode has no therapy, so the header is hidden; other modes read a
                // TherapyInfo, or in medical history mode a DetailedRecord, which is assignable to
                // the TherapyInfo variable.
                if (!isIncidents) {
                    TherapyInfo therapy;
                    if (!isMedicalHistory) {
                        therapy = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
                        selectedFacility = therapy;
                    } else {
                        medicalData = new DetailedRecord();
                        DetailedRecord record = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
                        therapy = record;
                        medicalData = record;
                    }
                    // Header prefers programName and falls back to therapyName only when
                    // programName is null; for example, programName null and therapyName "Speech"
                    // shows "Speech".
                    String pName = therapy.programName == null ? therapy.therapyName : therapy.programName;
                    programNameView.setText(pName);
                    // Phone layouts left-align the header; tablets keep the layout's own gravity.
                    if (!(getResources().getBoolean(R.bool.isTablet))) {
                        programNameView.setGravity(Gravity.LEFT);
                    }
                } else {
                    programNameView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Program attendance uses ProgramsAdapter over the converted list; other modes give
            // ItemAdapter the raw extra list, whose order matches facilities, so a clicked
            // position refers to the same site in both.
            if (isProgramAttendance) {
                listView.setAdapter(new ProgramsAdapter(facilities, this));
            } else {
                listView.setAdapter(new ItemAdapter<>(getIntent().<android.os.Parcelable>getParcelableArrayListExtra("lstFacalities"), this));
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Activity activity;
                    Intent intent;
                    try {
                        // Copies the tapped site's number and title into selectedFacility itself.
                        // A flags value of 0 or below, which every converted ListEntry has, routes
                        // through the confirmation dialog instead of opening attendance directly.
                        if (isProgramAttendance) {
                            TherapyInfo therapy = selectedFacility;
                            therapy.siteId = facilities.get(position).number;
                            therapy.siteName = facilities.get(position).title;
                            therapy.attendanceConfig = selectedFacility.attendanceConfig;
                            if (facilities.get(position).flags <= 0) {
                                showNoIndividualsDialog(therapy);
                                return;
                            }
                            activity = FacilityActivity.this;
                            intent = new Intent(getApplicationContext(), ProgramAttendanceActivity.class).putExtra(TherapyInfo.class.toString(), therapy);
                        } else if (isMeeting) {
                            new MeetingClientTask().execute(position);
                            return;
                        } else if (isSemp) {
                            new MeetingListTask().execute(position);
                            return;
                        } else if (isDocuments) {
                            new DocumentsTask().execute(position);
                            return;
                        } else if (isIncidents) {
                            // Incidents need the network. When online, a fresh TherapyInfo
                            // carrying only the site id and name goes to IncidentListActivity with
                            // request code 2; when offline, an alert shows and nothing starts.
                            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                TherapyInfo therapy = new TherapyInfo();
                                therapy.siteId = facilities.get(position).number;
                                therapy.siteName = facilities.get(position).title;
                                startActivityForResult(new Intent(getApplicationContext(), IncidentListActivity.class).putExtra(TherapyInfo.class.toString(), therapy), 2);
                                return;
                            }
                            new AppUtils().showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                            return;
                        } else if (isMedicalHistory) {
                            new MedicalListTask().execute(position);
                            return;
                        } else {
                            // Remaining case: the site is copied into selectedFacility. A
                            // therapyState equal to "CASEMANAGER", ignoring case, first fetches
                            // the monthly summary; any other state opens SummaryManagerActivity
                            // directly.
                            TherapyInfo therapy = selectedFacility;
                            therapy.siteId = facilities.get(position).number;
                            therapy.siteName = facilities.get(position).title;
                            if ("CASEMANAGER".equalsIgnoreCase(therapy.therapyState)) {
                                new MonthlySummaryTask(therapy).execute(position);
                                return;
                            }
                            activity = FacilityActivity.this;
                            intent = new Intent(getApplicationContext(), SummaryManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapy);
                        }
                            // Reached only by the program-attendance and summary-manager branches,
                            // the only two that assign both activity and intent before falling
                            // through.
                            activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup re-runs the upload only when the profile is missing;
            // otherwise the error is just logged.
            if (((GlobalData) getApplicationContext()).getUserProfile() == null) {
                new AppUtils().runUploadTask(this);
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Leaving summary mode clears the stored summary detail, and leaving incidents mode
            // runs DatabaseInitTask; no other mode does any work here.
            if (isSummary) {
                new AppDatabaseHelper(getApplicationContext(), 74).clearSummaryDetail();
            } else {
                if(isIncidents){
                    new DatabaseInitTask(getApplicationContext()).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onHomeClick(View view) {
        try {
            // CLEAR_TOP brings back an existing home screen in this task and closes the activities
            // above it, instead of stacking a new copy.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            // Shows the logout confirmation from AppUtils; its outcome is handled there.
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Null when onStart never ran, so the check avoids calling through a missing receiver.
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onProgram_Click(View view) {
        // Closes this screen and returns to the caller.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Same daily profile check as onCreate, but with no early return, so the restart
            // continues after the upload task is started.
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The icon reflects the network state at each start. If onCreate returned early,
            // connectionButton is still null; the exception here is caught and logged after the
            // receiver has already been created.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionChanged(Boolean isOnline) {
        if (connectionButton != null) {
            // Asks AppUtils for the current network state rather than using isOnline. The null
            // check covers callbacks that arrive when onCreate returned before the button was
            // looked up.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ?
                    R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Medical history lookup for the tapped site: first asks for the employee's own caseload, then
     * falls back to the full site view when that returns none, and opens MedicalIndividualList
     * with the result.
     */
    private class MedicalListTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private ArrayList<Category3> medicalIndividuals = null;
        private Order2 facility = null;
        private DetailedRecord medicalData = null;
        /**
         * 0 when the caseload query supplied the list and 1 when the full-view query did; sent on
         * as the IsFullView extra.
         */
        private int isFullView = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    FacilityActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        protected String doInBackground(Integer... params) {
            int empID = ((GlobalData) getApplicationContext()).getVisitRecord().employeeId;
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
            facility = facilities.get(params[0]);
            medicalData = new DetailedRecord();
            // Holds the activity's own medicalData reference, so the site fields written in
            // onPostExecute land on the activity's object.
            medicalData = FacilityActivity.this.medicalData;
            // The pXML request is a hand-built XML string in which only the employee id, the
            // record's therapyId and the site number vary; department and district are fixed at 0.
            paramMap.put("pXML", "<ClientParametersList><ClientParameters><EmployeeID>" + empID +
                    "</EmployeeID> <status>CURRENT</status> <TherapyID>" + medicalData.therapyId +
                    "</TherapyID><DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID><SiteID>" +
                    facility.number + "</SiteID><ViewType>MYCASELOAD</ViewType></ClientParameters> </ClientParametersList> ");
            try {
                medicalIndividuals = new ResponseParser(getApplicationContext()).getEmployeeClients(
                        "get_Medical_IndividualList_Mobile", paramMap);
                isFullView = 0;
            } catch (Exception e) {
                // A parser failure returns its message, which onPostExecute shows as an alert
                // instead of navigating.
                return e.getMessage();
            }
            // Own caseload is empty: load the full view instead
            if (medicalIndividuals == null || (medicalIndividuals != null && medicalIndividuals.size() == 0)) {
                paramMap = new LinkedHashMap<>();
                paramMap.put("pXML", "<ClientParametersList><ClientParameters><EmployeeID>" + empID +
                        "</EmployeeID> <status>CURRENT</status> <TherapyID>" + medicalData.therapyId +
                        "</TherapyID><DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID><SiteID>" +
                        facility.number + "</SiteID><ViewType>FULLVIEW</ViewType></ClientParameters> </ClientParametersList> ");
                try {
                    medicalIndividuals = new ResponseParser(getApplicationContext()).getEmployeeClients(
                            "get_Medical_IndividualList_Mobile", paramMap);
                    // Set only after the full-view call returns without throwing.
                    isFullView = 1;
                } catch (Exception e) {
                    return e.getMessage();
                }
            }
            return null;
        }

        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // The progress dialog is dismissed first, whatever the outcome.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                AppUtils app = new AppUtils();
                app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), error);
            } else {
                // Unlike the meeting-list task, an empty or null result still opens the list
                // screen here, with the site stamped on the record.
                medicalData.siteId = facility.number;
                medicalData.siteName = facility.title;
                startActivity(new Intent(getApplicationContext(), MedicalIndividualList.class)
                        .putExtra("MEDICALDATA", medicalData)
                        .putParcelableArrayListExtra("lstIndividuals", medicalIndividuals)
                        .putExtra("IsFullView", isFullView));

            }
        }
    }

    /**
     * SEMP mode: runs one full-view meeting-client query for the tapped site. A non-empty result
     * opens MeetingIndividualsActivity with SEMP set to true; a null or empty result shows the
     * EmptyIndividual alert.
     */
    private class MeetingListTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private ArrayList<Category3> meetingIndividuals = null;
        private Order2 facility = null;
        private TherapyInfo selectedFacility = null;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    FacilityActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        protected String doInBackground(Integer... params) {
            // Same object as the activity's field; its site fields are written only in
            // onPostExecute, and only when the query returned individuals.
            selectedFacility = FacilityActivity.this.selectedFacility;
            int empID = ((GlobalData) getApplicationContext()).getVisitRecord().employeeId;
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
            facility = facilities.get(params[0]);
            paramMap.put("pXML", "<ClientParametersList><ClientParameters><EmployeeID>" + empID +
                    "</EmployeeID> <status>CURRENT</status> <TherapyID>" + selectedFacility.therapyId +
                    "</TherapyID>" + " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                    " <SiteID>" + facility.number + "</SiteID>" +
                    "<ViewType>FULLVIEW</ViewType></ClientParameters> </ClientParametersList> ");
            try {
                meetingIndividuals = new ResponseParser(getApplicationContext()).getEmployeeClients(
                        "get_MeetingClientList", paramMap);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                AppUtils app = new AppUtils();
                app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), error);
            } else {
                // Null and empty results are treated alike, and both lead to the empty alert.
                if (meetingIndividuals != null && meetingIndividuals.size() > 0) {
                    selectedFacility.siteId = facility.number;
                    selectedFacility.siteName = facility.title;
                    startActivity(new Intent(getApplicationContext(), MeetingIndividualsActivity.class)
                            .putExtra("SEMP", true)
                            .putExtra(TherapyInfo.class.toString(), selectedFacility)
                            .putParcelableArrayListExtra("lstIndividuals", meetingIndividuals));
                } else {
                    AppUtils app = new AppUtils();
                    app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }
            }
        }
    }

    /**
     * Meeting mode: supervisors and supervisor-managers skip the query and go to
     * SupervisorManagerActivity with IsMeeting. Everyone else gets the caseload list, falling back
     * to the full view when that list is empty, as in MedicalListTask.
     */
    private class MeetingClientTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private ArrayList<Category3> meetingIndividuals = null;
        private Order2 facility = null;
        private Boolean isSupervisor = false;
        private TherapyInfo selectedFacility;
        private int isFullView = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    FacilityActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

        }

        protected String doInBackground(Integer... params) {
            facility = facilities.get(params[0]);
            selectedFacility = FacilityActivity.this.selectedFacility;
            // Writes the site into the shared object on the background thread before any query,
            // storing the title in facilityName while siteName is left as it was.
            selectedFacility.siteId = facility.number;
            selectedFacility.facilityName = facility.title;
            // Compares group names exactly, so case matters; the constant-first equals makes a
            // null group name fall into the query branch.
            if (!"SUPERVISOR_MANAGER".equals(selectedFacility.employeeTypeGroupName) &&
                    !"SUPERVISOR".equals(selectedFacility.employeeTypeGroupName)) {
                int empID = ((GlobalData) getApplicationContext()).getVisitRecord().employeeId;
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                paramMap.put("pXML", "<ClientParametersList><ClientParameters><EmployeeID>" + empID +
                        "</EmployeeID> <status>CURRENT</status> <TherapyID>" + selectedFacility.therapyId +
                        "</TherapyID>" + " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                        " <SiteID>" + facility.number + "</SiteID>" +
                        "<ViewType>MYCASELOAD</ViewType></ClientParameters> </ClientParametersList> ");
                try {
                    meetingIndividuals = new ResponseParser(getApplicationContext()).getEmployeeClients(
                            "get_MeetingClientList", paramMap);
                    isFullView = 0;
                } catch (Exception e) {
                    return e.getMessage();
                }
                // Own caseload is empty: load the full view instead
                if(meetingIndividuals == null || (meetingIndividuals != null && meetingIndividuals.size() == 0)){
                    paramMap = new LinkedHashMap<>();
                    paramMap.put("pXML", "<ClientParametersList><ClientParameters><EmployeeID>" + empID +
                            "</EmployeeID> <status>CURRENT</status> <TherapyID>" + selectedFacility.therapyId +
                            "</TherapyID>" + " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                            " <SiteID>" + facility.number + "</SiteID>" +
                            "<ViewType>FULLVIEW</ViewType></ClientParameters> </ClientParametersList> ");
                    try {
                        meetingIndividuals = new ResponseParser(getApplicationContext()).getEmployeeClients(
                                "get_MeetingClientList", paramMap);
                        isFullView = 1;
                    } catch (Exception e) {
                        return e.getMessage();
                    }

                }
            } else {
                // Supervisors need no individual list here; onPostExecute sends them to
                // SupervisorManagerActivity instead.
                isSupervisor = true;
            }
            return null;
        }

        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                AppUtils app = new AppUtils();
                app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), error);
            } else {
                if (isSupervisor) {
                    startActivity(new Intent(FacilityActivity.this, SupervisorManagerActivity.class).putExtra(
                            TherapyInfo.class.toString(), selectedFacility)
                            .putExtra("IsMeeting", true));
                } else {
                    // Only a null list shows the empty alert; an empty list returned by the full
                    // view still opens the individuals screen.
                    if (meetingIndividuals != null) {
                        startActivity(new Intent(getApplicationContext(), MeetingIndividualsActivity.class)
                                .putParcelableArrayListExtra("lstIndividuals", meetingIndividuals)
                                .putExtra(TherapyInfo.class.toString(), selectedFacility)
                                .putExtra("IsFullView", isFullView));
                    } else {
                        AppUtils app = new AppUtils();
                        app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                    }
                }
            }
        }
    }

    /**
     * Case-manager summary path: fetches the monthly summary for the site already set on the given
     * therapy, saves its four item groups to the local database, then opens
     * SummaryIndividualActivity.
     */
    private class MonthlySummaryTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        private Section2 summaryResult = null;
        TherapyInfo selectedFacility;

        /**
         * The therapy passed in already carries the tapped site id and name from the click
         * listener.
         */
        public MonthlySummaryTask(TherapyInfo selectedFacility) {
            this.selectedFacility = selectedFacility;
        }


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FacilityActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        protected String doInBackground(Integer... pos) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> paramHashMap = new LinkedHashMap<String, String>();
            int empID = ((GlobalData) getApplicationContext()).getVisitRecord().employeeId;
            // Asks only for the MYCASELOAD type, in the ServiceMonthlySummary XML shape, with no
            // full-view fallback.
            paramHashMap.put("pXML",
                    "<ServiceMonthlySummaryParameters><ServiceMonthlySummary><EmployeeID>" + String.valueOf(empID) +
                            "</EmployeeID><Status>CURRENT</Status><TherapyID>" + selectedFacility.therapyId +
                            "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>" + selectedFacility.siteId +
                            "</SiteID><Type>MYCASELOAD</Type></ServiceMonthlySummary></ServiceMonthlySummaryParameters>");
            try {
                // The four saves sit inside the try, so a parser or database failure returns its
                // message; a null summary fails at the first save call.
                summaryResult = responseParser.getMonthlySummary("get_MonthlySummary_IndividualList", paramHashMap);
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                appDatabaseHelper.saveMonthlyProgress(summaryResult.getAlphaItems());
                appDatabaseHelper.saveMonthlySupport(summaryResult.getBetaItems());
                appDatabaseHelper.saveMonthlyLife(summaryResult.getGammaItems());
                appDatabaseHelper.saveMonthlyHealth(summaryResult.getDeltaItems());
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                AppUtils app = new AppUtils();
                app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), error);
            } else {
                if (summaryResult != null) {
                    Intent intent = new Intent(getApplicationContext(), SummaryIndividualActivity.class);
                    // The summary's subsections become the individual list, and its header, footer
                    // and caption travel as the previous, current and second-last month values.
                    intent.putParcelableArrayListExtra("lstIndividuals", summaryResult.subsections);
                    intent.putExtra("PrevMonth", summaryResult.header);
                    intent.putExtra("CurrMonth", summaryResult.footer);
                    intent.putExtra("SecondLastMonth", summaryResult.caption);
                    intent.putExtra("SiteID", selectedFacility.siteId);
                    intent.putExtra(TherapyInfo.class.toString(), selectedFacility);
                    startActivity(intent);
                } else {
                    AppUtils app = new AppUtils();
                    app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }

            }
        }
    }

    /**
     * Documents mode: supervisors go to SupervisorManagerActivity with IsDocuments; others run one
     * full-view document-client query and open DocumentIndividualActivity only when at least one
     * individual comes back.
     */
    private class DocumentsTask extends AsyncTask<Integer, Void, String> {
        private ProgressDialog progressDialog = null;
        private TherapyInfo selectedFacility = null;
        private ArrayList<Category3> documentIndividuals = null;
        private Boolean isSupervisor = false;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FacilityActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        protected String doInBackground(Integer... params) {
            // Writes the tapped site into the activity's shared selectedFacility on the background
            // thread, storing the title in facilityName.
            selectedFacility = FacilityActivity.this.selectedFacility;
            selectedFacility.siteId = (facilities.get(params[0]).number);
            selectedFacility.facilityName = (facilities.get(params[0]).title);
            if (!"SUPERVISOR_MANAGER".equals(selectedFacility.employeeTypeGroupName) &&
                    !"SUPERVISOR".equals(selectedFacility.employeeTypeGroupName)) {
                ResponseParser responseParser = new ResponseParser
                        (getApplicationContext());
                LinkedHashMap<String, String> paramHashMap = new LinkedHashMap<String, String>();
                int empID = ((GlobalData) getApplicationContext()).getVisitRecord().employeeId;
                // In this request ViewType comes before SiteID, unlike the other client-list
                // requests in this class.
                paramHashMap.put("pXML",
                        "<ClientParametersList><ClientParameters><EmployeeID>" + String.valueOf(empID) +
                                "</EmployeeID><status>CURRENT</status><TherapyID>" + selectedFacility.therapyId +
                                "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID>" +
                                "<ViewType>FULLVIEW</ViewType>" +
                                "<SiteID>" + selectedFacility.siteId + "</SiteID></ClientParameters></ClientParametersList>");
                try {
                    documentIndividuals = responseParser.getEmployeeClients("get_DocumentsClientList", paramHashMap);
                } catch (Exception e) {
                    return e.getMessage();
                }
            } else {
                isSupervisor = true;
            }
            return null;
        }

        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                AppUtils app = new AppUtils();
                app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), error);
            } else {
                if (isSupervisor) {
                    startActivity(new Intent(FacilityActivity.this, SupervisorManagerActivity.class)
                            .putExtra(TherapyInfo.class.toString(), selectedFacility)
                            .putExtra("IsDocuments", true));
                } else {
                    // Null and empty lists both show the EmptyIndividual alert rather than opening
                    // an empty screen.
                    if (documentIndividuals != null && documentIndividuals.size() > 0) {
                        startActivity(new Intent(getApplicationContext(), DocumentIndividualActivity.class)
                                .putExtra(TherapyInfo.class.toString(), selectedFacility)
                                .putParcelableArrayListExtra("lstIndividuals", documentIndividuals));
                    } else {
                        AppUtils app = new AppUtils();
                        app.showTitledAlert(FacilityActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptyIndividual));
                    }

                }
            }
        }

    }
}
