/*
 * Lists screening results as plain text rows built in code. Each row shows the caseload subject
 * when the result has a caseload, and otherwise the client id as text. The client id also serves
 * as the row id, so selection and click callbacks receive the client rather than the position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.ServiceScreeningQuestions;

import java.util.List;

/** The individuals found not eligible by the screening, as the not-eligible popup lists them. */
public class ClientListAdapter extends BaseAdapter {
    private final List<ServiceScreeningQuestions> items;
    private final Context context;

    public ClientListAdapter(List<ServiceScreeningQuestions> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * A null list is treated as empty, so the list shows no rows.
     */
    @Override
    public int getCount() { return items == null ? 0 : items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return items.get(position).getClientId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No layout is inflated. A recycled view is reused only when it is a TextView, and
        // otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(16, 12, 16, 12);
        ServiceScreeningQuestions q = items.get(position);
        // Example: a result whose caseload subject is "Home care" shows that text, while one with
        // no caseload and client id 42 shows "42".
        row.setText(q.getCaseload() != null ? q.getCaseload().subject : String.valueOf(q.getClientId()));
        return row;
    }
}
