package com.talbeno.android.dsp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.LineItem;
import app.model.Order;
import app.model.ScheduleEntry;
import app.model.ClientProfile;
import app.model.Preview;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.db.AppDatabaseHelper;

import adapter3.SelectionListener;
import adapter3.SectionedBaseAdapter;
import adapter3.SectionListView;

public class DSPSkillsActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener {
    /**
     * Replaced by a new instance on every populateSkills call; its inner list's scroll state is
     * what scrollState saves and restores.
     */
    private SectionListView skillListView = null;
    /**
     * Points at the holder of the child row bound most recently, so showSubSkills, the collapse
     * branch and SubSkillLoadTask act on whichever row that is at the time they run.
     */
    private RowHolder rowHolder = null;
    /**
     * Header texts, one per section, in the same order as the list handed to populateSkills.
     */
    private String[] skillNames;
    /**
     * Index into evaluationForm.documents, read from zipCode in onCreate and reused after each
     * save to pick the same document from the returned profile.
     */
    private int skillIndex = 0;
    /**
     * Index into that document's competencies, read from age in onCreate and reused the same way
     * after a save.
     */
    private int subSkillIndex = 0;
    private ClientProfile evaluationForm = null;
    /**
     * Working copy built with the Order copy constructor; ratings, notes and texts are written
     * here and this object is what the save task receives.
     */
    private Order skillEvaluation = null;
    private Preview evaluationTool = null;
    /**
     * Its clickable state doubles as the unsaved-changes flag: enableSaveButton sets it, a
     * successful save clears it, and handleBack and onHome_Click read it.
     */
    private Button saveButton = null;
    private ImageButton connectionButton = null;
    private ImageButton homeButton = null;
    private RatingAdapter ratingAdapter = null;
    private Dialog fullViewDialog = null;
    private Button fullViewSaveButton = null;
    /**
     * List position captured before a row expands or collapses, restored afterwards so the list
     * does not jump back to the top.
     */
    private Parcelable scrollState;
    /**
     * Set to 1 only by the YES branch of the back confirmation; onEvaluationSaved finishes the
     * screen when it is 1 and resets it to 0 on every outcome.
     */
    private int exitAfterSave = 0;

    /**
     * Assigned in populateSkills and used by the section adapter to inflate header and row views.
     */
    LayoutInflater inflater = null;

