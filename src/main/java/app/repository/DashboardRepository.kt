/*
 * Suspending wrapper that loads the site dashboard for a date through an ApiService created at
 * construction.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class DashboardRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * The arguments are swapped: the service call takes the date first and the siteId second.
     */
    suspend fun getSiteDashboard(siteId: Int, date: String) = apiService.getEmarSiteDashBoardList(date, siteId)
}
