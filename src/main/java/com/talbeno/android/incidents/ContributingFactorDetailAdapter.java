/*
 * Shows a list of Schedule3 entries using each entry's room as the row text, in the same row
 * layout and view ids as ContributingFactorAdapter. The list reference passed in is held directly;
 * updateItems replaces it and calls notifyDataSetChanged to trigger a redraw. Rows are recycled
 * through a ViewHolder stored in the row tag, and each row's delete image carries the row position
 * as its tag.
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

import app.model.Schedule3;

import java.util.List;

public class ContributingFactorDetailAdapter extends BaseAdapter {

    private List<Schedule3> items;
    private LayoutInflater inflater=null;

    public ContributingFactorDetailAdapter(Context context, List<Schedule3> items) {
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateItems(List<Schedule3> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position rather than the Schedule3 element, so callers wanting the record
        // must index their own list.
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
                vi = inflater.inflate(R.layout.incidents_contributing_listitem, parent, false);
                holder=new ViewHolder();

                holder.factorText=(TextView)vi.findViewById(R.id.incidents_factor_text);
                holder.deleteImage=(ImageView)vi.findViewById(R.id.incidents_factor_delete_img);

                vi.setTag(holder);
            }
            else
                holder=(ViewHolder)vi.getTag();

            if(items.size()>0){
                holder.factorText.setText(items.get(position).room);
            }

            // Set on every bind, not only at inflation, since a reused row must report its new
            // index instead of the one it showed earlier.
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
