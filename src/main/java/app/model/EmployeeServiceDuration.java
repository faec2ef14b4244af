/*
 * Records one service duration entry with ids, program and group names, and date and duration
 * texts, and crosses screen boundaries as a Parcelable. Durations and dates stay strings and are
 * never converted here. The Parcel constructor reads in exactly the order writeToParcel writes,
 * which ties the two methods together field by field.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class EmployeeServiceDuration implements Parcelable {
    public int id;
    public int individualServed;
    public int therapyId;
    public String employeeDuration;
    public String serviceDuration;
    public String therapyType;
    public String programName;
    public int groupIndex;
    public String groupName;
    public String program;
    public String date;
    public String duration;

    public EmployeeServiceDuration() {
    }

    protected EmployeeServiceDuration(Parcel in) {
        // The sequence is three ints (id, individualServed, therapyId), four strings, groupIndex
        // as an int, then four strings; a new field must be added at the same index here and in
        // writeToParcel.
        id = in.readInt();
        individualServed = in.readInt();
        therapyId = in.readInt();
        employeeDuration = in.readString();
        serviceDuration = in.readString();
        therapyType = in.readString();
        programName = in.readString();
        groupIndex = in.readInt();
        groupName = in.readString();
        program = in.readString();
        date = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(individualServed);
        dest.writeInt(therapyId);
        dest.writeString(employeeDuration);
        dest.writeString(serviceDuration);
        dest.writeString(therapyType);
        dest.writeString(programName);
        dest.writeInt(groupIndex);
        dest.writeString(groupName);
        dest.writeString(program);
        dest.writeString(date);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Android parcel framework looks up to rebuild this type, so
     * it must stay public static final and keep the name CREATOR.
     */
    public static final Creator<EmployeeServiceDuration> CREATOR = new Creator<EmployeeServiceDuration>() {
        @Override
        public EmployeeServiceDuration createFromParcel(Parcel in) {
            return new EmployeeServiceDuration(in);
        }

        @Override
        public EmployeeServiceDuration[] newArray(int size) {
            return new EmployeeServiceDuration[size];
        }
    };
}
