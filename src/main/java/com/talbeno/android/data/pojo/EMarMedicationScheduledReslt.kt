/*
 * Holds one client's details as Gson reads them from JSON, with each property bound to the JSON
 * key named in its SerializedName annotation, and carries that client's scheduled medication
 * entries in a nested list. Parcelize generates the Parcelable code, so the whole object, list
 * included, can be written to a Parcel and passed between Android components.
 */
package com.talbeno.android.data.pojo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor; when Gson builds
 * the object through it, a key absent from the JSON keeps its default, which is null for the
 * scalar fields and an empty ArrayList for the medication list.
 */
@Parcelize
data class EMarMedicationScheduledReslt(
    @field:SerializedName("clientID")
    var clientID: Int? = null,
    @field:SerializedName("firstName")
    var firstName: String? = null,
    @field:SerializedName("lastName")
    var lastName: String? = null,
    @field:SerializedName("age")
    var age: Int? = null,
    @field:SerializedName("gender")
    var gender: String? = null,
    @field:SerializedName("siteID")
    var siteID: Int? = null,
    @field:SerializedName("siteName")
    var siteName: String? = null,
    @field:SerializedName("placeOfBirth")
    var placeOfBirth: String? = null,
    @field:SerializedName("maritalStatus")
    var maritalStatus: String? = null,
    @field:SerializedName("noOfChildren")
    var noOfChildren: Int? = null,
    @field:SerializedName("hairColor")
    var hairColor: String? = null,
    @field:SerializedName("eyeColor")
    var eyeColor: String? = null,
    @field:SerializedName("languageText")
    var languageText: String? = null,
    @field:SerializedName("religion")
    var religion: String? = null,
    @field:SerializedName("status")
    var status: String? = null,
    @field:SerializedName("medicationScheduledDetailsReslt")
    var medicationScheduledDetailsReslt: MutableList<MedicationScheduledDetailsReslt> = ArrayList()
): Parcelable
