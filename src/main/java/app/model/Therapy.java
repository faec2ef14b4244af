package app.model;

import app.model.MonthlyDueIndividual;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Therapy {
    public int therapyId;
    public String therapyType;
    public int summaryRequired;
    public ArrayList<MonthlyDueIndividual> individuals;

    public Therapy() {
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    public void setSummaryRequired(int summaryRequired) {
        this.summaryRequired = summaryRequired;
    }

    public void setIndividuals(ArrayList<MonthlyDueIndividual> individuals) {
        this.individuals = individuals;
    }
}
