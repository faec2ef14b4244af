package com.talbeno.android.digitalagency;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;
import androidx.drawerlayout.widget.DrawerLayout;
import adapter3.ServiceGridAdapter;
import app.callback.ActivityCallback2;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.model.Attachment2;
import app.model.Category3;
import app.model.CallSession;
import app.model.Facility;
import app.model.Order2;
import app.model.PagedResult;
import app.model.TherapyInfo;
import app.model.TimeSlot;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.documents.DocumentIndividualActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.meeting.MeetingIndividualsActivity;
import com.talbeno.android.program_attendance.ProgramAttendanceActivity;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener {
    private GridView gridView = null;
    private VisitRecord currentUser = null;
    private RoundedImageViewOrangeBg profileImage;
    private CustomTextView titleText;
    private Dialog agreementDialog;
    private List<UserProfile> assignedItems;
    private DrawerLayout drawerLayout;
    private ServiceGridAdapter adapter;

    /**
     * Decides which screen the program-attendance module opens on: the program list (0), the site
     * list for the single therapy (1), or attendance for the single therapy and site (2).
     */
    private class ProgramAttendanceLoadTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = null;
        ArrayList<Facility> therapies = null;
        ArrayList<Order2> facilities = null;
        String errorMessage;
        ResponseParser service;
        LinkedHashMap<String, String> jXML;
        int resultType = 0;
        CallSession summary = null;
        PagedResult attendance = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this,
                    "", HomescreenActivity.this.getString(R.string.progressDialog_mgs), false, false);

        }

        @Override
        protected Void doInBackground(String... params) {
            errorMessage = null;

            service = new ResponseParser(getApplicationContext());

            final VisitRecord currentUser = ((GlobalData) getApplicationContext()).getCurrentUser();
            try {

                final Integer userId = ((GlobalData) getApplicationContext()).getCurrentUser().priority;

                jXML = new LinkedHashMap<>();
                jXML.put("UserID", String.valueOf(userId));
                //Call API to get therapy and user list
                attendance = service.getEmployeeTherapyList("get_Therapy_UserID_ProgramAttendance_Mobile", jXML);
                therapies = attendance.getItems();

            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }

            // An empty or null therapy list ends the task with the EmptyPrograms message, so
            // onPostExecute never reaches a branch that indexes therapies.get(0).
            if (therapies == null || (therapies != null && therapies.size() == 0)) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;
            } else if (therapies != null && therapies.size() == 1) {

                // Only a single-therapy list can skip the program picker. The stored session is
                // read only when the therapy's linked id differs from its own code; otherwise
                // summary stays null and the session test below cannot hold.
                if (therapies.get(0).linkedTherapyId != therapies.get(0).code) {
                    OfflineSyncStore offlineSyncStoreObj = new OfflineSyncStore(getApplicationContext());
                    // The session is looked up by the outer activity's currentUser field, not by
                    // the local currentUser taken from GlobalData above. Both must be set before
                    // this task runs.
                    summary = offlineSyncStoreObj.getClientServiceSession(HomescreenActivity.this.currentUser.serviceCode);
                }
                // stay on the program list when the stored session or the linked therapy points elsewhere
                if ((therapies.size() == 1) && summary != null && therapies.get(0).code != summary.clinicId
                        ||
                        ((therapies.get(0).allProgramsFlag != 1) && (therapies.get(0).linkedTherapyFlag == 1) && (therapies.get(0).linkedTherapyId != 0) && (therapies.get(0).code != therapies.get(0).linkedTherapyId))
                        || (therapies.get(0).allProgramsFlag == 1))
                    resultType = 0;
                else {
                    // resultType 1 sends the user to the site picker for the one therapy. Any
                    // site-list failure returns early with its message, so no partial navigation
                    // happens.
                    resultType = 1;
                    jXML = new LinkedHashMap<>();
                    jXML.put("TherapyID", String.valueOf(therapies.get(0).code));
                    jXML.put("UserID", String.valueOf(currentUser.priority));
                    try {
                        //Call API to get Site list Def
                        facilities = service.getSiteList("get_Site_TherapyIDUserID", jXML);

                    } catch (Exception e) {
                        errorMessage = e.getMessage();
                        return null;
                    }
                }
            }


            // When there is more than one therapy, facilities stays null and resultType stays 0,
            // so the program list opens. With exactly one site the site picker is skipped, unless
            // that site's flags are 0, which yields the EmptyIndividual error instead.
            if (facilities != null && facilities.size() == 1) {
                if (facilities.get(0).flags == 0) {
                    errorMessage = getString(R.string.EmptyIndividual);
                    return null;
                }

                // resultType 2 goes straight to attendance for the single therapy and site. It
                // relies on the earlier branch having set resultType to 1, because facilities is
                // only filled there.
                resultType = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Any errorMessage, from an exception or from an empty result, takes priority over
            // navigation. An exception with a null message would leave errorMessage null and
            // navigate on stale state instead.
            if (errorMessage == null) {
                if (resultType == 0) {
                    // The four paging values from the therapy response are carried into the
                    // program list as a TimeSlot: page into startMinute, total into startHour,
                    // count into endMinute and pageSize into endHour. The receiving screen must
                    // read them in that same mapping.
                    TimeSlot overTimeThreshold = new TimeSlot();
                    overTimeThreshold.setStartMinute(attendance.getPage());
                    overTimeThreshold.setStartHour(attendance.getTotal());
                    overTimeThreshold.setEndMinute(attendance.getCount());
                    overTimeThreshold.setEndHour(attendance.getPageSize());

                    Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                    SignDocumentIntent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsProgramAttendance", true).putExtra("OverTimeThreshold",overTimeThreshold);
                    // Request code 3 is the only started-for-result launch in this class, so any
                    // result handling for the program list keys on it.
                    startActivityForResult(SignDocumentIntent, 3);
                } else if (resultType == 1) {
                    // The site list can come back null or empty without throwing. That case shows
                    // EmptySite here instead of opening an empty picker.
                    if (facilities != null && facilities.size() > 0) {
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), FacilityActivity.class);
                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.code = therapies.get(0).code;
                        therapyInfo.name = therapies.get(0).name;
                        therapyInfo.minHours = therapies.get(0).minHours;
                        SignDocumentIntent.putParcelableArrayListExtra("lstFacalities", facilities).putExtra("IsProgramAttendance", true).putExtra(TherapyInfo.class.toString(), therapyInfo);
                        startActivity(SignDocumentIntent);

                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptySite), "Ok");
                    }
                } else if (resultType == 2) {

                    TherapyInfo therapyInfo = new TherapyInfo();
                    therapyInfo.code = therapies.get(0).code;
                    therapyInfo.name = therapies.get(0).name;
                    therapyInfo.number = facilities.get(0).number;
                    therapyInfo.title = facilities.get(0).title;

                    Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramAttendanceActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo);
                    startActivity(SignDocumentIntent);
                }
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            }
        }
    }

    /**
     * Same routing as program attendance but for documents, with a further branch (3) that sends
     * supervisor-type therapies to SupervisorManagerActivity instead of the individual list.
     */
    private class DocumentsLoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        ArrayList<Category3> individuals = null;
        ArrayList<Facility> therapies = null;
        ArrayList<Order2> facilities = null;
        String errorMessage;
        ResponseParser service;
        String xml = "";
        int resultType = 0;
        LinkedHashMap<String, String> jXML;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this,
                    "", HomescreenActivity.this.getString(R.string.progressDialog_mgs), false, false);

        }

        @Override
        protected Void doInBackground(Void... params) {
            errorMessage = null;
            //get default login parameters and service variables

            service = new ResponseParser(getApplicationContext());
            final GlobalData globalData = (GlobalData) getApplicationContext();
            int userId;

            try {
                //get current user id
                userId = ((GlobalData) getApplicationContext()).getCurrentUser().priority;

                jXML = new LinkedHashMap<>();
                // The user id goes inside a pXML document rather than a plain UserID key, unlike
                // the program-attendance call.
                jXML.put("pXML", "<DocumentTherapyParameterList><DocumentTherapyParameter><pUserId>" + userId + "</pUserId></DocumentTherapyParameter></DocumentTherapyParameterList>");

                //Call API to get therapy list for document

                therapies = service.loadTherapies("get_Therapy_UserID_Documents_Mobile",
                        jXML);

            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }

            if (therapies == null || (therapies != null && therapies.size() == 0)) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;
            } else if (therapies != null && therapies.size() == 1) {
                resultType = 1;
                jXML = new LinkedHashMap<>();
                jXML.put("TherapyID", String.valueOf(therapies.get(0).code));
                jXML.put("UserID", String.valueOf(userId));
                try {

                    //Call API to get site list for therapy def for document list screen
                    facilities = service.getSites("get_Site_TherapyIDUserID", jXML);

                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
            }
            // Only reached with a single therapy and a single site. The zip field is compared as a
            // role string and must be non-null, or equals throws here on the background thread.
            if (facilities != null && facilities.size() == 1) {

                if (therapies.get(0).zip.equals("SUPERVISOR_MANAGER") || therapies.get(0).zip.equals("SUPERVISOR")) {
                    // Supervisor roles skip the client list call entirely; onPostExecute builds
                    // the supervisor screen from the therapy and site alone.
                    resultType = 3;
                    return null;
                }
                resultType = 2;


                service = new ResponseParser(getApplicationContext());

                //Call API to get client list All for document list screen

                jXML = new LinkedHashMap<>();
                // Documents always request the FULLVIEW client list for CURRENT status, with
                // department and district fixed at 0.
                xml = "<ClientParametersList><ClientParameters>" +
                        "<EmployeeID>" + globalData.getCurrentUser().serviceCode + "</EmployeeID>" +
                        "<status>" + "CURRENT" + "</status>" +
                        "<TherapyID>" + therapies.get(0).code + "</TherapyID>" +
                        "<DepartmentID>" + "0" + "</DepartmentID>" +
                        "<DistrictID>" + "0" + "</DistrictID>" +
                        "<ViewType>" + "FULLVIEW" + "</ViewType>" +
                        "<SiteID>" + facilities.get(0).number + "</SiteID>" +
                        "</ClientParameters>" +
                        "</ClientParametersList>";
                jXML.put("pXML", xml);

                try {

                    individuals = service.getEmployeeClients("get_DocumentsClientList",
                            jXML);

                } catch (Exception e) {
                    // A client-list failure does not return early, but errorMessage being set
                    // still makes onPostExecute show the alert instead of navigating.
                    errorMessage = e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            if (errorMessage == null) {
                if (resultType == 0) {
                    Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                    SignDocumentIntent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsDocuments", true);
                    startActivity(SignDocumentIntent);
                } else if (resultType == 1) {
                    if (facilities != null && facilities.size() > 0) {
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), FacilityActivity.class);
                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.code = therapies.get(0).code;
                        therapyInfo.name = therapies.get(0).name;
                        therapyInfo.zip = therapies.get(0).zip;
                        SignDocumentIntent.putParcelableArrayListExtra("lstFacalities", facilities).putExtra("IsDocuments", true).putExtra(TherapyInfo.class.toString(), therapyInfo);
                        startActivity(SignDocumentIntent);

                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptySite), "Ok");
                    }
                } else if (resultType == 2) {
                    // A null or empty client list shows EmptyIndividual rather than opening an
                    // empty individual screen.
                    if (individuals != null && individuals.size() > 0) {

                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.code = therapies.get(0).code;
                        therapyInfo.name = therapies.get(0).name;
                        therapyInfo.zip = therapies.get(0).zip;
                        therapyInfo.number = facilities.get(0).number;
                        therapyInfo.title = facilities.get(0).title;
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), DocumentIndividualActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo).putParcelableArrayListExtra("lstIndividuals", individuals);
                        startActivity(SignDocumentIntent);
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptyIndividual), "Ok");
                    }
                } else if (resultType == 3) {

                    TherapyInfo therapyInfo = new TherapyInfo();
                    therapyInfo.code = therapies.get(0).code;
                    therapyInfo.name = therapies.get(0).name;
                    therapyInfo.address = therapies.get(0).address;
                    therapyInfo.zip = therapies.get(0).zip;
                    therapyInfo.number = facilities.get(0).number;
                    therapyInfo.title = facilities.get(0).title;
                    Intent SignDocumentIntent = new Intent(HomescreenActivity.this, SupervisorManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo);
                    startActivity(SignDocumentIntent);
                }
            } else {
                //show error message on alert dialog
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            }
        }
    }

    private final int stateActive;

    private ArrayList<Attachment2> moduleList;

    private UpdateReceiver updateReceiver;
    private Boolean isBusy;



    /**
     * Meeting routing: the same 0 to 3 result types as documents, but the client list first asks
     * for MYCASELOAD and falls back to FULLVIEW. The fullView flag tells the next screen which
     * list it got.
     */
    private class MeetingLoadTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = null;
        ArrayList<Facility> therapies = null;
        ArrayList<Order2> facilities = null;
        ArrayList<Category3> individuals = null;
        String errorMessage;
        int resultType = 0;
        private int fullView = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this,
                    "", HomescreenActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            errorMessage = null;
            LinkedHashMap<String, String> jXML;
            String xml;
            ResponseParser service = new ResponseParser(getApplicationContext());
            final GlobalData globalData = (GlobalData) getApplicationContext();
            VisitRecord user;

            try {

                // The meeting tables are cleared before any network call, so cached meeting data
                // is gone even if the requests below fail.
                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                databaseHelper.clearMeetingTables();


                user = globalData.getCurrentUser();

                final Integer userId = user.priority;

                jXML = new LinkedHashMap<>();
                jXML.put("pXML", "<DocumentTherapyParameterList><DocumentTherapyParameter><pUserId>" + userId + "</pUserId></DocumentTherapyParameter></DocumentTherapyParameterList>");

                //Call API to get therapy list for document
                therapies = service.loadTherapies("get_Therapy_UserID_Documents_Mobile",
                        jXML);

            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }

            if (therapies == null || (therapies != null && therapies.size() == 0)) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;
            } else if (therapies != null && therapies.size() == 1) {

                resultType = 1;
                jXML = new LinkedHashMap<>();
                jXML.put("TherapyID", String.valueOf(therapies.get(0).code));
                jXML.put("UserID", String.valueOf(user.priority));
                try {
                    //Call API to get site list for the therapy
                    facilities = service.getSites("get_Site_TherapyIDUserID", jXML);
                    // The selected therapy is stored globally only after the site call succeeds,
                    // so the assignment is skipped when the call throws.
                    globalData.selectedTherapy = therapies.get(0);

                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
                // Unlike documents, an empty site list here is an error from the background task,
                // so resultType 1 in onPostExecute can index facilities without checking them.
                if (facilities == null || (facilities != null && facilities.size() == 0)) {
                    errorMessage = getResources().getString(R.string.EmptySite);
                    return null;
                }
            }
            if (facilities != null && facilities.size() == 1) {

                if (therapies.get(0).zip.equals("SUPERVISOR_MANAGER") || therapies.get(0).zip.equals("SUPERVISOR")) {
                    resultType = 3;
                    return null;
                }
                jXML = new LinkedHashMap<>();
                resultType = 2;
                xml = "<ClientParametersList><ClientParameters>" +
                        "<EmployeeID>" + user.serviceCode + "</EmployeeID> <status>CURRENT</status>" +
                        " <TherapyID>" + therapies.get(0).code + "</TherapyID>" +
                        " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                        " <SiteID>" + facilities.get(0).number + "</SiteID>" +
                        "<ViewType>" + "MYCASELOAD" + "</ViewType>" +
                        "</ClientParameters>" +
                        " </ClientParametersList> ";
                jXML.put("pXML", xml);
                try {

                    individuals = service.getEmployeeClients("get_MeetingClientList",
                            jXML);
                    // fullView is 0 when the caseload list answered and becomes 1 only after the
                    // FULLVIEW fallback call returns.
                    fullView=0;

                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
                // no caseload clients: fall back to the full view
                if (individuals == null || (individuals != null && individuals.size() == 0)) {
                    jXML = new LinkedHashMap<>();
                    xml = "<ClientParametersList><ClientParameters>" +
                            "<EmployeeID>" + user.serviceCode + "</EmployeeID> <status>CURRENT</status>" +
                            " <TherapyID>" + therapies.get(0).code + "</TherapyID>" +
                            " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                            " <SiteID>" + facilities.get(0).number + "</SiteID>" +
                            "<ViewType>" + "FULLVIEW" + "</ViewType>" +
                            "</ClientParameters>" +
                            " </ClientParametersList> ";
                    jXML.put("pXML", xml);
                    try {

                        service = new ResponseParser(getApplicationContext());
                        individuals = service.getEmployeeClients("get_MeetingClientList",
                                jXML);
                        fullView=1;

                    } catch (Exception e) {
                        errorMessage = e.getMessage();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any exception during navigation is printed and swallowed, so the user sees nothing
            // happen rather than a crash.
            try {
                if (errorMessage == null) {
                    if (resultType == 0) {
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                        SignDocumentIntent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsMeeting", true);
                        startActivity(SignDocumentIntent);
                    } else if (resultType == 1) {

                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.code = therapies.get(0).code;
                        therapyInfo.name = therapies.get(0).name;
                        therapyInfo.address = therapies.get(0).address;
                        therapyInfo.zip = therapies.get(0).zip;
                        therapyInfo.mask = therapies.get(0).mask;

                        Intent facilityIntent = new Intent(getApplicationContext(), FacilityActivity.class);
                        facilityIntent.putParcelableArrayListExtra("lstFacalities", facilities).putExtra("IsMeeting", true).putExtra("TherapyID", therapies.get(0).code).putExtra(TherapyInfo.class.toString(), therapyInfo);
                        startActivity(facilityIntent);

                    } else if (resultType == 2) {

                        // Only null is rejected here, so an empty list from the fallback still
                        // opens MeetingIndividualsActivity with no individuals.
                        if (individuals != null) {

                            TherapyInfo therapyInfo = new TherapyInfo();
                            therapyInfo.code = therapies.get(0).code;
                            therapyInfo.name = therapies.get(0).name;
                            therapyInfo.address = therapies.get(0).address;
                            therapyInfo.zip = therapies.get(0).zip;
                            therapyInfo.number = facilities.get(0).number;
                            therapyInfo.title = facilities.get(0).title;
                            therapyInfo.mask = therapies.get(0).mask;
                            Intent SignDocumentIntent = new Intent(getApplicationContext(), MeetingIndividualsActivity.class);
                            SignDocumentIntent.putParcelableArrayListExtra("lstIndividuals", individuals).putExtra("IsMeeting", true).putExtra(TherapyInfo.class.toString(), therapyInfo).putExtra("IsFullView",fullView);
                            startActivity(SignDocumentIntent);
                        } else {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(HomescreenActivity.this, HomescreenActivity.this.getString(R.string.alert_title), getResources().getString(R.string.EmptyIndividual), "Ok");
                        }
                    } else if (resultType == 3) {

                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.code = therapies.get(0).code;
                        therapyInfo.name = therapies.get(0).name;
                        therapyInfo.address = therapies.get(0).address;
                        therapyInfo.zip = therapies.get(0).zip;
                        therapyInfo.number = facilities.get(0).number;
                        therapyInfo.title = facilities.get(0).title;
                        therapyInfo.mask = therapies.get(0).mask;
                        // The meeting supervisor launch adds IsMeeting, which is how
                        // SupervisorManagerActivity tells this entry point apart from the
                        // documents one, which launches it without that extra.
                        Intent SignDocumentIntent = new Intent(HomescreenActivity.this, SupervisorManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo).putExtra("IsMeeting", true);
                        startActivity(SignDocumentIntent);
                    }
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, HomescreenActivity.this.getString(R.string.alert_title), errorMessage, "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
