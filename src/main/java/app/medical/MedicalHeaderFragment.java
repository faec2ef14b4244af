/*
 * Shows a header with the client, program and facility names, in either a tablet or a mobile
 * layout variant. newInstance stores the four values in the argument bundle. onCreateView inflates
 * medical_header once and caches it in headerView. onStart reads the arguments, fills the chosen
 * variant and hides the other. onStart depends on onCreateView having set headerView first, which
 * the fragment lifecycle ensures.
 */
package app.medical;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

import java.util.Locale;

public class MedicalHeaderFragment extends Fragment {
	
	/**
	 * Inflated header kept for the fragment's lifetime, so a recreated view hierarchy gets the
	 * same View and keeps its filled texts.
	 */
	private View headerView = null;
	public static MedicalHeaderFragment newInstance(String clientName,
			String programName, String facilityName, Boolean isTablet) {
		MedicalHeaderFragment frag = new MedicalHeaderFragment();
		Bundle args = new Bundle();
		// putBoolean takes a primitive, so a null isTablet throws NullPointerException here when
		// it is unboxed.
		args.putBoolean("mIsTablet", isTablet);
		args.putString("ClientName", clientName);
		args.putString("ProgramName", programName);
		args.putString("FacilityName", facilityName);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The view is returned detached because a View may have only one parent, and the container
	 * would otherwise reject it when it is added again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already inflated header, detaching it from its old parent.
		if ( headerView != null ){
			if (headerView.getParent() != null) {
				((ViewGroup) headerView.getParent()).removeView(headerView);
			}
			return headerView;
		}
		headerView = (View) inflater.inflate(R.layout.medical_header, container,
				false);
		return headerView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both layout variants live in the one inflated header; only their visibility decides
		// which one is shown.
		if (getArguments().getBoolean("mIsTablet")) {
			((RelativeLayout) headerView.findViewById(R.id.medical_proflay_relativelay_tablet))
			.setVisibility(View.VISIBLE);
			((RelativeLayout) headerView.findViewById(R.id.medical_proflay_relativelay_mobile))
					.setVisibility(View.GONE);
			((TextView) headerView.findViewById(R.id.medical_name_textview_tablet))
					.setText(getArguments().getString("ClientName")
							.toUpperCase(Locale.getDefault()));
			
			// Program name is optional and its view is hidden when the name is absent; client and
			// facility names are uppercased without a check, so they must be non-null. Uppercasing
			// uses the device locale, so in a Turkish locale "i" becomes a dotted capital.
			if (getArguments().getString("ProgramName") != null) {
				((TextView) headerView.findViewById(R.id.medical_program_textview_tablet))
						.setText(getArguments().getString("ProgramName")
								.toUpperCase(Locale.getDefault()));
			} else {
				((TextView) headerView.findViewById(R.id.medical_program_textview_tablet))
						.setVisibility(View.GONE);
			}
			((TextView) headerView.findViewById(R.id.medical_facility_textview_tablet))
					.setText(getArguments().getString("FacilityName")
							.toUpperCase(Locale.getDefault()));

		} else {
			((RelativeLayout) headerView.findViewById(R.id.medical_proflay_relativelay_mobile))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) headerView.findViewById(R.id.medical_proflay_relativelay_tablet))
					.setVisibility(View.GONE);
			((TextView) headerView.findViewById(R.id.medical_name_textview_mobile))
					.setText(getArguments().getString("ClientName")
							.toUpperCase(Locale.getDefault()));
			
			if (getArguments().getString("ProgramName") != null) {
				((TextView) headerView.findViewById(R.id.medical_program_textview_mobile))
						.setText(getArguments().getString("ProgramName")
								.toUpperCase(Locale.getDefault()));
			} else {
				((TextView) headerView.findViewById(R.id.medical_program_textview_mobile))
						.setVisibility(View.GONE);
			}
			((TextView) headerView.findViewById(R.id.medical_facility_textview_mobile))
					.setText(getArguments().getString("FacilityName")
							.toUpperCase(Locale.getDefault()));
		}
	}
}
