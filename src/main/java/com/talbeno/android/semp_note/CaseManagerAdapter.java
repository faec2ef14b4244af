/*
 * Shows a supervisor's case managers in a list where header rows (active) display the item's label
 * in bold and other rows display the case manager's name in normal type. getView decides per row
 * whether a header can be tapped. The filter rebuilds the visible list from the full list on every
 * query. After each filter result it tells the EmptyStateListener whether any non-header row
 * survived, then refreshes the list.
 */
package com.talbeno.android.semp_note;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.model.CaseManagerItem;

/**
 * Case managers of the SEMP supervisor, grouped under header rows (active = true, showing the
 * supervisor's label). When the supervisor has a case load of their own (caseLoad 1) a header
 * opens it through the screen's onMSCCaseloadClick. The filter matches case manager names.
 */
public class CaseManagerAdapter extends BaseAdapter implements Filterable {

    /**
     * hasResults is true when at least one non-header row is visible after filtering; header rows
     * alone count as empty.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean hasResults);
    }

    private final Context context;
    /**
     * The unfiltered rows, which are always the source for filtering; items starts as this same
     * list until the first filter result replaces it.
     */
    private final ArrayList<CaseManagerItem> allItems;
    private ArrayList<CaseManagerItem> items;
    /**
     * Only a value of 1 makes header rows clickable in getView.
     */
    private final int caseLoad;
    private final EmptyStateListener listener;

    public CaseManagerAdapter(Context context, ArrayList<CaseManagerItem> items, int caseLoad, EmptyStateListener listener) {
        this.context = context;
        this.allItems = items;
        this.items = items;
        this.caseLoad = caseLoad;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CaseManagerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same item can get a different id
        // after each filter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        CaseManagerItem item = items.get(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(item.active ? item.label : item.name);
        text.setTypeface(null, item.active ? Typeface.BOLD : Typeface.NORMAL);
        // The row's item is stored as the view's tag, so a click handler that receives the View
        // can reach the item.
        convertView.setTag(item);
        // A header is clickable only if all four conditions hold; a header with code 0, or any
        // non-header row, never opens a case load.
        if (item.active && caseLoad == 1 && item.code != 0 && context instanceof SEMPManagerSupervisorActivity) {
            convertView.setOnClickListener(v -> ((SEMPManagerSupervisorActivity) context).onMSCCaseloadClick(v));
        } else {
            // Views are recycled, so a view that was used for a clickable header must lose its
            // listener before it shows another row.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<CaseManagerItem> found = new ArrayList<>();
                // A null constraint becomes an empty key, which keeps every row. Matching is
                // case-insensitive through US upper-casing, so "ann" matches "Joanna".
                String key = constraint == null ? "" : constraint.toString().toUpperCase(Locale.US);
                for (CaseManagerItem item : allItems) {
                    // Header rows are kept for any key, even when none of their case managers
                    // match.
                    if (key.isEmpty() || item.active || (item.name != null && item.name.toUpperCase(Locale.US).contains(key))) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (ArrayList<CaseManagerItem>) results.values;
                // Because headers always pass the filter, a key that matches no name still leaves
                // the headers, and none stays true.
                boolean none = true;
                for (CaseManagerItem item : items) {
                    if (!item.active) none = false;
                }
                if (listener != null) listener.onEmptyStateChanged(!none);
                notifyDataSetChanged();
            }
        };
    }
}
