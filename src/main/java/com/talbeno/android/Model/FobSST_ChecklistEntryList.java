/*
 * Holds one staff-support-type row tied to a checklist entry. It has three ids, a name, a prompt
 * count, a type code, a service id, a client service group id and an int flag. The object can be
 * passed through a Parcel. writeToParcel and the protected constructor move the nine fields in one
 * fixed sequence: int, string, int, int, string, int, int, int, int. Any new field must be added
 * at the same position on both sides, because the parcel holds no field names.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobSST_ChecklistEntryList implements Parcelable {

    private int MSC_CheckListEntry_StaffSupportTypeID;
    private String StaffSupportName;
    /**
     * A plain int with no range check; neither setter nor parcel code rejects negative values.
     */
    private int PromptCount;
    private int StaffSupportTypeID;
    private String StaffSupportTypeCode;
    private int MSC_ChecklistEntryID;
    private int MSC_HPServicesID;
    private int clientserviceGroupId;
    /**
     * Kept as an int flag rather than a boolean; it round-trips through the parcel as written,
     * with no mapping.
     */
    private int isPromtNone;

    public FobSST_ChecklistEntryList() {
    }

    /**
     * The two string reads sit at positions two and five; if the writer and reader disagree on
     * where they sit, later ints are read from string data.
     */
    protected FobSST_ChecklistEntryList(Parcel in) {
        MSC_CheckListEntry_StaffSupportTypeID = in.readInt();
        StaffSupportName = in.readString();
        PromptCount = in.readInt();
        StaffSupportTypeID = in.readInt();
        StaffSupportTypeCode = in.readString();
        MSC_ChecklistEntryID = in.readInt();
        MSC_HPServicesID = in.readInt();
        clientserviceGroupId = in.readInt();
        isPromtNone = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild objects, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<FobSST_ChecklistEntryList> CREATOR = new Creator<FobSST_ChecklistEntryList>() {
        @Override
        public FobSST_ChecklistEntryList createFromParcel(Parcel in) {
            return new FobSST_ChecklistEntryList(in);
        }

        @Override
        public FobSST_ChecklistEntryList[] newArray(int size) {
            return new FobSST_ChecklistEntryList[size];
        }
    };

    public int getMSC_CheckListEntry_StaffSupportTypeID() {
        return MSC_CheckListEntry_StaffSupportTypeID;
    }

    public void setMSC_CheckListEntry_StaffSupportTypeID(int MSC_CheckListEntry_StaffSupportTypeID) {
        this.MSC_CheckListEntry_StaffSupportTypeID = MSC_CheckListEntry_StaffSupportTypeID;
    }

    public String getStaffSupportName() {
        return StaffSupportName;
    }

    public void setStaffSupportName(String staffSupportName) {
        StaffSupportName = staffSupportName;
    }

    public int getPromptCount() {
        return PromptCount;
    }

    public void setPromptCount(int promptCount) {
        PromptCount = promptCount;
    }

    public int getStaffSupportTypeID() {
        return StaffSupportTypeID;
    }

    public void setStaffSupportTypeID(int staffSupportTypeID) {
        StaffSupportTypeID = staffSupportTypeID;
    }

    public String getStaffSupportTypeCode() {
        return StaffSupportTypeCode;
    }

    public void setStaffSupportTypeCode(String staffSupportTypeCode) {
        StaffSupportTypeCode = staffSupportTypeCode;
    }

    public int getMSC_ChecklistEntryID() {
        return MSC_ChecklistEntryID;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID) {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    public int getMSC_HPServicesID() {
        return MSC_HPServicesID;
    }

    public void setMSC_HPServicesID(int MSC_HPServicesID) {
        this.MSC_HPServicesID = MSC_HPServicesID;
    }

    public int getClientserviceGroupId() {
        return clientserviceGroupId;
    }

    public void setClientserviceGroupId(int clientserviceGroupId) {
        this.clientserviceGroupId = clientserviceGroupId;
    }

    public int getIsPromtNone() {
        return isPromtNone;
    }

    public void setIsPromtNone(int isPromtNone) {
        this.isPromtNone = isPromtNone;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's read sequence field for field; the last value written is
        // isPromtNone.
        dest.writeInt(MSC_CheckListEntry_StaffSupportTypeID);
        dest.writeString(StaffSupportName);
        dest.writeInt(PromptCount);
        dest.writeInt(StaffSupportTypeID);
        dest.writeString(StaffSupportTypeCode);
        dest.writeInt(MSC_ChecklistEntryID);
        dest.writeInt(MSC_HPServicesID);
        dest.writeInt(clientserviceGroupId);
        dest.writeInt(isPromtNone);
    }
}
