/*
 * Holds one item of the list that Api.saveReportIssue posts. All five fields are set only through
 * the constructor, and this class declares no getters or setters.
 */
package com.talbeno.android.data.model;

public class ReportIssueSave {
    private int      reportIssueID;
    private String   reportIssueDate;
    private int      reportIssueTypeID;
    private String   reportIssue;
    private int      issueResolved;

    public ReportIssueSave(int reportIssueID, String reportIssueDate, int reportIssueTypeID, String reportIssue, int issueResolved) {
        this.reportIssueID = reportIssueID;
        this.reportIssueDate = reportIssueDate;
        this.reportIssueTypeID = reportIssueTypeID;
        this.reportIssue = reportIssue;
        this.issueResolved = issueResolved;
    }
}
