/*
 * One therapy entry as a Parcelable, carrying two id and name pairs plus six int settings.
 * writeToParcel and the parcel constructor, declared after it, walk the same ten fields in the
 * same order, and CREATOR calls that constructor to rebuild an entry. StaffActivityReferentialData
 * holds a typed list of these entries and rebuilds them through this CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffActivityTherapy implements Parcelable {

    public static final Parcelable.Creator<StaffActivityTherapy> CREATOR = new Parcelable.Creator<StaffActivityTherapy>() {
        @Override
        public StaffActivityTherapy createFromParcel(Parcel source) {
            return new StaffActivityTherapy(source);
        }

        @Override
        public StaffActivityTherapy[] newArray(int size) {
            return new StaffActivityTherapy[size];
        }
    };
    /**
     * The class keeps DATherapyID and DATherapyName apart from TherapyID and TherapyType; the two
     * pairs are parceled separately and never copied into each other.
     */
    private int DATherapyID;
    private String DATherapyName;
    private int TherapyID;
    private String TherapyType;
    /**
     * These six settings are plain ints and the class gives no meaning to their values; callers
     * compare the numbers themselves.
     */
    private int IsSDSProgram;
    private int IsDefault;
    /**
     * Starts at 0 for entries built in code; the parcel constructor overwrites it with whatever
     * was written.
     */
    private int TypeOfExpenseExists = 0;
    private int StaffActivity_IndividualRequired;
    private int StaffActivity_ServiceDocRequired;
    private int SiteDisplay;

    /**
     * Leaves both strings null and the ints 0 until setters are called.
     */
    public StaffActivityTherapy() {
    }

    public int getDATherapyID() {
        return DATherapyID;
    }

    public String getDATherapyName() {
        return DATherapyName;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public int getIsSDSProgram() {
        return IsSDSProgram;
    }

    public int getSiteDisplay() {
        return SiteDisplay;
    }

    public int getStaffActivity_IndividualRequired() {
        return StaffActivity_IndividualRequired;
    }

    public int getStaffActivity_ServiceDocRequired() {
        return StaffActivity_ServiceDocRequired;
    }

    public int getTherapyID() {
        return TherapyID;
    }

    public String getTherapyType() {
        return TherapyType;
    }

    public int getTypeOfExpenseExists() {
        return TypeOfExpenseExists;
    }

    public void setDATherapyID(int DATherapyID) {
        this.DATherapyID = DATherapyID;
    }

    public void setDATherapyName(String DATherapyName) {
        this.DATherapyName = DATherapyName;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public void setIsSDSProgram(int isSDSProgram) {
        IsSDSProgram = isSDSProgram;
    }

    public void setSiteDisplay(int siteDisplay) {
        SiteDisplay = siteDisplay;
    }

    public void setStaffActivity_IndividualRequired(int staffActivity_IndividualRequired) {
        StaffActivity_IndividualRequired = staffActivity_IndividualRequired;
    }

    public void setStaffActivity_ServiceDocRequired(int staffActivity_ServiceDocRequired) {
        StaffActivity_ServiceDocRequired = staffActivity_ServiceDocRequired;
    }

    public void setTherapyID(int therapyID) {
        TherapyID = therapyID;
    }

    public void setTherapyType(String therapyType) {
        TherapyType = therapyType;
    }

    public void setTypeOfExpenseExists(int typeOfExpenseExists) {
        TypeOfExpenseExists = typeOfExpenseExists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.DATherapyID);
        dest.writeString(this.DATherapyName);
        dest.writeInt(this.TherapyID);
        dest.writeString(this.TherapyType);
        dest.writeInt(this.IsSDSProgram);
        dest.writeInt(this.IsDefault);
        dest.writeInt(this.TypeOfExpenseExists);
        dest.writeInt(this.StaffActivity_IndividualRequired);
        dest.writeInt(this.StaffActivity_ServiceDocRequired);
        dest.writeInt(this.SiteDisplay);
    }

    /**
     * Declared after writeToParcel but must mirror it read for read; adding a field means adding
     * its read at the same position as its write.
     */
    protected StaffActivityTherapy(Parcel in) {
        this.DATherapyID = in.readInt();
        this.DATherapyName = in.readString();
        this.TherapyID = in.readInt();
        this.TherapyType = in.readString();
        this.IsSDSProgram = in.readInt();
        this.IsDefault = in.readInt();
        this.TypeOfExpenseExists = in.readInt();
        this.StaffActivity_IndividualRequired = in.readInt();
        this.StaffActivity_ServiceDocRequired = in.readInt();
        this.SiteDisplay = in.readInt();
    }
}
