/*
 * An Android Parcelable pair of ints, minValue and maxValue, rebuilt through CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RangeParcel implements Parcelable {
    /**
     * Both start at 0; nothing here checks that minValue is at most maxValue.
     */
    public int minValue = 0, maxValue = 0;

    /**
     * Reads minValue then maxValue, the order writeToParcel uses.
     */
    protected RangeParcel(Parcel in) {
        minValue = in.readInt();
        maxValue = in.readInt();
    }

    public RangeParcel() {
    }

    public static final Creator<RangeParcel> CREATOR = new Creator<RangeParcel>() {
        @Override
        public RangeParcel createFromParcel(Parcel in) {
            return new RangeParcel(in);
        }

        @Override
        public RangeParcel[] newArray(int size) {
            return new RangeParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes minValue first and maxValue second; reversing either side would swap the two values
     * after a round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(minValue);
        parcel.writeInt(maxValue);
    }
}
