/*
 * Opens a date picker for a question row's return date when the row's date area is tapped. The
 * picker starts from today's date, split as month/day/year from AppUtils. The chosen date goes to
 * a ReturnDateSetListener along with the row position read at click time.
 */
package app.serviceentry;

import android.app.DatePickerDialog;
import android.view.View;

import app.sync.AppUtils;

import java.util.Date;

class ReturnDateClickListener implements View.OnClickListener {
    final CovidQuestionAdapter adapter;
    final CovidQuestionAdapter.QuestionViewHolder viewHolder;

    ReturnDateClickListener(CovidQuestionAdapter covidQuestionAdapter, CovidQuestionAdapter.QuestionViewHolder questionViewHolder) {
        this.adapter = covidQuestionAdapter;
        this.viewHolder = questionViewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            final int pos = viewHolder.getAbsoluteAdapterPosition();
            AppUtils cls = new AppUtils();
            DatePickerDialog datePickerDialog;
            String currentDate = cls.getTodaySlashDate();
            String[] data = currentDate.split("/");
            String mon = data[0];
            String date = data[1];
            String yr = data[2];
            datePickerDialog = new DatePickerDialog(adapter.context, new ReturnDateSetListener(this, pos), Integer.parseInt(yr), Integer.parseInt(mon), Integer.parseInt(date));
            // Dates after the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            // The dialog cannot be dismissed with the back key, so it closes only through its own
            // buttons.
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