    /**
     * Adds the header fragment only when the layout has its container, passing the Preview under
     * its class-name key; any failure is printed and the screen carries on without it.
     */
    private void showEvalFragment(Preview evaluationTool) {
        if (findViewById(R.id.dsp_eval_skillFragment) != null) {
            try {
                CaseManagerHeaderFragment firstFragment = new CaseManagerHeaderFragment();
                Bundle args = new Bundle();
                args.putParcelable(Preview.class.toString(), evaluationTool);
                firstFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.dsp_eval_skillFragment, firstFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list holding a new LineItem built from each entry, so removing or inserting
     * options for one row leaves the caller's list unchanged; an empty list gives an empty copy.
     */
    public static List<LineItem> copyOptions(List<LineItem> optionsList) {
        List<LineItem> optionsCopy = new ArrayList<LineItem>(optionsList.size());
        for (LineItem options : optionsList) {
            optionsCopy.add(new LineItem(options));
        }
        return optionsCopy;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Layout click handler that takes the same path as the hardware back key.
     */
    public void onBack_Click(View view) {
        handleBack();
    }

    /**
     * Opens the comments dialog seeded with the competency's current note.
     */
    public void onComments_Click(View view) {
        showCommentsDialog(skillEvaluation.note);
    }

    /**
     * YES either shows the sync dialog or starts a save and sets exitAfterSave so the screen
     * closes once the save reports success; NO returns evaluationForm as last loaded or saved,
     * without the unsaved edits, under result code 2; CANCEL only closes the dialog.
     */
    private void confirmSaveDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            //alert title
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Same branching as onSaveButton_Click: a positive id from
                    // getDspEvaluationXmlId with network available leads to the sync dialog, and
                    // in that branch exitAfterSave is left unset so the screen stays open.
                    AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    int result = appDatabaseHelper.getDspEvaluationXmlId();
                    if (result > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                        new AppUtils().showDspSyncDialog(DSPSkillsActivity.this);
                    else {
                        EvaluationSaveTask task = new EvaluationSaveTask(evaluationForm, null, 3, skillEvaluation, DSPSkillsActivity.this, DSPSkillsActivity.this, null, evaluationTool);
                        task.execute();
                        exitAfterSave = 1;
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(ClientProfile.class.toString(), evaluationForm);
                    DSPSkillsActivity.this.setResult(2, returnIntent);
                    finish();
                }
            });
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To restrict <,> chars to input on all comments field
     *
     * @param comments comments edit text field
     */
    private void applyCommentFilter(EditText comments) {
        // The test is whether the inserted text is contained in "<>": typing "<" or ">" returns ""
        // and drops the character, while a pasted "a<b" is not contained and is kept; the comment
        // handlers strip both characters again when they store the note.
        InputFilter filter = new InputFilter() {
            String blockCharacterSet = "<>";

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                // Returning null keeps the inserted text as it is.
                return null;
            }
        };
        // setFilters replaces the whole filter array already on the field.
        comments.setFilters(new InputFilter[]{filter});
    }

    /**
     * Runs its body only on the first edit while clean; the home icon switches to its disabled
     * look because onHome_Click does nothing while changes are unsaved.
     */
    private void enableSaveButton() {
        if (!saveButton.isClickable()) {
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            saveButton.setClickable(true);
            saveButton.setTextColor(Color.parseColor("#007AFF"));
        }
    }

    /**
     * The parsed list from scheduleentry is converted to string array
     */
    private String[] toNameArray(List<ScheduleEntry> servicelist) {
        String[] valuesList = new String[servicelist.size()];
        for (int index = 0; index < servicelist.size(); index++) {
            valuesList[index] = servicelist.get(index).skillName;
        }
        return valuesList;
    }

    /**
     * With nothing unsaved the screen returns evaluationForm under result code 2 and finishes;
     * otherwise the user is asked whether to save first.
     */
    private void handleBack() {
        if (!saveButton.isClickable()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(ClientProfile.class.toString(), evaluationForm);
            setResult(2, returnIntent);
            finish();
        } else {
            //confirm save dialog
            confirmSaveDialog();
        }
    }

    /**
     * removeOnGlobalLayoutListener exists only from API level 16, and the annotation silences the
     * lint warning for older targets.
     */
    @SuppressLint("NewApi")
    public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Builds the sectioned skill list and attaches it to the skills layout
     *
     * @param servicelist   skills to show, one section each
     * @param spinnerLayout spinner row layout (not used)
     */
    private void populateSkills(final List<ScheduleEntry> servicelist, final int spinnerLayout) {
        LinearLayout SkillsCommonLayout = (LinearLayout) findViewById(R.id.dsp_eval_SkillsTextLinearLayout);
        skillNames = toNameArray(servicelist);
        // Clearing first makes each rebuild (configuration change, full-view edit, successful
        // save) replace the list instead of stacking a second one.
        SkillsCommonLayout.removeAllViews();
        skillListView = new SectionListView(this);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One map per build, keyed by the boxed row position, holding that row's filtered options;
        // the row's spinner listener reads it later to turn a picked position into an itemId.
        Map<Object, List<LineItem>> map = new HashMap<Object, List<LineItem>>();
        skillListView.setAdapter(new SectionedBaseAdapter() {
            @Override
            public Object getChild(int arg0, int arg1) {
                return null;
            }

            @Override
            public int getHeaderViewType(int section) {
                // Alternates the header view type by section parity, for example section 3 gives
                // type 1.
                return section % 2;
            }

            @Override
            public View getHeaderView(int section, View convertView, ViewGroup parent) {
                try {
                    if (null == convertView) {
                        convertView = inflater.inflate(R.layout.dsp_custom_listview_header, parent, false);
                    }
                    // Section n's header text is skillNames[n], which lines up because
                    // getSectionCount uses the same list.
                    final String[] oHeaderName = skillNames;

                    final TextView oTextView = (TextView) convertView.findViewById(R.id.dspSkillHeadTextView);
                    oTextView.setText(oHeaderName[section]);
                    final ImageButton skillTextButton = (ImageButton) convertView.findViewById(R.id.dsp_skillsImageButton);
                    skillTextButton.setTag(oHeaderName[section]);
                    // The ellipsis button appears only when the header text is truncated, and its
                    // tag carries the full skill name for the enlarged dialog.
                    addEllipsisListener(oTextView, skillTextButton);

                    skillTextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSkillHeader(view.getTag().toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return convertView;
            }

            @Override
            public int getChildTypeCount() {
                return 2;
            }

            @Override
            public boolean isHeaderSection(int section) {
                return true;
            }

            @Override
            public int getSectionItemCount(int section) {
                // Each skill has exactly one child row, so the child's section index
                // (positionForSpinner) is also the index of the skill in skillEvaluation.skills.
                return 1;
            }

            @Override
            public int getSectionCount() {
                // Callers pass skillEvaluation.skills, which keeps section numbers aligned with
                // the skill indexes used inside getChildView.
                return servicelist.size();
            }

            @Override
            public View getChildView(final int positionForSpinner, final int childPosition, View convertView, ViewGroup parent) {

                // Standard holder reuse: a new row caches its views in a RowHolder tag, a recycled
                // row reads it back, and either way the rowHolder field now points at this row.
                if (convertView == null) {
                    rowHolder = new RowHolder();
                    convertView = inflater.inflate(R.layout.dsp_skills_listrow, parent, false);
                    rowHolder.ratingSpinner = (Spinner) convertView.findViewById(R.id.ratingSpinner);
                    rowHolder.hideShowButton = (ImageButton) convertView.findViewById(R.id.dsp_skillsHideShowImageButton);
                    rowHolder.skillsLayout = (LinearLayout) convertView.findViewById(R.id.dsp_eval_skillset_linear_layout);
                    rowHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    rowHolder.spinnerImage = (ImageView) convertView.findViewById(R.id.dsp_skills_spinnerImageView);
                    rowHolder.skillsTextLayout = (LinearLayout) convertView.findViewById(R.id.dsp_skills_SkillsTextView_Layout);
                    rowHolder.selfLayout = (LinearLayout) convertView.findViewById(R.id.dsp_self_LinearLayout);
                    rowHolder.haveText = (TextView) convertView.findViewById(R.id.dsp_i_have_TextView);
                    rowHolder.planText = (TextView) convertView.findViewById(R.id.dsp_i_plan_to_TextView);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (RowHolder) convertView.getTag();
                }
                // Each bind starts from a fresh copy of the form's rating options and filters it
                // for this skill.
                List<LineItem> optionsList = copyOptions(evaluationForm.appointments);
                for (int i = evaluationForm.appointments.size() - 1; i >= 0; i--) {
                    // Items are removed from the end backwards, so earlier indexes in optionsList
                    // still match the original appointments index.
                    if ((skillEvaluation.skills.get(positionForSpinner).allowNotApplicable == 0 && evaluationForm.appointments.get(i).description.equalsIgnoreCase(getString(R.string.dsp_eval_Rating_NotApplicable))) || optionsList.get(i).description.equalsIgnoreCase(getString(R.string.dsp_eval_SelectText))) {
                        optionsList.remove(i);
                    }
                }
                // Placeholder option with itemId 0, shown for skills whose evaluationStatusId is
                // still 0.
                LineItem selectOption = new LineItem();
                selectOption.description = getString(R.string.dsp_eval_SelectText);
                selectOption.itemId = 0;

                // A placeholder is prepended for WRITTEN_TOOL or sampleRate 1 when the skill is
                // unrated; the second check re-reads the first option, so when both conditions
                // hold the placeholder is still added only once.
                if (evaluationTool.title.equalsIgnoreCase("WRITTEN_TOOL") && !optionsList.get(0).description.equalsIgnoreCase(getString(R.string.dsp_eval_SelectText)) && skillEvaluation.skills.get(positionForSpinner).evaluationStatusId == 0) {
                    optionsList.add(0, selectOption);
                }

                if (evaluationTool.sampleRate == 1 && !optionsList.get(0).description.equalsIgnoreCase(getString(R.string.dsp_eval_SelectText)) && skillEvaluation.skills.get(positionForSpinner).evaluationStatusId == 0) {
                    optionsList.add(0, selectOption);
                }

                // The skill id travels on the toggle button under the tagposition key; its click
                // handler parses it and passes it to SubSkillLoadTask.
                rowHolder.hideShowButton.setTag(R.string.tagposition, skillEvaluation.skills.get(positionForSpinner).skillId);

                // sampleRate 0 makes the rating read-only: the spinner is disabled and its
                // background and arrow image are hidden.
                if (evaluationTool.sampleRate == 0) {
                    rowHolder.ratingSpinner.setBackgroundResource(0);
                    rowHolder.ratingSpinner.setEnabled(false);
                    rowHolder.spinnerImage.setVisibility(View.INVISIBLE);
                }


                // Stores a copy of the filtered list under this row's position, only when that
                // position is within the skills list.
                for (int i = 0; i < skillEvaluation.skills.size(); i++) {
                    if (positionForSpinner == i) {
                        ArrayList<LineItem> itemList = new ArrayList<>(optionsList);
                        map.put(positionForSpinner, itemList);
                    }
                }

                // Default selection is index 0, the placeholder or first option; for a rated skill
                // the option whose itemId equals evaluationStatusId is chosen, for example status
                // 5 in [Met(3), Not Met(5)] selects index 1, and no match keeps 0.
                int oSelectedIndex = 0;
                // The search bound is the size of this row's filtered list.
                int optionLength = map.get(positionForSpinner).size();
                if (skillEvaluation.skills.get(positionForSpinner).evaluationStatusId > 0) {
                    for (int option = 0; option < optionLength; option++) {
                        if (skillEvaluation.skills.get(positionForSpinner).evaluationStatusId == (map.get(positionForSpinner).get(option)).itemId) {
                            oSelectedIndex = option;
                            break;
                        }
                    }
                }

                // A new adapter is made on every bind, and the field only holds the latest one.
                ratingAdapter = new RatingAdapter(map.get(positionForSpinner), DSPSkillsActivity.this);
                rowHolder.ratingSpinner.setAdapter(ratingAdapter);
                rowHolder.ratingSpinner.setSelection(oSelectedIndex);
                // The tag lets the listener find which skill a selection belongs to.
                rowHolder.ratingSpinner.setTag(positionForSpinner);
                rowHolder.ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // A Spinner also reports the selection made by setSelection, so the first
                    // callback is skipped to keep a plain rebind from marking the screen as
                    // changed; each later pick enables save and stores the picked option's itemId.
                    int selectedCount = 0;

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (selectedCount >= 1) {
                            enableSaveButton();
                            int positionForSelection = Integer.parseInt(parent.getTag().toString());
                            // The position indexes this row's filtered list, not the form's
                            // options, since filtering and the placeholder shift positions.
                            skillEvaluation.skills.get(positionForSelection).evaluationStatusId = map.get(positionForSpinner).get(position).itemId;
                        }
                        selectedCount++;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                if (!(evaluationTool.title.equalsIgnoreCase("SELF_EVALUATION")))
                    rowHolder.selfLayout.setVisibility(View.GONE);
                else
                    rowHolder.selfLayout.setVisibility(View.VISIBLE);

                if (evaluationTool.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    rowHolder.haveText.setText(skillEvaluation.skills.get(positionForSpinner).iHave);
                    rowHolder.planText.setText(skillEvaluation.skills.get(positionForSpinner).iPlanTo);
                }


                // For these titles the sub-skill area and its toggle are hidden; for every other
                // title the row draws expanded state, loading state and text click handlers from
                // the skill data.
                if (evaluationTool.title.equalsIgnoreCase("INTERVIEW_TOOL") || evaluationTool.title.equalsIgnoreCase("ADDENDUM") || evaluationTool.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO") || evaluationTool.title.equalsIgnoreCase("LEVEL2_ANNUAL") || evaluationTool.title.equalsIgnoreCase("LEVEL2_90DAY") || evaluationTool.title.equalsIgnoreCase("LEVEL3_ANNUAL") || evaluationTool.title.equalsIgnoreCase("LEVEL3_90DAY")) {
                    rowHolder.skillsTextLayout.setVisibility(View.GONE);
                    rowHolder.hideShowButton.setVisibility(View.GONE);
                } else {
                    // The selected flag lives on the skill, so a recycled row redraws as expanded
                    // or collapsed from the data rather than from its previous view state.
                    if (skillEvaluation.skills.get(positionForSpinner).selected) {
                        showSubSkills(positionForSpinner);
                        rowHolder.hideShowButton.setBackgroundResource(R.drawable.dsp_hideall_selector);
                    } else {
                        rowHolder.skillsLayout.removeAllViews();
                        rowHolder.hideShowButton.setBackgroundResource(R.drawable.dsp_showall_selector);
                    }

                    // flagged is true while a sub-skill load is running (set in onPreExecute,
                    // cleared after doInBackground), and shows the row's progress bar.
                    if (skillEvaluation.skills.get(positionForSpinner).flagged) {
                        rowHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        rowHolder.progressBar.setVisibility(View.GONE);
                    }

                    rowHolder.planText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullView(skillEvaluation.skills.get(positionForSpinner).iPlanTo, positionForSpinner, 0);
                        }
                    });

                    rowHolder.haveText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullView(skillEvaluation.skills.get(positionForSpinner).iHave, positionForSpinner, 1);
                        }
                    });

                    rowHolder.hideShowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Reads the skill id from the tag and saves the scroll position
                                // before the row's content changes.
                                int id = Integer.parseInt(view.getTag(R.string.tagposition).toString());
                                scrollState = skillListView.getListView().onSaveInstanceState();

                                // Expanding starts a load and marks the skill selected at once;
                                // collapsing clears the flag and the sub-skill layout, then
                                // restores the saved scroll position.
                                if (!skillEvaluation.skills.get(positionForSpinner).selected) {
                                    SubSkillLoadTask task = new SubSkillLoadTask(positionForSpinner, (ImageButton) view);
                                    task.execute(id);
                                    skillEvaluation.skills.get(positionForSpinner).selected = true;
                                } else {
                                    skillEvaluation.skills.get(positionForSpinner).selected = false;
                                    rowHolder.skillsLayout.removeAllViews();
                                    if (scrollState != null) {
                                        skillListView.getListView().onRestoreInstanceState(scrollState);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                return convertView;
            }

            @Override
            public void onChildClick(AdapterView<?> parent, View view, int section, int position,
                                     long id) {
                super.onChildClick(parent, view, section, position, id);
            }
        });

        // Attaches the newly built list to the now empty container.
        SkillsCommonLayout.addView(skillListView);
    }

    /**
     * To show ellipsis image button if view text need truncation
     *
     * @param textView    text view for which ellipsis need to be added
     * @param ellipsisBtn imageview for showing fullview dialog
     */
    private void addEllipsisListener(TextView textView, ImageButton ellipsisBtn) {
        final TextView oTextView = textView;
        final ImageButton mEllipsisBtn = ellipsisBtn;
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            final Layout layout;
                            layout = oTextView.getLayout();
                            if (layout != null) {
                                final int lines = layout.getLineCount();
                                if (lines > 0) {
                                    int ellipsisCount = layout.getEllipsisCount(lines - 1);
                                    if (ellipsisCount > 0) {
                                        mEllipsisBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        mEllipsisBtn.setVisibility(View.GONE);
                                    }
                                }
                            }
                            removeLayoutListener(oTextView, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
        textView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Header lines come from the Preview's caption, mediaType and thumbUrl in upper case; with
     * sampleRate 0 the note is read-only, otherwise the cursor goes to the trimmed length, for
     * example "note  " puts it at 4.
     */
    private void showCommentsDialog(String text) {
        final Dialog dialog = new Dialog(this, R.style.Theme_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dsp_narrative_comments);
        ((TextView) dialog.findViewById(R.id.dsp_Narrative_caseManager_Name)).setText(evaluationTool.caption.toUpperCase(Locale.getDefault()));
        ((TextView) dialog.findViewById(R.id.dsp_Narrative_caseManager_Agency)).setText(evaluationTool.mediaType.toUpperCase(Locale.getDefault()));
        ((TextView) dialog.findViewById(R.id.dsp_Narrative_caseManager_JobTitle)).setText(evaluationTool.thumbUrl.toUpperCase(Locale.getDefault()));
        dialog.findViewById(R.id.dsp_Narrative_Heading).setVisibility(View.GONE);
        final EditText comments = (EditText) dialog.findViewById(R.id.dsp_Narrative_CommentEditText);
        comments.setText(text);
        applyCommentFilter(comments);
        if (evaluationTool.sampleRate == 0) {
            comments.setLongClickable(false);
            comments.setClickable(false);
            comments.setFocusable(false);
        } else {
            int oTextLength = comments.getText().toString().trim().length();
            comments.setSelection(oTextLength);
        }
        final Button commentsButton = (Button) dialog.findViewById(R.id.dsp_Narrative_commentsButton);
        // The comments button's clickable state marks an edit; on a released, uncanceled back key
        // an edited note is stored unless the title is SELF_EVALUATION, and the key is consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)
                        && !event.isCanceled()) {
                    if (commentsButton.isClickable()) {
                        enableSaveButton();
                        if (!(evaluationTool.title.equalsIgnoreCase("SELF_EVALUATION"))) {
                            // The note is stored trimmed with every "<" and ">" removed, and
                            // priority is set to 1 alongside it.
                            skillEvaluation.note = comments.getText().toString().trim().replace(">", "").replace("<", "");
                            skillEvaluation.priority = 1;
                        }
                    }
                    arg0.dismiss();
                    return true;
                }
                return false;
            }
        });

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change that leaves text in the field counts as an edit; the watcher then
                // removes itself so the work happens once per dialog.
                if (s.length() != 0) {
                    commentsButton.setTextColor(Color.WHITE);
                    commentsButton.setClickable(true);
                    enableSaveButton();
                    comments.removeTextChangedListener(this);
                }
            }
        };
        // The done button stores the note without checking the edit flag, since it only becomes
        // clickable after an edit.
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                enableSaveButton();
                if (!(evaluationTool.title.equalsIgnoreCase("SELF_EVALUATION"))) {
                    skillEvaluation.note = comments.getText().toString().trim().replace(">", "").replace("<", "");
                    skillEvaluation.priority = 1;
                }
            }
        });

        (dialog.findViewById(R.id.dsp_eval_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (commentsButton.isClickable()) {
                    enableSaveButton();
                    if (!(evaluationTool.title.equalsIgnoreCase("SELF_EVALUATION"))) {
                        skillEvaluation.note = comments.getText().toString().trim().replace(">", "").replace("<", "");
                        skillEvaluation.priority = 1;
                    }
                }
            }
        });
        // Must come after setOnClickListener, which makes the view clickable; the button stays
        // disabled until the watcher sees an edit.
        commentsButton.setClickable(false);

        // Attached after setText, so loading the existing note does not count as an edit.
        comments.addTextChangedListener(textWatcher);
        dialog.show();
    }

    /**
     * Plain dialog showing the full skill name that may be truncated in the header.
     */
    private void showSkillHeader(String text) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dsp_skills_header_dialog);
        View cancelButton = dialog.findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView oTextView = (TextView) dialog.findViewById(R.id.dpsEnlargedSkillsTextView);
        oTextView.setText(text);
        dialog.show();
    }

    /**
     * Fills the sub skill layout of the current row with the numbered sub skills
     *
     * @param position position of the list item whose sub skills are shown
     */
    private void showSubSkills(int position) {
        try {
            rowHolder.skillsLayout.removeAllViews();
            List<String> mSubSkills = skillEvaluation.skills.get(position).tags;
            if (mSubSkills != null && mSubSkills.size() > 0) {
                for (int subSkillCount = 0; subSkillCount < mSubSkills.size(); subSkillCount++) {
                    LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View skillView = layoutInflater.inflate(R.layout.dsp_eval_sub_skill_listrow, null);
                    TextView skillTextView = (TextView) skillView.findViewById(R.id.dsp_eval_sub_skill_text);
                    skillTextView.setText((subSkillCount + 1) + "." + mSubSkills.get(subSkillCount));
                    rowHolder.skillsLayout.addView(skillView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text of a list item in a full view dialog for reading or editing
     *
     * @param textValue value of which full view is needed
     * @param position  position of the listitem
     * @param code      1 for the "I have" text, 0 for the "I plan to" text
     */
    public void showFullView(String textValue, final int position, final int code) {
        fullViewDialog = new Dialog(this, R.style.Theme_NoTitle);
        try {
            fullViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullViewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            fullViewDialog.setContentView(R.layout.dsp_fullview_layout);
            ((TextView) fullViewDialog.findViewById(R.id.dsp_caseManager_Name)).setText(evaluationTool.caption.toUpperCase(Locale.getDefault()));
            ((TextView) fullViewDialog.findViewById(R.id.dsp_caseManager_Agency)).setText(evaluationTool.mediaType.toUpperCase(Locale.getDefault()));
            ((TextView) fullViewDialog.findViewById(R.id.dsp_caseManager_JobTitle)).setText(evaluationTool.thumbUrl.toUpperCase(Locale.getDefault()));
            ((TextView) fullViewDialog.findViewById(R.id.dsp_eval_EvaluationType)).setText(evaluationTool.source.toUpperCase(Locale.getDefault()));
            ((TextView) fullViewDialog.findViewById(R.id.progressupdate_textView)).setText(R.string.dsp_comments_text);
            fullViewDialog.findViewById(R.id.dsp_eval_Final_Question).setVisibility(View.GONE);
            InputFilter maxLength = new InputFilter.LengthFilter(8000);
            final EditText editText = (EditText) fullViewDialog.findViewById(R.id.descriptionfullEditText);
            fullViewSaveButton = (Button) fullViewDialog.findViewById(R.id.save_button);
            fullViewSaveButton.setText(getResources().getString(R.string.DoneBtntext));
            editText.setText(textValue);
            editText.setFilters(new InputFilter[]{maxLength});

            // Any sampleRate other than 1 disables and unfocuses the field and hides the done
            // button.
            if (evaluationTool.sampleRate != 1) {
                editText.setEnabled(false);
                fullViewSaveButton.setVisibility(View.INVISIBLE);
                editText.setFocusable(false);
            } else {
                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any first change marks the text as edited and makes the done button
                        // active, after which the watcher removes itself.
                        fullViewSaveButton.setClickable(true);
                        fullViewSaveButton.setTextColor(Color.WHITE);
                        editText.removeTextChangedListener(this);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };
                // In editable mode the filter array is replaced by commentFilter alone.
                editText.setFilters(new InputFilter[]{commentFilter});

                editText.addTextChangedListener(textWatcher);
            }

            // Done, the back button and the back key all write the trimmed text back to the skill
            // and rebuild the list so the row shows it; only an actual edit enables the screen's
            // save button.
            fullViewSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullViewSaveButton.isClickable())
                        enableSaveButton();
                    if (code == 1)
                        skillEvaluation.skills.get(position).iHave = editText.getText().toString().trim();
                    else
                        skillEvaluation.skills.get(position).iPlanTo = editText.getText().toString().trim();

                    populateSkills(skillEvaluation.skills, evaluationTool.sampleRate == 0 ? R.layout.dsp_skills_spinner_textview : R.layout.dsp_spinner_textview);
                    fullViewDialog.dismiss();
                }
            });
            // Must follow setOnClickListener, which makes the button clickable again.
            fullViewSaveButton.setClickable(false);

            (fullViewDialog.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullViewSaveButton.isClickable())
                        enableSaveButton();
                    if (code == 1)
                        skillEvaluation.skills.get(position).iHave = editText.getText().toString().trim();
                    else
                        skillEvaluation.skills.get(position).iPlanTo = editText.getText().toString().trim();

                    populateSkills(skillEvaluation.skills, evaluationTool.sampleRate == 0 ? R.layout.dsp_skills_spinner_textview : R.layout.dsp_spinner_textview);
                    fullViewDialog.dismiss();
                }
            });


            fullViewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (fullViewSaveButton.isClickable())
                            enableSaveButton();
                        if (code == 1)
                            skillEvaluation.skills.get(position).iHave = editText.getText().toString().trim();
                        else
                            skillEvaluation.skills.get(position).iPlanTo = editText.getText().toString().trim();
                        populateSkills(skillEvaluation.skills, evaluationTool.sampleRate == 0 ? R.layout.dsp_skills_spinner_textview : R.layout.dsp_spinner_textview);
                        fullViewDialog.dismiss();
                    }
                    return false;
                }
            });
            fullViewDialog.show();
        } catch (Exception ex) {
            // Any failure while building the dialog dismisses it and shows the unexpected-error
            // alert.
            fullViewDialog.dismiss();
            new AppUtils().showFinishAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Filter to block <,> from the input
     */
    private InputFilter commentFilter = new InputFilter() {
        String blockCharacterSet = "<>";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds from skillEvaluation, so ratings and texts already edited survive the
        // configuration change.
        populateSkills(skillEvaluation.skills, evaluationTool.sampleRate == 0 ? R.layout.dsp_skills_spinner_textview : R.layout.dsp_spinner_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.dsp_eval_skills);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile userProfile = globalData.getUserSession();
            // Without a session, or when the session's address differs from today's slash date,
            // the upload task runs and onCreate returns before any view is set up.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The second comma-separated field of userDetails is shown as the customer name, so at
        // least two fields are required.
        String[] customerDetails = globalData.getLoginInfo().userDetails.split(",");
        ((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils().getTodayDayMonthYear());
        ((CustomTextView) findViewById(R.id.logout_CustomerName)).setText(customerDetails[1]);
        homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
        saveButton = (Button) findViewById(R.id.dsp_eval_Skills_SaveButton);
        connectionButton = (ImageButton) findViewById(R.id.dsp_eval_Skills_ConnectionImageButton);
        evaluationTool = getIntent().getParcelableExtra(Preview.class.toString());
        // WRITTEN_TOOL gets the online bar colour and no connection icon; every other title gets
        // the offline colour with the icon shown.
        if (evaluationTool != null && evaluationTool.title.equalsIgnoreCase("WRITTEN_TOOL")) {
            findViewById(R.id.dsp_Casemanager_logout).setBackgroundResource(R.color.bottom_bar_online_color);
            connectionButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.dsp_Casemanager_logout).setBackgroundResource(R.color.new_offline_background);
            connectionButton.setVisibility(View.VISIBLE);
        }

        // The profile's zipCode and age pick the document and competency, and skillEvaluation is a
        // new Order built from that competency.
        evaluationForm = getIntent().getParcelableExtra(ClientProfile.class.toString());
        skillIndex = evaluationForm.zipCode;
        subSkillIndex = evaluationForm.age;
        skillEvaluation = new Order(evaluationForm.documents.get(skillIndex).competencies.get(subSkillIndex));
        TextView createdByTextView = (TextView) findViewById(R.id.dsp_eval_SkillGoalTextView);
        TextView membernameTexView = (TextView) findViewById(R.id.dsp_eval_SkillCompetencyTextView);
        createdByTextView.setText(skillEvaluation.goalName);
        // The competency line is hidden when it carries the "Default Competency" name.
        if (skillEvaluation.competencyName.equalsIgnoreCase("Default Competency")) // check for default
            membernameTexView.setVisibility(View.GONE);
        // The comment button is hidden for these two titles.
        if (evaluationTool.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO") || evaluationTool.title.equalsIgnoreCase("SELF_EVALUATION")) {
            findViewById(R.id.dsp_eval_SkillCompetencyCommentButton).setVisibility(View.GONE);
        }
        membernameTexView.setText(skillEvaluation.competencyName);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets allow two lines for goal and competency names, phones one.
        createdByTextView.setMaxLines(isTablet ? 2 : 1);
        membernameTexView.setMaxLines(isTablet ? 2 : 1);
        showEvalFragment(evaluationTool);
        populateSkills(skillEvaluation.skills, evaluationTool.sampleRate == 0 ? R.layout.dsp_skills_spinner_textview : R.layout.dsp_spinner_textview);
    }

    public void onHome_Click(View view) {
        try {
            // Navigation happens only when nothing is unsaved; clearing currentActivity and
            // CLEAR_TOP bring the home screen forward over this one.
            if (!saveButton.isClickable()) {
                ((GlobalData) this.getApplicationContext()).currentActivity = null;
                Intent oIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
                oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(oIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
        try {
            AppUtils ln = new AppUtils();
            ln.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) DSPSkillsActivity.this.getApplicationContext();
            UserProfile userProfile = globalData.getUserSession();
            // Same session check as onCreate, without returning afterwards.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) this.getApplicationContext()).currentActivity = this;
    }

    /**
     * Same branching as the YES choice of the back confirmation, but exitAfterSave is not set, so
     * the screen stays open after saving.
     */
    public void onSaveButton_Click(View view) {
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
        int result = appDatabaseHelper.getDspEvaluationXmlId();
        if (result > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
            new AppUtils().showDspSyncDialog(this);
        else {
            EvaluationSaveTask task = new EvaluationSaveTask(evaluationForm, null, 3, skillEvaluation, DSPSkillsActivity.this, DSPSkillsActivity.this, null, evaluationTool);
            task.execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            UpdateReceiver mConnectionChange = new UpdateReceiver();
            // Sets the icon from the current network state and sets this activity as listener on a
            // new UpdateReceiver instance; a failure, such as a null button after an early
            // onCreate return, is printed.
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            mConnectionChange.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // connectionButton is still null when onCreate returned at the session check.
        if (connectionButton != null)
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    //save success or failure
    @Override
    public void onEvaluationSaved(ClientProfile evaluationForm) {
        // A non-null nickname is shown as the alert message and exitAfterSave is cleared, so the
        // screen stays open with changes still unsaved.
        if (evaluationForm.nickname != null) {
            exitAfterSave = 0;
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), evaluationForm.nickname);
        } else {
            // Success path: the save button returns to its disabled look and the home icon to its
            // enabled look.
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
            // The toast appears only when retryCount is 0.
            if (evaluationForm.retryCount == 0)
                Toast.makeText(getApplication(), "Evaluation saved successfully", Toast.LENGTH_LONG).show();
            this.evaluationForm = evaluationForm;
            // The list is built from this copy's skills for its section count and names, while row
            // binding reads the field, which the next statement points at a second copy made from
            // the same competency.
            skillEvaluation = new Order(this.evaluationForm.documents.get(skillIndex).competencies.get(subSkillIndex));
            populateSkills(skillEvaluation.skills, evaluationTool.sampleRate == 0 ? R.layout.dsp_skills_spinner_textview : R.layout.dsp_spinner_textview);
            skillEvaluation = new Order(this.evaluationForm.documents.get(skillIndex).competencies.get(subSkillIndex));
            // Set only by the back confirmation, so a save started there closes the screen with
            // the saved profile under result code 2.
            if (exitAfterSave == 1) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(ClientProfile.class.toString(), this.evaluationForm);
                setResult(2, returnIntent);
                finish();
            }
            exitAfterSave = 0;
        }
    }


    /**
     * Loads the sub skills of a skill from the web service and restores the list scroll position when done.
     */
    private class SubSkillLoadTask extends AsyncTask<Integer, Void, String> {
        int skillPosition;
        ImageButton button;

        SubSkillLoadTask(int position, ImageButton hideShowButton) {
            this.skillPosition = position;
            this.button = hideShowButton;
        }

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser responseParser = new ResponseParser(DSPSkillsActivity.this.getApplicationContext());
            LinkedHashMap<String, String> inParamsXml = new LinkedHashMap<>();
            // Request body wraps the skill id and evaluationTool.durationMs as EvaluationTypeID,
            // sent under the pXML parameter.
            String evaluationSkillSetXml = "<SkillSetMobileList><SkillSetMobile><SkillId>" + params[0] + "</SkillId><EvaluationTypeID>" + evaluationTool.durationMs + "</EvaluationTypeID></SkillSetMobile></SkillSetMobileList>";
            inParamsXml.put("pXML", evaluationSkillSetXml);
            try {
                // Sub-skills are fetched only when the skill has none cached, so reopening a row
                // reuses its tags.
                if (!(skillEvaluation.skills.get(skillPosition).tags != null && skillEvaluation.skills.get(skillPosition).tags.size() > 0)) {
                    skillEvaluation.skills.get(skillPosition).tags = responseParser.parseSkillSets("get_DSPEvaluationSkillSet_Mobile", inParamsXml);
                }
                skillEvaluation.skills.get(skillPosition).flagged = false;
            } catch (Exception e) {
                skillEvaluation.skills.get(skillPosition).flagged = false;
                // The exception message becomes the task result, which onPostExecute treats as an
                // error to show.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A non-null result is an error: it is shown in an alert, the current row's
                // progress bar is hidden and the scroll position restored.
                if (result != null) {
                    new AppUtils().showTitledAlert(DSPSkillsActivity.this, getString(R.string.alert_title), result);
                    if (rowHolder.progressBar != null) {
                        rowHolder.progressBar.setVisibility(View.INVISIBLE);
                        skillListView.getListView().onRestoreInstanceState(scrollState);
                        button.setTag("Show");
                    }
                } else {
                    if (scrollState != null) {
                        skillListView.getListView().onRestoreInstanceState(scrollState);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Set before the fetch so a row bound meanwhile shows its progress bar.
                skillEvaluation.skills.get(skillPosition).flagged = true;
                if (scrollState != null) {
                    skillListView.getListView().onRestoreInstanceState(scrollState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View references for one child row, stored as that row's tag so a recycled row skips repeated
     * lookups.
     */
    class RowHolder {
        Spinner ratingSpinner;//rating spinner
        ImageButton hideShowButton;//show sub skill button
        LinearLayout skillsLayout;//subskill layout
        LinearLayout skillsTextLayout;
        LinearLayout selfLayout;
        ImageView spinnerImage;
        ProgressBar progressBar;//progress for waiting when the subskills are loading from service
        TextView haveText;
        TextView planText;
    }

    /**
     * Adapter class for spinner items
     */
    private class RatingAdapter extends BaseAdapter {
        private Activity evalactivity;
        private List items;
        private LayoutInflater inflater = null;

        RatingAdapter(List items, Activity activity) {
            this.items = items;
            this.evalactivity = activity;
            inflater = (LayoutInflater) evalactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItem;

            // New views are inflated only when none is recycled.
            if (null == convertView) {
                listItem = inflater.inflate(R.layout.dsp_spinner_textview, parent, false);
            } else
                listItem = convertView;
            TextView ratingText = (TextView) listItem.findViewById(R.id.dsp_spinner_text);

            try {
                ratingText.setText(((LineItem) items.get(position)).description);
                // Read-only mode (sampleRate 0) removes the text's background.
                if (evaluationTool.sampleRate == 0) {
                    ratingText.setBackgroundResource(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return listItem;
        }

    }
}
