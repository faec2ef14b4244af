/*
 * Carries two reference lists, issues under the JSON key reportIssue and search types under
 * searchType. Gson parses them, and the object passes between Android components as a Parcelable.
 * writeToParcel and the parcel constructor must handle the two lists in the same order, issues
 * first, because a Parcel is read back strictly in the order it was written.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.ReportIssue;
import com.talbeno.android.Model.ReportIssueSearchType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReportIssueReferenceResponse implements Parcelable {

    public static final Creator<ReportIssueReferenceResponse> CREATOR = new Creator<ReportIssueReferenceResponse>() {
        @Override
        public ReportIssueReferenceResponse createFromParcel(Parcel parcel) {
            return new ReportIssueReferenceResponse(parcel);
        }

        @Override
        public ReportIssueReferenceResponse[] newArray(int i) {
            return new ReportIssueReferenceResponse[i];
        }
    };

    @SerializedName("reportIssue")
    @Expose
    private ArrayList<ReportIssue> reportIssueArrayList;

    @SerializedName("searchType")
    @Expose
    private ArrayList<ReportIssueSearchType> searchTypeArrayList;


    /**
     * Each element is rebuilt through its own class's CREATOR. A list that was written as null
     * comes back as null rather than empty.
     */
    protected ReportIssueReferenceResponse(Parcel parcel) {
        reportIssueArrayList = parcel.createTypedArrayList(ReportIssue.CREATOR);
        searchTypeArrayList = parcel.createTypedArrayList(ReportIssueSearchType.CREATOR);
    }

    /**
     * Lets Gson and callers create an empty instance, and both lists start null until they are
     * assigned.
     */
    public ReportIssueReferenceResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(reportIssueArrayList);
        parcel.writeTypedList(searchTypeArrayList);
    }

    public ArrayList<ReportIssue> getReportIssueArrayList() {
        return reportIssueArrayList;
    }


    public void setReportIssueArrayList(ArrayList<ReportIssue> reportIssueArrayList) {
        this.reportIssueArrayList = reportIssueArrayList;
    }

    public ArrayList<ReportIssueSearchType> getSearchTypeArrayList() {
        return searchTypeArrayList;
    }

    public void setSearchTypeArrayList(ArrayList<ReportIssueSearchType> searchTypeArrayList) {
        this.searchTypeArrayList = searchTypeArrayList;
    }
}
