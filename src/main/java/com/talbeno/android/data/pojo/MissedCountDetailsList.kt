package com.talbeno.android.data.pojo

import da.c_2

/**
 * Every field is nullable with a null default, so a payload missing any key still builds an
 * instance; callers must null-check before use. Dates and times are kept as raw strings.
 */
data class MissedCountDetailsList(
    @c_2("clientID")
    var clientID: Int? = null,
    @c_2("firstName")
    var firstName: String? = null,
    @c_2("lastName")
    var lastName: String? = null,
    @c_2("dob")
    var dob: String? = null,
    @c_2("gender")
    var gender: Int? = null,
    @c_2("siteID")
    var siteID: Int? = null,
    @c_2("siteName")
    var siteName: String? = null,
    @c_2("missedCount")
    var missedCount: Int? = null,
    @c_2("missedCountTime")
    var missedCountTime: String? = null
)
