/*
 * Holds one rejection entry, made of two int ids and three strings, and carries it across Android
 * Parcel boundaries. A Parcel stores no field names, so writeToParcel and the Parcel constructor
 * must handle the same five fields in the same order. BrokerSummaryServiceDuration rebuilds its
 * list of these entries through CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class BillngSummaryRejectionList implements Parcelable {

    private int rejectServiceLogId;
    private int rejectionNoteId;
    private String rejectedBy;
    private String rejectionNote;
    private String rejectionDate;

    public BillngSummaryRejectionList() {
    }

    /**
     * Reads two ints and then three strings, in exactly the order writeToParcel writes them. A new
     * field has to go at the same position in both methods, or every later value is read from the
     * wrong place.
     */
    protected BillngSummaryRejectionList(Parcel in) {
        rejectServiceLogId = in.readInt();
        rejectionNoteId = in.readInt();
        rejectedBy = in.readString();
        rejectionNote = in.readString();
        rejectionDate = in.readString();
    }

    /**
     * The platform finds this static field by name to rebuild instances, so it must stay public,
     * static and called CREATOR.
     */
    public static final Creator<BillngSummaryRejectionList> CREATOR = new Creator<BillngSummaryRejectionList>() {
        @Override
        public BillngSummaryRejectionList createFromParcel(Parcel in) {
            return new BillngSummaryRejectionList(in);
        }

        @Override
        public BillngSummaryRejectionList[] newArray(int size) {
            return new BillngSummaryRejectionList[size];
        }
    };

    public int getRejectServiceLogId() {
        return rejectServiceLogId;
    }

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

    public void setRejectServiceLogId(int rejectServiceLogId) {
        this.rejectServiceLogId = rejectServiceLogId;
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

    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order the protected constructor expects.
        dest.writeInt(rejectServiceLogId);
        dest.writeInt(rejectionNoteId);
        dest.writeString(rejectedBy);
        dest.writeString(rejectionNote);
        dest.writeString(rejectionDate);
    }
}
