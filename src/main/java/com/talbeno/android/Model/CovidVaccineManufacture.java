/*
 * One vaccine manufacturer with a name, a code and a numeric id, plus its list of dosage entries.
 * Those entries compare by their order field, so the list can be sorted with Collections.sort;
 * nothing here sorts it, so it stays in the order it was given.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class CovidVaccineManufacture {
    private String manufacturer,manufacturerCode;

    public String getManufacturer() {
        return manufacturer;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    /**
     * Declared below the accessors that use it, which Java allows; it is 0 until set.
     */
    private int manufacturerId;
    private ArrayList<CovidVaccineInfoManufactureDosage> vaccineInfoManufactureDosageArrayList;

    /**
     * Returns the stored reference, so sorting or editing it in place changes this manufacturer's
     * list.
     */
    public ArrayList<CovidVaccineInfoManufactureDosage> getVaccineInfoManufactureDosageArrayList() {
        return vaccineInfoManufactureDosageArrayList;
    }

    public void setVaccineInfoManufactureDosageArrayList(ArrayList<CovidVaccineInfoManufactureDosage> vaccineInfoManufactureDosageArrayList) {
        this.vaccineInfoManufactureDosageArrayList = vaccineInfoManufactureDosageArrayList;
    }
}
