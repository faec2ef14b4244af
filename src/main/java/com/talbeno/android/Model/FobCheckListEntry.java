/*
 * Holds one checklist entry with its signature details, service location and staff text, and moves
 * it between components as a Parcelable. Its nine string fields and five int fields are written by
 * writeToParcel and read back by the Parcel constructor in one fixed order, which is the only link
 * between the two. CREATOR builds instances from a Parcel and sizes arrays for the framework.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobCheckListEntry implements Parcelable {
    private int msc_ChecklistEntryID;
    private String msc_ChecklistCueID;
    private String comments;
    private int userID;
    private int msc_HPServicesID;
    private String serviceLocation;
    private int mscChecklistEntryUserSigID;
    /**
     * signedDate is held as a string, so this class does no date parsing or checking; whatever
     * text is set is written and read back unchanged.
     */
    private String signedDate;
    private String sigUserName;
    private String title;
    private String userType;
    private String serviceLocationDescription;
    private String locationStaff;
    private int clientserviceGroupId;

    /**
     * Leaves the ints at 0 and the strings null. Null strings survive the Parcel round trip as
     * null.
     */
    public FobCheckListEntry() {
    }

    /**
     * Reads the fourteen fields in the exact order writeToParcel writes them. A new field must be
     * added at the same position in both methods, or every value after it is read from the wrong
     * place.
     */
    protected FobCheckListEntry(Parcel in) {
        msc_ChecklistEntryID = in.readInt();
        msc_ChecklistCueID = in.readString();
        comments = in.readString();
        userID = in.readInt();
        msc_HPServicesID = in.readInt();
        // serviceLocation and serviceLocationDescription are separate strings read at different
        // points; serviceLocationDescription comes after userType, not next to serviceLocation.
        serviceLocation = in.readString();
        mscChecklistEntryUserSigID = in.readInt();
        signedDate = in.readString();
        sigUserName = in.readString();
        title = in.readString();
        userType = in.readString();
        serviceLocationDescription = in.readString();
        locationStaff = in.readString();
        // clientserviceGroupId is read last, so it comes out right only if every earlier read
        // consumed exactly what was written.
        clientserviceGroupId = in.readInt();
    }

    public static final Creator<FobCheckListEntry> CREATOR = new Creator<FobCheckListEntry>() {
        @Override
        public FobCheckListEntry createFromParcel(Parcel in) {
            return new FobCheckListEntry(in);
        }

        @Override
        public FobCheckListEntry[] newArray(int size) {
            return new FobCheckListEntry[size];
        }
    };

    public int getClientserviceGroupId() {
        return clientserviceGroupId;
    }

    public String getComments() {
        return comments;
    }

    public String getLocationStaff() {
        return locationStaff;
    }

    public int getMscChecklistEntryUserSigID() {
        return mscChecklistEntryUserSigID;
    }

    public String getMsc_ChecklistCueID() {
        return msc_ChecklistCueID;
    }

    public int getMsc_ChecklistEntryID() {
        return msc_ChecklistEntryID;
    }

    public int getMsc_HPServicesID() {
        return msc_HPServicesID;
    }

    public String getServiceLocation() {
        return serviceLocation;
    }

    public String getServiceLocationDescription() {
        return serviceLocationDescription;
    }

    public String getSigUserName() {
        return sigUserName;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public String getTitle() {
        return title;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserType() {
        return userType;
    }

    public void setClientserviceGroupId(int clientserviceGroupId) {
        this.clientserviceGroupId = clientserviceGroupId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setLocationStaff(String locationStaff) {
        this.locationStaff = locationStaff;
    }

    public void setMscChecklistEntryUserSigID(int mscChecklistEntryUserSigID) {
        this.mscChecklistEntryUserSigID = mscChecklistEntryUserSigID;
    }

    public void setMsc_ChecklistCueID(String msc_ChecklistCueID) {
        this.msc_ChecklistCueID = msc_ChecklistCueID;
    }

    public void setMsc_ChecklistEntryID(int msc_ChecklistEntryID) {
        this.msc_ChecklistEntryID = msc_ChecklistEntryID;
    }

    public void setMsc_HPServicesID(int msc_HPServicesID) {
        this.msc_HPServicesID = msc_HPServicesID;
    }

    public void setServiceLocation(String serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public void setServiceLocationDescription(String serviceLocationDescription) {
        this.serviceLocationDescription = serviceLocationDescription;
    }

    public void setSigUserName(String sigUserName) {
        this.sigUserName = sigUserName;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints alternate irregularly here, so the order cannot be inferred from the
        // field types. It must be copied exactly into the Parcel constructor.
        dest.writeInt(msc_ChecklistEntryID);
        dest.writeString(msc_ChecklistCueID);
        dest.writeString(comments);
        dest.writeInt(userID);
        dest.writeInt(msc_HPServicesID);
        dest.writeString(serviceLocation);
        dest.writeInt(mscChecklistEntryUserSigID);
        dest.writeString(signedDate);
        dest.writeString(sigUserName);
        dest.writeString(title);
        dest.writeString(userType);
        dest.writeString(serviceLocationDescription);
        dest.writeString(locationStaff);
        dest.writeInt(clientserviceGroupId);
    }
}
