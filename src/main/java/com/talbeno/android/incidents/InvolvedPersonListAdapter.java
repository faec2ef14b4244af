/*
 * Turns a list of InvolvedPerson entries into rows that show the person's name, their type and a
 * delete icon, using the mobile or tablet row layout chosen at construction. getView inflates a
 * row only when no recycled view is offered and keeps the row's child views in a holder tag. It
 * then fills them from name and personType. The delete icon and the row both carry the row
 * position as tags, so click code can map a view back to an entry through getItem.
 */
package com.talbeno.android.incidents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.InvolvedPerson;

import java.util.List;

public class InvolvedPersonListAdapter extends BaseAdapter {

    private List<InvolvedPerson> items;
    private LayoutInflater inflater = null;
    /**
     * Fixed for the adapter's lifetime, so every recycled row was inflated from the same layout
     * and its holder matches.
     */
    private Boolean tablet = false;

    public InvolvedPersonListAdapter(Context context, List<InvolvedPerson> provisionlist, Boolean tablet) {
        this.items = provisionlist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tablet = tablet;
    }

    @Override
    public InvolvedPerson getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list reference and redraws. Positions tagged on rows bound earlier refer to the
     * old list until those rows are bound again.
     */
    public void setItems(List<InvolvedPerson> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class InvolvedListViewHolder {
        TextView nameView;
        TextView typeView;
        ImageView deleteButton;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        try {
            InvolvedListViewHolder holder;
            if (view == null) {
                holder = new InvolvedListViewHolder();

                if (!tablet) {
                    view = inflater.inflate(R.layout.incident_invoved_listrow_mobile, arg2, false);
                    holder.nameView = (TextView) view.findViewById(R.id.involve_name_mobile);
                    holder.typeView = (TextView) view.findViewById(R.id.involve_type_mobile);
                    holder.deleteButton = (ImageView) view.findViewById(R.id.involve_delete_button_mobile);
                } else {
                    view = inflater.inflate(R.layout.incident_involved_listrow_tablet, arg2, false);
                    holder.nameView = (TextView) view.findViewById(R.id.involve_name_tablet);
                    holder.typeView = (TextView) view.findViewById(R.id.involve_type_tablet);
                    holder.deleteButton = (ImageView) view.findViewById(R.id.involve_delete_button_tablet);
                }
                view.setTag(holder);
            } else {
                holder = (InvolvedListViewHolder) view.getTag();
            }

            // A null entry leaves the row's texts and tags as they were.
            if (null != items.get(position)) {
                holder.nameView.setText(items.get(position).name);
                holder.typeView.setText(items.get(position).personType);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(position);
                // Stored under a keyed tag so it does not overwrite the holder kept in the plain
                // tag.
                view.setTag(R.string.incident_search_TAG, position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
