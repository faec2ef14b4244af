/*
 * Shows a mixed list of ReferentialService and Prescription items in semp_summary_service_row.
 * Each row takes the item's drugName as the service name and its frequency as the count. The list
 * is kept as given, so rows follow whatever the caller puts in it.
 */
package app.sessionsummary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.List;

import app.model.Prescription;
import app.model.ReferentialService;

/**
 * The services performed in the SEMP month (ServicePerfomed rows: ServiceTxt, Performed, ServiceCount),
 * one row each with the service and how many times it was logged. The monthly summary screens hold
 * them as ReferentialService (from the action log) or Prescription (from the session summary).
 */
public class SummaryListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<?> services;

    public SummaryListAdapter(Activity activity, List<?> services) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.services = services != null ? services : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; both of its fields are reset below, so no old values remain.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.semp_summary_service_row, parent, false);
        Object item = services.get(position);
        String name = "";
        int count = 0;
        // Any other item type shows an empty name and a count of 0.
        if (item instanceof ReferentialService) {
            name = ((ReferentialService) item).drugName;
            count = ((ReferentialService) item).frequency;
        } else if (item instanceof Prescription) {
            name = ((Prescription) item).drugName;
            count = ((Prescription) item).frequency;
        }
        ((TextView) row.findViewById(R.id.semp_summary_service_name)).setText(name);
        ((TextView) row.findViewById(R.id.semp_summary_service_count)).setText(String.valueOf(count));
        return row;
    }
}
