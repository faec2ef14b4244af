/*
 * Shows a list of ProgressNote entries, each row displaying the note's author beside a delete
 * image. The adapter holds the list it was given; updateItems swaps in a new list and calls
 * notifyDataSetChanged so the list view rebinds its rows. getView inflates a row only when no
 * recycled view is offered and otherwise pulls the cached ViewHolder from the row tag, then writes
 * the author text and tags the delete image with the row position.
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

import app.model.ProgressNote;

import java.util.List;

public class IndividualListAdapter extends BaseAdapter {

    private List<ProgressNote> items;
    private LayoutInflater inflater=null;

    public IndividualListAdapter(Context context, List<ProgressNote> items) {
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateItems(List<ProgressNote> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The boxed position is returned here, not the ProgressNote, matching getItemId.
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
                vi = inflater.inflate(R.layout.incidents_individual_listitem, parent, false);
                holder=new ViewHolder();

                holder.individualText=(TextView)vi.findViewById(R.id.incidents_individual_text);
                holder.deleteImage=(ImageView)vi.findViewById(R.id.incidents_individual_delete_img);

                vi.setTag(holder);
            }
            else
                holder=(ViewHolder)vi.getTag();

            if(items.size()>0){
                holder.individualText.setText(items.get(position).author);
            }

            // Refreshed on every call so a recycled row's delete image points at its current index
            // rather than a stale one.
            holder.deleteImage.setTag(position);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return vi;
    }
    class ViewHolder{
        TextView individualText;
        ImageView deleteImage;
    }
}
