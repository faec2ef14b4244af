/*
 * Shows interview team entries in a RecyclerView, using the tablet or mobile row layout depending
 * on the isTablet flag given at construction. onCreateViewHolder inflates the row layout for that
 * flag, and the inner holder looks up the name, team and delete views using the ids that belong to
 * the same layout. onBindViewHolder fills those views and tags both the delete button and the row
 * with the row position. setEntries swaps the whole list and redraws every row.
 */
package com.talbeno.android.poms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.InterviewTeamEntry;

import java.util.List;

public class InterviewEntryAdapter extends
        RecyclerView.Adapter<InterviewEntryAdapter.EntryViewHolder> {

    /**
     * Non-static inner class so it can read the adapter's isTablet; the ids chosen here must
     * belong to the layout that onCreateViewHolder inflates with the same flag, or findViewById
     * returns null.
     */
    class EntryViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameText, typeText;
        ImageView deleteButton;

        EntryViewHolder(View itemView) {
            super(itemView);

            int deleteButtonId = R.id.poms_delete_button_tablet;
            int typeTextId = R.id.poms_type_tablet;
            int nameTextId = R.id.poms_name_tablet;
            if (!isTablet) {
                deleteButtonId = R.id.poms_delete_button_mobile;
                typeTextId = R.id.poms_type_mobile;
                nameTextId = R.id.poms_name_mobile;
            }

            nameText = itemView.findViewById(nameTextId);
            typeText = itemView.findViewById(typeTextId);
            deleteButton = itemView.findViewById(deleteButtonId);
            this.itemView = itemView;
        }
    }

    private List<InterviewTeamEntry> entries = null;
    private LayoutInflater inflater = null;
    /**
     * A Boolean wrapper: a null value would throw on unboxing in onCreateViewHolder and in the
     * holder constructor.
     */
    Boolean isTablet;

    InterviewEntryAdapter(Context c,
                                      List<InterviewTeamEntry> entries, Boolean isTablet) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entries = entries;
        this.isTablet = isTablet;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, either from the constructor or from setEntries, or this
        // throws.
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an entry when setEntries changes the
        // order.
        return position;
    }

    public void setEntries(List<InterviewTeamEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        try {
            // nameText shows the entry's name and typeText its team; any error such as a position
            // past the list end is caught and printed.
            if (entries != null && entries.get(position) != null) {
                holder.nameText.setText(entries.get(position).name);
                holder.typeText.setText(entries.get(position).team);
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The delete button gets a plain tag and the row a keyed tag, whose key is a
                // string resource id; both hold the position as a boxed Integer.
                holder.deleteButton.setTag(position);
                holder.itemView.setTag(R.string.poms_interview_TAG, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (!isTablet)
            view = inflater.inflate(R.layout.poms_interview_listrow_mobile,
                    parent, false);
        else
            view = inflater.inflate(R.layout.poms_interview_listrow_tablet,
                    parent, false);
        return new EntryViewHolder(view);
    }
}
