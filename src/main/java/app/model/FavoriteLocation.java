/*
 * Describes one location an individual can pick: ids, a type, a friendly name and a location name,
 * a full address line and its parts, coordinates and a verified marker. Every field is private and
 * reached only through a matching getter and setter with no checks, so any value a caller passes
 * is stored as it is.
 */
package app.model;

/**
 * A saved (favourite) or known location of an individual offered when a service location is added
 * or changed: its name, address, coordinates and whether it was verified.
 */
public class FavoriteLocation {
    private int locationFavouriteId;
    private int clientId;
    /**
     * Only type starts as an empty string; the other strings start null, so getType returns null
     * only if setType was given null.
     */
    private String type = "";
    private String friendlyName;
    private String locationName;
    private String address;
    private String street;
    private String city;
    private String state;
    private String zip;
    /**
     * Latitude and longitude default to 0.0, which is a real point, so the numbers alone cannot
     * tell an unset location from one at those coordinates.
     */
    private double latitude;
    private double longitude;
    private int isLocationVerified;

    public int getLocationFavouriteId() { return locationFavouriteId; }
    public void setLocationFavouriteId(int locationFavouriteId) { this.locationFavouriteId = locationFavouriteId; }
    public int getClientId() { return clientId; }
    public void setClientId(int clientId) { this.clientId = clientId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getIsLocationVerified() { return isLocationVerified; }
    public void setIsLocationVerified(int isLocationVerified) { this.isLocationVerified = isLocationVerified; }
}
