/*
 * BaseAdapter that lists MileageFacility site names in row_mileage_vendor rows and uses each site
 * id as the row id. setFacilities swaps the list and refreshes the attached view.
 */
package app.mileage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.MileageFacility;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class FacilityAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<MileageFacility> facilities;
    Context context;

    public FacilityAdapter(Context context, ArrayList<MileageFacility> facilities) {
        this.context = context;
        this.facilities = facilities;
    }

    public void setFacilities(ArrayList<MileageFacility> facilities) {
        this.facilities = facilities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return facilities.size();
    }

    @Override
    public Object getItem(int i) {
        return facilities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the facility's site id, not its position, so selection callbacks receive
        // that id.
        return facilities.get(i).getSiteId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            // A recycled row is reused and inflation happens only when none is supplied. The text
            // is set on every call so a reused row never shows a stale name.
            if (view == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_mileage_vendor, viewGroup, false);
            }
            ((TextView)view.findViewById(R.id.textVendor)).setText(facilities.get(position).getSiteName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
