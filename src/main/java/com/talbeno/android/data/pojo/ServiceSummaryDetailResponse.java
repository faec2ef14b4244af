/*
 * Gson target for a detailed service summary, holding four independent lists keyed
 * empServiceSummaryAllResult, empSessionServiceSummary, empTimeCaptureList and
 * empTimeCaptureServiceList. Nothing here links the lists to each other; each one is read,
 * replaced or left null on its own. A list whose key is missing from the JSON stays null, so
 * callers must check it before use.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceSummaryDetailResponse {
    @Expose
    @SerializedName("empServiceSummaryAllResult")
    private ArrayList<EmpServiceSummaryAllResult> empServiceSummaryAllResult =null;

    @Expose
    @SerializedName("empSessionServiceSummary")
    private ArrayList<EmpSessionServiceSummary> empSessionServiceSummary =null;

    @Expose
    @SerializedName("empTimeCaptureList")
    private ArrayList<EmpTimeCapture> empTimeCaptureList =null;

    @Expose
    @SerializedName("empTimeCaptureServiceList")
    private ArrayList<EmpTimeCaptureService> empTimeCaptureServiceList=null;


    /**
     * Getter for EmpServiceSummaryAllResult
     */
    public ArrayList<EmpServiceSummaryAllResult> getEmpServiceSummaryAllResult() {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // response.
        return empServiceSummaryAllResult;
    }


    /**
     * Getter for EmpSessionServiceSummary response
     */
    public ArrayList<EmpSessionServiceSummary> getEmpSessionServiceSummary() {
        return empSessionServiceSummary;
    }


    /**
     * Getter for EmpTimeCapture Response
     */
    public ArrayList<EmpTimeCapture> getEmpTimeCaptureList() {
        // Like the other getters, this returns null when the response had no empTimeCaptureList
        // key.
        return empTimeCaptureList;
    }


    /**
     * Getter  for EmpTimeCaptureService
     */
    public ArrayList<EmpTimeCaptureService> getEmpTimeCaptureServiceList() {
        return empTimeCaptureServiceList;
    }


    /**
     * Setter For EmpServiceSummaryAllResult
     */
    public void setEmpServiceSummaryAllResult(ArrayList<EmpServiceSummaryAllResult> empServiceSummaryAllResult) {
        // Replaces the list reference. Passing null clears it, and later changes to the passed
        // list show through the getter.
        this.empServiceSummaryAllResult = empServiceSummaryAllResult;
    }


    /**
     * Setter For EmpSessionServiceSummary
     */
    public void setEmpSessionServiceSummary(ArrayList<EmpSessionServiceSummary> empSessionServiceSummary) {
        this.empSessionServiceSummary = empSessionServiceSummary;
    }


    /**
     * Setter for EmpTimeCaptureList
     */
    public void setEmpTimeCaptureList(ArrayList<EmpTimeCapture> empTimeCaptureList) {
        this.empTimeCaptureList = empTimeCaptureList;
    }


    /**
     * Setter for EmpTimeCaptureService
     */
    public void setEmpTimeCaptureServiceList(ArrayList<EmpTimeCaptureService> empTimeCaptureServiceList) {
        this.empTimeCaptureServiceList = empTimeCaptureServiceList;
    }
}
