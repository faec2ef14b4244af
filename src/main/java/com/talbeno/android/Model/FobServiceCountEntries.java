/*
 * Holds one service count entry. It has ids, text fields and five timestamps, and can be passed
 * through a Parcel. Four timestamps (start, end, last update, date added) are stored as nullable
 * Long epoch milliseconds but offered as Date through getters, with both Date and Long setter
 * overloads. checklistDate is exposed only as a Long. The parcel format puts a presence byte
 * before each timestamp, so null stays null and is not confused with 0. writeToParcel and the
 * protected constructor must follow the same field sequence, including those bytes.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Model object for FOB service count entries
 * */
public class FobServiceCountEntries implements Parcelable {

    private int clientID;
    private int citeID;
    private int therapyID;
    private int msc_HPDocType;
    private String serviceTxt;
    /**
     * A boxed Long, so "no value" (null) is kept apart from the epoch instant 0.
     */
    private Long startDate;
    private Long endDate;
    private String msc_ChecklistCueID;
    private int msc_HPInstanceID;
    private int checklistEntryID;
    /**
     * Unlike the other timestamps, this one is read and set only as a Long; no Date getter exists
     * for it.
     */
    private Long checklistDate;
    private int msc_HPServicesID;
    private String userID;
    private String lastUpdateUserID;
    private String changeReasonID;
    private Long lastUpdateDateTime;
    private Long dateAdded;
    private String userInitial;
    private String column1;
    private int clientServiceGroupID;
    private int siteId;

    public FobServiceCountEntries() {
    }

    /**
     * Reads in writeToParcel's order, including a presence byte before each of the five
     * timestamps.
     */
    protected FobServiceCountEntries(Parcel in) {
        clientID = in.readInt();
        citeID = in.readInt();
        therapyID = in.readInt();
        msc_HPDocType = in.readInt();
        serviceTxt = in.readString();
        // A presence byte of 0 means the writer stored null and wrote no long, so no long is read
        // here. For example, startDate null is written as the single byte 0 and read back as null;
        // startDate 1000 is written as byte 1 followed by the long 1000.
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        // This string follows the end date's byte and optional long; if the byte handling above is
        // off, this read lands on the wrong bytes.
        msc_ChecklistCueID = in.readString();
        msc_HPInstanceID = in.readInt();
        checklistEntryID = in.readInt();
        // Same presence-byte scheme as the start and end dates, placed between checklistEntryID
        // and msc_HPServicesID.
        if (in.readByte() == 0) {
            checklistDate = null;
        } else {
            checklistDate = in.readLong();
        }
        msc_HPServicesID = in.readInt();
        userID = in.readString();
        lastUpdateUserID = in.readString();
        changeReasonID = in.readString();
        // The last two timestamps sit back to back, each with its own presence byte, then the two
        // strings userInitial and column1.
        if (in.readByte() == 0) {
            lastUpdateDateTime = null;
        } else {
            lastUpdateDateTime = in.readLong();
        }
        if (in.readByte() == 0) {
            dateAdded = null;
        } else {
            dateAdded = in.readLong();
        }
        userInitial = in.readString();
        column1 = in.readString();
        clientServiceGroupID = in.readInt();
        siteId = in.readInt();
    }

    public static final Creator<FobServiceCountEntries> CREATOR = new Creator<FobServiceCountEntries>() {
        @Override
        public FobServiceCountEntries createFromParcel(Parcel in) {
            return new FobServiceCountEntries(in);
        }

        @Override
        public FobServiceCountEntries[] newArray(int size) {
            return new FobServiceCountEntries[size];
        }
    };

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public int getCiteID() {
        return citeID;
    }

    public void setCiteID(int citeID) {
        this.citeID = citeID;
    }

    public int getTherapyID() {
        return therapyID;
    }

    public void setTherapyID(int therapyID) {
        this.therapyID = therapyID;
    }

    public int getMsc_HPDocType() {
        return msc_HPDocType;
    }

    public void setMsc_HPDocType(int msc_HPDocType) {
        this.msc_HPDocType = msc_HPDocType;
    }

    public String getServiceTxt() {
        return serviceTxt;
    }

    public void setServiceTxt(String serviceTxt) {
        this.serviceTxt = serviceTxt;
    }

    /**
     * Builds a new Date from the stored millis on every call, so changing the returned Date does
     * not change this object; returns null when no value is stored.
     */
    public Date getStartDate() {
        if (null != startDate)
            return new Date(this.startDate);
        return null;
    }

