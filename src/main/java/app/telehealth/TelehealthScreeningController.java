/*
 * Screens each still unanswered individual with one eligibility question, in caseload or session
 * mode depending on which constructor was used. A show method filters the source list, resets the
 * answer lists and opens a dialog whose ViewPager cannot be swiped. The pager adapter then calls
 * bindCaseloadPage or bindSessionPage to wire each page. Each save appends to the shared answers
 * list and advances the pager. The save on the last page dismisses the dialog and calls
 * finishScreening, which reports onScreeningComplete when no answer is not eligible and otherwise
 * onAnswerSubmitted.
 */
package app.telehealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.utils.CustomViewPagerWithSwipeControl;

import app.model.CaseloadDetail;
import model.ClientOfflineLog;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Drives the Telehealth eligibility screening, one page per individual,
 * for either caseload entries or session individuals, and reports the
 * answers to {@link ScreeningCallback}.
 */
public class TelehealthScreeningController
        implements CaseloadPagerAdapter.CaseloadPageListener,
        SessionPagerAdapter.SessionPageListener{

    /**
     * Every saved answer gets covid19Yes whatever the choice; eligibleYes or eligibleNo records
     * the choice, and getNotEligibleAnswers filters on eligibleNo.
     */
    public static int covid19Yes = 1;
    public static int eligibleYes = 1;
    public static int eligibleNo = 0;
    /**
     * The session save passes sessionMode and the caseload save passes caseloadMode to
     * finishScreening, which uses the code to pick the source list to filter.
     */
    public static int caseloadMode = 1;
    public static int sessionMode = 2;
    private boolean finished = false;
    /**
     * Both constructors cast the host context to this interface. onScreeningComplete and
     * proceedWithoutIndividuals end a run with no not eligible answers, onAnswerSubmitted carries
     * a run that has any, and onScreeningCancelled comes from a page's cancel button.
     */
    public interface ScreeningCallback {
        void onScreeningComplete(ArrayList<ServiceScreeningQuestions> allAnswers,
                                 ArrayList<ServiceScreeningQuestions> notEligibleAnswers,
                                 List<?> eligibleData, String sessionStartTime, String sessionStartDate);
        void onAnswerSubmitted(ArrayList<ServiceScreeningQuestions> serviceScreeningQuestions, ArrayList<ServiceScreeningQuestions> 
                serviceScreeningQuestionsNotEligibles, ArrayList<ServiceScreeningQuestions> serviceScreeningQuestionsIntermediateNotEligibles, int pagerPosition, 
                                       ServiceScreeningQuestions serviceScreeningQuestions1, int i, Calendar sessionTimeCalendar, String label);

        void proceedWithoutIndividuals(Calendar sessionTimeCalendar, String op, boolean b);

        void onScreeningCancelled();
    }
    Context context;
    private List<ClientOfflineLog> sessionSource;
    /**
     * The caseload constructor sets isCaseloadMode to true; isSessionMode takes the session
     * constructor's action flag. submitAnswer tests them in that order.
     */
    private Boolean isCaseloadMode = false, isSessionMode = false;
    private ScreeningCallback callback;
    /**
     * Replaced on each show call and dismissed by the cancel handlers or the last save, in each
     * case only while it is showing.
     */
    private Dialog screeningDialog;
    private List<CaseloadDetail> caseloadSource;
    /**
     * Filtered subsets of the source lists, kept in source order. A page's pager position indexes
     * straight into them, so they must stay unchanged while the dialog is open.
     */
    private List<ClientOfflineLog> sessionItems;
    private List<CaseloadDetail> caseloadItems;
    /**
     * answers collects every saved answer. ineligibleAnswers collects the No answers and, after a
     * show call, is the same list object the caller passed in.
     */
    private ArrayList<ServiceScreeningQuestions> answers;
    private ArrayList<ServiceScreeningQuestions> ineligibleAnswers;
    /**
     * Swiping is turned off, so pages move only through setCurrentItem in the advance methods.
     */
    private CustomViewPagerWithSwipeControl pager;
    Activity activity;
    /**
     * Set only by the session constructor and stamped on every session answer; caseload answers
     * take startHour instead.
     */
    private int therapyId;

    /**
     * @param context       Host context; must implement {@link ScreeningCallback}.
     * @param caseloadSource Caseload entries to screen.
     */
    public TelehealthScreeningController(Context context, List<? extends CaseloadDetail> caseloadSource) {
        this.context = context;
        // Both casts throw ClassCastException unless the context is an Activity that implements
        // ScreeningCallback.
        this.callback = (ScreeningCallback) context;
        activity = (Activity) context;
        // Unchecked cast; the list is kept by reference and read again when the screening
        // finishes.
        this.caseloadSource = (List<CaseloadDetail>) caseloadSource;
        this.isCaseloadMode = true;
    }
     public TelehealthScreeningController(Context context, List<ClientOfflineLog> sessionSource, int therapyId, boolean action) {
        this.context = context;
        this.callback = (ScreeningCallback) context;
        activity = (Activity) context;
        this.sessionSource = sessionSource;
         // isCaseloadMode stays false here. If action is false, neither flag is set, and
         // submitAnswer then reports index 0 without searching.
         this.isSessionMode = action;
         this.therapyId = therapyId;
    }
     /**
     * Records the answer for the current page. A "No" answer needs a
     * comment and is also kept as not eligible. Moves to the next page,
     * or finishes the screening after the last one.
     */
    private void saveSessionAnswer(RadioButton radioButtonYes, ServiceScreeningQuestions question, EditText editComments, final int pagerPosition, Calendar sessionTimeCalendar, String currentDate, View v) {
        try {
            // Anything other than Yes being checked, including nothing checked, takes the No path.
            if (radioButtonYes.isChecked()) {
                question.setCovid19(covid19Yes);
                question.setIsEligible(eligibleYes);
                question.setComments(editComments.getText().toString());
                // Pages are built from sessionItems in order, so pagerPosition picks the
                // individual shown on this page.
                question.setClientId(sessionItems.get(pagerPosition).id);
                 question.setTherapyId(therapyId);
                 question.setSempSessionIndividuals(sessionItems.get(pagerPosition));
                answers.add(question);
                // Example: with three items, a save at position 1 schedules a move to 2; a save at
                // position 2 gives 3 == 3 and finishes instead.
                if (pagerPosition + 1 != sessionItems.size()) {
                    // The move runs 100 ms later on the pager's message queue, after this click
                    // handler has returned.
                    pager.postDelayed(() -> advanceSessionEligible(pagerPosition), 100);
                } else {
                    // The dialog is already dismissed by the time finishScreening and its
                    // callbacks run.
                    if (screeningDialog != null) {
                        if (screeningDialog.isShowing()) {
                            screeningDialog.dismiss();
                        }
                    }
                    finished = true;

                    finishScreening(screeningDialog, question, pagerPosition, sessionTimeCalendar, currentDate, sessionMode);
                }
            } else {
                // An empty comment blocks a No answer. Only a prompt is shown, nothing is recorded
                // and the page stays, so the user can type and press save again. Whitespace alone
                // counts as a comment.
                if (editComments.getText().toString().equalsIgnoreCase("")) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(activity,  activity.getString(R.string.alert_title), "Please enter comments", "Ok");
                } else {
                    question.setCovid19(covid19Yes);
                    question.setIsEligible(eligibleNo);
                    question.setComments(editComments.getText().toString());
                    question.setClientId(sessionItems.get(pagerPosition).id);
                     question.setTherapyId(therapyId);
                     question.setSempSessionIndividuals(sessionItems.get(pagerPosition));


                    answers.add(question);
                    // The same object is added to both lists.
                    ineligibleAnswers.add(question);
                    if (pagerPosition + 1 != sessionItems.size() ) {
                        pager.postDelayed(() -> advanceSessionIneligible(pagerPosition), 100);
                    } else {
                        if (screeningDialog != null) {
                            if (screeningDialog.isShowing()) {
                                screeningDialog.dismiss();
                            }
                        }
                        finished = true;

                        finishScreening(screeningDialog,question,pagerPosition,sessionTimeCalendar,currentDate,sessionMode);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the click has no further effect.
            e.printStackTrace();
        }
    }

    private void advanceSessionIneligible(int pagerPosition) {
        pager.setCurrentItem((pagerPosition + 1));
    }

    /**
     * Reports the answers to the callback together with the position of
     * the last answered individual in the source list.
     */
    private void submitAnswer(ArrayList<ServiceScreeningQuestions> notEligibleQuestions, Dialog popup, ServiceScreeningQuestions lastQuestion, int pagerPosition,Calendar sessionTimeCalendar,String currentDate) {
        try {
             // Stays 0 when neither mode flag is set.
             int pos =0;
            if(isCaseloadMode){
                // Maps the client id back to its index in the full source list, not in the
                // filtered page list; -1 means not found and suppresses the callback.
                pos =findCaseloadIndex(lastQuestion.getClientId()) ;
            }else if(isSessionMode){
                pos = findSessionIndex(lastQuestion.getClientId());
            }
            if (pos != -1) {
                // Arguments, in order: all answers, the run's not eligible list (possibly the
                // caller's), the freshly derived No answers, the source index, the last answer,
                // the pager position, the calendar, and the adapter label that arrives here as
                // currentDate.
                callback.onAnswerSubmitted(answers, ineligibleAnswers, notEligibleQuestions, pos, lastQuestion, pagerPosition, sessionTimeCalendar, currentDate);
            }
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    // Completes the screening, or reports the not eligible answers first.
    private void finishScreening(Dialog screeningDialog, ServiceScreeningQuestions serviceScreeningQuestion,
                                 int pagerPosition,Calendar sessionTimeCalendar,String currentDate,int mode) {
        try {
            // The check uses only No answers saved in this run, rebuilt from answers, so entries
            // the caller passed in do not count here. getNotEligibleAnswers never returns null.
            if (getNotEligibleAnswers() == null || getNotEligibleAnswers().isEmpty()) {
                String op = "";

                if (sessionTimeCalendar != null) {
                    // Uses a fixed 1/1/1900 date and unpadded fields. For example, 9:05:07 gives
                    // "1/1/1900 9:5:7" and 14:30:00 gives "1/1/1900 14:30:0".
                    op = "1/1/1900 " +
                            sessionTimeCalendar.get(Calendar.HOUR_OF_DAY) + ":" +
                            sessionTimeCalendar.get(Calendar.MINUTE) + ":" +
                            sessionTimeCalendar.get(Calendar.SECOND);
                } else {
                    // Without a session calendar, the current time is used.
                    Calendar c = Calendar.getInstance();
                    op = "1/1/1900 " +
                            c.get(Calendar.HOUR_OF_DAY) + ":" +
                            c.get(Calendar.MINUTE) + ":" +
                            c.get(Calendar.SECOND);
                }
                if (currentDate == null || currentDate.isEmpty()) {
                    // A null or empty label is replaced by the current time text, such as "2:05:09
                    // PM".
                    currentDate = currentTimeText();
                }
                if (mode == caseloadMode) {
                    List<CaseloadDetail> eligibleList = new ArrayList<>();
                    for(CaseloadDetail caseload : caseloadSource){
                        // An entry counts as eligible when its location is null or empty. The
                        // whole caseloadSource is scanned, not only the entries screened in this
                        // run.
                        if(caseload.location == null || caseload.location.equalsIgnoreCase("")){
                            eligibleList.add(caseload);
                        }
                    }
                    // The time text fills the sessionStartTime slot and the 1900-dated string
                    // fills sessionStartDate.
                    callback.onScreeningComplete(answers, ineligibleAnswers, eligibleList, currentDate, op);
                }else if (mode == sessionMode) {
                    List<ClientOfflineLog> eligibleList = new ArrayList<>();
                    for (ClientOfflineLog session : sessionSource) {
                        // A session individual counts as eligible when passes is 0, again scanning
                        // the whole sessionSource.
                        if(session.passes==0) {
                            eligibleList.add(session);
                        }
                    }
                    callback.onScreeningComplete(answers, ineligibleAnswers, eligibleList, currentDate, op);
                }
            }else{
                // Any No answer routes here instead, so onScreeningComplete is not called for that
                // run.
                submitAnswer(getNotEligibleAnswers(), screeningDialog, serviceScreeningQuestion, pagerPosition,sessionTimeCalendar,currentDate);
            }
        }catch (Exception e){
                e.printStackTrace();
        }


    }

    private String currentTimeText() {
        Calendar cal = Calendar.getInstance();
        // The pattern gives 12-hour time with a marker; for example, 14:05:09 becomes "2:05:09 pm"
        // or "2:05:09 PM", depending on the marker text.
        String path = DateFormat.format("h:mm:ss aaa", cal.getTime()).toString();
        // Upper-casing with Locale.US fixes the marker's case without locale-specific case rules.
        return path.toUpperCase(Locale.US);
    }

    /**
     * Rebuilt on each call by scanning answers; returns an empty list when none is eligibleNo.
     */
    private ArrayList<ServiceScreeningQuestions> getNotEligibleAnswers() {
        ArrayList<ServiceScreeningQuestions> notEligibles = new ArrayList<>();
        for (ServiceScreeningQuestions answer : answers) {
            if (answer.getIsEligible() == eligibleNo) {
                notEligibles.add(answer);
            }
        }
        return notEligibles;
    }

    /**
     * Returns the first index whose id equals clientId, or -1 for a null or empty list or no
     * match.
     */
    private int findSessionIndex(int clientId) {
        if (sessionSource != null && !sessionSource.isEmpty()) {
            for (int i = 0; i < sessionSource.size(); i++) {
                if (sessionSource.get(i).id == clientId)
                    return i;
            }
        }
        return -1;
    }
    /**
     * Matches on durationMinutes because the caseload save stores that field as the client id; the
     * first match wins, and -1 means none.
     */
    private int findCaseloadIndex(int clientId) {
        if (caseloadSource != null && !caseloadSource.isEmpty()) {
            for (int i = 0; i < caseloadSource.size(); i++) {
                if (caseloadSource.get(i).durationMinutes == clientId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Checks only the not eligible list, so an individual already recorded as No there gets no
     * page. Earlier Yes answers are not consulted.
     */
    private boolean hasAnswerFor(int clientId) {
        if (ineligibleAnswers != null && !ineligibleAnswers.isEmpty()) {
            for (ServiceScreeningQuestions serviceScreeningQuestion : ineligibleAnswers) {
                if (serviceScreeningQuestion.getClientId() == clientId)
                    return true;
            }
        }
        return false;
    }
    /**
     * Updates the proceed button text when the answer changes and warns
     * on a "No" answer.
     */
    private void onCaseloadEligibilityChanged(Button save, RadioGroup radioGroup, int index) {
        // index is not used; the checked id is read from the group. After the group is cleared,
        // the id is -1, which also takes the warning branch.
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButtonYes) {
            save.setText("Proceed to session");
        } else {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(activity,  activity.getString(R.string.alert_title), activity.getString(R.string.not_elegible_warning), "Ok");
            save.setText("Not Telehealth Eligible");
        }
    }
    /**
     * Notifies the host first, then empties answers. ineligibleAnswers, possibly the caller's
     * list, keeps any entries added during this run.
     */
    private void onCaseloadCancel(View v) {
        callback.onScreeningCancelled();
        answers.clear();
        if (screeningDialog != null) {
            if (screeningDialog.isShowing()) {
                screeningDialog.dismiss();
            }
        }
    }
    /**
     * Runs from the delayed post; with swiping off, this is the only way the caseload pager moves
     * forward.
     */
    private void advanceCaseloadEligible(int pagerPosition) {
        pager.setCurrentItem((pagerPosition + 1));
    }
    private void advanceCaseloadIneligible(int pagerPosition) {
        pager.setCurrentItem((pagerPosition + 1));
    }

    /**
     * Records the answer for the current page. A "No" answer needs a
     * comment and is also kept as not eligible. Moves to the next page,
     * or finishes the screening after the last one.
     */
    private void saveCaseloadAnswer(RadioButton radioButtonYes, ServiceScreeningQuestions question, EditText editComments, final int pagerPosition, Calendar sessionTimeCalendar, String currentDate, View v) {
        // Mirrors saveSessionAnswer, but reads identity from caseloadItems and reports
        // caseloadMode when finishing.
        try {
            if (radioButtonYes.isChecked()) {
                question.setCovid19(covid19Yes);
                question.setIsEligible(eligibleYes);
                question.setComments(editComments.getText().toString());
                // The client id comes from durationMinutes and the therapy id from startHour of
                // the entry at this position; findCaseloadIndex relies on the same client id
                // field.
                question.setClientId(caseloadItems.get(pagerPosition).durationMinutes);
                question.setTherapyId(caseloadItems.get(pagerPosition).startHour);
                question.setCaseload(caseloadItems.get(pagerPosition));
                answers.add(question);
                // Example: with two entries, a save at position 0 moves to page 1, and a save at
                // position 1 ends the screening.
                if (pagerPosition + 1 != caseloadItems.size()) {
                    pager.postDelayed(() -> advanceCaseloadEligible(pagerPosition), 100);
                } else {
                    if (screeningDialog != null) {
                        if (screeningDialog.isShowing()) {
                            screeningDialog.dismiss();
                        }
                    }
                    finished = true;

                    finishScreening(screeningDialog, question, pagerPosition, sessionTimeCalendar, currentDate, caseloadMode);
                }
            } else {
                // As in the session save, an empty comment leaves the No answer unrecorded and the
                // page in place.
                if (editComments.getText().toString().equalsIgnoreCase("")) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(activity,  activity.getString(R.string.alert_title), "Please enter comments", "Ok");
                } else {
                    question.setCovid19(covid19Yes);
                    question.setIsEligible(eligibleNo);
                    question.setComments(editComments.getText().toString());
                    question.setClientId(caseloadItems.get(pagerPosition).durationMinutes);
                    question.setTherapyId(caseloadItems.get(pagerPosition).startHour);
                    question.setCaseload(caseloadItems.get(pagerPosition));


                    // The answer goes into ineligibleAnswers before answers, the reverse of the
                    // session save; both lists end up holding the same object.
                    ineligibleAnswers.add(question);
                    answers.add(question);
                    if (pagerPosition + 1 != caseloadItems.size() ) {
                        pager.postDelayed(() -> advanceCaseloadIneligible(pagerPosition), 100);
                    } else {
                        if (screeningDialog != null) {
                            if (screeningDialog.isShowing()) {
                                screeningDialog.dismiss();
                            }
                        }
                        finished = true;

                        finishScreening(screeningDialog,question,pagerPosition,sessionTimeCalendar,currentDate,caseloadMode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the proceed button text when the answer changes and warns
     * on a "No" answer.
     */
    private void onSessionEligibilityChanged(Button save, RadioGroup radioGroup, int index) {
        // The button text is the only state changed here; the answer is read from radioButtonYes
        // when save is pressed.
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButtonYes) {
            save.setText("Proceed to session");
        } else {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(activity,  activity.getString(R.string.alert_title), activity.getString(R.string.not_elegible_warning), "Ok");
            save.setText("Not Telehealth Eligible");
        }
    }

    /**
     * Notifies the host, clears only answers, and dismisses the dialog if it is showing.
     */
    private void onSessionCancel(View v) {
        callback.onScreeningCancelled();
        answers.clear();
        if (screeningDialog != null) {
            if (screeningDialog.isShowing()) {
                screeningDialog.dismiss();
            }
        }
    }
    private void advanceSessionEligible(int pagerPosition) {
        pager.setCurrentItem((pagerPosition + 1));
    }

    /**
     * Called by SessionPagerAdapter for each page it builds; the last parameter carries the
     * adapter's label, named currentDate here.
     */
    @Override
    public void bindSessionPage(final int pagerPosition, View layout, Calendar sessionTimeCalendar,String currentDate) {
        RadioButton radioButtonYes = layout.findViewById(R.id.radioButtonYes);
        RadioGroup radioGroup = layout.findViewById(R.id.radioGroup);
        EditText editComments = layout.findViewById(R.id.editComments);
        Button save = layout.findViewById(R.id.btnProceed);
        TextView cancel = layout.findViewById(R.id.btnCancel);
        TextView name = layout.findViewById(R.id.textViewUserName);
        // pagerPosition indexes sessionItems, so the adapter must be built over that same list.
        name.setText(sessionItems.get(pagerPosition).code);
        // One answer object per page, captured by the save listener and filled only when save is
        // pressed.
        ServiceScreeningQuestions question = new ServiceScreeningQuestions();

        radioGroup.setOnCheckedChangeListener((view, index) -> onSessionEligibilityChanged(save, view, index));

        cancel.setOnClickListener(v -> onSessionCancel(v));

        // The save listener captures this page's views and position, so each page records its own
        // individual.
        save.setOnClickListener(
                v -> saveSessionAnswer(radioButtonYes, question, editComments, pagerPosition, sessionTimeCalendar, currentDate, v));
    }
    /**
     * Called by CaseloadPagerAdapter for each page; the page title is the entry's subject field.
     */
    @Override
    public void bindCaseloadPage(final int pagerPosition, View layout, Calendar sessionTimeCalendar,String currentDate) {
        RadioButton radioButtonYes = layout.findViewById(R.id.radioButtonYes);
        RadioGroup radioGroup = layout.findViewById(R.id.radioGroup);
        EditText editComments = layout.findViewById(R.id.editComments);
        Button save = layout.findViewById(R.id.btnProceed);
        TextView cancel = layout.findViewById(R.id.btnCancel);
        TextView name = layout.findViewById(R.id.textViewUserName);
        name.setText(caseloadItems.get(pagerPosition).subject);
        ServiceScreeningQuestions question = new ServiceScreeningQuestions();

        radioGroup.setOnCheckedChangeListener((view, index) -> onCaseloadEligibilityChanged(save, view, index));

        cancel.setOnClickListener(v -> onCaseloadCancel(v));

        save.setOnClickListener(
                v -> saveCaseloadAnswer(radioButtonYes, question, editComments, pagerPosition, sessionTimeCalendar, currentDate, v));
    }

    /**
     * Opens the screening dialog for the session individuals that still
     * need an answer. When none need one, the screening is completed
     * directly.
     */
    public void showSessionScreening(Calendar sessionTimeCalendar, String currentDate, ArrayList<ServiceScreeningQuestions> IneligibleAnswers,String action) {
        try {
            // Each call starts from new page and answer lists, so answers from an earlier run are
            // not carried over.
            sessionItems = new ArrayList<>();
            answers = new ArrayList<>();
             ineligibleAnswers = new ArrayList<>();
            screeningDialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            // Window features must be requested before setContentView is called.
            screeningDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            screeningDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            screeningDialog.setContentView(R.layout.dialog_telehealth_pager);
            // A tap outside the dialog does not close it mid-screening.
            screeningDialog.setCanceledOnTouchOutside(false);

            // The caller's list replaces the fresh one. No answers saved in this run are appended
            // to it, and hasAnswerFor checks it.
            ineligibleAnswers =IneligibleAnswers;
            if (sessionSource != null && !sessionSource.isEmpty()) {
                for (ClientOfflineLog session : sessionSource) {
                    // An individual gets a page only when version is 0, it has no questions, it is
                    // absent from the not eligible list, and action equals "Direct" ignoring case.
                    // Any other action yields no pages.
                    if(session.version ==0 && (session.getQuestions() == null || session.getQuestions().isEmpty())) {
                        if (!hasAnswerFor(session.id)) {
                            if(session.version == 0 && action.equalsIgnoreCase("Direct"))
                            sessionItems.add(session);
                        }
                    }
                }
            }
            if (sessionItems != null && !sessionItems.isEmpty()) {
                // currentDate becomes the adapter label that reaches each bindSessionPage call.
                SessionPagerAdapter adapter = new SessionPagerAdapter(activity, sessionItems, this, sessionTimeCalendar, currentDate);
                pager = screeningDialog.findViewById(R.id.viewpager);
                pager.setPagingEnabled(false);
                pager.setAdapter(adapter);
                screeningDialog.show();
            } else if (sessionSource != null && !sessionSource.isEmpty()) {
                // Nothing left to screen: complete the screening directly.
                List<ClientOfflineLog> eligibleList = new ArrayList<>();
                for (ClientOfflineLog session : sessionSource) {
                    // Same passes == 0 rule as finishScreening.
                    if(session.passes == 0)
                    eligibleList.add(session);
                }
                try{
                    if (!eligibleList.isEmpty()) {
                        // Defaults match finishScreening: current time for the calendar and the
                        // time text for the label.
                        if (sessionTimeCalendar == null) {
                            sessionTimeCalendar = Calendar.getInstance();
                        }
                        if (currentDate == null || currentDate.isEmpty()) {
                            currentDate = currentTimeText();
                        }
                        String op = "1/1/1900 " +
                                sessionTimeCalendar.get(Calendar.HOUR_OF_DAY) + ":" +
                                sessionTimeCalendar.get(Calendar.MINUTE) + ":" +
                                sessionTimeCalendar.get(Calendar.SECOND);
                        // answers is still empty here because no page was shown.
                        callback.onScreeningComplete(answers, ineligibleAnswers, eligibleList, currentDate, op);
                    } else {
                        // Without eligible individuals, the host is told to go on without them.
                        // Here sessionTimeCalendar and currentDate are passed as received,
                        // possibly null.
                        callback.proceedWithoutIndividuals(sessionTimeCalendar, currentDate, true);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No individuals at all.
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity,  activity.getString(R.string.alert_title), "No Individuals in the session", "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the screening dialog for the caseload entries that still need
     * an answer. When none need one, the screening is completed directly.
     */
    public void showCaseloadScreening(Calendar sessionTimeCalendar, String currentDate, ArrayList<ServiceScreeningQuestions> IneligibleAnswers) {
        try {
            // Each call starts from new page and answer lists.
            caseloadItems = new ArrayList<>();
            answers = new ArrayList<>();
            ineligibleAnswers = new ArrayList<>();
            screeningDialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            screeningDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            screeningDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            screeningDialog.setContentView(R.layout.dialog_telehealth_pager);
            screeningDialog.setCanceledOnTouchOutside(false);

            // As in the session screening, the caller's list becomes the shared not eligible list.
            ineligibleAnswers =IneligibleAnswers;
            if (caseloadSource != null && !caseloadSource.isEmpty()) {
                for (CaseloadDetail caseload : caseloadSource) {
                    // Entries whose durationMinutes already appears as a client id in the not
                    // eligible list are skipped.
                    if (!hasAnswerFor(caseload.durationMinutes)) {
                        // Listed when pageNumber is 0 and procedureCode is exactly "NA"
                        // (case-sensitive); an entry with a null procedureCode is not listed.
                        if(caseload.pageNumber == 0 && "NA".equals(caseload.procedureCode))
                        caseloadItems.add(caseload);
                    }
                }
            }
            if (caseloadItems != null && !caseloadItems.isEmpty()) {
                // currentDate becomes the label handed to each bindCaseloadPage call.
                CaseloadPagerAdapter adapter = new CaseloadPagerAdapter(activity, caseloadItems, this, sessionTimeCalendar, currentDate);
                pager = screeningDialog.findViewById(R.id.viewpager);
                pager.setPagingEnabled(false);
                pager.setAdapter(adapter);
                screeningDialog.show();
            } else if (caseloadSource != null && !caseloadSource.isEmpty()) {
                // Nothing left to screen: complete the screening directly.
                List<CaseloadDetail> eligibleList = new ArrayList<>();
                for (CaseloadDetail session : caseloadSource) {
                    // Same null or empty location rule as finishScreening.
                    if(session.location == null || session.location.equalsIgnoreCase(""))
                    eligibleList.add(session);
                }
                try{
                    if (!eligibleList.isEmpty()) {
                        if (sessionTimeCalendar == null) {
                            sessionTimeCalendar = Calendar.getInstance();
                        }
                        if (currentDate == null || currentDate.isEmpty()) {
                            currentDate = currentTimeText();
                        }
                        String op = "1/1/1900 " +
                                sessionTimeCalendar.get(Calendar.HOUR_OF_DAY) + ":" +
                                sessionTimeCalendar.get(Calendar.MINUTE) + ":" +
                                sessionTimeCalendar.get(Calendar.SECOND);
                        // answers is empty in this branch because no page was shown.
                        callback.onScreeningComplete(answers, ineligibleAnswers, eligibleList, currentDate, op);
                    } else {
                        // Reached when no entry has an empty location; the calendar and label are
                        // passed without defaults.
                        callback.proceedWithoutIndividuals(sessionTimeCalendar, currentDate, true);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No individuals at all.
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity,  activity.getString(R.string.alert_title), "No Individuals in the session", "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
