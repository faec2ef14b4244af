/*
 * Holds the Gson-decoded result of an order delete; processType, errorDesc and emarOrderID are
 * each null when absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class OrderDeleteResponse(
    @SerializedName("processType")
    var processType: String? = null,
    @SerializedName("errorDesc")
    var errorDesc: String? = null,
    @SerializedName("emarOrderID")
    var emarOrderID: Int? = null,
)
