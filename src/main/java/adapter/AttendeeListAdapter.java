/*
 * Shows each Timesheet as a row with its last name in the name view and its first name in the
 * title view, using the mobile or tablet layout chosen by the isTablet flag. Rows are reused
 * through a ViewHolder kept as the view's tag. The note button is visible only when status equals
 * "Draft", ignoring case, and mode is 0.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Timesheet;

import java.util.List;

public class AttendeeListAdapter extends BaseAdapter {
    private List<Timesheet> items = null;
    private LayoutInflater inflater = null;
    private String status = null;
    private int mode = 0;
    private Boolean isTablet = false;

    /**
     * Keeps the given list itself rather than a copy, so getCount and getView see later changes to
     * it. status must be non-null: a null status throws inside getView's catch and leaves the
     * button unset.
     */
    public AttendeeListAdapter(Context context, List<Timesheet> will, String status, int mode, Boolean isTablet) {
        this.items = will;
        this.inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.status = status;
        this.mode = mode;
        this.isTablet = isTablet;
    }

    public int getCount() {
        return items.size();
    }

    public Timesheet getItem(int location) {
        return items.get(location);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        try {

            ViewHolder holder = null;
            // A null convertView means nothing can be reused; a reused view came from this adapter
            // and already holds a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                if (!this.isTablet) {
                    convertView = inflater.inflate(R.layout.msc_attendeeslistitem_mobile, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.msc_addnote_name_mobile);
                    holder.titleView = (TextView) convertView.findViewById(R.id.msc_addnote_title_mobile);
                    holder.noteButton = (ImageView) convertView.findViewById(R.id.msc_addnote_button_mobile);
                } else {
                    convertView = inflater.inflate(R.layout.msc_attendeeslistitem_tablet, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.msc_addnote_name_tablet);
                    holder.titleView = (TextView) convertView.findViewById(R.id.msc_addnote_title_tablet);
                    holder.noteButton = (ImageView) convertView.findViewById(R.id.msc_addnote_button_tablet);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry skips binding, so a reused view keeps the text and button state it last
            // showed.
            if (items.get(position) != null) {
                holder.nameView.setText(items.get(position).getLastName());
                holder.titleView.setText(items.get(position).getFirstName());
                if (status.equalsIgnoreCase("Draft") && mode == 0) {
                    holder.noteButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the button but keeps its space in the row, unlike GONE.
                    holder.noteButton.setVisibility(View.INVISIBLE);
                }
                holder.noteButton.setTag(position);
                // The row's position goes under a resource-id key so the ViewHolder tag stays in
                // place, and the button carries the same position.
                convertView.setTag(R.string.msc_addnote_TAG, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView titleView;
        ImageView noteButton;
    }
}
