/*
 * Holds one staff activity fee row, which may be a data row or a header row (isHeader plus
 * headerId), and moves it between Android components as a Parcelable. The parcel constructor and
 * writeToParcel share one fixed sequence of thirty scalar values followed by the typed client
 * list, and CREATOR calls that constructor to rebuild a row from a parcel. The attachment list and
 * the valued-outcome list live only in memory: neither parcel method touches them, so a rebuilt
 * copy has both set to null.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Slider;

import java.util.ArrayList;

public class StaffActivityFeeListData implements Parcelable {

    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel hands the
     * parcel to the protected constructor, and newArray builds arrays of the requested size for
     * typed array reads.
     */
    public static final Creator<StaffActivityFeeListData> CREATOR = new Creator<StaffActivityFeeListData>() {
        @Override
        public StaffActivityFeeListData createFromParcel(Parcel in) {
            return new StaffActivityFeeListData(in);
        }

        @Override
        public StaffActivityFeeListData[] newArray(int size) {
            return new StaffActivityFeeListData[size];
        }
    };
    /**
     * Marks the row as a section header rather than a data row; it crosses the parcel as a single
     * byte and is read back as true for any nonzero value.
     */
    private boolean isHeader;
    private int headerId;
    private int StaffActivityID;
    private int ClientID;
    private String ClientName;
    /**
     * The amount is kept as text, so any arithmetic or formatting is left to the caller.
     */
    private String Amount;
    private String ActivityDate;
    private String Description;
    private int AttachmentNo;
    private int Synked;
    private int MappingID;
    private int UserID;
    private String SysUserID;
    private int OfflineDataExists;
    private int paidtoID;
    private String DisplayName;
    /**
     * Not written by writeToParcel or read by the parcel constructor, so it is null after a parcel
     * round trip and must be set again with setAttachmentList.
     */
    private ArrayList<StaffFeesAttchaments> attachmentList;
    /**
     * Not parceled either; after CREATOR rebuilds the row this list is null until
     * setValuedOutComeList is called.
     */
    private ArrayList<Slider> valuedOutComeList;
    private String Period;
    private ArrayList<StaffFeeIndividuals> clientsArrayList;
    /**
     * Starts at 0 for rows built with the no-argument constructor; the parcel constructor
     * overwrites it with the stored value.
     */
    private int IsEdited = 0;
    private String Status;
    private String CommentStatus;
    private String ParentComment;

    private String RejectedBy;

    private String RejectedReason;
    private int TherapyID;
    private String TherapyType;

    private String EnteredBy;

    private int TotalValuedOutcome;
    private int SAFCategoryID;
    private int SiteID;
    private String SiteName;


    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * inserting or moving one read without the matching write shifts every later value and
     * corrupts the row.
     */
    protected StaffActivityFeeListData(Parcel in) {
        StaffActivityID = in.readInt();
        ClientID = in.readInt();
        ClientName = in.readString();
        Amount = in.readString();
        ActivityDate = in.readString();
        Description = in.readString();
        AttachmentNo = in.readInt();
        Synked = in.readInt();
        MappingID = in.readInt();
        UserID = in.readInt();
        SysUserID = in.readString();
        OfflineDataExists = in.readInt();
        paidtoID = in.readInt();
        DisplayName = in.readString();
        // Decodes the byte written as 1 or 0 back into the boolean.
        isHeader = in.readByte() != 0;
        headerId = in.readInt();
        Period = in.readString();
        IsEdited = in.readInt();
        Status = in.readString();
        CommentStatus = in.readString();
        ParentComment = in.readString();
        RejectedBy = in.readString();
        RejectedReason = in.readString();
        TherapyID = in.readInt();
        TherapyType = in.readString();

        EnteredBy = in.readString();
        TotalValuedOutcome = in.readInt();

        SAFCategoryID = in.readInt();
        SiteID = in.readInt();
        SiteName = in.readString();
        // Read last because the list is written last; each element is rebuilt through
        // StaffFeeIndividuals.CREATOR, and a null list written by writeTypedList comes back as
        // null here.
        clientsArrayList = in.createTypedArrayList(StaffFeeIndividuals.CREATOR);

    }

    /**
     * Used when rows are built in code; every field keeps its Java default (null or 0, with
     * IsEdited explicitly 0) until a setter runs, and all three lists start out null.
     */
    public StaffActivityFeeListData() {

    }

    public String getActivityDate() {
        return ActivityDate;
    }

    public String getAmount() {
        return Amount;
    }

    public ArrayList<StaffFeesAttchaments> getAttachmentList() {
        return attachmentList;
    }

    public int getAttachmentNo() {
        return AttachmentNo;
    }

    public int getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public ArrayList<StaffFeeIndividuals> getClientsArrayList() {
        return clientsArrayList;
    }

    public String getCommentStatus() {
        return CommentStatus;
    }

    public String getDescription() {
        return Description;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getEnteredBy() {
        return EnteredBy;
    }

    public int getHeaderId() {
        return headerId;
    }

    public int getIsEdited() {
        return IsEdited;
    }

    public int getMappingID() {
        return MappingID;
    }

    public int getOfflineDataExists() {
        return OfflineDataExists;
    }

    public int getPaidtoID() {
        return paidtoID;
    }

    public String getParentComment() {
        return ParentComment;
    }

    public String getPeriod() {
        return Period;
    }

    public String getRejectedBy() {
        return RejectedBy;
    }

    public String getRejectedReason() {
        return RejectedReason;
    }

    public int getSAFCategoryID() {
        return SAFCategoryID;
    }

    public int getSiteID() {
        return SiteID;
    }

    public String getSiteName() {
        return SiteName;
    }

    public int getStaffActivityID() {
        return StaffActivityID;
    }

    public String getStatus() {
        return Status;
    }

    public int getSynked() {
        return Synked;
    }

    public String getSysUserID() {
        return SysUserID;
    }

    public int getTherapyID() {
        return TherapyID;
    }

    public String getTherapyType() {
        return TherapyType;
    }

    public int getTotalValuedOutcome() {
        return TotalValuedOutcome;
    }

    public int getUserID() {
        return UserID;
    }

    public ArrayList<Slider> getValuedOutComeList() {
        return valuedOutComeList;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setActivityDate(String activityDate) {
        ActivityDate = activityDate;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setAttachmentList(ArrayList<StaffFeesAttchaments> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setAttachmentNo(int attachmentNo) {
        AttachmentNo = attachmentNo;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientsArrayList(ArrayList<StaffFeeIndividuals> clientsArrayList) {
        this.clientsArrayList = clientsArrayList;
    }

    public void setCommentStatus(String commentStatus) {
        CommentStatus = commentStatus;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setEnteredBy(String enteredBy) {
        EnteredBy = enteredBy;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setIsEdited(int isEdited) {
        IsEdited = isEdited;
    }

    public void setMappingID(int mappingID) {
        MappingID = mappingID;
    }

    public void setOfflineDataExists(int offlineDataExists) {
        OfflineDataExists = offlineDataExists;
    }

    public void setPaidtoID(int paidtoID) {
        this.paidtoID = paidtoID;
    }

    public void setParentComment(String parentComment) {
        ParentComment = parentComment;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public void setRejectedBy(String rejectedBy) {
        RejectedBy = rejectedBy;
    }

    public void setRejectedReason(String rejectedReason) {
        RejectedReason = rejectedReason;
    }

    public void setSAFCategoryID(int SAFCategoryID) {
        this.SAFCategoryID = SAFCategoryID;
    }

    public void setSiteID(int siteID) {
        SiteID = siteID;
    }

    public void setSiteName(String siteName) {
        SiteName = siteName;
    }

    public void setStaffActivityID(int staffActivityID) {
        StaffActivityID = staffActivityID;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setSynked(int synked) {
        Synked = synked;
    }

    public void setSysUserID(String sysUserID) {
        SysUserID = sysUserID;
    }

    public void setTherapyID(int therapyID) {
        TherapyID = therapyID;
    }

    public void setTherapyType(String therapyType) {
        TherapyType = therapyType;
    }

    public void setTotalValuedOutcome(int totalValuedOutcome) {
        TotalValuedOutcome = totalValuedOutcome;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setValuedOutComeList(ArrayList<Slider> valuedOutComeList) {
        this.valuedOutComeList = valuedOutComeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(StaffActivityID);
        dest.writeInt(ClientID);
        dest.writeString(ClientName);
        dest.writeString(Amount);
        dest.writeString(ActivityDate);
        dest.writeString(Description);
        dest.writeInt(AttachmentNo);
        dest.writeInt(Synked);
        dest.writeInt(MappingID);
        dest.writeInt(UserID);
        dest.writeString(SysUserID);
        dest.writeInt(OfflineDataExists);
        dest.writeInt(paidtoID);
        dest.writeString(DisplayName);
        // Parcel has no boolean write here, so the flag is stored as byte 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeInt(headerId);
        dest.writeString(Period);
        dest.writeInt(IsEdited);
        dest.writeString(Status);
        dest.writeString(CommentStatus);
        dest.writeString(ParentComment);
        dest.writeString(RejectedBy);
        dest.writeString(RejectedReason);
        dest.writeInt(TherapyID);
        dest.writeString(TherapyType);
        dest.writeString(EnteredBy);
        dest.writeInt(TotalValuedOutcome);
        dest.writeInt(SAFCategoryID);
        dest.writeInt(SiteID);
        dest.writeString(SiteName);
        // Each element is written through its own writeToParcel; a null list is recorded so the
        // reader can return null.
        dest.writeTypedList(clientsArrayList);
    }
}
