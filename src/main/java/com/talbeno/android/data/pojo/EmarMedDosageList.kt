/*
 * Gson maps one medication dosage entry's JSON keys onto these fields, each left null when its key
 * is missing.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedDosageList(
    @SerializedName("medDosageID")
    var medDosageID: Int? = null,
    @SerializedName("medDosage")
    var medDosage: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
