/*
 * List adapter for Checklist entries that narrows the shown names by a typed prefix. members is
 * the constructor's list, emptied and refilled in place by filter, and allMembers is a copy of the
 * original entries used to refill it. Each row shows an entry's name and tags its info button with
 * the entry's position field.
 */
package app.encounter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Checklist;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberFilterAdapter extends BaseAdapter {
    private Activity activity;
    private List<Checklist> members;
    private ArrayList<Checklist> allMembers;
    private LayoutInflater inflater;

    public MemberFilterAdapter(ArrayList<Checklist> member, Activity activity,
                               boolean enb) {

        // Keeping the caller's list means that filtering also changes it for anyone else holding
        // it.
        this.members = member;
        this.allMembers = new ArrayList<>();
        this.allMembers.addAll(this.members);
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Matching is a case-insensitive prefix test in the default locale: "jo" keeps "John" and
     * "JOAN" but not "Bjorn", and an empty query restores every entry.
     */
    public void filter(String  queryText) {
        try {
            queryText = queryText.toLowerCase(Locale.getDefault());
            members.clear();
            if (queryText.length() == 0) {
                members.addAll(allMembers);
            } else {
                for (Checklist mem : allMembers) {
                    if (mem.name.toLowerCase(Locale.getDefault())
                            .startsWith(queryText)) {
                        members.add(mem);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            MemberViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters on the row's root element in
                // the XML are not applied.
                convertView = inflater.inflate(R.layout.encounter_individual_listrow, null);

                holder = new MemberViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.individual_name_text);
                holder.infoButton = (ImageButton) convertView
                        .findViewById(R.id.info_list_btn);

                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            holder.nameText.setText(this.members.get(position).name);
            // The tag is the entry's own position field, not the row index, so it stays tied to
            // the entry while the list is filtered.
            holder.infoButton.setTag(this.members.get(position).position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    class MemberViewHolder {
        TextView nameText;
        ImageButton infoButton;
    }
}
