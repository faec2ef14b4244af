/*
 * Gson maps one medication option entry's JSON keys onto these nullable fields, which default to
 * null when absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedOptionsList(
    @SerializedName("medOptionsID")
    var medOptionsID: Int? = null,
    @SerializedName("medOption")
    var medOption: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
