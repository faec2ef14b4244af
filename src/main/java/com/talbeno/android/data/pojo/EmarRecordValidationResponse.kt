/*
 * Holds the top-level validation reply: a stop message, a warning message and the per-record
 * results, whose JSON key must be spelled exactly as annotated.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class EmarRecordValidationResponse(

    @field:SerializedName("stopMessage")
    var stopMessage: String,

    @field:SerializedName("warningMessage")
    var warningMessage: String,

    @field:SerializedName("emarRecordValidationReslt")
    var emarRecordValidationReslt: ArrayList<EmarRecordValidationListResponse> = arrayListOf()
)
