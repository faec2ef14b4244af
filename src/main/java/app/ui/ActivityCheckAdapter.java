/*
 * Lists allowable activities as rows of a label and a checkbox, and keeps the user's selection in
 * a separate list. getView binds each recycled row from the activities list and draws the tick
 * from whether the selection list contains the item. A row click toggles the box, adds or removes
 * the item, and mirrors the state into the item's own checked flag. Callers read the selection
 * through getItem.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talbeno.android.Model.FobAllowableActivities;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class ActivityCheckAdapter extends BaseAdapter {
    private ArrayList<FobAllowableActivities> activities = null;
    private LayoutInflater inflater = null;
    /**
     * The selection. Membership is tested with contains and items are dropped with remove, so both
     * rely on the model's equals.
     */
    private ArrayList<FobAllowableActivities> checkedActivities = new ArrayList<>();

    public ActivityCheckAdapter(Context context, ArrayList<FobAllowableActivities> serviceArray) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activities = serviceArray;
    }

    /**
     * Ignores the position and returns the whole selection list, not a single row's item.
     */
    public ArrayList<FobAllowableActivities> getItem(int p) {
        return checkedActivities;
    }


    public int getCount() {
        return activities.size();
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            ActivityViewHolder viewHolder;

            if (convertView == null) {
                vi = inflater.inflate(R.layout.staffactionentry_performedservice, parent, false);
                viewHolder = new ActivityViewHolder();
                viewHolder.serviceName = (TextView) vi.findViewById(R.id.staffaction_serviceperformed_TextView);
                viewHolder.checkBox = (CheckBox) vi.findViewById(R.id.staffaction_serviceperformed_CheckBox);
                vi.setTag(viewHolder);
            } else {
                viewHolder = (ActivityViewHolder) vi.getTag();
            }
            viewHolder.serviceName.setText(activities.get(position).getActivity());
            // The tick comes from the selection list, not from the item's own flag, so a recycled
            // checkbox does not keep the state it had for another row.
            viewHolder.checkBox.setChecked(checkedActivities.contains(activities.get(position)));
            // Position and checkbox are stored on the row under resource-id keys, so the click
            // handler can find them from the clicked view alone.
            vi.setTag(R.string.checkboxpos, position);
            vi.setTag(R.string.checkboxid, viewHolder.checkBox);
            vi.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    int tag = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
                    CheckBox checkBox = (CheckBox) v.getTag(R.string.checkboxid);
                    // Toggles the row. An unticked box becomes ticked and the item is added; a
                    // ticked box is cleared and the item removed. For example, clicking row 2
                    // twice adds and then removes activities.get(2).
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        checkedActivities.add(activities.get(tag));
                        activities.get(tag).setChecked(true);
                    } else if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        checkedActivities.remove(activities.get(tag));
                        activities.get(tag).setChecked(false);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }


    class ActivityViewHolder {
        TextView serviceName;
        CheckBox checkBox;
    }
}
