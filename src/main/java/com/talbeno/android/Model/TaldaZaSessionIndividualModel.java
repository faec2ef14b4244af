/*
 * Pairs a client ID with a row number and passes the pair between Android components as a
 * Parcelable. The pair is written by writeToParcel and read back through CREATOR and the protected
 * Parcel constructor.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaldaZaSessionIndividualModel implements Parcelable
{
    private int ClientID, rownum;

    public int getClientID() {
        return ClientID;
    }

    public int getRownum() {
        return rownum;
    }

    public void setClientID(int clientID)
    {
        ClientID = clientID;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // rownum is written before ClientID, the reverse of the field declaration, and the
        // constructor reads in this same order. Both are ints, so reversing only one side would
        // swap them silently.
        dest.writeInt(rownum);
        dest.writeInt(ClientID);
    }

    public static final Parcelable.Creator<TaldaZaSessionIndividualModel> CREATOR = new Parcelable.Creator<TaldaZaSessionIndividualModel>()
    {
        @Override
        public TaldaZaSessionIndividualModel createFromParcel(Parcel source)
        {
            return new TaldaZaSessionIndividualModel(source);
        }

        @Override
        public TaldaZaSessionIndividualModel[] newArray(int size)
        {
            return new TaldaZaSessionIndividualModel[size];
        }
    };

    protected TaldaZaSessionIndividualModel(Parcel in)
    {
        this.rownum = in.readInt();
        this.ClientID = in.readInt();
    }

    public TaldaZaSessionIndividualModel()
    {
    }
}
