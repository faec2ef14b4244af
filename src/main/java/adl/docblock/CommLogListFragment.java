/*
 * Shows comm log entries passed in the fragment arguments as a list, with an empty message when
 * there are none. An anonymous ArrayAdapter inflates the comm log row layout and fills it through
 * bindRow. bindRow also stores the row position in the row and in its acknowledge mark, and routes
 * both taps to the hosting ADLCategoryListActivity. Subclasses change only the empty message,
 * through emptyText.
 */
package adl.docblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.adl.ADLCategoryListActivity;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.Locale;

import app.model.CommLog;

/**
 * Comm log entries ("CommLogList" argument) of the individual or site, one row each with writer,
 * individual and text. A row tap opens the entry and the acknowledge mark acknowledges it, both
 * through the hosting ADLCategoryListActivity with the row position as the view's tag.
 */
public class CommLogListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adl_values_list, container, false);
        // Entries come only from the arguments. A missing bundle or a missing "CommLogList" key
        // gives an empty list, and the empty message is then shown.
        ArrayList<CommLog> items = getArguments() != null ? getArguments().<CommLog>getParcelableArrayList("CommLogList") : null;
        if (items == null) {
            items = new ArrayList<>();
        }
        TextView empty = (TextView) view.findViewById(R.id.adl_values_empty);
        empty.setText(emptyText());
        // The empty message is shown only when no entries exist. Otherwise it is hidden so the
        // list fills the space.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.adl_values_list)).setAdapter(new ArrayAdapter<CommLog>(inflater.getContext(), R.layout.adl_comm_log_listrow, items) {
            // getView is overridden because the row has several views. ArrayAdapter's own getView
            // would only set one TextView to the entry's toString.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is, because bindRow rewrites every view and tag in
                // it.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.adl_comm_log_listrow, parent, false);
                bindRow(row, getItem(position), position);
                return row;
            }
        });
        return view;
    }

    /**
     * Returns the string resource shown for an empty list. It is package-private so that only the
     * fragments in this package override it.
     */
    int emptyText() {
        return R.string.adl_comm_log_empty;
    }

    private void bindRow(View row, CommLog log, int position) {
        // entries from the server carry the writer's full name, ones written here the user name
        ((TextView) row.findViewById(R.id.comm_ownername)).setText(log.userFullName != null ? log.userFullName : log.userName);
        ((TextView) row.findViewById(R.id.individual_text)).setText(log.plainText);
        TextView nameText = (TextView) row.findViewById(R.id.individual_name);
        // The individual line appears only for entries that carry a client name. Entries without
        // one hide the line, and because rows are recycled, hiding it also clears a line left over
        // from an earlier entry.
        if (log.clientName != null && !log.clientName.isEmpty()) {
            // A gender of 0 reads as Male and 1 as Female, and any other value leaves the word
            // blank.
            String gender = log.gender == 0 ? "Male" : log.gender == 1 ? "Female" : "";
            // Example: name "john", age 34 and gender 0 give "JOHN 34 Yrs, Male". Locale.US keeps
            // the upper-casing the same whatever the device language.
            nameText.setText(log.clientName.toUpperCase(Locale.US) + " " + log.age + " Yrs, " + gender);
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.valueText)).setText(log.date != null ? log.date : log.time);
        // An ackStatus of 0 means the entry is not acknowledged, so the mark shows an empty box
        // and stays tappable. Any other value shows a ticked box and disables the mark, so it
        // can't be acknowledged again.
        ImageView acknowledge = (ImageView) row.findViewById(R.id.comm_acknowledge);
        acknowledge.setImageResource(log.ackStatus == 0 ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
        acknowledge.setEnabled(log.ackStatus == 0);
        // Both tags are reset on every bind because rows are recycled. A stale tag would send the
        // handler to another entry.
        acknowledge.setTag(position);
        row.setTag(position);
        // requireActivity throws if the fragment is no longer attached when tapped, and the cast
        // requires the host to be ADLCategoryListActivity.
        acknowledge.setOnClickListener(v -> ((ADLCategoryListActivity) requireActivity()).onCommAcknowledge_Click(v));
        row.setOnClickListener(v -> ((ADLCategoryListActivity) requireActivity()).onCommLog_Row_Click(v));
    }
}
