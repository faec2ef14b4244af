/*
 * Lists a client's billing summaries for a chosen year and month, and opens the details screen
 * when a row is tapped. onCreate reads the client id and name from the intent into static fields
 * and sets the default filter: the current year and month "All" with index 0. Each onResume and
 * each pick from the month or year dialog runs LoadBillingSummaryTask. That task sends the filter
 * as an XML parameter to BillingSummaryService off the main thread, then rebuilds the RecyclerView
 * adapter or shows the empty text. onStart and onPause attach and detach this activity as the
 * connectivity listener that swaps the Wi-Fi icon.
 */
package com.talbeno.android.brokerage_billing_summary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.BrokerBillingSummary;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.LegendItem;
import app.model.VisitRecord;

import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;
import app.sync.MonthPickerDialog;
import app.sync.YearPickerDialog;

import app.net.BillingSummaryService;

import billing.summary.BillingSummaryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import adapter3.LegendAdapter;

public class BillingSummaryListingActivity extends AutoLogoutActivity implements YearPickerDialog.YearSelectionListener, MonthPickerDialog.MonthSelectionListener, UpdateReceiver.ConnectivityListener {
    /**
     * Static, so a client name from an earlier instance is kept if a later intent arrives without
     * extras.
     */
    private static String clientName;
    /**
     * Written by the background task and read on the main thread in onPostExecute and
     * onListRowClick.
     */
    private ArrayList<BrokerBillingSummary> summaries;
    private TextView emptyText, monthText, yearText;
    private RecyclerView recyclerView;
    private BillingSummaryAdapter adapter;
    private ImageButton connectionButton;
    private UpdateReceiver receiver;
    private String selectedMonth = "All";
    /**
     * Sent as Month in the request; 0 goes with the default label "All".
     */
    private int monthIndex = 0;
    /**
     * Set to the current year in onCreate and replaced by onYearSelected; sent as Year.
     */
    private int year;
    private GridView legendGrid;
    /**
     * Static like clientName, and sent as ClientID in every request.
     */
    private static int clientId;
    private Boolean isTablet;
    /**
     * Position of the last tapped row; every reload scrolls the list back to it, including the
     * reload in onResume after the details screen closes.
     */
    private int selectedIndex = 0;

    private void initViews() {
        connectionButton = findViewById(R.id.imageButtonConnection);
        recyclerView = findViewById(R.id.broker_recyclerview);
        yearText = findViewById(R.id.yearchosen_textview);
        monthText = findViewById(R.id.monthchosen_textview);
        emptyText = findViewById(R.id.EmptyRecordsTextView);
        legendGrid = findViewById(R.id.gridviewLegent);

    }

