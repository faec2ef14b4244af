package com.talbeno.android.digitalagency;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.monthly_summary.SummaryIndividualActivity;
import com.talbeno.android.monthly_summary.SummaryManagerActivity;
import com.talbeno.android.service_delivery.CaseManagerActivity;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;

import app.model.Badge4;
import app.model.CallSession;
import app.model.Client;
import app.model.Facility;
import model.HomeItem;
import model.ModuleEntry;
import app.model.Order2;
import app.model.PhotoContainer;
import app.model.Section2;
import model.TherapyInfo;
import app.model.TimeSlot;
import app.model.VisitRecord;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineDataSyncTask;
import app.net.ResponseParser;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.duration.ChildReferentialLoader;
import app.taldaza.SoapOfflineDataTask;
import torvanix.TorvanixLoadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import callback.ActivityCallback2;

/**
 * Home screen that starts the monthly-summary and service-login flows. Each flow runs network and
 * database work in an AsyncTask and picks the next screen from the result in onPostExecute.
 */
public class HomescreenActivity extends LogoutAlarmActivity  implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener,UpdateReceiver.ConnectivityListener {


	private UpdateReceiver updateReceiver;

	private VisitRecord currentUser = null;

	boolean currentPassVisible;



	public static String MyPinLabel="My Pin";
	public static String StaffDashboardLabel="Staff Dashboard";
	public static String changePasswordTitle="Change Password";

	public static String enrollSignatureTitle="Enroll Signature";
	public static String MileageLabel="Mileage";


	private Dialog dialog;

	private Covid19Referential covid19Referential;

	private List<ModuleEntry> moduleEntries;
	private ArrayList<HomeItem> homeItems;
	private DrawerLayout drawerLayout;
	private RoundedImageViewOrangeBg profileImage;
	private CustomTextView nameTextView;
	private GridView gridView = null;
	private Boolean statusFlag;
	ProgressDialog progressDialog;

	// resultCode: 0 = program list, 1 = site list, 2 = case manager individuals, 3 = summary manager
	private class SummaryLoadTask extends AsyncTask<String, Void, Void> {


		ProgressDialog progressDialog = null;
		String errorMessage;

		ArrayList<Facility> therapies = null;
		ArrayList<Order2> sites=null;
		int resultCode = 0;
		ResponseParser client;
		Section2 individualSummary=null;

		LinkedHashMap<String, String> requestParams;


