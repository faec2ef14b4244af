/*
 * Parcelable int value paired with a unit string, both stored as given with no range or null
 * check. They are written and read value first, then unit.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Statistic implements Parcelable {

    private int value;
    private String unit;

    public Statistic() {
    }

    /**
     * Public constructor, also used by CREATOR; reading unit before value would take the int's
     * bytes as a string and misread the parcel.
     */
    public Statistic(Parcel in) {
        value = in.readInt();
        unit = in.readString();
    }

    public static final Creator<Statistic> CREATOR = new Creator<Statistic>() {
        @Override
        public Statistic createFromParcel(Parcel in) {
            return new Statistic(in);
        }

        @Override
        public Statistic[] newArray(int size) {
            return new Statistic[size];
        }
    };

    public String getUnit() {
        return unit;
    }

    public int getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(value);
        parcel.writeString(unit);
    }
}
