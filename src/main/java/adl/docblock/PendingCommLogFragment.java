/*
 * Reuses the whole comm log list, including row binding and tap handling, and differs only in the
 * message shown when nothing is pending.
 */
package adl.docblock;

import com.talbeno.android.digitalagency.R;

/**
 * The comm log entries still waiting for this user's acknowledgement ("CommLogList" argument,
 * built by ADLCategoryListActivity); rows behave as in the full list, positions index that list.
 */
public class PendingCommLogFragment extends CommLogListFragment {

    @Override
    int emptyText() {
        return R.string.adl_comm_log_pending_empty;
    }
}
