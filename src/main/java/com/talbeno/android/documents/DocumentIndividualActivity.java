/*
 * Lists the individuals passed in by the launching intent, grouped under header rows, and opens a
 * document folder list for the one tapped. onCreate checks the stored profile against today's
 * date, clears the meeting tables, adds group headers to the intent's list and binds it to a
 * filterable adapter. A toggle button swaps between that grouped list and a single name-sorted
 * list under one header. Header rows are Category3 entries with active set to true, and the click
 * handler ignores them. While the network is up and a pending meeting id exists, taps show a retry
 * dialog instead, and the meeting tables are cleared again on back and on destroy.
 */
package com.talbeno.android.documents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapters.MeetingIndividualAdapter;

import app.model.Category3;
import app.model.TherapyInfo;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.MeetingSyncTask;

import app.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DocumentIndividualActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener{

	/**
	 * The list received from the intent under "lstIndividuals"; equal descriptions must be
	 * adjacent for grouping to work, and null leaves the screen unbound.
	 */
	private ArrayList<Category3> individuals = null;
	private EditText searchEditText = null;
	private ListView listView = null;
	private MeetingIndividualAdapter adapter = null;
	private UpdateReceiver updateReceiver;
	private ImageButton connectionButton;
	/**
	 * True while the grouped list is shown; it is passed to each new adapter and flipped by
	 * onChangeView_Click.
	 */
	private Boolean viewAll = true;
	/**
	 * Built once in onCreate from individuals and used as the source for both views.
	 */
	private ArrayList<Category3> groupedIndividuals = null;


	private TherapyInfo selectedTherapy = null;

	/* Inserts a header entry before each run of items that share the same description.
	 * E.g:
	 * Sorted Array: A, A, B, C
	 * Converted to: (Header A), A, A, (Header B), B, (Header C), C
	 */
	private ArrayList<Category3> insertGroupHeaders(List<Category3>pArrLst){
		// Walks the input once, comparing each item's description with the first item of the
		// current run, so only adjacent runs are grouped; unsorted input such as A, B, A yields
		// three headers.
		ArrayList<Category3>lst = new ArrayList<Category3>();

		// An empty input throws at get(0) and the catch returns an empty list; a null description
		// throws at equals and returns the list built so far.
		try{
			Category3 ccTrack = null;
			Category3 cc = new Category3();
			cc.active = true;
			cc.description = pArrLst.get(0).description;
			lst.add(cc);
			lst.add(pArrLst.get(0)); // This is the actual item
			// Index of the item that opened the current run; for A, A, B it stays 0 through index
			// 1 and moves to 2 when B differs.
			int prevGroup = 0;
			for(int i = (prevGroup+1); i < pArrLst.size(); i++){
				if(!pArrLst.get(prevGroup).description.equals(pArrLst.get(i).description)){
					ccTrack = new Category3();
					ccTrack.active = true; // Section Header
					ccTrack.description = pArrLst.get(i).description;
					lst.add(ccTrack);
					lst.add(pArrLst.get(i));
					prevGroup = i; // Update the previous group
				}else{
					lst.add(pArrLst.get(i));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return lst;
	}


	/**
	 * Receives a copy of groupedIndividuals, so the removals and sort leave the grouped list used
	 * by the other view unchanged.
	 */
	private ArrayList<Category3> addIndividualsHeader (ArrayList<Category3> indList){
		// Removes header entries, which are the ones with active set, before sorting.
		for ( int i = 0; i < indList.size(); i++){
			if(indList.get(i).active)   // Remove if active true
				indList.remove(i);
		}
		if(indList.size() > 0){
			// Ascending order by name using String.compareTo, so it is case-sensitive and throws
			// on a null name.
			Collections.sort(indList, new Comparator<Category3>() { // Sorted by name
				@Override
				public int compare(Category3 pEmployee2, Category3 pEmployee1) {
					return pEmployee2.name.compareTo(pEmployee1.name);
				}
			});
		}
		Category3 cc = new Category3();
		cc.active = true;
		cc.description = "Individuals";
		// One header at index 0, so the flat view still starts with a section row.
		indList.add(0, cc);
		return indList;
	}


	/**
	 * Shown by the item click handler instead of opening a client while a pending meeting id
	 * exists and the network is up.
	 */
	private void showPendingUpdateDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(DocumentIndividualActivity.this);
		TextView myMsg = new TextView(DocumentIndividualActivity.this);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setPadding(8, 8, 8, 8);
		myMsg.setText(getString(R.string.alert_title));
		myMsg.setTextSize(20);
		builder.setCancelable(false);
		builder.setCustomTitle(myMsg);
		builder.setMessage("There are some Meeting data to be updated to the server");

		builder.setCancelable(false);
		builder.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts a sync only when the flag is non-null and false, so a tap during
						// a running sync just closes the dialog.
						Boolean isRunning = MeetingSyncTask.isRunning;
						if (isRunning != null && !isRunning) {
							MeetingSyncTask meetingSyncTask = new MeetingSyncTask(getApplicationContext());
							meetingSyncTask.execute();
						}
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
    public void onBackPressed(){
		super.onBackPressed();
		// A back press clears the meeting tables; the back button, onDestroy and onCreate clear
		// them too.
		AppDatabaseHelper db=new AppDatabaseHelper(getApplicationContext(),74);
		db.clearMeetingTables();
    }

    public void onBackClick_Click(View pView){
    	this.finish();
    	AppDatabaseHelper db=new AppDatabaseHelper(getApplicationContext(),74);
		db.clearMeetingTables();
    }

    public void onCancelButton_Click(View pView){
    	// Clearing the text fires the TextWatcher, which filters the adapter with an empty string.
    	searchEditText.setText(null);
    }

	@SuppressWarnings("ConstantConditions")
	public void onChangeView_Click(View pView) {
		try{
			// Going from the grouped view to the flat view builds a header-topped, name-sorted
			// copy through addIndividualsHeader.
			if(viewAll){
				pView.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
				viewAll = false;
				if(groupedIndividuals != null && groupedIndividuals.size() > 0){
					ArrayList<Category3> lst = addIndividualsHeader(new ArrayList<Category3>(groupedIndividuals));
					adapter = new MeetingIndividualAdapter(getApplicationContext(), lst, viewAll, this,extraTherapy);
				}
			}else{
				pView.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
				if(groupedIndividuals != null && groupedIndividuals.size() > 0){
					viewAll = true;
					adapter = new MeetingIndividualAdapter(getApplicationContext(), groupedIndividuals, viewAll, this,extraTherapy);
				}
			}
			// The search box is cleared before the new adapter is set, so the filter text matches
			// the unfiltered adapter.
			if(groupedIndividuals != null && groupedIndividuals.size() > 0){
				searchEditText.setText(null);
				listView.setAdapter(adapter);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Read from the same intent extra as selectedTherapy and passed to every adapter.
	 */
	private TherapyInfo extraTherapy = null;
    @Override
    protected void onCreate(Bundle pSavedState) {
        super.onCreate(pSavedState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.meetingindividuals);
        GlobalData gb = (GlobalData) getApplicationContext();
        try {
            UserProfile employee = gb.getUserProfile();
            // Compares the profile's address field with today's date string; a missing profile or
            // a mismatch runs the upload task and skips the rest of setup, so the views stay
            // unbound.
            if (employee == null || !employee.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            individuals = getIntent().getParcelableArrayListExtra("lstIndividuals");
			// Keyed by the TherapyInfo class's toString value, which the sender must use as the
			// extra name.
			extraTherapy = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
			AppDatabaseHelper db=new AppDatabaseHelper(getApplicationContext(),74);
			db.clearMeetingTables();
            if (individuals != null) {
                selectedTherapy = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
                View lblDate = findViewById(R.id.logout_Date);
                View lblCustomerName = findViewById(R.id.logout_CustomerName);
                appUtils.bindServiceRecord(lblDate, lblCustomerName, gb.getLoginInfo());
                TextView programTextView = (TextView) findViewById(R.id.supervisorManagerProgram);
                TextView facilityTextView = (TextView) findViewById(R.id.supervisorManagerFacility);
                // selectedTherapy must be present whenever individuals is; otherwise this throws
                // and the catch below handles it.
                programTextView.setText(selectedTherapy.programName);
                facilityTextView.setText(selectedTherapy.facilityName);
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    programTextView.setGravity(Gravity.LEFT);
                    facilityTextView.setGravity(Gravity.LEFT);
                }
                connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
                searchEditText = (EditText) findViewById(R.id.meetingindividual_search_editText);
                listView = (ListView) findViewById(R.id.meetingindividual_listview);
                groupedIndividuals = insertGroupHeaders(individuals);
                adapter = new MeetingIndividualAdapter(getApplicationContext(), groupedIndividuals, viewAll, this,extraTherapy);
                listView.setAdapter(adapter);
                searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filter text is trimmed and uppercased with the US locale, so " ann "
                        // becomes "ANN"; matching itself is done by the adapter.
                        adapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence pS, int pI, int pI1, int pI2) {
                    }

                    @Override
                    public void afterTextChanged(Editable pEditable) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
                        AppUtils appUtils = new AppUtils();
                        boolean isNetworkAvailable = appUtils.isNetworkAvailable(getApplicationContext());
                        // The pending-meeting check comes first, so no client opens until the
                        // pending data is synced or the network is down.
                        if (isNetworkAvailable && new AppDatabaseHelper(getApplicationContext(), 74).getPendingMeetingId() > 0) {
                            showPendingUpdateDialog();
                        } else {
                            Category3 cc = adapter.getItem(pI);
                            // Header rows carry no client, so tapping one does nothing.
                            if(cc.active ) return;    // Group Header Case Return
                            Intent i=new Intent(DocumentIndividualActivity.this, Document_FolderList_Activity.class);
							// The folder list receives the client's code and name and the selected
							// therapy's id.
							i.putExtra("ClientId",cc.code);
							i.putExtra("ClientName",cc.name);
							i.putExtra("TherapyID",selectedTherapy.therapyId);
                            startActivity(i);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            // If setup failed and no profile is loaded, the upload task runs as in the date check
            // above.
            ex.printStackTrace();
            if (((GlobalData) getApplicationContext()).getUserProfile() == null) {
                appUtils.runUploadTask(this);
            }
        }
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		AppDatabaseHelper db=new AppDatabaseHelper(getApplicationContext(),74);
		db.clearMeetingTables();
	}

    public void onHome_Click(View pView) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP finishes the activities above an existing home screen in the task instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click (View pView){
        try{
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connection callbacks from reaching the paused screen.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile employee = ((GlobalData) getApplicationContext()).getUserProfile();
            // Repeats the daily profile check from onCreate when the user returns to this screen.
            if (employee == null || !employee.address.equals((new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(DocumentIndividualActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        try{
            // A new receiver is made on each start, and the icon is set from the current network
            // state before the listener is attached.
            updateReceiver = new UpdateReceiver();
            AppUtils appUtils = new AppUtils();
            boolean isNetworkAvailable = appUtils.isNetworkAvailable(getApplicationContext());
            int wifiID = isNetworkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            // connectionButton is looked up in onCreate only when individuals was present;
            // otherwise this throws and is caught below.
            connectionButton.setBackgroundResource(wifiID);
            updateReceiver.setListener(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean pConnected) {
        try {
            if (connectionButton != null) {
                int wifiID = pConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
                connectionButton.setBackgroundResource(wifiID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
