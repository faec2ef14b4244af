/*
 * A ListView of ScoreItem titles with checkboxes. Selection is tracked in selectedServices and
 * selectedPositions and mirrored onto each item's enabled flag. Tapping a row flips its checkbox
 * and updates all three together. getView restores the checked state from selectedPositions, so
 * recycled rows show the right state. getItem hands back the whole selection list.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ScoreItem;

import java.util.ArrayList;
import java.util.List;

public class ServicePerformedAdapter extends BaseAdapter {

    private List<ScoreItem> services = null;
    private LayoutInflater inflater = null;

    /**
     * Holds the items in tap order; selectedPositions holds the matching row positions as Integer
     * objects.
     */
    private final List<ScoreItem> selectedServices = new ArrayList<>();
    private final List<Integer> selectedPositions = new ArrayList<>();

    public ServicePerformedAdapter(Context context, List<ScoreItem> services) {
        this.services = services;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Returns the currently selected services, whatever the position
    @Override
    public List<ScoreItem> getItem(int position) {
        return selectedServices;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder {
        TextView label;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        try {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.staffactionentry_performedservice_new, parent, false);

                holder = new ViewHolder();

                holder.label = (TextView) convertView.findViewById(R.id.staffaction_serviceperformed_TextView);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.staffaction_serviceperformed_CheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(services.get(position).title);
            // The position and checkbox are stored on the row itself, so the click handler reads
            // them from the tapped view rather than from captured variables.
            convertView.setTag(R.string.checkboxpos, position);
            convertView.setTag(R.string.checkboxid, holder.checkBox);

            // State comes from selectedPositions, not from the checkbox, because a recycled row's
            // checkbox may still show another row's state.
            holder.checkBox.setChecked(selectedPositions.contains(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read back from the tag set on this same view during binding.
                    int pos = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
                    CheckBox cb = (CheckBox) v.getTag(R.string.checkboxid);
                    if (!cb.isChecked()) {
                        cb.setChecked(true);
                        selectedServices.add(services.get(pos));
                        services.get(pos).enabled = true;
                        selectedPositions.add(pos);
                    } else if (cb.isChecked()) {
                        cb.setChecked(false);

                        // List.remove(Object) removes the first element equal to this item.
                        selectedServices.remove(services.get(pos));
                        services.get(pos).enabled = false;
                        boolean isPresent = false;
                        int delPos = 0;
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            // The Integer is unboxed, so the values are compared. The index is
                            // then removed with remove(int), which deletes by index, not by value;
                            // this is why the index is searched for first.
                            if (selectedPositions.get(i) == pos) {
                                delPos = i;
                                isPresent = true;
                                break;
                            }
                        }
                        if (isPresent)
                            selectedPositions.remove(delPos);
                    }
                }
            });
        } catch (Exception e){
            // Errors are printed and convertView is returned, which may be null if inflation
            // failed.
            e.printStackTrace();
        }
        return convertView;
    }
}
