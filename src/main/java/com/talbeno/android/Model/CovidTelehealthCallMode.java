/*
 * One call mode option: a numeric id, a type string, a description and an internal name, each
 * stored and returned unchanged by its accessor.
 */
package com.talbeno.android.Model;

public class CovidTelehealthCallMode {
    private String modeOfCallType,callTypedescription,modeInternalName;
    /**
     * 0 until set, so an unset mode cannot be told apart from an id of 0.
     */
    private int modeOfCallId;

    public String getCallTypedescription() {
        return callTypedescription;
    }

    public String getModeInternalName() {
        return modeInternalName;
    }

    public int getModeOfCallId() {
        return modeOfCallId;
    }

    public String getModeOfCallType() {
        return modeOfCallType;
    }

    public void setCallTypedescription(String callTypedescription) {
        this.callTypedescription = callTypedescription;
    }

    public void setModeInternalName(String modeInternalName) {
        this.modeInternalName = modeInternalName;
    }

    public void setModeOfCallId(int modeOfCallId) {
        this.modeOfCallId = modeOfCallId;
    }

    public void setModeOfCallType(String modeOfCallType) {
        this.modeOfCallType = modeOfCallType;
    }
}
