/*
 * Gson fills result from the result key; an absent key leaves 0, which a caller comparing it with
 * 1 reads as no PIN.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of GetEmployeePinIsUserHavePin: result is 1 when the signed-in user already has a PIN.
 */
public class MyPinResponse {

    @SerializedName("result")
    @Expose
    private int result;

    public int getResult() {
        return result;
    }
}
