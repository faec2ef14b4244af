/*
 * Pairs the list of vaccine manufacturers, each with its own dosage list, with one
 * SavedCovidVaccinInfo record. Both are stored by reference, returned as is, and null until set.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class CovidVaccineInfoRefrential {
    /**
     * Typed as ArrayList, so setters must receive an ArrayList rather than any List.
     */
    private ArrayList<CovidVaccineManufacture> manufactureArrayList;
    private SavedCovidVaccinInfo covidVaccinInfo;

    public SavedCovidVaccinInfo getCovidVaccinInfo() {
        return covidVaccinInfo;
    }

    public ArrayList<CovidVaccineManufacture> getManufactureArrayList() {
        return manufactureArrayList;
    }

    public void setCovidVaccinInfo(SavedCovidVaccinInfo covidVaccinInfo) {
        this.covidVaccinInfo = covidVaccinInfo;
    }

    public void setManufactureArrayList(ArrayList<CovidVaccineManufacture> manufactureArrayList) {
        this.manufactureArrayList = manufactureArrayList;
    }
}
