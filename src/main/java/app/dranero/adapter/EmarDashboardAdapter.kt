/*
 * Binds one dashboard tile per entry of the status list, each showing a medication count, an icon,
 * a background and a label for that status. getView picks a branch from the entry's uppercased
 * internalName and recounts on every call. Most branches count by filtering the scheduled-details
 * list through MedicationScheduleFilter; the two follow-up branches sum follow-up counts instead.
 * The three lists and the selected date are kept as given at construction and read again each time
 * a tile is bound. A tap on any tile sends its position to the click listener.
 */
package app.dranero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.toColorInt
import app.dranero.MedicationScheduleFilter
import com.talbeno.android.data.pojo.EMarMedicationFollowUpCount
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.digitalagency.R
import java.util.Locale
import listener.RecyclerItemClickListener
import app.enums.EmarStatus
import app.enums.FollowupStatus
import app.enums.ScheduleType
import app.dranero.ViewUtils

class EmarDashboardAdapter(
    private val context: Context,
    val recyclerViewItemClickListener: RecyclerItemClickListener,
    private val arrayListStatus: List<EmaRAllMedStatusList>,
    private val emarAllScheduledDetailsList: List<MedicationScheduledDetailsReslt>,
    private val emarFollowupCountList: List<EMarMedicationFollowUpCount>,
    private val selectedDate: String
) : BaseAdapter() {

    /**
     * One filter instance is shared by every row, and its time and status checks run once per
     * schedule item each time a tile is bound.
     */
    private val scheduleFilter = MedicationScheduleFilter()

    private val inflater = LayoutInflater.from(context)

    /**
     * One tile per status entry; the schedule and follow-up lists do not change the number of
     * rows.
     */
    override fun getCount(): Int = arrayListStatus.size

    override fun getItem(position: Int): EmaRAllMedStatusList = arrayListStatus[position]

    /**
     * Row ids are positions, so an id follows the slot, not the status entry, if the list order
     * differs.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        // A recycled view is reused without re-inflation, so each branch below sets again the
        // count text, color, icon, background and group visibility it needs.
        val view = convertView ?: inflater.inflate(
            R.layout.adapter_emar_dashboard,
            parent, false
        )

        val imageViewStatus: ImageView = view.findViewById(R.id.imageViewStatus)
        val textViewStatus: TextView = view.findViewById(R.id.textViewStatus)
        val textViewCount: TextView = view.findViewById(R.id.textViewCount)
        val textViewSep: TextView = view.findViewById(R.id.textViewSep)
        val groupFollowups: Group = view.findViewById(R.id.groupFollowups)
        val textViewTotalCount: TextView = view.findViewById(R.id.textViewTotalCount)
        val imageViewCircleBackground : ImageView = view.findViewById(R.id.imageViewCircleBackground)

        // The internal name is uppercased and compared with enum constant names, so for example
        // "missed" selects the MISSED branch. A name with no branch runs nothing here, and a
        // reused view keeps its previous count, colors and icons.
        when (arrayListStatus[position].internalName.uppercase()) {
            EmarStatus.ALL.name -> {
                // Counts every item except rescheduled ones: five items with one RESCHEDULED gives
                // 4. A null scheduledStatus throws NullPointerException through !!.
                val scheduledMedicationStatus =
                    emarAllScheduledDetailsList.filter { it.scheduledStatus!! != EmarStatus.RESCHEDULED.name }
                textViewCount.text = scheduledMedicationStatus.size.toString()

                imageViewStatus.setImageResource(R.drawable.ic_all_medicine)
                textViewCount.setTextColor("#6aada1".toColorInt())
                imageViewCircleBackground.setImageResource(R.drawable.emar_all_bg)
                groupFollowups.visibility = View.GONE
            }
            EmarStatus.SCHEDULED.name -> {
                // An item counts only if it passes isBeforeBufferWindow on its scheduled time and
                // buffer and matches SCHEDULED for a scheduled-type entry. A null time, buffer or
                // status field throws through !!.
                val list = emarAllScheduledDetailsList.filter {
                    scheduleFilter.isBeforeBufferWindow(
                        it.scheduledDateTime!!,
                        it.bufferTime!!
                    ) &&
                            scheduleFilter.matchesStatusFilter(
                                it.scheduledStatus!!,
                                EmarStatus.SCHEDULED.name,
                                ScheduleType.SCHEDULED.name,
                                it.scheduledOrPrnStatus!!
                            )

                }
                textViewCount.text = list.size.toString()
                textViewCount.setTextColor("#337ab7".toColorInt())
                imageViewStatus.setImageResource(R.drawable.ic_scheduled)
                imageViewCircleBackground.setImageResource(R.drawable.emar_scheduled_bg)
                groupFollowups.visibility = View.GONE
            }
            EmarStatus.MISSED.name -> {
                // Same shape as the scheduled count, but with the past-buffer-window check and
                // MISSED as the target status.
                val missedList = emarAllScheduledDetailsList.filter {
                    scheduleFilter.isPastBufferWindow(
                        it.scheduledDateTime!!,
                        it.bufferTime!!
                    ) &&
                            scheduleFilter.matchesStatusFilter(
                                it.scheduledStatus!!,
                                EmarStatus.MISSED.name,
                                ScheduleType.SCHEDULED.name,
                                it.scheduledOrPrnStatus!!
                            )

                }
                textViewCount.text = missedList.size.toString()
                textViewCount.setTextColor("#f44336".toColorInt())
                imageViewStatus.setImageResource(R.drawable.ic_missed)
                imageViewCircleBackground.setImageResource(R.drawable.emar_missed_bg)
                groupFollowups.visibility = View.GONE
            }

            EmarStatus.PENDING.name -> {
                // The third time-based count uses the within-buffer-window check with PENDING as
                // the target status.
                val pendingList = emarAllScheduledDetailsList.filter {
                    scheduleFilter.isWithinBufferWindow(
                        it.scheduledDateTime!!,
                        it.bufferTime!!
                    ) &&
                            scheduleFilter.matchesStatusFilter(
                                it.scheduledStatus!!,
                                EmarStatus.PENDING.name,
                                ScheduleType.SCHEDULED.name,
                                it.scheduledOrPrnStatus!!
                            )

                }
                textViewCount.text = pendingList.size.toString()
                textViewCount.setTextColor("#fd9800".toColorInt())
                imageViewStatus.setImageResource(R.drawable.ic_pending)
                imageViewCircleBackground.setImageResource(R.drawable.emar_pending_bg)
                groupFollowups.visibility = View.GONE
            }

            EmarStatus.SKIPPED.name -> {
                // Skipped and recorded counts use only the status match, with no time-window
                // check.
                val skippedList = emarAllScheduledDetailsList.filter {
                    scheduleFilter.matchesStatusFilter(
                        it.scheduledStatus!!,
                        EmarStatus.SKIPPED.name,
                        ScheduleType.SCHEDULED.name,
                        it.scheduledOrPrnStatus!!
                    )
                }
                textViewCount.text = skippedList.size.toString()
                textViewCount.setTextColor("#606060".toColorInt())
                imageViewStatus.setImageResource(R.drawable.ic_skipped)
                imageViewCircleBackground.setImageResource(R.drawable.emar_skipped_bg)
                groupFollowups.visibility = View.GONE
            }

            EmarStatus.RECORDED.name -> {
                val recordedList = emarAllScheduledDetailsList.filter {
                    scheduleFilter.matchesStatusFilter(
                        it.scheduledStatus!!,
                        EmarStatus.RECORDED.name,
                        ScheduleType.SCHEDULED.name,
                        it.scheduledOrPrnStatus!!
                    )
                }

                textViewCount.text = recordedList.size.toString()
                textViewCount.setTextColor("#68b163".toColorInt())
                imageViewStatus.setImageResource(R.drawable.ic_completed)
                imageViewCircleBackground.setImageResource(R.drawable.emar_completed_bg)
                groupFollowups.visibility = View.GONE
            }

            EmarStatus.FOLLOWUP_PENDING.name -> {
                // Pending follow-ups are not limited to selectedDate. A null followupStatus never
                // matches, because the safe call yields null.
                val pendingFollowupList =
                    emarFollowupCountList.filter { it.followupStatus?.uppercase(Locale.getDefault()) == FollowupStatus.PENDING.name }
                // Sums counts rather than rows, so entries of 2 and 3 show 5. An empty list shows
                // 0, and a null followCount throws.
                val totalCount = pendingFollowupList.sumOf { it.followCount!! }

                textViewCount.text = totalCount.toString()
                textViewCount.setTextColor("#f44336".toColorInt())

                imageViewStatus.setImageResource(R.drawable.followup_pending)
                imageViewCircleBackground.setImageResource(R.drawable.emar_followup_bg)
                groupFollowups.visibility = View.GONE
            }

            EmarStatus.FOLLOWUP_COMPLETED.name -> {
                // Completed follow-ups must also have followupCompletedDate equal to selectedDate
                // as exact strings, so both need the same date format to match.
                val completedFollowups = emarFollowupCountList.filter {
                    it.followupStatus?.uppercase(Locale.getDefault()) == FollowupStatus.COMPLETED.name &&
                            it.followupCompletedDate == selectedDate
                }
                val completedCount = completedFollowups.sumOf { it.followCount!! }
                textViewCount.text = completedCount.toString()
                textViewCount.setTextColor("#f44336".toColorInt())
                imageViewStatus.setImageResource(R.drawable.ic_followup)
                imageViewCircleBackground.setImageResource(R.drawable.emar_followup_bg)
                groupFollowups.visibility = View.GONE
            }
        }


        // The label comes from medStatus for every row, even when no branch above matched.
        textViewStatus.text = arrayListStatus[position].medStatus;

        // The listener receives the position bound in this call, so a recycled view reports its
        // latest position.
        ViewUtils.setClickAction(view) {
            recyclerViewItemClickListener.onItemClick(position)
        }
        return view
    }
}
