/*
 * Carries a record's code, title, start and end time as hour and minute, its text fields and three
 * ints, and parcels them for Android. writeToParcel leaves out primaryList and secondaryList, so a
 * parcelled copy has both as null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordDetail implements Parcelable {

    public int code;
    public String title;
    public int startHour;
    public int startMinute;
    public String note;
    public String status;
    public String owner;
    public int endHour;
    public int endMinute;
    public String location;
    public int priority;
    public int category;
    public int flags;

    /**
     * All fields default to 0 or null.
     */
    public RecordDetail() {}

    /**
     * Reads in writeToParcel's order: code, title, start hour and minute, note, status, owner, end
     * hour and minute, location, then priority, category and flags.
     */
    public RecordDetail(Parcel in) {
        code = in.readInt();
        title = in.readString();
        startHour = in.readInt();
        startMinute = in.readInt();
        note = in.readString();
        status = in.readString();
        owner = in.readString();
        endHour = in.readInt();
        endMinute = in.readInt();
        location = in.readString();
        priority = in.readInt();
        category = in.readInt();
        flags = in.readInt();
    }

    public static final Creator<RecordDetail> CREATOR = new Creator<RecordDetail>() {
        @Override
        public RecordDetail createFromParcel(Parcel in) {
            return new RecordDetail(in);
        }

        @Override
        public RecordDetail[] newArray(int size) {
            return new RecordDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(title);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeString(note);
        dest.writeString(status);
        dest.writeString(owner);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeString(location);
        dest.writeInt(priority);
        dest.writeInt(category);
        // this.flags is needed because the method's flags parameter hides the field.
        dest.writeInt(this.flags);
    }

    /**
     * Not part of the parcel, so both lists are null on an object built by createFromParcel.
     */
    public java.util.ArrayList<Facility> primaryList;
    public java.util.ArrayList<Facility> secondaryList;
}
