/*
 * Holds a schedule entry's number, title, code, count, note, hour range and contact details. It
 * has a copy constructor and Parcel support for passing it between Android components.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Schedule4 implements Parcelable {

    public int number;
    public String title;
    public String code;
    public int count;
    public String note;
    public int startHour;
    public int endHour;
    public String location;
    public String owner;
    public String contact;
    public String phone;
    public boolean active;
    public int rank;

    /**
     * Reads the eleven parcelled fields in writeToParcel's order; active and rank are not in the
     * stream, so they come back false and 0.
     */
    public Schedule4(Parcel in) {
        number = in.readInt();
        title = in.readString();
        code = in.readString();
        count = in.readInt();
        note = in.readString();
        startHour = in.readInt();
        endHour = in.readInt();
        location = in.readString();
        owner = in.readString();
        contact = in.readString();
        phone = in.readString();
    }

    /**
     * Every field keeps its default of 0, false or null.
     */
    public Schedule4() {
    }

    public static final Creator<Schedule4> CREATOR = new Creator<Schedule4>() {
        @Override
        public Schedule4 createFromParcel(Parcel in) {
            return new Schedule4(in);
        }

        @Override
        public Schedule4[] newArray(int size) {
            return new Schedule4[size];
        }
    };

    /**
     * Copies the same eleven fields the parcel carries and leaves active false and rank 0 in the
     * new object; strings are shared by reference.
     */
    public Schedule4(Schedule4 data) {
        number = data.number;
        title = data.title;
        code = data.code;
        count = data.count;
        note = data.note;
        startHour = data.startHour;
        endHour = data.endHour;
        location = data.location;
        owner = data.owner;
        contact = data.contact;
        phone = data.phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; for example, writing phone before contact
        // would swap the two on read.
        dest.writeInt(number);
        dest.writeString(title);
        dest.writeString(code);
        dest.writeInt(count);
        dest.writeString(note);
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeString(location);
        dest.writeString(owner);
        dest.writeString(contact);
        dest.writeString(phone);
    }
}
