/*
 * Lists calendar entries as plain text rows in a list view, one row per entry, each showing the
 * entry's label.
 */
package app.serviceentry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.CalendarEntry;

/** The individuals listed in a session dialog (name of each entry). */
public class CalendarEntryAdapter extends BaseAdapter {
    private final List<CalendarEntry> entries;
    private final Context context;

    public CalendarEntryAdapter(List<CalendarEntry> entries, Context context) {
        this.entries = entries;
        this.context = context;
    }

    @Override
    public int getCount() { return entries == null ? 0 : entries.size(); }

    @Override
    public Object getItem(int position) { return entries.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; the padding values are in pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(16, 12, 16, 12);
        row.setText(entries.get(position).label);
        return row;
    }
}
