/*
 * Holds one checklist entry's comment, service location and staff details, plus its signature
 * details, all as public fields set by the parser.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ChecklistDetailRecord {
    public String comments;
    public int userId;
    public String cueId;
    public int entryId;
    public int serviceId;
    public String serviceLocation;
    public String locationDescription;
    public String locationStaff;

    public ChecklistDetailRecord() {
    }

    /**
     * These fields are declared after the constructor but start like the others: null or 0 until
     * assigned.
     */
    public int signatureId;
    public String signedDate;
    public String signerId;
    public String signerTitle;
    public String signerType;
}
