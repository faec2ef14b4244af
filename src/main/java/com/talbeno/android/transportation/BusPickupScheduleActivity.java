/*
 * Lets the user pick pickup or drop-off for one site, then lists that direction's buses and opens
 * time entry for a chosen bus. onCreate reads the site id and the arrive/depart counts from the
 * launching intent and shows BusSelectFragment. The pickup and drop-off clicks swap in
 * BusListFragment and start LoadBusScheduleTask with direction 1 or 2. The task fills scheduleList
 * off the UI thread, then shows the list and binds item clicks. arriveDepartFlag keeps the last
 * chosen direction; onRestart uses it to refresh, and openPickupTimeEntry forwards it.
 */
package com.talbeno.android.transportation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.FileRef;
import app.model.UserSession;

import adapter2.BusListFragment;
import adapter2.ScheduleListAdapter;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BusPickupScheduleActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private UpdateReceiver updateReceiver;
    private int siteId = 0;
    /**
     * Filled by LoadBusScheduleTask; row positions from the list view index straight into it.
     */
    private ArrayList<FileRef> scheduleList = null;
    private ListView scheduleListView = null;
    /**
     * Stays 0 until a direction is chosen; onPickup_Click sets 1 and onDropOff_Click sets 2.
     */
    private int arriveDepartFlag = 0;
    /**
     * Defaults to -1 when the launching intent lacks the extra; any value not above zero blocks
     * that direction with the EmptyBuss alert.
     */
    private int arriveBusCount = 0;
    private int departBusCount = 0;
    private ImageButton connectionButton;

    /**
     * Positive-button handler of the empty-bus warning; confirming proceeds exactly as a bus with
     * people would.
     */
    private void onEmptyBusConfirmed(int position, DialogInterface dialog, int which) {
        openPickupTimeEntry(position);
    }

    /**
     * Without network only an alert appears. A bus whose flags value is above zero opens time
     * entry directly; a value of zero or less asks for confirmation first.
     */
    private void onScheduleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                if (this.scheduleList.get(position).flags > 0) {
                    openPickupTimeEntry(position);
                } else {
                    showEmptyBusWarning(position);
                }
            } else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the error alert's OK through onBackClick with no view, so it either pops the bus list
     * or finishes the activity.
     */
    private void onWarningDismissed(DialogInterface dialogInterface, int i) {
        onBackClick(null);
    }

    /**
     * Bound only after a successful load, so taps always index a filled scheduleList.
     */
    private void bindScheduleItemClicks() {
        scheduleListView.setOnItemClickListener((adapterView, view, i, j) ->  onScheduleItemClick(adapterView, view, i, j));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        UserSession session;
        super.onCreate(bundle);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.bus_pickup);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            session = globalData.getUserSession();
            // A missing session, or one dated other than today, runs the upload task and skips the
            // rest of setup.
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoginUser());
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            // -1 is the fallback when siteid is absent; it is later sent as pSiteID unchanged.
            this.siteId = getIntent().getIntExtra("siteid", -1);
            this.arriveBusCount = getIntent().getIntExtra("ArriveBusCount", -1);
            this.departBusCount = getIntent().getIntExtra("DepartBusCount", -1);

            BusSelectFragment selectFragment = BusSelectFragment.newInstance(Boolean.FALSE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.busselect_contanier, selectFragment, "Select");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The selection fragment goes on the back stack, so the count is 1 while selecting and
            // 2 once the bus list replaces it.
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        try {
            // With more than one entry, back returns from the bus list to the selection fragment
            // and restores its heading; with one entry or fewer, the activity finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                ((TextView) findViewById(R.id.bustimeentry_head_TextView)).setText(R.string.bus_pickup_dropoff_heading);
                // Returning here skips finish, so the activity stays open on the selection
                // fragment.
                return;
            }
            finish();
        } catch (Exception e) {
            // Any failure while popping still leaves the screen via finish.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack first; popping the initial selection fragment leaves zero
        // entries, and that case finishes the activity.
        super.onBackPressed();
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            } else {
                ((TextView) findViewById(R.id.bustimeentry_head_TextView)).setText(R.string.bus_pickup_dropoff_heading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDropOff_Click(View view) {
        try {
            // The flag is set after showBusSchedule has started the task, so the task takes the
            // direction from its argument.
            if (this.departBusCount > 0) {
                showBusSchedule(2);
                this.arriveDepartFlag = 2;
                return;
            }
            // Reached when the drop-off count is zero, negative or was missing from the intent.
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.EmptyBuss));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View view) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateReceiver updateReceiver = this.updateReceiver;
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    public void onPickup_Click(View view) {
        try {
            // Mirrors onDropOff_Click, using the arriving count and direction 1; the flag is
            // likewise set after the task starts.
            if (this.arriveBusCount > 0) {
                showBusSchedule(1);
                this.arriveDepartFlag = 1;
                return;
            }
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.EmptyBuss));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();
            // Same-day session check as in onCreate; on failure it returns before any refresh.
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reload the schedule when the bus list is showing
            if (((BusListFragment) getSupportFragmentManager().findFragmentByTag("Bus")) != null) {
                // Reloads using the last chosen direction, so returning from time entry shows
                // current data for that same direction.
                new LoadBusScheduleTask().execute(new Integer[]{Integer.valueOf(this.arriveDepartFlag)});
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (updateReceiver == null) {
                updateReceiver = new UpdateReceiver();
            }
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            if (connectionButton != null) {
                this.connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alert cannot be cancelled; its only button leads back through onWarningDismissed.
     */
    void showAlertMessage(String str) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(8, 8, 8, 8);
        textView.setText(getString(R.string.alert_title));
        textView.setTextSize(20.0f);
        builder.setCancelable(false);
        builder.setCustomTitle(textView);
        // The message is passed through Html.fromHtml, so markup in the text is rendered rather
        // than shown literally.
        builder.setMessage(Html.fromHtml(str + ""));
        builder.setPositiveButton("OK", (dialogInterface, i) ->  onWarningDismissed(dialogInterface, i));
        ((TextView) builder.show().findViewById(16908299)).setGravity(Gravity.CENTER);
    }

    /**
     * i is the direction: 1 for pickup, 2 for drop-off. Replacing the container's fragment and
     * adding to the back stack lets back navigation return to the selection fragment.
     */
    private void showBusSchedule(int i) {
        try {
            BusListFragment busFragment = new BusListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.busselect_contanier, busFragment, "Bus");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
            new LoadBusScheduleTask().execute(new Integer[]{Integer.valueOf(i)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the chosen item's size as busid and its mimeType as BusName, plus the current
     * direction flag. BusSite is forwarded from this activity's own launching intent.
     */
    private void openPickupTimeEntry(int position) {
        try {
            startActivity(new Intent(getApplicationContext(), BusPickUpTimeEntryActivity.class).putExtra("siteid", this.siteId)
                    .putExtra("busid", this.scheduleList.get(position).size)
                    .putExtra("BusName", this.scheduleList.get(position).mimeType)
                    .putExtra("ArriveDepartFlag", this.arriveDepartFlag)
                    .putExtra("BusSite", getIntent().getExtras().getString("BusSite")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before opening time entry for a bus with no scheduled people; OK proceeds, and Cancel
     * just closes the dialog.
     */
    public void showEmptyBusWarning(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(8, 8, 8, 8);
        textView.setText(getString(R.string.alert_title));
        textView.setTextSize(20.0f);
        builder.setCustomTitle(textView);
        builder.setMessage(Html.fromHtml("There are no individuals scheduled in this bus. Do you still wish to continue?" + ""));
        builder.setPositiveButton("OK", (dialog, which) -> onEmptyBusConfirmed(position, dialog, which));
        builder.setNeutralButton("Cancel", null);
        ((TextView) builder.show().findViewById(16908299)).setGravity(Gravity.CENTER);
    }

    /**
     * Loads the bus schedule for siteId, today's date and the direction passed as its single
     * argument. It sets up its parser and dialog in onPreExecute, fills scheduleList in the
     * background, and binds the list view in onPostExecute.
     */
    private class LoadBusScheduleTask extends AsyncTask<Integer, Void, Void> {
        private String errorMessage;
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private LinkedHashMap<String, String> params = null;

        private LoadBusScheduleTask() {
        }

        @Override
        protected Void doInBackground(Integer... args) {
            this.params = new LinkedHashMap<>();
            this.params.put("pSiteID", String.valueOf(BusPickupScheduleActivity.this.siteId));
            this.params.put("pDate", new AppUtils().getTodaySlashDate());
            // args[0] is used both as the request parameter and as the third argument to
            // parseBuses, so one value drives both.
            this.params.put("pArriveDepartFlag", String.valueOf(args[0]));
            try {
                BusPickupScheduleActivity activity = BusPickupScheduleActivity.this;
                activity.scheduleList = this.service.parseBuses("get_Bus_Schedule", this.params, args[0]);
            } catch (Exception e) {
                // The exception message is kept for onPostExecute instead of being thrown.
                this.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any alert, so the two dialogs never overlap.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                BusPickupScheduleActivity activity = BusPickupScheduleActivity.this;
                activity.showAlertMessage(this.errorMessage);
                return;
            }
            try {
                // An empty result alerts and, through the alert's OK, goes back; a non-empty list
                // continues to display.
                if (BusPickupScheduleActivity.this.scheduleList != null && BusPickupScheduleActivity.this.scheduleList.size() == 0) {
                    BusPickupScheduleActivity activity = BusPickupScheduleActivity.this;
                    activity.showAlertMessage(activity.getString(R.string.EmptyBuss));
                    return;
                }
                ((LinearLayout) BusPickupScheduleActivity.this.findViewById(R.id.busSheduleLinearLayout)).setVisibility(View.VISIBLE);
                BusPickupScheduleActivity activity = BusPickupScheduleActivity.this;
                activity.scheduleListView = (ListView) activity.findViewById(R.id.busSheduleListView);
                scheduleListView.setAdapter(new ScheduleListAdapter(scheduleList, getApplicationContext(), Boolean.TRUE));
                TextView textView = (TextView) BusPickupScheduleActivity.this.findViewById(R.id.busSheduleSiteName);
                textView.setText(BusPickupScheduleActivity.this.getIntent().getExtras().getString("BusSite"));
                // On phones the site name is left-aligned; tablets keep the
                // layout's gravity.
                if (!BusPickupScheduleActivity.this.getResources().getBoolean(R.bool.isTablet)) {
                    textView.setGravity(Gravity.LEFT);
                }
                ((TextView) BusPickupScheduleActivity.this.findViewById(R.id.bustimeentry_head_TextView)).setText(BusPickupScheduleActivity.this.getString(R.string.BusScreenHeading));
                BusPickupScheduleActivity.this.bindScheduleItemClicks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.errorMessage = null;
            // The parser is built on the UI thread before doInBackground uses it.
            this.service = new ResponseParser(BusPickupScheduleActivity.this.getApplicationContext());
            try {
                this.progressDialog = ProgressDialog.show(BusPickupScheduleActivity.this, "", BusPickupScheduleActivity.this.getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
