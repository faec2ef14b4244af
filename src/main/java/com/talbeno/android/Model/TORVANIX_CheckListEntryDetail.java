package com.talbeno.android.Model;

/**
 * Plain holder, not Parcelable. ClientID and MSC_ChecklistEntryID are Strings here, although other
 * TORVANIX models hold them as ints.
 */
public class TORVANIX_CheckListEntryDetail {
    private String ClientID;
    private int  ADLShiftID;
    private String MSC_ChecklistEntryID;

    public int getADLShiftID() {
        return ADLShiftID;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getMSC_ChecklistEntryID() {
        return MSC_ChecklistEntryID;
    }

    public void setADLShiftID(int ADLShiftID) {
        this.ADLShiftID = ADLShiftID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public void setMSC_ChecklistEntryID(String MSC_ChecklistEntryID) {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }
}
