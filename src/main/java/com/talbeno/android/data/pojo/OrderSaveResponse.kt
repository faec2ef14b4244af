/*
 * Gson-mapped order-save result; each field stays null when its JSON key is absent.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class OrderSaveResponse(
    @SerializedName("processType")
    var processType: String? = null,
    @SerializedName("errorDesc")
    var errorDesc: String? = null,
    @SerializedName("emarOrderID")
    var emarOrderID: Int? = null
)
