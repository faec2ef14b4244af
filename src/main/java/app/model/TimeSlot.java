/*
 * A time range given as start and end hour and minute plus a text label, passed between Android
 * components as a Parcelable. The four ints are written and read in one order, and the label comes
 * after them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSlot implements Parcelable {
    public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel in) {
            return new TimeSlot(in);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };
    /**
     * Hours and minutes are stored separately, so a slot from 09:30 to 11:00 is held as 9, 30, 11,
     * 0. Nothing here checks ranges or that the end comes after the start.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private String timeLabel;

    public TimeSlot() {
    }

    /**
     * Reads startHour, startMinute, endHour and endMinute, then timeLabel, the order writeToParcel
     * uses.
     */
    protected TimeSlot(Parcel in) {
        startHour = in.readInt();
        startMinute = in.readInt();
        endHour = in.readInt();
        endMinute = in.readInt();
        timeLabel = in.readString();
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStartMinute(int value) {
        this.startMinute = value;
    }

    public void setStartHour(int value) {
        this.startHour = value;
    }

    public void setEndMinute(int value) {
        this.endMinute = value;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeString(timeLabel);
    }
}
