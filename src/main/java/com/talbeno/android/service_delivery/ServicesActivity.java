/*
 * Shows one client's services in three modes (a single day, a seven-day week, and all sessions of
 * one date) and opens ServiceEntryEditActivity for a tapped entry. Two AsyncTasks do the loading:
 * LoadChecklistTask fetches services and checklist entries for a day or a week, and LoadOneDayTask
 * fetches the all-session list for one date. Both write their results into activity fields such as
 * services, periodicInfos, dynamicLabels, serviceLocations, allSessionEntries and filterDate,
 * which the click handlers later copy into the edit screen's Intent. The fragment tag set by the
 * view switchers decides isOneDayView, and dayOffset and weekOffset decide which dates are
 * requested. onCreate and onRestart first require the stored profile's address to equal today's
 * slash date; otherwise they run the upload task and stop.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualResponse;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.card.MaterialCardView;

import app.model.Client;
import app.model.Session;
import app.model.ServiceBundle;
import app.model.Schedule2;
import app.model.ExtendedSchedule;
import app.model.ServerDataCache;
import app.model.Option2;
import app.model.SupplyItem;
import app.model.VisitRecord;
import app.model.Profile6;
import app.model.CallSession;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.DividerDecoration;
import app.sync.LogoutAlarmActivity;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;
import app.serviceentry.SevenDayServiceAdapter;
import app.serviceentry.SevenDayFragment;
import app.serviceentry.OneDayFragment;
import app.serviceentry.OneDayServiceAdapter;
import app.serviceentry.AllSessionServiceAdapter;
import app.audit.AuditLogTask;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ServicesActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    /**
     * Week selector passed to getWeekDates as the Calendar WEEK_OF_MONTH within the current month.
     * onSevenDayView_Click seeds it with the current week, the arrows step it by one, and
     * onOneDayView_Click resets it to 0. LoadOneDayTask also reads it to pick the group id it
     * sends.
     */
    private int weekOffset = 0;
    /**
     * Services of the last loaded day or week. Each LoadChecklistTask replaces it, it is passed to
     * the editor as the ServiceType extra, and buildOneDayEntries follows its order.
     */
    private ArrayList<Session> services = null;
    private SevenDayServiceAdapter sevenDayAdapter = null;
    private OneDayServiceAdapter oneDayAdapter = null;
    /**
     * Set by onAttachFragment from the fragment tag: true for "OneDay" and false for "SevenDay".
     * onRefreshBtn_Click uses it to reload the matching view.
     */
    private Boolean isOneDayView = true;
    private int clientId = 0;
    private String clientName = null;
    private Boolean isTablet = false;
    /**
     * Days relative to today for the one-day and all-session views. 0 is today and negative values
     * are past days; onOnedayMob_Next_Click never moves it above 0.
     */
    private int dayOffset = 0;
    /**
     * True when the last one-day load was for today's date. onOnedayEntryClick sends it as the
     * Editable extra.
     */
    private Boolean isToday = false;
    private int therapyId = 0, siteId = 0;
    private Boolean isOnline = false;
    private LoadChecklistTask loadTask = null;
    /**
     * One Profile6 per service of the last one-day load. buildOneDayEntries fills it in service
     * order, so a row position indexes it directly.
     */
    private ArrayList<Profile6> oneDayEntries = null;
    /**
     * When offline, both come from the CallSession in GlobalData; when online, they come from
     * Intent extras. The group id scopes database reads and the individual-response buckets.
     */
    private int clientServiceGroupId = 0, gpsRequired = 0;
    /**
     * Sessions of one date from LoadOneDayTask. The all-session click handlers,
     * getEntriesForService and indexOfEntry read it.
     */
    private List<ExtendedSchedule> allSessionEntries = null;
    /**
     * Date of the current load in MM/dd/yyyy form, or null for today. Each LoadChecklistTask
     * constructor assigns it, and so does a successful LoadOneDayTask. getEntriesForService stamps
     * it on the entries it builds.
     */
    private String filterDate = null;
    /**
     * Looked up in LoadChecklistTask.onPostExecute, so it stays null until the first checklist
     * load finishes without error.
     */
    private CheckBox allSessionCheckBox = null;
    private String userName = null;
    private Dialog dialog = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver connectionReceiver = null;
    private int defaultLimit = 100;
    private TextView periodicText;
    private CallSession clientServiceGroup;
    private AppDatabaseHelper database;
    private ArrayList<Option2> serviceLocations;
    private ArrayList<DynamicServiceLabel> dynamicLabels;
    /**
     * Periodic notices. Only the first element is shown, with its remark as the header and its
     * title as the body, and only when both are non-empty.
     */
    private ArrayList<SupplyItem> periodicInfos = null;

    /**
     * Turns a month/day/... string into a short month name and the day. For example "03/05/yyyy"
     * splits into "03" and "05"; 3 maps to the first three letters of the month name ("Mar" in an
     * English locale), giving "Mar 05". formatMonthDaySafe wraps the same steps in a catch.
     */
    private String formatMonthDay(String date) {
        String[] parts = date.split("/");
        String month = getShortMonthName(Integer.parseInt(parts[0]));
        String day = parts[1];
        return month + " " + day;
    }

    /**
     * Lists every date from start to end inclusive, one day at a time, in zero-padded MM/dd/yyyy
     * form. Inputs are parsed with the same pattern, and SimpleDateFormat is lenient by default,
     * so unpadded values from getWeekDates parse too. An end before the start yields an empty
     * list.
     */
    private List<String> listDatesBetween(String _start, String _end) {
        List<String> dateList = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        Date start = null, end = null;
        try {
            start = format.parse(_start);
            end = format.parse(_end);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar startD = Calendar.getInstance();


        startD.setTime(start);

        Calendar endD = Calendar.getInstance();
        endD.setTime(end);


        // after() is false on the end day itself, so the end date is included. Calendar.add rolls
        // across month and year boundaries.
        while (!startD.after(endD)) {
            String dt = format.format(startD.getTime());
            dateList.add(dt);
            System.out.println(dt);
            startD.add(Calendar.DATE, 1);
        }

        return dateList;
    }

    /**
     * Returns the responses whose service type equals typeId, in their original order, or an empty
     * list when none match. Callers pass each service's type and then 0 to split one server result
     * into per-type buckets.
     */
    private ArrayList<IndividualResponse> filterByServiceType(ArrayList<IndividualResponse> responses, int typeId) {
        ArrayList<IndividualResponse> result = new ArrayList<IndividualResponse>();

        for (IndividualResponse r : responses) {
            if (r.getMscHpServiceTypeId() == typeId) {
                result.add(r);
            }
        }

        return result;
    }

    /**
     * Gets date according to offset value
     *
     * @return date accoding to offset value
     */
    private String getDateForOffset(int _offset) {
        // Moves from now by the offset in days, so -1 is yesterday. Adding to DAY_OF_YEAR rolls
        // into earlier or later years as needed.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, _offset);
        // Month and day get a leading zero below 10, so month 3 day 7 becomes "03/07/" followed by
        // the year. Calendar months are zero-based, hence the +1.
        String d = (cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (cal.get(Calendar.MONTH) + 1) + "/"
                + (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + cal.get(Calendar.DAY_OF_MONTH) + "/"
                + cal.get(Calendar.YEAR);
        return d;
    }

    /**
     * Gets dates list based on offset value
     *
     * @param _offset Value in integer to get list according to offset
     * @return Lis of Dates according to offset value
     */
    private List<String> getWeekDates(int _offset) {
        Calendar cal = Calendar.getInstance();
        // Set the weekday to Saturday
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        // With DAY_OF_WEEK fixed to Saturday, setting WEEK_OF_MONTH to the offset selects that
        // week's Saturday in the current month. Calendar is lenient by default, so 0 reaches the
        // week before the month's first week, and values past the last week roll into the
        // following month.
        cal.set(Calendar.WEEK_OF_MONTH, _offset);
        // The end date is that Saturday, written without zero padding; listDatesBetween parses it
        // again.
        String end = cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR);
        Log.e("Next saturday Date", cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));

        // Move back to the first day of the same week
        cal.add(Calendar.DAY_OF_WEEK, -(cal.get(Calendar.DAY_OF_WEEK) - 1));
        // The step above subtracts DAY_OF_WEEK minus 1 days (6 for Saturday), so the calendar now
        // holds the Sunday of the same week, and this log prints that Sunday.
        Log.e("Previous saturday Date", cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));

        // Sunday to Saturday inclusive always spans seven dates. LoadChecklistTask and its
        // onPostExecute rely on this when they read indexes 0 to 6.
        String start = cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR);
        return listDatesBetween(start, end);
    }

    /**
     * Shows or hides the day arrows, the date label and the all-session date card together.
     * View.VISIBLE is 0, so the visible case gets the floating padding at the bottom of the main
     * layout and any other value gets 8dp padding. Failures are logged and ignored.
     */
    private void setNavigationVisibility(int view) {
        try {
            ((ImageView) this.findViewById(R.id.imageViewLeftArrow)).setVisibility(view);
            ((ImageView) this.findViewById(R.id.imageViewRightArrow)).setVisibility(view);
            ((TextView) this.findViewById(R.id.oneday_navigationDateTextView)).setVisibility(view);
            ((MaterialCardView) this.findViewById(R.id.cardViewDateAllSession)).setVisibility(view);
            ((LinearLayout) this.findViewById(R.id.linearLayoutMain)).setPadding(0, 0, 0, view == 0 ? this.getResources().getDimensionPixelOffset(R.dimen.floating_padding_size) : this.getResources().getDimensionPixelOffset(R.dimen.padding_8dp));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defines backpress functionality.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Defines onCreate functionality.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Portrait is locked before the layout is set, except on tablets.
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.servicesbase_screen);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            final UserProfile loginModel = globalData.getUserProfile();
            // The profile's address field must equal today's slash date. A missing profile or a
            // different value runs the upload task and returns before any view or data setup, so
            // none of the fields below are initialised in that case.
            if (loginModel == null || !loginModel.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(ServicesActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The isTablet resource decides whether one-day loads get an explicit date. Phones
            // pass the offset date; tablets pass null, which LoadChecklistTask turns into today.
            isTablet = getResources().getBoolean(R.bool.isTablet);
            userName = globalData.getVisitRecord().userName;
            AppUtils aUtils = new AppUtils();
            aUtils.bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), globalData.getVisitRecord());
            // region OneDay View Fragments
            this.connectionButton = findViewById(R.id.imageButtonConnection);
            // This client id is also sent as a string to every LoadChecklistTask, which parses it
            // back in doInBackground.
            clientId = getIntent().getIntExtra("ClientID", 0);
            clientName = getIntent().getStringExtra("ClientName");
            therapyId = getIntent().getIntExtra("TherapyID", 0);
            siteId = getIntent().getIntExtra("SiteID", 0);
            isOnline = getIntent().getBooleanExtra("IsOnline", false);
            clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
            // The chosen client is published through GlobalData before any data loads.
            Client client = new Client();
            client.clientId = clientId;
            client.clientName = clientName;
            globalData.setClient(client);
            try {
                // Offline mode takes the group id and GPS flag from the CallSession in GlobalData,
                // using 0 for both when there is none. Online mode reads them from the Intent and
                // hides the connection icon.
                if (isOnline == false) {
                    CallSession callSession = globalData.getCallSession();
                    clientServiceGroupId = callSession == null ? 0 : callSession.sessionId;
                    gpsRequired = callSession == null ? 0 : callSession.gpsRequired;
                } else {
                    clientServiceGroupId = getIntent().getIntExtra("ClientServiceGroupID", 0);
                    gpsRequired = getIntent().getIntExtra("GPSRequired", 0);
                    connectionButton.setVisibility(View.INVISIBLE);
                    findViewById(R.id.constraintLayoutBottomBar).setBackgroundResource(R.drawable.list_top_gradient);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The fragment is added with tag "OneDay", which onAttachFragment reads to set
            // isOneDayView.
            OneDayFragment newFragment = new OneDayFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Add the one day fragment to the fragment_container view
            transaction.add(R.id.fragment_container, newFragment, "OneDay");
            // Commit the transaction
            transaction.commit();
            // endregion
            // region Get Services & CheckList entries based on mIsServiceOnly flag
            database = new AppDatabaseHelper(getApplicationContext(), 74);
            // Labels and locations are read before the first load; a later server load overwrites
            // both fields.
            dynamicLabels = database.getDynamicLabels(clientServiceGroupId, clientId);
            serviceLocations = database.getServiceLocations(clientServiceGroupId);
            // First load, in one-day mode with retryIfEmpty true. An offline day with no services
            // and no checklist entries therefore switches to the all-session list.
            new LoadChecklistTask(true, !isTablet ? getDateForOffset(dayOffset) : null, true).execute(String.valueOf(clientId));
            // endregion
        } catch (Exception ex) {
            // When setup fails and no profile is stored, the upload task runs, the same path as
            // the login-date check above.
            if (((GlobalData) getApplicationContext()).getUserProfile() == null)
                new AppUtils().runUploadTask(ServicesActivity.this);
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Defines onClickListener of HomeButton which is responsible to navigate to home activity.
     */
    public void onHomeClick(View v) {
        try {

            // The activity is started from the application context, so NEW_TASK is needed.
            // CLEAR_TOP removes the screens above an existing HomescreenActivity in its task.
            Intent newInt = new Intent(getApplicationContext(), HomescreenActivity.class);
            newInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newInt);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Defines onClickListener of LogoutButton which is responsible to showing logout dialog to logout the application.
     */
    public void onLogoutClick(View v) {
        AppUtils appUtils = new AppUtils();
        appUtils.confirmLogout(ServicesActivity.this);
    }

    /**
     * Moves the SevenDay view to next week
     *
     * @param v View that is clicked
     */
    public void onNext_Click(View v) {
        try {
            // From 0 this goes to 1; otherwise it moves one week later. The task then reloads the
            // seven-day view for the new week.
            if (weekOffset == 0)
                weekOffset = 1;
            else
                weekOffset++;
            // A null filterDate with retryIfEmpty false means a week load never switches to the
            // all-session list.
            new LoadChecklistTask(false, null, false).execute(String.valueOf(clientId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defines onClickListener of OneDayView which switches to the one day fragment and reloads today's services.
     */
    public void onOneDayView_Click(View view) {
        try {

            // Create new fragment and transaction
            OneDayFragment newFragment = new OneDayFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, newFragment, "OneDay");
            transaction.commit();
            // Both offsets return to 0, so the next load is today and LoadOneDayTask again sends
            // the real group id.
            dayOffset = 0;
            weekOffset = 0;
            // Phones ask for today's date explicitly; tablets pass null, which the task also
            // resolves to today.
            new LoadChecklistTask(true, !isTablet ? new AppUtils().getTodaySlashDate() : null, false).execute(String.valueOf(clientId));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Defines backbutton functionality for one day view which is responsible to navigate to back screen
     */
    public void onOnedayBack_Clik(View v) {
        if (loadTask != null) {
            if (AsyncTask.Status.RUNNING == loadTask.getStatus())
                loadTask.cancel(true);
        }
        finish();
    }

    /**
     * Defines onClickListener of entry in OneDay view.
     * Onclick of entry will navigate user to ServiceEntryEditActivity to mark present/absent status
     */
    public void onOnedayEntryClick(View view) {
        try {
            if (view.getTag() != null) {
                // The row tag holds the position in oneDayEntries, which buildOneDayEntries fills
                // in service order.
                int position = Integer.parseInt(view.getTag().toString());
                boolean days = false;
                // The Online extra is true when the loaded day is not today (for example a past
                // day reached with the previous arrow) or whenever the screen runs online. Only an
                // offline view of today sends false.
                if (!oneDayEntries.get(0).keyword.equals(new AppUtils().getTodaySlashDate()))
                    days = true;
                else
                    days = false;
                if (isOnline) {
                    days = true;
                }
                // Editable follows isToday from the last one-day load. ClientServiceGroupID is
                // read again from this activity's Intent rather than from the field, so offline it
                // is the Intent's value or 0.
                startActivity(new Intent(ServicesActivity.this, ServiceEntryEditActivity.class).
                        putParcelableArrayListExtra("ServiceEntries", oneDayEntries).putExtra("position", position)
                        .putExtra("Editable", isToday).putExtra("TherapyID", therapyId).putExtra("SiteID", siteId).putExtra("Online", days)
                        .putExtra("GPSRequired", gpsRequired).putExtra("mIsServiceOnly", isOnline).putExtra("ClientServiceGroupID", getIntent().getIntExtra("ClientServiceGroupID", 0)).putExtra("ClientServiceGroup", clientServiceGroup)
                        .putExtra("DynamicLabelList", dynamicLabels).putExtra("ServiceType", services).putExtra("ServiceLocationList", serviceLocations));
            } else {
                // Rows without a tag are treated as future dates.
                new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "A future date is not allowed", "Ok");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defines onNext click functionality for one day view which is responsible to navigate to next screen
     */
    public void onOnedayMob_Next_Click(View v) {
        AppUtils appUtils = new AppUtils();
        if (appUtils.checkNetworkOrAlert(ServicesActivity.this)) {
            // At dayOffset 0 the next day would be in the future, so the step is refused. From -2
            // the arrow steps to -1 and then to 0, and the next tap is refused.
            if (dayOffset == 0) {
                new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "A future date is not allowed", "Ok");
                return;
            } else
                dayOffset++;
            Log.v("Date", getDateForOffset(dayOffset));
            // Day navigation uses LoadOneDayTask with isCurrentSessionChecked true, so a server
            // error leaves the checkbox checked.
            new LoadOneDayTask(true).execute(getDateForOffset(dayOffset));
        }
    }

    /**
     * Defines previous click functionality for one day view which is responsible to navigate to previous screen
     */
    public void onOnedayMob_Previous_Click(View v) {
        if (new AppUtils().checkNetworkOrAlert(ServicesActivity.this)) {
            // The offset moves back one day with no lower bound.
            dayOffset--;
            Log.v("Date", getDateForOffset(dayOffset));
            // The network is checked a second time before the load; the offset has already moved
            // even if this check fails.
            if (new AppUtils().checkNetworkOrAlert(ServicesActivity.this))
                new LoadOneDayTask(true).execute(getDateForOffset(dayOffset));
        }
    }

    /**
     * Defines onPause functionality
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops connection updates from reaching this screen while it is
        // paused. onStart creates a new receiver and sets the listener again.
        if (connectionReceiver != null)
            connectionReceiver.setListener(null);
    }

    /**
     * Moves the SevenDay view to previous week.
     *
     * @param v View that is clicked
     */
    public void onPrevious_Click(View v) {
        try {
            if (weekOffset == 0)
                weekOffset = -1;
            else
                weekOffset--;
            new LoadChecklistTask(false, null, false).execute(String.valueOf(clientId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defines onClickListener of refresh button which is responsible to call server and get latest data from server.
     */
    public void onRefreshBtn_Click(View v) {
        try {
            // Only the seven-day view with a network and pending service entries in the database
            // is blocked: a toast is shown and nothing reloads. Every other case reloads the
            // current view with retryIfEmpty false.
            if (!isOneDayView && (new AppUtils().isNetworkAvailable(getApplicationContext())) && new AppDatabaseHelper(getApplicationContext(), 74).hasServiceEntries()) {
                Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_LONG).show();
                return;
            }
            new LoadChecklistTask(isOneDayView, !isTablet ? getDateForOffset(dayOffset) : null, false).execute(String.valueOf(clientId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Defines onRestart functionality which is responsible to validate current session date with login date.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            final UserProfile loginModel = ((GlobalData) getApplicationContext()).getUserProfile();
            // Same login-date check as onCreate, run each time the screen returns from being
            // stopped.
            if (loginModel == null || !loginModel.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(ServicesActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // If the all-session checkbox is on and a network is present, the all-session list for
            // the current dayOffset is refreshed. Otherwise the box is cleared and the one-day
            // checklist reloads with retryIfEmpty true.
            if (allSessionCheckBox.isChecked() && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new LoadOneDayTask(true).execute(getDateForOffset(dayOffset));
            } else {
                allSessionCheckBox.setChecked(false);
                new LoadChecklistTask(true, !isTablet ? getDateForOffset(dayOffset) : null, true).execute(String.valueOf(clientId));
            }
        } catch (Exception ex) {
            // Any failure above falls back to the same one-day checklist reload. The list is
            // refreshed even when the checkbox has not been looked up yet.
            new LoadChecklistTask(true, !isTablet ? getDateForOffset(dayOffset) : null, true).execute(String.valueOf(clientId));
            ex.printStackTrace();
        }

    }

    /**
     * Defines onResume functionality
     */
    @Override
    protected void onResume() {
        // Each resume registers this activity as GlobalData.currentActivity.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Defines backbutton functionality for seven day view which is responsible to navigate to back screen
     */
    public void onSevenDayBack_Click(View v) {
        if (loadTask != null) {
            if (AsyncTask.Status.RUNNING == loadTask.getStatus())
                loadTask.cancel(true);
        }
        finish();
    }

    /**
     * Defines OnclickListener for seven day view which switches to the seven day fragment for the current week.
     */
    public void onSevenDayView_Click(View v) {
        try {
            // Requires a network; without one, checkNetworkOrAlert shows its alert and nothing
            // changes.
            if (new AppUtils().checkNetworkOrAlert(ServicesActivity.this)) {

                // Create new fragment and transaction
                SevenDayFragment newFragment = new SevenDayFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, newFragment, "SevenDay");

                transaction.commit();
                // The current WEEK_OF_MONTH makes getWeekDates return this week, and the arrows
                // then step from it.
                weekOffset = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
                new LoadChecklistTask(false, null, false).execute(String.valueOf(clientId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Defines onClick functionality of entry in seven day view.
     * onclick of entry will navigate user to ServiceEntryEditActivity to mark present/absent status
     */
    public void onSevendayEntryClick(View v) {
        try {
            if (v.getTag() != null) {

                if (new AppUtils().checkNetworkOrAlert(ServicesActivity.this)) {
                    boolean edit = false;
                    // The adapter marks editable cells with a second tag, and its presence alone
                    // sets Editable.
                    if (v.getTag(R.string.services_Tag_Editable) != null) {
                        edit = true;
                    }
                    // The tag has the form row/entry: "2/4" selects row 2 of slotsByRow and
                    // position 4 inside that row's entries. A tag without a slash or with
                    // non-numbers throws, and only NumberFormatException is caught here.
                    String[] selectedPosition = v.getTag().toString().split("/");
                    int index = Integer.parseInt(selectedPosition[0]);// Index of the service row
                    int entryIndex = Integer.parseInt(selectedPosition[1]);// Position of the selected entry
                    final ArrayList<Profile6> serviceEntries = sevenDayAdapter.slotsByRow.get(index);// Service entries to be shown in ServiceEntryEditActivity
                    // As in the one-day view, Online is true unless the row's first entry is
                    // today's date and the screen runs offline.
                    boolean days = !serviceEntries.get(0).keyword.equals(new AppUtils().getTodaySlashDate());
                    if (isOnline) {
                        days = true;
                    }
                    startActivity(new Intent(getApplicationContext(), ServiceEntryEditActivity.class).
                            putParcelableArrayListExtra("ServiceEntries", serviceEntries).putExtra("position", entryIndex)
                            .putExtra("Editable", edit).putExtra("TherapyID", therapyId).putExtra("SiteID", siteId).putExtra("Online", days)
                            .putExtra("GPSRequired", gpsRequired).putExtra("mIsServiceOnly", isOnline).putExtra("ClientServiceGroupID", getIntent().getIntExtra("ClientServiceGroupID", 0))
                            .putExtra("DynamicLabelList", dynamicLabels).putExtra("ServiceType", services).putExtra("ServiceLocationList", serviceLocations));

                }
            } else {
                // Untagged cells show one of two messages: the unavailable message when the
                // adapter set the unavailable tag, and the future-date message otherwise.
                if (v.getTag(R.string.sevenday_unavailable_Tag) == null) {
                    new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "A future date is not allowed", "Ok");
                } else {
                    new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "The service is unavailable", "Ok");
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Defines onClickListener of entry in seven day view service title to mark service either present/absent.
     */
    public void onSevendayText_Click(View v) {
        try {
            if (new AppUtils().checkNetworkOrAlert(ServicesActivity.this)) {
                if (v.getTag() != null) {
                    String[] selectedPosition = v.getTag().toString().split("/");
                    int index = Integer.parseInt(selectedPosition[0]);
                    int entryIndex = Integer.parseInt(selectedPosition[1]);
                    final ArrayList<Profile6> serviceEntries = sevenDayAdapter.slotsByRow.get(index);
                    // The title path always opens the entries as editable and online, whatever the
                    // cell date.
                    startActivity(new Intent(getApplicationContext(), ServiceEntryEditActivity.class).
                            putParcelableArrayListExtra("ServiceEntries", serviceEntries).putExtra("position", entryIndex)
                            .putExtra("Editable", true).putExtra("TherapyID", therapyId).putExtra("SiteID", siteId).putExtra("Online", true)
                            .putExtra("GPSRequired", gpsRequired).putExtra("mIsServiceOnly", isOnline).putExtra("ClientServiceGroupID", getIntent().getIntExtra("ClientServiceGroupID", 0))
                            .putExtra("DynamicLabelList", dynamicLabels).putExtra("ServiceType", services).putExtra("ServiceLocationList", serviceLocations));
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defines onClickListener of SHowAllServices checkbox which is responsible to show active (or) all current services based on Option selected.
     */
    public void onShowAllServices_Click(View v) {
        // Toggling the checkbox always returns to today before loading.
        dayOffset = 0;
        try {
            CheckBox checkBox = ((CheckBox) v);
            if (checkBox.isChecked()) {
                // When checked, all sessions for today load with isCurrentSessionChecked false, so
                // a server error unchecks the box again. When unchecked, the one-day checklist
                // reloads.
                new LoadOneDayTask(false).execute(getDateForOffset(dayOffset));
            } else {
                new LoadChecklistTask(true, !isTablet ? getDateForOffset(dayOffset) : null, false).execute(String.valueOf(clientId));
            }
        } catch (Exception ex) {
            new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }

    }

    /**
     * Defines onStart functionality which is responsible to initialize local reciever.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            connectionReceiver = new UpdateReceiver();
            // The icon shows the network state at start; later changes arrive through
            // onConnectionChanged.
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            // onPause clears this listener again.
            connectionReceiver.setListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            // Called for each fragment the view switchers add. A fragment without a tag throws,
            // which is caught and leaves the flag unchanged.
            isOneDayView = fragment.getTag().toString().equals("OneDay") ? true : false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getShortMonthName(int monthNumber) {
        // Uses the default locale's full month names and keeps the first three characters.
        // monthNumber must be 1 to 12 because index monthNumber-1 is read; for example 12 reads
        // index 11.
        DateFormatSymbols s = new DateFormatSymbols();
        String[] m = s.getMonths();
        return m[monthNumber - 1].substring(0, 3);
    }

    public String getShortMonthNameAlt(int monthNumber) {
        // Same computation as getShortMonthName; formatMonthDaySafe calls this one.
        DateFormatSymbols s = new DateFormatSymbols();
        String[] m = s.getMonths();
        return m[monthNumber - 1].substring(0, 3);
    }

    /**
     * Loads services and checklist entries for one day or for the seven-day week. The constructor
     * also writes the activity's filterDate. doInBackground and onPostExecute read and write
     * activity fields, so the task that finishes last decides what services, periodicInfos,
     * dynamicLabels and serviceLocations hold. onPreExecute shows a blocking progress dialog,
     * doInBackground fills the fields or errorMessage, and onPostExecute builds the list for the
     * chosen mode.
     */
    private class LoadChecklistTask extends AsyncTask<String, Void, Void> {

        /**
         * Request parameters, rebuilt for the services call and then again for the
         * checklist-entries call.
         */
        LinkedHashMap<String, String> params = null;
        ArrayList<Schedule2> checklistEntries = null;
        ProgressDialog pd = null;
        /**
         * errorMessage holds the message of any exception from the loading steps; a non-null value
         * selects the error branch in onPostExecute.
         */
        String startDate = null, endDate = null, errorMessage;
        /**
         * Seven dates from Sunday to Saturday, set only in week mode; onPostExecute indexes it 0
         * to 6.
         */
        List<String> weekDates = null;
        Boolean isOneDay;
        AppDatabaseHelper db = null;
        /**
         * Today's date captured when the task is created; isToday compares the loaded day against
         * it.
         */
        String todayDate = null;
        /**
         * Shadows the activity's clientId with the value parsed from the execute argument.
         */
        int clientId = 0;
        /**
         * When true, an offline today-load with no services and no checklist entries sets
         * noServicesFound, so onPostExecute switches to the all-session list.
         */
        Boolean retryIfEmpty;

        LoadChecklistTask(Boolean _isOneDay, String _filterDate, Boolean _retryIfEmpty) {
            isOneDay = _isOneDay;
            // This assigns the activity field, not a task field, so the date is visible to
            // getEntriesForService and to later loads.
            filterDate = _filterDate;
            this.todayDate = new AppUtils().getTodaySlashDate();
            this.retryIfEmpty = _retryIfEmpty;
        }

        @Override
        protected Void doInBackground(String... params1) {
            db = new AppDatabaseHelper(getApplicationContext(), 74);
            // The argument must be the numeric client id as a string; a non-number throws here,
            // outside the try below.
            clientId = Integer.parseInt(params1[0]);
            errorMessage = null;
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            params = new LinkedHashMap<>();

            // Day mode uses filterDate or today. Week mode uses the first and last dates of
            // getWeekDates(weekOffset). endDate then defaults to startDate, so a day request sends
            // the same date twice.
            if (isOneDay == true) {
                startDate = (filterDate == null) ? new AppUtils().getTodaySlashDate() : filterDate;
            } else {
                weekDates = getWeekDates(weekOffset);
                startDate = weekDates.get(0).toString();
                endDate = weekDates.get(6).toString();
            }
            endDate = (endDate == null) ? startDate : endDate;
            params = new LinkedHashMap<>();
            params.put("pClientID", params1[0]);
            params.put("pSiteID", String.valueOf(siteId));
            params.put("pTherapyID", String.valueOf(therapyId));
            params.put("pStartDateFind", startDate);
            params.put("pEndDateFind", endDate);
            params.put("pSubProgramID", "0");

            try {
                if (isOneDay == true) {
                    // Offline loads for today use only the database helper for services, checklist
                    // entries and periodic info. With at least one service and non-null checklist
                    // entries, the task returns here without any server request.
                    if (startDate.equals(new AppUtils().getTodaySlashDate()) && !isOnline) {
                        services = db.getServices(startDate, clientId, siteId, therapyId, clientServiceGroupId);
                        checklistEntries = db.getChecklistEntries(clientId, siteId, therapyId, clientServiceGroupId);
                        periodicInfos = db.getPeriodicInfos(clientId, clientServiceGroupId);
                        if (!(services.size() > 0 && checklistEntries != null)) {
                            // No services and no checklist entries, with retryIfEmpty set, stops
                            // early and flags the switch to all sessions. Any other partial result
                            // falls through to the checklist-entries request below.
                            if (retryIfEmpty && (services.size() == 0 && (checklistEntries == null || checklistEntries.isEmpty()))) {
                                noServicesFound = true;
                                return null;
                            }
                        } else {
                            return null;
                        }
                    } else {
                        // Any other day, or online mode, requests the services bundle from the
                        // server and replaces the services, periodic info, labels and locations
                        // fields.
                        ServiceBundle resultTemp = responseParser.parseServiceData("get_CheckList_Services", params);
                        if (resultTemp != null) {
                            services = resultTemp.getServices();
                            periodicInfos = resultTemp.getPeriodicInfos();
                            dynamicLabels = resultTemp.getDynamicLabels();
                            serviceLocations = resultTemp.getServiceLocations();
                            ArrayList<IndividualResponse> singleResult = resultTemp.getIndividualResponses();
                            // For each service type, the stored individual responses are cleared
                            // and replaced by that type's share of the result, and then the same
                            // is done for type 0. Types with no matching responses are cleared and
                            // saved with an empty list. A null or empty response list leaves the
                            // stored responses untouched.
                            if (singleResult != null && !singleResult.isEmpty()) {
                                for (Session s : services) {
                                    ArrayList<IndividualResponse> filteredResponse = filterByServiceType(singleResult, s.serviceTypeId);
                                    db.clearIndividualResponses(clientServiceGroupId, s.serviceTypeId);
                                    db.saveIndividualResponses(filteredResponse, clientServiceGroupId, s.serviceTypeId);
                                }
                                ArrayList<IndividualResponse> filteredResponse = filterByServiceType(singleResult, 0);
                                db.clearIndividualResponses(clientServiceGroupId, 0);
                                db.saveIndividualResponses(filteredResponse, clientServiceGroupId, 0);
                            }
                        }
                    }
                } else {
                    // Week mode always requests the services bundle from the server, without
                    // touching stored individual responses.
                    ServiceBundle resultTemp = responseParser.parseServiceData("get_CheckList_Services", params);
                    if (resultTemp != null) {
                        services = resultTemp.getServices();
                        periodicInfos = resultTemp.getPeriodicInfos();
                        dynamicLabels = resultTemp.getDynamicLabels();
                        serviceLocations = resultTemp.getServiceLocations();
                    }
                }
                params = new LinkedHashMap<>();
                // The checklist-entry request carries one XML parameter list with client, site,
                // therapy, the date range and the group id. Both modes reach this call unless they
                // returned early above.
                String xml = "<InputChecklistEntryParameterList>"
                        + "<InputChecklistEntryParameter><pClientID>" + params1[0] + "</pClientID><pSiteID>"
                        + String.valueOf(siteId) + "</pSiteID><pTherapyID>" + String.valueOf(therapyId)
                        + "</pTherapyID><pStartDate>" + startDate + "</pStartDate><pEndDate>" + endDate
                        + "</pEndDate><pClientServiceGroupID>" + clientServiceGroupId
                        + "</pClientServiceGroupID>" + "</InputChecklistEntryParameter>" + "</InputChecklistEntryParameterList>";
                // The key is "pXML " with a trailing space, the same key LoadOneDayTask uses.
                params.put("pXML ", xml);
                checklistEntries = responseParser.parseServiceCounts("get_scl_CheckListEntries_Mobile",
                        params);
                return null;
            } catch (Exception e) {
                // Any exception from the database or server steps becomes errorMessage instead of
                // propagating, so onPostExecute always runs with either data or a message.
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // On error the one-day controls are hidden, the refresh view is shown and the
                // message appears in a dialog; no list is rebuilt.
                if (errorMessage != null) {
                    if (pd.isShowing()){
                        pd.dismiss();
                    }
                    (findViewById(R.id.oneday_controlsLinearLayout)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.oneday_refresh)).setVisibility(View.VISIBLE);
                    new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    if (allSessionCheckBox == null)
                        allSessionCheckBox = (CheckBox) findViewById(R.id.onedayallsessionCheckBox);
                    // A checklist load always hides the day arrows and date card; only
                    // LoadOneDayTask shows them.
                    setNavigationVisibility(View.GONE);
                    (findViewById(R.id.oneday_controlsLinearLayout)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.oneday_refresh)).setVisibility(View.INVISIBLE);
                    // The empty offline case checks the box and calls onShowAllServices_Click,
                    // which resets dayOffset and starts LoadOneDayTask for today.
                    if (noServicesFound) {
                        allSessionCheckBox.setChecked(true);
                        onShowAllServices_Click(allSessionCheckBox);
                        (findViewById(R.id.imageViewUser)).setVisibility(View.VISIBLE);
                        (((TextView) findViewById(R.id.textViewIndividualName))).setText(clientName);
                        if (clientServiceGroup != null && clientServiceGroup.getJobTitle() != null) {
                            ((TextView) findViewById(R.id.textViewJobTitle)).setText(clientServiceGroup.getJobTitle());
                        }
                    } else {
                        periodicText = (TextView) findViewById(R.id.periodic_text);
                        enableScrolling(periodicText);
                        // The periodic notice appears only when the first entry has both a
                        // non-empty remark and a non-empty title; otherwise both views are hidden.
                        if (periodicInfos != null && !periodicInfos.isEmpty() && !nullToEmpty(periodicInfos.get(0).getRemark()).equalsIgnoreCase("") && !nullToEmpty(periodicInfos.get(0).getTitle()).equalsIgnoreCase("")) {
                            ((TextView) findViewById(R.id.periodic_header)).setText(periodicInfos.get(0).getRemark());
                            periodicText.setText(periodicInfos.get(0).getTitle());
                            findViewById(R.id.periodic_header).setVisibility(View.VISIBLE);
                            periodicText.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.periodic_header).setVisibility(View.GONE);
                            periodicText.setVisibility(View.GONE);
                        }

                        // In day mode, phones show the date label, the recycler view gets a
                        // vertical layout and a divider, and the header shows the client name plus
                        // the job title when the group has one.
                        if (isOneDay == true) {
                            if (!isTablet)
                                ((TextView) findViewById(R.id.oneday_navigationDateTextView)).setText(formatMonthDay(startDate));
                            final RecyclerView listView = (RecyclerView) findViewById(R.id.onedayview_ListView);
                            listView.setLayoutManager(new LinearLayoutManager(ServicesActivity.this, LinearLayoutManager.VERTICAL, false));
                            listView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(ServicesActivity.this, R.drawable.drawable_line_divider_recycler_view)));
                            TextView emptyTextView = (TextView) findViewById(R.id.emptyTextTextView);
                            (((TextView) findViewById(R.id.onedayview_ListDate))).setText(formatMonthDaySafe(endDate));
                            (findViewById(R.id.imageViewUser)).setVisibility(View.VISIBLE);
                            (findViewById(R.id.onedayview_subhead)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.onedayallsession_LinearLayout)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textViewIndividualName)).setText(clientName);
                            if (clientServiceGroup != null && clientServiceGroup.getJobTitle() != null) {
                                ((TextView) findViewById(R.id.textViewJobTitle)).setText(clientServiceGroup.getJobTitle());
                            }
                            // isToday compares against the date captured when the task was
                            // created. A load for yesterday leaves it false, and entries then open
                            // with Editable false.
                            isToday = (startDate.equals(todayDate)) ? true : false;
                            // With no services the list is hidden and the empty text is shown.
                            if (services.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyTextView.setVisibility(View.GONE);
                                oneDayAdapter = new OneDayServiceAdapter(services, checklistEntries, ServicesActivity.this, startDate, isToday, dynamicLabels);
                                listView.setAdapter(oneDayAdapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.VISIBLE);
                            }
                            // oneDayEntries is rebuilt after every day load, so the positions used
                            // by the click handler match the newly loaded services.
                            buildOneDayEntries(startDate, services, checklistEntries);
                        } else {
                            // Week mode puts the first and last of the seven dates in the header,
                            // separated by " - ", and gives each weekday label its own date.
                            String header = formatMonthDay(weekDates.get(0)) + " - " + formatMonthDay(weekDates.get(6));
                            ((TextView) findViewById(R.id.sevenday_navigationDateTextView)).setText(header);
                            (findViewById(R.id.sevendayview_subhead)).setVisibility(View.VISIBLE);
                            (findViewById(R.id.imageViewUser)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textViewIndividualName)).setText(clientName);
                            if (clientServiceGroup != null && clientServiceGroup.getJobTitle() != null) {
                                ((TextView) findViewById(R.id.textViewJobTitle)).setText(clientServiceGroup.getJobTitle());
                            }
                            (findViewById(R.id.sevendayview_ListText)).setVisibility(View.VISIBLE);
                            (((TextView) findViewById(R.id.sevendayheadview_ListSunday))).setText(formatMonthDaySafe(weekDates.get(0)));
                            (((TextView) findViewById(R.id.sevendayheadview_ListMonday))).setText(formatMonthDaySafe(weekDates.get(1)));
                            (((TextView) findViewById(R.id.sevendayheadview_ListTuesday))).setText(formatMonthDaySafe(weekDates.get(2)));
                            (((TextView) findViewById(R.id.sevendayheadview_ListWednesday))).setText(formatMonthDaySafe(weekDates.get(3)));
                            (((TextView) findViewById(R.id.sevendayheadview_ListThursday))).setText(formatMonthDaySafe(weekDates.get(4)));
                            (((TextView) findViewById(R.id.sevendayheadview_ListFriday))).setText(formatMonthDaySafe(weekDates.get(5)));
                            (((TextView) findViewById(R.id.sevendayheadview_ListSaturday))).setText(formatMonthDaySafe(weekDates.get(6)));
                            // The adapter is replaced only when services, entries and dates are
                            // all present; otherwise the previous adapter stays. setEmptyView
                            // shows the empty text when the list has no rows.
                            if (services != null && checklistEntries != null && weekDates != null) {
                                sevenDayAdapter = new SevenDayServiceAdapter(ServicesActivity.this, services, checklistEntries, weekDates);
                                (((ListView) findViewById(R.id.sevendayview_ListView))).setAdapter(sevenDayAdapter);
                            }
                            TextView emptyTextView = (TextView) findViewById(R.id.emptyTextTextView);
                            ((ListView) findViewById(R.id.sevendayview_ListView)).setEmptyView(emptyTextView);
                        }
                    }
                    // The progress dialog is dismissed on success here, and in the catch on any
                    // layout failure.
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                }
            } catch (Exception ex) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }
        }

        /**
         * Set only in doInBackground's offline empty-today case and read in onPostExecute.
         */
        boolean noServicesFound = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A non-cancellable progress dialog is shown for the whole load. If showing it
                // fails, the failure is ignored and pd stays null.
                pd = ProgressDialog.show(ServicesActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Validates the string. If string is null, returns empty string else returns same string
     *
     * @param s string to validate
     * @return returns empty string if s is null, else returns same string
     */
    private String nullToEmpty(String s) {
        if (s == null)
            return "";
        return s;
    }

    /**
     * Formats a month/day date string as a short month name followed by the day.
     *
     * @param value Date string starting with month/day
     * @return returns the formatted date, or an empty string if it cannot be formatted.
     */
    private String formatMonthDaySafe(final String value) {
        // Same steps as formatMonthDay, but any parse or index failure is logged and the empty
        // string returned, so a null or "abc" input yields "".
        String formattedDate = "";
        try {
            String[] parts = value.split("/");
            String month = getShortMonthNameAlt(Integer.parseInt(parts[0]));
            String day = parts[1];
            formattedDate = month + " " + day;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Defines private AsyncTask class which is responsible to call Server and get services and periodic information.
     */
    private class LoadOneDayTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd = null;
        ServerDataCache result = null;
        AllSessionServiceAdapter adapter = null;
        String date = null;
        /**
         * False when the checkbox itself starts the task, so a server error unchecks it. True for
         * day navigation and onRestart, which leave the box as it is.
         */
        Boolean isCurrentSessionChecked = false;

        LoadOneDayTask(Boolean isCurrentSessionChecked) {
            this.isCurrentSessionChecked = isCurrentSessionChecked;
        }

        @Override
        protected String doInBackground(String... params) {
            // Periodic info is read from the database first and replaced by the server's forms
            // list when the request succeeds.
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            // weekOffset is reset to 0 when the one day view opens. The seven day view makes it
            // nonzero unless the current week is the month's zeroth week. Otherwise group id 0
            // is sent, both here and in the XML below.
            periodicInfos = db.getPeriodicInfos(clientId, weekOffset == 0 ? clientServiceGroupId : 0);
            date = params[0];
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            // The request XML uses the same date for start and end, so exactly one day is fetched.
            String pxmlDates = "<Inputchecklistparameterlist>" + "<Inputchecklistparameter><pClientID>" +
                    clientId + "</pClientID><pSiteID>" + siteId + "</pSiteID><pTherapyID>" + therapyId
                    + "</pTherapyID><pStartDate>" + params[0]
                    + "</pStartDate><pEndDate>" + params[0] +
                    "</pEndDate><pSubProgramID>0</pSubProgramID>  <ClientServiceGroupID>" +
                    (weekOffset == 0 ? clientServiceGroupId : 0) + "</ClientServiceGroupID></Inputchecklistparameter>" + "</Inputchecklistparameterlist>";
            LinkedHashMap<String, String> singleParams = new LinkedHashMap<>();
            singleParams.put("pXML ", pxmlDates);
            try {
                result = responseParser.getServices("get_ChecklistEntries_Services_Mobile", singleParams);
                if (result != null) {
                    // A successful response replaces the shared all-session, periodic, label and
                    // location fields. Stored individual responses are refreshed per service type
                    // and for type 0, as in LoadChecklistTask.
                    allSessionEntries = result.getQuestions();
                    periodicInfos = result.getForms();
                    dynamicLabels = result.getServiceLabels();
                    serviceLocations = result.getTasks();
                    ArrayList<IndividualResponse> singleResult = result.getResponses();
                    if (singleResult != null && !singleResult.isEmpty()) {
                        for (ExtendedSchedule s : allSessionEntries) {
                            ArrayList<IndividualResponse> filteredResponse = filterByServiceType(singleResult, s.serviceTypeId);
                            db.clearIndividualResponses(clientServiceGroupId, s.serviceTypeId);
                            db.saveIndividualResponses(filteredResponse, clientServiceGroupId, s.serviceTypeId);
                        }
                        ArrayList<IndividualResponse> filteredResponse = filterByServiceType(singleResult, 0);
                        db.clearIndividualResponses(clientServiceGroupId, 0);
                        db.saveIndividualResponses(filteredResponse, clientServiceGroupId, 0);
                    }
                }
            } catch (Exception e) {
                // The exception message is returned as the result and shown in onPostExecute; a
                // null result is treated as success.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String singleResult) {
            super.onPostExecute(singleResult);

            if (pd.isShowing())
                pd.dismiss();
            if (singleResult != null) { // if server error
                // Only a load started by the checkbox unchecks the box again on failure; the list
                // already shown stays.
                if (!isCurrentSessionChecked)
                    allSessionCheckBox.setChecked(false);
                new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), singleResult, "Ok");
            } else {
                // Each successful load records a view entry in the audit log before the list is
                // built.
                saveAuditLog();
                // filterDate now holds the shown date, so entries built by getEntriesForService
                // carry it.
                filterDate = date;
                final RecyclerView listView = (RecyclerView) findViewById(R.id.onedayview_ListView);
                listView.setLayoutManager(new LinearLayoutManager(ServicesActivity.this, LinearLayoutManager.VERTICAL, false));
                listView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(ServicesActivity.this, R.drawable.drawable_line_divider_recycler_view)));
                (findViewById(R.id.onedayview_subhead)).setVisibility(View.GONE);
                (findViewById(R.id.onedayallsession_LinearLayout)).setVisibility(View.VISIBLE);
                // The all-session view shows the day arrows and date card that checklist loads
                // hide.
                setNavigationVisibility(View.VISIBLE);
                String header = formatMonthDay(date);
                ((TextView) findViewById(R.id.oneday_navigationDateTextView)).setText(header);
                (((TextView) findViewById(R.id.onedayview_ListDate))).setText(header);
                TextView emptyLinearLayout = (TextView) findViewById(R.id.emptyTextTextView);
                periodicText = (TextView) findViewById(R.id.periodic_text);
                // The adapter is built against clientServiceGroupId; empty or null results show
                // the empty text instead.
                if (allSessionEntries != null && !allSessionEntries.isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    emptyLinearLayout.setVisibility(View.GONE);
                    adapter = new AllSessionServiceAdapter(allSessionEntries, ServicesActivity.this, false, clientServiceGroupId, dynamicLabels);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyLinearLayout.setVisibility(View.VISIBLE);
                }
                enableScrolling(periodicText);
                if (periodicInfos != null && !periodicInfos.isEmpty() && !nullToEmpty(periodicInfos.get(0).getRemark()).equalsIgnoreCase("") && !nullToEmpty(periodicInfos.get(0).getTitle()).equalsIgnoreCase("")) {
                    ((TextView) findViewById(R.id.periodic_header)).setText(periodicInfos.get(0).getRemark());
                    periodicText.setText(periodicInfos.get(0).getTitle());
                    findViewById(R.id.periodic_header).setVisibility(View.VISIBLE);
                    periodicText.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.periodic_header).setVisibility(View.GONE);
                    periodicText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = ProgressDialog.show(ServicesActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens the entries of the current session in ServiceEntryEditActivity
     *
     * @param view Clicked View
     */
    public void onAllSession_CurrentSession_Click(View view) {

        try {
            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                return;
            }
            // The tag must be an Integer row index into allSessionEntries; anything else throws
            // and the catch ignores it.
            int index = (int) view.getTag();
            if (allSessionEntries.get(index).sessionEntries.size() > 0) {
                if (allSessionEntries.get(index).sessionEntries.size() >= 1) {
                    // Only a first entry that belongs to this screen's group opens the editor, so
                    // edit is always true on this path and other rows do nothing.
                    if (allSessionEntries.get(index).sessionEntries.get(0).version == clientServiceGroupId) {
                        boolean edit = clientServiceGroupId == allSessionEntries.get(index).sessionEntries.get(0).version;
                        // The editor gets every entry of the group across all sessions, and the
                        // position is the tapped entry's index within that list, computed by
                        // indexOfEntry.
                        Intent intent = (new Intent(getApplicationContext(), ServiceEntryEditActivity.class)).
                                putParcelableArrayListExtra("ServiceEntries", getEntriesForService(allSessionEntries, allSessionEntries.get(index).sessionEntries.get(0).version)).putExtra("position", indexOfEntry(allSessionEntries.get(index).sessionEntries.get(0)))
                                .putExtra("Editable", edit).putExtra("TherapyID", therapyId).putExtra("SiteID", siteId)
                                .putExtra("Online", true).putExtra("AllSession", true).putExtra("GPSRequired", gpsRequired)
                                .putExtra("mIsServiceOnly", isOnline).putExtra("ClientServiceGroupID", clientServiceGroupId)
                                .putExtra("DynamicLabelList", dynamicLabels).putExtra("ServiceType", services)
                                .putExtra("ServiceLocationList", serviceLocations);
                        startActivity(intent);

                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens the entries of the selected session in ServiceEntryEditActivity
     *
     * @param view Clicked View
     */
    public void onAllSessionEntry_Click(View view) {
        try {
            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                return;
            }
            // Two tags are read: the Integer under tagposition is the session row, and the plain
            // tag is the entry index within that row. Row 1, entry 2 needs at least three entries
            // in that row's list.
            int position = (int) view.getTag(R.string.tagposition);
            int sessionPosition = Integer.parseInt(view.getTag().toString());
            if (allSessionEntries.get(position).sessionEntries.size() > 0) {
                if (allSessionEntries.get(position).sessionEntries.size() >= sessionPosition + 1) {
                    // Entries of another group with weight 0 have nothing to show and are refused.
                    // Entries of this group open even with weight 0.
                    if (allSessionEntries.get(position).sessionEntries.get(sessionPosition).version != clientServiceGroupId && allSessionEntries.get(position).sessionEntries.get(sessionPosition).weight == 0) {
                        new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "There are no service entry available", "Ok");
                        return;
                    }
                    // Only entries of this screen's group are editable; others open with Editable
                    // false.
                    boolean edit = clientServiceGroupId == allSessionEntries.get(position).sessionEntries.get(sessionPosition).version;
                    Intent intent = (new Intent(getApplicationContext(), ServiceEntryEditActivity.class)).
                            putParcelableArrayListExtra("ServiceEntries", getEntriesForService(allSessionEntries, allSessionEntries.get(position).sessionEntries.get(sessionPosition).version)).putExtra("position", indexOfEntry(allSessionEntries.get(position).sessionEntries.get(sessionPosition)))
                            .putExtra("Editable", edit).putExtra("TherapyID", therapyId).putExtra("SiteID", siteId)
                            .putExtra("Online", true).putExtra("AllSession", true).putExtra("GPSRequired", gpsRequired)
                            .putExtra("mIsServiceOnly", isOnline).putExtra("ClientServiceGroupID", clientServiceGroupId)
                            .putExtra("DynamicLabelList", dynamicLabels).putExtra("ServiceType", services)
                            .putExtra("ServiceLocationList", serviceLocations);
                    startActivity(intent);
                } else {
                    new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "There are no service entry available", "Ok");
                }
            } else {
                new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), "There are no service entry available", "Ok");
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Shows PopUp dialog with Valued Outcome Title and Message
     *
     * @param msg     Message to show in the PopUp
     * @param service Title of the PopUp
     */
    private void showValuedOutcome(String msg, String service) {
        try {
            // Builds a full-screen dialog from the layout, with the title fixed to Valued Outcome
            // and msg as the body.
            Dialog dialog = AppUtils.createCustomDialog(ServicesActivity.this, R.layout.methodfull_view_new);

            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // region View
            TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            textViewTitle.setText("Valued Outcome");
            TextView textViewData = (TextView) dialog.findViewById(R.id.textViewData);
            textViewData.setText(msg);
            //endregion
            // region Click Events
            ImageView imageViewBack = (ImageView) dialog.findViewById(R.id.imageViewBack);
            // Both the back image and the back key close the dialog through
            // onDialogInstructionsBackClick.
            imageViewBack.setOnClickListener(v -> onDialogInstructionsBackClick(dialog, v));

            dialog.setOnKeyListener((dialog1, keyCode, event) -> onDialogInstructionKey(dialog, dialog1, keyCode, event));
            // endregion

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            new AppUtils().showOkDialog(ServicesActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }

    }

    /**
     * Method that works as OnClickListener for Valued Outcome AllSession text view
     */
    public void onVoAllSessionText_Click(View v) {

        try {
            // The Integer tag under tagposition indexes allSessionEntries; a null note is shown as
            // an empty body.
            int pos = (int) v.getTag(R.string.tagposition);
            String sd = "";
            if (allSessionEntries != null && allSessionEntries.size() > 0) {
                sd = allSessionEntries.get(pos).getNotes();
                sd = nullToEmpty(sd);
                String textVo = "Valued Outcome";
                showValuedOutcome(sd, textVo);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Method that works as OnClickListener for Valued Outcome OneDay text view
     */
    public void onVoOneDayText_Click(View v) {

        try {
            // Same as onVoAllSessionText_Click, but indexes services from the last checklist load.
            int pos = (int) v.getTag(R.string.tagposition);
            String sd = "";
            if (services != null && services.size() > 0) {
                sd = services.get(pos).getNotes();
                sd = nullToEmpty(sd);
                String textVo = "Valued Outcome";
                showValuedOutcome(sd, textVo);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Dismisses the Valued Outcome dialog
     */
    private static void onDialogInstructionsBackClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses the Valued Outcome dialog when the back key is pressed
     */
    private static boolean onDialogInstructionKey(Dialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
        // The key action is not checked, so dismissal is requested on both key down and key up of
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDialogInstructionsBackClick(dialog, null);
        }
        // Returning false leaves the key event unconsumed, so the dialog's own key handling still
        // runs.
        return false;
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // Null until onCreate finds the button; updates that arrive before then are ignored.
        if (connectionButton != null) {


            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);


        }
    }

    /**
     * Builds a VIEW/ROSTER/FACILITY audit record for the current user, therapy, site and client,
     * and stores it through AuditLogTask with a new database helper.
     */
    private void saveAuditLog() {
        GlobalData globalData = (GlobalData) getApplicationContext();
        VisitRecord visitRecord = globalData.getVisitRecord();

        AuditLogTask auditLogTask = new AuditLogTask();
        AuditLogCommonModel model = auditLogTask.buildAuditLog(visitRecord.userId == 0 ? 0 : visitRecord.userId, therapyId,
                siteId, clientId, 0, visitRecord.userName, "VIEW", "ROSTER",
                "FACILITY", "RTS Service List Screen");
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(ServicesActivity.this, 74);
        new AuditLogTask(ServicesActivity.this, appDatabaseHelper, model).execute();
    }

    /**
     * Flattens every session's entries whose version equals serviceId into Profile6 objects,
     * scanning sessions and entries in list order. Entries with weight above 0 keep their owner as
     * the message; others get the current userName. Any exception stops the scan and returns what
     * was collected so far, possibly an empty list.
     */
    private ArrayList<Profile6> getEntriesForService(List<ExtendedSchedule> allSessionEntries, int serviceId) {
        ArrayList<Profile6> serviceEntryList = new ArrayList<>();
        try {
            for (ExtendedSchedule schedule : allSessionEntries) {
                List<Schedule2> scheduleList = schedule.sessionEntries;
                int scLength = scheduleList.size();
                for (int i = 0; i < scLength; i++) {
                    if (schedule.sessionEntries.get(i).version == serviceId) {
                        Profile6 serviceEntry = new Profile6();

                        // The date stamp is filterDate when it is set, and today's date otherwise.
                        serviceEntry.keyword = filterDate == null ? new AppUtils().getTodaySlashDate() : filterDate;
                        serviceEntry.total = schedule.sessionEntries.get(i).weight;
                        serviceEntry.startIndex = schedule.startIndex;
                        serviceEntry.endIndex = schedule.endIndex;
                        serviceEntry.setToken(schedule.getToken());
                        serviceEntry.message = schedule.sessionEntries.get(i).weight > 0 ? schedule.sessionEntries.get(i).owner : userName;

                        serviceEntryList.add(serviceEntry);
                    }
                }
            }
        } catch (Exception ignore) {

        }

        return serviceEntryList;
    }

    /** The entry's index in getEntriesForService(allSessionEntries, entry.version), which lists that session's entries in this order. */
    private int indexOfEntry(Schedule2 entry) {
        // Counts, in getEntriesForService's scan order, the entries with the same version that
        // come before the target. With versions [5,7] in the first session and [5] in the second,
        // the second session's entry gets index 1. The match is by object identity, and an entry
        // not found yields 0.
        int index = 0;
        for (ExtendedSchedule schedule : allSessionEntries) {
            for (Schedule2 sessionEntry : schedule.sessionEntries) {
                if (sessionEntry == entry) return index;
                if (sessionEntry.version == entry.version) index++;
            }
        }
        return 0;
    }

    /**
     * Pairs each service with the checklist entries whose serviceId equals the service's endIndex
     * and builds one Profile6 per service, in service order. When several entries match, the last
     * one wins; an unmatched service gets total 0 and the current userName. The parameter list
     * shadows the field, so the field is reached through this.
     */
    private void buildOneDayEntries(String date, List<Session> services, List<Schedule2> oneDayEntries) {
        this.oneDayEntries = new ArrayList<>();
        int serviceSize = services.size();
        Profile6 serviceEntry = null;
        for (int sLength = 0; sLength < serviceSize; sLength++) {
            boolean isDefined = false;
            int oLength = oneDayEntries.size();
            for (int oLentry = 0; oLentry < oLength; oLentry++) {
                if (services.get(sLength).endIndex.intValue() == oneDayEntries.get(oLentry).serviceId) {
                    serviceEntry = new Profile6();

                    serviceEntry.keyword = date;
                    serviceEntry.total = oneDayEntries.get(oLentry).weight;
                    serviceEntry.endIndex = (services.get(sLength).endIndex);
                    serviceEntry.startIndex = (services.get(sLength).startIndex);
                    serviceEntry.message = oneDayEntries.get(oLentry).owner;
                    serviceEntry.setToken(services.get(sLength).getToken());

                    isDefined = true;
                }
            }
            if (!isDefined) {
                serviceEntry = new Profile6();

                serviceEntry.keyword = date;
                serviceEntry.total = 0;
                serviceEntry.endIndex = (services.get(sLength).endIndex);
                serviceEntry.startIndex = (services.get(sLength).startIndex);
                serviceEntry.message = userName;
                serviceEntry.setToken(services.get(sLength).getToken());

            }
            // Exactly one element is added per service, keeping positions aligned with the
            // services list.
            this.oneDayEntries.add(serviceEntry);
        }
    }

    /**
     * Makes the text scroll and, on each touch, decides whether to stop ancestor views from
     * intercepting the gesture.
     */
    private void enableScrolling(final TextView messageText) {
        try {
            messageText.setMovementMethod(new ScrollingMovementMethod());
            messageText.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    final int visibleHeight = messageText.getHeight() - messageText.getTotalPaddingTop() - messageText.getTotalPaddingBottom();
                    // Visible lines are the inner height divided by the line height, using integer
                    // division. When that number differs from the line count, ancestors are told
                    // not to intercept. For example, a 200px inner height with 40px lines fits 5,
                    // so 8 lines or 3 lines both trigger it and only exactly 5 does not.
                    if (visibleHeight / messageText.getLineHeight() != messageText.getLineCount())
                        messageText.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the TextView's own scrolling movement handle the touch.
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
