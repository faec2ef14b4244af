/*
 * Lists Session2 entries by their getTitle text, each row with a delete icon that is visible only
 * when status equals "Draft", ignoring case, and mode is 0. Rows are reused through a StaffHolder
 * kept as the view's tag.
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

import app.model.Session2;

import java.util.List;

public class StaffDeleteAdapter extends BaseAdapter {
    private List<Session2> staffList;
    private LayoutInflater inflater = null;
    private String status = null;
    private int mode = 0;

    /**
     * status must be non-null: getView calls equalsIgnoreCase on it, and a null value throws
     * inside the catch there, leaving the icon's visibility unset.
     */
    public StaffDeleteAdapter(Context context, List<Session2> staffList, String status, int mode) {
        this.staffList = staffList;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.status = status;
        this.mode = mode;
    }

    public int getCount() {
        return staffList.size();
    }

    public Object getItem(int location) {
        return location;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        try {

            StaffHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.msc_otherstaffdeleteitem, parent, false);
                holder = new StaffHolder();
                holder.staffName = (TextView) convertView.findViewById(R.id.otherstaff_name);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.otherstaff_delete);
                convertView.setTag(holder);
            } else {
                holder = (StaffHolder) convertView.getTag();
            }

            holder.staffName.setText(staffList.get(position).getTitle());
            if (status.equalsIgnoreCase("Draft") && mode == 0) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the icon's space from the row rather than leaving a blank gap.
                holder.deleteButton.setVisibility(View.GONE);
            }

            // The position tag lets whoever handles the icon find the matching entry in staffList.
            holder.deleteButton.setTag(position);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    class StaffHolder {
        TextView staffName;
        ImageView deleteButton;
    }
}