		@Override
		protected Void doInBackground(String... params) {
			// Reset so a stale message from earlier work cannot block navigation in onPostExecute.
			errorMessage = null;
			client = new ResponseParser(getApplicationContext());
			GlobalData globalvariables = (GlobalData) getApplicationContext();
			VisitRecord user = globalvariables.getCurrentUser();

			try {
				int userId = ((GlobalData) getApplicationContext()).getCurrentUser().priority;

				requestParams = new LinkedHashMap<>();
				requestParams.put("UserID", String.valueOf(userId));
				therapies = client.loadTherapies2("get_Therapy_UserID_MonthlySummary_Mobile", requestParams);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				return null;

			}
			// An empty or missing program list ends the task with a user-facing message, so the
			// later steps never index an empty list.
			if (therapies == null || therapies.size() == 0) {
				errorMessage = getResources().getString(R.string.EmptyPrograms);
				return null;

			}else{

				// When there is more than one program, resultCode stays 0 and the user picks a
				// program on the next screen.
				if(therapies != null && therapies.size()==1){

					// site call
					resultCode=1;

					requestParams = new LinkedHashMap<>();
					requestParams.put("TherapyID",String.valueOf(therapies.get(0).code));
					requestParams.put("UserID",String.valueOf(user.priority));

					try {
						sites  = client.getSites("get_Site_TherapyIDUserID", requestParams);
						// The selected program is set only after the site call succeeds, so a
						// failed site load leaves the earlier selection in place.
						globalvariables.selectedTherapy = therapies.get(0);
					} catch (Exception e) {
						errorMessage = e.getMessage();
						return null;

					}
				}

			}

			// The program can be skipped here only when it has exactly one site. Codes 2 and 3
			// below read sites.get(0), which relies on this size check.
			if(sites != null && sites.size()==1 ) {

				// The role is read from the current program in GlobalData, not from
				// therapies.get(0).
				if(String.valueOf(globalvariables.getCurrentProgram().role).equalsIgnoreCase("CASEMANAGER")){

					requestParams = new LinkedHashMap<>();
					resultCode=2;
					// Request for the case manager's own current caseload at the single site.
					// DepartmentID and DistrictID are sent as 0.
					String pXML="<ServiceMonthlySummaryParameters>" +
							"<ServiceMonthlySummary>" +
							"<EmployeeID>"+globalvariables.getCurrentUser().serviceCode+"</EmployeeID>"  +
							"<Status>CURRENT</Status>"+
							"<TherapyID>"+globalvariables.getCurrentProgram().code+"</TherapyID>" +
							"<DepartmentID>0</DepartmentID>" +
							"<DistrictID>0</DistrictID>"+
							"<SiteID>"+sites.get(0).number+"</SiteID>"+
							"<Type>"+  "MYCASELOAD"+  "</Type>"+
							"</ServiceMonthlySummary>" +
							"</ServiceMonthlySummaryParameters>";

					requestParams.put("pXML",pXML);

					try {
						individualSummary = client.getMonthlySummary("get_MonthlySummary_IndividualList", requestParams);
						// Uses the same database version number (74) as ServiceLoginTask. A change
						// to one should be matched in the other.
						AppDatabaseHelper offLineDatabaseHelper = new AppDatabaseHelper(getApplicationContext(),74);
						// The four summary groups are stored locally before navigation. Any
						// exception aborts the task, so a partial save is reported as an error.
						offLineDatabaseHelper.saveMonthlyProgress(individualSummary.getAlphaItems());
						offLineDatabaseHelper.saveMonthlySupport(individualSummary.getBetaItems());
						offLineDatabaseHelper.saveMonthlyLife(individualSummary.getGammaItems());
						offLineDatabaseHelper.saveMonthlyHealth(individualSummary.getDeltaItems());
					} catch (Exception e) {
						errorMessage = e.getMessage();
						return null;

					}
				}

				if(!String.valueOf(globalvariables.getCurrentProgram().role).equalsIgnoreCase("CASEMANAGER")){

					resultCode=3;
				}

			}




			return null;
		}


		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			AppUtils util=null;
			String title=null;
			String alert=null;

			// Dismiss first so that every return path below leaves no progress dialog on screen.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// A recorded error takes priority over resultCode, because the code may have changed
			// before the failure.
			if (errorMessage != null) {

				util=new AppUtils();
				title=getString(R.string.alert_title);
				alert=errorMessage;

				util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

				return;
			}

			if (resultCode == 0) {

				Intent intent = new Intent(getApplicationContext(), ProgramsActivity.class);
				intent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsSummary", true);
				startActivity(intent);

				return;
			}

			if (resultCode == 1) {

				// A program whose state is "None" gets the access-permission alert instead of
				// navigation. This applies to codes 1, 2 and 3.
				if(!therapies.get(0).state.equalsIgnoreCase("None")) {

					// The site list is opened only when at least one site came back. Otherwise the
					// empty-site alert is shown.
					if (sites != null && sites.size() > 0) {
						Intent intent = new Intent(getApplicationContext(), FacilityActivity.class);
						TherapyInfo therapyInfo = new TherapyInfo();
						therapyInfo.therapyId = therapies.get(0).code;
						therapyInfo.therapyLabel = therapies.get(0).city;
						therapyInfo.therapyRank = therapies.get(0).rank;
						therapyInfo.therapyState = therapies.get(0).state;

						intent.putParcelableArrayListExtra("lstFacalities", sites).putExtra("IsSummary", true);
						intent.putExtra(TherapyInfo.class.toString(), therapyInfo);
						startActivity(intent);
					} else {
						util=new AppUtils();
						title=getString(R.string.alert_title);
						alert=getResources().getString(R.string.EmptySite);

						util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

					}
				} else{
					util=new AppUtils();
					title=getString(R.string.alert_title);
					alert=getString(R.string.ms_access_permission_home);

					util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");
				}
				return;

			}


