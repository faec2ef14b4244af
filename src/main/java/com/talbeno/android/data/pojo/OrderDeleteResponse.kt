package com.talbeno.android.data.pojo

import da.c_2

/**
 * Every field defaults to null, so an empty payload still yields an instance.
 */
data class OrderDeleteResponse(
    @c_2("processType")
    var processType: String? = null,
    @c_2("errorDesc")
    var errorDesc: String? = null,
    @c_2("emarOrderID")
    var emarOrderID: Int? = null,
)
