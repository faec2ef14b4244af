/*
 * Gson target for the result of saving an issue: a reportIssue array whose entries each carry only
 * a reportIssueID.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportIssueSaveResponse {

    public List<ReportIssueResponse> getReportIssue() {
        return reportIssue;
    }

    public void setReportIssue(List<ReportIssueResponse> reportIssue) {
        this.reportIssue = reportIssue;
    }

    @Expose
    @SerializedName("reportIssue")
    private List<ReportIssueResponse> reportIssue = null;

    /**
     * This is a non-static inner class, so creating one with new from outside needs an enclosing
     * ReportIssueSaveResponse instance.
     */
    public class ReportIssueResponse{
        public Integer getReportIssueID() {
            return reportIssueID;
        }

        @Expose
        @SerializedName("reportIssueID")
        private Integer reportIssueID = null;

        public void setReportIssueID(Integer reportIssueID) {
            this.reportIssueID = reportIssueID;
        }
    }
}
