/*
 * Shows and edits the additional skills of one evaluation as a scrollable list, then saves them in
 * the background. The activity receives a Preview header and a ClientProfile from its intent and
 * shows the profile's goals list in SkillAdapter. It edits that list in place through a
 * full-screen text dialog and a delete confirmation. Edits enable the Save button, and that
 * button's clickable state is what marks the screen as having unsaved changes. Saving sends the
 * profile, plus the ids of deleted stored skills, to EvaluationSaveTask, and its result comes back
 * through onEvaluationSaved.
 */
package com.talbeno.android.dsp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.db.AppDatabaseHelper;
import app.model.ClientProfile;
import app.model.ItemParcel;
import app.model.Preview;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import adapter3.SelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DSPAdditionalSkillListActivity extends AutoLogoutActivity2 implements SelectionListener,
        UpdateReceiver.ConnectivityListener {
    /**
     * Header data read from the intent; it fills the header fragment and the dialog header, and
     * its sampleRate field decides whether editing is allowed (0 locks it, 1 allows saving edits).
     */
    private Preview evalSummary = null;
    private RecyclerView skillList = null;
    private ImageButton wifiButton = null;
    private UpdateReceiver updateReceiver = null;
    private SkillAdapter adapter = null;
    private Button dialogSaveButton = null;
    /**
     * The evaluation being edited; its goals list is the same list object the adapter shows, and
     * it is replaced by the saved result after a successful save.
     */
    private ClientProfile evaluation = null;
    /**
     * Set before the skill dialog opens and read by updateSkill: true appends a new skill, false
     * replaces the skill at the given position.
     */
    private boolean addingSkill = false;
    private TextView emptyText = null;
    private Button saveButton = null;
    private ImageButton homeButton = null;
    /**
     * Ids of stored skills removed on this screen; they are attached to the evaluation as
     * selectedIds just before each save.
     */
    private ArrayList<Integer> deletedSkillIds = null;
    /**
     * Drops an insertion when the whole inserted text is found within "<>", such as a single typed
     * '<' or '>'; returning null keeps the insertion unchanged.
     */
    private InputFilter bracketFilter = new InputFilter()
    {
        private String blockedChars = "<>";

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend)
        {
            String before = source + "";
            if (source != null && blockedChars.contains(before))
            {
                return "";
            }
            return null;
        }
    };
    /**
     * Set to 1 only by the YES choice of the save-on-exit dialog, so a successful save then closes
     * the screen; a failed save resets it to 0.
     */
    private int exitAfterSave = 0;


    /**
     * Applies dialog text to the goals list, creating the list if needed, then refreshes the
     * adapter, switches between list and empty text, and marks the screen as changed.
     */
    private void updateSkill(int position, String comment) {
        try {
            ItemParcel eval;
            if (evaluation.goals == null)
                evaluation.goals = new ArrayList<>();
            eval = new ItemParcel();
            eval.itemName = comment;
            eval.quantity = 1;

            // Editing replaces in place: with [A,B,C] and position 1, the add gives [A,X,B,C] and
            // removing position 2 gives [A,X,C]; adding appends to the end instead.
            if (!addingSkill) {
                // Copying the old itemId keeps the edited entry tied to its stored record, while a
                // newly added entry keeps the default id.
                eval.itemId = evaluation.goals.get(position).itemId;
                evaluation.goals.add(position, eval);
                evaluation.goals.remove(position + 1);
            } else
                evaluation.goals.add(eval);
            adapter.setSkills(evaluation.goals);
            if (evaluation.goals.size() != 0) {
                skillList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                skillList.setVisibility(View.GONE);
            }
            // Any change, even one that restores the old text, counts as unsaved until the next
            // successful save.
            enableSave();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the header fragment only when the layout contains its container, passing the Preview
     * under the key that the fragment is given.
     */
    private void addMainFragment() {
        if (findViewById(R.id.dsp_eval_main_fragment) != null) {
            try {
                Fragment summaryFragment = new CaseManagerHeaderFragment();
                Bundle arguments = new Bundle();
                // Extras on this screen are keyed by the class's toString() value, so the sender
                // and reader must use the same class.
                arguments.putParcelable(Preview.class.toString(),
                        evalSummary);
                summaryFragment.setArguments(arguments);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .add(R.id.dsp_eval_main_fragment,
                                summaryFragment).commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the list only for a loaded evaluation with a nonzero clientId; otherwise adapter
     * stays null.
     */
    private void setupSkillList() {
        try {
            if (evaluation != null && evaluation.clientId != 0) {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                skillList.setLayoutManager(mLayoutManager);
                // The adapter holds the evaluation's own goals list, so in-place edits show up
                // after setSkills or a data-set refresh.
                adapter = new SkillAdapter(evaluation.goals);
                skillList.setAdapter(adapter);
                if (evaluation.goals != null && evaluation.goals.size() > 0) {
                    skillList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    skillList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asked on leaving with unsaved changes: YES saves and then exits, NO exits without saving,
     * and CANCEL only closes the dialog.
     */
    private void showSaveDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            TextView customTitle = new TextView(this);
            customTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            customTitle.setText(getString(R.string.alert_title));
            customTitle.setTextSize(20);
            dialogBuilder.setCustomTitle(customTitle);
            dialogBuilder.setMessage("Would you like to save your changes ?");
            dialogBuilder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppDatabaseHelper xmlHelper = new AppDatabaseHelper
                                    (getApplicationContext(), 74);
                            // When the helper reports a stored id above zero and the network is
                            // up, a sync dialog is shown instead of saving, and the screen stays
                            // open.
                            if (xmlHelper.getDspEvaluationXmlId() > 0 && new AppUtils()
                                    .isNetworkAvailable(getApplicationContext()))
                                new AppUtils().showDspSyncDialog(DSPAdditionalSkillListActivity.this);
                            else {
                                // Deleted ids must be attached before the task starts so the save
                                // can remove those stored skills.
                                evaluation.selectedIds = deletedSkillIds;
                                EvaluationSaveTask saveTask = new EvaluationSaveTask(evaluation, evaluation,
                                        5, null,
                                        DSPAdditionalSkillListActivity.this,
                                        DSPAdditionalSkillListActivity.this, null, evalSummary);
                                saveTask.execute();
                                // Flags the pending save so onEvaluationSaved finishes the
                                // activity with result code 2 once the save succeeds.
                                exitAfterSave = 1;
                            }
                        }
                    });
            // Returns result code 1 with the in-memory evaluation, edits included, without running
            // a save.
            dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent();
                    intent.putExtra(ClientProfile.class.toString(), evaluation);
                    setResult(1, intent);
                    finish();
                }
            });
            dialogBuilder.setNeutralButton("CANCEL", null);
            dialogBuilder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the screen as saved: Save stops taking clicks, its text is recoloured, and the home
     * button gets its normal icon.
     */
    private void disableSave() {
        try {
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the reverse of disableSave, and only when Save is not already clickable, so repeated
     * edits do not reset the views each time.
     */
    private void enableSave() {
        try {
            if (!saveButton.isClickable()) {
                saveButton.setClickable(true);
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Save's clickable state stands for unsaved changes: with none, the screen returns result code
     * 2 and closes; otherwise it asks whether to save first.
     */
    private void handleBackPress() {
        try {
            if (!saveButton.isClickable()) {
                Intent intent = new Intent();
                intent.putExtra(ClientProfile.class.toString(), evaluation);
                setResult(2, intent);
                finish();
            } else
                showSaveDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the full-screen editor for one skill, prefilled with title; position is used only when
     * addingSkill is false. If any setup step throws, such as a missing header field, the dialog
     * is dismissed and an error alert is shown.
     */
    public void showSkillDialog(String title, final int position) {
        final Dialog skillDialog = new Dialog(this, R.style.Theme_NoTitle);
        try {
            skillDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Resizing for the soft keyboard keeps the text field and buttons visible while
            // typing.
            skillDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            skillDialog.setContentView(R.layout.dsp_additional_skills_fullview_layout);
            ((TextView) skillDialog.findViewById(R.id.dsp_caseManager_Name)).setText
                    (evalSummary.caption.toUpperCase(Locale.getDefault()));
            ((TextView) skillDialog.findViewById(R.id.dsp_caseManager_Agency)).setText
                    (evalSummary.mediaType.toUpperCase(Locale.getDefault()));
            ((TextView) skillDialog.findViewById(R.id.dsp_caseManager_JobTitle)).setText
                    (evalSummary.thumbUrl.toUpperCase(Locale.getDefault()));
            ((TextView) skillDialog.findViewById(R.id.dsp_eval_EvaluationType)).setText
                    (evaluation.evaluationType);
            ((TextView) skillDialog.findViewById(R.id.progressupdate_textView))
                    .setText(getString(R.string.dsp_additional_skills));
            // Caps the text at 1000 characters.
            InputFilter filters[] = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(1000);
            final EditText descriptionEdit = (EditText) skillDialog.findViewById(R.id.descriptionfullEditText);
            dialogSaveButton = (Button) skillDialog.findViewById(R.id.save_button);
            dialogSaveButton.setText(getString(R.string.comments_dialog_SaveText));
            descriptionEdit.setText(title);
            descriptionEdit.setFilters(filters);
            // With sampleRate 0 the text is shown read-only and cannot be focused, selected or
            // clicked.
            if (evalSummary.sampleRate == 0) {
                descriptionEdit.setEnabled(false);
                descriptionEdit.setLongClickable(false);
                descriptionEdit.setClickable(false);
                descriptionEdit.setFocusable(false);
            } else {
                // Only afterTextChanged does work; the other two callbacks are required by the
                // interface.
                TextWatcher descriptionTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        dialogSaveButton.setTextColor(Color.WHITE);
                        dialogSaveButton.setClickable(true);
                        // The watcher removes itself after the first edit, so it sets the button's
                        // colour and clickable state only once per dialog.
                        descriptionEdit.removeTextChangedListener(this);
                    }
                };
                // block '<' and '>' from being typed
                descriptionEdit.setFilters(new InputFilter[]{bracketFilter});
                descriptionEdit.addTextChangedListener(descriptionTextWatcher);
            }
            // Save, the dialog's back button and the hardware back key share one decision:
            // non-blank text with a clickable button is applied when sampleRate is 1; blank text
            // with a clickable button and sampleRate 1 shows a prompt and keeps the dialog open;
            // every other case closes it without changes.
            dialogSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Blank means empty after trimming, so text made only of spaces is never
                        // applied.
                        if (!(descriptionEdit.getText().toString().trim().equalsIgnoreCase(""))
                                && dialogSaveButton.isClickable()) {
                            if (evalSummary.sampleRate == 1) {
                                updateSkill(position, descriptionEdit.getText().toString());
                                skillDialog.dismiss();
                            } else {
                                skillDialog.dismiss();
                            }
                        } else {
                            // Reached when the text is blank or the button is not clickable; only
                            // the blank, clickable, sampleRate 1 case keeps the dialog open.
                            if (descriptionEdit.getText().toString().trim().equalsIgnoreCase(""))
                                if (dialogSaveButton.isClickable())
                                    if (evalSummary.sampleRate == 1)
                                        new AppUtils()
                                                .showTitledAlert(DSPAdditionalSkillListActivity.this,
                                                        getString(R.string.alert_title),
                                                        "Please enter additional skill");
                                    else
                                        skillDialog.dismiss();
                                else
                                    skillDialog.dismiss();
                            else
                                skillDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });

            // Same rules as the save button, so leaving the dialog with new text still applies it.
            skillDialog.findViewById(R.id.back_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (!(descriptionEdit.getText().toString().trim().equalsIgnoreCase(""))
                                        && dialogSaveButton.isClickable()) {
                                    if (evalSummary.sampleRate == 1) {
                                        updateSkill(position, descriptionEdit.getText().toString());
                                        skillDialog.dismiss();
                                    } else {
                                        skillDialog.dismiss();
                                    }
                                } else {
                                    if (descriptionEdit.getText().toString().trim()
                                            .equalsIgnoreCase(""))
                                        if (dialogSaveButton.isClickable())
                                            if (evalSummary.sampleRate == 1)
                                                new AppUtils()
                                                        .showTitledAlert(DSPAdditionalSkillListActivity.this,
                                                                getString(R.string.alert_title),
                                                                "Please enter additional skill");
                                            else
                                                skillDialog.dismiss();
                                        else
                                            skillDialog.dismiss();
                                    else
                                        skillDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    });
            // Only the back key is handled here; other keys go to the dialog unchanged.
            skillDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            if (!(descriptionEdit.getText().toString().trim().equalsIgnoreCase(""))
                                    && dialogSaveButton.isClickable()) {
                                if (evalSummary.sampleRate == 1) {
                                    updateSkill(position, descriptionEdit.getText().toString());
                                    skillDialog.dismiss();
                                } else {
                                    skillDialog.dismiss();
                                }
                            } else {
                                if (descriptionEdit.getText().toString().trim()
                                        .equalsIgnoreCase(""))
                                    if (dialogSaveButton.isClickable())
                                        if (evalSummary.sampleRate == 1)
                                            new AppUtils()
                                                    .showTitledAlert(DSPAdditionalSkillListActivity.this,
                                                            getString(R.string.alert_title),
                                                            "Please enter additional skill");
                                        else
                                            skillDialog.dismiss();
                                    else
                                        skillDialog.dismiss();
                                else
                                    skillDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Returning false leaves the key event to the dialog's default handling after
                    // the skill is applied.
                    return false;
                }
            });
            skillDialog.show();
        } catch (Exception ex) {
            // Any failure while building or showing the dialog closes it and reports an unexpected
            // error.
            skillDialog.dismiss();
            AppUtils appUtil = new AppUtils();
            appUtil.showFinishAlert(this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
        }
    }

    /**
     * Starts adding a skill through the shared editor; position 0 is ignored because addingSkill
     * makes updateSkill append.
     */
    public void onAddSkills_Click(View v) {
        try {
            addingSkill = true;
            if (evalSummary.sampleRate != 0)
                showSkillDialog("", 0);
            else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        getString(R.string.dsp_eval_EditMessage));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void onBack_Click(View v) {
        handleBackPress();
    }

    /**
     * Checks the session before wiring the screen: when the user profile is missing or its address
     * field does not equal today's date string, the upload task runs and setup stops early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        // Portrait is locked only on phones; isTablet also decides below whether the header text
        // is replaced.
        appUtils.lockPortraitIfNotTablet(this);
        Boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.dsp_additional_skills_screen);
        UserProfile u = null;
        GlobalData app = ((GlobalData) getApplicationContext());
        try {
            u = app.getUserProfile();
            if (u == null || !u.address.equals(new AppUtils().getTodaySlashDate())) {
                appUtils.runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GlobalData global = ((GlobalData) getApplicationContext());
            String resultString = global.getUserDetails().userInfo;
            // userInfo is a comma-separated string whose second field is shown as the user's name;
            // fewer than two fields throws and is caught below.
            String[] result = resultString.split(",");
            TextView datetextView = (TextView) findViewById(R.id.logout_Date);
            datetextView.setText(new AppUtils().getTodayDayMonthYear());
            CustomTextView userNameTV = (CustomTextView) findViewById(R.id.logout_CustomerName);
            userNameTV.setText(result[1]);
            // Both parcelables must be read before addMainFragment and setupSkillList, which use
            // them.
            evalSummary = getIntent()
                    .getParcelableExtra(Preview.class.toString());
            evaluation = getIntent().getParcelableExtra(
                    ClientProfile.class.toString());
            if(!isTablet)
            {
                ((TextView) findViewById(R.id.dsp_eval_head_TextView)).setText(getString(R.string.summary_description));
            }

            skillList = findViewById(R.id.dsp_additional_skill_recycler_view);
            wifiButton = findViewById(R.id.dsp_eval_goal_ConnectionImageButton);
            emptyText = findViewById(R.id.dsp_additional_empty_text);
            saveButton = findViewById(R.id.dsp_eval_save_button_click);
            homeButton = findViewById(R.id.redirect_HomeButton);
            // The views must be looked up first, because the list setup and later handlers use
            // these fields.
            addMainFragment();
            setupSkillList();
            // The deleted-id list starts empty for each screen instance and is never reset after a
            // save.
            deletedSkillIds = new ArrayList<>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves in place from the Save button; unlike the exit dialog, exitAfterSave is not set, so
     * the screen stays open after success.
     */
    public void onDSP_AdditionalSkill_Save(View v) {
        try {
            AppDatabaseHelper xmlHelper = new AppDatabaseHelper
                    (getApplicationContext(), 74);
            if (xmlHelper.getDspEvaluationXmlId() > 0 && new AppUtils()
                    .isNetworkAvailable(getApplicationContext()))
                new AppUtils().showDspSyncDialog(DSPAdditionalSkillListActivity.this);
            else {
                evaluation.selectedIds = deletedSkillIds;
                EvaluationSaveTask saveTask = new EvaluationSaveTask(evaluation, evaluation,
                        5, null, DSPAdditionalSkillListActivity.this,
                        DSPAdditionalSkillListActivity.this, null, evalSummary);
                saveTask.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the skill whose position is stored in the clicked view's tag; when sampleRate is not
     * 1, an edit-not-allowed alert is shown instead.
     */
    public void onDspSkillDelClick(View v) {

        if (evalSummary.sampleRate == 1) {

            // The tag is the position set in onBindViewHolder; every list change refreshes the
            // whole data set, so the tags are bound again.
            final int position = (int) v.getTag();

            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        this);
                TextView customTitle = new TextView(this);
                customTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                customTitle.setPadding(8, 8, 8, 8);
                customTitle.setText(getString(R.string.alert_title));
                customTitle.setTextSize(20);
                alertDialog.setCustomTitle(customTitle);
                alertDialog.setMessage("Are you sure you wish to delete the selected additional skill?");
                alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog,
                                                int which) {
                        try {
                            // Only skills with a nonzero itemId are stored, so only those ids are
                            // queued for deletion; new unsaved skills are simply removed from the
                            // list.
                            if (evaluation.goals.get(position).itemId != 0)
                                deletedSkillIds.add(evaluation.goals.get(position).itemId);
                            // The view update repeats the one in updateSkill, so the empty text
                            // shows once the last skill is deleted.
                            evaluation.goals.remove(position);
                            adapter.setSkills(evaluation.goals);
                            if (evaluation.goals.size() != 0) {
                                skillList.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                skillList.setVisibility(View.GONE);
                            }
                            enableSave();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.setNeutralButton("No", null);
                alertDialog.show();
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }else {
            new AppUtils().showTitledAlert(DSPAdditionalSkillListActivity.this,
                    getString(R.string.alert_title), getString(R.string.dsp_eval_EditMessage));
        }


    }

    /**
     * CLEAR_TOP brings the home screen forward and removes activities above it when it is already
     * in the task.
     */
    public void onHome_Click(View v) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags
                    (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaching the listener stops connectivity callbacks from updating this screen while it is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Repeats the same-day session check from onCreate when the user returns to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile u = null;
            GlobalData app = ((GlobalData) getApplicationContext());
            u = app.getUserProfile();
            if (u == null || !u.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The global currentActivity tracks the screen in front.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * A new receiver is made on each start; the wifi icon is set from the current network state
     * first, and later changes arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            wifiButton.setBackgroundResource(new AppUtils()
                    .isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps the wifi icon to match the reported state; the null check covers callbacks that arrive
     * before the view is looked up.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (wifiButton != null)
            wifiButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
    }

    /**
     * Handles the save task's result: a non-null nickname is shown as an alert and treated as a
     * failed save, otherwise the saved profile replaces the current one.
     */
    @Override
    public void onEvaluationSaved(ClientProfile result) {
        try {
            // A failed save clears exitAfterSave, so the user stays on the screen with Save still
            // enabled.
            if (result.nickname != null) {
                exitAfterSave = 0;
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        result.nickname);
            } else {
                disableSave();
                Toast.makeText(getApplication(), "Evaluation saved successfully",
                        Toast.LENGTH_LONG).show();
                // The adapter is pointed at the result's goals so ids assigned by the save are
                // used by later edits and deletes.
                this.evaluation = result;
                adapter.setSkills(evaluation.goals);
                if (evaluation.goals.size() != 0) {
                    skillList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    skillList.setVisibility(View.GONE);
                }
                // Set only by the YES choice of the exit dialog, so a plain Save keeps the screen
                // open.
                if (exitAfterSave == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(ClientProfile.class.toString(), evaluation);
                    setResult(2, intent);
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds each ItemParcel to a row showing its name and a delete icon; tapping the row opens the
     * editor for that skill.
     */
    private class SkillAdapter extends RecyclerView.Adapter<SkillAdapter
            .SkillViewHolder> {
        private LayoutInflater inflater = null;
        private List<ItemParcel> skills;

        class SkillViewHolder extends RecyclerView.ViewHolder {
            TextView skillText;
            ImageView deleteIcon;
            RelativeLayout skillLayout;
            View rootView;

            SkillViewHolder(View itemView) {

                super(itemView);
                skillText = itemView.findViewById(R.id.dsp_additional_skill_text);
                deleteIcon = itemView.findViewById(R.id.dsp_additional_skill_delete_img);
                skillLayout = itemView.findViewById(R.id.dsp_additional_skill_layout);
                rootView = itemView;

            }
        }

        SkillAdapter(List<ItemParcel> skills) {
            this.skills = skills;
            inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return skills.size();
        }

        /**
         * Row ids are just positions, so the same id can refer to a different skill after a
         * delete.
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Replaces the list reference and redraws every row, which is also what refreshes the
         * position tags read by the delete handler.
         */
        public void setSkills(ArrayList<ItemParcel> skillList) {
            skills = skillList;
            notifyDataSetChanged();
        }

        /**
         * Tags the delete icon and row with the bound position for onDspSkillDelClick.
         */
        @Override
        public void onBindViewHolder(final SkillViewHolder holder, int position) {

            try {

                holder.skillText.setText(skills.get(position).itemName);
                holder.deleteIcon.setTag(position);
                holder.rootView.setTag(position);
                holder.skillLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addingSkill = false;
                        // getAdapterPosition is read when the row is tapped, so the current
                        // position is used even if the list changed after binding.
                        showSkillDialog(skills.get(holder.getAdapterPosition()).itemName, holder.getAdapterPosition());
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Rows are inflated without attaching to the parent; the RecyclerView adds them itself.
         */
        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View itemView = inflater
                    .inflate(
                            R.layout.dsp_additional_skills_listitem, viewGroup, false);

            return new SkillViewHolder(itemView);
        }


    }


}
