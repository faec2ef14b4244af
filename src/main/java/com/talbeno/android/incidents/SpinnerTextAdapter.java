/*
 * Generic spinner adapter that renders each item as a single line of text taken from whichever
 * model type the item is. getItem returns the element itself, so a selection listener gets the
 * model object back. Because BaseAdapter's default drop-down view calls getView, this same text
 * row serves both the closed spinner and its open list.
 */
package com.talbeno.android.incidents;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ContactInfo;
import app.model.CareTask;
import app.model.Measure;
import app.model.MedicalRegimen;

import java.util.List;

public class SpinnerTextAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Activity activity;
    private LayoutInflater inflater = null;

    SpinnerTextAdapter(List<T> items, Activity activity) {
        super();
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        // A recycled row is reused when offered, but the text view is looked up again on every
        // call since no holder is kept.
        if(convertView==null)
            vi = inflater.inflate(R.layout.msc_spinnertext, parent, false);

        TextView id = (TextView)vi.findViewById(R.id.msc_cust_view);

        try {
            // CareTask maps to its label, Measure to its unit, ContactInfo to its email and
            // MedicalRegimen to its name; an item of any other type leaves the text untouched, so
            // a recycled row keeps whatever it showed before.
            if (items.get(position) instanceof CareTask)
                id.setText(((CareTask) items.get(position)).getLabel());
            if (items.get(position) instanceof Measure)
                id.setText(((Measure) items.get(position)).getUnit());
            if (items.get(position) instanceof ContactInfo)
                id.setText(((ContactInfo) items.get(position)).getEmail());
            if (items.get(position) instanceof MedicalRegimen)
                id.setText(((MedicalRegimen) items.get(position)).getName());
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return vi;
    }
}
