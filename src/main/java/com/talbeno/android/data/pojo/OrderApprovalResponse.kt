/*
 * Receives one order-approval record from JSON through Gson. Dates and times stay as raw strings,
 * so callers must parse them and handle null for any missing key.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Equality and copy cover all fifteen properties, so two records with the same emarOrderID but
 * different pendingStatus are not equal. The SerializedName values keep the JSON keys fixed even
 * if a property is renamed.
 */
data class OrderApprovalResponse(
    @SerializedName("emarOrderID")
    var emarOrderID: Int? = null,
    @SerializedName("emarOrderMasterID")
    var emarOrderMasterID: Int? = null,
    @SerializedName("clientID")
    var clientID: Int? = null,
    @SerializedName("gender")
    var gender: String? = null,
    @SerializedName("age")
    var age: Int? = null,
    @SerializedName("individualName")
    var individualName: String? = null,
    @SerializedName("orderName")
    var orderName: String? = null,
    @SerializedName("orderDate")
    var orderDate: String? = null,
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("startDate")
    var startDate: String? = null,
    @SerializedName("submittedBy")
    var submittedBy: String? = null,
    @SerializedName("submittedDateTime")
    var submittedDateTime: String? = null,
    @SerializedName("addedDateTime")
    var addedDateTime: String? = null,
    @SerializedName("orderQueueID")
    var orderQueueID: Int? = null,
    @SerializedName("pendingStatus")
    var pendingStatus: String? = null
)
