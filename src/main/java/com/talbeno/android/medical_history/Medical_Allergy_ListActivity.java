/*
 * Shows the allergy entries of one medical record as a list and opens the details screen to view
 * or add an entry. onCreate first checks that the user profile's address equals today's
 * slash-formatted date; if it does not, it runs the upload task and stops setting up the screen.
 * Otherwise it reads the DetailedRecord passed as "MEDICALDATA", adds the header fragment, shows
 * the mobile or tablet add control and starts LoadAllergiesTask. That task fills the shared
 * allergies list in the background, then binds AllergyAdapter or shows the no-records layout, and
 * logs a VIEW audit entry. An UpdateReceiver listener swaps the wifi icon while the screen is
 * between onStart and onPause.
 */
package com.talbeno.android.medical_history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.db.AppDatabaseHelper;
import app.medical.MedicalHeaderFragment;
import app.model.BillingInfo;
import app.model.DetailedRecord;
import app.model.RecordSummary;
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

public class Medical_Allergy_ListActivity extends AutoLogoutActivity2 implements UpdateReceiver.ConnectivityListener {

	/**
	 * Read from resources in onCreate; chooses the header fragment mode, the visible add control
	 * and the row layout in AllergyAdapter.
	 */
	private Boolean isTablet = false;
	/**
	 * Replaced wholesale by each LoadAllergiesTask run, and the item click listener indexes it
	 * directly, so the adapter must wrap this same list for positions to match.
	 */
	public ArrayList<RecordSummary> allergies;
	private AllergyAdapter adapter;
	/**
	 * Comes from the launching intent; its rank and selected fields are overwritten on every call
	 * to openAllergyDetails.
	 */
	private DetailedRecord medicalData;
	private ListView listView;
	private UpdateReceiver updateReceiver = null;
	private ImageButton wifiButton = null;

