/*
 * Groups one checklist session for a client: comments, several ids, date and user fields held as
 * strings, and the list of FobCDPAPService items recorded in it. It is a Parcelable, so the whole
 * session, list included, can pass between components in one Parcel. The nested list goes through
 * writeTypedList, so each item is flattened by FobCDPAPService.writeToParcel and rebuilt by its
 * CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FobCDPAPSessionService implements Parcelable {
    private String cdpapComments;
    private int mappingId;
    private int clientId;
    private int mscChecklistEntryId;
    private int mscHPServiceId;
    /**
     * mscChecklistCueId, checklistDate, dateTime and sysUserId are strings, while the other ids
     * are ints. The Parcel read and write code depends on that split.
     */
    private String mscChecklistCueId;
    private int siteId;
    private int therapyId;
    private String checklistDate;
    private int clientServiceGroupId;
    private String dateTime;
    private String sysUserId;
    /**
     * The list is stored by reference: the getter and setter hand out and take the same ArrayList,
     * so a caller's changes to it show up in this session.
     */
    private ArrayList<FobCDPAPService> cdpapServiceArrayList;


    /**
     * Leaves every int at 0 and every string and the list null until the setters run. Writing such
     * an object sends a null list.
     */
    public FobCDPAPSessionService() {
    }

    /**
     * Reads the twelve scalar fields and then the list, in the order writeToParcel writes them;
     * the list comes last on both sides. A list written as null reads back as null, so callers of
     * getCdpapServiceArrayList must allow for that.
     */
    protected FobCDPAPSessionService(Parcel in) {
        cdpapComments = in.readString();
        mappingId = in.readInt();
        clientId = in.readInt();
        mscChecklistEntryId = in.readInt();
        mscHPServiceId = in.readInt();
        mscChecklistCueId = in.readString();
        siteId = in.readInt();
        therapyId = in.readInt();
        checklistDate = in.readString();
        clientServiceGroupId = in.readInt();
        dateTime = in.readString();
        sysUserId = in.readString();
        cdpapServiceArrayList = in.createTypedArrayList(FobCDPAPService.CREATOR);
    }

    public static final Creator<FobCDPAPSessionService> CREATOR = new Creator<FobCDPAPSessionService>() {
        @Override
        public FobCDPAPSessionService createFromParcel(Parcel in) {
            return new FobCDPAPSessionService(in);
        }

        @Override
        public FobCDPAPSessionService[] newArray(int size) {
            return new FobCDPAPSessionService[size];
        }
    };

    public String getCdpapComments() {
        return cdpapComments;
    }

    public ArrayList<FobCDPAPService> getCdpapServiceArrayList() {
        return cdpapServiceArrayList;
    }

    public String getChecklistDate() {
        return checklistDate;
    }

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getMappingId() {
        return mappingId;
    }

    public String getMscChecklistCueId() {
        return mscChecklistCueId;
    }

    public int getMscChecklistEntryId() {
        return mscChecklistEntryId;
    }

    public int getMscHPServiceId() {
        return mscHPServiceId;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSysUserId() {
        return sysUserId;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setCdpapComments(String cdpapComments) {
        this.cdpapComments = cdpapComments;
    }

    public void setCdpapServiceArrayList(ArrayList<FobCDPAPService> cdpapServiceArrayList) {
        this.cdpapServiceArrayList = cdpapServiceArrayList;
    }

    public void setChecklistDate(String checklistDate) {
        this.checklistDate = checklistDate;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public void setMscChecklistCueId(String mscChecklistCueId) {
        this.mscChecklistCueId = mscChecklistCueId;
    }

    public void setMscChecklistEntryId(int mscChecklistEntryId) {
        this.mscChecklistEntryId = mscChecklistEntryId;
    }

    public void setMscHPServiceId(int mscHPServiceId) {
        this.mscHPServiceId = mscHPServiceId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setSysUserId(String sysUserId) {
        this.sysUserId = sysUserId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cdpapComments);
        dest.writeInt(mappingId);
        dest.writeInt(clientId);
        dest.writeInt(mscChecklistEntryId);
        dest.writeInt(mscHPServiceId);
        dest.writeString(mscChecklistCueId);
        dest.writeInt(siteId);
        dest.writeInt(therapyId);
        dest.writeString(checklistDate);
        dest.writeInt(clientServiceGroupId);
        dest.writeString(dateTime);
        dest.writeString(sysUserId);
        // writeTypedList writes the list size and then each item through its own writeToParcel. An
        // empty list writes size 0 and reads back as an empty list, unlike null.
        dest.writeTypedList(cdpapServiceArrayList);
    }
}
