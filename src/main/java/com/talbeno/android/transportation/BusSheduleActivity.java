/*
 * Shows the buses arriving at or departing from one site and lets the user open a bus for time
 * entry. onCreate first checks that the session is from today; if it isn't, it runs the upload
 * task and stops. Otherwise it shows a selection fragment. The arrival and departure handlers swap
 * in a list fragment and start BusScheduleTask. That task fetches the schedule off the UI thread
 * into busList and then fills the ListView, whose rows feed onBusItemClick. siteId,
 * arriveDepartFlag and busList are shared by the handlers, the task and the intent built for the
 * next screen, while UpdateReceiver callbacks keep the connection icon current between onStart and
 * onPause.
 */
package com.talbeno.android.transportation;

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

import adapter2.ScheduleListAdapter;
import adapter2.BusListFragment;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Activity for managing bus scheduling.
 */
public class BusSheduleActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Created lazily in onStart and reused afterwards; its listener is attached in onStart and
     * cleared in onPause, so connectivity callbacks reach this activity only while it is in the
     * foreground.
     */
    private UpdateReceiver updateReceiver;


    private int siteId = 0;                               // Currently selected site
    private int arriveDepartFlag = 0;                     // 1 -> Arrival || 2 -> Departure
    private int arriveBusCount = 0;                       // Number of buses arriving to the selected site
    private int departBusCount = 0;                       // Number of buses departing from the selected site

    private ImageButton connectionButton;                 // WIFI/NO WIFI button instance
    /**
     * Written by the background thread in doInBackground and read on the UI thread in
     * onPostExecute and the click handlers; a row position from the ListView indexes directly into
     * this list.
     */
    private ArrayList<FileRef> busList = null;    // List of buses available at the selected site
    private ListView busListView = null;                  // ListView for displaying available buses

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the most recent data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked before the layout is inflated.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.bus_shedule);

        GlobalData app = (GlobalData) this.getApplicationContext();
        try {
            // Leave when there is no session or it is not from today
            UserSession userSession = app.getUserSession();
            // A session whose address does not equal today's slash-formatted date counts as stale.
            // The upload task runs and onCreate returns before any views or intent extras are
            // read, so the fields keep their defaults. An exception during the check is only
            // printed, and setup continues.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppUtils utils = new AppUtils();
            // Fills the header's date and customer-name views from the stored login details.
            utils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), app.getLoginDetails());

            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            // Missing extras default to -1. Because the arrival and departure handlers require a
            // count above zero, a count of -1 behaves exactly like zero buses.
            siteId = getIntent().getIntExtra("siteid", -1);
            arriveBusCount = getIntent().getIntExtra("ArriveBusCount", -1);
            departBusCount = getIntent().getIntExtra("DepartBusCount", -1);
            // The selection fragment, tagged "Select", is the first screen. Adding it to the back
            // stack makes the stack count 1 here, and onBackClick relies on that: a count above 1
            // means the bus list is showing.
            BusSelectFragment fragment = BusSelectFragment.newInstance(Boolean.FALSE);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(
                    R.id.busselect_contanier, fragment,
                    "Select");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks network availability first; offline, only an alert appears. With a network, a bus
     * whose flags is above zero opens time entry directly, and any other bus first asks for
     * confirmation.
     */
    private void onBusItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                if (busList.get(position).flags > 0) {
                    openBusTimeEntry(position);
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

    private void setBusItemClickListener() {
        // Attached only after onPostExecute has installed the adapter, so clicks are routed once
        // the list has rows from busList.
        busListView.setOnItemClickListener((parent, view, position, id) -> onBusItemClick(parent, view, position, id));
    }

    /**
     * Replaces the selection screen with a BusListFragment tagged "Bus", which onRestart looks up
     * by that tag, and then starts a fetch for the given direction (1 arrival, 2 departure).
     */
    private void showBusSelectFragment(int arriveDepartFlag) {
        try {
            BusListFragment fragment = new BusListFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.busselect_contanier, fragment, "Bus");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // A new task is built on each call because an AsyncTask instance can be executed only
            // once.
            BusScheduleTask busScheduleTask = new BusScheduleTask();
            busScheduleTask.execute(arriveDepartFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onErrorDialogOkClick(DialogInterface dialog, int which) {
        // Confirming an error dialog acts like the back button: it pops the list fragment or
        // finishes the activity.
        onBackClick(null);
    }

    /**
     * Not cancelable, so only OK dismisses it, and that always navigates back. The message is
     * parsed as HTML, so markup in a server error message is rendered.
     */
    void showErrorDialog(String mesage) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(BusSheduleActivity.this);

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(8, 8, 8, 8);
        title.setText(getString(R.string.alert_title));
        title.setTextSize(20);
        builder.setCancelable(false);

        builder.setCustomTitle(title);
        builder.setMessage(Html.fromHtml(mesage));


        builder.setPositiveButton("OK", (dialog, which) -> onErrorDialogOkClick(dialog, which));

        AlertDialog dialog = builder.show();
        // The platform message view exists only after show(), so it is looked up afterwards to
        // center the text.
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public void onArrival_Click(View v) {
        try {
            // For example, ArriveBusCount 3 shows the list with flag 1, while 0 or the default -1
            // shows the EmptyBuss alert instead.
            if (arriveBusCount > 0) {
                showBusSelectFragment(1);
                // The flag is assigned after the task starts, but onPostExecute runs later on the
                // UI thread and sees the new value; doInBackground receives the direction as its
                // parameter instead.
                arriveDepartFlag = 1;
            } else {
                AppUtils utils = new AppUtils();
                utils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.EmptyBuss));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDepature_Click(View v) {
        try {
            if (departBusCount > 0) {

                showBusSelectFragment(2);
                arriveDepartFlag = 2;
            } else {
                AppUtils utils = new AppUtils();
                utils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.EmptyBuss));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View v) {
        try {
            // A count above 1 means the list fragment sits over the selection fragment, so it is
            // popped and the heading restored. With only the selection left, the activity finishes
            // rather than showing an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                ((TextView) findViewById(R.id.bustimeentry_head_TextView)).setText(R.string.BusarrivedepartHeading);
            } else {
                BusSheduleActivity.this.finish();
            }
        } catch (Exception ex) {
            // Any failure during navigation falls back to closing the activity.
            BusSheduleActivity.this.finish();
        }
    }

    /**
     * Runs in three phases. onPreExecute on the UI thread resets the error and shows a modal
     * progress dialog. doInBackground calls the parser. onPostExecute hides the dialog and either
     * reports an error or binds the result.
     */
    private class BusScheduleTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser webService = null;
        private LinkedHashMap<String, String> params = null;
        private String errorMessage;

        @Override
        protected Void doInBackground(Integer... ints) {
            // Insertion order is kept: pSiteID, pDate, pArriveDepartFlag. For example, site 12
            // with arrivals sends "12", today's date and "1".
            params = new LinkedHashMap<>();
            params.put("pSiteID", String.valueOf(siteId));
            params.put("pDate", new AppUtils().getTodaySlashDate());
            params.put("pArriveDepartFlag", String.valueOf(ints[0]));
            try {
                busList = webService.parseBuses("get_Bus_Schedule", params, ints[0]);
            } catch (Exception e) {
                // Only the message is kept for the UI thread, since doInBackground cannot show
                // dialogs; busList keeps whatever value it had before.
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            // The parser and the progress dialog are created on the UI thread before the
            // background work starts.
            webService = new ResponseParser(getApplicationContext());
            try {
                progressDialog = ProgressDialog.show(BusSheduleActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An error takes precedence over any data, and its dialog leads back via
            // onErrorDialogOkClick.
            if (errorMessage != null) {
                showErrorDialog(errorMessage);
                return;
            }
            try {
                // An empty result shows EmptyBuss and leads back. A null list skips this check and
                // reaches the adapter unchanged.
                if (busList != null) {
                    if (busList.size() == 0) {
                        showErrorDialog(getString(R.string.EmptyBuss));
                        return;
                    }
                }

                ((LinearLayout) findViewById(R.id.busSheduleLinearLayout)).setVisibility(View.VISIBLE);
                busListView = (ListView) findViewById(R.id.busSheduleListView);
                ScheduleListAdapter adapter = new ScheduleListAdapter(busList,
                        getApplicationContext(), Boolean.FALSE);
                busListView.setAdapter(adapter);
                TextView tv = (TextView) findViewById(R.id.busSheduleSiteName);
                // The site name comes from the caller's BusSite extra; on phones it is
                // left-aligned.
                tv.setText(getIntent().getExtras().getString("BusSite"));
                if (!getResources().getBoolean(R.bool.isTablet))
                    tv.setGravity(Gravity.LEFT);

                tv = (TextView) findViewById(R.id.busSheduleClientTime);
                // Direction 1 labels the column "Arrival time"; any other value, including the
                // initial 0, labels it "Departure time".
                tv.setText(arriveDepartFlag == 1 ? "Arrival time" : "Departure time");

                tv = (TextView) findViewById(R.id.bustimeentry_head_TextView);
                tv.setText(getString(R.string.BusScreenHeading));

                setBusItemClickListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the selected bus's size as busid and its mimeType as BusName, together with the site,
     * the direction and the site name, so the next screen has the same context.
     */
    private void openBusTimeEntry(int busIndex) {
        try {
            Intent i = new Intent(getApplicationContext(), BusTimeEntryActivity.class).putExtra("siteid", siteId)
                    .putExtra("busid", busList.get(busIndex).size)
                    .putExtra("BusName", busList.get(busIndex).mimeType)
                    .putExtra("ArriveDepartFlag", arriveDepartFlag)
                    .putExtra("BusSite", getIntent().getExtras().getString("BusSite"));
            BusSheduleActivity.this.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before opening a bus with no scheduled individuals. OK opens time entry for the same
     * index, and Cancel has no listener, so it only closes the dialog.
     */
    public void showEmptyBusWarning(int busIndex) {
        // Show dialog when there is no client associated with the bus
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BusSheduleActivity.this);

        TextView title = new TextView(BusSheduleActivity.this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(8, 8, 8, 8);
        title.setText(getString(R.string.alert_title));
        title.setTextSize(20);

        dialogBuilder.setCustomTitle(title);
        dialogBuilder.setMessage(Html.fromHtml("There are no individuals scheduled in this bus. " +
                "Do you still wish to continue?"));
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue to BusTimeEntryActivity on click
                openBusTimeEntry(busIndex);
            }
        });

        dialogBuilder.setNeutralButton("Cancel", null);

        AlertDialog dialog = dialogBuilder.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public void onHomeClick(View v) {
        try {
            // NEW_TASK with CLEAR_TOP brings an existing home screen forward and removes the
            // activities stacked above it.
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BusSheduleActivity.this.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            AppUtils utils = new AppUtils();
            utils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment back stack before the count is read. With the list showing, the
        // count goes from 2 to 1 and the heading is restored. With only the selection showing, it
        // goes from 1 to 0 and the activity finishes.
        super.onBackPressed();
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                BusSheduleActivity.this.finish();
            } else {
                ((TextView) findViewById(R.id.bustimeentry_head_TextView)).setText(R.string.BusarrivedepartHeading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching here stops connectivity callbacks from touching the views while the activity
        // is paused.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData app = (GlobalData) this.getApplicationContext();
            UserSession userSession = app.getUserSession();
            // Repeats onCreate's staleness check on return, so a session from an earlier day
            // triggers the upload task instead of a refresh.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(BusSheduleActivity.this);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            // Refetches only when the list fragment is present, for example after coming back from
            // BusTimeEntryActivity, reusing the last arriveDepartFlag.
            BusListFragment fragment = (BusListFragment) getSupportFragmentManager().findFragmentByTag("Bus");
            if (fragment != null) {
                BusScheduleTask busScheduleTask = new BusScheduleTask();
                busScheduleTask.execute(arriveDepartFlag);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (updateReceiver == null) {
                updateReceiver = new UpdateReceiver();
            }
            AppUtils utils = new AppUtils();
            boolean isNetworkAvailable = utils.isNetworkAvailable(getApplicationContext());
            // The icon is set from the current network state because changes that happened while
            // the activity was paused were not delivered.
            connectionButton.setImageResource(isNetworkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(BusSheduleActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            // The button can still be null when onCreate returned early for a stale session.
            if (connectionButton != null)
                connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
