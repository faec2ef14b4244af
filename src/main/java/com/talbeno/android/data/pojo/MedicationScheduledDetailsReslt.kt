package com.talbeno.android.data.pojo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One scheduled (or PRN) dose of an individual's medication, as listed under
 * EMarMedicationScheduledReslt.medicationScheduledDetailsReslt and kept in the local eMAR store.
 * The record fields are filled once the dose has been recorded or skipped.
 */
@Parcelize
data class MedicationScheduledDetailsReslt(
    @field:SerializedName("clientID")
    var clientID: Int? = null,
    @field:SerializedName("siteID")
    var siteID: Int? = null,
    @field:SerializedName("medDispenseRecordID")
    var medDispenseRecordID: Int? = null,
    @field:SerializedName("emarClientMedicationID")
    var emarClientMedicationID: Int? = null,
    @field:SerializedName("emarMedicationID")
    var emarMedicationID: Int? = null,
    @field:SerializedName("emarScheduleID")
    var emarScheduleID: Int? = null,
    @field:SerializedName("medicationName")
    var medicationName: String? = null,
    @field:SerializedName("instruction")
    var instruction: String? = null,
    @field:SerializedName("scheduledStatus")
    var scheduledStatus: String? = null,
    @field:SerializedName("scheduledOrPrnStatus")
    var scheduledOrPrnStatus: String? = null,
    @field:SerializedName("recordFirstName")
    var recordFirstName: String? = null,
    @field:SerializedName("recordLastName")
    var recordLastName: String? = null,
    @field:SerializedName("recordNotes")
    var recordNotes: String? = null,
    @field:SerializedName("emarTimeBlockID")
    var emarTimeBlockID: Int? = null,
    @field:SerializedName("emarOrderID")
    var emarOrderID: Int? = null,
    @field:SerializedName("scheduledDateTime")
    var scheduledDateTime: String? = null,
    @field:SerializedName("startTime")
    var startTime: String? = null,
    @field:SerializedName("endTime")
    var endTime: String? = null,
    @field:SerializedName("usageDosage")
    var usageDosage: Int? = null,
    @field:SerializedName("totalDosage")
    var totalDosage: Int? = null,
    @field:SerializedName("currentDosage")
    var currentDosage: Int? = null,
    @field:SerializedName("recordDate")
    var recordDate: String? = null,
    @field:SerializedName("recordTime")
    var recordTime: String? = null,
    @field:SerializedName("bufferTime")
    var bufferTime: Int? = null,
    @field:SerializedName("isFollowUp")
    var isFollowUp: Int? = null,
    @field:SerializedName("followUpsDate")
    var followUpsDate: String? = null,
    @field:SerializedName("followUpsTime")
    var followUpsTime: String? = null,
    @field:SerializedName("nextValidationDateTime")
    var nextValidationDateTime: String? = null,
    @field:SerializedName("prnJustificationNote")
    var prnJustificationNote: String? = null,
    @field:SerializedName("reasonTypeInternalName")
    var reasonTypeInternalName: String? = null
) : Parcelable
