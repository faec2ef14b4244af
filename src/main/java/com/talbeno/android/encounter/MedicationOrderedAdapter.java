/*
 * Binds each medication of a list supplied by the caller to a reused row. The row shows the
 * medication name and the Rx state, and its delete button is tagged with the row position for the
 * encounter screen's handler. The adapter holds the caller's list itself, so changes the caller
 * makes show once the list is redrawn.
 */
package com.talbeno.android.encounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Bounds2;

import java.util.ArrayList;

/**
 * Rows of the medications ordered in an encounter: the medication and whether an Rx was written;
 * the delete button carries the row position to EncounterDetailScreen.onMedicationOrderedDeleteClick,
 * which decides whether the encounter may still be changed.
 */
public class MedicationOrderedAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and not copied.
     */
    private final ArrayList<Bounds2> items;
    private final LayoutInflater inflater;
    private final Context context;
    private final boolean isTablet;

    public MedicationOrderedAdapter(ArrayList<Bounds2> items, Context context, boolean isTablet) {
        this.items = items;
        this.context = context;
        this.isTablet = isTablet;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.medication_listitems, parent, false);
        }
        // A width of 1 shows "Rx written"; any other value, 0 included, shows "not written".
        Bounds2 item = items.get(position);
        ((TextView) convertView.findViewById(R.id.medication_Textview)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.type_Textview)).setText(
                context.getString(item.width == 1 ? R.string.encounter_rx_written : R.string.encounter_rx_not_written));
        ImageButton delete = (ImageButton) convertView.findViewById(R.id.delete_ImageButton);
        // The plain tag carries the row position, and the keyed tag names the list the row belongs
        // to. The button is reused with its row, so both tags are set on every bind.
        delete.setTag(position);
        delete.setTag(R.id.delete_ImageButton, "MedicationOrdered");
        // The click listener is attached only when the context is EncounterDetailScreen, and a new
        // one is set on each bind.
        if (context instanceof EncounterDetailScreen) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EncounterDetailScreen) context).onMedicationOrderedDeleteClick(v);
                }
            });
        }
        return convertView;
    }
}
