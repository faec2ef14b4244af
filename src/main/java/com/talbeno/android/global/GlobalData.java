/*
 * The application object keeps process-wide state in static constants and settings, and in
 * instance fields for the current user, session and selections. onCreate stores the instance, so
 * getInstance works only after the Application has been created. Many getters are aliases over a
 * few backing fields (userProfile, billingInfo, programConfig, currentService), and several
 * setters write two fields at once so old and new names stay in step. prepare must run before the
 * profile is read after a process restart. setServiceKey also starts the chat client.
 */
package com.talbeno.android.global;

import android.app.Activity;
import android.app.Application;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import app.model.BillingInfo;
import app.model.CallSession;
import app.model.Client;
import app.model.Facility;
import app.model.ProgramConfig;
import app.model.Route2;
import app.model.UserProfile;
import app.model.UserSession;
import app.model.VisitRecord;
import com.talbeno.android.Model.Covid19Referential;
import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.User;

/**
 * The application object: holds the logged-in user, the login details, the visit being worked on
 * and the screen state the modules share while the app runs.
 */
public class GlobalData extends Application {

    // Service / group type codes compared with the "remark" and type fields the server sends.
    public static final String SOAP_TYPE = "SOAPNOTE";
    public static final String TORVANIX_TYPE = "TORVANIX";
    /**
     * DURATION_TYPE, RELATED_SERVICE_TYPE and SERVICE_TYPE_CHILDREN all hold "CHILDREN". Likewise
     * SOAP_TYPE, SERVICE_TYPE_SOAP_NOTE, SOAP_NOTE_TYPE and SCREEN_SOAP_NOTE all hold "SOAPNOTE",
     * so a value matching one of them matches all.
     */
    public static final String DURATION_TYPE = "CHILDREN";
    public static final String RELATED_SERVICE_TYPE = "CHILDREN";
    public static final String SERVICE_START_STOP_TYPE = "SERVICESTARTSTOP";
    public static final String SERVICE_TYPE_ACTIVITY = "ACTIVITY";
    public static final String SERVICE_TYPE_CDPAP = "CDPAP";
    public static final String SERVICE_TYPE_TORVANIX = "TORVANIX";
    public static final String SERVICE_TYPE_CHILDREN = "CHILDREN";
    public static final String SERVICE_TYPE_SOAP_NOTE = "SOAPNOTE";
    public static final String SERVICE_TYPE_THERAPY = "THERAPY";
    public static final String START_STOP_LOG_TYPE = "STARTSTOPLOG";
    public static final String START_STOP_RECORD_TYPE = "STARTSTOPRECORD";
    public static final String START_STOP_TYPE = "STARTSTOP";
    public static final String GROUP_TYPE = "GROUP";
    public static final String SOAP_NOTE_TYPE = "SOAPNOTE";
    public static final String OFFLINE_TYPE = "OFFLINE";
    public static final String NOTE_TYPE_GROUP = "Group";
    public static final String NOTE_TYPE_INDIVIDUAL = "Individual";
    public static final String SCREEN_SERVICES = "SERVICES";
    public static final String SCREEN_SOAP_NOTE = "SOAPNOTE";
    public static final String ACTION_SYNC_OFFLINE = "SYNC_OFFLINE";
    public static final String ACTION_SYNC_SOAP = "SYNC_SOAP";
    /**
     * These statics start from the constants but are public and not final, so any code can replace
     * them while the process runs.
     */
    public static String durationRemark = DURATION_TYPE;
    public static String groupTypeServiceRecord = "SERVICERECORD";
    public static String groupTypeServiceStartStop = SERVICE_START_STOP_TYPE;
    public static String groupTypeStartStop = START_STOP_TYPE;
    public static String groupTypeStartStopLog = START_STOP_LOG_TYPE;
    public static String taldaZaRemark = SOAP_TYPE;
    public static String torvanixRemark = TORVANIX_TYPE;
    public static String unitsOverrideRemark = "UNITSOVERRIDE";
    public static String offlineSyncType = "Offline Data";
    public static String soapSyncType = "SOAP Notes";
    /**
     * These static states start at 0 and are shared by every screen, and they reset when the
     * process restarts.
     */
    public static int announcementState = 0;
    public static int loginState = 0;
    public static int webViewState = 0;
    public static int userId = 0;

