package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/*
* Name of the class :- ResponseDispenseRecord
* Description       :- Data model class for response dispense record
* */
data class ResponseDispenseRecord  (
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
    @SerializedName("emarScheduleID")
    var emarScheduleID: Int? = null,
    @SerializedName("medDispenseReasonID")
    var medDispenseReasonID: Int? = null,
    @SerializedName("scheduledStatus")
    var scheduledStatus: String? = null,
    @SerializedName("userID")
    var recordUserID: Int? = null,
    @SerializedName("recordFirstName")
    var recordFirstName: String? = null,
    @SerializedName("recordLastName")
    var recordLastName: String? = null,
    @SerializedName("recordDosage")
    var recordDosage: Int? = null,
    @SerializedName("recordNotes")
    var recordNotes: String? = null,
    @SerializedName("orderDirection")
    var orderDirection: String? = null,
    @SerializedName("emarTimeBlockID")
    var emarTimeBlockID: Int? = null,
    @SerializedName("emarOrderID")
    var emarOrderID: Int? = null,
    @SerializedName("scheduledDateTime")
    var scheduledDateTime: String? = null,
    @SerializedName("scheduledDate")
    var scheduledDate: String? = null,
    @SerializedName("startTime")
    var startTime: String? = null,
    @SerializedName("endTime")
    var endTime: String? = null,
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
    @SerializedName("scheduledOrPrnStatus")
    var scheduledOrPrnStatus: String? = null,
    @SerializedName("followUpsTime")
    var followUpsTime: String? = null,
    @SerializedName("followUpsDate")
    var followUpsDate: String? = null,
    @SerializedName("isFollowUp")
    var isFollowUp: Int? = null,
    @SerializedName("medForm")
    var medForm: String? = null,
    @SerializedName("nextValidationDateTime")
    var nextValidationDateTime: String? = null,
    @SerializedName("mappingID")
    var mappingID: Int? = null,
    @SerializedName("processType")
    var processType: String? = null,
    @SerializedName("errorDesc")
    var errorDesc: String? = null

    )
