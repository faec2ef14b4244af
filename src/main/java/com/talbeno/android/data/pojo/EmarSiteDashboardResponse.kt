/*
 * One dashboard entry as Gson reads it: a count plus display and internal names.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarSiteDashboardResponse(
    @SerializedName("count")
    var count: Int? = 0,

    @SerializedName("displayName")
    var displayName: String?,

    @SerializedName("internalName")
    var internalName: String?,
)
