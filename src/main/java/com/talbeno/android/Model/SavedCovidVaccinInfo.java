/*
 * Holds a saved vaccination record for one employee: the document note and file details, the
 * vaccine and its manufacturer, and a list of SavedCovidVaccineInfoDosage entries. Every value is
 * set and read through plain accessors, with no checks or conversion.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class SavedCovidVaccinInfo {

    private int documentNoteId;
    private String fileName;
    private String fileDescription;
    private int noteTitleId;
    private int employeeId;
    private int vaccineId;
    private String vaccineManufacturer;
    /**
     * Each dosage entry also carries its own manufactureId; nothing here keeps the two values in
     * step.
     */
    private int manufactureId;
    private String manufacturerCode;
    /**
     * Has no initializer, so getDosageArrayList returns null until setDosageArrayList is called;
     * callers should check for null before iterating.
     */
    private ArrayList<SavedCovidVaccineInfoDosage> dosageArrayList;

    public int getDocumentNoteId() {
        return documentNoteId;
    }

    public ArrayList<SavedCovidVaccineInfoDosage> getDosageArrayList() {
        return dosageArrayList;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public String getFileName() {
        return fileName;
    }

    public int getManufactureId() {
        return manufactureId;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public int getNoteTitleId() {
        return noteTitleId;
    }

    public int getVaccineId() {
        return vaccineId;
    }

    public String getVaccineManufacturer() {
        return vaccineManufacturer;
    }

    public void setDocumentNoteId(int documentNoteId) {
        this.documentNoteId = documentNoteId;
    }

    /**
     * Stores the caller's list reference, so adding dosages to that list afterwards changes this
     * record too.
     */
    public void setDosageArrayList(ArrayList<SavedCovidVaccineInfoDosage> dosageArrayList) {
        this.dosageArrayList = dosageArrayList;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setManufactureId(int manufactureId) {
        this.manufactureId = manufactureId;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setNoteTitleId(int noteTitleId) {
        this.noteTitleId = noteTitleId;
    }

    public void setVaccineId(int vaccineId) {
        this.vaccineId = vaccineId;
    }

    public void setVaccineManufacturer(String vaccineManufacturer) {
        this.vaccineManufacturer = vaccineManufacturer;
    }
}
