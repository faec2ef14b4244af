/*
 * Fills in the list adapter's empty click hooks for the outcome list. A row tap opens that
 * outcome's detail screen, and a tap on a group's indicator plays the rotate animation.
 * ExpandAnimationListener then changes the group's expanded state once the animation ends.
 */
package com.talbeno.android.poms;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.poms.POMsTypesListActivity.OutcomeListAdapter;

class ClickableOutcomeAdapter extends OutcomeListAdapter {
    final POMsTypesListActivity activity;
    ClickableOutcomeAdapter(POMsTypesListActivity ctx) {
        // The base adapter is an inner class of POMsTypesListActivity, so its constructor has to
        // be invoked on an enclosing activity instance. The same activity is kept for the
        // callbacks below.
        ctx.super();
        activity = ctx;
    }
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        activity.openOutcomeDetail(position);
    }
    @Override
    public void onGroupToggle(int position, boolean isExpanded, View view) {
        super.onGroupToggle(position, isExpanded, view);
        ImageView indicator = (ImageView) view;
        Animation rotate = AnimationUtils.loadAnimation(activity,R.anim.rotate);
        // The expand or collapse is deferred until the rotation ends. isExpanded is the state the
        // group had when its row was last bound.
        rotate.setAnimationListener(new ExpandAnimationListener(this, isExpanded, indicator, position));
        indicator.startAnimation(rotate);
    }
}
