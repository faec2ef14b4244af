/*
 * Binds a list of strings to a spinner: the closed view uses the platform's simple spinner row and
 * the open list its drop-down row, with each string written into text1.
 */
package com.talbeno.android.medical_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Spinner adapter over plain strings (the glucose reading methods), one text row per string. */
public class StringListAdapter extends BaseAdapter {
    private final ArrayList<String> items;
    private final LayoutInflater inflater;

    public StringListAdapter(ArrayList<String> items, Context context) {
        // A null list is kept as an empty one, so getCount returns 0 rather than failing.
        this.items = items != null ? items : new ArrayList<String>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * Positions double as ids, so an id only names the same string while the list is unchanged.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled row is reused as it is; only when none is given is the layout inflated.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position));
        return view;
    }
}
