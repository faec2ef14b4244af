/*
 * Keeps two lists of BoxSize, each starting empty, and exposes each list through two getters that
 * return the same object.
 */
package app.model;

import java.util.ArrayList;

/**
 * Budget check of a session's individuals (get_SDS_BudgetSpentValidation_Mobile): the individuals
 * near their budget threshold (first) and those over budget (second).
 */
public class GroupLists2 {
    private ArrayList<BoxSize> first = new ArrayList<>();
    private ArrayList<BoxSize> second = new ArrayList<>();

    /**
     * The setters replace the list with the caller's instance, so passing null makes both matching
     * getters return null instead of an empty list.
     */
    public void setFirst(ArrayList<BoxSize> first) { this.first = first; }

    public void setSecond(ArrayList<BoxSize> second) { this.second = second; }

    public ArrayList<BoxSize> getThresholdList() { return first; }

    public ArrayList<BoxSize> getOverspendList() { return second; }

    /** Same as getThresholdList: individuals whose budget is near its limit. */
    public ArrayList<BoxSize> getFirst() { return first; }

    /** Same as getOverspendList: individuals whose budget is spent. */
    public ArrayList<BoxSize> getSecond() { return second; }
}
