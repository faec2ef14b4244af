/*
 * Lists pending medication orders and lets the user reject, approve or delete one after a yes/no
 * confirmation. Each row shows the individual, the order, its category, who submitted it, and
 * dates formatted by MedicationScheduleFilter. The approve and reject buttons appear only when
 * emarRole matches the approver role. A click looks up the order by its bound position and opens a
 * choice dialog. Only when the dialog reports result 1 does that order go to the matching
 * OrderActionListener callback. updateOrderList replaces the whole list at once.
 */
package app.dranero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.PendingOrderItemBinding
import app.dialog.AlertDialogHelper
import app.dranero.MedicationScheduleFilter
import app.enums.EmarRole
import listener.OrderActionListener

import com.talbeno.android.data.pojo.OrderApprovalResponse
import com.talbeno.android.digitalagency.R

class OrderApprovalAdapter(
    private val context: Context,
    orderList: List<OrderApprovalResponse>, val onOrderItemClickListener: OrderActionListener,private val emarRole:String?
) : RecyclerView.Adapter<OrderApprovalAdapter.OrderViewHolder>() {

    /**
     * Other code can read this list, but it is replaced only through updateOrderList, which also
     * refreshes the rows.
     */
    var orders: List<OrderApprovalResponse> = orderList
        private set

    override fun getItemCount(): Int = orders.size

    fun updateOrderList(orderList: List<OrderApprovalResponse>) {
        orders = orderList
        // notifyDataSetChanged rebinds every visible row, so each click handler is recreated with
        // positions that index the new list.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        try {
            val role = EmarRole.EMAR_APPROVER.value
            // The comparison ignores case, and a null role counts as non-approver, which also
            // hides the delete icon.
            if (emarRole!=null&&emarRole.equals(role, true)) {
                holder.binding.buttonLayout.visibility = View.VISIBLE
            } else {
                holder.binding.buttonLayout.visibility=View.GONE
                holder.binding.imageViewDelete.visibility=View.GONE
            }
            holder.binding.textViewIndividualName.text = orders[position].individualName
            holder.binding.textViewMedicineName.text = orders[position].orderName
            holder.binding.textViewCategory.text = orders[position].category
            holder.binding.textViewOrderDate.text = MedicationScheduleFilter().toSlashDate(orders[position].orderDate)
            holder.binding.textViewSubmittedOn.text =MedicationScheduleFilter().toSlashDate(orders[position].submittedDateTime)
            holder.binding.textViewSubmittedBy.text = orders[position].submittedBy
            // For example, age 82 and gender "F" display as "82Yrs, F", with no space before Yrs.
            holder.binding.textViewIndividualDetails.text = "${orders[position].age}Yrs, ${orders[position].gender}"

            // Handlers capture the bound position, and the order is looked up before the
            // confirmation, so a list change in between does not act on a different order.
            holder.binding.linearLayoutReject.setOnClickListener {
                onRejectClick(position, it)
            }
            holder.binding.linearLayoutApprove.setOnClickListener {
                onApproveClick(position, it)
            }
            holder.binding.imageViewDelete.setOnClickListener {
                onDeleteClick(position, it)
            }
        } catch (_: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding = PendingOrderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(binding)
    }

    class OrderViewHolder(val binding: PendingOrderItemBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * The three click handlers differ only in message text and listener callback, and each call
     * creates its own AlertDialogHelper.
     */
    private fun onRejectClick(position: Int, view: View) {
        val alertDialogHelper = AlertDialogHelper()
        val msg="Are you sure to reject this order from the list?"
        val title = context.getString(R.string.alert_title)
        val order = orders[position]
        /**
         * Any result other than 1 leaves the order alone and calls no listener.
         */
        alertDialogHelper.showChoiceDialog(context, title, msg, "Yes", "No") { result ->
            if(result==1){
                onOrderItemClickListener.onRejectOrder(order)
            }
        }
    }

    private fun onApproveClick(position: Int, view: View) {
        val alertDialogHelper = AlertDialogHelper()
        val msg="Are you sure to approve this order from the list?"
        val title = context.getString(R.string.alert_title)
        val order = orders[position]
        alertDialogHelper.showChoiceDialog(context, title, msg, "Yes", "No") { result ->
            if(result==1){
                onOrderItemClickListener.onApproveOrder(order)
            }
        }
    }

    private fun onDeleteClick(position: Int, view: View) {
        val alertDialogHelper = AlertDialogHelper()
        val msg="Are you sure to delete this order from the list?"
        val title = context.getString(R.string.alert_title)
        val order = orders[position]
        alertDialogHelper.showChoiceDialog(context, title, msg, "Yes", "No") { result ->
            if(result==1){
                onOrderItemClickListener.onDeleteOrder(order)
            }
        }
    }
}
