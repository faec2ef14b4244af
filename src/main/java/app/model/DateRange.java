/*
 * Groups the date and time strings of a service or shift period, with a shift id and name, and is
 * handed between screens as a Parcelable. Every value is a String except shiftId, and nothing here
 * parses or checks them, so their formats depend on whoever fills them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class DateRange implements Parcelable {
    public String serviceDate;
    public String startTime;
    public String endTime;
    public String isoDate;
    public String clockTime;
    public String startDate;
    public String endDate;
    public String toDate;
    public String toTime;
    public String fromDate;
    public String fromTime;
    public int shiftId;

    public DateRange() {
    }

    /**
     * These two fields are declared after the constructor but are still part of the parcel:
     * shiftName and validatedEndTime come last in both the read sequence and the write sequence.
     */
    public String shiftName;
    public String validatedEndTime;

    protected DateRange(Parcel in) {
        serviceDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        isoDate = in.readString();
        clockTime = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        toDate = in.readString();
        toTime = in.readString();
        fromDate = in.readString();
        fromTime = in.readString();
        // shiftId is the twelfth value and the only int; it must be read with readInt exactly
        // between fromTime and shiftName, or every later string is read from the wrong position.
        shiftId = in.readInt();
        shiftName = in.readString();
        validatedEndTime = in.readString();
    }

    public static final Creator<DateRange> CREATOR = new Creator<DateRange>() {
        @Override
        public DateRange createFromParcel(Parcel in) {
            return new DateRange(in);
        }

        @Override
        public DateRange[] newArray(int size) {
            return new DateRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(isoDate);
        dest.writeString(clockTime);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(toDate);
        dest.writeString(toTime);
        dest.writeString(fromDate);
        dest.writeString(fromTime);
        dest.writeInt(shiftId);
        dest.writeString(shiftName);
        dest.writeString(validatedEndTime);
    }
}
