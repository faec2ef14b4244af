/*
 * Opens a date picker that starts on the date already in a TextView, or on today when that text is
 * empty. Future dates cannot be chosen. The chosen date is formatted by AppUtils and returned to a
 * listener together with the same TextView and a caller-supplied tag, so one listener can serve
 * several fields.
 */
package com.talbeno.android.service_delivery.children;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import app.sync.AppUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper extends Dialog {

    private Context context;
    private DateListener dateListener;

    public DatePickerHelper(Context context, DateListener listener) {
        super(context);
        this.context = context;
        dateListener = listener;
    }

    /**
     * The tag is not interpreted here; it is only passed back in onDatePicked so the caller can
     * tell which field was picked.
     */
    public void showDatePicker(final TextView textView, final int tag) {
        try {
            String strDate = textView.getText().toString().trim();
            int month = 0, year = 0, day = 0;

            if (strDate.equals("")) {
                Calendar cal = Calendar.getInstance();

                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);

            } else {
                String myString = strDate;
                // Non-empty text must be month-day-year separated by hyphens. Any other form
                // throws during parsing, the exception is printed, and no picker is shown.
                String[] separated = myString.split("-");

                year = Integer.parseInt(separated[2]);
                // Subtracts one because Calendar and DatePickerDialog number months from 0. For
                // example, text starting "03-" opens the picker on month index 2.
                month = Integer.parseInt(separated[0]) - 1;
                day = Integer.parseInt(separated[1]);


            }

            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.set(y, m, d);
                        String date = new AppUtils().formatDate(cal.getTime());
                        dateListener.onDatePicked(date, textView, tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, year, month, day);
            // Setting today's time as the maximum stops the user from choosing a date after today.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DateListener {
        public void onDatePicked(String date, TextView textView, int tag);
    }
}
