/*
 * Holds the state captured when a group row is bound: the adapter (used for its context), the
 * group's expanded flag at that bind, the indicator image, the list view and the group position. A
 * click only starts the rotate animation on the indicator. GroupToggleAnimationListener reads
 * these package-visible fields when the animation ends and then toggles the group.
 */
package billing.summary;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talbeno.android.digitalagency.R;

/**
 * Rotates the group indicator, then expands or collapses the group.
 */
class GroupIndicatorClickListener implements View.OnClickListener {
    final BrokerSummaryAdapter adapter;
    final boolean expanded;
    final ImageView indicator;
    final ViewGroup listView;
    final int groupPosition;

    GroupIndicatorClickListener(BrokerSummaryAdapter adapter, boolean expanded,
                                       ImageView indicator, ViewGroup listView, int groupPosition) {
        this.adapter = adapter;
        this.expanded = expanded;
        this.indicator = indicator;
        this.listView = listView;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        // The animation is loaded anew on each click, and its end listener gets this object so it
        // can read the captured fields.
        Animation rotateAnimation = AnimationUtils.loadAnimation(adapter.context, R.anim.rotate);
        rotateAnimation.setAnimationListener(new GroupToggleAnimationListener(this));
        indicator.startAnimation(rotateAnimation);
    }


}
