/*
 * Loads, edits, saves, signs or approves, and deletes one POMs assessment for a client on a single
 * screen. onCreate reads the intent extras and starts LoadPomsTask. That task parses referential
 * data from the local database into pomsData and, for an existing record, fetches the review
 * history from the server into pomsRecord; when that throws, LoadReviewTask rebuilds pomsRecord
 * from local tables instead. populateFromRecord copies pomsRecord into the views and list fields,
 * and the edit handlers change those lists and set hasUnsavedChanges, which drives the Save button
 * colour and the back-navigation prompt. SavePomsTask and SignApproveTask turn the shared fields
 * into XML requests and, when the server call throws, write the same data to the local database.
 * The add, delete, date and comment handlers accept edits only while pomsStatus is "Draft" and
 * revisionNumber is 0, and pomsData must be loaded before the adapters, score counting or group
 * list are used.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.POMSGroup;
import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.InterviewTeamEntry;
import app.model.ReportBundle;
import app.model.ChildItem;
import app.model.Template;
import app.model.Visit;
import app.model.MenuData;
import app.model.ScoreCounts;
import app.model.ItemRecord;
import app.model.Progress2;
import app.model.Appointment;
import app.model.StatusFlags;
import app.model.ServiceResult;
import app.model.EntryBundle;
import app.model.UserProfile;
import app.model.DocumentInfo;

import app.sync.PdfDownloadTask;
import app.sync.PomsUploadTask;
import app.sync.LogoutAlarmActivity;
import app.sync.AppUtils;

import app.auth.AuthDialog;

import callback.ActivityCallback;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import app.poms.PomsHeaderFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * As a ConnectivityListener it gets onConnectionChanged, which swaps the wifi icon. As an
 * ActivityCallback it gets onSignRequest from the AuthDialog opened by on_StatusButtonClick, which
 * starts the sign or approve upload.
 */
public class POMsDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {

    /**
     * Both date TextViews hold month-day-year text with dashes. setTodayDates, populateFromRecord
     * and dateSetListener write them, and validation, showDatePicker and the save and sign
     * requests read them back as text, so every writer must keep that format.
     */
    private TextView interviewDateText;
    private TextView reviewDateText;
    private TextView outcomeYesText;
    private TextView outcomeNoText;
    private TextView supportYesText;
    private TextView supportNoText;
    private TextView statusTextView;
    private TextView signedByTextView;
    private TextView approvedByTextView;
    private TextView desiredOutcomeEmptyView;
    private TextView individualStrengthEmptyView;
    private Button saveButton;
    /**
     * Its label switches between the sign and approve strings in updateStatusButtons according to
     * accessLevel and status. Taps go to on_StatusButtonClick.
     */
    private Button statusButton = null;
    private RecyclerView desiredOutcomeRecyclerView;
    private RecyclerView individualStrengthRecyclerView;
    private RecyclerView lifeStressorsRecyclerView;
    private RecyclerView outcomeRecyclerView;
    private RecyclerView interviewTeamRecyclerView;
    private Spinner interviewTypeSpinner = null;
    /**
     * Desired outcomes keep their text in ItemRecord.url. A nonzero position is sent as the row
     * id, and level 1 marks rows that SavePomsTask includes in IndividualOutcomeList.
     */
    private ArrayList<ItemRecord> desiredOutcomes = null;
    /**
     * Individual strengths keep their text in ItemRecord.title. As with desired outcomes, a
     * nonzero position is sent as the id and on delete is queued in deletedStrengthIds. Only rows
     * with level 1 are sent.
     */
    private ArrayList<ItemRecord> individualStrengths = null;
    private ExpandableHeightListView groupListView = null;
    private TextView commentsTextView;
    private LinearLayout interviewTeamLayout;
    private ImageButton trashButton;
    private ImageButton homeButton = null;
    private ImageButton wifiButton = null;
    private View lifeStressorsEmptyView;
    private View outcomeEmptyView;
    private ViewGroup approvedByLayout;
    private ViewGroup signedByLayout;
    private TherapyClientDetails clientDetails = null;
    private DesiredOutcomeAdapter desiredOutcomeAdapter = null;
    private IndividualStrengthAdapter individualStrengthAdapter = null;
    private LifeStressAdapter lifeStressorAdapter = null;
    private OutcomeAdapter outcomeAdapter = null;
    private InterviewEntryAdapter interviewTeamAdapter = null;
    /**
     * LoadPomsTask parses this referential data. In this class, categories feeds the
     * interview-type spinner, pomsGroups lists the question groups, dishesByCategory maps a group
     * name to its question Templates, promotions supplies the outcome-measure choices and coupons
     * the life-stressor choices.
     */
    private MenuData pomsData = null;
    /**
     * LoadPomsTask, SavePomsTask and LoadReviewTask each replace this bundle; LoadReviewTask swaps
     * in an empty ReportBundle before loading. Code that holds an older reference sees stale data
     * after a reload.
     */
    public ReportBundle pomsRecord = null;
    /**
     * Starts as an empty DocumentInfo, so the summary and record builders can read its sign and
     * approve fields before any load. After a load it is the same object as pomsRecord.profile.
     */
    private DocumentInfo currentRecord = new DocumentInfo();
    /**
     * Together with revisionNumber this gates editing. Only the pair "Draft" and 0 lets the add,
     * delete, date, comment and editor dialogs change data.
     */
    private String pomsStatus = "Draft";
    /**
     * Copied from profile.quantity. The offline sign or approve branch sets quantity to 1, and a
     * nonzero value makes the status resolvers return the "-Processing" labels.
     */
    private int revisionNumber = 0;
    private int pomsId = 0;
    /**
     * Comes from the login info. A value of 1 or less hides the signed-by row, makes the Draft
     * status button read as approve and, in SignApproveTask, forces the approve action.
     */
    private int accessLevel;
    /**
     * Taken from profile.rating by LoadReviewTask and written back into DocumentInfo.rating when a
     * record is built for offline storage.
     */
    private int assessmentType = 0;
    /**
     * Placeholder text inserted as the first spinner entry by setupAdapters. While
     * selectedInterviewType still equals it, validation reports that no interview type was chosen.
     */
    private String selectLabel = "Select";
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them to read either
     * an EntryBundle (ADD_ACTIVITY) or a Visit (EDIT_ACTIVITY).
     */
    private final int ADD_ACTIVITY = 1;
    private final int EDIT_ACTIVITY = 2;
    /**
     * Set from the "IsNew" intent extra. When true, no server record is fetched, the trash button
     * is hidden and group scores are not read from pomsRecord.photos. SavePomsTask clears it after
     * a successful save.
     */
    private Boolean isNew = false;
    /**
     * The single dirty flag. Edit handlers set it, successful saves clear it, updateButtonStates
     * shows it, and back and home navigation consult it before leaving.
     */
    private Boolean hasUnsavedChanges = false;
    private Boolean isTablet = false;
    /**
     * Set when the server load throws or a child screen asks for a refresh. LoadReviewTask
     * repopulates the screen only while it is true, and LoadPomsTask then skips its own
     * population.
     */
    private Boolean loadFailed = false;
    /**
     * Taken from EntryBundle.enabled in onActivityResult. When true, populateFromRecord keeps the
     * returned interview team and leaves the screen marked as changed.
     */
    private Boolean isSaved = false;
    /**
     * Set by both back paths before showing the save prompt. SavePomsTask calls finish at the end
     * of onPostExecute when it is true.
     */
    private Boolean closeAfterSave = false;
    private ArrayList<InterviewTeamEntry> interviewTypes = null;
    /**
     * Each entry pairs a category in team with a person in name. updateTeamNames flattens the list
     * into the four name strings sent to the server.
     */
    private ArrayList<InterviewTeamEntry> interviewTeam = null;
    /**
     * Display value of the selected spinner category, compared with selectLabel during validation.
     * The key that is actually sent lives in interviewType.
     */
    private String selectedInterviewType = "Select";
    private ArrayList<Template> outcomeItems = null;
    /**
     * Review dates of the client's other assessments in month-day-year form, from the
     * "ReviewDateList" extra. populateFromRecord removes this record's own date, so re-saving with
     * an unchanged date does not count as a clash.
     */
    private ArrayList<String> reviewDates = null;
    /**
     * Yes/no totals for outcomes and supports. calculateScores rebuilds them from the question
     * lists, and they are sent with the save and shown on screen.
     */
    private ScoreCounts outcomeScores = null;
    private ArrayList<ChildItem> outcomeMeasures = null;
    private ArrayList<ChildItem> lifeStressors = null;
    /**
     * Ids of removed rows that existed on the server. SavePomsTask turns them into delete entries.
     */
    private ArrayList<Integer> deletedOutcomeIds = null;
    private ArrayList<Integer> deletedLifeStressIds = null;
    private ArrayList<Integer> deletedStrengthIds = null;
    /**
     * Inner text of the delete lists found in an earlier offline save for this record.
     * loadDeletedXml fills them so SavePomsTask resends those deletes alongside new ones.
     */
    private String deletedOutcomesXml;
    private String deletedLifeStressXml;
    private String deletedStrengthXml;
    private StringBuilder deletedStrengthBuilder = null;
    /**
     * Flattened team names, one per category. updateTeamNames fills them from interviewTeam, and
     * loadInterviewTeam does the reverse from the profile fields.
     */
    private String interviewTeamNames = "";
    private String familyMemberNames = "";
    private String otherNames = "";
    private String staffNames = "";
    /**
     * Tells dateSetListener which field to write: 1 targets the interview date, 2 the review date.
     */
    private int dateTarget = 1;
    private String dateMonth;
    private String dateDay;
    private String dateYear;
    /**
     * Spinner position captured after populateFromRecord selects the saved type. Selecting a
     * different position marks the screen dirty, while the programmatic selection during load does
     * not.
     */
    private int previousTypeIndex = 0;
    /**
     * Key of the selected category. It is sent as pInterviewType and stored in offline records.
     */
    private String interviewType;
    /**
     * Maps a group name to its completion percentage. PomsTypeAdapter draws it as a pie chart, and
     * on_StatusButtonClick requires every group to reach 100 before signing.
     */
    private HashMap<String, Float> groupScores;
    private boolean groupScoresLoaded = false;
    /**
     * Name of the group opened from the list. onActivityResult stores the ratio returned by that
     * screen under this key.
     */
    private String pendingGroupName = null;
    UpdateReceiver updateReceiver;

