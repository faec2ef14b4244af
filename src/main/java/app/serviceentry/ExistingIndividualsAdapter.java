/*
 * Feeds a ListView with one row per Visit3, showing its subject in upper case.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Visit3;

import java.util.ArrayList;
import java.util.Locale;

public class ExistingIndividualsAdapter extends BaseAdapter {
    public ArrayList<Visit3> individuals = null;
    private LayoutInflater inflater = null;

    public ExistingIndividualsAdapter(ArrayList<Visit3> individualArrayList, Context con) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        individuals = individualArrayList;
    }

    @Override
    public int getCount() {
        return individuals.size();
    }

    /**
     * Returns the position index rather than the Visit3, so callers must index individuals
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Upper-casing with
        // Locale.US keeps the result independent of the device locale.
        View vi = inflater.inflate(R.layout.session_exist_individuals_row, null);
        TextView individualNameTextView = vi.findViewById(R.id.individualNameTextView);
        individualNameTextView.setText(individuals.get(position).subject.toUpperCase(Locale.US));
        return vi;
    }
}
