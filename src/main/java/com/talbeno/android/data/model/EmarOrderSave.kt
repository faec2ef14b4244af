package com.talbeno.android.data.model

/**
 * EmarOrderSave
 *
 * Contains details required to update an EMAR order status.
 *
 * Key properties:
 * - [emarOrderID] = Order identifier
 * - [orderStatusInternal] = Internal order status
 * - [updatedByUserID] = User who updated the order
 * - [comments] = Comments for the status change
 */
data class EmarOrderSave(
    val emarOrderID: Int,
    val orderStatusInternal: String,
    val updatedByUserID: Int,
    val comments: String)
