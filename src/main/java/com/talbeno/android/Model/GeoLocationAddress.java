/*
 * Mutable value holder for one resolved address, with one getter and one setter per field and no
 * validation or derived values.
 */
package com.talbeno.android.Model;

/** An address found for a location (reverse geocoding): street, city, state, postal code and coordinates. */
public class GeoLocationAddress {
    private String street;
    private String city;
    private String state;
    /**
     * stateCode is kept apart from state, so a full state name and its short code can both be
     * held; neither is derived from the other here.
     */
    private String stateCode;
    private String postalCode;
    /**
     * description is free text set by the caller, and nothing here builds it from the other parts.
     */
    private String description;
    /**
     * Coordinates default to 0.0 when unset, which reads the same as a real coordinate of zero.
     */
    private double latitude;
    private double longitude;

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
}
