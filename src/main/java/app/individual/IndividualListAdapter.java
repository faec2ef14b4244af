/*
 * Backs a list view of CaseManager entries, showing each entry's name and putting its employeeId
 * on the row's info button as a tag. The constructor keeps a snapshot of the starting entries.
 * filter rebuilds the live list from that snapshot by case-insensitive name prefix, and getView
 * binds rows from the live list through a ViewHolder cached in each row's tag.
 */
package app.individual;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.CaseManager;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndividualListAdapter extends BaseAdapter {
    private Activity activity;
    private List<CaseManager> items;
    /**
     * Snapshot of the starting entries, so that filter can restore or re-filter after it has
     * cleared items.
     */
    private ArrayList<CaseManager> originalItems;
    private LayoutInflater inflater;

    public IndividualListAdapter(ArrayList<CaseManager> items, Activity activity,
                                 boolean visible) {
        super();
        // items is the caller's own list, not a copy, so filter's clear and refill change that
        // list as well.
        this.items = items;
        originalItems = new ArrayList<CaseManager>();
        originalItems.addAll(this.items);
        this.activity = activity;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Example: with names "Anna", "Ben" and "annie", filter("AN") lowercases to "an" and keeps
     * Anna and annie. An empty string restores every entry. A null argument throws before clear
     * and is caught, so the list stays as it was.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (CaseManager item : originalItems) {
                    if (item.name.toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        TextView nameText;
        ImageButton infoButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the CaseManager at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View vi = convertView;
        try {
            // Inflates and builds a holder only when there is no recycled row. A recycled row
            // already carries its holder in its tag.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.encounter_individual_listrow,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = vi.findViewById(R.id.individual_name_text);
                viewHolder.infoButton = vi.findViewById(R.id.info_list_btn);
                vi.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) vi.getTag();

            viewHolder.nameText.setText(items.get(position).name);
            // Whatever later reads the button's tag gets the employee id of the row shown.
            viewHolder.infoButton.setTag(items.get(position).employeeId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vi;
    }

}
