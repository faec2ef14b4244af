/*
 * Holds one service-log entry with its ids, date, duration, type, rejection state and a nested
 * list of BrokerSummaryServiceDuration items. The whole tree can pass through a single Parcel.
 * writeToParcel writes the scalar fields first and the list last. The Parcel constructor reads
 * them back in that same order and rebuilds the list through BrokerSummaryServiceDuration.CREATOR,
 * which in turn rebuilds its own nested lists.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrokerSummaryDetails implements Parcelable {

    private int brokerServiceLogID;
    private String brokerServiceLogDate;
    private int clientId;
    private int parentId;
    private String billableDuration;
    private String brokerType;
    private int therapyId;
    /**
     * isRejection and rejectionCount are stored separately. Nothing in this class keeps them in
     * agreement, so a true flag with a count of 0 is possible.
     */
    private boolean isRejection;
    private int rejectionCount;
    /**
     * May be null, for example after the default constructor. The getter returns this same list
     * object, so a caller's changes to it show up here.
     */
    private ArrayList<BrokerSummaryServiceDuration> brokerSummaryServiceDurationList;

    public BrokerSummaryDetails() {
    }

    protected BrokerSummaryDetails(Parcel in) {
        brokerServiceLogID = in.readInt();
        brokerServiceLogDate = in.readString();
        clientId = in.readInt();
        parentId = in.readInt();
        billableDuration = in.readString();
        brokerType = in.readString();
        therapyId = in.readInt();
        // Parcel has no boolean read in use here, so the flag travels as one byte. Any nonzero
        // byte reads as true, and writeToParcel only writes 1 or 0.
        isRejection = in.readByte() != 0;
        rejectionCount = in.readInt();
        // Must come last, matching writeTypedList at the end of writeToParcel. Parcel marks a null
        // list with a length of -1, so a null list written out comes back as null, not as an empty
        // list.
        brokerSummaryServiceDurationList = in.createTypedArrayList(BrokerSummaryServiceDuration.CREATOR);
    }

    public static final Creator<BrokerSummaryDetails> CREATOR = new Creator<BrokerSummaryDetails>() {
        @Override
        public BrokerSummaryDetails createFromParcel(Parcel in) {
            return new BrokerSummaryDetails(in);
        }

        @Override
        public BrokerSummaryDetails[] newArray(int size) {
            return new BrokerSummaryDetails[size];
        }
    };

    public String getBillableDuration() {
        return billableDuration;
    }

    public String getBrokerServiceLogDate() {
        return brokerServiceLogDate;
    }

    public int getBrokerServiceLogID() {
        return brokerServiceLogID;
    }

    public ArrayList<BrokerSummaryServiceDuration> getBrokerSummaryServiceDurationList() {
        return brokerSummaryServiceDurationList;
    }

    public String getBrokerType() {
        return brokerType;
    }

    public int getClientId() {
        return clientId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getRejectionCount() {
        return rejectionCount;
    }

    public int getTherapyId() {
        return therapyId;
    }

    /**
     * Named like a boolean property, so the getter drops the "get" prefix. The matching setter is
     * setRejection.
     */
    public boolean isRejection() {
        return isRejection;
    }

    public void setBillableDuration(String billableDuration) {
        this.billableDuration = billableDuration;
    }

    public void setBrokerServiceLogDate(String brokerServiceLogDate) {
        this.brokerServiceLogDate = brokerServiceLogDate;
    }

    public void setBrokerServiceLogID(int brokerServiceLogID) {
        this.brokerServiceLogID = brokerServiceLogID;
    }

    public void setBrokerSummaryServiceDurationList(ArrayList<BrokerSummaryServiceDuration> brokerSummaryServiceDurationList) {
        this.brokerSummaryServiceDurationList = brokerSummaryServiceDurationList;
    }

    public void setBrokerType(String brokerType) {
        this.brokerType = brokerType;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setRejection(boolean rejection) {
        isRejection = rejection;
    }

    public void setRejectionCount(int rejectionCount) {
        this.rejectionCount = rejectionCount;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the fields and nested items carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(brokerServiceLogID);
        dest.writeString(brokerServiceLogDate);
        dest.writeInt(clientId);
        dest.writeInt(parentId);
        dest.writeString(billableDuration);
        dest.writeString(brokerType);
        dest.writeInt(therapyId);
        // Encodes true as 1 and false as 0 for the byte read in the Parcel constructor.
        dest.writeByte((byte) (isRejection ? 1 : 0));
        dest.writeInt(rejectionCount);
        // Each element writes itself through its own writeToParcel, so the nested durations,
        // services and rejections all go into the same Parcel.
        dest.writeTypedList(brokerSummaryServiceDurationList);
    }
}
