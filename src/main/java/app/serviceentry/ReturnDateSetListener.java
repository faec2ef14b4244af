/*
 * Receives the date picked in the dialog opened by ReturnDateClickListener. It passes that date,
 * with the row position captured when the dialog opened, to the adapter's setReturnDateText, which
 * updates both the row's text and that question.
 */
package app.serviceentry;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ReturnDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ReturnDateClickListener clickListener;
    final int position;


    ReturnDateSetListener(ReturnDateClickListener returnDateClickListener, int i) {
        this.clickListener = returnDateClickListener;
        this.position = i;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        ReturnDateClickListener returnDateClickListener = this.clickListener;
        returnDateClickListener.adapter.setReturnDateText(year, month, dayOfMonth, returnDateClickListener.viewHolder.returnDateTextView, position);
    }

}
