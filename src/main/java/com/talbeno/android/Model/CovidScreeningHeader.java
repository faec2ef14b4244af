/*
 * Holds one header text tied to a module name and an isFaceToFace value, each stored and returned
 * unchanged by its accessor.
 */
package com.talbeno.android.Model;

public class CovidScreeningHeader {

    private String module,headerText;
    /**
     * An int, not a boolean; it is 0 until set.
     */
    private int isFaceToFace;

    public String getHeaderText() {
        return headerText;
    }

    public int getIsFaceToFace() {
        return isFaceToFace;
    }

    public String getModule() {
        return module;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setIsFaceToFace(int isFaceToFace) {
        this.isFaceToFace = isFaceToFace;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
