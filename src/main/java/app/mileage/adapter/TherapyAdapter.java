/*
 * BaseAdapter that lists MileageTherapy short names in the same row_mileage_vendor layout used for
 * facilities. Each therapy id serves as the row id. The list is fixed at construction because
 * there is no setter.
 */
package app.mileage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class TherapyAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<MileageTherapy> therapies;
    Context context;

    public TherapyAdapter(Context context, ArrayList<MileageTherapy> therapies) {
        this.context = context;
        this.therapies = therapies;
    }

    @Override
    public int getCount() {
        return therapies.size();
    }

    @Override
    public Object getItem(int i) {
        return therapies.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Selection callbacks get the therapy id through this value rather than the list position.
        return therapies.get(i).getTherapyId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            // Recycled rows skip inflation; the short name is set on every call to overwrite any
            // earlier text.
            if (view == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_mileage_vendor, viewGroup, false);
            }
            ((TextView)view.findViewById(R.id.textVendor)).setText(therapies.get(position).getTherapyShortName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
