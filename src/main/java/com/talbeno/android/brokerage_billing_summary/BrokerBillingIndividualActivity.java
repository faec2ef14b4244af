/*
 * Shows a searchable list of broker address records passed in through the intent, and lets the
 * user open a billing summary or client details for a record. The intent list is copied into
 * allBrokers as the unfiltered source. brokerList holds the current filtered view, and the adapter
 * reads it directly. Each row stores its position and the record's stage as view tags, which the
 * click handlers read back. A connectivity icon follows the receiver listener between onStart and
 * onPause. Creation and restart compare the stored profile against today's date and start the
 * upload task when they differ or no profile exists.
 */
package com.talbeno.android.brokerage_billing_summary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.AddressRecord;
import app.model.PriorityTier;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Doubles as the connectivity callback target; the receiver is attached in onStart and detached in
 * onPause.
 */
public class BrokerBillingIndividualActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    private RecyclerView recyclerView;
    /**
     * Filtered list shown on screen. It is the same object handed to the adapter, so changing it
     * changes what the adapter reads.
     */
    private ArrayList<AddressRecord> brokerList;
    /**
     * Unfiltered copy of the intent list. Every search rebuilds brokerList from it.
     */
    private ArrayList<AddressRecord> allBrokers;
    private BrokerAdapter adapter;
    private EditText searchEditText;
    private TextView emptyRecordsTextView;
    private UpdateReceiver receiver;
    private ImageButton connectionButton;

    private void bindViews() {
        connectionButton = findViewById(R.id.imageButtonConnection);
        recyclerView = findViewById(R.id.broker_recyclerview);
        searchEditText = findViewById(R.id.broker_search_editText);
        emptyRecordsTextView = findViewById(R.id.EmptyRecordsTextView);
    }

    /**
     * Rebuilds brokerList with case-insensitive substring matches on name. An empty query restores
     * every record; for example, "ann" keeps "Joanna" because "joanna" contains "ann".
     */
    private void filterBrokers(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            // Clearing here also empties the adapter's items, since both refer to the same list.
            brokerList.clear();
            if (text.length() == 0) {
                brokerList.addAll(allBrokers);
            } else {
                for (AddressRecord record : allBrokers) {
                    if (record.name.toLowerCase(Locale.getDefault()).contains(text)) {
                        brokerList.add(record);
                    }
                }
            }
            // With no matches, the list is hidden and the empty-records message is shown instead
            // of refreshing the adapter.
            if (brokerList.size() == 0){
                emptyRecordsTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else {
                emptyRecordsTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setItems(brokerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackButton_Click(View view) {
        finish();
    }

    public void onCancelButton_Click(View view) {
        // Clearing the field fires onTextChanged with empty text, which restores the full list.
        searchEditText.setText(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the orientation is fixed before the activity builds its
        // window.
        new AppUtils().lockPortraitIfNotTablet(this);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_brokerbillingindividual);
            bindViews();
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            // A missing extra makes addAll throw; the outer catch then skips the rest of the
            // setup.
            brokerList = getIntent().getParcelableArrayListExtra("BROKERLIST");
            allBrokers = new ArrayList<>();
            allBrokers.addAll(brokerList);
            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                UserProfile userProfile = globalData.getUserProfile();
                if (userProfile != null) {
                    // A profile whose address field differs from today's slash-formatted date, or
                    // a missing profile, starts the upload task. The early return then skips the
                    // list, adapter and search setup for this creation.
                    if (!userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                        new AppUtils().runUploadTask(BrokerBillingIndividualActivity.this);
                        return;
                    }
                } else {
                    new AppUtils().runUploadTask(BrokerBillingIndividualActivity.this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLogoutInfo());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new BrokerAdapter(brokerList, isTablet);
            recyclerView.setAdapter(adapter);

            TextWatcher mTextWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // The text is trimmed here, so a query of only spaces behaves like an empty
                    // one; filterBrokers lowercases it again.
                    String text = s.toString().trim().toLowerCase(Locale.getDefault());
                    filterBrokers(text);
                }
            };

            searchEditText.addTextChangedListener(mTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // NEW_TASK is set because the intent starts from the application context. CLEAR_TOP
            // removes the activities above an existing home screen instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onIndividual_Info_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // The tag is the record's stage, set in onBindViewHolder; the cast unboxes it to
                // an int.
                int clientId = (int) view.getTag();
                PriorityTier priorityTier = new PriorityTier();
                // rank carries the client id and score is fixed at 1. The object travels as an
                // extra keyed by the class's simple name.
                priorityTier.rank = clientId;
                priorityTier.score = 1;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class)
                        .putExtra("ClientID", clientId)
                        .putExtra(PriorityTier.class.getSimpleName(), priorityTier));
            } else {
                new AppUtils().showTitledAlert(BrokerBillingIndividualActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onListItemClick(View view) {
        // The tag is the adapter position, so it indexes the filtered brokerList and matches the
        // row the user sees.
        int position = (int) view.getTag();
        startActivity(new Intent(BrokerBillingIndividualActivity.this,
                BillingSummaryListingActivity.class)
                .putExtra("ClientID", brokerList
                        .get(position).stage)
                .putExtra("ClientName",
                        brokerList.get(position).name));
    }

    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(BrokerBillingIndividualActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            // Detaching the listener stops connection callbacks from reaching this activity while
            // it is paused.
            receiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            if (userProfile != null) {
                // Repeats the creation-time date check without an early return, so the activity
                // stays on screen.
                if (!userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(BrokerBillingIndividualActivity.this);
                }
            } else {
                new AppUtils().runUploadTask(BrokerBillingIndividualActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start, and the icon is set from the current
            // network state before listening for changes.
            receiver = new UpdateReceiver();
            boolean status = new AppUtils().isNetworkAvailable(getApplicationContext());
            connectionButton.setBackgroundResource(status ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            // Guards against a callback arriving before bindViews has assigned the button.
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds AddressRecord names to rows and tags each row with what the activity's click handlers
     * need.
     */
    private class BrokerAdapter extends RecyclerView.Adapter<BrokerAdapter.BrokerRowViewHolder> {

        private ArrayList<AddressRecord> items;
        private boolean isTablet;

        BrokerAdapter(ArrayList<AddressRecord> items, boolean isTablet) {
            this.items = items;
            this.isTablet = isTablet;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Takes a raw list and redraws every row. filterBrokers passes the same brokerList, so
         * only the refresh is new.
         */
        public void setItems(ArrayList items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BrokerAdapter.BrokerRowViewHolder holder, int position) {
            try {
                AddressRecord item = items.get(position);
                holder.clientNameView.setText(item.name);
                // Position and stage are stored as tags so the shared onClick handlers can recover
                // the record without holding adapter state.
                holder.rowView.setTag(position);
                holder.infoButton.setTag(item.stage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public BrokerAdapter.BrokerRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            try {
                // attachToRoot is false because RecyclerView attaches the row itself; the parent
                // is passed only for layout parameters.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_individuallist, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new BrokerAdapter.BrokerRowViewHolder(view);
        }

        class BrokerRowViewHolder extends RecyclerView.ViewHolder {
            TextView clientNameView;
            ImageView infoButton;
            View rowView;

            BrokerRowViewHolder(View itemView) {
                super(itemView);
                try {
                    clientNameView = itemView.findViewById(R.id.client_text);
                    // The view is cast to ImageButton but stored as ImageView, which is all
                    // binding needs for setTag.
                    infoButton = (ImageButton) itemView.findViewById(R.id.info_list_btn);
                    rowView = itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
