/*
 * Parcelable pair of CareTask lists, primary and secondary, both written and read with CareTask's
 * CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Selection2 implements Parcelable {
    public ArrayList<CareTask> primary;
    public ArrayList<CareTask> secondary;

    public Selection2() {
    }

    /**
     * Reads primary before secondary; because both lists share one type, swapping the order on one
     * side would not fail but would silently exchange the lists.
     */
    public Selection2(Parcel in) {
        primary = in.createTypedArrayList(CareTask.CREATOR);
        secondary = in.createTypedArrayList(CareTask.CREATOR);
    }

    public static final Creator<Selection2> CREATOR = new Creator<Selection2>() {
        @Override
        public Selection2 createFromParcel(Parcel in) {
            return new Selection2(in);
        }

        @Override
        public Selection2[] newArray(int size) {
            return new Selection2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(primary);
        parcel.writeTypedList(secondary);
    }
}
