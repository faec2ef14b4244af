/*
 * Exposes the scheduled medication list for a site and date. It is the same service call that
 * EmarRecordRepository.getScheduledList makes.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarScheduleRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    suspend fun getScheduledList(
        siteId: String?,
        asOnDate: String
    ) = apiService.getEmarScheduledList(
        siteId,
        asOnDate
    )
}
