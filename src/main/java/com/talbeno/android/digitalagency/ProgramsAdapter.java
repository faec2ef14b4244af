/*
 * Feeds a list of Order2 entries to a list view, one row per entry, showing each entry's title.
 * Rows are recycled through a ViewHolder kept in the view tag, and each row's background shows
 * whether the entry's flags value is positive.
 */
package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Order2;

import java.util.List;

public class ProgramsAdapter extends BaseAdapter{

    private LayoutInflater inflater = null;
    private List<Order2> programs = null;
    private Activity activity = null;

    ProgramsAdapter(List<Order2> apps, Activity activity){
        programs = apps;
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Order2 entry, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi=view;
        ViewHolder holder;
        // A new row is inflated and given a holder only when no recycled view is passed in;
        // recycled views already carry their holder in the tag.
        if(view == null) {
            vi = inflater.inflate(R.layout.programs_list_row, null);
            holder = new ViewHolder();
            holder.nameText = vi.findViewById(R.id.program_list_text);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.nameText.setText(programs.get(position).title);
        // The background is set on every bind because a recycled row keeps the previous entry's
        // background. A flags value of 1 gives the selector; 0 or below gives the disabled style.
        if(programs.get(position).flags > 0) {
            vi.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            vi.setBackgroundResource(R.drawable.checkbox_disabled_row);
        }

        return vi;
    }

    class ViewHolder{
        TextView nameText;
    }

}
