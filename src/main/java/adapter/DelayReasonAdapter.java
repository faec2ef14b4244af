/*
 * Turns the service-delay reasons into spinner rows made in code, one TextView per reason showing
 * its text. The reason type id is the row id, so a spinner's selected id gives the reason type
 * directly.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.TimeCaptureServiceDelayReason;

import java.util.ArrayList;

/** The service-delay reasons of the session-stop summary, as a spinner's rows (reason text). */
public class DelayReasonAdapter extends BaseAdapter {
    private final ArrayList<TimeCaptureServiceDelayReason> reasons;
    private final Context context;

    public DelayReasonAdapter(ArrayList<TimeCaptureServiceDelayReason> reasons, Context context) {
        // A null list becomes an empty one, so getCount returns 0 and lookups never touch null.
        this.reasons = reasons == null ? new ArrayList<>() : reasons;
        this.context = context;
    }

    @Override
    public int getCount() { return reasons.size(); }

    @Override
    public Object getItem(int position) { return reasons.get(position); }

    /**
     * Example: a reason with type id 3 at position 0 reports id 3, not 0.
     */
    @Override
    public long getItemId(int position) { return reasons.get(position).getReasonTypeId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only when it is already a TextView, and otherwise a new row is
        // created.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(16, 16, 16, 16);
        row.setText(reasons.get(position).getDelayReason());
        return row;
    }
}
