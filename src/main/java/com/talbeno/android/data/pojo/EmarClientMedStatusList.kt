/*
 * Gson fills these three nullable fields from the JSON keys in @SerializedName, and missing keys
 * stay null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarClientMedStatusList(

    @SerializedName("clientMedStatusID")
    var clientMedStatusID: Int? = null,

    @SerializedName("clientMedStatus")
    var clientMedStatus: String? = null,

    @SerializedName("internalName")
    var internalName: String? = null,

)
