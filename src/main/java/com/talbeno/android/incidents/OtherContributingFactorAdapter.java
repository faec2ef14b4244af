/*
 * Shows a list of CareTask entries by label in its own row layout, with separate text and
 * delete-image ids from ContributingFactorAdapter. The list passed in is kept by reference, and
 * updateItems replaces it and calls notifyDataSetChanged so the list view redraws. Rows are reused
 * via a ViewHolder kept in the row tag, and the delete image of each row is tagged with that row's
 * position.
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

import app.model.CareTask;

import java.util.List;

public class OtherContributingFactorAdapter extends BaseAdapter {

    private List<CareTask> items;
    private LayoutInflater inflater=null;

    public OtherContributingFactorAdapter(Context context, List<CareTask> items) {
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateItems(List<CareTask> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Yields the position, not the CareTask; a caller needing the task reads it from its own
        // list by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        try{
            ViewHolder holder;
            if(convertView==null){
                vi = inflater.inflate(R.layout.incidents_other_contributing_listitem, parent, false);
                holder=new ViewHolder();

                holder.factorText=(TextView)vi.findViewById(R.id.incidents_other_factor_text);
                holder.deleteImage=(ImageView)vi.findViewById(R.id.incidents_other_factor_delete_img);

                vi.setTag(holder);
            }
            else
                holder=(ViewHolder)vi.getTag();

            if(items.size()>0){
                holder.factorText.setText(items.get(position).label);
            }

            // Rewritten on every bind because recycled rows move between positions, so the tag
            // always matches the row currently shown.
            holder.deleteImage.setTag(position);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return vi;
    }
    class ViewHolder{
        TextView factorText;
        ImageView deleteImage;
    }
}
