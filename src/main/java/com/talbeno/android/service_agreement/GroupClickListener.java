package com.talbeno.android.service_agreement;

import android.view.View;
import android.widget.ExpandableListView;

// group click listener of the agreement list; the list handles the click itself
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Held but not used; the click result does not depend on it.
     */
    final ServiceAgreementListActivity owner;
    GroupClickListener(ServiceAgreementListActivity owner){
        this.owner = owner;
    }

    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets ExpandableListView expand or collapse the group itself.
        return false;
    }

}
