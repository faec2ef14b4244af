/*
 * Feeds a ListView with one row per session individual, showing their name in upper case using
 * Locale.US, so the result does not depend on the device locale.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.Locale;

public class SessionIndividualAdapter2 extends BaseAdapter {
    public ArrayList<SessionSaveReturn.SessionIndividual> sessionIndividuals = null;
    private LayoutInflater inflater = null;

    public SessionIndividualAdapter2(ArrayList<SessionSaveReturn.SessionIndividual> sessionIndividualArrayList, Context con) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionIndividuals = sessionIndividualArrayList;
    }

    @Override
    public int getCount() {
        return sessionIndividuals.size();
    }

    /**
     * Returns the index, not the individual, so callers read sessionIndividuals directly.
     */
    @Override
    public Object getItem(int i) {
        return  i;
    }

    @Override
    public long getItemId(int i) {
        return  i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new list_row is inflated on every call and convertView is ignored. The layout must
        // contain a view with id TextView.
        View vi = inflater.inflate(R.layout.list_row, null);
        TextView text = vi.findViewById(R.id.TextView);
        text.setText(sessionIndividuals.get(position).getIndividualName().toUpperCase(Locale.US));
        return vi;
    }
}
