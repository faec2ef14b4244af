/*
 * Gson-mapped input error with its mapping ID; a plain class, so instances compare by identity.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

class ResponseInputError(
    @SerializedName("mappingID")
    var mappingID: Int? = null,
    @SerializedName("processType")
    var processType: String? = null,
    @SerializedName("errorDesc")
    var errorDesc: String? = null
)
