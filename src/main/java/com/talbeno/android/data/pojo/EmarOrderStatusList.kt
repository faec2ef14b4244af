/*
 * Holds one order status entry from JSON with id, status text and internal name, each nullable
 * with a null default.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarOrderStatusList(
    @SerializedName("emarOrderStatusID")
    var emarOrderStatusID: Int? = null,
    @SerializedName("orderStatus")
    var orderStatus: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
