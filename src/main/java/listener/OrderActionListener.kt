/*
 * Each button on an order row calls back here, passing the OrderApprovalResponse of the row that
 * was acted on.
 */
package listener

import com.talbeno.android.data.pojo.OrderApprovalResponse

/** Approve (or submit), reject and delete actions on a pharmacy order row. */
interface OrderActionListener {
    fun onApproveOrder(order: OrderApprovalResponse)
    fun onRejectOrder(order: OrderApprovalResponse)
    fun onDeleteOrder(order: OrderApprovalResponse)
}
