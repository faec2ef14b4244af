/*
 * Plain holder of an event's name, place, seat counts, hour range, ids and prompt counts, all read
 * and written directly as public fields.
 */
package app.model;

public class Event3 {
    public String name;
    public String location;
    public int capacity;
    public int booked;
    public int waitlisted;
    public int startHour;
    public int endHour;
    public int eventId;

    public int supportTypeId;
    public int promptCount;
    public int promptMissing;
    public int entryStaffSupportTypeId;
    public int promptCountMissing;
    public int staffSupportTypeId;
    public int checklistEntryId;
    public int servicesId;
}
