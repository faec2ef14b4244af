/*
 * Gson fills one medication form entry from its JSON keys; every field is nullable and defaults to
 * null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedFormList(
    @SerializedName("medFormID")
    var medFormID: Int? = null,
    @SerializedName("medForm")
    var medForm: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
