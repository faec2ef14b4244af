/*
 * Builds and reads the screening dialog. getQuestionsForTherapyWithContext filters the questions
 * in the application's data store by program and site. showQuestionsDialog then lays out one
 * Yes/No radio group per question plus an attestation box. On Submit it turns the choices into a
 * ServiceScreeningQuestions and passes it back to the context, but only when that context
 * implements ScreeningCallback. The public show methods differ only in the site they filter by and
 * in whether they set the dateCalendar/dateTime pair, which the Submit handler reads when pressed
 * to choose onSubmitWithDate. hasStaffVaccinatedYes and hasPpeAnswerNo inspect question lists that
 * already carry answers.
 */
package app.sync;

import android.content.Context;

import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screening (COVID) question helpers shared by the attendance screens: the questions that apply to
 * a program/site and the checks on the answers given.
 */
public class ScreeningDialogHelper {

    /** Receives the screening the user submitted. */
    public interface ScreeningCallback {
        void onSubmit(ServiceScreeningQuestions questions, int position);

        void onSubmitWithAttestation(ServiceScreeningQuestions questions, int position);

        /**
         * This default drops the calendar and time and forwards to onSubmit, so a callback that
         * does not override it receives date screenings as plain submissions.
         */
        default void onSubmitWithDate(ServiceScreeningQuestions questions, int position, Calendar calendar, String time) {
            onSubmit(questions, position);
        }
    }

    /**
     * Leaves context unset; getQuestionsForTherapyWithContext and the answer checks take
     * everything they need as arguments, while the dialog methods read the context field set by
     * the other constructor.
     */
    public ScreeningDialogHelper() { }

    /**
     * The referential screening questions that apply to the program (therapy) and site; a question
     * with no program or no site applies to every program or site.
     */
    public ArrayList<CovidScreeningQuestions> getQuestionsForTherapyWithContext(int therapyId, int siteId, Context context) {
        ArrayList<CovidScreeningQuestions> result = new ArrayList<>();
        GlobalData g = (GlobalData) context.getApplicationContext();
        // A missing data store or question list gives an empty result rather than an exception.
        CovidScreeningQts all = g.getDataStore() != null ? g.getDataStore().screening : null;
        if (all == null || all.getCovidScreeningQuestionsList() == null) return result;
        for (CovidScreeningQuestions q : all.getCovidScreeningQuestionsList()) {
            // A 0 on the question matches any value. For example, with therapyId 3 and siteId 0 as
            // showScreeningDialog passes, a question with therapy 0 and site 0 is kept, one with
            // therapy 3 and site 5 is dropped, and one with therapy 4 is dropped.
            boolean therapyMatches = q.getTherapyId() == 0 || q.getTherapyId() == therapyId;
            boolean siteMatches = q.getSiteId() == 0 || q.getSiteId() == siteId;
            if (therapyMatches && siteMatches) result.add(q);
        }
        return result;
    }

    /** True when the staff-vaccinated question is answered Yes. */
    public boolean hasStaffVaccinatedYes(List<CovidScreeningQuestions> questions) {
        return hasAnswer(questions, "VACCIN", "YES");
    }

    /** True when a PPE question is answered No. */
    public boolean hasPpeAnswerNo(List<CovidScreeningQuestions> questions) {
        return hasAnswer(questions, "PPE", "NO");
    }

