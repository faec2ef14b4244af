/*
 * Holds a generic result as a mutable bean: an error number and message, a record id, a proceed
 * flag and a status string, each with an unchecked getter and setter.
 */
package com.talbeno.android.Model;

public class CommonReturnMessage {
    /**
     * isProceed is an int rather than a boolean, so callers compare it numerically; all three ints
     * read 0 until set.
     */
    private int errorNo, recordID, isProceed;
    private String errorMsg, returnStatus;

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
