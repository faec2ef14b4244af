/*
 * Carries one schedule entry between screens as a Parcelable. The fields are written to a Parcel
 * and read back in one fixed order, and CREATOR is what Android calls to rebuild the object.
 * Title, location and description have getters and setters; the other fields have only setters, so
 * no method here reads them except the parcel round trip.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scheduled event of an individual (school time or bus schedule): date in title, start time in
 * location and end time in description, with the site/therapy it belongs to.
 */
public class CalendarEvent implements Parcelable {
    private String title;
    private String location;
    private String description;
    private String schedDate;
    private String schoolStartTime;
    private String schoolEndTime;
    private int clientId;
    private int siteId;
    private int therapyId;
    private int startTime;
    private int endTime;
    private int duration;
    private int capacity;
    private int reminder;
    private int schedClientSchoolId;
    private int arriveBusId;
    private int logSiteId;

    /**
     * Leaves strings null and ints 0 until the setters fill them.
     */
    public CalendarEvent() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them: six strings, then eleven ints.
     * Adding, removing or reordering a field in one method but not the other shifts every later
     * value; for example, clientId would then be read from where siteId was written.
     */
    protected CalendarEvent(Parcel in) {
        title = in.readString();
        location = in.readString();
        description = in.readString();
        schedDate = in.readString();
        schoolStartTime = in.readString();
        schoolEndTime = in.readString();
        clientId = in.readInt();
        siteId = in.readInt();
        therapyId = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
        duration = in.readInt();
        capacity = in.readInt();
        reminder = in.readInt();
        schedClientSchoolId = in.readInt();
        arriveBusId = in.readInt();
        logSiteId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and come back as null.
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(description);
        dest.writeString(schedDate);
        dest.writeString(schoolStartTime);
        dest.writeString(schoolEndTime);
        dest.writeInt(clientId);
        dest.writeInt(siteId);
        dest.writeInt(therapyId);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(duration);
        dest.writeInt(capacity);
        dest.writeInt(reminder);
        dest.writeInt(schedClientSchoolId);
        dest.writeInt(arriveBusId);
        dest.writeInt(logSiteId);
    }

    /**
     * Returns 0 because the object writes no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android's Parcel code calls createFromParcel to rebuild an event and newArray to size arrays
     * of events.
     */
    public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) { return new CalendarEvent(in); }

        @Override
        public CalendarEvent[] newArray(int size) { return new CalendarEvent[size]; }
    };

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    /**
     * Each setter stores its value as given, with no check that the values agree with each other.
     */
    public void setSchedDate(String schedDate) { this.schedDate = schedDate; }
    public void setSchoolStartTime(String schoolStartTime) { this.schoolStartTime = schoolStartTime; }
    public void setSchoolEndTime(String schoolEndTime) { this.schoolEndTime = schoolEndTime; }
    public void setClientId(int clientId) { this.clientId = clientId; }
    public void setSiteId(int siteId) { this.siteId = siteId; }
    public void setTherapyId(int therapyId) { this.therapyId = therapyId; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setCapacity(int capacity) { this.capacity = capacity; }
    public void setReminder(int reminder) { this.reminder = reminder; }
    public void setSchedClientSchoolId(int schedClientSchoolId) { this.schedClientSchoolId = schedClientSchoolId; }
    public void setArriveBusId(int arriveBusId) { this.arriveBusId = arriveBusId; }
    public void setLogSiteId(int logSiteId) { this.logSiteId = logSiteId; }
}
