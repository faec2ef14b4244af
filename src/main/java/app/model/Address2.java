/*
 * Mutable holder for one postal address: ten string parts (lines, building, unit, landmark,
 * street, city, region, country, postal code) plus an integer priority. Every getter returns the
 * field as stored and every setter stores its argument as given, with no trimming, validation or
 * null check. A new instance therefore has all ten string parts null until they are set.
 */
package app.model;

public class Address2 {
    private String line1;
    private String line2;
    private String building;
    private String unit;
    private String landmark;
    private String city;
    private String region;
    private String country;
    private String postalCode;
    private String street;
    /**
     * Ordering value with no range check; any int, including a negative one, is stored and
     * returned unchanged.
     */
    private int priority;

    /**
     * Sets priority to 0 explicitly, the same value an int field would get anyway, so a fresh
     * address reports priority 0.
     */
    public Address2() {
        priority = 0;
    }

    public String getStreet() {
        return street;
    }

    public int getPriority() {
        return priority;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getUnit() {
        return unit;
    }

    public String getLine2() {
        return line2;
    }

    public String getBuilding() {
        return building;
    }

    public String getLine1() {
        return line1;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }
}
