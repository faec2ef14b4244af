/*
 * Holds one service-duration entry. It nests a list of BrokerSummaryServiceProvided items and a
 * list of BillngSummaryRejectionList entries, and sits inside BrokerSummaryDetails. The whole
 * subtree passes through a Parcel. writeToParcel writes seven strings, an int and then the two
 * lists. The Parcel constructor reads them back in that order, rebuilding each list through its
 * element type's CREATOR. Both list getters return the stored list objects themselves, so callers
 * share them with this instance.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrokerSummaryServiceDuration implements Parcelable {
    private String serviceDuration;
    private String serviceType;
    private String description;
    private String serviceDate;
    /**
     * These three fields start with capital letters, unlike the others. Their setters assign them
     * without "this.", because the parameter names differ in case.
     */
    private String ParentComments;
    private String AcknowledgedBy;
    private String AcknowledgedDateTime;
    private int brokerServiceLogID;

    /**
     * Either list may be null when unset. A null list goes through the Parcel and comes back as
     * null.
     */
    private ArrayList<BrokerSummaryServiceProvided> serviceProvidedList;
    private ArrayList<BillngSummaryRejectionList> rejectionLists;

    public BrokerSummaryServiceDuration() {
    }

    /**
     * Reads seven strings, one int, then the services list and then the rejections list. Swapping
     * the two list reads would rebuild each list with the wrong CREATOR.
     */
    protected BrokerSummaryServiceDuration(Parcel in) {
        serviceDuration = in.readString();
        serviceType = in.readString();
        description = in.readString();
        serviceDate = in.readString();
        ParentComments = in.readString();
        AcknowledgedBy = in.readString();
        AcknowledgedDateTime = in.readString();
        brokerServiceLogID = in.readInt();
        serviceProvidedList = in.createTypedArrayList(BrokerSummaryServiceProvided.CREATOR);
        rejectionLists = in.createTypedArrayList(BillngSummaryRejectionList.CREATOR);
    }

    public static final Creator<BrokerSummaryServiceDuration> CREATOR = new Creator<BrokerSummaryServiceDuration>() {
        @Override
        public BrokerSummaryServiceDuration createFromParcel(Parcel in) {
            return new BrokerSummaryServiceDuration(in);
        }

        @Override
        public BrokerSummaryServiceDuration[] newArray(int size) {
            return new BrokerSummaryServiceDuration[size];
        }
    };

    public String getAcknowledgedBy() {
        return AcknowledgedBy;
    }

    public String getAcknowledgedDateTime() {
        return AcknowledgedDateTime;
    }

    public int getBrokerServiceLogID() {
        return brokerServiceLogID;
    }

    public String getDescription() {
        return description;
    }

    public String getParentComments() {
        return ParentComments;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes this
     * object.
     */
    public ArrayList<BillngSummaryRejectionList> getRejectionLists() {
        return rejectionLists;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getServiceDuration() {
        return serviceDuration;
    }

    /**
     * Returns the stored list itself, which is the same list written out by writeToParcel.
     */
    public ArrayList<BrokerSummaryServiceProvided> getServiceProvidedList() {
        return serviceProvidedList;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setAcknowledgedBy(String acknowledgedBy) {
        AcknowledgedBy = acknowledgedBy;
    }

    public void setAcknowledgedDateTime(String acknowledgedDateTime) {
        AcknowledgedDateTime = acknowledgedDateTime;
    }

    public void setBrokerServiceLogID(int brokerServiceLogID) {
        this.brokerServiceLogID = brokerServiceLogID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentComments(String parentComments) {
        ParentComments = parentComments;
    }

    public void setRejectionLists(ArrayList<BillngSummaryRejectionList> rejectionLists) {
        this.rejectionLists = rejectionLists;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setServiceDuration(String serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public void setServiceProvidedList(ArrayList<BrokerSummaryServiceProvided> serviceProvidedList) {
        this.serviceProvidedList = serviceProvidedList;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceDuration);
        dest.writeString(serviceType);
        dest.writeString(description);
        dest.writeString(serviceDate);
        dest.writeString(ParentComments);
        dest.writeString(AcknowledgedBy);
        dest.writeString(AcknowledgedDateTime);
        dest.writeInt(brokerServiceLogID);
        // Each element is written through its own writeToParcel. For BrokerSummaryServiceProvided
        // that step recurses into its sub-service list.
        dest.writeTypedList(serviceProvidedList);
        // Written after the services list, matching the read order in the Parcel constructor.
        dest.writeTypedList(rejectionLists);
    }
}
