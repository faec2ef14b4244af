/*
 * Carries one saved location entry as public fields, each with a plain setter that writes the same
 * field, so filling it either way gives the same result. Nothing is derived or checked here:
 * coordinates and radius stay text, unset ints read as 0 and unset strings as null.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Profile2 {
    public int favouriteId;
    public int clientId;
    public String friendlyName;
    /**
     * Latitude and longitude are kept as strings, so any numeric use must parse them and handle
     * null or unparsable text.
     */
    public String latitude;
    public String longitude;
    public String address;
    public String street;
    public String city;
    public String state;
    public String zip;
    public String source;
    /**
     * A plain flag with no effect inside this class; false until set.
     */
    public boolean sectionHeader;
    /**
     * Left at 0 when no geofence id is set, which cannot be told apart from a real id of 0.
     */
    public int geoFenceId;
    public String geoFenceName;
    public String geoFenceRadius;
    public int locationTypeId;
    public String internalName;

    public Profile2() {
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSectionHeader(boolean sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public void setGeoFenceId(int geoFenceId) {
        this.geoFenceId = geoFenceId;
    }

    public void setGeoFenceName(String geoFenceName) {
        this.geoFenceName = geoFenceName;
    }

    public void setGeoFenceRadius(String geoFenceRadius) {
        this.geoFenceRadius = geoFenceRadius;
    }

    public void setLocationTypeId(int locationTypeId) {
        this.locationTypeId = locationTypeId;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }
}