    /**
     * Must run after setContentView so the ids resolve in poms_main_detail_screen. Every later
     * method assumes these fields are set.
     */
    private void initViews() {
        try {
            groupListView = (ExpandableHeightListView) findViewById(R.id.poms_detail_list);
            interviewDateText = (TextView) findViewById(R.id.poms_interview_datetext);
            reviewDateText = (TextView) findViewById(R.id.poms_review_datetext);
            saveButton = (Button) findViewById(R.id.poms_Save_Button);
            interviewTypeSpinner = (Spinner) findViewById(R.id.poms_interview_type_spinner);
            outcomeYesText = (TextView) findViewById(R.id.poms_outcome_score_yes);
            outcomeNoText = (TextView) findViewById(R.id.poms_outcome_score_no);
            supportYesText = (TextView) findViewById(R.id.poms_support_score_yes);
            supportNoText = (TextView) findViewById(R.id.poms_support_score_no);
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            statusButton = (Button) findViewById(R.id.statusbutton);
            desiredOutcomeRecyclerView = (RecyclerView) findViewById(R.id.poms_desired_outcome_listview);
            individualStrengthRecyclerView = (RecyclerView) findViewById(R.id.poms_individual_strength_listview);
            wifiButton = (ImageButton) findViewById(R.id.session_POMsLstConnectionImageButton);
            statusTextView = (TextView) findViewById(R.id.dsp_eval_goals_statusTextView);
            signedByTextView = (TextView) findViewById(R.id.dsp_eval_goals_SignedByTextView);
            approvedByTextView = (TextView) findViewById(R.id.poms_ApprovedbyTextView);
            desiredOutcomeEmptyView = (TextView) findViewById(R.id.poms_desired_outcome_empty_list_item);
            individualStrengthEmptyView = (TextView) findViewById(R.id.poms_individual_strength_empty_list_item);
            lifeStressorsRecyclerView = (RecyclerView) findViewById(R.id.poms_life_stressors_listview);
            outcomeRecyclerView = (RecyclerView) findViewById(R.id.poms_outcome_listview);
            interviewTeamLayout = (LinearLayout) findViewById(R.id.poms_interview_team_linearlayout);
            interviewTeamRecyclerView = (RecyclerView) findViewById(R.id.poms_interview_team_list);
            wifiButton = (ImageButton) findViewById(R.id.session_POMsLstConnectionImageButton);
            lifeStressorsEmptyView = findViewById(R.id.poms_life_stressors_empty_list_item);
            outcomeEmptyView = findViewById(R.id.poms_outcome_empty_list_item);
            commentsTextView = (TextView) findViewById(R.id.pomsCommentsTextView);
            trashButton = (ImageButton) findViewById(R.id.pomsTrash);
            signedByLayout = (ViewGroup) findViewById(R.id.linearSignedBy);
            approvedByLayout = (ViewGroup) findViewById(R.id.linearApprovedBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the status from two name-or-date fields. A non-empty signedBy with an empty
     * approvedBy gives "Signed", any non-empty approvedBy gives "Approved" whether or not signedBy
     * is set, and two empty fields keep "Draft". A null argument throws inside the try and also
     * leaves "Draft".
     */
    private String resolveStatus(String signedBy, String approvedBy) {
        String status = "Draft";
        try {
            if (!signedBy.equals("") || !approvedBy.equals(""))
                if (!signedBy.equals("") && approvedBy.equals(""))
                    status = "Signed";
                else if (!approvedBy.equals(""))
                    status = "Approved";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Uses the same decision table as resolveStatus but returns the labels for actions queued
     * offline. For example, a filled signedBy and an empty approvedBy give "Sign-Processing".
     * Callers use it when quantity is nonzero.
     */
    private String resolveProcessingStatus(String signedBy, String approvedBy) {
        String status = "Draft";
        try {

            if (!signedBy.equals("") || !approvedBy.equals(""))
                if (!signedBy.equals("") && approvedBy.equals(""))
                    status = "Sign-Processing";
                else if (!approvedBy.equals(""))
                    status = "Approve-Processing";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Parses both sides with the same pattern and compares Date values rather than strings. Any
     * parse failure or a null reviewDates list is caught and gives false, so the declared
     * ParseException does not reach callers.
     */
    private Boolean isReviewDate(String rdate) throws ParseException {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            Date date = simpleDateFormat.parse(rdate);
            String sDate;
            for (int i = 0, len = reviewDates.size(); i < len; i++) {
                sDate = reviewDates.get(i);
                Date rDate = simpleDateFormat.parse(sDate);
                if (rDate.compareTo(date) == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when date1 is strictly later than date2: an interview one day after the review
     * gives true, and the same day gives false. Text that cannot be parsed also gives false.
     */
    private Boolean isDateAfter(String date1, String date2) throws ParseException {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            Date interviewDate = simpleDateFormat.parse(date1);
            Date reviewDate = simpleDateFormat.parse(date2);
            if (interviewDate.compareTo(reviewDate) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shown when leaving with unsaved changes. YES saves exactly as the Save button does, NO
     * finishes without saving, and CANCEL, which has no listener, just closes the prompt.
     */
    private void showSaveConfirmDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage("Do you wish to save the changes?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                        // When the local database reports a count above zero and a network is
                        // available, the retry-sync dialog replaces the save. The user's edits
                        // stay on screen unsaved until they save again.
                        if (db.getMaxPomsId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                            showRetrySyncDialog();
                        else {
                            // The pending delete lists must be reloaded before SavePomsTask runs,
                            // because doInBackground prepends them to the new delete entries.
                            loadDeletedXml();
                            if (!hasValidationErrors(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim()))
                                new SavePomsTask().execute();
                            else
                                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), buildValidationMessage(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
     * Converts month-day-year text to year-month-day for the sign request. If parsing fails,
     * newDate stays null, format throws, and the outer catch returns an empty string.
     */
    private String toIsoDate(String date) {
        String reportDate = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            Date newDate = null;
            try {
                newDate = simpleDateFormat.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat current = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            reportDate = current.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
            reportDate = "";
        }
        return reportDate;
    }

    /**
     * Appends to interviewTeam, so the list must already exist; loadInterviewTeam recreates it
     * before calling here.
     */
    private void addInterviewTeamEntry(String name, String category) {
        try {
            InterviewTeamEntry behaviorTeammate = new InterviewTeamEntry();
            behaviorTeammate.team = category;
            behaviorTeammate.name = name;
            interviewTeam.add(behaviorTeammate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter drops an insertion whose whole text is contained in "<>", such as a single typed
     * '<' or '>'. Returning null keeps any other insertion unchanged. It is combined with length
     * filters in the comments and item editors.
     */
    private InputFilter createNoAngleBracketsFilter() {
        InputFilter noAngles = null;
        try {
            noAngles = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source != null && ("<>").contains("" + source))
                        return "";
                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noAngles;
    }

    /**
     * True means unsaved changes: the Save text turns blue and the home icon switches to its
     * disabled image. False greys Save and restores the normal home icon, matching onHome_Click,
     * which ignores taps while changes are pending.
     */
    private void updateButtonStates(Boolean enableButtons) {
        try {
            if (!enableButtons) {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                homeButton.setBackgroundResource(R.drawable.ic_home_new);
            } else {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateMessage(String updateMessage) {
        try {
            if (updateMessage != null && !updateMessage.isEmpty())
                new AppUtils().showAlert(POMsDetailActivity.this, updateMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field and pomsData.categories refer to the same list object. The "Select" placeholder
     * that setupAdapters inserts into interviewTypes is therefore also seen by
     * InterviewTypeAdapter, the spinner listener and findInterviewTypeIndex.
     */
    private void loadInterviewTypes() {
        try {
            interviewTypes = pomsData.categories;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires setupAdapters to have run, since it calls setItems on the two item adapters. The
     * order matters: saved answers are copied onto the questions before calculateScores counts
     * them, and the spinner is set before previousTypeIndex is captured.
     */
    private void populateFromRecord() {
        try {
            desiredOutcomes = new ArrayList<>();
            individualStrengths = new ArrayList<>();
            // Null lists in the record fall back to the empty lists created just above, so the
            // adapters and size checks below always have a list.
            if (pomsRecord.checklists != null)
                desiredOutcomes = pomsRecord.checklists;
            if (pomsRecord.signatures != null)
                individualStrengths = pomsRecord.signatures;
            outcomeMeasures = new ArrayList<>();
            lifeStressors = new ArrayList<>();
            // These two are taken as-is and may be null; setupRecyclerViews checks for null before
            // showing them.
            outcomeMeasures = pomsRecord.tasks;
            lifeStressors = pomsRecord.subtasks;
            pomsStatus = pomsRecord.profile.status;
            revisionNumber = pomsRecord.profile.quantity;
            reviewDateText.setText(pomsRecord.profile.owner);
            interviewDateText.setText(pomsRecord.profile.header);
            commentsTextView.setText(pomsRecord.profile.summary);
            applySavedAnswers(pomsRecord.photos);
            calculateScores();
            if (isTablet)
                showOutcomeScoresTablet(outcomeScores);
            else
                showOutcomeScoresMobile(outcomeScores);
            desiredOutcomeAdapter.setItems(desiredOutcomes);
            if (desiredOutcomes.size() != 0) {
                desiredOutcomeRecyclerView.setVisibility(View.VISIBLE);
                desiredOutcomeEmptyView.setVisibility(View.GONE);
            } else {
                desiredOutcomeEmptyView.setVisibility(View.VISIBLE);
                desiredOutcomeRecyclerView.setVisibility(View.GONE);
            }
            individualStrengthAdapter.setItems(individualStrengths);
            if (individualStrengths.size() != 0) {
                individualStrengthRecyclerView.setVisibility(View.VISIBLE);
                individualStrengthEmptyView.setVisibility(View.GONE);
            } else {
                individualStrengthEmptyView.setVisibility(View.VISIBLE);
                individualStrengthRecyclerView.setVisibility(View.GONE);
            }
            // Spinner positions follow pomsData.categories, so a type key that is not found maps
            // to position 0, the placeholder.
            interviewTypeSpinner.setSelection(findInterviewTypeIndex(pomsRecord.profile.title));
            // After a child screen returned saved data, the team list it returned is kept instead
            // of being rebuilt from the profile name fields.
            if (!isSaved) {
                loadInterviewTeam();
                updateTeamNames();
            }
            previousTypeIndex = interviewTypeSpinner.getSelectedItemPosition();
            interviewType = pomsRecord.profile.title;
            // The dirty flag mirrors isSaved, so a reload triggered by a child screen that saved
            // still leaves the Save button active.
            if (!isSaved) {
                hasUnsavedChanges = false;
            } else
                hasUnsavedChanges = true;
            updateButtonStates(hasUnsavedChanges);
            updateStatusButtons(pomsStatus, revisionNumber);
            lockInterviewTypeSpinner();
            // Removes this record's own review date so that validation only flags clashes with
            // other assessments.
            reviewDates.remove(pomsRecord.profile.owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone labels for the four score totals. countGroupScores picks between this and the tablet
     * variant using isTablet.
     */
    private void showOutcomeScoresMobile(ScoreCounts counts) {
        try {
            outcomeYesText.setText(getString(R.string.poms_outcome_yes_text_mobile) + " : " + counts.outcomeYes);
            outcomeNoText.setText(getString(R.string.poms_outcome_no_text_mobile) + " : " + counts.outcomeNo);
            supportYesText.setText(getString(R.string.poms_support_yes_text_mobile) + "   : " + counts.supportYes);
            supportNoText.setText(getString(R.string.poms_support_no_text_mobile) + "   : " + counts.supportNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOutcomeScoresTablet(ScoreCounts counts) {
        try {
            outcomeYesText.setText(getString(R.string.poms_outcome_yes_text_tablet) + " : " + counts.outcomeYes);
            outcomeNoText.setText(getString(R.string.poms_outcome_no_text_tablet) + " : " + counts.outcomeNo);
            supportYesText.setText(getString(R.string.poms_support_yes_text_tablet) + "   : " + counts.supportYes);
            supportNoText.setText(getString(R.string.poms_support_no_text_tablet) + "   : " + counts.supportNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placeholder is inserted only when the first entry is not already "Select". Because
     * LoadReviewTask and LoadPomsTask can both call this, the check prevents a second placeholder.
     */
    private void setupAdapters() {
        try {
            InterviewTeamEntry none = new InterviewTeamEntry();
            none.value = selectLabel;
            none.key = "";
            if (interviewTypes != null) {
                if (interviewTypes.size() > 0 && (!interviewTypes.get(0).value.equalsIgnoreCase(selectLabel)))
                    interviewTypes.add(0, none);
            } else {
                interviewTypes = new ArrayList<>();
                interviewTypes.add(0, none);
            }
            interviewTypeSpinner.setAdapter(new InterviewTypeAdapter());
            // New adapters replace any earlier ones, so later setItems calls and row tags apply to
            // these instances.
            desiredOutcomeAdapter = new DesiredOutcomeAdapter(desiredOutcomes);
            LinearLayoutManager desiredOutcomeLayoutManager = new LinearLayoutManager(getApplicationContext());
            desiredOutcomeRecyclerView.setLayoutManager(desiredOutcomeLayoutManager);
            desiredOutcomeRecyclerView.setAdapter(desiredOutcomeAdapter);
            if (desiredOutcomes != null && desiredOutcomes.size() > 0) {
                desiredOutcomeEmptyView.setVisibility(View.GONE);
                desiredOutcomeRecyclerView.setVisibility(View.VISIBLE);
            } else {
                desiredOutcomeEmptyView.setVisibility(View.VISIBLE);
                desiredOutcomeRecyclerView.setVisibility(View.GONE);
            }
            individualStrengthAdapter = new IndividualStrengthAdapter(individualStrengths);
            LinearLayoutManager individualStrengthLayoutManager = new LinearLayoutManager(getApplicationContext());
            individualStrengthRecyclerView.setLayoutManager(individualStrengthLayoutManager);
            individualStrengthRecyclerView.setAdapter(individualStrengthAdapter);
            if (individualStrengths != null && individualStrengths.size() > 0) {
                individualStrengthEmptyView.setVisibility(View.GONE);
                individualStrengthRecyclerView.setVisibility(View.VISIBLE);
            } else {
                individualStrengthEmptyView.setVisibility(View.VISIBLE);
                individualStrengthRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the XML stored for pomsId by an earlier offline save and pulls out the inner text of
     * each delete list. The non-greedy groups stop at the first closing tag, and if a tag occurs
     * more than once the last match wins. The fields are reset first, so a record with no stored
     * XML resends nothing.
     */
    private void loadDeletedXml() {
        try {
            deletedOutcomesXml = "";
            deletedLifeStressXml = "";
            deletedStrengthXml = "";
            deletedStrengthBuilder = new StringBuilder();
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            String xml = db.getPomsXml(pomsId);
            if (xml != null && !xml.equalsIgnoreCase("")) {
                Pattern pattern = Pattern.compile("<PersonalOutcomeGatheredDeleteList>(.*?)</PersonalOutcomeGatheredDeleteList>");
                Matcher matcher = pattern.matcher(xml);
                while (matcher.find()) {
                    deletedOutcomesXml = matcher.group(1);
                }
                pattern = Pattern.compile("<LifeStressDetailDeleteList>(.*?)</LifeStressDetailDeleteList>");
                matcher = pattern.matcher(xml);
                while (matcher.find()) {
                    deletedLifeStressXml = matcher.group(1);
                }
                pattern = Pattern.compile("<IndividualStrengthOutcomeDeleteList>(.*?)</IndividualStrengthOutcomeDeleteList>");
                matcher = pattern.matcher(xml);
                while (matcher.find()) {
                    deletedStrengthXml = matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the stored key case-insensitively against each category. With no match, or with null
     * categories, it returns 0, which after setupAdapters is the "Select" placeholder.
     */
    private int findInterviewTypeIndex(String interviewType) {
        int position = 0;
        try {
            if (pomsData.categories != null) {
                for (int i = 0, len = pomsData.categories.size(); i < len; i++) {
                    if (pomsData.categories.get(i).key.equalsIgnoreCase(interviewType)) {
                        position = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Keeps one name per category. When two entries share a category, the later one overwrites the
     * earlier: staff entries A then B leave staffNames as B. Category text is compared ignoring
     * case.
     */
    private void updateTeamNames() {
        try {
            int len = interviewTeam.size();
            interviewTeamNames = "";
            familyMemberNames = "";
            staffNames = "";
            otherNames = "";
            if (interviewTeam != null) {
                for (int i = 0; i < len; i++) {
                    if (interviewTeam.get(i).team.equalsIgnoreCase("Interview Team"))
                        interviewTeamNames = interviewTeam.get(i).name;
                    if (interviewTeam.get(i).team.equalsIgnoreCase("Family Member/Guardian"))
                        familyMemberNames = interviewTeam.get(i).name;
                    if (interviewTeam.get(i).team.equalsIgnoreCase("Staff"))
                        staffNames = interviewTeam.get(i).name;
                    if (interviewTeam.get(i).team.equalsIgnoreCase("Other"))
                        otherNames = interviewTeam.get(i).name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The final true makes LoadReviewTask also rebuild the group scores and the group list when it
     * succeeds.
     */
    private void startLoadReview(int pomsId, int which, Boolean isTablet) {
        new LoadReviewTask(pomsId, which, isTablet, true).execute();
    }

    /**
     * Gives every list field an empty instance, so the edit handlers can be used on a new record
     * before any load completes.
     */
    private void initLists() {
        try {
            desiredOutcomes = new ArrayList<>();
            individualStrengths = new ArrayList<>();
            interviewTeam = new ArrayList<>();
            deletedOutcomeIds = new ArrayList<>();
            outcomeMeasures = new ArrayList<>();
            lifeStressors = new ArrayList<>();
            deletedLifeStressIds = new ArrayList<>();
            deletedStrengthIds = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the team, outcome-measure and life-stressor lists from the current fields. pomsData
     * must be loaded, because the outcome and stressor adapters receive its promotions and coupons
     * choice lists. On phones the relationship header column is hidden and the name header uses
     * the participants label.
     */
    private void setupRecyclerViews() {
        try {
            if (interviewTeam == null)
                interviewTeam = new ArrayList<>();
            interviewTeamAdapter = new InterviewEntryAdapter(this, interviewTeam, isTablet);
            LinearLayoutManager interviewTeamManager = new LinearLayoutManager(getApplicationContext());
            interviewTeamRecyclerView.setLayoutManager(interviewTeamManager);
            interviewTeamRecyclerView.setAdapter(interviewTeamAdapter);
            if (interviewTeam.size() > 0) {
                interviewTeamLayout.setVisibility(View.VISIBLE);
                if (!isTablet) {
                    findViewById(R.id.poms_interview_team_relationship_head).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.poms_interview_team_name_head)).setText(R.string.poms_participants_details);
                }
            } else
                interviewTeamLayout.setVisibility(View.GONE);
            outcomeAdapter = new OutcomeAdapter(this, outcomeMeasures, pomsData.promotions);
            LinearLayoutManager outcomeManager = new LinearLayoutManager(getApplicationContext());
            outcomeRecyclerView.setLayoutManager(outcomeManager);
            outcomeRecyclerView.setAdapter(outcomeAdapter);
            if (outcomeMeasures != null && outcomeMeasures.size() > 0) {
                outcomeRecyclerView.setVisibility(View.VISIBLE);
                outcomeEmptyView.setVisibility(View.GONE);
            } else {
                outcomeRecyclerView.setVisibility(View.GONE);
                outcomeEmptyView.setVisibility(View.VISIBLE);
            }
            lifeStressorAdapter = new LifeStressAdapter(this, lifeStressors, pomsData.coupons);
            LinearLayoutManager lifeStressManager = new LinearLayoutManager(getApplicationContext());
            lifeStressorsRecyclerView.setLayoutManager(lifeStressManager);
            lifeStressorsRecyclerView.setAdapter(lifeStressorAdapter);
            if (lifeStressors != null && lifeStressors.size() > 0) {
                lifeStressorsEmptyView.setVisibility(View.GONE);
                lifeStressorsRecyclerView.setVisibility(View.VISIBLE);
            } else {
                lifeStressorsRecyclerView.setVisibility(View.GONE);
                lifeStressorsEmptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in onCreate right after LoadPomsTask is started. For an existing record,
     * populateFromRecord overwrites both dates once the load finishes on the main thread.
     */
    private void setTodayDates() {
        try {
            AppUtils util = new AppUtils();
            String currentDate = util.getTodayDate();
            interviewDateText.setText(currentDate);
            reviewDateText.setText(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every group starts at 0. For a saved record, the scale of the first entry in
     * pomsRecord.photos whose body equals the group name replaces it; for example, a group "A"
     * with a photo of body "A" and scale 75 stores 75. pomsRecord.photos must be non-null unless
     * isNew.
     */
    private void loadGroupScores() {
        try {
            groupScores = new HashMap<>();
            for (POMSGroup group : pomsData.pomsGroups) {
                groupScores.put(group.getGroupName(), 0f);
                if (!isNew) {
                    for (Template score : pomsRecord.photos) {
                        if (group.getGroupName().equals(score.body)) {
                            groupScores.put(group.getGroupName(), score.scale);
                            break;
                        }
                    }
                }
                groupScoresLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the history row after a server save. The four scores come from the profile fields
     * that buildOutcomeRecord fills with outcome yes/no and support yes/no, and the sign and
     * approve fields come from currentRecord. Note that notes/email and contact/fax are crossed
     * between the two types.
     */
    private Appointment buildSaveSummary() {
        Appointment record = new Appointment();
        try {
            record.version = pomsRecord.profile.number;
            record.label = pomsRecord.profile.owner;
            record.start = pomsRecord.profile.width;
            record.end = pomsRecord.profile.height;
            record.offset = pomsRecord.profile.depth;
            record.duration = pomsRecord.profile.weight;
            record.subject = currentRecord.state;
            record.location = currentRecord.zipCode;
            record.organizer = currentRecord.country;
            record.notes = currentRecord.email;
            record.priority = currentRecord.quantity;
            record.host = currentRecord.website;
            record.contact = currentRecord.fax;
            record.phone = currentRecord.mobile;
            record.email = currentRecord.notes;
            // The status uses the same pairs as DocumentInfo: with priority 0, the signed
            // name-or-date (currentRecord.email) and approved (zipCode); otherwise the queued pair
            // notes and fax, which arrive here as record.email and record.contact.
            record.status = record.priority == 0 ? resolveStatus(record.notes, record.location) : resolveProcessingStatus(record.email, record.contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Same mapping as buildSaveSummary, but the scores come from the live outcomeScores (0 when
     * null) and the id and review date are passed in. The computed status is also written back to
     * currentRecord.status.
     */
    private Appointment buildSummaryForId(int summaryId, String dateOfReview) {
        Appointment record = new Appointment();
        try {
            record.version = summaryId;
            record.label = dateOfReview;
            record.start = outcomeScores != null ? outcomeScores.outcomeYes : 0;
            record.end = outcomeScores != null ? outcomeScores.outcomeNo : 0;
            record.offset = outcomeScores != null ? outcomeScores.supportYes : 0;
            record.duration = outcomeScores != null ? outcomeScores.supportNo : 0;
            record.subject = currentRecord.state;
            record.location = currentRecord.zipCode;
            record.organizer = currentRecord.country;
            record.notes = currentRecord.email;
            record.priority = currentRecord.quantity;
            record.host = currentRecord.website;
            record.contact = currentRecord.fax;
            record.phone = currentRecord.mobile;
            record.email = currentRecord.notes;
            record.status = record.priority == 0 ? resolveStatus(record.notes, record.location) : resolveProcessingStatus(record.email, record.contact);
            currentRecord.status = record.status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Reverses updateTeamNames: firstName becomes the "Interview Team" entry, address "Staff",
     * lastName "Family Member/Guardian" and city "Other". Null or empty fields add nothing, so a
     * profile with only address set yields one Staff entry.
     */
    private void loadInterviewTeam() {
        try {
            interviewTeam = new ArrayList<>();
            if (pomsRecord.profile.firstName != null && !pomsRecord.profile.firstName.equalsIgnoreCase(""))
                addInterviewTeamEntry(pomsRecord.profile.firstName, "Interview Team");
            if (pomsRecord.profile.address != null && !pomsRecord.profile.address.equalsIgnoreCase(""))
                addInterviewTeamEntry(pomsRecord.profile.address, "Staff");
            if (pomsRecord.profile.lastName != null && !pomsRecord.profile.lastName.equalsIgnoreCase(""))
                addInterviewTeamEntry(pomsRecord.profile.lastName, "Family Member/Guardian");
            if (pomsRecord.profile.city != null && !pomsRecord.profile.city.equalsIgnoreCase(""))
                addInterviewTeamEntry(pomsRecord.profile.city, "Other");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header row stored for offline saves and signs from the screen state.
     * outcomeScores and the flattened team names must be current; SavePomsTask calls
     * updateTeamNames right before this.
     */
    private DocumentInfo buildOutcomeRecord(int pomsId, String reviewDate, String interviewDate, String comment) {
        DocumentInfo doc = null;
        try {
            doc = new DocumentInfo();
            doc.number = pomsId;
            doc.title = interviewType;
            doc.owner = reviewDate;
            doc.header = interviewDate;
            doc.summary = comment;
            doc.firstName = interviewTeamNames;
            doc.lastName = familyMemberNames;
            doc.address = staffNames;
            doc.city = otherNames;
            doc.width = outcomeScores.outcomeYes;
            doc.height = outcomeScores.outcomeNo;
            doc.depth = outcomeScores.supportYes;
            doc.weight = outcomeScores.supportNo;
            doc.state = currentRecord.state;
            doc.zipCode = currentRecord.zipCode;
            doc.country = currentRecord.country;
            doc.email = currentRecord.email;
            doc.quantity = currentRecord.quantity;
            doc.website = currentRecord.website;
            doc.fax = currentRecord.fax;
            doc.mobile = currentRecord.mobile;
            doc.notes = currentRecord.notes;
            doc.status = currentRecord.status;
            doc.category = currentRecord.category;
            doc.kind = currentRecord.kind;
            doc.rating = assessmentType;
            doc.score = 1;
            // Recomputes the status from the sign and approve fields, replacing the status copied
            // from currentRecord two steps earlier.
            doc.status = currentRecord.quantity == 0 ? resolveStatus(doc.email, doc.zipCode) : resolveProcessingStatus(doc.notes, doc.fax);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Makes a field-by-field copy of a server profile for local storage, with the status
     * recomputed from its own sign and approve fields rather than copied.
     */
    private DocumentInfo copyOutcomeRecord(DocumentInfo record) {
        DocumentInfo doc = null;
        try {
            doc = new DocumentInfo();
            doc.number = record.number;
            doc.title = record.title;
            doc.owner = record.owner;
            doc.header = record.header;
            doc.summary = record.summary;
            doc.firstName = record.firstName;
            doc.lastName = record.lastName;
            doc.address = record.address;
            doc.city = record.city;
            doc.width = record.width;
            doc.height = record.height;
            doc.depth = record.depth;
            doc.weight = record.weight;
            doc.state = record.state;
            doc.zipCode = record.zipCode;
            doc.country = record.country;
            doc.email = record.email;
            doc.quantity = record.quantity;
            doc.website = record.website;
            doc.fax = record.fax;
            doc.mobile = record.mobile;
            doc.notes = record.notes;
            doc.category = record.category;
            doc.kind = record.kind;
            doc.score = 0;
            doc.status = record.quantity == 0 ? resolveStatus(record.email, record.zipCode) : resolveProcessingStatus(record.notes, record.fax);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Maps access level, status and revision to the Save and status buttons. For levels 1 and
     * below, an editable draft offers approve; Draft or Approve-Processing at revision 1 and
     * Approved at revision 0 hide both buttons. Higher levels are offered sign on a draft and
     * approve once Signed, and hide both while processing or approved. Any other combination
     * leaves the buttons unchanged. On a saved record the status button appears only when
     * profile.rating is 0.
     */
    private void updateStatusButtons(String status, int revision) {
        try {
            if (accessLevel <= 1) {
                if (status.equals("Draft") && revision == 0) {
                    saveButton.setVisibility(View.VISIBLE);
                    statusButton.setText(getString(R.string.approve));
                    if (!isNew) {
                        if (pomsRecord == null)
                            return;
                        if (pomsRecord.profile == null)
                            return;
                        else if (pomsRecord.profile.rating == 0)
                            statusButton.setVisibility(View.VISIBLE);
                    }
                } else if (status.equals("Draft") && revision == 1) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.GONE);
                } else if (status.equals("Approve-Processing") && revision == 1) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.GONE);
                } else if (status.equals("Approved") && revision == 0) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.GONE);
                } else return;
            } else {
                if (status.equals("Draft") && revision == 0) {
                    saveButton.setVisibility(View.VISIBLE);
                    statusButton.setText(getString(R.string.sign));
                    if (!isNew) {
                        if (pomsRecord == null)
                            return;
                        if (pomsRecord.profile == null)
                            return;
                        else if (pomsRecord.profile.rating == 0)
                            statusButton.setVisibility(View.VISIBLE);
                    }
                } else if (status.equals("Signed")) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.VISIBLE);
                    statusButton.setText(getString(R.string.approve));
                } else if (status.equals("Sign-Processing")) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.GONE);
                    statusButton.setText(getString(R.string.sign));
                } else if (status.equals("Approved")) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.GONE);
                } else if (status.equals("Approve-Processing")) {
                    saveButton.setVisibility(View.INVISIBLE);
                    statusButton.setVisibility(View.GONE);
                } else return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the same four checks as hasValidationErrors, in the same order, but collects every
     * failing message joined by "<br>" for an HTML alert. With both a date clash and no type
     * selected, the text holds two lines.
     */
    private String buildValidationMessage(String interviewDate, String reviewDate) {
        StringBuilder message = new StringBuilder();
        try {
            if (isReviewDate(reviewDate.trim()).equals(true))
                message.append(getString(R.string.poms_same_date_warning) + "<br>");
            if (isDateAfter(interviewDate.trim(), reviewDate.trim()).equals(true))
                message.append(getString(R.string.poms_date_warning) + "<br>");
            if (selectedInterviewType.equals(selectLabel))
                message.append(getString(R.string.poms_spinner_select_warning) + "<br>");
            if (outcomeScores.outcomeNo == 0 && outcomeScores.outcomeYes == 0 && outcomeScores.supportNo == 0 && outcomeScores.supportYes == 0)
                message.append(getString(R.string.poms_outcome_score_warning) + "<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    // Copies the saved answers onto the matching questions of every group
    private void applySavedAnswers(ArrayList<Template> photos) {
        // Matches saved answers to questions by kind across every group and copies the answer
        // fields. A saved answer whose kind appears in several groups updates each of them, and
        // questions with no match keep whatever values they already held.
        try {
            int slen, plen;
            List<Template> slist;
            List<String> keyList = new ArrayList<>(pomsData.dishesByCategory.keySet());
            for (int i = 0; i < keyList.size(); i++) {
                slist = pomsData.dishesByCategory.get(keyList.get(i));
                if (slist != null && photos != null) {
                    slen = photos.size();
                    plen = slist.size();
                    for (int s = 0; s < slen; s++) {
                        for (int p = 0; p < plen; p++) {
                            if (slist.get(p).kind == photos.get(s).kind) {
                                slist.get(p).title = photos.get(s).title;
                                slist.get(p).sortOrder = photos.get(s).sortOrder;
                                slist.get(p).columns = photos.get(s).columns;
                                slist.get(p).footer = photos.get(s).footer;
                                slist.get(p).rows = photos.get(s).rows;
                                slist.get(p).width = photos.get(s).width;
                                slist.get(p).styleName = photos.get(s).styleName;
                                slist.get(p).height = photos.get(s).height;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the group's questions with scale set when the group's score is above 0, and an empty
     * list when it is 0, which makes SavePomsTask skip saving that group. When groupScores is null
     * or empty, the input is returned unchanged. The group is looked up by the first question's
     * body.
     */
    private ArrayList<Template> applyGroupScores(ArrayList<Template> questions) {
        ArrayList<Template> groupQuestions = new ArrayList<>();
        try {
            if (groupScores != null && groupScores.size() > 0) {
                float scale = groupScores.get(questions.get(0).body);
                if (scale > 0) {
                    for (Template tpl : questions) {
                        tpl.scale = scale;
                        groupQuestions.add(tpl);
                    }
                }
                questions = groupQuestions;
            }
            groupQuestions = questions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupQuestions;
    }

    /**
     * Once a record leaves editable Draft, the spinner is greyed and made unclickable, so the
     * interview type cannot change after sign or approve.
     */
    private void lockInterviewTypeSpinner() {
        try {
            if (!pomsRecord.profile.status.equals("Draft") || pomsRecord.profile.quantity != 0) {
                interviewTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                interviewTypeSpinner.setClickable(false);
                interviewTypeSpinner.setEnabled(false);
                interviewTypeSpinner.setFocusable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts new totals and adds every group's answers. Each countGroupScores call also refreshes
     * the score labels, so they show the final totals after the last group.
     */
    private void calculateScores() {
        try {
            outcomeScores = new ScoreCounts();
            List<String> keyList = new ArrayList<>(pomsData.dishesByCategory.keySet());
            for (int i = 0; i < keyList.size(); i++) {
                countGroupScores(pomsData.dishesByCategory.get(keyList.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only 1 and 0 count. Any other value, such as the 2 that SavePomsTask sends as an empty
     * element, is skipped. For example, outcome 1 with support 2 adds one to outcomeYes and
     * nothing else.
     */
    private void incrementScores(int outcome, int supportType) {
        try {
            // If condition for outcomes
            if (outcome == 1) {
                outcomeScores.outcomeYes++;
            } else if (outcome == 0) {
                outcomeScores.outcomeNo++;
            }

            //If condition for supports
            if (supportType == 1) {
                outcomeScores.supportYes++;
            } else if (supportType == 0) {
                outcomeScores.supportNo++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method counts the outcome and support answers of the questions in one group
     */
    private void countGroupScores(ArrayList<Template> questions) {
        // A null group list adds nothing. Otherwise each question's columns is counted as its
        // outcome answer and rows as its support answer.
        if (questions != null) {
            try {
                for (int i = 0, len = questions.size(); i < len; i++) {
                    incrementScores(questions.get(i).columns, questions.get(i).rows);
                }
                if (isTablet)
                    showOutcomeScoresTablet(outcomeScores);
                else
                    showOutcomeScoresMobile(outcomeScores);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first failing check wins: a clash with another review date, an interview date after the
     * review date, an unchosen type, then all four score totals at zero. A record with at least
     * one answered question and distinct, ordered dates passes.
     */
    private Boolean hasValidationErrors(String interviewDate, String reviewDate) {
        try {
            if (isReviewDate(reviewDate.trim()).equals(true))
                return true;
            else if (isDateAfter(interviewDate.trim(), reviewDate.trim()).equals(true))
                return true;
            else if (selectedInterviewType.equals(selectLabel))
                return true;
            else if (outcomeScores.outcomeNo == 0 && outcomeScores.outcomeYes == 0 && outcomeScores.supportNo == 0 && outcomeScores.supportYes == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showHeaderFragment() {
        // The fragment is added only when the current layout contains the poms_header_view
        // container.
        if (findViewById(R.id.poms_header_view) != null) {
            try {
                // Create a new Fragment to be placed in the activity layout
                Fragment pomsFragment = new PomsHeaderFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Therapyname", clientDetails.TherapyType);
                bundle.putString("IndividualName", clientDetails.ClientName);
                pomsFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.poms_header_view, pomsFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the status and the name/date pairs each role sees. Completed actions use country/email
     * for signed and state/zipCode for approved, while queued ones use mobile/notes and
     * website/fax. The reviewed icon is shown only for an Approved record with quantity 0, and
     * both quantity-0 branches return before the final hide.
     */
    private void updateStatusText(DocumentInfo document) {
        try {
            ImageButton reviewedBy = (ImageButton) findViewById(R.id.dsp_eval_goals_ReviewedImageView);
            if (accessLevel <= 1) {
                if (document.quantity == 0) {
                    statusTextView.setText(pomsStatus);
                    approvedByTextView.setText(document.state + "  " + document.zipCode);
                    if (document.status.equalsIgnoreCase("Approved")) {
                        reviewedBy.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    statusTextView.setText(pomsStatus);
                    approvedByTextView.setText(document.website + "  " + document.fax);
                }
            } else {
                if (document.quantity == 0) {
                    statusTextView.setText(pomsStatus);
                    if (document.status.equalsIgnoreCase("Signed"))
                        signedByTextView.setText(document.country + "  " + document.email);
                    if (document.status.equalsIgnoreCase("Approved")) {
                        signedByTextView.setText(document.country + "  " + document.email);
                        approvedByTextView.setText(document.state + " " + document.zipCode);
                    }
                    if (document.status.equalsIgnoreCase("Approved")) {
                        reviewedBy.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    statusTextView.setText(pomsStatus);
                    if (document.status.equalsIgnoreCase("Sign-Processing"))
                        signedByTextView.setText(document.mobile + "  " + document.notes);
                    if (document.status.equalsIgnoreCase("Approve-Processing")) {
                        approvedByTextView.setText(document.website + " " + document.fax);
                        signedByTextView.setText(document.country + "  " + document.email);
                    }
                }
            }
            reviewedBy.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 edits strengths, stored in title, and type 2 edits desired outcomes, stored in url.
     * Any other type returns with nothing changed. A null item appends a new record, while an
     * existing item is replaced at listPosition. level is set to 1 so SavePomsTask sends the row.
     */
    private void saveItem(int listPosition, int type, ItemRecord item, String text) {
        try {
            Boolean changePerformed;
            if (item == null) {
                ItemRecord record = new ItemRecord();
                if (type == 1) {
                    record.title = text;
                    record.level = 1;
                    individualStrengths.add(record);
                    individualStrengthAdapter.setItems(individualStrengths);
                    if (individualStrengths.size() != 0) {
                        individualStrengthRecyclerView.setVisibility(View.VISIBLE);
                        individualStrengthEmptyView.setVisibility(View.GONE);
                    } else {
                        individualStrengthEmptyView.setVisibility(View.VISIBLE);
                        individualStrengthRecyclerView.setVisibility(View.GONE);
                    }
                    changePerformed = true;
                    hasUnsavedChanges = changePerformed;
                } else if (type == 2) {
                    record.url = text;
                    record.level = 1;
                    desiredOutcomes.add(record);
                    desiredOutcomeAdapter.setItems(desiredOutcomes);
                    if (desiredOutcomes.size() != 0) {
                        desiredOutcomeRecyclerView.setVisibility(View.VISIBLE);
                        desiredOutcomeEmptyView.setVisibility(View.GONE);
                    } else {
                        desiredOutcomeEmptyView.setVisibility(View.VISIBLE);
                        desiredOutcomeRecyclerView.setVisibility(View.GONE);
                    }
                    changePerformed = true;
                    hasUnsavedChanges = changePerformed;
                } else
                    return;
            } else {
                if (type == 1) {
                    item.title = text;
                    item.level = 1;
                    // Insert then remove acts as a replace. For a list [a, b, c] with position 1,
                    // the list becomes [a, item, b, c] and then [a, item, c]; item is the edited
                    // object b itself.
                    individualStrengths.add(listPosition, item);
                    individualStrengths.remove(listPosition + 1);
                    individualStrengthAdapter.setItems(individualStrengths);
                    if (individualStrengths.size() != 0) {
                        individualStrengthRecyclerView.setVisibility(View.VISIBLE);
                        individualStrengthEmptyView.setVisibility(View.GONE);
                    } else {
                        individualStrengthEmptyView.setVisibility(View.VISIBLE);
                        individualStrengthRecyclerView.setVisibility(View.GONE);
                    }
                    changePerformed = true;
                    hasUnsavedChanges = changePerformed;
                } else if (type == 2) {
                    item.url = text;
                    item.level = 1;
                    desiredOutcomes.add(listPosition, item);
                    desiredOutcomes.remove(listPosition + 1);
                    desiredOutcomeAdapter.setItems(desiredOutcomes);
                    if (desiredOutcomes.size() != 0) {
                        desiredOutcomeRecyclerView.setVisibility(View.VISIBLE);
                        desiredOutcomeEmptyView.setVisibility(View.GONE);
                    } else {
                        desiredOutcomeEmptyView.setVisibility(View.VISIBLE);
                        desiredOutcomeRecyclerView.setVisibility(View.GONE);
                    }
                    changePerformed = true;
                    hasUnsavedChanges = changePerformed;
                } else
                    return;
            }
            updateButtonStates(changePerformed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Converts the two slice percentages into angles of a full circle
    private float[] toPercentages(float[] values) {
        // Converts the values to angles in place: [25, 75] sums to 100 and becomes [90, 270]. The
        // same array is returned.
        int i = 0;
        float total = 0;
        int j = 0;
        try {
            for (; j < 2; j++) {
                total += values[j];
            }
            for (; i < 2; i++) {
                values[i] = values[i] / total * 360;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Retry starts PomsUploadTask only if one is not already running and the local count is still
     * above zero; the current screen's edits are not saved by this dialog.
     */
    public void showRetrySyncDialog() {
        try {
            final AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage(Html.fromHtml("There are some data to be updated from the server."));
            builder.setPositiveButton("Retry data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int count = db.getMaxPomsId();
                    if (!PomsUploadTask.isRunning && count > 0)
                        new PomsUploadTask(getApplicationContext()).execute();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    /**
     * This method is called when user sign/approve. it Initiate sign/approve
     * process
     *
     * @param signAction
     */
    @Override
    public void onSignRequest(int signAction) {
        // The signAction argument is not used; SignApproveTask decides between sign and approve
        // from accessLevel and the profile.
        try {
            new SignApproveTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String currentTimestamp() {
        // The text becomes the sign or approve time stored in currentRecord when SignApproveTask
        // falls back to offline storage.
        return new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Shows the retry-sync dialog when local data is pending and the network is up. Otherwise,
     * with pomsData loaded, it rebuilds the three recycler lists from the current fields through
     * setupRecyclerViews.
     */
    public void refreshDetailViews() {
        try {
            if (new AppDatabaseHelper(getApplicationContext(), 74).getMaxPomsId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                showRetrySyncDialog();
            else if (pomsData != null) {
                StatusFlags pomsContext = new StatusFlags();
                pomsContext.visible = hasUnsavedChanges;
                pomsContext.status = pomsStatus;
                pomsContext.level = revisionNumber;
                pomsContext.rank = pomsId;
                pomsContext.enabled = false;
                EntryBundle addData = new EntryBundle();
                addData.archivedEntries = pomsData.promotions;
                addData.historyEntries = pomsData.coupons;
                addData.activeEntries = outcomeMeasures;
                addData.pendingEntries = lifeStressors;
                addData.attachments = interviewTeam;
                addData.header = pomsContext;
                setupRecyclerViews();
            } else new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for locked records. Pressing OK still opens the comments editor, which in that state is
     * read-only.
     */
    public void showAlertWithComments(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
        TextView myMsg = new TextView(POMsDetailActivity.this);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(title);
        myMsg.setTextSize(20);
        builder.setCustomTitle(myMsg);
        builder.setMessage(message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCommentsEditor(commentsTextView.getText().toString());
            }
        });
        AlertDialog dialog = builder.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Edits are limited to 1000 characters without angle brackets. For a locked record the text
     * cannot be focused and Save only closes the dialog. In an editable draft, Save copies the
     * text back and marks the screen dirty even if the text is unchanged.
     */
    void showCommentsEditor(String comments) {
        try {
            final Dialog dialog = new Dialog(POMsDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.comments_dailog);
            TextView headerText = (TextView) dialog.findViewById(R.id.commentsHead_TextView);
            headerText.setText("Enter comments");
            final EditText commentsText = (EditText) dialog.findViewById(R.id.comments_EditText);
            TextView saveButton = (TextView) dialog.findViewById(R.id.commentsSaveButton);
            commentsText.setText(comments);
            commentsText.setFilters(new InputFilter[]{createNoAngleBracketsFilter(), new InputFilter.LengthFilter(1000)});
            commentsText.setSelection(commentsText.getText().toString().length());
            if (!pomsStatus.equalsIgnoreCase("Draft") || revisionNumber != 0) {
                commentsText.setFocusable(false);
                commentsText.setSelection(0);
            }
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                        dialog.dismiss();
                        commentsTextView.setText(commentsText.getText().toString());
                        hasUnsavedChanges = true;
                        updateButtonStates(hasUnsavedChanges);
                    } else
                        dialog.dismiss();
                }
            });

            View cancelButton = dialog.findViewById(R.id.commentsCancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the current month-day-year text to seed the picker; empty text opens nothing. The
     * month is reduced by 1 because DatePicker months start at 0, and the maximum date of today
     * blocks future dates.
     */
    void showDatePicker(int target) {
        try {
            dateTarget = target;
            final CharSequence date = target == 1 ? interviewDateText.getText() : reviewDateText.getText();
            String selectedTime = date.toString();
            if (!selectedTime.equalsIgnoreCase("")) {
                String[] strArray;
                strArray = selectedTime.split("-");
                dateMonth = strArray[0];
                dateDay = strArray[1];
                dateYear = strArray[2];
                DatePickerDialog datePickerDialog = new DatePickerDialog(POMsDetailActivity.this, dateSetListener, Integer.parseInt(dateYear), Integer.parseInt(dateMonth) - 1, Integer.parseInt(dateDay));
                // Blocking descendant focus stops the picker's number fields from taking keyboard
                // input, so dates are chosen only by the picker controls.
                datePickerDialog.getDatePicker().setDescendantFocusability(
                        DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds zero-padded month-day-year text: a picker month of 2 becomes 3 and then "03", and
     * day 7 becomes "07". The result goes to the field chosen by dateTarget, and the screen is
     * marked dirty.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            try {
                String month, day;
                if (monthOfYear < 10) {
                    month = "0" + String.valueOf(monthOfYear);
                } else {
                    month = String.valueOf(monthOfYear);
                }
                monthOfYear = Integer.parseInt(month);
                if (dayOfMonth < 10) {
                    day = "0" + String.valueOf(dayOfMonth);
                } else {
                    day = String.valueOf(dayOfMonth);
                }

                if (dateTarget == 1)
                    interviewDateText.setText(month + "-" + day + "-" + year);
                else if (dateTarget == 2)
                    reviewDateText.setText(month + "-" + day + "-" + year);

                dateMonth = String.valueOf(monthOfYear);
                dateDay = String.valueOf(dayOfMonth);
                dateYear = String.valueOf(year);
                hasUnsavedChanges = true;
                updateButtonStates(hasUnsavedChanges);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A full-screen editor for one strength (type 1) or desired outcome (type 2). A null item adds
     * a new row and an existing item is edited at position. Confirm, the back button and the back
     * key share one rule: empty text on a saved item (nonzero position) shows a warning and keeps
     * the editor open, other empty text closes without change, and non-empty trimmed text is
     * passed to saveItem.
     */
    public void showItemEditor(final int type, final ItemRecord item, final int position) {
        final Dialog dialog = new Dialog(POMsDetailActivity.this, R.style.Theme_NoTitle);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.poms_fullview_layout);
            TextView textHeader = dialog.findViewById(
                    R.id.customer_nametext_dialog);
            textHeader.setText(clientDetails.ClientName);
            if (!isTablet) {
                textHeader = dialog.findViewById(
                        R.id.customer_programtext_mobile);
                textHeader.setVisibility(View.VISIBLE);
                textHeader.setText(clientDetails.TherapyType);
            } else {
                dialog.findViewById(
                        R.id.description_tablet_layout).setVisibility(View.VISIBLE);
                textHeader = dialog.findViewById(
                        R.id.customer_program_tablet);
                textHeader.setText(clientDetails.TherapyType);
            }
            final Button confirmButton = (Button) dialog.findViewById(R.id.save_button);
            final EditText textViewExtended = (EditText) dialog.findViewById(R.id.descriptionfullEditText);
            // Allows up to 8000 characters and uses the same angle-bracket filter as the comments
            // editor.
            textViewExtended.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8000), createNoAngleBracketsFilter()});
            if (item != null)
                textViewExtended.setText((type == 1 ? item.title : item.url).trim());
            // A locked record shows the text read-only and hides the save button.
            if (!pomsStatus.equalsIgnoreCase("Draft") || revisionNumber != 0) {
                textViewExtended.setEnabled(false);
                confirmButton.setVisibility(View.GONE);
                textViewExtended.setTextColor(Color.BLACK);
                textViewExtended.setFocusable(false);
            } else {
                textViewExtended
                        .addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s,
                                                      int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s,
                                                          int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The watcher removes itself on the first change, so only the
                                // first keystroke recolours the button and marks the screen dirty.
                                textViewExtended.removeTextChangedListener(this);
                                confirmButton.setTextColor(Color.WHITE);
                                hasUnsavedChanges = true;
                                updateButtonStates(hasUnsavedChanges);
                            }
                        });
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String warning = type == 1 ? getString(R.string.poms_idividual_strength_warning) : getString(R.string.poms_idividual_desired_warning);
                        if (textViewExtended.getText().toString().trim().equalsIgnoreCase("") && (item != null && item.position != 0)) {
                            new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), warning);
                            return;
                        } else if (!textViewExtended.getText().toString().trim().equalsIgnoreCase(""))
                            saveItem(position, type, item, textViewExtended.getText().toString().trim());
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            View backButton = dialog.findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String warning = type == 1 ? getString(R.string.poms_idividual_strength_warning) : getString(R.string.poms_idividual_desired_warning);
                        if (textViewExtended.getText().toString().trim().equalsIgnoreCase("") && (item != null && item.position != 0)) {
                            new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), warning);
                            return;
                        } else if (!textViewExtended.getText().toString().trim().equalsIgnoreCase(""))
                            saveItem(position, type, item, textViewExtended.getText().toString().trim());
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returning false leaves the key event unconsumed after the same save-or-warn rule as
            // the buttons runs.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            String warning = type == 1 ? getString(R.string.poms_idividual_strength_warning) : getString(R.string.poms_idividual_desired_warning);
                            if (textViewExtended.getText().toString().trim().equalsIgnoreCase("") && (item != null && item.position != 0)) {
                                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), warning);
                                return false;
                            } else if (!textViewExtended.getText().toString().trim().equalsIgnoreCase(""))
                                saveItem(position, type, item, textViewExtended.getText().toString().trim());
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            textViewExtended.setSelection(textViewExtended.getText().toString().length());
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog dismisses it and shows the generic error
            // alert.
            dialog.dismiss();
            new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    @Override
    public void onSessionRefresh() {
    }

    /**
     * EDIT_ACTIVITY returns a Visit holding one group's questions. If no refresh is requested, the
     * list replaces that group in dishesByCategory, keyed by the first question's body, and when
     * changed its ratio is stored under pendingGroupName. ADD_ACTIVITY returns an EntryBundle
     * whose lists replace the outcome, stressor, team and delete-id fields. Both paths then
     * recount scores, adopt a returned id and, on request, reload through LoadReviewTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Visit tempObj;
            EntryBundle extObj;

            boolean changed = false;
            boolean doRefresh = false;
            int loadId = 0;
            outcomeScores = new ScoreCounts();
            if (requestCode == EDIT_ACTIVITY && resultCode == RESULT_OK) {
                tempObj = (Visit) data.getExtras().getParcelable("ActivityObj");
                if (tempObj != null) {
                    StatusFlags pomsContext = tempObj.place;
                    changed = pomsContext.visible;
                    doRefresh = pomsContext.enabled;
                    loadId = pomsContext.rank;
                    if (!doRefresh)
                        pomsData.dishesByCategory.put(tempObj.visitSlots.get(0).body, tempObj.visitSlots);
                    else loadFailed = true;
                }
                if (changed) {
                    // Group scores are filled from the record first, so the map already holds
                    // every group before the returned ratio overwrites one entry.
                    if (!groupScoresLoaded)
                        loadGroupScores();
                    groupScores.put(pendingGroupName, tempObj.ratio);
                    PomsTypeAdapter groupAdaptor = new PomsTypeAdapter(this, R.layout.row_pomstype, pomsData.pomsGroups);
                    groupListView.setAdapter(groupAdaptor);
                    groupListView.setExpanded(true);
                    updateButtonStates(changed);
                }
            }

            if (requestCode == ADD_ACTIVITY && resultCode == RESULT_OK) {
                extObj = (EntryBundle) data.getExtras().getParcelable("AddDetailObj");
                if (extObj != null) {
                    isSaved = extObj.enabled;
                    StatusFlags pomsContext = extObj.header;
                    doRefresh = pomsContext.enabled;
                    outcomeMeasures = extObj.activeEntries;
                    lifeStressors = extObj.pendingEntries;
                    interviewTeam = extObj.attachments;
                    deletedOutcomeIds = extObj.selectedIds;
                    deletedLifeStressIds = extObj.excludedIds;
                    changed = extObj.header.visible;
                    updateTeamNames();
                    loadId = extObj.header.rank;
                }
                if (doRefresh)
                    loadFailed = true;
            }
            calculateScores();
            // A returned rank of 0 keeps the current id; a nonzero one, such as the id of a record
            // saved by the child screen, replaces it.
            pomsId = loadId != 0 ? loadId : pomsId;
            // The dirty flag only ever turns on here; a child that reports no change does not
            // clear earlier unsaved edits.
            hasUnsavedChanges = hasUnsavedChanges ? hasUnsavedChanges : changed;
            updateButtonStates(hasUnsavedChanges);
            // isSaved is passed as LoadReviewTask's third argument. When it is true, the reload
            // keeps the in-memory outcome measures and life stressors instead of reading them from
            // the database.
            if (doRefresh)
                startLoadReview(loadId, 2, isSaved);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddDesiredOutcome_Click(View view) {
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                // Type 2 with a null item opens the editor for a new desired outcome.
                showItemEditor(2, null, 0);
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddInterviewTeam_CLick(View view) {
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                int numInterviewees = getResources().getStringArray(R.array.poms_interview_team).length;
                // The dialog opens only while the team has fewer entries than names in the
                // poms_interview_team array; once every category is filled, taps do nothing.
                if (interviewTeam.size() != numInterviewees) {
                    final InterviewTeamDialog dialog = new InterviewTeamDialog(POMsDetailActivity.this, interviewTeam, null, revisionNumber);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The dialog's entries replace the team list whether or not anything
                            // changed, while the dirty flag is only ever turned on by this step.
                            hasUnsavedChanges = hasUnsavedChanges || dialog.dataChanged;
                            interviewTeam = dialog.entries;
                            interviewTeamAdapter.setEntries(interviewTeam);
                            if (interviewTeam.size() > 0)
                                interviewTeamLayout.setVisibility(View.VISIBLE);
                            else
                                interviewTeamLayout.setVisibility(View.GONE);
                            if (!isTablet) {
                                findViewById(R.id.poms_interview_team_relationship_head).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.poms_interview_team_name_head)).setText(R.string.poms_participants_details);
                            }
                            if (hasUnsavedChanges)
                                updateButtonStates(hasUnsavedChanges);
                            updateTeamNames();
                        }
                    });
                }
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method opens the dialog to choose the outcome measures
     */
    public void onAddOutcome_CLick(View view) {
        if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
            ArrayList<ChildItem> items = pomsData.promotions;
            // The chooser opens only while not every available measure is selected. Sizes are
            // compared, so 5 choices with 5 selected open nothing.
            if (items != null && !(items.size() == outcomeMeasures.size())) {
                final LifeOutcomeDialog dialog = new LifeOutcomeDialog(POMsDetailActivity.this, items, outcomeMeasures);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A selection replaces the list and marks the screen dirty. Closing with
                        // nothing selected shows a warning unless the dialog reports it was
                        // cancelled.
                        if (dialog.selectedAny) {
                            outcomeMeasures = dialog.selectedItems;
                            hasUnsavedChanges = true;
                            outcomeAdapter.setItems(outcomeMeasures);
                            if (outcomeMeasures != null && outcomeMeasures.size() > 0) {
                                outcomeRecyclerView.setVisibility(View.VISIBLE);
                                outcomeEmptyView.setVisibility(View.GONE);
                            } else {
                                outcomeRecyclerView.setVisibility(View.GONE);
                                outcomeEmptyView.setVisibility(View.VISIBLE);
                            }
                            updateButtonStates(hasUnsavedChanges);
                        } else if (!dialog.cancelled)
                            new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.poms_selected_outcome_measures_warning));
                    }
                });
            }
        } else
            new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
    }

    @Override
    public void onBackPressed() {
        try {
            // Unsaved changes turn on closeAfterSave before the prompt, so a save chosen there
            // finishes the screen when it completes.
            if (hasUnsavedChanges) {
                closeAfterSave = true;
                showSaveConfirmDialog();
            } else finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onComments_Click(View view) {
        if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
            showCommentsEditor(commentsTextView.getText().toString());
        } else
            showAlertWithComments(getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The session check below ends onCreate early, before any views are bound, when the
            // stored user profile is missing or its address field differs from getTodaySlashDate;
            // runUploadTask then handles the session.
            new AppUtils().prepareActivity(this);
            setContentView(R.layout.poms_main_detail_screen);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            try {
                UserProfile app = ((GlobalData) getApplicationContext()).getUserProfile();
                if ((app == null) || (!app.address.equals((new AppUtils()).getTodaySlashDate()))) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // userDetails must contain at least two comma-separated parts, because the second part
            // is shown as the customer name.
            String[] userNames = ((GlobalData) getApplicationContext()).getLoginInfo().userDetails.split(",");
            ((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils().getLogoutDate());
            ((CustomTextView) findViewById(R.id.logout_CustomerName)).setText(userNames[1]);
            accessLevel = ((GlobalData) getApplicationContext()).getLoginInfo().accessLevel;
            initViews();
            // Users at level 1 or below never see the signed-by row.
            if (accessLevel <= 1)
                signedByLayout.setVisibility(View.GONE);
            initLists();
            groupScores = new HashMap<>();
            isNew = getIntent().getBooleanExtra("IsNew", false);
            if (!isNew) {
                pomsId = getIntent().getIntExtra("POMsID", 0);
                trashButton.setVisibility(View.VISIBLE);
            } else {
                outcomeScores = new ScoreCounts();
                trashButton.setVisibility(View.GONE);
            }
            // The client details arrive under a key made from the class's toString. They supply
            // the header names, ClientID and TherapyID for the requests.
            clientDetails = (TherapyClientDetails) getIntent().getSerializableExtra(TherapyClientDetails.class.toString());
            reviewDates = getIntent().getStringArrayListExtra("ReviewDateList");
            // The load runs in the background, so the listeners below are attached before pomsData
            // exists; the spinner and group callbacks read pomsData when they fire.
            new LoadPomsTask().execute();
            setTodayDates();
            commentsTextView.setMovementMethod(new ScrollingMovementMethod());
            // Visible lines are the inner height divided by the line height using integer
            // division. For example, 120 px over 20 px gives 6; if the text has 9 lines, the
            // parent is told not to steal the touch so the comments scroll.
            commentsTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Let the comments scroll inside the page when they overflow
                    if ((commentsTextView.getHeight() - commentsTextView.getTotalPaddingTop() - commentsTextView.getTotalPaddingBottom()) / commentsTextView.getLineHeight() != commentsTextView.getLineCount())
                        commentsTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            commentsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0)
                        showCommentsEditor(commentsTextView.getText().toString());
                    else
                        showAlertWithComments(getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
                }
            });
            // Opens POMsTypesListActivity for the tapped group with its question list and, for
            // saved records, pomsRecord.photos as a backup copy. The group name is remembered in
            // pendingGroupName for onActivityResult. Pending local data with a network shows the
            // retry dialog instead.
            groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        if (new AppDatabaseHelper(getApplicationContext(), 74).getMaxPomsId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                            showRetrySyncDialog();
                        else {
                            StatusFlags pomsContext = new StatusFlags();
                            pomsContext.visible = hasUnsavedChanges;
                            pomsContext.status = pomsStatus;
                            pomsContext.level = revisionNumber;
                            pomsContext.rank = pomsId;
                            pomsContext.enabled = false;
                            String groupName = pomsData.pomsGroups.get(position).getGroupName();
                            if (groupName != null) {
                                Visit visit = new Visit();
                                visit.visitSlots = pomsData.dishesByCategory.get(groupName);
                                if (!isNew)
                                    visit.backupSlots = pomsRecord.photos;
                                String displayName = pomsData.pomsGroups.get(position).getDisplayName();
                                pendingGroupName = pomsData.pomsGroups.get(position).getGroupName();
                                visit.place = pomsContext;
                                startActivityForResult(new Intent(getApplicationContext(), POMsTypesListActivity.class).putExtra("ActivityObj", visit).putExtra(TherapyClientDetails.class.toString(), clientDetails).putExtra("DISPLAY_NAME", displayName), EDIT_ACTIVITY);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            interviewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        // Positions index pomsData.categories, which includes the "Select"
                        // placeholder at 0 once setupAdapters has run.
                        selectedInterviewType = pomsData.categories.get(position).value;
                        interviewType = pomsData.categories.get(position).key;
                        if (previousTypeIndex != position) {
                            hasUnsavedChanges = true;
                            updateButtonStates(hasUnsavedChanges);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDesiredOutcomeRowClick(View view) {
        try {
            // The row tag is the adapter position set in onBindViewHolder, so it matches the index
            // into desiredOutcomes.
            int index = Integer.valueOf(view.getTag().toString());
            showItemEditor(2, desiredOutcomes.get(index), index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            // Home does nothing while there are unsaved changes; the user must save or go back
            // through the save prompt.
            if (!hasUnsavedChanges)
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividualStrengthRowClick(View view) {
        try {
            int index = Integer.valueOf(view.getTag().toString());
            showItemEditor(1, individualStrengths.get(index), index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view This method is called when the user click on Save button for a particular
     *             interview. it saves data to server else save it in local db
     */
    public void onPOMS_Detail_SaveButton_Click(View view) {
        try {
            // Does nothing when there are no unsaved changes. Otherwise it follows the same retry,
            // reload-deletes, validate and save order as the YES path of the save prompt.
            if (hasUnsavedChanges) {
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                if (db.getMaxPomsId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                    showRetrySyncDialog();
                else {
                    loadDeletedXml();
                    if (!hasValidationErrors(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim()))
                        new SavePomsTask().execute();
                    else
                        new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), buildValidationMessage(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsDeleteClick(View view) {
        try {
            // Only an editable draft can be deleted; other records get the edit warning.
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
                TextView myMsg = new TextView(POMsDetailActivity.this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Do you want to delete this POMs?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeletePomsTask().execute();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsIndividualDelClick(View view) {
        // The tag is the row position set by IndividualStrengthAdapter.
        final int position = (Integer) view.getTag();
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
                TextView myMsg = new TextView(POMsDetailActivity.this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setPadding(8, 8, 8, 8);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Are you sure you wish to delete the selected individual strength?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A row with a nonzero position was saved before, so its id is queued
                            // for the server delete list; new rows are simply dropped.
                            if (individualStrengths.get(position).position != 0)
                                deletedStrengthIds.add(individualStrengths.get(position).position);
                            individualStrengths.remove(position);
                            hasUnsavedChanges = true;
                            individualStrengthAdapter.setItems(individualStrengths);
                            if (individualStrengths.size() != 0) {
                                individualStrengthRecyclerView.setVisibility(View.VISIBLE);
                                individualStrengthEmptyView.setVisibility(View.GONE);
                            } else {
                                individualStrengthEmptyView.setVisibility(View.VISIBLE);
                                individualStrengthRecyclerView.setVisibility(View.GONE);
                            }
                            updateButtonStates(hasUnsavedChanges);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNeutralButton("No", null);
                builder.show();
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method opens the editor to add an individual strength
     */
    public void onPOMsIndividualStrength_Click(View view) {
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                showItemEditor(1, null, 0);
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsInterviewEdit_Click(View view) {
    }

    public void onPOMsLifeStressDelClick(View view) {
        final int position = (Integer) view.getTag();
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
                TextView myMsg = new TextView(POMsDetailActivity.this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setPadding(8, 8, 8, 8);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Are you sure you wish to delete the selected life stressors?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A nonzero age is queued in deletedLifeStressIds and sent as
                            // pStressDetailsID; rows with age 0 are only removed locally.
                            if (lifeStressors.get(position).age != 0)
                                deletedLifeStressIds.add(lifeStressors.get(position).age);
                            lifeStressors.remove(position);
                            hasUnsavedChanges = true;
                            lifeStressorAdapter.setItems(lifeStressors);
                            if (lifeStressors != null && lifeStressors.size() > 0) {
                                lifeStressorsRecyclerView.setVisibility(View.VISIBLE);
                                lifeStressorsEmptyView.setVisibility(View.GONE);
                            } else {
                                lifeStressorsRecyclerView.setVisibility(View.GONE);
                                lifeStressorsEmptyView.setVisibility(View.VISIBLE);
                            }
                            updateButtonStates(hasUnsavedChanges);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNeutralButton("No", null);
                builder.show();
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method opens the dialog to choose the life stressors
     */
    public void onPOMsLifeStressors_Click(View view) {
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                ArrayList<ChildItem> items = pomsData.coupons;
                // The chooser is built only while not every stressor is selected. It is shown only
                // when choices exist, and otherwise a warning appears while the dismiss listener
                // is still attached.
                if (items != null && !(items.size() == lifeStressors.size())) {
                    final LifeStressorsDialog dialog = new LifeStressorsDialog(POMsDetailActivity.this, items, lifeStressors);
                    if (items.size() > 0)
                        dialog.show();
                    else new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.poms_life_stress_warning));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // A change replaces the list only when the dialog returns a non-null
                            // selection; the dirty flag is set either way.
                            if (dialog.changed) {
                                if (dialog.selected != null)
                                    lifeStressors = dialog.selected;
                                hasUnsavedChanges = true;
                                lifeStressorAdapter.setItems(lifeStressors);
                                if (lifeStressors != null && lifeStressors.size() > 0) {
                                    lifeStressorsRecyclerView.setVisibility(View.VISIBLE);
                                    lifeStressorsEmptyView.setVisibility(View.GONE);
                                } else {
                                    lifeStressorsRecyclerView.setVisibility(View.GONE);
                                    lifeStressorsEmptyView.setVisibility(View.VISIBLE);
                                }
                                updateButtonStates(hasUnsavedChanges);
                                dialogInterface.dismiss();
                            } else if (!dialog.cancelled)
                                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.poms_selected_life_stress_warning));
                        }
                    });
                }
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsOutcomeDelClick(View view) {
        final int position = (Integer) view.getTag();
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
                TextView myMsg = new TextView(POMsDetailActivity.this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setPadding(8, 8, 8, 8);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Are you sure you wish to delete the selected outcome measure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A nonzero age is queued for the server delete list. enrolled is
                            // cleared on the removed item before it leaves the list.
                            if (outcomeMeasures.get(position).age != 0)
                                deletedOutcomeIds.add(outcomeMeasures.get(position).age);
                            outcomeMeasures.get(position).enrolled = false;
                            outcomeMeasures.remove(position);
                            hasUnsavedChanges = true;
                            outcomeAdapter.setItems(outcomeMeasures);
                            if (outcomeMeasures != null && outcomeMeasures.size() > 0) {
                                outcomeRecyclerView.setVisibility(View.VISIBLE);
                                outcomeEmptyView.setVisibility(View.GONE);
                            } else {
                                outcomeRecyclerView.setVisibility(View.GONE);
                                outcomeEmptyView.setVisibility(View.VISIBLE);
                            }
                            updateButtonStates(hasUnsavedChanges);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNeutralButton("No", null);
                builder.show();
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsOutcomesDelClick(View view) {
        final int position = (Integer) view.getTag();
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
                TextView myMsg = new TextView(POMsDetailActivity.this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setPadding(8, 8, 8, 8);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Are you sure you wish to delete the selected individual's desired outcome?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // As with strengths, only a row with a nonzero position has an id to
                            // queue for deletion.
                            if (desiredOutcomes.get(position).position != 0)
                                deletedStrengthIds.add(desiredOutcomes.get(position).position);
                            desiredOutcomes.remove(position);
                            hasUnsavedChanges = true;
                            desiredOutcomeAdapter.setItems(desiredOutcomes);
                            if (desiredOutcomes.size() != 0) {
                                desiredOutcomeRecyclerView.setVisibility(View.VISIBLE);
                                desiredOutcomeEmptyView.setVisibility(View.GONE);
                            } else {
                                desiredOutcomeEmptyView.setVisibility(View.VISIBLE);
                                desiredOutcomeRecyclerView.setVisibility(View.GONE);
                            }
                            updateButtonStates(hasUnsavedChanges);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNeutralButton("No", null);
                builder.show();
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view This method is called when the user click on back button. it asks to save
     *             pending changes, otherwise it closes the screen
     */
    public void onPOMs_Detail_Back_Click(View view) {
        try {
            if (hasUnsavedChanges) {
                closeAfterSave = true;
                showSaveConfirmDialog();
            } else finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view This method is called when the user removes a person from the interview team.
     */
    public void onPOMs_Interview_Remove_Click(View view) {
        // Removing a person also refreshes the flattened name strings, so the next save sends the
        // reduced team.
        final int position = (Integer) view.getTag();
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(POMsDetailActivity.this);
                TextView myMsg = new TextView(POMsDetailActivity.this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setPadding(8, 8, 8, 8);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Are you sure you wish to delete the selected person?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            interviewTeam.remove(position);
                            interviewTeamAdapter.setEntries(interviewTeam);
                            hasUnsavedChanges = true;
                            updateButtonStates(hasUnsavedChanges);
                            if (interviewTeam.size() > 0) {
                                interviewTeamLayout.setVisibility(View.VISIBLE);
                                if (!isTablet) {
                                    findViewById(R.id.poms_interview_team_relationship_head).setVisibility(View.GONE);
                                    ((TextView) findViewById(R.id.poms_interview_team_name_head)).setText(R.string.poms_participants_details);
                                }
                            } else
                                interviewTeamLayout.setVisibility(View.GONE);
                            updateTeamNames();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNeutralButton("No", null);
                builder.show();
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connectivity callbacks from updating this screen while it
        // is paused.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Repeats the onCreate session check each time the screen comes back, but carries on
            // showing the screen afterwards.
            UserProfile app = ((GlobalData) getApplicationContext()).getUserProfile();
            if ((app == null) || (!app.address.equals((new AppUtils()).getTodaySlashDate())))
                new AppUtils().runUploadTask(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
            // A new receiver is created on every start. The wifi icon is set from the current
            // network state, and later changes arrive through onConnectionChanged.
            updateReceiver = new UpdateReceiver();
            boolean b = new AppUtils().isNetworkAvailable(getApplicationContext()); // Check network connection
            wifiButton.setBackgroundResource(b ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
            if (pomsData != null) // read by LoadPomsTask after the first start
                calculateScores();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_POMs_Interview_Click(View view) {
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                showDatePicker(1);
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_POMs_Review_Click(View view) {
        try {
            if (pomsStatus.equalsIgnoreCase("Draft") && revisionNumber == 0) {
                showDatePicker(2);
            } else
                new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when the user click on Status button. it checks the sign permission
     * and the form, saves pending changes and then opens the sign/approve dialog.
     */
    public void on_StatusButtonClick(View view) {
        try {
            // Signing requires every group's score to be at least 100.
            Boolean groupsComplete = true;
            for (POMSGroup group : pomsData.pomsGroups) {
                if (groupScores.get(group.getGroupName()) < 100) {
                    groupsComplete = false;
                    break;
                }
            }
            String title, message;
            // A record that has never been saved (id 0) gets the generic error instead of signing.
            if (pomsId != 0) {
                Boolean isFound = false;
                GlobalData globalData = (GlobalData) getApplicationContext();
                int index = 0;
                ArrayList<Progress2> pomsList = globalData.getLoginInfo().tasks;
                for (int i = 0; i < pomsList.size(); i++) {
                    // The login's task list must contain a "POMS" entry; without one the tap does
                    // nothing. A done count of 0 on that entry shows the sign-permission warning.
                    if (pomsList.get(i).getPhase().equals("POMS")) {
                        isFound = true;
                        index = i;
                        break;
                    }
                }
                if (!isFound) return;
                if (globalData.getLoginInfo().tasks.get(index).getDoneCount() == 0) {
                    title = getString(R.string.alert_title);
                    message = getString(R.string.authentication_isSign_WarningMessage);
                } else {
                    // With unsaved valid changes the save starts in the background and, if all
                    // groups are complete, the AuthDialog opens straight away. With no unsaved
                    // changes, a valid and complete form opens it directly, while a valid but
                    // incomplete form gets the fill-all-questions message and an invalid form
                    // lists its validation messages.
                    if (hasUnsavedChanges && !hasValidationErrors(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim())) {
                        loadDeletedXml();
                        new SavePomsTask().execute();
                        if (!groupsComplete)
                            return;
                        AuthDialog authDialog = new AuthDialog(POMsDetailActivity.this, POMsDetailActivity.this, 0);
                        authDialog.showAuthDialog();
                        return;
                    } else if (!hasValidationErrors(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim()) && groupsComplete) {
                        AuthDialog authDialog = new AuthDialog(POMsDetailActivity.this, POMsDetailActivity.this, 0);
                        authDialog.showAuthDialog();
                        return;
                    } else if (!hasValidationErrors(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim())) {
                        new AppUtils().showAlert(POMsDetailActivity.this, "Please fill all questions to sign");
                        return;
                    } else {
                        title = getString(R.string.alert_title);
                        message = buildValidationMessage(interviewDateText.getText().toString().trim(), reviewDateText.getText().toString().trim());
                    }
                }
            } else {
                title = getString(R.string.alert_title);
                message = getString(R.string.unexpectederror);
            }
            new AppUtils().showTitledAlert(POMsDetailActivity.this, title, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_StatusImageClick(View view) {
        try {
            // The PDF download is keyed by profile.category of the loaded record.
            new PdfDownloadTask(POMsDetailActivity.this, pomsRecord.profile.category).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        ImageButton button = wifiButton;
        if (button != null) {
            button.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Sends the delete for pomsRecord.profile.number. If the call throws, the request XML is kept
     * locally and response stays null, which onPostExecute treats as success.
     */
    public class DeletePomsTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String requestXml;
        ServiceResult response;
        AppDatabaseHelper db;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db = new AppDatabaseHelper(getApplicationContext(), 74);
            progressDialog = new ProgressDialog(POMsDetailActivity.this);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                requestXml = "<DelPOMSParameterList> <DelPOMSParameter>" + "  <PomsOutcomeassessedID>" + pomsRecord.profile.number + "</PomsOutcomeassessedID>" + " </DelPOMSParameter></DelPOMSParameterList>";
                LinkedHashMap<String, String> rawData = new LinkedHashMap<>();
                rawData.put("pXML", requestXml);
                ResponseParser parser = new ResponseParser(POMsDetailActivity.this);
                response = parser.executeDelete("Del_POMS_InformationGathering_Mobile", rawData);
            } catch (Exception e) {
                // The stored delete request lets the removal be sent later when the server call
                // fails.
                db.savePomsDetailDelete(pomsRecord.profile.number, requestXml);
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // A null response (the offline path) or a "Success" name removes the local rows and
            // closes the screen. Any other response dismisses the progress dialog and leaves the
            // screen open.
            if (response == null || response.getName().trim().equalsIgnoreCase("Success")) {
                Toast.makeText(POMsDetailActivity.this, "POMs deleted successfully", Toast.LENGTH_SHORT).show();
                db.deletePomsByAccess(pomsRecord.profile.number);
                finish();
            }
        }

    }

    /**
     * Draws a two-slice pie for a completion percentage. The first colour covers the remaining
     * share and the second the completed share. For 75, the degrees start as [25, 75] and become
     * [90, 270], so the first arc spans 0 to 90 and the second the other 270.
     */
    public class PieChartView extends View {

        private static final int NUMBER_OF_SLICES = 2;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The colours and size come from the activity's resources when the view is constructed.
         */
        private int[] colors = {getResources().getColor(R.color.dark_red), getResources().getColor(R.color.dark_green)};
        int chartSize = (int) getResources().getDimension(R.dimen.dsp_chartsize);
        /**
         * The arc rectangle is inset 10 px on each side of the chartSize square.
         */
        RectF rectf = new RectF(10, 10, chartSize - 10, chartSize - 10);
        int lastAngle = 0;
        private float[] degree;

        public PieChartView(Context context, float degreePercentage) {
            super(context);
            try {
                degree = new float[NUMBER_OF_SLICES];
                degree[0] = 100 - degreePercentage;
                degree[1] = degreePercentage;
                degree = toPercentages(degree);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            try {
                for (int i = 0; i < NUMBER_OF_SLICES; i++) {
                    if (i == 0) {
                        paint.setColor(colors[i]);
                        canvas.drawArc(rectf, 0, degree[i], true, paint);
                        // The first slice's end angle is stored so the second slice starts where
                        // the first ends and fills the rest of the circle.
                        lastAngle = (int) degree[i];
                    } else {
                        paint.setColor(colors[i]);
                        canvas.drawArc(rectf, lastAngle, 360 - lastAngle, true, paint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One row per group showing its display name and, when its score is nonzero, a pie of that
     * score. Scores are read from groupScores at bind time, so the adapter must be rebuilt or
     * refreshed after the map changes.
     */
    public class PomsTypeAdapter extends ArrayAdapter<POMSGroup> {
        int layoutResourceId;
        Context context;
        ArrayList<POMSGroup> names;
        LayoutInflater inflater;

        public PomsTypeAdapter(Context context, int layoutResourceId, ArrayList<POMSGroup> l) {
            super(context, layoutResourceId, l);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.names = l;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null)
                    convertView = inflater.inflate(layoutResourceId, parent, false);
                TextView txt = convertView.findViewById(R.id.txtType);
                txt.setText(names.get(position).getDisplayName());
                LinearLayout pi_linear = (LinearLayout) convertView.findViewById(R.id.pi_relative);
                pi_linear.setVisibility(View.VISIBLE);
                // Clearing the container stops a recycled row from keeping the previous group's
                // chart.
                pi_linear.removeAllViews();

                // With an empty map or a zero score no chart stays visible: both fall through to
                // hiding the container.
                if (groupScores.isEmpty())
                    pi_linear.addView(new PieChartView(POMsDetailActivity.this, 0));
                else if (groupScores.get(names.get(position).getGroupName()) != 0) {
                    pi_linear.addView(new PieChartView(POMsDetailActivity.this, groupScores.get(names.get(position).getGroupName())));
                    return convertView;
                }
                pi_linear.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Loads pomsData from the referential XML in the local database and, for an existing record,
     * the server copy into pomsRecord, which it then caches locally. A non-null result is an error
     * shown by a finishing alert. If the work throws, loadFailed and fallbackUsed are set and
     * LoadReviewTask in mode 1 takes over.
     */
    public class LoadPomsTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        boolean fallbackUsed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(POMsDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> rawData = new LinkedHashMap<>();
            try {
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                String referentialXML = db.getPomsReferentialXml();
                pomsData = parser.getPomsReferentialData(referentialXML);

                if (pomsData != null && !isNew && pomsId != 0) {
                    rawData.put("pXML ", "<POMSReviewHistoryDetailList><POMSReviewHistoryDetail><OutcomeassessedID>" + pomsId + "</OutcomeassessedID></POMSReviewHistoryDetail></POMSReviewHistoryDetailList>");
                    pomsRecord = parser.parseReviewHistory("get_POMS_ReviewHistoryDetail_Mobile", rawData);
                    // A record whose number is 0 is treated as not found and produces the
                    // poms_empty message.
                    if (pomsRecord != null && pomsRecord.profile != null && pomsRecord.profile.number != 0) {
                        // The server copy is written to the local tables so LoadReviewTask and
                        // later offline saves can read this record.
                        db.savePomsStrengths(pomsRecord.signatures, pomsRecord.profile.number);
                        db.replacePomsDesiredOutcomes(pomsRecord.checklists, pomsRecord.profile.number);
                        db.savePomsInterview(pomsRecord.profile.number, copyOutcomeRecord(pomsRecord.profile));
                        db.savePomsOutcomes(pomsRecord.tasks, pomsRecord.profile.number);
                        db.savePomsDetails(pomsRecord.subtasks, pomsRecord.profile.number);
                        db.savePomsQuestionList(pomsRecord.photos, pomsRecord.profile.number);
                        return null;
                    }
                    return getString(R.string.poms_empty);
                }
                if (pomsData == null)
                    return getString(R.string.service_error);
            } catch (Exception e) {
                try {
                    loadFailed = true;
                    fallbackUsed = true;
                    startLoadReview(pomsId, 1, false);
                } catch (Exception ex) {
                    return getString(R.string.service_error);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (result != null)
                new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), result);
            else {
                try {
                    // Group scores come from pomsRecord.photos only when the server copy was
                    // loaded; after a fallback they start empty.
                    if (!isNew && !fallbackUsed)
                        loadGroupScores();
                    PomsTypeAdapter groupAdaptor = new PomsTypeAdapter(POMsDetailActivity.this, R.layout.row_pomstype, pomsData.pomsGroups);
                    groupListView.setAdapter(groupAdaptor);
                    groupListView.setExpanded(true);
                    findViewById(R.id.pomsBaseLinearLayout).setVisibility(View.VISIBLE);
                    // The normal path runs only when the server load succeeded; after a fallback,
                    // LoadReviewTask populates the screen and only the header fragment is added
                    // here.
                    if (pomsData != null && !loadFailed) {
                        loadInterviewTypes();
                        setupAdapters();
                        if (pomsRecord != null && pomsRecord.profile != null) {
                            pomsId = pomsRecord.profile.number;
                            // currentRecord becomes the same object as pomsRecord.profile, so
                            // later changes to one show in the other.
                            currentRecord = pomsRecord.profile;
                            populateFromRecord();
                            updateStatusText(currentRecord);
                        } else {
                            currentRecord = new DocumentInfo();
                            updateStatusText(currentRecord);
                            // A new record has no profile, so the totals are counted from the
                            // referential question lists.
                            calculateScores();
                        }
                        showHeaderFragment();
                        refreshDetailViews();
                    }
                    if (pomsData != null && loadFailed)
                        showHeaderFragment();
                    else if (pomsData == null)
                        new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.poms_empty));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serialises the screen into the SaveOutcomeassessed request. User text is HTML-encoded and
     * delete lists from an earlier offline save are prepended. On a server exception the request
     * and all rows are stored locally under a local id instead. onPostExecute then refreshes
     * either from the server reply or from the local database.
     */
    private class SavePomsTask extends AsyncTask<Integer, Void, String> {
        String strengthDeleteEntry;
        String outcomeDeleteEntry;
        String outcomeGatheredEntry;
        String lifeStressDeleteEntry;
        String lifeStressEntry;
        String desiredOutcomeEntry;
        String strengthEntry;
        String requestXml;
        String supportEntry;
        String interviewDate;
        String reviewDate;
        String comments;

        StringBuilder outcomeDeleteBuilder;
        StringBuilder outcomeGatheredBuilder;
        StringBuilder lifeStressDeleteBuilder;
        StringBuilder lifeStressGatheredBuilder;
        StringBuilder supportBuilder;
        StringBuilder strengthsBuilder;
        StringBuilder desiredOutcomesBuilder;

        ProgressDialog progressDialog = null;
        boolean fallbackUsed = false;
        int response2 = 0;
        /**
         * The database helper is created when the task is constructed on the main thread and is
         * used by both the server and offline branches.
         */
        AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(POMsDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            // The view text is captured here on the main thread because doInBackground runs on a
            // worker thread.
            interviewDate = interviewDateText.getText().toString().trim();
            reviewDate = reviewDateText.getText().toString().trim();
            comments = commentsTextView.getText().toString().trim();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                outcomeGatheredBuilder = new StringBuilder();
                outcomeDeleteBuilder = new StringBuilder();
                lifeStressDeleteBuilder = new StringBuilder();
                lifeStressGatheredBuilder = new StringBuilder();
                desiredOutcomesBuilder = new StringBuilder();
                strengthsBuilder = new StringBuilder();
                supportBuilder = new StringBuilder();
                deletedStrengthBuilder = new StringBuilder();
                // Deletes left over from an earlier offline save come first, followed by the ids
                // removed in this session.
                outcomeDeleteBuilder.append(deletedOutcomesXml);

                if (deletedOutcomeIds != null) {
                    int len = deletedOutcomeIds.size();
                    for (int i = 0; i < len; i++) {
                        outcomeDeleteEntry = "<PersonalOutcomeGatheredDelete> <pDetailsID>" + deletedOutcomeIds.get(i) + "</pDetailsID></PersonalOutcomeGatheredDelete>";
                        outcomeDeleteBuilder.append(outcomeDeleteEntry);
                    }
                }

                if (outcomeMeasures != null) {
                    String reason;
                    int len = outcomeMeasures.size();
                    for (int i = 0; i < len; i++) {
                        // Only rows with classRoom 1 are sent: age as pDetailsID, childId as
                        // pTypeID, and guardian, or empty text when null, as the encoded reason.
                        if (outcomeMeasures.get(i).classRoom == 1) {
                            reason = outcomeMeasures.get(i).guardian != null ? outcomeMeasures.get(i).guardian : "";
                            outcomeGatheredEntry = "<PersonalOutcomeGathered><pDetailsID>" + outcomeMeasures.get(i).age + "</pDetailsID><pTypeID>" + outcomeMeasures.get(i).childId + "</pTypeID><pOthersReason>" + TextUtils.htmlEncode(reason) + "</pOthersReason> </PersonalOutcomeGathered>";
                            outcomeGatheredBuilder.append(outcomeGatheredEntry);
                        }
                    }
                }

                lifeStressDeleteBuilder.append(deletedLifeStressXml);

                if (deletedLifeStressIds != null) {
                    int len = deletedLifeStressIds.size();
                    for (int i = 0; i < len; i++) {
                        lifeStressDeleteEntry = "<LifeStressDetailDelete> <pStressDetailsID>" + deletedLifeStressIds.get(i) + "</pStressDetailsID></LifeStressDetailDelete>";
                        lifeStressDeleteBuilder.append(lifeStressDeleteEntry);
                    }
                }

                if (lifeStressors != null) {
                    int len = lifeStressors.size();
                    String reason;
                    for (int i = 0; i < len; i++) {
                        if (lifeStressors.get(i).classRoom == 1) {
                            reason = lifeStressors.get(i).guardian != null ? lifeStressors.get(i).guardian : "";
                            // Life stressors reuse the PersonalOutcomeGathered element but are
                            // placed inside LifeStressDetailList.
                            lifeStressEntry = "<PersonalOutcomeGathered><pDetailsID>" + lifeStressors.get(i).age + "</pDetailsID><pTypeID>" + lifeStressors.get(i).childId + "</pTypeID><pOthersReason>" + TextUtils.htmlEncode(reason) + "</pOthersReason> </PersonalOutcomeGathered>";
                            lifeStressGatheredBuilder.append(lifeStressEntry);
                        }
                    }
                }

                deletedStrengthBuilder.append(deletedStrengthXml);

                if (deletedStrengthIds != null) {
                    int len = deletedStrengthIds.size();
                    for (int i = 0; i < len; i++) {
                        strengthDeleteEntry = "<IndividualStrengthOutcomeDelete> <pStrengthOutcomeID>" + deletedStrengthIds.get(i) + "</pStrengthOutcomeID></IndividualStrengthOutcomeDelete>";
                        deletedStrengthBuilder.append(strengthDeleteEntry);
                    }
                }

                if (individualStrengths != null) {
                    int len = individualStrengths.size();
                    for (int i = 0; i < len; i++) {
                        // Only rows marked level 1 by saveItem are sent; rows loaded from the
                        // server and never edited are left out.
                        if (individualStrengths.get(i).level == 1) {
                            strengthEntry = "<IndividualStrength><pIndividualStrengtID>" + individualStrengths.get(i).position + "</pIndividualStrengtID><pIndividualStrength>" + TextUtils.htmlEncode(individualStrengths.get(i).title) + "</pIndividualStrength></IndividualStrength>";
                            strengthsBuilder.append(strengthEntry);
                        }
                    }
                }

                if (desiredOutcomes != null) {
                    int len = desiredOutcomes.size();
                    for (int i = 0; i < len; i++) {
                        if (desiredOutcomes.get(i).level == 1) {
                            desiredOutcomeEntry = "<IndividualOutcome><pIndividualOutcomeID>" + desiredOutcomes.get(i).position + "</pIndividualOutcomeID><pIndividualOutcome>" + TextUtils.htmlEncode(desiredOutcomes.get(i).url) + "</pIndividualOutcome></IndividualOutcome>";
                            desiredOutcomesBuilder.append(desiredOutcomeEntry);
                        }
                    }
                }

                if (pomsData.dishesByCategory != null) {
                    List<String> keyList = new ArrayList<>(pomsData.dishesByCategory.keySet());
                    List<Template> list;
                    for (int i = 0; i < keyList.size(); i++) {
                        list = pomsData.dishesByCategory.get(keyList.get(i));
                        for (int j = 0, len = list.size(); j < len; j++) {
                            // Only questions with height 1 are sent. An answer value of 2 in
                            // columns or rows is written as an empty element, so columns 2 gives
                            // an empty pOutcomePresent and columns 1 gives 1.
                            if (list.get(j).height == 1) {
                                supportEntry = "<OutcomeSupportInformation> <pOutcomeAcessDetailsID>" + list.get(j).sortOrder + "</pOutcomeAcessDetailsID><pOutcomeInformation>" + TextUtils.htmlEncode(list.get(j).title) + "</pOutcomeInformation> <pOutcomePresent>" + (list.get(j).columns == 2 ? "" : list.get(j).columns) + "</pOutcomePresent> <pOutcomeTypeID>" + list.get(j).kind + "</pOutcomeTypeID> <pOutcomeThemesID>" + list.get(j).width + "</pOutcomeThemesID> <pSupportInformation>" + TextUtils.htmlEncode(list.get(j).footer) + "</pSupportInformation> <pSupportPresent>" + (list.get(j).rows == 2 ? "" : list.get(j).rows) + "</pSupportPresent></OutcomeSupportInformation>";
                                supportBuilder.append(supportEntry);
                            }
                        }
                    }
                }

                // pOutcomeassessedID carries the record number only when the profile exists with
                // rating 0, otherwise 0. MappingID starts at 0 and is replaced in the offline
                // branch. SysUserId comes from the user profile's firstName.
                requestXml = "<SaveOutcomeassessedList><SaveOutcomeassessed>" + "<OutcomeassessedDetails><MappingID>0</MappingID>" + "<pOutcomeassessedID>" + (pomsRecord != null && (pomsRecord.profile != null && pomsRecord.profile.rating == 0) ? pomsRecord.profile.number : 0) + "</pOutcomeassessedID><pClientid>" + clientDetails.ClientID + "</pClientid>" + "<pOutcomeScoreYes>" + (outcomeScores != null ? outcomeScores.outcomeYes : 0) + "</pOutcomeScoreYes>" + "<pOutcomeScoreNo>" + (outcomeScores != null ? outcomeScores.outcomeNo : 0) + "</pOutcomeScoreNo>" + "<pSupportScoreYes>" + (outcomeScores != null ? outcomeScores.supportYes : 0) + "</pSupportScoreYes>" + "<pSupportScoreNo>" + (outcomeScores != null ? outcomeScores.supportNo : 0) + "</pSupportScoreNo>" + "<pInterviewDate>" + interviewDate + "</pInterviewDate>" + "<pInterviewTeam>" + TextUtils.htmlEncode(interviewTeamNames) + "</pInterviewTeam>" + "<pFamilyMember>" + TextUtils.htmlEncode(familyMemberNames) + "</pFamilyMember>" + "<pStaff>" + TextUtils.htmlEncode(staffNames) + "</pStaff>" + "<pOthers>" + TextUtils.htmlEncode(otherNames) + "</pOthers>" + "<pInterviewType>" + interviewType + "</pInterviewType>" + "<pReviewDate>" + reviewDate + "</pReviewDate>" + "<SysUserId>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName + "</SysUserId>" + "<PersonalOutcomeGatheredDeleteList>" + outcomeDeleteBuilder.toString() + "</PersonalOutcomeGatheredDeleteList>" + "<PersonalOutcomeGatheredList>" + outcomeGatheredBuilder.toString() + "</PersonalOutcomeGatheredList>" + "<LifeStressDetailDeleteList>" + lifeStressDeleteBuilder.toString() + "</LifeStressDetailDeleteList>" + "<LifeStressDetailList>" + lifeStressGatheredBuilder.toString() + "</LifeStressDetailList>" + "<OutcomeSupportInformationList> " + supportBuilder.toString() + " </OutcomeSupportInformationList>" + "<IndividualStrengthOutcomeDeleteList> " + deletedStrengthBuilder.toString() + " </IndividualStrengthOutcomeDeleteList>" + "<IndividualStrengthList>" + strengthsBuilder.toString() + "</IndividualStrengthList>" + "<IndividualOutcomeList>" + desiredOutcomesBuilder.toString() + "</IndividualOutcomeList>" + "<PComments>" + TextUtils.htmlEncode(comments) + "</PComments></OutcomeassessedDetails></SaveOutcomeassessed></SaveOutcomeassessedList>";
                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> rawData = new LinkedHashMap<>();
                rawData.put("pXML ", requestXml);
                try {
                    pomsRecord = parser.parseReviewHistory("sav_POMS_InformationGathering_Mobile", rawData);
                    if (pomsRecord != null) {
                        // The id from the server reply becomes pomsId for later deletes, reloads
                        // and signing.
                        pomsId = pomsRecord.profile.number;
                        db.savePomsStrengths(pomsRecord.signatures, pomsRecord.profile.number);
                        db.replacePomsDesiredOutcomes(pomsRecord.checklists, pomsRecord.profile.number);
                        db.savePomsInterview(pomsRecord.profile.number, copyOutcomeRecord(pomsRecord.profile));
                        db.savePomsOutcomes(pomsRecord.tasks, pomsRecord.profile.number);
                        db.savePomsDetails(pomsRecord.subtasks, pomsRecord.profile.number);
                        ArrayList<Template> list;
                        List<String> keyList = new ArrayList<>(pomsData.dishesByCategory.keySet());
                        for (int i = 0; i < keyList.size(); i++) {
                            // Groups whose score is 0 come back empty and are not stored.
                            list = applyGroupScores(pomsData.dishesByCategory.get(keyList.get(i)));
                            if (list != null && list.size() > 0)
                                db.savePomsQuestions(list, pomsRecord.profile.number, false);
                        }
                        db.savePomsHistory(buildSaveSummary(), pomsRecord.profile.number, clientDetails.ClientID);
                    }
                } catch (Exception e) {
                    // Keep the POMs in the local database when the server call fails
                    pomsId = pomsRecord == null ? db.nextPomsMainDetailsId() : pomsRecord.profile.number;
                    // The id is written into MappingID so the stored request names its local
                    // record; loadDeletedXml later reads this XML back by pomsId.
                    requestXml = requestXml.replace("<MappingID>0</MappingID>", "<MappingID>" + pomsId + "</MappingID>");
                    fallbackUsed = true;
                    ChildItem record = new ChildItem();
                    record.description = requestXml;
                    record.childId = pomsRecord == null ? pomsId : pomsRecord.profile.number;
                    // A result of 1 from the local save is what onPostExecute treats as a
                    // successful offline save.
                    response2 = db.savePomsXml(record);
                    db.savePomsStrengths(individualStrengths, pomsId);
                    db.replacePomsDesiredOutcomes(desiredOutcomes, pomsId);
                    // The flattened names are refreshed before buildOutcomeRecord copies them.
                    updateTeamNames();
                    db.savePomsInterview(pomsId, buildOutcomeRecord(pomsId, reviewDate, interviewDate, comments));
                    db.savePomsOutcomes(outcomeMeasures, pomsId);
                    db.savePomsDetails(lifeStressors, pomsId);
                    ArrayList<Template> list;
                    List<String> keyList = new ArrayList<>(pomsData.dishesByCategory.keySet());
                    for (int i = 0; i < keyList.size(); i++) {
                        list = applyGroupScores(pomsData.dishesByCategory.get(keyList.get(i)));
                        if (list != null && list.size() > 0)
                            db.savePomsQuestions(list, pomsId, false);
                    }
                    // The history row uses the live score totals and also updates
                    // currentRecord.status.
                    db.savePomsHistory(buildSummaryForId(pomsId, reviewDate), pomsId, clientDetails.ClientID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (errorMessage != null) {
                    new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), errorMessage);
                    return;
                }
                groupListView.setSelector(R.drawable.list_item_selector);
                if (pomsRecord != null) {
                    ServiceResult footer = pomsRecord.footer;
                    // With a server reply and no footer, the save is taken as successful: the
                    // screen is repopulated from the reply and the status button is shown. A
                    // footer carries the server error shown in the alert.
                    if (response2 != 1 && footer == null) {
                        isNew = false;
                        if (!fallbackUsed) {
                            if (pomsRecord != null && pomsRecord.photos != null)
                                loadGroupScores();
                            PomsTypeAdapter groupAdaptor = new PomsTypeAdapter(POMsDetailActivity.this, R.layout.row_pomstype, pomsData.pomsGroups);
                            groupListView.setAdapter(groupAdaptor);
                            groupListView.setExpanded(true);
                        }
                        populateFromRecord();
                        refreshDetailViews();
                        currentRecord = pomsRecord.profile;
                        Toast.makeText(getApplicationContext(), getString(R.string.poms_save_success), Toast.LENGTH_LONG).show();
                        hasUnsavedChanges = false;
                        isSaved = false;
                        updateButtonStates(false);
                        statusButton.setVisibility(View.VISIBLE);
                    } else if (response2 != 1)
                        new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_POMS_InformationGathering_Mobile<br><b>Description :</b>" + footer.category);
                    // An offline save reloads the record from the local tables in mode 1 without
                    // rebuilding the group list.
                    if (response2 == 1) {
                        new LoadReviewTask(pomsId, 1, false, false).execute();
                        Toast.makeText(getApplicationContext(), getString(R.string.poms_save_success), Toast.LENGTH_LONG).show();
                        hasUnsavedChanges = false;
                        isSaved = false;
                        updateButtonStates(false);
                        isNew = false;
                    }
                } else if (response2 == 1) {
                    new LoadReviewTask(pomsId, 1, false, false).execute();
                    Toast.makeText(getApplicationContext(), getString(R.string.poms_save_success), Toast.LENGTH_LONG).show();
                    isSaved = false;
                    hasUnsavedChanges = false;
                    updateButtonStates(false);
                    isNew = false;
                }
            } catch (Exception e) {
                new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }
            // Screens saved from the back prompt close here once the result has been handled.
            if (closeAfterSave)
                finish();
        }
    }

    /**
     * Reads pomsData.categories directly rather than interviewTypes. Because the two share one
     * list, position 0 is the placeholder and the spinner indexes line up with the listener. The
     * same row view is used for the dropdown through BaseAdapter's default.
     */
    public class InterviewTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        InterviewTypeAdapter() {
            inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pomsData.categories.size();
        }

        @Override
        public Object getItem(int position) {
            return pomsData.categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View vi = view;
            try {
                if (view == null)
                    vi = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                TextView label = vi.findViewById(R.id.msc_cust_view);

                if (pomsData.categories.get(position) != null)
                    label.setText(pomsData.categories.get(position).value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    private class SignApproveTask extends AsyncTask<Integer, Void, String> {

        String requestXml;
        String interviewDate;
        String reviewDate;
        String comments;
        AppDatabaseHelper db;
        ProgressDialog progressDialog = null;
        ServiceResult response2 = null;
        int response = 0;
        int action = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(POMsDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            // The texts are captured on the main thread before the background work; comments keeps
            // surrounding spaces here, unlike SavePomsTask.
            interviewDate = interviewDateText.getText().toString().trim();
            reviewDate = reviewDateText.getText().toString().trim();
            comments = commentsTextView.getText().toString();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Sign (1) only for signers on a POMs without a document note, approve (2) otherwise
            if (accessLevel <= 1 || pomsRecord.profile.category != 0)
                action = 2;
            else
                action = 1;
            try {
                // The request uses the current pomsId together with kind and category from the
                // loaded profile, so a record must be loaded before signing.
                int pDocId = pomsId;
                int pNoteTitle = pomsRecord.profile.kind;
                int pNoteId = pomsRecord.profile.category;
                int pUserId = ((GlobalData) getApplicationContext()).getLoginInfo().userId;
                String pDate = new AppUtils().getActionDate();
                int pClientId = clientDetails.ClientID;
                int pTherapyId = clientDetails.TherapyID;
                int packetSignId = action;
                // The review date is converted to year-month-day by toIsoDate, and pSignActionID
                // carries the chosen action.
                requestXml = "<SaveDocumentSignQueueMobile> <pPomsOutcomeassessedID>" + pDocId + "</pPomsOutcomeassessedID>" + "<pNoteTitleID>" + pNoteTitle + "</pNoteTitleID>" + "<pDocumentNoteID>" + pNoteId + "</pDocumentNoteID>" + "<pUserID>" + pUserId + "</pUserID>" + "<pActionDate>" + pDate + " </pActionDate>" + "<pClientID>" + pClientId + "</pClientID>" + "<pTherapyID>" + pTherapyId + "</pTherapyID>" + "<pSiteID>0</pSiteID>" + "<pSignActionID>" + packetSignId + "</pSignActionID>" + "<pPomsReviewdate>" + toIsoDate(pomsRecord.profile.owner) + "</pPomsReviewdate>" + "<pSysUserID>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName + "</pSysUserID></SaveDocumentSignQueueMobile>";
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> rawData = new LinkedHashMap<>();
                rawData.put("pXML", "<SaveDocumentSignQueueMobileList>" + requestXml + "</SaveDocumentSignQueueMobileList>");
                response2 = parser.getRecordResult("sav_DocumentSignQueue_POMS_Mobile", rawData);
            } catch (Exception e) {
                db = new AppDatabaseHelper(getApplicationContext(), 74);
                response = db.savePomsSignApproval(requestXml, pomsRecord.profile.number, action);
                if (action == 1) {
                    currentRecord.quantity = 1;
                    currentRecord.notes = currentTimestamp();
                    currentRecord.mobile = ((GlobalData) getApplicationContext()).getLoginInfo().userName;
                } else if (action == 2) {
                    currentRecord.quantity = 1;
                    currentRecord.mobile = currentRecord.country;
                    currentRecord.notes = currentRecord.email;
                    currentRecord.fax = currentTimestamp();
                    currentRecord.website = ((GlobalData) getApplicationContext()).getLoginInfo().userName;
                }
                db.savePomsHistory(buildSummaryForId(pomsId, reviewDate), pomsId, clientDetails.ClientID);
                db.savePomsInterview(pomsId, buildOutcomeRecord(pomsId, reviewDate, interviewDate, comments));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (errorMessage != null)
                new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), errorMessage);
            else {
                try {
                    // A server reply other than "Success" shows its category in an alert and keeps
                    // the screen open; "Success" shows a toast and finishes.
                    if (response2 != null) {
                        if (!response2.name.equals("Success")) {
                            new AppUtils().showTitledAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_POMS_Mobile<br><b>Description :</b>" + response2.category);
                            return;
                        }
                        if (action == 1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG).show();
                        } else if (action == 2) {
                            Toast.makeText(getApplicationContext(), getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG).show();
                        }
                        finish();
                    } else if (response == 1) {
                        if (action == 1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG).show();
                        } else if (action == 2) {
                            Toast.makeText(getApplicationContext(), getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG).show();
                        }
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Sigstatus", action);
                        returnIntent.putExtra("ISSignApproval", true);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Shares its list with the activity; setItems swaps the reference and redraws every row. Row
     * and delete-icon tags carry the position read by the row-click and delete handlers.
     */
    public class IndividualStrengthAdapter extends RecyclerView.Adapter<IndividualStrengthAdapter.IndividualViewHolder> {
        private LayoutInflater inflater = null;
        private List<ItemRecord> items;

        IndividualStrengthAdapter(List<ItemRecord> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<ItemRecord> entryList) {
            this.items = entryList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(IndividualViewHolder holder, int position) {
            try {
                if (items != null && items.size() > 0)
                    holder.label.setText(items.get(position).title);
                // Tags are refreshed on every bind, so after a removal and setItems they match the
                // new indexes.
                holder.rowView.setTag(position);
                holder.deleteImage.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.poms_individual_listitem, parent, false);
            return new IndividualViewHolder(view);
        }

        class IndividualViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            ImageView deleteImage;
            View rowView;

            IndividualViewHolder(View view) {
                super(view);
                label = view.findViewById(R.id.poms_outcome_text);
                deleteImage = view.findViewById(R.id.poms_outcome_delete_img);
                rowView = view;
            }
        }
    }

    /**
     * Works like IndividualStrengthAdapter but shows ItemRecord.url and inflates
     * poms_main_listitem. Its tags feed onDesiredOutcomeRowClick and onPOMsOutcomesDelClick.
     */
    public class DesiredOutcomeAdapter extends RecyclerView.Adapter<DesiredOutcomeAdapter.DesiredOutcomeViewHolder> {
        private LayoutInflater inflater = null;
        private List<ItemRecord> items;

        DesiredOutcomeAdapter(List<ItemRecord> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<ItemRecord> entryList) {
            this.items = entryList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(DesiredOutcomeViewHolder holder, int position) {
            try {
                if (items != null && items.size() > 0)
                    holder.label.setText(items.get(position).url);
                holder.deleteImage.setTag(position);
                holder.rowView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public DesiredOutcomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.poms_main_listitem, parent, false);
            return new DesiredOutcomeViewHolder(view);
        }

        class DesiredOutcomeViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            ImageView deleteImage;
            View rowView;

            DesiredOutcomeViewHolder(View view) {
                super(view);
                label = view.findViewById(R.id.poms_outcome_text);
                deleteImage = view.findViewById(R.id.poms_outcome_delete_img);
                rowView = view;
            }
        }
    }

    // Reloads the POMs from the local database
    private class LoadReviewTask extends AsyncTask<Integer, Void, Void> {
        /**
         * errorMessage holds the exception message from the load. loadMode 1 prefers the id in the
         * current profile, updatePomsId is used otherwise, and doGroupUpdate decides whether group
         * scores and the group list are rebuilt.
         */
        String errorMessage = null;
        int loadMode = 0;
        int updatePomsId;
        Boolean isTablet;
        boolean doGroupUpdate = false;

        LoadReviewTask(int pomsId, int which, Boolean tabletLayout, boolean updateGroups) {
            loadMode = which;
            updatePomsId = pomsId;
            isTablet = tabletLayout;
            doGroupUpdate = updateGroups;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pomsRecord is replaced before the background load, so readers during the load see an
            // empty bundle rather than the previous record.
            pomsRecord = new ReportBundle();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            errorMessage = null;
            int id = updatePomsId;
            try {
                // In mode 1 the id comes from pomsRecord.profile when present, else pomsId; other
                // modes keep the constructor's id.
                if (loadMode == 1)
                    id = pomsRecord != null ? pomsRecord.profile != null ? pomsRecord.profile.number : pomsId : pomsId;
                pomsRecord = new ReportBundle();
                // When the flag passed in is true, the outcome measures and life stressors come
                // from the in-memory lists instead of the database.
                if (!isTablet) {
                    pomsRecord.tasks = db.loadPomsOutcome(id);
                    pomsRecord.subtasks = db.loadPomsLife(id);
                } else {
                    pomsRecord.tasks = outcomeMeasures;
                    pomsRecord.subtasks = lifeStressors;
                }
                pomsRecord.checklists = db.getPomsOutcomeDetails(id);
                pomsRecord.signatures = db.getPomsStrengths(id);
                pomsRecord.photos = db.getPomsQuestions(id, 1);
                pomsRecord.profile = db.loadPomsMainDetails(id);
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // An existing record with no stored profile ends the screen with the service
                // error.
                if (!isNew && pomsRecord.profile == null)
                    new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
                else if (errorMessage == null && pomsData != null && loadFailed) {
                    findViewById(R.id.pomsBaseLinearLayout).setVisibility(View.VISIBLE);
                    if (doGroupUpdate) {
                        if (!isNew)
                            loadGroupScores();
                        PomsTypeAdapter groupAdaptor = new PomsTypeAdapter(POMsDetailActivity.this, R.layout.row_pomstype, pomsData.pomsGroups);
                        groupListView.setAdapter(groupAdaptor);
                        groupListView.setExpanded(true);
                    }
                    loadInterviewTypes();
                    setupAdapters();
                    if (pomsRecord != null && pomsRecord.profile != null) {
                        currentRecord = pomsRecord.profile;
                        populateFromRecord();
                        updateStatusText(currentRecord);
                        pomsId = pomsRecord.profile.number;
                        // The rating is kept in assessmentType so later offline records carry it
                        // forward.
                        assessmentType = pomsRecord.profile.rating;
                    } else {
                        currentRecord = new DocumentInfo();
                        updateStatusText(currentRecord);
                    }
                    refreshDetailViews();
                } else if (pomsData != null)
                    return;
                else
                    new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
            } catch (Exception e) {
                new AppUtils().showFinishAlert(POMsDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
            }
        }
    }
}
