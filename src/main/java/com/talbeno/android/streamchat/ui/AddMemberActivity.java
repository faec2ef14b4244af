/*
 * Lets the user pick people to add to a chat channel and returns them to the caller. The
 * AGENCY_NAME extra starts the people query and fills the header. An optional CHANNEL_NAME is
 * shown in a disabled row, and MEMBER_LIST holds user ids to hide from the results.
 * handleIndividualsResponse builds the searchable list from the view model's result.
 * IndividualsAdapter reports picks through onSelectionChanged, and the selected strip reports
 * removals through onRemove. Done sends the picked user ids to fetchMany, and on success the
 * activity finishes with the selection and the global agency code as its result.
 */
package com.talbeno.android.streamchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.chat.adapters.IndividualsAdapter;
import app.chat.adapters.SelectedIndividualsAdapter;

import app.chat2.DialogHelper;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import viewmodel.MultiQueryViewModel;

import app.databinding.CreateGroupBaseBinding;

import java.util.ArrayList;
import java.util.Locale;

public class AddMemberActivity extends AutoLogoutActivity2 implements IndividualsAdapter.SelectionListener, SelectedIndividualsAdapter.RemoveListener {
    private CreateGroupBaseBinding binding;
    private MultiQueryViewModel viewModel;
    private GlobalData globalData;
    /**
     * Query results with existing members removed; replaced on every successful query.
     */
    private ArrayList<IndividualResponse> individuals;
    /**
     * The list last handed over by IndividualsAdapter. The same reference is passed to
     * SelectedIndividualsAdapter, and onRemove removes items from it in place.
     */
    private ArrayList<IndividualResponse> selectedIndividuals;
    private IndividualsAdapter searchAdapter;
    private SelectedIndividualsAdapter selectedAdapter;
    /**
     * Ids already in the channel. onCreate replaces the list with the MEMBER_LIST extra, which can
     * be null, so it is checked before use.
     */
    private ArrayList<String> memberList = new ArrayList<>();
    private String agencyName;
    private String channelName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_member);
        setContentView(binding.getRoot());
        try {
            memberList = getIntent().getStringArrayListExtra("MEMBER_LIST");
            agencyName = getIntent().getStringExtra("AGENCY_NAME");
            channelName = getIntent().getStringExtra("CHANNEL_NAME");
            globalData = (GlobalData) getApplicationContext();
            ViewModelProvider viewModelProvider = new ViewModelProvider(this);
            viewModel = viewModelProvider.get(MultiQueryViewModel.class);
            // Without an agency name no query runs and the list stays empty. The channel row is
            // used only when both names are present.
            if (agencyName != null && !agencyName.isEmpty()) {
                binding.txtAgency.setText(agencyName);
                viewModel.query(agencyName);
                if (channelName != null && !channelName.isEmpty()) {
                    binding.CreateGroupLayout.setVisibility(View.VISIBLE);
                    binding.txtViewCreateGroup.setText("Channel - " + channelName);
                    // The row is shown but disabled and its icon cleared, so it only labels the
                    // channel the members will join.
                    binding.txtViewCreateGroup.setEnabled(false);
                    binding.CreateGroupLayout.setEnabled(false);
                    binding.imageView2.setImageDrawable(null);
                } else {
                    binding.CreateGroupLayout.setVisibility(View.GONE);
                }
            }

            observeIndividuals();
            binding.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged with an empty pattern, which refilters
                    // the list back to all entries.
                    binding.editTextSerach.setText(null);
                }
            });

            binding.editTextSerach.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The pattern is trimmed and uppercased with Locale.US, so " ann " reaches the
                    // filter as "ANN". The adapter is null until the first results arrive, so
                    // typing before then does nothing.
                    String pattern = s.toString().trim();
                    if (searchAdapter != null)
                        searchAdapter.getFilter().filter(pattern.toUpperCase(Locale.US));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onBackButton_Click(View View) {
        onBackPressed();
    }

    @Override
    public void onSelectionChanged(ArrayList<IndividualResponse> items) {
        // Rebuilds the selected strip from scratch on every change, with a new horizontal layout
        // manager and adapter. The strip is hidden when nothing is picked.
        if(items.size() > 0) {
            binding.recyclerViewIndividualSelected.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerViewIndividualSelected.setVisibility(View.GONE);
        }
        selectedIndividuals = items;
        binding.recyclerViewIndividualSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedIndividualsAdapter(this, selectedIndividuals, this);
        binding.recyclerViewIndividualSelected.setAdapter(selectedAdapter);
    }


    public void onDoneClick(View View) {
        // Done needs at least one pick; otherwise only a message dialog appears and nothing is
        // sent.
        if (selectedIndividuals != null && selectedIndividuals.size() > 0) {
            submitMembers();
        } else {
            new DialogHelper(this).showMessageDialog("Please select at least one individual to add member");
        }
    }

    private void submitMembers() {
        try {
            // Collects each picked person's user id in selection order; two picks give a
            // two-element array for fetchMany.
            String[] members = new String[selectedIndividuals.size()];
            for(int i = 0; i < selectedIndividuals.size(); i++) {
                members[i] = selectedIndividuals.get(i).getUserID();
            }
            // Each submit observes the LiveData that fetchMany returns, and handleSubmitResponse
            // drives the loading dialog and the finish.
            viewModel.fetchMany(members).observe(this, this::handleSubmitResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void observeIndividuals() {
        viewModel.getResult().observe(this, this::handleIndividualsResponse);
    }

    private void handleSubmitResponse(ApiResponse response) {
        if (response != null) {
            try {
                // LOADING shows the shared loading dialog, SUCCESS dismisses it and finishes, and
                // any other status dismisses it and shows the response message. A 401 status runs
                // AppUtils.runUploadTask without dismissing the dialog.
                if (response.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().show(this);
                } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().dismiss();
                    finishWithSelection();
                } else if (response.getStatusCode() == 401) {
                    new AppUtils().runUploadTask(this);
                } else {
                    LoadingManager.getInstance().dismiss();
                    new DialogHelper(AddMemberActivity.this).showMessageDialog(response.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void handleIndividualsResponse(ApiResponse response) {
        if (response != null) {
            try {
                if (response.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().show(this);
                } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().dismiss();
                    // The cast assumes the query result data is an ArrayList of
                    // IndividualResponse; anything else throws and is only printed.
                    individuals = (ArrayList<IndividualResponse>)response.getData();

                    if(memberList != null && !memberList.isEmpty())
                        individuals = excludeMembers(individuals, memberList);

                    // A fresh adapter is made for each successful result, so a filter applied to
                    // the earlier adapter is not carried over.
                    binding.recyclerViewIndividual.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    searchAdapter = new IndividualsAdapter(this, individuals, this);
                    binding.recyclerViewIndividual.setAdapter(searchAdapter);
                } else if (response.getStatusCode() == 401) {
                    new AppUtils().runUploadTask(this);
                }  else {
                    LoadingManager.getInstance().dismiss();
                    new DialogHelper(this).showMessageDialog(response.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies items and removes from the copy every entry whose user id appears in exclude. Looping
     * over the original while removing from the copy avoids a ConcurrentModificationException. For
     * example, ids a, b, c with exclude [b] give a, c. A repeated id in exclude just calls remove
     * again, which changes nothing.
     */
    private ArrayList<IndividualResponse> excludeMembers(ArrayList<IndividualResponse> items, ArrayList<String> exclude) {
        ArrayList<IndividualResponse> filtered = new ArrayList<>(items);
        for(IndividualResponse item : items) {
            for(String userId : exclude) {
                if(userId.equals(item.getUserID()))
                    filtered.remove(item);
            }
        }
        return filtered;
    }

    @Override
    public void onRemove(IndividualResponse item) {
        selectedIndividuals.remove(item);
        if (selectedAdapter != null)
            selectedAdapter.notifyDataSetChanged();
        searchAdapter.uncheckIndividual(item);
    }

    /**
     * Runs after fetchMany succeeds, so it checks the selection again. The result Intent carries
     * the selected list under INDIVIDUALS and the agency code from GlobalData under AGENCY_CODE.
     */
    private void finishWithSelection() {
        try {
            if(selectedIndividuals != null && selectedIndividuals.size() > 0) {
                String agencyCode = globalData.agencyCode;
                Intent data = new Intent();
                data.putExtra("INDIVIDUALS", selectedIndividuals);
                data.putExtra("AGENCY_CODE", agencyCode);
                setResult(RESULT_OK, data);
                finish();
            } else {
                new DialogHelper(this).showMessageDialog("Please select at least one individual to add member");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
