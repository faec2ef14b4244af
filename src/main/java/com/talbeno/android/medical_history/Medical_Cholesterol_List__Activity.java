/*
 * Lists the cholesterol records of one medical record and opens the details screen to view or add
 * a record. It follows the same life cycle as the allergy list. A stale or missing profile date
 * starts the upload task instead of setup. The "MEDICALDATA" record feeds the header fragment, and
 * LoadCholesterolTask loads the records, pads their summary text and binds a
 * MedicalHistoryAdapter. Here the VIEW audit is logged once in onCreate rather than after each
 * load. Tapping a row passes that record's id, while the add button passes only the shared record.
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

import app.db.AppDatabaseHelper;
import app.medical.MedicalHeaderFragment;
import app.medical.MedicalHistoryAdapter;
import app.model.BillingInfo;
import app.model.CholesterolRecord;
import app.model.DetailedRecord;
import app.model.UserProfile;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.audit.AuditLogTask;

import java.util.ArrayList;

public class Medical_Cholesterol_List__Activity extends AutoLogoutActivity2 implements UpdateReceiver.ConnectivityListener{

	private boolean isTablet = false;
	/**
	 * Replaced by each LoadCholesterolTask run, and read by position in the item click listener.
	 */
	private ArrayList<CholesterolRecord> cholesterols = null;
	private DetailedRecord medicalData;
	private ListView listView;
	private ImageButton wifiButton = null;
	private UpdateReceiver updateReceiver = null;


    /**
     * Builds an audit entry from the first medical id for the record's sequence, the GlobalData
     * billing info and the fixed "MY_HEALTH" and "CONSUMER" values, then runs it through
     * AuditLogTask. Failures are only printed.
     */
    private void logAudit(final String event, final String screen){
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(this.getApplicationContext(), 74);
            int medicalId = db.getFirstMedicalId(medicalData.sequence);
            BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
            AuditLogCommonModel auditLog = new AuditLogTask().buildAuditLog(
                    billingInfo.serviceCode == 0 ? 0 : billingInfo.serviceCode,
                    medicalData.therapyId, medicalData.siteId, medicalData.sequence,
                    medicalId, billingInfo.patientName, event, "MY_HEALTH", "CONSUMER",screen);
            new AuditLogTask(Medical_Cholesterol_List__Activity.this, db, auditLog).execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	private void showValuesFragment() {
		try {
			if (findViewById(R.id.medical_fragment_container) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.medical_fragment_container, MedicalHeaderFragment.newInstance(medicalData.label, medicalData.therapyName, medicalData.siteName, isTablet), "Values");
				ft.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add-button handler. It clears selected and opens the details screen without checking for
	 * pending records.
	 */
	public void addMedicalData(View v) {
		try {
			medicalData.selected=false;
			Intent intent = new Intent(Medical_Cholesterol_List__Activity.this, MedicalCholesterolDetailsActivity.class);
			intent.putExtra("MEDICALDATA", medicalData);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackButton_Click(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);

		setContentView(R.layout.medical_cholesterol_list);

		GlobalData globalData = (GlobalData) getApplicationContext();

		try {
			UserProfile profile = globalData.getUserProfile();
			// With no profile, or an address other than today's date string, setup stops after
			// starting the upload task.
			if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(Medical_Cholesterol_List__Activity.this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			medicalData = new DetailedRecord();
			// The intent extra replaces the fresh instance, and the header fragment, audit entry
			// and loader all read it.
			medicalData = ((DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA"));

			isTablet = getResources().getBoolean(R.bool.isTablet);
			showValuesFragment();

			// Logged once per successful onCreate; reloads from onRestart do not log again.
			logAudit("VIEW", "Cholesterol list screen");

			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
					findViewById(R.id.logout_CustomerName),	globalData.getBillingInfo());


			//changing command cholesterol layout header
			TextView head = (TextView) findViewById(R.id.cholesterol_head_TextView);
			head.setText("Cholesterol");
			
			findViewById(R.id.medical_add_linearlayout_mobile).setVisibility(isTablet ? View.GONE : View.VISIBLE);
			findViewById(R.id.medical_add_linearlayout_tablet).setVisibility(isTablet ? View.VISIBLE : View.GONE);


			cholesterols = new ArrayList<>();
			listView = (ListView) findViewById(R.id.medical_cholesterol_list);
			wifiButton = (ImageButton) findViewById(R.id.session_chlLstConnectionImageButton);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					try {
						// selected is set on the shared record before it is put in the intent, so
						// the details screen treats this as an existing record.
						medicalData.selected=true;
						Intent intent = new Intent(Medical_Cholesterol_List__Activity.this, MedicalCholesterolDetailsActivity.class);
						// Only the record's id is passed, so the details screen looks the record
						// up itself.
						intent.putExtra("ClientMedCholesterolId", cholesterols.get(pos).id);
						intent.putExtra("MEDICALDATA", medicalData);

						// Opening a record is refused while online with pending local records. For
						// example, 3 pending records show the ServerUpdating alert and nothing
						// opens, while offline the screen opens.
						if (new AppUtils().isNetworkAvailable(getApplicationContext()) && new AppDatabaseHelper(getApplicationContext(),74).countPendingMedicalRecords() > 0) {
							new AppUtils().showTitledAlert(Medical_Cholesterol_List__Activity.this,getString(R.string.alert_title),Medical_Cholesterol_List__Activity.this.getString(R.string.ServerUpdating));
							return;
						}

						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			new LoadCholesterolTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onHome_Click(android.view.View view) {
		try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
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
	protected void onPause(){
		super.onPause();
		if(updateReceiver!=null) updateReceiver.setListener(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
			if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(Medical_Cholesterol_List__Activity.this);
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        // Reloads on return so that records added or changed on the details screen appear.
        new LoadCholesterolTask().execute();
	}

	@Override
	protected void onResume(){
		super.onResume();
		try{
			((GlobalData)getApplicationContext()).currentActivity = this ;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart(){
		super.onStart();
		try{
			updateReceiver = new UpdateReceiver();
			// Sets the icon from the current network state before this screen starts receiving
			// change callbacks.
			wifiButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		if(wifiButton!=null)wifiButton.setBackgroundResource((isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new));
	}

	/**
	 * Shows a non-cancelable progress dialog, loads and pads the records off the main thread, then
	 * binds the list on the main thread.
	 */
	private class LoadCholesterolTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				AppDatabaseHelper adb = new AppDatabaseHelper(getApplicationContext(), 74);
				
				// Assigned before padding, so a failure part-way through still leaves the loaded
				// records for onPostExecute.
				cholesterols = adb.getCholesterolRecords(medicalData.sequence);
				
				// pad the HDL and TC labels so the values line up in the list
				if(cholesterols!=null && cholesterols.size()>0){
					for(int i=0;i<cholesterols.size();i++){
						// Each trimmed summary is split on commas. The length of part 0 sets the
						// spacing before "HDL" and the length of part 1 sets the spacing before
						// "TC". A record with fewer than two parts throws at part 1, which ends
						// the loop and leaves the later records unpadded.
						String str=cholesterols.get(i).summary.trim();
						String str_arr[]=str.split(",");
						// A 7-character first part puts two spaces before "HDL" and a 6-character
						// one puts four; any other length leaves it unchanged. Replace affects
						// every "HDL" in the summary.
						if (str_arr[0].length()==7){
							cholesterols.get(i).summary=cholesterols.get(i).summary.replace("HDL","  HDL");
						}
						else if(str_arr[0].length()==6){
							cholesterols.get(i).summary=cholesterols.get(i).summary.replace("HDL","    HDL");
						}
						// Likewise for the second part: 8 characters give two spaces before "TC",
						// 7 give four, and other lengths give none.
						if (str_arr[1].length()==8){
							cholesterols.get(i).summary=cholesterols.get(i).summary.replace("TC","  TC");
						}
						else if(str_arr[1].length()==7){
							cholesterols.get(i).summary=cholesterols.get(i).summary.replace("TC","    TC");
						}
					}
					
				}
			
			} catch (Exception e) {

			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();


			
				// Records bind a MedicalHistoryAdapter, built with isTablet so it can pick its
				// layout. An empty result clears the adapter and shows the no-records layout
				// instead.
				if (cholesterols.size()>0) {
					MedicalHistoryAdapter cholesterolAdapter = new MedicalHistoryAdapter(cholesterols,Medical_Cholesterol_List__Activity.this,isTablet);
					listView.setAdapter(cholesterolAdapter);
					listView.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.norecords_linearlayout)).setVisibility(View.GONE);
				
				} else {
					listView.setAdapter(null);
					listView.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.norecords_linearlayout)).setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The dialog is created before doInBackground starts and is dismissed in
				// onPostExecute.
				progressDialog = ProgressDialog.show(Medical_Cholesterol_List__Activity.this, "", getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
