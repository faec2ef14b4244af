/*
 * Adapts a list of Option2 values for a spinner, showing each one's description in a single
 * TextView row; positions double as item ids.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import java.util.List;

import app.model.Option2;

/** Spinner rows showing each option's description (e.g. the FOB service locations). */
public class OptionSpinnerAdapter extends BaseAdapter {
    private final List<Option2> options;
    private final LayoutInflater inflater;

    public OptionSpinnerAdapter(List<Option2> options, Context context) {
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when Android hands one back, and the layout's root must be a TextView
        // for the cast. With no getDropDownView override, BaseAdapter uses this view for the
        // dropdown too.
        TextView view = (TextView) (convertView == null ? inflater.inflate(R.layout.msc_spinnertext, parent, false) : convertView);
        view.setText(options.get(position).description);
        return view;
    }
}
