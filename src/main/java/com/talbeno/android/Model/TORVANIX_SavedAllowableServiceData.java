/*
 * Flat record of one saved service entry, holding the activity id, checklist entry id, shift id,
 * service id, client id, performed value, client service group id and a group id. In one object
 * its fields mirror the group-level ids of TORVANIX_GroupServiceData and the per-service ids of
 * TORVANIX_AllowableServiceData, so converting between them means copying each field by hand.
 * Every field is an int, changed only through its setter.
 */
package com.talbeno.android.Model;

/**
 * Plain holder, not Parcelable. Note that Performed is uppercase here, while
 * TORVANIX_AllowableServiceData uses lowercase performed. Both are ints that default to 0.
 */
public class TORVANIX_SavedAllowableServiceData {
    /**
     * Stays 0 until setCDPAP_AllowableServiceActivityID runs, the same start value
     * TORVANIX_AllowableServiceData gives its activity id.
     */
    private int CDPAP_AllowableServiceActivityID;
    private int MSC_ChecklistEntryID;
    private int ADLShiftID;
    private int CDPAP_AllowableServiceID;
    private int ClientID;
    private int Performed;
    private int ClientServiceGroupID;
    /**
     * Spelled in lower camelCase, unlike the CDPAP_AllowableService_GroupID name the other models
     * use for their group id, so a caller mapping between them must pair these two fields
     * explicitly.
     */
    private int allowableServiceGroupId;

    public int getADLShiftID() {
        return ADLShiftID;
    }

    public int getAllowableServiceGroupId() {
        return allowableServiceGroupId;
    }

    public int getCDPAP_AllowableServiceActivityID() {
        return CDPAP_AllowableServiceActivityID;
    }

    public int getCDPAP_AllowableServiceID() {
        return CDPAP_AllowableServiceID;
    }

    public int getClientID() {
        return ClientID;
    }

    public int getClientServiceGroupID() {
        return ClientServiceGroupID;
    }

    public int getMSC_ChecklistEntryID() {
        return MSC_ChecklistEntryID;
    }

    public int getPerformed() {
        return Performed;
    }

    public void setADLShiftID(int ADLShiftID) {
        this.ADLShiftID = ADLShiftID;
    }

    public void setAllowableServiceGroupId(int allowableServiceGroupId) {
        this.allowableServiceGroupId = allowableServiceGroupId;
    }

    public void setCDPAP_AllowableServiceActivityID(int CDPAP_AllowableServiceActivityID) {
        this.CDPAP_AllowableServiceActivityID = CDPAP_AllowableServiceActivityID;
    }

    public void setCDPAP_AllowableServiceID(int CDPAP_AllowableServiceID) {
        this.CDPAP_AllowableServiceID = CDPAP_AllowableServiceID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientServiceGroupID(int clientServiceGroupID) {
        ClientServiceGroupID = clientServiceGroupID;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID) {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    public void setPerformed(int performed) {
        Performed = performed;
    }
}
