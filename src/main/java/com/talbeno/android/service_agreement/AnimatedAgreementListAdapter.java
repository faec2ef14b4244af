/*
 * Turns a group-indicator click into an animated toggle: the indicator image runs the rotate
 * animation, and a GroupAnimationListener changes the icon and collapses or expands the group
 * through the owner's list view once the animation ends.
 */
package com.talbeno.android.service_agreement;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talbeno.android.digitalagency.R;

import java.util.HashMap;
import java.util.List;

// animates the group indicator before the group is expanded or collapsed
class AnimatedAgreementListAdapter extends ServiceAgreementListActivity.AgreementListAdapter {
    final ServiceAgreementListActivity owner;

    AnimatedAgreementListAdapter(ServiceAgreementListActivity owner, Context context, List groupTitles, HashMap childrenByGroup) {
        // The base adapter is an inner class of the activity, so owner.super supplies its
        // enclosing instance, which getChildView reads isTablet from.
        owner.super(context, groupTitles, childrenByGroup);
        this.owner = owner;
    }

    @Override
    public void toggleGroup(int groupPosition, boolean expanded, View groupView) {
        super.toggleGroup(groupPosition, expanded, groupView);
        ImageView indicatorView = (ImageView) groupView;

        //Animates the group indication image
        Animation anim = AnimationUtils.loadAnimation(owner, R.anim.rotate);
        anim.setAnimationListener(new GroupAnimationListener(this, expanded, indicatorView, groupPosition));
        indicatorView.startAnimation(anim);
    }

}
