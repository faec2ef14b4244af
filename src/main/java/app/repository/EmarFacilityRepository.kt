/*
 * Loads the facility list through an ApiService created from ApiClientHolder when this repository
 * is constructed.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarFacilityRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    suspend fun getFacilities() = apiService.getEmarFacility()
}
