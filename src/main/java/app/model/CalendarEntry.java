/*
 * Parcelable calendar cell holding a date, a label, a comment and grid row and column counts.
 * writeToParcel and the Parcel constructor move seven values in the same order, and CREATOR feeds
 * the constructor so an entry can pass between Android components.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarEntry implements Parcelable {
    public int year;
    public int month;
    public int day;

    public String label;
    /**
     * Starts as an empty string for new entries, but an entry rebuilt from a Parcel gets whatever
     * string was written, which may be null.
     */
    public String comment = "";

    public int rowCount;
    public int columnCount;

    /**
     * selected is not written to the Parcel, so an unparcelled entry always starts with it at
     * false.
     */
    public Boolean selected = false;

    public CalendarEntry() {

    }

    /**
     * Reads ints and strings in exactly the order writeToParcel writes them. Moving one line on
     * either side shifts every later field.
     */
    protected CalendarEntry(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        label = in.readString();
        comment = in.readString();
        rowCount = in.readInt();
        columnCount = in.readInt();
    }

    public static final Creator<CalendarEntry> CREATOR = new Creator<CalendarEntry>() {
        @Override
        public CalendarEntry createFromParcel(Parcel in) {
            return new CalendarEntry(in);
        }

        @Override
        public CalendarEntry[] newArray(int size) {
            return new CalendarEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(label);
        dest.writeString(comment);
        dest.writeInt(rowCount);
        dest.writeInt(columnCount);
    }
}
