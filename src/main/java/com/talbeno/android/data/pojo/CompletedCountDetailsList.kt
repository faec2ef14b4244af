/*
 * Holds one client's completed-count record, which Gson fills from JSON keys named as in each
 * SerializedName annotation. Every field is nullable and defaults to null, so a missing key leaves
 * null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * dob and completedCountTime stay as raw strings because no date parsing happens here.
 */
data class CompletedCountDetailsList(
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
    @SerializedName("completedCount")
    var completedCount: Int? = null,
    @SerializedName("completedCountTime")
    var completedCountTime: String? = null
)
