/*
 * Shows a list of strings as spinner rows, one text view per item. BaseAdapter's getDropDownView
 * calls getView, so the open dropdown uses the same row layout as the closed spinner.
 */
package com.talbeno.android.encounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

/** Spinner adapter of the encounter screens over plain strings (types of care, states, dispositions ...). */
public class StringSpinnerAdapter extends BaseAdapter {
    private final ArrayList<String> items;
    private final LayoutInflater inflater;

    public StringSpinnerAdapter(ArrayList<String> items, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items != null ? items : new ArrayList<String>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a row only when no recycled view is given.
            convertView = inflater.inflate(R.layout.encounterspinner_items, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.cust_view)).setText(items.get(position));
        return convertView;
    }
}
