/*
 * Binds a list of CDPAPService records to checkbox rows in a RecyclerView and turns row taps into
 * changes of each record's performed flag. onBindViewHolder fills a row from the record at its
 * position and stores that position and the row's checkbox as view tags. The row's click handler
 * reads those tags back, flips the checkbox, writes 1 or 0 into the list and passes the whole list
 * to the ServiceSelectionListener. The list given to the constructor is kept by reference and
 * edited in place, so the caller's own list sees every toggle.
 */
package com.talbeno.android.service_delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CDPAPService;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

/**
 * This adapter class is used to show allowable services in a RecyclerView list.
 *
 * Uses a LayoutInflater to lift each row view from XML.
 *
 * Updates the "is performed" status of a service in the list.
 *
 *  Calls ServiceSelectionListener to notify the Activity
 * when user checks or unchecks a service.
 *
 * This class used in Services Entry Screen like ServicesCDPAPActivity.
 */

public class CDPAPServiceAdapter extends RecyclerView.Adapter<CDPAPServiceAdapter.ServiceViewHolder> {
    /**
     * Held by reference, not copied; toggles write the performed flag directly into these records,
     * so the caller's list changes too.
     */
    private ArrayList<CDPAPService> services;
    private LayoutInflater inflater = null;
    private CDPAPServiceAdapter.ServiceSelectionListener listener;

    /**
     * Called after every toggle with the new checkbox state and the full list, not just the
     * changed item.
     */
    interface ServiceSelectionListener {
        void onServiceSelectionChanged(boolean isChecked,ArrayList<CDPAPService> mservices);
    }

    public CDPAPServiceAdapter(Context context, ArrayList<CDPAPService> services, ServiceSelectionListener listener) {
        this.services = services;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.staffactionentry_performedservice, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CDPAPServiceAdapter.ServiceViewHolder holder, int position) {
        try {
            holder.serviceDescText.setText(services.get(position).getCdpap_serviceDesc());
            // These tags let the click handler find the position and the checkbox from the row
            // view alone; setTag(int, Object) needs resource ids as keys, so two string resource
            // ids serve as keys.
            holder.rowView.setTag(R.string.checkboxpos, position);
            holder.rowView.setTag(R.string.checkboxid, holder.performedCheckBox);
            // Only a stored value of exactly 1 shows as checked; 0 or any other value shows
            // unchecked.
            holder.performedCheckBox.setChecked(services.get(position).getIsPerformed() == 1);
            // The whole row toggles the service, not only the checkbox.
            holder.rowView.setOnClickListener(view -> onItemCheckToggled(position, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is simply its position in the list.
        return position;
    }

    /**
     * Update CDPAPService so when user checks or unchecks a box
     */

    private void onItemCheckToggled(int pos, View v) {
        // The position is read again from the tag set at bind time, and it replaces the value
        // passed in.
        pos = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
        CheckBox ch = (CheckBox) v.getTag(R.string.checkboxid);
        // The box is flipped before the test below, so the test sees the new state: an unchecked
        // box becomes checked and the record stores 1.
        ch.setChecked(!ch.isChecked());
        if (ch.isChecked()) {
            (services.get(pos)).setIsPerformed(1);
        } else {
            (services.get(pos)).setIsPerformed(0);
        }
        // The listener must not be null; it gets the new state and the same list object the
        // adapter holds.
        listener.onServiceSelectionChanged(ch.isChecked(),services);
    }
    /**
     * Keeps the row's description text, checkbox and root view, so binding does not look them up
     * again.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private CheckBox performedCheckBox;
        private TextView serviceDescText;
        private View rowView;

        public ServiceViewHolder(View row) {
            super(row);

            serviceDescText = (TextView) row.findViewById(R.id.staffaction_serviceperformed_TextView);
            performedCheckBox = (CheckBox) row.findViewById(R.id.staffaction_serviceperformed_CheckBox);
            rowView = row;
        }
    }
}
