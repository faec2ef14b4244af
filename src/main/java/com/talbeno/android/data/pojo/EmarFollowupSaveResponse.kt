package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

//region MedFollowup Save
data class EmarFollowupSaveResponse(
    @SerializedName("processType")
    var processType: String? = null,
    @SerializedName("errorDesc")
    var errorDesc: String? = null,
    @SerializedName("medFollowUpsID")
    var medFollowUpsID: Int? = null
)

//endregion
