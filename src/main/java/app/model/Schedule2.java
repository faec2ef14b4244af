/*
 * Holds one entry's ids, text fields and seven Date values; ints and strings are public fields,
 * while the dates are private behind getters and setters. Start time and start date are two
 * accessor pairs over one field.
 */
package app.model;

import java.util.Date;

/**
 * A checklist (service) entry of an individual: the service it records, when, who entered it and
 * its location/response/support fields. Two readers fill it: one under the field names of the
 * checklist answer (clientId, servicesId ...), one under short names (dayStart = client, dayEnd =
 * site, slots = program, duration = service, weight = entry id).
 */
public class Schedule2 {
    public int clientId;
    public int siteId;
    public int therapyId;
    public int docType;
    public String serviceText;
    public String checklistCueId;
    public int instanceId;
    public int checklistEntryId;
    public int servicesId;
    public int serviceId;
    public String userId;
    public String lastUpdateUserId;
    public String changeReasonId;
    public String userInitial;
    public String column1;

    /**
     * These fields are separate storage from clientId, siteId, therapyId and the others above;
     * filling one set never fills the other, so a reader must know which set was filled.
     */
    public int dayStart;
    public int dayEnd;
    public int slots;
    public int repeat;
    public String created;
    public String location;
    public int priority;
    public int weight;
    public int duration;
    public String owner;
    public String team;
    public String tag;
    public String title;
    public String summary;
    /** Day of the entry in the shown period (all-session / seven-day columns). */
    public int version;

    /**
     * Dates are stored and returned as the same instances, so calling setTime on a returned Date
     * changes this entry too.
     */
    private Date startDate;
    private Date endTime;
    private Date checklistDate;
    private Date dateAdded;
    private Date lastUpdateDateTime;
    private Date deadline;
    private Date reminder;

    public Date getStartDate() { return startDate; }
    /** When the entry was made for (the entry's date and time). */
    public Date getStartTime() { return startDate; }
    /**
     * Both setters write startDate and both getters read it, so the last call wins:
     * setStartDate(a) then setStartTime(b) makes getStartDate and getStartTime both return b.
     */
    public void setStartTime(Date startTime) { this.startDate = startTime; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public Date getChecklistDate() { return checklistDate; }
    public void setChecklistDate(Date checklistDate) { this.checklistDate = checklistDate; }
    public Date getDateAdded() { return dateAdded; }
    public void setDateAdded(Date dateAdded) { this.dateAdded = dateAdded; }
    public Date getLastUpdateDateTime() { return lastUpdateDateTime; }
    public void setLastUpdateDateTime(Date lastUpdateDateTime) { this.lastUpdateDateTime = lastUpdateDateTime; }
    public Date getDeadline() { return deadline; }
    public void setDeadline(Date deadline) { this.deadline = deadline; }
    public Date getReminder() { return reminder; }
    public void setReminder(Date reminder) { this.reminder = reminder; }
}
