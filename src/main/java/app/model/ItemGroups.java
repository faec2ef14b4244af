/*
 * Bundles five lists: three lists of Option2 named active, done and pending, a list of ReportRow
 * alerts and a list of Visit2 groups. Getters return the stored lists themselves and setters keep
 * the caller's list, so a change made through either side is seen by both; all fields are null
 * until set.
 */
package app.model;

import java.util.ArrayList;

public class ItemGroups {

    private ArrayList<Option2> active;
    private ArrayList<Option2> done;
    private ArrayList<Option2> pending;
    private ArrayList<ReportRow> alerts;
    private ArrayList<Visit2> groups;

    public ArrayList<Option2> getActive() {
        return active;
    }

    public ArrayList<Option2> getDone() {
        return done;
    }

    public ArrayList<ReportRow> getAlerts() {
        return alerts;
    }

    public ArrayList<Visit2> getGroups() {
        return groups;
    }

    public ArrayList<Option2> getPending() {
        return pending;
    }

    public void setActive(ArrayList<Option2> active) {
        this.active = active;
    }

    public void setDone(ArrayList<Option2> done) {
        this.done = done;
    }

    public void setAlerts(ArrayList<ReportRow> alerts) {
        this.alerts = alerts;
    }

    public void setGroups(ArrayList<Visit2> groups) {
        this.groups = groups;
    }

    public void setPending(ArrayList<Option2> pending) {
        this.pending = pending;
    }

}
