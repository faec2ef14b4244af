/*
 * Carries one skip entry's fields as a mutable value type with no validation; all times stay
 * unparsed strings.
 */
package com.talbeno.android.data.model

/**
 * Unlike RecordMedicine, emarScheduleID is non-null here, and isRescheduled accepts any integer.
 */
data class SkipMedicine(
    var mappingID: Int,
    var siteID: Int,
    var medDispenseRecordID: Int,
    var emarClientMedicationID: Int,
    var emarScheduleID: Int,
    var reScheduledDateTime: String,
    var userID: Int,
    var medRescheduleReasonID: Int,
    var rescheduledNotes: String,
    var startTime: String,
    var endTime: String,
    var emarTimeBlockId: Int,
    var rescheduledFromID: Int,
    var isRescheduled: Int,
    var emarOrderID: Int
)
