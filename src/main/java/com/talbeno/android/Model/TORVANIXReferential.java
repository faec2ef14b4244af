/*
 * Bundles eight lists of referential data for one screen into a single object. Each list is its
 * own field with a getter and setter that hand over the list reference itself, so the object and
 * its callers share the same lists. A field stays null until its setter is called.
 */
package com.talbeno.android.Model;

import app.model.Counter;
import app.model.CaseloadDetail;

import java.util.ArrayList;

/**
 * Container for the referential lists that go with one TORVANIX screen. It is not Parcelable, so it
 * can only be passed by reference within the process.
 */
public class TORVANIXReferential {
    /**
     * Returns the stored list, or null if setTORVANIXAllowableServiceGroupList has not been
     * called; callers that iterate need a null check.
     */
    public ArrayList<TORVANIX_ReferentialAllowableServiceGroupData> getTORVANIXAllowableServiceGroupList() {
        return TORVANIXAllowableServiceGroupList;
    }

    private ArrayList<TORVANIX_ReferentialAllowableServiceGroupData> TORVANIXAllowableServiceGroupList;

    public ArrayList<TORVANIX_SavedAllowableServiceData> getTORVANIXSavedallowableDataList() {
        return TORVANIXSavedallowableDataList;
    }

    private ArrayList<TORVANIX_SavedAllowableServiceData> TORVANIXSavedallowableDataList;

    public ArrayList<TORVANIX_ShiftData> getTORVANIXShiftList() {
        return TORVANIXShiftList;
    }

    private ArrayList<TORVANIX_ShiftData> TORVANIXShiftList;

    public ArrayList<TORVANIX_SavedCommentData> getTorvanixSavedCommentDataArrayList() {
        return torvanixSavedCommentDataArrayList;
    }

    public ArrayList<TORVANIXSessionIndividual> getTorvanixSessionIndividualArrayList() {
        return torvanixSessionIndividualArrayList;
    }

    /**
     * TORVANIXSessionIndividual entries are Parcelable, but this class keeps the list only as a
     * plain reference and never parcels it.
     */
    private ArrayList<TORVANIXSessionIndividual> torvanixSessionIndividualArrayList;
    private ArrayList<TORVANIX_SavedCommentData> torvanixSavedCommentDataArrayList;

    public ArrayList<IndividualDailyNoteType> getIndividualDailyNoteTypeArrayList() {
        return individualDailyNoteTypeArrayList;
    }

    public ArrayList<Counter> getIndividualTotalDurationArrayList() {
        return individualTotalDurationArrayList;
    }

    private ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList;
    private ArrayList<Counter> individualTotalDurationArrayList;
    /**
     * Unlike the other fields, this one has its getter and setter right below it; like the rest,
     * it starts null.
     */
    private ArrayList<CaseloadDetail> caseloadArrayList;

    public ArrayList<CaseloadDetail> getCaseloadArrayList() {
        return caseloadArrayList;
    }

    /**
     * Stores the passed list without copying, so later changes by the caller show through
     * getCaseloadArrayList; passing null clears it.
     */
    public void setCaseloadArrayList(ArrayList<CaseloadDetail> caseloadArrayList) {
        this.caseloadArrayList = caseloadArrayList;
    }

    public void setIndividualDailyNoteTypeArrayList(ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList) {
        this.individualDailyNoteTypeArrayList = individualDailyNoteTypeArrayList;
    }

    public void setIndividualTotalDurationArrayList(ArrayList<Counter> individualTotalDurationArrayList) {
        this.individualTotalDurationArrayList = individualTotalDurationArrayList;
    }

    public void setTORVANIXAllowableServiceGroupList(ArrayList<TORVANIX_ReferentialAllowableServiceGroupData> TORVANIXAllowableServiceGroupList) {
        this.TORVANIXAllowableServiceGroupList = TORVANIXAllowableServiceGroupList;
    }

    public void setTORVANIXSavedallowableDataList(ArrayList<TORVANIX_SavedAllowableServiceData> TORVANIXSavedallowableDataList) {
        this.TORVANIXSavedallowableDataList = TORVANIXSavedallowableDataList;
    }

    public void setTORVANIXShiftList(ArrayList<TORVANIX_ShiftData> TORVANIXShiftList) {
        this.TORVANIXShiftList = TORVANIXShiftList;
    }

    public void setTorvanixSavedCommentDataArrayList(ArrayList<TORVANIX_SavedCommentData> torvanixSavedCommentDataArrayList) {
        this.torvanixSavedCommentDataArrayList = torvanixSavedCommentDataArrayList;
    }

    /**
     * Follows the same reference-storing rule as the other setters; nothing checks for null or
     * duplicate entries.
     */
    public void setTorvanixSessionIndividualArrayList(ArrayList<TORVANIXSessionIndividual> torvanixSessionIndividualArrayList) {
        this.torvanixSessionIndividualArrayList = torvanixSessionIndividualArrayList;
    }
}
