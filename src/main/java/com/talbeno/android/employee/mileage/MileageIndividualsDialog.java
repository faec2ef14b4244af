/*
 * Shows a dialog in which the user picks mileage trips from a list, narrows it by typing a prefix,
 * and then confirms with Done or leaves with Cancel. A row click goes to toggleSelection. It
 * rejects trips already chosen and asks for confirmation on emergency or no-service trips. It then
 * passes the click to handleSelection, which applies the budget rules of SDS therapies before the
 * trip is added to or removed from selectedIndividuals. Each change is reported through
 * SelectionListener.onSelectionChanged, and Done reports the final list through onSelectionDone.
 * The billable flag on each trip mirrors its row checkbox and is read and reset by the adapter,
 * the selection helpers and both buttons.
 */
package com.talbeno.android.employee.mileage;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.model.LegendItem;
import app.model.MileageTrip;
import app.sync.AppUtils;

import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog registers itself as the search box's TextWatcher in setupList; only onTextChanged
 * does any work.
 */
public class MileageIndividualsDialog extends Dialog implements TextWatcher
{
    Context context;
    SelectionListener listener;
    Activity activity;
    ArrayList<MileageTrip> individuals;
    /**
     * Trips chosen before this dialog opened. When this list is non-empty, the duplicate check
     * uses only this list and ignores selectedIndividuals.
     */
    ArrayList<MileageTrip> preselectedIndividuals;
    ArrayList<MileageTrip> individualsList;
    RecyclerView individualsRecyclerView;
    EditText searchEditText;
    ImageView clearImage;
    IndividualsAdapter adapter;
    private LinearLayout noDataLayout;
    /**
     * Replaced with a new empty list each time setupList runs. The same list object is handed to
     * both listener callbacks, so the listener sees later changes to it.
     */
    private ArrayList<MileageTrip> selectedIndividuals;
    private TextView budgetBalanceLabel, budgetBalanceText;
    /**
     * Created on the first successful or failed Done press and appended to on every press, with
     * each billable trip from selectedIndividuals.
     */
    private ArrayList<Object> doneSelections;
    private MileageTherapy therapy;
    private RecyclerView legendRecyclerView;
    private boolean selectionDone;
    /**
     * Chooses how over-budget SDS trips are handled in handleSelection: 1 asks the user to
     * confirm, and any other value refuses with an alert.
     */
    private int mode;
    private MileageReferentialData referentialData;
    private boolean emergencyAllowed;

