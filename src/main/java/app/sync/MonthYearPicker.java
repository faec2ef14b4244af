/*
 * Builds a dialog with month and year NumberPickers, seeded from the given month name and year,
 * and reports the choice through the context on OK. The month wheel indexes MONTHS, so its value
 * 0-11 gives both the displayed code and, plus one, the month number. monthToNumber converts the
 * initial name into that number. Nothing is reported on cancel, or when the context does not
 * implement the listener.
 */
package app.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Month and year picker dialog. Reports the choice to the context (which implements
 * {@link OnMonthYearSelectedListener}) as "MON/yyyy" with the month number 1-12. Either wheel can
 * be hidden; a hidden wheel keeps the value it was opened with.
 */
public class MonthYearPicker {
    public interface OnMonthYearSelectedListener {
        void onSelected(String selectedValue, int month);
    }

    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    private final Context context;
    private final int year;
    private final String month;
    private final boolean hideYear;
    private final boolean hideMonth;

    public MonthYearPicker(Context context, int year, String month) {
        this(context, year, month, false, false);
    }

    public MonthYearPicker(Context context, int year, String month, boolean hideYear, boolean hideMonth) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.hideYear = hideYear;
        this.hideMonth = hideMonth;
    }

    /** "JAN" (or "January") gives "1" ... "DEC" gives "12"; an unknown name gives "". */
    public String monthToNumber(String monthName) {
        if (monthName == null || monthName.length() < 3) return "";
        // Only the first three letters matter and they are compared in upper case, so "march"
        // gives "3" and "Mayday" gives "5".
        String code = monthName.trim().substring(0, 3).toUpperCase();
        for (int i = 0; i < MONTHS.length; i++) {
            if (MONTHS[i].equals(code)) return String.valueOf(i + 1);
        }
        return "";
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(MONTHS);
        String number = monthToNumber(month);
        // An unknown or empty month name opens on the current month, since Calendar.MONTH is
        // already 0-based like the picker index; "SEP" gives "9", which becomes index 8.
        monthPicker.setValue(number.isEmpty() ? Calendar.getInstance().get(Calendar.MONTH) : Integer.parseInt(number) - 1);
        final NumberPicker yearPicker = new NumberPicker(context);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The range runs from ten years before the earlier of the given and current year to one
        // year after the later, so the given year is always selectable; with given year Y below
        // current year C, the range is Y-10 to C+1.
        yearPicker.setMinValue(Math.min(year, thisYear) - 10);
        yearPicker.setMaxValue(Math.max(year, thisYear) + 1);
        yearPicker.setValue(year);
        // A hidden wheel is simply not added to the layout, but it keeps its initial value, and
        // that value is what OK reports for it.
        if (!hideMonth) layout.addView(monthPicker);
        if (!hideYear) layout.addView(yearPicker);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (context instanceof OnMonthYearSelectedListener) {
                        ((OnMonthYearSelectedListener) context).onSelected(
                                MONTHS[monthPicker.getValue()] + "/" + yearPicker.getValue(), monthPicker.getValue() + 1);
                    }
                })
                .show();
    }
}
