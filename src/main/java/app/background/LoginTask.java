/*
 * Signs the user in and loads their referential data. onPreExecute reads the first stored agency,
 * the SSO user name and the device ID. doInBackground posts the login XML, syncs the stored
 * password, and saves the login user to the database and GlobalData. It then fetches referential
 * data with a UserProfile built from the login response. onPostExecute calls handleApiError when
 * errorMessage is set and onLoginDataLoaded otherwise. At least one agency must be registered, and
 * the application object must be GlobalData.
 */
package app.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbeno.android.Model.BannerDetails;
import com.talbeno.android.Model.SSOLoginInfo;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.db.SecureDatabase;
import listeners.LoginListener;
import app.model.Agency;
import app.model.LoginContext;
import app.model.Patient;
import app.model.ServiceResult;
import app.model.ProgramConfig;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppPreferences;
import app.sync.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class LoginTask extends AsyncTask<String, Void, Void> {
    private ProgressDialog loadingDialog;
    private Context context;
    private Patient loginResponse;
    private List<String> codes;
    private SSOLoginInfo loginInfo;
    private List<Agency> agencies;
    private LoginListener listener;
    /**
     * While true, a failed referential-data fetch ends with an error. When false, it falls back to
     * the offline-user lookup.
     */
    private Boolean allowOffline = true;
    private GlobalData globalData;
    private VisitRecord selectedUser = null;
    private ArrayList<VisitRecord> userList;
    private AppDatabaseHelper db;
    private ServiceResult error = null;
    /**
     * agencyCode holds the first agency's domain, which prefixes the SysUserId. errorMessage being
     * non-null is the failure signal.
     */
    private String referentialData, agencyCode, deviceId, username, errorMessage,message="";
    private int errorCode = 0;
    private Boolean isRunning = false, isFirstRun=false;
    private LoginContext extras = null;
    private ResponseParser webService;
    private LinkedHashMap<String, String> params;

    public LoginTask(Context ctx, SSOLoginInfo loginInfo, LoginListener l) {
        this.context = ctx;
        this.loginInfo = loginInfo;
        this.listener = l;
    }

    /**
     * Produces month-day-year with a 12-hour clock and an AM/PM marker in US format, or "" if
     * formatting fails.
     */
    private String currentDateTime() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
            Date now = new Date(System.currentTimeMillis());
            return formatter.format(now);
        } catch (Exception e) {
            return "";
        }
    }

    // Escapes user input placed into the request XML
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    protected Void doInBackground(String... params) {
        // This local helper shadows the field. Unqualified db calls below use it, while
        // SecureDatabase receives this.db.
        AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
        UserProfile profile = new UserProfile();
        webService = new ResponseParser(context);
        this.params = new LinkedHashMap<>();
        try {
            // The user name is XML-escaped. Device id and agency code are inserted as they are,
            // and the code comes from the first stored agency.
            this.params.put("pXML", "<LoginInputParameterList>" +
                    "<LoginInputParameter>" +
                    "<pUsername>" + escapeXml(username) + "</pUsername>" +
                    "<pDeviceID>" + deviceId + "</pDeviceID>" +
                    "<DeviceDateTime>" + currentDateTime() + "</DeviceDateTime>" +
                    "<AgencyCode>" + agencies.get(0).agencyCode + "</AgencyCode>" +
                    "</LoginInputParameter>" +
                    "</LoginInputParameterList>");

            loginResponse = webService.parseLogin("get_LoginDetails_Mobile", this.params, context);
            AppPreferences appPreferences;
            this.db = new AppDatabaseHelper(context, 74);
            // A non-null response with no header is a successful login. A header carries the error
            // text in category and the error code in size.
            if (loginResponse != null && loginResponse.header == null) {
                    try {
                        appPreferences = new AppPreferences(context);
                        String pwd = appPreferences.getPassword();
                        // The server value is encoded and compared with the stored password. The
                        // stored copy is updated only when they differ. Failures here are only
                        // printed, and login continues.
                        if (loginResponse.lastName != null && !loginResponse.lastName.equalsIgnoreCase("")) {
                            String passwordToSCP = new AppUtils().encodePassword(loginResponse.lastName);
                            if(!passwordToSCP.equalsIgnoreCase(pwd)){
                                SecureDatabase secureDatabase = new SecureDatabase(this.db,context);
                                secureDatabase.updatePassword(loginResponse.lastName,passwordToSCP);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Old login rows are cleared before the new user is saved, so only the current
                    // user remains.
                    db.clearLoginData();
                    db.saveLoginUser(loginResponse.location);
                    globalData.setCurrentUser(loginResponse.location);
                    globalData.setScreening(loginResponse.screening);
                    // In mode 0, the service flags are reset for the user's service code, pending
                    // data is cleared, and the selected client and service are reset.
                    if (loginResponse.location.mode == 0) {
                        try {
                            db.resetServiceStatus(loginResponse.location.serviceCode, 0);
                            db.updateServiceStatus(loginResponse.location.serviceCode, 1);
                            db.clearPendingData();
                            globalData.setSelectedClient(null);
                            globalData.setSelectedService(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            } else {
                // A null response, or a response with a header but no usable text, falls back to
                // service_error with code 0.
                this.errorMessage = loginResponse != null ? (loginResponse.header != null ? loginResponse.header.category : context.getString(R.string.service_error)) : context.getString(R.string.service_error);
                this.errorCode = loginResponse != null ? (loginResponse.header != null ? loginResponse.header.size : 0) : 0;
                return null;
            }

        } catch (Exception e) {
            this.errorMessage = e.getMessage() != null ? e.getMessage() : context.getString(R.string.service_error);
            this.errorCode = 0;
            return null;
        }

        if (loginResponse != null && loginResponse.header != null) {
            this.errorMessage = loginResponse.header.category;
            this.errorCode = loginResponse.header.size;
            return null;
        } else {
            this.globalData.setCurrentUser(loginResponse.location);
        }

        ProgramConfig regionData;
        try {
            profile.sysUserId = agencyCode + "\\" + username.trim();
            // the signed-in user's record carries it too (the attendance review and mileage saves send it)
            globalData.getCurrentUser().sysUserId = profile.sysUserId;
            // the save requests send the profile's firstName as their SysUserID
            profile.firstName = profile.sysUserId;
            profile.dateTime = new AppUtils().getCurrentDateTime();
            // The address field carries today's date string from getTodaySlashDate.
            profile.address = new AppUtils().getTodaySlashDate();
            profile.userName = loginResponse.location.userName;
            profile.userId = loginResponse.location.userId;
            profile.employeeId = loginResponse.location.employeeId;
            profile.fullName = loginResponse.location.patientId;
            // the profile headers (e.g. the COVID-19 screens) show the user's name and job title
            profile.name = loginResponse.location.patientId;
            profile.employeeName = loginResponse.location.patientId;
            profile.jobTitle = loginResponse.location.caseNumber;
            // The region string is kept in referentialData and handed to setPendingMessage even
            // when it is null.
            regionData = webService.getReferentialData("get_ReferentialData_Mobile", profile, context);
            if (regionData != null) {
                referentialData = regionData.region;
            } else {
                referentialData = null;
            }
            this.listener.setPendingMessage(this.referentialData);
        } catch (Exception e) {
            if (allowOffline) {
                this.errorMessage = e.getMessage() != null ? e.getMessage() : context.getString(R.string.service_error);
                this.errorCode = 0;
                return null;
            } else {
                try {
                    // The lookup uses params[0]. On a match, loginResponse is rebuilt around the
                    // offline record and errorMessage stays null, so onPostExecute reports
                    // success.
                    this.selectedUser = db.findOfflineUser(params[0], context);
                    if (this.selectedUser != null) {
                        globalData.setUserProfile(profile);
                        globalData.setLoginProfile(profile);
                        AppUtils appUtils = new AppUtils();
                        appUtils.saveUserProfile(context, profile);
                        this.loginResponse = new Patient();
                        this.loginResponse.location = this.selectedUser;
                        return null;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                this.errorMessage = e.getMessage();
                this.errorCode = 0;
                return null;
            }
        }
        if (regionData != null) {
            // The config is placed in the listener's extras under "mData" before its region is
            // cleared. The copy kept in referentialData is what gets stored in the database.
            this.listener.getExtras().put("mData", regionData);
            regionData.region = null;
            globalData.isReferentialDataLoaded = true;
            this.globalData.setUserProfile(profile);
            this.globalData.setLoginProfile(profile);
            AppUtils utils = new AppUtils();
            utils.saveUserProfile(context, profile);
            globalData.setProgramConfig(regionData);
            if (this.loginResponse != null) {
                if (this.loginResponse.location != null) {
                    db.saveReferentialData(loginResponse.location, referentialData);
                }
            }
        } else {
            // A null referential result is a failure even after a successful login.
            this.errorMessage = context.getString(R.string.service_error);
            this.errorCode = 0;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (errorMessage != null) {
            this.listener.handleApiError(errorMessage, errorCode);
        } else {
            listener.onLoginDataLoaded(loginResponse, userList);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        BannerDetails.getInstance().clearAll();
        isRunning = false;
        this.globalData = (GlobalData) context.getApplicationContext();
        this.db = new AppDatabaseHelper(context, 74);
        agencies = db.getAgencies();
        // get(0) requires at least one registered agency; its domain, not its code, is kept here.
        this.agencyCode = agencies.get(0).domain;
        username = loginInfo.getUserName();
        AppUtils appUtils = new AppUtils();
        // A stored device ID is reused; otherwise a new one is generated.
        deviceId = appUtils.getDeviceId(context) != null ? appUtils.getDeviceId(context) : new AppUtils().generateDeviceId(context);
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
