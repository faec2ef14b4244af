/*
 * Represents a timed entry with a title, a code, a start hour and minute, and three public ints
 * (duration, offset and limit), and can be parcelled for Android.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Session2 implements Parcelable {
    private String title;
    private int code;
    /**
     * hour and minute are private with getters and setters, while duration, offset and limit are
     * public fields; all of them start at 0.
     */
    private int hour = 0 ;
    private int minute = 0 ;
    public int duration = 0 ;
    public int offset = 0 ;
    public int limit = 0 ;

    public Session2() {}

    /**
     * Reads the title first and then the six ints, matching writeToParcel, so both sides must
     * change together.
     */
    public Session2(Parcel in) {
        title = in.readString();
        code = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        duration = in.readInt();
        offset = in.readInt();
        limit = in.readInt();
    }

    public static final Creator<Session2> CREATOR = new Creator<Session2>() {
        @Override
        public Session2 createFromParcel(Parcel in) {
            return new Session2(in);
        }

        @Override
        public Session2[] newArray(int size) {
            return new Session2[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setCode(int x) {
        code = x;
    }

    public void setHour(int x) {
        hour = x;
    }

    public void setMinute(int x) {
        minute = x;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title is written first as a string, then code, hour, minute, duration, offset and
        // limit as ints.
        dest.writeString(title);
        dest.writeInt(code);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(duration);
        dest.writeInt(offset);
        dest.writeInt(limit);
    }
}
