/*
 * Carries one client's missed-count entry decoded by Gson; any key missing from the JSON leaves
 * its field null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can call.
 */
data class MissedCountDetailsList(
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
    @SerializedName("missedCount")
    var missedCount: Int? = null,
    @SerializedName("missedCountTime")
    var missedCountTime: String? = null
)
