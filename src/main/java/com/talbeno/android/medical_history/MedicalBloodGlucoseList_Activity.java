/*
 * Lists the blood glucose readings for one DetailedRecord passed in through the MEDICALDATA extra,
 * and opens the detail screen either for a tapped reading or with none chosen. onCreate first
 * compares the cached user profile with today's date and hands off to the upload task when it
 * differs; otherwise it adds the header fragment, writes a VIEW audit entry, wires the list and
 * starts LoadGlucoseListTask. That task reads readings from the local database off the main thread
 * and switches between the list and a no-records layout. onRestart repeats the check and reloads,
 * and an UpdateReceiver keeps the connection icon in step.
 */
package com.talbeno.android.medical_history;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.medical.MedicalHeaderFragment;
import app.medical.MedicalHistoryAdapter;
import app.model.BillingInfo;
import app.model.BloodGlucose;
import app.model.DetailedRecord;
import app.model.UserProfile;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.audit.AuditLogTask;

import java.util.ArrayList;

public class MedicalBloodGlucoseList_Activity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {

	private Boolean isTablet=false;
	private DetailedRecord medicalData;
	private ArrayList<BloodGlucose> glucoseRecords = null;
	private ListView glucoseListView;
	private ImageButton connectionButton = null;
	private UpdateReceiver updateReceiver = null;

