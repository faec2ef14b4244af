/*
 * Holds the outcome of one record validation check as proceed, result, type and message texts, all
 * required when constructed in Kotlin.
 */
package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

class EmarRecordValidationListResponse(

	@field:SerializedName("proceed")
	 var proceed: String,
	@field:SerializedName("result")
	 var result: String,
	@field:SerializedName("type")
	 var type: String,
	@field:SerializedName("message")
	 var message: String,
	)
