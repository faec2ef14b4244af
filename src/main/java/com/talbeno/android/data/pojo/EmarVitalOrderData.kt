/*
 * Holds one client vitals record as Gson reads it; every field is nullable and stays null until it
 * is set or present in the JSON.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Most readings are kept as strings from the JSON, so any numeric check or unit conversion happens
 * where they are used.
 */
class EmarVitalOrderData {

    @SerializedName("clientID")
    var clientID: Int? = null

    @SerializedName("clientMedVitalsID")
    var clientMedVitalsID: Int? = null

    @SerializedName("vitalsDate")
    var vitalsDate: String? = null

    @SerializedName("pulse")
    var pulse: String? = null

    @SerializedName("pulseRhythm")
    var pulseRhythm: String? = null

    @SerializedName("pulseStrength")
    var pulseStrength: String? = null

    @SerializedName("pulseLoc")
    var pulseLoc: String? = null

    @SerializedName("pulseMethod")
    var pulseMethod: String? = null

    /**
     * Systolic and diastolic are separate strings, and pairing them into one reading is left to
     * the caller.
     */
    @SerializedName("bloodPressureSystolic")
    var bloodPressureSystolic: String? = null

    @SerializedName("bloodPressureDiastolic")
    var bloodPressureDiastolic: String? = null

    @SerializedName("bloodPressureMethod")
    var bloodPressureMethod: String? = null

    @SerializedName("respiration")
    var respiration: String? = null

    @SerializedName("respirationSounds")
    var respirationSounds: String? = null

    @SerializedName("temperature")
    var temperature: String? = null

    @SerializedName("temperatureLoc")
    var temperatureLoc: String? = null

    /**
     * Pain is the only reading typed as an integer, so a non-numeric pain value in the JSON fails
     * parsing.
     */
    @SerializedName("pain")
    var pain: Int? = null

    @SerializedName("oxygenSaturation")
    var oxygenSaturation: String? = null

    @SerializedName("oxygenMethods")
    var oxygenMethods: String? = null

    /**
     * Numeric ID kept next to the oxygenMethods text.
     */
    @SerializedName("oxygenMethodsID")
    var oxygenMethodsID: Int? = null

    @SerializedName("clientWeight")
    var clientWeight: String? = null

    @SerializedName("clientHeight")
    var clientHeight: String? = null

    @SerializedName("enteredBy")
    var enteredBy: String? = null

    @SerializedName("comments")
    var comments: String? = null
}
