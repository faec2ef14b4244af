/*
 * Shows two answer groups, one for whether a crime was committed and one for medication, and
 * reports each change to the host activity through BodyPointListener.onAnswerChanged. newInstance
 * packs the layout choice, the two preset answer indexes and a disable flag into the arguments.
 * onCreateView inflates the view once and keeps it in rootView. onStart looks up the groups and
 * buttons, applies the presets on the first start only, attaches the change listeners and, when
 * "Disable" is set, disables both groups. Each callback sends both current answers together, so
 * the host always receives the pair.
 */
package com.talbeno.android.incidents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import adapter3.BodyPointListener;

import com.talbeno.android.digitalagency.R;

public class IncidentRadioFragment extends Fragment {
    RadioButton crimeYesButton;
    RadioButton crimeNoButton;
    RadioButton medicationNoButton;
    RadioButton medicationYesButton;
    /**
     * Current answers: crime is 0 for No and 1 for Yes; medication is 0 for No, 1 for Yes and 2
     * for Unknown. Both are sent on every change.
     */
    int crimeAnswer;
    int medicationAnswer;
    RadioButton medicationUnknownButton;
    public Context context;
    private View rootView = null;
    private BodyPointListener listener;
    /**
     * Set on the first onStart so the preset indexes are applied only once; later starts keep
     * whatever the user has checked since.
     */
    private boolean presetApplied = false;
    /**
     * Static, so newInstance sets this value for every instance in the process, not just
     * for this one.
     */
    private static Boolean isTablet = false;

    /**
     * The crime and medication values are child indexes into their radio groups, so 1 checks the
     * second button. "Disable" turns off every button in both groups.
     */
    static IncidentRadioFragment newInstance(int crimeAnswer, int medication, Boolean tablet, Boolean disable) {
        isTablet = tablet;
        IncidentRadioFragment f = new IncidentRadioFragment();

        Bundle args = new Bundle();
        args.putBoolean("mIsTablet", tablet);
        args.putInt("Crime Committed", crimeAnswer);
        args.putInt("Medication", medication);
        args.putBoolean("Disable", disable);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // The host activity must implement BodyPointListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (BodyPointListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view is returned with its checked buttons. It is first detached from any
        // previous parent, because adding a view that still has a parent to a new container
        // throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // The layout comes from the "mIsTablet" argument, as do the id lookups in onStart; the two
        // must agree or the lookups return null.
        rootView = inflater.inflate(getArguments().getBoolean("mIsTablet") ? R.layout.incident_radio_tablet : R.layout.incident_radio_mobile, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            RadioGroup crimeRadioGroup;
            RadioGroup medicationRadioGroup;
            if (!getArguments().getBoolean("mIsTablet")) {
                crimeRadioGroup = (RadioGroup) rootView.findViewById(R.id.crime_radio_grp_mobile);
                medicationRadioGroup = (RadioGroup) rootView.findViewById(R.id.medication_grp_mobile);
                crimeNoButton = (RadioButton) rootView.findViewById(R.id.rime_no_radio_mobile);
                crimeYesButton = (RadioButton) rootView.findViewById(R.id.rime_yes_radio_mobile);
                medicationNoButton = (RadioButton) rootView.findViewById(R.id.medication_no_radio_mobile);
                medicationYesButton = (RadioButton) rootView.findViewById(R.id.medication_yes_radio_mobile);
                medicationUnknownButton = (RadioButton) rootView.findViewById(R.id.medication_unknown_radio_mobile);
            } else {
                crimeRadioGroup = (RadioGroup) rootView.findViewById(R.id.crime_radio_grp_tablet);
                medicationRadioGroup = (RadioGroup) rootView.findViewById(R.id.medication_grp_tablet);
                crimeNoButton = (RadioButton) rootView.findViewById(R.id.rime_no_radio_tablet);
                crimeYesButton = (RadioButton) rootView.findViewById(R.id.rime_yes_radio_tablet);
                medicationNoButton = (RadioButton) rootView.findViewById(R.id.medication_no_radio_tablet);
                medicationYesButton = (RadioButton) rootView.findViewById(R.id.medication_yes_radio_tablet);
                medicationUnknownButton = (RadioButton) rootView.findViewById(R.id.medication_unknown_radio_tablet);
            }

            if (!presetApplied) {
                presetApplied = true;
                crimeAnswer = getArguments().getInt("Crime Committed");
                medicationAnswer = getArguments().getInt("Medication");
                // Presets are checked before the listeners are attached below, so on the first
                // start they do not trigger onAnswerChanged. An index outside the group makes
                // getChildAt return null. The resulting exception goes to the catch, so the
                // listeners and disabling below are not set up.
                RadioButton radioButton = (RadioButton) crimeRadioGroup.getChildAt(getArguments().getInt("Crime Committed"));
                radioButton.setChecked(true);

                radioButton = (RadioButton) medicationRadioGroup.getChildAt(getArguments().getInt("Medication"));
                radioButton.setChecked(true);
            }

            // Each start attaches new listeners, replacing those of the previous start on the same
            // kept groups.
            crimeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    // checkedId is -1 when the group is cleared, and that case reports nothing.
                    if (null != rb && checkedId > -1) {
                        // Answers come from button ids, not child positions. A preset index and
                        // the reported value therefore match only when the layout orders the
                        // buttons No, Yes, and Unknown last for medication.
                        if (checkedId == crimeNoButton.getId())
                        {
                            crimeAnswer = 0;
                        } else if (checkedId == crimeYesButton.getId()) {
                            crimeAnswer = 1;
                        }
                        // crimeAnswer and medicationAnswer start at the indexes passed in and are
                        // then set by these listeners.
                        listener.onAnswerChanged(crimeAnswer, medicationAnswer);
                    }
                }
            });

            medicationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    if (null != rb && checkedId > -1) {
                        if (checkedId == medicationNoButton.getId())
                        {
                            medicationAnswer = 0;
                        } else if (checkedId == medicationYesButton.getId()) {
                            medicationAnswer = 1;
                        } else if (checkedId == medicationUnknownButton.getId()) {
                            medicationAnswer = 2;
                        }
                        listener.onAnswerChanged(crimeAnswer, medicationAnswer);
                    }
                }
            });

            // Disabling only changes whether the buttons can be tapped; the preset checks stay
            // shown.
            if (getArguments().getBoolean("Disable")) {
                for (int x = 0; x < crimeRadioGroup.getChildCount(); x++) {
                    crimeRadioGroup.getChildAt(x).setEnabled(false);
                }
                for (int x = 0; x < medicationRadioGroup.getChildCount(); x++) {
                    medicationRadioGroup.getChildAt(x).setEnabled(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
