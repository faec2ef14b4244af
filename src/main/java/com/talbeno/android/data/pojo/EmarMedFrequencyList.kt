/*
 * Gson fills one medication frequency entry from its JSON keys; every field is nullable and stays
 * null when absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedFrequencyList(
    @SerializedName("medFrequencyID")
    var medFrequencyID: Int? = null,
    @SerializedName("medFrequency")
    var medFrequency: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
