/*
 * Shows an employee's clocked-in/clocked-out history for a chosen period. A background task
 * requests it from the server, and the result is flattened into one list of entries that a
 * RecyclerView shows with pinned per-day headers. On creation the screen checks that the stored
 * profile date is today, adjusts the total-hours layout for phones, and starts a load. Each load
 * may fill the period spinner on its first pass, reset or start the elapsed-time chronometer, and
 * create the RecyclerView adapter once or refresh it later. The spinner, the load task and both
 * adapters all read and write the activity's shared fields (`filters`, `dayGroups`, `entries`,
 * `historyResponse`) rather than their own copies.
 */
package com.talbeno.android.employee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.EmployeeHistoryFilter;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.FilterState;
import app.model.Patient2;
import app.model.Section3;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.net.ServiceClient;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.ui2.ProfileViewBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens for connectivity changes through UpdateReceiver so the header's Wi-Fi icon can follow
 * the network state while the screen is started.
 */
public class EmployeeWorkHistoryActivity extends AutoLogoutActivity
        implements UpdateReceiver.ConnectivityListener {

    /**
     * Read from the R.bool.isTablet resource in onCreate; it decides whether the total-hours row
     * keeps its XML layout or is re-anchored for phones.
     */
    private boolean isTablet;

    // ── Views & Adapters ─────────────────────────────────────────
    private Spinner          periodSpinner;
    /**
     * Assigned in bindViews; setupRecycler attaches the adapter only after the first non-empty
     * load.
     */
    private RecyclerView     historyList;
    private TextView         totalHoursView;
    /**
     * Built in onCreate around the same ArrayList as the filters field, so filling that list and
     * calling notifyDataSetChanged is enough to show new options.
     */
    private FilterSpinnerAdapter filterAdapter;
    /**
     * Stays null until the first load with data reaches setupRecycler; later loads only notify it.
     */
    private HistoryRecyclerAdapter historyAdapter;

    // ── Response Data ────────────────────────────────────────────
    /** The parsed history response for the currently selected period. */
    private FilterState historyResponse = null;

    /** Day groups extracted from {@link #historyResponse}. */
    private ArrayList<Section3> dayGroups = null;

    /** Sticky-header entries flattened from {@link #dayGroups}. */
    private ArrayList<Patient2> entries = null;

    /** Available period filters parsed from the server response. */
    private ArrayList<EmployeeHistoryFilter> filters;

    /** Timer showing elapsed hours while the employee is clocked in. */
    private Chronometer elapsedTimer = null;

    /** Default period label. */
    private String defaultPeriod = "This week";


    /** Guards against an extra call from programmatic spinner position set. */
    private Boolean ignoreNextFilterSelection = false;

    /** True on the very first data-load; triggers the initial adapter setup. */
    private Boolean firstLoad = true;
    /** Tracks whether the elapsed timer is currently running. */
    private Boolean timerRunning = false;

    /** ID of the period currently selected in the spinner. */
    private int selectedPeriodId = 1;

    // ── Header Views ─────────────────────────────────────────────
    private ImageButton connectionButton = null;

    /** Receiver that listens for network connectivity changes and updates the indicator. */
    private UpdateReceiver networkReceiver = null;



    // ─────────────────────────────────────────────────────────────────────────
    // Data helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Flattens the grouped day sections into a single entry list used
     * directly by the RecyclerView and its sticky-header decoration.
     */
    private ArrayList<Patient2> buildEntries(List<Section3> groups) {
        // Entries are appended group by group in the order of the input list, so the list order
        // matches the server's day order.
        ArrayList<Patient2> Filefutures = new ArrayList<>();
        try {
            // Each group label is compared case-insensitively with this date to decide whether its
            // entries are marked "Today".
            String today = new AppUtils().getTodayDate();
            // Index of the last group whose label differed from the one before; the first group is
            // compared with itself, so it goes to the else branch.
            int previousDayIndex = 0;

            for (int i = 0; i < groups.size(); i++) {
                // A new day-group boundary has been reached
                if (!groups.get(previousDayIndex).label.equals(groups.get(i).label)) {
                    // A label change was found; each child of this group is tagged and appended.
                    for (int j = 0; j < groups.get(i).children.size(); j++) {
                        // The day label is written into each child's occupation field, replaced by
                        // "Today" when it matches today's date; the header binder and the row
                        // background logic both read it later.
                        groups.get(i).children.get(j).occupation = groups.get(i).label.equalsIgnoreCase(today)
                                ? "Today" : groups.get(i).label;
                        // The group index is the sticky-header id: for groups A (2 children) and B
                        // (1 child), entries 0 and 1 get id 0 and entry 2 gets id 1, so A's header
                        // covers two rows.
                        groups.get(i).children.get(j).zipCode = i;
                        Filefutures.add(groups.get(i).children.get(j));
                    }
                    // Recorded so later groups with the same label are compared with this one.
                    previousDayIndex = i;
                } else {
                    // Groups whose label equals the previous boundary's label get the same
                    // tagging, including their own index i as header id.
                    for (int j = 0; j < groups.get(i).children.size(); j++) {
                        groups.get(i).children.get(j).occupation = groups.get(i).label.equalsIgnoreCase(today)
                                ? "Today" : groups.get(i).label;
                        groups.get(i).children.get(j).zipCode = i;
                        Filefutures.add(groups.get(i).children.get(j));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop and returns what was collected so far, which may be an
            // empty list.
            e.printStackTrace();
        }
        return Filefutures;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // View wiring
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Finds and holds references to every view used in the work history screen.
     */
    private void bindViews() {
        try {
            // Must run after setContentView; every later method dereferences these fields without
            // null checks.
            connectionButton = findViewById(R.id.imageButtonConnection);
            historyList      = findViewById(R.id.history_recyclerview);
            periodSpinner        = findViewById(R.id.period_spinner);
            elapsedTimer = findViewById(R.id.history_chronometer);
            totalHoursView = (TextView) findViewById(R.id.totalhours_textview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Time helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Converts a 12-hour time string (hh:mm a) to 24-hour format (HH:mm).
     */
    private String formatTime(String input) {
        try {

            // Locale.US keeps the AM/PM marker parseable whatever the device language is.
            SimpleDateFormat formatInput  = new SimpleDateFormat("hh:mm a", Locale.US);
            SimpleDateFormat formatOutput = new SimpleDateFormat("HH:mm",  Locale.US);
            // The input must match "hh:mm a", for example "02:30 PM"; anything else throws here.
            Date d = formatInput.parse(input);
            return formatOutput.format(d);
        } catch (Exception e) {e.printStackTrace();}
        // Returned only when parsing fails.
        return null;
    }

    /**
     * Converts a 12-hour "hh:mm a" time string to milliseconds from midnight.
     */
    private long parseHoursMillis(String timeStr) {
        if (timeStr != null && !timeStr.equalsIgnoreCase("")) {
            // Example: "02:30 PM" becomes "14:30", split into ["14", "30"].
            String[] parts = formatTime(timeStr).split(":");
            // Continuing the example: 30 × 60000 + 14 × 3600000 = 52,200,000 ms; there are no
            // seconds, so the result is always a whole minute.
            return Integer.parseInt(parts[1]) * 60000 + Integer.parseInt(parts[0]) * 3600000;
        }
        // Null or empty input counts as midnight (0 ms).
        return 0;
    }

    /**
     * Converts an "HH:mm:ss" elapsed-time string to milliseconds.
     */
    private long parseElapsedMillis(String timeStr) {
        try {
            if (timeStr != null && !timeStr.equalsIgnoreCase("")) {
                // Expects three fields. Example: "01:02:03" gives 3 × 1000 + 2 × 60000 + 1 ×
                // 3600000 = 3,723,000 ms.
                String[] parts = timeStr.split(":");
                return Integer.parseInt(parts[2]) * 1000
                     + Integer.parseInt(parts[1]) * 60000
                     + Integer.parseInt(parts[0]) * 3600000;
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Null, empty or unparseable input gives 0, which onPostExecute treats as no running
        // session and shows "00:00".
        return 0;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // RecyclerView setup
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Creates and attaches the adapter and decorations to the history RecyclerView.
     * Must only be called once when there is data to display ({@link #firstLoad} == true).
     */
    private void setupRecycler() {
        try {
            // The adapter keeps no list of its own; it reads the activity's entries field on every
            // call, so replacing that field before notifying is enough.
            historyAdapter = new HistoryRecyclerAdapter(this);

            ColorDividerDecoration sectionSeparator =
                    new ColorDividerDecoration.Builder(this)
                            .setHeightResource(R.dimen.default_divider_height)
                            .setHorizontalInsetsResource(R.dimen.default_divider_padding)
                            .setColorResource(R.color.sticky_background)
                            .build();

            // A vertical linear layout is needed so the divider and the sticky headers line up
            // with consecutive rows.
            historyList.setLayoutManager(new LinearLayoutManager(this));
            historyList.addItemDecoration(sectionSeparator);

            StickyHeaderDecoration stickyHeaders = new StickyHeaderDecoration(historyAdapter);
            historyList.setAdapter(historyAdapter);
            // Inserted at index 1, after the divider added above, so the two decorations run in
            // that order.
            historyList.addItemDecoration(stickyHeaders, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Click handlers
    // ─────────────────────────────────────────────────────────────────────────

    /** Navigates back to the previous screen. */
    public void onBackClick(View view) {
        try {
            // The slide-right exit animation is applied after finish so the screen leaves in the
            // opposite direction to the one it entered from.
            this.finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Closes the screen and returns to the home/dashboard screen. */
    public void onHomeClick(View view) {
        try {
            // Does the same as the back button: it finishes this screen and returns to whatever
            // screen started it.
            this.finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the logout confirmation dialog. */
    public void onLogoutClick(View view) {
        try {
            // The confirmation and the logout itself are handled by AppUtils.
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens a read-only view of the full comment/note attached to a clock-in entry. */
    public void onCommentIn_View(View view) {
        try {
            // The tag is the adapter position set in onBindViewHolder, so it indexes straight into
            // entries.
            int pos = (Integer) view.getTag();
            // The whole entry is passed along, and PUNCHIN true tells the comment screen to show
            // the time-in side.
            startActivity(new Intent(this, EmpWorkHistoryCommentViewActivity.class)
                    .putExtra("INOUT_DETAILS", entries.get(pos))
                    .putExtra("PUNCHIN", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens a read-only view of the full comment/note attached to a clock-out entry. */
    public void onCommentOut_View(View view) {
        try {
            int pos = (Integer) view.getTag();
            // Same as onCommentIn_View, but with PUNCHIN false to choose the time-out side.
            startActivity(new Intent(this, EmpWorkHistoryCommentViewActivity.class)
                    .putExtra("INOUT_DETAILS", entries.get(pos))
                    .putExtra("PUNCHIN", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the exit animation used by the header back and home buttons.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so phones are held in portrait from the first layout.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_emp_workhistory_list);

        // Tablets and phones lay out the total-hours row differently
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Set screen title
        TextView screenTitle = findViewById(R.id.head_TextView);
        // Fixed title for this screen's shared header view.
        screenTitle.setText("Work History");

        // Slide-left entry animation, the counterpart of the slide-right exit used when leaving.
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);

        // Views must be bound before the tablet/phone layout code and the load task use them.
        bindViews();

        try {
            // The application object is the GlobalData singleton that holds the signed-in profile
            // and visit record.
            GlobalData global = (GlobalData) getApplicationContext();
            UserProfile userProfile = global.getUserProfile();

            // Stop here unless the stored profile date matches today
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                // When the profile is missing or its date is not today, the upload task runs and
                // onCreate returns early, so no spinner adapter, profile header or load is set up.
                new AppUtils().runUploadTask(this);
                return;
            }

            // The empty list is shared with the spinner adapter and filled by the first successful
            // load.
            filters = new ArrayList<>();
            filterAdapter = new FilterSpinnerAdapter(filters);
            periodSpinner.setAdapter(filterAdapter);

            // Populate the employee profile header
            VisitRecord caseDetails = global.getVisitRecord();
            // Fills the header's date and customer-name views from the stored visit record.
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), caseDetails);
            new ProfileViewBinder().bindProfile(
                    (ImageView) findViewById(R.id.imageViewUser),
                    findViewById(R.id.textViewIndividualName),
                    findViewById(R.id.textViewJobTitle),
                    caseDetails.patientId.toUpperCase(Locale.US),
                    caseDetails.caseNumber,
                    caseDetails.category);

            // On tablets the ":" separator between elapsed timer and hours label becomes visible
            if (isTablet) {
                // Tablets keep the XML constraints and show the ":" separator between the label
                // and the timer.
                findViewById(R.id.colontext).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.colontext).setVisibility(View.GONE);

                // On phones, re-anchor the total-hours and timer views to the layout boundaries
                ConstraintLayout layoutContainer = (ConstraintLayout) findViewById(R.id.totalhourslayout);
                ConstraintSet constraints = new ConstraintSet();
                // Cloning copies the container's current constraints, so only the connections
                // cleared below change.
                constraints.clone(layoutContainer);
                constraints.clear(totalHoursView.getId(), ConstraintSet.START);
                constraints.clear(totalHoursView.getId(), ConstraintSet.END);
                constraints.clear(elapsedTimer.getId(), ConstraintSet.START);
                constraints.clear(elapsedTimer.getId(), ConstraintSet.END);
                constraints.clear(elapsedTimer.getId(), ConstraintSet.TOP);
                constraints.connect(totalHoursView.getId(), ConstraintSet.START, layoutContainer.getId(), ConstraintSet.START, 0);
                constraints.connect(totalHoursView.getId(), ConstraintSet.END,   layoutContainer.getId(), ConstraintSet.END,   0);
                constraints.connect(elapsedTimer.getId(), ConstraintSet.START,   layoutContainer.getId(), ConstraintSet.START, 0);
                constraints.connect(elapsedTimer.getId(), ConstraintSet.END,     layoutContainer.getId(), ConstraintSet.END,   0);
                // On phones the timer is stacked 10 px under the total-hours text, and both are
                // centred across the container.
                constraints.connect(elapsedTimer.getId(), ConstraintSet.TOP,     totalHoursView.getId(),  ConstraintSet.BOTTOM, 10);
                totalHoursView.setGravity(Gravity.CENTER_HORIZONTAL);
                elapsedTimer.setGravity(Gravity.CENTER_HORIZONTAL);
                // Nothing changes on screen until the edited set is applied to the container.
                constraints.applyTo(layoutContainer);
            }

            // Kick off the initial data load for the default period
            new HistoryLoadTask(selectedPeriodId).execute();

            // React to filter selection changes
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Skips the selection callback that follows the first filling of the
                        // filter list, because that load is already running.
                        if (!ignoreNextFilterSelection) {
                            // The chosen filter's id becomes the pSearchType of the next request.
                            selectedPeriodId = filters.get(position).getFilterId();
                            new HistoryLoadTask(selectedPeriodId).execute();
                            // The label changes as soon as the filter is picked, before the new
                            // data arrives.
                            totalHoursView.setText("Total Hours Worked " + filters.get(position).getFilterType());
                        }
                        // Reset on every callback, so only one selection is ever skipped per time
                        // the flag is set.
                        ignoreNextFilterSelection = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops onConnectionChanged from reaching this paused screen;
        // onStart sets a new one.
        try {
            // Detach the listener so callbacks don't fire on a paused Activity.
            if (networkReceiver != null) networkReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Create the receiver, reflect the current network state and listen for changes.
            networkReceiver = new UpdateReceiver();
            // Shows the current state straight away instead of waiting for the first connectivity
            // change.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            // From here on, network changes reach onConnectionChanged.
            networkReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) this.getApplicationContext()).getUserProfile();
            // The date check is repeated when the screen comes back from the background, and the
            // upload task runs if the profile is missing or out of date.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
        } catch (Exception e) { }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // UpdateReceiver.ConnectivityListener
    // ─────────────────────────────────────────────────────────────────────────

    /** Called by {@link UpdateReceiver} when network availability changes. */
    @Override
    public void onConnectionChanged(Boolean conn) {
        // The flag passed in is not used; availability is queried again so the icon matches the
        // network state at this moment.
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Filter Spinner Adapter
    // ─────────────────────────────────────────────────────────────────────────

    /** Spinner adapter that renders each period label in the filter dropdown. */
    public class FilterSpinnerAdapter extends BaseAdapter {
        /**
         * The same ArrayList instance as the activity's filters field, not a copy.
         */
        private ArrayList<EmployeeHistoryFilter> filters = null;
        private LayoutInflater inflater = null;

        FilterSpinnerAdapter(ArrayList<EmployeeHistoryFilter> options) {
            // Obtained from the activity, so rows are inflated with its theme.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            filters = options;
        }

        /**
         * Follows the shared list, so the count is 0 until the first load fills it.
         */
        @Override public int getCount() { return filters.size(); }
        @Override public Object getItem(int pos) { return filters.get(pos); }
        @Override public long getItemId(int pos) { return pos; }

        @Override
        public View getView(int pos, View row, ViewGroup parent) {
            try {
                // A recycled row is reused and only its label is rebound.
                if (row == null)
                    row = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                TextView label = row.findViewById(R.id.msc_cust_view);
                // Each option shows its filter type text; getFilterId is what gets sent to the
                // server.
                label.setText(filters.get(pos).getFilterType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }

    /**
     * Fetches and parses the employee work history from the server for the given period.
     * On success the RecyclerView is created (first load) or refreshed (subsequent loads).
     */
    public class HistoryLoadTask extends AsyncTask<Integer, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog = null;
        /**
         * Period id copied from the spinner at creation time; execute() params are not used.
         */
        int searchType;

        public HistoryLoadTask(int searchType) {
            this.searchType = searchType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Neither indeterminate nor cancelable, so the user cannot interact until the load
                // finishes.
                progressDialog = ProgressDialog.show(EmployeeWorkHistoryActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Built with the application context, so it does not hold on to the activity during
            // the request.
            ServiceClient wsUtil = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            GlobalData global = (GlobalData) getApplicationContext();
            try {
                // The request is an XML string built by concatenation, with the visit record's
                // priority as pUserID and the period id as pSearchType.
                String xml = "<TimeInOutparameterList>"
                           + "<TimeInOutparameter>"
                           + "<pUserID>"     + global.getVisitRecord().priority + "</pUserID>"
                           + "<pSearchType>" + searchType          + "</pSearchType>"
                           + "</TimeInOutparameter>"
                           + "</TimeInOutparameterList>";
                // The service expects the whole XML under the single parameter pXML.
                request.put("pXML", xml);

                // The parsed result is written into the shared field from the background thread
                // and read again in onPostExecute on the UI thread.
                historyResponse = wsUtil.getEmployeeTimeHistory("get_EmployeeTimeInOutHistory_Mobile", request);
                // A null result means success to onPostExecute; any string is treated as an error
                // message.
                return null;
            } catch (Exception e) {
                // The exception message is passed back so it can be shown in an alert.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);
            try {
                // The dialog is dismissed first so an alert or the results are never hidden behind
                // it.
                if (progressDialog.isShowing()) progressDialog.dismiss();

                // On error the alert is shown and the list and timer keep their previous state.
                if (errorMsg != null) {
                    new AppUtils().showAlertWithAction(EmployeeWorkHistoryActivity.this,
                            getString(R.string.alert_title), errorMsg, "Ok");
                    return;
                }

                // When the call returned no response, dayGroups keeps the previous load's groups
                // and they are rebuilt below.
                if (historyResponse != null) {
                    // Stop any running timer before resetting its value
                    if (timerRunning) elapsedTimer.stop();

                    // Extract day-label sections from the parsed response
                    dayGroups = historyResponse.options;

                    // Restore the elapsed timer from the server-supplied label
                    long elapsed = parseElapsedMillis(historyResponse.label);
                    // A positive elapsed time moves the chronometer's base back by that amount:
                    // for "01:02:03" the base is now minus 3,723,000 ms, so the display starts at
                    // 1:02:03.
                    if (elapsed > 0) {
                        elapsedTimer.setBase(SystemClock.elapsedRealtime() - elapsed);
                    } else {
                        // With no elapsed time the timer is stopped, zeroed on screen and marked
                        // as not running.
                        if (timerRunning) elapsedTimer.stop();
                        elapsedTimer.setText("00:00");
                        timerRunning = false;
                    }

                    // Populate the filter dropdown only on the first pass
                    if (filters == null || filters.isEmpty()) {
                        // Only runs while the shared list is empty, so the options come from the
                        // first successful response and later loads leave them alone.
                        filters.addAll(historyResponse.getFilters());
                        // Marks the selection callback caused by the new options as one to ignore.
                        ignoreNextFilterSelection = true;
                        // The spinner re-reads the shared list it holds.
                        filterAdapter.notifyDataSetChanged();
                    }
                }

                // Shown instead of the list when the period has no day groups.
                View emptyState = findViewById(R.id.layoutNoData);
                // The old list is emptied before being replaced, so nothing stale is left if the
                // rebuild fails.
                if (entries != null) entries.clear();

                // An empty or null group list goes to the empty-state branch.
                if (dayGroups != null && dayGroups.size() > 0) {
                    // A new list replaces the field; the adapter will read it through the field.
                    entries = buildEntries(dayGroups);

                    // If the first entry is an open (un-clocked-out) session today, start the timer
                    if (entries.get(0).occupation.equalsIgnoreCase("Today")
                            && (entries.get(0).maritalStatus == null
                                   || entries.get(0).maritalStatus.equalsIgnoreCase(""))) {
                        // The first entry is today's and has no time-out value, so the session is
                        // treated as open and the chronometer runs on from its restored base.
                        elapsedTimer.start();
                        timerRunning = true;
                        // Both times are turned into milliseconds from midnight so they can be
                        // compared directly.
                        long now      = parseHoursMillis(new AppUtils().getCurrentTime());
                        long timeInMs = parseHoursMillis(entries.get(0).gender);
                        // Flag the entry when its time-in is later than the current time
                        if (now - timeInMs < 0) {
                            // A time-in later than the current time marks the entry with
                            // visitCount 1, which onBindViewHolder shows with the disabled
                            // background.
                            entries.get(0).visitCount = 1;
                        }
                    }

                    // The adapter and decorations are created once; every later load with data
                    // only notifies.
                    if (firstLoad) setupRecycler();
                    else historyAdapter.notifyDataSetChanged();

                    // Shown again in case an earlier empty load hid it.
                    historyList.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.GONE);
                    // Cleared only after a load with data, so empty loads before that still lead
                    // to setupRecycler later.
                    firstLoad = false;
                } else {
                    // The adapter is not notified here; the list is only hidden.
                    historyList.setVisibility(View.GONE);
                    emptyState.setVisibility(View.VISIBLE);
                }
                // The content area is revealed after the first finished load, whether it had data
                // or not.
                findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // History Recycler Adapter
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * RecyclerView adapter that renders one row per clock-in/clock-out entry.
     * Implements {@link StickyHeaderDecoration.StickyHeaderAdapter} so each day
     * group renders a pinned date-label header that travels with the scroll.
     */
    public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.RowViewHolder>
            implements StickyHeaderDecoration.StickyHeaderAdapter<HistoryRecyclerAdapter.HeaderViewHolder> {

        private LayoutInflater inflater;

        HistoryRecyclerAdapter(Context context) {
            // Taken from the activity context so rows and headers follow the screen's theme.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Safe to read only because the adapter is attached after entries has been built.
            return entries.size();
        }

        // ── Sticky-header contract ────────────────────────────────
        /**
         * Returns the zipCode of the day group so the decoration knows when a new section begins.
         */
        @Override
        public long getHeaderId(int position) {
            // Consecutive entries with the same group index share one pinned header; a new index
            // starts a new one.
            return entries.get(position).zipCode;
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Header views are inflated without being attached; the sticky decoration lays them
            // out.
            View row = inflater.inflate(R.layout.employee_time_in_out_head_list_item, parent, false);
            return new HeaderViewHolder(row);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            try {
                // Holds the label written by buildEntries, either "Today" or the group's raw date
                // label.
                String dayLabel = entries.get(position).occupation;
                if (dayLabel != null && !dayLabel.isEmpty()) {
                    // "Today" is shown as it is; any other label is reformatted as month/day/year
                    // by AppUtils.
                    holder.headerText.setText(dayLabel.equalsIgnoreCase("Today")
                            ? dayLabel
                            : new AppUtils().formatMonthDayYear(dayLabel));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ── Row contract ──────────────────────────────────────────
        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = inflater.inflate(R.layout.employee_wrkhistory_listrow, parent, false);
            return new RowViewHolder(row);
        }

        @Override
        public void onBindViewHolder(RowViewHolder holder, int position) {
            try {
                // Guards against a bind request that arrives after entries has been emptied.
                if (entries == null || entries.size() <= 0) return;

                // The gender field carries the time-in text and maritalStatus the time-out text;
                // an empty maritalStatus is how an open session is recognised elsewhere.
                holder.timeInText.setText(entries.get(position).gender);
                holder.timeOutText.setText(entries.get(position).maritalStatus);
                holder.programText.setText(entries.get(position).referralSource);

                // Hide the comment icons if there is no meaningful comment attached to the punch
                if (entries.get(position).heightCm == 0
                        && (entries.get(position).lastName == null || entries.get(position).lastName.isEmpty()))
                    holder.timeOutCommentIcon.setVisibility(View.INVISIBLE);
                else
                    holder.timeOutCommentIcon.setVisibility(View.VISIBLE);

                // The time-in comment icon is hidden only when ageYears is 0 and firstName is
                // empty; the time-out icon above uses heightCm and lastName the same way.
                if (entries.get(position).ageYears == 0
                        && (entries.get(position).firstName == null || entries.get(position).firstName.isEmpty()))
                    holder.timeInCommentIcon.setVisibility(View.INVISIBLE);
                else
                    holder.timeInCommentIcon.setVisibility(View.VISIBLE);

                // Select the correct row background based on entry state
                if (entries.get(position).visitCount == 1) {
                    // Entry flagged with a time-in later than now — greyed-out background
                    holder.rowLayout.setBackgroundResource(R.drawable.drawable_workhistory_disabledbg);
                } else if (entries.get(position).maritalStatus != null
                        && !entries.get(position).maritalStatus.equalsIgnoreCase("")) {
                    // An entry that has a time-out gets the normal program background.
                    holder.rowLayout.setBackgroundResource(R.drawable.drawable_curve_children_program);
                } else if (!entries.get(position).occupation.equalsIgnoreCase("Today")) {
                    // Older entry from a previous day — greyed-out background
                    holder.rowLayout.setBackgroundResource(R.drawable.drawable_workhistory_disabledbg);
                } else if (entries.get(position).occupation.equalsIgnoreCase("Today") && position != 0) {
                    // Today's entries below the first one — greyed-out background
                    holder.rowLayout.setBackgroundResource(R.drawable.drawable_workhistory_disabledbg);
                }

                // These tags give onCommentIn_View and onCommentOut_View the row position;
                // rebinding a recycled holder overwrites them.
                holder.timeInCommentIcon.setTag(position);
                holder.timeOutCommentIcon.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ── View-Holder classes ───────────────────────────────────

        /** Holds references to the sticky date-label views for a single day group. */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView headerText;

            HeaderViewHolder(View view) {
                super(view);
                try {
                    // Points at the single TextView that onBindHeaderViewHolder fills with the day
                    // label.
                    headerText = view.findViewById(R.id.head_text);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }

        /** Holds references to all scrollable views inside one clock-in/clock-out data row. */
        class RowViewHolder extends RecyclerView.ViewHolder {
            TextView        timeInText;
            TextView        timeOutText;
            ImageView       timeInCommentIcon;
            ImageView       timeOutCommentIcon;
            TextView        programText;
            ConstraintLayout rowLayout;

            public RowViewHolder(View view) {
                super(view);
                try {
                    // The time text views are filled directly from the entry fields, without any
                    // formatting.
                    timeInText         = view.findViewById(R.id.time_in_text);
                    timeOutText        = view.findViewById(R.id.time_out_text);

                    timeInCommentIcon  = view.findViewById(R.id.time_in_comment_imgview);
                    timeOutCommentIcon = view.findViewById(R.id.time_out_comment_imgview);

                    programText        = view.findViewById(R.id.program_text);
                    // Root layout of the row, whose background onBindViewHolder swaps to reflect
                    // the entry's state.
                    rowLayout          = view.findViewById(R.id.employee_in_out_row);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }
}
