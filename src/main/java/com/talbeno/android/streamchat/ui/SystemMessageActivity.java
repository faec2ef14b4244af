/*
 * Shows one notification category's messages in a tabbed list (unread, read, all) and lets the
 * user mark messages read, delete them by swiping with an undo, search, and page in more results.
 * Every server call goes through the DataViewModel and returns LiveData that this activity
 * observes; the handle…Response methods turn each LOADING, SUCCESS or failure status into
 * loading-overlay, dialog and list updates. The fields results, adapter, cursor and
 * categoryMessages are shared by all handlers: paging appends to results, while read, delete and
 * undo replies edit it by position and push it back to the adapter. The category must arrive in
 * the launching intent before anything loads.
 */
package com.talbeno.android.streamchat.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.adapters.SystemMessagesAdapter;

import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.CategoriesResponse;
import com.talbeno.android.data.pojo.CategoryMessagesResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.R;

import app.chat2.DialogHelper;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.chat2.SwipeDeleteCallback;

import app.databinding.FollowupListBinding;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import java.util.List;

import listeners.ListActionListener;
import listeners.MessageActionListener;

import viewmodel.DataViewModel;

public class SystemMessageActivity extends AutoLogoutActivity2 implements MessageActionListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, ListActionListener, TabLayout.OnTabSelectedListener {

    /**
     * Bound in onCreate; every handler reads views through it, so none of them may run before
     * onCreate succeeds.
     */
    private FollowupListBinding binding;
    private SystemMessagesAdapter adapter;
    /**
     * Last page received from the server; onRefresh reads its has-more flag to decide whether
     * another page exists.
     */
    private CategoryMessagesResponse categoryMessages;
    private CategoriesResponse category;
    private DataViewModel viewModel;
    /**
     * Backing list shown by the adapter and edited in place by the read, delete and undo handlers,
     * so its positions must stay in step with the adapter's rows.
     */
    private List<CategoryMessagesResponse.Result> results = null;
    /**
     * Paging cursor, where -1 means start over and replace the list; onTabSelected and the
     * mark-all success path reset it before reloading.
     */
    private int cursor = -1;

    // Request codes passed to the view model for a single notification or the whole category
    private int MODE_READ_REQUEST = 0;
    private int MODE_DELETE_REQUEST = 1;
    private int MODE_MARK_REQUEST = 2;

    // List codes used when loading the messages of a tab
    private int MODE_READ_LIST = 2;
    private int MODE_UNREAD_LIST = 1;
    private int MODE_ALL_LIST = 0;

    /**
     * Tab indexes follow the order in which setupTabs adds the tabs, and map to list codes as 0 to
     * 1, 1 to 2 and 2 to 0.
     */
    private int TAB_UNREAD = 0;
    private int TAB_READ = 1;
    private int TAB_ALL = 2;

    /**
     * Sends the category's internal name with the mark request; handleMarkAllResponse reloads the
     * current tab from the first page once the server succeeds.
     */
    private void markAllRead() {
        viewModel.fetchByTextAndCode(this.category.getCategoryInternalName(), MODE_MARK_REQUEST).observe(this, apiResponse -> {
            handleMarkAllResponse(apiResponse);
        });
    }

    /**
     * Marks a single notification by its id; on success handleMarkOneResponse updates the row at
     * the given position, which must still index the same item in results.
     */
    private void markOneRead(CheckBox checkBox, CategoryMessagesResponse.Result category, int position) {

        viewModel.fetchByIds(category.getDaNotificationID(), MODE_MARK_REQUEST).observe(this, apiResponse -> {
            handleMarkOneResponse(position, apiResponse);
        });
    }

    /**
     * Requests one page for the category from the current cursor; handleMessagesResponse decides
     * whether the page replaces or extends results.
     */
    private void loadMessages(int requestCode) {
        viewModel.fetchByIdAndText(cursor,this.category.getCategoryInternalName(), requestCode).observe(this, apiResponse -> {
            handleMessagesResponse(apiResponse);
        });
    }

    private void hideSelectAll(){

        binding.checkBox.setVisibility(View.INVISIBLE);
    }

