package com.talbeno.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * EmarSubmissionOrderSave
 *
 * Contains data required to save an EMAR submission order.
 *
 * Key properties:
 * - [emarOrderQueueID] = Queue identifier for pending order
 * - [pendingOrderStatus] = Pending order status
 * - [updatedByUserID] = User who updated the order
 * - [rejectedReason] = Reason if order was rejected
 */

data class EmarSubmissionOrderSave(
    @SerializedName("emarOrderQueueID")
    var emarOrderQueueID: Int? = null,
    @SerializedName("pendingOrderStatus")
    var pendingOrderStatus: String? = null,
    @SerializedName("updatedByUserID")
    var updatedByUserID: Int? = null,
    @SerializedName("rejectedReason")
    var rejectedReason: String? = null
) {
}
