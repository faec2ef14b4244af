/*
 * A single callback that carries the FollowupSave to be saved.
 */
package listener

import com.talbeno.android.data.model.FollowupSave

/** Save of a completed PRN follow-up from the pending list. */
interface FollowupSaveClickListener {
    fun onFollowupSave(followupSave: FollowupSave)
}
