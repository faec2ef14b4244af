/*
 * Holds one medication type entry parsed from JSON; each nullable property defaults to null when
 * its key is absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedTypeList(
    @SerializedName("medTypeID")
    var medTypeID: Int? = null,
    @SerializedName("medType")
    var medType: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
