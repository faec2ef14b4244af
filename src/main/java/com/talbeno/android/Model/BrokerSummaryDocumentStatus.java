/*
 * A plain holder for one rejection record: who rejected, when, the note text and the note id.
 * Unlike BillngSummaryRejectionList it is not Parcelable, so it cannot be put into a Parcel as it
 * stands.
 */
package com.talbeno.android.Model;

public class BrokerSummaryDocumentStatus {
    private String rejectedBy;
    private String rejectionDate;
    private String rejectionNote;
    /**
     * Defaults to 0 until set. The class does not check the values it holds.
     */
    private int rejectionNoteId;

    public String getRejectedBy() {
        return rejectedBy;
    }

    public String getRejectionDate() {
        return rejectionDate;
    }

    public String getRejectionNote() {
        return rejectionNote;
    }

    public int getRejectionNoteId() {
        return rejectionNoteId;
    }

    public void setRejectedBy(String rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    public void setRejectionDate(String rejectionDate) {
        this.rejectionDate = rejectionDate;
    }

    public void setRejectionNote(String rejectionNote) {
        this.rejectionNote = rejectionNote;
    }

    public void setRejectionNoteId(int rejectionNoteId) {
        this.rejectionNoteId = rejectionNoteId;
    }
}
