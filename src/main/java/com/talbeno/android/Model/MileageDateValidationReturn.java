/*
 * Carries the fields of one validation reply as plain getter and setter pairs, with no parsing and
 * no defaults beyond Java's zero and null. It is not Parcelable, unlike the sibling model classes,
 * so it cannot be put into an Intent extra or Bundle as they can. Every setter stores its argument
 * as given, and the list getter hands back the stored list itself.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class MileageDateValidationReturn {
    private int actionProceed;
    private int errorCode;
    private String errorMsg;
    private int errorNo;
    private String returnStatus;
    private String returnURL;
    private int recordID;
    /**
     * Stored as a String, and this class does no decoding of it.
     */
    private String encodedImage;
    /**
     * Starts null until set, so readers must check it before iterating.
     */
    private ArrayList<MileageFacility> mileageFacilityArrayList;
    /**
     * A String rather than a number, so any arithmetic needs a parse by the caller, which can fail
     * on null or malformed text.
     */
    private String mileageRate;

    public int getActionProceed() {
        return actionProceed;
    }

    public void setActionProceed(int actionProceed) {
        this.actionProceed = actionProceed;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public ArrayList<MileageFacility> getMileageFacilityArrayList() {
        return mileageFacilityArrayList;
    }

    public void setMileageFacilityArrayList(ArrayList<MileageFacility> mileageFacilityArrayList) {
        this.mileageFacilityArrayList = mileageFacilityArrayList;
    }

    public String getMileageRate() {
        return mileageRate;
    }

    public void setMileageRate(String mileageRate) {
        this.mileageRate = mileageRate;
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }
}
