/*
 * Gson maps each JSON key named in @SerializedName onto a nullable field, and any key absent from
 * the JSON leaves that field null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmaRTimeBlockList(

    @SerializedName("emarTimeBlockID")
    var emarTimeBlockID: Int? = null,

    @SerializedName("timeOrder")
    var timeOrder: Int? = null,

    @SerializedName("siteID")
    var siteID: Int? = null,

    @SerializedName("startTime")
    var startTime: String? = null,

    @SerializedName("endTime")
    var endTime: String? = null
)
