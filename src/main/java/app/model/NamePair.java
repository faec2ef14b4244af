/*
 * Parcelable pair of first and last name strings. They are written and read first, then last, and
 * CREATOR rebuilds a pair from a Parcel through the protected constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NamePair implements Parcelable {
    private String first;
    private String last;

    public NamePair() {
    }

    /**
     * Read order must mirror writeToParcel; since both fields are strings, swapping one side would
     * not fail but would silently exchange them.
     */
    protected NamePair(Parcel in) {
        first = in.readString();
        last = in.readString();
    }

    public static final Creator<NamePair> CREATOR = new Creator<NamePair>() {
        @Override
        public NamePair createFromParcel(Parcel in) {
            return new NamePair(in);
        }

        @Override
        public NamePair[] newArray(int size) {
            return new NamePair[size];
        }
    };

    public String getLast() {
        return last;
    }

    public String getFirst() {
        return first;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(first);
        parcel.writeString(last);
    }

    /** The shown name: the signature type spinner and its checks compare the selected item by it. */
    @Override
    public String toString() {
        // Only first is returned, so pairs that share a first value but differ in last look and
        // compare alike; a null first yields null.
        return first;
    }
}
