package app.dranero.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MedicationStatusLegendBinding
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.digitalagency.R
import app.enums.EmarStatus

/**
 * Builds the status legend: one row per status, showing its text and the icon matched by
 * internalName.
 */
class MedicationStatusAdapter(statusList: List<EmaRAllMedStatusList>) :
    RecyclerView.Adapter<MedicationStatusAdapter.StatusViewHolder>() {

    /** List of medication statuses */
    private val statusList = statusList

    /** Inflates the medication status layout and returns a ViewHolder */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val binding = MedicationStatusLegendBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StatusViewHolder(binding)
    }

    override fun getItemCount() = statusList.size

    /**
     * Binds data to the ViewHolder at the given position.
     *
     * @param holder The ViewHolder to bind data to.
     * @param position The position of the ViewHolder in the adapter.
     */
    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        holder.binding.apply {
            legendText.text = statusList[position].medStatus

            // Matching ignores case. An unknown or null name sets no image, so a recycled holder
            // keeps its previous icon.
            when (statusList[position].internalName?.uppercase()) {
                EmarStatus.MISSED.name -> {
                    legendImage.setImageResource(R.drawable.ic_emar_missed_medicine_bg)
                }
                EmarStatus.PENDING.name -> {
                    legendImage.setImageResource(R.drawable.ic_emar_pending_medicine_bg)
                }

                EmarStatus.SCHEDULED.name -> {
                    legendImage.setImageResource(R.drawable.ic_emar_scheuled_medicine_bg)
                }

                EmarStatus.SKIPPED.name -> {
                    legendImage.setImageResource(R.drawable.ic_emar_skipped_medicine_bg)
                }

                EmarStatus.RECORDED.name -> {
                    legendImage.setImageResource(R.drawable.ic_emar_completed_medicine_bg)
                }
            }
        }
    }

    /** ViewHolder class to hold and bind the views */
    class StatusViewHolder(val binding: MedicationStatusLegendBinding) :
        RecyclerView.ViewHolder(binding.root)
}
