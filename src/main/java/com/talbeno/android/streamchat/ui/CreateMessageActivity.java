/*
 * Lets the user pick one or more of the agency's individuals to start a chat and hands the choice
 * back to the screen that started it. onCreate queries the agency's individuals when the starting
 * Intent carries an AgencyResponse with user details. handleIndividualsResult lists everyone
 * except the signed-in chat user. onSelectionChanged and onRemove keep that vertical list and the
 * horizontal strip of selected people in step. onDoneClick sends the selected user IDs through
 * fetchMany. On success returnSelectedIndividuals finishes with RESULT_OK, channel type
 * "messaging" and an empty group name.
 */
package com.talbeno.android.streamchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapters.IndividualsAdapter;
import app.chat.adapters.SelectedIndividualsAdapter;
import app.chat2.DialogHelper;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.databinding.DialogBottomSheetBinding;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import viewmodel.MultiQueryViewModel;

import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Locale;

public class CreateMessageActivity extends AutoLogoutActivity2 implements IndividualsAdapter.SelectionListener, SelectedIndividualsAdapter.RemoveListener {
	private AgencyResponse agencyResponse;
	private GlobalData globalData;
	private MultiQueryViewModel viewModel;
	private ArrayList<IndividualResponse> availableIndividuals;
	/**
	 * Shares its list with both adapters and is null until IndividualsAdapter first reports a
	 * selection change.
	 */
	private ArrayList<IndividualResponse> selectedIndividuals;
	private DialogBottomSheetBinding binding;
	private IndividualsAdapter availableAdapter;
	private SelectedIndividualsAdapter selectedAdapter;
	
