/*
 * Holds one warning text for the medication identified by emarMedicationsID; each of the three
 * nullable values defaults to null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class EmarMedWarningsList(
    @SerializedName("emarMedWarningsID")
    var emarMedWarningsID: Int? = null,
    @SerializedName("emarMedicationsID")
    var emarMedicationsID: Int? = null,
    @SerializedName("warnings")
    var warnings: String? = null
)
