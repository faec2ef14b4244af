/*
 * Parcelable record of a service group saved against a checklist entry and shift. It holds the
 * ids, group name, a comment with its id, the TORVANIX_AllowableServiceData entries and a list of
 * TORVANIX_DeletedData ids. writeToParcel and the Parcel constructor share one sequence, eight
 * scalar fields and then the two typed lists, which does not follow the declaration order, so both
 * methods must be edited together. The two list fields start as empty ArrayLists, so a fresh
 * instance can be filled and parcelled before any list setter runs.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TORVANIX_GroupServiceData implements Parcelable {

    private int CDPAP_AllowableService_GroupID;
    private int ClientServiceGroupID;
    private int ClientID;
    private int ADLShiftID;
    private int MSC_ChecklistEntryID;
    private int CommentID;
    private String Comment;
    private String GroupName;
    /**
     * Initialised empty. After unparcelling, these fields hold whatever createTypedArrayList
     * returned, which is an empty list when an empty list was written.
     */
    private ArrayList<TORVANIX_AllowableServiceData> TORVANIX_savedallowableServiceList = new ArrayList<>();
    private ArrayList<TORVANIX_DeletedData> deletedServiceIDList = new ArrayList<>();

    public TORVANIX_GroupServiceData() {
    }

    /**
     * Scalar reads follow writeToParcel exactly: MSC_ChecklistEntryID comes second, before
     * ADLShiftID, even though it is declared after it.
     */
    protected TORVANIX_GroupServiceData(Parcel in) {
        CDPAP_AllowableService_GroupID = in.readInt();
        MSC_ChecklistEntryID = in.readInt();
        ADLShiftID = in.readInt();
        ClientServiceGroupID = in.readInt();
        ClientID = in.readInt();
        GroupName = in.readString();
        Comment = in.readString();
        CommentID = in.readInt();
        // The typed lists are read last and in the same order they are written. Swapping them
        // would decode TORVANIX_AllowableServiceData records with the TORVANIX_DeletedData creator.
        TORVANIX_savedallowableServiceList = in.createTypedArrayList(TORVANIX_AllowableServiceData.CREATOR);
        deletedServiceIDList = in.createTypedArrayList(TORVANIX_DeletedData.CREATOR);
    }

    public static final Creator<TORVANIX_GroupServiceData> CREATOR = new Creator<TORVANIX_GroupServiceData>() {
        @Override
        public TORVANIX_GroupServiceData createFromParcel(Parcel in) {
            return new TORVANIX_GroupServiceData(in);
        }

        @Override
        public TORVANIX_GroupServiceData[] newArray(int size) {
            return new TORVANIX_GroupServiceData[size];
        }
    };

    public int getADLShiftID() {
        return ADLShiftID;
    }

    public int getCDPAP_AllowableService_GroupID() {
        return CDPAP_AllowableService_GroupID;
    }

    public int getClientID() {
        return ClientID;
    }

    public int getClientServiceGroupID() {
        return ClientServiceGroupID;
    }

    public String getComment() {
        return Comment;
    }

    public int getCommentID() {
        return CommentID;
    }

    /**
     * Returns the live list, so adding TORVANIX_DeletedData entries through it changes what
     * writeToParcel sends.
     */
    public ArrayList<TORVANIX_DeletedData> getDeletedServiceIDList() {
        return deletedServiceIDList;
    }

    public String getGroupName() {
        return GroupName;
    }

    /**
     * Returns the live list. Edits made through it are parcelled with this group.
     */
    public ArrayList<TORVANIX_AllowableServiceData> getTORVANIX_savedallowableServiceList() {
        return TORVANIX_savedallowableServiceList;
    }

    public int getMSC_ChecklistEntryID() {
        return MSC_ChecklistEntryID;
    }

    public void setADLShiftID(int ADLShiftID) {
        this.ADLShiftID = ADLShiftID;
    }

    public void setCDPAP_AllowableService_GroupID(int CDPAP_AllowableService_GroupID) {
        this.CDPAP_AllowableService_GroupID = CDPAP_AllowableService_GroupID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientServiceGroupID(int clientServiceGroupID) {
        ClientServiceGroupID = clientServiceGroupID;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setCommentID(int commentID) {
        CommentID = commentID;
    }

    /**
     * Replaces the list reference. If null is passed, writeToParcel writes a null marker and the
     * reading side gets null instead of an empty list.
     */
    public void setDeletedServiceIDList(ArrayList<TORVANIX_DeletedData> deletedServiceIDList) {
        this.deletedServiceIDList = deletedServiceIDList;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    /**
     * Replaces the reference, with the same null behaviour as the deleted-list setter.
     */
    public void setTORVANIX_savedallowableServiceList(ArrayList<TORVANIX_AllowableServiceData> TORVANIX_savedallowableServiceList) {
        this.TORVANIX_savedallowableServiceList = TORVANIX_savedallowableServiceList;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID) {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight scalars first, in the order group id, checklist entry id, shift id, client
     * service group id, client id, group name, comment and comment id, then the saved-service list
     * and the deleted list. For example, a group with two saved services and one deleted id writes
     * count 2 and two six-value service records, then count 1 and one single-int record.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(CDPAP_AllowableService_GroupID);
        parcel.writeInt(MSC_ChecklistEntryID);
        parcel.writeInt(ADLShiftID);
        parcel.writeInt(ClientServiceGroupID);
        parcel.writeInt(ClientID);
        parcel.writeString(GroupName);
        parcel.writeString(Comment);
        parcel.writeInt(CommentID);
        parcel.writeTypedList(TORVANIX_savedallowableServiceList);
        parcel.writeTypedList(deletedServiceIDList);
    }
}
