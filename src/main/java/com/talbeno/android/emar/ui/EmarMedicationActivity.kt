package com.talbeno.android.emar.ui

import app.dranero.adapter.ScheduledMedicationAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.EmaRTimeBlockList
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarIndividualImageData
import com.talbeno.android.data.pojo.EmarVitalOrderData
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import app.databinding.ActivityEmarMedicationBinding
import app.dialog.AlertDialogHelper
import app.dialog.VitalsDialog
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import app.enums.EmarStatus
import app.enums.ScheduleType
import app.chat2.LoadingManager
import emar.viewmodel.EmarMedicationViewModel
import java.util.Locale

class EmarMedicationActivity : AutoLogoutActivity2() {
    private var selectedPosition = 0
    private var isPrn = false
    private lateinit var binding: ActivityEmarMedicationBinding
    private lateinit var globalData: GlobalData
    private lateinit var medicationStatusAdapter: ScheduledMedicationAdapter
    private lateinit var prnStatusAdapter: ScheduledMedicationAdapter
    private lateinit var scheduledMedicationDetails: EMarMedicationScheduledReslt
    lateinit var emarFacility: EmarFacilityResponse
    lateinit var emarUtils: MedicationScheduleFilter
    private lateinit var emarMedicationViewModel: EmarMedicationViewModel
    private lateinit var selectedDate: String
    private lateinit var allTimeSlotList: List<EmaRTimeBlockList>
    private lateinit var currentTimeBlockList: List<EmaRTimeBlockList>
    private var timeSlotId = 0
    lateinit var currentDate: String
    private var timeSlotIndex = 0
    private var vitalsList = ArrayList<EmarVitalOrderData>()
    private var medicationDetailsFiltered: List<MedicationScheduledDetailsReslt> = ArrayList()
    private var scheduledDetails: List<MedicationScheduledDetailsReslt> = ArrayList()
    private var prnDetails: List<MedicationScheduledDetailsReslt> = ArrayList()
    private var statusList = ArrayList<EmaRAllMedStatusList>()
    private lateinit var emarSelectedStatus: String
    private var noScheduledData = false
    private var clientImageData: String = ""

