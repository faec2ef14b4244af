/*
 * Holds one medication skip or reschedule entry; saveEMarMedicationSkip posts a list of these as
 * its request body.
 */
package com.talbeno.android.data.model

/**
 * All twelve fields are non-null vars, so callers must supply each one, with the date-time as a
 * string.
 */
data class SkipMedicineSaveInput(
    var mappingID: Int,
    var siteID:Int,
    var medDispenseRecordID:Int,
    var emarClientMedicationID:Int,
    var emarScheduleID:Int,
    var reScheduledDateTime:String,
    var userID:Int,
    var medRescheduleReasonID:Int,
    var rescheduledNotes:String,
    var rescheduledFromID:Int,
    var isRescheduled:Int,
    var emarOrderID:Int
)
