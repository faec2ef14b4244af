/*
 * Adapts a mixed list for a spinner, choosing each row's text by element type. Statistic rows show
 * getUnit, LabeledPriority rows show getLabel, and anything else shows String.valueOf, so a null
 * element reads "null". BaseAdapter's drop-down view defaults to getView, so the closed spinner
 * and its open list look the same.
 */
package com.talbeno.android.msc_note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.LabeledPriority;
import app.model.Statistic;

import java.util.List;

/**
 * Spinner rows of the MSC summary: transition rate types (Statistic) or other staff
 * (LabeledPriority), each shown by its name.
 */
public class SpinnerListAdapter extends BaseAdapter {
    private final List<?> items;
    private final LayoutInflater inflater;

    public SpinnerListAdapter(List<?> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never asked for a position.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as its id; no stable ids are given.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its text is replaced. The cast below holds because
        // this platform layout's root is a text view.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        Object item = items.get(position);
        String text = item instanceof Statistic ? ((Statistic) item).getUnit()
                : item instanceof LabeledPriority ? ((LabeledPriority) item).getLabel() : String.valueOf(item);
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
