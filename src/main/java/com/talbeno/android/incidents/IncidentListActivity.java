/*
 * Shows the incidents for the site passed in the launching intent and lets the user filter,
 * search, open or add them. onCreate checks the stored user profile date, builds the legend and
 * search spinner, then starts LoadIncidentsTask. That task fetches referential XML and the
 * incident list through ResponseParser, or falls back to the local database if anything throws.
 * Three lists share the same ScheduleEntry2 objects: incidents is what gets displayed,
 * unfilteredIncidents is the base for legend filters, and savedIncidents is the snapshot that
 * cancel restores. Every launch of IncidentDetailActivity uses request code 1, and
 * onActivityResult always reloads the list.
 */
package com.talbeno.android.incidents;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CareTask;
import app.model.LegendItem;
import app.model.ScheduleEntry2;
import app.model.TherapyInfo;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.db.AppDatabaseHelper;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.UploadIncidentsTask;

import app.net.ResponseParser;

import app.audit.AuditLogTask;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IncidentListActivity extends AutoLogoutActivity implements
		UpdateReceiver.ConnectivityListener {

	private ListView listView = null;
	/**
	 * List given to the adapter. Legend filters change it in place and then call
	 * notifyDataSetChanged. Code that replaces the reference instead either builds a new adapter
	 * or calls setFilteredItems.
	 */
	public ArrayList<ScheduleEntry2> incidents = null;
    /**
     * Source list for the legend filters. It is reset as a shallow clone of incidents after each
     * load and after each non-empty search.
     */
    private ArrayList<ScheduleEntry2> unfilteredIncidents = null;
    /**
     * Snapshot taken only in showIncidents, after a full load. Searches never update it, so
     * onCancelButton_Click can return to the last loaded list.
     */
    public ArrayList<ScheduleEntry2> savedIncidents = null;
	private TextView siteText;
	private TextView headerText = null;
	private TherapyInfo siteInfo = null;
	private IncidentListAdapter incidentAdapter = null;
	private EditText searchText = null;
	/**
	 * Set to true once an AddIncidentTask is started. While referentialData is still null, later
	 * taps then show an alert instead of starting another load.
	 */
	private Boolean addInProgress = false;
	/**
	 * True only while a real category is chosen in the spinner. onSearchButton_Click ignores taps
	 * while it is false.
	 */
	private Boolean searchEnabled = false;
	private LinearLayout resultsLayout;
	/**
	 * Referential XML from get_IN_ReferentialData. Null means it has not been fetched or the call
	 * returned nothing. Opening and adding incidents both wait on it.
	 */
	private String referentialData = null;
	private ImageButton searchButton = null;
	private LinearLayout searchLayout;
	private Spinner searchBySpinner;
	/**
	 * Label of the selected spinner option. It is sent as SearchCategory and checked against
	 * "Date" when validating input.
	 */
	private String searchCategory = null;
	ArrayList<CareTask> searchOptions = null;
	private ImageButton connectionButton = null;
	private UpdateReceiver networkReceiver = null;
	/**
	 * Set together with submittedIncidentId and investigatorId from the detail screen's OK result.
	 * LoadIncidentsTask uses all three to mark the submitted incident and, offline, to decide
	 * whether submitted incidents are hidden.
	 */
	private Boolean incidentSubmitted = false;
	private int submittedIncidentId = 0;
	private int investigatorId = 0;

    /**
     * Drops an edit only when the inserted text is a substring of "<>". Typing "<" alone is
     * removed, but pasting "a<b" passes unchanged because it is not a substring. Returning null
     * keeps the input as typed.
     */
    private InputFilter noAngleBracketFilter = new InputFilter() {
        private String blockedChars = "<>";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockedChars.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

	/**
	 * Records a VIEW audit entry for the incident summary screen and hands it to AuditLogTask. Any
	 * failure is printed and swallowed, so it never stops the list from being shown.
	 */
	private void logIncidentView() {
		try {
			VisitRecord svc = ((GlobalData) getApplicationContext()).getVisitRecord();
			int userID = svc.serviceCode == 0 ? 0 : svc.serviceCode;
			AuditLogTask log = new AuditLogTask();
			AuditLogCommonModel mdl = log.buildAuditLog(userID, 0,
					siteInfo.siteId, 0, 0, svc.patientId, "VIEW",
					"INCIDENT_SUMMARY", "INCIDENTS",
					"Incident LookUp Screen");
			AppDatabaseHelper db = new AppDatabaseHelper(
					getApplicationContext(), 74);
			new AuditLogTask(this, db, mdl)
					.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs a non-null incidents list; both callers in LoadIncidentsTask guarantee this. Both
	 * copies are shallow ArrayList clones, so category changes on an entry show up in all three
	 * lists.
	 */
	private void showIncidents() {

        unfilteredIncidents = (ArrayList<ScheduleEntry2>) incidents.clone();
		savedIncidents = (ArrayList<ScheduleEntry2>)incidents.clone();
        siteText.setText(siteInfo.siteName);
		resultsLayout.setVisibility(View.VISIBLE);
		incidentAdapter = new IncidentListAdapter(this, incidents);
		listView.setAdapter(incidentAdapter);

	}

	/**
	 * Loads the list in two service calls. The first fetches referential data, with the visit
	 * record's patientId as UserID, and caches it per site. The second fetches incidents, with the
	 * visit record's priority as UserID. A null referential response returns an error message; any
	 * exception switches to the locally stored summaries instead.
	 */
	public class LoadIncidentsTask extends AsyncTask<Integer, Void, String> {

		ProgressDialog progressDialog = null;

		protected String doInBackground(Integer... flag) {
			ResponseParser parser = new ResponseParser(
					getApplicationContext());

			GlobalData gd = (GlobalData) getApplicationContext();
			LinkedHashMap<String, String> criteria = new LinkedHashMap<String, String>();
			try {
				int userID = gd.getVisitRecord().priority;

				criteria.put(
						"pXML",
						"<IncidentLIst><Incident><SiteId>" + siteInfo.siteId
								+ "</SiteId><UserID>" + gd.getVisitRecord().patientId
								+ "</UserID></Incident></IncidentLIst>");
				referentialData = parser.callService(
						"get_IN_ReferentialData", criteria);
				// A null response returns the service_error text. onPostExecute shows it as an
				// alert instead of the list.
				if (referentialData == null) {
					return getString(R.string.service_error);
				}
				AppDatabaseHelper db = new AppDatabaseHelper(
						getApplicationContext(), 74);
				db.saveIncidentXml(siteInfo.siteId, referentialData);
                criteria.put(
                        "pXML",
                        "<IncidentLIst><Incident><SiteId>" + siteInfo.siteId
                                + "</SiteId><UserID>" + userID
                                + "</UserID></Incident></IncidentLIst>");
                String path = "get_EN_getIncidentDetails_Mobile";
                incidents = parser.loadIncidents(path, criteria);
                // After a submission on the detail screen, the entry whose sequence equals
                // submittedIncidentId is relabelled "Submitted", whatever category the server
                // returned. For example, id 42 marks only the entry with sequence 42.
                if (incidents != null && incidentSubmitted) {
                    for (int i = 0; i < incidents.size(); i++) {
                        if (incidents.get(i).sequence == submittedIncidentId) {
                            incidents.get(i).category = "Submitted";
                        }
                    }

                }
			} catch (Exception ex) {
                // Offline: fall back to the locally stored incidents
                AppDatabaseHelper db = new AppDatabaseHelper(
                        getApplicationContext(), 74);
                incidents = db.getIncidentSummaries();
                // Sorted in reverse of ScheduleEntry2's natural ordering.
                java.util.Collections.sort(incidents, java.util.Collections.reverseOrder());
                if (incidents != null) {
                    for (int i = 0; i < incidents.size(); i++) {
                        // The submitted entry is relabelled and saved back, so the local copy also
                        // reads "Submitted".
                        if (incidents.get(i).sequence == submittedIncidentId
                                && incidentSubmitted) {
                            incidents.get(i).category = "Submitted";
                            db.saveIncident(incidents.get(i),
                                    incidents.get(i).sequence);
                        }
                        // With investigatorId 0, every "Submitted" entry is removed, including one
                        // just relabelled above. The i-- revisits the slot that the next element
                        // shifts into. For example, [Draft, Submitted, Submitted] removes index 1,
                        // steps back to 0, and then checks the former index 2 at index 1.
                        if (investigatorId == 0) {
                            if (incidents.get(i).category
                                    .equalsIgnoreCase("Submitted")) {
                                incidents.remove(i);
                                i--;
                            }
                        }
                    }
                }
			}
			// Null means success to onPostExecute, and that includes the offline fallback.
			return null;
		}

		@Override
		protected void onPostExecute(String errMsg) {

			super.onPostExecute(errMsg);
			// progressDialog is created in onPreExecute, which runs before onPostExecute.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (errMsg != null) {
				new AppUtils().showFinishAlert(IncidentListActivity.this,
						getString(R.string.alert_title), errMsg);
			} else {
				try {
					logIncidentView();
					// A null list and an empty list both end up as an empty ArrayList.
					// showIncidents can then clone it, and the header reads "NO RECORD FOUND".
					if (incidents != null) {
						int size = incidents.size();
						if (incidents != null && size > 0) {
							showIncidents();
							headerText.setText("Incidents");
						} else {
							incidents = new ArrayList<ScheduleEntry2>();
							showIncidents();
							headerText.setText("NO RECORD FOUND");
						}
					} else {
						incidents = new ArrayList<ScheduleEntry2>();
						showIncidents();
						headerText.setText("NO RECORD FOUND");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(IncidentListActivity.this,
					"", getString(R.string.progressDialog_mgs), false, false);
		}
	}

	/**
	 * Fetches only the referential data and caches it when it is non-empty. With openNewIncident
	 * true, success opens a new draft detail screen. With false, it just fills referentialData so
	 * a later tap can open the incident.
	 */
	public class AddIncidentTask extends AsyncTask<Integer, Void, String> {

		ProgressDialog progressDialog = null;
		Boolean openNewIncident = false;

		public AddIncidentTask(Boolean openNewIncident) {
			this.openNewIncident = openNewIncident;
		}

		protected String doInBackground(Integer... flag) {
			ResponseParser parser = new ResponseParser(
					getApplicationContext());

			LinkedHashMap<String, String> criteria = new LinkedHashMap<String, String>();
			GlobalData gd = (GlobalData) getApplicationContext();
			try {
                criteria.put(
                        "pXML",
                        "<IncidentLIst><Incident><SiteId>" + siteInfo.siteId
                                + "</SiteId><UserID>" + gd.getVisitRecord().patientId
                                + "</UserID></Incident></IncidentLIst>");

                referentialData = parser.callService("get_IN_ReferentialData", criteria);

				AppDatabaseHelper db = new AppDatabaseHelper(
						getApplicationContext(), 74);
				// An empty response is not saved to the database, but referentialData is still
				// non-null. onPostExecute therefore still opens the detail screen.
				if (referentialData != null && !referentialData.equalsIgnoreCase("")) {
					db.saveIncidentXml(siteInfo.siteId, referentialData);
				}
			} catch (Exception ex) {
				// Any failure returns the exception message, which is shown as an alert.
				return ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String errMsg) {

			super.onPostExecute(errMsg);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (errMsg != null) {
				new AppUtils().showFinishAlert(IncidentListActivity.this,
						getString(R.string.alert_title), errMsg);
			} else {
				if (referentialData != null) {
					// Uses request code 1, like the other launches, so onActivityResult reads the
					// submission extras and reloads.
					if (openNewIncident)
						startActivityForResult(
								new Intent(getApplicationContext(),
										IncidentDetailActivity.class)
										.putExtra(TherapyInfo.class.toString(),
												siteInfo).putExtra("IsNew", true)
										.putExtra(
												ScheduleEntry2.class
														.toString(),
												(Serializable) null)
										.putExtra("Status", "Draft"), 1);
				}
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(IncidentListActivity.this,
					"", getString(R.string.progressDialog_mgs), false, false);
		}
	}

	/**
	 * Searches on the server by the selected category. onPreExecute reads the text and empties the
	 * shown lists on the UI thread. The background call sends the HTML-encoded text with the
	 * category and the visit record's priority. onPostExecute then installs the results.
	 */
	public class SearchIncidentsTask extends AsyncTask<Integer, Void, String> {

		ProgressDialog progressDialog = null;
		/**
		 * Shadows the activity's EditText field of the same name. It holds the text captured in
		 * onPreExecute.
		 */
		String searchText = null;

		protected String doInBackground(Integer... flag) {
			ResponseParser parser = new ResponseParser(
					getApplicationContext());

			LinkedHashMap<String, String> criteria = new LinkedHashMap<String, String>();
			GlobalData gd = (GlobalData) getApplicationContext();
			try {
				// Only the free text is HTML-encoded. The category always comes from the fixed
				// spinner labels.
				criteria.put(
						"pXML",
						"<IncidentList><Incident><SiteID>" + siteInfo.siteId
								+ "</SiteID><SearchType>" + TextUtils.htmlEncode(searchText)
								+ "</SearchType><SearchCategory>"
								+ searchCategory + "</SearchCategory><UserID>"
								+ gd.getVisitRecord().priority
								+ "</UserID></Incident></IncidentList>");
				String path = "get_IN_IncidentDetailsBySearch_Mobile";
				incidents = parser.loadIncidents(path, criteria);
			} catch (Exception ex) {
				return ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String errMsg) {

			super.onPostExecute(errMsg);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (errMsg != null) {
				new AppUtils().showFinishAlert(IncidentListActivity.this,
						getString(R.string.alert_title), errMsg);
			} else {
				try {
					// Hides the soft keyboard from whichever view currently has focus.
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// A non-empty result gets a new adapter and a fresh unfiltered copy. A null
					// result becomes an empty list with "NO RECORD FOUND". An empty non-null
					// result leaves the adapter and header untouched, and the adapter's list was
					// already cleared in onPreExecute.
					if (incidents != null) {
						int size = incidents.size();
						if (incidents != null && size > 0) {
                                unfilteredIncidents = (ArrayList<ScheduleEntry2>) incidents.clone();
								incidentAdapter = new IncidentListAdapter(
										IncidentListActivity.this, incidents);
								listView.setAdapter(incidentAdapter);

                            headerText.setText("Incidents");
						}
					} else {
                        incidents = new ArrayList<ScheduleEntry2>();
                        unfilteredIncidents = (ArrayList<ScheduleEntry2>) incidents.clone();
                        headerText.setText("NO RECORD FOUND");
                        incidentAdapter = new IncidentListAdapter(
                                IncidentListActivity.this, incidents);
                        listView.setAdapter(incidentAdapter);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(IncidentListActivity.this,
					"", getString(R.string.progressDialog_mgs), false, false);
			// The field is qualified with the outer class to reach the EditText behind the task's
			// own searchText string.
			searchText = IncidentListActivity.this.searchText.getText().toString();
			// Clearing in place empties the displayed list while the request runs. savedIncidents
			// is a separate clone and stays intact for cancel.
			if (incidents != null)
				incidents.clear();
			if (unfilteredIncidents != null)
				unfilteredIncidents.clear();
			if (incidentAdapter != null)
				incidentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the alert text, joined with "<br>", for the same conditions isSearchInvalid checks.
	 * Empty text adds the text warning. In the Date category, non-empty text that fails
	 * isValidDate, such as "abc", adds the date warning.
	 */
	private String buildSearchWarning() {
		StringBuilder searchWarnMsg = new StringBuilder();
		try {
			if (searchText.getText().toString().equalsIgnoreCase(""))
				searchWarnMsg
						.append(getString(R.string.incident_search_text_warning)
								+ "<br>");
			if (searchCategory.equalsIgnoreCase("Date")
					&& !searchText.getText().toString().equalsIgnoreCase("")) {
				if (!isValidDate(searchText.getText().toString().trim()))
					searchWarnMsg
							.append(getString(R.string.incident_search_date_text_warning)
									+ "<br>");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return searchWarnMsg.toString();
	}

	/**
	 * Must stay in step with buildSearchWarning. Empty text, or an unparsable date in the Date
	 * category, makes the search invalid. If an exception is caught, the method returns false.
	 */
	private boolean isSearchInvalid() {
		boolean isSearchInValid = false;
		try {
			if (searchText.getText().toString().equalsIgnoreCase(""))
				return true;
			if (searchCategory.equalsIgnoreCase("Date")
					&& !searchText.getText().toString().equalsIgnoreCase("")) {
				if (!isValidDate(searchText.getText().toString().trim()))
					isSearchInValid = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSearchInValid;
	}

	/**
	 * openNewIncident decides whether a successful load opens a new draft right away.
	 */
	private void loadReferentialData(Boolean openNewIncident) {
		new AddIncidentTask(openNewIncident).execute();
	}

	/**
	 * Must run after setContentView. Each field is null if its id is missing from the
	 * incident_list layout.
	 */
	private void bindViews() {
		try {
			listView = (ListView) findViewById(R.id.incident_list_view);
			siteText = (TextView) findViewById(R.id.incident_site_Text);
			resultsLayout = (LinearLayout) findViewById(R.id.incident_list_visibility_layout);
			searchText = (EditText) findViewById(R.id.incidents_individual_search_editText);
			searchButton = (ImageButton) findViewById(R.id.incident_list_search_img_view);
			headerText = (TextView) findViewById(R.id.incident_list_header_text);
			searchLayout = (LinearLayout) findViewById(R.id.search_linear_layout);
			connectionButton = (ImageButton) findViewById(R.id.session_incidentLstConnectionImageButton);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Reads db.getPendingXmlId and treats a value above 0 as unsent data. Errors yield 0, so a tap
	 * on an item goes on to open it.
	 */
	private int pendingSyncCount() {
		AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(),
				74);
		int pendingMessages = 0;
		try {
			pendingMessages = db.getPendingXmlId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pendingMessages;
	}

	/**
	 * Parses MM-dd-yyyy with leniency off, so values such as month 13 are rejected instead of
	 * rolling over. parse(String) reads from the start of the text, so characters after a complete
	 * date are not checked.
	 */
	public static boolean isValidDate(String inDate) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
		dateFormat.setLenient(false);
		try {
			dateFormat.parse(inDate.trim());
		} catch (ParseException pe) {
			return false;
		}
		return true;
	}

    /**
     * Every return reloads the list. Only an OK result for request code 1 updates the submission
     * fields. Other results keep the earlier values, so a previous submission is still marked on
     * later reloads.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 1 && resultCode == RESULT_OK) {
				incidentSubmitted = data.getBooleanExtra("IsSubmitted", false);
				submittedIncidentId = data.getIntExtra("SubmittedIncidentID",
						0);
				investigatorId = data.getIntExtra("IncidentInvestigator", 0);
				new LoadIncidentsTask().execute();
			} else {
				new LoadIncidentsTask().execute();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Has three outcomes. With referential data cached, it opens a new draft. If none is cached
	 * and no load is running, it starts a load that opens the draft when it succeeds. Otherwise it
	 * shows the incidents_unable_edit alert.
	 */
	public void onAddIncident_Click(View v) {
		try {
			if (referentialData != null){
				startActivityForResult(new Intent(getApplicationContext(),
						IncidentDetailActivity.class)
                        .putExtra(TherapyInfo.class.toString(), siteInfo)
                        .putExtra("IsNew", true)
						.putExtra(ScheduleEntry2.class.toString(),
								(Serializable) null).putExtra("Status", "Draft"),
						1);
			} else if (referentialData == null && !addInProgress) {
				loadReferentialData(true);
				addInProgress = true;
			} else {
				new AppUtils().showFinishAlert(IncidentListActivity.this,
						getString(R.string.alert_title),
						getString(R.string.incidents_unable_edit));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Returns RESULT_OK with an empty intent to the caller, the same as onIncident_Back_Click.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

	/**
	 * Restores both working lists from the savedIncidents snapshot and passes the new incidents
	 * list to the adapter through setFilteredItems.
	 */
	public void onCancelButton_Click(View v) {
		try {
			searchText.setText(null);
			if (incidents != null) {
				incidents.clear();
			}
            if (unfilteredIncidents != null)
                unfilteredIncidents.clear();
            incidents = (ArrayList<ScheduleEntry2>) savedIncidents.clone();
            unfilteredIncidents = (ArrayList<ScheduleEntry2>) savedIncidents.clone();
            incidentAdapter.setFilteredItems(incidents);
			if (incidents != null && incidents.size() > 0) {
				headerText.setText("Incidents");
			} else {
				headerText.setText("NO RECORD FOUND");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// In this branch, a profile whose date field does not match today's slash date
			// triggers an upload task. onCreate then returns before binding views or loading, so
			// the view fields and siteInfo stay null.
			new AppUtils().lockPortraitIfNotTablet(this);
			setContentView(R.layout.incident_list);
			GlobalData gd = (GlobalData) getApplicationContext();

			try {
				UserProfile userProfile = gd.getUserProfile();
				if (userProfile != null
						&& userProfile.address.equals(new AppUtils()
								.getTodaySlashDate())) {
				} else {
					new AppUtils().runUploadTask(IncidentListActivity.this);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
					findViewById(R.id.logout_CustomerName), gd.getVisitRecord());
			// Legend items are built in the order Draft, Submitted, Reviewed, All. This matches
			// types 0 to 3 in onIncidentLegend_Click.
			GridView legendGridView = (GridView) findViewById(R.id.incident_legend_grid_view);
			List<LegendItem> legendList = new ArrayList<LegendItem>();
			legendList.add(new LegendItem(R.drawable.draft_legent,
					getString(R.string.incident_draft_text)));
			legendList
					.add(new LegendItem(R.drawable.signed_legent,
							getString(R.string.incident_submitted_text)));
			legendList.add(new LegendItem(R.drawable.approved_legent,
					getString(R.string.incident_reviewed_text)));
			legendList.add(new LegendItem(R.drawable.all_legend,
					getString(R.string.incident_all_text)));
			LegendAdapter legendAdapter = new LegendAdapter(legendList, this);
			legendGridView.setAdapter(legendAdapter);

			searchBySpinner = (Spinner) findViewById(R.id.incident_search_by_spinner);
			// onItemSelected compares these exact labels, so changing a label here also means
			// changing it there.
			searchOptions = new ArrayList<CareTask>();
			searchOptions.add(new CareTask(0, "Search by"));
			searchOptions.add(new CareTask(1, "Individual Name"));
			searchOptions.add(new CareTask(2, "Date"));
			searchOptions.add(new CareTask(3, "Incident No"));
			searchBySpinner
					.setAdapter(new SpinnerTextAdapter(searchOptions, this));

			// Read with the class's toString as the key. siteInfo.siteId goes into every service
			// request and database call here.
			siteInfo = (TherapyInfo) getIntent().getSerializableExtra(
					TherapyInfo.class.toString());
			bindViews();
			new LoadIncidentsTask().execute();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// When unsent data exists and the network is up, a tap starts an upload
						// instead of opening the incident, and the user must tap again. Otherwise
						// the tapped entry is saved locally and opened with its id, SynID, status
						// and number.
						if (pendingSyncCount() > 0
								&& new AppUtils()
										.isNetworkAvailable(getApplicationContext())) {
							syncServerData();
						} else {
							if (referentialData != null) {
								if (incidents != null && incidents.size() > 0) {
									searchText.setText("");
									// Going back to position 0 selects "Search by", which disables
									// searching through the selection listener.
									searchBySpinner.setSelection(0);
									AppDatabaseHelper db = new AppDatabaseHelper(
											getApplicationContext(), 74);
									db.saveIncident(incidents.get(position),
											incidents.get(position).sequence);
									startActivityForResult(
											new Intent(getApplicationContext(),
													IncidentDetailActivity.class)
                                                    .putExtra(TherapyInfo.class
                                                            .toString(),
                                                            siteInfo)
                                                    .putExtra(
                                                            "IsNew",
                                                            false)
															.putExtra("IncidentId",
																	incidents
																			.get(position).sequence)
                                                    .putExtra(
                                                            "SynID",
                                                            incidents
                                                                    .get(position).minutes)
                                                    .putExtra(
                                                            "Status",
                                                            incidents
                                                                    .get(position).category)
                                                    .putExtra(
                                                            "IncidentNo",
                                                            incidents
                                                                    .get(position).note),
											1);
								}else if(referentialData == null && !addInProgress){
									// Starts loading referential data without opening anything. A
									// later tap opens the incident once the data is cached.
									loadReferentialData(false);
									addInProgress = true;
								}else{
									 new AppUtils().showFinishAlert(IncidentListActivity.this,
												getString(R.string.alert_title),
												getString(R.string.incidents_unable_edit));
								}
							} else if(referentialData == null && !addInProgress){
								loadReferentialData(false);
								addInProgress = true;
							}else{
								new AppUtils().showFinishAlert(IncidentListActivity.this,
										getString(R.string.alert_title),
										getString(R.string.incidents_unable_edit));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			searchBySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							searchCategory = searchOptions.get(position).label;

                            // setFilters replaces the whole filter array, so the filter is applied
                            // again on every selection.
                            searchText.setFilters(new InputFilter[]{noAngleBracketFilter});

							if (searchCategory.equalsIgnoreCase("Individual Name")) {
								searchLayout
										.setBackgroundResource(R.drawable.roundedcorner);
								searchButton
										.setBackgroundResource(R.drawable.search_btn_selector);
								// setFocusableInTouchMode(true) also makes the field focusable
								// again after the "Search by" branch turned focus off.
								searchText.setFocusableInTouchMode(true);
								searchText.setHint("Individual Name");
								searchText.setPadding(10, 0, 0, 0);
								searchText
								.setInputType(
										InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
								searchText.setText("");
								searchEnabled = true;
							} else if (searchCategory.equalsIgnoreCase("Date")) {
								searchLayout
										.setBackgroundResource(R.drawable.roundedcorner);
								searchButton
										.setBackgroundResource(R.drawable.search_btn_selector);
								searchText.setFocusableInTouchMode(true);
								searchText.setHint("MM-DD-YYYY");
								searchText.setPadding(10, 0, 0, 0);
								// Date and Incident No use the phone keypad, which offers digits
								// and dashes.
								searchText.setInputType(InputType.TYPE_CLASS_PHONE);
								searchText.setText("");
								searchEnabled = true;
							} else if (searchCategory.equalsIgnoreCase("Incident No")) {
								searchLayout
										.setBackgroundResource(R.drawable.roundedcorner);
								searchButton
										.setBackgroundResource(R.drawable.search_btn_selector);
								searchText.setFocusableInTouchMode(true);
								searchText.setHint("Incident No");
								searchText.setPadding(10, 0, 0, 0);
								searchText.setInputType(InputType.TYPE_CLASS_PHONE);
								searchText.setText("");
								searchEnabled = true;
							} else if (searchCategory.equalsIgnoreCase("Search by")) {
								searchLayout
										.setBackgroundResource(R.drawable.searchbyroundedcorner);
								searchButton
										.setBackgroundResource(R.drawable.search_active);
								// Stops the field from taking input while no category is chosen.
								// searchEnabled is also set to false, so the search button does
								// nothing.
								searchText.setFocusable(false);
								searchText.setHint("Search");
								searchText.setPadding(10, 0, 0, 0);
								searchText
										.setInputType(
												InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
								searchText.setText("");
								searchEnabled = false;
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			GlobalData gd = (GlobalData) getApplicationContext();
			// Clears the reference that onResume sets in GlobalData.
			gd.currentActivity = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onHome_Click(View view) {
		try {
			startActivity(new Intent(getApplicationContext(),
					HomescreenActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void onIncidentLegend_Click(View v) {
		// The tag is read with the incident_search_TAG key and unboxed to an int.
		int type = (Integer) v.getTag(R.string.incident_search_TAG);
		try {
            // Types 0 to 2 rebuild incidents in place from unfilteredIncidents by case-insensitive
            // category, and type 3 copies everything. For example, [Draft, Submitted, Draft] with
            // type 0 leaves two entries. This relies on the two lists being separate objects,
            // which the clones ensure.
            int size = unfilteredIncidents.size();
				if (type == 0) {
                    incidents.clear();
					for (int i = 0; i < size; i++) {
						if (unfilteredIncidents.get(i).category
								.equalsIgnoreCase("Draft"))
							incidents.add(unfilteredIncidents.get(i));
					}
					incidentAdapter.notifyDataSetChanged();
					if (incidents.size() > 0) {
						headerText.setText("Incidents");
					} else {
						headerText.setText("NO RECORD FOUND");
					}
				}
				if (type == 1) {
                    incidents.clear();
					for (int i = 0; i < size; i++) {
						if (unfilteredIncidents.get(i).category
								.equalsIgnoreCase("Submitted"))
							incidents.add(unfilteredIncidents.get(i));
					}
					incidentAdapter.notifyDataSetChanged();
					if (incidents.size() > 0) {
						headerText.setText("Incidents");
					} else {
						headerText.setText("NO RECORD FOUND");
					}
				}
				if (type == 2) {
                    incidents.clear();
					for (int i = 0; i < size; i++) {
						if (unfilteredIncidents.get(i).category
								.equalsIgnoreCase("Reviewed"))
							incidents.add(unfilteredIncidents.get(i));
					}
					incidentAdapter.notifyDataSetChanged();
					if (incidents.size() > 0) {
						headerText.setText("Incidents");
					} else {
						headerText.setText("NO RECORD FOUND");
					}
				}
				if (type == 3) {
                    incidents.clear();
                    incidents.addAll(unfilteredIncidents);
					incidentAdapter.notifyDataSetChanged();
					if (incidents.size() > 0) {
						headerText.setText("Incidents");
					} else {
						headerText.setText("NO RECORD FOUND");
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onIncident_Back_Click(View v) {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	public void onLogout_Click(View v) {
		try {
			new AppUtils().confirmLogout(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches this activity from the receiver. onStart creates a new receiver and attaches
		// again.
		if (networkReceiver != null) {
			networkReceiver.setListener(null);
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		try {
			GlobalData gd = (GlobalData) getApplicationContext();
			UserProfile userProfile = gd.getUserProfile();
			// Repeats onCreate's profile date check on return to the activity. A mismatch starts
			// the upload task, but the activity stays open.
			if (userProfile != null
					&& userProfile.address.equals(new AppUtils()
							.getTodaySlashDate())) {
			} else {
				new AppUtils().runUploadTask(IncidentListActivity.this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
	}

	public void onSearchButton_Click(View v) {
		try {
			if (searchEnabled) {
				// Invalid input shows the combined warning text instead of running the search.
				if (!isSearchInvalid()) {
					new SearchIncidentsTask().execute();
				} else {
					new AppUtils().showTitledAlert(IncidentListActivity.this,
							 getString(R.string.alert_title),buildSearchWarning());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			networkReceiver = new UpdateReceiver();
			// Sets the initial icon from the current network state. Later changes arrive through
			// onConnectionChanged.
			if (new AppUtils()
					.isNetworkAvailable(getApplicationContext())) {
				connectionButton
						.setBackgroundResource(R.drawable.ic_wifi_new);
			} else {
				connectionButton
						.setBackgroundResource(R.drawable.ic_no_wifi_new);
			}
			networkReceiver.setListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		// connectionButton is null when onCreate returned before bindViews.
		if (connectionButton != null) {
			if (isConnected) {
				connectionButton.setBackgroundResource(R.drawable.ic_wifi_new);
			} else {
				connectionButton
						.setBackgroundResource(R.drawable.ic_no_wifi_new);
			}
		}
	}

	public void syncServerData() {
		try {
			Toast.makeText(getApplicationContext(),
					getString(R.string.ServerUpdating), Toast.LENGTH_LONG)
					.show();
			// Starts the upload only. The list is not reloaded when it finishes.
			new UploadIncidentsTask(getApplicationContext()).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
