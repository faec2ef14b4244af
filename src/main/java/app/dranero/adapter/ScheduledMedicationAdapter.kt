/*
 * Renders each scheduled medication dose as a card whose status label, background and active
 * controls are decided per row. onBindViewHolder first calls bindStatusView, then fills in the
 * name, time, dosage and nurse fields. bindStatusView checks, in order, the stored RECORDED and
 * SKIPPED statuses, then the PRN schedule type, then MedicationScheduleFilter's past, within and
 * before buffer-window tests, and it stops at the first match. Status labels are looked up by
 * internal name in arrayListStatus. The Skip, Record and Edit clicks all go through one callback
 * with the holder's position and the clicked view.
 */
package app.dranero.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AdapterEmarMedicationStatusBinding
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.digitalagency.R
import app.enums.EmarStatus
import app.enums.ScheduleType

class ScheduledMedicationAdapter(
    scheduledMedicationList: List<MedicationScheduledDetailsReslt>,
    private val context: Context,
    private val arrayListStatus :ArrayList<EmaRAllMedStatusList>,
    private val onButtonClickListener: (position: Int, view: View) -> Unit,
    private val recyclerViewItemClickListener:(medicationId: String, medicationDrugId: String, isChecked:Boolean) -> Unit
) : RecyclerView.Adapter<ScheduledMedicationAdapter.MedicationViewHolder>() {

    /**
     * Held by reference and read by position only, so a caller that changes the list must notify
     * the adapter.
     */
    private val scheduledMedications = scheduledMedicationList
    val selectedItems: MutableList<MedicationScheduledDetailsReslt> = mutableListOf()

    /**
     * Finds the first status entry whose internal name matches ignoring case, so "recorded"
     * matches RECORDED. first throws NoSuchElementException when nothing matches, so
     * arrayListStatus must hold every status name used below.
     */
    private fun resolveMedStatus(internalName: String): String =
        arrayListStatus
            .first { it.internalName.equals(internalName, ignoreCase = true) }
            .apply {
                // Writes an empty string into the shared entry when its label is null, which keeps
                // the non-null return type and gives later lookups the same blank label.
                if (medStatus.isNullOrEmpty()) medStatus = ""
            }
            .medStatus

    /**
     * Sets the status label, background, edit icon and checkbox for one row. Each branch returns
     * as soon as it has set them, so the order of the checks decides which status wins.
     */
    private fun bindStatusView(position: Int, holder: MedicationViewHolder) {

        val scheduledMedication = scheduledMedications[position]
        val item = holder.binding

        // ---------------------------
        // 1) Status: RECORDED
        // ---------------------------
        if (scheduledMedication.scheduledStatus?.uppercase() == EmarStatus.RECORDED.name) {
            with(item) {
                textViewMedicineStatus.text = resolveMedStatus(EmarStatus.RECORDED.name)
                // Only recorded and skipped rows show the edit icon, and the checkbox is hidden in
                // every branch.
                imageViewEdit.visibility = VISIBLE
                checkBoxSelect.visibility = GONE
                viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_recorded_bg_bottom)
                val drawable = context.resources.getDrawable(R.drawable.ic_pills)
                // Puts the pill icon at the start of the taken label, with no icons on the other
                // three sides.
                textViewMedicineTakenLabel.setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
                textViewMedicineTakenLabel.text = "Taken : "
            }
            // Returning here means a recorded row never reaches the PRN or time-window checks,
            // even when it is PRN.
            return
        }

        // ---------------------------
        // 2) Status: SKIPPED
        // ---------------------------
        if (scheduledMedication.scheduledStatus?.uppercase() == EmarStatus.SKIPPED.name) {
            with(item) {
                textViewMedicineStatus.text = resolveMedStatus(EmarStatus.SKIPPED.name)
                imageViewEdit.visibility = VISIBLE
                checkBoxSelect.visibility = GONE
                viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_skipped_bg_bottom)
            }
            return
        }

        // ---------------------------
        // 3) Status: PRN
        // ---------------------------
        if (scheduledMedication.scheduledOrPrnStatus?.uppercase() == ScheduleType.PRN.name) {
            // Any non-empty stored status other than recorded or skipped, which have already
            // returned, is shown as recorded. Only a null or empty status shows as pending.
            with(item) {
                if (!scheduledMedication.scheduledStatus.isNullOrEmpty()) {
                    textViewMedicineStatus.text = resolveMedStatus(EmarStatus.RECORDED.name)
                    viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_recorded_bg_bottom)
                } else {
                    textViewMedicineStatus.text = resolveMedStatus(EmarStatus.PENDING.name)
                    viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_pending_bg)
                }
                // PRN rows hide both the edit icon and the checkbox, whatever their status.
                imageViewEdit.visibility = GONE
                checkBoxSelect.visibility = GONE
            }
            return
        }
        /* ---------------------------------------------------------
         *  Helper: Get (buffer) Time
         * --------------------------------------------------------- */

        val scheduledTime =
            scheduledMedications[position].scheduledDateTime!!
        // The !! assertions require every non-PRN row that is neither recorded nor skipped to
        // carry both scheduledDateTime and bufferTime; otherwise binding throws
        // NullPointerException.
        val buffer =
            scheduledMedications[position].bufferTime!!

        /* ---------------------------------------------------------
         *  1) MISSED
         * --------------------------------------------------------- */
        if (MedicationScheduleFilter().isPastBufferWindow(scheduledTime, buffer)) {
            with(item) {
                textViewMedicineStatus.text = resolveMedStatus(EmarStatus.MISSED.name)
                imageViewEdit.visibility = GONE
                checkBoxSelect.visibility = GONE
                viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_missed_bg)
            }
            return
        }

        /* ---------------------------------------------------------
         *  2) PENDING
         * --------------------------------------------------------- */
        if (MedicationScheduleFilter().isWithinBufferWindow(scheduledTime,buffer) ) {
            // Reached only when isPastBufferWindow was false for the same time and buffer.
            with(item) {
                textViewMedicineStatus.text = resolveMedStatus(EmarStatus.PENDING.name)
                imageViewEdit.visibility = GONE
                checkBoxSelect.visibility = GONE
                viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_pending_bg)
            }
            return
        }

        /* ---------------------------------------------------------
         *  3) SCHEDULED (before buffer and not taken)
         * --------------------------------------------------------- */
        if (MedicationScheduleFilter().isBeforeBufferWindow(scheduledTime,buffer) ) {
            // Reached only when neither the past nor the within buffer-window test held.
            with(item) {
                textViewMedicineStatus.text = resolveMedStatus(EmarStatus.SCHEDULED.name)
                imageViewEdit.visibility = GONE
                checkBoxSelect.visibility = GONE
                viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_scheduled_bg_bottom)
            }
            return
        }

        /* ---------------------------------------------------------
         *  4) DEFAULT - Use Scheduled Status
         * --------------------------------------------------------- */
        with(item) {
            // Fallback when none of the three window tests holds: the stored status is shown as it
            // is, without a lookup in arrayListStatus, over the pending background.
            textViewMedicineStatus.text = scheduledMedications[position].scheduledStatus
            viewStatusBackground.setBackgroundResource(R.drawable.emar_medicine_pending_bg)
            imageViewEdit.visibility = GONE
            checkBoxSelect.visibility = GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicationViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = AdapterEmarMedicationStatusBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MedicationViewHolder(binding)
    }

    override fun getItemCount() = scheduledMedications.size

    class MedicationViewHolder(
        val binding: AdapterEmarMedicationStatusBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Lets callers map a position reported by the click callback back to its dose.
     */
    fun getScheduledMedication(position: Int) = scheduledMedications[position]

    fun getButtonClickListener(): (position: Int, view: View) -> Unit = onButtonClickListener

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MedicationViewHolder, position: Int) {


        // Set initial properties for each view in the item
        bindStatusView(position, holder)
        with(holder.binding) {
            textViewMedicineName.text = scheduledMedications[position].medicationName
            // A null instruction shows as "Instructions : " with nothing after it.
            textViewInstruction.text =
                "Instructions : ${scheduledMedications[position].instruction ?: ""}"
            val timeFr24 =
                MedicationScheduleFilter().toTime12hFromDateTime(scheduledMedications[position].scheduledDateTime)
            textViewTime.text = timeFr24

            // The nurse name and record time appear only for recorded rows, matched ignoring case
            // as in bindStatusView.
            if (scheduledMedications[position].scheduledStatus?.uppercase() == EmarStatus.RECORDED.name) {
                groupNurseTime.visibility = VISIBLE
                // Formatted last name first, as "lastName, firstName"; a null part is printed by
                // the string template as the text null.
                textViewNurse.text =
                    "${scheduledMedications[position].recordLastName}, ${scheduledMedications[position].recordFirstName}"
                val dateString = MedicationScheduleFilter().toTime12hFromTimeWithSeconds(
                    scheduledMedications[position].recordTime
                )
                // recordDate is asserted non-null, so a recorded row without a record date throws
                // here.
                val date = (MedicationScheduleFilter()).toDayFirstDate(scheduledMedications[position].recordDate!!)

                // Shows the date first, then the time, separated by one space.
                textViewMedicineTime.text = "$date $dateString"
            } else {
                groupNurseTime.visibility = GONE
            }

            // Shows used over total dosage, so usageDosage 2 and totalDosage 5 display as 2/5.
            textViewMedicineCount.text =
                "${scheduledMedications[position].usageDosage}/${scheduledMedications[position].totalDosage}"
            textViewMedicineToBeTaken.text =
                "${scheduledMedications[position].currentDosage}"
            // && binds tighter than ||, so the time header hides either when this row's
            // scheduledDateTime equals the previous row's or when the row is PRN in any letter
            // case. Position 0 has no previous row to compare with. Three doses at the same time
            // therefore show the header only on the first.
            if (position != 0 && scheduledMedications[position].scheduledDateTime == scheduledMedications[position - 1].scheduledDateTime || scheduledMedications[position].scheduledOrPrnStatus.equals(
                    ScheduleType.PRN.name, true
                )
            ) {
                layoutTime.visibility = GONE
            } else {
                layoutTime.visibility = VISIBLE
            }
            // All three buttons report through the same callback. absoluteAdapterPosition is read
            // at click time, so it stays current after rows move, unlike the position bound here.
            ViewUtils.setOnClick(layoutButtonSkip) {
                getButtonClickListener().invoke(holder.absoluteAdapterPosition, it)
            }
            ViewUtils.setOnClick(layoutButtonRecord) {
                getButtonClickListener().invoke(holder.absoluteAdapterPosition, it)
            }
            ViewUtils.setOnClick(imageViewEdit) {
                getButtonClickListener().invoke(holder.absoluteAdapterPosition, it)
            }
            // This is an exact, case-sensitive match on PRN: only that value disables Skip and
            // gives Record the curved bottom background.
            if (scheduledMedications[position].scheduledOrPrnStatus != ScheduleType.PRN.name) {
                ViewUtils.setViewEnabled(layoutButtonSkip, true)
                layoutButtonRecord.setBackgroundResource(R.drawable.emar_record_button_bg)
            } else {
                ViewUtils.setViewEnabled(layoutButtonSkip, false)
                layoutButtonRecord.setBackgroundResource(R.drawable.emar_record_button_bg_bottom_curve)
            }

            // The skip/record panel is enabled only when the stored status is neither recorded nor
            // skipped and isBeforeBufferWindow is false. For every row that is not recorded or
            // skipped, PRN rows included, this evaluates the !! assertions, so those rows need
            // both scheduledDateTime and bufferTime.
            ViewUtils.setViewEnabled(
                layoutSkipRecord,
                scheduledMedications[position].scheduledStatus?.uppercase() != EmarStatus.RECORDED.name && scheduledMedications[position].scheduledStatus?.uppercase() != EmarStatus.SKIPPED.name &&
                        !(MedicationScheduleFilter().isBeforeBufferWindow(
                            scheduledMedications[position].scheduledDateTime!!,scheduledMedications[position]!!.bufferTime!!
                        ))
            )
        }
    }
}
