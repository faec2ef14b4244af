/*
 * Response to a skip-medicine save, holding dispense-skip results and input errors; both lists
 * start empty when built without arguments.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class EmarSkipMedicineSaveResponse(
    @SerializedName("responseDispenseSkip")
    var responseDispenseSkip: ArrayList<ResponseDispenseSkip> = ArrayList(),

    @SerializedName("skipInputError")
    var skipInputError: ArrayList<ResponseInputError> = ArrayList(),
)
