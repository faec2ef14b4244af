/*
 * Extends ItemList so a program type and its individuals can be shown by code that reads
 * ItemList's title and items. The two setters below keep those inherited fields in step with
 * therapyType and individuals.
 */
package app.model;

import app.model.MonthlyDueIndividual;
import java.util.ArrayList;

/** The rejected-list screen reads it as an ItemList: title = program type, items = individuals. */
public class Therapy extends ItemList {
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
        this.title = therapyType;
    }

    public void setSummaryRequired(int summaryRequired) {
        this.summaryRequired = summaryRequired;
    }

    public void setIndividuals(ArrayList<MonthlyDueIndividual> individuals) {
        this.individuals = individuals;
        // individuals must not be null, or this copy throws NullPointerException. items is a
        // separate copy, so later changes to individuals do not reach items.
        this.items = new ArrayList<TagGroup>(individuals);
    }
}
