/*
 * Carries one record's fields as a mutable value type with no validation; date-times stay unparsed
 * strings.
 */
package com.talbeno.android.data.model

/**
 * Only emarScheduleID may be null, and the Int flags accept any integer.
 */
data class RecordMedicine(
    var mappingID: Int,
    var siteID: Int,
    var medDispenseRecordID: Int,
    var emarClientMedicationID: Int,
    var emarScheduleID: Int?,
    var recordDateTime: String,
    var isFollowUp: Int,
    var followUpsDateTime: String,
    var recordUserID: Int,
    var recordDosage: Int,
    var recordNotes: String,
    var isSpecificTime: Int,
    var reasonTypeID: Int,
    var prnJustificationNote: String,
    var dataSource: String
)
