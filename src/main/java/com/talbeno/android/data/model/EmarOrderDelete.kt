/*
 * Pairs an EMAR order ID with its master order ID.
 */
package com.talbeno.android.data.model

data class EmarOrderDelete(
    val EMAROrderID: Int,
    val EMAROrderMasterID: Int
)
