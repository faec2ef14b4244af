/*
 * Turns each chosen dose into a RecordMedicineFragment page and, on Save, runs a chain of steps.
 * First every page's validateFollowUp runs, then one validateEmarRecord call per built record,
 * then a single saveMedication for all records, then getScheduledList. Each step's answer arrives
 * through an EmarRecordMedicineViewModel LiveData observer, which starts the next step.
 * onValidation and validateNext hand control back and forth through validationIndex until every
 * record has passed. recordList, fragments and records share one order and length, and an index
 * into one is used on the others.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.chat2.LoadingManager
import app.databinding.RecordMedicineActivityBinding
import app.dialog.AlertDialogHelper
import app.dranero.MedicationScheduleFilter
import app.dranero.setOnClick
import app.dranero.setVisible
import app.enums.EmarStatus
import app.orderapproval.RecordMedicineFragment
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.model.RecordMedicine
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarRecordValidationResponse
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.data.pojo.SaveEmarRecordResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import emar.viewmodel.EmarRecordMedicineViewModel

/**
 * Records the administration of the medications chosen on EmarMedicationActivity (extras
 * RECORD_LIST, SCHEDULED_MEDICATION_DETAILS, Facility, DATE, isEdit, clientImageData): one
 * RecordMedicineFragment page per medication. Save checks each page, asks the server to validate
 * each record (a stop ends the save, warnings need a YES), saves them all, refreshes the day's
 * schedule in the local store and returns RESULT_OK.
 */
class RecordMedicineActivity : AutoLogoutActivity2() {

    private lateinit var binding: RecordMedicineActivityBinding
    private lateinit var viewModel: EmarRecordMedicineViewModel
    private lateinit var viewPager: ViewPager2
    private lateinit var facility: EmarFacilityResponse
    private lateinit var selectedDate: String
    /**
     * The doses in page order; the same index is used for fragments and records.
     */
    private var recordList: ArrayList<MedicationScheduledDetailsReslt> = ArrayList()
    /**
     * One page per dose, built once in onCreate and handed back by the pager adapter, so Save can
     * ask every page directly.
     */
    private val fragments = ArrayList<RecordMedicineFragment>()
    /**
     * Built from the pages once Save passes the page checks, and kept while the validation chain
     * walks it.
     */
    private var records: List<RecordMedicine> = ArrayList()
    /**
     * The record currently waiting for validation; it moves forward only after a passing or
     * confirmed answer.
     */
    private var validationIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecordMedicineActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        recordList = intent.getParcelableArrayListExtra("RECORD_LIST") ?: ArrayList()
        val individual = intent.getParcelableExtra<EMarMedicationScheduledReslt>("SCHEDULED_MEDICATION_DETAILS")
        facility = intent.getParcelableExtra("Facility")!!
        // DATE and Facility must be present; the !! calls throw if they are not.
        selectedDate = intent.getStringExtra("DATE")!!
        val isEdit = intent.getBooleanExtra("isEdit", false)
        val clientImageData = intent.getStringExtra("clientImageData").orEmpty()

        viewModel = ViewModelProvider(this)[EmarRecordMedicineViewModel::class.java]

        binding.saveHeader.headTextView.text = getString(R.string.emar_record_medication)
        binding.saveHeader.backButton.setOnClick { finish() }
        binding.saveHeader.saveButton.setOnClick { onSaveClick() }
        binding.subHeaderSite.individualNameText.text = "${individual?.lastName}, ${individual?.firstName}"
        binding.subHeaderSite.descriptionText.text = facility.siteName
        // Only non-empty image data is decoded, and a null decode result also falls back to the
        // default picture.
        val image = if (clientImageData.isNotEmpty()) AppUtils().decodeImage(clientImageData) else null
        if (image != null) binding.subHeaderSite.userImage.setImageBitmap(image)
        else binding.subHeaderSite.userImage.setImageResource(R.drawable.defaultuser)

