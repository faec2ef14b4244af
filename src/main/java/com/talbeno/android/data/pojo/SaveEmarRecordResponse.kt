/*
 * Gson-mapped save reply pairing dispense records with input errors; lists start empty when their
 * JSON keys are absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class SaveEmarRecordResponse (
    @SerializedName("responseDispenseRecord")
    var responseDispenseRecord: ArrayList<ResponseDispenseRecord> = ArrayList(),
    @SerializedName("responseInputError")
    var responseInputError: ArrayList<ResponseInputError> = ArrayList(),
    )
