/*
 * Holds one appointment's times, parties, contact details and display settings as public fields,
 * and moves them across Android parcels. writeToParcel and the Parcel constructor work as a pair.
 * Values are read back by position, with no names or tags, so any added or reordered field must
 * change both in step. Sorting a list of these uses compareTo, which ranks by date only.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable, comparable appointment. Ordering uses date alone, and date is parcelled with the
 * other fields.
 */
public class Appointment implements Parcelable, Comparable<Appointment> {
    public int version;
    public String label;
    public int start;
    public int end;
    public Date date;
    public int offset;
    public int duration;
    /**
     * The text fields from subject onward start as empty strings, so a new instance reads as blank
     * rather than null; label has no default and stays null until assigned.
     */
    public String subject = "";
    public String location = "";
    public String organizer = "";
    public String notes = "";
    public int priority;
    public String host = "";
    public String contact = "";
    public String phone = "";
    public String email = "";
    public String status = "Draft";
    public int reminder;
    public int category;
    public int tier;
    public int color;

    public Appointment() {

    }

    /**
     * Twenty-one values in the same order as writeToParcel. String defaults are replaced by parcelled
     * values, null included.
     */
    protected Appointment(Parcel in) {
        version = in.readInt();
        label = in.readString();
        start = in.readInt();
        end = in.readInt();
        // The cast assumes that the matching writeSerializable call stored a Date, or null, at
        // this position.
        date = (Date) in.readSerializable();
        offset = in.readInt();
        duration = in.readInt();
        subject = in.readString();
        location = in.readString();
        organizer = in.readString();
        notes = in.readString();
        priority = in.readInt();
        host = in.readString();
        contact = in.readString();
        phone = in.readString();
        email = in.readString();
        status = in.readString();
        reminder = in.readInt();
        category = in.readInt();
        tier = in.readInt();
        color = in.readInt();
    }

    /**
     * The Android framework finds CREATOR by this exact name and uses it to rebuild instances from
     * a parcel and to allocate arrays of them.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    /**
     * Throws NullPointerException when either date is null.
     */
    @Override
    public int compareTo(Appointment another) {
        // Date order gives an ascending sort: an appointment on the 3rd compared with one on the
        // 5th returns a negative value, so it sorts first. Equal dates return 0 whatever the other
        // fields hold.
        return date.compareTo(another.date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written in constructor order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(label);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeSerializable(date);
        dest.writeInt(offset);
        dest.writeInt(duration);
        dest.writeString(subject);
        dest.writeString(location);
        dest.writeString(organizer);
        dest.writeString(notes);
        dest.writeInt(priority);
        dest.writeString(host);
        dest.writeString(contact);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(status);
        dest.writeInt(reminder);
        dest.writeInt(category);
        dest.writeInt(tier);
        dest.writeInt(color);
    }
}
