/*
 * Binds order approval entries into RecyclerView rows showing the individual's name, medication,
 * category, created and start dates converted through MedicationScheduleFilter, and age with
 * gender. The button layout is shown only when the supplied role matches the approver role name,
 * ignoring case. Otherwise the button layout and the delete icon are hidden. Reject, submit and
 * delete each open a confirmation dialog, and a callback value of 1 passes the row's order to the
 * matching OrderActionListener method. updateList swaps in a whole new list and redraws every row.
 */
package app.dranero.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AdapterSubmissionOrderBinding
import app.dialog.AlertDialogHelper
import app.dranero.MedicationScheduleFilter
import com.talbeno.android.data.pojo.OrderApprovalResponse
import com.talbeno.android.digitalagency.R
import app.enums.EmarRole
import listener.OrderActionListener

class OrderApprovalAdapter2(
    private val context: Context,
    orderList: List<OrderApprovalResponse>,
    val onOrderItemClickListener: OrderActionListener,
    private val emarRole: String?
) : RecyclerView.Adapter<OrderApprovalAdapter2.OrderViewHolder>() {

    /**
     * Readable from outside, but only updateList replaces it, so the item count and every bind
     * always read from this same list.
     */
    var orders: List<OrderApprovalResponse> = orderList
        private set

    /**
     * notifyDataSetChanged rebinds every visible row because the new list is not compared with the
     * old one. The annotation only silences the lint warning about that call.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(orderList: List<OrderApprovalResponse>) {
        orders = orderList

        notifyDataSetChanged()
    }


    override fun getItemCount(): Int = orders.size

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // Any exception thrown while binding is caught and dropped, so the row keeps whatever had
        // already been set on it before the failure.
        try {
            val emarApproverRole: String = EmarRole.EMAR_APPROVER.roleName

            // A null role takes the else branch. A role that differs from the approver role name
            // only in letter case still shows the buttons.
            if (emarRole != null && emarRole.equals(emarApproverRole, ignoreCase = true)) {
                holder.binding.buttonLayout.visibility = View.VISIBLE
            } else {
                holder.binding.buttonLayout.visibility = View.GONE
                // The approver branch never sets the delete icon's visibility, so in that case it
                // keeps the state from the layout.
                holder.binding.imageViewDelete.visibility = View.GONE

            }

            holder.binding.textViewIndividualName.text = orders[position].individualName
            holder.binding.textViewMedicineName.text = orders[position].orderName
            holder.binding.textViewCategory.text = orders[position].category
            // A new MedicationScheduleFilter is created for each date conversion on each bind.
            holder.binding.textViewCreatedOn.text = MedicationScheduleFilter().toSlashDate(orders[position].addedDateTime)
            holder.binding.textViewStartDate.text = MedicationScheduleFilter().toSlashDate(orders[position].startDate)
            // For age 34 and gender "Male" this shows "34Yrs, Male". A null gender is printed as
            // "null".
            holder.binding.textViewIndividualDetails.text =
                "${orders[position].age}Yrs, " + "${orders[position].gender}"

            val order = orders[position]
            // The click listeners are set again on every bind, so a recycled holder acts on the
            // order now bound to it rather than the one bound before.
            holder.binding.linearLayoutReject.setOnClickListener {
                val alertDbForChoice = AlertDialogHelper()
                // Only a callback value of 1 reaches the listener. Any other value returns without
                // doing anything.
                alertDbForChoice.showChoiceDialog(
                    context,
                    "${context.getString(R.string.alert_title)}",
                    "Are you sure to reject this order from the list?",
                    "Yes",
                    "No"
                ) { v: Int ->
                    if (v == 1) {
                        // The order bound to this row is captured here, so the listener gets that
                        // order even if the list is replaced before the user confirms.
                        onOrderItemClickListener.onRejectOrder(order)
                    }
                }
            }

            holder.binding.linearLayoutSubmit.setOnClickListener {
                val alertDbForChoice = AlertDialogHelper()
                alertDbForChoice.showChoiceDialog(
                    context,
                    "${context.getString(R.string.alert_title)}",
                    "Are you sure to submit this order from the list?",
                    "Yes",
                    "No"
                ) { v: Int ->
                    if (v == 1) {
                        onOrderItemClickListener.onApproveOrder(order)
                    }
                }
            }

            holder.binding.imageViewDelete.setOnClickListener {
                val alertDbForChoice = AlertDialogHelper()
                alertDbForChoice.showChoiceDialog(
                    context,
                    "${context.getString(R.string.alert_title)}",
                    "Are you sure to delete this order from the list?",
                    "Yes",
                    "No"
                ) { v: Int ->
                    if (v == 1) {
                        onOrderItemClickListener.onDeleteOrder(order)
                    }
                }
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while leaving it to the RecyclerView to attach the view itself.
        val binding = AdapterSubmissionOrderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return OrderViewHolder(binding)
    }

    class OrderViewHolder(val binding: AdapterSubmissionOrderBinding) :
        RecyclerView.ViewHolder(binding.root)

}
