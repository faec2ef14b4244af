/*
 * Previews and signs agency documents through an ApiService built from ApiClientHolder when the
 * repository is constructed.
 */
package app.repository

import com.talbeno.android.data.model.DocumentAcknowledgeSignInput
import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class StaffDocumentRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * The !! makes the return type non-null, so a null response from the service throws
     * NullPointerException here instead of reaching the caller.
     */
    suspend fun fetchAgencyDocument(noteTitle: String) = apiService.getAgencyDocumentPreview(noteTitle)!!

    suspend fun signAgencyDocument(documentSignInput: DocumentAcknowledgeSignInput) = apiService.getAgencyDocumentSign(documentSignInput)!!
}
