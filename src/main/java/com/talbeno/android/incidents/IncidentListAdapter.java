/*
 * Backs a list of incident entries (ScheduleEntry2) and supports a text filter. allItems is the
 * list given at construction and filteredItems is what the rows show; both start as the same list
 * reference. getView draws each visible row from filteredItems. IncidentFilter rebuilds
 * filteredItems from allItems on each filter call, then notifies the list. setFilteredItems
 * replaces the shown list directly without touching allItems, so the next filter call starts again
 * from the construction list.
 */
package com.talbeno.android.incidents;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ScheduleEntry2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IncidentListAdapter extends BaseAdapter implements Filterable {

    private List<ScheduleEntry2> allItems, filteredItems;
    private LayoutInflater inflater = null;
    private IncidentFilter filter = null;
    private Activity activity;

    public IncidentListAdapter(Activity a, List<ScheduleEntry2> items) {
        activity = a;
        allItems = items;
        filteredItems = items;
        this.inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps a review status to its row icon: "Submitted" gives the signed icon and "Reviewed" the
     * approved icon. "Draft" and any other value give the draft icon. A null status throws inside
     * the try and also falls back to the draft icon.
     */
    private int statusDrawable(String reviewstatus) {
        try {
            if (reviewstatus.equals("Draft"))
                return (R.drawable.draft);
            else if (reviewstatus.equals("Submitted"))
                return (R.drawable.signed);
            else if (reviewstatus.equals("Reviewed"))
                return (R.drawable.approved);
            else
                return (R.drawable.draft);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.draft;
    }

    public void setFilteredItems(List<ScheduleEntry2> items) {
        filteredItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows filteredItems, so it changes after each filter pass or
        // setFilteredItems call.
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so every getFilter call returns the same filter.
        if (filter == null)
            filter = new IncidentFilter();
        return filter;
    }

    /**
     * Returns the position, not the ScheduleEntry2.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class IncidentRowViewHolder {
        TextView titleView, nameView;
        ImageView statusIcon;
    }

    @Override
    public View getView(int rowId, View convertView, ViewGroup arg2) {
        View view = convertView;
        try {
            IncidentRowViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in the view's tag supplies the three child views without new lookups.
            if (convertView == null) {
                view = inflater.inflate(R.layout.incident_listrow, arg2, false);
                holder = new IncidentRowViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.incident_list_TextView);
                holder.nameView = (TextView) view.findViewById(R.id.incident_list_name_TextView);
                holder.statusIcon = (ImageView) view.findViewById(R.id.incidents_status_imgview);
                view.setTag(holder);
            } else {
                holder = (IncidentRowViewHolder) view.getTag();
            }
            if (null != filteredItems) {
                // A non-empty note is shown before the place, so note "Slip" and place "Hall" give
                // "Slip , Hall". A null or empty note shows the place alone.
                if (filteredItems.get(rowId).note != null && !filteredItems.get(rowId).note.equalsIgnoreCase("")) {
                    holder.titleView.setText(filteredItems.get(rowId).note + " , " + filteredItems.get(rowId).place);
                } else {
                    holder.titleView.setText(filteredItems.get(rowId).place);
                }
                if (null != filteredItems.get(rowId).title) {
                    // Titles are upper-cased with Locale.US, so the result does not depend on the
                    // device language.
                    holder.nameView.setText(String.valueOf(filteredItems.get(rowId).title.toUpperCase(Locale.US)));
                }
                String status;
                // A null category is shown with the draft icon.
                if (filteredItems.get(rowId).category == null)
                    status = "Draft";
                else
                    status = filteredItems.get(rowId).category;
                holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(statusDrawable(status)));
            }
        } catch (Exception e) {
            // A failure while binding is printed, and the view is still returned as far as it was
            // filled.
            e.printStackTrace();
        }
        return view;
    }

    private class IncidentFilter extends Filter {

        /**
         * Filter runs this on a worker thread. It only reads allItems and leaves filteredItems
         * alone until publishResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();  // Holds the results of a filtering operation in values
            // A null or empty constraint resets to the full list. Otherwise an item is kept when
            // its title, note or place starts with the constraint, so "Ha" keeps an item whose
            // place is "Hall".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ScheduleEntry2> filtampicklist = new ArrayList<ScheduleEntry2>();
                for (int nI = 0; nI < allItems.size(); nI++) {
                    // Prefix matching is case-sensitive. A null title, note or place on an item
                    // simply does not match.
                    if ((allItems.get(nI).title != null && allItems.get(nI).title.startsWith(constraint.toString())) || (allItems.get(nI).note != null && allItems.get(nI).note.startsWith(constraint.toString())) || (allItems.get(nI).place != null && allItems.get(nI).place.startsWith(constraint.toString()))) {
                        filtampicklist.add(allItems.get(nI));
                    }
                }
                results.count = filtampicklist.size() + 1;
                results.values = filtampicklist;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so swapping filteredItems and notifying here keeps the list
            // and its count in step.
            filteredItems = (ArrayList<ScheduleEntry2>) results.values;
            notifyDataSetChanged();
        }

    }
}
