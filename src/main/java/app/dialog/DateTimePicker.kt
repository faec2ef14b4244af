/*
 * Opens the platform date and time pickers and sends the picked values to a RecordMedicineListener
 * as zero-padded strings, together with the view that opened the picker. The class serves as its
 * own date-set and time-set listener: the show methods store the view, and the callbacks pass it
 * back. Each call to showDatePicker overwrites the stored date fields.
 */
package app.dialog

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import listener.RecordMedicineListener
import com.talbeno.android.digitalagency.R
import java.util.Calendar

/*
* This Class helps to show TimePickerDialog and
* DatePickerDialog.
* */
class DateTimePicker(private val context: Context, private val dateTimeSetListener: RecordMedicineListener):
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Hold the date most recently parsed by showDatePicker.
     */
    private var date: String? = null
    private var day = 0
    private var month = 0
    private var year = 0
    /**
     * Both callbacks read this, so a non-null view must have been passed to a show method before
     * any selection is made.
     */
    lateinit var view : View


    //`fun showDatePicker(view: View?, date: String)` show DatePickerDialog
    fun showDatePicker(view: View?, date: String) {
        if (view != null){
            this.view = view
        }
        this.date = date
        // Expects year, month and day separated by hyphens; with fewer than three parts or
        // non-numeric parts, the split or toInt throws.
        val dateArray = date.split("-")
        day = dateArray[2].toInt()
        month = dateArray[1].toInt()
        year = dateArray[0].toInt()
        // The string month is 1-based, but DatePickerDialog takes a zero-based month, hence month
        // - 1.
        val dialog = DatePickerDialog(context,this, year, month - 1, day)
        if (view != null) {
            // For layoutDate, future dates are blocked by capping the picker at the present
            // moment.
            if (view.id == R.id.layoutDate) {
                dialog.datePicker.maxDate = System.currentTimeMillis()
            }
        }
        if (view != null) {
            if (view.id == R.id.layoutSkipDate) {
                // For layoutSkipDate, the minimum is one second before now, so today stays
                // selectable and past days are blocked.
                dialog.datePicker.minDate = System.currentTimeMillis() - 1000
            }
        }
        dialog.show()
    }


    /*
    * `fun showTimePicker()` show TimePickerDialog
    * */
    fun showTimePicker(view: View?) {
        if (view != null){
            this.view = view
        }
        val calendar = Calendar.getInstance()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minutes = calendar[Calendar.MINUTE]
        // Starts at the current hour and minute; false selects the 12-hour display.
        val dialog = TimePickerDialog(context, this, hour, minutes, false)
        dialog.show()
    }


    // on date set
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // The picker's zero-based month is shifted and padded, e.g. 2 becomes 3 and then "03",
        // while 11 becomes "12".
        val monthString = if ((month + 1).toString().length == 1) {
            "0" + (month + 1)
        } else {
            month + 1
        }.toString()
        val dayString = if (day.toString().length == 1) {
            "0$day"
        } else{
            day.toString()
        }
        // The year is passed unpadded, as its plain decimal string.
        dateTimeSetListener.onDateSelected(dayString, monthString, "" + year,view)
    }


    // on time set
    override fun onTimeSet(timePicker: TimePicker?, hour: Int, min: Int) {
        // The hour (0–23) and the minute are each padded to two digits, e.g. 7 becomes "07".
        val hourString = if (hour.toString().length == 1){
            "0$hour"
        } else{
            hour.toString()
        }

        val minString = if (min.toString().length == 1){
            "0$min"
        }
        else{
            min.toString()
        }
        dateTimeSetListener.onTimeSelected(hourString, minString,view)
    }
}
