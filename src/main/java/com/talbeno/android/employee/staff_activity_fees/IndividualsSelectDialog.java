/*
 * Shows a full-screen picker dialog of individuals, lets the user tick some, and reports the
 * ticked ones to a SelectionListener. onCreate builds the views and an optional battery legend,
 * then loadIndividuals wires the list adapter, the search box and the Done, Cancel and Clear
 * buttons. Typing runs NameFilter, which swaps the adapter's list for the prefix matches. A row
 * tap passes through onItemClick and toggleCheck, which may stop or query the user based on
 * service status and budget before adding to selectedIndividuals. displayMode, validationMode and
 * serviceMode, fixed in the constructor, choose which checks and widgets apply.
 */
package com.talbeno.android.employee.staff_activity_fees;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talbeno.android.Model.StaffActivityReferentialData;
import com.talbeno.android.Model.StaffFeeIndividuals;
import com.talbeno.android.digitalagency.R;

import app.model.LegendItem;

import app.sync.AppUtils;
import app.sync.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndividualsSelectDialog extends Dialog implements
        Filterable {
    /**
     * Same object as context, cast in the constructor, so the dialog must be created from an
     * Activity.
     */
    private Activity activity;
    private Context context;
    private RecyclerView individualsRecyclerView;
    private IndividualsAdapter individualsAdapter;
    /**
     * individuals is the constructor's list and the base every search filters from.
     * filteredIndividuals holds the last filter result. allIndividuals only ever points at
     * individuals.
     */
    private ArrayList<StaffFeeIndividuals> individuals, filteredIndividuals, allIndividuals;
    /**
     * Rows ticked since the last loadIndividuals call, in tick order. It is passed to both
     * listener callbacks.
     */
    private ArrayList<StaffFeeIndividuals> selectedIndividuals;
    /**
     * Created on first confirm and only ever appended to, so items from earlier confirms stay in
     * it.
     */
    private ArrayList<Object> confirmedIndividuals;
    private SelectionListener listener;
    private boolean saved;
    private LinearLayout noDataLayout;
    private EditText searchEditText;
    /**
     * Called from onCreate once the views exist, because it dereferences headerLayout,
     * individualsRecyclerView and searchEditText. Any exception is printed and swallowed, which
     * can leave the dialog only partly wired.
     */
    public void loadIndividuals(final List<StaffFeeIndividuals> individuals) {

        try {
            if (displayMode == 1
            ) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
            // Starting from a fresh list means each load forgets earlier ticks, though the items'
            // own checked flags are left as they are.
            selectedIndividuals = new ArrayList<StaffFeeIndividuals>();

            // The adapter starts on the full list. Later searches only swap its data through
            // updateData.
            individualsAdapter = new IndividualsAdapter(individuals);

            individualsRecyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));

            DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.drawable_line_divider_recycler_view));
            individualsRecyclerView.addItemDecoration(itemDecoration);
            individualsRecyclerView.setAdapter(individualsAdapter);
            TextWatcher textWatcher = new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // The query is trimmed and upper-cased with Locale.US, and NameFilter
                    // upper-cases each name the same way before matching it as a prefix, so
                    // case does not matter. Typing "jo" searches for "JO".
                    IndividualsSelectDialog.this.getFilter().filter(
                            s.toString().trim().toUpperCase(Locale.US));
                }

                public void afterTextChanged(Editable s) {
                }
            };

            searchEditText.addTextChangedListener(textWatcher);
            //Register event listeners


            findViewById(R.id.allowable_cancel_button).setOnClickListener((view -> this.cancelSelection(individuals, view)));

            findViewById(R.id.allowable_done_button).setOnClickListener((view -> this.confirmSelection(individuals, view)));
            findViewById(R.id.imageViewClear).setOnClickListener(view -> this.clearSearch(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSearch(View view) {
        // Clearing the text fires onTextChanged with an empty query, and that brings back the full
        // list.
        searchEditText.setText(null);
    }

    /**
     * Clears every checked flag so that reopening starts unticked, then closes without calling the
     * listener.
     */
    private void cancelSelection(List<StaffFeeIndividuals> individuals, View view) {
        for (StaffFeeIndividuals sfi : individuals) {
            sfi.setChecked(false);
        }
        dismiss();
    }

    /**
     * Only items in selectedIndividuals that are still checked count. Each one has its name
     * re-cased and is appended to confirmedIndividuals. The listener gets the whole
     * selectedIndividuals list. With nothing checked, an alert is shown and the dialog stays open.
     */
    private void confirmSelection(List<StaffFeeIndividuals> individuals, View view) {
        try {
            Boolean isSelected = false;
            if (confirmedIndividuals == null) {
                confirmedIndividuals = new ArrayList<Object>();
            }
            List<StaffFeeIndividuals> temp = selectedIndividuals;
            int count = temp.size();

            for (int i = 0; i < count; i++) {
                if (temp.get(i).isChecked()) {
                    temp.get(i).setClientName(capitalizeWords(temp.get(i).getClientName()));
                    confirmedIndividuals.add(temp.get(i));
                    isSelected = true;
                }
            }
            if (isSelected) {
                saved = true;
                // The listener runs before the reset loop below, so during the callback the items
                // still report isChecked() as true.
                listener.onSelectionDone(selectedIndividuals);
                dismiss();

            } else {

                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, context.getString(R.string.alert_title), context.getString(R.string.employee_mileage_empty_individual), "Ok");
            }
            //Reset state
            for (StaffFeeIndividuals sfi : individuals) {
                sfi.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Upper-cases the first letter of each word and lower-cases the rest
    private String capitalizeWords(String text) {
        StringBuffer buffer = new StringBuffer();
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            matcher.appendReplacement(buffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(buffer).toString();
    }

    /**
     * Made on first use and then reused, so every keystroke goes through the same NameFilter.
     */
    public Filter getFilter() {
        if (nameFilter == null)
            nameFilter = new NameFilter();

        return nameFilter;
    }

    private NameFilter nameFilter = null;


    /**
     * Android's Filter calls performFiltering on a worker thread and publishResults on the UI
     * thread. The two share filterMatched through the dialog field.
     */
    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            filterMatched = Boolean.FALSE;
            FilterResults results = null;
            try {
                results = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    ArrayList<StaffFeeIndividuals> matches = new ArrayList<StaffFeeIndividuals>();

                    for (int i = 0; i < individuals.size(); i++) {
                        // The constraint arrives already trimmed and upper-cased by the text
                        // watcher. Names are upper-cased here with the same locale, so a plain
                        // startsWith gives a case-blind prefix match.
                        if (individuals.get(i).getClientName().toUpperCase(Locale.US).startsWith(constraint.toString())) {
                            matches.add(individuals.get(i));
                        }
                    }
                    results.count = matches.size() + 1;
                    results.values = matches;
                    filterMatched = Boolean.TRUE;
                } else {
                    // An empty or null query gives back the original list object itself, not a
                    // copy.
                    results.count = individuals.size();
                    results.values = individuals;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            try {

                filteredIndividuals = (ArrayList<StaffFeeIndividuals>) results.values;
                if (filterMatched) {
                    individuals.size();
                    filteredIndividuals.size();
                }
                // An empty match hides the list and shows the no-data layout. Any later non-empty
                // result reverses this.
                if (filteredIndividuals.size() > 0) {
                    individualsRecyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    individualsRecyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // From here on, adapter positions index the filtered list. onItemClick hands that
                // same list to toggleCheck, so positions and items stay in step.
                individualsAdapter.updateData(filteredIndividuals);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the adapter's rows directly, without touching the empty-state views or the search
     * text.
     */
    public void updateList(ArrayList<StaffFeeIndividuals> filteredIndividuals) {
        individualsAdapter.updateData(filteredIndividuals);
    }

    /**
     * Value 1 turns on the header, legend, battery bars, red indicators and budget checks. Any
     * other value turns them off.
     */
    private int displayMode;
    private StaffActivityReferentialData referentialData;

    /**
     * Only matters in displayMode 1 for an over-budget item. Value 1 asks the user to confirm, and
     * any other value refuses the tick.
     */
    private int validationMode = 0;
    private Boolean filterMatched = null;
    private RecyclerView legendRecyclerView;
    private ViewGroup headerLayout;
    /**
     * Applies when an unticked item has service status 0. Value 1 refuses the tick, 0 asks first,
     * and any other value toggles as usual.
     */
    private int serviceMode;

    /**
     * Only stores its arguments. Views are not built until onCreate, so the setup methods must not
     * be called earlier.
     */
    public IndividualsSelectDialog(SelectionListener selectionListener, Context context, ArrayList<StaffFeeIndividuals> individuals, int validationMode,
                                   int displayMode, StaffActivityReferentialData referentialData, int serviceMode) {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        this.individuals = individuals;
        activity = (Activity) context;
        listener = selectionListener;
        this.validationMode = validationMode;
        this.displayMode = displayMode;
        this.referentialData = referentialData;
        this.serviceMode = serviceMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            new ArrayList<StaffFeeIndividuals>();
            allIndividuals = individuals;
            // Must come before setContentView, because window features cannot be asked for once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            setContentView(R.layout.staffactivity_individualsdialog);
            individualsRecyclerView = (RecyclerView) findViewById(R.id.individuals_recyclerview);
            searchEditText = (EditText) findViewById(R.id.editTextSearch);
            legendRecyclerView = (RecyclerView) findViewById(R.id.legend_gridview);
            headerLayout = (ViewGroup) findViewById(R.id.linearHeader);
            noDataLayout = (LinearLayout) findViewById(R.id.linearLayoutNoData);
            individualsRecyclerView.requestFocus();
            ((TextView) findViewById(R.id.progressupdate_textView)).setText(context.getString(R.string.individuals));
            // The four legend entries follow the thresholds in setBatteryIcon: under 5, under 10,
            // under 20, and the rest. They are laid out in one horizontal row.
            if (displayMode == 1) {
                ArrayList<LegendItem> items = new ArrayList<>();
                items.add(new LegendItem(R.drawable.battery_red_legend, context.getString(R.string.less_than_5)));
                items.add(new LegendItem(R.drawable.battery_orange_legend, context.getString(R.string.less_than_10)));
                items.add(new LegendItem(R.drawable.battery_yellow_legend, context.getString(R.string.less_than_20)));
                items.add(new LegendItem(R.drawable.battery_green_legend, context.getString(R.string.less_than_other)));
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
                legendRecyclerView.setLayoutManager(manager);
                LegendAdapter legendAdapter = new LegendAdapter(context, items);
                legendRecyclerView.setAdapter(legendAdapter);
                legendRecyclerView.setVisibility(View.VISIBLE);
            } else {
                legendRecyclerView.setVisibility(View.GONE);
            }

            loadIndividuals(individuals);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes dismisses and goes on to toggleCheck, so budget checks can still stop the tick
     * afterward. No just dismisses.
     */
    public void showNoServiceWarning(Activity context, String message,
                                     int checkBoxPosition, List<StaffFeeIndividuals> individuals, CheckBox
                                             checkBox, View view) {
        final Dialog dialog = AppUtils.createCustomDialog(context,
                R.layout.dialog_custom);
        LinearLayout llRight = (LinearLayout) dialog
                .findViewById(R.id.linearLayoutNo);
        LinearLayout llLeft = (LinearLayout) dialog
                .findViewById(R.id.linearLayouYes);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView tvMsg = (TextView) dialog
                .findViewById(R.id.textViewMessage);
        TextView tvLeft = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView tvRight = (TextView) dialog.findViewById(R.id.textViewNo);

        tvTitle.setText(context.getString(R.string.alert_title));
        tvMsg.setText(message);
        tvLeft.setText("Yes");
        tvRight.setText("No");
        llLeft.setOnClickListener((view1) -> this.confirmAndToggle(dialog, individuals, checkBoxPosition, checkBox, view, view1));

        llRight.setOnClickListener((view1) -> this.closeDialog(dialog, view1));
        dialog.show();
    }

    private void confirmAndToggle(Dialog dialog, List<StaffFeeIndividuals> individuals, int checkBoxPosition, CheckBox
            checkBox, View view, View view1) {
        dialog.dismiss();
        toggleCheck(individuals, checkBoxPosition, checkBox, view);
    }

    private static void closeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Budget checks run only when an item is being ticked, in displayMode 1, and its validation
     * failed. Unticking always skips them. The balance is annual cost minus receipt balance, for
     * example 1200.0 - 1150.5 prints as "49.50".
     */
    private void toggleCheck(List<StaffFeeIndividuals> individuals,
                             int checkBoxPosition, CheckBox checkBox, View view) {
        if (displayMode == 1
                && !individuals.get(checkBoxPosition).isValidationOk() && !checkBox.isChecked() &&
                validationMode != 1) {
            Double budgetBalance = individuals.get(checkBoxPosition).getAnnualCost() -
                    individuals.get(checkBoxPosition).getReciptBalance();
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(activity, activity.getString(R.string.alert_title),
                    "Amount should not be greater than budgeted amount " + String.format("%.2f", budgetBalance), "Ok");
        } else if (displayMode == 1
                && !individuals.get(checkBoxPosition).isValidationOk() && !checkBox.isChecked() &&
                validationMode == 1) {
            Double budgetBalance = individuals.get(checkBoxPosition).getAnnualCost() -
                    individuals.get(checkBoxPosition).getReciptBalance();
            showConfirmDialog(view, individuals, "Amount exceeded the budget amount " +
                    String.format("%.2f", budgetBalance) + ", are you sure want to add this individual?");
        } else {
            // The position comes from the tag set in onBindViewHolder, which is the same value as
            // checkBoxPosition.
            int position = Integer.parseInt(view.getTag(R.string.checkboxpos).toString());
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                individuals.get(position).setChecked(true);
                selectedIndividuals.add(individuals.get(position));
            } else if (checkBox.isChecked()) {
                if (selectedIndividuals.contains(individuals
                        .get(position))) {
                    checkBox.setChecked(false);
                    individuals.get(position)
                            .setChecked(false);
                    selectedIndividuals.remove(individuals
                            .get(position));

                }
            }
            // Called after every toggle or refused untick, even when nothing changed.
            listener.onSelectionChanged(selectedIndividuals);
        }
    }

    /**
     * Yes adds the item through confirmAddIndividual, skipping the budget check that led here. No
     * leaves the item unticked.
     */
    private void showConfirmDialog(View view, List<StaffFeeIndividuals> individuals, String message) {
        final Dialog dialog = AppUtils.createCustomDialog(activity,
                R.layout.dialog_custom);
        LinearLayout llRight = (LinearLayout) dialog
                .findViewById(R.id.linearLayoutNo);
        LinearLayout llLeft = (LinearLayout) dialog
                .findViewById(R.id.linearLayouYes);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView tvMsg = (TextView) dialog
                .findViewById(R.id.textViewMessage);
        TextView tvLeft = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView tvRight = (TextView) dialog.findViewById(R.id.textViewNo);

        tvTitle.setText("Warning");
        tvMsg.setText(message);
        tvLeft.setText("Yes");
        tvRight.setText("No");
        llLeft.setOnClickListener((view1) -> this.confirmAddIndividual(dialog, view, individuals, view1));

        llRight.setOnClickListener((view1) -> dismissDialog(dialog, view1));
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Reads the position and checkbox back from the row's view tags, then applies the same tick
     * and untick rules as toggleCheck with no further checks.
     */
    private void confirmAddIndividual(Dialog dialog, View view, List<StaffFeeIndividuals> individuals, View view1) {
        dialog.dismiss();
        try {

            int position = Integer.parseInt(view.getTag(R.string.checkboxpos).toString());
            CheckBox checkBox = (CheckBox) view.getTag(R.string.checkboxid);
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                individuals.get(position).setChecked(true);
                selectedIndividuals.add(individuals.get(position));
            } else if (checkBox.isChecked()) {
                if (selectedIndividuals.contains(individuals
                        .get(position))) {
                    checkBox.setChecked(false);
                    individuals.get(position)
                            .setChecked(false);
                    selectedIndividuals.remove(individuals
                            .get(position));

                }
            }
            listener.onSelectionChanged(selectedIndividuals);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSelectionChanged fires after each toggle path. onSelectionDone fires only from Done when
     * at least one selected item is still checked.
     */
    public static interface SelectionListener {

        public void onSelectionChanged(
                ArrayList<StaffFeeIndividuals> selectedIndividuals);

        public void onSelectionDone(
                ArrayList<StaffFeeIndividuals> selectedIndividuals);
    }

    /**
     * Holds whatever list it was last given, either full or filtered, and binds row positions to
     * that list.
     */
    class IndividualsAdapter extends RecyclerView.Adapter<IndividualsAdapter.IndividualViewHolder> {

        private List<StaffFeeIndividuals> individuals;
        private LayoutInflater inflater = null;

        IndividualsAdapter(List<StaffFeeIndividuals> individuals) {
            this.individuals = individuals;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the position as the id.
         */
        public long getItemId(int arg0) {
            return arg0;
        }

        public int getItemCount() {
            return individuals.size();
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list appear on the next
         * rebind.
         */
        public void updateData(List<StaffFeeIndividuals> updatedIndividuals) {
            individuals = updatedIndividuals;
            notifyDataSetChanged();
        }

        @Override
        public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.row_stafffees_individuals, parent, false);
            return new IndividualViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IndividualViewHolder holder, final int position) {
            try {
                if (individuals != null && individuals.size() > 0) {

                    holder.nameText.setText(individuals.get(position).getClientName());
                    holder.checkBox.setChecked(individuals.get(position).isChecked());


                    if (individuals.get(position).getServiceStatus() == 0) {
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.color_no_service_added));
                    } else if (individuals.get(position).isValidationOk() ||
                            individuals.get(position).getClientName().equalsIgnoreCase
                                    (context.getString(R.string.no_record_found)) ||
                            displayMode != 1) {
                        holder.indicatorView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.indicatorView.setBackgroundColor(context.getResources().
                                getColor(R.color.red_color));
                    }
                    if (displayMode == 1) {
                        // Share of the annual cost still left, as a percent. For example, annual
                        // 1000 and receipt 920 gives 8.0, which picks the orange icon. An annual
                        // cost of 0 gives NaN or infinity, and NaN falls through to green.
                        Double percentage = (individuals.get(position).getAnnualCost() - individuals.get(position).getReciptBalance()) / individuals.get(position).getAnnualCost() * 100;
                        holder.barLayout.setVisibility(View.VISIBLE);
                        setBatteryIcon(percentage, holder.balanceImage);
                    } else {
                        holder.barLayout.setVisibility(View.GONE);
                    }

                    /* Click Listener start*/
                    holder.clickArea.setTag(R.string.checkboxpos, position);
                    holder.clickArea.setTag(R.string.checkboxid, holder.checkBox);
                    // The lambda captures the bound position. notifyDataSetChanged rebinds every
                    // row, so the position stays current after a filter.
                    holder.clickArea.setOnClickListener((view -> this.onItemClick(position, view)));

                    /* Click Listener end*/

                    if (individuals.get(position).getClientName().equalsIgnoreCase(context.getString(R.string.no_record_found))) {
                        holder.indicatorView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        /**
         * Taps on the placeholder row are ignored. The service-status check applies only when the
         * box is about to be ticked, so unticking a no-service item goes straight to toggleCheck.
         */
        private void onItemClick(int position, View view) {
            try {
                if (!individuals.get(position).getClientName().equalsIgnoreCase(context.getString(R.string.no_record_found))) {
                    CheckBox checkBox = (CheckBox) view.getTag(R.string.checkboxid);
                    if (individuals.get(position).getServiceStatus() == 0 && !checkBox.isChecked()) {
                        if (serviceMode == 1) {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(activity, activity.getString(R.string.alert_title), "No service added on this date", "Ok");

                        } else if (serviceMode == 0) {
                            showNoServiceWarning(activity, "No service added on this date. Do you wish to continue?", position, individuals, checkBox, view);
                        } else {
                            toggleCheck(individuals, position, checkBox, view);
                        }
                    } else {
                        toggleCheck(individuals, position, checkBox, view);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * clickArea is the whole row view, so a tap anywhere on the row goes to onItemClick.
         */
        class IndividualViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private CheckBox checkBox;
            private View indicatorView;
            private ViewGroup barLayout;
            private ImageView balanceImage;
            private View clickArea;

            public IndividualViewHolder(View itemView) {
                super(itemView);
                try {
                    nameText = (TextView) itemView.findViewById(R.id.staffaction_serviceperformed_TextView);
                    checkBox = (CheckBox) itemView.findViewById(R.id.staffaction_serviceperformed_CheckBox);
                    indicatorView = (View) itemView.findViewById(R.id.viewIndicator);
                    barLayout = (ViewGroup) itemView.findViewById(R.id.BarLinearLayout);
                    balanceImage = (ImageView) itemView.findViewById(R.id.imgBalanceBudget);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickArea = itemView;
            }
        }
    }

    /**
     * Maps the remaining-budget percent to an icon. Below 5 is red, 5 up to 10 is orange, 10 up to
     * 20 is yellow, and anything else is green, so 15.0 gives yellow.
     */
    private void setBatteryIcon(double percentage, ImageView imageView) {
        try {
            if (percentage < 5.00) {
                imageView.setImageResource(R.drawable.battery_red_icon);
            } else if (percentage >= 5.00 && percentage < 10.00) {
                imageView.setImageResource(R.drawable.battery_orange_icon);
            } else if (percentage >= 10.00 && percentage < 20.00) {
                imageView.setImageResource(R.drawable.battery_yellow_icon);
            } else
                imageView.setImageResource(R.drawable.battery_green_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fixed legend entries built in onCreate, one image and one label per item.
     */
    public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {
        private ArrayList<LegendItem> legendItems = null;
        private LayoutInflater inflater = null;
        private Context context;

        public LegendAdapter(Context context,
                             ArrayList<LegendItem> services) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.legendItems = services;
            this.context = context;
        }

        public int getItemCount() {
            return legendItems.size();
        }

        @Override
        public void onBindViewHolder(LegendViewHolder holder, final int position) {
            LegendItem service = legendItems.get(position);

            // A null legend entry leaves its row as it was inflated.
            if (service != null) {
                holder.textView.setText(service.text);
                holder.imageView.setImageResource(service.imageRes);
            }
        }

        @Override
        public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            try {
                // Inflates from the parent's context, not the stored inflater field. If inflation
                // fails, view stays null.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_legends, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new LegendViewHolder(view);
        }

        class LegendViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;

            LegendViewHolder(View view) {
                super(view);
                try {
                    textView = (TextView) view.findViewById(R.id.legent_text);
                    imageView = view.findViewById(R.id.legent_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
