/*
 * Lists ScoreItem titles in a ListView, each with a delete icon. Tapping an icon passes that row's
 * position to an OnDeleteListener. updateData swaps in a new list and listener and asks the
 * ListView to redraw. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ScoreItem;

import java.util.List;

public class AllowableServiceAdapter extends BaseAdapter {

    private List<ScoreItem> services = null;
    private LayoutInflater inflater = null;

    private OnDeleteListener listener;

    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    interface OnDeleteListener {
        void delete(int position);
    }
    public AllowableServiceAdapter(Context context, List<ScoreItem> services, OnDeleteListener listener) {
        this.services = services;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Both references are replaced before notifyDataSetChanged, so the redraw already uses the new
     * list and listener.
     */
    public void updateData(List<ScoreItem> services, OnDeleteListener listener) {
        this.services = services;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.services.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ScoreItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
         TextView nameText;
         ImageView deleteImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.allowable_service_listitem_new, parent, false);

                holder = new ViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.allowableservice_name_text);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.allowableservice_delete_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Guards the title lookup when the list is empty.
            if (this.services.size() > 0) {
                holder.nameText.setText(this.services.get(position).title);
            }
            holder.deleteImage.setTag(position);
            // A new listener is set on every bind, so a recycled row reports its current position
            // rather than the one it had before.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.delete(position);
                }
            });
        } catch (Exception e) {
            // Errors are printed and convertView is returned as it stands, which can still be null
            // if inflation failed.
            e.printStackTrace();

        }
        return convertView;
    }
}
