package com.talbeno.android.data.pojo

import da.c_2

/**
 * All properties default to null, so absent keys in the payload leave them null rather than
 * failing. Gender is a String here, unlike the Int used in MissedCountDetailsList, so the two
 * cannot be compared directly.
 */
data class OrderApprovalResponse(
    @c_2("emarOrderID")
    var emarOrderID: Int? = null,
    @c_2("emarOrderMasterID")
    var emarOrderMasterID: Int? = null,
    @c_2("clientID")
    var clientID: Int? = null,
    @c_2("gender")
    var gender: String? = null,
    @c_2("age")
    var age: Int? = null,
    @c_2("individualName")
    var individualName: String? = null,
    @c_2("orderName")
    var orderName: String? = null,
    @c_2("orderDate")
    var orderDate: String? = null,
    @c_2("category")
    var category: String? = null,
    @c_2("startDate")
    var startDate: String? = null,
    @c_2("submittedBy")
    var submittedBy: String? = null,
    @c_2("submittedDateTime")
    var submittedDateTime: String? = null,
    @c_2("addedDateTime")
    var addedDateTime: String? = null,
    @c_2("orderQueueID")
    var orderQueueID: Int? = null,
    @c_2("pendingStatus")
    var pendingStatus: String? = null
)
