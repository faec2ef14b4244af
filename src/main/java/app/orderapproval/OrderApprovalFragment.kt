/*
 * Shows the pending orders of one facility for the current date and lets the user approve, reject
 * or delete each one. onViewCreated reads the facility from the arguments, asks the view model for
 * the list and observes its LiveData results. The adapter calls back through OrderActionListener,
 * which records the chosen order in a field and starts the request. When the matching save, reject
 * or delete result arrives, that recorded order is removed from orderList and the adapter is
 * refreshed. filterOrders narrows the shown rows by text without changing orderList.
 */
package app.orderapproval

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
import adapter3.ViewIds
import app.databinding.OrderSubmissionBinding
import app.dialog.AlertDialogHelper
import app.dialog.ReasonDialog
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import app.dranero.adapter.OrderApprovalAdapter2
import com.talbeno.android.data.model.EmarSubmissionOrderSave
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.OrderApprovalResponse
import com.talbeno.android.data.pojo.OrderDeleteResponse
import com.talbeno.android.data.pojo.OrderSaveResponse
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.OrderApprovalViewModel
import java.util.Locale
import listener.OrderActionListener

class OrderApprovalFragment : Fragment() , OrderActionListener{

    private lateinit var binding: OrderSubmissionBinding
    private lateinit var emarFacility: EmarFacilityResponse
    private lateinit var currentDate: String
    private lateinit var orderApprovalViewModel: OrderApprovalViewModel
    /**
     * Each of these holds the order of the most recent action of its kind. It is set before the
     * request starts and read when the result arrives, to know which row to remove. A second
     * action of the same kind before the result replaces it.
     */
    private lateinit var submittedOrder: OrderApprovalResponse
    private lateinit var rejectedOrder: OrderApprovalResponse
    private lateinit var deletedOrder: OrderApprovalResponse
    /**
     * Holds the full list from the latest load, minus orders removed after successful actions.
     * filterOrders always searches this list, so successive queries do not narrow each other.
     */
    private lateinit var orderList: ArrayList<OrderApprovalResponse>
    private lateinit var orderAdapter: OrderApprovalAdapter2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = OrderSubmissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            emarFacility = arguments?.getParcelable("Facility")!!

            // Must run before the fetch, since it sets currentDate, which both the fetch and the
            // retry read.
            getCurrentDate()
            orderApprovalViewModel = ViewModelProvider(this).get(OrderApprovalViewModel::class.java)
            orderApprovalViewModel.fetchOrderList(emarFacility.siteID!!, currentDate, "PENDING")

            binding.recyclerViewOrderList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            val roleList = orderApprovalViewModel.emarRoleList;
            // Only the first role's name is used, or null when the view model has none. It is read
            // once here and passed to every adapter built in onOrdersLoaded.
            val role: String? = if (roleList.isNotEmpty()) roleList[0].medRollName else null

            orderApprovalViewModel.orderList.observe(viewLifecycleOwner) { orders ->
                onOrdersLoaded(role, orders)
            }
            // LiveData hands its last value to a new observer at once, so the current values are
            // kept here and the observers below skip that same instance. Otherwise a result from
            // an earlier view would remove a row again and show its toast again after the view is
            // recreated.
            val staleSave = orderApprovalViewModel.saveOrderResult.value
            val staleReject = orderApprovalViewModel.rejectOrderResult.value
            val staleDelete = orderApprovalViewModel.deleteOrderResult.value
            orderApprovalViewModel.saveOrderResult.observe(viewLifecycleOwner) { response ->
                if (response !== staleSave) onSubmitSuccess(response)
            }
            orderApprovalViewModel.rejectOrderResult.observe(viewLifecycleOwner) { response ->
                if (response !== staleReject) onRejectSuccess(response)
            }
            orderApprovalViewModel.deleteOrderResult.observe(viewLifecycleOwner) { response ->
                if (response !== staleDelete) onDeleteSuccess(response)
            }

