/*
 * Runs an ADL question-and-answer session. A background task loads the series into a map of
 * Profile objects keyed by id, and each question is shown in a fragment chosen by its city string.
 * Next validates the fragment's input, stores it on the Profile and moves currentQuestionId along
 * the chosen answer's next ids or up through parent questions; Prev steps back one rank.
 * validateAnswer and saveCurrentAnswer cast currentFragment to the class matching the city, so the
 * shown fragment and the current question must stay in step. Static view fields, written by
 * whichever fragment last built its view, feed the tablet sizing helpers.
 */
package com.talbeno.android.adl;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ADL_IndividualAnswers;
import com.talbeno.android.Model.ADL_StaffAnswers;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.AdlAnswerRecord;
import app.model.AdlCommentRecord;
import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.Profile;
import app.model.Route2;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ServiceResponseParser;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import docblock.HistoryValuesFragment;
import docblock.MethodsValuesFragment;
import adl.docblock.SelectionListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Besides running the question flow, receives ArrivalResultListener results in onResult and
 * connectivity changes from UpdateReceiver, which only swap the connection icon. Results from
 * activities it starts come back as bare numeric codes in onActivityResult.
 */
public class AdlQuestionAndAnswerActivity extends LogoutAlarmActivity implements
        ArrivalResultListener, UpdateReceiver.ConnectivityListener {
    private TextView questionText, drawerHeadText;
    private Button prevButton;
    private TextView backLabel;
    private Article adlSeries;
    /**
     * Key into questions for the Profile on screen. Zero means no question has been picked yet,
     * which lets back and home leave without asking; findNextUnanswered also returns zero when it
     * finds no start.
     */
    private int currentQuestionId;
    /**
     * Static so the nested option holders can write it. Opening the comment dialog or building a
     * multiple-choice row holder clears it; saving a comment or tapping a multiple-choice row sets
     * it. Only the exit checks read it.
     */
    private static boolean commentSaved;
    /**
     * History loaded for the drawer. Reset to null on every Next, Prev and refresh so the drawer
     * reloads for the new question.
     */
    private ArrayList<AdlCommentRecord> historyItems = null;
    /**
     * Methods text for the drawer, cleared together with historyItems and filled by
     * HistoryLoadTask.
     */
    private String methodText = null;
    private MethodsValuesFragment methodsFragment = null;
    private HistoryValuesFragment historyFragment = null;
    private DrawerLayout historyDrawer;
    /**
     * The fragment last placed in fragment_container. Validation and saving cast it to the class
     * matching the current question's city, so it has to be replaced whenever currentQuestionId
     * changes.
     */
    private Fragment currentFragment;
    /**
     * Questions by id, replaced wholesale by SeriesLoadTask. Several searches take the first match
     * in iteration order, so their results depend on how the returned map orders its entries.
     */
    private Map<Integer, Profile> questions;
    /**
     * staffAnswers caches every staff entry from the service for the session; staffDialogList is
     * rebuilt each time the picker opens and is the list StaffAdapter shows and edits.
     */
    private ArrayList<ADL_StaffAnswers> staffAnswers, staffDialogList;
    /**
     * Same pair for individuals; IndividualAdapter receives individualDialogList directly through
     * its constructor.
     */
    private ArrayList<ADL_IndividualAnswers> individualAnswers, individualDialogList;
    /**
     * These static views point at the most recently created answer fragment's views. The static
     * sizing helpers read them, so they stay null until a fragment has been built.
     */
    private static TextView commentView;
    private static LinearLayout commentTopArea, measureLayout;
    private static RelativeLayout questionLayout;
    private static ConstraintLayout headerLayout;
    private static NestedScrollView scrollLayout;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * True until the first methods fragment is added to the drawer; after that, methods views
     * replace the existing one.
     */
    private boolean firstFragmentAdd = true;
    private static boolean isTablet;
    /**
     * Refreshed on every configuration change because applyFullHeightLayout reads the screen
     * height from it.
     */
    private static Display display;
    /**
     * Name list of the Staff or Individual question on screen; the picker's Done button swaps its
     * adapter to show the new picks.
     */
    private static RecyclerView staffRecyclerView;
    /**
     * Summary of the series. When it is non-empty, tapping a non-OTHER option in a single-choice
     * question advances at once, unless that question's hours is 1.
     */
    private static String seriesTitle;

    /**
     * Back leaves at once only when canLeaveWithoutPrompt allows it; otherwise a YES/NO dialog
     * decides and NO stays on the question. A failure inside the check is printed and the press is
     * ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (canLeaveWithoutPrompt()) {
                finish();
            } else {
                showBackExitDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tablets are resized here: portrait stretches the comment scroll area to fill the rest
     * of the screen, landscape fixes it at a compact height. Phones get no change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Taken again so the full-height calculation uses the rotated screen size rather than
            // the one from onCreate.
            display = getWindowManager().getDefaultDisplay();
            int currentOrientation = newConfig.orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isTablet) {
                    applyFullHeightLayout();
                }
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isTablet) {
                    applyCompactLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the comment scroll area to 150 dp and lets the comment text fill it in both directions.
     * Throws into its own catch when no fragment has set the static views yet.
     */
    private static void applyCompactLayout() {
        try {
            ViewGroup.LayoutParams params = scrollLayout.getLayoutParams();
            // dp to px using the system display density, truncated toward zero: a density of 2.0
            // gives 300 px, 2.75 gives 412 px.
            int heightPx = (int) (150 * Resources.getSystem().getDisplayMetrics().density);
            params.height = heightPx;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams params3 = commentView.getLayoutParams();
            params3.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the comment scroll area whatever screen height is left after the header, question,
     * measure and comment-top layouts plus a 30 dp margin. The measured heights are only real
     * after layout, which is why the fragments call this through view.post; before then getHeight
     * returns 0. Skipped while commentTopArea is null.
     */
    private static void applyFullHeightLayout() {
        try {
            if (commentTopArea != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int margin = (int) (30 * Resources.getSystem().getDisplayMetrics().density);

                // Example: a 2000 px screen with layouts of 300, 200, 400 and 250 px and a 60 px
                // margin at density 2 leaves 2000 minus 1210, so 790 px for the scroll area.
                int combinedHeights = measureLayout.getHeight() +
                        commentTopArea.getHeight() +
                        questionLayout.getHeight() +
                        headerLayout.getHeight() + margin;
                int scrollHeight = metrics.heightPixels - combinedHeights;

                // Apply to scrollLayout
                scrollLayout.requestLayout();
                // The existing params object is changed after the layout request in the same
                // UI-thread pass, so the pending layout picks up the new height.
                ViewGroup.LayoutParams params = scrollLayout.getLayoutParams();
                params.height = scrollHeight;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                // Apply to commentView
                commentView.requestLayout();
                ViewGroup.LayoutParams params2 = commentView.getLayoutParams();
                params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the user can exit without seeing the exit confirmation dialog.
     */
    private boolean canLeaveWithoutPrompt() {
        // No question id yet means nothing has been answered, so leaving needs no confirmation.
        if (currentQuestionId == 0) {
            return true;
        }
        // rank counts steps along the walked path: findNextUnanswered gives the first shown
        // question 1 and each successful Next gives the new question the old rank plus one. Rank 0
        // leaves freely; on the first question the prompt appears only when commentSaved is true;
        // from rank 2 on it always appears. An id missing from the map throws here, and both
        // callers swallow it.
        int order = getQuestion(currentQuestionId).rank;
        if (order == 0) {
            return true;
        }
        if (order == 1 && !commentSaved) {
            return true;
        }
        return false;
    }

    /**
     * YES finishes the activity; NO is a neutral button with no listener, so it only closes the
     * dialog and the session continues.
     */
    private void showBackExitDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(AdlQuestionAndAnswerActivity.this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            builder.setCustomTitle(titleView);
            builder.setMessage("Would you like to exit from ADL before saving the data ?");

            builder.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNeutralButton("NO", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same prompt as the back dialog, but YES opens the home screen with NEW_TASK and CLEAR_TOP
     * instead of finishing; with CLEAR_TOP an existing home instance in the task has the
     * activities above it removed.
     */
    private void showHomeExitDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(AdlQuestionAndAnswerActivity.this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            builder.setCustomTitle(titleView);
            builder.setMessage("Would you like to exit from ADL before saving the data ?");

            builder.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });
            builder.setNeutralButton("NO", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves currentQuestionId forward from the given answer and reports whether a next question
     * exists. An answer that is null, skipped or without next ids hands over to
     * findNextQuestionFrom, which looks for an unvisited sibling further up; only a positive id
     * counts as success there. Otherwise the answer's own next ids are tried in order and the
     * first one present in the map and not yet active becomes current.
     */
    private boolean moveToNextAnswer(AdlAnswerRecord itemChecked) {
        try {
            int nextId;
            int qid;

            // Example: an answer with next ids 12 and 15, where question 12 is already active and
            // 15 is not, makes 15 the current question.
            if (itemChecked == null || itemChecked.skipped || itemChecked.getNextIds() == null || itemChecked.getNextIds().size() <= 0) {
                nextId = findNextQuestionFrom(itemChecked);
                if (nextId > 0) {
                    currentQuestionId = nextId;
                    return true;
                }
            } else {
                nextId = -1;
                // Non-positive ids are passed over. nextId stays -1 until an open question turns
                // up, and the first open one ends the loop.
                for (Iterator<Integer> nextIdIterator = itemChecked.getNextIds().iterator(); nextIdIterator.hasNext(); ) {
                    qid = (Integer) nextIdIterator.next();
                    if (qid > 0) {
                        Profile temp = getQuestion(qid);
                        nextId = getOpenQuestionId(temp);
                    }

                    if (nextId != -1) {
                        currentQuestionId = nextId;
                        break;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception is printed and reported as no next question.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null for an id that is not in the map; most callers dereference the result at once,
     * so an unknown id ends up in their catch blocks.
     */
    private Profile getQuestion(int id) {
        return questions.get(id);
    }

    /**
     * Used when a branch runs out: marks the answer skipped and its question active, then looks at
     * the question whose id is the answered question's seconds. Among that question's answers that
     * are answered, not skipped and whose parentAnswerId equals the answered question's days, the
     * first next id that is not active wins. If none and the parent is not enabled, the search
     * repeats one level up. Returns -1 when nothing is left, including on any exception such as a
     * null answer.
     */
    private int findNextQuestionFrom(AdlAnswerRecord itemChecked) {
        int nextId = -1;

        try {
            // Marking both first keeps the sibling scan below from returning the question that was
            // just finished.
            itemChecked.skipped = true;
            Profile answeredSeries = getQuestion(itemChecked.questionId);
            answeredSeries.active = true;
            Profile parentQuestion = getQuestion(answeredSeries.seconds);
            Iterator<AdlAnswerRecord> nextIterator = parentQuestion.tags.iterator();

            AdlAnswerRecord parentAnswer;
            Iterator<Integer> chronologicalIterator;
            while (nextIterator.hasNext()) {
                parentAnswer = (AdlAnswerRecord) nextIterator.next();
                // Example: question 20 has seconds 10; an answered answer of question 10 whose
                // parentAnswerId equals 20's days lists next ids 20 and 21. Question 20 is now
                // active, so 21 is returned if it is still inactive.
                if (parentAnswer.answered && !parentAnswer.skipped && parentAnswer.parentAnswerId == answeredSeries.days) {
                    chronologicalIterator = parentAnswer.getNextIds().iterator();
                    while (chronologicalIterator.hasNext()) {
                        int answeredQuestionIndex = (Integer) chronologicalIterator.next();
                        Profile sibbling = getQuestion(answeredQuestionIndex);
                        if (!sibbling.active) {
                            // The question's userId serves as its id here, the same field
                            // getOpenQuestionId returns.
                            return sibbling.userId;
                        }
                    }
                }
            }

            // Climbing stops at a question whose enabled flag is true, the same flag
            // findNextUnanswered uses to pick the root of the series.
            if (!parentQuestion.enabled) {
                nextIterator = parentQuestion.tags.iterator();
                while (true) {
                    // Unanswered answers are passed over; an answered but skipped one just
                    // continues the scan; the first answered, non-skipped answer triggers the
                    // recursive call, whose result is returned.
                    do {
                        if (!nextIterator.hasNext()) {
                            return nextId;
                        }
                        parentAnswer = (AdlAnswerRecord) nextIterator.next();
                    } while (!parentAnswer.answered);

                    if (!parentAnswer.skipped) {
                        nextId = findNextQuestionFrom(parentAnswer);
                        break;
                    }
                }
            }

            return nextId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the question's userId when it exists and is not active, otherwise -1 so
     * moveToNextAnswer keeps looking through the remaining ids.
     */
    private int getOpenQuestionId(Profile question) {
        return question != null && !question.active ? question.userId : -1;
    }

    /**
     * Wipes every question whose userId is greater than currentQuestionId, comparing ids rather
     * than ranks: its stored comment, answer text, timestamp, answerFlag and rank, and each
     * answer's selected, answered and skipped flags and staff or individual lists. The active flag
     * is left as it is. Called when a single-choice answer changes, so entries made under the old
     * choice do not survive.
     */
    private void clearLaterAnswers() {
        try {
            Iterator<?> entryIterator = questions.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry pair = (Map.Entry) entryIterator.next();
                Profile temp = (Profile) pair.getValue();
                // Example: with currentQuestionId 7, questions 8 and 30 are cleared while question
                // 5 keeps everything.
                if (temp.userId > this.currentQuestionId) {
                    temp.avatarUrl = "";
                    temp.lastName = "";
                    temp.firstName = "";
                    temp.answerFlag = false;
                    temp.rank = 0;
                    if (temp.tags != null && temp.tags.size() > 0) {
                        Iterator<?> answerIterator = temp.tags.iterator();

                        while (answerIterator.hasNext()) {
                            AdlAnswerRecord ans = (AdlAnswerRecord) answerIterator.next();
                            ans.selected = false;
                            ans.answered = false;
                            ans.skipped = false;
                            ans.setIndividuals(null);
                            ans.setStaff(null);
                        }
                    }
                }
            }

            // Cached staff and individual entries carry their own selected flag, which the pickers
            // read when listing, so they are unticked too.
            if (staffAnswers != null && !staffAnswers.isEmpty()) {
                Iterator<?> staffIterator = staffAnswers.iterator();

                while (staffIterator.hasNext()) {
                    ADL_StaffAnswers ans = (ADL_StaffAnswers) staffIterator.next();
                    ans.setSelected(false);
                }
            }

            if (individualAnswers != null && !individualAnswers.isEmpty()) {
                Iterator<?> individualIterator = individualAnswers.iterator();

                while (individualIterator.hasNext()) {
                    ADL_IndividualAnswers ans = (ADL_IndividualAnswers) individualIterator.next();
                    ans.setSelected(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens a question and the chain above it: the question loses its active flag and, while it
     * is not enabled, its answers lose skipped and the walk moves to the question whose id is in
     * seconds. The enabled question at the top is reopened but its answers keep their flags. A
     * missing id throws into the catch and ends the walk.
     */
    private void clearQuestionFlagsUp(int ascendingId) {
        try {
            Profile ascendingQuestion = getQuestion(ascendingId);
            ascendingQuestion.active = false;
            if (!ascendingQuestion.enabled) {
                Iterator<?> answerIterator = ascendingQuestion.tags.iterator();

                while (answerIterator.hasNext()) {
                    AdlAnswerRecord ans = (AdlAnswerRecord) answerIterator.next();
                    ans.skipped = false;
                }

                if (ascendingQuestion.seconds > 0) {
                    clearQuestionFlagsUp(ascendingQuestion.seconds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Today's date as yyyy-MM-dd in the device's time zone, the layout showDatePicker splits on
     * '-'. Locale.US keeps the digits ASCII whatever the device language.
     */
    private static String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * Builds the filter that the comment dialog and the free-text comment field use next to a
     * 7000-character limit.
     */
    private static InputFilter createAngleBracketFilter() {
        InputFilter angleBracketFilter = null;

        try {
            angleBracketFilter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Drops an insertion whose whole text is "<", ">" or "<>" by returning an
                    // empty replacement; returning null keeps the typed text unchanged.
                    return source != null && "<>".contains("" + source) ? "" : null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        return angleBracketFilter;
    }

    /**
     * Returns the id of the first question, in map order, whose rank is one below the given
     * question's, or 0 when none has it. Example: from a question of rank 3 it returns the
     * question holding rank 2.
     */
    private int findPreviousQuestionId(int questionId) {
        int newQuestionId = 0;
        int order = getQuestion(questionId).rank;
        for (Map.Entry<Integer, Profile> pair : questions.entrySet()) {
            Profile temp = pair.getValue();
            if (temp.rank == order - 1) {
                newQuestionId = temp.userId;
                break;
            }
        }
        return newQuestionId;
    }

    /**
     * Steps back one rank. The answer on screen is saved first so it reappears later, then the
     * previous question and its parents are reopened, its answer flags reset, and it is shown
     * sliding in from the left. Nothing moves on the first question, where Prev is greyed.
     */
    private void previousQuestion() {
        try {
            // Cached drawer data belongs to the question being left.
            this.historyItems = null;
            methodText = null;
            if (getQuestion(currentQuestionId).rank > 1) {
                int previousQuestionId = currentQuestionId;
                saveCurrentAnswer(getQuestion(previousQuestionId));
                // currentQuestionId is reassigned inside the argument, so clearQuestionFlagsUp
                // already works on the previous question.
                clearQuestionFlagsUp(currentQuestionId = findPreviousQuestionId(currentQuestionId));
                if (currentQuestionId > 0) {
                    // Only the first answered answer is reset in this loop; resetAnswerFlags below
                    // then clears answered and skipped on all of them.
                    Iterator<AdlAnswerRecord> searchIterator = ((Profile) getQuestion(currentQuestionId)).tags.iterator();
                    while (searchIterator.hasNext()) {
                        AdlAnswerRecord ans = (AdlAnswerRecord) searchIterator.next();
                        if (ans.answered) {
                            ans.answered = false;
                            break;
                        }
                    }
                    Profile current = getQuestion(currentQuestionId);
                    // For choice questions, answerFlag is raised again when an option is still
                    // selected. SingleChoiceFragment uses it to record the starting selection, and
                    // validation then clears later answers only if the user picks a different
                    // option.
                    if (current.city.equals("Single Answer") || current.city.equals("Yes/No") || current.city.equalsIgnoreCase("Single Q&A") || current.city.equalsIgnoreCase("Multiple Answer")) {
                        int size = current.tags != null ? current.tags.size() : 0;
                        if (size > 0) {
                            Iterator<AdlAnswerRecord> iterator = current.tags.iterator();
                            while (iterator.hasNext()) {
                                AdlAnswerRecord ans = (AdlAnswerRecord) iterator.next();
                                if (ans.selected) {
                                    current.answerFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The question left behind is marked inactive and, just below, given rank 0,
                    // which takes it out of findPreviousQuestionId's rank chain.
                    getQuestion(previousQuestionId).active = false;
                    resetAnswerFlags(currentQuestionId);
                    (getQuestion(previousQuestionId)).rank = 0;
                    // 0 selects the slide-in-from-left animation used for going back.
                    showQuestionByType(0);
                }
            }
            // Back on the first question: grey out Prev and show "Types" in the back label.
            if (getQuestion(currentQuestionId).rank == 1) {
                prevButton.setTextColor(Color.parseColor("#AAA8A8"));
                backLabel.setText("Types");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the category list with request code 1, passing a fresh Article that copies ten fields
     * of the series, or an empty Article when there is no series. Its result comes back through
     * onActivityResult.
     */
    private void openCategoryList() {
        try {
            Article passingArticle = new Article();
            if (this.adlSeries != null) {
                passingArticle.flagged = this.adlSeries.flagged;
                passingArticle.source = this.adlSeries.source;
                passingArticle.status = this.adlSeries.status;
                passingArticle.level = this.adlSeries.level;
                passingArticle.width = this.adlSeries.width;
                passingArticle.priority = this.adlSeries.priority;
                passingArticle.thumbnail = this.adlSeries.thumbnail;
                passingArticle.comment = this.adlSeries.comment;
                passingArticle.title = this.adlSeries.title;
                passingArticle.description = this.adlSeries.description;
            }
            startActivityForResult(new Intent(this.getApplicationContext(), ADLCategoryListActivity.class)
                    .putExtra(Article.class.getSimpleName(), passingArticle)
                    .putExtra("ParentActivity", "Individuals"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each show method follows the same pattern: the current Profile goes into the arguments under
     * Profile's simple class name, the new fragment becomes currentFragment and replaces whatever
     * is in fragment_container. animate 0 slides in from the left, used when going back; any other
     * value slides in from the right.
     */
    private void showDateTimeFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            currentFragment = new DateTimeFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            // commit is asynchronous, so the fragment's views, which validation and saving read,
            // exist only after the transaction has run.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by Yes/No, Single Answer and Single Q&A questions; the three differ only in
     * validation.
     */
    private void showSingleFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(), getQuestion(currentQuestionId));
            currentFragment = new SingleChoiceFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(R.animator.anim_slide_in_left, R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(R.animator.anim_slide_in_right, R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for Multiple Answer questions.
     */
    private void showMultipleFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            currentFragment = new MultipleChoiceFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for FreeType questions.
     */
    private void showFreeTextFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            currentFragment = new FreeTextFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Staff and Individual questions share one fragment; the QuestionType string tells it which
     * labels to show and which picker its Add text opens.
     */
    private void showStaffFragment(int animate, String questionType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            bundle.putString("QuestionType", questionType);
            currentFragment = new StaffIndividualFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for Date questions.
     */
    private void showDateFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            currentFragment = new DateFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses NumericFragment with QuantityType true, which switches the value field to
     * whole-number input.
     */
    private void showQuantityFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            bundle.putBoolean("QuantityType", true);
            currentFragment = new NumericFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numeric questions use NumericFragment without the QuantityType flag, which it reads as
     * false, so decimals are allowed.
     */
    private void showNumericFragment(int animate) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            currentFragment = new NumericFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time and Duration share TimeFragment; QuestionType picks the clock field or the hour, minute
     * and second fields.
     */
    private void showTimeFragment(int animate, String questionType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Profile.class.getSimpleName(),
                    getQuestion(currentQuestionId));
            bundle.putString("QuestionType", questionType);
            currentFragment = new TimeFragment();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            if (animate == 0) {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_left,
                        R.animator.anim_slide_out_right);
            } else {
                transaction.setCustomAnimations(
                        R.animator.anim_slide_in_right,
                        R.animator.anim_slide_out_left);
            }
            transaction.replace(R.id.fragment_container,
                    currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Date Picker listener.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            try {

                if (view.isShown()) {
                    // month is zero based
                    TextView tempTextView = (TextView) view.getTag();
                    // The picker's tag is the target field, set in showDatePicker. Month and day
                    // are zero-padded so the text round-trips through showDatePicker's split:
                    // month index 0 and day 7 give the segments 01 and 07.
                    tempTextView.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-"
                            + String.format("%02d", dayOfMonth));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a date picker seeded from the field's yyyy-MM-dd text, or from today when the field is
     * empty, and routes the chosen date back through dateSetListener by way of the picker's tag.
     */
    private void showDatePicker(TextView dateText) {
        int day, month, year;
        try {
            String dateString = dateText.getText().toString().trim();
            if (dateString.equals("")) {
                // launch from today's date
                Calendar mcurrentDate = Calendar.getInstance();
                year = mcurrentDate.get(Calendar.YEAR);
                month = mcurrentDate.get(Calendar.MONTH);
                day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            } else {
                // The month is 1-based in the text and 0-based in Calendar, hence the minus one. A
                // non-number part is caught below and no dialog opens; text with fewer than three
                // parts throws past this method to the click handler's catch.
                String[] calendarText = dateString.split("-");
                year = Integer.parseInt(calendarText[0]);
                month = Integer.parseInt(calendarText[1]) - 1;
                day = Integer.parseInt(calendarText[2]);
            }

            DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, year, month, day);
            dpd.updateDate(year, month, day);
            dpd.getDatePicker().setTag(dateText);
            // Keeps the picker's inner fields from taking focus, so no keyboard opens on them.
            dpd.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            dpd.setCanceledOnTouchOutside(false);
            dpd.show();

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Edits the text of any TextView in a dialog: it opens with the field's trimmed text and the
     * cursor at its end, allows at most 7000 characters and no lone angle brackets, and on Save
     * writes the trimmed input back. Cancel closes without touching the field. Opening clears
     * commentSaved and only Save sets it again, so a cancelled edit leaves the flag false.
     */
    private void showCommentDialog(final TextView commentText, String headerText) {
        try {
            final Dialog dialog = new Dialog(AdlQuestionAndAnswerActivity.this,
                    R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.adl_comments_dailog);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            final EditText inputComment = dialog
                    .findViewById(R.id.comments_EditText);
            TextView headText = dialog.findViewById(R.id.adl_commentsHead_TextView);
            headText.setText(headerText);
            inputComment.setText(commentText.getText().toString().trim());
            InputFilter[] filters = new InputFilter[2];
            filters[0] = new InputFilter.LengthFilter(7000);
            filters[1] = createAngleBracketFilter();
            inputComment.setFilters(filters);
            commentSaved = false;
            // save the given comments in EditText
            dialog.findViewById(R.id.commentsSaveButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            commentSaved = true;
                            dialog.dismiss();
                            commentText.setText(inputComment.getText()
                                    .toString().trim());
                            // Hides the activity's keyboard, which the dialog forced visible when
                            // it opened.
                            getWindow()
                                    .setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    });
            // close the dialog without saving
            dialog.findViewById(R.id.commentsCancelButton)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }

                    });

            inputComment.setSelection(commentText.getText().toString().trim()
                    .length());
            // Back cannot dismiss the dialog; only Save or Cancel close it.
            dialog.setCancelable(false);
            dialog.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();

        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Reads the field's text as "hh:mm AM" or "hh:mm PM" and opens a 12-hour TimePickerDialog at
     * the matching 24-hour time; the result is written back in the same form. Text in any other
     * shape throws out of this method and the click handler's catch ends the click.
     */
    private void showTimePicker(final TextView ampmText) {
        String text = ampmText.getText().toString().trim();
        int hour, minute;
        String[] timearray = text.split(":");
        hour = Integer.parseInt(timearray[0]);// hour
        minute = Integer.parseInt(timearray[1].split(" ")[0]);

        // 12 AM becomes hour 0 and PM hours other than 12 gain 12: "12:15 AM" opens at 0:15,
        // "07:30 PM" at 19:30, and "12:40 PM" stays at 12:40.
        if (timearray[1].split(" ")[1].equals("AM") && hour == 12) {
            hour = hour - 12;
        } else if (timearray[1].split(" ")[1].equals("PM") && hour != 12) {
            hour = hour + 12;
        }
        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker view, int selectedHour,
                                  int selectedMinute) {
                try {
                    String am_pm = null;
                    Calendar c = Calendar.getInstance();
                    // Calendar turns the 24-hour pick back into a 12-hour hour and an AM/PM
                    // marker.
                    c.set(Calendar.HOUR_OF_DAY, selectedHour);
                    c.set(Calendar.MINUTE, selectedMinute);
                    if (c.get(Calendar.AM_PM) == 0)
                        am_pm = "AM";
                    else if (c.get(Calendar.AM_PM) == 1)
                        am_pm = "PM";
                    String hour = "";

                    // HOUR runs 0 to 11, so 0 is shown as 12: a pick of 0:05 becomes "12:05 AM"
                    // and 13:40 becomes "01:40 PM".
                    if (c.get(Calendar.HOUR) == 0) {
                        hour = "12";
                    } else {
                        hour = "" + c.get(Calendar.HOUR);
                    }

                    String miit = String.valueOf(selectedMinute);
                    // Hour and minute are zero-padded to two digits so the text parses the same
                    // way the next time the picker opens.
                    if (Integer.parseInt(hour) < 10) {
                        hour = "0" + hour;
                    }
                    if (selectedMinute < 10) {
                        miit = "0" + String.valueOf(selectedMinute);
                    }
                    ampmText.setText(hour + ":" + miit + " " + am_pm);

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                AdlQuestionAndAnswerActivity.this, timePickerListener, hour,
                minute, false);
        timePickerDialog.show();
    }

    /**
     * Shows help text, trimmed, in a dialog with a close button. A null text throws and is caught,
     * so no dialog appears.
     */
    private void showHelpDialog(String text) {
        try {
            final Dialog helpDialog = new Dialog(AdlQuestionAndAnswerActivity.this);
            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.setContentView(R.layout.adl_help_dialog);
            EditText helpEdit = (EditText) helpDialog
                    .findViewById(R.id.adl_help_EditText);
            helpEdit.setText(text.trim());
            helpDialog.findViewById(R.id.adl_help_cancel_button)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            helpDialog.dismiss();
                        }
                    });
            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a checklist of staff or individuals for the question on screen, which must be a Staff
     * or Individual question because currentFragment is cast to StaffIndividualFragment. The
     * dialog lists are rebuilt on every call, and Done stores the ticked entries on the question's
     * first answer.
     */
    private void showPersonPicker(final String personType) {
        try {

            final StaffIndividualFragment fragment = (StaffIndividualFragment) currentFragment;
            staffDialogList = new ArrayList<>();
            individualDialogList = new ArrayList<>();
            final Dialog staffSelectDialog = new Dialog(AdlQuestionAndAnswerActivity.this);
            staffSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            staffSelectDialog.setContentView(R.layout.adl_staffselect_dialog);
            TextView title = (TextView) staffSelectDialog.findViewById(R.id.adl_commentsHead_TextView);
            RecyclerView recyclerView = staffSelectDialog.findViewById(R.id.adl_staffindividualRecyclerView);
            if (personType != null && personType.equalsIgnoreCase("Staff"))
                title.setText("Add Staff");
            else if (personType != null && personType.equalsIgnoreCase("Individual"))
                title.setText("Add Individual");

            staffSelectDialog.findViewById(R.id.CancelButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            staffSelectDialog.dismiss();
                        }
                    });

            staffSelectDialog.findViewById(R.id.doneButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            staffSelectDialog.dismiss();
                        }
                    });

            // Done collects the ticked entries into a new list, hands it to the first answer, sets
            // answerFlag to whether anything was ticked, and shows the names through the
            // fragment's name list.
            staffSelectDialog.findViewById(R.id.doneButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            staffSelectDialog.dismiss();
                            if (personType.equalsIgnoreCase("Staff")) {
                                ArrayList<ADL_StaffAnswers> selectedStaff = new ArrayList<>();
                                for (ADL_StaffAnswers staff : staffDialogList) {
                                    if (staff.isSelected()) {
                                        selectedStaff.add(staff);
                                    }
                                }
                                if (fragment.question.tags.get(0).getStaff() != null)
                                    fragment.question.tags.get(0).getStaff().clear();
                                fragment.question.tags.get(0).setStaff(selectedStaff);
                                // answerFlag also tells StaffIndividualFragment to list the stored
                                // names when the question is opened again.
                                fragment.question.answerFlag = (selectedStaff.size() > 0) ? true : false;
                                StaffNameAdapter adapter = new StaffNameAdapter(fragment.question.tags.get(0).getStaff());
                                staffRecyclerView.setAdapter(adapter);
                            } else if (personType.equalsIgnoreCase("Individual")) {
                                ArrayList<ADL_IndividualAnswers> selectedIndividual = new ArrayList<>();
                                for (ADL_IndividualAnswers individual : individualDialogList) {
                                    if (individual.isSelected()) {
                                        selectedIndividual.add(individual);
                                    }
                                }
                                if (fragment.question.tags.get(0).getIndividuals() != null)
                                    fragment.question.tags.get(0).getIndividuals().clear();
                                fragment.question.tags.get(0).setIndividuals(selectedIndividual);
                                fragment.question.answerFlag = (selectedIndividual.size() > 0) ? true : false;
                                IndividualNameAdapter adapter = new IndividualNameAdapter(fragment.question.tags.get(0).getIndividuals());
                                staffRecyclerView.setAdapter(adapter);
                            }
                        }
                    });


            staffSelectDialog.findViewById(R.id.CancelButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            staffSelectDialog.dismiss();
                        }
                    });
            RecyclerView.Adapter adapter;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Earlier picks are listed first, then every cached entry whose selected flag is false
            // is appended. Picks made in this dialog are the cached objects themselves with
            // selected true, so each appears once.
            if (personType.equalsIgnoreCase("Staff")) {
                if (fragment.question.tags.get(0).getStaff() != null && fragment.question.tags.get(0).getStaff().size() > 0) {
                    staffDialogList.addAll(fragment.question.tags.get(0).getStaff());
                    for (ADL_StaffAnswers staff : staffAnswers) {
                        if (!staff.isSelected())
                            staffDialogList.add(staff);
                    }
                } else {
                    // No earlier picks: the full cached list in service order.
                    staffDialogList.addAll(staffAnswers);
                }
                adapter = new StaffAdapter();
                recyclerView.setAdapter(adapter);
            } else if (personType.equalsIgnoreCase("Individual")) {
                if (fragment.question.tags.get(0).getIndividuals() != null && fragment.question.tags.get(0).getIndividuals().size() > 0) {
                    individualDialogList.addAll(fragment.question.tags.get(0).getIndividuals());
                    for (ADL_IndividualAnswers individual : individualAnswers) {
                        if (!individual.isSelected())
                            individualDialogList.add(individual);
                    }
                } else {
                    individualDialogList.addAll(individualAnswers);
                }
                adapter = new IndividualAdapter(individualDialogList);
                recyclerView.setAdapter(adapter);
            }
            staffSelectDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask for loading staff List from web service for staff answer layout
     */

    private class StaffLoadTask extends AsyncTask<Integer, Void, String> {

        /**
         * Non-cancellable progress dialog shown for the duration of the request.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(AdlQuestionAndAnswerActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        /**
         * Runs off the UI thread and returns null on success or the exception's message, which
         * onPostExecute shows as an alert. staffAnswers is reset first, so a failed request leaves
         * an empty list.
         */
        @Override
        protected String doInBackground(Integer... params) {

            try {
                staffAnswers = new ArrayList<>();
                ServiceResponseParser parser = new ServiceResponseParser(
                        AdlQuestionAndAnswerActivity.this.getApplicationContext());
                LinkedHashMap<String, String> paramsHm = new LinkedHashMap<String, String>();

                // Site and therapy ids are taken from the series, as in IndividualLoadTask.
                paramsHm.put("pXML",
                        " <ADLUsersListInputParameterList>"
                                + "<ADLUsersListInputParameter>"
                                + "<SiteID>" + adlSeries.status + "</SiteID>"
                                + "<TherapyID>" + adlSeries.level + "</TherapyID>"
                                + "</ADLUsersListInputParameter>"
                                + "</ADLUsersListInputParameterList>");

                staffAnswers = parser.getStaffList(
                        "get_ADL_Users_SiteID_TherapyID_mobile", paramsHm);

                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        /**
         * Opens the picker only when the load returned at least one entry; an empty result shows
         * an alert, and since the cache stays empty the next Add tap loads again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any alert or picker opens.
            if (dialog.isShowing())
                dialog.dismiss();
            AppUtils appUtils = new AppUtils();
            if (result == null) {
                if (staffAnswers != null && staffAnswers.size() > 0) {
                    showPersonPicker("Staff");
                } else
                    appUtils
                            .showTitledAlert(
                                    AdlQuestionAndAnswerActivity.this,
                                    getString(R.string.alert_title),
                                    "No Staff to select");
            } else {
                appUtils.showTitledAlert(AdlQuestionAndAnswerActivity.this, getString(R.string.alert_title), result);
            }


        }


    }

    /**
     * AsyncTask for loading individual List from web service for staff answer layout
     */

    private class IndividualLoadTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(AdlQuestionAndAnswerActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        /**
         * Same flow as StaffLoadTask, but the request also carries the logged-in user's id, and
         * the XML lists UserID, TherapyID and SiteID in that order.
         */
        @Override
        protected String doInBackground(Integer... params) {

            try {
                individualAnswers = new ArrayList<>();
                ServiceResponseParser parser = new ServiceResponseParser(
                        AdlQuestionAndAnswerActivity.this.getApplicationContext());
                LinkedHashMap<String, String> paramsHm = new LinkedHashMap<String, String>();


                // The application object is GlobalData; its logged-in user supplies the UserID
                // value.
                final GlobalData global_class = (GlobalData) getApplicationContext();
                paramsHm.put("pXML",
                        "<ADLClientListInputParameterList><ADLClientListInputParameter><UserID>"
                                + global_class.getLoggedInUser().userId
                                + "</UserID><TherapyID>"
                                + adlSeries.level
                                + "</TherapyID><SiteID>"
                                + adlSeries.status
                                + "</SiteID></ADLClientListInputParameter></ADLClientListInputParameterList>");

                individualAnswers = parser.getIndividualAnswers(
                        "get_ADL_ClientList_Mobile", paramsHm);

                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        /**
         * Wrapped in try so a failure while showing the picker or alert does not escape the
         * callback.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
                AppUtils appUtils = new AppUtils();
                if (result == null) {
                    if (individualAnswers != null && individualAnswers.size() > 0) {
                        showPersonPicker("Individual");
                    } else
                        appUtils
                                .showTitledAlert(
                                        AdlQuestionAndAnswerActivity.this,
                                        getString(R.string.alert_title),
                                        "No individual to select");
                } else {
                    appUtils.showTitledAlert(AdlQuestionAndAnswerActivity.this, getString(R.string.alert_title), result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Checklist over staffDialogList, shown as "name(id)"; ticking a row changes the entry's own
     * selected flag, which Done reads back.
     */
    private class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.StaffHolder> {

        StaffIndividualFragment fragment = (StaffIndividualFragment) currentFragment;

        StaffAdapter() {
        }

        @Override
        public int getItemCount() {
            return staffDialogList.size();
        }

        @Override
        public void onBindViewHolder(StaffHolder holder, int position) {
            try {
                holder.rowView.setTag(position);
                holder.checkBox
                        .setText(staffDialogList.get(position).getEmployeeName() + "(" + staffDialogList.get(position).getEmployeeID() + ")");
                // The checkbox is tagged with the new position before setChecked. If a recycled
                // holder's previous listener fires during setChecked, it reads the new tag and
                // writes the new row's own value back, so no other entry changes.
                holder.checkBox.setTag(position);

                holder.checkBox.setChecked(staffDialogList.get(position).isSelected());
                holder.checkBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                int pos = (Integer) buttonView.getTag();
                                staffDialogList.get(pos).setSelected(isChecked);
                            }
                        });

                // The divider is hidden under the last row only.
                if (position == staffDialogList.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public StaffHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StaffHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.servicedoc_servicelistitem, viewGroup, false));
        }

        class StaffHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            View divider;
            View rowView;

            public StaffHolder(View row) {
                super(row);
                checkBox = row.findViewById(R.id.servicename_checkbox);
                divider = row.findViewById(R.id.viewDivider);
                rowView = row;
            }
        }
    }

    /**
     * Same checklist for individuals over the list passed in, which has to be an ArrayList because
     * of the cast.
     */
    private class IndividualAdapter extends RecyclerView.Adapter<IndividualAdapter.IndividualHolder> {

        StaffIndividualFragment fragment = (StaffIndividualFragment) currentFragment;
        ArrayList<ADL_IndividualAnswers> items = new ArrayList<>();

        IndividualAdapter(List<ADL_IndividualAnswers> values) {
            this.items = (ArrayList<ADL_IndividualAnswers>) values;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(IndividualHolder holder, int position) {
            try {
                holder.checkBox
                        .setText(items.get(position).getClientName() + "(" + items.get(position).getClientID() + ")");

                // Position is tagged before setChecked, for the same reason as in StaffAdapter.
                holder.checkBox.setTag(position);

                holder.checkBox.setChecked(items.get(position).isSelected());
                holder.checkBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                int pos = (Integer) buttonView.getTag();
                                items.get(pos).setSelected(isChecked);
                            }
                        });

                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public IndividualHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new IndividualHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.servicedoc_servicelistitem, viewGroup, false));
        }

        class IndividualHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            View divider;
            View rowView;

            public IndividualHolder(View row) {
                super(row);
                checkBox = row.findViewById(R.id.servicename_checkbox);
                divider = row.findViewById(R.id.viewDivider);
                rowView = row;
            }
        }
    }

    /**
     * Read-only list of chosen staff as "name(id)". Static so StaffIndividualFragment, itself a
     * static class, can build it. It keeps the given list itself, so later changes to that list
     * show after a refresh.
     */
    private static class StaffNameAdapter extends RecyclerView.Adapter<StaffNameAdapter.StaffNameHolder> {

        private ArrayList<ADL_StaffAnswers> items = new ArrayList<>();

        private StaffNameAdapter(ArrayList<ADL_StaffAnswers> itemList) {
            this.items = itemList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(StaffNameHolder holder, int position) {
            try {
                holder.rowView.setTag(position);
                holder.nameText
                        .setText(items.get(position).getEmployeeName() + "(" + items.get(position).getEmployeeID() + ")");


                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public StaffNameHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StaffNameHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adl_staffname_listrow, viewGroup, false));
        }

        class StaffNameHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            View divider;
            View rowView;

            public StaffNameHolder(View row) {
                super(row);
                nameText = row.findViewById(R.id.staffname_textview);
                divider = row.findViewById(R.id.viewdivider);
                rowView = row;
            }
        }
    }

    /**
     * Same read-only list for chosen individuals, used by the picker's Done button and by
     * StaffIndividualFragment.
     */
    private static class IndividualNameAdapter extends RecyclerView.Adapter<IndividualNameAdapter.IndividualNameHolder> {

        private ArrayList<ADL_IndividualAnswers> items = new ArrayList<>();

        private IndividualNameAdapter(ArrayList<ADL_IndividualAnswers> itemList) {
            this.items = itemList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(IndividualNameHolder holder, int position) {
            try {
                holder.rowView.setTag(position);
                holder.nameText
                        .setText(items.get(position).getClientName() + "(" + items.get(position).getClientID() + ")");

                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public IndividualNameHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new IndividualNameHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adl_staffname_listrow, viewGroup, false));
        }

        class IndividualNameHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            View divider;
            View rowView;

            public IndividualNameHolder(View row) {
                super(row);
                nameText = row.findViewById(R.id.staffname_textview);
                rowView = row;
                divider = row.findViewById(R.id.viewdivider);
            }
        }
    }

    /**
     * Fills the drawer's fragmentlayout with either the methods text or the history list of the
     * current question, using the support fragment manager rather than the framework one the
     * question fragments use. Does nothing if the layout is missing. Both views carry the tag
     * "Values".
     */
    public void showValuesFragment(boolean isMethod) {

        try {
            if (findViewById(R.id.fragmentlayout) != null) {

                androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (isMethod) {
                    androidx.fragment.app.Fragment methodFragment = new MethodsValuesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("MethodText", this.methodText);
                    methodFragment.setArguments(bundle);
                    // The first methods view is added and later ones replace it; history views
                    // always use replace, which also works on an empty container.
                    if (firstFragmentAdd) {
                        fragmentTransaction.add(R.id.fragmentlayout, methodFragment, "Values");
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction.replace(R.id.fragmentlayout, methodFragment, "Values");
                        fragmentTransaction.commit();
                    }
                    firstFragmentAdd = false;
                } else {
                    androidx.fragment.app.Fragment historyFragment = new HistoryValuesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Question", this.getQuestion(this.currentQuestionId).name);
                    bundle.putParcelableArrayList(AdlCommentRecord.class.getSimpleName(), this.historyItems);
                    historyFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragmentlayout, historyFragment, "Values");
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * AsyncTask for loading history and method values from web service for history and method layouts.
     */

    private class HistoryLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * Spinner inside the drawer, shown while both requests run.
         */
        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = findViewById(R.id.historyprogress);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Makes two requests in sequence: the response history for the current question, then the
         * methods text for the series. An exception in either returns its message and skips the
         * methods view; fields already set stay.
         */
        @Override
        protected String doInBackground(Void... params) {

            try {
                String date = new AppUtils().getTodayIsoDate();
                // Request values come from the series and the question: width fills ClientID, kind
                // SeriesID, status SiteID and level TherapyID, while the question's tier fills
                // QuestionID and its userId QuestionSeriesID.
                int clientId = adlSeries.width;
                int questionId = getQuestion(currentQuestionId).tier;
                int seriesId = adlSeries.kind;
                String paramXml = "<PerformHistoryList><PerformHistory><ClientID>"
                        + clientId + "</ClientID><Date>" + date + "</Date><QuestionID>"
                        + questionId + "</QuestionID><SeriesID>" + seriesId
                        + "</SeriesID><QuestionSeriesID>"
                        + getQuestion(currentQuestionId).userId
                        + "</QuestionSeriesID></PerformHistory></PerformHistoryList>";
                ServiceResponseParser parser = new ServiceResponseParser(AdlQuestionAndAnswerActivity.this.getApplicationContext());
                LinkedHashMap<String, String> inputs = new LinkedHashMap<>();
                inputs.put("pXML", paramXml);
                historyItems = parser.getCommentHistory("get_ADL_ResponseDetail_Review_Mobile ", inputs);
                paramXml = "<InputParameterMethodList><InputParameterMethod><pClientID>"
                        + adlSeries.width + "</pClientID><pADLserieID>"
                        + adlSeries.kind + "</pADLserieID><pSiteID>"
                        + adlSeries.status + "</pSiteID><pTherapyID>"
                        + adlSeries.level
                        + "</pTherapyID></InputParameterMethod></InputParameterMethodList>";
                LinkedHashMap<String, String> methodInputs = new LinkedHashMap<>();
                methodInputs.put("pXML", paramXml);
                methodText = parser.getMethodsPlainText("get_ADL_Methods_Mobile", methodInputs);
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;

        }

        /**
         * On success only the methods view is shown; history appears when the History radio button
         * is chosen.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showTitledAlert(AdlQuestionAndAnswerActivity.this, getString(R.string.alert_title), result);
                } else {
                    showValuesFragment(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AsyncTask for loading questions from web server
     */

    private class SeriesLoadTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(AdlQuestionAndAnswerActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        /**
         * params[0] is the series id, passed as adlSeries.kind from onCreate. The parsed map
         * replaces questions entirely.
         */
        @Override
        protected String doInBackground(Integer... params) {

            try {
                ServiceResponseParser threadParser = new ServiceResponseParser(
                        AdlQuestionAndAnswerActivity.this.getApplicationContext());


                LinkedHashMap<String, String> paramsValues = new LinkedHashMap<String, String>();

                String inputXml = "<SeriesList><SeriesDetails><ADLSeriesID>" + params[0]
                        + "</ADLSeriesID></SeriesDetails></SeriesList>";
                paramsValues.put("pXML", inputXml);
                questions = threadParser.getAdlSeriesMap("get_ADL_SeriesListDetail_Mobile", paramsValues);

                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        /**
         * On failure the message goes to AppUtils.showFinishAlert. On success the question area is
         * revealed and, when the series has questions, the starting question is picked and shown
         * sliding in from the right.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showFinishAlert(AdlQuestionAndAnswerActivity.this, getString(R.string.alert_title), result);
                } else {
                    findViewById(R.id.adl_QuestionAnswerLinearLayout).setVisibility(View.VISIBLE);
                    if (questions != null && !questions.isEmpty()) {
                        currentQuestionId = findNextUnanswered();
                        showQuestionByType(1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Finds the starting question: the first enabled, inactive question in map order that has
     * answers. That root is not shown itself. Its first answer that is not skipped and has next
     * ids is marked answered, and the first of those ids becomes currentQuestionId with rank 1.
     * Returns 0 when no root qualifies.
     */
    private int findNextUnanswered() {
        for (Map.Entry<Integer, Profile> pair : questions.entrySet()) {
            Profile temp = pair.getValue();
            if (temp.enabled && !temp.active) {
                if (temp.tags != null && temp.tags.size() > 0) {
                    // The root gets rank 0, so the first shown question's rank 1 is the lowest
                    // step Prev can reach.
                    temp.rank = 0;
                    for (AdlAnswerRecord ans : temp.tags) {
                        if (ans != null && !ans.skipped && ans.getNextIds() != null && ans.getNextIds().size() > 0) {
                            // Example: a root whose answers are A, skipped, and B, listing next
                            // ids 40 and 41, makes 40 the first question with rank 1 and marks B
                            // answered.
                            int nextIndex = currentQuestionId = ans.getNextIds().get(0);
                            ans.answered = true;
                            getQuestion(nextIndex).rank = 1;
                            return currentQuestionId;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Handles Next. validateAnswer also stores the answer and moves currentQuestionId, so by the
     * time a fragment is shown here the id already points at the next question. A non-empty
     * message shows an alert and the question stays.
     */
    private void saveAndNext() {
        try {
            this.historyItems = null;
            methodText = null;
            ValidationResult result = validateAnswer();
            if (result.message != null && !result.message.isEmpty()) {
                new AppUtils().showAlert(AdlQuestionAndAnswerActivity.this, result.message);
                return;
            }

            // hide the soft keyboard
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Prev turns blue once there is a step to go back to.
            if (result.readyToAdvance) {
                prevButton.setTextColor(Color.parseColor("#007AFF"));

            }

            // readyToAdvance false means no next question: the current question is marked active
            // and the whole map goes to the preview activity with request code 2. If validation
            // ended without setting readyToAdvance, unboxing it throws and the catch ends the
            // click.
            if (result.readyToAdvance) {
                showQuestionByType(1);
            } else {
                getQuestion(this.currentQuestionId).active = true;
                // The cast needs the parser's map to be Serializable; otherwise it throws and the
                // catch ends the click without opening the preview.
                startActivityForResult(new Intent(getApplicationContext(), AdlPreviewActivity.class)
                                .putExtra("QUESTION_HASHMAP", (Serializable) this.questions)
                                .putExtra(Article.class.getSimpleName(), adlSeries)
                                .putExtra("ParentActivity", "Questions"),
                        2);
            }
            // Reached after any Next that gets past validation, whichever branch ran.
            backLabel.setText("Types");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current question's text and the fragment matching its city string, compared
     * case-sensitively. A city with no match leaves the previous fragment and currentFragment in
     * place. openType is passed through as the animation choice.
     */
    private void showQuestionByType(int openType) {
        try {
            questionText.setText("Q. " + getQuestion(currentQuestionId).name);
            // Scrolls back to the top so the new question starts from its first line.
            findViewById(R.id.qa_scrollview).scrollTo(0, 0);
            if (getQuestion(currentQuestionId).city.equals("Multiple Answer")) {
                showMultipleFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("FreeType")) {
                showFreeTextFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("Numeric")) {
                showNumericFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("Date")) {
                showDateFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("DateTime")) {
                showDateTimeFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("Yes/No") || getQuestion(currentQuestionId).city.equals("Single Answer") || getQuestion(currentQuestionId).city.equals("Single Q&A")) {
                showSingleFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("Quantity")) {
                showQuantityFragment(openType);
            } else if (getQuestion(currentQuestionId).city.equals("Individual")) {
                showStaffFragment(openType, "Individual");
            } else if (getQuestion(currentQuestionId).city.equals("Staff")) {
                showStaffFragment(openType, "Staff");
            } else if (getQuestion(currentQuestionId).city.equals("Time")) {
                showTimeFragment(openType, "Time");
            } else if (getQuestion(currentQuestionId).city.equals("Duration")) {
                showTimeFragment(openType, "Duration");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-shows the current question after another activity sets currentQuestionId, clearing cached
     * drawer data first. Every rank this class assigns is 0 or more, so the question is always
     * shown; at rank 1 Prev is greyed as in previousQuestion.
     */
    private void refreshCurrentQuestion() {
        try {
            this.historyItems = null;
            methodText = null;
            if (getQuestion(currentQuestionId).rank >= 0)
                showQuestionByType(1);
            if (getQuestion(currentQuestionId).rank == 1) {
                prevButton.setTextColor(Color.parseColor("#AAA8A8"));
                backLabel.setText("Types");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears answered and skipped on every answer of the question. It has no try block, so a
     * missing question or null answer list throws to the caller.
     */
    private void resetAnswerFlags(int qid) {

        Profile checked = getQuestion(qid);

        Iterator<?> answerIterator = checked.tags.iterator();

        while (answerIterator.hasNext()) {
            AdlAnswerRecord ans = (AdlAnswerRecord) answerIterator.next();
            ans.answered = false;
            ans.skipped = false;
        }


    }

    /**
     * Copies what the on-screen fragment holds into the current Profile without validation, so
     * input survives going back: firstName gets the comment, lastName the answer text, avatarUrl
     * the current time from AppUtils, website the raw duration. The caller passes the current
     * question, so the parameter and getQuestion(currentQuestionId) are one Profile. A fragment of
     * the wrong class throws on the cast and nothing more is saved.
     */
    private Profile saveCurrentAnswer(Profile question) {
        try {

            int optionPosition;
            switch (question.city) {
                case "FreeType":
                    FreeTextFragment freeTextfragment = (FreeTextFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = freeTextfragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = (freeTextfragment.answerText.getText().toString().trim());
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Numeric":
                    NumericFragment numericFragment = (NumericFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = numericFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = numericFragment.valueEdit.getText().toString().trim();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Quantity":
                    NumericFragment quantityFragment = (NumericFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = quantityFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = quantityFragment.valueEdit.getText().toString().trim();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Multiple Answer":
                    MultipleChoiceFragment multipleChoiceFragment = (MultipleChoiceFragment) currentFragment;
                    // Multiple Answer keeps selections on the option records themselves; only the
                    // OTHER text and the comment are copied.
                    for (AdlAnswerRecord ans : question.tags) {
                        if (ans.selected) {
                            if (ans.value.equals("OTHER"))
                                ans.otherText = multipleChoiceFragment.otherText.getText()
                                        .toString().trim();
                        }
                    }
                    getQuestion(currentQuestionId).firstName = multipleChoiceFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Yes/No":
                    SingleChoiceFragment singleYesNo_fragment = (SingleChoiceFragment) currentFragment;
                    optionPosition = -1;
                    // optionPosition stops at the first selected option. With nothing selected the
                    // loop runs out and the last option's label is stored; with no options get(-1)
                    // throws into the catch.
                    for (AdlAnswerRecord ans : question.tags) {
                        optionPosition++;
                        if (ans.selected) {
                            if (ans.value.equals("OTHER"))
                                ans.otherText = singleYesNo_fragment.otherText.getText()
                                        .toString().trim();
                            break;
                        }
                    }
                    getQuestion(currentQuestionId).firstName = singleYesNo_fragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = question.tags.get(optionPosition).label;
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;

                case "Single Answer":
                    SingleChoiceFragment singleAnswer_fragment = (SingleChoiceFragment) currentFragment;
                    optionPosition = -1;
                    for (AdlAnswerRecord ans : question.tags) {
                        optionPosition++;
                        if (ans.selected) {
                            if (ans.value.equals("OTHER"))
                                ans.otherText = singleAnswer_fragment.otherText.getText()
                                        .toString().trim();
                            break;
                        }
                    }
                    // Example: the fragment opened with option 1 selected, so selectedPosition is
                    // 1, and option 2 is now selected; clearLaterAnswers wipes every higher-id
                    // question before this choice is stored.
                    if (getQuestion(currentQuestionId).answerFlag) {
                        if (singleAnswer_fragment.selectedPosition != optionPosition)
                            clearLaterAnswers();
                    }
                    getQuestion(currentQuestionId).firstName = singleAnswer_fragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = question.tags.get(optionPosition).label;
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    getQuestion(currentQuestionId).answerFlag = true;
                    break;
                case "Single Q&A":
                    SingleChoiceFragment singleQA_fragment = (SingleChoiceFragment) currentFragment;
                    optionPosition = -1;
                    for (AdlAnswerRecord ans : question.tags) {
                        optionPosition++;
                        if (ans.selected) {
                            if (ans.value.equals("OTHER"))
                                ans.otherText = singleQA_fragment.otherText.getText()
                                        .toString().trim();
                            break;
                        }
                    }
                    if (getQuestion(currentQuestionId).answerFlag) {
                        if (singleQA_fragment.selectedPosition != optionPosition)
                            clearLaterAnswers();
                    }
                    getQuestion(currentQuestionId).firstName = singleQA_fragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = question.tags.get(optionPosition).label;
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    getQuestion(currentQuestionId).answerFlag = true;
                    break;
                case "DateTime":
                    DateTimeFragment dateTimeFragment = (DateTimeFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = dateTimeFragment.commentView.getText().toString();
                    // Date and time are joined with a space and trimmed, so an empty time leaves
                    // only the date; DateTimeFragment splits this value on spaces when it is shown
                    // again.
                    String dateTime = dateTimeFragment.dateEdit.getText().toString().trim() + " "
                            + dateTimeFragment.timeEdit.getText().toString().trim();
                    dateTime = dateTime.trim();
                    getQuestion(currentQuestionId).lastName = dateTime;
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Date":
                    DateFragment dateFragment = (DateFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = dateFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = dateFragment.dateEdit.getText().toString().trim();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Duration":
                    TimeFragment durationFragment = (TimeFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = durationFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    // Example: 01, 30 and 00 are stored as "01 Hrs 30 Min 00 Sec" for display and
                    // "01:30:00" in website, which TimeFragment splits on ':' to refill the
                    // fields.
                    getQuestion(currentQuestionId).lastName = durationFragment.hourEdit.getText().toString().trim()
                            + " Hrs " + durationFragment.minuteEdit.getText().toString().trim()
                            + " Min " + durationFragment.secondEdit.getText().toString().trim() + " Sec";
                    getQuestion(currentQuestionId).website = durationFragment.hourEdit.getText().toString().trim()
                            + ":" + durationFragment.minuteEdit.getText().toString().trim()
                            + ":" + durationFragment.secondEdit.getText().toString().trim();
                    break;
                case "Time":
                    TimeFragment timeFragment = (TimeFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = timeFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).lastName = timeFragment.timeText.getText().toString().trim();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                // Staff and individual picks already sit on the answer record, so only the comment
                // and the time are copied.
                case "Individual":
                    StaffIndividualFragment individualFragment = (StaffIndividualFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = individualFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
                case "Staff":
                    StaffIndividualFragment staffFragment = (StaffIndividualFragment) currentFragment;
                    getQuestion(currentQuestionId).firstName = staffFragment.commentView.getText().toString();
                    getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getQuestion(currentQuestionId);
    }

    /**
     * Outcome of validateAnswer: a non-empty message blocks the step; readyToAdvance is set only
     * when the input passed and tells whether a next question was found.
     */
    class ValidationResult {
        String message;
        Boolean readyToAdvance;
        int pending;

        ValidationResult() {
            this.pending = 0;
        }
    }

    /**
     * Checks the on-screen input for the current question's city and, when it passes, stores it,
     * advances currentQuestionId through moveToNextAnswer and gives the newly current question the
     * old rank plus one. Messages from several failed checks are joined with line breaks. Any
     * exception is printed and the partly filled result is returned.
     */
    private ValidationResult validateAnswer() {
        ValidationResult status = new ValidationResult();
        StringBuilder msg = new StringBuilder();
        Profile question = getQuestion(currentQuestionId);
        int currentOrder;
        int answerPosition;
        boolean hasComment;

        try {

            switch (question.city) {
                case "FreeType":
                    FreeTextFragment freeTextfragment = (FreeTextFragment) currentFragment;
                    // Answered is set before the checks, so a blocked attempt leaves it set.
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    // A comment is required only when hours is non-zero and the first answer's
                    // commentRequired is 1; an answer is required only when minutes is 1. Example:
                    // both required and both empty gives "Please enter your answer" and "Please
                    // enter your comment" on two lines.
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    if (question.minutes == 1 && freeTextfragment.answerText.getText().toString().isEmpty())
                        msg.append("Please enter your answer" + "\n");
                    if (hasComment && freeTextfragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = freeTextfragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).lastName = freeTextfragment.answerText.getText().toString().trim();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        // The rank is read before moving because moveToNextAnswer changes
                        // currentQuestionId; the assignment below then lands on the new question.
                        // Example: answering the rank-2 question makes the next one rank 3.
                        currentOrder = getQuestion(currentQuestionId).rank;
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Numeric":
                    NumericFragment numericFragment = (NumericFragment) currentFragment;
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    if (question.minutes == 1 && numericFragment.valueEdit.getText().toString().isEmpty())
                        msg.append("Please enter your answer" + "\n");
                    if (hasComment && numericFragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = numericFragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).lastName = numericFragment.valueEdit.getText().toString().trim();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        currentOrder = getQuestion(currentQuestionId).rank;
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Quantity":
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    NumericFragment quantityFragment = (NumericFragment) currentFragment;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    if (question.minutes == 1 && quantityFragment.valueEdit.getText().toString().isEmpty())
                        msg.append("Please enter your answer" + "\n");
                    if (hasComment && quantityFragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = quantityFragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).lastName = quantityFragment.valueEdit.getText().toString().trim();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                // Every option is marked answered. A comment is required when any selected option
                // has commentRequired 1 and hours is non-zero, and a selected OTHER option needs
                // its own text.
                case "Multiple Answer":
                    MultipleChoiceFragment multipleChoiceFragment = (MultipleChoiceFragment) currentFragment;
                    hasComment = false;
                    boolean isAnySelected = false;
                    boolean isOther = false;
                    for (AdlAnswerRecord ans : question.tags) {
                        ans.answered = true;
                        if (ans.selected) {
                            isAnySelected = true;
                            if (ans.value.equals("OTHER")) {
                                isOther = true;
                                ans.otherText = multipleChoiceFragment.otherText.getText().toString().trim();
                            }
                            if (question.hours != 0 && !hasComment)
                                hasComment = ans.commentRequired == 1;

                        }
                    }
                    if (!isAnySelected)
                        msg.append("Please select your answer" + "\n");
                    if (hasComment && multipleChoiceFragment.commentView.getText().toString().equals(""))
                        msg.append("Please enter your comment" + "\n");
                    if (isOther && multipleChoiceFragment.otherText.getText().toString().trim().equals(""))
                        msg.append("Please enter other comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = multipleChoiceFragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        currentOrder = getQuestion(currentQuestionId).rank;
                        // Advancing starts from the first option record whatever was selected, so
                        // that option's next ids decide the route.
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;

                case "Single Answer":
                    SingleChoiceFragment singleAnswer_fragment = (SingleChoiceFragment) currentFragment;
                    isAnySelected = false;
                    isOther = false;
                    hasComment = false;
                    boolean needsComment = false;
                    answerPosition = -1;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    // The placeholder is never used for routing: with nothing selected a message
                    // is added and the advance step is skipped.
                    AdlAnswerRecord itemSelected = new AdlAnswerRecord();
                    // The loop stops at the first selected option; answerPosition then holds its
                    // index and only that option is marked answered.
                    for (AdlAnswerRecord ans : question.tags) {
                        answerPosition++;

                        if (ans.selected) {
                            needsComment = false;
                            ans.answered = true;
                            isAnySelected = true;
                            if (ans.value.equals("OTHER")) {
                                isOther = true;
                                ans.otherText = singleAnswer_fragment.otherText.getText().toString().trim();
                            }
                            if (question.hours != 0 && !needsComment) {
                                needsComment = ans.commentRequired == 1;
                                hasComment = needsComment;
                            }
                            itemSelected = ans;
                            break;
                        }
                    }
                    if (!isAnySelected)
                        msg.append("Please select your answer" + "\n");
                    if (hasComment && singleAnswer_fragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    if (isOther && singleAnswer_fragment.otherText.getText().toString().trim().equals(""))
                        msg.append("Please enter other comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        // answerFlag true means an earlier choice was stored; picking a different
                        // option than the one the fragment opened with wipes answers of higher-id
                        // questions first.
                        if (getQuestion(currentQuestionId).answerFlag) {
                            if (singleAnswer_fragment.selectedPosition != answerPosition)
                                clearLaterAnswers();
                        }
                        getQuestion(currentQuestionId).firstName = singleAnswer_fragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).answerFlag = true;
                        getQuestion(currentQuestionId).lastName = question.tags.get(answerPosition).label;
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        status.readyToAdvance = moveToNextAnswer(itemSelected);
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Single Q&A":
                    SingleChoiceFragment singleQA_fragment = (SingleChoiceFragment) currentFragment;
                    isAnySelected = false;
                    isOther = false;
                    hasComment = false;
                    boolean needscomment = false;
                    answerPosition = -1;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    AdlAnswerRecord ansSelected = new AdlAnswerRecord();
                    for (AdlAnswerRecord ans : question.tags) {
                        answerPosition++;
                        if (ans.selected) {
                            isAnySelected = true;
                            if (ans.value.equals("OTHER")) {
                                isOther = true;
                                ans.otherText = singleQA_fragment.otherText.getText().toString().trim();
                            }
                            if (question.hours != 0 && !needscomment) {
                                needscomment = ans.commentRequired == 1;
                                hasComment = needscomment;
                            }
                            ansSelected = ans;
                            break;
                        }
                    }
                    // Unlike Single Answer, Single Q&A marks every option answered, not only the
                    // selected one.
                    for (AdlAnswerRecord ans : question.tags) {
                        ans.answered = true;
                    }
                    if (!isAnySelected)
                        msg.append("Please select your answer" + "\n");
                    if (hasComment && singleQA_fragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    if (isOther && singleQA_fragment.otherText.getText().toString().trim().equals(""))
                        msg.append("Please enter other comment");

                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        if (getQuestion(currentQuestionId).answerFlag) {
                            if (singleQA_fragment.selectedPosition != answerPosition)
                                clearLaterAnswers();
                        }
                        getQuestion(currentQuestionId).firstName = singleQA_fragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).lastName = question.tags.get(answerPosition).label;
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        getQuestion(currentQuestionId).answerFlag = true;
                        status.readyToAdvance = moveToNextAnswer(ansSelected);
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                // Yes/No follows Single Answer: only the selected option is marked answered and a
                // changed choice clears later answers.
                case "Yes/No":
                    SingleChoiceFragment singleYesNo_fragment = (SingleChoiceFragment) currentFragment;
                    hasComment = false;
                    isAnySelected = false;
                    isOther = false;
                    answerPosition = -1;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    AdlAnswerRecord ansRecord = new AdlAnswerRecord();
                    for (AdlAnswerRecord ans : question.tags) {
                        answerPosition++;
                        if (ans.selected) {
                            ans.answered = true;
                            isAnySelected = true;
                            if (ans.value.equals("OTHER")) {
                                isOther = true;
                                ans.otherText = singleYesNo_fragment.otherText.getText().toString().trim();
                            }
                            if (question.hours != 0 && !hasComment)
                                hasComment = ans.commentRequired == 1;
                            ansRecord = ans;
                            break;
                        }
                    }
                    if (!isAnySelected)
                        msg.append("Please select your answer" + "\n");
                    if (hasComment && singleYesNo_fragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    if (isOther && singleYesNo_fragment.otherText.getText().toString().trim().equals(""))
                        msg.append("Please enter other comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        if (getQuestion(currentQuestionId).answerFlag) {
                            if (singleYesNo_fragment.selectedPosition != answerPosition)
                                clearLaterAnswers();
                        }
                        getQuestion(currentQuestionId).firstName = singleYesNo_fragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).answerFlag = true;
                        getQuestion(currentQuestionId).lastName = question.tags.get(answerPosition).label;
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        status.readyToAdvance = moveToNextAnswer(ansRecord);
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "DateTime":
                    DateTimeFragment dateTimeFragment = (DateTimeFragment) currentFragment;
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    // Date and time are each required when minutes is 1, with separate messages.
                    if (question.minutes == 1 && dateTimeFragment.dateEdit.getText().toString().isEmpty())
                        msg.append("Please enter the date" + "\n");
                    if (question.minutes == 1 && dateTimeFragment.timeEdit.getText().toString().isEmpty())
                        msg.append("Please enter the time" + "\n");
                    if (hasComment && dateTimeFragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = dateTimeFragment.commentView.getText().toString();
                        String dateTime = dateTimeFragment.dateEdit.getText().toString()
                                .trim()
                                + " "
                                + dateTimeFragment.timeEdit.getText()
                                .toString().trim();
                        dateTime = dateTime.trim();
                        getQuestion(currentQuestionId).lastName = dateTime;
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        currentOrder = getQuestion(currentQuestionId).rank;
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Date":
                    DateFragment dateFragment = (DateFragment) currentFragment;
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    if (question.minutes == 1 && dateFragment.dateEdit.getText().toString().isEmpty())
                        msg.append("Please enter your answer" + "\n");
                    if (hasComment && dateFragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = dateFragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).lastName = dateFragment.dateEdit.getText().toString().trim();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        currentOrder = getQuestion(currentQuestionId).rank;
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Duration":
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    TimeFragment durationFragment = (TimeFragment) currentFragment;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    // Only the hour field is checked for emptiness; minutes and seconds are stored
                    // as typed.
                    if (question.minutes == 1 && durationFragment.hourEdit.getText().toString().isEmpty())
                        msg.append("Please enter the time" + "\n");
                    if (hasComment && durationFragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = durationFragment.commentView.getText().toString();
                        // Duration is stored twice: a readable form in lastName and an h:m:s form
                        // in website, which TimeFragment splits on ':'.
                        String duration = (durationFragment.hourEdit.getText().toString()
                                .trim()
                                + " Hrs "
                                + durationFragment.minuteEdit.getText()
                                .toString().trim()).trim()
                                + " Min "
                                + durationFragment.secondEdit.getText()
                                .toString().trim()
                                + " Sec ";
                        getQuestion(currentQuestionId).lastName = duration;
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        duration = (durationFragment.hourEdit.getText().toString()
                                .trim()
                                + ":"
                                + durationFragment.minuteEdit.getText()
                                .toString().trim()).trim()
                                + ":"
                                + durationFragment.secondEdit.getText()
                                .toString().trim();
                        getQuestion(currentQuestionId).website = duration;
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Time":
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    TimeFragment timeFragment = (TimeFragment) currentFragment;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    if (question.minutes == 1 && timeFragment.timeText.getText().toString().isEmpty())
                        msg.append("Please enter the time" + "\n");
                    if (hasComment && timeFragment.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = timeFragment.commentView.getText().toString();
                        getQuestion(currentQuestionId).lastName = timeFragment.timeText.getText().toString()
                                .trim();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Staff":
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    StaffIndividualFragment staff = (StaffIndividualFragment) currentFragment;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    // Staff questions check only the comment; whether anyone was picked is not
                    // checked here.
                    if (hasComment && staff.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = staff.commentView.getText().toString();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
                case "Individual":
                    getQuestion(currentQuestionId).tags.get(0).answered = true;
                    currentOrder = getQuestion(currentQuestionId).rank;
                    StaffIndividualFragment individual = (StaffIndividualFragment) currentFragment;
                    hasComment = (question.hours == 0) ? false
                            : ((question.tags.get(0).commentRequired == 1) ? true : false);
                    // Individual questions likewise check only the comment.
                    if (hasComment && individual.commentView.getText().toString().isEmpty())
                        msg.append("Please enter your comment");
                    status.message = msg.toString();
                    if (msg.toString().isEmpty()) {
                        getQuestion(currentQuestionId).firstName = individual.commentView.getText().toString();
                        getQuestion(currentQuestionId).avatarUrl = new AppUtils().getNowDateTimeIso();
                        status.readyToAdvance = moveToNextAnswer(question.tags.get(0));
                        if (status.readyToAdvance) {
                            getQuestion(currentQuestionId).rank = currentOrder + 1;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Callback for ArrivalResultListener. Home goes straight to the home screen without the exit
     * prompt. Otherwise the result's dialog is closed, its fragment is notified through
     * SelectionListener, and then either the category list opens or the chosen block is returned
     * to the caller with result code 9 and this activity finishes.
     */
    @Override
    public void onResult(AdlUpdateInfo result, boolean homePressed) {
        try {
            if (homePressed) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                if (result != null) {
                    if (result.dialog != null && result.dialog.isShowing()) {
                        result.dialog.dismiss();
                    }
                    // result.fragment has to implement SelectionListener; a failed cast is caught
                    // and nothing after it runs.
                    if (result.fragment != null)
                        ((SelectionListener) result.fragment).onSelected(result.index, result.block);
                    if (result.advance) {
                        openCategoryList();
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(Route2.class.getSimpleName(),
                                result.block);
                        // Code 9 is also the code onActivityResult forwards when a started
                        // activity returns a Route2.
                        AdlQuestionAndAnswerActivity.this.setResult(9, returnIntent);
                        AdlQuestionAndAnswerActivity.this.finish();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes results by bare codes. Result 4 finishes; 3 jumps to the question id in
     * QUESTION_SERIESID and re-shows it; 111 jumps there too but first reopens that question and
     * its parents and clears answers from its rank on. Request code 5 finishes, and result 9
     * passes a Route2 to this activity's caller. The last two checks run after the first chain, so
     * one result can match more than one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == 4) {
                finish();
            } else if (resultCode == 3) {
                // A missing extra gives id 0, which has no question; the re-show then fails inside
                // its own catch.
                currentQuestionId = data.getIntExtra("QUESTION_SERIESID", 0);
                refreshCurrentQuestion();
            } else if (resultCode == 111) {
                currentQuestionId = data.getIntExtra("QUESTION_SERIESID", 0);
                // Flags are reset before clearing so the target and its parents can be walked
                // again.
                resetAncestorFlags(currentQuestionId);
                clearAnswersFromCurrent();
                refreshCurrentQuestion();
            }
            if (requestCode == 5)
                finish();
            if (resultCode == 9) {
                Route2 result = data.getParcelableExtra(Route2.class.getSimpleName());
                if (result != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(Route2.class.getSimpleName(), result);
                    AdlQuestionAndAnswerActivity.this.setResult(9, returnIntent);
                    AdlQuestionAndAnswerActivity.this.finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Marks the question inactive and clears skipped on all its answers, then repeats for the
     * question whose id is in seconds until an id has no entry in the map. Unlike
     * clearQuestionFlagsUp it does not stop at enabled questions. The return value is always -1.
     */
    private int resetAncestorFlags(int id) {
        Profile question = getQuestion(id);

        if (question != null) {
            question.active = false;
            Iterator<?> answerIterator = question.tags.iterator();

            while (answerIterator.hasNext()) {
                AdlAnswerRecord ans = (AdlAnswerRecord) answerIterator.next();
                ans.skipped = false;
            }

            resetAncestorFlags(question.seconds);
        }

        return -1;
    }

    /**
     * Clears the path from the current question on: every question whose rank is at least the
     * current one becomes inactive with answered and skipped cleared on its answers, and ranks
     * above the current are reset to 0. Example: from rank 3, a rank-5 question drops to 0, rank-3
     * questions keep 3, a rank-2 question is untouched. A question without an answer list throws
     * to the caller.
     */
    private void clearAnswersFromCurrent() {
        int currentOrder = getQuestion(currentQuestionId).rank;

        for (Map.Entry<Integer, Profile> pair : questions.entrySet()) {
            Profile temp = pair.getValue();
            int order = temp.rank;
            if (order >= currentOrder) {
                temp.active = false;
                if (order != currentOrder) {
                    temp.rank = 0;
                }

                Iterator<?> answerIterator = temp.tags.iterator();

                while (answerIterator.hasNext()) {
                    AdlAnswerRecord ans = (AdlAnswerRecord) answerIterator.next();
                    ans.answered = false;
                    ans.skipped = false;
                }
            }
        }

    }


    /**
     * The view's tag is the question type set by StaffIndividualFragment. The first tap loads the
     * list from the service and opens the picker when it arrives; later taps reuse the cached
     * list. A null tag throws, as there is no try here.
     */
    public void onAddStaffClick(View view) {
        String questionType = (String) view.getTag();
        if (questionType.equalsIgnoreCase("Staff")) {
            if (staffAnswers == null || staffAnswers.size() <= 0)
                new StaffLoadTask().execute();
            else
                showPersonPicker(questionType);
        } else if (questionType.equalsIgnoreCase("Individual")) {
            if (individualAnswers == null || individualAnswers.size() <= 0)
                new IndividualLoadTask().execute();
            else
                showPersonPicker(questionType);
        }

    }

    /**
     * The tag holds the help text set by the option adapters and answer fragments; a view without
     * a tag throws and is caught.
     */
    public void onHelp_click(final View v) {
        try {
            String helpString = v.getTag().toString();

            showHelpDialog(helpString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the view's tag is an EditText it is made non-focusable; the separate try lets the dialog
     * open even when the tag is of another type.
     */
    public void onOtherComments_click(final View v) {
        try {
            if (v.getTag() != null) {
                ((EditText) v.getTag()).setFocusable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showCommentDialog((TextView) v, getString(R.string.adl_Othercomment_textHeading));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same rule as the system back button.
     */
    public void onBack_Click(View v) {
        try {
            if (canLeaveWithoutPrompt()) {
                finish();
            } else {
                showBackExitDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Home skips the prompt only while no question id is set and no comment was saved, a stricter
     * test than the back rule, which also lets rank 0 and an untouched first question through.
     */
    public void onHome_Click(View v) {
        try {
            if (currentQuestionId == 0 && !commentSaved) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                showHomeExitDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout is delegated to AppUtils.
     */
    public void onLogout_Click(View v) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNext_Click(View v) {
        saveAndNext();
    }

    /**
     * The question's country string is shown as its help text; an empty one gives an alert
     * instead.
     */
    public void onQuestionHelp_click(View v) {
        try {
            if (!getQuestion(currentQuestionId).country.isEmpty())
                showHelpDialog(getQuestion(currentQuestionId).country);
            else
                new AppUtils().showTitledAlert(AdlQuestionAndAnswerActivity.this,
                        getString(R.string.alert_title),
                        "No help text to be displayed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPrev_Click(View v) {
        previousQuestion();
    }

    /**
     * The free-text answer is edited through the comment dialog, so the same 7000-character limit
     * and bracket filter apply and Save sets commentSaved.
     */
    public void onFreeTextAnswer_click(View v) {
        showCommentDialog((TextView) v, getString(R.string.adl_answer_textHeading));
    }

    /**
     * Selects one option of a single-choice question: the view's tag is the option index, all
     * options are unselected and the tapped one selected, and the list is redrawn. The fragment's
     * selectedPosition keeps its opening value, which is what validation compares against to
     * decide whether later answers must be cleared.
     */
    public void onSingle_YesNo_click(View v) {
        try {
            Profile question = getQuestion(currentQuestionId);
            int selectedIndex = Integer.parseInt(v.getTag().toString());
            SingleChoiceFragment singleChoiceFragment = (SingleChoiceFragment) currentFragment;
            List<AdlAnswerRecord> adlAnswers = question.tags;
            for (Iterator<?> ansIter = adlAnswers.iterator(); ansIter.hasNext(); ) {
                AdlAnswerRecord ans = (AdlAnswerRecord) ansIter.next();
                ans.selected = false;
            }
            adlAnswers.get(selectedIndex).selected = true;
            singleChoiceFragment.optionsRecycler.getAdapter().notifyDataSetChanged();
            // OTHER reveals its text field; any other option hides and empties it and, when
            // seriesTitle is non-empty and the question's hours is not 1, advances at once as if
            // Next were tapped.
            if (adlAnswers.get(selectedIndex).value.equals("OTHER")) {
                singleChoiceFragment.otherText.setVisibility(View.VISIBLE);
                singleChoiceFragment.otherScroll.setVisibility(View.VISIBLE);
                singleChoiceFragment.otherHead.setVisibility(View.VISIBLE);
            } else {
                singleChoiceFragment.otherText.setVisibility(View.GONE);
                singleChoiceFragment.otherHead.setVisibility(View.GONE);
                singleChoiceFragment.otherScroll.setVisibility(View.GONE);
                singleChoiceFragment.otherText.setText("");
                if (seriesTitle != null &&
                        !seriesTitle.isEmpty() && question.hours != 1)
                    saveAndNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is the date field itself, set on both the field and its button by the date
     * fragments.
     */
    public void onDate_Selection_Click(View v) {
        try {
            showDatePicker((TextView) v.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is the time field; the picker expects its text in "hh:mm AM" or "hh:mm PM" form.
     */
    public void onTime_Selection_Click(View v) {
        try {
            showTimePicker((TextView) v.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment dialog on the tapped comment field.
     */
    public void onComments_click(View v) {
        try {
            showCommentDialog((TextView) v, getString(R.string.adl_comment_textHeading));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the drawer from the right and selects the Methods tab; the radio listener reacts only
     * when the checked button actually changes. With no history cached, both lists load in the
     * background and the methods view appears when they arrive; otherwise the cached methods text
     * is shown at once.
     */
    public void onHistoryButton_Click(View v) {
        try {
            historyDrawer.openDrawer(Gravity.RIGHT);
            ((RadioButton) findViewById(R.id.adl_methods)).setChecked(true);
            if ((historyItems == null || historyItems.isEmpty())) {
                if (methodsFragment != null || historyFragment != null)
                    showValuesFragment(true);

                new HistoryLoadTask().execute();
            } else {
                showValuesFragment(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this activity from the receiver so connectivity callbacks stop touching views while
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UpdateReceiver receiver = updateReceiver;
        if (receiver != null) {
            receiver.setListener(null);
        }
    }

    /**
     * A new receiver is made on every start; the icon is set from the current network state and
     * then kept current through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the connection icon, skipping the swap while the button has not been looked up.
     */
    @Override
    public void onConnectionChanged(Boolean connected) {
        try {
            ImageButton button = connectionButton;
            if (button != null) {
                button.setBackgroundResource(connected.booleanValue() ? R.drawable.ic_wifi_new
                        : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen and starts loading the series. If there is no user profile, or its address
     * field does not match today's date from AppUtils.getTodaySlashDate, the upload task runs and
     * setup stops. Otherwise the series Article from the intent feeds the header, the doc-block
     * and client-detail fragments and SeriesLoadTask, and the drawer and its Methods/History tabs
     * are wired up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.adl_questionandanswer);
        final GlobalData global_class = (GlobalData) getApplicationContext();
        try {
            // isTablet comes from a boolean resource, so its value follows the resource qualifiers
            // the device matches.
            isTablet = getResources().getBoolean(R.bool.isTablet);
            display = getWindowManager().getDefaultDisplay();
            UserProfile userProfile = global_class.getUserProfile();
            if (userProfile == null
                    || !userProfile.address
                    .equals(new AppUtils()
                            .getTodaySlashDate())) {
                // Leaving onCreate here means no views, fragments or load task are set up in this
                // case.
                new AppUtils().runUploadTask(AdlQuestionAndAnswerActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            connectionButton = findViewById(R.id.adl_ConnectionImageButton);
            adlSeries = getIntent().getParcelableExtra(
                    Article.class.getSimpleName());
            TextView qaHeadText = findViewById(R.id.adl_QAHeadTextView);
            qaHeadText.setText(adlSeries.notes);
            headerLayout = findViewById(R.id.serviceEditEntry_logout);
            questionLayout = (RelativeLayout) findViewById(R.id.qstn_relativelayout);
            measureLayout = (LinearLayout) findViewById(R.id.layout_tomeasure_height);
            drawerHeadText = findViewById(R.id.drawerhead_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Fragment historyframent = new AdlDocBlockFragment();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.adl_qa_fragment_container, historyframent);
            Bundle bundle = new Bundle();
            // Arguments are set before commit, and the same bundle is reused for the client-detail
            // fragment.
            bundle.putParcelable(Article.class.getSimpleName(), adlSeries);
            historyframent.setArguments(bundle);
            transaction.commit();

            Fragment detailFragment = new ClientDetailFragment();

            FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
            transaction1.replace(R.id.adl_qa_detailfragment_container, detailFragment);
            detailFragment.setArguments(bundle);
            transaction1.commit();
            // Empty until SeriesLoadTask replaces it, so lookups before then return null.
            questions = new HashMap<>();

            TextView backText = (TextView) findViewById(R.id.adl_back_TextView);
            // The back label shows the ParentActivity extra until Next or Prev change it to
            // "Types".
            backText.setText(getIntent().getStringExtra(
                    "ParentActivity"));
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    global_class.getLoggedInUser());
            final RadioGroup radioGroup = findViewById(R.id.status_radio_group);
            historyDrawer = findViewById(R.id.adl_history_drawer);
            questionText = findViewById(R.id.adl_multiple_answer_QuestionTextView);
            prevButton = findViewById(R.id.adl_multiple_question_prevButton);
            backLabel = findViewById(R.id.adl_back_TextView);

            // The drawer cannot be swiped open; onHistoryButton_Click opens it, the listener below
            // unlocks it while open so it can be swiped shut, and relocks it once closed.
            historyDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            seriesTitle = adlSeries.summary;
            SeriesLoadTask seriesLoadTask = new SeriesLoadTask();
            // adlSeries.kind is the series id sent in the request.
            seriesLoadTask.execute(adlSeries.kind);
            DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    AdlQuestionAndAnswerActivity.this.historyDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    AdlQuestionAndAnswerActivity.this.historyDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            };
            historyDrawer.addDrawerListener(drawerListener);
            // Switching tabs swaps the drawer content and its heading.
            radioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId == R.id.adl_methods) {
                                showValuesFragment(true);
                                drawerHeadText.setText("Methods");

                            } else if (checkedId == R.id.adl_history) {
                                showValuesFragment(false);
                                drawerHeadText.setText("History");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer view for Multiple Answer questions: a toggle list of options, an OTHER text area
     * shown only while an OTHER option is selected, and a comment area shown only when the
     * question's hours is non-zero. It also writes the activity's static views so the tablet
     * sizing helpers act on this layout.
     */
    public static class MultipleChoiceFragment extends Fragment {
        private TextView commentView = null;
        private TextView otherText, otherHead, commentLabel;
        private RecyclerView optionsRecycler = null;
        private NestedScrollView otherScroll;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_multiple_answers, container,
                    false);
            try {
                Profile bundle = getArguments().getParcelable(
                        Profile.class.getSimpleName());
                // commentView is published to the activity's static field as well as kept locally.
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.adl_multiple_answerQuestionCommentTextView);
                optionsRecycler = view.findViewById(R.id.adl_multiple_answer_QuestionRecyclerView);
                scrollLayout = view.findViewById(R.id.scroll_layout);
                otherText = view
                        .findViewById(R.id.adl_multiple_answerQuestionOtherTextView);
                otherScroll = view.findViewById(R.id.other_nestedscroll);
                otherHead = view.findViewById(R.id.adl_multiple_answer_OtherHeadTextView);
                commentTopArea = view.findViewById(R.id.comment_toparea);
                commentLabel = view.findViewById(R.id.qstncomment_label);
                LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
                optionsRecycler.setLayoutManager(recyclerViewlayoutManager);
                if (bundle.hours != 0) {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                } else {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                }
                OtherOptionAdapter recyclerViewAdapter = new OtherOptionAdapter(bundle.tags, otherText, otherHead, otherScroll);
                optionsRecycler.setAdapter(recyclerViewAdapter);

                commentView.setText(bundle.firstName);
                // Sizing runs after layout so the measured heights are real.
                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }


        /**
         * Binds the option records directly, so toggling a row changes the record that
         * validateAnswer reads.
         */
        private class OtherOptionAdapter extends RecyclerView.Adapter<OtherOptionAdapter.OtherOptionHolder> {

            private List<AdlAnswerRecord> items;
            private TextView otherText;
            private TextView otherHead;
            private NestedScrollView otherScroll;

            OtherOptionAdapter(List<AdlAnswerRecord> items, TextView otherText, TextView otherHead, NestedScrollView otherScroll) {
                this.items = items;
                this.otherText = otherText;
                this.otherHead = otherHead;
                this.otherScroll = otherScroll;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(OtherOptionHolder holder, int position) {
                try {
                    holder.rowView.setTag(position);
                    holder.label.setText(items.get(position).label);
                    // The info button carries the option's help text as its tag for onHelp_click;
                    // INVISIBLE keeps its space in the row when there is none.
                    if (!items.get(position).helpText.isEmpty()) {
                        holder.infoButton.setVisibility(View.VISIBLE);
                        holder.infoButton.setTag(items.get(position).helpText);
                    } else {
                        holder.infoButton.setVisibility(View.INVISIBLE);
                    }

                    if (items.get(position).selected) {
                        holder.background.setBackgroundColor(Color.parseColor("#0279cb"));
                        holder.label.setTextColor(Color.WHITE);
                        holder.infoButton.setBackgroundResource(R.drawable.adl_clicked_info_btn_selector);
                    } else {
                        holder.background.setBackgroundColor(Color.WHITE);
                        holder.label.setTextColor(Color.BLACK);
                        holder.infoButton.setBackgroundResource(R.drawable.adl_info_btn_selector);
                    }

                    // Each bind of the OTHER row resets the shared OTHER field: shown with the
                    // stored text when selected, hidden and emptied otherwise.
                    if (items.get(position).value.equals("OTHER")) {
                        if (items.get(position).selected) {
                            otherScroll.setVisibility(View.VISIBLE);
                            otherText.setVisibility(View.VISIBLE);
                            otherText.setText(items.get(position).otherText);
                            otherHead.setVisibility(View.VISIBLE);
                        } else {
                            otherScroll.setVisibility(View.GONE);
                            otherText.setText("");
                            otherText.setVisibility(View.GONE);
                            otherHead.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public OtherOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new OtherOptionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adl_multiple_question_recycler_row, parent, false));
            }

            class OtherOptionHolder extends RecyclerView.ViewHolder {
                TextView label;
                ImageButton infoButton;
                LinearLayout background;
                View rowView;

                public OtherOptionHolder(View row) {
                    super(row);
                    label = row.findViewById(R.id.adl_multiple_question_row_TextView);
                    background = row.findViewById(R.id.adl_background_layout);
                    infoButton = row.findViewById(R.id.adl_multiple_question_row_info_button);
                    // Building a row holder clears commentSaved; a row tap sets it, which makes
                    // the exit checks prompt.
                    AdlQuestionAndAnswerActivity.commentSaved = false;
                    rowView = row;
                    row.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                AdlQuestionAndAnswerActivity.commentSaved = true;
                                // The row's tag, set at bind time, gives its position.
                                int position = Integer.parseInt(v.getTag().toString());
                                items.get(position).selected = !items.get(position).selected;

                                notifyDataSetChanged();

                                if (items.get(position).value.equals("OTHER")) {
                                    if (items.get(position).selected) {
                                        otherScroll.setVisibility(View.VISIBLE);
                                        otherText.setVisibility(View.VISIBLE);
                                        otherText.setText(items.get(position).otherText);
                                        otherHead.setVisibility(View.VISIBLE);
                                    } else {
                                        otherScroll.setVisibility(View.GONE);
                                        otherText.setVisibility(View.GONE);
                                        otherText.setText("");
                                        otherHead.setVisibility(View.GONE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        }

    }

    /**
     * Answer view shared by Yes/No, Single Answer and Single Q&A. Row taps go to the activity's
     * onSingle_YesNo_click, which parses the row tag this adapter sets. selectedPosition records
     * which option was selected when the view was built.
     */
    public static class SingleChoiceFragment extends Fragment {
        TextView commentView, otherText, otherHead, commentLabel;
        NestedScrollView otherScroll;
        RecyclerView optionsRecycler;
        /**
         * Stays -1 unless the question already has a stored choice. Example: options A, B, C with
         * B selected give 1; with none selected the count ends at 2, the last index.
         */
        int selectedPosition = -1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_multiple_answers, container,
                    false);
            try {
                Profile bundle = getArguments().getParcelable(
                        Profile.class.getSimpleName());
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view
                        .findViewById(R.id.adl_multiple_answerQuestionCommentTextView);
                otherText = view
                        .findViewById(R.id.adl_multiple_answerQuestionOtherTextView);
                otherScroll = view.findViewById(R.id.other_nestedscroll);
                commentTopArea = view.findViewById(R.id.comment_toparea);
                scrollLayout = view.findViewById(R.id.scroll_layout);
                otherHead = view
                        .findViewById(R.id.adl_multiple_answer_OtherHeadTextView);
                optionsRecycler = view.findViewById(R.id.adl_multiple_answer_QuestionRecyclerView);
                commentLabel = view.findViewById(R.id.qstncomment_label);
                LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
                optionsRecycler.setLayoutManager(recyclerViewlayoutManager);
                if (bundle.answerFlag) {
                    for (AdlAnswerRecord answer : bundle.tags) {
                        selectedPosition++;
                        if (answer.selected)
                            break;

                    }
                }
                if (bundle.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                }
                // Head is passed before text here, matching this adapter's constructor.
                OptionAdapter optionAdapter = new OptionAdapter(bundle.tags, otherHead, otherText, otherScroll);
                optionsRecycler.setAdapter(optionAdapter);
                commentView.setText(bundle.firstName);
                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {

            private List<AdlAnswerRecord> items;
            private TextView otherText;
            private TextView otherHead;
            private NestedScrollView otherScroll;

            OptionAdapter(List<AdlAnswerRecord> items, TextView otherHead, TextView otherText, NestedScrollView otherScroll) {
                this.items = items;
                this.otherHead = otherHead;
                this.otherText = otherText;
                this.otherScroll = otherScroll;
            }


            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(OptionHolder holder, int position) {
                try {
                    // The row tag is the option position that onSingle_YesNo_click parses.
                    holder.rowView.setTag(position);
                    holder.optionText.setText(items.get(position).label);

                    if (items.get(position).selected) {
                        holder.background.setBackgroundColor(Color.parseColor("#0279cb"));
                        holder.optionText.setTextColor(Color.WHITE);
                        holder.infoButton.setBackgroundResource(R.drawable.adl_clicked_info_btn_selector);
                    } else {
                        holder.background.setBackgroundColor(Color.WHITE);
                        holder.optionText.setTextColor(Color.BLACK);
                        holder.infoButton.setBackgroundResource(R.drawable.adl_info_btn_selector);
                    }


                    if (items.get(position).value.equals("OTHER")) {
                        if (items.get(position).selected) {
                            otherScroll.setVisibility(View.VISIBLE);
                            otherText.setVisibility(View.VISIBLE);
                            otherHead.setVisibility(View.VISIBLE);
                            otherText.setText(items.get(position).otherText);

                        } else {
                            otherScroll.setVisibility(View.GONE);
                            otherText.setText("");
                            otherText.setVisibility(View.GONE);
                            otherHead.setVisibility(View.GONE);
                        }
                    }
                    if (!items.get(position).helpText.isEmpty()) {
                        holder.infoButton.setVisibility(View.VISIBLE);
                        holder.infoButton.setTag(items.get(position).helpText);
                    } else {
                        holder.infoButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new OptionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adl_single_yesno_recycler_row, parent, false));
            }

            class OptionHolder extends RecyclerView.ViewHolder {
                TextView optionText;
                LinearLayout background;
                View rowView;
                ImageButton infoButton;

                public OptionHolder(View row) {
                    super(row);
                    try {
                        optionText = row
                                .findViewById(R.id.adl_single_yesno_question_row_TextView);
                        background = row.findViewById(R.id.adl_background_layout);
                        infoButton = row.findViewById(R.id.adl_single_yesno_row_info_button);

                        rowView = row;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Answer view for FreeType questions: shows the stored answer from lastName and comment from
     * firstName, hides the help header and button when the first answer has no help text, and
     * limits the comment to 7000 characters without lone angle brackets.
     */
    public static class FreeTextFragment extends Fragment {
        private TextView answerText, commentView, commentLabel;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_freetext_answer, container,
                    false);
            try {
                answerText = view.findViewById(R.id.adl_freeAnswerTextView);
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.adl_freeTextCommentTextView);
                commentTopArea = view.findViewById(R.id.comment_toparea);
                scrollLayout = view.findViewById(R.id.scroll_layout);
                commentLabel = view.findViewById(R.id.textView3);
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new InputFilter.LengthFilter(7000);
                filters[1] = createAngleBracketFilter();
                commentView.setFilters(filters);
                Profile bundle = getArguments().getParcelable(Profile.class.getSimpleName());
                String helpText = "";
                if (bundle.tags != null && bundle.tags.size() > 0)
                    helpText = bundle.tags.get(0).helpText;
                ImageButton infoButton = view.findViewById(R.id.adl_freeAnswerHelpImageButton);

                if (helpText != null && !helpText.isEmpty()) {
                    infoButton.setTag(helpText);
                } else {
                    view.findViewById(R.id.adl_freeAnswerHeadTextView).setVisibility(View.GONE);
                    infoButton.setVisibility(View.GONE);
                }


                answerText.setText(bundle.lastName);
                commentView.setText(bundle.firstName);
                if (bundle.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                }
                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Answer view for Numeric and Quantity questions. A custom filter caps input at 5 digits
     * before the decimal point and 2 after; Quantity switches the keyboard to whole numbers.
     */
    public static class NumericFragment extends Fragment {
        private EditText valueEdit = null;
        private TextView commentView = null, commentLabel;
        private boolean quantityMode = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_numeric_answer, container,
                    false);
            try {
                valueEdit = view.findViewById(R.id.add_numericValueEditText);
                scrollLayout = view.findViewById(R.id.scroll_layout);
                commentLabel = view.findViewById(R.id.comment_label);
                // The filter extends DigitsKeyListener with no sign and a decimal point allowed,
                // and applies its own length limits first.
                valueEdit.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                    int maxIntegerDigits = 5;
                    int maxDecimalDigits = 2;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The first character typed into an empty field is accepted as is, before
                        // any other check.
                        String str = valueEdit.getText().toString();
                        if (str.isEmpty()) return null;
                        // Length checks append the insertion to the current text, whatever the
                        // cursor position.
                        String temp = valueEdit.getText() + source.toString();
                        if (temp.equals(".")) {
                            return "0.";
                        } else if (!temp.contains(".")) {
                            // Example: typing a digit after "12345" gives six digits, so it is
                            // dropped.
                            int value = temp.length();
                            if (value > maxIntegerDigits) {
                                return "";
                            }
                        } else {
                            int dotPos;
                            // With a dot already present, the cursor decides which limit applies.
                            // At or before the dot, input is accepted while the integer part has
                            // fewer than 5 digits; at 5 only a dot passes. Example: "12345.6" with
                            // the cursor at 2 rejects "7".
                            int cursorPos = valueEdit.getSelectionStart();
                            if (!temp.contains(".")) {
                                dotPos = temp.indexOf(".");
                            } else {
                                dotPos = str.indexOf(".");
                            }
                            if (cursorPos <= dotPos) {
                                String beforeDecimal = str.substring(0, dotPos);
                                if (beforeDecimal.length() < maxIntegerDigits) {
                                    return source;
                                } else {
                                    if (!source.toString().equalsIgnoreCase(".")) {
                                        return "";
                                    }
                                    return source;
                                }


                            } else {
                                // After the dot the limit is 2 decimals. Example: "3.14" plus "1"
                                // leaves 141 after the dot, three digits, so it is dropped. A dot
                                // typed into text that has none also comes here, since the current
                                // text gives a dot index of -1.
                                dotPos = temp.indexOf(".");
                                String afterDecimal = temp.substring(dotPos + 1);
                                if (afterDecimal.length() > maxDecimalDigits) {
                                    return "";
                                }
                            }

                        }
                        // Insertions not already accepted or dropped above are finally checked by
                        // DigitsKeyListener, which allows only digits and one decimal point.
                        return super.filter(source, start, end, dest, dstart, dend);
                    }

                }});
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.add_numericCommentTextView);
                commentTopArea = view.findViewById(R.id.comment_toparea);
                Profile bundle = getArguments().getParcelable(Profile.class.getSimpleName());
                if (bundle.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                }
                // QuantityType is set only by showQuantityFragment.
                quantityMode = getArguments().getBoolean("QuantityType", false);
                // A non-empty alias replaces the answer heading.
                if (!bundle.alias.isEmpty()) {
                    TextView answerHeadText = view.findViewById(R.id.add_numericAnswerHeadTextView);
                    answerHeadText.setText(bundle.alias);
                }
                String helpText = "";
                if (bundle.tags != null && bundle.tags.size() > 0)
                    helpText = bundle.tags.get(0).helpText;
                ImageButton infoButton = view.findViewById(R.id.add_numericHelpImageButton);
                if (helpText != null && !helpText.isEmpty()) {
                    infoButton.setTag(helpText);
                } else {
                    infoButton.setVisibility(View.INVISIBLE);
                }
                // Quantity mode asks for a number keyboard without the decimal flag.
                if (quantityMode)
                    valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Stored answer and comment are restored from lastName and firstName, as written
                // by validateAnswer or saveCurrentAnswer.
                valueEdit.setText(bundle.lastName);
                commentView.setText(bundle.firstName);

                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }

    /**
     * Answer view for Date questions; both the calendar button and the field itself are tagged
     * with the field, so onDate_Selection_Click can open the picker from either.
     */
    public static class DateFragment extends Fragment {
        private TextView dateEdit, commentLabel;
        private TextView commentView = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_date_answer, container, false);
            try {
                dateEdit = view.findViewById(R.id.adl_dateEditText);
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.adl_dateCommentTextView);
                commentTopArea = view.findViewById(R.id.comment_toparea);
                scrollLayout = view.findViewById(R.id.scroll_layout);
                commentLabel = view.findViewById(R.id.qstncomment_label);
                Profile bundle = getArguments().getParcelable(Profile.class.getSimpleName());
                if (bundle.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                }
                if (!bundle.alias.isEmpty()) {
                    TextView answerHeadText = view.findViewById(R.id.adl_dateAnswerHeadTextView);
                    answerHeadText.setText(bundle.alias);
                }
                String helpText = "";
                if (bundle.tags != null && bundle.tags.size() > 0)
                    helpText = bundle.tags.get(0).helpText;
                View dateImage = view.findViewById(R.id.adl_dateImageButton);
                dateImage.setTag(dateEdit);
                dateEdit.setTag(dateEdit);
                ImageButton infoButton = view.findViewById(R.id.adl_dateHelpImageButton);
                if (helpText != null && !helpText.isEmpty()) {
                    infoButton.setTag(helpText);
                } else {
                    infoButton.setVisibility(View.INVISIBLE);
                }
                // An empty stored date is filled with today, written into the Profile from the
                // arguments as well as shown.
                if (bundle.lastName == null || bundle.lastName.isEmpty()) {
                    bundle.lastName = getTodayDate();
                }
                dateEdit.setText(bundle.lastName);
                commentView.setText(bundle.firstName);
                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }

    /**
     * Answer view for Time and Duration; QuestionType decides which of the two input groups is
     * visible. Only the visible group is filled, so in Duration mode timeText stays null and in
     * Time mode the duration fields stay unset.
     */
    public static class TimeFragment extends Fragment {
        ImageButton timeButton;
        private TextView commentView, commentLabel;
        private TextView timeText;
        private EditText hourEdit, minuteEdit, secondEdit;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_time_answer, container,
                    false);
            try {
                Profile bundle = getArguments().getParcelable(Profile.class.getSimpleName());
                scrollLayout = view.findViewById(R.id.scroll_layout);
                String questionType = getArguments().getString("QuestionType");
                hourEdit = view.findViewById(R.id.duration_hour_edittext);
                minuteEdit = view.findViewById(R.id.duration_minute_edittext);
                secondEdit = view.findViewById(R.id.duration_secs_edittext);
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.adl_timeCommentTextView);
                commentLabel = view.findViewById(R.id.qstncomment_label);
                commentView.setText(bundle.firstName);
                if (bundle.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                }
                if (!bundle.alias.isEmpty()) {
                    TextView answerHeadText = view.findViewById(R.id.adl_dateAnswerHeadTextView);
                    answerHeadText.setText(bundle.alias);
                }
                String helpText = "";
                if (bundle.tags != null && bundle.tags.size() > 0)
                    helpText = bundle.tags.get(0).helpText;
                ImageButton infoButton = view.findViewById(R.id.adl_dateHelpImageButton);
                if (helpText != null && !helpText.isEmpty()) {
                    infoButton.setTag(helpText);
                } else {
                    infoButton.setVisibility(View.INVISIBLE);
                }
                if (questionType != null && questionType.equalsIgnoreCase("Duration")) {
                    LinearLayout durationLayout = view.findViewById(R.id.duration_layout);
                    durationLayout.setVisibility(View.VISIBLE);
                    LinearLayout timeLayout = view.findViewById(R.id.time_layout);
                    timeLayout.setVisibility(View.GONE);
                    // Range filters from AppUtils bound minutes and seconds by "0" and "59" and
                    // hours by "0" and "23".
                    minuteEdit.setFilters(new InputFilter[]{new AppUtils().new RangeInputFilter("0",
                            "59")});
                    secondEdit.setFilters(new InputFilter[]{new AppUtils().new RangeInputFilter("0",
                            "59")});
                    hourEdit.setFilters(new InputFilter[]{new AppUtils().new RangeInputFilter("0",
                            "23")});
                    // website holds the duration as h:m:s; an empty value starts every field at
                    // 00. A stored value with fewer than three parts throws here and the rest of
                    // setup is skipped.
                    if (bundle.website == null || bundle.website.isEmpty()) {
                        hourEdit.setText("00");
                        minuteEdit.setText("00");
                        secondEdit.setText("00");
                    } else {
                        String[] duration = bundle.website.split(":");
                        hourEdit.setText(duration[0]);
                        minuteEdit.setText(duration[1]);
                        secondEdit.setText(duration[2]);
                    }
                } else if (questionType != null && questionType.equalsIgnoreCase("Time")) {
                    timeText = view.findViewById(R.id.adl_timeTextView);
                    LinearLayout timeLayout = view.findViewById(R.id.time_layout);
                    timeLayout.setVisibility(View.VISIBLE);
                    LinearLayout durationLayout = view.findViewById(R.id.duration_layout);
                    durationLayout.setVisibility(View.GONE);
                    // An empty stored time is replaced on screen with the current time from
                    // AppUtils; unlike DateFragment the Profile is not changed.
                    if (bundle.lastName == null || bundle.lastName.isEmpty()) {
                        timeText.setText(new AppUtils().getCurrentTime());
                    } else
                        timeText.setText(bundle.lastName);
                    timeButton = view.findViewById(R.id.adl_timeImageButton);
                    // The clock button carries the time field for onTime_Selection_Click.
                    timeButton.setTag(timeText);
                }
                commentTopArea = view.findViewById(R.id.comment_toparea);
                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Answer view for Staff and Individual questions. It keeps the Profile from its arguments in
     * question, which the activity's picker edits directly, and publishes its name list to the
     * static staffRecyclerView so the picker's Done button can refresh it.
     */
    public static class StaffIndividualFragment extends Fragment {
        private TextView commentView = null, commentLabel;
        private Profile question;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_staff_individual_answer, container,
                    false);
            try {
                question = getArguments().getParcelable(Profile.class.getSimpleName());
                String questionType = getArguments().getString("QuestionType");
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.adl_staffCommentTextView);
                staffRecyclerView = view.findViewById(R.id.stafflist_recycler);

                scrollLayout = view.findViewById(R.id.scroll_layout);
                commentLabel = view.findViewById(R.id.qstn_commentlabel);
                String helpText = "";
                if (question.tags != null && question.tags.size() > 0)
                    helpText = question.tags.get(0).helpText;
                ImageButton infoButton = view.findViewById(R.id.adl_dateHelpImageButton);
                if (helpText != null && !helpText.isEmpty()) {
                    infoButton.setTag(helpText);
                } else {
                    infoButton.setVisibility(View.INVISIBLE);
                }
                commentTopArea = view.findViewById(R.id.comment_toparea);
                if (questionType != null && questionType.equalsIgnoreCase("Individual")) {
                    // The first answer's label heads the list when set; otherwise a default prompt
                    // for the type is shown.
                    if (question.tags != null && question.tags.get(0).label != null && !question.tags.get(0).label.isEmpty()) {
                        ((TextView) view.findViewById(R.id.staff_label)).setText(question.tags.get(0).label);
                    } else {
                        ((TextView) view.findViewById(R.id.staff_label)).setText("Enter the individual");
                    }
                    ((TextView) view.findViewById(R.id.addstaff_textview)).setText("Add Individual");
                } else if (questionType != null && questionType.equalsIgnoreCase("Staff")) {
                    if (question.tags != null && question.tags.get(0).label != null && !question.tags.get(0).label.isEmpty()) {
                        ((TextView) view.findViewById(R.id.staff_label)).setText(question.tags.get(0).label);
                    } else {
                        ((TextView) view.findViewById(R.id.staff_label)).setText("Enter the staff");
                    }
                    ((TextView) view.findViewById(R.id.addstaff_textview)).setText("Add Staff");
                }
                TextView addStaff = view.findViewById(R.id.addstaff_textview);
                // The Add text is tagged with the question type for onAddStaffClick.
                addStaff.setTag(questionType);
                LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
                staffRecyclerView.setLayoutManager(recyclerViewlayoutManager);
                commentView.setText(question.firstName);

                if (question.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);
                }
                RecyclerView.Adapter adapter;
                // A stored pick, flagged by answerFlag, is listed again when the question is
                // reopened.
                if (question.answerFlag) {
                    if (questionType.equalsIgnoreCase("Staff")) {
                        adapter = new StaffNameAdapter(question.tags.get(0).getStaff());
                        staffRecyclerView.setAdapter(adapter);
                    } else if (questionType.equalsIgnoreCase("Individual")) {
                        adapter = new IndividualNameAdapter(question.tags.get(0).getIndividuals());
                        staffRecyclerView.setAdapter(adapter);
                    }


                }

                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }

    /**
     * Answer view for DateTime questions: a date field and a time field, each with a button tagged
     * with its field for the picker handlers.
     */
    public static class DateTimeFragment extends Fragment {
        private TextView commentView, dateEdit, timeEdit, commentLabel;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.adl_datetime_answer, container,
                    false);
            try {
                dateEdit = view.findViewById(R.id.adl_dateTime_DateEditText);
                timeEdit = view.findViewById(R.id.adl_dateTime_TimeEditText);
                AdlQuestionAndAnswerActivity.commentView = commentView = (TextView) view.findViewById(R.id.adl_dateTime_CommentEditText);
                commentTopArea = view.findViewById(R.id.comment_toparea);
                scrollLayout = view.findViewById(R.id.scroll_layout);
                commentLabel = view.findViewById(R.id.comment_label);
                View dateButton = view.findViewById(R.id.adl_dateTime_DateImageButton);
                dateButton.setTag(dateEdit);
                dateEdit.setTag(dateEdit);
                View timeButton = view.findViewById(R.id.adl_dateTime_TimeImageButton);
                timeButton.setTag(timeEdit);
                timeEdit.setTag(timeEdit);
                Profile bundle = getArguments().getParcelable(Profile.class.getSimpleName());
                if (bundle.hours == 0) {
                    commentLabel.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);

                } else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    commentLabel.setVisibility(View.VISIBLE);

                }
                if (!bundle.alias.isEmpty()) {
                    TextView answerHeadText = view.findViewById(R.id.adl_dateTimeAnswerTextView);
                    answerHeadText.setText(bundle.alias);
                }
                String helpText = "";
                if (bundle.tags != null && bundle.tags.size() > 0)
                    helpText = bundle.tags.get(0).helpText;
                ImageButton infoButton = view.findViewById(R.id.adl_dateTime_helpImageButton);
                if (helpText != null && !helpText.isEmpty()) {
                    infoButton.setTag(helpText);
                } else {
                    infoButton.setVisibility(View.INVISIBLE);
                }
                // An empty stored value becomes the current date and time from AppUtils, written
                // into the Profile as well.
                if (bundle.lastName == null || bundle.lastName.isEmpty()) {
                    bundle.lastName = new AppUtils().getNowIsoDateTimeAmPm();
                }

                if (!bundle.lastName.isEmpty()) {
                    try {
                        // The value is split on spaces into date, time and AM/PM: "<date> 09:15
                        // AM" fills the date field with its first piece and the time field with
                        // "09:15 AM". Fewer pieces throw into the inner catch, and the comment is
                        // still restored.
                        String[] nowDateTime = bundle.lastName.split(" ");
                        dateEdit.setText(nowDateTime[0]);
                        timeEdit.setText(nowDateTime[1] + " " + nowDateTime[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    commentView.setText(bundle.firstName);
                }
                view.post(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            try {
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    applyFullHeightLayout();
                                } else
                                    applyCompactLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

}
