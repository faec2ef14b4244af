package com.talbeno.android.data.pojo

import da.c_2

/**
 * These properties have no defaults and are non-null, so every instance must be given all three
 * values.
 */
data class EmaRAllMedStatusList(
    @field:c_2("emarMedStatusID")
    var emarMedStatusID: Int,
    @field:c_2("medStatus")
    var medStatus: String,
    @field:c_2("internalName")
    var internalName: String
)
