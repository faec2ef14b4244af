/*
 * Runs the EMAR dashboard for one facility received in the intent, listing medication status rows
 * with counts for a selected day. onCreate checks the session date, reads the facility and its
 * site id, then starts two loads: the status types and the scheduled list for today's date. The
 * scheduled response stores follow-up counts, saves the data and triggers a details load; the
 * adapter is built only once both the filtered status list and those details exist, whichever
 * arrives last. Date arrows and the date picker change selectedDate and reload the schedule, and
 * tapping a row opens a screen chosen by the row's internalName. While resumed, the activity
 * registers itself in GlobalData.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.chat2.LoadingManager
import app.databinding.EmarDashboardActivityBinding
import app.dialog.AlertDialogHelper
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import app.dranero.adapter.EmarDashboardAdapter
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.pojo.EMarMedicationFollowUpCount
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.EmarDashboardViewModel
import listener.RecordMedicineListener
import listener.RecyclerItemClickListener
import app.enums.EmarStatus

class EmarDashboardActivity : AutoLogoutActivity2(), RecyclerItemClickListener,
    RecordMedicineListener {
    private lateinit var dashboardViewModel: EmarDashboardViewModel
    lateinit var binding: EmarDashboardActivityBinding
    lateinit var emarFacility: EmarFacilityResponse
    /**
     * Taken from the facility's siteID in onCreate and sent to the view model as a string on every
     * schedule load.
     */
    private var siteId: Int = 0
    /**
     * Replaced on each scheduled response before details are requested, so every adapter built
     * afterwards receives the latest counts.
     */
    private var followUpCounts: List<EMarMedicationFollowUpCount> = ArrayList()
    /**
     * Assigned only by the medStatusList observer; the details observer checks isInitialized
     * before using it.
     */
    private lateinit var filterStatusList: ArrayList<EmaRAllMedStatusList>
    lateinit var globalData: GlobalData
    private lateinit var dashboarAdapter: EmarDashboardAdapter
    /**
     * Day currently shown; it is passed to every schedule load, the adapter and the DATE extra of
     * opened screens.
     */
    private lateinit var selectedDate: String
    lateinit var currentDate: String
    /**
     * The picker's pieces are joined with hyphens in year, month, day order exactly as passed,
     * with no padding added, then shown in the title and used for a reload.
     */
    override fun onDateSelected(dayOfMonth: String, month: String, year: String, view: View) {
        val selectedDate = "$year-$month-$dayOfMonth"
        setSelectedDate(selectedDate)
        dashboardViewModel.loadScheduledList(siteId.toString(), selectedDate)
    }
    override fun onTimeSelected(hourOfDay: String, minutes: String, view: View) {
    }


    /**
     * The row's internalName is compared with the enum names ignoring case: FOLLOWUP_PENDING opens
     * FollowupPendingActivity, FOLLOWUP_COMPLETED opens FollowupCompletedActivity, and any other
     * status opens EmarIndividualListActivity. Each target receives the facility and that
     * internalName.
     */
    override fun onItemClick(position: Int) {
        val intent= if (dashboarAdapter.getItem(position).internalName.equals(
                EmarStatus.FOLLOWUP_PENDING.name,
                true
            )
        ) {
            val data = dashboarAdapter.getItem(position).internalName
            Intent(this, FollowupPendingActivity::class.java).apply {
                putExtra("Facility", emarFacility)
                putExtra("EMAR_STATUS", data)
            }
        } else if (dashboarAdapter.getItem(position).internalName.equals(
                EmarStatus.FOLLOWUP_COMPLETED.name,
                true
            )
        ) {
            val data = dashboarAdapter.getItem(position).internalName
            Intent(this, FollowupCompletedActivity::class.java).apply {
                putExtra("Facility", emarFacility)
                putExtra("EMAR_STATUS", data)
            }
        } else {
            val data = dashboarAdapter.getItem(position).internalName
            Intent(this, EmarIndividualListActivity::class.java).apply {
                putExtra("Facility", emarFacility)
                putExtra("EMAR_STATUS", data)
            }
        }
        // Carries the selected day so the next screen shows the same date as the dashboard.
        intent.putExtra("DATE", selectedDate)
        startActivity(intent)

    }


    fun onBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * Only updates state and the title; callers start the reload themselves afterwards.
     */
    fun setSelectedDate(date: String) {
        selectedDate = date
        val displayDate =
            MedicationScheduleFilter().formatDateHeader(
                date
            )
        binding.textViewTitle.text = displayDate

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before the layout is inflated, so the first layout already uses the locked
        // orientation.
        AppUtils().lockPortraitIfNotTablet(this)
        binding = EmarDashboardActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            globalData = applicationContext as GlobalData
            val customer = globalData.getVisitRecord()
            // Stored session date differs from today
            val todayDate = AppUtils().getTodaySlashDate()
            val lastDate = globalData.getSessionInfo().address
            // On a mismatch the early return leaves emarFacility, siteId and dashboardViewModel
            // unset and registers no observers.
            if (lastDate != todayDate) {
                AppUtils().runUploadTask(this)
                return
            }
            AppUtils().bindServiceRecord(
                findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName),
                customer
            )
            // The Facility extra is required; if it is missing, the !! throws and the outer catch
            // leaves the dashboard empty.
            emarFacility = intent.getParcelableExtra("Facility")!!
            dashboardViewModel = ViewModelProvider(this)[EmarDashboardViewModel::class.java]
            binding.frameHeaderInclude.textViewPageTitle.setText("Dashboard")
            binding.textViewDate.text = emarFacility.siteName
            currentDate= MedicationScheduleFilter().getCurrentDate()!!
            // The dashboard starts on the current day, with selectedDate and currentDate equal.
            selectedDate=currentDate
            binding.textViewTitle.text=MedicationScheduleFilter().formatDateHeader(currentDate)
            siteId = emarFacility.siteID!!
            // The two requests are not ordered, so the status list and the scheduled details may
            // arrive in either order.
            dashboardViewModel.loadMedStatus()
            dashboardViewModel.loadScheduledList(siteId.toString(), selectedDate)
            // Each response stores its follow-up counts, saves the data with the false flag for
            // this site, then loads details for selectedDate, which later feeds the
            // scheduledDetails observer.
            dashboardViewModel.scheduledResponse.observe(this) { dashCount ->
                try {
                    followUpCounts = dashCount.eMarMedicationFollowUpCount
                    dashboardViewModel.saveScheduledData(dashCount, false, siteId.toString())
                    dashboardViewModel.loadScheduledDetails(selectedDate, siteId)


                } catch (ex: Exception) {

                }
            }
            // filterStatusList is set by the statusList observer; if items arrive first, the
            // adapter is built once that observer runs.
            dashboardViewModel.scheduledDetails.observe(this) { emarStatuses ->
                if (!::filterStatusList.isInitialized) return@observe
                dashboarAdapter = EmarDashboardAdapter(this,this, filterStatusList, emarStatuses, followUpCounts,selectedDate)
                binding.listViewEmar.adapter = dashboarAdapter
                // The overlay is hidden only after the adapter is attached, not when the scheduled
                // response arrives.
                dashboardViewModel.loading.postValue(false)
            }
            dashboardViewModel.errorMessage.observe(this) { msg ->
                AlertDialogHelper().showAlertDialog(
                    this,
                    getString(R.string.alert_title),
                    msg,
                    "Ok",
                )
            }
            // Unlike errorMessage, a status message closes the dashboard once the user taps Ok.
            dashboardViewModel.statusMessage.observe(this) { msg ->
                AlertDialogHelper().showAlertDialogWithAction(
                    this,
                    getString(R.string.alert_title),
                    msg,
                    "Ok",
                ) {
                    finish()
                }

            }
            dashboardViewModel.loading.observe(this) { showLoading ->
                if (showLoading) {
                    LoadingManager.getInstance().show(this)
                } else {
                    // The overlay is closed with dismiss here, unlike the document list screen,
                    // which calls hide.
                    LoadingManager.getInstance().dismiss()
                }
            }
            // Builds the row types: every FOLLOWUPS entry is dropped and two follow-up rows are
            // appended. With 4 kept entries, Pending gets id 4, the size becomes 5, and Completed
            // gets id 5 + 1 = 6.
            dashboardViewModel.medStatusList.observe(this){model->
                val mList=ArrayList<EmaRAllMedStatusList>()
                for(s in model){
                    if(s.internalName==EmarStatus.FOLLOWUPS.name){
                        continue
                    }else{
                        mList.add(s)
                    }
                }
                filterStatusList=mList
                filterStatusList.add(
                    EmaRAllMedStatusList(filterStatusList.size,"Followup Pending",EmarStatus.FOLLOWUP_PENDING.name)
                )
                filterStatusList.add(
                    EmaRAllMedStatusList(filterStatusList.size+1,"Followup Completed",EmarStatus.FOLLOWUP_COMPLETED.name)
                )
                // Covers the order where details arrived before the status list, building the
                // adapter now instead of waiting for another details value.
                dashboardViewModel.scheduledDetails.value?.let { emarStatuses ->
                    dashboarAdapter = EmarDashboardAdapter(this,this, filterStatusList, emarStatuses, followUpCounts,selectedDate)
                    binding.listViewEmar.adapter = dashboarAdapter
                    dashboardViewModel.loading.postValue(false)
                }
            }
            // Registers an empty callback on the title text view.
            ViewUtils.setTextViewCallback(binding.textViewTitle) { }




        } catch (e: Exception) {
        }


    }


    fun onHomeClick(view: View?) {
        try {
            val intent = Intent(applicationContext, HomescreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onLogoutClick(view: View?) {
        try {
            AppUtils().confirmLogout(this@EmarDashboardActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Moves one day forward from the displayed date and reloads; onPreviousDateClick does the same
     * backwards.
     */
    fun onNextDateClick(view: View?) {
        setSelectedDate(
            MedicationScheduleFilter().getNextDate(
                selectedDate
            )
        )
        dashboardViewModel.loadScheduledList(siteId.toString(), selectedDate)
    }
    override fun onPause() {
        super.onPause()
        val global = applicationContext as GlobalData
        // Cleared on pause and set again in onResume, so GlobalData holds this activity only while
        // it is in the foreground.
        global.emarDashboardActivity = null
    }

    fun onPreviousDateClick(view: View?){
        setSelectedDate(
            MedicationScheduleFilter().getPreviousDate(
                selectedDate
            )
        )
        dashboardViewModel.loadScheduledList(siteId.toString(), selectedDate)
    }

    override fun onRestart() {
        super.onRestart()
        try {
            val todayDate = AppUtils().getTodaySlashDate()
            val lastDate = globalData.getSessionInfo()
            // A null session or a different date starts the upload task instead of refreshing the
            // schedule.
            if (lastDate != null && lastDate.address == todayDate) {
                dashboardViewModel.loadScheduledList(siteId.toString(), selectedDate)

            } else {
                AppUtils().runUploadTask(this)
            }
        } catch (e: java.lang.Exception) {
        }
    }
    override fun onResume() {
        super.onResume()
        val global = applicationContext as GlobalData
        global.emarDashboardActivity=this
    }
    override fun onStart() {
        super.onStart()
        try {

            // Sets the initial icon from the current network state; later changes arrive through
            // onConnectionChanged.
            if (AppUtils().isNetworkAvailable(applicationContext)) {
                binding.frameBottomInclude.buttonBack.setImageResource(R.drawable.ic_wifi_new)
            } else {
                binding.frameBottomInclude.buttonBack.setImageResource(R.drawable.ic_no_wifi_new)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Expects a non-null flag and swaps the back button's image between the connected and
     * disconnected drawables.
     */
    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)

        binding.frameBottomInclude.buttonBack.setImageResource(
            if (isConnected!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new
        )
    }


}
