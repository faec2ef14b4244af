package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

//region Individual Image
class EmarIndividualImageData(
    @SerializedName("clientID")
    var clientID: Int? = null,
    @SerializedName("clientImage")
    var clientImage: String? = null
)
//endregion
