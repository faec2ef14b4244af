/*
 * Shows the evaluations (Schedule4 notes) linked to one DSP record and lets the user add and
 * remove links, then saves the changes to the server as one XML request. onCreate copies the
 * record's list into linkedNotes, and every later edit works on that copy. The popup dialog loads
 * unlinked notes for the title picked in its spinner and appends the checked ones with rank 1.
 * Removing a link records its server id in removedNoteIds. buildSaveXml turns these two sets into
 * the save request, and SaveLinkedNotesTask sends it. Whether the save button is clickable acts as
 * the unsaved-changes flag that handleBack reads.
 */
package com.talbeno.android.dsp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.model.ClientProfile;
import app.model.PageInfo;
import app.model.Preview;
import app.model.Schedule4;
import app.model.UserProfile;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import dsp.assessment.ui.CaseManagerHeaderFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the connectivity listener so an UpdateReceiver can swap the wifi icon while the
 * activity is in the foreground.
 */
public class DSPLinkEvalutationActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    /**
     * Working copy of dspRecord.allergyList; adds and removes change only this list, so declining
     * to save can still return the untouched original.
     */
    private ArrayList<Schedule4> linkedNotes = null;
    /**
     * Evaluation passed in the intent; sampleRate 1 allows editing, and width is sent as the
     * EmployeeID when unlinked notes are loaded.
     */
    private Preview evaluation = null;
    private RecyclerView linkedRecycler = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private SavedLinksAdapter savedAdapter = null;
    /**
     * Record passed in the intent: clientId is sent as RecordID and revision as EvaluationTypeID,
     * and weight 2 makes the code refuse to leave the list empty, which the alerts call completed
     * status.
     */
    private ClientProfile dspRecord = null;
    private TextView emptyText = null;
    private Button saveButton = null;
    private ImageButton homeButton = null;
    private Dialog linkDialog = null;
    /**
     * Set false before each popup is built so the spinner's automatic first selection callback
     * does not start a load.
     */
    private Boolean spinnerInitialized = Boolean.FALSE;
    private RecyclerView unlinkedRecycler = null;
    private TextView unlinkedEmptyText = null;
    private ArrayList<Schedule4> unlinkedNotes = null;
    private UnlinkedNotesAdapter unlinkedAdapter = null;
    /**
     * Rows checked in the popup; reset each time the popup is built and each time a load finishes.
     */
    private ArrayList<Schedule4> selectedUnlinked = null;
    /**
     * Server ids (the count field) of removed links that had already been stored; each becomes a
     * delete element in the save XML.
     */
    private ArrayList<Integer> removedNoteIds = null;
    private ClientProfile saveResult = null;
    private Boolean isTablet = Boolean.FALSE;
    /**
     * When true, a successful save also returns the list to the caller and finishes; the save
     * button sets it false, the save dialog's YES sets it true.
     */
    private Boolean exitAfterSave = Boolean.FALSE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView so phones start in portrait.
        new AppUtils().lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.dsp_link_evaluation_screen);
        GlobalData global = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = (global).getUserProfile();
            // A missing profile, or one whose address differs from today's date string, starts the
            // upload task and returns before any intent data or views are read.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // userDetails is comma-separated and element 1 is shown as the customer name; fewer
            // than two fields throws, and the catch below skips the rest of setup.
            String strString = ((GlobalData) getApplicationContext()).getLoginInfo().userDetails;
            String[] demo = strString.split(",");

            TextView logoutDate = (TextView) findViewById(R.id.logout_Date);
            logoutDate.setText(new AppUtils().getTodayDayMonthYear());
            TextView logoutCustomer = (TextView) findViewById(R.id.logout_CustomerName);
            logoutCustomer.setText(demo[1]);

            // Both extras are keyed by the class's toString(), so the caller must use the same
            // keys.
            evaluation = getIntent().getParcelableExtra(Preview.class.toString());

            dspRecord = getIntent().getParcelableExtra(ClientProfile.class.toString());
            if (!isTablet)
                ((TextView) findViewById(R.id.dsp_eval_head_TextView)).setText(getString(R.string.dsp_link_evaluation_mobile));