    /**
     * Set in onCreate; getInstance returns null before Application.onCreate has run.
     */
    private static GlobalData instance;
    /**
     * Defaults to 20 minutes until setExpiryTime is called. It is static, so that instance setter
     * changes it for the whole process.
     */
    private static int sessionTimeoutMinutes = 20;
    private static boolean messagingEnabled = false;

    /**
     * Screens assign themselves here in onResume, as EpisodeListActivity does.
     */
    public Activity currentActivity;
    public Activity activity;
    public Activity defaultActivity;
    public Activity dspActivity;
    public Activity meetingActivity;
    public Activity sempActivity;
    public Activity medicalHistoryActivity;
    public Activity busLogActivity;
    public Object activeScreen;
    public Object adlTypeListActivity;
    public Object reportIssueActivity;
    public Object emarDashboardActivity;
    public Object connectivityListener;
    public Object typesListCallback;
    public String agencyCode;
    public String activeAddress;
    public String sessionKey;
    public LocationManager locationManager;
    public VisitRecord visitRecord;
    public VisitRecord currentUser;
    public VisitRecord selectedVisit;
    public BillingInfo billingInfo;
    public UserProfile loginInfo;
    public UserProfile user;
    public UserProfile userInfo;
    public UserProfile employee;
    public UserProfile employeeDetails;
    public UserSession userProfile;
    public UserSession userSession;
    public Facility facility;
    public Facility selectedFacility;
    public CallSession chronometer;
    public CallSession caseloadListView;
    public CallSession activeService;
    public CallSession currentSession;
    public boolean firstHomeLaunch = true;
    public boolean isReferentialDataLoaded = false;
    public boolean isServerUpdating = false;
    public Boolean announcementPending = false;
    public Boolean covidAlertPending = false;
    public Route2 removedOutcomeIds;
    public Object currentRoute;
    public Object pendingData;
    public Object selectedTherapy;
    public Object selectedService;
    public Object busInfo;
    public Object cachedData;
    public Object globalProfile;
    public Object punchData;
    public Route2 route;
    public Route2 selectedRoute;
    public Object staffSupportData;
    public Object timestamp;
    public Object individualSelection;
    public Object loginData;
    public Object pendingSelection;
    public Object selectedClient;
    public Object selectedDocument;
    public Object selectedDspEvaluation;
    public Object selectedEvent;
    public Object selectedForm;
    public Object selectedLocation;
    public Object selectedNote;
    public Object selectedProgram;
    public Object selectedSchedule;
    public Object selectedShift;
    public Object selectedSite;
    public Object selectedStaff;
    public Object selectedTask;
    public Object selectedTimesheet;
    public Object settings;
    public Route2 shifts;
    public Object todayRecord;

    private String agencyId;
    private String serviceKey;
    private String chatApiKey;
    private User chatUser;
    private Covid19Referential covid19Referential;
    private Object screening;
    private ProgramConfig programConfig;
    private Object order;
    private Client client;
    private CallSession currentService;
    private int clientServiceGroupId;
    private int gpsFrequency;
    private boolean offlineMode;
    private boolean locationDisabled;
    private boolean gpsDisabled;
    /**
     * These final sets are returned directly by their getters, so callers change the shared set
     * itself. As sets, they ignore duplicate ids.
     */
    private final Set<Integer> gpsErrorSet = new HashSet<>();
    private final Set<Integer> locationDeniedGroups = new HashSet<>();
    private final Set<Integer> pendingLocationSessions = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The location service is fetched once, when the process starts.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    public static GlobalData getInstance() {
        return instance;
    }

    public static long getSessionTimeoutMinutes() {
        return sessionTimeoutMinutes;
    }

