/*
 * Holds one JSON record deserialized by Gson, with each Kotlin property bound to its JSON key
 * through @SerializedName, so renaming a property never changes the wire name. Every field is a
 * nullable var defaulting to null, so nothing about the payload is required. Callers must
 * null-check each field before use.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor.
 * Gson can build the object through it, so any key missing from the JSON keeps its null default.
 * Dates, times and date-times stay raw strings, and isFollowUp stays an Int rather than a Boolean,
 * so none of these are parsed or range-checked here. Being a data class, equals, hashCode and copy
 * compare or copy every listed property, including the mutable ones.
 */
data class ResponseDispenseSkip(

    @SerializedName("clientID")
    var clientID: Int? = null,
    @SerializedName("siteID")
    var siteID: Int? = null,
    @SerializedName("medDispenseRecordID")
    var medDispenseRecordID: Int? = null,
    @SerializedName("emarClientMedicationID")
    var emarClientMedicationID: Int? = null,
    @SerializedName("emarMedicationID")
    var emarMedicationID: Int? = null,
    @SerializedName("rescheduledFromID")
    var rescheduledFromID: Int? = null,
    @SerializedName("emarScheduleID")
    var emarScheduleID: Int? = null,
    @SerializedName("medRescheduleReasonID")
    var medRescheduleReasonID: Int? = null,
    @SerializedName("scheduledStatus")
    var scheduledStatus: String? = null,
    @SerializedName("userID")
    var userID: Int? = null,
    @SerializedName("userFirstName")
    var userFirstName: String? = null,
    @SerializedName("userLastName")
    var userLastName: String? = null,
    @SerializedName("scheduledTime")
    var scheduledTime: String? = null,
    @SerializedName("scheduledDate")
    var scheduledDate: String? = null,
    @SerializedName("scheduledDateTime")
    var scheduledDateTime: String? = null,
    @SerializedName("scheduledOrPrnStatus")
    var scheduledOrPrnStatus: String? = null,
    @SerializedName("medForm")
    var medForm: String? = null,
    @SerializedName("emarTimeBlockID")
    var emarTimeBlockID: Int? = null,
    @SerializedName("startTime")
    var startTime: String? = null,
    @SerializedName("endTime")
    var endTime: String? = null,
    @SerializedName("nextValidationDateTime")
    var nextValidationDateTime: String? = null,
    @SerializedName("mappingID")
    var mappingID: Int? = null,
    @SerializedName("medicationName")
    var medicationName: String? = null,
    @SerializedName("instruction")
    var instruction: String? = null,
    @SerializedName("orderId")
    var orderId: Int? = null,
    @SerializedName("usageDosage")
    var usageDosage: Int? = null,
    @SerializedName("totalDosage")
    var totalDosage: Int? = null,
    @SerializedName("currentDosage")
    var currentDosage: Int? = null,
    @SerializedName("recordTime")
    var recordTime: String? = null,
    @SerializedName("recordDate")
    var recordDate: String? = null,
    @SerializedName("bufferTime")
    var bufferTime: Int? = null,
    @SerializedName("followUpsTime")
    var followUpsTime: String? = null,
    @SerializedName("followUpsDate")
    var followUpsDate: String? = null,
    @SerializedName("isFollowUp")
    var isFollowUp: Int? = null,
    @SerializedName("scheduledNotes")
    var scheduledNotes: String? = null,
    @SerializedName("processType")
    var processType: String? = null,
    @SerializedName("errorDesc")
    var errorDesc: String? = null
)
