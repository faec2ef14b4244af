/*
 * Holds one medication route entry read from JSON by Gson: numeric id, display text and internal
 * name.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedRouteList(
    @SerializedName("medRouteID")
    var medRouteID: Int? = null,
    @SerializedName("medRoute")
    var medRoute: String? = null,
    @SerializedName("internalName")
    var internalName: String? = null
)
