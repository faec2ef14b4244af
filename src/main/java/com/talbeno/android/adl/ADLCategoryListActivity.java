/*
 * Shows a category list for one client, passed in the launching intent, with a percentage bar on
 * each row, plus a side drawer of communication-log entries for that client or its site. Loading,
 * session checks, arrival, saving and acknowledging each run as an AsyncTask: it builds an XML
 * request, calls a named remote procedure through ServiceResponseParser, then updates the screen
 * on the main thread. Tapping a category may first ask the server whether the client has a current
 * session, and for residential sources offers an automatic arrival, before passing the selection
 * to the next activity. The drawer's full list is commLogs; the pending view is a filtered copy
 * whose entries carry listIndex back into commLogs, and showAll decides which list a row position
 * refers to. Categories reload after onRestart, guarded by reloadPending and skipReload, and after
 * callbacks from fragments and sync.
 */
package com.talbeno.android.adl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.RoundedImageView;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.CommLog;
import app.model.DateRange;
import app.model.ImageEntry;
import app.model.RowSet;
import app.model.ServiceResult;
import app.model.UserProfile;

import app.sync.AdlSyncTask;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ServiceResponseParser;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.CommLogListFragment;
import adl.docblock.PendingCommLogFragment;
import adl.docblock.SelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements three callbacks. onResult comes from the docblock fragments, onCategoriesUpdated from
 * sync, and onConnectionChanged from UpdateReceiver. The first two start a CategoryLoadTask; the
 * third only swaps the connection icon.
 */
