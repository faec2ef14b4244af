/*
 * Feeds a RecyclerView with rows of chosen outcome ChildItems, each a label plus a delete image.
 * The label comes from childName, from a lookup of childId in sourceItems when childName is null,
 * or, for childId 5, from guardian with " (Other)" added. That is the form in which
 * LifeOutcomeDialog saves the typed other text.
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

import app.model.ChildItem;

import java.util.ArrayList;
import java.util.List;

public class OutcomeAdapter extends RecyclerView.Adapter<OutcomeAdapter.OutcomeViewHolder> {
    private List<ChildItem> items;
    private LayoutInflater inflater = null;
    private ArrayList<ChildItem> allItems=null;
    ArrayList<ChildItem> sourceItems;
    OutcomeAdapter(Context context, List<ChildItem> items, ArrayList<ChildItem> sItems) {
        this.items = items;
        this.sourceItems = sItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in a new list and rebinds all rows; the list must be non-null since getItemCount calls
     * size on it.
     */
    public void setItems(List<ChildItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Walks sourceItems and returns the childName of the first entry whose childId equals code; a
     * null sourceItems or no match yields an empty string.
     */
    private String findTextForCode(int code) {
        String findText = "";
        try {
            if (sourceItems == null)
                return "";

            int size = sourceItems.size();
            for (int i = 0; i < size; i++) {
                if (sourceItems.get(i).childId == code)
                    return sourceItems.get(i).childName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findText;

    }

    @Override
    public OutcomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.poms_outcome_listitem, parent, false);
        return new OutcomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OutcomeViewHolder poutcomeViewHolder, int i) {
        try {
            if (items != null && items.size() > 0) {
                if (items.get(i).childId != 5)
                    poutcomeViewHolder.label.setText((items.get(i).childName != null) ? items.get(i).childName : findTextForCode(items.get(i).childId));
                else {
                    // The guardian field holds the typed text here, e.g. "Swimming" is shown as
                    // "Swimming (Other)".
                    String name = items.get(i).guardian;
                    name = name + " (Other)";
                    poutcomeViewHolder.label.setText(name);
                }
            }
            // The bound position is stored on the delete image's tag so the view can lead back to
            // its row.
            poutcomeViewHolder.deleteButton.setTag(i);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids are just positions, so they are not stable when rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class OutcomeViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView deleteButton;
        View rootView;

        OutcomeViewHolder(View arg0) {
            super(arg0);
            label = (TextView) arg0.findViewById(R.id.poms_outcome_text);
            deleteButton = (ImageView) arg0.findViewById(R.id.poms_outcome_delete_img);
            rootView = arg0;
        }
    }
}
