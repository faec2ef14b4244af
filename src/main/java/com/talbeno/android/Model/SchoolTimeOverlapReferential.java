/*
 * Holds three strings, a message, a multiple-start message and a proceed status, with plain
 * getters and setters.
 */
package com.talbeno.android.Model;

public class SchoolTimeOverlapReferential {
    private String message;
    private String multipleStartMessage;
    /**
     * Kept as a String; nothing in this class interprets its value.
     */
    private String proceedStatus;

    public String getMessage() {
        return message;
    }

    public String getMultipleStartMessage() {
        return multipleStartMessage;
    }

    public String getProceedStatus() {
        return proceedStatus;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setMultipleStartMessage(String multipleStartMessage) {
        this.multipleStartMessage = multipleStartMessage;
    }

    public void setProceedStatus(String proceedStatus) {
        this.proceedStatus = proceedStatus;
    }
}
