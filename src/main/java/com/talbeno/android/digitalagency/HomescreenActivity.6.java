package com.talbeno.android.digitalagency;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import app.callback.ActivityCallback2;
import app.db.AppDatabaseHelper;
import app.model.CaseManager;
import app.model.Checklist;
import app.model.CipherKeys;
import app.model.DaProgram;
import app.model.FilterOptions;
import app.model.MediaItem;
import app.model.Order2;
import app.model.PriorityTier;
import app.model.VisitRecord;
import app.net.ClientDataService;
import app.net.ResponseParser;
import app.sync.AesCipher;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.Model.EncounterTherapy;
import com.talbeno.android.da_log.DaIndividualsActivity;
import com.talbeno.android.da_log.DaProgramsActivity;
import com.talbeno.android.e_mar_website.WebViewActivity;
import com.talbeno.android.encounter.EncounterProgramsActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.staff_assessment.StaffAssessmentCaseManagersList;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Home screen with a grid menu that opens the DA log, encounter, staff assessment, eMAR website
 * and training video features.
 **/
public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener {
    private DrawerLayout drawerLayout;
    private PriorityTier clientSession;
    private GridView gridView = null;
    private VisitRecord currentUser = null;
    private boolean isActive;
    private UpdateReceiver updateReceiver;
    boolean isRegistered;


    /**
     * Loads the DA log therapy list and opens the program screen, or the individuals screen when only one therapy is available
     */
    private class LoadProgramsTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        ArrayList<DaProgram> therList;
        ArrayList<MediaItem> individualList;
        private int isFullView = 0;
        int type = 0; //0 = several therapies, 1 = single therapy

        @Override
        protected String doInBackground(String... params) {
            try {
                clientSession = new PriorityTier();
                String pXMLRequest = "<DALogTherapyParameterList><DALogTherapyParameter><pUserId>" + currentUser.priority + "</pUserId>" +
                        "</DALogTherapyParameter></DALogTherapyParameterList>";
                LinkedHashMap<String, String> requestObject = new LinkedHashMap<>();
                requestObject.put("pXML", pXMLRequest);
                ClientDataService clientDataService = new ClientDataService(getApplicationContext());
                therList = clientDataService.fetchTherapies("get_DALog_UserID_TherapyList_Mobile", requestObject);
                if (therList == null || therList.size() == 0) {
                    return getResources().getString(R.string.EmptyPrograms);
                } else if (therList != null && therList.size() == 1) {
                    // if only one therapy available load individuals
                    type = 1;
                    try {
                        clientSession.code = therList.get(0).therapyId;
                        clientSession.name = therList.get(0).therapyName;
                        requestObject = new LinkedHashMap<>();
                        String pXMLRequest1 = "<DALogIndividualInputList><DALogIndividualInput><EmployeeID>" + currentUser.serviceCode + "</EmployeeID>"
                                + "<Status>CURRENT</Status><TherapyID>" + clientSession.code + "</TherapyID><DepartmentID>0</DepartmentID>"
                                + "<DistrictID>0</DistrictID><SiteID>0</SiteID><ViewType>MYCASELOAD</ViewType>"
                                + "<UserID>" + currentUser.priority + "</UserID></DALogIndividualInput></DALogIndividualInputList>";
                        requestObject.put("pXML", pXMLRequest1);
                        individualList = new ClientDataService(getApplicationContext()).fetchEmployeeIndividuals("get_DALog_IndividualList_Mobile", requestObject);
                        isFullView = 0;
                        if (individualList == null || (individualList != null && individualList.size() == 0)) {
                            try {
                                requestObject = new LinkedHashMap<>();
                                pXMLRequest1 = "<DALogIndividualInputList><DALogIndividualInput><EmployeeID>" + currentUser.serviceCode + "</EmployeeID>"
                                        + "<Status>CURRENT</Status><TherapyID>" + clientSession.code + "</TherapyID><DepartmentID>0</DepartmentID>"
                                        + "<DistrictID>0</DistrictID><SiteID>0</SiteID><ViewType>FULLVIEW</ViewType><UserID>" + currentUser.priority + "</UserID></DALogIndividualInput></DALogIndividualInputList>";
                                requestObject.put("pXML", pXMLRequest1);
                                individualList = new ClientDataService(getApplicationContext()).fetchEmployeeIndividuals("get_DALog_IndividualList_Mobile", requestObject);
                                isFullView = 1;
                            } catch (Exception e) {
                                return e.getMessage();
                            }

                        }
                    } catch (Exception e) {
                        return e.getMessage();
                    }
                }
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (result != null) {
                    // if error occurs
                    AppUtils utils = new AppUtils();
                    utils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");

                } else {
                    switch (type) {
                        case 1:
                            // if one therapy available navigate to individual screen.
                            startActivity(new Intent(getApplicationContext(), DaIndividualsActivity.class)
                                    .putParcelableArrayListExtra(MediaItem.class.getSimpleName(), individualList)
                                    .putExtra(PriorityTier.class.getSimpleName(), clientSession).putExtra("IsFullView", isFullView));
                            break;
                        case 0:
                            // if multiple therapy are available navigate to program screen.
                            startActivity(new Intent(getApplicationContext(), DaProgramsActivity.class)
                                    .putParcelableArrayListExtra(DaProgram.class.getSimpleName(), therList)
                                    .putExtra(PriorityTier.class.getSimpleName(), clientSession));
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Loads case managers and opens the staff assessment case manager list
     */
    private class LoadCaseManagersTask extends AsyncTask<Void, Void, String> {

        String result;
        String encryptedData;
        ProgressDialog dialog = null;
        ArrayList<CaseManager> casemanagers = null;
        GlobalData applicationObject = (GlobalData) getApplicationContext();
        VisitRecord currentUser = null;

        @Override
        protected String doInBackground(Void... params) {

            currentUser = applicationObject.getCurrentUser();

            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String xmlRequest = "<UserIDList><UserID><UID>" + currentUser.priority + "</UID></UserID></UserIDList>";
            requestObj.put("pXML", xmlRequest);
            try {
                casemanagers = parser.getCaseManagers("get_SA_CaseManager_Supervisor_Manager_Mobile", requestObj);
            } catch (Exception e) {
                result = e.getMessage();
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (this.result != null) {
                AppUtils utils = new AppUtils();
                utils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), this.result, "Ok");
            } else {
                Intent intent = new Intent(HomescreenActivity.this, StaffAssessmentCaseManagersList.class);
                intent.putParcelableArrayListExtra("CasemanagerList", casemanagers);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            result = null;
            encryptedData = null;
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * This asynctask will call webservices get_Therapy_UserID_Encounter_Mobile,get_EN_getFacility_Mobile,get_EN_getIndividual_Mobile
     * depending upon status value decide task is to load therapy /sites /individual list
     */
    private class LoadEncounterTask extends AsyncTask<String, Void, Void> {

        String failureResult;
        LinkedHashMap<String, String> requestObject;
        ProgressDialog dialog = null;
        ArrayList<EncounterTherapy> therapyList = null;
        ArrayList<Order2> sites = null;
        ArrayList<Checklist> individualList = null;
        int type = 0; // 1-therapy 2-sites,3-indiviual list

        @Override
        protected Void doInBackground(String... params) {
            failureResult = null;
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            GlobalData applicationObject = (GlobalData) getApplicationContext();
            try {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                appDatabaseHelper.clearEncounterData();
                VisitRecord currentUser = applicationObject.getCurrentUser();
                // web call to fetch therapy list
                requestObject = new LinkedHashMap<>();
                String xmlRequest = "<TherapyInputList><TherapyInput><UserID>" + currentUser.priority + "</UserID></TherapyInput></TherapyInputList>";
                requestObject.put("pXML", xmlRequest);
                therapyList = responseParser.loadEncounterTherapies("get_Therapy_UserID_Encounter_Mobile", requestObject);
                if (therapyList == null || therapyList.size() == 0) {
                    failureResult = getResources().getString(R.string.EmptyPrograms);
                    return null;
                } else if (therapyList != null && therapyList.size() > 1) {
                    // if therapy list size is >1 navigate to program screen
                    type = 1;
                } else {
                    // if therapy list size is 1 call sites service

                    requestObject = new LinkedHashMap<>();
                    xmlRequest = "<FacilityInputParameterList><FacilityInputParameter><pTherapyID>" + therapyList.get(0).getTherapyID() + "</pTherapyID>"
                            + "<pUserID>" + currentUser.priority + "</pUserID></FacilityInputParameter></FacilityInputParameterList>";
                    requestObject.put("pXML", xmlRequest);
                    sites = responseParser.getSites("get_EN_getFacility_Mobile", requestObject);
                    if (sites == null || sites.size() == 0) {
                        failureResult = getResources().getString(R.string.EmptySite);
                        return null;
                    } else if (sites.size() == 1) {
                        // if facility list is 1 call individual service
                        requestObject = new LinkedHashMap<>();
                        xmlRequest = "<IndividualInputParameterList><IndividualInputParameter>" +
                                "<ppUserID>" + applicationObject.getCurrentUser().priority + "</ppUserID>" +
                                "<pSiteId>" + sites.get(0).number + "</pSiteId>" +
                                "<pTherapyID>" + therapyList.get(0).getTherapyID() + "</pTherapyID>" +
                                "</IndividualInputParameter></IndividualInputParameterList>";
                        requestObject.put("pXML", xmlRequest);
                        individualList = responseParser.getIndividualList("get_EN_getIndividual_Mobile", requestObject);
                        if (individualList == null || individualList.isEmpty()) {
                            failureResult = getResources().getString(R.string.emptyindividualList);
                            return null;
                        }
                        type = 3;

                    } else if (sites != null && sites.size() > 1) {

                        type = 2;
                    }
                }

            } catch (Exception e) {
                failureResult = e.getMessage();
                return null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                if (failureResult != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), failureResult, "Ok");
                } else if (therapyList != null && therapyList.size() > 0) {
                    // if results are fetched successfully, then launch the encounter programs screen
                    Intent intent = new Intent(getApplicationContext(), EncounterProgramsActivity.class);
                    intent.putParcelableArrayListExtra("THERAPYLIST", therapyList);
                    startActivity(intent);
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptyPrograms), "Ok");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }


    /**
     * This asynctask will reset eMar password from webservices
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = null;
        FilterOptions response = null;
        Dialog dialog3;

        ChangePasswordTask(Dialog dialog3) {
            this.dialog3 = dialog3;
        }

        @Override
        protected String doInBackground(String... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String data;
            try {
                // Encrypt password and newpassword before sending to webserver
                AesCipher cipher = new AesCipher();
                params[0] = cipher.encrypt(params[0], CipherKeys.primaryKey, CipherKeys.ivValue);
                params[1] = cipher.encrypt(params[1], CipherKeys.primaryKey, CipherKeys.ivValue);
                data = "<getUrlInput><UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().priority + "</UserID>"
                        + "<Password>" + params[0] + "</Password><NewPassword>" + params[1] + "</NewPassword></getUrlInput>";
                requestObj.put("pXML", data);
                response = parser.getPasswordResetResult("sav_eMar_password", requestObj);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
                } else if (response != null) {

                    if (!response.enabled) {
                        String errorMsg = (response.archived) ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>get_Url_Videos<br>"
                                + "<b>Description :</b>" + response.sortKey : response.sortKey;
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                    } else {
                        // on success navigate to eMar website screen.
                        if (dialog3 != null && dialog3.isShowing()) {
                            dialog3.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Your password has been reset successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class).putExtra("Url", response.keyword).putExtra("Title", "eMAR");
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * this asynctask will check webservice for eMAR web site detail
     */

    private class EmarWebsiteTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = null;
        FilterOptions response = null;

        @Override
        protected String doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String data;
            try {
                data = "<getUrlInput><UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().priority + "</UserID></getUrlInput>";
                requestObj.put("pXML", data);
                response = parser.parseReturnMessage3("get_eMar_Url", requestObj);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
                } else if (response != null) {

                    if (response.enabled) {
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class).putExtra("Url", response.keyword).putExtra("Title", "eMAR");
                        startActivity(intent);
                    } else {
                        if (response.pinned) {
                            showChangePasswordDialog();
                        } else {
                            String errorMsg = (response.archived) ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>get_eMar_Url<br>"
                                    + "<b>Description :</b>" + response.sortKey : response.sortKey;
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Fetches the training videos URL and opens it in a viewer
     */
    private class TrainingVideosTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = null;
        FilterOptions response = null;

        @Override
        protected String doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String data;
            try {
                data = "<getUrlInput><UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().priority + "</UserID></getUrlInput>";
                requestObj.put("pXML", data);
                response = parser.parsePasswordReset("get_Url_Videos", requestObj);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
                } else if (response != null) {

                    if (response.enabled) {
                        Uri uri = Uri.parse(response.keyword);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        String errorMsg = (response.archived) ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>get_Url_Videos<br>"
                                + "<b>Description :</b>" + response.sortKey : response.sortKey;
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                    }
                }
            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }


}
