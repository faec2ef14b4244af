/*
 * Records one administration of a scheduled or PRN medication. It shows the dose counts and lets
 * the user take the administer time as now or pick a custom date and time, add an optional
 * follow-up time and notes, and, for PRN doses, choose a reason and write a justification note.
 * Arguments read in onAttach seed the views in onViewCreated, and DateTimePicker calls back into
 * onDateSelected and onTimeSelected, which write month-first date and 12-hour time text into the
 * views. Those text views are the only store of the chosen times, so validateFollowUp and
 * buildRecordMedicine read them back and must run only after the view exists. When an existing
 * record is edited and validation is not due, the inputs are locked.
 */
package app.orderapproval

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.RecordMedicineBinding
import app.dialog.AlertDialogHelper
import app.dialog.DateTimePicker
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import app.enums.EmarStatus
import app.enums.RecordSource
import app.enums.ScheduleType
import listener.RecordMedicineListener
import com.talbeno.android.data.model.RecordMedicine
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarPRNReasonList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.digitalagency.R
import com.talbeno.android.emar.ui.RecordMedicineActivity
import com.talbeno.android.global.GlobalData
import emar.viewmodel.EmarRecordMedicineViewModel

class RecordMedicineFragment : Fragment(), RecordMedicineListener {

    /**
     * Assigned in onCreateView; being lateinit, any access before that throws.
     */
    private lateinit var binding: RecordMedicineBinding

    /**
     * Schedule entry being recorded, read from the "MEDICINE_DETAILS" argument; its status, PRN
     * flag and IDs drive both the initial view state and the built record.
     */
    private lateinit var medicineDetails: MedicationScheduledDetailsReslt
    /**
     * Read from the "Facility" argument in onAttach.
     */
    lateinit var facility: EmarFacilityResponse
    /**
     * Read from the "isEdit" argument; it is null only when the fragment has no arguments, and
     * then the non-null assertion in onViewCreated throws.
     */
    private var isEdit: Boolean? = false
    /**
     * Date string from the "DATE" argument; it seeds the initial administer date and is the
     * starting date handed to both date pickers.
     */
    private lateinit var selectedDate: String
    /**
     * 0 while the administer time is the current time, 1 when the user picks it; sent unchanged in
     * the built record.
     */
    private var administerMode = 0
    /**
     * Spinner choices, empty until PRN reasons load; after loading, index 0 holds the placeholder
     * entry.
     */
    private var reasonList = ArrayList<EmarPRNReasonList>()

    private lateinit var recordMedicineViewModel: EmarRecordMedicineViewModel

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Called from onDestroyView so that no cached view outlives the fragment's view.
     */
    fun clearViewCache() {
        viewCache.clear()
    }



    /**
     * Enables or disables all input fields and click areas, shows the time layouts as disabled
     * and notifies the hosting activity.
     */
    private fun setInputsEnabled(enabled: Boolean) {
        binding.layoutDate.isEnabled = enabled
        binding.layoutTime.isEnabled = enabled
        binding.layoutFollowUpDate.isEnabled = enabled
        binding.layoutFollowUpTime.isEnabled = enabled
        binding.spinnerReason?.isEnabled = enabled
        binding.editTextJustificationNote?.isEnabled = enabled
        binding.editTextNotes.isEnabled = enabled
        binding.checkBoxFollowUp.isEnabled = enabled
        binding.radioButtonCurrentTime.isEnabled = enabled
        binding.radioButtonCustomTime.isEnabled = enabled
        binding.constraintLayoutTime.setBackgroundResource(R.drawable.drawable_corner_emar_skip_record_disabled)
        binding.constraintLayoutFollowUpTime.setBackgroundResource(R.drawable.drawable_corner_emar_skip_record_disabled)
        (activity as? RecordMedicineActivity)?.lockSaveButton()
    }

