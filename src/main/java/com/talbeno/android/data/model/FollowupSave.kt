package com.talbeno.android.data.model

/**
 * FollowupSave
 *
 * Contains completion details of a medication follow-up.
 *
 * Key properties:
 * - [medFollowUpsID] = Follow-up identifier
 * - [followUpCompletedUserId] = User completing the follow-up
 * - [followUpCompletedNotes] = Notes entered on completion
 */

data class FollowupSave(
    var medFollowUpsID: Int,
    var followUpCompletedUserId: Int,
    var followUpCompletedNotes: String
) {
}
