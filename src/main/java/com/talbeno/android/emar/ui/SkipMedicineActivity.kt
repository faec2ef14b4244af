/*
 * Shows one page per dose to skip. SkipPageAdapter builds these pages as plain view bindings and
 * records each one in pages, so Save can read its reason spinner and notes. Save first reads every
 * page on the main thread and builds one SkipMedicineSaveInput per dose, stopping at the first
 * page without a real reason. An IO coroutine then validates the inputs one by one, saves them in
 * a single call, fetches the day's schedule again and writes it to AppDatabaseHelper. It switches
 * back to the main thread for every alert, for the loading indicator and for the finish. Any
 * failing step shows an alert and leaves the screen open.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.chat2.LoadingManager
import app.databinding.FragmentSkipMedicineBinding
import app.databinding.SkipMedicineBinding
import app.db.AppDatabaseHelper
import app.db.getEmarDispenseReasons
import app.db.insertMedicationSchedule
import app.db.saveEmarMedications
import app.dialog.AlertDialogHelper
import app.dranero.MedicationScheduleFilter
import app.dranero.adapter.MedDispenseReasonAdapter
import app.dranero.setOnClick
import app.dranero.setVisible
import app.enums.EmarStatus
import app.repository.EmarSkipRepository
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.model.SkipMedicineSaveInput
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarMedDispenseReasonList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Skips the doses chosen on EmarMedicationActivity (extras SKIPPED_LIST,
 * SCHEDULED_MEDICATION_DETAILS, Facility, DATE, isEdit, clientImageData): one page per dose with
 * the skip reason (the dispense reasons of the offline referential data that do not reschedule)
 * and a note. Save validates each skip with the server, saves them through EmarSkipRepository,
 * refreshes the day's schedule in the local store and returns RESULT_OK.
 */
class SkipMedicineActivity : AutoLogoutActivity2() {

    private lateinit var binding: SkipMedicineBinding
    private lateinit var viewPager: ViewPager2
    private lateinit var facility: EmarFacilityResponse
    private lateinit var selectedDate: String
    /**
     * Doses in page order; the page position, the key in pages and the input index all refer to
     * this list.
     */
    private var skipList: ArrayList<MedicationScheduledDetailsReslt> = ArrayList()
    /**
     * The reason choices shared by every page's spinner, with the SELECT entry first.
     */
    private var reasons: List<EmarMedDispenseReasonList> = ArrayList()
    /**
     * Maps each page position to its binding, filled as pages are bound; Save reads the spinners
     * and notes from here.
     */
    private val pages = HashMap<Int, FragmentSkipMedicineBinding>()
    private val repository = EmarSkipRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SkipMedicineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        skipList = intent.getParcelableArrayListExtra("SKIPPED_LIST") ?: ArrayList()
        val individual = intent.getParcelableExtra<EMarMedicationScheduledReslt>("SCHEDULED_MEDICATION_DETAILS")
        facility = intent.getParcelableExtra("Facility")!!
        selectedDate = intent.getStringExtra("DATE")!!
        val clientImageData = intent.getStringExtra("clientImageData").orEmpty()

        binding.actionHeaderBinding.headTextView.text = getString(R.string.emar_skip_medication)
        binding.actionHeaderBinding.backButton.setOnClick { finish() }
        binding.actionHeaderBinding.saveButton.setOnClick { onSaveClick() }
        binding.subHeaderBinding.individualNameText.text = "${individual?.lastName}, ${individual?.firstName}"
        binding.subHeaderBinding.descriptionText.text = facility.siteName
        val image = if (clientImageData.isNotEmpty()) AppUtils().decodeImage(clientImageData) else null
        if (image != null) binding.subHeaderBinding.userImage.setImageBitmap(image)
        else binding.subHeaderBinding.userImage.setImageResource(R.drawable.defaultuser)

