/*
 * Supplies plain TextView rows, one per string, reusing a recycled row when it is already a
 * TextView.
 */
package app.telehealth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The instructions of a video conference room, one line each, in the video call dialog. */
public class AttachmentAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> lines;

    public AttachmentAdapter(Context context, List<String> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() { return lines == null ? 0 : lines.size(); }

    @Override
    public Object getItem(int position) { return lines.get(position); }

    /**
     * Ids are list positions, so they change when the list changes.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a new TextView is made; padding and
        // text are set again on every bind.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(8, 6, 8, 6);
        row.setText(lines.get(position));
        return row;
    }
}
