/*
 * Models a map viewport as its northeast and southwest corner objects, deserialized by Gson.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

data class GeocoderViewport(
    @SerializedName("northeast")
    var northeast: GeocoderNortheast? = GeocoderNortheast(),
    @SerializedName("southwest")
    var southwest: GeocoderSouthwest? = GeocoderSouthwest()
)
