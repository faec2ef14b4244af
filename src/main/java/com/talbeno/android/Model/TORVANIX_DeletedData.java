/*
 * Holds a ServiceActivityID that starts at 0. The value is set either through setServiceActivityID
 * or by the Parcel constructor when CREATOR rebuilds an element.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper around a single int, used as the element type of TORVANIX_GroupServiceData's
 * deleted list. The whole parcel form is one writeInt.
 */
public class TORVANIX_DeletedData implements Parcelable {
    private int ServiceActivityID;

    public TORVANIX_DeletedData() {
    }

    /**
     * Consumes exactly one int, so each element of a typed list of these takes a single value
     * after the list count.
     */
    protected TORVANIX_DeletedData(Parcel in) {
        ServiceActivityID = in.readInt();
    }

    /**
     * createFromParcel builds each list element through the protected constructor, and newArray
     * only allocates.
     */
    public static final Creator<TORVANIX_DeletedData> CREATOR = new Creator<TORVANIX_DeletedData>() {
        @Override
        public TORVANIX_DeletedData createFromParcel(Parcel in) {
            return new TORVANIX_DeletedData(in);
        }

        @Override
        public TORVANIX_DeletedData[] newArray(int size) {
            return new TORVANIX_DeletedData[size];
        }
    };

    public int getServiceActivityID() {
        return ServiceActivityID;
    }

    public void setServiceActivityID(int serviceActivityID) {
        ServiceActivityID = serviceActivityID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ServiceActivityID);
    }
}
