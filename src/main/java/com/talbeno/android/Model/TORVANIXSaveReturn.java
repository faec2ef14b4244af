/*
 * A holder with one ServiceResult field and four list fields, each with a getter and setter that
 * pass the reference through unchanged. Unlike the Parcelable models beside it, it has no parcel
 * code, so it can only be handed on by reference within the process, and every field is null until
 * its setter runs.
 */
package com.talbeno.android.Model;

import app.model.ServiceResult;

import java.util.ArrayList;

/**
 * Result of an TORVANIX save call: the service result message plus the saved lists.
 */
public class TORVANIXSaveReturn {
    public ServiceResult getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(ServiceResult returnMessage) {
        this.returnMessage = returnMessage;
    }

    /**
     * Kept apart from the lists, so callers can read it even when a list was never set and is
     * still null.
     */
    private ServiceResult returnMessage;

    public ArrayList<TORVANIX_CheckListEntryDetail> getCheckListEntryListArray() {
        return checkListEntryListArray;
    }

    /**
     * Stores the caller's list without copying it, so both sides see later changes.
     */
    public void setCheckListEntryListArray(ArrayList<TORVANIX_CheckListEntryDetail> checkListEntryListArray) {
        this.checkListEntryListArray = checkListEntryListArray;
    }

    private ArrayList<TORVANIX_CheckListEntryDetail> checkListEntryListArray;

    public ArrayList<TORVANIX_SavedAllowableServiceData> getSavedAlowableServiceList() {
        return savedAlowableServiceList;
    }

    public void setSavedAlowableServiceList(ArrayList<TORVANIX_SavedAllowableServiceData> savedAlowableServiceList) {
        this.savedAlowableServiceList = savedAlowableServiceList;
    }

    private ArrayList<TORVANIX_SavedAllowableServiceData> savedAlowableServiceList;

    public ArrayList<TORVANIX_SavedCommentData> getSavedCommentList() {
        return savedCommentList;
    }

    public void setSavedCommentList(ArrayList<TORVANIX_SavedCommentData> savedCommentList) {
        this.savedCommentList = savedCommentList;
    }

    private ArrayList<TORVANIX_SavedCommentData> savedCommentList;

    public ArrayList<TORVANIX_SaveMappingData> getTorvanix_saveMappingList() {
        return torvanix_saveMappingList;
    }

    public void setTorvanix_saveMappingList(ArrayList<TORVANIX_SaveMappingData> torvanix_saveMappingList) {
        this.torvanix_saveMappingList = torvanix_saveMappingList;
    }

    private ArrayList<TORVANIX_SaveMappingData> torvanix_saveMappingList;
}
