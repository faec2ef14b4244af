/*
 * Picker results come back as separate string parts, together with the view that opened the
 * picker, so the listener can tell which field to fill.
 */
package listener

import android.view.View

/** Date and time picked in DateTimePicker for the view that opened it (two-digit strings). */
interface RecordMedicineListener {
    fun onDateSelected(dayOfMonth: String, month: String, year: String, view: View)
    fun onTimeSelected(hourOfDay: String, minutes: String, view: View)
}
