/*
 * Groups three lists needed for geofence work, namely assignment details, EVV location types and
 * EVV reason types, so that they can travel together as one Parcelable. writeToParcel emits the
 * lists in a fixed order and the Parcel constructor rebuilds them in that same order, each through
 * its element type's CREATOR. Because each list holds other Parcelable types, the parcel layouts
 * of Assignment, EvvLocationType and EvvReasonType are nested inside this object's layout.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Assignment;

import java.util.ArrayList;

public class GeofenceData implements Parcelable {
    /**
     * Element type comes from the app.model package rather than this model package, so changes to
     * that class's parcel format affect this object too.
     */
    private ArrayList<Assignment> geoFenceDetailsArrayList;
    private ArrayList<EvvLocationType> evvLocationTypeArrayList;
    private ArrayList<EvvReasonType> evvReasonTypeArrayList;

    public GeofenceData() {
    }

    /**
     * Reads the lists in the order they were written: assignments, then location types, then
     * reason types. A null list written by writeTypedList is read back as null.
     */
    protected GeofenceData(Parcel in) {
        geoFenceDetailsArrayList = in.createTypedArrayList(Assignment.CREATOR);
        evvLocationTypeArrayList = in.createTypedArrayList(EvvLocationType.CREATOR);
        evvReasonTypeArrayList = in.createTypedArrayList(EvvReasonType.CREATOR);
    }

    /**
     * Required by the Parcelable contract; newArray returns an array whose slots are all null.
     */
    public static final Creator<GeofenceData> CREATOR = new Creator<GeofenceData>() {
        @Override
        public GeofenceData createFromParcel(Parcel in) {
            return new GeofenceData(in);
        }

        @Override
        public GeofenceData[] newArray(int size) {
            return new GeofenceData[size];
        }
    };

    public ArrayList<EvvLocationType> getEvvLocationTypeArrayList() {
        return evvLocationTypeArrayList;
    }

    public ArrayList<EvvReasonType> getEvvReasonTypeArrayList() {
        return evvReasonTypeArrayList;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Assignment> getGeoFenceDetailsArrayList() {
        return geoFenceDetailsArrayList;
    }

    public void setEvvLocationTypeArrayList(ArrayList<EvvLocationType> evvLocationTypeArrayList) {
        this.evvLocationTypeArrayList = evvLocationTypeArrayList;
    }

    public void setEvvReasonTypeArrayList(ArrayList<EvvReasonType> evvReasonTypeArrayList) {
        this.evvReasonTypeArrayList = evvReasonTypeArrayList;
    }

    public void setGeoFenceDetailsArrayList(ArrayList<Assignment> geoFenceDetailsArrayList) {
        this.geoFenceDetailsArrayList = geoFenceDetailsArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeTypedList call records a length and then each element, or a null marker for a null
     * list. Changing this order without also changing the constructor mixes up the element types
     * and breaks unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(geoFenceDetailsArrayList);
        dest.writeTypedList(evvLocationTypeArrayList);
        dest.writeTypedList(evvReasonTypeArrayList);
    }
}
