/*
 * One vendor entry, an int id with a display name, that can be written to and rebuilt from a
 * Parcel; StaffActivityReferentialData holds a list of these.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffActivityVendors implements Parcelable {

    public static final Parcelable.Creator<StaffActivityVendors> CREATOR = new Parcelable.Creator<StaffActivityVendors>() {
        @Override
        public StaffActivityVendors createFromParcel(Parcel source) {
            return new StaffActivityVendors(source);
        }

        @Override
        public StaffActivityVendors[] newArray(int size) {
            return new StaffActivityVendors[size];
        }
    };
    private int VendorID;
    private String DisplayName;


    /**
     * Reads VendorID then DisplayName, the same order as writeToParcel.
     */
    protected StaffActivityVendors(Parcel in) {
        VendorID = in.readInt();
        DisplayName = in.readString();
    }

    /**
     * Leaves VendorID at 0 and DisplayName null until setters run.
     */
    public StaffActivityVendors() {
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public int getVendorID() {
        return VendorID;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setVendorID(int vendorID) {
        VendorID = vendorID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the parcel constructor.
        dest.writeInt(VendorID);
        dest.writeString(DisplayName);
    }
}