    /**
     * Converts through getTime, and a null Date stores null. A bare null literal matches both this
     * overload and the Long one, so a caller must cast it to pick one.
     */
    public void setStartDate(Date startDate) {
        this.startDate = null != startDate ? startDate.getTime(): null;
    }

    /**
     * Stores the millis as given, with no conversion, and accepts null.
     */
    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        if (null != endDate)
            return new Date(this.endDate);
        return null;
    }

    public void setEndDate(Date endDate) {
        this.endDate = null != endDate ? endDate.getTime(): null;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public String getMsc_ChecklistCueID() {
        return msc_ChecklistCueID;
    }

    public void setMsc_ChecklistCueID(String msc_ChecklistCueID) {
        this.msc_ChecklistCueID = msc_ChecklistCueID;
    }

    public int getMsc_HPInstanceID() {
        return msc_HPInstanceID;
    }

    public void setMsc_HPInstanceID(int msc_HPInstanceID) {
        this.msc_HPInstanceID = msc_HPInstanceID;
    }

    public int getChecklistEntryID() {
        return checklistEntryID;
    }

    public void setChecklistEntryID(int checklistEntryID) {
        this.checklistEntryID = checklistEntryID;
    }

    /**
     * Returns the boxed value itself, which may be null; unboxing it into a long without a check
     * throws NullPointerException.
     */
    public Long getChecklistDate() {
        return checklistDate;
    }

    public void setChecklistDate(Long checklistDate) {
        this.checklistDate = checklistDate;
    }

    public int getMsc_HPServicesID() {
        return msc_HPServicesID;
    }

    public void setMsc_HPServicesID(int msc_HPServicesID) {
        this.msc_HPServicesID = msc_HPServicesID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLastUpdateUserID() {
        return lastUpdateUserID;
    }

    public void setLastUpdateUserID(String lastUpdateUserID) {
        this.lastUpdateUserID = lastUpdateUserID;
    }

    public String getChangeReasonID() {
        return changeReasonID;
    }

    public void setChangeReasonID(String changeReasonID) {
        this.changeReasonID = changeReasonID;
    }

    /**
     * Like the other Date getters, it returns a new Date each time, or null when the stored Long
     * is null.
     */
    public Date getLastUpdateDateTime() {
        if (null != lastUpdateDateTime)
            return new Date(this.lastUpdateDateTime);
        return null;
    }

    public void setLastUpdateDateTime(Date lastUpdateDateTime) {
        this.lastUpdateDateTime = null != lastUpdateDateTime ? lastUpdateDateTime.getTime(): null;
    }

    public void setLastUpdateDateTime(Long lastUpdateDateTime) {
        this.lastUpdateDateTime = lastUpdateDateTime;
    }

    public Date getDateAdded() {
        if (null != dateAdded)
            return new Date(this.dateAdded);
        return null;
    }

    /**
     * A Date of the epoch start stores 0L, which is kept apart from null here and in the parcel.
     */
    public void setDateAdded(Date dateAdded) {
        this.dateAdded = null != dateAdded ? dateAdded.getTime(): null;
    }

    public void setDateAdded(Long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getUserInitial() {
        return userInitial;
    }

    public void setUserInitial(String userInitial) {
        this.userInitial = userInitial;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public int getClientServiceGroupID() {
        return clientServiceGroupID;
    }

    public void setClientServiceGroupID(int clientServiceGroupID) {
        this.clientServiceGroupID = clientServiceGroupID;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable Long is written as byte 0 alone when null, or as byte 1 followed by the long
     * otherwise, matching the reads in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientID);
        dest.writeInt(citeID);
        dest.writeInt(therapyID);
        dest.writeInt(msc_HPDocType);
        dest.writeString(serviceTxt);
        if (startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endDate);
        }
        dest.writeString(msc_ChecklistCueID);
        dest.writeInt(msc_HPInstanceID);
        dest.writeInt(checklistEntryID);
        // checklistDate keeps its place after checklistEntryID; moving it on one side only breaks
        // every later field.
        if (checklistDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(checklistDate);
        }
        dest.writeInt(msc_HPServicesID);
        dest.writeString(userID);
        dest.writeString(lastUpdateUserID);
        dest.writeString(changeReasonID);
        if (lastUpdateDateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(lastUpdateDateTime);
        }
        if (dateAdded == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dateAdded);
        }
        dest.writeString(userInitial);
        dest.writeString(column1);
        // The last two ints are written after the two strings, in the order the constructor reads
        // them.
        dest.writeInt(clientServiceGroupID);
        dest.writeInt(siteId);
    }
}
