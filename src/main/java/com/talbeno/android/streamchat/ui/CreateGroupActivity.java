/*
 * Lets the user pick members from the agency's individuals and name a group, then hands that
 * choice back to the screen that started it. onCreate starts a MultiQueryViewModel query for the
 * agency's individuals and observes its result. handleIndividualsResult fills a vertical list with
 * everyone except the signed-in chat user. Ticking people in that list reaches onSelectionChanged,
 * which rebuilds a horizontal strip of the selected people; removing someone from the strip calls
 * onRemove. onDoneClick checks the name and the selection and sends the selected user IDs through
 * fetchMany. On success the activity finishes with RESULT_OK, the selection, the agency code, the
 * group name and channel type "team".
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
import app.databinding.AgencyGroupBinding;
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

public class CreateGroupActivity extends AutoLogoutActivity2 implements IndividualsAdapter.SelectionListener, SelectedIndividualsAdapter.RemoveListener {
	/**
	 * Only checked for null in onCreate to decide whether to query; its contents are not read
	 * here.
	 */
	private AgencyResponse agencyResponse;
	private GlobalData globalData;
	private MultiQueryViewModel viewModel;
	private ArrayList<IndividualResponse> availableIndividuals;
	/**
	 * Holds the list handed in by IndividualsAdapter and shares it with selectedAdapter; it stays
	 * null until the first selection change.
	 */
	private ArrayList<IndividualResponse> selectedIndividuals;
	private AgencyGroupBinding binding;
	private IndividualsAdapter availableAdapter;
	private SelectedIndividualsAdapter selectedAdapter;
	
	/**
	 * Shows one dialog for the first check that fails and returns false. The name is not trimmed,
	 * so a name of only spaces passes.
	 */
	private boolean validateGroupInput() {
		// Validate the group name first
		String grpName = binding.groupNameEdit.getText().toString();
		if (grpName.isEmpty()) {
			new DialogHelper(this).showMessageDialog("Please enter channel name");
			return false;
		}
		
		// Validate the user count
		if (selectedIndividuals == null) {
			new DialogHelper(CreateGroupActivity.this).showMessageDialog("Please select at least one individual to create new Group");
			return false;
		}
		// Null means onSelectionChanged has never fired; an empty list means every selected person
		// was later deselected or removed.
		if (selectedIndividuals.size() == 0) {
			new DialogHelper(CreateGroupActivity.this).showMessageDialog("Please select at least one individual to create new Group");
			return false;
		}
		
		return true;
	}
	
	private void submitCreateGroup() {
		try {
			// Prepare request data
			String[] userIds = new String[selectedIndividuals.size()];
			// Keeps selection order, so a selection of [A, B] gives [A's user ID, B's user ID].
			for (int index = 0; index < selectedIndividuals.size(); ++index) {
				IndividualResponse userResponse = selectedIndividuals.get(index);
				userIds[index] = userResponse.getUserID();
			}
			// Each call observes the LiveData that fetchMany returns, so the LOADING status and
			// the final status both reach handleCreateGroupResult.
			viewModel.fetchMany(userIds).observe(this, this::handleCreateGroupResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void observeIndividuals() {
		viewModel.getResult().observe(this, this::handleIndividualsResult);
	}
	
	/**
	 * Only the status decides the branch, and the response data is never read. The 401 check is
	 * reached only when the status is neither LOADING nor SUCCESS: an error with code 401 goes to
	 * handleUnauthorized, and one with code 500 shows its message.
	 */
	private void handleCreateGroupResult(ApiResponse response) {
		if (response == null) {
			return;
		}
		
		try {
			if (response.getStatus() == ResourceStatus.LOADING) {
				LoadingManager.getInstance().showLoading(this);
				
			} else if (response.getStatus() == ResourceStatus.SUCCESS) {
				LoadingManager.getInstance().hideLoading();
				String agencyCode = globalData.agencyCode;
				// The name is read again at success time, so any edits made while the request was
				// loading are what gets returned.
				String groupName = binding.groupNameEdit.getText().toString();
				String channelType = "team";
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("INDIVIDUALS", selectedIndividuals);
				returnIntent.putExtra("AGENCY_CODE", agencyCode);
				returnIntent.putExtra("GROUP_NAME", groupName);
				returnIntent.putExtra("CHANNEL_TYPE", channelType);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
				
			} else if (response.getStatusCode() == 401) {
				AppUtils appUtils = new AppUtils();
				appUtils.handleUnauthorized(CreateGroupActivity.this);
				
			} else {
				LoadingManager.getInstance().hideLoading();
				new DialogHelper(CreateGroupActivity.this).showMessageDialog(response.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	 /**
	  * Each SUCCESS builds a new list and a new IndividualsAdapter, which replace the ones shown
	  * before.
	  */
	 private void handleIndividualsResult(ApiResponse response) {
		if (response == null) {
			return;
		}
		
		try {
			if (response.getStatus() == ResourceStatus.LOADING) {
				LoadingManager.getInstance().showLoading(this);
				
			} else if (response.getStatus() == ResourceStatus.SUCCESS) {
				LoadingManager.getInstance().hideLoading();
				// The cast expects getData to hold an ArrayList of IndividualResponse; any other
				// type throws ClassCastException, the catch below takes it, and no list is shown.
				@SuppressWarnings("unchecked")
				ArrayList<IndividualResponse> result = (ArrayList<IndividualResponse>) response.getData();
				
				availableIndividuals = new ArrayList<>();
				for (IndividualResponse response1 : result) {
					// The signed-in chat user is dropped by a case-insensitive ID match, so "ab12"
					// and "AB12" count as the same person.
					if (!response1.getUserID().equalsIgnoreCase(globalData.getChatUser().getId())) {
						availableIndividuals.add(response1);
					}
				}
				
				binding.individualRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
				availableAdapter = new IndividualsAdapter(CreateGroupActivity.this, availableIndividuals, CreateGroupActivity.this);
				binding.individualRecyclerView.setAdapter(availableAdapter);
				
			} else if (response.getStatusCode() == 401) {
				// Auto logout
				AppUtils appUtils = new AppUtils();
				appUtils.handleUnauthorized(CreateGroupActivity.this);
				
			} else {
				LoadingManager.getInstance().hideLoading();
				new DialogHelper(CreateGroupActivity.this).showMessageDialog(response.getMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The adapter passes its whole current selection each time. The strip is hidden when that
	 * selection is empty, and it gets a fresh layout manager and adapter so it shows exactly this
	 * list.
	 */
	@Override
    public void onSelectionChanged(ArrayList<IndividualResponse> selected) {
		if (selected.size() > 0) {
			binding.selectedRecyclerView.setVisibility(View.VISIBLE);
		} else {
			binding.selectedRecyclerView.setVisibility(View.GONE);
		}
		selectedIndividuals = selected;
    	binding.selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedIndividualsAdapter(this, selectedIndividuals, this);
        binding.selectedRecyclerView.setAdapter(selectedAdapter);
    }
    
	public void onBackButton_Click(View view) {
		onBackPressed();
	}
	
	/**
	 * The query starts only when the AGENCY_RESPONSE extra is present; without it nothing loads
	 * and the list stays empty. The observer is attached after the query has started, and LiveData
	 * gives a new observer its latest value, so an early result still arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_create_group);
		setContentView(binding.getRoot());

		try {

			agencyResponse = getIntent().getParcelableExtra("AGENCY_RESPONSE");
			viewModel = new ViewModelProvider(this).get(MultiQueryViewModel.class);
			globalData = ((GlobalData)getApplicationContext());
			if (agencyResponse != null) {
				binding.agencyText.setText(globalData.agencyCode);
				viewModel.query(globalData.agencyCode);
			}
			
			binding.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the search box fires the search watcher below, which runs the
					// filter again with empty text.
					binding.searchEdit.setText(null);
				}
			});
			
			binding.searchEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Text is trimmed and upper-cased with Locale.US so filtering does not depend
					// on the device locale. This runs before the first SUCCESS result too, while
					// availableAdapter is still null, so filtering is skipped until then.
					if (availableAdapter != null) {
						availableAdapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			
			// Gives an empty group name the red rounded background as the user types. Padding is
			// set again afterwards because a new background drawable can replace the view's
			// padding; here it is the padding_8dp dimension on the sides and padding_6dp on the
			// top and bottom.
			binding.groupNameEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().isEmpty()) {
						binding.groupNameEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					} else {
						binding.groupNameEdit.setBackgroundResource(R.drawable.roundedcorner);
					}
					int topPadding = getResources().getDimensionPixelOffset(R.dimen.padding_6dp);
					int leftPadding = getResources().getDimensionPixelOffset(R.dimen.padding_8dp);
					binding.groupNameEdit.setPadding(leftPadding, topPadding, leftPadding, topPadding);
					

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			observeIndividuals();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    public void onDoneClick(View view) {
		// A failed check returns before any request is made, so submitCreateGroup runs only with a
		// name and at least one selected person.
		try {
			// Validate the data
			boolean isValid = validateGroupInput();
			if (!isValid)
				return;
			
			// Submit create group
			submitCreateGroup();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	
	/**
	 * Removes the person from the shared selection list, redraws the strip, and asks
	 * availableAdapter to uncheck them so that both lists agree. availableAdapter exists here
	 * because the strip only fills after a selection made in it.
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
