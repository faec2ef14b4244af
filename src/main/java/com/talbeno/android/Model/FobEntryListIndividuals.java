/*
 * Holds one individual's record: a client service group id, a client id, a name and an int flag.
 * It can be passed between Android components as a Parcel. writeToParcel and the protected
 * constructor must move the four fields in the same order (int, int, string, int), and CREATOR
 * rebuilds objects from that order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobEntryListIndividuals implements Parcelable {
    private int ClientServicegroupID;
    private int ClientID;
    private String ClientName;
    /**
     * Stored as an int rather than a boolean, and no setter or getter checks its range, so any int
     * value round-trips unchanged.
     */
    private int isFob;

    public FobEntryListIndividuals() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on only one side
     * shifts every later value.
     */
    protected FobEntryListIndividuals(Parcel in) {
        ClientServicegroupID = in.readInt();
        ClientID = in.readInt();
        ClientName = in.readString();
        isFob = in.readInt();
    }

    public static final Creator<FobEntryListIndividuals> CREATOR = new Creator<FobEntryListIndividuals>() {
        @Override
        public FobEntryListIndividuals createFromParcel(Parcel in) {
            return new FobEntryListIndividuals(in);
        }

        @Override
        public FobEntryListIndividuals[] newArray(int size) {
            return new FobEntryListIndividuals[size];
        }
    };

    public int getClientServicegroupID() {
        return ClientServicegroupID;
    }

    public void setClientServicegroupID(int clientServicegroupID) {
        ClientServicegroupID = clientServicegroupID;
    }

    public int getClientID() {
        return ClientID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public int getIsFob() {
        return isFob;
    }

    public void setIsFob(int isFob) {
        this.isFob = isFob;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ClientServicegroupID);
        dest.writeInt(ClientID);
        dest.writeString(ClientName);
        dest.writeInt(isFob);
    }
}
