/*
 * A plain holder for the parts of an address (street, city, state, district, country, zip) plus a
 * month and year, filled through setters. Only state, district and street have getters, so city,
 * country, zip, month and year can be set here but not read back through this class.
 */
package app.model;

public class AccountAddress {
    private String street, city;
    /**
     * Both start at 0 and change only through setMonth and setYear; no range check is applied, so
     * any int is kept as given.
     */
    private int month = 0, year = 0;
    private String state, district, country, zip;

    public String getState() {
        return state;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
