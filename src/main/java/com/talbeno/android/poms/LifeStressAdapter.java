/*
 * Displays chosen ChildItems in a RecyclerView as label rows, each with a delete image. A row
 * shows its childName, or a name looked up by childId in allItems when childName is null. For
 * childId 5 it shows the guardian text with " (Other)" appended, the field where LifeOutcomeDialog
 * stores the typed other text.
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

public class LifeStressAdapter extends RecyclerView.Adapter<LifeStressAdapter.LifeStressViewHolder> {
    private List<ChildItem> items;
    private LayoutInflater inflater = null;
    private ArrayList<ChildItem> allItems;
    LifeStressAdapter(Context context, List<ChildItem> items, ArrayList<ChildItem> aItems) {
        this.items = items;
        this.allItems = aItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the shown list and redraws every row; getItemCount reads the new list's size, so it
     * must not be null.
     */
    public void setItems(List<ChildItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Searches allItems in order for the first entry with the given childId and returns its
     * childName; with allItems null or no match it returns an empty string, leaving the label
     * blank.
     */
    private String findTextForCode(int codeVal) {
        String findText = "";
        try {
            if (this.allItems == null)
                return "";

            int size = this.allItems.size();
            for (int i = 0; i < size; i++) {
                if (this.allItems.get(i).childId == codeVal)
                    return this.allItems.get(i).childName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findText;

    }
    @Override
    public void onBindViewHolder(LifeStressViewHolder lifeStressViewHolder, int i) {
        try {
            if (items != null && items.size() > 0) {
                if (items.get(i).childId != 5)
                    lifeStressViewHolder.label.setText((items.get(i).childName != null) ? items.get(i).childName : findTextForCode(items.get(i).childId));
                else {
                    // E.g. a guardian of "Yoga" gives the label "Yoga (Other)".
                    String name = items.get(i).guardian;
                    name = name + " (Other)";
                    lifeStressViewHolder.label.setText(name);
                }
            }
            // The delete image carries the bound position as its tag, so its row can be identified
            // from the view alone.
            lifeStressViewHolder.deleteButton.setTag(i);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public LifeStressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.poms_lifestress_listitem, parent, false);
        return new LifeStressViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Ids equal positions, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class LifeStressViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView deleteButton;
        View rootView;

        LifeStressViewHolder(View arg0) {
            super(arg0);
            label =  arg0.findViewById(R.id.poms_life_stress_text);
            deleteButton =  arg0.findViewById(R.id.poms_life_stress_delete_img);
            rootView = arg0;
        }
    }
}
