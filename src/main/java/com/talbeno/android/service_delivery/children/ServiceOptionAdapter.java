/*
 * Binds a list of ServiceOption rows, each a checkbox plus an optional month label, and keeps two
 * lists in step as the user toggles rows. In options, each option's selected flag and month are
 * set in place. selectedOptions gathers unchecked options that have a non-zero service option id.
 * Checking a row that needs a date opens a DatePickerHelper with this adapter as its DateListener,
 * so that row's selection is completed later in onDatePicked. Changes are reported by passing both
 * lists to the SelectionChangeListener.
 */
package com.talbeno.android.service_delivery.children;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ServiceOption;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class ServiceOptionAdapter extends RecyclerView.Adapter<ServiceOptionAdapter.ServiceOptionViewHolder> implements DatePickerHelper.DateListener {

    private Context context;
    private ArrayList<ServiceOption> options;
    // Saved options (non-zero id) that the user has unchecked
    private ArrayList<ServiceOption> selectedOptions;
    private SelectionChangeListener listener;

    public interface SelectionChangeListener {
        void onSelectionChanged(ArrayList<ServiceOption> options, ArrayList<ServiceOption> selectedOptions);
    }

    public ServiceOptionAdapter(Context context, ArrayList<ServiceOption> options, ServiceOptionAdapter.SelectionChangeListener listener, ArrayList<ServiceOption> selectedOptions) {
        this.context = context;
        this.options = options;
        this.selectedOptions = selectedOptions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onDatePicked(String date, TextView txtView, int position) {
        this.options.get(position).setMonth(date);
        this.options.get(position).setSelected(true);
        notifyItemChanged(position);
        listener.onSelectionChanged(options, selectedOptions);
    }

    @Override
    public void onBindViewHolder(final ServiceOptionViewHolder holder, final int position) {
        try {
            holder.checkBox.setText(options.get(position).getServiceOptionType());
            // The month label appears only for rows whose isDateRequired is 1 and that already
            // have a month. Otherwise it is hidden and cleared so a recycled view keeps no old
            // date.
            if (options.get(position).getIsDateRequired() == 1 && options.get(position).getMonth() != null && !options.get(position).getMonth().isEmpty()) {
                holder.monthText.setVisibility(View.VISIBLE);
                holder.monthText.setText(options.get(position).getMonth());
            } else {
                holder.monthText.setVisibility(View.GONE);
                holder.monthText.setText("");
            }
            // A row shows as checked when it has a saved action log id or was selected in this
            // session.
            if (options.get(position).getServiceActionLogId() != 0 || options.get(position).isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // These listeners capture this bind's position, so every bind replaces them. Tapping
            // the label re-opens the picker only when the label already shows a date.
            holder.monthText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (options.get(position).getIsDateRequired() == 1 && !holder.monthText.getText().toString().isEmpty()) {
                        DatePickerHelper helper = new DatePickerHelper(context, ServiceOptionAdapter.this);
                        helper.showDatePicker(holder.monthText, position);
                    }
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CheckBox checkBox = (CheckBox) view;
                        if (checkBox.isChecked()) {
                            // For date-required rows the option is not marked selected here. That
                            // waits for onDatePicked, which also sends the listener update.
                            if (options.get(position).getIsDateRequired() == 1) {
                                DatePickerHelper helper = new DatePickerHelper(context, ServiceOptionAdapter.this);
                                helper.showDatePicker(holder.monthText, position);
                            } else {
                                options.get(position).setSelected(true);
                                listener.onSelectionChanged(options, selectedOptions);
                            }
                            // Re-checking an option removes its earlier uncheck record. contains
                            // and remove match by ServiceOption.equals, and options with id 0 are
                            // never tracked.
                            if (selectedOptions.contains(options.get(position)) && options.get(position).getServiceOptionId() != 0) {
                                selectedOptions.remove(options.get(position));
                            }
                        } else {
                            // Unchecking clears the session selection and the month. The label is
                            // hidden only if a month was set, but the month is set to null either
                            // way.
                            if (options.get(position).isSelected()) {
                                options.get(position).setSelected(false);
                                if (options.get(position).getMonth() != null && !options.get(position).getMonth().isEmpty()) {
                                    holder.monthText.setVisibility(View.GONE);
                                    holder.monthText.setText("");
                                }
                                options.get(position).setMonth(null);
                            }
                            // The contains check keeps an option from being added twice when it is
                            // unchecked more than once.
                            if (!selectedOptions.contains(options.get(position)) && options.get(position).getServiceOptionId() != 0) {
                                selectedOptions.add(options.get(position));
                            }
                            listener.onSelectionChanged(options, selectedOptions);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public ServiceOptionViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = layoutInflater.inflate(R.layout.row_service_option, root, false);
        return new ServiceOptionViewHolder(view);
    }

    class ServiceOptionViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        View rootView;
        TextView monthText;

        public ServiceOptionViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            checkBox = (CheckBox) itemLayoutView.findViewById(R.id.checkboxServiceOption);
            monthText = (TextView) itemLayoutView.findViewById(R.id.txtMonth);
            rootView = itemLayoutView;
        }
    }
}
