package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/** Answer to signing an agency document; errorDesc is empty when the signature was saved. */
data class StaffDocumentSignResponse(
    @SerializedName("errorDesc")
    var errorDesc: String? = null
)