    // Activity Result Launchers
    private val medicineLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onRecordResult(result)
    }

    val vitalsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onVitalsResult(result)
    }

    /**
     * Handles a tap on a row of either list. position indexes the adapter named by isPrnItem, and
     * selectedList ends up holding at most that one row.
     */
    private fun onMedicationItemClick(position: Int, view: View, isPrnItem: Boolean) {
        try {
            selectedPosition = position
            isPrn = isPrnItem
            val selectedList = ArrayList<MedicationScheduledDetailsReslt>()
            // The guards leave selectedList empty when the matching adapter is missing or empty.
            // The status checks below then throw and the catch ignores the tap.
            if (!isPrnItem && ::medicationStatusAdapter.isInitialized && medicationStatusAdapter.itemCount != 0) {
                selectedList.add(medicationStatusAdapter.getScheduledMedication(selectedPosition))
            }
            if (isPrnItem && ::prnStatusAdapter.isInitialized && prnStatusAdapter.itemCount != 0) {
                selectedList.add(prnStatusAdapter.getScheduledMedication(selectedPosition))
            }
            when {
                // Branch order matters. The record button opens recording, any view other than the
                // edit icon opens skipping, and only the edit icon reopens the row by its current
                // status.
                view.id == R.id.layoutButtonRecord -> {
                    launchRecordMedicine(selectedList)
                }
                view.id != R.id.imageViewEdit -> {
                    launchSkipMedicine(selectedList)
                }
                // The status is uppercased with Locale.ROOT so comparisons against enum names do
                // not depend on the device locale.
                selectedList[0].scheduledStatus?.uppercase(Locale.ROOT) == EmarStatus.RECORDED.name -> {
                    launchRecordMedicine(selectedList, isEdit = true)
                }
                selectedList[0].scheduledStatus?.uppercase(Locale.ROOT) == EmarStatus.SKIPPED.name -> {
                    launchSkipMedicine(selectedList, isEdit = true)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Both launchers pass the same extras under the same keys, apart from the list key, and return
     * through medicineLauncher so a successful save reloads the slot.
     */
    private fun launchRecordMedicine(
        selectedList: ArrayList<MedicationScheduledDetailsReslt>?,
        isEdit: Boolean? = false
    ) {
        val intent = Intent(this, RecordMedicineActivity::class.java)
        intent.putParcelableArrayListExtra(
            "RECORD_LIST",
            selectedList!!
        )
        intent.putExtra("SCHEDULED_MEDICATION_DETAILS", scheduledMedicationDetails)
        intent.putExtra("Facility", emarFacility)
        intent.putExtra("DATE", selectedDate)
        intent.putExtra("isEdit", isEdit)
        intent.putExtra("clientImageData", clientImageData)
        medicineLauncher.launch(intent)
    }

    private fun launchSkipMedicine(
        selectedList: ArrayList<MedicationScheduledDetailsReslt>?,
        isEdit: Boolean? = false
    ) {
        val intent = Intent(this, SkipMedicineActivity::class.java)
        intent.putParcelableArrayListExtra(
            "SKIPPED_LIST",
            selectedList!!
        )
        intent.putExtra("SCHEDULED_MEDICATION_DETAILS", scheduledMedicationDetails)
        intent.putExtra("Facility", emarFacility)
        intent.putExtra("DATE", selectedDate)
        intent.putExtra("isEdit", isEdit)
        intent.putExtra("clientImageData", clientImageData)
        medicineLauncher.launch(intent)
    }

    /**
     * Maps the status chosen on the dashboard to a filter. MISSED means past the buffer window,
     * PENDING within it, and SCHEDULED before it. RECORDED and SKIPPED ignore time. Any other
     * value keeps every row of scheduled type.
     */
    private fun filterByStatus(medicationDetailList: List<MedicationScheduledDetailsReslt>): List<MedicationScheduledDetailsReslt> {
        // The result is also kept in medicationDetailsFiltered. The !! on each row means one row
        // without date, buffer or status throws for the whole list.
        medicationDetailsFiltered = if (emarSelectedStatus.uppercase(Locale.ROOT) == EmarStatus.MISSED.name) {
            medicationDetailList.filter {
                emarUtils.isPastBufferWindow(
                    it.scheduledDateTime!!, bufferMinutes = it.bufferTime!!
                ) && emarUtils.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.MISSED.name,
                    ScheduleType.SCHEDULED.name,
                    it.scheduledOrPrnStatus!!
                )
            }
        } else if (emarSelectedStatus.uppercase(Locale.ROOT) == EmarStatus.PENDING.name) {
            medicationDetailList.filter {
                emarUtils.isWithinBufferWindow(
                    it.scheduledDateTime!!, bufferMinutes = it.bufferTime!!
                ) && emarUtils.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.PENDING.name,
                    ScheduleType.SCHEDULED.name,
                    it.scheduledOrPrnStatus!!
                )
            }
        } else if (emarSelectedStatus.uppercase(Locale.ROOT) == EmarStatus.SCHEDULED.name) {
            medicationDetailList.filter {
                emarUtils.isBeforeBufferWindow(
                    it.scheduledDateTime!!, bufferMinutes = it.bufferTime!!
                ) && emarUtils.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.SCHEDULED.name,
                    ScheduleType.SCHEDULED.name,
                    it.scheduledOrPrnStatus!!
                )
            }
        } else if (emarSelectedStatus.uppercase(Locale.ROOT) == EmarStatus.RECORDED.name) {
            medicationDetailList.filter {
                emarUtils.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.RECORDED.name,
                    ScheduleType.SCHEDULED.name,
                    it.scheduledOrPrnStatus!!
                )
            }
        } else if (emarSelectedStatus.uppercase(Locale.ROOT) == EmarStatus.SKIPPED.name) {
            medicationDetailList.filter {
                emarUtils.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.SKIPPED.name,
                    ScheduleType.SCHEDULED.name,
                    it.scheduledOrPrnStatus!!
                )
            }
        } else {
            medicationDetailList.filter {
                it.scheduledOrPrnStatus?.uppercase(Locale.ROOT) == ScheduleType.SCHEDULED.name
            }
        }
        return medicationDetailsFiltered
    }

    /**
     * Uses the status text as given, not uppercased, and keeps only PRN rows.
     */
    fun filterPrnDetails(medicationDetailList: List<MedicationScheduledDetailsReslt>): List<MedicationScheduledDetailsReslt> {
        prnDetails = medicationDetailList.filter {
            emarUtils.matchesStatusFilter(
                it.scheduledStatus!!,
                emarSelectedStatus,
                ScheduleType.PRN.name,
                it.scheduledOrPrnStatus!!
            )
        }
        return prnDetails
    }

    /**
     * Runs on every schedule load, so a new adapter replaces the old one. Selections made in the
     * previous adapter are dropped.
     */
    private fun onScheduledDetailsChanged(scheduledDetails: EMarMedicationScheduledReslt?) {
        try {
            if (scheduledDetails != null) {
                this.scheduledDetails = scheduledDetails.medicationScheduledDetailsReslt
                medicationDetailsFiltered = filterByStatus(scheduledDetails.medicationScheduledDetailsReslt)
                // Rows are ordered by parsed scheduled time, not by text, so times in the same
                // slot sort chronologically.
                val sortedList = medicationDetailsFiltered.sortedWith(
                    Comparator { firstMedication, secondMedication ->
                        val firstDate = MedicationScheduleFilter().parseDateTime(firstMedication.scheduledDateTime!!)
                        val secondDate = MedicationScheduleFilter().parseDateTime(secondMedication.scheduledDateTime!!)
                        compareValues(firstDate, secondDate)
                    })
                medicationStatusAdapter = ScheduledMedicationAdapter(
                    scheduledMedicationList = sortedList,
                    context = this,
                    arrayListStatus = statusList,
                    onButtonClickListener = { position: Int, view: View ->
                        onMedicationItemClick(position, view, false)
                    },
                    recyclerViewItemClickListener = { status: String, prnStatus: String, addToPrn: Boolean ->
                        updateStatusLayout(status, prnStatus, addToPrn)
                    }
                )
                binding.recyclerMedicationStatus.adapter = medicationStatusAdapter
                ViewUtils.setVisible(binding.recyclerMedicationStatus, sortedList.isNotEmpty())
                // The multi-select bar is hidden because the new adapter starts with no selection.
                ViewUtils.setVisible(binding.layoutSkipRecordMultiple, false)
                ViewUtils.setVisible(binding.constraintLayoutNoScheduledData, false)
                ViewUtils.setVisible(binding.layoutViewPRN, true)
                // noScheduledData must be set before the simulated click, because the PRN handler
                // reads it to choose between the inline and full-screen empty views.
                if (sortedList.isEmpty()) {
                    noScheduledData = true
                    binding.layoutViewPRN.callOnClick()
                } else {
                    noScheduledData = false
                    // An open PRN list is built again from this load, so a dose just recorded shows its new status.
                    if (binding.layoutViewPRN.tag == "OPENED") { binding.layoutViewPRN.tag = "CLOSED"; binding.layoutViewPRN.callOnClick() }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmarMedicationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            globalData = applicationContext as GlobalData
            val loginDetails = globalData.getLoginDetails()
            if (globalData.userProfile.address != AppUtils().getSessionDate()) {
                AppUtils().redirectToLogin(this)
            } else {
                AppUtils().setLogoutHeader(
                    findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),
                    loginDetails
                )
                // These four extras are required; a missing one throws and the catch below leaves
                // the screen without listeners or observers.
                emarSelectedStatus = intent.getStringExtra("EMAR_STATUS")!!
                emarFacility = intent.getParcelableExtra("Facility")!!
                scheduledMedicationDetails = intent.getParcelableExtra("SCHEDULED_MEDICATION_DETAILS")!!
                selectedDate = intent.getStringExtra("DATE")!!
                // A time slot id of 0 means no slot was chosen by the caller, which the block
                // selection below relies on.
                timeSlotId = intent.getIntExtra("TIME_SLOT_ID", 0)
                if (selectedDate.isNotEmpty())
                    binding.textViewEmpty.text = MedicationScheduleFilter().formatDateHeader(selectedDate)
                emarMedicationViewModel =
                    ViewModelProvider(this)[EmarMedicationViewModel::class.java]
                // The schedule is not loaded here. Loading the status list fires medStatusList,
                // which calls updateTimeBlock, so adapters are only built once statusList has
                // arrived.
                emarMedicationViewModel.loadMedStatus()
                binding.recyclerMedicationStatus.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                binding.recyclerPRNList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                binding.frameActionHeader.textViewPageTitle.text = "Medication"
                ViewUtils.setVisible(binding.layoutSkipRecordMultiple, false)
                binding.buttonPrevious.setOnClickListener { previousTimeBlock() }
                binding.buttonNext.setOnClickListener { nextTimeBlock() }
                binding.frameSubHead.dashboardButton.setOnClickListener { onDashboardClick(it) }
                emarUtils = MedicationScheduleFilter()
                allTimeSlotList = emarUtils.getOfflineTimeBlocks(this, emarFacility.siteID!!)
                currentDate = emarUtils.getCurrentDate()!!

                // Picks the starting slot by date. For today it asks for the slot filtered by
                // timeSlotId. For a later date it uses the chosen slot or else the first of the
                // day. For an earlier date it uses the chosen slot or else the last.
                currentTimeBlockList = when {
                    emarUtils.compareDates(selectedDate, currentDate) == 0 -> {
                        emarUtils.getOfflineTimeBlocksFiltered(this, emarFacility.siteID!!, timeSlotId)
                    }
                    emarUtils.compareDates(selectedDate, currentDate) > 0 -> {
                        if (timeSlotId != 0)
                            allTimeSlotList.filter { it.emarTimeBlockID == timeSlotId }
                        else
                            listOf(allTimeSlotList.first())
                    }
                    else -> {
                        if (timeSlotId != 0)
                            allTimeSlotList.filter { it.emarTimeBlockID == timeSlotId }
                        else
                            listOf(allTimeSlotList.last())
                    }
                }
                // The index into allTimeSlotList drives the previous and next buttons. The element
                // must be one of the list entries, or indexOf gives -1.
                timeSlotIndex = allTimeSlotList.indexOf(currentTimeBlockList[0])
                scheduledMedicationDetails.clientID?.let {
                    emarMedicationViewModel.loadIndividualImage(it.toInt())
                }
                binding.frameSubHead.individualNameText.text = "${scheduledMedicationDetails.lastName}, ${scheduledMedicationDetails.firstName}"
                binding.frameSubHead.descriptionText.text = scheduledMedicationDetails.siteName
                emarMedicationViewModel.individualImage.observe(this) { individualImage ->
                    onIndividualImage(individualImage)
                }
                emarMedicationViewModel.medicationSchedule.observe(this) { scheduledDetails ->
                    onScheduledDetailsChanged(scheduledDetails)
                }
                // The tag records the PRN section state as "CLOSED" or "OPENED". Code elsewhere
                // sets the tag and then calls callOnClick to force the state it wants.
                ViewUtils.setClickHandler(
                    binding.layoutViewPRN
                ) {
                    if (it.tag.toString() == "CLOSED") {
                        it.tag = "OPENED"
                        binding.textViewStatusValue.text = "Hide PRN"
                        binding.imageViewLegends.setImageResource(R.drawable.ic_arrow_up_24)
                        // scheduledDetails here is the activity's full list from the last schedule
                        // load, not a callback value, so PRN rows come from the unfiltered list.
                        prnDetails = filterPrnDetails(scheduledDetails)
                        if (prnDetails.isNotEmpty()) {
                            ViewUtils.setVisible(binding.recyclerPRNList, true)
                            ViewUtils.setVisible(binding.layoutNoData, false)
                            ViewUtils.setVisible(binding.constraintLayoutNoScheduledData, false)
                            val sortedPrnList = prnDetails.sortedWith(
                                Comparator { firstMedication, secondMedication ->
                                    val firstDate = MedicationScheduleFilter().parseDateTime(firstMedication.scheduledDateTime!!)
                                    val secondDate = MedicationScheduleFilter().parseDateTime(secondMedication.scheduledDateTime!!)
                                    compareValues(firstDate, secondDate)
                                })
                            prnStatusAdapter = ScheduledMedicationAdapter(sortedPrnList, this, statusList,
                                { position: Int, view: View ->
                                    onMedicationItemClick(position, view, true)
                                },
                                { status: String, prnStatus: String, addToPrn: Boolean ->
                                    updateStatusLayout(status, prnStatus, addToPrn)
                                }
                            )
                            binding.recyclerPRNList.adapter = prnStatusAdapter
                        } else {
                            ViewUtils.setVisible(binding.recyclerPRNList, false)
                            // The PRN "no data" row is hidden when there are also no scheduled
                            // rows, because the full-screen empty message below replaces both.
                            ViewUtils.setVisible(binding.layoutNoData, !noScheduledData)
                            if (noScheduledData) {
                                ViewUtils.setVisible(binding.layoutViewPRN, false)
                                ViewUtils.setVisible(binding.constraintLayoutNoScheduledData, true)
                                // Names the current slot, for example "No scheduled medications
                                // available for this time block 08:00-10:00".
                                binding.textViewCount.text = "No scheduled medications available for this " +
                                        "time block ${allTimeSlotList[timeSlotIndex].startTime}-${allTimeSlotList[timeSlotIndex].endTime}"
                            }
                        }
                    } else {
                        it.tag = "CLOSED"
                        binding.textViewStatusValue.text = "Show PRN"
                        binding.imageViewLegends.setImageResource(R.drawable.ic_arrow_down_24)
                        ViewUtils.setVisible(binding.recyclerPRNList, false)
                        ViewUtils.setVisible(binding.layoutNoData, false)
                    }
                }
                emarMedicationViewModel.errorMessage.observe(this) { msg ->
                    showAlertMessage(msg)
                }

                emarMedicationViewModel.statusMessage.observe(this) { }

                emarMedicationViewModel.loading.observe(this) {
                    toggleLoading(it)
                }

                emarMedicationViewModel.vitalOrders.observe(this) { vitalsList ->
                    onVitalOrders(vitalsList)
                }

                emarMedicationViewModel.medStatusList.observe(this) { medStatusList ->
                    onMedStatusList(medStatusList)
                }
            }
        } catch (_: Exception) {
        }
    }

    private fun onIndividualImage(individualImage: EmarIndividualImageData) {
        try {
            individualImage.clientImage?.let {
                if (it.isNotEmpty()) {
                    clientImageData = it
                    val imgView = AppUtils().decodeImage(it)
                    if (imgView != null) {
                        binding.frameSubHead.userImage.setImageBitmap(imgView)
                    } else {
                        binding.frameSubHead.userImage.setImageResource(R.drawable.defaultuser)
                    }
                } else {
                    binding.frameSubHead.userImage.setImageResource(R.drawable.defaultuser)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onVitalOrders(vitalList: ArrayList<EmarVitalOrderData>) {
        try {
            vitalsList = vitalList
            if (vitalsList.isNotEmpty()) {
                binding.textViewDateLabel.text =
                    vitalsList[0].vitalsDate?.let { MedicationScheduleFilter().toSlashDateTime(it) }
                binding.textViewSubtitle.text = "Temp: " + vitalsList[0].temperature
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onMedStatusList(vitalList: ArrayList<EmaRAllMedStatusList>) {
        statusList = vitalList
        updateTimeBlock(timeSlotIndex)
    }

    /**
     * The prefix decrement changes timeSlotIndex before it is used. Setting the tag to "OPENED"
     * and clicking collapses the PRN section for the new slot.
     */
    fun previousTimeBlock() {
        updateTimeBlock(--timeSlotIndex)
        binding.layoutViewPRN.tag = "OPENED"
        binding.layoutViewPRN.callOnClick()
    }

    fun nextTimeBlock() {
        updateTimeBlock(++timeSlotIndex)
        binding.layoutViewPRN.tag = "OPENED"
        binding.layoutViewPRN.callOnClick()
    }

    /**
     * Loads the schedule for the slot at index and greys out the arrow at either end. On the last
     * slot, next is disabled, and on the first, previous is disabled.
     */
    private fun updateTimeBlock(index: Int) {
        try {
            if (allTimeSlotList.isNotEmpty()) {
                if((index) == allTimeSlotList.size - 1){
                    binding.buttonNext.isClickable = false
                    binding.buttonPrevious.isClickable = true
                    binding.imageViewDateArrow.setBackgroundResource(R.drawable.calender_next_gray)
                    binding.imageViewFilterArrow.setBackgroundResource(R.drawable.calender_prev)
                } else {
                    if (index == 0) {
                        binding.buttonPrevious.isClickable = false
                        binding.buttonNext.isClickable = true
                        binding.imageViewFilterArrow.setBackgroundResource(R.drawable.calender_prev_gray)
                    } else {
                        binding.buttonPrevious.isClickable = true
                        binding.buttonNext.isClickable = true
                        binding.imageViewFilterArrow.setBackgroundResource(R.drawable.calender_prev)
                    }
                    binding.imageViewDateArrow.setBackgroundResource(R.drawable.calender_next)
                }
                // The slot is wrapped in a one-item list so currentTimeBlockList always names
                // exactly the slot being shown.
                currentTimeBlockList = listOf(allTimeSlotList[(index)])
                if (currentTimeBlockList.isNotEmpty())
                    binding.textViewDate.text = "${currentTimeBlockList[0].startTime}-${currentTimeBlockList[0].endTime}"
                emarMedicationViewModel.loadMedicationSchedule(
                    scheduledMedicationDetails.clientID!!,
                    scheduledMedicationDetails.siteID!!, selectedDate, currentTimeBlockList[0].emarTimeBlockID!!
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Only selectable scheduled rows affect the multi bar. Recorded, skipped and PRN rows leave it
     * as it is. The bar shows while either adapter has any selection.
     */
    fun updateStatusLayout(status: String, prnStatus: String, addToPrn: Boolean) {
        if (!status.equals(EmarStatus.RECORDED.name, ignoreCase = true)
            && !status.equals(EmarStatus.SKIPPED.name, ignoreCase = true)
            && !addToPrn && prnStatus.uppercase(Locale.ROOT) != ScheduleType.PRN.name
        ) {
            if ((::medicationStatusAdapter.isInitialized && medicationStatusAdapter.selectedItems.isNotEmpty())
                || (::prnStatusAdapter.isInitialized && prnStatusAdapter.selectedItems.isNotEmpty())
            ) {
                ViewUtils.setVisible(binding.layoutSkipRecordMultiple, true)
            } else {
                ViewUtils.setVisible(binding.layoutSkipRecordMultiple, false)
            }
        }
    }

    fun loadVitalsForClient() {
        scheduledMedicationDetails.clientID?.let {
            emarMedicationViewModel.loadEmarVitals(it.toInt())
        }
    }

    private fun showAlertMessage(message: String) = AlertDialogHelper().showAlertDialog(
        this, getString(R.string.alert_title), message, "Ok"
    )

    private fun toggleLoading(show: Boolean) {
        if (show) LoadingManager.getInstance().show(this) else LoadingManager.getInstance().dismiss()
    }

    /**
     * A successful record or skip reloads the same slot so statuses refresh. A cancelled result
     * leaves the screen untouched.
     */
    private fun onRecordResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            updateTimeBlock(timeSlotIndex)
        }
    }

    private fun onVitalsResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            loadVitalsForClient()
        }
    }

    /**
     * Collects selections from both lists, scheduled rows first, and skips them together. An empty
     * selection still opens the skip screen.
     */
    fun onSkipAllClick(view: View?) {
        val selectedList = ArrayList<MedicationScheduledDetailsReslt>()
        if (::medicationStatusAdapter.isInitialized && medicationStatusAdapter.itemCount != 0) { selectedList.addAll(medicationStatusAdapter.selectedItems) }
        if (::prnStatusAdapter.isInitialized && prnStatusAdapter.itemCount != 0) { selectedList.addAll(prnStatusAdapter.selectedItems) }
        launchSkipMedicine(selectedList)
    }

    fun onRecordAllClick(view: View?) {
        val selectedList = ArrayList<MedicationScheduledDetailsReslt>()
        if (::medicationStatusAdapter.isInitialized && medicationStatusAdapter.itemCount != 0) { selectedList.addAll(medicationStatusAdapter.selectedItems) }
        if (::prnStatusAdapter.isInitialized && prnStatusAdapter.itemCount != 0) { selectedList.addAll(prnStatusAdapter.selectedItems) }
        launchRecordMedicine(selectedList)
    }

    fun onBackClick(view: View?) {
       onBackPressed()
    }

    fun onVitalsClick(view: View?) {
        try {
            VitalsDialog(this, vitalsList, addVitalClickListener = {
                val intent = Intent(this, EmarAddVitalActivity::class.java)
                intent.putExtra("clientName", "${scheduledMedicationDetails.lastName}, ${scheduledMedicationDetails.firstName}")
                intent.putExtra("clientId", scheduledMedicationDetails.clientID)
                intent.putExtra("siteName", scheduledMedicationDetails.siteName)
                vitalsLauncher.launch(intent)
            }).show()
        } catch (_: Exception) {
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
            AppUtils().logout(this@EmarMedicationActivity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onDashboardClick(view: View?) {
        val intent = Intent(this, EmarDashboardActivity::class.java)
        intent.putExtra("Facility", emarFacility)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    override fun onConnectionChanged(connection: Boolean?) {
        super.onConnectionChanged(connection)
        try {
            binding.frameBottom.buttonBack.setImageResource(if (connection!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new)
            if (connection) {
                if (vitalsList.isEmpty()) {
                    loadVitalsForClient()
                }
            }
        } catch (_: Exception) {
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()
        try {
            val sessionDetails = globalData.userProfile
            if (sessionDetails != null) {
                if (sessionDetails.address != AppUtils().getSessionDate()) {
                    AppUtils().redirectToLogin(this)
                }
            } else {
                AppUtils().redirectToLogin(this)
            }
        } catch (_: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            binding.frameBottom.buttonBack.setImageResource(
                if (AppUtils().isNetworkAvailable(
                        applicationContext
                    )
                ) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * GlobalData keeps a reference to the foreground activity only between resume and pause, so it
     * does not hold this screen while it is hidden.
     */
    override fun onResume() {
        super.onResume()
        (applicationContext as GlobalData).currentActivity = this
    }

    override fun onPause() {
        super.onPause()
        (applicationContext as GlobalData).currentActivity = null
    }
}
