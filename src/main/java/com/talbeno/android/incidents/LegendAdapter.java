/*
 * Builds legend rows, each an underlined label beside an icon, from a list of LegendItem. getView
 * reuses a recycled row through a holder kept in its tag or inflates a new one. It then fills the
 * row from the item at that position and tags it with the position.
 */
package com.talbeno.android.incidents;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.LegendItem;

import java.util.List;

public class LegendAdapter extends BaseAdapter {

    private List<LegendItem> legendItems;
    private Context context;

    public LegendAdapter(List<LegendItem> legendItems, Context cntx) {
        this.legendItems = legendItems;
        this.context = cntx;
    }

    @Override
    public int getCount() {
        return this.legendItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the LegendItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Declared locally, so only getView can create this holder or cast to it.
        class LegendViewHolder {
            TextView textView;
            ImageView imageView;
        }

        LegendViewHolder holder;
        View row = convertView;
        if (convertView == null) {
            holder = new LegendViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters on the row's root element are not
            // applied.
            row = inflater.inflate(R.layout.incident_legent, null);
            holder.textView = (TextView) row.findViewById(R.id.legent_text);
            holder.imageView = (ImageView) row.findViewById(R.id.legent_image);
            row.setTag(holder);
        } else {
            holder = (LegendViewHolder) convertView.getTag();
        }

        if (null != legendItems.get(position)) {
            SpannableString content = new SpannableString(legendItems.get(position).text);
            // The underline spans the whole label, from index 0 to its length. A null text throws
            // here, because this method has no catch.
            content.setSpan(new UnderlineSpan(), 0, legendItems.get(position).text.length(), 0);
            holder.textView.setText(content);
            holder.imageView.setImageResource(legendItems.get(position).imageRes);
        }
        // Set even when the item is null, so every row carries its position.
        row.setTag(R.string.incident_search_TAG, position);
        return row;
    }
}