    /**
     * Returns the same value as getSessionTimeoutMinutes, widened to long.
     */
    public static long getAutoLogoutMinutes() {
        return sessionTimeoutMinutes;
    }

    public static void setMessagingEnabled(boolean enabled) {
        messagingEnabled = enabled;
    }

    public static boolean isMessagingEnabled() {
        return messagingEnabled;
    }

    /** Session timeout in minutes, from the agency settings sent at login. */
    public void setExpiryTime(int minutes) {
        sessionTimeoutMinutes = minutes;
    }

    // ---- the logged-in user's profile (one object behind every name the screens use) ----

    public void setUserProfile(UserProfile profile) {
        // Both fields point to the same wrapped object, and every session-style getter below
        // returns userProfile.
        userProfile = UserSession.of(profile);
        userSession = userProfile;
    }

    /** After the process was restarted (e.g. by a push message), takes back the profile saved at login. */
    public void prepare() {
        // Loads only when no profile is set yet. A null result from loadServiceKey leaves the
        // profile unset.
        if (userProfile == null) {
            UserProfile saved = new app.sync.AppUtils().loadServiceKey(this);
            if (saved != null) {
                setUserProfile(saved);
            }
        }
    }

    public void setLoginProfile(UserProfile profile) {
        setUserProfile(profile);
    }

    public void setActiveProfile(UserProfile profile) {
        setUserProfile(profile);
    }

    /**
     * All these getters share two backing fields: a setUserProfile call changes what every
     * UserSession getter returns, and a setCurrentUser or setBillingInfo call changes what every
     * BillingInfo getter returns.
     */
    public UserSession getUserProfile() { return userProfile; }
    public UserSession getUserSession() { return userProfile; }
    public UserSession getSession() { return userProfile; }
    public BillingInfo getUserInfo() { return billingInfo; }
    public BillingInfo getLoginInfo() { return billingInfo; }
    public UserSession getLoggedInUser() { return userProfile; }
    public BillingInfo getLoginUser() { return billingInfo; }
    public UserSession getUserDetails() { return userProfile; }
    public UserSession getLoginDetails() { return userProfile; }
    public UserSession getServiceRecord() { return userProfile; }
    public UserSession getSessionInfo() { return userProfile; }
    public UserSession getSysUser() { return userProfile; }
    public UserSession getSystemUser() { return userProfile; }
    public UserSession getSysUserInfo() { return userProfile; }
    public UserSession getLoginSession() { return userProfile; }
    public UserSession getEmployee() { return userProfile; }
    public UserSession getEmployeeInfo() { return userProfile; }
    public UserSession getLoggedInEmployee() { return userProfile; }
    public BillingInfo getStaffInfo() { return billingInfo; }
    public UserSession getUserLogins() { return userProfile; }
    public UserSession getProviderData() { return userProfile; }
    public UserSession getEveUser() { return userProfile; }

    // ---- the logged-in user's record (login response) and login details ----

    public void setCurrentUser(VisitRecord record) {
        // currentUser and billingInfo become the same object. getUserInfo, which
        // EpisodeListActivity reads the userId from, therefore returns what was stored here.
        billingInfo = BillingInfo.of(record);
        currentUser = billingInfo;
    }

    public VisitRecord getCurrentUser() { return currentUser; }
    public VisitRecord getUserData() { return currentUser; }

    public void setBillingInfo(BillingInfo info) {
        // Replaces only billingInfo; currentUser keeps the object set by setCurrentUser.
        billingInfo = info;
    }

    public BillingInfo getBillingInfo() { return billingInfo; }
    public BillingInfo billingInfo() { return billingInfo; }

    public void setVisitRecord(VisitRecord record) {
        visitRecord = record;
    }

    /**
     * Falls back to the logged-in user's billing record when no visit has been set.
     */
    public VisitRecord getVisitRecord() { return visitRecord != null ? visitRecord : billingInfo; }

    public void setSelectedVisit(VisitRecord record) {
        selectedVisit = record;
    }

