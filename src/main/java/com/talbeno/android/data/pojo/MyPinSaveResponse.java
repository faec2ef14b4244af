/*
 * Gson fills message from the message key and only a getter exists; message stays null when the
 * answer carries none.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of SaveEmployeePinSetUserPin: the message shown to the user after the PIN was saved.
 */
public class MyPinSaveResponse {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
