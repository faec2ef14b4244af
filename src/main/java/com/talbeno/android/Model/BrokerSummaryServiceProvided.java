/*
 * Holds one service entry that can contain a list of child entries of its own type, forming a
 * tree. The whole tree passes through a Parcel in depth-first order. writeToParcel writes four
 * scalar fields and then the child list, and each child writes its own children in turn. The
 * Parcel constructor reads back the same way, calling CREATOR recursively for each child.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrokerSummaryServiceProvided implements Parcelable {

    private int brokerServiceId;
    private String brokerServices;
    private int brokerServiceLogId;
    private int parentId;
    /**
     * Same type as the enclosing class, so entries nest to any depth. A null list ends a branch
     * and comes back as null after a Parcel round trip.
     */
    private ArrayList<BrokerSummaryServiceProvided> subServiceList;

    public BrokerSummaryServiceProvided() {
    }

    /**
     * Rebuilds the scalar fields first, then the child list through this class's own CREATOR. For
     * example, a parent with two children, one of which has a child, is read as parent fields, a
     * length of 2, the first child with an empty or null list, then the second child with a length
     * of 1 and its child.
     */
    protected BrokerSummaryServiceProvided(Parcel in) {
        brokerServiceId = in.readInt();
        brokerServices = in.readString();
        brokerServiceLogId = in.readInt();
        parentId = in.readInt();
        subServiceList = in.createTypedArrayList(BrokerSummaryServiceProvided.CREATOR);
    }

    public static final Creator<BrokerSummaryServiceProvided> CREATOR = new Creator<BrokerSummaryServiceProvided>() {
        @Override
        public BrokerSummaryServiceProvided createFromParcel(Parcel in) {
            return new BrokerSummaryServiceProvided(in);
        }

        @Override
        public BrokerSummaryServiceProvided[] newArray(int size) {
            return new BrokerSummaryServiceProvided[size];
        }
    };

    public int getBrokerServiceId() {
        return brokerServiceId;
    }

    public int getBrokerServiceLogId() {
        return brokerServiceLogId;
    }

    public String getBrokerServices() {
        return brokerServices;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Returns the stored list itself, so changes by a caller show up in this tree.
     */
    public ArrayList<BrokerSummaryServiceProvided> getSubServiceList() {
        return subServiceList;
    }

    public void setBrokerServiceId(int brokerServiceId) {
        this.brokerServiceId = brokerServiceId;
    }

    public void setBrokerServiceLogId(int brokerServiceLogId) {
        this.brokerServiceLogId = brokerServiceLogId;
    }

    public void setBrokerServices(String brokerServices) {
        this.brokerServices = brokerServices;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSubServiceList(ArrayList<BrokerSummaryServiceProvided> subServiceList) {
        this.subServiceList = subServiceList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written anywhere in the tree.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(brokerServiceId);
        dest.writeString(brokerServices);
        dest.writeInt(brokerServiceLogId);
        dest.writeInt(parentId);
        // Recurses into each child's writeToParcel, so writing a deeper tree grows the Parcel and
        // the call stack in step with its depth.
        dest.writeTypedList(subServiceList);
    }
}
