/*
 * Shows the case managers under a supervisor for one therapy, grouped under header rows, and opens
 * the client list for the manager the user picks, either for meetings or for documents depending
 * on the IsMeeting extra. onCreate first checks whether the stored profile date is today; if not,
 * it runs the upload task instead of building the screen. Otherwise ManagerLoadTask fetches the
 * manager list in the background, and when there are no chapters it fetches the signed-in
 * employee's clients and forwards straight to an individuals screen. Row taps and caseload buttons
 * start DocumentLoadTask or MeetingLoadTask, which both read therapyContext from the intent.
 */
package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.documents.DocumentIndividualActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.meeting.MeetingIndividualsActivity;

import adapter.ManagerListAdapter;

import app.model.CaseManagerResponse;
import app.model.Category3;
import app.model.Grade;
import app.model.ListEntry;
import app.model.TherapyInfo;
import app.model.UserProfile;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SupervisorManagerActivity extends AutoLogoutActivity implements
		UpdateReceiver.ConnectivityListener {
	private UpdateReceiver updateReceiver;
	private ImageButton connectionButton;
	private ListView dashboardList = null;
	/**
	 * managerItems keeps the server order of managers; groupedItems is that list with header Grade
	 * entries (active = true) inserted, and it is what the adapter and the item clicks index into.
	 */
	private ArrayList<Grade> managerItems = null, groupedItems = null;
	private Boolean isTablet = false;

	private ManagerListAdapter listAdapter = null;
	private TextWatcher searchWatcher = null;
	private EditText searchEditText = null;
	/**
	 * Assigned by ManagerLoadTask on the background thread and read in its onPostExecute; a null
	 * chapters list sends the task down the direct client-list path.
	 */
	private CaseManagerResponse managerResult = null;
	/**
	 * Read from the intent under the TherapyInfo class name string; every request below reads
	 * therapyId and siteId from it, so it must be set before any load task runs.
	 */
	private TherapyInfo therapyContext = null;
	/**
	 * Signed-in employee's id and name from the service record; they are forwarded only on the
	 * direct meeting path in ManagerLoadTask.
	 */
	private int employeeId = 0;
	private String employeeName = null;

	/**
	 * Set from the IsMeeting extra; it chooses between meeting and document loads for every
	 * selection on this screen.
	 */
	private Boolean isMeeting = false;

	@Override
	public void onBackPressed() {
		try {
			finish();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils appUtils = new AppUtils();
			appUtils.lockPortraitIfNotTablet(this);
			setContentView(R.layout.supervisormanager_sceen);
			GlobalData globalData = (GlobalData) getApplicationContext();

			// Check Upload Data Date
			boolean isReSync = false;
			// A resync is due when there is no profile or its address field does not equal today's
			// slash date string; any exception here leaves isReSync false, so the screen is built
			// rather than the upload task run.
			try {
				UserProfile userProfile = globalData.getUserProfile();
				if (userProfile != null) {
					if (!userProfile.address.equals(appUtils
							.getTodaySlashDate())) {
						isReSync = true;
					}
				} else {
					isReSync = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isReSync = false;
			}
			// Views, listeners and the load task are set up only when no resync is due; on the
			// other path none of these fields are assigned.
			if (!isReSync) {
				employeeId = globalData.getServiceRecord().employeeId;
				employeeName = globalData.getServiceRecord().employeeName;
				isTablet = getResources().getBoolean(R.bool.isTablet);

				// Bind Service Record
				appUtils.bindServiceRecord(findViewById(R.id.logout_Date),
						findViewById(R.id.logout_CustomerName),
						globalData.getServiceRecord());
				// Initialize Objects
				connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
				searchEditText = (EditText) findViewById(R.id.msc_individual_search_editText);
				// The individual selector is hidden because the manager list takes its place.
				View individualSelectorView = (View) findViewById(R.id.individualselector);
				individualSelectorView.setVisibility(View.GONE);
				isMeeting = getIntent().getBooleanExtra("IsMeeting", false);
				searchWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// listAdapter stays null until ManagerLoadTask shows managers, so typing
						// before then does nothing; the query is trimmed and upper-cased with
						// Locale.US, e.g. ' smith ' filters by 'SMITH'.
						if (listAdapter != null) {
							listAdapter.getFilter().filter(
									s.toString().trim()
											.toUpperCase(Locale.US));
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				};

				searchEditText.addTextChangedListener(searchWatcher);
				// Dashboard Menu List & Listener
				dashboardList = (ListView) findViewById(R.id.msc_dashboardlistview);

				therapyContext = (TherapyInfo) getIntent().getSerializableExtra(
						TherapyInfo.class.toString());
				// Started after therapyContext is read, since doInBackground reads its fields.
				new ManagerLoadTask().execute();

				dashboardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						try {

							// arg2 indexes groupedItems through the adapter, so header rows count
							// in the position.
							Grade selectedItem = listAdapter.getItem(arg2);
							if (selectedItem != null) {
								Grade item = selectedItem;
								// Header rows from buildGroupedList have active set, so taps on
								// them are ignored and only manager rows load clients; meeting
								// loads pass the row's rank as the employee id together with its
								// name, document loads pass rank alone.
								if (!item.active) {
									if (isMeeting) {
										if (therapyContext != null)
											new MeetingLoadTask().execute(
													String.valueOf(item.rank),
													item.name);
									} else {
										new DocumentLoadTask()
												.execute(item.rank);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			} else {
				// Load Upload Data Screen
				new AppUtils().runUploadTask(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the supervisor's manager list and, when the result has no chapters, the employee's own
	 * clients, so onPostExecute can either show managers or forward directly; isFullView is 1 when
	 * the client list came from the FULLVIEW fallback and 0 when it came from MYCASELOAD.
	 */
	public class ManagerLoadTask extends AsyncTask<Integer, Void, String> {
		private ProgressDialog progressDialog = null;
		private ArrayList<Category3> loadedItems = null;
		private int isFullView = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					SupervisorManagerActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(Integer... params) {
			ResponseParser parser = new ResponseParser(getApplicationContext());
			LinkedHashMap<String, String> inputXml = new LinkedHashMap<String, String>();
			GlobalData globalData = (GlobalData) getApplicationContext();
			try {
				// Load Manager Group
				inputXml = new LinkedHashMap<String, String>();
				// The manager request is keyed on the signed-in employee, the therapy and its
				// employee type group name.
				inputXml.put("pXML",
						"<CaseManagerList><CaseManagers><EmployeeID>" + globalData.getServiceRecord().employeeId + "</EmployeeID><TherapyID>" + therapyContext.therapyId
								+ "</TherapyID><EmployeeTypeGroupName>" + therapyContext.employeeTypeGroupName + "</EmployeeTypeGroupName></CaseManagers></CaseManagerList>");
				managerResult = parser.loadCaseLoad("get_Manager_SuperVisor_Mobile", inputXml);

				// Load Clients List
				if (managerResult != null) {
					// Client lists are fetched only when chapters is null; a non-null but empty
					// chapters list skips them and leaves loadedItems null.
					if (managerResult.chapters == null) {
						if (isMeeting) {
							inputXml = new LinkedHashMap<>();
							inputXml.put("pXML",
									"<ClientParametersList><ClientParameters>" + "<EmployeeID>" + globalData.getServiceRecord().employeeId + "</EmployeeID>"
											+ " <status>CURRENT</status>" + " <TherapyID>" + therapyContext.therapyId + "</TherapyID>"
											+ " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
									" <SiteID>" + therapyContext.siteId + "</SiteID><ViewType>MYCASELOAD</ViewType></ClientParameters> </ClientParametersList> ");
							try {
								loadedItems = new ResponseParser(getApplicationContext()).getEmployeeClients("get_MeetingClientList", inputXml);
								isFullView = 0;
							} catch (Exception e) {
								return e.getMessage();
							}
							// Fall back to the full view when the own caseload is empty
							if (loadedItems == null
									|| (loadedItems != null && loadedItems.size() == 0)) {
								inputXml = new LinkedHashMap<>();

								inputXml.put("pXML",
										"<ClientParametersList><ClientParameters>" + "<EmployeeID>" + globalData.getServiceRecord().employeeId + "</EmployeeID>"
												+ " <status>CURRENT</status>" + " <TherapyID>" + therapyContext.therapyId + "</TherapyID>"
												+ " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
										" <SiteID>" + therapyContext.siteId + "</SiteID><ViewType>FULLVIEW</ViewType></ClientParameters> </ClientParametersList> ");
								try {
									loadedItems = new ResponseParser(getApplicationContext())
											.getEmployeeClients(
													"get_MeetingClientList",
													inputXml);
									isFullView = 1;
								} catch (Exception e) {
									return e.getMessage();
								}
							}
						} else {
							// The document path asks for FULLVIEW straight away, with no
							// MYCASELOAD attempt; put replaces the earlier pXML entry in the
							// reused map.
							inputXml.put("pXML",
									"<ClientParametersList><ClientParameters>" +
											"<EmployeeID>" + globalData.getServiceRecord().employeeId + "</EmployeeID>" +
											"<status>CURRENT</status>" +
											"<TherapyID>" + therapyContext.therapyId + "</TherapyID>" +
											"<DepartmentID>0</DepartmentID>" +
											"<DistrictID>0</DistrictID>" +
											"<ViewType>FULLVIEW</ViewType>" +
											"<SiteID>" + therapyContext.siteId + "</SiteID>" +
											"" + "</ClientParameters>" + "</ClientParametersList>");
							loadedItems = new ResponseParser(getApplicationContext()).getEmployeeClients("get_DocumentsClientList", inputXml);
							}
					}
				}
			} catch (Exception e) {
				// A failure returns its message, which onPostExecute treats as the error signal;
				// null means success.
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Errors here go through showFinishAlert, while the per-row tasks use showTitledAlert.
			if (result != null) {
				// Handle Error
				new AppUtils().showFinishAlert(SupervisorManagerActivity.this,
						getString(R.string.alert_title), result);
			} else {
				try {
					// Copies chapters into a list that buildGroupedList and the adapter work from.
					managerItems = managerResult.chapters == null ? null : new ArrayList<Grade>(managerResult.chapters);
					// With managers present, the search header and facility/program labels are
					// shown and the grouped list is bound; the adapter also receives
					// managerResult.count.
					if (managerItems != null && managerItems.size() > 0) {
						RelativeLayout individualsHolder = (RelativeLayout) findViewById(R.id.individual_search_LinearLayout);
						individualsHolder.setVisibility(View.VISIBLE);
						TextView facilityTextView = (TextView) findViewById(
								R.id.supervisorManagerFacility),
								programTextView = (TextView) findViewById(
										R.id.supervisorManagerProgram);
						facilityTextView.setText(therapyContext.facilityName);
						programTextView.setText(therapyContext.programName);
						// Phones left-align the two labels; tablets keep the layout's gravity.
						if (!isTablet) {
							facilityTextView.setGravity(Gravity.LEFT);
							programTextView.setGravity(Gravity.LEFT);
						}
						groupedItems = buildGroupedList(managerItems);
						listAdapter = new ManagerListAdapter(SupervisorManagerActivity.this, groupedItems, managerResult.count);
						dashboardList.setAdapter(listAdapter);
						TextView emptyTextView = (TextView) findViewById(
								R.id.dashboardemptyTextView);
						dashboardList.setEmptyView(emptyTextView);
					} else {
						// No managers: forward to an individuals screen. The meeting screen is
						// started even when loadedItems is null or empty, and it receives the
						// signed-in employee plus isFullView.
						if (isMeeting) {
							startActivity(new Intent(getApplicationContext(),
									MeetingIndividualsActivity.class)
									.putParcelableArrayListExtra(
											"lstIndividuals", loadedItems)
									.putExtra("IsMeeting", true)
									.putExtra("EmployeeID", employeeId)
									.putExtra("EmployeeName", employeeName)
									.putExtra(
											TherapyInfo.class.toString(),
											therapyContext)
									.putExtra("IsFullView", isFullView));
						} else {
							// Documents need at least one client; otherwise an alert is shown, and
							// the return skips finish(), which keeps this activity open.
							if (loadedItems != null && loadedItems.size() > 0) {
								startActivity(new Intent(
										getApplicationContext(),
										DocumentIndividualActivity.class)
										.putExtra(
												TherapyInfo.class.toString(),
												therapyContext)
										.putParcelableArrayListExtra(
												"lstIndividuals", loadedItems));
							} else {
								new AppUtils()
										.showFinishAlert(
												SupervisorManagerActivity.this,
												getString(R.string.alert_title),
												getString(R.string.EmptyIndividual));
								return;
							}
						}
						// Finishing after forwarding takes this screen off the back stack, so
						// going back from the individuals screen does not land on an empty manager
						// list.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// Inserts a header entry before each run of items sharing the same label
	private ArrayList<Grade> buildGroupedList(List<Grade> items) {
		// Example: labels A, A, B give [header A, A1, A2, header B, B1]; at index 2, 'B' differs
		// from the label 'A' at startPosition, so a header goes in before B1 and startPosition
		// moves to 2. Only consecutive runs are grouped, so A, B, A yields three headers.
		ArrayList<Grade> groupedItems = new ArrayList<Grade>();
		try {
			// The first header copies label, code, rank and name from the first item, while later
			// headers carry only the label; an empty list throws at get(0), which is caught, and
			// an empty result is returned.
			Grade group = new Grade();
			group.active = true;
			group.label = items.get(0).label;
			group.code = items.get(0).code;
			group.rank = items.get(0).rank;
			group.name = items.get(0).name;

			groupedItems.add(group);
			int startPosition = 0;
			for (int index = 0; index < items.size(); index++) {
				String compareTitle = items.get(startPosition).label;
				// A null label at the start of a run throws here, and the catch returns the rows
				// built so far.
				if (!compareTitle.equals(items.get(index).label)) {
					group = new Grade();
					group.active = true;
					group.label = items.get(index).label;
					groupedItems.add(group);
					Grade currentItem = items.get(index);
					groupedItems.add(currentItem);
					startPosition = index;
				} else {
					Grade currentItem = items.get(index);
					groupedItems.add(currentItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupedItems;
	}

	public void onCancelButton_Click(View view) {
		// Setting null text fires the watcher with an empty query, which clears the adapter
		// filter.
		searchEditText.setText(null);
	}

	public void onHome_Click(View view) {
		try {
			// Stops from adding instances of activities in stack.
			Intent i = new Intent(getApplicationContext(),
					HomescreenActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogout_Click(View view) {
		try {
			AppUtils appUtils = new AppUtils();
			appUtils.confirmLogout(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onMSCCaseloadClick(View view) {
		try {
			// Buttons carry their Grade in the view tag; unlike row taps, these use code and label
			// instead of rank and name.
			Grade docType = (Grade) view.getTag();
			if (isMeeting) {
				if (therapyContext != null)
					new MeetingLoadTask().execute(String.valueOf(docType.code),
							docType.label);
			} else {
				new DocumentLoadTask().execute(docType.code);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	public void onMSCMonth_Back_Click(View view) {
		try {
			finish();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the shared static listener stops broadcasts from updating this activity's views
		// while it is paused.
		if (updateReceiver != null)
			updateReceiver.setListener(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Check Upload Data Date
		try {
			// Repeats the date check from onCreate, so returning to the screen on a later day
			// triggers the upload task.
			boolean isReSync = false;
			GlobalData globalData = (GlobalData) getApplicationContext();
			AppUtils appUtils = new AppUtils();
			UserProfile userProfile = globalData.getUserProfile();
			if (userProfile != null) {
				if (!userProfile.address.equals(appUtils.getTodaySlashDate())) {
					isReSync = true;
				}
			} else {
				isReSync = true;
			}
			if (isReSync) {
				new AppUtils().runUploadTask(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Setting the listener on this new instance updates the static field that every
			// UpdateReceiver reads; the icon is set from the current network state here and is
			// then kept current by onConnectionChanged.
			updateReceiver = new UpdateReceiver();
			boolean isConnected = new AppUtils()
					.isNetworkAvailable(getApplicationContext());
			connectionButton
					.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Clearing the text also resets the filter through the watcher, so the full list shows
			// when the user comes back.
			searchEditText.setText(null);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		try {
			// connectionButton is null when onCreate took the resync path, so the icon update is
			// skipped then.
			if (connectionButton != null) {
				connectionButton
						.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
								: R.drawable.ic_no_wifi_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the FULLVIEW document client list for the manager id passed as params[0] and opens
	 * DocumentIndividualActivity; a null or empty result shows the EmptyIndividual alert instead.
	 */
	private class DocumentLoadTask extends AsyncTask<Integer, Void, String> {
		private ProgressDialog progressDialog;
		private ArrayList<Category3> documents = null;
		private ListEntry documentGroup = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					SupervisorManagerActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(Integer... params) {
			LinkedHashMap<String, String> inputXml = new LinkedHashMap<String, String>();
			inputXml.put("pXML",
					"<ClientParametersList><ClientParameters>" +
							"<EmployeeID>" + params[0] + "</EmployeeID>" +
							"<status>CURRENT</status>" +
							"<TherapyID>" + therapyContext.therapyId + "</TherapyID>" +
							"<DepartmentID>0</DepartmentID>" +
							"<DistrictID>0</DistrictID>" +
							"<ViewType>FULLVIEW</ViewType>" +
							"<SiteID>" + therapyContext.siteId + "</SiteID>" +
							"</ClientParameters>" +
							"</ClientParametersList>");

			try {
				ResponseParser parser = new ResponseParser(getApplicationContext());
				documents = parser.getEmployeeClients("get_DocumentsClientList", inputXml);
			} catch (Exception e) {
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Handle Error
				new AppUtils().showTitledAlert(
						SupervisorManagerActivity.this,
						getString(R.string.alert_title), result);
			} else {
				if (documents != null && documents.size() > 0) {
					startActivity(new Intent(getApplicationContext(),
							DocumentIndividualActivity.class)
							.putExtra(TherapyInfo.class.toString(),
									therapyContext)
							.putParcelableArrayListExtra("lstIndividuals",
									documents));
				} else {
					new AppUtils().showTitledAlert(
							SupervisorManagerActivity.this,
							getString(R.string.alert_title),
							getString(R.string.EmptyIndividual));
				}
			}
		}

	}

	/**
	 * Loads meeting clients for the manager whose id (as a string) and name arrive in params; its
	 * own employeeId and employeeName fields shadow the activity's, so the meeting screen receives
	 * the selected manager rather than the signed-in employee.
	 */
	private class MeetingLoadTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		private ArrayList<Category3> meetingClients = null;
		private ListEntry meetingGroup = null;
		private String employeeName = null;
		private int employeeId = 0;
		private int isFullView = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					SupervisorManagerActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(String... params) {
			LinkedHashMap<String, String> inputXml = new LinkedHashMap<String, String>();
			// params[0] must parse as an int; the same string is also sent as EmployeeID.
			employeeId = Integer.parseInt(params[0]);
			employeeName = params[1];
			inputXml.put("pXML",
					"<ClientParametersList><ClientParameters>" + "<EmployeeID>" + params[0] + "</EmployeeID>" + "<status>CURRENT</status>" +
							"<TherapyID>" + therapyContext.therapyId + "</TherapyID>" +
							"<DepartmentID>0</DepartmentID>" +
							"<DistrictID>0</DistrictID>" +
							"<SiteID>" + therapyContext.siteId + "</SiteID>" +
							"<ViewType>MYCASELOAD</ViewType>" + "</ClientParameters>" + "</ClientParametersList> ");
			try {
				ResponseParser parser = new ResponseParser(getApplicationContext());
				meetingClients = parser.getEmployeeClients("get_MeetingClientList", inputXml);
				isFullView = 0;
			} catch (Exception e) {
				return e.getMessage();
			}
			// Fall back to the full view when the caseload is empty
			if (meetingClients == null || (meetingClients != null && meetingClients.size() == 0)) {
				inputXml = new LinkedHashMap<String, String>();
				inputXml.put("pXML",
						"<ClientParametersList><ClientParameters>" + "<EmployeeID>" + params[0] + "</EmployeeID>"
								+ " <status>CURRENT</status>" + " <TherapyID>" + therapyContext.therapyId + "</TherapyID>"
								+ " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
								" <SiteID>" + therapyContext.siteId + "</SiteID><ViewType>FULLVIEW</ViewType>" +
								"</ClientParameters> " + "</ClientParametersList> ");
				try {
					ResponseParser parser = new ResponseParser(getApplicationContext());
					meetingClients = parser.getEmployeeClients("get_MeetingClientList", inputXml);
					isFullView = 1;
				} catch (Exception e) {
					return e.getMessage();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Handle Error
				new AppUtils().showTitledAlert(
						SupervisorManagerActivity.this,
						getString(R.string.alert_title), result);
			} else {
				// Only a null list shows the empty alert; an empty list after the FULLVIEW retry
				// still opens the meeting screen, with isFullView 1.
				if (meetingClients != null) {
					startActivity(new Intent(getApplicationContext(),
							MeetingIndividualsActivity.class)
							.putParcelableArrayListExtra("lstIndividuals",
									meetingClients)
							.putExtra("EmployeeName",
									employeeName)
							.putExtra("EmployeeID",
									employeeId)
							.putExtra(
									TherapyInfo.class.toString(),
									therapyContext)
							.putExtra("IsFullView", isFullView));
				} else {
					new AppUtils().showTitledAlert(
							SupervisorManagerActivity.this,
							getString(R.string.alert_title),
							getString(R.string.EmptyIndividual));
				}
			}
		}
	}


}
