/*
 * show builds a fresh single-choice list of ten years on every call. It dismisses the list as soon
 * as a year is tapped and passes that year to the listener.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;

import com.talbeno.android.digitalagency.R;

import java.util.Calendar;

/**
 * Lets the user pick a year from the ten years up to the current one and reports it to the
 * listener.
 */
public class YearPickerDialog {
    public interface YearSelectionListener {
        void onYearSelected(int year);
    }

    private final Activity activity;
    private final int selectedYear;
    private final YearSelectionListener listener;

    public YearPickerDialog(Activity activity, int selectedYear, YearSelectionListener listener) {
        this.activity = activity;
        this.selectedYear = selectedYear;
        this.listener = listener;
    }

    public void show() {
        int current = Calendar.getInstance().get(Calendar.YEAR);
        final int[] years = new int[10];
        String[] labels = new String[years.length];
        int checked = -1;
        // Years run newest first. For current year C and selectedYear C-3, index 3 is preselected;
        // a selectedYear older than C-9 or in the future leaves checked at -1, so nothing is
        // preselected.
        for (int i = 0; i < years.length; i++) {
            years[i] = current - i;
            labels[i] = String.valueOf(years[i]);
            if (years[i] == selectedYear) checked = i;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_year)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onYearSelected(years[which]);
                })
                .show();
    }
}