    public VisitRecord getSelectedVisit() { return selectedVisit; }
    public VisitRecord getCurrentVisit() { return selectedVisit; }

    public void setFacility(Facility facility) {
        this.facility = facility;
        // The facility is also stored in selectedTherapy, so getFacility returns it unless
        // selectedTherapy is later set to something else.
        this.selectedTherapy = facility;
    }

    /** The chosen program: the home and programs screens keep it in selectedTherapy, a session in setFacility. */
    public Facility getFacility() { return selectedTherapy instanceof Facility ? (Facility) selectedTherapy : facility; }

    // ---- agency, session and settings ----

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
        // agencyId mirrors the code; getAgencyId falls back to agencyCode when agencyId is null.
        this.agencyId = agencyCode;
    }

    public String getAgencyCode() { return agencyCode; }

    public String getAgencyId() { return agencyId != null ? agencyId : agencyCode; }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
        // the chat screens use ChatClient.instance() right after the key is set
        initChatClient(serviceKey);
    }

    public void setGpsFrequency(int seconds) {
        // Stored as given; getLocationInterval returns the same number without converting it.
        gpsFrequency = seconds;
    }

    public int getLocationInterval() { return gpsFrequency; }

    public void setOffline(boolean offline) {
        offlineMode = offline;
    }

    /**
     * Same flag as setOffline.
     */
    public void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    public boolean isOfflineMode() { return offlineMode; }

    public void setLocationDisabled(boolean disabled) {
        locationDisabled = disabled;
    }

    public void setGpsDisabled(boolean disabled) {
        gpsDisabled = disabled;
    }

    public Set<Integer> getGpsErrorSet() { return gpsErrorSet; }
    public Set<Integer> getLocationDeniedGroups() { return locationDeniedGroups; }
    public Set<Integer> getPendingLocationSessions() { return pendingLocationSessions; }

    public void addLocationDeniedGroup(int clientServiceGroupId) {
        locationDeniedGroups.add(clientServiceGroupId);
    }

    public void addPendingLocationSession(int clientServiceGroupId) {
        pendingLocationSessions.add(clientServiceGroupId);
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public Covid19Referential getCovid19Referential() { return covid19Referential; }
    public Covid19Referential getCovidReferential() { return covid19Referential; }

    public void setCovid19Referential(Covid19Referential referential) {
        covid19Referential = referential;
    }

    public void setScreening(Object screening) {
        this.screening = screening;
        // The COVID referential is updated only when the object is a Covid19Referential; any other
        // object changes only screening.
        if (screening instanceof Covid19Referential) covid19Referential = (Covid19Referential) screening;
    }

    /** The referential data loaded at login (get_ReferentialData_Mobile). */
    public void setProgramConfig(ProgramConfig programConfig) {
        this.programConfig = programConfig;
    }

    // The referential data under the names the modules read it by.
    public ProgramConfig getReferential() { return programConfig; }
    public ProgramConfig getReferentialData() { return programConfig; }
    public ProgramConfig getMasterData() { return programConfig; }
    public ProgramConfig getTelehealthSettings() { return programConfig; }
    public ProgramConfig getTelehealthConfig() { return programConfig; }
    public ProgramConfig getGeoFenceSettings() { return programConfig; }
    public ProgramConfig getGeofenceSettings() { return programConfig; }
    public ProgramConfig getGeoFenceHolder() { return programConfig; }
    public ProgramConfig getScreeningSettings() { return programConfig; }
    public ProgramConfig getDataStore() { return programConfig; }
    public ProgramConfig getSessionData() { return programConfig; }

    public void setOrder(Object order) {
        this.order = order;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Client getClient() { return client; }

    public void setCurrentService(CallSession session) {
        currentService = session;
    }

    public void setActiveService(CallSession session) {
        // Writes both fields. setCurrentService writes only currentService, so
        // getPrimaryServiceGroup does not see that value.
        currentService = session;
        activeService = session;
    }

    public CallSession getCallSession() { return currentService; }

    public void setChatUser(User user) {
        chatUser = user;
    }

    public User getChatUser() { return chatUser; }

    /** Builds the chat client with the agency's chat API key, once per process. */
    public void initChatClient(String apiKey) {
        chatApiKey = apiKey;
        // Builds the client only for a non-empty key and only while none exists. A later key is
        // stored in chatApiKey but does not rebuild the client.
        if (apiKey != null && !apiKey.isEmpty() && !ChatClient.isInitialized()) {
            new app.chat2.ChatClientInitializer(this).initChat(apiKey);
        }
    }

    public String getChatApiKey() { return chatApiKey; }

    // ---- clearing the selections when a session or the day ends ----

    private Object activeLocation;
    /**
     * These fields are only written here; they have no getters in this class.
     */
    public void setActiveLocation(Object value) { activeLocation = value; }
    private Object activeSite;
    public void setActiveSite(Object value) { activeSite = value; }
    private Object activeTherapy;
    public void setActiveTherapy(Object value) { activeTherapy = value; }
    private Object clientList;
    public void setClientList(Object value) { clientList = value; }
    private Object currentSessionClients;
    public void setCurrentSessionClients(Object value) { currentSessionClients = value; }
    private Object currentSessionDetails;
    public void setCurrentSessionDetails(Object value) { currentSessionDetails = value; }
    private Object documentList;
    public void setDocumentList(Object value) { documentList = value; }
    private Object formList;
    public void setFormList(Object value) { formList = value; }
    private Object noteList;
    public void setNoteList(Object value) { noteList = value; }
    private Object programList;
    public void setProgramList(Object value) { programList = value; }
    private Object scheduleList;
    public void setScheduleList(Object value) { scheduleList = value; }
    private Object sempSession;
    public void setSempSession(Object value) { sempSession = value; }
    private Object sempSummary;
    public void setSempSummary(Object value) { sempSummary = value; }
    private Object serviceList;
    public void setServiceList(Object value) { serviceList = value; }
    private Object siteList;
    public void setSiteList(Object value) { siteList = value; }
    private Object staffList;
    public void setStaffList(Object value) { staffList = value; }
    private Object taskList;
    public void setTaskList(Object value) { taskList = value; }
    /**
     * The cast throws ClassCastException for any object that is not a CallSession; null is
     * accepted.
     */
    public void setActiveSession(Object value) { currentSession = (CallSession) value; }
    public void setSelectedClient(Object value) { selectedClient = value; }
    public void setSelectedService(Object value) { selectedService = value; }

    /** The agency referential loaded at login (payroll links, SMS consent flag, geofence, punch-in messages ...). */
    public app.model.ProgramConfig getProgramConfig() { return (app.model.ProgramConfig) programConfig; }

    /** The logged-in user's record shown in the logout header of broker screens. */
    public VisitRecord getLogoutInfo() { return getVisitRecord(); }

    /** The program whose SEMP month is open (set by SempIndividualListActivity). */
    private app.model.TherapyInfo currentTherapy;
    public app.model.TherapyInfo getCurrentTherapy() { return currentTherapy; }
    public void setCurrentTherapy(app.model.TherapyInfo value) { currentTherapy = value; }

    /** The program chosen on the home/programs screens, when it is a Facility record. */
    public Facility getSelectedTherapy() {
        // Returns null when selectedTherapy is unset or is not a Facility.
        return selectedTherapy instanceof Facility ? (Facility) selectedTherapy : null;
    }

    /** The service-delivery session in progress (SessionActivity keeps it with setActiveService); GetLocationService tracks it. */
    public CallSession getPrimaryServiceGroup() {
        return activeService;
    }

    /** A second session kept beside the first (setActiveSession); null when there is none. */
    public CallSession getSecondaryServiceGroup() {
        // Compares references. After setActiveService(s) and setActiveSession(s) with the same
        // object, this returns null; with two different sessions it returns the one from
        // setActiveSession.
        return currentSession != activeService ? currentSession : null;
    }
}
