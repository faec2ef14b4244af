/*
 * Bundles the lists that make up one set of service data (service rows, count entries, texts,
 * checklist entries, SST checklist lists, photos, allowable activities, client parent and previous
 * duration records, CDPAP service and session lists, and location options) into a single
 * Parcelable that Android components can pass between them. Callers fill it through the setters,
 * or rebuild it from a Parcel through CREATOR. The Parcel constructor reads thirteen typed lists
 * in exactly the order writeToParcel writes them, so a change to one must be mirrored in the
 * other.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Option2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds references only: getters return the stored lists and setters keep the caller's lists, so
 * changes made through either side are seen by the other.
 */
public class FobServiceDetails implements Parcelable {
    private ArrayList<FobServices> listServices;
    private ArrayList<FobServiceCountEntries> listServiceCountEntries;
    private ArrayList<FobServicetext> lstServicesText;
    private ArrayList<FobCheckListEntry> lstCheckListEntries;
    private ArrayList<FobSST_ChecklistEntryList> lstSSTChecklistEntryLists;
    private ArrayList<FobServicePhoto> lstServicePhotos;
    /**
     * This list and the next both hold FobAllowableActivities and use the same CREATOR; only their
     * place in the Parcel, seventh and eighth, tells them apart, so swapping the read or the write
     * order would quietly exchange their contents.
     */
    private ArrayList<FobAllowableActivities> lstAllowableActivites;
    private ArrayList<FobAllowableActivities> lstAllowableActivityDetails;
    /**
     * Declared as List but filled by createTypedArrayList, which builds an ArrayList; the setter
     * accepts any List, and writeTypedList writes any List.
     */
    private List<FobIndividualParent> lstClientParent;
    private List<FobIndividualTotalDuration> lstIndividualPreviousDuration;
    private List<FobCDPAPService> cdpapServiceList;
    private List<FobCDPAPSessionService> cdpapSessionServiceList;
    private List<Integer> Distint_HPServiceID;
    private ArrayList<Option2> serviceLocationList;

    /**
     * Leaves every list null; a null list survives a Parcel round trip as null, so readers must
     * null-check whatever was never set.
     */
    public FobServiceDetails() {
    }

    /**
     * Each createTypedArrayList call reads a count, then that many elements built by the given
     * CREATOR; a count of -1, which writeTypedList writes for a null list, yields null instead of
     * an empty list.
     */
    protected FobServiceDetails(Parcel in) {
        listServices = in.createTypedArrayList(FobServices.CREATOR);
        listServiceCountEntries = in.createTypedArrayList(FobServiceCountEntries.CREATOR);
        lstServicesText = in.createTypedArrayList(FobServicetext.CREATOR);
        lstCheckListEntries = in.createTypedArrayList(FobCheckListEntry.CREATOR);
        lstSSTChecklistEntryLists = in.createTypedArrayList(FobSST_ChecklistEntryList.CREATOR);
        lstServicePhotos = in.createTypedArrayList(FobServicePhoto.CREATOR);
        lstAllowableActivites = in.createTypedArrayList(FobAllowableActivities.CREATOR);
        lstAllowableActivityDetails = in.createTypedArrayList(FobAllowableActivities.CREATOR);
        lstClientParent = in.createTypedArrayList(FobIndividualParent.CREATOR);
        lstIndividualPreviousDuration = in.createTypedArrayList(FobIndividualTotalDuration.CREATOR);
        cdpapServiceList = in.createTypedArrayList(FobCDPAPService.CREATOR);
        cdpapSessionServiceList = in.createTypedArrayList(FobCDPAPSessionService.CREATOR);
        // Read last, because writeToParcel writes it last; Option2 comes from another package but
        // supplies its own CREATOR in the same way.
        serviceLocationList = in.createTypedArrayList(Option2.CREATOR);
    }

    /**
     * Android looks up this static field by name when it unparcels a FobServiceDetails, including
     * one nested inside another Parcel; newArray lets typed arrays of this class be created.
     */
    public static final Creator<FobServiceDetails> CREATOR = new Creator<FobServiceDetails>() {
        @Override
        public FobServiceDetails createFromParcel(Parcel in) {
            return new FobServiceDetails(in);
        }

        @Override
        public FobServiceDetails[] newArray(int size) {
            return new FobServiceDetails[size];
        }
    };

    public List<FobCDPAPService> getCdpapServiceList() {
        return cdpapServiceList;
    }

    public List<FobCDPAPSessionService> getCdpapSessionServiceList() {
        return cdpapSessionServiceList;
    }

