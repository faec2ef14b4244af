/*
 * Shows a staff dashboard of counted items in several lists: plans to review, monthly summaries,
 * attendance reviews, rejections, facility documents, staff documents, DSP items and
 * notifications. A tap on a row opens the matching screen. onCreate takes one of two paths from
 * the "callFromHome" extra. From home, LoadDashboardTask fills every list and then starts
 * NotificationCountTask; otherwise only the plan list is built from intent extras, and onRestart
 * reloads it with LoadPendingPlansTask. The shared field dashboardData holds what was loaded, and
 * onItemClick indexes into it by row position. Staff documents are fetched through
 * StaffDashboardViewModel, whose LiveData calls back into openStaffDocument.
 */
package com.talbeno.android.digitalagency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import adapter3.AttendanceReviewAdapter;

import app.chat2.LoadingManager;

import app.model.AgreementApprovalRequest;
import app.model.Login;
import app.model.Preview;
import app.model.Progress;
import app.model.Record2;
import app.model.ServiceBundle2;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import com.talbeno.android.Model.AttendanceReview;
import com.talbeno.android.Model.DashboardDspWrittenData;
import com.talbeno.android.Model.FacilityDocuments;
import com.talbeno.android.Model.RejectionModel;
import com.talbeno.android.Model.StaffDocuments;
import com.talbeno.android.data.pojo.StaffDocumentResponse;
import com.talbeno.android.dsp.DSPEvaluationListActivity;
import com.talbeno.android.employee.mileage.Employee_MileageListActivity;
import com.talbeno.android.employee.service_review.AttendanceReviewListActivity;
import com.talbeno.android.employee.staff_activity_fees.StaffFeesListingActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.PDFViewWithActionButtonActivity;

