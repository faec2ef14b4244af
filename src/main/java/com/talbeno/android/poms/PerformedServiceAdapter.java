/*
 * Backs a checkbox list where tapping a row ticks or unticks its ChildItem. Each tap updates three
 * things together: the checkbox, the item's enrolled flag and the selectedItems list that
 * LifeOutcomeDialog reads on Done. Ticking the row named "Other (specify)" enables the shared
 * other-text box, gives it focus and opens the keyboard. Unticking that row restores the other
 * background, clears and disables the box and hides the keyboard.
 */
package com.talbeno.android.poms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.ChildItem;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PerformedServiceAdapter extends RecyclerView.Adapter<PerformedServiceAdapter.PerformedServiceViewHolder> {
    private List<ChildItem> items = null;
    EditText otherText;
    LinearLayout otherLayout;
    private LayoutInflater inflater = null;
    /**
     * Ticked items in the order they were ticked; it starts empty whatever the enrolled flags say
     * and changes only on row taps.
     */
    private List<ChildItem> selectedItems = new ArrayList<ChildItem>();
    Context context;
    AppUtils helper;

    PerformedServiceAdapter(Context context, List<ChildItem> items, EditText otherTxt, LinearLayout otherLayt) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        otherText = otherTxt;
        otherLayout = otherLayt;
        helper = new AppUtils();
        this.context = context;
    }

    /**
     * Returns the adapter's own list, so later taps keep changing what a caller holds.
     */
    public List<ChildItem> getSelectedItems() {
        return selectedItems;
    }

    //---called when bind the view
    @Override
    public void onBindViewHolder(final PerformedServiceViewHolder performedServiceViewHolder, final int i) {
        try {
            performedServiceViewHolder.label.setText(items.get(i).childName);
            // The checkbox is reset from enrolled on every bind, so a recycled row shows its own
            // item's state rather than that of the item it showed before.
            performedServiceViewHolder.checkBox.setChecked(items.get(i).enrolled);
            // Tag keys must be resource ids; these string ids serve only as distinct keys for the
            // position and checkbox stored on the row view.
            performedServiceViewHolder.rootView.setTag(R.string.checkboxpos, i);
            performedServiceViewHolder.rootView.setTag(R.string.checkboxid, performedServiceViewHolder.checkBox);
            performedServiceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position saved at bind time picks the item that is added or removed
                        // and flagged, while the holder's current adapter position picks the item
                        // whose name is tested for "Other (specify)".
                        int i = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
                        CheckBox cb = (CheckBox) v.getTag(R.string.checkboxid);
                        int pos =  performedServiceViewHolder.getAdapterPosition();
                        // The checkbox's current state, not enrolled, decides which way the tap
                        // toggles.
                        if (!cb.isChecked()) {
                            cb.setChecked(true);
                            if (items.get(pos).childName.equalsIgnoreCase("Other (specify)")) {
                                // The rounded background and enabled box show that the other text
                                // can now be typed.
                                otherLayout.setBackgroundResource(R.drawable.roundedcorner);
                                otherText.setEnabled(true);
                                otherText.requestFocus();
                                helper.showKeyboard(context, otherText);
                            }
                            selectedItems.add(items.get(i));
                            items.get(i).enrolled = true;
                        } else if (cb.isChecked()) {
                            cb.setChecked(false);
                            if (items.get(pos).childName.equalsIgnoreCase("Other (specify)")) {
                                otherLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                otherText.setEnabled(false);
                                otherText.setText("");
                                helper.hideKeyboard(context, otherText);
                            }
                            // Removes the first list entry equal to this item and clears its flag,
                            // mirroring the tick branch.
                            selectedItems.remove(items.get(i));
                            items.get(i).enrolled = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PerformedServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the shared checkbox-and-label layout, read through the holder's two views.
        View view = inflater.inflate(R.layout.staffactionentry_performedservice, parent, false);
        return new PerformedServiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //---holds the row views
    class PerformedServiceViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView label;
        View rootView;

        PerformedServiceViewHolder(View arg0) {
            super(arg0);
            label = (TextView) arg0
                    .findViewById(R.id.staffaction_serviceperformed_TextView);
            checkBox = (CheckBox) arg0
                    .findViewById(R.id.staffaction_serviceperformed_CheckBox);
            rootView = arg0;
        }
    }
}
