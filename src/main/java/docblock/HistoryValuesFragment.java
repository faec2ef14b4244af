/*
 * Reads everything from its arguments: the question text under "Question" and the records under
 * the simple name of AdlCommentRecord. It then fills a list whose adapter builds each row from one
 * record. Missing arguments or a missing list are treated as empty, which shows the no-history
 * text instead of rows. Nothing is fetched here, so the caller must put both entries into the
 * arguments before the fragment is shown.
 */
package docblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

import app.model.AdlCommentRecord;

/**
 * History tab of the ADL question drawer: the question ("Question" argument) and the answers given
 * to it before (AdlCommentRecord list), newest as the server sends them, each with date, time,
 * user, chosen answers and comment.
 */
public class HistoryValuesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adl_values_list, container, false);
        // An empty bundle keeps the lookups below free of null checks; the title is then blank and
        // the list empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.adl_values_title)).setText(args.getString("Question", ""));
        // The key must match the one the caller used when it put the list in, which is the class's
        // simple name.
        ArrayList<AdlCommentRecord> items = args.getParcelableArrayList(AdlCommentRecord.class.getSimpleName());
        if (items == null) {
            items = new ArrayList<>();
        }
        TextView empty = (TextView) view.findViewById(R.id.adl_values_empty);
        empty.setText(R.string.adl_values_no_history);
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) view.findViewById(R.id.adl_values_list);
        list.setAdapter(new ArrayAdapter<AdlCommentRecord>(inflater.getContext(), R.layout.adl_history_values_row, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when the list hands back a recycled view, and every field is set
                // on each call, so a reused row keeps nothing from its earlier record.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.adl_history_values_row, parent, false);
                // The heading fills date, time and user into the string resource's placeholders in
                // that order, and the answers are shown one per line, with a null list shown as
                // blank.
                AdlCommentRecord item = getItem(position);
                ((TextView) row.findViewById(R.id.adl_history_row_heading)).setText(getString(R.string.adl_values_history_by,
                        item.responseDate, item.responseTime, item.user));
                ((TextView) row.findViewById(R.id.adl_history_row_answers)).setText(
                        item.answers == null ? "" : TextUtils.join("\n", item.answers));
                TextView comment = (TextView) row.findViewById(R.id.adl_history_row_comment);
                comment.setText(item.comment);
                // The comment line is hidden when null or empty, so rows without a comment take
                // less height.
                comment.setVisibility(TextUtils.isEmpty(item.comment) ? View.GONE : View.VISIBLE);
                return row;
            }
        });
        return view;
    }
}
