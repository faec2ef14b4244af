/*
 * Gson reads six nullable counts from the matching JSON keys; an absent count stays null rather
 * than zero, so readers must check for null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarDashboardResponse(

    @SerializedName("missed")
    var missed: Int? = null,

    @SerializedName("pending")
    var pending: Int? = null,

    @SerializedName("scheduled")
    var scheduled: Int? = null,

    @SerializedName("skipped")
    var skipped: Int? = null,

    @SerializedName("completed")
    var completed: Int? = null,

    @SerializedName("followups")
    var followups: Int? = null

)
