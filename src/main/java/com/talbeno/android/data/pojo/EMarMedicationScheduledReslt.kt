package com.talbeno.android.data.pojo

import android.os.Parcelable
import da.c_2
import kotlinx.parcelize.Parcelize

/**
 * Each property is nullable with a default, so a record whose JSON leaves out a key still builds,
 * with that field left null. The details list defaults to an empty ArrayList, never null, so
 * callers can iterate or append without a check. Parcelize writes and reads the constructor
 * properties in their declared order.
 */
@Parcelize
data class EMarMedicationScheduledReslt(
    @field:c_2("clientID")
    var clientID: Int? = null,
    @field:c_2("firstName")
    var firstName: String? = null,
    @field:c_2("lastName")
    var lastName: String? = null,
    @field:c_2("age")
    var age: Int? = null,
    @field:c_2("gender")
    var gender: String? = null,
    @field:c_2("siteID")
    var siteID: Int? = null,
    @field:c_2("siteName")
    var siteName: String? = null,
    @field:c_2("placeOfBirth")
    var placeOfBirth: String? = null,
    @field:c_2("maritalStatus")
    var maritalStatus: String? = null,
    @field:c_2("noOfChildren")
    var noOfChildren: Int? = null,
    @field:c_2("hairColor")
    var hairColor: String? = null,
    @field:c_2("eyeColor")
    var eyeColor: String? = null,
    @field:c_2("languageText")
    var languageText: String? = null,
    @field:c_2("religion")
    var religion: String? = null,
    @field:c_2("status")
    var status: String? = null,
    @field:c_2("medicationScheduledDetailsReslt")
    var medicationScheduledDetailsReslt: MutableList<MedicationScheduledDetailsReslt> = ArrayList()
): Parcelable
