/*
 * Fetches a therapy's months for a case manager from a web service, lists them, and opens
 * SempIndividualListActivity for the tapped month. The therapy, case manager ID and name, and
 * supervisor name arrive as intent extras; a missing name or an ID of 0 falls back to the current
 * user. MonthListLoadTask fills the months field off the main thread and its onPostExecute binds
 * the header and adapter from it, so a tap can only reach a month once that adapter is set. A
 * stale or missing daily profile sends the user to the upload task instead.
 */
package com.talbeno.android.semp_note;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Sticker;
import app.model.TherapyInfo;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import net.WebServiceClient;

import adapter.MonthListAdapter;

import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SempMonthListActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
	private ListView listView = null;
	private Boolean isTablet = false;
	private TextView headerText;
	private ArrayList<Sticker> months = null;
	private TherapyInfo therapy = null;
	private String caseManagerName = null;
	private GlobalData globalData = null;
	private ImageButton wifiButton = null;
	private UpdateReceiver updateReceiver = null;

	/**
	 * The name falls back to the current user's userName when the extra is missing. CurrentMonth
	 * is true only for a month whose opacity is 1, and the case manager ID is passed on as 0 when
	 * it was not supplied.
	 */
	private void openIndividualList(AdapterView<?> parent, android.view.View v, int position, long id) {
		caseManagerName = this.getIntent().getStringExtra("CaseManagerName") == null
				? ((GlobalData) getApplicationContext()).getCurrentUser().userName
				: this.getIntent().getStringExtra("CaseManagerName");
		Intent intent = new Intent(this.getApplicationContext(), SempIndividualListActivity.class)
				.putExtra("DisplayDate", months.get(position).getLabel().toUpperCase(Locale.getDefault()))
				.putExtra(TherapyInfo.class.toString(), therapy).putExtra("CaseManagerName", caseManagerName)
				.putExtra("CurrentMonth", months.get(position).getOpacity() == 1)
				.putExtra("CaseManagerID", this.getIntent().getIntExtra("CaseManagerID", 0))
				.putExtra("IsSessionParent", false)
				.putExtra("SupervisorName", this.getIntent().getStringExtra("SupervisorName"));
		startActivity(intent);
	}

	public void onBackClick(View view) {
		finish();
	}

	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils appUtils = new AppUtils();
			appUtils.lockPortraitIfNotTablet(this);
			this.setContentView(R.layout.semp_monthlist);
			this.globalData = (GlobalData) this.getApplicationContext();
			try {
				UserProfile userProfile = globalData.getUserProfile();
				// Without a profile whose address matches today's date the upload task starts and
				// the rest of setup, including the month load, is skipped.
				if (userProfile == null || !userProfile.address.equals(appUtils.getTodaySlashDate())) {
					appUtils.runUploadTask(this);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isTablet = this.getResources().getBoolean(R.bool.isTablet);
			appUtils.bindServiceRecord(findViewById(R.id.logout_Date),
					findViewById(R.id.logout_CustomerName), globalData.getCurrentUser());
			this.listView = (ListView) findViewById(R.id.msc_monthlistview);
			therapy = (TherapyInfo) this.getIntent().getSerializableExtra(TherapyInfo.class.toString());
			wifiButton = (ImageButton) findViewById(R.id.imageButtonConnection);
			headerText = (TextView) findViewById(R.id.head_TextView);
			if (!this.getResources().getBoolean(R.bool.isTablet)) {
				headerText.setText("Summary");
			} else {
				headerText.setText(this.getString(R.string.staffactionMonthlySummaryNote));
			}
			// The load starts before the click listener is set; the list has no rows until
			// onPostExecute sets the adapter, so no tap can arrive first.
			new MonthListLoadTask().execute();
			listView.setOnItemClickListener(
					(parent, view, position, id) -> openIndividualList(parent, view, position, id));
		} catch (Exception e) {
			e.printStackTrace();
			// If setup failed and no profile exists, the upload task is started as a fallback.
			if (((GlobalData) this.getApplicationContext()).getUserProfile() == null) {
				AppUtils appUtils = new AppUtils();
				appUtils.runUploadTask(this);
			}
		}
	}

	public void onHomeClick(View view) {
		try {
			Intent homeIntent = new Intent(this.getApplicationContext(), HomescreenActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogoutClick(View view) {
		try {
			AppUtils appUtils = new AppUtils();
			appUtils.confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on success and the exception message on failure; the months field is the real
	 * output, read by onPostExecute on the main thread.
	 */
	public class MonthListLoadTask extends AsyncTask<Integer, Void, String> {
		ProgressDialog progress = null;

		protected String doInBackground(Integer... param) {
			WebServiceClient webService = new WebServiceClient(SempMonthListActivity.this.getApplicationContext());
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			GlobalData globalData = (GlobalData) SempMonthListActivity.this.getApplicationContext();
			try {
				// An ID of 0, the default when the extra is absent, sends the current user's
				// employeeId instead; for example, no extra and employeeId 42 puts 42 in the
				// request, while an extra of 7 puts 7.
				int caseMangerId = SempMonthListActivity.this.getIntent().getIntExtra("CaseManagerID", 0);
				String pXML = "<MSCEmployeeIDList><MSCEmployeeID>" + "<MSCEmployeeID>"
						+ (caseMangerId == 0 ? String.valueOf(globalData.getCurrentUser().employeeId)
								: String.valueOf(caseMangerId))
						+ "</MSCEmployeeID><TherapyID>" + therapy.code + "</TherapyID>" + "<IsEmployeeID>" + 1
						+ "</IsEmployeeID></MSCEmployeeID></MSCEmployeeIDList>";
				params.put("pXML", pXML);
				// The parsed list may come back null or empty; onPostExecute treats both as having
				// no months.
				months = new app.net.ResponseParser(SempMonthListActivity.this.getApplicationContext()).parseSempMonths("get_SEMPMonthList_Mobile", params);
				return null;
			} catch (Exception e) {
				return e.getMessage();
			}

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (this.progress.isShowing())
				this.progress.dismiss();
			// An error shows an alert and returns, skipping the header and adapter, so the list
			// stays empty.
			if (result != null) {
				AppUtils appUtils = new AppUtils();
				appUtils.showAlertWithAction(SempMonthListActivity.this, getString(R.string.alert_title), result, "Ok");
				return;
			}
			try {
				if (months != null && months.size() > 0) {
					String caseManagerName = SempMonthListActivity.this.getIntent()
							.getStringExtra("CaseManagerName") == null
									? ((GlobalData) SempMonthListActivity.this.getApplicationContext())
											.getCurrentUser().userName
									: SempMonthListActivity.this.getIntent().getStringExtra("CaseManagerName");
					ImageView imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
					TextView textViewIndividualName = (TextView) findViewById(R.id.textViewIndividualName);
					TextView textViewJobTitle = (TextView) findViewById(R.id.textViewJobTitle);
					ProfileViewBinder binder = new ProfileViewBinder();
					// Uppercased with Locale.US rather than the default locale, so the header
					// casing does not change with the device language.
					binder.bindProfile(imageViewUser, textViewIndividualName, textViewJobTitle,
							caseManagerName.toUpperCase(Locale.US), therapy.name.toUpperCase(Locale.US), "");

					MonthListAdapter monthAdapter = new MonthListAdapter(SempMonthListActivity.this, months, isTablet);
					listView.setAdapter(monthAdapter);
				} else {
					// A null or empty month list is reported with the empty-month message rather
					// than shown as an empty list.
					AppUtils appUtils = new AppUtils();
					appUtils.showAlertWithAction(SempMonthListActivity.this, getString(R.string.alert_title),
							getString(R.string.semp_emptymonth), "Ok");
				}
			} catch (Exception e) {
				// Any failure while binding the header or adapter falls back to a generic
				// unexpected-error alert.
				AppUtils appUtils = new AppUtils();
				appUtils.showAlertWithAction(SempMonthListActivity.this, getString(R.string.alert_title),
						getString(R.string.unexpectederror), "Ok");
			}

		}

		protected void onPreExecute() {
			super.onPreExecute();
			this.progress = ProgressDialog.show(SempMonthListActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (updateReceiver != null)
				updateReceiver.setListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			UserProfile userProfile = ((GlobalData) this.getApplicationContext()).getUserProfile();
			if (userProfile != null && userProfile.address.equals(new AppUtils().getTodaySlashDate()))
				return;
			AppUtils appUtils = new AppUtils();
			appUtils.runUploadTask(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A fresh receiver is made on every start and the icon is set from the current network
			// state before the listener is attached.
			updateReceiver = new UpdateReceiver();
			AppUtils appUtils = new AppUtils();
			wifiButton.setImageResource(appUtils.isNetworkAvailable(this.getApplicationContext())
					? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
		// The connected argument is not read; the network state is queried again. The null check
		// covers callbacks before onCreate found the button.
		if (wifiButton != null) {
			AppUtils appUtils = new AppUtils();
			wifiButton.setImageResource(appUtils.isNetworkAvailable(this.getApplicationContext())
					? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new);
		}
	}

}
