/*
 * Gson model pairing scheduled medication results with follow-up counts.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so both lists start empty when the object is built without
 * arguments.
 */
data class EmarScheduledResponse(

    @SerializedName("eMarMedicationScheduledReslt")
    var eMarMedicationScheduledReslt: ArrayList<EMarMedicationScheduledReslt> = ArrayList(),

    @SerializedName("eMarMedicationFollowUpCount")
    var eMarMedicationFollowUpCount: List<EMarMedicationFollowUpCount> = ArrayList()

)
