/*
 * Holds one staff document entry as mutable public fields with matching setters and getters;
 * fileName has a setter but no getter.
 */
package com.talbeno.android.Model;

/** Model filled from the web service response by the parser and read by the screens. */
public class DashboardStaffDocData {
    public int documentNoteID;
    public String fileName;
    public String description;
    /**
     * An int flag; nothing here limits it to 0 or 1.
     */
    public int reviewFlag;
    /**
     * Kept as text exactly as it was set; no date parsing happens here.
     */
    public String startDate;

    /**
     * Leaves the ints at 0 and the strings at null until the setters run.
     */
    public DashboardStaffDocData() {
    }

    public void setDocumentNoteID(int documentNoteID) {
        this.documentNoteID = documentNoteID;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReviewFlag(int reviewFlag) {
        this.reviewFlag = reviewFlag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getReviewFlag() {
        return reviewFlag;
    }

    public int getDocumentNoteID() {
        return documentNoteID;
    }
}
