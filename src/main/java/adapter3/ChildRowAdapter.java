/*
 * Shows a list of mailing addresses, one row per item, with each row's label set from the
 * address's line2 field. getView inflates the child_row layout only when the list passes no
 * recycled view. It stores a holder on the new row so that later binds of a recycled row skip
 * findViewById.
 */
package adapter3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.MailingAddress;

import java.util.ArrayList;

public class ChildRowAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList<MailingAddress> items;
    private Activity activity;
    /**
     * Holds only the holder of the row bound most recently, because getView overwrites it on every
     * call.
     */
    ChildViewHolder viewHolder = null;

    public ChildRowAdapter(Activity act, ArrayList<MailingAddress> items) {
        super();
        this.items = items;
        activity = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself, not the MailingAddress, so callers get an Integer back.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    static class ChildViewHolder {
        TextView label;
    }

    @Override
    public View getView(int i, View view, ViewGroup group) {
        View v = view;
        if (view == null) {
            v = inflater.inflate(R.layout.child_row, group, false);
            viewHolder = new ChildViewHolder();
            viewHolder.label = (TextView) v.findViewById(R.id.meeting_expandchild_textview);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) v.getTag();
        }
        viewHolder.label.setText(items.get(i).line2);
        return v;
    }
}