public class ADLCategoryListActivity extends LogoutAlarmActivity implements ArrivalResultListener,
        AdlSyncTask.CategoryCallback, UpdateReceiver.ConnectivityListener {

    private GlobalData globalData;
    /**
     * Replaced as a whole by each successful CategoryLoadTask on its background thread, then read
     * by position in the adapter and openCategory. It stays null until a load returns a non-null
     * response.
     */
    private ArrayList<ImageEntry> categories;
    /**
     * Read from the intent in onCreate. openCategory writes the chosen category into its height,
     * code and label fields before forwarding it, so the object keeps the last selection.
     */
    private Article clientInfo;
    private RecyclerView categoryRecycler;
    private int itemLayoutId = 0;
    private CategoryAdapter adapter;
    /**
     * Set by CategoryLoadTask. SessionCheckTask reads its start date and time, so it needs a load
     * to have run first.
     */
    private DateRange dateRange;
    /**
     * Holds the end date of the range, as derived by the last CategoryLoadTask. AutoArriveTask
     * sends it as the arrival date.
     */
    private String date;
    private RelativeLayout pointLayout;
    private TextView countText;
    private DrawerLayout drawerLayout;
    /**
     * Holds the full drawer list; listIndex values of pending entries are indexes into this list.
     * It starts empty in onCreate and is replaced by LoadCommLogTask.
     */
    private ArrayList<CommLog> commLogs;
    /**
     * Rebuilt on each call to showCommLogFragment(false). While showAll is false, row positions
     * from the pending fragment index this list, not commLogs.
     */
    private ArrayList<CommLog> pendingCommLogs;
    /**
     * Holds the trimmed text of the last dialog whose done button passed the empty check.
     * SaveCommLogTask and addCommLogEntry read this field, not a per-task copy.
     */
    private String commLogText = null;
    /**
     * True for the full list and false for the pending list. It selects which list a row tag
     * indexes in every click handler and task below.
     */
    private boolean showAll = true;
    /**
     * Makes the first full-list display use add, and later ones replace, in the drawer container.
     */
    private boolean isFirstFragment = true;
    /**
     * Holds the count shown in the badge. The server's count sets it on each load, a new public
     * entry raises it by one, and each successful acknowledgement lowers it by one.
     */
    private int pendingCount = 0;
    /**
     * Set when a result with code 3 has already started its own load, so the next onResume does
     * not start another.
     */
    private boolean skipReload = false;
    /**
     * Set by onRestart and consumed by onResume, so categories reload only when returning to an
     * already created activity.
     */
    private boolean reloadPending = false;
    boolean isTablet;
    /**
     * Stays null until onCreate finds the view. onConnectionChanged checks for null because the
     * receiver may call before or without setup.
     */
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in setup is printed and leaves the activity with whatever views and fields
        // were set before it.
        try {
            new AppUtils().lockPortraitIfNotTablet(ADLCategoryListActivity.this);

            setContentView(R.layout.adl_categorylist);
            globalData = (GlobalData) getApplicationContext();

            try {
                // If there is no profile, or the profile's address differs from today's
                // slash-formatted date, the upload task runs and onCreate returns before any
                // fragment, list or listener is set up. Only the layout has been set at that
                // point.
                UserProfile userProfile = globalData.getUserProfile();
                if (userProfile != null) {
                    String userDate = userProfile.address;
                    String currentDate = new AppUtils().getTodaySlashDate();
                    if (!userDate.equals(currentDate)) {
                        new AppUtils().runUploadTask(ADLCategoryListActivity.this);
                        return;
                    }
                } else {
                    new AppUtils().runUploadTask(ADLCategoryListActivity.this);
                    return;
                }
            } catch (Exception e) {
                // A null address makes equals throw inside this inner try. The catch then lets
                // setup continue as if the check had passed.
                e.printStackTrace();
            }


            // The extra is keyed by the simple class name; the same key is used for the fragment
            // arguments and for the intent in openCategory.
            clientInfo = getIntent().getParcelableExtra(Article.class.getSimpleName());

            Fragment categoryListFragment = new AdlDocBlockFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.adl_category_fragment_container, categoryListFragment);
            Bundle args = new Bundle();
            args.putParcelable(Article.class.getSimpleName(), clientInfo);
            // The list fragment and the detail fragment below receive the same Bundle instance,
            // both carrying clientInfo.
            categoryListFragment.setArguments(args);
            fragmentTransaction.commit();

            Fragment detailFragment = new ClientDetailFragment();
            FragmentManager fragmentManage = getFragmentManager();
            FragmentTransaction fragmentTransactio = fragmentManage.beginTransaction();
            fragmentTransactio.replace(R.id.adl_category_detailfragment_container, detailFragment);
            // This uses the platform fragment manager, while the drawer in showCommLogFragment
            // uses the support manager, so the two sets of fragments are tracked separately.
            detailFragment.setArguments(args);
            fragmentTransactio.commit();


            TextView titleBar = (TextView) findViewById(R.id.adl_back_TextView);
            // The title shows the caller's "ParentActivity" extra; openCategory passes "Category"
            // the same way to the next screen.
            titleBar.setText(getIntent().getStringExtra("ParentActivity"));

            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            pointLayout = findViewById(R.id.point_layout);
            countText = findViewById(R.id.count_textview);

            drawerLayout = findViewById(R.id.drawer_layout);
            commLogs = new ArrayList<>();

            RadioGroup showRadioGroup = (RadioGroup) findViewById(R.id.status_radio_group);

            View logoutClient = findViewById(R.id.logout_CustomerName);
            View logoutDate = findViewById(R.id.logout_Date);
            new AppUtils().bindServiceRecord(logoutDate, logoutClient, globalData.getCurrentUser());

            // isTablet also feeds the minimum-width formula for small percentages in the adapter.
            isTablet = getResources().getBoolean(R.bool.isTablet);
            itemLayoutId = isTablet
                    ? R.layout.adl_category_listitems
                    : R.layout.adl_category_listitems_mobile;

            categoryRecycler = findViewById(R.id.category_recyclerview);

            // A null update makes the load take its date range from the global removedOutcomeIds.
            new CategoryLoadTask(null).execute();


            // Switching rebuilds the drawer fragment from the lists already in memory; nothing is
            // fetched again here.
            showRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.adl_all) {
                        showAll = true;
                        showCommLogFragment(true);
                    } else if (checkedId == R.id.adl_pending) {
                        showAll = false;
                        showCommLogFragment(false);
                    }
                }
            });

            // For a flagged client the radio group is hidden and showAll starts false, so the
            // drawer opens on the pending list. LoadCommLogTask then uses the site-level query.
            if (clientInfo.flagged) {
                showRadioGroup.setVisibility(View.GONE);
                showAll = false;
            } else {
                showRadioGroup.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start. Its listener is detached in onPause and set
            // again on the next onStart.
            updateReceiver = new UpdateReceiver();
            Boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
            // Sets the icon from the current network state, so it is correct before the receiver
            // reports any change.
            connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Repeats the profile date check from onCreate. A mismatch or a missing profile
            // uploads and returns without marking a reload.
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (userProfile != null) {
                String userDate = userProfile.address;
                String currentDate = new AppUtils().getTodaySlashDate();
                if (!userDate.equals(currentDate)) {
                    new AppUtils().runUploadTask(ADLCategoryListActivity.this);
                    return;
                }
            } else {
                new AppUtils().runUploadTask(ADLCategoryListActivity.this);
                return;
            }
            // The reload runs in onResume, after any result has arrived; skipReload is set by an
            // "arrival failed" result, which already starts its own load, to avoid loading twice.
            reloadPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
            // A reload happens only when onRestart ran and no code-3 result in between started its
            // own load.
            if (reloadPending && !skipReload) {
                new CategoryLoadTask(null).execute();
            }
            // Both flags are cleared on every resume, so a later resume reloads only if onRestart
            // sets reloadPending again.
            reloadPending = false;
            skipReload = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connectivity callbacks from reaching this paused activity.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    public void onResult(AdlUpdateInfo update, boolean goHome) {
        try {
            // goHome returns to the home screen. CLEAR_TOP removes any activities above an
            // existing home instance in the task.
            if (goHome) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (update != null) {
                // The update's dialog is dismissed here if still showing; CategoryLoadTask checks
                // and dismisses it again after loading.
                Dialog pd = update.dialog;
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                new CategoryLoadTask(update).execute();
            } else {
                // A null update reloads using the global removedOutcomeIds range, like the initial
                // load.
                new CategoryLoadTask(update).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 5 finishes the activity, but the result-code check below still runs for
            // the same call.
            if (requestCode == 5) {
                finish();
            }
            // Android calls onActivityResult before onResume. Setting skipReload here stops
            // onResume from starting a second load next to the one started below.
            if (resultCode == 3) {
                skipReload = true;
                new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title), "Individual has not arrived in the facility");
                // The load runs with the ADLUpdate extra from the result; a null extra makes it
                // behave like a plain reload.
                AdlUpdateInfo sync = data.getParcelableExtra("ADLUpdate");
                new CategoryLoadTask(sync).execute();
            } else {
                // Any other result clears skipReload, so a pending restart reload goes ahead.
                skipReload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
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

    /**
     * Called by AdlSyncTask; reloads with the global date range.
     */
    @Override
    public void onCategoriesUpdated() {
        new CategoryLoadTask(null).execute();
    }

    /**
     * Compares case-insensitively against two fixed source names; null or any other value gives
     * false. It decides whether a missing session offers automatic arrival or only an alert.
     */
    private boolean isResidential(String source) {
        if (source != null && (source.equalsIgnoreCase("RESIDENTIAL SUPERVISED") || source.equalsIgnoreCase("RESIDENTIAL ICF"))) {
            return true;
        }
        return false;
    }
    public void onBackClick_Click(View v) {
        finish();
    }

    /**
     * Builds a new layout manager and adapter on each call. The adapter takes the categories
     * reference held at that moment.
     */
    private void setupCategoryList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        categoryRecycler.setLayoutManager(linearLayoutManager);
        adapter = new CategoryAdapter(categories, itemLayoutId);
        categoryRecycler.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilding the adapter re-inflates and re-measures every row, so bar widths follow the
        // new screen width. Nothing happens before the first successful load.
        if (categories != null && categories.size() > 0) {
            setupCategoryList();
        }
    }

    public void onCategoryItemClick(View view) {
        try {
            // The tag is the adapter position, set in onBindViewHolder on both the row layout and
            // itemView.
            int position = (int) view.getTag();
            // A positive clientInfo.width needs a server session check before opening; zero or
            // negative opens directly.
            if (clientInfo != null && clientInfo.width > 0) {
                new SessionCheckTask(position).execute();
            } else {
                openCategory(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCategory(int position) {

        // Copies the chosen category's number, caption and tag into clientInfo, which the next
        // activity receives in the intent.
        clientInfo.height = categories.get(position).number;
        clientInfo.code = categories.get(position).caption;
        clientInfo.label = categories.get(position).tag;
        Intent intent;
        // A tag equal to "SERVICES", in any case, opens AdlServicesActivity; a null or other tag
        // opens ADL_TypeListActivity.
        if (categories.get(position).tag != null && categories.get(position).tag.equalsIgnoreCase("SERVICES")) {
            intent = new Intent(getApplicationContext(), AdlServicesActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), ADL_TypeListActivity.class);
        }
        intent.putExtra(Article.class.getSimpleName(), clientInfo)
                .putExtra("ParentActivity", "Category");
        // Request code 1 is not tested in onActivityResult, but a code-3 result from these screens
        // still triggers the arrival-failed path there.
        startActivityForResult(intent, 1);
    }

    /**
     * Asks the server for the current-session count of the client at this site. A positive count
     * opens the category; otherwise it offers arrival or shows an alert.
     */
    private class SessionCheckTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        int position;
        int arrivedCount;

        SessionCheckTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is indeterminate=false and cancelable=false, so the user cannot dismiss
            // it; only onPostExecute closes it.
            progressDialog = ProgressDialog
                    .show(ADLCategoryListActivity.this,
                            "",
                            getString(R.string.progressDialog_mgs),
                            false,
                            false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Joins the range start date and time with one space, the same form
                // CategoryLoadTask sends as CheckFrom.
                String startDate = dateRange.startDate + " " + dateRange.startTime;

                String xml = "<CurrentSessionList>" +
                        "<CurrentSession>" +
                        "<ClientID>" + clientInfo.width + "</ClientID>" +
                        "<TherapyID>" + clientInfo.level + "</TherapyID>" +
                        "<SiteID>" + clientInfo.status + "</SiteID>" +
                        "<Date>" + startDate + "</Date>" +
                        "</CurrentSession>" +
                        "</CurrentSessionList>";
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                request.put("pXML ", xml);
                // Only whether this value is above zero matters in onPostExecute.
                arrivedCount = parser.getClientServiceGroupId("get_ADL_CurrentSessionID", request);
            } catch (Exception e) {
                e.printStackTrace();
                // A non-null return marks failure. An exception without a message returns null,
                // and onPostExecute then treats arrivedCount 0 as not arrived.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title), errorMessage);
            } else {
                // Decision order: a server error is shown first; then a positive count opens; then
                // a residential source is asked to arrive; any other source gets the not-arrived
                // alert.
                if (arrivedCount > 0) {
                    openCategory(position);
                } else {
                    if (isResidential(clientInfo.source)) {
                        showArriveDialog(position);
                    } else {
                        new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                                getString(R.string.alert_title), "Individual has not arrived in the facility");
                    }
                }
            }
        }
    }

    private void showArriveDialog(final int position) {
        try {
            // The custom TextView title is centered and at size 20, giving the same heading as
            // other alerts.
            AlertDialog.Builder alert = new AlertDialog.Builder(ADLCategoryListActivity.this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alert.setCustomTitle(tv);
            alert.setMessage("Individual has not arrived in this facility,Do you want to arrive the individual now?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes starts automatic arrival for the same position; on success that task
                    // opens the category itself.
                    new AutoArriveTask(position).execute();
                }
            });
            // No closes the dialog without doing anything else, leaving the category unopened.
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts an automatic arrival for the client and opens the category when the server answers
     * Success.
     */
    private class AutoArriveTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        int position;
        /**
         * Starts as a new ServiceResult and stays so if the call throws. doInBackground returns
         * null in every case, so onPostExecute judges only from this field.
         */
        ServiceResult response = new ServiceResult();

        AutoArriveTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog
                    .show(ADLCategoryListActivity.this,
                            "",
                            getString(R.string.progressDialog_mgs),
                            false,
                            false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                GlobalData globalData = (GlobalData) getApplicationContext();
                // Uses the date set by the last CategoryLoadTask, and both the current user id and
                // the profile's sysUserId.
                String xml = "<SavADLAutomaticArriveList>" +
                        "<SavADLAutomaticArrive>" +
                        "<UserID>" + globalData.getCurrentUser().userId + "</UserID>" +
                        "<TherapyID>" + clientInfo.level + "</TherapyID>" +
                        "<SiteID>" + clientInfo.status + "</SiteID>" +
                        "<ClientID>" + clientInfo.width + "</ClientID>" +
                        "<Date>" + date + "</Date>" +
                        "<SysUserID>" + globalData.getUserProfile().sysUserId + "</SysUserID>" +
                        "</SavADLAutomaticArrive>" +
                        "</SavADLAutomaticArriveList>";
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                request.put("pXML ", xml);
                response = parser.getReturnStatus("sav_ADL_AutomaticArrive_Mobile", request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Matches "Success" case-insensitively. Any other name shows the response's
                // category text as the alert message, and any exception here is only printed.
                if (response.name.equalsIgnoreCase("Success")) {
                    Toast.makeText(ADLCategoryListActivity.this, "Individual has been arrived in this program",
                            Toast.LENGTH_LONG).show();
                    openCategory(position);
                } else {
                    new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                            getString(R.string.alert_title), response.category);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onCommLogAddButton_Click(View view) {
        try {
            // Adding needs the network. A null entry with position 0 tells the dialog it is
            // creating a new entry.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                showCommLogDialog(null, 0);
            } else {
                new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCommLogCancelButtonClick(View view) {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    public void onNavigationDrawerClick(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // Opens the drawer on the right. An already loaded non-empty list is reused, while
                // a null or empty list is fetched again on each open.
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerLayout.setClickable(true);
                if (commLogs != null && commLogs.size() > 0) {
                    showCommLogFragment(showAll);
                } else {
                    new LoadCommLogTask().execute();
                }
            } else {
                new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null commLog creates an entry. Otherwise position is the row's index in whichever list
     * showAll selects, and SaveCommLogTask passes it on to addCommLogEntry.
     */
    void showCommLogDialog(final CommLog commLog, final int position) {
        try {
            // Single-element arrays let the anonymous listeners change these values. Status 1
            // follows the private button and 0 any other choice.
            final int[] commLogStatus = new int[]{0};
            Dialog dialog = new Dialog(ADLCategoryListActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.adl_comm_log_entry_dailog);

            final EditText textview = (EditText) dialog.findViewById(R.id.adl_comm_log_textview);
            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.adl_comm_log_layout);
            RadioGroup showRadioGroup = (RadioGroup) dialog.findViewById(R.id.status_radio_group);
            final RadioGroup[] commLogRadioGroup = {showRadioGroup};
            Button doneButton = (Button) dialog.findViewById(R.id.adl_comm_done_button);

            // With cancelable false, the back key does not close the dialog; only the cancel
            // button or a successful done closes it.
            dialog.setCancelable(false);

            // Only afterTextChanged acts. It restores the normal border after done has turned it
            // red for empty text.
            textview.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    layout.setBackgroundResource(R.drawable.roundedcorner);
                }
            });
            // Input is capped at 500 characters, and createTextFilter's filter also applies.
            textview.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(500),
                    createTextFilter()
            });
            // A client width of 0 hides the visibility choice and presets status 1.
            if (clientInfo.width == 0) {
                commLogRadioGroup[0].setVisibility(View.GONE);
                commLogStatus[0] = 1;
            }
            // The listener is attached before the initial button is checked below. That check can
            // change commLogStatus if it changes the group's selection.
            commLogRadioGroup[0].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.adl_private) {
                        commLogStatus[0] = 1;
                    } else {
                        commLogStatus[0] = 0;
                    }
                }
            });
            RadioButton statusButton;
            // Editing loads the saved text with the cursor at its end and takes the status from
            // the entry; a new entry starts on the public button.
            if (commLog != null) {
                textview.setText(commLog.plainText);
                textview.setSelection(commLog.plainText.length());
                commLogStatus[0] = commLog.status;
                if (commLogStatus[0] == 0) {
                    statusButton = (RadioButton) dialog.findViewById(R.id.adl_public);
                } else {
                    statusButton = (RadioButton) dialog.findViewById(R.id.adl_private);
                }
            } else {
                statusButton = (RadioButton) dialog.findViewById(R.id.adl_public);
            }
            statusButton.setChecked(true);

            dialog.findViewById(R.id.adl_comm_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Trimmed empty text only turns the border red and keeps the dialog open. Otherwise
            // the save task starts and the dialog closes at once, before the server answers.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        commLogText = textview.getText().toString().trim();
                        if (commLogText.isEmpty()) {
                            layout.setBackgroundResource(R.drawable.roundedcorner_red);
                        } else {
                            SaveCommLogTask saveCommLogTask = new SaveCommLogTask(commLog, position, commLogStatus[0]);
                            saveCommLogTask.execute();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Only the author of an existing entry may edit it
            if (commLog != null) {
                // Another user's entry becomes read-only with the done button hidden, though
                // cancel still closes it.
                if (commLog.userId != globalData.getCurrentUser().userId) {
                    textview.setClickable(false);
                    textview.setFocusable(false);
                    doneButton.setVisibility(View.INVISIBLE);
                } else {
                    textview.setClickable(true);
                    textview.setFocusable(true);
                    doneButton.setVisibility(View.VISIBLE);
                }
            } else {
                textview.setClickable(true);
                textview.setFocusable(true);
                doneButton.setVisibility(View.VISIBLE);
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rejects a typed '<' or '>' character
    private InputFilter createTextFilter() {
        InputFilter filter = null;
        try {
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // This matches only when the whole inserted text is "<", ">" or "<>"; longer
                    // pasted text holding a bracket passes unchanged. For a deletion, source is
                    // empty, and returning "" has the same effect as accepting it.
                    if (source != null && "<>".contains("" + source)) {
                        return "";
                    }
                    // Returning null keeps the source text as typed, per the InputFilter contract.
                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Runs after a successful save. commLogId is the record id from the server, and commLogTime is
     * the display time made by the save task.
     */
    private void addCommLogEntry(CommLog commLog, int position, int commLogId, String commLogTime, int commLogStatus) {
        try {
            CommLog log = new CommLog();
            if (commLog != null) {
                // The edited entry is the object already in the list, so its fields change in
                // place before it is set back into commLogs.
                log = commLog;
                log.plainText = commLogText;
                log.commLogId = commLogId;
                log.status = commLogStatus;
                log.time = commLogTime;
                String facility = log.facility;
                // hasFacility becomes 1 for a non-empty facility; it is never reset to 0 here.
                if (facility != null && !facility.equalsIgnoreCase("")) {
                    log.hasFacility = 1;
                }
                // Editing replaces the entry in commLogs; in the pending view the position indexes
                // the pending list, so listIndex maps it back to commLogs.
                commLogs.set(showAll ? position : log.listIndex, log);
            } else {
                log.plainText = commLogText;
                log.commLogId = commLogId;
                log.status = commLogStatus;
                log.userName = globalData.getCurrentUser().userName;
                log.userId = globalData.getCurrentUser().userId;
                log.time = commLogTime;
                log.facility = clientInfo.facility;
                log.clientId = clientInfo.width;
                log.clientCode = clientInfo.clientCode;
                log.clientDetail = clientInfo.clientDetail;
                // Inserting at index 0 shifts every later index, so earlier listIndex values are
                // stale until showCommLogFragment rebuilds the pending list, which SaveCommLogTask
                // does right after.
                commLogs.add(0, log);
                // Only a new public entry, status 0, counts as pending, matching the filter in
                // showCommLogFragment; the badge shows at once.
                if (commLogStatus == 0) {
                    pendingCount++;
                    pointLayout.setVisibility(View.VISIBLE);
                    countText.setText(String.valueOf(pendingCount));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCommLog_Row_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                int position = (int) view.getTag();
                // The row tag indexes the list on screen, so the pending view reads
                // pendingCommLogs.
                CommLog log = showAll ? commLogs.get(position) : pendingCommLogs.get(position);
                showCommLogDialog(log, position);
            } else {
                new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCommAcknowledge_Click(View view) {
        try {
            int position = (int) view.getTag();
            // Only an entry with ackStatus 0 starts a task; taps on acknowledged rows do nothing.
            // Both branches give the task the same position, and it resolves the list itself.
            if (showAll) {
                CommLog log = commLogs.get(position);
                if (log.ackStatus == 0) {
                    CommLogAckTask commLogAckTask = new CommLogAckTask(position);
                    commLogAckTask.execute();
                }
            } else {
                CommLog log = pendingCommLogs.get(position);
                if (log.ackStatus == 0) {
                    CommLogAckTask commLogAckTask = new CommLogAckTask(position);
                    commLogAckTask.execute();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null update means a plain reload. A non-null one supplies the date block and an index,
     * plus a dialog and fragment to finish once the load ends.
     */
    private class CategoryLoadTask extends AsyncTask<Void, Void, String> {

        AdlUpdateInfo update;
        ProgressDialog progressDialog;

        CategoryLoadTask(AdlUpdateInfo update) {
            this.update = update;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog
                    .show(ADLCategoryListActivity.this,
                            "",
                            getString(R.string.progressDialog_mgs),
                            false,
                            false);
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                String checkTo;
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                // The range comes from the global removedOutcomeIds, or from update.block when an
                // update is given.
                if (update == null) {
                    dateRange = new AppUtils()
                            .getServiceWithTimestamp(((GlobalData) getApplicationContext()).removedOutcomeIds);
                } else {
                    dateRange = new AppUtils().getServiceWithTimestamp(update.block);
                }

                // A count of 1 on the global ids, or an update index of 1, ends the range now with
                // seconds. Then date keeps only the part of endDate before its first space;
                // otherwise the range ends at endDate plus endTime and date is endDate whole.
                if (((GlobalData) getApplicationContext()).removedOutcomeIds.count == 1 ||
                        (update != null && update.index == 1)) {
                    checkTo = new AppUtils().getNowIsoDateTimeWithSeconds();
                    date = dateRange.endDate.split(" ")[0];
                } else {
                    checkTo = dateRange.endDate + " " + dateRange.endTime;
                    date = dateRange.endDate;
                }
                String xml = "<CategoryList>" +
                        "<CategoryDetails>" +
                        "<pClientID>" + clientInfo.width + "</pClientID>" +
                        "<CheckFrom>" + dateRange.startDate + " " + dateRange.startTime + "</CheckFrom>" +
                        "<pCheckTo>" + checkTo + "</pCheckTo>" +
                        "<pTherapyID>" + clientInfo.level + "</pTherapyID>" +
                        "<pSiteID>" + clientInfo.status + "</pSiteID>" +
                        "<pImageType></pImageType>" +
                        "<UserID>" + globalData.getCurrentUser().userId + "</UserID>" +
                        "</CategoryDetails>" +
                        "</CategoryList>";
                // Unlike the other requests in this class, the key here has no trailing space.
                request.put("pXML", xml);
                RowSet response = parser.getServiceCategories("get_ADL_ServiceCategory_Mobile", request);
                // A null response keeps the previous categories and pendingCount, so the screen
                // below shows the old data again.
                if (response != null) {
                    categories = response.rows;
                    pendingCount = response.count;
                }
            } catch (Exception ex) {
                // The message is shown in an alert. A null message counts as success and leaves
                // the earlier data in place.
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            // Only Resources.NotFoundException is caught here; any other exception from this UI
            // work propagates out of onPostExecute.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                            getString(R.string.alert_title), errorMessage);
                } else {

                    if (update != null) {
                        Dialog pd = update.dialog;
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // After the new data is in place, the fragment that sent the update gets
                        // onSelected with the update's index and block through SelectionListener.
                        Fragment fragment = update.fragment;
                        if (fragment != null) {
                            ((SelectionListener) fragment).onSelected(update.index, update.block);
                        }
                    }
                    if (categories != null && categories.size() > 0) {
                        categoryRecycler.setVisibility(View.VISIBLE);
                        setupCategoryList();
                    } else {
                        // An empty or missing list hides the recycler and uses showFinishAlert
                        // with the empty-category message.
                        categoryRecycler.setVisibility(View.GONE);
                        new AppUtils().showFinishAlert(ADLCategoryListActivity.this,
                                getString(R.string.alert_title),
                                getResources().getString(R.string.adl_emptycategory));
                    }
                    // Sets the badge from the count returned by the load: shown with the number
                    // when positive, hidden otherwise.
                    if (pendingCount > 0) {
                        pointLayout.setVisibility(View.VISIBLE);
                        countText.setText(String.valueOf(pendingCount));
                    } else {
                        pointLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Fetches the drawer's entries. A flagged client uses the site query without a client id; any
     * other client uses the client query.
     */
    private class LoadCommLogTask extends AsyncTask<Void, Void, String> {

        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar = findViewById(R.id.commlogprogressbar);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                if (clientInfo.flagged) {
                    String xml = "<ClientCommlogInputList>" +
                            "<ClientCommlogInput>" +
                            "<pUserID>" + globalData.getCurrentUser().userId + "</pUserID>" +
                            "<pSiteID>" + clientInfo.status + "</pSiteID>" +
                            "<pTherapyID>" + clientInfo.level + "</pTherapyID>" +
                            "</ClientCommlogInput>" +
                            "</ClientCommlogInputList>";
                    request.put("pXML",xml);
                    // The parser's result replaces commLogs outright; after an exception the
                    // previous list stays.
                    commLogs = parser.getCommLogSites("get_ADL_CommLog_Site_Mobile", request);
                } else {
                    String xml = "<CommLogList>" +
                            "<CommLog>" +
                            "<UserID>" + globalData.getCurrentUser().userId + "</UserID>" +
                            "<SiteID>" + clientInfo.status + "</SiteID>" +
                            "<ClientID>" + clientInfo.width + "</ClientID>" +
                            "<TherapyID>" + clientInfo.level + "</TherapyID>" +
                            "</CommLog>" +
                            "</CommLogList>";
                    request.put("pXML", xml);
                    commLogs = parser.getCommLogs("get_ADL_CommLog_Client_Mobile", request);
                }
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The bar is hidden and the fragment shown whatever doInBackground returned; the
                // returned message is not displayed.
                progressBar.setVisibility(View.GONE);
                showCommLogFragment(showAll);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showCommLogFragment(boolean showAll) {
        try {
            // Without the drawer container in the current layout, the method does nothing.
            View layout = findViewById(R.id.fragmentlayouts);
            if (layout != null) {
                androidx.fragment.app.FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                if (showAll) {
                    androidx.fragment.app.Fragment fragment = new CommLogListFragment();
                    Bundle data = new Bundle();
                    // The full view gets commLogs itself in its arguments.
                    data.putParcelableArrayList("CommLogList", commLogs);
                    fragment.setArguments(data);
                    if (isFirstFragment) {
                        fm.add(R.id.fragmentlayouts, fragment, "Values");
                    } else {
                        fm.replace(R.id.fragmentlayouts, fragment, "Values");
                    }
                    fm.commit();
                    isFirstFragment = false;
                } else {
                    // Pending entries remember their index in the full list
                    int position = 0;
                    pendingCommLogs = new ArrayList<>();
                    for (CommLog commLog : commLogs) {
                        // An entry is pending when it is unacknowledged (ackStatus 0) and public
                        // (status 0). For example, entries at indexes 0 and 3 meeting this get
                        // listIndex 0 and 3 and pending positions 0 and 1.
                        if ((commLog.ackStatus == 0) && (commLog.status == 0)) {
                            commLog.listIndex = position;
                            pendingCommLogs.add(commLog);
                        }
                        position++;
                    }
                    androidx.fragment.app.Fragment fragment = new PendingCommLogFragment();
                    Bundle data = new Bundle();
                    data.putParcelableArrayList("CommLogList", pendingCommLogs);
                    fragment.setArguments(data);
                    // The pending view always replaces and leaves isFirstFragment unchanged.
                    fm.replace(R.id.fragmentlayouts, fragment, "Values");
                    fm.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null)
            connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    /**
     * Binds rows from the activity's categories field, while getItemCount uses the list given to
     * the constructor; setupCategoryList passes the same list at build time.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private List<ImageEntry> items;
        private int itemLayout;

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // If inflation throws, the exception is printed and the holder is built with a null
            // view.
            View view = null;
            try {
                view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return new CategoryViewHolder(view);
        }

        CategoryAdapter(List<ImageEntry> items, int layout_id) {
            this.items = items;
            this.itemLayout = layout_id;
            // Stable ids equal to the position, from getItemId, let RecyclerView match rows by
            // index across changes.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView never reuses one row's holder
            // for another position and the bar math runs on fresh views.
            return position;
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            try {

                final ImageEntry item = categories.get(position);

                holder.nameText.setText(item.caption);
                holder.mainLayout.setTag(position);

                // The thumbnail goes through toJpegBytes twice, once for the bytes and once for
                // their length, before decoding; without one a default image is shown.
                if (item.getThumbnail() != null) {
                    holder.categoryImage.setImageBitmap(BitmapFactory
                            .decodeByteArray(new AppUtils().toJpegBytes(item.getThumbnail()), 0,
                                    new AppUtils().toJpegBytes(item.getThumbnail()).length));
                } else {
                    holder.categoryImage.setImageResource(R.drawable.default_category);
                }
                holder.itemView.setTag(position);


                // Widths are zero before layout, so bar sizes are computed in a Runnable posted to
                // run after the row is laid out.
                if (item.rowSpan > 0) {
                    holder.itemView.post(new Runnable() {

                        @Override
                        public void run() {

                            int totalMargin;
                            // 100 percent uses the full-bar background and the whole measured
                            // width.
                            if (item.margin == 100) {
                                holder.percentageText.setBackgroundResource(R.drawable.roundedcorner_progress_full);
                            }
                            int width = holder.backgroundText.getWidth();
                            int height = holder.percentageText.getHeight();
                            // Small non-zero percentages get a minimum visible bar width
                            if (item.margin != 0) {
                                if (item.margin >= 5) {
                                    // At 5 or more the bar is proportional: margin 50 with width
                                    // 400 gives 200.
                                    totalMargin = (int) ((item.margin / 100.0) * width);
                                } else {
                                    // Below 5 a fixed offset is added less the margin. With margin
                                    // 3 and width 400: 12 + 15 - 3 = 24 on a phone, or 12 + 10 - 3
                                    // = 19 on a tablet.
                                    totalMargin = (int) ((item.margin / 100.0) * width) + (isTablet ? 10 : 15) - item.margin;
                                }
                            } else {
                                totalMargin = (int) ((item.margin / 100.0) * width);
                            }
                            // Both the minimum width and the layout width are set, so the bar
                            // keeps the computed size whatever its content.
                            holder.progressLayout.setMinimumWidth(item.margin == 100 ? width : totalMargin);
                            holder.progressLayout.getLayoutParams().width = item.margin == 100 ? width : totalMargin;
                            holder.progressLayout.invalidate();
                            holder.progressBar.setVisibility(View.VISIBLE);
                            if (item.margin == 0) {
                                holder.valueText.setText(getString(R.string.adl_PercentageText, 0));
                            } else {
                                holder.valueText.setText(getString(R.string.adl_PercentageText, item.margin));
                                holder.percentageText.invalidate();
                            }
                            // A second post runs after the percentage text has been measured. If
                            // it wrapped past one line or the margin is under 8, the background
                            // text is padded by totalMargin + 3 so it starts past the bar.
                            if (item.margin > 0) {
                                holder.percentageText.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (holder.valueText.getLineCount() > 1 || item.margin < 8) {
                                            holder.valueText.setText(getString(R.string.adl_PercentageText, item.margin));
                                            holder.backgroundText.setPadding(totalMargin + 3, 0, 0, 0);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                // The percentage frame appears only for rows with a positive rowSpan, the same
                // test that starts the bar computation.
                if (item.rowSpan > 0) {
                    holder.percentageFrame.setVisibility(View.VISIBLE);
                } else {
                    holder.percentageFrame.setVisibility(View.GONE);
                }

                // A positive weight gives the selectable background; zero or less gives the
                // disabled-row background, though the row still has its position tag.
                if (item.weight > 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.meeting_listitem_selector);
                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.checkbox_disabled_row);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up each row view once; views missing from the inflated layout stay null, and
         * errors in onBindViewHolder are only printed.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            RoundedImageView categoryImage;
            LinearLayout mainLayout;
            TextView percentageText;
            ProgressBar progressBar;
            RelativeLayout progressLayout;
            TextView backgroundText;
            FrameLayout percentageFrame;
            TextView valueText;

            CategoryViewHolder(View itemView) {
                super(itemView);
                try {

                    nameText = itemView.findViewById(R.id.category_name_text);
                    categoryImage = itemView.findViewById(R.id.category_imageView);
                    mainLayout = itemView.findViewById(R.id.listmainlayout);
                    progressBar = itemView.findViewById(R.id.adl_category_ProgressBar);
                    percentageText = itemView.findViewById(R.id.adl_category_PercentageTextview);
                    backgroundText = itemView.findViewById(R.id.adl_category_BackgroundTextView);
                    progressLayout = itemView.findViewById(R.id.adl_category_ProgressRelativeLayout);
                    percentageFrame = itemView.findViewById(R.id.adl_category_PercentageFrameLayout);
                    valueText = itemView.findViewById(R.id.valueText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Saves a new or edited entry. On Success it updates the local list through addCommLogEntry
     * and redraws the drawer.
     */
    public class SaveCommLogTask extends AsyncTask<Integer, Void, String> {

        private ServiceResult response;
        private ProgressDialog progressDialog;
        /**
         * The ISO timestamp goes to the server; the slash AM/PM time is stored on the local entry
         * for display.
         */
        private String commLogDate, commLogTime;
        private int status;
        private CommLog commLog;
        private int position;

        SaveCommLogTask(CommLog commLog, int position, int status) {
            response = null;
            progressDialog = null;
            commLogDate = null;
            commLogTime = null;
            this.commLog = commLog;
            this.position = position;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog
                    .show(ADLCategoryListActivity.this,
                            "",
                            getString(R.string.progressDialog_mgs),
                            false,
                            false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                commLogDate = new AppUtils().getNowTimestampIso();
                commLogTime = new AppUtils().getNowSlashDateTimeAmPm();
                GlobalData globalData = (GlobalData) getApplicationContext();
                // ADLCommLogID is 0 for a new entry and the existing id for an edit. The text is
                // HTML-encoded before being placed in the XML.
                String xml = "<SavCommLogList>" +
                        "<SavCommLogDetail>" +
                        "<SavCommLog>" +
                        "<ADLCommLogID>" + (commLog != null ? commLog.commLogId : 0) + "</ADLCommLogID>" +
                        "<CommLogDate>" + commLogDate + "</CommLogDate>" +
                        "<CommLogStatus>" + status + "</CommLogStatus>" +
                        "<UserID>" + globalData.getCurrentUser().userId + "</UserID>" +
                        "<SiteID>" + clientInfo.status + "</SiteID>" +
                        "<ClientID>" + clientInfo.width + "</ClientID>" +
                        "<TherapyID>" + clientInfo.level + "</TherapyID>" +
                        "<CommLogPlainText>" + TextUtils.htmlEncode(commLogText) + "</CommLogPlainText>" +
                        "<SysUserId>" + globalData.getUserProfile().sysUserId + "</SysUserId>" +
                        "</SavCommLog>" +
                        "</SavCommLogDetail>" +
                        "</SavCommLogList>";
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                request.put("pXML ", xml);
                response = parser.getReturnStatusWithRecordId("sav_ADL_CommLog_Mobile", request);
                // A Fail with details returns an HTML-formatted message naming the procedure; a
                // Fail without details returns a generic retry message.
                if (response != null && response.name.equalsIgnoreCase("Fail")) {
                    if (response.category != null && !response.category.equals("")) {
                        return getString(R.string.unexpectederror)
                                + "<br><b>Details</b><br><b>Service :</b> sav_ADL_CommLog_Mobile<br><b>Description :</b>"
                                + response.category;
                    } else {
                        return "Unable to save the details. Try Again !";
                    }
                }
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (errorMessage != null) {
                    new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                            getString(R.string.alert_title), errorMessage);
                } else if (response != null && response.name.equalsIgnoreCase("Success")) {
                    // The server's record id, response.rank, becomes the entry's commLogId.
                    addCommLogEntry(commLog, position, response.rank, commLogTime, status);
                    // Either branch passes the current value of showAll. Redrawing also rebuilds
                    // the pending list with fresh listIndex values after an insert at index 0.
                    if (showAll) {
                        showCommLogFragment(true);
                    } else {
                        showCommLogFragment(false);
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.adl_comm_log_success), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception while updating the list or UI shows the unexpected-error alert
                // through showFinishAlert.
                new AppUtils().showFinishAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title), getString(R.string.unexpectederror));
            }

        }

    }

    /**
     * Acknowledges one entry. The position is resolved against the list that showAll selects, both
     * in the background request and in the local update.
     */
    public class CommLogAckTask extends AsyncTask<Integer, Void, String> {

        ServiceResult response = null;
        ProgressDialog progressDialog = null;
        int position;

        CommLogAckTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog
                    .show(ADLCategoryListActivity.this,
                            "",
                            getString(R.string.progressDialog_mgs),
                            false,
                            false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                GlobalData globalData = (GlobalData) getApplicationContext();
                // The entry is read from the list on this background thread, using showAll as it
                // is when the task runs.
                CommLog commLog = showAll ? commLogs.get(position) : pendingCommLogs.get(position);
                String xml = "<SavCommLogAckList>" +
                        "<SavCommLogAckDetail>" +
                        "<SavCommLogAck>" +
                        "<ADLCommLogID>" + commLog.commLogId + "</ADLCommLogID>" +
                        "<UserID>" + globalData.getCurrentUser().userId + "</UserID>" +
                        "<SysUserId>" + globalData.getUserProfile().sysUserId + "</SysUserId>" +
                        "</SavCommLogAck>" +
                        "</SavCommLogAckDetail>" +
                        "</SavCommLogAckList>";
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                request.put("pXML ", xml);
                response = parser.getReturnStatusWithRecordId("sav_ADL_CommLogAck_Mobile", request);
                // Failure messages follow the same two forms as SaveCommLogTask, naming the
                // acknowledgement procedure.
                if (response != null && response.name.equalsIgnoreCase("Fail")) {
                    if (response.category != null && !response.category.equals("")) {
                        return getString(R.string.unexpectederror)
                                + "<br><b>Details</b><br><b>Service :</b> " + "sav_ADL_CommLogAck_Mobile" + "<br><b>Description :</b>"
                                + response.category;
                    } else {
                        return "Unable to save the details. Try Again !";
                    }
                }
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (errorMessage != null) {
                    new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                            getString(R.string.alert_title), errorMessage);
                } else if (response != null && response.name.equalsIgnoreCase("Success")) {
                    CommLog log;
                    if (showAll) {
                        log = commLogs.get(position);
                    } else {
                        // In the pending view the entry's listIndex locates the same entry in
                        // commLogs.
                        int commLogId = pendingCommLogs.get(position).listIndex;
                        log = commLogs.get(commLogId);
                    }
                    // Marking the entry acknowledged removes it from the pending filter when
                    // showCommLogFragment runs below.
                    log.ackStatus = 1;
                    // Lowers the badge by one; for example a count of 1 drops to 0 and hides the
                    // badge.
                    pendingCount--;
                    if (pendingCount > 0) {
                        pointLayout.setVisibility(View.VISIBLE);
                        countText.setText(String.valueOf(pendingCount));
                    } else {
                        pointLayout.setVisibility(View.GONE);
                    }
                    showCommLogFragment(showAll);
                    Toast.makeText(getApplicationContext(), getString(R.string.adl_ack_success), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                new AppUtils().showTitledAlert(ADLCategoryListActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.unexpectederror));
            }
        }
    }
}