    private void showSelectAll(){

        binding.checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a swipe handler to the recycler; the row is handed to the adapter at once and a
     * snackbar offers an undo for the same item.
     */
    private void setupSwipeToDelete() {

        SwipeDeleteCallback swipeToDeleteCallback = new SwipeDeleteCallback(this){
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    // The position and item are captured now so the undo click can restore exactly
                    // this row even after the list has shifted.
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    CategoryMessagesResponse.Result category = adapter.getItem(position);

                    adapter.onItemSelected(position);

                    final Snackbar snackbar = Snackbar
                            .make(binding.constraintLayout, "Item was removed from the list.", Snackbar.LENGTH_LONG);
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Undo passes the captured item and its former position back to the
                            // adapter, then scrolls so the restored row is visible.
                            adapter.onItemAction(category,position);
                            binding.followupRecycler.smoothScrollToPosition(position);
                        }
                    });

                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(binding.followupRecycler);

    }

    private void handleMarkAllResponse(ApiResponse result) {

        if(result!=null){
            try{
                if (result.getStatus() == ResourceStatus.LOADING) {

                    LoadingManager.getInstance().show(this);
                } else if (result.getStatus() == ResourceStatus.SUCCESS) {
                    // Resets paging so the reload replaces the list, and disables the select-all
                    // box until the next tab selection enables it again.
                    cursor = -1;
                    binding.checkBox.setEnabled(false);

                    LoadingManager.getInstance().hide();
                    // Picks the list code from the selected tab, for example tab 2 (All) gives
                    // MODE_ALL_LIST 0 and tab 1 (Read) falls through to MODE_READ_LIST 2.
                    loadMessages(binding.followupTabs.getSelectedTabPosition() == TAB_UNREAD ? MODE_UNREAD_LIST : binding.followupTabs.getSelectedTabPosition() == TAB_ALL? MODE_ALL_LIST : MODE_READ_LIST );


                } else if (result.getStatusCode() == 401) {
                    // Unchecks the select-all box on failure so it does not appear to have taken
                    // effect.
                    binding.checkBox.setChecked(false);

                    new DialogHelper(this).showMessageDialog(result.getMessage());
                } else {

                    binding.checkBox.setChecked(false);

                    LoadingManager.getInstance().hide();
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    private void handleMarkOneResponse(int position, ApiResponse result) {

        if(result!=null){
            try{
                if (result.getStatus() == ResourceStatus.LOADING) {

                    LoadingManager.getInstance().show(this);
                } else if (result.getStatus() == ResourceStatus.SUCCESS) {

                    LoadingManager.getInstance().hide();
                    // The item is updated only after the server confirms the read, so a failed
                    // request leaves the list unchanged.
                    updateItemAfterRead(position);
                } else if (result.getStatusCode() == 401) {
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                } else {

                    LoadingManager.getInstance().hide();
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }


    private void handleMessagesResponse(ApiResponse result) {
        if (result != null) {
            try {
                if (result.getStatus() == ResourceStatus.LOADING) {

                    // While pull-to-refresh shows its own spinner, the full-screen loading overlay
                    // is not shown as well.
                    if (!binding.refreshLayout.isRefreshing())
                        LoadingManager.getInstance().show(this);
                } else if (result.getStatus() == ResourceStatus.SUCCESS) {

                    binding.refreshLayout.setRefreshing(false);

                    LoadingManager.getInstance().hide();
                    this.categoryMessages = (CategoryMessagesResponse) result.getData();

                    // A cursor of -1 means a first page, so its results replace the list; any
                    // other cursor appends the new page to the existing list.
                    if (cursor == -1) {
                        this.results = this.categoryMessages.getResults();
                    } else {
                        this.results.addAll(this.categoryMessages.getResults());
                    }
                    // An empty list hides the list area and shows the record-count view instead,
                    // and the select-all box is hidden because there is nothing to mark.
                    if(this.categoryMessages == null || this.results == null || this.results.isEmpty()){
                        binding.refreshLayout.setVisibility(View.GONE);
                        binding.textViewRecordCount.setVisibility(View.VISIBLE);
                        hideSelectAll();

                    }else{
                        binding.refreshLayout.setVisibility(View.VISIBLE);
                        binding.textViewRecordCount.setVisibility(View.GONE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        binding.followupRecycler.setLayoutManager(layoutManager);
                        // The next page cursor is taken from the response only when rows exist, so
                        // an empty page leaves the cursor as it was.
                        cursor = this.categoryMessages.getCursor();
                        // A new adapter is built over the whole accumulated list on every page
                        // rather than being fed only the new rows.
                        adapter = new SystemMessagesAdapter(this, this.results, this);
                        binding.followupRecycler.setAdapter(adapter);

                        // Select-all is offered only outside the Read tab, since those messages
                        // are already read.
                        if(binding.followupTabs.getSelectedTabPosition() != TAB_READ)
                            showSelectAll();
                    }


                } else if (result.getStatusCode() == 401) {

                    LoadingManager.getInstance().hide();
                    binding.refreshLayout.setRefreshing(false);
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                } else {

                    binding.refreshLayout.setRefreshing(false);
                    LoadingManager.getInstance().hide();
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                }

            } catch (Exception e) {

                // Stops the pull-to-refresh spinner even when handling the reply throws, so it
                // does not keep spinning.
                binding.refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }

        }
    }

    private void handleDeleteResponse(int position, ApiResponse result) {

        if (result != null) {
            try {
                if (result.getStatus() == ResourceStatus.LOADING) {

                    LoadingManager.getInstance().show(this);
                } else if (result.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().hide();
                    // Removes by the position recorded at request time, so the list must not have
                    // been reordered while the request was in flight.
                    this.results.remove(position);
                    adapter.setItems(this.results);

                } else {

                    LoadingManager.getInstance().hide();
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void handleUndoResponse(int position,CategoryMessagesResponse.Result category, ApiResponse result) {

        if (result != null) {
            try {
                if (result.getStatus() == ResourceStatus.LOADING) {

                    LoadingManager.getInstance().show(this);
                } else if (result.getStatus() == ResourceStatus.SUCCESS) {

                    LoadingManager.getInstance().hide();
                    // Reinserts the item at its old index, so the restored row appears where it
                    // was swiped away.
                    this.results.add(position,category);
                    adapter.setItems(this.results);
                } else {

                    LoadingManager.getInstance().hide();
                    new DialogHelper(this).showMessageDialog(result.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds the three tabs in index order and registers this activity as tab listener only after
     * they exist, then selects Unread.
     */
    private void setupTabs() {

        TabLayout.Tab unread = binding.followupTabs.newTab();
        unread.setText("UnRead");
        binding.followupTabs.addTab(unread);

        TabLayout.Tab read = binding.followupTabs.newTab();
        read.setText("Read");
        binding.followupTabs.addTab(read);

        TabLayout.Tab all = binding.followupTabs.newTab();
        all.setText("All");
        binding.followupTabs.addTab(all);
        binding.followupTabs.addOnTabSelectedListener(this);
        binding.followupTabs.selectTab(unread);
    }

    /**
     * In the Unread tab a read message no longer belongs, so its row is removed; in the All tab it
     * stays and gets a local read time so only that row is redrawn; the Read tab needs no change.
     */
    private void updateItemAfterRead(int position){

        try {
            if (binding.followupTabs.getSelectedTabPosition() == TAB_UNREAD) {

                if (this.results != null && !this.results.isEmpty()) {
                    this.results.remove(position);
                    adapter.setItems(this.results);
                }
            } else if (binding.followupTabs.getSelectedTabPosition() == TAB_ALL) {

                if (this.results != null && !this.results.isEmpty()) {

                    this.results.get(position).setReadDateTime(new AppUtils().getNowDateTimeLocal());
                    adapter.updateItem(this.results,position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Listener callback from the adapter: sends the item's notification id to the server and, on
     * success, handleDeleteResponse drops it from the list at the given position.
     */
    @Override
    public void onItemSelected(Object item, int position) {

        CategoryMessagesResponse.Result category = (CategoryMessagesResponse.Result) item;

        viewModel.fetchByIds(category.getDaNotificationID(), MODE_READ_REQUEST).observe(this, apiResponse -> {
            handleDeleteResponse(position, apiResponse);
        });

    }

    /**
     * Forwards the tapped message, its position and checkbox to markItemRead.
     */
    @Override
    public void onMessageSelected(int pos, CategoryMessagesResponse.Result category, CheckBox checkBox) {

        markItemRead(pos,category,checkBox);
    }

    /**
     * Every tab change re-enables and unchecks select-all and resets the cursor, so the new tab
     * loads from its first page.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        binding.checkBox.setEnabled(true);
        binding.checkBox.setChecked(false);
        cursor = -1;

        if(tab.getPosition() == TAB_UNREAD) {
            loadMessages(MODE_UNREAD_LIST);
            showSelectAll();
        }
        else if(tab.getPosition() == TAB_READ) {
            loadMessages(MODE_READ_LIST);
            hideSelectAll();
        }
        else {
            loadMessages(MODE_ALL_LIST);
            showSelectAll();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * The checkbox is passed along but markOneRead does not use it.
     */
    public void markItemRead(int pos , CategoryMessagesResponse.Result category, CheckBox checkBox){

     markOneRead(checkBox,category,pos);

    }

    /**
     * Listener callback used for the undo path: sends the item's id and, on success,
     * handleUndoResponse puts the item back at its position.
     */
    @Override
    public void onItemAction(Object item, int position) {

        CategoryMessagesResponse.Result category = (CategoryMessagesResponse.Result) item;

        viewModel.fetchByIds(category.getDaNotificationID(), MODE_DELETE_REQUEST).observe(this, apiResponse -> {
            handleUndoResponse(position, category, apiResponse);
        });

    }

    public void onBackButton_Click(View v) {

        onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try{
            // The layout is inflated through data binding, and every later step reads views from
            // this binding.
            binding = (FollowupListBinding) DataBindingUtil.setContentView(this, com.talbeno.android.digitalagency.R.layout.activity_category_message);

            // The category comes from the launching intent; if it is missing, the next dereference
            // throws and the catch below leaves the screen partly set up.
            this.category = getIntent().getParcelableExtra("MESSAGE_CATEGORY");
            this.viewModel = new ViewModelProvider(this).get(DataViewModel.class);

            binding.textViewNoDataFound.setText(this.category.getCategoryName());

            binding.refreshLayout.setOnRefreshListener(this::onRefresh);

            // The first page of unread messages is requested before the tabs exist, so the initial
            // load does not depend on a tab event.
            loadMessages(MODE_UNREAD_LIST);

            setupTabs();

            binding.followupSearch.clearFocus();
            binding.followupSearch.setIconified(false);
            binding.followupSearch.setQueryHint("Search");

            // A tap on the search view only drops focus, which keeps the keyboard from opening by
            // itself.
            binding.followupSearch.setOnClickListener(v -> {

                binding.followupSearch.clearFocus();

            });

            binding.followupSearch.setOnQueryTextListener(this);

            setupSwipeToDelete();

            // Checking the select-all box only asks for confirmation when messages are loaded;
            // unchecking it does nothing.
            binding.checkBox.setOnClickListener(v -> {

                if (binding.checkBox.isChecked()) {

                    if (this.results != null && !this.results.isEmpty()) {

                        showMarkAllDialog();

                    }
                }


            });

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Reuses a shared custom dialog layout with its cancel button hidden; Yes starts markAllRead
     * and No unchecks the select-all box, and both dismiss the dialog.
     */
    public void showMarkAllDialog(){

        try{
            final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.talbeno.android.digitalagency.R.layout.customdialog);
            TextView header = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
            TextView text = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
            TextView ok = dialog.findViewById(com.talbeno.android.digitalagency.R.id.btnOk);
            TextView no = dialog.findViewById(com.talbeno.android.digitalagency.R.id.btnNo);

            ok.setText("Yes");
            dialog.findViewById(com.talbeno.android.digitalagency.R.id.btnCancel).setVisibility(View.GONE);


            header.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
            text.setText("Do you want to mark all your notifications as read?");


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    markAllRead();
                    dialog.dismiss();
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    binding.checkBox.setChecked(false);
                    dialog.dismiss();
                }
            });


            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }



    }


    /**
     * Pull-to-refresh fetches the next page only while the last response reports more results;
     * otherwise it just stops the spinner.
     */
    @Override
    public void onRefresh() {

        try{
            // Before the first successful load categoryMessages is still null; the exception that
            // follows is caught and printed.
            if(this.categoryMessages.getHasMore()){

                // Here tab 1 maps to MODE_READ_LIST and any other non-unread tab to MODE_ALL_LIST,
                // for example tab 2 gives list code 0.
                int mode = binding.followupTabs.getSelectedTabPosition() == TAB_UNREAD ? MODE_UNREAD_LIST : binding.followupTabs.getSelectedTabPosition() == TAB_READ ? MODE_READ_LIST : MODE_ALL_LIST;

                loadMessages(mode);
            }else{

                binding.refreshLayout.setRefreshing(false);

            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }




    /**
     * Skips the mark-all request when no messages are loaded, so an empty category sends nothing.
     */
    public void onDoneClick(View v) {

        if (this.results != null && !this.results.isEmpty()) {

            markAllRead();

        }
    }

    /**
     * Returning false leaves submit handling to SearchView, since filtering already happens on
     * each change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters the adapter on every keystroke and swaps to the record-count view when no rows
     * match; nothing is filtered before the first page has built an adapter.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if (this.adapter != null) {
            this.adapter.filter(newText);

            if (this.adapter.getItemCount() == 0) {

                binding.refreshLayout.setVisibility(View.GONE);
                binding.textViewRecordCount.setVisibility(View.VISIBLE);
            } else {


                binding.refreshLayout.setVisibility(View.VISIBLE);
                binding.textViewRecordCount.setVisibility(View.GONE);
            }

        }
        return false;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
