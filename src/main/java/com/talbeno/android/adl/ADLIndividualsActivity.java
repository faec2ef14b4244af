/*
 * Shows the individuals linked to one therapy and site, with a search box, sticky group headers
 * and per-row progress bars, plus a side drawer for reading, writing and acknowledging
 * communication-log entries. The starting list and badge come from a Report4 intent extra.
 * LoadIndividualsTask later refetches them over XML service calls whenever the screen restarts, a
 * sync callback fires or the embedded doc-block fragment reports a result. The first time the list
 * is shown, a background thread starts that fetches each individual's profile picture into a
 * static cache and refreshes the list through a main-thread Handler. Three AsyncTasks share the
 * commLogEntries list and the count badge: one loads the log, one saves an entry and one
 * acknowledges an entry. A nested fragment draws the facility task summary and scales its progress
 * bar to the measured view width.
 */
package com.talbeno.android.adl;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.RoundedImageView;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.BillingInfo;
import app.model.CommLog;
import app.model.DateRange;
import app.model.Photo;
import app.model.PriorityTier;
import app.model.Report4;
import app.model.ServiceResult;
import app.model.UserSession;

import app.net.ServiceResponseParser;

import app.sync.AdlSyncTask;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.BackEditListener;
import adl.docblock.SelectionListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Ties four callbacks to this screen. The doc-block result arrives in onResult, a sync completion
 * in onIndividualsUpdated, a back key from the search field in onBackEdit and network changes in
 * onConnectionChanged. Most entry points wrap their work in try/catch and print the stack trace,
 * so a failure leaves the screen in whatever partial state it had reached.
 */
