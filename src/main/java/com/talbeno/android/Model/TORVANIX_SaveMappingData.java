/*
 * Mutable pair of int ids, MSC_ChecklistEntryID and MappingID, each 0 until set. It is not
 * Parcelable and has no logic beyond its accessors.
 */
package com.talbeno.android.Model;

public class TORVANIX_SaveMappingData {
    private int MSC_ChecklistEntryID;
    private int MappingID;

    public int getMSC_ChecklistEntryID() {
        return MSC_ChecklistEntryID;
    }

    public int getMappingID() {
        return MappingID;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID) {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    public void setMappingID(int mappingID) {
        MappingID = mappingID;
    }
}
