/*
 * Switches the host activity's shared layout to the one-day period. The fragment's own view is an
 * empty FrameLayout; once it exists, the fragment hides the seven-day views and shows the one-day
 * ones in the activity's hierarchy. SevenDayFragment uses the same two id arrays and show with the
 * arguments swapped, so both periods depend on these lists.
 */
package app.serviceentry;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

/**
 * The one-day view of an individual's services: shows the screen's one-day date bar and service
 * list and hides the seven-day ones; ServicesActivity fills the list for the day it loads.
 */
public class OneDayFragment extends Fragment {
    /**
     * These ids are looked up in the activity, not in this fragment's view. An id absent from the
     * current layout is skipped by show.
     */
    static final int[] ONE_DAY_VIEWS = {R.id.oneday_controlsLinearLayout, R.id.oneday_navigationDateTextView,
            R.id.oneday_refresh, R.id.onedayview_ListDate, R.id.onedayview_ListView, R.id.onedayview_subhead,
            R.id.periodic_header, R.id.periodic_text};
    static final int[] SEVEN_DAY_VIEWS = {R.id.sevenday_navigationDateTextView, R.id.sevendayheadview_ListSunday,
            R.id.sevendayheadview_ListMonday, R.id.sevendayheadview_ListTuesday, R.id.sevendayheadview_ListWednesday,
            R.id.sevendayheadview_ListThursday, R.id.sevendayheadview_ListFriday, R.id.sevendayheadview_ListSaturday,
            R.id.sevendayview_ListText, R.id.sevendayview_ListView, R.id.sevendayview_subhead};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container stays empty because all visible content lives in the activity's layout.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the activity layout is in place. When the fragment is detached,
        // getActivity is null and show does nothing.
        show(getActivity(), ONE_DAY_VIEWS, SEVEN_DAY_VIEWS);
    }

    /** Shows the views of one period and hides those of the other. */
    static void show(Activity activity, int[] shown, int[] hidden) {
        if (activity == null) return;
        // Hiding runs before showing, so an id listed in both arrays ends up visible.
        for (int id : hidden) {
            View v = activity.findViewById(id);
            if (v != null) v.setVisibility(View.GONE);
        }
        for (int id : shown) {
            View v = activity.findViewById(id);
            if (v != null) v.setVisibility(View.VISIBLE);
        }
    }
}
