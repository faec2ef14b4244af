/*
 * Holds one client id and name and passes them between components as a Parcelable, with the int
 * written before the string on both sides.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FOBIndividualValidationReturn implements Parcelable {
    private int clientId;
    private String clientName;

    public FOBIndividualValidationReturn() {
    }

    /**
     * Restores clientId before clientName because writeToParcel puts them in that order. A name
     * written as null by writeString reads back as null.
     */
    protected FOBIndividualValidationReturn(Parcel in) {
        clientId = in.readInt();
        clientName = in.readString();
    }

    public static final Creator<FOBIndividualValidationReturn> CREATOR = new Creator<FOBIndividualValidationReturn>() {
        @Override
        public FOBIndividualValidationReturn createFromParcel(Parcel in) {
            return new FOBIndividualValidationReturn(in);
        }

        @Override
        public FOBIndividualValidationReturn[] newArray(int size) {
            return new FOBIndividualValidationReturn[size];
        }
    };

    public int getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * No flags are reported because the object carries only an int and a string, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeString(clientName);
    }
}