    /**
     * Enables or disables the Follow Up input fields and surrounding ViewGroups, and clears the fields when enabled.
     */
    private fun setFollowUpEnabled(enabled: Boolean) {
        binding.layoutFollowUpDate.isEnabled = enabled
        binding.layoutFollowUpTime.isEnabled = enabled
        ViewUtils.setVisible(binding.constraintLayoutFollowUpTime, enabled)
        // Clearing on enable means checking the box always starts from empty fields, so any preset
        // follow-up values must be written after the box is checked, as onViewCreated does.
        if (enabled) {
            binding.textViewFollowUpDate.text = ""
            binding.textViewFollowUpTime.text = ""
            binding.constraintLayoutFollowUpTime.setBackgroundResource(R.drawable.drawable_corner_emar_skip_record)
        } else {
            binding.constraintLayoutFollowUpTime.setBackgroundResource(R.drawable.drawable_corner_emar_skip_record_disabled)
        }
    }

    /**
     * Choosing current time pins the date and time to the present and blocks the pickers; any
     * other button enables the pickers and keeps whatever text is already shown.
     */
    private fun onAdministerModeChanged(group: android.widget.RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radioButtonCurrentTime -> {
                administerMode = 0
                binding.layoutDate.isEnabled = false
                binding.layoutTime.isEnabled = false
                // Each switch back to current time rewrites both fields with today's date and the
                // present time, discarding any custom choice.
                binding.textViewDate.text = MedicationScheduleFilter().getCurrentDateMonthFirst()
                binding.textViewTime.text = MedicationScheduleFilter().getCurrentTime12h()
            }
            else -> {
                administerMode = 1
                binding.layoutDate.isEnabled = true
                binding.layoutTime.isEnabled = true
            }
        }
    }

    /**
     * Checking shows and clears the follow-up fields; unchecking hides and disables them.
     */
    private fun onFollowUpToggled(button: CompoundButton, isChecked: Boolean) {
        setFollowUpEnabled(isChecked)
    }

    private fun onReasonsLoaded(reasons: ArrayList<EmarPRNReasonList>) {
        // Placeholder with reason ID -1; buildRecordMedicine maps -1 to 0 and validateFollowUp
        // rejects it, so PRN doses need a real reason picked.
        val emarPRNReasonList = EmarPRNReasonList("SELECT", "SELECT", -1)
        // The emitted list itself is kept and the placeholder is inserted into it, so every real
        // reason moves up one index.
        reasonList = reasons
        reasonList.add(0, emarPRNReasonList)
        val prnReasonAdapter = app.dranero.adapter.PrnReasonAdapter(reasonList)
        binding.spinnerReason?.adapter = prnReasonAdapter
        // Only a previously recorded dose restores its justification note and reason; new records
        // stay on the placeholder.
        if (medicineDetails.scheduledStatus == EmarStatus.RECORDED.name) {
            medicineDetails.prnJustificationNote?.let {
                binding.editTextJustificationNote?.setText(it)
            }
            // Runs after the placeholder insert so the index matches the spinner rows, e.g. the
            // second real reason sits at index 2.
            if (reasonList.isNotEmpty() && getSelectedReasonIndex() != -1) {
                binding.spinnerReason?.setSelection(getSelectedReasonIndex())
            }
        }
    }

    /**
     * Returns the first position whose internalName equals the record's reasonTypeInternalName
     * ignoring case, or -1 when nothing matches or the list is empty.
     */
    fun getSelectedReasonIndex(): Int {
        for (i in 0 until reasonList.size) {
            if (reasonList[i].internalName.equals(
                    medicineDetails.reasonTypeInternalName, true
                )
            ) {
                return i
            }
        }
        return -1
    }



    /**
     * Builds the request from the current view text and medicineDetails; it throws if the
     * application context is not GlobalData, if a date string fails conversion, or if any of the
     * four schedule IDs is null.
     */
    fun buildRecordMedicine(): RecordMedicine {
        val globalData = activity?.applicationContext as GlobalData
        val billingInfo = globalData.getBillingInfo()
        // Date text and time text joined by a space give "MM-dd-yyyy hh:mm a", the form
        // onDateSelected and onTimeSelected write, which is then converted to the standard format.
        val administerDate =
            "${binding.textViewDate.text} ${binding.textViewTime.text}"
        val medAdministerDate = MedicationScheduleFilter().convertMonthFirstToStandard(administerDate)!!
        val type = billingInfo.priority
        val notes = binding.editTextNotes.text.toString()
        val followUp = if (binding.checkBoxFollowUp.isChecked) 1 else 0
        // Follow-up text is used only while the box is checked; unchecked sends an empty string
        // and skips conversion.
        val followUpDate =
            if (binding.checkBoxFollowUp.isChecked) "${binding.textViewFollowUpDate.text} ${binding.textViewFollowUpTime.text}" else ""
        val followUpDateStandard =
            if (followUpDate.isNotEmpty()) MedicationScheduleFilter().convertMonthFirstToStandard(
                followUpDate
            )!! else followUpDate
        // Reason ID stays 0 when the spinner is absent from the layout, has no selection or shows
        // the placeholder's -1; otherwise the selected reason's reasonTypeID is sent.
        val defaultReasonType = 0
        var reasonType = defaultReasonType
        binding.spinnerReason?.let {
            if (it.selectedItem != null) {
                val reasonTypeId =
                    (it.selectedItem as com.talbeno.android.data.pojo.EmarPRNReasonList).reasonTypeID
                reasonType = if (reasonTypeId != -1) reasonTypeId else defaultReasonType
            }
        }
        // The trimmed justification note is what goes into this position of the record.
        val route = binding.editTextJustificationNote?.text?.trim()
        val recordMedicine = RecordMedicine(
            0,
            medicineDetails.siteID!!,
            medicineDetails.medDispenseRecordID!!,
            medicineDetails.emarClientMedicationID!!,
            medicineDetails.emarScheduleID!!,
            medAdministerDate,
            followUp,
            followUpDateStandard,
            type,
            1,
            notes,
            administerMode,
            reasonType.toInt(),
            route.toString(),
            RecordSource.MOBILE.name
        )
        return recordMedicine
    }

    /**
     * The view tells which field was tapped; the date is written month-day-year, then the matching
     * time layout is clicked so the time picker opens right after a date is chosen.
     */
    override fun onDateSelected(dayOfMonth: String, month: String, year: String, view: View) {
        try {
            if (view.id == R.id.layoutDate) {
                binding.textViewDate.text = "$month" + "-" + "$dayOfMonth" + "-" + "$year"
                binding.layoutTime.performClick()
            } else if (view.id == R.id.layoutFollowUpDate) {
                binding.textViewFollowUpDate.text = "$month" + "-" + "$dayOfMonth" + "-" + "$year"
                binding.layoutFollowUpTime.performClick()
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Builds "hour:minutes" from the picker and converts it to 12-hour text; the administer time
     * is taken as is, while a follow-up time is kept only if the follow-up date plus this time is
     * strictly later than the shown administer date and time.
     */
    override fun onTimeSelected(hourOfDay: String, minutes: String, view: View) {
        try {
            val date = binding.textViewDate.text
            val installationTime = binding.textViewTime.text
            val followUpDate = binding.textViewFollowUpDate.text
            val followUpTime24 = "$hourOfDay:$minutes"
            val followUpTime12 = MedicationScheduleFilter().toTime12hFromShort(followUpTime24)
            if (view.id == R.id.layoutTime) {
                binding.textViewTime.text = followUpTime12
            } else if (view.id == R.id.layoutFollowUpTime) {
                val administerDateTime = "$followUpDate $followUpTime12"
                val currentDate = "$date $installationTime"
                val compare = MedicationScheduleFilter().compareDates(
                    administerDateTime,
                    currentDate,
                    "MM-dd-yyyy hh:mm a"
                )
                // Zero or below means the follow-up is not later, equal times included; both
                // follow-up fields are cleared so the user must pick date and time again, and the
                // return leaves the time empty.
                if (compare <= 0) {
                    binding.textViewFollowUpTime.text = ""
                    binding.textViewFollowUpDate.text = ""
                    // No alert is shown when the fragment has no activity, but the fields are
                    // still cleared.
                    val activity = activity
                    if (activity != null) {
                        AlertDialogHelper().showAlertDialog(
                            activity,
                            getString(R.string.alert_title),
                            "Follow Up Time should be greater than Administer Time",
                            "Ok"
                        )
                    }
                    return
                }
                binding.textViewFollowUpTime.text = followUpTime12
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Arguments are read here, before any view exists, so onViewCreated can use them; a missing
     * MEDICINE_DETAILS, Facility or DATE argument throws. The view model is scoped to this
     * fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        recordMedicineViewModel = ViewModelProvider(this).get(EmarRecordMedicineViewModel::class.java)

        medicineDetails = arguments?.getParcelable<MedicationScheduledDetailsReslt>("MEDICINE_DETAILS")!!
        facility = arguments?.getParcelable<EmarFacilityResponse>("Facility")!!
        selectedDate = arguments?.getString("DATE")!!
        isEdit = arguments?.getBoolean("isEdit")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container because the fragment manager adds the returned root
        // itself.
        binding = RecordMedicineBinding.inflate(inflater, container, false)
        val view = binding.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // e.g. usage 2 and total 4 display "2/4".
        val countDose = "${medicineDetails.usageDosage}/${medicineDetails.totalDosage}"
        binding.textViewDosage.text = countDose
        binding.textViewCurrentDosage.text = medicineDetails.currentDosage.toString()

        // Initially, set the "Current Time" RadioButton as checked
        binding.radioButtonCurrentTime.isChecked = true
        // Runs before the checkbox listener is attached, so it hides the follow-up section without
        // going through onFollowUpToggled.
        setFollowUpEnabled(false)

        // Check if the "Current Time" RadioButton is checked and update the UI accordingly
        if (binding.radioGroupTime.checkedRadioButtonId == R.id.radioButtonCurrentTime) {
            binding.layoutDate.isEnabled = false
            binding.layoutTime.isEnabled = false
            // The initial date comes from the DATE argument rather than today, while the time is
            // the present time; later switches back to current time use today's date instead.
            binding.textViewDate.text = MedicationScheduleFilter().toMonthFirstDateOnly(selectedDate)
            binding.textViewTime.text = MedicationScheduleFilter().getCurrentTime12h()
        } else {
            binding.layoutDate.isEnabled = true
            binding.layoutTime.isEnabled = true
        }

        // Set up the RadioGroup listener to handle changes
        binding.radioGroupTime.setOnCheckedChangeListener { group, checkedId ->
            onAdministerModeChanged(group, checkedId)
        }

        // Set up listeners for other UI elements
        binding.checkBoxFollowUp.setOnCheckedChangeListener { button, isChecked ->
            onFollowUpToggled(button, isChecked)
        }

        // DatePicker and TimePicker listeners
        ViewUtils.setClickListener(binding.layoutDate) { layout ->
            activity?.let {
                // Each tap builds a new picker with this fragment as listener, so the chosen value
                // comes back through onDateSelected or onTimeSelected with the tapped layout.
                val myDate = DateTimePicker(it, this)
                myDate.showDatePicker(layout, selectedDate)
            }
        }
        ViewUtils.setClickListener(binding.layoutTime) { layout ->
            activity?.let {
                val myTime = DateTimePicker(it, this)
                myTime.showTimePicker(layout)
            }
        }

        ViewUtils.setClickListener(binding.layoutFollowUpDate) { layout ->
            activity?.let {
                val myDate = DateTimePicker(it, this)
                // The follow-up date picker also opens on selectedDate, not on the chosen
                // administer date.
                myDate.showDatePicker(layout, selectedDate)
            }
        }

        ViewUtils.setClickListener(binding.layoutFollowUpTime) { layout ->
            activity?.let {
                val myTime = DateTimePicker(it, this)
                myTime.showTimePicker(layout)
            }
        }

        // Handle editing state of a record
        if (medicineDetails.scheduledStatus == EmarStatus.RECORDED.name) {
            // The listeners are already attached, so checking the box here runs
            // setFollowUpEnabled(true), which clears the follow-up text; the stored follow-up date
            // and time must therefore be written afterwards, as below.
            binding.checkBoxFollowUp.isChecked = medicineDetails.isFollowUp == 1
            if (medicineDetails.isFollowUp == 1) {
                // Stored follow-up date and time-with-seconds are converted to the month-first and
                // 12-hour forms the view and buildRecordMedicine expect.
                val date = MedicationScheduleFilter().toMonthFirstDateOnly(medicineDetails.followUpsDate!!)
                val time12 = MedicationScheduleFilter().toTime12hFromTimeWithSeconds(medicineDetails.followUpsTime!!)
                binding.textViewFollowUpDate.text = date
                binding.textViewFollowUpTime.text = time12
            }
            binding.editTextNotes.setText(medicineDetails.recordNotes)
            // Fires onAdministerModeChanged, enabling the pickers; the recorded date and time then
            // overwrite the fields, and administerMode is set to 1.
            binding.radioButtonCustomTime.isChecked = true
            val recordDate = MedicationScheduleFilter().toMonthFirstDate("${medicineDetails.recordDate!!} ${medicineDetails.recordTime!!}")
            val recordTime12 = MedicationScheduleFilter().toTime12hFromFullDateTime("${medicineDetails.recordDate!!} ${medicineDetails.recordTime!!}")
            binding.textViewDate.text = recordDate
            binding.textViewTime.text = recordTime12
            administerMode = 1
        }

        // PRN-specific setup
        if (binding.groupPrn != null) {
            // groupPrn may be absent from a layout; when present it is shown only for PRN
            // schedules, with the status compared after uppercasing.
            ViewUtils.setVisible(binding.groupPrn!!, medicineDetails.scheduledOrPrnStatus?.uppercase() == ScheduleType.PRN.name)
        }
        if (medicineDetails.scheduledOrPrnStatus?.uppercase() == ScheduleType.PRN.name) {
            // The load starts before observing, and the observer is bound to viewLifecycleOwner,
            // so onReasonsLoaded runs for each emitted list only while the view exists.
            recordMedicineViewModel.loadPrnReasons()
            recordMedicineViewModel.prnReasonList.observe(viewLifecycleOwner) { resultList ->
                onReasonsLoaded(resultList)
            }
        }

        val roles = recordMedicineViewModel.getRoles()
        var currentRole: String? = null

        if (roles.isNotEmpty()) {
            // Only the first role is passed on; with no roles currentRole stays null.
            currentRole = roles[0].medRollName
        }

        // When editing, inputs are locked unless the record is still open for validation
        if (isEdit!!) {
            // When editing, all inputs are locked if the schedule's next validation is not due for
            // this role; nextValidationDateTime must be non-null here.
            val validationDue = MedicationScheduleFilter().isValidationDue(medicineDetails.nextValidationDateTime!!, currentRole)
            if (!validationDue) {
                setInputsEnabled(false)
            }
        }
    }

    /**
     * Shows at most one alert and returns false on the first failed check: a checked follow-up
     * needs both date and time, and a PRN dose needs a real reason.
     */
    fun validateFollowUp(): Boolean {
        var dateTime = ""
        // dateTime stays empty unless both the follow-up date and time are filled, so one without
        // the other fails.
        if (binding.textViewFollowUpDate.text.toString().isNotEmpty()) {
            if (binding.textViewFollowUpTime.text.toString().isNotEmpty()) {
                dateTime = "${binding.textViewFollowUpDate.text} ${binding.textViewFollowUpTime.text}"
            }
        }
        if (binding.checkBoxFollowUp.isChecked) {
            if (dateTime.isEmpty()) {
                AlertDialogHelper().showAlertDialog(
                    activity!!,
                    getString(R.string.alert_title),
                    "Please select Follow Up Date and Time",
                    "Ok"
                )
                return false
            }
        }
        if (medicineDetails.scheduledOrPrnStatus?.uppercase() == ScheduleType.PRN.name) {
            // A missing spinner or no selection counts as -1, the same as the placeholder.
            val reasonInternalName = if (binding.spinnerReason?.selectedItem != null) (binding.spinnerReason?.selectedItem as com.talbeno.android.data.pojo.EmarPRNReasonList).reasonTypeID else -1
            if (reasonInternalName == -1) {
                AlertDialogHelper().showAlertDialog(
                    activity!!,
                    getString(R.string.alert_title),
                    "Please Select Reason",
                    "Ok"
                )
            }
            // The PRN path returns here; non-PRN doses pass once the follow-up check succeeds.
            return reasonInternalName != -1
        }
        return true
    }
}
