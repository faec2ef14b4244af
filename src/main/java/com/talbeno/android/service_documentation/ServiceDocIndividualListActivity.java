/*
 * Receives the individuals in the BROKERLIST extra, shows them in a RecyclerView and narrows them
 * as the search text changes. allBrokers keeps the full list, while brokerList holds the filtered
 * rows the adapter reads, so every position the adapter and the click handlers use refers to
 * brokerList. The row, info, cancel, back, home and logout handlers are public methods taking a
 * View, with no listener set for them here. A row opens ServiceDocumentationListActivity, and the
 * info button opens IndividualInfoActivity.
 */
package com.talbeno.android.service_documentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AddressRecord;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;

/**
 * The broker's individuals (BROKERLIST from get_SDS_Broker_ClientList), searchable by name; a row
 * opens that individual's service documentation.
 */
public class ServiceDocIndividualListActivity extends AutoLogoutActivity {
    private ArrayList<AddressRecord> allBrokers = new ArrayList<>();
    /**
     * Final, so the adapter always reads the same list object; filter clears it and refills it in
     * place.
     */
    private final ArrayList<AddressRecord> brokerList = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private TextView emptyRecordsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new AppUtils().lockPortraitIfNotTablet(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicedoc_brokercaseload);
        recyclerView = findViewById(R.id.broker_recyclerview);
        searchEditText = findViewById(R.id.broker_search_editText);
        emptyRecordsTextView = findViewById(R.id.EmptyRecordsTextView);
        ((TextView) findViewById(R.id.list_head_TextView)).setText(R.string.session_IndividualsText);
        ArrayList<AddressRecord> passed = getIntent().getParcelableArrayListExtra("BROKERLIST");
        // A missing extra leaves the list empty, and the empty-records text then shows.
        if (passed != null) allBrokers = passed;
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName), ((GlobalData) getApplicationContext()).getServiceRecord());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new IndividualAdapter());
        // Runs once before the watcher is added, so the full list shows at start.
        filter("");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void filter(String text) {
        brokerList.clear();
        for (AddressRecord record : allBrokers)
            if (record.name != null && record.name.toUpperCase().contains(text.trim().toUpperCase()))
                brokerList.add(record);
        // Refreshes the whole list, because one keystroke can add or remove any number of rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyRecordsTextView.setVisibility(brokerList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onBrokerListItemClick(View view) {
        // The row's tag is its position in brokerList, set in onBindViewHolder.
        int position = (Integer) view.getTag();
        startActivity(new Intent(this, ServiceDocumentationListActivity.class)
                .putExtra("Individualdata", brokerList.get(position)));
    }

    public void onIndividual_Info_Click(View view) {
        // The info button's tag holds the record's stage value, which is used as the client id
        // here.
        int clientId = (Integer) view.getTag();
        // The tier sent along gets the client id as its rank and 1 as its score, under the extra
        // key of its simple class name.
        app.model.PriorityTier tier = new app.model.PriorityTier();
        tier.rank = clientId;
        tier.score = 1;
        startActivity(new Intent(this, IndividualInfoActivity.class).putExtra("ClientID", clientId)
                .putExtra(app.model.PriorityTier.class.getSimpleName(), tier));
    }

    public void onCancelButton_Click(View view) {
        // Clearing the text fires onTextChanged, which filters with empty text and brings back the
        // full list.
        searchEditText.setText(null);
    }

    public void onBackButton_Click(View view) {
        finish();
    }

    public void onHome_Click(View view) {
        // CLEAR_TOP returns to a home screen already in the task by removing the screens above it.
        startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void onLogout_Click(View view) {
        new AppUtils().confirmLogout(this);
    }

    /**
     * Reads brokerList directly, so it must be notified after every filter change.
     */
    private class IndividualAdapter extends RecyclerView.Adapter<IndividualAdapter.Holder> {
        @Override
        public int getItemCount() {
            return brokerList.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.servicedoc_brokerlistitems, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            AddressRecord item = brokerList.get(position);
            holder.nameText.setText(item.name);
            holder.infoButton.setTag(item.stage);
            holder.itemView.setTag(position);
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final View infoButton;

            Holder(View v) {
                super(v);
                nameText = v.findViewById(R.id.brokername_textview);
                infoButton = v.findViewById(R.id.info_list_btn);
            }
        }
    }
}
