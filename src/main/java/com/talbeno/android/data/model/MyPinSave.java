/*
 * Request body that Api.saveMyPin sends; its fields are set only by the constructor and the class
 * has no getters.
 */
package com.talbeno.android.data.model;

public class MyPinSave {
    private String   oldPin;
    private String   newPin;
    private int      pinChange;

    public MyPinSave(String oldPin, String newPin, int pinChange) {
        this.oldPin = oldPin;
        this.newPin = newPin;
        this.pinChange = pinChange;
    }
}
