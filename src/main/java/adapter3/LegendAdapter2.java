/*
 * Feeds a legend list in which each row pairs a drawable icon with a text label. The type string
 * given at construction picks the arrays. "SEMP" (any case) yields four rows from the sempIcons
 * and sempLabels arrays, and any other type counts five rows. getView fills rows from the
 * five-entry arrays only for "INTERNAL SERVICE COORDINATION".
 */
package adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

public class LegendAdapter2 extends BaseAdapter
{
    private Context context;
    /**
     * legendIcons and legendLabels are parallel: the icon at index i goes with the label at index
     * i, so both must keep the same length.
     */
    private Integer[] legendIcons = {R.drawable.legent_tick, R.drawable.yellowcircle, R.drawable.bluecircle, R.drawable.greencircle, R.drawable.redcircle};
    private String[] legendLabels = {"Submitted for billing", "Enough to bill", "Not approved", "Approved", "Annual service limit met"};
    /**
     * The SEMP arrays hold the same first four pairs as the general legend, without the last one.
     */
    private Integer[] sempIcons = {R.drawable.legent_tick, R.drawable.yellowcircle, R.drawable.bluecircle, R.drawable.greencircle};
    private String[] sempLabels = {"Submitted for billing", "Enough to bill", "Not approved", "Approved"};

    /**
     * Compared case-insensitively in both getCount and getView, so the two must agree on the type
     * names.
     */
    private String legendType;
    public LegendAdapter2(Context c, String legType)
    {
        context = c;
        legendType = legType;
    }

    public int getCount()
    {
        if (legendType.equalsIgnoreCase("SEMP"))
            return sempIcons.length;
        else
            return legendIcons.length;
    }
    public Object getItem(int position)
    {
        return position;
    }
    public long getItemId(int position)
    {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;

        if (vi == null) {
            LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A row layout is inflated only when no recycled view is passed in; otherwise the old
            // row is refilled.
            vi= vi1.inflate(R.layout.msc_legent_layout, null);
        }
            TextView tv = (TextView) vi.findViewById(R.id.msc_legent_text);
            ImageView iv = (ImageView) vi.findViewById(R.id.msc_legent_image);
            // The 3-pixel padding on every side of the icon is reapplied on each bind.
            iv.setPadding(3, 3, 3, 3);
            // For a type that is neither name, the row keeps whatever text and image the inflated
            // or recycled view already holds.
            if (legendType.equalsIgnoreCase(
                    "INTERNAL SERVICE COORDINATION")) {
                tv.setText(legendLabels[position]);
                iv.setImageResource(legendIcons[position]);
            } else if (legendType.equalsIgnoreCase("SEMP")) {
                tv.setText(sempLabels[position]);
                iv.setImageResource(sempIcons[position]);
            }

        return vi;
    }
}
