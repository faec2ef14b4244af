/*
 * Carries three integer identifiers (a mapping ID and two checklist-entry IDs) as a Parcelable.
 * writeToParcel writes MappingID, MSC_ChecklistEntryID and MSC_ChecklistEntryTaldaZaID in that
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in the
 * same order. Fields that are never set stay 0.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaldaZaSavedMappingDataModel implements Parcelable
{
    private int MappingID, MSC_ChecklistEntryID, MSC_ChecklistEntryTaldaZaID;

    public int getMSC_ChecklistEntryID()
    {
        return MSC_ChecklistEntryID;
    }

    public int getMSC_ChecklistEntryTaldaZaID()
    {
        return MSC_ChecklistEntryTaldaZaID;
    }

    public int getMappingID()
    {
        return MappingID;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID)
    {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    public void setMSC_ChecklistEntryTaldaZaID(int MSC_ChecklistEntryTaldaZaID)
    {
        this.MSC_ChecklistEntryTaldaZaID = MSC_ChecklistEntryTaldaZaID;
    }

    public void setMappingID(int mappingID) {
        MappingID = mappingID;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Keep this order in step with the reads in the Parcel constructor, because a mismatch
        // between int fields swaps values without any error.
        dest.writeInt(MappingID);
        dest.writeInt(MSC_ChecklistEntryID);
        dest.writeInt(MSC_ChecklistEntryTaldaZaID);
    }

    public static final Parcelable.Creator<TaldaZaSavedMappingDataModel> CREATOR = new Parcelable.Creator<TaldaZaSavedMappingDataModel>()
    {
        @Override
        public TaldaZaSavedMappingDataModel createFromParcel(Parcel source)
        {
            return new TaldaZaSavedMappingDataModel(source);
        }

        @Override
        public TaldaZaSavedMappingDataModel[] newArray(int size)
        {
            return new TaldaZaSavedMappingDataModel[size];
        }
    };

    /**
     * A parcel written by TaldaZaCheckEntryDetailModel also holds three ints, so reading one here
     * would succeed. It would, however, put that model's entry ID into MappingID and its client ID
     * into MSC_ChecklistEntryID.
     */
    protected TaldaZaSavedMappingDataModel(Parcel in)
    {
        this.MappingID = in.readInt();
        this.MSC_ChecklistEntryID = in.readInt();
        this.MSC_ChecklistEntryTaldaZaID = in.readInt();
    }

    public TaldaZaSavedMappingDataModel()
    {
    }
}