    public List<Integer> getDistint_HPServiceID() {
        return Distint_HPServiceID;
    }

    public ArrayList<FobServiceCountEntries> getListServiceCountEntries() {
        return listServiceCountEntries;
    }

    public ArrayList<FobServices> getListServices() {
        return listServices;
    }

    public ArrayList<FobAllowableActivities> getLstAllowableActivites() {
        return lstAllowableActivites;
    }

    public ArrayList<FobAllowableActivities> getLstAllowableActivityDetails() {
        return lstAllowableActivityDetails;
    }

    public ArrayList<FobCheckListEntry> getLstCheckListEntries() {
        return lstCheckListEntries;
    }

    public List<FobIndividualParent> getLstClientParent() {
        return lstClientParent;
    }

    public List<FobIndividualTotalDuration> getLstIndividualPreviousDuration() {
        return lstIndividualPreviousDuration;
    }

    public ArrayList<FobSST_ChecklistEntryList> getLstSSTChecklistEntryLists() {
        return lstSSTChecklistEntryLists;
    }

    public ArrayList<FobServicePhoto> getLstServicePhotos() {
        return lstServicePhotos;
    }

    public ArrayList<FobServicetext> getLstServicesText() {
        return lstServicesText;
    }

    public ArrayList<Option2> getServiceLocationList() {
        return serviceLocationList;
    }

    public void setCdpapServiceList(List<FobCDPAPService> cdpapServiceList) {
        this.cdpapServiceList = cdpapServiceList;
    }

    public void setCdpapSessionServiceList(List<FobCDPAPSessionService> cdpapSessionServiceList) {
        this.cdpapSessionServiceList = cdpapSessionServiceList;
    }

    public void setDistint_HPServiceID(List<Integer> distint_HPServiceID) {
        Distint_HPServiceID = distint_HPServiceID;
    }

    public void setListServiceCountEntries(ArrayList<FobServiceCountEntries> listServiceCountEntries) {
        this.listServiceCountEntries = listServiceCountEntries;
    }

    public void setListServices(ArrayList<FobServices> listServices) {
        this.listServices = listServices;
    }

    public void setLstAllowableActivites(ArrayList<FobAllowableActivities> lstAllowableActivites) {
        this.lstAllowableActivites = lstAllowableActivites;
    }

    public void setLstAllowableActivityDetails(ArrayList<FobAllowableActivities> lstAllowableActivityDetails) {
        this.lstAllowableActivityDetails = lstAllowableActivityDetails;
    }

    public void setLstCheckListEntries(ArrayList<FobCheckListEntry> lstCheckListEntries) {
        this.lstCheckListEntries = lstCheckListEntries;
    }

    public void setLstClientParent(List<FobIndividualParent> lstClientParent) {
        this.lstClientParent = lstClientParent;
    }

    public void setLstIndividualPreviousDuration(List<FobIndividualTotalDuration> lstIndividualPreviousDuration) {
        this.lstIndividualPreviousDuration = lstIndividualPreviousDuration;
    }

    public void setLstSSTChecklistEntryLists(ArrayList<FobSST_ChecklistEntryList> lstSSTChecklistEntryLists) {
        this.lstSSTChecklistEntryLists = lstSSTChecklistEntryLists;
    }

    public void setLstServicePhotos(ArrayList<FobServicePhoto> lstServicePhotos) {
        this.lstServicePhotos = lstServicePhotos;
    }

    public void setLstServicesText(ArrayList<FobServicetext> lstServicesText) {
        this.lstServicesText = lstServicesText;
    }

    public void setServiceLocationList(ArrayList<Option2> serviceLocationList) {
        this.serviceLocationList = serviceLocationList;
    }

    /**
     * Returns 0, which reports no special objects, such as file descriptors, in this object's
     * flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen lists, each as a count followed by its elements, or as -1 when the list
     * is null; flags is not used. A new parceled field needs a matching read at the same position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listServices);
        dest.writeTypedList(listServiceCountEntries);
        dest.writeTypedList(lstServicesText);
        dest.writeTypedList(lstCheckListEntries);
        dest.writeTypedList(lstSSTChecklistEntryLists);
        dest.writeTypedList(lstServicePhotos);
        dest.writeTypedList(lstAllowableActivites);
        dest.writeTypedList(lstAllowableActivityDetails);
        dest.writeTypedList(lstClientParent);
        dest.writeTypedList(lstIndividualPreviousDuration);
        dest.writeTypedList(cdpapServiceList);
        dest.writeTypedList(cdpapSessionServiceList);
        dest.writeTypedList(serviceLocationList);
    }
}
