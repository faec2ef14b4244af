/*
 * Shows a month-and-year picker, or a year-only picker, in a dialog with two grids that share one
 * label, or a plain single-choice month list when built with a MonthSelectionListener. show()
 * builds the dialog and wires the arrows and the label: a label tap swaps between the month grid
 * and a 20-year page, and the arrows step one year or one page. Each grid is filled by a new
 * MonthYearAdapter, which reads the outer monthMode flag and yearRangeStart when it is built, so
 * those fields are set before each adapter is made. A picked cell reports through the host
 * activity, cast to OnMonthYearSelectedListener, and cancels the dialog.
 */
package app.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

public class MonthPickerDialog {
    /**
     * Supplies grid cells from the month names in month mode, or from a page of 20 years
     * otherwise. Which list is loaded depends on the outer monthMode at construction, while
     * getCount and getView read the flag again at call time, so the flag, the visible grid and the
     * adapter are switched together.
     */
    public class MonthYearAdapter extends BaseAdapter {
        private Context context;
        /**
         * Month to highlight. Null means no cell is highlighted, and every adapter made after
         * show() is built with null.
         */
        private String selectedMonthName;
        private String[] monthNames = null;
        private int[] yearValues;
        private TextView label;

        public MonthYearAdapter(Context context, TextView yearLabel,
                                String monthName) {
            this.context = context;
            this.selectedMonthName = monthName;
            this.label = yearLabel;
            if (monthMode)
                monthNames = context.getResources().getStringArray(
                        R.array.servicedoc_monthlist);
            else {
                // The years are taken from yearRangeStart now, so a later change to that field
                // shows only after a new adapter is set.
                yearValues = buildYearRange();
            }
        }

        @Override
        public int getCount() {
            return (monthMode) ? monthNames.length : yearValues.length;
        }

