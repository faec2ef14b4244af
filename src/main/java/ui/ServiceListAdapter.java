/*
 * Binds each FobServices row of a day to a recycled item view. Its entry count is worked out from
 * the entries list on every bind. The VO text's click is forwarded to FobServiceListActivity,
 * while the count view only gets its position tag and enabled state here. Neither list is changed
 * by the adapter.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.FobServiceCountEntries;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.fob.FobServiceListActivity;

import java.util.List;

/**
 * The FOB services of one individual for a day: service, frequency, type, VO text and how many
 * entries were made for it. Tapping the count opens the entry screen (onOnedayEntryClick, tag =
 * position); tapping the VO text shows it (onVoText_Click, tagposition tag).
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    private final List<FobServices> services;
    /**
     * May be null; then every count is zero.
     */
    private final List<FobServiceCountEntries> entries;
    private final Context context;
    private final String date;
    private final boolean isCurrentDay;

    public ServiceListAdapter(List<FobServices> services, List<FobServiceCountEntries> entries, Context context,
                              String date, boolean isCurrentDay) {
        this.services = services;
        this.entries = entries;
        this.context = context;
        this.date = date;
        this.isCurrentDay = isCurrentDay;
    }

    @Override
    public int getItemCount() {
        // A null services list shows an empty list rather than failing.
        return services == null ? 0 : services.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.onedayview_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FobServices service = services.get(position);
        int count = 0;
        // Counts the entries whose HP service id matches this service's; a service without an id
        // always shows 0. With three entries, two of them for this service, the count is 2.
        if (entries != null)
            for (FobServiceCountEntries entry : entries)
                if (service.getHpServicesID() != null && entry.getMsc_HPServicesID() == service.getHpServicesID())
                    count++;
        // Serial numbers start at 1.
        holder.slNo.setText(String.valueOf(position + 1));
        holder.serviceText.setText(service.getService());
        holder.frequency.setText(service.getFrequencyText());
        holder.serviceType.setText(service.getServiceType());
        String vo = service.getVoText();
        // The whole VO area is hidden when there is no text, not just the text view.
        holder.voLayout.setVisibility(vo == null || vo.isEmpty() ? View.GONE : View.VISIBLE);
        holder.voText.setText(vo);
        // Stored under a key so it does not clash with the plain tag used on the count view.
        holder.voText.setTag(R.string.tagposition, position);
        holder.voText.setOnClickListener(v -> {
            // The tap is only forwarded when the adapter was built with that activity as its
            // context; elsewhere it does nothing.
            if (context instanceof FobServiceListActivity) ((FobServiceListActivity) context).onVoText_Click(v);
        });
        holder.entryText.setText(String.valueOf(count));
        // The plain tag holds the row position for whatever handles taps on the count.
        holder.entryText.setTag(position);
        // Entries are made for the current day only.
        holder.entryText.setEnabled(isCurrentDay);
    }

    /**
     * Holds the item's views, looked up once per created view instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView slNo, serviceText, frequency, serviceType, voText, entryText;
        final View voLayout;

        ViewHolder(View v) {
            super(v);
            slNo = v.findViewById(R.id.onedaySlNoTextView);
            serviceText = v.findViewById(R.id.onedayview_list_text);
            frequency = v.findViewById(R.id.txtFrequency);
            serviceType = v.findViewById(R.id.txtServiceType);
            voText = v.findViewById(R.id.txtvo);
            entryText = v.findViewById(R.id.onedayview_listentry_TextView);
            voLayout = v.findViewById(R.id.vo_visibility_layout);
        }
    }
}
