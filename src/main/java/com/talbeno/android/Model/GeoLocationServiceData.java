/*
 * Collects the values of one location record through setters only. No field has a getter, so
 * nothing in this class reads a value back, and the data leaves only when the object is handled as
 * a whole.
 */
package com.talbeno.android.Model;

/**
 * One location point for sav_MapsData_Mobile, kept on the device (as JSON) when the call fails,
 * for the offline map sync to send later.
 */
public class GeoLocationServiceData {
    private int clientServiceGroupID;
    /**
     * userId is an int while sysUserId is text. They are set separately and never checked against
     * each other.
     */
    private int userId;
    private String deviceId;
    /**
     * entryDate and entryDateTime are separate texts; nothing here derives one from the other or
     * checks their format.
     */
    private String entryDate;
    private String sysUserId;
    private String entryDateTime;
    /**
     * isManual is an int flag while isDenied is a String, so callers choose the encoding of each.
     */
    private int isManual;
    /**
     * Coordinates default to 0.0 if their setters are never called.
     */
    private double latitude;
    private double longitude;
    private String street;
    private String city;
    private String state;
    private String postalCode;
    private String description;
    private String isDenied;

    public void setClientServiceGroupID(int clientServiceGroupID) { this.clientServiceGroupID = clientServiceGroupID; }
    public void setUserId(int userId) { this.userId = userId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }
    public void setSysUserId(String sysUserId) { this.sysUserId = sysUserId; }
    public void setEntryDateTime(String entryDateTime) { this.entryDateTime = entryDateTime; }
    public void setIsManual(int isManual) { this.isManual = isManual; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setStreet(String street) { this.street = street; }
    public void setCity(String city) { this.city = city; }
    public void setState(String state) { this.state = state; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public void setDescription(String description) { this.description = description; }
    public void setIsDenied(String isDenied) { this.isDenied = isDenied; }
}
