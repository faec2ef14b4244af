/*
 * Holds three strings describing a location type and makes them parcelable: writeToParcel flattens
 * them, and CREATOR hands the Parcel to the protected constructor, which reads them back. Both
 * sides use the order locationType, locationInternalName, locationTypeValue. Any added field must
 * be written and read at the same position on each side.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildrenLocationType implements Parcelable {
    public static final Creator<ChildrenLocationType> CREATOR = new Creator<ChildrenLocationType>() {
        @Override
        public ChildrenLocationType createFromParcel(Parcel in) {
            return new ChildrenLocationType(in);
        }

        @Override
        public ChildrenLocationType[] newArray(int size) {
            return new ChildrenLocationType[size];
        }
    };
    private String locationType;
    private String locationInternalName;
    private String locationTypeValue;

    /**
     * Leaves all three fields null until the setters run.
     */
    public ChildrenLocationType() {
    }

    /**
     * All three fields are Strings, so a mismatch in order would not fail; it would silently put,
     * for example, the internal name into locationType.
     */
    protected ChildrenLocationType(Parcel in) {
        locationType = in.readString();
        locationInternalName = in.readString();
        locationTypeValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocationInternalName() {
        return locationInternalName;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getLocationTypeValue() {
        return locationTypeValue;
    }

    public void setLocationInternalName(String locationInternalName) {
        this.locationInternalName = locationInternalName;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLocationTypeValue(String locationTypeValue) {
        this.locationTypeValue = locationTypeValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationType);
        dest.writeString(locationInternalName);
        dest.writeString(locationTypeValue);
    }
}
