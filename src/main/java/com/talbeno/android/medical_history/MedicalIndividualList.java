/*
 * Shows a list of individuals handed in by the intent and lets the user open one individual's
 * medical history. The list is shown either as the current user's own entries or as all entries
 * split into groups, and toggling to the grouped view fetches the full list from the server the
 * first time. Tapping an individual downloads that person's medical log for today into local
 * tables through LoadMedicalDataTask, then opens MedicalReadingsListActivity with the shared
 * selectedRecord. Local medical tables are cleared on create, back and destroy, so the tables hold
 * only the data of the last selection. A session check on create and restart hands off to the
 * upload task when the profile is missing or stale.
 */
package com.talbeno.android.medical_history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.attendee.SearchableAttendeeAdapter;

import app.model.BillingInfo;
import app.model.Category3;
import app.model.DetailedRecord;
import app.model.Inventory;
import app.model.PriorityTier;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.MedicalHistorySyncTask;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MedicalIndividualList extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
	private ListView individualListView = null; // the ListView object
	private ArrayList<Category3> individuals = null; // the actual list of individuals
	/**
	 * Full-view list from FetchIndividualListTask; it starts empty in onCreate, and its size
	 * decides whether a view toggle fetches from the server or only regroups.
	 */
	private ArrayList<Category3> loadedIndividuals = null;
	private ArrayList<Category3> userItems = null;
	private ArrayList<Category3> displayItems = null;
	/**
	 * True while the current user's entries are shown; toggleView flips it and passes it to each
	 * new adapter.
	 */
	private Boolean showAll = true; // indicates the mode of showing the views
	private SearchableAttendeeAdapter adapter = null; // a custom adapter
	private TextWatcher searchWatcher = null; // text finder
	private EditText searchEditText = null;
	private ImageButton connectionButton; // Connection status indicator.
	private UpdateReceiver updateReceiver; // To check for update in network connectivity.

	/**
	 * Serialized from the intent; a row click writes sequence and label into it before it is
	 * passed on to the next screen.
	 */
	private DetailedRecord selectedRecord = null; // the selected service, also carry program and facility names
	private AppDatabaseHelper dbHelper = null;


	/**
	 * Builds a group entry (active, description set to the billing patientId) followed by every
	 * item whose description matches that id, ignoring case. Example: patientId "A" and
	 * descriptions [a, B, A] give [entry A, a, A]. The group entry is added even when nothing
	 * matches; if reading the billing info throws, the list built so far (possibly empty) is
	 * returned.
	 */
	private ArrayList<Category3> groupForCurrentUser(List<Category3> list) {
		ArrayList<Category3> result = new ArrayList<Category3>();

		try {
			GlobalData gd = (GlobalData) getApplicationContext();
			Category3 category = new Category3();

			category.active = true;
			category.description = ((GlobalData) getApplicationContext()).getBillingInfo().patientId;
			result.add(category);
			for (int i = 0; i < list.size(); i++) {
				if (gd.getBillingInfo().patientId.equalsIgnoreCase(list.get(i).description)) {
					result.add(list.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// create a grouped list
	private ArrayList<Category3> groupByUser(List<Category3> list) {
		ArrayList<Category3> result = new ArrayList<Category3>();

		try {
			Category3 category = new Category3();
			int lastGroup = 0;

			category.active = true;
			category.description = list.get(0).description;
			result.add(category);
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(lastGroup).description.equals(list.get(i).description)) {
					category = new Category3(); // start a new group
					category.active = true;
					category.description = list.get(i).description;
					result.add(category);
					result.add(list.get(i));
					lastGroup = i;
				} else {
					result.add(list.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Switches between grouped full view and current-user view, swapping the button icon and
	 * building a fresh adapter over loadedIndividuals. In the current-user branch showAll only
	 * becomes true when the built list is non-empty.
	 */
	private void toggleView(View v) {
		try {
			if (loadedIndividuals.size() > 0) {
				// Clears the search box before the adapter changes, so the new list is not shown
				// under old search text.
				searchEditText.setText("");

				if (showAll) {
					v.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
					showAll = false;
					displayItems = groupByUser(loadedIndividuals);
					if (displayItems != null && displayItems.size() > 0) {
						adapter = new SearchableAttendeeAdapter(MedicalIndividualList.this, displayItems, showAll);
					}
				} else {
					v.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
					userItems = groupForCurrentUser(loadedIndividuals);
					if (userItems != null && userItems.size() > 0) {
						showAll = true;
						adapter = new SearchableAttendeeAdapter(MedicalIndividualList.this, userItems, showAll);
					}
				}

				// The adapter is attached when either list built so far has rows.
				if (userItems != null && userItems.size() > 0) {
					individualListView.setAdapter(adapter);
				}

				if (displayItems != null && displayItems.size() > 0) {
					individualListView.setAdapter(adapter);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(MedicalIndividualList.this);

		setContentView(R.layout.medicalindividuallist);

		final GlobalData gData = (GlobalData) getApplicationContext();

		try {
			selectedRecord = new DetailedRecord(); // the selected service record, pass along from the previous activity
			selectedRecord = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");

			UserProfile up = gData.getUserProfile();

			// The session counts as valid only when the profile's address field equals today's
			// slash-formatted date; otherwise the upload task runs and setup stops here, leaving
			// all views unbound.
			if (up == null || !up.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(this);
				return; // don't bother trying to run anything!
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// get the list of individuals to display
			individuals = getIntent().getParcelableArrayListExtra("lstIndividuals");
			// Clearing both table sets before any row is tapped means the medical tables only ever
			// hold data loaded for the next selection.
			dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
			dbHelper.clearMeetingTables();
			dbHelper.clearMedicalTables();
			// Empty at first, so the first tap on the view selector triggers a server fetch.
			loadedIndividuals = new ArrayList<Category3>();

			if (individuals != null) {
				new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), gData.getBillingInfo());
				connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);

				searchEditText = (EditText) findViewById(R.id.meetingindividual_search_editText);
				individualListView = (ListView) findViewById(R.id.meetingindividual_listview);
				searchEditText = (EditText) findViewById(R.id.meetingindividual_search_editText);

				// display the names of the selected program and facility
				TextView txtProgram = (TextView) findViewById(R.id.supervisorManagerProgram);
				TextView txtFacility = (TextView) findViewById(R.id.supervisorManagerFacility);

				txtProgram.setText(selectedRecord.therapyName);
				txtFacility.setText(selectedRecord.siteName);

				// On phones the program and facility names are left-aligned.
				if (!getResources().getBoolean(R.bool.isTablet)) {
					txtProgram.setGravity(Gravity.LEFT);
					txtFacility.setGravity(Gravity.LEFT);
				}

				// set up a search text
				searchWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (adapter != null) {
							// The typed text is trimmed and uppercased with the US locale before
							// filtering; for example " ann " is passed on as "ANN".
							adapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};

				searchEditText.addTextChangedListener(searchWatcher);

				// An IsFullView extra of 1 hides the view selector and shows only the grouped
				// list; if that list is empty the adapter stays null and the list view shows no
				// rows.
				if (getIntent().getIntExtra("IsFullView", 0) == 1) {
					// diplay the full view only
					findViewById(R.id.meetingindividualBtnSelector).setVisibility(View.GONE);
					displayItems = groupByUser(individuals);

					if (displayItems != null && displayItems.size() > 0) {
						adapter = new SearchableAttendeeAdapter(MedicalIndividualList.this, displayItems, false);
					}

					individualListView.setAdapter(adapter);
				} else { // show the individuals of the current user
					// Default mode: the current user's entries, with showAll still true.
					displayItems = groupForCurrentUser(individuals);
					adapter = new SearchableAttendeeAdapter(MedicalIndividualList.this, displayItems, showAll);
					individualListView.setAdapter(adapter);
				}
				logIndividualLookup();

				// Rows with a null or empty name are ignored, so only individual rows, not group
				// entries without a name, can be opened.
				individualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
						Category3 item = adapter.getItem(position);
						String clientName = item.name;

						if (clientName != null && clientName.length() > 0) {
							selectedRecord.sequence = item.code;
							selectedRecord.label = item.name; // client name!

							// When online with unsent local medical records, the user is asked to
							// sync first and nothing is loaded; offline or with nothing pending,
							// the individual's data is loaded at once.
							if(new AppUtils().isNetworkAvailable(getApplicationContext()) && dbHelper.countPendingMedicalRecords()>0) {
								showPendingUpdateDialog();
							}
							else
								new LoadMedicalDataTask(item.code, selectedRecord.therapyId).execute();
						}
					}
				});
			}

			// If the intent list was null, this line throws; the catch then runs the upload task
			// only when the user profile is null.
			if (individuals.size() <= 0) {
				new AppUtils().showTitledAlert(MedicalIndividualList.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			if (gData.getUserProfile() == null) { // session time out!
				new AppUtils().runUploadTask(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// dbHelper is null when onCreate returned early; the exception is caught and printed.
			clearCachedData();
			dbHelper.clearMedicalTables();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (dbHelper != null) {
			dbHelper.clearMedicalTables();
		}
	}

	public void onBackClick_Click(View v) {
		finish();
		if (dbHelper != null) {
			dbHelper.clearMedicalTables();
		}
	}

	// Callback method invoked when the home button is pressed.
	public void onHome_Click(View v) {
		try {
			Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogout_Click(View v) {
		try {
			new AppUtils().confirmLogout(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the first switch with nothing loaded fetches; later switches regroup the already loaded
	 * list without a new request.
	 */
	public void onChangeView_Click(View v) {
		if (loadedIndividuals.size() > 0) {
			toggleView(v);
		} else new FetchIndividualListTask(v).execute();
	}

	// X Button
	public void onCancelButton_Click(View v) {
		searchEditText.setText(null);
	}

	/**
	 * Detaches this activity from the receiver so connectivity changes no longer update the paused
	 * screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (updateReceiver != null) {
			updateReceiver.setListener(null);
		}
	}

	/**
	 * Fetches the full-view list of individuals for the current program and site; the view is kept
	 * so toggleView can change its background once the data arrives.
	 */
	private class FetchIndividualListTask extends AsyncTask<Integer, Void, String> {
		private ProgressDialog progressDialog;
		private View v;

		FetchIndividualListTask(View v) {
			this.v = v;
		}

		@Override
		protected String doInBackground(Integer... params) {
			int serviceID = ((GlobalData) getApplicationContext()).getBillingInfo().serviceCode;

			LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
			// Department and district are sent as 0, and the view type is fixed to FULLVIEW.
			String pXml = "<ClientParametersList><ClientParameters><EmployeeID>" + serviceID + "</EmployeeID><status>CURRENT</status><TherapyID>" + selectedRecord.therapyId + "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>" + selectedRecord.siteId + "</SiteID><ViewType>FULLVIEW</ViewType></ClientParameters></ClientParametersList>";
			requestParams.put("pXML", pXml);
			try {
				ResponseParser rp = new ResponseParser(getApplicationContext());
				// Written on the background thread and read in onPostExecute on the main thread
				// after the task ends.
				loadedIndividuals = rp.getEmployeeClients("get_Medical_IndividualList_Mobile", requestParams);
			} catch (Exception ex) {
				// A non-null return value is an error message for onPostExecute; null means the
				// call succeeded.
				return ex.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Errors are shown and the view stays as it was; an empty result also leaves the view
			// unchanged and shows the empty-list alert.
			if (result != null) {
				new AppUtils().showTitledAlert(MedicalIndividualList.this, getString(R.string.alert_title), result);
				return;
			}
			if (loadedIndividuals != null && loadedIndividuals.size() > 0) {
				toggleView(v);
			} else {
				new AppUtils().showTitledAlert(MedicalIndividualList.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MedicalIndividualList.this, "", getString(R.string.progressDialog_mgs), false, false);
		}

	}

	/**
	 * Downloads today's offline medical log for one client and therapy, stores its five
	 * collections in local tables, then opens the readings list.
	 */
	public class LoadMedicalDataTask extends AsyncTask<Void, Void, Void> {
		private ResponseParser rp = null;
		private Inventory medicalOfflineRecord = null;
		private ProgressDialog progressDialog = null;
		private int clientID;
		private int therapyID;

		public LoadMedicalDataTask(int clientId, int therapyId) {
			super();
			medicalOfflineRecord = new Inventory();
			rp = new ResponseParser(getApplicationContext());
			this.clientID = clientId;
			this.therapyID = therapyId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
			try {
				// The user id sent is the billing patientName, and the date is today's
				// ISO-formatted date.
				String pXML = "<MedicalOfflineList><MedicalOffline><Clientid>" + clientID + "</Clientid><date>" + new AppUtils().getTodayIsoDate() + "</date><userid>" + ((GlobalData) getApplicationContext()).getBillingInfo().patientName + "</userid><therapyid>" + therapyID + "</therapyid></MedicalOffline></MedicalOfflineList>";
				parms.put("pXML", pXML);
				medicalOfflineRecord = rp.parseMedicalOfflineLog(parms);
				// A null result saves nothing; any exception is printed and swallowed, so
				// onPostExecute still opens the next screen.
				if (medicalOfflineRecord != null) {
					dbHelper.saveAllergies(medicalOfflineRecord.categories, true);
					dbHelper.saveBloodGlucoseReadings(medicalOfflineRecord.variants);
					dbHelper.saveCholesterolRecords(medicalOfflineRecord.reviews);
					dbHelper.saveVitals(medicalOfflineRecord.products);
					dbHelper.saveMedicalSeizures(medicalOfflineRecord.images);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The next screen gets the shared selectedRecord with the sequence and label set by
			// the row click.
			Intent i = new Intent(MedicalIndividualList.this, MedicalReadingsListActivity.class);
			i.putExtra("MEDICALDATA", selectedRecord);
			startActivity(i);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled by the user; onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(MedicalIndividualList.this, "", getString(R.string.progressDialog_mgs), false, false);
		}
	}

	// Callback method invoked when the Go to Individuals Info button is pressed.
	public void onIndividual_Info_Click(View v) {

		try {
			boolean isInternetPresent = new AppUtils().isNetworkAvailable(getApplicationContext());
			if (isInternetPresent) {
				PriorityTier info = new PriorityTier();
				info.level = selectedRecord.siteId;
				info.description = selectedRecord.siteName;
				info.code = selectedRecord.therapyId;
				info.name = selectedRecord.therapyName;
				// The button's tag is cast to Integer; a tag of another type throws, which is
				// caught, and no screen opens.
				info.rank = (Integer) v.getTag();
				info.score = 0;
				Intent individualInfo = new Intent(getApplicationContext(), IndividualInfoActivity.class).putExtra(PriorityTier.class.getSimpleName(), info);
				startActivity(individualInfo);
			} else {
				new AppUtils().showTitledAlert(MedicalIndividualList.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			UserProfile up = ((GlobalData) getApplicationContext()).getUserProfile();

			// Same session check as onCreate, repeated when the activity comes back from the
			// stopped state.
			if (up == null || !up.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(MedicalIndividualList.this);
				return; // don't bother trying to run anything!
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dropping the shared cache each time the screen returns keeps the lists tied to the
		// current time.
		clearCachedData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {

			// reset the search and the search text
			searchEditText.setText(null);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// clear session data to ensure lists display the time appropriate information.
	private void clearCachedData() {
		try {
			((GlobalData) getApplicationContext()).cachedData = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A new receiver is made on each start; if connectionButton is null because setup
			// stopped early, the exception is caught before the listener is set.
			updateReceiver = new UpdateReceiver();
			connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
		try {
			if (connectionButton != null) {
				// connected is unboxed here; a null value throws and is caught.
				connectionButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records an audit entry for viewing the individual list, with user, therapy and site ids,
	 * zero client ids and the billing patientName. A separate database helper is handed to the
	 * audit task.
	 */
	private void logIndividualLookup() {
		try {
			BillingInfo bi = ((GlobalData) getApplicationContext()).getBillingInfo();
			int userID = bi.serviceCode;

			AuditLogCommonModel auditLogModel = new app.audit.AuditLogTask().buildLogModel(userID == 0 ? 0
							: userID,
					selectedRecord.therapyId,
					selectedRecord.siteId,
					0,
					0,
					bi.patientName,
					"VIEW",
					"MY_HEALTH",
					"CONSUMER",
					"Individual Lookup");

			AppDatabaseHelper auditDbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
			new app.audit.AuditLogTask(MedicalIndividualList.this, auditDbHelper, auditLogModel).execute();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Non-cancelable prompt with a centred custom title. Retry starts a sync only when
	 * MedicalHistorySyncTask.isRunning is non-null and false; both buttons close the dialog, and
	 * neither loads the selected individual, so the row must be tapped again.
	 */
	private void showPendingUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MedicalIndividualList.this);
		TextView titleView = new TextView(MedicalIndividualList.this);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setPadding(8, 8, 8, 8);
		titleView.setText(getString(R.string.alert_title));
		titleView.setTextSize(20);
		builder.setCancelable(false);
		builder.setCustomTitle(titleView);
		builder.setMessage("There are some Medical data to be updated to the server");
		builder.setCancelable(false);
		builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if(MedicalHistorySyncTask.isRunning!=null && !MedicalHistorySyncTask.isRunning) {
					new MedicalHistorySyncTask(getApplicationContext()).execute();
				}
				dialogInterface.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
