/*
 * Completes a group toggle once the indicator's rotate animation ends. It reads the state captured
 * by its GroupIndicatorClickListener, collapses a group that was bound as expanded or expands one
 * that was bound as collapsed, and sets the indicator image. The list view is cast to
 * ExpandableListView, and a failed cast or any other error is only printed.
 */
package billing.summary;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

import com.talbeno.android.digitalagency.R;

/**
 * Group item Open/Close Listener
 */

class GroupToggleAnimationListener implements Animation.AnimationListener {

    private final GroupIndicatorClickListener listener;

    GroupToggleAnimationListener(GroupIndicatorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // The decision uses the flag captured at bind time, not the list's current state for
            // this group.
            if (listener.expanded) {
                listener.indicator.setImageResource(R.drawable.group_indicator_minus_34dp);
                ((ExpandableListView) listener.listView).collapseGroup(listener.groupPosition);
            } else {
                listener.indicator.setImageResource(R.drawable.group_indicator_add_34dp);
                ((ExpandableListView) listener.listView).expandGroup(listener.groupPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
