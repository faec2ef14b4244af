package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/** South-west corner of a geocoder viewport. */
data class GeocoderSouthwest(
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("lng")
    var lng: Double? = null
)
