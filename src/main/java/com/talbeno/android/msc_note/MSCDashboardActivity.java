/*
 * Shows one month's list of consumers for a service coordinator and lets the user switch between
 * the coordinator's own caseload and a full list grouped by coordinator. onCreate checks the user
 * profile, wires the views and starts CaseloadTask. Each background task asks the same remote
 * method for consumers, stores them in allConsumers, and then builds a display list with header
 * rows and sets it as the ListView adapter. The toggle swaps adapters and fetches the full list
 * once, then reuses it. Returning with a result from MSCListActivity clears local tables and
 * fetches the caseload again.
 */
package com.talbeno.android.msc_note;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter.DashboardListAdapter;
import adapter3.LegendAdapter2;

import app.db.AppDatabaseHelper;
import app.model.Contact3;
import app.model.PriorityTier;
import app.model.UserProfile;
import app.model.ViewConfig;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * UpdateReceiver calls onConnectionChanged while this activity is its listener, which is from
 * onStart until onPause.
 */
public class MSCDashboardActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    private ImageButton connectionButton;
    /**
     * A new receiver is created on every onStart, and onPause detaches it from this activity.
     */
    private UpdateReceiver updateReceiver;
    private ListView dashboardList = null;
    /**
     * isFullView works in reverse of its name: it is true while the caseload list is shown and
     * false while the grouped full list is shown. hasCaseManagerAccess is computed once in
     * onCreate.
     */
    private Boolean isTablet = false, isFullView = true, hasCaseManagerAccess = false;
    /**
     * allConsumers holds the raw result of whichever task finished last. The other two hold the
     * built lists, each starting with a header row, and are reused when the user toggles views.
     */
    private ArrayList<ViewConfig> allConsumers = null, caseloadConsumers = null, fullViewConsumers = null;
    private DashboardListAdapter dashboardAdapter = null;
    /**
     * Only the task started from onActivityResult is kept here, so the back handlers can cancel it
     * while it runs.
     */
    private CaseloadTask caseloadTask;
    private EditText seachEditText = null;
    private GridView legendGridView;
    private TextWatcher seachTextWatcher = null;
    /**
     * Both tasks set this from the CaseManagerID extra, with 0 when the extra is absent. It is
     * then forwarded to MSCListActivity.
     */
    private int caseManagerId = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            //If request code is 1 then it is from MSCListActivity
            //Reload dashboard after back from MSCListActivity
            if (resultCode == RESULT_OK) {
                try {
                    AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                    db.clearMscTables();

                    // Reset toggle state to cases
                    ImageButton toggleButton = (ImageButton) findViewById(R.id.casemanagerBtnSelector);
                    // The toggle icon is reset so that it matches the caseload view that the new
                    // CaseloadTask will show.
                    toggleButton.setBackgroundResource(R.drawable.toogle_default_selector);
                    // The view is reset to caseload to match the button reset above; the cached
                    // full view is dropped so the next toggle fetches it again.
                    isFullView = true;
                    fullViewConsumers = null;

                    caseloadTask = new CaseloadTask();   // Create new reference
                    caseloadTask.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // This function is used to back to previews page
    @Override
    public void onBackPressed() {
        try {
            // cancel(true) interrupts doInBackground, and AsyncTask then skips onPostExecute, so
            // the list is not rebuilt while the activity finishes.
            if (caseloadTask != null && caseloadTask.getStatus() == AsyncTask.Status.RUNNING)
                caseloadTask.cancel(true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function is used to clear edit text
    public void onCancelButton_Click(View view) {
        // TextView treats null as empty text, so the watcher fires with "" and the adapter filter
        // is cleared as well.
        seachEditText.setText(null);
    }

    // This is used to toggle between all consumers and assigned consumers
    public void onChangeView_Click(View view) {

        try {
            // The search text is cleared first so that the adapter about to be set is not shown
            // beside a stale query.
            seachEditText.setText("");

            // Here the caseload is on screen, so this branch switches to the full list.
            if (isFullView) {
                view.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
                isFullView = false;

                // The full list is fetched only once and then cached. It is reset to null after a
                // result returns from MSCListActivity. FullViewTask sets its own adapter when it
                // finishes.
                if (fullViewConsumers == null || fullViewConsumers.size() <= 0) {
                    new FullViewTask().execute();
                } else {
                    dashboardAdapter = new DashboardListAdapter(this, fullViewConsumers, isTablet, isFullView, getIntent().getStringExtra("SupervisorName"));
                }
            } else {
                view.setBackgroundResource(R.drawable.ic_case_manager_all_individual);

                // If no caseload was ever built, the icon still changes but isFullView stays false
                // and no adapter is swapped.
                if (caseloadConsumers != null && caseloadConsumers.size() > 0) {
                    isFullView = true;
                    dashboardAdapter = new DashboardListAdapter(this, caseloadConsumers, isTablet, isFullView, getIntent().getStringExtra("SupervisorName"));
                }
            }

            // Right after FullViewTask is launched, dashboardAdapter is still the caseload
            // adapter, so this sets it again until the task replaces it. When the caseload list is
            // null or empty, no adapter is set.
            if (caseloadConsumers != null && caseloadConsumers.size() > 0)
                dashboardList.setAdapter(dashboardAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GlobalData globalData;
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.msc_dashboard);

            // The isTablet resource decides which header block CaseloadTask shows and is passed to
            // every adapter.
            isTablet = getResources().getBoolean(R.bool.isTablet);

            globalData = (GlobalData) getApplicationContext();
            try {
                UserProfile profile = globalData.getUserProfile();
                // The profile's address is compared against today's date string. When the profile
                // is missing or the values differ, the upload task runs and onCreate returns
                // before any view is looked up, so the view fields stay null.
                if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), globalData.getLoginInfo());

            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);

            seachEditText = (EditText) findViewById(R.id.msc_individual_search_editText);

            legendGridView = (GridView) findViewById(R.id.msc_legent_gridview);
            // The legend is tied to the same service name that onIndividual_Info_Click and
            // isCaseManagerUser look for.
            legendGridView.setAdapter(new LegendAdapter2(this, "INTERNAL SERVICE COORDINATION"));

            seachTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                    if (dashboardAdapter != null) {
                        // The filter key is the trimmed query upper-cased with a fixed locale, so
                        // typing " ab " filters on "AB".
                        dashboardAdapter.getFilter().filter(
                                arg0.toString().trim().toUpperCase(Locale.US));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            };

            seachEditText.addTextChangedListener(seachTextWatcher);

            dashboardList = (ListView) findViewById(R.id.msc_dashboardlistview);

            hasCaseManagerAccess = isCaseManagerUser();
            // Users without case-manager access never see the toggle, so they stay on the caseload
            // view.
            if (!hasCaseManagerAccess) {
                ImageButton imgButton = (ImageButton) findViewById(R.id.casemanagerBtnSelector);
                imgButton.setVisibility(View.GONE);
            }

            // This first fetch is not stored in caseloadTask.
            new CaseloadTask().execute();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalData globalData = (GlobalData) getApplicationContext();
        // pendingData is also cleared in onResume and onRestart, so it never carries over while
        // this screen is shown.
        globalData.pendingData = null;

    }

    // This function is used to go to homescreen
    public void onHome_Click(View v) {

        try {
            // CLEAR_TOP finishes the activities above an existing home screen in the task instead
            // of stacking a new one.
            Intent i = new Intent(getApplicationContext(),
                    HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function is used to navigate to individual info screen
    public void onIndividual_Info_Click(View v) {

        try {

            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                GlobalData globalData = (GlobalData) getApplicationContext();
                // Only the billing-info entry for the service-coordination service is copied into
                // the request object.
                ArrayList<Contact3> contacts = globalData.billingInfo.services;
                PriorityTier priorityTier = new PriorityTier();

                for (Contact3 cntct : contacts) {
                    if (cntct.getName().equals("INTERNAL SERVICE COORDINATION")) {
                        priorityTier.code = cntct.getAge();
                        priorityTier.name = cntct.getName();
                        // The clicked view's tag must be an Integer. Any other tag type throws a
                        // ClassCastException that is caught, and nothing opens.
                        priorityTier.rank = (Integer) v.getTag();
                        priorityTier.score = 0;
                        break;
                    }
                }

                // If no service matches, a default PriorityTier is still sent.
                Intent i = new Intent(getApplicationContext(),
                        IndividualInfoActivity.class).putExtra(
                        PriorityTier.class.getSimpleName(), priorityTier);
                startActivity(i);
            } else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function is used to logout from application
    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This function is used to back to MSC calender page
    public void onMSCMonth_Back_Click(View view) {
        try {
            // Cancels a running task in the same way as onBackPressed before leaving.
            if (caseloadTask != null && caseloadTask.getStatus() == AsyncTask.Status.RUNNING)
                caseloadTask.cancel(true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connectivity callbacks from reaching this activity while it
        // is not in the foreground.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            globalData.pendingData = null;
            UserProfile userProfile = ((GlobalData) MSCDashboardActivity.this.getApplicationContext()).getUserProfile();
            // The same date check as onCreate, but nothing returns early here because the views
            // are already set up.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData globalData = (GlobalData) getApplicationContext();
        globalData.pendingData = null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
            // The icon shows the current state at once, before any change is reported. If onCreate
            // returned early, connectionButton is null, the exception is caught, and the listener
            // is never attached.
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            //clears the edit text
            seachEditText.setText(null);
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(seachEditText.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // This function is used to navigate to MSCListActivity, on click of dash board row
    public void on_MSCIndiavidualClick(View v) {
        try {

            // The row must carry a ViewConfig under this tag key. If it does not, the cast or
            // getTitle throws, the exception is caught, and nothing opens.
            ViewConfig dashboardData = (ViewConfig) v
                    .getTag(R.string.tagpositionTwo);
            String strIndividualName = dashboardData.getTitle();

            Intent i = new Intent(getApplicationContext(),
                    MSCListActivity.class);
            // DisplayDate and CaseManagerName are passed through unchanged from this activity's
            // own intent.
            i.putExtra("DisplayDate", getIntent().getStringExtra("DisplayDate"));
            i.putExtra("IndName", strIndividualName);
            i.putExtra("ClientID", dashboardData.getPageSize());
            i.putExtra("SummaryID", dashboardData.getMaxWidth());
            i.putExtra("MSCPoint", dashboardData.getScaleX() + dashboardData.getScaleY());
            i.putExtra("EmployeeID", dashboardData.getMinHeight());
            i.putExtra("CaseManagerName", getIntent().getStringExtra("CaseManagerName"));
            // This is the value the most recent task read from the intent.
            i.putExtra("CaseManagerID", caseManagerId);

            // Request code 1 is the code that onActivityResult checks before clearing tables and
            // fetching again.
            startActivityForResult(i, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            // connectionButton is null when onCreate returned before looking up its views.
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
                        : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Fetches the consumers for the MYCASELOAD view and builds the caseload list with a single
     * header row.
     */
    public class CaseloadTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown with cancelable set to false, so the user cannot dismiss it
            // while the fetch runs. onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(MSCDashboardActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            String methodName = "";

            LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
            LinkedHashMap<String, Object> propInfo = new LinkedHashMap<String, Object>();

            try {
                caseManagerId = getIntent().getIntExtra("CaseManagerID", 0);
                methodName = "get_MSC_ConsumerListByMSCIDByMonth_Mobile";
                // The request is one XML string: the month from DisplayDate in ISO form, the
                // coordinator ID, a CURRENT status, zero department and district, and the
                // MYCASELOAD view type.
                String xmlParam = "<MSCClientParametersList><MSCClientParameters><SummaryMonth>" + new AppUtils().convertMonthYearToIso(getIntent().getStringExtra("DisplayDate")) + "</SummaryMonth>"
                        + "<EmployeeID>" + caseManagerId + "</EmployeeID>"
                        + "<Status>CURRENT</Status><DepartmentID>0</DepartmentID>"
                        + "<DistrictID>0</DistrictID><ViewType>MYCASELOAD</ViewType></MSCClientParameters></MSCClientParametersList>";

                request.put("pXML", xmlParam);
                allConsumers = parser.getMscConsumers(methodName,
                        request);

                // Returning null means success. Any other value is an error message for
                // onPostExecute to show.
                return null;
            } catch (Exception err) {
                // An exception with no message also returns null, so onPostExecute takes the
                // success path with allConsumers left as it was before the call.
                return err.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A non-null result shows the exception message in an alert, and no list is built.
            if (result != null) {
                new AppUtils().showFinishAlert(MSCDashboardActivity.this,
                        getString(R.string.alert_title), result);
            } else {
                try {
                    if (allConsumers != null) {
                        RelativeLayout inneroutLinearLayout = (RelativeLayout) findViewById(R.id.individual_search_LinearLayout);

                        inneroutLinearLayout.setVisibility(View.VISIBLE);

                        legendGridView.setVisibility(View.VISIBLE);

                        // Tablet and phone layouts have separate header blocks, and only the block
                        // for the current layout is made visible.
                        if (isTablet) {

                            LinearLayout datetitlebuttLinearLayout = (LinearLayout) findViewById(R.id.mscuser_maindescriptionTab);
                            datetitlebuttLinearLayout.setVisibility(View.VISIBLE);

                            TextView dateText = (TextView) findViewById(R.id.msc_dateTextDashboardTab);

                            // Both DisplayDate and CaseManagerName must be present. A missing
                            // extra throws here, the exception is caught below, and no adapter is
                            // set.
                            dateText.setText(getIntent().getStringExtra("DisplayDate").toUpperCase(Locale.getDefault()));

                            TextView mscNameText = (TextView) findViewById(R.id.msc_nametextTab);

                            mscNameText.setText("MSC: " + getIntent().getStringExtra("CaseManagerName").toUpperCase(Locale.getDefault()));
                        } else {
                            LinearLayout datetitlebuttLinearLayout = (LinearLayout) findViewById(R.id.mscuser_descriptionMobile);
                            datetitlebuttLinearLayout.setVisibility(View.VISIBLE);

                            TextView dateText = (TextView) findViewById(R.id.msc_dateTextDashboardMob);

                            dateText.setText(getIntent().getStringExtra("DisplayDate").toUpperCase(Locale.getDefault()));

                            TextView mscNameText = (TextView) findViewById(R.id.msc_nametextMob);

                            mscNameText.setText("MSC: " + getIntent().getStringExtra("CaseManagerName").toUpperCase(Locale.getDefault()));
                        }

                        // The built caseload list always starts with a header row, so it is never
                        // empty even when no record matches the coordinator.
                        if (allConsumers.size() > 0) {
                            caseloadConsumers = buildCaseloadList(allConsumers);
                            dashboardAdapter = new DashboardListAdapter(MSCDashboardActivity.this, caseloadConsumers, isTablet, isFullView, getIntent().getStringExtra("SupervisorName"));
                        } else if (hasCaseManagerAccess) {
                            ViewConfig viewConfig = new ViewConfig();
                            caseloadConsumers = new ArrayList<>();
                            viewConfig.enabled = true;
                            viewConfig.subtitle = getIntent().getStringExtra("CaseManagerName");
                            viewConfig.header = "A points";
                            viewConfig.caption = "B points";
                            viewConfig.footer = "Status";
                            caseloadConsumers.add(viewConfig);
                            dashboardAdapter = new DashboardListAdapter(MSCDashboardActivity.this, caseloadConsumers, isTablet, isFullView, getIntent().getStringExtra("SupervisorName"));
                        } else {
                            // Other users get an alert instead, and the method returns before any
                            // adapter is set.
                            new AppUtils().showFinishAlert(MSCDashboardActivity.this,
                                    getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                            return;
                        }

                        // The adapter replaced here is also the one the search watcher filters.
                        dashboardList.setAdapter(dashboardAdapter);

                    } else {
                        new AppUtils().showFinishAlert(MSCDashboardActivity.this,
                                getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the FULLVIEW consumer list and groups it into header rows by coordinator. It is
     * started from onChangeView_Click, after isFullView has been set to false.
     */
    public class FullViewTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MSCDashboardActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            String methodName = "";

            LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
            LinkedHashMap<String, Object> propInfo = new LinkedHashMap<String, Object>();

            try {
                caseManagerId = getIntent().getIntExtra("CaseManagerID", 0);
                methodName = "get_MSC_ConsumerListByMSCIDByMonth_Mobile";
                // This request matches the CaseloadTask request except that ViewType is FULLVIEW.
                String xmlParam = "<MSCClientParametersList>" + "<MSCClientParameters>" + "<SummaryMonth>" + new AppUtils().convertMonthYearToIso(getIntent().getStringExtra("DisplayDate")) + "</SummaryMonth>"
                        + "<EmployeeID>" + caseManagerId + "</EmployeeID>"
                        + "<Status>CURRENT</Status><DepartmentID>0</DepartmentID>"
                        + "<DistrictID>0</DistrictID><ViewType>FULLVIEW</ViewType></MSCClientParameters></MSCClientParametersList>";
                request.put("pXML", xmlParam);
                // This overwrites the allConsumers value that CaseloadTask set. The caseload list
                // built earlier is kept separately in caseloadConsumers.
                allConsumers = parser.getMscConsumers(methodName,
                        request);

                return null;
            } catch (Exception err) {
                return err.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                new AppUtils().showFinishAlert(MSCDashboardActivity.this,
                        getString(R.string.alert_title), result);
            } else {
                try {
                    // An empty full list shows the alert and leaves the caseload adapter in place,
                    // while the toggle already shows the full-view icon.
                    if (allConsumers != null && allConsumers.size() > 0) {
                        fullViewConsumers = buildFullList(allConsumers);
                        // isFullView is false at this point, so the adapter is built in full-view
                        // mode.
                        dashboardAdapter = new DashboardListAdapter(MSCDashboardActivity.this, fullViewConsumers, isTablet, isFullView, getIntent().getStringExtra("SupervisorName"));
                        dashboardList.setAdapter(dashboardAdapter);

                    } else {
                        new AppUtils().showFinishAlert(MSCDashboardActivity.this,
                                getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the caseload list: one header row carrying the CaseManagerName extra, then each
     * record whose subtitle matches that name ignoring case, in input order. For subtitles ["x",
     * "Y", "X"] with the name "X", the result is the header, record 0 and record 2.
     */
    private ArrayList<ViewConfig> buildCaseloadList(List<ViewConfig> records) {
        ArrayList<ViewConfig> consumerList = new ArrayList<>();
        try {
            ViewConfig listViewModel = new ViewConfig();
            listViewModel.enabled = true;
            listViewModel.subtitle = getIntent().getStringExtra("CaseManagerName");
            listViewModel.header = "A points";
            listViewModel.caption = "B points";
            listViewModel.footer = "Status";
            consumerList.add(listViewModel);
            for (int j = 0; j < records.size(); j++) {
                // If the CaseManagerName extra is missing, this line throws on the first record,
                // the exception is caught, and only the header is returned.
                if (getIntent().getStringExtra("CaseManagerName").equalsIgnoreCase(records.get(j).subtitle)) {
                    consumerList.add(records.get(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consumerList;
    }

    /**
     * Builds the full list by adding a header row before each run of records that share a
     * subtitle. Matching is case-sensitive and assumes records with the same subtitle arrive next
     * to each other. For subtitles [A, A, B, A] the result is H(A), r0, r1, H(B), r2, H(A), r3.
     */
    private ArrayList<ViewConfig> buildFullList(List<ViewConfig> records) {
        ArrayList<ViewConfig> consumerList = new ArrayList<>();
        try {
            // i is the index of the first record in the current run. Each record is compared with
            // it to detect where a new run starts.
            int i = 0;
            ViewConfig listViewModel = new ViewConfig();
            listViewModel.enabled = true;
            // An empty input throws here and an empty list is returned. FullViewTask calls this
            // only with a non-empty list.
            listViewModel.subtitle = records.get(0).subtitle;
            listViewModel.header = "A points";
            listViewModel.caption = "B points";
            listViewModel.footer = "Status";
            consumerList.add(listViewModel);
            for (int j = 0; j < records.size(); j++) {
                // Start a new header row whenever the case manager changes
                if (!records.get(i).subtitle.equals(records.get(j).subtitle)) {
                    ViewConfig listViewModel1 = new ViewConfig();
                    listViewModel1.enabled = true;
                    listViewModel1.subtitle = records.get(j).subtitle;
                    listViewModel1.header = "A points";
                    listViewModel1.caption = "B points";
                    listViewModel1.footer = "Status";
                    consumerList.add(listViewModel1);
                    consumerList.add(records.get(j));
                    i = j;
                } else {
                    consumerList.add(records.get(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consumerList;
    }

    /**
     * Grants access when the login's service-coordination entry has a CASEMANAGER value ignoring
     * case, or when the CaseManagerID extra equals the logged-in employee's ID.
     */
    private Boolean isCaseManagerUser() {
        try {
            GlobalData globalVariables = (GlobalData) MSCDashboardActivity.this.getApplicationContext();
            for (Contact3 contact3 : globalVariables.getLoginInfo().services) {
                if (contact3.getName().equalsIgnoreCase("INTERNAL SERVICE COORDINATION") && contact3.getEmail().equalsIgnoreCase("CASEMANAGER")) {
                    return true;
                }
            }
            // This lets a user open their own dashboard with access even without the case-manager
            // role.
            if (getIntent().getIntExtra("CaseManagerID", 0) == globalVariables.getLoginInfo().employeeId) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception anywhere above, for example a null service list, also ends here, so access
        // is refused even when the IDs would have matched.
        return false;
    }
}
