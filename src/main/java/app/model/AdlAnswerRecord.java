package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class AdlAnswerRecord {
    public int questionSeriesId;
    public int answerId;
    public int questionId;
    public String answer;
    public String answerCode;
    public int commentRequired;
    public String answerDescription;
    public boolean selected;
    public String value;
    public boolean answered;
    public boolean skipped;
    public String parentAnswerId;
    public String otherText;
    public String label;
    public String helpText;
    public ArrayList<Integer> childQuestionIds;
    public ArrayList nextIds;
    public String individuals;
    public String staff;

    public AdlAnswerRecord() {
    }

    public void setChildQuestionIds(ArrayList<Integer> childQuestionIds) {
        this.childQuestionIds = childQuestionIds;
    }

    public ArrayList getNextIds() {
        return nextIds;
    }

    public void setIndividuals(String individuals) {
        this.individuals = individuals;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }
}
