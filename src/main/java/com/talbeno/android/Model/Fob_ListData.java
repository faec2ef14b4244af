/*
 * Represents one row of a punch list, which is either a header row or an entry row carrying
 * punch-in and punch-out dates, times and numbers, program and group ids, and a nested list of
 * individuals. The row is Parcelable, so lists of rows can cross component boundaries. Values are
 * written and read in the same sequence, which differs from the order the fields are declared in
 * and starts with evvSessionId. The nested list is parceled through
 * FobEntryListIndividuals.CREATOR, so that class's own parcel format is part of this one.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Fob_ListData implements Parcelable {
    /**
     * Tells a header row from an entry row. headerId is stored independently, and nothing here
     * ties the two together.
     */
    private boolean isHeader;
    private int headerId;
    private int evvSessionId;
    private String PunchOutTime;
    private String PunchIntime;
    private String PunchInDate;
    private String PunchOutDate;
    private String PunchInFOBNo;
    private String PunchOutFobNo;
    private int ClientServicegroupID;
    private int TherapyID;
    private String Program;
    private int SerialNo;

    private int ClientServiceGroup_FobID;
    /**
     * A ready-made display string kept alongside individualList; nothing here derives one from the
     * other, so they can disagree.
     */
    private String individualstoShow;
    private int isServicePending;

    /**
     * These flags are ints, not booleans, and are parceled with writeInt, unlike isHeader, which
     * is parceled as a single byte.
     */
    private int isEditable;
    private int isFob;

    /**
     * Holds the nested entries. It may stay null when the default constructor is used and the
     * setter is never called.
     */
    private ArrayList<FobEntryListIndividuals> individualList;

    public Fob_ListData() {
    }

    /**
     * Each read matches the write at the same position in writeToParcel: int, int, string, string,
     * byte and so on. Inserting a field in one method but not the other corrupts every value after
     * it.
     */
    protected Fob_ListData(Parcel in) {
        evvSessionId = in.readInt();
        ClientServicegroupID = in.readInt();
        PunchIntime = in.readString();
        PunchOutTime = in.readString();
        // Any non-zero byte is read as true. writeToParcel only ever writes 1 or 0.
        isHeader = in.readByte() != 0;
        headerId = in.readInt();
        PunchInDate = in.readString();
        PunchOutDate = in.readString();
        ClientServiceGroup_FobID = in.readInt();
        TherapyID = in.readInt();
        Program = in.readString();
        SerialNo = in.readInt();
        PunchInFOBNo = in.readString();
        PunchOutFobNo = in.readString();
        individualstoShow = in.readString();
        isEditable = in.readInt();
        isFob = in.readInt();
        isServicePending = in.readInt();
        // Rebuilds the list element by element with the nested type's CREATOR. A null list that
        // was written comes back as null, not as an empty list.
        individualList = in.createTypedArrayList(FobEntryListIndividuals.CREATOR);
    }

    public static final Creator<Fob_ListData> CREATOR = new Creator<Fob_ListData>() {
        @Override
        public Fob_ListData createFromParcel(Parcel in) {
            return new Fob_ListData(in);
        }

        @Override
        public Fob_ListData[] newArray(int size) {
            return new Fob_ListData[size];
        }
    };

    public int getClientServiceGroup_FobID() {
        return ClientServiceGroup_FobID;
    }

    public int getClientServicegroupID() {
        return ClientServicegroupID;
    }

    public int getEvvSessionId() {
        return evvSessionId;
    }

    public int getHeaderId() {
        return headerId;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this row
     * directly.
     */
    public ArrayList<FobEntryListIndividuals> getIndividualList() {
        return individualList;
    }

    public String getIndividualstoShow() {
        return individualstoShow;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public int getIsFob() {
        return isFob;
    }

    public int getIsServicePending() {
        return isServicePending;
    }

    public String getProgram() {
        return Program;
    }

    public String getPunchInDate() {
        return PunchInDate;
    }

    public String getPunchInFOBNo() {
        return PunchInFOBNo;
    }

    public String getPunchIntime() {
        return PunchIntime;
    }

    public String getPunchOutDate() {
        return PunchOutDate;
    }

    public String getPunchOutFobNo() {
        return PunchOutFobNo;
    }

    public String getPunchOutTime() {
        return PunchOutTime;
    }

    public int getSerialNo() {
        return SerialNo;
    }

    public int getTherapyID() {
        return TherapyID;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setClientServiceGroup_FobID(int clientServiceGroup_FobID) {
        ClientServiceGroup_FobID = clientServiceGroup_FobID;
    }

    public void setClientServicegroupID(int clientServicegroupID) {
        ClientServicegroupID = clientServicegroupID;
    }

    public void setEvvSessionId(int evvSessionId) {
        this.evvSessionId = evvSessionId;
    }

    public void setHeader(boolean header) {
        this.isHeader = header;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setIndividualList(ArrayList<FobEntryListIndividuals> individualList) {
        this.individualList = individualList;
    }

    public void setIndividualstoShow(String individualstoShow) {
        this.individualstoShow = individualstoShow;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public void setIsFob(int isFob) {
        this.isFob = isFob;
    }

    public void setIsServicePending(int isServicePending) {
        this.isServicePending = isServicePending;
    }

    public void setProgram(String program) {
        Program = program;
    }

    public void setPunchInDate(String punchInDate) {
        PunchInDate = punchInDate;
    }

    public void setPunchInFOBNo(String punchInFOBNo) {
        PunchInFOBNo = punchInFOBNo;
    }

    public void setPunchIntime(String punchIntime) {
        PunchIntime = punchIntime;
    }

    public void setPunchOutDate(String punchOutDate) {
        PunchOutDate = punchOutDate;
    }

    public void setPunchOutFobNo(String punchOutFobNo) {
        PunchOutFobNo = punchOutFobNo;
    }

    public void setPunchOutTime(String punchOutTime) {
        PunchOutTime = punchOutTime;
    }

    public void setSerialNo(int serialNo) {
        SerialNo = serialNo;
    }

    public void setTherapyID(int therapyID) {
        TherapyID = therapyID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. The sequence here is the parcel format that the Parcel constructor
     * depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(evvSessionId);
        dest.writeInt(ClientServicegroupID);
        dest.writeString(PunchIntime);
        dest.writeString(PunchOutTime);
        // Parcel has no boolean write in this code path, so true becomes byte 1 and false byte 0.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeInt(headerId);
        dest.writeString(PunchInDate);
        dest.writeString(PunchOutDate);
        dest.writeInt(ClientServiceGroup_FobID);
        dest.writeInt(TherapyID);
        dest.writeString(Program);
        dest.writeInt(SerialNo);
        dest.writeString(PunchInFOBNo);
        dest.writeString(PunchOutFobNo);
        dest.writeString(individualstoShow);
        dest.writeInt(isEditable);
        dest.writeInt(isFob);
        dest.writeInt(isServicePending);
        // Writes the list length followed by each element through its own writeToParcel, or a null
        // marker if the list is null.
        dest.writeTypedList(individualList);
    }
}
