/*
 * Holds the result of checking a punch-in and punch-out pair. For each side it keeps the expected
 * date-time, the inspected date and time as separate strings, a code, and a validity flag, plus
 * one message shared by both. It has no logic and is not Parcelable, so every value is whatever a
 * caller set through the setters.
 */
package com.talbeno.android.Model;

public class FobValidation {
    /**
     * The expected value is one combined string, while the inspected value is split into date and
     * time. Nothing here parses or compares them, so their format is entirely up to the caller.
     */
    private String punchInExpectedDateTime;
    private String punchInInspectedDate;
    private String punchInInspectedTime;
    private String punchOutExpectedDateTime;
    private String punchOutInspectedDate;
    private String punchOutInspectedTime;
    private String punchInCode;
    private String punchOutCode;
    /**
     * One message covers both punches; nothing records which side it refers to.
     */
    private String invalidMessage;
    /**
     * Both booleans start false, so a freshly built object reports both punches as invalid until
     * the setters are called.
     */
    private boolean isPunchInValid;
    private boolean isPunchOutValid;

    public String getInvalidMessage() {
        return invalidMessage;
    }

    public String getPunchInCode() {
        return punchInCode;
    }

    public String getPunchInExpectedDateTime() {
        return punchInExpectedDateTime;
    }

    public String getPunchInInspectedDate() {
        return punchInInspectedDate;
    }

    public String getPunchInInspectedTime() {
        return punchInInspectedTime;
    }

    public String getPunchOutCode() {
        return punchOutCode;
    }

    public String getPunchOutExpectedDateTime() {
        return punchOutExpectedDateTime;
    }

    public String getPunchOutInspectedDate() {
        return punchOutInspectedDate;
    }

    public String getPunchOutInspectedTime() {
        return punchOutInspectedTime;
    }

    /**
     * The getter uses the is prefix and the setter drops it, giving the bean property name
     * punchInValid rather than isPunchInValid.
     */
    public boolean isPunchInValid() {
        return isPunchInValid;
    }

    public boolean isPunchOutValid() {
        return isPunchOutValid;
    }

    public void setInvalidMessage(String invalidMessage) {
        this.invalidMessage = invalidMessage;
    }

    public void setPunchInCode(String punchInCode) {
        this.punchInCode = punchInCode;
    }

    public void setPunchInExpectedDateTime(String punchInExpectedDateTime) {
        this.punchInExpectedDateTime = punchInExpectedDateTime;
    }

    public void setPunchInInspectedDate(String punchInInspectedDate) {
        this.punchInInspectedDate = punchInInspectedDate;
    }

    public void setPunchInInspectedTime(String punchInInspectedTime) {
        this.punchInInspectedTime = punchInInspectedTime;
    }

    public void setPunchInValid(boolean punchInValid) {
        isPunchInValid = punchInValid;
    }

    public void setPunchOutCode(String punchOutCode) {
        this.punchOutCode = punchOutCode;
    }

    public void setPunchOutExpectedDateTime(String punchOutExpectedDateTime) {
        this.punchOutExpectedDateTime = punchOutExpectedDateTime;
    }

    public void setPunchOutInspectedDate(String punchOutInspectedDate) {
        this.punchOutInspectedDate = punchOutInspectedDate;
    }

    public void setPunchOutInspectedTime(String punchOutInspectedTime) {
        this.punchOutInspectedTime = punchOutInspectedTime;
    }

    /**
     * Assigns without the this qualifier because the parameter name differs from the field name.
     */
    public void setPunchOutValid(boolean punchOutValid) {
        isPunchOutValid = punchOutValid;
    }
}
