/*
 * Shows one facility's individuals with medication scheduled on a chosen date, filtered by a
 * medication status and sorted by name, and opens the medication screen for a tapped row. The
 * status, facility and date arrive as intent extras; the view model loads the schedule and the
 * status list, and two LiveData observers wire them into the screen. Each schedule delivery and
 * each spinner selection runs applyStatusFilter, which rebuilds the list adapter. The search box
 * then narrows that status-filtered list without replacing it. onCreate and onRestart check the
 * stored profile date against today first, and if they differ they start the upload task instead
 * of loading data.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.databinding.EmarIndividualListBinding
import app.enums.EmarStatus
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import app.dranero.adapter.IndividualScheduleAdapter
import app.dranero.adapter.MedStatusSpinnerAdapter
import app.dranero.adapter.MedicationStatusAdapter
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.EmaRTimeBlockList
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import app.model.UserProfile
import emar.viewmodel.MedicationStatusViewModel
import views.ViewIds
import java.util.Locale

/**
 * Also acts as the listener for the status spinner, so a spinner choice feeds straight into the
 * status filter.
 */
class EmarIndividualListActivity : AutoLogoutActivity2(),
    AdapterView.OnItemSelectedListener {
    private lateinit var binding: EmarIndividualListBinding
    private lateinit var emarIndividualListViewModel: MedicationStatusViewModel
    private lateinit var individualListAdapter: IndividualScheduleAdapter
    private lateinit var globalData: GlobalData
    lateinit var emarFacility: EmarFacilityResponse
    /**
     * Unfiltered schedule from the view model's latest delivery; it stays uninitialized until the
     * first delivery arrives.
     */
    private lateinit var scheduledList: List<EMarMedicationScheduledReslt>
    /**
     * Result of the current status filter, and the base list that text search narrows; search
     * never assigns it.
     */
    lateinit var filteredScheduledList: List<EMarMedicationScheduledReslt>
    /**
     * Internal name of the chosen status, first from the intent and then from the spinner; it is
     * matched in upper case against EmarStatus names.
     */
    lateinit var emarSelectedStatus: String
    private lateinit var selectedDate: String
    private lateinit var filterAdaptor: MedStatusSpinnerAdapter
    lateinit var emarUtils: MedicationScheduleFilter
    /**
     * Tracks whether the legend strip is shown; it starts false, so the first click reveals the
     * legend.
     */
    private var legendsVisible = false

    /**
     * The position indexes the adapter built most recently, which holds the sorted and possibly
     * searched list, so the row shown is the individual sent on. A missing time block is sent as
     * 0.
     */
    private fun openMedicationDetails(selectedPatientPos: Int, emaRTimeBlockList: EmaRTimeBlockList?) {
        val selectedPatient = individualListAdapter.getIndividual(selectedPatientPos)
        val selectedTimeBlock = if (emaRTimeBlockList != null) emaRTimeBlockList.emarTimeBlockID else 0
        // Open the medication screen for the selected individual
        val intent = Intent(this, EmarMedicationActivity::class.java)
        intent.putExtra("SCHEDULED_MEDICATION_DETAILS", selectedPatient)
        intent.putExtra("Facility", emarFacility)
        intent.putExtra("EMAR_STATUS", emarSelectedStatus)
        intent.putExtra("DATE", selectedDate)
        intent.putExtra("TIME_SLOT_ID", selectedTimeBlock) // pass time slot ID
        startActivity(intent)
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Swaps the bottom-bar icon between connected and disconnected, the same icon that onStart
     * sets from a direct network check.
     */
    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)
        binding.bottomInclude.buttonBack.setImageResource(
            if (isConnected!!) R.drawable.ic_wifi_new
            else R.drawable.ic_no_wifi_new
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmarIndividualListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            globalData = applicationContext as GlobalData
            val visitRecord = globalData.visitRecord
            val userProfile = globalData.userProfile
            // Runs before any intent extra is read or any observer is registered, so returning
            // here leaves the screen with no data loading.
            if (userProfile.address != AppUtils().todaySlashDate) {
                AppUtils().runUploadTask(this)
                return
            }
            AppUtils().bindServiceRecord(
                findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName),
                visitRecord
            )
            emarSelectedStatus = intent.getStringExtra("EMAR_STATUS")!!
            emarFacility =
                intent.getParcelableExtra<Parcelable>("Facility")!! as EmarFacilityResponse
            selectedDate = intent.getStringExtra("DATE")!!
            // The extras must be read before this point, because the facility's siteID and the
            // date are the arguments of the schedule load below.
            emarIndividualListViewModel = ViewModelProvider(this)[MedicationStatusViewModel::class.java]
            binding.recyclerListViewIndividual.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding.headerInclude.textViewPageTitle.text = "Medication"
            binding.subtitleText.text = emarFacility.siteName
            binding.detailText.text = emarSelectedStatus
            if (selectedDate.isNotEmpty())
                binding.messageText.text = MedicationScheduleFilter().formatDateHeader(selectedDate)

            emarUtils = MedicationScheduleFilter()
            emarUtils.getCurrentDate()
            emarIndividualListViewModel.loadAllMedStatus()
            emarIndividualListViewModel.loadScheduledMedications(
                emarFacility.siteID!!,selectedDate
            )
            // Each delivery replaces scheduledList and reapplies the current status, so a reload
            // from onRestart keeps the user's chosen filter.
            emarIndividualListViewModel.scheduledMedications.observe(this) { medicationList ->
                scheduledList = medicationList;
                applyStatusFilter();
            }

            binding.dashboardList.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            emarIndividualListViewModel.allMedStatus.observe(this) { medicationList ->
                val filteredList = ArrayList<EmaRAllMedStatusList>()
                for (status in medicationList) {
                    if (status.internalName != EmarStatus.FOLLOWUPS.name && status.internalName != EmarStatus.ALL.name)
                        filteredList.add(status)
                }

                val emarStatusAdaptor = MedicationStatusAdapter(filteredList)
                binding.dashboardList.adapter = emarStatusAdaptor
                val spinnerList = ArrayList<EmaRAllMedStatusList>()

                for (status in medicationList) {
                    if (status.internalName != EmarStatus.FOLLOWUPS.name) {
                        spinnerList.add(status)
                    }
                }
                filterAdaptor = MedStatusSpinnerAdapter(spinnerList)
                binding.facilitySpinner.adapter = filterAdaptor
                // Preselects the spinner entry whose internal name matches the status passed in.
                // The listener is assigned after that, and each selection it reports reapplies the
                // filter.
                val position = filterAdaptor.findPositionByInternalName(emarSelectedStatus)
                binding.facilitySpinner.setSelection(position)
                binding.facilitySpinner.onItemSelectedListener = this
            }
            binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // The search stays inert until the first status filter has run. A null query
                    // shows an empty list. Any other query filters only the status-filtered list,
                    // so clearing the text does not bring back rows the status filter removed.
                    if (!::filteredScheduledList.isInitialized) return false
                    val filtered : List<EMarMedicationScheduledReslt> = newText?.let {
                        MedicationScheduleFilter().filterBySearchName(filteredScheduledList, it) as MutableList<EMarMedicationScheduledReslt>
                    } ?: emptyList()
                    showFilteredList(filtered)
                    return false
                }
            })

        } catch (e: Exception) {
        }

    }

    fun onHomeClick(view: View) {
        try {
            val intent = Intent(applicationContext, HomescreenActivity::class.java)
            // NEW_TASK lets the launch start from the application context. CLEAR_TOP reuses an
            // existing home screen and removes the activities above it in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the spinner's adapter item at this position to replace the status, then rebuilds the
     * list from the full schedule rather than from the current search result.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedStatus: EmaRAllMedStatusList = filterAdaptor.getItem(position)
        this.emarSelectedStatus = selectedStatus.internalName
        applyStatusFilter()
    }

    fun onLogoutClick(view: View) {
        try {
            AppUtils().confirmLogout(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Paired with onResume so the shared currentActivity points at this screen only while it is in
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        (applicationContext as GlobalData).currentActivity = null
    }

    /**
     * On a return to the screen it reloads the same site and date when the profile date is today.
     * A null profile, or a profile with another date, starts the upload task instead.
     */
    override fun onRestart() {
        super.onRestart()
        try {
            val userProfile: UserProfile? = globalData.userProfile
            if (userProfile != null && userProfile.address == AppUtils().getTodaySlashDate()) {
                emarIndividualListViewModel.loadScheduledMedications(
                    emarFacility.siteID!!,selectedDate
                )
            } else {
                AppUtils().runUploadTask(this)
            }
        } catch (e: Exception) {
        }

    }

    override fun onResume() {
        super.onResume()
        (applicationContext as GlobalData).currentActivity = this
    }

    override fun onStart() {
        super.onStart()
        try {
            if (AppUtils().isNetworkAvailable(applicationContext))
                binding.bottomInclude.buttonBack.setImageResource(R.drawable.ic_wifi_new)
            else
                binding.bottomInclude.buttonBack.setImageResource(R.drawable.ic_no_wifi_new)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each click flips the flag and shows or hides the legend strip, with an icon that matches the
     * new state.
     */
    fun onViewlegendsClick(view: View) {
        try {
            if (legendsVisible) {
                legendsVisible = false
                binding.avatarImage.setImageResource(R.drawable.ic_show_legends_new)
                binding.dashboardList.visibility = View.GONE
            } else {
                legendsVisible = true
                binding.avatarImage.setImageResource(R.drawable.ic_hide_legent_new)
                binding.dashboardList.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * If the status matches no branch, filteredScheduledList keeps its previous value. If no
     * filter has run yet, reading it throws, which the catch absorbs and leaves the list
     * unchanged. For example, the status "missed" becomes MISSED and selects filterDueMissed.
     */
    private fun applyStatusFilter() {
        try {
            when (emarSelectedStatus.uppercase()) {
                EmarStatus.ALL.name -> {
                    filteredScheduledList = emarUtils.excludeRescheduled(scheduledList)
                }
                EmarStatus.MISSED.name -> {
                    filteredScheduledList = emarUtils.filterDueMissed(scheduledList)
                }
                EmarStatus.PENDING.name -> {
                    filteredScheduledList = emarUtils.filterPending(scheduledList)
                }
                EmarStatus.SCHEDULED.name -> {
                    filteredScheduledList = emarUtils.filterScheduled(scheduledList)
                }
                EmarStatus.RECORDED.name -> {
                    filteredScheduledList = emarUtils.filterRecorded(scheduledList)
                }
                EmarStatus.SKIPPED.name -> {
                    filteredScheduledList = emarUtils.filterSkipped(scheduledList)
                }
            }
            // Sorting ignores case here, while search results use the case-sensitive
            // NameComparator, so the same rows can appear in a different order after a search.
            val sortedList = filteredScheduledList.sortedWith(UpperCaseNameComparator())
            individualListAdapter = IndividualScheduleAdapter(sortedList, emarFacility.siteID!!, recyclerViewClickListener = { position, timeBlock ->
                openMedicationDetails(position, timeBlock)
            })
            binding.recyclerListViewIndividual.adapter = individualListAdapter
            // An empty result hides the list and shows the no-internet layout as the empty state,
            // with the retry text kept hidden.
            if (filteredScheduledList.isEmpty()) {
                ViewUtils.setVisible(binding.recyclerListViewIndividual, false)
                updateRetryViews(true, false)
            } else {
                ViewUtils.setVisible(binding.recyclerListViewIndividual, true)
                updateRetryViews(false, false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds the adapter from the given rows without touching filteredScheduledList, so a later
     * status change or an empty query starts again from the unsearched list.
     */
    fun showFilteredList(filteredList: List<EMarMedicationScheduledReslt>) {
        try {
            val sortedList = filteredList.sortedWith(NameComparator())
            individualListAdapter = IndividualScheduleAdapter(sortedList, emarFacility.siteID!!, recyclerViewClickListener = { position, timeBlock ->
                openMedicationDetails(position, timeBlock)
            })

            binding.recyclerListViewIndividual.adapter = individualListAdapter
            if(filteredList.isEmpty()) {
                ViewUtils.setVisible(binding.recyclerListViewIndividual, false)
                updateRetryViews(true, false)
            } else {
                ViewUtils.setVisible(binding.recyclerListViewIndividual, true)
                updateRetryViews(false, false)
            }

        } catch (e: Exception) {
        }
    }

    // Toggles the empty-state layout and the retry views
    private fun updateRetryViews(retry: Boolean, enable: Boolean) {
        ViewUtils.setVisible(binding.root.findViewById<LinearLayout>(ViewIds.linearLayoutNoInternet), retry)
        ViewUtils.setVisible(binding.root.findViewById<TextView>(ViewIds.textViewRetry), enable)
        ViewUtils.setVisible(binding.root.findViewById<TextView>(ViewIds.textViewRetryMessage), enable)
    }

    /**
     * Builds the key "LAST FIRST" with Locale.ROOT upper-casing. A null name part becomes the text
     * "null". For example, "de Vries" gives "DE VRIES" and "Dean" gives "DEAN"; the space (32)
     * sorts before 'A' (65), so "de Vries" comes first.
     */
    class UpperCaseNameComparator : Comparator<EMarMedicationScheduledReslt>  {
        override fun compare(p1: EMarMedicationScheduledReslt, p2: EMarMedicationScheduledReslt): Int {
            val name1 = "${p1.lastName?.uppercase(Locale.ROOT)} ${p1.firstName?.uppercase(Locale.ROOT)}"
            val name2 = "${p2.lastName?.uppercase(Locale.ROOT)} ${p2.firstName?.uppercase(Locale.ROOT)}"
            return name1.compareTo(name2)
        }
    }

    /**
     * Compares "last first" without changing case, so upper-case letters sort before lower-case
     * ones. For example, "Dean" ('D' is 68) comes before "de Vries" ('d' is 100), the opposite of
     * UpperCaseNameComparator.
     */
    class NameComparator : Comparator<EMarMedicationScheduledReslt>  {
        override fun compare(p1: EMarMedicationScheduledReslt, p2: EMarMedicationScheduledReslt): Int {
          return compareValues("${p1.lastName} ${p1.firstName}", "${p2.lastName} ${p2.firstName}")
        }
    }
}
