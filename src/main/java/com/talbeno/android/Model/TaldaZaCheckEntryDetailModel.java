/*
 * Carries three integer identifiers (checklist entry, client, client service group) and lets them
 * cross Android component boundaries as a Parcelable. writeToParcel writes the three ints in a
 * fixed order, and CREATOR rebuilds an instance by calling the protected Parcel constructor, which
 * reads them back in that same order. Otherwise, instances come from the no-argument constructor
 * plus setters, and unset fields stay 0.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaldaZaCheckEntryDetailModel implements Parcelable
{
    private int MSC_ChecklistEntryID, ClientID, ClientServiceGroupID;

    public int getClientID()
    {
        return ClientID;
    }

    public int getClientServiceGroupID()
    {
        return ClientServiceGroupID;
    }

    public int getMSC_ChecklistEntryID()
    {
        return MSC_ChecklistEntryID;
    }

    public void setClientID(int clientID)
    {
        ClientID = clientID;
    }

    public void setClientServiceGroupID(int clientServiceGroupID)
    {
        ClientServiceGroupID = clientServiceGroupID;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID)
    {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    @Override
    public int describeContents()
    {
        // Zero tells Android that the parcelled content holds no special objects such as file
        // descriptors, and the three plain ints need none.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is entry ID, client ID, group ID, and the constructor below reads in exactly
        // this order. All three are ints, so a mismatch would not fail but would silently swap
        // values.
        dest.writeInt(MSC_ChecklistEntryID);
        dest.writeInt(ClientID);
        dest.writeInt(ClientServiceGroupID);
    }

    public static final Parcelable.Creator<TaldaZaCheckEntryDetailModel> CREATOR = new Parcelable.Creator<TaldaZaCheckEntryDetailModel>()
    {
        @Override
        public TaldaZaCheckEntryDetailModel createFromParcel(Parcel source)
        {
            return new TaldaZaCheckEntryDetailModel(source);
        }

        @Override
        public TaldaZaCheckEntryDetailModel[] newArray(int size)
        {
            return new TaldaZaCheckEntryDetailModel[size];
        }
    };

    protected TaldaZaCheckEntryDetailModel(Parcel in)
    {
        this.MSC_ChecklistEntryID = in.readInt();
        this.ClientID = in.readInt();
        this.ClientServiceGroupID = in.readInt();
    }

    public TaldaZaCheckEntryDetailModel()
    {
    }
}
