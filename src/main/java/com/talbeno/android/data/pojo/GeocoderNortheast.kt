package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/** North-east corner of a geocoder viewport. */
data class GeocoderNortheast(
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("lng")
    var lng: Double? = null
)
