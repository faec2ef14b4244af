/*
 * Shows a searchable list of address records that the caller passes in the "BROKERLIST" extra, and
 * opens a follow-up screen for the record a user taps. The activity keeps an untouched full copy
 * of the records. It refills one shared filtered list in place each time the search text changes,
 * and the adapter reads that same list. Before wiring up the list, onCreate and onRestart both
 * check the stored session, and a missing or out-of-date session starts the upload task instead. A
 * connectivity icon is set in onStart and updated again whenever the connection-change callback
 * fires.
 */
package com.talbeno.android.service_agreement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AddressRecord;
import app.model.PriorityTier;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceAgreementIndividualsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener
{
    /**
     * Full set of records; it is filled once in onCreate and only read afterwards, so any filter
     * can be undone.
     */
    private ArrayList<AddressRecord> allBrokers;
    /**
     * Records currently shown; it starts as the same object the adapter holds, so a row position
     * indexes straight into it.
     */
    private ArrayList<AddressRecord> brokerList;
    private RecyclerView recyclerView;
    private BrokerListAdapter adapter;
    private EditText searchEditText;
    private TextView emptyRecordsTextView;
    private ImageButton connectionButton = null;
    /**
     * Replaced with a new instance on every onStart; onPause only detaches its listener.
     */
    private UpdateReceiver updateReceiver = null;

    private void bindViews() {
        recyclerView = findViewById(R.id.broker_recyclerview);
        searchEditText = findViewById(R.id.broker_search_editText);
        emptyRecordsTextView = findViewById(R.id.EmptyRecordsTextView);
        connectionButton = findViewById(R.id.imageButtonConnection);
    }

    /**
     * Rebuilds brokerList in place from allBrokers with a case-insensitive substring match on
     * name; for example "an" keeps "Ann Lee" and drops "Bob", and an empty string restores every
     * record.
     */
    private void filterBrokers(String searchStr) {
        try {
            searchStr = searchStr.toLowerCase(Locale.getDefault());
            // Clearing in place rather than reassigning keeps the adapter's reference to this list
            // valid.
            brokerList.clear();
            if (searchStr.length() == 0) {
                brokerList.addAll(allBrokers);
            } else {
                for (AddressRecord broker : allBrokers) {
                    if (broker.name.toLowerCase(Locale.getDefault())
                            .contains(searchStr)) {
                        brokerList.add(broker);
                    }
                }
            }
            // With no matches, the message is shown and the list is hidden; the adapter is only
            // handed the list when it has rows.
            if (brokerList.size() == 0) {
                emptyRecordsTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyRecordsTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setItems(brokerList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onBackButton_Click(View view) {
        finish();
    }

    /**
     * The row tag is the adapter position set during binding, so it picks the record from the
     * filtered list the user is actually seeing.
     */
    public void onBrokerListItemClick(View view) {
        int position = (Integer) view.getTag();
        startActivity(
                new Intent(ServiceAgreementIndividualsActivity.this,
                        ServiceAgreementListActivity.class)
                        .putExtra("ClientDetails", brokerList.get(position)));
    }

    public void onCancelButton_Click(View view) {
        // Clearing the field fires the text watcher with an empty string, which brings back the
        // full list.
        searchEditText.setText(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before the activity is created and its layout set.
        new AppUtils().lockPortraitIfNotTablet(this);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicedoc_brokercaseload);
        bindViews();

        final TextView titleText = findViewById(R.id.list_head_TextView);
        titleText.setText(R.string.session_IndividualsText);

        // The caller must supply "BROKERLIST"; a missing extra yields null and the copy below
        // would throw.
        Intent intent = getIntent();
        // Read the list passed by the caller and keep a full copy for filtering
        brokerList = intent
                .getParcelableArrayListExtra("BROKERLIST");
        allBrokers = new ArrayList<>();
        allBrokers.addAll(brokerList);

        GlobalData oGlobal = (GlobalData) getApplicationContext();
        try {
            UserSession userSession = oGlobal.getUserSession();
            // A null session, or a session whose address differs from today's slash-formatted
            // date, starts the upload task and returns early, leaving the header, list adapter and
            // search watcher unset. An exception here is only logged, and setup continues.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills the logout header's date and customer-name views from the stored service record.
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName), oGlobal.getServiceRecord());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Handing over brokerList itself ties the adapter to the list that filterBrokers edits.
        adapter = new BrokerListAdapter(brokerList, isTablet);
        recyclerView.setAdapter(adapter);
        // Filter the list as the search text changes
        TextWatcher filterTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Input is trimmed and lowercased first, so "  Ann " filters as "ann".
                filterBrokers(s.toString().trim().toLowerCase(Locale.getDefault()));
            }

        };
        searchEditText.addTextChangedListener(filterTextWatcher);
    }

    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(),
                    HomescreenActivity.class);

            // CLEAR_TOP returns to an existing home screen and removes the activities stacked
            // above it.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /*
     * The view's tag holds the client ID; opens the individual's info screen
     */
    public void onIndividual_Info_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // The info button's tag is the record's stage value, set during binding, not the
                // row position.
                int pos = (Integer) view.getTag();

                // Navigate to
                // Clientprofile page
                PriorityTier tier = new PriorityTier();
                // The stage value becomes both the "ClientID" extra and the tier rank, with the
                // score fixed at 1, and the tier is keyed by its class's simple name.
                tier.rank = pos;
                tier.score = 1;
                Intent intent = new Intent(getApplicationContext(),
                        IndividualInfoActivity.class)
                        .putExtra("ClientID", pos)
                        .putExtra(PriorityTier.class.getSimpleName(), tier);
                startActivity(intent);
            } else {
                // Offline, only an alert is shown and no screen is opened.
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaching the listener stops connection callbacks from updating this screen while it
            // is paused.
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
            GlobalData oGlobal = (GlobalData) getApplicationContext();
            UserSession userSession = oGlobal.getUserSession();
            // The same session check as in onCreate, but here the activity stays as it is after
            // starting the upload.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A fresh receiver is created each time, and the icon is set from the current network
            // state before the listener is attached.
            updateReceiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(ServiceAgreementIndividualsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            // The network state is checked again directly instead of using the isConnected
            // argument.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        }
    }


    /**
     * Binds each record's name to a row, and stores on each row the tags the activity's click
     * handlers read back.
     */
    private class BrokerListAdapter extends RecyclerView.Adapter<BrokerListAdapter.BrokerViewHolder> {

        private ArrayList<AddressRecord> items;

        BrokerListAdapter(ArrayList<AddressRecord> items, boolean value) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Swaps in a new list and redraws every row, because the filter may change any number of
         * items at once.
         */
        public void setItems(ArrayList items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final BrokerListAdapter.BrokerViewHolder holder, final int position) {
            try {
                AddressRecord item = items.get(position);
                holder.nameText.setText(item.name);
                // The info button carries the stage value for onIndividual_Info_Click, and the row
                // carries its position for onBrokerListItemClick.
                holder.infoButton.setTag(item.stage);
                holder.rowView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public BrokerListAdapter.BrokerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = null;

            try {
                // attachToRoot is false because the RecyclerView adds each row to its parent
                // itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.servicedoc_brokerlistitems, parent, false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return new BrokerViewHolder(view);
        }

        /**
         * Looks up the row's views once when the holder is created, so binding only sets text and
         * tags.
         */
        class BrokerViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageButton infoButton;
            View rowView;

            BrokerViewHolder(View v) {
                super(v);
                try {
                    nameText = v.findViewById(R.id.brokername_textview);
                    infoButton = v.findViewById(R.id.info_list_btn);
                    rowView = v;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
