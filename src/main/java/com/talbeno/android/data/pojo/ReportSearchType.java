/*
 * Pairs a numeric issue type id with its text label, read from the JSON keys reportIssueTypeID and
 * reportIssueType; both stay null when their keys are absent.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportSearchType {
    public String getReportIssueType() {
        return reportIssueType;
    }

    /**
     * The id is a boxed Integer, so a missing id reads as null rather than 0.
     */
    @Expose
    @SerializedName("reportIssueTypeID")
    private Integer reportIssueTypeID;

    public Integer getReportIssueTypeID() {
        return reportIssueTypeID;
    }

    @Expose
    @SerializedName("reportIssueType")
    private String reportIssueType;

    @SuppressWarnings("unused")
    public void setReportIssueType(String reportIssueType) {
        this.reportIssueType = reportIssueType;
    }

    @SuppressWarnings("unused")
    public void setReportIssueTypeID(Integer reportIssueTypeID) {
        this.reportIssueTypeID = reportIssueTypeID;
    }
}
