/*
 * Suspending wrappers over the API for document scanning. The referential lookup is keyed by user,
 * and the scanned document list is keyed by client. Both IDs may be null.
 */
package app.repository

import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class DocumentScanRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    suspend fun getDocumentReferential(userId: Int?) = apiService.getDocumentScanReferential(userId)
    suspend fun getScannedDocuments(clientId: Int?) = apiService.getScannedDocumentList(clientId)
}
