package com.talbeno.android.data.model

/**
 * EmarDashboard
 *
 * A medication status together with the number of entries in that status.
 *
 * Key properties:
 * - [medicationStatus] = Medication status label
 * - [statusCount] = Number of entries with this status
 */
data class EmarDashboard(
    var medicationStatus: String,
    var statusCount: Int);
