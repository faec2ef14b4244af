/*
 * Holds one set of session values as a mutable bean: identifiers, date and time strings, a comment
 * and a list of CDPAPService entries, each read and written through a plain getter and setter with
 * no checks. Nothing is converted or validated, so every String keeps whatever text the caller
 * supplied and every int reads 0 until set. It does not implement Parcelable, unlike the
 * neighbouring model classes, so it cannot be placed in a Parcel as it stands.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class CDPAPSessionService {

    private int clientId;
    private String sysUserId;
    private String checklistDate;
    private int mscChecklistEntryId;
    private int siteId;
    private int clientServiceGroupId;
    /**
     * Stored as raw text, like checklistDate; no format is checked here.
     */
    private String dateTime;
    /**
     * Kept as a String while the other id fields are ints, so callers pass and compare it as text.
     */
    private String mscChecklistCueId;
    private String cdpapComments;
    /**
     * Null until setCdpapServiceArrayList runs; the setter stores the caller's list itself, so
     * later edits to that list show through getCdpapServiceArrayList.
     */
    private ArrayList<CDPAPService> cdpapServiceArrayList;
    private int mappingId;
    private int mscHPServiceId;
    private int therapyId;

    public String getCdpapComments() {
        return cdpapComments;
    }

    public ArrayList<CDPAPService> getCdpapServiceArrayList() {
        return cdpapServiceArrayList;
    }

    public String getChecklistDate() {
        return checklistDate;
    }

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getMappingId() {
        return mappingId;
    }

    public String getMscChecklistCueId() {
        return mscChecklistCueId;
    }

    public int getMscChecklistEntryId() {
        return mscChecklistEntryId;
    }

    public int getMscHPServiceId() {
        return mscHPServiceId;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSysUserId() {
        return sysUserId;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setCdpapComments(String cdpapComments) {
        this.cdpapComments = cdpapComments;
    }

    public void setCdpapServiceArrayList(ArrayList<CDPAPService> cdpapServiceArrayList) {
        this.cdpapServiceArrayList = cdpapServiceArrayList;
    }

    public void setChecklistDate(String checklistDate) {
        this.checklistDate = checklistDate;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public void setMscChecklistCueId(String mscChecklistCueId) {
        this.mscChecklistCueId = mscChecklistCueId;
    }

    public void setMscChecklistEntryId(int mscChecklistEntryId) {
        this.mscChecklistEntryId = mscChecklistEntryId;
    }

    public void setMscHPServiceId(int mscHPServiceId) {
        this.mscHPServiceId = mscHPServiceId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setSysUserId(String sysUserId) {
        this.sysUserId = sysUserId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }
}
