/*
 * Holds one vendor's id, display name, address parts and user id, with plain getters and setters.
 */
package com.talbeno.android.Model;

public class BillingSummaryVendor {

    private int VendorID;
    private String DisplayName;
    private String City;
    private String State;
    private String Zip;
    private String Address;
    private int userId;

    /**
     * Leaves both ids at 0 and all strings null.
     */
    public BillingSummaryVendor() {
    }
    /**
     * Copies every field from the given vendor into a new, separate object. Strings are immutable,
     * so later setter calls on either object do not affect the other. A null argument throws
     * NullPointerException at the first field access.
     */
    public BillingSummaryVendor(BillingSummaryVendor vendor) {
        VendorID=vendor.VendorID;
        DisplayName=vendor.DisplayName;
        City=vendor.City;
        State=vendor.State;
        Zip=vendor.Zip;
        Address=vendor.Address;
        userId=vendor.userId;
    }

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getState() {
        return State;
    }

    public int getUserId() {
        return userId;
    }

    public int getVendorID() {
        return VendorID;
    }

    public String getZip() {
        return Zip;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setState(String state) {
        State = state;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVendorID(int vendorID) {
        VendorID = vendorID;
    }

    public void setZip(String zip) {
        Zip = zip;
    }
}
