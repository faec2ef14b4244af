/*
 * Holds one PRN reason entry from JSON; reasonTypeID is a non-null Int with no default, so Kotlin
 * callers must always supply it.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarPRNReasonList(
    @SerializedName("internalName")
    var internalName: String? = null,
    @SerializedName("reasonType")
    var reasonType: String? = null,
    @SerializedName("reasonTypeID")
    var reasonTypeID: Int
)
