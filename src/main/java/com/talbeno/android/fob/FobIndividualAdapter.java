/*
 * Backs a filterable RecyclerView of job records in which entries flagged locked act as section
 * headers showing a client name, and the rest are checkbox rows. Ticking a row activates its
 * record and marks one step uploaded, directly when it has one step or through a dialog when it
 * has several. Unticking deactivates the record and clears its steps' uploaded flags, and each
 * change is reported to the SelectionListener. The filter matches job names by prefix over
 * allItems and then rebuilds header rows. With showAllSites it keeps only the current user's
 * group; otherwise it groups by client name.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Attachment;
import app.model.Facility;
import app.model.JobRecord;

import app.ui.FacilityListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FobIndividualAdapter extends RecyclerView.Adapter<FobIndividualAdapter.IndividualViewHolder> implements Filterable {

    Activity activity = null;
    /**
     * The list on screen, possibly a filtered list with header entries added; the click handlers
     * edit these records and pass this list to the listener.
     */
    public List<JobRecord> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private IndividualFilter filter = null;
    /**
     * Unfiltered source for the filter and for anySelected. Filtered lists hold the same record
     * objects, so state changed through items is seen here too.
     */
    private List<JobRecord> allItems;
    private SelectionListener selectionListener;
    /**
     * Chooses buildUserList over buildGroupedList when the filter publishes a narrowed list.
     */
    private Boolean showAllSites;
    private Boolean filterActive = null;
    private Facility therapyInfo;
    ArrayList<JobRecord> appliedItems = new ArrayList<>();

    public FobIndividualAdapter(Activity activity,
                                ArrayList<JobRecord> itemsToShow,
                                Boolean showAllSites,
                                SelectionListener listener, Facility therapyInfo) {
        this.activity = activity;
        // Both start as the same list, so the unfiltered view shows the caller's list exactly as
        // given.
        this.allItems = itemsToShow;
        this.items = itemsToShow;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showAllSites = showAllSites;
        selectionListener = listener;
        this.therapyInfo = therapyInfo;
    }

    @Override
    public android.widget.Filter getFilter() {
        if (filter == null) {
            filter = new IndividualFilter();
        }
        return filter;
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

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    public void setItems(List<JobRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FobIndividualAdapter.IndividualViewHolder holder, int position) {

        // Locked entries are headers: only the upper-cased client name shows, and the checkbox row
        // is hidden.
        if (items.get(position).isLocked()) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.rowLayout.setVisibility(View.GONE);
            holder.headText.setText(items.get(position).getClientName().toUpperCase(Locale.ENGLISH));
            holder.checkBox.setTag(position);

        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setText(items.get(position).getJobName());
            holder.checkBox.setTag(position);
            // The checkbox mirrors the record's active flag on every bind.
            if (items.get(position).isActive()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        CheckBox box = (CheckBox) v;
                        // The position is read from the tag at click time, which is the position
                        // from the last bind.
                        int position = (Integer) box.getTag();
                        if (box.isChecked()) {
                            // With several steps the record stays unchanged until a step is picked
                            // in the dialog.
                            if (items.get(position).getSteps() != null && items.get(position).getSteps().size() > 1) {

                                //Here Show alert by listing the steps
                                showSiteDialog(items.get(position), position, box);


                            } else {
                                // With no steps the click stops here, leaving the record and
                                // listener untouched.
                                if (items.get(position).getSteps() == null) {
                                    return;
                                }
                                ArrayList<Attachment> attachmentList;
                                attachmentList = items.get(position).getSteps();

                                // Single step: step 0 becomes the chosen one, and its size and
                                // version become the record's priority and estimate.
                                items.get(position).setActive(box.isChecked());
                                attachmentList.get(0).setUploaded(true);

                                items.get(position).setPriority(attachmentList.get(0).getSize());
                                items.get(position).setSteps(attachmentList);
                                items.get(position).setEstimate(attachmentList.get(0).getVersion());

                                selectionListener.onSelectionChanged(true, items, position);
                            }

                        } else {

                            // Unticking clears uploaded on every step and resets priority to 0;
                            // the estimate keeps its last value.
                            items.get(position).setActive(box.isChecked());

                            ArrayList<Attachment> attachmentList2;

                            if (items.get(position).getSteps() != null) {
                                attachmentList2 = items.get(position).getSteps();
                                if (attachmentList2.size() > 1) {
                                    for (Attachment att : attachmentList2) {
                                        att.setUploaded(false);
                                    }
                                } else {
                                    attachmentList2.get(0).setUploaded(false);
                                }
                                items.get(position).setPriority(0);
                                items.get(position).setSteps(attachmentList2);
                            }

                            // The enabled flag stays true while any record in allItems, not only
                            // the visible ones, is still active.
                            selectionListener.onSelectionChanged(anySelected(), items, position);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // "MF" marks records with more than one step; INVISIBLE keeps its space on single-step
            // rows.
            if (items.get(position).getSteps() != null && items.get(position).getSteps().size() > 1) {
                holder.facilitiesText.setText("MF");
                holder.facilitiesText.setVisibility(View.VISIBLE);
            } else {

                holder.facilitiesText.setVisibility(View.INVISIBLE);
            }


            holder.infoButton.setTag(items.get(position).getJobId());

            // Stores the checkbox on the row view under the checkboxid key, so code holding only
            // the row view can reach it.
            holder.itemView.setTag(R.string.checkboxid, holder.checkBox);
            holder.itemView.setBackgroundResource(R.drawable.list_item_selector);


        }
    }

    /**
     * Lists the record's steps in a non-cancelable dialog. Picking one does what a single-step
     * tick does, using the picked step in place of step 0, and cancelling unticks the box. The
     * record is changed only on a pick.
     */
    private void showSiteDialog(final JobRecord clientObject, final int position, final CompoundButton checkBox) {
        try {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_mutliplesite);
            TextView headtext = dialog.findViewById(R.id.programsbusHeadTextView);
            headtext.setText(R.string.multiplefacilityheadText);
            ListView lv = dialog.findViewById(R.id.bustime_ListView);
            FacilityListAdapter fs = new FacilityListAdapter(clientObject.getSteps(), activity.getApplicationContext(), dialog, false, position);
            lv.setAdapter(fs);
            dialog.show();
            dialog.setCancelable(false);
            View btnCancel = dialog.findViewById(R.id.btnCancel);
            // if button is clicked, close the custom dialog
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing has been stored yet, so unticking is all that cancel has to undo.
                    checkBox.setChecked(false);
                    dialog.dismiss();


                }
            });

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    try {
                        checkBox.setChecked(true);

                        items.get(position).setActive(checkBox.isChecked());

                        ArrayList<Attachment> attachmentList = items.get(position).getSteps();

                        // position2 indexes the step list shown in the dialog; only the picked
                        // step is set, and the other steps keep their flags.
                        attachmentList.get(position2).setUploaded(true);
                        items.get(position).setPriority(attachmentList.get(position2).getSize());
                        items.get(position).setEstimate(attachmentList.get(position2).getVersion());
                        items.get(position).setSteps(attachmentList);
                        selectionListener.onSelectionChanged(true, items, position);
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fob_consumer_individual_row, parent, false);
        IndividualViewHolder viewHolder = new IndividualViewHolder(view);
        return viewHolder;
    }


    /**
     * Returns one header with the current user's group name, followed by only the records whose
     * client name matches it, ignoring case. For example, group "North" with records North/A,
     * South/B, north/C gives [header North, A, C]. Any exception is printed, and the list built so
     * far is returned.
     */
    private ArrayList<JobRecord> buildUserList(List<JobRecord> unsortedList) {
        ArrayList<JobRecord> jobRecords = new ArrayList<>();
        try {
            GlobalData globalData = (GlobalData) activity.getApplicationContext();
            JobRecord group = new JobRecord();
            group.setLocked(true);
            group.setActive(false);
            group.setClientName(((GlobalData) activity.getApplicationContext()).getCurrentUser().groupName);
            jobRecords.add(group);
            for (int i = 0; i < unsortedList.size(); i++) {
                if (globalData.getCurrentUser().groupName.equalsIgnoreCase(unsortedList.get(i).getClientName())) {
                    jobRecords.add(unsortedList.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobRecords;
    }


    /**
     * Inserts a header before each run of consecutive records with the same client name, compared
     * case-sensitively. For example, clients A, A, B, A give [hA, A, A, hB, B, hA, A], so a client
     * in two runs gets two headers. An empty input throws at get(0), which is caught, giving an
     * empty list.
     */
    private ArrayList<JobRecord> buildGroupedList(List<JobRecord> unsortedList) {
        ArrayList<JobRecord> jobRecords = new ArrayList<>();
        try {
            JobRecord group = new JobRecord();
            group.setLocked(true);
            group.setActive(false);
            group.setClientName(unsortedList.get(0).getClientName());
            jobRecords.add(group);

            int prevCode = 0;
            for (int j = 0; j < unsortedList.size(); j++) {
                // prevCode is the index of the first record in the current run.
                if (unsortedList.get(prevCode).getClientName().equals(unsortedList.get(j).getClientName())) {
                    jobRecords.add(unsortedList.get(j));
                } else {
                    group = new JobRecord();
                    group.setLocked(true);
                    group.setActive(false);
                    group.setClientName(unsortedList.get(j).getClientName());
                    jobRecords.add(group);
                    jobRecords.add(unsortedList.get(j));
                    prevCode = j;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobRecords;
    }


    /**
     * Scans allItems, so records hidden by the filter still count.
     */
    private boolean anySelected() {
        for (JobRecord clientObject : allItems) {
            if (clientObject.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * updateItems is the displayed list, and position indexes it with header rows included.
     */
    interface SelectionListener {
        void onSelectionChanged(Boolean enabled, List<JobRecord> updateItems, int position);

    }


    class IndividualViewHolder extends RecyclerView.ViewHolder {      // stores and recycles views as they are scrolled off screen
        TextView headText, facilitiesText;
        CheckBox checkBox;
        ImageButton infoButton;
        ViewGroup headerLayout;
        ViewGroup rowLayout;
        View itemView;

        public IndividualViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkIndividual);
            infoButton = view.findViewById(R.id.individual_info_btn);
            facilitiesText = view.findViewById(R.id.txtFacilties);
            headText = view.findViewById(R.id.head_list_Text);
            headerLayout = view.findViewById(R.id.linearHeader);
            rowLayout = view.findViewById(R.id.linearRow);
            this.itemView = view;
        }

    }

    private class IndividualFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filterActive = false;
            FilterResults oReturn = new FilterResults();
            // A non-empty constraint keeps non-header records whose trimmed job name starts with
            // it, ignoring case; for example, "ab" matches "Abel" but not "Gabe".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<JobRecord> oList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    if (!allItems.get(i).isLocked())
                        // Filter the search list by any string cases, use the appropriate case here.
                        if (allItems.get(i).getJobName().trim().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            oList.add(allItems.get(i));
                        }
                }
                // The count is one more than the number of matches, but publishResults reads only
                // values.
                oReturn.count = oList.size() + 1;
                oReturn.values = oList;
                filterActive = true;

            } else {
                // With an empty constraint, values is allItems itself, so publishResults sees
                // equal sizes and shows it unchanged.
                oReturn.count = allItems.size();
                oReturn.values = allItems;
            }
            return oReturn;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publish it.
            items = (ArrayList<JobRecord>) results.values;

            // Headers are rebuilt only when the result is smaller than allItems; a filter that
            // matches every record shows the matches without headers.
            if (showAllSites) {
                if (allItems.size() > items.size()) {
                    if (items.size() != 0) {
                        // Narrowed to the current user's group under a single header.
                        items = buildUserList(items);
                    } else {
                        //show a header row for No record found
                        JobRecord group = new JobRecord();
                        group.setLocked(true);
                        group.setActive(false);
                        group.setClientName("No record found");
                        group.setJobName("");
                        // oList is a new list, so adding this header leaves allItems untouched;
                        // for example, no matches out of 10 records leaves a single header row.
                        items.add(0, group);
                    }
                }
            } else {
                if (allItems.size() > items.size()) {
                    if (items.size() != 0) {
                        // Regrouped by client name, with one header per run.
                        items = buildGroupedList(items);
                    } else {
                        //show a header row for No record found
                        JobRecord group = new JobRecord();
                        group.setLocked(true);
                        group.setClientName("No record found");
                        group.setJobName("");
                        items.add(0, group);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
