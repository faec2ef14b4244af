/*
 * Holds one glucose reading under two sets of names: the server log's, and the ones the screens
 * and local store read. setRevision copies the first set into the second, and setDateTime records
 * a save on the server.
 */
package app.model;

/** One blood glucose reading of a client, with the meal and insulin details taken with it. */
public class BloodGlucose {
    /** The id the reading is kept under locally: the server's id once it is saved there. */
    public int id;
    public int bloodGlucoseId;
    public int glucoseId;
    public int clientId;
    public int glucose;
    public int glucoseValue;
    public int insulinAmount;
    public int mealHours;
    public boolean noInsulin;
    public boolean insulin;
    public boolean notFasting;
    public boolean fasting;
    public String method;
    public String comments;
    public String dateTime;
    public String readingDate;
    public String glucoseDetails;
    public String summaryText;
    public int syncStatus;
    private int revision;

    /**
     * Returns bloodGlucoseId, not id; the two hold the same value only after setRevision or
     * setDateTime.
     */
    public int getId() { return bloodGlucoseId; }

    /** The medical record id (MedicalID) this reading was saved under. */
    public int getRevision() { return revision; }
    /**
     * Set last when a reading is read from the server's medical log: the record is then complete,
     * so the names the screens and the local store read are filled from the log's ones.
     */
    public void setRevision(int revision) {
        this.revision = revision;
        // Each copy reads the log value at the moment of the call, so every log field must be set
        // first. For example, insulin true and fasting false give noInsulin false and notFasting
        // true, and syncStatus becomes 1 whatever it was before.
        bloodGlucoseId = glucoseId;
        id = glucoseId;
        glucose = glucoseValue;
        noInsulin = !insulin;
        notFasting = !fasting;
        dateTime = readingDate;
        summaryText = glucoseDetails;
        syncStatus = 1;
    }
    /** The reading was saved on the server under bloodGlucoseId, in the medical record medicalId. */
    public void setDateTime(int medicalId) {
        // Only revision and id change here; dateTime and the other fields keep their values.
        this.revision = medicalId;
        this.id = bloodGlucoseId;
    }
}
