/*
 * Shows pending follow-ups as rows and lets the user complete them. onBindViewHolder fills each
 * FollowUpPendingBinding from pendingList and gives rows with a past pending date and time the
 * missed backgrounds. It also wires two taps. Tapping the note text opens the full pending note.
 * Tapping "Followup Complete" opens a NoteDialog whose callback builds a FollowupSave and passes
 * it to the hosting context through FollowupSaveClickListener. The context must implement that
 * interface, and its application context must be GlobalData when a save is built.
 */
package app.dranero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FollowUpPendingBinding
import app.dialog.NoteDialog
import app.dranero.MedicationScheduleFilter
import app.dranero.onClick
import com.talbeno.android.data.model.FollowupSave
import com.talbeno.android.data.pojo.EmarFollowupResponse
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import listener.CategoryClickListener
import listener.FollowupSaveClickListener

class PendingFollowupAdapter(
    val context: Context,
    pendingList: List<EmarFollowupResponse>,
    private val recyclerViewItemClickListener: CategoryClickListener
) : RecyclerView.Adapter<PendingFollowupAdapter.PendingFollowupViewHolder>() {

    /**
     * Held by reference. Only updateList replaces it.
     */
    var pendingList: List<EmarFollowupResponse> = pendingList
        private set

    /**
     * The cast runs once, at construction. A context that does not implement
     * FollowupSaveClickListener throws ClassCastException here.
     */
    val saveListener = context as FollowupSaveClickListener

    /**
     * notifyDataSetChanged rebinds every visible row, so the missed or normal backgrounds are
     * worked out again against the current time.
     */
    fun updateList(followupResponseList: List<EmarFollowupResponse>) {
        pendingList = followupResponseList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return pendingList.size
    }

    override fun onBindViewHolder(holder: PendingFollowupViewHolder, position: Int) {
        try {
            holder.binding.individualNameText.text =
                pendingList[position].lastName + ", " + pendingList[position].firstName
            holder.binding.individualDetailsText.text =
                pendingList[position].age.toString() + " Years, " + pendingList[position].gender
            holder.binding.medicineNameText.text = pendingList[position].medicationName
            // A null note is shown as empty text.
            val recordNotes = pendingList[position].followUpPendingNotes ?: ""
            // Long notes are cut to 80 characters with a "View More" hint
            holder.binding.recordNoteText.text =
                if (recordNotes.length > 80) MedicationScheduleFilter().toHtmlSpanned(
                    recordNotes.substring(
                        0,
                        80
                    ) + "<font color='blue'>...View More</font>"
                ) else pendingList[position].followUpPendingNotes
            // recordTime is a time with seconds, and it is shown in 12-hour form.
            holder.binding.recordTimeText.text = MedicationScheduleFilter().toTime12hFromTimeWithSeconds(pendingList[position].recordTime)
            holder.binding.recordByText.text = pendingList[position].recordBy
            // The pending date and time are joined with a space, in the same way as the missed
            // check below.
            holder.binding.followUpDateTimeText.text = MedicationScheduleFilter().toMonthFirstDateTime(pendingList[position].followUpPendingDate + " " + pendingList[position].followUpPendingTime)
            holder.binding.followUpNoteText.text = "Followup Complete"
            // Tapping the note opens the whole text, which matters when the row shows only the
            // first 80 characters. For example, a 120-character note shows 80 characters followed
            // by "...View More".
            holder.binding.recordNoteText.onClick {

                val notesView = pendingList[position].followUpPendingNotes ?: ""

                val noteDialog = NoteDialog(
                    context,
                    notesView,
                    false
                ) {}
                noteDialog.show()
            }
            holder.binding.followUpNoteText.onClick {
                // The item is read by the position captured at bind time, so the save refers to
                // the follow-up bound at that moment.
                val followup = pendingList[position]
                // The dialog opens with empty text and true. Its lambda receives the entered note
                // as notesView and sends a FollowupSave made of medFollowUpsID, which must be
                // non-null, the priority from GlobalData.getUserData() and that note.
                val noteDialog = NoteDialog(
                    context,
                    "",
                    true
                ) { notesView ->
                    saveListener.onFollowupSave(
                        FollowupSave(
                            followup.medFollowUpsID!!,
                            (context.applicationContext as GlobalData).getUserData().priority,
                            notesView
                        )
                    )
                }
                noteDialog.show()
            }

            // Follow-ups whose due time has passed get the "missed" backgrounds
            val parsedRecordDate = MedicationScheduleFilter().parseStrictDateTime(pendingList[position].followUpPendingDate + " " + pendingList[position].followUpPendingTime)
            // A pending time earlier than now makes isDateNotPast false and selects the missed
            // drawables. Both branches set both backgrounds, so a recycled row never keeps the
            // other state's look. These calls come last, so an exception in any earlier step skips
            // them.
            if(!MedicationScheduleFilter().isDateNotPast(parsedRecordDate)){
                holder.binding.rootLayout.setBackgroundResource(R.drawable.emar_followup_missed)
                holder.binding.pendingLayout.setBackgroundResource(R.drawable.bottom_curved_rectangle_emar_followup_missed)
            }else{
                holder.binding.rootLayout.setBackgroundResource(R.drawable.emar_followup_normal)
                holder.binding.pendingLayout.setBackgroundResource(R.drawable.bottom_curved_rectangle_emar_followup_normal)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * attachToParent is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            PendingFollowupAdapter.PendingFollowupViewHolder {
        val binding =
            FollowUpPendingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PendingFollowupViewHolder(binding)
    }

    /**
     * The holder only carries the binding, so every view is reached through it during binding.
     */
    class PendingFollowupViewHolder(val binding: FollowUpPendingBinding) :
        RecyclerView.ViewHolder(binding.root)

}
