/*
 * Shows a non-cancellable dialog with the first vitals record in the list, writing each reading
 * with its unit and one formatted date into seven date labels. One button only closes the dialog,
 * while the add button closes it and then runs the supplied callback. Any exception during setup
 * is caught and ignored, so the dialog keeps whatever was set before the failure.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import com.talbeno.android.data.pojo.EmarVitalOrderData
import com.talbeno.android.digitalagency.R
import app.databinding.DialogVitalsBinding
import app.dranero.MedicationScheduleFilter
import app.dranero.ViewUtils

/**
 * Only the element at index 0 is read, and the list is never modified here.
 */
class VitalsDialog(
    context: Context,
    private var arrayListVitalData: ArrayList<EmarVitalOrderData>,
    private val addVitalClickListener: () -> Unit
) : Dialog(context, R.style.Theme_appcompat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val binding = DialogVitalsBinding.inflate(LayoutInflater.from(context))
            setContentView(binding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Back presses and outside touches do not close the dialog, so the two buttons are the
            // only way out.
            setCancelable(false)

            binding.textViewTitle.text = "Vitals"

            ViewUtils.setOnClick(binding.textViewLabelOne) {
                dismiss()
            }

            ViewUtils.setOnClick(binding.textViewAdd) {
                // The dialog is dismissed before the callback runs, so it is already gone when the
                // add flow starts.
                dismiss()
                addVitalClickListener.invoke()
            }

            // For an empty list every label keeps its layout default.
            if (arrayListVitalData.isNotEmpty()) {
                // A null date leaves the date labels untouched, but the readings below are still
                // filled in.
                if (arrayListVitalData[0].vitalsDate != null) {
                    val dateStr = arrayListVitalData[0].vitalsDate?.let { MedicationScheduleFilter().toSlashDateTime(it) }
                    binding.textViewDate1.text = dateStr
                    binding.textViewDate2.text = dateStr
                    binding.textViewDate3.text = dateStr
                    binding.textViewDate4.text = dateStr
                    binding.textViewDate5.text = dateStr
                    binding.textViewDate6.text = dateStr
                    binding.textViewDate7.text = dateStr
                }
                // A null field prints as the text null, for example "null/80 mmHg".
                binding.textViewBloodPressure.text =
                    "${arrayListVitalData[0].bloodPressureSystolic}/${arrayListVitalData[0].bloodPressureDiastolic} mmHg"
                binding.textViewTemperature.text = "${arrayListVitalData[0].temperature} F"
                binding.textViewPulse.text = "${arrayListVitalData[0].pulse} bpm"
                binding.textViewWeight.text = "${arrayListVitalData[0].clientWeight} lbs"
                binding.textViewRespiration.text = "${arrayListVitalData[0].respiration} rpm"
                binding.textViewOxygen.text = "${arrayListVitalData[0].oxygenSaturation} %"
                // Pain is shown as a bare value with no unit.
                binding.textViewPain.text = "${arrayListVitalData[0].pain}"
            }
        } catch (e: Exception) {
        }
    }
}
