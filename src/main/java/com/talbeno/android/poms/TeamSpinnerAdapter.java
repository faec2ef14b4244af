/*
 * Supplies rows to the team spinner, using the same msc_spinnertext layout for the closed spinner
 * and the drop-down.
 */
package com.talbeno.android.poms;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.talbeno.android.digitalagency.R;

import java.util.List;

/**
 * Spinner adapter of the interview-team dialog: one row (msc_spinnertext) per team entry; the list is
 * shared with the dialog, which inserts its "Select" prompt and then calls notifyDataSetChanged.
 */
public class TeamSpinnerAdapter<T> extends ArrayAdapter<T> {

    public TeamSpinnerAdapter(Context context, List<T> items) {
        // Each item's toString text goes into the msc_cust_view text view of the row.
        super(context, R.layout.msc_spinnertext, R.id.msc_cust_view, items);
        setDropDownViewResource(R.layout.msc_spinnertext);
    }
}
