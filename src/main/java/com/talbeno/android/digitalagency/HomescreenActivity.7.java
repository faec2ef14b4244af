package com.talbeno.android.digitalagency;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import adapter3.ServiceGridAdapter;
import callback.ActivityCallback2;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.model.Attachment2;
import model.BillingInfo;
import app.model.CallSession;
import app.model.Category3;
import app.model.Contact3;
import app.model.DetailedRecord;
import app.model.Facility;
import model.ListEntry;
import app.model.PhotoContainer;
import model.ServiceResult;
import model.TherapyInfo;
import app.model.TimeSlot;
import app.net.ResponseParser;
import app.state.FlagHolder;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.Model.SurveyMonkeyDetails;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.incidents.IncidentListActivity;
import com.talbeno.android.medical_history.MedicalIndividualList;
import com.talbeno.android.semp_note.SEMPManagerSupervisorActivity;
import com.talbeno.android.semp_note.SempMonthListActivity;
import com.talbeno.android.semp_note.SempSessionActivity;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener,EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener {

    /**
     * Public and static, so other classes can read or reassign this title.
     */
    public static String enrollSignatureTitle = "Enroll Signature";

    private Boolean isVisible;
    private UpdateReceiver updateReceiver;
    private final int layoutId;
    private DrawerLayout drawerLayout;
    private GridView gridView = null;
    private BillingInfo currentUser = null;
    private RoundedImageViewOrangeBg profileImage;
    private CustomTextView titleText;
    private FlagHolder announcementHelper;
    private ArrayList<Attachment2> moduleList;
    private Dialog dialog;
    private SurveyMonkeyDetails surveyDetails;
    private Boolean favoriteFlag;
    private ServiceGridAdapter adapter;
    boolean currentPassVisible;

    private class LoadSitesTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog = null;
        ArrayList<ListEntry> objSiteList = null;
        int index = 0;
        LinkedHashMap<String, String> pairs;
        String errorok;
        ResponseParser service;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog from onPreExecute is dismissed before any alert or new screen
            // appears.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                if (errorok != null) {
                    AppUtils utility = new AppUtils();
                    utility.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            errorok, "Ok");
                } else if (index == 0) {

                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), FacilityActivity.class);
                    intent.putParcelableArrayListExtra("lstFacalities", objSiteList).putExtra("IsIncidents", true);
                    startActivity(intent);
                } else if (index == 1) {
                    TherapyInfo di = new TherapyInfo();
                    // Only the number and title of the single site are carried to the incident
                    // list.
                    di.number = objSiteList.get(0).number;
                    di.title = objSiteList.get(0).title;
                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(),
                            IncidentListActivity.class).putExtra(
                            TherapyInfo.class.toString(), di);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);

        }

        @Override
        protected Void doInBackground(String... arg0) {
            errorok = null;
            service = new ResponseParser(getApplicationContext());

            try {
                GlobalData objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
                int userid = objGlobal.getBillingInfo().priority;
                pairs = new LinkedHashMap<>();
                String pXML = "<FacilityInputParameterList><FacilityInputParameter><pUserID>"
                        + userid + "</pUserID></FacilityInputParameter></FacilityInputParameterList>";

                pairs.put("pXML", pXML);
                objSiteList = service.getSites(
                        "get_IN_getFacility_Mobile",
                        pairs);

                // An empty or null site list is reported as an error; exactly one site sets index
                // 1 so onPostExecute opens that site's incident list directly, and more sites keep
                // index 0 and open the site picker.
                if (objSiteList == null || objSiteList.size() == 0) {
                    errorok = HomescreenActivity.this.getResources().getString(R.string.EmptySite);
                } else if (objSiteList != null && objSiteList.size() == 1) {
                    index = 1;
                }


            } catch (Exception ex) {
                // Any failure is turned into its message and shown as an alert on the main thread
                // in onPostExecute.
                errorok = ex.getMessage();
            }

            return null;
        }
    }

    private class SaveFavoriteTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog = null;
        String pXml;
        String internalName;
        Boolean isFav;
        int index;
        ServiceResult objResult = null;

        public SaveFavoriteTask(String moduleName, Boolean isFav, int position) {
            this.internalName = moduleName;
            this.isFav = isFav;
            this.index = position;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A non-null result is an exception message from doInBackground; null means the call
            // returned and objResult holds the outcome.
            if (result != null) {
                AppUtils utils = new AppUtils();
                utils.showAlert(HomescreenActivity.this, getString(R.string.alert_title), result);
            } else {
                try {
                    if (objResult != null) {
                        if (objResult.name.equals("Success")) {
                            if (isFav) {
                                Toast.makeText(HomescreenActivity.this.getApplicationContext(), getString(R.string.home_favorite_success), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(HomescreenActivity.this.getApplicationContext(), getString(R.string.home_reset_favorite_success), Toast.LENGTH_LONG).show();
                            }
                            // A new adapter is built so the grid redraws with the favorite flags
                            // changed in doInBackground.
                            adapter = new ServiceGridAdapter(HomescreenActivity.this, moduleList);
                            gridView.setAdapter(adapter);


                        } else {
                            AppUtils utils = new AppUtils();
                            // The description shown comes from the result's category field, with
                            // the service name added so the failing call can be identified.
                            String err = getString(R.string.unexpectederror)
                                    + "<br>"
                                    + "<b>Details</b><br>"
                                    + "<b>Service :</b> " + "sav_FavoriteModule_Mobile" + "<br>"
                                    + "<b>Description :</b>"
                                    + objResult.category;
                            utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                                    err, "Ok");
                        }
                    }
                } catch (Exception ex) {
                    AppUtils utils = new AppUtils();
                    utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            getString(R.string.unexpectederror), "Ok");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);
        }

        @Override
        protected String doInBackground(Integer... params) {

            try {
                GlobalData objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
                // Clearing a favorite sends "NONE" as the module name instead of the module's own
                // name.
                if (!isFav) {
                    internalName = "NONE";
                }
                pXml = "<FavoriteSaveList>" + "<FavoriteSave>"
                        + " <pUserID>" + objGlobal.getBillingInfo().priority
                        + "</pUserID>" + "<pInternalName>" + internalName
                        + "</pInternalName>" + "<pSysUserID>"
                        + objGlobal.getSysUser().sysUserId + "</pSysUserID>"
                        + "</FavoriteSave> </FavoriteSaveList>";

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
            ResponseParser service = new ResponseParser(getApplicationContext());
            pairs = new LinkedHashMap<>();
            pairs.put("pXML", pXml);

            try {
                objResult = service.getRecordResult("sav_FavoriteModule_Mobile", pairs);
                if (objResult.name.equals("Success")) {
                    // Only one module can be the favorite: clear the previous one first
                    for (Attachment2 item : moduleList) {
                        if (item.pages == 1) {
                            item.pages = 0;
                            break;
                        }
                    }

                    // The list is changed only after the server reports "Success", so a failed
                    // save leaves the grid as it was.
                    if (isFav) {
                        moduleList.get(index).pages = 1;
                    } else {
                        moduleList.get(index).pages = 0;
                    }
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }
    }


    private class LoadMedicalHistoryTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog = null;
        ArrayList<Facility> objTherapyList = null;
        ArrayList<ListEntry> objSiteList = null;
        ArrayList<Category3> objIndividualList = null;
        int index = 0;
        private DetailedRecord medicalData;
        private int isFullList = 0;
        LinkedHashMap<String, String> pairs;
        String errorok;
        ResponseParser service;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (errorok != null) {
                AppUtils utils = new AppUtils();
                utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                        errorok, "Ok");
            } else if (index == 0) {

                Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), ProgramsActivity.class);
                intent.putParcelableArrayListExtra("lstTherapies",
                        objTherapyList).putExtra("IsMedicalHistory", true);
                startActivity(intent);
            } else if (index == 1) {
                // With one program but no sites, an empty-site alert is shown instead of opening
                // the site picker.
                if (objSiteList != null && objSiteList.size() > 0) {
                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), FacilityActivity.class);
                    medicalData = new DetailedRecord();
                    medicalData.therapyId = objTherapyList.get(0).code;
                    medicalData.therapyName = objTherapyList.get(0).name;
                    intent.putParcelableArrayListExtra("lstFacalities",
                            objSiteList).putExtra("MEDICALDATA", medicalData);
                    intent.putExtra("IsMedicalHistory", true);
                    startActivity(intent);
                } else {
                    AppUtils utils = new AppUtils();
                    utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            getResources().getString(R.string.EmptySite), "Ok");
                }
            } else if (index == 2) {
                Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), MedicalIndividualList.class);
                medicalData = new DetailedRecord();
                medicalData.therapyId = objTherapyList.get(0).code;
                medicalData.therapyName = objTherapyList.get(0).name;
                medicalData.siteId = objSiteList.get(0).number;
                medicalData.siteName = objSiteList.get(0).title;

                intent.putParcelableArrayListExtra("lstIndividuals",
                        objIndividualList).putExtra("IsMedicalHistory", true).putExtra("MEDICALDATA", medicalData);
                intent.putExtra("IsMedicalHistory", true);
                intent.putExtra("IsFullView", isFullList);
                startActivity(intent);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);

        }

        @Override
        protected Void doInBackground(String... arg0) {

            // runSyncTask runs first, then the medical tables are cleared so the screens that
            // follow load fresh data.
            runSyncTask();

            errorok = null;
            service = new ResponseParser(getApplicationContext());
            GlobalData objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
            BillingInfo billinginfo = objGlobal.getBillingInfo();
            try {
                // Database helpers are opened here with version 74, the same value the SEMP task
                // uses.
                AppDatabaseHelper helper = new AppDatabaseHelper(HomescreenActivity.this.getApplicationContext(), 74);
                helper.clearMedicalTables();
                int userid = objGlobal.getBillingInfo().priority;
                pairs = new LinkedHashMap<>();
                pairs.put("pUserID", String.valueOf(userid));

                objTherapyList = service.getTherapies2("get_Therapy_UserID_Medical_Mobile",
                        pairs);

                // Index climbs as each level has one choice: 0 shows the program picker, 1 (one
                // program) the site picker, 2 (one program and one site) the individual list.
                if (objTherapyList == null || objTherapyList.size() == 0) {
                    errorok = HomescreenActivity.this.getResources().getString(R.string.EmptyPrograms);
                } else if (objTherapyList != null && objTherapyList.size() == 1) {
                    index = 1;
                    pairs = new LinkedHashMap<>();
                    pairs.put("TherapyID", String.valueOf(objTherapyList.get(0).code));
                    pairs.put("UserID", String.valueOf(billinginfo.priority));

                    objSiteList = service.getSites(
                            "get_Site_TherapyIDUserID",
                            pairs);

                    // The single program is stored globally so the screens that follow know the
                    // selected therapy.
                    objGlobal.selectedTherapy = objTherapyList.get(0);
                }

                // objSiteList is set only when exactly one program was found, so this branch also
                // implies a single program.
                if (objSiteList != null && objSiteList.size() == 1) {
                    pairs = new LinkedHashMap<>();
                    isFullList = 0;
                    index = 2;
                    String pXML = "<ClientParametersList><ClientParameters>" +
                            "<EmployeeID>" + objGlobal.getBillingInfo().serviceCode + "</EmployeeID> " +
                            "<status>CURRENT</status> " +
                            "<TherapyID>" + objTherapyList.get(0).code + "</TherapyID> " +
                            "<DepartmentID>0</DepartmentID> " +
                            "<DistrictID>0</DistrictID> " +
                            "<SiteID>" + objSiteList.get(0).number + "</SiteID>" +
                            "<ViewType>MYCASELOAD</ViewType>" +
                            "</ClientParameters> </ClientParametersList> ";

                    pairs.put("pXML", pXML);

                    objIndividualList = service.getEmployeeClients("get_Medical_IndividualList_Mobile", pairs);

                    // If the caseload view returns no individuals, the request is repeated with
                    // the full view, and isFullList becomes 1 so the next screen knows which view
                    // it shows.
                    if (objIndividualList == null || (objIndividualList != null && objIndividualList.size() == 0)) {
                        isFullList = 1;

                        pairs = new LinkedHashMap<>();
                        pXML = "<ClientParametersList><ClientParameters>" +
                                "<EmployeeID>" + objGlobal.getBillingInfo().serviceCode + "</EmployeeID> " +
                                "<status>CURRENT</status> " +
                                "<TherapyID>" + objTherapyList.get(0).code + "</TherapyID>" +
                                "<DepartmentID>0</DepartmentID> " +
                                "<DistrictID>0</DistrictID>" +
                                "<SiteID>" + objSiteList.get(0).number + "</SiteID>" +
                                "<ViewType>FULLVIEW</ViewType>" +
                                "</ClientParameters> </ClientParametersList> ";

                        pairs.put("pXML", pXML);

                        ResponseParser parse = new ResponseParser(getApplicationContext());
                        objIndividualList = parse.getEmployeeClients("get_Medical_IndividualList_Mobile", pairs);

                    }
                }

            } catch (Exception ex) {
                errorok = ex.getMessage();
            }
            return null;
        }
    }

    private class LoadSempTask extends AsyncTask<String, Void, Void> {
        String errorok = null;
        ResponseParser service = null;
        ProgressDialog dialog = null;
        LinkedHashMap<String, String> pairs = null;
        ArrayList<Facility> objTherapyList = null;
        ArrayList<app.model.Badge4> objActiveTherapyList = null;
        GlobalData objGlobal = null;
        int index = 0;
        PhotoContainer mService = null;
        Boolean isSemp = false;
        AppDatabaseHelper databaseHelper = null;
        CallSession clientService = null;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (errorok != null) {
                AppUtils utils = new AppUtils();
                utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                        errorok, "Ok");
            } else {
                if (index == 0) {
                    //Open Therapy Activity
                    TimeSlot so = new TimeSlot();
                    so.setStartMinute(mService.height);
                    so.setStartHour(mService.width);
                    so.setEndMinute(mService.index);
                    so.setEndHour(mService.count);
                    so.setTimeLabel(mService.label);

                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), ProgramsActivity.class);
                    intent.putParcelableArrayListExtra("lstTherapies",
                            objTherapyList).putParcelableArrayListExtra("ActiveTherapyList", objActiveTherapyList).putExtra("SEMP", true).putExtra("OverTimeThreshold", so);
                    // Started for a result with request code 1, unlike the other screens opened
                    // here.
                    startActivityForResult(intent, 1);

                } else if (index == 2) {
                    TherapyInfo di = new TherapyInfo();
                    di.code = objTherapyList.get(0).code;
                    di.name = objTherapyList.get(0).name;
                    di.type = objTherapyList.get(0).type;
                    di.width = objTherapyList.get(0).width;
                    di.weight = objTherapyList.get(0).weight;
                    ArrayList<Contact3> serviceList = objGlobal.getBillingInfo().services;

                    // j is declared outside the loop because the service found here is read again
                    // below; if no service is named "SEMP", isSemp stays false and the else branch
                    // runs.
                    int j = 0;
                    for (j = 0; j < serviceList.size(); j++) {
                        String serviceName = serviceList.get(j).getName();
                        if (serviceName.equalsIgnoreCase("SEMP")) {
                            isSemp = true;
                            break;
                        }
                    }

                    // A SEMP service whose email field reads "CASEMANAGER" opens the month list;
                    // every other case opens the manager/supervisor page, with that same field
                    // passed as the group name.
                    if (isSemp && objGlobal.getBillingInfo().services.get(j).getEmail().equalsIgnoreCase("CASEMANAGER")
                    ) {
                        Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(),
                                SempMonthListActivity.class).putExtra(
                                TherapyInfo.class.toString(), di);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(),
                                SEMPManagerSupervisorActivity.class).putExtra(
                                TherapyInfo.class.toString(), di)
                                .putExtra("EmployeeTypeGroupName", objGlobal.getBillingInfo().services.get(j).getEmail());
                        startActivity(intent);
                    }
                } else if (index == 3) {
                    //Continue Session
                    AppUtils utility = new AppUtils();
                    // getActiveSessionDialog may return a dialog for another active session; only
                    // when it returns null is the SEMP session screen opened directly.
                    Dialog dialog = utility.getActiveSessionDialog(HomescreenActivity.this, mService.header.groupId,
                            mService.header.serviceId);
                    if (dialog != null) {
                        dialog.show();
                    } else {
                        Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), SempSessionActivity.class).putExtra("mClientservice", mService.header);
                        startActivity(intent);
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            errorok = null;
            service = new ResponseParser(getApplicationContext());
            objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
            BillingInfo billinginfo = null;
            try {
                billinginfo = objGlobal.getBillingInfo();
                pairs = new LinkedHashMap<>();
                pairs.put("pEmployeeID", String.valueOf(billinginfo.serviceCode));
                pairs.put("pUserID", String.valueOf(billinginfo.priority));

                mService = service.fetchLoginSessionInfo("get_scl_Therapy_UserID_SEMP_Mobile", pairs, true, HomescreenActivity.this);
            } catch (Exception ex) {
                // Offline: fall back to a locally stored session
                CallSession storedSession = databaseHelper.getClientServiceGroup(billinginfo.serviceCode, 1);
                if (storedSession == null) {
                    errorok = ex.getMessage();
                    return null;
                }
                mService = new PhotoContainer();
                mService.header = storedSession;
                errorok = null;
                // Index 3 makes onPostExecute offer to continue the stored session, so errorok is
                // reset to keep the alert from showing.
                index = 3;
                return null;
            }

            // A null header means no SEMP session is in progress, so any stored session state is
            // cleared and the next screen is picked from the therapy list; a non-null header
            // resumes that session (index 3).
            if (mService.header == null) {
                //Clear Tables and Shared pref of therapy and site
                objGlobal.setSempSession(null);
                objGlobal.setSempSummary(null);
                databaseHelper.deleteServiceGroupData(billinginfo.serviceCode, 1);
                databaseHelper.deleteSempReferencialSummaries();
                objTherapyList = mService.comments;
                objActiveTherapyList = mService.getPhotos();

                // An empty or null therapy list ends the task with an alert, so index and the
                // lists are not used.
                if (objTherapyList == null || objTherapyList.size() == 0) {
                    errorok = HomescreenActivity.this.getResources().getString(R.string.EmptyPrograms);
                    return null;
                }

                //Check for empty Therapies/Program group header
                if (objTherapyList.size() == 1 && objTherapyList.get(0).groupHeaderId != objTherapyList.get(0).code) {
                    OfflineSyncStore store = new OfflineSyncStore(HomescreenActivity.this.getApplicationContext());
                    clientService = store.getClientServiceSession(currentUser.serviceCode);
                }

                // Goes straight to the SEMP month list or supervisor page (index 2) only when
                // there is exactly one therapy, it matches any locally stored session's clinic, it
                // is not a grouped child of another header, and neither its primary nor its
                // secondary flag is 1. Any other case opens the therapy list (index 0).
                if (objTherapyList.size() == 1
                        && (clientService == null || objTherapyList.get(0).code == clientService.clinicId)
                        && (objTherapyList.get(0).groupFlag != 1 || objTherapyList.get(0).groupHeaderId == 0
                        || objTherapyList.get(0).code == objTherapyList.get(0).groupHeaderId)
                        && objTherapyList.get(0).primaryFlag != 1 && objTherapyList.get(0).secondaryFlag != 1) {
                    //Open the SEMP month list or supervisor page
                    index = 2;
                } else {
                    //OPEN THERAPY LIST PAGE
                    index = 0;
                }
            } else {
                index = 3;
            }
            return null;
        }
    }
}
