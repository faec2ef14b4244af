/*
 * Shows a facility's orders awaiting approval and lets the user approve them, reject them with a
 * reason, delete them, or narrow the list by search. Setup in onViewCreated reads the Facility
 * argument and asks the view model for today's PENDING_APPROVAL orders. It then observes the view
 * model's LiveData for the list, errors, loading and action results. Adapter callbacks record
 * which order an action targets (a queue for approvals, single fields for reject and delete)
 * before calling the view model. The matching result observer later removes that order from
 * orderList and pushes the list back to the adapter.
 */
package app.orderapproval

import adapter3.ViewIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.OrderApprovalFragmentBinding
import app.dialog.AlertDialogHelper
import app.dialog.ReasonDialog
import app.dranero.MedicationScheduleFilter
import app.dranero.setVisible
import app.dranero.adapter.OrderApprovalAdapter
import com.talbeno.android.data.model.EmarOrderSave
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.OrderApprovalResponse
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.OrderApprovalViewModel
import java.util.Locale
import listener.OrderActionListener

class PendingOrdersFragment : Fragment(), OrderActionListener {

    private lateinit var binding: OrderApprovalFragmentBinding

    private lateinit var orderApprovalViewModel: OrderApprovalViewModel
    private lateinit var emarFacility: EmarFacilityResponse
    private lateinit var currentDate: String
    /**
     * Assigned only when a fetch returns a non-empty list; the result observers and filterOrders
     * both read it.
     */
    private lateinit var orderList : ArrayList<OrderApprovalResponse>
    /**
     * FIFO of orders whose approval request is in flight; onApproveOrder appends and the save
     * result observer takes one out, so several approvals can overlap.
     */
    private val approvedOrders = ArrayDeque<OrderApprovalResponse>()
    private lateinit var rejectedOrder : OrderApprovalResponse
    private lateinit var deletedOrder : OrderApprovalResponse

