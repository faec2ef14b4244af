/*
 * Shows a list of Attachment items as rows built from multiple_facility_row. Each getView call
 * inflates a fresh row and puts the item's MIME type in the name view and its file name in the
 * count view. It then hides the count view, so only the MIME type is visible. The enabled flag,
 * selected index and dialog passed to the constructor are kept in fields, and getItem returns the
 * attachment at the position.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class FacilityListAdapter extends BaseAdapter {

    private List<Attachment> facilities = null;
    private LayoutInflater inflater = null;
    private Boolean enabled = false;
    int selectedIndex;
    private Dialog dialog;

    public FacilityListAdapter(ArrayList<Attachment> facilities,
                               Context context,
                               Dialog dialog,
                               Boolean enabled,
                               int index) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facilities=facilities;
        this.enabled = enabled;
        selectedIndex = index;
        this.dialog =dialog;
    }

    class FacilityViewHolder {
        TextView nameView;
        TextView countView;
    }

    @Override
    public int getCount() {
        return facilities.size();
    }

    @Override
    public Object getItem(int arg0) {
        return facilities.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the custom layout we created
        View row = inflater.inflate(R.layout.multiple_facility_row, null);

        try {
            FacilityViewHolder holder = new FacilityViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.multiplefacilityName);
            holder.countView = (TextView) row.findViewById(R.id.multiplefacilitySServiceCount);


                holder.nameView.setText(facilities.get(position).getMimeType());
                holder.countView.setText(facilities.get(position).getFileName());
                holder.countView.setVisibility(View.GONE);

            // The row's tag is its list position, which a caller can read back from a clicked row.
            row.setTag(position);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }
}
