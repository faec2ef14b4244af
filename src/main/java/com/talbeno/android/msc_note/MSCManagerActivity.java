/*
 * Fetches the service coordinators overseen by the signed-in user and lists their names; tapping
 * one opens that coordinator's months. ManagerListTask fills managers on a background thread. Its
 * onPostExecute sets the adapter only when the list is non-empty. The click listener, set before
 * loading, reads managers.chapters by row position, and rows exist only after the adapter is set.
 */
package com.talbeno.android.msc_note;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.CaseManagerItem;
import app.model.CaseManagerResponse;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * MSC for managers and supervisors: the service coordinators they oversee
 * (get_Manager_SuperVisor_Mobile). A coordinator opens his month list.
 */
public class MSCManagerActivity extends AutoLogoutActivity {
    private ListView listView = null;
    /**
     * Written by ManagerListTask off the UI thread and read on the UI thread once onPostExecute
     * has run.
     */
    private CaseManagerResponse managers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.semp_monthlist);
        GlobalData globalData = (GlobalData) getApplicationContext();
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getCurrentUser());
        ((TextView) findViewById(R.id.head_TextView)).setText(getString(R.string.msc_programname));
        listView = (ListView) findViewById(R.id.msc_monthlistview);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // item.rank is sent as CaseManagerID. MSCMonthListActivity uses any non-zero
            // CaseManagerID instead of the signed-in user.
            CaseManagerItem item = managers.chapters.get(position);
            startActivity(new Intent(getApplicationContext(), MSCMonthListActivity.class)
                    .putExtra("CaseManagerName", item.name).putExtra("CaseManagerID", item.rank)
                    .putExtra("SupervisorName", item.label));
        });
        // The load starts on every onCreate, so recreating the activity fetches the list again.
        new ManagerListTask().execute();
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

    private class ManagerListTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progress = null;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks input until onPostExecute dismisses it.
            progress = ProgressDialog.show(MSCManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                GlobalData globalData = (GlobalData) getApplicationContext();
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                // The employee id goes in as-is and the group name is HTML-encoded. String.valueOf
                // turns a missing EmployeeTypeGroupName extra into the text "null".
                request.put("pXML", "<CaseManagerList><CaseManagers><EmployeeID>" + globalData.getCurrentUser().employeeId
                        + "</EmployeeID><EmployeeTypeGroupName>"
                        + TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("EmployeeTypeGroupName")))
                        + "</EmployeeTypeGroupName></CaseManagers></CaseManagerList>");
                managers = new ResponseParser(getApplicationContext()).loadCaseLoad("get_Manager_SuperVisor_Mobile", request);
                return null;
            } catch (Exception e) {
                // The exception message becomes the error text. If that message is null,
                // onPostExecute treats the load as successful and falls through to the empty-list
                // check.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (progress.isShowing()) progress.dismiss();
            AppUtils appUtils = new AppUtils();
            // The checks run in order: an error first, then an empty or missing list, and only
            // then is the adapter set.
            if (error != null) {
                appUtils.showAlertWithAction(MSCManagerActivity.this, getString(R.string.alert_title), error, "Ok");
            } else if (managers == null || managers.chapters == null || managers.chapters.isEmpty()) {
                appUtils.showAlertWithAction(MSCManagerActivity.this, getString(R.string.alert_title), getString(R.string.msc_no_managers), "Ok");
            } else {
                ArrayList<String> names = new ArrayList<>();
                // Row names follow chapters order, so a clicked position indexes managers.chapters
                // directly.
                for (CaseManagerItem item : managers.chapters) names.add(item.name);
                listView.setAdapter(new ArrayAdapter<>(MSCManagerActivity.this, android.R.layout.simple_list_item_1, names));
            }
        }
    }
}
