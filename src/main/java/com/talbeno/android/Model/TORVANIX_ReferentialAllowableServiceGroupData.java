/*
 * Parcelable reference group: a group id, a group name and the allowable services that belong to
 * it, each a TORVANIX_AllowableServiceData. writeToParcel emits the id, the name and then the
 * typed list. The Parcel constructor reads them back in that order using the service class's
 * CREATOR. It shares the group id name with TORVANIX_GroupServiceData but holds no client, shift
 * or comment fields.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TORVANIX_ReferentialAllowableServiceGroupData implements Parcelable {
    private int CDPAP_AllowableService_GroupID;
    private String GroupName;
    /**
     * Starts as an empty list. The setter can replace it with null, which then parcels as a null
     * list.
     */
    private ArrayList<TORVANIX_AllowableServiceData> TORVANIX_ref_allowableServiceList =new ArrayList<>();

    public TORVANIX_ReferentialAllowableServiceGroupData() {
    }

    /**
     * The list is read last because writeToParcel writes it after the name; the int and string
     * reads must come first.
     */
    protected TORVANIX_ReferentialAllowableServiceGroupData(Parcel in) {
        CDPAP_AllowableService_GroupID = in.readInt();
        GroupName = in.readString();
        TORVANIX_ref_allowableServiceList = in.createTypedArrayList(TORVANIX_AllowableServiceData.CREATOR);
    }

    public static final Creator<TORVANIX_ReferentialAllowableServiceGroupData> CREATOR = new Creator<TORVANIX_ReferentialAllowableServiceGroupData>() {
        @Override
        public TORVANIX_ReferentialAllowableServiceGroupData createFromParcel(Parcel in) {
            return new TORVANIX_ReferentialAllowableServiceGroupData(in);
        }

        @Override
        public TORVANIX_ReferentialAllowableServiceGroupData[] newArray(int size) {
            return new TORVANIX_ReferentialAllowableServiceGroupData[size];
        }
    };

    public int getCDPAP_AllowableService_GroupID() {
        return CDPAP_AllowableService_GroupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    /**
     * Returns the stored reference, so a caller's additions appear in the next parcel write.
     */
    public ArrayList<TORVANIX_AllowableServiceData> getTORVANIX_ref_allowableServiceList() {
        return TORVANIX_ref_allowableServiceList;
    }

    public void setCDPAP_AllowableService_GroupID(int CDPAP_AllowableService_GroupID) {
        this.CDPAP_AllowableService_GroupID = CDPAP_AllowableService_GroupID;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    /**
     * Stores the reference without copying it, so later changes to the caller's list show up here
     * too.
     */
    public void setTORVANIX_ref_allowableServiceList(ArrayList<TORVANIX_AllowableServiceData> TORVANIX_ref_allowableServiceList) {
        this.TORVANIX_ref_allowableServiceList = TORVANIX_ref_allowableServiceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sequence here fixes the layout that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(CDPAP_AllowableService_GroupID);
        parcel.writeString(GroupName);
        parcel.writeTypedList(TORVANIX_ref_allowableServiceList);
    }
}
