/*
 * Carries a plan type, an internal name and a count of rejections, and can be passed between
 * Android components as a Parcelable. The Parcel constructor reads the two strings and then the
 * int in the same order that writeToParcel writes them.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class RejectionModel implements Parcelable {
    private String planType;
    private String InternalName;
    /**
     * Defaults to 0 until it is set or read from a parcel.
     */
    private int rejectedCount;

    public RejectionModel() {
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds instances from a Parcel
     * only through CREATOR.
     */
    protected RejectionModel(Parcel in) {
        planType = in.readString();
        InternalName = in.readString();
        rejectedCount = in.readInt();
    }

    public static final Creator<RejectionModel> CREATOR = new Creator<RejectionModel>() {
        @Override
        public RejectionModel createFromParcel(Parcel in) {
            return new RejectionModel(in);
        }

        @Override
        public RejectionModel[] newArray(int size) {
            return new RejectionModel[size];
        }
    };

    public String getInternalName() {
        return InternalName;
    }

    public String getPlanType() {
        return planType;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    public void setInternalName(String internalName) {
        InternalName = internalName;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setRejectedCount(int rejectedCount) {
        this.rejectedCount = rejectedCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planType);
        dest.writeString(InternalName);
        dest.writeInt(rejectedCount);
    }
}
