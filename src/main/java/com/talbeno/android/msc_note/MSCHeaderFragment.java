/*
 * Shows the MSC header: the individual's name, the program and the month, all upper-cased.
 * newInstance stores the values as fragment arguments. onCreateView inflates the layout once and
 * reuses that view. onStart fills the texts each time the fragment starts, using the tablet or the
 * mobile text views according to the stored flag.
 */
package com.talbeno.android.msc_note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

import java.util.Locale;

/**
 * Header of the MSC screens: the individual's name, the program and the summary month.
 */
public class MSCHeaderFragment extends Fragment {

    /**
     * The inflated header is kept across onCreateView calls so that it is inflated only once.
     */
    private View headerView = null;

    public static MSCHeaderFragment newInstance(String individualName, String displayDate, Boolean isTablet, String programName) {
        MSCHeaderFragment fragment = new MSCHeaderFragment();
        Bundle bundle = new Bundle();
        // A null isTablet is stored as false.
        bundle.putBoolean("mIsTablet", isTablet != null && isTablet);
        bundle.putString("ClientName", individualName);
        bundle.putString("DisplayDate", displayDate);
        bundle.putString("ProgramName", programName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (headerView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; re-adding it would throw IllegalStateException.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return headerView;
        }
        headerView = inflater.inflate(R.layout.da_headerfragment, container, false);
        return headerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        TextView programText;
        TextView monthText;
        // On tablets the summary_user_descriptionTab block is also made visible, and the program
        // and month go into the tablet views.
        if (args.getBoolean("mIsTablet")) {
            headerView.findViewById(R.id.summary_user_descriptionTab).setVisibility(View.VISIBLE);
            programText = (TextView) headerView.findViewById(R.id.program_text_tablet);
            monthText = (TextView) headerView.findViewById(R.id.facility_text_tablet);
        } else {
            programText = (TextView) headerView.findViewById(R.id.program_text_mobile);
            monthText = (TextView) headerView.findViewById(R.id.facility_text_mobile);
        }
        programText.setVisibility(View.VISIBLE);
        monthText.setVisibility(View.VISIBLE);
        String name = args.getString("ClientName");
        ((TextView) headerView.findViewById(R.id.name_text)).setText(name == null ? "" : name.toUpperCase(Locale.getDefault()));
        String program = args.getString("ProgramName");
        programText.setText(program == null ? "" : program.toUpperCase(Locale.getDefault()));
        String month = args.getString("DisplayDate");
        monthText.setText(month == null ? "" : month.toUpperCase(Locale.getDefault()));
    }
}
