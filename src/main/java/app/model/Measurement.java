/*
 * Holds a code, a unit string and a float weight behind getters and setters, and parcels them as
 * int, then string, then float. The Parcel constructor reads them back in that same order, and
 * CREATOR is what the platform uses to rebuild a Measurement or size an array of them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Measurement implements Parcelable {
    private int code;
    private String unit;
    private float weight;

    public Measurement() {
    }

    protected Measurement(Parcel in) {
        this.code = in.readInt();
        this.unit = in.readString();
        // Must stay readFloat to match writeFloat in writeToParcel. A read of another type would
        // return the wrong value.
        this.weight = in.readFloat();
    }

    public float getWeight() {
        return weight;
    }

    public int getCode() {
        return code;
    }

    public String getUnit() {
        return unit;
    }

    public void setWeight(float value) {
        this.weight = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.unit);
        dest.writeFloat(this.weight);
    }

    public static final Creator<Measurement> CREATOR = new Creator<Measurement>() {
        @Override
        public Measurement createFromParcel(Parcel source) {
            return new Measurement(source);
        }

        @Override
        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };
}
