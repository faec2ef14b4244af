/*
 * Bundles twelve lists of model objects into one Parcelable: location types, additional services,
 * current and saved activity and service option lists, saved services, duration counters,
 * school-time alerts, caseload entries, service billing values and daily note types. writeToParcel
 * emits eleven of them with writeTypedList, and the protected constructor reads them back with
 * createTypedArrayList and the matching element CREATOR, in the same sequence. The Parcel holds no
 * field names, so position alone ties bytes to a field, and each write must stay paired with its
 * read.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.CalendarEvent;
import app.model.Counter;
import app.model.CaseloadDetail;

import java.util.ArrayList;

public class ChildrenReferential implements Parcelable {
    public static final Creator<ChildrenReferential> CREATOR = new Creator<ChildrenReferential>() {
        @Override
        public ChildrenReferential createFromParcel(Parcel in) {
            return new ChildrenReferential(in);
        }

        @Override
        public ChildrenReferential[] newArray(int size) {
            return new ChildrenReferential[size];
        }
    };
    private ArrayList<ChildrenLocationType> locationTypeArrayList;
    private ArrayList<ChildrenAdditionalService> additionalServiceArrayList;
    /**
     * activityPerformedArrayList and savedActivityPerformedArrayList share the ActivityPerformed
     * type, as do the two ServiceOption lists. Only their position in the Parcel tells them apart,
     * so swapping a pair of reads would exchange contents without any error.
     */
    private ArrayList<ActivityPerformed> activityPerformedArrayList;
    private ArrayList<ServiceOption> serviceOptionArrayList;
    private ArrayList<ActivityPerformed> savedActivityPerformedArrayList;
    private ArrayList<ServiceOption> savedServiceOptionArrayList;
    private ArrayList<ChildrenSavedService> childrenServiceArrayList;
    private ArrayList<ChildrenServiceReferential> serviceReferentialArrayList;
    /**
     * Neither written by writeToParcel nor read by the Parcel constructor, so an instance rebuilt
     * from a Parcel has null here even if the sender had set it.
     */
    private ArrayList<Counter> individualTotalDurationArrayList;
    private ArrayList<CalendarEvent> schoolTimeAlertList;
    private ArrayList<CaseloadDetail> caseloadArrayList;
    private ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList;

    /**
     * All lists start null; getters return null until the matching setter runs or the Parcel
     * constructor fills them.
     */
    public ChildrenReferential() {

    }

    /**
     * Reads eleven lists in exactly the order writeToParcel wrote them. createTypedArrayList
     * returns null when the writer had a null list and an empty list for an empty one, so callers
     * still need to handle null from the getters.
     */
    protected ChildrenReferential(Parcel in) {
        locationTypeArrayList = in.createTypedArrayList(ChildrenLocationType.CREATOR);
        additionalServiceArrayList = in.createTypedArrayList(ChildrenAdditionalService.CREATOR);
        activityPerformedArrayList = in.createTypedArrayList(ActivityPerformed.CREATOR);
        serviceOptionArrayList = in.createTypedArrayList(ServiceOption.CREATOR);
        savedActivityPerformedArrayList = in.createTypedArrayList(ActivityPerformed.CREATOR);
        savedServiceOptionArrayList = in.createTypedArrayList(ServiceOption.CREATOR);
        childrenServiceArrayList = in.createTypedArrayList(ChildrenSavedService.CREATOR);
        // CalendarEvent and CaseloadDetail must be Parcelable with a CREATOR for these typed reads to
        // compile.
        schoolTimeAlertList = in.createTypedArrayList(CalendarEvent.CREATOR);
        caseloadArrayList = in.createTypedArrayList(CaseloadDetail.CREATOR);
        // Read after the caseload list and before the note types, matching its position in
        // writeToParcel rather than its declaration order.
        serviceReferentialArrayList = in.createTypedArrayList(ChildrenServiceReferential.CREATOR);
        individualDailyNoteTypeArrayList = in.createTypedArrayList(IndividualDailyNoteType.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * object's state; the same holds for every list getter and setter here.
     */
    public ArrayList<ActivityPerformed> getActivityPerformedArrayList() {
        return activityPerformedArrayList;
    }


    public ArrayList<ChildrenAdditionalService> getAdditionalServiceArrayList() {
        return additionalServiceArrayList;
    }

    public ArrayList<CaseloadDetail> getCaseloadArrayList() {
        return caseloadArrayList;
    }

    public ArrayList<ChildrenSavedService> getChildrenServiceArrayList() {
        return childrenServiceArrayList;
    }

    public ArrayList<IndividualDailyNoteType> getIndividualDailyNoteTypeArrayList() {
        return individualDailyNoteTypeArrayList;
    }

    public ArrayList<Counter> getIndividualTotalDurationArrayList() {
        return individualTotalDurationArrayList;
    }

    public ArrayList<ChildrenLocationType> getLocationTypeArrayList() {
        return locationTypeArrayList;
    }

    public ArrayList<ActivityPerformed> getSavedActivityPerformedArrayList() {
        return savedActivityPerformedArrayList;
    }

    public ArrayList<ServiceOption> getSavedServiceOptionArrayList() {
        return savedServiceOptionArrayList;
    }

    public ArrayList<CalendarEvent> getSchoolTimeAlertList() {
        return schoolTimeAlertList;
    }

    public ArrayList<ServiceOption> getServiceOptionArrayList() {
        return serviceOptionArrayList;
    }

    public ArrayList<ChildrenServiceReferential> getServiceReferentialArrayList() {
        return serviceReferentialArrayList;
    }

    public void setActivityPerformedArrayList(ArrayList<ActivityPerformed> activityPerformedArrayList) {
        this.activityPerformedArrayList = activityPerformedArrayList;
    }


    public void setAdditionalServiceArrayList(ArrayList<ChildrenAdditionalService> additionalServiceArrayList) {
        this.additionalServiceArrayList = additionalServiceArrayList;
    }


    public void setCaseloadArrayList(ArrayList<CaseloadDetail> caseloadArrayList) {
        this.caseloadArrayList = caseloadArrayList;
    }

    public void setChildrenServiceArrayList(ArrayList<ChildrenSavedService> childrenServiceArrayList) {
        this.childrenServiceArrayList = childrenServiceArrayList;
    }

    public void setIndividualDailyNoteTypeArrayList(ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList) {
        this.individualDailyNoteTypeArrayList = individualDailyNoteTypeArrayList;
    }

    public void setIndividualTotalDurationArrayList(ArrayList<Counter> individualTotalDurationArrayList) {
        this.individualTotalDurationArrayList = individualTotalDurationArrayList;
    }

    public void setLocationTypeArrayList(ArrayList<ChildrenLocationType> locationTypeArrayList) {
        this.locationTypeArrayList = locationTypeArrayList;
    }

    public void setSavedActivityPerformedArrayList(ArrayList<ActivityPerformed> savedActivityPerformedArrayList) {
        this.savedActivityPerformedArrayList = savedActivityPerformedArrayList;
    }

    public void setSavedServiceOptionArrayList(ArrayList<ServiceOption> savedServiceOptionArrayList) {
        this.savedServiceOptionArrayList = savedServiceOptionArrayList;
    }

    public void setSchoolTimeAlertList(ArrayList<CalendarEvent> schoolTimeAlertList) {
        this.schoolTimeAlertList = schoolTimeAlertList;
    }

    public void setServiceOptionArrayList(ArrayList<ServiceOption> serviceOptionArrayList) {
        this.serviceOptionArrayList = serviceOptionArrayList;
    }

    public void setServiceReferentialArrayList(ArrayList<ChildrenServiceReferential> serviceReferentialArrayList) {
        this.serviceReferentialArrayList = serviceReferentialArrayList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList call records the list size, or a null marker, and then every element
        // through its own writeToParcel. Each element class must therefore also write and read its
        // own fields in a fixed order.
        dest.writeTypedList(locationTypeArrayList);
        dest.writeTypedList(additionalServiceArrayList);
        dest.writeTypedList(activityPerformedArrayList);
        dest.writeTypedList(serviceOptionArrayList);
        dest.writeTypedList(savedActivityPerformedArrayList);
        dest.writeTypedList(savedServiceOptionArrayList);
        dest.writeTypedList(childrenServiceArrayList);
        // Example: dropping this line alone would make the reader take the caseload list's bytes
        // as CalendarEvent data, and every later list would shift by one position.
        dest.writeTypedList(schoolTimeAlertList);
        dest.writeTypedList(caseloadArrayList);
        dest.writeTypedList(serviceReferentialArrayList);
        dest.writeTypedList(individualDailyNoteTypeArrayList);
    }

}
