/*
 * Carries a therapy id, a therapy type and a review count, and implements Parcelable so instances
 * can be passed between Android components. writeToParcel writes an int, a string and an int in
 * that order, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceReview implements Parcelable {
    private int therapyId;
    private String therapyType;
    private int reviewCount;

    public int getReviewCount() {
        return reviewCount;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public String getTherapyType() {
        return therapyType;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    protected AttendanceReview(Parcel in) {
        therapyId = in.readInt();
        therapyType = in.readString();
        reviewCount = in.readInt();
    }

    public AttendanceReview() {
    }

    /**
     * Android uses this to rebuild instances. newArray only allocates an array whose elements are
     * all null.
     */
    public static final Creator<AttendanceReview> CREATOR = new Creator<AttendanceReview>() {
        @Override
        public AttendanceReview createFromParcel(Parcel in) {
            return new AttendanceReview(in);
        }

        @Override
        public AttendanceReview[] newArray(int size) {
            return new AttendanceReview[size];
        }
    };

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(therapyId);
        dest.writeString(therapyType);
        dest.writeInt(reviewCount);
    }
}
