/*
 * Holds one person's time figures and is Parcelable. hours, days and rate are ints, while minutes
 * and seconds are kept as strings, and the reader and writer handle them in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class Timesheet implements Parcelable {
    public String lastName;
    public String firstName;
    public int hours;
    public int days;
    public int rate;
    /**
     * minutes and seconds are strings, so callers that need arithmetic must parse them, and either
     * may be null.
     */
    public String minutes;
    public String seconds;

    public Timesheet() {
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getSeconds() {
        return seconds;
    }

    /**
     * Reads in the exact order writeToParcel writes: two names, three ints, then minutes and
     * seconds. Any change must be made on both sides.
     */
    protected Timesheet(Parcel in) {
        lastName = in.readString();
        firstName = in.readString();
        hours = in.readInt();
        days = in.readInt();
        rate = in.readInt();
        minutes = in.readString();
        seconds = in.readString();
    }

    public static final Creator<Timesheet> CREATOR = new Creator<Timesheet>() {
        @Override
        public Timesheet createFromParcel(Parcel in) {
            return new Timesheet(in);
        }

        @Override
        public Timesheet[] newArray(int size) {
            return new Timesheet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeInt(hours);
        dest.writeInt(days);
        dest.writeInt(rate);
        dest.writeString(minutes);
        dest.writeString(seconds);
    }
}
