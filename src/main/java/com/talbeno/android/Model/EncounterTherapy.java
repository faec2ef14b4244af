/*
 * Carries one therapy record: an int id, a type and several display and group strings. It can be
 * passed between Android components as a Parcelable. writeToParcel writes the id and then five
 * strings in a fixed sequence, and the protected Parcel constructor reads them back in that same
 * sequence when CREATOR rebuilds an instance.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class EncounterTherapy implements Parcelable {

    private int TherapyID;
    private String TherapyType;
    private String DATherapyName;
    private String DATherapyGroupName;
    private String DATherapyBillingGroup;
    private String DATherapyMobile;

    /**
     * Leaves TherapyID at 0 and every String at null until the setters run.
     */
    public EncounterTherapy() {

    }

    public String getDATherapyBillingGroup() {
        return DATherapyBillingGroup;
    }

    public void setDATherapyBillingGroup(String DATherapyBillingGroup) {
        this.DATherapyBillingGroup = DATherapyBillingGroup;
    }

    public String getDATherapyMobile() {
        return DATherapyMobile;
    }

    public void setDATherapyMobile(String DATherapyMobile) {
        this.DATherapyMobile = DATherapyMobile;
    }

    public String getDATherapyGroupName() {
        return DATherapyGroupName;
    }

    public void setDATherapyGroupName(String DATherapyGroupName) {
        this.DATherapyGroupName = DATherapyGroupName;
    }

    public int getTherapyID() {
        return TherapyID;
    }

    public void setTherapyID(int therapyID) {
        // The capitalised field name differs from the parameter therapyID, so no this. prefix is
        // needed.
        TherapyID = therapyID;
    }

    public String getTherapyType() {
        return TherapyType;
    }

    public void setTherapyType(String therapyType) {
        TherapyType = therapyType;
    }

    public String getDATherapyName() {
        return DATherapyName;
    }

    public void setDATherapyName(String DATherapyName) {
        this.DATherapyName = DATherapyName;
    }

    /**
     * The reads must stay in step with writeToParcel: the int first, then TherapyType,
     * DATherapyName, DATherapyGroupName, DATherapyBillingGroup and DATherapyMobile. Swapping any
     * two string reads would silently exchange their values, since every one of them is a String.
     */
    protected EncounterTherapy(Parcel in) {
        TherapyID = in.readInt();
        TherapyType = in.readString();
        DATherapyName = in.readString();
        DATherapyGroupName=in.readString();
        DATherapyBillingGroup=in.readString();
        DATherapyMobile=in.readString();
    }

    /**
     * Android looks this up by the name CREATOR to unparcel the type; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<EncounterTherapy> CREATOR = new Creator<EncounterTherapy>() {
        @Override
        public EncounterTherapy createFromParcel(Parcel in) {
            return new EncounterTherapy(in);
        }

        @Override
        public EncounterTherapy[] newArray(int size) {
            return new EncounterTherapy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TherapyID);
        dest.writeString(TherapyType);
        dest.writeString(DATherapyName);
        dest.writeString(DATherapyGroupName);
        dest.writeString(DATherapyBillingGroup);
        dest.writeString(DATherapyMobile);
    }
}