			if (resultCode == 2) {

				if(!therapies.get(0).state.equalsIgnoreCase("None")) {

					if (individualSummary != null) {

						TherapyInfo therapyInfo = new TherapyInfo();
						therapyInfo.therapyId = therapies.get(0).code;
						therapyInfo.therapyLabel = therapies.get(0).city;
						therapyInfo.therapyRank = therapies.get(0).rank;
						therapyInfo.siteId = sites.get(0).number;
						therapyInfo.siteName = sites.get(0).title;
						therapyInfo.therapyState = therapies.get(0).state;

						Intent intent = new Intent(getApplicationContext(), SummaryIndividualActivity.class);
						intent.putParcelableArrayListExtra("lstIndividuals", individualSummary.subsections);

						// The header, caption and footer of the summary are passed as the three
						// month labels.
						intent.putExtra("PrevMonth", individualSummary.header);
						intent.putExtra("SecondLastMonth", individualSummary.caption);
						intent.putExtra("CurrMonth", individualSummary.footer);

						intent.putExtra("SiteID", sites.get(0).number);
						intent.putExtra(TherapyInfo.class.toString(), therapyInfo);
						startActivity(intent);
					} else {
						util=new AppUtils();
						title=getString(R.string.alert_title);
						alert=getResources().getString(R.string.EmptyIndividual);

						util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

					}
				} else{
					util=new AppUtils();
					title=getString(R.string.alert_title);
					alert=getString(R.string.ms_access_permission_home);

					util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");
				}
				return;
			}


			if (resultCode == 3) {

				if(!therapies.get(0).state.equalsIgnoreCase("None")) {


					TherapyInfo therapyInfo = new TherapyInfo();
					therapyInfo.therapyId = therapies.get(0).code;
					therapyInfo.therapyLabel = therapies.get(0).city;
					therapyInfo.therapyRank = therapies.get(0).rank;

					therapyInfo.siteId = sites.get(0).number;
					therapyInfo.siteName = sites.get(0).title;

					therapyInfo.therapyState = therapies.get(0).state;

					Intent intent = new Intent(getApplicationContext(), SummaryManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo);

					startActivity(intent);
				} else{
					util=new AppUtils();
					title=getString(R.string.alert_title);
					alert=getString(R.string.ms_access_permission_home);

					util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");
				}

				return;
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

		}

	}
	// resultCode: 0 = program list, 2 = consumer list, 3 = pending session, 4 = no entry mode
private class ServiceLoginTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        String errorMessage;
        AppDatabaseHelper localStore = null;

        GeoFenceReferentialData geoFenceData = null;


        ArrayList<Facility> therapies = null;
        ArrayList<Badge4> activeTherapies=null;
        CallSession serviceRecord = null;
        ArrayList<Client> consumers = null;

        int resultCode = 0;
        String string = null;


        PhotoContainer loginResult = null;
        LinkedHashMap<String, String> requestParams;


