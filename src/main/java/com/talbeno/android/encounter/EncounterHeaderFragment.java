/*
 * Shows up to three upper-cased lines (individual, program and site) read from the arguments that
 * newInstance stores. A line with no text is hidden rather than left blank. When the header is
 * opened from the recent list, the program and site lines are always hidden.
 */
package com.talbeno.android.encounter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

import java.util.Locale;

/**
 * Header of the encounter screens: the individual's name and, unless the screen was opened from the
 * recent encounters list (which spans programs and sites), the program and site it belongs to.
 */
public class EncounterHeaderFragment extends Fragment {

    public static EncounterHeaderFragment newInstance(String clientName, String siteName, String programName,
                                                      boolean isTablet, boolean fromRecentList) {
        EncounterHeaderFragment fragment = new EncounterHeaderFragment();
        Bundle args = new Bundle();
        args.putString("ClientName", clientName);
        args.putString("ProgramName", programName);
        args.putString("SiteName", siteName);
        args.putBoolean("IsTablet", isTablet);
        args.putBoolean("FromRecentList", fromRecentList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.encounter_header, container, false);
        // Only newInstance sets these arguments; a fragment created any other way has none.
        Bundle args = getArguments();
        setText(view.findViewById(R.id.encounter_header_client), args.getString("ClientName"));
        boolean fromRecentList = args.getBoolean("FromRecentList");
        // Passing null sends these lines to the hidden branch of setText.
        setText(view.findViewById(R.id.encounter_header_program), fromRecentList ? null : args.getString("ProgramName"));
        setText(view.findViewById(R.id.encounter_header_site), fromRecentList ? null : args.getString("SiteName"));
        return view;
    }

    private static void setText(View view, String text) {
        TextView textView = (TextView) view;
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            // Upper-cases with the device's default locale.
            textView.setText(text.toUpperCase(Locale.getDefault()));
        }
    }
}
