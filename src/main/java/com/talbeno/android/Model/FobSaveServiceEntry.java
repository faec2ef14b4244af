/*
 * Holds the result of a save: the checklist entry id, a service id, a ServiceResult message, and
 * lists of allowable activities, checklist entries and staff-support-type rows. Unlike the other
 * models here it is not Parcelable, so it cannot be placed directly into an Intent or Bundle. It
 * has no explicit constructor: the ints start at 0, and the message and lists stay null until
 * their setters run.
 */
package com.talbeno.android.Model;

import app.model.ServiceResult;

import java.util.ArrayList;

public class FobSaveServiceEntry {
    private int mscChecklistEntryId;
    private ArrayList<FobAllowableActivities> savedAllowableActivites;
    private int mscHpServiceId;
    /**
     * Null until setReturnMessage is called; callers reading it on a freshly built object must
     * handle null.
     */
    private ServiceResult returnMessage;
    private ArrayList<FobCheckListEntry> lstCheckListEntries;
    private ArrayList<FobSST_ChecklistEntryList> sstChecklistEntryLists;

    public int getMscChecklistEntryId() {
        return mscChecklistEntryId;
    }

    /**
     * Returns the stored list reference, not a copy, so edits by the caller change this object's
     * contents.
     */
    public ArrayList<FobAllowableActivities> getSavedAllowableActivites() {
        return savedAllowableActivites;
    }

    public int getMscHpServiceId() {
        return mscHpServiceId;
    }

    public ServiceResult getReturnMessage() {
        return returnMessage;
    }

    public ArrayList<FobCheckListEntry> getLstCheckListEntries() {
        return lstCheckListEntries;
    }

    public void setMscChecklistEntryId(int mscChecklistEntryId) {
        this.mscChecklistEntryId = mscChecklistEntryId;
    }

    public void setSavedAllowableActivites(ArrayList<FobAllowableActivities> savedAllowableActivites) {
        this.savedAllowableActivites = savedAllowableActivites;
    }

    public void setMscHpServiceId(int mscHpServiceId) {
        this.mscHpServiceId = mscHpServiceId;
    }

    public void setReturnMessage(ServiceResult returnMessage) {
        this.returnMessage = returnMessage;
    }

    public void setLstCheckListEntries(ArrayList<FobCheckListEntry> lstCheckListEntries) {
        this.lstCheckListEntries = lstCheckListEntries;
    }

    /**
     * Holds FobSST_ChecklistEntryList rows; the getter returns null if the setter was never
     * called.
     */
    public ArrayList<FobSST_ChecklistEntryList> getSstChecklistEntryLists() {
        return sstChecklistEntryLists;
    }

    public void setSstChecklistEntryLists(ArrayList<FobSST_ChecklistEntryList> sstChecklistEntryLists) {
        this.sstChecklistEntryLists = sstChecklistEntryLists;
    }
}
