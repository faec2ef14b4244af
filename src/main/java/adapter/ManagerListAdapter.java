/*
 * Feeds a searchable list of Grade entries: an entry with active true is drawn as a header showing
 * its label, any other as a row showing its name, both upper-cased. The constructor's list is both
 * the full source, allItems, and the shown list, items, until NameFilter replaces items with the
 * matches regrouped under label headers. In highlight mode 1, a header whose label equals the
 * current user's userName, read from the GlobalData application object, shows an image.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Grade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManagerListAdapter extends BaseAdapter implements Filterable {
    Activity activity = null;
    private List<Grade> allItems;
    private List<Grade> items = new ArrayList<Grade>();
    private LayoutInflater inflater = null;
    private int highlightMode = 0;
    private NameFilter filter = null;
    /**
     * True after a non-empty search; publishResults regroups only then.
     */
    private Boolean isFiltered = null;

    public ManagerListAdapter(Activity activity, List<Grade> will, int mode) {
        this.activity = activity;
        this.allItems = will;
        this.items = will;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.highlightMode = mode;
    }

    public int getCount() {
        return items.size();
    }

    public Filter getFilter() {
        if (this.filter == null)
            this.filter = new NameFilter();
        return this.filter;
    }

    public Grade getItem(int location) {
        return items.get(location);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so the holder is
        // not kept as a tag and each header starts with its layout's default image visibility.
        ManagerRowHolder holder = new ManagerRowHolder();
        try {
            if (!items.get(position).active) {
                convertView = inflater.inflate(R.layout.msc_manager_list_row, parent, false);
                holder.rowText = (TextView) convertView.findViewById(R.id.msc_manager_list_text);
            } else {
                convertView = inflater.inflate(R.layout.msc_head_list_item, parent, false);
                holder.headText = (TextView) convertView.findViewById(R.id.msc_head_list_Text);
                holder.headImage = (ImageView) convertView.findViewById(R.id.msc_head_list_Image);
            }

            if (items.get(position).active) {
                holder.headText.setText(items.get(position).label.toUpperCase(Locale.US));

                if (this.highlightMode == 1) {
                    // Needs the application object to be a GlobalData; a failing cast or a null
                    // current user is caught below and leaves the header without the image.
                    GlobalData globalData = (GlobalData) this.activity.getApplicationContext();
                    if (globalData.getCurrentUser().userName.equalsIgnoreCase(items.get(position).label)) {
                        holder.headImage.setVisibility(View.VISIBLE);
                        holder.headImage.setBackgroundResource(R.drawable.mycaseload);
                    }
                }

                // The header image carries its Grade, so whoever reads the tag gets that header's
                // entry.
                holder.headImage.setTag(items.get(position));
            } else {
                holder.rowText.setText(items.get(position).getName().toUpperCase(Locale.US));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    //Search logic here
    private class NameFilter extends Filter {

        /**
         * Keeps inactive entries whose upper-cased name starts with the constraint as given, so
         * the typed text must already be upper case to match. Headers are dropped here and rebuilt
         * later, and an empty or null constraint returns allItems.
         */
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            ManagerListAdapter.this.isFiltered = false;

            FilterResults results = new FilterResults();
            if ((constraint != null) && (constraint.length() > 0)) {
                ArrayList<Grade> filt = new ArrayList<Grade>();
                for (int i = 0; i < allItems.size(); i ++) {
                    if ((!allItems.get(i).active) && (allItems.get(i).getName().toUpperCase(Locale.US).startsWith(constraint.toString()))) {
                        filt.add(allItems.get(i));
                    }
                }
                results.count = (filt.size() + 1);
                results.values = filt;
                ManagerListAdapter.this.isFiltered = true;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            ManagerListAdapter.this.items = ((ArrayList<Grade>) results.values);
            // Regrouping happens only after a non-empty search that matched fewer entries than
            // allItems has; no match leaves a lone "No record found" header in the new list.
            if ((ManagerListAdapter.this.isFiltered) && (ManagerListAdapter.this.allItems.size() > ManagerListAdapter.this.items.size())) {

                if (ManagerListAdapter.this.items.size() != 0) {
                    ManagerListAdapter.this.items = buildGroupedList(ManagerListAdapter.this.items);
                } else {
                    Grade vc = new Grade();
                    vc.active = true;
                    vc.label = "No record found";
                    vc.name = "";
                    ManagerListAdapter.this.items.add(0, vc);
                }
            }
            ManagerListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Expects a non-empty list. It opens a header copying the label whenever an entry's label
     * differs from the first entry of the current run, so labels A, A, B give header A, A, A,
     * header B, B.
     */
    private ArrayList<Grade> buildGroupedList(List<Grade> rows) {
        ArrayList<Grade> res = new ArrayList<Grade>();
        try {
            int prevGroup = 0;
            Grade vc = new Grade();
            vc.active = true;
            vc.label = rows.get(0).label;
            res.add(vc);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(prevGroup).label.equals(rows.get(i).label)) {
                    res.add(rows.get(i));
                } else {
                    vc = new Grade();
                    vc.active = true;
                    vc.label = rows.get(i).label;
                    res.add(vc);
                    res.add(rows.get(i));
                    prevGroup = i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    static class ManagerRowHolder {
        TextView headText;
        TextView rowText;
        ImageView headImage;
    }
}
