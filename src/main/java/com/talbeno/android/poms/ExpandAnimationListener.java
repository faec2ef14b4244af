/*
 * Completes a group toggle after the indicator's rotate animation ends. It flips that group's
 * state in the activity's expandable list and sets the matching plus or minus icon. Each toggle
 * gets its own listener, with the adapter, prior state, indicator and group position fixed at
 * construction.
 */
package com.talbeno.android.poms;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.talbeno.android.digitalagency.R;

class ExpandAnimationListener implements Animation.AnimationListener {
    final ClickableOutcomeAdapter adapter;
    final boolean expanded;
    final ImageView indicator;
    final int position;
    ExpandAnimationListener(ClickableOutcomeAdapter outcomeAdapter, boolean isExpanded, ImageView imageView, int pos) {
        adapter = outcomeAdapter;
        expanded = isExpanded;
        indicator = imageView;
        position = pos;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // expanded holds the state before the toggle, so true means the group is collapsed here.
        // Collapsing any single group also unchecks the expand-all box; expanding leaves the box
        // unchanged.
        if (expanded) {
            indicator.setImageResource(R.drawable.ic_add_black_24dp);
            adapter.activity.expandableList.collapseGroup(position);
            adapter.activity.expandCheckBox.setChecked(false);
        } else {
            indicator.setImageResource(R.drawable.ic_remove_black_24dp);
            adapter.activity.expandableList.expandGroup(position);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