	/**
	 * Builds an audit model from medicalData, the cached BillingInfo and the record's first
	 * medical id looked up by sequence, then runs it through AuditLogTask; any failure, including
	 * a null medicalData, is only printed.
	 */
	private void saveGlucoseAuditLog(String auditType, String descText) {
		try {
			AppDatabaseHelper dbh = new AppDatabaseHelper(getApplicationContext(), 74);
			int firstMedicalId = dbh.getFirstMedicalId(medicalData.sequence);
			BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
			AuditLogTask auditLogTask = new AuditLogTask();
			int serviceCode = billingInfo.serviceCode == 0 ? 0 : billingInfo.serviceCode;
			AuditLogCommonModel model = auditLogTask.buildModel(serviceCode, medicalData.therapyId, medicalData.siteId, medicalData.sequence, firstMedicalId, billingInfo.patientName,auditType ,"MY_HEALTH",
					"CONSUMER", descText);
			new AuditLogTask(this, dbh, model).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showValuesFragment(){
		try{
			// The container exists only in layouts that include it; without it no header fragment
			// is added.
			if (findViewById(R.id.medical_fragment_container) != null) {
				// Create a new Fragment to be placed in the activity layout
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				MedicalHeaderFragment valuesFragment = MedicalHeaderFragment .newInstance(medicalData.label,medicalData.therapyName,medicalData.siteName,isTablet);
				fragmentTransaction.add(R.id.medical_fragment_container, valuesFragment,"Values");
				fragmentTransaction.commit();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void addMedicalData(View v){
		// Clearing selected and sending no ClientMedBloodGlucoseID sets this path apart from a row
		// tap, which sets selected and passes the tapped reading's id.
		medicalData.selected=false;
		Intent detailIntent = new Intent(MedicalBloodGlucoseList_Activity.this, MedicalBloodGlucoseDetailsActivity.class);
		detailIntent.putExtra("MEDICALDATA", medicalData);
		startActivity(detailIntent);
	}

	public void onBackButton_Click(View v){
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils util = new AppUtils();
		util.lockPortraitIfNotTablet(MedicalBloodGlucoseList_Activity.this);
		setContentView(R.layout.medical_glucoselist);
		isTablet = getResources().getBoolean(R.bool.isTablet);

		GlobalData globalData = (GlobalData) this.getApplicationContext();

		try{
			UserProfile userProfile = globalData.getUserProfile();

			// With no cached profile, or one whose address differs from today's slash date, the
			// upload task runs and onCreate returns early, leaving medicalData, glucoseListView
			// and connectionButton null; later handlers meet this case through null checks or
			// their catch blocks.
			if(userProfile ==null || !userProfile.address.equals(util.getTodaySlashDate())) {
				util.runUploadTask(this);
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();

		}

		try {

			medicalData=new DetailedRecord();
			// The fresh instance is replaced by the extra; if the extra is absent medicalData
			// becomes null, and the next dereference throws into the catch below, skipping the
			// rest of the setup.
			medicalData = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
			showValuesFragment();

			saveGlucoseAuditLog("VIEW","Blood glucose list screen"); // save audit log

			AppUtils appUtils = new AppUtils();
			appUtils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());

			((TextView)findViewById(R.id.glucose_head_TextView)).setText("Blood Glucose");

			glucoseListView=(ListView)findViewById(R.id.medical_glucose_list);
			connectionButton=(ImageButton)findViewById(R.id.session_GlucoseConnectionImageButton);
			// Exactly one of the two add layouts is visible, picked by the isTablet resource flag.
			findViewById(R.id.medical_add_linearlayout_mobile).setVisibility(isTablet?View.GONE:View.VISIBLE);
			findViewById(R.id.medical_add_linearlayout_tablet).setVisibility(isTablet?View.VISIBLE:View.GONE);

			glucoseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> l, View v, int position,
										long id) {
					medicalData.selected=true;
					Intent detailIntent = new Intent(MedicalBloodGlucoseList_Activity.this, MedicalBloodGlucoseDetailsActivity.class);
					detailIntent.putExtra("MEDICALDATA", medicalData);
					// The position indexes glucoseRecords directly because the adapter is built
					// from that same list in onPostExecute.
					detailIntent.putExtra("ClientMedBloodGlucoseID", glucoseRecords.get(position).bloodGlucoseId);
					AppUtils aUtils = new AppUtils();
					// When online and pending medical records remain, an alert is shown and the
					// detail screen is not opened; when offline the tap always opens it.
					if (aUtils.isNetworkAvailable(getApplicationContext())) {
						AppDatabaseHelper dbh = new AppDatabaseHelper(
								getApplicationContext(),
								74);
						int pendingCount = dbh
								.countPendingMedicalRecords();
						if (pendingCount > 0) {
							// show message that update in progress
							aUtils.showTitledAlert(
									MedicalBloodGlucoseList_Activity.this,
									getString(R.string.alert_title),
									getString(R.string.ServerUpdating));
							return;
						}
					}

					startActivity(detailIntent);
				}
			});

			new LoadGlucoseListTask().execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onHome_Click(View v){
		try {
			Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogout_Click(View v){
		try {
			new AppUtils().confirmLogout(MedicalBloodGlucoseList_Activity.this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detaching stops connection callbacks while paused; onStart builds a fresh receiver and
		// attaches the listener again.
		if(updateReceiver !=null)
			updateReceiver.setListener(null);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
		try{
			UserProfile userProfile =((GlobalData) getApplicationContext()).getUserProfile();

			AppUtils appUtils = new AppUtils();

			if(userProfile ==null || !userProfile.address.equals(appUtils.getTodaySlashDate())) {

				appUtils.runUploadTask(this);
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}
		
		// Reloading here refreshes the list when the user comes back from the detail screen.
		new LoadGlucoseListTask(). execute();
	}


	@Override
	protected void onResume() {
		super.onResume();

		GlobalData globalData=(GlobalData)this.getApplicationContext();
		globalData.currentActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// A new receiver is made on each start and the icon reflects the network state at this
			// moment; if onCreate returned early, connectionButton is null and the exception is
			// caught below.
			updateReceiver = new UpdateReceiver();
			AppUtils appUtils = new AppUtils();
			int imageId;
			if (appUtils.isNetworkAvailable(getApplicationContext())) {
				imageId = R.drawable.ic_wifi_new;
			} else {
				imageId = R.drawable.ic_no_wifi_new;

			}
			connectionButton.setBackgroundResource(imageId);

			updateReceiver.setListener(MedicalBloodGlucoseList_Activity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean mStatus) {
		// Guards the early return in onCreate, where the button is never looked up.
		if (connectionButton != null) {
			int imageId;
			if (mStatus) {
				imageId = R.drawable.ic_wifi_new;
			} else {
				imageId = R.drawable.ic_no_wifi_new;

			}
			connectionButton.setBackgroundResource(imageId);
		}
	}

	/**
	 * Loads the blood glucose records from the local database
	 * and shows them in the list
	 */
	private class LoadGlucoseListTask extends
			AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog = null;

		private LoadGlucoseListTask() {
			// Runs on the calling thread and resets the list to empty, so a query that throws
			// leaves an empty list and the no-records layout is shown.
			glucoseRecords = new ArrayList<BloodGlucose>();
		}

		protected Void doInBackground(Void... args) {
			try {
				AppDatabaseHelper dbh = new AppDatabaseHelper(getApplicationContext(), 74);
				// Keyed on medicalData.sequence; exceptions are swallowed, keeping the empty list
				// from the constructor.
				glucoseRecords = dbh.getBloodGlucoseList(medicalData.sequence);
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// progressDialog is always set by onPreExecute, which runs before this method.
			if (this.progressDialog.isShowing())
				this.progressDialog.dismiss();

			if (glucoseRecords.size() > 0) {

				MedicalHistoryAdapter<BloodGlucose> glucoseAdapter = new MedicalHistoryAdapter<BloodGlucose>(
						glucoseRecords, MedicalBloodGlucoseList_Activity.this,isTablet);

				glucoseListView.setAdapter(glucoseAdapter);
				glucoseListView.setVisibility(ListView.VISIBLE);
				LinearLayout noGlucoseLayout = (LinearLayout)findViewById(R.id.norecords_linearlayout);
				noGlucoseLayout.setVisibility(LinearLayout.GONE);

			} else {
				// no records to display
				glucoseListView.setAdapter(null);
				glucoseListView.setVisibility(ListView.GONE);

				LinearLayout noGlucoseLayout = (LinearLayout)findViewById(R.id.norecords_linearlayout);
				noGlucoseLayout.setVisibility(LinearLayout.VISIBLE);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			this.progressDialog = ProgressDialog.show(
					MedicalBloodGlucoseList_Activity.this, "",
					getString(R.string.progressDialog_mgs),
					false, false);
		}
	}
}
