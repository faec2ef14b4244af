/*
 * Gson maps one medication category entry's JSON keys onto these nullable fields, which stay null
 * when absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedCategoryList(
    @SerializedName("medCategoryID")

    var medCategoryID: Int? = null,
    @SerializedName("medCategory")
    var medCategory: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
