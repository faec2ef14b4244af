/*
 * One dose entry within a saved vaccination record: its id, date, description, manufacturer id and
 * vaccination id, held with plain accessors.
 */
package com.talbeno.android.Model;

public class SavedCovidVaccineInfoDosage {
    private int dosageId;
    /**
     * The date is kept as text exactly as it was set; no format is checked or parsed here.
     */
    private String date;
    private String description;
    private int manufactureId;
    private int vaccinationId;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getDosageId() {
        return dosageId;
    }

    public int getManufactureId() {
        return manufactureId;
    }

    public int getVaccinationId() {
        return vaccinationId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDosageId(int dosageId) {
        this.dosageId = dosageId;
    }

    public void setManufactureId(int manufactureId) {
        this.manufactureId = manufactureId;
    }

    public void setVaccinationId(int vaccinationId) {
        this.vaccinationId = vaccinationId;
    }
}