        for ((index, dose) in recordList.withIndex()) {
            // After recreation the pager shows the restored pages, so those are the ones kept.
            val restored = supportFragmentManager.findFragmentByTag("f$index") as? RecordMedicineFragment
            // The tag matches FragmentStateAdapter's own f plus item id. The item id is the
            // position here because getItemId is not overridden.
            fragments.add(restored ?: RecordMedicineFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("MEDICINE_DETAILS", dose)
                    putParcelable("Facility", this@RecordMedicineActivity.facility)
                    putString("DATE", selectedDate)
                    putBoolean("isEdit", isEdit)
                }
            })
        }
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            // Returns the stored instance rather than a new one, so the page the user edits is the
            // one held in fragments.
            override fun createFragment(position: Int) = fragments[position]
        }
        // Every page stays created, so Save can read all of them.
        viewPager.offscreenPageLimit = maxOf(1, fragments.size)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the name, instruction and arrows above the pager in step with the visible
                // page.
                showMedicine(position)
            }
        })
        // showMedicine hides the arrows at the ends, so they never step before the first page or
        // past the last.
        binding.imageViewLeftArrow.setOnClick { viewPager.currentItem = viewPager.currentItem - 1 }
        binding.imageViewRightArrow.setOnClick { viewPager.currentItem = viewPager.currentItem + 1 }
        // Fills the header for the first page up front; an empty list leaves it unchanged.
        showMedicine(0)

        viewModel.validationResponse.observe(this) { onValidation(it) }
        viewModel.saveRecordResponse.observe(this) { onSaved(it) }
        // Last step of a save: the refreshed schedule is stored for the site, and only then does
        // the screen return RESULT_OK.
        viewModel.scheduledListResponse.observe(this) { response ->
            viewModel.saveScheduledList(response, true, facility.siteID.toString())
            setResult(RESULT_OK)
            finish()
        }
        viewModel.errorMessage.observe(this) { showAlert(it) }
        viewModel.serviceErrorMessage.observe(this) { showAlert(it) }
        viewModel.loadingState.observe(this) { loading ->
            if (loading) LoadingManager.getInstance().show(this) else LoadingManager.getInstance().dismiss()
        }
    }

    private fun showMedicine(position: Int) {
        val dose = recordList.getOrNull(position) ?: return
        binding.textViewMedicineName.text = dose.medicationName
        binding.textViewInstruction.text = dose.instruction
        binding.imageViewLeftArrow.setVisible(position > 0)
        // With 3 doses, page 0 shows only the right arrow, page 2 only the left, and page 1 both.
        binding.imageViewRightArrow.setVisible(position < recordList.size - 1)
    }

    /** Called by a page whose record may no longer be changed: nothing can be saved. */
    fun lockSaveButton() {
        binding.saveHeader.saveButton.isEnabled = false
        // Dimmed so the disabled state is visible.
        binding.saveHeader.saveButton.alpha = 0.5f
    }

    private fun onSaveClick() {
        // Pages are checked in order, and the first failing one is brought into view; nothing is
        // sent while any page fails.
        for ((index, fragment) in fragments.withIndex()) {
            if (!fragment.validateFollowUp()) {
                viewPager.currentItem = index
                return
            }
        }
        // Built only after every page passes, one record per page in page order.
        records = fragments.map { it.buildRecordMedicine() }
        validationIndex = 0
        // Starts the chain at the first record. Each answer arrives in onValidation, which calls
        // back here.
        validateNext()
    }

    private fun validateNext() {
        // Once every record has passed, all of them go out in one save. With 3 records, record 0
        // passes, 1 warns and is confirmed, and 2 passes. The index then reaches 3 and the save
        // starts.
        if (validationIndex >= records.size) {
            viewModel.saveMedication(records)
            return
        }
        val record = records[validationIndex]
        // The order id is taken from recordList at the same index, relying on records matching
        // recordList in order.
        viewModel.validateEmarRecord(
            record.emarScheduleID,
            EmarStatus.RECORDED.name,
            record.recordDateTime,
            recordList[validationIndex].emarOrderID,
            record.followUpsDateTime,
            MedicationScheduleFilter().getCurrentDateTimeAmPm(),
            record.recordUserID
        )
    }

    private fun onValidation(response: EmarRecordValidationResponse) {
        val rows = response.emarRecordValidationReslt
        val title = getString(R.string.alert_title)
        when {
            // A stop message, or any row with proceed 0, halts the chain. The page concerned is
            // shown and the dialog's callback does nothing, so nothing is saved. A new Save starts
            // again from the first record.
            !response.stopMessage.isNullOrEmpty() || rows.any { it.proceed == "0" } -> {
                viewPager.currentItem = validationIndex
                AlertDialogHelper().showRecordValidationDialog(
                    this, title, response.stopMessage.orEmpty(), true, rows
                ) { }
            }
            // Rows without a stop are warnings; the chain moves on only through the dialog's
            // callback.
            rows.isNotEmpty() -> {
                viewPager.currentItem = validationIndex
                AlertDialogHelper().showRecordValidationDialog(
                    this, title, response.warningMessage.orEmpty(), false, rows
                ) {
                    validationIndex++
                    validateNext()
                }
            }
            else -> {
                // No rows and no stop means the record passes straight away.
                validationIndex++
                validateNext()
            }
        }
    }

    private fun onSaved(response: SaveEmarRecordResponse) {
        // Missing or blank descriptions are dropped. Any remaining error is shown one per line,
        // the schedule is not refreshed, and the screen stays open.
        val errors = response.responseInputError.mapNotNull { it.errorDesc }.filter { it.isNotEmpty() }
        if (errors.isNotEmpty()) {
            showAlert(errors.joinToString("\n"))
            return
        }
        Toast.makeText(this, getString(R.string.emar_record_saved), Toast.LENGTH_LONG).show()
        // The medication screen reads the local store, so the day's schedule is fetched again.
        viewModel.getScheduledList(facility.siteID.toString(), selectedDate)
    }

    /**
     * Shared by the save errors and the view model's two error streams.
     */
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
