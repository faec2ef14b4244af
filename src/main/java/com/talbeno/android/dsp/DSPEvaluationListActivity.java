/*
 * Shows an employee's evaluations in a pull-to-refresh list with two tabs: evaluation summaries
 * and written evaluations. Users can open an existing record or start a new one. On creation the
 * activity checks that the logged-in session belongs to today, fills the header, wires listeners
 * and starts LoadEvaluationsTask, which fetches the lists through ResponseParser into shared
 * fields and builds the adapter for the selected tab. refreshEvaluationViews then filters the
 * creatable types and sets add-button and tab visibility. Opening an item copies its fields into
 * the shared Preview and starts an editor, unless a pending upload must run first.
 */
package com.talbeno.android.dsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.PullToRefreshListView;

import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.model.ClientProfile;
import app.model.Form2;
import app.model.LegendItem;
import app.model.Preview;
import app.model.Report3;
import app.model.SessionSummary;
import app.model.Slot;
import app.model.UserProfile;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;

import adapter3.LegendAdapter;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the connectivity callback so the header icon can follow network changes reported by
 * UpdateReceiver, and inherits from LogoutAlarmActivity.
 */
public class DSPEvaluationListActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Preview received through the intent and reused for every launch: each open path overwrites
     * its fields before passing it on, so values from a previous launch stay unless that path sets
     * them.
     */
    private Preview session = null;
    private EvaluationAdapter evaluationAdapter = null;
    private PullToRefreshListView listView = null;
    private android.widget.ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private RadioGroup evalTypeRadioGroup;
    private android.widget.ImageButton addButton;
    /**
     * 0 while the evaluation tab is selected, 1 for the written tab; it starts at 0, which decides
     * the first adapter built after loading.
     */
    private int selectedType;
    /**
     * Read from the "IsCaseManager" extra; it selects the filtering branch in
     * refreshEvaluationViews and is copied into session.isCover before every launch.
     */
    private Boolean caseManager = false;
    /**
     * Summaries from response.questions; null until the first load completes, and replaced by a
     * one-item list holding returnedEvaluation when a fetch throws.
     */
    private List<SessionSummary  > dspEvaluations = null;
    /**
     * Filled from response.notes, but only by LoadEvaluationsTask; a pull-to-refresh keeps the
     * previous value.
     */
    private List<Report3> writtenEvaluations = null;
    /**
     * Creatable evaluation types from response.choices; refreshEvaluationViews filters this list
     * in place, so it shrinks after the first refresh until the next fetch replaces it.
     */
    private List<Slot> evaluations = null;
    private WrittenEvaluationAdapter writtenAdapter = null;
    private TextView emptyTextView;
    /**
     * Labels of existing evaluations that are not finished, recomputed by refreshEvaluationViews;
     * a dialog row whose label matches one of these asks for confirmation before opening.
     */
    private List<String> pendingTypes = null;
    private boolean fromHomeScreen;
    /**
     * The type-picker dialog from showEvaluationTypeDialog, kept in a field so row clicks inside
     * EvaluationsRecyclerAdapter can dismiss it.
     */
    private Dialog dialog = null;
    /**
     * Set after each fetch, before refreshEvaluationViews strips WRITTEN_TOOL slots from
     * evaluations, so the flag survives that filtering.
     */
    private Boolean hasWrittenTool = false;
    /**
     * Summary returned by the editor with result code 2; later fetches copy its detail into
     * matching rows, and it becomes the sole list entry when a fetch fails.
     */
    private SessionSummary returnedEvaluation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so the orientation is settled before the layout is
        // inflated.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.dsp_evaluations_screen);
        // The application object is GlobalData; it holds the logged-in profile, the login info
        // used in the header and requests, and the current-activity reference.
        GlobalData globalVariable = (GlobalData) getApplicationContext();
        try {
            UserProfile loggedInUser = globalVariable.getUserProfile();
            AppUtils utils = new AppUtils();
            String deviceDate = utils.getTodaySlashDate();

            // Compares the profile's address field with today's slash-formatted date. A null
            // profile or a mismatch hands off to handleSessionDateMismatch and stops setup. An
            // exception here is only printed, so setup then continues.
            if (loggedInUser == null || !loggedInUser.address.equals(deviceDate)) {
                // Logged-in session does not belong to today
                new AppUtils().handleSessionDateMismatch(this);
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // userDetails must contain at least two comma-separated parts, because index 1 is read
        // unguarded as the customer name shown in the header.
        String strUserNames = globalVariable.getLoginInfo().userDetails;
        String[] userNames = strUserNames.split(",");
        TextView dateTextView = (TextView) findViewById(R.id.logout_Date);
        String tDate = new AppUtils().getTodayDayMonthYear();
        dateTextView.setText(tDate);

        CustomTextView customerNameTextView = (CustomTextView) findViewById(R.id.logout_CustomerName);
        String customerName = userNames[1];
        customerNameTextView.setText(customerName);
        evalTypeRadioGroup = (RadioGroup) findViewById(R.id.dsp_eval_type_radio_group);
        addButton = ((android.widget.ImageButton) findViewById(R.id.evaluation_add_button));
        // Both flags default to false when the extras are absent, which makes the back actions
        // simply finish.
        caseManager = getIntent().getBooleanExtra("IsCaseManager" , false);
        fromHomeScreen = getIntent().getBooleanExtra("IsFromHomeScreen", false);
        // The Preview is stored under its class's toString() key; the same key is used when
        // passing it on to the editors.
        session = getIntent().getParcelableExtra(Preview.class.toString());
        listView = (PullToRefreshListView) findViewById(R.id.dsp_eval_Evaluations_listview);
        connectionButton = (android.widget.ImageButton) findViewById(R.id.dsp_eval_Evaluations_ConnectionImageButton);
        emptyTextView = (TextView) findViewById(R.id.dsp_eval_list_EmtyTextView);

        // Log view audit
        logViewAudit();

       // Tapping a row either runs the pending upload or opens the tapped record, reading the row
       // from whichever adapter matches selectedType.
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // A positive evaluation XML id from the database helper, together with an available
               // network, means an upload runs instead of opening the row; offline, the row opens
               // even with that id set.
               if (new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                       new AppUtils().isNetworkAvailable(getApplicationContext())) {
                   new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
               } else {
                   if( selectedType == 0) {
                       // A row whose note is "Draft" opens with sampleRate 1; any other note opens
                       // with 0.
                       if (evaluationAdapter.getItem(i).note.equals("Draft")) {
                           session.sampleRate = 1;
                       }
                       else session.sampleRate = 0;
                       session.codec = evaluationAdapter.getItem(i).note;
                       session.source = evaluationAdapter.getItem(i).code;
                       session.frames = evaluationAdapter.getItem(i).status;
                       session.title = evaluationAdapter.getItem(i).description;
                       session.durationMs = evaluationAdapter.getItem(i).typeId;
                       session.isCover = caseManager;
                       // Carries the row's rank into the session flags, as the written branch
                       // below does with the Report3 rank.
                       session.setFlags(evaluationAdapter.getItem(i).rank);
                       // Request code 1 with the row's detail under the ClientProfile key; the
                       // result is handled in onActivityResult, which may store a returned
                       // summary.
                       startActivityForResult(new Intent(getApplicationContext(), DSPEvaluationActivity.class)
                                       .putExtra(Preview.class.toString(), session)
                                       .putExtra(ClientProfile.class.toString(), evaluationAdapter.getItem(i).detail),
                               1);
                   }
                   else {

                       // Written rows start the editor with startActivity, so no result comes back
                       // and returnedEvaluation keeps its value; codec is cleared to an empty
                       // string.
                       session.sampleRate = 0;
                       session.codec = "";
                       session.source = writtenAdapter.getItem(i).title;
                       session.frames = writtenAdapter.getItem(i).year;
                       session.title = writtenAdapter.getItem(i).status;
                       session.durationMs = writtenAdapter.getItem(i).count;
                       session.isCover = caseManager;
                       session.setFlags(writtenAdapter.getItem(i).rank);
                       startActivity(new Intent(getApplicationContext(), DSPEvaluationActivity.class)
                                       .putExtra(Preview.class.toString(), session)

                       );
                   }
               }
           }
       });


        // A pull re-fetches through FetchEvaluationsTask, which finishes the refresh indicator
        // itself in onPostExecute.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new FetchEvaluationsTask().execute();
            }
        });

        // Switch between the evaluation list and the written evaluation list
        evalTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting the evaluation tab re-runs refreshEvaluationViews first, so the add
                // button and pendingTypes match the new selectedType before the list is rebuilt.
                if (checkedId == R.id.dsp_eval_type_eval_radio) {
                        // Indicator for selected tab.
                        selectedType = 0;
                        addButton.setVisibility(View.VISIBLE);
                        refreshEvaluationViews();
                        findViewById(R.id.dsp_eval_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_written_layout).setVisibility(View.GONE);
                        // Only a loaded, empty list switches to the empty text; otherwise a fresh
                        // adapter is built for the tab.
                        if (dspEvaluations != null && dspEvaluations.size() == 0) {
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            // One list view serves both tabs, so switching tabs replaces its
                            // adapter instead of updating the old one.
                            evaluationAdapter = new EvaluationAdapter(dspEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_evaluation_list_row);
                            listView.setAdapter(evaluationAdapter);
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                } else if (checkedId == R.id.dsp_eval_type_written_radio) {
                        // Indicator for selected tab.
                        selectedType = 1;
                        // The button is shown here and then refreshEvaluationViews may hide it
                        // again, for instance when no written tool exists.
                        addButton.setVisibility(View.VISIBLE);
                        refreshEvaluationViews();
                        findViewById(R.id.dsp_eval_layout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_written_layout).setVisibility(View.VISIBLE);
                        // Same empty rule as the evaluation tab, applied to the written list.
                        if (writtenEvaluations != null && writtenEvaluations.size() == 0) {
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            writtenAdapter = new WrittenEvaluationAdapter(writtenEvaluations,
                                    DSPEvaluationListActivity.this,
                                    R.layout.dsp_written_eval_list_row);
                            listView.setAdapter(writtenAdapter);
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                }
            }
        });
        // Legend labels use the same status strings that the status-icon helpers compare against.
        List<LegendItem> targetLegendData = new ArrayList<>();
        targetLegendData.add(new LegendItem(R.drawable.draft_legent, "Draft"));
        targetLegendData.add(new LegendItem(R.drawable.signed_legent, "Signed"));
        targetLegendData.add(new LegendItem(R.drawable.approved_legent, "Approved"));
        targetLegendData.add(new LegendItem(R.drawable.pdf_legent, "Reviewed"));
        targetLegendData.add(new LegendItem(R.drawable.draftwheel_legent, "Sign-Processing"));
        targetLegendData.add(new LegendItem(R.drawable.signedwheel_legent, "Approve-Processing"));
        targetLegendData.add(new LegendItem(R.drawable.review_processing_legant, "Review-Processing"));
        GridView targetLegend = (GridView) findViewById(R.id.dsp_eval_legent_gridview);
        LegendAdapter legendAdapter = new LegendAdapter(targetLegendData, DSPEvaluationListActivity.this);
        targetLegend.setAdapter(legendAdapter);

        // The tablet flag comes from a resource boolean; phones get the shorter medical_date
        // header, aligned to the start.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            TextView tv = (TextView) findViewById(R.id.dsp_eval_dateHeadTextView);
            tv.setText(R.string.medical_date);
            tv.setGravity(Gravity.START);
        }

        // Non-silent load: besides the lists, it sets the session's mediaType and channels and
        // adds the header fragment.
        new LoadEvaluationsTask(false).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start and the icon reflects the network state at
            // this moment; later changes arrive through onConnectionChanged.
            updateReceiver = new UpdateReceiver();
            boolean networkAvailable = new AppUtils().isNetworkAvailable(getApplicationContext());
            connectionButton.setBackgroundResource(networkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            // Registers this activity as the receiver's listener; onPause clears it again.
            updateReceiver.setListener(DSPEvaluationListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Records this activity as current in GlobalData; onDestroy sets it back to null.
        super.onResume();

        // Register this Activity as the current activity
        GlobalData globalVariable = (GlobalData) getApplicationContext();
        globalVariable.currentActivity = DSPEvaluationListActivity.this;
    }


    @Override
    protected void onPause() {
        // Clearing the listener stops connectivity callbacks from updating views while the
        // activity is paused.
        super.onPause();

        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 stores the returned summary; code 3 keeps the previously stored one; any
        // other code discards it. The stored value feeds the next load's detail merge and its
        // failure fallback.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            returnedEvaluation = data.getParcelableExtra(SessionSummary.class.toString());
        } else if (resultCode != 3) {
            returnedEvaluation = null;
        }
    }

    @Override
    protected void onRestart() {
        // Returning to this screen repeats the session date check from onCreate, then reloads
        // silently so the header fragment is not added a second time.
        super.onRestart();
        try {
            GlobalData globalVariable = (GlobalData) getApplicationContext();

            UserProfile loggedInUser = globalVariable.getUserProfile();
            AppUtils utils = new AppUtils();
            String deviceDate = utils.getTodaySlashDate();

            if (loggedInUser == null || !loggedInUser.address.equals(deviceDate)) {
                // Logged-in session does not belong to today
                new AppUtils().handleSessionDateMismatch(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Silent load: lists and views are rebuilt, but the session's mediaType and channels and
        // the header fragment are left as they are.
        new LoadEvaluationsTask(true).execute();
    }

    @Override
    protected void onDestroy() {
        // Clears the current-activity reference registered in onResume.
        super.onDestroy();
        GlobalData globalVariable = (GlobalData) getApplicationContext();
        globalVariable.currentActivity = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; when opened from home or not as a case manager, finish
        // follows. Otherwise HomescreenActivity is started with CLEAR_TOP so an existing home
        // instance is brought forward.
        super.onBackPressed();
        if (fromHomeScreen || !caseManager) {
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Connectivity callback from UpdateReceiver; the null check covers a callback arriving before
     * onCreate has looked up the button.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Click handler named in the layout; goes to HomescreenActivity with NEW_TASK and CLEAR_TOP,
     * with failures only printed.
     */
    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the logout button; AppUtils shows the logout confirmation.
     */
    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(DSPEvaluationListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as onBackPressed, but without the super call, so finishing or going home is the
     * only effect.
     */
    public void onBack_Click(View view) {
        if (fromHomeScreen || !caseManager) {
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }

    /**
     * Both tabs first run a pending upload when one exists and the network is up. Otherwise they
     * require a network connection and show a no-internet alert without one.
     */
    public void onAddEvaluation_Click(View view) {
        try {
                // Written tab: opens the written editor directly for a new record.
                if (selectedType == 1) {
                    if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                            new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
                    } else {
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            // A new written record starts as a draft: codec "Draft", frames 0,
                            // sampleRate 1 and flags 0, with "Resend" 0 to mark it as new.
                            session.codec = "Draft";
                            session.frames = 0;
                            session.sampleRate = 1;
                            session.isCover = caseManager;
                            session.setFlags(0);
                            startActivityForResult(new Intent(getApplicationContext(), DSPEvalWrittenActivity.class)
                                            .putExtra(Preview.class.toString(), session)
                                            .putExtra("Resend", 0),

                                    1
                            );
                        } else {
                            new AppUtils().showTitledAlert(DSPEvaluationListActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                        }
                    }
                } else {
                    // Evaluation tab: the user picks the type from a dialog instead of opening the
                    // editor directly.
                    if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                            new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
                    } else {
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {

                            // showEvaluationTypeDialog falls back to an alert when no creatable
                            // types remain after filtering.
                            showEvaluationTypeDialog();

                        } else {
                            new AppUtils().showTitledAlert(DSPEvaluationListActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for a row's status icon; the tag is the summary's count, set in
     * EvaluationAdapter.getView. A positive value starts a PDF download; zero or negative does
     * nothing, and a non-numeric tag throws and is only printed.
     */
    public void onEvalStatus_Click(View view) {
        try {
            int xmlId = Integer.parseInt(view.getTag().toString());
            if (xmlId > 0) {
                new PdfDownloadTask(DSPEvaluationListActivity.this, xmlId).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the written row's status button, visible only for scores 3 and 4; its tag
     * is the Report3 set in WrittenEvaluationAdapter.getView.
     */
    public void onWrittenEvalStatus_Click(View view) {
        try {
            Report3 item = (Report3) view.getTag();

            if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                    new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
            } else {

                    // Reopens the written record as a draft carrying its year and rank, with
                    // "Resend" 1 and the Report3 itself so the editor gets the existing record.
                    session.codec = "Draft";
                    session.frames = item.year;
                    session.sampleRate = 1;
                    session.isCover = caseManager;
                    session.setFlags(item.rank);
                    startActivityForResult(new Intent(getApplicationContext(), DSPEvalWrittenActivity.class)
                            .putExtra(Preview.class.toString(), session)
                            .putExtra(Report3.class.toString(), item)
                            .putExtra("Resend", 1), 1
                    );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a status string, ignoring case, to the full set of evaluation status icons. An unknown
     * status gets the draft icon; a null status throws inside the try and also gets the draft
     * icon.
     */
    private int getDspStatusIcon(String status) {
        try {
            if (status.equalsIgnoreCase("Draft")) {
                return R.drawable.draft;
            } else if (status.equalsIgnoreCase("Signed")) {
                return R.drawable.signed;
            } else if (status.equalsIgnoreCase("Approved")) {
                return R.drawable.approved;
            } else if (status.equalsIgnoreCase("Reviewed")) {
                return R.drawable.approvedpdf_selector;
            } else if (status.equalsIgnoreCase("Sign-Processing")) {
                return R.drawable.draftwheel;
            } else if (status.equalsIgnoreCase("Approve-Processing")) {
                return R.drawable.signedwheel;
            } else if (status.equalsIgnoreCase("Review-Processing")) {
                return R.drawable.review_processing;
            } else {
                return R.drawable.draft;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.draft;
        }
    }

    /**
     * Icon set for OBSERVATION and INTERVIEW_TOOL rows: "Signed" shows the PDF selector, and
     * statuses not listed, such as "Approved", fall back to draft.
     */
    private int getObservationStatusIcon(String status) {
        try {
            if (status.equalsIgnoreCase("Draft")) {
                return R.drawable.draft;
            } else if (status.equalsIgnoreCase("Signed")) {
                return R.drawable.approvedpdf_selector;
            } else if (status.equalsIgnoreCase("Sign-Processing")) {
                return R.drawable.draftwheel;
            } else if (status.equalsIgnoreCase("Approve-Processing")) {
                return R.drawable.signedwheel;
            } else {
                return R.drawable.draft;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.draft;
        }
    }


    /**
     * Icon set for SELF_EVALUATION rows: "Approved" shows the PDF selector and "Reviewed" is not
     * listed, so it falls back to draft.
     */
    private int getSelfEvaluationStatusIcon(String status) {
        try {
            if (status.equalsIgnoreCase("Draft")) {
                return R.drawable.draft;
            } else if (status.equalsIgnoreCase("Signed")) {
                return R.drawable.signed;
            } else if (status.equalsIgnoreCase("Approved")) {
                return R.drawable.approvedpdf_selector;
            } else if (status.equalsIgnoreCase("Sign-Processing")) {
                return R.drawable.draftwheel;
            } else if (status.equalsIgnoreCase("Approve-Processing")) {
                return R.drawable.signedwheel;
            } else {
                return R.drawable.draft;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.draft;
        }
    }


    /**
     * Rebuilds the adapter for the current tab; the list is null before the first load finishes,
     * so the evaluation adapter is built only once that list exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (selectedType == 0) {
            findViewById(R.id.dsp_eval_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.dsp_eval_written_layout).setVisibility(View.GONE);
            if (dspEvaluations != null) {
                evaluationAdapter = new EvaluationAdapter(dspEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_evaluation_list_row);
                listView.setAdapter(evaluationAdapter);
            }
        } else {
            findViewById(R.id.dsp_eval_layout).setVisibility(View.GONE);
            findViewById(R.id.dsp_eval_written_layout).setVisibility(View.VISIBLE);
            // Written tab: the adapter is rebuilt from writtenEvaluations as loaded by
            // LoadEvaluationsTask.
            writtenAdapter = new WrittenEvaluationAdapter(writtenEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_written_eval_list_row);
            listView.setAdapter(writtenAdapter);
        }
    }

    /**
     * Shows the creatable types in a titleless dialog; with a null or empty evaluations list it
     * shows the missing-list alert instead.
     */
    private void showEvaluationTypeDialog() {
        try {
            if(evaluations != null && evaluations.size() > 0) {
                // A new dialog is created per call and stored in the field, replacing any earlier
                // reference.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dsp_eval_type_list);
                RecyclerView evalListRecyclerView = (RecyclerView) dialog.findViewById(R.id.dsp_eval_list_recycler_view);
                LinearLayoutManager layMgr = new LinearLayoutManager(this);
                evalListRecyclerView.setLayoutManager(layMgr);
                EvaluationsRecyclerAdapter evalListAdapter = new EvaluationsRecyclerAdapter(evaluations);
                evalListRecyclerView.setAdapter(evalListAdapter);

                dialog.show();
            }else {
                AppUtils utils = new AppUtils();
                utils.showTitledAlert(DSPEvaluationListActivity.this, getString(R.string.alert_title), getString(R.string.dsp_missing_evaluation_list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to start another evaluation while an earlier one is pending. On "Yes" it routes
     * the chosen slot by label, ignoring case. INITIAL goes to openInitialEvaluation and
     * INTERVIEW_TOOL to openInterviewTool. The annual, addendum, assistant, health-care,
     * narrative, observation, self, level and 90-day labels go to openEvaluation. Any other label
     * shows the not-available alert.
     */
    private void confirmNewEvaluation(final List<Slot> slots, final int position) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // This AlertDialog is created before the builder is configured; the dialog that
            // appears comes from alertDialog.show() below.
            final AlertDialog alert = alertDialog.create();
            TextView myMsg = new TextView(getApplicationContext());
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setTextColor(Color.BLACK);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            alertDialog.setCustomTitle(myMsg);
            alertDialog.setMessage("Your last evaluation has not been  approved yet." +
                    "Do you wish to create new one?");
            alertDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            if(slots.get(position).label.equalsIgnoreCase("INITIAL")){
                                openInitialEvaluation(slots.get(position));
                            }
                             else if(slots.get(position).label.equalsIgnoreCase("ANNUAL") || slots.get(position).label.equalsIgnoreCase("ADDENDUM")
                                        || slots.get(position).label.equalsIgnoreCase("ASSISTANT_SUPERVISOR") || slots.get(position).label.equalsIgnoreCase("ASSISTANT_BIS")
                                        || slots.get(position).label.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")){
                                    openEvaluation(slots.get(position));
                            }
                             else if(slots.get(position).label.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                openInterviewTool(slots.get(position));
                            }
                                else if(slots.get(position).label.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                        || slots.get(position).label.equalsIgnoreCase("OBSERVATION") || slots.get(position).label.equalsIgnoreCase("SELF_EVALUATION")
                                        || slots.get(position).label.equalsIgnoreCase("LEVEL2_ANNUAL") || slots.get(position).label.equalsIgnoreCase("LEVEL2_90DAY")
                                            || slots.get(position).label.equalsIgnoreCase("LEVEL3_ANNUAL") || slots.get(position).label.equalsIgnoreCase("LEVEL3_90DAY")
                                            || slots.get(position).label.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")
                                                || slots.get(position).label.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                                                    || slots.get(position).label.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY")){
                                    openEvaluation(slots.get(position));
                            } else {
                                AppUtils utils = new AppUtils();
                                utils.showTitledAlert(DSPEvaluationListActivity.this, getString(R.string.alert_title), getString(R.string.dsp_eval_type_not_available));
                            }

                        }
                    });
            alertDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                        }
                    });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters evaluations in place and returns the same list object. The i-- re-checks the element
     * that shifts into the removed slot: for [ANNUAL, SELF_EVALUATION], ANNUAL is removed, i
     * returns to 0 and SELF_EVALUATION is checked and kept. A null list is returned unchanged.
     */
    private List<Slot> keepOnlySelfEvaluations() {
        try {
            if(evaluations != null) {
                for (int i = 0; i < evaluations.size(); i++) {
                    if (!evaluations.get(i).label.equalsIgnoreCase("SELF_EVALUATION")) {
                        evaluations.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return evaluations;
    }

    /**
     * In-place filter removing SELF_EVALUATION and WRITTEN_TOOL slots, with the same i-- re-check
     * after each removal. For [WRITTEN_TOOL, ANNUAL, SELF_EVALUATION] the result is [ANNUAL].
     */
    private List<Slot> removeSelfAndWrittenEvaluations() {
        try {
            if(evaluations != null) {
                for (int i = 0; i < evaluations.size(); i++) {
                    if (evaluations.get(i).label.equalsIgnoreCase("SELF_EVALUATION") || evaluations.get(i).label.equalsIgnoreCase("WRITTEN_TOOL")) {
                        evaluations.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return evaluations;
    }

    /**
     * Adds CaseManagerHeaderFragment with the session as its argument, but only when the current
     * layout has the container. It is called from non-silent loads, which start only in onCreate.
     */
    private void showEvaluationsFragment() {
        if (findViewById(R.id.dsp_evaluations_fragment_container) != null) {
            try {
                Fragment caseManagerFragment = new CaseManagerHeaderFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Preview.class.toString(), session);
                caseManagerFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.dsp_evaluations_fragment_container, caseManagerFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Position just before the first slot with a non-zero height; -1 if there is none
    private int findDefaultSelection(List<Slot> slots) {
        // Starts at 0 so a thrown exception, for example from a null list, returns 0 because the
        // decrement is never reached.
        int position = 0;
        int len = 0;
        try {
            len = slots.size();
            int ieqlIndex = 0;
            for (ieqlIndex = 0; ieqlIndex < len; ieqlIndex++) {
                if (slots.get(ieqlIndex).height != 0) {
                    break;
                }
            }
            // Heights [0, 0, 5] stop the loop at index 2, giving 1. Heights [0, 0, 0] run to len
            // 3, reset to 0 and give -1. An empty list also gives -1.
            position = ieqlIndex != len ? ieqlIndex : 0;
            position--;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Lists the creatable Slots inside the type dialog and routes a tapped row to the matching
     * open method. The row from findDefaultSelection shows a divider.
     */
    private class EvaluationsRecyclerAdapter extends
            RecyclerView.Adapter<EvaluationsRecyclerAdapter.ItemViewHolder> {

        private LayoutInflater inflater = null;
        private List<Slot> items;
        /**
         * Set to true when a tapped row's label is found in pendingTypes; it is not reset in the
         * shown code, so later taps in the same dialog follow the confirmation path.
         */
        private Boolean hasMatchingPending = false;
        private int highlightPosition = 0;

        EvaluationsRecyclerAdapter(List<Slot> items) {
            this.items = items;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Computed once per adapter; -1 matches no row, so no divider is shown.
            this.highlightPosition = findDefaultSelection(this.items);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            try {

                // The slot's value is the visible title; its label drives the routing on click.
                holder.titleText.setText(items.get(position).value);
                if (position == this.highlightPosition) {
                    holder.dividerView.setVisibility(View.VISIBLE);

                } else {
                    holder.dividerView.setVisibility(View.GONE);
                }

                // The row view is tagged with the bind-time position, but the click handler reads
                // holder.getAdapterPosition() at click time.
                holder.rowView.setTag(position);
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OBSERVATION and INTERVIEW_TOOL rows skip the pending-type check and open
                        // directly in the else branch.
                        if (!items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("OBSERVATION") && !items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("INTERVIEW_TOOL")) {
                            if (pendingTypes != null) {
                                // Case-insensitive match of the tapped label against the pending
                                // labels computed by refreshEvaluationViews.
                                for (int i = 0, len = pendingTypes.size(); i < len; i++) {
                                    if (pendingTypes.get(i).equalsIgnoreCase(items.get(holder.getAdapterPosition()).label)) {
                                        hasMatchingPending = true;
                                    }
                                }
                            }
                            // With a match, the picker closes and confirmNewEvaluation asks before
                            // opening; otherwise it closes and the label is routed straight away.
                            if (hasMatchingPending) {
                                dialog.dismiss();
                                confirmNewEvaluation(items, holder.getAdapterPosition());
                            } else {
                                dialog.dismiss();
                                // INITIAL uses its own open method; the groups below go to
                                // openEvaluation or openInterviewTool, and anything else shows the
                                // not-available alert.
                                if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("INITIAL")){
                                    openInitialEvaluation(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ANNUAL") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_SUPERVISOR")
                                        || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ADDENDUM") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_BIS")
                                            || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")){
                                openEvaluation(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                openInterviewTool(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                        || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("OBSERVATION") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("SELF_EVALUATION")
                                            || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL2_ANNUAL") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL2_90DAY")
                                                || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL3_ANNUAL") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL3_90DAY")){
                                    openEvaluation(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")
                                        || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                                            || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY")){
                                    openEvaluation(items.get(position));
                                } else {
                                    AppUtils utils = new AppUtils();
                                    utils.showTitledAlert(DSPEvaluationListActivity.this, DSPEvaluationListActivity.this.getString(R.string.alert_title), getString(R.string.dsp_eval_type_not_available));
                                }
                            }
                        } else {
                                // Reached only for OBSERVATION or INTERVIEW_TOOL, so the
                                // INTERVIEW_TOOL and OBSERVATION branches below are the ones that
                                // match; the dialog is dismissed after the editor is started.
                                if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("INITIAL")){
                                    openInitialEvaluation(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ANNUAL") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_SUPERVISOR")
                                        || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ADDENDUM") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_BIS")
                                            || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")){
                                openEvaluation(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                openInterviewTool(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                        || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("OBSERVATION") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("SELF_EVALUATION")
                                            || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL2_ANNUAL") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL2_90DAY")
                                                || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL3_ANNUAL") || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("LEVEL3_90DAY")) {
                                    openEvaluation(items.get(holder.getAdapterPosition()));
                                }
                                else if(items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")
                                        || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                                            || items.get(holder.getAdapterPosition()).label.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY") ) {
                                    openEvaluation(items.get(position));
                                }
                                dialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with attachToRoot false, as RecyclerView attaches them itself.
            View itemView = inflater.inflate(R.layout.dsp_evaluation_list_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        /**
         * Caches the title, divider and clickable layout of one dialog row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleText = null;
            View dividerView = null;
            View rowView = null;
            android.widget.RelativeLayout rowLayout = null;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.dsp_evaluation_item);
                dividerView = (View) itemView.findViewById(R.id.dsp_evaluation_item_divider);
                rowLayout = (android.widget.RelativeLayout) itemView.findViewById(R.id.dsp_evaluation_layout);
                rowView = itemView;
            }
        }
    }

    /**
     * Collects the description of each summary whose note is not "Approved", then keeps only
     * SELF_EVALUATION entries; it returns an empty list when summaries or evaluations is null.
     * Notes [Draft, Approved, Signed] with descriptions [SELF_EVALUATION, ANNUAL, ANNUAL] give
     * [SELF_EVALUATION, ANNUAL], then [SELF_EVALUATION].
     */
    private ArrayList<String> getNotApprovedTypes(final List<SessionSummary  > summaries) {
        ArrayList<String> types = new ArrayList<>();
        try {
            if (summaries != null) {
                if (evaluations != null) {
                    for (int i = 0, len = summaries.size(); i < len; i++) {
                        if (!summaries.get(i).note.equalsIgnoreCase("Approved")) {
                            types.add(summaries.get(i).description);
                        }
                    }
                    for (int i = 0; i < types.size(); i++) {
                        if (!types.get(i).equalsIgnoreCase("SELF_EVALUATION")) {
                            types.remove(i);
                            i--;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return types;
    }

    /**
     * Collects the description of each summary whose note is not "Reviewed", then removes
     * SELF_EVALUATION entries from the collected list. For notes [Draft, Reviewed, Signed] with
     * descriptions [ANNUAL, ANNUAL, SELF_EVALUATION], the result is [ANNUAL].
     */
    private ArrayList<String> getNotReviewedTypes(final List<SessionSummary  > summaries) {
        ArrayList<String> types = new ArrayList<>();
        try {
            if (summaries != null) {
                if (evaluations != null) {
                    for (int i = 0, len = summaries.size(); i < len; i++) {
                        if (!summaries.get(i).note.equalsIgnoreCase("Reviewed")) {
                            types.add(summaries.get(i).description);
                        }
                    }
                    for (int i = 0; i < types.size(); i++) {
                        if (types.get(i).equalsIgnoreCase("SELF_EVALUATION")) {
                            types.remove(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return types;
    }

    /**
     * True when any slot in evaluations has the WRITTEN_TOOL label, compared ignoring case; false
     * for a null list.
     */
    private Boolean hasWrittenTool() {
        Boolean found = false;
        try {
            if (evaluations != null) {
                for (int i = 0, len = evaluations.size(); i < len; i++) {
                    if (evaluations.get(i).label.equalsIgnoreCase("WRITTEN_TOOL")) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

  /**
   * Starts a new interview-tool draft in the evaluation editor. It also passes "MaxDate", the
   * date-column text of the first listed evaluation, or an empty string when there is no adapter
   * or no rows.
   */
  private void openInterviewTool(Slot slot){
      try {
          if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                  new AppUtils().isNetworkAvailable(getApplicationContext())) {
              new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
          } else {
              String max_date = "";
              if(evaluationAdapter != null && evaluationAdapter.getCount() > 0){
                  // Row 0's title is the text EvaluationAdapter shows in its date column.
                  max_date = evaluationAdapter.getItem(0).title;
              }
              // A new draft takes the slot's label as title, its value as source and its index as
              // durationMs, with codec "Draft", frames 0, sampleRate 1 and flags 0.
              session.title = slot.label;
              session.source = slot.value;
              session.sampleRate = 1;
              session.frames = 0;
              session.codec = "Draft";
              session.durationMs = slot.index;
              session.isCover = caseManager;
              session.setFlags(0);

              // Request code 1, so a summary returned with result code 2 is stored by
              // onActivityResult.
              startActivityForResult(new Intent(getApplicationContext(), DSPEvaluationActivity.class)
                              .putExtra(Preview.class.toString(), session)
                              .putExtra("MaxDate", max_date)
                              ,
                      1
              );

          }
      } catch (Exception e ) {
          e.printStackTrace();
      }
  }
  /**
   * Starts a new draft in DSPEvaluationActivity for the chosen slot, with the same field values as
   * openInitialEvaluation but reached from the other type labels; a pending upload takes
   * precedence as elsewhere.
   */
  private void openEvaluation(Slot slot){
      try {
          if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                  new AppUtils().isNetworkAvailable(getApplicationContext())) {
              new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
          } else {
              session.title = slot.label;
              session.source = slot.value;
              session.sampleRate = 1;
              session.frames = 0;
              session.codec = "Draft";
              session.durationMs = slot.index;
              session.isCover = caseManager;
              session.setFlags(0);

              startActivityForResult(new Intent(getApplicationContext(), DSPEvaluationActivity.class)
                              .putExtra(Preview.class.toString(), session)
                              ,
                      1
              );

          }
      } catch (Exception e ) {
          e.printStackTrace();
      }
  }

    /**
     * Entry point for the INITIAL label; it sets the same session fields as openEvaluation before
     * starting the editor for a result.
     */
    private void openInitialEvaluation(Slot slot){
        try {
            if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 &&
                    new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils().runUploadTask(DSPEvaluationListActivity.this);
            } else {
                session.codec = "Draft";
                session.source = slot.value;
                session.title = slot.label;
                session.frames = 0;
                session.sampleRate = 1;
                session.durationMs = slot.index;
                session.isCover = caseManager;
                session.setFlags(0);

                startActivityForResult(new Intent(getApplicationContext(), DSPEvaluationActivity.class)
                                .putExtra(Preview.class.toString(), session)
                                ,
                        1
                );

            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }


    /**
     * Binds Report3 records to the written-evaluation rows; item ids are 0 and the list passed in
     * is used as given.
     */
    private class WrittenEvaluationAdapter extends BaseAdapter {
        private List<Report3> writtenItems;
        private LayoutInflater inflater = null;
        private int layoutResId = 0;

        @Override
        public Report3 getItem(int arg0) {
            return writtenItems.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        WrittenEvaluationAdapter(List<Report3> writtenItems, Activity activity, int resourceId) {
            this.writtenItems = writtenItems;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = resourceId;
        }

        @Override
        public int getCount() {
            return writtenItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrittenRowHolder holder;

            // A recycled row reuses the holder stored in its tag, avoiding repeated findViewById
            // calls.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new WrittenRowHolder();
                holder.statusText = (TextView) convertView.findViewById(R.id.dsp_evaluationStatusTextView);
                holder.dateText = (TextView) convertView.findViewById(R.id.dsp_evaluationDateTextView);
                holder.scoreText = (TextView) convertView.findViewById(R.id.dsp_evaluationScoreTextView);

                holder.statusButton = (android.widget.ImageButton) convertView.findViewById(R.id.dsp_evaluationStatusImageButton);

                convertView.setTag(holder);
            } else {
                holder = (WrittenRowHolder) convertView.getTag();
            }

            if (writtenItems.get(position) != null) {
                holder.statusText.setText(writtenItems.get(position).region);
                holder.dateText.setText(writtenItems.get(position).publisher);
                // A score text of "NaN", ignoring case, is shown as "0.00".
                holder.scoreText.setText(writtenItems.get(position).notes.equalsIgnoreCase("NaN") ? "0.00" : writtenItems.get(position).notes);
                // The status button appears only for scores 3 and 4; it is hidden for other
                // scores, including on recycled rows.
                if(writtenItems.get(position).score == 3 || writtenItems.get(position).score == 4) {
                    holder.statusButton.setVisibility(View.VISIBLE);
                } else {
                    holder.statusButton.setVisibility(View.GONE);
                }

                // The button carries the Report3 itself, which onWrittenEvalStatus_Click casts
                // back.
                holder.statusButton.setTag(writtenItems.get(position));
            }
            return convertView;
        }

        class WrittenRowHolder {
            TextView statusText;
            TextView dateText;
            TextView scoreText;
            android.widget.ImageButton statusButton;
        }
    }

    /**
     * Binds SessionSummary rows for the evaluation tab: code in the type column, title in the date
     * column, subtitle as the score, and a status icon chosen by description and note.
     */
    private class EvaluationAdapter extends BaseAdapter {
        private List<SessionSummary  > items;
        private LayoutInflater inflater = null;
        private int layoutResId = 0;

        @Override
        public SessionSummary   getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        EvaluationAdapter(List<SessionSummary  > items, Activity activity, int resourceId) {
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = resourceId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvaluationRowHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new EvaluationRowHolder();
                holder.typeText = (TextView) convertView.findViewById(R.id.dsp_evaluationTypeTextView);
                holder.dateText = (TextView) convertView.findViewById(R.id.dsp_evaluationDateTextView);
                holder.scoreText = (TextView) convertView.findViewById(R.id.dsp_evaluationScoreTextView);

                holder.statusButton = (android.widget.ImageButton) convertView.findViewById(R.id.dsp_evaluationStatusImageButton);

                convertView.setTag(holder);
            } else {
                holder = (EvaluationRowHolder) convertView.getTag();
            }

            if (items.get(position) != null) {
                holder.typeText.setText(items.get(position).code);
                holder.dateText.setText(items.get(position).title);
                holder.scoreText.setText(items.get(position).subtitle.equalsIgnoreCase("NaN") ? "0.00" : items.get(position).subtitle);
                // The icon set follows the summary's description: observation and interview rows,
                // self-evaluations, and all remaining types each have their own status mapping.
                if(items.get(position).description.equalsIgnoreCase("OBSERVATION") || items.get(position).description.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    holder.statusButton.setBackgroundResource(getObservationStatusIcon(items.get(position).note));
                } else if(items.get(position).description.equalsIgnoreCase("SELF_EVALUATION")) {
                    holder.statusButton.setBackgroundResource(getSelfEvaluationStatusIcon(items.get(position).note));
                } else {
                    holder.statusButton.setBackgroundResource(getDspStatusIcon(items.get(position).note));
                }
                // The tag holds the summary's count; onEvalStatus_Click parses it from its string
                // form.
                holder.statusButton.setTag(items.get(position).count );
            }
            return convertView;
        }

        class EvaluationRowHolder {
            TextView typeText, dateText, scoreText;
            android.widget.ImageButton statusButton;
        }
    }

    /**
     * Pull-to-refresh fetch without a progress dialog. It updates dspEvaluations and evaluations
     * but not writtenEvaluations, and it stops the refresh indicator when done.
     */
    private class FetchEvaluationsTask extends AsyncTask<Void, Void, String> {

        private Form2 response= null;
        /**
         * True when the fetch threw and the list was replaced by returnedEvaluation; the add
         * button is then hidden.
         */
        private Boolean fromLocalFallback = false;

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // The request is the pXML parameter: the session's width as EmployeeID and the
            // logged-in employee id as LoginEmployeeID, concatenated into the XML string.
            map.put("pXML", "<EvaluationsList><Evaluations><EmployeeID>" + session.width + "</EmployeeID><LoginEmployeeID>"
                    + ((GlobalData) getApplicationContext()).getLoginInfo().employeeId + "</LoginEmployeeID></Evaluations> </EvaluationsList>");

            try {
                // The stored-procedure name, the case-manager flag and session.order are passed to
                // the parser together with the XML map.
                response = parser.getEvaluations("get_DSP_Evaluations_Mobile", map,caseManager, session.order);
                if (response != null) {
                    dspEvaluations = response.questions;
                    evaluations = response.choices;
                    // Computed right after the fetch, while WRITTEN_TOOL slots are still in the
                    // list.
                    hasWrittenTool = hasWrittenTool();

                    // Copy the returned evaluation's details into the fetched list
                    if (dspEvaluations != null && returnedEvaluation != null) {
                        for (int i = 0; i < dspEvaluations.size(); i++) {
                            // Rows whose status equals the returned summary's status take its
                            // detail, so a later tap passes the updated detail to the editor.
                            if (dspEvaluations.get(i).status == returnedEvaluation.status) {
                                dspEvaluations.get(i).detail = returnedEvaluation.detail;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // If the fetch fails, show only the evaluation returned by the last activity result
                if (returnedEvaluation != null) {
                    // Fallback list with a single item; the add button is then hidden in
                    // onPostExecute.
                    dspEvaluations = new ArrayList<>();
                    dspEvaluations.add(returnedEvaluation);
                    fromLocalFallback = true;
                } else {
                    // Returning the message routes onPostExecute to the error alert; null means
                    // success.
                    return e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
                if (message != null) {
                    // On error the refresh indicator is finished after a 500 ms delay and
                    // showFinishAlert shows the message.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                    AppUtils utils = new AppUtils();
                    utils.showFinishAlert(DSPEvaluationListActivity.this, getString(R.string.alert_title), message);
                } else {
                    // A loaded empty list sets the no-data text and makes it the list's empty
                    // view.
                    if (dspEvaluations != null && dspEvaluations.size() == 0) {
                        TextView emptyTextView = (TextView) findViewById(R.id.dsp_eval_list_EmtyTextView);
                        emptyTextView.setText(getString(R.string.employee_nodatafound));
                        listView.setEmptyView(emptyTextView);
                    }
                    // refreshEvaluationViews runs before the adapters are rebuilt, so the add
                    // button and tabs reflect the new lists.
                    refreshEvaluationViews();
                    if (fromLocalFallback) {
                        findViewById(R.id.evaluation_add_button).setVisibility(View.GONE);
                    }
                    if (selectedType == 0) {
                        findViewById(R.id.dsp_eval_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_written_layout).setVisibility(View.GONE);
                        // The adapter is rebuilt for the selected tab; the written tab reuses the
                        // writtenEvaluations from the last full load.
                        evaluationAdapter = new EvaluationAdapter(dspEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_evaluation_list_row);
                        listView.setAdapter(evaluationAdapter);
                    } else {
                        findViewById(R.id.dsp_eval_layout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_written_layout).setVisibility(View.VISIBLE);
                        writtenAdapter = new WrittenEvaluationAdapter(writtenEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_written_eval_list_row);
                        listView.setAdapter(writtenAdapter);
                    }
                    listView.onRefreshComplete();
                }
        }
    }

    /**
     * Full load used by onCreate and onRestart. It shows a non-cancelable progress dialog and
     * updates all three lists. In non-silent mode it also fills the session header values and adds
     * the header fragment.
     */
    private class LoadEvaluationsTask extends AsyncTask<Void, Void, String> {
        private Form2 response;
        private ProgressDialog progressDialog = null;
        private Boolean silent = false;
        /**
         * True when the fetch threw and returnedEvaluation became the sole list item; the add
         * button is then hidden.
         */
        private Boolean hadLocalEvaluation = false;

        LoadEvaluationsTask(Boolean silent) {
            this.silent = silent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown as not indeterminate and not cancelable, so the user
            // waits for onPostExecute to dismiss it.
            progressDialog = ProgressDialog.show(DSPEvaluationListActivity.this, "", DSPEvaluationListActivity.this.getString(R.string.progressDialog_mgs),false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("pXML", "<EvaluationsList><Evaluations><EmployeeID>" + session.width + "</EmployeeID><LoginEmployeeID>"
                    + ((GlobalData) getApplicationContext()).getLoginInfo().employeeId + "</LoginEmployeeID></Evaluations> </EvaluationsList>");

            try {
                response = parser.getEvaluations("get_DSP_Evaluations_Mobile", map,caseManager, session.order);
                if (response != null) {
                    dspEvaluations = response.questions;
                    // Only this task refreshes writtenEvaluations, from the response's notes.
                    writtenEvaluations = response.notes;
                    evaluations = response.choices;
                    hasWrittenTool = hasWrittenTool();

                    // Copy the returned evaluation's details into the fetched list
                    if (dspEvaluations != null && returnedEvaluation != null) {
                        for (int i = 0; i < dspEvaluations.size(); i++) {
                            if (dspEvaluations.get(i).status == returnedEvaluation.status) {
                                dspEvaluations.get(i).detail = returnedEvaluation.detail;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // If the fetch fails, show only the evaluation returned by the last activity result
                if (returnedEvaluation != null) {
                    dspEvaluations = new ArrayList<>();
                    dspEvaluations.add(returnedEvaluation);
                    hadLocalEvaluation = true;
                } else {
                    return e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // The dialog is dismissed before the result is handled, on both the error and success
            // paths.
            if(progressDialog.isShowing())
                progressDialog.dismiss();
                if (message != null) {
                    AppUtils utils = new AppUtils();
                    utils.showFinishAlert(DSPEvaluationListActivity.this, getString(R.string.alert_title), message);
                } else {
                    if (!silent) {
                        // The header values come from the response; after a failed fetch with
                        // fallback, response is null, so they become an empty string and 0.
                        session.mediaType = response != null ? response.title : "";
                        session.channels = response != null ? response.version : 0;
                        showEvaluationsFragment();
                    }
                    // Updates pendingTypes, the add button and tab visibility before the adapters
                    // are rebuilt below.
                    refreshEvaluationViews();
                    if (hadLocalEvaluation) {
                        findViewById(R.id.evaluation_add_button).setVisibility(View.GONE);
                    }
                    if (selectedType == 0) {
                        // On the evaluation tab, the list or the empty text is shown depending on
                        // whether summaries exist, and then the summary adapter is rebuilt.
                        if (dspEvaluations != null && dspEvaluations.size() > 0) {
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        else {
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        findViewById(R.id.dsp_eval_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_written_layout).setVisibility(View.GONE);
                        evaluationAdapter = new EvaluationAdapter(dspEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_evaluation_list_row);
                        listView.setAdapter(evaluationAdapter);
                    } else {
                        // Same visibility rule on the written tab, using the written list.
                        if (writtenEvaluations != null && writtenEvaluations.size() > 0){
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        else {
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        findViewById(R.id.dsp_eval_layout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_written_layout).setVisibility(View.VISIBLE);
                        writtenAdapter = new WrittenEvaluationAdapter(writtenEvaluations, DSPEvaluationListActivity.this, R.layout.dsp_written_eval_list_row);
                        listView.setAdapter(writtenAdapter);
                    }
                    // Runs after the tab branch, so a non-empty evaluation list makes the list
                    // view visible whichever tab is selected.
                    if (dspEvaluations != null && dspEvaluations.size() > 0){
                        emptyTextView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // With no written evaluations the tab group is hidden, overriding what
                    // refreshEvaluationViews set, since this runs later.
                    if (writtenEvaluations == null || writtenEvaluations.size() <= 0) {
                        evalTypeRadioGroup.setVisibility(View.GONE);
                    }
                }

        }
    }
    /**
     * Recomputes pendingTypes, filters evaluations in place and sets the add button and tab
     * visibility. Case managers keep only self-evaluation slots and get pending types from
     * unapproved self-evaluations. Others have the add button hidden when session.order is 1.
     * Otherwise the written tab hides it without a written tool. The evaluation tab strips self
     * and written slots, takes pending types from unreviewed summaries, and shows the button when
     * slots remain.
     */
    private void refreshEvaluationViews() {
        try {
            if (pendingTypes != null) {
                // Clears the previous pending list first; it stays empty when the branch below
                // does not reassign it.
                pendingTypes.clear();
            }
            if (caseManager) {
                if (evaluations != null) {
                    // Filtering in place repeats harmlessly: a list already reduced to
                    // self-evaluations is left as it is.
                    evaluations = keepOnlySelfEvaluations();
                }
                if(evaluations != null && evaluations.size() > 0){
                    addButton.setVisibility(View.VISIBLE);
                } else if(evaluations == null || (evaluations != null && evaluations.size() == 0)){
                    addButton.setVisibility(View.GONE);
                }
                if (dspEvaluations != null && dspEvaluations.size() > 0) {
                    // For case managers the pending list holds unapproved SELF_EVALUATION labels
                    // only.
                    pendingTypes = getNotApprovedTypes(dspEvaluations);
                }
            } else {
                // This branch returns before the tab-visibility block, so the radio group keeps
                // whatever visibility it had.
                if (session.order == 1) {
                    addButton.setVisibility(View.GONE);
                    return;
                } else if (selectedType == 1) {
                    if (!hasWrittenTool) {
                        addButton.setVisibility(View.GONE);
                    }
                } else {
                    // Removes self-evaluation and written-tool slots from the shared list, so the
                    // type dialog offers the remaining types.
                    evaluations = removeSelfAndWrittenEvaluations();
                    // With existing summaries the pending list comes from unreviewed ones; in
                    // every branch below the add button follows whether any slots remain.
                    if (dspEvaluations != null && evaluations != null && dspEvaluations.size() > 0) {
                        pendingTypes = getNotReviewedTypes(dspEvaluations);
                        if (evaluations.size() > 0) {
                            addButton.setVisibility(View.VISIBLE);
                        } else {
                            addButton.setVisibility(View.GONE);
                        }
                    } else if ((dspEvaluations == null && evaluations != null) || (dspEvaluations != null && evaluations != null && dspEvaluations.size() == 0)) {
                        if (evaluations.size() > 0) {
                            addButton.setVisibility(View.VISIBLE);
                        } else {
                            addButton.setVisibility(View.GONE);
                        }
                    } else if (evaluations != null && evaluations.size() > 0) {
                        addButton.setVisibility(View.VISIBLE);
                    } else if (evaluations == null || (evaluations != null && evaluations.size() == 0)) {
                        addButton.setVisibility(View.GONE);
                    }
                }
                // The two clauses reduce to "written evaluations exist", so the tabs are visible
                // when written evaluations exist or a written tool is offered, and hidden
                // otherwise.
                if ((hasWrittenTool && writtenEvaluations != null && writtenEvaluations.size() > 0)
                        || (!hasWrittenTool && writtenEvaluations != null && writtenEvaluations.size() > 0)) {
                    evalTypeRadioGroup.setVisibility(View.VISIBLE);
                } else if (hasWrittenTool) {
                    evalTypeRadioGroup.setVisibility(View.VISIBLE);
                } else if (!hasWrittenTool) {
                    evalTypeRadioGroup.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Records a VIEW audit entry for the DSP_EVALUATION screen with the logged-in user name, saved
     * through AuditLogTask and the database helper. It runs from onCreate after the session has
     * been read.
     */
    private void logViewAudit() {
        try {
            int vendorId = 0;
            // The session's width is used as the audit's first id; it stays 0 when no Preview came
            // with the intent.
            if (session != null) {
                vendorId = session.width;
            }
            AuditLogTask task = new AuditLogTask();
            AuditLogCommonModel model = task.createAuditModel(vendorId, 0, 0, 0, 0,
                    ((GlobalData) getApplicationContext()).getLoginInfo().userName,
                    "VIEW", null, "DSP_EVALUATION", "Dsp Evaluation List");

            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(this, dbHelper, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
