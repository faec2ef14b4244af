/*
 * A search option with an integer id and a text label, mapped from the JSON keys "id" and
 * "searchType" and passable as a Parcelable. The parcel holds the int followed by the string.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportIssueSearchType implements Parcelable {
    /**
     * The JSON key is "id", not the field name, so the field can be renamed freely but changing
     * this annotation breaks the mapping.
     */
    @Expose
    @SerializedName("id")
    private int searchId;
    @Expose
    @SerializedName("searchType")
    private String searchType;

    public ReportIssueSearchType() {
    }

    /**
     * Reads the int before the string to match writeToParcel; swapping the order would misread
     * both values.
     */
    protected ReportIssueSearchType(Parcel in) {
        searchId = in.readInt();
        searchType = in.readString();
    }

    public static final Creator<ReportIssueSearchType> CREATOR = new Creator<ReportIssueSearchType>() {
        @Override
        public ReportIssueSearchType createFromParcel(Parcel in) {
            return new ReportIssueSearchType(in);
        }

        @Override
        public ReportIssueSearchType[] newArray(int size) {
            return new ReportIssueSearchType[size];
        }
    };

    public int getSearchId() {
        return searchId;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchId(int planTypeId) {
        this.searchId = planTypeId;
    }

    public void setSearchType(String planType) {
        this.searchType = planType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(searchId);
        parcel.writeString(searchType);
    }
}
