/*
 * Carries one service's settings between screens as a mutable bean that Android can flatten into a
 * Parcel. The Parcel constructor and writeToParcel form a matched pair: writeToParcel emits two
 * strings and seven ints in a fixed sequence, and the constructor reads them back in that same
 * sequence. CREATOR is how the framework rebuilds an instance, or an empty array, when the object
 * arrives in an Intent or Bundle. Flag-like values are kept as ints rather than booleans, so
 * callers compare them against whatever numbers the data source uses.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobServicetext implements Parcelable {
    /**
     * Public, unlike every other field, so it can be assigned directly as well as through its
     * setter; it is the last value parceled.
     */
    public int IsStaffPromptYesFlagOn;
    private int msc_HPServicesID;
    private String servicetxt;
    private String method;
    private int ignoreCommentsForRTS;
    private int commentMinLength;
    private int isSiteBased;
    private int staffPromptRequired;
    private int isAllowableServiceRequired;

    public FobServicetext() {
    }

    /**
     * Reads must match writeToParcel position for position; swapping any two reads silently shifts
     * values into the wrong fields. For example, reading method before servicetxt would swap the
     * two strings.
     */
    protected FobServicetext(Parcel in) {
        msc_HPServicesID = in.readInt();
        servicetxt = in.readString();
        method = in.readString();
        ignoreCommentsForRTS = in.readInt();
        commentMinLength = in.readInt();
        isSiteBased = in.readInt();
        staffPromptRequired = in.readInt();
        isAllowableServiceRequired = in.readInt();
        IsStaffPromptYesFlagOn = in.readInt();
    }

    /**
     * The Parcelable contract requires this public static field, and the framework finds it by
     * that name. newArray only allocates slots, so every element starts as null.
     */
    public static final Creator<FobServicetext> CREATOR = new Creator<FobServicetext>() {
        @Override
        public FobServicetext createFromParcel(Parcel in) {
            return new FobServicetext(in);
        }

        @Override
        public FobServicetext[] newArray(int size) {
            return new FobServicetext[size];
        }
    };

    public int getCommentMinLength() {
        return commentMinLength;
    }

    public int getIgnoreCommentsForRTS() {
        return ignoreCommentsForRTS;
    }

    public int getIsAllowableServiceRequired() {
        return isAllowableServiceRequired;
    }

    public int getIsSiteBased() {
        return isSiteBased;
    }

    public int getIsStaffPromptYesFlagOn() {
        return IsStaffPromptYesFlagOn;
    }

    public String getMethod() {
        return method;
    }

    public int getMsc_HPServicesID() {
        return msc_HPServicesID;
    }

    public String getServicetxt() {
        return servicetxt;
    }

    public int getStaffPromptRequired() {
        return staffPromptRequired;
    }

    public void setCommentMinLength(int commentMinLength) {
        this.commentMinLength = commentMinLength;
    }

    public void setIgnoreCommentsForRTS(int ignoreCommentsForRTS) {
        this.ignoreCommentsForRTS = ignoreCommentsForRTS;
    }

    public void setIsAllowableServiceRequired(int isAllowableServiceRequired) {
        this.isAllowableServiceRequired = isAllowableServiceRequired;
    }

    public void setIsSiteBased(int isSiteBased) {
        this.isSiteBased = isSiteBased;
    }

    public void setIsStaffPromptYesFlagOn(int IsStaffPromptYesFlagOn) {
        this.IsStaffPromptYesFlagOn = IsStaffPromptYesFlagOn;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsc_HPServicesID(int msc_HPServicesID) {
        this.msc_HPServicesID = msc_HPServicesID;
    }

    public void setServicetxt(String servicetxt) {
        this.servicetxt = servicetxt;
    }

    public void setStaffPromptRequired(int staffPromptRequired) {
        this.staffPromptRequired = staffPromptRequired;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Null strings survive the round trip, because writeString
     * records a null marker that readString returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msc_HPServicesID);
        dest.writeString(servicetxt);
        dest.writeString(method);
        dest.writeInt(ignoreCommentsForRTS);
        dest.writeInt(commentMinLength);
        dest.writeInt(isSiteBased);
        dest.writeInt(staffPromptRequired);
        dest.writeInt(isAllowableServiceRequired);
        dest.writeInt(IsStaffPromptYesFlagOn);
    }
}
