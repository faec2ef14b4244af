/*
 * Runs one staff action log screen for a single client. It lets staff start and stop the action,
 * tick services, and enter comments and a location before saving. onCreate reads a Settings2 from
 * the intent into sessionData. It then runs LoadDataTask for a new entry or RefreshTask for an
 * existing one, and either task fills referenceData, the spinners, the service rows and the
 * history. A Start or Stop tap passes through SaveSessionTask (Start only), checkLocationAndStart,
 * startActionFlow and an optional screening dialog, and ends in SaveServiceLogTask. The Save
 * button runs SaveActionLogTask. The tasks and listeners share sempActionLogId, logMode,
 * clientServiceGroupId, referenceData, commentSaved and actionStarted, so the order in which these
 * are set matters.
 */
package com.talbeno.android.semp_note;

import android.Manifest;
import android.text.TextUtils;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.serviceentry.SessionIndividualAdapter2;
import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import dialog.ConfirmDialogHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import listener.ResultListener;
import app.model.Appointment2;
import app.model.Frame;
import app.model.Meta;
import app.model.EmployerLocation;
import app.model.PageCursor;
import app.model.Project;
import app.model.ResultEnvelope;
import app.model.DetailedReport;
import app.model.ScoreItem;
import app.model.ServiceResult;
import app.model.SessionStartStop;
import app.model.Settings2;
import app.model.SummaryRecord;
import app.model.Table;
import app.model.UserSession;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.net.XmlParser;
import app.ui2.ProfileViewBinder;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.LocationUpdater;
import app.sync.ScreeningDialogHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the connectivity, location-updater, screening and result callbacks. The
 * location-updater callback is how the fused location client reaches this screen, and the
 * screening callbacks continue a start or stop after the questions are answered.
 */
