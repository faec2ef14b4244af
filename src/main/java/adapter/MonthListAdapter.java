/*
 * Shows one row per Sticker, with its label upper-cased in the device's default locale and its
 * getWidth, getHeight and getColor values in the draft, signed and approved count views. The
 * mobile or tablet layout follows isTablet, and rows are reused through a MonthHolder kept as the
 * view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Sticker;

import java.util.List;
import java.util.Locale;

public class MonthListAdapter extends BaseAdapter {
    private List<Sticker> months;
    private LayoutInflater inflater = null;
    private Boolean isTablet = false;

    public MonthListAdapter(Context context, List<Sticker> months, Boolean isTablet) {
        this.months = months;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isTablet = isTablet;
    }

    public int getCount() {
        return months.size();
    }

    /**
     * Returns the position boxed as an Integer, not the Sticker.
     */
    public Object getItem(int location) {
        return location;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        try {

            MonthHolder holder = null;
            // Only a null convertView is inflated; a reused view already carries its MonthHolder.
            if (convertView == null) {
                if (!this.isTablet) {
                    convertView = inflater.inflate(R.layout.msc_monthlistitem_mobile, parent, false);
                    holder = new MonthHolder();
                    holder.monthName = (TextView) convertView.findViewById(R.id.mscmobile_monthtextview);
                    holder.draftCount = (TextView) convertView.findViewById(R.id.mscmobile_draftcount);
                    holder.signedCount = (TextView) convertView.findViewById(R.id.mscmobile_signedcount);
                    holder.approvedCount = (TextView) convertView.findViewById(R.id.mscmobile_approvedcount);
                } else {
                    convertView = inflater.inflate(R.layout.msc_monthlistitem_tablet, parent, false);
                    holder = new MonthHolder();
                    holder.monthName = (TextView) convertView.findViewById(R.id.msc_monthlisttextview);
                    holder.draftCount = (TextView) convertView.findViewById(R.id.msc_draftcount);
                    holder.signedCount = (TextView) convertView.findViewById(R.id.msc_signedcount);
                    holder.approvedCount = (TextView) convertView.findViewById(R.id.msc_approvedcount);
                }
                convertView.setTag(holder);
            } else {
                holder = (MonthHolder) convertView.getTag();
            }

            // Locale.getDefault makes the upper-casing depend on the device language, unlike the
            // Locale.US used by the dashboard and manager adapters.
            holder.monthName.setText(months.get(position).getLabel().toUpperCase(Locale.getDefault()));
            // String.valueOf turns each value into text; an int handed straight to setText would
            // be looked up as a string resource id instead.
            holder.draftCount.setText(String.valueOf(months.get(position).getWidth()));
            holder.signedCount.setText(String.valueOf(months.get(position).getHeight()));
            holder.approvedCount.setText(String.valueOf(months.get(position).getColor()));
        } catch (Exception ex) {
            // Failures are printed and the view is still returned, possibly only partly bound.
            ex.printStackTrace();
        }

        return convertView;
    }

    static class MonthHolder {
        TextView monthName;
        TextView draftCount;
        TextView signedCount;
        TextView approvedCount;
    }
}
