/*
 * Lists the case managers under a therapy program for the logged-in employee and opens a
 * monthly-summary caseload for whichever manager is tapped. onCreate checks that the stored
 * session matches today's date, fills the program and facility headers, wires the search box and
 * starts ManagerListTask. That task fetches the manager list and the employee's own caseload in
 * the background and writes the caseload to the local database. When managers come back,
 * buildGroupedList groups them under label headers and ManagerListAdapter shows them. When none
 * come back but the caseload has entries, the screen hands straight over to
 * SummaryIndividualActivity and finishes. Tapping a non-header row runs ManagerCaseloadTask, which
 * fetches and stores that manager's caseload and opens SummaryIndividualActivity on top of this
 * screen.
 */
package com.talbeno.android.monthly_summary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.ManagerListAdapter;
import app.model.CaseManagerItem;
import app.model.Grade;
import app.model.CaseManagerResponse;
import app.model.Section2;
import app.model.TherapyInfo;
import app.model.UserSession;
import net.WebServiceClient;
import app.db.AppDatabaseHelper;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SummaryManagerActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    private ListView managerListView = null;
    /**
     * Raw manager rows taken from managerResponse.chapters; it stays null until ManagerListTask's
     * onPostExecute, which is why that task's background step always fetches the caseload as well
     * on its first run.
     */
    private ArrayList<CaseManagerItem> managers = null;
    /**
     * Rows actually shown in the list: the managers with a header row inserted before each run of
     * equal labels.
     */
    private ArrayList<Grade> groupedManagers = null;
    private Boolean isTablet = false;
    /**
     * Created only once a non-empty manager list arrives; the search watcher checks it for null,
     * while the click handlers rely on their catch blocks if it is still null.
     */
    private ManagerListAdapter managerAdapter = null;
    private TextWatcher searchWatcher = null;
    private EditText searchEditText = null;
    /**
     * Written by ManagerListTask on the background thread and read in its onPostExecute on the UI
     * thread.
     */
    CaseManagerResponse managerResponse = null;
    /**
     * Read from the launching intent in onCreate; its therapyId, siteId and employeeTypeGroup go
     * into every request this screen sends.
     */
    private TherapyInfo programInfo;
    private ImageButton connectionButton;
    /**
     * Replaced with a new instance on every onStart; this screen only sets and clears its
     * listener.
     */
    private UpdateReceiver updateReceiver = null;


    /**
     * Converts a flat manager list into a grouped list with section headers
     * (e.g. case manager label rows) inserted before each group of items.
     *
     * @param inputList flat list of CaseManagerItem entries
     * @return new list with header items injected between label groups
     */
    private ArrayList<Grade> buildGroupedList(List<CaseManagerItem> inputList) {
        ArrayList<Grade> outputList = new ArrayList<Grade>();
        try {
            // The first header copies both label and code from the first item; onMSCCaseloadClick
            // later reads that code back from adapter position 0. An empty input list throws here,
            // and the catch returns an empty list.
            CaseManagerItem groupHeader = new CaseManagerItem();
            // Headers are marked active, and the row click listener ignores active rows, so
            // tapping a header starts nothing.
            groupHeader.active = true;
            groupHeader.label = inputList.get(0).label;
            groupHeader.code = inputList.get(0).code;
            outputList.add(groupHeader);
            // temp indexes the first item of the current group, and each item is compared to it,
            // so only adjacent equal labels merge; a label that appears again later gets a second
            // header.
            int temp = 0;
            for (int i = 0; i < inputList.size(); i++) {
                // Example: labels [A, A, B] give [header A, A0, A1, header B, B2]. At i=0 and i=1
                // the label matches item 0; at i=2 it differs, so a header is added and temp
                // becomes 2. A null label throws here, and the rows built so far are returned.
                if (!inputList.get(temp).label.equals(inputList.get(i).label)) {
                    // Headers after the first carry only the label, not a code.
                    groupHeader = new CaseManagerItem();
                    groupHeader.active = true;
                    groupHeader.label = inputList.get(i).label;
                    outputList.add(groupHeader);
                    outputList.add(inputList.get(i));
                    temp = i;
                } else {
                    outputList.add(inputList.get(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return outputList;
    }

    @Override
    public void onBackPressed() {
        try {
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the user taps the clear/cancel button in the search bar.
     * Clears the search text field, which triggers the text watcher to reset
     * the filtered manager list.
     *
     * @param v the button view
     */
    public void onCancelButton_Click(View v) {
        // Setting null text fires the watcher's onTextChanged with empty text, which filters the
        // adapter with an empty string.
        searchEditText.setText(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.monthlysummary_supervisormanager_sceen);
            // A resource boolean picked by the device's resource qualifiers; on phones the two
            // header texts are left-aligned below.
            isTablet = this.getResources().getBoolean(R.bool.isTablet);
            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                UserSession currentSession = globalData.getUserSession();
                // The session counts as stale when it is missing or when its address is not
                // today's slash-formatted date. An upload task then runs and setup stops here,
                // leaving the list, search box and connection button unbound. Exceptions in this
                // check are only logged, and setup continues.
                if (currentSession == null || !(currentSession.address.equals(new AppUtils().getTodaySlashDate()))) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoggedInEmployee());
            // The intent must carry a TherapyInfo keyed by its class string; if the extra is
            // missing, the next line throws and the outer catch abandons the rest of setup.
            programInfo = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            // The facility / home screens fill the program, site and employee type under these names
            if (programInfo.programName == null) programInfo.programName = programInfo.therapyLabel;
            if (programInfo.facilityName == null) programInfo.facilityName = programInfo.siteName;
            if (programInfo.employeeTypeGroup == null) programInfo.employeeTypeGroup = programInfo.therapyState;
            TextView userJobTextView = (TextView) findViewById(R.id.supervisorManagerProgram);
            TextView customerNameText = (TextView) findViewById(R.id.supervisorManagerFacility);
            connectionButton = findViewById(R.id.imageButtonConnection);
            userJobTextView.setText(programInfo.programName);
            customerNameText.setText(programInfo.facilityName);
            if (!isTablet) {
                userJobTextView.setGravity(Gravity.LEFT);
                customerNameText.setGravity(Gravity.LEFT);
            }
            searchEditText = (EditText) findViewById(R.id.individual_search_edittext);
            searchWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                /**
                 * Filters the manager list as the user types in the search field,
                 * converting input to uppercase for case-insensitive matching.
                 */
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // The text is trimmed and upper-cased with Locale.US, so matching does not
                    // depend on the device locale.
                    if (managerAdapter != null)
                        managerAdapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
                }
            };
            searchEditText.addTextChangedListener(searchWatcher);
            managerListView = (ListView) findViewById(R.id.managerlistview);
            // Started before the click listener is attached; the listener only reads
            // managerAdapter when a row is tapped, and rows exist only after this task has set the
            // adapter.
            new ManagerListTask().execute();
            managerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View view, int position, long id) {
                    try {
                        Grade item = managerAdapter.getItem(position);
                        // Rows with active set, which include every header built by
                        // buildGroupedList, are ignored; any other row starts a caseload fetch for
                        // that manager.
                        if (item != null && !item.active) {
                            new ManagerCaseloadTask(item).execute();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalData globalData = (GlobalData) getApplicationContext();
        // Clears the application-wide current-activity reference that onResume set.
        globalData.currentActivity = null;
    }

    public void onHomeClick(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // With CLEAR_TOP, an existing home screen in the task has the activities above it
            // closed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMSCCaseloadClick(View v) {
        try {
            // Uses the row at adapter position 0, which in the unfiltered grouped list is the
            // first header. Its label is copied into name and its code into rank, in place, so
            // ManagerCaseloadTask sends that code as the EmployeeID. A null adapter throws, and
            // the click is only logged.
            Grade caseManagerItem = managerAdapter.getItem(0);
            caseManagerItem.name = managerAdapter.getItem(0).label;
            caseManagerItem.rank = managerAdapter.getItem(0).code;
            new ManagerCaseloadTask(caseManagerItem).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the manager list off the UI thread, and when managers is still empty also the
     * logged-in employee's own caseload; doInBackground returns null on success or the failing
     * exception's message.
     */
    public class ManagerListTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        TextView lblEmptyList = null;
        String errorMessage = null;
        /**
         * Stays null unless the caseload request ran and succeeded; onPostExecute looks at it only
         * when no managers came back.
         */
        Section2 individualResult = null;

        @Override
        protected String doInBackground(Integer... params) {
            String result = null;
            app.net.ResponseParser webServiceClient = new app.net.ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            GlobalData globalData = (GlobalData) getApplicationContext();
            LinkedHashMap<String, String> request_params = new LinkedHashMap<String, String>();
            try {
                parameters.put("pXML", "<CaseManagerList>" + "<CaseManagers>" + "<EmployeeID>" + globalData.getLoggedInEmployee().employeeId + "</EmployeeID>" + "<TherapyID>" + programInfo.therapyId + "</TherapyID>" +
                        "<EmployeeTypeGroupName>" + programInfo.employeeTypeGroup + "</EmployeeTypeGroupName>" + "</CaseManagers>" + "</CaseManagerList>");
                // The response goes into the outer managerResponse field for onPostExecute; any
                // failure ends the task with its message before the caseload is fetched.
                managerResponse = webServiceClient.loadCaseLoad("get_Manager_SuperVisor_Universal_Mobile", parameters);
            } catch (Exception ex) {
                result = ex.getMessage();
                return result;
            }
            // managers is assigned only in onPostExecute, so on this activity's first run it is
            // null and the caseload is always fetched as well.
            if (managers == null || managers.size() == 0) {
                // Reuses the same map; put replaces the earlier pXML value under the same key, so
                // only the caseload request's parameters are sent.
                parameters.put("pXML", "<ServiceMonthlySummaryParameters>" + "<ServiceMonthlySummary>" + "<EmployeeID>" + globalData.getLoggedInEmployee().employeeId + "</EmployeeID>" +
                        "<Status>CURRENT</Status>" + "<TherapyID>" + programInfo.therapyId + "</TherapyID>" + "<DepartmentID>0</DepartmentID>" + "<DistrictID>0</DistrictID>" +
                        "<SiteID>" + programInfo.siteId + "</SiteID>" + "<Type>MYCASELOAD</Type>" + "</ServiceMonthlySummary>" + "</ServiceMonthlySummaryParameters>");
                try {
                    individualResult = webServiceClient.getMonthlySummary("get_MonthlySummary_IndividualList", parameters);
                    // The four item lists from the response are written to the local database
                    // before the UI sees them. A failure in any save ends the task with its
                    // message, so onPostExecute shows an alert and skips the list.
                    AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                    db.saveMonthlyProgress(individualResult.getAlphaItems());
                    db.saveMonthlySupport(individualResult.getBetaItems());
                    db.saveMonthlyLife(individualResult.getGammaItems());
                    db.saveMonthlyHealth(individualResult.getDeltaItems());
                } catch (Exception ex) {
                    result = ex.getMessage();
                    return result;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // The dialog was created in onPreExecute, which AsyncTask runs before onPostExecute,
            // so it is not null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                new AppUtils().showFinishAlert(SummaryManagerActivity.this,
                        getString(R.string.alert_title), error);
                return;
            }
            try {
                // Managers take priority: the caseload fetched in the background is used only when
                // the manager list is empty.
                managers = managerResponse.chapters;
                if (managers != null && managers.size() > 0) {
                    RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.individual_search_relativeLayout);
                    searchLayout.setVisibility(View.VISIBLE);
                    groupedManagers = buildGroupedList(managers);
                    managerAdapter = new ManagerListAdapter(SummaryManagerActivity.this, groupedManagers, managerResponse.count);
                    managerListView.setAdapter(managerAdapter);
                } else if (individualResult != null && individualResult.subsections != null && individualResult.subsections.size() > 0) {
                    Intent i = new Intent(getApplicationContext(), SummaryIndividualActivity.class);
                    // The month extras pair header with PrevMonth, caption with SecondLastMonth
                    // and footer with CurrMonth, the same pairing ManagerCaseloadTask uses.
                    i.putParcelableArrayListExtra("lstIndividuals", individualResult.subsections);
                    i.putExtra("PrevMonth", individualResult.header);
                    i.putExtra("SecondLastMonth", individualResult.caption);
                    i.putExtra("CurrMonth", individualResult.footer);
                    i.putExtra("SiteID", programInfo.siteId);
                    i.putExtra(TherapyInfo.class.toString(), programInfo);
                    startActivityForResult(i, 1);
                    SummaryManagerActivity.this.finish();
                } else {
                    new AppUtils().showFinishAlert(SummaryManagerActivity.this,
                            getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown as non-cancelable (last argument false), so it stays on screen until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(SummaryManagerActivity.this, "", SummaryManagerActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching stops onConnectionChanged from updating the icon; onStart attaches this screen
        // again to a new receiver.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession currentSession = globalData.getUserSession();
            // Same staleness test as in onCreate, but setup has already run, so nothing is skipped
            // afterwards.
            if (currentSession == null || !(currentSession.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData globalData = (GlobalData) getApplicationContext();
        // Lets application-wide code reach the screen in the foreground; onDestroy clears it.
        globalData.currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // The icon shows the network state at start; later changes arrive through
            // onConnectionChanged while the listener is attached.
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Clearing the field also fires the watcher, so the list is unfiltered when the screen
            // returns; the keyboard is hidden using the field's window token.
            searchEditText.setText(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean status) {
        // connectionButton is null if onCreate returned or failed before binding it.
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(status ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Fetches one manager's caseload, stores it locally and opens the summary screen for it; this
     * activity is not finished, so back returns to the manager list.
     */
    private class ManagerCaseloadTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        private Section2 result = null;
        /**
         * Either the tapped row or the header prepared by onMSCCaseloadClick. Its rank is sent as
         * the EmployeeID, and its label and name are passed on as extras.
         */
        Grade selectedManager;

        public ManagerCaseloadTask(Grade caseManagerItem) {
            this.selectedManager = caseManagerItem;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // This local String shadows the Section2 field of the same name: result holds the
            // error message, while this.result holds the response.
            String result = null;
            app.net.ResponseParser webServiceClient = new app.net.ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
            // Same caseload request shape as ManagerListTask's second call, but for
            // selectedManager.rank instead of the logged-in employee.
            parameters.put("pXML", "<ServiceMonthlySummaryParameters>" + "<ServiceMonthlySummary>" + "<EmployeeID>" + selectedManager.rank + "</EmployeeID>" +
                    "<Status>CURRENT</Status>" + "<TherapyID>" + programInfo.therapyId + "</TherapyID>" + "<DepartmentID>0</DepartmentID>" + "<DistrictID>0</DistrictID>" +
                    "<SiteID>" + programInfo.siteId + "</SiteID>" + "<Type>MYCASELOAD</Type>" + "</ServiceMonthlySummary>" + "</ServiceMonthlySummaryParameters>");
            try {
                this.result = webServiceClient.getMonthlySummary("get_MonthlySummary_IndividualList", parameters);
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                // The response's four item lists are stored the same way as in ManagerListTask;
                // any failure ends the task with its message.
                db.saveMonthlyProgress(this.result.getAlphaItems());
                db.saveMonthlySupport(this.result.getBetaItems());
                db.saveMonthlyLife(this.result.getGammaItems());
                db.saveMonthlyHealth(this.result.getDeltaItems());

            } catch (Exception ex) {
                result = ex.getMessage();
                return result;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Errors here go through showTitledAlert rather than the showFinishAlert used by
            // ManagerListTask.
            if (result != null) {
                new AppUtils().showTitledAlert(SummaryManagerActivity.this,
                        getString(R.string.alert_title), result);
                return;
            }
            // Unlike ManagerListTask, subsections are not checked for emptiness here, so an empty
            // caseload still opens the summary screen.
            if (this.result != null) {
                Intent i = new Intent(getApplicationContext(), SummaryIndividualActivity.class);
                i.putParcelableArrayListExtra("lstIndividuals", this.result.subsections);
                i.putExtra("PrevMonth", this.result.header);
                i.putExtra("CurrMonth", this.result.footer);
                i.putExtra("SecondLastMonth", this.result.caption);
                i.putExtra("SiteID", programInfo.siteId);
                // CaseManagerID carries rank, the same value sent as EmployeeID in the request;
                // SupervisorName and CaseManagerName come from label and name.
                i.putExtra("CaseManagerID", selectedManager.rank);
                i.putExtra("SupervisorName", selectedManager.label);
                i.putExtra("CaseManagerName", selectedManager.name);
                i.putExtra(TherapyInfo.class.toString(), programInfo);
                startActivityForResult(i, 1);
            } else {
                new AppUtils().showTitledAlert(SummaryManagerActivity.this,
                        getString(R.string.alert_title), getString(R.string.EmptyIndividual));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SummaryManagerActivity.this, "", SummaryManagerActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Callback invoked when the user taps the back button in the manager screen.
     * Finishes the activity to return to the previous screen.
     *
     * @param view the back button view
     */
    public void onManager_Back_Click(View view) {
        try {
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
