/*
 * Forwards order calls to an ApiService built from ApiClientHolder when the repository is created.
 * No results are cached, and each call suspends until the service returns.
 */
package app.repository

import com.talbeno.android.data.model.EmarOrderSave
import com.talbeno.android.data.model.EmarSubmissionOrderSave
import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

/**
 * EmarOrderRepository handles order-related operations: fetching, saving and deleting
 * pending orders, and saving submission orders.
 */
class EmarOrderRepository {
    private val apiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * The order is rearranged on the way through: the service receives the date, then the siteId,
     * then the status, unlike this method's siteId, date, status.
     */
    suspend fun getPendingOrders(
        siteId: Int,
        date: String,
        status: String
    ) = apiService.getEmarPendingOrderList(
        date,
        siteId,
        status
    )

    suspend fun savePendingOrder(
        emarOrderSave: EmarOrderSave
    ) = apiService.saveEmarPendingOrder(emarOrderSave)

    suspend fun saveSubmissionOrder(
        emarSubmissionOrderSave: EmarSubmissionOrderSave
    ) = apiService.saveEmarSubmissionOrder(emarSubmissionOrderSave)

    /**
     * Both IDs are passed in the same order. The call hands over the order ID and its master order
     * ID together.
     */
    suspend fun deleteOrder(
        emarOrderId: Int,
        emarMasterOrderId: Int
    ) = apiService.deleteEmarOrder(emarOrderId, emarMasterOrderId)
}
