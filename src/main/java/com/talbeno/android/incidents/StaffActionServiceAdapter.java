/*
 * Shows a checklist of CareTask entries in which tapping a row toggles its box. Each bind sets the
 * box from the task's selected flag and stores the row position and the box as keyed tags. The
 * click listener reads those tags, flips the box and the flag, and adds or removes the task in
 * selectedServices. getItem hands out that shared selection list.
 */
package com.talbeno.android.incidents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.CareTask;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.List;

public class StaffActionServiceAdapter extends BaseAdapter {

    private List<CareTask> services = null;
    private LayoutInflater inflater = null;
    /**
     * Holds tasks in the order they were ticked; a task leaves the list when it is unticked.
     */
    private List<CareTask> selectedServices = new ArrayList<CareTask>();

    public StaffActionServiceAdapter(Context context, List<CareTask> allservices) {
        this.services = allservices;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Returns the selected services regardless of position
    @Override
    public List<CareTask> getItem(int position) {
        return selectedServices;
    }

    @Override
    public int getCount() {
        return this.services.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ServiceViewHolder {
        TextView titleView;
        CheckBox checkBox;
    }

    @Override
    public View getView(int rowId, View view, ViewGroup arg2) {
        try {
            ServiceViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.staffactionentry_performedservice, arg2, false);
                holder = new ServiceViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.staffaction_serviceperformed_TextView);
                holder.checkBox = (CheckBox) view.findViewById(R.id.staffaction_serviceperformed_CheckBox);
                view.setTag(holder);
            } else {
                holder = (ServiceViewHolder) view.getTag();
            }
            holder.titleView.setText(services.get(rowId).label);
            // The box is set from the stored flag on every bind, so a recycled row shows the state
            // of the task now at its position.
            holder.checkBox.setChecked(services.get(rowId).selected);
            // Rebound on each call, so a recycled row's listener reads the position it currently
            // shows, not the one it was first inflated for.
            view.setTag(R.string.checkboxpos, rowId);
            view.setTag(R.string.checkboxid, holder.checkBox);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
                    final CheckBox Checkbox = (CheckBox) v.getTag(R.string.checkboxid);
                    // An unticked box becomes ticked and the task is added. A ticked box becomes
                    // unticked and the first equal task is removed from the list.
                    if (!Checkbox.isChecked()) {
                        Checkbox.setChecked(true);
                        selectedServices.add(services.get(position));
                        services.get(position).selected=true;
                    } else if (Checkbox.isChecked()) {
                        Checkbox.setChecked(false);
                        selectedServices.remove(services.get(position));
                        services.get(position).selected=false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
