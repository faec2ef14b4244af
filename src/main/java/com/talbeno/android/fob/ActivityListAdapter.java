/*
 * Feeds a ListView with one row per FobAllowableActivities entry, showing its getActivity text and
 * a delete icon. Each row is inflated once and then reused through a holder kept in the view's
 * tag. A tap on the icon reports the row position to the DeleteListener given at construction, so
 * that listener decides what is removed. After a change, setActivities swaps the list and redraws
 * the rows.
 */
package com.talbeno.android.fob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.Model.FobAllowableActivities;
import com.talbeno.android.digitalagency.R;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    private List<FobAllowableActivities> activities;
    private LayoutInflater inflater = null;
    private DeleteListener listener;

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    interface DeleteListener {
        void onDeleteClick(int position);
    }

    public ActivityListAdapter(Context con, List<FobAllowableActivities> activities, DeleteListener listener) {
        this.activities = activities;
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the ListView asks for
     * getCount again and rebinds the visible rows.
     */
    public void setActivities(List<FobAllowableActivities> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    /**
     * Returns the position itself as the item, and getItemId below returns the same value as the
     * id.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int pos, View vi, ViewGroup arg2) {
        View view = vi;
        try {
            ActivityViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.allowable_service_listitem, arg2, false);
                holder = new ActivityViewHolder();

                holder.activityName = (TextView) view.findViewById(R.id.allowableservice_name_text);
                holder.deleteImage = (ImageView) view.findViewById(R.id.allowableservice_delete_img);
                view.setTag(holder);
            } else {
                holder = (ActivityViewHolder) view.getTag();
            }
            // With an empty list the text of a recycled row is left as it was.
            if (activities.size() > 0) {
                holder.activityName.setText(activities.get(pos).getActivity());
            }
            // The click listener is rebuilt on every bind, so a recycled row reports its current
            // position rather than the one it was first bound to.
            holder.deleteImage.setTag(pos);
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(pos);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ActivityViewHolder {

        TextView activityName;
        ImageView deleteImage;
    }
}
