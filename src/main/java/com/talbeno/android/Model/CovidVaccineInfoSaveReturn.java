/*
 * Result of saving vaccine info: an error number and message, a return status, a record id, an
 * isProceed int, and a nested Covid19Referential carrying the alert settings. The accessors only
 * store and return values.
 */
package com.talbeno.android.Model;

public class CovidVaccineInfoSaveReturn {
    /**
     * Null until set, so callers reading alert values through it must check for null first.
     */
    private Covid19Referential covid19Referential;
    /**
     * All three are 0 until set; isProceed is an int, and no values are interpreted here.
     */
    private int errorNo,recordID,isProceed;
    private String errorMsg,returnStatus;

    public Covid19Referential getCovid19Referential() {
        return covid19Referential;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public int getIsProceed() {
        return isProceed;
    }

    public int getRecordID() {
        return recordID;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setCovid19Referential(Covid19Referential covid19Referential) {
        this.covid19Referential = covid19Referential;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public void setIsProceed(int isProceed) {
        this.isProceed = isProceed;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }
}
