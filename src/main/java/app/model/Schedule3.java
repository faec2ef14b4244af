/*
 * A weekly slot with a day, start and end times as separate hour and minute fields, a room and a
 * personId, parcelled for Android. In the parcel, room sits between the start minute and the end
 * hour rather than at its declared place, and both methods keep that order. personId is not
 * written, so it reads 0 after unparcelling.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule3 implements Parcelable {
    public int slot;
    public String day;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public String room;

    public Schedule3() {}

    public Schedule3(Parcel in) {
        slot = in.readInt();
        day = in.readString();
        startHour = in.readInt();
        startMinute = in.readInt();
        room = in.readString();
        endHour = in.readInt();
        endMinute = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(slot);
        out.writeString(day);
        out.writeInt(startHour);
        out.writeInt(startMinute);
        out.writeString(room);
        out.writeInt(endHour);
        out.writeInt(endMinute);
    }

    public static final Creator<Schedule3> CREATOR = new Creator<Schedule3>() {
        @Override
        public Schedule3 createFromParcel(Parcel in) { return new Schedule3(in); }

        @Override
        public Schedule3[] newArray(int size) { return new Schedule3[size]; }
    };

    public int personId;
}
