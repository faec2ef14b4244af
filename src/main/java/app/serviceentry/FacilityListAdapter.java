/*
 * Renders Order2 records as list rows, each with the title, the owner text and a coloured status
 * bar chosen by the record's location code. Recycled rows are reused when supplied. Each row
 * carries the whole record as its plain tag, plus owner and quantity under separate keys.
 */
package app.serviceentry;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Order2;

import java.util.List;

/**
 * Description:Adapter class for multiple facility screen
 */
public class FacilityListAdapter extends BaseAdapter {
    /**
     * Held by reference; the row count follows its current size.
     */
    private List<Order2> facilities = null;
    private LayoutInflater inflater = null;
    private Boolean statusEnabled = false;


    public FacilityListAdapter(List<Order2> facilities, Context context, Boolean statusEnabled){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facilities = facilities;
        this.statusEnabled = statusEnabled;
    }

    @Override
    public int getCount() {
        return facilities.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.multiple_facility_row, null);

        TextView name = (TextView) view.findViewById(R.id.multiplefacilityName);
        name.setText(facilities.get(position).title);
        View onlinestatus = (View) view.findViewById(R.id.multiplefacilityClientStatus);

                // equals is called on location directly, so it must be non-null. The codes "SO"
                // and "DT" share the first colour, and "AR" and "SI" share the second.
                if (facilities.get(position).location.equals("SO") || facilities.get(position).location.equals("DT")){
                    onlinestatus.setVisibility(View.VISIBLE);
                    onlinestatus.setBackgroundColor(Color.parseColor("#f2b800"));

                }
                else if(facilities.get(position).location.equals("AR") || facilities.get(position).location.equals("SI")){
                    onlinestatus.setVisibility(View.VISIBLE);
                    onlinestatus.setBackgroundColor(Color.parseColor("#1aa510"));

                } else {
                    // Any other code uses INVISIBLE rather than GONE, so the bar keeps its space
                    // and row contents stay aligned.
                    onlinestatus.setVisibility(View.INVISIBLE);
                }


                if (statusEnabled) {
                }
        TextView TVstatus = (TextView) (view.findViewById(R.id.multiplefacilitySServiceCount));

        TVstatus.setText(facilities.get(position).owner);

        // The record is the plain tag, owner is under tagpositionTwo and quantity is under
        // tagposition, so a reader must use the matching key.
        view.setTag(facilities.get(position));
        view.setTag(R.string.tagpositionTwo, facilities.get(position).owner);
        view.setTag(R.string.tagposition, facilities.get(position).quantity);

        // The background is set on every bind, so a recycled row never keeps a background set
        // elsewhere.
        view.setBackgroundResource(R.drawable.list_item_selector);

        return view;
    }
}
