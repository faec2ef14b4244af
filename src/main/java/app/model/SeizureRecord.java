/*
 * Holds one seizure event as read from the server. The list view reads the generic id, date,
 * details and facility fields, and setRevision is the one place where those are filled from their
 * source fields.
 */
package app.model;

import java.util.ArrayList;

/** One seizure event of a client: when, how long, where, symptoms, witnesses and the 911 call. */
public class SeizureRecord {
    public int id;
    public int seizureId;
    public int clientId;
    public int siteId;
    public int therapyId;
    public int incidentLocationId;
    public int called911;
    public int durationHours;
    public int durationMinutes;
    public int durationSeconds;
    public String seizureDateTime;
    public String siteName;
    public String therapyName;
    public String facility;
    public String incidentLocation;
    public String locationSpecify;
    public String priorToSeizure;
    public String symptomSpecify;
    public String witnesses;
    public String called911Outcome;
    public String comments;
    public String approvalDateTime;
    public String approvalUsername;
    public String seizureDetails;
    public String date;
    public String details;
    public ArrayList<RankedItem> symptoms;
    private int revision;

    /** The medical record id (MedicalID) this event was saved under. */
    public int getRevision() { return revision; }
    /** Set when an event is read from the server's medical log; fills the names the list reads. */
    public void setRevision(int revision) {
        // These values are copied at the moment of the call, so call it only after seizureId,
        // seizureDateTime, seizureDetails and siteName are set. Later changes to those fields are
        // not mirrored into id, date, details or facility.
        this.revision = revision;
        id = seizureId;
        date = seizureDateTime;
        details = seizureDetails;
        facility = siteName;
    }
}
