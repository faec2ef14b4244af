/*
 * Holds a vendor's integer ID and name and passes them between Android components as a Parcelable.
 * writeToParcel writes the ID and then the name, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so reordering either side breaks the other.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileageVendor implements Parcelable {
    public static final Creator<MileageVendor> CREATOR = new Creator<MileageVendor>() {
        @Override
        public MileageVendor createFromParcel(Parcel in) {
            return new MileageVendor(in);
        }

        @Override
        public MileageVendor[] newArray(int size) {
            return new MileageVendor[size];
        }
    };
    private int vendorId;
    private String vendorName;

    /**
     * Leaves vendorId at 0 and vendorName null until the setters run.
     */
    public MileageVendor() {
    }

    protected MileageVendor(Parcel in) {
        this.vendorId = in.readInt();
        this.vendorName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public int getVendorId() {
        return this.vendorId;
    }

    public String getVendorName() {
        return this.vendorName;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.vendorId);
        dest.writeString(this.vendorName);
    }
}
