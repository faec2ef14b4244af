/*
 * Builds its layout in code: a vertical LinearLayout with two buttons whose labels depend on the
 * host activity. The tablet flag from newInstance only enlarges the text to 24sp. Clicks are
 * forwarded by casting the current activity to whichever host type it is; under any other activity
 * the buttons do nothing.
 */
package com.talbeno.android.transportation;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

/**
 * First step of the bus screens: the two directions. On BusSheduleActivity they are Arrival (1) and
 * Departure (2); on BusPickupScheduleActivity Pickup (1) and Drop-off (2). Each button calls the
 * host's own click handler, which loads that direction's buses.
 */
public class BusSelectFragment extends Fragment {

    public static BusSelectFragment newInstance(Boolean isTablet) {
        BusSelectFragment fragment = new BusSelectFragment();
        Bundle args = new Bundle();
        // A null flag is stored as false, so the buttons keep their default text size.
        args.putBoolean("isTablet", isTablet != null && isTablet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Any host other than BusPickupScheduleActivity gets the arrival and departure labels.
        boolean pickup = getActivity() instanceof BusPickupScheduleActivity;
        Button first = new Button(getContext());
        Button second = new Button(getContext());
        // Fixed resource ids, so these code-built buttons can be looked up by id like layout
        // views.
        first.setId(R.id.bus_select_first);
        second.setId(R.id.bus_select_second);
        first.setText(pickup ? R.string.action_pickup : R.string.action_arrival);
        second.setText(pickup ? R.string.bus_select_dropoff : R.string.bus_select_departure);
        if (getArguments() != null && getArguments().getBoolean("isTablet")) {
            first.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        first.setOnClickListener(v -> {
            // The host is checked again at click time, so a detached fragment, whose getActivity
            // returns null, ignores the click.
            if (getActivity() instanceof BusPickupScheduleActivity) ((BusPickupScheduleActivity) getActivity()).onPickup_Click(v);
            else if (getActivity() instanceof BusSheduleActivity) ((BusSheduleActivity) getActivity()).onArrival_Click(v);
        });
        second.setOnClickListener(v -> {
            if (getActivity() instanceof BusPickupScheduleActivity) ((BusPickupScheduleActivity) getActivity()).onDropOff_Click(v);
            else if (getActivity() instanceof BusSheduleActivity) ((BusSheduleActivity) getActivity()).onDepature_Click(v);
        });
        layout.addView(first);
        layout.addView(second);
        return layout;
    }
}
