/*
 * Turns a list of ChildrenAdditionalService into spinner rows, each a plain TextView showing the
 * item's additional-service text. A null list becomes an empty one, so getCount returns 0 instead
 * of failing.
 */
package app.duration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.ChildrenAdditionalService;

import java.util.ArrayList;

/** The additional services of a children's program activity, as a spinner's rows. */
public class AdditionalServiceAdapter extends BaseAdapter {
    private final ArrayList<ChildrenAdditionalService> items;
    private final Context context;

    public AdditionalServiceAdapter(ArrayList<ChildrenAdditionalService> items, Context context) {
        this.items = items == null ? new ArrayList<>() : items;
        this.context = context;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * Returns the service's own id rather than the position, so a selection listener receives the
     * additional-service id directly.
     */
    @Override
    public long getItemId(int position) { return items.get(position).getAdditionServiceId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. The padding is in pixels, not dp.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(16, 16, 16, 16);
        row.setText(items.get(position).getAdditionalService());
        return row;
    }
}
