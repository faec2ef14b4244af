/*
 * Holds the per-status medication lists of one response: a totals list plus detail lists for
 * missed, pending, scheduled, skipped, completed and follow-up entries, each read by Gson from its
 * matching JSON key.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Each list defaults to a new empty ArrayList, so a key missing from the JSON leaves an empty list
 * rather than null.
 */
data class IndividualMedicationResponse(
    @SerializedName("medicalTotalCountList")
    var medicalTotalCountList: ArrayList<MedicalTotalCountList> = ArrayList<MedicalTotalCountList>(),
    @SerializedName("missedCountDetailsList")
    var missedCountDetailsList: ArrayList<MissedCountDetailsList> = ArrayList<MissedCountDetailsList>(),
    @SerializedName("pendingCountDetailsList")
    var pendingCountDetailsList: ArrayList<PendingCountDetailsList> = ArrayList<PendingCountDetailsList>(),
    @SerializedName("scheduledCountDetailsList")
    var scheduledCountDetailsList: ArrayList<ScheduledCountDetailsList> = ArrayList<ScheduledCountDetailsList>(),
    @SerializedName("skippedCountDetailsList")
    var skippedCountDetailsList: ArrayList<SkippedCountDetailsList> = ArrayList<SkippedCountDetailsList>(),
    @SerializedName("completedCountDetailsList")
    var completedCountDetailsList: ArrayList<CompletedCountDetailsList> = ArrayList<CompletedCountDetailsList>(),
    @SerializedName("followupsCountDetailsList")
    var followupsCountDetailsList: ArrayList<FollowupsCountDetailsList> = ArrayList<FollowupsCountDetailsList>()
)
