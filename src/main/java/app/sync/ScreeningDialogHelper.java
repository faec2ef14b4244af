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

        default void onSubmitWithDate(ServiceScreeningQuestions questions, int position, Calendar calendar, String time) {
            onSubmit(questions, position);
        }
    }

    public ScreeningDialogHelper() { }

    /**
     * The referential screening questions that apply to the program (therapy) and site; a question
     * with no program or no site applies to every program or site.
     */
    public ArrayList<CovidScreeningQuestions> getQuestionsForTherapyWithContext(int therapyId, int siteId, Context context) {
        ArrayList<CovidScreeningQuestions> result = new ArrayList<>();
        GlobalData g = (GlobalData) context.getApplicationContext();
        CovidScreeningQts all = g.getDataStore() != null ? g.getDataStore().covidScreeningQts : null;
        if (all == null || all.getCovidScreeningQuestionsList() == null) return result;
        for (CovidScreeningQuestions q : all.getCovidScreeningQuestionsList()) {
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
}
