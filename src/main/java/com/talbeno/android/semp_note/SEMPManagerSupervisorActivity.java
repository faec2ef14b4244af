/*
 * Shows the case managers and supervisors for one therapy program and opens a selected person's
 * month list. onCreate first checks that the stored user profile belongs to today; if not, it
 * starts the upload task and stops. Otherwise it wires the views, reads the TherapyInfo extra and
 * starts LoadCaseManagersTask. That task posts an XML request in the background, then on the UI
 * thread groups the result under header rows and hands it to CaseManagerAdapter. Search text
 * filters the adapter, and onStart and onPause attach and detach the connectivity listener that
 * updates the network icon.
 */
package com.talbeno.android.semp_note;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CaseManagerItem;
import app.model.CaseManagerResponse;
import app.model.TherapyInfo;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the adapter's EmptyStateListener, so filtering can swap the list for the empty layout,
 * and as the receiver's ConnectivityListener for the network icon.
 */
public class SEMPManagerSupervisorActivity extends AutoLogoutActivity implements CaseManagerAdapter.EmptyStateListener, UpdateReceiver.ConnectivityListener
{
    private ListView listView = null;
    /**
     * Flat rows from the server response; buildGroupedList turns them into groupedCaseManagers,
     * which is what the adapter shows.
     */
    private ArrayList<CaseManagerItem> caseManagers = null;
    private ArrayList<CaseManagerItem> groupedCaseManagers = null;
    private Boolean isTablet = false;
    private CaseManagerAdapter caseManagerAdapter = null;
    private TextWatcher searchWatcher = null;
    private EditText searchEditText = null;
    /**
     * Written by doInBackground on the worker thread and read only in onPostExecute, after the
     * task has finished.
     */
    private CaseManagerResponse caseManagerResponse = null;
    private TherapyInfo therapyInfo = null;
    private TextView headTextView;
    private ImageButton connectionButton = null;
    private LinearLayout emptyLayout = null;
    private UpdateReceiver updateReceiver = null;


