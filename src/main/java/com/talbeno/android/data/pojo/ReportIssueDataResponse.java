/*
 * Gson target for a response that carries two arrays, issue entries under reportIssueMobile and
 * issue type choices under searchTypeMobile. Each list stays null when its key is missing from the
 * JSON, so callers must check it before iterating.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportIssueDataResponse {

    public List<ReportIssueMobile> getReportIssueMobile() {
        return reportIssueMobile;
    }

    @Expose
    @SerializedName("reportIssueMobile")
    private List<ReportIssueMobile> reportIssueMobile = null;

    public List<ReportSearchType> getSearchTypeMobile() {
        return searchTypeMobile;
    }

    @Expose
    @SerializedName("searchTypeMobile")
    private List<ReportSearchType> searchTypeMobile = null;

    @SuppressWarnings("unused")
    public void setReportIssueMobile(List<ReportIssueMobile> reportIssueMobile) {
        this.reportIssueMobile = reportIssueMobile;
    }

    @SuppressWarnings("unused")
    public void setSearchTypeMobile(List<ReportSearchType> searchTypeMobile) {
        this.searchTypeMobile = searchTypeMobile;
    }

}
