/*
 * Loads the MSC month list of one service coordinator and opens the dashboard for a tapped month.
 * The coordinator is the CaseManagerID passed by the manager screen when it is non-zero, otherwise
 * the signed-in user. The same id is used for the month request and is passed on to
 * MSCDashboardActivity. MonthListLoadTask fills months in the background and sets the adapter only
 * when the list is non-empty.
 */
package com.talbeno.android.msc_note;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import adapter.MonthListAdapter;

import app.model.Sticker;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The MSC months of one service coordinator (the signed-in one, or the CaseManagerID the manager
 * screen passes) with their draft / signed / approved counts. A month opens MSCDashboardActivity.
 */
public class MSCMonthListActivity extends AutoLogoutActivity {
    private ListView listView = null;
    /**
     * Filled by MonthListLoadTask off the UI thread. openDashboard indexes it by the clicked row
     * position.
     */
    private ArrayList<Sticker> months = null;
    private Boolean isTablet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.semp_monthlist);
        // Read from a resource bool and passed to the list adapter for its layout choice.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        GlobalData globalData = (GlobalData) getApplicationContext();
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getCurrentUser());
        ((TextView) findViewById(R.id.head_TextView)).setText(getString(R.string.msc_programname));
        listView = (ListView) findViewById(R.id.msc_monthlistview);
        listView.setOnItemClickListener((parent, view, position, id) -> openDashboard(position));
        new MonthListLoadTask().execute();
    }

    private String caseManagerName() {
        String name = getIntent().getStringExtra("CaseManagerName");
        // the signed-in user's FullName comes as "Last, First"; the caseload names its case manager "First Last"
        return name != null ? name : ((GlobalData) getApplicationContext()).getCurrentUser().patientId.replaceAll("^(.*), (.*)$", "$2 $1");
    }

    private int caseManagerId() {
        int id = getIntent().getIntExtra("CaseManagerID", 0);
        // A zero or missing extra falls back to the signed-in user's employeeId, so a caller
        // sending 0 gets the current user's months.
        return id != 0 ? id : ((GlobalData) getApplicationContext()).getCurrentUser().employeeId;
    }

    /**
     * The dashboard gets the month label upper-cased in the default locale. CurrentMonth is true
     * only when the month's opacity is exactly 1. SupervisorName is forwarded, and is null when
     * the manager screen was not the caller.
     */
    private void openDashboard(int position) {
        startActivity(new Intent(getApplicationContext(), MSCDashboardActivity.class)
                .putExtra("DisplayDate", months.get(position).getLabel().toUpperCase(Locale.getDefault()))
                .putExtra("CaseManagerName", caseManagerName())
                .putExtra("CaseManagerID", caseManagerId())
                .putExtra("CurrentMonth", months.get(position).getOpacity() == 1)
                .putExtra("SupervisorName", getIntent().getStringExtra("SupervisorName")));
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onHomeClick(View view) {
        Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void onLogoutClick(View view) {
        new AppUtils().confirmLogout(this);
    }

    private class MonthListLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progress = null;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(MSCMonthListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                // IsEmployeeID 1 marks the inner MSCEmployeeID as an employee id; the value is the
                // same id that openDashboard sends on.
                request.put("pXML", "<MSCEmployeeIDList><MSCEmployeeID><MSCEmployeeID>" + caseManagerId()
                        + "</MSCEmployeeID><IsEmployeeID>1</IsEmployeeID></MSCEmployeeID></MSCEmployeeIDList>");
                months = new ResponseParser(getApplicationContext()).parseMonthList("get_MSCMonthList_Mobile", request);
                return null;
            } catch (Exception e) {
                // Any failure, including a network or parse error, becomes the alert text; a null
                // message falls through to the empty-list check.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (progress.isShowing()) progress.dismiss();
            AppUtils appUtils = new AppUtils();
            if (error != null) {
                appUtils.showAlertWithAction(MSCMonthListActivity.this, getString(R.string.alert_title), error, "Ok");
            } else if (months == null || months.isEmpty()) {
                appUtils.showAlertWithAction(MSCMonthListActivity.this, getString(R.string.alert_title), getString(R.string.semp_emptymonth), "Ok");
            } else {
                listView.setAdapter(new MonthListAdapter(MSCMonthListActivity.this, months, isTablet));
            }
        }
    }
}
