/*
 * Lists today's bus facilities for the logged-in user and routes a tap to one of two schedule
 * screens. onCreate first checks that the session's stored date matches today; only then does it
 * wire up the list and start LoadBusFacilityTask, which fetches facilities on a background thread
 * into busList. busList is the field shared by the task, the click handler and the adapter. When
 * the fetch yields exactly one facility, onPostExecute opens it at once, the same way a tap would.
 * onStart and onPause attach and detach the activity as connectivity listener, so the connection
 * icon tracks network state.
 */
package com.talbeno.android.transportation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Order2;
import app.model.UserSession;

import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BusFacilityActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    private UpdateReceiver updateReceiver;
    private ListView busListView = null;
    /**
     * Written by LoadBusFacilityTask.doInBackground and read on the UI thread by the click handler
     * and the adapter; it stays null until the task has run, and rows exist only after
     * onPostExecute sets the adapter.
     */
    private ArrayList<Order2> busList = null;
    private ImageButton connectionButton;

    /**
     * Needs a network connection. A facility with a positive priority or rank opens
     * BusPickupScheduleActivity when the current user's code is BUSMONITORS (case-insensitive),
     * and BusSheduleActivity otherwise. Example: priority 0 and rank 3 still opens a screen, while
     * priority 0 and rank 0 falls through to the EmptyBuss alert.
     */
    private void handleBusItemClick(GlobalData globalData, AdapterView<?> adapterView, View view, int i, long j) {
        AppUtils appUtils;
        String title;
        int messageId;
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            Intent intent;
            if (this.busList.get(i).priority > 0 || this.busList.get(i).rank > 0) {
                if (globalData.getCurrentUser().code.equalsIgnoreCase("BUSMONITORS")) {
                    intent = new Intent(getApplicationContext(), BusPickupScheduleActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), BusSheduleActivity.class);
                }
                // number, title, priority and rank travel as siteid, BusSite, ArriveBusCount and
                // DepartBusCount; the next screen reads these keys.
                startActivity(intent.putExtra("siteid", this.busList.get(i).number).putExtra("BusSite", this.busList.get(i).title).putExtra("ArriveBusCount", this.busList.get(i).priority).putExtra("DepartBusCount", this.busList.get(i).rank));
                return;
            }
            appUtils = new AppUtils();
            title = getString(R.string.alert_title);
            messageId = R.string.EmptyBuss;
        } else {
            appUtils = new AppUtils();
            title = getString(R.string.alert_title);
            messageId = R.string.no_internetErrorText;
        }
        // Both failure branches end in this one alert call; only the message resource differs
        // between no-network and empty-facility.
        appUtils.showTitledAlert(this, title, getString(messageId));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        UserSession session;
        super.onCreate(bundle);
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.bustime_screen);
            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                session = globalData.getUserSession();
                // A missing session, or one whose address differs from today's slash-formatted
                // date, runs the upload task and skips all view setup; an exception while reading
                // the session is only logged, and setup continues.
                if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoginUser());
            this.busListView = (ListView) findViewById(R.id.busfacility_listview);
            this.connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            // The lambda captures globalData, so the current user's code is read at tap time
            // rather than at setup.
            this.busListView.setOnItemClickListener((adapterView, view, i, j) -> BusFacilityActivity.this.handleBusItemClick(globalData, adapterView, view, i, j));
            // Started last because onPostExecute sets the adapter on busListView, which must
            // already be assigned.
            new LoadBusFacilityTask().execute(new Void[0]);
        } catch (Exception e2) {
            // If setup throws, the upload task runs only when there is no session at all;
            // otherwise the error is just logged.
            if (((GlobalData) getApplicationContext()).getUserSession() == null) {
                new AppUtils().runUploadTask(this);
            }
            e2.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onHomeClick(View view) {
        try {
            // CLEAR_TOP together with NEW_TASK returns to an existing home screen and removes the
            // activities stacked above it.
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
        // Clearing the listener while paused stops icon updates until onStart attaches it again.
        UpdateReceiver updateReceiver = this.updateReceiver;
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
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
            // The receiver is created once and reused across start/stop cycles.
            if (this.updateReceiver == null) {
                this.updateReceiver = new UpdateReceiver();
            }
            // Sets the icon from the current network state, because changes that happened while
            // paused were not delivered.
            this.connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
            this.updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            if (this.connectionButton != null) {
                this.connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches facilities for the profile user and today's date. It sets up its parser and progress
     * dialog in onPreExecute, fills busList in the background, and reports or shows the result in
     * onPostExecute.
     */
    private class LoadBusFacilityTask extends AsyncTask<Void, Void, Void> {
        private String errorMessage;
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private LinkedHashMap<String, String> params = null;

        private LoadBusFacilityTask() {
        }

        @Override
        protected Void doInBackground(Void... args) {
            // A LinkedHashMap keeps the parameters in insertion order, user name first and then
            // date.
            this.params = new LinkedHashMap<>();
            this.params.put("pUserName", ((GlobalData) BusFacilityActivity.this.getApplicationContext()).getUserProfile().userName);
            this.params.put("pDate", new AppUtils().getTodaySlashDate());
            try {
                BusFacilityActivity.this.busList = this.service.parseFacilities("get_Bus_Facility ", this.params);
            } catch (Exception e) {
                // Exceptions are not rethrown; their message is kept for onPostExecute, which
                // gives it priority over any list result.
                this.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                AppUtils appUtils = new AppUtils();
                BusFacilityActivity busFacilityActivity = BusFacilityActivity.this;
                appUtils.showFinishAlert(busFacilityActivity, busFacilityActivity.getString(R.string.alert_title), this.errorMessage);
            } else if (BusFacilityActivity.this.busList == null || BusFacilityActivity.this.busList.size() == 0) {
                AppUtils appUtils = new AppUtils();
                BusFacilityActivity busFacilityActivity = BusFacilityActivity.this;
                appUtils.showFinishAlert(busFacilityActivity, busFacilityActivity.getString(R.string.alert_title), BusFacilityActivity.this.getString(R.string.EmptySite));
            } else {
                Activity busFacilityActivity;
                Intent intent;
                // A single facility is opened directly; the list is still shown behind it
                if (!(BusFacilityActivity.this.busList == null || BusFacilityActivity.this.busList.size() != 1 || BusFacilityActivity.this.busList == null)) {
                    GlobalData globalData = (GlobalData) BusFacilityActivity.this.getApplicationContext();
                    if (((Order2) BusFacilityActivity.this.busList.get(0)).priority > 0 || ((Order2) BusFacilityActivity.this.busList.get(0)).rank > 0) {
                        if (globalData.getCurrentUser().code.equalsIgnoreCase("BUSMONITORS")) {
                            busFacilityActivity = BusFacilityActivity.this;
                            intent = new Intent(BusFacilityActivity.this.getApplicationContext(), BusPickupScheduleActivity.class);
                        } else {
                            busFacilityActivity = BusFacilityActivity.this;
                            intent = new Intent(BusFacilityActivity.this.getApplicationContext(), BusSheduleActivity.class);
                        }
                        busFacilityActivity.startActivity(intent.putExtra("siteid", ((Order2) BusFacilityActivity.this.busList.get(0)).number).putExtra("BusSite", ((Order2) BusFacilityActivity.this.busList.get(0)).title).putExtra("ArriveBusCount", ((Order2) BusFacilityActivity.this.busList.get(0)).priority).putExtra("DepartBusCount", ((Order2) BusFacilityActivity.this.busList.get(0)).rank));
                    } else {
                        AppUtils appUtils = new AppUtils();
                        busFacilityActivity = BusFacilityActivity.this;
                        appUtils.showTitledAlert(busFacilityActivity, busFacilityActivity.getString(R.string.alert_title), BusFacilityActivity.this.getString(R.string.EmptyBuss));
                    }
                }
                ((TextView) BusFacilityActivity.this.findViewById(R.id.bustime_head_TextView)).setVisibility(View.VISIBLE);
                // The adapter gets the same list instance as busList, so a tapped position indexes
                // the same facility in the click handler.
                BusFacilityActivity.this.busListView.setAdapter(new BusFacilityAdapter(BusFacilityActivity.this.busList, BusFacilityActivity.this));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.errorMessage = null;
            this.service = new ResponseParser(BusFacilityActivity.this.getApplicationContext());
            try {
                this.progressDialog = ProgressDialog.show(BusFacilityActivity.this, "", BusFacilityActivity.this.getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows one row per facility title, and marks facilities with neither arriving nor departing
     * buses by background.
     */
    private class BusFacilityAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Activity activity;
        private List<Order2> items;

        BusFacilityAdapter(List<Order2> list, Activity activity) {
            this.items = list;
            this.activity = activity;
            // The inflater is looked up once per adapter rather than once per row.
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches the label view on each row so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView label;

            ViewHolder() {
            }
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // offered.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = this.inflater.inflate(R.layout.programs_list_row, null);
                viewHolder.label = (TextView) view.findViewById(R.id.program_list_text);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.label.setText(this.items.get(i).title);
            // Facilities without any arriving or departing bus are shown as disabled
            int backgroundId = (this.items.get(i).priority == 0 && this.items.get(i).rank == 0)?R.drawable.checkbox_disabled_row:R.drawable.list_item_selector;
            // The background is set on every call because a recycled row may still carry the other
            // state.
            view.setBackgroundResource(backgroundId);
            return view;
        }
    }
}
