/*
 * Carries one medication follow-up record as Gson decodes it from JSON, with client details, the
 * medication order and its follow-up history in one flat object. Each property is bound to its
 * JSON key through @SerializedName, so a Kotlin property can be renamed without changing the wire
 * format, but the annotation strings must match the incoming keys exactly.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor that Gson
 * can use, and keys missing from the JSON stay null. Dates and times are kept as raw strings and
 * never parsed here. Pending and completed follow-ups each have a parallel set of date, time, user
 * id, name and notes, and followUpStatus is a separate field.
 */
data class EmarFollowupResponse(
  @SerializedName("clientID") var clientID: Int? = null,
	@SerializedName("firstName") var firstName: String? = null,
	@SerializedName("lastName")	var lastName: String? = null,
	@SerializedName("age") var age: Int? = null,
	@SerializedName("gender") var gender: String? = null,
	@SerializedName("placeOfBirth") var placeOfBirth: String? = null,
	@SerializedName("maritalStatus") var maritalStatus: String? = null,
	@SerializedName("emarMedicationsID") var emarMedicationsID: Int? = null,
	@SerializedName("emarClientMedicationID") var emarClientMedicationID: Int? = null,
	@SerializedName("orderId") var orderId: Int? = null,
	@SerializedName("medicationName") var medicationName: String? = null,
	@SerializedName("instruction") var instruction: String? = null,
	@SerializedName("medFollowUpsID") var medFollowUpsID: Int? = null,
	@SerializedName("followUpPendingDate") var followUpPendingDate: String? = null,
	@SerializedName("recordDate") var recordDate: String? = null,
    @SerializedName("recordTime") var recordTime : String? = null,
	@SerializedName("recordUserID") var recordUserID : Int? = null,
	@SerializedName("recordBy") var recordBy: String? = null,
	@SerializedName("followUpPendingTime") var followUpPendingTime: String? = null,
	@SerializedName("followUpPendingUserId") var followUpPendingUserId: Int? = null,
	@SerializedName("followUpPendingBy") var followUpPendingBy: String? = null,
	@SerializedName("followUpPendingNotes") var followUpPendingNotes: String? = null,
	@SerializedName("followUpCompletedDate") var followUpCompletedDate: String? = null,
	@SerializedName("followUpCompletedTime") var followUpCompletedTime: String? = null,
	@SerializedName("followUpCompletedUserId") var followUpCompletedUserId: Int? = null,
	@SerializedName("followUpCompletedBy") var followUpCompletedBy: String? = null,
	@SerializedName("followUpCompletedNotes") var followUpCompletedNotes: String? = null,
	@SerializedName("followUpStatus") var followUpStatus: String? = null,

)