        @Override
        public Object getItem(int position) {
            // Cells are identified by the position stored in the view tag instead of by an item
            // object.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh holder is made on each call and is not stored on the view, so both
            // findViewById lookups run every time.
            ViewHolder viewHolder = new ViewHolder();

            // Binding text, colour and the click listener happens for every view.
            // A non-null convertView is reused instead of inflating a new one.
            {
                try {

                    if (convertView == null)
                        convertView = inflater.inflate(
                                R.layout.monthgrid_itemlayout, null);
                    viewHolder.label = (TextView) convertView
                            .findViewById(R.id.grid_item_label);
                    viewHolder.layout = (LinearLayout) convertView
                            .findViewById(R.id.monthyeargridlayout);

                    // Item Values
                    if (monthMode) {
                        viewHolder.label.setText(monthNames[position]);
                        // Only the month equal to selectedMonthName (case-sensitive) gets the
                        // highlight colour. Every other cell is set back to white because a reused
                        // convertView may still carry an old highlight.
                        if (selectedMonthName != null
                                && selectedMonthName
                                .equals(monthNames[position]))
                            viewHolder.layout.setBackgroundColor(Color
                                    .parseColor("#F9B662"));
                        else
                            viewHolder.layout.setBackgroundColor(Color
                                    .parseColor("#ffffff"));

                    } else {
                        viewHolder.label.setText(String
                                .valueOf(yearValues[position]));
                        // Year cells are never highlighted.
                        viewHolder.layout.setBackgroundColor(Color
                                .parseColor("#ffffff"));

                    }

                    // The position travels in the tag so the click handler can read the tapped
                    // index back from the view.
                    convertView.setTag(position);

                    // Item Click Listener
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();

                            if (monthMode) {


                                label.setText(String
                                        .valueOf(selectedYear));
                                // The host activity is cast on every pick, so it must implement
                                // OnMonthYearSelectedListener.
                                listener = (OnMonthYearSelectedListener) activity;

                                // The second argument is position + 1, so the first name in the
                                // array reports 1. For example, position 2 with selectedYear 2024
                                // sends the third name + "/2024" and 3.
                                listener.onSelected(monthNames[position] + "/"
                                        + selectedYear, position + 1);

                                dialog.cancel();
                            }


                            else {
                                if (yearOnly) {
                                    label.setText(String
                                            .valueOf(yearValues[position]));
                                    selectedYear = yearValues[position];
                                    listener = (OnMonthYearSelectedListener) activity;

                                    // In year-only mode the second argument is the year's place on
                                    // the current page, 1 to 20, not a month. On page 2021 - 2040,
                                    // tapping 2025 sends selectedMonth + "/2025" and 5.
                                    listener.onSelected(selectedMonth + "/"
                                            + selectedYear, position + 1);

                                    dialog.cancel();
                                } else {
                                    // Otherwise picking a year opens the month grid for that year,
                                    // and its new adapter highlights no month.
                                    monthMode = true;
                                    yearGrid.setVisibility(View.GONE);
                                    monthGrid.setVisibility(View.VISIBLE);
                                    label.setText(String
                                            .valueOf(yearValues[position]));
                                    selectedYear = yearValues[position];
                                    monthGrid
                                            .setAdapter(new MonthYearAdapter(
                                                    activity, label, null));
                                }

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView label;
            LinearLayout layout;
        }

    }

    /**
     * True while the month grid is in use. The adapter, the arrows and the toggle read it to
     * choose between months and years and between one-year and one-page steps.
     */
    boolean monthMode = true;
    boolean yearOnly = false;
    Activity activity;
    Dialog dialog;
    /**
     * The year shown in month mode and appended to every reported month.
     */
    int selectedYear;
    String selectedMonth;
    OnMonthYearSelectedListener listener;
    /**
     * First year of the current 20-year page, read by buildYearRange when an adapter is built.
     */
    int yearRangeStart;
    GridView yearGrid;
    GridView monthGrid;

    /**
     * Starts in month mode. show() later aligns yearRangeStart to a page boundary.
     */
    public MonthPickerDialog(Activity activity, int year, String month) {
        this.activity = activity;
        this.selectedYear = year;
        this.yearRangeStart = year;
        this.selectedMonth = month;
    }

    /**
     * Sets the starting flags. show() picks the first visible grid from yearOnly alone.
     */
    public MonthPickerDialog(Activity activity, int year, String month,
                             boolean monthMode, boolean yearOnly) {
        this.activity = activity;
        this.selectedYear = year;
        this.yearRangeStart = year;
        this.selectedMonth = month;
        this.monthMode = monthMode;
        this.yearOnly = yearOnly;
    }

    /**
     * Twenty consecutive years from yearRangeStart: 2021 gives 2021 to 2040.
     */
    private int[] buildYearRange() {
        int[] years = new int[20];
        for (int i = 0; i < 20; i++) {
            years[i] = yearRangeStart + i;
        }
        return years;
    }

    /**
     * In month mode, adds one to the year parsed from the label. In year mode, moves the page
     * forward by 20 and then rebuilds the adapter, which reads the updated yearRangeStart. A label
     * that does not parse is caught and printed.
     */
    private void nextYearPage(TextView label, View view) {

        try {
            if (monthMode) {
                selectedYear = Integer.parseInt(label.getText().toString()) + 1;
                label.setText(String.valueOf(selectedYear));
            } else {
                yearRangeStart = yearRangeStart + 20;
                monthMode = false;
                yearGrid.setAdapter(new MonthYearAdapter(activity, label, null));
                label.setText(yearRangeStart + " - " + (yearRangeStart + 19));

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnMonthYearSelectedListener {
        void onSelected(String monthYear, int month);
    }

    /**
     * Steps back one year, or one page. The page start is parsed from the label's left side: "2021
     * - 2040" splits on '-' to 2021, giving page 2001 - 2020.
     */
    private void previousYearPage(TextView label, View view) {
        try {
            if (monthMode) {
                selectedYear = Integer.parseInt(label.getText().toString()) - 1;
                label.setText(String.valueOf(selectedYear));
            } else {

                monthMode = false;

                int calcYearRangeStart = Integer.parseInt(label.getText()
                        .toString().trim().split("-")[0].trim());
                label.setText((calcYearRangeStart - 20) + " - "
                        + (calcYearRangeStart - 1));
                // Must be assigned before the adapter below is built, because its constructor
                // reads this field.
                this.yearRangeStart = calcYearRangeStart - 20;
                yearGrid.setAdapter(new MonthYearAdapter(activity, label, null));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A label tap switches grids: from months to the year page that holds selectedYear, or from
     * years back to months for selectedYear.
     */
    private void toggleView(TextView label, View view) {
        try {
            if (monthMode) {
                monthMode = false;
                monthGrid.setVisibility(View.GONE);
                yearGrid.setVisibility(View.VISIBLE);
                // Start the 20-year page so that it ends on a multiple of 20
                if (selectedYear % 100 % 20 == 0)
                    yearRangeStart = selectedYear - 19;
                else
                    yearRangeStart = (selectedYear - (selectedYear % 100 % 20)) + 1;
                yearGrid.setAdapter(new MonthYearAdapter(activity, label, null));
                label.setText(yearRangeStart + " - " + (yearRangeStart + 19));
            } else {
                monthMode = true;
                monthGrid.setVisibility(View.VISIBLE);
                yearGrid.setVisibility(View.GONE);
                monthGrid
                        .setAdapter(new MonthYearAdapter(activity, label, null));
                label.setText(String.valueOf(selectedYear));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps three-letter upper-case abbreviations to two-digit strings. Any other text, lower case
     * included, falls back to "01", and a null month throws NullPointerException from the string
     * switch.
     */
    public String monthToNumber(String month) {
        String monthNumber = "01";
        switch (month) {
            case "JAN":
                monthNumber = "01";
                break;
            case "FEB":
                monthNumber = "02";
                break;
            case "MAR":
                monthNumber = "03";
                break;
            case "APR":
                monthNumber = "04";
                break;
            case "MAY":
                monthNumber = "05";
                break;
            case "JUN":
                monthNumber = "06";
                break;
            case "JUL":
                monthNumber = "07";
                break;
            case "AUG":
                monthNumber = "08";
                break;
            case "SEP":
                monthNumber = "09";
                break;
            case "OCT":
                monthNumber = "10";
                break;
            case "NOV":
                monthNumber = "11";
                break;
            case "DEC":
                monthNumber = "12";
                break;
        }
        return monthNumber;
    }

    /**
     * Builds the grid dialog unless a MonthSelectionListener was given, in which case the plain
     * list is shown instead.
     */
    public void show() {
        if (monthListener != null) { showMonthList(); return; }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.monthyearpicker);

        // Setup errors are only printed. dialog.show() sits outside this try, so the dialog still
        // appears.
        try {
            yearGrid = (GridView) dialog.findViewById(R.id.yeargrid);
            monthGrid = (GridView) dialog.findViewById(R.id.monthgrid);
            final TextView yearLabel = (TextView) dialog
                    .findViewById(R.id.date_monthText);
            ImageButton currentYearPage = (ImageButton) dialog
                    .findViewById(R.id.datemonthpicker_leftarrow);
            ImageButton nextYearPage = (ImageButton) dialog
                    .findViewById(R.id.datemonthpicker_rightarrow);

            // Year-only: the page starts at the given year without alignment (2023 shows 2023 -
            // 2042), and the label is made unfocusable and disabled.
            if (yearOnly) {
                yearLabel.setFocusable(false);
                yearLabel.setEnabled(false);
                monthGrid.setVisibility(View.GONE);
                yearGrid.setVisibility(View.VISIBLE);

                yearGrid.setAdapter(new MonthYearAdapter(activity, yearLabel,
                        null));
                yearLabel.setText(yearRangeStart + " - "
                        + (yearRangeStart + 19));
            } else {
                monthGrid.setVisibility(View.VISIBLE);
                yearGrid.setVisibility(View.GONE);
                monthGrid.setAdapter(new MonthYearAdapter(activity, yearLabel,
                        this.selectedMonth));
                // Uses the same alignment as toggleView, and toggleView recomputes the start from
                // selectedYear before the year grid is shown.
                if (yearRangeStart % 100 % 20 == 0)
                    yearRangeStart = yearRangeStart - 19;
                else
                    yearRangeStart = (yearRangeStart - (yearRangeStart % 100 % 20)) + 1;
                yearLabel.setText(String.valueOf(selectedYear));
            }

            // Navigation - Previous year
            currentYearPage.setOnClickListener(e -> previousYearPage(yearLabel, e));

            // Navigation - Next year
            nextYearPage.setOnClickListener(e -> nextYearPage(yearLabel, e));
            yearLabel.setOnClickListener(e -> toggleView(yearLabel, e));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    /** Month-only selection: "All" (index 0) followed by the month names (index 1 to 12). */
    public interface MonthSelectionListener {
        void onMonthSelected(String month, int index);
    }

    /**
     * Set only by the list constructor. When it is present, show() goes to showMonthList.
     */
    private MonthSelectionListener monthListener;

    /**
     * The year fields stay 0 here because the list path never reads them.
     */
    public MonthPickerDialog(Activity activity, String month, MonthSelectionListener monthListener) {
        this.activity = activity;
        this.selectedMonth = month;
        this.monthListener = monthListener;
    }

    /**
     * Builds "All" followed by the month names and preselects the last entry that matches
     * selectedMonth, ignoring case. A null or unmatched month leaves "All" checked. A tap
     * dismisses the list first, then reports the text and index, with 0 for "All".
     */
    private void showMonthList() {
        String[] names = activity.getResources().getStringArray(R.array.servicedoc_monthlist);
        final String[] items = new String[names.length + 1];
        items[0] = activity.getString(R.string.month_all);
        System.arraycopy(names, 0, items, 1, names.length);
        int checked = 0;
        for (int i = 0; i < items.length; i++)
            if (items[i].equalsIgnoreCase(selectedMonth)) checked = i;
        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.select_month)
                .setSingleChoiceItems(items, checked, (d, which) -> {
                    d.dismiss();
                    monthListener.onMonthSelected(items[which], which);
                })
                .show();
    }
}
