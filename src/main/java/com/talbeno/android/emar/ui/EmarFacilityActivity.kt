/*
 * Shows a searchable list of facilities and opens a site dashboard for the tapped row. onCreate
 * first compares the stored profile's address field with today's date. If they differ, it starts
 * the upload task and stops setup; otherwise it starts two loads through the view model and
 * observes their LiveData to save responses, fill the adapter, show errors and toggle the loading
 * indicator. The latest full facility list is shared by the search filter and the adapter.
 * Lifecycle hooks keep GlobalData.currentActivity pointing here only while resumed, and keep the
 * bottom network icon current.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import views.ViewIds
import app.chat2.LoadingManager
import app.databinding.EmarFacilityBinding
import app.dialog.AlertDialogHelper
import app.dranero.setOnClick
import app.dranero.setVisible
import app.dranero.adapter.FacilityAdapter
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import app.model.UserProfile
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.EmarFacilityViewModel

class EmarFacilityActivity : AutoLogoutActivity2() {

    lateinit var facilityViewModel: EmarFacilityViewModel
    lateinit var binding: EmarFacilityBinding

    lateinit var globalData: GlobalData
    private lateinit var facilityAdapter: FacilityAdapter
    /**
     * Holds the latest unfiltered response; the adapter may show a filtered subset of it.
     */
    private lateinit var facilityList: List<EmarFacilityResponse>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils().lockPortraitIfNotTablet(this)

        binding = EmarFacilityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any exception inside this block is swallowed, so the remaining setup is skipped with no
        // message.
        try {
            globalData = applicationContext as GlobalData
            val scheduledResponse = globalData.todayRecord

            val globalProfile: UserProfile = globalData.userProfile
            // Returning here comes before facilityViewModel is assigned, so no observers, retry
            // handler or search listener get attached.
            val isDateValid = globalProfile.address == AppUtils().getTodaySlashDate()
            if (!isDateValid) {
                AppUtils().runUploadTask(this)
                return
            }

            AppUtils().bindServiceRecord(
                findViewById<View>(R.id.logout_Date),
                findViewById<View>(R.id.logout_CustomerName),
                scheduledResponse
            )

            // Scoped to this activity, so the same view model and LiveData are reused after a
            // configuration change.
            facilityViewModel = ViewModelProvider(this)[EmarFacilityViewModel::class.java]

            binding.recyclerListViewFacility.layoutManager = LinearLayoutManager(this)

            // Page header text
            binding.headerInclude.textViewPageTitle.text = "Facility Look Up"

            // Load facilities and referential data
            facilityViewModel.loadEmarFacilities()
            // Loads start before the observers are attached; LiveData still hands the latest value
            // to each observer once it becomes active.
            facilityViewModel.loadEmarReferential()

            // STEP 1: Referential → save
            facilityViewModel.referentialResponse.observe(this) { response ->
                try {
                    facilityViewModel.saveReferential(response)
                } catch (_: Exception) { }
            }

            // Retry reruns both loads, and the facilities observer hides the retry views again
            // when data arrives.
            binding.root.findViewById<TextView>(ViewIds.textViewRetry).setOnClick {
                facilityViewModel.loadEmarFacilities()
                facilityViewModel.loadEmarReferential()
            }

            // STEP 2: Facility list → adapter
            facilityViewModel.facilities.observe(this) { response ->
                try {
                    facilityList = response

                    binding.recyclerListViewFacility.setVisible(facilityList.isNotEmpty())

                    // An empty response shows the no-internet layout but keeps the retry controls
                    // hidden.
                    setRetryViewsVisible(facilityList.isEmpty(), false)

                    if (facilityList.isNotEmpty()) {
                        // A fresh adapter with the full list is built on every non-empty response,
                        // so text already in the search box is not reapplied until it changes.
                        facilityAdapter = FacilityAdapter(facilityList) { position ->
                            openSiteDashboard(position)
                        }
                        binding.recyclerListViewFacility.adapter = facilityAdapter
                    }
                } catch (_: Exception) { }
            }

            // STEP 3: Scheduled response → save
            facilityViewModel.scheduledResponse.observe(this) { response ->
                facilityViewModel.saveScheduled(response, true)
            }

            // STEP 4: Error handling
            facilityViewModel.facilityError.observe(this) { message ->
                val helpers = AlertDialogHelper()
                // A null message is shown as an empty string.
                helpers.showAlertDialog(this, getString(R.string.alert_title), message ?: "", "Ok")
                binding.recyclerListViewFacility.setVisible(false)
                setRetryViewsVisible(true, true)
            }

            // Unlike facility errors, referential errors show no dialog, only the retry views.
            facilityViewModel.referentialError.observe(this) { message ->
                binding.recyclerListViewFacility.setVisible(false)
                setRetryViewsVisible(true, true)
            }

            // STEP 5: Loading state
            facilityViewModel.loading.observe(this) { isLoading ->
                if (isLoading) LoadingManager.getInstance().show(this) else LoadingManager.getInstance().dismiss()
            }

            binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Filtering runs on every text change, so submit does nothing extra and returns
                // false to keep default handling.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    filterFacilities(newText)
                    return false
                }
            })


        } catch (_: Exception) { }
    }

    /**
     * The first flag controls only the no-internet layout; the second shows or hides the retry
     * text and its message together.
     */
    private fun setRetryViewsVisible(networkVisible: Boolean, retryVisible: Boolean) {
        binding.root.findViewById<LinearLayout>(ViewIds.linearLayoutNoInternet).setVisible(networkVisible)

        binding.root.findViewById<TextView>(ViewIds.textViewRetry).setVisible(retryVisible)

        binding.root.findViewById<TextView>(ViewIds.textViewRetryMessage).setVisible(retryVisible)
    }

    private fun filterFacilities(query: String?) {
        // Both sides are uppercased, so matching ignores case; a null field never matches. For
        // example, query "main" matches a street address of "12 Main St".
        fun fieldMatches(field: String?): Boolean {
            return field
                ?.uppercase()
                ?.contains(query?.uppercase().toString()) == true
        }

        if (!::facilityAdapter.isInitialized) return

        val filteredList = ArrayList<EmarFacilityResponse>()

        // An empty query is contained in every string, so any item with at least one non-null
        // field passes.
        for (item in facilityList) {
            val matches =
                fieldMatches(item.siteName) ||
                        fieldMatches(item.siteStreetAddress) ||
                        fieldMatches(item.siteCity) ||
                        fieldMatches(item.siteState) ||
                        fieldMatches(item.siteZip)

            if (matches) {
                filteredList.add(item)
            }
        }

        // Filtering always starts from facilityList, the last full response, so clearing the query
        // restores every row. Filtering is skipped until a non-empty list has arrived, since the
        // adapter is only built for a non-empty response.
        facilityAdapter.updateFacilities(filteredList)

        // Show the list & hide retry views if there are results
        binding.recyclerListViewFacility.setVisible(filteredList.isNotEmpty())
        // No matches shows the no-internet layout without the retry controls.
        setRetryViewsVisible(filteredList.isEmpty(), false)
    }

    fun openSiteDashboard(position: Int) {
        // The position indexes the adapter's current, possibly filtered, items, so the facility is
        // read from the adapter and not from facilityList.
        val selectedFacility = facilityAdapter.getItem(position)
         val sdSiteScheduleActivity = Intent(this@EmarFacilityActivity, EmarSiteDashboardActivity::class.java)
        // putExtra with a custom object compiles only if EmarFacilityResponse is Serializable or
        // Parcelable.
        sdSiteScheduleActivity.putExtra("Facility", selectedFacility)
        startActivity(sdSiteScheduleActivity)
    }

    /**
     * The View parameter matches the signature needed for android:onClick handlers declared in a
     * layout.
     */
    fun onBackClick(view: View) {
        onBackPressed()
    }

    fun onLogoutClick(view: View) {
        try {
            AppUtils().confirmLogout(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onHomeClick(view: View) {
        try {
            var intent = Intent(applicationContext, HomescreenActivity::class.java)
            // With CLEAR_TOP, if the home screen is already in the task, the activities above it
            // are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Sets the icon from the current network state each time the screen becomes visible;
            // onConnectionChanged updates it after that.
            binding.bottomInclude.buttonBack.setImageResource(
                if (AppUtils().isNetworkAvailable(applicationContext)) R.drawable.ic_wifi_new
                else R.drawable.ic_no_wifi_new
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        val globalData: GlobalData = applicationContext as GlobalData
        // Cleared on pause, so currentActivity refers to this screen only while it is in the
        // foreground.
        globalData.currentActivity = null
    }

    override fun onResume() {
        super.onResume()
        val globalData: GlobalData = applicationContext as GlobalData
        globalData.currentActivity = this@EmarFacilityActivity
    }

    override fun onRestart() {
        super.onRestart()
        try {
            val globalProfile = globalData.userProfile
            // Repeats the onCreate date check when the user returns to this screen; it relies on
            // globalData having been assigned in onCreate.
            if (globalProfile == null || globalProfile.address != AppUtils().getTodaySlashDate()) {
                AppUtils().runUploadTask(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)
        binding.bottomInclude.buttonBack.setImageResource(
            if (isConnected!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new
        )
    }
}
