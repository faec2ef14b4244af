/*
 * Shows each allowable-service record as one checkbox row, labelled with the record's description
 * and checked when its performed value is 1. A tap on a row does not flip the checkbox itself. It
 * reports the row position and the opposite of the shown state to the listener, which must update
 * the record and rebind the rows. The list is kept as the same reference the caller passed, so the
 * owner's edits to it show up after a notify call.
 */
package com.talbeno.android.service_delivery.torvanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.TORVANIX_AllowableServiceData;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public class AllowableServiceAdapter extends RecyclerView.Adapter<AllowableServiceAdapter.ServiceViewHolder> {
    private Context context;
    private ArrayList<TORVANIX_AllowableServiceData> services;
    private OnServiceCheckedListener listener;

    public interface OnServiceCheckedListener {
        void onServiceChecked(int position, boolean isChecked);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        MaterialCheckBox checkBox;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBoxService);
        }
    }

    public AllowableServiceAdapter(Context context,
                                   ArrayList<TORVANIX_AllowableServiceData> services,
                                   OnServiceCheckedListener listener) {
        this.context = context;
        this.services = services;
        this.listener = listener;
    }

    /**
     * The checkbox is left unchanged here. For example, a row showing checked reports false, and
     * it stays checked on screen until the listener sets performed to 0 and the adapter rebinds.
     */
    private void onRowClick(int position, ServiceViewHolder holder, View v) {
        boolean newChecked = !holder.checkBox.isChecked();
        listener.onServiceChecked(position, newChecked);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int position) {
        try {
            holder.checkBox.setText(services.get(position).getAllowableServiceDesc());
            // Only performed == 1 shows as checked; 0 or any other value shows unchecked.
            holder.checkBox.setChecked(services.get(position).getPerformed() == 1);

            // The lambda captures the position from bind time, and the click listener is replaced
            // on every rebind.
            holder.itemView.setOnClickListener(v -> onRowClick(position, holder, v));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_torvanix_service, parent, false);
        return new ServiceViewHolder(view);
    }
}