    /**
     * Returns true at the first question whose internal name contains nameFragment (compared
     * upper-cased) and whose checked value equals answer in any letter case; questions with a null
     * name or a null value are skipped.
     */
    private boolean hasAnswer(List<CovidScreeningQuestions> questions, String nameFragment, String answer) {
        if (questions == null) return false;
        for (CovidScreeningQuestions q : questions) {
            String name = q.getQuestionInternalName();
            if (name != null && name.toUpperCase().contains(nameFragment)
                    && q.getCheckedValue() != null && q.getCheckedValue().equalsIgnoreCase(answer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used both to build the views and as the receiver of the answers, so the screen passed in
     * must itself implement ScreeningCallback for Submit to report anything.
     */
    private Context context;

    /** For the screens that show the screening dialog; a screen that is a ScreeningCallback hears the answers. */
    public ScreeningDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Asks the program's screening questions (Yes/No) for one individual, with an attestation box.
     * All clear and attested goes to onSubmitWithAttestation; otherwise the answers go to onSubmit.
     * optional lets the user close the dialog without answering.
     */
    public void showScreeningDialog(int screeningType, app.model.SelectOption individual, int therapyId, int position,
                                    int telehealth, boolean optional) {
        // Clearing the date makes Submit choose between onSubmitWithAttestation and onSubmit only.
        dateCalendar = null;
        showQuestionsDialog(getQuestionsForTherapyWithContext(therapyId, 0, context), individual, therapyId, position, telehealth, optional);
    }

    private void showQuestionsDialog(final ArrayList<CovidScreeningQuestions> questions, app.model.SelectOption individual, int therapyId,
                                     int position, int telehealth, boolean optional) {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 0);
        // Kept in the same order as questions, because Submit pairs groups.get(i) with
        // questions.get(i) by index.
        final ArrayList<android.widget.RadioGroup> groups = new ArrayList<>();
        for (CovidScreeningQuestions q : questions) {
            android.widget.TextView text = new android.widget.TextView(context);
            text.setText(q.getQuestions());
            layout.addView(text);
            android.widget.RadioGroup group = new android.widget.RadioGroup(context);
            group.setOrientation(android.widget.RadioGroup.HORIZONTAL);
            for (String answer : new String[]{"Yes", "No"}) {
                android.widget.RadioButton button = new android.widget.RadioButton(context);
                button.setText(answer);
                // Each button needs its own id so the RadioGroup can track the checked one and
                // findViewById can find it again on Submit.
                button.setId(android.view.View.generateViewId());
                group.addView(button);
            }
            groups.add(group);
            layout.addView(group);
        }
        final android.widget.CheckBox attest = new android.widget.CheckBox(context);
        attest.setText("I attest that the answers are true");
        layout.addView(attest);
        // When optional is false the dialog cannot be dismissed by back or an outside touch, and
        // it has no Skip button, so Submit is the only way out.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(individual != null ? individual.label : "Screening")
                .setView(layout)
                .setCancelable(optional)
                .setPositiveButton("Submit", (dialog, which) -> {
                    ServiceScreeningQuestions result = new ServiceScreeningQuestions();
                    // Without an individual the client id is sent as 0.
                    result.setClientId(individual != null ? individual.code : 0);
                    result.setTherapyId(therapyId);
                    result.setIsTelehealthActive(telehealth);
                    result.setAttestationChecked(attest.isChecked());
                    ArrayList<com.talbeno.android.Model.ScreeingQuestionAnswer> answers = new ArrayList<>();
                    boolean clear = true;
                    for (int i = 0; i < questions.size(); i++) {
                        CovidScreeningQuestions q = questions.get(i);
                        android.widget.RadioGroup group = groups.get(i);
                        // Yes is child 0 and No is child 1; with nothing checked the id is -1, no
                        // view is found, indexOfChild returns -1, and the answer becomes empty.
                        int checked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                        String answer = checked == 0 ? "Yes" : checked == 1 ? "No" : "";
                        com.talbeno.android.Model.ScreeingQuestionAnswer a = new com.talbeno.android.Model.ScreeingQuestionAnswer();
                        a.setCovidScreeningQtsID(q.getQtsId());
                        a.setCovidScreeningQuestion(q.getQuestions());
                        a.setCovidScreeningAnswer(answer);
                        answers.add(a);
                        String name = q.getQuestionInternalName() != null ? q.getQuestionInternalName().toUpperCase() : "";
                        // A question clears only when its answer is Yes for a vaccine question or
                        // No for any other. Examples: VACCIN answered Yes gives true != true, so
                        // it stays clear; any other question answered Yes gives true != false, so
                        // clear becomes false; an unanswered question always clears the flag.
                        if (answer.isEmpty() || (answer.equals("Yes") != name.contains("VACCIN"))) clear = false;
                    }
                    result.setCovidQuestionsAnswerList(answers);
                    // The two flags are mirror images: a cleared screening sends Covid19 0 and
                    // IsEligible 1, any failed or missing answer sends 1 and 0.
                    result.setCovid19(clear ? 0 : 1);
                    result.setIsEligible(clear ? 1 : 0);
                    result.setComments("");
                    // If the context is not a ScreeningCallback the built answers are discarded.
                    if (context instanceof ScreeningCallback) {
                        // The date path is tried first and needs a cleared, attested screening
                        // plus a calendar set by showDateDialog; a failed answer or a missing
                        // attestation always goes to onSubmit.
                        if (clear && attest.isChecked() && dateCalendar != null) ((ScreeningCallback) context).onSubmitWithDate(result, position, dateCalendar, dateTime);
                        else if (clear && attest.isChecked()) ((ScreeningCallback) context).onSubmitWithAttestation(result, position);
                        else ((ScreeningCallback) context).onSubmit(result, position);
                    }
                });
        // A null listener only dismisses the dialog, so Skip reports nothing to the callback.
        if (optional) builder.setNegativeButton("Skip", null);
        builder.show();
    }

    /** FOB individuals: the screening dialog for one individual of a site (the site is the individual's chosen one). */
    public void showServiceDialog(int screeningType, app.model.SelectOption individual, int therapyId, int position,
                                  int telehealth, boolean optional, int siteId) {
        // Unlike showScreeningDialog, the site filter here uses the given siteId, so that site's
        // questions are included.
        dateCalendar = null;
        showQuestionsDialog(getQuestionsForTherapyWithContext(therapyId, siteId, context), individual, therapyId, position, telehealth, optional);
    }

    /** The action time of a showDateDialog screening, handed back with cleared, attested answers. */
    private Calendar dateCalendar;
    /**
     * Only read when dateCalendar is non-null, so a stale value left by an earlier date screening
     * is never sent.
     */
    private String dateTime;

    /**
     * Screening before a timed action (SEMP start): the individual's questions as in showScreeningDialog;
     * cleared, attested answers go to onSubmitWithDate with the action's calendar and time, others to onSubmit.
     */
    public void showDateDialog(int screeningType, int clientId, int therapyId, int clientServiceGroupId, Calendar calendar,
                               String time, int telehealth, boolean optional, int position) {
        app.model.SelectOption individual = new app.model.SelectOption();
        individual.code = clientId;
        individual.min = clientServiceGroupId;
        // These fields are read when Submit is pressed, not when the dialog is built, so another
        // show call before then replaces them.
        dateCalendar = calendar;
        dateTime = time;
        showQuestionsDialog(getQuestionsForTherapyWithContext(therapyId, 0, context), individual, therapyId, position, telehealth, optional);
    }

    /**
     * Arrival screening of one individual of a program at a site (bus and attendance lists): the
     * program's and site's questions as in showScreeningDialog; attestationOnly asks for the
     * attestation alone. position comes back to the ScreeningCallback with the answers.
     */
    public void showProgramDialog(int therapyId, int clientId, int clientStatus, int position, int payerId, int siteId,
                                  boolean attestationOnly) {
        app.model.SelectOption individual = new app.model.SelectOption();
        individual.code = clientId;
        // With attestationOnly the loop in showQuestionsDialog never runs and clear stays true. An
        // attested submit then reaches onSubmitWithAttestation with an empty answer list.
        ArrayList<CovidScreeningQuestions> questions = attestationOnly ? new ArrayList<>()
                : getQuestionsForTherapyWithContext(therapyId, siteId, context);
        dateCalendar = null;
        // Telehealth is always 0 and the dialog is never optional here, so the user must submit.
        showQuestionsDialog(questions, individual, therapyId, position, 0, false);
    }
}
