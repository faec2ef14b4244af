/*
 * Finishes a group toggle after the indicator's animation. The expanded flag captured when the
 * group row was bound decides the direction: an expanded group gets the add icon and is collapsed,
 * and a collapsed one gets the remove icon and is expanded. Start and repeat events are ignored.
 */
package com.talbeno.android.service_agreement;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.talbeno.android.digitalagency.R;

//To listen to the group animation of the listview
class GroupAnimationListener implements Animation.AnimationListener {
    final AnimatedAgreementListAdapter adapter;
    final boolean expanded;
    final ImageView indicatorView;
    final int groupPosition;

    GroupAnimationListener(AnimatedAgreementListAdapter adapter, boolean expanded, ImageView indicatorView, int groupPosition){
        this.adapter = adapter;
        this.expanded = expanded;
        this.indicatorView = indicatorView;
        this.groupPosition = groupPosition;
    }

    /**
     * Runs when the animation ends, so the list changes only after the rotation has finished.
     */
    public void onAnimationEnd(Animation animation) {
        if (expanded){
            indicatorView.setImageResource(R.drawable.ic_add_black_24dp);
            adapter.owner.expandableListView.collapseGroup(groupPosition);
        } else{
            indicatorView.setImageResource(R.drawable.ic_remove_black_24dp);
            adapter.owner.expandableListView.expandGroup(groupPosition);
        }
    }

    public void	onAnimationRepeat(Animation animation){}

    public void	onAnimationStart(Animation animation){}
}
