/*
 * Shows a paged, filterable list of recent encounter documents for the current visit record,
 * loading pages from a server and falling back to the local database. onCreate and onRestart first
 * compare the user profile's address field with today's slash-formatted date, and start an upload
 * task instead of building or reloading the screen when they differ. EncounterLoadTask fetches a
 * page, stores it in allEncounters, and then either creates EncounterListAdapter or refreshes it.
 * The adapter keeps displayedEncounters, which rows show and clicks index, and items, the base
 * that text search narrows. EncounterScrollListener appends a null placeholder row and requests
 * the next page when a downward fling settles, guarded by the isLoading, isEndOfList and
 * isAllFilter flags that these classes share. Legend taps and the search box both narrow
 * displayedEncounters without reloading.
 */
package com.talbeno.android.encounter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Checkpoint;
import app.model.DocumentDraft;
import app.model.LegendItem;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import app.audit.AuditLogTask;

import adapter3.LegendAdapter;
import adapter3.LoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RecentEncounterListActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private Boolean isTablet = false;
    private GlobalData appData;
    /**
     * Null until the first page loads successfully, and replaced by a new instance on every
     * first-page load in EncounterLoadTask.onPostExecute. The legend and search handlers call it
     * directly, and their exceptions are caught and printed.
     */
    private EncounterListAdapter adapter;
    private int startIndex = 0;
    SwipeRefreshLayout swipeRefresh;
    private LinearLayout noRecordLayout, encounterLayout;
    private ImageButton wifiButton = null;
    private UpdateReceiver connectionReceiver = null;
    /**
     * Set true by every EncounterLoadTask constructor and cleared in onPostExecute, so the scroll
     * listener does not start a second page request while one is running.
     */
    private boolean isLoading = false;
    private boolean isScrollingDown = false;        // track scrolling direction
    private boolean isEndOfList = false;            // true if no more items to load
    /**
     * True while the "All" legend entry is selected. Scroll paging runs only in this state,
     * because a status filter shows only a subset of allEncounters.
     */
    private boolean isAllFilter = true;
    /**
     * Master list of every encounter loaded across pages. While a later page is loading, its last
     * element is a null placeholder that mirrors the adapter's loading row, and it must be removed
     * before new entries are appended.
     */
    public ArrayList<DocumentDraft> allEncounters;
    /**
     * Rows currently shown. The adapter reassigns and refills this list, and the click handlers
     * index it with row positions read from view tags.
     */
    private ArrayList<DocumentDraft> displayedEncounters;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private LegendAdapter legendadapter;
    private GridView legendgridview;

    /**
     * Builds a "VIEW" audit entry from the current visit record's serviceCode and patientName,
     * then runs it as an AuditLogTask with a fresh local database helper. Any failure, including a
     * null visit record, is only printed, so the screen still opens.
     */
    private void logScreenView() {
        try {
            GlobalData app = (GlobalData) getApplicationContext();
            VisitRecord po = app.getVisitRecord();
            AuditLogCommonModel m = new AuditLogTask().buildAuditModel(po.serviceCode != 0 ? po.serviceCode : 0, 0, 0, 0, 0,
                    po.patientName,
                    "VIEW",
                    "MY_MEDICAL_ENCOUNTER",
                    "ENCOUNTERS",
                    "Encounter List Screen");

            AppDatabaseHelper localDb = new AppDatabaseHelper(getApplicationContext(), 74);
            AuditLogTask t = new AuditLogTask(this, localDb, m);
            t.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes the box only when it holds text. setText("") fires the TextWatcher, which calls
     * filterEncounters with an empty query, and that restores displayedEncounters to the adapter's
     * items list.
     */
    public void clearSearch() {
        try {
            String snippet = searchEdit.getText().toString();
            if (snippet != null && !snippet.isEmpty()) {
                searchEdit.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the screen and clears the application's currentActivity reference, which
     * onResumeFragments set to this activity.
     */
    public void onBackButton_Click(View v) {
        finish();
        GlobalData gd = (GlobalData) getApplicationContext();
        gd.currentActivity = null;
    }


    /**
     * The screen is built only when the stored profile's address equals today's slash-formatted
     * date. Otherwise, including when the profile is null, the upload task is started and the
     * method returns before any view is looked up, which leaves adapter, legendadapter and the
     * layouts null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.recent_encounterlist_activity);
        appData = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = appData.getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(RecentEncounterListActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Fills the header date and name views from the current visit record.
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),appData.getVisitRecord());
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.encounter_swipecontainer);
            noRecordLayout = (LinearLayout) findViewById(R.id.norecordhead);
            encounterLayout = (LinearLayout) findViewById(R.id.encounterhead);
            recyclerView = (RecyclerView) findViewById(R.id.encounter_recyclerview);
            wifiButton = findViewById(R.id.session_ConnectionImageButton);
            searchEdit = findViewById(R.id.search_edittext);
            TextView episodeText = findViewById(R.id.episodeText);
            episodeText.setText("Recent Encounters");
            legendgridview = findViewById(R.id.legent_gridview);
            // Entry order is significant: the click handler maps grid positions 0 to 6 onto these
            // entries, and refresh and restart reselect "All" by its index 6.
            List<LegendItem> legendData = new ArrayList<>();
            legendData.add(new LegendItem(R.drawable.draft_legent, "Draft"));
            legendData.add(new LegendItem(R.drawable.signed_legent, "Signed"));
            legendData.add(new LegendItem(R.drawable.approved_legent, "Approved"));
            legendData.add(new LegendItem(R.drawable.draftwheel_legent, "Sign-Processing"));
            legendData.add(new LegendItem(R.drawable.signedwheel_legent, "Approve-Processing"));
            legendData.add(new LegendItem(R.drawable.pdf_legent, "View Document"));
            legendData.add(new LegendItem(R.drawable.all_legend, "All", true));
            legendadapter = new LegendAdapter(legendData, RecentEncounterListActivity.this);
            legendgridview.setAdapter(legendadapter);
            legendgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        switch (position) {
                            case 0:
                                // Position 0 keeps Draft entries with flags 0. The returned count
                                // decides between the empty-state layout and the list header.
                                int searchboth = adapter.filterByStatus("Draft", 0);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                // Leaving the All state stops scroll paging. Clearing the search
                                // after filtering means the TextWatcher's empty-query pass shows
                                // the freshly filtered items rather than an older search result.
                                isAllFilter = false;
                                clearSearch();
                                legendadapter.selectItem(position);
                                break;
                            case 1:
                                searchboth = adapter.filterByStatus("Signed", 0);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                isAllFilter = false;
                                clearSearch();
                                legendadapter.selectItem(position);
                                break;
                            case 2:
                                searchboth = adapter.filterByStatus("Approved", 0);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                isAllFilter = false;
                                clearSearch();
                                legendadapter.selectItem(position);
                                break;
                            case 3:
                                // Sign-Processing selects Signed entries with flags 1, which
                                // onBindViewHolder draws with the draftwheel icon.
                                searchboth = adapter.filterByStatus("Signed", 1);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                isAllFilter = false;
                                clearSearch();
                                legendadapter.selectItem(position);
                                break;
                            case 4:
                                // Approve-Processing selects Approved entries with flags 1, the
                                // ones drawn with the signedwheel icon.
                                searchboth = adapter.filterByStatus("Approved", 1);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                isAllFilter = false;
                                clearSearch();
                                legendadapter.selectItem(position);
                                break;
                            case 5:
                                // View Document applies the same Approved with flags 0 selection
                                // as position 2. These are the rows for which onPdfViewClick
                                // starts a download.
                                searchboth = adapter.filterByStatus("Approved", 0);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                isAllFilter = false;
                                clearSearch();
                                legendadapter.selectItem(position);

                                break;
                            case 6:
                                // "All" copies allEncounters unchanged into both adapter lists,
                                // and returns its size for the visibility choice.
                                searchboth = adapter.filterByStatus("All", 0);
                                if (searchboth > 0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterLayout.setVisibility(View.GONE);
                                }
                                // Scroll paging resumes only after All is chosen again.
                                isAllFilter = true;
                                clearSearch();
                                legendadapter.selectItem(position);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            logScreenView();

            // Starts with an empty master list. The first-page task fills it and creates the
            // adapter from it.
            allEncounters = new ArrayList<>();
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // This listener drives paging. Each adapter instance also adds its own prefetch
            // listener to the same RecyclerView when it is constructed.
            recyclerView.addOnScrollListener(new RecentEncounterListActivity.EncounterScrollListener());
            isLoading = false;
            isScrollingDown = false;
            isEndOfList = false;
            // Requests page 1 with a progress dialog, passing the visit record's priority field as
            // the user id.
            new EncounterLoadTask(appData.getVisitRecord().priority, 1, false).execute();

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull to refresh returns the legend to All, because the task's first-page
                    // branch builds a new, unfiltered adapter. The true isRefreshOnly argument
                    // makes the task stop the swipe spinner instead of showing and dismissing a
                    // dialog.
                    if (!isAllFilter) {
                        isAllFilter = true;
                        legendadapter.selectItem(6);
                    }
                    isLoading = false;
                    isScrollingDown = false;
                    isEndOfList = false;
                    new EncounterLoadTask(appData.getVisitRecord().priority, 1, true).execute();
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every keystroke. The text is lowercased before filterEncounters
                    // compares it with fields that it lowercases itself.
                    adapter.filterEncounters(searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for the tapped row. The position comes from the tag that
     * onBindViewHolder stored on the item view, so it indexes displayedEncounters, which differs
     * from allEncounters whenever a filter or search is active.
     */
    public void onEncounterListItemClick(View v) {
        try {
            final int mposition;
            mposition = (Integer) v.getTag(R.string.tagposition);
            // A Checkpoint carrying the entry's columns as index, its summary as note and code 0
            // is sent as ClientSiteDetail, alongside the full entry and a flag marking the recent
            // list as the caller.
            Checkpoint cp = new Checkpoint();
            cp.index = displayedEncounters.get(mposition).columns;
            cp.note = displayedEncounters.get(mposition).summary;
            cp.code = 0;
            Intent myIntent = new Intent(getApplicationContext(), EncounterDetailScreen.class).putExtra("DetailScreenCallFlag", 1)
                    .putExtra("ClientSiteDetail", cp)
                    .putExtra("ISFROM_RECENTLIST", true)
                    .putExtra("EncounterObject", displayedEncounters.get(mposition));
            startActivity(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the home screen. With CLEAR_TOP, activities above an existing home instance are
     * removed instead of a second home screen being stacked.
     */
    public void onHome_Click(View V) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View V) {
        try {
            new AppUtils().confirmLogout(RecentEncounterListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Detaches this activity from the receiver so that no connectivity callbacks update it while
     * it is paused. onStart attaches it to a new receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (connectionReceiver != null) {
            connectionReceiver.setListener(null);
        }
    }

    public void onPdfViewClick(View v) {
        try {
            // The tag holds the position as text. A non-numeric tag ends in the
            // NumberFormatException branch and only prints.
            int position = Integer.parseInt(v.getTag().toString());
            // The tag holds the row position as text, and it indexes displayedEncounters. Only an
            // approved entry whose flags value is 0, the state the legend labels "View Document",
            // starts a PDF download. Approved rows with flags 1 are still processing and are
            // ignored.
            if (displayedEncounters.get(position).status.equals("Approved") && displayedEncounters.get(position).flags == 0) {
                // The entry's width field is what PdfDownloadTask receives for the download.
                new PdfDownloadTask(this, displayedEncounters.get(position).width).execute();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repeats onCreate's daily profile check, then resets the paging flags, the search box and the
     * legend to All, and reloads page 1 with a dialog. The new adapter built in onPostExecute
     * therefore starts unfiltered and matches the legend selection.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(RecentEncounterListActivity.this);
                return;
            }
            isAllFilter = true;
            isLoading = false;
            isScrollingDown = false;
            isEndOfList = false;
            clearSearch();
            legendadapter.selectItem(6);
            new EncounterLoadTask(appData.getVisitRecord().priority, 1, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks this activity as the application's current one on every resume. onBackButton_Click
     * clears the reference again.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Sets the connection icon from the current network state, then attaches this activity as the
     * listener of a new UpdateReceiver, so later changes arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            connectionReceiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                wifiButton.setBackgroundResource(R.drawable.ic_wifi_new);
            } else {
                wifiButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
            }
            connectionReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the connection icon on each change. The null check covers a callback that arrives
     * before the button has been looked up.
     */
    @Override
    public void onConnectionChanged(Boolean result) {
        try {
            if (wifiButton != null) {
                if (result) {
                    wifiButton.setBackgroundResource(R.drawable.ic_wifi_new);
                } else {
                    wifiButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows displayedEncounters using two row types: an encounter row for each entry and a
     * progress row for a null placeholder. items holds the current status-filtered base, so a text
     * search can narrow the rows and an empty query can restore them.
     */
    private class EncounterListAdapter extends RecyclerView.Adapter {
        /**
         * Row type codes that getItemViewType returns and onCreateViewHolder switches on.
         */
        private final int itemViewType = 1;
        private final int loadingViewType = 0;
        private ArrayList<DocumentDraft> items;

        /**
         * prefetchTriggered limits the prefetch callback to a single firing until
         * resetPrefetchFlag clears it after a page has been merged.
         */
        private int prefetchThreshold = 5;
        private boolean prefetchTriggered;

        private int firstVisibleItem, lastVisibleItem;
        private LoadMoreListener loadMoreListener = null;

        /**
         * Copies the given list into fresh displayedEncounters and items lists. Later changes to
         * allEncounters therefore reach the rows only through resetData, filterByStatus or
         * addLoadingItem.
         */
        private EncounterListAdapter(ArrayList<DocumentDraft> list, RecyclerView recyclerView) {
            try {
                displayedEncounters = new ArrayList<>();
                items = new ArrayList<>();
                displayedEncounters.addAll(list);
                items.addAll(list);

                //EncounterListAdapter:   this method create for Prefetch Implementation Logic
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Records the visible range on every scroll. loadMoreListener is called only if
                // one has been set; in either case prefetchTriggered becomes true until the next
                // reset.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        if (!prefetchTriggered && (firstVisibleItem <= lastVisibleItem + prefetchThreshold)) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            prefetchTriggered = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces both lists with the given list and redraws every row. It runs after each
         * appended page and each failed later page, and it drops any active text search result.
         */
        private void resetData(ArrayList<DocumentDraft> list) {
            try {
                displayedEncounters.clear();
                items.clear();
                displayedEncounters.addAll(list);
                items.addAll(list);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Removes the trailing null placeholder from both lists. It must only be called while a
         * placeholder is present, because remove(size - 1) on an empty list throws.
         */
        private void removeLoadingItem() {
            displayedEncounters.remove(displayedEncounters.size() - 1);
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }

        private void resetPrefetchFlag() {
            prefetchTriggered = false;
        }

        /**
         * Appends a null to both lists, so getItemCount includes one extra row rendered as a
         * progress bar. The scroll listener adds a matching null to allEncounters, which keeps the
         * later removals in step.
         */
        private void addLoadingItem() {
            try {
                displayedEncounters.add(null);
                items.add(null);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds displayedEncounters from items. A null or empty query restores all of items.
         * Otherwise an entry matches when createdAt, label, updatedAt or summary, lowercased with
         * Locale.ROOT, contains the query; for example, the query "clin" matches the label "Clinic
         * A". items itself is never changed here.
         */
        public void filterEncounters(String query) {
            try {
                displayedEncounters.clear();
                ArrayList<DocumentDraft> listToIterate;
                if (query == null || query.isEmpty()) {
                    // No filter: show original filtered list
                    listToIterate = items;
                } else {
                    listToIterate = new ArrayList<>();
                    for (DocumentDraft item : items) {
                        boolean match =
                                (item.createdAt != null && !item.createdAt.isEmpty() && item.createdAt.toLowerCase(Locale.ROOT).contains(query)) ||
                                (item.label != null && !item.label.isEmpty() && item.label.toLowerCase(Locale.ROOT).contains(query)) ||
                                (item.updatedAt != null && !item.updatedAt.isEmpty() && item.updatedAt.toLowerCase(Locale.ROOT).contains(query)) ||
                                (item.summary != null && !item.summary.isEmpty() && item.summary.toLowerCase(Locale.ROOT).contains(query));
                        if (match) {
                            listToIterate.add(item);
                        }
                    }
                }
                displayedEncounters.addAll(listToIterate);
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * The count follows the filtered view, including any placeholder row.
         */
        @Override
        public int getItemCount() {
            return displayedEncounters.size();
        }

        /**
         * Chooses the row type from allEncounters at the same position: a non-null entry yields
         * the encounter row and a null yields the loading row. Each call also logs the position.
         */
        @Override
        public int getItemViewType(int position) {
            Log.e("adapter position", String.valueOf(position));
            return allEncounters != null && allEncounters.get(position) != null ? itemViewType : loadingViewType;
        }

        /**
         * Fills an encounter row from displayedEncounters at this position, or starts the
         * indeterminate spinner for a loading row.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                if (holder instanceof EncounterViewHolder) {
                    ((EncounterViewHolder) holder).encounterDate.setTypeface(null, Typeface.NORMAL);
                    ((EncounterViewHolder) holder).dateRow.setTypeface(null, Typeface.NORMAL);
                    final DocumentDraft item = displayedEncounters.get(position);
                    ((EncounterViewHolder) holder).encounterDate.setText(item.createdAt);
                    ((EncounterViewHolder) holder).typeOfCare.setText(item.updatedAt);
                    ((EncounterViewHolder) holder).placeOfCare.setText(item.label);
                    String status = item.status;
                    ((EncounterViewHolder) holder).statusImage.setTag(position);
                    ((EncounterViewHolder) holder).individualLayout.setVisibility(View.VISIBLE);
                    ((EncounterViewHolder) holder).individualName.setText(item.summary);
                    // The icon depends on status and flags together, where flags 1 marks
                    // processing. For example, "Signed" with flags 1 gets draftwheel, matching the
                    // legend's Sign-Processing entry, while "Approved" with flags 0 gets the PDF
                    // selector that onPdfViewClick acts on.
                    if (status.equals("Draft") && (item.flags == 0)) {
                        ((EncounterViewHolder) holder).statusImage.setImageResource(R.drawable.draft);
                    } else if (status.equals("Signed") && item.flags == 1) {               // signed and processing
                        ((EncounterViewHolder) holder).statusImage.setImageResource(R.drawable.draftwheel);
                    } else if (status.equals("Signed") && item.flags == 0) {                // signed
                        ((EncounterViewHolder) holder).statusImage.setImageResource(R.drawable.signed);
                    } else if (status.equals("Approved") && item.flags == 1) {              // approve and processing
                        ((EncounterViewHolder) holder).statusImage.setImageResource(R.drawable.signedwheel);
                    } else if (status.equals("Approved") && item.flags == 0) {               // approved
                        ((EncounterViewHolder) holder).statusImage.setImageResource(R.drawable.approvedpdf_selector);
                    }

                    // A height of 0 selects the parent item background, and any other value
                    // selects the list item background.
                    if (item.height == 0) {
                        ((EncounterViewHolder) holder).itemBackground.setBackgroundResource(R.drawable.encounter_parentitemselector);
                    } else {
                        ((EncounterViewHolder) holder).itemBackground.setBackgroundResource(R.drawable.encounter_listitemselector);
                    }

                    // The follow-up layout is shown only when revision is 1 and the comment is
                    // null or empty; every other case hides it.
                    if (item.revision == 1) {
                        String comment = item.comment;
                        if ((comment == null || comment.isEmpty())) {
                            ((EncounterViewHolder) holder).followUpLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((EncounterViewHolder) holder).followUpLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ((EncounterViewHolder) holder).followUpLayout.setVisibility(View.GONE);
                    }
                    // onEncounterListItemClick reads this tag to find the entry in
                    // displayedEncounters.
                    holder.itemView.setTag(R.string.tagposition, position);
                } else {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates the encounter row layout for itemViewType and the load-more progress layout for
         * every other type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == itemViewType) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.encounter_list_items_mobile, parent, false);
                viewHolder = new EncounterViewHolder(v);
            } else {
                View v;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_progressbar, parent, false);
                viewHolder = new LoadingViewHolder(v);
            }
            return viewHolder;
        }

        /**
         * Holds each encounter row's child views, looked up once when the row is inflated.
         */
        class EncounterViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView encounterDate;
            TextView typeOfCare;
            TextView placeOfCare;
            ImageView statusImage;
            TextView dateRow;
            LinearLayout itemBackground;
            LinearLayout followUpLayout;
            LinearLayout individualLayout;
            TextView individualName;

            private EncounterViewHolder(View v) {
                super(v);
                try {
                    encounterDate = v.findViewById(R.id.encouter_date_textview);
                    typeOfCare = v.findViewById(R.id.typeofcare_textview);
                    placeOfCare = v.findViewById(R.id.placeofcare_textview);
                    statusImage = v.findViewById(R.id.encounter_status_imageview);
                    dateRow = v.findViewById(R.id.DateRowText);
                    itemBackground = v.findViewById(R.id.listitembackground);
                    followUpLayout = v.findViewById(R.id.followup_linearlayout);
                    individualLayout = v.findViewById(R.id.individual_layout);
                    individualName = v.findViewById(R.id.individual_name_textview);
                    rootView = v;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds the progress bar for the placeholder row.
         */
        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            private ProgressBar progressBar;

            private LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Rebuilds both lists from allEncounters. "All" copies it whole; any other status keeps
         * entries whose status equals the argument and whose flags equal sign. For example,
         * ("Signed", 1) keeps only signed entries that are still processing. It returns the
         * visible count, which is also returned after a caught exception.
         */
        public int filterByStatus(String status, int sign) {
            try {
                displayedEncounters.clear();
                items.clear();
                if (status.equals("All")) {
                    displayedEncounters.addAll(allEncounters);
                } else {
                    // The loop variable shadows the items field only inside the loop. The field is
                    // refilled from displayedEncounters afterwards.
                    for (DocumentDraft items : allEncounters) {
                        if (items.status.equals(status) && items.flags == sign) {
                            displayedEncounters.add(items);
                        }
                    }
                }
                items.addAll(displayedEncounters);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return displayedEncounters.size();
        }
    }

    /**
     * Loads one page of encounters. The page value sent as StartIndex is 1 for a first load and,
     * for later pages, the size of allEncounters including its null placeholder; for example, 20
     * loaded entries plus the placeholder give 21.
     */
    private class EncounterLoadTask extends AsyncTask<Integer, Void, String> {
        private int userId;
        private ProgressDialog progressDialog;
        private ArrayList<DocumentDraft> loadedEncounters;
        private AppDatabaseHelper localDb;
        private boolean isRefreshOnly;
        private int page;

        /**
         * isLoading is set at construction, on the main thread, so a scroll event arriving before
         * execute cannot start a second load.
         */
        EncounterLoadTask(int userId, int page, boolean isRefreshOnly) {
            this.userId = userId;
            this.page = page;
            isLoading = true;
            this.isRefreshOnly = isRefreshOnly;
        }

        /**
         * Creates the database helper for both the approval update and the fallback. The dialog is
         * shown only for a non-refresh first page; a refresh uses the swipe spinner, and later
         * pages use the placeholder row.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                localDb = new AppDatabaseHelper(getApplicationContext(), 74);
                if (page == 1 && !isRefreshOnly) {
                    progressDialog = ProgressDialog.show(RecentEncounterListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Integer... voids) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                loadedEncounters = new ArrayList<>();
                // The request wraps StartIndex and pUserID in this XML, which is sent as the pXML
                // parameter of the get_Recent_EncounterList_Mobile call.
                String Encounterlistxml = "<RecentEncounterDetailList>" +
                        "<RecentEncounterDetails><StartIndex>" + page +
                        "</StartIndex>" +
                        "<pUserID>" + userId +
                        "</pUserID></RecentEncounterDetails></RecentEncounterDetailList>";
                ResponseParser parser = new ResponseParser(getApplicationContext());
                params.put("pXML", Encounterlistxml);
                loadedEncounters = parser.getEncounterList("get_Recent_EncounterList_Mobile", params, true);
                // A non-empty result is passed to the local database's updateEncounterApprovals.
                if (loadedEncounters != null && loadedEncounters.size() > 0) {
                    localDb.updateEncounterApprovals(loadedEncounters);
                }
            } catch (Exception e) {
                // When the server call for the first page throws, cached encounters from the local
                // database are used instead. An error text is returned only if the cache is empty
                // too. A null message falls back to the exception's own text.
                loadedEncounters = page == 1 ? localDb.getEncounters(0, startIndex, true, true) : null;
                if (loadedEncounters == null || loadedEncounters.isEmpty()) {
                    return e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. It first ends whichever progress indicator this request used,
         * then either reports the error or merges the page into allEncounters.
         */
        @Override
        protected void onPostExecute(final String error) {
            super.onPostExecute(error);
            try {
                if (isRefreshOnly) {
                    swipeRefresh.setRefreshing(false);
                } else if (page == 1) {
                    // progressDialog is created only for a non-refresh first page, which is
                    // exactly the case this branch handles.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (error != null) {
                    new AppUtils().showTitledAlert(
                            RecentEncounterListActivity.this,
                            getString(R.string.alert_title), error);
                    // For a failed later page, the trailing placeholder is dropped from
                    // allEncounters and the adapter is rebuilt from it. Prefetch is reset and
                    // loading is cleared, so a later fling can retry the same page.
                    if (page != 1) {
                        if (allEncounters != null && !allEncounters.isEmpty()) {
                            if (adapter != null) {
                                allEncounters.remove(allEncounters.size() - 1);
                                adapter.resetData(allEncounters);
                                adapter.resetPrefetchFlag();
                                isLoading = false;
                            }
                        }
                    }
                } else {
                    // A non-empty page makes the list visible and hides the empty-state layout
                    // before the entries are merged.
                    if (loadedEncounters != null && loadedEncounters.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noRecordLayout.setVisibility(View.GONE);
                        encounterLayout.setVisibility(View.VISIBLE);
                        if (isRefreshOnly && allEncounters != null && !allEncounters.isEmpty()) {
                            allEncounters.clear();
                        }
                        // The first page replaces the master list and installs a new adapter,
                        // which starts unfiltered. Later pages drop the placeholder and then
                        // append; for example, [a, b, null] plus a page [c, d] becomes [a, b, c,
                        // d], which is then pushed into the existing adapter.
                        if (page == 1) {
                            if (allEncounters != null && !allEncounters.isEmpty()) {
                                allEncounters.clear();
                            }
                            allEncounters.addAll(loadedEncounters);
                            adapter = new EncounterListAdapter(allEncounters, recyclerView);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (allEncounters != null && !allEncounters.isEmpty()) {
                                allEncounters.remove(allEncounters.size() - 1);
                            }
                            allEncounters.addAll(loadedEncounters);
                            adapter.resetData(allEncounters);
                            adapter.resetPrefetchFlag();
                        }
                    } else {
                        // If not the first page then we might have loaded all of the items or its a filtered list.
                        if (page == 1) {
                            // An empty first page shows the empty-state layout and hides the list.
                            noRecordLayout.setVisibility(View.VISIBLE);
                            encounterLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            noRecordLayout.setVisibility(View.GONE);
                            encounterLayout.setVisibility(View.VISIBLE);
                            // An empty later page ends paging, so the scroll listener stops
                            // requesting pages. The placeholder is then removed from both
                            // allEncounters and the adapter's lists.
                            isEndOfList = true;
                            //removing the progress bar
                            if (allEncounters != null && !allEncounters.isEmpty()) {
                                allEncounters.remove(allEncounters.size() - 1);
                                adapter.removeLoadingItem();
                            }
                        }
                    }
                    // Allows the next scroll-triggered load to start.
                    isLoading = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tracks scroll direction and starts the next page when a fling begins settling.
     */
    private class EncounterScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                // A dy of 0 leaves the recorded direction unchanged.
                if (dy > 0) {
                    isScrollingDown = true;
                } else if (dy < 0) {
                    isScrollingDown = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            try {
                // A page is requested only while the All filter is on, the end of the list has not
                // been reached, no load is running and the last movement was downward. The null is
                // appended before the size is taken, so the page argument counts the placeholder.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (isAllFilter && !isEndOfList && !isLoading && isScrollingDown) {
                        allEncounters.add(null);
                        adapter.addLoadingItem();
                        new EncounterLoadTask(appData.getVisitRecord().priority, allEncounters.size(), false).execute();
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
