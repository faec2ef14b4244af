/*
 * Lists the vital-sign readings stored locally for one medical record, the DetailedRecord passed
 * as MEDICALDATA, and opens MedicalVitalDetailsActivity for a tapped reading or a new one.
 * onCreate checks the day's profile, adds the header fragment, writes a VIEW audit entry and
 * starts LoadVitalsTask. That task reads the readings in the background and shows either the list
 * or the no-records panel. The vitals field is what both the loader and the row click handler use.
 * The connectivity listener is attached in onStart and detached in onPause to keep the wifi icon
 * current.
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

import androidx.fragment.app.FragmentTransaction;

import app.db.AppDatabaseHelper;
import app.medical.MedicalHeaderFragment;
import app.medical.MedicalHistoryAdapter;
import app.model.BillingInfo;
import app.model.DetailedRecord;
import app.model.UserProfile;
import app.model.VitalsRecord;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.audit.AuditLogTask;

import java.util.ArrayList;

/**
 * Vitals list of one individual's medical record, read from the local store on every start; a row
 * opens MedicalVitalDetailsActivity on that reading, "add" opens it on a new one.
 */
public class Medical_VitalListActivity extends AutoLogoutActivity2 implements UpdateReceiver.ConnectivityListener {

	private boolean isTablet = false;
	/**
	 * Swapped out by each load and never null, since a null read is turned into an empty list.
	 */
	private ArrayList<VitalsRecord> vitals = new ArrayList<>();
	/**
	 * The sequence of this record selects the readings and the audit's medical id; its selected
	 * flag is written right before every hand-off to the details screen.
	 */
	private DetailedRecord medicalData;
	private ListView listView;
	private ImageButton wifiButton = null;
	private UpdateReceiver updateReceiver = null;

	/**
	 * Sends one audit entry built from the record's therapy, site and sequence and the billing
	 * info's service code and patient name. Exceptions are only printed, so the screen opens even
	 * if auditing fails.
	 */
	private void logAudit(final String event, final String screen) {
		try {
			AppDatabaseHelper db = new AppDatabaseHelper(this.getApplicationContext(), 74);
			int medicalId = db.getFirstMedicalId(medicalData.sequence);
			BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
			AuditLogCommonModel auditLog = new AuditLogTask().buildAuditLog(billingInfo.serviceCode,
					medicalData.therapyId, medicalData.siteId, medicalData.sequence,
					medicalId, billingInfo.patientName, event, "MY_HEALTH", "CONSUMER", screen);
			new AuditLogTask(Medical_VitalListActivity.this, db, auditLog).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add opens the details screen with selected false and vital id 0; a row tap sends true and
	 * the row's id.
	 */
	public void addMedicalData(View v) {
		openVital(false, 0);
	}

	private void openVital(boolean selected, int vitalId) {
		try {
			// Online with medical records still pending upload, only the alert appears and nothing
			// opens. Without a network the pending count is not checked and the details screen
			// opens anyway.
			if (new AppUtils().isNetworkAvailable(getApplicationContext())
					&& new AppDatabaseHelper(getApplicationContext(), 74).countPendingMedicalRecords() > 0) {
				new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.ServerUpdating));
				return;
			}
			// Written on the shared record before it is put into the intent, so the details screen
			// sees this call's value.
			medicalData.selected = selected;
			Intent intent = new Intent(this, MedicalVitalDetailsActivity.class);
			intent.putExtra("ClientMedVitalsID", vitalId);
			intent.putExtra("MEDICALDATA", medicalData);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackButton_Click(View v) {
		finish();
	}

	public void onHome_Click(View view) {
		Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
		// Goes back to an existing home screen, finishing everything above it, this screen
		// included.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onLogout_Click(View v) {
		new AppUtils().confirmLogout(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		setContentView(R.layout.medical_vital_list);
		GlobalData globalData = (GlobalData) getApplicationContext();
		UserProfile profile = globalData.getUserProfile();
		// A missing profile, or one whose address differs from today's slash-formatted date, runs
		// the upload task and skips the rest of setup.
		if (profile == null || !new AppUtils().getTodaySlashDate().equals(profile.address)) {
			new AppUtils().runUploadTask(this);
			return;
		}
		try {
			medicalData = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
			isTablet = getResources().getBoolean(R.bool.isTablet);
			if (findViewById(R.id.medical_fragment_container) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.medical_fragment_container, MedicalHeaderFragment.newInstance(medicalData.label,
						medicalData.therapyName, medicalData.siteName, isTablet), "Values");
				ft.commit();
			}
			logAudit("VIEW", "Vitals list screen");
			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
					findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());
			listView = (ListView) findViewById(R.id.medical_vital_list);
			wifiButton = (ImageButton) findViewById(R.id.session_vitalLstConnectionImageButton);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// pos points into the vitals list the adapter was built from, so the tapped
					// reading's id is the one passed.
					openVital(true, vitals.get(pos).id);
				}
			});
			new LoadVitalsTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Not called on first start, so the readings are read once in onCreate and again each time
		// the screen returns from being stopped.
		new LoadVitalsTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GlobalData) getApplicationContext()).currentActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			updateReceiver = new UpdateReceiver();
			// Sets the icon from the network state now; changes after this arrive through
			// onConnectionChanged.
			wifiButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (updateReceiver != null) updateReceiver.setListener(null);
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		if (wifiButton != null) wifiButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
	}

	private class LoadVitalsTask extends AsyncTask<Void, Void, ArrayList<VitalsRecord>> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// Not cancelable, so input waits until the read completes.
			progressDialog = ProgressDialog.show(Medical_VitalListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected ArrayList<VitalsRecord> doInBackground(Void... params) {
			return new AppDatabaseHelper(getApplicationContext(), 74).getMedicalVitals(medicalData.sequence);
		}

		@Override
		protected void onPostExecute(ArrayList<VitalsRecord> result) {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			// No readings hides the list, drops its adapter and shows the no-records panel; any
			// readings do the opposite.
			vitals = result != null ? result : new ArrayList<VitalsRecord>();
			boolean any = vitals.size() > 0;
			listView.setAdapter(any ? new MedicalHistoryAdapter<VitalsRecord>(vitals, Medical_VitalListActivity.this, isTablet) : null);
			listView.setVisibility(any ? View.VISIBLE : View.GONE);
			((LinearLayout) findViewById(R.id.norecords_linearlayout)).setVisibility(any ? View.GONE : View.VISIBLE);
		}
	}
}
