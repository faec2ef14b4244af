/*
 * Adapts a list of TreeNode items for a spinner, showing each node's name in a row layout and
 * using the position as the item id. Rows are reused through convertView and inflated only when
 * none is given.
 */
package com.talbeno.android.employee.mileage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.TreeNode;

import java.util.List;

public class StateSpinnerAdapter extends BaseAdapter {
    private List<TreeNode> items;
    private LayoutInflater inflater = null;

    StateSpinnerAdapter(List<TreeNode> items, Context context) {
        // The list is held by reference, so getCount follows later changes to it, and the spinner
        // redraws only after notifyDataSetChanged.
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Positions double as ids, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate(R.layout.row_state_spinner, parent, false);

        TextView txtSpinnerValue = (TextView) view.findViewById(R.id.cust_view);

        try {
            txtSpinnerValue.setText(items.get(position).name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
