/*
 * Shows each pending individual in the platform's two-line row: the name on the first line and the
 * remaining time on the second. getView also hands the time TextView to its item, which lets the
 * item hold on to the view that displays its countdown.
 */
package app.session;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.SessionPendingIndividual;

import java.util.ArrayList;

/** Lists the individuals with little time left until their next unit: name and time remaining. */
public class PendingSessionAdapter extends ArrayAdapter<SessionPendingIndividual> {
    public PendingSessionAdapter(ArrayList<SessionPendingIndividual> pendingIndividuals, Context context) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, pendingIndividuals);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        SessionPendingIndividual item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getClientName());
        TextView remaining = view.findViewById(android.R.id.text2);
        remaining.setText(item.getTimeRemaining());
        // The view is handed over after its text is set. Because rows are recycled, the same
        // TextView can later be handed to another item that binds that row.
        item.setTextTimeRemaining(remaining);
        return view;
    }
}
