/*
 * Holds one service item for a client and service group, with an id, a description, an activity id
 * and an int isPerformed value, and moves it across Parcels. The Parcel constructor reads the six
 * fields in exactly the order writeToParcel writes them. FobCDPAPSessionService carries a list of
 * these items through this same CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobCDPAPService implements Parcelable {
    private int cdpap_serviceId;
    private String cdpap_serviceDesc;
    private int cdpap_serviceActivityId;
    /**
     * This is kept as an int rather than a boolean, and the class places no limit on its value.
     */
    private int isPerformed;
    private int clientId;
    private int clientServiceGroupId;


    public FobCDPAPService() {
    }

    /**
     * Every field here except the description is a primitive int, so no int can travel as absent.
     * The ints are 0 after the no-argument constructor and are always written. Only the
     * description string can round-trip as null.
     */
    protected FobCDPAPService(Parcel in) {
        cdpap_serviceId = in.readInt();
        cdpap_serviceDesc = in.readString();
        cdpap_serviceActivityId = in.readInt();
        isPerformed = in.readInt();
        clientId = in.readInt();
        clientServiceGroupId = in.readInt();
    }

    public static final Creator<FobCDPAPService> CREATOR = new Creator<FobCDPAPService>() {
        @Override
        public FobCDPAPService createFromParcel(Parcel in) {
            return new FobCDPAPService(in);
        }

        @Override
        public FobCDPAPService[] newArray(int size) {
            return new FobCDPAPService[size];
        }
    };

    public int getCdpap_serviceActivityId() {
        return cdpap_serviceActivityId;
    }

    public String getCdpap_serviceDesc() {
        return cdpap_serviceDesc;
    }

    public int getCdpap_serviceId() {
        return cdpap_serviceId;
    }

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public int getIsPerformed() {
        return isPerformed;
    }

    public void setCdpap_serviceActivityId(int cdpap_serviceActivityId) {
        this.cdpap_serviceActivityId = cdpap_serviceActivityId;
    }

    public void setCdpap_serviceDesc(String cdpap_serviceDesc) {
        this.cdpap_serviceDesc = cdpap_serviceDesc;
    }

    public void setCdpap_serviceId(int cdpap_serviceId) {
        this.cdpap_serviceId = cdpap_serviceId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setIsPerformed(int isPerformed) {
        this.isPerformed = isPerformed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The description is the only string and sits second in the order. Moving it changes where
        // every later int is read from.
        dest.writeInt(cdpap_serviceId);
        dest.writeString(cdpap_serviceDesc);
        dest.writeInt(cdpap_serviceActivityId);
        dest.writeInt(isPerformed);
        dest.writeInt(clientId);
        dest.writeInt(clientServiceGroupId);
    }
}
