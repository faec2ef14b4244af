/*
 * Shows completed follow-ups as RecyclerView rows. onCreateViewHolder inflates a
 * FollowUpCompletedBinding for each row, and onBindViewHolder fills it from the
 * EmarFollowupResponse at the same index in completeList. Times, dates and long notes are
 * formatted through MedicationScheduleFilter. Tapping "View Note" opens a NoteDialog with the
 * completed note. The list can only be replaced as a whole through updateList, which redraws every
 * row.
 */
package app.dranero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FollowUpCompletedBinding
import app.dialog.NoteDialog
import app.dranero.MedicationScheduleFilter
import app.dranero.onClick
import com.talbeno.android.data.pojo.EmarFollowupResponse
import listener.CategoryClickListener

class CompleteFollowupAdapter(
    val context: Context,
    completeList: List<EmarFollowupResponse>,
    private val recyclerViewItemClickListener: CategoryClickListener
) : RecyclerView.Adapter<CompleteFollowupAdapter.CompleteFollowupViewHolder>() {

    /**
     * The list is held by reference and is not copied. Callers can read it, but only updateList
     * can replace it.
     */
    var completeList: List<EmarFollowupResponse> = completeList
        private set

    /**
     * notifyDataSetChanged rebinds every visible row, so a change to a single item is not animated
     * on its own.
     */
    fun updateList(followupResponseList: List<EmarFollowupResponse>) {
        completeList = followupResponseList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return completeList.size
    }

    override fun onBindViewHolder(holder: CompleteFollowupViewHolder, position: Int) {
        try {
            holder.binding.individualNameText.text =
                completeList[position].lastName + ", " + completeList[position].firstName
            // Age and gender are joined as text, so age 54 and gender "Female" show as "54 Years,
            // Female".
            holder.binding.individualDetailsText.text =
                completeList[position].age.toString() + " Years, " + completeList[position].gender
            holder.binding.medicineNameText.text = completeList[position].medicationName
            // A null followUpPendingNotes binds as empty text. Any other error is caught below,
            // which clears the later fields so they do not keep what the recycled view showed.
            val recordNotes = completeList[position].followUpPendingNotes ?: ""
            // Long notes are cut to 80 characters with a "View More" hint
            holder.binding.recordNoteText.text =
                if (recordNotes.length > 80) MedicationScheduleFilter().toHtmlSpanned(
                    recordNotes.substring(
                        0,
                        80
                    ) + "<font color='blue'>...View More</font>"
                ) else recordNotes
            // recordTime is a time with seconds, and it is shown in 12-hour form.
            holder.binding.recordTimeText.text = MedicationScheduleFilter().toTime12hFromTimeWithSeconds(completeList[position].recordTime)
            holder.binding.recordByText.text = completeList[position].recordBy
            holder.binding.followUpByText.text = completeList[position].followUpCompletedBy
            // The completed date and time are joined with a single space before parsing, so the
            // formatter receives one "date time" string and shows it month first.
            holder.binding.followUpDateTimeText.text = MedicationScheduleFilter().toMonthFirstDateTime(completeList[position].followUpCompletedDate + " " + completeList[position].followUpCompletedTime)
            holder.binding.followUpNoteText.text = "View Note"
            // The handler reads the item by the position captured at bind time. It passes the
            // completed note, or an empty string when the note is null, to NoteDialog with false
            // and a callback that does nothing.
            holder.binding.followUpNoteText.onClick {

                val notesView = completeList[position].followUpCompletedNotes ?: ""

                val noteDialog = NoteDialog(
                    context,
                    notesView,
                    false
                ) {}
                noteDialog.show()
            }

        } catch (e: Exception) {
            android.util.Log.e("CompleteFollowupAdapter", "Binding failed at position $position", e)
            holder.binding.recordNoteText.text = ""
            holder.binding.recordTimeText.text = ""
            holder.binding.recordByText.text = ""
            holder.binding.followUpByText.text = ""
            holder.binding.followUpDateTimeText.text = ""
            holder.binding.followUpNoteText.text = ""
            // Removing the listener stops a failed row from opening a dialog left over from the
            // item that was bound there before.
            holder.binding.followUpNoteText.setOnClickListener(null)
        }
    }

    /**
     * attachToParent is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            CompleteFollowupAdapter.CompleteFollowupViewHolder {
        val binding =
            FollowUpCompletedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CompleteFollowupViewHolder(binding)
    }

    /**
     * The holder only carries the binding, so onBindViewHolder can reach every view without
     * lookups.
     */
    class CompleteFollowupViewHolder(val binding: FollowUpCompletedBinding) :
        RecyclerView.ViewHolder(binding.root)

}
