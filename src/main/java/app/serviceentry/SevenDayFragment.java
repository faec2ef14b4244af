/*
 * Switches the host activity's shared layout to the seven-day period. It reuses OneDayFragment's
 * id lists and show with the arguments swapped, and its own view is an empty FrameLayout.
 */
package app.serviceentry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The seven-day view of an individual's services: shows the screen's week header and week list and
 * hides the one-day ones; ServicesActivity fills the week it loads.
 */
public class SevenDayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The seven-day ids are shown and the one-day ids hidden, because show hides its third
        // argument first.
        OneDayFragment.show(getActivity(), OneDayFragment.SEVEN_DAY_VIEWS, OneDayFragment.ONE_DAY_VIEWS);
    }
}
