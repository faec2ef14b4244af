/*
 * Shows a paged list of log entries fetched from a remote service for the session passed in the
 * launching intent, and opens AddDaLogActivity for a new or tapped entry. onCreate checks that the
 * stored user session is dated today, wires the RecyclerView and adds the header fragment. onStart
 * clears the paging state and starts the first LogLoadTask with start index 1. LogScrollListener
 * appends a null placeholder row and starts another LogLoadTask when a downward fling settles, and
 * that task's onPostExecute swaps the placeholder for the next page. The flags loadingMore,
 * scrolledDown and allLogsLoaded and the logEntries list are shared between the scroll listener,
 * the tasks and the adapter.
 */
package com.talbeno.android.da_log;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter3.LoadMoreListener;

import app.fragment.HeaderFragment;
import app.model.MenuOption;
import app.model.PriorityTier;
import app.model.UserSession;
import app.net.ClientDataService;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements ConnectivityListener so the UpdateReceiver can switch the connection icon while this
 * screen is attached to it.
 */
public class DaLogListActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private GlobalData globalData;
    private TextView noRecordsText;
    private boolean isTablet;
    private RecyclerView logRecyclerView;
    private LogAdapter logAdapter;
    /**
     * Backs the adapter directly; a null element marks the loading row at the end. A new list is
     * created on each onStart.
     */
    private ArrayList<MenuOption> logEntries;
    /**
     * Read from the launching intent: rank and code go into the request XML, tag and name go to
     * the header fragment, and the whole object is forwarded to AddDaLogActivity.
     */
    private PriorityTier session;
    /**
     * True from the moment a LogLoadTask is constructed until a successful onPostExecute, so the
     * scroll listener starts no second page request meanwhile.
     */
    private boolean loadingMore = false;
    /**
     * Direction of the last vertical scroll, set by LogScrollListener.onScrolled; a zero offset
     * leaves it unchanged.
     */
    private boolean scrolledDown = false;
    /**
     * Set when a later page comes back empty, which stops any further page requests until onStart
     * resets it.
     */
    private boolean allLogsLoaded = false;
    private ImageButton connectionIcon = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Holds the four text views of one log row; itemView keeps the row so onBindViewHolder can tag
     * it with its position for onListItemClick.
     */
    private class LogViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText;
        TextView commentsText;
        TextView dateText;
        TextView subcategoryText;
        View itemView;

        private LogViewHolder(View v) {
            super(v);
            try {
                this.categoryText = (TextView) v.findViewById(R.id.da_category_TextView);
                this.commentsText = (TextView) v.findViewById(R.id.da_comments_TextView);
                this.dateText = (TextView) v.findViewById(R.id.da_date_TextView);
                this.subcategoryText = (TextView) v.findViewById(R.id.da_subcategory_TextView);
                this.itemView = v;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Row shown for the null placeholder while the next page is loading.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private LoadingViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Reads straight from the activity's logEntries, so every change to that list needs a matching
     * notify call; view type 1 is a real entry and 0 the placeholder.
     */
    private class LogAdapter extends RecyclerView.Adapter {
        private final int itemViewType = 1;
        private final int loadingViewType = 0;
        private int firstVisibleItem;
        private int lastVisibleItem;
        private int prefetchThreshold = 5;
        private LoadMoreListener endListener = null;
        private boolean loadRequested;

        /**
         * Only a LinearLayoutManager gets the extra scroll listener, since it relies on that
         * manager's first and last visible positions.
         */
        private LogAdapter(RecyclerView recyclerview) {
            try {
                if (recyclerview.getLayoutManager() instanceof LinearLayoutManager){
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerview.getLayoutManager();
                    recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Once loadRequested is set, no further request is raised until
                            // resetLoadRequested clears it after LogLoadTask appends a page.
                            if (!loadRequested && firstVisibleItem <= lastVisibleItem + prefetchThreshold){
                                if (endListener != null) {
                                    endListener.onLoadMore();
                                }
                                loadRequested = true;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        private void resetLoadRequested(){
            loadRequested = false;
        }
        /**
         * i is the view type from getItemViewType: 1 inflates a log row, anything else the
         * progress-bar row.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder;
            if (i == 1){
                final View sview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.da_loglist_items, viewGroup, false);
                holder = new LogViewHolder(sview);
            }else{
                View sview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loadmore_progressbar, viewGroup, false);
                holder = new LoadingViewHolder(sview);
            }
            return holder;
        }

        @Override public int getItemCount() { return logEntries.size(); }
        /**
         * A null entry is the loading placeholder added by LogScrollListener, giving view type 0.
         */
        public int getItemViewType(int index){
            return (logEntries.get(index)!=null)?1:0;
        }
        @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
            try {
                if (holder instanceof LogViewHolder) {
                    // Name fills the category, label the comments, summary the subcategory, and
                    // description plus " by " plus url the date line; the position goes into the
                    // row tag.
                    MenuOption entry = logEntries.get(index);
                    ((LogViewHolder) holder).categoryText.setText(entry.getName());
                    ((LogViewHolder) holder).commentsText.setText(entry.getLabel());
                    ((LogViewHolder) holder).subcategoryText.setText(entry.getSummary());
                    ((LogViewHolder) holder).dateText.setText((entry.getDescription() + " by " + entry.getUrl()));
                    ((LogViewHolder) holder).itemView.setTag(index);
                }else{
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Tracks scroll direction in onScrolled and asks for the next page only when a fling settles.
     */
    private class LogScrollListener extends RecyclerView.OnScrollListener {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { //scroll state changed
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) { //fling is settling
                try {
                    System.out.println("Scroll Settling");
                    if (!allLogsLoaded && !loadingMore && scrolledDown) { //load the next page unless busy or all logs are loaded
                        // The placeholder is appended first so the loading row shows at the end;
                        // onPostExecute later removes the last element on the assumption that it
                        // is this placeholder.
                        logEntries.add(null);
                        logAdapter.notifyItemInserted(logEntries.size()-1);
                        // The start index is the list size including the placeholder, e.g. 20
                        // loaded entries plus the placeholder send StartIndex 21.
                        new LogLoadTask(globalData.getBillingInfo().priority,logEntries.size()).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override public void onScrolled(RecyclerView recyclerView, int x, int y) { //scroll offset changed
            try {
                if (y > 0) {
                    scrolledDown = true;
                } else if (y < 0) {
                    scrolledDown = false;
                }
            }   catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A startIndex of 1 marks the first page: it gets a blocking progress dialog and a new
     * adapter. Any other value is a later page that replaces the placeholder.
     */
    private class LogLoadTask extends AsyncTask<Integer, Void, String> {
        private int userId;
        private ProgressDialog progressDialog;
        private int startIndex;
        private  ArrayList<MenuOption> loadedEntries;

        /**
         * loadingMore is set here, before execute, so another settle event arriving before the
         * task runs does not start a second task.
         */
        LogLoadTask(int index, int minimumIndex) {
            this.userId = index;
            this.startIndex = minimumIndex;
            loadingMore = true;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            if (this.startIndex == 1) {
                progressDialog = ProgressDialog.show(DaLogListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            }
        }

        @Override protected String doInBackground(Integer ... params) {
            LinkedHashMap<String, String> loadParameters= new LinkedHashMap<>();
            try {
                loadedEntries = new ArrayList<>();
                // The request carries the session rank as ClientID, the passed user id, the
                // session code as TherapyID, today's date (the timestamp text before its first
                // space) and the start index.
                loadParameters.put("pXML", "<DALogInputList><DALogInput><ClientID>" + session.rank + "</ClientID><UserID>" + this.userId + "</UserID><TherapyID>" + session.code + "</TherapyID><Date>" + new AppUtils().getNowTimestampIso().split(" ")[0] + "</Date><StartIndex>" + this.startIndex + "</StartIndex></DALogInput></DALogInputList>");
                ClientDataService dataService = new ClientDataService(getApplicationContext());
                loadedEntries = dataService.fetchDaLogs("get_DALog_List_Mobile", loadParameters);
                // null means success; on failure the exception message is returned for
                // onPostExecute to show in an alert.
                return null;
            }catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                // The dialog is only created for startIndex 1 in onPreExecute, so it is only
                // dismissed then.
                if (this.startIndex == 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (errorMessage == null) {
                    if (loadedEntries != null && loadedEntries.size() > 0) {
                        ((TextView) findViewById(R.id.header_list_text)).setText(getString(R.string.dalog_CommentsHeading));
                        logRecyclerView.setVisibility(View.VISIBLE);
                        if (this.startIndex == 1) {
                            logEntries.addAll(this.loadedEntries);
                            // A new adapter is built for the first page; its constructor also
                            // registers its own scroll listener on the view.
                            logAdapter = new LogAdapter(logRecyclerView);
                            logRecyclerView.setAdapter(logAdapter);
                        } else {
                            logEntries.remove(logEntries.size() - 1); //** remove progress bar entry
                            // After the removal the size equals the placeholder's former position,
                            // e.g. 21 items minus one gives position 20.
                            logAdapter.notifyItemRemoved(logEntries.size());
                            logEntries.addAll(this.loadedEntries);
                            logAdapter.notifyDataSetChanged();
                            // Lets the adapter's own scroll listener raise a load request again.
                            logAdapter.resetLoadRequested();
                        }
                    } else {
                        // An empty first page shows the empty-list heading and hides the list; an
                        // empty later page only drops the placeholder and marks all logs loaded.
                        if (this.startIndex == 1) {
                            ((TextView) findViewById(R.id.header_list_text)).setText(getString(R.string.emptyList));
                            logRecyclerView.setVisibility(View.GONE);
                        } else {
                            allLogsLoaded = true;
                            logEntries.remove(logEntries.size() - 1); //** remove progress bar entry
                            logAdapter.notifyItemRemoved(logEntries.size());
                        }
                    }
                    loadingMore = false;
                } else {
                    new AppUtils().showTitledAlert(DaLogListActivity.this, getString(R.string.alert_title), errorMessage);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Adds a HeaderFragment built from the session's tag and name and the tablet flag, only when
     * the layout has the container, under the tag "Values".
     */
    private void showValuesFragment() {
        try {
            FragmentTransaction fm;
            HeaderFragment fragment;
            if (findViewById(R.id.da_fragment_container) != null) {
                fm = getSupportFragmentManager().beginTransaction();
                fragment = HeaderFragment.newInstance(session.tag,session.name, isTablet);
                fm.add(R.id.da_fragment_container, fragment,"Values");
                fm.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Opens AddDaLogActivity with only the session, so it starts without an existing entry;
     * without network an alert is shown instead.
     */
    public void onAddnewClick(View v) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                Intent it = new Intent(this, AddDaLogActivity.class);
                it.putExtra(PriorityTier.class.getSimpleName(), session);
                startActivity(it);
            } else {
                new AppUtils().showTitledAlert(DaLogListActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onBackClick(View v) {
        finish();
    }
    /**
     * If the stored session is missing or not dated today, the upload task is started and setup
     * returns before any view or listener is wired.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.da_loglist);
        try{
            isTablet = getResources().getBoolean(R.bool.isTablet);
            session = getIntent().getParcelableExtra(PriorityTier.class.getSimpleName());
            globalData = (GlobalData)getApplicationContext();
            try {
                UserSession uSession = globalData.getUserSession();
                // The session's address field holds a date that is compared with today's date in
                // slash form.
                if (uSession == null || !uSession.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());
            noRecordsText = (TextView) findViewById(R.id.norecords_textview);
            logRecyclerView = (RecyclerView)findViewById(R.id.daloglist_recyclerview);
            connectionIcon = (ImageButton) findViewById(R.id.imageButtonConnection);
            logRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            logRecyclerView.setLayoutManager(mLinearLayoutManager);
            // The activity's listener drives paging; the adapter adds its own listener later when
            // it is created for the first page.
            logRecyclerView.addOnScrollListener(new LogScrollListener());
            showValuesFragment();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onHomeClick(View v) {
        try {
            startActivity((new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The position tag set in onBindViewHolder selects the entry, which is sent with the session
     * to AddDaLogActivity.
     */
    public void onListItemClick(View v) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                int index = (int) v.getTag();
                startActivity(new Intent(this, AddDaLogActivity.class).putExtra(PriorityTier.class.getSimpleName(), session).putExtra(MenuOption.class.getSimpleName(), logEntries.get(index)));
            } else {
                new AppUtils().showTitledAlert(DaLogListActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override protected void onPause() {
        super.onPause();
        // Detaches this activity so connectivity changes no longer touch the icon while paused.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }
    @Override protected void onRestart() { //called when activity started after stop.
        super.onRestart();
        try {
            UserSession uSession = ((GlobalData)getApplicationContext()).getUserSession();
            // Same date check as onCreate, but the activity stays open after starting the upload.
            if ((uSession==null) || !uSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the list from page 1 each time the activity becomes visible, so returning from
     * AddDaLogActivity shows fresh data.
     */
    @Override  protected void onStart() { //called when activity started.
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionIcon.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);

            loadingMore = false;
            scrolledDown = false;
            allLogsLoaded = false;
            logEntries = new ArrayList<>();
            // The billing info priority is sent as the UserID; start index 1 marks the first page.
            new LogLoadTask(globalData.getBillingInfo().priority,1).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean status) {
        // Skips the update when the icon view was never found.
        if (connectionIcon != null)
            connectionIcon.setImageResource(status?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
    }
}
