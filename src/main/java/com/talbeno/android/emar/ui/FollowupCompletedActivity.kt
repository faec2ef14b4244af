/*
 * Lists a facility's completed PRN follow-ups for one date and lets the user read each completion
 * note. onCreate reads the Facility and DATE extras and wires four EmarFollowupViewModel LiveData
 * streams to the list, the alerts and the loading indicator. It then asks for the COMPLETED list.
 * Each emitted list replaces completedList and gets a fresh adapter. The search box filters
 * completedList and pushes the result into the adapter, while row taps read back from the
 * adapter's completeList.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.LoadingManager
import app.databinding.ActivityFollowupCompletedBinding
import app.dialog.AlertDialogHelper
import app.dialog.NoteDialog
import app.dranero.ViewUtils
import app.dranero.adapter.CompleteFollowupAdapter
import app.enums.FollowupStatus
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarFollowupResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.EmarFollowupViewModel
import listener.CategoryClickListener
import java.util.Locale

/**
 * The PRN follow-ups of a facility that were completed, opened from the eMAR dashboard's
 * "Followup Completed" status with the extras Facility, EMAR_STATUS and DATE; searchable by
 * individual, medication or note.
 */
class FollowupCompletedActivity : AutoLogoutActivity2(), CategoryClickListener {

    private lateinit var binding: ActivityFollowupCompletedBinding
    private lateinit var followupViewModel: EmarFollowupViewModel
    private lateinit var emarFacility: EmarFacilityResponse
    private lateinit var selectedDate: String
    /**
     * The last full result. Filtering always starts from this list, so deleting characters widens
     * the shown rows again.
     */
    private var completedList: List<EmarFollowupResponse> = ArrayList()
    private var adapter: CompleteFollowupAdapter? = null

    /** Shows the completion note of the follow-up at that row. */
    override fun onItemSelected(position: Int) {
        // A position outside the adapter's list, or no adapter yet, does nothing.
        val item = adapter?.completeList?.getOrNull(position) ?: return
        // A follow-up without notes opens the dialog with an empty text.
        NoteDialog(this, item.followUpCompletedNotes ?: "", false) { }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFollowupCompletedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            val globalData = applicationContext as GlobalData
            // When globalData.userProfile.address differs from today's slash date, the upload task
            // runs and setup stops here, with no header, observers or request.
            if (globalData.userProfile.address != AppUtils().todaySlashDate) {
                AppUtils().runUploadTask(this)
                return
            }
            AppUtils().bindServiceRecord(
                findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.billingInfo
            )
            // A missing Facility extra throws here, and the catch at the end of onCreate stops the
            // rest of setup.
            emarFacility = intent.getParcelableExtra("Facility")!!
            // Without a DATE extra, the list is for today.
            selectedDate = intent.getStringExtra("DATE") ?: AppUtils().getTodaySlashDate()
            binding.header.textViewPageTitle.text = "Followup Completed"
            binding.textViewFacility.text = emarFacility.siteName
            binding.recyclerViewFollowUp.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            followupViewModel = ViewModelProvider(this).get(EmarFollowupViewModel::class.java)
            // Observers are attached before the request at the end of onCreate is made. A null
            // emission counts as an empty list, which shows the empty layout.
            followupViewModel.pendingList.observe(this) { resultList ->
                completedList = resultList ?: ArrayList()
                // A new adapter is built for every emission, starting from the full list.
                adapter = CompleteFollowupAdapter(this, completedList, this)
                binding.recyclerViewFollowUp.adapter = adapter
                showList(completedList.isNotEmpty())
            }
            // Load errors and save errors both alert and switch to the empty layout.
            followupViewModel.pendingListError.observe(this) { error ->
                AlertDialogHelper().showAlertDialog(this, getString(R.string.alert_title), error, "Ok")
                showList(false)
            }
            followupViewModel.saveError.observe(this) { error ->
                AlertDialogHelper().showAlertDialog(this, getString(R.string.alert_title), error, "Ok")
                showList(false)
            }
            // Shows or hides the shared loading indicator as the view model's loading flag
            // changes.
            followupViewModel.loading.observe(this) { isLoading ->
                if (isLoading) LoadingManager.getInstance().show(this) else LoadingManager.getInstance().dismiss()
            }
            binding.searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happened while typing.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                // Filters on every change and reports it as handled.
                override fun onQueryTextChange(newText: String?): Boolean {
                    filterFollowups(newText)
                    return true
                }
            })
            // siteID must be set; otherwise the !! throws and the catch ends setup.
            followupViewModel.getEmarFollowPendingList(emarFacility.siteID!!, FollowupStatus.COMPLETED.name, selectedDate)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible at a time.
     */
    private fun showList(hasRows: Boolean) {
        ViewUtils.setVisible(binding.recyclerViewFollowUp, hasRows)
        ViewUtils.setVisible(binding.layoutEmpty, !hasRows)
    }

    private fun filterFollowups(text: String?) {
        // Both sides are upper-cased with Locale.ROOT, so the match ignores case the same way on
        // every device locale. An empty or null query keeps every row that has at least one
        // non-null field.
        val search = text.orEmpty().uppercase(Locale.ROOT)
        val filtered = completedList.filter {
            // Matches on first or last name, medication, notes, or who completed it. The query asp
            // keeps a row whose medicationName is Aspirin, since ASPIRIN contains ASP.
            listOf(it.firstName, it.lastName, it.medicationName, it.followUpCompletedNotes, it.followUpCompletedBy)
                .any { field -> field?.uppercase(Locale.ROOT)?.contains(search) == true }
        }
        // Before the first emission the adapter is null, and only the visibility changes.
        adapter?.updateList(filtered)
        showList(filtered.isNotEmpty())
    }

    fun onBackClick(view: View?) {
        onBackPressed()
    }

    fun onHomeClick(view: View?) {
        startActivity(
            Intent(applicationContext, HomescreenActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    fun onLogoutClick(view: View?) {
        AppUtils().confirmLogout(this)
    }

    override fun onStart() {
        super.onStart()
        // The back button's image serves as the connectivity indicator and is set from the current
        // network state each time the screen starts.
        binding.bottomLayout.buttonBack.setImageResource(
            if (AppUtils().isNetworkAvailable(applicationContext)) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new
        )
    }

    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)
        // A null flag counts as offline.
        binding.bottomLayout.buttonBack.setImageResource(
            if (isConnected == true) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new
        )
    }
}
