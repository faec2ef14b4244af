package app.dranero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemEmarTimeSlotBinding
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils
import com.talbeno.android.data.pojo.EmaRTimeBlockList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.digitalagency.R
import app.enums.EmarStatus
import app.enums.ScheduleType

class TimeSlotAdapter(
    private val timeSlotList: List<EmaRTimeBlockList>,
    private val medicationScheduledDetailsReslt: List<MedicationScheduledDetailsReslt>,
    val recyclerViewClickListener: (EmaRTimeBlockList) -> Unit
) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {
    private val timeHelper = MedicationScheduleFilter()

    private fun updateCounts(
        list: EmaRTimeBlockList,
        holder: TimeSlotViewHolder,
        genericSource: List<MedicationScheduledDetailsReslt>
    ) {
        // If any medication has a null field used by these filters, the exception is swallowed, so
        // this row shows no updated counts or highlight.
        try {
            // The slot is highlighted when the current 12-hour clock time falls within its
            // start–end range. A null start or end throws, and the catch below skips all the
            // counts.
            if (timeHelper.isTimeInRange(
                    list.startTime!!,
                    list.endTime!!,
                    timeHelper.getCurrentTime12h()!!
                )
            ) {
                holder.binding.imageViewIcon.setImageResource(R.drawable.ic_emar_active_time_slot)
                holder.binding.layoutTimeSlot.setBackgroundResource(R.drawable.emar_highlight_current_time_slot_bg)
            } else {
                holder.binding.layoutTimeSlot.setBackgroundResource(android.R.color.transparent)
                holder.binding.imageViewIcon.setImageResource(R.drawable.ic_emar_inactive_time_slot)
            }

            // MISSED
            val missed_list = genericSource.filter { item ->
                item.emarTimeBlockID == list.emarTimeBlockID &&
                        timeHelper.isPastBufferWindow(item.scheduledDateTime!!, item.bufferTime!!) &&
                        timeHelper.matchesStatusFilter(
                            item.scheduledStatus!!,
                            EmarStatus.MISSED.name,
                            ScheduleType.SCHEDULED.name,
                            item.scheduledOrPrnStatus!!
                        )
            }

            // SKIPPED
            val skipped_list = genericSource.filter { skipped ->
                skipped.emarTimeBlockID == list.emarTimeBlockID && timeHelper.matchesStatusFilter(
                    skipped.scheduledStatus!!, EmarStatus.SKIPPED.name,
                    ScheduleType.SCHEDULED.name, skipped.scheduledOrPrnStatus!!
                )
            }

            // RECORDED
            val recorded_list = genericSource.filter { recordedItems ->
                recordedItems.emarTimeBlockID == list.emarTimeBlockID && timeHelper.matchesStatusFilter(
                    recordedItems.scheduledStatus!!,
                    EmarStatus.RECORDED.name,
                    ScheduleType.SCHEDULED.name,
                    recordedItems.scheduledOrPrnStatus!!
                )
            }

            // PENDING
            val medNameCount = genericSource.filter {it.emarTimeBlockID == list.emarTimeBlockID &&
                        timeHelper.isWithinBufferWindow(it.scheduledDateTime!!, it.bufferTime!!) && timeHelper.matchesStatusFilter(it.scheduledStatus!!,EmarStatus.PENDING.name,ScheduleType.SCHEDULED.name,it.scheduledOrPrnStatus!!)}.size
            // SCHEDULED
          var doseCount = genericSource.filter { it.emarTimeBlockID == list.emarTimeBlockID &&
                  timeHelper.isBeforeBufferWindow(it.scheduledDateTime!!, it.bufferTime!!) && timeHelper.matchesStatusFilter(it.scheduledStatus!!,EmarStatus.SCHEDULED.name,ScheduleType.SCHEDULED.name,it.scheduledOrPrnStatus!!)}.size

            // Counts cover only medications in this time block. Missed needs the buffer window to
            // have passed, pending needs the time to be inside it, and scheduled needs it not yet
            // reached. Recorded and skipped ignore timing.
            setCountText(recorded_list.size, holder.binding.textViewFirstSlotCompleted)
            setCountText(missed_list.size, holder.binding.textViewFirstSlotMissed)
            setCountText(medNameCount, holder.binding.textViewFirstSlotPending)
            setCountText(skipped_list.size, holder.binding.textViewFirstSlotSkipped)
            setCountText(doseCount, holder.binding.textViewFirstSlotScheduled)
        } catch (ignored: java.lang.Exception) {
        }
    }

    override fun getItemCount(): Int {
        return timeSlotList.size
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val p = timeSlotList[position]
        // For example, a start of "8:00 AM" and an end of "10:00 AM" render as "8:00 AM-10:00 AM".
        holder.binding.textViewTime.text = "${p.startTime}-${p.endTime}"
        updateCounts(p, holder, medicationScheduledDetailsReslt)
        ViewUtils.setItemClickListener(
            holder.itemView
        ) { recyclerViewClickListener(p) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val binding = ItemEmarTimeSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false
        )
        return TimeSlotViewHolder(binding)
    }

    /**
     * A zero count hides the view. Any other value, including null, is shown, and null appears as
     * "null".
     */
    fun setCountText(count: Int?, textView: TextView) {

        textView.run {
            // The text is set only on the visible branch, so a hidden view keeps its old text
            // until a non-zero count arrives.
            visibility = if (count == 0) View.GONE else {
                text = count.toString()
                View.VISIBLE
            }
        }
    }

    class TimeSlotViewHolder(val binding: ItemEmarTimeSlotBinding) :
        RecyclerView.ViewHolder(binding.root)

}