	private void submitCreateChat() {
		try {
			// Prepare the request data
			String[] userIds = new String[selectedIndividuals.size()];
			// Slot i of the array holds the user ID of the i-th selected person, in selection
			// order.
			for (int index = 0; index < selectedIndividuals.size(); ++index) {
				IndividualResponse userResponse = selectedIndividuals.get(index);
				userIds[index] = userResponse.getUserID();
			}
			// The LOADING status and the final status of this request both go to
			// handleCreateChatResult.
			viewModel.fetchMany(userIds).observe(this, this::handleCreateChatResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void observeIndividuals() {
		viewModel.getResult().observe(this, this::handleIndividualsResult);
	}
	
	private void returnSelectedIndividuals() {
		// Runs from the SUCCESS branch and repeats the selection check from onDoneClick. If
		// onRemove emptied the selection while the request was loading, this shows a dialog and
		// the activity stays open.
		try {
			// Validate before proceeding
			if (selectedIndividuals == null || selectedIndividuals.size() <= 0) {
				new DialogHelper(this).showMessageDialog("Please select at least one individual to create new Chat");
				return;
			}
			// Return all selected users to the previous screen
			String agencyCode = globalData.agencyCode;
			String channelType = "messaging";
			// The extras use the same four keys as group creation; here GROUP_NAME is empty and
			// CHANNEL_TYPE is "messaging".
			String groupName = "";
			Intent returnIntent = new Intent();
			returnIntent.putExtra("INDIVIDUALS", selectedIndividuals);
			returnIntent.putExtra("AGENCY_CODE", agencyCode);
			returnIntent.putExtra("GROUP_NAME", groupName);
			returnIntent.putExtra("CHANNEL_TYPE", channelType);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only the status decides the branch; the response data is not read, because success just
	 * triggers returning the current selection.
	 */
	private void handleCreateChatResult(ApiResponse response) {
		if (response == null) {
			return;
		}
		
		try {
			if (response.getStatus() == ResourceStatus.LOADING) {
				LoadingManager.getInstance().showLoading(this);
				
			} else if (response.getStatus() == ResourceStatus.SUCCESS) {
				LoadingManager.getInstance().hideLoading();
				// Hand the selection back to the caller
				returnSelectedIndividuals();
				
			} else if (response.getStatusCode() == 401) {
				AppUtils appUtils = new AppUtils();
				appUtils.handleUnauthorized(this);
				
			} else {
				LoadingManager.getInstance().hideLoading();
				new DialogHelper(CreateMessageActivity.this).showMessageDialog(response.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void handleIndividualsResult(ApiResponse response) {
		if (response == null) {
			return;
		}
		
		try {
			if (response.getStatus() == ResourceStatus.LOADING) {
				LoadingManager.getInstance().showLoading(this);
				
			} else if (response.getStatus() == ResourceStatus.SUCCESS) {
				LoadingManager.getInstance().hideLoading();
				// A getData value that is not an ArrayList of IndividualResponse throws
				// ClassCastException, the catch below takes it, and the list stays empty.
				@SuppressWarnings("unchecked")
				ArrayList<IndividualResponse> result = (ArrayList<IndividualResponse>) response.getData();
				
				// Remove current user
				availableIndividuals = new ArrayList<>();
				// The signed-in chat user is skipped by a case-insensitive ID match, so "ab12" and
				// "AB12" are treated as the same person.
				for (IndividualResponse individualResponse : result) {
					if (!individualResponse.getUserID().equalsIgnoreCase(globalData.getChatUser().getId())) {
						availableIndividuals.add(individualResponse);
					}
				}
				
				binding.recyclerViewFirst.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
				availableAdapter = new IndividualsAdapter(this, availableIndividuals, this);
				binding.recyclerViewFirst.setAdapter(availableAdapter);
			} else if (response.getStatusCode() == 401) {
				// Auto logout
				AppUtils appUtils = new AppUtils();
				appUtils.handleUnauthorized(this);
				
			} else {
				LoadingManager.getInstance().hideLoading();
				new DialogHelper(CreateMessageActivity.this).showMessageDialog(response.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
    public void onSelectionChanged(ArrayList<IndividualResponse> selected) {
		if (selected.size() > 0) {
			binding.recyclerViewSecond.setVisibility(View.VISIBLE);
		} else {
			binding.recyclerViewSecond.setVisibility(View.GONE);
		}
		
		selectedIndividuals = selected;
    	binding.recyclerViewSecond.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    	selectedAdapter = new SelectedIndividualsAdapter(this, selectedIndividuals, this);
        binding.recyclerViewSecond.setAdapter(selectedAdapter);
    }
    
	public void onBackButton_Click(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_main);
		setContentView(binding.getRoot());

		try {

			agencyResponse = getIntent().getParcelableExtra("AGENCY_RESPONSE");
			globalData = ((GlobalData)getApplicationContext());
			viewModel = new ViewModelProvider(this).get(MultiQueryViewModel.class);
			// The query runs only when both the extra and its user details are present. The
			// observer is attached just after, and LiveData hands it the latest value.
			if (agencyResponse != null && agencyResponse.getUserDetails() != null) {
				binding.textViewSecond.setText(globalData.agencyCode);
				viewModel.query(globalData.agencyCode);
			}

			// Observe individuals
			observeIndividuals();

			binding.buttonSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the search text fires the watcher below, which runs the filter
					// again with empty text.
					binding.editText.setText(null);
				}
			});

			binding.editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filtering needs the loaded list; typing before then has no adapter to filter.
					if (availableAdapter != null) {
						availableAdapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Applies the same check that returnSelectedIndividuals makes, so no request is sent without
     * at least one selected person.
     */
    public void onDoneClick(View view) {
    	// Validate before proceeding
    	if (selectedIndividuals == null || selectedIndividuals.size() <= 0) {
			new DialogHelper(this).showMessageDialog("Please select at least one individual to create new Chat");
			return;
		}
    	// Submit create chat
    	submitCreateChat();
    }
    
	/**
	 * Keeps the strip and the main list in step: the person is removed from the shared list, the
	 * strip is redrawn, and availableAdapter is asked to uncheck them.
	 */
	@Override
	public void onRemove(IndividualResponse deleteIndividualResponse) {
		selectedIndividuals.remove(deleteIndividualResponse);
		if (selectedAdapter != null) {
			selectedAdapter.notifyDataSetChanged();
		}
		availableAdapter.uncheckIndividual(deleteIndividualResponse);
	}
}
