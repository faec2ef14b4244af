/*
 * Supplies modes of support to a spinner, showing each one's getModeOfType text in the
 * meetingattendeespinner row layout. Rows reuse convertView when one is given, and each item's id
 * is its position.
 */
package app.serviceentry;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.ModeOfSupportType;
import com.talbeno.android.digitalagency.R;

import java.util.List;

public class ModeOfSupportSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<ModeOfSupportType> modes;
    private Activity activity;

    public ModeOfSupportSpinnerAdapter(List<ModeOfSupportType> modes, Activity activity) {
        this.modes = modes;
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int i) {
        return modes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.meetingattendeespinner, parentView, false);
        }
        TextView spinnertxtview = convertView.findViewById(R.id.cust_view);
        try {
            spinnertxtview.setText(modes.get(position).getModeOfType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }
}
