package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.StaffActivityFacility;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

/*
* Adapter that lists facility sites by name in the mileage vendor rows
*/
public class MileageVendorAdapter extends BaseAdapter {


    Context context;
    ArrayList<StaffActivityFacility> vendors;
    LayoutInflater inflater;

    public MileageVendorAdapter(Context context, ArrayList<StaffActivityFacility> stAccountingVendors)
    {
        this.context = context;
        this.vendors = stAccountingVendors;
    }

    @Override
    public int getCount() {

        return vendors.size();
    }

    @Override
    public Object getItem(int position) {
        return vendors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the site id, so two entries with the same site return the same id.
        return vendors.get(position).getSiteId();
    }


    /**
     * @param position    position of the site in the list
     * @param convertView recycled row view, inflated when null
     * @param parent      parent view group
     * @return the row view showing the site name
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The inflater is fetched only when a new row has to be built; a recycled row
                // already holds the text view.
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_mileage_vendor, parent,
                        false);

            }
            // Any failure here is logged and swallowed, so the row is returned as it was, possibly
            // null or showing stale text.
            TextView text = convertView.findViewById(R.id.textVendor);
            text.setText(vendors.get(position).getSiteName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
