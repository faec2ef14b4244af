/*
 * Lists calendar entries as rows showing an uppercase label, a comment count and a status marker,
 * and colours a row red when its comment starts with "0". The four-argument constructor also takes
 * a call session and a flag. When that session's providerName is CDPAP and the flag is false,
 * getView replaces the count text based on a CDPAP service count read through the database helper.
 */
package adapter3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.CalendarEntry;

import app.model.CallSession;

import app.db.AppDatabaseHelper;

import java.util.List;
import java.util.Locale;

public class IndividualListAdapter extends BaseAdapter {
    public List<CalendarEntry> items = null;
    private LayoutInflater inflater = null;
    private AppDatabaseHelper helper;
    private boolean skipCdpapCount = false;
    private CallSession program;

    public IndividualListAdapter(List<CalendarEntry> items, Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        helper = new AppDatabaseHelper(context, 74);
    }

    public IndividualListAdapter(List<CalendarEntry> items, Context context, CallSession program, boolean skipCdpapCount) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.program = program;
        this.skipCdpapCount = skipCdpapCount;
        helper = new AppDatabaseHelper(context, 74);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int p) {
        return p;
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(int p, View view, ViewGroup group) {
        // Inflates a new row on every call and ignores the passed view; the null parent means the
        // layout's root attributes are not resolved against the list.
        View v = inflater.inflate(R.layout.session_stop_individuals, null);
        TextView textView = v.findViewById(R.id.individualNameTextView);
        TextView txtPriority = v.findViewById(R.id.individualServiceCount);
        View v1 = v.findViewById(R.id.individualStatusView);
        textView.setText(items.get(p).label.toUpperCase(Locale.US));
        txtPriority.setText(items.get(p).comment);

        // A comment such as "0/3" starts with "0", so both the count and the name turn red, while
        // "2/3" leaves both black.
        txtPriority.setTextColor(items.get(p).comment.startsWith("0")
                ? Color.parseColor("#d51514") : Color.BLACK);

        textView.setTextColor(items.get(p).comment.startsWith("0")
                ? Color.parseColor("#d51514") : Color.BLACK);

		v1.setVisibility(items.get(p).selected ? View.VISIBLE : View.GONE);

        if (program != null) {
            if (program.providerName.equalsIgnoreCase("CDPAP")) {
                if (!skipCdpapCount) {
                    // When the service count for the entry's year field is zero or less, the count
                    // reads "0/0" instead of the comment.
                    txtPriority.setText(helper.getCdpapServiceCount(items.get(p).year) > 0 ? items.get(p).comment : "0/0");
                }
            }
        }

        return v;
    }
}
