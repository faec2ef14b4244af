/*
 * Shows a facility's dashboard entries for the current date and opens the screen that matches the
 * tapped entry. onCreate reads the facility from the "Facility" extra and asks the view model for
 * the site's list. It then observes four streams: list results, error messages, exception messages
 * and the loading flag. Results and errors switch between the list view and a no-internet panel
 * with optional retry text. The retry text and onRestart repeat the same request with the siteID
 * and date captured in onCreate. Lifecycle hooks track GlobalData.currentActivity and the
 * connection icon in the same way as the order list screen.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import common.ViewIds
import app.chat2.LoadingManager
import app.databinding.ActivityEmarSiteDashboardBinding
import app.dialog.AlertDialogHelper
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import app.dranero.adapter.DashboardAdapter
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarSiteDashboardResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.EmarSiteDashboardViewModel
import app.task2.DashboardType

class EmarSiteDashboardActivity : AutoLogoutActivity2() {

    private lateinit var binding: ActivityEmarSiteDashboardBinding
    private lateinit var globalData: GlobalData
    private lateinit var emarFacility: EmarFacilityResponse
    private lateinit var viewModel: EmarSiteDashboardViewModel
    /**
     * Set once in onCreate and reused by the retry handler and onRestart, so every request from
     * this instance sends the same date.
     */
    private lateinit var currentDate: String

    /**
     * The two flags act independently: an empty result calls (true, false) to show the panel
     * without retry text, and an error calls (true, true) to show both.
     */
    private fun setNetworkErrorVisible(networkErrorVisible: Boolean, retryVisible: Boolean) {
        val rootView: View = binding.root
        ViewUtils.setVisible(
            rootView.findViewById<LinearLayout>(ViewIds.linearLayoutNoInternet),
            networkErrorVisible
        )
        ViewUtils.setVisible(rootView.findViewById<TextView>(ViewIds.textViewRetry), retryVisible)
        ViewUtils.setVisible(rootView.findViewById<TextView>(ViewIds.textViewRetryMessage), retryVisible)
    }

    /**
     * Each emission replaces the adapter and click listener, so taps always index into the latest
     * posts list.
     */
    private fun showDashboardList(posts: ArrayList<EmarSiteDashboardResponse>) {
        try {
            // An empty list hides the list view and shows the no-internet panel without retry,
            // while a non-empty list does the reverse.
            ViewUtils.setVisible(binding.listViewDashboard, posts.isNotEmpty())
            setNetworkErrorVisible(posts.isEmpty(), false)

            binding.listViewDashboard.adapter = DashboardAdapter(this@EmarSiteDashboardActivity, posts)

            // Only the ADMINISTERMEDS and ORDERAPPROVAL internal names open a screen, each passing
            // the facility under "Facility", the key EmarOrderListActivity reads, while any other
            // name does nothing.
            binding.listViewDashboard.setOnItemClickListener { witAdapter, view, position, row_id
                ->

                val internalName = posts[position].internalName
                when (internalName) {
                    DashboardType.ADMINISTERMEDS.name -> {
                        val intent = Intent(this@EmarSiteDashboardActivity, EmarDashboardActivity::class.java)
                        intent.putExtra("Facility", emarFacility)
                        startActivity(intent)
                    }
                    DashboardType.ORDERAPPROVAL.name -> {
                        val intent = Intent(this@EmarSiteDashboardActivity, EmarOrderListActivity::class.java)
                        intent.putExtra("Facility", emarFacility)
                        startActivity(intent)
                    }
                    else -> {}
                }

            }

        } catch (ignored: Exception) {

        }
    }

    /**
     * Fed by the error-message stream, it shows the retry panel, hides the list and raises an
     * alert.
     */
    private fun showDashboardError(errorMessage: String) {
        setNetworkErrorVisible(true, true)
        ViewUtils.setVisible(binding.listViewDashboard, false)
        AlertDialogHelper().showAlertDialog(
            this@EmarSiteDashboardActivity, getString(R.string.alert_title),
            errorMessage, "Ok"
        )
    }

    /**
     * Does the same as showDashboardError but is fed by the exception-message stream.
     */
    private fun showRetryError(errorMessage: String) {

        setNetworkErrorVisible(true, true)
        ViewUtils.setVisible(binding.listViewDashboard, false)
        AlertDialogHelper().showAlertDialog(
            this@EmarSiteDashboardActivity, getString(R.string.alert_title),
            errorMessage, "Ok"
        )
    }

    /**
     * The loading stream drives a shared LoadingManager overlay, shown while true and dismissed
     * otherwise.
     */
    private fun onNetworkStateChanged(loading: Boolean) {
        if (loading) LoadingManager.getInstance().show(this@EmarSiteDashboardActivity)
        else LoadingManager.getInstance().dismiss()
    }

    /**
     * Called when the user taps the Back button
     */
    fun onBackClick(view: View?) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils().lockPortraitIfNotTablet(this)

        binding = ActivityEmarSiteDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Unlike EmarOrderListActivity, these steps are not wrapped in try, so a failed cast or
        // missing extra here ends onCreate with an exception.
        globalData = applicationContext as GlobalData
        val userInfo = globalData.userInfo
        val loginInfo = globalData.userProfile
        currentDate = MedicationScheduleFilter().getCurrentDate()!!
        viewModel = ViewModelProvider(this)[EmarSiteDashboardViewModel::class.java]

        // The return skips the facility read, the request and every observer, so a stale profile
        // date leaves the dashboard empty while the upload task runs.
        if (loginInfo.address != AppUtils().todaySlashDate) {
            AppUtils().runUploadTask(this)
            return
        }

        AppUtils().bindServiceRecord(
            findViewById(R.id.logout_Date),
            findViewById(R.id.logout_CustomerName),
            userInfo
        )

        emarFacility = intent.getParcelableExtra<Parcelable>("Facility")!! as EmarFacilityResponse
        binding.textViewFacility.setText(emarFacility.siteName)

        binding.headerLayout.textViewPageTitle.text = "Dashboard"

        // The request starts before the observers are attached, and its results, errors and
        // loading state reach the screen only through the four observers below.
        viewModel.getSiteDashboardList(emarFacility.siteID!!, currentDate)

        viewModel.getDashboardList().observe(this@EmarSiteDashboardActivity) { posts ->
            showDashboardList(posts)
        }

        viewModel.getErrorMessage().observe(this@EmarSiteDashboardActivity) { errorMessage ->
            showDashboardError(errorMessage)
        }

        viewModel.getExceptionMessage().observe(this@EmarSiteDashboardActivity) { errorMessage ->
            showRetryError(errorMessage)
        }

        viewModel.getLoading().observe(this@EmarSiteDashboardActivity) { loading ->
            onNetworkStateChanged(loading)
        }

        // Retry repeats the original request, using the same siteID and the date captured at
        // creation.
        ViewUtils.setOnClick(binding.root.findViewById(ViewIds.textViewRetry)) {
            viewModel.getSiteDashboardList(emarFacility.siteID!!, currentDate)
        }
    }

    /**
     * Called when the user taps the Home button
     */
    fun onHomeClick(view: View?) {
        try {
            val emarHome = Intent(
                this.applicationContext,
                HomescreenActivity::class.java
            )
            emarHome.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(emarHome)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when the user taps the Logout button
     */
    fun onLogoutClick(view: View?) {
        try {
            AppUtils().confirmLogout(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        (applicationContext as GlobalData).currentActivity = null
    }

    override fun onRestart() {
        super.onRestart()

        try {
            val loginInfo = globalData.userProfile
            // A matching date reloads the list and returns, and only a null profile or a
            // mismatched date reaches the upload task below.
            if (loginInfo != null && loginInfo.address == AppUtils().todaySlashDate) {
                viewModel.getSiteDashboardList(emarFacility.siteID!!, currentDate)
                return
            }
            AppUtils().runUploadTask(this)
        } catch (ignored: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        (applicationContext as GlobalData).currentActivity = this
    }

    override fun onStart() {
        super.onStart()
        try {
            val isOnline: Boolean =
                AppUtils().isNetworkAvailable(applicationContext)
            val connectionIcon: ImageButton =
                binding.bottomLayout.buttonBack
            // The bottom layout's buttonBack is the connection indicator, set here at start and
            // updated later by onConnectionChanged.
            connectionIcon.setImageResource(if (isOnline) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)

        val connectionIcon: ImageButton =
            binding.bottomLayout.buttonBack
        connectionIcon.setImageResource(if (isConnected!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new)
    }

}
