/*
 * Describes one reported issue as received in JSON: its identifier, the user id, the issue text,
 * the date, the issue type as both a numeric id and a text label, and a resolved flag. Every field
 * is a boxed type or a String, so any key absent from the JSON leaves that field null, and each
 * getter can return null.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportIssueMobile {

    public String getEmpIssueType() {
        return empIssueType;
    }

    public Integer getEmpReportIssueTypeID() {
        return empReportIssueTypeID;
    }

    public Integer getIssueResolved() {
        return issueResolved;
    }

    public String getReportIssue() {
        return reportIssue;
    }

    public Integer getUserID() {
        return userID;
    }

    public String getReportIssueDate() {
        return reportIssueDate;
    }

    /**
     * The date arrives as a raw string, and nothing here parses or checks its format, so consumers
     * must interpret it themselves.
     */
    @Expose
    @SerializedName("reportIssueDate")
    private String reportIssueDate ;

    public Integer getReportIssueID() {
        return reportIssueID;
    }

    @Expose
    @SerializedName("empIssueType")
    private String empIssueType = null;

    /**
     * This is the numeric counterpart of empIssueType, but the two are stored independently and
     * nothing here keeps them consistent.
     */
    @Expose
    @SerializedName("empReportIssueTypeID")
    private Integer empReportIssueTypeID = null;

    /**
     * This is an Integer rather than a boolean, so whatever number the server sends passes through
     * unchanged, and null is possible.
     */
    @Expose
    @SerializedName("issueResolved")
    private Integer issueResolved = null;
    @Expose
    @SerializedName("reportIssueID")
    private Integer reportIssueID = null;

    @Expose
    @SerializedName("reportIssue")
    private String reportIssue = null;

    @Expose
    @SerializedName("userID")
    private Integer userID = null;

    @SuppressWarnings("unused")
    public void setEmpIssueType(String empIssueType) {
        this.empIssueType = empIssueType;
    }

    @SuppressWarnings("unused")
    public void setEmpReportIssueTypeID(Integer empReportIssueTypeID) {
        this.empReportIssueTypeID = empReportIssueTypeID;
    }

    @SuppressWarnings("unused")
    public void setIssueResolved(Integer issueResolved) {
        this.issueResolved = issueResolved;
    }

    @SuppressWarnings("unused")
    public void setReportIssue(String reportIssue) {
        this.reportIssue = reportIssue;
    }

    @SuppressWarnings("unused")
    public void setReportIssueID(Integer reportIssueID) {
        this.reportIssueID = reportIssueID;
    }

    @SuppressWarnings("unused")
    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public void setReportIssueDate(String reportIssueDate) {
        this.reportIssueDate = reportIssueDate;
    }
}