import viewmodel.StaffDashboardViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class StaffDashBoardListActivity extends LogoutAlarmActivity implements
        AdapterView.OnItemClickListener {
	/**
	 * Each list is found in bindListViews and gets this activity as its click listener;
	 * onItemClick tells them apart by view id.
	 */
	private ExpandableHeightListView monthlySummaryList = null, reviewPlanList = null, messageList = null, attendanceReviewList = null;
	private ExpandableHeightListView rejectionList = null, facilityDocsList = null, staffDocsList = null;
	private ExpandableHeightListView dspPackPendingList = null;

	/**
	 * Set in onCreate; every background task reads the visit record from it, so the tasks depend
	 * on onCreate having run first.
	 */
	GlobalData appData = null;
	/**
	 * Replaced wholesale by LoadDashboardTask, or built from intent extras in onCreate;
	 * LoadPendingPlansTask only overwrites its goals and plans, and only when it is already
	 * non-null.
	 */
	ServiceBundle2 dashboardData = null;
	/**
	 * Read from the intent in onCreate and possibly overwritten by the result of request code 2;
	 * it picks the entry and exit transitions and decides whether onRestart reloads pending plans.
	 */
	private boolean callFromHome = false;
	/**
	 * Taken from the "clientList" extra and passed on unchanged, both into the pending-plan
	 * request and to ReviewPlanListActivity.
	 */
	private String clientList = "";
	/**
	 * Zero means no therapy was given; LoadPendingPlansTask then replaces it with the current
	 * therapy code from GlobalData before building its request.
	 */
	private int therapyId = 0;
	/**
	 * Filled on the background thread by NotificationCountTask and read by row position when a
	 * message row is tapped.
	 */
	private ArrayList<Login> notifications = null;
	/**
	 * When true, LoadPendingPlansTask keeps only goals whose level is 1; it can be updated from
	 * the result of ReviewPlanListActivity.
	 */
	private boolean isMandatoryFound = false;
	private StaffDashboardViewModel viewModel;
	/**
	 * Set on a staff-document tap before the document is requested; openStaffDocument reads it
	 * when the LiveData delivers, so it always refers to the most recently tapped row.
	 */
	private StaffDocuments selectedStaffDocument;

	/**
	 * Looks up all eight lists; it runs only in the up-to-date branch of onCreate, before the
	 * click listeners are attached and before any task can post results into the lists.
	 */
	private void bindListViews() {
		reviewPlanList = findViewById(R.id.listReviewPlan);
		monthlySummaryList = findViewById(R.id.listMonthlySummary);
		messageList = findViewById(R.id.listMessages);
		attendanceReviewList = findViewById(R.id.listAttendnaceReview);
		rejectionList = findViewById(R.id.listViewRejection);
		facilityDocsList = findViewById(R.id.listViewFacilityDocs);
		staffDocsList = findViewById(R.id.listviewStaffdocs);
		dspPackPendingList = findViewById(R.id.listview_dspackpending);
	}

	/**
	 * Observer for the ViewModel's document-title LiveData; each emitted string appears as the
	 * body of a dialog with one OK button.
	 */
	private void showAlertMessage(String msg) {
		new AppUtils().showOkDialog(
				StaffDashBoardListActivity.this,
				getString(R.string.alert_title),
				msg,
				"Ok");
	}

	/**
	 * Observer for the ViewModel's error LiveData; it builds the same dialog as showAlertMessage.
	 */
	private void showErrorMessage(String msg) {
		new AppUtils().showOkDialog(
				StaffDashBoardListActivity.this,
				getString(R.string.alert_title),
				msg,
				"Ok");
	}

	/**
	 * Observer for the ViewModel's loading flag; true shows the shared loading indicator and false
	 * hides it. A null value would fail on unboxing.
	 */
	private void setLoadingState(Boolean isLoading) {
		if(isLoading) LoadingManager.getInstance().show(StaffDashBoardListActivity.this); else LoadingManager.getInstance().hide();
	}

	/**
	 * Observer for the fetched staff document. A null response shows the "no PDF" dialog. If the
	 * tapped document is already acknowledged (value 1), its base64 PDF opens directly. Otherwise
	 * the PDF is saved to a file and shown in the signing viewer together with a sign request.
	 */
	private void openStaffDocument(StaffDocumentResponse staffDocumentResponse) {
		try {
			if(staffDocumentResponse!=null) {
				if (selectedStaffDocument.getAcknowledged() == 1) {
					new AppUtils().openBase64Pdf(staffDocumentResponse.getStaffPdfPreviewOutput(), StaffDashBoardListActivity.this);
				} else {
					AgreementApprovalRequest agreementApprovalRequest = new AgreementApprovalRequest();
					// Record and client ids are 0, sign status is 1 and the action is "Sign"; the
					// user id is the visit record's priority value and the sign date is today's
					// ISO date.
					agreementApprovalRequest.setRecordId(0);
					agreementApprovalRequest.setUserId(((GlobalData) getApplicationContext()).getVisitRecord().priority);
					agreementApprovalRequest.setClientId(0);
					agreementApprovalRequest.setInternalName(selectedStaffDocument.getInternalName());
					agreementApprovalRequest.setSignStatus(1);
					agreementApprovalRequest.setActionName("Sign");
					agreementApprovalRequest.setSignDate(new AppUtils().getTodayIsoDate());
					// The viewer receives a file rather than the base64 text, so the PDF is
					// decoded and written before the intent is built.
					File mFile = new AppUtils().saveBase64PdfToFile(staffDocumentResponse.getStaffPdfPreviewOutput(), this);
					Intent intent = new Intent(this, PDFViewWithActionButtonActivity.class);
					intent.putExtra("PDF_FILE", mFile);
					intent.putExtra("isFrom", PDFViewWithActionButtonActivity.PDF_FROM_DOCUMENT_SIGNATURE);
					intent.putExtra("TITLE", "Document");
					intent.putExtra("SERVICE_SIGNDETAILS", agreementApprovalRequest);
					// Started with request code 1; onActivityResult in this class acts only on
					// code 2, so the outcome of this request is not read here.
					startActivityForResult(intent, 1);
				}
			}else{
				new AppUtils().showOkDialog(
						StaffDashBoardListActivity.this,
						getString(R.string.alert_title),
						getString(R.string.nopdfview),
						"Ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	//To show all reviewed alert
	public void showAllReviewedDialog() {
		// The dialog cannot be cancelled, so the only way out is OK, which also finishes the
		// activity; LoadPendingPlansTask shows it when no plans remain to review.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StaffDashBoardListActivity.this);

		TextView title = new TextView(StaffDashBoardListActivity.this);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setPadding(8, 8, 8, 8);
		title.setText(getString(R.string.alert_title));
		title.setTextSize(20);
		alertDialogBuilder.setCustomTitle(title);
		alertDialogBuilder
				.setMessage("You are successfully reviewed all plans")
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
						finish();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2 && resultCode == RESULT_OK){
			try{
				isMandatoryFound = data.getBooleanExtra("isMandatoryFound", false);
				callFromHome = data.getBooleanExtra("callFromHome", false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * On Back header Button Click
	 */
	public void onBackButton_Click(View v) {
		// The right-side transition runs only when entry came from home, mirroring the left-side
		// transition applied in onCreate.
		try {
			finish();
			if(callFromHome)
				overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The same transition rule as the header back button, applied to the system back key.
		super.onBackPressed();
		if(callFromHome)
			overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		setContentView(R.layout.dialog_pendingplan);
		// Read first because it chooses both the entry animation and which branch below fills the
		// lists.
		callFromHome = getIntent().getBooleanExtra("callFromHome", false);
		if(callFromHome){
			overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
		}

		try {

			AppUtils appUtil = new AppUtils();
			appData = ((GlobalData) getApplicationContext());
			UserProfile profile = appData.getUserProfile();
			// The profile counts as current only when its address field equals today's date in
			// slash form; a null profile counts as not current.
			boolean isUpToDate = profile != null &&
					profile.address.equals(appUtil.getTodaySlashDate());
			// When the profile is not current, only the upload task runs: no lists are bound, no
			// listeners are attached and no ViewModel is observed.
			if(!isUpToDate){
				new AppUtils().runUploadTask(StaffDashBoardListActivity.this);
			}else{
				bindListViews();
				// From home, the whole dashboard is fetched in the background; otherwise only the
				// plan list is filled from extras already in the intent.
				if(callFromHome) {
					new LoadDashboardTask().execute();
				} else {
					Intent intent = getIntent();		
					
					therapyId = intent.getIntExtra("TherapyId", 0);
					
					isMandatoryFound = getIntent().getBooleanExtra("isMandatoryFound", false);
					
					// The fresh bundle receives only the goals from the "PendingPlanDetail" extra,
					// which plan-row taps will index by position.
					dashboardData = new ServiceBundle2();
					dashboardData.setGoals(
							intent.getParcelableArrayListExtra("PendingPlanDetail"));
					
					clientList = intent.getStringExtra("clientList");
					
					findViewById(R.id.staff_dashboard_headingLinearLayout).setVisibility(View.VISIBLE);
					// With goals present, the monthly summary and notification containers are
					// hidden, so this screen shows plan review only. Without goals, the empty view
					// replaces the list.
					if(dashboardData.getGoals() != null) {
						PlanReviewAdapter adapter = 
								new PlanReviewAdapter(dashboardData.getGoals());
						reviewPlanList.setAdapter(adapter);
						reviewPlanList.setExpanded(true);
						reviewPlanList.setVisibility(View.VISIBLE);
						findViewById(R.id.plan_empty).setVisibility(View.GONE);
						findViewById(R.id.linearMonthlySummaryContainer).setVisibility(View.GONE);
						findViewById(R.id.notificationContainer).setVisibility(View.GONE);
					} else {
						findViewById(R.id.plan_empty).setVisibility(View.VISIBLE);
						reviewPlanList.setVisibility(View.GONE);
					}
				}
				// All eight lists share this activity as their listener; onItemClick dispatches on
				// the parent view id.
				reviewPlanList.setOnItemClickListener(this);
				monthlySummaryList.setOnItemClickListener(this);
				messageList.setOnItemClickListener(this);
				attendanceReviewList.setOnItemClickListener(this);
				rejectionList.setOnItemClickListener(this);
				facilityDocsList.setOnItemClickListener(this);
				staffDocsList.setOnItemClickListener(this);
				dspPackPendingList.setOnItemClickListener(this);
				// Observers are tied to this activity's lifecycle, so callbacks stop once it is
				// destroyed. The document observer must be registered before any staff-document
				// row can be tapped.
				viewModel = new ViewModelProvider(this).get(StaffDashboardViewModel.class);
				viewModel.getAgencyDocumentTitleLiveData().observe(StaffDashBoardListActivity.this, this::showAlertMessage);
				viewModel.getErrorMessage().observe(this, this::showErrorMessage);
				viewModel.getLoading().observe(this, this::setLoadingState);
				viewModel.getAgencyDocument().observe(this,this::openStaffDocument);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On Header Home Button Click
	 */
	public void onHome_Click(View v) {
		// Behaves the same as the header back button: it closes the screen and applies the reverse
		// transition when entry came from home.
		try {
			finish();
			if(callFromHome)
				overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = null;
		switch (parent.getId()) {
		case R.id.listAttendnaceReview:
			try {
				// This branch takes the row from the list's own adapter instead of from
				// dashboardData.
				AttendanceReview attendanceReview = (AttendanceReview)attendanceReviewList.
						getItemAtPosition(position);
				AppUtils appUtils = new AppUtils();
				if (appUtils.isNetworkAvailable(getApplicationContext())) {
					intent = new Intent(getApplicationContext(),
							AttendanceReviewListActivity.class).
							putExtra("ATTENDANCE_PENDING", attendanceReview);
					startActivity(intent);
				} else {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this,getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.listMessages:
			try {
				AppUtils appUtils = new AppUtils();
				if (appUtils.isNetworkAvailable(getApplicationContext())) {
					intent = new Intent(getApplicationContext(),
							StaffDashboardMessageListActivity.class).
							putExtra(Login.class.toString(), notifications.get(position));
					startActivity(intent);
				} else {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this,getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.listMonthlySummary:
			try {
				AppUtils appUtils = new AppUtils();
				if (appUtils.isNetworkAvailable(getApplicationContext())) {
					// The selected summary is passed under the key "class app.model.Progress",
					// with ShowMessage false and callFromHome true.
					intent = new Intent(getApplicationContext(),
							MonthlysummaryDueActivity.class).
							putExtra(Progress.class.toString(), (Parcelable) dashboardData.getSessions().get(position))
							.putExtra("ShowMessage", false).putExtra("callFromHome", true);
					startActivity(intent);
				} else {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this,getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.listReviewPlan:
			try {
				AppUtils appUtils = new AppUtils();

				if (appUtils.isNetworkAvailable(getApplicationContext())) {
					// Started for result with code 2, so the flags that ReviewPlanListActivity
					// returns reach onActivityResult. The current callFromHome, clientList,
					// isMandatoryFound and therapyId are passed along with the tapped goal.
					startActivityForResult(new Intent(getApplicationContext(),
							ReviewPlanListActivity.class)
							.putExtra(Record2.class.toString(), (Parcelable) dashboardData.getGoals().get(position))
							.putExtra("callFromHome", callFromHome).putExtra("clientList", clientList)
							.putExtra("isMandatoryFound", isMandatoryFound)
							.putExtra("TherapyId", therapyId), 2);
				} else {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this,getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.listViewFacilityDocs:
			try {
				FacilityDocuments facilityDocuments = dashboardData.getFacilityDocuments().get(position);
				AppUtils appUtils = new AppUtils();
				if (appUtils.isNetworkAvailable(getApplicationContext())) {
					intent = new Intent(getApplicationContext(),
							StaffDashBoardFacilityDocListActivity.class).
							putExtra("FACILITYDOC_DATA",facilityDocuments);
					startActivity(intent);
				} else {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this,getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.listViewRejection:
			try {
				// This branch has no network check. The internal name, compared ignoring case,
				// picks the screen: "TRANSPORTATION" opens the mileage list, "STAFFACTIVITY" opens
				// staff fees, and any other value opens the rejected monthly summaries.
				RejectionModel rejectionModel = dashboardData.getRejections().get(position);
				if (rejectionModel.getInternalName().equalsIgnoreCase("TRANSPORTATION")) {
					intent = new Intent(getApplicationContext(),
							Employee_MileageListActivity.class);
					intent.putExtra("from", "staffDashboard");
				} else if (rejectionModel.getInternalName().equalsIgnoreCase("STAFFACTIVITY")) {
					intent = new Intent(getApplicationContext(),
							StaffFeesListingActivity.class);
					intent.putExtra("from", "staffDashboard");
				} else {
					intent = new Intent(getApplicationContext(), MonthlySummaryRejectedActivity.class);
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.listviewStaffdocs:
			try {
				// The tapped document is stored first so openStaffDocument can read its
				// acknowledged state and internal name when the response arrives.
				selectedStaffDocument = dashboardData.getStaffDocuments().get(position);
				String extn = null;
				if (selectedStaffDocument.getTemplateFileName() != null)
					extn = selectedStaffDocument.getTemplateFileName().split("\\.")[1];
				if (extn != null && extn.equalsIgnoreCase("docx")) {
					new AppUtils().showTitledAlert(
							StaffDashBoardListActivity.this, getString(R.string.alert_title),
							"This document cannot be viewed from mobile");
				} else {
					// This only starts the request; the result comes back through the
					// agency-document LiveData into openStaffDocument.
					viewModel.getAgencyDocument(selectedStaffDocument.getInternalName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

			// Unlike the other branches, this one has no try/catch. It clears the selected DSP
			// evaluation in GlobalData before opening the list.
			case R.id.listview_dspackpending:
				AppUtils appUtils = new AppUtils();
				if (appUtils.isNetworkAvailable(getApplicationContext())) {
					((GlobalData) getApplicationContext()).selectedDspEvaluation = null;
					VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();

					// Preview fields carry visit-record values: caption is the upper-cased
					// patientId, thumbUrl the upper-cased caseNumber, width the serviceCode and
					// height the priority. mediaType is set to an empty string.
					Preview mDataSet = new Preview();
					mDataSet.mediaType = "";
					mDataSet.caption = visitRecord.patientId.toUpperCase();
					mDataSet.thumbUrl = visitRecord.caseNumber.toUpperCase();
					mDataSet.width = visitRecord.serviceCode;
					mDataSet.height = visitRecord.priority;
					startActivity(new Intent(getApplicationContext(),
							DSPEvaluationListActivity.class).
							putExtra(Preview.class.toString(), mDataSet).putExtra("IsCaseManager", true)
							.putExtra("IsFromHomeScreen", true));
				} else {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this, getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
				break;
		}
	}

	/**
	 * On Logout Button Click
	 */
	public void onLogout_Click(View v) {
		// Confirmation and the logout itself are handled by AppUtils.confirmLogout.
		try {
			new AppUtils().confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		// Returning to this screen re-checks whether the profile is current and starts the upload
		// task if it is not. Only the non-home path reloads pending plans; a dashboard opened from
		// home is not refreshed here.
		super.onRestart();
		
		try {
			AppUtils appUtil = new AppUtils();
			UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
			boolean isUpToDate = profile != null &&
					profile.address.equals(appUtil.getTodaySlashDate());
			if(!isUpToDate){
				new AppUtils().runUploadTask(StaffDashBoardListActivity.this);
			}
			
			if(!callFromHome)
				new LoadPendingPlansTask().execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the full dashboard for the visit record's priority value as UserID. doInBackground
	 * returns an exception message, or null on success. On success, onPostExecute gives each of
	 * the seven lists an adapter or shows its empty view, then starts NotificationCountTask.
	 */
	public class LoadDashboardTask extends AsyncTask<Integer, Void, String> {
		ProgressDialog progressDialog = null;
		
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			ResponseParser responseParser = new ResponseParser(getApplicationContext());
			LinkedHashMap<String, String> in = new LinkedHashMap<String, String>();
			try {
					in.put("pXML", "<MontlySummaryDueInputList>" + " <MonthlySummaryDueInput> "
							+ " <UserID>"+ appData.getVisitRecord().priority + "</UserID>"
							+ " </MonthlySummaryDueInput>" + "</MontlySummaryDueInputList>");
					// The parsed bundle replaces dashboardData entirely, so earlier plan data from
					// extras is discarded.
					dashboardData = responseParser
							.parseDashboardSummary("get_MonthlySummaryDue_Mobile", in);
			} catch (Exception e) {
				result = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// The dialog is dismissed before the result is inspected, so it closes on both
				// success and error.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				if (result != null) {
					// An error shows a dialog from showFinishAlert, and the lists are left as they
					// were.
					new AppUtils().showFinishAlert(
							StaffDashBoardListActivity.this, getString(R.string.alert_title),
							result);
				} else {
					if(dashboardData != null) {
						// Each list is shown only when its source list is non-null. A non-null
						// empty list still shows an expanded list with no rows instead of the
						// empty view.
						if(dashboardData.getGoals() != null) {
							PlanReviewAdapter adapter = new PlanReviewAdapter(dashboardData.getGoals());
							reviewPlanList.setAdapter(adapter);
							reviewPlanList.setExpanded(true);
							reviewPlanList.setVisibility(View.VISIBLE);
							findViewById(R.id.plan_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.plan_empty).setVisibility(View.VISIBLE);
							reviewPlanList.setVisibility(View.GONE);
						}
						
						if(dashboardData.getSessions() != null) {
							MonthlySummaryAdapter adapter = 
									new MonthlySummaryAdapter(dashboardData.getSessions());
							monthlySummaryList.setAdapter(adapter);
							monthlySummaryList.setExpanded(true);
							monthlySummaryList.setVisibility(View.VISIBLE);
							findViewById(R.id.empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.empty).setVisibility(View.VISIBLE);
							monthlySummaryList.setVisibility(View.GONE);
						}
						if(dashboardData.getAttendanceReviews() != null) {
							AttendanceReviewAdapter adapter = 
									new AttendanceReviewAdapter(dashboardData.getAttendanceReviews(), 
											StaffDashBoardListActivity.this);
							attendanceReviewList.setAdapter(adapter);
							attendanceReviewList.setExpanded(true);
							attendanceReviewList.setVisibility(View.VISIBLE);
							findViewById(R.id.attendance_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.attendance_empty).setVisibility(View.VISIBLE);
							attendanceReviewList.setVisibility(View.GONE);
						}
						// to show rejected list
						if(dashboardData.getRejections() != null) {
							
							RejectionAdapter adapter = 
									new RejectionAdapter(dashboardData.getRejections());
							rejectionList.setAdapter(adapter);
							rejectionList.setExpanded(true);
							rejectionList.setVisibility(View.VISIBLE);
							findViewById(R.id.rejection_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.rejection_empty).setVisibility(View.VISIBLE);
							rejectionList.setVisibility(View.GONE);
						}
						if(dashboardData.getFacilityDocuments() != null) {
							
							FacilityDocsAdapter adapter =
									new FacilityDocsAdapter(dashboardData.getFacilityDocuments());
							facilityDocsList.setAdapter(adapter);
							facilityDocsList.setExpanded(true);
							facilityDocsList.setVisibility(View.VISIBLE);
							findViewById(R.id.facilitydocs_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.facilitydocs_empty).setVisibility(View.VISIBLE);
							facilityDocsList.setVisibility(View.GONE);
						}
						if(dashboardData.getStaffDocuments() != null) {
							
							StaffDocsAdapter adapter = 
									new StaffDocsAdapter(dashboardData.getStaffDocuments());
							staffDocsList.setAdapter(adapter);
							staffDocsList.setExpanded(true);
							staffDocsList.setVisibility(View.VISIBLE);
							findViewById(R.id.staffdocs_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.staffdocs_empty).setVisibility(View.VISIBLE);
							staffDocsList.setVisibility(View.GONE);
						}
						if(dashboardData.getDashboardData() != null) {

							DspWrittenAdapter adapter =
									new DspWrittenAdapter(dashboardData.getDashboardData());
							dspPackPendingList.setAdapter(adapter);
							dspPackPendingList.setExpanded(true);
							dspPackPendingList.setVisibility(View.VISIBLE);
							findViewById(R.id.dsp_ackpending_empty).setVisibility(View.GONE);
						} else {
							findViewById(R.id.dsp_ackpending_empty).setVisibility(View.VISIBLE);
							dspPackPendingList.setVisibility(View.GONE);
						}
						// Notifications load only after a successful dashboard load, so the
						// message list stays unfilled if this task errors or returns no bundle.
						NotificationCountTask task = new NotificationCountTask();
						task.execute();
						
					} else {
						// A null bundle with no exception reaches this branch and shows only a
						// short "error" toast.
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The dialog cannot be cancelled by the user, so it stays up until onPostExecute
				// dismisses it.
				progressDialog = ProgressDialog.show(
						StaffDashBoardListActivity.this, "",
						getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows each monthly summary as its upper-cased label and its done count. All adapters in this
	 * class inflate the same row layout with a title and a count view and reuse rows through a
	 * ViewHolder tag. getItem returns the position itself, so click handlers look up elements in
	 * the backing lists instead.
	 */
	public class MonthlySummaryAdapter extends BaseAdapter {
		private final LayoutInflater inflater = (LayoutInflater) 
				StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ViewHolder viewHolder = null;
		private final ArrayList<Progress> summaryItems;
		
		private MonthlySummaryAdapter(ArrayList<Progress> plans) {
			this.summaryItems = plans;
		}

		@Override
		public int getCount() {
			return summaryItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A new row is inflated and its two views cached in the tag; a recycled row reuses
				// that cached holder. An exception while binding leaves the row with stale or
				// empty text.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(summaryItems.get(position).getLabel().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(summaryItems.get(position).getDone()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView = null, countView = null;

		}
	}
	
	/**
	 * Shows each plan goal's upper-cased name and its count; the list is shared with
	 * dashboardData, so positions match what onItemClick indexes.
	 */
	public class PlanReviewAdapter extends BaseAdapter {
		private final LayoutInflater inflater = (LayoutInflater) 
			StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ViewHolder viewHolder = null;
		ArrayList<Record2> plans;
		
		private PlanReviewAdapter(ArrayList<Record2> plans) {
			this.plans = plans;
		}

		@Override
		public int getCount() {
			return plans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(plans.get(position).getName().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(plans.get(position).getCount()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView = null, countView = null;

		}
	}

	/**
	 * Shows each notification's upper-cased username and its attempts value as the count.
	 */
	public class NotificationAdapter extends BaseAdapter {
		private final LayoutInflater inflater = (LayoutInflater)
				StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ViewHolder viewHolder = null;
		private final ArrayList<Login> notifications;

		private NotificationAdapter(ArrayList<Login> notifications) {
			this.notifications = notifications;
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(notifications.get(position).getUsername().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(notifications.get(position).getAttempts()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView = null, countView = null;

		}
	}

	/**
	 * Shows each rejection's upper-cased plan type and its rejected count; the inflater is
	 * obtained in the constructor instead of at field initialisation.
	 */
	public class RejectionAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private ViewHolder viewHolder = null;
		private final ArrayList<RejectionModel> rejections;

		private RejectionAdapter(ArrayList<RejectionModel> rejections) {
			inflater = (LayoutInflater) StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.rejections = rejections;
		}
		@Override
		public int getCount() {
			return rejections.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(rejections.get(position).getPlanType().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(rejections.get(position).getRejectedCount()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView, countView;

		}
	}

	/**
	 * Shows each DSP item's upper-cased evaluation type and its written-submitted value as the
	 * count.
	 */
	public class DspWrittenAdapter extends BaseAdapter {
		private final LayoutInflater inflater = (LayoutInflater)
				StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ViewHolder viewHolder = null;
		private final ArrayList<DashboardDspWrittenData> dspWrittenItems;

		private DspWrittenAdapter(ArrayList<DashboardDspWrittenData> dspWrittenItems) {
			this.dspWrittenItems = dspWrittenItems;
		}

		@Override
		public int getCount() {
			return dspWrittenItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(dspWrittenItems.get(position).getEvaluationType().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(dspWrittenItems.get(position).getWrittenSubmitted()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView, countView;

		}
	}

	/**
	 * Shows each facility document's upper-cased plan type and its review count.
	 */
	public class FacilityDocsAdapter extends BaseAdapter {
		private final LayoutInflater inflater = (LayoutInflater)
				StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ViewHolder viewHolder = null;
		private final ArrayList<FacilityDocuments> facilityDocuments;

		private FacilityDocsAdapter(ArrayList<FacilityDocuments> facilityDocs) {
			this.facilityDocuments = facilityDocs;
		}

		@Override
		public int getCount() {
			return facilityDocuments.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(facilityDocuments.get(position).getPlanType().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(facilityDocuments.get(position).getReviewCount()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView = null, countView = null;

		}
	}

	/**
	 * Shows each staff document's upper-cased note title and its review count.
	 */
	public class StaffDocsAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private ViewHolder viewHolder = null;
		private final ArrayList<StaffDocuments> staffDocuments;

		private StaffDocsAdapter(ArrayList<StaffDocuments> staffDocuments) {
			this.inflater = (LayoutInflater)
					StaffDashBoardListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.staffDocuments = staffDocuments;
		}

		@Override
		public int getCount() {
			return staffDocuments.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_monthlysummary,
							parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = convertView
							.findViewById(R.id.txtMonthlyTherapy);
					viewHolder.countView = convertView
							.findViewById(R.id.imgBtnRound);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.titleView
						.setText(staffDocuments.get(position).getNoteTitle().
								toUpperCase(Locale.getDefault()));
				viewHolder.countView.setText(String.valueOf(staffDocuments.get(position).getReviewCount()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleView = null, countView = null;

		}
	}

	/**
	 * Fetches notification counts using the visit record's patientName as UserName and stores them
	 * in the notifications field. doInBackground returns an exception message, or null on success;
	 * onPostExecute shows either an alert, the message list or its empty view.
	 */
	private class NotificationCountTask extends AsyncTask<Integer, Void, String> {
		private ProgressDialog progressDialog;
		@Override
		protected String doInBackground(Integer... params) {
			LinkedHashMap<String, String> parameterList = new LinkedHashMap<>();
			ResponseParser responseParser = new ResponseParser(getApplicationContext());
			try {
				parameterList.put("pXML", "<ICMNotificationInputList><ICMNotificationInput><UserName>"+
						appData.getVisitRecord().patientName+"</UserName></ICMNotificationInput></ICMNotificationInputList>");
				// Assigned to the activity field instead of a local, because onItemClick later
				// reads the same list by position.
				notifications = responseParser.getNotificationEntries("get_ICM_DANotificationCount_Mobile", parameterList,
						StaffDashBoardListActivity.this);
			} catch (Exception e) {
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String errorMessage) {
			super.onPostExecute(errorMessage);
			try {
				if (progressDialog.isShowing()) progressDialog.dismiss();
				if (errorMessage != null) {
					new AppUtils().showTitledAlert(StaffDashBoardListActivity.this, 
							getString(R.string.alert_title), errorMessage);
				} else {
					findViewById(R.id.staff_dashboard_headingLinearLayout).setVisibility(View.VISIBLE);
					// Both a null and an empty result show the empty view, since the size check
					// runs only after the null check passes.
					if(notifications != null && notifications.size() > 0){
						NotificationAdapter adapter = new NotificationAdapter(notifications);
						messageList.setAdapter(adapter);
						messageList.setExpanded(true);
						messageList.setVisibility(View.VISIBLE);
						findViewById(R.id.notification_empty).setVisibility(View.GONE);
					} else {
						findViewById(R.id.notification_empty).setVisibility(View.VISIBLE);
						messageList.setVisibility(View.GONE);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(StaffDashBoardListActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);

		}
	}
	
	/**
	 * Reloads the plans still pending review for the user, client list and therapy. It copies the
	 * results into dashboardData and rebuilds the plan list, keeping only level-1 goals when
	 * isMandatoryFound is set. When nothing remains on the non-home path, it shows the
	 * all-reviewed dialog.
	 */
	private class LoadPendingPlansTask extends AsyncTask<Void, Void, Void> {
		String errorMessage;
		ProgressDialog progressDialog = null;
		ServiceBundle2 pendingPlanData = null;
		
		@Override
		protected Void doInBackground(Void... params) {			
			ResponseParser responseParser = new ResponseParser(getApplicationContext());
			LinkedHashMap<String, String> in = new LinkedHashMap<String, String>();
			GlobalData appData = ((GlobalData) getApplicationContext());
			try {
				
				// A zero therapy id is replaced by the current therapy code and written back to
				// the field, so later runs reuse it.
				if( therapyId == 0)
					therapyId = ((GlobalData) getApplicationContext()).getCurrentTherapy().code;
				
				in.put("pXML", "<PlanReviewInputList>"
					        + "<PlanReviewInput><UserID>"
					        + appData.getVisitRecord().priority
					        + "</UserID>" + "<ClientList>"
					        + clientList + "</ClientList><TherapyID>"
					        + therapyId
					        + "</TherapyID></PlanReviewInput>"
					        + "</PlanReviewInputList>");
					pendingPlanData = responseParser.getReviewPlans("get_StaffDashBoardPendingReview_Mobile", in);
					
				// Goals and plans are copied only into an existing bundle; onCreate creates one on
				// both of its data paths.
				if(dashboardData != null) {
					dashboardData.setGoals(pendingPlanData.getGoals());
					dashboardData.setPlans(pendingPlanData.getPlans());
				}
			} catch (Exception e) {
				errorMessage = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed first so an error alert is not shown over the progress dialog.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (errorMessage != null) {
				new AppUtils().showTitledAlert(StaffDashBoardListActivity.this,
						getString(R.string.alert_title), errorMessage);
				return;
			}
			findViewById(R.id.staff_dashboard_headingLinearLayout).
					setVisibility(View.VISIBLE);
			// The list is shown only when both goals and plans are non-empty; if either is
			// missing, the plan section shows as empty.
			if (dashboardData != null
					&& dashboardData.getGoals() != null && dashboardData.getGoals().size() > 0
					&& dashboardData.getPlans() != null && dashboardData.getPlans().size() > 0) {
				PlanReviewAdapter adapter = null;
				if (!callFromHome) {
					ArrayList<Record2> filteredGoals = new ArrayList<Record2>();
					// Only goals with level 1 are kept. For example, goal levels [1, 2, 1] give
					// two rows, while [2, 2] give none, which shows the all-reviewed dialog and
					// finishes on OK.
					if (isMandatoryFound) {
						if (dashboardData != null
								&& dashboardData.getGoals() != null && !dashboardData.getGoals().isEmpty()) {
							int i = 0;
							while (i < dashboardData.getGoals().size()) {

								if (dashboardData.getGoals().get(i).getLevel() == 1)
									filteredGoals.add(dashboardData.getGoals().get(i));
								i++;
							}
						}
						if (filteredGoals.isEmpty()) {
							findViewById(R.id.plan_empty).setVisibility(View.VISIBLE);
							reviewPlanList.setVisibility(View.GONE);
							showAllReviewedDialog();
							return;
						}
						// The filtered goals replace those in dashboardData so that row positions
						// in onItemClick match the filtered adapter.
						dashboardData.setGoals(filteredGoals);
						dashboardData.setPlans(pendingPlanData.getPlans());
						adapter = new PlanReviewAdapter(filteredGoals);
						reviewPlanList.setAdapter(adapter);
					} else {
						adapter = new PlanReviewAdapter(dashboardData.getGoals());
						reviewPlanList.setAdapter(adapter);
					}
				} else {
					adapter = new PlanReviewAdapter(dashboardData.getGoals());
					reviewPlanList.setAdapter(adapter);
				}

				reviewPlanList.setExpanded(true);
				reviewPlanList.setVisibility(View.VISIBLE);
				findViewById(R.id.plan_empty).setVisibility(View.GONE);
				// As in onCreate's non-home path, the monthly summary and notification sections
				// are hidden while plans are listed.
				findViewById(R.id.linearMonthlySummaryContainer).setVisibility(View.GONE);
				findViewById(R.id.notificationContainer).setVisibility(View.GONE);
			} else {
				findViewById(R.id.plan_empty).setVisibility(View.VISIBLE);
				reviewPlanList.setVisibility(View.GONE);
				// From home, an empty plan list just shows the empty view; on the non-home path it
				// also shows the all-reviewed dialog.
				if (!callFromHome)
					showAllReviewedDialog();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before the run so that only an exception from this run's doInBackground can
			// trigger the alert.
			errorMessage = null;
			progressDialog = ProgressDialog.show(
					StaffDashBoardListActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}
	}
}
