package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * One individual's skipped medications in the dashboard counts, shaped like the missed and
 * pending count lists.
 */
data class SkippedCountDetailsList(
    @SerializedName("clientID")
    var clientID: Int? = null,
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("lastName")
    var lastName: String? = null,
    @SerializedName("dob")
    var dob: String? = null,
    @SerializedName("gender")
    var gender: Int? = null,
    @SerializedName("siteID")
    var siteID: Int? = null,
    @SerializedName("siteName")
    var siteName: String? = null,
    @SerializedName("skippedCount")
    var skippedCount: Int? = null,
    @SerializedName("skippedCountTime")
    var skippedCountTime: String? = null
)
