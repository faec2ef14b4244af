/*
 * Parcelable record of one allowable service: a group id, service id, description, client id, a
 * performed value and an activity id. writeToParcel and the Parcel constructor share one sequence:
 * group id, service id, description, client id, performed, activity id. That sequence differs from
 * the field declaration order, so edits must follow the parcel sequence rather than the
 * declarations. Instances fill the lists held by TORVANIX_GroupServiceData and
 * TORVANIX_ReferentialAllowableServiceGroupData.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TORVANIX_AllowableServiceData implements Parcelable {

    private String AllowableServiceDesc;
    private int CDPAP_AllowableService_GroupID;
    private int CDPAP_AllowableServiceID;
    private int ClientID;
    /**
     * These two are set to 0 explicitly, which matches Java's int default, so an instance built
     * with the no-arg constructor parcels both as 0.
     */
    private int performed = 0;
    private int CDPAP_AllowableServiceActivityID = 0;

    public TORVANIX_AllowableServiceData() {
    }


    /**
     * Reads five ints and one string, with the description third. Moving that read would misalign
     * every int read after it.
     */
    protected TORVANIX_AllowableServiceData(Parcel in) {
        CDPAP_AllowableService_GroupID = in.readInt();
        CDPAP_AllowableServiceID = in.readInt();
        AllowableServiceDesc = in.readString();
        ClientID = in.readInt();
        performed = in.readInt();
        CDPAP_AllowableServiceActivityID = in.readInt();
    }

    /**
     * Used by both list-holding models through createTypedArrayList to rebuild each element.
     */
    public static final Creator<TORVANIX_AllowableServiceData> CREATOR = new Creator<TORVANIX_AllowableServiceData>() {
        @Override
        public TORVANIX_AllowableServiceData createFromParcel(Parcel in) {
            return new TORVANIX_AllowableServiceData(in);
        }

        @Override
        public TORVANIX_AllowableServiceData[] newArray(int size) {
            return new TORVANIX_AllowableServiceData[size];
        }
    };

    public String getAllowableServiceDesc() {
        return AllowableServiceDesc;
    }

    public int getCDPAP_AllowableServiceActivityID() {
        return CDPAP_AllowableServiceActivityID;
    }

    public int getCDPAP_AllowableServiceID() {
        return CDPAP_AllowableServiceID;
    }

    public int getCDPAP_AllowableService_GroupID() {
        return CDPAP_AllowableService_GroupID;
    }

    public int getClientID() {
        return ClientID;
    }

    public int getPerformed() {
        return performed;
    }

    public void setAllowableServiceDesc(String allowableServiceDesc) {
        AllowableServiceDesc = allowableServiceDesc;
    }

    public void setCDPAP_AllowableServiceActivityID(int CDPAP_AllowableServiceActivityID) {
        this.CDPAP_AllowableServiceActivityID = CDPAP_AllowableServiceActivityID;
    }

    public void setCDPAP_AllowableServiceID(int CDPAP_AllowableServiceID) {
        this.CDPAP_AllowableServiceID = CDPAP_AllowableServiceID;
    }

    public void setCDPAP_AllowableService_GroupID(int CDPAP_AllowableService_GroupID) {
        this.CDPAP_AllowableService_GroupID = CDPAP_AllowableService_GroupID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setPerformed(int performed) {
        this.performed = performed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads. A new field must be added at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(CDPAP_AllowableService_GroupID);
        parcel.writeInt(CDPAP_AllowableServiceID);
        parcel.writeString(AllowableServiceDesc);
        parcel.writeInt(ClientID);
        parcel.writeInt(performed);
        parcel.writeInt(CDPAP_AllowableServiceActivityID);
    }
}
