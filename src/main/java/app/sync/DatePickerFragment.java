/*
 * Shows a date picker limited to one month, given by the "MONTH" (a 0-based Calendar month) and
 * "YEAR" arguments, and reports the chosen date to the host activity. onCreateDialog reads the
 * arguments, and setDateLimits turns them into first-day and last-day bounds. The dialog's
 * onDateChanged then snaps any scroll outside that range back to the nearest bound.
 */
package app.sync;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.talbeno.android.msc_note.MSCAddNoteActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment {
    int minYear, minMonth, minDay;//use for minial date
    private int maxYear, maxMonth, maxDay;
    int month, year;
    public String selectedDate = null;

    /**
     * The host must be MSCAddNoteActivity or this cast throws; the month is made 1-based and
     * passed in the order month, day, year.
     */
    private OnDateSetListener dateSetListener = new OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((MSCAddNoteActivity) getActivity()).onDatePicked(month + 1, day, year);
        }

    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Without arguments, month and year stay 0.
        if (getArguments() != null) {
            month = getArguments().getInt("MONTH");
            year = getArguments().getInt("YEAR");
            Log.i("val", "month" + month + "   " + year);
        }

        setDateLimits();

        // The picker opens on day 1 of the limited month.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, maxYear, maxMonth, 1) {

            @Override
            public void onDateChanged(DatePicker view, int newYear, int newMonth, int newDay) {
                // keep the picked date within the allowed range
                if (newYear < minYear) view.updateDate(minYear, minMonth, minDay);
                // An earlier month only counts within minYear, because an earlier year is already
                // caught by the line above.
                if ((newMonth < minMonth) && (newYear == minYear)) view.updateDate(minYear, minMonth, minDay);
                if ((newDay < minDay) && (newYear == minYear) && (newMonth == minMonth))
                    view.updateDate(minYear, minMonth, minDay);
                //maximum date
                if (newYear > maxYear) view.updateDate(maxYear, maxMonth, maxDay);
                if ((newMonth > maxMonth) && (newYear == maxYear)) view.updateDate(maxYear, maxMonth, maxDay);
                if ((newDay > maxDay) && (newYear == maxYear) && (newMonth == maxMonth)) view.updateDate(maxYear, maxMonth, maxDay);


                selectedDate = String.format("Date Selected: %04d-%02d-%02d", newYear, newMonth + 1, 1);

            }
        };

        return dialog;
    }

    /**
     * Must run after year and month are set. The range runs from day 1 to the month's actual last
     * day, so a February in a leap year gives days 1 to 29.
     */
    public void setDateLimits() {
        GregorianCalendar cal = new GregorianCalendar(year, month, 1);
        int lastday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        minYear = year;
        minMonth = month;
        minDay = 1;
        maxYear = year;
        maxMonth = month;
        maxDay = lastday;

    }

}
