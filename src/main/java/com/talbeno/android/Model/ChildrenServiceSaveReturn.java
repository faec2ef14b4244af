/*
 * Carries a status string, error text, eight int ids, a date string and three lists of
 * ChildrenSavedService, ActivityPerformed and ServiceOption as a plain mutable bean. Every field
 * is reached through an unchecked getter and setter, and nothing is derived, so ints read 0 and
 * Strings and lists read null until set. It does not implement Parcelable, so unlike its
 * ChildrenSavedService elements the whole object cannot be put in a Parcel.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class ChildrenServiceSaveReturn {
    /**
     * Both are free-form Strings; no status values are defined or checked in this class.
     */
    private String returnStatus, errorMessage;
    /**
     * Eight ints in one declaration. Each defaults to 0, which callers cannot tell apart from a
     * real zero id.
     */
    private int clientId, serviceActionLogId, siteId, clientServiceGroupId, therapyId, userId, additionalServiceId, mappingId;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String serviceActionLogDate;
    /**
     * The list setters store the caller's list itself rather than a copy, so the getter returns
     * that same list.
     */
    private ArrayList<ChildrenSavedService> savedServiceArrayList;
    private ArrayList<ActivityPerformed> activityPerformedArrayList;
    private ArrayList<ServiceOption> serviceOptionArrayList;

    /**
     * Leaves every field at its default.
     */
    public ChildrenServiceSaveReturn() {
    }

    public ArrayList<ActivityPerformed> getActivityPerformedArrayList() {
        return activityPerformedArrayList;
    }

    public int getAdditionalServiceId() {
        return additionalServiceId;
    }

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getMappingId() {
        return mappingId;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public ArrayList<ChildrenSavedService> getSavedServiceArrayList() {
        return savedServiceArrayList;
    }

    public String getServiceActionLogDate() {
        return serviceActionLogDate;
    }

    public int getServiceActionLogId() {
        return serviceActionLogId;
    }

    public ArrayList<ServiceOption> getServiceOptionArrayList() {
        return serviceOptionArrayList;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setActivityPerformedArrayList(ArrayList<ActivityPerformed> activityPerformedArrayList) {
        this.activityPerformedArrayList = activityPerformedArrayList;
    }

    public void setAdditionalServiceId(int additionalServiceId) {
        this.additionalServiceId = additionalServiceId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setSavedServiceArrayList(ArrayList<ChildrenSavedService> savedServiceArrayList) {
        this.savedServiceArrayList = savedServiceArrayList;
    }

    public void setServiceActionLogDate(String serviceActionLogDate) {
        this.serviceActionLogDate = serviceActionLogDate;
    }

    public void setServiceActionLogId(int serviceActionLogId) {
        this.serviceActionLogId = serviceActionLogId;
    }

    public void setServiceOptionArrayList(ArrayList<ServiceOption> serviceOptionArrayList) {
        this.serviceOptionArrayList = serviceOptionArrayList;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
