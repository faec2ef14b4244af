/*
 * Text for a mark-all option plus two int flags, face-to-face and therapy-based, each stored and
 * returned unchanged by its accessor.
 */
package com.talbeno.android.Model;

public class CovideMarkAllText {

    private String markText;
    /**
     * IsTherapyBase starts with a capital letter, so its setter assigns it without "this".
     */
    private int isFacetoFace,IsTherapyBase;

    public int getIsFacetoFace() {
        return isFacetoFace;
    }

    public int getIsTherapyBase() {
        return IsTherapyBase;
    }

    public String getMarkText() {
        return markText;
    }

    public void setIsFacetoFace(int isFacetoFace) {
        this.isFacetoFace = isFacetoFace;
    }

    public void setIsTherapyBase(int isTherapyBase) {
        IsTherapyBase = isTherapyBase;
    }

    public void setMarkText(String markText) {
        this.markText = markText;
    }
}