        // Rescheduling needs a new dose time, which this screen does not take.
        val allReasons = AppDatabaseHelper(this, 74).getEmarDispenseReasons(userKey())
        // The SELECT entry carries id -1, so a spinner still on it fails the check in onSaveClick.
        reasons = listOf(EmarMedDispenseReasonList(-1, "SELECT", "SELECT", 0)) + allReasons.filter { it.isReschedule != 1 }

        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = SkipPageAdapter()
        // ViewPager2 rejects a limit of 0, hence maxOf. With the limit at the page count every
        // page gets bound, so pages has an entry for each dose by the time Save reads it.
        viewPager.offscreenPageLimit = maxOf(1, skipList.size)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showMedicine(position)
            }
        })
        binding.leftArrowImage.setOnClick { viewPager.currentItem = viewPager.currentItem - 1 }
        binding.rightArrowImage.setOnClick { viewPager.currentItem = viewPager.currentItem + 1 }
        showMedicine(0)
    }

    /**
     * The same key selects the dispense reasons and the local schedule rows written after a save.
     */
    private fun userKey(): Int = (applicationContext as GlobalData).getVisitRecord().priority

    private fun showMedicine(position: Int) {
        val dose = skipList.getOrNull(position) ?: return
        binding.medicineNameText.text = dose.medicationName
        binding.instructionText.text = dose.instruction
        binding.leftArrowImage.setVisible(position > 0)
        // The arrows are hidden at the ends, so arrow clicks never move before the first page or
        // after the last.
        binding.rightArrowImage.setVisible(position < skipList.size - 1)
    }

    /**
     * Plain RecyclerView pages over skipList; the page state lives in the bindings kept in pages.
     */
    private inner class SkipPageAdapter : RecyclerView.Adapter<SkipPageAdapter.PageHolder>() {
        inner class PageHolder(val page: FragmentSkipMedicineBinding) : RecyclerView.ViewHolder(page.root)

        override fun getItemCount(): Int = skipList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(FragmentSkipMedicineBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val dose = skipList[position]
            val page = holder.page
            // Recorded on every bind, so a rebound holder replaces the binding for that position.
            pages[position] = page
            // Shows used over total dosage: usageDosage 1 and totalDosage 3 give 1/3.
            page.textViewMedicineCount.text = "${dose.usageDosage}/${dose.totalDosage}"
            page.textViewMedicineTaken.text = dose.currentDosage.toString()
            // A missing scheduled time is passed as an empty string.
            page.textViewDateSelected.text = MedicationScheduleFilter().toMonthFirstDate(dose.scheduledDateTime.orEmpty())
            page.textViewTimeSelected.text = MedicationScheduleFilter().toTime12hFromDateTime(dose.scheduledDateTime)
            // A new spinner adapter per bind starts on its first item, the SELECT entry.
            page.spinnerSkipReason.adapter = MedDispenseReasonAdapter(reasons)
            // Earlier notes are filled in only for a dose already marked SKIPPED, compared without
            // regard to case.
            if (dose.scheduledStatus.equals(EmarStatus.SKIPPED.name, true)) page.editTextNotes.setText(dose.recordNotes)
        }
    }

    /**
     * Null when the page was never bound or the spinner holds no reason.
     */
    private fun selectedReason(position: Int): EmarMedDispenseReasonList? =
        pages[position]?.spinnerSkipReason?.selectedItem as? EmarMedDispenseReasonList

    private fun onSaveClick() {
        // The user id sent with each skip comes from the billing info, while userKey reads the
        // visit record.
        val userId = (applicationContext as GlobalData).getBillingInfo().priority
        val inputs = ArrayList<SkipMedicineSaveInput>()
        // All views are read here on the main thread, before the coroutine starts on IO.
        for ((index, dose) in skipList.withIndex()) {
            val reason = selectedReason(index)
            // A missing reason, or the SELECT id -1, stops the save on that page, and a missing id
            // counts as -1. Nothing has been sent at this point.
            if (reason == null || (reason.medDispenseReasonID ?: -1) < 0) {
                viewPager.currentItem = index
                showAlert(getString(R.string.emar_skip_select_reason))
                return
            }
            // The site id falls back to the facility's, then to 0. The reason id is non-null
            // because the check above passed, and empty notes give an empty string.
            inputs.add(
                SkipMedicineSaveInput(
                    index, dose.siteID ?: facility.siteID ?: 0, dose.medDispenseRecordID ?: 0,
                    dose.emarClientMedicationID ?: 0, dose.emarScheduleID ?: 0, dose.scheduledDateTime.orEmpty(),
                    userId, reason.medDispenseReasonID!!, pages[index]?.editTextNotes?.text?.toString().orEmpty(),
                    0, 0, dose.emarOrderID ?: 0
                )
            )
        }
        // Every exit from the coroutine dismisses this indicator on the main thread.
        LoadingManager.getInstance().show(this)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // One validation call per input, in page order. The first unsuccessful HTTP
                // response or non-empty stopMessage ends the save before anything is stored.
                for ((index, input) in inputs.withIndex()) {
                    val check = repository.saveRecordValidation(
                        input.emarScheduleID, EmarStatus.SKIPPED.name, input.reScheduledDateTime, input.emarOrderID,
                        "", MedicationScheduleFilter().getCurrentDateTimeAmPm(), input.userID
                    )
                    val stop = check.body()?.stopMessage
                    // isSuccessful means an HTTP 2xx status. A failed call shows the HTTP status
                    // message, while a stop shows the stop text.
                    if (!check.isSuccessful || !stop.isNullOrEmpty()) {
                        // Views and dialogs are touched only after switching back to the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            LoadingManager.getInstance().dismiss()
                            viewPager.currentItem = index
                            showAlert(if (check.isSuccessful) stop.orEmpty() else "Error : ${check.message()}")
                        }
                        return@launch
                    }
                }
                // All inputs go out in one call, only after every validation has passed.
                val saved = repository.saveSkippedMedicines(inputs)
                // A missing body yields no errors. Empty descriptions are dropped, and the rest
                // are shown one per line.
                val errors = saved.body()?.skipInputError?.mapNotNull { it.errorDesc }?.filter { it.isNotEmpty() }.orEmpty()
                if (!saved.isSuccessful || errors.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        LoadingManager.getInstance().dismiss()
                        showAlert(if (saved.isSuccessful) errors.joinToString("\n") else "Error : ${saved.message()}")
                    }
                    return@launch
                }
                // The medication screen reads the local store, so the day's schedule is fetched again.
                val siteId = facility.siteID.toString()
                // An unsuccessful refresh gives a null body. The store is then left as it was, and
                // the screen still finishes with RESULT_OK.
                val schedule = repository.getScheduledList(siteId, selectedDate).body()
                if (schedule != null) {
                    val store = AppDatabaseHelper(applicationContext, 74)
                    val key = userKey()
                    // Writes the individuals, then every dose of every individual flattened into
                    // one list, under the same key and site.
                    store.saveEmarMedications(schedule.eMarMedicationScheduledReslt, key, true, siteId)
                    store.insertMedicationSchedule(
                        schedule.eMarMedicationScheduledReslt.flatMap { it.medicationScheduledDetailsReslt }, key, true, siteId
                    )
                }
                withContext(Dispatchers.Main) {
                    LoadingManager.getInstance().dismiss()
                    Toast.makeText(this@SkipMedicineActivity, getString(R.string.emar_skip_saved), Toast.LENGTH_LONG).show()
                    setResult(RESULT_OK)
                    finish()
                }
            } catch (e: Exception) {
                // Any thrown exception, whether from the network calls or the store, ends in an
                // alert with its message, and the screen stays open.
                withContext(Dispatchers.Main) {
                    LoadingManager.getInstance().dismiss()
                    showAlert("Exception : ${e.localizedMessage}")
                }
            }
        }
    }

    private fun showAlert(message: String) {
        AlertDialogHelper().showAlertDialog(this, getString(R.string.alert_title), message, "Ok")
    }

    fun onBackClick(view: View?) {
        finish()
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
}