public class StaffActionEntryViewActivity extends AutoLogoutActivity2
        implements UpdateReceiver.ConnectivityListener, LocationUpdater.UpdateListener, ScreeningDialogHelper.ScreeningCallback, ResultListener {
    private TextView dateTextView;
    private TextView individualDateTextView;
    private TextView headingTextView;
    /**
     * Public so it can be reached from outside; onRestart scrolls it back to the top.
     */
    public ScrollView parentScroll = null;
    private TextView durationTextView;

    private View divider;

    private TextView commentsTextView = null;
    /**
     * Created in onCreate only when sessionData.marginTop is 1; onDestroy stops its updates when
     * it exists.
     */
    private LocationUpdater locationUpdater;
    /**
     * Cached fix used by buildLocationXml and buildLocationXmlNoInstance. It is set by
     * onLocationFound or onLocationConfirmed, cleared on a location error, timeout or missing
     * client, and filled from LocationManager when still null.
     */
    private Location lastLocation;
    private LinearLayout servicesLayout = null;

    private RadioGroup locationRadioGroup = null;

    private ImageButton connectionButton = null;

    /**
     * In spite of its name, this works as a pending-changes flag. enableSaveButton and several
     * handlers set it to true. While it is true, the home button does nothing, and back press asks
     * to save for an editable entry. For an existing entry, saveComment saves only when it is
     * true.
     */
    private Boolean commentSaved = false;
    /**
     * Written by CanSaveTask from isFormValid; saveComment reads it only for a new entry
     * (sessionData.enabled true).
     */
    private Boolean canSave = false;

    private GlobalData globalData;
    private String sysUserId = null;

    private Spinner f2fSpinner = null;
    private Spinner categorySpinner = null;
    private Spinner employerSpinner = null;
    private Spinner sessionSpinner = null;
    private Spinner reasonSpinner = null;
    private ConstraintLayout sessionLayout;
    private ConstraintLayout reasonLayout;
    /**
     * Category position captured on touch, so the category listener can restore it when a
     * Direct/Indirect choice is rejected.
     */
    private int lastSpinnerPosition;
    /**
     * Set on touch and cleared after handling, so selections made in code, including the restore,
     * are ignored by the category listener.
     */
    private boolean spinnerTouched = false;
    private TextView locationTextView = null;
    private TextView saveButton = null;
    private LayoutInflater inflater = null;

    private ConstraintLayout baseLayout = null;

    private ConstraintLayout startStopLayout = null;
    private TextView startStopLabel = null;

    /**
     * True when the intent carries IsSessionParent. The screen then takes mode, session and reason
     * from extras, hides start/stop and locks the category.
     */
    private boolean fromSessionParent = false;
    private int sessionId;
    /**
     * Reason type id sent as ClientServiceGroupReasonTypeID. It comes from the intent, then from
     * referenceData.position on refresh, then from the reason spinner at save time; 0 is sent as
     * an empty element.
     */
    private int reasonTypeId = 0;
    /**
     * Sent as ModeOfSupport. It is replaced by the ModeID extra, or by the category listener,
     * which uses the session spinner's name for INDIRECT and Face-to-Face otherwise.
     */
    private String modeOfSupport = "Face-to-Face";
    private final boolean ignoreSelection = false;
    /**
     * Sent as SessionMode; onCreate sets it to 1 when sessionData.required is false.
     */
    private int sessionMode = 0;

    /**
     * Intent payload that drives nearly every branch. required picks the server path over the
     * local database path, enabled marks a new entry, and visible marks the entry editable. The
     * other fields supply ids and flags for the XML.
     */
    public Settings2 sessionData;
    /**
     * Screen model. LoadDataTask or RefreshTask replaces it, and other code reads it for services
     * (replies), categories (reviews), face-to-face options (comments), employers (attachments)
     * and start/stop rows (links).
     */
    private Project referenceData = null;
    private LinearLayout historyLayout = null;
    private TextView startStopText = null;
    /**
     * Gates comments, services, location and save. It becomes true when an existing entry is
     * opened or after the first successful start/stop save.
     */
    private Boolean actionStarted = false;

    /**
     * Sent as ClientServiceGroupID. It comes from the call session when not required, else from
     * sessionData.height, and SaveServiceLogTask updates it from the server row when required.
     */
    private int clientServiceGroupId = 0;
    private int userId = 0;
    private ImageView startStopImage = null;
    private Dialog currentDialog = null;

    private String servicePerformedBy = null;

    /**
     * 0 until the entry exists. It is set from the server save result, from a locally allocated id
     * when offline, or from the first saved row's mapping id.
     */
    public int sempActionLogId = 0;
    /**
     * Becomes 1 after a server start/stop save succeeds. While it is 0, the not-required XML sends
     * SempActionLogID 0, and the offline copy carries the local id in MappingID.
     */
    public int logMode = 0;
    private Chronometer sessionChronometer = null;
    private ArrayList<ServiceScreeningQuestions> screeningQuestions;

    private ConstraintLayout logoutLayout = null;
    private ImageView homeImage = null;

    /**
     * Parsed from the CommentsMinlength element of the reference XML; the comment dialogs and
     * saveComment compare trimmed comment length against it.
     */
    private int minCommentLength = 0;
    private ConstraintLayout employerLayout = null;

    /**
     * Mode-of-support list from the local database. The tasks prepend a Select cursor, and
     * updateSessionSpinners filters it per category.
     */
    private ArrayList<PageCursor> sessionTypes = null;
    /**
     * Reason types from the local database with a Select cursor of index 0 prepended, so an
     * unselected reason maps to id 0.
     */
    private ArrayList<PageCursor> reasonTypes = null;

    private UpdateReceiver updateReceiver = null;

    private FusedLocationProviderClient locationClient;

    /**
     * Picks the layout, checks the user session date, binds views and reads the intent. It then
     * starts the load or refresh task and, when location is required, the location updater.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            new AppUtils().lockPortraitIfNotTablet(this);

            // Tablets and phones use separate layouts that share the same view ids, so the lookups
            // below work for both.
            if (getResources().getBoolean(R.bool.isTablet)) {
                setContentView(R.layout.staffactionentryscreen_tablet);
            } else {
                setContentView(R.layout.staffactionentryscreen_mobile);
            }
            globalData = (GlobalData) getApplicationContext();

            try {
                UserSession editor = globalData.getUserSession();
                // A missing user session, or one whose address field differs from today's date,
                // triggers the upload task. The method then returns before any views or data are
                // set.
                if (editor == null || !editor.address.equals(new AppUtils().getCurrentDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // firstName of the user session is what goes out as SysUserID in both save XMLs.
            sysUserId = ((GlobalData) getApplicationContext()).getUserSession().firstName;
            commentsTextView = (TextView) findViewById(R.id.staffactionentry_Comments);
            parentScroll = (ScrollView) findViewById(R.id.staffactionentry_parentScroll);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            startStopImage = (ImageView) findViewById(R.id.sempStartStopImageButton);
            startStopText = (TextView) findViewById(R.id.textViewStopStart);
            employerLayout = (ConstraintLayout) findViewById(R.id.staffactionentry_ClientEmployer_RelativeLayout);
            categorySpinner = (Spinner) findViewById(R.id.staffactionentry_SerCategory_Spinner);
            startStopLayout = (ConstraintLayout) findViewById(R.id.start_stop_layout);
            startStopLabel = (TextView) findViewById(R.id.start_stop_label);
            f2fSpinner = findViewById(R.id.staffactionentry_F2f_Spinner);
            dateTextView = (TextView) findViewById(R.id.textViewDate);
            individualDateTextView = (TextView) findViewById(R.id.textViewDateIndividual);
            divider = findViewById(R.id.view3);
            headingTextView = (TextView) findViewById(R.id.head_TextView);
            sessionSpinner = findViewById(R.id.session_spinner);
            reasonSpinner = findViewById(R.id.reason_spinner);
            headingTextView.setText(getString(R.string.staffactionLogMobile_Heading));


            sessionLayout = findViewById(R.id.constraintLayoutModeOfSupport);
            reasonLayout = findViewById(R.id.constraintLayoutReasonType);
            screeningQuestions = new ArrayList<>();
            fromSessionParent = getIntent().getBooleanExtra("IsSessionParent", false);

            AppUtils appUtils = new AppUtils();
            // Fills the date and client-name views from the current visit record.
            appUtils.bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), globalData.getVisitRecord());
            durationTextView = (TextView) findViewById(R.id.sempDurationofService);
            durationTextView.setText("Duration of service :");
            // The extra key is the class's toString, so the sender must use the same key. A
            // missing extra makes the later sessionData reads throw into the outer catch.
            sessionData = (Settings2) getIntent().getSerializableExtra(Settings2.class.toString());
            servicePerformedBy = globalData.getVisitRecord().patientName;

            // When opened from a session parent, the session and reason ids come from extras.
            // Start/stop is hidden, the category is locked grey, and the monthly summary link is
            // shown.
            if (fromSessionParent) {
                modeOfSupport = getIntent().getStringExtra("ModeID");
                sessionId = getIntent().getIntExtra("SessionID", 0);
                reasonTypeId = getIntent().getIntExtra("ReasonTypeID", 0);
                startStopLayout.setVisibility(View.GONE);
                startStopLabel.setVisibility(View.GONE);
                categorySpinner.setBackgroundColor(Color.parseColor("#E0E0E0"));
                categorySpinner.setEnabled(false);
                findViewById(R.id.constraintLayoutMonthlySummary).setVisibility(View.VISIBLE);
            }

            // A not-required entry takes its group id from the call session and sets sessionMode
            // to 1. A required entry uses sessionData.height.
            if (!sessionData.required) {
                clientServiceGroupId = globalData.getCallSession().sessionId;
                sessionMode = 1;
            } else {
                clientServiceGroupId = sessionData.height;
            }

            userId = globalData.getVisitRecord().priority;
            locationRadioGroup = (RadioGroup) findViewById(R.id.staffactionentry_RadioGroup);
            locationTextView = (TextView) findViewById(R.id.staffactionentryLocationTextView);
            sessionChronometer = (Chronometer) findViewById(R.id.semp_sessionDurationValChronometer);
            saveButton = (TextView) findViewById(R.id.Save_Button);
            servicesLayout = (LinearLayout) findViewById(R.id.staffactionentry_LinearLayout);
            historyLayout = (LinearLayout) findViewById(R.id.sempHistoryLinearLayout);
            homeImage = (ImageView) findViewById(R.id.imageViewHome);
            logoutLayout = (ConstraintLayout) findViewById(R.id.staffactionentry_logout);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            locationTextView.setMovementMethod(new ScrollingMovementMethod());

            // Required entries show sessionData.label. Others count the group's individuals in the
            // local database: more than 1 shows Group, and 1 or 0 shows Individual.
            if (sessionData.required) {
                logoutLayout.setBackgroundResource(R.color.bottom_bar_online_color);
                TextView ratioTextView = (TextView) findViewById(R.id.staffactionentry_Ratio_TextView);
                ratioTextView.setText(sessionData.label);
            } else {
                AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                int count = dbHelper.countSessionIndividuals(clientServiceGroupId);
                TextView ratioTextView = (TextView) findViewById(R.id.staffactionentry_Ratio_TextView);
                ratioTextView.setText(count > 1 ? "Group" : "Individual");
            }

            locationTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Compares the lines that fit with the lines in the text. For example, height
                    // 200, padding 20 and line height 30 fit 6 lines; with 9 lines the test is
                    // true, so the parent ScrollView is told not to steal the drag. Returning
                    // false lets the text view still handle the touch.
                    if ((locationTextView.getHeight() - locationTextView.getTotalPaddingTop() - locationTextView.getTotalPaddingBottom()) / locationTextView.getLineHeight() != locationTextView.getLineCount()) {
                        locationTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            commentsTextView.setMovementMethod(new ScrollingMovementMethod());

            commentsTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same fit-versus-line-count test as the location view, so a long comment
                    // scrolls inside its own box.
                    if ((commentsTextView.getHeight() - commentsTextView.getTotalPaddingTop() - commentsTextView.getTotalPaddingBottom()) / commentsTextView.getLineHeight() != commentsTextView.getLineCount()) {
                        commentsTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            employerSpinner = findViewById(R.id.staffactionentry_ClientEmployer_Spinner);
            baseLayout = (ConstraintLayout) findViewById(R.id.staffactionentry_BaseparentLinearLayout);
            // The log id and mode from the intent seed the XML fields until a save returns new
            // values.
            sempActionLogId = sessionData.sequence;
            this.logMode = sessionData.mode;
            // enabled marks a new entry, loaded from the reference XML only. Otherwise the
            // existing entry is read back and treated as already started, so its controls can be
            // used at once.
            if (sessionData.enabled) {
                LoadDataTask loadDataTask = new LoadDataTask();
                loadDataTask.execute();
            } else {

                RefreshTask refreshTask = new RefreshTask(false);
                refreshTask.execute();
                actionStarted = true;
            }

            // Location capture is required only when marginTop is 1. The updater is started so
            // that onClientReady can hand over the fused client; continuous updates are then
            // switched off, and a single last location is asked for at start/stop time.
            if (sessionData.marginTop == 1) {
                this.locationUpdater = new LocationUpdater(this, this);
                locationUpdater.start();
                locationUpdater.setRequestingUpdates(false);
            }
        } catch (Exception e) {
            UserSession editor = ((GlobalData) getApplicationContext()).getUserSession();
            if (editor == null) {
                new AppUtils().runUploadTask(this);
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears the global current-activity reference set in onResume and stops location updates if
     * the updater was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
        if (this.locationUpdater != null) {
            this.locationUpdater.stopUpdates();
        }
    }

    /**
     * With pending changes (commentSaved true) the tap does nothing, and the home icon is the
     * disabled one. Otherwise it returns to the home screen, clearing activities above it.
     */
    public void onHomeClick(View view) {

        try {
            if (!this.commentSaved) {

                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the same Settings2 on under the same class-name key so the summary screen can read
     * it.
     */
    public void onMonthlySummaryClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), SessionMonthlySummaryActivity.class);
            intent.putExtra(Settings2.class.toString(), sessionData);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the screening answer. When a group id exists, it returns the BUSCLIENTLOGID
     * (sessionData.width) and CLIENTID (sessionData.rank) to the caller and closes; otherwise it
     * shows a refusal alert.
     */
    @Override
    public void onSubmit(ServiceScreeningQuestions screeningQuestion, int posToRemove) {
        this.screeningQuestions.add(screeningQuestion);
        try {
            if (clientServiceGroupId != 0) {
                Intent intent = new Intent();
                intent.putExtra("BUSCLIENTLOGID", sessionData.width);
                intent.putExtra("CLIENTID", sessionData.rank);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showAlertWithAction(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        "You are not allowed to proceed", "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmitWithAttestation(ServiceScreeningQuestions screeningQuestion, int posToRemove) {
    }

    public void onSessionCleared() {

    }

    /**
     * The screening dialog supplies the chosen date and time. The answer is stored first so
     * buildCovidXml, which reads entry 0, includes it in the start/stop XML.
     */
    @Override
    public void onSubmitWithDate(ServiceScreeningQuestions screeningQuestion, int posToRemove, Calendar calendar, String actionTime) {
        this.screeningQuestions.add(screeningQuestion);
        saveServiceLog(calendar, actionTime);
    }

    /**
     * Only result code 2, set by the allowable-activities screen, is handled, whatever the request
     * code. The returned envelope is applied to its service row by ServiceCheckTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {

        super.onActivityResult(requestCode, resultCode, dataIntent);

        if (resultCode == 2) {
            try {
                ResultEnvelope serviceIntent = dataIntent.getParcelableExtra(ResultEnvelope.class.toString());
                ServiceCheckTask task = new ServiceCheckTask(serviceIntent);
                task.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onBackClick(View view) {
        handleBackPress();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Opens the comment editor once the action has started. The dialog buttons and back key route
     * to onCommentSaved, onCommentDismissed and onCommentKey, which decide whether the text is
     * kept and whether changes count as pending.
     */
    public void onComments_Click(View v) {

        if (!actionStarted) {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                    getString(R.string.staffAction_Startaction_error), "Ok");
            return;
        }
        final Dialog dialog = AppUtils.createCustomDialog(StaffActionEntryViewActivity.this, R.layout.dialog_comment_new);
        try {
            String note_tdHeading;
            if (sessionData.enabled) {
                note_tdHeading = new AppUtils().getTodayLongDate();
            } else {
                note_tdHeading = referenceData.sempActionLogDate != null ? referenceData.sempActionLogDate.toUpperCase(Locale.getDefault()) : null;
            }

            final EditText comments = (EditText) dialog.findViewById(R.id.editTextDescription);
            final TextView yes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView no = (TextView) dialog.findViewById(R.id.textViewNo);
            // Pre-fills the current comment and puts the cursor at its end, so editing continues
            // from the saved text.
            comments.setText(commentsTextView.getText().toString().trim());
            comments.setSelection(comments.getText().toString().length());
            comments.setFilters(new AppUtils().getLongTextFilters());
            headingTextView.setText("Comments");
            yes.setOnClickListener((v1) -> onCommentSaved(comments, dialog, v1));

            no.setOnClickListener((v12) -> onCommentDismissed(dialog, comments, v12));
            // Installs the angle-bracket filter on the dialog's field, since the text later goes
            // into XML built by string concatenation.
            restrictCommentInput(comments);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> onCommentKey(dialog, comments, dialog1, keyCode, event));

            // A read-only entry (visible false) hides the Yes button and disables the field, so
            // the comment can be read but not changed.
            if (!sessionData.visible) {
                yes.setVisibility(View.GONE);
                comments.setClickable(false);
                comments.setEnabled(false);
            } else {
                yes.setVisibility(View.VISIBLE);
                comments.setClickable(true);
                comments.setEnabled(true);
            }

            dialog.show();

        } catch (Exception e) {
            // On any setup failure the half-built dialog is dismissed before the generic error
            // alert is shown.
            dialog.dismiss();
            AppUtils appUtils = new AppUtils();
            appUtils.showAlertWithAction(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror), "Ok");

        }
    }

    /**
     * Builds an audit record for the SEMP_ACTION_LOG table with action VIEW or EDIT and runs
     * AuditLogTask with a database helper. Failures are only printed, so auditing never blocks the
     * screen.
     */
    private void logAuditEvent(int therapyId, int siteId, int clientId, int sempLogId,
                               String action, String deviceText) {
        try {
            GlobalData g = (GlobalData) StaffActionEntryViewActivity.this.getApplicationContext();
            VisitRecord visit = g.getVisitRecord();
            // Both branches end with serviceCode, so sId always equals the visit's serviceCode.
            int sId = visit.serviceCode != 0 ? visit.serviceCode : 0;

            AuditLogTask auditLogTask = new AuditLogTask();
            AuditLogCommonModel model = auditLogTask.buildAuditLog(sId, therapyId, siteId, clientId, sempLogId, visit.patientName, action,
                    "SEMP_ACTION_LOG", "CONSUMER", deviceText);

            AppDatabaseHelper helper = new AppDatabaseHelper(this, 74);

            AuditLogTask task = new AuditLogTask(StaffActionEntryViewActivity.this, helper, model);
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues a start or stop after the confirm dialog, using the same rules as the end of
     * startActionFlow. With marginRight 1 and marginLeft 0, a first Direct action without
     * screening shows the date dialog with false. Any other nonzero marginRight or marginLeft, or
     * columns other than 1, saves at once. With 0, 1 and 0, it saves unless this is a first Direct
     * action without screening, which shows the dialog with true.
     */
    @Override
    public void onServiceDocDialogContinueClick(View view) {
        Calendar cl = Calendar.getInstance();
        // Current time text such as 3:07:09 PM, used as the action time for the history row.
        String ampm = currentTimeText();

        if (sessionData.marginRight == 1 && sessionData.marginLeft == 0) {
            ArrayList<SessionStartStop> links = referenceData.links;
            if ((links == null || links.isEmpty()) && screeningQuestions.isEmpty() && ((Meta) categorySpinner.getSelectedItem()).description.equalsIgnoreCase("Direct")) {
                ScreeningDialogHelper screeningHelper = new ScreeningDialogHelper(StaffActionEntryViewActivity.this);
                screeningHelper.showDateDialog(sessionData.lineSpacing, sessionData.rank, sessionData.depth, clientServiceGroupId, cl, ampm, sessionData.maxLength, false, 0);
                return;
            }
        }
        if (sessionData.marginRight != 0 || sessionData.columns != 1 || sessionData.marginLeft != 0) {
            saveServiceLog(cl, ampm);
            return;
        }
        ArrayList<SessionStartStop> links = referenceData.links;
        if (links != null && !links.isEmpty() || !screeningQuestions.isEmpty() || !((Meta) categorySpinner.getSelectedItem()).description.equalsIgnoreCase("Direct")) {
            saveServiceLog(cl, ampm);
            return;
        }
        ScreeningDialogHelper screeningHelper = new ScreeningDialogHelper(StaffActionEntryViewActivity.this);
        screeningHelper.showDateDialog(sessionData.lineSpacing, sessionData.rank, sessionData.depth, clientServiceGroupId, cl, ampm, sessionData.maxLength, true, 0);
    }

    /**
     * Passes the selected face-to-face id and category id (the Meta name fields, not their labels)
     * as args[0] and args[1] of the task.
     */
    private void saveServiceLog(Calendar calendar, String actionTime) {

        try {
            String f2f = ((Meta) f2fSpinner.getSelectedItem()).name;
            String category = ((Meta) categorySpinner.getSelectedItem()).name;

            SaveServiceLogTask task = new SaveServiceLogTask(calendar, actionTime);
            task.execute(f2f, category);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the start/stop history rows, one per link, with start and end times. The status bar
     * colour depends only on performed, so every row shares it.
     */
    void showActionHistory(List<SessionStartStop> actions, int performed) {

        try {

            // An empty list returns before clearing, so any rows already shown stay.
            if (actions != null && actions.size() == 0) return;
            historyLayout.removeAllViews();


            for (int i = 0; i < actions.size(); i++) {
                View cellParentLayout = inflater.inflate(R.layout.semp_history_listrow, null);
                TextView tv_StartTime = (TextView) cellParentLayout.findViewById(R.id.semphistory_StartTimeTextView);
                View view_spacer = cellParentLayout.findViewById(R.id.semphistory_individualStatus);

                TextView tv_EndTime = (TextView) cellParentLayout.findViewById(R.id.semphistory_EndTimeTextView);
                tv_StartTime.setText(actions.get(i).startTime);
                view_spacer.setBackgroundColor(Color.parseColor(performed == 0 ? "#1aa510" : "#f2b800"));
                tv_EndTime.setText(actions.get(i).endTime);
                // The divider above the history becomes visible once at least one row is added.
                divider.setVisibility(View.VISIBLE);

                historyLayout.addView(cellParentLayout, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic text dialog; onLocationRequested uses it for the location text. The value flag is
     * passed to onCommentEntered, where false means copy the text into the location view.
     */
    void showCommentDialog(String text, String title, Boolean value) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(StaffActionEntryViewActivity.this, R.layout.dialog_comment_new);
            EditText comments = (EditText) dialog.findViewById(R.id.editTextDescription);
            final TextView yes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView no = (TextView) dialog.findViewById(R.id.textViewNo);
            final TextView headerText = (TextView) dialog.findViewById(R.id.textViewTitle);
            comments.setText(text);
            comments.setSelection(comments.getText().toString().length());
            comments.setFilters(new AppUtils().getLongTextFilters());
            headerText.setText(title);
            yes.setOnClickListener((v1) -> onCommentEntered(dialog, value, comments, v1));

            no.setOnClickListener((v12) -> dismissCommentDialog(dialog, v12));

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the connection icon from the current network state and attaches this activity as the
     * receiver's listener; onPause detaches it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls back to the top and repeats the session date check made in onCreate, starting the
     * upload task when the session is missing or from another day.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            parentScroll.fullScroll(View.FOCUS_UP);
            UserSession editor = ((GlobalData) getApplicationContext()).getUserSession();
            if (editor == null || !editor.address.equals(new AppUtils().getCurrentDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Registers this screen as the global current activity; onDestroy clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = StaffActionEntryViewActivity.this;
    }

    /**
     * Opens the allowable-activities screen for the tapped service row. The row index comes from
     * the tag set in populateServiceRows and travels in the envelope's total field, which
     * ServiceCheckTask reads back to update the same row. For an editable existing entry with no
     * pending changes, the tap first marks changes pending.
     */
    public void onService_Click(View view) {
        try {
            if (!actionStarted) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.staffAction_Startaction_error), "Ok");
                return;
            }
            if (sessionData.visible && !commentSaved && !sessionData.enabled) {
                enableSaveButton();
            }
            int position = Integer.parseInt(view.getTag(R.string.StaffactionPosition).toString());
            ResultEnvelope serviceIntent = new ResultEnvelope();
            // offset and pageCount both carry the row's performed flag (left), cursor carries its
            // caption, and status says whether the entry is editable.
            serviceIntent.items = referenceData.replies.get(position).children;
            serviceIntent.offset = referenceData.replies.get(position).left;
            serviceIntent.total = position;
            serviceIntent.status = sessionData.visible ? 1 : 0;
            serviceIntent.pageCount = referenceData.replies.get(position).left;
            serviceIntent.cursor = referenceData.replies.get(position).caption;
            serviceIntent.message = sessionData.caption;
            serviceIntent.token = sessionData.title;
            String sessionDate = referenceData.sempActionLogDate;
            // Uses the entry's log date when known; a new entry has none, so today's long date is
            // sent.
            serviceIntent.source = sessionDate == null ? new AppUtils().getTodayLongDate() : sessionDate;
            serviceIntent.version = sessionData.required ? 1 : 0;
            Intent intent = new Intent(getApplicationContext(), SempAllowableActivity.class);
            intent.putExtra(ResultEnvelope.class.toString(), serviceIntent);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a new entry from the reference XML in sessionData.hint and builds the empty form, then
     * disables the controls until Start succeeds.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog = null;
        private AppDatabaseHelper dataStore = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable progress dialog, so the user cannot interact until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(StaffActionEntryViewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            dataStore = new AppDatabaseHelper(getApplicationContext(), 74);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                referenceData = parseReferenceData(sessionData.hint);

                // load mode of support types and reason types
                sessionTypes = dataStore.getModeSupportTypes();
                reasonTypes = dataStore.loadReasonTypes();
                // settings is created only when the XML holds a ReturnMessage element; its
                // ErrorMsg is then shown as a retrieval error instead of the form.
                if (referenceData.settings != null) {
                    return buildErrorMessage("get_SempRefrentialData", referenceData.settings.category);
                }
            } catch (Exception e) {
                // load mode of support types and reason types
                sessionTypes = dataStore.getModeSupportTypes();
                reasonTypes = dataStore.loadReasonTypes();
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
                    AppUtils appUtils = new AppUtils();
                    appUtils.showAlertWithAction(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                            errorMessage, "Ok");
                    return;
                }
                // The base layout is made visible only after data has loaded, so the user never
                // sees an empty form.
                if (baseLayout.getVisibility() == View.INVISIBLE) {
                    baseLayout.setVisibility(View.VISIBLE);
                }

                // Placeholder with name -1 and label Select at position 0 of both lists.
                // isFormValid, buildValidationErrors and missingFieldsMessage treat the Select
                // label as nothing chosen.
                Meta defaultCode = new Meta();
                defaultCode.name = "-1";
                defaultCode.description = "Select";

                referenceData.reviews.add(0, defaultCode);
                referenceData.comments.add(0, defaultCode);

                //adding default selection to session
                PageCursor sessionCursor = new PageCursor();
                sessionCursor.setIndex(0);
                sessionCursor.setName("Select");

                sessionTypes.add(0, sessionCursor);
                reasonTypes.add(0, sessionCursor);

                // hiding mode of support
                findViewById(R.id.session_layout).setVisibility(View.GONE);
                findViewById(R.id.indirect_session_layout).setVisibility(View.GONE);

                ImageView imageUser = (ImageView) findViewById(R.id.imageViewUser);
                TextView textViewIndividualName = (TextView) findViewById(R.id.textViewIndividualName);
                TextView textViewJobTitle = (TextView) findViewById(R.id.textViewJobTitle);
                ImageView imageViewCalendar = (ImageView) findViewById(R.id.imageViewCalender);
                ProfileViewBinder binder = new ProfileViewBinder();
                binder.bindProfile(imageUser, textViewIndividualName, textViewJobTitle, sessionData.caption.toUpperCase(Locale.getDefault()), sessionData.title.toUpperCase(Locale.getDefault()),
                        "");

                String sessionDate = new AppUtils().getTodayLongDate();

                if (sessionDate.isEmpty()) {
                    imageViewCalendar.setVisibility(View.GONE);
                    individualDateTextView.setVisibility(View.GONE);
                } else {
                    imageViewCalendar.setVisibility(View.VISIBLE);
                    individualDateTextView.setVisibility(View.VISIBLE);
                    individualDateTextView.setText(sessionDate);
                }

                categorySpinner.setAdapter(new CategoryAdapter(referenceData.reviews));
                if (fromSessionParent) {
                    // From a session parent, the category whose name equals the SessionID extra is
                    // selected, or position 0 (Select) when none matches.
                    categorySpinner.setSelection(findCategoryIndex(String.valueOf(sessionId), referenceData.reviews));
                }
                f2fSpinner.setAdapter(new CategoryAdapter(referenceData.comments));

                ReasonAdapter sessionAdapter = new ReasonAdapter(reasonTypes, StaffActionEntryViewActivity.this);
                reasonSpinner.setAdapter(sessionAdapter);

                // Employers get a Select entry with employmentId -1 at the top. With no employers,
                // the employer row is hidden, the other-location radio is checked, and both radios
                // are made non-clickable so the choice stays fixed.
                if (referenceData.attachments != null && referenceData.attachments.size() > 0) {
                    EmployerLocation employerLocationDefault = new EmployerLocation();
                    employerLocationDefault.employerName = "Select";
                    employerLocationDefault.employmentId = -1;
                    employerLocationDefault.locationText = "";

                    referenceData.attachments.add(0, employerLocationDefault);

                    employerSpinner.setAdapter(new EmployerAdapter(referenceData.attachments));
                } else {
                    employerLayout.setVisibility(View.GONE);
                    findViewById(R.id.staffactionentry_NoEmployee_TextView).setVisibility(View.VISIBLE);
                    locationRadioGroup.check(R.id.staffactionentry_location_other_radioBtn);
                    locationRadioGroup.getChildAt(0).setClickable(false);
                    locationRadioGroup.getChildAt(1).setClickable(false);
                }
                populateServiceRows();
                setupListeners();
                // Listeners are attached after the adapters are set. The form stays disabled until
                // SaveServiceLogTask enables it after the first start.
                setControlsEnabled(false);

            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showAlertWithAction(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.unexpectederror), "Ok");
            }
        }
    }

    /**
     * Gets a location, when one is needed, before continuing into startActionFlow. A permission
     * dialog from AppUtils takes over and stops the flow. With no fused client, or when location
     * is not required, the flow continues with no location. Otherwise the last location is fetched
     * asynchronously, and success, failure and cancel each continue through their own handlers.
     * When neither fine nor coarse permission is granted, nothing further happens.
     */
    private void checkLocationAndStart(View view) {
        Dialog dialog = new AppUtils().createLocationPermissionDialog(this, sessionData.marginTop, clientServiceGroupId);
        this.currentDialog = dialog;
        if (dialog != null) {
            dialog.show();
            return;
        }
        if (this.locationClient == null || sessionData.marginTop != 1) {
            lastLocation = null;
            startActionFlow(view);
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.getLastLocation().addOnSuccessListener(location -> onLocationFound(view, location)).addOnFailureListener(e -> onLocationError(view, e)).addOnCanceledListener(() -> onLocationTimeout(view));
        }
    }

    /**
     * Leaves at once when nothing is pending or the entry is read-only; otherwise asks whether to
     * save. Any failure still closes the screen.
     */
    private void handleBackPress() {
        try {
            if (!commentSaved || !sessionData.visible)
                finish();
            else showSaveChangesDialog();

        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Loads an existing entry, from the server when required or from the local database otherwise.
     * It then merges in the lookups from the reference XML and fills the whole form, history and
     * chronometer. isNew resets the model and the service rows first.
     */
    private class RefreshTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog = null;
        private Project result = null;
        private AppDatabaseHelper dataStore = null;
        private Boolean isNew;
        private long totalDuration;

        public RefreshTask(Boolean isNew) {
            this.isNew = isNew;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(StaffActionEntryViewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                dataStore = new AppDatabaseHelper(getApplicationContext(), 74);

                // A fresh model and an empty services layout keep populateServiceRows from
                // appending to old rows.
                if (isNew) {
                    referenceData = new Project();
                    commentSaved = false;
                    homeImage.setImageResource(R.drawable.ic_home_new);
                    servicesLayout.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                if (sessionData.required) {
                    ResponseParser parser = new ResponseParser(getApplicationContext());
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();

                    // Request parameters come from sessionData (therapy, client, log date,
                    // instance, bus-client-log id) and the current sempActionLogId.
                    params.put("pXML", "<SEMPNewLogParameters>" + "<SEMPNewLog>" + "<SempActionLogID>" + sempActionLogId + "</SempActionLogID>" + " <pTherapyID>" + sessionData.depth + "</pTherapyID>" + " <ClientId>" + sessionData.rank + "</ClientId>" + "<pSempLogDate>" + sessionData.subtitle + "</pSempLogDate>" + "<pHPInstanceID>" + sessionData.kind + "</pHPInstanceID>" + "<BusClientLogID>" + sessionData.width + "</BusClientLogID>" + "</SEMPNewLog>" + "</SEMPNewLogParameters>");

                    try {

                        // A failed server read returns its message before the lookups are merged,
                        // so onPostExecute shows it and stops.
                        referenceData = parser.parseSempNewLog("get_SempNewLog", params);
                        // load mode of support types and reason types
                        sessionTypes = dataStore.getModeSupportTypes();
                        reasonTypes = dataStore.loadReasonTypes();

                    } catch (Exception e) {
                        return e.getMessage();
                    }

                } else {

                    try {
                        // Fixed 550 ms pause before reading the local copy of the entry; an
                        // interrupt is ignored.
                        Thread.sleep(550);
                    } catch (Exception ex) {//do nothing
                    }

                    // load mode of support types and reason types
                    sessionTypes = dataStore.getModeSupportTypes();
                    reasonTypes = dataStore.loadReasonTypes();

                    AppDatabaseHelper dbHelper = new AppDatabaseHelper(StaffActionEntryViewActivity.this.getApplicationContext(), 74);
                    // Reads the saved entry by log id, group id and client id; a null result is
                    // reported as a read error.
                    referenceData = dbHelper.getSempStaffActionDetails(String.valueOf(sempActionLogId), String.valueOf(clientServiceGroupId), String.valueOf(sessionData.rank));
                    if (referenceData == null)
                        return getString(R.string.ReadError);
                }

                try {
                    // The reference XML supplies the full option lists. The saved entry supplies
                    // only the chosen values, so both are needed to fill the spinners.
                    result = parseReferenceData(sessionData.hint);
                } catch (Exception e) {
                    return e.getMessage();
                }

                referenceData.comments = result.comments;
                referenceData.reviews = result.reviews;

                // Rebuilds the service list from the reference XML, with the saved performed flags
                // and activity scores applied.
                referenceData.replies = mergeServiceLists(result.replies, referenceData.replies);

                // For an editable entry with a saved employer, employers from the reference list
                // are appended after the saved one. Any entry whose employmentId equals the saved
                // one is removed first, so it is not listed twice.
                if (referenceData.attachments != null && referenceData.attachments.size() > 0 && sessionData.visible) {
                    if (result.attachments != null && result.attachments.size() > 0) {
                        List<EmployerLocation> attachments = result.attachments;
                        if (attachments != null && attachments.size() > 0) {
                            for (int i = 0; i < attachments.size(); i++) {
                                if (attachments.get(i).employmentId == referenceData.attachments.get(0).employmentId) {
                                    attachments.remove(i);
                                }
                            }
                            referenceData.attachments.addAll(attachments);
                        }
                    }
                }

                // Finds the saved face-to-face id. An editable entry swaps it to position 0 so the
                // spinner opens on it: ids 3,5,7 with 5 saved give 5,3,7. A read-only entry keeps
                // only that item. A non-numeric id throws and is reported.
                for (int i = 0; i < referenceData.comments.size(); i++) {
                    if (Integer.parseInt(referenceData.comments.get(i).name) == referenceData.faceToFaceId) {
                        if (sessionData.visible) {
                            if (i > 0)
                                Collections.swap(referenceData.comments, 0, i);
                        } else {
                            Meta selectedItem = referenceData.comments.get(i);
                            referenceData.comments.clear();
                            referenceData.comments.add(selectedItem);
                        }
                        break;
                    }
                }

                // Same rule for the category of service, matched against sempCategoryServiceId.
                for (int i = 0; i < referenceData.reviews.size(); i++) {
                    if (Integer.parseInt(referenceData.reviews.get(i).name) == referenceData.sempCategoryServiceId) {
                        if (sessionData.visible) {
                            if (i > 0)
                                Collections.swap(referenceData.reviews, 0, i);
                        } else {
                            Meta selectedItem = referenceData.reviews.get(i);
                            referenceData.reviews.clear();
                            referenceData.reviews.add(selectedItem);
                        }
                        break;
                    }
                }

                // Sums the durations of all start/stop rows. onPostExecute multiplies the sum by
                // 1000 for the chronometer, so the values are treated as seconds.
                if (referenceData != null && referenceData.links != null) {
                    for (int i = 0; i < referenceData.links.size(); i++) {
                        totalDuration += referenceData.links.get(i).duration;
                    }

                }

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
                    AppUtils appUtils = new AppUtils();
                    appUtils.showAlertWithAction(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                            errorMessage, "Ok");
                    return;
                }
                // log for view
                logAuditEvent(sessionData.depth, sessionData.maxLength, sessionData.rank, sempActionLogId, "VIEW", "Staff Action Screen");

                if (baseLayout.getVisibility() == View.INVISIBLE) {
                    baseLayout.setVisibility(View.VISIBLE);
                }

                // An empty end time on the first row means the action is still running. The button
                // then offers Stop, and performedFlag 0 also colours the history and starts the
                // chronometer. A missing or empty links list throws into the generic error.
                int performedFlag = referenceData.links.get(0).endTime.equals("") ? 0 : 1;

                if (performedFlag == 0) {
                    startStopImage.setImageResource(R.drawable.ic_stop_activity_performed);
                    startStopText.setText("Stop");
                } else {
                    startStopText.setText("Start");
                    startStopImage.setImageResource(R.drawable.ic_start_activity_performed);
                }

                showActionHistory(referenceData.links, performedFlag);

                ImageView imageUser = (ImageView) findViewById(R.id.imageViewUser);
                TextView textViewIndividualName = (TextView) findViewById(R.id.textViewIndividualName);
                TextView textViewJobTitle = (TextView) findViewById(R.id.textViewJobTitle);
                ImageView imageViewCalendar = (ImageView) findViewById(R.id.imageViewCalender);
                ProfileViewBinder binder = new ProfileViewBinder();
                binder.bindProfile(imageUser, textViewIndividualName, textViewJobTitle, sessionData.caption.toUpperCase(Locale.getDefault()), sessionData.title.toUpperCase(Locale.getDefault()),
                        "");

                // The saved log date, upper-cased, is shown with a calendar icon; when there is
                // none, both views are hidden.
                String sessionDate = (referenceData.sempActionLogDate != null) ? referenceData.sempActionLogDate.toUpperCase(Locale.getDefault()) : "";
                if (sessionDate.isEmpty()) {
                    imageViewCalendar.setVisibility(View.GONE);
                    individualDateTextView.setVisibility(View.GONE);
                } else {
                    imageViewCalendar.setVisibility(View.VISIBLE);
                    individualDateTextView.setVisibility(View.VISIBLE);
                    individualDateTextView.setText(sessionDate);
                }

                // An existing entry can no longer change its category, so the spinner is locked
                // grey.
                categorySpinner.setAdapter(new CategoryAdapter(referenceData.reviews));
                categorySpinner.setBackgroundColor(Color.parseColor("#E0E0E0"));
                categorySpinner.setEnabled(false);

                f2fSpinner.setAdapter(new CategoryAdapter(referenceData.comments));

                PageCursor sessionCursor = new PageCursor();
                sessionCursor.setIndex(0);
                sessionCursor.setName("Select");
                // The Select cursor is added to both type lists here, as in LoadDataTask, because
                // the lists were freshly loaded in doInBackground.
                sessionTypes.add(0, sessionCursor);
                reasonTypes.add(0, sessionCursor);

                ReasonAdapter sessionAdapter = new ReasonAdapter(reasonTypes, StaffActionEntryViewActivity.this);
                reasonSpinner.setAdapter(sessionAdapter);
                // Rebuilds the mode-of-support spinner for the selected category before the
                // branches below set the reason and lock the spinners.
                updateSessionSpinners();

                if (fromSessionParent) {
                    categorySpinner.setSelection(findCategoryIndex(String.valueOf(sessionId), referenceData.reviews));
                    // INDIRECT entries show their saved reason; others reset the reason to Select.
                    // In both cases both spinners are locked for an existing entry.
                    if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT")) {
                        reasonSpinner.setSelection(findReasonIndexById(reasonTypeId, reasonTypes));
                        disableSpinner(sessionSpinner, sessionLayout);
                        disableSpinner(reasonSpinner, reasonLayout);
                    } else {
                        findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                        reasonSpinner.setSelection(0);
                        disableSpinner(sessionSpinner, sessionLayout);
                        disableSpinner(reasonSpinner, reasonLayout);
                    }
                } else {
                    // Outside a session parent, the saved reason id comes from the loaded entry
                    // rather than from the intent.
                    reasonTypeId = referenceData.position;
                    if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT")) {
                        reasonSpinner.setSelection(findReasonIndexById(reasonTypeId, reasonTypes));
                        disableSpinner(sessionSpinner, sessionLayout);
                        disableSpinner(reasonSpinner, reasonLayout);
                    } else {
                        findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                        reasonSpinner.setSelection(0);
                        disableSpinner(sessionSpinner, sessionLayout);
                        disableSpinner(reasonSpinner, reasonLayout);
                    }
                }

                commentsTextView.setText(referenceData.servicePerformed);

                if (referenceData.attachments != null && referenceData.attachments.size() > 0) {
                    employerSpinner.setAdapter(new EmployerAdapter(referenceData.attachments));


                    // Location type 0 means the employer's workplace: that radio is checked and a
                    // five-line address is shown. Otherwise the saved free text is shown with the
                    // other radio.
                    if (referenceData.attachments.get(0).locationType == 0) {
                        RadioButton radio_user = (RadioButton) findViewById(R.id.staffactionentry_WorkSpace_radioBtn);
                        radio_user.setChecked(true);
                        locationTextView.setText(referenceData.attachments.get(0).employerName + "\n" + referenceData.attachments.get(0).street
                                + "\n" + referenceData.attachments.get(0).city + "\n"
                                + referenceData.attachments.get(0).state + "\n"
                                + referenceData.attachments.get(0).zip);
                    } else {
                        locationTextView.setText(referenceData.attachments.get(0).locationText);
                        RadioButton radio_location = (RadioButton) findViewById(R.id.staffactionentry_location_other_radioBtn);
                        radio_location.setChecked(true);
                    }

                } else {
                    // With no saved employer, the list comes from the reference data with a Select
                    // entry on top, or the employer row is hidden. Either way the saved free-text
                    // location and the other radio are shown.
                    if (result.attachments != null && result.attachments.size() > 0) {
                        referenceData.attachments = new ArrayList<EmployerLocation>();
                        EmployerLocation employerLocationDefault = new EmployerLocation();
                        employerLocationDefault.employerName = "Select";
                        employerLocationDefault.employmentId = -1;
                        employerLocationDefault.locationText = "";

                        referenceData.attachments.add(0, employerLocationDefault);

                        referenceData.attachments.addAll(result.attachments);

                        employerSpinner.setAdapter(new EmployerAdapter(referenceData.attachments));
                    } else {
                        employerLayout.setVisibility(View.GONE);
                        findViewById(R.id.staffactionentry_NoEmployee_TextView).setVisibility(View.VISIBLE);
                        locationRadioGroup.check(R.id.staffactionentry_location_other_radioBtn);
                        locationRadioGroup.getChildAt(0).setClickable(false);
                        locationRadioGroup.getChildAt(1).setClickable(false);
                    }
                    locationTextView.setText(referenceData.otherLocations);
                    RadioButton radio_location = (RadioButton) findViewById(R.id.staffactionentry_location_other_radioBtn);
                    radio_location.setChecked(true);
                }

                // A read-only entry locks every input. A tap on the spinner area explains why
                // instead of opening a spinner.
                if (!sessionData.visible) {
                    locationRadioGroup.getChildAt(0).setClickable(false);
                    locationRadioGroup.getChildAt(1).setClickable(false);
                    categorySpinner.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    categorySpinner.setEnabled(false);

                    employerSpinner.setEnabled(false);
                    f2fSpinner.setEnabled(false);
                    categorySpinner.setClickable(false);
                    if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT")) {
                        disableSpinner(reasonSpinner, reasonLayout);
                        disableSpinner(sessionSpinner, sessionLayout);
                        reasonSpinner.setSelection(findReasonIndexById(reasonTypeId, reasonTypes));
                    } else {
                        findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                        reasonSpinner.setSelection(0);
                        disableSpinner(sessionSpinner, sessionLayout);
                        disableSpinner(reasonSpinner, reasonLayout);
                    }
                    employerSpinner.setClickable(false);
                    f2fSpinner.setClickable(false);

                    findViewById(R.id.staffaction_Spinner_LinearLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                                    getString(R.string.staffactionEditMessage), "Ok");
                        }
                    });
                }
                // Service rows are built after the model is final. Listeners are attached only for
                // editable entries and only after the radios and spinners were set in code, so
                // those settings do not mark changes as pending.
                populateServiceRows();
                if (sessionData.visible) {
                    setupListeners();
                }

                if (isNew) commentSaved = false;
                homeImage.setImageResource(R.drawable.ic_home_new);

                // The chronometer base is set back by the total duration: 90 seconds puts it
                // 90,000 ms in the past, so it shows 01:30. It runs while the action is open,
                // stops otherwise, and shows Unavailable when the duration is not positive or when
                // both mode and performedFlag are 0.
                long duration = SystemClock.elapsedRealtime() - totalDuration * 1000;
                if (duration > 0 && (sessionData.mode != 0 || performedFlag != 0)) {
                    sessionChronometer.setBase(duration);
                    if (performedFlag == 0) sessionChronometer.start();
                    else sessionChronometer.stop();
                } else {
                    sessionChronometer.setText("Unavailable");
                }

            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showAlertWithAction(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.unexpectederror), "Ok");
            }
        }
    }

    /**
     * Combines reference services (list1) with saved services (list2). Each service gets its own
     * copy of the activity list taken from the first reference service, then takes the saved
     * performed flag and activity scores. For example, saved service 12 with activity 4 gives
     * reference service 12 left 1 and score 1 on activity 4. A null or empty list2 returns list1
     * unchanged.
     */
    private ArrayList<Frame> mergeServiceLists(ArrayList<Frame> list1, ArrayList<Frame> list2) {

        if (list2 == null) return list1;

        ArrayList<Frame> result = null;

        try {

            if (list2.size() == 0) return list1;

            List<ScoreItem> activities = list1.get(0).children;

            result = new ArrayList<>();

            for (int i = 0; i < list1.size(); i++) {

                // parseReferenceData adds the same ScoreItem objects to every service, so fresh
                // ScoreItem instances are built per service. Without them, scoring an activity on
                // one service would score it on all.
                List<ScoreItem> acts = copyActivities(activities);

                Frame newService = list1.get(i);
                newService.children = new ArrayList<ScoreItem>();
                newService.children.clear();
                newService.children = new ArrayList<>(acts);

                result.add(i, newService);

                for (int j = 0; j < list2.size(); j++) {
                    // Services are matched by their top id, and activities by serial.
                    if (list1.get(i).top == list2.get(j).top) {

                        if (list2.get(j).left == 1)
                            result.get(i).left = 1;

                        if (list1.get(i).children != null) {
                            for (int k = 0; k < list1.get(i).children.size(); k++) {

                                if (list2.get(j).children != null) {
                                    for (int ks = 0; ks < list2.get(j).children.size(); ks++) {
                                        if (list1.get(i).children.get(k).serial == list2.get(j).children.get(ks).serial) {
                                            result.get(i).children.get(k).score = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves result null or only partly filled, and that is what the caller
        // receives.
        return result;
    }

    /**
     * Builds new ScoreItem objects from each template item in order; on an exception, such as a
     * null list, it returns null.
     */
    private List<ScoreItem> copyActivities(List<ScoreItem> activities) {
        List<ScoreItem> copies = null;
        try {
            copies = new ArrayList<>(activities.size());
            for (ScoreItem item : activities) {
                copies.add(new ScoreItem(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copies;
    }

    /**
     * Checks the group session with the server before a Start. Depending on the reply, the start
     * stops with a message, asks the user to confirm, or continues into checkLocationAndStart.
     */
    private class SaveSessionTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog = null;
        View view;
        private String errorMessage;
        private SessionSaveReturn result;

        SaveSessionTask(View view) {
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            progressDialog = ProgressDialog.show(StaffActionEntryViewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", buildSessionXml());
                // One group/client/therapy element, built from the current selection, goes to the
                // validation service.
                result = parser.parseSessionSaveReturn("get_SCL_SEMPSessionValidation_Mobile", params);

                return null;
            } catch (Exception e) {
                // Offline the validation cannot run, and the start goes on as an offline start.
                if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                    errorMessage = e.getMessage();
                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String errors) {
            super.onPostExecute(errors);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                // A failed request while online stops the start; offline it falls through to the
                // result checks below.
                if (errorMessage != null) {
                    // display the error message if the get request failed
                    AppUtils appUtils = new AppUtils();

                    appUtils.showOkDialog(StaffActionEntryViewActivity.this,
                            getString(R.string.alert_title), errorMessage,
                            "Ok");
                } else {
                    // A SUCCESS reply that lists individuals and carries a message either blocks
                    // or asks. With no facility, or facility level 0, it shows an OK-only list
                    // that blocks the start; otherwise a Yes/No list lets the user continue.
                    if (result != null && result.getReturnStatus() != null && result.getReturnStatus().equalsIgnoreCase("SUCCESS") &&
                            result.getSessionIndividualList() != null && result.getErrorMsg() != null && !result.getErrorMsg().isEmpty()) {
                        if (((GlobalData) getApplicationContext()).getFacility() == null || ((GlobalData) getApplicationContext()).getFacility().level == 0) {
                            showIndividualErrorDialog(result.getSessionIndividualList(), result.getErrorMsg(), "OK");
                        } else {
                            showSessionConfirmDialog(result.getSessionIndividualList(), result.getErrorMsg(), result, view);
                        }
                    } else if (result != null && result.getReturnStatus() != null && result.getReturnStatus().equalsIgnoreCase("FAIL") && result.getErrorMsg() != null && !result.getErrorMsg().equalsIgnoreCase("")) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffActionEntryViewActivity.this,
                                getString(R.string.alert_title), result.getErrorMsg(),
                                "Ok");
                    } else {
                        // No blocking reply, including a null result after an offline failure,
                        // lets the start go on.
                        checkLocationAndStart(view);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Lists the individuals returned by validation with the server's message. Yes continues the
     * start through onStartConfirmed; Cancel and No only close the dialog.
     */
    private void showSessionConfirmDialog(ArrayList<SessionSaveReturn.SessionIndividual> individualList, String errorMsg, SessionSaveReturn result, View view) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(StaffActionEntryViewActivity.this, R.layout.dialog_listitem_yes_no);
            ListView listView;
            List<Integer> spinnerPositions = new ArrayList<>();

            listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);

            final TextView textViewMessage = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            final AppCompatTextView txtHead = dialog.findViewById(R.id.txtHead);

            textViewMessage.setText(errorMsg);
            txtHead.setText("Individuals");
            listView.setAdapter(new SessionIndividualAdapter2(individualList, StaffActionEntryViewActivity.this));
            spinnerPositions.add(1);

            linearLayoutYes.setOnClickListener((v) -> onStartConfirmed(view, dialog, v));
            dialog.findViewById(R.id.cancel_button).setOnClickListener((v) -> dismissSessionDialog(dialog, v));
            dialog.findViewById(R.id.linearLayoutNo).setOnClickListener((v) -> dismissSessionDialogNo(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK-only version of the individual list. Closing it ends the start attempt, since nothing
     * continues it.
     */
    private void showIndividualErrorDialog(ArrayList<SessionSaveReturn.SessionIndividual> individualList, String errorMessage, String okText) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(StaffActionEntryViewActivity.this, R.layout.dialog_individual_session_validation_new);
            TextView noServiceIndividualTextView = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            TextView tv_ok = (TextView) dialog.findViewById(R.id.btnOk);
            tv_ok.setText(okText);
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
            List<Integer> spinnerPositions = new ArrayList<>();
            noServiceIndividualTextView.setText(errorMessage);
            listView.setAdapter(new SessionIndividualAdapter2(individualList, StaffActionEntryViewActivity.this));
            spinnerPositions.add(1);
            tv_ok.setOnClickListener((v) -> dismissIndividualDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the validation request for this client. SessionType is the selected category's label,
     * not its id, and IndividualRatio is always 0.
     */
    private String buildSessionXml() {

        String currentDateWithFormat = new AppUtils().getCurrentDate();
        String createdDate = new AppUtils().getCurrentDeviceTime();

        String oneSessionXml = "<ClientServiceGroup_ClientSiteTherapy> " + "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" + "<ClientID>" + sessionData.rank + "</ClientID>" + "<Date>" + currentDateWithFormat + "</Date>" + "<CurrentDeviceTime>" + createdDate + "</CurrentDeviceTime>" + "<TherapyID>" + sessionData.depth + "</TherapyID>" + "<SessionType>" + ((Meta) categorySpinner.getSelectedItem()).getDescription() + "</SessionType>" + "<SiteID>" + sessionData.maxLength + "</SiteID>" + "<IndividualRatio>0</IndividualRatio>" + "</ClientServiceGroup_ClientSiteTherapy>";
        return "<ClientServiceGroup_ClientSiteTherapyList>" + oneSessionXml + "</ClientServiceGroup_ClientSiteTherapyList>";
    }

    /**
     * Saves one start or stop. The server is tried first; on failure, a not-required, non-Direct
     * entry is queued in the local database. Not-required entries also get local rows, which are
     * read back to rebuild the history and duration. onPostExecute then switches the button
     * between Start and Stop and enables the form.
     */
    private class SaveServiceLogTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog = null;
        private Table saveResult = null;
        private long totalDuration = 0;
        private int performedFlag = 0;
        private Boolean isDirect = false;
        private Boolean errorFlag = false;
        private String startStopFlag = null;
        private EmployerLocation selectedEmployer = null;
        private String locationText = null;
        private String actionTime;
        Calendar calendar;

        public SaveServiceLogTask(Calendar calendar, String actionTime) {
            this.calendar = calendar;
            this.actionTime = actionTime;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(StaffActionEntryViewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                // Spinner and text values are read here on the main thread, because doInBackground
                // runs on a worker thread.
                isDirect = ((Meta) categorySpinner.getSelectedItem()).description.compareToIgnoreCase("Direct") == 0;

                this.selectedEmployer = null;
                if (employerSpinner != null) {
                    this.selectedEmployer = (EmployerLocation) employerSpinner.getSelectedItem();
                }

                // The reason spinner's PageCursor index is the id sent. The Select placeholder has
                // index 0, which goes out as an empty element.
                reasonTypeId = ((PageCursor) reasonSpinner.getSelectedItem()).getIndex();
                locationText = locationTextView.getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                AppDatabaseHelper dbHelper = null;

                // The database helper exists only for not-required entries; it serves the offline
                // queue and the local rows.
                if (!sessionData.required)
                    dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);

                // Without a date from the screening dialog, the current time is used.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }

                if (actionTime == null || actionTime.isEmpty()) {
                    actionTime = currentTimeText();
                }

                // Fields are not zero-padded, so 9:05:03 becomes 9:5:3 and is sent as 1/1/1900
                // 9:5:3, a time on a fixed date.
                String timePart = "" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                String currentdatetime = "1/1/1900 " + timePart;

                String startTime = "";
                int logId = 0;
                // A first row with performed 1 is an open start. This save is then a stop that
                // reuses that row's logId and start time. With no rows, or performed 0, this save
                // is a new start with logId 0.
                if (referenceData.links != null && referenceData.links.size() > 0) {
                    performedFlag = referenceData.links.get(0).performed;
                    logId = referenceData.links.get(0).logId;
                    startTime = referenceData.links.get(0).startTime;
                    if (performedFlag != 1) {
                        logId = 0;
                    }
                }

                // Example: no rows gives performedFlag 0 and AR; an open row (performed 1) gives
                // DT.
                startStopFlag = performedFlag == 0 ? "AR" : "DT";

                String reasonTypeIdStr = reasonTypeId != 0 ? String.valueOf(reasonTypeId) : "";

                // SempActionLogID is 0 for a not-required entry that has not yet been saved to the
                // server (logMode not 1); otherwise the current id is sent.
                String val = "<ServiceClientLogSave>" +
                        "<MappingID>0</MappingID>" +
                        "<StartStopFlag>" + startStopFlag + "</StartStopFlag>" +
                        "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" +
                        "<EmployeeID>" + ((GlobalData) getApplicationContext()).getVisitRecord().serviceCode + "</EmployeeID>" +
                        "<SempActionLogID>" + (logMode != 1 && !sessionData.required ? 0 : sempActionLogId) + "</SempActionLogID>" +
                        "<ClientID>" + sessionData.rank + "</ClientID>" +
                        "<SiteID>" + sessionData.maxLength + "</SiteID>" +
                        "<TherapyID>" + sessionData.depth + "</TherapyID>" +
                        "<FaceToFace>" + args[0] + "</FaceToFace>" +
                        "<SempCategoryOfServiceID>" + args[1] + "</SempCategoryOfServiceID>" +
                        "<Time>" + currentdatetime + "</Time>" +
                        "<ServicePerformedBy>" + servicePerformedBy + "</ServicePerformedBy>" +
                        "<SessionMode>" + sessionMode + "</SessionMode>" +
                        "<UserID>" + userId + "</UserID>" +
                        "<BusClientLogID>" + sessionData.width + "</BusClientLogID>" +
                        "<BCLTherapyID>0</BCLTherapyID>" +
                        "<SysUserID>" + sysUserId + "</SysUserID>" +
                        buildLocationXml(sessionData.kind) + buildCovidXml() +
                        "<ModeOfSupport>" + modeOfSupport + "</ModeOfSupport>" +
                        "<FromGroupSession>0</FromGroupSession>" +
                        "<ClientServiceGroupReasonTypeID>" + reasonTypeIdStr + "</ClientServiceGroupReasonTypeID>" +
                        "</ServiceClientLogSave>";

                String saveXml = "<SaveServiceClientLogList>" + "<SaveServiceClientLog>" + "<ServiceOfflineLog>" + val + "</ServiceOfflineLog>" + "</SaveServiceClientLog>" + "</SaveServiceClientLogList>";

                ResponseParser ds = new ResponseParser(getApplicationContext());

                LinkedHashMap<String, String> params2 = new LinkedHashMap<>();
                params2.put("pXML", saveXml);

                try {
                    // A header or footer in the reply is a server-side error whose category text
                    // is returned. A footer error on a Direct entry also sets errorFlag, so the
                    // message is shown raw.
                    this.saveResult = ds.getSempMapping("sav_SEMPActionLog_ServiceClientLog", params2);
                    if (this.saveResult.header != null || this.saveResult.footer != null) {
                        if (this.saveResult.footer != null)
                            this.errorFlag = isDirect;

                        return this.saveResult.footer != null ? this.saveResult.footer.category : this.saveResult.header.category;
                    }

                    // On success the server's log id, bus-client-log id and, for required entries,
                    // group id are adopted, and logMode becomes 1.
                    sempActionLogId = this.saveResult.pageCount;
                    sessionData.width = this.saveResult.pageIndex;

                    logMode = 1;
                    if (sessionData.required) {
                        clientServiceGroupId = this.saveResult.rows.get(0).clientServiceGroupId;
                    }
                } catch (Exception ex) {
                    // Required and Direct entries cannot be saved offline and return the error.
                    // Others pause, allocate a local id if none exists, and queue the XML. While
                    // logMode is 0, the queued copy carries that id in MappingID, for example 17
                    // in place of 0.
                    errorFlag = true;
                    if (sessionData.required || isDirect) {
                        return ex.getMessage();
                    }
                    try {
                        Thread.sleep(650);
                    } catch (Exception dex) {
                        //do nothing
                    }

                    sempActionLogId = (sempActionLogId == 0 ? dbHelper.nextSempStartStopId() : sempActionLogId);
                    dbHelper.appendStartStopXml(logMode == 0 ? val.replace("<MappingID>0</MappingID>", "<MappingID>" + sempActionLogId + "</MappingID>") : val, sempActionLogId);
                }

                // Not-required entries keep a local mirror. The staff action row stores free-text
                // location only when no employer is selected, and the start/stop row is written
                // next.
                if (!sessionData.required) {
                    int employmentId = selectedEmployer != null && !selectedEmployer.employerName.equals("Select") ? selectedEmployer.employmentId : 0;

                    Appointment2 appointment = new Appointment2();
                    appointment.id = sessionData.rank;
                    appointment.priority = sempActionLogId;
                    appointment.title = new AppUtils().getTodayDate();
                    appointment.flag = sessionData.kind;
                    appointment.status = Integer.parseInt(args[0]);
                    appointment.notes = ((GlobalData) getApplicationContext()).getVisitRecord().patientName;
                    appointment.location = args[1];
                    appointment.color = 1;
                    appointment.enabled = logMode;

                    List<Appointment2> appointments = new ArrayList<>();
                    appointments.add(appointment);

                    SessionStartStop sessionStartStop = new SessionStartStop();
                    sessionStartStop.clientId = sessionData.rank;
                    // Trace: with performedFlag 0, the row is a start with performed 1, start time
                    // now and no end. With performedFlag 1, it is a stop with performed 0, the
                    // earlier start time and end time now.
                    sessionStartStop.endTime = performedFlag == 0 ? "" : actionTime;
                    sessionStartStop.mappingId = sempActionLogId;
                    sessionStartStop.actionType = 0;
                    sessionStartStop.performed = performedFlag == 0 ? 1 : 0;
                    sessionStartStop.startTime = performedFlag == 0 ? actionTime : startTime;
                    sessionStartStop.logId = logId;

                    List<SessionStartStop> sessionStartStops = new ArrayList<>();
                    sessionStartStops.add(sessionStartStop);

                    SummaryRecord staffAction = new SummaryRecord();
                    staffAction.limit = sessionData.rank;
                    staffAction.key = sempActionLogId;
                    staffAction.title = new AppUtils().getTodayLongDate();
                    staffAction.summary = employmentId == 0 ? locationText : "";
                    staffAction.source = "";
                    staffAction.startIndex = Integer.parseInt(args[0]);
                    staffAction.endIndex = Integer.parseInt(args[1]);
                    staffAction.flags = reasonTypeId;

                    List<SummaryRecord> staffActions = new ArrayList<>();
                    staffActions.add(staffAction);

                    dbHelper.saveStaffActions(staffActions, clientServiceGroupId, logMode);

                    long rowId = dbHelper.saveSessionStartStops(sessionStartStops, clientServiceGroupId, logMode);

                    // When the row is written, every row for this action is read back, both to
                    // show the history and to total their durations.
                    if (rowId > 0) {
                        saveResult = new Table();
                        saveResult.rows = dbHelper.getSessionStartStopsByAction(clientServiceGroupId, sessionData.rank, sempActionLogId);
                        if (saveResult != null && saveResult.rows != null) {
                            for (int i = 0; i < saveResult.rows.size(); i++) {
                                totalDuration += saveResult.rows.get(i).duration;
                            }
                        }
                    }
                } else {
                    // Required entries take their rows and durations from the server reply.
                    if (saveResult != null && saveResult.rows != null) {
                        for (int i = 0; i < saveResult.rows.size(); i++) {
                            totalDuration += saveResult.rows.get(i).duration;
                        }
                    }
                }
            } catch (Exception e) {
                return e.getMessage();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);

            if (progressDialog.isShowing()) progressDialog.dismiss();

            try {

                // Server error text from a header or footer is shown as is.
                if (errorMessage != null && saveResult != null && (saveResult.header != null || saveResult.footer != null)) {
                    String error = (saveResult.footer != null) ? saveResult.footer.category : saveResult.header.category;
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title), error, "Ok");
                } else if (errorMessage != null && (isDirect || sessionData.required)) {

                    // For Direct or required entries, errors from other exceptions are wrapped in
                    // the generic text with the service name. Errors with errorFlag set are shown
                    // raw.
                    if (!errorFlag)
                        errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_SEMPActionLog_ServiceClientLog<br><b>Description :</b>" + errorMessage;

                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title), errorMessage, "Ok");

                } else {
                    // log for edit
                    logAuditEvent(sessionData.depth, sessionData.maxLength, sessionData.rank, (logMode == 0 ? 0 : sempActionLogId), "EDIT", "Time Edit screen");

                    // The remaining path records an EDIT audit event and needs rows to continue;
                    // without them only the generic error is shown.
                    if (saveResult == null || saveResult.rows == null) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                                getString(R.string.unexpectederror), "Ok");
                        return;
                    }

                    // After a start or stop the category is fixed. For INDIRECT, the reason is
                    // locked on the saved reason.
                    categorySpinner.setEnabled(false);
                    categorySpinner.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT")) {
                        disableSpinner(reasonSpinner, reasonLayout);
                        reasonSpinner.setSelection(findReasonIndexById(reasonTypeId, reasonTypes));
                        findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                        disableSpinner(sessionSpinner, sessionLayout);
                        disableSpinner(reasonSpinner, reasonLayout);
                    }

                    // Only when no id was obtained earlier is the first row's mapping id adopted;
                    // marking changes pending makes the user save before leaving.
                    if (sempActionLogId == 0) {
                        enableSaveButton();
                        sempActionLogId = saveResult.rows.get(0).mappingId;
                    }
                    referenceData.links = new ArrayList<>();
                    referenceData.links.addAll(saveResult.rows);
                    if (sessionData.enabled) {
                        RadioButton radio_location = (RadioButton) findViewById(R.id.staffactionentry_location_other_radioBtn);
                        radio_location.setChecked(true);
                    }
                    if (performedFlag == 0) {
                        startStopImage.setImageResource(R.drawable.ic_stop_activity_performed);
                        startStopText.setText("Stop");
                    } else {
                        startStopText.setText("Start");
                        startStopImage.setImageResource(R.drawable.ic_start_activity_performed);
                    }

                    // From here on the entry counts as existing, so saveComment uses the
                    // pending-changes path, and the comment, service and location handlers accept
                    // input.
                    sessionData.enabled = false;
                    actionStarted = true;

                    setControlsEnabled(true);

                    showActionHistory(referenceData.links, performedFlag);
                    // The chronometer is rebased on the summed durations, as in RefreshTask, and
                    // runs only while the action is open.
                    sessionChronometer.setBase(SystemClock.elapsedRealtime() - (totalDuration * 1000));

                    if (performedFlag == 0) sessionChronometer.start();
                    else sessionChronometer.stop();
                }

            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.unexpectederror), "Ok");
            }


        }

    }

    /**
     * Formats the current time as h:mm:ss with an upper-case marker, for example 3:07:09 PM, fixed
     * to US casing.
     */
    private String currentTimeText() {
        return DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }

    /**
     * HTML error text naming the failing service and its description, shown by the alert helpers.
     */
    private String buildErrorMessage(String service, String description) {
        return "Unable to retrieve data. Please try again<br><br><b>Details</b><br><b>Service</b> :" + service
                + "<br><b>Description</b> : " + description;
    }

    /**
     * Only the first stored screening answer is sent. Without answers, Covid19 is 0 and the other
     * elements are empty. IsFacetoFace always comes from sessionData.fontSize.
     */
    private String buildCovidXml() {
        String covidXml;
        if (screeningQuestions != null && !screeningQuestions.isEmpty()) {
            covidXml = new StringBuilder().append("<Covid19>").append(screeningQuestions.get(0).getCovid19()).append("</Covid19>").append("<EligibileorNot>").append(screeningQuestions.get(0).getIsEligible()).append("</EligibileorNot>").append("<Comments>").append(screeningQuestions.get(0).getComments()).append("</Comments>").append("<CovidScreeningQuestionList>").append(buildCovidQuestionsXml()).append("</CovidScreeningQuestionList>").append("<IsFacetoFace>").append(sessionData.fontSize).append("</IsFacetoFace>").toString();
        } else {
            covidXml = new StringBuilder().append("<Covid19>").append(0).append("</Covid19>").append("<EligibileorNot>").append("</EligibileorNot>").append("<Comments>").append("</Comments>").append("<CovidScreeningQuestionList>").append("</CovidScreeningQuestionList>").append("<IsFacetoFace>").append(sessionData.fontSize).append("</IsFacetoFace>").toString();
        }
        return covidXml;
    }

    /**
     * One element per answered question, each with its id, text, answer id, effective date (empty
     * when null) and selected data points. An exception returns the elements built so far.
     */
    private String buildCovidQuestionsXml() {
        String questionXml = "";
        try {
            for (ScreeingQuestionAnswer questionAnswer : screeningQuestions.get(0).getCovidQuestionsAnswerList()) {
                String returnDate = questionAnswer.getReturnDate() == null ? "" : questionAnswer.getReturnDate();
                questionXml += "<CovidScreeningQuestions>" + "<CovidScreeningQtsID>" + questionAnswer.getCovidScreeningQtsID() + "</CovidScreeningQtsID>" + "<CovidScreeningQuestion>" + questionAnswer.getCovidScreeningQuestion() + "</CovidScreeningQuestion>" + "<ScreeningAnswer>" + questionAnswer.getCovidScreeningAnswerId() + "</ScreeningAnswer>" + "<EffectiveDate>" + returnDate + "</EffectiveDate>" + "<CovidScreeningDataPointList>" + buildDataPointsXml(questionAnswer.getSelectedSubItemsArrayList()) + "</CovidScreeningDataPointList>" + "</CovidScreeningQuestions>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionXml;
    }

    /**
     * Concatenates one data point element per selected sub-item; a null or empty list gives an
     * empty string.
     */
    private String buildDataPointsXml(ArrayList<CovidScreeningQtsSubItems> subItemList) {
        String dataPointXml = "";
        try {
            if (subItemList != null && !subItemList.isEmpty()) {
                for (CovidScreeningQtsSubItems subItem : subItemList) {
                    dataPointXml += "<CovidScreeningDataPoint><DataPointID>" + subItem.getItemId() + "</DataPointID>" + "<DataItem>" + subItem.getItemName() + "</DataItem></CovidScreeningDataPoint>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPointXml;
    }

    /**
     * Location block for the start/stop XML. When marginTop is 1, it uses the cached fix or else
     * the last GPS fix, falling back to network. It reports Active, Denied or Unavailable and
     * fills the address from reverse lookup. Any other marginTop sends NotRequired. Any exception
     * sends Unavailable with only the device id.
     */
    private String buildLocationXml(int hpInstanceId) {
        try {
            GlobalData appData = (GlobalData) getApplicationContext();
            Location location = null;
            if (sessionData.marginTop == 1) {
                if (this.lastLocation == null) {
                    LocationManager manager = appData.locationManager;
                    // Last-known lookups run only when fine location is not denied and a manager
                    // exists. The result, even null, is cached for the next call.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED
                            && manager != null) {
                        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        this.lastLocation = location;
                    }
                }
                if (this.lastLocation != null) {
                    location = this.lastLocation;
                }
                String status = location != null ? "Active"
                        : new AppUtils().isLocationDenied(clientServiceGroupId, getApplicationContext()) ? "Denied" : "Unavailable";
                GeoLocationAddress address = new AppUtils().getGeoLocationAddress(location, this);
                // With no address description, one is built from the non-empty parts, each
                // followed by a comma and space; street S and city C give S, C, with a trailing
                // comma.
                if (address.getDescription() == null || address.getDescription().isEmpty()) {
                    StringBuffer buffer = new StringBuffer();
                    if (address.getStreet() != null && !address.getStreet().isEmpty()) {
                        buffer.append(address.getStreet() + ", ");
                    }
                    if (address.getCity() != null && !address.getCity().isEmpty()) {
                        buffer.append(address.getCity() + ", ");
                    }
                    if (address.getState() != null && !address.getState().isEmpty()) {
                        buffer.append(address.getState() + ", ");
                    }
                    if (address.getPostalCode() != null && !address.getPostalCode().isEmpty()) {
                        buffer.append(address.getPostalCode() + ", ");
                    }
                    address.setDescription(buffer.toString());
                }
                // Address parts and description are HTML-encoded so characters such as & or <
                // cannot break the XML; a null becomes empty first.
                String addressXml = "<Street>" + TextUtils.htmlEncode(nullToEmpty(address.getStreet())) + "</Street><City>" + TextUtils.htmlEncode(nullToEmpty(address.getCity()))
                        + "</City><State>" + TextUtils.htmlEncode(nullToEmpty(address.getState())) + "</State><PostalCode>"
                        + TextUtils.htmlEncode(nullToEmpty(address.getPostalCode())) + "</PostalCode>";
                String description = TextUtils.htmlEncode(nullToEmpty(address.getDescription()));
                return new StringBuilder().append("<DeviceID>").append(new AppUtils().getDeviceId(getApplicationContext()))
                        .append("</DeviceID><IsManual>1</IsManual><Description>").append(description)
                        .append("</Description><Latitude>")
                        .append(location != null ? String.valueOf(location.getLatitude()) : "")
                        .append("</Latitude><Longitude>")
                        .append(location != null ? String.valueOf(location.getLongitude()) : "")
                        .append("</Longitude><IsDenied>").append(status).append("</IsDenied><MSCHpInstanceID>").append(hpInstanceId)
                        .append("</MSCHpInstanceID>").append(addressXml).toString();
            }
            return "<DeviceID></DeviceID><IsManual></IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>NotRequired</IsDenied><MSCHpInstanceID>"
                    + hpInstanceId + "</MSCHpInstanceID><Street></Street><City></City><State></State><PostalCode></PostalCode>";
        } catch (Exception e) {
            return "<DeviceID>" + new AppUtils().getDeviceId(getApplicationContext())
                    + "</DeviceID><IsManual>1</IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>Unavailable</IsDenied><MSCHpInstanceID>"
                    + hpInstanceId + "</MSCHpInstanceID><Street></Street><City></City><State></State><PostalCode></PostalCode>";
        }
    }

    /**
     * Same location block for the action log save, without the MSCHpInstanceID element.
     */
    private String buildLocationXmlNoInstance() {
        try {
            GlobalData appData = (GlobalData) getApplicationContext();
            Location location = null;
            if (sessionData.marginTop == 1) {
                if (this.lastLocation == null) {
                    LocationManager manager = appData.locationManager;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED
                            && manager != null) {
                        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        this.lastLocation = location;
                    }
                }
                if (this.lastLocation != null) {
                    location = this.lastLocation;
                }
                String status = location != null ? "Active"
                        : new AppUtils().isLocationDenied(clientServiceGroupId, getApplicationContext()) ? "Denied" : "Unavailable";
                GeoLocationAddress address = new AppUtils().getGeoLocationAddress(location, this);
                if (address.getDescription() == null || address.getDescription().isEmpty()) {
                    StringBuffer buffer = new StringBuffer();
                    if (address.getStreet() != null && !address.getStreet().isEmpty()) {
                        buffer.append(address.getStreet() + ", ");
                    }
                    if (address.getCity() != null && !address.getCity().isEmpty()) {
                        buffer.append(address.getCity() + ", ");
                    }
                    if (address.getState() != null && !address.getState().isEmpty()) {
                        buffer.append(address.getState() + ", ");
                    }
                    if (address.getPostalCode() != null && !address.getPostalCode().isEmpty()) {
                        buffer.append(address.getPostalCode() + ", ");
                    }
                    address.setDescription(buffer.toString());
                }
                String addressXml = "<Street>" + TextUtils.htmlEncode(nullToEmpty(address.getStreet())) + "</Street><City>" + TextUtils.htmlEncode(nullToEmpty(address.getCity()))
                        + "</City><State>" + TextUtils.htmlEncode(nullToEmpty(address.getState())) + "</State><PostalCode>"
                        + TextUtils.htmlEncode(nullToEmpty(address.getPostalCode())) + "</PostalCode>";
                String description = TextUtils.htmlEncode(nullToEmpty(address.getDescription()));
                return new StringBuilder().append("<DeviceID>").append(new AppUtils().getDeviceId(getApplicationContext()))
                        .append("</DeviceID><IsManual>1</IsManual><Description>").append(description)
                        .append("</Description><Latitude>")
                        .append(location != null ? String.valueOf(location.getLatitude()) : "")
                        .append("</Latitude><Longitude>")
                        .append(location != null ? String.valueOf(location.getLongitude()) : "")
                        .append("</Longitude><IsDenied>").append(status).append("</IsDenied>").append(addressXml).toString();
            }
            return "<DeviceID></DeviceID><IsManual></IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>NotRequired</IsDenied><Street></Street><City></City><State></State><PostalCode></PostalCode>";
        } catch (Exception e) {
            return "<DeviceID>" + new AppUtils().getDeviceId(getApplicationContext())
                    + "</DeviceID><IsManual>1</IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>Unavailable</IsDenied><Street></Street><City></City><State></State><PostalCode></PostalCode>";
        }
    }

    /**
     * Parses the reference XML into a Project. FaceToFace gives face-to-face options,
     * CategoryOfService gives categories, ClientEmployer gives employers, AllowableActivities
     * gives the activity list, and Services gives service rows. It also reads the minimum comment
     * length, the Direct/Indirect rule and any ReturnMessage. Not-required entries then replace
     * employers and services with local database rows. Any failure is rethrown as a retrieval
     * error naming get_SempRefrentialData.
     */
    private Project parseReferenceData(String xml) throws Exception {
        Project project = new Project();
        try {
            XmlParser parser = new XmlParser();
            Document document = parser.parseDocument(xml);
            NodeList faceToFaceNodes = document.getElementsByTagName("FaceToFace");
            project.comments = new ArrayList<>();
            for (int i = 0; i < faceToFaceNodes.getLength(); i++) {
                Element element = (Element) faceToFaceNodes.item(i);
                Meta entry = new Meta();
                entry.name = parser.getValue(element, "FID");
                entry.description = parser.getValue(element, "FValue");
                project.comments.add(entry);
            }
            project.reviews = new ArrayList<>();
            NodeList categoryNodes = document.getElementsByTagName("CategoryOfService");
            for (int i = 0; i < categoryNodes.getLength(); i++) {
                Meta entry = new Meta();
                Element element = (Element) categoryNodes.item(i);
                entry.name = parser.getValue(element, "SempCategoryOfServiceID");
                entry.description = parser.getValue(element, "SempCategoryOfService");
                project.reviews.add(entry);
            }
            project.attachments = new ArrayList<>();
            NodeList employerNodes = document.getElementsByTagName("ClientEmployer");
            for (int i = 0; i < employerNodes.getLength(); i++) {
                new EmployerLocation();
                Element element = (Element) employerNodes.item(i);
                EmployerLocation employer = new EmployerLocation();
                employer.employerName = parser.getValue(element, "EmployerName");
                employer.employmentId = Integer.parseInt(parser.getValue(element, "EmploymentID"));
                employer.city = parser.getValue(element, "City");
                employer.state = parser.getValue(element, "State");
                employer.street = parser.getValue(element, "Street");
                employer.zip = parser.getValue(element, "Zip");
                project.attachments.add(employer);
            }
            NodeList activityNodes = document.getElementsByTagName("AllowableActivities");
            List<ScoreItem> activities = new ArrayList<>();
            for (int i = 0; i < activityNodes.getLength(); i++) {
                Element element = (Element) activityNodes.item(i);
                ScoreItem item = new ScoreItem();
                item.serial = Integer.parseInt(parser.getValue(element, "SEMPActivityTypeID"));
                item.title = parser.getValue(element, "Activity");
                activities.add(item);
            }
            project.replies = new ArrayList<>();
            // For an existing required entry, the services come from the model the server just
            // returned, each given the activity list, rather than from the Services elements.
            if (sessionData.required && !sessionData.enabled) {
                int size;
                if (referenceData != null && referenceData.replies != null) {
                    size = referenceData.replies.size();
                } else {
                    size = 0;
                }
                for (int i = 0; i < size; i++) {
                    Frame service = new Frame(referenceData.replies.get(i));
                    (service.children = new ArrayList<>()).addAll(activities);
                    project.replies.add(service);
                }
            } else {
                NodeList serviceNodes = document.getElementsByTagName("Services");
                for (int i = 0; i < serviceNodes.getLength(); i++) {
                    Element element = (Element) serviceNodes.item(i);
                    Frame service = new Frame();
                    service.top = Integer.parseInt(parser.getValue(element, "MSC_HPServicesID"));
                    service.caption = parser.getValue(element, "ServiceTxt");
                    ArrayList<ScoreItem> activityCopy = new ArrayList<>(activities);
                    (service.children = new ArrayList<>()).addAll(activityCopy);
                    project.replies.add(service);
                }
            }
            // Reads Key_Value from the first CommentsMinlength element. A missing element or
            // non-numeric value throws into the retrieval error.
            minCommentLength = Integer.parseInt(parser.getValue((Element) document.getElementsByTagName("CommentsMinlength").item(0),
                    "Key_Value"));
            NodeList validateNodes = document.getElementsByTagName("ValidateDirectInDirect");
            if (validateNodes.getLength() > 0) {
                // DirectOrInDirect becomes rating, which the category listener reads: 1 allows
                // only Direct, 2 only InDirect, 3 skips the check.
                project.rating = Integer.parseInt(parser.getValue((Element) validateNodes.item(0), "DirectOrInDirect"));
            }
            NodeList returnNodes = document.getElementsByTagName("ReturnMessage");
            if (returnNodes.getLength() > 0) {
                project.settings = new ServiceResult();
                Element element = (Element) returnNodes.item(0);
                project.settings.status = parser.getValue(element, "ReturnStatus");
                project.settings.category = parser.getValue(element, "ErrorMsg");
            }
            // Not-required entries list employers and services from the local database, with the
            // current first employer's id passed in (0 when none).
            if (!sessionData.required) {
                AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                int employmentId;
                if (referenceData != null && referenceData.attachments != null && referenceData.attachments.size() > 0) {
                    employmentId = referenceData.attachments.get(0).employmentId;
                } else {
                    employmentId = 0;
                }
                project.attachments = dbHelper.getClientEmployers(sessionData.rank, employmentId, clientServiceGroupId);
                if ((project.replies = dbHelper.getClientServices(sessionData.rank, clientServiceGroupId)) != null) {
                    for (int i = 0; i < project.replies.size(); i++) {
                        project.replies.get(i).children = new ArrayList<>();
                        project.replies.get(i).children.addAll(activities);
                    }
                }
            }
            return project;
        } catch (Exception e) {
            // A null exception message is replaced with a fixed wording so the alert always has a
            // description.
            throw new Exception(buildErrorMessage("get_SempRefrentialData",
                    e.getMessage() != null ? e.getMessage() : "In-correct xml format"));
        }
    }

    /**
     * Applies the activities returned by the allowable-activities screen. The service becomes
     * performed when any activity has score 1, its list is replaced, and its checkbox is ticked to
     * match.
     */
    private class ServiceCheckTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = null;
        private ResultEnvelope serviceIntent;
        private int performed;
        private int position;

        ServiceCheckTask(ResultEnvelope serviceIntent) {
            this.serviceIntent = serviceIntent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(StaffActionEntryViewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                this.performed = 0;
                List<ScoreItem> items = serviceIntent.items;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).score.intValue() == 1) {
                        this.performed = 1;
                        break;
                    }
                }

                // total carries the row index set in onService_Click, so the update lands on the
                // row that was tapped.
                this.position = serviceIntent.total;

                referenceData.replies.get(position).left = performed;
                referenceData.replies.get(position).children = new ArrayList<ScoreItem>();
                referenceData.replies.get(position).children = serviceIntent.items;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Checkbox rows are added in the same order as replies, so the child at the same
                // index is the matching row.
                CheckBox chb_serviceRow = (CheckBox) servicesLayout.getChildAt(position).findViewById(R.id.staffaction_serviceperformed_CheckBox);
                chb_serviceRow.setChecked(performed == 1);
                // Ticking a service marks changes as pending; unticking leaves the flag as it was.
                if (performed == 1)
                    commentSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one row per service, or a No service label when there are none. Rows are appended, so
     * callers clear the layout first when reloading. Any failure is rethrown with the generic
     * error text.
     */
    private void populateServiceRows() throws Exception {
        try {

            if (referenceData.replies == null || referenceData.replies.size() == 0) {
                TextView textView = new TextView(getApplicationContext());
                textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.serviceEditEntry_SubHeadinginnerTextSize));
                textView.setText("No service");
                textView.setTextColor(Color.parseColor("#000000"));
                servicesLayout.addView(textView);
                servicesLayout.setClickable(false);
            } else {
                for (int i = 0; i < referenceData.replies.size(); i++) {
                    LinearLayout cellParentLayout = (LinearLayout) inflater.inflate(R.layout.staffactionentry_performedservice, null);
                    CheckBox chb_serviceRow = (CheckBox) cellParentLayout.findViewById(R.id.staffaction_serviceperformed_CheckBox);
                    TextView tv_serviceRowHeading = (TextView) cellParentLayout.findViewById(R.id.staffaction_serviceperformed_TextView);

                    tv_serviceRowHeading.setText(referenceData.replies.get(i).caption);

                    cellParentLayout.setTag(cellParentLayout);
                    // This keyed tag holds the row index that onService_Click parses.
                    cellParentLayout.setTag(R.string.StaffactionPosition, i);
                    // the row's tap opens the service (onService_Click), which sets its tick; the box does not tick on its own
                    cellParentLayout.setOnClickListener(this::onService_Click);
                    // The checkbox only reflects the performed flag; it changes through the
                    // activities screen.
                    chb_serviceRow.setClickable(false);

                    if (referenceData.replies.get(i).left == 1) {
                        chb_serviceRow.setChecked(true);
                    }
                    servicesLayout.addView(cellParentLayout, i);
                }
            }

        } catch (Exception programmingError) {
            throw new Exception(getString(R.string.unexpectederror));
        }
    }

    /**
     * Checks the new-entry form: a real category, a reason for INDIRECT, a face-to-face choice and
     * a checked location radio. The checks run in order, and the first that decides returns; any
     * exception counts as invalid.
     */
    private Boolean isFormValid() {
        try {
            if (((Meta) categorySpinner.getSelectedItem()).description.equals("Select")) {
                return false;
            }
            if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT") && ((PageCursor) reasonSpinner.getSelectedItem()).getName().equals("Select")) {
                return true;
            }
            if (((Meta) f2fSpinner.getSelectedItem()).description.equals("Select")) {
                return false;
            }
            if (locationRadioGroup.getCheckedRadioButtonId() == -1) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Runs isFormValid and then sets the Save button to match, storing the result in canSave for
     * saveComment.
     */
    private class CanSaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            canSave = isFormValid();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (canSave) {
                enableSaveButton();
            } else {
                disableSaveButton();
            }
        }
    }

    /**
     * Warns about the current location with Yes and No. Yes keeps the given location and continues
     * the start; No only closes.
     */
    private void showLocationWarning(String message, Location location, View view) {
        final Dialog dialog = AppUtils.createCustomDialog(StaffActionEntryViewActivity.this, R.layout.dialog_custom);
        LinearLayout no = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView title = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView yesText = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView noText = (TextView) dialog.findViewById(R.id.textViewNo);
        title.setText(getString(R.string.alert_title));
        text.setText(message);
        yesText.setText("Yes");
        noText.setText("No");

        yes.setOnClickListener((v) -> onLocationConfirmed(dialog, location, view, v));

        no.setOnClickListener((v) -> dismissWarning(dialog, v));
        dialog.show();
    }

    /**
     * The Save button runs the same save as the Yes choice of the leave-screen dialog.
     */
    public void onSaveClick(View v) {

        saveComment();
    }

    /**
     * Spinner adapter that shows each employer's name; the selected item is the EmployerLocation
     * itself.
     */
    private class EmployerAdapter extends BaseAdapter {

        private List<EmployerLocation> employerList = null;
        private final LayoutInflater mInflater;

        private EmployerAdapter(List<EmployerLocation> employerNames) {
            employerList = employerNames;
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return employerList.size();
        }

        @Override
        public Object getItem(int pos) {
            return employerList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = convertView;
            TextView view = null;
            try {

                if (convertView == null) {

                    // A recycled view is reused; a new row is inflated only when none is given.
                    v = mInflater.inflate(R.layout.staffaction_spinnertext, null);
                }
                view = (TextView) v;
                view.setText(employerList.get(pos).employerName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Spinner adapter showing each Meta's description; the selected item's name is the id that
     * goes into the XML.
     */
    private class CategoryAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<Meta> ReviewsList = null;

        private CategoryAdapter(List<Meta> reviewsList) {
            ReviewsList = reviewsList;
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ReviewsList.size();
        }

        @Override
        public Object getItem(int pos) {
            return ReviewsList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = convertView;
            TextView view = null;
            try {

                if (convertView == null) {

                    v = mInflater.inflate(R.layout.staffaction_spinnertext, null);
                }

                view = (TextView) v;
                view.setText(ReviewsList.get(pos).description);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Wires the location radios, employer spinner, category spinner and face-to-face spinner.
     * Their changes mark edits as pending or re-check the form, and they keep the location text in
     * line with the employer choice.
     */
    private void setupListeners() {
        try {
            locationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Radios are non-clickable on read-only entries, so this message appears only
                    // if a change still arrives.
                    if (!sessionData.visible) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                                getString(R.string.staffactionEditMessage), "Ok");
                        return;
                    }

                    switch (checkedId) {
                        case R.id.staffactionentry_WorkSpace_radioBtn:
                            if (!commentSaved && !sessionData.enabled) {
                                enableSaveButton();
                            }
                            // For a real employer, a not-required entry reloads it from the local
                            // database by employmentId to get its address. The address is shown as
                            // name, street, city, state and zip on separate lines.
                            EmployerLocation employer = ((EmployerLocation) employerSpinner.getSelectedItem());
                            if (employer != null && !employer.employerName.equals("Select")) {
                                if (!sessionData.required) {
                                    AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                                    employer = dbHelper.getClientEmployer(String.valueOf(employer.employmentId));
                                }
                                String location = employer.employerName + "\n" + employer.street + "\n" + employer.city + "\n" + employer.state + "\n" + employer.zip;
                                locationTextView.setText(location.trim());
                            } else {
                                locationTextView.setText("");
                            }
                            break;
                        case R.id.staffactionentry_location_other_radioBtn:
                            // The other-location choice shows the free text stored on the first
                            // employer entry, or nothing when there is no employer list.
                            locationTextView.setText(referenceData.attachments != null ? "" + referenceData.attachments.get(0).locationText : "");
                            if (!commentSaved && !sessionData.enabled) {
                                enableSaveButton();
                            }
                            break;

                    }

                    if (sessionData.visible) {
                        CanSaveTask task = new CanSaveTask();
                        task.execute();
                    }
                }
            });

            employerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The first selection callback fires when the adapter is set, not from the user,
                // so the counter skips it.
                int count = 0;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (count >= 1) {
                        if (!commentSaved && !sessionData.enabled) {
                            enableSaveButton();
                        }
                        if (locationRadioGroup.getCheckedRadioButtonId() == -1) {
                            return;
                        }
                        // Only the workplace radio with a real employer fills in that employer's
                        // address. The address is read from referenceData.attachments at the same
                        // position, the list backing the adapter; any other case clears the text.
                        int location_prefrence = locationRadioGroup.getCheckedRadioButtonId() == R.id.staffactionentry_WorkSpace_radioBtn ? 0 : 1;

                        if (location_prefrence == 0 && !((EmployerLocation) parent.getItemAtPosition(pos)).employerName.equals("Select")) {
                            String location = referenceData.attachments.get(pos).employerName + "\n" + referenceData.attachments.get(pos).street + "\n" + referenceData.attachments.get(pos).city + "\n" + referenceData.attachments.get(pos).state + "\n" + referenceData.attachments.get(pos).zip;
                            locationTextView.setText(location.trim());
                        } else {
                            locationTextView.setText(null);
                        }
                    }
                    count++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Category of Service Spinner
            categorySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch records the current position and marks the next selection as
                    // user-made.
                    lastSpinnerPosition = categorySpinner.getSelectedItemPosition();
                    spinnerTouched = true;
                    return false;
                }
            });

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                int count = 0;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Selections made in code, the first adapter callback and the restore after a
                    // rejected choice all arrive with spinnerTouched false and are ignored.
                    if (count >= 1 && spinnerTouched) {
                        String checkDescription = "";
                        // rating 1 expects Direct and rating 2 expects InDirect. Any other value
                        // except 3 leaves the expected text empty, so every choice with a label
                        // fails the match.
                        if (referenceData.rating == 1) {
                            checkDescription = "Direct";
                        }
                        if (referenceData.rating == 2) {
                            checkDescription = "InDirect";
                        }

                        // Example: with rating 1 and INDIRECT chosen, the labels differ and rating
                        // is not 3, so a warning is shown and the earlier position restored. A
                        // mismatch that is neither Direct nor Indirect, such as Select, only
                        // re-checks the form.
                        if (!referenceData.reviews.get(pos).getDescription().equalsIgnoreCase(checkDescription) && referenceData.rating != 3) {

                            if (referenceData.reviews.get(pos).getDescription().equalsIgnoreCase("Indirect")) {
                                AppUtils appUtils = new AppUtils();
                                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                                        "You can't choose category of service as Indirect, as you are punch in for Direct reason", "Ok");
                                categorySpinner.setSelection(lastSpinnerPosition);
                            } else if (referenceData.reviews.get(pos).getDescription().equalsIgnoreCase("Direct")) {
                                AppUtils appUtils = new AppUtils();
                                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                                        "You can't choose category of service as Direct, as you are punch in for Indirect reason", "Ok");
                                categorySpinner.setSelection(lastSpinnerPosition);
                            } else {
                                CanSaveTask task = new CanSaveTask();
                                task.execute();
                            }
                        } else {
                            // An accepted choice marks changes as pending on an existing entry, or
                            // re-checks the form on a new one.
                            if (!sessionData.enabled) {
                                if (!commentSaved) {
                                    enableSaveButton();
                                }
                            } else {
                                CanSaveTask task = new CanSaveTask();
                                task.execute();
                            }
                        }
                        spinnerTouched = false;
                        updateSessionSpinners();
                        // The mode-of-support value follows the category: the session spinner's
                        // name, OTHER after updateSessionSpinners, for INDIRECT, and Face-to-Face
                        // for anything else.
                        modeOfSupport = ((Meta) categorySpinner.getSelectedItem()).getDescription().equalsIgnoreCase("INDIRECT") ? ((PageCursor) sessionSpinner.getSelectedItem()).getName() : "Face-to-Face";
                    }
                    count++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            f2fSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Skips the first callback from setting the adapter. Later picks re-check a new
                // entry's form or mark an existing entry's changes as pending.
                int count = 0;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (count >= 1) {
                        if (sessionData.enabled) {
                            CanSaveTask task = new CanSaveTask();
                            task.execute();
                        } else if (!commentSaved)
                            enableSaveButton();
                    }
                    count++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the comment, services and location. It requires a started action and a comment at
     * least minCommentLength long; for example, with a minimum of 10, a 9-character comment is
     * refused. Read-only entries stop silently. An existing entry saves only when changes are
     * pending, and a new one only when the form is valid. Either way a location permission dialog
     * can take over first.
     */
    private void saveComment() {

        try {

            if (!actionStarted) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.staffAction_Startaction_error), "Ok");
                return;
            }

            String comments = commentsTextView.getText().toString().trim();
            if (comments.equals("") || comments.length() < minCommentLength) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        "Please enter at least " + minCommentLength + " characters in comment", "Ok");
                return;
            }

            if (!sessionData.visible) return;

            if (!sessionData.enabled) {


                if (commentSaved) {
                    Dialog dialog = new AppUtils().createLocationPermissionDialog(StaffActionEntryViewActivity.this, sessionData.marginTop, clientServiceGroupId);
                    currentDialog = dialog;
                    if (dialog != null) {
                        dialog.show();
                        return;
                    }

                    SaveActionLogTask task = new SaveActionLogTask();
                    task.execute();
                }
            } else {
                if (canSave) {
                    Dialog dialog = new AppUtils().createLocationPermissionDialog(StaffActionEntryViewActivity.this, sessionData.marginTop, clientServiceGroupId);
                    currentDialog = dialog;
                    if (dialog != null) {
                        dialog.show();
                        return;
                    }
                    SaveActionLogTask task = new SaveActionLogTask();
                    task.execute();

                } else {
                    showValidationError();

                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows the list of missing choices built by buildValidationErrors.
     */
    private void showValidationError() {
        AppUtils appUtils = new AppUtils();
        appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                buildValidationErrors(), "Ok");
    }

    /**
     * One line per missing choice, separated by newlines; an exception keeps whatever lines were
     * already added.
     */
    private String buildValidationErrors() {
        StringBuilder message = new StringBuilder();

        try {
            if (((Meta) categorySpinner.getSelectedItem()).description.equals("Select")) {
                message.append("Please select Service category \n");
            }
            if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT") && ((PageCursor) reasonSpinner.getSelectedItem()).getName().equals("Select")) {
                message.append("Please select Reason Type \n");
            }
            if (((Meta) f2fSpinner.getSelectedItem()).description.equals("Select")) {
                message.append("Please select face to face \n");
            }
            if (locationRadioGroup.getCheckedRadioButtonId() == -1) {
                message.append("Please select location");
            }
        } catch (Exception e) {

        }

        return message.toString();
    }

    /**
     * Posts the action log with comment, services, location and reason. Not-required entries whose
     * post fails are queued offline, and they also get local rows for the action, staff action,
     * employer location and services. A successful save closes the screen.
     */
    private class SaveActionLogTask extends AsyncTask<Void, Void, String> {

        private int logId;
        ProgressDialog progressDialog = null;
        private DetailedReport saveResult = null;
        private String comment = null;
        private EmployerLocation selectedEmployer = null;
        private int locationType = 0;
        private GlobalData globalData = null;
        private String faceToFaceId = null;
        private String categoryId = null;
        private String locationText = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(StaffActionEntryViewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

                // UI values are captured on the main thread before doInBackground uses them.
                comment = commentsTextView.getText().toString().trim();
                selectedEmployer = null;
                if (employerSpinner != null) {
                    selectedEmployer = (EmployerLocation) employerSpinner.getSelectedItem();
                }
                // Workplace radio gives location type 0; anything else, including no selection,
                // gives 1.
                locationType = locationRadioGroup.getCheckedRadioButtonId() == R.id.staffactionentry_WorkSpace_radioBtn ? 0 : 1;
                globalData = ((GlobalData) getApplicationContext());
                faceToFaceId = ((Meta) f2fSpinner.getSelectedItem()).name;
                categoryId = ((Meta) categorySpinner.getSelectedItem()).name;
                locationText = locationTextView.getText().toString().trim();

                reasonTypeId = ((PageCursor) reasonSpinner.getSelectedItem()).getIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);

                // A not-required save is refused while queued offline records exist and the device
                // is online; onPostExecute recognises this text and shows the sync dialog.
                if (!sessionData.required && new AppDatabaseHelper(getApplicationContext(), 74).getPendingRecordId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    return getString(R.string.ServerUpdating);
                }

                if (comment.equals("")) {
                    return getString(R.string.staffAction_nocomments_error);
                }

                StringBuilder services = new StringBuilder();
                int performed;
                List<ScoreItem> activities;
                String act;

                // One element per service with its id and performed flag. Only performed services
                // list activities, and only those with score 1; service 12 with activity 4 scored
                // lists activity id 4.
                if (referenceData.replies != null) {
                    for (int i = 0; i < referenceData.replies.size(); i++) {
                        performed = referenceData.replies.get(i).left;
                        act = "";
                        if (performed == 1) {
                            activities = referenceData.replies.get(i).children;
                            for (int j = 0; j < activities.size(); j++) {
                                if (activities.get(j).score.intValue() == 1) {
                                    act += "<MSCHPService_Activity_Mobile><SEMPActivityTypeID>" + activities.get(j).serial + "</SEMPActivityTypeID></MSCHPService_Activity_Mobile>";
                                }
                            }
                        }

                        String val = "<SaveSempActionLog_MSCHPService_Mobile><HPServiceID>" + referenceData.replies.get(i).top + "</HPServiceID><Performed>" + referenceData.replies.get(i).left + "</Performed><MSCHPService_Activity_MobileList>" + act + "</MSCHPService_Activity_MobileList></SaveSempActionLog_MSCHPService_Mobile>";

                        services.append(val);
                    }
                }
                String servicePerformedBy = globalData.getVisitRecord().patientName;

                String reasonTypeIdStr = reasonTypeId != 0 ? String.valueOf(reasonTypeId) : "";

                int employmentId = selectedEmployer != null && !selectedEmployer.employerName.equals("Select") ? selectedEmployer.employmentId : 0;

                // The free-text location and comment are HTML-encoded, and the location block
                // comes from buildLocationXmlNoInstance.
                String saveXml = "<SaveSempActionLogList>" + "<SempActionLogList>" + "<SempActionLogSave>" + "<pSempActionLogID>" + sempActionLogId + "</pSempActionLogID>" + "<pClientID>" + sessionData.rank + "</pClientID>" + "<pSiteID>" + sessionData.maxLength + "</pSiteID>" + "<pTherapyID>" + sessionData.depth + "</pTherapyID>" + "<pMSC_HPInstanceID>" + sessionData.kind + "</pMSC_HPInstanceID>" + "<pSempActionLogDate>" + new AppUtils().getSempActionLogDate() + "</pSempActionLogDate>" + "<pEmploymentID>" + employmentId + "</pEmploymentID>" + "<pFaceToFace>" + faceToFaceId + "</pFaceToFace>" + "<pLocation>" + TextUtils.htmlEncode(locationText) + "</pLocation>" + "<pServicePerformed>" + TextUtils.htmlEncode(comment) + "</pServicePerformed>" + "<pDurationOfService></pDurationOfService>" + "<pServicePerformedBy>" + servicePerformedBy + "</pServicePerformedBy>" + "<pSempCategoryOfServiceID>" + categoryId + "</pSempCategoryOfServiceID>" + "<pLocationType>" + locationType + "</pLocationType>" + "<SysUserID>" + sysUserId + "</SysUserID>" + "<SaveSempActionLog_MSCHPService_MobileList>" + services + "</SaveSempActionLog_MSCHPService_MobileList>" + "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" + "<EntryDate>" + new AppUtils().getCurrentDate() + "</EntryDate>" + "<EntryDateTime>" + new AppUtils().getCurrentTimeAmPm() + "</EntryDateTime>" + "<pUserID>" + globalData.getVisitRecord().priority + "</pUserID>" + buildLocationXmlNoInstance() + "<ClientServiceGroupReasonTypeID>" + reasonTypeIdStr + "</ClientServiceGroupReasonTypeID>" + "</SempActionLogSave>" + "</SempActionLogList>" + "</SaveSempActionLogList>";
                ResponseParser ds = new ResponseParser(getApplicationContext());

                LinkedHashMap<String, String> params2 = new LinkedHashMap<>();
                params2.put("pXML", saveXml);

                logId = sempActionLogId;
                try {
                    // On success the server's log id is kept both in the field and in the local
                    // logId used for the rows below.
                    this.saveResult = ds.submitSempLog("sav_SEMPActionLog", params2);
                    logId = sempActionLogId = this.saveResult.logId;
                } catch (Exception e) {
                    if (sessionData.required) {
                        return e.getMessage();
                    } else {
                        dbHelper.saveClientsOfflineXml(saveXml, sempActionLogId, logMode);
                    }
                }

                // A summary in the reply carries a server error whose category text is returned;
                // otherwise not-required entries update their local rows.
                if (saveResult != null && saveResult.summary != null) {
                    return saveResult.summary.category;
                } else if (!sessionData.required) {
                    Appointment2 appointment = new Appointment2();
                    appointment.id = sessionData.rank;
                    appointment.priority = logId;
                    appointment.title = new AppUtils().getTodayDate();
                    appointment.flag = sessionData.kind;
                    appointment.owner = "0 hours 0 min";
                    appointment.status = Integer.parseInt(faceToFaceId);
                    appointment.notes = servicePerformedBy;
                    appointment.color = 1;
                    appointment.enabled = logMode;

                    ArrayList<Appointment2> appointments = new ArrayList<>();
                    appointments.add(appointment);

                    SummaryRecord staffAction = new SummaryRecord();
                    staffAction.limit = sessionData.rank;
                    staffAction.key = logId;
                    staffAction.title = new AppUtils().getTodayLongDate();
                    staffAction.summary = employmentId == 0 ? locationText : "";
                    staffAction.source = comment;
                    staffAction.startIndex = Integer.parseInt(faceToFaceId);
                    staffAction.endIndex = Integer.parseInt(categoryId);
                    staffAction.flags = reasonTypeId;

                    List<SummaryRecord> staffActions = new ArrayList<>();
                    staffActions.add(staffAction);

                    // An employer location row is stored only for a real employer. Its free text
                    // is kept only for the other-location type.
                    if (employmentId > 0) {
                        EmployerLocation employer = selectedEmployer;
                        EmployerLocation employerLocation = new EmployerLocation();
                        employerLocation.logId = logId;
                        employerLocation.employmentId = employer.employmentId;
                        employerLocation.employerName = employer.employerName;
                        employerLocation.locationType = locationType;
                        employerLocation.street = employer.street;
                        employerLocation.city = employer.city;
                        employerLocation.state = employer.state;
                        employerLocation.zip = employer.zip;
                        employerLocation.locationText = "";
                        if (employerLocation.locationType == 1)
                            employerLocation.locationText = locationText;

                        List<EmployerLocation> employerLocations = new ArrayList<>();
                        employerLocations.add(employerLocation);

                        dbHelper.saveEmployerLocations(employerLocations, clientServiceGroupId, logMode);
                    }

                    // The last flag tells the helper whether a log id already exists.
                    dbHelper.saveActionLogs(appointments, clientServiceGroupId, sempActionLogId > 0);

                    dbHelper.saveStaffActions(staffActions, clientServiceGroupId, logMode);

                    // Each service is stamped with the client id (right) and log id (bottom)
                    // before saving.
                    for (int i = 0; i < referenceData.replies.size(); i++) {
                        referenceData.replies.get(i).right = sessionData.rank;
                        referenceData.replies.get(i).bottom = logId;
                    }

                    dbHelper.saveClientServices(referenceData.replies, clientServiceGroupId, logMode);

                    if (referenceData.replies != null && referenceData.replies.size() > 0) {
                        int count = 0;
                        for (int i = 0; i < referenceData.replies.size(); i++) {
                            if (referenceData.replies.get(i).left == 1) {
                                count++;
                            }
                        }

                        // Completed count as performed over total, for example 2 of 5 services
                        // gives 2/5.
                        String performedServices = count + "/" + referenceData.replies.size();

                        dbHelper.updateServiceCompletedCount(performedServices, clientServiceGroupId, sessionData.rank);
                    }
                }

            } catch (Exception e) {
                // Any other failure is reduced to the generic error text.
                return getString(R.string.unexpectederror);
            }

            return null;

        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);

            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
            }

            try {
                // The pending-sync refusal opens the sync dialog rather than an error; success
                // audits an EDIT, shows a toast and closes.
                if (errorMessage != null && errorMessage.equals(getString(R.string.ServerUpdating))) {
                    new AppUtils().showServiceSyncDialog(StaffActionEntryViewActivity.this);
                    return;
                } else if (errorMessage != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                            errorMessage, "Ok");
                } else {

                    // log for edit
                    logAuditEvent(sessionData.depth, sessionData.maxLength, sessionData.rank, sempActionLogId, "EDIT", "StaffAction Edit screen");

                    Toast.makeText(getApplicationContext(), "Staff actionlog saved successfully", Toast.LENGTH_SHORT).show();

                    finish();
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }


        }
    }

    /**
     * No in the leave dialog closes the screen without saving.
     */
    private void onExitConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Asks whether to save before leaving, and cannot be dismissed outside its buttons. No closes,
     * Cancel stays, and Yes runs saveComment, which may still refuse and keep the screen open.
     */
    private void showSaveChangesDialog() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(StaffActionEntryViewActivity.this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout no = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.linearLayoutCancel);

            TextView title = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView text = (TextView) dialog.findViewById(R.id.textViewMessage);

            TextView cancelText = (TextView) dialog.findViewById(R.id.textViewCancel);
            TextView yesText = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView noText = (TextView) dialog.findViewById(R.id.textViewNo);
            title.setText(getString(R.string.alert_title));
            text.setText("Would you like to save your changes ?");
            yesText.setText("Yes");
            cancelText.setText("Cancel");
            noText.setText("No");

            no.setOnClickListener((v) -> onExitConfirmed(dialog, v));

            cancel.setOnClickListener((v) -> dismissDialog(dialog, v));

            yes.setOnClickListener((v) -> onSaveConfirmed(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        saveComment();
    }

    /**
     * Rebuilds the mode-of-support spinner from the category. With types Select, Face-to-Face, X
     * and OTHER, DIRECT offers the first three on Face-to-Face with both spinners locked. INDIRECT
     * offers only OTHER and enables the reason spinner. Select offers all types with both rows
     * hidden. Other labels change nothing.
     */
    private void updateSessionSpinners() {

        try {

            // mode of support and reason type depend on the service category
            if (((Meta) categorySpinner.getSelectedItem()).getDescription().equalsIgnoreCase("DIRECT")) {
                List<PageCursor> newList = new ArrayList<>();
                for (PageCursor cursor :
                        sessionTypes) {
                    if (!cursor.getName().equalsIgnoreCase("OTHER")) {
                        newList.add(cursor);
                    }
                }

                ReasonAdapter sessionAdapter = new ReasonAdapter(newList, StaffActionEntryViewActivity.this);
                sessionSpinner.setAdapter(sessionAdapter);
                sessionSpinner.setSelection(findReasonIndexByName("Face-to-Face", newList));
                findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                reasonSpinner.setSelection(0);
                disableSpinner(sessionSpinner, sessionLayout);
                disableSpinner(reasonSpinner, reasonLayout);

            } else if (((Meta) categorySpinner.getSelectedItem()).getDescription().equalsIgnoreCase("INDIRECT")) {

                List<PageCursor> newList = new ArrayList<>();
                for (PageCursor cursor :
                        sessionTypes) {
                    if (cursor.getName().equalsIgnoreCase("OTHER")) {
                        newList.add(cursor);
                    }
                }
                ReasonAdapter sessionAdapter = new ReasonAdapter(newList, StaffActionEntryViewActivity.this);
                sessionSpinner.setAdapter(sessionAdapter);
                sessionSpinner.setSelection(findReasonIndexByName("OTHER", newList));
                findViewById(R.id.session_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.indirect_session_layout).setVisibility(View.VISIBLE);
                reasonSpinner.setSelection(0);
                disableSpinner(sessionSpinner, sessionLayout);
                enableSpinner(reasonSpinner, reasonLayout);
            } else if (((Meta) categorySpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                ReasonAdapter sessionAdapter = new ReasonAdapter(sessionTypes, StaffActionEntryViewActivity.this);
                sessionSpinner.setAdapter(sessionAdapter);
                sessionSpinner.setSelection(0);
                findViewById(R.id.session_layout).setVisibility(View.GONE);
                findViewById(R.id.indirect_session_layout).setVisibility(View.GONE);
                reasonSpinner.setSelection(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Case-insensitive name search; when nothing matches, position 0 (the Select entry in these
     * lists) is returned.
     */
    private int findReasonIndexByName(String reason, List<PageCursor> reasonList) {
        if (reasonList != null) {
            try {
                for (int index = 0, size = reasonList.size(); index < size; index++) {
                    if (reasonList.get(index).getName().equalsIgnoreCase(reason)) {
                        return index;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Id search with the same position-0 fallback, so an unknown reason id shows Select.
     */
    private int findReasonIndexById(int id, List<PageCursor> reasonTypes) {

        if (reasonTypes != null) {
            try {
                for (int index = 0, size = reasonTypes.size(); index < size; index++) {
                    if (reasonTypes.get(index).getIndex() == id) {
                        return index;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Matches the id against each category's name, case-insensitively, with the same position-0
     * fallback.
     */
    private int findCategoryIndex(String id, List<Meta> categoryTypes) {

        if (categoryTypes != null) {
            try {
                for (int index = 0, size = categoryTypes.size(); index < size; index++) {
                    if (categoryTypes.get(index).getName().equalsIgnoreCase(id)) {
                        return index;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Static adapter for the session and reason spinners, showing each PageCursor's name; it keeps
     * the activity only for inflating and colours.
     */
    private static class ReasonAdapter extends BaseAdapter {
        private List<PageCursor> items = null;
        private Activity activity = null;
        private LayoutInflater inflater = null;

        private ReasonAdapter(List<PageCursor> items, Activity activity) {
            this.items = items;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                // Inflated against the parent without attaching it, so the row keeps its layout
                // parameters.
                v = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }
            TextView textView = v.findViewById(R.id.cust_view);

            try {

                textView.setTextColor(activity.getResources().getColorStateList(R.color.text_black));
                textView.setText(items.get(pos).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

    }

    /**
     * Opens the location text dialog only for an editable entry with a location choice, and not
     * while the workplace radio has a real employer, whose address is fixed.
     */
    private void onLocationRequested(View view) {
        try {

            if (!sessionData.visible) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.staffactionEditMessage), "Ok");
                return;
            }

            if (sessionData.visible && locationRadioGroup.getCheckedRadioButtonId() == R.id.staffactionentry_WorkSpace_radioBtn && (employerSpinner.getSelectedItem() != null)) {
                if (!((EmployerLocation) employerSpinner.getSelectedItem()).employerName.equals("Select")) {
                    return;
                }
            }

            if (locationRadioGroup.getCheckedRadioButtonId() == -1) {
                return;
            }

            String address = locationTextView.getText().toString();
            showCommentDialog(address, "Enter location", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored until the action has started and while the workplace radio is checked.
     */
    public void onLocation_Click(View view) {
        try {
            if (!actionStarted) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.staffAction_Startaction_error), "Ok");
                return;
            }
            int location_prefrence = locationRadioGroup.getCheckedRadioButtonId() == R.id.staffactionentry_WorkSpace_radioBtn ? 0 : 1;

            if (location_prefrence == 0) {
                return;
            }

            onLocationRequested(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enables or greys out the location radios, location and comment boxes, employer spinner and
     * services area together.
     */
    private void setControlsEnabled(Boolean status) {

        try {

            for (int i = 0; i < locationRadioGroup.getChildCount(); i++) {
                locationRadioGroup.getChildAt(i).setEnabled(status);
            }

            locationTextView.setBackgroundResource(status ? R.drawable.drawable_curve_children_program : R.drawable.disabled_rounded_corner);
            commentsTextView.setBackgroundResource(status ? R.drawable.drawable_curve_children_program : R.drawable.disabled_rounded_corner);
            employerSpinner.setBackgroundColor(Color.parseColor(status ? "#FFFFFF" : "#E0E0E0"));
            employerSpinner.setEnabled(status);
            servicesLayout.setBackgroundResource(status ? R.drawable.drawable_curve_children_program : R.drawable.disabled_rounded_corner);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the field's filters with a single filter for angle brackets.
     */
    private void restrictCommentInput(EditText noteDescription) {
        noteDescription.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops the angle-bracket characters typed one at a time.
                if (s != null && ("<>").contains("" + s)) {
                    // Returning an empty string drops the input, while returning null keeps it
                    // unchanged.
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * With cancel false, the entered text becomes the location and the view scrolls to its start.
     * Changes are marked pending for an existing entry without pending changes.
     */
    private void onCommentEntered(Dialog dialog, Boolean cancel, EditText comments, View v) {
        dialog.dismiss();
        if (!cancel) {
            locationTextView.setText(comments.getText().toString());
            locationTextView.scrollTo(0, 0);
        }
        dialog.dismiss();
        if (!sessionData.enabled && !commentSaved) {
            enableSaveButton();
        }
    }

    private static void dismissCommentDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * On the back key the dialog closes, and a long enough text marks changes as pending.
     * Returning false lets normal key handling continue.
     */
    private boolean onCommentKey(Dialog dialog, EditText comments, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            if (comments.getText().toString().trim().length() >= minCommentLength) {
                enableSaveButton();
                commentSaved = true;
            }
        }
        return false;
    }

    /**
     * Closing with No still marks changes pending when the text meets the minimum length.
     */
    private void onCommentDismissed(Dialog dialog, EditText comments, View v) {
        dialog.dismiss();
        if (comments.getText().toString().trim().length() >= minCommentLength) {
            enableSaveButton();
            commentSaved = true;
        }
        dialog.dismiss();
    }

    /**
     * A long enough comment is copied to the screen and the dialog closes. With a minimum of 10, a
     * 12-character text is accepted, while a 5-character one disables Save, shows a toast and
     * keeps the dialog open. Pending changes stay set once set.
     */
    private void onCommentSaved(EditText comments, Dialog dialog, View v) {
        int length = comments.getText().toString().trim().length();
        commentSaved = length >= minCommentLength || commentSaved;
        if (length >= minCommentLength) {
            commentsTextView.setText(comments.getText().toString().trim());
            enableSaveButton();
            dialog.dismiss();
        } else {
            disableSaveButton();
            Toast.makeText(this, "Please enter at least " + minCommentLength + " characters in comment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the grey background and makes the spinner usable again.
     */
    private void enableSpinner(Spinner spinner, ConstraintLayout layout) {
        try {
            layout.setBackgroundResource(0);
            spinner.setEnabled(true);
            spinner.setClickable(true);
            spinner.setFocusable(true);
            spinner.setPadding(0, 0, 25, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys the surrounding layout and makes the spinner unusable; the padding matches
     * enableSpinner.
     */
    private void disableSpinner(Spinner spinner, ConstraintLayout layout) {
        try {
            layout.setBackgroundResource(R.drawable.disabled_rounded_corner);
            spinner.setEnabled(false);
            spinner.setClickable(false);
            spinner.setFocusable(false);
            spinner.setPadding(0, 0, 25, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides colouring Save, this sets commentSaved and swaps the home icon. That is what makes
     * back ask to save and home do nothing.
     */
    private void enableSaveButton() {
        try {
            commentsTextView.getText().toString().trim();
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            saveButton.setClickable(true);
            homeImage.setImageResource(R.drawable.ic_home_disabled_new);
            commentSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys Save and restores the home icon but leaves commentSaved as it was.
     */
    private void disableSaveButton() {
        try {
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeImage.setImageResource(R.drawable.ic_home_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the Start/Stop button. Read-only entries and missing choices are refused. Direct or
     * required entries are blocked offline. A Start first goes through server validation, while a
     * Stop goes straight to the location step.
     */
    public void on_Startbutton_Click(View view) {

        try {

            if (!sessionData.visible) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.staffactionEditMessage), "Ok");
                return;
            }

            String missingField = missingFieldsMessage();
            if (missingField != null && !missingField.equals("")) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        " Please select the following,<br>" + missingField, "Ok");
                return;
            }

            Boolean online = new AppUtils().isNetworkAvailable(getApplicationContext());
            // The offline block compares the category label with exactly Direct, case included.
            if ((((Meta) categorySpinner.getSelectedItem()).description.equals("Direct") && !online) || (sessionData.required && !online)) {

                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText), "Ok");
                return;
            }

            // The button label decides the path, and the tasks keep it in line with the first
            // history row.
            if (startStopText.getText().toString().trim().equalsIgnoreCase("Start")) {
                SaveSessionTask sessionTask = new SaveSessionTask(view);
                sessionTask.execute();
            } else {
                checkLocationAndStart(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists missing choices separated by <br>; a missing category and face-to-face give Service
     * Category<br>Individual Present.
     */
    private String missingFieldsMessage() {
        String error = "";

        try {

            if (((Meta) categorySpinner.getSelectedItem()).description.equals("Select")) {
                error = "Service Category" + "<br>";
            } else if (((Meta) categorySpinner.getSelectedItem()).getDescription().equals("INDIRECT") && ((PageCursor) reasonSpinner.getSelectedItem()).getName().equals("Select")) {
                error = "Missing Reason Type" + "<br>";
            }

            if (((Meta) f2fSpinner.getSelectedItem()).description.equals("Select")) {
                error = error + "Individual Present";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    private static void dismissWarning(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * When the visit's department sets STOP or WARNING with a message and the fix is reported as
     * mock, STOP blocks with the message and WARNING asks through showLocationWarning. Any other
     * case keeps the fix and continues.
     */
    private void onLocationFound(View view, Location location) {
        VisitRecord visit = globalData.getVisitRecord();
        if (visit.getDepartment() != null && !nullToEmpty(visit.getDepartment().getLevel()).equalsIgnoreCase("") && !nullToEmpty(visit.getDepartment().getMessage()).equalsIgnoreCase("") && (visit.getDepartment().getLevel().equalsIgnoreCase("STOP") || visit.getDepartment().getLevel().equalsIgnoreCase("WARNING")) && new AppUtils().isMockLocation(location)) {
            if (visit.getDepartment().getLevel().equalsIgnoreCase("STOP")) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffActionEntryViewActivity.this, getString(R.string.alert_title), visit.getDepartment().getMessage(), "Ok");
            } else if (visit.getDepartment().getLevel().equalsIgnoreCase("WARNING")) {
                showLocationWarning(visit.getDepartment().getMessage(), location, view);
            }
        } else {
            lastLocation = location;
            startActionFlow(view);
        }
    }

    /**
     * The user accepted the warning, so the fix is kept and the start goes on.
     */
    private void onLocationConfirmed(Dialog dialog, Location location, View view, View v) {
        dialog.dismiss();
        lastLocation = location;
        startActionFlow(view);
    }

    /**
     * Turns null into an empty string for comparisons and for HTML encoding.
     */
    private String nullToEmpty(String value) {
        return (value == null) ? "" : value;
    }

    private static void dismissIndividualDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissSessionDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissSessionDialogNo(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Continues the start from the confirm dialog, then closes it.
     */
    private void onStartConfirmed(View view, Dialog dialog, View view1) {
        checkLocationAndStart(view);
        dialog.dismiss();
    }

    /**
     * A failed lookup continues with no fix; buildLocationXml then tries LocationManager's last
     * known fix.
     */
    private void onLocationError(View view, Exception e) {
        lastLocation = null;
        startActionFlow(view);
    }

    /**
     * A cancelled lookup also continues with no fix.
     */
    private void onLocationTimeout(View view) {
        lastLocation = null;
        startActionFlow(view);
    }

    /**
     * Swaps the connection icon when the receiver reports a change.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        ImageButton btn = connectionButton;
        if (btn != null) {
            btn.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onLocation(Location location) {
    }

    /**
     * Stores the fused client that checkLocationAndStart needs; until it arrives, the start
     * continues without a fix.
     */
    @Override
    public void onClientReady(FusedLocationProviderClient locationClient) {
        this.locationClient = locationClient;
    }

    /**
     * Last step before saving a start or stop. Queued offline records while online open the sync
     * dialog. Stopping an open action (first row performed 1) with no service performed asks for
     * confirmation when pageNumber is 1 and refuses when it is 2. It then follows the same
     * screening-or-save rules as onServiceDocDialogContinueClick.
     */
    private void startActionFlow(View view) {
        if (new AppDatabaseHelper(this.getApplicationContext(), 74).getPendingRecordId() > 0 && new AppUtils().isNetworkAvailable(this.getApplicationContext())) {
            new AppUtils().showServiceSyncDialog(this);
            return;
        }
        if (this.referenceData.links != null && this.referenceData.links.get(0).performed == 1 && (this.sessionData.pageNumber == 1 || this.sessionData.pageNumber == 2)) {
            boolean actionsPerformed = false;

            for (int j = 0; j < this.referenceData.replies.size(); ++j) {
                if (this.referenceData.replies.get(j).left == 1) {
                    actionsPerformed = true;
                }
            }

            // With pageNumber 1, this screen is the listener, so the confirm dialog's answer comes
            // back here to continue.
            if (!actionsPerformed && this.sessionData.pageNumber == 1) {
                (new ConfirmDialogHelper(this, this)).showConfirm(this.sessionData.caption + " has no services entered. Are you sure to stop the individual?", view, this);
                return;
            }

            if (!actionsPerformed && this.sessionData.pageNumber == 2) {
                (new AppUtils()).showOkDialog(this, this.getString(R.string.alert_title), this.sessionData.caption + " has no services entered. Please document a service to stop the individual", "Ok");
                return;
            }
        }

        Calendar cl = Calendar.getInstance();
        String ampm = this.currentTimeText();
        // A first Direct action with no screening answers shows the date dialog (false) when
        // marginRight is 1 and marginLeft is 0.
        if (this.sessionData.marginRight == 1 && this.sessionData.marginLeft == 0) {
            ArrayList<SessionStartStop> links = this.referenceData.links;
            if ((links == null || links.isEmpty()) && this.screeningQuestions.isEmpty() && ((Meta) this.categorySpinner.getSelectedItem()).description.equalsIgnoreCase("Direct")) {
                ScreeningDialogHelper screeningHelper = new ScreeningDialogHelper(this);
                screeningHelper.showDateDialog(this.sessionData.lineSpacing, this.sessionData.rank, this.sessionData.depth, this.clientServiceGroupId, cl, ampm, this.sessionData.maxLength, false, 0);
                return;
            }
        }
        // Any other nonzero marginRight or marginLeft, or columns other than 1, saves at once with
        // the current time.
        if (this.sessionData.marginRight != 0 || this.sessionData.columns != 1 || this.sessionData.marginLeft != 0) {
            this.saveServiceLog(cl, ampm);
            return;
        }
        ArrayList<SessionStartStop> links = this.referenceData.links;
        // With marginRight 0, columns 1 and marginLeft 0, the save goes ahead unless this is a
        // first Direct action without screening.
        if (links != null && !links.isEmpty() || !this.screeningQuestions.isEmpty() || !((Meta) this.categorySpinner.getSelectedItem()).description.equalsIgnoreCase("Direct")) {
            this.saveServiceLog(cl, ampm);
            return;
        }
        ScreeningDialogHelper screeningHelper = new ScreeningDialogHelper(this);
        // A first Direct action without screening opens the date dialog with true; its submit
        // continues through onSubmitWithDate.
        screeningHelper.showDateDialog(this.sessionData.lineSpacing, this.sessionData.rank, this.sessionData.depth, this.clientServiceGroupId, cl, ampm, this.sessionData.maxLength, true, 0);
    }
}