    // Inserts a header item before each run of entries sharing the same label
    private ArrayList<CaseManagerItem> buildGroupedList(List<CaseManagerItem> flat) {
        ArrayList<CaseManagerItem> grouped = new ArrayList<>();
        try {
            // The first header copies both label and code from row 0; later headers copy only the
            // label. An empty list throws here and is caught, so an empty grouped list is
            // returned.
            CaseManagerItem first = new CaseManagerItem();
            first.active = true;
            first.label = flat.get(0).label;
            first.code = flat.get(0).code;
            grouped.add(first);
            int sectionHeaderIndex = 0;
            // The loop starts at 0, so row 0 is added right after the first header. For labels A,
            // A, B the result is [header A, A, A, header B, B]. A null label throws, and the list
            // built so far is returned.
            for (int i = 0; i < flat.size(); i++) {
                if (flat.get(sectionHeaderIndex).label.equals(flat.get(i).label) == false) {
                    CaseManagerItem header = new CaseManagerItem();
                    // Headers are marked active, and openCaseloadAt ignores active rows, so
                    // tapping a header opens nothing.
                    header.active = true;
                    header.label = flat.get(i).label;
                    grouped.add(header);
                    grouped.add(flat.get(i));
                    sectionHeaderIndex = i;
                } else {
                    grouped.add(flat.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grouped;
    }

    public class LoadCaseManagersTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            GlobalData globalData = (GlobalData) getApplicationContext();
            LinkedHashMap<String, String> mapForJSON = new LinkedHashMap<>();
            try {
                String xmlString = null;
                //convert request to xml string
                xmlString = "<CaseManagerList>";
                xmlString += "<CaseManagers>";
                // therapyInfo must be set before the task runs; onCreate reads it from the intent
                // just before calling execute.
                xmlString += "<EmployeeID>" + String.valueOf(globalData.getLoginSession().employeeId) + "</EmployeeID>";
                xmlString += "<TherapyID>" + therapyInfo.code + "</TherapyID>";
                // String.valueOf turns a missing extra into the text "null". htmlEncode escapes
                // XML special characters before the value goes into the request.
                xmlString += "<EmployeeTypeGroupName>" + TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("EmployeeTypeGroupName"))) + "</EmployeeTypeGroupName>";
                xmlString += "</CaseManagers>";
                xmlString += "</CaseManagerList>";
                // The whole XML document travels as a single "pXML" parameter.
                mapForJSON.put("pXML", xmlString);
                caseManagerResponse = responseParser.loadCaseLoad("get_Manager_SuperVisor_Mobile", mapForJSON);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String userMessage) {

            super.onPostExecute(userMessage);
            // progressDialog was created in onPreExecute, which always runs on the UI thread
            // before this method, so it is not null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (userMessage != null) {
                new AppUtils().showAlertWithAction(SEMPManagerSupervisorActivity.this, getString(R.string.alert_title), userMessage, "Ok");
            } else {
                try {
                    // If loadCaseLoad returned no response, this throws, is caught below, and the
                    // screen stays on the progress-free empty layout.
                    caseManagers = caseManagerResponse.chapters;
                    // Only a non-empty result reveals the search bar and the program name, which
                    // is upper-cased in the device locale.
                    if (caseManagers != null && caseManagers.size() > 0) {
                        findViewById(R.id.individual_search_LinearLayout).setVisibility(View.VISIBLE);
                        TextView program = (TextView) findViewById(R.id.textViewProgram);
                        program.setText(therapyInfo.name.toUpperCase(Locale.getDefault()));
                        program.setVisibility(View.VISIBLE);

                        groupedCaseManagers = buildGroupedList(caseManagers);
                        // The adapter gets the grouped list, the response count, and this activity
                        // as its EmptyStateListener.
                        caseManagerAdapter = new CaseManagerAdapter(SEMPManagerSupervisorActivity.this, groupedCaseManagers, caseManagerResponse.count, SEMPManagerSupervisorActivity.this);
                        listView.setAdapter(caseManagerAdapter);

                        TextView noRecordsFound = (TextView) findViewById(R.id.dashboardemptyTextView);
                        listView.setEmptyView(noRecordsFound);
                    } else {
                            // With no managers to choose from, this screen closes itself. It then
                            // goes straight to the month list with the logged-in employee's own ID
                            // as CaseManagerID.
                            finish();
                        int id = ((GlobalData) getApplicationContext()).getLoginSession().employeeId;
                     startActivity(new Intent(getApplicationContext(), SempMonthListActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo).putExtra("CaseManagerID", id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SEMPManagerSupervisorActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    private void openCaseloadAt(AdapterView parent, View v, int position, long id) {
        try {
            // position indexes the adapter's current, possibly filtered, rows rather than
            // groupedCaseManagers.
            CaseManagerItem item = caseManagerAdapter.getItem(position);
            if (item != null && !item.active) {
                // rank is sent as the manager ID, and the section label as the supervisor name.
                if (therapyInfo != null)
                    startActivity(new Intent(getApplicationContext(), SempMonthListActivity.class).putExtra("CaseManagerName", item.name).putExtra("CaseManagerID", item.rank).putExtra("SupervisorName", item.label).putExtra(TherapyInfo.class.toString(), therapyInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmptyStateChanged(boolean hasResults) {
        // Called by the adapter after filtering. It shows exactly one of the empty layout and the
        // list.
        if (!hasResults) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void onBackClick(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCancelButton_Click(View view) {
        // search functionality
        searchEditText.setText(null);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(SEMPManagerSupervisorActivity.this);
            setContentView(R.layout.semp_dashboard);
            final GlobalData global = (GlobalData) getApplicationContext();
            try {
                UserProfile definer = global.getUserProfile();

                // A missing profile, or one whose address field is not today's slash-formatted
                // date, sends the user to the upload task. The return skips the rest of setup, so
                // the view fields stay null.
                if (definer == null || !definer.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(SEMPManagerSupervisorActivity.this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isTablet = getResources().getBoolean(R.bool.isTablet);
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), global.getLoginSession());
            searchEditText = (EditText) findViewById(R.id.msc_individual_search_editText);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            findViewById(R.id.casemanagerBtnSelector).setVisibility(View.GONE);


            emptyLayout = (LinearLayout) findViewById(R.id.linearLayoutEmpty);
            headTextView = (TextView) findViewById(R.id.head_TextView);
            headTextView.setText(getString(R.string.casemanager_head_Text));
            searchWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (caseManagerAdapter != null) {
                        // The query is trimmed and upper-cased with Locale.US, so matching does
                        // not depend on the device language.
                        caseManagerAdapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
                    }
                }
            };

            searchEditText.addTextChangedListener(searchWatcher);
            listView = (ListView) findViewById(R.id.msc_dashboardlistview);
            // This must happen before execute, because doInBackground reads therapyInfo.code.
            therapyInfo = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            // initiate async to load (pull) case loads from the server
            new LoadCaseManagersTask().execute();
            // The click listener is set after execute. That is fine, because results reach the
            // list only later, in onPostExecute on this same thread.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                SEMPManagerSupervisorActivity.this.openCaseloadAt(parent, view, position, id);
            });
        } catch (Exception e) {
            e.printStackTrace();
            final GlobalData globalData = (GlobalData) getApplicationContext();
            // If setup failed and no profile is stored, the upload task runs as the fallback.
            if (globalData.getUserProfile() == null)
                new AppUtils().runUploadTask(this);
        }
    }

    public void onHomeClick(View v) {
        try {
            // CLEAR_TOP closes any activities above an existing home screen instead of stacking a
            // new copy on top.
            final Intent homeintent = new Intent(
                    getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(SEMPManagerSupervisorActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMSCCaseloadClick(View v) {
        try {
            // The clicked view's tag must hold a CaseManagerItem. A wrong type or a null tag
            // throws, and the exception is caught below.
            CaseManagerItem item = (CaseManagerItem) v.getTag();
            if (therapyInfo != null)
                startActivity(new Intent(getApplicationContext(), SempMonthListActivity.class).putExtra("CaseManagerName", item.label).putExtra("CaseManagerID", item.code).putExtra("SupervisorName", item.label).putExtra(TherapyInfo.class.toString(), therapyInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver == null)
                return;
            // Clears the listener set in onStart, so connectivity callbacks no longer update this
            // activity while it is paused.
            updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile definer = globalData.getUserProfile();
            // Repeats the onCreate profile-date check each time the activity comes back from being
            // stopped.
            if (definer == null || !definer.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(SEMPManagerSupervisorActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A fresh receiver is made on every start. The icon is set from the current network
            // state, so it is right even before any change event arrives.
            updateReceiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);

            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Clearing the search also resets the filter, so a returning user sees the full list.
            // The keyboard is then hidden.
            searchEditText.setText(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // The null check covers calls that arrive before onCreate has bound the button. The
        // connected argument is not used; network state is queried again instead.
        if (connectionButton != null) {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);

            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        }
    }
}