    @Override
    public void onMonthSelected(String month, int index) {
        // The name and index are stored before the task starts because doInBackground reads
        // monthIndex when it runs.
        try {
            monthText.setText(month);
            selectedMonth = month;
            monthIndex = index;
            new LoadBillingSummaryTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onYearSelected(int selectedYear) {
        try {
            yearText.setText(selectedYear + "");
            // year must be updated before the task starts, as the request reads it.
            year = selectedYear;
            new LoadBillingSummaryTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when the Back button is selected.
     *
     * @param view View : current view element selected
     */
    public void onBackButton_Click(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before initViews looks up its views.
            setContentView(R.layout.activity_billingsummarylisting);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            initViews();
            List<LegendItem> legendItems = new ArrayList<>();
            legendItems.add(new LegendItem(R.drawable.draft_legent, "Draft"));
            legendItems.add(new LegendItem(R.drawable.signed_legent, "Signed"));
            legendItems.add(new LegendItem(R.drawable.approved_legent, "Approved"));
            LegendAdapter adapter = new LegendAdapter(legendItems, this);
            legendGrid.setAdapter(adapter);
            // Three columns put the three legend entries in one row.
            legendGrid.setNumColumns(3);
            if (getIntent() != null && getIntent().getExtras() != null) {
                clientId = getIntent().getExtras().getInt("ClientID");
                clientName = getIntent().getExtras().getString("ClientName");
            }
            GlobalData globalData = (GlobalData) getApplicationContext();
            AppUtils appUtil = new AppUtils();
            appUtil.bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    globalData.getVisitRecord()
            );
            ((TextView) findViewById(R.id.username_textview)).setText(clientName);
            // No load starts here; the first fetch comes from onResume, which always follows
            // onCreate.
            year = Calendar.getInstance().get(Calendar.YEAR);
            monthText.setText(selectedMonth);
            yearText.setText("" + year);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when Home button is clicked.
     *
     * @param view current view
     */
    public void onHome_Click(View view) {
        try {
            Intent logoutIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP brings an existing home screen forward and finishes the activities above
            // it, this one included.
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logoutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onListRowClick(View view) {
        try {
            // The row's tag must hold its Integer position in summaries; a missing tag or an
            // out-of-range index throws and is only logged.
            int pos = (int) view.getTag();
            selectedIndex = pos;
            startActivity(new Intent(this, BillingSummaryDetailsActivity.class)
                    .putExtra("ClientID", clientId)
                    .putExtra("ClientName", clientName)
                    .putExtra("BILLING_SUMMARY", summaries.get(pos)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when logout button is clicked.
     *
     * @param view current view
     */
    public void onLogout_Click(View view) {
        try {
            AppUtils appUtil = new AppUtils();
            appUtil.confirmLogout(BillingSummaryListingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMonthPickerClick(View view) {
        try {
            // Passing this as the listener routes the choice to onMonthSelected.
            MonthPickerDialog dialog = new MonthPickerDialog(this, selectedMonth, this);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops connectivity callbacks while paused; onStart sets a listener again on a new
        // receiver.
        if (receiver != null)
            receiver.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again with the current filter each time the activity returns to the front.
        new LoadBillingSummaryTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            receiver = new UpdateReceiver();
            AppUtils appUtil = new AppUtils();
            // The icon shows the state at start; later changes arrive through onConnectionChanged.
            connectionButton.setBackgroundResource(appUtil.isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new
            );
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onYearPickerClick(View view) {
        try {
            YearPickerDialog dialog = new YearPickerDialog(this, year, this);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            // The null check covers a callback that arrives before the views are found.
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(
                        isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads summaries for the current client, year and month. onPreExecute shows a modal progress
     * dialog and reads the visit record on the main thread. doInBackground fetches the data, and
     * onPostExecute updates the list. The background step returns null on success or the exception
     * message on failure.
     */
    private class LoadBillingSummaryTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        VisitRecord user;

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The request body is a single BillingParameter element, and the visit record's
                // priority field is what goes in as UserID.
                String parameter = "<BillingParameterList>" +
                        "<BillingParameter>" +
                        "<ClientID>" + clientId + "</ClientID>" +
                        "<Year>" + year + "</Year>" +
                        "<Month>" + monthIndex + "</Month>" +
                        "<UserID>" + user.priority + "</UserID>" +
                        "</BillingParameter>" +
                        "</BillingParameterList>";
                BillingSummaryService service = new BillingSummaryService(
                        BillingSummaryListingActivity.this.getApplicationContext()
                );
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", parameter);
                // Assigned only when the call returns, so an exception leaves summaries holding
                // the last successful result.
                summaries = service.fetchBrokerBillingSummaries("get_SDS_BillingSummary_Mobile", params);
            } catch (Exception e) {
                // Any failure becomes the string handed to onPostExecute.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a non-null empty list shows the empty text; a null list goes to the else
                // branch and is given to the adapter.
                if (summaries != null && summaries.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    // A new adapter and layout manager are built on every load instead of updating
                    // the old ones.
                    adapter = new BillingSummaryAdapter(summaries, BillingSummaryListingActivity.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(BillingSummaryListingActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.smoothScrollToPosition(selectedIndex);
                    // On error the list just built is hidden again and an alert shows the message
                    // over the empty text.
                    if (errorMsg != null && !errorMsg.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        AppUtils appUtil = new AppUtils();
                        appUtil.showTitledAlert(
                                BillingSummaryListingActivity.this,
                                BillingSummaryListingActivity.this.getString(R.string.alert_title),
                                errorMsg
                        );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(BillingSummaryListingActivity.this);
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait");
                progressDialog.show();
                // Read here on the main thread for doInBackground to use.
                user = ((GlobalData) BillingSummaryListingActivity.this.getApplicationContext()).getVisitRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