//Get references to needed views
            linkedRecycler = (RecyclerView) findViewById(R.id.dsp_link_eval_recycler_view);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            emptyText = (TextView) findViewById(R.id.dsp_link_empty_text);
            saveButton = (Button) findViewById(R.id.dsp_eval_save_button_click);
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);

//Set initial values for needed views
            linkedNotes = (ArrayList<Schedule4>) copyNotes(dspRecord.allergyList);

            TextView evaluationType = (TextView) findViewById(R.id.dsp_eval_EvaluationType);
            evaluationType.setText(dspRecord.evaluationType);
            // The fragment reads evaluation, and setupLinkedList needs linkedNotes, so both run
            // after these assignments.
            addEvaluationFragment();
            setupLinkedList();
            removedNoteIds = new ArrayList<>();

        } catch (
                Exception err) {
            err.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the listener so connectivity callbacks stop reaching a paused screen.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Same day check as onCreate, run again when the user comes back to the screen, but
            // here the method does not return early.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on every start, and the icon is set from the current network
            // state, since changes made while stopped were not delivered.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connConnection) {
        if (connectionButton != null)
            connectionButton.setImageResource(connConnection ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    public void onAddSkills_Click(View v) {
        // Editing needs both a network connection and an evaluation whose sampleRate is 1;
        // otherwise only an alert is shown.
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            try {

                if (evaluation.sampleRate == 1) {
                    spinnerInitialized = Boolean.FALSE;
                    showLinkPopup();
                } else
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.dsp_eval_EditMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
    }

    public void onBack_Click(View view) {
        handleBack();
    }

    public void onHomeClick(View view) {
        try {
            // CLEAR_TOP goes back to an existing home screen instead of stacking a new one.
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void onDSP_LinkEval_Save(View v) {
        try {
            // The save button keeps the user on this screen after the save.
            exitAfterSave = Boolean.FALSE;
            // Saves when any links exist, or when the list is empty and weight is not 2; an empty
            // list with weight 2 does nothing here.
            if (linkedNotes != null && linkedNotes.size() > 0)
                new SaveLinkedNotesTask().execute();
            else if (linkedNotes != null && linkedNotes.size() == 0 && dspRecord.weight != 2) {
                new SaveLinkedNotesTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLinkEval_Remove_Click(View v) {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            if (evaluation.sampleRate == 1) {
                // The row position comes from the tag set in SavedLinksAdapter.onBindViewHolder.
                final int position = (Integer) v.getTag();
                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    // Set Custom Title
                    TextView title = new TextView(this);
                    // Title Properties
                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                    title.setPadding(8, 8, 8, 8);
                    title.setText(getString(R.string.alert_title));
                    title.setTextSize(20);
                    alert.setCustomTitle(title);
                    // Set Message
                    alert.setMessage("Are you sure you wish to delete the selected linked evaluation?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // With weight 2 the last remaining link cannot be removed.
                                if (linkedNotes != null && linkedNotes.size() == 1 && dspRecord.weight == 2) {
                                    new AppUtils().showAlert(DSPLinkEvalutationActivity.this,
                                            "This evaluation is in completed status.Please add at least one link evaluation.");
                                } else if (linkedNotes != null) {
                                    // A nonzero count marks a link already stored on the server,
                                    // so its id is kept for deletion; a link with count 0 is only
                                    // dropped locally.
                                    if (linkedNotes.get(position).count != 0)
                                        removedNoteIds.add(linkedNotes.get(position).count);
                                    linkedNotes.remove(position);
                                    // Rebinding every row resets the delete-button tags, because
                                    // each position after the removed one has shifted down by one.
                                    savedAdapter.setItems(linkedNotes);
                                    updatePercentages();
                                    if (linkedNotes.size() != 0) {
                                        linkedRecycler.setVisibility(View.VISIBLE);
                                        emptyText.setVisibility(View.GONE);
                                    } else {
                                        emptyText.setVisibility(View.VISIBLE);
                                        linkedRecycler.setVisibility(View.GONE);
                                    }
                                    // Marks the screen as having unsaved changes.
                                    enableSave();
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    });
                    alert.setNeutralButton("No", null);
                    alert.show();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            } else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.dsp_eval_EditMessage));
        } else
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    void showLinkPopup() {
        try {
            // This is the record's own list, so the "Select" placeholder inserted below stays in
            // it across later popups.
            final ArrayList<PageInfo> notes = dspRecord.medicationList;
            linkDialog = new Dialog(this);
            linkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            linkDialog.setContentView(R.layout.dsp_link_eval_popup);
            final Spinner spinner = (Spinner) linkDialog.findViewById(R.id.eval_link_spinner);
            unlinkedRecycler = (RecyclerView) linkDialog.findViewById(R.id.dsp_link_eval_unsaved_recycler_view);
            unlinkedEmptyText = (TextView) linkDialog.findViewById(R.id.dsp_link_empty_text);
            if (!isTablet)
                ((TextView) linkDialog.findViewById(R.id.poms_head_textView)).setText(R.string.dsp_link_evaluation_mobile);

            if (notes != null && notes.size() > 0) {
                // Checking index 0 keeps the placeholder from being added again each time the
                // popup opens.
                if (!notes.get(0).title.equalsIgnoreCase("Select")) {
                    PageInfo blank = new PageInfo();
                    blank.title = "Select";
                    notes.add(0, blank);
                }
                spinner.setAdapter(new EvaluationSpinnerAdapter(notes));
            }
            // Clears the previous popup's loaded and checked notes.
            setupUnlinkedList();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each real selection loads the unlinked notes for the chosen title's number;
                    // the flag turns on after the first callback, which is skipped.
                    try {
                        // The first callback comes from the spinner's initial selection and is skipped
                        if (spinnerInitialized) {

                            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                                new LoadUnlinkedNotesTask(((PageInfo) spinner.getSelectedItem()).number).execute();
                            else
                                new AppUtils().showTitledAlert(DSPLinkEvalutationActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));

                        }
                        spinnerInitialized = Boolean.TRUE;
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView adapterView) {
                }
            });
            linkDialog.findViewById(R.id.dsp_link_eval_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linkDialog.dismiss();
                }
            });
            linkDialog.findViewById(R.id.dsp_link_eval_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tracks whether anything was appended, so the save button is enabled only
                        // for a real change.
                        Boolean notify = Boolean.FALSE;
                        if (selectedUnlinked == null)
                            selectedUnlinked = new ArrayList<>();
                        for (int i = 0, ii = selectedUnlinked.size(); i < ii; i++) {
                            // Only checked rows are appended; rank 1 is what buildSaveXml uses to
                            // include a note as a new link.
                            if (selectedUnlinked.get(i).active) {
                                selectedUnlinked.get(i).rank = 1;
                                linkedNotes.add(selectedUnlinked.get(i));
                                notify = Boolean.TRUE;
                            }
                        }

                        // The adapter may still hold an older list reference, so it is pointed at
                        // linkedNotes again before refreshing.
                        savedAdapter.setItems(linkedNotes);
                        if (linkedNotes.size() != 0) {
                            updatePercentages();
                            linkedRecycler.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            linkedRecycler.setVisibility(View.GONE);
                        }
                        linkDialog.dismiss();
                        if (notify)
                            enableSave();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            });
            linkDialog.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static List<Schedule4> copyNotes(List<Schedule4> src) {
        // Requires a non-null src; each element is a new Schedule4 built from the old one, so
        // changing the copy leaves the source untouched.
        List<Schedule4> dest = new ArrayList<>(src.size());
        for (Schedule4 item : src) {
            dest.add(new Schedule4(item));
        }
        return dest;
    }

    private void addEvaluationFragment() {

        // Only layouts that contain the fragment container get the header fragment; other layouts
        // skip it.
        if (findViewById(R.id.dsp_eval_main_fragment) != null) {
            try {
                Fragment evaluationFragment = new CaseManagerHeaderFragment();
                Bundle arguments = new Bundle();
                // Passes the evaluation under the same key it arrived with in the intent.
                arguments.putParcelable(Preview.class.toString(), evaluation);
                evaluationFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.dsp_eval_main_fragment, evaluationFragment).commit();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    private void setupLinkedList() {
        try {
            // Without a record or with clientId 0 no adapter is created, and the list views keep
            // their layout state.
            if (dspRecord != null && dspRecord.clientId != 0) {

                LinearLayoutManager manager = new LinearLayoutManager(this);
                linkedRecycler.setLayoutManager(manager);
                savedAdapter = new SavedLinksAdapter(linkedNotes);
                linkedRecycler.setAdapter(savedAdapter);
                if (linkedNotes != null && linkedNotes.size() > 0) {
                    updatePercentages();
                    linkedRecycler.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    linkedRecycler.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void setupUnlinkedList() {
        try {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            unlinkedRecycler.setLayoutManager(manager);
            // New lists on every popup, so checked state and results from an earlier popup never
            // carry over.
            selectedUnlinked = new ArrayList<>();
            unlinkedNotes = new ArrayList<>();
            unlinkedAdapter = new UnlinkedNotesAdapter(unlinkedNotes);
            unlinkedRecycler.setAdapter(unlinkedAdapter);
            // The list was just created empty, so this always shows the empty text until a load
            // completes.
            if (unlinkedNotes != null && unlinkedNotes.size() > 0) {
                unlinkedRecycler.setVisibility(View.VISIBLE);
                unlinkedEmptyText.setVisibility(View.GONE);
            } else {
                unlinkedRecycler.setVisibility(View.GONE);
                unlinkedEmptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private String valueOrZero(String valueString) {
        // Treats a missing percentage as zero so parseDouble in updatePercentages does not fail on
        // null.
        return valueString == null ? "0.00" : valueString;
    }

    private void showSaveDialog() {
        try {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this, 3);

            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            alert.setCustomTitle(title);
            alert.setMessage("Would you like to save your changes ?");
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // If the database helper reports a positive DSP evaluation XML id and the
                    // network is up, the sync dialog is shown instead of saving.
                    if (new AppDatabaseHelper(DSPLinkEvalutationActivity.this.getApplicationContext(), 74).getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                        new AppUtils().showDspSyncDialog(DSPLinkEvalutationActivity.this);
                    else {
                        // Makes a successful save also return the list and finish.
                        exitAfterSave = Boolean.TRUE;
                        // Same rules as the save button, except that an empty list with weight 2
                        // shows an alert instead of doing nothing.
                        if (linkedNotes != null && linkedNotes.size() > 0)
                            new SaveLinkedNotesTask().execute();
                        else if (linkedNotes != null && linkedNotes.size() == 0 && dspRecord.weight == 2)
                            new AppUtils().showAlert(DSPLinkEvalutationActivity.this, "\nThis evaluation already is in completed status,Please add atleast one supporting evaluation.");
                        else if (linkedNotes != null && linkedNotes.size() == 0 && dspRecord.weight != 2)
                            new SaveLinkedNotesTask().execute();
                    }
                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining returns the record's original list, which the working copy never
                    // changed, and so drops all edits.
                    Intent intent = new Intent();

                    intent.putParcelableArrayListExtra(Schedule4.class.toString(), dspRecord.allergyList);
                    setResult(5, intent);
                    finish();
                }
            });

            alert.setNeutralButton("CANCEL", null);
            alert.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Builds one request row with a delete element for each id in removedNoteIds and a save
     * element for each linked note whose rank is 1. For example, removed ids [12, 40] and one new
     * note numbered 7 give two DelDSPDocumentNotesLinked elements and one
     * SaveDSPDocumentNotesLinkedMobile element. If building throws, saveXml stays empty and null
     * is returned.
     */
    private String buildSaveXml() {
        String saveXml = "";
        StringBuilder saveNoteString = new StringBuilder();
        StringBuilder deletedItemString = new StringBuilder();
        try {

            if (removedNoteIds != null && removedNoteIds.size() > 0) {
                for (int i = 0; i < removedNoteIds.size(); i++)
                    deletedItemString.append("<DelDSPDocumentNotesLinked><DocumentNotesLinkedID>" + removedNoteIds.get(i).toString() + "</DocumentNotesLinkedID></DelDSPDocumentNotesLinked>");
            }
            if (linkedNotes.size() > 0) {
                for (int i = 0; i < linkedNotes.size(); i++) {
                    // Notes loaded from the record are left out unless their rank is already 1;
                    // the popup's Done button sets rank 1 on new ones.
                    if (linkedNotes.get(i).rank == 1)
                        saveNoteString.append("<SaveDSPDocumentNotesLinkedMobile><DocumentNoteID>" + linkedNotes.get(i).number + "</DocumentNoteID></SaveDSPDocumentNotesLinkedMobile>");
                }
            }
            saveXml = "<SaveDelDSPDocumentNotesLinkedList>" +
                    //row
                    "<SaveDelDSPDocumentNotesLinked>" +
                    "<RecordID>" + dspRecord.clientId + "</RecordID>" +
                    "<EvaluationTypeID>" + dspRecord.revision + "</EvaluationTypeID>" +
                    //mobile items
                    "<SaveDSPDocumentNotesLinkedMobileList> " + saveNoteString.toString() + "</SaveDSPDocumentNotesLinkedMobileList>" +
                    //deleted items
                    "<DelDSPDocumentNotesLinkedList>" + deletedItemString.toString() + "</DelDSPDocumentNotesLinkedList>" +
                    "</SaveDelDSPDocumentNotesLinked>" +
                    //end row
                    "</SaveDelDSPDocumentNotesLinkedList>";

        } catch (Exception err) {
            err.printStackTrace();
        }
        // Any failure above leaves the string empty, so callers get null rather than a partial
        // request.
        if (saveXml.equalsIgnoreCase(""))
            saveXml = null;

        return saveXml;
    }

    /**
     * Run after a successful save: the button becomes unclickable, which handleBack reads as no
     * pending changes, and the home icon is reset.
     */
    private void disableSave() {
        try {
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    private void enableSave() {
        try {
            // Only changes the views on the transition from saved to unsaved state.
            if (!saveButton.isClickable()) {
                saveButton.setClickable(true);
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    private void handleBack() {
        try {
            // An unclickable save button means nothing is pending, so the current list is returned
            // with result code 5; otherwise the user is asked whether to save.
            if (!saveButton.isClickable()) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(Schedule4.class.toString(), linkedNotes);
                setResult(5, intent);
                finish();
            } else {
                showSaveDialog();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Averages each of the four percentage fields over all linked notes and writes them to the
     * header labels. For example, location values "50.00" and "25.5" sum to 75.5, divide by 2 to
     * give 37.75, and are shown as "37.75%".
     */
    private void updatePercentages() {
        try {
            @SuppressLint("DefaultLocale")
            Double exceeds = 0.0;
            Double progress = 0.0;
            Double meets = 0.0;
            Double notMeets = 0.0;

            // A null list leaves all four at 0.0, so every label shows "0.00%".
            if (linkedNotes != null) {
                int maxSize = linkedNotes.size();
                for (int i = 0; i < linkedNotes.size(); i++) {
                    exceeds += Double.parseDouble(valueOrZero(linkedNotes.get(i).location));
                    progress += Double.parseDouble(valueOrZero(linkedNotes.get(i).contact));
                    meets += Double.parseDouble(valueOrZero(linkedNotes.get(i).owner));
                    notMeets += Double.parseDouble(valueOrZero(linkedNotes.get(i).phone));
                }
                // "#.##" keeps at most two decimals (100/3 gives 33.33), and US symbols keep the
                // decimal point so Double.valueOf can parse the text back.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                // A zero sum skips the division, so an empty list never divides by zero. Nonzero
                // results print through Double's own text, so 50 shows as "50.0%" and 37.5 as
                // "37.5%", while an exact 0.0 shows as "0.00%".
                if (exceeds > 0.0)
                    exceeds = Double.valueOf((df.format(exceeds / maxSize)));
                if (progress > 0.0)
                    progress = Double.valueOf((df.format(progress / maxSize)));
                if (meets > 0.0)
                    meets = Double.valueOf((df.format(meets / maxSize)));
                if (notMeets > 0.0)
                    notMeets = Double.valueOf((df.format(notMeets / maxSize)));
            }

            //set text view values rounded
            ((TextView) findViewById(R.id.dsp_link_exceeds_percentage)).setText(exceeds == 0.0 ? "0.00%" : exceeds + "%");
            ((TextView) findViewById(R.id.dsp_link_meets_percentage)).setText(meets == 0.0 ? "0.00%" : meets + "%");
            ((TextView) findViewById(R.id.dsp_link_progress_percentage)).setText(progress == 0.0 ? "0.00%" : progress + "%");
            ((TextView) findViewById(R.id.dsp_link_not_meets_percentage)).setText(notMeets == 0.0 ? "0.00%" : notMeets + "%");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Row adapter for the linked notes; it holds the list reference it is given, so setItems must
     * be called whenever linkedNotes is replaced.
     */
    private class SavedLinksAdapter extends RecyclerView.Adapter<SavedLinksAdapter.SavedLinkViewHolder> {

        private List<Schedule4> items = null;
        private LayoutInflater inflater = null;

        SavedLinksAdapter(List<Schedule4> savedLinks) {
            items = savedLinks;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setItems(ArrayList<Schedule4> newItems) {
            this.items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(SavedLinkViewHolder holder, int position) {
            try {

                holder.typeText.setText(items.get(position).note);
                holder.dateText.setText(items.get(position).code);
                holder.meetsText.setText(items.get(position).owner + "%");
                holder.exceedsText.setText(items.get(position).location + "%");
                holder.progressText.setText(items.get(position).contact + "%");
                holder.notMeetsText.setText(items.get(position).phone + "%");

                // Stores the row position as the tag that onLinkEval_Remove_Click reads from its
                // view.
                holder.deleteButton.setTag(position);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        @Override
        public SavedLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.dsp_link_evaluation_saved_row, parent, false);
            return new SavedLinkViewHolder(view);
        }

        /**
         * Caches the row's views once so binding does not repeat the lookups.
         */
        class SavedLinkViewHolder extends RecyclerView.ViewHolder {
            TextView typeText, dateText, meetsText, exceedsText, progressText, notMeetsText;
            ImageView deleteButton;
            View itemView;

            SavedLinkViewHolder(View v) {
                super(v);
                typeText = (TextView) v.findViewById(R.id.link_type_text);
                dateText = (TextView) v.findViewById(R.id.link_date_text);
                meetsText = (TextView) v.findViewById(R.id.dsp_link_meets_percentage);
                exceedsText = (TextView) v.findViewById(R.id.dsp_link_exceeds_percentage);
                progressText = (TextView) v.findViewById(R.id.dsp_link_progress_percentage);
                notMeetsText = (TextView) v.findViewById(R.id.dsp_link_not_meets_percentage);
                deleteButton = (ImageView) v.findViewById(R.id.link_eval_del_button);
                itemView = v;
            }
        }
    }

    /**
     * Spinner adapter over the popup's title list, showing each PageInfo title.
     */
    public class EvaluationSpinnerAdapter extends BaseAdapter {
        private List<PageInfo> items = null;
        private LayoutInflater inflater = null;

        EvaluationSpinnerAdapter(List<PageInfo> notes) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            items = notes;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                // Reuses the recycled row when one is given and inflates a new one only otherwise.
                if (view == null)
                    view = inflater.inflate(R.layout.dsp_spinnertext, viewGroup, false);
                TextView customeText = (TextView) view.findViewById(R.id.msc_cust_view);
                // A null item leaves whatever text the reused view already held.
                if (items.get(i) != null)
                    customeText.setText(items.get(i).title);
            } catch (Exception err) {
                err.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Row adapter for the popup's unlinked notes, with a checkbox kept in step with each note's
     * active flag and with selectedUnlinked.
     */
    private class UnlinkedNotesAdapter extends RecyclerView.Adapter<UnlinkedNotesAdapter.UnlinkedViewHolder> {

        private List<Schedule4> items = null;
        private LayoutInflater inflater = null;

        UnlinkedNotesAdapter(List<Schedule4> unsavedItems) {
            items = unsavedItems;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        public void setItems(ArrayList<Schedule4> newItems) {
            this.items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final UnlinkedViewHolder holder, int position) {
            try {
                holder.typeText.setText(items.get(position).note);
                holder.dateText.setText(items.get(position).code);
                // Checked state is read from the activity's unlinkedNotes, which is the same list
                // as items once a load has called setItems.
                holder.checkBox.setChecked(unlinkedNotes.get(position).active);
                // The click handler reads the row position and its checkbox back from these tags.
                holder.rowLayout.setTag(R.string.checkboxpos, position);
                holder.rowLayout.setTag(R.string.checkboxid, holder.checkBox);

                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
                        CheckBox cb = (CheckBox) v.getTag(R.string.checkboxid);
                        Boolean newState;

                        // A click toggles the box and adds the note to, or removes it from,
                        // selectedUnlinked, so Done sees only the rows checked at that moment.
                        if (!cb.isChecked()) {
                            newState = Boolean.TRUE;
                            cb.setChecked(true);
                            selectedUnlinked.add(unlinkedNotes.get(pos));
                        } else if (cb.isChecked()) {
                            newState = Boolean.FALSE;
                            cb.setChecked(false);
                            selectedUnlinked.remove(unlinkedNotes.get(pos));
                        } else
                            return;
                        // active records the check on the note itself, so a recycled row rebinds
                        // with the right state and the Done handler can filter on it.
                        unlinkedNotes.get(pos).active = newState;
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        @Override
        public UnlinkedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.dsp_link_evaluation_unsaved_row, parent, false);
            return new UnlinkedViewHolder(view);
        }

        class UnlinkedViewHolder extends RecyclerView.ViewHolder {
            TextView typeText, dateText;
            CheckBox checkBox;
            LinearLayout rowLayout;
            View itemView;

            UnlinkedViewHolder(View v) {
                super(v);
                typeText = (TextView) v.findViewById(R.id.dsp_link_eval_type);
                dateText = (TextView) v.findViewById(R.id.dsp_link_eval_date);
                checkBox = (CheckBox) v.findViewById(R.id.dsp_eval_link_chkbox);
                rowLayout = (LinearLayout) v.findViewById(R.id.dsp_unlinked_row);
                itemView = v;
            }
        }
    }

    /**
     * Loads from the server the notes not yet linked for one note title and fills the popup list
     * with them.
     */
    private class LoadUnlinkedNotesTask extends AsyncTask<Void, Void, String> {
        private int noteTitleId = 0;
        private ProgressDialog progressDialog = null;

        LoadUnlinkedNotesTask(int titleId) {
            this.noteTitleId = titleId;
        }

        @Override
        protected String doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> valuepairs = new LinkedHashMap<>();
            // Query row built from the evaluation's width, the record's clientId and the chosen
            // title id.
            String searchxml = "<DSPDocumentNotesUnLinkedList><DSPDocumentNotesUnLinked>" +
                    "<EmployeeID>" + evaluation.width + "</EmployeeID>" +
                    "<RecordID>" + dspRecord.clientId + "</RecordID>" +
                    "<NoteTitleID>" + noteTitleId + "</NoteTitleID>" +
                    "</DSPDocumentNotesUnLinked></DSPDocumentNotesUnLinkedList>";

            valuepairs.put("pXML", searchxml);

            try {
                // The parsed result replaces unlinkedNotes directly on the worker thread;
                // onPostExecute then filters and shows it.
                unlinkedNotes = parser.getUnlinkedDocumentNotes("get_DSP_DocumentNotes_UnLinked_Mobile ", valuepairs);
                return null;
            } catch (Exception e) {
                // A failure is passed back as its message so onPostExecute can show it on the UI
                // thread.
                return e.getMessage();
            }
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // Dismisses the progress dialog before any result or error alert is shown.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                new AppUtils().showFinishAlert(DSPLinkEvalutationActivity.this, getString(R.string.alert_title), error);
            } else {

                TextView emptyText;
                try {
                    selectedUnlinked.clear();
                    // A new result discards any checks from the previous title.
                    if (unlinkedNotes != null && unlinkedNotes.size() > 0) {
                        // Drop notes that are already linked
                        for (int i = 0; i < unlinkedNotes.size(); i++) {
                            // Removes every note whose number matches a linked note, stepping i
                            // back so the next element is not skipped. For example, numbers [3, 5,
                            // 8] with 5 linked: 5 is removed at i = 1, i drops to 0 and then rises
                            // to 1, so 8 is still checked.
                            for (int ii = 0; ii < linkedNotes.size(); ii++) {
                                if (unlinkedNotes.size() > 0 && linkedNotes.size() > 0)
                                    if (unlinkedNotes.get(i).number == linkedNotes.get(ii).number) {
                                        unlinkedNotes.remove(i);
                                        i--;
                                        break;
                                    }
                            }
                        }
                        if (unlinkedNotes.size() > 0) {
                            unlinkedAdapter.setItems(unlinkedNotes);
                            unlinkedRecycler.setVisibility(View.VISIBLE);
                            unlinkedEmptyText.setVisibility(View.GONE);
                        } else {
                            unlinkedRecycler.setVisibility(View.GONE);
                            // This local shadows the emptyText field, so only the popup's empty
                            // text is shown and the main screen's is left alone.
                            emptyText = unlinkedEmptyText;
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        unlinkedRecycler.setVisibility(View.GONE);
                        emptyText = unlinkedEmptyText;
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog that cannot be cancelled blocks input until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(DSPLinkEvalutationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Sends the XML from buildSaveXml, then marks the screen as saved and, when exitAfterSave is
     * set, returns the new list and finishes.
     */
    private class SaveLinkedNotesTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                String saveXml = buildSaveXml();
                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> valuepairs = new LinkedHashMap<>();
                valuepairs.put("pXML ", saveXml);
                try {
                    // The server reply is parsed into a ClientProfile and kept in saveResult for
                    // onPostExecute.
                    saveResult = parser.getDspEvaluation("sav_DSP_DocumentNotesLinked_Mobile", valuepairs);
                    return null;
                } catch (Exception err) {
                    return err.getMessage();
                }
            } catch (Exception err) {
                return err.getMessage();
            }
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // Dismissed first so a following alert or finish does not leave the dialog showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (error != null)
                    new AppUtils().showTitledAlert(DSPLinkEvalutationActivity.this, getString(R.string.alert_title), error);
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.employee_save_success), Toast.LENGTH_LONG).show();
                    // When the reply parses, its list becomes the working list that is returned on
                    // exit.
                    if (saveResult != null)
                        linkedNotes = saveResult.allergyList;
                    // Clears the unsaved flag, so a later back press returns without asking.
                    disableSave();
                    // Only the save dialog's YES path sets this, so the save button's save keeps
                    // the user on this screen.
                    if (exitAfterSave) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(Schedule4.class.toString(), linkedNotes);
                        setResult(5, intent);
                        finish();
                    }
                }
            } catch (Exception err) {
                // Any failure while handling the result shows the generic unexpected-error alert.
                new AppUtils().showFinishAlert(DSPLinkEvalutationActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPLinkEvalutationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