        @Override
        protected Void doInBackground(String... params) {
            // Created before the network call because the offline fallback in the catch block
            // needs it.
            localStore = new AppDatabaseHelper(getApplicationContext(), 74);
            errorMessage = null;

            ResponseParser client = new ResponseParser(getApplicationContext());
            GlobalData globalvariables = (GlobalData) getApplicationContext();
            VisitRecord user = globalvariables.getCurrentUser();


            try {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pEmployeeID", String.valueOf(user.serviceCode));
                requestParams.put("pUserID", String.valueOf(user.priority));

                loginResult = client.fetchLoginSessionInfo("get_SCL_LoginServiceEntry", requestParams,Boolean.FALSE,HomescreenActivity.this);
            } catch (Exception e) {

                // offline: fall back to the locally stored session
                CallSession callSession = localStore.getClientServiceGroup(user.serviceCode, 0);

                if(callSession==null){
                    errorMessage = e.getMessage();
                    return null;

                } else{
                    loginResult = new PhotoContainer();
                    loginResult.header=callSession;
                    errorMessage = null;
                    resultCode = 3;
                    return null;

                }


            }

            // An open session on the server is resumed as is. Returning here keeps the local
            // service data from being deleted below.
            if (loginResult.header != null) {

                resultCode = 3;
                return null;

            }

            // Local service data is cleared only after confirming there is no session to resume.
            localStore.deleteAllServiceData(user.serviceCode,0);


            // The active program and site are reset, so they must be chosen again during this
            // login.
            globalvariables.setActiveTherapy(null);
            globalvariables.setActiveSite(null);


            therapies = loginResult.comments; /*programs are loaded*/
            activeTherapies = loginResult.getPhotos();

            if (therapies == null || therapies.size() == 0) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;

            }
            if (therapies != null && therapies.size() == 1) {

                // The saved session is looked up only when the program is linked to another id.
                // Otherwise serviceRecord stays null, and the mismatch test below cannot match.
                if(therapies.get(0).linkedTherapyId != therapies.get(0).code){

                    serviceRecord = new OfflineSyncStore(getApplicationContext()).getClientServiceSession(HomescreenActivity.this.currentUser.serviceCode);
                }

                // Any of these conditions sends the user to the program list, even when there is
                // only one program. They are: the saved session belongs to another clinic, the
                // program is locked, the program is linked to a different program, the
                // program-list flag is set, or the third flag equals 1.
                if ((therapies.size() == 1 && serviceRecord != null  && therapies.get(0).code != serviceRecord.clinicId) || therapies.get(0).lockFlag==1 ||
                        (therapies.get(0).programListFlag != 1 && therapies.get(0).linkFlag == 1 && therapies.get(0).linkedTherapyId != 0 && therapies.get(0).code != therapies.get(0).linkedTherapyId) ||  therapies.get(0).programListFlag==1 || therapies.get(0).third==1 ){

                    resultCode = 0;
                } else{


                    // An empty or null address means the program has no entry mode. The task
                    // returns code 4 before fetching consumers.
                    if (therapies.get(0).address !=null && therapies.get(0).address.length() >0 ) {
                        resultCode = 2;
                    } else{
                        resultCode = 4;
                        return null;

                    }


                    globalvariables.selectedTherapy = therapies.get(0);


                    // The current timestamp is sent with the caseload request.
                    String timeValue=new AppUtils().getNowTimestampIso();

                    // The address is kept both in the task and in GlobalData. onPostExecute
                    // compares the task copy with "SERVICES".
                    string = therapies.get(0).address;
                    globalvariables.activeAddress =string;

                    requestParams = new LinkedHashMap<>();


                    //consumer call

                    try {
                        String pXML=  buildCaseLoadXml(String.valueOf(user.serviceCode),String.valueOf(therapies.get(0).code),timeValue);

                        requestParams.put("pXML", pXML);
                        consumers = client.getConsumers("get_SCL_Caseload_ConsumerListByEmployeeID_Mobile", requestParams);

                    } catch (Exception e) {

                        errorMessage = e.getMessage();
                        return null;




                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            AppUtils util=null;
            String title=null;
            String alert=null;


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorMessage != null) {

                util=new AppUtils();
                title=getString(R.string.alert_title);
                alert=errorMessage;

                util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                return;
            }

            // The overtime threshold is built from four numeric fields of the login result plus
            // its label.
            if (resultCode == 0) {

                TimeSlot overTime = new TimeSlot();
                overTime.setStartMinute(loginResult.height);
                overTime.setStartHour(loginResult.width);
                overTime.setEndMinute(loginResult.index);
                overTime.setEndHour(loginResult.count);
                overTime.setTimeLabel(loginResult.label);


                Intent intent = new Intent(getApplicationContext(), ProgramsActivity.class);
                intent.putParcelableArrayListExtra("lstTherapies", therapies);

                intent.putParcelableArrayListExtra("ActiveTherapyList", activeTherapies);
                intent.putExtra("OverTimeThreshold", overTime);
                intent.putExtra("IsServiceDelivery", true);

                // Request code 3 identifies this program-list return in onActivityResult.
                startActivityForResult(intent, 3);
                return;
            }


            if (resultCode == 2) {



                // Both branches currently do the same thing. A consumer list opens with IsAdd true
                // unless the address is "SERVICES", and an empty list shows the empty-individual
                // alert.
                if (loginResult.header != null && loginResult.header.sequence == 1) {

                    if (consumers != null && consumers.size() > 0) {

                        Intent intent = new Intent(getApplicationContext(), CaseManagerActivity.class);

                        intent.putParcelableArrayListExtra("lstConsumer", consumers).putExtra("IsAdd", !string.equals("SERVICES"));
                        startActivity(intent);


                    } else {
                        util=new AppUtils();
                        title=getString(R.string.alert_title);
                        alert=getResources().getString(R.string.EmptyIndividual);

                        util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                    }


                } else {
                    if (consumers != null && consumers.size() > 0) {

                        Intent intent = new Intent(getApplicationContext(), CaseManagerActivity.class);

                        intent.putParcelableArrayListExtra("lstConsumer", consumers).putExtra("IsAdd", !string.equals("SERVICES"));
                        startActivity(intent);


                    } else {

                        util=new AppUtils();
                        title=getString(R.string.alert_title);
                        alert=getResources().getString(R.string.EmptyIndividual);

                        util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                    }
                }

                return;
            }

            // Code 3 comes either from the server header or from the offline fallback. In both
            // cases loginResult.header is set, which the dereferences below depend on.
            if (resultCode == 3) {


                // A session with sequence 1 resumes directly. Any other session first goes through
                // the location-permission dialog check.
                if (loginResult.header != null && loginResult.header.sequence == 1) {
                    // waitTime is cleared before the session object is handed to the loader tasks.
                    loginResult.header.waitTime = 0;


                    // The loader is chosen by the session's remark: duration, TORVANIX, SOAP note, or
                    // else the generic offline sync. Each of them receives the session and the
                    // flag true.
                    if (loginResult.header.remark.equals(GlobalData.durationRemark)) {

                        String listXML = buildRelatedServicesXml(loginResult.header);
                        new ChildReferentialLoader(HomescreenActivity.this, loginResult.header.sessionId, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                    } else if (loginResult.header.remark.equals(GlobalData.torvanixRemark)) {

                        String listXML = buildTorvanixXml(loginResult.header);
                        new TorvanixLoadTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                    } else if (loginResult.header.remark.equals(GlobalData.taldaZaRemark)) {

                        String listXML = buildSoapXml(loginResult.header);
                        new SoapOfflineDataTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML, String.valueOf(loginResult.header.sessionId));

                    } else {

                        new OfflineDataSyncTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(loginResult.header.sessionId);
                    }


                } else {
                    loginResult.header.waitTime = 0;


                    AppUtils appUtils=new AppUtils();

                    // A non-null dialog means location permission must be handled first. In that
                    // case the session loaders below are not started from here.
                    Dialog  locationtDialog=appUtils.createLocationPermissionDialog(HomescreenActivity.this,loginResult.header.retryCount,loginResult.header.sessionId);

                    if(locationtDialog!=null) {

                        locationtDialog.show();

                    } else {

                        if (loginResult.header.remark.equals(GlobalData.durationRemark)) {

                            String listXML = buildRelatedServicesXml(loginResult.header);
                            new ChildReferentialLoader(HomescreenActivity.this, loginResult.header.sessionId, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                        } else if (loginResult.header.remark.equals(GlobalData.torvanixRemark)) {

                            String listXML = buildTorvanixXml(loginResult.header);
                            new TorvanixLoadTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                        } else if (loginResult.header.remark.equals(GlobalData.taldaZaRemark)) {

                            String listXML = buildSoapXml(loginResult.header);
                            new SoapOfflineDataTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML, String.valueOf(loginResult.header.sessionId));

                        } else {

                            new OfflineDataSyncTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(loginResult.header.sessionId);
                        }
                    }

                }

                return;
            }

            // A single program without an address lands here. It reuses the empty-individual
            // message.
            if (resultCode == 4) {



                util=new AppUtils();
                title=getString(R.string.alert_title);
                alert=getResources().getString(R.string.EmptyIndividual);

                util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);


            // The geofence referential is copied on the UI thread before the background work
            // starts. It stays null when the holder or its referential is missing.
            GlobalData vars = (GlobalData) getApplicationContext();

            if (vars.getGeoFenceHolder() != null && vars.getGeoFenceHolder().referential != null) {
                geoFenceData = vars.getGeoFenceHolder().referential;
            }


        }
    }


}
