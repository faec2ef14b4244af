/*
 * Extends TagGroup and mirrors each of its own fields into an inherited one, so the same object
 * works wherever a TagGroup is expected. Every setter writes both the named field and its TagGroup
 * counterpart. Assigning a public field directly skips the mirror and leaves the two out of step.
 */
package app.model;

import app.model.Program;
import java.util.ArrayList;

/** The rejected-list screen reads it as a TagGroup: name, level = client, order = program, weight = site, color = program type, tags = months. */
public class MonthlyDueIndividual extends TagGroup {
    public int therapyId;
    public int siteId;
    public String clientName;
    public int clientId;
    public String therapyType;
    public int summaryRequired;
    public ArrayList<Program> rejectedMonths;

    public MonthlyDueIndividual() {
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
        this.order = therapyId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
        this.weight = siteId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
        this.name = clientName;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
        this.level = clientId;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
        this.color = therapyType;
    }

    /**
     * summaryRequired is also mirrored, into the inherited priority.
     */
    public void setSummaryRequired(int summaryRequired) {
        this.summaryRequired = summaryRequired;
        this.priority = summaryRequired;
    }

    public void setRejectedMonths(ArrayList<Program> rejectedMonths) {
        this.rejectedMonths = rejectedMonths;
        // tags is a new ArrayList copied from rejectedMonths, so later additions to rejectedMonths
        // do not reach tags. A null argument throws NullPointerException here after rejectedMonths
        // has already been set.
        this.tags = new ArrayList<CountEntry>(rejectedMonths);
    }
}
