/*
 * Menu screen for one individual's medical history, opened from MedicalIndividualList with the
 * selected record. After a session check it shows a header fragment with the individual, therapy
 * and site names, writes a view audit entry, and lists five fixed reading categories. Each tap
 * opens the matching category screen and passes the same record along. A connection icon follows
 * network changes while the screen is visible.
 */
package com.talbeno.android.medical_history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import app.medical.MedicalHeaderFragment;
import app.medical.ReadingListAdapter;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.DetailedRecord;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.db.AppDatabaseHelper;

import java.util.ArrayList;

public class MedicalReadingsListActivity extends LogoutAlarmActivity implements AdapterView.OnItemClickListener, UpdateReceiver.ConnectivityListener {
	private ImageButton connectionButton; // Connection status indicator.
	private UpdateReceiver updateReceiver; // To check for update in network connectivity.
	private DetailedRecord selectedRecord = null;
	/**
	 * Read from resources in onCreate and passed to the header fragment.
	 */
	private Boolean isTablet = false;//True if the activity is running on a tablet


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lock screen orientation for small devices.
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(MedicalReadingsListActivity.this);

		setContentView(R.layout.medical_readings_list);

		GlobalData gd = (GlobalData) getApplicationContext();

		try {
			UserProfile up = gd.getUserProfile();

			// On a missing or stale profile the upload task runs and setup stops, so no list or
			// header is shown.
			if (up == null || !up.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(MedicalReadingsListActivity.this);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			isTablet = getResources().getBoolean(R.bool.isTablet);//Checking if the is running on Tablet
			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), gd.getBillingInfo());
			// The order of these names must match the positions checked in onItemClick: 0 vitals,
			// 1 blood glucose, 2 cholesterol, 3 allergy, 4 seizure; reordering one requires
			// changing the other.
			ArrayList<String> headers = new ArrayList<String>();
			headers.add("VITAL");
			headers.add("BLOOD GLUCOSE READINGS");
			headers.add("CHOLESTEROL READINGS");
			headers.add("ALLERGY");
			headers.add("SEIZURE HISTORY");

			selectedRecord = new DetailedRecord(); // initialize the selected record
			// Replaces the new record with the intent extra, which carries the label and sequence
			// set by the list screen's row click.
			selectedRecord = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
			//Loading the MedicalHeaderFragment if its container is present
			showMedicalHeaderFragment();
			//Method updates AuditLog for Medical Info.
			logMedicalAudit();
			ReadingListAdapter adapter = new ReadingListAdapter(headers, this);
			connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
			((ListView) findViewById(R.id.facility_listview)).setAdapter(adapter);
			((ListView) findViewById(R.id.facility_listview)).setOnItemClickListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the server id for the client sequence in the local medical tables filled by
	 * LoadMedicalDataTask, then logs a "Medical Info" view with both ids. The same helper is
	 * handed to the audit task.
	 */
	private void logMedicalAudit() {
		try {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
			int serverClientId = dbHelper.getFirstMedicalId(selectedRecord.sequence);
			BillingInfo bi = ((GlobalData) getApplicationContext()).getBillingInfo();
			AuditLogCommonModel model = new app.audit.AuditLogTask().buildLogModel(bi.serviceCode == 0 ?
							0
							: bi.serviceCode,
					selectedRecord.therapyId,
					selectedRecord.siteId,
					selectedRecord.sequence,
					serverClientId,
					bi.patientName,
					"VIEW",
					"MY_HEALTH",
					"CONSUMER",
					"Medical Info");


			new app.audit.AuditLogTask(MedicalReadingsListActivity.this, dbHelper, model).execute();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds the header only when the layout has the container; the fragment is tagged "Values".
	 */
	private void showMedicalHeaderFragment() {
		try {
			//Check if the container for Fragment is present
			if (findViewById(R.id.medical_fragment_container) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				//Placing the header fragment in the container
				ft.add(R.id.medical_fragment_container, MedicalHeaderFragment.newInstance(selectedRecord.label, selectedRecord.therapyName, selectedRecord.siteName, isTablet), "Values");
				//Committing the transaction
				ft.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each fixed position opens its category screen with the same record; positions outside 0 to 4
	 * do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (position == 0) {
				//Medical_VitalListActivity
				Intent i = new Intent(MedicalReadingsListActivity.this, Medical_VitalListActivity.class);
				i.putExtra("MEDICALDATA", selectedRecord);
				startActivity(i);
			}
			if (position == 1) {
				//MedicalBloodGlucoseList_Activity
				Intent i = new Intent(this, MedicalBloodGlucoseList_Activity.class);
				i.putExtra("MEDICALDATA", selectedRecord);
				startActivity(i);
			}
			if (position == 2) {
				//Medical_Cholesterol_List__Activity
				Intent i = new Intent(this, Medical_Cholesterol_List__Activity.class);
				i.putExtra("MEDICALDATA", selectedRecord);
				startActivity(i);
			}
			if (position == 3) {
				//Medical_Allergy_ListActivity
				Intent i = new Intent(this, Medical_Allergy_ListActivity.class);
				i.putExtra("MEDICALDATA", selectedRecord);
				startActivity(i);
			}
			if (position == 4) {
				//Medical_Seizure_List__Activity
				Intent i = new Intent(this, Medical_Seizure_List__Activity.class);
				i.putExtra("MEDICALDATA", selectedRecord);
				startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Callback method invoked when the home button is pressed.
	public void onHomeClick(View v) {
		try {
			Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Called when the logout button is pressed.
	public void onLogoutClick(View v) {
		try {
			new AppUtils().confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (updateReceiver != null) {
			updateReceiver.setListener(null);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			UserProfile up = ((GlobalData) getApplicationContext()).getUserProfile();

			// Runs the upload task on a stale session; nothing else follows, so no early return is
			// needed.
			if (up == null || !up.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(MedicalReadingsListActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			((GlobalData) getApplicationContext()).cachedData = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// If onCreate stopped early, connectionButton is null; the exception is caught before
			// the listener is set.
			updateReceiver = new UpdateReceiver();
			connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onProgram_Click(View v) {
		// Closes this screen and returns to the previous one in the back stack.
		finish();
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
		try {
			if (connectionButton != null) {
				// Updates the icon only once onCreate has found the button.
				connectionButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
