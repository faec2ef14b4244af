/*
 * Holds one coordinate and address entry of a geofenced service location, with its session
 * position, status values and identifiers, and flattens it into an Android Parcel so a list of
 * them can travel inside GeofenceServiceLocation. The Parcel constructor and writeToParcel must
 * list the fields in the same sequence; that shared sequence, not the declaration order in the
 * class, is the format. Latitudes and longitudes are stored as strings, so nothing here parses or
 * range-checks them. The remaining accessors each read or replace one field.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeofenceServiceLocationGeocoordinates implements Parcelable {
    private String locationFriendlyName;
    private String locationAddress;
    private String locationLatitude;
    private String locationLongitude;
    private String locationStreet;
    private String locationCity;
    private String locationState;
    private String locationZip;
    /**
     * Parceled as one byte, the first non-string value, right after the eight address strings.
     */
    private boolean isServiceLocationFavorite;
    private String locationStartStop;
    private String locationStatus;
    private int locationStatusCondition;
    private String evvStatus;

    public int getEvvLocationId() {
        return evvLocationId;
    }

    public void setEvvLocationId(int evvLocationId) {
        this.evvLocationId = evvLocationId;
    }

    /**
     * Declared between accessors, away from the other fields, but parceled fourteenth, right after
     * evvStatus.
     */
    private int evvLocationId;
    private String evvLocationInternalName;
    private int locationGeofenceId;

    public boolean isLocationUpdated() {
        return isLocationUpdated;
    }

    public void setLocationUpdated(boolean locationUpdated) {
        isLocationUpdated = locationUpdated;
    }

    /**
     * Boolean carried as a byte, seventeenth in the parcel sequence.
     */
    private boolean isLocationUpdated;

    public String getSessionLongitude() {
        return sessionLongitude;
    }

    public void setSessionLongitude(String sessionLongitude) {
        this.sessionLongitude = sessionLongitude;
    }

    /**
     * Declared before sessionLatitude, but the parcel writes latitude first; both sides follow
     * that order, so the declaration order in the class does not matter.
     */
    private String sessionLongitude;

    public String getSessionLatitude() {
        return sessionLatitude;
    }

    public void setSessionLatitude(String sessionLatitude) {
        this.sessionLatitude = sessionLatitude;
    }

    private String sessionLatitude;

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    private String gpsStatus;

    public int getIsLocationAuthorised() {
        return isLocationAuthorised;
    }

    public void setIsLocationAuthorised(int isLocationAuthorised) {
        this.isLocationAuthorised = isLocationAuthorised;
    }

    /**
     * isLocationAuthorised and isLocationVerified are ints written with writeInt, so they keep any
     * value rather than being reduced to 0 or 1 like the byte-encoded booleans.
     */
    private int isLocationAuthorised;

    public String getEvvLocationType() {
        return evvLocationType;
    }

    public void setEvvLocationType(String evvLocationType) {
        this.evvLocationType = evvLocationType;
    }

    private String evvLocationType;

    public int getIsLocationVerified() {
        return isLocationVerified;
    }

    public void setIsLocationVerified(int isLocationVerified) {
        this.isLocationVerified = isLocationVerified;
    }

    private int isLocationVerified;

    public GeofenceServiceLocationGeocoordinates() {
    }

    /**
     * Reads twenty-three values in the order writeToParcel wrote them. readString returns null
     * where null was written, so absent strings stay null rather than becoming empty.
     */
    protected GeofenceServiceLocationGeocoordinates(Parcel in) {
        locationFriendlyName = in.readString();
        locationAddress = in.readString();
        locationLatitude = in.readString();
        locationLongitude = in.readString();
        locationStreet = in.readString();
        locationCity = in.readString();
        locationState = in.readString();
        locationZip = in.readString();
        // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
        isServiceLocationFavorite = in.readByte() != 0;
        locationStartStop = in.readString();
        locationStatus = in.readString();
        locationStatusCondition = in.readInt();
        evvStatus = in.readString();
        evvLocationId = in.readInt();
        evvLocationInternalName = in.readString();
        locationGeofenceId = in.readInt();
        isLocationUpdated = in.readByte() != 0;
        sessionLatitude = in.readString();
        // Latitude is read before longitude to mirror the write order; swapping these two lines
        // would silently exchange the values, since both are strings and no error would surface.
        sessionLongitude= in.readString();
        gpsStatus = in.readString();
        isLocationAuthorised = in.readInt();
        evvLocationType = in.readString();
        isLocationVerified = in.readInt();
    }

    /**
     * The framework looks up this static field by name, and GeofenceServiceLocation passes it to
     * createTypedArrayList to rebuild each list element.
     */
    public static final Creator<GeofenceServiceLocationGeocoordinates> CREATOR = new Creator<GeofenceServiceLocationGeocoordinates>() {
        @Override
        public GeofenceServiceLocationGeocoordinates createFromParcel(Parcel in) {
            return new GeofenceServiceLocationGeocoordinates(in);
        }

        @Override
        public GeofenceServiceLocationGeocoordinates[] newArray(int size) {
            return new GeofenceServiceLocationGeocoordinates[size];
        }
    };

    public String getEvvLocationInternalName() {
        return evvLocationInternalName;
    }

    public void setEvvLocationInternalName(String evvLocationInternalName) {
        this.evvLocationInternalName = evvLocationInternalName;
    }

    public int getLocationGeofenceId() {
        return locationGeofenceId;
    }

    public void setLocationGeofenceId(int locationGeofenceId) {
        this.locationGeofenceId = locationGeofenceId;
    }

    public String getLocationStartStop() {
        return locationStartStop;
    }

    public void setLocationStartStop(String locationStartStop) {
        this.locationStartStop = locationStartStop;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    public String getEvvStatus() {
        return evvStatus;
    }

    public void setEvvStatus(String evvStatus) {
        this.evvStatus = evvStatus;
    }

    public int getLocationStatusCondition() {
        return locationStatusCondition;
    }

    public void setLocationStatusCondition(int locationStatusCondition) {
        this.locationStatusCondition = locationStatusCondition;
    }

    public boolean isServiceLocationFavorite() {
        return isServiceLocationFavorite;
    }

    public void setServiceLocationFavorite(boolean serviceLocationFavorite) {
        isServiceLocationFavorite = serviceLocationFavorite;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationFriendlyName() {
        return locationFriendlyName;
    }

    public void setLocationFriendlyName(String locationFriendlyName) {
        this.locationFriendlyName = locationFriendlyName;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationZip() {
        return locationZip;
    }

    public void setLocationZip(String locationZip) {
        this.locationZip = locationZip;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the format; a new field must be written and read at the same position
        // on both sides, or every later value shifts.
        dest.writeString(locationFriendlyName);
        dest.writeString(locationAddress);
        dest.writeString(locationLatitude);
        dest.writeString(locationLongitude);
        dest.writeString(locationStreet);
        dest.writeString(locationCity);
        dest.writeString(locationState);
        dest.writeString(locationZip);
        dest.writeByte((byte) (isServiceLocationFavorite ? 1 : 0));
        dest.writeString(locationStartStop);
        dest.writeString(locationStatus);
        dest.writeInt(locationStatusCondition);
        dest.writeString(evvStatus);
        dest.writeInt(evvLocationId);
        dest.writeString(evvLocationInternalName);
        dest.writeInt(locationGeofenceId);
        dest.writeByte((byte) (isLocationUpdated ? 1 : 0));
        // Session latitude then longitude, matching the reads.
        dest.writeString(sessionLatitude);
        dest.writeString(sessionLongitude);
        dest.writeString(gpsStatus);
        dest.writeInt(isLocationAuthorised);
        dest.writeString(evvLocationType);
        // The last value in the sequence; a field appended after it must also be read last in the
        // Parcel constructor.
        dest.writeInt(isLocationVerified);
    }
}
