/*
 * Holds one pharmacy order status entry with id, status text and internal name; each property maps
 * to the JSON key of the same name.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarPharmacyOrderStatusList(
    @SerializedName("pharmacyOrderStatusID")
    var pharmacyOrderStatusID: Int? = null,
    @SerializedName("orderStatus")
    var orderStatus: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
