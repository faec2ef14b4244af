/*
 * Gson maps one dispense reason entry's JSON keys onto these nullable fields; isReschedule arrives
 * as a number, not a boolean.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedDispenseReasonList(
    @SerializedName("medDispenseReasonID")
    var medDispenseReasonID: Int? = null,
    @SerializedName("reason")
    var reason: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null,
    @SerializedName("isReschedule")
    var isReschedule: Int? = null
)
