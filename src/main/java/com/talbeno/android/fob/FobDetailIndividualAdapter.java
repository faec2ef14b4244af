/*
 * Binds a RecyclerView of job records, each row showing the job name, a delete button and up to
 * two note buttons. Whether the note buttons appear, and which note goes in which, depends on the
 * selectable flag and the date range. For records with steps it also depends on whether any step
 * is uploaded. updateData swaps the list, flag and dates together and rebinds every row. Clicks on
 * the name or either note button reach the DetailClickListener only while the adapter is
 * selectable.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.JobRecord;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FobDetailIndividualAdapter extends RecyclerView.Adapter<FobDetailIndividualAdapter.DetailViewHolder> {

    Activity activity;
    private List<JobRecord> items;
    private DetailClickListener clickListener;
    private LayoutInflater inflater = null;
    /**
     * While false, every row hides both note buttons and ignores clicks; only updateData changes
     * it.
     */
    private boolean selectable = false;
    /**
     * Together with dateTo this picks the one-note or two-note layout. dateTo must not be null
     * once rows are selectable, since binding calls isEmpty on it.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * When true, every row's delete button is made invisible but still takes its space.
     */
    private boolean hideCheckboxes = false;

    public FobDetailIndividualAdapter(Activity activity, ArrayList<JobRecord> itemsToShow, DetailClickListener listener, String dateFrom, String dateTo) {
        this.activity = activity;
        this.items = itemsToShow;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = listener;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).getJobId();
    }

    /**
     * Keeps jobList by reference rather than copying it, and rebinds all rows because positions
     * may have changed.
     */
    public void updateData(boolean flag, ArrayList<JobRecord> jobList, String txtDateFrom, String txtDateTo) {
        this.selectable = flag;
        this.items = jobList;
        this.dateFrom = txtDateFrom;
        this.dateTo = txtDateTo;
        this.notifyDataSetChanged();
    }

    public void setHideCheckboxes(boolean hide) {
        this.hideCheckboxes = hide;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // Any exception while binding, for example from a null note, is printed, and the row keeps
        // whatever had been set before it.
        try {


            // The click listeners below capture the record directly instead of reading these
            // position tags.
            holder.firstServiceLayout.setTag(position);
            JobRecord record = items.get(position);
            holder.individualName.setText(record.getJobName());
            holder.itemView.setBackgroundResource(R.drawable.list_item_selector);
            holder.deleteButton.setTag(position);

            // Records with steps show notes only if a step is uploaded. Records without steps skip
            // that check and go straight to the same date rule.
            if (record.getSteps() != null && record.getSteps().size() > 0) {
                if (selectable) {
                    // The views are set once for every uploaded step and the result is the same
                    // each time, so any one uploaded step is enough. With no uploaded step both
                    // note buttons stay hidden.
                    holder.firstServiceLayout.setVisibility(View.GONE);
                    holder.secondServiceLayout.setVisibility(View.GONE);
                    for (int i = 0, len = record.getSteps().size(); i < len; i++) {
                        if (record.getSteps().get(i).isUploaded()) {
                            // With no end date, or both dates on the same day, the range counts as
                            // one day: the first button stays hidden and the end note, if any,
                            // goes in the second. Otherwise the end note goes in the first button
                            // and the start note in the second. For example, dateTo "" with end
                            // note "E" shows only the second button, reading "E".
                            if (dateTo.isEmpty() || new AppUtils().isSameDate(dateFrom, dateTo)) {
                                holder.firstServiceLayout.setVisibility(View.GONE);
                                if (!record.getEndNote().isEmpty()) {
                                    holder.secondServiceLayout.setVisibility(View.VISIBLE);
                                    holder.secondServiceCount.setText(record.getEndNote());
                                } else {
                                    holder.secondServiceLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (!record.getEndNote().isEmpty()) {
                                    holder.firstServiceLayout.setVisibility(View.VISIBLE);
                                    holder.firstServiceCount.setText(record.getEndNote());
                                } else {
                                    holder.firstServiceLayout.setVisibility(View.GONE);
                                }

                                if (!record.getStartNote().isEmpty()) {
                                    holder.secondServiceLayout.setVisibility(View.VISIBLE);
                                    holder.secondServiceCount.setText(record.getStartNote());
                                } else {
                                    holder.secondServiceLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // Not selectable: both note buttons are hidden whatever the steps are.
                    holder.firstServiceLayout.setVisibility(View.GONE);
                    holder.secondServiceLayout.setVisibility(View.GONE);
                }
            } else {
                if (selectable) {
                    // Same date rule as for uploaded steps, applied without needing any step.
                    if (dateTo.isEmpty() || new AppUtils().isSameDate(dateFrom, dateTo)) {
                        holder.firstServiceLayout.setVisibility(View.GONE);
                        if (!record.getEndNote().isEmpty()) {
                            holder.secondServiceLayout.setVisibility(View.VISIBLE);
                            holder.secondServiceCount.setText(record.getEndNote());
                        } else {
                            holder.secondServiceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (!record.getEndNote().isEmpty()) {
                            holder.firstServiceLayout.setVisibility(View.VISIBLE);
                            holder.firstServiceCount.setText(record.getEndNote());
                        } else {
                            holder.firstServiceLayout.setVisibility(View.GONE);
                        }
                        if (!record.getStartNote().isEmpty()) {
                            holder.secondServiceLayout.setVisibility(View.VISIBLE);
                            holder.secondServiceCount.setText(record.getStartNote());
                        } else {
                            holder.secondServiceLayout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    holder.firstServiceLayout.setVisibility(View.GONE);
                    holder.secondServiceLayout.setVisibility(View.GONE);
                }
            }
            // selectable is read when the click happens, not at bind time, so the current flag
            // always decides.
            holder.firstServiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectable) {
                        clickListener.onItemClick(record);
                    }
                }
            });

            holder.secondServiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectable) {
                        clickListener.onItemClick(record);
                    }
                }
            });

            holder.individualName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectable) {
                        clickListener.onItemClick(record);
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the button's space in the row.
            if (hideCheckboxes == true) {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View view = inflater.inflate(R.layout.fob_detailndividuallistitem, parent, false);
        DetailViewHolder viewHolder = new DetailViewHolder(view);
        return viewHolder;
    }

    /**
     * Unlike updateData, this keeps the current selectable flag and dates.
     */
    public void setItems(ArrayList<JobRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface DetailClickListener {
        void onItemClick(JobRecord selectedItem);
    }

    /**
     * Looks up each child view once per holder so that binding needs no findViewById calls.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView firstServiceCount, secondServiceCount, individualName;
        ImageButton deleteButton;
        ViewGroup firstServiceLayout, secondServiceLayout;
        View itemView;

        public DetailViewHolder(View view) {
            super(view);
            firstServiceCount = view.findViewById(R.id.firstServicecount_textview);
            secondServiceCount = view.findViewById(R.id.secondServicecount_textview);
            individualName = view.findViewById(R.id.individualname_textview);
            deleteButton = view.findViewById(R.id.individualDelete_ImageButton);
            firstServiceLayout = view.findViewById(R.id.linearFirstServiceButton);
            secondServiceLayout = view.findViewById(R.id.linearSecondServiceButton);
            this.itemView = view;
        }
    }
}
