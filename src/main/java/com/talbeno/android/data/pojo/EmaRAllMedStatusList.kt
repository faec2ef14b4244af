/*
 * Gson binds one medication status row's ID, status text and internal name to their JSON keys.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmaRAllMedStatusList(
    @field:SerializedName("emarMedStatusID")
    var emarMedStatusID: Int,
    @field:SerializedName("medStatus")
    var medStatus: String,
    @field:SerializedName("internalName")
    var internalName: String
)
