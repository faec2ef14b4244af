package com.talbeno.android.data.model

import da.c_2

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
    @c_2("emarOrderQueueID")
    var emarOrderQueueID: Int? = null,
    @c_2("pendingOrderStatus")
    var pendingOrderStatus: String? = null,
    @c_2("updatedByUserID")
    var updatedByUserID: Int? = null,
    @c_2("rejectedReason")
    var rejectedReason: String? = null
) {
}
