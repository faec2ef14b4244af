/*
 * Pairs a therapy type name with a rejected count and can be passed in a Parcel; the string is
 * written first and the int second, and the parcel constructor reads them back in that order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffActivityRejectModel implements Parcelable {

    public static final Creator<StaffActivityRejectModel> CREATOR = new Creator<StaffActivityRejectModel>() {
        @Override
        public StaffActivityRejectModel createFromParcel(Parcel in) {
            return new StaffActivityRejectModel(in);
        }

        @Override
        public StaffActivityRejectModel[] newArray(int size) {
            return new StaffActivityRejectModel[size];
        }
    };
    private String therapyType;
    /**
     * Set only through setRejectedCount or the parcel; this class neither increments nor checks
     * it, so any range depends on the caller.
     */
    private int rejectedCount;

    protected StaffActivityRejectModel(Parcel in) {
        therapyType = in.readString();
        rejectedCount = in.readInt();
    }

    public StaffActivityRejectModel() {

    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    public String getTherapyType() {
        return therapyType;
    }

    public void setRejectedCount(int rejectedCount) {
        this.rejectedCount = rejectedCount;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor's two reads.
        dest.writeString(therapyType);
        dest.writeInt(rejectedCount);
    }
}
