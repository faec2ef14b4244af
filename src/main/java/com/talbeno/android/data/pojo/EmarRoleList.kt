/*
 * Holds one role name, read by Gson from the JSON key medRollName.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarRoleList(
    @SerializedName("medRollName")
    var medRollName: String? = null,
)
