/*
 * Carries one site's details, filled by Gson from the JSON keys in @SerializedName, and writes
 * them into and rebuilds them from an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must stay in step: both walk the nine fields in constructor order, the Int fields as a
 * flag-then-value pair and the strings directly. Adding, removing or reordering a field on one
 * side only shifts every later read.
 */
package com.talbeno.android.data.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EmarFacilityResponse(

    @SerializedName("siteID")
    var siteID: Int? = null,

    @SerializedName("siteName")
    var siteName: String? = null,

    @SerializedName("siteStreetAddress")
    var siteStreetAddress: String? = null,

    @SerializedName("siteCity")
    var siteCity: String? = null,

    @SerializedName("siteState")
    var siteState: String? = null,

    @SerializedName("siteZip")
    var siteZip: String? = null,

    @SerializedName("clientCount")
    var clientCount: Int? = null,

    @SerializedName("med_ContemporaneousMins")
    var med_ContemporaneousMins: Int? = null,

    @SerializedName("isOfflineEnable")
    var isOfflineEnable: Int? = null

) : Parcelable {

    // Nullable ints are written as a presence flag (0 = null, 1 = value follows) and then the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeNullableInt(parcel, siteID)
        parcel.writeString(siteName)
        parcel.writeString(siteStreetAddress)
        parcel.writeString(siteCity)
        parcel.writeString(siteState)
        parcel.writeString(siteZip)
        writeNullableInt(parcel, clientCount)
        writeNullableInt(parcel, med_ContemporaneousMins)
        writeNullableInt(parcel, isOfflineEnable)
    }

    private fun writeNullableInt(parcel: Parcel, value: Int?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmarFacilityResponse> {
        override fun createFromParcel(parcel: Parcel): EmarFacilityResponse {
            // Arguments are read by position, and each Int reads its flag first and reads a value
            // only when the flag is nonzero. For example, flag 1 then 42 gives siteID 42, while
            // flag 0 gives null with no second read.
            return EmarFacilityResponse(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<EmarFacilityResponse?> {
            return arrayOfNulls(size)
        }
    }
}
