/*
 * Builds a private ApiService from ApiClientHolder at construction and declares no methods.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarDataSource {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)
}
