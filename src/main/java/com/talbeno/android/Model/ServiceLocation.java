/*
 * Mutable holder for the place of one action. It holds the same address parts and coordinates as
 * GeoLocationAddress plus geofence match data. Each field has a plain getter and setter, with no
 * checks or derived values.
 */
package com.talbeno.android.Model;

/**
 * The place a session action happened: address parts, coordinates and, when it matched one of the
 * individual's geofences, the geofence and EVV location type it matched.
 */
public class ServiceLocation {
    private String street;
    private String city;
    private String state;
    /**
     * stateCode is held apart from state, and neither is derived from the other.
     */
    private String stateCode;
    private String postalCode;
    private String description;
    /**
     * Coordinates default to 0.0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * geofenceId stays 0 unless a caller sets it, so 0 is what a reader sees for a place that was
     * never matched.
     */
    private int geofenceId;
    /**
     * The EVV location type is carried as an id, a display text and an internal name, each set
     * separately; nothing here keeps the three in step.
     */
    private int evvLocationTypeId;
    private String evvLocationType;
    private String evvLocationInternalName;
    /**
     * isLocationAuthorised is an int, not a boolean, so any value set is returned unchanged.
     */
    private int isLocationAuthorised;

    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getStateCode() { return stateCode; }
    public void setStateCode(String stateCode) { this.stateCode = stateCode; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getGeofenceId() { return geofenceId; }
    public void setGeofenceId(int geofenceId) { this.geofenceId = geofenceId; }
    public int getEvvLocationTypeId() { return evvLocationTypeId; }
    public void setEvvLocationTypeId(int evvLocationTypeId) { this.evvLocationTypeId = evvLocationTypeId; }
    public String getEvvLocationType() { return evvLocationType; }
    public void setEvvLocationType(String evvLocationType) { this.evvLocationType = evvLocationType; }
    public String getEvvLocationInternalName() { return evvLocationInternalName; }
    public void setEvvLocationInternalName(String evvLocationInternalName) { this.evvLocationInternalName = evvLocationInternalName; }
    public int getIsLocationAuthorised() { return isLocationAuthorised; }
    public void setIsLocationAuthorised(int isLocationAuthorised) { this.isLocationAuthorised = isLocationAuthorised; }
}
