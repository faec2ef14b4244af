/*
 * Carries a medication follow-up's dates, status, count and site ID, filled from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and createFromParcel must agree
 * on field order: five strings first, then the two flag-prefixed ints, followCount before siteId.
 */
package com.talbeno.android.data.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EMarMedicationFollowUpCount(
    @SerializedName("followupDate")
    var followupDate: String? = null,
    @SerializedName("followupTime")
    var followupTime: String? = null,
    @SerializedName("followupCompletedDate")
    var followupCompletedDate: String? = null,
    @SerializedName("followupCompletedTime")
    var followupCompletedTime: String? = null,
    @SerializedName("followupStatus")
    var followupStatus: String? = null,
    @SerializedName("followCount")
    var followCount: Int? = null,
    @SerializedName("siteId")
    var siteId: Int? = null
) : Parcelable {


    companion object CREATOR : Parcelable.Creator<EMarMedicationFollowUpCount> {
        /**
         * Fields are read in exactly the order writeToParcel wrote them. For example, flag 1 then
         * 7 gives followCount 7, while flag 0 gives null and consumes no value.
         */
        override fun createFromParcel(parcel: Parcel): EMarMedicationFollowUpCount {
            // Nullable ints are written as a presence flag followed by the value
            return EMarMedicationFollowUpCount(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns a typed array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<EMarMedicationFollowUpCount?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means no special objects such as file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        out.writeString(followupDate)
        out.writeString(followupTime)
        out.writeString(followupCompletedDate)
        out.writeString(followupCompletedTime)
        out.writeString(followupStatus)
        // For null, only the 0 flag is written, so the reader must not read a value slot. Any
        // change here needs a matching change in createFromParcel.
        if (followCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because followCount is a mutable property, so Kotlin will not
            // smart-cast it after the null check.
            out.writeInt(followCount!!)
        }

        if (siteId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(siteId!!)
        }
    }
}
