/*
 * Pairs a row number with a client id and flattens both ints into an Android Parcel, rownum first
 * and then clientId; the Parcel constructor reads them back in that order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TORVANIXSessionIndividual implements Parcelable {
    private int rownum;
    private int clientId;

    public TORVANIXSessionIndividual() {
    }

    /**
     * Swapping these two reads would not fail, since both values are ints; the values would
     * silently trade places, so the order must match writeToParcel.
     */
    protected TORVANIXSessionIndividual(Parcel in) {
        rownum = in.readInt();
        clientId = in.readInt();
    }

    public static final Creator<TORVANIXSessionIndividual> CREATOR = new Creator<TORVANIXSessionIndividual>() {
        @Override
        public TORVANIXSessionIndividual createFromParcel(Parcel in) {
            return new TORVANIXSessionIndividual(in);
        }

        @Override
        public TORVANIXSessionIndividual[] newArray(int size) {
            return new TORVANIXSessionIndividual[size];
        }
    };

    public int getClientId() {
        return clientId;
    }

    public int getRownum() {
        return rownum;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rownum);
        dest.writeInt(clientId);
    }
}
