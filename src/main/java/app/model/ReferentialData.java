/*
 * Groups a titled record with its owner, author, tags and three MonthlySupport lists; only those
 * three lists have accessors, and everything else is a public field.
 */
package app.model;

import app.model.MonthlySupport;
import app.model.ReferentialSummary;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReferentialData {
    public String title;
    public String reference;
    public int status;
    public int limit;
    public int total;
    public int priority;
    public ArrayList<Appointment2> tags;
    public ReferentialSummary owner;
    public Contact4 author;
    public ArrayList<MonthlySupport> primary;
    public ArrayList<MonthlySupport> secondary;
    public ArrayList<MonthlySupport> tertiary;

    public ReferentialData() {
    }

    /**
     * Each setter keeps the list it is given rather than a copy, so later changes by the caller
     * show through the matching getter; the lists are null until set.
     */
    public void setPrimary(ArrayList<MonthlySupport> primary) {
        this.primary = primary;
    }

    public void setSecondary(ArrayList<MonthlySupport> secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(ArrayList<MonthlySupport> tertiary) {
        this.tertiary = tertiary;
    }

    public ArrayList<MonthlySupport> getPrimary() {
        return primary;
    }

    public ArrayList<MonthlySupport> getSecondary() {
        return secondary;
    }

    public ArrayList<MonthlySupport> getTertiary() {
        return tertiary;
    }
}
