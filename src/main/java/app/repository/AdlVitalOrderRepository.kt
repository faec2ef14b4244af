/*
 * Fetches ADL vital orders for one client by forwarding the nullable client ID to an ApiService
 * built from ApiClientHolder.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class AdlVitalOrderRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    suspend fun getAdlVitalOrder(clientID: Int?) = apiService.getADLVitalOrder(clientID)
}
