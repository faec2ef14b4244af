/*
 * Adapter that maps each Payment to one summary_service_row, reusing the recycled convertView
 * whenever the list hands one back. The row shows the Payment's memo as the service text,
 * payerName and payeeName joined with " - " as the dates, and method as the progress.
 */
package pdf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Payment;

import java.util.ArrayList;

/**
 * The services of a monthly summary: service text, start-end dates and the chosen progress. The
 * progress cell carries the row (tag) and its position (tag summary_tagcondition) for the
 * screen's on_Progress_click.
 */
public class ServiceListAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private final ArrayList<Payment> services;
    private final LayoutInflater inflater;

    public ServiceListAdapter(Activity activity, ArrayList<Payment> services, Boolean isTablet) {
        this.services = services;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return services.size();
    }

    public Object getItem(int position) {
        return services.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so an id no longer matches the same Payment once the list
        // changes order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summary_service_row, parent, false);
        }
        Payment service = services.get(position);
        // The whole row view is also tagged with its Payment, in addition to the progress cell.
        convertView.setTag(service);
        ((TextView) convertView.findViewById(R.id.summary_service_text)).setText(service.memo);
        ((TextView) convertView.findViewById(R.id.summary_service_dates)).setText(service.payerName + " - " + service.payeeName);
        TextView progress = (TextView) convertView.findViewById(R.id.summary_service_progress);
        progress.setText(service.method);
        progress.setTag(service);
        progress.setTag(R.string.summary_tagcondition, position);
        return convertView;
    }
}
