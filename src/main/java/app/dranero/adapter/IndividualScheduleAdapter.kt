/*
 * Binds one row per individual in a medication schedule list, showing name, age and gender, a
 * nested list of time slots, and five status counters. Creating a row loads the site's time blocks
 * from the local database for the visiting user's priority, sorts them by timeOrder and keeps them
 * in timeBlockList. Each later bind passes that list to a nested TimeSlotAdapter along with the
 * individual's scheduled details. The counters come from the same details through
 * MedicationScheduleFilter. Taps on a slot or on the row go to recyclerViewClickListener with the
 * row position, plus the slot item for slot taps only.
 */
package app.dranero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.AdapterEmarIndividualBinding
import app.db.AppDatabaseHelper
import app.db.getEmaRTimeBlocks
import app.dranero.MedicationScheduleFilter
import app.dranero.setOnClickAction
import app.enums.EmarStatus
import app.enums.ScheduleType

import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRTimeBlockList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.global.GlobalData

/**
 * individuals is private and never reassigned, so the row count stays fixed for the adapter's
 * lifetime; siteId selects which time blocks are loaded.
 */
class IndividualScheduleAdapter(private val individuals: List<EMarMedicationScheduledReslt>,private val siteId: Int,
                                val recyclerViewClickListener:(position: Int,slotItem: EmaRTimeBlockList?)->Unit
) : RecyclerView.Adapter<IndividualScheduleAdapter.ScheduleViewHolder>() {

    /**
     * All rows share this list, and each onCreateViewHolder reassigns it; RecyclerView creates a
     * holder before binding one, so it is set by the first bind.
     */
    lateinit var timeBlockList:List<EmaRTimeBlockList>
    lateinit var baseSqlLite: AppDatabaseHelper

    private val timeHelper = MedicationScheduleFilter()
    override fun getItemCount() = individuals.size

    fun getIndividual(position: Int): EMarMedicationScheduledReslt = individuals[position]

    /**
     * If any step throws, the rest of this row's binding is skipped and its views keep whatever
     * they showed before.
     */
    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        try {
            holder.binding.textViewIndividualName.text =
                "${getIndividual(position).lastName}, ${getIndividual(position).firstName}"
            holder.binding.textViewIndividualDetails.text =
                "${getIndividual(position).age} Years, ${getIndividual(position).gender}"
            // A fresh layout manager and TimeSlotAdapter are set on every bind, so a recycled row
            // does not keep the previous individual's slots.
            holder.binding.recyclerViewTimeSlot.layoutManager = LinearLayoutManager(
                holder.binding.recyclerViewTimeSlot.context, LinearLayoutManager.VERTICAL, false
            )
            val adapter = TimeSlotAdapter(
                timeBlockList,
                getIndividual(position).medicationScheduledDetailsReslt
            ) {
                // Slot taps forward the position captured at bind time together with the slot item
                // that TimeSlotAdapter passes back.
                recyclerViewClickListener(position, it)
            }
            holder.binding.recyclerViewTimeSlot.adapter = adapter
            updateSlotCounts(holder, getIndividual(position).medicationScheduledDetailsReslt)
            holder.binding.rootLayout.setOnClickAction {
                // Row taps pass null as the slot item, which is how the listener tells them apart
                // from slot taps.
                recyclerViewClickListener(position, null)
            }
        } catch (_: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val binding =
            AdapterEmarIndividualBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        baseSqlLite = AppDatabaseHelper(parent.context, 74)
        // The application object must be a GlobalData, or this cast throws and no holder is
        // created.
        val user = (parent.context.applicationContext as GlobalData).getVisitRecord()
        val list: List<EmaRTimeBlockList> =
            baseSqlLite.getEmaRTimeBlocks(siteId, user.priority)
        // All rows bound after this sort show their blocks in the same timeOrder sequence.
        timeBlockList = list.sortedWith(TimeOrderComparator())
        return ScheduleViewHolder(binding)

    }

    class ScheduleViewHolder(val binding: AdapterEmarIndividualBinding) :
        RecyclerView.ViewHolder(binding.root)




    /**
     * Computes five counters from one individual's schedule details and hides each counter that is
     * zero. Missed, pending and scheduled each need a buffer window check on scheduledDateTime and
     * bufferTime plus a status match, while skipped and recorded need only the status match. The
     * counters are independent, so one item may add to several of them or to none.
     */
    private fun updateSlotCounts(
        holder: ScheduleViewHolder,
        list: MutableList<MedicationScheduledDetailsReslt>
    ) {
        /**
         * A null field in any item makes the non-null assertions throw, and then all counters are
         * hidden for this row.
         */
        try {
            val missedCount = list.count { item ->
                timeHelper.isPastBufferWindow(item.scheduledDateTime!!, item.bufferTime!!) &&
                        timeHelper.matchesStatusFilter(
                            item.scheduledStatus!!,
                            EmarStatus.MISSED.name,
                            ScheduleType.PRN.name, item.scheduledOrPrnStatus!!
                        )
            }
            val pendingCount = list.count { item ->
                timeHelper.isWithinBufferWindow(item.scheduledDateTime!!, item.bufferTime!!) &&
                        timeHelper.matchesStatusFilter(
                            item.scheduledStatus!!,
                            EmarStatus.PENDING.name,
                            ScheduleType.PRN.name, item.scheduledOrPrnStatus!!
                        )
            }
            val scheduledCount = list.count { item ->
                timeHelper.isBeforeBufferWindow(item.scheduledDateTime!!, item.bufferTime!!) &&
                        timeHelper.matchesStatusFilter(
                            item.scheduledStatus!!,
                            EmarStatus.SCHEDULED.name,
                            ScheduleType.PRN.name, item.scheduledOrPrnStatus!!
                        )
            }
            val skippedCount = list.count {
                timeHelper.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.SKIPPED.name,
                    ScheduleType.PRN.name, it.scheduledOrPrnStatus!!
                )
            }
            val completedCount = list.count {
                timeHelper.matchesStatusFilter(
                    it.scheduledStatus!!,
                    EmarStatus.RECORDED.name,
                    ScheduleType.PRN.name, it.scheduledOrPrnStatus!!
                )
            }

            setCountText(completedCount, holder.binding.textViewPRNSlotCompleted)
            setCountText(missedCount, holder.binding.textViewPRNSlotMissed)
            setCountText(pendingCount, holder.binding.textViewPRNSlotPending)
            setCountText(skippedCount, holder.binding.textViewPRNSlotSkipped)
            setCountText(scheduledCount, holder.binding.textViewPRNSlotScheduled)
        } catch (e: Exception) {
            setCountText(0, holder.binding.textViewPRNSlotCompleted)
            setCountText(0, holder.binding.textViewPRNSlotMissed)
            setCountText(0, holder.binding.textViewPRNSlotPending)
            setCountText(0, holder.binding.textViewPRNSlotSkipped)
            setCountText(0, holder.binding.textViewPRNSlotScheduled)
            return
        }
    }

    class TimeOrderComparator : Comparator<EmaRTimeBlockList> {
        override fun compare(p0: EmaRTimeBlockList, p1: EmaRTimeBlockList): Int {
            // compareValues puts a null timeOrder before any non-null value; for example, orders
            // 3, null, 1 sort as null, 1, 3.
            return compareValues(p0.timeOrder, p1.timeOrder)
        }
    }

    // Hides the counter when it is zero
    fun setCountText(count: Int?, textView: TextView) {
        // Only exactly zero hides the view; a count of 2 shows "2" and makes the view visible
        // again on a recycled row where it had been hidden.
        if (count == 0) {
            textView.visibility = View.GONE
        } else {
            textView.text = count.toString()
            textView.visibility = View.VISIBLE
        }
    }
}
