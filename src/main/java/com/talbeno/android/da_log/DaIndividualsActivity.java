/*
 * Shows a searchable list of individuals for a therapy chosen earlier, in one of two modes: a
 * regular list handed in by the launching intent, or a split list fetched from a web service.
 * onCreate checks the session date, reads the therapy and list from the intent, and shows the list
 * through showIndividuals, which builds the RecyclerView adapter once and later only swaps its
 * data. allIndividuals holds the full list of the current mode and is the source that
 * filterIndividuals narrows by caption into regularIndividuals or splitIndividuals, chosen by
 * splitViewOn. Switching to an empty split mode starts LoadIndividualsTask, whose result is passed
 * through removeConsecutiveDuplicates and shown. Item and info clicks write into the shared
 * selectedTherapy before launching the next screen.
 */
package com.talbeno.android.da_log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.MediaItem;
import app.model.PriorityTier;
import app.model.UserProfile;

import app.net.ClientDataService;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.RectDividerDecoration;
import app.sync.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class DaIndividualsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * True until showIndividuals has built the adapter and decorations; after that,
     * showIndividuals only swaps the adapter's list.
     */
    private boolean			                        firstLoad               = true;
    private RecyclerView 			                individualsList         = null;
    private TextView 				                    noRecordsText           = null;
    private PriorityTier                            selectedTherapy         = null;
    /**
     * Chooses whether splitIndividuals or regularIndividuals is the active list for filtering,
     * display and click lookups; only onChangeView_Click flips it.
     */
    private Boolean                                 splitViewOn             = false;
    private SearchView                              searchView              = null;
    /**
     * Full, unfiltered list of the current mode; filterIndividuals reads from it and refills the
     * active list, so it must be rebuilt whenever the mode changes.
     */
    private ArrayList<MediaItem> 			        allIndividuals          = null;
    private ArrayList<MediaItem> 		            splitIndividuals        = null;
    /**
     * Filled from the launching intent's parcelable list extra in onCreate.
     */
    private ArrayList<MediaItem> 			        regularIndividuals      = null;
    private IndividualsAdapter                      individualsAdapter      = null;
    private ImageButton                             connectionButton        = null;
    private UpdateReceiver 			                updateReceiver          = null;

    /**
     * Builds a new list from tList in the same order; both branches add the current item, so the
     * result has as many items as the input and tList itself is not changed.
     */
    private ArrayList<MediaItem> removeConsecutiveDuplicates(List<MediaItem> tList) {

        MediaItem last = null;
        ArrayList<MediaItem> tempModel = new ArrayList<MediaItem>();
        try {

            // lastIndex marks where the current run of equal names began; it moves forward each
            // time a name differs from the name at that index.
            int Size = tList.size(), lastIndex = 0;
            for (Integer i = 0; i < Size; i++)
            {
                last = tList.get(lastIndex);
                if (last.name.equals(tList.get(i).name)){
                    tempModel.add(tList.get(i));
                } else {
                    last = new MediaItem();
                    last.name = tList.get(i).name;
                    tempModel.add(tList.get(i));
                    lastIndex = i;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempModel;
    }

    private void filterIndividuals(String string) {

        try {
            // Matching is case-insensitive: both the query and each caption are lowercased with
            // the default locale.
            string = string.toLowerCase(Locale.getDefault());

            // Only the active mode's list is cleared and refilled; the other mode's list is left
            // as it was.
            if (splitViewOn){
                splitIndividuals.clear();
            } else {
                regularIndividuals.clear();
            }

            // An empty query restores the full list of the current mode, for example after the
            // search box is cleared.
            if (string.length() == 0) {
                if(splitViewOn){
                    splitIndividuals.addAll(allIndividuals);
                } else {
                    regularIndividuals.addAll(allIndividuals);
                  }
            } else {

                String lname = "";
                for (MediaItem wp : allIndividuals) {

                    lname = wp.caption.toLowerCase(Locale.getDefault());
                    // Substring match anywhere in the caption: the query "an" keeps both "Ann" and
                    // "Dan", since "ann" and "dan" both contain it.
                    if (lname.contains(string)) {
                        if(splitViewOn){
                            splitIndividuals.add(wp);
                        }else {
                            regularIndividuals.add(wp);
                          }
                    }
                }
            }

            // The adapter is handed the list only when it has items; when it is empty, the
            // RecyclerView is hidden and the no-records text is shown instead.
            if((!splitViewOn && regularIndividuals.size() == 0) ||
                    (splitViewOn && splitIndividuals.size() == 0)){

                noRecordsText.setVisibility(View.VISIBLE);
                individualsList.setVisibility(View.GONE);
            } else {

                noRecordsText.setVisibility(View.GONE);
                individualsList.setVisibility(View.VISIBLE);
                individualsAdapter.updateItems(splitViewOn ? splitIndividuals : regularIndividuals);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter, layout manager and both decorations on the first call; later calls only
     * hand the new list to the adapter. Either way it then toggles the empty view.
     */
    private void showIndividuals(final ArrayList<MediaItem> localindividuals) {

        try {
            if (firstLoad) {

                // The adapter keeps a reference to the given list, not a copy, so later clear or
                // add calls on that list change what it shows once it is notified.
                individualsAdapter = new IndividualsAdapter(this, localindividuals);
                RectDividerDecoration decor = new RectDividerDecoration.DividerBuilder(this)
                        .setSpacingRes(R.dimen.default_divider_height)
                        .setInsetsRes(R.dimen.default_divider_padding)
                        .setColorRes(R.color.sticky_background)
                        .build();

                individualsList.setLayoutManager(new LinearLayoutManager(this));
                individualsList.addItemDecoration(decor);

                StickyHeaderDecoration decoration = new StickyHeaderDecoration(individualsAdapter);

                individualsList.setAdapter(individualsAdapter);
                // The sticky header decoration is inserted at index 1, after the divider
                // decoration added above at index 0.
                individualsList.addItemDecoration(decoration, 1);
                firstLoad = false;

            } else {
                individualsAdapter.updateItems(localindividuals);
            }

            // Visibility is set after the data, so an empty list shows only the no-records text.
            if (localindividuals.isEmpty()) {

                individualsList.setVisibility(View.GONE);
                noRecordsText.setVisibility(View.VISIBLE);
            } else {

                noRecordsText.setVisibility(View.GONE);
                individualsList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View v) {

        this.finish();
    }

    /**
     * Toggles between regular and split mode. The search box is cleared first, and the current
     * mode's list is refilled from allIndividuals so a narrowed filter result is undone before the
     * switch; allIndividuals is then rebuilt from the list of the mode being entered.
     */
    public void onChangeView_Click(View view) {
        try {
            searchView.setQuery("", false);

            if (!splitViewOn){
                regularIndividuals.clear();
                regularIndividuals.addAll(allIndividuals);
            } else {
                splitIndividuals.clear();
                splitIndividuals.addAll(allIndividuals);
            }

            // Cleared here and refilled below from the list of the mode being switched to.
            allIndividuals.clear();
            if(splitViewOn){
                view.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
                splitViewOn = false;
                allIndividuals.addAll(regularIndividuals);
                showIndividuals(regularIndividuals);
            } else {

                // The split list is fetched once: while it is still empty, the empty list is shown
                // at once and LoadIndividualsTask fills it; later switches reuse the cached list.
                if (splitIndividuals == null || splitIndividuals.size() == 0){
                    view.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
                    splitViewOn = true;
                    showIndividuals(splitIndividuals);
                    // allIndividuals stays empty until the task's onPostExecute adds the loaded
                    // items.
                    new LoadIndividualsTask().execute();
                } else {
                    view.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
                    splitViewOn = true;
                    allIndividuals.addAll(splitIndividuals);
                    showIndividuals(splitIndividuals);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up views, then goes on only when a session exists whose address field equals today's
     * date from getTodaySlashDate; otherwise it starts runUploadTask instead and leaves the list
     * unfilled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppUtils util = null;
        super.onCreate(savedInstanceState);

        new AppUtils().lockPortraitIfNotTablet(this);

        setContentView(R.layout.da_individuallist);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        individualsList	= findViewById(R.id.da_individuals_RecyclerView);
        noRecordsText 	= findViewById(R.id.norecords_textview);
        searchView   	= findViewById(R.id.individual_searchview);
        connectionButton    	= findViewById(R.id.imageButtonConnection);
        TextView programText	= findViewById(R.id.Program_textview);
        TextView facilityText	= findViewById(R.id.Facility_textview);

        GlobalData globalData = (GlobalData) getApplicationContext();
        try {

            UserProfile user_info = globalData.getUserSession();

            if (user_info != null && user_info.address.equals(new AppUtils().getTodaySlashDate())) {

                // The therapy and the regular list both come from intent extras keyed by their
                // class simple names.
                selectedTherapy = getIntent().getParcelableExtra(PriorityTier.class.getSimpleName());
                regularIndividuals = getIntent().getParcelableArrayListExtra(MediaItem.class.getSimpleName());

                new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                        findViewById(R.id.logout_CustomerName),
                        globalData.getBillingInfo());

                programText.setText(selectedTherapy.name.toUpperCase(Locale.getDefault()));

                facilityText.setVisibility(View.GONE);
                // Tablets align the program and facility labels to the end, phones to the start.
                if (isTablet) {
                    facilityText.setGravity(Gravity.END);
                    programText.setGravity(Gravity.END);
                } else {
                    facilityText.setGravity(Gravity.START);
                    programText.setGravity(Gravity.START);
                }

                allIndividuals = new ArrayList<MediaItem>();
                splitIndividuals = new ArrayList<MediaItem>();
                
                // With IsFullView set to 1, the mode selector is hidden and the intent's list is
                // shown as the split list through removeConsecutiveDuplicates; any other value
                // shows the regular list as it is.
                if (getIntent().getIntExtra("IsFullView", 0) == 1) {
                    if (regularIndividuals != null && regularIndividuals.size() > 0) {

                        findViewById(R.id.individualselector).setVisibility(View.GONE);
                        splitIndividuals = removeConsecutiveDuplicates(regularIndividuals);
                        allIndividuals.addAll(splitIndividuals);
                        showIndividuals(splitIndividuals);
                    }
                } else if (regularIndividuals.size() > 0) {

                    allIndividuals.addAll(regularIndividuals);
                    showIndividuals(regularIndividuals);
                }

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Each text change filters at once; submitting adds nothing beyond that.
                        filterIndividuals(query.toLowerCase(Locale.getDefault()));
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
            } else {

                util = new AppUtils();
                util.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            // NEW_TASK with CLEAR_TOP brings back an existing home screen in the task and closes
            // the activities above it.
            Intent homescreen_intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homescreen_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The info button's tag holds the item's height, set in onBindViewHolder; it goes into
     * selectedTherapy.rank, score is reset to 0, and the therapy is passed to
     * IndividualInfoActivity. Without a network connection, only an alert is shown.
     */
    public void onIndividual_Info_Click(View view) {

        AppUtils util = null;
        try {

            util = new AppUtils();
            if (util.isNetworkAvailable(getApplicationContext())) {

                selectedTherapy.rank = (Integer) view.getTag();
                selectedTherapy.score = 0;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class).
                        putExtra(PriorityTier.class.getSimpleName(), selectedTherapy));
            } else {

                new AppUtils().showTitledAlert(this,
                        getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onListItemClick(View view) {

        try {

            AppUtils util = new AppUtils();
            if (util.isNetworkAvailable(getApplicationContext())) {

                // The row tag is the adapter position, so it indexes into the active list, which
                // must be the list the adapter currently holds.
                int tag = (Integer) view.getTag();
                if(splitViewOn){
                    // selectedTherapy is shared and changed in place, so rank and tag keep the
                    // last clicked item's values for later clicks and launches.
                    selectedTherapy.rank = splitIndividuals.get(tag).height;
                    selectedTherapy.tag = splitIndividuals.get(tag).caption;
                } else {
                    selectedTherapy.rank = regularIndividuals.get(tag).height;
                    selectedTherapy.tag = regularIndividuals.get(tag).caption;
                }

                startActivity(new Intent(DaIndividualsActivity.this, DaLogListActivity.class).
                        putExtra(PriorityTier.class.getSimpleName(), selectedTherapy));
            } else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {

        try {
            AppUtils util = new AppUtils();
            util.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Detaching the listener stops connectivity callbacks from updating the icon while paused;
        // onStart attaches a new receiver.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        try {

            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile user_info = globalData.getUserSession();

            // Re-checks the session each time the activity comes back, using the same date rule as
            // onCreate.
            if (user_info == null || !user_info.address.equals(new AppUtils().getTodaySlashDate())) {

                AppUtils util = new AppUtils();
                util.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        AppUtils util = null;
        try {

            // A new receiver is created on each start, and the icon is set from the current
            // network state, so it is right before any change callback arrives.
            updateReceiver = new UpdateReceiver();
            util = new AppUtils();

            connectionButton.setBackgroundResource((util.isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connectionStatus) {

        // Guarded because connectionButton is assigned only in onCreate.
        if (connectionButton != null) {
            connectionButton.setBackgroundResource((connectionStatus) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Fetches the split list off the main thread. doInBackground returns null on success and an
     * error message on failure; loadedIndividuals carries the data to onPostExecute, which runs on
     * the main thread and may touch the views.
     */
    private  class LoadIndividualsTask extends AsyncTask<Integer, Void, String>{

        private ProgressDialog progressDialog = null;
        private ArrayList<MediaItem> loadedIndividuals = null;

        @Override
        protected String doInBackground(Integer... params) {
            String res = null;
            try {

                LinkedHashMap<String, String> wsParams = new LinkedHashMap<String, String>();

                BillingInfo info = ((GlobalData) getApplicationContext()).getBillingInfo();
                StringBuilder tempResName = new StringBuilder();
                // The request body is an XML string: EmployeeID comes from serviceCode, TherapyID
                // from the selected therapy's code and UserID from priority; department, district
                // and site are fixed at 0, status is CURRENT and view type is FULLVIEW.
                tempResName.append("<DALogIndividualInputList><DALogIndividualInput><EmployeeID>")
                        .append(info.serviceCode)
                        .append("</EmployeeID><Status>CURRENT</Status><TherapyID>")
                        .append(selectedTherapy.code)
                        .append("</TherapyID><DepartmentID>0</DepartmentID>")
                        .append("<DistrictID>0</DistrictID>")
                        .append("<SiteID>0</SiteID>")
                        .append("<ViewType>FULLVIEW</ViewType>")
                        .append("<UserID>")
                        .append(info.priority)
                        .append("</UserID></DALogIndividualInput></DALogIndividualInputList>");

                // The whole XML is sent as the single pXML parameter.
                wsParams.put("pXML", tempResName.toString());

                ClientDataService cds = new ClientDataService(getApplicationContext());
                String	wsMethodName = "get_DALog_IndividualList_Mobile";
                loadedIndividuals = cds.fetchEmployeeIndividuals(wsMethodName, wsParams);
            }catch (Exception e) {
                // The caught exception's message becomes the result; a null message leads
                // onPostExecute down the success branch with no alert.
                try {
                    res = e.getMessage();
                }catch(Exception e1){
                    res = e1.getMessage();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog from onPreExecute is closed before any alert or list update.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                new AppUtils().showFinishAlert(DaIndividualsActivity.this, getString(R.string.alert_title), result);
            } else {
                 // A null or empty result leaves the split list empty and the empty view shown
                 // earlier in place.
                 if (loadedIndividuals != null && loadedIndividuals.size() > 0) {

                     splitIndividuals = removeConsecutiveDuplicates(loadedIndividuals);
                     allIndividuals.addAll(splitIndividuals);
                     showIndividuals(splitIndividuals);
                 }
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog has no title, is not indeterminate and cannot be cancelled, so the user
            // waits for the call to finish.
            progressDialog = ProgressDialog.show(DaIndividualsActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Binds MediaItem rows and their sticky headers. Each row shows the caption and carries two
     * tags, the item's height on the info button and the position on the row itself, which the
     * activity's click handlers read back.
     */
    public class IndividualsAdapter extends RecyclerView.Adapter<DaIndividualsActivity.IndividualsAdapter.ItemViewHolder> implements StickyHeaderDecoration.StickyAdapter<DaIndividualsActivity.IndividualsAdapter.HeaderViewHolder> {

        private LayoutInflater              inflater;
        ArrayList<MediaItem>                items = null;

        IndividualsAdapter(Context context, ArrayList<MediaItem> list) {

            inflater = LayoutInflater.from(context);
            items = list;
        }

        /**
         * The header id for a position is the item's priority value, while the header text bound
         * below is the item's name.
         */
        @Override
        public long getHeaderId(int position) {
            return items.get(position).priority;
        }

        @Override
        public DaIndividualsActivity.IndividualsAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

            View view = inflater.inflate(R.layout.adlindividual_headeritems, parent, false);
            return new DaIndividualsActivity.IndividualsAdapter.HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(DaIndividualsActivity.IndividualsAdapter.HeaderViewHolder viewholder, final int position) {

            try {

                viewholder.headerText.setText(items.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View View = inflater.inflate(R.layout.dalog_individuals_listitems, parent, false);
            return new ItemViewHolder(View);
        }

        @Override
        public void onBindViewHolder(IndividualsAdapter.ItemViewHolder viewHolder, int position) {

            try {
                MediaItem wp = items.get(position);
                viewHolder.nameText.setText(wp.caption);
                viewHolder.infoButton.setTag(wp.height);
                // onListItemClick reads this position tag to index the active list.
                viewHolder.rootView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the list reference and redraws every row, which also covers changes made in
         * place to the same list.
         */
        public void updateItems(ArrayList<MediaItem> localindividuals) {
            items = localindividuals;
            notifyDataSetChanged();
        }

        /**
         * Holds the row's name text, info button and root view, looked up once for each created
         * row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText= null;
            private ImageButton infoButton= null;
            private View rootView = null;

            public ItemViewHolder(View view) {
                super(view);
                try {

                    nameText	= view.findViewById(R.id.individual_name_text);
                    infoButton	= view.findViewById(R.id.info_list_btn);
                    rootView    = view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView headerText = null;
            HeaderViewHolder(View itemView) {

                super(itemView);
                try {
                    headerText = itemView.findViewById(R.id.head_list_Text);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