public class ADLIndividualsActivity extends AutoLogoutActivity implements
        ArrivalResultListener, AdlSyncTask.IndividualsCallback, BackEditListener, UpdateReceiver.ConnectivityListener {

    /**
     * Read from the isTablet boolean resource in onCreate. It picks the row and fragment layouts,
     * the minimum-bar offsets and whether tapping the search box hides the facility task panel.
     */
    boolean isTablet;
    private EditTextBackEvent searchEditText;
    private RelativeLayout searchLayout;
    private DrawerLayout drawerLayout;
    private LinearLayout commLogLayout;
    private TextView countTextView;
    private TextView emptyRecordsTextView;
    private TextView facilityTaskHeadTextView;
    private LinearLayout facilityTaskContainer;
    private IndividualListAdapter individualsAdapter = null;
    private RelativeLayout pointLayout;
    private RecyclerView individualsRecyclerView;
    /**
     * Set once from the launch intent. LoadIndividualsTask keeps its fresh Report4 in its own
     * field and never writes here, so the search-box listeners and onBackEdit keep testing the
     * rank received at launch.
     */
    private Report4 taskSummary;
    /**
     * The list currently shown. It is the same object the adapter holds, and filterIndividuals
     * clears and refills it in place, so the adapter sees the filtered contents.
     */
    private ArrayList<Photo> individuals;
    /**
     * Unfiltered copy of the individuals. It is rebuilt whenever a new list arrives, and
     * filterIndividuals refills individuals from it.
     */
    private ArrayList<Photo> allIndividuals;
    private Article therapyInfo;
    private Handler handler;
    /**
     * Guards the one-time RecyclerView setup in showIndividuals. That setup also starts
     * imageLoaderThread, which a Thread allows only once.
     */
    private Boolean firstLoad = true;
    /**
     * Filled by LoadCommLogTask and changed in place by the save and acknowledge tasks. Row
     * positions stored in view tags index into it, so its order must match what the comm-log
     * adapter shows.
     */
    private ArrayList<CommLog> commLogEntries = null;
    private CommLogAdapter commLogAdapter = null;
    private RecyclerView commRecyclerView = null;
    private TextView commEmptyTextView = null;
    /**
     * Carries the dialog text from the done button to SaveCommLogTask and then to
     * updateCommLogList. Only one save is expected in flight at a time, because a second dialog
     * would overwrite it.
     */
    private String commLogText = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Bitmaps keyed by Photo.rotation, the value sent as ClientID when the image is fetched. It is
     * static but is replaced with an empty map on each onCreate that passes the session check.
     */
    private static HashMap<Integer, Bitmap> profileImageCache;
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.lockPortraitIfNotTablet(this);
            setContentView(R.layout.adlindividuals);
            GlobalData appState = (GlobalData) getApplicationContext();
            UserSession userSession = appState.getUserSession();
            // A missing session, or one whose address does not equal today's date in slash format,
            // sends the user to the upload task and returns at once. In that case no views, lists
            // or fragments are set up for this instance.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            // The handler is built on the main thread here, so the image loader thread's posts to
            // it run on the UI thread.
            profileImageCache = new HashMap<>();
            handler = new Handler();
            isTablet = getResources().getBoolean(R.bool.isTablet);
            TextView backTextView;
            therapyInfo = (Article) getIntent().getParcelableExtra(Article.class.getSimpleName());
            // Embeds the doc-block fragment and hands it the same Article, keyed by the Article
            // class's simple name. The fragment's results come back through onResult.
            Fragment mFragment = new AdlDocBlockFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.adl_fragment_container, mFragment);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Article.class.getSimpleName(), therapyInfo);
            mFragment.setArguments(bundle);
            fragmentTransaction.commit();
            backTextView = (TextView) findViewById(R.id.adl_back_TextView);
            // The back label shows whatever screen name the caller put in the ParentActivity
            // extra.
            backTextView.setText(getIntent().getStringExtra("ParentActivity"));

            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            countTextView = (TextView) findViewById(R.id.count_textview);
            pointLayout = (RelativeLayout) findViewById(R.id.point_layout);
            commLogLayout = (LinearLayout) findViewById(R.id.commlayout);
            drawerLayout = (DrawerLayout) findViewById(R.id.adl_individual_drawer);
            searchEditText = (EditTextBackEvent) findViewById(R.id.adlindividual_search_editText);
            searchLayout = (RelativeLayout) findViewById(R.id.adlindividual_search_RelativeLayout);
            emptyRecordsTextView = (TextView) findViewById(R.id.EmptyRecordsTextView);
            facilityTaskHeadTextView = (TextView) findViewById(R.id.adl_facilityTaskHeadTextView);
            facilityTaskContainer = (LinearLayout) findViewById(R.id.adl_facilityTask_fragment_container);
            individualsRecyclerView = (RecyclerView) findViewById(R.id.individuals_recyclerview);
            // Passes the logout date and customer name views, together with the current
            // BillingInfo, to AppUtils to fill the header.
            appUtils.bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), appState.getBillingInfo());

            taskSummary = (Report4) getIntent().getParcelableExtra(Report4.class.getSimpleName());
            if (taskSummary != null) {
                individuals = taskSummary.sections;

                // A priority of zero hides the count badge. Otherwise the badge shows the number,
                // for example "4" for priority 4. The comm-log tasks later reuse the same badge
                // for their entry count.
                if (taskSummary.priority == 0) {
                    pointLayout.setVisibility(View.GONE);
                } else {
                    pointLayout.setVisibility(View.VISIBLE);
                    countTextView.setText(String.valueOf(taskSummary.priority));
                }
                // A positive rank shows the facility task panel. The summary's width becomes the
                // percentage, its height the scheduled task count, and its notes the Base64 image
                // string the fragment decodes.
                if (taskSummary.rank > 0) {
                    facilityTaskHeadTextView.setText(taskSummary.title);
                    facilityTaskHeadTextView.setVisibility(View.VISIBLE);
                    facilityTaskContainer.setVisibility(View.VISIBLE);
                    showFacilityTaskFragment(taskSummary.width, taskSummary.height, taskSummary.getNotes());
                } else {
                    facilityTaskHeadTextView.setVisibility(View.GONE);
                    facilityTaskContainer.setVisibility(View.GONE);
                }
                // A non-null, non-empty section list shows the search bar and list. allIndividuals
                // gets its own copy so that filtering, which clears individuals, can always
                // restore every entry.
                if (individuals != null && individuals.size() > 0) {
                    allIndividuals = new ArrayList<>();
                    if (individuals.size() > 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                        individualsRecyclerView.setVisibility(View.VISIBLE);
                        emptyRecordsTextView.setVisibility(View.GONE);
                        allIndividuals.addAll(individuals);
                        showIndividuals(individuals);
                    }
                } else {
                    // A null or empty section list hides search and shows only the empty-records
                    // message. showIndividuals is then never called, so the adapter and image
                    // thread are not created on this path.
                    searchLayout.setVisibility(View.GONE);
                    individualsRecyclerView.setVisibility(View.GONE);
                    emptyRecordsTextView.setVisibility(View.VISIBLE);
                }
            } else {
                searchLayout.setVisibility(View.GONE);
                individualsRecyclerView.setVisibility(View.GONE);
                emptyRecordsTextView.setVisibility(View.VISIBLE);
            }
            // Filters on every text change using the trimmed, lower-cased query. Setting the text
            // in code, as onCancelButton_Click and LoadIndividualsTask do, triggers it as well.
            TextWatcher searchTextWatcker = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    String searchText = s.toString().trim().toLowerCase(Locale.getDefault());
                    filterIndividuals(searchText);
                }
            };

            // On finger-up in the search box, the facility task panel and heading are hidden on
            // phones and on tablets in landscape, which leaves more room for the list above the
            // keyboard. Returning false lets the EditText still take focus and place the cursor.
            searchEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (!isTablet || getResources().getConfiguration().orientation !=
                                    Configuration.ORIENTATION_PORTRAIT) {
                                facilityTaskContainer.setVisibility(View.GONE);
                                facilityTaskHeadTextView.setVisibility(View.GONE);
                            }
                            break;
                    }
                    return false;
                }
            });

            searchEditText.addTextChangedListener(searchTextWatcker);

            // The IME done action brings the panel back, but only when the launch summary had a
            // positive rank. Returning false keeps the keyboard's default done handling.
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            if (taskSummary != null && taskSummary.rank > 0) {
                                facilityTaskContainer.setVisibility(View.VISIBLE);
                                facilityTaskHeadTextView.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Repeats the session check from onCreate. A valid session then refetches the list with no
     * request, so the date range comes from the app-wide removedOutcomeIds.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData appState = (GlobalData) getApplicationContext();
            UserSession userSession = appState.getUserSession();
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            new LoadIndividualsTask(null).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks this activity as the active screen in GlobalData on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).activeScreen = this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onIndividualsUpdated() {
        // Called when a sync finishes. Reloads with no request, which also re-applies the current
        // search text afterwards.
        new LoadIndividualsTask(null).execute();
    }
    @Override
    public void onConnectionChanged(Boolean state) {
        // Guards against a callback arriving before onCreate has found the button, or when
        // onCreate returned early.
        if (connectionButton != null) {
            connectionButton.setImageResource(state ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on every start. The icon is first set from the current
            // network state so it is right before any change is reported, and then this activity
            // is attached as the listener.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connectivity callbacks from touching views while the screen
        // is paused.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Puts a saved entry at the top of commLogEntries. logId is the record id returned by the save
     * service and sysDate the display time. When editing, the entry at position is removed and the
     * rebuilt one inserted at index 0, so an entry at position 3 moves to the top and entries 0 to
     * 2 shift down by one. Client details are copied only when the old entry had a non-empty
     * client name. A new entry takes its author name from BillingInfo.patientId and its userId
     * from BillingInfo.priority, the same id showCommLogDialog compares to allow editing.
     */
    private void updateCommLogList(CommLog entry, int position, int logId, String sysDate){
        try{
            CommLog newEntry = new CommLog();
            newEntry.plainText = this.commLogText;
            newEntry.commLogId = logId;
            if(entry!=null){
                newEntry.date=sysDate;
                newEntry.userFullName = entry.userFullName;
                newEntry.userId = entry.userId;
                newEntry.clientName = entry.clientName;
                if(entry.clientName!=null && !entry.clientName.equalsIgnoreCase("")) {
                    newEntry.linked =1;
                    newEntry.clientId = entry.clientId;
                    newEntry.gender = entry.gender;
                    newEntry.age = entry.age;
                }
                commLogEntries.remove(position);
                commLogEntries.add(0,newEntry);
            }else {
                newEntry.userFullName = ((GlobalData) getApplicationContext()).getBillingInfo().patientId;
                String amPm = sysDate;
                newEntry.userId = ((GlobalData) getApplicationContext()).getBillingInfo().priority;
                newEntry.date = amPm;
                commLogEntries.add(0,newEntry);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Replaces whatever is in the facility task container with a fresh fragment, so repeated calls
     * from reloads do not stack fragments. All the data travels as arguments, and the layout
     * resource id is chosen here by device type.
     */
    private void showFacilityTaskFragment(int percentage, int scheduledTask, String notes) {
        Fragment mFragment = null;
        try {
            mFragment = new FacilityTaskFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.adl_facilityTask_fragment_container, mFragment);
            Bundle bundle = new Bundle();
            bundle.putBoolean("Tablet", isTablet);
            bundle.putInt("Percentage", percentage);
            bundle.putInt("ScheduledTask", scheduledTask);
            bundle.putInt("Layout", isTablet ? R.layout.adl_facility_task_tablet_fragment : R.layout.adl_facility_task_mobile_fragment);
            // Therapy title and comment from the screen's Article appear as the fragment's program
            // and site text.
            bundle.putString("TherapyType", therapyInfo.title);
            bundle.putString("SiteName", therapyInfo.comment);
            bundle.putString("FacilityTaskImage", notes);
            mFragment.setArguments(bundle);
            fragmentTransaction.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Builds a filter that rejects an inserted chunk when its whole text occurs inside the
     * two-character string "<>". For example, typing "<" or ">" alone, or pasting "<>", returns ""
     * and nothing is inserted. Typing "a" returns null and the character is kept. A paste such as
     * "a<b" is not contained in "<>" and passes unchanged.
     */
    private InputFilter createHtmlFilter() {
        InputFilter filter = null;
        try {
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if (source != null && "<>".contains(("" + source))) {
                        return "";
                    }
                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Rebuilds individuals from allIndividuals by a case-insensitive substring match on
     * Photo.path. For example, the query "an" keeps a path "Dana" because "dana" contains "an". An
     * empty query restores every entry. Because the list is cleared in place, the adapter's list
     * changes too, and replaceIndividuals then redraws it.
     */
    private void filterIndividuals(String searchText) {
        try {
            TextView EmptyRecordsTextView = (TextView) findViewById(R.id.EmptyRecordsTextView);
            String searchFilterText = searchText.toLowerCase(Locale.getDefault());
            individuals.clear();
            if (searchFilterText.length() == 0) {
                individuals.addAll(allIndividuals);
            } else {
                for (Photo wp : allIndividuals) {

                    if (wp.path.toLowerCase(Locale.getDefault())
                            .contains(searchFilterText)) {
                        individuals.add(wp);
                    }

                }
            }
            // With no matches, the empty message is shown and the list hidden, but the adapter is
            // not notified.
            if (individuals.size() == 0) {
                EmptyRecordsTextView.setVisibility(View.VISIBLE);
                individualsRecyclerView.setVisibility(View.GONE);
            } else {
                EmptyRecordsTextView.setVisibility(View.GONE);
                individualsRecyclerView.setVisibility(View.VISIBLE);
                individualsAdapter.replaceIndividuals(individuals);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used by the facility task fragment's layout listener to detach itself after a few passes. It
     * is static so the static fragment class can call it.
     */
    private static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        try {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On the first call, builds the adapter, item decorations and layout manager, and starts the
     * image thread. Later calls only swap the adapter's list. Ends by showing the list and hiding
     * the empty message in both cases.
     */
    private void showIndividuals(ArrayList<Photo> individuals) {
        try {
            if (firstLoad) {
                StickyHeaderDecoration decoration;
                int resource = isTablet ? R.layout.adlindividual_tab_listitem
                        : R.layout.adlindividual_mobile_listitem;
                individualsAdapter = new IndividualListAdapter(this, resource, individuals);
                // The copy is taken before start() so the thread sees a list that later filtering
                // cannot change. Thread.start guarantees the thread sees this assignment.
                imageLoadList = new ArrayList<>(individuals);
                imageLoaderThread.start();
                DividerDecoration itemDecoration = new DividerDecoration.DividerBuilder(this)
                        .setSize(R.dimen.default_divider_height)
                        .setInset(R.dimen.default_divider_padding)
                        .setColorRes(R.color.sticky_background).build();
                individualsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                // The divider is added first and the sticky header decoration is inserted at index
                // 1, so the headers are drawn after the dividers.
                individualsRecyclerView.addItemDecoration(itemDecoration);
                decoration = new StickyHeaderDecoration(individualsAdapter);
                individualsRecyclerView.setAdapter(individualsAdapter);
                individualsRecyclerView.addItemDecoration(decoration, 1);
                firstLoad = false;
            } else {
                individualsAdapter.replaceIndividuals(individuals);
            }
            findViewById(R.id.EmptyRecordsTextView).setVisibility(View.GONE);
            individualsRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the comm-log editor. A null entry means a new entry and position is then ignored.
     * Otherwise position is the entry's index in commLogEntries. The dialog cannot be dismissed by
     * back or outside taps, only by its cancel or done buttons.
     */
    void showCommLogDialog(final CommLog entry, final int position) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.adl_comm_log_entry_dailog);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.status_radio_group).setVisibility(View.GONE);
            final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.adl_comm_log_layout);
            final EditText input = (EditText) dialog.findViewById(R.id.adl_comm_log_textview);
            Button doneButton = (Button) dialog.findViewById(R.id.adl_comm_done_button);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any edit resets the outline, clearing the red outline set when done was
                    // pressed with empty text.
                    layout.setBackgroundResource(R.drawable.roundedcorner);
                }
            });
            // Input is capped at 500 characters, and the angle-bracket filter drops chunks made
            // only of those characters.
            input.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(500),
                    createHtmlFilter()});
            if (entry != null) {
                input.setText(entry.plainText);
                // Places the cursor after the existing text when editing.
                input.setSelection(entry.plainText.length());
            }
            dialog.findViewById(R.id.adl_comm_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        commLogText = input.getText().toString();
                        // Only a zero-length text is refused, so text of spaces alone passes and
                        // is sent.
                        if (commLogText.isEmpty()) {
                            layout.setBackgroundResource(R.drawable.roundedcorner_red);
                            return;
                        }
                        // The task receives the entry and position so updateCommLogList can
                        // replace the edited row once the server confirms. The text itself goes
                        // through the commLogText field.
                        SaveCommLogTask saveCommLogTask = new SaveCommLogTask(entry, position);
                        saveCommLogTask.execute();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Only the author of an entry may edit it.
            if (entry != null) {
                // The author check compares the entry's userId with BillingInfo.priority, the id
                // that SaveCommLogTask sends as UserID. Other users get read-only text, and the
                // done button stays INVISIBLE rather than GONE, so the layout keeps its space.
                if (entry.userId != ((GlobalData) getApplicationContext()).getBillingInfo().priority) {
                    input.setClickable(false);
                    input.setFocusable(false);
                    doneButton.setVisibility(View.INVISIBLE);
                } else {
                    input.setClickable(true);
                    input.setFocusable(true);
                    doneButton.setVisibility(View.VISIBLE);
                }
            } else {
                input.setClickable(true);
                input.setFocusable(true);
                doneButton.setVisibility(View.VISIBLE);
            }
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onResult(AdlUpdateInfo info, boolean isback) {
        try {
            // A back result goes to the home screen and clears the activities above it. Any other
            // result refetches using the info's date block and index, and its dialog and fragment
            // are handled once the list arrives.
            if (isback)
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            else new LoadIndividualsTask(info).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackEdit(EditTextBackEvent editText, String text) {
        try {
            // Runs when the search field gets the back key. It restores the facility task panel
            // under the same device and orientation condition that the touch listener used to hide
            // it, and only when the launch summary has a positive rank.
            if (!isTablet || getResources().getConfiguration().orientation !=
                    Configuration.ORIENTATION_PORTRAIT) {
                if (taskSummary != null && taskSummary.rank > 0) {
                    facilityTaskContainer.setVisibility(View.VISIBLE);
                    facilityTaskHeadTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 closes this screen, and other results are ignored.
        if (requestCode == 5) {
            try {
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void onBackClick_Click(View v) {
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void onCancelButton_Click(View v) {
        // Clearing the text fires the search watcher with an empty query, which restores the full
        // list.
        searchEditText.setText(null);
    }
    public void onCommAcknowledge_Click(View v) {
        try {
            // The tag is the row position set in CommLogAdapter.onBindViewHolder, stored as an
            // Integer.
            int position = (Integer) v.getTag();
            AcknowledgeCommLogTask acknowledgeCommLogTask = new AcknowledgeCommLogTask(position);
            acknowledgeCommLogTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onCommLogAddButton_Click(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(getApplicationContext())) {
                // Position 0 is a placeholder here, since a null entry makes the dialog treat the
                // save as new.
                showCommLogDialog(null, 0);
            } else {
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onCommLogButton_Click(View v) {
        try {
            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(getApplicationContext())) {
                // Opens the drawer from the end edge and hides its content until LoadCommLogTask
                // fills it. The content is shown again in onPostExecute even when the load returns
                // no entries.
                drawerLayout.openDrawer(Gravity.END);
                commLogLayout.setVisibility(View.GONE);
                LoadCommLogTask loadCommLogTask = new LoadCommLogTask();
                loadCommLogTask.execute();
            } else {
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onCommLogCancelButtonClick(View v) {
        drawerLayout.closeDrawer(Gravity.END);
    }
    public void onCommLog_Row_Click(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(getApplicationContext())) {
                // The row tag holds the entry's position in commLogEntries, set when the row was
                // bound.
                int position = (Integer) view.getTag();
                showCommLogDialog(commLogEntries.get(position), position);
            } else {
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Re-showing the list rebinds every row, so progress widths are measured again for the
            // new layout. A hardware keyboard being opened hides the facility panel and being
            // closed shows it. Any other keyboard state leaves the panel alone.
            showIndividuals(individuals);
            switch (newConfig.hardKeyboardHidden) {
                case Configuration.HARDKEYBOARDHIDDEN_NO:
                    facilityTaskContainer.setVisibility(View.GONE);
                    break;
                case Configuration.HARDKEYBOARDHIDDEN_YES:
                    facilityTaskContainer.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onHomeClick(View v) {
        try {
            Intent in = new Intent(getApplicationContext(),
                    HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onIndividual_Info_Click(View v) {
        try {
            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(getApplicationContext())) {

                // Builds the request for the detail screen from the screen's Article. Its rank
                // comes from the info button tag, which holds the individual's rotation value set
                // in onBindViewHolder, and its score is fixed at 0.
                PriorityTier tier = new PriorityTier();
                tier.level = therapyInfo.status;
                tier.description = therapyInfo.comment;
                tier.code = therapyInfo.level;
                tier.name = therapyInfo.title;
                tier.rank = (int) v.getTag();
                tier.score = 0;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class)
                        .putExtra(PriorityTier.class.getSimpleName(), tier));
            } else {
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onListItemClick(View v) {
        try {
            // A tag means a list row, and it holds the row's position in the currently filtered
            // list. The individual is read before the search text is cleared below, because
            // clearing refills individuals and would shift the positions.
            if (v.getTag() != null) {
                int tag = (int) v.getTag();
                therapyInfo.width = individuals.get(tag).rotation;
                therapyInfo.description = individuals.get(tag).path;
                therapyInfo.thumbnail = null;
                therapyInfo.flagged = false;
                therapyInfo.preview = null;
            }
            else {
                try {
                    // With no tag, the individual fields are cleared, flagged is set and the
                    // preview is the summary's Base64 notes converted to a bitmap. Any failure
                    // here is logged and the screen still opens.
                    therapyInfo.width = 0;
                    therapyInfo.description = null;
                    therapyInfo.thumbnail = null;
                    therapyInfo.flagged = true;
                    therapyInfo.preview=new AppUtils().convertBase64ToBitmap(taskSummary.getNotes());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Clearing the search here means the full list is shown when the user comes back.
            searchEditText.setText("");
            this.startActivityForResult(new Intent(getApplicationContext(),
                    ADLCategoryListActivity.class)
                    .putExtra(Article.class.getSimpleName(), therapyInfo)
                    .putExtra("ParentActivity", "Individuals"), 1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onLogoutClick(View v) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Refetches the individuals and summary. A null request reloads for the period in
     * GlobalData.removedOutcomeIds. A non-null request uses its own block, and on success its
     * dialog is closed and its fragment told of the selection.
     */
    private class LoadIndividualsTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        AdlUpdateInfo request;
        Report4 result;

        LoadIndividualsTask(AdlUpdateInfo request) {
            this.request = request;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            try {

                GlobalData appState = (GlobalData) getApplicationContext();
                BillingInfo address = appState.getBillingInfo();
                LinkedHashMap<String, String> param = new LinkedHashMap<>();
                String toDate;
                DateRange week;
                // The date range comes from either the global block or the request's block.
                if (request == null)
                    week = new AppUtils().getServiceWithTimestamp(appState.removedOutcomeIds);
                else
                    week = new AppUtils().getServiceWithTimestamp(request.block);
                // The end of the range is the current time with seconds when the global block's
                // count is 1 or the request's index is 1. Otherwise it is the range's own end date
                // and time joined by a space.
                if (((GlobalData) getApplicationContext()).removedOutcomeIds.count == 1 || (request != null && request.index == 1))
                    toDate = new AppUtils().getNowIsoDateTimeWithSeconds();
                else
                    toDate = week.toDate + " " + week.toTime;

                // The request XML is built by string concatenation. Status, view type, department
                // and district are fixed, and employee and user ids come from BillingInfo, therapy
                // and site ids from the screen's Article.
                param.put("pXML", "<ADLIndividualInputList><ADLIndividualInput>" +
                        "<EmployeeID>" + address.serviceCode + "</EmployeeID>" +
                        "<Status>CURRENT</Status>" +
                        "<TherapyID>" + therapyInfo.level + "</TherapyID>" +
                        "<DepartmentID>0</DepartmentID>" +
                        "<DistrictID>0</DistrictID>" +
                        "<SiteID>" + therapyInfo.status + "</SiteID>" +
                        "<ViewType>FULLVIEW</ViewType>" +
                        "<CheckFrom>" + week.fromDate + " " + week.fromTime + "</CheckFrom>" +
                        "<CheckTo>" + toDate + "</CheckTo>" +
                        "<UserID>" + address.priority + "</UserID>" +
                        "</ADLIndividualInput></ADLIndividualInputList>");
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                result = parser.getEmployeeSummary("get_ADL_IndividualList_Mobile", param);
                // A null parse result becomes the generic error text. A thrown exception returns
                // its message, which onPostExecute shows as an alert.
                if (result == null)
                    return getString(R.string.unexpectederror);

            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (error != null) {
                    new AppUtils().showTitledAlert(ADLIndividualsActivity.this, getString(R.string.alert_title), error);
                } else {
                    // Only a non-empty section list replaces the shown list. With an empty list
                    // the old individuals stay in memory while the list view is hidden.
                    if (result.sections != null && result.sections.size() > 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                        individualsRecyclerView.setVisibility(View.VISIBLE);
                        emptyRecordsTextView.setVisibility(View.GONE);
                        if (request != null) {
                            if (request.dialog != null && request.dialog.isShowing())
                                request.dialog.dismiss();
                        }
                        if (request != null && request.fragment != null)
                            ((SelectionListener) request.fragment).onSelected(request.index, request.block);
                        // The server list becomes individuals directly, and allIndividuals gets a
                        // fresh copy for later filtering.
                        individuals = result.sections;
                        allIndividuals = new ArrayList<>();
                        if (individuals.size() > 0) {
                            if (request != null) {
                                allIndividuals.addAll(individuals);
                                showIndividuals(individuals);
                            } else {
                                allIndividuals.addAll(individuals);
                                showIndividuals(individuals);
                                // Re-applies the current search filter to the new list.
                                searchEditText.setText(searchEditText.getText().toString());
                            }
                        }
                    } else {
                        searchLayout.setVisibility(View.GONE);
                        individualsRecyclerView.setVisibility(View.GONE);
                        emptyRecordsTextView.setVisibility(View.VISIBLE);
                    }
                    // The badge and facility panel follow the fresh result, not the launch summary
                    // in taskSummary.
                    if (result.priority == 0) {
                        pointLayout.setVisibility(View.GONE);
                    } else {
                        pointLayout.setVisibility(View.VISIBLE);
                        countTextView.setText(String.valueOf(result.priority));
                    }

                    if (result.rank > 0) {
                        facilityTaskHeadTextView.setText(result.title);
                        facilityTaskHeadTextView.setVisibility(View.VISIBLE);
                        facilityTaskContainer.setVisibility(View.VISIBLE);
                        showFacilityTaskFragment(result.width, result.height, result.getNotes());
                    } else {
                        facilityTaskHeadTextView.setVisibility(View.GONE);
                        facilityTaskContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(ADLIndividualsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
    /**
     * Sends an acknowledgement for the comm-log entry at position. The entry is read on the
     * background thread, and on success removed from commLogEntries.
     */
    private class AcknowledgeCommLogTask extends AsyncTask<Integer, Void, String> {
        ServiceResult result = null;
        ProgressDialog progressDialog = null;
        int position;

        AcknowledgeCommLogTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                GlobalData appState = (GlobalData) getApplicationContext();
                // The request carries the entry's log id, the BillingInfo user id and the
                // session's system user id.
                String reqXML = "<SavCommLogAckList>" +
                        "<SavCommLogAckDetail>" +
                        "<SavCommLogAck>" +
                        "<ADLCommLogID>" + commLogEntries.get(position).commLogId + "</ADLCommLogID>" +
                        "<UserID>" + appState.getBillingInfo().priority + "</UserID>" +
                        "<SysUserId>" + appState.getUserSession().sysUserId + "</SysUserId>" +
                        "</SavCommLogAck>" +
                        "</SavCommLogAckDetail>" +
                        "</SavCommLogAckList>";
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("pXML ", reqXML);
                result = parser.getReturnStatusWithRecordId("sav_ADL_CommLogAck_Mobile", paramMap);
                // Only a result named Fail becomes an error message. With a category, the message
                // is the generic error plus HTML details naming the service. Without one, it is a
                // fixed retry message. Any other result name returns null.
                if (result != null && result.name.equalsIgnoreCase("Fail"))
                    return (result.category != null && !result.category.equals(""))
                            ? getString(R.string.unexpectederror)
                            + "<br><b>Details</b><br><b>Service :</b> sav_ADL_CommLogAck_Mobile" +
                            "<br><b>Description :</b>" + result.category
                            : "Unable to save the details. Try Again !";
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (error != null) {
                    new AppUtils().showTitledAlert(ADLIndividualsActivity.this, getString(R.string.alert_title),
                            error);
                } else {
                    // The list is changed only on an explicit Success. The badge then shows the
                    // remaining count. For example, acknowledging one of 4 entries shows 3, and
                    // acknowledging the last hides the badge and shows the empty message.
                    if (result != null && result.name.equalsIgnoreCase("Success")) {
                        commLogEntries.remove(position);
                        if (commLogEntries != null && commLogEntries.size() > 0) {
                            commLogAdapter.replaceItems(commLogEntries);
                            pointLayout.setVisibility(View.VISIBLE);
                            countTextView.setText(String.valueOf(commLogEntries.size()));
                            commRecyclerView.setVisibility(View.VISIBLE);
                            commEmptyTextView.setVisibility(View.GONE);
                        } else {
                            pointLayout.setVisibility(View.GONE);
                            commRecyclerView.setVisibility(View.GONE);
                            commEmptyTextView.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.adl_ack_success),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // An exception while updating the views shows an alert through showFinishAlert
                // instead of the normal titled alert.
                new AppUtils().showFinishAlert(ADLIndividualsActivity.this, getString(R.string.alert_title),
                        getString(R.string.unexpectederror));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ADLIndividualsActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }
    /**
     * Holds a reference to the list it is given rather than a copy. replaceItems redraws every
     * row, which also refreshes each row's position tag after an insert or removal.
     */
    private class CommLogAdapter extends RecyclerView.Adapter<CommLogAdapter.CommLogViewHolder> {
        private LayoutInflater inflater = null;
        private List<CommLog> items;

        CommLogAdapter(List<CommLog> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void replaceItems(List<CommLog> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final CommLogViewHolder holder, final int position) {
            try {
                if (items != null && items.size() > 0) {
                    // The owner line is the author name followed by the entry date, separated by a
                    // space.
                    holder.ownerText.setText(items.get(position).userFullName + " " + items.get(position).date);
                    holder.infoText.setText(items.get(position).plainText);
                    // Linked entries show a client line. For example, client name "abc", id 12,
                    // age 40 and gender 1 give "ABC (12) 40 Yrs, Female". A gender other than 0 or
                    // 1 leaves the trailing word empty.
                    if (items.get(position).linked == 1) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        String gender = "";
                        if (items.get(position).gender == 0)
                            gender = "Male";
                        else if (items.get(position).gender == 1)
                            gender = "Female";
                        holder.nameText.setText(items.get(position).clientName.toUpperCase(Locale.US)
                                + " (" + items.get(position).clientId + ") "
                                + items.get(position).age + " Yrs, "
                                + gender);
                    } else {
                        holder.nameText.setVisibility(View.GONE);
                    }
                }
                // Both tags hold the adapter position. onCommAcknowledge_Click and
                // onCommLog_Row_Click use it as the index into commLogEntries.
                holder.acknowledgeImage.setTag(position);
                holder.itemView.setTag(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public CommLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.adl_comm_log_listrow, parent, false);
            return new CommLogViewHolder(view);
        }

        class CommLogViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView nameText;
            TextView ownerText;
            TextView infoText;
            ImageView acknowledgeImage;

            CommLogViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.individual_name);
                ownerText = (TextView) itemView.findViewById(R.id.comm_ownername);
                infoText = (TextView) itemView.findViewById(R.id.individual_text);
                acknowledgeImage = (ImageView) itemView.findViewById(R.id.comm_acknowledge);
                this.itemView = itemView;
            }
        }
    }
    /**
     * Fetches the comm log for the screen's user, site and therapy, and assigns commLogEntries
     * directly from the background thread. Each successful load builds a new adapter and shares
     * the count badge with the individuals summary.
     */
    private class LoadCommLogTask extends AsyncTask<Integer, Void, String> {
        private ProgressBar progressBar;

        @Override
        protected String doInBackground(Integer... integers) {
            ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            GlobalData appState = (GlobalData) getApplicationContext();
            try {
                param.put("pXML", "<ClientCommlogInputList>" +
                        "<ClientCommlogInput>" +
                        "<pUserID>" + appState.getBillingInfo().priority + "</pUserID>" +
                        "<pSiteID>" + therapyInfo.status + "</pSiteID>" +
                        "<pTherapyID>" + therapyInfo.level + "</pTherapyID>" +
                        "</ClientCommlogInput>" + "</ClientCommlogInputList>");
                commLogEntries = parser.getCommLogSites("get_ADL_CommLog_Site_Mobile", param);
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                // The progress bar is found in onPreExecute. If that lookup failed, the field
                // stays null and hiding it is skipped.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (error != null) {
                    new AppUtils().showTitledAlert(ADLIndividualsActivity.this, getString(R.string.alert_title), error);

                } else {
                    commRecyclerView = (RecyclerView) findViewById(R.id.comm_recyclerview);
                    commEmptyTextView = (TextView) findViewById(R.id.comm_empty);
                    commLogLayout.setVisibility(View.VISIBLE);
                    commLogAdapter = new CommLogAdapter(commLogEntries);
                    LinearLayoutManager commLogLayoutManager = new LinearLayoutManager(getApplicationContext());
                    commRecyclerView.setLayoutManager(commLogLayoutManager);
                    commRecyclerView.setAdapter(commLogAdapter);
                    // A null or empty result shows the empty message and hides the badge.
                    // Otherwise the badge shows the entry count, for example "5" for five entries.
                    if (commLogEntries != null && commLogEntries.size() > 0) {
                        commRecyclerView.setVisibility(View.VISIBLE);
                        pointLayout.setVisibility(View.VISIBLE);
                        countTextView.setText(String.valueOf(commLogEntries.size()));
                        commEmptyTextView.setVisibility(View.GONE);
                    } else {
                        commRecyclerView.setVisibility(View.GONE);
                        commEmptyTextView.setVisibility(View.VISIBLE);
                        pointLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar = (ProgressBar) findViewById(R.id.comm_progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
    /**
     * Saves a new or edited comm-log entry. commLogDate is the ISO timestamp sent to the server,
     * and sysDate is the display time given to the list entry. Both are taken in doInBackground so
     * they describe the same moment.
     */
    private class SaveCommLogTask extends AsyncTask<Integer, Void, String> {
        private ServiceResult result = null;
        private ProgressDialog progressDialog = null;
        private CommLog entry;
        private int position;
        private String commLogDate = null;
        private String sysDate = null;

        SaveCommLogTask(CommLog entry, int position) {
            this.entry = entry;
            this.position = position;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                commLogDate = new AppUtils().getNowTimestampIso();
                sysDate = new AppUtils().getNowSlashDateTimeAmPm();
                GlobalData appState = (GlobalData) getApplicationContext();
                // An entry id of 0 marks a new entry, while an edit sends the existing id. The
                // text is HTML-encoded before it goes into the XML, and the status and client id
                // are fixed at 0.
                String commLogXML = "<SavCommLogList>" +
                        "<SavCommLogDetail>" +
                        "<SavCommLog>" +
                        "<ADLCommLogID>" + ((entry != null) ? entry.commLogId : 0) + "</ADLCommLogID>" +
                        "<CommLogDate>" + commLogDate + "</CommLogDate>" +
                        "<CommLogStatus>0</CommLogStatus>" +
                        "<UserID>" + appState.getBillingInfo().priority + "</UserID>" +
                        "<SiteID>" + therapyInfo.status + "</SiteID>" +
                        "<ClientID>0</ClientID>" +
                        "<TherapyID>" + therapyInfo.level + "</TherapyID>" +
                        "<CommLogPlainText>" + TextUtils.htmlEncode(commLogText) + "</CommLogPlainText>" +
                        "<SysUserId>" + appState.getUserSession().sysUserId + "</SysUserId>" +
                        "</SavCommLog>" +
                        "</SavCommLogDetail>" +
                        "</SavCommLogList>";
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("pXML ", commLogXML);
                // The service's returned record id comes back in result.rank and becomes the id of
                // the entry put into the list.
                result = parser.getReturnStatusWithRecordId("sav_ADL_CommLog_Mobile", paramMap);
                if (result != null && result.name.equalsIgnoreCase("Fail"))
                    return (result.category != null && !result.category.equals(""))
                            ? getString(R.string.unexpectederror)
                            + "<br><b>Details</b><br><b>Service :</b> sav_ADL_CommLog_Mobile" +
                            "<br><b>Description :</b>" + result.category
                            : "Unable to save the details. Try Again !";

            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (error != null) {
                    new AppUtils().showTitledAlert(ADLIndividualsActivity.this, getString(R.string.alert_title), error);
                } else {
                    // Only an explicit Success updates the list. The new or edited entry goes to
                    // the top, and the badge then shows the new total.
                    if (result != null && result.name.equalsIgnoreCase("Success")) {
                        updateCommLogList(entry, position, result.rank, sysDate);
                        if (commLogEntries != null && commLogEntries.size() > 0) {
                            commLogAdapter.replaceItems(commLogEntries);
                            pointLayout.setVisibility(View.VISIBLE);
                            countTextView.setText(String.valueOf(commLogEntries.size()));
                            commRecyclerView.setVisibility(View.VISIBLE);
                            commEmptyTextView.setVisibility(View.GONE);
                        } else {
                            commRecyclerView.setVisibility(View.GONE);
                            pointLayout.setVisibility(View.GONE);
                            commEmptyTextView.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.adl_comm_log_success),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                new AppUtils().showFinishAlert(ADLIndividualsActivity.this, getString(R.string.alert_title),
                        getString(R.string.unexpectederror));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ADLIndividualsActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }
    /**
     * Declared static so the framework can recreate it without the activity instance. It reads
     * everything from its arguments bundle as set by showFacilityTaskFragment.
     */
    public static class FacilityTaskFragment extends Fragment {
        int percentage, scheduledTask;
        Boolean isTabletFlag;
        RelativeLayout progressLayout;
        FrameLayout percentageLayout;
        RelativeLayout progressRelativeLayout;
        TextView percentText;
        TextView backgroundText;
        TextView valueText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = null;
            try {
                // The layout resource id comes from the arguments, so tablet and phone layouts
                // must both contain every view id looked up below.
                view = inflater.inflate(getArguments().getInt("Layout"), container, false);

                progressLayout = (RelativeLayout) view.findViewById(R.id.adl_individualTask_RelativeLayout);
                percentageLayout = (FrameLayout) view.findViewById(R.id.adl_individual_percentageLayout);
                progressRelativeLayout = (RelativeLayout) view.findViewById(R.id.adl_individual_ProgressRelativeLayout);
                percentText = (TextView) view.findViewById(R.id.adl_facilityTaskPercentageTextView);
                backgroundText = (TextView) view.findViewById(R.id.adl_individual_BackgroundTextView);
                valueText = (TextView) view.findViewById(R.id.valueText);
                RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.adl_facilitytask_image);
                String imageString = getArguments().getString("FacilityTaskImage");

                if (imageString != null && !imageString.isEmpty()) {
                    // The Base64 string is decoded at half size in each dimension through
                    // inSampleSize 2, which is a quarter of the pixels. The bitmap is then
                    // re-encoded to JPEG bytes and decoded again before display. A null or empty
                    // string shows the default category image.
                    byte[] buffer = Base64.decode(imageString, Base64.DEFAULT);
                    System.gc();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(buffer);
                    Bitmap theImage = BitmapFactory.decodeStream(imageStream, null, options);
                    Bitmap newBitmap = BitmapFactory.decodeByteArray(new AppUtils().toJpegBytes(theImage), 0, new AppUtils().toJpegBytes(theImage).length);
                    imageView.setImageBitmap(newBitmap);

                } else {
                    imageView.setImageResource(R.drawable.default_category);
                }

                TextView therapyTypeText = (TextView) view.findViewById(R.id.adl_programtextview);
                therapyTypeText.setText(getArguments().getString("TherapyType"));

                TextView facilityText = (TextView) view.findViewById(R.id.adl_facilitytextviiew);
                facilityText.setText(getArguments().getString("SiteName"));

                scheduledTask = getArguments().getInt("ScheduledTask");
                percentage = getArguments().getInt("Percentage");
                isTabletFlag = getArguments().getBoolean("Tablet", false);
                // Runs after the percentage, task count and device flag are read, because the
                // layout listener uses all three.
                updateProgressBar();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // A configuration change adds a new layout listener so the bar is sized again for the
            // new width.
            updateProgressBar();
        }
        /**
         * A task count of 0 hides the percentage area. Otherwise a global layout listener waits
         * for real view sizes. A negative count makes the bar invisible, and the listener removes
         * itself after its third pass.
         */
        private void updateProgressBar() {
            try {
                if (scheduledTask != 0) {
                    ViewTreeObserver vto = progressLayout.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        int layoutPasses = 0;

                        @Override
                        public void onGlobalLayout() {
                            this.layoutPasses++;
                            if (scheduledTask > 0) {

                                if (percentage == 100) {
                                    percentText.setBackgroundResource(R.drawable.roundedcorner_progress_full);
                                }
                                // The bar width is the given percentage of the background text's
                                // measured width. For example, 40 percent of 300 px gives 120. For
                                // 3 percent on a phone the offset is 20, so 3 percent of 300 gives
                                // 9, plus 17, for 26 px. On a tablet it is 9 plus 7, for 16 px.
                                int width = backgroundText.getWidth();
                                int height = percentText.getHeight();
                                int minusValue = 0;
                                int senseOffset = isTabletFlag ? 10 : 20;
                                // Small percentages get a minimum visible bar width.
                                if (percentage != 0 && percentage < 5) {
                                    minusValue = senseOffset - percentage;
                                }
                                width = (int) (percentage / 100.0 * width);
                                width = width + minusValue;
                                if (percentage == 100)
                                    progressRelativeLayout.setMinimumWidth(width);
                                else
                                    progressRelativeLayout.setMinimumWidth(width);
                                // Both the minimum width and the layout width are set so the bar
                                // takes exactly the computed size. The background text is also
                                // given the percent text's height so the two line up.
                                progressRelativeLayout.getLayoutParams().width = width;
                                progressRelativeLayout.invalidate();
                                backgroundText.setMinimumHeight(height);
                                backgroundText.getLayoutParams().height = height;
                                backgroundText.invalidate();
                                if (percentage == 0) {
                                    valueText.setText(getString(R.string.adl_PercentageText, 0));
                                } else {
                                    valueText.setText(getString(R.string.adl_PercentageText, percentage));
                                    percentText.invalidate();
                                }
                                if (percentage > 0) {
                                    final int finalWidth = width;
                                    // Posted so the check runs after the percent text is laid out.
                                    // If that text wraps onto more than one line, or the
                                    // percentage is under 8, the background text is padded to
                                    // start 3 px past the bar's end.
                                    percentText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (percentText.getLineCount() > 1 || percentage < 8) {
                                                valueText.setText(getString(R.string.adl_PercentageText, percentage));
                                                backgroundText.setPadding(finalWidth + 3, 0, 0, 0);
                                            }
                                        }
                                    });
                                }
                            } else {
                                progressRelativeLayout.setVisibility(View.INVISIBLE);
                            }
                            if (layoutPasses > 2)
                                removeLayoutListener(progressLayout, this);
                        }
                    });
                } else {
                    percentageLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Row adapter whose sticky headers group consecutive rows by Photo.quality, with each header
     * showing the row's caption. getItemViewType returns the position, so RecyclerView only reuses
     * a holder for the same position, and each row keeps its own inflated view.
     */
    class IndividualListAdapter extends RecyclerView.Adapter<IndividualListAdapter.IndividualViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter<IndividualListAdapter.HeaderViewHolder> {
        /**
         * Filled during binding with each row's rotation value at its position. getPositionOfId
         * searches it so the image thread can find a row for a loaded picture.
         */
        public ArrayList<Integer> selectedIds = new ArrayList<Integer>();
        private ArrayList<Photo> individuals = null;
        private int layoutResource;
        /**
         * Not read anywhere in the shown code.
         */
        private int selectedPosition = 0;
        private LayoutInflater inflater ;

        IndividualListAdapter(Context context, int layoutResource,
                              ArrayList<Photo> individuals) {
            this.inflater = LayoutInflater.from(context);
            this.layoutResource = layoutResource;
            this.individuals = individuals;
        }

        @Override
        public long getHeaderId(int position) {
            return  individuals.get(position).quality;
        }

        @Override
        public int getItemCount() {
            return individuals.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public int getPositionOfId(int id) {
            return selectedIds.indexOf(id);
        }

        public void replaceIndividuals(ArrayList<Photo> individuals) {
            // Keeps the passed list itself, so changes the caller makes to that list later show up
            // on the next redraw.
            this.individuals = individuals;
            notifyDataSetChanged();
        }

        @Override
        public void bindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
            try {
                viewholder.headerText.setText(individuals.get(position).caption);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(final IndividualViewHolder holder, final int position) {
            try {
                final Photo individual = individuals.get(position);
                holder.nameText.setText(individual.path);
                // The info button's tag carries the rotation value that onIndividual_Info_Click
                // sends as the tier rank.
                holder.infoButton.setTag(individual.rotation);
                // The default picture is set first so the row shows something until the loader
                // thread caches its bitmap, which is keyed by the same rotation value.
                holder.profileImage.setImageResource(R.drawable.defaultuser);
                selectedIds.add(position, individual.rotation);
                Bitmap bitmapProfile;
                if (profileImageCache != null && profileImageCache.get(individual.rotation) != null) {
                    bitmapProfile = profileImageCache.get(individual.rotation);
                    if (bitmapProfile != null)
                        holder.profileImage.setImageBitmap(bitmapProfile);
                }
                // The position tag is what onListItemClick reads to find the tapped individual in
                // the filtered list.
                holder.itemView.setTag(position);

                // A positive bottom value shows the row's progress bar with right as the
                // percentage. The sizing is posted so it runs after the row's views have widths.
                if (individual.bottom > 0) {
                    holder.percentageLayout.setVisibility(View.VISIBLE);
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (individual.right == 100) {
                                holder.percentText.setBackgroundResource(R.drawable.roundedcorner_progress_full);
                            }
                            int width = holder.backgroundText.getWidth();
                            int height = holder.percentText.getHeight();
                            int minusValue = 0;
                            // Tablet rows use an offset of 19 and phone rows 15. For example,
                            // right 2 on a phone with a 200 px background gives 2 percent of 200
                            // as 4, plus 13, for 17 px.
                            int senseOffset = isTablet ? 19 : 15;
                            // Small percentages get a minimum visible bar width.
                            if (individual.right != 0 && individual.right < 5) {
                                minusValue = senseOffset - individual.right;
                            }
                            width = (int) (individual.right / 100.0 * width);
                            width = width + minusValue;
                            if (individual.right == 100)
                                holder.progressLayout.setMinimumWidth(width);
                            else
                                holder.progressLayout.setMinimumWidth(width);
                            holder.progressLayout.getLayoutParams().width = width;
                            holder.progressLayout.invalidate();
                            holder.backgroundText.setMinimumHeight(height);
                            holder.backgroundText.getLayoutParams().height = height;
                            holder.backgroundText.invalidate();
                            // A zero percentage hides the progress bar and shows the 0 value text.
                            // Any other value shows the bar and the real percentage.
                            if (individual.right == 0) {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                                holder.valueText.setText(getString(R.string.adl_PercentageText, 0));
                            } else {
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.valueText.setText(getString(R.string.adl_PercentageText, individual.right));
                                holder.percentText.invalidate();
                            }
                            if (individual.right > 0) {
                                final int finalWidth = width;
                                // Same overflow check as the facility fragment. Wrapped text, or a
                                // value under 8, pads the background text to start 3 px beyond the
                                // bar.
                                holder.percentText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.percentText.getLineCount() > 1 || individual.right < 8) {
                                            holder.valueText.setText(getString(R.string.adl_PercentageText, individual.right));
                                            holder.backgroundText.setPadding(finalWidth + 3, 0, 0, 0);
                                        }
                                    }
                                });
                            }
                        }
                    });

                } else {
                    holder.percentageLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
            // Every sticky header uses the same layout, and its text is filled from the caption in
            // bindHeaderViewHolder.
            View view = inflater.inflate(R.layout.adlindividual_headeritems, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(layoutResource, parent, false);
            return new IndividualViewHolder(view);
        }

        /**
         * The position argument is ignored, and the whole list is redrawn so any row whose picture
         * just arrived picks it up from the cache.
         */
        public void refresh(int position) {
            notifyDataSetChanged();
        }
        class HeaderViewHolder  extends RecyclerView.ViewHolder {

            TextView headerText;

            HeaderViewHolder(View itemView) {
                super(itemView);
                try {
                    headerText = (TextView) itemView.findViewById(R.id.head_list_Text);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        class IndividualViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView nameText;
            ImageButton infoButton;
            TextView percentText;
            TextView backgroundText;
            RelativeLayout progressLayout;
            RoundedImageView profileImage;
            ProgressBar progressBar;
            TextView valueText;
            FrameLayout percentageLayout;

            public IndividualViewHolder(View itemView) {
                super(itemView);
                try {
                    nameText = (TextView) itemView.findViewById(R.id.individual_name_text);
                    infoButton = (ImageButton) itemView.findViewById(R.id.info_list_btn);
                    profileImage = (RoundedImageView) itemView.findViewById(R.id.profile_imageiew);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.adl_individual_ProgressBar);
                    percentText = (TextView) itemView.findViewById(R.id.adl_facilityTaskPercentageTextView);
                    backgroundText = (TextView) itemView.findViewById(R.id.adl_individual_BackgroundTextView);
                    progressLayout = (RelativeLayout) itemView.findViewById(R.id.adl_individual_ProgressRelativeLayout);
                    valueText = (TextView) itemView.findViewById(R.id.valueText);
                    percentageLayout = (FrameLayout) itemView.findViewById(R.id.adl_individual_percentageLayout);
                    this.itemView = itemView;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * The index into imageLoadList used by imageLoaderThread. It is a field so the loop position
     * lives outside the runnable.
     */
    int currentIndex = 0;
    // Copy of the list taken on the main thread before imageLoaderThread starts.
    private ArrayList<Photo> imageLoadList = null;
    // Loads the profile image of each individual in turn and refreshes the list as images arrive.
    Thread imageLoaderThread = new Thread(new Runnable() {

        // Runs on its own thread, started once by showIndividuals. It is declared after the
        // adapter but works only on fields set before it starts.
        @Override
        public void run() {
            try {
                // The do-while runs at least once and assumes imageLoadList is non-empty. It is
                // started only after showIndividuals, which is reached with a non-empty list.
                // Images are fetched one at a time. A failure for one individual is logged and the
                // loop moves on. The loop stops early when the activity is finishing.
                do {
                    if (isFinishing())
                        return;
                    try {
                        // The loop reads a copy taken before the thread started, so filtering or
                        // swapping individuals while this runs does not affect it.
                        final Photo individual = imageLoadList.get(currentIndex);
                        LinkedHashMap<String, String> param = new LinkedHashMap<>();
                        // Each request asks for one client's picture, using the individual's
                        // rotation value as ClientID.
                        String xml = "<ClientInputList><ClientInput><ClientID>" +
                                individual.rotation + "</ClientID></ClientInput></ClientInputList>";
                        param.put("pXML", xml);
                        ServiceResponseParser parser = new ServiceResponseParser(ADLIndividualsActivity.this.getApplicationContext());
                        String result = parser.getClientImage("get_ClientImage_Mobile", param);
                        if (result != null && !result.isEmpty()) {
                            // The decoded bitmap is cached under the same rotation key that
                            // onBindViewHolder looks up. Only a non-null, non-empty reply is
                            // cached and triggers a redraw.
                            profileImageCache.put(individual.rotation, new AppUtils().convertBase64ToBitmap(result));
                            // The adapter must only be touched on the main thread, so the refresh
                            // goes through the handler made in onCreate.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The position is looked up through selectedIds, though
                                    // refresh redraws every row whatever index it gets.
                                    int index = individualsAdapter.getPositionOfId(individual.rotation);
                                    individualsAdapter.refresh(index);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (++currentIndex < imageLoadList.size());
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    });
}
