/*
 * Turns a list of ChildrenLocationType into spinner rows, each a plain TextView showing its
 * location type. A null list becomes empty, so no rows show.
 */
package app.duration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.ChildrenLocationType;

import java.util.ArrayList;

/** The location types of a children's program activity, as a spinner's rows. */
public class LocationTypeAdapter extends BaseAdapter {
    private final ArrayList<ChildrenLocationType> items;
    private final Context context;

    public LocationTypeAdapter(ArrayList<ChildrenLocationType> items, Context context) {
        this.items = items == null ? new ArrayList<>() : items;
        this.context = context;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * Unlike AdditionalServiceAdapter, the id is only the position, so callers must fetch the item
     * to learn its type.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; the padding of 16 is in pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(16, 16, 16, 16);
        row.setText(items.get(position).getLocationType());
        return row;
    }
}