    private lateinit var pendingOrderAdapter: OrderApprovalAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OrderApprovalFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An exception in any step below, such as a missing Facility argument or a null siteID
        // hitting !!, ends setup at that point and is caught without a message, so observers after
        // that step are not registered.
        try {
            emarFacility = arguments?.getParcelable<EmarFacilityResponse>("Facility")!!
            currentDate = MedicationScheduleFilter().getCurrentDate()!!

            orderApprovalViewModel = ViewModelProvider(this).get(OrderApprovalViewModel::class.java)
            orderApprovalViewModel.fetchOrderList(emarFacility.siteID!!, currentDate, "PENDING_APPROVAL")


            binding.recyclerViewOrderList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

            val emarRoleList = orderApprovalViewModel.emarRoleList
            // Read once at setup: the first role's medRollName, or null when the role list is
            // empty, and handed to every adapter built below.
            var roleName = if (emarRoleList.isNotEmpty()) emarRoleList[0].medRollName else null

            // An empty result hides the list and shows the empty-state layout without retry; a
            // non-empty one replaces orderList and builds a fresh adapter each time.
            orderApprovalViewModel.orderList.observe(viewLifecycleOwner) { orderApprovalResponse ->
                if (orderApprovalResponse.isEmpty()) {
                    binding.recyclerViewOrderList.setVisible(false)
                    updateNoInternetState(true, false)
                } else {
                    orderList = orderApprovalResponse as ArrayList<OrderApprovalResponse>
                    binding.recyclerViewOrderList.setVisible(true)
                    updateNoInternetState(false, false)

                    pendingOrderAdapter = OrderApprovalAdapter(
                        activity!!,
                        orderApprovalResponse,
                        this, roleName
                    )
                    binding.recyclerViewOrderList.adapter = pendingOrderAdapter
                }
            }

            // Retry repeats the initial fetch with the siteID and date captured at setup.
            binding.root.findViewById<TextView>(ViewIds.textViewRetry).setOnClickListener {
                orderApprovalViewModel.fetchOrderList(emarFacility.siteID!!, currentDate, "PENDING_APPROVAL")
            }

            orderApprovalViewModel.generalError.observe(viewLifecycleOwner) { errorMessage ->
                activity?.let {
                    AlertDialogHelper().showAlertDialog(
                        it,
                        getString(R.string.alert_title),
                        errorMessage ?: "",
                        "Ok"
                    )
                }
            }

            // Unlike generalError, a list load error also hides the list and shows the empty state
            // with retry.
            orderApprovalViewModel.orderListError.observe(viewLifecycleOwner) { errorResponse ->
                activity?.let {
                    AlertDialogHelper().showAlertDialog(
                        it,
                        getString(R.string.alert_title),
                        errorResponse ?: "",
                        "Ok"
                    )
                }
                binding.recyclerViewOrderList.setVisible(false)
                updateNoInternetState(true, true)
            }

            orderApprovalViewModel.networkError.observe(viewLifecycleOwner) { networkError ->
                binding.recyclerViewOrderList.setVisible(false)
                updateNoInternetState(true, true)
            }


            // Progress bar and content layout are never visible together.
            orderApprovalViewModel.loading.observe(viewLifecycleOwner) { isLoading ->
                if (isLoading) {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.contentLayout.visibility = View.GONE
                } else {
                    // Hide the ProgressBar and show the content layout
                    binding.progressBar.visibility = View.GONE
                    binding.contentLayout.visibility = View.VISIBLE
                }

            }


            // LiveData hands its current value to a new observer at once, so the values held
            // before observing are captured and skipped by identity; this keeps a result from an
            // earlier view from showing a toast and removing an order again.
            val staleSave = orderApprovalViewModel.saveOrderResult.value
            val staleReject = orderApprovalViewModel.rejectOrderResult.value
            val staleDelete = orderApprovalViewModel.deleteOrderResult.value
            // Example: approve A then B; if the first result carries B's emarOrderID, B is removed
            // and A stays queued; if it carries an ID matching neither, A, the oldest, is removed.
            orderApprovalViewModel.saveOrderResult.observe(viewLifecycleOwner) { orderApproval ->
                if (orderApproval === staleSave) return@observe
                Toast.makeText(activity, "Order approved successfully", Toast.LENGTH_LONG).show()
                // Removes by equality the order the result names, else the oldest order still
                // awaiting its approval result.
                (approvedOrders.firstOrNull { it.emarOrderID == orderApproval?.emarOrderID } ?: approvedOrders.firstOrNull())
                    ?.let { approvedOrders.remove(it); orderList.remove(it) }
                pendingOrderAdapter.updateOrderList(orderList)
            }

            // Removes whichever order rejectedOrder holds when the result arrives, so a second
            // rejection started before the first result replaces the target.
            orderApprovalViewModel.rejectOrderResult.observe(viewLifecycleOwner) { orderApproval ->
                if (orderApproval === staleReject) return@observe
                Toast.makeText(activity, "Order rejected successfully", Toast.LENGTH_LONG).show()
                // Single-slot tracking: rejectedOrder holds only the most recent rejection request.
                orderList.remove(rejectedOrder)
                pendingOrderAdapter.updateOrderList(orderList)
            }

            orderApprovalViewModel.deleteOrderResult.observe(viewLifecycleOwner) { orderApproval ->
                if (orderApproval === staleDelete) return@observe
                Toast.makeText(activity, "Order deleted successfully", Toast.LENGTH_LONG).show()
                // Removal is by equality; if the order is already gone the list is unchanged but
                // is still pushed to the adapter.
                orderList.remove(deletedOrder)
                pendingOrderAdapter.updateOrderList(orderList)
            }

        } catch (ex: Exception) {

        }
    }

    /**
     * show toggles the empty-state layout; showRetry toggles the retry button and its message
     * together.
     */
    private fun updateNoInternetState(show: Boolean, showRetry: Boolean) {
        binding.root.findViewById<LinearLayout>(ViewIds.linearLayoutNoInternet).setVisible(show)
        binding.root.findViewById<TextView>(ViewIds.textViewRetry).setVisible(showRetry)
        binding.root.findViewById<TextView>(ViewIds.textViewRetryMessage).setVisible(showRetry)
    }

    override fun onApproveOrder(orderApprovalResponse: OrderApprovalResponse) {

        // The visit record in the application's GlobalData supplies the priority sent with the
        // request.
        var globalClass: GlobalData = activity?.applicationContext as GlobalData
        var visitRecord = globalClass.getVisitRecord()

        // Queued before saveOrder so the result observer can find it, and sent with an empty
        // reason.
        approvedOrders.addLast(orderApprovalResponse)
        var ordersaveRequest = EmarOrderSave(
            orderApprovalResponse.emarOrderID!!,
            "APPROVED",
            visitRecord.priority,
            ""
        )
        orderApprovalViewModel.saveOrder(ordersaveRequest)
    }

    override fun onRejectOrder(orderApprovalResponse: OrderApprovalResponse) {

        var globalClass: GlobalData = activity?.applicationContext as GlobalData
        var visitRecord = globalClass.getVisitRecord()

        // Recorded before the dialog opens; the request goes out only when the dialog callback
        // supplies a reason, which is sent as the last field.
        rejectedOrder = orderApprovalResponse
        val reasonDialog = ReasonDialog(activity!!, "Reason", "") { reason ->
            val ordersaveRequest = EmarOrderSave(
                orderApprovalResponse.emarOrderID!!,
                "REJECTED",
                visitRecord.priority,
                reason
            )
            orderApprovalViewModel.rejectOrder(ordersaveRequest)

        }
        reasonDialog.show()
    }

    override fun onDeleteOrder(orderApprovalResponse: OrderApprovalResponse) {
        deletedOrder = orderApprovalResponse
        // Both the order ID and its master ID are sent.
        orderApprovalViewModel.deleteOrder(orderApprovalResponse.emarOrderID!!, orderApprovalResponse.emarOrderMasterID!!)
    }

    fun filterOrders(query: String?) {
        if (!::orderList.isInitialized || !::pendingOrderAdapter.isInitialized) return
        // Upper-casing with Locale.ROOT on both sides gives case-insensitive matching; for example
        // query "ab" becomes "AB" and matches an individualName of "Gabe". A null query becomes
        // the string "null" through toString.
        val searchQuery = query?.uppercase(Locale.ROOT).toString()
        val filteredList = ArrayList<OrderApprovalResponse>()

        // An order matches if any of its six fields is non-null and contains the query; an empty
        // query matches every order with at least one of them non-null.
        for (order in orderList) {
            if (
                order.individualName?.uppercase(Locale.ROOT)?.contains(searchQuery) == true ||
                order.orderName?.uppercase(Locale.ROOT)?.contains(searchQuery) == true ||
                order.gender?.uppercase(Locale.ROOT)?.contains(searchQuery) == true ||
                order.category?.uppercase(Locale.ROOT)?.contains(searchQuery) == true ||
                order.orderDate?.uppercase(Locale.ROOT)?.contains(searchQuery) == true ||
                order.submittedDateTime?.uppercase(Locale.ROOT)?.contains(searchQuery) == true
            ) {
                filteredList.add(order)
            }
        }

        // Filtering reads orderList, which is set only after a non-empty fetch; before that the
        // search does nothing.
        pendingOrderAdapter.updateOrderList(filteredList)
        // An empty result hides the list and shows the empty-state layout without retry, the same
        // as an empty fetch.
        binding.recyclerViewOrderList.setVisible(filteredList.isNotEmpty())
        updateNoInternetState(filteredList.isEmpty(), false)
    }
}
