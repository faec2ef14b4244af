/*
 * Fetches one client's individual image by passing the nullable client ID straight to the API
 * service.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarImageRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    suspend fun getIndividualImage(clientID: Int?) = apiService.getEmarIndividualImage(clientID)
}
