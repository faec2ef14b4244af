/*
 * Shows eMAR record validation results in a RecyclerView, one row per entry, with the entry's
 * message as the title and its type as the detail text. An entry whose type is "stop", in any
 * letter case, gets the stop icon. Every other type gets the warning icon.
 */
package app.dranero.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmarRecordValidationBinding
import app.dranero.MedicationScheduleFilter
import com.talbeno.android.data.pojo.EmarRecordValidationListResponse
import com.talbeno.android.digitalagency.R

class ValidationListAdapter(private val arrayListValidation: ArrayList<EmarRecordValidationListResponse>):
    RecyclerView.Adapter<ValidationListAdapter.ValidationViewHolder>() {
    private val timeHelper = MedicationScheduleFilter()

    override fun getItemCount(): Int {
        return arrayListValidation.size
    }

    override fun onBindViewHolder(holder: ValidationViewHolder, position: Int) {
        val item = arrayListValidation[position]
        // Exceptions while binding are caught and dropped, leaving the row with whatever it showed
        // before.
        try {
            holder.binding.nameText.text = item.message
            holder.binding.detailText.text = item.type

            // A null type makes equals return false, so that entry gets the warning icon.
            if (item.type.equals("stop", ignoreCase = true)) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_emar_validation_stop)
            } else {
                holder.binding.iconImage.setImageResource(R.drawable.ic_emar_validation_warning)
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValidationViewHolder {
        val binding =
            EmarRecordValidationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ValidationViewHolder(binding)
    }

    /**
     * The holder keeps the whole binding so that each bind reaches the row's views through it.
     */
    class ValidationViewHolder(val binding: EmarRecordValidationBinding) :
        RecyclerView.ViewHolder(binding.root)
}
