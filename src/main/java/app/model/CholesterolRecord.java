/*
 * Holds a cholesterol panel under both the log's names and the names the screens read; setRevision
 * derives the latter from the former.
 */
package app.model;

/** One cholesterol panel of a client (total, HDL, LDL, triglycerides). */
public class CholesterolRecord {
    public int id;
    public int cholesterolId;
    public int clientId;
    public int totalCholesterol;
    public int hdl;
    public int ldl;
    public int triglycerides;
    public String comments;
    public String date;
    public String entryDate;
    public String cholesterolDetails;
    public String summary;
    public int syncStatus;
    private int revision;

    public int getId() { return id; }

    /** The medical record id (MedicalID) this panel was saved under. */
    public int getRevision() { return revision; }
    /**
     * Set last when a panel is read from the server's medical log: the record is then complete,
     * so the names the screens and the local store read are filled from the log's ones.
     */
    public void setRevision(int revision) {
        this.revision = revision;
        id = cholesterolId;
        entryDate = date;
        // Built from the current ints. For example, ldl 130, hdl 50 and totalCholesterol 210 give
        // "LDL: 130, HDL: 50, TC: 210", so the values must be set before this call.
        summary = "LDL: " + ldl + ", HDL: " + hdl + ", TC: " + totalCholesterol;
        syncStatus = 1;
    }
    /**
     * Records only the medical record id; id, summary and syncStatus keep their values.
     */
    public void setSavedValue(int medicalId) { this.revision = medicalId; }
}
