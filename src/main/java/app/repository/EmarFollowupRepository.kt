/*
 * Reads and saves followups through an ApiService created at construction. Each method is a
 * suspending pass-through with no local state or checks.
 */
package app.repository

import com.talbeno.android.data.model.FollowupSave
import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarFollowupRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * The site, status and date go to the service in the same order they are received.
     */
    suspend fun getFollowups(
        siteId: Int,
        status: String,
        selectedDate: String
    ) = apiService.getEmarFollowUp(
        siteId,
        status,
        selectedDate
    )

    suspend fun saveFollowup(
        followupSave: FollowupSave
    ) = apiService.saveEMarFollowup(followupSave)
}
