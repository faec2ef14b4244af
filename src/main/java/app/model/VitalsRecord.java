/*
 * Carries one vitals reading, with two sets of names for many values: one set is filled from the
 * server's medical log and the other is read by the screens and the local store. setRevision
 * copies the first set onto the second.
 */
package app.model;

/**
 * One vital-signs reading of a client (temperature, blood pressure, pulse, respiration, oxygen,
 * pain, height and weight) as the medical history screens, the local store and the server carry it.
 */
public class VitalsRecord {
    public int id;
    public int vitalsId;
    public int clientMedVitalsId;
    public int clientId;
    public float temperature;
    public String temperatureLocation;
    public String temperatureLoc;
    public int bpMax;
    public int bpMin;
    public int bpSystolic;
    public int bpDiastolic;
    public int bloodPressureSystolic;
    public int bloodPressureDiastolic;
    public String bpMethod;
    public String bloodPressureMethod;
    public int pulse;
    public String pulseLocation;
    public String pulseLoc;
    public String pulseMethod;
    public String pulseRhythm;
    public String pulseStrength;
    public int respRate;
    public int respiration;
    public String respirationSounds;
    public int oxygenSaturation;
    public int pain;
    public int height;
    public int weight;
    public int clientHeight;
    public int clientWeight;
    public String comments;
    public String visitDateTime;
    public String vitalsDate;
    public String vitalsDetails;
    public String summary;
    public String summaryText;
    public int saveStatus;
    public int syncStatus;
    private String enteredBy;
    private int revision;

    public String getEnteredBy() { return enteredBy; }
    public void setEnteredBy(String enteredBy) { this.enteredBy = enteredBy; }

    /** The medical record id (MedicalID) this reading was saved under. */
    public int getRevision() { return revision; }
    /**
     * Set last when a reading is read from the server's medical log: the record is then complete,
     * so the names the screens and the local store read are filled from the log's ones.
     */
    public void setRevision(int revision) {
        // Everything after this line copies from fields that are already set, so calling
        // setRevision before the log values are filled copies zeros and nulls. For example,
        // setting vitalsId to 42 first gives id 42; setting it afterwards leaves id as it was,
        // which is 0 on a new record.
        this.revision = revision;
        id = vitalsId;
        bpMax = bloodPressureDiastolic;
        bpMin = bloodPressureSystolic;
        bpMethod = bloodPressureMethod;
        height = clientHeight;
        weight = clientWeight;
        respRate = respiration;
        visitDateTime = vitalsDate;
        summaryText = vitalsDetails;
        saveStatus = 1;
        syncStatus = 1;
    }
    /**
     * getSavedId and setSummary use the same revision field as getRevision, but setSummary only
     * stores the id and copies no fields or statuses, unlike setRevision.
     */
    public int getSavedId() { return revision; }
    public void setSummary(int medicalId) { this.revision = medicalId; }
}
