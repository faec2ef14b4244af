/*
 * Result of a video session call: a status string, an error number and message, and a record id
 * kept as a string.
 */
package com.talbeno.android.Model;

public class VideoSessionReturn {
	/**
	 * Fields are public and also exposed through accessors; both routes reach the same values.
	 */
	public String ReturnStatus;
	public int ErrorNo;
	public String ErrorMsg;
	public String RecordID;

	public String getReturnStatus() {
		return ReturnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.ReturnStatus = returnStatus;
	}

	public int getErrorNo() {
		return ErrorNo;
	}

	public void setErrorNo(int errorNo) {
		this.ErrorNo = errorNo;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.ErrorMsg = errorMsg;
	}

	public String getRecordID() {
		return RecordID;
	}

	public void setRecordID(String recordID) {
		this.RecordID = recordID;
	}
		
}