            orderApprovalViewModel.generalError.observe(viewLifecycleOwner) { alert ->
                onAlertMessage(alert ?: "")
            }
            orderApprovalViewModel.orderListError.observe(viewLifecycleOwner) { error ->
                showErrorAlert(error ?: "") // Show error alert
            }

            orderApprovalViewModel.networkError.observe(viewLifecycleOwner) { error ->
                onOrdersError(error ?: "")
            }

            orderApprovalViewModel.loading.observe(viewLifecycleOwner) { isLoading ->
                setLoadingVisible(isLoading)
            }

            // The retry text repeats the initial fetch with the same site, date and PENDING
            // status.
            binding.root.findViewById<TextView>(ViewIds.textViewRetry).setOnClickListener(this::onRetryClick)
        } catch (_: Exception) {
        }
    }

    private fun onOrdersLoaded(role: String?, orders: List<OrderApprovalResponse>) {
        // Each load builds a new adapter rather than updating the old one. An empty list hides the
        // RecyclerView and shows the empty-state layout without the retry controls.
        orderList = orders as ArrayList<OrderApprovalResponse>
        if (orders.isEmpty()) {
            ViewUtils.setVisible(binding.recyclerViewOrderList, false)
            showNoInternet(true, false)
        } else {
            ViewUtils.setVisible(binding.recyclerViewOrderList, true)
            showNoInternet(false, false)
            orderAdapter = OrderApprovalAdapter2(activity!!, orders, this, role)
            binding.recyclerViewOrderList.adapter = orderAdapter
        }
    }

    private fun onOrdersError(message: String) {
        ViewUtils.setVisible(binding.recyclerViewOrderList, false)
        // Unlike the empty-list case, errors show the empty-state layout together with its retry
        // text and message.
        showNoInternet(true, true)
        activity?.let {
            val alert = getString(R.string.alert_title)
            AlertDialogHelper().showAlertDialog(it, alert, message, "Ok")
        }
    }

    private fun onRetryClick(view: View) {
        orderApprovalViewModel.fetchOrderList(emarFacility.siteID!!, currentDate, "PENDING")
    }

    private fun showErrorAlert(errorMessage: String) {
        activity?.let {
            val alert = getString(R.string.alert_title)
            AlertDialogHelper().showAlertDialog(it, alert, errorMessage, "Ok")
        }
        ViewUtils.setVisible(binding.recyclerViewOrderList, false)
        showNoInternet(true, true)
    }

    private fun setLoadingVisible(isLoading: Boolean) {
        // The progress bar and the content layout are never visible at the same time.
        if (isLoading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        }
    }

    private fun onSubmitSuccess(response: OrderSaveResponse) {
        Toast.makeText(activity, "Order submitted successfully", Toast.LENGTH_LONG).show()
        // Remove submitted order from list
        orderList.remove(submittedOrder)
        orderAdapter.updateList(orderList)
    }

    private fun onRejectSuccess(response: OrderSaveResponse) {
        Toast.makeText(activity, "Order rejected successfully", Toast.LENGTH_LONG).show()
        // Remove rejected order from list
        orderList.remove(rejectedOrder)
        orderAdapter.updateList(orderList)
    }

    private fun onDeleteSuccess(response: OrderDeleteResponse) {
        Toast.makeText(activity, "Order deleted successfully", Toast.LENGTH_LONG).show()
        // Remove deleted order from list
        orderList.remove(deletedOrder)
        orderAdapter.updateList(orderList)
    }

    private fun onAlertMessage(errorMessage: String) {
        activity?.let {
            val alert = getString(R.string.alert_title)
            AlertDialogHelper().showAlertDialog(it, alert, errorMessage, "Ok")
        }
    }

    override fun onApproveOrder(order: OrderApprovalResponse) {
        val globalData = activity?.applicationContext as GlobalData
        // The priority of the application's visit record is sent along with the SUBMITTED status
        // and an empty reason.
        val timeZone = globalData.getVisitRecord()

        // Handle "Submit order" logic
        submittedOrder = order
        orderApprovalViewModel.saveSubmissionOrder(
            EmarSubmissionOrderSave(
                order.orderQueueID,
                "SUBMITTED",
                timeZone.priority,
                ""
            )
        )
    }

    override fun onRejectOrder(order: OrderApprovalResponse) {
        val globalData = activity?.applicationContext as GlobalData
        val timeZone = globalData.getVisitRecord()

        // Handle "Reject order" logic
        rejectedOrder = order
        // The reject request is sent from the dialog's callback, with the entered text as the
        // reason, so nothing is sent until that callback runs.
        ReasonDialog(activity!!, "Reason", "") { reasonText ->
            orderApprovalViewModel.rejectSubmissionOrder(
                EmarSubmissionOrderSave(
                    order.orderQueueID,
                    "REJECTED",
                    timeZone.priority,
                    reasonText
                )
            )
        }.show()
    }

    override fun onDeleteOrder(order: OrderApprovalResponse) {
        // Handle "Delete order" logic
        deletedOrder = order
        // Deletion is keyed by the order's two ids rather than the orderQueueID that approve and
        // reject use, and both ids must be non-null.
        orderApprovalViewModel.deleteOrder(order.emarOrderID!!, order.emarOrderMasterID!!)
    }

    private fun getCurrentDate() {
        val date = MedicationScheduleFilter()
        currentDate = date.getCurrentDate()!!
    }

    /**
     * The show flag toggles the whole empty-state layout, while isCompleteResponse toggles only
     * its retry text and message. An empty list passes false for the second flag and errors pass
     * true.
     */
    private fun showNoInternet(show: Boolean, isCompleteResponse: Boolean) {
        val noContentLayout = binding.root.findViewById<LinearLayout>(ViewIds.linearLayoutNoInternet)
        ViewUtils.setVisible(noContentLayout,show)
        val noInternetTextView = binding.root.findViewById<TextView>(ViewIds.textViewRetry)
        ViewUtils.setVisible(noInternetTextView,isCompleteResponse)
        val noInternetMessTextView = binding.root.findViewById<TextView>(ViewIds.textViewRetryMessage)
        ViewUtils.setVisible(noInternetMessTextView,isCompleteResponse)
    }

    fun filterOrders(query: String?) {
        // Does nothing until a load has set orderList and a non-empty load has built the adapter.
        if (!::orderList.isInitialized || !::orderAdapter.isInitialized) return
        val filteredOrders = ArrayList<OrderApprovalResponse>()
        for (anOrder in orderList) {
            // A row matches when any of six fields contains the query. A null field makes
            // matchesSearch return null, which the == true check counts as no match.
            if ((matchesSearch(anOrder.individualName, query)) == true ||
                matchesSearch(anOrder.orderName, query) == true ||
                matchesSearch(anOrder.gender, query) == true ||
                matchesSearch(anOrder.category, query) == true ||
                matchesSearch(anOrder.orderDate, query) == true ||
                matchesSearch(anOrder.submittedDateTime, query) == true
            ) {
                filteredOrders.add(anOrder)
            }
        }
        orderAdapter.updateList(filteredOrders)
        // An empty result shows the empty-state layout without the retry controls.
        ViewUtils.setVisible(binding.recyclerViewOrderList, (filteredOrders.isNotEmpty()))
        showNoInternet(filteredOrders.isEmpty(),false
        )
    }

    /**
     * Both sides are uppercased with Locale.ROOT so the match ignores case. For example, text
     * Aspirin and query asp become ASPIRIN and ASP, giving true.
     */
    private fun matchesSearch(text: String?, query: String?): Boolean? {
        return text?.uppercase(Locale.ROOT)?.let {
            it.contains(
                query?.uppercase(Locale.ROOT).toString(), false
            )
        }
    }
}