    /**
     * The context must be an Activity, because it is cast at the activity assignment and the cast
     * throws otherwise. No views are touched here; everything is built in onCreate.
     */
    public MileageIndividualsDialog(SelectionListener listener, Context context, ArrayList<MileageTrip> individuals, MileageTherapy therapy, int presentMode, ArrayList<MileageTrip> preselectedIndividuals, boolean emergencyAllowed, MileageReferentialData referentialData)
    {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        this.individuals = individuals;
        activity = (Activity) context;
        this.listener = listener;
        this.therapy = therapy;
        this.mode = presentMode;
        this.preselectedIndividuals = preselectedIndividuals;
        this.emergencyAllowed = emergencyAllowed;
        this.referentialData = referentialData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        individualsList = individuals;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        // Must come before the findViewById calls below, which would return null on a dialog with
        // no content view.
        setContentView(R.layout.employee_mileage_individuals_popup);
        clearImage = findViewById(R.id.imageViewClear);
        legendRecyclerView = findViewById(R.id.legend_gridview);
        noDataLayout = findViewById(R.id.linearLayoutNoData);
        individualsRecyclerView = findViewById(R.id.individuals_recyclerview);
        searchEditText = findViewById(R.id.editTextSearch);
        budgetBalanceLabel = findViewById(R.id.labelBudgetBalance);
        budgetBalanceText = findViewById(R.id.textViewBudgetBalance);
        TextView titleText = findViewById(R.id.progressupdate_textView);
        titleText.setText(context.getString(R.string.individuals));
        individualsRecyclerView.requestFocus();
        context.getResources().getBoolean(R.bool.isTablet);

        // The battery legend appears only for an SDS therapy with a non-zero id. Its four entries
        // are added in the same order as the thresholds in setBatteryIcon: under 5, under 10,
        // under 20, and the rest.
        if (therapy.getTherapyId() != 0 && therapy.isSDSProgram()) {
            ArrayList<LegendItem> legends = new ArrayList<>();
            LegendItem battery01 = new LegendItem(R.drawable.battery_red_legend,
                    context.getString(R.string.less_than_5));
            LegendItem battery05 = new LegendItem(R.drawable.battery_orange_legend,
                    context.getString(R.string.less_than_10));
            LegendItem battery010 = new LegendItem(R.drawable.battery_yellow_legend,
                    context.getString(R.string.less_than_20));
            LegendItem batteryOther = new LegendItem(R.drawable.battery_green_legend,
                    context.getString(R.string.less_than_other));
            legends.add(battery01);
            legends.add(battery05);
            legends.add(battery010);
            legends.add(batteryOther);
            // A single-row horizontal grid, so the legend entries sit side by side and scroll
            // sideways.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            legendRecyclerView.setLayoutManager(layoutManager);
            LegendAdapter legendsAdapter = new LegendAdapter(context, legends);
            legendRecyclerView.setAdapter(legendsAdapter);
            legendRecyclerView.setVisibility(View.VISIBLE);
        }else{
            legendRecyclerView.setVisibility(View.GONE);
        }

        // Runs last, because it needs the views found above and builds the adapter over the same
        // individuals list.
        setupList(individuals);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Each keystroke reruns the filter with the whole current text. Filter computes results off
     * the main thread and publishes them back on it, so quick typing can overlap earlier passes.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String text = s.toString();
        adapter.getFilter().filter(text);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Shows a Yes/No prompt with the given description. Because it cannot be cancelled, only the
     * two buttons close it. Yes continues the selection of the clicked row, and No just dismisses
     * it.
     */
    public void showConfirmation(Activity activity, String message, String description, int clickedPosition,
                                 List<MileageTrip> data, CheckBox checkBox, View view) {


        final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout linearLayoutNo, linearLayoutYes;
        TextView textViewTitle, textViewMessage, textViewYes, textViewNo;

        linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
        textViewTitle = dialog.findViewById(R.id.textViewTitle);
        textViewMessage = dialog.findViewById(R.id.textViewMessage);
        textViewYes = dialog.findViewById(R.id.textViewYes);
        textViewNo = dialog.findViewById(R.id.textViewNo);

        textViewTitle.setText(activity.getString(R.string.alert_title));
        textViewMessage.setText(description);
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        // Yes goes straight to handleSelection, so the emergency or no-service checks of
        // toggleSelection are not repeated after confirming.
        linearLayoutYes.setOnClickListener(v -> confirmAndSelect(dialog,clickedPosition, data,checkBox,view,v));

        linearLayoutNo.setOnClickListener(v -> dismissDialog(dialog,v));

        dialog.show();
    }

    /**
     * Resets the selection, builds a fresh adapter over data, attaches the search watcher and
     * wires the Cancel, Done and clear-search buttons. Any exception is printed and leaves the
     * dialog partly set up.
     */
    public void setupList(final List<MileageTrip> data)
    {
        try {
            // The same visibility test is repeated in publishResults, so filtering back from an
            // empty result restores the balance text.
            if (therapy.getTherapyId() != 0 && therapy.isSDSProgram()) {
                budgetBalanceText.setVisibility(View.VISIBLE);
            } else {
                budgetBalanceText.setVisibility(View.GONE);
            }

            selectedIndividuals = new ArrayList<>();
            adapter = new IndividualsAdapter(data);
            LinearLayoutManager llm = new LinearLayoutManager(activity.getApplicationContext());
            individualsRecyclerView.setLayoutManager(llm);
            individualsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            individualsRecyclerView.setAdapter(adapter);
            searchEditText.addTextChangedListener(this);
            findViewById(R.id.allowable_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears billable on every trip in data, selected or not, and closes
                    // the dialog without telling the listener.
                    for (MileageTrip trip : data) {
                        trip.billable = false;
                    }
                    dismiss();
                }
            });

            findViewById(R.id.allowable_done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Boolean hasSelections = false;
                        if (doneSelections == null)
                            doneSelections = new ArrayList<>();

                        // Only trips already in selectedIndividuals are examined; unchecked rows
                        // never reach this list.
                        List<MileageTrip> tempData = selectedIndividuals;

                        int size = tempData.size();

                        for (int i = 0; i < size; i++) {
                            if (tempData.get(i).billable) {
                                doneSelections.add(tempData.get(i));
                                hasSelections = true;
                            }
                        }
                        // The listener receives the live selectedIndividuals list, not
                        // doneSelections.
                        if (hasSelections) {
                            selectionDone = true;
                            listener.onSelectionDone(selectedIndividuals);
                            dismiss();
                        } else {
                            // With no billable trip, an alert is shown and the dialog stays open.
                            AppUtils utils = new AppUtils();
                            utils.showOkDialog(activity, context.getString(R.string.alert_title), context.getString(R.string.employee_mileage_empty_individual), "Ok");
                        }

                        // Runs in both branches and only after onSelectionDone returns, so the
                        // listener still sees billable set to true on the chosen trips.
                        for (MileageTrip trip : data) {
                            trip.billable = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            findViewById(R.id.imageViewClear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting empty text fires onTextChanged with an empty query, which brings
                    // back the full list.
                    searchEditText.setText("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before onCreate has built the adapter.
     */
    public void updateList(ArrayList<MileageTrip> data)
    {
        if(adapter != null) adapter.setIndividuals(data);
    }

    public interface SelectionListener
    {
        /**
         * Called after every toggle of a row.
         */
        void onSelectionChanged(ArrayList<MileageTrip> individuals);
        /**
         * Called only from Done, and only when at least one selected trip is billable.
         */
        void onSelectionDone(ArrayList<MileageTrip> individuals);
    }

    /**
     * Holds the full list and the currently shown subset. Rows, click handlers and getItemCount
     * all read the shown subset.
     */
    class IndividualsAdapter extends RecyclerView.Adapter<IndividualsAdapter.IndividualViewHolder> implements Filterable {

        private List<MileageTrip> allIndividuals;
        private List<MileageTrip> filteredIndividuals;
        private LayoutInflater inflater = null;

        IndividualsAdapter(List<MileageTrip> individuals) {
            this.allIndividuals = individuals;
            // Both fields start as the same list object until the first filter pass replaces the
            // shown subset.
            this.filteredIndividuals = allIndividuals;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Filter getFilter() {

            // A new Filter is created on every call, so each keystroke gets its own filter
            // instance.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    String charString = charSequence.toString();
                    List<MileageTrip> source = allIndividuals;
                    List<MileageTrip> result;
                    if (charString.isEmpty()) {
                        // An empty query returns the full list object itself, not a copy.
                        result = source;
                    } else {
                        ArrayList<MileageTrip> arrContactsFiltered = new ArrayList<>();
                        for (int i = 0; i< source.size(); i++) {
                            // Matching is case-sensitive against the upper-cased query, so only
                            // routeNames stored in upper case match. For example, "smi" becomes
                            // "SMI" and matches "SMITH" but not "Smith". The loop scans
                            // allIndividuals.
                            if (source.get(i).routeName.startsWith(charString.toUpperCase())) {
                                arrContactsFiltered.add(source.get(i));
                            }
                        }
                        result = arrContactsFiltered;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // The shown subset is swapped before notifyDataSetChanged, so the rebinding
                    // reads the new rows.
                    filteredIndividuals = (ArrayList<MileageTrip>) filterResults.values;
                    notifyDataSetChanged();

                    // An empty result hides both the list and the balance text, and shows the
                    // no-data layout in their place.
                    if(filteredIndividuals.isEmpty()) {
                        individualsRecyclerView.setVisibility(View.GONE);
                        budgetBalanceText.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        if (therapy.getTherapyId() != 0 && therapy.isSDSProgram()) {
                            budgetBalanceText.setVisibility(View.VISIBLE);
                        } else {
                            budgetBalanceText.setVisibility(View.GONE);
                        }
                        individualsRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        @Override
        public int getItemCount() {
            return filteredIndividuals.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setIndividuals(List<MileageTrip> individuals) {
            // Only the full list is replaced. The rows keep showing filteredIndividuals until the
            // next filter pass rebuilds it from the new list.
            this.allIndividuals = individuals;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final IndividualViewHolder holder, final int position) {

            try {
                // Reads the shown subset once, so every view in this row is filled from the same
                // list.
                final List<MileageTrip> tmpIndividuals = this.filteredIndividuals;

                if (tmpIndividuals != null && tmpIndividuals.size() > 0) {

                    holder.serviceText.setText(tmpIndividuals.get(position).routeName);
                    holder.checkBox.setChecked(tmpIndividuals.get(position).billable);

                    holder.rateText.setText("$" + String.valueOf(tmpIndividuals.get(position).startLat));

                    // The no-service colour takes priority over red. A therapy whose
                    // isServiceRequired is 0 or 1, with a trip of zero hours, gets the no-service
                    // colour. Otherwise, an SDS therapy with a non-manual trip gets red. Every
                    // other row keeps an invisible indicator, and the placeholder no-record row
                    // never gets one.
                    if ((therapy.getTherapyId() != 0 && (therapy.isServiceRequired() == 0 || therapy.isServiceRequired() == 1)) && (tmpIndividuals.get(position).hours == 0) && !(tmpIndividuals.get(position).routeName.equalsIgnoreCase(context.getString(R.string.no_record_found)))) {
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.color_no_service_added));
                    } else if (therapy.getTherapyId() != 0 && therapy.isSDSProgram() && !(tmpIndividuals.get(position).manual) && !(tmpIndividuals.get(position).routeName.equalsIgnoreCase(context.getString(R.string.no_record_found)))) {
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.red_color));
                    } else {
                        holder.indicatorView.setVisibility(View.INVISIBLE);
                    }

                    // Example: startLng 200 and distance 185 give (200 - 185) / 200 * 100 = 7.5,
                    // which setBatteryIcon shows as the orange battery.
                    if (therapy.getTherapyId() != 0 && therapy.isSDSProgram() && !(tmpIndividuals.get(position).routeName.equalsIgnoreCase(context.getString(R.string.no_record_found)))) {
                        // Remaining budget as a percentage of the budgeted amount
                        Double percent = (((tmpIndividuals.get(position).startLng) - (tmpIndividuals.get(position).distance)) / (tmpIndividuals.get(position).startLng) * 100);
                        holder.barLayout.setVisibility(View.VISIBLE);
                        setBatteryIcon(percent, holder.balanceImage);
                    } else {
                        holder.barLayout.setVisibility(View.GONE);
                    }

                    // The placeholder no-record row hides its rate and, in the click handler
                    // below, ignores taps.
                    if ((tmpIndividuals.get(position).routeName).equalsIgnoreCase(context.getString(R.string.no_record_found))) {
                        holder.rateText.setVisibility(View.GONE);
                    } else {
                        holder.rateText.setVisibility(View.VISIBLE);
                    }
                    // Storing the position and checkbox as tags lets handleSelection and
                    // selectIndividual read them back from the clicked view, even after a
                    // confirmation dialog has passed in between.
                    holder.rowView.setTag(R.string.checkboxpos, position);
                    holder.rowView.setTag(R.string.checkboxid, holder.checkBox);

                    // The listener keeps the bound position but reads filteredIndividuals when the
                    // click happens, so it looks up the row in the list as it stands at that
                    // moment.
                    holder.rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!((filteredIndividuals.get(position).routeName).equalsIgnoreCase(context.getString(R.string.no_record_found)))) {
                                CheckBox checkBox = (CheckBox) v.getTag(R.string.checkboxid);
                                // This is the only call to toggleSelection, and it always passes
                                // false for both the noService and emergency flags.
                                toggleSelection(position, filteredIndividuals, checkBox, v, false, false);
                            }
                        }
                    });
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @NonNull
        @Override
        public IndividualViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.row_mileage_individual, parent, false);
            return new IndividualViewHolder(view);
        }

        class IndividualViewHolder extends RecyclerView.ViewHolder {

            TextView serviceText;
            CheckBox checkBox;
            TextView rateText;
            View rowView, indicatorView;
            ViewGroup barLayout;
            ImageView balanceImage;

            public IndividualViewHolder(View itemView) {

                super(itemView);

                // rowView is assigned after the try block, so it is set even if a lookup throws.
                try{
                    serviceText = itemView.findViewById(R.id.staffaction_serviceperformed_TextView);
                    checkBox = itemView.findViewById(R.id.staffaction_serviceperformed_CheckBox);
                    rateText = itemView.findViewById(R.id.txtMileageRate);
                    indicatorView = itemView.findViewById(R.id.viewIndicator);
                    barLayout = itemView.findViewById(R.id.BarLinearLayout);
                    balanceImage = itemView.findViewById(R.id.imgBalanceBudget);

                }catch (Exception e){
                    e.printStackTrace();
                }

                this.rowView = itemView;
            }

        }

    }

    /**
     * Maps a remaining-budget percentage to an icon. Below 5 is red, 5 up to 10 is orange, 10 up
     * to 20 is yellow, and 20 or more is green. For example, 7.5 is orange and 20 is green. A
     * negative value, such as -20 when distance exceeds startLng by a fifth, falls into red.
     */
    private void setBatteryIcon(double val,ImageView imageView){

        try{
            if (val < 5) {
                imageView.setImageResource(R.drawable.battery_red_icon);
            } else if (val >= 5 && val < 10) {
                imageView.setImageResource(R.drawable.battery_orange_icon);
            }else if (val >= 10 && val < 20) {
                imageView.setImageResource(R.drawable.battery_yellow_icon);
            } else {
                imageView.setImageResource(R.drawable.battery_green_icon);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The checks run in this order: duplicate, emergency, no service, and then the selection
     * itself. Only the first check that matches takes effect.
     */
    private void toggleSelection(final int position,final List<MileageTrip> data,
                                 final CheckBox checkBox,final View v,final boolean noService,final boolean emergency){

// A duplicate is refused with an alert that names the trip already chosen and its rate.
if(isAlreadySelected(checkBox,data,position)){

    MileageTrip trip = findPreselected(data,position);
    if(trip != null){
        AppUtils utils = new AppUtils();
        utils.showOkDialog(activity, activity.getString(R.string.alert_title), "Can't add, you have already selected " + trip.routeName + " with rate " + trip.startLat, "Ok");
    }
}else {
    // A trip with minutes equal to 1 that is being checked asks for confirmation first. A
    // zero-hour trip under a non-zero therapy asks for confirmation when isServiceRequired is 0
    // and is refused outright when it is 1. These tests apply only when the box is unchecked, so
    // unchecking always reaches handleSelection.
    if (((data.get(position).minutes == 1) && (!emergency && !checkBox.isChecked()))) {
        showConfirmation(activity, "EMERGENCY", "Transportation for the Emergency/Indirect Services cannot be paid under IDGS. Do you still wish to continue with the invoice?", position, data, checkBox, v);
    } else if ((therapy.getTherapyId() != 0 && data.get(position).hours == 0 && !checkBox.isChecked() && !noService && (therapy.isServiceRequired() == 0))) {

        showConfirmation(activity, "NO SERVICE", "No service added on this date. Do you wish to continue?", position, data, checkBox, v);
    } else if (therapy.getTherapyId() != 0 && data.get(position).hours == 0 && !checkBox.isChecked() && !noService && therapy.isServiceRequired() == 1) {

        AppUtils utils = new AppUtils();
        utils.showOkDialog(activity, activity.getString(R.string.alert_title), "No service added on this date", "Ok");

    } else {

        handleSelection(position, data, checkBox, v);
    }

}
    }

    /**
     * When any preselected trips exist, a row matches on toId regardless of its checkbox, so a
     * preselected trip cannot be toggled here. Otherwise it matches against selectedIndividuals,
     * but only while the box is unchecked, so checked rows pass through and can be unselected. Any
     * exception counts as not selected.
     */
    private boolean isAlreadySelected(final CheckBox checkBox, final List<MileageTrip> data, final int position){

        try {
            if ((preselectedIndividuals != null && !preselectedIndividuals.isEmpty())) {

                for (MileageTrip trip : preselectedIndividuals)
                    if (trip.toId == data.get(position).toId) {
                        return true;
                    }

            } else if ((selectedIndividuals != null && !selectedIndividuals.isEmpty()) && !checkBox.isChecked()) {

                for (MileageTrip trip : selectedIndividuals)
                    if (trip.toId == data.get(position).toId) {
                        return true;
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors the branch order of isAlreadySelected to return the matching trip for the alert
     * text. It returns null when nothing matches or an exception is caught.
     */
    private MileageTrip findPreselected(final List<MileageTrip> data, final int position){
        MileageTrip mileageTrip = null;
        try{

            if ((preselectedIndividuals != null && !preselectedIndividuals.isEmpty())) {

                for (MileageTrip trip : preselectedIndividuals)
                    if (trip.toId == data.get(position).toId) {
                        mileageTrip = trip;
                        break;
                    }
            } else if ((selectedIndividuals != null && !selectedIndividuals.isEmpty())) {

                for (MileageTrip trip : selectedIndividuals)
                    if (trip.toId == data.get(position).toId) {
                        mileageTrip = trip;
                        break;
                    }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return mileageTrip;
    }

    /**
     * Closes the prompt before continuing, so a budget prompt from handleSelection does not open
     * on top of it.
     */
    private void confirmAndSelect(Dialog dialog, int position,
                                  List<MileageTrip> data, CheckBox checkBox,View v,View view) {

        dialog.dismiss();
        handleSelection(position, data, checkBox, v);

    }

    private static void dismissDialog(Dialog dialog, View v) {

        dialog.dismiss();
    }

    /**
     * Runs when Yes is pressed on the budget prompt. It performs the same toggle as the final
     * branch of handleSelection, without the budget check.
     */
    private void selectIndividual(Dialog dialog, View v, List<MileageTrip> data, View view) {

        dialog.dismiss();

        // The position comes from the row tag set in onBindViewHolder, which records the bound
        // position.
        int clickedPosition = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());

        CheckBox checkBox = (CheckBox) v.getTag(R.string.checkboxid);

        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            data.get(clickedPosition).billable = true;
            selectedIndividuals.add(data.get(clickedPosition));
        } else if (checkBox.isChecked() && selectedIndividuals.contains(data.get(clickedPosition))) {
            checkBox.setChecked(false);
            data.get(clickedPosition).billable = false;
            selectedIndividuals.remove(data.get(clickedPosition));
        }
        listener.onSelectionChanged(selectedIndividuals);
    }

    private static void cancelDialog(Dialog dialog, View v) {

        dialog.dismiss();

    }

    /**
     * v is the clicked row, kept so that selectIndividual can read its position and checkbox tags
     * once Yes is pressed.
     */
    private void showConfirmDialog(View v, List<MileageTrip> data, String message) {

        final Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout linearLayoutNo, linearLayoutYes;
        TextView textViewTitle, textViewMessage, textViewYes, textViewNo;

        linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
        textViewTitle = dialog.findViewById(R.id.textViewTitle);
        textViewMessage = dialog.findViewById(R.id.textViewMessage);
        textViewYes = dialog.findViewById(R.id.textViewYes);
        textViewNo = dialog.findViewById(R.id.textViewNo);

        textViewTitle.setText(activity.getString(R.string.alert_title));
        textViewMessage.setText(message);
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        linearLayoutYes.setOnClickListener(view -> {

            selectIndividual(dialog, v,data,view);

        });

        linearLayoutNo.setOnClickListener(view -> {

            cancelDialog(dialog,view);

        });

        dialog.show();
    }

    /**
     * For an SDS therapy, checking any non-manual trip takes one of the first two branches. Mode 1
     * asks for confirmation, and any other mode refuses. These conditions compare no amounts.
     * Manual trips, unchecking and non-SDS therapies fall through to the plain toggle.
     */
    private void handleSelection(int position, List<MileageTrip> data, CheckBox checkBox, View v) {

        if (therapy.getTherapyId() != 0 && therapy.isSDSProgram() && !(data.get(position).manual) && mode != 1 && !checkBox.isChecked()) {

            // Example: startLng 200 and distance 185 leave 15, shown as 15.00. String.format uses
            // the default locale, so the decimal mark can vary.
            Double remainingTripCost = (data.get(position).startLng) - (data.get(position).distance);

            AppUtils utils = new AppUtils();
            utils.showOkDialog(activity, activity.getString(R.string.alert_title), "Amount should not be greater than budgeted amount " + String.format("%.2f", remainingTripCost), "Ok");

        } else if (therapy.getTherapyId() != 0 && therapy.isSDSProgram() && !(data.get(position).manual) && mode == 1 && !checkBox.isChecked()) {

            Double remainingTripCost = (data.get(position).startLng) - (data.get(position).distance);

            showConfirmDialog(v, data, "Amount exceeded the budget amount " + String.format("%.2f", remainingTripCost) + ", are you sure want to add this individual?");

        } else {

            int clickedPosition = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());

            // Checking sets billable and appends the trip. Unchecking clears billable and removes
            // the trip, relying on MileageTrip equality for contains and remove.
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                data.get(clickedPosition).billable = true;
                selectedIndividuals.add(data.get(clickedPosition));
            } else if (checkBox.isChecked() && selectedIndividuals.contains(data.get(clickedPosition))) {
                checkBox.setChecked(false);
                data.get(clickedPosition).billable = false;
                selectedIndividuals.remove(data.get(clickedPosition));
            }
            listener.onSelectionChanged(selectedIndividuals);
        }
    }

    /**
     * Shows the fixed list of battery legend entries built in onCreate, one icon and label per
     * item.
     */
    public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {

        private ArrayList<LegendItem> legends = null;
        private LayoutInflater inflater = null;
        private Context context;

        public LegendAdapter(Context context, ArrayList<LegendItem> legendItems) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            this.legends = legendItems;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return legends.size();
        }

        @Override
        public void onBindViewHolder(LegendViewHolder holder, int position) {
            LegendItem item = legends.get(position);
            if (item != null) {
                holder.legendText.setText(item.label);
                holder.legendImage.setImageResource(item.imageRes);
            }
        }

        @Override
        public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            try {
                // The view is inflated from the parent's context rather than from the inflater
                // field.
                itemView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.item_legends, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new LegendViewHolder(itemView);
        }

        class LegendViewHolder extends RecyclerView.ViewHolder {

            TextView legendText;
            ImageView legendImage;

            LegendViewHolder(View itemView) {
                super(itemView);
                try {
                    legendText = itemView.findViewById(R.id.legent_text);
                    legendImage = itemView.findViewById(R.id.legent_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
