/*
 * Backs a RecyclerView of FobCDPAPService rows, each showing the service description and a
 * checkbox that mirrors getIsPerformed: 1 is checked, anything else unchecked. In any mode other
 * than 0, tapping a row toggles the checkbox, writes 1 or 0 back into that same service object and
 * passes the whole list to the ServiceCheckListener. The caller therefore sees the updated flags
 * in the list it supplied. Holders are built in onCreateViewHolder and rebound with the current
 * position in onBindViewHolder.
 */
package com.talbeno.android.fob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.FobCDPAPService;
import com.talbeno.android.digitalagency.R;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private List<FobCDPAPService> services;
    private LayoutInflater inflater = null;
    private ServiceCheckListener listener;
    private int mode;

    /**
     * Mode 0 shows the list read-only; any other value lets rows be toggled.
     */
    public ServiceAdapter(Context con, List<FobCDPAPService> services,
                          ServiceCheckListener listener, int mode) {
        this.services = services;
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Called after each toggle with the new checked state and the full list, already updated.
     */
    interface ServiceCheckListener {
        void onServiceChecked(boolean isChecked, List<FobCDPAPService> services);
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int pos) {
        try {
            holder.serviceText.setText(services.get(pos).getCdpap_serviceDesc());
            // The position and the checkbox are kept as keyed tags on the row, so the click
            // handler can reach them from the clicked view. setTag(int, Object) takes app resource
            // ids, such as these string ids, as keys.
            holder.rowView.setTag(R.string.checkboxpos, pos);
            holder.rowView.setTag(R.string.checkboxid, holder.checkBox);

            // Mode 0 makes the checkbox read-only, and the row click listener ignores taps in that
            // mode. A recycled holder is never re-enabled here.
            if (mode == 0) {
                holder.checkBox.setEnabled(false);
            }

            // Both states are set explicitly, because a recycled holder keeps the checked state of
            // the row it showed before.
            if (services.get(pos).getIsPerformed() == 1) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mode == 0) {
                        return;
                    }
                    int mPosition = Integer.parseInt(v.getTag(R.string.checkboxpos)
                            .toString());
                    CheckBox mcheck = (CheckBox) v.getTag(R.string.checkboxid);
                    // The checkbox is toggled first, so isChecked already holds the new state when
                    // the flag is written and the listener is called.
                    mcheck.setChecked(!mcheck.isChecked());
                    // Tapping an unchecked row checks it, sets the flag to 1 and sends true to the
                    // listener; tapping again sets 0 and sends false.
                    if (mcheck.isChecked()) {
                        services.get(pos).setIsPerformed(1);
                    } else {
                        services.get(pos).setIsPerformed(0);
                    }
                    listener.onServiceChecked(mcheck.isChecked(), services);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.staffactionentry_performedservice, parent, false);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return (ServiceViewHolder) new ServiceViewHolder(view);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {

        TextView serviceText;
        CheckBox checkBox;
        View rowView;

        /**
         * Looks up the text view and the checkbox once per holder. rowView is the whole item and
         * serves as the click target.
         */
        public ServiceViewHolder(View itemView) {
            super(itemView);
            serviceText = (TextView) itemView.findViewById(R.id
                    .staffaction_serviceperformed_TextView);
            checkBox = (CheckBox) itemView.findViewById(R.id
                    .staffaction_serviceperformed_CheckBox);

            this.rowView = itemView;
        }
    }
}
