/*
 * Holds the reference lists that one JSON response carries, for Gson to fill by reflection. Each
 * property takes the array under its @SerializedName key, so renaming a Kotlin property is
 * harmless while changing a key string breaks the mapping. Every list starts empty, so a key
 * missing from the payload yields an empty list rather than null.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson calls before writing fields. An explicit JSON null still overwrites a list with null
 * despite the non-null type. The facility and reason-type lists hold EmarFacilityResponse and
 * EmarPRNReasonList items, whose names differ from their keys.
 */
data class EmarReferntialResponse(

    @field:SerializedName("emaR_RoleList")
    var emaR_RoleList: ArrayList<EmarRoleList> = ArrayList(),

    @field:SerializedName("emaR_MedTypeList")
    var emaRMedTypeList: ArrayList<EmarMedTypeList> = ArrayList(),

    @field:SerializedName("emaR_MedRouteList")
    var emaRMedRouteList: ArrayList<EmarMedRouteList> = ArrayList(),

    @field:SerializedName("emaR_MedDosageList")
    var emaRMedDosageList: ArrayList<EmarMedDosageList> = ArrayList(),

    @field:SerializedName("emaR_MedFormList")
    var emaRMedFormList: ArrayList<EmarMedFormList> = ArrayList(),

    @field:SerializedName("emaR_MedFrequencyList")
    var emaRMedFrequencyList: ArrayList<EmarMedFrequencyList> = ArrayList(),

    @field:SerializedName("emaR_MedCategoryList")
    var emaRMedCategoryList: ArrayList<EmarMedCategoryList> = ArrayList(),

    @field:SerializedName("emaR_MedWarningsList")
    var emaRMedWarningsList: ArrayList<EmarMedWarningsList> = ArrayList(),

    @field:SerializedName("emaR_MedDispenseReasonList")
    var emaRMedDispenseReasonList: ArrayList<EmarMedDispenseReasonList> = ArrayList(),

    @field:SerializedName("emaR_OrderStatusList")
    var emaROrderStatusList: ArrayList<EmarOrderStatusList> = ArrayList(),

    @field:SerializedName("emaR_PharmacyOrderStatusList")
    var emaRPharmacyOrderStatusList: ArrayList<EmarPharmacyOrderStatusList> = ArrayList(),

    @field:SerializedName("emaR_MedOptionsList")
    var emaRMedOptionsList: ArrayList<EmarMedOptionsList> = ArrayList(),

    @field:SerializedName("emaR_ClientMedStatusList")
    var emaRClientMedStatusList: ArrayList<EmarClientMedStatusList> = ArrayList(),

    @field:SerializedName("emaR_FacilityList")
    var emaRFacilityList: ArrayList<EmarFacilityResponse> = ArrayList(),

    @field:SerializedName("emaR_TimeBlockList")
    var emaRTimeBlockList: ArrayList<EmaRTimeBlockList> = ArrayList(),

    @field:SerializedName("emaR_AllMedStatusList")
    var emaRAllMedStatusList: ArrayList<EmaRAllMedStatusList> = ArrayList(),

    @field:SerializedName("emaR_ReasonTypeList")
    var emaRReasonTypeList: ArrayList<EmarPRNReasonList> = ArrayList()

)
