/*
 * Groups five lists of medical records and a revision number. Each list is created empty here, so
 * callers can add to it without null checks. The revision is private and is reached only through
 * its getter and setter.
 */
package app.model;

import java.util.ArrayList;

/**
 * A client's offline medical log (get_MedicalOfflineLog_Mobile): the medical record id and its
 * allergies, vitals, glucose readings, cholesterol panels and seizures.
 */
public class Inventory {
    public ArrayList<RecordSummary> categories = new ArrayList<>();
    public ArrayList<VitalsRecord> products = new ArrayList<>();
    public ArrayList<BloodGlucose> variants = new ArrayList<>();
    public ArrayList<CholesterolRecord> reviews = new ArrayList<>();
    public ArrayList<SeizureRecord> images = new ArrayList<>();
    private int revision;

    /** The medical record id (MedicalID). */
    public int getRevision() { return revision; }
    public void setRevision(int revision) { this.revision = revision; }
}
