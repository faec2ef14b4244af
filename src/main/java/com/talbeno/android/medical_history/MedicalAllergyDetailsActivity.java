package com.talbeno.android.medical_history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.medical.MedicalHeaderFragment;
import app.model.AllergyCategory;
import app.model.Counters;
import app.model.DetailedRecord;
import app.model.GroupLists;
import app.model.RecordSummary;
import app.model.TaskItem;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements the connectivity callback so the receiver created in onStart can update the
 * connection icon; the listener is attached in onStart and removed in onPause.
 */
public class MedicalAllergyDetailsActivity extends LogoutAlarmActivity implements
        UpdateReceiver.ConnectivityListener {


    private Spinner allergyCategorySpinner, allergyTypeSpinner;
    private ImageView trashImage;
    private EditText allergyEditText;
    private TextView reactionsTextView, notesTextView;
    private CheckBox activeCheckBox;
    private RelativeLayout typeSpinnerLayout;
    /**
     * Client-level record read from the MEDICALDATA extra; its selected flag sets isNewRecord, its
     * sequence is the client id in the save XML and local lookups, and its label, therapy and site
     * fields fill the header and audit entries.
     */
    private DetailedRecord medicalData;
    /**
     * Both start as the select placeholder string from resources; saveAllergy compares them
     * against that string to decide which required fields are still missing.
     */
    private String selectedCategory, selectedType;
    /**
     * Copied into allergyData.rank and allergyData.count just before a save; the type id is 0 for
     * the "Other" category, whose allergy is typed as free text.
     */
    private int selectedCategoryId, selectedTypeId;
    private int editTextPadding;
    /**
     * Entry being edited and the object that gets saved: label holds the allergy text, color the
     * reactions, hint the notes, level the active flag as 1 or 0, rank the category id, count the
     * type id, width the allergy id, and mode is 1 once the server has accepted the entry.
     */
    private RecordSummary allergyData;
    /**
     * Zero until an id is known; filled from allergyData.width for a loaded entry, replaced by a
     * local key from the database when a save has to be queued offline, and by the server's id
     * after a save succeeds online.
     */
    public int allergyId = 0;
    private ImageButton homeButton;
    /**
     * Height left for the two text boxes in portrait, stored by resizeTextViews so
     * onConfigurationChanged can reuse it without measuring again.
     */
    private int scrollHeight = 0;
    /**
     * Set by the description dialog once its text becomes non-empty; closing the dialog enables
     * the main save button only while this is true, and a successful save started from the dialog
     * resets it.
     */
    private boolean hasChanges=false;
    /**
     * Becomes 1 when the server accepts a save or when a loaded entry already has mode 1; it
     * steers the id choice in SaveAllergyTask and whether DeleteAllergyTask queues a delete or
     * only drops the local record after a failed call.
     */
    public int allergySaved = 0;
    public int recordSaved = 0;
    private Button addButton;
    /**
     * Copied from medicalData.selected; when true the form is filled from the ALLERGYDATA extra,
     * the trash icon shows, and the saved category and type are placed first in the spinner lists.
     */
    private boolean isNewRecord = true;
    private Boolean isTablet = false;
    private Dialog descriptionDialog;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Spinners fire onItemSelected on their own when an adapter is attached, so a count above 1 is
     * required before a selection marks the form as changed; the category count is also passed to
     * TypeSpinnerAdapter to tell its first build from later ones.
     */
    private int categorySelectionCount = 0;
    private int typeSelectionCount = 0;
    /**
     * Position of the current category in categories, which the type spinner listener needs to
     * look up the matching types list.
     */
    private int categoryIndex=0;
    /**
     * Filled on a background thread by buildSpinnerData and read by both spinners and their
     * listeners; it stays null if loading the lookups fails before the list is created, and then
     * no category adapter is set.
     */
    ArrayList<AllergyCategory> categories;

    /**
     * Puts the form into its changed state: a clickable save button is what confirmBack,
     * onDeleteMedicalClick and the dialog openers test, and the home button is disabled meanwhile
     * so the screen cannot be left through it while edits are unsaved.
     */
    private void enableSaveButton() {//to enable save button
        addButton.setTextColor(Color.parseColor("#007AFF"));
        addButton.setClickable(true);
        homeButton
                .setBackgroundResource(R.drawable.ic_home_disabled_new);
        homeButton.setClickable(false);
    }

    /**
     * Runs from onWindowFocusChanged, once view heights have been measured. In portrait the free
     * height is split evenly: 1000 px of scroll view minus a 600 px top layout minus 40 gives 360,
     * so each box gets 180 px; in landscape each box is a fixed 150 dp. requestLayout is called
     * before the params are edited in place, and the pending layout pass picks up the new heights.
     */
    private void resizeTextViews() {
        try {
            scrollHeight = 0;
            LinearLayout.LayoutParams innerParams;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollHeight = computeAvailableHeight();
                reactionsTextView.requestLayout();
                innerParams = (LinearLayout.LayoutParams) reactionsTextView
                        .getLayoutParams();
                innerParams.height = (scrollHeight / 2);
                innerParams.width = LayoutParams.MATCH_PARENT;
                notesTextView.requestLayout();
                innerParams = (LinearLayout.LayoutParams) notesTextView
                        .getLayoutParams();
                innerParams.height = (scrollHeight / 2);
            } else {
                reactionsTextView.requestLayout();
                innerParams = (LinearLayout.LayoutParams) reactionsTextView
                        .getLayoutParams();
                innerParams.height = dpToPx(150);
                innerParams.width = LayoutParams.MATCH_PARENT;
                notesTextView.requestLayout();
                innerParams = (LinearLayout.LayoutParams) notesTextView
                        .getLayoutParams();
                innerParams.height = dpToPx(150);
            }
            // At this point innerParams belongs to the notes box in both branches, so this gives
            // the notes box full width.
            innerParams.width = LayoutParams.MATCH_PARENT;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts the height of the form block above the boxes and a 40 px margin from the scroll
     * view height; heights read before layout are 0, so the result is -40 then, and it is 0 when a
     * view lookup throws.
     */
    private int computeAvailableHeight() {
        int resultHeight = 0;
        {
            try {
                ScrollView scrollView = (ScrollView) findViewById(R.id.allergy_scroll_layout);
                LinearLayout topLayout = (LinearLayout) findViewById(R.id.allergy_linear_layout);
                int scrollHeightTemp = scrollView.getHeight();
                int linearLay_Height = topLayout.getHeight();
                resultHeight = scrollHeightTemp - linearLay_Height-40;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultHeight;
    }


    /**
     * Returns false when nothing was started, because a sync is pending or a required field is
     * empty, and true once SaveAllergyTask has been launched, so true says nothing about whether
     * the server call later succeeds. updateStatus reaches the task as finishOnSave: true keeps
     * the screen open after success, false closes it.
     */
    private boolean saveAllergy(boolean updateStatus) {// to update allergy information to server
        try {
            // Checked only while online: with pending medical records still in the local queue the
            // save is refused with a server-updating alert; offline the check is skipped.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                int count = (new AppDatabaseHelper(getApplicationContext(), 74)).countPendingMedicalRecords();
                if (count > 0) {
                    new AppUtils().showTitledAlert(this,getString(R.string.alert_title), getString(R.string.ServerUpdating));
                    return false;
                }
            }
            // Missing field names are joined with <br> separators. With nothing chosen, the
            // category is the placeholder and not "Other", so both names are added and the message
            // reads "Please fill <br>Allergy Category<br>Allergy Type".
            String errmsg = "";
            if(selectedCategory.equalsIgnoreCase(getString(R.string.dsp_eval_SelectText)))
                errmsg+="<br>Allergy Category";
            // For "Other" the type comes from the free-text field instead of the type spinner, so
            // that field must be non-empty after trimming.
            if(!(selectedCategory.equalsIgnoreCase("Other")) && selectedType.equalsIgnoreCase(getString(R.string.dsp_eval_SelectText)))
                errmsg+="<br>Allergy Type";
            else if(selectedCategory.equalsIgnoreCase("Other") && (allergyEditText.getText().toString().trim() == null||allergyEditText.getText().toString().trim().isEmpty()))
                errmsg+="<br>Allergy Type";
            if(errmsg!=null && !errmsg.isEmpty()){
                try {
                    new AppUtils().showTitledAlert(this,getString(R.string.alert_title), "Please fill "+errmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            (new SaveAllergyTask(updateStatus)).execute();


        } catch (Exception e){
            e.printStackTrace();
        }
        // Also reached when an exception was caught above, in which case no task was started.
        return true;


    }

    /**
     * Drops focus from the allergy field while leaving it able to take focus again on the next
     * touch.
     */
    private void clearEditTextFocus() {// to clear focus
        allergyEditText.setFocusable(false);
        allergyEditText.setFocusableInTouchMode(true);
    }

    /**
     * Builds an audit entry from the current visit and medicalData and writes it through
     * AuditLogTask; clientId is the id of the record the action concerns, which callers pass as
     * the allergy id or the latest record id. Any failure, such as a missing visit record, is only
     * printed.
     */
    private void logAudit(int clientId, String action, String screenName) {

        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            VisitRecord visit = gd.getVisitRecord();

            AuditLogTask auditTask = new AuditLogTask();
            int serviceCode = visit.serviceCode == 0 ? 0 : visit.serviceCode;
            int consumerCode = medicalData.therapyId;
            int caseNum = medicalData.siteId;
            int serviceUserId = medicalData.sequence;
            String serviceName = visit.patientName;

            AuditLogCommonModel model = auditTask.buildModel(
                    serviceCode, consumerCode, caseNum, serviceUserId,
                    clientId, serviceName, action, "MY_HEALTH",
                    "CONSUMER", screenName
            );

            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(MedicalAllergyDetailsActivity.this, dbHelper, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the header fragment with the client's name, program and facility only when the layout
     * has a container for it; isTablet must already be set, since the fragment receives it as an
     * argument.
     */
    private void showSummaryFragment() {// to show header
        try {
            if (findViewById(R.id.medical_fragment_container) != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                MedicalHeaderFragment summaryFragment = MedicalHeaderFragment.newInstance(medicalData.label, medicalData.therapyName, medicalData.siteName, isTablet);
                ft.add(R.id.medical_fragment_container,
                        summaryFragment, "Values");
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread of LoadAllergyOptionsTask. A type belongs to a category when
     * its weight equals the category id, and its level is the type id. Index 0 of the result is
     * what the spinners show first, so it is either the saved category with the saved type first,
     * or a placeholder category holding a single placeholder type.
     */
    private void buildSpinnerData(GroupLists groupedLookups) {

        categories = new ArrayList<AllergyCategory>();

        // To set the spinner
        if (isNewRecord && allergyData != null && allergyData.group != null) {

            AllergyCategory savedCategory = new AllergyCategory();

            savedCategory.setName(allergyData.group);
            savedCategory.setId(allergyData.rank);

            TaskItem savedTask = new TaskItem();
            savedTask.setDescription(allergyData.text);
            savedTask.setLevel(allergyData.count);
            savedTask.setWeight(allergyData.rank);

            ArrayList<TaskItem> taskItems = new ArrayList<>();
            taskItems.add(savedTask);

            for (TaskItem item : groupedLookups.getGroups()) {
                if ( item.getWeight()==(allergyData.rank) && item.getLevel() != (allergyData.count)) {
                    taskItems.add(item);
                }
            }

            savedCategory.setTypes(taskItems);
            categories.add(savedCategory);

            selectedCategoryId = allergyData.rank;
            for (AllergyCategory grp : groupedLookups.getItems()) {
                // The saved category was already added at index 0, so it is skipped here to avoid
                // listing it twice.
                if (grp.getId() != selectedCategoryId) {
                    ArrayList<TaskItem> filteredTasks = new ArrayList<>();
                    int serviceId=grp.getId();
                    for (TaskItem task : groupedLookups.getGroups()) {
                        if (task.getWeight()==(serviceId)) {
                            filteredTasks.add(task);
                        }
                    }
                    grp.setTypes(filteredTasks);
                    categories.add(grp);
                }
            }
        } else {

            // Add "Select" option at the start
            ArrayList<TaskItem> defaultTasks = new ArrayList<>();
            // Adds a placeholder category named "Select" at index 0 whose only type is also
            // "Select", so a new form opens with nothing real chosen.
            TaskItem selectTask = new TaskItem();
            selectTask.setDescription("Select");
            selectTask.setLevel(0);
            selectTask.setWeight(0);
            defaultTasks.add(selectTask);

            AllergyCategory defaultCategory = new AllergyCategory();
            defaultCategory.setId(0);
            defaultCategory.setName("Select");
            defaultCategory.setTypes(defaultTasks);
            categories.add(defaultCategory);

            // Every lookup category follows, each given the types whose weight matches its id; a
            // category without matching types gets an empty list.
            for (AllergyCategory grp : groupedLookups.getItems()) {
                int id=grp.getId();
                ArrayList<TaskItem> filteredTasks = new ArrayList<>();
                for (TaskItem task : groupedLookups.getGroups()) {
                    if (task.getWeight()==(id)) {
                        filteredTasks.add(task);
                    }
                }

                grp.setTypes(filteredTasks);
                categories.add(grp);
            }
        }
    }

    /**
     * With unsaved changes it asks Yes, No or Cancel: Yes runs saveAllergy(false), which closes
     * the screen only after a successful save and leaves it open if validation fails; No closes
     * and drops the edits; Cancel just closes the dialog. Without changes it closes at once.
     */
    private void confirmBack() {// to confirm back pressed functions
        try {
            if (addButton.isClickable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                builder.setCustomTitle(title);
                builder.setMessage("Do you want to save the changes?");
                builder.setPositiveButton("Yes",
                        (dialog, which) -> {
                            try {
                                saveAllergy(false);
                            } catch (Exception e) {
                            }
                        });
                builder.setNegativeButton("No",
                        (dialog, which) -> finish());

                builder.setNeutralButton("Cancel", null);
                builder.show();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views the rest of the screen relies on; onCreate calls it before any listener or
     * disableSaveButton touches these fields.
     */
    private void bindViews() {// to bind views for all items in xml
        allergyEditText = (EditText) findViewById(R.id.medical_allergy_edittext);
        reactionsTextView = (TextView) findViewById(R.id.medical_reactions_textview);
        trashImage = (ImageView) findViewById(R.id.medicalTrash);
        addButton = (Button) findViewById(R.id.med_addallergy_button);
        homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
        connectionButton = (ImageButton) findViewById(R.id.allergy_ConnectionImageButton);


    }

    /**
     * Shown when deleting while edits are unsaved. Undo closes this screen and starts a fresh copy
     * from allergyData and medicalData with selected forced to true, so the new copy fills its
     * form from the ALLERGYDATA extra; Delete runs DeleteAllergyTask; Cancel leaves everything as
     * it is.
     */
    private void confirmDelete() {// to confirm delete function
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Your changes have not been saved. Do you wish to undo your changes or delete the allergy data?");
            builder.setPositiveButton("Undo",
                    (dialog, which) -> {
                        medicalData.selected = true;
                        finish();
                        Intent intent = new Intent(MedicalAllergyDetailsActivity.this, MedicalAllergyDetailsActivity.class);
                        intent.putExtra("ALLERGYDATA", allergyData);
                        intent.putExtra("MEDICALDATA", medicalData);
                        startActivity(intent);
                    }
            );

            builder.setNegativeButton("Delete",
                    (dialog, which) -> (new MedicalAllergyDetailsActivity.DeleteAllergyTask()).execute());
            builder.setNeutralButton("Cancel", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the form to its clean state: grey, unclickable save button and a usable home button.
     */
    private void disableSaveButton() {// to disable save button
        addButton.setTextColor(Color.parseColor("#AAA8A8"));
        addButton.setClickable(false);
        homeButton.setBackgroundResource(R.drawable.ic_home_new);
        homeButton.setClickable(true);
    }

    /**
     * Drops an inserted chunk only when it is itself part of "<>", which covers a typed "<" or ">"
     * and the pair "<>"; returning null keeps any other insertion unchanged.
     */
    private InputFilter createTextFilter() { //to create custom input filter function to restrict some characters
        InputFilter alphaFilter = null;
        try {
            alphaFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    String alpha = "<>";
                    if (source != null && alpha.contains("" + source)) {
                        return "";
                    }
                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alphaFilter;
    }

    /**
     * htmlEncode turns characters such as <, >, & and quotes into entities, so they are sent as
     * entities inside the XML tags; null stays null.
     */
    private static String escapeXml(String value) {// escapes user text placed inside the request XML
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Opens a full-screen editor for the reactions text, or for the notes when isNotes is true;
     * enabled sets the editor's save button, and callers pass whether the main save button is
     * clickable. The edited text is copied back into the matching text view on save, on the back
     * button and on the back key. Any exception while building the dialog dismisses it and shows
     * an unexpected-error alert.
     */
    void showDescriptionDialog(final String description, boolean enabled, final boolean isNotes) { //to show popup based on the selection
        try {
            descriptionDialog = new Dialog(this,
                    R.style.Theme_NoTitle);
            descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            descriptionDialog.setContentView(R.layout.medical_allergy_description);
            descriptionDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final EditText descriptionEdit = (EditText) descriptionDialog
                    .findViewById(R.id.descriptionfullEditText);
            final Button saveButton = (Button) descriptionDialog
                    .findViewById(R.id.save_button);
            TextView progressupdate_textView = (TextView) descriptionDialog
                    .findViewById(R.id.progressupdate_textView);
            String text = isNotes ? "Notes" : "Reactions";
            progressupdate_textView.setText(text);
            // Phones show the mobile header block and tablets the tablet block, each filled with
            // the client's name, program and facility.
            if (!isTablet) {
                RelativeLayout medical_proflay_relativelay_tablet = (RelativeLayout) descriptionDialog
                        .findViewById(R.id.medical_proflay_relativelay_tablet);
                medical_proflay_relativelay_tablet.setVisibility(View.GONE);
                RelativeLayout medical_proflay_relativelay_mobile = (RelativeLayout) descriptionDialog
                        .findViewById(R.id.medical_proflay_relativelay_mobile);
                medical_proflay_relativelay_mobile.setVisibility(View.VISIBLE);
                TextView medical_name_textview_mobile = (TextView) descriptionDialog
                        .findViewById(R.id.medical_name_textview_mobile);
                medical_name_textview_mobile.setText(medicalData.label);
                TextView medical_program_textview_mobile = (TextView) descriptionDialog
                        .findViewById(R.id.medical_program_textview_mobile);
                medical_program_textview_mobile.setText(medicalData.therapyName);
                TextView medical_facility_textview_mobile = (TextView) descriptionDialog
                        .findViewById(R.id.medical_facility_textview_mobile);
                medical_facility_textview_mobile.setText(medicalData.siteName);
            } else {
                RelativeLayout medical_proflay_relativelay_tablet = (RelativeLayout) descriptionDialog
                        .findViewById(R.id.medical_proflay_relativelay_tablet);
                medical_proflay_relativelay_tablet.setVisibility(View.VISIBLE);
                RelativeLayout medical_proflay_relativelay_mobile = (RelativeLayout) descriptionDialog
                        .findViewById(R.id.medical_proflay_relativelay_mobile);
                medical_proflay_relativelay_mobile.setVisibility(View.GONE);
                TextView medical_name_textview_tablet = (TextView) descriptionDialog
                        .findViewById(R.id.medical_name_textview_tablet);
                medical_name_textview_tablet.setText(medicalData.label);
                TextView medical_program_textview_tablet = (TextView) descriptionDialog
                        .findViewById(R.id.medical_program_textview_tablet);
                medical_program_textview_tablet.setText(medicalData.therapyName);
                TextView medical_facility_textview_tablet = (TextView) descriptionDialog
                        .findViewById(R.id.medical_facility_textview_tablet);
                medical_facility_textview_tablet.setText(medicalData.siteName);
            }
            // Copies the text back first, because the save reads the view texts, then calls
            // saveAllergy(true) so the screen stays open; the button greys out only when the save
            // was actually started.
            saveButton.setOnClickListener(v -> {// to save and update values to the views
                final String text1=descriptionEdit.getText().toString()
                        .trim();
                (isNotes ? notesTextView : reactionsTextView).setText(text1);
                boolean updateStatus = saveAllergy(true);
                if (updateStatus) {
                    saveButton.setTextColor(Color.parseColor("#C0C0C0"));
                    saveButton
                            .setBackgroundResource(R.color.savebtnactive);
                    saveButton.setClickable(false);
                }
            });
            descriptionEdit.setFilters(new AppUtils()
                    .getMediumTextFilters());
            // The text is set before the watcher is added, so filling the editor with the current
            // value does not count as a change.
            descriptionEdit.setText(description);
            descriptionEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Any non-empty text activates save and sets hasChanges; clearing the text
                    // afterwards undoes neither.
                    if (s.length() != 0) {
                        saveButton.setTextColor(Color.WHITE);
                        saveButton
                                .setBackgroundResource(R.drawable.save_cusbtn_selector);
                        saveButton.setClickable(true);
                        hasChanges=true;
                    }

                }

            });

            ImageButton back_button = (ImageButton) descriptionDialog
                    .findViewById(R.id.back_button);
            back_button
                    .setOnClickListener(v -> {// to close the popup with changes
                          (isNotes ? notesTextView : reactionsTextView)
                                .setText(
                                        descriptionEdit.getText()
                                                .toString().trim());
                        clearEditTextFocus();
                        // The main save button is enabled only when the text differs from what the
                        // editor opened with and the editor saw an edit; a successful save from
                        // this editor resets hasChanges, so closing afterwards leaves the button
                        // as the save left it.
                        if (!description.equals(descriptionEdit
                                .getText().toString()
                                .trim())) {
                            if (hasChanges)
                                enableSaveButton();
                        }
                        descriptionDialog.dismiss();
                    });

            descriptionDialog.setOnKeyListener((dialog, keyCode, event) -> {// to handle the back key
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    (isNotes ? notesTextView : reactionsTextView).setText(
                            descriptionEdit.getText()
                                    .toString().trim());
                    clearEditTextFocus();
                    if (!description.equals(descriptionEdit
                            .getText().toString()
                            .trim())) {
                        if (hasChanges)
                            enableSaveButton();
                    }
                    descriptionDialog.dismiss();
                }
                // Returning false lets the dialog still handle the key itself after this handler
                // has run.
                return false;
            });

            if (enabled) {
                saveButton.setTextColor(Color.WHITE);
                saveButton
                        .setBackgroundResource(R.drawable.save_cusbtn_selector);
                saveButton.setClickable(true);
            } else {
                saveButton.setTextColor(Color.parseColor("#C0C0C0"));
                saveButton
                        .setBackgroundResource(R.color.savebtnactive);
                saveButton.setClickable(false);
            }
            // Places the cursor after the existing text.
            descriptionEdit.setSelection(description.length());
            descriptionDialog.show();
        } catch (Exception e) {
            descriptionDialog.dismiss();
            new AppUtils().showTitledAlert(
                    MedicalAllergyDetailsActivity.this,
                    getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
        }
    }

    /**
     * Layout click handler that opens the notes editor with the current notes.
     */
    public void onAllergyNoteClick(View v) {
        showDescriptionDialog(
                notesTextView.getText()
                        .toString().trim(), addButton.isClickable(), true);
    }

    public void onBackButton_Click(View v) {

        confirmBack();
    }

    @Override
    public void onBackPressed() {
        confirmBack();
    }

    /**
     * Only tablets react here; phones return at once. Landscape gives both boxes 150 dp. Portrait
     * reuses scrollHeight when resizeTextViews stored a positive value, and otherwise estimates
     * the free height from the screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            // Checks the orientation of the screen
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if (isTablet) {
                    reactionsTextView.requestLayout();
                    LayoutParams reactionParams = reactionsTextView.getLayoutParams();
                    reactionParams.height = dpToPx(150);
                    reactionParams.width = LayoutParams.MATCH_PARENT;

                    notesTextView.requestLayout();
                    LayoutParams notesParams = notesTextView.getLayoutParams();
                    notesParams.height = dpToPx(150);
                    notesParams.width = LayoutParams.MATCH_PARENT;
                } else
                    return;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (isTablet) {
                    if (scrollHeight > 0) {
                        LayoutParams reactionParams = reactionsTextView.getLayoutParams();
                        reactionParams.height = (scrollHeight / 2);
                        reactionParams.width = LayoutParams.MATCH_PARENT;

                        LayoutParams notesParams = notesTextView.getLayoutParams();
                        notesParams.height = (scrollHeight / 2);
                        notesParams.width = LayoutParams.MATCH_PARENT;
                    } else {
                        // The result is the screen height minus twice the header-plus-footer
                        // height minus the form height: a 2000 px screen with a 100 px header, 100
                        // px footer and 600 px form gives 2000 - 200 - 800 = 1000, so each box
                        // gets 500 px.
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int screenHeight = displaymetrics.heightPixels;

                        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.medical_about_top_RelativeLayout);
                        int headerHeight = topLayout.getHeight();

                        View bottomView = findViewById(R.id.logout_base);
                        int bottomViewHeight = bottomView.getHeight();

                        LinearLayout topLayout2 = (LinearLayout) findViewById(R.id.allergy_linear_layout);
                        int linearLay_Height = topLayout2.getHeight();
                        int headerTotalHeight = headerHeight + bottomViewHeight;
                        linearLay_Height = linearLay_Height + headerTotalHeight;
                        int resultHeight = screenHeight - headerTotalHeight - linearLay_Height;

                        reactionsTextView.requestLayout();
                        LayoutParams innerParams = reactionsTextView
                                .getLayoutParams();
                        innerParams.height = (resultHeight / 2);
                        innerParams.width = LayoutParams.MATCH_PARENT;
                        notesTextView.requestLayout();
                        innerParams = notesTextView
                                .getLayoutParams();
                        innerParams.height = (resultHeight / 2);
                        innerParams.width = LayoutParams.MATCH_PARENT;
                    }
                } else
                    return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the session check can return before any view is bound, medicalData and
     * allergyData must be read before anything uses them, listeners are attached after the form is
     * filled, and disableSaveButton runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.allergy_add);

        // Both selections begin on the placeholder resource string, which saveAllergy treats as
        // not chosen.
        selectedCategory = getString(R.string.dsp_eval_SelectText);
        selectedType = getString(R.string.dsp_eval_SelectText);
        typeSpinnerLayout = (RelativeLayout) findViewById(R.id.typespinner_relative);
        allergyTypeSpinner = (Spinner) findViewById(R.id.allergytype_spinner);
        allergyCategorySpinner = (Spinner) findViewById(R.id.allergycategory_spinner);
        activeCheckBox = (CheckBox) findViewById(R.id.active_checkbox);
        notesTextView = (TextView) findViewById(R.id.medical_notes_textview);


        GlobalData gd = (GlobalData) getApplicationContext();
        try {
            UserProfile userProfile = gd.getUserProfile();
            if (userProfile != null) {
                // The screen is set up only while the profile's address field equals today's
                // slash-formatted date; otherwise, or with no profile, the upload task runs and
                // onCreate returns before binding views or starting tasks.
                if (userProfile.address.equals(new AppUtils()
                        .getTodaySlashDate())) {
                    medicalData = new DetailedRecord();
                    medicalData = (DetailedRecord) getIntent()
                            .getSerializableExtra("MEDICALDATA");
                    editTextPadding = (int) getResources().getDimension(R.dimen.allergyeditTextHeight);
                    // Without the ALLERGYDATA extra allergyData stays an empty RecordSummary, so a
                    // new entry starts with zero ids and null texts.
                    isNewRecord = medicalData.selected;
                    allergyData = new RecordSummary();
                    if (isNewRecord)
                        allergyData = getIntent().getParcelableExtra("ALLERGYDATA");
                    // Registered before the form is filled, so setChecked below can fire it;
                    // disableSaveButton at the end of onCreate clears that again.
                    activeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            enableSaveButton();
                        }
                    });
                } else {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } else {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Read from a resource before the header fragment and the description dialog use it.
            isTablet = getResources().getBoolean(R.bool.isTablet);
            showSummaryFragment();

            bindViews();

            InputFilter[] FilterArray;
            FilterArray = new InputFilter[2];
            appUtils.bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), gd.getVisitRecord());

            // Seeds syncStatus from medicalData.rank before the isNewRecord branch reads it.
            // A value of 1 marks the allergy as already saved.
            allergyData.mode = medicalData.rank;
            allergyEditText
                    .setOnTouchListener((v, event) -> {
                        allergyEditText.setFocusableInTouchMode(true);
                        allergyEditText.setFocusable(true);
                        return false;
                    });

            allergyEditText.setOnEditorActionListener((v, actionId, event) -> {
                // Pressing Done in the allergy field opens the reactions editor and then drops
                // focus from the field.
                if (actionId == EditorInfo.IME_ACTION_DONE) {// to open popup if users press enter key
                    showDescriptionDialog(
                            reactionsTextView
                                    .getText().toString()
                                    .trim(), addButton.isClickable(),
                            false);
                    allergyEditText.setFocusableInTouchMode(true);
                    allergyEditText.setFocusable(false);
                }
                return false;
            });

            // Allergy text is limited to 50 characters and angle brackets are rejected; setFilters
            // replaces any filters set by the layout.
            FilterArray[0] = new InputFilter.LengthFilter(50);
            FilterArray[1] = createTextFilter();
            allergyEditText.setFilters(FilterArray);

            if (isNewRecord) {
                // Loaded entries take their id from allergyData.width, and level 0 means inactive,
                // any other value active.
                allergyId = allergyData.width;
                allergyEditText.setText(allergyData.label);
                reactionsTextView.setText(allergyData.color);
                notesTextView.setText(allergyData.hint);

                boolean active = allergyData.level == 0 ? false : true;
                activeCheckBox.setChecked(active);
                trashImage.setVisibility(View.VISIBLE);

                // Puts the cursor at the end; the position uses the trimmed length, so trailing
                // spaces stay after it.
                allergyEditText.setSelection(allergyEditText.getText().toString().trim().length());
                allergyEditText.setPadding(editTextPadding, editTextPadding, editTextPadding,
                        editTextPadding);
                // An entry loaded with mode 1 is already on the server, which SaveAllergyTask and
                // DeleteAllergyTask read from allergySaved.
                if (allergyData.mode == 1)
                    allergySaved = 1;
            }
            // Logs the view with allergyId, which is 0 for a new entry.
            logAudit(allergyId, "VIEW", "Allergy details screen");

            // Added after the text was set, so only user edits enable save; emptying the field
            // does not disable it again.
            allergyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0)
                        enableSaveButton();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Lets the reactions box scroll its own text. Visible lines are the inner height
            // divided by the line height: 300 px tall with 20 px top and bottom padding and 40 px
            // lines gives 6; with 10 lines of text the counts differ, so the parent scroll view is
            // told not to take the drag and the text scrolls instead.
            reactionsTextView.setMovementMethod(new ScrollingMovementMethod());
            reactionsTextView
                    .setOnTouchListener((v, event) -> {
                        try {
                            if ((reactionsTextView
                                    .getHeight() - reactionsTextView
                                    .getTotalPaddingTop() - reactionsTextView
                                    .getTotalPaddingBottom())
                                    / reactionsTextView
                                    .getLineHeight() != reactionsTextView
                                    .getLineCount()) {
                                reactionsTextView.getParent()
                                        .requestDisallowInterceptTouchEvent(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    });
            // The adapter is set in onPostExecute, which runs on the main thread after onCreate
            // returns, so the spinner listeners below are already attached when the first
            // selection arrives.
            new LoadAllergyOptionsTask().execute();

            // The first call comes from attaching the adapter, so the saved or placeholder
            // category at index 0 is applied without marking the form changed.
            allergyCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedCategory = categories.get(position).getName();
                        selectedCategoryId=categories.get(position).getId();
                        categoryIndex = position;

                        if (categories != null && categories.get(position).getTypes() != null) {
                            // "Other", or a category with no types list, swaps the type spinner
                            // for the free-text field and sets the type id to 0 in both the field
                            // and allergyData.
                            if (selectedCategory.equalsIgnoreCase("Other")) {
                                typeSpinnerLayout.setVisibility(View.GONE);
                                allergyEditText.setVisibility(View.VISIBLE);
                                selectedTypeId = 0;
                                if (allergyData != null) {
                                    allergyData.count = 0;
                                }
                                allergyEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                            } else {
                                typeSpinnerLayout.setVisibility(View.VISIBLE);
                                allergyEditText.setVisibility(View.GONE);

                                // The adapter gets the count before it is incremented: on the
                                // first call it is 0 and the list is shown as is, keeping a saved
                                // type first; on later calls a placeholder row is put at the top,
                                // so a category picked by hand starts on the placeholder and
                                // saveAllergy asks for a type. The free text is cleared, since it
                                // is used only for "Other".
                                allergyTypeSpinner.setAdapter(new TypeSpinnerAdapter(categories.get(position).getTypes(), MedicalAllergyDetailsActivity.this,categorySelectionCount));
                                selectedType = categories.get(position).getTypes().get(0).getDescription();
                                selectedTypeId = categories.get(position).getTypes().get(0).getLevel();
                                allergyEditText.setText("");
                            }
                        } else {
                            typeSpinnerLayout.setVisibility(View.GONE);
                            allergyEditText.setVisibility(View.VISIBLE);
                            selectedTypeId = 0;
                            if (allergyData != null) {
                                allergyData.count = 0;
                            }
                        }
                        categorySelectionCount++;
                        if (categorySelectionCount > 1) {
                            enableSaveButton();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // As with the category listener, the first call follows attaching the adapter and is
            // not treated as a change; the count keeps growing across adapters, so every later
            // call marks the form changed.
            allergyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedType = categories.get(categoryIndex).getTypes().get(position).getDescription();
                        selectedTypeId = categories.get(categoryIndex).getTypes().get(position).getLevel();
                        typeSelectionCount++;
                        if (typeSelectionCount > 1) {
                            enableSaveButton();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Runs last so any listener fired while filling the form, such as the active checkbox,
            // leaves the form in its clean state.
            disableSaveButton();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * With unsaved edits it offers undo or delete through confirmDelete; otherwise a plain yes or
     * no decides whether DeleteAllergyTask runs.
     */
    public void onDeleteMedicalClick(View v) {// to handle delete operation
        try {
            if (addButton.isClickable()) {
                confirmDelete();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                builder.setCustomTitle(title);
                builder.setMessage("Do you want to remove this allergy entry?");
                builder.setPositiveButton("Yes",
                        (dialog, which) -> (new MedicalAllergyDetailsActivity.DeleteAllergyTask()).execute());
                builder.setNegativeButton("No",
                        null);
                builder.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the home screen, clearing the activities above it if it is already in the task.
     */
    public void onHome_Click(View v) {
        try {
            Intent i = new Intent(getApplicationContext(),
                    HomescreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handler that opens the reactions editor with the current reactions text.
     */
    public void onMedicalSummaryUpdate(View v) {// to open description popup if users clicks edit text
        showDescriptionDialog(
                reactionsTextView.getText().toString()
                        .trim(), addButton.isClickable(), false);
    }

    /**
     * Detaches this screen from the receiver created in onStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }

    }

    /**
     * Repeats the session check from onCreate on return to the screen; a missing profile or a date
     * mismatch starts the upload task.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gd = (GlobalData) getApplicationContext();

            UserProfile userProfile = gd.getUserProfile();
            if (userProfile != null
                    && userProfile.address.equals(new AppUtils()
                    .getTodaySlashDate())) {

            } else {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records this screen as the current activity in the shared application object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalData gd = (GlobalData) getApplicationContext();
        gd.currentActivity = this;
    }

    /**
     * Saves with updateStatus false, so a successful save closes the screen.
     */
    public void onSaveButton_Click(View v) {
        try {

            saveAllergy(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A new receiver is made on each start; the icon is set from the current network state right
     * away, and later changes arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();

            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                connectionButton
                        .setBackgroundResource(R.drawable.ic_wifi_new);
            else
                connectionButton
                        .setBackgroundResource(R.drawable.ic_no_wifi_new);

            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Called on gaining and on losing focus; the box heights are recomputed each time, once
     * measured sizes exist.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        resizeTextViews();
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            if (isConnected)
                connectionButton
                        .setBackgroundResource(R.drawable.ic_wifi_new);
            else
                connectionButton
                        .setBackgroundResource(R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Uses the system display density and truncates: 150 dp at density 2.75 is 412.5, returned as
     * 412.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Adapter for the type spinner; the item id is the type's level, that is the type id.
     * BaseAdapter builds dropdown rows through getView as well.
     */
    public class TypeSpinnerAdapter extends BaseAdapter {
        private ArrayList<TaskItem> items;
        private LayoutInflater inflater;

        TypeSpinnerAdapter(ArrayList<TaskItem> items, Context context,int selectionCount) {
            this.items = items;
            // selectionCount 0 marks the first build, when the list is shown unchanged.
            // An empty type list gets only the "Select" row.
            if(selectionCount!=0){
                // This runs on the category's own list, which the adapter keeps and changes in
                // place, so the inserted row stays in categories and is not inserted again when
                // that category is picked later.
                if (items != null && (items.isEmpty() || !items.get(0).getDescription().equalsIgnoreCase(getString(
                        R.string.dsp_eval_SelectText)))) {
                    TaskItem defaultItem = new TaskItem();
                    defaultItem.setLevel(0);
                    defaultItem.setDescription(getString(R.string.dsp_eval_SelectText));
                    items.add(0, defaultItem);
                }
            }
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getLevel();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;
            // Reuses the recycled row when the spinner passes one in, inflating a new one only
            // when none is given.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.medical_spinner,
                        parent, false);
            }
            TextView label = (TextView) rowView
                    .findViewById(R.id.cust_view);
            try {
                label.setText(items.get(position).getDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }
    }

    /**
     * Adapter for the category spinner; the item id is the category id.
     */
    public class CategorySpinnerAdapter extends BaseAdapter {
        private ArrayList<AllergyCategory> items;
        private LayoutInflater inflater;

        CategorySpinnerAdapter(ArrayList<AllergyCategory> items, Context context) {
            this.items = items;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.medical_spinner,
                        parent, false);
            }
            TextView label = (TextView) rowView
                    .findViewById(R.id.cust_view);
            try {
                label.setText(items.get(position).getName());// description as label here
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;
        }
    }

    //Async Tasks
    private class SaveAllergyTask extends AsyncTask<Void, Void, String> {// to Save allergy information to server and to handle database operations
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog = null;
        /**
         * Separate helper used only to queue the payload when the server call throws.
         */
        private AppDatabaseHelper xmlDbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
        private String xmlForDb = null;
        private AppDatabaseHelper dbHelper;
        private ArrayList<Counters> results;
        /**
         * Captured when the task is built, from medicalData.sequence.
         */
        private int clientId = medicalData.sequence;
        private boolean finishOnSave;
        /**
         * Shadows the screen's allergyId; this copy is the AllergyID sent in the XML, while the
         * screen's field is what changes after an offline queue or a successful save.
         */
        private int allergyId=0;

        SaveAllergyTask(boolean updateStatus) {
            this.finishOnSave = updateStatus;
            dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            // Starts empty, so onPostExecute sees no server reply when the call throws before
            // results is reassigned.
            results = new ArrayList<Counters>();
        }


        @Override
        protected String doInBackground(Void... params) {
            String errStr = null;
            try {
                // Picking the AllergyID: apart from the recordSaved case, a loaded entry whose
                // mode is 0 is sent with 0, and one known on the server keeps its id and gets mode
                // 1. A form that was new when opened sends mode 0 and, until the server has
                // accepted a save, AllergyID 0.
                allergyId = MedicalAllergyDetailsActivity.this.allergyId;
                if (isNewRecord) {

                    if (recordSaved == 1)
                        allergyId = MedicalAllergyDetailsActivity.this.allergyId;
                    else if (allergyData.mode == 0) {
                        allergyId = 0;
                    } else if (allergySaved != 0) {
                        allergyData.mode = 1;
                    } else {
                        allergyId = MedicalAllergyDetailsActivity.this.allergyId;
                    }
                } else {
                    allergyData.mode = 0;

                    if (allergySaved == 0 && allergyData.mode == 0)
                        allergyId = 0;
                }

                // The payload carries MappingID 0 and the chosen AllergyID; text fields go through
                // escapeXml, while ids, the active flag and SysUserId, taken from the profile's
                // firstName, are inserted as they are.
                xmlForDb = "<ClientAllergySave>" +
                        "<MappingID>0</MappingID>" +
                        "<AllergyID>" + allergyId + "</AllergyID>" +
                        "<ClientID>" + clientId + "</ClientID>" +
                        "<Allergy>" + escapeXml(allergyData.label) + "</Allergy>" +
                        "<Reaction>" + escapeXml(allergyData.color) + "</Reaction>" +
                        "<SysUserId>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName + "</SysUserId>" +
                        "<Notes>" + escapeXml(allergyData.hint) + "</Notes>" +
                        "<Active>" + allergyData.level + "</Active>" +
                        "<AllergyTypeID>" + allergyData.count + "</AllergyTypeID>" +
                        "<AllergyCategoryID>" + allergyData.rank + "</AllergyCategoryID>" +
                        "</ClientAllergySave>";

                // The entry is wrapped in SaveAllergyList and SaveAllergy and sent as the pXML
                // parameter of sav_Allergy_Mobile.
                LinkedHashMap paramsMap = new LinkedHashMap();
                paramsMap.put("pXML", "<SaveAllergyList><SaveAllergy>" + xmlForDb + "</SaveAllergy></SaveAllergyList>");
                ResponseParser parser = new ResponseParser(getApplicationContext());
                results = parser.parseMedicalResults("sav_Allergy_Mobile", paramsMap);
                // A non-null status message is treated as a failure and handed to onPostExecute. A
                // null message means success, and only then is the entry marked as synced. If
                // results is empty, the get(0) throws, and the catch below queues the payload
                // offline.
                if (results.get(0).detail != null && results.get(0).detail.errorMsg != null) {
                    errStr = results.get(0).detail.errorMsg;
                } else {
                    allergySaved = 1;
                    // Marking the entry as saved makes later saves from this screen send its id
                    // instead of 0.
                    allergyData.mode = 1;
                }
            } catch (Exception e) {
                // Offline path: the payload is queued under the screen's allergyId, and MappingID
                // is rewritten to that id whenever the entry is not known to be on the server. A
                // first save of a new form takes the next local key of Medical_Allergy, stores it
                // in allergyData.width with mode 0, and uses it as MappingID. errStr stays null,
                // so onPostExecute treats the queued save as a success.
                try {
                    if (MedicalAllergyDetailsActivity.this.allergyId == 0) {//add scenario
                        MedicalAllergyDetailsActivity.this.allergyId = dbHelper.getNextId("Medical_Allergy");// Setting Primary key
                        allergyData.width = MedicalAllergyDetailsActivity.this.allergyId;
                        allergyData.mode = 0;
                        xmlForDb = xmlForDb.replace("<MappingID>0</MappingID>", "<MappingID>" + MedicalAllergyDetailsActivity.this.allergyId + "</MappingID>");
                    } else if (isNewRecord) {
                        if (allergyData.mode == 0) {
                            xmlForDb = xmlForDb.replace("<MappingID>0</MappingID>", "<MappingID>" + MedicalAllergyDetailsActivity.this.allergyId + "</MappingID>");
                            allergyData.mode = 0;
                        }
                        // An entry already on the server gets mode 1; its MappingID stays 0 unless
                        // the mode-0 step above already replaced it.
                        if (allergySaved != 0)
                            allergyData.mode = 1;
                        else {
                            xmlForDb = xmlForDb.replace("<MappingID>0</MappingID>", "<MappingID>" + MedicalAllergyDetailsActivity.this.allergyId + "</MappingID>");
                        }
                    } else if (allergySaved == 0) {
                        xmlForDb = xmlForDb.replace("<MappingID>0</MappingID>", "<MappingID>" + MedicalAllergyDetailsActivity.this.allergyId + "</MappingID>");
                    }
                    // A failure while queuing is only printed.
                    xmlDbHelper.savePendingAllergy(MedicalAllergyDetailsActivity.this.allergyId, xmlForDb);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return errStr;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Success: allergyData is completed and written to the local allergy table. When
                // the server answered, countB of its reply becomes the allergy id and countC the
                // record id stored on allergyData and for the client; when results is empty, as
                // after a thrown call, the local id is kept.
                if (errorMsg == null) {
                    allergyData.label = allergyEditText.getText().toString().trim();
                    allergyData.height=clientId;
                    allergyData.tag="";

                    if (results != null & results.size() > 0) {
                        MedicalAllergyDetailsActivity.this.allergyId = results.get(0).countB;
                        allergyData.width = MedicalAllergyDetailsActivity.this.allergyId;
                        allergyData.mode = 1;
                        allergyData.setState(results.get(0).countC);
                        dbHelper.updateRecordId(medicalData.sequence,
                                results.get(0).countC);
                    } else {
                        allergyData.width = MedicalAllergyDetailsActivity.this.allergyId;
                    }
                    ArrayList<RecordSummary> sumList = new ArrayList<RecordSummary>();
                    sumList.add(allergyData);
                    dbHelper.saveAllergies(sumList, false);
                    // Audit record id is the state from the server reply when positive, otherwise
                    // the latest record id stored for the client.
                    int recordId=allergyData.getState() > 0 ? allergyData.getState()
                            : dbHelper.getLatestRecordId(medicalData.sequence);


                    logAudit(recordId,
                            "EDIT", "Medical Info");
                    Toast.makeText(MedicalAllergyDetailsActivity.this, "Allergy details updated successfully", Toast.LENGTH_SHORT).show();
                    disableSaveButton();
                    // finishOnSave true, the value passed from the description editor, keeps the
                    // screen open with the trash icon shown; false closes it.
                    if (this.finishOnSave) {
                        hasChanges = false;
                        trashImage.setVisibility(View.VISIBLE);
                    }
                    else
                        finish();

                } else {
                    // On a server-side error message nothing is stored locally and the save button
                    // stays as it was, so the user can retry.
                    new AppUtils().showTitledAlert(MedicalAllergyDetailsActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b>" + "<br><b>Service :</b>sav_Allergy_Mobile" + "<br><b>Description :</b>" + errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // The dialog is not cancelable, which blocks the screen until onPostExecute
                // dismisses it.
                progressDialog = ProgressDialog
                        .show(MedicalAllergyDetailsActivity.this,
                                "",
                                getString(R.string.progressDialog_mgs),
                                false, false);

                // The views are read here, on the UI thread, so doInBackground only reads
                // allergyData. Reactions are trimmed, notes are stored as shown.
                allergyData.label = allergyEditText.getText().toString().trim();
                allergyData.text = selectedType;
                allergyData.group = selectedCategory;
                allergyData.color = reactionsTextView.getText().toString().trim();
                allergyData.rank = selectedCategoryId;
                allergyData.count = selectedTypeId;
                allergyData.level = activeCheckBox.isChecked() ? 1 : 0;
                allergyData.hint = notesTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the allergy lookups cached in the local database for the visit's service code, parses
     * them and builds categories off the UI thread, then attaches the category adapter.
     */
    private class LoadAllergyOptionsTask extends AsyncTask<Void, Void, Void> {

        GroupLists groupedLookups;
        ProgressDialog progressDialog = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String xml = new AppDatabaseHelper(getApplicationContext(), 74).getAllergyLookupXml(((GlobalData) getApplicationContext()).getVisitRecord().serviceCode);
                groupedLookups = new ResponseParser(getApplicationContext()).parseAllergyCategories(xml);
                buildSpinnerData(groupedLookups);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(MedicalAllergyDetailsActivity.this,
                        "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Attaching the adapter triggers the first category selection, which the selection
            // counts skip; the save button is reset afterwards.
            if (categories != null)
                allergyCategorySpinner.setAdapter(new CategorySpinnerAdapter(categories, MedicalAllergyDetailsActivity.this));
            disableSaveButton();
        }
    }

    /**
     * Sends a delete for the screen's allergyId and afterwards removes the local entry and closes
     * the screen; the server reply is not read.
     */
    private class DeleteAllergyTask extends AsyncTask<Void, Void, Void> {// to handle delete operation

        private AppDatabaseHelper db = new AppDatabaseHelper(
                getApplicationContext(), 74);
        private String xml = null;
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The local removal runs whether the server call worked or not, and an audit entry
                // is written only when the entry had an id.
                db.removeAllergy(allergyId);
                if (allergyId > 0)
                    logAudit(db.getLatestRecordId(medicalData.sequence),
                            "EDIT", "Medical Info");

                Toast.makeText(MedicalAllergyDetailsActivity.this, "Allergy deleted successfully", Toast.LENGTH_SHORT).show();

                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog = ProgressDialog
                        .show(MedicalAllergyDetailsActivity.this,
                                "",
                                getString(R.string.progressDialog_mgs),
                                false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LinkedHashMap paramsMap = new LinkedHashMap();

                // Built before the call so the catch below can queue the same payload.
                xml =
                        "<AllergyID>" +allergyId+ "</AllergyID>";

                paramsMap.put("pXML", "<DeleteAllergyList><DeleteAllergyDetails>" + xml + "</DeleteAllergyDetails></DeleteAllergyList>");
                new ResponseParser(getApplicationContext()).getReturnResult(
                        "Del_Allergy_Mobile", paramsMap);
            } catch (Exception e) {
                // On failure, an entry already saved on the server gets a pending delete queued,
                // and one that exists only locally is removed from the database.
                if (allergySaved == 1)
                    db.savePendingAllergyDelete(allergyId, xml);
                else
                    db.deleteAllergyRecord(allergyId);
            }

            return null;
        }
    }
}
