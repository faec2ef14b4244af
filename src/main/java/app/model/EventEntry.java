/*
 * Describes one event with identity, category, duration, priority, location and scoring fields
 * plus a list of Timesheet readings, and it can travel through a Parcel and be sorted. Sorting
 * with Collections.sort or similar uses compareTo, which orders entries by timestamp alone,
 * earliest first. The Parcel constructor and writeToParcel share one field order that ends with
 * the timestamp as a long, so they must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class EventEntry implements Parcelable, Comparable<EventEntry> {

    private int id;
    private String title;
    private String category;
    private int duration;
    private int priority;
    private String description;
    private String location;
    private int level;
    private int score;
    public int count;
    public ArrayList<Timesheet> readings;
    /**
     * attempts and retries start at 0 for new instances and are carried through the parcel; only
     * retries has a getter.
     */
    public int attempts = 0;
    public int retries = 0;
    public String note;
    public Date timestamp;

    public EventEntry() {}

    public EventEntry(Parcel in) {
        id = in.readInt();
        title = in.readString();
        category = in.readString();
        duration = in.readInt();
        priority = in.readInt();

        description = in.readString();
        count = in.readInt();
        location = in.readString();
        level = in.readInt();
        score = in.readInt();

        // createTypedArrayList returns null when writeTypedList was given null, so an absent
        // readings list is still absent after the round trip.
        readings = in.createTypedArrayList(Timesheet.CREATOR);
        note = in.readString();
        attempts = in.readInt();
        retries = in.readInt();
        // Always builds a Date, so an entry written with a null timestamp comes back holding epoch
        // millisecond 0 rather than null.
        timestamp = new Date(in.readLong());
    }

    public static final Creator<EventEntry> CREATOR = new Creator<EventEntry>() {
        @Override
        public EventEntry createFromParcel(Parcel in) {
            return new EventEntry(in);
        }

        @Override
        public EventEntry[] newArray(int size) {
            return new EventEntry[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public void setReadings(ArrayList<Timesheet> readings) {
        this.readings = readings;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Delegates to Date.compareTo, so both entries need a non-null timestamp; an entry read from a
     * Parcel always has one. Example: 1000 ms against 2000 ms gives a negative result, which
     * places the first entry earlier.
     */
    @Override
    public int compareTo(EventEntry o) {
        return timestamp.compareTo(o.timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public int getLevel() {
        return level;
    }

    public int getRetries() {
        return retries;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeInt(duration);

        dest.writeInt(priority);
        dest.writeString(description);
        dest.writeInt(count);
        dest.writeString(location);

        dest.writeInt(level);
        dest.writeInt(score);
        dest.writeTypedList(readings);
        dest.writeString(note);

        dest.writeInt(attempts);
        dest.writeInt(retries);
        // Writes 0 for an absent timestamp because writeLong cannot carry null.
        dest.writeLong(timestamp != null ? timestamp.getTime() : 0L);
    }

    public String getCategory() {
        return category;
    }

}
