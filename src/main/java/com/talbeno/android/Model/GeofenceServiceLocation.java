/*
 * Carries one geofenced service location record, with its list of coordinate entries, across
 * Android component boundaries by flattening it into a Parcel. writeToParcel and the Parcel
 * constructor form a pair: the constructor must read fields in exactly the sequence writeToParcel
 * writes them, because a Parcel holds untagged values and any mismatch shifts every later read.
 * The accessors read and replace fields directly, including the coordinate list reference.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GeofenceServiceLocation implements Parcelable {
    private int serviceLocationId;
    private ArrayList<GeofenceServiceLocationGeocoordinates> geofenceServiceLocationGeocoordinates;
    private int condition;
    private int clientId;
    private int clientServiceGroupId;
    private int busclientLogId;
    private String startTime;
    private String endTime;
    private int serviceClientLogId;

    private EvvReasonType mvvReasonType;
    private String mvvReason;
    /**
     * An int rather than a boolean, so it travels as a full int and keeps any value, not just 0
     * and 1, across a round trip.
     */
    private int isEvvGudeLineChecked;

    public boolean isGeofenceAdded() {
        return isGeofenceAdded;
    }

    public void setGeofenceAdded(boolean geofenceAdded) {
        isGeofenceAdded = geofenceAdded;
    }

    /**
     * Declared after its accessors but parceled as the eleventh value, as a single byte.
     */
    private boolean isGeofenceAdded;
    public GeofenceServiceLocation() {
    }

    /**
     * Reads in write order, not declaration order: serviceLocationId, the first declared field,
     * comes twelfth, just before the coordinate list. The boolean is restored as true for any
     * nonzero byte, so true goes out as 1 and reads back true.
     */
    protected GeofenceServiceLocation(Parcel in) {
        condition = in.readInt();
        clientId = in.readInt();
        clientServiceGroupId = in.readInt();
        busclientLogId = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        serviceClientLogId = in.readInt();
        // The EvvReasonType class loader is passed so the nested Parcelable class can be resolved
        // on unpacking; a null written on the other side reads back as null.
        mvvReasonType = in.readParcelable(EvvReasonType.class.getClassLoader());
        mvvReason = in.readString();
        isEvvGudeLineChecked = in.readInt();
        isGeofenceAdded = in.readByte() != 0;
        serviceLocationId = in.readInt();
        // Uses the coordinates class's CREATOR to rebuild each element; a null list written by
        // writeTypedList comes back null rather than empty.
        geofenceServiceLocationGeocoordinates =  in.createTypedArrayList(GeofenceServiceLocationGeocoordinates.CREATOR);
}
    public int getBusclientLogId() {
        return busclientLogId;
    }

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public int getCondition() {
        return condition;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object's list.
     */
    public ArrayList<GeofenceServiceLocationGeocoordinates> getGeofenceServiceLocationGeocoordinates() {
        return geofenceServiceLocationGeocoordinates;
    }

    public EvvReasonType getMvvReasonType() {
        return mvvReasonType;
    }

    public int getServiceClientLogId() {
        return serviceClientLogId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setBusclientLogId(int busclientLogId) {
        this.busclientLogId = busclientLogId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGeofenceServiceLocationGeocoordinates(ArrayList<GeofenceServiceLocationGeocoordinates> geofenceServiceLocationGeocoordinates) {
        this.geofenceServiceLocationGeocoordinates = geofenceServiceLocationGeocoordinates;
    }

    public void setMvvReasonType(EvvReasonType mvvReasonType) {
        this.mvvReasonType = mvvReasonType;
    }

    public void setServiceClientLogId(int serviceClientLogId) {
        this.serviceClientLogId = serviceClientLogId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMvvReason() {
        return mvvReason;
    }

    public void setMvvReason(String mvvReason) {
        this.mvvReason = mvvReason;
    }

    public int getIsEvvGudeLineChecked() {
        return isEvvGudeLineChecked;
    }

    public void setIsEvvGudeLineChecked(int isEvvGudeLineChecked) {
        this.isEvvGudeLineChecked = isEvvGudeLineChecked;
    }

    public int getServiceLocationId() {
        return serviceLocationId;
    }

    public void setServiceLocationId(int serviceLocationId) {
        this.serviceLocationId = serviceLocationId;
    }

    /**
     * The Android Parcelable contract needs this static field: the framework finds it by name to
     * rebuild instances, and newArray sizes arrays for typed-array reads.
     */
    public static final Creator<GeofenceServiceLocation> CREATOR = new Creator<GeofenceServiceLocation>() {
        @Override
        public GeofenceServiceLocation createFromParcel(Parcel in) {
            return new GeofenceServiceLocation(in);
        }

        @Override
        public GeofenceServiceLocation[] newArray(int size) {
            return new GeofenceServiceLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; adding or moving a field means changing the Parcel
        // constructor at the same position.
        dest.writeInt(condition);
        dest.writeInt(clientId);
        dest.writeInt(clientServiceGroupId);
        dest.writeInt(busclientLogId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(serviceClientLogId);
        dest.writeParcelable(mvvReasonType, flags);
        dest.writeString(mvvReason);
        dest.writeInt(isEvvGudeLineChecked);
        // Booleans go out as one byte, 1 for true and 0 for false, matching the != 0 test on read.
        dest.writeByte((byte) (isGeofenceAdded ? 1 : 0));
        dest.writeInt(serviceLocationId);
        dest.writeTypedList(geofenceServiceLocationGeocoordinates);
    }
}
