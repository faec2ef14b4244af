/*
 * Shows each CalendarEntry label, upper-cased with Locale.US, as a row. getView inflates a new row
 * on every call and ignores convertView. getItem and getItemId return the position.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.CalendarEntry;

import java.util.List;
import java.util.Locale;

public class SessionIndividualsAdapter extends BaseAdapter {
    /**
     * Public and held by reference; the row count follows its current size.
     */
    public List<CalendarEntry> individuals = null;
    private LayoutInflater inflater = null;

    public SessionIndividualsAdapter(List<CalendarEntry> individuals, Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.individuals = individuals;
    }

    @Override
    public int getCount() {
        return individuals.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with no parent, so the root layout params are not resolved against the list.
        View view = inflater.inflate(R.layout.session_exist_individuals_row, null);
        TextView individualName = (TextView) view.findViewById(R.id.individualNameTextView);
        // label must be non-null. Locale.US keeps the upper-casing the same on every device
        // locale.
        individualName.setText(individuals.get(position).label.toUpperCase(Locale.US));
        return view;
    }
}
