/*
 * Groups a list of summary detail records, a list of punch entries and a list of time-capture
 * ranges with date, duration and therapy strings. All of it is settable fields with no logic.
 */
package com.talbeno.android.Model;

import app.model.DetailRecord;
import app.model.KeyValue2;
import app.model.Range;

import java.util.ArrayList;

public class AttendnaceReviewDetails {

    /**
     * Each list getter returns the stored list itself, so callers that add or remove items change
     * this object. Each list stays null until its setter runs.
     */
    private ArrayList<DetailRecord> SummaryDetails;
    private ArrayList<KeyValue2> PunchList;
    private ArrayList<Range> empTimeCaptureList;
    /**
     * Date and duration are kept as text; nothing here parses or checks them.
     */
    private String empDate;
    private String empDuration;
    private String therapy;

    public String getEmpDate() {
        return empDate;
    }

    public String getEmpDuration() {
        return empDuration;
    }

    public ArrayList<Range> getEmpTimeCaptureList() {
        return empTimeCaptureList;
    }

    public ArrayList<KeyValue2> getPunchList() {
        return PunchList;
    }

    public ArrayList<DetailRecord> getSummaryDetails() {
        return SummaryDetails;
    }

    public String getTherapy() {
        return therapy;
    }

    public void setEmpDate(String empDate) {
        this.empDate = empDate;
    }

    public void setEmpDuration(String empDuration) {
        this.empDuration = empDuration;
    }

    public void setEmpTimeCaptureList(ArrayList<Range> empTimeCaptureList) {
        this.empTimeCaptureList = empTimeCaptureList;
    }

    public void setPunchList(ArrayList<KeyValue2> punchList) {
        PunchList = punchList;
    }

    public void setSummaryDetails(ArrayList<DetailRecord> summaryDetails) {
        SummaryDetails = summaryDetails;
    }

    public void setTherapy(String therapy) {
        this.therapy = therapy;
    }
}
