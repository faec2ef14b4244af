/*
 * Shows a paged list of notifications for one message type, which arrives through the launching
 * intent, and lets the user mark an entry as read. MessageLoadTask fetches a page in the
 * background and appends it to the shared messages list, and MessageAdapter renders that list
 * directly; a null entry in the list stands for the loading row at the bottom.
 * MessageScrollListener starts the next page when a downward fling settles, and the loading,
 * scrollingDown and endReached flags keep it from making overlapping or pointless requests.
 * Tapping a row runs MessageReadTask, which saves the read time through callService and marks the
 * row as read when the call succeeds. The radio group empties the list and reloads it from the
 * first entry, with or without the unread-only filter.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.global.GlobalData;

import adapter3.LoadMoreListener;

import app.model.Login;
import app.model.ServiceResult;
import app.net.DaNotification;
import app.model.UserProfile;

import app.net.ResponseParser;
import app.net.SoapClient;
import app.net.XmlParser;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StaffDashboardMessageListActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private UpdateReceiver updateReceiver;
    private ImageButton connectionButton;
    private RecyclerView messageList;
    /**
     * Backing list for the adapter; pages are appended to it in turn, and a trailing null marks
     * the loading row while a later page is being fetched.
     */
    private ArrayList<DaNotification> messages;
    private MessageAdapter adapter;
    private TextView emptyView;
    /**
     * Sent to the service as TypeofRead, 1 for unread only and 0 for all; the radio group switches
     * it.
     */
    private boolean unreadOnly = false;
    /**
     * Read from the launching intent; its username becomes the header text and its token is sent
     * as MessageType.
     */
    private Login messageType = null;
    /**
     * True from the moment a MessageLoadTask is constructed until its result is handled, so a
     * second settle event does not start an overlapping request.
     */
    private boolean loading = false;
    /**
     * Set from the sign of the latest scroll delta; a new page is requested only after downward
     * scrolling.
     */
    private boolean scrollingDown = false;
    /**
     * Set once a later page comes back empty, so no further pages are requested until the radio
     * group resets the list.
     */
    private boolean endReached = false;
    private GlobalData globalData;
    private boolean isTablet;

    //Calls the service and reads the status of its ReturnMessage element
    private ServiceResult callService(String serviceMethod, LinkedHashMap<String, String> arguments) throws Exception {
        SoapClient sc = new SoapClient(this, true);
        String responseString = sc.callSoapWithCallback(serviceMethod, arguments, null);
        ServiceResult result = null;
        // A null response is reported with the same message as a parse failure, so callers see a
        // single error text for both cases.
        if (responseString == null) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        try {
            XmlParser xp = new XmlParser();
            Document doc = xp.parseDocument(responseString);
            NodeList nodes = doc.getElementsByTagName("ReturnMessage");
            // When the response has no ReturnMessage element the result stays null, and callers
            // must treat that as failure.
            if (nodes != null && nodes.getLength() > 0) {
                result = new ServiceResult();
                Element xe = (Element) nodes.item(0);
                // Only the first ReturnMessage element is read; ReturnStatus goes into name and
                // ErrorMsg into category.
                result.name = xp.getChildText(xe, "ReturnStatus");
                result.category = xp.getChildText(xe, "ErrorMsg");
            }
        } catch (Exception e) {
            throw new Exception("Unable to retrieve data. Please try again");
        }
        return result;
    }

    //Close this screen when back button clicked
    public void onBackButton_Click(View view) {
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils ap= new AppUtils();
        ap.lockPortraitIfNotTablet(this);
        setContentView(R.layout.message_list);

        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);
            globalData = (GlobalData) getApplicationContext();
            try{
                // If there is no profile, or its address differs from today's slash-formatted
                // date, the upload task runs and the rest of setup is skipped; an exception in
                // this check is only logged, and setup then continues.
                UserProfile userProfile =globalData.getUserProfile();
                if (userProfile != null) {
                    String currentDate = new AppUtils().getTodaySlashDate();
                    if (!userProfile.address.equals(currentDate)) {
                        AppUtils apputils = new AppUtils();
                        apputils.runUploadTask(this);
                        return;
                    }
                } else {
                    AppUtils apputils = new AppUtils();
                    apputils.runUploadTask(this);
                    return;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName),globalData.getCurrentUser());
            // The extra is keyed by the string form of the Login class, so the sender must use the
            // same key; if the extra is absent, messageType is null and the setText call below
            // throws into the outer catch, which skips the rest of setup.
            messageType = (Login) getIntent().getParcelableExtra(Login.class.toString());
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            TextView serviceName = (TextView) findViewById(R.id.header_text);
            serviceName.setText(messageType.getUsername());

            RadioGroup unreadOptionRG = (RadioGroup) findViewById(R.id.status_radio_group);
            emptyView = (TextView) findViewById(R.id.empty);

            messageList = (RecyclerView) findViewById(R.id.message_list_recyclerview);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(StaffDashboardMessageListActivity.this);
            messageList.setLayoutManager(mLayoutManager);
            // This listener drives paging; the adapter adds its own separate listener when it is
            // created.
            messageList.addOnScrollListener(new StaffDashboardMessageListActivity.MessageScrollListener());


            // The flags and list start clean before the first request, which uses start index 1 so
            // that MessageLoadTask shows the blocking dialog and creates the adapter.
            loading = false;
            scrollingDown = false;
            endReached = false;
            messages = new ArrayList<DaNotification>();
            MessageLoadTask calendarLoader = new MessageLoadTask(1);
            calendarLoader.execute();

            unreadOptionRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkId) {
                    if (checkId == R.id.adl_all) {
                        messages = new ArrayList<DaNotification>();
                        // The chained assignment clears all three flags. messages is replaced
                        // rather than cleared; because the adapter reads the outer field, it sees
                        // the new empty list until the first page arrives and a new adapter is
                        // set.
                        loading = endReached = scrollingDown = false;
                        unreadOnly = false;
                        StaffDashboardMessageListActivity.MessageLoadTask calendarLoader = new StaffDashboardMessageListActivity.MessageLoadTask(1);
                        calendarLoader.execute();
                    } else if (checkId == R.id.adl_pending) {
                        messages = new ArrayList<DaNotification>();
                        loading = endReached = scrollingDown = false;
                        // Same reset as the branch above, but with the unread-only filter turned
                        // on.
                        unreadOnly = true;
                        StaffDashboardMessageListActivity.MessageLoadTask calendarLoader = new StaffDashboardMessageListActivity.MessageLoadTask(1);
                        calendarLoader.execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //called when home button clicked
    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP brings an existing home screen forward and drops the activities above it,
            // so a new copy is not stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //called when a message list item clicked
    public void onListItemClick(View view) {
        try {
            // The read update needs the network, so without a connection only an alert is shown
            // and nothing changes.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // The row's tag holds its adapter position, which onBindViewHolder sets; getTotal
                // on that entry supplies the notification id sent to the service.
                int position = (int) view.getTag();
                DaNotification message = messages.get(position);
                MessageReadTask mart = new MessageReadTask(message.getTotal(), position);
                mart.execute();
            } else {
                new AppUtils().showTitledAlert(StaffDashboardMessageListActivity.this, getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(StaffDashboardMessageListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page starting at startIndex and merges it into messages on the UI thread. Index
     * 1 means a fresh list, with a blocking dialog and a new adapter; any other index means a
     * following page, and the null loading row must be removed before the page is added.
     */
    private class MessageLoadTask extends AsyncTask<Integer, Void, String> {
        private ProgressDialog progressDialog;
        private ArrayList<DaNotification> results;
        private int startIndex;

        MessageLoadTask(int start) {
            startIndex = start;
            // Set in the constructor rather than in onPreExecute, so the flag is already true on
            // the UI thread before execute is called.
            loading = true;
        }

        @Override
        protected String doInBackground(Integer... params) {
            LinkedHashMap<String, String> arguments = new LinkedHashMap<String, String>();
            ResponseParser dataService = new ResponseParser(getApplicationContext());

            try {
                results = new ArrayList<DaNotification>();
                // The request XML carries the user, agency, 1-based start index, message type
                // token and the 0/1 read filter; the same filter value is also passed to
                // fetchNotifications as a separate argument.
                arguments.put("pXML", "<DANotificationList><DANotification><UserName>" + globalData.getCurrentUser().userName + "</UserName><AgencyCode>" + globalData.agencyCode + "</AgencyCode><StartIndex>" + startIndex + "</StartIndex><MessageType>" + messageType.getToken() + "</MessageType><TypeofRead>" + (unreadOnly ? 1 : 0) + "</TypeofRead></DANotification></DANotificationList>");
                results = dataService.fetchNotifications("get_ICM_DANotificationEntry_Mobile", arguments, (unreadOnly ? 1 : 0), StaffDashboardMessageListActivity.this);
            } catch (Exception e) {
                // A returned message is shown by onPostExecute as an alert; null means success,
                // even when results is empty.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page blocks the screen with a dialog; later pages show the loading
            // row instead.
            if (startIndex == 1) {
                progressDialog = ProgressDialog.show(StaffDashboardMessageListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (startIndex == 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // On error the alert is shown and the method returns at once, which skips the flag
                // reset at the end.
                if (result != null) {
                    new AppUtils().showFinishAlert(StaffDashboardMessageListActivity.this, getString(R.string.alert_title), result);
                    return;
                } else if (results != null && results.size() > 0) {
                    findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.VISIBLE);
                    // A first page fills the empty list and gets a new adapter bound to the
                    // current RecyclerView.
                    if (startIndex == 1) {
                        messages.addAll(results);
                        adapter = new StaffDashboardMessageListActivity.MessageAdapter(messageList);
                        messageList.setAdapter(adapter);
                    } else {
                        // The last entry is the null loading row added by the scroll listener.
                        // With 25 rows plus the loader the size is 26; after removal it is 25,
                        // which is the old index of the loader passed to notifyItemRemoved.
                        messages.remove(messages.size() - 1);
                        adapter.notifyItemRemoved(messages.size());
                        messages.addAll(results);
                        adapter.notifyDataSetChanged();
                        // Clears the adapter's own loading flag, which is separate from the
                        // activity's flag.
                        adapter.resetLoading();
                    }
                } else {
                    // An empty first page hides the header and the list; an empty later page ends
                    // paging and removes the loading row.
                    if (startIndex == 1) {
                        findViewById(R.id.header_layout).setVisibility(View.GONE);
                        messageList.setVisibility(View.GONE);
                    } else {
                        endReached = true;
                        messages.remove(messages.size() - 1);
                        adapter.notifyItemRemoved(messages.size());
                    }
                }
                loading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the activity's messages field directly, using a text row for real entries and a
     * progress row for null ones.
     */
    private class MessageAdapter extends RecyclerView.Adapter {
        private final int viewTypeItem = 1;
        private final int viewTypeLoading = 0;

        //to check if the recycle view is currently in loading
        private boolean loading;

        //minimum item which should present after the current visible item
        //while scrolling down the view
        private int visibleThreshold = 25;

        private int lastVisibleItem, firstVisibleItem;

        //loadMoreListener is a listener, on which we will call when we reach at the end of the list
        private LoadMoreListener loadMoreListener = null;

        private MessageAdapter(RecyclerView recyclerView) {
            loadMoreListener = null;
            try {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Visible positions are recorded on every scroll. While the adapter's
                            // own loading flag is false, it calls the listener if one is set and
                            // then marks itself loading until resetLoading is called.
                            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            if (!loading && firstVisibleItem <= (lastVisibleItem + visibleThreshold)) {
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //resetLoading is called just after adding data to the list
        private void resetLoading() {
            loading = false;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries, which are added only as the paging loader, map to the progress row
            // type.
            return (messages.get(position) != null ? viewTypeItem : viewTypeLoading);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                if (holder instanceof MessageViewHolder) {
                    // getStatus supplies the message text and getLabel the date text.
                    DaNotification item = messages.get(position);
                    ((MessageViewHolder) holder).messageText.setText(item.getStatus());
                    ((MessageViewHolder) holder).dateText.setText(item.getLabel());
                    // A count of 0 means unread, so the box is clear and enabled; any other count
                    // shows it checked and disabled, which is how a successful MessageReadTask
                    // shows up after it sets the count to 1. The position tags set after this let
                    // onListItemClick find the entry.
                    if (item.getCount() == 0) {
                        ((MessageViewHolder) holder).readCheckBox.setChecked(false);
                        ((MessageViewHolder) holder).readCheckBox.setEnabled(true);
                    } else {
                        ((MessageViewHolder) holder).readCheckBox.setChecked(true);
                        ((MessageViewHolder) holder).readCheckBox.setEnabled(false);
                    }
                    ((MessageViewHolder) holder).itemView.setTag(position);
                    ((MessageViewHolder) holder).readCheckBox.setTag(position);
                } else {
                    ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // viewType is the value returned by getItemViewType, so 1 inflates a message row and
            // any other value the load-more progress bar.
            if (viewType == viewTypeItem) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_row, parent, false);

                vh = new MessageViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_progressbar, parent, false);

                vh = new LoadMoreViewHolder(v);
            }
            return vh;
        }

        private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            private ProgressBar progressBar;

            private LoadMoreViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView messageText;
            TextView dateText;
            CheckBox readCheckBox;

            private MessageViewHolder(View v) {
                super(v);
                try {
                    messageText = (TextView) v.findViewById(R.id.message_text);
                    dateText = (TextView) v.findViewById(R.id.date_TextView);
                    readCheckBox = (CheckBox) v.findViewById(R.id.checkboxRead);
                    itemView = v;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the read time for one notification and, when the service reports Success, marks the
     * entry at the given position as read.
     */
    private class MessageReadTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog;
        ServiceResult result = null;
        int notificationId = 0;
        int position = 0;

        ResponseParser dataService = new ResponseParser(StaffDashboardMessageListActivity.this);

        private MessageReadTask(int id, int position) {
            notificationId = id;
            this.position = position;
        }

        protected Void doInBackground(String... param2) {
            LinkedHashMap<String, String> arguments = new LinkedHashMap<String, String>();
            // The read time is the device's current time in ISO form, taken when the background
            // work starts.
            arguments.put("pXML", "<SavDANotificationList> <SavDANotification>  <DANotificationID>" + notificationId + "</DANotificationID>  <ReadDateTime>" + new AppUtils().getNowIsoDateTime() + "</ReadDateTime> </SavDANotification></SavDANotificationList>");
            try {
                // Failures are only logged; result stays null, so onPostExecute changes nothing.
                result = callService("sav_ICM_DANotificationEntry_Mobile", arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Both a missing ReturnMessage, which gives a null result, and any status other
                // than Success leave the row unread.
                if (result != null && result.name.equals("Success")) {
                    // The position was captured at click time and is applied to whichever list is
                    // current when the task finishes.
                    messages.get(position).setCount(1);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(StaffDashboardMessageListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaching the listener stops connectivity callbacks from updating the icon while the
            // screen is not in front; onStart attaches a new receiver.
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Repeats the daily profile check from onCreate when the user returns, but keeps the
            // screen open in every case.
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile =globalData.getUserProfile();
            if (userProfile != null) {
                String currentDate = new AppUtils().getTodaySlashDate();
                if (!userProfile.address.equals(currentDate)) {
                    AppUtils apputils = new AppUtils();
                    apputils.runUploadTask(this);
                }
            } else {
                AppUtils apputils = new AppUtils();
                apputils.runUploadTask(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // The icon is set from the current network state right away, so it is correct before
            // any change is reported.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(StaffDashboardMessageListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            // The isConnected argument is not used; the network state is queried again instead.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Starts the next page when a fling begins settling after downward movement.
     */
    private class MessageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SETTLING follows a release that leaves the list still moving, so a drag that stops
            // without a fling does not load more.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                try {
                    System.out.println("Scroll Settling");
                    if (!endReached && !loading && scrollingDown) {
                        // A null entry is appended as the loading row before the request, and the
                        // new size becomes the start index: with 25 rows the list grows to 26, and
                        // the request asks for entries from 26.
                        messages.add(null);
                        adapter.notifyItemInserted(messages.size() - 1);
                        new StaffDashboardMessageListActivity.MessageLoadTask(messages.size()).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                // A zero delta leaves the direction unchanged.
                if (dy > 0) //scroll down
                {
                    scrollingDown = true;
                } else if (dy < 0) //up
                {
                    scrollingDown = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
