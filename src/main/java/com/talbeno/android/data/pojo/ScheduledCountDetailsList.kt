/*
 * One Gson-mapped row of scheduled counts: the client, the site, and the count with its time; it
 * matches the pending-count row field for field.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, giving a no-argument constructor, so absent JSON keys leave fields
 * null.
 */
data class ScheduledCountDetailsList(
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
    @SerializedName("scheduledCount")
    var scheduledCount: Int? = null,
    @SerializedName("scheduledCountTime")
    var scheduledCountTime: String? = null
)
