/*
 * Shows legend entries as an icon plus a label and draws a selected entry's label in bold.
 * selectItem rewrites the selected flag on every LegendItem in the shared list and calls
 * notifyDataSetChanged. getView then redraws each row from those flags.
 */
package adapter3;

import android.content.Context;
import android.graphics.Typeface;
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
    private Context context;
    private List<LegendItem> legendItems;

    public LegendAdapter(List<LegendItem> legendItems, Context context) {
        this.legendItems = legendItems;
        this.context = context;
    }

    /**
     * Selects only the matching index and clears all others, so a position outside the list clears
     * every entry. The items are changed in place, so the caller's list sees the change.
     */
    public void selectItem(int position) {
        for (int i = 0; i < legendItems.size(); i++) {
            if (i==position) {
                legendItems.get(i).selected = true;
            } else {
                legendItems.get(i).selected = false;
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return legendItems.size();
    }

    /**
     * Returns the position itself, as getItemId does.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        LegendViewHolder holder;
        // Inflates only when nothing is recycled and keeps the found views in a holder in the
        // row's tag.
        if (convertView == null) {
            holder = new LegendViewHolder();
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.ms_legent_main, null);
            holder.label = vi.findViewById(R.id.legent_text);
            holder.icon = vi.findViewById(R.id.legent_image);
            vi.setTag(holder);
        } else {
            holder = (LegendViewHolder) convertView.getTag();
        }

        if (legendItems.get(position) != null) {
           holder.label.setText(legendItems.get(position).text);
           holder.icon.setImageResource(legendItems.get(position).iconResId);
            // Both branches are needed because a recycled row may still be bold from the entry it
            // last showed.
            if (legendItems.get(position).selected) {
                holder.label.setTypeface(null, Typeface.BOLD);
            } else {
                holder.label.setTypeface(null, Typeface.NORMAL);
            }
        }
        return vi;
    }

    class LegendViewHolder {
        TextView label;
        ImageView icon;
    }
}
