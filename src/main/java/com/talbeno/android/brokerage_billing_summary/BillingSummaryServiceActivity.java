/*
 * Shows the service durations of one broker billing summary in an expandable list, with its date,
 * billable duration and broker type above it and a four-entry legend. onCreate takes the summary
 * parcelable stored under BILLING_SUMMARY and the client name from the intent, and fills the list
 * only when the summary has durations. When a staff acknowledgement completes, onAcknowledged
 * writes the acknowledging name and time into the matching duration and rebuilds the list;
 * onFailure shows the error instead. This activity is set as the connectivity listener in onStart
 * and removed in onPause, which keeps the Wi-Fi icon current.
 */
package com.talbeno.android.brokerage_billing_summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.Model.BrokerSummaryDetails;
import com.talbeno.android.Model.BrokerSummaryServiceDuration;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.LegendItem;
import app.model.ListItem;

import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;

import billing.summary.BrokerSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

import adapter3.StaffAcknowledgeTask;
import adapter3.LegendAdapter;

public class BillingSummaryServiceActivity extends AutoLogoutActivity implements StaffAcknowledgeTask.AcknowledgeListener, UpdateReceiver.ConnectivityListener {

    /**
     * Static, so the name carries into a later instance started without extras.
     */
    private static String clientName;
    private ImageButton connectionButton;
    AppUtils utils;
    private UpdateReceiver receiver;
    Boolean isTablet;
    ExpandableListView expandableList;
    GridView legendGrid;
    /**
     * Set only from the intent; onAcknowledged changes its durations in place.
     */
    BrokerSummaryDetails summaryDetails;

    private TextView durationText;
    private TextView typeText;
    private TextView dateText;

    private void initViews() {
        connectionButton = findViewById(R.id.imageButtonConnection);
        expandableList = findViewById(R.id.listViewService);
        dateText = findViewById(R.id.txtDate);
        durationText = findViewById(R.id.txtBillableDuration);
        typeText = findViewById(R.id.txtBrokerType);
        legendGrid = findViewById(R.id.gridviewLegent);
    }

    private void initLegend() {
        try {
            List<LegendItem> legendItems = new ArrayList<>();
            // Labels mix string resources with fixed text.
            legendItems.add(new LegendItem(R.drawable.rejected_legend, getString(R.string.mileage_rejected)));
            legendItems.add(new LegendItem(R.drawable.prev_rejected_legend, getString(R.string.previously_rejected)));
            legendItems.add(new LegendItem(R.drawable.ind_family_cmnt_legend, "Individual/Family Comment"));
            legendItems.add(new LegendItem(R.drawable.staff_ack_legend, "Staff Acknowledged"));
            LegendAdapter adapter = new LegendAdapter(legendItems, this);
            legendGrid.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledged(ListItem item, int position) {
        // position indexes the summary's duration list; the item's subtitle is stored as the
        // acknowledged time and its title as who acknowledged.
        if (summaryDetails != null && summaryDetails.getBrokerSummaryServiceDurationList() != null &&
        !summaryDetails.getBrokerSummaryServiceDurationList().isEmpty()) {
            ((BrokerSummaryServiceDuration) summaryDetails.getBrokerSummaryServiceDurationList().get(position)).setAcknowledgedDateTime(item.getSubtitle());
            ((BrokerSummaryServiceDuration) summaryDetails.getBrokerSummaryServiceDurationList().get(position)).setAcknowledgedBy(item.getTitle());
            // A new adapter replaces the old one so the changed row is drawn again, and group 0 is
            // expanded again for it.
            BrokerSummaryAdapter adapter = new BrokerSummaryAdapter(this, this, summaryDetails);
            expandableList.setAdapter(adapter);
            expandableList.expandGroup(0);
            // The header texts are set again from the same summary, as in onCreate.
            dateText.setText(summaryDetails.getBrokerServiceLogDate());
            durationText.setText(summaryDetails.getBillableDuration());
            typeText.setText(summaryDetails.getBrokerType());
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
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Extras are read before the layout is set; the texts are filled only after
                // initViews has found the views.
                summaryDetails = getIntent().getExtras().getParcelable("BILLING_SUMMARY");
                clientName = getIntent().getExtras().getString("ClientName");
            }
            setContentView(R.layout.activity_billingsummaryservice);
            initViews();
            utils = new AppUtils();
            isTablet = getResources().getBoolean(R.bool.isTablet);
            initLegend();
            // With no durations, the list and texts stay as the layout defines them.
            if (summaryDetails != null && summaryDetails.getBrokerSummaryServiceDurationList() != null &&
                    !summaryDetails.getBrokerSummaryServiceDurationList().isEmpty()) {
                BrokerSummaryAdapter adapter = new BrokerSummaryAdapter(this, this, summaryDetails);
                expandableList.setAdapter(adapter);
                expandableList.expandGroup(0);
                dateText.setText(summaryDetails.getBrokerServiceLogDate());
                durationText.setText(summaryDetails.getBillableDuration());
                typeText.setText(summaryDetails.getBrokerType());
            }
            GlobalData globalData = (GlobalData) getApplicationContext();
            AppUtils appUtil = new AppUtils();
            appUtil.bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), globalData.getVisitRecord());
            ((TextView) findViewById(R.id.username_textview)).setText(clientName);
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
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logoutIntent);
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
            appUtil.confirmLogout(BillingSummaryServiceActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String message) {
        // Errors from the acknowledgement task are shown in a dialog, and the summary is left
        // unchanged.
        new AppUtils().showCustomDialog(this, message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the connectivity callback; onStart sets a listener again on a new receiver.
        if (receiver != null)
            receiver.setListener(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            receiver = new UpdateReceiver();
            AppUtils appUtil = new AppUtils();
            // Shows the network state at start; later changes come through onConnectionChanged.
            connectionButton.setBackgroundResource(appUtil.isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new
            );
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            // The null check covers a callback that arrives before initViews has run.
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(
                        isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
