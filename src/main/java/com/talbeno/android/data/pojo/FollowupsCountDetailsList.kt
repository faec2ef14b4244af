/*
 * One client's follow-up summary from JSON: identity, site, and the follow-up count with its time.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * As a data class it compares all nine fields, and each field is null when the object is built
 * without arguments.
 */
data class FollowupsCountDetailsList(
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

    @SerializedName("followupsCount")
    var followupsCount: Int? = null,

    @SerializedName("followupsCountTime")
    var followupsCountTime: String? = null,
)
