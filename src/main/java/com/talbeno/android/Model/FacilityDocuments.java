/*
 * Holds a plan type, plan review text, review count and note title id, and moves them across
 * Parcels through CREATOR and the Parcel constructor.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FacilityDocuments implements Parcelable {
    /**
     * The field names start with capitals, so the setters assign them without this; the parameter
     * names differ from the fields only in case.
     */
    private String PlanType, ReviewPlan;
    private int ReviewCount,NoteTitleID;

    public FacilityDocuments() {

    }

    /**
     * Fields are read in the interleaved order string, int, string, int that writeToParcel uses.
     * Swapping a string read with an int read would misalign the Parcel and yield wrong values for
     * everything after it.
     */
    public FacilityDocuments(Parcel in) {
        this.PlanType = in.readString();
        this.ReviewCount = in.readInt();
        this.ReviewPlan = in.readString();
        this.NoteTitleID = in.readInt();
    }

    public static final Creator<FacilityDocuments> CREATOR = new Creator<FacilityDocuments>() {
        @Override
        public FacilityDocuments createFromParcel(Parcel source) {
            return new FacilityDocuments(source);
        }

        @Override
        public FacilityDocuments[] newArray(int size) {
            return new FacilityDocuments[size];
        }
    };

    public int getNoteTitleID() {
        return NoteTitleID;
    }

    public String getPlanType() {
        return PlanType;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public String getReviewPlan() {
        return ReviewPlan;
    }

    public void setNoteTitleID(int noteTitleID) {
        NoteTitleID = noteTitleID;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }

    public void setReviewCount(int reviewCount) {
        ReviewCount = reviewCount;
    }

    public void setReviewPlan(String reviewPlan) {
        ReviewPlan = reviewPlan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PlanType);
        dest.writeInt(this.ReviewCount);
        dest.writeString(this.ReviewPlan);
        dest.writeInt(this.NoteTitleID);
    }
}
