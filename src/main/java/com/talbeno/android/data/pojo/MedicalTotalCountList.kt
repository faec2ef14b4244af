/*
 * Describes one client's medication counts by status, with identity and site details, as one entry
 * of the totals list read by Gson.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable and default to null, so any key absent from the JSON stays null; count
 * readers must handle null rather than assume zero.
 */
data class MedicalTotalCountList(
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
    @SerializedName("pendingCount")
    var pendingCount: Int? = null,
    @SerializedName("scheduledCount")
    var scheduledCount: Int? = null,
    @SerializedName("skippedCount")
    var skippedCount: Int? = null,
    @SerializedName("completedCount")
    var completedCount: Int? = null,
    @SerializedName("followUpsCount")
    var followUpsCount: Int? = null
)