	/**
	 * Opens the details screen. selected is true for a tapped entry, whose mode becomes rank, and
	 * false for a new one, where item is null and mode 0. Only new entries are refused while the
	 * device is online and local records are still pending. For example, online with 2 pending
	 * records shows the ServerUpdating alert and nothing opens. Offline, the screen opens
	 * regardless of the count.
	 */
	private void openAllergyDetails(boolean selected, RecordSummary item, int mode) {
		try {
			Intent intent = new Intent(this, MedicalAllergyDetailsActivity.class);
			// These fields are set on the shared record before the intent is sent, so the details
			// screen sees this call's mode and selection.
			medicalData.rank = mode;
			medicalData.selected = selected;
			intent.putExtra("ALLERGYDATA", item);
			intent.putExtra("MEDICALDATA", medicalData);

			if (!selected && new AppUtils().isNetworkAvailable(this.getApplicationContext()) && new AppDatabaseHelper(this.getApplicationContext(),74).countPendingMedicalRecords() > 0) {
				new AppUtils().showTitledAlert(this, getString(R.string.alert_title), this.getString(R.string.ServerUpdating));
				return;
			}

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an audit entry from the record's first medical id, the billing info held in
	 * GlobalData and the fixed "MY_HEALTH" and "CONSUMER" values, then hands it to AuditLogTask.
	 * Any failure is printed and the screen carries on.
	 */
	private void logAudit(final String event, final String screen) {
		try {
			AppDatabaseHelper db = new AppDatabaseHelper(this.getApplicationContext(), 74);
			int medicalId = db.getFirstMedicalId(medicalData.sequence);
			BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
			AuditLogCommonModel auditLog = new AuditLogTask().buildAuditLog(
					billingInfo.serviceCode == 0 ? 0 : billingInfo.serviceCode,
					medicalData.therapyId, medicalData.siteId, medicalData.sequence,
					medicalId, billingInfo.patientName, event, "MY_HEALTH", "CONSUMER", screen);
			new AuditLogTask(Medical_Allergy_ListActivity.this, db, auditLog).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the header fragment, tagged "Values", only when the layout has the container. It reads
	 * medicalData, so it must run after the intent extra is loaded.
	 */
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
	 * Add-button handler. It opens the details screen in add mode with no item.
	 */
	public void addMedicalData(View v) {
		openAllergyDetails(false, null, 0);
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

		setContentView(R.layout.medical_allergy_list);

		GlobalData globalData = (GlobalData) getApplicationContext();

		try {
			UserProfile profile = globalData.getUserProfile();
			// With no profile or a stale date, setup ends here after starting the upload task. An
			// exception during the check is printed, and setup continues.
			if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(Medical_Allergy_ListActivity.this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			isTablet = getResources().getBoolean(R.bool.isTablet);

			medicalData = new DetailedRecord();
			// The intent extra replaces the fresh instance. Every later step dereferences this
			// value.
			medicalData = ((DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA"));

			showValuesFragment();
			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
					findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());

			//changing command allergy layout header
			TextView head = (TextView) findViewById(R.id.allergy_head_TextView);
			head.setText("Allergy");

			// Exactly one of the two add controls is visible, depending on the device type.
			findViewById(R.id.medical_add_linearlayout_mobile).setVisibility(isTablet ? View.GONE : View.VISIBLE);
			findViewById(R.id.medical_add_linearlayout_tablet).setVisibility(isTablet ? View.VISIBLE : View.GONE);

			allergies = new ArrayList<RecordSummary>();
			listView = (ListView) findViewById(R.id.medical_allergy_list);
			wifiButton = (ImageButton) findViewById(R.id.session_alergyLstConnectionImageButton);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					// The row index is used on allergies directly; this works because
					// AllergyAdapter is built on that same list.
					openAllergyDetails(true, allergies.get(index), allergies.get(index).mode);
				}
			});
			new LoadAllergiesTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onHome_Click(android.view.View view) {
		try {
			Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
			// CLEAR_TOP brings back an existing home screen and clears the activities above it
			// rather than stacking a new copy.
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
		// Detaching the listener stops connectivity changes from repainting the icon while the
		// screen is paused; onStart attaches a fresh receiver.
		if(updateReceiver!=null) updateReceiver.setListener(null);
	}

	@Override
	protected void onRestart() {
		// Repeats the date check and then reloads, so changes made on the details screen appear on
		// return.
		super.onRestart();
		try{
			UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
			if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(Medical_Allergy_ListActivity.this);
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		new LoadAllergiesTask().execute();
	}

	@Override
	protected void onResume(){
		super.onResume();
		((GlobalData)getApplicationContext()).currentActivity = this ;
	}

	@Override
	protected void onStart(){
		super.onStart();
		try{
			updateReceiver = new UpdateReceiver();
			// Sets the icon from the current network state before the listener starts reporting
			// changes.
			wifiButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		if(wifiButton!=null)wifiButton.setBackgroundResource((isConnected ? R.drawable.ic_wifi_new: R.drawable.ic_no_wifi_new));
	}

	/**
	 * Row adapter using the view-holder pattern. The holder and currentItem fields are reassigned
	 * on every getView call.
	 */
	private class AllergyAdapter extends BaseAdapter {
		ArrayList<RecordSummary> items;
		RecordSummary currentItem;
		LayoutInflater inflater;
		ViewHolder holder = null;

		AllergyAdapter(ArrayList<RecordSummary> items) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Tablet and mobile use different row layouts. The holder is stored in the view's
				// tag, so recycled rows skip the findViewById lookups.
				convertView = isTablet ? inflater.inflate(R.layout.allergy_list_items_tablet, parent, false) : inflater.inflate(R.layout.allergy_list_items_mobile, parent, false);
				holder = new ViewHolder();
				holder.allergyText = (TextView) convertView.findViewById(R.id.medical_list_allergy_text);
				holder.reactionsText = (TextView) convertView.findViewById(R.id.medical_list_reactions_text);
				holder.categoryText=(TextView)convertView.findViewById(R.id.allergycategory_text);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			currentItem = items.get(position);

			holder.categoryText.setText(currentItem.group);
			// The "Other" group, matched ignoring case, shows the entry's label; any other group,
			// or a null group, shows its text. For example, group "other" displays label.
			if(currentItem.group!=null && currentItem.group.equalsIgnoreCase("Other")){
				holder.allergyText.setText(currentItem.label);
			}else{
				holder.allergyText.setText(currentItem.text);
			}
			// The reactions line shows the entry's color field.
			holder.reactionsText.setText(currentItem.color);
			return convertView;
		}

		class ViewHolder {
			TextView allergyText;
			TextView reactionsText;
			TextView categoryText;
		}

	}

	/**
	 * Shows a progress dialog, reads the allergies on a worker thread, then updates the views on
	 * the main thread.
	 */
	private class LoadAllergiesTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// On failure the list keeps its previous contents, which is the empty list from
				// onCreate on the first load.
				allergies = new AppDatabaseHelper(getApplicationContext(), 74).loadAllergies(medicalData.sequence);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// Logged after every load, including reloads from onRestart.
				logAudit("VIEW", "Allergy list screen");

				// An empty result clears the adapter and shows the no-records layout instead of
				// the list.
				if (allergies.size() > 0) {
					adapter = new AllergyAdapter(allergies);
					listView.setAdapter(adapter);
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
				// Not cancelable, so it stays up until onPostExecute dismisses it.
				progressDialog = ProgressDialog.show(Medical_Allergy_ListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {

			}
		}
	}

}
