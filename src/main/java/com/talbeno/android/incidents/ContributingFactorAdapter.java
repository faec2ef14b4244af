/*
 * Shows a list of CareTask entries, one row per task with its label text and a delete image. The
 * adapter keeps the caller's list reference, not a copy, and updateItems swaps that reference and
 * calls notifyDataSetChanged so the attached list view asks for its rows again. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag, so the two child views are looked up
 * only when a row is first inflated.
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

public class ContributingFactorAdapter extends BaseAdapter {

    private List<CareTask> items;
    private LayoutInflater inflater=null;

    public ContributingFactorAdapter(Context context, List<CareTask> items) {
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
        // Returns the position itself, boxed as an Integer, not the CareTask at that index;
        // getItemId likewise uses the position.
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
                holder.factorText.setText(items.get(position).label);
            }

            // The delete image is retagged on every bind because a recycled row may have carried
            // another index before; reading that tag recovers which entry the image belongs to.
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
