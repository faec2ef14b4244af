/*
 * Acts as the bus-list step by showing only a prompt text built in code. On leaving the step, it
 * reaches into the host activity's layout to undo what the schedule task set up there. The
 * fragment owns none of the list views it clears.
 */
package adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

/**
 * Second step of the bus screens (tag "Bus"): the host's schedule task fills and shows the bus list
 * (busSheduleLinearLayout / busSheduleListView); this step shows the prompt above it and hides and empties the
 * list again when the user goes back to the direction choice.
 */
public class BusListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A single TextView made in code is the whole view, and no layout is inflated.
        TextView prompt = new TextView(getContext());
        prompt.setId(R.id.bus_list_prompt);
        prompt.setText(R.string.bus_list_prompt);
        return prompt;
    }

    @Override
    public void onDestroyView() {
        // The list views belong to the activity's layout, so they are looked up there. Each step
        // is skipped when the activity or the view is missing, so leaving still works on a host
        // without them.
        Activity activity = getActivity();
        if (activity != null) {
            View list = activity.findViewById(R.id.busSheduleLinearLayout);
            if (list != null) list.setVisibility(View.GONE);
            View listView = activity.findViewById(R.id.busSheduleListView);
            // Setting a null adapter removes the rows the schedule task put in, and the instanceof
            // check skips views that are not a ListView.
            if (listView instanceof ListView) ((ListView) listView).setAdapter(null);
        }
        super.onDestroyView();
    }
}
