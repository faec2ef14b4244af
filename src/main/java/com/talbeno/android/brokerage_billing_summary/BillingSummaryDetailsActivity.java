/*
 * Shows one broker billing summary passed in the intent, then loads its service log lines in the
 * background. onCreate fills the header from the parcel, wires the list click and starts
 * LoadDetailsTask. The task's onPostExecute replaces details and binds one row per entry in the
 * same order, so a click position picks the matching BrokerSummaryDetails. A vendor choice comes
 * back through onVendorSelected and changes only the in-memory summary and the label.
 */
package com.talbeno.android.brokerage_billing_summary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.BillingSummary;
import com.talbeno.android.Model.BillingSummaryVendor;
import com.talbeno.android.Model.BrokerBillingSummary;
import com.talbeno.android.Model.BrokerSummaryDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.VisitRecord;
import app.net.BillingSummaryService;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One broker billing summary: its header, the vendor it is paid to (changed through
 * BrokerVendorSearchDialog) and its service log dates, each opening BillingSummaryServiceActivity.
 */
public class BillingSummaryDetailsActivity extends AutoLogoutActivity implements BrokerVendorSearchDialog.VendorSelectListener {
    /**
     * Read from the BILLING_SUMMARY extra; the header, the detail request and the vendor dialog
     * all use this same object.
     */
    private BrokerBillingSummary summary;
    private String clientName;
    private int clientId;
    /**
     * Starts empty and is replaced, never appended to, by the load; rows and clicks both index it
     * by position.
     */
    private ArrayList<BrokerSummaryDetails> details = new ArrayList<>();
    private ListView logList;
    private TextView vendorText, emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billingsummary_details);
        summary = getIntent().getParcelableExtra("BILLING_SUMMARY");
        clientName = getIntent().getStringExtra("ClientName");
        // Is 0 when the extra is absent, and is then sent to the server as ClientID 0.
        clientId = getIntent().getIntExtra("ClientID", 0);
        logList = findViewById(R.id.billingsummary_loglist);
        vendorText = findViewById(R.id.billingsummary_vendor);
        emptyText = findViewById(R.id.EmptyRecordsTextView);
        ((TextView) findViewById(R.id.username_textview)).setText(clientName);
        ((TextView) findViewById(R.id.billingsummary_period)).setText(summary.getStartDate() + " - " + summary.getEndDate());
        ((TextView) findViewById(R.id.billingsummary_broker)).setText(summary.getBrokerName());
        ((TextView) findViewById(R.id.txtBillableDuration)).setText(summary.getBillableDuration());
        ((TextView) findViewById(R.id.billingsummary_amount)).setText(new AppUtils().formatAmount(String.valueOf(summary.getInvoiceAmount())));
        ((TextView) findViewById(R.id.billingsummary_status)).setText(summary.getSummaryStatus());
        vendorText.setText(summary.getVendorName());
        // Until the load finishes the list has no adapter, so no click can index the still-empty
        // details.
        logList.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, BillingSummaryServiceActivity.class)
                        .putExtra("BILLING_SUMMARY", details.get(position))
                        .putExtra("ClientName", clientName)));
        // Started last, after every view is found, because onPostExecute writes into logList and
        // emptyText.
        new LoadDetailsTask().execute();
    }

    public void onVendorClick(View view) {
        // This activity is passed both as the context and as the VendorSelectListener that
        // receives the choice, along with the current summary.
        new BrokerVendorSearchDialog(this, this, 0, summary).show();
    }

    @Override
    public void onVendorSelected(BillingSummaryVendor vendor) {
        // The id, the name and the label are all changed together, so the summary and the screen
        // stay in step.
        summary.setPaidToId(vendor.getVendorID());
        summary.setVendorName(vendor.getDisplayName());
        vendorText.setText(vendor.getDisplayName());
    }

    public void onBackButton_Click(View view) {
        finish();
    }

    public void onLogout_Click(View view) {
        new AppUtils().confirmLogout(this);
    }

    public void onHome_Click(View view) {
        // If a home screen already sits in the task, CLEAR_TOP brings it forward and finishes the
        // activities above it instead of stacking a new one.
        startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private class LoadDetailsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private VisitRecord user;
        private BillingSummary result;

        @Override
        protected void onPreExecute() {
            // The user is read on the UI thread before the work starts; its priority field is what
            // gets sent as UserID.
            user = ((GlobalData) getApplicationContext()).getVisitRecord();
            progressDialog = new ProgressDialog(BillingSummaryDetailsActivity.this);
            progressDialog.setMessage(getString(R.string.progressDialog_mgs));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // For example, summary 7, client 3 and priority 9 give
                // <SDSBrokerSummaryID>7</SDSBrokerSummaryID><ClientID>3</ClientID><UserID>9</UserID>
                // inside BillingParameterList/BillingParameter.
                String parameter = "<BillingParameterList><BillingParameter>" +
                        "<SDSBrokerSummaryID>" + summary.getBillingSummaryId() + "</SDSBrokerSummaryID>" +
                        "<ClientID>" + clientId + "</ClientID>" +
                        "<UserID>" + user.priority + "</UserID>" +
                        "</BillingParameter></BillingParameterList>";
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // The whole XML travels as the single pXML parameter.
                params.put("pXML", parameter);
                result = new BillingSummaryService(getApplicationContext())
                        .fetchBillingSummary("get_SDS_BillingSummaryDetail_Mobile", params);
            } catch (Exception e) {
                // Any failure returns its message, which onPostExecute shows in an alert instead
                // of binding the list.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            // The dialog is dismissed before either branch, so it never outlives the task.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (errorMsg != null) {
                new AppUtils().showFinishAlert(BillingSummaryDetailsActivity.this, getString(R.string.alert_title), errorMsg);
                return;
            }
            // A null list from the service is treated as empty, which makes the empty-records text
            // show.
            details = result.getBrokerSummaryDetailsArrayList() != null ? result.getBrokerSummaryDetailsArrayList() : new ArrayList<>();
            ArrayList<String> rows = new ArrayList<>();
            for (BrokerSummaryDetails d : details)
                rows.add(d.getBrokerServiceLogDate() + "  " + d.getBrokerType() + "  " + d.getBillableDuration());
            logList.setAdapter(new ArrayAdapter<>(BillingSummaryDetailsActivity.this, android.R.layout.simple_list_item_1, rows));
            emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
